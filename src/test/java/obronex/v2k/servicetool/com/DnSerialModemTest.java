package obronex.v2k.servicetool.com;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.widgets.PlantSetup.PhonebookUser;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import standin.StandInController;

/**
 * Dial-back on the modem link (Application.main with ModemEnabled=true): the controller dialled is
 * set for dial-back (the stand-in's model with remote.dialback=true, on a port of its own that
 * COM1 is pointed at before Dial). It answers the remote identification with "dial back" and
 * calls back; DnSerialModem answers the call (answer mode: RING, ATA), the tool checks the
 * controller's identification (racSendRemoteIdentificationResponse) and accepts it, and the start
 * goes on over the new call to the log-on. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class DnSerialModemTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	private static StandInController s_dialBack = null;

	@AfterAll
	static void stop()
	{
		if (s_dialBack != null)
			s_dialBack.stop();
	}

	@Test
	void plantSetForDialBackIsCalledBack() throws Exception
	{
		Path standin = Paths.get(System.getProperty("user.dir"), "stubs", "standin");
		Path model = Files.createDirectories(s_run.runDir().resolve("dialback-model"));
		for (File f : standin.resolve("model").toFile().listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), model.resolve(f.getName()));
		Path device = model.resolve("device.properties");
		String text = new String(Files.readAllBytes(device), StandardCharsets.UTF_8);
		assertTrue(text.contains("remote.dialback=false"));
		Files.write(device, text.replace("remote.dialback=false", "remote.dialback=true").getBytes(StandardCharsets.UTF_8));
		s_dialBack = new StandInController();
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		s_dialBack.setTrace(new PrintStream(trace, true, "UTF-8"));
		int port = s_dialBack.start(0, model.toFile(), standin.resolve("files").toFile());

		PlantSettings book = PhonebookUser.start(s_run.runDir(), new Properties());
		System.setProperty("serial.COM1.tcp", String.valueOf(port));
		PhonebookUser.select(book, 0);
		PhonebookUser.press(book, "Dial");

		StandInApplication.logOnDialog("SUPV");
		assertTrue(waitFor(() -> trace.toString().contains("dial-back answered with state 0")),
			"the tool accepted the controller's call back");
		assertTrue(DnComManager.instance().getCom() instanceof DnSerialModem, "the link is the modem's");
		assertEquals("Cold room 1", DnBomManager.instance().getCurrentDevice().getName(), "the controller reached");
	}
}
