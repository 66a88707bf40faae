/*
 * Keeps the program's settings as named string keys with string defaults, and reads and writes
 * them through two static java.util.Properties tables loaded lazily from ConfigData.properties and
 * STData.properties in the working directory (user.dir). getStringValue and setStringValue share
 * m_properties and its loaded flag, so whichever succeeds first loads the file and the other
 * reuses the table; getSTStringValue reads the second file into its own table, and nothing here
 * writes that file. Every lookup falls back to the caller's default when the file cannot be read
 * or lacks the key. getCachePath builds a cache directory name from the DataPath and StorageFolder
 * settings, and initializing the class already performs a first read of ConfigData.properties.
 */
package obronex.v2k.servicetool.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * All members are static, and many constants come in pairs: a key as it appears in the properties
 * file and a matching default to pass as the fallback. Values are kept and returned as text, so
 * Baud 38400 or a flag such as "false" comes back as a String and any conversion is left to the
 * caller.
 */
public class PersistentData {

	/* V2K Application paths */
	public static final String PERFORM_VENDOR_CHECK = "PerformVendorCheck";
	/**
	 * Base name only; every access appends ".properties" and resolves it against user.dir, so the
	 * file read and written is the working directory's ConfigData.properties.
	 */
	private static final String RESOURCE_FILE = "ConfigData";
	/**
	 * Read only by getSTStringValue, with the same suffix and directory; no method here writes
	 * this file.
	 */
	private static final String STRESOURCE_FILE = "STData";
	public static final String DEFAULT_LANGUAGE = "DefaultLanguage";
	
	/* Service Tool Standard */
	public static final String SERVICE_TOOL_VERSION = "STVersion";
	public static final String SERVICE_TOOL_VERSION_DEFAULT_VALUE = "RC";
	public static final String SHOW_LANGUAGE_ERROR = "ShowLanguageError";
	public static final String SHOW_LANGUAGE_ERROR_DEFAULT_VALUE = "true";

	/* Logging Data */
	public static final String DEBUG_LEVEL = "DebugLevel";
	public static final String DEBUG_LEVEL_DEFAULT_VALUE = "40";
	public static final String DEBUG_FILE = "DebugFile";
	public static final String DEBUG_FILE_DEFAULT_VALUE = "ObronexDebug";
	public static final String DEBUG_ON = "DebugOn";
	public static final String DEBUG_ON_DEFAULT_VALUE = "false";
	public static final String DEBUG_FILTER_START_LEVEL = "DebugFilterStartLevel";
	public static final String DEBUG_FILTER_START_LEVEL_DEFAULT_VALUE = "1";
	public static final String DEBUG_FILTER_STOP_LEVEL = "DebugFilterStopLevel";
	public static final String DEBUG_FILTER_STOP_LEVEL_DEFAULT_VALUE = "50";
	public static final String DEBUG_DISABLE_COMM = "DebugDisableCom";
	public static final String DEBUG_DISABLE_COMM_DEFAULT_VALUE = "false";
	public static final String ENABLE_REMOTE_FILE = "EnableRemoteFile";
	public static final String ENABLE_REMOTE_FILE_DEFAULT_VALUE = "true";

	/* Directory Data */
	public static final String ENABLE_PRODUCT_MODEL_DEBUG = "EnableProductModelDebug";
	public static final String ENABLE_PRODUCT_MODEL_DEBUG_DEFAULT = "false";	
	public static final String ENABLE_ENUM_DEBUG = "EnableDebugEnums";
	public static final String ENABLE_ENUM_DEBUG_DEFAULT = "false";
	public static final String DATA_PATH = "DataPath";
	public static final String DATA_PATH_DEFAULT_VALUE = "Data";
	public static final String ICONS_PATH = "IconsPath";
	public static final String ICONS_PATH_DEFAULT_VALUE = "IconsAK2";
	public static final String LANGUAGE_PATH = "LanguagePath";
	public static final String LANGUAGE_PATH_DEFAULT_VALUE = "Data";
	public static final String CONTROLLER_PATH = "ControllerPath";
	public static final String CONTROLLER_PATH_DEFAULT_VALUE = "ControllerData";
	public static final String EXPORT_PATH = "ExportPath";
	public static final String EXPORT_PATH_DEFAULT_VALUE = "Export";
	
