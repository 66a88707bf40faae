/*
 * Shows an AWT dialog where the user picks one start date and time, using a date field and a time
 * field in a highlighted panel, a spin control beside them, and OK/Cancel buttons. The constructor
 * builds the layout and translates it, and setStart can preload the fields from a value in
 * seconds. The caller reads getOK and getTime after the dialog is hidden by OK, Cancel or closing
 * the window. Spin clicks go to whichever field last gained focus, which four boolean flags set in
 * focusGained track. Closing the window counts as Cancel.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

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

public class DateTimeDialog extends Dialog implements ActionListener, FocusListener
{
	private Frame m_frame=null;
	private Label m_headerLabel = null;
	private Label m_guideLabel=null;
	private Label m_fromLabel = null;
	private Label m_toLabel = null;	
	private DnDate  m_fromDateField = null;
	private DnDate  m_toDateField = null;	
	private DnTime m_fromTimeField = null;
	private DnTime m_toTimeField = null;
	private  PVSpin m_Spin = null;
	private Panel m_fromPanel = null;
	private Panel m_toPanel = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	/**
	 * Bound to this dialog in the constructor and released in dispose.
	 */
	private Translator m_translator = new Translator();
	private Vector m_result = null;
	private DnCheckBox m_CheckBox = null;

	/**
	 * The unselected panel colour below has the same RGB value, so an unselected panel blends into
	 * the dialog background.
	 */
	private Color m_backgroundColor = new Color(127, 225, 242);
	private java.awt.Color m_panelColor = new Color(127,225,242);
	/**
	 * Highlight colour for the panel holding the focused field.
	 */
	private java.awt.Color m_panelColorSelected = new Color(212,234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	/**
	 * At most one of these four flags is true after focusGained, and it picks the field that spin
	 * clicks drive.
	 */
	private boolean m_bfromDateFieldInFocus;
	private boolean m_bfromTimeFieldInFocus;
	private boolean m_btoDateFieldInFocus;
	private boolean m_btoTimeFieldInFocus;
	private boolean m_bModified = false;
	
	/**
	 * Set by OK, cleared by Cancel and by closing the window; read by the caller through getOK.
	 */
	private boolean m_OK = false;


	/**
	 * The owner must not be null, because its foreground and font are copied onto the dialog.
	 */
	public DateTimeDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, LanguageManager.instance().simpleTranslate(title), modal);
		m_bfromDateFieldInFocus = false;
		m_bfromTimeFieldInFocus = false;
		m_btoDateFieldInFocus = false;
		m_btoTimeFieldInFocus = false;

		WindowListener l = new DateTimeDialogAdapter(this);
		addWindowListener(l);


		m_frame = owner;
		m_translator.setHost(this);
		this.setBackground(m_backgroundColor);
		this.setForeground(owner.getForeground());	
		this.setFont(owner.getFont());

		// setup the dialog appearance
		build();
		// Called only after build() has added the components, so the translation pass runs over
		// the finished layout.
		m_translator.translate();
	}

	/**
	 * Lays out three rows in the dialog grid: the header in row 0, the date panel over rows 1 and
	 * 2, and the buttons in row 4. Each constraints object is reused between components, and any
	 * field that is not reset carries over. For example, the cancel button keeps the OK button's
	 * right inset of 8 and its CENTER anchor.
	 */
	public void build()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Font bnf = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,12);
		Font bbf = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,12);
		this.setLayout(layout);

		//Add header panel to Dialog
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		m_guideLabel = new Label("Date    Time");
		headerconstraints.gridx=0; headerconstraints.gridwidth=3;headerconstraints.anchor=GridBagConstraints.WEST;
		headerconstraints.insets=new Insets(0, 0, 0, 0);headerconstraints.gridy = 1; 
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);
		
		constraints.gridy = 0;constraints.gridheight = 1;

		layout.setConstraints(headerPanel, constraints);

		this.add(headerPanel);

		//add date panel to the dialog...

		Panel datePanel = new Panel();
		GridBagConstraints dateconstraints = new GridBagConstraints();
		GridBagLayout datelayout = new GridBagLayout();
		datePanel.setLayout(datelayout);	
		

		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);
		

		fromconstraints.gridx=0;fromconstraints.gridy=0;fromconstraints.insets=new Insets(0, 0, 0, 0);fromconstraints.anchor=GridBagConstraints.WEST;

		
			m_fromDateField = new DnDate();
		m_fromDateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
		// The date field starts at today until setStart replaces it.
		m_fromDateField.setDate(new Date());
		m_fromDateField.addFocusListener(this);
		m_fromDateField.setSelectionPaint(1);
		fromconstraints.gridx=1;fromconstraints.gridy=0;fromconstraints.gridwidth=3;fromconstraints.insets=new Insets(0, 0, 0, 0);
		fromlayout.setConstraints(m_fromDateField, fromconstraints);
		m_fromPanel.add(m_fromDateField);	
		
		m_fromTimeField = new DnTime(60,20);
		m_fromTimeField.setAMPM("ampm");
		// Seconds are hidden here, and getTime only reads hours and minutes, so any seconds in the
		// value are dropped.
		m_fromTimeField.setShowSeconds(false);
		m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_fromTimeField.setLeadingZero(true);
		m_fromTimeField.addFocusListener(this);
		m_fromTimeField.setSelectionPaint(1);
		fromconstraints.gridx=4;fromconstraints.gridy=0;fromconstraints.gridwidth=1;fromconstraints.insets=new Insets(0, 0, 0, 10);
		fromlayout.setConstraints(m_fromTimeField, fromconstraints);
		m_fromPanel.add(m_fromTimeField);	
		

		dateconstraints.gridx=1;dateconstraints.gridy=1;dateconstraints.anchor=GridBagConstraints.EAST;
		datelayout.setConstraints(m_fromPanel, dateconstraints);
		datePanel.add(m_fromPanel);

		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		// The spin spans two rows and stretches vertically to match the height of the date panel
		// beside it.
		dateconstraints.insets=new Insets(0, 0, 0, 10);dateconstraints.gridx=2;dateconstraints.gridy=1;dateconstraints.fill=GridBagConstraints.VERTICAL;				
		dateconstraints.gridheight = 2;
		datelayout.setConstraints(m_Spin, dateconstraints);
		datePanel.add(m_Spin);
		m_Spin.addActionListener(this);
	
		constraints.gridy = 1;constraints.gridheight = 2;

		layout.setConstraints(datePanel, constraints);

		this.add(datePanel);	
		
		//add button panel to the dialog......

		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);		

		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60,20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		buttonconstraints.gridx=1;buttonconstraints.gridy=1;buttonconstraints.insets=new Insets(0, 0, 0, 8);buttonconstraints.anchor=GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);	
		
		
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60,20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		buttonconstraints.gridx=2;buttonconstraints.gridy=1;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);	

		// Insets are top 14, left 5, bottom 15 and right 70 around the button row.
		constraints.gridy = 4;constraints.gridheight = 1;constraints.insets = new Insets(14,5,15,70);

		layout.setConstraints(buttonPanel, constraints);

		this.add(buttonPanel);

	}

	/**
	 * When showing, pack() runs first so getBounds reports the real size. The dialog is then
	 * centred on the owner: an owner at x=100 with width 800 and a dialog 200 wide gives x = 100 +
	 * (800-200)/2 = 400. Any exception while positioning is ignored, and the dialog is still
	 * shown.
	 */
	public void setVisible(boolean showDlg) 
	{
		if (true == showDlg) {
			pack();
			try {
				if (null != m_frame) {
					final Rectangle bounds = m_frame.getBounds();
					final Rectangle abounds = this.getBounds();
					this.setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
				}
			}catch (Exception e) {
			}
		}
		super.setVisible(showDlg);
	}

	/**
	 * The start value is in seconds, so it is multiplied by 1000 before the year is read from it.
	 * -1 means no value: the date becomes today and the time field gets 08:00 from a datetime
	 * built on 1970-01-01.
	 */
	public void setStart(long start)
	{
		if(start==-1)
		{
			m_fromDateField.setDate(new Date());
			m_fromTimeField.setTime(new Date(TimeFormatter.instance().createDateTime(1970,1,1,8, 0)));
		}
		else
		{					
			// A value that falls in 1970 is passed through addLocalYearS before display, and
			// m_bModified records that this happened.
			if (TimeFormatter.instance().getYearFromDateTime(start*1000) == 1970)
			{
				m_bModified = true;
				start = TimeFormatter.instance().addLocalYearS(start);
			}			
			m_fromDateField.setDate(TimeFormatter.instance().LocalDate(start));
			m_fromTimeField.setTime(TimeFormatter.instance().LocalDate(start));
		}
	}

	/**
	 * Takes year, month and day from the date field and hours and minutes from the time field, and
	 * builds a local datetime from them. That value is divided by 1000, so the result is in
	 * seconds, the same unit setStart accepts. For example, 1,700,000,040,000 ms gives
	 * 1,700,000,040.
	 */
	public long getTime()
	{	
	
		long start = TimeFormatter.instance().createLocalDateTime(TimeFormatter.instance().getYearFromDateTime((m_fromDateField.getDate())),
			TimeFormatter.instance().getMonthFromDateTime(m_fromDateField.getDate()),TimeFormatter.instance().getDateFromDateTime(m_fromDateField.getDate()),
			TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField.getTime()),TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField.getTime()));

		return start/1000;
	}

	public boolean getYearly()
	{
		return (m_CheckBox.getSelected());
	}

	public boolean getOK()
	{
		return m_OK;
	}

	

	/**
	 * For a modal dialog, setVisible(true) blocks until exitDlg hides the dialog. m_result is set
	 * to null first, so nothing left from an earlier call is returned.
	 */
	public Vector getValues(String day, String currentStart, String currentEnd) 
	{
		m_result = null;
		setVisible(true);
		return m_result;
	}

	public void actionPerformed(ActionEvent event) 
	{
		// A button click sets m_OK before hiding, so the result is ready for the caller's getOK
		// once the modal setVisible returns.
		String actioncmd = event.getActionCommand();
		
		if (actioncmd != null && actioncmd.equals("OK"))
			{
				m_OK = true;
				exitDlg();
				
			}

		if (actioncmd != null && actioncmd.equals("CANCEL"))
			{
				m_OK = false;
				exitDlg();
			}


		int modifiers = event.getModifiers();

		// the spin control reports its direction as modifier 64 or 128; forward it to the focused field
		if((modifiers == 64) || (modifiers == 128))
		{
			// Checks the from-time, to-time, from-date and to-date fields in that order. If no
			// flag is set, a spin click does nothing.
			if(m_bfromTimeFieldInFocus)
				if(modifiers == 64)
					m_fromTimeField.fireAction(64);
				else
					m_fromTimeField.fireAction(128);
			else if(m_btoTimeFieldInFocus)
				if(modifiers == 64)
					m_toTimeField.fireAction(64);
				else
					m_toTimeField.fireAction(128);
			else if(m_bfromDateFieldInFocus)
				if(modifiers == 64)
					m_fromDateField.fireAction(64);
				else
					m_fromDateField.fireAction(128);
			else if(m_btoDateFieldInFocus)
				if(modifiers == 64)
					m_toDateField.fireAction(64);
				else
					m_toDateField.fireAction(128);
		}

	}

	/**
	 * Sets exactly one focus flag and clears the other three, so the spin drives only the field
	 * focused last. It also highlights the panel and label on that field's side and resets the
	 * other side to the plain colour.
	 */
	public void focusGained(FocusEvent e)
	{
		try
			{
					if(e.getSource().equals(m_fromDateField))
					{
						m_bfromDateFieldInFocus = true;
						m_bfromTimeFieldInFocus = false;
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
					}
					else if(e.getSource().equals(m_fromTimeField))
					{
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
					}					
					else if(e.getSource().equals(m_toDateField))
					{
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
					}
					else if(e.getSource().equals(m_toTimeField))
					{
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
		}	
		catch (java.lang.IllegalMonitorStateException ie)
		{  		  	
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie) ;  
		}		
		catch (Exception ex) 
		{}

	}

