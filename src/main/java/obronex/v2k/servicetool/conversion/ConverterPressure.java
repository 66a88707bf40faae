package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden tryk, dvs Pa, bar og psi.
 */
public class ConverterPressure implements Converter {

	/** Omregningsfaktoren */
	private static final double USconst  = 6894.757; 
	/**
	 * Pa per bar. The internal value is in bar, since unit 2 returns it unchanged and labels it
	 * Bar.
	 */
	private static final double DSIconst  = 100000; 
	/**
	 * Shared instance, created lazily by instance().
	 */
	private static ConverterPressure m_instance = null;
	

	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterPressure() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterPressure */
	
	public static ConverterPressure instance() { 
		if (m_instance == null) m_instance = new ConverterPressure(); 
		
		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		
		try {
			// Unlike the other converters here, pressure converts all three units, 0 to 2.
			if (UnitConverter.unit == ConverterDefinitions.DSI){
				return u; 
			} else if (UnitConverter.unit == ConverterDefinitions.SI){
				// bar to Pa: 1 bar gives 100000 Pa.
				return u * DSIconst; 
			} else if (UnitConverter.unit == ConverterDefinitions.US){
				// Goes through Pa first, then divides by Pa-per-psi: 1 bar gives 100000 /
				// 6894.757, about 14.504 psi.
				return (u * DSIconst) / USconst; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Any other unit is printed and returns 0.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return u; 
			} else if (UnitConverter.unit == ConverterDefinitions.SI){
				// Pa back to bar: 100000 Pa gives 1.
				return u / DSIconst; 
			} else if (UnitConverter.unit == ConverterDefinitions.US){
				// Inverse of the psi branch: 14.504 psi / 100000 * 6894.757 gives about 1.0 bar.
				return (u / DSIconst) * USconst ; 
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
			if (UnitConverter.unit == ConverterDefinitions.SI) {
				return "Pa";
			} else if (UnitConverter.unit == ConverterDefinitions.DSI) {
				return "Bar";
			} else if (UnitConverter.unit == ConverterDefinitions.US) {
				return "psi";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Test driver covering all three units in both directions. Each step sets the static
	 * UnitConverter.unit first.
	 */
	public static void main(String[] args) {
		
		// Her simulerer vi hvad der sker ved system ENCODE
		// dvs hvis brugeren har bedt om visning i DSI...
		
		System.out.print("THIS UNIT IS CONVERTING FROM Acme Unit (DSI) TO SI or US units!\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
			double result = UnitConverter.encode(11,10);
				System.out.print( "result encode DSI to DSI = " + result);
				System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.SI; //den skal sættes ved przensionen
			result = UnitConverter.encode(11,10);
				System.out.print( "result encode DSI to SI = " + result);
				System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
			result = UnitConverter.encode(11,10);
				System.out.print( "result encode DSI to US = " + result);
				System.out.print("\n");
		// system decode kode hvis brugeren har valgt SI eller US

				System.out.print("THIS UNIT IS CONVERTING FROM SI or US units to Acme Unit (DSI)!\n");
			UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
				result = UnitConverter.decode(11,10);
					System.out.print( "result decode DSI to DSI = " + result);
					System.out.print("\n");
			UnitConverter.unit = ConverterDefinitions.SI; //den skal sættes ved przensionen
				result = UnitConverter.decode(11,10);
					System.out.print( "result decode SI to DSI = " + result);
					System.out.print("\n");
			UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
				result = UnitConverter.decode(11,10);
					System.out.print( "result decode US to DSI = " + result);
					System.out.print("\n");


	}

}
