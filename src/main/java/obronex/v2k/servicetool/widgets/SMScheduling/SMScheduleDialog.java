/*
 * Runs a modal AWT dialog that edits the time periods of one day of an SMSchedule. The constructor
 * maps the day name to an index from 0 to 7, fixes the row count (one row for the holiday, index
 * 7), and builds three panels: a header with a spin control, a scrolling list of per-period time
 * fields, and a button row. The caller fills the fields through setStart/setEnd, shows the dialog,
 * then reads getOK/getCOPY/getAUTOSET. On OK or Copy, whether from a button or a key,
 * vShowInfoDlgAll checks the order of the periods, and vMergePeriods closes gaps and writes
 * minute-of-day values into the schedule. Copy also writes the same values to other weekdays and
 * records them in the static CopyDialogDay. Focus tracking decides which field receives the spin
 * control's actions.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;
import obronex.v2k.servicetool.widgets.WaitIndicator;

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
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * SMSchedule Dialog window.
 */
/* ****************************************************************************/
public class SMScheduleDialog extends Dialog implements ActionListener, FocusListener, MouseListener, KeyListener {
	/**
	 * Owner frame; setVisible centers on it, and the copy and autoset dialogs use it as their
	 * owner.
	 */
	private Frame m_frame = null;

	private Label m_headerLabel = null;
	private Label m_fromLabel = null;
	private Label m_toLabel = null;
	private Label m_guideLabel = null;

	/**
	 * These arrays hold eight slots, but build creates entries only for the first m_CalcPeriods
	 * indexes; the remaining entries stay null.
	 */
	private Label m_PeriodLabel[]=new Label [8];
	private obronex.v2k.servicetool.widgets.GUIElements.DnTime m_fromTimeField[]=new  obronex.v2k.servicetool.widgets.GUIElements.DnTime [8];
	private obronex.v2k.servicetool.widgets.GUIElements.DnTime m_toTimeField[]=new obronex.v2k.servicetool.widgets.GUIElements.DnTime [8];
	private PVSpin m_Spin = null;

	private Panel m_fromPanel[] = new Panel[8];

	private DnButton m_copyButton = null;
	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private DnButton m_autosetButton = null;

	/**
	 * Hosted on this dialog in the constructor, translated after build and disposed in dispose.
	 */
	private Translator m_translator = new Translator();
	private Vector m_result = null;

	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelEdColor = new Color(255, 255, 255);
	private Color m_panelColorSelected = new Color(212, 234, 238);

	private Color m_buttonColor = new Color(144, 190, 199);

	/**
	 * Per-period flags set by focusGained that mark whether the start or the end field has focus;
	 * actionPerformed uses them to route spin actions.
	 */
	private boolean m_bfromTimeFieldInFocus[] = new boolean[8];
	private boolean m_btoTimeFieldInFocus[] = new boolean[8];
	/**
	 * Index of the period that vShowInfoDlg checks; that method increments it when it reports, so
	 * its messages show a 1-based period number.
	 */
	private int m_Validate = 0;

	/**
	 * Result flags read by the caller after the dialog hides; Cancel, Escape and the window's
	 * close button clear all three.
	 */
	private boolean m_OK = false;
	private boolean m_COPY = false;
	private boolean m_AUTOSET = false;
	private boolean m_Info = false;
	/**
	 * Marks the period whose field last gained focus, so that focusGained can notice when focus
	 * moves to another period.
	 */
	private boolean m_EditPeriod[] = new boolean[8];

	private ScrollPane scrollPanel;

	/**
	 * Starts true and is cleared in build only for a non-oneshot schedule; setEnd and getEnd test
	 * it so they never touch the end fields, which a oneshot layout does not create.
	 */
	private boolean bOneShot = true;
	private SMSchedule schedule = null;

	/**
	 * Number of rows built and validated: 1 for the holiday, otherwise m_Periods. If the day name
	 * is unknown it stays 0, and no rows are built.
	 */
	private int m_CalcPeriods = 0;
	private int m_Periods = 0;
	/**
	 * Day index from convertDay, 0 to 7, used as the day argument of schedule.setStart/setEnd in
	 * vMergePeriods.
	 */
	private int m_currentday;

	/**
	 * Gate for vShowInfoDlg, which does nothing unless this is set and clears it again at the end
	 * of every call.
	 */
	private boolean m_ShowInfoDlg = false;
	/**
	 * Static, so every dialog instance shares the same eight flags; showCopyDlg sets entries 0 to
	 * 6 from the copy dialog's selection, and getDay reads them.
	 */
	static boolean CopyDialogDay[] = new boolean[8];

	/**
	 * Day names that convertDay matches exactly, in both directions.
	 */
	public static final String MONDAY_STR = "Monday";
	public static final String TUESDAY_STR = "Tuesday";
	public static final String WEDNESDAY_STR = "Wednesday";
	public static final String THURSDAY_STR = "Thursday";
	public static final String FRIDAY_STR = "Friday";
	public static final String SATURDAY_STR = "Saturday";
	public static final String SUNDAY_STR = "Sunday";
	public static final String HOLIDAY_STR = "Holiday";

