/*
 * Translates data-item values between a basic unit and a selected display unit. It dispatches on
 * an integer type code to a per-quantity converter, which it fetches through that converter's
 * instance() call. One static unit setting, shared by every caller, is read on each encode and
 * decode call. When it equals ConverterDefinitions.SI, most codes pass through untouched, and only
 * a few reach their converter. encode and decode mostly mirror each other case for case,
 * getUnit(int) returns the matching label, and Stringencode renders the text-valued codes 34 to
 * 37. Within encode, decode and getUnit(int), codes outside 0 to 37 are reported through
 * ErrorHandler instead of escaping as exceptions.
 */
package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Handles conversion of all units.
 */
public class UnitConverter {

  /**
   * Current unit selection, shared process-wide because it is static and public, so it can be
   * assigned directly as well as through setUnit. encode and decode read it afresh on every call,
   * so a change affects the very next conversion; until it is set it holds Java's default of 0.
   */
  static public int unit;

  /**
   * Accepts any int without checking; any value other than ConverterDefinitions.SI sends encode
   * and decode down the full per-type dispatch.
   */
  public static void setUnit( int in_unit )
  {
    unit = in_unit;
  }

  /**
   * Returns the selection itself; the getUnit(int) overload below returns a label for a type code
   * instead.
   */
  public static int getUnit( )
  {
    return unit;
  }

  /*
   * Convert value to Basic unit.
   *
   * @return value.
   */
  static public double encode(int in_type, double in_value) {
    // Only ConverterException is caught, so any other runtime exception thrown by a converter
    // reaches the caller.
    try {
      double Tempval =0;

      // With unit 0 only types 11, 21 and 26 are converted, all others pass through.
      if(unit == ConverterDefinitions.SI )
      {
        // Fall-through groups the three codes that still need work in SI mode: break leaves this
        // switch for the main dispatch. Every other code, unknown ones included, returns the input
        // unchanged, so in SI mode an invalid code is never reported.
        switch (in_type) {
          case ConverterDefinitions.PRESSURE:
          case ConverterDefinitions.TEMP:
          case ConverterDefinitions.SWITCH:
          break;
          default: 
            return in_value;
        }
      }
      // Every case except 0 and the default assigns Tempval, either from the matching converter
      // singleton's encode or directly, so its initial 0 is never returned from here.
      switch (in_type) {
        case 0:  
          return in_value;
        case 1 :
          Tempval = ConverterLength.instance().encode(in_value);
          break;
        case 2 :
          Tempval = ConverterMass.instance().encode(in_value);
          break;          
        case 3 :
          Tempval =  ConverterTime.instance().encode(in_value);
          break;
        case 4 :
          Tempval = ConverterLuminousInten.instance().encode(in_value);
          break;          
        case 5 :
          Tempval = ConverterElectricCurrent.instance().encode(in_value);
          break;
        case 6 :
          Tempval =  ConverterThermodynamicTemp.instance().encode(in_value);
          break;
        case 7 :
          Tempval = ConverterArea.instance().encode(in_value);
          break;          
        case 8 :
          Tempval = ConverterVolume.instance().encode(in_value);
          break;
        case 9 :
          Tempval =  ConverterLuminance.instance().encode(in_value);
          break;
        case 10 :
          Tempval = ConverterFrequency.instance().encode(in_value);
          break;          
        case 11 :
          Tempval = ConverterPressure.instance().encode(in_value);
          break;
        case 12 :
          Tempval =  ConverterEnergy.instance().encode(in_value);
          break;
        case 13 :
          Tempval = ConverterPower.instance().encode(in_value);
          break;          
        case 14 :
          Tempval = ConverterElPotentialDiff.instance().encode(in_value);
          break;
        case 15 :
          Tempval =  ConverterElResistance.instance().encode(in_value);
          break;
        case 16 :
          Tempval = ConverterLuminousFlux.instance().encode(in_value);
          break;          
        case 17 :
          Tempval = ConverterIlluminance.instance().encode(in_value);
          break;
        case 18 :
          Tempval =  ConverterRefrigerationCapacity.instance().encode(in_value);
          break;
        case 19 :
          Tempval = ConverterPowerConsumption.instance().encode(in_value);
          break;                    
        case 20 :
          Tempval =  ConverterTempDifference.instance().encode(in_value);
          break;
        case 21 :
          Tempval = ConverterTemp.instance().encode(in_value);
          break;
        case 22 :  
          Tempval = ConverterMin.instance().encode(in_value);
          break;
        case 23 :
          Tempval = ConverterPercent.instance().encode(in_value);
          break;
        case 24 :
          Tempval = ConverterSec.instance().encode(in_value);
          break;
        case 25 :
          Tempval = ConverterHour.instance().encode(in_value);
          break;
        case 26 :
          // Java's % on a double keeps the fraction and the sign of the dividend: 1030.5 gives
          // 6.5, 2048 gives 0, and -5 stays -5.
          Tempval = (in_value % (1024) );
          break;
        case 27 :  
          Tempval = ConverterDHSpeed.instance().encode(in_value);
          break;
        case 28 :
          Tempval = ConverterDHRPM.instance().encode(in_value);
          break;
        case 29 :
          Tempval = ConverterDHSec.instance().encode(in_value);
          break;
        case 30 :
          Tempval = ConverterDHMin.instance().encode(in_value);
          break;
        case 31 :
          Tempval = ConverterDHHour.instance().encode(in_value);
          break;
        case 32 :
          Tempval = ConverterDHDay.instance().encode(in_value);
          break;
        case 33 :
          Tempval = ConverterDHElectricCurrent.instance().encode(in_value);
          break;
        case 34 :  
          // Codes 34 to 37 are rendered as text by Stringencode; on this numeric path the value is
          // left as it is.
          Tempval = in_value;
          break;
        case 35 :  
          Tempval = in_value;
          break;
        case 36 :
          Tempval = in_value;
          break;
        case 37 :
          Tempval = in_value;
          break;
        default: 
          // Reached only when unit is not SI, because the SI check has already returned for
          // unknown codes; the exception is caught just below.
          throw new ConverterException("Choose a type within the range 1-21. The choosen type was: " + in_type);
      }
      return Tempval;
    } 
    catch (ConverterException e) {
      // Report any errors that occurs.
      ErrorHandler.report(3, "Converter Exception", e);
    }
    // Reached only after a ConverterException has been reported, so a failed conversion yields 0,
    // which a caller cannot tell apart from a genuine result of 0.
    return 0;
  }

