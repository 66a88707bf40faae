package obronex.v2k.servicetool.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The automatic log-on of the program's start (AutoLoginSUPV, Application.main against the
 * stand-in controller) logs SUPV on with the passcode of its setting, which the controller checks:
 * a wrong one is refused as a typed one is, and SUPV gets no access levels. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class AutoLogOnTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void passcodeOfTheSettingIsChecked() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("AutoLoginSUPV", "true");
		settings.setProperty("AutoLoginSUPVPasscode", "99");
		StandInApplication.startMain(s_run.runDir(), settings);

		ErrorDialog message = StandInApplication.showing(ErrorDialog.class);
		assertEquals("Unknown user or password", StandInApplication.messageText(message));
		assertEquals(0, DnBomManager.instance().getCurrentUser().getWriteLevel());
		StandInApplication.pressKeys(message, "Ok");
	}
}
