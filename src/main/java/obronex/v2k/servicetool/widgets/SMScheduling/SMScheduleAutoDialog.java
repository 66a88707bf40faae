/*
 * Shows an AWT dialog that collects a defrost-period count and the times of the first and last
 * defrost period. The constructor builds the layout with build() and then runs the translator. The
 * caller presets values with setDefrostPer, setStart and setEnd, then shows the dialog with
 * setVisible(true), which packs it and centers it on the parent frame. OK, Cancel, Enter, Escape
 * and the window close box all hide the dialog through exitDlg, and the caller then reads getOK,
 * getDefrostPer, getStart and getEnd. focusGained sets three focus flags, and actionPerformed
 * reads them to send spinner clicks to the last selected field.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import com.sun.java.util.collections.Vector;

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

import pv.awt.PVEdit;
import pv.awt.PVSpin;

/**
 * 
 * The SMScheduleAutoDialog dialog is used for autoset scheduling periods
 */
public class SMScheduleAutoDialog extends Dialog implements ActionListener, FocusListener, KeyListener
{
    /**
     * Parent frame, used only to center the dialog in setVisible; the null check there guards it.
     */
    private Frame         m_frame               = null;
    private Label         m_headerLabel         = null;
    private Label         m_defrostPerLabel     = null;
    private PVEdit        m_defrostField        = new PVEdit();
    private Label         m_guideLabel          = null;
    private Label         m_fromLabel           = null;
    private Label         m_toLabel             = null;
    private DnTime        m_fromTimeField       = null;
    private DnTime        m_toTimeField         = null;
    private PVSpin        m_Spin                = null;
    private Panel         m_fromPanel           = null;
    private Panel         m_toPanel             = null;    
    private DnButton      m_okButton            = null;
    private DnButton      m_cancelButton        = null;
    private Translator    m_translator          = new Translator();

    private Vector        m_result              = null;
    private Color         m_backgroundColor     = new Color(127,225,242);
    private Color         m_panelColor          = new Color(127,225,242);
    /**
     * Highlight color that focusGained gives to the panel and label of the focused row; the other
     * rows return to m_panelColor.
     */
    private Color         m_panelColorSelected  = new Color(212,234,238);
    private Color         m_buttonColor         = new Color(144,190,199);    
    /**
     * At most one of these three flags is true. focusGained sets them, and actionPerformed reads
     * them to choose which field a spinner click changes.
     */
    private boolean       m_bfromTimeFieldInFocus;
    private boolean       m_btoTimeFieldInFocus;
    private boolean       m_btdefrostFieldInFocus;
    /**
     * Outcome returned by getOK. It is set just before exitDlg hides the dialog, so it is already
     * valid when a modal setVisible(true) returns.
     */
    private boolean       m_OK                  = false;
    private Panel         m_defrostPanel        = null;
    /**
     * Holds the last value passed to setDefrostPer; the shown getters read the text field instead.
     */
    private byte          m_defr                = 1;
    /**
     * Upper limit for the defrost count, passed in by the caller; keyPressed and the spinner-up
     * branch both enforce it.
     */
    private int           m_periods             = 0;


    public SMScheduleAutoDialog
        (Frame t_frame, String t_name, boolean t_modal, int iPer)
    {
        super(t_frame, t_name, t_modal);
        
        // With iPer at 0, keyPressed rejects every digit, because the upper bound '0'+0 lies below
        // '1'.
        m_periods = iPer;

    // initialize time field focus flags
        m_bfromTimeFieldInFocus = false;
        // The defrost flag is not reset here and starts false by Java default, so at first no flag
        // is set and a spinner click only moves focus to the defrost field.
        m_btoTimeFieldInFocus = false;

    // add the window closing handler
        WindowListener l = new SMScheduleAutoDialogAdapter(this);
        // The adapter only hides the dialog on close, so m_OK keeps its current value.
        addWindowListener(l);
        m_frame = t_frame;
    // set the translator
        m_translator.setHost(this);

        setBackground(m_backgroundColor);
        // Calls getForeground and getFont on t_frame, so the constructor needs a non-null frame
        // even though setVisible checks m_frame for null.
        setForeground(t_frame.getForeground());
        setFont(t_frame.getFont());

        // translate is called only after build has created the labels and buttons.
        build();

        m_translator.translate();

    }

