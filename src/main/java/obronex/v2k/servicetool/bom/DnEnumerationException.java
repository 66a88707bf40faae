package obronex.v2k.servicetool.bom;

/**
 * Thrown by DnEnumerations when an enumeration, key or value does not exist.
 */
public class DnEnumerationException extends Exception {

	public DnEnumerationException(String msg) {
		super(msg);
	}
}