	public static final String VIEWS_PATH = "ViewsPath";
	/**
	 * File.separator makes this a value computed at class initialization rather than a
	 * compile-time constant; it is Data\Views on Windows and Data/Views on Unix-like systems.
	 */
	public static final String VIEWS_PATH_DEFAULT_VALUE = "Data" + File.separator + "Views";
	/**
	 * Key read by getCachePath; when its value differs from the DataPath value, the cache moves to
	 * a folder under the filesystem root instead of under the working directory.
	 */
	public static final String STORAGEFOLDER_PATH = "StorageFolder";
	/**
	 * Cache of ConfigData.properties shared by getStringValue and setStringValue. Once its flag is
	 * set it is never reloaded, so later edits to the file by other programs are not seen, while
	 * values put by setStringValue are seen at once even when not stored.
	 */
	static private Properties        m_properties = new Properties();
	/**
	 * Separate cache for STData.properties, filled only by getSTStringValue.
	 */
	static private Properties        m_STproperties = new Properties();
	/**
	 * Set only after a load completes without an exception; while it is false, every
	 * getStringValue call tries to open the file again, so a missing file costs one failed open
	 * per lookup.
	 */
	static private boolean           m_propertiesLoaded = false;
	/**
	 * Same role as m_propertiesLoaded, but for STData.properties.
	 */
	static private boolean           m_STpropertiesLoaded = false;
	/**
	 * Runs during class initialization, after the Properties fields above are assigned, so it is
	 * the DataPath setting of the file ("Data" when the file has none).
	 */
	public static final String STORAGEFOLDER_PATH_DEFAULT_VALUE = PersistentData.getStringValue(DATA_PATH, DATA_PATH_DEFAULT_VALUE);
	public static final String XMLFILE = "XMLFile";
	public static final String XMLFILE_DEFAULT_VALUE = "pview.zip";
	public static final String PUREXMLFILE = "PUREXMLFile";
	public static final String PUREXMLFILE_DEFAULT_VALUE = "pview.xml";
	
	public static final String XMLFILE1 = "XMLFile1";
	public static final String XMLFILE1_DEFAULT_VALUE = "pview1.zip";
	public static final String PUREXMLFILE1 = "PUREXMLFile1";
	public static final String PUREXMLFILE1_DEFAULT_VALUE = "pview1.xml";

	public static final String XMLFILE2 = "XMLFile2";
	public static final String XMLFILE2_DEFAULT_VALUE = "pview2.zip";
	public static final String PUREXMLFILE2 = "PUREXMLFile2";
	public static final String PUREXMLFILE2_DEFAULT_VALUE = "pview2.xml";
	public static final String VIEWSETTINGS = "Viewsettings";
	
	public static final String XMLTYPESFILE = "XMLTypesFile";
	public static final String XMLTYPESFILE_DEFAULT_VALUE = "types.zip";
	public static final String XMLSTYLEFILE = "XMLStyleFile";
	public static final String XMLSTYLEFILE_DEFAULT_VALUE = "style.xml";
	public static final String XMLGROUPFILE = "XMLGroupFile";
	public static final String XMLGROUPFILE_DEFAULT_VALUE = "groups1.xml";
	public static final String XMLCOMPONENTFILE = "XMLComponentsFile";
	public static final String XMLCOMPONENTFILE_DEFAULT_VALUE = "comp.zip";
	public static final String XMLDEVICEFILE = "XMLDeviceFile";
	public static final String XMLDEVICEFILE_DEFAULT_VALUE = "device.zip";
	public static final String DICTIONARY_FILENAME = "DictionaryFileName";
	public static final String DICTIONARY_FILENAME_DEFAULT_VALUE = "language.mld";
	public static final String REMOTE_DICTIONARY_FILENAME = "RemoteDictionaryFileName";
	public static final String REMOTE_DICTIONARY_FILENAME_DEFAULT_VALUE = "language.zip";
	public static final String USE_NO_LANGUAGE = "LanguageDisabled";
	public static final String USE_NO_LANGUAGE_DEFAULT_VALUE = "false";
	public static final String USE_TXT_LANGUAGE = "Language_txt_file";
	public static final String USE_TXT_LANGUAGE_DEFAULT_VALUE = "false";
	public static final String ALARM_ICON_FILENAME = "AlarmIconFilename";
	public static final String ALARM_ICON_FILENAME_DEFAULT_VALUE = "RedSlantBellOnBlue.gif";

