/*
 * Dialog that lists network devices with their sections for the user to pick from. Construction
 * requests the local network list from the shared section manager, builds one
 * SelectionSectionSheet and fills it through UpdateSMNetworkList, which adds one row for each
 * record in the list chosen by the network type. The controller id and section are plain fields
 * with setters and getters, both starting at -1. Closing the window and OnOk both go through
 * exitDlg, which hides the dialog and then disposes it together with its translator.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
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

public class SectionSelectionDialog extends Dialog implements ActionListener, SelectionSectionSheetListener
{
	
	/**
	 * Handels events from the dialogs window such window closing
	 */
	static class SectionSelectionDialogAdapter extends WindowAdapter
	{
		/**
		 * The dialog that exitDlg is called on; the constructor stores only its second argument
		 * and ignores the first.
		 */
		private SectionSelectionDialog m_dlg;
		/**
		 * SectionSelectionDialogAdapter
		 *
		 * @param dlg SectionSelectionDialog
		 */
		public SectionSelectionDialogAdapter(SectionSelectionDialog main, SectionSelectionDialog dlg)
		{
			m_dlg = null;
			m_dlg = dlg;
		}
		/**
		 * windowClosing
		 *
		 * @param e WindowEvent
		 */
		public void windowClosing(WindowEvent e)
		{
			// Makes the window's close button behave exactly like OnOk: hide, then dispose.
			m_dlg.exitDlg();
		}
	}
	/**
	 * Owner frame, used by setVisible to centre the dialog over it; null skips the centring.
	 */
	private Frame m_frame  = null;
	// Translation
	private Translator m_translator = new Translator();

	public SMNetworkManager m_NetworkManager = null;
	/**
	 * Assigned in build before UpdateSMNetworkList runs, because getNetworkList reads it.
	 */
	public SMSectionManager m_SectionManager = null;
	private boolean m_dosformat;
	/**
	 * 0 - 10 = local network list
	 * 11 = EKC network list
	 **/ 
	private int networktype = 1;
	
	/**
	 * Passed to the sheet as its mode, which decides between icon cells and checkbox cells.
	 */
	private int m_mode=0;
	/**
	 * Handed to the section manager as the device name before the list request.
	 */
	private String m_filter="";
		private SelectionSectionSheet m_object = null;

	/**
	 * Chooses which interface id field of each record UpdateSMNetworkList passes to the sheet.
	 */
	private boolean m_UseRealSectionName = false;
     
	/**
	 * -1 means no controller has been stored yet.
	 */
	private int m_did = -1;

	private int m_section = -1;
	/**
	 * SectionSelectionDialog
	 *
	 * @param owner Frame
	 * @param title String
	 */
	public SectionSelectionDialog(Frame owner, String title,String filter,int mode, boolean UseRealSectionName,Collection collection)
	{
		// Shorthand for a modal dialog; note that mode and filter arrive here in the opposite
		// order to the full constructor.
		this(owner, title,mode,filter, true,true,UseRealSectionName,collection);
	}
	/**
	 * SectionSelectionDialog
	 *
	 * @param owner Frame
	 * @param title String
	 * @param mode int
	 * @param filter String
	 */
	public SectionSelectionDialog(Frame owner, String title, int mode, String filter, boolean modal, boolean max, boolean UseRealSectionName,Collection collection)
	{
		// The title is translated before the superclass shows it.
		super( owner,  LanguageManager.instance().simpleTranslate(title), modal);		
		// UpdateSMNetworkList, reached through build, calls Destroy once the rows are in.
		WaitIndicator.Create();

		m_UseRealSectionName = UseRealSectionName;
		WindowListener listener = new SectionSelectionDialogAdapter(this, this);
		this.addWindowListener(listener);		
		// Must be set before build, which hands the collection to the sheet.
		m_collection = collection;
		
		
		
		m_mode = mode;
		m_filter = filter;
		m_frame = owner;
		
		// Translation
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		// Colours and font are copied from the owner, so owner must not be null here.
		this.setBackground(owner.getBackground());
		this.setForeground(owner.getForeground());
		this.setFont(owner.getFont());
		
		// Runs last, so every field above is already in place when the sheet and list are built.
		build();		
	}	
	/**
	 * setController
	 *
	 * @param did int
	 */
	public void setController(int did)
	{
		m_did = did;	
	}

	/**
	 * setSection
	 *
	 * @param section int
	 */
	public void setSection(int section)
	{
		m_section = section;	
	}
	/**
	 * getController
	 *
	 * @return int
	 */
	public int getController()
	{
		return m_did;
	}
	
	/**
	 * getSection
	 *
	 * @return int
	 */
	public int getSection()
	{
		return m_section;
	}



	/**
	 * Declared below the constructor, but Java runs its null initializer before the constructor
	 * body, so the assignment there stands.
	 */
	private Collection m_collection = null;

	/**
	 * build
	 */
	private void build()
	{

		SMSectionManager.instance().setDeviceName(m_filter);
		// The list is requested before the sheet exists; UpdateSMNetworkList later reads the
		// result through getNWList.
		SMSectionManager.instance().requestLocalNetworkList(true, 1,0,125);				
		
		GridBagLayout layout = new GridBagLayout() ;
		Panel buttonPanel = new Panel();
		Panel ButtonPanel1 = new Panel();
		
		GridBagLayout buttonlayout = new GridBagLayout() ;
		buttonPanel.setLayout(buttonlayout) ;
		GridBagConstraints buttonconstraints = new GridBagConstraints() ;

		Font Buttonfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
		Font HeaderFont =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);		
			
		this.setLayout(layout);	

		buttonconstraints.insets = new Insets(2,2,2,2);

		// The dialog registers itself as the sheet's listener and passes the group collection on.
		m_object = new SelectionSectionSheet(1, m_mode,"", this, m_collection );		

		this.add(m_object);

		m_SectionManager = SMSectionManager.instance();
		// Fills the sheet right away, so the dialog opens with rows already present.
		UpdateSMNetworkList();
		
		// Translation runs after every component is added so that all their texts are covered.
		m_translator.translate();
	}
	/**
	 * setVisible
	 *
	 * @param showDlg boolean
	 */
	public void setVisible(boolean showDlg)
	{	

		if ((true == showDlg))		
		{
			// Packing first makes getBounds return the final size used for centring.
			pack();
			try
			{
				if (null != m_frame)
				{
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = this.getBounds();	
					// Example: frame at (100, 50) sized 800x600 and dialog 300x200 give x = 100 +
					// 250 = 350 and y = 50 + 200 = 250.
					setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
				}
			}
			catch (Exception e )
			{

			}

		}
		// The sheet is resized on both show and hide.
		m_object.resize();
		super.setVisible( showDlg );		
	}
	/**
	 * actionPerformed
	 *
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event)
	{
	}
	/**
	 * exit
	 */
	public void exitDlg()
	{
		// Hidden before disposal so the modal wait ends before resources are released.
		this.setVisible( false );
		this.dispose() ;

	}

	/**
	 * dispose
	 */
	public void dispose()
	{
		// Releases the translator before the AWT window resources.
		m_translator.dispose();
		super.dispose();
	}



	/**
	 * OnOk
	 */
	public void OnOk()
	{
		exitDlg();
	}

	/**
	 * These listener callbacks do nothing in this dialog.
	 */
	public void SelectionSectionSheetUpdate(){}
	public void SelectionSectionScan(){};

	
	public void SelectionSectionSheetItemSelect(int did)
	{

	}
	/**
	* getNetworkList
	*
	* @return Vector
	*/
	public Vector getNetworkList()
	{
		Vector nv = null;


		// Types 0 to 10 read list 1 and type 11 reads list 2; any other type returns null. With
		// the field fixed at 1, the first branch applies.
		if (( networktype >= 0 ) && (networktype <= 10 ))
		{
			nv = m_SectionManager.getNWList(1);			
		}	
		else if (networktype == 11)
		{
			nv = m_SectionManager.getNWList(2);		
		}

		return nv;
	}
	/**
	* UpdateSMNetworkList
	*
	* @return boolean
	*/
	public boolean UpdateSMNetworkList()
	{
			WaitIndicator.Create();
			// Clearing first means a repeated call replaces the rows instead of appending
			// duplicates.
			m_object.clear();
			Vector NetworkList = getNetworkList();				
			int NWSize = NetworkList.size();
			SMSectionRecord device;
			// The two loops differ only in the last argument: interfaceID or newinterfaceID. The
			// device type is passed as an empty string.
			if (m_UseRealSectionName)
			{
				for (int i = 0; (i < NWSize); i++)                                     
				{                                                                                     
					device = (SMSectionRecord) NetworkList.get(i);

					m_object.addDevice("", device.DeviceID, device.getSection(),device.interfaceID);


				}	
			}
			else
			{

				for (int i = 0; (i < NWSize); i++)                                     
				{                                                                                     


					device = (SMSectionRecord) NetworkList.get(i);


					m_object.addDevice("", device.DeviceID, device.getSection(),device.newinterfaceID);


				}
			}
			WaitIndicator.Destroy();	
			m_object.repaint();	
			// Rows are added whatever the status; the return value only reports whether the last
			// packet status was 1.
			if (m_SectionManager.getlastpackStatus() == 1)
			{
				
				
				return true;
			}
			m_object.repaint();
			return false;

	}
}
