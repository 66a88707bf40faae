package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;

/**
 * A click on a day of an SMSchedule; carries the day's name as the schedule holds it (the same
 * String instance, which callers may compare by reference), as the Schedule's day event it
 * extends.
 */
public class SMScheduleDayEventObject extends ScheduleDayEventObject {

	public SMScheduleDayEventObject(Object source, String day) {
		super(source, day);
	}
}