	/* Configit and Backup data */
	public static final String REMOTE_PRODUCT_MODEL_FILENAME = "RemoteProductModelFilename";
	public static final String REMOTE_PRODUCT_MODEL_FILENAME_DEFAULT_VALUE = "pm.zip";
	public static final String PRODUCT_MODEL_FILENAME = "ProductModelFilename";
	public static final String PRODUCT_MODEL_FILENAME_DEFAULT_VALUE = "pm.vt";
	public static final String PRODUCT_MODEL_INIT_FILENAME = "ProductModelInitFilename";
	public static final String PRODUCT_MODEL_INIT_FILENAME_DEFAULT_VALUE = "pminit.xml";
	public static final String USE_NO_PRODUCT_MODEL = "ConfigitDisabled";
	public static final String USE_NO_PRODUCT_MODEL_DEFAULT_VALUE = "false";
	public static final String USE_NO_PRODUCT_MODEL_CALC = "ConfigitCalcDisabled";
	public static final String USE_NO_PRODUCT_MODEL_CALC_DEFAULT_VALUE = "false";

	public static final String BACKUP_CMD_FILENAME = "BackupCmdFile";
	public static final String BACKUP_CMD_FILENAME_DEFAULT_VALUE = "blogic.txt";


	/* System Data */
	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_NAME_DEFAULT_VALUE = "Service Tool";
	public static final String VERSION_TYPE = "VersionType";
	public static final String VERSION_TYPE_DEFAULT_VALUE = "AK2-ST101A";
	public static final String VERSION_NO = "VersionNo";
	public static final String VERSION_NO_DEFAULT_VALUE = "1.73";
	public static final String BUILD_NO = "BuildNo";
	public static final String BUILD_NO_DEFAULT_VALUE = "90.2041";
	public static final String BUILDDATE = "BuildDate";
	public static final String BUILDDATE_DEFAULT_VALUE = "29th March 2006";

	/**
	 * This group mixes "1"/"0" and "true"/"false" as flag text; the stored text is returned
	 * unchanged, so a value written for one of these keys has to use the same form as its default
	 * for a comparison against that form.
	 */
	public static final String USE_BUILD_INFO = "UseBuildInfo";
	public static final String USE_BUILD_INFO_DEFAULT_VALUE = "1";
	public static final String USE_ERROR_MSG = "UseErrorMsg";
	public static final String USE_ERROR_MSG_DEFAULT_VALUE = "true";
	public static final String USE_OFFLINE_MODE = "UseOffline";
	public static final String USE_OFFLINE_MODE_DEFAULT_VALUE = "false";
	public static final String USE_OPC_MODE = "UseOPCMode";
	public static final String USE_OPC_MODE_DEFAULT_VALUE = "false";
	public static final String USE_SUPV_LOGIN = "AutoLoginSUPV";
	public static final String USE_SUPV_LOGIN_DEFAULT_VALUE = "false";
	public static final String CREATE_LANGUAGESTRINGS = "CreateLanguageStrings";
	public static final String CREATE_LANGUAGESTRINGS_DEFAULT_VALUE = "false";
	public static final String CREATE_GROUPSXML = "CreateGroupsXML";
	public static final String CREATE_GROUPSXML_DEFAULT_VALUE = "false";
	public static final String USE_ALL_LOGIN_MODE = "Use_All_Login";
	public static final String USE_ALL_LOGIN_MODE_DEFAULT_VALUE = "false";
	public static final String ENABLE_PRINTOUT_SETTINGS = "EnablePrintoutSettings";
	public static final String ENABLE_PRINTOUT_SETTINGS_DEFAULT_VALUE = "false";

