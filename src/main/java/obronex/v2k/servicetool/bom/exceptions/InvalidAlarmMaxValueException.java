package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by DnAlarmStatusRecord.getMaxValue when the alarm state carries no valid max value.
 */
public class InvalidAlarmMaxValueException extends Exception {

	public InvalidAlarmMaxValueException(String msg) {
		super(msg);
	}
}
