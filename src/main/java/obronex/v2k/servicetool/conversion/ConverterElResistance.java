/*
 * Handles electrical resistance in ohms with no scaling between unit systems. encode and decode
 * read the shared static UnitConverter.unit and return the value as is for US or DSI. getUnit
 * returns the ohm label for SI, US or DSI. Any other unit is caught inside the same method,
 * printed and replaced by 0 or an empty string, so no exception reaches the caller.
 */
package obronex.v2k.servicetool.conversion;

/**
 * <p>Title: DEKA</p>
 * <p>Description: Conversion</p>
  */

public class ConverterElResistance implements Converter
{
  /** Instance.*/
  private static ConverterElResistance m_instance=null;

  /** Protected constructor.*/
  protected ConverterElResistance()
  {
  }

  /** Gets the class instance.*/
  public static ConverterElResistance instance()
  {
    // Lazy singleton: created once on demand, then shared.
    if( m_instance==null ) {
      m_instance = new ConverterElResistance();
    }
    return m_instance;
  }

  public double encode( double val )
  {
    try{
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if(unitIsValid == false){
        throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      }

      return val;
    }
    catch(ConverterException ce){
      System.out.println(ce);
    }

    return 0;
  }

  public double decode( double val )
  {
    try{
      // Same check as encode: SI (0) is rejected, so decode(5) under SI prints the exception and
      // returns 0 rather than 5.
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if(unitIsValid == false){
        throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      }

      return val;
    }
    catch(ConverterException ce){
      System.out.println(ce);
    }

    return 0;
  }

  public String getUnit(){
    try{
      // getUnit is the only method here that accepts all three unit values 0, 1 and 2; the |
      // operator evaluates every comparison and gives the same outcome as ||.
      boolean unitIsValid =
          UnitConverter.unit == ConverterDefinitions.SI |
          UnitConverter.unit == ConverterDefinitions.US |
          UnitConverter.unit == ConverterDefinitions.DSI;

      if(unitIsValid == false){
        throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      }

      return ConverterDefinitions.OHM;
    }
    catch(ConverterException ce){
      System.out.println(ce);
    }

    return "";
  }

  /**
   * Encodes and decodes 1 as RESISTANCE through UnitConverter, switching UnitConverter.unit
   * between US and DSI before each call.
   */
  public static void main(String[] args)
  {
    UnitConverter.unit = ConverterDefinitions.US;
    double result = UnitConverter.encode(ConverterDefinitions.RESISTANCE, 1);

    System.out.print("result encode SI to DSI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.encode(ConverterDefinitions.RESISTANCE, 1);

    System.out.print("result encode SI to US = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.US;
    result = UnitConverter.decode(ConverterDefinitions.RESISTANCE, 1);

    System.out.print("result decode DSI to SI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.decode(ConverterDefinitions.RESISTANCE, 1);

    System.out.print("result decode US to SI = " + result);
    System.out.print("\n");

  }



}
