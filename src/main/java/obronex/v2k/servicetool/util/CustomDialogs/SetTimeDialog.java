/*
 * Shows the controller clock of the current device in an AWT dialog for editing: date, time, GMT
 * offset, daylight saving region and, for the manual region, the start and end of summer time. The
 * constructor reads the controller time into m_time through the RAC. build then lays out the
 * widgets from that data, and the translator localizes the finished widgets. On OK, the zone, time
 * stamp and date are written to the current device's time object, every choice is packed into a
 * DnTimeClk for getTime, and m_OK is set; Cancel and closing the window clear m_OK. focusGained
 * records which edit field is active, so actionPerformed can forward spin steps to it.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;
import obronex.v2k.servicetool.widgets.GUIElements.DnDate;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * Acts as its own ActionListener for the three buttons and the spin control, and as FocusListener
 * for every date and time field, so all input is handled in actionPerformed and focusGained.
 */
public class SetTimeDialog extends Dialog implements ActionListener, FocusListener {

    /**
     * Owner frame used for centring; setVisible and updateSummerFields skip centring while it is
     * null.
     */
    private Frame m_frame = null;
    private Label m_headerLabel = null;
    private Label m_TimeZoneLabel = null;
    private Label m_SummerLabel = null;
    private Label m_EndSummerLabel = null;
    private DnChoice m_DnSummerChoice = null;
    private Panel m_EndPanel = null;
    private Panel m_dummy = null ;
    /**
     * Holds the end-of-summer-time rows; like StartSumPanel it is visible only while the daylight
     * saving choice reads MAN.
     */
    private Panel EndSumPanel = null ;
    private Panel m_StartPanel = null ;
    private Panel StartSumPanel = null ;
    /**
     * GMT offset choice; its selected index is also the index into TimeZoneEnum.
     */
    private DnChoice m_DnChoice = null;
    private DnDate m_StartSumDateField = null ;
    private DnDate m_EndSumDateField = null ;
    private PVSpin m_StartSpin = null;
    private Label m_StartSummerLabel = null;
    private Label m_ZoneLabel ;
    private Label m_guideLabel = null;
    private Label m_fromLabel = null;
    private Label m_toLabel = null;
    private DnDate m_fromDateField = null;
    private DnDate m_toDateField = null;
    private DnTime m_StartSumTimeField = null;
    private DnTime m_EndSumTimeField = null;
    private DnTime m_fromTimeField = null;
    private DnTime m_toTimeField = null;
    /**
     * Shared up/down spin in the header; its events reach actionPerformed and are forwarded to
     * whichever field focusGained marked as focused.
     */
    private PVSpin m_Spin = null;
    private Panel m_fromPanel = null;
    private Panel m_toPanel = null;
    private DnButton m_okButton = null;
    private DnButton m_cancelButton = null;
    private DnButton m_PCButton = null;
    private Translator m_translator = new Translator();
    /**
     * Result slot for getValues, cleared there before the dialog opens.
     */
    private Vector m_result = null;
    /**
     * Read by getYearly, which treats a null box as not selected.
     */
    private DnCheckBox m_CheckBox = null;
    private Color m_backgroundColor = new Color(127, 225, 242);
    /**
     * m_panelColor is the idle background of the field panels, and the next colour is the
     * highlight that focusGained applies to the panel it selects.
     */
    private Color m_panelColor = new Color(127, 225, 242);
    private Color m_panelColorSelected = new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144, 190, 199);
    /**
     * focusGained sets the flag of the newly focused field and clears the other seven, so at most
     * one flag is true and the else-if chain in actionPerformed forwards each spin step to one
     * field.
     */
    private boolean m_bfromDateFieldInFocus;
    private boolean m_bfromTimeFieldInFocus;
    private boolean m_StartSumDateFieldInFocus;      
    private boolean m_StartSumTimeFieldInFocus;
    private boolean m_EndSumDateFieldInFocus;
    private boolean m_EndSumTimeFieldInFocus;
    private boolean m_btoDateFieldInFocus;
    private boolean m_btoTimeFieldInFocus;
    /**
     * Set by setStart when it had to move a 1970 start value to another year.
     */
    private boolean m_bModified = false;
    /**
     * True only after OK; Cancel and closing the window set it false, so callers check getOK
     * before using getTime.
     */
    private boolean m_OK = false;
    /**
     * Built on OK from all selections and set to null on Cancel.
     */
    private DnTimeClk m_DnTimeClk;
    /**
     * Twenty-five offsets, -12 to 12, in the same order as the items added to m_DnChoice, so list
     * index 0 maps to -12, index 12 to 0 and index 24 to 12.
     */
    private int[] TimeZoneEnum = {-12,-11,-10,-9,-8,-7,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10,11,12};
    /**
     * Filled by the constructor from the controller before build, which seeds the zone, region and
     * summer time widgets from it.
     */
    private DnControllerTime m_time = new DnControllerTime();

    
 /**
  * The title is translated before Dialog receives it. Order matters: m_frame and the translator
  * host are set first, then m_time is read, then build creates the widgets from it, and translate
  * runs last so it sees every widget.
  */
 public SetTimeDialog(Frame owner, String title, boolean modal){
	    super(owner, LanguageManager.instance().simpleTranslate(title), modal); //@multilizable

	    // No field starts as focused, so a spin event before any focus change is ignored.
	    m_bfromDateFieldInFocus = false;
	    m_bfromTimeFieldInFocus = false;
	    m_btoDateFieldInFocus = false;
	    m_btoTimeFieldInFocus = false;

	    // Register window listener to handle the WINDOW_CLOSE event
	    WindowListener 	l = new SetTimeDialogAdapter(this, this);
	    // On window close the adapter clears m_OK and hides the dialog through exitDlg, the same
	    // exit path that Cancel takes.
	    addWindowListener(l);

	    m_frame = owner;

	    // Add translator to dialog to dynamically translate all elements afterwards
	    m_translator.setHost(this);

		// Set dialog colors and font
		setBackground(m_backgroundColor);
		// Foreground and font are taken from the owner, so the owner must not be null.
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		// Read the current time settings
		DnRac rac = DnComManager.instance().getRac();
		// Reads the controller time of the currently selected device into m_time; build must come
		// after this because it reads zone, region and summer dates from m_time.
		rac.racGetTime(DnDid.getCurrentDid(), m_time);
		
	    build();
	  
	    // Runs after build so the translator reaches the labels and buttons that build created.
	    m_translator.translate();
	}
 
 /**
  * Called when the daylight saving choice gets a new selection. For MAN it shows both summer rows
  * and sizes the dialog to 200 by 280; otherwise it hides them and uses 200 by 200. It then
  * re-centres on the owner: an owner at x 100 with width 800 and a dialog width of 200 give x =
  * 100 + (800 - 200) / 2 = 400.
  */
 private void updateSummerFields() {

    	// Show/Hide Start/End Date & Time manual field selections
    	if (m_DnSummerChoice.getSelectedItem().compareTo("MAN") == 0)	{
    		StartSumPanel.setVisible(true);
    		EndSumPanel.setVisible(true);
            // resize is the older AWT name for setSize.
            resize(200,280);
    	} else{
    		StartSumPanel.setVisible(false);
    		EndSumPanel.setVisible(false);
           resize(200,200);
    	}

    	// Re-center dialog after change, but we need a parent or will crash
        try {
        	if (null != m_frame) {
	            Rectangle bounds = m_frame.getBounds();
	            Rectangle abounds = getBounds();
	            setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
        	}
        } catch (Exception e) {
        }
    	
		// Ensure re-layout and repaint
		validate();
		// validate lays out the newly shown or hidden panels before repaint draws them.
		repaint();
    }
 
 /**
  * Lays out seven rows in the dialog's GridBagLayout, one nested panel per row: gridy 0 holds the
  * header with the guide label and spin, 1 the date and time, 2 the time zone, 3 the daylight
  * saving choice, 4 and 5 the manual summer start and end, and 6 the buttons. The shared
  * constraints object keeps its anchor and insets from row to row until they are changed, so rows
  * 1 to 5 stay WEST-anchored with a 10 pixel left inset. Widget values come from m_time and the
  * device time stamp, so m_time must be filled first.
  */
 public void build() {
	    GridBagLayout layout = new GridBagLayout();
	    GridBagConstraints constraints = new GridBagConstraints();
	    Font labelFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),  Font.PLAIN, 12 );
	    Font boldFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),  Font.BOLD, 12 );
	    setLayout(layout);
	    // Provisional size only; setVisible packs the dialog to fit its contents before it is
	    // shown.
	    setSize(300,300);
	    // Date and Time Header
	    Panel headerPanel = new Panel();
	    GridBagConstraints headerconstraints = new GridBagConstraints();
	    GridBagLayout headerlayout = new GridBagLayout();
	    headerPanel.setLayout(headerlayout);
        
        // Add some guide labels
	    m_guideLabel = new Label(LanguageManager.instance().simpleTranslate("Date") + "              " + LanguageManager.instance().simpleTranslate("Time")); //@multilizable
	    headerconstraints.gridx = 0;
	    headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets(0, 10, 0, 0);  
	    headerconstraints.gridy = 0;
	    headerlayout.setConstraints(m_guideLabel, headerconstraints);
	    headerPanel.add(m_guideLabel);
	    
	    // Add the spin button
	    m_Spin = new PVSpin(9);
	    m_Spin.setButtonColor(m_buttonColor);                 
	    headerconstraints.gridx = 2;
	    headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets(0, 30, 0, 0); 
	    headerconstraints.gridy = 0;
	    headerlayout.setConstraints(m_Spin, headerconstraints);
	    headerPanel.add(m_Spin);
	    // The dialog is the listener
	    m_Spin.addActionListener(this);
	   
	    // Add panel stuff into the layout
	    constraints.gridy = 0;
	    constraints.insets = new Insets(5, 0, 5, 0);
	    layout.setConstraints(headerPanel, constraints);
	    add(headerPanel);
	    
	    // Date and Time Panel
	    Panel datePanel = new Panel();
	    GridBagConstraints dateconstraints = new GridBagConstraints();
	    GridBagLayout datelayout = new GridBagLayout();
	    datePanel.setLayout(datelayout);

	    m_fromPanel = new Panel();
	    GridBagConstraints fromconstraints = new GridBagConstraints();
	    GridBagLayout fromlayout = new GridBagLayout();
	    m_fromPanel.setLayout(fromlayout);
        m_fromPanel.setBackground(m_panelColor);
	    
	    // Add the from date field to the panel
	    fromconstraints.gridx = 0;
	    fromconstraints.gridy = 0;
	    fromconstraints.insets = new Insets(0, 0, 0, 0); 
	    fromconstraints.anchor = GridBagConstraints.WEST;
        // do localization on date
        // Read timestamp for the currently selected device
         DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
        // Instantiate date field with the timestamp
        m_fromDateField = new DnDate();
        m_fromDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
        m_fromDateField.setDate(TimeFormatter.instance().LocalDate(timeStamp.getControllerTimeStampSec()));
        m_fromDateField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_fromDateField.setSelectionPaint(1);
	    fromconstraints.gridx = 1;
	    fromconstraints.gridy = 0;
	    fromconstraints.insets = new Insets(0, 0, 0, 0); 
	    fromlayout.setConstraints(m_fromDateField, fromconstraints);
	    m_fromPanel.add(m_fromDateField);

	    // Add the from time field to the panel
	    m_fromTimeField = new DnTime(60, 20);
        m_fromTimeField.setAMPM("ampm");
        m_fromTimeField.setShowSeconds(false);
        m_fromTimeField.setTime(TimeFormatter.instance().LocalDate(m_time.getSec()));
        m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_fromTimeField.setLeadingZero(true);
        m_fromTimeField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_fromTimeField.setSelectionPaint(1);
	    // gridx 4 leaves columns 2 and 3 empty; empty GridBag columns take no width, so the time
	    // field sits directly after the date field.
	    fromconstraints.gridx = 4;
	    fromconstraints.gridy = 0;
	    fromconstraints.insets = new Insets(0, 0, 0, 0); 
	    fromlayout.setConstraints(m_fromTimeField, fromconstraints);
	    m_fromPanel.add(m_fromTimeField);

	    // Add from panel stuff into the layout
	    dateconstraints.gridx = 1;
	    dateconstraints.gridy = 1;
	    dateconstraints.anchor = GridBagConstraints.WEST;
	    datelayout.setConstraints(m_fromPanel, dateconstraints);
	    datePanel.add(m_fromPanel);
	    
	    // Add panel stuff into the layout
	    constraints.gridy = 1;
	    constraints.insets = new Insets(0, 10, 0, 0);
	    constraints.anchor = GridBagConstraints.WEST;
	    layout.setConstraints(datePanel, constraints);
	    add(datePanel);
	 
	    Panel ZonePanel = new Panel();
	    GridBagConstraints Zoneconstraints = new GridBagConstraints();
	    GridBagLayout Zonelayout = new GridBagLayout();
	    ZonePanel.setLayout(Zonelayout);

	    m_TimeZoneLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("TimeZone GMT"));

	    Zoneconstraints.gridx = 1;
	    Zoneconstraints.gridy = 0;
	    Zoneconstraints.insets = new Insets(0, 0, 0, 0); 
	    Zoneconstraints.anchor = GridBagConstraints.WEST;
	    Zonelayout.setConstraints(m_TimeZoneLabel, Zoneconstraints);
	    ZonePanel.add(m_TimeZoneLabel);
	    
	    // The items are offsets and must keep this exact text and order, since the selected index
	    // picks the zone from TimeZoneEnum.
	    m_DnChoice = new DnChoice(72, 20);   // do not (!) translate following lines
	    // Index order runs from -12:00 at 0 to 12:00 at 24, matching TimeZoneEnum entry for entry.
	    m_DnChoice.add("-12:00");
	    m_DnChoice.add("-11:00");
	    m_DnChoice.add("-10:00");
	    m_DnChoice.add("-9:00");
	    m_DnChoice.add("-8:00");
	    m_DnChoice.add("-7:00");
	    m_DnChoice.add("-6:00");
	    m_DnChoice.add("-5:00");
	    m_DnChoice.add("-4:00");
	    m_DnChoice.add("-3:00");
	    m_DnChoice.add("-2:00");
	    m_DnChoice.add("-1:00");
	    m_DnChoice.add("0:00");
	    m_DnChoice.add("1:00");
	    m_DnChoice.add("2:00");
	    m_DnChoice.add("3:00");
	    m_DnChoice.add("4:00");
	    m_DnChoice.add("5:00");
	    m_DnChoice.add("6:00");
	    m_DnChoice.add("7:00");
	    m_DnChoice.add("8:00");
	    m_DnChoice.add("9:00");
	    m_DnChoice.add("10:00");
	    m_DnChoice.add("11:00");
	    m_DnChoice.add("12:00");
	    
	    // Map the controller time zone (negative offsets stored as unsigned byte) to the list index
	    int index = 12;
	    
	    // Offsets 0 to 12 map to index offset + 12, and negative offsets arrive as 256 + offset.
	    // For example, 244 (256 - 12) gives index 0, and 250 (256 - 6) gives index 6, which is the
	    // item -6:00 and TimeZoneEnum[6] = -6.
	    switch (m_time.getTimeZone())
	    {
		case 0:
			index = 12;
			break;
		case 1:
			index = 13;
			break;
		case 2:
			index = 14;
			break;
		case 3:
			index = 15;
			break;
		case 4:
			index = 16;
			break;
		case 5:
			index = 17;
			break;
		case 6:
			index = 18;
			break;
		case 7:
			index = 19;
			break;
		case 8:
			index = 20;
			break;
		case 9:
			index = 21;
			break;
		case 10:
			index = 22;
			break;
		case 11:
			index = 23;
			break;
		case 12:
			index = 24;
			break;
		case 244:
			index = 0;
			break;
		case 245:
			index = 1;
			break;
		case 246:
			index = 2;
			break;
		case 247:
			index = 3;
			break;
		case 248:
			index = 4;
			break;
		case 249:
			index = 5;
			break;
		case 250:
			index = 6;
			break;
		case 251:
			index = 7;
			break;
		case 252:
			index = 8;
			break;
		case 253:
			index = 9;
			break;
		case 254:
			index = 10;
			break;
		case 255:
			index = 11;
			break;
		  default:
			break;
	    }
	    m_DnChoice.select(index);      // Use synchronized index
	    
	    // The zone choice is read only when OK is pressed; nothing here updates other fields when
	    // it changes.
	    m_DnChoice.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				
				if ( ItemEvent.SELECTED == e.getStateChange() ){
				} 
			} 
		}		);
	    
	    Zoneconstraints.gridx = 2;
	    Zoneconstraints.gridy = 0;
	    Zoneconstraints.insets = new Insets(0, 0, 0, 0); 
	    Zoneconstraints.anchor = GridBagConstraints.EAST;
	    Zonelayout.setConstraints(m_DnChoice, Zoneconstraints);
	    ZonePanel.add(m_DnChoice);	    
	    
	    constraints.gridy = 2;
	    constraints.insets = new Insets(0, 10, 0, 0);
	    layout.setConstraints(ZonePanel, constraints);
	    add(ZonePanel);
	    
	    Panel SummerPanel = new Panel();
	    GridBagConstraints Summerconstraints = new GridBagConstraints();
	    GridBagLayout Summerlayout = new GridBagLayout();
	    SummerPanel.setLayout(Summerlayout);
	    
	    m_SummerLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Daylight Saving"));
	    Summerconstraints.gridx = 1;
	    Summerconstraints.gridy = 0;
	    Summerconstraints.insets = new Insets(0, 0, 0, 0); 
	    Summerconstraints.anchor = GridBagConstraints.WEST;
	    Summerlayout.setConstraints(m_SummerLabel, Summerconstraints);
	    SummerPanel.add(m_SummerLabel);
	    
	    // Items None, EU, US and MAN get indexes 0 to 3, and actionPerformed treats index 3 as
	    // manual, so their order must stay as it is.
	    m_DnSummerChoice = new DnChoice(72, 20);   // do not (!) translate following lines
	    m_DnSummerChoice.add("None");
	    m_DnSummerChoice.add("EU");
	    m_DnSummerChoice.add("US");
	    m_DnSummerChoice.add("MAN");
	    // The region value from the controller is used directly as the item index, so it is
	    // expected to lie between 0 and 3.
	    m_DnSummerChoice.select(m_time.getRegion());      // Use synchronized index
	    
	    // Only a new selection reshapes the dialog; deselect events are ignored.
	    m_DnSummerChoice.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				
				if ( ItemEvent.SELECTED == e.getStateChange() ){
		    		updateSummerFields();

				} 
			} 
		}		);
	    
	    Summerconstraints.gridx = 2;
	    Summerconstraints.gridy = 0;
	    Summerconstraints.insets = new Insets(0, 0, 0, 0); 
	    Summerconstraints.anchor = GridBagConstraints.EAST;
	    Summerlayout.setConstraints(m_DnSummerChoice, Summerconstraints);
	    SummerPanel.add(m_DnSummerChoice);

	    StartSumPanel = new Panel();
	    GridBagConstraints StartSumconstraints = new GridBagConstraints();
	    GridBagLayout StartSumlayout = new GridBagLayout();
	    StartSumPanel.setLayout(StartSumlayout);
	    
        // Initialize summer time fields
	    /* Display startdate and enddate in yearly date and time */
	    Date sumstartdate = new Date(TimeFormatter.instance().createDateTime(
	    		m_time.getStartYear(), m_time.getStartMonth(), m_time.getStartDay(), m_time.getStartHour(), 0));
	    // Both dates are built with minute 0, so summer start and end carry only year, month, day
	    // and hour, matching the hour-only values read back on OK.
	    Date sumenddate = new Date(TimeFormatter.instance().createDateTime(
	    		m_time.getEndYear(), m_time.getEndMonth(), m_time.getEndDay(), m_time.getEndHour(), 0));
	    
	    // Start date
	    m_StartPanel = new Panel();
	    GridBagConstraints Startconstraints = new GridBagConstraints();
	    GridBagLayout Startlayout = new GridBagLayout();
	    m_StartPanel.setLayout(Startlayout);
        m_StartPanel.setBackground(m_panelColor);
	    
	    // Add the start date field to the panel
	    Startconstraints.gridx = 0;
	    Startconstraints.gridy = 0;
	    Startconstraints.insets = new Insets(0, 0, 0, 0); 
	    Startconstraints.anchor = GridBagConstraints.WEST;
         // do localization on date
        m_StartSumDateField = new DnDate();
        m_StartSumDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
        m_StartSumDateField.setDate(sumstartdate);
        m_StartSumDateField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_StartSumDateField.setSelectionPaint(1);
	    StartSumconstraints.gridx = 1;
	    StartSumconstraints.gridy = 0;
	    StartSumconstraints.gridwidth = 3;
	    StartSumconstraints.insets = new Insets(0, 0, 0, 0); 
	    StartSumlayout.setConstraints(m_StartSumDateField, fromconstraints);
	    m_StartPanel.add(m_StartSumDateField);
	 
	    // Add panel stuff into the layout
	    constraints.gridy = 3;
	    constraints.insets = new Insets(0, 10, 0, 0);
	    layout.setConstraints(SummerPanel, constraints);
	    add(SummerPanel); 

	    // The trailing spaces in these literal labels pad the label column so the fields line up
	    // to its right.
	    m_StartSummerLabel = new Label("Start Date" +"          ");
	    Startconstraints.gridx = 0;
	    Startconstraints.gridy = 0;
	    StartSumconstraints.anchor = GridBagConstraints.WEST;
	    StartSumlayout.setConstraints(m_StartSummerLabel, Startconstraints);
	    StartSumPanel.add(m_StartSummerLabel);
 
	    // Add start panel stuff into the layout
	    Startconstraints.gridx = 3;
	    Startconstraints.gridy = 0;                  
	    StartSumconstraints.anchor = GridBagConstraints.EAST;
	    StartSumlayout.setConstraints(m_StartPanel, Startconstraints);
	    StartSumPanel.add(m_StartPanel);

	    Label StartHourSummerLabel = new Label("Start Hour         ");
	    Startconstraints.gridx = 0;
	    Startconstraints.gridy = 1;
	    StartSumconstraints.anchor = GridBagConstraints.WEST;	     
	    StartSumlayout.setConstraints(StartHourSummerLabel, Startconstraints);
	    StartSumPanel.add(StartHourSummerLabel); 
	
	    // Add the start time field to the panel
	    m_StartSumTimeField = new DnTime(60, 20);
        m_StartSumTimeField.setAMPM("ampm");
        m_StartSumTimeField.setShowSeconds(false);
        // The start hour field shows the same Date as the start date field, but on OK only its
        // hour is read.
        m_StartSumTimeField.setTime(sumstartdate);
        m_StartSumTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_StartSumTimeField.setLeadingZero(true);
        m_StartSumTimeField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_StartSumTimeField.setSelectionPaint(1);
        Startconstraints.gridx = 3;
	    Startconstraints.gridy = 1;
	    StartSumconstraints.anchor = GridBagConstraints.EAST;
	    StartSumlayout.setConstraints(m_StartSumTimeField, Startconstraints);
	    StartSumPanel.add(m_StartSumTimeField);

	    // Row 4 holds the manual start rows; gridheight 1 is the GridBag default.
	    constraints.gridy = 4;
	    constraints.gridheight = 1;   
	    layout.setConstraints(StartSumPanel, constraints);            
	    add(StartSumPanel);
    
	    EndSumPanel = new Panel();
	    GridBagConstraints EndSumconstraints = new GridBagConstraints();
	    GridBagLayout EndSumlayout = new GridBagLayout();
	    EndSumPanel.setLayout(EndSumlayout);
 
	   m_EndPanel = new Panel();
	    GridBagConstraints Endconstraints = new GridBagConstraints();
	    GridBagLayout Endlayout = new GridBagLayout();
	    m_EndPanel.setLayout(Endlayout);
       m_EndPanel.setBackground(m_panelColor);
	    
	    // Add the end date field to the panel
	    Endconstraints.gridx = 0;
	    Endconstraints.gridy = 0;
	    Endconstraints.insets = new Insets(0, 0, 0, 0); 
	    Endconstraints.anchor = GridBagConstraints.WEST;
        // do localization on date
        m_EndSumDateField = new DnDate();
        m_EndSumDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
        m_EndSumDateField.setDate(sumenddate);
        m_EndSumDateField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_EndSumDateField.setSelectionPaint(1);
	    EndSumconstraints.gridx = 1;
	    EndSumconstraints.gridy = 0;
	    EndSumconstraints.gridwidth = 3;
	    EndSumconstraints.insets = new Insets(0, 0, 0, 0); 
	    EndSumlayout.setConstraints(m_fromDateField, fromconstraints);
	    m_EndPanel.add(m_EndSumDateField);
	 
	    // Add panel stuff
	    
	    m_EndSummerLabel = new Label("End Date" +"           ");
	    Endconstraints.gridx = 0;
	    Endconstraints.gridy = 0;
	    EndSumconstraints.anchor = GridBagConstraints.WEST;
	    EndSumlayout.setConstraints(m_EndSummerLabel, Endconstraints);
	    EndSumPanel.add(m_EndSummerLabel);
 
	    // Add end panel stuff into the layout
	    Endconstraints.gridx = 3;
	    Endconstraints.gridy = 0;                   
	    EndSumconstraints.anchor = GridBagConstraints.EAST;
	    EndSumlayout.setConstraints(m_EndPanel, Endconstraints);
	    EndSumPanel.add(m_EndPanel);

	    // Add end hour field
	    Label EndHourSummerLabel = new Label("End Hour" +"         ");
	    Endconstraints.gridx = 0;
	    Endconstraints.gridy = 1;
	    EndSumconstraints.anchor = GridBagConstraints.WEST;	     
	    EndSumlayout.setConstraints(EndHourSummerLabel, Endconstraints);
	    EndSumPanel.add(EndHourSummerLabel); 
	
	    // Add the end time field to the panel
	    m_EndSumTimeField = new DnTime(60, 20);
        m_EndSumTimeField.setAMPM("ampm");
        m_EndSumTimeField.setShowSeconds(false);
        m_EndSumTimeField.setTime(sumenddate);
        m_EndSumTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_EndSumTimeField.setLeadingZero(true);
        m_EndSumTimeField.addFocusListener(this);
        // Real friendly and user centered highlighting
        m_EndSumTimeField.setSelectionPaint(1);
        Endconstraints.gridx = 3;
	    Endconstraints.gridy = 1;
	    EndSumconstraints.anchor = GridBagConstraints.EAST;
	    EndSumlayout.setConstraints(m_EndSumTimeField, Endconstraints);
	    EndSumPanel.add(m_EndSumTimeField);

	    // Row 5 holds the manual end rows, directly below the start rows.
	    constraints.gridy = 5;
	    constraints.gridheight = 1;   
	    layout.setConstraints(EndSumPanel, constraints);            
	    add(EndSumPanel);                                        
	    
	    Panel buttonPanel = new Panel();
	    GridBagConstraints buttonconstraints = new GridBagConstraints();
	    GridBagLayout buttonlayout = new GridBagLayout();
	    buttonPanel.setLayout(buttonlayout);

	    // OK Button
	    m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),50,20);
	    m_okButton.setActionCommand("OK");
	    m_okButton.addActionListener(this);
	    m_okButton.setBackground(m_buttonColor);
	    buttonconstraints.gridx = 1;
	    buttonconstraints.gridy = 1;
	    buttonconstraints.insets = new Insets(0, 0, 0, 8); 
	    buttonconstraints.anchor = GridBagConstraints.CENTER;
	    buttonlayout.setConstraints(m_okButton, buttonconstraints);
	    buttonPanel.add(m_okButton);
	    // Cancel Button
	    m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
	    m_cancelButton.setActionCommand("CANCEL");
	    m_cancelButton.addActionListener(this);
	    m_cancelButton.setBackground(m_buttonColor);
	    buttonconstraints.gridx = 2;
	    buttonconstraints.gridy = 1;
	    buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
	    buttonPanel.add(m_cancelButton);
	    
	    // PC Button
	    m_PCButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("PC"),40,20);
	    // PC copies the computer clock into the date and time fields and keeps the dialog open.
	    m_PCButton.setActionCommand("PC_TIME");
	    m_PCButton.addActionListener(this);
	    m_PCButton.setBackground(m_buttonColor);
	    buttonconstraints.gridx = 3;
	    buttonconstraints.gridy = 1;
	    buttonlayout.setConstraints(m_PCButton, buttonconstraints);
	    buttonPanel.add(m_PCButton);
	   

	    // Add panel stuff
	    constraints.gridy = 6;
	    constraints.gridheight = 1;   
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.insets = new Insets(10, 10, 10, 10);        
	    layout.setConstraints(buttonPanel, constraints);
	    add(buttonPanel);
	    
	    // Show the manual summer time fields only for manual setup
	     if (m_DnSummerChoice.getSelectedItem().compareTo("MAN") == 0)	{
	    		StartSumPanel.setVisible(true);
	    		EndSumPanel.setVisible(true);
	    	} else{
	    		StartSumPanel.setVisible(false);
	    		EndSumPanel.setVisible(false);
	    	}
	}

 /**
  * Showing first packs the dialog to its preferred size and then centres it over m_frame; hiding
  * goes straight to the superclass. For a modal dialog, super.setVisible(true) blocks until the
  * dialog is hidden, which getValues relies on. Example: an owner at y 50 with height 600 and a
  * packed height of 300 give y = 50 + (600 - 300) / 2 = 200.
  */
 public void setVisible(boolean showDlg) {

		if (true == showDlg) {
			// Adjust the dialog size to just fit its contents
			pack();

			// Center the dialog on the frame
			try {
				// Centering requires the parent frame (set in the constructor).
				// However if we are called by the superclass's construction process,
				// then the parent has not been set yet. In this case, there
				// is nothing to do (m_frame is empty), but we would crash because
				// getBounds() is void on a disposed = not yet fully instantiated frame.
				if (null != m_frame) {
					// Centring uses the owner's current bounds, so the dialog follows the frame if
					// it has moved since the last opening.
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = getBounds();
					setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y
							+ (bounds.height - abounds.height) / 2);
				}
			} catch (Exception e) {
			}
		}

		// Recursively call AWT's setVisible()
		super.setVisible(showDlg);
	}

	/**
	 * start is in seconds, and -1 means no start: the date becomes today and the time 08:00, taken
	 * from a 1 January 1970 value.
	 */
	public void setStart(long start) {
		if (start == -1) {
			m_fromDateField.setDate(new Date());
			m_fromTimeField.setTime(new Date(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0)));
		} else {
			// getYearFromDateTime is given start * 1000. A value whose year is 1970, such as
			// 864000 (ten days after the epoch), is shifted by addLocalYearS, and m_bModified
			// records the change.
			if (TimeFormatter.instance().getYearFromDateTime(start * 1000) == 1970) {
				m_bModified = true;
				// Move the start date out of 1970
				start = TimeFormatter.instance().addLocalYearS(start);
			}
			// Both fields get the same Date; the date field shows its day and the time field its
			// hours and minutes.
			m_fromDateField.setDate(TimeFormatter.instance().LocalDate(start));
			m_fromTimeField.setTime(TimeFormatter.instance().LocalDate(start));
		}
	}

  /**
   * Returns the clock built on the last OK, or null after Cancel; check getOK first.
   */
  public DnTimeClk getTime() {
	    return m_DnTimeClk;
	}

	/**
	 * Returns true only when m_CheckBox exists and is selected.
	 */
	public boolean getYearly() {
		// The dialog sets one date and time and shows no yearly box, so it answers false.
		return m_CheckBox != null && m_CheckBox.getSelected();
	}

	public boolean getOK() {
	    return m_OK;
	}
	
	/**
	 * Open this dialog and return the result.
	 * @param day unused
	 * @param currentStart unused
	 * @param currentEnd unused
	 * @return The result vector, null unless set while the dialog is open
	 */
	    public Vector getValues(String day, String currentStart, String currentEnd) {
		 
	    // Cleared before showing so a result from an earlier opening is not returned; whatever
	    // m_result holds once the dialog hides is what the caller gets.
	    m_result = null;
	     // Show the dialog (won't return until the dialog is closed)
	    setVisible(true);
	    return m_result;
	}
	 
	 /**
	  * Each command is tested on its own rather than through else-if, and the modifier check then
	  * runs for every event, buttons included; only modifiers of exactly 64 or 128 are forwarded
	  * to a field.
	  */
	 public void actionPerformed(ActionEvent event) {
		    String actioncmd = event.getActionCommand();

		    // The summer values default to 0 and stay 0 unless the region is MAN.
		    int summerstartyear = 0, summerstartmonth = 0, summerstartday = 0, summerstarthour = 0;
		    int summerendyear = 0, summerendmonth = 0, summerendday = 0, summerendhour = 0;

		    // OK button was pressed
		    if (actioncmd != null && actioncmd.equals("OK")) {
		    	
		    	// Get the from date and time
		    	int year, month, day, hours, minutes;
		    	// Year, month and day come from the date field, and hours and minutes from the
		    	// time field; seconds are dropped.
		    	year = TimeFormatter.instance().getYearFromDateTime(m_fromDateField.getDate());
		    	month = TimeFormatter.instance().getMonthFromDateTime(m_fromDateField.getDate());
		    	day = TimeFormatter.instance().getDateFromDateTime(m_fromDateField.getDate());
		    	hours = TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField.getTime());
		    	minutes = TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField.getTime());
		       	// createLocalDateTime joins the parts, and the result divided by 1000 is what both
		       	// the device time stamp and the DnTimeClk receive.
		       	long start = TimeFormatter.instance().createLocalDateTime(year, month, day, hours, minutes);
		    	// Both selections are read as indexes, not item text, so the item order in build
		    	// decides their meaning.
		    	int SummerRegion = m_DnSummerChoice.getSelectedIndex(); 
		    	int zoneIndex = m_DnChoice.getSelectedIndex();
		    	// Copy to the device time stamp
		    	DnBomManager.instance().getCurrentDevice().getCurrentTime().setControllerTimeZone(TimeZoneEnum[zoneIndex]);
		    	DnBomManager.instance().getCurrentDevice().getCurrentTime().setControllerTimeStamp(start/1000L);
		    	DnBomManager.instance().getCurrentDevice().getCurrentTime().set(year, month, day, hours, minutes, 0);
		    	// Manual summer time: read start and end from the fields
		        if (SummerRegion == 3)   {
			    	summerstartyear = TimeFormatter.instance().getYearFromDateTime(m_StartSumDateField.getDate());
			    	summerstartmonth = TimeFormatter.instance().getMonthFromDateTime(m_StartSumDateField.getDate());
			    	summerstartday = TimeFormatter.instance().getDateFromDateTime(m_StartSumDateField.getDate());
			    	summerstarthour = TimeFormatter.instance().getHoursFromDateTime(m_StartSumTimeField.getTime());
			    	
			    	summerendyear = TimeFormatter.instance().getYearFromDateTime(m_EndSumDateField.getDate());
			    	summerendmonth = TimeFormatter.instance().getMonthFromDateTime(m_EndSumDateField.getDate());
			    	summerendday = TimeFormatter.instance().getDateFromDateTime(m_EndSumDateField.getDate());
			    	summerendhour = TimeFormatter.instance().getHoursFromDateTime(m_EndSumTimeField.getTime());
		        }
		        // Create the time clock from the selections
		        m_DnTimeClk = new DnTimeClk(start/1000L, TimeZoneEnum[zoneIndex], SummerRegion, summerstartyear, summerstartmonth, summerstartday, summerstarthour, 
		        		summerendyear, summerendmonth, summerendday, summerendhour);
		        
		        m_OK = true;
		        // exitDlg hides the dialog, which lets a caller blocked in setVisible or getValues
		        // continue.
		        exitDlg();
		    }
		  
		    if (actioncmd != null && actioncmd.equals("PC_TIME")) {
		    	// Time and date each come from a separate reading of the current clock.
		    	m_fromTimeField.setTime(Calendar.getInstance().getTime());
		    	m_fromDateField.setDate(Calendar.getInstance().getTime());
		    }
		    // Cancel button was pressed
		    if (actioncmd != null && actioncmd.equals("CANCEL")) {
		    	// Cancel drops any clock from an earlier OK, so getTime returns null afterwards.
		    	m_DnTimeClk = null ;
		    	m_OK = false;
		    	exitDlg();
		    }
		 
		   	// Handle the Up and Down modifiers
		    int modifiers = event.getModifiers();
		  
		    // Modifiers 64 and 128 are the spin's two directions. Each is passed unchanged to
		    // fireAction on the one field whose focus flag is set, and the event is dropped when
		    // no flag is set.
		    if (modifiers == 64 || modifiers == 128) {
		    	// From Time is the focussed edit field
		    	if (m_bfromTimeFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the time
		    			m_fromTimeField.fireAction(64);
		    		} else {
		    			m_fromTimeField.fireAction(128);
		    		}
		    	} else if (m_btoTimeFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the time
		    			m_toTimeField.fireAction(64);
		    		} else {
		    			m_toTimeField.fireAction(128);
		    		}
		    	} 
		    	// From Date is the focussed edit field
		    	else if (m_bfromDateFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the date
		    			m_fromDateField.fireAction(64);
		    		} else {
		    			m_fromDateField.fireAction(128);
		    		}

		    	} else if (m_btoDateFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the date
		    			m_toDateField.fireAction(64);
		    		} else {
		    			m_toDateField.fireAction(128);
		    		}
		    	}
		    	else if (m_StartSumDateFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the date
		    			m_StartSumDateField.fireAction(64);
		    		} else {
		    			m_StartSumDateField.fireAction(128);
		    		}

		    	} else if (m_EndSumDateFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the date
		      			m_EndSumDateField.fireAction(64);
		    		} else {
		    			m_EndSumDateField.fireAction(128);
		    		}
		    	}
		    	else if (m_EndSumTimeFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the time
		    			m_EndSumTimeField.fireAction(64);
		    		} else {
		    			m_EndSumTimeField.fireAction(128);
		    		}
		    	}
		    	else if (m_StartSumTimeFieldInFocus) {
		    		// Look for Up or Down modifier
		    		if (modifiers == 64) {
		    			// Modify the time
		    			m_StartSumTimeField.fireAction(64);
		    		} else {
		    			m_StartSumTimeField.fireAction(128);
		    		}
		    	}
		    }
		} 

 
 /**
  * Matches the event source against each field, sets the focus flags and then applies the
  * highlight colours. An IllegalMonitorStateException is reported through ErrorHandler at level 3,
  * and any other exception is swallowed, so focus handling never throws back into AWT.
  */
 public void focusGained(FocusEvent e) {
	    try {
	    	if (e.getSource().equals(m_fromDateField)) {
	    		
	    		// All eight flags are written so that exactly one ends up true, and they are
	    		// assigned before any colour or repaint call, so they hold even if a later call
	    		// throws.
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = true;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		// Highlights the from panel and restores the idle colour on the to panel, so only
	    		// one of the two looks selected.
	    		m_fromPanel.setBackground(m_panelColorSelected);
	    		m_fromLabel.setBackground(m_panelColorSelected);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    		m_toPanel.setBackground(m_panelColor);
	    		m_toLabel.setBackground(m_panelColor);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    	} else if ( e.getSource().equals(m_fromTimeField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = true;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		m_fromPanel.setBackground(m_panelColorSelected);
	    		m_fromLabel.setBackground(m_panelColorSelected);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    		m_toPanel.setBackground(m_panelColor);
	    		m_toLabel.setBackground(m_panelColor);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    	} else if (e.getSource().equals(m_toDateField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = true;
	    		m_btoTimeFieldInFocus = false;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}else if (e.getSource().equals(m_toTimeField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = true;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}
	    	// Summer time date and time fields
	    	else if ( e.getSource().equals(m_StartSumDateField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = true;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}
	    	else if (e.getSource().equals(m_EndSumDateField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = true;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}
	    	else if (e.getSource().equals(m_EndSumTimeField)) {
	    		m_StartSumTimeFieldInFocus = false;
	    		m_EndSumTimeFieldInFocus = true;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}
	    	
	    	else if (e.getSource().equals(m_StartSumTimeField)) {
	    		m_StartSumTimeFieldInFocus = true;
	    		m_EndSumTimeFieldInFocus = false;
	    		m_EndSumDateFieldInFocus = false;
	    		m_StartSumDateFieldInFocus = false;
	    		m_bfromDateFieldInFocus = false;
	    		m_bfromTimeFieldInFocus = false;
	    		m_btoDateFieldInFocus = false;
	    		m_btoTimeFieldInFocus = false;
	    		m_toPanel.setBackground(m_panelColorSelected);
	    		m_toLabel.setBackground(m_panelColorSelected);
	    		m_toPanel.repaint();
	    		m_toLabel.repaint();
	    		m_fromPanel.setBackground(m_panelColor);
	    		m_fromLabel.setBackground(m_panelColor);
	    		m_fromPanel.repaint();
	    		m_fromLabel.repaint();
	    	}
	    }
	    catch (IllegalMonitorStateException ie) {
	    	// Level 3 and the message key go to ErrorHandler along with the exception.
	    	ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);   //@multilizable
	    } catch (Exception ex) {
	    }
	}

 /**
  * The focus flags keep their values when focus leaves, so the spin still acts on the last focused
  * field.
  */
 public void focusLost(FocusEvent e) {
	    // A date or time field lost the focus
	    if (e.getSource().equals(m_fromDateField) || e.getSource().equals(m_fromTimeField) || e.getSource().equals(m_toDateField) || e.getSource().equals(m_toTimeField)) {
	    }
	}


 /**
  * Hides rather than disposes, so getTime and getOK stay readable after closing and the dialog can
  * be shown again.
  */
 public void exitDlg() {
	    // Hide the dialog
	    setVisible(false);
	}
 
 /**
  * The translator is released before the window's own resources.
  */
 public void dispose() {
	    m_translator.dispose();
	    super.dispose();
	  }

 /**
  * Static nested adapter for the close box; the constructor passes the same dialog as both owner
  * and dlg.
  */
 static class SetTimeDialogAdapter extends WindowAdapter {
	    private SetTimeDialog m_dlg;
	    private final SetTimeDialog m_owner;

	    public SetTimeDialogAdapter(SetTimeDialog owner, SetTimeDialog dlg) {
	      m_owner = owner;
	      m_dlg = null;
	      m_dlg = dlg;
	    }

	    public void windowClosing(WindowEvent e) {
	    	// The private m_OK is reachable because the adapter is nested in the dialog class; it
	    	// is cleared before hiding so a caller woken by the hide sees false.
	    	m_owner.m_OK = false;
	    	m_dlg.exitDlg();
	    }
	  }
}