    /**
     * Places three panels in one outer GridBagLayout column: the header at row 0, the time panel
     * at row 4 and the buttons at row 6. Empty grid rows take no space, so the rows appear in that
     * order whatever order the panels are added in.
     */
    public void build()
    {
    // declare grid bag layout as layout manager for the dialog
        GridBagLayout       layout = new GridBagLayout();
        GridBagConstraints  constraints = new GridBagConstraints();

        // The font family comes from LanguageManager, so the dialog can use a face that suits the
        // current language.
        Font plainFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12); 
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12); 
        setLayout(layout);


//Header section -------------------------------------------------------------------
        Panel       headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);

        m_headerLabel = new Label("Autoset Periods");
        m_headerLabel.setFont(boldFont);
        headerconstraints.anchor = headerconstraints.WEST;
        headerconstraints.insets = new Insets(0,0,0,0);
        headerconstraints.fill = headerconstraints.BOTH;
        headerconstraints.gridx = 0;
        headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_headerLabel,headerconstraints);
        headerPanel.add(m_headerLabel);

        // The spinner sends its events to this dialog, and actionPerformed handles them through
        // the event modifiers rather than an action command.
        m_Spin = new PVSpin(9);
        m_Spin.setButtonColor(m_buttonColor);
        headerconstraints.insets = new Insets(0,0,0,0);
        headerconstraints.gridx = 3;
        headerconstraints.gridy = 2;
        headerconstraints.fill = headerconstraints.VERTICAL;
        headerconstraints.gridheight = 2;
        headerlayout.setConstraints( m_Spin, headerconstraints);
        headerPanel.add( m_Spin);
        m_Spin.addActionListener(this);

        // The header spans two rows at the top and is anchored NORTH.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 2;
        constraints.anchor = constraints.NORTH;
        layout.setConstraints(headerPanel,constraints);
        add(headerPanel);


