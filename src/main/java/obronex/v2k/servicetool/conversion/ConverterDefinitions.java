package obronex.v2k.servicetool.conversion;

/**
 * <p>Title: DEKA</p>
 * <p>Description: Conversion</p>
 */


public class ConverterDefinitions
{


  /** Unit type.*/
  public static final int SI = 0;

  /** Unit type.*/
  public static final int US = 1;

  /** Unit type.*/
  public static final int DSI = 2;


  /** Conversion type.*/
  public static final int UNKNOWN                = 0;

  /** Conversion type.*/
  public static final int LENGTH                 = 1;

  /** Conversion type.*/
  public static final int MASS                   = 2;

  /** Conversion type.*/
  public static final int TIME                   = 3;

  /** Conversion type.*/
  public static final int LUMINTENSITY           = 4;

  /** Conversion type.*/
  public static final int CURRENT                = 5;

  /** Conversion type.*/
  public static final int THERMODYNTEMP          = 6;

  /** Conversion type.*/
  public static final int AREA                   = 7;

  /** Conversion type.*/
  public static final int VOLUME                 = 8;

  /** Conversion type.*/
  public static final int LUM                    = 9;

  /** Conversion type.*/
  public static final int FREQ                   = 10;

  /** Conversion type.*/
  public static final int PRESSURE               = 11;

  /** Conversion type.*/
  public static final int WORK                   = 12;

  /** Conversion type.*/
  public static final int POWER                  = 13;

  /** Conversion type.*/
  public static final int POTENDIFF              = 14;

  /** Conversion type.*/
  public static final int RESISTANCE             = 15;

  /** Conversion type.*/
  public static final int FLUX                   = 16;

  /** Conversion type.*/
  public static final int ILLUM                  = 17;

  /** Conversion type.*/
  public static final int REFRIGERCAPACITY       = 18;

  /** Conversion type.*/
  public static final int POWERCONSUM            = 19;

  /** Conversion type.*/
  public static final int TEMPDIFF               = 20;

  /** Conversion type.*/
  public static final int TEMP                   = 21;

  /** Conversion type.*/
  public static final int MIN                    = 22;

  /** Conversion type.*/
  public static final int PERCENTAGE             = 23;

  /** Conversion type.*/
  public static final int SEC                    = 24;

  /** Conversion type.*/
  public static final int HOUR                   = 25;

  /** Conversion type.*/
  public static final int SWITCH                 = 26;

  /** Conversion type.*/
  public static final int DH_SPEED               = 27; // DH speed (m/s or mph )

  /** Conversion type.*/
  public static final int DH_ROT                 = 28; // DH rotation (rpm)

  /** Conversion type.*/
  public static final int DH_SEC_TIME            = 29; // DH operating time (sec, min, hours, days).

  /** Conversion type.*/
  public static final int DH_MIN_TIME            = 30; // DH operating time (sec, min, hours, days)

  /** Conversion type.*/
  public static final int DH_HOUR_TIME           = 31; // DH operating time (sec, min, hours, days)

  /** Conversion type.*/
  public static final int DH_DAY_TIME            = 32; // DH operating time (sec, min, hours, days)

  /** Conversion type.*/
  public static final int DH_M_AMPERE            = 33; // DH operating current (mA)

  /** Conversion type.*/
  public static final int ADDRESS                = 34; // SystemMonitor network address - DID.

  /** Conversion type.*/
  public static final int ONLYADDRESS            = 35; // SystemMonitor network address

  /**
   * mapUnit selects this code from the text "IPADD", not from the constant name.
   */
  public static final int IPADDRESS              = 36; // SystemMonitor IP Address

  /**
   * mapUnit selects this code from the text "SECSINCE70".
   */
  public static final int SECSINCE70             = 37;

  /** Unit.*/
  public static final String AMPERE                = "A";

  /** Unit.*/
  public static final String BAR                   = "Bar";

  /** Unit.*/
  public static final String BRITISHTHEMALUNIT     = "Btu";

