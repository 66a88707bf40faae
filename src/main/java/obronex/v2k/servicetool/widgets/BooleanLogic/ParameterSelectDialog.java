/*
 * Shows a dialog that lists the parameter groups of the current device's group XML file in a
 * ProbeSheet and lets the user pick one parameter from a group. The constructor calls build, which
 * first calls parse: parse makes sure the shared group parser in Application holds this device's
 * groups, and refresh then adds each non-null group name to the sheet. Choosing a group opens a
 * ProbeDialog of that group's parameters, and the result is stored as "Group, Param" for
 * getSelectedValue. OK or Enter sets m_OK, while Cancel, Escape and window closing clear it. Every
 * path hides the dialog through exitDlg, and callers read getOK and getSelectedValue afterwards.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheet;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheetListener;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import multilizer.Translator;

import org.xml.sax.InputSource;

import pv.awt.PVTableActionEvent;

/**
 * Acts as its own listener for the button actions, the button key presses and the probe sheet
 * callbacks.
 */
public class ParameterSelectDialog extends Dialog implements ProbeSheetListener, ActionListener, KeyListener
{
	private Frame					m_frame				= null;
	private Label					m_headerLabel		= null;
	private DnButton				m_okButton			= null;
	private DnButton				m_cancelButton		= null;
	private DnButton				m_parameterButton	= null;
	private Translator				m_translator		= new Translator();  //Automatic translation support by Multilizer.
	private PVTable					m_table				= null;
	private Vector					m_result			= null;
	/**
	 * The background colour and the button colour are fixed RGB values, with each channel in the
	 * range 0 to 255.
	 */
	private Color					m_backgroundColor	= new Color(127, 225, 242);
	private Color					m_panelColor		= new Color(127, 225, 242);
	private Color					m_panelColorSelected= new Color(212, 234, 238);
	private Color					m_buttonColor		= new Color(144, 190, 199);
	
	
	/**
	 * Stays false unless the OK path runs. Cancel, Escape and window closing set it back to false.
	 */
	private boolean					m_OK            =false;
	private boolean					m_edit          =false;
	
	private int                     m_plantindex=0;
	private BooleanCell             m_bcell=null;
	private int						m_propparams=0;
	/**
	 * Created by a field initializer, which runs before the constructor body, so parse and refresh
	 * can fill the sheet while build runs.
	 */
	private ProbeSheet				m_object=new ProbeSheet(1,this,false);
	/**
	 * Stays null until probeSheetSelectProbe gets at least one name back from the ProbeDialog.
	 */
	private String                  m_selection=null;
	/**
	 * An empty or null filter makes probeSheetSelectProbe ask for the unfiltered parameter list.
	 */
	private String					m_filter="";

