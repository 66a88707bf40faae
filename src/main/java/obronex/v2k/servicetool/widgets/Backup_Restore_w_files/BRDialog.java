/*
 * Shows one alarm record's details in an AWT dialog laid out as rows of captions and values. The
 * constructor wires a translator and a close handler and copies the owner's foreground and font.
 * It then calls build and setData in that order, because setData writes into labels that build
 * creates. Both methods branch on the same test, whether the record is a DnAlarmHistoryRecord, so
 * the cancelled and duration rows exist exactly when history data is filled, and the value,
 * minimum and maximum rows exist otherwise. setVisible packs the dialog and centres it over the
 * owner frame, closing the window only hides it, and dispose also releases the translator.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

/***
 * Alarm dialog for showing alarm details 
 * 
 * 
 * 
 ***********************************************************************************/
public class BRDialog
    extends Dialog {

    // main frame
    private Frame m_frame = null;
    /**
     * Alarm number shown in the Number row; it comes from the caller rather than from the record,
     * and build writes it once.
     */
    private int m_nalarmNumber  = -1;
    /**
     * Bound to this dialog as its host; it translates the dialog's components once build has added
     * them and translates each priority name, and dispose releases it.
     */
    private Translator m_translator = null;
    /**
     * Holds the same RGB values as BRDefinitions.DEFAULT_BACKGROUND_COLOR, but is created here
     * without using that interface.
     */
    private Color m_backgroundColor = null;
    /**
     * Top row in bold, spanning four grid columns, filled with the record's alarm text.
     */
    private DnLabel m_alarmText = null;
    private DnLabel m_alarmnumberLabel = null;
    private DnLabel m_alarmnumber = null;
    private DnLabel m_priorityLabel = null;
    private DnLabel m_priority = null;
    private DnLabel m_activeLabel = null;
    private DnLabel m_active = null;
    private DnLabel m_acknowledgedTimeLabel = null;
    private DnLabel m_acknowledgedTime = null;
    private DnLabel m_acknowledgedByLabel = null;
    private DnLabel m_acknowledgedBy = null;
    /**
     * The cancelled and duration labels are created only for history records; for every other
     * record they stay null.
     */
    private DnLabel m_cancelledLabel = null;
    private DnLabel m_cancelled = null;
    private DnLabel m_durationLabel = null;
    private DnLabel m_duration = null;
    /**
     * The value, minimum and maximum labels are created only for records that are not history
     * records; for history records they stay null.
     */
    private DnLabel m_valueLabel = null;
    private DnLabel m_value = null;
    private DnLabel m_minvalueLabel = null;
    private DnLabel m_minvalue = null;
    private DnLabel m_maxvalueLabel = null;
    private DnLabel m_maxvalue = null;


    public BRDialog( Frame owner, String title , boolean modal, DnAlarmRecord alarmRecord, int alarmnumber ) {
    
        super( owner, title, modal );
        m_translator = new Translator();
        m_backgroundColor = new Color(206, 242, 252);

        m_nalarmNumber = alarmnumber;
        // The adapter turns the window's close request into exitDlg, so closing hides the dialog
        // instead of disposing it.
        WindowListener l = new AlarmDialogAdapter( this );
        this.addWindowListener( l );
        // Kept only so that setVisible can centre the dialog over this frame.
        m_frame = owner;
        
        // initialize translator
        m_translator.setHost( this );
        // Set before build runs, because build ends by calling translate() once every row has been
        // added.
        m_translator.setTranslateTextComponents(true);

        // own background, foreground and font of the owner
        this.setBackground( m_backgroundColor );
        // The owner must not be null: its foreground and font are read here, so a null owner
        // throws a NullPointerException before anything is built.
        this.setForeground( owner.getForeground() );
        this.setFont( owner.getFont() );

        // build
        build( (alarmRecord instanceof DnAlarmHistoryRecord) );

        // set data
        setData( alarmRecord );

    }

    private void build( boolean cleared ) {

        // Rows are counted by gridy: alarm text 0, number 1, priority 2, active 3. A history
        // record then gets cancelled 4, duration 5 and acknowledgement rows 6 and 7. Any other
        // record gets value 4, minimum 5, maximum 6 and acknowledgement rows 7 and 8.
        int gridy = 0;
        // Both fonts are resolved through the language manager; the plain one is used for every
        // row and the bold one only for the alarm text.
        Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

        // Active panel
        Panel activePanel = new Panel();
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, so later changes do not move components already placed, but any field
        // left unchanged carries over to the next component.
        GridBagConstraints activeconstraints = new GridBagConstraints();
        GridBagLayout activelayout = new GridBagLayout();
        activePanel.setLayout( activelayout );

        // alarm text
        m_alarmText = new DnLabel("", 100, 15);
        m_alarmText.setFont(boldFont);
        // fill is set only here, so every later label also fills its cell in both directions.
        activeconstraints.fill = GridBagConstraints.BOTH;
        activeconstraints.insets = new Insets(5,5,0,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        // Spans columns 0 to 3, the full width that the rows below use.
        activeconstraints.gridwidth = 4;
        activelayout.setConstraints( m_alarmText, activeconstraints );
        activePanel.add( m_alarmText );
        gridy++;  // line 1

        // alarm number label
        m_alarmnumberLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Number"), 100, 15);
        m_alarmnumberLabel.setFont(defaultFont);
        // Captions sit in column 0 with a 5 pixel left inset, and values sit in column 2 with a 5
        // pixel right inset, so column 1 holds no component.
        activeconstraints.insets = new Insets(0,5,0,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_alarmnumberLabel, activeconstraints);
        activePanel.add(m_alarmnumberLabel);

        // alarm number value field
        m_alarmnumber = new DnLabel( String.valueOf(m_nalarmNumber), 100, 15);
        m_alarmnumber .setFont(defaultFont);
        // anchor is not reset for value fields, so each one keeps WEST from the caption placed
        // just before it.
        activeconstraints.insets = new Insets(0,0,0,5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_alarmnumber, activeconstraints);
        activePanel.add(m_alarmnumber);
        gridy++;


        // Priority label
        m_priorityLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Priority"), 100, 15);
        m_priorityLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,5,0,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_priorityLabel, activeconstraints);
        activePanel.add(m_priorityLabel);

        // priority value field
        m_priority = new DnLabel("", 100, 15);
        m_priority.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,0,0,5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_priority, activeconstraints);
        activePanel.add(m_priority);
        gridy++;


        // Active label
        m_activeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Active"), 100, 15);
        m_activeLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,5,0,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_activeLabel, activeconstraints);
        activePanel.add(m_activeLabel);

        // Active value field
        m_active = new DnLabel("", 110, 15);
        m_active.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,0,0,5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        // Time fields span columns 2 and 3, one column wider than the number and priority values.
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_active, activeconstraints);
        activePanel.add(m_active);
        gridy++;


        // cancelled and duration exist only for history records
        if( true == cleared ) {

        	// cancelled label
            m_cancelledLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Cancelled"), 100, 15);
            m_cancelledLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,5,0,0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_cancelledLabel, activeconstraints);
            activePanel.add(m_cancelledLabel);
            
            // cancelled value field
            m_cancelled = new DnLabel("", 110, 15);
            m_cancelled.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,0,0,5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_cancelled, activeconstraints);
            activePanel.add(m_cancelled);
            gridy++;  // duration fields go to the following row
            
            // duration label
            m_durationLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Duration"), 100, 15);
            m_durationLabel.setFont(defaultFont);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.insets = new Insets(0,5,0,0);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_durationLabel, activeconstraints);
            activePanel.add(m_durationLabel);

            // duration value field
            m_duration = new DnLabel("", 110, 15);
            m_duration.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,0,0,5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_duration, activeconstraints);
            activePanel.add(m_duration);
            gridy++;
        }
        else {
            // value label
            m_valueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Value"), 100, 15);
            m_valueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,5,0,0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_valueLabel, activeconstraints);
            activePanel.add(m_valueLabel);


            // value field
            m_value = new DnLabel("", 100, 15);
            m_value.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,0,0,5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_value, activeconstraints);
            activePanel.add(m_value);
            gridy++;

            // min value label
            m_minvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Min. value"), 100, 15);
            m_minvalueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,5,0,0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_minvalueLabel, activeconstraints);
            activePanel.add(m_minvalueLabel);

            // min value field
            m_minvalue = new DnLabel("", 100, 15);
            m_minvalue.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,0,0,5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_minvalue, activeconstraints);
            activePanel.add(m_minvalue);
            gridy++;

            // max value label
            m_maxvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Max. value"), 100, 15);
            m_maxvalueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,5,0,0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_maxvalueLabel, activeconstraints);
            activePanel.add(m_maxvalueLabel);

            // max value field
            m_maxvalue= new DnLabel("", 100, 15);
            m_maxvalue.setFont(defaultFont);
            activeconstraints.insets = new Insets(0,0,0,5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_maxvalue, activeconstraints);
            activePanel.add(m_maxvalue);
            gridy++;
        }

        // acknowledged time label
        m_acknowledgedTimeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged at"), 100, 15);
        m_acknowledgedTimeLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,5,0,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_acknowledgedTimeLabel, activeconstraints);
        activePanel.add(m_acknowledgedTimeLabel);

        // acknowledged time value field
        m_acknowledgedTime = new DnLabel("", 110, 15);
        m_acknowledgedTime.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,0,0,5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_acknowledgedTime, activeconstraints);
        activePanel.add(m_acknowledgedTime);
        gridy++;
        
        // acknowledged by label
        m_acknowledgedByLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged by"), 100, 15);
        m_acknowledgedByLabel.setFont(defaultFont);
        // Only the last row gets a 5 pixel bottom inset, which adds space below the panel's
        // contents.
        activeconstraints.insets = new Insets(0,5,5,0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_acknowledgedByLabel, activeconstraints);
        activePanel.add(m_acknowledgedByLabel);

        // acknowledged by value field
        m_acknowledgedBy = new DnLabel("", 100, 15);
        m_acknowledgedBy.setFont(defaultFont);
        activeconstraints.insets = new Insets(0,0,5,5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_acknowledgedBy, activeconstraints);
        activePanel.add(m_acknowledgedBy);


        // add panel and translate
        add(activePanel);
        m_translator.translate();
    }

    /**
     * Fills the value labels from the record; any field whose source is missing keeps the empty
     * text that build gave it.
     */
    private void setData( DnAlarmRecord alarmRecord ) {
      
        DnTimeStamp timeStamp = null;
        // lAlarmTime and lOffTime stay 0 when their time stamps are missing, and the duration
        // below is computed from them in either case.
        long lAlarmTime = 0;
        long lOffTime = 0;
        long lTime = 0;

        // The time stamp with index 2 fills the Active row, and its controller time is kept for
        // the duration calculation.
        timeStamp = alarmRecord.getTimeStamp(2);
        if(timeStamp !=null) {
            lAlarmTime = timeStamp.getControllerTimeStamp();
            m_active.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lAlarmTime,0));
        }
        // The numeric priority goes through getPriorityString, and the alarm text goes into the
        // bold top row.
        m_priority.setText(getPriorityString(alarmRecord.getAlarmPriority()));
        m_alarmText.setText(alarmRecord.getAlarmText());

        // acknowledged
        if( true == alarmRecord.isAlarmAcknowledged() ) {
            timeStamp = null;
            timeStamp = alarmRecord.getTimeStamp(5);
            if( null != timeStamp ) {
                lTime = timeStamp.getControllerTimeStamp();
                m_acknowledgedTime.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lTime,0));
            }
            // Any exception from the user name lookup is caught, which leaves Acknowledged by
            // empty while the acknowledgement time already written stays.
            try {
                m_acknowledgedBy.setText( alarmRecord.getUserName(5));
            }
            catch( Exception ex ) {
                ;// not a fatal error
            }
        }

        // additional history record data
        if( alarmRecord instanceof DnAlarmHistoryRecord ) {
            DnAlarmHistoryRecord historyRecord = (DnAlarmHistoryRecord)alarmRecord;

            timeStamp = null;
            timeStamp = historyRecord.getTimeStamp(0);
            if(timeStamp !=null) {
                lOffTime = timeStamp.getControllerTimeStamp();
                m_cancelled.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lOffTime,0));
            }
            // The division by 1000 treats controller time stamps as milliseconds. Example: active
            // 1,000,000 and cancelled 4,725,000 give 3725 seconds, so hour is 1, minute is (3725 -
            // 3600) / 60 = 2 and second is 3725 - 120 - 3600 = 5, shown as "1:2:5" with no zero
            // padding.
            long lDurationSeconds = ( lOffTime - lAlarmTime ) / 1000;
            long hour = lDurationSeconds/3600;
            long minute = (lDurationSeconds-(hour*60*60))/60;
            long second = (lDurationSeconds-(minute*60)-(hour*60*60));
            String text = String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);
            m_duration.setText( text );
        }
        else if( alarmRecord instanceof DnAlarmStatusRecord ) {
            DnAlarmStatusRecord statusRecord = (DnAlarmStatusRecord)alarmRecord;
            
            // Each getter has its own exception type and its own try block, so an invalid value,
            // minimum or maximum leaves only that one label empty.
            try {
                m_value.setText(String.valueOf(statusRecord.getValue()));
            }
            catch( InvalidAlarmValueException e )
            {
                int w = 0;
            }

            try {
                m_minvalue.setText(String.valueOf(statusRecord.getMinValue()));
            }
            catch( InvalidAlarmMinValueException e )
            {
                int u = 0;
            }
            
            try {
                m_maxvalue.setText(String.valueOf(statusRecord.getMaxValue()));
            }
            catch( InvalidAlarmMaxValueException e )
            {
                int v = 0;
            }
        }

    }

    /**
     * Maps a numeric priority to an English name and then translates it; the dialog uses it for
     * the Priority row, and other callers can use it too.
     */
    public String getPriorityString(int priority) {
        
        String priorityString = new String("");

	    // Bands: 0 is Critical, up to 64 High, up to 128 Medium, up to 255 Low, up to 65533
	    // Proprietary, 65534 Log Only, 65535 Disabled, and anything larger Unknown. For example,
	    // 100 fails the 0 and 64 tests and yields Medium.
	    if (priority == 0)
	        priorityString = "Critical";
	    else if (priority <= 64)
	        priorityString = "High";
	    else if (priority <= 128)
	        priorityString = "Medium";
	    else if (priority <= 255)
	        priorityString = "Low";
	    else if (priority <= 65533)
	        priorityString = "Proprietary";
	    else if (priority == 65534)
	        priorityString = "Log Only";
	    else if (priority == 65535)
	        priorityString = "Disabled";
	    else 	        
	        priorityString = "Unknown";

	    // Translated through the dialog's translator on each call, whereas row captions use
	    // LanguageManager.simpleTranslateJAVA.
	    return( m_translator.translate(priorityString) );
    }


    /**
     * Overrides Dialog.setVisible so that every show, including one called from outside, packs and
     * centres the dialog first.
     */
    public void setVisible( boolean showDlg ) {
                
        if( true == showDlg ) {
            // pack sizes the dialog from its layout, so getBounds below returns the final size
            // used for centring.
            pack();

            // Any exception while centring is ignored, and the dialog is then shown at its current
            // location.
            try {
                if( null != m_frame ) {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds    = getBounds();

                    // Centres on the owner. With the owner at x 100 and width 800 and a dialog 300
                    // wide, x is 100 + (800 - 300) / 2 = 350; y is computed the same way, and a
                    // dialog larger than the owner lands left of or above it.
                    setLocation(bounds.x + (bounds.width - abounds.width) / 2,
                            bounds.y + (bounds.height - abounds.height) / 2);
                }
            }
            catch( Exception ex ) {
            }
        }
        // Hiding skips packing and positioning.
        super.setVisible( showDlg );
    }

    /**
     * Called when the window is closed; it only hides the dialog, so the dialog and its translator
     * remain until dispose is called.
     */
    public void exitDlg() {
        setVisible( false );
    }

    /**
     * Releases the translator first, then the window's own resources.
     */
    public void dispose() {
        m_translator.dispose();
        super.dispose();
    }
    
    /**
     * Inner class that holds the dialog passed to its constructor and forwards the close request
     * to it.
     */
    class AlarmDialogAdapter
        extends WindowAdapter {
        
        private BRDialog m_dlg = null;

        public AlarmDialogAdapter( BRDialog d ) {
            super();
            m_dlg = d;
        }

        /**
         * Routes the window's close button to exitDlg.
         */
        public void windowClosing( WindowEvent e ) {
            m_dlg.exitDlg();
        }
    }
}
