package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.ControllerSelect.SelectionNetworkSheet;
import obronex.v2k.servicetool.widgets.ControllerSelect.SelectionNetworkSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import multilizer.Translator;

import pv.awt.PVButton;

/**
 * Modal dialog that lists network devices from SMNetworkManager in a SelectionNetworkSheet.
 */
public class ControllerSelectionDialog extends Dialog implements ActionListener, SelectionNetworkSheetListener
{
	// owner frame
	private Frame m_frame = null;

	// string with path to differentiate multiple devices
	private Label m_filepathLabel = null;

	private Translator m_translator = new Translator();

	// use to access network database 
	public SMNetworkManager m_NetworkManager = null;
 	
	// buttons stuff
	private PVButton m_okButton = null;
 
	// more buttons
	private Panel m_buttonPanel = null;
	private Panel m_TextfieldPanel = null;
	public Button  m_ok = null, m_cancel = null;
	protected TextField m_txt = null;

	// dialog properties
	private String m_defaultpath;
	private String m_defaultfile = null;
	private String m_devicefilepath;
	private String m_filepath;
	private String m_filename = null;
	private String m_filefilter;
	private String m_fileseparator = File.separator;

	// internal variable use to set the operation mode (read or write)
	private boolean  m_dosformat;
	/**
	 * Value 1 lies in 0..10, so getNetworkList requests getNWList(1).
	 */
	private int networktype = (0b00000001);

	// this is the object linked to the user panel
	private SelectionNetworkSheet m_object = null;
	
	// use to save the selected did
	private int m_did = 0;
 
	/**
	* Constructor
	*
	* @param frame Parent frame
	* @param title Dialog title
	* @param dosformat 
	* @param test  
	*/
	public ControllerSelectionDialog(Frame frame,String title, boolean dosformat,boolean test)
	{
		// Passes the literal strings as filter, path and file name, with modal and max both true.
		// The test argument is not used.
		this(frame,title,"filter","defaultpath","defaultfilename",true,true,dosformat);
	}

	/**
	* Constructor for a modal dialog
	*
	* @param owner Parent frame
	* @param title Dialog title
	* @param filter Filter to describe type of files with extension *.xxx
	* @param defaultpath Default path
	* @param defaultfilename Default filename
	* @param max
	* @param dosformat set for windows operation
	*/
	public ControllerSelectionDialog(Frame owner, String title, String filter, String defaultpath, String defaultfilename, boolean max, boolean dosformat)
	{
		this(owner,title,filter,defaultpath,defaultfilename,true,max,dosformat);
	}

	/**
	* Constructor
	*
	* @param owner Parent frame
	* @param title Dialog title
	* @param filter Filter to describe type of files with extension *.xxx
	* @param defaultpath Default path
	* @param defaultfilename Default filename
	* @param modal
	* @param dosformat set for windows operation
	*/
	public ControllerSelectionDialog(Frame owner, String title, String filter, String defaultpath, String defaultfilename, boolean modal, boolean max, boolean dosformat)
	{ 
		super(owner, LanguageManager.instance().simpleTranslate(title), modal);

		WindowListener l = new ControllerSelectionDialogAdapter(this);
		addWindowListener(l);

		// make sure we don't end up with a separator on end of the defaultpath
		if(defaultpath != null && defaultpath.endsWith(m_fileseparator))
			defaultpath = defaultpath.substring(0, defaultpath.length() - 1);
		m_dosformat = dosformat;
		// defaultpath has had at most one trailing separator removed above. A null path, file name
		// or filter becomes an empty string.
		if (defaultpath != null){m_defaultpath = defaultpath;} else {m_defaultpath = "";}
		if (defaultfilename != null){m_defaultfile = defaultfilename;} else {m_defaultfile = "";}
		if (filter != null){m_filefilter =filter;} else {m_filefilter = "";}
		m_frame = owner;
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
	 	// owner must not be null, because its colours and font are read here.
	 	setBackground(owner.getBackground());
		setForeground(owner.getForeground());
	 	setFont(owner.getFont());  
		
		// build needs m_object to be already set. It is used by add, enableUpdate and
		// UpdateSMNetworkList.
		build();
	}
 
	/**
	* Show dialog and return the directory path where the file was saved 
	*
	* @param showDlg If true, show dialog
	* @return The directory path where to file is saved. null is returned if dialog is canceled!
	*/
	public String getpath(boolean showDlg)
	{ 
		// display and wait
		setVisible(showDlg);
		// return the filepath which will be null if canceled in dialog!
		return(m_filepath);
	}

	/**
	* Show dialog and return the file name of the file saved 
	*
	* @param showDlg If true, show dialog
	* @return The file name of the file saved. null is returned if dialog is canceled!
	*/
	public String getname(boolean showDlg)
	{
	    // display and wait
		setVisible(showDlg);
		// When the dialog is modal, setVisible(true) blocks until the dialog closes. This return
		// therefore reads the value left after the user is finished.
		return(m_filename);
	}