	public void parse(DnDeviceIdentification deviceIdentification)
	{							
		String filepathname = "";		
			
		//Check if a new file has to be parsed by the group parser.
		if(!Application.instance().getGUIGroupParser().isparsed(deviceIdentification.getProductId()+deviceIdentification.getSWVersion()))
			{
			try
			{
				// The file name comes from the "XMLGroupFile" setting, or "groups1.xml" if it is
				// unset. If that file is not in the device cache, the method returns before
				// refresh, so the sheet stays empty.
				if(!DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue("XMLGroupFile", "groups1.xml")))
				{
					
					ErrorHandler.report(0, "Parameters can not be shown before view files has been uploaded from the controller!", "");
					return;
				}
				filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification) + File.separator + PersistentData.getStringValue("XMLGroupFile", "groups1.xml");
				
				//Clear the parser, so there are no elements from earlier parse left.
				Application.instance().getGUIGroupParser().clear();

				//Use the NEW SAX parser to fetch the xml information.
				String temp= GUIPreParser.instance().NEWreadFile(filepathname);
				StringReader reader = new StringReader(temp);
				// The reader was just created and has no mark, so reset only returns it to
				// position 0.
				reader.reset();

				InputSource is = new InputSource(reader);
				// The parsed groups stay in the shared parser, and later both refresh and
				// probeSheetSelectProbe read their indexes from it.
				Application.instance().getGUIGroupParser().parse(is);
				reader.close();
				reader=null;
				is=null;  
    		}
    		catch (FileNotFoundException ex)
    		{
				// A failed parse is reported but does not return, so refresh still runs on
				// whatever the parser holds.
				ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
    		}
    		catch (IOException ex)
    		{
				ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
    		}
			catch (Exception ex)
    		{
				ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
    		}
		}
		// Runs after a fresh parse and also when the key was already parsed.
		refresh(true);
    	
	}
	/**
	 * Appends each sorted group name to the sheet in order and skips null entries. The sheet is
	 * not cleared first.
	 */
	public void refresh(boolean state)
	{
		Vector groups = Application.instance().getGUIGroupParser().getSortedgroups();
		for(int i=0;i<groups.size();i++)
		{
			if(groups.elementAt(i)!=null)
				m_object.addItem((String)groups.elementAt(i),true,false);
		}
	}
	public ParameterSelectDialog(Frame owner, String title,String filter, boolean modal,boolean edit)
	{
		// owner must be non-null, because its colours, font and bounds are read.
		super(owner, title, modal);
		m_edit=edit;
		WindowListener l = new ParameterSelectDialogAdapter(this, this);
		addWindowListener(l);
		m_filter=filter;
		m_frame = owner;
		// The translator host is set before build and translate runs after it, so the labels that
		// build creates are included in the translation.
		m_translator.setHost(this);  //Automatic translation support by Multilizer. 

		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());

		build();
		m_translator.translate();  //Automatic translation support by Multilizer. 
	}
	public void build()
	{		
		// Requires a current device from DnBomManager. The sheet is filled here, before it is
		// added to a panel.
		parse(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

    	Font regularFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font bFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(layout);
		   	

		// build the button panel.
		Panel buttonPanel = new Panel();

	    GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);

        // The action commands "OK" and "CANCEL" are the strings actionPerformed matches. The key
        // listener makes Enter and Escape work while a button has focus.
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslate("OK"), 60, 20);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.addKeyListener(this);    
		m_okButton.setBackground(m_buttonColor); 

		buttonconstraints.gridx = 0;		
		buttonconstraints.gridy = 1;
		// The right inset of 8 pixels also applies to Cancel, because the same constraints object
		// is reused.
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.SOUTH;
        buttonlayout.setConstraints(m_okButton, buttonconstraints);

        buttonPanel.add(m_okButton);
        
        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslate("Cancel"), 60, 20);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);


		buttonconstraints.gridx = 1;		
		buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_cancelButton, buttonconstraints);

        buttonPanel.add(m_cancelButton);


		// build the main panel containing the probe sheet.
		Panel settingsPanel = new Panel();

		GridBagConstraints settingsconstraints = new GridBagConstraints();
        GridBagLayout settingslayout = new GridBagLayout();
        settingsPanel.setLayout(settingslayout);

        settingsconstraints.insets = new Insets(0, 0, 0, 0);
        settingsconstraints.gridy = 0;
        settingsconstraints.gridx = 1;
        settingsPanel.add(m_object);
		constraints.gridy    = 0;
        
        layout.setConstraints(settingsPanel, settingsconstraints);
        // buttonconstraints still holds its last values: gridx 1, gridy 1, anchor SOUTH and insets
        // of 0,0,0,8. That places the button panel in column 1, row 1, below the settings panel in
        // column 1, row 0.
        layout.setConstraints(buttonPanel, buttonconstraints);
        add(settingsPanel);
        add(buttonPanel);
	}
	public int getPropParams()
	{
		return 	m_propparams;
	}
	public BooleanCell getBooleanCellProp()
	{
	  return	m_bcell; 
	}
	public String getSelectedValue()
	{
		return m_selection;
	}
	
	public void setBooleanPropName(int index)
	{
		this.m_plantindex=index;
	}

	public void addBooleanProp()
	{
	}
	
	public void removeBooleanProp(int plantindex)
	{
		this.m_plantindex=plantindex-1;
		
	}
	
	
	/**
	 * Reads column 1 of the given row. Any value that is not a String, including null, becomes "".
	 */
	public String getBooleanPropDataVal(int index)
	{
		Object value = m_table.getValueAt(index, 1);
		if(value instanceof String)
			return (String)value;
		return "";
	}
	
	private void setBooleanPropData(int index, String text)
	{
		m_table.setValueAt(text,index,1);
			
	}


	/**
	 * pack runs first so the dialog's own size is known before centring. For example, with the
	 * owner at x=100 and width 800 and the dialog 300 wide, x is 100 + (800 - 300) / 2 = 350. Any
	 * exception while centring is ignored and the dialog is shown where it is.
	 */
	public void setVisible(boolean showDlg)
	{
		if (true == showDlg)
		{
			pack();
	
			try
			{
				if (null != m_frame)
				{
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = getBounds();
					setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
				}
			}
			catch (Exception e)
			{
			}
		}


		super.setVisible(showDlg);
	}


	public boolean getOK()
	{
		return m_OK;
	}

	//----------------------------------------------------------------------------
	/**
	 * Handles the OK button.
	 */
	//----------------------------------------------------------------------------
	private void handleOKButtom()
	{
		// m_OK is set before the cell update, so getOK reports true for this path. An open cell
		// edit is committed before the cell update reads the table.
		m_OK = true;
		if (m_table != null)
			m_table.endCellEdit(true);
		// The table rows are copied into the cell only when a BooleanCell is present.
		if (m_bcell != null)
			BooleanCellUpdate();
		exitDlg();
	}

	//----------------------------------------------------------------------------
	/**
	 * Handles the CANCEL button.
	 */
	//----------------------------------------------------------------------------
	private void handleCANCELButtom()
	{
		m_OK=false;
		// Ends any open edit the same way OK does, but m_OK stays false.
		if (m_table != null)
			m_table.endCellEdit(true);
		exitDlg();
	}
	
	public void saveBooleanPropData(int plantindex)
	{
	}
	public void actionPerformed(ActionEvent event)
	{
		String   actioncmd;
		
		actioncmd = event.getActionCommand();
		// The command is tested twice without else. A command can match at most one of the two
		// strings.
		if (actioncmd != null && actioncmd.equals("OK"))
		{
			handleOKButtom();

		}
		if (actioncmd != null && actioncmd.equals("CANCEL"))
		{
			handleCANCELButtom();
		}

		PVTableActionEvent e = null;
		// A table event is recognised by this numeric id and cast to PVTableActionEvent. A click
		// in column 1 with no editor open passes the row to getBooleanPropEditDialog.
		if (event.getID() == -16777207)
		{
			e = (PVTableActionEvent)event;
			pv.awt.PVTable tbl = (pv.awt.PVTable)e.getSource();
			if ((e.col == 1) && (tbl.getEditingComponent() == null))
			{
				getBooleanPropEditDialog(e.row);
			}

		}

		if (event.getID() == -16777208)
		{
			e= (PVTableActionEvent)event;

		}
	}
	/**
	 * The icon type chooses the properties class and the row layout. Row 0 is always the object
	 * name and row 2 the subtype, and row 1 is never read. Type 1 reads rows 3 to 9, type 2 rows 3
	 * and 4, type 4 rows 3 to 6, and types 3 and 5 only row 3. Text that is empty or not a number
	 * makes valueOf throw, so exitDlg in handleOKButtom is skipped and the dialog stays open.
	 */
	private void BooleanCellUpdate()
	{
		String sval = null;



		if (m_bcell.getIconType()==1)
		{
			BooleanMprop Mprop = (BooleanMprop)m_bcell.Properties;
			
			
			
			Mprop.setObjectName(getBooleanPropDataVal(0).trim());
		    m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()));
		    
		    Mprop.setDiD(Integer.valueOf(getBooleanPropDataVal(3).trim()));
		    Mprop.setAddressMode(Byte.valueOf(getBooleanPropDataVal(4).trim()));
			Mprop.setcid(Integer.valueOf(getBooleanPropDataVal(5).trim()));
			Mprop.setvid(Integer.valueOf(getBooleanPropDataVal(6).trim()));
			// byteValue keeps only the low 8 bits, so an entry of 300 is stored as 44.
			Mprop.setRefreshRate(Integer.valueOf(getBooleanPropDataVal(7).trim()).byteValue());
			Mprop.setInUse(Integer.valueOf(getBooleanPropDataVal(8).trim()).byteValue());
		    Mprop.setTimestamp(Integer.valueOf(getBooleanPropDataVal(9).trim()).intValue());
		}
		else if (m_bcell.getIconType()==2)
		{
			BooleanCprop Cprop = (BooleanCprop)m_bcell.Properties;
			
			Cprop.setObjectName(getBooleanPropDataVal(0).trim());
		    m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()));
		    
		    Cprop.setInuse(Integer.valueOf(getBooleanPropDataVal(3).trim()).byteValue());
		    // Row 4 is parsed as a float, unlike the integer rows, so "2.5" is accepted here.
		    Cprop.setValue(Float.valueOf(getBooleanPropDataVal(4).trim()));
		}
		else if (m_bcell.getIconType()==4)
		{
			BooleanSprop Sprop = (BooleanSprop)m_bcell.Properties;
			Sprop.setObjectName(getBooleanPropDataVal(0).trim());
		    m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()));
		    
		    Sprop.setAddressMode(Byte.valueOf(getBooleanPropDataVal(3).trim()));
		    Sprop.setcid(Integer.valueOf(getBooleanPropDataVal(4).trim()));
			Sprop.setvid(Integer.valueOf(getBooleanPropDataVal(5).trim()));
			Sprop.setInUse(Integer.valueOf(getBooleanPropDataVal(6).trim()).byteValue());
			
		}
		else if ((m_bcell.getIconType()==3)||(m_bcell.getIconType()==5) )
		{
			BooleanVprop Vprop = (BooleanVprop)m_bcell.Properties;
			Vprop.setObjectName(getBooleanPropDataVal(0).trim());
		    m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()));
		    
			Vprop.setInUse(Integer.valueOf(getBooleanPropDataVal(3).trim()).byteValue());

		}
	}

	public void getBooleanPropEditDialog(int row)
	{
		String sparm  = null;
		String sdata  = null;
	}

	/**
	 * Only hides the dialog. Releasing it is left to dispose, which also releases the translator.
	 */
	public void exitDlg()
	{
		setVisible(false);
	}

	public void dispose()
	{
		
		m_translator.dispose();  //Automatic translation support by Multilizer. 
		super.dispose();
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent key)
	{
		// Enter and Escape, pressed while focus is on the OK or Cancel button, take the same paths
		// as the buttons.
		if (key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			handleOKButtom();
		}
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			handleCANCELButtom();
		}
	}

	public void keyReleased(KeyEvent key)
	{
	}
 


	///=======================================================================
	/**
	* Window closing listener.
	*/
	///=======================================================================
	static class ParameterSelectDialogAdapter extends WindowAdapter
	{
		
		private ParameterSelectDialog m_dlg;

		/**
		 * parent is used to clear m_OK and dlg to hide the window. The constructor passes the same
		 * dialog for both.
		 */
		public ParameterSelectDialogAdapter(ParameterSelectDialog parent,ParameterSelectDialog dlg)
		{
			this.parent = parent;
			m_dlg = null;
			m_dlg = dlg;
		}

		/**
		 * Closing the window counts as cancel, but unlike Cancel it does not end a table edit.
		 */
		public void windowClosing(WindowEvent e)
		{
			
			parent.m_OK=false;
			m_dlg.exitDlg();
		}
		private final ParameterSelectDialog parent;
	}

	/**
	 * Adds the parser's group list to the sheet again through refresh.
	 */
	public void probeSheetUpdate(ProbeSheetEvent e)
	{
		refresh(true);
	}

	public void probeSheetPrev(ProbeSheetEvent e)
	{
	
	}

	public void probeSheetNext(ProbeSheetEvent e)
	{
		
	}

	public void probeSheetInhibit(ProbeSheetEvent e)
	{
		
	}

	public void probeSheetReset(ProbeSheetEvent e)
	{
	
	}

	public void probeSheetAcknowledgeProbe(ProbeSheetEvent e)
	{
		
	}

	public void probeSheetSelectProbe(ProbeSheetEvent e)
	{
		ProbeDialog dlg;
		 
		// The event's list index is used directly as an index into the parser's sorted groups. A
		// non-empty filter selects the overload that also takes m_filter.
		if((m_filter!=null)&&(m_filter.compareTo("")!=0))
		 dlg = new ProbeDialog(
			m_frame, 
			(String)Application.instance().getGUIGroupParser().getSortedgroups().elementAt(e.getAlarmListIndex()),
			Application.instance().getGUIGroupParser().getSortedparameters(e.getAlarmListIndex(),m_filter),
			true,
			ProbeDialog.SINGLESELECT);
		 else
		 dlg = new ProbeDialog(
					m_frame, 
					(String)Application.instance().getGUIGroupParser().getSortedgroups().elementAt(e.getAlarmListIndex()),
					Application.instance().getGUIGroupParser().getSortedparameters(e.getAlarmListIndex()),
					true,
					ProbeDialog.SINGLESELECT);
		 dlg.setVisible(true);
		 // The names are read right after setVisible(true) returns.
		 Vector names=	dlg.getNames(); 
		 // The result is the translated group name, a comma and a space, then the first chosen
		 // name, e.g. "Group, Param". An empty name list leaves the selection and the dialog open.
		 if (names.size() == 0)
			 return;
		 m_selection=LanguageManager.instance().simpleTranslate((String)Application.instance().getGUIGroupParser().getSortedgroups().elementAt(e.getAlarmListIndex()))+", "+(String)names.get(0);
		 // Hides the dialog without setting m_OK, so on this path getOK stays false unless OK was
		 // pressed earlier.
		 exitDlg();
	}
};
