/*
 * Shows the Service Tool settings in a two-column PVTable plus a default-language Choice, loads
 * them from PersistentData and writes them back on OK. The constructor calls build() to create the
 * rows and then loadData() to fill them; this order matters because every getter and setter
 * addresses cells by fixed row numbers or by NoRow, which build() sets. Rows 3–10 exist only when
 * SetupVisibility is "true", and nine check-box rows from NoRow on exist only in mode 1. On OK,
 * saveData() stores the values and, after confirmation, can reset the CTRL database, delete CTRL
 * files or clear the cache; Cancel and window closing store nothing.
 */
package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Choice;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.StringTokenizer;

import multilizer.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVMask;
import pv.awt.PVTableActionEvent;

/**
 * This dialog is used to setup the ServiceTool
 */
public class ServiceToolSetupDialog extends Dialog implements ActionListener 
{
//--- fields for ui	
  private boolean m_Java			= false;
  /**
   * Owner frame; setVisible centres the dialog over its bounds whenever this is not null.
   */
  private Frame  m_frame                 = null;
  
  private Label m_headerLabel     		= null;							// Label message
  private Label m_languageLabel  		= null;							// Label message

  /**
   * Filled in build() from the .mld files found in the Data folder; each item is the '*'-prefixed
   * display name also kept in column 1 of m_files, which is how the selection is mapped back to a
   * language code.
   */
  private Choice  m_languageChoice       = null;

  private DnButton m_okButton            = null;                         // OK button
  private DnButton m_cancelButton        = null;                         // Cancel button
  private DnButton m_DONTUSEButton       = null;                         // developer-only delete-all button


  /**
   * Hosted on this dialog in the constructor, run once after loadData, and disposed together with
   * the dialog in dispose().
   */
  private Translator m_translator 		 = new Translator();				// multilizer
   
  /**
   * Column 0 holds the row labels and column 1 the editable values; rows 0–2 are always built,
   * rows 3–10 depend on SetupVisibility, and rows NoRow..NoRow+8 depend on mode 1.
   */
  private PVTable       m_table 		 = null;            // settings table

  private Vector        m_result         = null;                     // result of dialog
   
// colors 

  private Color m_backgroundColor = new Color (206,242,255);  //Very Light Blue
  /**
   * Used as the table's grid line colour.
   */
  private Color m_panelColor      = new Color (169,204,217);  //Light Blue
  /**
   * Same shade as the dialog background; used for the current cell, the table background and the
   * label column.
   */
  private Color m_panelColorSelected = new Color(206,242,255);
  /**
   * Background of the language Choice and of the buttons.
   */
  private Color m_buttonColor     = new Color (144,190,199);  //20% Darker Light Blue

  /**
   * Set to true only by the OK branch of actionPerformed; Cancel and the window adapter set it to
   * false, and getOK() reports it to the caller.
   */
  private boolean              m_OK                 = false;
  // 1 = show the extended service settings
  private int m_mode = 0;


  private DnUser m_user = null;
  
//--- other fields
  private int  NoRow =0;  // first row of the mode 1 settings
  
  /**
   * Sized to all file names found in the Data folder, but only names that pass the .mld test fill
   * their row, with the code before the dot in [0] and "*" plus its display name in [1]; other
   * rows stay null.
   */
  private String m_files[][]				=null;   // Contains Information about the Languages (shortName/longName)
 
  /**
   * Read once when the dialog is created; only the exact string "true" builds, loads and saves the
   * baud rate, time, date and number format rows.
   */
  String setupVisibility = PersistentData.getStringValue("SetupVisibility","false");
  
  /**
   * Background of the value column; with the default "123-198-222" parseColor yields RGB 123, 198,
   * 222, and a stored string that does not parse gives null.
   */
  Color m_enabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed", "123-198-222"));
  /**
   * Parsed the same way as the enabled colour; the default string yields RGB 192, 192, 192.
   */
  Color m_disabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed", "192-192-192"));  
  
  //--- Construction

  /**
  * creates the setup dialog
  * @param owner   parent frame
  * @param title   Window title shown in title bar
  * @param modal   true if the dialog is modal
  * @param mode    1 shows the extended service settings
  */
  public ServiceToolSetupDialog(Frame owner, String title, boolean modal, int mode)
  {
	// call base class
    super (owner, title, modal);
	
	// add window listener
	WindowListener l=new ServiceToolSetupDialogAdapter(this,this);
	// The adapter makes closing the window behave like Cancel and also disposes the dialog.
	this.addWindowListener(l);

    // Stored before build(), which reads m_mode to decide whether the nine mode 1 rows are added.
    m_mode= mode;
    
    // save fields
    m_frame                 = owner;
    
    // set translator host 
    m_translator.setHost(this);
        
    // set colors
    setBackground(m_backgroundColor);
    // The owner's foreground and font are read here, so owner must not be null.
    setForeground(owner.getForeground());
    setFont(owner.getFont());
    
    // build dialog
    build();
    
    // load persistend settings
    loadData();
    
    // refresh controls
    m_translator.translate ();
  }

  //--- Data access

