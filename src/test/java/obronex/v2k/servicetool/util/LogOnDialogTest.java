package obronex.v2k.servicetool.util;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.awt.Dialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * A refused log-on in the program's start (Application.main against the stand-in controller): a
 * wrong passcode for SUPV is refused by the controller, the user is told so, keeps no access
 * levels and stays in the log-on dialog; the main window is not shown. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class LogOnDialogTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void wrongPasscodeIsRefused() throws Exception
	{
		StandInApplication.startMain(s_run.runDir());

		Dialog logOn = StandInApplication.logOnDialog("SUPV");
		StandInApplication.pressKeys(logOn, "9", "9", "OK");

		ErrorDialog message = StandInApplication.showing(ErrorDialog.class);
		assertEquals("Unknown user or password", StandInApplication.messageText(message));
		DnUser user = DnBomManager.instance().getCurrentUser();
		assertEquals(0, user.getWriteLevel());
		assertEquals(0, user.getReadLevel());

		StandInApplication.pressKeys(message, "Ok");
		assertTrue(waitFor(() -> !message.isShowing()), "the message is closed");
		assertTrue(logOn.isShowing(), "the log-on dialog stays for another try");
		assertNull(GUIWindowHandler.instance().getCurrentWindow(), "no window is shown");
	}
}
