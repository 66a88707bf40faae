package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.widgets.Alarms.AlarmList;
import obronex.v2k.servicetool.widgets.Alarms.AlarmListItem;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.ScrollPane;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.helpers.AttributesImpl;

import pv.awt.PVImageButton;

/**
 * The alarm sheet as GUIGraphicsObject and GUIAlarmSheetWrapper join it: the sheet lists the
 * alarms it is given and reports item and button presses with the alarms' record ids.
 * <p>
 * Filling a row calls into the application singletons: AlarmListItem.setAlarmTime and
 * setClearedTime format through TimeFormatter.instance(), whose constructor (and
 * getUserSpecificDateTimeFormat) asks DnBomManager.instance().getCurrentUser(); the first
 * DnBomManager use connects to the controller. There is no way around it, so these tests run with
 * the stand-in controller, whose model has the active alarms 3 (not acknowledged) and 4
 * (acknowledged by SERV).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIAlarmSheetWrapperTest
{
	@TempDir
	static Path s_runDir;

	@BeforeAll
	static void start() throws Exception
	{
		StandInApplication.start(s_runDir);
	}

	@AfterAll
	static void stop()
	{
		StandInApplication.stop();
	}

	/** The AlarmList inside the sheet's scroll pane. */
	private static AlarmList list(AlarmSheet sheet)
	{
		return (AlarmList) ((ScrollPane) sheet.getComponent(0)).getComponent(0);
	}

	private static List<Long> recordIds(AlarmSheet sheet) throws Exception
	{
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < list(sheet).getCount(); i++)
			ids.add(list(sheet).getListItem(i).getDataIndex());
		return ids;
	}

	private static PVImageButton button(Container c, String command)
	{
		for (Component part : c.getComponents())
		{
			if (part instanceof PVImageButton && command.equals(((PVImageButton) part).getActionCommand()))
				return (PVImageButton) part;
			if (part instanceof Container)
			{
				PVImageButton b = button((Container) part, command);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Paints the item once (that lays out its acknowledge box) and presses its acknowledge box. */
	private static void pressAcknowledgeBox(AlarmListItem item)
	{
		item.paint(new BufferedImage(240, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
		press(item, 30, 20);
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
		click(button(sheet, "RESET"), 5, 5);

		assertEquals(List.of("select [70007] 2", "ack [70007] 2", "reset [70001, 70004, 70007] 0"), recorder.events);

		// Removing goes by record id; clear empties the sheet.
		sheet.removeAlarm(70004);
		assertEquals(List.of(70001L, 70007L), recordIds(sheet));
		sheet.clear();
		assertEquals(0, list(sheet).getCount());
	}

	@Test
	public void wrapperListsAcknowledgesAndResetsTheControllersAlarms() throws Exception
	{
		// <object class="alarms"> as GUIParser builds it.
		GUIGraphicsObject delegator = new GUIGraphicsObject();
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "class", "class", "CDATA", "alarms");
		delegator.addAttributes(atts);
		assertTrue(delegator.buildObject(null));
		assertTrue(delegator.handleParameters());
		AlarmSheet sheet = (AlarmSheet) delegator.getComponent();

		// Refreshing asks the controller for its active alarms and lists them.
		delegator.refresh(true);
		assertTrue(waitFor(() -> list(sheet).getCount() == 2), "active alarms listed");
		assertEquals(List.of(3L, 4L), recordIds(sheet));

		// The acknowledge box of alarm 3 acknowledges it in the controller: the list fetched again
		// (Update, queued after the acknowledge) shows it acknowledged.
		pressAcknowledgeBox(list(sheet).getListItem(0));
		click(button(sheet, "UPDATE"), 5, 5);
		DnAlarmManager manager = DnAlarmManager.instance();
		assertTrue(waitFor(() -> list(sheet).getCount() == 2 && acknowledged(manager, 3)),
			"alarm 3 acknowledged by the controller");
		assertTrue(acknowledged(manager, 4));

		// Reset sends both listed alarms; the active list asked for right after it is empty.
		click(button(sheet, "RESET"), 5, 5);
		assertTrue(waitFor(() -> list(sheet).getCount() == 0 && manager.getActiveAlarms(0).size() == 0),
			"no active alarms after the reset");

		delegator.refresh(false);
		delegator.disposeObject();
	}

	private static boolean acknowledged(DnAlarmManager manager, long recordId)
	{
		DnAlarmRecord record = manager.getActiveAlarm(recordId);
		return record != null && record.getRecordId() == recordId && record.isAlarmAcknowledged();
	}
}
