package obronex.v2k.servicetool.bom.exceptions;

/**
 * Thrown by setValue of a data object when the value is below its minimum.
 */
public class ValueBelowMinException extends Exception {

	public ValueBelowMinException(String msg) {
		super(msg);
	}
}