	/*****************************************************************************/
	/**
	 * Constructor.
	 * 
	 * Calls superconstructor, sets background color, adds host forr Translator,
	 * builds GUI and starts the translation.
	 *
	 * @param frame The owner frame.
	 * @param title The dialog title.
	 * @param modal Whether the dialog is modal.
	 * @param sday The name of the day to edit.
	 * @param smsch The schedule to edit.
	 */
	/******************************************************************************/
	public SMScheduleDialog(Frame frame, String title, boolean modal, String sday, SMSchedule smsch) {
		// The period count is read before build, because it sets how many rows are created.
		super(frame, title, modal);
		schedule = smsch;
		m_Periods = schedule.getPeriods();

		for (int i = 0; i < 8; i++) {
			m_bfromTimeFieldInFocus[i] = false;
			m_btoTimeFieldInFocus[i] = false;
			m_EditPeriod[i] = false;
		}

		try {
			// An unknown name is reported and leaves m_currentday at 0 and m_CalcPeriods at 0, so
			// the dialog opens without rows.
			m_currentday = convertDay(sday);
			if (m_currentday == 7) { //Holiday has only one Period
				m_CalcPeriods = 1;
			} else {
				m_CalcPeriods = m_Periods;
			}
		} catch (Exception ex) {
			ErrorHandler.report(3, "Error in day format", ex);
		}

		// The adapter makes the window's close button behave like Cancel.
		WindowListener l = new ScheduleDialogAdapter(this, this);
		addWindowListener(l);

		m_frame = frame;
		// The host must be set before translate is called at the end of the constructor.
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		// The frame's colors and font are read here, so the frame cannot be null.
		setForeground(frame.getForeground());
		setFont(frame.getFont());

		// Translation runs after build, so the components it works on already exist.
		build();
		m_translator.translate();
		
		// Stops any wait animation that was started before this dialog opened.
		WaitIndicator.Destroy();
	}

