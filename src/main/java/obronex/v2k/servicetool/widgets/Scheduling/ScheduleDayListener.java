package obronex.v2k.servicetool.widgets.Scheduling;

import java.util.EventListener;

/**
 * Receives the day clicks of a Schedule or RelativeSchedule.
 */
public interface ScheduleDayListener extends EventListener {
	public void scheduleEvent(ScheduleDayEventObject e);
}
