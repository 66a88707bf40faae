package obronex.v2k.servicetool.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PlantData
{
	public static final String RESOURCE_FILE	= "PlantData";
	public static final String ICONS_PATH			= "IconsPath";

	public static final String COM_PORT_DEFAULT_VALUE	= "COM1";
	public static final String BAUD_DEFAULT_VALUE		= "9600";

    public static final String PLANT_NAME			= "PlantName";
    public static final String PLANT_PLACE			= "PlantPlace";
    public static final String PLANT_TYPE			= "PlantType";
    public static final String MODEM_TYPE			= "ModemType";
    public static final String PHONE_NUMBER			= "PhoneNumber";
    public static final String LOCAL_NAME			= "LocalName";
    public static final String COM_PORT				= "ComPort";
    public static final String BAUD					= "Baud";
    public static final String AT1_COMMANDS			= "At1Command";
    public static final String AT2_COMMANDS			= "At2Command";
    public static final String LINK_PASSWORD		= "LinkPassword";

	/**
	 * Shared by every index: it is cleared when a different index is loaded, and load only adds
	 * or overwrites keys, so the table also holds keys read earlier from the same file.
	 */
	public static Properties		m_properties	= new Properties();

	private static int m_loadedIndex = -1;

	// Empties the shared table when the file of a different plant is about to be loaded
	private static void selectPlant(int Index)
	{
		if(Index != m_loadedIndex)
		{
			m_properties.clear();
			m_loadedIndex = Index;
		}
	}

	public static int m_index = 0;
	private static boolean m_PasswordOK = true;
	private static String	m_SendPassword = null;

    // Set a value in the plant's properties file, optionally saving it
    public static void setStringValue(int Index, String key, String value, boolean store)
    {
		try
		{
			// The file path is the properties directory plus "PlantData", the index and
			// ".properties"; index 1 gives PlantData1.properties.
			FileInputStream inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator
													+RESOURCE_FILE+Index+".properties");

			BufferedInputStream binf = new BufferedInputStream(inf);
			// The file is loaded before the put so that a store writes back every key of the file,
			// not only the new one. If the file is missing, nothing is set.
			selectPlant(Index);
			try
			{
				m_properties.load(binf);
			}
			finally
			{
				inf.close();
				binf.close();
			}

			// Now set the value for the key
			m_properties.put(key, value);
			// Without store the value lives only in the shared table until a later call stores it.
			if(store)
			{
				FileOutputStream ofs = new FileOutputStream(PersistentData.getPropertiesPath() + File.separator
														+RESOURCE_FILE+Index+".properties",false);
				m_properties.store(ofs,"Plant data file");
				ofs.close();
			}
		}
		catch(FileNotFoundException e)
		{
			ErrorHandler.report(3, "Could not find the " + RESOURCE_FILE+Index + ".properties file", e);
		}
		catch ( IOException ne)
		{
	    	ErrorHandler.report(3, "file io exception", ne);
		}
    }

    // Retrieve a string value from a properties file
    public static String getStringValue(int Index, String key)
    {
		String value = "";

		FileInputStream ifs = null;
		try
		{
			ifs = new FileInputStream(PersistentData.getPropertiesPath() + File.separator
												+RESOURCE_FILE+Index+".properties");
		}
		catch(FileNotFoundException ex){ return value; }

		try
		{
			selectPlant(Index);
			m_properties.load(ifs);
			try
			{
				// Now use the Properties class to get the value for a key
				value = m_properties.getProperty(key);
				// An absent key returns null after a report. The empty default survives only when
				// the file is missing or reading throws an IOException.
				if(value == null)
					ErrorHandler.report(3, "Could not find the key(" + key + ") in " +
															RESOURCE_FILE+Index+ ".properties file","");
			}
			catch(NullPointerException ne){
				ErrorHandler.report(3, "Could not find the key(" + key + ") in " +
															RESOURCE_FILE+Index+".properties file", ne);
			}
		}
		catch(FileNotFoundException ne){}
		catch ( IOException ne)
        {
	    	ErrorHandler.report(3, "file io exception", ne);
		}
		finally
		{
			try{ifs.close();} catch(IOException ex){}
			// Returning from finally ends the method with value whatever the load reported.
			return value;
		}
	}

    /**
     * Never reports: any exception or absent key yields defaultvalue.
     */
    public static String getStringValue(int Index, String key, String defaultvalue)
    {
		String value = defaultvalue;
		try
		{
			FileInputStream inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator
													+RESOURCE_FILE+Index+".properties");

			BufferedInputStream binf = new BufferedInputStream(inf);
			selectPlant(Index);
			m_properties.load(binf);
			inf.close();

			value = m_properties.getProperty(key);
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(value == null)
				value = defaultvalue;
			return value;
		}
	}

	public static void setPlantIndex(int Index)
	{
		m_index = Index;
	}

	public static int getPlantIndex()
	{
		return m_index;
	}

	public static void setPasswordOK(boolean PW)
	{
		m_PasswordOK = PW;
	}

	public static boolean getPasswordOK()
	{
		return m_PasswordOK;
	}

	public static void setSendPassword(String PW)
	{
		m_SendPassword = PW;
	}

	public static String getSendPassword()
	{
		return m_SendPassword;
	}

    /**
     * Prints the runtime directories and every key of plant 1.
     */
    public static void main(String[] args)
    {
		System.out.println(System.getProperty("user.dir"));
		System.out.println(System.getProperty("java.home"));
		System.out.println(System.getProperty("user.home"));

		System.out.println(getStringValue(1, PLANT_NAME));
		System.out.println(getStringValue(1, PLANT_PLACE));
		System.out.println(getStringValue(1, PLANT_TYPE));
		System.out.println(getStringValue(1, MODEM_TYPE));
		System.out.println(getStringValue(1, LOCAL_NAME));
		System.out.println(getStringValue(1, PHONE_NUMBER));
		System.out.println(getStringValue(1, COM_PORT));
		System.out.println(getStringValue(1, BAUD));
		System.out.println(getStringValue(1, AT1_COMMANDS));
		System.out.println(getStringValue(1, AT2_COMMANDS));
		System.out.println(getStringValue(1, LINK_PASSWORD));

    }
}