	/**
	 * Fills the dialog's grid in three rows: the header panel in row 0, the scroll pane over rows
	 * 1 and 2, and the button panel in row 3; what each row shows depends on
	 * schedule.getOneshot().
	 */
	public void build() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName ("Verdana"), Font.PLAIN, 12);
		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName ("Verdana"), Font.PLAIN, 11);
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName ("Verdana"), Font.BOLD, 12);
		setLayout(gridBagLayout);

		/******************** SET UP THE HEADER PANELL ********************/
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);
		m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 0;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 0);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);

		// The From and To captions exist only for a schedule with start and end times; both share
		// one cell, and their left insets of 6 and 59 place them over the two time columns.
		if (!schedule.getOneshot()) {
			m_fromLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("From"));
			headerconstraints.insets = new Insets(0, 6, 0, 0);
			headerconstraints.gridx = 1;
			headerconstraints.gridy = 1;
			headerconstraints.gridwidth = 1;
			headerlayout.setConstraints(m_fromLabel, headerconstraints);
			headerPanel.add(m_fromLabel);

			m_toLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("To"));
			headerconstraints.insets = new Insets(0, 59, 0, 0);
			headerconstraints.gridx = 1;
			headerconstraints.gridy = 1;
			headerlayout.setConstraints(m_toLabel, headerconstraints);
			headerPanel.add(m_toLabel);
		}

		// Shows the user's time format hint in gray below the captions; its left inset differs by
		// layout so that it lines up with the first time column.
		m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
		//gray
		m_guideLabel.setForeground(new Color(172, 172, 172));
		headerconstraints.gridx = 1;
		if (schedule.getOneshot())
			headerconstraints.insets = new Insets(0, 58, 0, 5);
		else
			headerconstraints.insets = new Insets(0, 5, 0, 30);
		headerconstraints.gridx = 1;
		headerconstraints.gridy = 2;
		headerlayout.setConstraints(m_guideLabel, headerconstraints);
		headerPanel.add(m_guideLabel);
		
		// SPIN: 
		m_Spin = new PVSpin(9);
		m_Spin.setButtonColor (m_buttonColor);
		headerconstraints.insets = new Insets(0, 0, 0, 0);
		headerconstraints.gridx = 3;
		headerconstraints.gridy = 2;
		headerconstraints.fill = GridBagConstraints.VERTICAL;
		headerconstraints.gridheight = 2;
		headerlayout.setConstraints(m_Spin, headerconstraints);
		headerPanel.add(m_Spin);
		m_Spin.addActionListener(this);

		/******************** SET UP THE TIME PANEL ********************/
		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		// Fixed viewport of 205 by 118 pixels; scrollbars appear only when the rows do not fit.
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setSize(205, 118);

		// Builds one row panel per period: a label, a start field and, unless oneshot, an end
		// field.
		for (int i = 0; i < m_CalcPeriods; i++) {
			m_fromPanel[i] = new Panel();
			GridBagConstraints fromconstraints = new GridBagConstraints();
			GridBagLayout fromlayout = new GridBagLayout();
			m_fromPanel[i].setLayout(fromlayout);
			m_fromPanel[i].setBackground(m_panelColor);

			if (schedule.getOneshot()) {
				// The row number is 1-based, so index 0 is shown as "Defrost 1:" or "Period 1:".
				m_PeriodLabel[i] = new Label(new StringBuffer().append(LanguageManager.instance().simpleTranslate("Defrost ")).append(i + 1).append(":").toString());
			} else // Normal label
				{
				m_PeriodLabel[i] = new Label(new StringBuffer().append(LanguageManager.instance().simpleTranslate("Period ")).append(i + 1).append(":").toString());
			}

			fromconstraints.gridx = 0;
			fromconstraints.gridy = 1;
			fromconstraints.insets = new Insets(0, 0, 0, 50);
			fromconstraints.anchor = GridBagConstraints.WEST;
			fromlayout.setConstraints(m_PeriodLabel[i], fromconstraints);
			m_fromPanel[i].add(m_PeriodLabel[i]);

			m_fromTimeField[i] = new DnTime(50, 20);
			m_fromTimeField[i].setAMPM("ampm");
			m_fromTimeField[i].setShowSeconds(false);
			// Twelve- or 24-hour display follows the user's time format setting, and seconds are
			// hidden because only hours and minutes are stored.
			m_fromTimeField[i].setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
			m_fromTimeField[i].setLeadingZero(true);
			// Focus drives highlighting and the start of validation, and the key listener gives
			// Enter, Escape, C and A their meaning even while a field is being edited.
			m_fromTimeField[i].addFocusListener(this);
			m_fromTimeField[i].addMouseListener(this);
			m_fromTimeField[i].addKeyListener(this);
			m_fromTimeField[i].setSelectionPaint(1);
			// In oneshot mode the single start field moves to column 4; otherwise a 63-pixel left
			// inset places it under the From caption.
			if (schedule.getOneshot()) {
				fromconstraints.gridx = 4;
				fromconstraints.insets = new Insets(0, 0, 0, 10);
			} else {
				fromconstraints.gridx = 0;
				fromconstraints.insets = new Insets(0, 63, 0, 30);
			}
			fromconstraints.gridy = 1;
			fromconstraints.gridwidth = 1;
			fromlayout.setConstraints(m_fromTimeField[i], fromconstraints);
			m_fromPanel[i].add(m_fromTimeField[i]);

			if (!schedule.getOneshot()) {
				bOneShot = false;
				m_toTimeField[i] = new DnTime(50, 20);
				m_toTimeField[i].setAMPM("ampm");
				m_toTimeField[i].setShowSeconds(false);
				m_toTimeField[i].setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
				m_toTimeField[i].setLeadingZero(true);
				m_toTimeField[i].addFocusListener(this);
				m_toTimeField[i].addMouseListener(this);
				m_toTimeField[i].addKeyListener(this);
				m_toTimeField[i].setSelectionPaint(1);

				// The end field shares column 0 with the start field, and a 115-pixel left inset
				// places it under the To caption.
				fromconstraints.gridx = 0;
				fromconstraints.gridy = 1;
				fromconstraints.gridwidth = 1;
				fromconstraints.insets = new Insets(0, 115, 0, 0);
				fromlayout.setConstraints(m_toTimeField[i], fromconstraints);
				m_fromPanel[i].add(m_toTimeField[i]);
			}

			timeconstraints.gridx = 0;
			// Rows stack from grid row 2 in period order, so index i sits at row 2 + i.
			timeconstraints.gridy = 2 + i;
			timeconstraints.anchor = GridBagConstraints.WEST;
			timelayout.setConstraints(m_fromPanel[i], timeconstraints);
			timePanel.add(m_fromPanel[i]);
			scrollPanel.add(timePanel);
		}

		/******************** SET UP THE BUTTON PANEL ********************/
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		// Button columns are Autoset 1, Copy 2, OK 3 and Cancel 4; actionPerformed and keyPressed
		// both act on these action commands and buttons.
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 43, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.addKeyListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.requestFocus();

		buttonconstraints.gridx = 3;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 43, 20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);

		buttonconstraints.gridx = 4;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		// The Autoset button exists only for oneshot schedules; keyPressed tests getOneshot before
		// touching it, so the null reference is never read.
		if (schedule.getOneshot()) {
			m_autosetButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Autoset"), 43, 20);
			//Verdana 11 font for autoset:
			m_autosetButton.setFont(defaultFonts);

			m_autosetButton.setActionCommand("AUTOSET");
			m_autosetButton.addActionListener(this);
			m_autosetButton.setBackground(m_buttonColor);
			m_autosetButton.addKeyListener(this);

			buttonconstraints.gridx = 1;
			buttonconstraints.gridy = 0;
			buttonconstraints.insets = new Insets(0, 0, 0, 8);
			buttonconstraints.anchor = GridBagConstraints.CENTER;
			buttonlayout.setConstraints(m_autosetButton, buttonconstraints);
			buttonPanel.add(m_autosetButton);

		}

		m_copyButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Copy"), 43, 20);
		m_copyButton.setActionCommand("COPY");
		m_copyButton.addActionListener(this);
		m_copyButton.addKeyListener(this);
		m_copyButton.setBackground(m_buttonColor);

		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_copyButton, buttonconstraints);
		buttonPanel.add(m_copyButton);

		/******************** SET UP DIALOG LAYOUT ********************/
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		gridBagLayout.setConstraints(buttonPanel, gridBagConstraints);
		// Placement comes from gridy; the index argument only sets the order inside the dialog's
		// component list.
		add(buttonPanel, 0);

		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagLayout.setConstraints(scrollPanel, gridBagConstraints);
		add(scrollPanel, 1);

		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 1;
		gridBagLayout.setConstraints(headerPanel, gridBagConstraints);
		add(headerPanel, 2);
	}

	/*****************************************************************************/
	/**
	 * Sets the visibility of this dialog.
	 * 
	 * Packs the dialog and centers it to the parent. If you want this dialog to hide
	 * just call this method with <code>false</code> as parameter.
	 *
	 * @param b <code>true</code> to show, <code>false</code> to hide.
	 */
	/******************************************************************************/
	public void setVisible(boolean b) {
		// Packs the dialog to its preferred size, then centers it on the owner. For example, a
		// frame at x 100 and 800 wide with a dialog 300 wide gives x = 100 + (800 - 300) / 2 =
		// 350. A failure here is ignored, so the dialog still appears.
		if (true == b) {
			pack();

			try {
				if (null != m_frame) {
					// Center inside parent
					Rectangle r = m_frame.getBounds();
					Rectangle r2 = getBounds();
					setLocation(r.x + (r.width - r2.width) / 2, r.y + (r.height - r2.height) / 2);
				}
			} catch (Exception e_ig) {

			}
		}

		super.setVisible(b);
	}

	/*****************************************************************************/
	/**
	 * Sets the text shown in the BIG label.
	 *
	 * @param text The text to be shown.
	 */
	/******************************************************************************/
	public void setText(String text) {
		// The text passes through the language manager before it is shown.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
	}

	/**
	 * The period must be below m_CalcPeriods, because only those fields exist. The value -1
	 * selects 08:00 on 1970-01-01; any other value is taken as milliseconds for a Date.
	 */
	public void setStart(int period, long value) {
		if (value  == -1) { // -1 means no value, use default
			m_fromTimeField[period].setTime(new Date(TimeFormatter.instance().createDateTime(1970, 01, 01, 8, 0)));
		} else {
			try {
				m_fromTimeField[period].setTime(new Date(value));
			} catch (Exception ex) {
				ErrorHandler.report(0, new StringBuffer().append("Error in setStart:").append(period).append(" start:").append(value).append("date format").toString(), ex);
			}
		}
	}

	/**
	 * Rebuilds the field's time as hours and minutes on 1970-01-01, so values compare by time of
	 * day alone. On failure the error is reported, the field is reset to 16:00, and 0 is returned.
	 */
	public long getStart(int period) {
		try {
			return TimeFormatter.instance().createDateTime(1970, 01, 01, TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField[period].getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField[period].getTime()));
		} catch (Exception ex) {
			ErrorHandler.report(0, "Error in Start date format", ex);
			m_fromTimeField[period].setTime(new Date(TimeFormatter.instance().createDateTime(1970, 01, 01, 16, 0)));

			return 0;
		}
	}

	/**
	 * Does nothing in oneshot mode; -1 selects the default end of 16:00.
	 */
	public void setEnd(int period, long value) {
		if (!bOneShot) {
			if (value  == -1) { // -1 means no value, use default
				m_toTimeField[period].setTime(new Date(TimeFormatter.instance().createDateTime(1970, 01, 01, 16, 0)));
			} else {
				try {
					m_toTimeField[period].setTime(new Date(value));
				} catch (Exception ex) {
					ErrorHandler.report(0, new StringBuffer().append("Error in setStart:").append(period).append(" start:").append(value).append("date format").toString(), ex);
				}
			}
		}
	}

	/**
	 * Same rebuild as getStart for the end field; oneshot mode returns 0 because it has no end
	 * fields.
	 */
	public long getEnd(int period) {
		if (!bOneShot) {
			try {
				return TimeFormatter.instance().createDateTime(1970, 01, 01, TimeFormatter.instance().getHoursFromDateTime(m_toTimeField[period].getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_toTimeField[period].getTime()));
			} catch (Exception ex) {
				ErrorHandler.report(0, "Error in End date format", ex);
				m_toTimeField[period].setTime(new Date(TimeFormatter.instance().createDateTime(1970, 01, 01, 16, 0)));

				return 0;
			}
		} else {
			return 0;
		}
	}

	public boolean getOK() {

		return m_OK;
	}

	public boolean getCOPY() {
		return m_COPY;
	}

	public boolean getAUTOSET() {
		return m_AUTOSET;
	}

	/**
	 * Reads the shared static copy selection that showCopyDlg last wrote.
	 */
	public boolean getDay(int iday) {
		return CopyDialogDay[iday];
	}

	/**
	 * Checks period m_Validate against its neighbours and reports at most one problem, because the
	 * checks are chained with else-if. A period that bPeriodDisabled treats as empty is skipped.
	 * In oneshot mode a start may not be earlier than the previous start or later than the next
	 * start. Otherwise a start may not precede the previous end, an end may not pass the next
	 * start or precede its own start, and a period may not follow an empty one. Returns true when
	 * a message was shown.
	 */
	private boolean vShowInfoDlg() {
		boolean bDlgOn = false;
		String strmsg = "";
		String strdet = "";

		if (m_ShowInfoDlg && !bPeriodDisabled(m_Validate)) {
			if (schedule.getOneshot()) {
				if (m_Validate > 0 && !bPeriodDisabled(m_Validate - 1) && getStart(m_Validate) < getStart(m_Validate - 1)) {
					// The increment comes before the message is built, so the number shown is
					// 1-based; for example, index 2 is reported as period 3.
					m_Validate++;
					strmsg = new StringBuffer().append("The Defrost time ").append(m_Validate).append(" is below the previous time !").toString();
					strdet = "Please correct the error";
					ErrorHandler.report(0, strmsg, strdet);
					bDlgOn = true;
				} else if (m_CalcPeriods > (m_Validate + 1) && getStart(m_Validate) > getStart(m_Validate + 1) && !bPeriodDisabled(m_Validate + 1)) {
					m_Validate++;
					strmsg = new StringBuffer().append("The Defrost time ").append(m_Validate).append(" is higher then the next time !").toString();
					strdet = "Please correct the error";
					ErrorHandler.report(0, strmsg, strdet);
					bDlgOn = true;
				}
			} else // Normal dialog
				if (m_Validate > 0 && !bPeriodDisabled(m_Validate - 1) && getStart(m_Validate) < getEnd(m_Validate - 1)) {
				m_Validate++;
				strmsg = new StringBuffer().append("START Period ").append(m_Validate).append(" is below the previous END period !").toString();
				strdet = "Please correct the error";
				ErrorHandler.report(0, strmsg, strdet);
				bDlgOn = true;
			} else if (m_CalcPeriods > (m_Validate + 1) && getEnd(m_Validate) > getStart(m_Validate + 1) && !bPeriodDisabled(m_Validate + 1)) {
				m_Validate++;
				strmsg = new StringBuffer().append("The END Period ").append(m_Validate).append(" is higher then the next START period !").toString();
				strdet = "Please correct the error";
				ErrorHandler.report(0, strmsg, strdet);
				bDlgOn = true;
			} else if (getEnd(m_Validate) < getStart(m_Validate)) {
				m_Validate++;
				strmsg = new StringBuffer().append("The END Period ").append(m_Validate).append(" is lower then the current START period !").toString();
				strdet = "Please correct the error";
				ErrorHandler.report(0, strmsg, strdet);
				bDlgOn = true;
			} else if (m_Validate > 0 && bPeriodDisabled(m_Validate - 1)) {
				// This branch does not increment, so m_Validate 2 prints 2, which is the 1-based
				// number of the empty previous period at index 1.
				strmsg = new StringBuffer().append("Insert values in the previous Period ").append(m_Validate).append(" first !").toString();
				strdet = "Please correct the error";
				ErrorHandler.report(0, strmsg, strdet);
				bDlgOn = true;
			}
		}

		// Clears the gate, so a later call does nothing until the gate is armed again.
		m_ShowInfoDlg = false;
		return bDlgOn;
	}

	/**
	 * Validates periods from index 0 upward, arming the gate before each call, and stops at the
	 * first reported problem. OK and Copy go on to vMergePeriods only when this returns false;
	 * otherwise the dialog stays open for correction.
	 */
	private boolean vShowInfoDlgAll() {
		boolean showdlg = false;
		m_ShowInfoDlg = true;
		m_Validate = 0;

		while (m_Validate < m_CalcPeriods && !showdlg) {
			m_ShowInfoDlg = true;
			showdlg = vShowInfoDlg();
			m_Validate++;
		}

		return showdlg;
	}

	/**
	 * A period counts as empty when its start (and, outside oneshot mode, also its end) equals the
	 * value createDateTimeFromMinutesInDay(0) gives for minute 0. A period deliberately set to
	 * 00:00, or to 00:00 to 00:00, is therefore treated as empty too.
	 */
	private boolean bPeriodDisabled(int iPeriod) {
		if (schedule.getOneshot()) {
			if (getStart(iPeriod) == TimeFormatter.instance().createDateTimeFromMinutesInDay(0))
				return true;
		} else {
			if (getStart(iPeriod) == TimeFormatter.instance().createDateTimeFromMinutesInDay(0) && getEnd(iPeriod) == TimeFormatter.instance().createDateTimeFromMinutesInDay(0))
				return true;
		}
		return false;

	}

	private void onClickEventHandler(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {}

	/**
	 * Only presses are forwarded; clicks, releases and enter or exit events are ignored.
	 */
	public void mousePressed(MouseEvent e) {
		onClickEventHandler(e);
	}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Enter acts on whichever button has focus, the same way actionPerformed does; Escape cancels.
	 * The C and A keys open the copy and autoset dialogs wherever the key listener is attached,
	 * including the time fields.
	 */
	public void keyPressed(KeyEvent key) {
		if (key.getKeyCode() == KeyEvent.VK_ENTER) {
//			****************************CANCEL pressed******************* 
			if (m_cancelButton.hasFocus()) {
				m_OK = false;
				m_COPY = false;
				m_AUTOSET = false;
				exitDlg();
			} else if (m_copyButton.hasFocus()) {
//			****************************COPY pressed*****************
				m_COPY = true;
				m_AUTOSET = false;

				if (!vShowInfoDlgAll()) {
					vMergePeriods();
					showCopyDlg();
				}
			} else // Check for AUTOSET button
				if (schedule.getOneshot() && m_autosetButton.hasFocus()) {
				m_AUTOSET = true;
				m_COPY = false;

				showAutosetDlg();

			} else if (m_okButton.hasFocus()) {
//			****************************OK pressed*****************
				//Schedule is OK, perform this!
				m_OK = true;

				// If validation reports a problem, m_OK stays true but the dialog remains open.
				if (!vShowInfoDlgAll()) {
					vMergePeriods();
					exitDlg();
				}
			}
		} else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
//			****************************ESCAPE pressed*****************
			m_OK = false;
			m_COPY = false;
			m_AUTOSET = false;
			exitDlg();
		} else if (KeyEvent.getKeyText(key.getKeyCode()).equals("C") || KeyEvent.getKeyText(key.getKeyCode()).equals("c")) {
			//C key
			m_COPY = true;
			m_AUTOSET = false;

			if (!vShowInfoDlgAll()) {
				vMergePeriods();
				showCopyDlg();
			}
		} else if (KeyEvent.getKeyText(key.getKeyCode()).equals("A") || KeyEvent.getKeyText(key.getKeyCode()).equals("a")) {
			//A key
			m_AUTOSET = true;
			m_COPY = false;

			showAutosetDlg();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

//	**************************************FOR BUTTONS************************************	 
	public void actionPerformed(ActionEvent event) {
		// Each command is tested on its own. A spin event carries no matching command and goes on
		// to the modifier check below.
		String actioncmd = event.getActionCommand();
		// OK BUTTON PRESSED
		if (actioncmd != null && actioncmd.equals("OK")) {
			//Schedule is OK, perform this!
			m_OK = true;

			if (!vShowInfoDlgAll()) {
				vMergePeriods();
				exitDlg();
			}
		}

		// CANCEL BUTTON PRESSED
		if (actioncmd != null && actioncmd.equals("CANCEL")) {
			m_OK = false;
			m_COPY = false;
			m_AUTOSET = false;

			exitDlg();
		}

		// COPY BUTTON PRESSED
		if (actioncmd != null && actioncmd.equals("COPY")) {
			//copy dialog shall be opened, user is asked to select the days
			m_COPY = true;
			m_AUTOSET = false;

			if (!vShowInfoDlgAll()) {
				vMergePeriods();
				showCopyDlg();
			}
		}

		// AUTOSET BUTTON PRESSED
		if (actioncmd != null && actioncmd.equals("AUTOSET")) {
			//Autoset dialog shall be opened, user is asked to select the values
			m_AUTOSET = true;
			m_COPY = false;

			showAutosetDlg();
		}
		// The modifier values 64 and 128 are passed unchanged to fireAction of the focused time
		// field. Fields are found through the focus flags, which focusGained clears for every
		// other field.
		int modifiers = event.getModifiers();

		// Forward spin events to the time field in focus
		if (modifiers == 64 || modifiers == 128)
			for (int i = 0; i < m_CalcPeriods; i++) {
			if (m_bfromTimeFieldInFocus[i]) {
				if (modifiers == 64)
					m_fromTimeField[i].fireAction(64);
				else
					m_fromTimeField[i].fireAction(128);
			} else if (m_btoTimeFieldInFocus[i]) {
				if (modifiers == 64)
					m_toTimeField[i].fireAction(64);
				else
					m_toTimeField[i].fireAction(128);
			}
		}


	}
//	**************************************FOR BUTTONS************************************ 

	public void focusGained(FocusEvent e) {
		// 255 means the focus source is none of the period fields, for example a button.
		int iEditPer = 255;

		// Stop any animation
		WaitIndicator.Destroy ();

		try {

			// Oneshot rows highlight their whole row panel; in normal rows only the focused field
			// turns to the selected color, and its sibling goes back to white.
			for (int i = 0; i < 8; i++) {
				if (schedule.getOneshot()) {
					// Get field in focus
					if (e.getSource().equals(m_fromTimeField[i])) {
						m_bfromTimeFieldInFocus[i] = true;
						m_btoTimeFieldInFocus[i] = false;
						m_fromPanel[i].setBackground(m_panelColorSelected);
						m_fromPanel[i].repaint();

						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();
					} else {
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = false;
						m_fromPanel[i].setBackground(m_panelColor);
						m_fromPanel[i].repaint();

						m_PeriodLabel[i].setBackground(m_panelColor);
						m_PeriodLabel[i].repaint();
					}
				} else { // Normal Dialog
					if (e.getSource().equals(m_fromTimeField[i])) {
						iEditPer = i;
						m_EditPeriod[i] = true;
						m_bfromTimeFieldInFocus[i] = true;
						m_btoTimeFieldInFocus[i] = false;
						m_fromTimeField[i].setBackground(m_panelColorSelected);
						m_fromTimeField[i].repaint();

						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();

						m_toTimeField[i].setBackground(m_panelEdColor);
						m_toTimeField[i].repaint();
					} else if (e.getSource().equals(m_toTimeField[i])) {
						iEditPer = i;
						m_EditPeriod[i] = true;
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = true;
						m_toTimeField[i].setBackground(m_panelColorSelected);
						m_toTimeField[i].repaint();

						m_PeriodLabel[i].setBackground(m_panelColorSelected);
						m_PeriodLabel[i].repaint();

						m_fromTimeField[i].setBackground(m_panelEdColor);
						m_fromTimeField[i].repaint();
					} else {
						m_bfromTimeFieldInFocus[i] = false;
						m_btoTimeFieldInFocus[i] = false;
						m_toTimeField[i].setBackground(m_panelEdColor);
						m_toTimeField[i].repaint();

						m_fromTimeField[i].setBackground(m_panelEdColor);
						m_fromTimeField[i].repaint();

						m_PeriodLabel[i].setBackground(m_panelColor);
						m_PeriodLabel[i].repaint();
					}
				}
			}
		} catch (IllegalMonitorStateException ie) {
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		} catch (Exception ex) {}


		// Request validation when the edited period changes
		for (int k = 0; k < 8; k++) {
			if (m_EditPeriod[k]) {
				if (iEditPer != k) {
					m_Validate = iEditPer;
					m_ShowInfoDlg = true;
					m_EditPeriod[k] = false;
				}

				m_Validate = iEditPer;
			}
		}
	}

	/**
	 * Avoids empty periods: a disabled period is filled with the values of the
	 * following period, and the period values are written to the schedule.
	 */
	private void vMergePeriods() {
		// Moves empty periods to the end, one slot per outer pass, and writes every period to the
		// schedule as minutes of the day. With four oneshot starts of 08:00, empty, empty, 14:00:
		// pass 1 moves 14:00 into slot 2, giving 08:00, empty, 14:00, empty. Pass 2 moves it into
		// slot 1, giving 08:00, 14:00, empty, empty.
		int i;
		int k;
		int time = 0;
		int timestart = 0;
		int timeend = 0;
		for (i = 1; i <= m_CalcPeriods; i++) {
			if (schedule.getOneshot()) {
				for (k = i - 1; k < m_CalcPeriods; k++) {
					// The last period has nothing after it to pull from, so it is only written and
					// never shifted.
					if (k + 1 < m_CalcPeriods && bPeriodDisabled(k)) {
						setStart(k, getStart(k + 1));

						setStart(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay(0));
					}
					// Minute of day from hours times 60 plus minutes; 14:30 gives 14 * 60 + 30 =
					// 870. Later passes rewrite these slots, so the schedule ends up holding the
					// values from the final pass.
					time = (TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField[k].getTime()) * 60) + (TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField[k].getTime()));

					try {
						// A schedule rejection is dropped without a report, and the dialog still
						// closes.
						schedule.setStart(m_currentday, k, time);
					} catch (SMScheduleException ex1) {}
				}

			} else { // Normal dialog
				for (k = i - 1; k < m_CalcPeriods; k++) {
					if (k + 1 < m_CalcPeriods && bPeriodDisabled(k)) {
						setStart(k, getStart(k + 1));
						setEnd(k, getEnd(k + 1));

						setStart(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay(0));
						setEnd(k + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay(0));
					}
					timestart = (TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField[k].getTime()) * 60) + (TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField[k].getTime()));
					timeend = (TimeFormatter.instance().getHoursFromDateTime(m_toTimeField[k].getTime()) * 60) + (TimeFormatter.instance().getMinutesFromDateTime(m_toTimeField[k].getTime()));

					try {
						schedule.setStart(m_currentday, k, timestart);
						schedule.setEnd(m_currentday, k, timeend);
					} catch (SMScheduleException ex1) {}
				}
			}
		}
	}

	public void focusLost(FocusEvent e) {}

	/**
	 * Hiding a modal dialog returns control to the code that called setVisible(true); when m_OK is
	 * set, a wait indicator is started first.
	 */
	public void exitDlg() {
		setVisible(false);

		if (m_OK)
			WaitIndicator.Create ();
	}

	public void dispose() {
		// The translator is released before the AWT dialog is disposed.
		m_translator.dispose();
		super.dispose();
	}