  /**
  * load persistendData into UI
  */
  private void loadData()
  {
	// Defaults to COM1 when no port has been stored.
	setComPort             (PersistentData.getStringValue("ComPort", "COM1"));
	
	// The Simple User Mode row is loaded only for the "DH" tool version; build() collapses that
	// row otherwise, and getUse_SIMPLE_Mode then returns false.
	if(PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH")== 0)
	{
		setUse_SIMPLE_Mode      (PersistentData.getStringValue("SimpleUserMode", "false"));
	}
	
    // The setter converts the text with Boolean(String), so only "true" in any letter case gives a
    // ticked box.
    setModemMode           (PersistentData.getStringValue("ModemEnabled", "true"));

    // The stored short code, "en" by default, is turned into its display name and prefixed with
    // '*' so it matches the Choice items built from the .mld files; Choice.select leaves the
    // selection unchanged when no item matches.
    setDefaultLanguage ("*"+LanguageManager.instance().getDisplayLanguage(PersistentData.getStringValue ("DefaultLanguage", "en")));
	// Runs only when m_Java is true, and build() sets it to false.
	if (m_Java)     setStorageFolder       (PersistentData.getStringValue("StorageFolder", PersistentData.STORAGEFOLDER_PATH_DEFAULT_VALUE));

	// Uses the same SetupVisibility value that build() used, so these rows exist whenever they are
	// loaded.
	if(setupVisibility.equals("true"))
	{
		setBaudRate            (PersistentData.getStringValue("Baud", "38400"));
		setSITimeFormat        (PersistentData.getStringValue("TimeFormatSI", "HH:mm"));
		setUSTimeFormat        (PersistentData.getStringValue("TimeFormatUS", "hh:mm aa"));
		setDSITimeFormat        (PersistentData.getStringValue("TimeFormatDSI", "HH:mm"));	
		setSIDateFormat        (PersistentData.getStringValue("DateFormatSI", "dd/MM/yy"));
		setUSDateFormat        (PersistentData.getStringValue("DateFormatUS", "MM/dd/yy"));
		setDSIDateFormat        (PersistentData.getStringValue("DateFormatDSI", "dd/MM/yy"));	
		// Defaults to an empty string; getDecimalFormat trims whatever the cell holds when saving.
		setDecimalFormat       (PersistentData.getStringValue("DecimalFormat", ""));
	}
	   
	// The NoRow-relative check-box rows exist only in mode 1, so these setters must stay inside
	// this condition.
	if (m_mode==1) {
		setAutoLogon           (PersistentData.getStringValue("AutoLoginSUPV", "false"));	
		setLanguageStrMode     (PersistentData.getStringValue("CreateLanguageStrings", "false"));	
		setShowUsersMode        (PersistentData.getStringValue("Use_All_Login","false"));	
		setUseProductModelMode   (PersistentData.getStringValue("ConfigitDisabled", "false"));	
		setUsePrintSettingsMode   (PersistentData.getStringValue("EnablePrintoutSettings", "false"));	
		setUse_OPC_Mode           (PersistentData.getStringValue("UseOPCMode", "false"));
	}
  }

  /**
  * save UI data into persistendData
  */
  private void saveData()
  {
	PersistentData.setStringValue("ComPort", getComPort(), true);

	// Written for every tool version; outside "DH" getUse_SIMPLE_Mode returns false, so "false" is
	// stored.
	Boolean useSIMPLEmode=new Boolean(getUse_SIMPLE_Mode());
	PersistentData.setStringValue("SimpleUserMode", useSIMPLEmode.toString(),true);
	
    Boolean modemmode=new Boolean(getModemMode());
	PersistentData.setStringValue("ModemEnabled", modemmode.toString(),true);

    // Stores the short code found through m_files, for example the part before the dot of the
    // chosen .mld file, or "" when nothing is selected or no entry matches.
    PersistentData.setStringValue ("DefaultLanguage", getDefaultLanguage(), true);

    // -- only saved when the extended setup is visible
	if(setupVisibility.equals("true"))
	{
		PersistentData.setStringValue("Baud",getBaudRate(), false);
		
		// Combined pattern with the date first and one space between, e.g. "dd/MM/yy" and "HH:mm"
		// give "dd/MM/yy HH:mm"; the parts are also stored separately below because loadData
		// restores each cell from its own key.
		PersistentData.setStringValue("DateTimeFormatSI",getSIDateFormat()+" "+getSITimeFormat(), false);
		PersistentData.setStringValue("DateTimeFormatUS",getUSDateFormat()+" "+getUSTimeFormat(), false);
		PersistentData.setStringValue("DateTimeFormatDSI",getDSIDateFormat()+" "+getDSITimeFormat(), false);
		
		
		PersistentData.setStringValue("TimeFormatSI",getSITimeFormat(), false);
		PersistentData.setStringValue("TimeFormatUS",getUSTimeFormat(), false);
		PersistentData.setStringValue("TimeFormatDSI",getDSITimeFormat(), false);
		
		PersistentData.setStringValue("DateFormatSI",getSIDateFormat(), false);
		PersistentData.setStringValue("DateFormatUS",getUSDateFormat(), false);
		PersistentData.setStringValue("DateFormatDSI",getDSIDateFormat(), false);
	
		PersistentData.setStringValue("DecimalFormat",getDecimalFormat(), true);
	}
	
	// The three one-shot actions run before the mode 1 check-box preferences are stored; each
	// needs its box ticked and a confirmation in OkCancelDialog.
	if (m_mode==1) {
		// Once confirmed, the factory reset ends the application through exitAppNoLogoff whatever
		// the command returns; the success report is shown only when it returns true.
		if (getSetDBToFactory()) {
			if (OkCancelDialog.open ("Reset to Factory", "Reset CTRL DB to Factory Setting ?", true)) {
				if (DnComManager.instance().getRac().racSetDB2Factory(DnDid.getCurrentDid()))
				{		 
					ErrorHandler.report (0, "Reset CTRL DB to Factory Setting Command OK", "OK, Now closing Service Tool", true);
				}
				 ActionManager.instance().exitAppNoLogoff();
			}
		}
		// Same pattern as the factory reset: confirmation, a success report only on a true result,
		// then exit without logoff.
		if (getDeleteFileSystem()) {
			if (OkCancelDialog.open ("Delete CTRL Files", "Delete Files in CTRL ?", true)) {
				if (DnComManager.instance().getRac().racDeleteFileSystem(DnDid.getCurrentDid()))
				{
					ErrorHandler.report (0, "Delete File System Command OK", "OK, Now closing Service Tool", true);
				}			 
				 ActionManager.instance().exitAppNoLogoff();
			}
		}
		
		// Clearing the cache keeps the tool running; on success the report names the product id
		// and full software version of the current device.
		if (getDeleteCache()) {
			if (OkCancelDialog.open ("Service Tool Cache", "Delete all files in cache ?", true)) {
				if (DnFileManager.deleteCacheNow(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()))
				{		 
					ErrorHandler.report(0,"Delete Files in cache OK",DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId()+" - "+DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getFullSWVersion() + " Cache deleted - OK",true);
				}
		
			}
		}
	
		// These keys are stored only in mode 1, matching loadData, which reads them only in mode
		// 1.
		Boolean autologon=new Boolean(getAutoLogon());
		PersistentData.setStringValue("AutoLoginSUPV", autologon.toString(),false);
		
		Boolean languagestrmode=new Boolean(getLanguageStrMode());
		PersistentData.setStringValue("CreateLanguageStrings", languagestrmode.toString(),false);
	
		Boolean showallusersmode=new Boolean(getShowUsersMode());
		PersistentData.setStringValue("Use_All_Login", showallusersmode.toString(),false);
		
		Boolean useproductmodelmode=new Boolean(getUseProductModelMode());
		PersistentData.setStringValue("ConfigitDisabled", useproductmodelmode.toString(),false);
		
		Boolean useprintsettingsmode=new Boolean(getUsePrintSettingsMode());
		PersistentData.setStringValue("EnablePrintoutSettings", useprintsettingsmode.toString(),false);
	
		Boolean useOPCmode=new Boolean(getUse_OPC_Mode());
		PersistentData.setStringValue("UseOPCMode", useOPCmode.toString(),true);
	
	}
  }

  //--- From Window
  
  /**
  * BuildControls                                                 
  */
  public void build()
  {     
	
	// Outer grid of the dialog: the header panel at gridy 0, the settings panel at gridy 1
	// spanning three rows, and the button panel at gridy 4.
	GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    
    
    
    // defaultFont is used for the language label and Choice, boldFont for the header label.
    Font defaultFont    = new Font("Verdana", Font.PLAIN, 11);
    Font boldFont    = new Font("Verdana", Font.BOLD, 12);
    Font labelFont    = new Font("Arial", Font.PLAIN, 12);

    
	this.setLayout(layout);

	//Header    
	
	Panel headerPanel = new Panel();
	GridBagConstraints headerconstraints = new GridBagConstraints();
	GridBagLayout headerlayout = new GridBagLayout();

	headerPanel.setLayout(headerlayout);
	
	m_headerLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Service Tool settings"));
	m_headerLabel.setFont(boldFont);

	headerconstraints.gridx = 1;
	headerconstraints.anchor = GridBagConstraints.WEST;
	headerconstraints.insets = new Insets(0, 0, 0, 0);
	headerconstraints.gridy = 0;

	headerlayout.setConstraints(m_headerLabel, headerconstraints);
	headerPanel.add(m_headerLabel);

	constraints.gridy = 0;
	constraints.gridheight = 1;
	layout.setConstraints(headerPanel, constraints);
	this.add(headerPanel);
	
    
    
    //Settings
    Panel settingsPanel  = new Panel();	
    GridBagConstraints settingsconstraints = new GridBagConstraints();
    GridBagLayout settingslayout = new GridBagLayout();
    settingsPanel.setLayout(settingslayout);
    
	        
	//--- main table
		//--- controls
    	m_table = new PVTable();
    	
    		//---base init
        m_table.reset();
	    m_table.setSize (200,89);
	    m_table.setColumnHeaderHeight (0);
	    m_table.setColumnAutoWidth (1);
	    m_table.setRowLabelWidth (0);
	    m_table.setBorderStyle (31);
	    m_table.setCellRangeSelection (false);
	    m_table.setCurrentCellBorder (0);
	    m_table.setCurrentCellForeground (Color.black);
	    m_table.setCurrentCellColor (m_panelColorSelected);
	    m_table.setSelectionBackground (null);
		// Table events reach actionPerformed, which opens editors in column 1 and copies the
		// chosen list item back into the cell.
		m_table.addActionListener(this);
	    
	    m_table.setVertGridLines (true);
	    m_table.setRowsHeight(20);
	    m_table.setHorzGridLines (true);
	    m_table.setGridLineColor (m_panelColor);
	    m_table.setBackColor (m_panelColorSelected);
	    m_table.setCellIncrement (1);
	    m_table.setIncrementOnEscape (true);
	    m_table.shiftCell (true, false);        
	    
    
		    //--- add columns
	    
	    PVColumn col = m_table.m_model.addColumn ("");
	    // Column 0 holds the read-only labels, 122 wide, in the same colour as the current cell.
	    col.setAlignment(0);
	    col.setWidth(122);
	    col.setBackground(m_panelColorSelected);
		col.setEditable(false);
	
		// Column 1 holds the editable values, 88 wide, with a PVMask editor and the configured
		// write-allowed background.
		col = m_table.m_model.addColumn("");
	    col.setWidth(88);
	    col.setAlignment(1);
	    col.setBackground(m_enabledCellColor );
	    col.setComponent(new PVMask());    
		col.setEditable(true);
	  PVCell cell=null;
	
	
	    // add rows
	    m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("COM port"), 0, 0);
		//DHMode-----------------------------------------------------------------------------
	    m_table.m_model.setValueAt (LanguageManager.instance().simpleTranslate("Simple User Mode"), 1, 0);	
		// Rows whose value is a Boolean get cell type 4 and start as Boolean false; the matching
		// getters return true only when the cell holds a Boolean true.
		cell=m_table.getCell(1,1);
		cell.setType(4);
		m_table.setValueAt(new Boolean(false), 1, 1);
		
		 // For any tool version other than "DH" the row is kept but given height 0, so the fixed
		 // row numbers of the rows below do not shift.
		 if(PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH")!= 0) { //wenn kein DH ausblenden
			m_table.getRow(1).setHeight(0);
		 }
		//DHMode-----------------------------------------------------------------------------
		m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Start in Modem mode"), 2, 0);
		cell=m_table.getCell(2,1);
		cell.setType(4);
		m_table.setValueAt(new Boolean(false), 2, 1);
		// Forced to false, so the Storage Card label and list at row 3 are not built and row 3 is
		// left for the baud rate.
		m_Java = false;
		if (m_Java)  m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Storage Card"), 3, 0);

		if(setupVisibility.equals("true"))
		{
			// The extended rows take rows 3–10, so the mode 1 rows start at 11; without them they
			// start at 4, right after the modem row.
			NoRow=11;
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Baud rate"), 3, 0);
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Time format SI"), 4, 0);
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Time format US"), 5, 0);
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Time format DSI"), 6, 0);
	
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Date format SI"), 7, 0);
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Date format US"), 8, 0);
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Date format DSI"), 9, 0);
			
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Number format"), 10, 0);
		}
		else
		{
			NoRow=4;
		}
		// extra rows only for mode 1
		if (m_mode==1) {
			// Nine check-box rows follow at NoRow..NoRow+8 in this order; each getter and setter
			// below reads the same offset, so a change of order here must be mirrored there.
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Reset to factory"), NoRow, 0);
			cell=m_table.getCell(NoRow,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow, 1);
			
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Delete files in CTRL"), NoRow+1, 0);
			cell=m_table.getCell(NoRow+1,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+1, 1);
			
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Delete uploaded files"), NoRow+2, 0);
			cell=m_table.getCell(NoRow+2,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+2, 1);
			
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Auto logon as SUPV"), NoRow+3, 0);
			cell=m_table.getCell(NoRow+3,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+3, 1);
	
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Create Language Txt"), NoRow+4, 0);
			cell=m_table.getCell(NoRow+4,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+4, 1);
	
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Show all users"), NoRow+5, 0);
			cell=m_table.getCell(NoRow+5,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+5, 1);
	
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("No Product Model"), NoRow+6, 0);
			cell=m_table.getCell(NoRow+6,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+6, 1);
	
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Use Print settings"), NoRow+7, 0);
			cell=m_table.getCell(NoRow+7,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+7, 1);
			
			m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Use OPC Mode"), NoRow+8, 0);
			cell=m_table.getCell(NoRow+8,1);
			cell.setType(4);
			m_table.setValueAt(new Boolean(false), NoRow+8, 1);

		}

	 
		// Row 0 gets cell type 1 with the list COM1 to COM8, the same type the other list rows get
		// further down.
		cell=m_table.getCell(0,1);
		cell.setType(1);		
		cell.addListString ("COM1");
		cell.addListString ("COM2");
		cell.addListString ("COM3");
		cell.addListString ("COM4");
		cell.addListString ("COM5");
		cell.addListString ("COM6");
		cell.addListString ("COM7");
		cell.addListString ("COM8");
		//--------------------------------------------------
						
		
		settingsPanel.add(m_table);
		// The settings panel sits at gridy 1 and spans three rows, which leaves gridy 4 free for
		// the button panel.
		constraints.gridy = 1;
		constraints.gridheight = 3;
		constraints.insets = new Insets(5, 5, 5, 5);
		layout.setConstraints(settingsPanel, constraints);
		this.add(settingsPanel);
		
		
		// Built only when m_Java is true; the list offers "Data" and adds the stored folder as a
		// second entry when it differs from the default.
		if (m_Java)  {
			String StorageFolder=PersistentData.getStringValue("StorageFolder", PersistentData.STORAGEFOLDER_PATH_DEFAULT_VALUE);
		cell=m_table.getCell(3,1);
		cell.setType(1);		
		if (StorageFolder.compareTo(PersistentData.STORAGEFOLDER_PATH_DEFAULT_VALUE)==0) {
			cell.addListString ("Data");
		} else { 
			cell.addListString ("Data");
			cell.addListString(StorageFolder);
			}
		}
		
		
		m_languageLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Default language"));
		m_languageLabel.setFont(defaultFont);

		
		// In the settings panel the language label is placed at gridy 1 and the Choice at gridy 2,
		// both anchored to the left.
		settingsconstraints.gridy = 1;
		settingsconstraints.insets = new Insets (5,0,0,0);	
		settingsconstraints.anchor = GridBagConstraints.WEST;
	
	
		settingslayout.setConstraints(m_languageLabel, settingsconstraints);
		settingsPanel.add(m_languageLabel);
		
