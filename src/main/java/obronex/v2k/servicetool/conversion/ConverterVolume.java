package obronex.v2k.servicetool.conversion;

/**
 * Convert Obronex Volume into other measurement types. Default Obronex unit is m³ (cubic meter). Otherwise De / Encode method. 
 */
public class ConverterVolume  implements Converter {

	// US Volume:
	// 1 f³ (cubic foot) = 0.02831685 m³ (cubic meter)
	private static final double USconst = 0.02831685;
	
	/**
	 * Created on the first call to instance(); every caller then shares this one object.
	 */
	private static ConverterVolume m_instance = null;
	
	/**
	 * Constructor
	 */
	protected ConverterVolume() {
	}
	
	/**
	 * Reference to singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static ConverterVolume instance() {
		if (m_instance == null) {
			m_instance = new ConverterVolume();

		}
		return m_instance;
	}
	
	/**
	 * Encode Method - Encode in m³ or f³, depending on user choice
	 */
	public double encode(double value) {
		// Dividing by cubic metres per cubic foot gives cubic feet: 1 m³ / 0.02831685 ≈ 35.31 f³.
		try {
			// unit: 1 = US, 2 = DSI; other units are rejected
			if (UnitConverter.unit == ConverterDefinitions.DSI)
				return value;
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return (value / USconst);
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			// Unit 0 and any other value end here: the message is printed and 0.0 is returned.
			System.out.println(e);
			return 0.0;
		}
	}
	
	/**
	 * Decode in m³, depending on user choice
	 */
	public double decode(double value) {
		// Inverse of encode: 10 f³ * 0.02831685 = 0.2831685 m³.
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI)
				return value;
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return (value * USconst);
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			return 0.0;
		}
	}	
	
	/**
	 * @return depending on user choice
	 */
	public String getUnit() {
		try {
			// Unit 0 is shown as "m³", the same as unit 2, though encode and decode reject it.
			if (UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI)
				return "m³";
			else if (UnitConverter.unit == ConverterDefinitions.US)
				return "f³";
			else
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		} catch (ConverterException e) {
			System.out.println(e);
			return "";
		}
	}
	
	public static void main(String argv[]){
		
		// The global unit is set before each call, because the result depends on it.
		UnitConverter.unit=ConverterDefinitions.US;
		double encode=UnitConverter.encode(8,10);
		System.out.print("result encode SI to DSI = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		encode=UnitConverter.encode(8,10);
		System.out.print("result encode SI to US = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		double decode=UnitConverter.decode(8,10);
		System.out.print("result decode DSI to SI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		decode=UnitConverter.decode(8,10);
		System.out.print("result decode US to SI = "+decode);
		System.out.print("\n");
		
	}
}
