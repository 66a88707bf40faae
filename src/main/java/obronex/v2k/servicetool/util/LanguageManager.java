package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.util.Locale;

import multilizer.BinaryDictionary;
import multilizer.Dictionary;
import multilizer.DictionaryListener;
import multilizer.Language;
import multilizer.SelectLanguageDialog;
import multilizer.TextDictionary;
import multilizer.Translator;

/**
 * Handle language dictionary and provide language conversion methods.
 */
public class LanguageManager
{
    private static LanguageManager m_instance = null;
    private BinaryDictionary m_dictionary = null;
    private TextDictionary mt_dictionary = null;
    private String m_currentLanguage = "";
    private Translator m_simpleTranslator = null;
    private String m_currentDictinary;
    private Locale org_locale; 
    
    private BinaryDictionary mJAVA_dictionary = null;
    private Translator mJAVA_simpleTranslator = null;
    private String mJAVA_currentDictinary;
    
    private String local_langauge;
    private Vector m_locales;
    private Locale Long_org_locale;
    private String m_JAVAlanguage="";

    /**
     * Protected constructor.
     */
    protected LanguageManager()
    {   local_langauge = Locale.getDefault().getLanguage();
        m_locales = new Vector();

	try
        {
	    String path = System.getProperty("user.dir");
            path = path + File.separator +
                   PersistentData.getStringValue("LanguagePath", "Data");


	    // The text-file flag is read once here to decide which objects exist. In binary mode
	    // mt_dictionary stays null; in text mode m_dictionary, mJAVA_dictionary and
	    // mJAVA_simpleTranslator stay null. Every other method rereads the flag, so it must not
	    // change while this instance lives, or those methods reach a null field.
	    if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	    {
	    	mJAVA_dictionary = new BinaryDictionary();
	        mJAVA_simpleTranslator = new Translator();
	    	m_dictionary = new BinaryDictionary();
		    m_simpleTranslator = new Translator();
	    }
	    else
	    {
	    	mt_dictionary = new TextDictionary();
	    	mt_dictionary.setFileName(path + File.separator + "language.txt");
	    	mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt");
	        m_simpleTranslator = new Translator(mt_dictionary);
	        mt_dictionary.setLanguage(3);
	    }

        }
        catch(Exception e)
        {
            ErrorHandler.
            report(3, 
            "Cannot open language dictionary. " + e.getMessage(), 
            e);
        }
    }

    //Upon shutdown
    public void closeDownLanguageManager()
    {
        // Closes the dictionaries and translators of the mode chosen at construction.
        if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
        {
        	m_dictionary.close();
        	m_dictionary.dispose();
        
        	mJAVA_dictionary.close();
        	mJAVA_dictionary.dispose();
        	mJAVA_simpleTranslator.dispose();
        }
        else
        {
        	mt_dictionary.close();
        	mt_dictionary.dispose();
        }
        
        m_simpleTranslator.dispose();
      
        // Clearing the singleton makes the next instance() build a new manager, which rereads the
        // persistent settings.
        m_instance = null;

    }
    /**
     * Add a DictionaryListener to be notified when translation occurs.
     * @param listener DictionaryListener to be added
     */
    public void addLanguageChangeListener(DictionaryListener listener)
    {
        // A listener is registered on the dictionary of the current mode, so it is not told about
        // changes to the other one.
        if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
        {
        	m_dictionary.addLanguageChangeListener(listener);
        }
        else
        {
        	mt_dictionary.addLanguageChangeListener(listener);
        }
    }

    /**
     * Remove a DictionaryListener to be notified when translation occurs.
     * @param listener DictionaryListener to be removed
     */
    public void removeLanguageChangeListener(DictionaryListener listener)
    {
        if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
        {
        	m_dictionary.removeLanguageChangeListener(listener);
        }
        else
        {
        	mt_dictionary.removeLanguageChangeListener(listener);
        }
    }

    /**
     * Open the dcitionary file with the language selected by the default Locale.
     * @param language String that must match one of the languages in the dictionary - seee getLanguages()
     */
    public void openCurrentDictionary(String language)
    {
        try
        {
        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	        {
                m_dictionary.setMissingTranslation(0);
                m_dictionary.open();
                m_simpleTranslator.setDictionary(m_dictionary);
                
                // The dictionary must be open before setLanguage can search its language entries.
                setLanguage(language);
	        }
	        else
	        {
	        	mt_dictionary.setMissingTranslation(0);
                mt_dictionary.open();
                m_simpleTranslator.setDictionary(mt_dictionary);
                mt_dictionary.setLanguage(3);
	        }
        }
        catch(Exception e)
        {
            ErrorHandler.report(3, "Cannot open or use language dictionary.  " + e.getMessage(), "Your PC's Locale is not set to any \nof the languages in the controller.\nEnglish Locale can be used as a workaround.\n" + e);
        }
    }

