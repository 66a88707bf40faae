package obronex.v2k.servicetool.widgets.PlantSetup;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.gui.Dialogs;
import obronex.v2k.servicetool.gui.RunningProgram;
import obronex.v2k.servicetool.gui.StandInApplication;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pv.awt.PVTable;

/**
 * A plant added to the phonebook of the program's start (Application.main with ModemEnabled=true):
 * Add copies the template PlantData0.properties to the next plant file, the plant dialog's fields
 * are edited in their edit dialogs, OK saves them to that file and the list shows the plant; Change
 * on it reads the plant back from its file. Runs under Xvfb.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class PlantSettingsTest
{
	@TempDir
	static Path s_runDir;

	@AfterAll
	static void stop()
	{
		StandInApplication.stop();
	}

	@Test
	void addedPlantIsKeptInItsFileAndReadBack() throws Exception
	{
		PlantSettings book = PhonebookUser.start(s_runDir, new Properties());

		PhonebookUser.press(book, "Add");
		PlantDialog dialog = RunningProgram.showing(PlantDialog.class);
		assertTrue(s_runDir.resolve("PlantData2.properties").toFile().isFile(), "the template is copied to plant 2");
		PVTable table = Dialogs.find(dialog, PVTable.class).get(0);
		edit(table, 0, "FREEZER2");
		edit(table, 1, "Hall B");
		RunningProgram.pressLater(RunningProgram.button(dialog, "OK"));
		assertTrue(waitFor(() -> !dialog.isShowing() && PhonebookUser.rows(book).size() == 2), "plant 2 listed");

		Properties file = PhonebookUser.read(s_runDir.resolve("PlantData2.properties"));
		assertEquals("FREEZER2", file.getProperty("PlantName"));
		assertEquals("Hall B", file.getProperty("PlantPlace"));
		assertEquals("SERVICE", file.getProperty("LocalName"), "the rest as the template has it");
		assertEquals("", file.getProperty("LinkPassword"));
		assertEquals("COLDROOM1", PhonebookUser.read(s_runDir.resolve("PlantData1.properties")).getProperty("PlantName"), "plant 1 kept");

		PhonebookUser.select(book, 1);
		PhonebookUser.press(book, "Change");
		PlantDialog change = RunningProgram.showing(PlantDialog.class);
		PVTable values = Dialogs.find(change, PVTable.class).get(0);
		assertEquals("FREEZER2", values.getValueAt(0, 1));
		assertEquals("Hall B", values.getValueAt(1, 1));
		assertEquals("SERVICE", values.getValueAt(5, 1));
		RunningProgram.pressLater(RunningProgram.button(change, "CANCEL"));
		assertTrue(waitFor(() -> !change.isShowing()), "the plant dialog is closed");
	}

	/** A click on the value of the row opens its edit dialog, where the value is typed and OK pressed. */
	private static void edit(PVTable table, int row, String value) throws Exception
	{
		CompletableFuture<String> typed = Dialogs.answer(PlantEditDialog.class, d -> Dialogs.type(d, value));
		EventQueue.invokeLater(() -> Dialogs.clickCell(table, row, 1));
		assertEquals(value, typed.get(20, TimeUnit.SECONDS));
		assertTrue(waitFor(() -> value.equals(table.getValueAt(row, 1))), "row " + row + " shows " + value);
	}
}
