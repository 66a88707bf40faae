package obronex.v2k.servicetool.widgets.Scheduling;

import java.util.EventObject;

/**
 * A click on a day of a Schedule or RelativeSchedule; carries the day's name.
 */
public class ScheduleDayEventObject extends EventObject {
	private String m_day;

	public ScheduleDayEventObject(Object source, String day) {
		super(source);
		m_day = day;
	}

	public String getDayString() {
		return m_day;
	}
}