		m_languageChoice = new DnChoice (200, 20);
		m_languageChoice.setFont (defaultFont);
		m_languageChoice.setBackground(m_buttonColor);
		
		settingsconstraints.gridy = 2;		
		settingsconstraints.anchor = GridBagConstraints.WEST;
		settingsconstraints.insets = new Insets(0, 0, 5, 0);
	
		settingslayout.setConstraints(m_languageChoice, settingsconstraints);
		settingsPanel.add(m_languageChoice);
		
		String files[];
		// Lists the names in the working directory's Data folder; a name of length 6 or 7 ending
		// in ".mld" becomes a language entry, e.g. "en.mld" (length 6) yields the code "en" and
		// the item "*" plus the display name of "en".
		files = DnFileManager.FindFiles(System.getProperty("user.dir")+ File.separator + "Data"); 

		m_files					=new String[files.length][2];
		int indexOfDot;
		for (int i=0;i<files.length;i++){
			if ((files[i].length()>=6 && files[i].length()<=7) && (files[i].endsWith(".mld") )) {
				indexOfDot=files[i].indexOf(".");
				// A code longer than two characters is upper-cased, e.g. "abc.mld" (length 7, dot
				// at index 3) gives the code "ABC"; two-letter codes keep their case.
				if (indexOfDot >2) {
					files[i]=files[i].toUpperCase();
				}

				m_files[i][0]= files[i].substring(0,indexOfDot);
				m_files[i][1]= "*"+LanguageManager.instance().getDisplayLanguage(files[i].substring(0,indexOfDot));
				
				// The Choice item equals m_files[i][1], so getDisplayLanguage can map the selected
				// item back to m_files[i][0].
				m_languageChoice.add("*"+LanguageManager.instance().getDisplayLanguage(files[i].substring(0,indexOfDot)));

		}
		} 
			
