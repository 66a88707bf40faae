/*
 * A modal-capable AWT dialog for entering a holiday period as a start and end date-time plus a
 * yearly flag. Construction builds the whole layout once. Callers seed the fields with setStart,
 * setEnd and setYearly, show the dialog, and afterwards read getOK, getStart, getEnd and
 * getYearly. While the dialog is open, focus events record which of the four date or time fields
 * was last focused. Spinner clicks arrive in actionPerformed and are forwarded to that field, and
 * the focused row is highlighted with a lighter panel colour.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * The dialog is its own listener. Buttons and the spinner report to actionPerformed, and the four
 * date and time fields report focus changes to focusGained and focusLost.
 */
public class HolidayDialog extends Dialog implements ActionListener, FocusListener { 

	/**
	 * The owner frame, kept so that setVisible can centre the dialog over it each time it is
	 * shown.
	 */
	private Frame		m_frame			= null;
	
	private Label 		m_headerLabel			= null;
	private Label 		m_guideLabel			= null;
	
	private Label		m_fromLabel			= null;
	private Label		m_toLabel			= null;
	private DnDate 		m_fromDateField			= null;
	private DnDate 		m_toDateField			= null;
	private DnTime 		m_fromTimeField			= null;
	private DnTime 		m_toTimeField			= null;
	private PVSpin      m_Spin				= null;
	
	private Panel 		m_fromPanel			= null;
	private Panel 		m_toPanel			= null;
	
	private DnButton 	m_okButton			= null;
	private DnButton 	m_cancelButton 		= null;
	
	/**
	 * The translator is hosted on this dialog. The constructor calls translate() only after
	 * build(), so the labels created there, such as "From" and "To ", already exist when it runs.
	 */
	private Translator	m_translator	= new Translator();

	private Vector				m_result = null;			
	private DnCheckBox 			m_CheckBox = null;
	/**
	 * The unselected panel colour equals the dialog background, so an unfocused row blends in,
	 * while a focused row switches to the lighter selected colour.
	 */
	private Color				m_backgroundColor		= new Color( 127, 225, 242 );
	private Color				m_panelColor		= new Color( 127, 225, 242 );
	private Color				m_panelColorSelected	= new Color( 212, 234, 238 );
	private Color				m_buttonColor			= new Color( 144, 190, 199 );
	
	/**
	 * Exactly one of these flags is true after any focusGained on one of the four fields. Before
	 * the first such event, all four are false and spinner clicks have no target.
	 */
	private boolean			m_bfromDateFieldInFocus;
	private boolean			m_bfromTimeFieldInFocus;
	private boolean			m_btoDateFieldInFocus;
	private boolean			m_btoTimeFieldInFocus;
	
	/**
	 * Set by setStart or setEnd when an incoming value falls in 1970 and is shifted with addYearS.
	 */
	private boolean		m_bModified	= false;
	
	private boolean			m_OK			= false;		// true when the dialog was closed with OK
															
	/**
	 * The owner must not be null, because its foreground and font are read right after the super
	 * call. build() runs before translate(), so the translator sees the finished component tree.
	 */
	public HolidayDialog(Frame owner, String title,  boolean modal) {
		super(owner, LanguageManager.instance().simpleTranslate(title),modal);
		m_bfromDateFieldInFocus =false;
		m_bfromTimeFieldInFocus =false;
		m_btoDateFieldInFocus   =false;
		m_btoTimeFieldInFocus   =false;
		
		// Closing the window through its frame hides it exactly as Cancel does, leaving m_OK
		// false.
		WindowListener l = new HolidayDialogAdapter(this);
		addWindowListener(l);
		
		m_frame = owner;

		m_translator.setHost(this);
			
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());

