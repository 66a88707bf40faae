package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden effekt, dvs W og hp.
 */
public class ConverterPower implements Converter {

	/** Omregningsfaktoren */
	private static final double USconst  = 746.043; 
	/**
	 * Shared instance, created lazily by instance().
	 */
	private static ConverterPower m_instance = null;
	

	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterPower() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterPower */
	
	public static ConverterPower instance() { 
		if (m_instance == null) m_instance = new ConverterPower(); 
		
		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			// Units 0 and 2 keep the internal value in W.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI){
				return u; 
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// W divided by W-per-hp: 746.043 W gives 1 hp, and 1000 W gives about 1.3404 hp.
				return u / USconst; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// The exception is printed and swallowed, and callers receive 0.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
				return u;
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				// Inverse of encode: 1 hp times 746.043 gives 746.043 W.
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
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI) {
				return "W";
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				return "hp";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Test driver. It changes the static UnitConverter.unit shared by all converters.
	 */
	public static void main(String[] args) {


		//system encode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		double result = UnitConverter.encode(13,10);
			System.out.print( "result encode SI to DSI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.encode(13,10);
			System.out.print( "result encode SI to US = " + result);
			System.out.print("\n");

		// system decode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		result = UnitConverter.decode(13,10);
			System.out.print( "result decode DSI to SI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.decode(13,10);
			System.out.print( "result decode US to SI = " + result);
			System.out.print("\n");


	}


}
