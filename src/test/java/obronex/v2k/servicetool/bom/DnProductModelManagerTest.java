package obronex.v2k.servicetool.bom;

import static obronex.v2k.servicetool.gui.StandInApplication.controllerValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUITableElementTextField;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.PMDialog;
import obronex.v2k.servicetool.util.SelectConflictStringListDialog;
import obronex.v2k.servicetool.util.SelectStringListDialog;

import java.awt.TextArea;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVTable;

/**
 * The product model and the controller lock as the program joins them: it starts with the
 * product model on (pm.zip fetched and unpacked, pminit.xml's variables read from the controller
 * into the model, the lock field found in the view file) and the cells of the view "pmlock" ask
 * DnProductModelManager. Rows: 0 Configuration lock (the lock field), 1 Main switch, 2
 * Refrigerant, 3 Defrost method, 4 Defrost time (ak2:pmshow), 5 Heat recovery (ak2:pmrd of a
 * variable the model hides). The model: Refrigerant R744 conflicts with DefrostMethod HotGas.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class DnProductModelManagerTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		Path data = Files.createDirectories(runDir.resolve("Data"));
		for (String f : new String[] { "style.xml", "en.mld" })
			Files.copy(Paths.get("run/Data", f), data.resolve(f));
		Properties settings = new Properties();
		settings.setProperty("AutoLoginSUPV", "true");
		settings.setProperty("AutoLoginSUPVPasscode", "123");
		// As in run/: the users' language ENU is also the program's, so no "language differs" warning.
		settings.setProperty("DefaultLanguage", "ENU");
		settings.setProperty("ConfigitDisabled", "false");
		StandInApplication.start(runDir, settings);
		// Application.run does this before start(): the Java-UI dictionary of DefaultLanguage.
		LanguageManager.instance().setDictonaryAndTranslationPathJAVA("ENU");
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> Application.instance().start(),
			"start-up (or an error dialog is open)");
	});
	private static PVTable s_table;

	@BeforeAll
	static void showWindow() throws Exception
	{
		GUIWindowHandler.instance().showWindow("pmlock");
		GUIFrame window = (GUIFrame) GUIWindowHandler.instance().getWindow("pmlock");
		s_table = StandInApplication.findAll(window.getContainer(), PVTable.class).get(0);
	}

	private static GUITableElementTextField cell(int row)
	{
		return (GUITableElementTextField) s_table.getValueAt(row, 1);
	}

	/** Clicks the cell and chooses the item containing text from the list it opens. */
	private static List<String> choose(int row, String text) throws Exception
	{
		CompletableFuture<List<String>> offered = StandInApplication.answer(SelectStringListDialog.class, d -> StandInApplication.choose(d, text));
		StandInApplication.clickCell(s_table, row, 1);
		return offered.get(20, TimeUnit.SECONDS);
	}

	@Test
	public void hiddenValue() throws Exception
	{
		assertTrue(StandInApplication.waitFor(() -> cell(2).toString().trim().equals("R404A")), cell(2).toString());
		// HeatRecovery's value 0 has state 4 in pm.vt: the cell is not read and shows nothing.
		assertFalse(DnProductModelManager.instance().isReadAllowed("HeatRecovery"));
		assertFalse(cell(5).isReadAllowed());
		assertEquals("", cell(5).toString());
		// Defrost time is shown while the defrost method is not None (show.defrost).
		assertTrue(cell(4).isReadAllowed());
	}

	@Test
	public void conflictProposal() throws Exception
	{
		choose(3, "Hot gas");
		assertEquals("3", controllerValue("ak2.0.1.5.value.RD-WD"));

		// R744 is offered as forceable only; choosing it opens the conflict dialog. Cancel keeps
		// the model's selections and writes nothing.
		CompletableFuture<String> cancelled = StandInApplication.answer(PMDialog.class, d -> {
			String conflicts = StandInApplication.findAll(d, TextArea.class).get(1).getText();
			StandInApplication.press(d, "Cancel");
			return conflicts;
		});
		assertTrue(choose(2, "R744").contains("( R744 )"));
		assertEquals("1: DefrostMethod is set to HotGas\n", cancelled.get(20, TimeUnit.SECONDS));
		assertEquals("R404A", DnProductModelManager.instance().getCurrentValue("Refrigerant"));
		assertEquals("1", controllerValue("ak2.0.1.4.value.RD-WD"));

		// Force: the conflicting variable is asked for again, its conflicting value marked.
		CompletableFuture<Void> force = StandInApplication.answer(PMDialog.class, d -> {
			StandInApplication.press(d, "Force");
			return null;
		});
		CompletableFuture<List<String>> proposal = StandInApplication.answer(SelectConflictStringListDialog.class, d -> StandInApplication.choose(d, "Electric"));
		choose(2, "R744");
		force.get(20, TimeUnit.SECONDS);
		assertEquals("[None, Natural, Electric, **Hot gas**, Brine]", proposal.get(20, TimeUnit.SECONDS).toString());
		assertEquals("2", controllerValue("ak2.0.1.5.value.RD-WD"));
		assertEquals("3", controllerValue("ak2.0.1.4.value.RD-WD"));
		assertEquals("R744", DnProductModelManager.instance().getCurrentValue("Refrigerant"));
	}

	@Test
	public void writeRefusedWhileLocked() throws Exception
	{
		String before = controllerValue("ak2.0.1.4.value.RD-WD");
		choose(0, "Locked");
		assertEquals("1", controllerValue("ak2.0.12.13.value.RD-WD"));
		try
		{
			CompletableFuture<String> refused = StandInApplication.answer(ErrorDialog.class, d -> StandInApplication.message(d));
			StandInApplication.clickCell(s_table, 2, 1);
			assertEquals("The Controller is locked", refused.get(20, TimeUnit.SECONDS));
			assertEquals(before, controllerValue("ak2.0.1.4.value.RD-WD"));
		}
		finally
		{
			choose(0, "Unlocked");
		}
		// Unlocked, the cell opens its list again.
		CompletableFuture<Void> opened = StandInApplication.answer(SelectStringListDialog.class, d -> {
			StandInApplication.press(d, "CANCEL");
			return null;
		});
		StandInApplication.clickCell(s_table, 2, 1);
		opened.get(20, TimeUnit.SECONDS);
	}
}
