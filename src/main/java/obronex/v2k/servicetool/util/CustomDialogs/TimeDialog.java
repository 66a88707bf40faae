/*
 * Lets the user edit a point in time that a data object holds as a string of epoch seconds, shown
 * as a date field and a time field. The constructor calls build(), which parses the stored value,
 * shifts it by the default time zone's offset and fills both fields; a spin control steps
 * whichever field last gained focus, which focusGained records and highlights. Enter, Escape, the
 * buttons and closing the window all end in OnOk or OnCancel, which set m_OK and hide the dialog.
 * OnOk rebuilds the instant from the two fields, shifts it back, and stores seconds for getTime,
 * which returns -1 unless the dialog was confirmed.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * Dialog for editing the date and time value of a data object.
 * 
 * To show data set the text and then use setVisible
 * 
 */
public class TimeDialog extends Dialog implements ActionListener, FocusListener 
{
	private Frame m_frame = null;
	private Label m_headerLabel = null;
	private Label m_guideLabel = null;
	private Label m_fromLabel = null;
	private Label m_toLabel = null;
	private DnDate m_dateField = null;
	private DnTime m_timeField = null;
	private PVSpin m_Spin = null;
	private Panel m_fromPanel = null;
	private Panel m_toPanel = null;

	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private Translator m_translator = new Translator();
	private Vector m_result = null;
	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	/**
	 * The two flags are set by focusGained so that at most one is true; actionPerformed uses them
	 * to route spin steps, and while both are false the spin does nothing.
	 */
	private boolean m_bDateFieldInFocus;
	private boolean m_bTimeFieldInFocus;

	/**
	 * True only after OnOk; OnCancel, Escape and closing the window set or leave it false.
	 */
	private boolean m_OK = false;
	private DnDataObject m_dataobject;
	
	/**
	 * Epoch seconds computed by OnOk; it stays 0 until then, which getTime hides by returning -1
	 * while m_OK is false.
	 */
	private long m_value = 0;
	
	/**
	 * Used only for its time zone, the default zone at construction, in both the load and the
	 * store conversions.
	 */
	private Calendar m_calendar = Calendar.getInstance();

	/**
	 * Constructor of a dialog
	 * 
	 * @param aOwner
	 *            Frame which is owns the dialog.
	 * @param aCaption
	 *            Caption of a dialog.
	 * @param d1
	 *            Data object holding the time value in seconds.
	 * @param aModal
	 *            Modal value of the dialog. True value will make dialog modal,
	 *            false not modal.
	 */
	public TimeDialog(Frame aOwner, String aCaption, DnDataObject d1, boolean aModal) 
	{
		super(aOwner, aCaption, aModal);
		m_bDateFieldInFocus = false;
		m_bTimeFieldInFocus = false;
		// Routes the window's close button to OnCancel, so closing counts as a cancel.
		WindowListener l = new TimeDialogAdapter(this, this);
		addWindowListener(l);
		m_frame = aOwner;
		m_dataobject = d1;
		m_translator.setHost(this);
		setBackground(m_backgroundColor);
		// Reads colours and font from the owner, so aOwner must not be null or the constructor
		// throws a NullPointerException.
		setForeground(m_frame.getForeground());
		setFont(m_frame.getFont());
		build();
		m_translator.translate();
	}

	/**
	 * Building of dialog design
	 */
	public void build() {
		GridBagLayout lm = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		Font plainFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(lm);
		
		
		// The stored value must be a plain decimal number; null or non-numeric text makes
		// Long.parseLong throw, and the exception leaves the constructor.
		String svalue = m_dataobject.getValue();
		long value = Long.parseLong(svalue);
		// Seconds become milliseconds; the following branch then subtracts the zone's raw offset,
		// plus its DST savings when the instant lies in daylight time. Example: with a +1h zone in
		// summer, 3600 s becomes 3,600,000 ms, minus 7,200,000, giving -3,600,000.
		value *=1000;
		//Convert form UTC to local
		if ( m_calendar.getTimeZone().inDaylightTime(new Date(value)) )
			value -= m_calendar.getTimeZone().getRawOffset() + m_calendar.getTimeZone().getDSTSavings();
		else
			value -=m_calendar.getTimeZone().getRawOffset();

		// HEADER -------------------------------
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		// Left empty until setText supplies the caption.
		m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);

		// Shows the user-specific format label, translated, as a hint in grey beneath the header.
		m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(
				TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
		m_guideLabel.setForeground(new Color(172, 172, 172));
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.EAST;
		headerconstraints.insets = new Insets(0, 0, 0, 30);
		headerconstraints.gridy = 1;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);

		c.gridy = 0;
		c.gridheight = 1;
		lm.setConstraints(headerPanel, c);
		this.add(headerPanel);

