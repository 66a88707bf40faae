package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.findAll;
import static obronex.v2k.servicetool.gui.StandInApplication.imageButton;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.controllerValue;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;
import obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog;
import obronex.v2k.servicetool.widgets.groups.GroupSettings;

import java.awt.Button;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVTable;

/**
 * Group membership as the user works it (window groups: object groupselection, groupsetup of 4
 * members with their dids at ak2.0.14.1-4 and sections at ak2.0.14.5-8, devicename Refrigeration),
 * the program started against the stand-in controller. The stand-in's group (variables.csv,
 * component Group) has the members 01:001 and 01:002, both section A; the network's sections for
 * Refrigeration (sections.csv) are 01:001 A "Cold rooms", 01:001 B "Loading bay", 01:002 A,
 * 01:003 A and 02:001 A. The tests run in their order.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GUIGroupSettingsWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	/** The members the group list shows, "NN:SSS section", in address order. */
	private static List<String> members(GroupSettings settings)
	{
		List<String> members = new ArrayList<String>();
		for (DnListItem item : findAll(settings, DnListItem.class))
			members.add(item.getDataText().replaceAll("\\s+", " "));
		Collections.sort(members);
		return members;
	}

	/** The user's press of a button of the group list, on a thread of its own (a modal dialog follows). */
	private static Thread pressLaterOnOwnThread(GroupSettings settings, String command)
	{
		Button b = button(settings, command);
		return act(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Column c of the section list: 0 the tick, 1 the address (and the name the network list knows). */
	private static List<Object> column(PVTable t, int c)
	{
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < t.m_model.getRowCount(); row++)
			values.add(c == 0 ? t.m_model.getValueAt(row, c) : t.m_model.getTextAt(row, c).trim());
		return values;
	}

	/** A press on the tick box of the row, as the user's mouse press arrives. */
	private static void tick(PVTable t, int row)
	{
		Point cell = new Point();
		for (int y = 0; y < t.getHeight(); y++)
			for (int x = 0; x < t.getWidth(); x++)
				if (t.hitTest(x, y, cell) == PVTable.HIT_CELL && cell.x == row && cell.y == 0)
				{
					press(t, x, y);
					return;
				}
		throw new AssertionError("no tick box in row " + row);
	}

	/** Select: the section dialog lists the network's sections with the group's members ticked. */
	private static PVTable sections(SectionSelectionDialog dialog, Boolean... ticked)
	{
		PVTable t = find(dialog, PVTable.class);
		assertEquals(Arrays.asList("01:001", "01:001", "01:002", "01:003", "02:001"), column(t, 1));
		assertEquals(Arrays.asList(ticked), column(t, 0));
		return t;
	}

	private static List<String> values(String... addresses) throws Exception
	{
		List<String> values = new ArrayList<String>();
		for (String address : addresses)
			values.add(controllerValue(address));
		return values;
	}

	private static final String[] GROUP = { "ak2.0.14.1.value.RD-WD", "ak2.0.14.2.value.RD-WD", "ak2.0.14.3.value.RD-WD",
		"ak2.0.14.4.value.RD-WD", "ak2.0.14.5.value.RD-WD", "ak2.0.14.6.value.RD-WD", "ak2.0.14.7.value.RD-WD",
		"ak2.0.14.8.value.RD-WD" };

	@Test
	@Order(1)
	public void membersAddedAndDeleted() throws Exception
	{
		GroupSettings settings = find(show("groups"), GroupSettings.class);
		assertTrue(waitFor(() -> members(settings).equals(Arrays.asList("01:001 A", "01:002 A"))), () -> "members " + members(settings));

		// the user adds 01:003 in the section list
		Thread user = pressLaterOnOwnThread(settings, "Add");
		SectionSelectionDialog dialog = showing(SectionSelectionDialog.class);
		PVTable t = sections(dialog, true, false, true, false, false);
		tick(t, 3);
		click(imageButton(dialog, "Ok"), 5, 5);
		done(user);
		assertTrue(waitFor(() -> members(settings).equals(Arrays.asList("01:001 A", "01:002 A", "01:003 A"))), () -> "members " + members(settings));
		assertEquals(Arrays.asList("1025", "1026", "1027", "0", "1", "1", "1", "0"), values(GROUP));

		// ... and takes 01:002 out there: the members move up, the rest of the group gets zeros
		user = pressLaterOnOwnThread(settings, "Add");
		dialog = showing(SectionSelectionDialog.class);
		t = sections(dialog, true, false, true, true, false);
		tick(t, 2);
		click(imageButton(dialog, "Ok"), 5, 5);
		done(user);
		assertTrue(waitFor(() -> members(settings).equals(Arrays.asList("01:001 A", "01:003 A"))), () -> "members " + members(settings));
		assertEquals(Arrays.asList("1025", "1027", "0", "0", "1", "1", "0", "0"), values(GROUP));

		// Delete in the group list, confirmed, empties the selected member
		for (DnListItem item : findAll(settings, DnListItem.class))
			if (item.getDataText().startsWith("01:003"))
				press(item, 5, 5);
		user = pressLaterOnOwnThread(settings, "Delete");
		OkCancelDialog sure = showing(OkCancelDialog.class);
		pressLater(button(sure, "OK"));
		done(user);
		assertTrue(waitFor(() -> members(settings).equals(Arrays.asList("01:001 A"))), () -> "members " + members(settings));
		assertEquals(Arrays.asList("1025", "0", "0", "0", "1", "0", "0", "0"), values(GROUP));
	}

	@Test
	@Order(2)
	public void choicePastCapacityRefused() throws Exception
	{
		GroupSettings settings = find(show("groups"), GroupSettings.class);
		Thread user = pressLaterOnOwnThread(settings, "Add");
		SectionSelectionDialog dialog = showing(SectionSelectionDialog.class);
		PVTable t = sections(dialog, true, false, false, false, false);
		for (int row = 1; row < 5; row++)
			tick(t, row);
		// five sections for a group of four: the program says so and writes nothing
		act(() -> click(imageButton(dialog, "Ok"), 5, 5));
		assertEquals("Too many items has been selected", StandInApplication.message().trim());
		assertTrue(dialog.isShowing(), "the section list stays open");
		assertEquals(Arrays.asList("1025", "0", "0", "0", "1", "0", "0", "0"), values(GROUP));
		// four ticked, the last row not: the group takes the four
		tick(t, 4);
		click(imageButton(dialog, "Ok"), 5, 5);
		done(user);
		assertEquals(Arrays.asList("1025", "1025", "1026", "1027", "1", "2", "1", "1"), values(GROUP));
		assertTrue(waitFor(() -> members(settings).equals(Arrays.asList("01:001 A", "01:001 B", "01:002 A", "01:003 A"))),
			() -> "members " + members(settings));
	}
}
