package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.awt.Dialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The program's start as Application.main runs it from a folder set up as run/ ships it, against
 * the stand-in controller: connection, the controller's files fetched and parsed, the log-on
 * dialog worked as a user works it (SUPV, passcode 123 from the stand-in's users), then the main
 * window of the view file. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ApplicationTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void startsLogsOnAndShowsTheMainWindow() throws Exception
	{
		StandInApplication.startMain(s_run.runDir());

		Dialog logOn = StandInApplication.logOnDialog("SUPV");
		StandInApplication.pressKeys(logOn, "1", "2", "3", "OK");

		assertTrue(waitFor(() -> Application.instance().getStateStatus() == 6), "the start has ended");
		assertFalse(logOn.isShowing(), "the log-on dialog is closed");

		GUIContainer window = GUIWindowHandler.instance().getCurrentWindow();
		assertTrue(window instanceof GUIFrame);
		assertEquals("main", GUIWindowHandler.instance().getCurrentWindowName());
		assertTrue(((GUIFrame) window).getFrame().isShowing(), "the main window is shown");
		assertEquals("Main", ((java.awt.Frame) ((GUIFrame) window).getFrame()).getTitle());

		// The controller accepted the log-on: the levels are the ones it keeps for SUPV.
		DnUser user = DnBomManager.instance().getCurrentUser();
		assertNotNull(user);
		assertEquals("SUPV", user.getUserName());
		assertEquals(100, user.getWriteLevel());
		assertEquals(100, user.getReadLevel());
	}
}