	/**
	 * Stores a device id for callers. Nothing else in this class assigns m_did.
	 */
	public void setDid(int did)
	{
		m_did = did;
	}

	public int getDid()
	{
		return(m_did);
	}

 
	/**
	* Build the dialog
	*/
	private void build()
{
		// layout managers
		GridBagLayout layout = new GridBagLayout(); 

		Panel buttonPanel = new Panel();
		Panel innerPanel = new Panel();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		
		Font m_textFont     = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN, 10);			
		Font m_bigTextFont  = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD, 12);			

		setLayout(layout);
 		buttonconstraints.insets = new Insets(2,2,2,2); // A small amount of padding !
		add(m_object);
		m_object.enableUpdate(false);
		m_NetworkManager = SMNetworkManager.instance();
		m_NetworkManager= SMNetworkManager.instance();
		// The device list is filled before translate runs, so translation covers every component
		// added above.
		UpdateSMNetworkList();
		m_translator.translate();
	}
 
	/**
	* Create filepath from devicefilepath
	*
	* @param s Path
	*/
	private void CreatePathLabel(String s)
	{
	}
 
	/**
	* Add nodes to tree
	*
	* @param filepath Path
	*/
	private void addNodes(String filepath, boolean  first)
	{
	}
 
	/**
	* Show the dialog!
	* 
	* @param showDlg If true, show dialog
	*/
	public void setVisible(boolean showDlg)
	{
		// always pack and center if shown!
		if (true == showDlg)
		{
			// pack comes first so that getBounds reflects the dialog's preferred size before
			// centring. For example, a frame at 100,100 sized 800x600 and a 400x300 dialog gives a
			// location of 300,250.
			pack();
			try
			{
				if (null != m_frame)
	    		{
	    			Rectangle bounds = m_frame.getBounds();
	    			Rectangle abounds = this.getBounds();
	        		setLocation(bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
				}
			}
			catch(Exception e){} // just ignore...
		}

		super.setVisible(showDlg);
	}
 
	/**
	* event handler for buttons etc
	*
	* @param event Event
	*/
	public void actionPerformed(ActionEvent event)
	{
	}
 
	/**
	* exit the dialog
	*/
	public void exitDlg()
	{
		// dont display anymore!
		this.setVisible(false);

		// destroy the dialog 
		this.dispose();
	}
 
	/**
	* dispose of the dialog
	*/
	public void dispose()
	{
		m_translator.dispose();
		super.dispose();
	}
 
	/**
	* Close the dialog
	*/
	public void OnOk()
	{
	    exitDlg();
	}
   
	// window events handling
	class ControllerSelectionDialogAdapter extends WindowAdapter
	{
		private ControllerSelectionDialog m_dlg = null;
 

		/**
		 * Clearing m_filepath makes getpath return null after the window is closed with X.
		 */
		public void windowClosing(WindowEvent e)
		{
			// reset filename because this indicates user press the X (halv done  - do you really want to...) :-)
			m_filepath = null;
			// close the dialog
			m_dlg.exitDlg();
		}
   
		public ControllerSelectionDialogAdapter(ControllerSelectionDialog d)
		{
			m_dlg = d;
		}
	}
 
	// called just before list containing devices (networks) is cleared and
	// new item added!
	public void SelectionNetworkSheetUpdate(){
	}
  	
    public void SelectionNetworkScan(){
	}	

	public void SelectionNetworkSheetItemSelect(int did){
	
	 
	}
  	
	/**
	 * networktype 0..10 selects list 1, and 11 selects list 2. Any other value returns null, and
	 * UpdateSMNetworkList would then fail on size().
	 */
	public Vector getNetworkList()	{
		Vector nv = null;

		if( (networktype >= 0) && (networktype <= 10)) {
			nv = m_NetworkManager.getNWList(SMNetworkManager.LON_LIST);
		}
		else if(networktype == 11) {
			nv = m_NetworkManager.getNWList(SMNetworkManager.IP_LIST);
		}
		return nv;
	}

	public boolean UpdateSMNetworkList()
	{
		
		WaitIndicator.Create();

		// The sheet is emptied first so that repeated updates do not duplicate devices.
		m_object.clear();
		
		// construct a new display list on the form (clearing the old one!)
		Vector	NetworkList = getNetworkList();
		
		int NWSize = NetworkList.size();
		for (int i = 0; i < NWSize; i++)
		{
			SMNetworkRecord device = (SMNetworkRecord)NetworkList.get(i);
			m_object.addDevice(device.deviceType,device.DeviceID,device.devicename,device.alarmStatus,device.onLineStatus);
		}

		WaitIndicator.Destroy();
		m_object.repaint();
		
		// Returns true only when the last pack status is 1. The sheet is repainted on both paths.
		if (m_NetworkManager.getlastpackStatus() == 1) 	return true;
		
		m_object.repaint();
		
		return false;

	}
	 
}
