package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown when a user name is asked of an alarm history element type that carries none.
 */
public class InvalidAlarmUserIdTypeException extends Exception {

	public InvalidAlarmUserIdTypeException(String msg) {
		super(msg);
	}
}
