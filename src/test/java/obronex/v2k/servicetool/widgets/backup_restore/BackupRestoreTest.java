package obronex.v2k.servicetool.widgets.backup_restore;

import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.imageButton;
import static obronex.v2k.servicetool.gui.StandInApplication.message;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * Backup and restore as the user runs them from the program's start: the actions
 * BackupRestoreDialogCmd and BoolBackupRestoreDialogCmd open their dialogs, Backup and Restore
 * ask for the file in the ExplorerDialog (the controller's cache folder), BackupManager and
 * BoolBackupManager write and read it, and the program's message tells the outcome. Between
 * backup and restore the controller's values are changed as any write does; after the restore
 * they are read back from the controller.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class BackupRestoreTest
{
	/** Configuration variables (FLAG backup="yes"): IO.DI1Function (1) and Control.Setpoint (2.0). */
	private static final String DI1 = "ak2.0.15.1.value.RD-WD";
	private static final String SETPOINT = "ak2.0.1.2.value.RD-WD";

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	@Test
	public void settingsBackupRestoresChangedValues() throws Exception
	{
		Dialog dialog = open("BackupRestoreDialogCmd", BackupRestoretDialog.class);
		assertEquals("Backup OK", chooseFile(dialog, "Backup", "settings.bck"));
		assertTrue(Files.readString(cacheFile("settings.bck"), StandardCharsets.ISO_8859_1).contains("ak2.1025.15.1.value.RD-WD\" value=\"1\""));

		// The values as a view shows them before they are typed over.
		assertEquals(List.of("1", "2.0"), read(DI1, SETPOINT));
		write(DI1, "3");
		write(SETPOINT, "5.5");
		assertEquals(List.of("3", "5.5"), read(DI1, SETPOINT));

		assertEquals("Restore OK", chooseFile(dialog, "Restore", "settings.bck"));
		assertEquals(List.of("1", "2.0"), read(DI1, SETPOINT));
		close(dialog);
	}

	@Test
	public void refusedSettingsFilesChangeNothing() throws Exception
	{
		Dialog dialog = open("BackupRestoreDialogCmd", BackupRestoretDialog.class);
		assertEquals("Backup OK", chooseFile(dialog, "Backup", "good.bck"));
		String good = Files.readString(cacheFile("good.bck"), StandardCharsets.ISO_8859_1);

		// A value changed by hand: the checksum no longer fits.
		Files.writeString(cacheFile("edited.bck"), good.replace("15.1.value.RD-WD\" value=\"1\"", "15.1.value.RD-WD\" value=\"2\""),
			StandardCharsets.ISO_8859_1);
		assertEquals("Checksum error", chooseFile(dialog, "Restore", "edited.bck"));
		assertEquals("Could not performe the prepare restore command", message());

		// The backup of another controller type, with its checksum made to fit (the sum of the
		// bytes from ak2:servicetool on, as BackupManager counts it).
		String other = good.replace("ak2:controller=\"080F1001", "ak2:controller=\"080F2002");
		long sum = 0;
		for (byte b : other.substring(other.indexOf("ak2:servicetool")).getBytes(StandardCharsets.ISO_8859_1))
			sum += b;
		other = other.replaceFirst("ak2:checksum=\"\\d+\"", String.format("ak2:checksum=\"%011d\"", sum));
		Files.writeString(cacheFile("other.bck"), other, StandardCharsets.ISO_8859_1);
		assertTrue(chooseFile(dialog, "Restore", "other.bck").startsWith("You are restoring from a version 080F2002"));
		assertEquals("Could not performe the prepare restore command", message());

		// A file that is not there: the program says so and the dialog can be used again.
		assertTrue(chooseFile(dialog, "Restore", "nothere.bck").startsWith("Cannot parse file"));
		assertTrue(StandInApplication.waitFor(() -> imageButton(dialog, "Restore").isEnabled()), "restore ended");

		assertEquals(List.of("1"), read(DI1));
		close(dialog);
	}

	@Test
	public void booleanLogicBackupRestoresChangedLogic() throws Exception
	{
		DnRac rac = DnComManager.instance().getRac();
		DnDid did = DnDid.getCurrentDid();
		BooleanConfig config = new BooleanConfig();
		rac.racGetBLData(did, 0, config);

		Dialog dialog = open("BoolBackupRestoreDialogCmd", BooleanBackupRestoretDialog.class);
		assertEquals("BoolBackup OK", chooseFile(dialog, "Backup", "logic.bck"));

		// The logic changed: the delay block (cell 4) deleted, a NOT (19) placed in cell 2, input 1
		// renamed and constant 1 given another value.
		rac.racWriteCellProp(did, (byte) 0, 4, 0, 0, (byte) 0);
		rac.racWriteCellProp(did, (byte) 0, 2, 19, 0, (byte) 0);
		BooleanCell input = rac.racGetCellObjectProp(did, new BooleanCell((byte) 0, 0, 0, 1, 1, (byte) 0));
		input.Properties.setObjectName("Door");
		rac.racSetCellObjectProp(did, input, false);
		BooleanCell constant = rac.racGetCellObjectProp(did, new BooleanCell((byte) 0, 0, 0, 2, 1, (byte) 0));
		((BooleanCprop) constant.Properties).setValue(9.0f);
		rac.racSetCellObjectProp(did, constant, false);
		assertEquals("19 0", types(rac, did, 2) + " " + types(rac, did, 4));

		// A value changed by hand: the checksum no longer fits, and the logic stays as it is.
		String good = Files.readString(cacheFile("logic.bck"), StandardCharsets.ISO_8859_1);
		Files.writeString(cacheFile("edited.bck"), good.replace("ak2:booleanvalue=\"5.0\"", "ak2:booleanvalue=\"6.0\""),
			StandardCharsets.ISO_8859_1);
		assertEquals("Checksum error", chooseFile(dialog, "Restore", "edited.bck"));
		assertEquals("Could not performe the prepare restore command", message());
		assertEquals("19 0", types(rac, did, 2) + " " + types(rac, did, 4));

		assertEquals("BoolRestore OK", chooseFile(dialog, "Restore", "logic.bck"));
		assertEquals("0 20", types(rac, did, 2) + " " + types(rac, did, 4));
		BooleanCell delay = rac.racGetCellProp(did, (byte) 0, 4, config);
		assertEquals("30 1", delay.getParameter() + " " + delay.getSubType());
		BooleanMprop in = (BooleanMprop) rac.racGetCellProp(did, (byte) 0, 0, config).Properties;
		assertEquals("Main switch 1 1", in.getObjectName() + " " + in.getcid() + " " + in.getvid());
		BooleanCprop limit = (BooleanCprop) rac.racGetCellProp(did, (byte) 0, 1, config).Properties;
		assertEquals("Limit 5.0", limit.getObjectName() + " " + limit.getValue());

		// A file that is not there: the program says so and the dialog can be used again.
		assertTrue(chooseFile(dialog, "Restore", "nothere.bck").startsWith("Cannot parse file"));
		assertTrue(StandInApplication.waitFor(() -> imageButton(dialog, "Restore").isEnabled()), "restore ended");
		close(dialog);
	}

	// ---------------------------------------------------------------- the user's steps

	/** The action as a button of a view starts it, on the event thread; its dialog opens. */
	private static <T extends Dialog> T open(String action, Class<T> type) throws InterruptedException
	{
		EventQueue.invokeLater(() -> ActionManager.instance().action(action));
		return showing(type);
	}

	/**
	 * Backup or Restore in the dialog, the file name typed in the ExplorerDialog (it opens in the
	 * controller's cache folder) and Ok, once the last request is done (its buttons enabled again);
	 * returns the program's message.
	 */
	private static String chooseFile(Dialog dialog, String command, String name) throws InterruptedException
	{
		assertTrue(StandInApplication.waitFor(() -> imageButton(dialog, command).isEnabled()), "request done");
		StandInApplication.click(imageButton(dialog, command), 5, 5);
		ExplorerDialog explorer = showing(ExplorerDialog.class);
		find(explorer, TextField.class).setText(name);
		pressLater(button(explorer, "Ok"));
		return message();
	}

	private static void close(Dialog dialog) throws InterruptedException
	{
		assertTrue(StandInApplication.waitFor(() -> imageButton(dialog, "Backup").isEnabled()), "request done");
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertTrue(StandInApplication.waitFor(() -> !dialog.isShowing()), "dialog closed");
	}

	private static Path cacheFile(String name)
	{
		return Paths.get(DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()), name);
	}

	// ---------------------------------------------------------------- the controller's values

	/** A write as a view's input field makes it (the decorator, once read, writes at once). */
	private static void write(String address, String value) throws Exception
	{
		DnBomManager.instance().create(address).setRawValue(value);
	}

	private static List<String> read(String... addresses) throws Exception
	{
		DnDataObjectCollection c = new DnDataObjectCollection();
		for (String a : addresses)
			c.add(DnBomManager.instance().create(a));
		assertTrue(c.readSync(), "read");
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < addresses.length; i++)
			values.add(((DnDataObject) c.getCollection().elementAt(i)).getRawValue());
		return values;
	}

	/** The function block type in a cell of grid 0, as the controller holds it. */
	private static int types(DnRac rac, DnDid did, int cell)
	{
		int[] type = new int[16];
		rac.racGetGridData(did, 0, type);
		return type[cell];
	}
}
