package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden kølekapacitet, dvs kW og Btu/h.
 */
public class ConverterRefrigerationCapacity implements Converter {

	/** Omregningsfaktoren */
	private static final double USconst  = 0.00029308323563892143; // BTU/h
	/**
	 * A factor of 1 for unit 2, so that branch returns the value unchanged in kW.
	 */
	private static final double DSIconst = 1;
	

	/**
	 * Shared instance, created lazily by instance().
	 */
	private static ConverterRefrigerationCapacity m_instance = null;
	
	
	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterRefrigerationCapacity() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterRefrigerationCapacity */
	
	public static ConverterRefrigerationCapacity instance() { 
		if (m_instance == null) m_instance = new ConverterRefrigerationCapacity();
		
		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI){
				return u / DSIconst;
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// kW divided by kW-per-Btu/h: 1 kW gives 1 / 0.000293083, about 3412.14 Btu/h.
				return u / USconst; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Unit 0 and other values only print the exception and return 0.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI){
				return u * DSIconst; 
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// Inverse of encode: 3412.14 Btu/h times 0.000293083 gives about 1.0 kW.
				return u * USconst; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return 0; 
		}
	}
	
	/** Method sender passende enhed for Brugerenheden */

	public String getUnit() {
		try {
			// Unit 0 gets the kW label here, although encode and decode reject it.
			if (UnitConverter.unit == ConverterDefinitions.SI) {
				return "kW";
			} else if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return "kW";
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				return "Btu/h";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Test driver. It sets the static UnitConverter.unit shared by every converter before each
	 * call.
	 */
	public static void main(String[] args) {
		
		//system encode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		double result = UnitConverter.encode(18,1);
			System.out.print( "result encode SI to DSI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.encode(18,1);
			System.out.print( "result encode SI to US = " + result);
			System.out.print("\n");

		// system decode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		result = UnitConverter.decode(18,1);
			System.out.print( "result decode DSI to SI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.decode(18,1);
			System.out.print( "result decode US to SI = " + result);
			System.out.print("\n");


	}

}