	/* Communication Data */
	public static final String MODEM_ENABLED = "ModemEnabled";
	public static final String MODEM_ENABLED_DEFAULT_VALUE = "true";
	public static final String COM_PORT = "ComPort";
	public static final String COM_PORT_DEFAULT_VALUE = "COM1";
	public static final String BAUD = "Baud";
	public static final String BAUD_DEFAULT_VALUE = "38400";
	public static final String INPUT_BUFFER_SIZE = "InputBufferSize";
	public static final String INPUT_BUFFER_SIZE_DEFAULT_VALUE = "5000";
	public static final String MESSAGE_TIMEOUT = "MessageTimeout";
	public static final String MESSAGE_TIMEOUT_DEFAULT_VALUE = "15";
	public static final String EXTENDED_MESSAGE_TIMEOUT = "ExtendedMessageTimeout";
	public static final String EXTENDED_MESSAGE_TIMEOUT_DEFAULT_VALUE = "30";
	public static final String UDP_PORT = "UDPPort";
	public static final String UDP_PORT_DEFAULT_VALUE = "3000";
	public static final String UDP_PORT_MLPI = "UDPPort_MLPI";
	public static final String UDP_PORT_MLPI_DEFAULT_VALUE = "60900";
	public static final String UDP_PORT_WCTRL = "UDPPort_WCTRL";
	public static final String UDP_PORT_WCTRL_DEFAULT_VALUE = "61000";
	public static final String UDP_ENABLED = "UDPEnabled";
	public static final String UDP_ENABLED_DEFAULT_VALUE = "false";
	public static final String INIT_ST_SUBNET = "InitSTSubnet";
	public static final String INIT_ST_SUBNET_DEFAULT_VALUE = "0";
	public static final String INIT_ST_NODE = "InitSTNode";
	public static final String INIT_ST_NODE_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_SUBNET = "InitDeviceSubnet";
	public static final String INIT_DEVICE_SUBNET_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_NODE = "InitDeviceNode";
	public static final String INIT_DEVICE_NODE_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_NAME = "DeviceName";
	public static final String INIT_DEVICE_NAME_DEFAULT_VALUE = "Dev. UNKNOWN";
	public static final String INIT_USE_NO_DEVICE_NAME = "UseNoDeviceName";
	public static final String INIT_USE_NO_DEVICE_NAME_DEFAULT_VALUE = "0";

	public static final String INIT_USE_COLLAPSING_ROWS = "UseCollapsingRows";
	public static final String INIT_USE_COLLAPSING_ROWS_DEFAULT_VALUE = "1";

	public static final String REPORT_CONFIGIT_INFO = "ReportConfigitInfo";
	public static final String REPORT_CONFIGIT_INFO_DEFAULT_VALUE = "1";
	public static final String REPORT_ALL_CONFIGIT_INFO = "ReportAllConfigitInfo";
	public static final String REPORT_ALL_CONFIGIT_INFO_DEFAULT_VALUE = "1";
	public static final String SHOW_CTRL_DATE = "ShowControllerDate";
	public static final String SHOW_CTRL_DATE_DEFAULT_VALUE = "1";

	/* GUI Data */
	public static final String SETUP_VISIBILITY = "SetupVisibility";
	public static final String SETUP_VISIBILITY_DEFAULT_VALUE = "false";
	public static final String REFRESH_TIME = "RefreshTime";
	public static final String REFRESH_TIME_DEFAULT_VALUE = "2000";
	public static final String FULL_SCREEN_FORMAT = "FullScreen";
	public static final String FULL_SCREEN_FORMAT_DEFAULT_VALUE = "false";

	/* Date formats */
	public static final String DATE_FORMAT_SI = "DateFormatSI";
	public static final String DATE_FORMAT_SI_DEFAULT_VALUE = "dd/MM/yy";
	public static final String DATE_FORMAT_DSI = "DateFormatDSI";
	public static final String DATE_FORMAT_DSI_DEFAULT_VALUE = "dd/MM/yy";
	public static final String DATE_FORMAT_US = "DateFormatUS";
	public static final String DATE_FORMAT_US_DEFAULT_VALUE = "MM/dd/yy";
	public static final String DATETIME_FORMAT_SI = "DateTimeFormatSI";
	public static final String DATETIME_FORMAT_SI_DEFAULT_VALUE = "dd/MM/yy HH:mm";
	public static final String DATETIME_FORMAT_DSI = "DateTimeFormatDSI";
	public static final String DATETIME_FORMAT_DSI_DEFAULT_VALUE = "dd/MM/yy HH:mm";
	public static final String DATETIME_FORMAT_US = "DateTimeFormatUS";
	public static final String DATETIME_FORMAT_US_DEFAULT_VALUE = "MM/dd/yy hh:mm aa";
	public static final String TIME_FORMAT_SI = "TimeFormatSI";
	public static final String TIME_FORMAT_SI_DEFAULT_VALUE = "HH:mm";
	public static final String TIME_FORMAT_DSI = "TimeFormatDSI";
	public static final String TIME_FORMAT_DSI_DEFAULT_VALUE = "HH:mm";
	public static final String TIME_FORMAT_US = "TimeFormatUS";
	public static final String TIME_FORMAT_US_DEFAULT_VALUE = "hh:mm aa";