    /*
     * sets the currect dictionary path.
     */
    public void setDictonaryAndTranslationPath(String path)
    {
        try
        {
	    	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	        {
	    		// Closed before the file name changes, so the dictionary is reopened on the new
	    		// file.
	    		if(m_dictionary.isOpen())
	    			m_dictionary.close();
	    	
	    		m_currentDictinary = path
	    		+ File.separator + PersistentData.getStringValue("DictionaryFileName","language.mld");
           
	        // The name is built by concatenation and so is never null here. Only a name ending in
	        // "mld" is loaded; otherwise the dictionary stays closed. Example: path "C:\ST\Data"
	        // with the default gives "C:\ST\Data\language.mld".
	        if((m_currentDictinary != null) && (m_currentDictinary.length() > 0) &&
		   (m_currentDictinary.endsWith("mld") == true))
	        {
		       m_dictionary.setFileName(m_currentDictinary);
               // Records the JVM default locale at the time this dictionary is opened.
               // getOrgLocale returns it, and it is null until then.
               org_locale = Locale.getDefault();
               m_dictionary.setLanguage(1);
               
               m_dictionary.open();
               m_simpleTranslator.setDictionary(m_dictionary);
	        }
	        }
	    	else
	    	{
	    		if(mt_dictionary.isOpen())
	    			mt_dictionary.close();
	    	
	            // A new TextDictionary and Translator replace the old ones. Listeners added
	            // earlier through addLanguageChangeListener stay on the old object and are not
	            // re-added here.
	            mt_dictionary = new TextDictionary();
                mt_dictionary.setFileName(path + File.separator + "language.txt");
                mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt");
                mt_dictionary.open();                
                m_simpleTranslator = new Translator(mt_dictionary);
                mt_dictionary.setLanguage(3);

	    	}
			
        }
        catch(Exception e)
        {
            ErrorHandler.report(3, "Cannot open or use language dictionary.  " + e.getMessage(), "Your PC's Locale is not set to any \nof the languages in the controller.\n\n" + e);
        }
    	
    }
    
    /*
     * sets the currect dictionary path.
     */
    public boolean setDictonaryAndTranslationPathJAVA(String language)
    {
        String path = System.getProperty("user.dir");
        
        // The argument is stored before it is lowercased and before any step can fail. setLanguage
        // compares against this raw value to decide whether to warn.
        m_JAVAlanguage = language;
        try
        {

        	
        	language = language.toLowerCase();
            if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	        {
	    		if(mJAVA_dictionary.isOpen())
	    			mJAVA_dictionary.close();
	
		    	path = path + File.separator + PersistentData.getStringValue("LanguagePath", "Data");
		    	mJAVA_currentDictinary = path + File.separator
	    		+ language+".mld";
		    	
		        if((mJAVA_currentDictinary != null) && (mJAVA_currentDictinary.length() > 0) &&
				   (mJAVA_currentDictinary.endsWith("mld") == true))
		        {
		        	// Lookup order is Data/<language>.mld, then Data/<ISO639 code>.mld, then
		        	// Data/en.mld. For example, "DE" is lowercased and tried first as Data/de.mld.
		        	if(DnFileManager.isFile(mJAVA_currentDictinary))
		        		mJAVA_dictionary.setFileName(mJAVA_currentDictinary);
		        	else
		        	{
		        		//language code fom Windows API not fount look for file using ISO639 language code!
		        		mJAVA_currentDictinary = path + File.separator + LanguageCodes.getISO639Code(language)+".mld";
			        	if(DnFileManager.isFile(mJAVA_currentDictinary))
			        		mJAVA_dictionary.setFileName(mJAVA_currentDictinary);
			        	else //Language not found use default
			        		mJAVA_dictionary.setFileName(path + File.separator + "en.mld");
		        	}
	               // The en.mld fallback is not checked for existence. If open fails, the catch
	               // reports it and the method returns false.
	               mJAVA_dictionary.setLanguage(1);
	               mJAVA_dictionary.open();
	               mJAVA_simpleTranslator.setDictionary(mJAVA_dictionary);
		        }
	        }
	    	else
	    	{
	    		if(mt_dictionary.isOpen())
	    			mt_dictionary.close();
	    	
		    	path = path + File.separator + PersistentData.getStringValue("LanguagePath", "Data");
	            mt_dictionary = new TextDictionary();
                mt_dictionary.setFileName(path + File.separator + "language.txt");
                mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt");
                mt_dictionary.open();                
                m_simpleTranslator = new Translator(mt_dictionary);
                mt_dictionary.setLanguage(3);

	    	}
			
        }
        catch(Exception e)
        {
            ErrorHandler.report(3, "Cannot open or use language dictionary.  ", "");
            return false;
        }
        // True means no exception was thrown. It is also returned when the .mld name check skips
        // loading.
        return true;
    }
    

