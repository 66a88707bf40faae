/*
 * Converts current values by a factor of 1000 and labels them "mA". encode divides by 1000 and
 * decode multiplies by 1000, but only when the shared UnitConverter.unit is DSI or US; any other
 * setting prints a ConverterException and returns 0. getUnit also accepts SI. One shared object
 * comes from instance(), and every call reads the unit anew.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterDHElectricCurrent implements Converter {

	/**
	 * Stays null until the first call to instance(), which then stores the object here.
	 */
	private static ConverterDHElectricCurrent m_instance = null;
	
	// Clients obtain the shared object through instance()
	protected ConverterDHElectricCurrent(){}

	public static ConverterDHElectricCurrent instance() {
		if (m_instance == null)
			m_instance = new ConverterDHElectricCurrent();
		return m_instance;
		}

	
	public double encode(double value) {
		try{
			// encode(1.0) gives 0.001 and encode(2.0) gives 0.002, with the same factor for both
			// units.
			if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US ) //US - DSI
						return value/1000.0;
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}	
		return 0;
	}

	public double decode(double value) {
		try{
			// decode(1.0) gives 1000.0, which undoes encode, so encode then decode returns the
			// starting value.
			if(UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US)
				return value*1000.0;
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}	
		// Reached only after an unsupported unit has been printed.
		return 0;
	}

	public String getUnit() {
		try{
			// The label does not change with the unit, but anything outside SI, DSI and US prints
			// an error and returns "".
			if(UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US)
				return "mA";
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
		double b = 0;
		
		UnitConverter.unit = ConverterDefinitions.US;
		
		 b = UnitConverter.encode(5, a);
		 
		 System.out.print("result encode SI to DSI = "+ b);
		 System.out.print("\n");
		 
		UnitConverter.unit = ConverterDefinitions.DSI;
		 
		 // a changes between steps, so later calls convert 2.0 and then 1.0, not the first value.
		 a = 2.0;
		 b = UnitConverter.encode(5, a);
		 
		 System.out.print("result encode SI to US = "+ b);
		 System.out.print("\n");
		 
		UnitConverter.unit = ConverterDefinitions.US;
		 b = UnitConverter.decode(5, a);
		 
		 System.out.print("result decode DSI to SI = "+ b);
		 System.out.print("\n");
		 
		UnitConverter.unit = ConverterDefinitions.DSI;

		 a = 1.0;
		 b = UnitConverter.decode(5, a);
		 
		 System.out.print("result decode US to SI = "+ b);
		 System.out.print("\n");
		
	}
}