	public static final String DECIMAL_FORMAT = "DecimalFormat";
	public static final String DECIMAL_FORMAT_DEFAULT_VALUE = "";

	public static final String TEXTFIELD_COLOR_WRITE_ALLOWED = "TextfieldColorWriteAllowed";
	public static final String TEXTFIELD_COLOR_WRITE_ALLOWED_DEFAULT_VALUE = "123-198-222";
	public static final String TEXTFIELD_COLOR_WRITE_NOT_ALLOWED = "TextfieldColorWriteNotAllowed";
	public static final String TEXTFIELD_COLOR_WRITE_NOT_ALLOWED_DEFAULT_VALUE = "192-192-192";
	public static final String TEXTFIELD_COLOR_SELECT = "TextfieldColorSelect";
	public static final String TEXTFIELD_COLOR_SELECT_DEFAULT_VALUE = "93-158-212";

	/* Chart Data */
	public static final String CHART_HISTORY_INTERVAL = "ChartHistoryInterval";
	/**
	 * The chart keys from ChartHistoryInterval through ChartPoints have no default constant in
	 * this class, so a reader must pass its own fallback to getStringValue.
	 */
	public static final String CHART_TREND_INTERVAL = "ChartTrendInterval";
	public static final String CHART_VERTICAL_SCALING = "ChartVerticalScaling";
	public static final String CHART_FIXED_MIN_YVALUE = "ChartFixedMinYValue";
	public static final String CHART_FIXED_MAX_YVALUE = "ChartFixedMaxYValue";
	public static final String CHART_MIN_YINTERVAL = "ChartMinYInterval";
	public static final String CHART_TYPE = "ChartType";
	public static final String CHART_DRAW_STYLE = "ChartDrawStyle";
	public static final String CHART_GRID_POSITION = "ChartGridPosition";
	public static final String CHART_VERTICAL_GRID = "ChartVerticalGrid";
	public static final String CHART_HORIZONTAL_GRID = "ChartHorizontalGrid";
	public static final String CHART_POINTS = "ChartPoints";
	public static final String CHART_TREND_POINTS = "ChartTrendPoints";
	public static final String CHART_TREND_POINTS_DEFAULT_VALUE = "150";
	public static final String CHART_HISTORY_POINTS = "ChartHistoryPoints";
	public static final String CHART_HISTORY_POINTS_DEFAULT_VALUE = "150";

	/* Priority Data */
	public static final String APPLICATION_PRIORITY = "ApplicationPriority";
	public static final String APPLICATION_PRIORITY_DEFAULT_VALUE = "5";
	public static final String GUI_PARSER_PRIORITY_AT_LOGIN = "GuiParserLogInPriority";
	public static final String GUI_PARSER_PRIORITY_AT_LOGIN_DEFAULT_VALUE = "4";
	public static final String GUI_PARSER_PRIORITY = "GuiParserPriority";
	public static final String GUI_PARSER_PRIORITY_DEFAULT_VALUE = "5";
	public static final String GUI_PARSER_PRIORITY2 = "GuiParserPriority2";
	/**
	 * Default for GuiParserPriority2; the 2 sits at the end of this name rather than after
	 * PRIORITY as in the key's name.
	 */
	public static final String GUI_PARSER_PRIORITY_DEFAULT_VALUE2 = "4";
	public static final String GUI_PARSER_DEFAULTPARSESTYLE = "GuiParserDefaultParseStyle";
	public static final String GUI_PARSER_DEFAULTPARSESTYLE_DEFAULT_VALUE = "cache";
	public static final String GUI_MM_STACKSIZE = "GuiMMStackSize";
	public static final String GUI_MM_STACKSIZE_DEFAULT_VALUE = "5";
	public static final String SIMPLE_USER_MODE = "SimpleUserMode";
	public static final String SIMPLE_USER_MODE_DEFAULT_VALUE = "false";

