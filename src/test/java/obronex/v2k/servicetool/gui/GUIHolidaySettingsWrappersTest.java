package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.controllerValue;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.findAll;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem2;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettings;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Dialog;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Settings;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The holiday lists of the stand-in's view file, opened from the program's start as the menu opens
 * them: "holidays" (Holiday, component Holiday = cid 7) and "holidays2" (Holiday2, component
 * Holiday2 = cid 8), 8 holidays each as start and end in seconds since 1970 (holiday n at vid 2n+1
 * and 2n+2; 0 and 0 = free). The controller's model sets holidays 0 and 1 of both. Add, Change and
 * Delete work through the wrappers' dialogs; what they write is read back from the controller.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIHolidaySettingsWrappersTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	private static String holiday(int cid, int index) throws Exception
	{
		return controllerValue("ak2.0." + cid + "." + (2 * index + 1) + ".value.RD-WD") + " "
			+ controllerValue("ak2.0." + cid + "." + (2 * index + 2) + ".value.RD-WD");
	}

	/** The list's rows by holiday index: their texts, runs of blanks as one. */
	private static Map<Integer, String> rows(Container settings)
	{
		Map<Integer, String> rows = new TreeMap<Integer, String>();
		for (DnCheckListItem item : findAll(settings, DnCheckListItem.class))
			rows.put(item.getDataValue(), item.getDataText().replaceAll(" +", " "));
		for (DnCheckListItem2 item : findAll(settings, DnCheckListItem2.class))
			rows.put(item.getDataValue(), item.getDataText().replaceAll(" +", " "));
		return rows;
	}

	/** Selects the holiday's row as the mouse does (the row reacts to a press after the mouse entered it). */
	private static void select(Container settings, int index)
	{
		for (Component item : findAll(settings, Component.class))
			if ((item instanceof DnCheckListItem && ((DnCheckListItem) item).getDataValue() == index)
				|| (item instanceof DnCheckListItem2 && ((DnCheckListItem2) item).getDataValue() == index))
			{
				StandInApplication.enterAndPress(item, 5, 5);
				return;
			}
		throw new AssertionError("no row for holiday " + index);
	}

	@Test
	public void holidayAddedChangedAndDeleted() throws Exception
	{
		Container window = show("holidays");
		HolidaySettings settings = find(window, HolidaySettings.class);
		// The controller's holidays: 24-26 December every year, and one more.
		assertTrue(waitFor(() -> rows(settings).size() == 2), rows(settings).toString());
		assertEquals("24.12.YY/00:00-26.12.YY/23:59", rows(settings).get(0));

		// Add fills the first free holiday (index 2): 1 March 2027 08:00 to 5 March 16:00.
		Thread user = act(() -> press(settings, "Add"));
		HolidayDialog add = showing(HolidayDialog.class);
		add.setStart(1803888000L);
		add.setEnd(1804262400L);
		press(add, "OK");
		done(user);
		assertEquals("1803888000 1804262400", holiday(7, 2));
		assertTrue(waitFor(() -> "01.03.27/08:00-05.03.27/16:00".equals(rows(settings).get(2))), rows(settings).toString());

		// Change the selected holiday: it now ends on 8 March.
		select(settings, 2);
		user = act(() -> press(settings, "Change"));
		HolidayDialog change = showing(HolidayDialog.class);
		assertEquals(1803888000L, change.getStart());
		assertEquals(1804262400L, change.getEnd());
		change.setEnd(1804521600L);
		press(change, "OK");
		done(user);
		assertEquals("1803888000 1804521600", holiday(7, 2));
		assertTrue(waitFor(() -> "01.03.27/08:00-08.03.27/16:00".equals(rows(settings).get(2))), rows(settings).toString());

		// Delete writes 0 to both; the row goes.
		select(settings, 2);
		press(settings, "Delete");
		assertEquals("0 0", holiday(7, 2));
		assertTrue(waitFor(() -> rows(settings).size() == 2 && !rows(settings).containsKey(2)), rows(settings).toString());
	}

	@Test
	public void holiday2AddedChangedAndDeleted() throws Exception
	{
		Container window = show("holidays2");
		Holiday2Settings settings = find(window, Holiday2Settings.class);
		// The controller's days: 1 May every year, and one more.
		assertTrue(waitFor(() -> rows(settings).size() == 2), rows(settings).toString());
		assertEquals("01.05.YY ---> 01.05.YY", rows(settings).get(1));

		// Add: 10 April 2027, open 09:00 to 13:00, into the first free holiday (index 2).
		Thread user = act(() -> press(settings, "Add"));
		Holiday2Dialog add = showing(Holiday2Dialog.class);
		add.setStart(1807347600L);
		add.setEnd(1807362000L);
		press(add, "OK");
		done(user);
		assertEquals("1807347600 1807362000", holiday(8, 2));
		assertTrue(waitFor(() -> "10.04.27 ---> 10.04.27".equals(rows(settings).get(2))), rows(settings).toString());

		// Change: until 12 April.
		select(settings, 2);
		user = act(() -> press(settings, "Change"));
		Holiday2Dialog change = showing(Holiday2Dialog.class);
		assertEquals(1807362000L, change.getEnd());
		change.setEnd(1807534800L);
		press(change, "OK");
		done(user);
		assertEquals("1807347600 1807534800", holiday(8, 2));
		assertTrue(waitFor(() -> "10.04.27 ---> 12.04.27".equals(rows(settings).get(2))), rows(settings).toString());

		select(settings, 2);
		press(settings, "Delete");
		assertEquals("0 0", holiday(8, 2));
		assertTrue(waitFor(() -> rows(settings).size() == 2 && !rows(settings).containsKey(2)), rows(settings).toString());
	}

	@Test
	public void periodEndingBeforeItsStartIsRefused() throws Exception
	{
		// Holiday 1 (28 Dec 2026 - 1 Jan 2027) changed to end on 20 December: it ends at its start.
		Container window = show("holidays");
		HolidaySettings settings = find(window, HolidaySettings.class);
		assertTrue(waitFor(() -> rows(settings).containsKey(1)));
		String start = holiday(7, 1).split(" ")[0];
		select(settings, 1);
		Thread user = act(() -> press(settings, "Change"));
		HolidayDialog change = showing(HolidayDialog.class);
		change.setEnd(1797724800L);
		press(change, "OK");
		done(user);
		assertEquals(start + " " + start, holiday(7, 1));
		assertTrue(waitFor(() -> "28.12.26/00:00-28.12.26/00:00".equals(rows(settings).get(1))), rows(settings).toString());

		// Holiday2's holiday 0 (31 Dec 2026, 08:00-14:00) changed to end on 24 December: the same.
		window = show("holidays2");
		Holiday2Settings settings2 = find(window, Holiday2Settings.class);
		assertTrue(waitFor(() -> rows(settings2).containsKey(0)));
		String start2 = holiday(8, 0).split(" ")[0];
		select(settings2, 0);
		user = act(() -> press(settings2, "Change"));
		Holiday2Dialog change2 = showing(Holiday2Dialog.class);
		change2.setEnd(1798113600L);
		press(change2, "OK");
		done(user);
		assertEquals(start2 + " " + start2, holiday(8, 0));
	}
}
