package obronex.v2k.servicetool.conversion;

/**
 *
 * Klasse til konvertering til målingsenheden Procent...
 */
public class ConverterPercent implements Converter {

	
	/**
	 * Shared instance, created lazily and reused.
	 */
	private static ConverterPercent m_instance = null;
	
	/** 
	 * Basisknstruktøren. Er der kun så definere at det må ske via 
	 * method'en instance() jævnfør pattern Singleton 
	 */
	
	protected  ConverterPercent() {}
	
	/** returnerer en reference til den fælles instans af klassen ConverterPercent */
	
	public static ConverterPercent instance() { 
		if (m_instance == null) m_instance = new ConverterPercent(); 

		
		return m_instance; 
	}

	/** Method omregner intern værdi (DSI) til værdi i brugerenheden */

	public double encode (double u) {
		try {
			// Percent does not depend on the unit. Units 1 and 2 return the input, while 0 and any
			// other value print the exception and return 0.
			if (UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US ){
				return u; 
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return 0; 
		}
	}

	/** Method omregner værdi i brugerenheden til intern værdi (DSI) */

	public double decode (double u) {
		try {
			// Same rule as encode, so decode(encode(x)) equals x for units 1 and 2.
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
			// Unlike encode and decode, unit 0 is accepted here.
			if (UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI | UnitConverter.unit == ConverterDefinitions.US) {
				return "%";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return ""; 
		}
	}
	
	

}
