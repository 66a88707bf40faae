package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnSerialModem;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.PlantSetup.PhonebookUser;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;

import java.awt.Dialog;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * Dialling a plant of the phonebook in the program's start (Application.main with ModemEnabled=true
 * against the stand-in controller): GUIPlantSetupWrapper shows the phonebook, Dial on plant 1 hands
 * it to DnSerialModem, which dials over the modem stand-in; the controller accepts the plant's name
 * and link password and the start goes on to the log-on and the main window. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIPlantSetupWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void dialsAPlantAndGoesOnToTheMainWindow() throws Exception
	{
		PlantSettings book = PhonebookUser.start(s_run.runDir(), new Properties());
		assertEquals(1, PhonebookUser.rows(book).size(), "the plant of run/ is listed");

		PhonebookUser.select(book, 0);
		PhonebookUser.press(book, "Dial");

		Dialog logOn = StandInApplication.logOnDialog("SUPV");
		assertFalse(book.isShowing(), "the phonebook is closed");
		assertEquals(1, PlantData.getPlantIndex(), "plant 1 dialled");
		assertTrue(DnComManager.instance().getCom() instanceof DnSerialModem, "the link is the modem's");
		assertEquals("Cold room 1", DnBomManager.instance().getCurrentDevice().getName(), "the controller reached");

		StandInApplication.pressKeys(logOn, "1", "2", "3", "OK");
		assertTrue(waitFor(() -> Application.instance().getStateStatus() == 6), "the start has ended");
		assertEquals("main", GUIWindowHandler.instance().getCurrentWindowName());
		assertTrue(((GUIFrame) GUIWindowHandler.instance().getCurrentWindow()).getFrame().isShowing(), "the main window is shown");
	}
}
