package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Calendar;

/**
 * Only Stringencode produces a value. encode and decode always return 0.0, and getUnit always
 * returns an empty string.
 */
public class ConverterTimeSince70 implements Converter {
	private static ConverterTimeSince70 m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterTimeSince70() {
	}

	/**
	 * Reference to singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static ConverterTimeSince70 instance() {
		if (m_instance == null) {
			m_instance = new ConverterTimeSince70();

		}
		return m_instance;
	}

	public double encode(double value) {
		return 0.0;
	}
	
	/**
	 * Formats a time given in seconds since 1970 as a controller date-time string.
	 * @param value seconds since 1970
	 * @return the formatted date and time
	 */
	public String Stringencode(double value) {

		long newvalue = 0;
		// The cast drops fractional seconds before scaling to milliseconds: 1.9 s becomes 1000 ms.
		newvalue = (long) value;
		newvalue = newvalue * 1000;
		Calendar c = Calendar.getInstance();
		// The formatter is given milliseconds, hence the multiplication by 1000 above.
		return TimeFormatter.instance().controllerUserspecificDateTimeFormat(newvalue, TimeFormatter.FORMAT_DATETIME);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see obronex.v2k.servicetool.conversion.Converter#decode(double)
	 */
	public double decode(double value) {
		return 0.0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see obronex.v2k.servicetool.conversion.Converter#getUnit()
	 */
	public String getUnit() {
		return "";
	}

}
