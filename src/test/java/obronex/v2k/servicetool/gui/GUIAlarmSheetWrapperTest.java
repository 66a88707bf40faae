package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.imageButton;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.closeWithCloseBox;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static obronex.v2k.servicetool.gui.StandInApplication.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDialog;
import obronex.v2k.servicetool.widgets.Alarms.AlarmList;
import obronex.v2k.servicetool.widgets.Alarms.AlarmListItem;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;

import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The alarm lists as the user works them: the program started against the stand-in controller,
 * the alarm windows of the stand-in's view file opened as their menu rows open them (alarms =
 * active list, command AL_H_ACTIVE_SORTED; clearedalarms = AL_H_CLEARED_SORTED; prealarms;
 * smclearedalarms = the cleared list with the device of each alarm).
 * <p>
 * The stand-in's model (stubs/standin/model/alarms.csv) has 25 alarms in the active list (ids 3-27,
 * of them 25-27 pre-alarms only; 4, 6, 9 and 16 acknowledged), one page being 20, and six cleared
 * alarms (1, 2, 28-31 in the order of their alarm times; 29 from the network controller 1026
 * "Cold room 2"). The stand-in resets only acknowledged alarms. The tests run in their order: the
 * last one changes the controller's alarms.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GUIAlarmSheetWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		// Alarm 30 comes from Freezer 1, which is offline: the program waits this long for its
		// device information.
		Properties settings = new Properties();
		settings.setProperty("MessageTimeout", "3");
		StandInApplication.startProgram(runDir, settings);
	});

	/** The AlarmList inside the sheet's scroll pane. */
	private static AlarmList list(AlarmSheet sheet)
	{
		return (AlarmList) ((ScrollPane) sheet.getComponent(0)).getComponent(0);
	}

	private static List<Long> recordIds(AlarmSheet sheet)
	{
		List<Long> ids = new ArrayList<Long>();
		try
		{
			for (int i = 0; i < list(sheet).getCount(); i++)
				ids.add(list(sheet).getListItem(i).getDataIndex());
		}
		catch (Exception e)
		{
			// the list is being filled
		}
		return ids;
	}

	private static List<Long> ids(long... ids)
	{
		return LongStream.of(ids).boxed().collect(Collectors.toList());
	}

	private static List<Long> range(long from, long to)
	{
		return LongStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
	}

	/** The sheet shows these alarms, Prev and Next enabled as given. */
	private static boolean page(AlarmSheet sheet, List<Long> ids, boolean prev, boolean next)
	{
		return recordIds(sheet).equals(ids) && imageButton(sheet, "PREV").isEnabled() == prev
			&& imageButton(sheet, "NEXT").isEnabled() == next;
	}

	/** The sheet's list and its row of buttons lie inside the sheet, the list above the buttons. */
	private static boolean laidOut(AlarmSheet sheet)
	{
		Rectangle inside = new Rectangle(0, 0, sheet.getWidth(), sheet.getHeight());
		Rectangle list = sheet.getComponent(0).getBounds();
		Rectangle buttons = sheet.getComponent(1).getBounds();
		return list.height > 0 && buttons.height > 0 && inside.contains(list) && inside.contains(buttons)
			&& list.y + list.height <= buttons.y;
	}

	/** Opens the window and waits until its sheet lists these alarms. */
	private static AlarmSheet showList(String window, List<Long> expected) throws Exception
	{
		AlarmSheet sheet = find(show(window), AlarmSheet.class);
		assertTrue(waitFor(() -> recordIds(sheet).equals(expected)), window + " lists " + expected + ", not " + recordIds(sheet));
		return sheet;
	}

	/** Paints the item once (that lays out its acknowledge box) and presses its acknowledge box. */
	private static void pressAcknowledgeBox(AlarmListItem item)
	{
		item.paint(new BufferedImage(240, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
		press(item, 30, 20);
	}

	/** Selects the row as the user does; returns what the "Alarm Info" dialog shows and closes it. */
	private static List<String> alarmInfo(AlarmSheet sheet, int row) throws Exception
	{
		AlarmListItem item = list(sheet).getListItem(row);
		Thread user = act(() -> press(item, 150, 5));
		AlarmDialog info = showing(AlarmDialog.class);
		assertEquals("Alarm Info", info.getTitle());
		List<String> shown = texts(info);
		closeWithCloseBox(info, user);
		return shown;
	}

	private static boolean acknowledged(DnAlarmManager manager, long recordId)
	{
		DnAlarmRecord record = manager.getActiveAlarm(recordId);
		return record != null && record.getRecordId() == recordId && record.isAlarmAcknowledged();
	}

	/** Records what the sheet reports: "kind ids index". */
	static class Recorder implements AlarmSheetListener
	{
		final List<String> events = new ArrayList<String>();

		private void add(String kind, AlarmSheetEvent e)
		{
			Vector ids = e.getRecordIds();
			events.add(kind + " " + (ids == null ? "-" : ids.toString()) + " " + e.getAlarmListIndex());
		}
		public void alarmSheetUpdate(AlarmSheetEvent e) { add("update", e); }
		public void alarmSheetPrev(AlarmSheetEvent e) { add("prev", e); }
		public void alarmSheetNext(AlarmSheetEvent e) { add("next", e); }
		public void alarmSheetInhibit(AlarmSheetEvent e) { add("inhibit", e); }
		public void alarmSheetReset(AlarmSheetEvent e) { add("reset", e); }
		public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent e) { add("ack", e); }
		public void alarmSheetSelectAlarm(AlarmSheetEvent e) { add("select", e); }
	}

	@Test
	@Order(1)
	public void sheetReportsRecordIdsOfItsRows() throws Exception
	{
		Recorder recorder = new Recorder();
		AlarmSheet sheet = new AlarmSheet(AlarmSheet.ALARM_SHEET_TYPE_ACTIVE, recorder, false);
		// Rows as GUIAlarmSheetWrapper.UpdateAlarmList adds them, the second acknowledged.
		sheet.addAlarm("High air temperature", "", 20, 1749547800000L, false, false, 0, 70001L, false);
		sheet.addAlarm("Defrost time exceeded", "", 20, 1749553200000L, true, false, 0, 70004L, false);
		sheet.addAlarm("Low level", "", 20, 1749553300000L, false, false, 0, 70007L, false);
		sheet.updateScroll();
		assertEquals(List.of(70001L, 70004L, 70007L), recordIds(sheet));

		// A press on a row outside its box selects that alarm; a press on the box of a row not yet
		// acknowledged asks to acknowledge it; the box of an acknowledged row gives nothing.
		AlarmListItem third = list(sheet).getListItem(2);
		press(third, 150, 5);
		pressAcknowledgeBox(third);
		pressAcknowledgeBox(list(sheet).getListItem(1));
		// Once the sheet has marked the alarm acknowledged, its box is quiet too.
		sheet.acknowledgeAlarm(70007L, true);
		pressAcknowledgeBox(third);
		// Reset asks for every listed alarm.
		click(imageButton(sheet, "RESET"), 5, 5);

		assertEquals(List.of("select [70007] 2", "ack [70007] 2", "reset [70001, 70004, 70007] 0"), recorder.events);

		// Removing goes by record id; clear empties the sheet.
		sheet.removeAlarm(70004);
		assertEquals(List.of(70001L, 70007L), recordIds(sheet));
		sheet.clear();
		assertEquals(0, list(sheet).getCount());
	}

	@Test
	@Order(2)
	public void alarmWindowsListTheControllersAlarmsAndShowTheirDetails() throws Exception
	{
		// Active alarms: the first page, alarm 3 first (alarm at 09:30 standard time, 10:30 local
		// summer time; value 10.4 above the limits -5..8, not acknowledged), then 4 (acknowledged by SERV).
		AlarmSheet active = showList("alarms", range(3, 22));
		assertEquals(List.of("High air temperature", "Number", "1", "Priority", "High", "Active", "10/06/25 10:30",
			"Value", "10.4", "Min. value", "-5.0", "Max. value", "8.0", "Acknowledged at", "", "Acknowledged by", ""),
			alarmInfo(active, 0));
		List<String> acknowledged = alarmInfo(active, 1);
		assertEquals(List.of("Defrost time exceeded", "Number", "2", "Priority", "High", "Active", "10/06/25 12:00",
			"Value", "125.0", "Min. value", "0.0", "Max. value", "120.0"), acknowledged.subList(0, 13));
		assertEquals(List.of("Acknowledged by", "SERV"), acknowledged.subList(15, 17));

		// Cleared alarms, by alarm time; alarm 1: alarm, acknowledged by SUPV, off 55 min later.
		AlarmSheet cleared = showList("clearedalarms", ids(1, 2, 28, 29, 30, 31));
		assertEquals(List.of("High air temperature", "Number", "1", "Priority", "High", "Active", "02/06/25 15:10",
			"Cancelled", "02/06/25 16:05", "Duration", "0:55:0", "Acknowledged at", "02/06/25 15:20", "Acknowledged by", "SUPV"),
			alarmInfo(cleared, 0));

		// Pre-alarms: the active alarms that have not reached the alarm state.
		AlarmSheet pre = showList("prealarms", ids(25, 26, 27));
		// The page after the last pre-alarm is empty, and has no Next.
		click(imageButton(pre, "NEXT"), 5, 5);
		assertTrue(waitFor(() -> page(pre, List.of(), true, false)), "empty last page, not " + recordIds(pre));

		// The network's cleared alarms name each alarm's controller: before the LON network is
		// known, from the device information of the alarm's own controller (alarm 29 comes from
		// 01:002 "Cold room 2"); once it is known (the network window has been open), from it.
		assertEquals(null, SMNetworkManager.instance().getDeviceName(1026));
		AlarmSheet network = showList("smclearedalarms", ids(1, 2, 28, 29, 30, 31));
		assertEquals(List.of("Compressor fault", "01:002 Cold room 2"), alarmInfo(network, 3).subList(0, 2));
		show("network");
		assertTrue(waitFor(() -> SMNetworkManager.instance().getDeviceName(1026) != null), "the network is known");
		network = showList("smclearedalarms", ids(1, 2, 28, 29, 30, 31));
		assertEquals(List.of("Compressor fault", "01:002 Cold room 2"), alarmInfo(network, 3).subList(0, 2));
		assertEquals(List.of("High air temperature", "01:001 Cold room 1"), alarmInfo(network, 0).subList(0, 2));
	}

	@Test
	@Order(3)
	public void activeListPagesThroughMoreAlarmsThanOnePage() throws Exception
	{
		// The window shown again (it was open before): the list and its buttons laid out anew.
		AlarmSheet sheet = showList("alarms", range(3, 22));
		assertTrue(waitFor(() -> page(sheet, range(3, 22), false, true)), "first page");
		assertTrue(waitFor(() -> laidOut(sheet)), "list and buttons inside the sheet, one above the other");

		// Next: the remaining five, numbered on from 21; no further page.
		click(imageButton(sheet, "NEXT"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(23, 27), true, false)), "second page, not " + recordIds(sheet));
		assertEquals(List.of("Case temperature high", "Number", "21"), alarmInfo(sheet, 0).subList(0, 3));

		// Prev: the first page again.
		click(imageButton(sheet, "PREV"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(3, 22), false, true)), "first page again, not " + recordIds(sheet));

		// Update from the second page starts at the first page.
		click(imageButton(sheet, "NEXT"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(23, 27), true, false)), "second page, not " + recordIds(sheet));
		click(imageButton(sheet, "UPDATE"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(3, 22), false, true)), "updated first page, not " + recordIds(sheet));
	}

	@Test
	@Order(4)
	public void acknowledgeAndResetChangeTheControllersAlarms() throws Exception
	{
		AlarmSheet sheet = showList("alarms", range(3, 22));
		DnAlarmManager manager = DnAlarmManager.instance();

		// The acknowledge box of alarm 3: the controller has it acknowledged by the user logged
		// on (SUPV) when the list is fetched again.
		pressAcknowledgeBox(list(sheet).getListItem(0));
		click(imageButton(sheet, "UPDATE"), 5, 5);
		assertTrue(waitFor(() -> recordIds(sheet).equals(range(3, 22)) && acknowledged(manager, 3)),
			"alarm 3 acknowledged by the controller");
		assertEquals("SUPV", manager.getActiveAlarm(3).getUserName(5));

		// Reset on the second page, whose alarms are not acknowledged: the list starts again at
		// the first page, numbered from 1.
		click(imageButton(sheet, "NEXT"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(23, 27), true, false)), "second page, not " + recordIds(sheet));
		click(imageButton(sheet, "RESET"), 5, 5);
		assertTrue(waitFor(() -> page(sheet, range(3, 22), false, true)), "first page after reset, not " + recordIds(sheet));
		assertEquals("1", alarmInfo(sheet, 0).get(2));

		// Reset sends the listed alarms; the controller resets the acknowledged ones (3, 4, 6, 9,
		// 16), which leave the active list, and keeps the others: 20 are left, one page.
		click(imageButton(sheet, "RESET"), 5, 5);
		List<Long> left = ids(5, 7, 8, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27);
		assertTrue(waitFor(() -> page(sheet, left, false, false)),
			"the reset alarms left the active list: " + recordIds(sheet));

		// They are cleared alarms now, after the others by their alarm times, reset by SUPV.
		showList("clearedalarms", ids(1, 2, 28, 29, 30, 31, 3, 4, 6, 9, 16));
		DnAlarmRecord reset = manager.getClearedAlarm(3);
		assertTrue(reset.isAlarmAcknowledged());
		assertEquals("SUPV", reset.getUserName(6));
	}
}
