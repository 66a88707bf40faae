package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's own start on top of StandInApplication, for tests of the windows of the stand-in's
 * view file (stubs/standin/files/pview/pview.xml): Application.run, as main runs it, fetches and
 * parses the controller's files and logs SUPV on (AutoLoginSUPV); a window is then opened as a
 * menu row opens it (ActionManager.action(id)). What the user does runs on the event thread; a
 * press that opens a modal dialog is waited for by a thread of its own (act) while the test works
 * the dialog. Runs under Xvfb.
 */
final class StandInViews
{
	private StandInViews()
	{
	}

	/** Starts the stand-in controller and the program in runDir, with the program's own Data files (style sheet, dictionaries). */
	static void start(Path runDir) throws Exception
	{
		File data = new File(System.getProperty("user.dir"), "run/Data");
		Path target = Files.createDirectories(runDir.resolve("Data"));
		for (File f : data.listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), target.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		StandInApplication.start(runDir);
		// As run/ConfigData.properties: SUPV logs on by itself, and the Java-UI language is named
		// as the users' English (ENU), so no "language differs" warning waits for a click.
		PersistentData.setStringValue("AutoLoginSUPV", "true", false);
		PersistentData.setStringValue("DefaultLanguage", "ENU", false);
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> Application.instance().run(new String[0]),
			"the program's start (or an error dialog is open)");
	}

	/** Opens the window as its menu row does and returns its frame. */
	static Container show(String id)
	{
		ActionManager.instance().action(id);
		GUIContainer window = GUIWindowHandler.instance().getCurrentWindow();
		assertTrue(window instanceof GUIFrame, id);
		return (Container) window.getContainer();
	}

	/** The first component of the type in c (depth first). */
	static <T> T find(Container c, Class<T> type)
	{
		List<T> all = findAll(c, type);
		assertTrue(all.size() > 0, type.getSimpleName());
		return all.get(0);
	}

	static <T> List<T> findAll(Container c, Class<T> type)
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

	/**
	 * Runs what the user does on the event thread, as AWT delivers a press, from a thread of its
	 * own that waits for it: a modal dialog it opens keeps that thread waiting while the test
	 * answers the dialog (push). A modal dialog shown on the event thread takes the events posted
	 * meanwhile only once it is modal, so an answer can not come too early and get lost.
	 */
	static Thread act(Runnable user)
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

	/** Waits up to 15 s for a shown dialog of the type. */
	static <T extends Window> T dialog(Class<T> type) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		assertNotNull(null, type.getSimpleName() + " shown");
		return null;
	}

	/**
	 * A press of the button with the action command, as AWT delivers it to its listeners: on the
	 * event thread (from another thread it waits till the press is handled).
	 */
	static void push(Container c, String command)
	{
		for (Button b : findAll(c, Button.class))
			if (command.equals(b.getActionCommand()))
			{
				Runnable press = () -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command));
				if (EventQueue.isDispatchThread())
					press.run();
				else
				{
					try
					{
						EventQueue.invokeAndWait(press);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
				return;
			}
		assertNotNull(null, "button " + command);
	}

	/** Waits for the user's thread to come back: the dialog closed and what followed it done. */
	static void done(Thread user) throws InterruptedException
	{
		user.join(15000);
		StringBuilder where = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey().getName().startsWith("AWT-EventQueue"))
				for (StackTraceElement e : t.getValue())
					where.append("\n\tat ").append(e);
		assertTrue(!user.isAlive(), "the dialog closed and its values were handled" + where);
	}

	/** The variable's value as the controller has it now, read with the program's own read. */
	static String controllerValue(String address) throws Exception
	{
		DnCidVidType id = DnBomLookupManager.instance().lookup(address);
		DnRacValue value = new DnRacValue();
		assertTrue(DnComManager.instance().getRac().racReadValue(new DnDid(id.getDid()), id, value), address);
		return value.getValue().getValue();
	}
}
