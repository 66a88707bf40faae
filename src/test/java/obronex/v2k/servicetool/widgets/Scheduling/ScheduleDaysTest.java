package obronex.v2k.servicetool.widgets.Scheduling;

import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obronex.v2k.servicetool.gui.GUIScheduleWrapper;
import obronex.v2k.servicetool.gui.GUISMScheduleWrapper;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleException;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

/**
 * The day periods of Schedule (ScheduleDay, by day name) and SMSchedule (SMScheduleDay, by
 * controller day and period number), filled as GUIScheduleWrapper and GUISMScheduleWrapper fill
 * them (addDay per day, then setStart/setEnd as the controller's values arrive) and read as their
 * scheduleEvent handlers read them: a press on a day's box reports the day's name, and that day's
 * start and end are looked up. Both widgets ask DnBomManager for the current user, so the stand-in
 * controller is started.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ScheduleDaysTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::start);

	/** Lays the widget out at 320 x 240 in an undisplayed frame and paints it once. */
	private static void paint(Component widget)
	{
		Frame frame = new Frame();
		frame.setLayout(null);
		frame.add(widget);
		widget.setBounds(0, 0, 320, 240);
		frame.addNotify();
		widget.paint(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** Presses down the day-name column and returns the day names reported, each once. */
	private static List<String> pressDayColumn(Component widget, List<String> reported)
	{
		for (int y = 0; y < 240; y++)
			press(widget, 5, y);
		List<String> days = new ArrayList<String>();
		for (String day : reported)
			if (days.isEmpty() || !days.get(days.size() - 1).equals(day))
				days.add(day);
		return days;
	}

	@Test
	public void scheduleKeepsOnePeriodPerNamedDay() throws Exception
	{
		String[] names = { GUIScheduleWrapper.MONDAY_STR, GUIScheduleWrapper.TUESDAY_STR, GUIScheduleWrapper.WEDNESDAY_STR,
			GUIScheduleWrapper.THURSDAY_STR, GUIScheduleWrapper.FRIDAY_STR, GUIScheduleWrapper.SATURDAY_STR,
			GUIScheduleWrapper.SUNDAY_STR, GUIScheduleWrapper.HOLIDAY_STR };
		Schedule schedule = new Schedule();
		for (int i = 0; i < names.length; i++)
		{
			schedule.addDay(names[i]);
			schedule.setStart(names[i], 60 * i);
			schedule.setEnd(names[i], 1440 - 30 * i);
		}
		// Out-of-range times and unknown or repeated days are refused and change nothing.
		assertThrows(ScheduleException.class, () -> schedule.setStart(GUIScheduleWrapper.MONDAY_STR, 1441));
		assertThrows(ScheduleException.class, () -> schedule.setEnd(GUIScheduleWrapper.MONDAY_STR, -1));
		assertThrows(ScheduleException.class, () -> schedule.setStart("Someday", 10));
		assertThrows(ScheduleException.class, () -> schedule.addDay(GUIScheduleWrapper.FRIDAY_STR));

		List<String> reported = new ArrayList<String>();
		schedule.addEventListener(e -> reported.add(e.getDayString()));
		paint(schedule);
		List<String> days = pressDayColumn(schedule, reported);

		assertEquals(List.of(names), days);
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(60 * i, schedule.getStart(days.get(i)), days.get(i));
			assertEquals(1440 - 30 * i, schedule.getEnd(days.get(i)), days.get(i));
		}
	}

	@Test
	public void smScheduleKeepsPeriodsPerControllerDay() throws Exception
	{
		SMSchedule schedule = new SMSchedule();
		schedule.handleperiods(2);
		// The controller numbers days 0 (Monday) .. 6 (Sunday), 7 is the holiday.
		for (int day = 0; day < 8; day++)
			for (int period = 0; period < 2; period++)
				schedule.addDay(day, period);
		for (int day = 0; day < 8; day++)
			for (int period = 0; period < 2; period++)
			{
				schedule.setStart(day, period, 100 * day + 10 * period);
				schedule.setEnd(day, period, 1000 + 50 * day + period);
			}
		assertThrows(SMScheduleException.class, () -> schedule.setStart(0, 2, 10));
		assertThrows(SMScheduleException.class, () -> schedule.setEnd(3, 1, 1441));
		assertEquals(310, schedule.getStart(3, 1));

		List<String> reported = new ArrayList<String>();
		schedule.addEventListener(e -> reported.add(e.getDayString()));
		paint(schedule);
		List<String> days = pressDayColumn(schedule, reported);

		// One box per day, named as the wrapper names the controller's days.
		assertEquals(List.of(GUISMScheduleWrapper.MONDAY_STR, GUISMScheduleWrapper.TUESDAY_STR, GUISMScheduleWrapper.WEDNESDAY_STR,
			GUISMScheduleWrapper.THURSDAY_STR, GUISMScheduleWrapper.FRIDAY_STR, GUISMScheduleWrapper.SATURDAY_STR,
			GUISMScheduleWrapper.SUNDAY_STR, GUISMScheduleWrapper.HOLIDAY_STR), days);
		// The wrapper tells the holiday apart by reference (it is edited in the holiday dialog).
		assertSame(GUISMScheduleWrapper.HOLIDAY_STR, days.get(7));
		for (int day = 0; day < 8; day++)
		{
			assertEquals(100 * day + 10, schedule.getStart(day, 1));
			assertEquals(1000 + 50 * day, schedule.getEnd(day, 0));
		}
	}
}
