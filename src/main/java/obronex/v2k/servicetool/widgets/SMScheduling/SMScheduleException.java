package obronex.v2k.servicetool.widgets.SMScheduling;

/**
 * Thrown by SMSchedule for a time out of range or a day that does not exist.
 */
public class SMScheduleException extends Exception {
	public SMScheduleException(String msg) {
		super(msg);
	}
}