//	*************************************SHOW AUTOSET dialog  ************************************************
	private void showAutosetDlg() {
		String startString = null;
		String endString = null;
		long start = -1;
		long end = -1;
		byte per = 1;

		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

		// The sub-dialog opens only when the current window's container is a Frame; otherwise an
		// internal error is reported.
		if (o instanceof Frame) {
			SMScheduleAutoDialog dialog = new SMScheduleAutoDialog(m_frame, "SMSchedule Dialog", true, m_Periods);
			try {
				start = 480;
				end = 960;
			} catch (Exception ex) {
				ErrorHandler.report(3, "Error in date format", ex);
			}

			dialog.setStart(TimeFormatter.instance().createDateTimeFromMinutesInDay((int) start));
			dialog.setEnd(TimeFormatter.instance().createDateTimeFromMinutesInDay((int) end));
			dialog.setDefrostPer(per);

			dialog.setText("Autoset Periods");
			dialog.setVisible(true);

			if (dialog.getOK()) {
				WaitIndicator.Create ();
				start = dialog.getStart();
				end = dialog.getEnd();
				per = dialog.getDefrostPer();
				long daydiff;
				int j = 0;

				// Spreads per starts evenly from start to end with a step of (end - start) / (per
				// - 1), so start 0, end 8 and per 5 give a step of 2 and starts 0, 2, 4, 6, 8. The
				// last filled slot is then set to end exactly, which absorbs the remainder of the
				// integer division.
				if (per != 1) {
					daydiff = ((end - start) / (per - 1));

					for (int k = 0; k < per; k++) {
						try {
							setStart(k, (start + (daydiff * k)));

							j = k;
						} catch (Exception ex) {
							ErrorHandler.report(2, "Cannot set SM AUTO schedule values", ex);
						}
					}

					setStart(j, end);
				} else {
					try {
						setStart(j, start);
						setStart(j + 1, TimeFormatter.instance().createDateTimeFromMinutesInDay(0));
						j = 1;
					} catch (Exception ex) {
						ErrorHandler.report(2, "Cannot set SM AUTO schedule values", ex);
					}
				}

				// Every period after the last filled one is set to minute 0, which bPeriodDisabled
				// treats as empty.
				for (int k = j + 1; k < m_Periods; k++) {
					try {
						setStart(k, TimeFormatter.instance().createDateTimeFromMinutesInDay(0));
					} catch (Exception ex) {
						ErrorHandler.report(2, "Cannot set SM AUTO schedule values", ex);
					}
					
				}

				WaitIndicator.Destroy ();
			}
		} else
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		
		WaitIndicator.Destroy ();
	}