	public static final String DEVELOPER_MODE = "DeveloperMode";
	/**
	 * Default paired with DeveloperMode, despite the doubled MODE in its name.
	 */
	public static final String DEVELOPER_MODE_MODE_DEFAULT_VALUE = "false";

	/**
	 * Returns the cache folder path as text without creating it on disk. Because StorageFolder
	 * defaults to the DataPath setting, the result is user.dir, DataPath and "cache" joined by
	 * File.separator unless the file sets the two apart; with the working directory C:\ST and
	 * DataPath=Data, that is C:\ST\Data\cache.
	 */
	public static String getCachePath() {

	    String       javavendor = "";

	    javavendor = System.getProperty("java.vendor");
	    // A vendor string beginning with "Sun " always gets the path under the working directory
	    // and ignores StorageFolder; a vendor of just "Sun" does not match because of the trailing
	    // space.
	    if (javavendor.startsWith("Sun ")) {
		return ( System.getProperty("user.dir") + File.separator + 
			 	getStringValue(PersistentData.DATA_PATH, PersistentData.DATA_PATH_DEFAULT_VALUE) + File.separator +
		    	 "cache" );
	    }
	    
	    // Compares the StorageFolder setting with the DataPath setting. The StorageFolder default
	    // is the DataPath setting, so a file that sets only DataPath keeps the cache under it.
	    if ( (getStringValue(STORAGEFOLDER_PATH, STORAGEFOLDER_PATH_DEFAULT_VALUE)).compareTo(getStringValue(DATA_PATH, DATA_PATH_DEFAULT_VALUE)) == 0 ) {
	    	return ( System.getProperty("user.dir") + File.separator + 
	   			   	 getStringValue(PersistentData.DATA_PATH, PersistentData.DATA_PATH_DEFAULT_VALUE) + File.separator +
	   		    	 "cache" );		    				
	    } else {
	    	// No user.dir prefix here: the StorageFolder value follows a leading separator, so
	    	// StorageFolder=Backup gives \Backup\cache on Windows, at the root of the current
	    	// drive, or /Backup/cache on Unix-like systems.
	    	return ( File.separator + 
		   			   	 getStringValue(STORAGEFOLDER_PATH, STORAGEFOLDER_PATH_DEFAULT_VALUE) + File.separator +
		   		    	 "cache" );
	    }
	}

	// Returns the directory that holds the ConfigData.properties file.
	public static String getPropertiesPath() {

	    String       javavendor = "";

	    javavendor = System.getProperty("java.vendor");
		// Same directory that every load and store in this class uses for both properties files.
		return ( System.getProperty("user.dir") );
	}




	/**
	 * Puts key=value into the shared table, loading ConfigData.properties first if no earlier call
	 * has; with store true it then rewrites the whole file from the table. Open, read or write
	 * failures go to ErrorHandler.report and the method returns normally, so callers get no
	 * exception; the in-memory value is still set when the failure happens during the store.
	 */
	static public void setStringValue(String key,
			String value,
			boolean store)
	{
		try {

			// Checking that the file exists first lets a first save create it instead of failing
			// on the read.
			if (m_propertiesLoaded == false
					&& new File(System.getProperty("user.dir") + File.separator + RESOURCE_FILE + ".properties").exists())
			{
				// If ConfigData.properties is missing, the load is skipped and the put below starts
				// from the in-memory table; the loaded flag stays false.
				FileInputStream    inf  = new FileInputStream(System.getProperty("user.dir") + File.separator + RESOURCE_FILE + ".properties");
				BufferedInputStream binf = new BufferedInputStream(inf);

				try {
					m_properties.load(binf);
					m_propertiesLoaded = true;
				} finally {
					// Closing in finally releases the file even when load throws; closing the
					// buffered stream also closes the FileInputStream beneath it.
					binf.close();
				}
			}
			// The put comes after the load so the new value replaces any value for the same key
			// read from the file; in the reverse order the file's old value would win.
			m_properties.put(key, value);

			if (store == true)
			{
				// Append is false, so the file is truncated and rewritten with every entry in the
				// table; Properties.store writes its own header lines and keeps neither the
				// comments nor the key order of the earlier file.
				FileOutputStream    ofs  = new FileOutputStream(System.getProperty("user.dir") + File.separator + RESOURCE_FILE + ".properties", false);
				BufferedOutputStream bofs = new BufferedOutputStream(ofs);
				m_properties.store(bofs,
						"Persistent data file");
				// Closing the buffered stream flushes its buffer, so the file holds the full
				// content only after this call.
				bofs.close();
			}
		}

		catch (FileNotFoundException e)
		{
			// Raised when the file cannot be opened for reading or the output stream cannot be
			// created; in the second case the in-memory put has already happened.
			ErrorHandler.report(3,
					"Could not find the ConfigData.properties file",
					e);
		}
		catch (IOException ne)
		{
			// Covers read errors during load and write errors during store; like the case above,
			// it is reported and not rethrown.
			ErrorHandler.report(3,
					"file io exception",
					ne);
		}


	}



