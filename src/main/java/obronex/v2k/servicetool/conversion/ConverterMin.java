package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden minut.
 */
public class ConverterMin implements Converter {

	
	/**
	 * Shared instance, created lazily by instance() and returned unchanged on every later call.
	 */
	private static ConverterMin m_instance = null;
	

	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterMin() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterMin */
	
	public static ConverterMin instance() { 
		if (m_instance == null) m_instance = new ConverterMin(); 
		
		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			// Minutes are the same in both unit systems, so units 1 and 2 pass the value through.
			// Unit 0 falls to the exception branch.
			if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US ){
				return u; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Out-of-range units are printed and return 0, so a 0 result does not prove the input
			// was 0.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
				return u; 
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
			// The label is the same for all three units, including 0, which encode and decode
			// reject.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
				return "min.";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Sets the shared static unit before each call, so the order of the assignments decides each
	 * result.
	 */
	public static void main(String[] args) {

		
		//system encode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		double result = UnitConverter.encode(3,1);
			System.out.print( "result encode SI to DSI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.encode(3,1);
			System.out.print( "result encode SI to US = " + result);
			System.out.print("\n");

		// system decode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		result = UnitConverter.decode(3,1);
			System.out.print( "result decode DSI to SI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.decode(3,1);
			System.out.print( "result decode US to SI = " + result);
			System.out.print("\n");


	}


}
