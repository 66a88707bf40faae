/*
 * Edits the properties of one BooleanCell in a dialog. build picks the rows by the cell's icon
 * type and fills a two-column PVTable with labels and current values from the cell's properties.
 * It then opens chosen value cells for editing. BooleanCellUpdate and the row-click handler read
 * those rows back by fixed row number, so all three must agree for each icon type and for the
 * developer-mode switch. OK, Enter, Cancel, Escape and window close all hide the dialog; only OK
 * and Enter copy the table into the cell, and getOK tells the caller which path ended it. For icon
 * types 1 and 4, names and cid/vid pairs come from the group XML that parse loads and from
 * ParameterSelectDialog.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.CustomDialogs.DidDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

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

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

/**
 * Listens to its own buttons and table for actions and keys, so one instance holds the edit state
 * of one cell from build until the OK or Cancel handler runs.
 */
public class BooleanPropDialog extends Dialog implements ActionListener,KeyListener{
	/*******************************************************************************************************************
	 * private data area
	 ******************************************************************************************************************/

	private Frame          m_frame           = null;
	private Label          m_headerLabel     = null;

	private DnButton        m_okButton        = null;
	private DnButton        m_cancelButton    = null;
	private DnButton        m_parameterButton = null;
	private Translator     m_translator      = new Translator();
	/**
	 * Column 0 holds the row labels and column 1 the values; which row holds which value depends
	 * on the icon type and developer mode.
	 */
	private PVTable     	 m_table           = null;
	private Vector         m_result          = null;
	/**
	 * m_panelColor draws the table grid lines, m_panelColorSelected fills the table and both
	 * columns, and m_buttonColor colours the buttons and the current cell.
	 */
	private Color          m_backgroundColor = new Color(127, 225, 242);
	private Color          m_panelColor      = new Color(127, 225, 242);
	private Color          m_panelColorSelected = new Color(212, 234, 238);
	private Color          m_buttonColor     = new Color(144, 190, 199);

	/**
	 * Set true at the start of the OK path and false by Cancel, Escape or window close. A failed
	 * OK leaves it true while the dialog stays open, until Cancel or close resets it.
	 */
	private boolean        m_OK              = false;
	private boolean        m_edit            = false;

	private int 		m_plantindex      = 0;

	private BooleanCell m_bcell = null;

	/**
	 * Number of value cells, counted from row 0, that build opens for editing. For type 1 it also
	 * equals the number of filled rows, e.g. 6 outside developer mode and 11 in it.
	 */
	private int            m_propparams     = 0;
	private String 			m_cid 			= "";
	private String 			m_vid 			= "";
	/**
	 * Passed to ParameterSelectDialog only while the group parser reports its filter as enabled.
	 */
	private String 			m_filter        = "";
	/**
	 * Integer DID for icon type 1 in developer mode. The table shows only its encoded text, so
	 * BooleanCellUpdate stores this field rather than the row.
	 */
	private int 			m_selecteddid 	= 0;
	/**
	 * Name shown for icon type 4, taken from the stored object name or looked up in the group file
	 * by cid and vid.
	 */
	private String 			m_selectedname 	= "";

