package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by setValue of a data object when the value is above its maximum.
 */
public class ValueAboveMaxException extends Exception {

	public ValueAboveMaxException(String msg) {
		super(msg);
	}
}
