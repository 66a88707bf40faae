/*
 * Starts and restarts a desktop service tool for a connected controller. The singleton Application
 * binds a local server socket so that a second copy exits, restores the saved window geometry, and
 * then main calls run(), which may wait for a modem dial command before calling start(). start()
 * fetches device files into a per-device cache and builds SAX parsers. It then parses types,
 * style, components, device, view and group XML in that order while advancing a splash screen,
 * handles logon and opens the main window. Afterwards main blocks in waitForRestart() until
 * notifyRestart() wakes it; restart() then tears down managers and windows, reconnects to the new
 * device id and runs start() again. Shared state includes the static server socket, the m_guiReady
 * status (-1, 5 or 6) and the view text that m_pviewContent carries from the view parse to the
 * group parse.
 */
package obronex.v2k.servicetool.application;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnCom;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDatagramThread;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnSerialModem;
import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.gui.GUIFactoryAWTImpl;
import obronex.v2k.servicetool.gui.GUIPlantSetupWrapper;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.parser.GUIGroupParser;
import obronex.v2k.servicetool.parser.GUIParser;
import obronex.v2k.servicetool.parser.GUIParserThread;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.parser.PmInitParser;
import obronex.v2k.servicetool.parser.StyleParser;
import obronex.v2k.servicetool.parser.TypesParser;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorDialogCheck;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.LogOnDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.SplashScreen;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.ZipFile;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.StringTokenizer;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Main application.
 *
 * Ensures only one instance of this application is running.
 */
public class Application extends Thread {
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    protected static final String DEFAULT_FACTORY_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    /**
     * File name suffix that makes a file be read through ZipInputStream, taking only its first
     * entry; it is checked with endsWith, so any name ending in these letters matches.
     */
    public static final String EXT_ZIP = "zip";

    // --- Members ---
    private static Application m_instance = null;
    /**
     * Holds the device cache directory, not a full file path; start sets it from getGuiXmlFile,
     * and getGUIStreamReader and parseGuiXmlFile join it with m_guixmlFilename.
     */
    public String m_guixmlFilepath = null;
    private String m_guixmlFilename = null;
    private String m_guigroupxmlFilename = null;
    private String m_PureguixmlFilename = null;

    /**
     * These parsers are rebuilt by initParsers on every start; all of them except the group parser
     * are created on one shared XMLReader.
     */
    private TypesParser m_typesParser = null;
    private ComponentParser m_componentParser = null;
    private DeviceParser m_deviceParser = null;
    private StyleParser m_styleParser = null;
    private GUIParser m_guiParser = null;
private GUIGroupParser m_guiGroupParser = null;
/**
 * Singleton parser thread obtained in initParsers; start waits on it for the main window, and on
 * non-Sun VMs its task priority is lowered to 4 and set back to 5 around logon dialogs.
 */
public GUIParserThread m_guiParserThread = null;
/**
 * init creates this only on a Sun VM or in OPC mode, otherwise it stays null; in OPC mode run and
 * restart use it for the dial-up wait and for m_modemState.
 */
public DnDatagramThread m_DatagramThread=null;
private PmInitParser m_PmInitParser = null;
    public SplashScreen m_splashScreen = null;
    /**
     * Key/value strings stored through setProperty; start clears the map first thing, so
     * properties do not survive a restart.
     */
    private HashMap m_properties = null;
    private DatabaseFactory m_databaseFactory = null;
    private GUIFactory m_guiFactory = null;
    /**
     * Reported by isStarting; run sets it true around the first start and false afterwards, and
     * the OPC modem branch of restart sets it true again.
     */
    private boolean m_app_upstart = true;
	/**
	 * Startup status, read and written through the synchronized getters: -1 before and during a
	 * (re)start, raised to 5 by mainWindowIsReady, and set to 6 at the end of start.
	 */
	public int m_guiReady = -1;

    /**
     * Bound in init and kept open for the life of the process, so a second copy fails to bind and
     * exits; closeSocketThings closes it.
     */
    public static ServerSocket server = null;



    private Frame m_frame = null;
    private GUIPlantSetupWrapper m_wrapper = null;
    public boolean restarted = false;
    /**
     * Guarded by this: notifyRestart sets it, and waitForRestart consumes and clears it.
     */
    private boolean m_restartPending = false;
    private String javavendor="";   

    /**
     * Device id passed to notifyRestart; restart hands it to DnRestartInfo and reconnects to it,
     * and getdid returns it.
     */
    private DnDid m_NewDeviceId;
    /**
     * Checked after each dial-up wait in run and restart; when true, the tool saves the view
     * settings, closes its sockets and exits with status 0.
     */
    public boolean ApplicationClose=false;
    public boolean ModemEnabled=false;
    
    public String m_StorageFolder=null;

    /**
     * Mutable holder, so the whole view XML text can be replaced and later dropped;
     * parseGuiXmlFile fills m_pviewContent, and parseGuiGroupXmlFile reads it and then sets it to
     * null.
     */
    public class MyStr {
        public String m_mystr = "";
    }
    public MyStr m_pviewContent = new MyStr();


