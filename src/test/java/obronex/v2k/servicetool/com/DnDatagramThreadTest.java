package obronex.v2k.servicetool.com;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import standin.StandInSupervisor;

/**
 * Remote control over local UDP (OPC mode): the program started with UseOPCMode=true on this VM
 * (its vendor is not Sun), so Application.init creates DnDatagramThread for OPC mode; the stand-in
 * supervisor sends the commands, the stand-in controller is behind COM1. Runs under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class DnDatagramThreadTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	private static StandInSupervisor s_supervisor = null;
	/** The project folder (user.dir becomes the run folder). */
	private static Path s_project = null;

	@BeforeAll
	static void start() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("UseOPCMode", "true");
		settings.setProperty("DefaultLanguage", "ENU");
		settings.setProperty("UDPPort_WCTRL", String.valueOf(freePort()));
		settings.setProperty("UDPPort_WCTRL_Reply", String.valueOf(freePort()));
		s_project = Paths.get(System.getProperty("user.dir"));

		// The supervisor listens before the thread starts: the thread announces MT_READY at once.
		s_supervisor = new StandInSupervisor(Integer.parseInt(settings.getProperty("UDPPort_WCTRL")),
			Integer.parseInt(settings.getProperty("UDPPort_WCTRL_Reply")));
		StandInApplication.startMain(s_run.runDir(), settings);
		String announced = s_supervisor.receive(10000);
		assertNotNull(announced, "MT_READY at the thread's start");
		assertTrue(StandInSupervisor.isReplyTo(announced, "MT_READY"), announced);

		// The thread announces itself from within Application's constructor: instance() only once that has
		// returned.
		assertTrue(waitFor(DnDatagramThreadTest::created), "Application created");
		assertTrue(waitFor(() -> Application.instance().getStateStatus() == 6), "the start has ended");
		String ready = s_supervisor.send("MT_READY,");
		assertNotNull(ready, "answer to MT_READY");
		assertTrue(ready.contains("low-level driver is ready"), ready);
	}

	@AfterAll
	static void stop()
	{
		if (s_supervisor != null)
			s_supervisor.close();
	}

	/** True once Application's constructor has returned (instance() before that would create a second one). */
	private static boolean created()
	{
		try
		{
			Field instance = Application.class.getDeclaredField("m_instance");
			instance.setAccessible(true);
			return instance.get(null) != null;
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A UDP port free at the moment (the thread binds its command port on all addresses). */
	private static int freePort() throws Exception
	{
		DatagramSocket probe = new DatagramSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		return port;
	}

	@Test
	void readsAndWritesTheControllersValues() throws Exception
	{
		// Control.Setpoint (float 2.0) and Control.DefrostTime (u16 30) of the stand-in's model.
		String read = s_supervisor.send("MT_RV,ak2.0.1.2.value.RD-WD,ak2.0.1.9.value.RD-WD");
		assertNotNull(read, "answer to MT_RV");
		assertTrue(read.contains("ak2:address=\"ak2.0.1.2.value.RD-WD\""), read);
		assertTrue(read.matches(".*ak2:address=\"ak2.0.1.2.value.RD-WD\" ak2:storagetype=\"\\d+\" value=\"2(\\.0*)?\".*"), read);
		assertTrue(read.matches(".*ak2:address=\"ak2.0.1.9.value.RD-WD\" ak2:storagetype=\"\\d+\" value=\"30\".*"), read);

		String written = s_supervisor.send("MT_WV,ak2.0.1.9.value.RD-WD,4,45");
		assertNotNull(written, "answer to MT_WV");
		assertEquals("45", StandInSupervisor.attribute(written, "value"), written);
		// The controller keeps the new value: a fresh read gets it.
		String again = s_supervisor.send("MT_RV,ak2.0.1.9.value.RD-WD");
		assertEquals("45", StandInSupervisor.attribute(again, "value"), again);

		// A pair whose address does not parse writes nothing; its value does not go to the address before it.
		s_supervisor.send("MT_WV,ak2.0.1.9.value.RD-WD,4,46,ak2.0.1.x.value.RD-WD,4,50");
		again = s_supervisor.send("MT_RV,ak2.0.1.9.value.RD-WD");
		assertEquals("46", StandInSupervisor.attribute(again, "value"), again);

		// A message without a comma is skipped, and the next one is still answered.
		s_supervisor.sendOnly("MT_READY");
		assertNotNull(s_supervisor.send("MT_READY,"), "answer after a message without a comma");
	}

	@Test
	void getsFilesFromTheCacheAndFromTheController() throws Exception
	{
		String deviceDir = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

		// language.zip was fetched at the start: the answer names the cached file.
		String cached = s_supervisor.send("MT_GET_FILE,language.zip");
		assertNotNull(cached, "answer to MT_GET_FILE");
		assertEquals(deviceDir + File.separator + "language.zip", StandInSupervisor.attribute(cached, "ak2:filename"), cached);

		// Readme.txt is not in the cache: it is fetched from the controller.
		String fetched = s_supervisor.send("MT_GET_FILE,Readme.txt");
		String path = StandInSupervisor.attribute(fetched, "ak2:filename");
		assertNotNull(path, fetched);
		assertArrayEquals(Files.readAllBytes(s_project.resolve("stubs/standin/files/Readme.txt")), Files.readAllBytes(Paths.get(path)));
	}
}
