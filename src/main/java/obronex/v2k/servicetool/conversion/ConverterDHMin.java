/*
 * Handles minute values without scaling. encode and decode pass the value through when the shared
 * UnitConverter.unit is DSI or US, and otherwise print a ConverterException and return 0. getUnit
 * reports "min." for SI, DSI and US, and "" for any other setting. Callers reach the one shared
 * object through instance().
 */
package obronex.v2k.servicetool.conversion;

public class ConverterDHMin implements Converter {

	/**
	 * Stays null until instance() is first called, then holds the shared object.
	 */
	private static ConverterDHMin m_instance = null;
	
	// Clients obtain the shared object through instance()
	protected ConverterDHMin(){}

	public static ConverterDHMin instance() {
		if (m_instance == null)
			m_instance = new ConverterDHMin();
		return m_instance;
		}

	public double encode(double value) {
		try{
			// The identity conversion applies to both DSI and US; any other unit falls through to
			// the exception.
			if(UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)
				return value;
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}	
		// Reached after the exception is printed, so 0 doubles as the failure result.
		return 0;	
	}

	public double decode(double value) {
		try{
			if(UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)
				return value;
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}	
		return 0;	
	}

	public String getUnit() {
		try{
			// The label check admits SI, which encode and decode refuse.
			if(UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US)
				return "min.";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}
		return "";
		
	}

	public static void main(String[] args) {

		double a = 1.0;
		double b = 0.0;

		// The shared unit is set before each call, since each conversion reads it at call time.
		UnitConverter.unit = ConverterDefinitions.US;
		
		b = UnitConverter.encode(3, a);

		System.out.print("result encode SI to DSI = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.DSI;
		b = UnitConverter.encode(3, a);

		System.out.print("result encode SI to US = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.US;
		b = UnitConverter.decode(3, a);

		System.out.print("result decode DSI to SI = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.DSI;
		b = UnitConverter.decode(3, a);

		System.out.print("result decode US to SI = "+ b);
		System.out.print("\n");
		
	}
}
