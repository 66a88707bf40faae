/*
 * An AWT dialog that shows the details of one alarm record. The constructor stores the alarm
 * number and the SM flag, attaches a window adapter and a translator, and copies the owner's font
 * and foreground. It then calls build, which lays out label/value pairs in a GridBagLayout panel,
 * and setData, which fills the value labels from the record. build must run before setData,
 * because setData writes into labels that only build creates. Whether the record is a
 * DnAlarmHistoryRecord decides which rows exist: cancelled and duration for history records, or
 * value, min and max for all others. setVisible packs the dialog and centres it over the owner,
 * closing the window hides it through exitDlg, and dispose releases the translator.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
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

public class AlarmDialog extends Dialog  {


    /**
     * The owner frame; setVisible uses its bounds to centre the dialog.
     */
    private Frame m_frame=null;
    /**
     * Shown unchanged in the number row; the constructor always overwrites the initial -1.
     */
    private int m_nalarmNumber=-1;
    /**
     * When true, the device row is added to the layout and filled in setData.
     */
    private boolean m_smversion = false;

    /**
     * Hosted by this dialog: translate() runs over its text components at the end of build,
     * translate(String) is used for priority names, and the translator is released in dispose.
     */
    private Translator m_translator=new Translator();
    private  Color m_backgroundColor=new Color(206,242,252);

   /**
    * Bold first row spanning four grid columns, filled with the record's alarm text.
    */
   private DnLabel m_alarmText=null;

    private DnLabel m_alarmnumberLabel=null;
    private DnLabel m_alarmnumber=null;

    /**
     * Always created, but added to the panel and given text only when m_smversion is true.
     */
    private DnLabel m_Did=null;

    private DnLabel m_priorityLabel=null;
    private DnLabel m_priority=null;

    private DnLabel m_activeLabel=null;
    private DnLabel m_active=null;

    private DnLabel m_acknowledgedTimeLabel=null;
    private DnLabel m_acknowledgedTime=null;

    private DnLabel m_acknowledgedByLabel=null;
    private DnLabel m_acknowledgedBy=null;

    /**
     * History alarms only
     */
    private DnLabel m_cancelledLabel=null;

    private DnLabel m_cancelled=null;

    private DnLabel m_durationLabel=null;
    /**
     * Holds the alarm duration as hours:minutes:seconds, or stays empty when the computed duration
     * is not positive.
     */
    private DnLabel m_duration=null;

    /**
     * Non-history alarms only
     */

    private DnLabel m_valueLabel=null;
    /**
     * These value labels stay null for history records; setData touches them only for
     * DnAlarmStatusRecord, so the two label sets are never used together.
     */
    private DnLabel m_value=null;

    private DnLabel m_minvalueLabel=null;
    private DnLabel m_minvalue=null;

    private DnLabel m_maxvalueLabel=null;
    private DnLabel m_maxvalue=null;

    /**
     * owner and alarmRecord must be non-null, because owner.getForeground() and
     * alarmRecord.getTimeStamp are called on them during construction; the instanceof check passed
     * to build decides the row layout.
     */
    public AlarmDialog(Frame owner,
                            String title,
                            boolean smversion,
                            boolean modal, DnAlarmRecord alarmRecord, int alarmnumber) {
        super(owner,title,modal);
        m_nalarmNumber=alarmnumber;
        m_smversion = smversion;
        // Routes the window's close request to exitDlg, so closing hides the dialog rather than
        // disposing it.
        WindowListener l = new AlarmDialogAdapter(this);
        this.addWindowListener(l);
        m_frame=owner;
        // The translator works on this dialog's text components; the actual translation pass
        // happens at the end of build, once every label exists.
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        setBackground(m_backgroundColor);
        setForeground(owner.getForeground());
        setFont(owner.getFont());
        build(alarmRecord instanceof DnAlarmHistoryRecord);
        setData(alarmRecord);

    }

    /**
     * One GridBagConstraints object is reused for every cell, so any field not reset carries over;
     * for example, fill stays BOTH for all rows after its first setting. Labels go in column 0 and
     * values in column 2, and gridy advances by one per row. With SM mode on and a history record,
     * the rows are: text 0, device 1, number 2, priority 3, active 4, cancelled 5, duration 6,
     * acknowledged-at 7, acknowledged-by 8.
     */
    private void build(boolean cleared) {
        int gridy = 0;
        // Both fonts are built on every call from the language-compatible form of the family name.
        Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,12);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,12);
        Panel activePanel = new Panel();
        GridBagConstraints activeconstraints = new GridBagConstraints();
        GridBagLayout activelayout = new GridBagLayout();
        activePanel.setLayout(activelayout);

        m_alarmText = new DnLabel("", 100, 15);
        m_alarmText.setFont(boldFont);
        activeconstraints.fill = GridBagConstraints.BOTH;
        activeconstraints.insets = new Insets(5, 5, 0, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 4;
        activelayout.setConstraints(m_alarmText, activeconstraints);
        activePanel.add(m_alarmText);

        gridy++;
        m_Did = new DnLabel("", 100, 15);
        m_Did.setFont(boldFont);
        activeconstraints.fill = GridBagConstraints.BOTH;
        // The device row gets a 5-pixel bottom inset, separating it from the detail rows below.
        activeconstraints.insets = new Insets(5, 5, 5, 0);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 4;
        activelayout.setConstraints(m_Did, activeconstraints);
        // gridy advances only when the device label is really added, so without SM mode the number
        // row takes row 1 and no gap is left.
        if(m_smversion==true) {
            activePanel.add(m_Did);
            gridy++;
        }
        m_alarmnumberLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Number"), 100, 15);
        m_alarmnumberLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 5, 0, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_alarmnumberLabel, activeconstraints);
        activePanel.add(m_alarmnumberLabel);

        // Text is fixed here from the constructor argument; setData never changes it.
        m_alarmnumber= new DnLabel(String.valueOf(m_nalarmNumber), 100, 15);
        m_alarmnumber.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 0, 0, 5);
        activeconstraints.gridy = gridy;
        // Values sit in column 2; column 1 holds no component.
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_alarmnumber, activeconstraints);
        activePanel.add(m_alarmnumber);

        gridy++;
        m_priorityLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Priority"), 100, 15);
        m_priorityLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 5, 0, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_priorityLabel, activeconstraints);
        activePanel.add(m_priorityLabel);

        m_priority = new DnLabel("", 100, 15);
        m_priority.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 0, 0, 5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_priority, activeconstraints);
        activePanel.add(m_priority);

        gridy++;
        m_activeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Active"), 100, 15);
        m_activeLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 5, 0, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_activeLabel, activeconstraints);
        activePanel.add(m_activeLabel);

        m_active = new DnLabel("", 110, 15);
        m_active.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 0, 0, 5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        // Timestamp values span two columns and use a wider 110-pixel label.
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_active, activeconstraints);
        activePanel.add(m_active);

        gridy++;

        // The history layout adds the cancelled and duration rows; every other record type gets
        // the value, min and max rows instead.
        if(cleared == true) {
            m_cancelledLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Cancelled"),100, 15);
            m_cancelledLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 5, 0, 0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_cancelledLabel, activeconstraints);
            activePanel.add(m_cancelledLabel);

            m_cancelled = new DnLabel("", 110, 15);
            m_cancelled.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 0, 0, 5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_cancelled, activeconstraints);
            activePanel.add(m_cancelled);

            gridy++;
            m_durationLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Duration"), 100, 15);
            m_durationLabel.setFont(defaultFont);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.insets = new Insets(0, 5, 0, 0);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_durationLabel, activeconstraints);
            activePanel.add(m_durationLabel);

            m_duration = new DnLabel("", 110, 15);
            m_duration.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 0, 0, 5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_duration, activeconstraints);
            activePanel.add(m_duration);
            gridy++;
        }
        else {
            m_valueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Value"), 100, 15);
            m_valueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 5, 0, 0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_valueLabel, activeconstraints);
            activePanel.add(m_valueLabel);

            m_value = new DnLabel("", 100, 15);
            m_value.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 0, 0, 5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_value, activeconstraints);
            activePanel.add(m_value);

            gridy++;
            m_minvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Min. value"), 100, 15);
            m_minvalueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 5, 0, 0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_minvalueLabel, activeconstraints);
            activePanel.add(m_minvalueLabel);

            m_minvalue = new DnLabel("", 100, 15);
            m_minvalue.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 0, 0, 5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_minvalue, activeconstraints);
            activePanel.add(m_minvalue);

            gridy++;
            m_maxvalueLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Max. value"), 100, 15);
            m_maxvalueLabel.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 5, 0, 0);
            activeconstraints.anchor = GridBagConstraints.WEST;
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 0;
            activeconstraints.gridwidth = 1;
            activelayout.setConstraints(m_maxvalueLabel, activeconstraints);
            activePanel.add(m_maxvalueLabel);

            m_maxvalue = new DnLabel("", 100, 15);
            m_maxvalue.setFont(defaultFont);
            activeconstraints.insets = new Insets(0, 0, 0, 5);
            activeconstraints.gridy = gridy;
            activeconstraints.gridx = 2;
            activeconstraints.gridwidth = 2;
            activelayout.setConstraints(m_maxvalue, activeconstraints);
            activePanel.add(m_maxvalue);
            gridy++;

        }
        m_acknowledgedTimeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged at"), 100, 15);
        m_acknowledgedTimeLabel.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 5, 0, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_acknowledgedTimeLabel, activeconstraints);
        activePanel.add(m_acknowledgedTimeLabel);

        m_acknowledgedTime = new DnLabel("", 110, 15);
        m_acknowledgedTime.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 0, 0, 5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_acknowledgedTime, activeconstraints);
        activePanel.add(m_acknowledgedTime);

        gridy++;
        m_acknowledgedByLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Acknowledged by"), 100, 15);
        m_acknowledgedByLabel.setFont(defaultFont);
        // The last row's 5-pixel bottom inset closes off the panel, matching the top inset of the
        // first row.
        activeconstraints.insets = new Insets(0, 5, 5, 0);
        activeconstraints.anchor = GridBagConstraints.WEST;
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 0;
        activeconstraints.gridwidth = 1;
        activelayout.setConstraints(m_acknowledgedByLabel, activeconstraints);
        activePanel.add(m_acknowledgedByLabel);

        m_acknowledgedBy = new DnLabel("", 100, 15);
        m_acknowledgedBy.setFont(defaultFont);
        activeconstraints.insets = new Insets(0, 0, 5, 5);
        activeconstraints.gridy = gridy;
        activeconstraints.gridx = 2;
        activeconstraints.gridwidth = 2;
        activelayout.setConstraints(m_acknowledgedBy, activeconstraints);
        activePanel.add(m_acknowledgedBy);

        // The single panel goes into the dialog's default BorderLayout, in its centre.
        this.add(activePanel);
        // Runs after every label has been added, so the translator reaches all of them.
        m_translator.translate();
    }

    /**
     * Timestamps are read by index: index 2 fills the Active row, index 5 the acknowledgement row,
     * and, for history records, index 0 the Cancelled row. A missing timestamp leaves its row
     * empty and its local time at 0.
     */
    private void setData(DnAlarmRecord alarmRecord) {
        DnTimeStamp timeStamp=null;
        // Stays 0 when the record has no index-2 timestamp; the history duration below is then
        // computed from 0.
        long lAlarmTime=0;
        long lOffTime=0;
        long lTime=0;
        timeStamp=null;
        timeStamp=alarmRecord.getTimeStamp(2);
        if(timeStamp!=null) {
            lAlarmTime=timeStamp.getControllerLocalTime();
            m_active.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lAlarmTime,0));
        }
        m_priority.setText(getPriorityString(alarmRecord.getAlarmPriority()));
        m_alarmText.setText(alarmRecord.getAlarmText());
        // The acknowledgement rows are filled only for acknowledged alarms; otherwise they stay
        // empty.
        if(alarmRecord.isAlarmAcknowledged()==true) {
            timeStamp=null;
            timeStamp=alarmRecord.getTimeStamp(5);
            if(timeStamp!=null) {
                lTime=timeStamp.getControllerLocalTime();
                m_acknowledgedTime.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lTime,0));
            }
            // Any exception from getUserName leaves the acknowledged-by label blank without
            // stopping the rest of setData.
            try {
                m_acknowledgedBy.setText(alarmRecord.getUserName(5));
            }
            catch (Exception ex) {
                ;
            }

        }
        try {
            alarmRecord.getDid();
            String sdid=alarmRecord.getsDid();
            // In SM mode the device row reads "<sDid> <name>". The name comes from
            // SMNetworkManager, falling back to the record's own device name when that returns
            // null. Any exception in this block leaves the row as it was and continues.
            if(m_smversion==true) {
                String devicename = SMNetworkManager.instance().getDeviceName(alarmRecord.getDid());
                if (devicename == null)
                    devicename = alarmRecord.getdevicename();
                m_Did.setText(sdid + " " + devicename);
            }
        }
        catch (Exception ex) {
        }
        if (alarmRecord instanceof DnAlarmHistoryRecord) {
            DnAlarmHistoryRecord historyRecord = (DnAlarmHistoryRecord) alarmRecord;

            timeStamp=null;
            timeStamp=historyRecord.getTimeStamp(0);
            if(timeStamp!=null) {
                lOffTime=timeStamp.getControllerLocalTime();
                m_cancelled.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lOffTime,0));
            }
            // Integer division truncates to whole seconds. Example: an off time 3,725,000 ms after
            // the alarm time gives 3725 s, so hour = 1, minute = (3725 - 3600) / 60 = 2, second =
            // 3725 - 120 - 3600 = 5, and the text is "1:2:5" with no zero padding.
            long lDurationSeconds=(lOffTime-lAlarmTime)/1000;
            // A zero or negative difference, such as when no index-0 timestamp exists and lOffTime
            // stays 0, clears the duration text.
            if(lDurationSeconds>0) {
                long hour=lDurationSeconds/3600;
                long minute=(lDurationSeconds-hour*60*60)/60;
                long second=lDurationSeconds-minute*60-hour*60*60;
                String text=String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);
                m_duration.setText(text);
            }
            else {
                m_duration.setText("");
            }
        } else if (alarmRecord instanceof DnAlarmStatusRecord) {
            DnAlarmStatusRecord statusRecord = (DnAlarmStatusRecord) alarmRecord;
            // Each of the three getters is tried separately, so a failure on one leaves only that
            // label empty while the others are still filled.
            try {
                m_value.setText(String.valueOf(statusRecord.getValue()));
            }
            catch (InvalidAlarmValueException ex) {
                int valueFallback = 0;
            }
            try {
                m_minvalue.setText(String.valueOf(statusRecord.getMinValue()));
            }
            catch (InvalidAlarmMinValueException ex) {
                int minFallback = 0;
            }
            try {
                m_maxvalue.setText(String.valueOf(statusRecord.getMaxValue()));
            }
            catch (InvalidAlarmMaxValueException ex) {
                int maxFallback = 0;
            }
        }
    }

    /**
     * Maps the numeric priority to a name: 0 is Critical, up to 64 High, up to 128 Medium, up to
     * 255 Low, up to 65533 Proprietary, 65534 Log Only, 65535 Disabled, and anything larger
     * Unknown. Because the tests are "<=", a negative value such as -5 falls into High. The chosen
     * name is returned through the translator.
     */
    public String getPriorityString(int priority) {
        // Overwritten by every branch below.
        String priorityString = new String("");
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
        return m_translator.translate(priorityString);
    }

    /**
     * pack() runs first so that the dialog's own bounds reflect its laid-out size before centring.
     * Example: an owner at (100,100) of size 800x600 and a dialog of 300x200 gives the location
     * (100+250, 100+200) = (350,300). Any exception while centring is ignored, leaving the default
     * location.
     */
    public void setVisible(boolean showDlg) {
        if(true==showDlg) {
            pack();
            try {
                if(null!=m_frame) {
                    Rectangle bounds=m_frame.getBounds();
                    Rectangle abounds=this.getBounds();
                    this.setLocation(bounds.x+(bounds.width-abounds.width)/2, bounds.y+(bounds.height-abounds.height)/2);
                }
            }
            catch (Exception ex) {
                // ignore errors
        }
        }
     // Reached for both true and false, so hiding goes through the same override.
     super.setVisible(showDlg);
    }

    /**
     * Hides the dialog without disposing it; the translator and window resources remain until
     * dispose is called.
     */
    public void exitDlg() {
        setVisible(false);
    }

    /**
     * The translator is released before the window itself is disposed.
     */
    public void dispose() {
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Static nested adapter holding an explicit reference to the dialog it closes; only
     * windowClosing is overridden.
     */
    static class AlarmDialogAdapter extends WindowAdapter
    {
        private AlarmDialog m_dlg;

        public AlarmDialogAdapter(AlarmDialog d) {
            m_dlg=null;
            m_dlg=d;
        }
        public void windowClosing(WindowEvent e) {
            m_dlg.exitDlg();
        }
    }
}
