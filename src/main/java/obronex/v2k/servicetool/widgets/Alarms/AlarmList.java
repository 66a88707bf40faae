package obronex.v2k.servicetool.widgets.Alarms;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

/**
 * The scrolling part of an AlarmSheet: one AlarmListItem per alarm in a single column. Item
 * presses are turned into AlarmSheetEvents carrying the item's record id.
 */
public class AlarmList extends Panel implements AlarmDefinitions, AlarmListItemListener
{
    /** For debug */
    private static final int ALARM_DEBUG_NO = 20;

    private static int LIST_GAP = 2;

    /** Row slots of one page; 4 in the SM version, whose items are taller. */
    private int m_nItemsPerPage = 5;

    /** member vector containing the alarm list items */
    private Vector m_ListItems = new Vector();

    /** Grid layout. */
    private GridLayout m_layout = null;

    /** Registered event listener */
    private AlarmSheetListener m_eventListener = null;

    /** The alarmsheet type is needed when creating an event */
    private int m_nAlarmSheetType = 0;

    /** Items show the device name and number */
    private boolean m_smversion = false;

    /**
     * @param listener receives select and acknowledge events of the items
     * @param alarmsheettype sheet type passed on in events
     * @param smversion items show the device of each alarm
     */
    public AlarmList(AlarmSheetListener listener, int alarmsheettype, boolean smversion)
    {
        super();
        m_eventListener = listener;
        m_nAlarmSheetType = alarmsheettype;
        m_smversion = smversion;
        if (m_smversion)
            m_nItemsPerPage = 4;
        setBackground(DEFAULT_ALARMLIST_BACKGROUND_COLOR);
        init();
    }

    /**
     * Detaches this list from every item before disposing it, so a late mouse press on a disposed
     * item cannot reach this list.
     */
    public void disposeObject()
    {
        for (int i = 0; i < m_ListItems.size(); i++) {
            AlarmListItem a = (AlarmListItem) m_ListItems.get(i);
            if (a != null) {
                a.removeEventListener(this);
                a.disposeObject();
            }
        }
        m_ListItems.removeAllElements();
        removeAll();
        m_eventListener = null;
    }

    public static int getListGap()
    {
        return LIST_GAP;
    }

    /** The sheet's listener, set later than the constructor. */
    void setEventListener(AlarmSheetListener listener)
    {
        m_eventListener = listener;
    }

    private void init()
    {
        // At least one page of rows is kept, so a short list still gives each item one row slot.
        m_layout = new GridLayout(m_nItemsPerPage, 1);
        m_layout.setVgap(LIST_GAP);
        setLayout(m_layout);
        validate();
    }

    /** Above one page the grid grows one row per item, and shrinks back to a page. */
    private void fitRows()
    {
        m_layout.setRows(Math.max(m_ListItems.size(), m_nItemsPerPage));
    }

    /**
     * Add one alarm item to the list. The item number is the position plus one plus step.
     * With validate false the layout is not refreshed.
     */
    public void addListItem(String alarmtext, String devicetext, int alarmstep, long alarmtime, boolean acknowledged,
                            boolean cleared, long clearedtime, long data, boolean validate)
    {
        // The size before adding is the position the new item gets, so item index and vector
        // position match.
        AlarmListItem aitem = new AlarmListItem(m_ListItems.size(), m_nAlarmSheetType, m_smversion);

        aitem.setDataIndex(data);
        aitem.setAlarmNumber(m_ListItems.size() + 1 + alarmstep, validate);
        aitem.setAlarmText(alarmtext, validate);
        aitem.setDeviceID(devicetext, validate);
        aitem.setAlarmTime(alarmtime, validate);
        aitem.setAcknowledged(acknowledged, validate);
        aitem.setCleared(cleared, validate);
        aitem.setClearedTime(clearedtime, validate);

        // A freshly built item has no listener yet.
        try {
            aitem.addEventListener(this);
        } catch (TooManyListenersException e) {
        }
        m_ListItems.add(aitem);
        fitRows();
        add(aitem);

        if (validate)
            validate();

        Debug.println(ALARM_DEBUG_NO, "Alarm added to AlarmList");
    }

    /** Remove the first item with this data index and renumber the item indexes. */
    public void removeListItemByData(long data)
    {
        for (int i = 0; i < m_ListItems.size(); i++) {
            AlarmListItem aitem = (AlarmListItem) m_ListItems.get(i);
            if (aitem.getDataIndex() == data) {
                m_ListItems.remove(aitem);
                fitRows();
                remove(aitem);
                aitem.removeEventListener(this);
                aitem.disposeObject();
                Debug.println(ALARM_DEBUG_NO, "Alarm removed");
                break;
            }
        }
        for (int u = 0; u < m_ListItems.size(); u++)
            ((AlarmListItem) m_ListItems.get(u)).setItemIndex(u);

        validate();
    }

    public void removeAllItems()
    {
        for (int i = 0; i < m_ListItems.size(); i++) {
            AlarmListItem aitem = (AlarmListItem) m_ListItems.get(i);
            aitem.removeEventListener(this);
            aitem.disposeObject();
        }
        m_ListItems.removeAllElements();
        fitRows();
        removeAll();
        validate();
    }

    public AlarmListItem getListItem(int index) throws Exception
    {
        AlarmListItem aitem = (AlarmListItem) m_ListItems.get(index);
        if (aitem.getItemIndex() != index)
            throw new Exception("Internal list indexes differ from item indexes");
        return aitem;
    }

    /** Get the number of items in list. */
    public int getCount()
    {
        return m_ListItems.size();
    }

    /**
     * Returns null when no item has this data index; the first match wins.
     */
    public AlarmListItem getListItemByData(long data) throws Exception
    {
        for (int u = 0; u < m_ListItems.size(); u++) {
            AlarmListItem tempitem = (AlarmListItem) m_ListItems.get(u);
            if (tempitem.getDataIndex() == data)
                return tempitem;
        }
        return null;
    }

    /** Turns an item event into a sheet event with the item's record id. */
    private AlarmSheetListener.AlarmSheetEvent toSheetEvent(AlarmListItemEvent e)
    {
        AlarmListItem aitem = (AlarmListItem) m_ListItems.get(e.getItemIndex());
        if (aitem == null)
            return null;
        Vector recordIds = new Vector();
        recordIds.add(new Long(aitem.getDataIndex()));
        return new AlarmSheetListener.AlarmSheetEvent(e.getSource(), recordIds, e.getAlarmSheetType(), e.getItemIndex());
    }

    /** Part of the alarm list item listener */
    public void alarmItemSelectedEvent(AlarmListItemEvent e)
    {
        try {
            AlarmSheetListener.AlarmSheetEvent se = toSheetEvent(e);
            if (se != null && m_eventListener != null)
                m_eventListener.alarmSheetSelectAlarm(se);
        } catch (Exception ex) {
        }
    }

    /** Part of the alarm list item listener */
    public void alarmItemAcknowledgedEvent(AlarmListItemEvent e)
    {
        try {
            AlarmSheetListener.AlarmSheetEvent se = toSheetEvent(e);
            if (se != null && m_eventListener != null)
                m_eventListener.alarmSheetAcknowledgeAlarm(se);
        } catch (Exception ex) {
        }
    }
}
