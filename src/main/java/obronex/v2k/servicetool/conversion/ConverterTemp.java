/*
 * Converts temperatures between a base scale and Kelvin or Fahrenheit. The base value is passed
 * through unchanged for DSI. The target scale is taken from the shared static field
 * UnitConverter.unit at each call. encode maps base to target, decode reverses it, and getUnit
 * gives the matching label, so all three must be read under the same unit setting. An unmatched
 * unit is printed and turned into 0.0 or a text marker instead of an exception. One lazily created
 * instance is handed out by instance().
 */
package obronex.v2k.servicetool.conversion;

/**
 * Convert Obronex Temperature into other measurement types. Default Obronex unit is Celsius. Otherwise De / Encode method.
 */
public class ConverterTemp implements Converter {

	/**
	 * Created by the first instance() call and reused by every later call.
	 */
	private static ConverterTemp m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterTemp() {
	}

	/**
	 * Reference to singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static ConverterTemp instance() {
		if (m_instance == null) {
			m_instance = new ConverterTemp();

		}
		return m_instance;
	}

	/**
	 * Encode in Kelvin or Fahrenheit, depending on user choice
	 */
	public double encode(double value) {
		try {
			// unit: 0 = SI, 1 = US, 2 = DSI
			if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return value;
			} else if (UnitConverter.unit == ConverterDefinitions.SI) {
				// Kelvin is the base value shifted by 273.15, e.g. 21 becomes 294.15.
				return value + 273.15;
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// Fahrenheit scales by 1.8 and then adds 32, e.g. 21 gives 37.8 + 32 = 69.8.
				return (value * 1.8) + 32;
			} else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			// The exception is thrown and caught in the same method, so callers only see the
			// printed message and a 0.0 result.
			System.out.println(e);
			return 0.0;
		}
	}

	/**
	 * Decode in Celsius
	 */
	public double decode(double value) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.SI) {
				// Inverse of the SI branch of encode: 294.15 returns to 21.
				return value - 273.15;
			} else if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// The offset is removed before dividing, the reverse of encode's order: 69.8 - 32
				// = 37.8, and 37.8 / 1.8 = 21.
				return (value - 32) / 1.8;
			} else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			return 0.0;
		}
	}

	/**
	 * @return depending on user choice
	 */
	public String getUnit() {
		try {
			if (UnitConverter.unit == ConverterDefinitions.SI)
				return "K";
			else if (UnitConverter.unit == ConverterDefinitions.DSI)
				return "\u00b0C";
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return "\u00b0F";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) { 
			System.out.println(e);
			// Returned as the label when the unit matches none of the three constants.
			return "Unit Error";
		}
	}

	//used for testing the unitconverter
	public static void main(String argv[]) {
		
		System.out.print("THIS UNIT IS CONVERTING FROM Obronex Unit (DSI) TO SI or US units!\n");
		// Each conversion reads the shared unit when it is called, so the unit is set again before
		// every call.
		UnitConverter.unit=ConverterDefinitions.DSI;
		double decode=UnitConverter.encode(21, 0);
		System.out.print("result DSI to DSI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.SI;
		decode=UnitConverter.encode(21,0);
		System.out.print("result DSI to SI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		decode=UnitConverter.encode(21,273.15);
		System.out.print("result DSI to US = "+decode);
		
		System.out.print("\n");
		System.out.print("THIS UNIT IS CONVERTING FROM SI or US units to Obronex Unit (DSI)!\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		decode=UnitConverter.decode(21,273.15);
		System.out.print("result DSI to DSI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.SI;
		decode=UnitConverter.decode(21,273.15);
		System.out.print("result SI to DSI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		decode=UnitConverter.decode(21,32);
		System.out.print("result US to DSI = "+decode);
		System.out.print("\n");
		
	}
}
