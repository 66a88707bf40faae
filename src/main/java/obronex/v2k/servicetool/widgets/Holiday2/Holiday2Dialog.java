/*
 * Edits one holiday period in a dialog: a from date with an open time, a to date with a close
 * time, and a yearly flag. The constructor builds the components through build and then translates
 * them. Callers seed the fields with setStart, setEnd and setYearly, show the dialog, and after it
 * closes read getOK, getStart, getEnd and getYearly. The OK and Cancel buttons, the Enter and
 * Escape keys and the window close box all end in exitDlg, which only hides the dialog, so the
 * field values stay readable afterwards. Four focus flags, set by focusGained, record which date
 * or time field last gained focus; focusGained also recolours that field's row, and
 * actionPerformed uses the flags to send spinner actions to that field.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * This dialog is used to edit a holiday period (from/to date, open/close time).
 * This class does not provide any help method.
 */

public class Holiday2Dialog extends Dialog
    implements ActionListener, FocusListener, KeyListener {

    /**
     * Create a new Dialog and build its components.
     */
    public Holiday2Dialog(Frame owner,
                          String title, String from,
                          String to, String open, String close,
                          boolean modal) {
        // The title is translated before it reaches Dialog; the other label strings are stored
        // below and translated later, when build creates the labels.
        super(owner, LanguageManager.instance().simpleTranslate(title), modal);

        // All four focus flags start false, so until a date or time field gains focus,
        // actionPerformed forwards spinner modifiers to no field.
        m_bfromDateFieldInFocus = false;
        m_bopenTimeFieldInFocus = false;
        m_btoDateFieldInFocus = false;
        m_bcloseTimeFieldInFocus = false;
        // The adapter turns the window close box into a cancel: it clears m_OK and hides the
        // dialog the same way the Cancel button does.
        WindowListener l = new Holiday2DialogAdapter(this);
        addWindowListener(l);

        // Kept so setVisible can center the dialog over its owner each time it is shown.
        m_frame = owner;

        // The translator gets its host before build and is asked to translate only after build,
        // once every component has been added to the dialog.
        m_translator.setHost(this);
        this.setBackground(m_backgroundColor);
        this.setForeground(owner.getForeground());
        this.setFont(owner.getFont());

        // The four label texts must be stored before build runs, because build reads them to
        // create the from, to, open and close labels.
        m_sOpen = open;
        m_sClose = close;
        m_sFrom = from;
        m_sTo = to;
        build();

        m_translator.translate();
    }

    /**
     * Create all components in the dialog.
     */
    public void build() {
        // Builds the dialog grid: the header panel in row 0, the date panel spanning rows 2 and 3,
        // the yearly check box in row 8 and the button panel in row 9. Each GridBagConstraints
        // object is reused from component to component, so any value not reset (gridx, anchor,
        // insets, fill) carries over to the next one. GridBagLayout.setConstraints keeps its own
        // copy, so later changes do not move components already placed.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();


        Font textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
        this.setLayout(layout);

        Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);

        // The header label is the only component here that uses the bold font.
        m_headerLabel = new Label(LanguageManager.instance().simpleTranslate("Holiday Period"));
        m_headerLabel.setFont(boldFont);
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets(0, 0, 0, 0);
        headerconstraints.fill = GridBagConstraints.BOTH;
        headerconstraints.gridx = 0;
        headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_headerLabel, headerconstraints);
        headerPanel.add(m_headerLabel);

        // The grey guide label shows the user's date format hint, translated, beside the header.
        m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().
            getUserSpecificDateFormatLabel()));
        m_guideLabel.setForeground(new Color(172, 172, 172));
        headerconstraints.gridx = 1;
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets(0, 10, 0, 20);
        headerconstraints.gridx = 1;
        headerconstraints.gridy = 2;
        headerlayout.setConstraints(m_guideLabel, headerconstraints);
        headerPanel.add(m_guideLabel);

        // The spinner reports its actions to this dialog; actionPerformed passes their modifiers
        // on to whichever date or time field last gained focus.
        m_Spin = new PVSpin(9);
        m_Spin.setButtonColor(m_buttonColor);
        headerconstraints.insets = new Insets(0, 0, 0, 2);
        headerconstraints.gridx = 3;
        headerconstraints.gridy = 2;
        headerconstraints.fill = GridBagConstraints.VERTICAL;
        headerconstraints.gridheight = 2;
        headerlayout.setConstraints(m_Spin, headerconstraints);
        headerPanel.add(m_Spin);
        m_Spin.addActionListener(this);

        Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        // add an OK and a CANCEL button:
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);

        // Buttons are told apart by action command, not by caption, so the translated captions do
        // not affect actionPerformed.
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        // With this key listener, Enter and Escape end the dialog while a button has focus;
        // keyPressed checks whether the Cancel button has focus to decide the result.
        m_okButton.addKeyListener(this);
        m_okButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 1;
        buttonconstraints.insets = new Insets(0, 0, 0, 8);
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton, buttonconstraints);
        buttonPanel.add(m_okButton);

        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),
                                      60, 20);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.addKeyListener(this);
        m_cancelButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 2;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
        buttonPanel.add(m_cancelButton);
        // gridx has not been set on constraints yet, so the button panel takes the default
        // relative column; the 70-pixel right inset narrows its cell on the right side.
        constraints.gridy = 9;
        constraints.gridheight = 1;
        constraints.insets = new Insets(14, 5, 15, 70);
        layout.setConstraints(buttonPanel, constraints);
        this.add(buttonPanel);

        m_CheckBox = new DnCheckBox(LanguageManager.instance().
                                    simpleTranslateJAVA("Yearly event ON"), Label.LEFT);
        // The check box gets only focus and key listeners; its state is read when needed through
        // getYearly, not through events.
        m_CheckBox.addFocusListener(this);
        m_CheckBox.addKeyListener(this);
        // These zero insets and gridx 0 carry over to the header panel and the date panel, which
        // are placed with the same constraints object.
        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(m_CheckBox, constraints);
        this.add(m_CheckBox);

        // headerPanel is added after the buttons and check box but still sits at the top, because
        // gridy 0 fixes its row; the NORTH anchor set here also carries over to datePanel.
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(headerPanel, constraints);
        this.add(headerPanel);

        //Inner panel
        Panel datePanel = new Panel();
        GridBagConstraints dateconstraints = new GridBagConstraints();
        GridBagLayout datelayout = new GridBagLayout();
        datePanel.setLayout(datelayout);

        m_fromPanel = new Panel();
        GridBagConstraints fromconstraints = new GridBagConstraints();
        GridBagLayout fromlayout = new GridBagLayout();
        m_fromPanel.setLayout(fromlayout);
        m_fromPanel.setBackground(m_panelColor);
        //create the from date label and date field:
        m_fromLabel = new Label(LanguageManager.instance().simpleTranslate(m_sFrom));
        fromconstraints.gridx = 0;
        fromconstraints.gridy = 0;
        fromconstraints.insets = new Insets(0, 0, 0, 0);
        fromconstraints.anchor = GridBagConstraints.WEST;
        fromlayout.setConstraints(m_fromLabel, fromconstraints);
        m_fromPanel.add(m_fromLabel);

        // Both date fields start at today's date in the user's date format until setStart or
        // setEnd replaces it.
        m_fromDateField = new DnDate();
        m_fromDateField.setFormat(TimeFormatter.instance().
                                  getUserSpecificPVDateFormat());
        m_fromDateField.setDate(new Date());
        m_fromDateField.addFocusListener(this);
        m_fromDateField.addKeyListener(this);
        m_fromDateField.setSelectionPaint(1);
        fromconstraints.gridx = 1;
        fromconstraints.gridy = 0;
        fromconstraints.gridwidth = 3;
        fromconstraints.insets = new Insets(0, 0, 0, 0);
        fromlayout.setConstraints(m_fromDateField, fromconstraints);
        m_fromPanel.add(m_fromDateField);

        // Inside datePanel the rows run from, to, time guide, open and close at rows 2, 3, 4, 5
        // and 7; GridBagLayout gives empty rows no height, so the gaps in the numbering add no
        // space.
        dateconstraints.gridx = 0;
        dateconstraints.gridy = 2;
        dateconstraints.anchor = GridBagConstraints.EAST;
        datelayout.setConstraints(m_fromPanel, dateconstraints);
        datePanel.add(m_fromPanel);

        //Create another panel
        m_toPanel = new Panel();
        GridBagConstraints toconstraints = new GridBagConstraints();
        GridBagLayout tolayout = new GridBagLayout();
        m_toPanel.setLayout(tolayout);
        m_toPanel.setBackground(m_panelColor);

        //create the to date label and date field:
        m_toLabel = new Label(LanguageManager.instance().simpleTranslate(m_sTo));
        toconstraints.gridx = 0;
        toconstraints.gridy = 0;
        toconstraints.insets = new Insets(0, 0, 0, 0);
        toconstraints.anchor = GridBagConstraints.WEST;
        tolayout.setConstraints(m_toLabel, toconstraints);
        m_toPanel.add(m_toLabel);

        m_toDateField = new DnDate();
        m_toDateField.setFormat(TimeFormatter.instance().
                                getUserSpecificPVDateFormat());
        m_toDateField.setDate(new Date());
        m_toDateField.addFocusListener(this);
        m_toDateField.addKeyListener(this);
        m_toDateField.setSelectionPaint(1);
        toconstraints.gridx = 1;
        toconstraints.gridy = 0;
        toconstraints.insets = new Insets(0, 0, 0, 0);
        tolayout.setConstraints(m_toDateField, toconstraints);
        m_toPanel.add(m_toDateField);

        dateconstraints.gridx = 0;
        dateconstraints.gridy = 3;
        dateconstraints.anchor = GridBagConstraints.EAST;
        datelayout.setConstraints(m_toPanel, dateconstraints);
        datePanel.add(m_toPanel);

        // gridheight 2 makes the date panel span rows 2 and 3 of the dialog, between the header in
        // row 0 and the check box in row 8.
        constraints.gridy = 2;
        constraints.gridheight = 2;
        layout.setConstraints(datePanel, constraints);
        this.add(datePanel);

        Panel headerPanel3 = new Panel();
        GridBagConstraints headerconstraints3 = new GridBagConstraints();
        GridBagLayout headerlayout3 = new GridBagLayout();
        headerPanel3.setLayout(headerlayout3);

        // A second grey guide label, above the open and close rows, shows the user's time format
        // hint.
        m_guideLabel2 = new Label(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().
            getUserSpecificTimeFormatLabel()));
        m_guideLabel2.setForeground(new Color(172, 172, 172));
        headerconstraints3.gridx = 1;
        headerconstraints3.anchor = GridBagConstraints.WEST;
        headerconstraints3.insets = new Insets(0, 10, 0, 20);
        headerconstraints3.gridx = 1;
        headerconstraints3.gridy = 2;
        headerlayout3.setConstraints(m_guideLabel2, headerconstraints3);
        headerPanel3.add(m_guideLabel2);

        dateconstraints.gridx = 0;
        dateconstraints.gridy = 4;
        dateconstraints.anchor = GridBagConstraints.EAST;
        datelayout.setConstraints(headerPanel3, dateconstraints);
        datePanel.add(headerPanel3);

        //Create another panel
        m_openPanel = new Panel();
        GridBagConstraints openconstraints = new GridBagConstraints();
        GridBagLayout openlayout = new GridBagLayout();
        m_openPanel.setLayout(openlayout);
        m_openPanel.setBackground(m_panelColor);
        //create the open time label and time field:
        m_openLabel = new Label(LanguageManager.instance().simpleTranslate(m_sOpen));
        openconstraints.gridx = 0;
        openconstraints.gridy = 0;
        openconstraints.insets = new Insets(0, 0, 0, 0);
        openconstraints.anchor = GridBagConstraints.WEST;
        openlayout.setConstraints(m_openLabel, openconstraints);
        m_openPanel.add(m_openLabel);

        // Each time field is 40 by 20, hides seconds and follows the twelve-hour setting from
        // TimeFormatter; getStart and getEnd read only hours and minutes from it.
        m_openTimeField = new DnTime(40, 20);
        m_openTimeField.setAMPM("ampm");
        m_openTimeField.setShowSeconds(false);
        m_openTimeField.setTwelveHours(TimeFormatter.instance().
                                       getUserSpecificPVTimeTwelveHourFormat());
        m_openTimeField.setLeadingZero(true);
        m_openTimeField.addFocusListener(this);
        m_openTimeField.addKeyListener(this);
        m_openTimeField.setSelectionPaint(1);
        openconstraints.gridx = 1;
        openconstraints.gridy = 0;
        openconstraints.gridwidth = 1;
        openconstraints.insets = new Insets(0, 0, 0, 10);
        openlayout.setConstraints(m_openTimeField, openconstraints);
        m_openPanel.add(m_openTimeField);

        dateconstraints.gridx = 0;
        dateconstraints.gridy = 5;
        dateconstraints.anchor = GridBagConstraints.EAST;
        datelayout.setConstraints(m_openPanel, dateconstraints);
        datePanel.add(m_openPanel);

        //Create another panel
        m_closePanel = new Panel();
        GridBagConstraints closeconstraints = new GridBagConstraints();
        GridBagLayout closelayout = new GridBagLayout();
        m_closePanel.setLayout(closelayout);
        m_closePanel.setBackground(m_panelColor);
        //create the close time label and time field:
        m_closeLabel = new Label(LanguageManager.instance().simpleTranslate(m_sClose));
        closeconstraints.gridx = 0;
        closeconstraints.gridy = 0;
        closeconstraints.insets = new Insets(0, 0, 0, 0);
        closeconstraints.fill = GridBagConstraints.BOTH;
        closeconstraints.anchor = GridBagConstraints.WEST;
        closelayout.setConstraints(m_closeLabel, closeconstraints);
        m_closePanel.add(m_closeLabel);

        m_closeTimeField = new DnTime(40, 20);
        m_closeTimeField.setAMPM("ampm");
        m_closeTimeField.setShowSeconds(false);
        m_closeTimeField.setTwelveHours(TimeFormatter.instance().
                                        getUserSpecificPVTimeTwelveHourFormat());
        m_closeTimeField.setLeadingZero(true);
        m_closeTimeField.addFocusListener(this);
        m_closeTimeField.addKeyListener(this);
        m_closeTimeField.setSelectionPaint(1);
        m_closeTimeField.addKeyListener(this);
        closeconstraints.gridx = 1;
        closeconstraints.gridy = 0;
        closeconstraints.insets = new Insets(0, 0, 0, 10);
        closelayout.setConstraints(m_closeTimeField, closeconstraints);
        m_closePanel.add(m_closeTimeField);

        dateconstraints.gridx = 0;
        dateconstraints.gridy = 7;
        dateconstraints.anchor = GridBagConstraints.EAST;
        datelayout.setConstraints(m_closePanel, dateconstraints);
        datePanel.add(m_closePanel);
    }

    /**
     * set the dialog visible
     */
    public void setVisible(boolean showDlg) {
        // do not pack, if we hide the dialog
        if (true == showDlg) {
            // pack runs only when showing, so the dialog has its packed size before its bounds are
            // used for centering.
            pack();
            // center ourself over the owner frame
            try {
                if (null != m_frame) {
                    Rectangle rc1 = m_frame.getBounds();
                    Rectangle rc2 = getBounds();
                    // Centers on the owner: an owner at x 100 and 800 wide with a 300-wide dialog
                    // gives x = 100 + (800 - 300) / 2 = 350; y comes from the heights the same
                    // way.
                    setLocation(rc1.x + (rc1.width - rc2.width) / 2,
                                rc1.y + (rc1.height - rc2.height) / 2);
                }
            } catch (Exception e) {
                // placement is not critical; keep the default location
            }
        }
        // For a modal dialog this call returns only once the dialog is hidden again, which lets
        // getValues read the result right after it.
        super.setVisible(showDlg);
    }

    /**
     * Loads the from date and open time from a value in seconds. A value of -1 stands for no
     * stored time: the date becomes today and the open time comes from createDateTime with 8 and 0
     * as its last two arguments, against 16 and 0 for the close time in setEnd.
     */
    public void setStart(long start) {
    	if (start == -1) {
            m_fromDateField.setDate(new Date());
            m_openTimeField.setTime(new Date(TimeFormatter.instance().
                                               createDateTime(1970, 1, 1, 8, 0)));
        } else {
            //if the year is the 1970 then add year Start time
            if (TimeFormatter.instance().getYearFromDateTime(start * 1000) == 1970) {
                m_bModified = true;
                start = TimeFormatter.instance().addYearS(start);
            }
            //then set data and times
            m_fromDateField.setDate(TimeFormatter.instance().LocalDate(start));
            m_openTimeField.setTime(TimeFormatter.instance().LocalDate(start));
        }
    }

    /**
     * Returns the start date and open time as UNIX time in seconds.
     */
    public long getStart() {
        // Combines the year, month and day of the from date with the hours and minutes of the open
        // time; no seconds are passed on. The yearly flag does not change how the value is built.
        if (getYearly()) {
	    //if yearly is ON
            //Transform Dates and Times into UNIX times
	    long lStart = TimeFormatter.instance().createLocalDateTime(
		TimeFormatter.instance().getYearFromDateTime(m_fromDateField.getDate()) ,
		TimeFormatter.instance().getMonthFromDateTime(m_fromDateField.getDate()) ,
		TimeFormatter.instance().getDateFromDateTime(m_fromDateField.getDate())  ,
		TimeFormatter.instance().getHoursFromDateTime(m_openTimeField.getTime()) ,
		TimeFormatter.instance().getMinutesFromDateTime(m_openTimeField.getTime()));

	    // Integer division turns the millisecond result into seconds and drops the remainder, so
	    // 1,000,000,999 ms gives 1,000,000. This is the unit setStart takes, as it multiplies by
	    // 1000 before reading the year.
	    return lStart / 1000;
        } else {
	    //Transform Dates and Times into UNIX times
	    long lStart = TimeFormatter.instance().createLocalDateTime(
		TimeFormatter.instance().getYearFromDateTime(m_fromDateField.getDate()) ,
		TimeFormatter.instance().getMonthFromDateTime(m_fromDateField.getDate()) ,
		TimeFormatter.instance().getDateFromDateTime(m_fromDateField.getDate())  ,
		TimeFormatter.instance().getHoursFromDateTime(m_openTimeField.getTime()) ,
		TimeFormatter.instance().getMinutesFromDateTime(m_openTimeField.getTime()));

	    return lStart / 1000;
        }
    }

    /**
     * Mirrors setStart for the to date and close time: -1 shows today and the default close time,
     * and a value whose year is 1970 goes through addYearS and sets m_bModified.
     */
    public void setEnd(long end) {
        if (end == -1) {
            m_toDateField.setDate(new Date());
            m_closeTimeField.setTime(new Date(TimeFormatter.instance().
                                                createDateTime(1970, 1, 1, 16, 0)));
        } else {
            //if the year is the 1970 then add year on End time
            if (TimeFormatter.instance().getYearFromDateTime(end * 1000) == 1970) {
                m_bModified = true;
                end = TimeFormatter.instance().addYearS(end);
            }
            //then set data and times
            m_toDateField.setDate(TimeFormatter.instance().LocalDate(end));
            m_closeTimeField.setTime(TimeFormatter.instance().LocalDate(end));
        }
    }

    /**
     * Returns the end date and close time as UNIX time in seconds.
     */
    public long getEnd() {
        // Builds the value the same way getStart does, from the to date and the close time, so the
        // two results can be compared directly in seconds.
        if (getYearly()) {
	    //Transform Dates and Times into UNIX times
	    long lEnd = TimeFormatter.instance().createLocalDateTime(
		TimeFormatter.instance().getYearFromDateTime(m_toDateField.getDate()) ,
		TimeFormatter.instance().getMonthFromDateTime(m_toDateField.getDate()) ,
		TimeFormatter.instance().getDateFromDateTime(m_toDateField.getDate())  ,
		TimeFormatter.instance().getHoursFromDateTime(m_closeTimeField.getTime()) ,
		TimeFormatter.instance().getMinutesFromDateTime(m_closeTimeField.getTime()));

	    return lEnd / 1000;
        } else {
	    //Transform Dates and Times into UNIX times
	    long lEnd = TimeFormatter.instance().createLocalDateTime(
		TimeFormatter.instance().getYearFromDateTime(m_toDateField.getDate()) ,
		TimeFormatter.instance().getMonthFromDateTime(m_toDateField.getDate()) ,
		TimeFormatter.instance().getDateFromDateTime(m_toDateField.getDate())  ,
		TimeFormatter.instance().getHoursFromDateTime(m_closeTimeField.getTime()) ,
		TimeFormatter.instance().getMinutesFromDateTime(m_closeTimeField.getTime()));

	    return lEnd / 1000;
        }
    }

    public void setYearly(boolean yearly) {
        // Sets the check box state, which getStart and getEnd test and callers read back through
        // getYearly.
        m_CheckBox.setSelected(yearly);
    }


    public boolean getYearly() {
        return (m_CheckBox.getSelected());
    }

    /**
     * Return true, if the user pressed "OK".
     */
    public boolean getOK() {
        // m_OK is set by each way the dialog closes: true for the OK button, or Enter away from
        // the Cancel button; false for Cancel, Escape, Enter on Cancel or the close box.
        return(m_OK);
    }

    /**
     * Shows the dialog and returns the result vector.
     */
    public Vector getValues(String day, String currentStart,
                            String currentEnd) {
        // m_result is cleared before showing so that a value from an earlier showing is not
        // returned.
        m_result = null;
        setVisible(true);
        return(m_result);
    }

    public void setFromString(String sfrom) {
        // build reads m_sFrom only when it creates m_fromLabel, and the constructor has already
        // run build, so this stores the text without changing the label on screen; the same holds
        // for the three setters below.
        m_sFrom = sfrom;
    }

    public void setToString(String sto) {
        m_sTo = sto;
    }

    public void setOpenString(String sopen) {
        m_sOpen = sopen;
    }

    public void setCloseString(String sclose) {
        m_sClose = sclose;
    }

    /**
     * Required by KeyListener; only keyPressed acts on keys.
     */
    public void keyTyped(KeyEvent e) {}

    /**
     * Handle the keypress events.
     */
    public void keyPressed(KeyEvent key) {
        // Enter ends the dialog from any component this dialog listens to (the date and time
        // fields, the check box and both buttons) and counts as OK unless the Cancel button has
        // focus.
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {

            if (m_cancelButton.hasFocus()) {
                m_OK = false;
                exitDlg();
            } else {
                m_OK = true;
                exitDlg();
            }
        } else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
            m_OK = false;
            exitDlg();
        }
    }

    public void keyReleased(KeyEvent e) {}

    /**
     * Handle the action events.
     */
    public void actionPerformed(ActionEvent event) {
        // An event matches at most one of the two commands; an event with any other command, or
        // none, skips both and only reaches the modifier check.
        String actioncmd = event.getActionCommand();
        if (actioncmd != null && actioncmd.equals("OK")) {
            m_OK = true;
            exitDlg();
        }
        if (actioncmd != null && actioncmd.equals("CANCEL")) {
            m_OK = false;
            exitDlg();
        }
        int modifiers = event.getModifiers();
        // Only modifier values 64 and 128 are forwarded, unchanged, to fireAction on the field
        // whose focus flag is set, checked in the order open, close, from, to. focusGained keeps
        // at most one flag true, so at most one field receives it; with no flag set the event is
        // dropped.
        if (modifiers == 64 || modifiers == 128) {
            if (m_bopenTimeFieldInFocus) {
                if (modifiers == 64) {
                    m_openTimeField.fireAction(64);
                } else {
                    m_openTimeField.fireAction(128);
                }
            } else if (m_bcloseTimeFieldInFocus) {
                if (modifiers == 64) {
                    m_closeTimeField.fireAction(64);
                } else {
                    m_closeTimeField.fireAction(128);
                }
            } else if (m_bfromDateFieldInFocus) {
                if (modifiers == 64) {
                    m_fromDateField.fireAction(64);
                } else {
                    m_fromDateField.fireAction(128);
                }
            } else if (m_btoDateFieldInFocus) {
                if (modifiers == 64) {
                    m_toDateField.fireAction(64);
                } else {
                    m_toDateField.fireAction(128);
                }
            }
        }
    }

    /**
     * Handle focus given to items of the panel.
     */
    public void focusGained(FocusEvent e) {
        // Marks the focused field as the target for spinner actions and paints its row in
        // m_panelColorSelected, returning the other three rows to m_panelColor. Events from any
        // other source, such as the check box or a button, change nothing, so the last focused
        // date or time field stays the target.
        try {
	    if (e.getSource().equals(m_fromDateField)) {
		//From date was gained
		m_bfromDateFieldInFocus = true;
		m_bopenTimeFieldInFocus = false;
		m_btoDateFieldInFocus = false;
		m_bcloseTimeFieldInFocus = false;

		// The label is recoloured along with its panel so the whole row shows one colour.
		m_fromPanel.setBackground(m_panelColorSelected);
		m_fromLabel.setBackground(m_panelColorSelected);
		m_fromPanel.repaint();
		m_fromLabel.repaint();

		m_toPanel.setBackground(m_panelColor);
		m_toLabel.setBackground(m_panelColor);
		m_toPanel.repaint();
		m_toLabel.repaint();

		m_openPanel.setBackground(m_panelColor);
		m_openLabel.setBackground(m_panelColor);
		m_openPanel.repaint();
		m_openLabel.repaint();

		m_closePanel.setBackground(m_panelColor);
		m_closeLabel.setBackground(m_panelColor);
		m_closePanel.repaint();
		m_closeLabel.repaint();
	    } else if (e.getSource().equals(m_openTimeField)) {

		m_bfromDateFieldInFocus = false;
		m_bopenTimeFieldInFocus = true;
		m_btoDateFieldInFocus = false;
		m_bcloseTimeFieldInFocus = false;

		m_openPanel.setBackground(m_panelColorSelected);
		m_openLabel.setBackground(m_panelColorSelected);
		m_openPanel.repaint();
		m_openLabel.repaint();

		m_fromPanel.setBackground(m_panelColor);
		m_fromLabel.setBackground(m_panelColor);
		m_fromPanel.repaint();
		m_fromLabel.repaint();

		m_toPanel.setBackground(m_panelColor);
		m_toLabel.setBackground(m_panelColor);
		m_toPanel.repaint();
		m_toLabel.repaint();

		m_closePanel.setBackground(m_panelColor);
		m_closeLabel.setBackground(m_panelColor);
		m_closePanel.repaint();
		m_closeLabel.repaint();

	    } else if (e.getSource().equals(m_toDateField)) {

		m_bfromDateFieldInFocus = false;
		m_bopenTimeFieldInFocus = false;
		m_btoDateFieldInFocus = true;
		m_bcloseTimeFieldInFocus = false;

		m_toPanel.setBackground(m_panelColorSelected);
		m_toLabel.setBackground(m_panelColorSelected);
		m_toPanel.repaint();
		m_toLabel.repaint();

		m_fromPanel.setBackground(m_panelColor);
		m_fromLabel.setBackground(m_panelColor);
		m_fromPanel.repaint();
		m_fromLabel.repaint();

		m_openPanel.setBackground(m_panelColor);
		m_openLabel.setBackground(m_panelColor);
		m_openPanel.repaint();
		m_openLabel.repaint();

		m_closePanel.setBackground(m_panelColor);
		m_closeLabel.setBackground(m_panelColor);
		m_closePanel.repaint();
		m_closeLabel.repaint();
	    } else if (e.getSource().equals(m_closeTimeField)) {

		m_bfromDateFieldInFocus = false;
		m_bopenTimeFieldInFocus = false;
		m_btoDateFieldInFocus = false;
		m_bcloseTimeFieldInFocus = true;

		m_closePanel.setBackground(m_panelColorSelected);
		m_closeLabel.setBackground(m_panelColorSelected);
		m_closePanel.repaint();
		m_closeLabel.repaint();

		m_openPanel.setBackground(m_panelColor);
		m_openLabel.setBackground(m_panelColor);
		m_openPanel.repaint();
		m_openLabel.repaint();

		m_fromPanel.setBackground(m_panelColor);
		m_fromLabel.setBackground(m_panelColor);
		m_fromPanel.repaint();
		m_fromLabel.repaint();

		m_toPanel.setBackground(m_panelColor);
		m_toLabel.setBackground(m_panelColor);
		m_toPanel.repaint();
		m_toLabel.repaint();
	    }
        } catch (IllegalMonitorStateException ie) {
            // An IllegalMonitorStateException is reported through ErrorHandler; any other
            // exception is caught and dropped, so a focus change never throws out of this
            // listener.
            ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
        } catch (Exception ex) {
        }
    }

    /**
     * Handle focus removed from items of the panel.
     */
    public void focusLost(FocusEvent e) {

        // Takes no action: the focus flags and row colours stay as the last focusGained left them
        // until another field gains focus.
        if (e.getSource().equals(m_fromDateField) ||
            e.getSource().equals(m_fromTimeField) ||
            e.getSource().equals(m_toDateField) ||
            e.getSource().equals(m_closeTimeField)) {

            //nothing to do here
        }
    }

    /**
     * Only hides the dialog, without disposing it, so callers can still read getOK, getStart,
     * getEnd and getYearly and can show it again.
     */
    public void exitDlg() {
        setVisible(false);
    }

    /**
     * Release the translator and dispose the dialog.
     */
    public void dispose() {
        // The translator is released before Dialog.dispose frees the window resources.
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Window Adapter for event handling in this dialog.
     */
    static class Holiday2DialogAdapter extends WindowAdapter {
        /**
         * the dialog
         */
        private Holiday2Dialog m_dlg;

        public Holiday2DialogAdapter(Holiday2Dialog d) {
            m_dlg = null;
            m_dlg = d;
        }

        /**
         * User wants to close the dialog. Thus, the OK button was not
         * pressed, and we return false
         */
        public void windowClosing(WindowEvent e) {
            // Writes the dialog's private m_OK directly, which a nested class may do, then hides
            // the dialog through exitDlg like the Cancel button.
            m_dlg.m_OK = false;
            m_dlg.exitDlg();
        }
    }


    private Frame m_frame = null;
    private Label m_headerLabel = null;
    private Label m_guideLabel = null;
    private Label m_guideLabel1 = null;
    private Label m_guideLabel2 = null;
    private Label m_fromLabel = null;
    private Label m_toLabel = null;
    private Label m_openLabel = null;
    private Label m_closeLabel = null;

    private DnDate m_fromDateField = null;

    private DnDate m_toDateField = null;

    private DnDate m_openDateField = null;

    private DnDate m_closeDateField = null;

    private DnTime m_fromTimeField = null;

    private DnTime m_toTimeField = null;

    private DnTime m_openTimeField = null;

    private DnTime m_closeTimeField = null;

    private PVSpin m_Spin = null;
    private Panel m_fromPanel = null;
    private Panel m_toPanel = null;
    private Panel m_openPanel = null;
    private Panel m_closePanel = null;

    private DnButton m_okButton = null;

    private DnButton m_cancelButton = null;

    /**
     * Created along with the dialog; the constructor sets its host, and dispose releases it.
     */
    private Translator m_translator = new Translator();

    private Vector m_result = null;

    private DnCheckBox m_CheckBox = null;

    /**
     * The dialog background and the unfocused row colour are equal, so unfocused rows blend into
     * the dialog and only the focused row stands out.
     */
    private Color m_backgroundColor = new Color(127, 225, 242);
    private Color m_panelColor = new Color(127, 225, 242);
    private Color m_panelColorSelected = new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144, 190, 199);
    /**
     * Focus flags: focusGained keeps at most one of them true, and actionPerformed reads them to
     * pick the field that receives spinner modifiers.
     */
    private boolean m_bfromDateFieldInFocus;
    private boolean m_bopenTimeFieldInFocus;
    private boolean m_btoDateFieldInFocus;
    private boolean m_bcloseTimeFieldInFocus;
    /**
     * Set by setStart or setEnd when a value's year is 1970 and it is passed through addYearS.
     */
    private boolean m_bModified = false;
    /**
     * Result of the last showing; stays false until one of the close paths sets it.
     */
    private boolean m_OK = false;

    /**
     * Label texts for the four rows, read by build when it creates the labels.
     */
    private String m_sFrom = null;
    private String m_sTo = null;
    private String m_sOpen = null;
    private String m_sClose = null;
}