  /**
   * Renders the four text-valued codes. Codes 34 and 35 both go to ConverterDid, through its
   * Stringencode and StringencodeWithOutName methods respectively; 36 goes to ConverterIpAdd and
   * 37 to ConverterTimeSince70. It ignores the unit setting, and any other code yields an empty
   * string with no report.
   */
  static public String Stringencode(int in_type, double in_value) 
  {
    String Tempval ="";
    switch (in_type) {
      case 34 :  
        Tempval =  ConverterDid.instance().Stringencode(in_value) + "";
          break;
      case 35 :  
        Tempval =  ConverterDid.instance().StringencodeWithOutName(in_value) + "";
          break;
      case 36 :
        Tempval =  ConverterIpAdd.instance().Stringencode(in_value)+ "";
          break;
      case 37 :
        Tempval =  ConverterTimeSince70.instance().Stringencode(in_value)+ "";
          break;
        default: 
          break;
    }
    return Tempval;
  }

  static public String Stringencode(int in_type, String in_value) 
  {
    return "";
  }

  /*
   * Convert value to setted unit.
   *
   * @return value.
   */
  static public double decode(int in_type, double in_value) {
    try {
      double Tempval =0;
      // With unit 0 only types 11 and 21 are converted, all others pass through.
      if(unit == ConverterDefinitions.SI )
      {
        // Unlike encode, the SI-mode list here holds only PRESSURE and TEMP. A SWITCH value
        // therefore comes straight back in SI mode, while encode would still reduce it modulo
        // 1024.
        switch (in_type) {
          case ConverterDefinitions.PRESSURE:
          case ConverterDefinitions.TEMP:
          break;
          default: 
            return in_value;
        }
      }

      // Each case calls decode on the same converter that encode uses for that code, so a value
      // encoded and decoded under one unit setting goes through a matching pair.
      switch (in_type) {
        case 0:  
          return in_value;
        case 1 :
          Tempval = ConverterLength.instance().decode(in_value);
          break;
        case 2 :
          Tempval = ConverterMass.instance().decode(in_value);
          break;          
        case 3 :
          Tempval =  ConverterTime.instance().decode(in_value);
          break;
        case 4 :
          Tempval = ConverterLuminousInten.instance().decode(in_value);
          break;          
        case 5 :
          Tempval = ConverterElectricCurrent.instance().decode(in_value);
          break;
        case 6 :
          Tempval =  ConverterThermodynamicTemp.instance().decode(in_value);
          break;
        case 7 :
          Tempval = ConverterArea.instance().decode(in_value);
          break;          
        case 8 :
          Tempval = ConverterVolume.instance().decode(in_value);
          break;
        case 9 :
          Tempval =  ConverterLuminance.instance().decode(in_value);
          break;
        case 10 :
          Tempval = ConverterFrequency.instance().decode(in_value);
          break;          
        case 11 :
          Tempval = ConverterPressure.instance().decode(in_value);
          break;
        case 12 :
          Tempval =  ConverterEnergy.instance().decode(in_value);
          break;
        case 13 :
          Tempval = ConverterPower.instance().decode(in_value);
          break;          
        case 14 :
          Tempval = ConverterElPotentialDiff.instance().decode(in_value);
          break;
        case 15 :
          Tempval =  ConverterElResistance.instance().decode(in_value);
          break;
        case 16 :
          Tempval = ConverterLuminousFlux.instance().decode(in_value);
          break;          
        case 17 :
          Tempval = ConverterIlluminance.instance().decode(in_value);
          break;
        case 18 :
          Tempval =  ConverterRefrigerationCapacity.instance().decode(in_value);
          break;
        case 19 :
          Tempval = ConverterPowerConsumption.instance().decode(in_value);
          break;                    
        case 20 :
          Tempval =  ConverterTempDifference.instance().decode(in_value);
          break;
        case 21 :
          Tempval = ConverterTemp.instance().decode(in_value);
          break;
        case 22 :  
          Tempval = ConverterMin.instance().decode(in_value);
          break;
        case 23 :
          Tempval = ConverterPercent.instance().decode(in_value);
          break;
        case 24 :
          Tempval = ConverterSec.instance().decode(in_value);
          break;
        case 25 :
          Tempval = ConverterHour.instance().decode(in_value);
          break;
        case 26 :
          // A switch value passes through unchanged, as it does with unit 0 above.
          Tempval = in_value;
          break;
        case 27 :  
          Tempval = ConverterDHSpeed.instance().decode(in_value);
          break;
        case 28 :
          Tempval = ConverterDHRPM.instance().decode(in_value);
          break;
        case 29 :
          Tempval = ConverterDHSec.instance().decode(in_value);
          break;
        case 30 :
          Tempval = ConverterDHMin.instance().decode(in_value);
          break;
        case 31 :
          Tempval = ConverterDHHour.instance().decode(in_value);
          break;
        case 32 :
          Tempval = ConverterDHDay.instance().decode(in_value);
          break;
        case 33 :
          Tempval = ConverterDHElectricCurrent.instance().decode(in_value);
          break;
        case 34 :  
          Tempval = in_value;
          break;
        case 35 :  
          Tempval = in_value;
          break;
        case 36 :
          Tempval = in_value;
          break;
        case 37 :
          Tempval = in_value;
          break;
        default: 
          // Like encode, this is reached only outside SI mode, so an invalid code is reported only
          // when a non-SI unit is selected.
          throw new ConverterException("Choose a type within the range 1-21. The choosen type was: " + in_type);
      }
      return Tempval;
    } 
    catch (ConverterException e) {
      // Report any errors that occurs.
      ErrorHandler.report(3, "Converter Exception", e);
    }
    // 0 after a reported error, indistinguishable from a real result of 0.
    return 0;
  }

