package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.findAll;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorDialogCheck;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;
import obronex.v2k.servicetool.widgets.UserSetup.UserDefinitions;
import obronex.v2k.servicetool.widgets.UserSetup.UserDialog;
import obronex.v2k.servicetool.widgets.UserSetup.UserSettings;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The user administration of the stand-in's view file (window "users", object UserSetup), opened
 * from the program's start as the menu opens it: GUIUserSetupWrapper lists the controller's users
 * in UserSettings, and Add, Change and Delete go through UserDialog and DnUserObjectManager to the
 * controller (racInsertUser, racUpdateUser, racDeleteUser). What the controller holds is read back
 * with the manager's own list request (racGetAllUserList) once the wrapper has handled the
 * manager's event. Runs under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIUserSetupWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	/** The manager's events as "type key", in the order the manager sends them. */
	private static final List<String> s_events = new ArrayList<String>();
	/** How many whole-list events (17) the manager has sent. */
	private static volatile int s_lists = 0;

	@BeforeAll
	static void listenToUserEvents() throws Exception
	{
		// Registered after the program's own listeners: an event seen here has been handled by the wrapper.
		DnUserObjectManager.instance().addEventListener(new DnUserEventListener()
		{
			public void userEvent(DnUserEvent e)
			{
				synchronized (s_events)
				{
					s_events.add(e.getEventType() + " " + e.getUserKey());
				}
				if (e.getEventType() == 17)
					s_lists++;
			}
		});
	}

	/** Waits until the manager has sent the event (type and user id; -1 for the whole list). */
	private static void event(int type, int key) throws InterruptedException
	{
		String e = type + " " + key;
		assertTrue(waitFor(() -> {
			synchronized (s_events)
			{
				return s_events.remove(e);
			}
		}), "user event " + e + " (seen: " + s_events + ")");
	}

	/** Opens the window from the menu, as the user does, and waits for the wrapper to list the controller's users. */
	private static UserSettings open() throws InterruptedException
	{
		synchronized (s_events)
		{
			s_events.clear();
		}
		show("menu");
		Container window = show("users");
		event(17, -1);
		// A window built now asks for the list twice (when built and when shown): wait until the
		// lists stop coming, so the rows stay as they are.
		int lists;
		do
		{
			lists = s_lists;
			Thread.sleep(500);
		}
		while (lists != s_lists);
		synchronized (s_events)
		{
			s_events.clear();
		}
		return find(window, UserSettings.class);
	}

	/** The ids of the controller's users in its model (stubs/standin/model/users.csv). */
	private static Set<Integer> modelUsers() throws Exception
	{
		Set<Integer> ids = new TreeSet<Integer>();
		for (String line : Files.readAllLines(Paths.get("stubs/standin/model/users.csv")))
			if (line.trim().length() > 0 && !line.startsWith("#"))
				ids.add(Integer.valueOf(line.substring(0, line.indexOf(';')).trim()));
		return ids;
	}

	/** The user ids the widget lists (a row's data value is its user's id). */
	private static Set<Integer> rows(UserSettings settings)
	{
		Set<Integer> ids = new TreeSet<Integer>();
		for (DnListItem item : findAll(settings, DnListItem.class))
			ids.add(item.getDataValue());
		return ids;
	}

	/** Selects the user's row as a press of the mouse does. */
	private static void select(UserSettings settings, int id)
	{
		for (DnListItem item : findAll(settings, DnListItem.class))
			if (item.getDataValue() == id)
			{
				StandInApplication.press(item, 5, 5);
				return;
			}
		throw new AssertionError("no row for user " + id);
	}

	/** The user names the log-on dialog offers (the controller's user list), while it is open. */
	private static List<String> s_offered = new ArrayList<String>();

	/**
	 * Logs on from the menu's "Log on" as the user with the passcode and returns the user the
	 * controller logged on (levels, language and groups as it answered). A "language differs"
	 * warning is closed with Ok; warned tells whether it came.
	 */
	private static DnUser logOn(String name, boolean warned, String... passcode) throws Exception
	{
		Thread user = act(() -> ActionManager.instance().action("LogonDialogCmd"));
		Dialog logOn = StandInApplication.logOnDialog(name);
		Choice names = find(logOn, Choice.class);
		s_offered.clear();
		for (int i = 0; i < names.getItemCount(); i++)
			s_offered.add(names.getItem(i));
		EventQueue.invokeAndWait(() -> names.select(name));
		StandInApplication.pressKeys(logOn, passcode);
		StandInApplication.pressKeys(logOn, "OK");
		if (warned)
			press(showing(ErrorDialogCheck.class), "OK");
		done(user);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof ErrorDialogCheck && w.isShowing(), "no language warning");
		return DnBomManager.instance().getCurrentUser();
	}

	/** The texts of the window shown: its labels and the first column of its tables. */
	private static List<String> windowTexts()
	{
		Container frame = (Container) GUIWindowHandler.instance().getCurrentWindow().getContainer();
		List<String> texts = new ArrayList<String>();
		for (Label label : findAll(frame, Label.class))
			texts.add(label.getText().trim());
		for (PVTable table : findAll(frame, PVTable.class))
			for (int row = 0; row < table.getDataModel().getRowCount(); row++)
				texts.add(table.getCellText(row, 0));
		return texts;
	}

	@Test
	public void userAddedLogsOnIsChangedAndDeleted() throws Exception
	{
		UserSettings settings = open();
		Set<Integer> before = modelUsers();
		assertTrue(waitFor(() -> before.equals(rows(settings))), "the widget lists the controller's users: " + rows(settings));

		// Add: the dialog offers the lowest free id; the user fills in name, passcode, language,
		// profile, unit and groups as the table's rows take them.
		Thread user = act(() -> press(settings, "Add"));
		UserDialog add = showing(UserDialog.class);
		PVTable table = find(add, PVTable.class);
		int id = Integer.parseInt(((String) table.getValueAt(1, 1)).trim());
		assertFalse(before.contains(id));
		table.setValueAt("ANNA", 0, 1);
		table.setValueAt("555", 2, 1);
		table.setValueAt("Deutsch", 3, 1);
		table.setValueAt(UserDefinitions.ConvertProfileToString(1, false), 4, 1);
		table.setValueAt(UserDefinitions.USERUNIT_SI, 5, 1);
		table.setValueAt(Boolean.TRUE, 6, 1);
		table.setValueAt(Boolean.TRUE, 11, 1);
		press(add, "OK");
		done(user);
		event(5, id);
		assertTrue(rows(settings).contains(id), "the new user is listed");

		// The new user logs on with its passcode and gets the levels of its profile and its
		// language (the Java UI speaks the users' English, so the program says they differ).
		DnUser anna = logOn("ANNA", true, "5", "5", "5");
		assertEquals("ANNA", anna.getUserName());
		assertEquals(id, anna.getUserId());
		assertEquals(30, anna.getReadLevel());
		assertEquals(30, anna.getWriteLevel());
		assertEquals(1, anna.getUserProfile());
		assertEquals("DEU", anna.getLanguage());
		assertEquals(0, anna.getUnit());
		assertTrue(anna.getHVAC() && !anna.getLight() && anna.getProtected());
		assertTrue(windowTexts().containsAll(List.of("Übersicht", "Hauptschalter")), windowTexts().toString());
		assertEquals("SUPV", logOn("SUPV", false, "1", "2", "3").getUserName());
		assertTrue(windowTexts().containsAll(List.of("Overview", "Main switch")), windowTexts().toString());

		// Change: a new passcode and English; name and id stay.
		UserSettings again = open();
		select(again, id);
		user = act(() -> press(again, "Change"));
		UserDialog change = showing(UserDialog.class);
		table = find(change, PVTable.class);
		assertEquals("ANNA", table.getValueAt(0, 1));
		assertEquals("Deutsch", table.getValueAt(3, 1));
		table.setValueAt("777", 2, 1);
		table.setValueAt("English", 3, 1);
		press(change, "OK");
		done(user);
		event(10, id);
		anna = logOn("ANNA", false, "7", "7", "7");
		assertEquals("ANNA", anna.getUserName());
		assertEquals("ENU", anna.getLanguage());
		assertEquals(30, anna.getWriteLevel());
		logOn("SUPV", false, "1", "2", "3");

		// Delete, confirmed: the row goes and the controller no longer offers the user.
		UserSettings last = open();
		select(last, id);
		user = act(() -> press(last, "Delete"));
		press(showing(OkCancelDialog.class), "OK");
		done(user);
		event(14, id);
		assertFalse(rows(last).contains(id), "the row is gone");
		logOn("SUPV", false, "1", "2", "3");
		assertFalse(s_offered.contains("ANNA"), s_offered.toString());
		UserSettings listed = open();
		assertTrue(waitFor(() -> before.equals(rows(listed))), rows(listed).toString());
	}

	/** Adds a user through the dialog and returns the texts of the message the program shows about it. */
	private static String addRefused(UserSettings settings, String name) throws Exception
	{
		Thread user = act(() -> press(settings, "Add"));
		UserDialog add = showing(UserDialog.class);
		PVTable table = find(add, PVTable.class);
		table.setValueAt(name, 0, 1);
		table.setValueAt("1", 2, 1);
		press(add, "OK");
		done(user);
		ErrorDialog message = showing(ErrorDialog.class);
		press(message, "DETAILED");
		String text = "";
		for (TextArea area : findAll(message, TextArea.class))
			text += area.getText() + "|";
		press(message, "OK");
		assertTrue(waitFor(() -> !message.isShowing()), "message closed");
		return text;
	}

	@Test
	public void duplicateNameAndFullListAreRefused() throws Exception
	{
		UserSettings settings = open();
		Set<Integer> before = modelUsers();
		assertTrue(waitFor(() -> before.equals(rows(settings))), rows(settings).toString());

		// A name the controller has already.
		String text = addRefused(settings, "DAY");
		assertTrue(text.contains("|Failed inserting user. The user name must be unique|"), text);
		assertEquals(before, rows(settings));

		// The controller's list is full (its model allows users.max users): more users straight
		// to the controller first, then one more through the dialog.
		Properties model = new Properties();
		FileInputStream in = new FileInputStream("stubs/standin/model/device.properties");
		model.load(in);
		in.close();
		int max = Integer.parseInt(model.getProperty("users.max"));
		List<DnUser> extra = new ArrayList<DnUser>();
		try
		{
			for (int i = before.size(); i < max; i++)
			{
				DnUser u = new DnUser(900 + i, "X" + i, "1");
				u.setLanguage("ENU");
				u.setProfileReadWrite(1);
				DnUserErrorCode code = new DnUserErrorCode();
				assertTrue(DnComManager.instance().getRac().racInsertUser(DnDid.getCurrentDid(), u, code));
				assertEquals(0, code.getErrorCode());
				extra.add(u);
			}
			text = addRefused(settings, "NEW");
			assertTrue(text.contains("|Failed inserting user. Maximum number of users are reached|"), text);
			assertEquals(before, rows(settings));
		}
		finally
		{
			for (DnUser u : extra)
				DnComManager.instance().getRac().racDeleteUser(DnDid.getCurrentDid(), u, new DnUserErrorCode());
		}
	}
}
