package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden masse, dvs kg.
 */
public class ConverterMass implements Converter {

	/** Omregningsfaktoren */
	private static final double USconst  = 0.4535924; 
	/**
	 * Shared instance, created on the first call to instance() and reused after that.
	 */
	private static ConverterMass m_instance = null;

	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterMass() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterMass */
	
	public static ConverterMass instance() { 
		if (m_instance == null) m_instance = new ConverterMass(); 	
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			// Unit 2 passes kg through. Only units 1 and 2 convert, so unit 0 also falls to the
			// exception branch.
			if (UnitConverter.unit == ConverterDefinitions.DSI){
				return u; 
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// Divides kg by kg-per-lb: 1 kg gives 1 / 0.4535924, about 2.2046 lb.
				return u / USconst; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// The exception is only printed, so a 0 result can mean a zero input or an unsupported
			// unit.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return u;
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// Inverse of encode: 2.2046 lb times 0.4535924 gives about 1.0 kg.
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
			// Unit 0 is accepted here and labelled kg, although encode and decode reject it.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
				return "kg";
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				return "lb";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Test driver. It writes the static UnitConverter.unit, which every converter reads on each
	 * call.
	 */
	public static void main(String[] args) {


		//system encode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		double result = UnitConverter.encode(2,1);
			System.out.print( "result encode SI to DSI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.encode(2,1);
			System.out.print( "result encode SI to US = " + result);
			System.out.print("\n");

		// system decode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		result = UnitConverter.decode(2,1);
			System.out.print( "result decode DSI to SI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.decode(2,1);
			System.out.print( "result decode US to SI = " + result);
			System.out.print("\n");


	}

}