//Menu section ---------------------------------------------------------------------
        Panel       timePanel = new Panel();
        GridBagConstraints timeconstraints = new GridBagConstraints();
        GridBagLayout timelayout = new GridBagLayout();
        timePanel.setLayout(timelayout);

    // define the defrost number panel and it's sub components at first
       m_defrostPanel = new Panel();
       GridBagConstraints defrostconstraints = new GridBagConstraints();
       GridBagLayout defrostlayout = new GridBagLayout();
       m_defrostPanel.setLayout(defrostlayout);
       m_defrostPanel.setBackground(m_panelColor);

       // Translated here, while the from and to labels below keep literal text.
       m_defrostPerLabel = new Label(LanguageManager.instance().simpleTranslate("Number of defrost periods:"));  
       defrostconstraints.gridx = 0;
       defrostconstraints.gridy = 0;
       defrostconstraints.insets = new Insets(0,0,0,0);
       defrostconstraints.anchor = defrostconstraints.WEST;
       defrostlayout.setConstraints( m_defrostPerLabel,defrostconstraints);
       m_defrostPanel.add( m_defrostPerLabel);

       // A one-character limit plus the allowed set "12345678" restricts entry to a single digit
       // from 1 to 8; keyPressed narrows this further to m_periods.
       m_defrostField.setMaxLength(1);
       m_defrostField.setIncludeCharacters("12345678");
       m_defrostField.setAutoResize(true);
       m_defrostField.setSize(15,24);
       // The focus listener drives the row highlight and flags, and the key listener handles
       // validation and Enter/Escape.
       m_defrostField.addFocusListener(this);
       m_defrostField.addKeyListener(this);
       defrostconstraints.gridx = 2;
       defrostconstraints.gridy = 0;
       defrostconstraints.gridwidth = 1;
       defrostconstraints.anchor = defrostconstraints.EAST;
       defrostconstraints.insets = new Insets(0,0,0,0);
       defrostlayout.setConstraints(m_defrostField,defrostconstraints);
       m_defrostPanel.add(m_defrostField);

    // now add the defrost number editor to the time panel
        defrostconstraints.gridx = 0;
        defrostconstraints.gridy = 2;
        defrostconstraints.anchor = defrostconstraints.WEST;
        timelayout.setConstraints(m_defrostPanel,defrostconstraints);
        timePanel.add(m_defrostPanel);


    // define the guide label and add it to the time panel
        String textString = "";
        // The hint shows the user's time format and is painted grey above the two time editors.
        textString  = TimeFormatter.instance().getUserSpecificTimeFormatLabel();
        m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(textString));
        m_guideLabel.setForeground(new Color(172,172,172));

        timeconstraints.anchor = timeconstraints.EAST;
        timeconstraints.insets = new Insets(0,0,0,5);
        timeconstraints.gridx = 0;
        timeconstraints.gridy = 3;
        timelayout.setConstraints(m_guideLabel,timeconstraints);
        timePanel.add(m_guideLabel);

    // now define the from panel and it's sub components
        m_fromPanel = new Panel();
        GridBagConstraints fromconstraints = new GridBagConstraints();
        GridBagLayout fromlayout = new GridBagLayout();
        m_fromPanel.setLayout(fromlayout);
        m_fromPanel.setBackground(m_panelColor);

        m_fromLabel = new Label("First defrost period: ");
        fromconstraints.gridx = 0;
        fromconstraints.gridy = 0;
        fromconstraints.insets = new Insets(0,0,0,40);
        fromconstraints.anchor = fromconstraints.WEST;
        fromlayout.setConstraints(m_fromLabel,fromconstraints);
        m_fromPanel.add(m_fromLabel);

        m_fromTimeField = new DnTime(40, 20);
        m_fromTimeField.setAMPM("ampm");
        m_fromTimeField.setShowSeconds(false); // hide seconds
        // Twelve-hour display follows the same user setting that TimeFormatter uses, so the
        // editors match the format hint.
        m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_fromTimeField.setLeadingZero(true);
        m_fromTimeField.addFocusListener(this);
        m_fromTimeField.addKeyListener(this);
        m_fromTimeField.requestFocus();
        m_fromTimeField.setSelectionPaint(1);
        fromconstraints.gridx = 5;
        fromconstraints.gridy = 0;
        fromconstraints.anchor = fromconstraints.EAST;
        fromconstraints.gridwidth = 1;
        fromconstraints.insets = new Insets(0,0,0,0);
        fromlayout.setConstraints(m_fromTimeField,fromconstraints);
        m_fromPanel.add(m_fromTimeField);


    // now add the from time edtor to the time panel
        timeconstraints.gridx = 0;
        timeconstraints.gridy = 5;
        timeconstraints.anchor = timeconstraints.WEST;
        timelayout.setConstraints(m_fromPanel,timeconstraints);
        timePanel.add(m_fromPanel);

    // define the to panel and it's sub components
        m_toPanel = new Panel();
        GridBagConstraints toconstraints = new GridBagConstraints();
        GridBagLayout tolayout = new GridBagLayout();
        m_toPanel.setLayout(tolayout);
        m_toPanel.setBackground(m_panelColor);

        m_toLabel = new Label("Last defrost period: ");
        toconstraints.gridx = 0;
        toconstraints.gridy = 1;
        toconstraints.insets = new Insets(0,0,0,40);
        toconstraints.anchor = toconstraints.WEST;
        tolayout.setConstraints(m_toLabel,toconstraints);
        m_toPanel.add(m_toLabel);

        m_toTimeField = new DnTime(40, 20);
        m_toTimeField.setAMPM("ampm");
        m_toTimeField.setShowSeconds(false); // hide seconds
        m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_toTimeField.setLeadingZero(true);
        m_toTimeField.addFocusListener(this);
        m_toTimeField.addKeyListener(this);
        m_toTimeField.setSelectionPaint(1);
        toconstraints.gridx = 5;
        toconstraints.gridy = 1;
        toconstraints.anchor = toconstraints.EAST;
        toconstraints.gridwidth = 1;
        toconstraints.insets = new Insets(0,0,0,0);
        tolayout.setConstraints(m_toTimeField,toconstraints);
        m_toPanel.add(m_toTimeField);

    // now add the to date time edtor to the time panel
        timeconstraints.gridx = 0;
        // Anchor WEST and the insets from the from row carry over, so both time rows line up the
        // same way.
        timeconstraints.gridy = 6;

        timelayout.setConstraints(m_toPanel,timeconstraints);
        timePanel.add(m_toPanel);
