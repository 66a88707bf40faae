/*
 * Passes DH operating-time values in seconds through unchanged, but only while the shared static
 * field UnitConverter.unit holds an accepted unit system. encode and decode accept US or DSI and
 * return the input as is. getUnit also accepts SI and returns the seconds label. For any other
 * unit, a ConverterException is printed and swallowed, so callers get 0 or an empty string.
 */
package obronex.v2k.servicetool.conversion;

/**
 * <p>Title: V2K SystemMonitor</p>
 * <p>Description: Support DH Seconds</p>
 */


public class ConverterDHSec implements Converter
{

  /** Instance.*/
  private static ConverterDHSec m_instance=null;

  /** Protected constructor.*/
  protected ConverterDHSec()
  {
  }

  /** Gets the class instance.*/
  public static ConverterDHSec instance()
  {
    // The instance is created on the first call and returned on every later one; the constructor
    // is protected, so callers outside the package go through instance().
    if( m_instance==null ) {
      m_instance = new ConverterDHSec();
    }
    return m_instance;
  }

  public double encode( double val )
  {
    try {
      // SI (0) fails this check even though getUnit accepts it, so under SI encode prints the
      // exception and returns 0; the | operator evaluates both comparisons and gives the same
      // result as ||.
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if( !unitIsValid ) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      return val;
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    // Reached only after the caught exception, so a caller cannot tell this 0 from a genuine input
    // of 0.
    return 0;
  }

  public double decode( double val )
  {
    try {
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if( !unitIsValid ) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      return val;
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    return 0;
  }

  public String getUnit()
  {
    try {
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.US | UnitConverter.unit == ConverterDefinitions.DSI;
      if( !unitIsValid ) throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
      return ConverterDefinitions.DH_OPERATING_TIME_seconds;
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    return "";
  }



  /**
   * Sets the shared unit before each call, because converters read that field rather than take a
   * unit argument; then encodes and decodes 1 as TIME under US and DSI and prints each result.
   */
  public static void main(String[] args)
  {
    UnitConverter.unit = ConverterDefinitions.US;
    double result = UnitConverter.encode(ConverterDefinitions.TIME, 1);

    System.out.print("result encode SI to DSI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.encode(ConverterDefinitions.TIME, 1);
    System.out.print("result encode SI to US = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.US;
    result = UnitConverter.decode(ConverterDefinitions.TIME, 1);
    System.out.print("result decode DSI to SI = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.decode(ConverterDefinitions.TIME, 1);
    System.out.print("result decode US to SI = " + result);
    System.out.print("\n");

  }



}