//	*************************************SHOW COPY dialog  ************************************************
	private void showCopyDlg() {
		String startString = null;
		String endString = null;
		long pstart = -1;
		long pend = -1;

		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

		if (o instanceof Frame) {
			SMScheduleCopyDialog dialog = new SMScheduleCopyDialog(m_frame, "SMSchedule Dialog", true);
			dialog.setText("Copy to:");
			dialog.setVisible(true);

			if (dialog.getOK()) {
				WaitIndicator.Create ();
				int cday = 0;

				// An error on one day is reported and copying goes on with the next day, so some
				// days may be copied and others not.
				for (int copyDay = 0; copyDay < 7; copyDay++) {
					try {
						if (dialog.getDay(copyDay)) {
							// Copy day
							CopyDialogDay[copyDay] = true;

							for (int per = 0; per < m_Periods; per++) {
								pstart = getStart(per);
								pend = getEnd(per);

								// getMinutesInDay converts the field's millisecond value to the
								// minute count the schedule stores.
								schedule.setStart(copyDay, per, TimeFormatter.instance().getMinutesInDay(pstart));
								schedule.setEnd(copyDay, per, TimeFormatter.instance().getMinutesInDay(pend));
							}
						} else
							CopyDialogDay[copyDay] = false;
					} catch (Exception ex) {
						ErrorHandler.report(3, "Error in date format", ex);
					}
				}

				m_OK = true;
				exitDlg();

				WaitIndicator.Destroy ();
			}
		} else
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		
		WaitIndicator.Destroy ();
	}

