/*
 * Handles electric potential difference in volts, which needs no scaling. encode and decode return
 * the value unchanged while the shared UnitConverter.unit is US or DSI. getUnit returns the volt
 * label for SI, US or DSI. For any other unit, a ConverterException is built, printed and
 * swallowed, leaving 0 or an empty string as the result.
 */
package obronex.v2k.servicetool.conversion;

/**
 * <p>Title: DEKA</p>
 * <p>Description: Conversion</p>
  */

public class ConverterElPotentialDiff implements Converter
{
  /** Instance.*/
  private static ConverterElPotentialDiff m_instance=null;

  /** Protected constructor.*/
  protected ConverterElPotentialDiff()
  {
  }

  /** Gets the class instance.*/
  public static ConverterElPotentialDiff instance()
  {
    // The first call creates the instance, and later calls return the same object.
    if( m_instance==null ) {
      m_instance = new ConverterElPotentialDiff();
    }
    return m_instance;
  }

  public double encode( double val )
  {
    try{
      // Unit 0 (SI) fails this check, so under SI encode prints the exception and returns 0, even
      // though getUnit accepts SI.
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if(unitIsValid == false){
        throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      }

      return val;
    }
    catch(ConverterException ce){
      System.out.println(ce);
    }

    // Reached only after an invalid unit, so a caller cannot tell it from a converted 0.
    return 0;
  }

  public double decode( double val )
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

  public String getUnit(){
    try{
      boolean unitIsValid =
          UnitConverter.unit == ConverterDefinitions.SI |
          UnitConverter.unit == ConverterDefinitions.US |
          UnitConverter.unit == ConverterDefinitions.DSI;

      if(unitIsValid == false){
        throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      }

      return ConverterDefinitions.VOLT;
    }
    catch(ConverterException ce){
      System.out.println(ce);
    }

    return "";
  }

  /**
   * Encodes and decodes 10 as POTENDIFF through UnitConverter, setting UnitConverter.unit to US
   * and then DSI before the calls, and prints each result.
   */
  public static void main(String[] args)
  {
    UnitConverter.unit = ConverterDefinitions.US;
    double result = UnitConverter.encode(ConverterDefinitions.POTENDIFF, 10);

    System.out.print("result encode SI to DSI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.encode(ConverterDefinitions.POTENDIFF, 10);

    System.out.print("result encode SI to US = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.US;
    result = UnitConverter.decode(ConverterDefinitions.POTENDIFF, 10);

    System.out.print("result decode DSI to SI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.decode(ConverterDefinitions.POTENDIFF, 10);

    System.out.print("result decode US to SI = " + result);
    System.out.print("\n");

  }



}