    /**
     * Return the instance of LanguageManager.
     * @return The instance of LanguageManager
     */
    public static LanguageManager instance()
    {
        // Created lazily on first use. The mode flag in force at that moment fixes which
        // dictionaries exist.
        if(m_instance == null)
        {
            m_instance = new LanguageManager();
        }

        return m_instance;
    }

    /**
     * Get the dictionary - use this method when not using LanguageManager as a singleton.
     * @return The local Dictionary. Ownership stays with LanguageManager and the Dictionary must not be disposed by the user.
     */
    public Dictionary getDictionary()
    {	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	 {
    		// Ownership stays here. The returned object may be replaced by a later path change.
    		return m_dictionary;
	 }
    	else
    	{
    		return mt_dictionary;
    	}
    }

    /**
     * Make the USER select a new language and change the language for the Lignification UI.
     * If the operation fails a message box with the error is shown to the user.
     */
    public void changeLanguage()
    {
        try
        {
            Frame f = (Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer();

            // The dialog always reads m_dictionary, so it only has data in binary mode.
            SelectLanguageDialog dlg = new SelectLanguageDialog(f, new Translator(m_dictionary), true);

            dlg.setSize(180,150);

            //Determine the location of the dialog box - depending on the location and size of the parent frame
            Rectangle parent_bounds = f.getBounds();
            Rectangle dlg_bounds = dlg.getBounds();
            // Centres the dialog over the parent. Example: parent x=100, width=800, dialog width
            // 180 gives x = 100 + (800-180)/2 = 410.
            dlg.setLocation ( (
                                  parent_bounds.x + (parent_bounds.width - dlg_bounds.width) /
                                  2),
                              (
                                  parent_bounds.y + (parent_bounds.height - dlg_bounds.height) /
                                  2));

            dlg.showModal();

            int language = dlg.getLanguage();
            // -1 is treated as no selection, and nothing changes.
            if (language != -1)
            {
                WaitIndicator.Create();
                // Prefers the Windows code for the chosen entry and falls back to its ISO language
                // when LanguageCodes has no mapping and returns "". getLanguages follows the same
                // rule.
                String windowsCode = LanguageCodes.getWindowsCode(m_dictionary.getLanguageData(language).language, m_dictionary.getLanguageData(language).getLanguageLocale().getCountry()); 
                if (windowsCode.equals("")) {
                    windowsCode = m_dictionary.getLanguageData(language).language;
                }
                setLanguage(windowsCode);

                GUIWindowHandler.instance().update();
                WaitIndicator.Destroy();
            }

        }
        catch(Exception e)
        {
            ErrorHandler.report(1, "Cannot change language", e);
        }
    }

    /**
     * Implements workarounds for language compatible font names issues, so the language will
     * display correctly on the screen. Applied for Chinese and for off line mode.
     * @param fontname String that must be one of the system supported fonts - see java.awt.GraphicsEnvironment.getAvailableFontFamilyNames()
     * @return String that has replaced the param fontname with a font that can present the language code
     */
    public String getLanguageCompatibleFontName(String fontname)
    {
        String compatibleFontname = fontname;

        // Chinese needs a font that can display its characters.
        if(LanguageCodes.getISO639Code(m_currentLanguage).compareTo("zh")==0)
        {
            compatibleFontname = "MS Song";
        }

        // Offline mode forces the same font whatever the current language is.
        if(Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue())
        {
            compatibleFontname = "MS Song";
        }

        return compatibleFontname;
    }
    
	public String  getLanguage( String lang)
	{
		return new Locale(LanguageCodes.getISO639Code(lang), LanguageCodes.getISO3166Code(lang)).getDisplayLanguage();
	}
	
	public String  getDisplayLanguage(String lang)
	{ 
		 Locale  loc = new Locale(LanguageCodes.getISO639Code(lang), LanguageCodes.getISO3166Code(lang)); 
		// Names are shown in the locale's own language. The country is appended only when one is
		// set, e.g. "Deutsch (Österreich)".
		return  loc.getCountry().equals("")?loc.getDisplayLanguage(loc) :
				loc.getDisplayLanguage(loc) + " (" + loc.getDisplayCountry(loc) + ")";
	}
	    /**
 * Set the language for the Lignification UI with the dictionary object.
 * If the operation fails no error message is send to the user.
 * @param language String that must match one of the languages in the dictionary - seee getLanguages()
 */
public void setLanguage(String language)
{
    	  String javavendor = System.getProperty("java.vendor");
          boolean returnedvalue = false;
          // In the "DH" version the per-language Java dictionary is reloaded. Otherwise a warning
          // is shown when the language differs from the last one passed to
          // setDictonaryAndTranslationPathJAVA, unless the user has turned the warning off.
          if (PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH") == 0) {
        	  setDictonaryAndTranslationPathJAVA(language);
          } else 	if(PersistentData.getStringValue("ShowLanguageError","true").compareTo("true")==0 && m_JAVAlanguage.compareTo(language)!=0)
          {	///For the warm boot fix, change task priority when error dialog will be shown
              // The priority change happens only on non-Sun JVMs and is paired with the change
              // after the dialog. Any new exit between the two must restore the priority.
              if (!javavendor.startsWith("Sun ")) Application.instance().m_guiParserThread.changeTaskPriority("4");
              //show warning an remember this choice
        	  returnedvalue = ErrorHandler.reportCheck(0, "The language of the selected user is diffent from the Service Tool language", "", true);
              //only if yes is pressed then warning should not be shown again
              if(returnedvalue==true)
              {
            	 // Storing "false" makes the ShowLanguageError check fail on later calls, so the
            	 // warning is not shown again.
            	 PersistentData.setStringValue("ShowLanguageError","false", true);
              }
              ///For the warm boot fix, change task priority back when error dialog will be closed
              if (!javavendor.startsWith("Sun ")) Application.instance().m_guiParserThread.changeTaskPriority("5");
          }
          
         
	 	int count = 0;
        Language ldata = null;
        int i=0;
        
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
		{
        	count = m_dictionary.getLanguageCount();
		}
        else
        {
        	count = mt_dictionary.getLanguageCount();
        }
        
        
    
        try
        { 	
       	
	        for(i=0;i < count;i++)
	        {	 
            
	        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	        	{	   
	        		ldata = m_dictionary.getLanguageData(i);
	        	}
	            else
	            {
	            	ldata = mt_dictionary.getLanguageData(i);
	            }
	          
	            // A match needs both the ISO639 language and the ISO3166 country from
	            // LanguageCodes. If no entry matches, the dictionary language and
	            // m_currentLanguage stay as they were, and nothing is reported.
	            if(ldata.language.equals(LanguageCodes.getISO639Code(language))
	               && ldata.getLanguageLocale().getCountry().equals(LanguageCodes.
	                getISO3166Code(language)))
	            {  	
	                //Update in interface to new language code
		            if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
		            	m_dictionary.setLanguage(i);
		            else
		            	{ 
		            		mt_dictionary.setLanguage(3);
		            	}
	               // The caller's code is stored as given, not as its ISO form.
	               // getLanguageCompatibleFontName converts it again.
	               m_currentLanguage = language;
	               break;
	            }
	          
	        }
        }
        catch(Error e)
        {
        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
        		m_dictionary.setLanguage(i);
        	else
        	{
        		mt_dictionary.setLanguage(3);
        	}
        	
        	m_currentLanguage = language;
        }
        catch(Exception e)
        {
        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	            m_dictionary.setLanguage(i);
		            else 
		            {
		            	mt_dictionary.setLanguage(3);
		            } 
	        m_currentLanguage = language;
        }

    
}

    
    /**
     * Get the current language for the Lignification UI.
     * @return String that contains one of the languages in the dictionary - see getLanguages()
     */
    public String getLanguage()
    {
        return m_currentLanguage;
    }

    /**
     * Get the languages available in the dictionary.
     * @return Vector of Strings containing the available languages
     */
    public Vector getLanguages()
    {
        Vector languages = new Vector();

	int count = 0;
	Language ldata = null;
	String windowsCode="";

	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
    	count = m_dictionary.getLanguageCount();
	else
		count = mt_dictionary.getLanguageCount();

        for(int i=0;i < count;i++)
        {
            if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
            	ldata = m_dictionary.getLanguageData(i);
            else
            	ldata = mt_dictionary.getLanguageData(i);
            // Entries are Windows codes where a mapping exists, else ISO language codes. Either
            // form is accepted by setLanguage.
            windowsCode = LanguageCodes.getWindowsCode(ldata.language, ldata.getLanguageLocale().getCountry());
            if (windowsCode.equals("")) {
                languages.add(ldata.language);
            } else {
                languages.add(windowsCode);//return this Windows compatible string
            }
        }

        return languages;
    }
	
  /**
     * Get the languages long_name available in the dictionary.
     * @return Vector of Strings containing the available languages long_name
     */
    public Vector getLanguages_long_name()
    {
        Vector languages_long_name = new Vector();

		int count = 0;
		Language ldata = null;

		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	    	count = m_dictionary.getLanguageCount();
		else
			count = mt_dictionary.getLanguageCount();

        for(int i=0;i < count;i++)
        {
            if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
            	ldata = m_dictionary.getLanguageData(i);
            else
            	ldata = mt_dictionary.getLanguageData(i);
            // Native names are the keys that getTheShortLanguageName matches against.
            languages_long_name.add(ldata.nativeName);
        }

        return languages_long_name;
    }
    
    
    
    public String getTheLongLanguageName(String language)
    {
    	//Obronex File
    	String longLanguageName = "English";
    	
    	// The default when nothing matches is "English", or "Chinese, Simplified" in text mode.
    	// The catch resets it to "English" in both modes.
    	if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
    		longLanguageName = "Chinese, Simplified";
    	
    	int count = 0;
        Language ldata = null;
        int i=0;
        
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
		{
        	count = m_dictionary.getLanguageCount();
		}
        else
        {
        	count = mt_dictionary.getLanguageCount();
        }
      
        try
        { 
	        for(i=0;i < count;i++)
	        {	 
            
	        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	            	ldata = m_dictionary.getLanguageData(i);
	            else
	            	ldata = mt_dictionary.getLanguageData(i);
	            
	            if(ldata.language.equals(LanguageCodes.getISO639Code(language))
		               && ldata.getLanguageLocale().getCountry().equals(LanguageCodes.
		                getISO3166Code(language)))
		        {
	            	longLanguageName = ldata.nativeName;
	            	break;
		        }
	        }
        }
        catch(Exception e)
        {
        	longLanguageName = "English";
        }
        return longLanguageName;
    }
    
    
    public String getTheShortLanguageName(String longlanguage)
    { 
    	//Obronex File
    	String shortLanguageName = "en";
    	
    	// The default when no native name matches is "en", or "zh" in text mode. The catch
    	// restores the same defaults.
    	if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
    		shortLanguageName = "zh";
    	
    	int count = 0;
        Language ldata = null;
        int i=0;
        String windowsCode = "";
        
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
		{
        	count = m_dictionary.getLanguageCount();
		}
        else
        {
        	count = mt_dictionary.getLanguageCount();
        }
      
        try
        { 
	        for(i=0;i < count;i++)
	        {	 
            
	        	if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
	            	ldata = m_dictionary.getLanguageData(i);
	            else
	            	ldata = mt_dictionary.getLanguageData(i);
	            if(ldata.nativeName.equals(longlanguage))
		        {  
            	    // Returns the same form as getLanguages: the Windows code, or the ISO language
            	    // when there is no mapping.
            	    windowsCode = LanguageCodes.getWindowsCode(ldata.language, ldata.getLanguageLocale().getCountry());
            	    if (windowsCode.equals("")) {
                                shortLanguageName = ldata.language;
                            } else {
                                shortLanguageName = windowsCode;
                            }
            	   	break;  
		        }
	        }
        }
        catch(Exception e)
        {
        	shortLanguageName = "en";
    		if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file","false")).booleanValue())
        		shortLanguageName = "zh";
        }
        return shortLanguageName;
    }
    
    
    
    

    /**
     * Directly translate a string from the local language to English.
     * @param str String to be translated - must exist in the dictionary
     * @return String containing the translated string
     */
    public String simpleTranslate(String str)
    {
        // Returns the input unchanged when there is no translator or the translator gives null.
        if(m_simpleTranslator == null)
        {
            return str;
        }

        String result = null;
        result = m_simpleTranslator.translate(str);
        if(result != null)
        {
            return result;
        }

        return str;
    }
    
    public String simpleTranslateJAVA(String str)
    {
        // This translator exists only in binary mode, so in text mode the input always comes back
        // unchanged.
        if(mJAVA_simpleTranslator == null)
        {
            return str;
        }

        String resultJAVA = null;
        resultJAVA = mJAVA_simpleTranslator.translate(str);
        if(resultJAVA != null)
        {
            return resultJAVA;
        }

        return str;
    }
    
    
public String getLongOrgLocale(String shor)
{
	  // Returns its argument unchanged.
	  return shor;
}

public  Locale getOrgLocale()
{
	 return  org_locale;
}



}
