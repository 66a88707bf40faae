/*
 * Shows backup/restore records as a single-column panel of BRListItem rows, laid out in a
 * GridLayout with at least five row slots. Rows are added, updated and removed either by their
 * data index (a record id kept on each item) or by their item index (the row's position). After
 * each removal the remaining rows are renumbered so that every item index matches its position in
 * m_ListItems. Mouse selections and acknowledgements reported by the rows are looked up by that
 * position and passed on to the BRSheetListener as AlarmSheetEvents carrying the row's data index.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import com.sun.java.util.collections.Vector;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class BRList extends Panel implements BRDefinitions, BRListItemListener
 {
    /** For debug */
    private static final int ALARM_DEBUG_NO = 20;

    /** Alarms per page in a alarm sheet */
    final public static int ALARM_ITEMS_PER_PAGE = 5;

    /**
     * Vertical pixel gap between rows. init applies it as the grid's vgap, and getListGap exposes
     * it to other code.
     */
    private static int LIST_GAP = 2;

    /** member vector containing the alarmsubsheetitems */
    private Vector m_ListItems = new Vector();

    /** background color for the panel */
    private Color m_backgroundColor;

    /** Grid layout. */
    private GridLayout m_layout = null;

    /** Registered event listener */
    private BRSheetListener m_eventListener = null;

    /** The alarmsheet type is needed when creating an event */
    private int m_nAlarmSheetType = 0;

    /** Constructor */
    public BRList( BRSheetListener listener, int alarmsheettype ) {
        super();
        m_eventListener = listener;
        m_nAlarmSheetType = alarmsheettype;
        // The background is set before init installs the grid, so the slots that have no rows show
        // this colour.
        setBackground(DEFAULT_ALARMLIST_BACKGROUND_COLOR);
        init();
    }

    /**
     * Each item is detached from this list and disposed before the vector and the components are
     * cleared. Clearing m_eventListener afterwards stops any further forwarding to the sheet. Null
     * entries are skipped.
     */
    public void disposeObject() {
        BRListItem a = null;
        for (int i = 0; i < m_ListItems.size(); i++) {
            a = (BRListItem) m_ListItems.get(i);
            if (a != null) {
                a.removeEventListener(this);
                a.disposeObject();
            }
        }
        m_ListItems.removeAllElements();
        removeAll();
        m_eventListener = null;
    }

    public static int getListGap() {
        return LIST_GAP;
    }

    private void init() {

        // The grid has five rows and one column, so a short list still fills a page with empty
        // slots and every row gets the same height.
        m_layout = new GridLayout(ALARM_ITEMS_PER_PAGE,1);

        m_layout.setVgap(LIST_GAP);
        setLayout(m_layout);
        validate();
    }

    /**
     * A new item's index is the position it will take once appended, which keeps item index equal
     * to vector position.
     */
    private int getNextItemIndex() {
        return m_ListItems.size();
    }

    /** Add one alarm item to the list */
    public void addListItem(String alarmtext, int alarmstep, long alarmtime, boolean acknowledged, boolean cleared, long clearedtime, long data, boolean validate ) {
        BRListItem aitem = null;

        aitem = new BRListItem(getNextItemIndex(), m_nAlarmSheetType);

        aitem.setDataIndex(data);
        // The displayed number is the count of existing rows plus 1 plus alarmstep. For example, 3
        // rows and a step of 10 give "14.". Removals do not renumber it.
        aitem.setAlarmNumber(m_ListItems.size() + 1 + alarmstep, validate);
        aitem.setAlarmText(alarmtext, validate);
        aitem.setAlarmTime(alarmtime, validate);
        aitem.setAcknowledged(acknowledged, validate);
        aitem.setCleared(cleared, validate);
        aitem.setClearedTime(clearedtime, validate );

        // A freshly built item has no listener yet, so the exception is not expected, and it is
        // ignored.
        try {
            aitem.addEventListener(this);
        }  catch (TooManyListenersException e) {
        }
        m_ListItems.add(aitem);

        // Beyond five items the grid gets one row per item so that no row is left out. For
        // example, the sixth item raises the row count to 6.
        if (m_ListItems.size() > ALARM_ITEMS_PER_PAGE){
            m_layout.setRows(m_ListItems.size());
        }

        add(aitem);

        // With validate false, layout and repaint are deferred, so a caller adding many rows can
        // validate once at the end.
        if ( validate == true ) {
            validate();
        }

        obronex.v2k.servicetool.util.Debug.println(ALARM_DEBUG_NO,"Alarm added to AlarmList");
    }

    /** Remove item by Data index */
    public void removeListItemByData(int data) {

        BRListItem aitem = null;
        for (int i = 0; i < m_ListItems.size(); i++) {

            aitem = (BRListItem) m_ListItems.get(i);
            // The int argument is compared with the item's long data index. Only the first match
            // is removed, because of the break.
            if ( aitem.getDataIndex() == data ) {

               m_ListItems.remove(aitem);

               // The row count shrinks with the list but never drops below the five-row page.
               if (m_ListItems.size() > ALARM_ITEMS_PER_PAGE){
                   m_layout.setRows(m_ListItems.size());
               }
               else {
                   m_layout.setRows(ALARM_ITEMS_PER_PAGE);
               }

               remove(aitem);
               aitem.removeEventListener(this);
               aitem.disposeObject();
               obronex.v2k.servicetool.util.Debug.println(ALARM_DEBUG_NO,"Alarm removed");
               break;
            }
        }

        /* Fix indexes */
        for( int u=0; u < m_ListItems.size(); u++ ) {
            // Renumbering restores item index == position. getListItem checks this, and both event
            // handlers rely on it when they use the event's item index as a position.
            aitem = (BRListItem) m_ListItems.get(u);
            aitem.setItemIndex(u);
        }

        validate();
    }

    public void removeListItem(int index) {

        BRListItem aitem = null;
        for (int i = 0; i < m_ListItems.size(); i++) {

            aitem = (BRListItem) m_ListItems.get(i);
            // Matches on the row's item index instead of its data index, and the loop has no
            // break.
            if ( aitem.getItemIndex() == index ) {

               m_ListItems.remove(aitem);

               if (m_ListItems.size() > ALARM_ITEMS_PER_PAGE){
                   m_layout.setRows(m_ListItems.size());
               }
               else {
                   m_layout.setRows(ALARM_ITEMS_PER_PAGE);
               }

               remove(aitem);
               aitem.removeEventListener(this);
               aitem.disposeObject();
               obronex.v2k.servicetool.util.Debug.println(ALARM_DEBUG_NO,"Alarm removed");
            }
        }

        /* Fix indexes */
        for( int u=0; u < m_ListItems.size(); u++ ) {
            aitem = (BRListItem) m_ListItems.get(u);
            aitem.setItemIndex(u);
        }
        validate();
    }

    public void removeAllItems() {

        BRListItem aitem = null;

        for (int i = 0; i < m_ListItems.size(); i++) {

            aitem = (BRListItem) m_ListItems.get(i);
            aitem.removeEventListener(this);
            aitem.disposeObject();
        }
        m_ListItems.removeAllElements();

        // Resetting to five rows gives an emptied list the same empty page that a new list shows.
        m_layout.setRows(ALARM_ITEMS_PER_PAGE);

        removeAll();
        validate();
    }

    /** Modify alarmitem by data index */
    public void updateListItemByData(String alarmtext, int alarmnumber, long alarmtime, boolean acknowledged, boolean cleared, long clearedtime, int data) {
        BRListItem aitem = null;
        for (int i = 0; i < m_ListItems.size(); i++) {
            aitem = (BRListItem) m_ListItems.get(i);
            // Every item with a matching data index is updated. Only the last setter passes true,
            // so each update repaints once instead of six times.
            if (aitem.getDataIndex() == data) {
                aitem.setAlarmText(alarmtext, false);
                aitem.setAlarmNumber(alarmnumber, false);
                aitem.setAlarmTime(alarmtime, false);
                aitem.setAcknowledged(acknowledged, false );
                aitem.setCleared(cleared, false );
                aitem.setClearedTime(clearedtime, true );
                obronex.v2k.servicetool.util.Debug.println(ALARM_DEBUG_NO,"Alarm updated");
            }
        }
    }

    /**
     * Works like the data-index update, but matches by row index and leaves the displayed number
     * unchanged.
     */
    public void updateListItemByIndex(String alarmtext, long alarmtime, boolean acknowledged, boolean cleared, long clearedtime, int index) {
        BRListItem aitem = null;
        for (int i = 0; i < m_ListItems.size(); i++) {
            aitem = (BRListItem) m_ListItems.get(i);
            if ( aitem.getItemIndex() == index) {
                aitem.setAlarmText(alarmtext, false);
                aitem.setAlarmTime(alarmtime, false);
                aitem.setAcknowledged(acknowledged, false );
                aitem.setCleared(cleared, false );
                aitem.setClearedTime(clearedtime, true );
                obronex.v2k.servicetool.util.Debug.println(ALARM_DEBUG_NO,"Alarm updated");
            }
        }
    }

    public BRListItem getListItem(int index ) throws Exception {

        BRListItem aitem = null;

        aitem = (BRListItem) m_ListItems.get(index);
        // The index is used as a vector position. If the item's own index disagrees, the rows were
        // not renumbered, and this throws.
        if ( aitem.getItemIndex() != index ) {
            throw new Exception( "Internal list indexes differ from item indexes");
        }
        return aitem;
    }

    /** Get the number of items in list. */
    public int getCount() {
        return m_ListItems.size();
    }

    /**
     * Returns null when no row carries the given data index.
     */
    public BRListItem getListItemByData(long data) throws Exception {

        BRListItem aitem = null;
        BRListItem tempitem = null;

        for( int u=0; u < m_ListItems.size(); u++ ) {
            tempitem = (BRListItem) m_ListItems.get(u);
            if ( tempitem.getDataIndex() == data) {
                aitem = tempitem;
                break;
            }
        }
        return aitem;
    }

     /** Part of the alarm sheet list item listener */
    public void alarmItemSelectedEvent(AlarmItemEvent e) {

        try {
            BRListItem    aitem = null;

            // The event's item index is taken as the position in m_ListItems. Any exception during
            // lookup or notification is swallowed, so the selection is simply dropped.
            aitem = (BRListItem)m_ListItems.get( e.getItemIndex() );
            if ( (aitem != null) && (m_eventListener != null) ){

                // **** Notify selection to backup_restore view
                Vector recordIds = new Vector();
                // The sheet listener receives the record id (the data index), not the row
                // position, wrapped as a single Long in a Vector.
                recordIds.add(new Long(aitem.getDataIndex()));

                m_eventListener.alarmSheetSelectAlarm( new BRSheetListener.AlarmSheetEvent(e.getSource(), recordIds, e.getAlarmSheetType(), e.getItemIndex() ) );
            }
        }
        catch (Exception ex) {
        }
    }

     /** Part of the alarm sheet list item listener */
    public void alarmItemAcknowledgedEvent(AlarmItemEvent e) {

        try {
            BRListItem    aitem = null;

            // Same lookup and forwarding as for a selection. This handler does not change the
            // item's acknowledged mark; that mark changes only through setAcknowledged.
            aitem = (BRListItem)m_ListItems.get( e.getItemIndex() );
            if ( (aitem != null) && (m_eventListener != null) ){
                // **** Notify acknowledge to backup_restore view
                Vector recordIds = new Vector();
                recordIds.add(new Long(aitem.getDataIndex()));

                m_eventListener.alarmSheetAcknowledgeAlarm(new BRSheetListener.AlarmSheetEvent(e.getSource(), recordIds, e.getAlarmSheetType(), e.getItemIndex() ) );
            }
        }
        catch (Exception ex) {
        }
    }
}