		// END_HEADER -------------------------------
		
		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);

		m_fromLabel = new Label("Date");
		fromconstraints.gridx = 0;
		fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);

		m_dateField = new DnDate(90, 20);
		m_dateField.setFormat(TimeFormatter.instance().getUserSpecificPVDateFormat());
		m_dateField.setDate(TimeFormatter.instance().Date(value));
		m_dateField.setLeadingZero(true); // just for look
		m_dateField.addFocusListener(this);
		// Enter confirms and Escape cancels straight from the date field; other keys are left to
		// the field.
		m_dateField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					OnOk();
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					OnCancel();
			}
		});
		// Column 4 leaves columns 1 to 3 empty; GridBagLayout gives empty columns no width, so the
		// field sits beside its label.
		fromconstraints.gridx = 4;
		fromconstraints.gridy = 0;
		fromconstraints.gridwidth = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 10);
		fromlayout.setConstraints(m_dateField, fromconstraints);
		m_fromPanel.add(m_dateField);

		// The date panel takes row 1 and the time panel row 2, so the spin added below with
		// gridheight 2 spans both.
		timeconstraints.gridx = 1;
		timeconstraints.gridy = 1;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_fromPanel, timeconstraints);
		timePanel.add(m_fromPanel);

		m_toPanel = new Panel();
		GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout tolayout = new GridBagLayout();
		m_toPanel.setLayout(tolayout);
		m_toPanel.setBackground(m_panelColor);

		m_toLabel = new Label("Time ");
		toconstraints.gridx = 0;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 0);
		toconstraints.anchor = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel, toconstraints);
		m_toPanel.add(m_toLabel);

		m_timeField = new DnTime(90, 20);
		// Seconds are hidden, and OnOk reads only hours and minutes back from this field.
		m_timeField.setAMPM("ampm");
		m_timeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_timeField.setShowSeconds(false);
		m_timeField.setTime(TimeFormatter.instance().Date(value));
		m_timeField.setLeadingZero(true);
		m_timeField.addFocusListener(this);
		m_timeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					OnOk();
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					OnCancel();
			}
		});
		toconstraints.gridx = 2;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 10);
		tolayout.setConstraints(m_timeField, toconstraints);
		m_toPanel.add(m_timeField);

		timeconstraints.gridx = 1;
		timeconstraints.gridy = 2;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_toPanel, timeconstraints);
		timePanel.add(m_toPanel);

		// Its action events reach actionPerformed, which forwards them to the focused field.
		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		timeconstraints.insets = new Insets(0, 0, 0, 0);
		timeconstraints.gridx = 2;
		timeconstraints.gridy = 1;
		timeconstraints.fill = GridBagConstraints.VERTICAL;
		timeconstraints.gridheight = 2;
		timelayout.setConstraints(m_Spin, timeconstraints);
		timePanel.add(m_Spin);
		m_Spin.addActionListener(this);

		// These constraints are stored on lm now and take effect when timePanel is added at the
		// end of build.
		c.gridy = 1;
		c.gridheight = 2;
		lm.setConstraints(timePanel, c);
		
		// PANEL_BUTTON_OK_CANCEL
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		
		//OK
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);
		// The command string is what actionPerformed matches to call OnOk.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);		
		// Enter confirms and Escape cancels.
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
					if(e.getKeyCode()==KeyEvent.VK_ENTER){
						OnOk();
					}
					else if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
						OnCancel();
					}
						
			}
		});
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);
		
		//Cancel
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		// Unlike the OK button, any key pressed on Cancel, Enter included, cancels the dialog.
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				OnCancel();
			}
		});
		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);
		
		// Row 4 leaves row 3 empty, below the two rows the time panel spans.
		c.gridy = 4;
		c.gridheight = 1;
		c.insets = new Insets(14, 5, 15, 0);
		lm.setConstraints(buttonPanel, c);
		this.add(buttonPanel);
		//END_BUTTON_PANEL
		
		this.add(timePanel);

		
	} // build

	/**
	 * It sets visibility of a dialog, and should be called immediatly after
	 * construction of a dialog.
	 * 
	 * @param aShow
	 *            Boolean value for setting the dialog visible or not.
	 */
	public void setVisible(boolean aShow) {
		// pack() must run first so getBounds returns the real size used for centring. Example: a
		// frame at (100,100) sized 800x600 and a 300x200 dialog place the dialog at (350,300).
		if (true == aShow) {
			pack();
			try {
				if (null != m_frame) {
					Rectangle me = m_frame.getBounds();
					Rectangle dlg = getBounds();
					setLocation(me.x + (me.width - dlg.width) / 2, me.y + (me.height - dlg.height) / 2);
				}
			} catch (Exception e) {
				// Dont care.
			}
		}
		// Runs for both true and false; exitDlg hides through this path.
		super.setVisible(aShow);
	}

	
	/**
	 * Needs build() to have created m_headerLabel, which the constructor guarantees; the text is
	 * translated before display.
	 */
	public void setText(String aText) {
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(aText));
	}


	public boolean getOK() {
		return m_OK;
	}

	
	/**
	 * Button events are recognised by their action command; any event whose modifiers are exactly
	 * 64 or 128 is passed unchanged, through fireAction, to the field that last gained focus, and
	 * ignored when neither has.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String actioncmd = e.getActionCommand();
		if (actioncmd != null && actioncmd.equals("OK")) {
			OnOk();
		}
		if (actioncmd != null && actioncmd.equals("CANCEL")) {
			OnCancel();
		}
		// Interchange with SPIN
		int modifiers = e.getModifiers();
		if (modifiers == 64 || modifiers == 128) {
			if (m_bDateFieldInFocus) {
				if (modifiers == 64)
					m_dateField.fireAction(64);
				else
					m_dateField.fireAction(128);
			} else if (m_bTimeFieldInFocus) {
				if (modifiers == 64)
					m_timeField.fireAction(64);
				else
					m_timeField.fireAction(128);
			}
		}

	}

	
	/**
	 * Marks the focused field in the flags and swaps highlight colours so its panel and label are
	 * light and the other pair returns to the base colour.
	 */
	public void focusGained(FocusEvent e) 
	{
		try {
			if (e.getSource().equals(m_dateField)) {
				m_bDateFieldInFocus = true;
				m_bTimeFieldInFocus = false;
				// Change the color for time fields.
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint();
				m_toLabel.repaint();
			} else if (e.getSource().equals(m_timeField)) {
				m_bDateFieldInFocus = false;
				m_bTimeFieldInFocus = true;
				// Change the color for time fields.
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			}
		} catch (java.lang.IllegalMonitorStateException ie) {
			// An IllegalMonitorStateException is reported at level 3; any other exception is
			// swallowed so focus handling never propagates an error.
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		} catch (Exception ex) {
			// dont care :-)
		}
	}

	/**
	 * Implementation of OK button. If receives OK event, sets modal result
	 * value to true.
	 */
	final void OnOk() {
		// m_OK is set first, so getTime returns m_value even though it is filled in the next
		// steps.
		m_OK = true;
		
		//Store and convert to UTC
		m_value = TimeFormatter.instance().createDateTime(m_dateField.getDate().getYear()+ 1900,
				m_dateField.getDate().getMonth(),
				m_dateField.getDate().getDate(),
				m_timeField.getTime().getHours(),
				m_timeField.getTime().getMinutes());
		// getYear adds 1900 because Date counts years from 1900; getMonth is zero-based and is
		// passed as is. The zone offset, plus DST savings when the built instant is in daylight
		// time, is added back: with a +1h zone outside DST, the result gains 3,600,000 ms.
		if ( m_calendar.getTimeZone().inDaylightTime(new Date(m_value)) )		//Check if the date is in DST
			m_value += m_calendar.getTimeZone().getRawOffset() + m_calendar.getTimeZone().getDSTSavings();
		else
			m_value +=  m_calendar.getTimeZone().getRawOffset();
		// Integer division turns milliseconds into seconds, dropping any remainder.
		m_value = m_value / 1000;	//Correct for miliseconds
		System.out.println(m_value);
		exitDlg();
	}
	
	/**
	 * @return The selected time in UTC Epoch, or -1 if the dialog was not confirmed
	 */
	public long getTime(){
		// Also -1 before the dialog has been shown or after a cancel, so callers can test for -1
		// rather than calling getOK.
		if(m_OK)
			return m_value;
		else
			return -1;
	}

	
	/** Implementation of Cancel button. Exits the dialog. */
	final void OnCancel() {
		// Resets m_OK, so a cancel after an earlier OK makes getTime return -1 again.
		m_OK = false;
		exitDlg();
	}

	
	public void focusLost(FocusEvent e) {
		if (e.getSource().equals(m_dateField)) {
		} else if (e.getSource().equals(m_timeField)) {
		}
	}

	/**
	 * Exits the dialog.
	 */

	public void exitDlg() {
		// Only hides; for a modal dialog this returns control to the caller blocked in
		// setVisible(true), which can then read getOK and getTime before disposing.
		this.setVisible(false);
	}

	/** 
	 * Disposes the dialog. 
	 */
	public void dispose() {
		// The translator is disposed before the window's own resources are released.
		m_translator.dispose();
		super.dispose();
	}

	
	/**
	 * Closing the window cancels the dialog through OnCancel, so getTime then returns -1.
	 */
	static class TimeDialogAdapter extends WindowAdapter {
		private TimeDialog m_dlg;

		/**
		 * m_dlg receives d, the dialog whose OnCancel runs on close; the constructor passes the
		 * same dialog for both arguments.
		 */
		public TimeDialogAdapter(final TimeDialog adaptee, TimeDialog d) {
			this.owner = adaptee;
			m_dlg = null;
			m_dlg = d;
		}

		public void windowClosing(WindowEvent e) {
			m_dlg.OnCancel();
		}

		private final TimeDialog owner;
	}

}