    // ---------------------------------------------------------
    /**
     * Protected constructor to avoid that more than one instance of this
     * class is created.
     */
    protected Application() {
    	
    	// Center the display area on the screen
    	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    	// Centers the window using the default viewSettings size; the Sun branch below may
    	// overwrite both size and position.
    	viewSettings.position_x = (screen.width - viewSettings.width)/2;
    	viewSettings.position_y = (screen.height - viewSettings.height)/2;
    	
    	// Set size of windows running on sun java
    	String javavendor = System.getProperty("java.vendor");
        if (javavendor.startsWith("Sun ")) {
        	// On a Sun VM the height is first forced to 302; saved settings or the screen-based
        	// size below can still replace it.
        	viewSettings.height=302;
        	viewSettings.minHeight=302;
        	double ratioy=0;
        	// Saved geometry has the form x-y-w-h as written by closeSocketThings; an empty value
        	// means nothing was saved.
        	String temp = PersistentData.getStringValue("Viewsettings", "");
    		if (temp != null && !temp.equals("")) {
    			try {
    				// With returnDelims set to true the '-' delimiter comes back as a token, so
    				// nextSignedInt can tell a minus sign from a separator.
    				StringTokenizer temp2 = new StringTokenizer(temp, "-", true);
		    		double position_x=nextSignedInt(temp2);
		    		double position_y=nextSignedInt(temp2);
		    		double width=nextSignedInt(temp2);
		    		double height=nextSignedInt(temp2);
		    		viewSettings.setSize(width,height);
	   		    	viewSettings.setPosition(position_x,position_y);
    			}catch (NumberFormatException ex) {
	        		// A malformed number is reported, and the geometry keeps the values already
	        		// set above.
	        		ErrorHandler.report(2, "?????", "");
	        	}
    		} else {
    			// STVersion defaults to RC when it is not set.
    			String temp3 = PersistentData.getSTStringValue("STVersion", "RC");
                
                // Unless STVersion is DH, the size comes from the screen height with integer math.
                // For a screen 1024 pixels high: 984/295 is 3, giving width 720 and height 984,
                // centered horizontally at the top edge.
                if (temp3.compareTo("DH")!=0) {
	    			viewSettings.setSize(((screen.height-40)/295)*240, screen.height-40);
	    			viewSettings.setPosition (((screen.width - viewSettings.width)/2), 0);
    	    	}
    		}
        } 
    	// init binds the single-instance socket; if binding fails it exits the process before any
    	// window is created.
    	init();
    }

    /**
     * Used to avoid that more than one instance of this class is created.
     *
     * @return The unique instance of this class.
     */
    public static Application instance() {
        // Lazy creation: the first call constructs the instance, which also runs init and binds
        // the socket.
        if (m_instance == null) {
            m_instance = new Application();
        }

        return m_instance;
    }

    public DnDid getdid() {
    	return m_NewDeviceId;
	}

    /**
     * Reads one value from an x-y-w-h tokenizer. For "10--5-800-600" the tokens are 10, -, -, 5,
     * -, 800, -, 600. The first call returns 10 and consumes a '-'. The second sees '-', reads 5
     * and returns -5. The later calls return 800 and 600.
     */
    private static int nextSignedInt(StringTokenizer st) {
        String tok = st.nextToken();
        // A lone '-' at the start of a value means the token after it is a negative number.
        boolean negative = tok.equals("-");
        int value = Integer.parseInt(negative ? st.nextToken() : tok);
        // Consumes the separator after the number, if there is one, so the next call starts on a
        // value or a minus sign.
        if (st.hasMoreTokens()) {
            st.nextToken();
        }
        return negative ? -value : value;
    }
    // -------------------------------------------------------------------------
    /**
     * Do some initialization like set correct debug levels etc.
     */
    private void init() {

    	try {
        	// Binding this port acts as the single-instance lock; the port is 60900 when
        	// UDPPort_MLPI is unset.
        	server = new ServerSocket(Integer.parseInt(PersistentData.getStringValue("UDPPort_MLPI", "60900")));

        	javavendor = System.getProperty("java.vendor");
        	System.out.println("Java vendor: "+javavendor);

        	if (javavendor.startsWith("Sun ") || Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue()) {
        		// start the UDP datagram thread on a Sun VM, and on any VM in OPC mode, which takes its commands
        	    m_DatagramThread = new DnDatagramThread("localhost", Integer.parseInt(PersistentData.getStringValue("UDPPort_WCTRL", "61000")));
        	}

        } catch (BindException e) {
                // BindException is caught before its superclass IOException, so an occupied port
                // gets its own message before the exit.
                System.err.println("A previous instance is already running....\nCannot run application: " + e.getMessage() + "\n" + e);
                System.exit(1);
        } catch (IOException e) {
                System.err.println("Cannot run application: " + e.getMessage() + "\n" + e);
                System.exit(1);
        }


        // These are created only after the socket is bound, so a second copy exits before it shows
        // a splash screen.
        m_properties = new HashMap();
        m_splashScreen = new SplashScreen();

        // Error dialogs use the splash screen as their parent window until a main window exists.
        ErrorDialog.instance();
        ErrorDialog.setInitialWindow(m_splashScreen);
        ErrorDialogCheck.instance();
        ErrorDialogCheck.setInitialWindow(m_splashScreen);

        progress(5);
        setupDebug();
        progress(10);
    }


    public void closeSocketThings() 
    {

    	// Saves the geometry as x-y-w-h with each value cut to int. For example, 100.7, -8, 800,
    	// 600 becomes "100--8-800-600", which the constructor reads back through nextSignedInt.
    	PersistentData.setStringValue("Viewsettings", ""+Integer.toString((int)viewSettings.position_x)+"-"+Integer.toString((int)viewSettings.position_y)
    			+"-"+Integer.toString((int)viewSettings.width)+"-"+Integer.toString((int)viewSettings.height), true);

    	try {    		
        	
       		// Closing the server socket releases the single-instance port; the datagram thread is
       		// stopped only if init created it.
       		server.close();
    	    if (m_DatagramThread != null)
	       		m_DatagramThread.stopDatagramThread();            	
        } catch (BindException e) {
            System.err.println("A previous instance is already running....");
            ErrorHandler.report(2,"A previous instance is already running....\nCannot run application: " + e.getMessage(),e);
        } catch (IOException e) {
            System.err.println("Cannot run application: " + e.getMessage() + e);
            ErrorHandler.report(2,"Cannot run application: " + e.getMessage(),e);
        }
    }

    
    /**
     * Creates, destroys and recreates the wait indicator, then sleeps 100 ms, leaving one
     * indicator created; an interrupted sleep is ignored. start repeats the same steps inline.
     */
    public void myWaitIndicator() {
    	
    	try {
            //Wait Indicator
            WaitIndicator.Create();
            WaitIndicator.Destroy();
            WaitIndicator.Create();
	        Thread.sleep (100);
    	} catch (InterruptedException ie){
    	}
    }
    // -------------------------------------------------------------------------
    /**
     * Get the input stream reader for XML reader source.
     *
     * @return input stream reader for XML reader source.
     */
    public  InputStreamReader getGUIStreamReader() {
        // Returns null when the file can't be opened, after reporting the error, so callers must
        // check for null.
        InputStreamReader isr = null;

        try {
            FileInputStream fis = new FileInputStream(m_guixmlFilepath + File.separator + m_guixmlFilename);
            if(m_guixmlFilename.endsWith(EXT_ZIP)) {
                ZipInputStream zis = new ZipInputStream(fis);
                // Moves the stream to the first zip entry; any later entries are never read.
                zis.getNextEntry();
                isr = new InputStreamReader(zis);
            } else {
                isr = new InputStreamReader(fis);
            }
        } catch(Exception ex) {
            ErrorHandler.report(2,
                "Failed to get GUI stream :" + ex.getMessage(), ex);
        }
        return isr;
        
    }

