package obronex.v2k.servicetool.widgets.BooleanLogic;

import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.clickLater;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeList;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVTable;

/**
 * The boolean-logic editor as the user works it in the running program: the window boollogic of
 * the stand-in's view (BooleanLogic through GUIBooleanLogicWrapper, grid 0), a click on a cell
 * opens the popup, its items open the dialogs, and what they change is written to the controller.
 * Each test opens the window anew, so the grid it starts from is read from the controller; the
 * outcome is read back the same way. The stand-in's grid 0 (4 x 4): input 1 "Main switch" in cell
 * 0, constant 1 "Limit" = 5 in cell 1, a delay block in cell 4, variable 1 in cell 5, output 1 in cell 8.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class BooleanLogicEditTest
{
	private static final int INSERT = 3, DELETE = 4, PROPERTIES = 6, ENABLE = 0;

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	@Test
	public void insertedInputIsWrittenAndReadBack() throws Exception
	{
		BooleanLogic logic = open();
		// Below the output in the first column only inputs fit.
		choose(popup(logic, 3, 0), INSERT);
		BooleanDialog blocks = showing(BooleanDialog.class);
		PVTable functions = find(blocks, PVTable.class);
		assertEquals("Input Measurement", functions.getCellText(0, 0));
		clickLater(functions, 20, 20);

		// The input's number, among the controller's inputs.
		BooleanRefDialog numbers = showing(BooleanRefDialog.class);
		Choice choice = find(numbers, Choice.class);
		assertEquals(8, choice.getItemCount());
		choice.select("2");
		pressLater(button(numbers, "OK"));
		assertTrue(waitFor(() -> !numbers.isShowing()), "number chosen");
		pressLater(button(blocks, "OK"));
		assertTrue(waitFor(() -> !blocks.isShowing() && logic.getCell(12).getIconType() == 1), "block placed");

		assertEquals(1, open().getCell(12).getIconType());
		BooleanCell cell = cell(12);
		assertEquals("1 2 Object2", cell.getIconType() + " " + cell.getIconNumber() + " " + cell.Properties.getObjectName());
	}

	@Test
	public void deletedBlockLeavesTheCellEmpty() throws Exception
	{
		BooleanLogic logic = open();
		assertEquals(3, logic.getCell(5).getIconType());
		choose(popup(logic, 1, 1), DELETE);
		OkCancelDialog sure = showing(OkCancelDialog.class);
		pressLater(button(sure, "OK"));
		assertTrue(waitFor(() -> !sure.isShowing() && logic.getCell(5).getIconType() == 0), "cell cleared");
		assertEquals(0, open().getCell(5).getIconType());

		// A change disables the grid first; the popup enables it again.
		DnRac rac = DnComManager.instance().getRac();
		assertFalse(rac.racReadGridProp(DnDid.getCurrentDid(), (byte) 0));
		choose(popup(open(), 0, 0), ENABLE);
		assertTrue(waitFor(() -> rac.racReadGridProp(DnDid.getCurrentDid(), (byte) 0)), "grid enabled");
	}

	@Test
	public void inputPropertiesTakeTheChosenParameter() throws Exception
	{
		BooleanLogic logic = open();
		Thread user = choose(popup(logic, 0, 0), PROPERTIES);
		BooleanPropDialog properties = showing(BooleanPropDialog.class);
		PVTable rows = find(properties, PVTable.class);
		assertEquals("Main switch", rows.getCellText(0, 1));
		// Select / Parameter: the parameters of the groups file, by group.
		EventQueue.invokeLater(() -> StandInApplication.clickCell(rows, 5, 1));
		ParameterSelectDialog parameters = showing(ParameterSelectDialog.class);
		int group = Application.instance().getGUIGroupParser().getSortedgroups().indexOf("IO configuration: digital inputs");
		ProbeList groups = find(parameters, ProbeList.class);
		EventQueue.invokeLater(() -> {
			try
			{
				StandInApplication.press(groups.getListItem(group), 5, 5);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		ProbeDialog names = showing(ProbeDialog.class);
		PVTable list = find(names, PVTable.class);
		assertEquals("DI2", list.getCellText(1, 0));
		EventQueue.invokeLater(() -> StandInApplication.clickCell(list, 1, 0));
		assertTrue(waitFor(() -> "IO configuration: digital inputs, DI2".equals(rows.getCellText(0, 1))), "parameter chosen");
		pressLater(button(properties, "OK"));
		StandInApplication.done(user);

		BooleanMprop input = (BooleanMprop) cell(0).Properties;
		assertEquals("IO configuration: digital inputs, DI2 15 2",
			input.getObjectName() + " " + input.getcid() + " " + input.getvid());
	}

	@Test
	public void constantPropertiesTakeATypedValue() throws Exception
	{
		BooleanLogic logic = open();
		Thread user = choose(popup(logic, 0, 1), PROPERTIES);
		BooleanPropDialog properties = showing(BooleanPropDialog.class);
		PVTable rows = find(properties, PVTable.class);
		assertEquals("Value 5.0", rows.getCellText(4, 0) + " " + rows.getCellText(4, 1));
		try
		{
			// The user makes the Value cell the current one and types 7.5: the first key opens the
			// cell's editor, the others go to the editor; Enter ends the edit.
			EventQueue.invokeAndWait(() -> {
				StandInApplication.clickCell(rows, 4, 1);
				type(rows, '7');
				TextField editor = find(rows, TextField.class);
				type(editor, '.');
				type(editor, '5');
				editor.dispatchEvent(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, editor.getText()));
			});
			pressLater(button(properties, "OK"));
			StandInApplication.done(user);
			BooleanCprop limit = (BooleanCprop) cell(1).Properties;
			assertEquals("Limit 7.5", limit.getObjectName() + " " + limit.getValue());

			// Typed without Enter, the value is taken by OK all the same.
			user = choose(popup(open(), 0, 1), PROPERTIES);
			BooleanPropDialog again = showing(BooleanPropDialog.class);
			PVTable cells = find(again, PVTable.class);
			EventQueue.invokeAndWait(() -> {
				StandInApplication.clickCell(cells, 4, 1);
				type(cells, '8');
			});
			pressLater(button(again, "OK"));
			StandInApplication.done(user);
			assertEquals(8.0f, ((BooleanCprop) cell(1).Properties).getValue());

			// A value that is not a number: OK says so and the dialog stays; Cancel keeps the constant.
			user = choose(popup(open(), 0, 1), PROPERTIES);
			BooleanPropDialog wrong = showing(BooleanPropDialog.class);
			PVTable letters = find(wrong, PVTable.class);
			EventQueue.invokeAndWait(() -> {
				StandInApplication.clickCell(letters, 4, 1);
				type(letters, 'x');
			});
			pressLater(button(wrong, "OK"));
			assertEquals("Error in data type", StandInApplication.message());
			assertTrue(wrong.isShowing(), "the dialog stays open");
			pressLater(button(wrong, "CANCEL"));
			StandInApplication.done(user);
			assertEquals(8.0f, ((BooleanCprop) cell(1).Properties).getValue());
		}
		finally
		{
			// The constant as the model has it.
			DnRac rac = DnComManager.instance().getRac();
			BooleanCell limit = rac.racGetCellObjectProp(DnDid.getCurrentDid(), cell(1));
			((BooleanCprop) limit.Properties).setValue(5);
			rac.racSetCellObjectProp(DnDid.getCurrentDid(), limit, false);
		}
	}

	// ---------------------------------------------------------------- the user's steps

	/** The window as its menu row opens it, built anew from the view: the grid is read again. */
	private static BooleanLogic open() throws InterruptedException
	{
		GUIWindowHandler.instance().removeAllWindow("boollogic");
		ActionManager.instance().action("boollogic");
		BooleanLogic logic = find((Container) GUIWindowHandler.instance().getCurrentWindow().getContainer(), BooleanLogic.class);
		settled();
		return logic;
	}

	/** A click on the cell; the popup opens for it once the cell is marked. */
	private static BooleanLogic popup(BooleanLogic logic, int row, int col) throws InterruptedException
	{
		StandInApplication.click(find(logic, PVTable.class), col * 40 + 20, row * 40 + 20);
		settled();
		return logic;
	}

	/**
	 * The popup's item, chosen on the event thread as the menu delivers it; the user's thread ends
	 * when the item's action has ended (the dialog it opens closed and its values written).
	 */
	private static Thread choose(BooleanLogic logic, int index)
	{
		MenuItem item = logic.m_menu.getItem(index);
		assertTrue(item.isEnabled(), item.getLabel());
		return StandInApplication.act(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
	}

	/** The widget's repaint threads (the marking of a cell, then its popup) have run. */
	private static void settled() throws InterruptedException
	{
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
			.noneMatch(t -> t.isAlive() && "repaint thread".equals(t.getName()))), "repainted");
	}

	/** A key typed by the user, as AWT delivers it to the component that has the focus. */
	private static void type(Component c, char key)
	{
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key));
	}

	/** The cell of grid 0 as the controller holds it. */
	private static BooleanCell cell(int index)
	{
		DnRac rac = DnComManager.instance().getRac();
		BooleanConfig config = new BooleanConfig();
		rac.racGetBLData(DnDid.getCurrentDid(), 0, config);
		return rac.racGetCellProp(DnDid.getCurrentDid(), (byte) 0, index, config);
	}
}
