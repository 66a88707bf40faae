package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by DnAlarmStatusRecord.getValue when the alarm state carries no valid value.
 */
public class InvalidAlarmValueException extends Exception {

	public InvalidAlarmValueException(String msg) {
		super(msg);
	}
}
