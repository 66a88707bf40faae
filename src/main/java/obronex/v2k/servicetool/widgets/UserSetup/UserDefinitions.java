/*
 * Maps user profile indices 0 to 3 and the unit codes from ConverterDefinitions to their display
 * names and back. Profile conversions optionally pass the names through
 * LanguageManager.simpleTranslate, so one flag value must be used both ways for a round trip.
 * Unknown input yields an empty string or -1 rather than an exception.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.LanguageManager;

public class UserDefinitions
{
  /**
   * Untranslated profile names, in the same order as the indices 0 to 3 used by the profile
   * conversions below.
   */
  public static final String USERPROFILE_SUPERVISOR = "Supervisor";
  public static final String USERPROFILE_DAILYUSER = "Daily user";
  public static final String USERPROFILE_DEFAULTUSER = "Default user";
  public static final String USERPROFILE_SERVICEUSER = "Service user";

  /**
   * Unit names paired with ConverterDefinitions codes; the user dialog lists these untranslated.
   */
  public static final String USERUNIT_SI = "SI";
  public static final String USERUNIT_US = "US";
  public static final String USERUNIT_DSI = "Obronex SI";
  
  /**
   * A code outside SI, US and DSI gives an empty string.
   */
  public static String ConvertUnitToString(int value)
  {
    String svalue = "";
    
    switch(value)
    {
      case ConverterDefinitions.SI: svalue = USERUNIT_SI; break;
      case ConverterDefinitions.US: svalue = USERUNIT_US; break;
      case ConverterDefinitions.DSI: svalue = USERUNIT_DSI; break;
      default:  svalue = "";
    }
    return svalue;

  }
  
  /**
   * value must be non-null; matching is exact and case-sensitive, so any other text, including
   * text with surrounding spaces, yields -1.
   */
  public static int ConvertUnitToInt(String value)
  {

    int unit = -1;
    
    if(value.equals(USERUNIT_SI)) unit = ConverterDefinitions.SI;
    else if(value.equals(USERUNIT_US)) unit = ConverterDefinitions.US;
    else if(value.equals(USERUNIT_DSI)) unit = ConverterDefinitions.DSI;
      
    return unit;
    
  }
  
  
  
  /**
   * Index 0 gives Supervisor through 3 Service user; with bnative false the name is passed through
   * simpleTranslate before it is returned.
   */
  public static String ConvertProfileToString(int value,boolean bnative)
  {
    String svalue = "";
    
    switch(value)
    {
      case 0: svalue = USERPROFILE_SUPERVISOR; break;
      case 1: svalue = USERPROFILE_DAILYUSER; break;
      case 2: svalue = USERPROFILE_DEFAULTUSER;  break;
      case 3: svalue = USERPROFILE_SERVICEUSER;  break;
      default:  svalue = "";
    }
	if(bnative)
		return svalue;
    else
    	return LanguageManager.instance().simpleTranslate(svalue);
 
    
    
  }
  
  /**
   * With bnative false each candidate is translated before comparing, so
   * ConvertProfileToString(2,false) maps back to 2 here when the same flag is used; no match gives
   * -1.
   */
  public static int ConvertProfileToInt(String value,boolean bnative)
  {

    int profile = -1;
    
        
	if(value.equals (bnative? USERPROFILE_SUPERVISOR :LanguageManager.instance().simpleTranslate(USERPROFILE_SUPERVISOR))) profile = 0;
    else if(value.equals (bnative? USERPROFILE_DAILYUSER :LanguageManager.instance().simpleTranslate(USERPROFILE_DAILYUSER))) profile = 1;
    else if(value.equals (bnative? USERPROFILE_DEFAULTUSER :LanguageManager.instance().simpleTranslate(USERPROFILE_DEFAULTUSER))) profile = 2;
    else if(value.equals (bnative? USERPROFILE_SERVICEUSER :LanguageManager.instance().simpleTranslate(USERPROFILE_SERVICEUSER))) profile = 3;
      
    return profile;
    
  }
}