/**
 * Every branch is empty, so the focus flags stay set after focus leaves a field. A later spin
 * click still adjusts that field even if the click itself moved focus to the spin.
 */
public void focusLost(FocusEvent e)
{
		if(e.getSource().equals(m_fromDateField))
		{
		}
		else if(e.getSource().equals(m_fromTimeField))
		{
		}
		else if(e.getSource().equals(m_toDateField))
		{
		}
		else if(e.getSource().equals(m_toTimeField))
		{
		}
}

	/**
	 * Hiding the dialog is what returns control from a modal setVisible(true) or getValues call.
	 */
	public	void exitDlg()
	{		
		setVisible(false);
	}

	/**
	 * The translator is released before the AWT resources.
	 */
	public void dispose()
	{
		m_translator.dispose();
		super.dispose();
	}


/**
 * Static nested class, so it can write the dialog's private m_OK through the reference passed to
 * its constructor.
 */
static class DateTimeDialogAdapter extends WindowAdapter 
	{
		private DateTimeDialog m_dlg=null;
		public DateTimeDialogAdapter(DateTimeDialog d) 
		{
			super();
			m_dlg = d;
		}

		/**
		 * Closing the window is treated exactly like Cancel.
		 */
		public void windowClosing(WindowEvent e) {			
			m_dlg.m_OK = false;
			m_dlg.exitDlg();			
		}
	} 
}
