package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Predicate;

import pv.awt.PVImageButton;

/**
 * The whole program started in the test's JVM against the stand-in controller, and the user's
 * hand on its dialogs. start() is StandInApplication.start (connection) followed by the rest of
 * the program's own start, Application.start(): the controller's files fetched into the cache,
 * types, components and device parsed, the views built and the groups file made, the log-on
 * (AutoLoginSUPV: SUPV, as the setting does it) and the window main shown.
 * <p>
 * The program's dialogs are modal. What the user does in them runs on the event thread, as a
 * click does (pressLater, clickLater), so the test thread stays free to find the next dialog
 * (showing) and to read and close the program's messages (message).
 */
public final class RunningProgram
{
	private RunningProgram()
	{
	}

	/** Starts the program in runDir; the Java-UI files come from the program's folder run/. */
	public static void start(Path runDir) throws Exception
	{
		Path data = Paths.get(System.getProperty("user.dir"), "run", "Data");
		StandInApplication.start(runDir);
		Files.createDirectories(runDir.resolve("Data"));
		for (String file : new String[] { "style.xml", "en.mld" })
			Files.copy(data.resolve(file), runDir.resolve("Data").resolve(file));
		PersistentData.setStringValue("AutoLoginSUPV", "true", false);
		// As Application.run before the start: the Java-UI language of the setting (the model
		// users' language, so logging on raises no "language differs" question).
		PersistentData.setStringValue("DefaultLanguage", "ENU", false);
		LanguageManager.instance().setDictonaryAndTranslationPathJAVA("ENU");
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Application.instance().start(),
			"the program's start (or an error dialog is open)");
	}

	/** Waits for a showing window of that class (a dialog the program opened) and returns it. */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException
	{
		Window[] found = new Window[1];
		assertTrue(StandInApplication.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		}), type.getSimpleName() + " shown");
		return type.cast(found[0]);
	}

	/** The first component of that class inside c (depth first) that passes the test. */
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

	public static <T extends Component> T find(Container c, Class<T> type)
	{
		return find(c, type, part -> true);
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

	/** A press of the button, on the event thread as the user's press arrives. */
	public static void pressLater(Button b)
	{
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	/** A click at x, y on the component, on the event thread. */
	public static void clickLater(Component c, int x, int y)
	{
		EventQueue.invokeLater(() -> StandInApplication.click(c, x, y));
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
		assertTrue(StandInApplication.waitFor(() -> !dialog.isShowing() || !text.equals(area.getText())), "message closed");
		return text;
	}
}
