package obronex.v2k.servicetool.widgets.PlantSetup;

import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;

import java.awt.EventQueue;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

/**
 * The program's start with the modem link (ModemEnabled=true, as the setting's default) and the
 * user's hand on its phonebook. The start folder gets the phonebook run/ ships: the template
 * PlantData0.properties and plant 1, the stand-in controller (PlantName COLDROOM1, LinkPassword
 * 1234), whose settings a test may change. Application.main runs on a thread of its own and shows
 * the phonebook before it connects; the phonebook's buttons are pressed on the event thread, as
 * clicks are (the dialogs they open are modal).
 */
public final class PhonebookUser
{
	private PhonebookUser()
	{
	}

	/** Starts the program in runDir with plant 1 of run/, these keys replaced; returns the phonebook shown. */
	public static PlantSettings start(Path runDir, Properties plant1) throws Exception
	{
		Path run = Paths.get(System.getProperty("user.dir"), "run");
		Files.copy(run.resolve("PlantData0.properties"), runDir.resolve("PlantData0.properties"));
		Properties plant = read(run.resolve("PlantData1.properties"));
		plant.putAll(plant1);
		FileOutputStream out = new FileOutputStream(runDir.resolve("PlantData1.properties").toFile());
		plant.store(out, null);
		out.close();

		Properties settings = new Properties();
		settings.setProperty("ModemEnabled", "true");
		StandInApplication.startMain(runDir, settings);
		return StandInApplication.showing(PlantSettings.class);
	}

	/** A plant file as the program keeps it. */
	public static Properties read(Path file) throws Exception
	{
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(file.toFile());
		p.load(in);
		in.close();
		return p;
	}

	/** The rows of the phonebook's list, in list order. */
	public static List<DnListItem> rows(PlantSettings book)
	{
		return StandInApplication.findAll(book, DnListItem.class);
	}

	/** Selects the n-th row (from 0) with a press on it, as the user selects a plant. */
	public static void select(PlantSettings book, int n) throws Exception
	{
		List<DnListItem> rows = rows(book);
		assertTrue(rows.size() > n, "row " + n + " of " + rows.size());
		DnListItem row = rows.get(n);
		EventQueue.invokeAndWait(() -> StandInApplication.press(row, 5, 5));
		assertTrue(row.getSelected(), "row " + n + " selected");
	}

	/** A press of the phonebook's button with that action command (Dial, Add, Change, Delete, Direct). */
	public static void press(PlantSettings book, String command)
	{
		StandInApplication.pressLater(StandInApplication.button(book, command));
	}
}