  /**
   * get the unit of a dataitem.
   *
   * @return Unit (Example: '%').
   */
  static public String getUnit(int in_type) {
    try {
      String Tempval ="";
      // This lookup never reads the unit field and has no SI shortcut, so an invalid code is
      // reported whatever the unit. Codes 0, 26 and 34 to 37 have no label and give an empty
      // string.
      switch (in_type) {
        case 0:
          return Tempval;  
        case 1 :
          Tempval = ConverterLength.instance().getUnit();
          break;
        case 2 :
          Tempval = ConverterMass.instance().getUnit();
          break;          
        case 3 :
          Tempval =  ConverterTime.instance().getUnit();
          break;
        case 4 :
          Tempval = ConverterLuminousInten.instance().getUnit();
          break;          
        case 5 :
          Tempval = ConverterElectricCurrent.instance().getUnit();
          break;
        case 6 :
          Tempval =  ConverterThermodynamicTemp.instance().getUnit();
          break;
        case 7 :
          Tempval = ConverterArea.instance().getUnit();
          break;          
        case 8 :
          Tempval = ConverterVolume.instance().getUnit();
          break;
        case 9 :
          Tempval =  ConverterLuminance.instance().getUnit();
          break;
        case 10 :
          Tempval = ConverterFrequency.instance().getUnit();
          break;          
        case 11 :
          Tempval = ConverterPressure.instance().getUnit();
          break;
        case 12 :
          Tempval =  ConverterEnergy.instance().getUnit();
          break;
        case 13 :
          Tempval = ConverterPower.instance().getUnit();
          break;          
        case 14 :
          Tempval = ConverterElPotentialDiff.instance().getUnit();
          break;
        case 15 :
          Tempval =  ConverterElResistance.instance().getUnit();
          break;
        case 16 :
          Tempval = ConverterLuminousFlux.instance().getUnit();
          break;          
        case 17 :
          Tempval = ConverterIlluminance.instance().getUnit();
          break;
        case 18 :
          Tempval =  ConverterRefrigerationCapacity.instance().getUnit();
          break;
        case 19 :
          Tempval = ConverterPowerConsumption.instance().getUnit();
          break;                    
        case 20 :
          Tempval =  ConverterTempDifference.instance().getUnit();
          break;
        case 21 :
          Tempval = ConverterTemp.instance().getUnit();
          break;
        case 22 :  
          Tempval = ConverterMin.instance().getUnit();
          break;
        case 23 :
          Tempval = ConverterPercent.instance().getUnit();
          break;
        case 24 :
          Tempval = ConverterSec.instance().getUnit();
          break;
        case 25 :
          Tempval = ConverterHour.instance().getUnit();
          break;
        case 26 :
          Tempval = "";
          break;
        case 27 :  
          Tempval = ConverterDHSpeed.instance().getUnit();
          break;
        case 28 :
          Tempval = ConverterDHRPM.instance().getUnit();
          break;
        case 29 :
          Tempval = ConverterDHSec.instance().getUnit();
          break;
        case 30 :
          Tempval = ConverterDHMin.instance().getUnit();
          break;
        case 31 :
          Tempval = ConverterDHHour.instance().getUnit();
          break;
        case 32 :
          Tempval = ConverterDHDay.instance().getUnit();
          break;
        case 33 :
          Tempval = ConverterDHElectricCurrent.instance().getUnit();
          break;
        case 34 :  
          Tempval = "";
          break;
        case 35 :  
          Tempval = "";
          break;
        case 36 :
          Tempval = "";
          break;
        case 37 :
          Tempval = "";
          break;
        default: 
          throw new ConverterException("Choose a type within the range 1-21. The choosen type was: " + in_type);
      }
      return Tempval;
    } 
    catch (ConverterException e) {
      // Report any errors that occurs.
      ErrorHandler.report(3, "Converter Exception", e);
    }
    // The error result is the same empty string that label-less codes return, so callers cannot
    // tell the two apart.
    return "";
  }
}