//--------------------------------------------------------------------------
    // define the button panel and it's sub components
        Panel       buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);

    // define the OK button and add it to the button panel
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60,20);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.addKeyListener(this);
        m_okButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 0;
        buttonconstraints.insets = new Insets(0,0,0,8);
        buttonconstraints.anchor = buttonconstraints.CENTER;
        buttonlayout.setConstraints(m_okButton,buttonconstraints);
        buttonPanel.add(m_okButton);

    // define the cancel button and add it to the button panel
        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
        // The command "CANCEL" is matched in actionPerformed, and keyPressed checks whether this
        // button has focus to turn Enter into a cancel.
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.addKeyListener(this);
        m_cancelButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 2;
        buttonconstraints.gridy = 0;
        buttonlayout.setConstraints(m_cancelButton,buttonconstraints);
        buttonPanel.add(m_cancelButton);

    // now add the button panel to the dialog window
        constraints.gridy = 6;
        constraints.gridheight = 1;
        constraints.anchor = constraints.SOUTH;
        constraints.insets = new Insets(4,5,5,10);
        layout.setConstraints(buttonPanel,constraints);
        add(buttonPanel);

    // now finally add the time panel to the dialog window
        constraints.gridy = 4;
        constraints.gridheight = 2;
        constraints.anchor = constraints.WEST;
        constraints.insets = new Insets(5,5,5,5);
        layout.setConstraints(timePanel,constraints);
        add(timePanel);
    }

    /**
     * On show, packs and then centers on the parent. Example: a frame at x=100 with width 800 and
     * a packed dialog 300 wide gives x = 100 + (800-300)/2 = 350. Exceptions during positioning
     * are ignored, so the dialog still appears at its default place. Hiding skips both pack and
     * positioning.
     */
    public void setVisible(boolean showDlg)
    {
        if (true == showDlg)
        {
    // get the preferred size for the dialog component
            pack();

    // calculate the location of the dialog window in respect to the frame it's linked to
            try
            {
                if (null != m_frame)
                {    // determine bounds of the parent frame
                    Rectangle bounds = m_frame.getBounds();

                    // determine the bounds of the dialog
                    Rectangle abounds = getBounds();

                    // compute the center of the frame window
                    setLocation((bounds.x + (bounds.width - abounds.width) / 2),
                    (bounds.y + (bounds.height - abounds.height) / 2));
                }
            }
            catch (Exception e) {}
        }
    // let the component do the work
        super.setVisible(showDlg);

    }

    /**
     * Set a text as header information to the dialog window.
     *
     * @param text string containing the text to be shown
     */
    public void setText(String text)
    {
        // The header text is translated on every call.
        m_headerLabel.setText( LanguageManager.instance().simpleTranslate(text));
    }

    /**
     * Set an intial value for defrost periods.
     *
     * @param dper value for number of defrost periods
     */
    public void setDefrostPer(byte dper)
    {
        // No range check here; the spinner path and keyPressed keep the value between 1 and
        // m_periods before calling this.
        m_defr = dper;
        m_defrostField.setText( String.valueOf(dper));
    }    

    /**
     * Get the number of defrost periods.
     */
    public byte getDefrostPer()
    {
        // Reads the field text rather than m_defr; Byte.parseByte throws NumberFormatException if
        // the text is empty or not a number, and the spinner path does not catch it.
        return( Byte.parseByte(m_defrostField.getText()));
    }

    public void setStart(long start)
    {
        // -1 means no preset, and the editor then shows 08:00 on 1970-01-01; any other value is
        // shown as the given millisecond time.
        if(start == -1)
            m_fromTimeField.setTime(new Date( TimeFormatter.instance().createDateTime(1970,1,1,8,0)) );
        else
            m_fromTimeField.setTime(new Date( start));
    }

    public long getStart()
    {
        // Keeps only the hour and minute from the editor and rebuilds them on 1970-01-01. Example:
        // an editor showing 08:30 returns createDateTime(1970,1,1,8,30), whatever date setStart
        // supplied.
        return(TimeFormatter.instance().createDateTime(1970,1,1,TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField.getTime()) ,
                                                        TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField.getTime())));
    }

    public void setEnd(long end)
    {
        // Same -1 convention as setStart, with a default of 16:00.
        if(end == -1)
             m_toTimeField.setTime(new Date( TimeFormatter.instance().createDateTime(1970,1,1,16,0)) );
        else
            m_toTimeField.setTime(new Date( end));
    }

    public long getEnd()
    {
        // Like getStart, rebuilds only hour and minute on 1970-01-01 from the last-period editor.
        return(TimeFormatter.instance().createDateTime(1970,1,1,TimeFormatter.instance().getHoursFromDateTime(m_toTimeField.getTime()) ,
                                                        TimeFormatter.instance().getMinutesFromDateTime(m_toTimeField.getTime())));
    }


    public boolean getOK()
    {
        // True after OK, or after Enter while Cancel does not have focus; false after Cancel or
        // Escape. Closing with the window frame leaves it unchanged.
        return(m_OK);
    }

