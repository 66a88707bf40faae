package obronex.v2k.servicetool.conversion;

/**
 * 
 * Convert Obronex Temperature into other measurement types. Default Obronex unit is Celsius. Otherwise De / Encode method.  
 */

public class ConverterTempDifference implements Converter {
	
	// US for temperature difference:
	// 1 Kelvin = 1.8 Degrees Fahrenheit
	private static final double USconst = 1.8;
	
	/**
	 * Created on the first call to instance(); every caller then shares this one object.
	 */
	private static ConverterTempDifference m_instance = null;
	
	/**
	 * Constructor
	 */
	protected ConverterTempDifference() {
	}
	
	/**
	 * Reference to singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static ConverterTempDifference instance() {
		if (m_instance == null) {
			m_instance = new ConverterTempDifference();

		}
		return m_instance;
	}
	
	/**
	 * Encode Method - Encode in Kelvin or Fahrenheit difference, depending on user choice
	 */
	public double encode(double value) {
		// A difference has no zero offset, so only the 1.8 scale applies: a 10 K difference
		// encodes to 18 °F.
		try {
			// unit: 1 = US, 2 = DSI; other units are rejected
			if (UnitConverter.unit == ConverterDefinitions.DSI)
				return value;
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return (value * USconst);
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			// Unit 0 and any other value end here: the message is printed and 0.0 is returned.
			System.out.println(e);
			return 0.0;
		}
	}
	
	/**
	 * Decode in Centigrade or Fahrenheit difference, depending on user choice
	 */
	public double decode(double value) {
		// Inverse of encode: an 18 °F difference decodes to 10 K.
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI)
				return value;
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return (value / USconst);
			else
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
			// Unit 0 is answered with "K" here, while encode and decode reject it. A single |
			// evaluates both comparisons but gives the same result as ||.
			if (UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI)
				return "K";
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return "\u00b0F";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			// An out-of-range unit yields an empty symbol.
			return "";
		}
	}
	
	public static void main(String argv[]){
		
		// The global unit is set before each call, because the result depends on it.
		UnitConverter.unit=ConverterDefinitions.US;
		double encode=UnitConverter.encode(20,10);
		System.out.print("result encode SI to DSI = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		encode=UnitConverter.encode(20,10);
		System.out.print("result encode SI to US = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		double decode=UnitConverter.decode(20,10);
		System.out.print("result decode DSI to SI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		decode=UnitConverter.decode(20,10);
		System.out.print("result decode US to SI = "+decode);
		System.out.print("\n");
		
	}
	

}
