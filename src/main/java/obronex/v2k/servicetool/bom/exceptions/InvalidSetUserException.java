package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by the DnUser setters when a value is out of range or not valid.
 */
public class InvalidSetUserException extends Exception {

	public InvalidSetUserException(String msg) {
		super(msg);
	}
}