	/**
	 * Loads the cached group XML into the shared group parser once per product id and software
	 * version. The parsed state then serves later name and address lookups.
	 */
	public void parse(DnDeviceIdentification deviceIdentification) {
		String sFilePathName = "";
		// The key is the product id and software version joined as a string; if it is already
		// parsed, nothing is reread.
		if(Application.instance().getGUIGroupParser().isparsed("" + deviceIdentification.getProductId()+deviceIdentification.getSWVersion())!=true)
		{
			try {
				/* Load the XML file which has been cached from the controller */
				if (DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue("XMLGroupFile",
						"groups1.xml"))) {
					// Path is the device directory plus the group file name from persistent data,
					// with groups1.xml as the default.
					sFilePathName = DnFileManager.getDeviceDirectoryPath(deviceIdentification)
							+ File.separator + PersistentData.getStringValue("XMLGroupFile", "groups1.xml");
					// Cleared before parsing so groups from a previously parsed file are dropped.
					Application.instance().getGUIGroupParser().clear();
					String s = "";
					// The whole file is read into a string first and parsed from memory through a
					// StringReader wrapped in an InputSource.
					s = GUIPreParser.instance().NEWreadFile(sFilePathName);
					StringReader temp = new StringReader(s);
					temp.reset();
					InputSource in = new InputSource(temp);
					Application.instance().getGUIGroupParser().parse(in);
					temp.close();
					temp = null;
					in = null;
				} else {
					// When the file is not cached, this is reported at level 0 and the parser is
					// cleared and stays unparsed, so the next call tries again.
					Application.instance().getGUIGroupParser().clear();
					ErrorHandler.report(0, "Parameters can not be shown before view files has been uploaded from the controller!", "");
				}
			} catch (FileNotFoundException ex) {
				// Each failure is reported at level 3 and not rethrown, so the caller goes on with
				// whatever the parser holds, which may be empty after the clear.
				ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
			} catch (IOException e1) {
				ErrorHandler.report(3, "Cannot parse component XML file: " + e1.getMessage(), e1);
			} catch (Exception e2) {
				ErrorHandler.report(3, "Cannot parse component XML file: " + e2.getMessage(), e2);
			}
		}
	}
	/**
	 * Turns the window close box into a Cancel: the outer m_OK is cleared and the dialog is
	 * hidden, not disposed.
	 */
	class BooleanPropDialogAdapter extends WindowAdapter {
        private BooleanPropDialog m_dlg = null;
        public BooleanPropDialogAdapter(BooleanPropDialog dlg){ m_dlg = dlg; }

        public void windowClosing(WindowEvent e){
        	m_OK = false;
        	m_dlg.exitDlg();
        }
	}

	/**********************************************************************************************************************
	 * Constructor
	******************************************************************************************************************/

	public BooleanPropDialog(Frame owner,String title, BooleanCell bcell,String filter,boolean modal ,boolean edit)
	{
	    // With modal true, setVisible(true) blocks the caller until the dialog is hidden.
	    super(owner, title, modal);
	    this.m_edit = edit;
	    m_bcell = bcell;
	    
	    WindowListener adapter = new BooleanPropDialogAdapter(this);
	    addWindowListener(adapter);
	    m_filter = filter;
	    
	    m_frame = owner;
	    // The translator is bound to this dialog before build and runs after it, so it reaches the
	    // labels build creates.
	    m_translator.setHost(this);
	    setBackground(this.m_backgroundColor);
	    setForeground(owner.getForeground());
	    setFont(owner.getFont());
	    // build reads m_bcell, so it must run after the field is set above.
	    build();
	    m_translator.translate();
	}

	/***********************************************************************************************************************
	 * Public area
	 ***********************************************************************************************************************/
	public void build()
	{
	    GridBagLayout      layout  = new GridBagLayout();
	    GridBagConstraints gbc     = new GridBagConstraints();

	    Font plainFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,12);
	    Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,12);

	    setLayout(layout);

	    Panel buttons = new Panel();
	    GridBagConstraints gbc1= new GridBagConstraints();
	    GridBagLayout      layout1  = new GridBagLayout();
	    buttons.setLayout(layout1);

	    // OK and Cancel fire the commands OK and CANCEL to actionPerformed; their key listeners
	    // route Enter and Escape to the same handlers.
	    m_okButton = new DnButton(LanguageManager.instance().simpleTranslate("OK"),60,20);
	    m_okButton.setActionCommand("OK");
	    m_okButton.addActionListener(this);
	    m_okButton.addKeyListener(this);
	    m_okButton.setBackground(m_buttonColor);
	    gbc1.gridx  = 1;
	    gbc1.gridy  = 1;

	    // The right inset of 8 spaces the buttons apart; gbc1 is reused for each button with a new
	    // gridx.
	    gbc1.insets  = new Insets(0,0,0,8);
	    gbc1.anchor  = gbc1.CENTER;
	    layout1.setConstraints(m_okButton,gbc1);
	    buttons.add(m_okButton,0);


	    m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslate("Cancel"), 60,20);
	    m_cancelButton.setActionCommand("CANCEL");
	    m_cancelButton.addActionListener(this);
	    m_cancelButton.addKeyListener(this);
	    m_cancelButton.setBackground(this.m_buttonColor);
	    gbc1.gridx  = 2 ;
	    gbc1.gridy  = 1;
	    layout1.setConstraints(m_cancelButton,gbc1);
	    buttons.add(m_cancelButton,1);

	    // the parameter button is configured but not added to the panel
	    m_parameterButton = new DnButton(LanguageManager.instance().simpleTranslate("Select"), 60,20);
	    m_parameterButton.setActionCommand("PARAMETERSELECT");
	    m_parameterButton.addActionListener(this);
	    m_parameterButton.addKeyListener(this);
	    m_parameterButton.setBackground(this.m_buttonColor);
	    gbc1.gridx  = 3 ;
	    gbc1.gridy  = 1;
	    layout1.setConstraints(m_parameterButton,gbc1);


	    // The outer grid puts the header in row 0, the table in rows 1 to 2 and the buttons in row
	    // 4.
	    gbc.gridy  = 4;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5,5,5,5);
	    layout.setConstraints(buttons,gbc);

	    Panel UnitInfo = new Panel();
	    GridBagConstraints gbcunot= new GridBagConstraints();
	    GridBagLayout      layoutnot  = new GridBagLayout();
	    UnitInfo.setLayout(layoutnot);

	    // The header starts empty; each icon type below sets its own title.
	    m_headerLabel = new Label(this.m_translator.translate(""));
	    m_headerLabel.setFont(boldFont);
	    gbcunot.gridx  = 1;
	    gbcunot.anchor = GridBagConstraints.WEST;
	    gbcunot.insets      = new Insets(0, 0, 0, 110);
	    gbcunot.gridy  = 0;
	    layoutnot.setConstraints(m_headerLabel,gbcunot);
	    UnitInfo.add(m_headerLabel,0);

	    gbc.gridy = 0;
	    gbc.gridheight = 1;
	    layout.setConstraints(UnitInfo,gbc);

	    Panel Settings = new Panel();
	    GridBagConstraints gbcuset= new GridBagConstraints();
	    GridBagLayout      layoutset  = new GridBagLayout();
	    Settings.setLayout(layoutset);

	    m_table = new PVTable();
	    m_table.reset();
	    m_table.setSize(230,180);
	    // Header height 0 and row label width 0 hide the table headers, leaving only the label and
	    // value columns.
	    m_table.setColumnHeaderHeight(0);
	    m_table.setColumnAutoWidth(0);
	    m_table.setRowLabelWidth(0);
	    m_table.setLargeCurrentCell(true);
	    m_table.setBorderStyle(0);
	    m_table.setCellRangeSelection(false);
	    m_table.setCurrentCellBorder(0);
	    m_table.setCurrentCellForeground(Color.black);
	    m_table.setCurrentCellColor(m_buttonColor);
	    m_table.setSelectionBackground(null);
	    m_table.setToggleOnlyFocusCell(false);
	    m_table.addActionListener(this);
	    m_table.addKeyListener(this);
	    m_table.setVertGridLines(true);
	    m_table.setRowsHeight(20);
	    m_table.setHorzGridLines(true);
	    m_table.setGridLineColor(m_panelColor);
	    m_table.setBackColor(m_panelColorSelected);

	    // Column 0 holds read-only labels; column 1 holds the values, opened cell by cell below.
	    PVColumn col 	= m_table.m_model.addColumn("");
	    col.setAlignment	(0);
	    col.setBackground	(m_panelColorSelected);
	    col.setEditable		(false);
	    col 	= m_table.m_model.addColumn("");
	    col.setAlignment	(1);
	    col.setBackground	(m_panelColorSelected);

	    PVCell cellcomb;
	    // Each case casts m_bcell.Properties to the property class of that icon type, so a
	    // mismatched properties object throws ClassCastException here.
	    switch(m_bcell.getIconType())
	    {
	       case 1:
	    	   int row = 0;
	    	   	   	m_headerLabel.setText("Input Properties");
	    	   	   	BooleanMprop Mprop = (BooleanMprop)m_bcell.Properties;
	    	   	   	// The object reference is reset from the icon number on every build, so the
	    	   	   	// shown value matches the icon even before OK.
	    	   	   	Mprop.setObjRef(m_bcell.getIconNumber());
    	    	   	m_table.m_model.setValueAt(m_translator.translate("Name"),row,0);
    	    	   	m_table.m_model.setValueAt(Mprop.getObjectName(),row,1);row++;
    	    	   	m_table.m_model.setValueAt(m_translator.translate("Object Referance"),row,0);
    	    	  	m_table.m_model.setValueAt(String.valueOf(Mprop.getObjRef()),row,1);row++;
    	    	  	m_table.m_model.setValueAt(m_translator.translate("Unit"),row,0); 
    	    	  	m_table.m_model.setValueAt(String.valueOf(m_bcell.getSubType()),row,1);row++;
    	    	  	m_table.m_model.setValueAt(m_translator.translate("Refresh rate [s]"),row,0);
    	    	  	m_table.m_model.setValueAt(String.valueOf(Mprop.getRefreshRate()),row,1);row++;
    	    	  	m_table.m_model.setValueAt(m_translator.translate("In Use"),row,0);
    	    	  	m_table.m_model.setValueAt(String.valueOf(Mprop.getInUse()),row,1);row++;
    	    	  	// Developer mode adds five rows, 5 to 9, and pushes the Select row from 5 to
    	    	  	// 10.
    	    	  	if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
    	    	  		{
	    	    	  		m_table.m_model.setValueAt(m_translator.translate("DID"),row,0);
	    	    	  		m_selecteddid = Mprop.getDiD();
	    	    	  		// The row shows UnitConverter's encoded text; the integer stays in
	    	    	  		// m_selecteddid for the DID dialog and for OK.
	    	    	  		m_table.m_model.setValueAt(UnitConverter.Stringencode(34, m_selecteddid),row,1);row++;
	    	    	  		m_table.m_model.setValueAt(m_translator.translate("Address mode"),row,0);
	    	    	  		// Address mode is shown as 1 whatever value the properties hold.
	    	    	  		m_table.m_model.setValueAt("1",row,1);row++;
	    	    	  		m_table.m_model.setValueAt(m_translator.translate("CID"),row,0);
	    	    	  		m_table.m_model.setValueAt(String.valueOf(Mprop.getcid()),row,1);row++;
	    	    	  		m_table.m_model.setValueAt(m_translator.translate("VID"),row,0);
	    	    	  		m_table.m_model.setValueAt(String.valueOf(Mprop.getvid()),row,1);row++;
	    	    	  		m_table.m_model.setValueAt(m_translator.translate("Timestamp"),row,0);
	    	    	  		m_table.m_model.setValueAt(String.valueOf(Mprop.getTimestamp()),row,1);row++;
    	    	  		}
    	    	  	// Clicking the value of this row opens the parameter picker through
    	    	  	// getBooleanPropEditDialog.
    	    	  	m_table.m_model.setValueAt("Select",row,0);
    	    	  	m_table.m_model.setValueAt("Parameter",row,1);row++;
    	    	  	// row is one past the Select row, e.g. 6 without developer mode, so the loop
    	    	  	// below opens rows 0 to 5.
    	    	  	this.m_propparams = row;
                break;
	       case 4:
	    	   m_propparams = 0;
	    	   m_headerLabel.setText("Output Properties");
	    	   BooleanSprop Sprop = (BooleanSprop)m_bcell.Properties;
	    	   Sprop.setObjRef(m_bcell.getIconNumber());
	    	   m_table.m_model.setValueAt(m_translator.translate("Name"),m_propparams,0);
	    	   m_selectedname = Sprop.getObjectName();
	    	   // An empty stored name makes the code look up the name in the group file; a stored
	    	   // name is shown as is.
	    	   if (m_selectedname.compareTo("")== 0)
	    	   {
	    		   // no stored name: look it up from the group file by cid/vid
	    		   parse(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
	    		   String par =""; 
	    		   int cid = Sprop.getcid();
	    		   int vid = Sprop.getvid();
	    		   // The reference is built with DID 0 from the stored cid and vid in read/write
	    		   // form, the key getName expects.
	    		   par = ParseVariableRef.createAk2VariableRef(new DnDid(0),cid,vid,ParseVariableRef.ENUM_RD_WD);
	    		   m_selectedname = Application.instance().getGUIGroupParser().getName(par);
	    		   // getName gives null when nothing matches, which leaves the name cell empty.
	    		   if (m_selectedname !=null)
	    		   {
	    			   m_table.m_model.setValueAt(m_selectedname,0,1);
	    		   }
	    		   else{
	    			   m_table.m_model.setValueAt("",0,1);
	    		   }
	    	   }
	    	   else
	    	   {
	    		   m_table.m_model.setValueAt(Sprop.getObjectName(),m_propparams,1);
	    	   }
	    	   	// m_propparams counts the filled rows: it ends at 2 outside developer mode and 7
	    	   	// in it.
	    	   	m_propparams++;
	    	  	m_table.m_model.setValueAt(m_translator.translate("Object reference"),m_propparams,0);
	    	  	m_table.m_model.setValueAt(String.valueOf(Sprop.getObjRef()),m_propparams,1);m_propparams++;
	    	  	if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
	    	  	{
	    	  		m_table.m_model.setValueAt(m_translator.translate("Unit"),m_propparams,0); 
	    	  		m_table.m_model.setValueAt(String.valueOf(m_bcell.getSubType()),m_propparams,1);m_propparams++;
	    	  		m_table.m_model.setValueAt(m_translator.translate("Address Mode"),m_propparams,0);
	    	  		m_table.m_model.setValueAt("1",m_propparams,1);m_propparams++;
	    	  		m_table.m_model.setValueAt(m_translator.translate("CID"),m_propparams,0);
	    	  		m_table.m_model.setValueAt(String.valueOf(Sprop.getcid()),m_propparams,1);m_propparams++;
	    	  		m_table.m_model.setValueAt(m_translator.translate("VID"),m_propparams,0);
	    	  		m_table.m_model.setValueAt(String.valueOf(Sprop.getvid()),m_propparams,1);m_propparams++;
	    	  		m_table.m_model.setValueAt(m_translator.translate("In Use"),m_propparams,0);
	    	  		m_table.m_model.setValueAt(String.valueOf(Sprop.getInUse()),m_propparams,1);m_propparams++;
	    	  	}
               break;
	       case 2:
	   	   	   m_headerLabel.setText("Input Constant Properties");
	   	   	   // Rows 0 to 4 are filled and opened for editing; rows 1 and 3 are closed again below.
	   	   	   m_propparams = 5;
	   	   	   BooleanCprop Cprop = (BooleanCprop)m_bcell.Properties;
	   	   	   Cprop.setObjRef(m_bcell.getIconNumber());
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Name"),0,0);
	   	   	   m_table.m_model.setValueAt(Cprop.getObjectName(),0,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Object Referance"),1,0);
	   	   	   m_table.m_model.setValueAt(String.valueOf(Cprop.getObjRef()),1,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Unit"),2,0); 
	   	   	   m_table.m_model.setValueAt(String.valueOf(m_bcell.getSubType()),2,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("In Use"),3,0);
	   	   	   m_table.m_model.setValueAt(String.valueOf(Cprop.getInuse()),3,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Value"),4,0);
	   	   	   m_table.m_model.setValueAt(String.valueOf(Cprop.getValue()),4,1);
                 break;
	       case 3:
		   case 5:
	   	   	   m_headerLabel.setText("Variable Properties");
	   	   	   // With 2, only rows 0 and 1 are opened and row 1 is closed again below, so only the
	   	   	   // name is editable; unit and In Use are shown read-only.
	   	   	   m_propparams = 2;
	   	   	   BooleanVprop Vprop = (BooleanVprop)m_bcell.Properties;
	   	   	   Vprop.setObjRef(m_bcell.getIconNumber());
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Name"),0,0);
	   	   	   m_table.m_model.setValueAt(Vprop.getObjectName(),0,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Object Referance"),1,0);
	   	   	   m_table.m_model.setValueAt(String.valueOf(Vprop.getObjRef()),1,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("Unit"),2,0); 
	   	   	   m_table.m_model.setValueAt(String.valueOf(m_bcell.getSubType()),2,1);
	   	   	   m_table.m_model.setValueAt(m_translator.translate("In Use"),3,0);
	   	   	   m_table.m_model.setValueAt(String.valueOf(Vprop.getInUse()),3,1);
                 break;
	       case 20:
	    	   // Type 20 and any type without a case fill no rows and open none.
	    	   m_propparams = 0;
	    	   break;
	    }
	    // Opens the first m_propparams value cells; the lines after it close the ones that must
	    // stay read-only.
	    for(int i=0;i<m_propparams;i++)
	    {
	     cellcomb = m_table.getCell(i,1);
	     cellcomb.setEditable(true);
	    }
	    // The object reference row is closed for every type because build derives it from the icon
	    // number.
	    cellcomb = m_table.getCell(1,1);
	    cellcomb.setEditable(false);
	    switch(m_bcell.getIconType())
	    {
	       case 1:
	    	   // For type 1, In Use at row 4 is closed and, in developer mode, Timestamp at row 9
	    	   // as well.
	    	   cellcomb = m_table.getCell(4,1);
	    	   cellcomb.setEditable(false);
	    	   if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
	    	   {
	    		   cellcomb = m_table.getCell(9,1);
	    		   cellcomb.setEditable(false);
	    	   }
	    	   break;
	       case 4:
	    	   cellcomb = m_table.getCell(1,1);
	    	   cellcomb.setEditable(false);
	    	   break;
	       case 2:
	    	   // For type 2, In Use at row 3 stays read-only while name, unit and value stay
	    	   // editable.
	    	   cellcomb = m_table.getCell(3,1);
	    	   cellcomb.setEditable(false);
	    	   break;
	       case 3:
		   case 5:
	    	   cellcomb = m_table.getCell(3,1);
	    	   cellcomb.setEditable(false);
	    	   break;
	    }
	    Settings.add(m_table,0);

	    gbc.gridy  = 1;
	    gbc.gridheight = 2;

	    layout.setConstraints(Settings,gbc);

	    // Positions come from the constraints set on each panel earlier, not from the order of
	    // these adds.
	    add(buttons);
	    add(UnitInfo);
	    add(Settings);


	}

	/**
	 * Returns the number of value rows build opened, as a count from row 0.
	 */
	public int getPropParams()
	{
		return(m_propparams);
	}

	public BooleanCell getBooleanCellProp()
	{
    	return(m_bcell);
	}

	/**
	 * Only stores the index; no method of this class reads it back.
	 */
	public void setBooleanPropName(int plantindex)
	{
	    m_plantindex = plantindex;
	}

	public void addBooleanProp()
	{

	}

	public void removeBooleanProp(int plantindex)
	{
		// Stores the index minus one, e.g. 3 becomes 2.
		m_plantindex = plantindex - 1;
	}

	/**
	 * A cell that holds no String, null included, gives an empty string, so callers can trim
	 * without a null check; a numeric parse of that empty string then throws
	 * NumberFormatException.
	 */
	public String getBooleanPropDataVal(int row){

	   Object data = m_table.getValueAt(row,1);
	   if (!(data instanceof String))
	   {
		   return("");
	   }
	   return (String)data;
	}

	/**
	 * Answers with the selected index of the table's choice component.
	 */
	public int getBooleanPropDataValdropdown(int row){

	   return(m_table.getChoiceComponent().getSelectedIndex());
	}

	/**
	 * Writes into the value column of the given row.
	 */
	private void setBooleanPropData(int row,String sdata){

	   m_table.setValueAt(sdata,row,1);

	}

	/**
	 * On show, packs and centres the dialog on its owner; the table is resized on both show and
	 * hide.
	 */
	public void setVisible(boolean bVisible) {

      if (true == bVisible) {
            this.pack();
            try
            {
               if (null != m_frame)
               {
                  Rectangle r = m_frame.getBounds();
                  Rectangle rd = getBounds();
                  // For an owner at x 100 with width 800 and a dialog 240 wide, x is (800 - 240) /
                  // 2 + 100 = 380; y is worked out the same way.
                  this.setLocation(((r.width-rd.width)/2)+r.x, ((r.height-rd.height)/2)+r.y);
               }
            }
            catch(Exception e)
            {
            }
        }
      // Both columns are set to 90, so together they fit the 200-wide table.
      m_table.setSize(200 ,150);
      m_table.getColumn(0).setWidth(90);
      m_table.getColumn(1).setWidth(90);
      m_table.setSize(200,150);
      super.setVisible(bVisible);
	}

	public boolean getOK()
	{
	    return(m_OK);
	}
	private void handleOKButtom()
	{
		// An open cell edit is committed first, then the table values are copied into the cell's
		// properties before the dialog hides; a cell that is not a number is reported and the
		// dialog stays open. The caller reads getOK after a modal setVisible returns.
		m_OK = true;
		m_table.endCellEdit(true);
		try
		{
			BooleanCellUpdate();
		}
		catch (NumberFormatException e)
		{
			// Reported at level 2; the return skips exitDlg, so the user can fix the cell and
			// press OK again.
			ErrorHandler.report(2, "Error in data type", e);
			return;
		}
		exitDlg();
	}

	private void handleCANCELButtom()
	{
		m_OK = false;
		// A pending edit is still ended so the table holds no open editor, but nothing is copied
		// into the cell.
		m_table.endCellEdit(true);
		exitDlg();
	}

	public void saveBooleanPropData(int plantindex){
   	}

	public void actionPerformed(ActionEvent ae) {
		String		actioncmd = ae.getActionCommand();
		// The two command checks run independently of the event ID checks below, which handle the
		// table's own events.
		if(actioncmd != null && actioncmd.equals("OK"))		{ 	handleOKButtom(); }
		if(actioncmd != null && actioncmd.equals("CANCEL"))	{ 	handleCANCELButtom(); }

		PVTableActionEvent e = null;
	    // Events with this ID are table events; a click in the value column while no cell editor
	    // is open starts the row picker for that row.
	    if(ae.getID() == -16777207)
	    {
			e = (PVTableActionEvent)ae;
			pv.awt.PVTable tbl = (pv.awt.PVTable)e.getSource();

			if(e.col == 1 && tbl.getEditingComponent() == null)
			{
				getBooleanPropEditDialog(e.row);
			}
	    }
	    if(ae.getID() == -16777208)
	    {
	       e = (PVTableActionEvent)ae;
	    }
	}

	private void BooleanCellUpdate()
	{
		@SuppressWarnings("unused")
		String sval = null;
		// Each row read here must be the row build wrote for the same icon type and the same
		// developer mode. Every numeric cell goes through valueOf. An empty or non-numeric cell
		// throws NumberFormatException, which the OK handler reports before exitDlg; the rows
		// before it are already in the cell's copy, which the caller writes only after OK.
		switch(m_bcell.getIconType())
		{
			   case 1:
				    BooleanMprop Mprop = (BooleanMprop)m_bcell.Properties;
				    Mprop.setObjectName(getBooleanPropDataVal(0).trim());
				    // Byte.valueOf throws for text outside -128 to 127, e.g. 200. Integer.valueOf
				    // followed by byteValue keeps only the low 8 bits, so a refresh rate of 300 is
				    // stored as 44.
				    m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()).byteValue());
				    Mprop.setRefreshRate(Integer.valueOf(getBooleanPropDataVal(3).trim()).byteValue());
				    Mprop.setInUse(Integer.valueOf(getBooleanPropDataVal(4).trim()).byteValue());
    	    	   if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
  	    	  	{
				    // The DID comes from m_selecteddid, set in build or by the DID dialog, not
				    // from the encoded text in row 5.
				    Mprop.setDiD(m_selecteddid);
				    Mprop.setAddressMode(Byte.valueOf(getBooleanPropDataVal(6).trim()).byteValue());
				    Mprop.setcid(Integer.valueOf(getBooleanPropDataVal(7).trim()).intValue());
				    Mprop.setvid(Integer.valueOf(getBooleanPropDataVal(8).trim()).intValue());
				    Mprop.setTimestamp(Integer.valueOf(getBooleanPropDataVal(9).trim()).intValue());
				}
				    else
				    {
				    	// Outside developer mode the DID is reset to 0 and the address mode to 1;
				    	// cid and vid are not touched here because parameterSelectDialog writes
				    	// them directly.
				    	Mprop.setDiD(0);
					    Mprop.setAddressMode((byte)1);
				    }
			       break;
			   case 2:
				   BooleanCprop Cprop = (BooleanCprop)m_bcell.Properties;
				   Cprop.setObjectName(getBooleanPropDataVal(0).trim());
				   m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()).byteValue());
				   Cprop.setInuse(Integer.valueOf(getBooleanPropDataVal(3).trim()).byteValue());
				   // Value is parsed as a float, so text such as 1.5 is accepted.
				   Cprop.setValue(Float.valueOf(getBooleanPropDataVal(4).trim()).floatValue());
			   	   break;
			   	 case 4:
  						BooleanSprop Sprop = (BooleanSprop)m_bcell.Properties;
  						Sprop.setObjectName(getBooleanPropDataVal(0).trim());
  					   // Outside developer mode only the name and address mode 1 are stored for
  					   // type 4, since rows 2 to 6 are not filled then.
  					   if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
  					     {
							m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()).byteValue());
		  					Sprop.setAddressMode(Byte.valueOf(getBooleanPropDataVal(3).trim()).byteValue());
		  					Sprop.setcid(Integer.valueOf(getBooleanPropDataVal(4).trim()).intValue());
		  					Sprop.setvid(Integer.valueOf(getBooleanPropDataVal(5).trim()).intValue());
		  					Sprop.setInUse(Integer.valueOf(getBooleanPropDataVal(6).trim()).byteValue());
  					     }
  					     else
  					     {
							Sprop.setAddressMode((byte)1);
  					     }
  					break;
			   case 3:
			   case 5:
					   	BooleanVprop Vprop = (BooleanVprop)m_bcell.Properties;
					   	Vprop.setObjectName(getBooleanPropDataVal(0).trim());
					   	m_bcell.setSubType(Byte.valueOf(getBooleanPropDataVal(2).trim()).byteValue());
					   	// Rows 2 and 3 are read although build leaves them read-only, so they give
					   	// back the shown values.
					   	Vprop.setInUse(Integer.valueOf(getBooleanPropDataVal(3).trim()).byteValue());

		           break;
			   case 20:

		           break;
			}


	}

    /**
     * Opens the picker that matches the clicked value row, here records; only icon type 1 has
     * pickers.
     */
    public void getBooleanPropEditDialog(int records)
    {
       String sparm = null;
       String sdata = null;

       switch(m_bcell.getIconType())
       {
    	   case 1:
    		   if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
    	      	{
	    		       switch(records)
	    	      		{
				       case 5:
					    	   // The DID dialog opens with the current DID preselected and blocks
					    	   // until it closes.
					    	   DidDialog didDialog = new DidDialog(m_frame, "Select DID", m_selecteddid,true);
			                   didDialog.setVisible(true);
			                   // An empty answer keeps the previous DID; otherwise the text is
			                   // parsed as an int.
			                   if (didDialog.getString().compareTo("") != 0)
			                   {
			                	   m_selecteddid = Integer.parseInt(didDialog.getString());
			                   }
			                   // Row 5 is rewritten in either case, so it always shows the encoded
			                   // form of m_selecteddid.
			                   m_table.m_model.setTextAt(UnitConverter.Stringencode(34,m_selecteddid),5,1);
			                   break;
				       // Row 10 is the Select row when developer mode adds its five rows.
				       case 10:
				       			parameterSelectDialog();
				                break;
				       }
    	      	}else
    	      	{
			    	switch(records)
			      	{
			    	  // Without developer mode the Select row is row 5.
			    	  case 5:
			    		  		parameterSelectDialog();
			              		break;
			    	 }
			    }
	      }
    }
    private void parameterSelectDialog()
    {
    	ParameterSelectDialog parmSDialog = null;
    	// The filter text is passed only while the group parser reports its filter as enabled;
    	// otherwise an empty filter is passed.
    	if (Application.instance().getGUIGroupParser().isFilterEnabled() == true)
    		parmSDialog = new ParameterSelectDialog(m_frame, "Parameterselect", m_filter, true,true);
    	else
    		parmSDialog = new ParameterSelectDialog(m_frame, "Parameterselect", "", true,true);

    	// The picker is modal, so getSelectedValue below reads the finished choice; null means
    	// nothing was chosen and the table is left unchanged.
    	parmSDialog.setVisible(true);
        try {
			String name = parmSDialog.getSelectedValue();
			if (name != null) {
				// The name goes into row 0 before the address is parsed, so on
				// CidVidParserException the new name stays while cid and vid keep their old
				// values.
				m_table.m_model.setTextAt(name, 0, 1);
				String address = Application.instance().getGUIGroupParser().getAdd(name);
				ParseVariableRef var = new ParseVariableRef();
				// The parsed cid and vid are set on m_bcell's properties right away, so they reach
				// the cell before OK or Cancel is pressed.
				var.parse(address);
				((BooleanMprop)m_bcell.Properties).setcid(var.getCidint());
				((BooleanMprop)m_bcell.Properties).setvid(var.getVidint());
	   	    	if (PersistentData.getSTStringValue("DeveloperMode", "false").compareTo("true") == 0)
		     	{
	   	    			// In developer mode rows 6 to 8 are refreshed, so the values read at OK
	   	    			// match the pick.
	   	    			m_table.m_model.setTextAt("1",6,1); 
	   	    			m_table.m_model.setTextAt(var.getCid(),7,1);
	   	    			m_table.m_model.setTextAt(var.getVid(),8,1);
	   	    		}
				}
		} catch (CidVidParserException e) {

			}
    }
	/**
	 * Only hides the dialog; it can be shown again, and dispose releases it.
	 */
	public void exitDlg()
	{
	      setVisible(false);
	}

	/**
	 * Releases the translator bound in the constructor before the window resources.
	 */
	public void dispose()
	{
		m_translator.dispose();
		super.dispose();
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter and Escape from the buttons or the table act like OK and Cancel.
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
			handleOKButtom();
		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			handleCANCELButtom();

	}

	@Override
	public void keyReleased(KeyEvent e) {

	}


}
