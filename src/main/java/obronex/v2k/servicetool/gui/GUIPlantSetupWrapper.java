package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantDialog;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantLogOnDialog;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettingsListener;

import java.awt.Frame;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.TooManyListenersException;

/**
 * Wraps the plant settings dialog and manages the plant data files.
 *
 */
public class GUIPlantSetupWrapper implements PlantSettingsListener
{
	/**
	 * This is the general object.
	 */
   Object m_object = null;
   Frame parent = null;
   PlantSettings m_dialog = null; // dialog
   int m_PlantNumbers = 0; // number of plants, starts with 1

   public GUIPlantSetupWrapper(Frame Parent)
   {
	// transform
	   FileInputStream storageIn = null;
	   // When the configured storage folder differs from the data path, the template PlantData0 is
	   // copied from the working directory into the properties path, but only if it is not there
	   // yet.
	   if (PersistentData.getStringValue("StorageFolder", PersistentData.STORAGEFOLDER_PATH_DEFAULT_VALUE).compareTo(PersistentData.getStringValue( "DataPath", "Data" )) != 0)
	   {
		// check if new storage folder is empty. If it is, we know that we have to move the data (which has not been done yet)
		File file = new File(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + 0 + ".properties");
		if(!file.isFile())
		{
		   try
		   {
			   storageIn = new FileInputStream(System.getProperty("user.dir") +  File.separator + "PlantData" +  0 + ".properties");
		   }
		   catch ( FileNotFoundException e )
		   {
				  ErrorHandler.report(2, "Could find the default plant file PlantData0.properties in the dist folder !", e);
				  // The program cannot go on without the template, so a missing template ends the
				  // process.
				  System.exit(1);
		   }
		   try
		   {
			   FileOutputStream storageOut = createNewFile(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + 0 + ".properties");
	   
			   Properties copy = new Properties();
			   copy.load(storageIn);
			   copy.store(storageOut,"Plant data file");
			   storageOut.close();
			   storageIn.close();
		   }
		   catch(IOException e2)
		   {
			   ErrorHandler.report(2, "Could not create new plant file PlantData" + m_PlantNumbers, e2);
		   }
	  }
   }
   parent = Parent;
   m_dialog = new PlantSettings(parent, "Phonebook", true, true);
 
   FileInputStream inf = null;
   // Plant files are numbered from 1, and file 0 is the template. The loop probes PlantData1,
   // PlantData2 and so on. The null test never ends it; only FileNotFoundException on the first
   // missing number does.
   m_PlantNumbers = 1;
   try
   {
	   while((inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + m_PlantNumbers + ".properties")) != null)
	   {
		// stream is valid, load plant name
	   	try
	   	{
	    	inf.close();
	   	}
	   	catch(IOException e)
	    {}
	    String pname;
	   	String pplace;
	   	String ptype;
	   	pname = PlantData.getStringValue(m_PlantNumbers,"PlantName");
				pplace = PlantData.getStringValue(m_PlantNumbers,"PlantPlace");
				ptype = PlantData.getStringValue(m_PlantNumbers,"PlantType");
	   	m_dialog.addPlant(m_PlantNumbers, pname,pplace,ptype);
	   	m_PlantNumbers++;
	   }
   }
   catch(FileNotFoundException e)
   {
   }
   // The counter stops on the missing number. For example, if files 1 to 3 exist, the counter
   // reaches 4 and drops back to 3.
   m_PlantNumbers--; // compensate for stream not found

   // This is the last stream opened, which the loop has already closed.
   if(inf != null)
   {
   	try
   	{
   		inf.close();
   	}
   	catch(IOException e){}
   }
   