// ---------------------------------KeyListener interface--------------------------
    public void keyTyped(KeyEvent e) {}
    /**
     * Runs for key presses on the defrost field, both time editors and both buttons. It always
     * checks the defrost text first, and if that check fails it reports an error and returns, so
     * Enter and Escape then have no effect.
     */
    public void keyPressed(KeyEvent key)
    {
        // Empty text makes c[0] throw ArrayIndexOutOfBoundsException, which the catch below
        // reports as a format error.
        String s = m_defrostField.getText();
        byte c[] = s.getBytes();
        byte by = 1;

        try
        {
            // 0x30 is the character '0', so the accepted range runs from '1' up to 0x30 +
            // m_periods. With m_periods = 4 the upper bound is 0x34, the character '4'.
            if ((c[0] < 0x31) || (c[0] > 0x30 + m_periods))
            {
                  // Returning here skips the Enter and Escape handling below, so the dialog cannot
                  // be accepted or cancelled from the keyboard while the count is out of range.
                  ErrorHandler.report(0, "Error in Defrost time format", "");
                  return;
            }

            // Turns the digit character into its value, e.g. '3' (0x33) becomes 3.
            c[0] -= 0x30;
            this.setDefrostPer(c[0]);
            by = c[0];
        }
        catch(Exception ex)
        {
            ErrorHandler.report(0, "Error in Defrost time format", "");
           return;
        }
        // Rewrites the field from the parsed value; byte 3 gives "3", so the field holds exactly
        // the checked digit.
        Integer iPer = new Integer(by);
        m_defrostField.setText(iPer.toString());

    // if RETURN key is pressed and the Cancel button is in focus, a Cancel action is started
        if( key.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Enter on the Cancel button cancels; Enter anywhere else accepts.
            if( m_cancelButton.hasFocus())
            {
                // m_OK is set before hiding so that getOK is correct once a modal show returns.
                m_OK = false;
                exitDlg();
            }
            else
            {
        //---------------------Start wait dialog-----------------
                WaitIndicator.Create();
        //---------------------Start wait dialog-----------------

                m_OK = true;
                // A wait indicator is created before the dialog hides on this path, as on the OK
                // button path.
                exitDlg();
            }
        }
    // process escape key hit as cancel
        else if( key.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // Escape cancels, like the Cancel button.
            m_OK = false;
            exitDlg();
        }
    }
    public void keyReleased(KeyEvent e) {}

// ------------------------------------ActionListener interface------------------------
    public void actionPerformed(ActionEvent event)
    {
        // Handles button commands first, then spinner clicks. The two command checks are separate
        // ifs, so every event also goes through the modifier test below.
        String actioncmd = event.getActionCommand();

        // determine the button which has been hit
        if( (actioncmd != null) && (actioncmd.equals("OK")))
        {
            m_OK = true;
        //---------------------Start wait dialog-----------------
            WaitIndicator.Create();

        //---------------------Start wait dialog-----------------
            exitDlg();
        }
        // Cancel clears m_OK and hides; the dialog is not disposed, so values stay readable.
        if( (actioncmd != null) && (actioncmd.equals("CANCEL")))
        {
            m_OK = false;
            exitDlg();
        }

    // add the handler if a mouse button has been clicked on the up/down arrows of a spinner component
        int modifiers = event.getModifiers();
        // Modifier values 64 and 128 are treated as spinner up and down, as the branch comments
        // below mark. The click goes to the field whose flag focusGained last set.
        if( (modifiers == 64) || (modifiers == 128))
        {
        // determine period in which to change
            if( m_bfromTimeFieldInFocus)
            {
        // generate an action depending on the pressed button
                if( modifiers == 64)
                    m_fromTimeField.fireAction(64);
                else
                    m_fromTimeField.fireAction(128);
            }
            else if( m_btoTimeFieldInFocus)
            {
        // generate an action depending on the pressed button
                if( modifiers == 64)
                    m_toTimeField.fireAction(64);
                else
                    m_toTimeField.fireAction(128);
            }
            else if (m_btdefrostFieldInFocus)
            {
                 // The count is read back from the field text, so it follows any digit typed since
                 // the last setDefrostPer.
                 byte bper = this.getDefrostPer();
                 // Keeps the count between 1 and m_periods. With m_periods 4, up from 4 stays at 4
                 // and down from 1 stays at 1.
                 if( modifiers == 64)
                 {
                 //Arrow up
                     if( bper < m_periods)
                         ++bper;
                 }
                 else
                 {
                 //Arrow down
                     if( bper > 1)
                         --bper;
                 }
                 // Writes both the field text and m_defr.
                 this.setDefrostPer(bper);
            }
            else
              m_defrostField.requestFocus();
        }
    }

