/*
 * Converts absolute temperatures by passing the value through unchanged for DSI and multiplying by
 * 1.8 for US, with getUnit labelling the result Kelvin or Rankine. Every method reads the shared
 * UnitConverter.unit at call time, so a number and its label agree only when both are read under
 * the same setting. A unit that matches no branch is printed and yields 0.0 or an empty label
 * rather than an exception reaching the caller.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterThermodynamicTemp implements Converter {

	// US for temperature difference:
	// 1 Kelvin = 1.8 Degrees Fahrenheit
	private static final double USconst = 1.8;
	
	/**
	 * Created by the first instance() call and reused by every later call.
	 */
	private static ConverterThermodynamicTemp m_instance = null;
	
	/**
	 * Constructor
	 */
	protected ConverterThermodynamicTemp() {
	}
	
	/**
	 * Reference to singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static ConverterThermodynamicTemp instance() {
		if (m_instance == null) {
			m_instance = new ConverterThermodynamicTemp();

		}
		return m_instance;
	}

	/**
	 * Encode Method
	 */
	public double encode(double value) {
		// US scales by 1.8, so 10 encodes to 18. SI has no branch here and, like any other
		// unmatched value, ends in the catch with 0.0, even though getUnit accepts SI.
		try {
			// unit: 1 = US, 2 = DSI; other units are rejected
			if (UnitConverter.unit == ConverterDefinitions.DSI)
				return value;
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return (value * USconst);
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			return 0.0;
		}
	}
	
	/**
	 * Decode Method
	 */
	public double decode(double value) {
		try {
			// Division undoes encode's factor: 18 / 1.8 gives back 10. SI is again not handled and
			// yields 0.0.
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
	 * @return Kelvin or Rankine
	 */
	public String getUnit() {
		try {
			// The non-short-circuit | evaluates both comparisons but gives the same result as ||,
			// so SI and DSI share the Kelvin label.
			if (UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI)
				return "K";
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return "\u00b0R";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			return "";
		}
	}
	
public static void main(String argv[]){
		
		// The shared unit is switched before each call because every conversion reads it when it
		// runs, not when the instance is made.
		UnitConverter.unit=ConverterDefinitions.US;
		double encode=UnitConverter.encode(6,10);
		System.out.print("result encode SI to DSI = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		encode=UnitConverter.encode(6,10);
		System.out.print("result encode SI to US = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		double decode=UnitConverter.decode(6,10);
		System.out.print("result decode DSI to SI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		decode=UnitConverter.decode(6,10);
		System.out.print("result decode US to SI = "+decode);
		System.out.print("\n");
		
	}
}
