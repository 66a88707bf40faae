package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by DnAlarmStatusRecord.getMinValue when the alarm state carries no valid min value.
 */
public class InvalidAlarmMinValueException extends Exception {

	public InvalidAlarmMinValueException(String msg) {
		super(msg);
	}
}