		if(setupVisibility.equals("true"))
		{
			// Row 3 offers four baud rates, rows 4–6 the 24-hour and 12-hour time patterns, rows
			// 7–9 the same eight date patterns each, and row 10 one number pattern.
			cell=m_table.getCell(3,1);	//L
			cell.setType(1);
			cell.addListString("9600");
			cell.addListString("14400");
			cell.addListString("38400");
			cell.addListString("115200");
			
			cell=m_table.getCell(4,1);	//L
			cell.setType(1);
			cell.addListString("HH:mm");
			cell.addListString("hh:mm aa");
			
			cell=m_table.getCell(5,1);	//L
			cell.setType(1);
			cell.addListString("HH:mm");
			cell.addListString("hh:mm aa");
			
			cell=m_table.getCell(6,1);	//L
			cell.setType(1);
			cell.addListString("HH:mm");
			cell.addListString("hh:mm aa");
						
			cell=m_table.getCell(7,1);	//L
			cell.setType(1);
			cell.addListString("MM/dd/yy");
			cell.addListString("MM/dd/yyyy");
			cell.addListString("MMddyy");
			cell.addListString("MMddyyyy");
			cell.addListString("dd/MMM/yy");
			cell.addListString("dd/MMM/yyyy");
			cell.addListString("yyyy/MM/dd");
			cell.addListString("yyyy/MMM/dd");
			
			cell=m_table.getCell(8,1);	//AC
			cell.setType(1);
			cell.addListString("MM/dd/yy");
			cell.addListString("MM/dd/yyyy");
			cell.addListString("MMddyy");
			cell.addListString("MMddyyyy");
			cell.addListString("dd/MMM/yy");
			cell.addListString("dd/MMM/yyyy");
			cell.addListString("yyyy/MM/dd");
			cell.addListString("yyyy/MMM/dd");
			
			cell=m_table.getCell(9,1);	//DC
			cell.setType(1);
			cell.addListString("MM/dd/yy");
			cell.addListString("MM/dd/yyyy");
			cell.addListString("MMddyy");
			cell.addListString("MMddyyyy");
			cell.addListString("dd/MMM/yy");
			cell.addListString("dd/MMM/yyyy");
			cell.addListString("yyyy/MM/dd");
			cell.addListString("yyyy/MMM/dd");
			
			cell=m_table.getCell(10,1);	//DecimalFormat
			cell.setType(1);
			cell.addListString("#,##0.0");
					
		}

	  
	  // Buttons sit in their own grid: OK at gridx 1, Cancel at gridx 2 and, in developer mode, a
	  // third button at gridx 3.
	  Panel buttonPanel = new Panel();
	  GridBagConstraints buttonconstraints = new GridBagConstraints();
	  GridBagLayout buttonlayout = new GridBagLayout();
	  buttonPanel.setLayout(buttonlayout);
	  
