/*
 * Passes time values through unchanged, labelled in seconds, as long as the shared
 * UnitConverter.unit is DSI or US. encode and decode are the same identity mapping behind the same
 * unit check. getUnit returns "s" for all three unit constants. A rejected unit is printed and
 * replaced by 0.0 or an empty label, so no exception leaves these methods.
 */
package obronex.v2k.servicetool.conversion;

/*
 * Convert Obronex time into other measurement types. 
 */
public class ConverterTime implements Converter 
{
		
	/**
	 * Created by the first instance() call and reused by every later call.
	 */
	private static ConverterTime m_instance = null;
	
	protected ConverterTime() 
	{
		//do nothing
	}
	
	/**
	 * singleton method
	 * 
	 * @return the instance
	 */
	public static ConverterTime instance() 
	{
		if (m_instance == null) 
		{
			m_instance = new ConverterTime();
		}		
		return m_instance;
	}
	
	public double encode(double value) 
	{	
		// No scaling needed in dsi --> us
		try 
		{
			// SI fails this check, so it prints the error and returns 0.0, while getUnit still
			// reports seconds for it.
			if (UnitConverter.unit == ConverterDefinitions.DSI|UnitConverter.unit == ConverterDefinitions.US)
				return value;
			else 
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		}
		catch (ConverterException e) 
		{
			System.out.println(e);
			return 0.0;
		}
	}
	
	public double decode(double value) 
	{
		// No scaling needed us --> dsi
		try 
		{
			// Same check as encode, so with SI selected 3 decodes to 0.0 rather than 3.
			if (UnitConverter.unit == ConverterDefinitions.DSI|UnitConverter.unit == ConverterDefinitions.US)
				return value;
			else 
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		}
		catch (ConverterException e) 
		{
			System.out.println(e);
			return 0.0;
		}
	}
	
	public String getUnit() 
	{
		try 
		{
			// Each | operand is evaluated in full. Together the three comparisons decide between
			// "s" and the error path.
			if (UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI|UnitConverter.unit == ConverterDefinitions.US)
			return "s";
			
			else 
			throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: " + UnitConverter.unit);
		}
		catch (ConverterException e) 
		{
			System.out.println(e);
			return "";
		}
	}
	
public static void main(String argv[]){
		
		// The unit is set before each call since the conversion branch is chosen when the method
		// runs.
		UnitConverter.unit=ConverterDefinitions.US;
		double encode=UnitConverter.encode(3,1);
		System.out.print("result encode SI to DSI = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		encode=UnitConverter.encode(3,1);
		System.out.print("result encode SI to US = "+encode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.US;
		double decode=UnitConverter.decode(3,1);
		System.out.print("result decode DSI to SI = "+decode);
		System.out.print("\n");
		UnitConverter.unit=ConverterDefinitions.DSI;
		decode=UnitConverter.decode(3,1);
		System.out.print("result decode US to SI = "+decode);
		System.out.print("\n");
		
	}



	

}