    public  InputStreamReader getViewStreamReader(String name) {
        InputStreamReader isr = null;
        String path="";

        try {
        	
    		// Views are read from user.dir plus the ViewsPath setting, not from the device cache.
    		path = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("ViewsPath",PersistentData.VIEWS_PATH_DEFAULT_VALUE);
    		File f = new File(path);
    		f = new File(path+File.separator+name);
            FileInputStream fis = new FileInputStream(f);
            isr = new InputStreamReader(fis);
            
        } catch(Exception ex) {
        	// A missing main2 view is reported at level 3 as a controller without the simple user
        	// interface instead of as a generic stream failure; in both cases null is returned.
        	if (name.startsWith("main2")) {
        		ErrorHandler.report(3, 
        				"This controller is not supporting simple user interface", "");            		
        	} else {
                ErrorHandler.report(2,
                    "Failed to get GUI stream :" + ex.getMessage(), ex);
        	}
        }        
        return isr;
    }

    /**
     * Get the GUI XML parser.
     *
     * @return GUI XML parser.
     */
    public GUIParser getGUIParser() {
        return m_guiParser;
    }
    public GUIGroupParser getGUIGroupParser() {
        return m_guiGroupParser;
    }


	/**
	 * Synchronized on this, the same monitor that notifyRestart, waitForRestart and
	 * mainWindowIsReady use.
	 */
	public synchronized int getStateStatus() {
        return m_guiReady;
	}
	public synchronized void setStateStatus(int state) {
        m_guiReady = state;
	}

