package obronex.v2k.servicetool.bom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.widgets.PlantSetup.PhonebookUser;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * A wrong link password on the modem link (Application.main with ModemEnabled=true against the
 * stand-in controller): the plant is dialled, the controller answers the remote identification
 * (racGetRemoteIdentification in DnBomManager.connectDevice) with "refused", the user is told
 * "Unauthorised connection" and gets the phonebook again; nothing is shown of the controller.
 * Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class LinkPasswordTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void wrongLinkPasswordIsRefused() throws Exception
	{
		Properties plant = new Properties();
		plant.setProperty("LinkPassword", "9999");
		PlantSettings book = PhonebookUser.start(s_run.runDir(), plant);

		PhonebookUser.select(book, 0);
		PhonebookUser.press(book, "Dial");

		assertEquals("Unauthorised connection", StandInApplication.message());
		PlantSettings again = StandInApplication.showing(PlantSettings.class);
		assertNotSame(book, again, "the phonebook is opened again");
		assertEquals(1, PhonebookUser.rows(again).size(), "with the plant for another try");
		assertNull(GUIWindowHandler.instance().getCurrentWindow(), "no window is shown");
	}
}
