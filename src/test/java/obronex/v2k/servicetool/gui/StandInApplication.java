package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.StandInController;

/**
 * The application's own start for widget tests, as GUIParserTest does it: widgets ask
 * DnBomManager (current user, unit) and TimeFormatter, whose first use connects to the controller
 * through DnComManager (which needs Application). So a test class starts the stand-in controller
 * in-process behind serial port COM1, writes ConfigData.properties into a working folder (the
 * program reads it from user.dir) and starts Application and DnBomManager. Surefire runs each test
 * class in its own JVM, so this runs once per class.
 */
public final class StandInApplication
{
	private static StandInController s_controller = null;
	private static String s_userDir = null;

	private StandInApplication()
	{
	}

	/** Starts the stand-in with its shipped model and the application in runDir. */
	public static void start(Path runDir) throws Exception
	{
		start(runDir, new Properties());
	}

	/** As start(runDir), with these settings of ConfigData.properties added or replacing the ones above. */
	public static void start(Path runDir, Properties settings) throws Exception
	{
		Properties config = new Properties();
		config.setProperty("UDPPort_MLPI", "0");
		config.setProperty("ComPort", "COM1");
		config.setProperty("UDPEnabled", "false");
		config.setProperty("ModemEnabled", "false");
		config.setProperty("ConfigitDisabled", "true");
		config.putAll(settings);
		prepare(runDir, config);
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			Application.instance();
			DnBomManager.instance();
		}, "connecting to the stand-in controller (or an error dialog is open)");
	}

	/**
	 * The program's start as a user starts it: the folder gets the settings and the program's own
	 * Data files (style sheet, Java-UI dictionaries) as run/ ships them, only the single-instance
	 * port is any free one; Application.main(args) runs on a thread of its own (it shows the modal
	 * log-on dialog and then waits for restarts for good).
	 */
	public static void startMain(Path runDir, String... args) throws Exception
	{
		startMain(runDir, new Properties(), args);
	}

	/** As startMain(runDir, args), with these settings added to or replacing the ones of run/ConfigData.properties. */
	public static void startMain(Path runDir, Properties settings, String... args) throws Exception
	{
		Properties config = new Properties();
		FileInputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "run/ConfigData.properties"));
		config.load(in);
		in.close();
		config.setProperty("UDPPort_MLPI", "0");
		config.putAll(settings);
		File data = new File(System.getProperty("user.dir"), "run/Data");
		Path target = Files.createDirectories(runDir.resolve("Data"));
		for (File f : data.listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), target.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		prepare(runDir, config);
		Thread main = new Thread(() -> Application.main(args), "main");
		main.setDaemon(true);
		main.start();
	}

	/**
	 * Copies the program's icons (run/IconsAK2) into runDir, for views that show images: a view
	 * image whose file is missing opens a warning dialog.
	 */
	public static void copyIcons(Path runDir) throws Exception
	{
		File icons = new File(System.getProperty("user.dir"), "run/IconsAK2");
		Path target = Files.createDirectories(runDir.resolve("IconsAK2"));
		for (File f : icons.listFiles())
			Files.copy(f.toPath(), target.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
	}

	/** ConfigData.properties in runDir as user.dir, and the stand-in controller behind COM1. */
	private static void prepare(Path runDir, Properties config) throws Exception
	{
		FileOutputStream out = new FileOutputStream(runDir.resolve("ConfigData.properties").toFile());
		config.store(out, null);
		out.close();
		s_userDir = System.getProperty("user.dir");
		File model = new File(s_userDir, "stubs/standin/model");
		System.setProperty("user.dir", runDir.toString());
		for (String key : config.stringPropertyNames())
			PersistentData.setStringValue(key, config.getProperty(key), false);

		s_controller = new StandInController();
		System.setProperty("serial.COM1.tcp", String.valueOf(s_controller.start(0, model)));
	}

	public static void stop()
	{
		if (s_controller != null)
			s_controller.stop();
		if (s_userDir != null)
			System.setProperty("user.dir", s_userDir);
	}

	/** Waits up to 15 s for the condition (answers from the controller arrive on other threads). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
		return true;
	}

	/** A press of the left mouse button at x, y, as AWT delivers it to the component. */
	public static void press(Component c, int x, int y)
	{
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
			x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** A click: press and release of the left mouse button at x, y. */
	public static void click(Component c, int x, int y)
	{
		press(c, x, y);
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
			x, y, 1, false, MouseEvent.BUTTON1));
	}
}