		build();
		m_translator.translate();
	}
	
	/**
	 * Lays out five main-grid rows: row 0 holds the format hint, rows 1–2 the date panel with its
	 * From and To rows and the spinner, row 3 the yearly checkbox, and row 4 the OK and Cancel
	 * buttons. Constraint objects are reused between components, which works because
	 * GridBagLayout.setConstraints stores a copy. Any change made after a call therefore affects
	 * only later components.
	 */
	public void build() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
	
		Font f = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font fb = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(layout);

		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		// The hint shows the user-specific date and time format, so the user knows how to type
		// into the fields below.
		m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificDateTimeFormatLabel()));
		m_guideLabel.setForeground(new Color(172,172,172));
		headerconstraints.gridx      = 1;
		headerconstraints.anchor     = GridBagConstraints.EAST;
		headerconstraints.insets     = new Insets( 0, 20, 0, 0);
		headerconstraints.gridy      = 1;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);

		constraints.gridy		= 0;
		constraints.gridheight  = 1;
		layout.setConstraints( headerPanel, constraints );
		add(headerPanel);

		

		Panel datePanel = new Panel();
		GridBagConstraints dateconstraints = new GridBagConstraints();
		GridBagLayout datelayout = new GridBagLayout();
		datePanel.setLayout(datelayout);
		
		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);
		
		m_fromLabel = new Label("From");
		fromconstraints.gridx      = 0;
		fromconstraints.gridy	   = 0;
		fromconstraints.insets     = new Insets(0, 0, 0, 0);
		fromconstraints.anchor     = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);
	
		
		// Both date fields start at the current date, and setStart and setEnd later overwrite
		// them.
		m_fromDateField=new DnDate();
		m_fromDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
		m_fromDateField.setDate(new Date());
		m_fromDateField.addFocusListener(this);
		m_fromDateField.setSelectionPaint(1);
		fromconstraints.gridx      = 1;
		fromconstraints.gridy	   = 0;
		// The date field spans three columns, so the time field is placed at column 4 and
		// gridwidth is reset to 1 for it. The WEST anchor set for the label still applies to both
		// fields.
		fromconstraints.gridwidth  = 3;
		fromconstraints.insets     = new Insets(0, 0, 0, 0);
		fromlayout.setConstraints(m_fromDateField, fromconstraints);
		m_fromPanel.add(m_fromDateField);
		
			
		// Both time fields hide seconds and follow the user's twelve-hour preference, so getStart
		// and getEnd can only ever read whole minutes.
		m_fromTimeField=new DnTime(60,20);
		m_fromTimeField.setAMPM("ampm");
		m_fromTimeField.setShowSeconds( false);
		m_fromTimeField.setTwelveHours( TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_fromTimeField.setLeadingZero( true);
		m_fromTimeField.addFocusListener(this);
		m_fromTimeField.setSelectionPaint(1);

		fromconstraints.gridx      = 4;
		fromconstraints.gridy	   = 0;
		fromconstraints.gridwidth  = 1;
		fromconstraints.insets     = new Insets( 0, 0, 0, 10);
		fromlayout.setConstraints(m_fromTimeField, fromconstraints);
		m_fromPanel.add(m_fromTimeField);
		
		
		// The From row sits at row 1 and the To row at row 2, both in column 1, leaving column 2
		// free for the spinner.
		dateconstraints.gridx      = 1;
		dateconstraints.gridy	   = 1;
		dateconstraints.anchor     = GridBagConstraints.EAST;
		datelayout.setConstraints(m_fromPanel, dateconstraints);
		datePanel.add(m_fromPanel);

		m_toPanel = new Panel();
		GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout tolayout = new GridBagLayout();
		m_toPanel.setLayout(tolayout);
		m_toPanel.setBackground(m_panelColor);
		
		m_toLabel = new Label("To ");
		toconstraints.gridx      = 0;
		toconstraints.gridy	     = 0;
		toconstraints.insets     = new Insets(0, 0, 0, 0);
		toconstraints.anchor     = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel, toconstraints);
		m_toPanel.add(m_toLabel);
	
		m_toDateField=new DnDate();
		m_toDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
		m_toDateField.setDate(new Date());
		m_toDateField.addFocusListener(this);
		m_toDateField.setSelectionPaint(1);
		toconstraints.gridx      = 1;
		toconstraints.gridy	     = 0;
		toconstraints.insets     = new Insets(0, 0, 0, 0);
		tolayout.setConstraints(m_toDateField, toconstraints);
		m_toPanel.add(m_toDateField);
		
		m_toTimeField =new DnTime(60,20);
		m_toTimeField.setAMPM("ampm");
		m_toTimeField.setShowSeconds( false);
		m_toTimeField.setTwelveHours( TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_toTimeField.setLeadingZero( true);
		m_toTimeField.addFocusListener(this);
		m_toTimeField.setSelectionPaint(1);

		toconstraints.gridx      = 2;
		toconstraints.gridy	     = 0;
		toconstraints.insets     = new Insets(0, 0, 0, 10);
		tolayout.setConstraints(m_toTimeField, toconstraints);
		m_toPanel.add(m_toTimeField);

		
		dateconstraints.gridx      = 1;
		dateconstraints.gridy	   = 2;
		dateconstraints.anchor     = GridBagConstraints.EAST;
		datelayout.setConstraints(m_toPanel, dateconstraints);
		datePanel.add(m_toPanel);

		// The spinner is added after both row panels, so its insets, vertical fill and two-row
		// height, set on the shared dateconstraints, never reach those panels. It spans rows 1–2
		// and stretches to cover both.
		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor( m_buttonColor );
		dateconstraints.insets     = new Insets(0, 0, 0, 10);
		dateconstraints.gridx      = 2;
		dateconstraints.gridy	   = 1;
		dateconstraints.fill  	   = GridBagConstraints.VERTICAL;
		dateconstraints.gridheight =2;
		datelayout.setConstraints(m_Spin, dateconstraints);
		datePanel.add(m_Spin);
		// Spinner clicks go to actionPerformed, which forwards them to whichever field last gained
		// focus.
		m_Spin.addActionListener(this);

		// The date panel occupies main-grid rows 1 and 2, so the checkbox and buttons start at
		// rows 3 and 4.
		constraints.gridy		= 1;
		constraints.gridheight  = 2;
		layout.setConstraints( datePanel, constraints );
		add(datePanel);

		
		m_CheckBox = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"), 0 );
		constraints.gridy		= 3;
		constraints.gridheight  = 1;
		// These insets stay on the shared constraints until the button row replaces them with its
		// own.
		constraints.insets      = new Insets(14, 20, 0, 0);
		layout.setConstraints( m_CheckBox, constraints );
		add(m_CheckBox);

		
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground( m_buttonColor );
		
		buttonconstraints.gridx      = 1;
		buttonconstraints.gridy	     = 1;
		buttonconstraints.insets     = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor     = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);
		
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground( m_buttonColor );

		buttonconstraints.gridx      = 2;
		buttonconstraints.gridy	     = 1;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);
			
		constraints.gridy		= 4;
		constraints.gridheight  = 1;
		constraints.insets      = new Insets(14, 5, 15, 70);
		layout.setConstraints( buttonPanel, constraints );
		add(buttonPanel);
	}
	
	
	/**
	 * When shown, the dialog is first packed to its preferred size and then centred over the owner
	 * frame. Example: with a frame at x=100, y=50 of size 800×600 and a dialog of 300×200, the
	 * dialog goes to x=100+(500/2)=350 and y=50+(400/2)=250. A dialog larger than the frame gets
	 * negative offsets and starts left of or above the frame.
	 */
	public void setVisible(boolean showDlg) {
		if ( true == showDlg ) {
			// pack() must run before reading this dialog's bounds, otherwise the centring would
			// use the size from before layout.
			pack();
			
			// Center the dialog according to the giving frame
			try {
					// get the screen offsets and size of the parent container
	  				if ( null != m_frame) {
	  					Rectangle bounds = m_frame.getBounds();
		           		Rectangle abounds = this.getBounds();
		           		this.setLocation(	bounds.x + (( bounds.width - abounds.width )  / 2),
	                                  	bounds.y + (( bounds.height - abounds.height) / 2));
	  				}
			} catch (Exception e) {
			}
		}
		
		// For a modal dialog, this call blocks the caller until exitDlg hides the dialog.
		super.setVisible(showDlg);
	}
	
 	/**
 	 * Takes a start time in seconds, or -1 for a default. The default is today's date with a time
 	 * built from hour 8, minute 0, on a fixed 1970 base date.
 	 */
 	public void setStart(long start) {
 		if (start == -1){
 			m_fromDateField.setDate(new java.util.Date());
 			m_fromTimeField.setTime(new java.util.Date(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0)));
 		}
 		else{
 			// The value is multiplied by 1000 because getYearFromDateTime is given milliseconds
 			// here. A value whose year is 1970 is passed through addYearS and flagged in
 			// m_bModified before it is displayed.
 			if ( TimeFormatter.instance().getYearFromDateTime(start * 1000) == 1970 ){
 				m_bModified = true;
 				start = TimeFormatter.instance().addYearS(start);
 				
 			}
			// The same converted value feeds both fields, and each field shows its own part: the
			// date field the day, the time field the hour and minute.
			m_fromDateField.setDate(TimeFormatter.instance().LocalDate(start));
     		m_fromTimeField.setTime(TimeFormatter.instance().LocalDate(start));
 			}
 		}
 	
 	/**
 	 * Recombines the year, month and day from the From date field with the hour and minute from
 	 * the From time field, builds a local date-time from them and returns it in seconds. The
 	 * yearly flag is checked, but both branches build the value from the same parts.
 	 */
 	public long getStart() { 
 		if (getYearly()) {
 			long start = TimeFormatter.instance().createLocalDateTime(
 					TimeFormatter.instance().getYearFromDateTime( m_fromDateField.getDate() ), 
 					TimeFormatter.instance().getMonthFromDateTime( m_fromDateField.getDate() ),  
 					TimeFormatter.instance().getDateFromDateTime( m_fromDateField.getDate() ),
 					TimeFormatter.instance().getHoursFromDateTime( m_fromTimeField.getTime() ),  
 					TimeFormatter.instance().getMinutesFromDateTime( m_fromTimeField.getTime() ));
 			// The division by 1000 turns milliseconds into seconds, so 86,400,000 becomes 86,400.
 			// This matches the seconds that setStart accepts.
 			return start/1000;
 		} else {
 			long start = TimeFormatter.instance().createLocalDateTime( TimeFormatter.instance().getYearFromDateTime( m_fromDateField.getDate() ) , TimeFormatter.instance().getMonthFromDateTime( m_fromDateField.getDate() ) , TimeFormatter.instance().getDateFromDateTime( m_fromDateField.getDate() ),  TimeFormatter.instance().getHoursFromDateTime( m_fromTimeField.getTime() ),TimeFormatter.instance().getMinutesFromDateTime( m_fromTimeField.getTime() ));
 			return start/1000;
 		}
 	}
 	
 	/**
 	 * Mirrors setStart for the To row, but the default time uses hour 16 instead of 8.
 	 */
 	public void setEnd(long end) {
 		if (end == -1){
 			m_toDateField.setDate(new java.util.Date());
 			m_toTimeField.setTime(new java.util.Date(TimeFormatter.instance().createDateTime(1970, 1, 1, 16, 0)));
 		}
 		else{
 			// As in setStart, a value in 1970 is passed through addYearS and sets m_bModified.
 			if ( TimeFormatter.instance().getYearFromDateTime(end * 1000) == 1970 ){
 				m_bModified = true;
 				end = TimeFormatter.instance().addYearS(end);
 			}
 			m_toDateField.setDate(TimeFormatter.instance().LocalDate(end));
 			m_toTimeField.setTime(TimeFormatter.instance().LocalDate(end));
 		}
 	}
 	
 	/**
 	 * Builds the end value like getStart, but from the To row's fields, and returns it in seconds.
 	 */
 	public long getEnd() { 
 		if (getYearly()) {
 			long end = TimeFormatter.instance().createLocalDateTime(
 					TimeFormatter.instance().getYearFromDateTime( m_toDateField.getDate() ), 
 					TimeFormatter.instance().getMonthFromDateTime( m_toDateField.getDate() ), 
 					TimeFormatter.instance().getDateFromDateTime( m_toDateField.getDate() ),
 					TimeFormatter.instance().getHoursFromDateTime( m_toTimeField.getTime() ),  
 					TimeFormatter.instance().getMinutesFromDateTime( m_toTimeField.getTime() ));
 			return end/1000;
 		} else {
 			long end = TimeFormatter.instance().createLocalDateTime( TimeFormatter.instance().getYearFromDateTime( m_toDateField.getDate() ) , TimeFormatter.instance().getMonthFromDateTime( m_toDateField.getDate() ) , TimeFormatter.instance().getDateFromDateTime( m_toDateField.getDate() ),  TimeFormatter.instance().getHoursFromDateTime( m_toTimeField.getTime() ),TimeFormatter.instance().getMinutesFromDateTime( m_toTimeField.getTime() ));
 			return end/1000;
 		}
 	}
 	
 	public void setYearly (boolean yearly) {
 		m_CheckBox.setSelected(yearly);
 	}
 	
 	/**
 	 * Reads the checkbox directly, so the result reflects whatever the user left ticked when the
 	 * dialog closed.
 	 */
 	public boolean getYearly() {
 		return m_CheckBox.getSelected();
 	}
 	
 	/**
 	 * Read this after the dialog has closed. It is true only if the OK button ended the dialog.
 	 */
 	public boolean getOK() {
 		return m_OK;
 	}
 	
	//---------------------------------------------------------------------------------------------------------------------
	//
	// getValues
	//
	//---------------------------------------------------------------------------------------------------------------------
	public Vector getValues(String day, String currentStart , String currentEnd) {		
		// The result is cleared before the dialog is shown, and the method returns m_result once
		// setVisible(true) comes back, which for a modal dialog is after it closes.
		m_result = null;
		setVisible(true);
		return m_result;
	}

	//---------------------------------------------------------------------------------------------------------------------
	//
	// actionPerformed
	//
	//---------------------------------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event) {

		// OK and CANCEL both hide the dialog, and they differ only in the m_OK value the caller
		// later reads through getOK.
		String actioncmd = event.getActionCommand();
		if(actioncmd != null && actioncmd.equals("OK") ) {
			m_OK = true;
			exitDlg();
		}
		if(actioncmd != null && actioncmd.equals("CANCEL")) {
			m_OK = false;
			exitDlg();
		}
		
		// Only modifier values 64 and 128 are forwarded, and they are passed unchanged to
		// fireAction. The target is chosen in fixed order: From time, To time, From date, then To
		// date, using the first focus flag that is set. If no flag is set, the event is ignored.
		int mds  = event.getModifiers();
		if ( mds == 64 || mds == 128 ) {
			
				if ( m_bfromTimeFieldInFocus ==true ){
					if ( mds == 64 ){
						m_fromTimeField.fireAction(64);
						
					} else{
						m_fromTimeField.fireAction(128);
					}
				
				 }else if (m_btoTimeFieldInFocus ==true){
					 if ( mds == 64 ){
							m_toTimeField.fireAction(64);
							
						} else{
							m_toTimeField.fireAction(128);
						}
					} else if (m_bfromDateFieldInFocus ==true){
						if ( mds == 64 ){
							m_fromDateField.fireAction(64);
							
						} else{
							m_fromDateField.fireAction(128);
						}
					} else if (m_btoDateFieldInFocus ==true){
						if ( mds == 64 ){
							m_toDateField.fireAction(64);
							
						} else{
							m_toDateField.fireAction(128);
						}
				
				
				}
		} 
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	//
	// focusGained
	//
	//---------------------------------------------------------------------------------------------------------------------
	public void focusGained(FocusEvent e) {
		// The branches keep the focus flags mutually exclusive. Each one highlights the focused
		// row's panel and label and resets the other row to the plain colour. Repainting is
		// requested explicitly so the colour change shows immediately.
		try {
			
			if ( e.getSource().equals(m_fromDateField)) {
				m_bfromDateFieldInFocus =true;
				m_bfromTimeFieldInFocus =false;
				m_btoDateFieldInFocus   =false;
				m_btoTimeFieldInFocus   =false;
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint() ;
				m_fromLabel.repaint();
				
				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint() ;
				m_toLabel.repaint();
				
			}else if ( e.getSource().equals(m_fromTimeField)) {
				m_bfromDateFieldInFocus =false;
				m_bfromTimeFieldInFocus =true;
				m_btoDateFieldInFocus   =false;
				m_btoTimeFieldInFocus   =false;
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint() ;
				m_fromLabel.repaint();

				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint() ;
				m_toLabel.repaint();
				
			}else if ( e.getSource().equals(m_toDateField)) {
				m_bfromDateFieldInFocus =false;
				m_bfromTimeFieldInFocus =false;
				m_btoDateFieldInFocus   =true;
				m_btoTimeFieldInFocus   =false;
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint() ;
				m_toLabel.repaint();
				
				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint() ;
				m_fromLabel.repaint();
				
			}else if ( e.getSource().equals(m_toTimeField)) {
				m_bfromDateFieldInFocus =false;
				m_bfromTimeFieldInFocus =false;
				m_btoDateFieldInFocus   =false;
				m_btoTimeFieldInFocus   =true;
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint() ;
				m_toLabel.repaint();
				
				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint() ;
				m_fromLabel.repaint();
				
			}
					
		} catch (IllegalMonitorStateException ie) {
			// An IllegalMonitorStateException is reported through ErrorHandler at level 3. Any
			// other exception is dropped, so a failed highlight never interrupts focus handling.
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * The focus flags are not cleared when focus is lost. When focus then moves to the spinner,
	 * the last focused field stays the target that actionPerformed forwards spinner clicks to.
	 */
	public void focusLost(FocusEvent e) {
		if ( e.getSource().equals(m_fromDateField) || e.getSource().equals(m_fromTimeField) || e.getSource().equals(m_toDateField) || e.getSource().equals(m_toTimeField) ) {
		} 
	}
	
	/**
	 * The common exit path for OK, Cancel and window closing. Hiding a modal dialog releases the
	 * blocked setVisible(true) call.
	 */
	public void exitDlg() {
		setVisible(false);
	}
	/**
	 * The translator is disposed before the window itself so that it is released along with the
	 * dialog.
	 */
	public void dispose() {
		m_translator.dispose();
		super.dispose();
	}	
	
	
 	/**
 	 * Closing the window through the frame hides the dialog and treats it as cancelled.
 	 */
 	class HolidayDialogAdapter extends WindowAdapter {
 		private HolidayDialog m_dlg = null;
 		
 		public HolidayDialogAdapter(HolidayDialog d) {
 			m_dlg = d;
 		}
 		
 		public void windowClosing(WindowEvent e) {
 			 // This assigns the enclosing dialog's m_OK. The constructor passes that same dialog
 			 // as m_dlg, so both refer to one instance.
 			 m_OK = false;
 			 m_dlg.exitDlg();
 		}
	}
}