  /** Unit.*/
  public static final String BRITISHTHEMALUNITPERHOUR = "Btu/h";

  /** Unit.*/
  public static final String CALORIE               = "cal";

  /** Unit.*/
  public static final String CANDELA               = "cd";

  /** Unit.*/
  public static final String CANDELE               = "cd";

  /** Unit.*/
  public static final String CANDELASQUAREINCH     = "cd/in\u00B2";

  /** Unit.*/
  public static final String CANDELASQUAREMETER    = "cd/m\u00B2";

  /** Unit.*/
  public static final String CUBICFEET             = "f\u00B3";

  /** Unit.*/
  public static final String CUBICMETER            = "m\u00B3";

  /** Unit.*/
  public static final String DEGREECELSIUS         = "\u00B0C";

  /** Unit.*/
  public static final String DEGREEFAHRENHEIT      = "\u00B0F";

  /** Unit.*/
  public static final String DEGREERANKIN          = "\u00B0R";

  /** Unit.*/
  public static final String FOOT                  = "ft";

  /** Unit.*/
  public static final String FOOTLAMBERT           = "ft-L";

  /** Unit.*/
  public static final String FOOTCANDLE            = "fc";

  /** Unit.*/
  public static final String HERTZ                 = "Hz";

  /** Unit.*/
  public static final String HOESEPOWER            = "hp";

  /** Unit.*/
  public static final String JOULE                 = "J";

  /** Unit.*/
  public static final String KELVIN                = "K";

  /** Unit.*/
  public static final String KILOGRAM              = "kg";

  /** Unit.*/
  public static final String KILOWATT              = "kW";

  /** Unit.*/
  public static final String KILOWATTHOUR          = "kWh";

  /** Unit.*/
  public static final String LUMEN                 = "lm";

  /** Unit.*/
  public static final String LUX                   = "lux";

  /** Unit.*/
  public static final String METER                 = "m";

  /** Unit.*/
  public static final String OHM                   = "Ohm";

  /** Unit.*/
  public static final String PASCAL                = "Pa";

  /** Unit.*/
  public static final String PERCENT               = "%";

  /** Unit.*/
  public static final String POUNDS                = "lb";

  /** Unit.*/
  public static final String POUNDSSQUAREINCH      = "psi";

  /** Unit.*/
  public static final String SECONDS               = "s";

  /** Unit.*/
  public static final String HOURS                 = "h";

  /** Unit.*/
  public static final String SQUAREFEET            = "f\u00B2";

  /** Unit.*/
  public static final String SQUAREMETER           = "m\u00B2";

  /** Unit.*/
  public static final String VOLT                  = "V";

  /** Unit.*/
  public static final String WATT                  = "W";

  /** Unit.*/
  public static final String TON                   = "ton";

  /** Unit.*/
  public static final String MINUTES               = "min.";



  /**
   * Label that ConverterDHSpeed returns for SI and DSI.
   */
  public static final String DH_SSPEED             = "m/s";         // DH Speed

  /**
   * Label that ConverterDHSpeed returns for US. It matches the values that encode produces with
   * its 0.447 factor.
   */
  public static final String DH_MPHSPEED           = "mph";         // DH Speed

  public static final String DH_RPM                = "rpm";         // DH Rotation

  /**
   * Label that ConverterDHSec returns for every accepted unit.
   */
  public static final String DH_OPERATING_TIME_seconds= "sec.";     // DH Seconds

  /**
   * Same text as MINUTES, so the two labels cannot be told apart by comparing strings.
   */
  public static final String DH_OPERATING_TIME_minutes= "min.";     // DH Minutes

  public static final String DH_OPERATING_TIME_hours  = "hours";    // DH Hours

  public static final String DH_OPERATING_TIME_days   = "days";     // DH Days

  public static final String DH_MILLI_AMPERE          = "mA";       // DH mAmperage

