package obronex.v2k.servicetool.conversion;

/**
 * A value could not be converted, e.g. because the chosen unit system is out of range.
 */
public class ConverterException extends Exception {

	public ConverterException() {
		super();
	}

	public ConverterException(String msg) {
		super(msg);
	}
}