//******************************************************************************************************//
	/**
	 * Converts day names to indexes.
	 * 
	 * Converts day names to indexes in range <code>[0..7]</code>, where 7 is the holiday.
	 * <p>
	 * This is somewhat overhead because it could be possible to pass indexes directly,
	 * but since the Tool uses string representation of the days, this conversion is necessary.
	 *
	 * @param day The day name.
	 *
	 * @return The index of the day name
	 *
	 * @exception Exception If the name was not known.
	 */
	/******************************************************************************/
	protected int convertDay(String day) throws Exception {
		// Matching is exact and case-sensitive; a null name throws NullPointerException from
		// equals instead of the "not known" Exception.
		if (day.equals(MONDAY_STR))
			return 0;
		else if (day.equals(TUESDAY_STR))
			return 1;
		else if (day.equals(WEDNESDAY_STR))
			return 2;
		else if (day.equals(THURSDAY_STR))
			return 3;
		else if (day.equals(FRIDAY_STR))
			return 4;
		else if (day.equals(SATURDAY_STR))
			return 5;
		else if (day.equals(SUNDAY_STR))
			return 6;
		else if (day.equals(HOLIDAY_STR))
			return 7;
		else
			throw new Exception(new StringBuffer().append("Day name '").append(day).append("' is not known in Schedule component").toString());
	}

	////////////////////////////
	protected String convertDay(int day) throws Exception {
		// Inverse of the string version: indexes 0 to 7 map back to the same constants, and
		// anything else throws.
		String daystr = "";

		if (day == 0)
			daystr = MONDAY_STR;
		else if (day == 1)
			daystr = TUESDAY_STR;
		else if (day == 2)
			daystr = WEDNESDAY_STR;
		else if (day == 3)
			daystr = THURSDAY_STR;
		else if (day == 4)
			daystr = FRIDAY_STR;
		else if (day == 5)
			daystr = SATURDAY_STR;
		else if (day == 6)
			daystr = SUNDAY_STR;
		else if (day == 7)
			daystr = HOLIDAY_STR;
		else
			throw new Exception(new StringBuffer().append("Day with index '").append(day).append("' is not known in Schedule component").toString());
		return daystr;
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	 static class ScheduleDialogAdapter extends WindowAdapter {
		private SMScheduleDialog m_dlg = null;

		/**
		 * Only the second argument is stored; the constructor passes the same dialog for both.
		 */
		public ScheduleDialogAdapter(SMScheduleDialog dlg, SMScheduleDialog d) {
			m_dlg = d;
		}

//      For XButton
		public void windowClosing(WindowEvent e) {
			// The window's close button hides the dialog like Cancel does and clears m_OK, m_COPY
			// and m_AUTOSET.
			m_dlg.m_OK = false;
			m_dlg.m_COPY = false;
			m_dlg.m_AUTOSET = false;
			m_dlg.exitDlg();
		}
	}

}
