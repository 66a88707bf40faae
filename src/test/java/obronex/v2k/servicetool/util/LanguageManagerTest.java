package obronex.v2k.servicetool.util;

import static obronex.v2k.servicetool.gui.StandInApplication.action;
import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Window;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import multilizer.SelectLanguageDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The language of the user interface, from the program's start as Application.main runs it
 * against the stand-in controller (the controller's dictionary language.mld holds English and
 * German; the Java-UI dictionary is Data/en.mld as run/ ships it, DefaultLanguage ENU): the menu's
 * "Language" (ChangeLanguageCmd) re-translates the open windows through LanguageManager, and a user
 * whose language is German sees German after "Log on" (LogonDialogCmd). The user's hand works the
 * dialogs on the event thread while the program's action waits in them on a thread of its own.
 * Runs under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class LanguageManagerTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		StandInApplication.startMainAsSupervisor(runDir);
	});

	/**
	 * Waits for the action to end; a "language differs" warning that shows meanwhile is closed with
	 * Ok, its "Do not show this message again" ticked first if tick. Returns whether one showed.
	 */
	private static boolean finish(Thread user, boolean tick) throws Exception
	{
		boolean warned = false;
		long end = System.currentTimeMillis() + 30000;
		while (user.isAlive() && System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof ErrorDialogCheck && w.isShowing() && !warned && StandInApplication.modalReady())
				{
					assertEquals("The language of the selected user is diffent from the Service Tool language",
						((ErrorDialogCheck) w).m_userMsg.getText());
					if (tick)
					{
						DnCheckBox box = find((Container) w, DnCheckBox.class);
						EventQueue.invokeAndWait(() -> StandInApplication.press(box, 1, 1));
					}
					pressLater(button((Container) w, "OK"));
					warned = true;
				}
			Thread.sleep(50);
		}
		assertFalse(user.isAlive(), "the action has ended");
		return warned;
	}

	/** Picks the language by its native name in the select-language dialog and presses OK. */
	private static void choose(String language) throws Exception
	{
		SelectLanguageDialog dialog = showing(SelectLanguageDialog.class);
		List list = find(dialog, List.class);
		int index = java.util.Arrays.asList(list.getItems()).indexOf(language);
		assertTrue(index >= 0, language + " offered");
		EventQueue.invokeAndWait(() -> list.select(index));
		pressLater(button(dialog, "OK"));
	}

	/** The shown window's title, labels and first table column. */
	private static java.util.List<String> windowTexts()
	{
		Container frame = (Container) GUIWindowHandler.instance().getCurrentWindow().getContainer();
		java.util.List<String> texts = new ArrayList<String>();
		texts.add(((Frame) frame).getTitle());
		for (Label label : StandInApplication.findAll(frame, Label.class))
			texts.add(label.getText().trim());
		for (PVTable table : StandInApplication.findAll(frame, PVTable.class))
			for (int row = 0; row < table.getDataModel().getRowCount(); row++)
				texts.add(table.getCellText(row, 0));
		return texts;
	}

	private static String savedSetting(String key) throws Exception
	{
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(s_run.runDir().resolve("ConfigData.properties").toFile());
		saved.load(in);
		in.close();
		return saved.getProperty(key);
	}

	@Test
	public void languageSwitchRetranslatesTheWindows() throws Exception
	{
		ActionManager.instance().action("main");
		assertTrue(windowTexts().containsAll(java.util.List.of("Main", "Overview", "Main switch", "Setpoint")), windowTexts().toString());

		// German: the Java UI still speaks the users' English, so the program warns once; the
		// user ticks "Do not show this message again", which the program keeps in its settings.
		Thread user = action("ChangeLanguageCmd");
		choose("Deutsch");
		assertTrue(finish(user, true), "the language warning");
		assertEquals("false", savedSetting("ShowLanguageError"));
		assertEquals("DEU", LanguageManager.instance().getLanguage());
		assertTrue(windowTexts().containsAll(java.util.List.of("Hauptansicht", "Übersicht", "Hauptschalter", "Sollwert")), windowTexts().toString());

		// Back to English, without the warning now.
		user = action("ChangeLanguageCmd");
		choose("English");
		assertFalse(finish(user, false), "no warning after the tick");
		assertEquals("ENU", LanguageManager.instance().getLanguage());
		assertTrue(windowTexts().containsAll(java.util.List.of("Main", "Overview", "Main switch", "Setpoint")), windowTexts().toString());
	}

	/** Logs on from the menu's "Log on" as the user with the passcode. */
	private static void logOn(String name, String... passcode) throws Exception
	{
		Thread user = action("LogonDialogCmd");
		Dialog logOn = StandInApplication.logOnDialog(name);
		Choice names = find(logOn, Choice.class);
		EventQueue.invokeAndWait(() -> names.select(name));
		StandInApplication.pressKeys(logOn, passcode);
		StandInApplication.pressKeys(logOn, "OK");
		finish(user, false);
	}

	@Test
	public void userLanguageAppliedAtLogOn() throws Exception
	{
		// DAY's language in the controller is German (DEU).
		logOn("DAY", "1", "1", "1");
		DnUser day = DnBomManager.instance().getCurrentUser();
		assertEquals("DAY", day.getUserName());
		assertEquals("DEU", day.getLanguage());
		assertEquals("DEU", LanguageManager.instance().getLanguage());
		assertEquals("main", GUIWindowHandler.instance().getCurrentWindowName());
		assertTrue(windowTexts().containsAll(java.util.List.of("Übersicht", "Hauptschalter", "Sollwert")), windowTexts().toString());

		// SUPV's is English.
		logOn("SUPV", "1", "2", "3");
		assertEquals("ENU", LanguageManager.instance().getLanguage());
		assertTrue(windowTexts().containsAll(java.util.List.of("Overview", "Main switch", "Setpoint")), windowTexts().toString());
	}
}
