/*
 * A shared formatter for numbers shown to the user, built from the locale's default number format
 * plus an optional pattern stored under the "DecimalFormat" persistent key. The single instance
 * rebuilds its formatter whenever the language changes or the current user raises an event, so a
 * pattern set through applyPattern lasts only until the next such event.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.TooManyListenersException;

import multilizer.DictionaryEventObject;
import multilizer.DictionaryListener;

/**
 * The Class ValueFormatter formats and parses values using a decimal format read from the persistent settings or set manually.
 * 
 */

public class ValueFormatter implements DnUserEventListener, DictionaryListener
{
  /**
   * Created lazily on the first instance call and kept for the rest of the run.
   */
  private static ValueFormatter m_instance = null;

  private DecimalFormat m_formatter = null;

  protected ValueFormatter()
  {
    m_formatter = createNumberFormatter();
    LanguageManager.instance().getDictionary().addLanguageChangeListener(this);
    try
    {
      // If registering with the user fails, the error is reported and the formatter still works,
      // but user events will not rebuild it.
      DnBomManager.instance().getCurrentUser().addEventListener(this);
    }
    catch (TooManyListenersException ex)
    {
      ErrorHandler.report(3, "Error in initialisation", ex);
    }
  }

  public static ValueFormatter instance()
  {
    if (m_instance == null)
    {
      m_instance = new ValueFormatter();
    }
    return m_instance;
  }

  /**
   * Creates the number formatter.
   *
   * @return the decimal format
   */
  private DecimalFormat createNumberFormatter()
  {
    
    DecimalFormat df = null;
    
    try
    {
     
      // The cast relies on the locale's number format being a DecimalFormat; on failure the error
      // is reported and df is returned as it stands, null if the lookup failed.
      df = (DecimalFormat)NumberFormat.getNumberInstance();
      // An empty stored pattern keeps the locale's default pattern.
      String pattern = PersistentData.getStringValue("DecimalFormat", "");
      if (!pattern.equals(""))
    	  df.applyPattern(pattern);
      
    }
    catch (Exception ex)
    {
      ErrorHandler.report(3, "Cannot initialize number format handling", ex);
    }
    return df;
  }

  public void applyPattern(String pattern)
  {
    // Uses localized pattern syntax, so the pattern is written with the locale's own separators.
    m_formatter.applyLocalizedPattern(pattern);
  }

  public double parse(String valueString) throws ParseException
  {
    // Parses the leading number of the string; throws ParseException when none is found there.
    return m_formatter.parse(valueString).doubleValue();
  }

  public String format(double value)
  {
    if (Double.isNaN(value))
    {
      // NaN is shown as this fixed placeholder instead of the formatter's NaN symbol.
      return "*****";
    }

    return m_formatter.format(value);
  }

  public String format(float value)
  {
    if (Float.isNaN(value))
    {
      return "*****";
    }
    return m_formatter.format(value);
  }

  public void userEvent(DnUserEvent ev) 
  { 
      m_formatter = createNumberFormatter();    
    
  }

public void languageChanged(DictionaryEventObject e) {
	m_formatter = createNumberFormatter();    
	
}

}
