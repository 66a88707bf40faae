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

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.widgets.Events.EventDialog;
import obronex.v2k.servicetool.widgets.Events.EventList;
import obronex.v2k.servicetool.widgets.Events.EventSheet;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The event log as the user works it: the program started against the stand-in controller and
 * the windows events / smevents of the stand-in's view file opened as their menu rows open them.
 * The stand-in's model (stubs/standin/model/events.csv) has 30 events; the controller gives them
 * newest first, one page being 20. The tests run in their order: the second adds an event.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GUIEventSheetWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	/** The EventList inside the sheet's scroll pane. */
	private static EventList list(EventSheet sheet)
	{
		return (EventList) ((ScrollPane) sheet.getComponent(0)).getComponent(0);
	}

	/** The sheet's list and its row of buttons lie inside the sheet, the list above the buttons. */
	private static boolean laidOut(EventSheet sheet)
	{
		Rectangle inside = new Rectangle(0, 0, sheet.getWidth(), sheet.getHeight());
		Rectangle list = sheet.getComponent(0).getBounds();
		Rectangle buttons = sheet.getComponent(1).getBounds();
		return list.height > 0 && buttons.height > 0 && inside.contains(list) && inside.contains(buttons)
			&& list.y + list.height <= buttons.y;
	}

	/** The description of the event in that place of the list the program holds. */
	private static String description(int place)
	{
		DnEventRecord e = DnEventManager.instance().getActiveEvent(place);
		return e == null ? null : e.getEventDescription();
	}

	/** Selects the row as the user does; returns what the "Event Info" dialog shows and closes it. */
	private static List<String> eventInfo(EventSheet sheet, int row) throws Exception
	{
		Component item = list(sheet).getListItem(row);
		Thread user = act(() -> press(item, 150, 5));
		EventDialog info = showing(EventDialog.class);
		assertEquals("Event Info", info.getTitle());
		List<String> shown = texts(info);
		closeWithCloseBox(info, user);
		return shown;
	}

	@Test
	@Order(1)
	public void eventLogPagesThroughTheControllersEvents() throws Exception
	{
		// The first page: the 20 newest, the newest (10:30 local summer time, by SERV) first.
		EventSheet sheet = find(show("events"), EventSheet.class);
		assertTrue(waitFor(() -> list(sheet).getCount() == 20 && imageButton(sheet, "NEXT").isEnabled()
			&& !imageButton(sheet, "PREV").isEnabled()), "first page");
		assertEquals(List.of("Event number", "1", "User id", "SERV", "Time stamp", "12/06/25 09:30",
			"Event parameters", "1.2", "Event description", "Control.Setpoint changed to 2"), eventInfo(sheet, 0));

		// Next: the 10 oldest, numbered on from 21; no further page.
		click(imageButton(sheet, "NEXT"), 5, 5);
		assertTrue(waitFor(() -> list(sheet).getCount() == 10 && imageButton(sheet, "PREV").isEnabled()
			&& !imageButton(sheet, "NEXT").isEnabled()), "second page");
		assertEquals(List.of("Event number", "21", "User id", "SERV", "Time stamp", "05/06/25 11:20",
			"Event parameters", "29", "Event description", "Alarm acknowledged: Compressor fault"), eventInfo(sheet, 0));

		// Prev: the first page again.
		click(imageButton(sheet, "PREV"), 5, 5);
		assertTrue(waitFor(() -> list(sheet).getCount() == 20 && "Control.Setpoint changed to 2".equals(description(0))
			&& !imageButton(sheet, "PREV").isEnabled() && imageButton(sheet, "NEXT").isEnabled()), "first page again");
	}

	@Test
	@Order(2)
	public void valueChangedThroughTheToolIsTheNewestEvent() throws Exception
	{
		// In the main window, the setpoint written as its input field writes it, by SUPV (logged on).
		show("main");
		DnDataObjectDecorator setpoint = (DnDataObjectDecorator) DnBomManager.instance().create("ak2.0.1.2.value.RD-WD");
		setpoint.getValue();
		assertTrue(waitFor(() -> setpoint.getDataObject() != null), "setpoint read");
		setpoint.setValue("3");

		// Opening the event log again fetches it again: the change is the newest event; the list
		// and its buttons are laid out anew.
		EventSheet sheet = find(show("events"), EventSheet.class);
		assertTrue(waitFor(() -> list(sheet).getCount() == 20 && "Control.Setpoint changed to 3.0".equals(description(0))),
			"the change is listed first, not " + description(0));
		assertTrue(waitFor(() -> laidOut(sheet)), "list and buttons inside the sheet, one above the other");
		List<String> info = eventInfo(sheet, 0);
		assertEquals(List.of("Event number", "1", "User id", "SUPV"), info.subList(0, 4));
		assertTrue(info.get(5).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"), info.get(5));
		assertEquals(List.of("1.2", "Event description", "Control.Setpoint changed to 3.0"), info.subList(7, 10));

		// The network's event log names the controller of each event.
		EventSheet network = find(show("smevents"), EventSheet.class);
		assertTrue(waitFor(() -> list(network).getCount() == 20 && "Control.Setpoint changed to 3.0".equals(description(0))),
			"the network's event log");
		assertEquals(List.of("01:001 Cold room 1", "Event number", "1"), eventInfo(network, 0).subList(0, 3));
		// Event 25 comes from the controller Display case 1, whose device information names it.
		assertEquals("Case.Setpoint changed to 2", description(6));
		assertTrue(eventInfo(network, 6).get(0).endsWith(" Display case 1"));
	}
}
