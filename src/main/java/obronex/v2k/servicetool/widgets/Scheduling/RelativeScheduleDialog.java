/*
 * An AWT dialog for entering the start and end of a schedule entry, either as two clock times or,
 * in relative mode, as two signed hour:minute offsets limited to twelve hours either way. Each
 * constructor runs exactly one of two builders, so only one pair of input fields is ever created,
 * and setStart/getStart and setEnd/getEnd test which pair is non-null to decide how to convert
 * values. Focus events record the last focused field and highlight its row, and spin actions are
 * then routed to that field. OK and Cancel store the outcome in m_OK and only hide the dialog, so
 * getOK, getStart and getEnd can still be read after it closes, while dispose releases the
 * translator.
 */
package obronex.v2k.servicetool.widgets.Scheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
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
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVMask;
import pv.awt.PVSpin;

/**
 * The dialog is its own ActionListener and FocusListener, so the buttons, the spin control and the
 * time fields all report to actionPerformed and focusGained below.
 */
public class RelativeScheduleDialog extends Dialog implements ActionListener, FocusListener {

	private Frame m_frame = null;
	private Label m_headerLabel = null;
	private Label m_guideLabel = null;
	private Label m_fromLabel = null;
	private Label m_toLabel = null;
	/**
	 * Absolute-mode inputs; they stay null when buildRelativeDialog is used, and that null test is
	 * how getStart and getEnd choose their conversion.
	 */
	private DnTime m_fromTimeField = null;
	private DnTime m_toTimeField = null;
	/**
	 * One spin control serves both rows; its actions go to whichever field the focus flags name.
	 */
	private PVSpin m_Spin = null;
	private Panel m_fromPanel = null;
	private Panel m_toPanel = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private Translator m_translator = new Translator();
	/**
	 * Nothing in this class reads or writes this field.
	 */
	private Vector m_result = null;
	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	/**
	 * Background for the row whose field has focus; the other row is put back to m_panelColor.
	 */
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	/**
	 * Focus flags that steer spin actions. The absolute pair and the relative pair are set
	 * separately, and focusLost never clears any of them, so the last focused field stays the spin
	 * target.
	 */
	private boolean m_bfromTimeFieldInFocus;
	private boolean m_btoTimeFieldInFocus;
	private boolean m_bRelativefromTimeFieldInFocus;
	private boolean m_bRelativetoTimeFieldInFocus;
	/**
	 * Outcome read by getOK; only OnOk and OnCancel write it.
	 */
	private boolean m_OK = false;
	private boolean m_relative = false;
	/**
	 * Relative-mode inputs, null in absolute mode. Their editable text is handled as a sign
	 * followed by four digits HHMM.
	 */
	protected PVMask m_fromRelativeTimeField = null;
	protected PVMask m_toRelativeTimeField = null;

	// Initialize the dialog