   try
   {
   	m_dialog.addEventListener(this);
   }
   catch(TooManyListenersException e)
   {
   }
   m_dialog.setVisible(true);

   
   m_object = m_dialog;
   
   }

   /**
    * Disposes the object.
    */				 
   public void disposeObject()
   {
   		((PlantSettings)m_object).removeEventListener(this);
   		((PlantSettings)m_object).disposeObject();
   		
   }

   private boolean addPlantFile()
   {
   	FileOutputStream output = null;
    FileInputStream input = null;

    try
   	{
    	input= new FileInputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + 0 + ".properties");
    }
    catch(FileNotFoundException finstr)
    {

    	ErrorHandler.report(2, "Could find the default plant file PlantData0.properties in the dist folder !", finstr);
    	System.exit(1);
    }
   	try
   	{
	    // The new plant gets the next free number, copied from the template in the properties
	    // path. The counter rises only after the copy and both closes succeed.
	    output = createNewFile(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + (m_PlantNumbers + 1) + ".properties");
    
	    Properties copy = new Properties();
	    copy.load(input);
	    copy.store(output,"Plant data file");
	    output.close();
   		input.close();
   		m_PlantNumbers++;
   	}
   	catch(IOException e)
   	{
   	    ErrorHandler.report(2, "Could not create new plant file PlantData" + m_PlantNumbers, e);
    	return(false);
   	}
   	finally
   	{
   		closeQuietly(output);
   		closeQuietly(input);
   	}
   	return(true);
   }

   private static void closeQuietly(Closeable c)
   {
   	if(c != null)
   	{
   		try
   		{
   			c.close();
   		}
   		catch(IOException e)
   		{
   		}
   	}
   }
   
   private FileOutputStream createNewFile(String filename) throws IOException, FileNotFoundException
   {
   	File file = new File(filename);
   	// Any file already at that name is replaced.
   	if(file.exists())
   	{
   		file.delete();
   	}
   	return new FileOutputStream(file);
   }
   
   private boolean removePlantFile(int iPlant)
   {
   	File f = new File(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + iPlant + ".properties");
   	if(f.exists())
   	{
   		if(f.delete())
   		{
   	  		// The count drops only when the file existed and the delete succeeded.
   	  		m_PlantNumbers--;
   			return(true);
   		}
   	}
   	return(false);
   }
   /**
    * {@inheritDoc}
    */
	public boolean handleParameters()
	{
		return true;
	}
	
   /**
    * {@inheritDoc}
    */
   public Object getObject()
   {
      return(m_object);			
   }

   /**
	 * Refresh the panel.
	 *
	 * @param state <code>true</code> if enabled, else <code>false</code>.
	 */
	public void refresh(boolean state)
	{				
	}

   /**
    * Update the panel.
    */
   public void update()
   {
   }
   
   private void DeletePlant(int Plantid)
   {
   	}

   private void InsertPlant(int Plantid)
   {
   }

   private void UpdatePlantList()
   {
   	
   }
   private void ReportError(int eventtype)
   {
      String message;
      switch (eventtype)
      {
         case 9:
         case 13:
         case 16:
         case 18:
            message = "Failed retrieving data. Communication error";
            break;
         case 6:
            message = "Failed inserting user. The user name must be unique";
            break;
         case 7:
            message = "Failed inserting user. The user id must be unique";
            break;
         case 8:
            message = "Failed inserting user. Maximum number of users are reached";
            break;
         case 11:
            message = "Failed updating user. The user id must be unique";
            break;
         case 12:
            message = "Failed updating user. The user id must be unique";
            break;
         case 15:
            message = "Failed deleting user. Could not find the user";
            break;
         default:
            message = "Unsupported eventtype : " + Integer.toString(eventtype);
            break;
      }

      ErrorHandler.report(2, "Error: ", message);
   }

   public void PlantSettingsAddPlant(PlantSettingsEventObject e)
   {
			// open change window
			if(addPlantFile() == true)
			{
				PlantDialog dialog = new PlantDialog(parent, "Plant Dialog", true, true);
				// After addPlantFile, m_PlantNumbers is the number of the new plant.
				dialog.setPlantIndex(m_PlantNumbers-1);// add plant number
				dialog.addPlant();
				dialog.setPlant(m_PlantNumbers);
				dialog.setVisible(true);
				if(dialog.getOK() == true)
				{
					// save changes to file
					dialog.savePlantData(m_PlantNumbers);
					// repaint register to show numbers
					updatePlantView(e.getIndex());
					m_dialog.refresh();
				}
				else
				{
					// cancel delete files
					m_dialog.deleteActionAddCancel();
				}
			}
			else
			{
			    ErrorHandler.report(2, "Internal error", "No new plant could be added");
			}
	
   }

   public void PlantSettingsChangePlant(PlantSettingsEventObject e)
   {
		// open change window
		PlantDialog dialog = new PlantDialog(parent, "Plant Dialog", true, true);
		int ix = e.getIndex();
		dialog.setPlant(ix);
		dialog.setVisible(true);
		if(dialog.getOK() == true)
		{
			// save changes to file
			dialog.savePlantData(ix);
			// repaint register to show numbers
			updatePlantView(e.getIndex());
			m_dialog.refresh();
		}
   }
    /**
     * Relists the plants after a plant file has been deleted and renumbers the
     * following plant files so that the numbering has no gap.
     * @param deleted number of the deleted plant file
     * @return <code>true</code> if the last, now surplus plant file was deleted
     */
   private boolean updatedeletePlantView(int deleted)
   {
   	// This runs after the deleted file is gone, so the first loop lists only the plants before the
   	// gap. Example: files 1 to 5 and deleted = 3. Plants 1 and 2 are listed, then files 4 and 5
   	// are copied to 3 and 4. The copy loop stops at file 6, so i = 2 and file 5 is removed.
   	FileInputStream stream;
	int i = 1; // we always assume starting at one !
	m_dialog.clear();
	
	try
	{
		while((stream = new FileInputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + i + ".properties")) != null)
		{
			// stream is valid, load plant name
			try
			{
				stream.close();
			}
			catch(IOException e)
			{ }
			String pname = PlantData.getStringValue(i,"PlantName");
			String pplace = PlantData.getStringValue(i,"PlantPlace");
			String ptype = PlantData.getStringValue(i,"PlantType");
			m_dialog.addPlant(i, pname,pplace,ptype);
			i++;
		}
	}
	catch(FileNotFoundException e)
	{
	// we are done
	}  	
   	
	FileInputStream inf1 = null;
	File f = new File(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + deleted + ".properties");
	FileOutputStream outf = null;
	// In the delete flow removePlantFile has already removed this file, so the exists check keeps
	// this a no-op.
	if(f.exists() == true)
	{
		f.delete();
	}

	i = 0;
	try
	{
		// The loop ends when the next file is missing. The FileNotFoundException catch below
		// treats that as the normal end.
		while((inf1 = new FileInputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + (deleted + 1 + i) + ".properties")) != null)
		{
			outf = new FileOutputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + (deleted + i) + ".properties");
			// Each copy goes through a fresh Properties object, not the shared
			// PlantData.m_properties, so no keys of another plant are written.
			Properties copy = new Properties();
			copy.load(inf1);
			copy.store(outf,"test");
			inf1.close();
			outf.close();
			String pname = PlantData.getStringValue(deleted + i,"PlantName");
			String pplace = PlantData.getStringValue(deleted + i,"PlantPlace");
			String ptype = PlantData.getStringValue(deleted + i,"PlantType");
			m_dialog.addPlant(deleted + i, pname,pplace,ptype);
			i++;
		}
	}
	catch(FileNotFoundException e)
	{
		// we are done
	}
	catch(IOException e)
	{
		ErrorHandler.report(2, "Could not renumber plant file PlantData" + (deleted + 1 + i), e);
		return(false);
	}
	finally
	{
		closeQuietly(inf1);
		closeQuietly(outf);
	}
	// delete end file
	File f1 = new File(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + (deleted + i) + ".properties");
	if(f1.exists() == true)
	{
		if(f1.delete() == true)
		{
			return(true);
		}
	}
	return(false);
   }
   
    /**
    * Relists all plants and selects the given list item.
    * @param index list item to select
    */
   private void updatePlantView(int index)
   {
   	   	FileInputStream stream;
		int i = 1; // we always assume starting at one !
		m_dialog.clear();
		try
   		{
	   		while((stream = new FileInputStream(PersistentData.getPropertiesPath() + File.separator +  "PlantData" + i + ".properties")) != null)
			{
				// stream is valid, load plant name
				try
				{
				   stream.close();
				}
				catch(IOException e1)
				{
				}
				String pname = PlantData.getStringValue(i,"PlantName");
				String pplace = PlantData.getStringValue(i,"PlantPlace");
				String ptype = PlantData.getStringValue(i,"PlantType");
				
				m_dialog.addPlant(i, pname,pplace,ptype);
				i++;
			}
		}
		catch(FileNotFoundException e)
		{
		}
		// The list is rebuilt first, so the index refers to the refreshed list.
		m_dialog.setSelectListItem(index);
   }

   public void PlantSettingsDeletePlant(PlantSettingsEventObject e)
   {
   		// 1. Save name of plant to be deleted
   		int ix = e.getIndex();
   		// 2. Delete corresponding plant file
		if(removePlantFile(ix))
		{
			// 3. Now update properties 
			updatedeletePlantView(ix);
			// 4. repaint register to show numbers
			m_dialog.refresh();
		}
   	}

   public void PlantSettingsDialPlant(PlantSettingsEventObject e)
   {
   		// read link password and show the log on dialog if none is stored
   		
   		String linkPassword = null;
   		PlantData.setPlantIndex(e.getIndex());
   		linkPassword = PlantData.getStringValue(e.getIndex(),"LinkPassword");
   		// The log-on dialog appears only when no link password is stored for the plant.
   		if(linkPassword.length() == 0)
   		{
   			PlantLogOnDialog dialog = new PlantLogOnDialog(parent);
   			dialog.show();
   		}
		
   }

   public void PlantSettingsDirectPlant(PlantSettingsEventObject e) {
   }

}