// ------------------------------------FocusListener interface------------------------
    public void focusGained(FocusEvent e)
    {
        // Sets exactly one focus flag, highlights that row's panel and label, and returns the
        // other two rows to m_panelColor. Focus on buttons or the spinner matches no branch, so
        // flags and highlight stay as they were.
        try
        {
            if( e.getSource().equals(m_fromTimeField))
            {
                m_btdefrostFieldInFocus = false;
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

                m_defrostPanel.setBackground(m_panelColor);
                m_defrostPerLabel.setBackground(m_panelColor);
                m_defrostPanel.repaint();
                m_defrostPerLabel.repaint();

            }
            else if ( e.getSource().equals(m_toTimeField))
            {
                m_btdefrostFieldInFocus = false;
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

                m_defrostPanel.setBackground(m_panelColor);
                m_defrostPerLabel.setBackground(m_panelColor);
                m_defrostPanel.repaint();
                m_defrostPerLabel.repaint();
            }
            else if ( e.getSource().equals(m_defrostField))
            {
                 m_btdefrostFieldInFocus = true;
                 m_bfromTimeFieldInFocus = false;
                 m_btoTimeFieldInFocus = false;

                 m_defrostPanel.setBackground(m_panelColorSelected);
                 m_defrostPerLabel.setBackground(m_panelColorSelected);
                 m_defrostPanel.repaint();
                 m_defrostPerLabel.repaint();

                 m_toPanel.setBackground(m_panelColor);
                 m_toLabel.setBackground(m_panelColor);
                 m_toPanel.repaint();
                 m_toLabel.repaint();

                 m_fromPanel.setBackground(m_panelColor);
                 m_fromLabel.setBackground(m_panelColor);
                 m_fromPanel.repaint();
                 m_fromLabel.repaint();
            }
        }
         catch(IllegalMonitorStateException ie)
        {
              // An IllegalMonitorStateException is reported at level 3; any other exception is
              // ignored, so the highlight may be left partly updated.
              ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
        }
        catch(Exception ex){}
    }

    public void focusLost(FocusEvent e)
    {
         // Nothing is cleared on focus loss, so after focus moves to a button the last selected
         // field remains the spinner's target.
         if( e.getSource().equals(m_fromTimeField) || e.getSource().equals(m_toTimeField))
        {
        }
    }

    /**
     * Only hides the dialog; the caller still reads results afterwards and must call dispose to
     * release it.
     */
    public void exitDlg()
    {
        setVisible(false);
    }

        /**
  * Frees the resources of this dialog window.
  */
    public void dispose()
    {
    // dispose of the translator and destroy all component
       m_translator.dispose();
       // The translator is released before the AWT dialog resources.
       super.dispose();
     }   


// internal class definitions
// ---------------------Handler for closing the dialog window--------------------
    static class SMScheduleAutoDialogAdapter extends WindowAdapter
    {
        /**
         * The dialog to hide when its window is closed.
         */
        private SMScheduleAutoDialog m_dlg;

    // constructor
        public SMScheduleAutoDialogAdapter(SMScheduleAutoDialog d)
        {
            // The null store is overwritten at once by the next line.
            m_dlg = null;
            m_dlg = d;
        }
    // handle closing by hiding the dialog
        public void windowClosing(WindowEvent e)
        {
            // Same path as Cancel, except m_OK is not cleared.
            m_dlg.exitDlg();
        }
    }
}