  public static final String EXCEPTIONENCODE =
    "Choose a type within the range 1-21. The choosen type was: " ;

  public static final String EXCEPTIONDECODE =
    "Choose a type within the range 1-21. The choosen type was: " ;

  public static final String EXCEPTIONGETUNIT =
    "Choose a type within the range 1-21. The choosen type was: " ;

  /**
   * Unit codes are SI=0, US=1 and DSI=2. The converters add the rejected UnitConverter.unit value
   * to this text before printing it.
   */
  public static final String EXCEPTIONUNIT =
    "Unit out of range. Unit must be 0 - 2. Unit entered was: ";


  /**
   * Maps a type name to its conversion type code. Matching is exact and case-sensitive, so
   * "length" or " LENGTH" give UNKNOWN. Null and any unrecognised text also give UNKNOWN (0), so a
   * bad name gives the same result as the name "UNKNOWN". Three names differ from the constants
   * they select: "DID" gives ADDRESS, "ONLYDID" gives ONLYADDRESS and "IPADD" gives IPADDRESS. The
   * order of the tests does not matter because each one compares the whole string.
   */
  public static int mapUnit(String source) {
    // Checked first so that none of the equals calls below runs on null.
    if (source == null)
      return UNKNOWN;
    else if (source.equals("LENGTH"))
      return LENGTH;
    else if (source.equals("MASS"))
      return MASS;
    else if (source.equals("TIME"))
      return TIME;
    else if (source.equals("LUMINTENSITY"))
      return LUMINTENSITY;
    else if (source.equals("CURRENT"))
      return CURRENT;
    else if (source.equals("THERMODYNTEMP"))
      return THERMODYNTEMP;
    else if (source.equals("AREA"))
      return AREA;
    else if (source.equals("VOLUME"))
      return VOLUME;
    else if (source.equals("LUM"))
      return LUM;
    else if (source.equals("FREQ"))
      return FREQ;
    else if (source.equals("PRESSURE"))
      return PRESSURE;
    else if (source.equals("WORK"))
      return WORK;
    else if (source.equals("POWER"))
      return POWER;
    else if (source.equals("POTENDIFF"))
      return POTENDIFF;
    else if (source.equals("RESISTANCE"))
      return RESISTANCE;
    else if (source.equals("FLUX"))
      return FLUX;
    else if (source.equals("ILLUM"))
      return ILLUM;
    else if (source.equals("REFRIGERCAPACITY"))
      return REFRIGERCAPACITY;
    else if (source.equals("POWERCONSUM"))
      return POWERCONSUM;
    else if (source.equals("TEMPDIFF"))
      return TEMPDIFF;
    else if (source.equals("TEMP"))
      return TEMP;
    else if (source.equals("MIN"))
      return MIN;
    else if (source.equals("SEC"))
      return SEC;
    else if (source.equals("HOUR"))
      return HOUR;
    else if (source.equals("PERCENTAGE"))
      return PERCENTAGE;
    else if (source.equals("SWITCH"))
      return SWITCH;
    else if (source.equals("DID"))
      return ADDRESS;
    else if (source.equals("ONLYDID"))
      return ONLYADDRESS;
    else if (source.equals("IPADD"))
      return IPADDRESS;
    else if (source.equals("SECSINCE70"))
      return SECSINCE70;
    else if (source.equals("DH_SPEED"))
      return DH_SPEED;
    else if (source.equals("DH_ROT"))
      return DH_ROT;
      else if (source.equals("DH_SEC_TIME"))
    	  return DH_SEC_TIME;
      else if (source.equals("DH_MIN_TIME"))
    	  return DH_MIN_TIME;
      else if (source.equals("DH_HOUR_TIME"))
    	  return DH_HOUR_TIME;
      else if (source.equals("DH_DAY_TIME"))
    	  return DH_DAY_TIME;
    else if (source.equals("DH_M_AMPERE"))
      return DH_M_AMPERE;
    else
      return UNKNOWN;

  }

}