	  //--- ok button   
	      m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);
	      // actionPerformed tells the buttons apart by this command string, not by the button
	      // object.
	      m_okButton.setActionCommand("OK");
	      m_okButton.addActionListener(this);
	      m_okButton.setBackground(m_buttonColor);
		  buttonconstraints.gridx = 1;
		  buttonconstraints.gridy = 1;
		  buttonconstraints.insets = new Insets(0, 0, 0, 8);
		  // The 8-pixel right inset set here stays in buttonconstraints and so also applies to
		  // Cancel and the developer button.
		  buttonconstraints.anchor = GridBagConstraints.CENTER;;
	
		  buttonlayout.setConstraints(m_okButton, buttonconstraints);
		  buttonPanel.add(m_okButton);
	  
	  //--- cancel button	  
	      m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60, 20);
	      m_cancelButton.setActionCommand("CANCEL");
	      m_cancelButton.addActionListener(this);
	      m_cancelButton.setBackground(m_buttonColor);
		  buttonconstraints.gridx = 2;
		  buttonconstraints.gridy = 1;
	
		  buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		  buttonPanel.add(m_cancelButton);

		  //--- developer button	  
		  
	      String strDeveloperSelect = PersistentData.getStringValue ("DeveloperMode", "false");
	      
		  // Only the exact string "true" for DeveloperMode creates the third button and its
		  // constraints.
		  if (strDeveloperSelect.compareTo("true") == 0)
		  {
		      m_DONTUSEButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("DEL ALL"), 60, 20);
		      m_DONTUSEButton.setActionCommand("DELALL");
		      m_DONTUSEButton.addActionListener(this);
		      m_DONTUSEButton.setBackground(m_buttonColor);
			  buttonconstraints.gridx = 3;
			  buttonconstraints.gridy = 1;
		
			  buttonlayout.setConstraints(m_DONTUSEButton, buttonconstraints);
		  }

		  
		  // The button panel goes at gridy 4, below the three rows spanned by the settings panel.
		  constraints.gridy = 4;
		  constraints.gridheight = 1;
		  constraints.insets = new Insets(4, 5, 5, 10);
		  layout.setConstraints(buttonPanel, constraints);
		  this.add(buttonPanel);		
			
  
  }

  /**
 * Get integer from string
 * 
 * @param name
 * @return int
 */
