package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;

/**
 * This class is a pre-parser and file handling for the presentations file. It contains functions to find the content of the primary windows and store them separately. Specific windows can be marked as cacheable to avoid parsing when not necessary.
 *
 */
public class GUIPreParser extends Thread implements TagConst
{
	private  static final String PARSETAG = "parse=\"";
	private  static final String IDTAG = "id=\"";
	private  static final String WINDOWTAGBEGIN = "<div";
	private  static final String WINDOWTAGEND = "</div>";
	private  static final String PS_ONDEMAND = "ondemand";
	private  static final String PS_ONSTARTUP = "onstartup";
	private  static final String PS_CACHE = "cache";
	private  static final String TYPEBEGIN = "type=";
	private static final char TAGEND = '\"';
	private static final String NAUTICBEGIN = "ak2:pmwr=";
	private	static final String INPUTSTART = "<input";
	private 	   static final String INPUTEND	= "/>";
	private   static final String VERSION	= "view_version=";
	private   static final	String LOCKENABLED	= "lck_enabled=";
	private   static final	String AK2LOCK	= "ak2:lock";
	private   static final	String LOCKFIELD	= "lockfield";
	private   static final	String ADDRESS	= "ak2:address";

	private boolean lockenabled = false;
	private String LockAddress;

	private static GUIPreParser m_instance = null;
	private HashMap m_cachedWindows = null;
	private Vector m_startupWindows = null;
	private Vector m_demandWindows = null;
	private Vector m_type = null;
	private Vector m_nautic = null;
	private String m_header = null;
	private String m_footer = null;
	private BufferedReader m_bufReader;
	private InputStreamReader m_isr;

	/**
	 * Protected constructor, singleton pattern is used
	 */
	protected GUIPreParser()
	{
		m_cachedWindows = new HashMap();
		m_startupWindows = new Vector();
		m_demandWindows = new Vector();
		m_type = new Vector();
		m_nautic = new Vector();
	}

	/**
	 * Retrieves an instance of the GUIPreParser
	 * @return An instance of the GUIPreParser
	 */
	public static GUIPreParser instance()
	{
		// The first call creates the instance, and later calls return the same one.
		if (m_instance == null)
			m_instance = new GUIPreParser();
		return m_instance;
	}

	public void closeDown()
	{
		m_cachedWindows.clear();
		m_startupWindows.removeAllElements();
		m_demandWindows.removeAllElements();
		m_type.removeAllElements();
		m_nautic.removeAllElements();
		// Header and footer become "" rather than null, so later concatenation adds nothing.
		// lockenabled is left unchanged.
		LockAddress = "";
		m_header = "";
		m_footer = "";
	}

	@Override
	protected void finalize() throws Throwable {
		System.out.println("GuiPreParser is destroyed");		
	}	


	/**
	 * Access to cached window with window-id
	 * @param windowid
	 * @return The window with the identifier windowid as a String.
	 */
	public String getCachedWindowContent(String windowid)
	{
		return (String)m_cachedWindows.get(windowid);
	}

	/**
	 * Function that checks the cache for a window with windowid as identifier.
	 * @param windowid The window to be checked for in the cache.
	 * @return boolean, true if the window was found else false
	 */
	public boolean isWindowInCache(String windowid)
	{
		return m_cachedWindows.containsKey(windowid);
	}

	/**
	 * When the file have been parsed, this function will retrieve the content that should be presented at startup i.e. the header, the content to be presented at startup and the footer.
	 * @return A String containing the content of the windows marked as onstartup.
	 */
	public String getStartupContent()
	{
		// Before preparse has run, the header and footer are null, and append writes "null" for
		// them.
		StringBuffer windowcontent = new StringBuffer();
		windowcontent.append(m_header);
		for (int i = 0; i < m_startupWindows.size(); i++)
			windowcontent.append((String)m_startupWindows.get(i));
		windowcontent.append(m_footer);
		return windowcontent.toString();
	}

	public void clearStartupContent()
	{
		// Only the startup windows are dropped. The header, footer and cached windows are kept.
		m_startupWindows.removeAllElements();
	}

	/**
	 * Retrieves header
	 * @return the header.
	 */
	public String getHeaderContent()
	{
		return m_header;
	}

