/*
 * Manages a local cache directory for each device, named from the cache root, the product id and
 * the software version, and moves files between it and the controller. getRemoteFile checks the
 * cache, creates the directory, downloads through the com manager's remote access object and
 * checks the cache again; putRemoteFile uploads from the same directory. Persistent settings
 * decide whether downloads are tried, whether failures are reported and which view files to
 * delete. The remaining helpers query, size and delete cached files either at once or at JVM exit,
 * and also list drive letters, create directories and read a user-picked file.
 */
package obronex.v2k.servicetool.bom.file;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DnFileManager
{

	/**
	 * Returns true when the controller call returns 1, and also when the EnableRemoteFile setting
	 * is false, because the nested if is then skipped and control reaches the final return. On
	 * failure it returns false, and outside OPC mode it first creates delme.zip and reports the
	 * error.
	 */
	private static boolean doGetRemoteFile(String filename, String destPath, boolean bNotCatastrophic)
	{
		// Update with Persistent data settings.
		if(Boolean.valueOf(PersistentData.getStringValue("EnableRemoteFile", "true")).booleanValue())
	    	if ( DnComManager.instance().getRac().racGetFile(DnDid.getCurrentDid(), filename , destPath + File.separator) != 1)
	    	{	
	    		// -- No error report in OPC mode
	    		if(!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode","false")).booleanValue())
	    		{
		    		// The flag only picks the severity passed to ErrorHandler: 1 when the failure
		    		// is not catastrophic, otherwise 3.
		    		int nMessageType;		    		
		    		if( bNotCatastrophic )
		    			nMessageType = 1;
		    		else
		    			nMessageType = 3;
		    		
			    	// this call creates the file delme.zip in the device cache directory
			    	PutDeleteFile( DnBomManager.instance().getCurrentDevice().getDeviceIdentification() );
			    	
					ErrorHandler.report(nMessageType, "Could not download file from the Controller",	"The file " + filename + " could not be downloaded");
	    		}

		    	return false;
	    	}
	    else
	    	return true;	
		// Reached only when remote download is disabled, so the caller carries on as if the
		// download had worked and looks in the cache.
		return true;
	}

	
	/**
	 * Uploads filename from destPath through the remote access object; any return other than 1 is
	 * reported with severity 2 and yields false.
	 */
	private static boolean putRemoteFile(String filename, String destPath)
	{
	    if ( DnComManager.instance().getRac().racPutFile(DnDid.getCurrentDid(), filename , destPath + File.separator) != 1)
	    {
	    	ErrorHandler.report(2,"Could not upload file from the Controller","The file "+filename+" could not be uploaded");
	    	return false;
	    }
	    else
	    	return true;	
	}
	

	/**
	 * The directory must already exist. With cache root "cache", product "P1" and version "2.0" it
	 * checks cache/P1/2.0 and returns that path only if it is a directory, otherwise null.
	 */
	public static String getDeviceDirectoryPath(DnDeviceIdentification device)
	{
		String path = PersistentData.getCachePath() + File.separator + device.getProductId() + File.separator + device.getSWVersion(); 

		File f = new File(path);
		
		if(f.isDirectory())
		{
			return f.getPath();
		}
		else
		{
			return null;
		}
	}
	
	public static boolean createDeviceDirectory(DnDeviceIdentification device)
	{
		String path = PersistentData.getCachePath() + File.separator + device.getProductId() + File.separator + device.getSWVersion(); 

		File f = new File(path);
		
		// mkdirs returns false when the directory already exists, so the isDirectory check below
		// makes an existing directory count as success.
		if(f.mkdirs())
			return true;
		
		if(f.isDirectory())
			return true;

		return false;
	}
	
	
	/**
	 * Returns the local path of the file or null. With tryCache set, a file already in the cache
	 * is returned without contacting the controller. Otherwise the directory is created, the file
	 * is downloaded into it and the cache is checked again.
	 */
	public static String getRemoteFile(DnDeviceIdentification device, String fileName, boolean tryCache, boolean bNotCatastrophic)
	{
	//try to get it from local directory	  	
		
		String filepath = "";
		
		int nErrorType;
			
		if(bNotCatastrophic)
			nErrorType = 1;
		else
			nErrorType = 3;
		
		
		if(tryCache)
		{
			filepath = getCacheFile(device, fileName);
			if(filepath != null)
			{
				return filepath;
			}
		}
		
		
		// A failure is reported with severity 3, but the method still goes on and tries the
		// download.
		if( !createDeviceDirectory(device) )
		{
			ErrorHandler.report(3, "Could not create directory",fileName);
		}
		
		String path = getDeviceDirectoryPath(device);

		//try to get it from controller
		boolean bRemoteFile = doGetRemoteFile(fileName, path, bNotCatastrophic);
		
		//if it got it, try to get path from local directory
		if(bRemoteFile)
		{
			filepath = getCacheFile(device, fileName);
			if( filepath != null )
			{
				return filepath;
			}
		}
		
		
		//we couldn't find the file neither remotely or locally
		if( bRemoteFile && (filepath == null) )
		{
			// Reached only when the download returned true but no regular file exists, for example
			// because remote download is disabled. Failed downloads were already reported inside
			// doGetRemoteFile.
			ErrorHandler.report(nErrorType,"Could not find file in cache directory", path + File.separator + fileName);
		}

		return null;
	}
	
	
	/**
	 * Uses severity 3 (catastrophic) for reported errors.
	 */
	public static String getRemoteFile(DnDeviceIdentification device, String fileName, boolean tryCache)
	{
		return getRemoteFile(device, fileName, tryCache, false);
	}
	
	
	
	/**
	 * Uploads from the device's cache directory, which is null when that directory does not exist.
	 */
	public static boolean putRemoteFile(DnDeviceIdentification device, String fileName)
	{
		String path = getDeviceDirectoryPath(device);
		
		return putRemoteFile(fileName, path);
	}
	
	
	
	
	/**
	 * True only for a regular file; a directory with that name gives false, unlike
	 * existsFileInCache.
	 */
	public static boolean isFileInCache(DnDeviceIdentification device, String filename)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
			File f = new File(path + File.separator + filename);
			return f.isFile();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Uses exists, so a subdirectory with that name also counts.
	 */
	public static boolean existsFileInCache(DnDeviceIdentification device, String filename)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
			File f = new File(path + File.separator + filename);
			return f.exists();
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Files are only marked for deletion when the JVM exits, so they stay usable for the rest of
	 * the session. The suffix test has no dot, so any name ending in zip, xml, vt or mld matches.
	 */
	public static boolean deleteCache(DnDeviceIdentification device)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
			
			String m_list[] = FindFiles(path + File.separator);
			
			if(m_list != null)
			{
				for(int v=0;v<m_list.length;v++)
				{
					
					File f = new File(path + File.separator + m_list[v]);
					if(f.getName().endsWith("zip"))
						f.deleteOnExit();
					if(f.getName().endsWith("xml"))
						f.deleteOnExit();
					if(f.getName().endsWith("vt"))
						f.deleteOnExit();
					if(f.getName().endsWith("mld"))
						f.deleteOnExit();
				
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	
	
	/**
	 * Resolves the views folder against the working directory and deletes every name ending in xml
	 * at once. Subfolders are kept because only these names match.
	 */
	public static boolean deleteViewsNow( )
	{
		String path = System.getProperty("user.dir") + File.separator +
		PersistentData.getStringValue("ViewsPath",PersistentData.VIEWS_PATH_DEFAULT_VALUE);
		if(path != null)
		{
			
			String m_files[] = FindFiles(path + File.separator);
			
			if(m_files != null)
			{
				for(int v=0;v<m_files.length;v++)
				{
					
					File myf = new File(path + File.separator + m_files[v]);
					if(myf.getName().endsWith("xml"))
						myf.delete();
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	
	
	
	/**
	 * Does the same as deleteCache, but delete removes the matching files at once instead of at
	 * exit.
	 */
	public static boolean deleteCacheNow(DnDeviceIdentification device)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
			
			String m_list[] = FindFiles(path + File.separator);
			
			if(m_list != null)
			{
				for(int v=0;v<m_list.length;v++)
				{
					
					File f = new File(path + File.separator + m_list[v]);
					if(f.getName().endsWith("zip"))
						f.delete();
					if(f.getName().endsWith("xml"))
						f.delete();
					if(f.getName().endsWith("vt"))
						f.delete();
					if(f.getName().endsWith("mld"))
						f.delete();
				}
				
				
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns bare names, not full paths; File.list returns null when the path is not a readable
	 * directory, which callers test for.
	 */
	public static String[] FindFiles(String path)
	{
		File f = new File(path + File.separator);
		return f.list();
	}
	
	public static boolean isFolder(String path)
	{
		File f = new File(path);
		return f.isDirectory();
	}
	
	public static boolean isFile(String path)
	{
		File f = new File(path);
		return f.isFile();
	}
	
	
	public static boolean isAbsolute(String path)
	{
		File f = new File(path);
		return f.isAbsolute();
	}
	
	
	/**
	 * Checks each letter in order and keeps those that exist. The 26 slots cover every letter, so
	 * counter cannot overflow.
	 */
	public static String[] listDrives()
	{
		String drives[] = new String[26];
		String path = "";

		File f;
		
		int counter = 0;
		
		path = "A:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "B:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "C:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "D:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "E:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "F:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "G:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}

		path = "H:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "I:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "J:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "K:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "L:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "M:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "N:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "O:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}

		path = "P:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "Q:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		path = "R:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "S:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "T:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "U:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "V:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}


		//W is skipped
		path = "X:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		path = "Y:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}

		path = "Z:";
		f = new File (path);
		if(f.exists())
		{
			drives[counter] = path;
			counter++;
		}
		
		// Copies into an array of exact size; if only C: and D: exist the result is {"C:", "D:"}.
		String m_drives[] = new String[counter];
		
		for(int i=0;i<counter;i++)
			m_drives[i] = drives[i];
		
		return m_drives;
	}
	
	/**
	 * Succeeds when the directory was just created or already existed.
	 */
	public static boolean createDirectory(String path)
	{
		File f = new File (path);
		if(f.mkdirs())
			return true;
		if(f.isDirectory())
			return true;
		
		return false;
	}
	
	/**
	 * Opens a load dialog and closes its frame right after the user picks or cancels; a null name
	 * means cancelled.
	 */
	public static void load()
	{
	    Frame frame = new Frame(); 
	    FileDialog fd = new FileDialog(frame, "KickJava.com", FileDialog.LOAD); 
	    fd.show(); 
	    String filename = fd.getFile(); 
	    String directory = fd.getDirectory();
	    frame.dispose();

		    int bytes_read = 0;

		    if(filename!=null)
		    {
		    	File f = new File(directory, filename);
		    	int size = (int)f.length();
		    	FileInputStream fis = null;
		    	try
		    	{
		    		fis = new FileInputStream(f);
		    		byte[] data = new byte[size];
		    		// A single read may return fewer bytes than asked, so it loops, moving the
		    		// offset each time until size bytes are read.
		    		while (bytes_read < size)
		    		{
		    			bytes_read += fis.read(data, bytes_read, size - bytes_read);
		    		}
		    	}
		    	catch (Exception e)
		    	{
		    		// Exceptions are only printed, and the finally block below still closes the
		    		// stream.
		    		System.out.println(e);
		    	}
		    	finally
		    	{
		    		if(fis != null)
		    		{
		    			try
		    			{
		    				fis.close();
		    			}
		    			catch(IOException ioe)
		    			{
		    			}
		    		}
		    	}

		    }
	
	
	}
	
	
	
	/**
	 * Creates an empty delme.zip in the device directory when that directory exists. Errors are
	 * ignored, and the result is true in every case.
	 */
	public static boolean PutDeleteFile(DnDeviceIdentification device)
	{
	
		String path = getDeviceDirectoryPath(device);
	
		if(path != null)
		{
				File f = new File(path + File.separator + "delme.zip");
				try
				{
					f.createNewFile();
				}catch(EOFException eof)
				{
					
				}
				catch(IOException ioe)
				{
					
				}
				catch(Exception e)
				{
					
				}
		}
		
	return true;	
	}
	
	
	/**
	 * File names are compared case-insensitively with the XMLFile and PUREXMLFile settings, which
	 * default to pview.zip and pview.xml. Matches are only removed at JVM exit.
	 */
	public static boolean deleteViewXmlInCache(DnDeviceIdentification device)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
		
		String m_guixmlFilename = PersistentData.getStringValue("XMLFile","pview.zip");
		String m_PureguixmlFilename = PersistentData.getStringValue("PUREXMLFile","pview.xml");
		String m_list[] = FindFiles(path + File.separator);
			
			if(m_list != null)
			{
				for(int v=0;v<m_list.length;v++)
				{
				    File f = new File(path + File.separator + m_list[v]);
					if(f.getName().compareToIgnoreCase(m_guixmlFilename) == 0)
						f.deleteOnExit();
					if(f.getName().compareToIgnoreCase(m_PureguixmlFilename) == 0)
						f.deleteOnExit();
					
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Uses the same matching as deleteViewXmlInCache but deletes the files at once.
	 */
	public static boolean deleteViewXmlInCacheNow(DnDeviceIdentification device)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
		
		String m_guixmlFilename = PersistentData.getStringValue("XMLFile","pview.zip");
		String m_PureguixmlFilename = PersistentData.getStringValue("PUREXMLFile","pview.xml");
		String m_list[] = FindFiles(path + File.separator);
			
			if(m_list != null)
			{
				for(int v=0;v<m_list.length;v++)
				{
				    File f = new File(path + File.separator + m_list[v]);
					if(f.getName().compareToIgnoreCase(m_guixmlFilename) == 0)
						f.delete();
					if(f.getName().compareToIgnoreCase(m_PureguixmlFilename) == 0)
						f.delete();
					
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Takes a full path, not one relative to a device directory; it returns true only for an
	 * existing regular file.
	 */
	public static boolean isViewFileInCache(String filename)
	{
		if(filename != null)
		{
			File f = new File(filename);
			return f.isFile();
		}
		else
		{
			return false;
		}
	}
	
	
	
	/**
	 * Gives the file's path only when it is a regular file in an existing device directory;
	 * otherwise it returns null.
	 */
	public static String getCacheFile(DnDeviceIdentification device, String filename)
	{
		String path = getDeviceDirectoryPath(device);
		
		if(path != null)
		{
			File f = new File(path + File.separator + filename);
			if(f.isFile())
				return f.getPath();
		}


		return null;
	}
	
	/**
	 * Returns 0 when the directory or file is missing, so an empty file and a missing file give
	 * the same result.
	 */
	public static long getFileSize(DnDeviceIdentification device, String filename)
	{
		long size = 0;
		String path = getDeviceDirectoryPath( device );
		
		if( path != null )
		{
			File f = new File( path + File.separator + filename );
			if( f.isFile())
				size = f.length();
		}

		return size;
	}
	
	/**
	 * A null directory or name gives 0 instead of building a path from it.
	 */
	public static long getFileSize( String path, String filename )
	{
		long size = 0;
		
		if( path != null && filename != null )
		{
			File f = new File( path + File.separator + filename );
			if( f.isFile())
				size = f.length();
		}

		return size;
	}
	
	
	/**
	 * Runs the main steps with a default device identification: a non-catastrophic download, an
	 * upload, then directory creation and printing the resulting path.
	 */
	public static void main (String[] arg)
	{
		DnDeviceIdentification di = new DnDeviceIdentification();
		new DnFileManager();
		
		System.out.println("Get remote file");
		DnFileManager.getRemoteFile(di, "Readme.txt", false, true);
		
		System.out.println("Put remote file");
		putRemoteFile(di, "Readme.txt");
		
		System.out.println("end");		
		
		System.out.println(createDeviceDirectory(di));
		System.out.println(getDeviceDirectoryPath(di));
		

	}

}