protected int getInteger(String name)
{
	// Returns -1 when the text is not an integer, after reporting at level 3; parseColor then
	// rejects -1 as out of range.
	int result = -1;
	
	try
	{
		result = Integer.parseInt(name);
	}
	catch (NumberFormatException e)
	{
		ErrorHandler.report(3, "Error in data type", e);
	}

	return result;
}

/**
 * Parse color string
 * 
 * @param name
 * @return Color
 */
protected Color parseColor(String name)
{
	// Parses "r-g-b", e.g. "123-198-222" gives Color(123, 198, 222); a string without exactly
	// three '-'-separated tokens returns null with no report, and a token that is non-numeric or
	// outside 0–255 is reported at level 1 and also gives null.
	Color result = null;
	int r = -1;
	int g = -1;
	int b = -1;

	try
	{
		name.trim();
		
		// Tokens are trimmed one by one below, so "123 - 198 - 222" parses to the same colour.
		StringTokenizer tok = new StringTokenizer(name, "-");

		if (tok.countTokens() == 3)
		{
			for (int i = 0; i < 3; i++)
			{
				String token = tok.nextToken().trim();
				switch (i)
				{
					case 0:
						r = getInteger(token);
						if (r < 0 || r > 255)
						{
							throw new NumberFormatException("Color value is " + r + ". Must be between 0 and 255.");
						}
						break;
					case 1:
						g = getInteger(token);
						if (g < 0 || g > 255)
						{
							throw new NumberFormatException("Color value is " + g + ". Must be between 0 and 255.");
						}
						break;
					case 2:
						b = getInteger(token);
						if (b < 0 || b > 255)
						{
							throw new NumberFormatException("Color value is " + b + ". Must be between 0 and 255.");
						}
						break;
				}
			}
			
			// Reached only when all three components passed their 0–255 checks.
			result = new Color(r, g, b);
		}
	}
	catch (NumberFormatException e)
	{
		ErrorHandler.report(1, "Error in data type", e);
	}

	return result;
}

  /**
  * get UI value
  */
//--- UI Control
private String getComPort()
{
	// Returns the row 0 value only when it is a String; any other or null value gives "", which
	// saveData then stores as the port.
	PVTable t=m_table;
	Object value = t.getValueAt(0,1);
		
    if (value instanceof String) return (String)value;
   
  	return "";
}
private void setComPort(String port)
{
	PVTable t=m_table;
	t.setValueAt(port, 0, 1);     
}

/**
 * Shares row 3 with the baud rate; only loadData calls it, and only when m_Java is true.
 */
private void setStorageFolder(String StorageFolder)  {
	PVTable t=m_table;
	t.setValueAt(StorageFolder, 3, 1);     
}

