/*
 * AWT dialog that lists a local controller entry plus the devices of one network from
 * SMNetworkManager in a SelectionNetworkSheet. Every constructor routes to the (mode, filter,
 * network) constructor. That constructor stores the settings, copies the owner's colours and font,
 * registers a closing adapter and calls build, which creates the sheet and fills it through
 * UpdateSMNetworkList. setVisible packs and centres the dialog on its owner before showing it.
 * Closing the window and OnOk both go through exitDlg, which hides the dialog and disposes it
 * together with its translator.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVButton;

// Class used to open a single ControllerSelectionDialog 
public class ControllerSelectionDialog extends Dialog implements  ActionListener, SelectionNetworkSheetListener { 
   
	// Local members
	private Frame m_frame = null;
	/**
	 * Hosted on this dialog; it translates text components at the end of build and is released in
	 * dispose.
	 */
	private Translator m_translator = new Translator();
	public SMNetworkManager m_NetworkManager = null;
	private PVButton m_okButton = null;
	private Panel m_buttonPanel = null;
	private String m_filepath;
	private String m_filename = null;
	private int networktype = 1;
	private int m_mode = 0;
	private String m_filter = "";
	/**
	 * Network id passed to getNWList; the first constructor passes -1.
	 */
	private int m_network = -1;
	private SelectionNetworkSheet m_object = null;
	/**
	 * Holds the value given to setDid, -1 until set; in this class only getDid reads it.
	 */
	private int m_did = -1;
	
	// Constructor
	public ControllerSelectionDialog(Frame owner, String title, String filter, int mode, boolean modal) {
    	// The first two constructors reorder their arguments into the main constructor; the first
    	// one supplies network -1.
    	this(owner, title,mode,filter,-1,modal);
	}
	
	public ControllerSelectionDialog(Frame owner, String title, String filter, int mode, int network, boolean modal) {
    	this(owner, title,mode,filter,network,modal);
	}
	
	/**
	 * The owner must be non-null because its colours and font are read; the title is translated
	 * before it reaches the Dialog.
	 */
	public ControllerSelectionDialog(Frame owner, String title,int mode, String filter, int network, boolean modal) {
		super(owner, LanguageManager.instance().simpleTranslate(title), modal);
		WindowListener l = new ControllerSelectionDialogAdapter(this);
		addWindowListener(l);
		m_mode = mode;
		m_filter = filter;
		m_network = network;
		m_frame = owner;
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		setBackground(owner.getBackground());
		setForeground(owner.getForeground());
		setFont(owner.getFont());
	    build();
   }
	
	public void setDid(int did){
		m_did = did;
	}
	
	public int getDid(){
		return m_did;
	}
	
	private void build() {
   	 	
        GridBagLayout layout = new GridBagLayout();

    	Panel buttonPanel = new Panel();
       	Panel browsePanel = new Panel();

    	GridBagLayout buttonlayout = new GridBagLayout();
    	buttonPanel.setLayout (buttonlayout);

    	GridBagConstraints constraints = new GridBagConstraints();
    	GridBagConstraints buttonconstraints = new GridBagConstraints();

    	Font font10 = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
    	Font fontbold12 = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

    	setLayout(layout);

    	buttonconstraints.insets = new Insets(2,2,2,2);
        // The sheet gets this dialog as its listener, and its updates are disabled right after it
        // is added.
        m_object = new SelectionNetworkSheet(1,m_mode,m_filter,this);
        add(m_object);
        m_object.enableUpdate(false);
       
        m_NetworkManager = SMNetworkManager.instance();

        m_NetworkManager = SMNetworkManager.instance();
        // Fill the network list
        UpdateSMNetworkList();

    	// Translate language
    	m_translator.translate();	
    }
    
    
	private void CreatePathLabel(String path) {
	}

	private void addNodes(String devicefilepath, boolean root) {
	}
	
	public void setVisible(boolean showDlg) {


		if (true == showDlg) {
			// Packing first makes getBounds return the final size used for centring; for example,
			// an owner at x 100, width 800, and a dialog of width 200 put the dialog at x 400.
			pack();
			try {
				if (null != m_frame) {
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = getBounds();
					
					// Center the dialog on the owner frame
					setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/ 2);
				}
			}
			catch (Exception e) {
				// Placement errors are ignored and the dialog is shown wherever it already was.
				;
			}
		}
		 
		// The sheet is resized on both show and hide.
		m_object.resize();

		super.setVisible(showDlg);
	}

	public void actionPerformed(ActionEvent event) {
	}
	
	public void exitDlg() {
		setVisible(false);
		dispose();
	}
	
	public void dispose() {
			m_translator.dispose();
			super.dispose();
	}
	
	public void OnOk() {
		exitDlg();
	}
	
	class ControllerSelectionDialogAdapter extends WindowAdapter {

		private ControllerSelectionDialog m_dlg = null;
		public ControllerSelectionDialogAdapter(ControllerSelectionDialog d)
		{
			m_dlg = d;
		}
		
		public void windowClosing(WindowEvent e) {
			// The close button clears the outer dialog's file path, then follows the same
			// hide-and-dispose path as OnOk.
			m_filepath = null;
			m_dlg.exitDlg();
		}
	}

	@Override
	public void SelectionNetworkSheetUpdate() {
	}

	@Override
	public void SelectionNetworkScan() {
	}

	@Override
	public void SelectionNetworkSheetItemSelect(int did) {
	}
	//retrieves the networklist
	public Vector getNetworkList(){
		return m_NetworkManager.getNWList(m_network);
	}
	
	//Fills the sheet with the devices of the network list
	public boolean UpdateSMNetworkList() {
		// Wait
		//
		WaitIndicator.Create();
			
			//remove previous list
		m_object.clear();
		
			// Get our network list
		com.sun.java.util.collections.Vector NetworkList = getNetworkList();
		
			// Parse NetworkList list records and create respective control lines
		int NWSize = NetworkList.size();
		
			// add a local controller to the list
		m_object.addDevice("LOCAL", 0, "local", -1, -1);
		// The LOCAL row comes first with id 0 and status -1, then one row per network record in
		// list order.
		for (int i = 0; i < NWSize; i++) {
			SMNetworkRecord device = (SMNetworkRecord)NetworkList.get(i);				
			m_object.addDevice(device.deviceType, device.DeviceID, device.devicename, device.alarmStatus,device.onLineStatus );
		}
		
			// Wait
		WaitIndicator.Destroy();
		
			// Refresh user interface
		m_object.repaint();
				
		// Returns whether the manager's last pack status is 1; the list is filled and repainted in
		// either case.
		if (m_NetworkManager.getlastpackStatus() == 1) {
			return true;
		}

		// Refresh user interface
		m_object.repaint();
		return false;
	}
}
