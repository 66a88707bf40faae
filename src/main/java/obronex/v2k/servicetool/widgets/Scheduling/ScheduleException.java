package obronex.v2k.servicetool.widgets.Scheduling;

/**
 * Thrown by Schedule and RelativeSchedule for a time out of range or a day that already exists
 * or does not exist.
 */
public class ScheduleException extends Exception {
	public ScheduleException(String msg) {
		super(msg);
	}
}