private String getStorageFolder() {
	PVTable t=m_table;
	Object value = t.getValueAt(3,1);
		
    if (value instanceof String) return (String)value;
   
  	return "";
}

/**
 * Linear search of m_files for a display name, returning its code and skipping null rows; with
 * duplicate names the last match wins, and no match gives "".
 */
private String getDisplayLanguage(String language) {
	String selected="";
	for ( int i=0;i< m_files.length;i++) {
		if (m_files[i][1]!= null && m_files[i][1].compareTo(language)==0) {
		selected =m_files[i][0] ; 
		}
	}
	return selected;
}

/**
 * An empty Choice has no selected item, so getSelectedItem yields null and the method returns "".
 */
private String getDefaultLanguage()
{
	Object value = m_languageChoice.getSelectedItem();
	String selected="";
	if (value instanceof String) return getDisplayLanguage((String)value);
  	return "";
}
private void setDefaultLanguage(String language)
{
	 m_languageChoice.select(language);
}



/**
 * Rows 3–10 hold values only when SetupVisibility is "true", and saveData calls these getters only
 * in that case.
 */
private String getBaudRate()
{
	PVTable t=m_table;
	Object value = t.getValueAt(3,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setBaudRate(String baud)
{
	PVTable t=m_table;
	t.setValueAt(baud, 3, 1);     
}
											
private String getSITimeFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(4,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setSITimeFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 4, 1);     
}

private String getUSTimeFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(5,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setUSTimeFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 5, 1);     
}

private String getDSITimeFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(6,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setDSITimeFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 6, 1);     
}

private String getSIDateFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(7,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setSIDateFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 7, 1);     
}

private String getUSDateFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(8,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setUSDateFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 8, 1);     
}

private String getDSIDateFormat()
{
	PVTable t=m_table;
	Object value = t.getValueAt(9,1);

    if (value instanceof String) return (String)value;
  
  	return "";
}
private void setDSIDateFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 9, 1);     
}      

/**
 * Trims surrounding spaces before returning, unlike the other text getters.
 */
private String getDecimalFormat()                         
{
	PVTable t=m_table;
	Object value = t.getValueAt(10,1);

    if (value instanceof String) 
    {
    	return ((String)value).trim();
    }
  	return "";
}

private void setDecimalFormat(String formate)
{
	PVTable t=m_table;
	t.setValueAt(formate, 10, 1);     
}            


/**
 * Reads row NoRow, the first mode 1 row, and returns true only for a Boolean true; the cell must
 * hold a value, since its class and text are read before the instanceof test.
 */
private boolean getSetDBToFactory() {

	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}

/**
 * Reads row NoRow+1; saveData deletes the CTRL file system only when this returns true and the
 * user confirms.
 */
private boolean getDeleteFileSystem() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+1,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}

/**
 * Reads row NoRow+2; saveData clears the cache of the current device only when this returns true
 * and the user confirms.
 */
private boolean getDeleteCache() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+2,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}



private boolean getAutoLogon() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+3,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}
/**
 * Converts the stored text with Boolean(String), so only "true" in any letter case ticks the box.
 */
private void setAutoLogon(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+3, 1);     
}

/**
 * Row 2 is built in every mode, so this getter works in mode 0 and mode 1.
 */
private boolean getModemMode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(2,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}
private void setModemMode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), 2, 1);     
}

private boolean getLanguageStrMode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+4,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}
private void setLanguageStrMode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+4, 1);     
}

private boolean getShowUsersMode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+5,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}
private void setShowUsersMode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+5, 1);     
}

/**
 * Its value is stored under the key ConfigitDisabled, while the row label reads "No Product
 * Model".
 */
private boolean getUseProductModelMode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+6,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}

private void setUseProductModelMode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+6, 1);     
}

private boolean getUsePrintSettingsMode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+7,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}

private void setUsePrintSettingsMode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+7, 1);     
}

/**
 * Reads the last mode 1 row, NoRow+8, which saveData stores under UseOPCMode.
 */
private boolean getUse_OPC_Mode() {
	 String text="";
	 PVTable t=m_table;
	 Object value = t.getValueAt(NoRow+8,1);
	 text=value.getClass().toString();
	 text=value.toString();

	if (value instanceof Boolean) { 	   
		return ((Boolean) value).booleanValue();
	}
	return false;
}

private void setUse_OPC_Mode(String bStr)
{
	PVTable t=m_table;
	t.setValueAt(new Boolean(bStr), NoRow+8, 1);     
}


