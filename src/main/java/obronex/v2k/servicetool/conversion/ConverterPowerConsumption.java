package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden strømforbrug, dvs kWh..
 */
public class ConverterPowerConsumption implements Converter {

	/**
	 * Shared instance, created on first use by instance() and reused afterwards.
	 */
	private static ConverterPowerConsumption m_instance = null;
	

	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterPowerConsumption() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterPowerConsumption */
	
	public static ConverterPowerConsumption instance() { 
		if (m_instance == null) m_instance = new ConverterPowerConsumption(); 
		
		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			// kWh is shown unchanged for units 0, 1 and 2. Any other value goes to the exception
			// branch.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US ){
				return u; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// The error is only printed, so a returned 0 may stand for an unsupported unit rather
			// than a zero reading.
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			// Mirrors encode, so a round trip returns the original value for units 0, 1 and 2.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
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
			// All three units share the kWh label, unit 0 included.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
				return "kWh";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	/**
	 * Test driver that writes the static UnitConverter.unit before each call.
	 */
	public static void main(String[] args) {


		//system encode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		double result = UnitConverter.encode(19,10);
			System.out.print( "result encode SI to DSI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.encode(19,10);
			System.out.print( "result encode SI to US = " + result);
			System.out.print("\n");

		// system decode kode
		UnitConverter.unit = ConverterDefinitions.US; //den skal sættes ved przensionen
		result = UnitConverter.decode(19,10);
			System.out.print( "result decode DSI to SI = " + result);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI; //den skal sættes ved przensionen
		result = UnitConverter.decode(19,10);
			System.out.print( "result decode US to SI = " + result);
			System.out.print("\n");


	}


}
