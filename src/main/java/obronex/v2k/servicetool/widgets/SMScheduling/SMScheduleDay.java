package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDay;

/**
 * One switching period of a day in an SMSchedule. The day is given by its controller number,
 * iday (0 = Monday .. 6 = Sunday, 7 = Holiday), and the period by iperiod; day holds the
 * day's English name, the name the schedule draws (translated) and reports in its click events.
 */
public class SMScheduleDay extends ScheduleDay {
	/** Day names by controller day number. Literals, so they are the same instances as the
	 *  day name constants of the schedule wrapper. */
	private static final String[] DAY_NAMES = {
		"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "Holiday"
	};

	public int iday; // controller day number
	public int iperiod; // period within the day

	SMScheduleDay(int siday, int siperiod, int sstart, int send) {
		super((siday >= 0 && siday < DAY_NAMES.length) ? DAY_NAMES[siday] : "", sstart, send);
		iday = siday;
		iperiod = siperiod;
	}
}