//------------------------------------------------------------------
private boolean getUse_SIMPLE_Mode()
{
	// The version is checked before row 1 is read, so outside "DH" the value of the collapsed row
	// is ignored.
	if(PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH")!= 0) return false; //wenn ungleich DH dann kommt defaultmäßig false zurück

	String text="";
    PVTable t=m_table;
    Object value = t.getValueAt(1,1);
    text=value.getClass().toString();
    text=value.toString();

    if (value instanceof Boolean) 
    {	   
    	return ((Boolean) value).booleanValue();
    }
    
    return false;
}
private void setUse_SIMPLE_Mode(String bStr)
{
    PVTable t=m_table;
    t.setValueAt(new Boolean(bStr), 1, 1);     
}
//------------------------------------------------------------------

//--- Properties

  /**
   * OVERLOADED Dialog.setVisible
   * displays message dialog
   * @param showDlg if true, the dialog is shown
   */
  public void setVisible(boolean showDlg)
  {
    // When showing, pack() sizes the dialog first so the centring below uses its final width and
    // height.
    if (true == showDlg)
    {
      // use dialog height
      pack ();
		
      // Any exception while positioning is swallowed, so the dialog is still shown at its current
      // location.
      try
      {
	
    	  if ( null!= m_frame) {
	        Rectangle bounds = m_frame.getBounds ();
	        
	        // center me 
	        Rectangle abounds = getBounds ();
	        // Centres over the owner, e.g. an owner at x 100 and width 800 with a dialog width of
	        // 300 gives x = 100 + (800 - 300) / 2 = 350.
	        setLocation (bounds.x + (bounds.width - abounds.width)/2,
	                     bounds.y + (bounds.height - abounds.height)/2);
		  }
	}
       catch (Exception e)
      {
      }
    }
    
    // Runs for both showing and hiding; exitDlg hides the dialog through this method.
    super.setVisible (showDlg);
  } 
  
  /**
  *
  * @return true if the dialog was closed with OK
  */
  //--- OK flag
  public boolean getOK ( ) { return m_OK; }

  //--- Event handler

  /**
   * OVERLOADED ActionListener.actionPerformed
   * is called for table events and the ok and cancel button
   * @param event describes action
   */
  public void actionPerformed(ActionEvent event)
  {
    // action depends on object of event
    String actioncmd = event.getActionCommand();
    PVTableActionEvent e =null;

   // Table events with this ID carry a row and column; a click in column 1 opens that cell's
   // editor unless an editor is already open.
   if (event.getID()==-16777207)
    {
     e = (PVTableActionEvent) event;
    pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();
    
    if (e.col == 1)
    {
      // only start editing when no editing component is active
      if (tbl.getEditingComponent() == null )
      {
        tbl.startCellEdit (e.row, e.col);
      }
    }
   
    }

    // For table events with this ID, when the editor is a Choice in column 1 its selected item is
    // written into the cell, so list rows hold the String the getters test for.
    if ((event.getID()==-16777208))
    { 
    	 e = (PVTableActionEvent) event;
    	
    	 if (e.getEditingComponent() instanceof Choice && e.col == 1)
		  {
    		 Choice choice = (Choice) e.getEditingComponent();
    		 String value = choice.getSelectedItem();
    		 
    		pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();
		    tbl.setValueAt(value,e.row,1);
		  }
     }
    
    

  // check for OK and Cancel
    if (actioncmd != null && actioncmd.equals ("OK"))
    {
    	// m_OK is set first, then any active cell edit is ended so saveData reads the table after
    	// the edit has finished.
    	m_OK= true;
    	PVTable t=m_table;
    	t.endCellEdit(true);
    	saveData();
    	exitDlg();
    }

    if (actioncmd != null && actioncmd.equals ("CANCEL"))
    {
    	// Cancel stores nothing; edits made in the table are dropped when the dialog is hidden.
    	m_OK= false;
    	exitDlg();
    }
   
  } 
  
  /**
   * closes the dialog
   */
  public void exitDlg()
  {
    // Only hides the dialog; it and its translator stay alive until dispose() is called, as the
    // window adapter does.
    setVisible (false);
  }

	/*----------------------------------------------------------------------------
    disposing the dialog
----------------------------------------------------------------------------*/
	public void dispose()
    {
		// Releases the translator hosted on this dialog before the AWT resources are freed.
		m_translator.dispose();
		super.dispose();
    }

  //--- Window adapter
  static class ServiceToolSetupDialogAdapter extends WindowAdapter
  {
  	/**
  	 * Both fields refer to the same dialog when created by the constructor, which passes this for
  	 * each.
  	 */
  	private ServiceToolSetupDialog m_owner;
  	private ServiceToolSetupDialog m_dlg;
	public ServiceToolSetupDialogAdapter(ServiceToolSetupDialog item, ServiceToolSetupDialog d)
   	{
		super();
		this.m_owner = item;
	  	m_dlg=null;
	  	m_dlg=d;
   	}
	
	/*----------------------------------------------------------------------------
    	closing the window acts like CANCEL
	----------------------------------------------------------------------------*/
	
   	public void windowClosing(WindowEvent event)
   	{
   		// Writes m_OK directly, which the nested class may do; unlike Cancel it also disposes the
   		// dialog after hiding it.
   		m_owner.m_OK=false;
		m_dlg.exitDlg();
		m_owner.dispose();
		
   	}	  
  } 
  /**
   * Standalone start in mode 0, non-modal, with a new Frame as the owner.
   */
  public static void main(String[] args) {
   
	    int m_width=500;
	   int m_heigth=500;
	   Dialog dialog= new ServiceToolSetupDialog(new Frame(),  LanguageManager.instance().simpleTranslateJAVA("ServiceToolSetup"), false,0);	   
	   dialog.getGraphics();
	   dialog.getToolkit().getScreenSize();
	  
	   // Sets a 500 by 500 size and position, then moves the dialog to 400, 400; setVisible still
	   // packs it and recentres it over the owner, replacing both.
	   dialog.setBounds(m_width,m_heigth,m_width,m_heigth);
	   
	   dialog.setLocation(400,400);  
	   
	   dialog.setResizable(true);
	   dialog.setVisible(true);
}

	  
  }
