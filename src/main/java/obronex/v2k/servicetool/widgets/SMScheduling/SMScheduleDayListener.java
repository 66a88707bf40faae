package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventListener;

/**
 * Receives the day clicks of an SMSchedule.
 */
public interface SMScheduleDayListener extends EventListener {
	public void SMScheduleEvent(SMScheduleDayEventObject e);
}
