package obronex.v2k.servicetool.widgets.Alarms;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRSheet;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

import pv.awt.PVImageButton;

/**
 * Panel holding a scrolling AlarmList above a row of buttons. Which buttons exist depends on
 * the sheet type: reset only on active sheets, update on active and prealarm sheets, and previous
 * and next on every sheet. The SM version shows the device of each alarm in taller items.
 * <p>
 * Same sheet as the backup/restore clone BRSheet, whose listener type and sheet types it shares;
 * it holds AlarmListItems (with device text and SM layout) instead of BRListItems.
 */
public class AlarmSheet extends Panel implements AlarmDefinitions, ActionListener {
    public static final int ALARM_SHEET_TYPE_ACTIVE   = BRSheet.ALARM_SHEET_TYPE_ACTIVE;
    public static final int ALARM_SHEET_TYPE_CLEARED  = BRSheet.ALARM_SHEET_TYPE_CLEARED;
    public static final int ALARM_SHEET_TYPE_PREALARM = BRSheet.ALARM_SHEET_TYPE_PREALARM;

    private ScrollPane scrollPanel;
    private AlarmList m_AlarmList;
    private int m_nAlarmSheetType = ALARM_SHEET_TYPE_ACTIVE;
    private boolean m_smsheet = false;
    private AlarmSheetListener m_eventListener = null;
    private Color m_buttonColor = new Color(144, 190, 199);

    private PVImageButton m_prevButton = null;
    private PVImageButton m_nextButton = null;
    private PVImageButton m_resetButton = null;
    private PVImageButton m_updateButton = null;

    private Translator m_translator = new Translator();

    public AlarmSheet(int alarmsheettype, AlarmSheetListener listener) {
        this(alarmsheettype, listener, false);
    }

    /**
     * The listener must be stored before init() runs, because init() hands it to the AlarmList.
     * @param smsheet in multi unit control mode the items show device name and number
     */
    public AlarmSheet(int alarmsheettype, AlarmSheetListener listener, boolean smsheet) {
        m_nAlarmSheetType = alarmsheettype;
        m_eventListener = listener;
        m_smsheet = smsheet;
        init();
    }

    /**
     * Reset and update buttons exist only for some sheet types, hence the null checks.
     */
    public void disposeObject() {
        m_AlarmList.disposeObject();
        scrollPanel.removeAll();

        if(m_prevButton != null) m_prevButton.removeActionListener(this);
        if(m_nextButton != null) m_nextButton.removeActionListener(this);
        if(m_resetButton != null) m_resetButton.removeActionListener(this);
        if(m_updateButton != null) m_updateButton.removeActionListener(this);
        m_translator.dispose();
        m_eventListener = null;
        this.removeAll();
    }

    public void init() {
        setLayout(new BorderLayout());

        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step moves by one item height plus the gap between items.
        vadjust.setUnitIncrement((m_smsheet ? AlarmListItem.getExtendedComponentHeight() : AlarmListItem.getComponentHeight())
                                 + AlarmList.getListGap());

        m_AlarmList = new AlarmList(m_eventListener, m_nAlarmSheetType, m_smsheet);
        scrollPanel.add(m_AlarmList);
        add(scrollPanel, BorderLayout.CENTER);

        // Each added button takes the next column, giving the order reset, update, previous, next.
        Panel buttonPanel = new Panel();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        int gridx = 1;
        if(m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE)
            m_resetButton = addButton(buttonPanel, buttonlayout, "reset", "RESET", gridx++);
        if(m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE || m_nAlarmSheetType == ALARM_SHEET_TYPE_PREALARM)
            m_updateButton = addButton(buttonPanel, buttonlayout, "update", "UPDATE", gridx++);
        m_prevButton = addButton(buttonPanel, buttonlayout, "prev", "PREV", gridx++);
        m_nextButton = addButton(buttonPanel, buttonlayout, "next", "NEXT", gridx++);
        add(buttonPanel, BorderLayout.SOUTH);

        // Translation runs after all children are added, so every button and the list are covered.
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        m_translator.translate();
    }