    //--------------------------------------------------------------------------
	public void start() 
	{

		// This overrides Thread.start without creating a thread: the whole startup runs on the
		// caller's thread, once from run and again from each restart.
		TimeFormatter.instance();
    	// Parse XML files
        m_properties.clear();

		// A delme.zip entry in the device cache causes the whole cache for this device to be
		// deleted before anything is fetched.
		if (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),"delme.zip")==true) {
			// Destroy and create new cache.
			DnFileManager.deleteCacheNow(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
		}

		// Language loading is skipped entirely when LanguageDisabled is true.
		if(Boolean.valueOf(PersistentData.getStringValue("LanguageDisabled", "false")).booleanValue() == false) {
			m_splashScreen.setProgressText("Load Language Files");
			progress(10);

			try {
	    		//Wait Indicator
	            WaitIndicator.Create();
	            WaitIndicator.Destroy();
	            WaitIndicator.Create();
		        Thread.sleep (100);
			} catch (InterruptedException ie){
			}
	    	// Must run before setDictonaryAndTranslationPath, because it fetches and unpacks the
	    	// language archive into the device directory that the path names.
	    	getLanguageFiles();
			String languagepath=DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
			new String(PersistentData.getStringValue("DefaultLanguage","en"));
	
			m_splashScreen.setProgressText("Open "+File.separator+DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId()+File.separator+DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion()+File.separator);
			// Wait Indicator
			WaitIndicator.Create();
		
			LanguageManager.instance().setDictonaryAndTranslationPath(languagepath);
			// On a restart, the Java-side dictionary is also reset to the DefaultLanguage setting,
			// with en as the default.
			if ( DnRestartInfo.instance().GetRestartStatus()) {
				LanguageManager.instance().setDictonaryAndTranslationPathJAVA(PersistentData.getStringValue("DefaultLanguage","en"));
			}
			WaitIndicator.Destroy();
		}

		//Create Factory for GUI components
		m_splashScreen.setProgressText("Initialize GUI Reader");
		progress(20);
		// The factory must exist before initParsers, because the style and GUI parsers are built
		// with it.
		m_guiFactory = new GUIFactoryAWTImpl();

		m_splashScreen.setProgressText("Initialize XML Reader");
		progress(20);
		//Init XML Parsers
		initParsers(DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()));

		// The product model files are loaded only when ConfigitDisabled is not true.
		if(Boolean.valueOf(PersistentData.getStringValue("ConfigitDisabled", "false")).booleanValue() == false) {
			m_splashScreen.setProgressText("Load Product model file");
			progress(25);
			// Configit
			getProductModelFiles();
		}
		m_splashScreen.setProgressText("Load types file");
		progress(30);
		// Types, style, components and device XML are parsed in this order, each into its own
		// parser; every step reports its own errors and does not stop the sequence.
		parseTypesXmlFile(PersistentData.getStringValue("XMLTypesFile", "types.zip"));
		m_splashScreen.setProgressText("Load style file");
		progress(35);
		parseStyleXmlFile(PersistentData.getStringValue("XMLStyleFile", "style.xml"));
		m_splashScreen.setProgressText("Load Components Database");
		progress(40);
		parseComponentsXmlFile(PersistentData.getStringValue("XMLComponentsFile", "comp.zip"));
		m_splashScreen.setProgressText("Load Device Database");
		progress(45);
		parseDeviceXmlFile(PersistentData.getStringValue("XMLDeviceFile", "device.zip"));

		DnBomManager.instance().getCurrentDevice().getCurrentTimeSec();
		m_splashScreen.setProgressText("Load view file");
		progress(50);

		try {
            //Wait Indicator
            WaitIndicator.Create();
            WaitIndicator.Destroy();
            WaitIndicator.Create();
	        Thread.sleep (100);
		} catch (InterruptedException ie){
		}

		// Default file names apply when the settings are absent: pview.zip for views and
		// groups1.xml for groups.
		m_guixmlFilename = PersistentData.getStringValue("XMLFile", "pview.zip");
		m_guigroupxmlFilename = PersistentData.getStringValue("XMLGroupFile", "groups1.xml");
		m_PureguixmlFilename = PersistentData.getStringValue("PUREXMLFile", "pview.xml");

		// Fetches the view archive into the device cache and keeps only the directory path.
		m_guixmlFilepath = getGuiXmlFile(m_guixmlFilename,m_guixmlFilename);
		WaitIndicator.Destroy();
		m_splashScreen.setProgressText("Generate views");
		progress(55);
		try {
	        Thread.sleep (50);
            //Wait Indicator
            WaitIndicator.Create();
	        Thread.sleep (50);
		} catch (InterruptedException ie){
		}
		// Must come before the group parse, because it fills m_pviewContent, which
		// parseGuiGroupXmlFile reads and then clears.
		parseGuiXmlFile(m_guixmlFilepath,m_guixmlFilename);
	        WaitIndicator.Destroy();
		m_splashScreen.setProgressText("Generate Groups");
		progress(57);
		parseGuiGroupXmlFile(m_guixmlFilepath,m_guigroupxmlFilename);

	        String devicetxt = "cache " + File.separator + " "
                                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId()+" "
                                + File.separator + " "
                                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
		
		m_splashScreen.setProgressText(devicetxt);
		progress(60);


		// Outside OPC mode, logon and window display happen here; OPC mode only waits for the main
		// window and fetches it without showing it.
		if(Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == false) {
			// On a first start the logon dialog is shown or completed automatically; on a restart,
			// login(true) is tried first and the dialog is shown only if it fails.
			if (DnRestartInfo.instance().GetRestartStatus() == false) {
				//Lock screen to enable a log on
				if (javavendor.startsWith("Sun ") == false) {
					// On non-Sun VMs the parser thread priority is lowered to 4 while the logon
					// dialog is up and set back to 5 afterwards.
					Application.instance().m_guiParserThread.changeTaskPriority("4");
				}
				LogOnDialog dialog = new LogOnDialog(m_splashScreen);
				// AutoLoginSUPV takes precedence over SimpleUserMode; with neither set, the dialog
				// is shown for manual entry.
				if( Boolean.valueOf(PersistentData.getStringValue("AutoLoginSUPV", "false")).booleanValue() == true) {
					dialog.LoginSUPV();
					dialog.closeLogOnDialog();
				} else if( Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue() == true) {
					dialog.logonasdefaultUser();
					dialog.closeLogOnDialog();
				} else {
					dialog.show();
				}
				if (javavendor.startsWith("Sun ") == false) {
					Application.instance().m_guiParserThread.changeTaskPriority("5");
				}
			} else {
				DnBomManager.instance().getCurrentUserList();
				DnBomManager.instance().getCurrentUser();

				if (DnBomManager.instance().login(true)==false) {
					// Lock screen to enable a log on
					if (javavendor.startsWith("Sun ") == false) {
						Application.instance().m_guiParserThread.changeTaskPriority("4");
					}
					LogOnDialog dialog = new LogOnDialog(m_splashScreen);
					dialog.show();
					if (javavendor.startsWith("Sun ") == false) {
						Application.instance().m_guiParserThread.changeTaskPriority("5");
					}
				} else {
					// A write level of 0 after a restart login leads to an "Another user is logged
					// on" report; when getloggedin returns a non-empty string, the detail lists
					// those users.
					if (DnBomManager.instance().getCurrentUser().getWriteLevel()==0) {
						String message = DnBomManager.instance().getloggedin();
						if (message.compareTo("") == 0) {
							// Lock screen to enable a log on
							if (javavendor.startsWith("Sun ") == false) {
								Application.instance().m_guiParserThread.changeTaskPriority("4");
							}
							ErrorHandler.report(0,
									"Another user is logged on",
									"",true);
							if (javavendor.startsWith("Sun ") == false) {
								Application.instance().m_guiParserThread.changeTaskPriority("5");
							}
						} else {
							// Lock screen to enable a log on
							if (javavendor.startsWith("Sun ") == false) {
								Application.instance().m_guiParserThread.changeTaskPriority("4");
							}
							ErrorHandler.report(0,
									"Another user is logged on",
									"The following users are logged on to the controller :" + DnBomManager.instance().getloggedin(),true);
							if (javavendor.startsWith("Sun ") == false) {
								Application.instance().m_guiParserThread.changeTaskPriority("5");
							}
						}
					}
				}
			}
			m_splashScreen.setProgressText("Translate views...");
			// The logged-on user's language is applied after logon, so the views are translated
			// for that user rather than for the default language.
			final String useruserLanguage = DnBomManager.instance().getCurrentUser().getLanguage();
			progress(65);
			LanguageManager.instance().setLanguage(useruserLanguage);
			progress(70);

			m_splashScreen.setProgressText("Building views....");
			progress(85);

			try {
		        Thread.sleep (50);
	            //Wait Indicator
	            WaitIndicator.Create();
		        Thread.sleep (50);
			} catch (InterruptedException ie){
			}
			// Blocks until the parser thread learns of the main window, which mainWindowIsReady
			// signals.
			if (m_guiParserThread != null) {
				m_guiParserThread.waitForMainWindow();
			}
			WaitIndicator.Destroy();

			// Update Text on tabs..
			GUIWindowHandler.instance().update();
			progress(90);

			// Open main window...
			if( Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue() == true) {
				// SimpleUserMode opens main2, the view that getViewStreamReader handles specially
				// when it is missing.
				GUIWindowHandler.instance().showWindow("main2");
			} else
				GUIWindowHandler.instance().showWindow("main");
		} else {
			if (m_guiParserThread != null) {
				m_guiParserThread.waitForMainWindow();
			}
		    GUIWindowHandler.instance().update();
			GUIWindowHandler.instance().getWindow("main");
		}
		// Status 6 marks startup as complete; restart resets it to -1.
		setStateStatus(6);
		m_splashScreen.setVisible(false);
		// In OPC mode, a modem state of -1 is moved to 0 once startup is done; init always creates
		// m_DatagramThread in OPC mode.
		if (Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == true && Application.instance().m_DatagramThread.m_modemState==-1) {
			Application.instance().m_DatagramThread.m_modemState=0;
		}
	}

	/**
	 * Called from another thread to request a restart onto newDeviceId. The flag keeps the request
	 * even if main is not waiting yet, so the notify is not lost.
	 */
	public synchronized void notifyRestart(DnDid newDeviceId) {
		m_NewDeviceId=newDeviceId;
		m_restartPending = true;
		notify();
	}
	
    public void waitForRestart() throws InterruptedException {
    	synchronized (this) {
    		// The loop checks the flag again after each wakeup, so a wakeup without a pending
    		// request goes back to waiting.
    		while (!m_restartPending) {
    			wait();
    		}
    		m_restartPending = false;
    	}
    	// restart runs after the lock is released, so notifyRestart and the status getters are not
    	// blocked during the long restart.
    	restart();
    }
    
	public void restart() {
		
		m_splashScreen.setRestartAddr("");
		m_splashScreen.setRestartDevicename("");
		m_splashScreen.setControllertype	("");
		
		// OPC mode with the modem enabled tears down the serial modem connection and resets the
		// managers; otherwise a fresh restart-mode splash is shown and the device is reconnected.
		if( Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == true) {
			if (ModemEnabled) {
				ErrorDialog.instance();
				ErrorDialog.setInitialWindow(m_splashScreen);
				m_app_upstart = true;
				progress(10);
				DnCom com = DnComManager.instance().getCom();
				// Requires the current communication object to be a DnSerialModem in this mode;
				// any other type throws ClassCastException.
				DnSerialModem dnmodem = (DnSerialModem)com;
				dnmodem.setConnectionStatus(true);
				dnmodem.closecomms();
				dnmodem.close();
				DnBomManager.instance().clear();
				DnBomManager.instance().clearInstance();
				DnComManager.instance();
				DnComManager.clear();
				GUIPreParser.instance().closeDown();
				
				DnProductModelManager.instance().closeDownManager();
				LanguageManager.instance().closeDownLanguageManager();
				m_splashScreen.setVisible(true);
				m_splashScreen.toFront();
				m_splashScreen.setProgress(5, true);
			}

		} else {
	    	m_splashScreen.dispose();
	    	m_splashScreen = new SplashScreen();
	    	m_splashScreen.setRestartMode(true);
	    	m_splashScreen.setVisible(true);
	    	m_splashScreen.toFront();
	    	m_splashScreen.setProgress(30, true);
		    
	       	// DnRestartInfo records both device ids and the restart flag; start reads the flag to
	       	// choose the Java dictionary reset and the restart logon path.
	       	DnRestartInfo.instance().setNextDid(m_NewDeviceId);           
            DnRestartInfo.instance().setLocalDid(DnDid.getCurrentDid());
           
            DnRestartInfo.instance().SetRestartStatus(true);
	    	// Reconnects to the new device; the splash labels below are read afterwards from
	    	// whatever is then the current device.
	    	stop(m_NewDeviceId);
		
	    	m_splashScreen.setRestartAddr(DnDid.ConvertDid2String(m_NewDeviceId.getDid()));
	    	m_splashScreen.setRestartDevicename(DnBomManager.instance().getCurrentDevice().getName());
	    	String temp=DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
	    	temp+="-"+DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
	    	m_splashScreen.setControllertype(temp);
	    	m_splashScreen.setVisible(true);
			m_splashScreen.toFront();
	    	m_splashScreen.setProgress(40, true);
	    	// Windows, preparsed views, graphs, the device connection and the language and product
	    	// model managers are released before start rebuilds them from the new device's files.
	    	GUIWindowHandler.instance().removeAllWindow();
			GUIWindowHandler.instance().cleanUp();
			GUIPreParser.instance().closeDown();
			GraphManager.instance().clear();
			DnBomManager.instance().disconnectDevice();
			DnProductModelManager.instance().closeDownManager();
			LanguageManager.instance().closeDownLanguageManager();
		}

		// The status stays -1 until start completes again.
		setStateStatus(-1);
		// This is the same dial-up wait as in run: in OPC mode, with ModemEnabled true by default,
		// the restart blocks on the datagram thread for a dial command before start runs.
		if (Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true")).booleanValue() == true) {
			if( Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == true) {
				ModemEnabled=true;
	    		m_splashScreen.setProgressText("Waiting for Dial Command");
			    m_DatagramThread.WaitForModemDialUp();
		    	
				if (Application.instance().ApplicationClose == true) {
		    		m_splashScreen.setProgressText("Exit Service Tool");
		    		closeSocketThings();
		    		System.exit(0);
				}
				
				if (ModemEnabled) {
			    	DnBomManager.instance().getCurrentDevice().getModemIdentification();
				}
				if( Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == true && Application.instance().m_DatagramThread.m_modemState==-1) {
					Application.instance().m_DatagramThread.m_modemState=0;
				}
			}
		}
		// Runs the full startup again, including the cache check, parsing and logon.
		start();
	}

	/**
	 * Only reconnects the BOM manager to the given device; it does not stop this object or any
	 * thread.
	 */
	public void stop(DnDid newDeviceId) {
		DnBomManager.instance().reconnectDevice(newDeviceId);
	}

	/**
	 * True during the first start from run, and after an OPC modem restart.
	 */
	boolean isStarting() {
		return m_app_upstart;
	}

	/**
	 * Every progress step also brings the splash screen back to the front and visible.
	 */
	void progress(int progress) {
		m_splashScreen.setProgress(progress, true);
		// Bring the splash screen to the top.
		m_splashScreen.show();
		m_splashScreen.setVisible(true);
		m_splashScreen.toFront();
	}

	/**
	 * Entry point called from main, not Thread.run: it sets the priority, handles setup arguments
	 * and the modem dial-up, and then performs the first start.
	 */
	public void run(String[] args) {
		// Set priority for application
		int nPriority;

		try {
			// A non-numeric setting falls back to Thread.NORM_PRIORITY, which is 5; a number
			// outside 1 to 10 makes setPriority throw IllegalArgumentException, which main
			// reports.
			nPriority = Integer.parseInt(
				PersistentData.getStringValue("ApplicationPriority", "5"));
		} catch(NumberFormatException e) {
			nPriority = Thread.NORM_PRIORITY;
		}
		setPriority(nPriority);
		{
			String path = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("LanguagePath","Data");
			// The default language is remembered so that, if a setup dialog changes it, the
			// dictionary path is reloaded below.
			String userLang = new String(PersistentData.getStringValue("DefaultLanguage","en"));
			LanguageManager.instance().setDictonaryAndTranslationPathJAVA(userLang);
			String strLoad = "";
			// ShowSetup or ShowSetupSys as the first argument opens the matching setup dialog
			// action; any other value is only printed.
			if (args.length>0) {
				strLoad = args[0];
				System.out.println(strLoad);
				if (strLoad.compareTo("ShowSetup") == 0) {
					ActionManager.instance().action("SetupDialog");
				} else {
					if (strLoad.compareTo("ShowSetupSys") == 0) {
					    ActionManager.instance().action("SetupDialogSys");
					}
				}
			}
			String userLang2 = new String(PersistentData.getStringValue("DefaultLanguage","en"));
			if (userLang.compareTo(userLang2)!=0)
				LanguageManager.instance().setDictonaryAndTranslationPathJAVA(userLang2);
		}


		// Show dialog only if modem is enabled
		if (Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true")).booleanValue() == true) {
			// Outside OPC mode a plant setup wrapper is created on the splash screen; in OPC mode
			// startup blocks until the datagram thread reports a dial command.
			if( Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false")).booleanValue() == false) {
		    	m_wrapper = new GUIPlantSetupWrapper(m_splashScreen);
			} else {
				ModemEnabled=true;
	    		m_splashScreen.setProgressText("Waiting for Dial Command");
	    		m_DatagramThread.WaitForModemDialUp();
			}
			
			// After either path, a close request saves the view settings and exits without
			// starting.
			if (Application.instance().ApplicationClose == true) {
	    		m_splashScreen.setProgressText("Exit Service Tool");
	    		closeSocketThings();
	    		System.exit(0);
			}
			
			if (ModemEnabled) {
		    	DnBomManager.instance().getCurrentDevice().getModemIdentification();
			}
		}
		// m_app_upstart is true only while this first start runs.
		m_app_upstart = true;
		start();
		m_app_upstart = false;
	}

	/**
	 * Called once the main window exists: it wakes the parser thread and raises the status to at
	 * least 5, never lowering a higher value such as 6.
	 */
	public void mainWindowIsReady() {
		System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Tell ParserThread mainwindow is ready");
		if (m_guiParserThread != null) {
			m_guiParserThread.notifyMainWindowIsReady();
		}
		synchronized (this) {
			if (m_guiReady<5) {
				m_guiReady=5;
			}
		}
	}

    // -------------------------------------------------------------------------
    /**
     * Set a property in application.
     *
     * @param key name of property.
     * @param value value of property.
     */
    public void setProperty(String key, String value) {
        try {
        	// Any NullPointerException from put is ignored and the map is left unchanged.
        	m_properties.put(key, value);
        } catch (NullPointerException ex) {
        	//Do nothing
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Get value of a property.
     *
     * @param key of property to be retrived application.
     * @return Value of property.
     */
    public String getProperty(String key) {
        // Returns null for an unknown key; the cast holds because setProperty is the only writer
        // and stores only strings.
        return (String) m_properties.get(key);
    }

    // -------------------------------------------------------------------------
    /**
     * Setup debug.
     */
    private void setupDebug() {
        // Setup debug names
        Debug.println(1, "Debug: "
        		+ Boolean.valueOf(PersistentData.getStringValue("DebugOn", "false")).booleanValue());
        Debug.println(1, "DebugLevel: "
                        + Integer.parseInt(PersistentData.getStringValue("DebugLevel", "40")));
        Debug.println(1, "DebugStartLevel: "
                        + Integer.parseInt(PersistentData.getStringValue("DebugFilterStartLevel", "1")));
        Debug.println(1, "DebugStopLevel: "
                        + Integer.parseInt(PersistentData.getStringValue("DebugFilterStopLevel", "50")));

        // Debug output goes to the DataPath folder under user.dir, Data by default, with the base
        // name ObronexDebug.
        String debugPath = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("DataPath", "Data");
        String dburl = PersistentData.getStringValue("DebugFile", "ObronexDebug");
        Debug.setDebugFile(debugPath, dburl);

        // The settings are parsed twice, once for the log lines above and once to apply them; the
        // defaults are off, level 40 and a filter from 1 to 50.
        Debug.setDebugOn(Boolean.valueOf(PersistentData.getStringValue("DebugOn", "false")).booleanValue());
        Debug.setDebugLevel(Integer.parseInt(PersistentData.getStringValue("DebugLevel", "40")));
        Debug.setDebugFilterStartLevel(Integer.parseInt(PersistentData.getStringValue("DebugFilterStartLevel", "1")));
        Debug.setDebugFilterStopLevel (Integer.parseInt(PersistentData.getStringValue("DebugFilterStopLevel", "50")));
    }

    // -------------------------------------------------------------------------
    /**
     * Initialize parsers which will be used to parse XML data.
     */
    private void initParsers(String filepathname) {
        try {
        	System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " **** SAX PARSER SECTION START ****");

            // Two factories and readers are built: reader is shared by most parsers, and greader
            // is used only by the group parser.
            SAXParserFactory pf = SAXParserFactory.newInstance();
            SAXParserFactory gpf = SAXParserFactory.newInstance();
            SAXParser sp = pf.newSAXParser();
            SAXParser gsp = gpf.newSAXParser();
            XMLReader reader = sp.getXMLReader();
            XMLReader greader = gsp.getXMLReader();
            m_typesParser = new TypesParser(reader);
            m_styleParser = new StyleParser(reader, m_guiFactory);
            m_databaseFactory = new DatabaseFactory();

            m_componentParser = new ComponentParser(reader, m_databaseFactory);
            m_deviceParser = new DeviceParser(reader, m_databaseFactory);
            m_guiParser = new GUIParser(reader, m_guiFactory);
           	// The group parser gets its own XMLReader and the device directory path given to
           	// initParsers.
           	m_guiGroupParser = new GUIGroupParser(greader, filepathname);
           	// The parser thread singleton is fetched with the new GUI parser on every start.
           	m_guiParserThread = GUIParserThread.instance(m_guiParser);

            m_PmInitParser = new PmInitParser(reader);
            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " **** SAX PARSER SECTION END ****");
        } catch(SAXException ex) {
            // Failures are reported at level 3; fields not yet assigned keep their earlier values,
            // which are null on the first start.
            ErrorHandler.report(3,
                "Cannot run application: " + ex.getMessage(), ex);
        } catch(Exception ex) {
            ErrorHandler.report(3,
                "Cannot run application: " + ex.getMessage(), ex);
        }
    }

    private void getLanguageFiles() {
    	String dstPath;
    	String filename = PersistentData.getStringValue("RemoteDictionaryFileName", "language.zip");

        DnDeviceIdentification srcPath = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		dstPath = DnFileManager.getRemoteFile(srcPath, filename, true);
		System.out.println(dstPath);
		// The archive is unpacked only when language.mld is not already in the cache; a file name
		// not ending in zip is left as fetched.
		if(filename.endsWith(EXT_ZIP) && (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),"language.mld") == false)) {
		    ZipFile.uncompress(dstPath,DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()));
		}
    }

    // -------------------------------------------------------------------------
    /**
     * Get Product Model Initialization files.
     */
    private boolean getProductModelFiles() {
    	boolean bPmInitOk = true;
    	String PmFile = PersistentData.getStringValue("ProductModelFilename", "pm.vt");
    	String PmInitFile = PersistentData.getStringValue("ProductModelInitFilename", "pminit.xml");
        DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();

  	// Extraction runs only when pm.vt or pminit.xml is missing from the cache; when both are
  	// present, the init file is parsed straight away.
  	if((DnFileManager.isFileInCache(device,PmFile) == false)
  		||
  		(DnFileManager.isFileInCache(device,PmInitFile) == false)) {

    	String distpath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
    	String PmFileZip = PersistentData.getStringValue("RemoteProductModelFilename", "pm.zip");

    	// pm.zip is downloaded only if it is not cached; a null path from the download ends the
    	// method with false before anything is parsed.
    	if(DnFileManager.isFileInCache(device,PmFileZip) == false) {
            String path=DnFileManager.getRemoteFile(device, PmFileZip, true, true);
            if(path == null) {
            	return false;
            }
        }
        // Both files are extracted from the same archive into the device directory; only the
        // result of the init extraction decides whether parsing runs.
        bPmInitOk = ZipFile.uncompress(PmInitFile,distpath + File.separator + PmFileZip, distpath);
        ZipFile.uncompress(PmFile,distpath + File.separator + PmFileZip, distpath);
  	}
	try {
		if(true == bPmInitOk) {
			// file() resolves the init file through getRemoteFile again and opens it for the
			// PmInit parser.
			m_PmInitParser.parse(file(PmInitFile));
		}
    } catch(FileNotFoundException ex) {
        ErrorHandler.report(3,
            "Cannot parse types XML file: " + ex.getMessage(), ex);
    } catch(IOException ex) {
        ErrorHandler.report(3,
            "Cannot parse types XML file: " + ex.getMessage(), ex);
    } catch(Exception ex) {
        ErrorHandler.report(3,
            "Cannot parse types XML file: " + ex.getMessage(), ex);
    }
	// Returns true whenever the download step did not fail, even if parsing failed and was
	// reported.
	return true;

    }

    // -------------------------------------------------------------------------
    /**
     * Parse style xml reader.
     */
    private void parseStyleXmlFile(String filename) {
        try {
            // Unlike types, components and device, the style file is read from the local DataPath
            // folder, not the device cache.
            String path = System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("DataPath", "Data");

            // GUIPreParser reads the whole file into a string, and the parser works from that
            // string in memory.
            StringReader reader = new StringReader(GUIPreParser.instance().readFile(path + File.separator + filename));
            reader.reset();
            InputSource is = new InputSource(reader);
	        m_styleParser.parse(is);
        } catch(FileNotFoundException ex) {
            ErrorHandler.report(3,
	        	"Cannot parse style XML file: " + ex.getMessage(), ex);
	    } catch(IOException ex) {
	        ErrorHandler.report(3,
	        	"Cannot parse style XML file: " + ex.getMessage(), ex);
	    } catch(Exception ex) {
	        ErrorHandler.report(3,
	        	"Cannot parse style XML file: " + ex.getMessage(), ex);
	    }
    }

    // -------------------------------------------------------------------------
    /**
     * Get Input Source of a file.
     *
     * @param filename file name of XML file.
     *
     * @return source that can be used to parse data.
     */
    private InputSource file(String filename)
                                throws FileNotFoundException, IOException {
    	FileInputStream fis = null;
    	InputSource is = null;

    	// The name is resolved through the device cache; a zip name is read from its first entry,
    	// and either stream is buffered.
    	String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),filename,true);
		
    	fis = new FileInputStream(filepathname);

        if(filename.endsWith(EXT_ZIP)) {
            ZipInputStream zis = new ZipInputStream(fis);
            zis.getNextEntry();
            is = new InputSource(new BufferedInputStream(zis));
        } else {
            is = new InputSource(new BufferedInputStream(fis));
        }

        return is;
    }

    // -------------------------------------------------------------------------
    /**
     * Parse types xml reader.
     */
    private void parseTypesXmlFile(String filename) {
        try {
	    	// The file is resolved through the device cache, read whole into a string and parsed
	    	// from memory; components and device below follow the same pattern.
	    	String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),filename,true);
            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();

			InputSource is = new InputSource(reader);
            m_typesParser.parse(is);
        } catch(FileNotFoundException ex) {
            ErrorHandler.report(3,
                "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch(IOException ex) {
            ErrorHandler.report(3,
                "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch(Exception ex) {
	        ErrorHandler.report(3,
    	        "Cannot parse types XML file: " + ex.getMessage(), ex);
    	}
    }

    // -------------------------------------------------------------------------
    /**
     * Parse components xml reader.
     */
    private void parseComponentsXmlFile(String filename) {
        try {
        	String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),filename,true);
            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();

			InputSource is = new InputSource(reader);
            m_componentParser.parse(is);
        } catch(FileNotFoundException ex) {
            ErrorHandler.report(3,
                "Cannot parse component XML file: " + ex.getMessage(), ex);
        } catch(IOException ex) {
            ErrorHandler.report(3,
                "Cannot parse component XML file: " + ex.getMessage(), ex);
        } catch(Exception ex) {
	        ErrorHandler.report(3,
    	        "Cannot parse component XML file: " + ex.getMessage(), ex);
    	}
    }

    // -------------------------------------------------------------------------
    /**
     * Parse device xml reader.
     */
    private void parseDeviceXmlFile(String filename) {
        try {
        	String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),filename,true);
            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();

			InputSource is = new InputSource(reader);
            m_deviceParser.parse(is);
        } catch(FileNotFoundException ex) {
            ErrorHandler.report(3,
                "Cannot parse Device XML file: " + ex.getMessage(), ex);
        } catch(IOException ex) {
            ErrorHandler.report(3,
                "Cannot parse Device XML file: " + ex.getMessage(), ex);
        } catch(Exception ex) {
            ErrorHandler.report(3,
                "Cannot parse Device XML file: " + ex.getMessage(), ex);
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Get Gui xml reader file.
     */
    private String getGuiXmlFile(String filename, String pureFilename) {

        // Fetches filename into the device cache and returns the device directory, not the file
        // path; callers append the name themselves.
        DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();

        DnFileManager.getRemoteFile(device,filename, true);
        return DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

	}

    // -------------------------------------------------------------------------
    /**
     * Parse gui xml reader.
     */
    private void parseGuiXmlFile(String filepathname,String filename) {
			FileInputStream fis = null;
	    	InputSource is = null;
	        try {
		        // The previous view text is dropped and a collection is requested before the new
		        // text is read.
		        m_pviewContent.m_mystr="";
	        	System.gc();

	            m_pviewContent.m_mystr = GUIPreParser.instance().NEWreadFile(filepathname + File.separator + filename);
	            // Only getStartupContent() is handed to the parser thread; the full view text
	            // stays in m_pviewContent for the group parse.
	            GUIPreParser.instance().preparse(m_pviewContent.m_mystr);
				StringReader reader = new StringReader(GUIPreParser.instance().getStartupContent());
		        reader.reset();
		        is = new InputSource();
			    is.setCharacterStream(reader);

	            m_guiParserThread.parse(is);
	        } catch(FileNotFoundException ex) {
	            ErrorHandler.report(3,
	            	"Cannot run application: " + ex.getMessage(), ex);
	        } catch(IOException ex) {
	            ErrorHandler.report(3,
	            	"Cannot run application: " + ex.getMessage(), ex);
	        } catch(Exception ex) {
				// Unexpected errors, unlike I/O errors, also call PutDeleteFile for the current
				// device before they are reported.
				DnFileManager.PutDeleteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
	            ErrorHandler.report(3,
	            	"Cannot run application: " + ex.getMessage(), ex);
	        }
    }

    private void parseGuiGroupXmlFile(String filepathname, String filename) {
        // Groups are built and parsed only when the group file is not yet in the cache; otherwise
        // this step is skipped.
        if (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(),filename)==false) {
            // The group file is created first, and then the full view text kept from
            // parseGuiXmlFile is parsed into groups.
            m_guiGroupParser.CreateGroupFile(filepathname,filename);
            InputSource is = null;
            try {
                StringReader reader = new StringReader(m_pviewContent.m_mystr);
                reader.reset();
                is = new InputSource();
                is.setCharacterStream(reader);

                m_guiGroupParser.parse(is);
            } catch(FileNotFoundException ex) {
                ErrorHandler.report(3,"Cannot run application: " + ex.getMessage(), ex);
            } catch(IOException ex) {
                ErrorHandler.report(3,"Cannot run application: " + ex.getMessage(), ex);
            } catch(Exception ex) {
                ErrorHandler.report(3,"Cannot run application: " + ex.getMessage(), ex);
            }
        }
        // Runs in both cases and releases the view text; m_mystr stays null until the next
        // parseGuiXmlFile.
        m_pviewContent.m_mystr = null;System.gc();
    }

    public static void main(String[] args) {
        try {
           	long startTime = System.currentTimeMillis();
           	
           	// The measured time includes construction, any dial-up wait and the logon dialog as
           	// well as file loading.
           	Application.instance().run(args);

            System.out.println("Elapsed time (measured in seconds): "+((System.currentTimeMillis() - startTime)/1000.0) );
        	// Loops forever: each pass waits for notifyRestart and then performs a full restart.
        	// An interruption ends main silently, and any other exception is reported at level 2.
        	while(true) {
        		Application.instance().waitForRestart();
            }
	    } catch (InterruptedException e) {
        } catch (Exception ex) {
            // Something went wrong: report it
            ErrorHandler.report(2,
                "Exiting application due to error: " + ex.getMessage(), ex);
        }
    }
}