	/**
	 * Retrieves footer
	 * @return the footer.
	 */
	public String getFooterContent()
	{
		return m_footer;
	}

	/**
	 * Opens a file and reads its content, whether the file is a zip file or not.
	 * @param filename The filename to read.
	 * @return the content of the file.
	 */

	public String  readFile(String filename)
	{
		String output = null;
		System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Read file " + filename);
		try {
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr;
			// Any name ending in "zip" is treated as an archive, and only its first entry is read.
			// Returns null if the file cannot be opened.
			if (filename.endsWith("zip")) // Is this a zip-file, if yes then open stream to the zip-file
			{
				ZipInputStream zis = new ZipInputStream(fis);
				zis.getNextEntry();
				isr = new InputStreamReader(zis);
			}
			else
				isr = new InputStreamReader(fis);// Just send the file content to read

			BufferedReader bfr = new BufferedReader(isr);			
			output = read(bfr);
		}
		catch(FileNotFoundException ex)
		{
			// Something happened reading the file
			ErrorHandler.report(2, "Cannot parse file: " + ex.getMessage(), ex);
		}
		catch(IOException ex)
		{
			ErrorHandler.report(2, "Cannot parse file: " + ex.getMessage(), ex);
		}
		return output; 
	}


	public void ABCreadFile(String filename, Application.MyStr output)
	{
		StringBuffer buffer1 = new StringBuffer();
		// 65535-character read buffer.
		final int BUFSIZE = 65536-1;
		char[] buf = new char[BUFSIZE];

		System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Read file " + filename);
		try {
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr;
			if (filename.endsWith("zip")) // Is this a zip-file, if yes then open stream to the zip-file
			{
				ZipInputStream zis = new ZipInputStream(fis);
				ZipEntry ze = zis.getNextEntry();
				if (ze == null)
				{
					DnFileManager.deleteViewXmlInCache(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());	
					ErrorHandler.report(3,
								"Error in ZIP file ! \r" + filename, "Try to repair zip file !");				
				}
				isr = new InputStreamReader(zis);
			}
			else
				isr = new InputStreamReader(fis);// Just send the file content to read

			BufferedReader bfr = new BufferedReader(isr);			

			try
			{
				int read;

				// Reads until at least 600000 characters are buffered, collects garbage, then
				// reads the rest.
				while (buffer1.length() < 600000)
				{read = bfr.read(buf) ; if (read == -1) break;
					buffer1.append(buf, 0, read);	}
				System.gc();        /* bring in free heap space */

				while (true)
				{
					int len=bfr.read(buf);
					if (len == -1) break;
					buffer1.append(buf, 0, len);
				}
				// output.m_mystr must not be null, because concat is called on it. The file
				// content is appended to its current value.
				output.m_mystr = output.m_mystr.concat(buffer1.toString());
				buffer1 = null;
				System.gc();        /* bring in free heap space */
			}
			catch (EOFException eof)
			{
				DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
				ErrorHandler.report(2, "EXCEPTION in PreParser 1", eof);
			}
			catch (IOException ioe)
			{
				DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
				ErrorHandler.report(2, "EXCEPTION in PreParser 2", ioe);
			}
			finally
			{
				try
				{
					bfr.close();
				}
				catch(IOException ex)
				{
					DnFileManager.deleteViewXmlInCache(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
					ErrorHandler.report(2, "EXCEPTION  in PreParser 3", ex);
				}
			}
		}
		catch(FileNotFoundException ex)
		{
			// Something happened reading the file
			DnFileManager.deleteViewXmlInCache(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(2, "Cannot parse file: " + ex.getMessage(), ex);
		}
		catch(IOException ex)
		{
			DnFileManager.deleteViewXmlInCache(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(2, "Cannot parse file: " + ex.getMessage(), ex);
		}
	}

	public String  NEWreadFile(String filename)
	{
		String output = null;


		StringBuffer buffer1 = null;

		long BUFSIZE= 65536-1;
		long size = 0;
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(filename);
			InputStreamReader isr;
			if (filename.endsWith("zip")) // Is this a zip-file, if yes then open stream to the zip-file
			{
				ZipInputStream zis = new ZipInputStream(fis);
				ZipEntry ze = zis.getNextEntry();
				isr = new InputStreamReader(zis);
				size=(ze != null) ? ze.getSize() : 0;
				// The buffer is one sixty-fourth of the size. For example, a 640000-byte file
				// gives a 10000-character buffer and a StringBuffer capacity of 10016.
				BUFSIZE=size/64;
				buffer1 = new StringBuffer(((int)BUFSIZE)+16);
			}
			else  // Just send the file content to read
			{
				isr = new InputStreamReader(fis);
				// For an uncompressed file, the byte count from available() is used as the size.
				size=fis.available();/* available returns available bytes */
				BUFSIZE=size/64;
				buffer1 = new StringBuffer(((int)BUFSIZE)+16);
			}
			if (BUFSIZE < 1) BUFSIZE = 65536-1;
			char[] buf = new char[(int)BUFSIZE];
			BufferedReader bfr = new BufferedReader(isr);
			int read;            
			while (true)
			{
				if ((read = bfr.read(buf)) == -1)
				{
					break;
				}
				buffer1.append(buf, 0, read);
			}
			System.gc();        /* bring in free heap space */
		}
		catch(FileNotFoundException ex)
		{
			DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			// Something happened reading the file
			ErrorHandler.report(3, "Cannot parse file: " + ex.getMessage(), ex);
		}
		catch(IOException ex)
		{
			DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(3, "Cannot parse file: " + ex.getMessage(), ex);
		}
		finally
		{
			if (fis != null) try { fis.close(); } catch (IOException ex) {}
		}
		// The buffer is not created when the file could not be opened
		return((buffer1 != null) ? buffer1.toString() : output);
	}

	/**
	 *  Read the content of a BufferedReader and return the content as a String
	 * @param isr
	 * @return	A String with the content in the BufferedReader.
	 */
	private String read(Reader isr)
	{
		StringBuffer buffer = new StringBuffer();
		// Starts as "" so that this method never returns null.
		String output = "";

		final int BUFSIZE = 65536;
		char[] buf = new char[BUFSIZE];
		int read;
		try 
		{ 
			while (true){read = isr.read(buf) ; if (read == -1) break; buffer.append(buf, 0, read);}
		}
		catch (EOFException eof)
		{
			DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(2, "EXCEPTION in PreParser", eof);
		}
		catch (IOException ioe)
		{
			DnFileManager.PutDeleteFile(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(2, "EXCEPTION in PreParser", ioe);
		}
		finally
		{
			try
			{
				// output is set only after close succeeds. If close fails, "" is returned even
				// when data was read. After a read error, whatever was read before the error is
				// returned.
				isr.close(); output = buffer.toString(); buffer = null;
			}
			catch(IOException ex)
			{
				DnFileManager.deleteViewXmlInCache(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
				ErrorHandler.report(2, "EXCEPTION  in PreParser", ex);
			}
		}
		return output ; 
	}

	/**
	 * Parses a specified window from the cache.
	 * @param windowid The content of the window marked with the windowid to be parsed.
	 * @param guiparser An instance of the GUIParser.
	 * Post state: None
	 */
	public void parsecache(String windowid, GUIParser guiparser)
	{
		StringBuffer content = new StringBuffer();

		String windowcontent = getCachedWindowContent(windowid);
		try
		{
			if(windowcontent != null)
			{
				// Add all parts (header,windowcontent,footer) as a whole to the file that is going to be parsed
				content.append(m_header);
				content.append(windowcontent);
				content.append(m_footer);

				StringReader reader = new StringReader(content.toString());
				reader.reset();
				InputSource is = new InputSource();
				is.setCharacterStream(reader);
				// Parse the new file
				guiparser.parse(is);
			}
			else
				ErrorHandler.report(2, "Cannot parse window: The window could not be found in the cache", "");
		}
		catch(IOException ex)
		{
			// Something happened reading the file
			ErrorHandler.report(2, "Cannot parse window: " + ex.getMessage(), ex);
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2, "Cannot parse window: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Parses the content of a specified window on the disc.
	 * @param windowid Th WindowId tag to be parsed.
	 * @param guiparser An instance of the GUIParser.
	 * @param isr The InputStreamReader of the file.
	 * Post State: None
	 */
	public void parsefile(String windowid, GUIParser guiparser, InputStreamReader isr)
	{
		StringBuffer content = new StringBuffer();
		String windowcontent = null;
		String pviewcontent = read(isr);



		// The closing quote is part of the search string, so an id of w1 does not match w10.
		int idindex = pviewcontent.indexOf(IDTAG + windowid + "\"");

		if(idindex != -1)
		{

			// Cut out the window that holds the specified windowid
			int beginindex = pviewcontent.lastIndexOf(WINDOWTAGBEGIN, idindex);
			int endindex = pviewcontent.indexOf(WINDOWTAGEND, idindex);
			windowcontent = pviewcontent.substring(beginindex, endindex + WINDOWTAGEND.length());
			try
			{
				if(windowcontent != null)
				{
					// Add all parts (header,windowcontent,footer) as a whole to the file that is going
					// to be parsed
					content.append(m_header);
					content.append(windowcontent);
					content.append(m_footer);

					StringReader reader = new StringReader(content.toString());
					reader.reset();
					InputSource is = new InputSource();
					is.setCharacterStream(reader);
					// Parse the new file
					System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " RUN GUIParser....: " + windowid);
					guiparser.parse(is);
				}
				else

					ErrorHandler.report(2, "Cannot parse window: The window content is invalid", "");
			}
			catch(IOException ex)
			{
				// Something happened reading the file
				ErrorHandler.report(2, "Cannot parse window: " + ex.getMessage(), ex);
			}
			catch (Exception ex)
			{
				// The task priority is changed to "2" while this message is reported and set to
				// "5" afterwards.
				Application.instance().m_guiParserThread.changeTaskPriority("2");
				ErrorHandler.report(1, "The window is not yet ready, please wait a moment and try again", "The presentations file is being parsed", false);
				Application.instance().m_guiParserThread.changeTaskPriority("5");
			}
		}

		else
		{

			ErrorHandler.report(2, "Cannot parse window: The window could not be found in the file", "");
		}
	}

	/**
	 * Function that parses presentations file and separates windows with respect of the parse tag.
	 * @param pviewcontent The content of the presentation file.
	 * Post state: The window content has been separated in windows to be presented at startup and windows to be presentated on demand
	 */
	public void preparse(String pviewcontent)
	{
		int lastIndex = 0;
		int firstIndex = 0;
		String headerstring = "";
		int locktagstart = 0;
		int locktagend = 0;
		boolean bDefault = false;

		parsetypes(pviewcontent);

		FileOutputStream OutFile = null;
		DataOutputStream OutStream = null;


		String path = System.getProperty("user.dir")+ File.separator +
			PersistentData.getStringValue("ViewsPath",PersistentData.VIEWS_PATH_DEFAULT_VALUE);  
		// View files are deleted before any new ones are written during the window loop below.
		obronex.v2k.servicetool.bom.file.DnFileManager.deleteViewsNow();
		try
		{
			// Go through the file to separate windows
			String defparsestyle = PersistentData.getStringValue("GuiParserDefaultParseStyle",
							PS_CACHE);
			firstIndex = pviewcontent.indexOf(WINDOWTAGBEGIN, lastIndex);
			if (firstIndex != -1)
			{
			headerstring = pviewcontent.substring(0,firstIndex);
			locktagstart = headerstring.indexOf(LOCKENABLED);
			// The lock setting is the text between the first two quotes after lck_enabled= in the
			// header. Only exactly "true" sets lockenabled. Nothing in this class sets it back to
			// false, and closeDown does not touch it.
			locktagstart = headerstring.indexOf(TAGEND,locktagstart);
			locktagend = headerstring.indexOf(TAGEND,locktagstart + 1);
			headerstring = headerstring.substring(locktagstart + 1,locktagend);
			if (headerstring.compareTo("true")==0) {
				lockenabled = true;}

				// Save the header (everything before the first window tag)
				m_header = new String(pviewcontent.substring(0, firstIndex));

				do
				{
					// A window runs from its <div to the first </div> after it. Any text between
					// two windows is dropped.
					lastIndex = pviewcontent.indexOf(WINDOWTAGEND, firstIndex);
					String content = pviewcontent.substring(firstIndex, lastIndex + WINDOWTAGEND.length());
					// Only the opening tag's attributes are searched for id and parse. This stops
					// attributes of inner elements from being taken for the window's own.
					int tmpBeg = content.indexOf(">");// Find the end of the header content (Don't parse the content of the window tag)
					String header = content.substring(0, tmpBeg);

					tmpBeg = header.indexOf(IDTAG);
					// A window without an id attribute is neither stored nor written to the views
					// folder.
					if(tmpBeg != -1)
					{
						int tmpEnd = header.indexOf("\"", tmpBeg + IDTAG.length());
						String id = header.substring(tmpBeg + IDTAG.length(), tmpEnd);
						// Sort the window by its parse style and write it to the views path
						tmpBeg = header.indexOf(PARSETAG);
						if(tmpBeg != -1)
						{
							tmpEnd = header.indexOf("\"", tmpBeg + PARSETAG.length());
							String parsestyle = header.substring(tmpBeg + PARSETAG.length(), tmpEnd);
							// Is this a language parsing session that requires all content to be
							// parsed?
							if(Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings",
											"false")).booleanValue())
								parsestyle = PS_ONSTARTUP;

							if(parsestyle.equalsIgnoreCase(PS_ONDEMAND))
							{
								m_demandWindows.add(id);
								// A view file is written only if it is not already in the view
								// cache. Existing files are never overwritten here.
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}
							}
							else if(parsestyle.equalsIgnoreCase(PS_ONSTARTUP))
							{
								m_startupWindows.add(content);
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}
							}
							else if(parsestyle.equalsIgnoreCase(PS_CACHE))
							{
								// Cached windows are stored with an empty string as their value.
								// isWindowInCache is then true, and parsecache gets "" rather than
								// null, so it parses only the header and footer.
								m_cachedWindows.put(id, "");
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}
							}

							else
							{
								// When the parse attribute is missing or has an unknown value, the
								// window falls back to the GuiParserDefaultParseStyle setting,
								// which defaults to cache.
								bDefault = true;
							}
						}
						else
						{
							bDefault = true;
						}

						if (bDefault)
						{
							bDefault = false;
							// Is this a language parsing session that requires all content to be
							// parsed?
							if(Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings",
											"false")).booleanValue())
								defparsestyle = PS_ONSTARTUP;

							if(defparsestyle.equalsIgnoreCase(PS_ONDEMAND))
							{
								m_demandWindows.add(id);
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}
							}
							else if(defparsestyle.equalsIgnoreCase(PS_ONSTARTUP))
							{
								m_startupWindows.add(content);
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}
							}
							else if(defparsestyle.equalsIgnoreCase(PS_CACHE))
							{
								m_cachedWindows.put(id, "");
								if (obronex.v2k.servicetool.bom.file.DnFileManager.isViewFileInCache(path + File.separator + id + ".xml") == false)
								{
									String viewfilename = id;
									File f = new File(path);
									f.mkdirs();
									f = viewFile(path, viewfilename);
									OutFile = new FileOutputStream(f);
									OutStream = new DataOutputStream(OutFile);
									OutStream.write(content.getBytes());
								}

							}

						}
					}
					else
					{
						int u = 5;
						u = u + u;
					}
					if (OutFile != null) OutFile.close();
					OutFile = null;
					firstIndex = pviewcontent.indexOf(WINDOWTAGBEGIN,lastIndex);
				}
				while(firstIndex != -1);

				OutStream  = null;

				// Store the footer (everything after the last windowtag)
				m_footer = new String(pviewcontent.substring(lastIndex + WINDOWTAGEND.length()));
			}
			else
			{
				ErrorHandler.report(2, "Error in Pre-parser", " First index != -1 ");
			}
		}

		catch(IOException ex)
		{
			// Something happened writing a view file
			ErrorHandler.report(2, "Error in Pre-parser", " Error in file ! " + ex);
		}
		finally
		{
			if (OutFile != null) try { OutFile.close(); } catch (IOException ex) {}
		}
	}


	private static File viewFile(String path, String id) throws IOException
	{
		// The base is made canonical so that the prefix comparison matches resolved paths.
		File base = new File(path).getCanonicalFile();
		File f = new File(path + File.separator + id + ".xml");
		// A view id is used directly as a file name. An id whose canonical path does not lie below
		// the views folder, such as "../a", makes this throw. The resulting IOException ends
		// preparse at its catch, so the remaining windows are not processed.
		if (!f.getCanonicalPath().startsWith(base.getPath() + File.separator))
			throw new IOException("View id outside views folder: " + id);
		return f;
	}

	public void parsetypes(String content) {

		String type = "";
		String nautic = "";
		String inputfield = "";
		int idindextype = -1;
		int idindexnautic = -1;
		int idindexlock = -1;
		int idindexaddress = -1;
		int idindexinputstart = -1;
		int idindexinputend = -1;		

		int endindex = 0;
		int beginindex = 0;

		do
		{

			idindexinputstart = content.indexOf(INPUTSTART,endindex);
			idindexinputend = content.indexOf(INPUTEND,idindexinputstart);

			if ((idindexinputstart != -1)&&(idindexinputend != -1))
			{
				// The field text runs from <input up to, but not including, "/>".
				inputfield = content.substring(idindexinputstart,idindexinputend);
			}
			else
			{
				ErrorHandler.report(1, "Search for " + AK2LOCK + "=\"" + LOCKFIELD + "\" resulted in no <input .... /> found " , content);
			}

			// When no complete input tag was found, the search runs on the previous field's text,
			// or on "" for the first one.
			idindextype = inputfield.indexOf(TYPEBEGIN);
			idindexnautic = inputfield.indexOf(NAUTICBEGIN);
			idindexlock = inputfield.indexOf(AK2LOCK);

			// The type and ak2:pmwr values are stored at the same index of m_type and m_nautic.
			// getType depends on the two vectors staying aligned, which is why a pair is added
			// only when both values are non-empty.
			if ((idindexnautic != -1)&&(idindextype != -1))
			{
				// A value is the text between the first two quotes after the attribute name. For
				// example, type="int" gives int.
				beginindex = inputfield.indexOf(TAGEND,idindextype);
				endindex = inputfield.indexOf(TAGEND,beginindex + 1);
				type = inputfield.substring(beginindex + 1,endindex);

				beginindex = inputfield.indexOf(TAGEND,idindexnautic);
				endindex = inputfield.indexOf(TAGEND,beginindex + 1);
				nautic = inputfield.substring(beginindex + 1,endindex);
				if ((nautic.length()>=1) && (type.length()>=1))
				{
					m_type.add(type);
					m_nautic.add(nautic);
				}
			}

			// is this the lockfield
			beginindex = inputfield.indexOf(TAGEND,idindexlock);
			endindex = inputfield.indexOf(TAGEND,beginindex + 1);

			// For a field marked ak2:lock="lockfield", the ak2:address value becomes the lock
			// address. If several fields qualify, the last one wins.
			if ((idindexlock != -1))
			{					
				type = inputfield.substring(beginindex + 1,endindex);

				if (type.compareTo(LOCKFIELD) == 0)
				{
					idindexaddress = inputfield.indexOf(ADDRESS);
					beginindex = inputfield.indexOf(TAGEND,idindexaddress);
					endindex = inputfield.indexOf(TAGEND,beginindex + 1);
					LockAddress = new String(inputfield.substring(beginindex + 1,endindex));
				}					
			}

			// Must be reset here because endindex also serves as a scratch index into inputfield,
			// which is a substring. Without this, the next search would start from an offset
			// relative to the input field rather than to content.
			endindex = idindexinputend;

		}while((endindex != -1) && (content.indexOf(INPUTSTART,endindex) != -1));

	}

	public String getType(String nautic)
	{
		// An unknown nautic value gives an index of -1, and get then throws instead of returning
		// null.
		return(m_type.get(m_nautic.indexOf(nautic)).toString());

	}


	public String getLockAddress()
	{

		// Returns "" unless lck_enabled was "true" in the header. The result is null if no lock
		// field was found.
		if (lockenabled) {
			return LockAddress;}
		else 
		{
			return "";
		}
	}
}