    /**
     * Creates one 48 x 24 image button with the four images /Icons/alarm-NAME-{oppe,nede,
     * oppe-valgt,disabled}.jpg at indexes 0 to 3 and adds it in column gridx.
     */
    private PVImageButton addButton(Panel buttonPanel, GridBagLayout buttonlayout, String name, String command, int gridx) {
        ImageManager im = ImageManager.instance();
        String[] states = { "oppe", "nede", "oppe-valgt", "disabled" };
        PVImageButton button = new PVImageButton();
        for (int i = 0; i < states.length; i++)
            button.setImageAt(im.getImage(FilenameConverter.convert("/Icons/alarm-" + name + "-" + states[i] + ".jpg"), button), i);
        button.setSize(48, 24);
        button.setActionCommand(command);
        button.setBackground(m_buttonColor);
        button.addActionListener(this);
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        buttonconstraints.insets = new Insets(2, 2, 2, 2);
        buttonconstraints.gridx = gridx; buttonconstraints.gridy = 1;
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(button, buttonconstraints);
        buttonPanel.add(button);
        return button;
    }

    public void enablePrev(boolean enable) { m_prevButton.setEnabled(enable); }
    public void enableNext(boolean enable) { m_nextButton.setEnabled(enable); }
    /**
     * Ignored on sheets without a reset button.
     */
    public void enableReset(boolean enable) {
        if(m_resetButton != null)
            m_resetButton.setEnabled(enable);
    }
    /**
     * Ignored on cleared sheets, which have no update button.
     */
    public void enableUpdate(boolean enable) {
        if(m_updateButton != null)
            m_updateButton.setEnabled(enable);
    }
    /**
     * With validate false the layout is not refreshed. Many items can be added this way and then
     * shown with a single updateScroll().
     * @param devicetext device number and name, shown by the SM version only
     * @param data the alarm record id
     */
    public void addAlarm(String alarmtext, String devicetext, int alarmstep, long alarmtime, boolean acknowledged,
                         boolean cleared, long clearedtime, long data, boolean validate) {
        m_AlarmList.addListItem(alarmtext, devicetext, alarmstep, alarmtime, acknowledged, cleared, clearedtime, data, validate);
        if(validate)
            updateScroll();
    }
    /**
     * Unknown record ids are ignored, and any exception from the lookup is swallowed.
     */
    public void acknowledgeAlarm(long data, boolean acknowledged) {
        try {
            AlarmListItem aitem = m_AlarmList.getListItemByData(data);
            if(aitem != null)
                aitem.setAcknowledged(acknowledged, true);
        } catch(Exception e) {}
    }
    /**
     * The list stays hidden until updateScroll() is called.
     */
    public void blockScroll() {
        scrollPanel.setVisible(false);
    }
    public void updateScroll() {
        scrollPanel.validate();
        scrollPanel.setVisible(true);
        // A window shown again while the list was hidden (refresh(false) hides it) was laid out
        // without the list; showing the list invalidated it, so it is laid out again up to the window.
        revalidate();
    }
    public void clear() {
        m_AlarmList.removeAllItems();
        scrollPanel.validate();
    }
    /**
     * The argument is the record id of the alarm, not a position.
     */
    public void removeAlarm(int index) {
        m_AlarmList.removeListItemByData(index);
        scrollPanel.validate();
    }
    /**
     * Dispatches on the button action command. Nothing is sent without a listener.
     */
    public void actionPerformed (ActionEvent event) {
        String actioncmd = event.getActionCommand();
        if(actioncmd == null || m_eventListener == null)
            return;
        if(actioncmd.equals("UPDATE")) {
            m_eventListener.alarmSheetUpdate(new AlarmSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
        }
        else if(actioncmd.equals("PREV")) {
            m_eventListener.alarmSheetPrev(new AlarmSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
        }
        else if(actioncmd.equals("NEXT")) {
            m_eventListener.alarmSheetNext(new AlarmSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
        }
        else if(actioncmd.equals("RESET")) {
            // The record ids (Long) of all listed alarms.
            Vector recordIds = new Vector();
            for(int i=0; i<m_AlarmList.getCount(); i++) {
                try {
                    AlarmListItem aitem = m_AlarmList.getListItem(i);
                    if(aitem != null)
                        recordIds.add(new Long(aitem.getDataIndex()));
                } catch(Exception e) {
                }
            }
            m_eventListener.alarmSheetReset(new AlarmSheetListener.AlarmSheetEvent(this, recordIds, m_nAlarmSheetType, 0));
        }
    }
    /**
     * Only one listener is kept. A non-null listener passed to the constructor already counts, so
     * a later call throws. The list gets it too, for the item events.
     */
    public void addEventListener(AlarmSheetListener listener) throws TooManyListenersException {
        if (m_eventListener != null)
            throw new TooManyListenersException();
        m_eventListener = listener;
        m_AlarmList.setEventListener(listener);
    }
    /**
     * Clears the listener, the list's too, whatever argument is given.
     */
    public void removeEventListener(AlarmSheetListener listener) {
        m_eventListener = null;
        m_AlarmList.setEventListener(null);
    }
}
