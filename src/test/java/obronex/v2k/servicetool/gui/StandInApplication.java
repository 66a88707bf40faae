package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import pv.awt.PVImageButton;
import pv.awt.PVTable;

import standin.StandInController;

/**
 * The one shared setup of the tests that run the program against the stand-in controller: its
 * start (start: connection only; startProgram: the whole program; startMain: as Application.main
 * from a folder set up as run/ ships it), a test class's run (Run: folder, start, stop), and the
 * user's hand on the program's windows and dialogs (find, show, press, click, answer).
 * <p>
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
	 * The whole program started after the connection, as Application.main runs it: the folder gets
	 * the program's own Data files (style sheet, Java-UI dictionaries) as run/ ships them;
	 * Application.run fetches and parses the controller's files, builds the views and logs SUPV on
	 * (AutoLoginSUPV with its passcode setting, as the settings do it); the Java-UI language is named as the users' English
	 * (ENU), so no "language differs" question waits for a click.
	 */
	public static void startProgram(Path runDir) throws Exception
	{
		startProgram(runDir, new Properties());
	}

	/** As startProgram(runDir), with these settings added or replacing the ones above. */
	public static void startProgram(Path runDir, Properties settings) throws Exception
	{
		copyData(runDir);
		Properties config = new Properties();
		config.setProperty("AutoLoginSUPV", "true");
		config.setProperty("AutoLoginSUPVPasscode", "123");
		config.setProperty("DefaultLanguage", "ENU");
		config.putAll(settings);
		start(runDir, config);
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> Application.instance().run(new String[0]),
			"the program's start (or an error dialog is open)");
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

	/**
	 * As startMain(runDir), and SUPV logged on in the log-on dialog as the user does it (passcode
	 * 123 from the stand-in's users), until the start has ended.
	 */
	public static void startMainAsSupervisor(Path runDir) throws Exception
	{
		startMain(runDir);
		Dialog logOn = logOnDialog("SUPV");
		pressKeys(logOn, "1", "2", "3", "OK");
		assertTrue(waitFor(() -> Application.instance().getStateStatus() == 6), "the start has ended");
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
		copyData(runDir);
		prepare(runDir, config);
		Thread thread = new Thread(() -> Application.main(args), "main");
		thread.setDaemon(true);
		thread.start();
	}

	/** Copies the program's own Data files (run/Data) into runDir. */
	public static void copyData(Path runDir) throws Exception
	{
		File data = new File(System.getProperty("user.dir"), "run/Data");
		Path target = Files.createDirectories(runDir.resolve("Data"));
		for (File f : data.listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), target.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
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

	/** What a test class starts in its folder before its tests. */
	public interface Start
	{
		void start(Path runDir) throws Exception;
	}

	/**
	 * A test class's run: before its tests a temp folder of its own (user.dir of the program) and
	 * what start does in it, after them the stand-in stopped and the folder deleted. A test class
	 * registers it as
	 * {@code @RegisterExtension static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);}
	 */
	public static final class Run implements BeforeAllCallback, AfterAllCallback
	{
		private final Start m_start;
		private Path m_runDir = null;

		private Run(Start start)
		{
			m_start = start;
		}

		/** The run's folder, the program's user.dir. */
		public Path runDir()
		{
			return m_runDir;
		}

		@Override
		public void beforeAll(ExtensionContext context) throws Exception
		{
			m_runDir = Files.createTempDirectory("standin-run");
			m_start.start(m_runDir);
		}

		@Override
		public void afterAll(ExtensionContext context) throws Exception
		{
			stop();
			try (Stream<Path> files = Files.walk(m_runDir))
			{
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** A test class's run that does start in its folder before the tests (runDir -> { } for a test that starts the program itself). */
	public static Run run(Start start)
	{
		return new Run(start);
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

	/**
	 * A press of the left mouse button at x, y, as AWT delivers it to the component: on the event
	 * thread (from another thread it waits till the press is handled).
	 */
	public static void press(Component c, int x, int y)
	{
		onEventThread(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Runs what the user does on the event thread, and from another thread waits till it is done. A
	 * modal dialog it opens is then shown on the event thread, which takes an answer only once the
	 * dialog is modal; shown from another thread, an answer that comes before that leaves the
	 * thread waiting for good.
	 */
	private static void onEventThread(Runnable user)
	{
		if (EventQueue.isDispatchThread())
			user.run();
		else
		{
			try
			{
				EventQueue.invokeAndWait(user);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A press at x, y as the mouse comes onto the component first: both on the event thread
	 * together, so no other entry the event thread has waiting comes between them.
	 */
	public static void enterAndPress(Component c, int x, int y)
	{
		onEventThread(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, x, y, 0, false));
			press(c, x, y);
		});
	}

	/** A click: press and release of the left mouse button at x, y. */
	public static void click(Component c, int x, int y)
	{
		onEventThread(() -> {
			press(c, x, y);
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Opens the window as its menu row does and returns its frame. */
	public static Container show(String id)
	{
		ActionManager.instance().action(id);
		GUIContainer window = GUIWindowHandler.instance().getCurrentWindow();
		assertTrue(window instanceof GUIFrame, id);
		return (Container) window.getContainer();
	}

	/**
	 * Waits for a showing window of that class (a dialog the program opened, ready for the user)
	 * and returns it.
	 */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException
	{
		Window[] found = new Window[1];
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null && modalReady();
		}), type.getSimpleName() + " shown");
		return type.cast(found[0]);
	}

	/**
	 * No thread but the event thread is on its way into a modal dialog. A dialog shown from another
	 * thread takes the events for it in turn only once that thread waits in it: an answer that
	 * comes before that leaves the thread waiting for good, and a dialog that such an event opens
	 * on the event thread cannot return until the late one is closed.
	 */
	public static boolean modalReady()
	{
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
		{
			boolean inShow = false;
			boolean waiting = false;
			for (StackTraceElement e : t.getValue())
			{
				inShow |= e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show");
				waiting |= e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter");
			}
			if (inShow && !t.getKey().getName().startsWith("AWT-EventQueue")
				&& !(waiting && t.getKey().getState() == Thread.State.WAITING))
				return false;
		}
		return true;
	}

	/** Waits up to 30 s for the shown log-on dialog whose user list holds the user. */
	public static Dialog logOnDialog(String user) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && !(w instanceof ErrorDialog) && w.isShowing() && modalReady())
					for (Choice c : findAll((Container) w, Choice.class))
						for (int i = 0; i < c.getItemCount(); i++)
							if (user.equals(c.getItem(i)))
								return (Dialog) w;
			Thread.sleep(50);
		}
		assertNotNull(null, "log-on dialog listing " + user);
		return null;
	}

	/** The first component of that class inside c (depth first) that passes the test, or null. */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test)
	{
		for (Component part : c.getComponents())
		{
			if (type.isInstance(part) && test.test(type.cast(part)))
				return type.cast(part);
			if (part instanceof Container)
			{
				T inner = find((Container) part, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** The first component of that class inside c (depth first); there must be one. */
	public static <T> T find(Container c, Class<T> type)
	{
		List<T> all = findAll(c, type);
		assertTrue(all.size() > 0, type.getSimpleName());
		return all.get(0);
	}

	/** All components of that class inside c, in layout order (depth first). */
	public static <T> List<T> findAll(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component part : c.getComponents())
		{
			if (type.isInstance(part))
				found.add(type.cast(part));
			if (part instanceof Container)
				found.addAll(findAll((Container) part, type));
		}
		return found;
	}

	/** The texts of the labels and text areas inside c, in layout order (depth first), as the user reads them. */
	public static List<String> texts(Container c)
	{
		List<String> texts = new ArrayList<String>();
		for (Component part : findAll(c, Component.class))
			if (part instanceof Label)
				texts.add(((Label) part).getText());
			else if (part instanceof TextArea)
				texts.add(((TextArea) part).getText());
		return texts;
	}

	/** The button with that action command inside c. */
	public static Button button(Container c, String command)
	{
		return find(c, Button.class, b -> command.equals(b.getActionCommand()));
	}

	/** The image button with that action command inside c. */
	public static PVImageButton imageButton(Container c, String command)
	{
		return find(c, PVImageButton.class, b -> command.equals(b.getActionCommand()));
	}

	/**
	 * A press of the button with the action command, as AWT delivers it to its listeners: on the
	 * event thread (from another thread it waits till the press is handled).
	 */
	public static void press(Container c, String command)
	{
		for (Button b : findAll(c, Button.class))
			if (command.equals(b.getActionCommand()))
			{
				onEventThread(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command)));
				return;
			}
		assertNotNull(null, "button " + command);
	}

	/** A press of the button, on the event thread as the user's press arrives (not waited for). */
	public static void pressLater(Button b)
	{
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	/** Presses the buttons with these labels one after the other (a keypad's keys, then OK), on the event thread in order. */
	public static void pressKeys(Container c, String... labels)
	{
		for (String label : labels)
		{
			Button button = null;
			for (Button b : findAll(c, Button.class))
				if (label.equals(b.getLabel()))
					button = b;
			assertNotNull(button, "button " + label);
			pressLater(button);
		}
	}

	/** A click at x, y on the component, on the event thread. */
	public static void clickLater(Component c, int x, int y)
	{
		EventQueue.invokeLater(() -> click(c, x, y));
	}

	/** A press on the cell at row, col of the table, where the user would press. */
	public static void clickCell(PVTable table, int row, int col)
	{
		Point cell = new Point();
		for (int y = 0; y < table.getHeight(); y++)
		{
			for (int x = 0; x < table.getWidth(); x += 4)
			{
				if (table.hitTest(x, y, cell) == PVTable.HIT_CELL && cell.x == row && cell.y == col)
				{
					press(table, x, y + 2);
					return;
				}
			}
		}
		throw new IllegalStateException("cell " + row + "," + col + " not on show");
	}

	/** A click on a text field outside a table. */
	public static void click(TextField field)
	{
		onEventThread(() -> field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
			5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Runs what the user does on the event thread, as AWT delivers a press, from a thread of its
	 * own that waits for it: a modal dialog it opens keeps that thread waiting while the test
	 * answers the dialog (press). A modal dialog shown on the event thread takes the events posted
	 * meanwhile only once it is modal, so an answer can not come too early and get lost.
	 */
	public static Thread act(Runnable user)
	{
		Thread t = new Thread(() -> {
			try
			{
				EventQueue.invokeAndWait(user);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}, "user");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Runs the menu's action on a thread of its own, as the event thread runs it (it waits in the
	 * modal dialogs the action opens).
	 */
	public static Thread action(String command)
	{
		Thread t = new Thread(() -> ActionManager.instance().action(command), "user");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Waits for the user's thread to come back: the dialog closed and what followed it done. */
	public static void done(Thread user) throws InterruptedException
	{
		user.join(15000);
		StringBuilder where = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey().getName().startsWith("AWT-EventQueue"))
				for (StackTraceElement e : t.getValue())
					where.append("\n\tat ").append(e);
		assertTrue(!user.isAlive(), "the dialog closed and its values were handled" + where);
	}

	/**
	 * Closes the dialog the user's thread waits in with its close box, as often as it takes (a
	 * close that comes while the dialog is still on its way to modality leaves it waiting), and
	 * waits for the user's thread (done).
	 */
	public static void closeWithCloseBox(Window dialog, Thread user) throws InterruptedException
	{
		for (int i = 0; i < 50 && user.isAlive(); i++)
		{
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			user.join(200);
		}
		done(user);
	}

	/**
	 * Answers the next showing dialog of this class from another thread (a click that opens a
	 * modal dialog blocks the clicking thread until it closes): waits for the dialog, then runs
	 * answer on the event thread; the future holds what answer returned.
	 */
	public static <D extends Dialog, T> CompletableFuture<T> answer(Class<D> type, Function<D, T> answer)
	{
		return CompletableFuture.supplyAsync(() -> {
			try
			{
				D dialog = type.cast(waitForDialog(type));
				List<T> result = new ArrayList<T>();
				EventQueue.invokeAndWait(() -> result.add(answer.apply(dialog)));
				return result.get(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	private static Dialog waitForDialog(Class<?> type) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && modalReady())
					return (Dialog) w;
			Thread.sleep(50);
		}
		throw new IllegalStateException("no " + type.getSimpleName() + " opened");
	}

	/** Types the text into the dialog's first text field and presses OK. */
	public static String type(Dialog d, String text)
	{
		findAll(d, TextField.class).get(0).setText(text);
		press(d, "OK");
		return text;
	}

	/** Chooses the first item containing text in the dialog's list and presses OK; returns the items offered. */
	public static List<String> choose(Dialog d, String text)
	{
		Choice choice = findAll(d, Choice.class).get(0);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < choice.getItemCount(); i++)
			items.add(choice.getItem(i));
		for (int i = 0; i < choice.getItemCount(); i++)
		{
			if (choice.getItem(i).contains(text))
			{
				choice.select(i);
				press(d, "OK");
				return items;
			}
		}
		throw new IllegalStateException(text + " not among " + items);
	}

	/** The message of a message dialog (its first text area), after which OK is pressed. */
	public static String message(Dialog d)
	{
		String text = messageText(d);
		press(d, "OK");
		return text;
	}

	/** The message a message dialog shows to the user (its text area). */
	public static String messageText(Dialog d)
	{
		return findAll(d, TextArea.class).get(0).getText();
	}

	/**
	 * Waits for the program's message dialog, returns its text and closes it with Ok. The dialog
	 * is one for all messages: the next one may show in it at once.
	 */
	public static String message() throws InterruptedException
	{
		ErrorDialog dialog = showing(ErrorDialog.class);
		TextArea area = find(dialog, TextArea.class);
		String text = area.getText();
		pressLater(button(dialog, "OK"));
		assertTrue(waitFor(() -> !dialog.isShowing() || !text.equals(area.getText())), "message closed");
		return text;
	}

	/** The variable's value as the controller has it now, read with the program's own read. */
	public static String controllerValue(String address) throws Exception
	{
		DnCidVidType id = DnBomLookupManager.instance().lookup(address);
		DnRacValue value = new DnRacValue();
		assertTrue(DnComManager.instance().getRac().racReadValue(new DnDid(id.getDid()), id, value), address);
		return value.getValue().getValue();
	}
}
