/*
 * Converts area values between a base value and the unit selected in the shared static
 * UnitConverter.unit, and reports the matching label. One shared object is handed out by
 * instance(). encode and decode handle DSI by passing the value through and US by dividing or
 * multiplying by the square-foot factor. Any other setting makes them print a ConverterException
 * and return 0. Because unit is read on every call, the result depends on whatever was set last.
 */
package obronex.v2k.servicetool.conversion;

public class ConverterArea implements Converter {
	/**
	 * Square metres in one square foot (0.3048 squared); encode(10) under US gives about 107.64,
	 * and decode(10) gives about 0.929.
	 */
	private static final double USconst = 0.09290304;

	private static ConverterArea m_instance = null;
	
	// Clients obtain the shared object through instance()
	protected ConverterArea(){}

	/**
	 * The object is created on the first call and the same one is returned afterwards.
	 */
	public static ConverterArea instance() {
		if (m_instance == null)
			m_instance = new ConverterArea();
		return m_instance;
		}
	
	public double encode(double value) {
		try{
			if(UnitConverter.unit==ConverterDefinitions.DSI)
				return value;
			else if(UnitConverter.unit==ConverterDefinitions.US)
				return value/USconst;
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}	
		// Reached only after the exception has been printed, so 0 also stands for an unsupported
		// unit.
		return 0;	
	}

	public double decode(double value) {
		try{
			if(UnitConverter.unit==ConverterDefinitions.DSI)
				return value;
			else if(UnitConverter.unit==ConverterDefinitions.US)
				return value*USconst;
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
			// The label accepts SI, although encode and decode do not.
			if(UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI)
				return "m\u00b2";
			else if(UnitConverter.unit==ConverterDefinitions.US)
				return "f\u00b2";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "+ UnitConverter.unit);
		}
		catch(ConverterException convEx){
			System.out.println(convEx);
		}
		return "";
		
	}
	
	public static void main(String[] args) {

		double a = 10;
		double b = 0;

		// Each call is preceded by setting the shared unit, because the converters read it at call
		// time.
		UnitConverter.unit = ConverterDefinitions.US;
		
		b = UnitConverter.encode(7, a);

		System.out.print("result encode SI to DSI = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.DSI;
		b = UnitConverter.encode(7, a);

		System.out.print("result encode SI to US = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.US;
		b = UnitConverter.decode(7, a);

		System.out.print("result decode DSI to SI = "+ b);
		System.out.print("\n");
		
		UnitConverter.unit = ConverterDefinitions.DSI;
		b = UnitConverter.decode(7, a);

		System.out.print("result decode US to SI = "+ b);
		System.out.print("\n");
		
	}
}
