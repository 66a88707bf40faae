package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import static obronex.v2k.servicetool.gui.StandInApplication.action;
import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.message;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Choice;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The service tool's own settings (ServiceToolSetupDialog, mode 0 from the menu's "Service tool
 * setup", mode 1 from "System setup"), from the program's start as Application.main runs it in a
 * folder set up as run/ ships it, against the stand-in controller: OK stores the settings in the
 * folder's ConfigData.properties, where the dialog and the program read them again; "Delete
 * uploaded files" empties the controller's files from the local cache, and the program's file
 * fetch gets them from the controller again. Runs under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ServiceToolSetupDialogTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		StandInApplication.startMainAsSupervisor(runDir);
		// The rows of baud rate and formats are shown when the folder's settings ask for them.
		PersistentData.setStringValue("SetupVisibility", "true", false);
	});

	private static void done(Thread user) throws InterruptedException
	{
		user.join(30000);
		assertFalse(user.isAlive(), "the dialog closed and its values were handled");
	}

	/** The row of the settings table whose label is the text. */
	private static int row(PVTable table, String label)
	{
		for (int row = 0; row < table.getDataModel().getRowCount(); row++)
			if (label.equals(table.getValueAt(row, 0)))
				return row;
		throw new AssertionError("no row " + label);
	}

	private static Properties saved() throws Exception
	{
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(s_run.runDir().resolve("ConfigData.properties").toFile());
		saved.load(in);
		in.close();
		return saved;
	}

	@Test
	public void settingsAreSavedAndReadBack() throws Exception
	{
		// A dictionary named by its Windows code is offered in its own language.
		File data = s_run.runDir().resolve("Data").toFile();
		Files.copy(new File(data, "en.mld").toPath(), new File(data, "CHT.mld").toPath());
		Thread user = action("ServiceToolSetupDialogCmd");
		ServiceToolSetupDialog dialog = showing(ServiceToolSetupDialog.class);
		PVTable table = find(dialog, PVTable.class);
		Choice language = find(dialog, Choice.class);
		boolean offered = false;
		for (int i = 0; i < language.getItemCount(); i++)
			offered |= language.getItem(i).equals("*\u4e2d\u6587 (\u53f0\u7063)");
		assertTrue(offered, "Chinese (Taiwan) offered");
		// Each label stands next to its value.
		assertEquals("COM1", table.getValueAt(row(table, "COM port"), 1));
		assertEquals("38400", table.getValueAt(row(table, "Baud rate"), 1));
		assertEquals("HH:mm", table.getValueAt(row(table, "Time format SI"), 1));
		assertEquals("dd/MM/yy", table.getValueAt(row(table, "Date format SI"), 1));

		table.setValueAt("COM2", row(table, "COM port"), 1);
		table.setValueAt("9600", row(table, "Baud rate"), 1);
		table.setValueAt("hh:mm aa", row(table, "Time format SI"), 1);
		// The date format is chosen from the cell's list.
		int date = row(table, "Date format SI");
		EventQueue.invokeAndWait(() -> {
			table.startCellEdit(date, 1);
			((Choice) table.getEditingComponent()).select("dd/MMM/yyyy");
			table.endCellEdit(true);
		});
		EventQueue.invokeAndWait(() -> language.select("*Deutsch"));
		pressLater(button(dialog, "OK"));
		done(user);

		Properties saved = saved();
		assertEquals("COM2", saved.getProperty("ComPort"));
		assertEquals("9600", saved.getProperty("Baud"));
		assertEquals("hh:mm aa", saved.getProperty("TimeFormatSI"));
		assertEquals("dd/MMM/yyyy", saved.getProperty("DateFormatSI"));
		assertEquals("dd/MMM/yyyy hh:mm aa", saved.getProperty("DateTimeFormatSI"));
		assertEquals("de", saved.getProperty("DefaultLanguage"));
		// The views format the user's times with it (SUPV's unit is SI).
		assertEquals("hh:mm aa", TimeFormatter.instance().getUserSpecificDateTimeFormat(TimeFormatter.FORMAT_TIME));
		assertTrue(TimeFormatter.instance().formatMinutesInDay(14 * 60 + 35).startsWith("02:35 "));

		// The dialog shows the stored settings the next time.
		user = action("ServiceToolSetupDialogCmd");
		ServiceToolSetupDialog again = showing(ServiceToolSetupDialog.class);
		PVTable shown = find(again, PVTable.class);
		assertEquals("COM2", shown.getValueAt(row(shown, "COM port"), 1));
		assertEquals("9600", shown.getValueAt(row(shown, "Baud rate"), 1));
		assertEquals("hh:mm aa", shown.getValueAt(row(shown, "Time format SI"), 1));
		assertEquals("dd/MMM/yyyy", shown.getValueAt(row(shown, "Date format SI"), 1));
		assertEquals("*Deutsch", find(again, Choice.class).getSelectedItem());
		pressLater(button(again, "CANCEL"));
		done(user);
	}

	@Test
	public void deletedCacheIsFetchedAgain() throws Exception
	{
		DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		File cache = new File(DnFileManager.getDeviceDirectoryPath(device));
		File view = new File(cache, "pview.zip");
		assertTrue(view.isFile(), "the start fetched the view file");
		byte[] fetched = Files.readAllBytes(view.toPath());

		// System setup: tick "Delete uploaded files", OK, confirm.
		Thread user = action("SetupDialogSys");
		ServiceToolSetupDialog dialog = showing(ServiceToolSetupDialog.class);
		PVTable table = find(dialog, PVTable.class);
		table.setValueAt(Boolean.TRUE, row(table, "Delete uploaded files"), 1);
		pressLater(button(dialog, "OK"));
		OkCancelDialog confirm = showing(OkCancelDialog.class);
		pressLater(button(confirm, "OK"));
		assertEquals("Delete Files in cache OK", message());
		done(user);
		for (String name : cache.list())
			assertFalse(name.matches(".*(zip|xml|vt|mld)"), name + " left in the cache");

		// The program's fetch of a file the cache no longer has gets it from the controller.
		String path = DnFileManager.getRemoteFile(device, "pview.zip", true);
		assertEquals(view.getPath(), new File(path).getPath());
		assertArrayEquals(fetched, Files.readAllBytes(view.toPath()));
	}
}