	/**
	 * Returns the stored text for key, or defaultvalue when the key is absent or
	 * ConfigData.properties cannot be read. With ComPort=COM3 in the file,
	 * getStringValue(COM_PORT, COM_PORT_DEFAULT_VALUE) gives COM3; without that line getProperty
	 * yields null and the result is COM1.
	 */
	static public String getStringValue(String key,
			String defaultvalue)
	{
		String  value      = defaultvalue;

		try
		{
			// A missing file throws FileNotFoundException here; it is swallowed below, so value
			// keeps the default and the flag stays false for the next call to retry.
			if (m_propertiesLoaded == false)
			{
				FileInputStream    inf  = new FileInputStream(System.getProperty("user.dir") + File.separator + RESOURCE_FILE + ".properties");
				BufferedInputStream binf = new BufferedInputStream(inf);

				try {
					m_properties.load(binf);
					m_propertiesLoaded = true;
				} finally {
					binf.close();
				}
			}
			// getProperty looks only at the table loaded from this file, with no second defaults
			// table, so an absent key gives null.
			value = m_properties.getProperty(key);
		}
		catch (Exception e)
		{
		}
		finally   // Execute in any case
		{
			// Returning from finally discards any throwable raised in the try, so this method
			// never throws to its caller.
			if (value == null) return defaultvalue;
			else return value;
		}
	}

	/**
	 * Same lazy load and fallback as getStringValue, but over STData.properties with its own table
	 * and flag, so a value put by setStringValue is never visible here.
	 */
	static public String getSTStringValue(String key,
			String defaultvalue)
	{
		String  value      = defaultvalue;

		try
		{
			if (m_STpropertiesLoaded == false)
			{
				FileInputStream    inf  = new FileInputStream(System.getProperty("user.dir") + File.separator + STRESOURCE_FILE + ".properties");
				BufferedInputStream binf = new BufferedInputStream(inf);

				try {
					m_STproperties.load(binf);
					m_STpropertiesLoaded = true;
				} finally {
					binf.close();
				}
			}
			value = m_STproperties.getProperty(key);
		}
		catch (Exception e)
		{
		}
		finally   // Execute in any case
		{
			if (value == null) return defaultvalue;
			else return value;
		}
	}

	/**
	 * Prints the working directory, the Java home and the user home, reads IconsPath and ComPort,
	 * then sets ComPort to COM2 and reads it back.
	 */
	public static void main(String [] args)
	{
		System.out.println(System.getProperty("user.dir"));
		System.out.println(System.getProperty("java.home"));
		System.out.println(System.getProperty("user.home"));
		System.out.println(getStringValue(ICONS_PATH,ICONS_PATH_DEFAULT_VALUE));
		System.out.println(getStringValue(COM_PORT,COM_PORT_DEFAULT_VALUE));
		// With store true this is a real write: running main leaves ComPort=COM2 in the working
		// directory's ConfigData.properties.
		setStringValue(COM_PORT, "COM2", true);
		// Prints COM2 from the in-memory table; the file is not read again because the loaded flag
		// is already set.
		System.out.println(getStringValue(COM_PORT,COM_PORT_DEFAULT_VALUE));
	}
}
