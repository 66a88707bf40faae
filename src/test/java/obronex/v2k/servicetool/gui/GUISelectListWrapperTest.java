package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.SelectList.SelectList;

import java.awt.Container;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVTable;

/**
 * The select list of the stand-in's window "circuits" (table ak2:selectlist="true" with
 * object class="selectlist", GUISelectListWrapper): a circuit is listed while its InUse variable
 * (the rows' ak2:dependant) is not 0. New opens the window of the first free circuit and writes its
 * InUse 1, Delete (after the question) writes 0 for the selected one; the list follows.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUISelectListWrapperTest
{
	private static final String IN_USE_2 = "ak2.0.18.1.value.RD-WD";
	private static final String IN_USE_3 = "ak2.0.19.1.value.RD-WD";

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	/** Circuit 1 and 2 are in use, circuit 3 is free (rows 0, 1, 2). */
	@Test
	void newAndDeleteChangeWhatIsListed() throws Exception
	{
		Container circuits = StandInApplication.show("circuits");
		PVTable table = StandInApplication.find(circuits, PVTable.class);
		assertTrue(waitFor(() -> listed(table, 0) && listed(table, 1) && !listed(table, 2)));

		StandInApplication.press(StandInApplication.find(circuits, SelectList.class), "New");
		assertEquals("circuit3", GUIWindowHandler.instance().getCurrentWindowName(), "the free circuit's window is open");
		assertTrue(waitFor(() -> "1".equals(value(IN_USE_3))), "circuit 3 is in use in the controller");
		// The program reads the InUse back before the user goes back to the list: a change of
		// window drops the reads still queued.
		assertTrue(waitFor(() -> ((GUIComponent) table.getValueAt(2, 1)).isReadAllowed()), "circuit 3's InUse read back");

		Container list = StandInApplication.show("circuits");
		assertTrue(waitFor(() -> listed(table, 2)), "circuit 3 is listed");

		// Select circuit 2 by its name, then Delete and confirm.
		StandInApplication.clickCell(table, 1, 1);
		CompletableFuture<String> question = StandInApplication.answer(OkCancelDialog.class, d -> {
			String text = StandInApplication.findAll(d, java.awt.Label.class).get(0).getText();
			StandInApplication.press(d, "OK");
			return text;
		});
		Thread user = StandInApplication.act(() -> StandInApplication.press(StandInApplication.find(list, SelectList.class), "Delete"));
		assertEquals("Delete Circuit 2 ?", question.get());
		StandInApplication.done(user);
		assertTrue(waitFor(() -> "0".equals(value(IN_USE_2))), "circuit 2 is free in the controller");
		assertTrue(waitFor(() -> !listed(table, 1) && listed(table, 0) && listed(table, 2)), "circuit 2 is no longer listed");
	}

	/** A row is listed when it is not folded away. */
	private static boolean listed(PVTable table, int row)
	{
		return table.getRow(row).getHeight() != 0;
	}

	private static String value(String address)
	{
		try
		{
			return StandInApplication.controllerValue(address);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
