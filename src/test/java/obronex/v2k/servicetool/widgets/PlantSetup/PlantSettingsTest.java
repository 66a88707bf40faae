package obronex.v2k.servicetool.widgets.PlantSetup;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.gui.StandInApplication;

import java.awt.EventQueue;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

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
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
	});

	@Test
	void addedPlantIsKeptInItsFileAndReadBack() throws Exception
	{
		PlantSettings book = PhonebookUser.start(s_run.runDir(), new Properties());

		PhonebookUser.press(book, "Add");
		PlantDialog dialog = StandInApplication.showing(PlantDialog.class);
		assertTrue(s_run.runDir().resolve("PlantData2.properties").toFile().isFile(), "the template is copied to plant 2");
		PVTable table = StandInApplication.findAll(dialog, PVTable.class).get(0);
		edit(table, 0, "FREEZER2");
		edit(table, 1, "Hall B");
		StandInApplication.pressLater(StandInApplication.button(dialog, "OK"));
		assertTrue(waitFor(() -> !dialog.isShowing() && PhonebookUser.rows(book).size() == 2), "plant 2 listed");

		Properties file = PhonebookUser.read(s_run.runDir().resolve("PlantData2.properties"));
		assertEquals("FREEZER2", file.getProperty("PlantName"));
		assertEquals("Hall B", file.getProperty("PlantPlace"));
		assertEquals("SERVICE", file.getProperty("LocalName"), "the rest as the template has it");
		assertEquals("", file.getProperty("LinkPassword"));
		assertEquals("COLDROOM1", PhonebookUser.read(s_run.runDir().resolve("PlantData1.properties")).getProperty("PlantName"), "plant 1 kept");

		PhonebookUser.select(book, 1);
		PhonebookUser.press(book, "Change");
		PlantDialog change = StandInApplication.showing(PlantDialog.class);
		PVTable values = StandInApplication.findAll(change, PVTable.class).get(0);
		assertEquals("FREEZER2", values.getValueAt(0, 1));
		assertEquals("Hall B", values.getValueAt(1, 1));
		assertEquals("SERVICE", values.getValueAt(5, 1));
		StandInApplication.pressLater(StandInApplication.button(change, "CANCEL"));
		assertTrue(waitFor(() -> !change.isShowing()), "the plant dialog is closed");
	}

	/** A click on the value of the row opens its edit dialog, where the value is typed and OK pressed. */
	private static void edit(PVTable table, int row, String value) throws Exception
	{
		CompletableFuture<String> typed = StandInApplication.answer(PlantEditDialog.class, d -> StandInApplication.type(d, value));
		EventQueue.invokeLater(() -> StandInApplication.clickCell(table, row, 1));
		assertEquals(value, typed.get(20, TimeUnit.SECONDS));
		assertTrue(waitFor(() -> value.equals(table.getValueAt(row, 1))), "row " + row + " shows " + value);
	}
}
