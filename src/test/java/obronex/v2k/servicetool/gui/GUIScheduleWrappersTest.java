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
import static org.junit.jupiter.api.Assertions.fail;

import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleCopyDialog;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDialog;
import obronex.v2k.servicetool.widgets.Scheduling.RelativeSchedule;
import obronex.v2k.servicetool.widgets.Scheduling.RelativeScheduleDialog;
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The week schedules of the stand-in's view file, opened from the program's start as the menu
 * opens them: "schedule" (Schedule, component Schedule = cid 4: start and end of each day in
 * minutes, vid 2d+1 and 2d+2 for day d from Monday), "relschedule" (RelativeSchedule, cid 5: vid 1
 * the mode, then per day start, end, reference start, reference end from vid 2) and "smschedule"
 * (SMSchedule, cid 6: 3 periods a day, start and end, day by day from vid 1). A press on the
 * widget's first day box (Monday) opens the wrapper's dialog; what it writes is read back from the
 * controller.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIScheduleWrappersTest
{
	private static final String[] DAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "Holiday" };

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	private static String address(int cid, int vid)
	{
		return "ak2.0." + cid + "." + vid + ".value.RD-WD";
	}

	private static int controllerMinutes(int cid, int vid) throws Exception
	{
		return Integer.parseInt(controllerValue(address(cid, vid)));
	}

	/** The time of day the dialogs' time fields hold. */
	private static long time(int minutes)
	{
		return TimeFormatter.instance().createDateTimeFromMinutesInDay(minutes);
	}

	private static int minutes(long time)
	{
		return TimeFormatter.instance().getMinutesInDay(time);
	}

	private static boolean is(int expected, Callable<Integer> value)
	{
		try
		{
			return value.call().intValue() == expected;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Presses down the widget's day-name column from the top until a press opens a dialog: the
	 * first day box, Monday's. Returns the user's thread, waiting in the dialog. The widgets place
	 * their day boxes 3 pixels in from their own left edge, hence the x.
	 */
	private static Thread pressFirstDay(Component widget) throws Exception
	{
		EventQueue.invokeAndWait(() -> widget.paint(widget.getGraphics()));
		int x = 6;
		for (int y = 0; y < widget.getHeight(); y++)
		{
			int py = y;
			Thread user = act(() -> StandInApplication.press(widget, x, py));
			user.join(1000);
			if (user.isAlive())
				return user;
		}
		fail("no day box in the widget");
		return null;
	}

	@Test
	public void scheduleDayChangedAndReadBack() throws Exception
	{
		Container window = show("schedule");
		Schedule schedule = find(window, Schedule.class);
		// The week as the controller has it.
		for (int d = 0; d < DAYS.length; d++)
		{
			String day = DAYS[d];
			int start = controllerMinutes(4, 2 * d + 1);
			int end = controllerMinutes(4, 2 * d + 2);
			assertTrue(waitFor(() -> is(start, () -> schedule.getStart(day)) && is(end, () -> schedule.getEnd(day))), day);
		}

		Thread user = pressFirstDay(schedule);
		ScheduleDialog monday = showing(ScheduleDialog.class);
		assertEquals(schedule.getStart("Monday"), minutes(monday.getStart()));
		assertEquals(schedule.getEnd("Monday"), minutes(monday.getEnd()));
		monday.setStart(time(6 * 60 + 30));
		monday.setEnd(time(17 * 60 + 30));
		press(monday, "OK");
		done(user);

		assertEquals("390 1050", controllerValue(address(4, 1)) + " " + controllerValue(address(4, 2)));
		// The schedule shows what was read back.
		assertTrue(waitFor(() -> is(390, () -> schedule.getStart("Monday")) && is(1050, () -> schedule.getEnd("Monday"))));
	}

	@Test
	public void relativeScheduleDayChangedAndReadBack() throws Exception
	{
		Container window = show("relschedule");
		RelativeSchedule schedule = find(window, RelativeSchedule.class);
		// While the window is shown, the wrapper's timer moves the time indicator on.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
			.anyMatch(t -> t instanceof GUIRelativeScheduleWrapper.ScheduleTimer && t.isAlive())), "time indicator timer");
		// The controller's mode is relative: the days hold offsets to their reference times.
		assertEquals("1", controllerValue(address(5, 1)));
		for (int d = 0; d < DAYS.length; d++)
		{
			String day = DAYS[d];
			int start = controllerMinutes(5, 2 + 4 * d);
			int end = controllerMinutes(5, 3 + 4 * d);
			assertTrue(waitFor(() -> is(start, () -> schedule.getStart(day)) && is(end, () -> schedule.getEnd(day))), day);
		}

		Thread user = pressFirstDay(schedule);
		RelativeScheduleDialog monday = showing(RelativeScheduleDialog.class);
		assertEquals(schedule.getStart("Monday"), monday.getStart());
		assertEquals(schedule.getEnd("Monday"), monday.getEnd());
		// On 45 minutes before the reference start, off 20 minutes after the reference end.
		monday.setStart(-45);
		monday.setEnd(20);
		press(monday, "OK");
		done(user);

		assertEquals("-45 20", controllerValue(address(5, 2)) + " " + controllerValue(address(5, 3)));
		assertTrue(waitFor(() -> is(-45, () -> schedule.getStart("Monday")) && is(20, () -> schedule.getEnd("Monday"))));
	}

	@Test
	public void smScheduleDayCopiedToOtherDays() throws Exception
	{
		Container window = show("smschedule");
		SMSchedule schedule = find(window, SMSchedule.class);
		assertEquals(3, schedule.getPeriods());
		for (int d = 0; d < DAYS.length; d++)
			for (int p = 0; p < 3; p++)
			{
				int day = d, period = p;
				int start = controllerMinutes(6, 6 * d + 2 * p + 1);
				int end = controllerMinutes(6, 6 * d + 2 * p + 2);
				assertTrue(waitFor(() -> is(start, () -> schedule.getStart(day, period)) && is(end, () -> schedule.getEnd(day, period))),
					DAYS[d] + " period " + (p + 1));
			}

		// Monday gets a third period, 20:00-22:00, and is copied to Tuesday and Wednesday.
		Thread user = pressFirstDay(schedule);
		SMScheduleDialog monday = showing(SMScheduleDialog.class);
		assertEquals(schedule.getStart(0, 0), minutes(monday.getStart(0)));
		monday.setStart(2, time(20 * 60));
		monday.setEnd(2, time(22 * 60));
		Thread copying = act(() -> press(monday, "COPY"));
		SMScheduleCopyDialog copy = showing(SMScheduleCopyDialog.class);
		for (DnCheckBox day : findAll(copy, DnCheckBox.class))
			if (day.getText().equals("Tuesday") || day.getText().equals("Wednesday"))
				StandInApplication.press(day, 2, 2);
		press(copy, "OK");
		done(copying);
		done(user);

		int thursday = controllerMinutes(6, 6 * 3 + 5);
		for (int d = 0; d < 3; d++)
		{
			assertEquals("1200 1320", controllerValue(address(6, 6 * d + 5)) + " " + controllerValue(address(6, 6 * d + 6)), DAYS[d]);
			int day = d;
			assertTrue(waitFor(() -> is(1200, () -> schedule.getStart(day, 2)) && is(1320, () -> schedule.getEnd(day, 2))), DAYS[d]);
		}
		// A day not ticked keeps its period.
		assertEquals(thursday, schedule.getStart(3, 2));
	}

	@Test
	public void periodEndingBeforeItsStartIsRefused() throws Exception
	{
		// SMSchedule: the dialog does not close, it says why; cancelled, nothing is written.
		Container window = show("smschedule");
		SMSchedule sm = find(window, SMSchedule.class);
		String before = controllerValue(address(6, 1)) + " " + controllerValue(address(6, 2));
		assertTrue(waitFor(() -> is(Integer.parseInt(before.split(" ")[1]), () -> sm.getEnd(0, 0))));
		Thread user = pressFirstDay(sm);
		SMScheduleDialog monday = showing(SMScheduleDialog.class);
		monday.setStart(0, time(9 * 60));
		monday.setEnd(0, time(8 * 60));
		Thread ok = act(() -> press(monday, "OK"));
		ErrorDialog info = showing(ErrorDialog.class);
		assertEquals("The END Period 1 is lower then the current START period !", findAll(info, TextArea.class).get(0).getText());
		press(info, "OK");
		done(ok);
		assertTrue(monday.isShowing());
		press(monday, "CANCEL");
		done(user);
		assertEquals(before, controllerValue(address(6, 1)) + " " + controllerValue(address(6, 2)));

		// Closed by its window instead, nothing is written either.
		user = pressFirstDay(sm);
		SMScheduleDialog again = showing(SMScheduleDialog.class);
		again.setStart(0, time(9 * 60));
		again.setEnd(0, time(8 * 60));
		ok = act(() -> press(again, "OK"));
		press(showing(ErrorDialog.class), "OK");
		done(ok);
		EventQueue.invokeAndWait(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		done(user);
		assertEquals(before, controllerValue(address(6, 1)) + " " + controllerValue(address(6, 2)));

		// Schedule: the end is raised to the start.
		window = show("schedule");
		Schedule schedule = find(window, Schedule.class);
		assertTrue(waitFor(() -> is(controllerValueOrZero(address(4, 1)), () -> schedule.getStart("Monday"))));
		user = pressFirstDay(schedule);
		ScheduleDialog day = showing(ScheduleDialog.class);
		day.setStart(time(10 * 60));
		day.setEnd(time(9 * 60));
		press(day, "OK");
		done(user);
		assertEquals("600 600", controllerValue(address(4, 1)) + " " + controllerValue(address(4, 2)));
	}

	private static int controllerValueOrZero(String address)
	{
		try
		{
			return Integer.parseInt(controllerValue(address));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
