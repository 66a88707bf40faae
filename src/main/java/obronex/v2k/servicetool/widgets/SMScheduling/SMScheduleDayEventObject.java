package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventObject;

/**
 * A click on a day of an SMSchedule; carries the day's name as the schedule holds it (the same
 * String instance, which callers may compare by reference).
 */
public class SMScheduleDayEventObject extends EventObject {
	private String m_day;

	public SMScheduleDayEventObject(Object source, String day) {
		super(source);
		m_day = day;
	}

	public String getDayString() {
		return m_day;
	}
}
