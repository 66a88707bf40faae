/*
 * Converts DH speed values between the DSI and US unit systems chosen by the shared static field
 * UnitConverter.unit. DSI values pass through unchanged. US values are divided by USconst on
 * encode and multiplied by it on decode, so the two calls undo each other. getUnit picks the
 * matching label and treats SI like DSI. Invalid units print a ConverterException and fall back to
 * 0 or an empty string.
 */
package obronex.v2k.servicetool.conversion;

/**
 * <p>Title: V2K SystemMonitor</p>
 * <p>Description: Support DH Speed</p>
 */


public class ConverterDHSpeed implements Converter
{
  /** Instance.*/
  private static ConverterDHSpeed m_instance=null;


  /**
   * Scale factor used only for US: encode(1) gives 1 / 0.447 ≈ 2.237, and decode(2.237) gives back
   * ≈ 1.0.
   */
  private final static double USconst = 0.447;

  /** Protected constructor.*/
  protected ConverterDHSpeed()
  {
  }

  /** Gets the class instance.*/
  public static ConverterDHSpeed instance()
  {
    // Lazily created single instance, reused on every later call.
    if( m_instance==null ) {
      m_instance = new ConverterDHSpeed();
    }
    return m_instance;
  }

  public double encode( double val )
  {
    try {
      // SI (0) reaches the throw branch here, unlike in getUnit, so encode under SI prints the
      // exception and returns 0.
      if( UnitConverter.unit == ConverterDefinitions.DSI )
        return val;
      else if( UnitConverter.unit == ConverterDefinitions.US )
        return val / USconst;
      else throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    return 0;
  }

  /**
   * Inverse of encode's US branch, so for example decode(10) under US gives 10 * 0.447 = 4.47.
   */
  public double decode( double val )
  {
    try {
      if( UnitConverter.unit == ConverterDefinitions.DSI )
        return val;
      else if( UnitConverter.unit == ConverterDefinitions.US )
        return val * USconst;
      else throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    return 0;
  }

  public String getUnit()
  {
    try {
      // SI and DSI both map to "m/s", US maps to "mph", and any other value throws and yields "".
      boolean unitIsValid = UnitConverter.unit == ConverterDefinitions.SI | UnitConverter.unit == ConverterDefinitions.DSI;
      if( unitIsValid ) return ConverterDefinitions.DH_SSPEED;
      else if( UnitConverter.unit == ConverterDefinitions.US ) return ConverterDefinitions.DH_MPHSPEED;
      else throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
    } catch(ConverterException ce) {
      System.out.println(ce);
    }
    return "";
  }

  /**
   * Sets UnitConverter.unit before each call and prints results of UnitConverter.encode, decode
   * and getUnit for several conversion types, ending with TEMP under SI, DSI and US.
   */
  public static void main(String[] args)
  {
    UnitConverter.unit = ConverterDefinitions.SI;
    double result = UnitConverter.encode(ConverterDefinitions.LENGTH, 1);
    System.out.print("result encode SI to DSI = " + result);
    System.out.print("\n");
    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.encode(ConverterDefinitions.TIME, 1);

    System.out.print("result encode SI to US = " + result);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.US;
    result = UnitConverter.decode(ConverterDefinitions.CURRENT, 1);
    System.out.print("result decode DSI to SI = " + result);
    System.out.print("\n");
    UnitConverter.unit = ConverterDefinitions.DSI;
    result = UnitConverter.decode(ConverterDefinitions.LENGTH, 1);

    System.out.print("result decode US to SI = " + result);
    System.out.print("\n");
    int unit = ConverterDefinitions.TEMP;
    String source = "";
    UnitConverter.unit = ConverterDefinitions.SI;
    source = UnitConverter.getUnit(unit);
    System.out.print("Get Unit = " + source);
    System.out.print("\n");

    UnitConverter.unit = ConverterDefinitions.DSI;
    source = UnitConverter.getUnit(unit);
    System.out.print("Get Unit = " + source);
    System.out.print("\n");
    UnitConverter.unit = ConverterDefinitions.US;
    source = UnitConverter.getUnit(unit);
    System.out.print("Get Unit = " + source);
    System.out.print("\n");

  }
}