	public RelativeScheduleDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		m_bRelativefromTimeFieldInFocus = false;
		m_bRelativetoTimeFieldInFocus = false;
		// Closing the window goes through exitDlg, which hides the dialog without touching m_OK.
		WindowListener l = new RelativeScheduleDialogAdapter(this);
		this.addWindowListener(l);
		m_frame = owner;
		m_translator.setHost(this);
		this.setBackground(m_backgroundColor);
		// owner must not be null, since its colour and font are read here.
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		// This constructor always builds the absolute layout, and m_relative keeps its default of
		// false.
		build();
		m_translator.translate();
	}

	public RelativeScheduleDialog(Frame owner, String title, boolean relative, boolean modal) {
		super(owner, title, modal);
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		m_bRelativefromTimeFieldInFocus = false;
		m_bRelativetoTimeFieldInFocus = false;
		// relative selects the layout below and decides which pair of fields the getters and
		// setters work with.
		m_relative =relative;
		WindowListener l = new RelativeScheduleDialogAdapter(this);
		this.addWindowListener(l);
		m_frame = owner;
		m_translator.setHost(this);
		this.setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		if(relative){
			buildRelativeDialog();
		}
		else{
		build();
		}
		// Translation runs only after the components have been created by the chosen builder.
		m_translator.translate();
	}
	// Initialize GUI components and set their constraints.

	public void build() {

		// Layouts

		GridBagLayout layout = new GridBagLayout();
		// This constraints object is reused for every top-level row. GridBagLayout.setConstraints
		// stores a copy, so the later changes for the button row do not move rows that were
		// already registered.
		GridBagConstraints constraints = new GridBagConstraints();
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		this.setLayout(layout);

		// Header

		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		// Stays empty until setText supplies a header.
		m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);
		// Grey hint showing the user's time format, placed under the header.
		m_guideLabel = new Label (LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel() ));
		m_guideLabel.setForeground(new Color(172, 172, 172));
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.EAST;
		headerconstraints.insets = new Insets(0, 0, 0, 30);
		headerconstraints.gridy = 1;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);

		constraints.gridy = 0;
		constraints.gridheight = 1;
		layout.setConstraints(headerPanel, constraints);
		this.add(headerPanel);

		// Time panel

		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);

		m_fromPanel.setBackground(m_panelColor);

		m_fromLabel = new Label("From");
		fromconstraints.gridx = 0;
		fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);

		m_fromTimeField = new DnTime(60, 20);
		m_fromTimeField.setAMPM("ampm");
		m_fromTimeField.setShowSeconds(false);
		// The twelve-hour display follows the user's time format, and minutes are shown without
		// seconds.
		m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_fromTimeField.setLeadingZero(true);
		// Focus on this field marks it as the spin target and highlights the from row.
		m_fromTimeField.addFocusListener(this);
		// Enter confirms and Escape cancels directly from the time field, just as on the OK
		// button.
		m_fromTimeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					OnCancel();
				}
			}
		});

		fromconstraints.gridx = 4;
		fromconstraints.gridy = 0;
		fromconstraints.gridwidth = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 10);

		// The from row is a label in column 0 and the field in column 4, with a 10-pixel right
		// gap.
		fromlayout.setConstraints(m_fromTimeField, fromconstraints);
		m_fromPanel.add(m_fromTimeField);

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

		m_toLabel = new Label("To ");
		toconstraints.gridx = 0;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 0);
		toconstraints.anchor = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel, toconstraints);
		m_toPanel.add(m_toLabel);

		m_toTimeField = new DnTime(60, 20);
		m_toTimeField.setAMPM("ampm");
		m_toTimeField.setShowSeconds(false);
		m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_toTimeField.setLeadingZero(true);
		// Same focus handling as the from field, for the to row.
		m_toTimeField.addFocusListener(this);
		m_toTimeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					OnCancel();
				}
			}
		});

		toconstraints.gridx = 2;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 10);
		tolayout.setConstraints(m_toTimeField, toconstraints);
		m_toPanel.add(m_toTimeField);

		timeconstraints.gridx = 1;
		timeconstraints.gridy = 2;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_toPanel, timeconstraints);
		timePanel.add(m_toPanel);

		// The spin spans both time rows (gridheight 2, fill VERTICAL), so it sits beside both
		// fields.
		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		timeconstraints.insets = new Insets(0, 0, 0, 0); 
		timeconstraints.gridx = 2;
		timeconstraints.gridy = 1;
		timeconstraints.fill = GridBagConstraints.VERTICAL;
		timeconstraints.gridheight = 2;
		timelayout.setConstraints(m_Spin, timeconstraints);
		timePanel.add(m_Spin);
		// Spin presses arrive in actionPerformed with no OK or CANCEL command, so only the
		// modifier routing applies to them.
		m_Spin.addActionListener(this);

		constraints.gridy = 1;
		constraints.gridheight = 2;

		// The time panel takes rows 1–2 of the dialog grid; it is registered now but added last.
		layout.setConstraints(timePanel, constraints);

		// Buttons

		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on the OK button confirms and Escape cancels; other keys do nothing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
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

		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		// Unlike the OK button, any key pressed while Cancel has focus cancels, Enter included.
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				OnCancel();
			}
		});

		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;

		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		// Row 4 leaves a gap under the two-row time panel; the insets add space above and below
		// the buttons.
		constraints.gridy = 4;
		constraints.gridheight = 1;
		constraints.insets = new Insets(14, 5, 15, 0);

		layout.setConstraints(buttonPanel, constraints);
		this.add(buttonPanel);
		// Adding the time panel after the buttons does not change the layout, because placement
		// comes from the stored constraints.
		this.add(timePanel);
	}



	// Initialize GUI components and set their constraints.

	public void buildRelativeDialog() {
		// Layouts

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		// Mirrors build, but uses masked text fields holding signed offsets in place of clock
		// fields.
		this.setLayout(layout);

		// Header

		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);
		m_guideLabel = new Label (LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel() ));
		m_guideLabel.setForeground(new Color(172, 172, 172));
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.EAST;
		headerconstraints.insets = new Insets(0, 0, 0, 30);
		headerconstraints.gridy = 1;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);

		constraints.gridy = 0;
		constraints.gridheight = 1;
		layout.setConstraints(headerPanel, constraints);
		this.add(headerPanel);

		// Time panel

		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);

		m_fromPanel.setBackground(m_panelColor);

		// Row labels name the two offsets instead of From and To.
		m_fromLabel = new Label("Offset 'ON'");
		fromconstraints.gridx = 0;
		fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);

		m_fromRelativeTimeField = new PVMask();
		// getStart, getEnd and modify all read this field's editable text as a sign plus HHMM, for
		// example "+0130".
		m_fromRelativeTimeField.setMask("*##:##");
		m_fromRelativeTimeField.setSize(50, 20);
		m_fromRelativeTimeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					OnCancel();
				}
			}
		});

		fromconstraints.gridx = 1;
		fromconstraints.gridy = 0;
		fromconstraints.gridwidth = 1;
		// Focus here sets the relative from flag and highlights the from row.
		m_fromRelativeTimeField.addFocusListener(this);

		fromconstraints.insets = new Insets(0, 0, 0, 10);

		fromlayout.setConstraints(m_fromRelativeTimeField, fromconstraints);
		m_fromPanel.add(m_fromRelativeTimeField);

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

		m_toLabel = new Label("Offset 'OFF'");
		toconstraints.gridx = 0;
		toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0, 0, 0, 0);
		toconstraints.anchor = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel, toconstraints);
		m_toPanel.add(m_toLabel);
		
		m_toRelativeTimeField = new PVMask();
		m_toRelativeTimeField.setMask("*##:##");
		m_toRelativeTimeField.setSize(50, 20);
		m_toRelativeTimeField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					OnCancel();
				}
			}
		});

		toconstraints.gridx = 2;
		toconstraints.gridy = 0;
		// Focus here sets the relative to flag and highlights the to row.
		m_toRelativeTimeField.addFocusListener(this);

		toconstraints.insets = new Insets(0, 0, 0, 10);


		tolayout.setConstraints(m_toRelativeTimeField, toconstraints);
		m_toPanel.add(m_toRelativeTimeField);
		
		timeconstraints.gridx = 1;
		timeconstraints.gridy = 2;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_toPanel, timeconstraints);
		timePanel.add(m_toPanel);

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

		// In relative mode the spin is wired exactly as in absolute mode but starts disabled.
		m_Spin.setEnabled(false);

		constraints.gridy = 1;
		constraints.gridheight = 2;

		layout.setConstraints(timePanel, constraints);

		// Buttons

		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on the OK button confirms and Escape cancels; other keys do nothing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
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

		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				OnCancel();
			}
		});

		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;

		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		constraints.gridy = 4;
		constraints.gridheight = 1;
		constraints.insets = new Insets(14, 5, 15, 0);

		layout.setConstraints(buttonPanel, constraints);
		this.add(buttonPanel);
		this.add(timePanel);
	}


	public void setVisible(boolean bShow) {
		/*
		 * Center the dialog before it is shown
		 */
		if (true == bShow) {
			// pack runs first so getBounds returns the final size used for centring.
			pack();

			try {
				if (null != m_frame) {

					Rectangle m_rect = m_frame.getBounds();
					Rectangle ourRect = getBounds();
					// Centres on the owner: an owner at x=100 with width 800 and a dialog 300 wide
					// gives x = 100 + (800 − 300) / 2 = 350. Any exception only skips centring.
					setLocation(m_rect.x + (m_rect.width - ourRect.width) / 2, m_rect.y + (m_rect.height - ourRect.height) / 2);
				}
			}

			catch (Exception e) {
			}
		}
		// Hiding goes straight through; with a modal dialog, the call that showed it returns after
		// this.
		super.setVisible(bShow);
	}

	public void setText(String text) {
		// The header text is translated before display, and a builder must already have created
		// m_headerLabel, which both constructors guarantee.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));

	}

	/**
	 * In absolute mode the value is a date-time as returned by getStart; in relative mode it is a
	 * signed minute count. Any exception is swallowed, leaving the field as it was.
	 */
	public void setStart(long milis) {
		try{
		String time = "";
				if(m_fromTimeField != null){
					// -1 means no start yet and shows 08:00, built the same way getStart builds
					// its result.
					if(milis == -1){
						Date date = new Date(TimeFormatter.instance().createDateTime(1970, 1,1,8,0));

						m_fromTimeField.setTime(date);
					}
					else{
						Date date = new Date(milis);

						m_fromTimeField.setTime(date);
					}
				}
				
		if(m_fromRelativeTimeField != null){
			// Relative value in minutes: 125 gives hour 2 and minute 5, written "+0205"; -90 gives
			// hour -1 and minute -30, written "-0130".
			int hour  =(int)milis / 60;
			String shour = "";
			// The sign comes from milis, not from hour, so -30 still writes "-0030" even though
			// hour is 0.
			if(milis < 0){
				hour = -(hour);
				shour = Integer.toString(hour);
				while(shour.length() < 2){
					shour = "0" + shour;
				}
				shour = "-" + shour;
			}
			else{
				shour = Integer.toString(hour);
				while(shour.length() < 2){
					shour = "0" + shour;
				}
				shour = "+" + shour;
			}
			int minute = (int)milis % 60;
			// Java's % keeps the dividend's sign, so the minute is made positive before padding.
			if(minute < 0){
				minute = -minute;
			}
			String sminute = Integer.toString(minute);
			while(sminute.length() < 2){
				sminute = "0" + sminute;
			}
			if(milis < 0){
				time = shour + sminute;
				m_fromRelativeTimeField.setEditablePartOfText(time);
			}
			else{
				time = shour + sminute;
				m_fromRelativeTimeField.setEditablePartOfText(time);
			}
		}
		}
		catch(Exception ex){
			
		}

	}

	/**
	 * Returns a date-time on the base date in absolute mode, a minute count clamped to −720…720 in
	 * relative mode, or 0 if neither field exists or the digits fail to parse.
	 */
	public long getStart() {
		try{
		// Read the absolute time field, or convert the contents of the relative text field.
		if(m_fromTimeField != null){
			// Only hours and minutes are kept; the date part of the field is replaced by the base
			// date, so the result can be passed back to setStart.
			return(TimeFormatter.instance().createDateTime(1970, 1,1,TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField.getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField.getTime())));
		}
		else if(m_fromRelativeTimeField != null){
			int ret =0;
			String timeString = m_fromRelativeTimeField.getEditablePartOfText();
			// Unsigned text that ends in a blank gets a '+' in front before any blanks are read.
			if(timeString.endsWith(" ") && !(timeString.startsWith("+")) && !(timeString.startsWith("-"))){
				timeString = "+" + timeString;
			}
			// Blanks become zeros, so a partly typed "+1 3 " is read as "+1030".
			timeString = timeString.replace(' ', '0');
			if(!(timeString.startsWith("-"))) {   // start with +
				// Any text not starting with '-' counts as positive, and its first character is
				// dropped as the sign.
				timeString = timeString.substring(1); // cut sign
				// "+0130" gives h = 60 and m = 30, so 90 minutes. Minutes are added as typed, so
				// "+0075" gives 75.
				long h = 60 * Long.parseLong (timeString.substring(0, 2));
				long m = Long.parseLong (timeString.substring(2));
				ret = (int)(h+m);
				// Positive offsets are capped at 720 minutes (12 hours).
				if(ret < 12*60)
				return ret;
				return 12*60;
			}
			else	{  // start with -
				timeString = timeString.substring(1); // cut sign
				long h = 60 * Long.parseLong (timeString.substring(0, 2));
				long m = Long.parseLong (timeString.substring(2));
				ret = (int)(h+m);
				// Negative offsets are capped at −720: "-1230" gives 750 and returns −720.
				if(ret >= 12*60)
					return -12*60;			
				return -ret;
			}
		}
		}
		catch(NumberFormatException ex){
			// Only parse failures are caught here; a missing field or an unrecognised text falls
			// through and returns 0.
			return 0;
		}
		return 0;
	}

	/**
	 * Same as setStart for the to row, except that -1 defaults to 16:00.
	 */
	public void setEnd(long milis) {
		try{
		String time = "";
				if(m_toTimeField != null){
					if(milis == -1){
						Date date = new Date(TimeFormatter.instance().createDateTime(1970, 1,1,16,0));

						m_toTimeField.setTime(date);
					}
					else{
						Date date = new Date(milis);

						m_toTimeField.setTime(date);
					}
				}
				
		if(m_toRelativeTimeField != null){
			int hour  =(int)milis / 60;
			String shour = "";
			if(milis < 0){
				hour = -(hour);
				shour = Integer.toString(hour);
				while(shour.length() < 2){
					shour = "0" + shour;
				}
				shour = "-" + shour;
			}
			else{
				shour = Integer.toString(hour);
				while(shour.length() < 2){
					shour = "0" + shour;
				}
				shour = "+" + shour;
			}
			// Same sign and padding rules as setStart: -75 becomes "-0115".
			int minute = (int)milis % 60;
			if(minute < 0){
				minute = -minute;
			}
			String sminute = Integer.toString(minute);
			while(sminute.length() < 2){
				sminute = "0" + sminute;
			}
			if(milis < 0){
				time = shour + sminute;
				m_toRelativeTimeField.setEditablePartOfText(time);
			}
			else{
				time = shour + sminute;
				m_toRelativeTimeField.setEditablePartOfText(time);
			}
		}
		}
		catch(Exception ex){
			
		}

	}

	/**
	 * Same conversion and clamping as getStart, applied to the to row and using long arithmetic.
	 */
	public long getEnd() {
		try{
		// Read the absolute end time field, or convert the contents of the end relative text field.
		if(m_toTimeField != null){
			// Keeps only the time of day, on the base date.
			return(TimeFormatter.instance().createDateTime(1970, 1,1,TimeFormatter.instance().getHoursFromDateTime(m_toTimeField.getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_toTimeField.getTime())));
		}
		else if(m_toRelativeTimeField != null){
			
		long ret = 0;
		String timeString = m_toRelativeTimeField.getEditablePartOfText();
		// The same '+' prefixing and blank-to-zero rules as getStart.
		if(timeString.endsWith(" ") && !(timeString.startsWith("+")) && !(timeString.startsWith("-"))){
			timeString = "+" + timeString;
		}
		timeString = timeString.replace(' ', '0');
		if(!(timeString.startsWith("-"))) { // start with +
			timeString = timeString.substring(1); // cut sign
			long h = 60 * Long.parseLong (timeString.substring(0, 2));
			long m = Long.parseLong (timeString.substring(2));
			// "+0200" gives 120; values of 720 or more return 720.
			ret = h+m;
			if(ret < 12*60)
			return ret;
			return 12*60;
			
		}
		else {   // start with -
			
			timeString = timeString.substring(1); // cut sign
			long h = 60 * Long.parseLong (timeString.substring(0, 2));
			long m = Long.parseLong (timeString.substring(2));
			ret = h+m;
			// "-0045" gives −45; 720 or more returns −720.
			if(ret >= 12*60)
				return -12*60;			
			return -ret;
		}
		}
		}
		catch(NumberFormatException ex){
			return 0;
		}
		return 0;
	}

	// Whether the dialog was closed with OK

	public boolean getOK() {
		// Closing the window does not reset this flag, so it stays true if OK was pressed during
		// this showing or an earlier one.
		return m_OK;
	}

	// Handle OK/Cancel buttons and spin button steps

	public void actionPerformed(ActionEvent ae) {

		String actioncmd = ae.getActionCommand();

		// Both command checks run, and then modifier routing runs for every event, buttons
		// included.
		if (actioncmd != null && actioncmd.equals("OK")) {
			OnOk();
		}
		if (actioncmd != null && actioncmd.equals("CANCEL")) {
			OnCancel();
		}
		int modifiers = ae.getModifiers();

		// Only modifier values 64 and 128 are routed; for the buttons, OK or CANCEL has already
		// been handled above.
		if (modifiers == 64 || modifiers == 128) {
			// Targets are tried in a fixed order: absolute from, absolute to, relative from,
			// relative to. In each mode only that mode's pair can be set.
			if (m_bfromTimeFieldInFocus) {
				if (modifiers == 64) {
					// An absolute field receives the modifier value unchanged and does its own
					// stepping.
					m_fromTimeField.fireAction(64);
				}
				else if (modifiers == 128) {
					m_fromTimeField.fireAction(128);
				}
			}
			else if (m_btoTimeFieldInFocus) {
				if (modifiers == 64) {
					m_toTimeField.fireAction(64);
				}
				else if (modifiers == 128) {
					m_toTimeField.fireAction(128);
				}
			}
			else if (m_bRelativefromTimeFieldInFocus) {
				if (modifiers == 64) {
					// For relative fields, 64 takes modify's increment branch and 128 its
					// decrement branch; the second argument picks the from row.
					modify(true,true);
				}
				else if (modifiers == 128) {
					modify(false,true);		
				}
			}
			else if (m_bRelativetoTimeFieldInFocus) {
				if (modifiers == 64) {
					modify(true,false);
				}
				else if (modifiers == 128) {
					modify(false,false);		
				}
			}
		}
	}


	final void OnOk() {

		// Recorded before hiding, so the caller that showed a modal dialog already sees the result
		// when setVisible returns.
		m_OK = true;

		exitDlg();
	}

	final void OnCancel() {

		// Cancel, Escape and any key on the Cancel button all arrive here.
		m_OK = false;

		exitDlg();
	}

	// Steps the signed HHMM offset at the caret position (minutes, tens of minutes or hours), wrapping at +/-12 hours.
	private void modify(boolean incement,boolean from){
		int pos;
		String timeString;
		if(from){
			timeString = m_fromRelativeTimeField.getEditablePartOfText();
			// The caret position decides which digit place is stepped.
			pos = m_fromRelativeTimeField.getSelectionEnd();
		}
		else{
			timeString = m_toRelativeTimeField.getEditablePartOfText();
			pos = m_toRelativeTimeField.getSelectionEnd();
		}
		
		// The leading sign character is dropped unless it is '-', so "+0130" parses as 130 and
		// "-0130" as −130.
		if(!timeString.startsWith("-")){
			timeString = timeString.substring(1);
		}
		
		try{
		int value = Integer.parseInt(timeString);
		
		if(incement){
			// A caret position above 4 steps one minute, exactly 4 steps ten minutes, and 3 or
			// less steps an hour, applied after the minute carry check.
			if(pos > 4) value++;  
			else if(pos == 4) value = value + 10;
			// Minute carry: 159 + 1 = 160, whose last two digits reach 60, so 40 is added to give
			// 200 (02:00).
			if((value % 100) >= 60 && value > 0){
				value = value + 40;
			}
			else if((value % 100) <= -60 && value < 0){
				value = value + 40;
			}
			if(pos <= 3)	value = value + 100;
		}
		else{
			if(pos > 4) value--;
			else if(pos == 4) value = value - 10;
			// Borrow: 200 − 1 = 199, then −40 gives 159 (01:59).
			if((value % 100) >= 60 && value > 0){
				value = value - 40;
			}
			else if((value % 100) <= -60 && value < 0){
				value = value - 40;
			}
			if(pos <= 3)	value = value - 100;
		}
		// Wrap-around at twelve hours: 1130 + 100 = 1230 becomes −1200, and −1200 − 1 = −1201
		// becomes +1200. Exactly ±1200 stays as it is.
		if(value > 1200) value = -1200;
		if(value < -1200) value = 1200;
		// Rebuilt as a sign plus four padded digits, for example −45 becomes "-0045".
		if(value < 0){
			value = -value;
			timeString = String.valueOf(value);
			while(timeString.length() < 4){
				timeString = "0" + timeString;
			}
			timeString = "-" + timeString;
		}
		else{
			timeString = String.valueOf(value);
			while(timeString.length() < 4){
				timeString = "0" + timeString;
			}
			timeString = "+" + timeString;
		}
		}
		catch(NumberFormatException e){
			// Unparsable text is replaced with "00000" in the field.
			timeString = "00000";
		}
		if(from){
			m_fromRelativeTimeField.setEditablePartOfText(timeString);
		}
		else{
			m_toRelativeTimeField.setEditablePartOfText(timeString);
		}
		
	}
	
	/**
	 * Sets the focus flag for the source field and swaps the highlight between the two rows;
	 * sources other than the four time fields change nothing.
	 */
	public void focusGained(FocusEvent fe) {
		try {

			// Update only if the source is text field

			if (fe.getSource().equals(m_fromRelativeTimeField)) {

				m_bRelativefromTimeFieldInFocus = true;
				m_bRelativetoTimeFieldInFocus = false;

				// The label is recoloured along with its panel so the whole row shows the
				// highlight.
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint();
				m_toLabel.repaint();

			}
			else if (fe.getSource().equals(m_toRelativeTimeField)) {

				m_bRelativefromTimeFieldInFocus = false;
				m_bRelativetoTimeFieldInFocus = true;

				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();

				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();

			}
			if (fe.getSource().equals(m_fromTimeField)) {

				m_bfromTimeFieldInFocus = true;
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
			else if (fe.getSource().equals(m_toTimeField)) {

				m_bfromTimeFieldInFocus = false;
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

		catch (IllegalMonitorStateException ie) {
			// Monitor-state errors are reported through ErrorHandler; every other exception is
			// ignored.
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		}

		catch (Exception e) {
		}
	}

	public void focusLost(FocusEvent fe) {

		// No action is taken, so flags and highlighting stay on the last focused field.
		if (fe.getSource().equals(m_fromTimeField) || fe.getSource().equals(m_toTimeField)) {
		}
	}

	// CLEAN-UP ROUTINES

	public void exitDlg() {
		// Only hides; fields and m_OK remain readable, and dispose must be called separately.
		setVisible(false);
	}

	public void dispose() {
		// Releases the translator before the dialog's own AWT resources.
		m_translator.dispose();
		super.dispose();
	}

	// Class RelativeScheduleDialogAdapter

	class RelativeScheduleDialogAdapter extends WindowAdapter {
		private RelativeScheduleDialog m_dlg;

		public RelativeScheduleDialogAdapter(RelativeScheduleDialog d) {
			m_dlg = null;
			m_dlg = d;
		}

		/**
		 * The window's close button hides the dialog like OK or Cancel, but leaves m_OK unchanged.
		 */
		public void windowClosing(WindowEvent e) {

			m_dlg.exitDlg();

		}
	}
}
