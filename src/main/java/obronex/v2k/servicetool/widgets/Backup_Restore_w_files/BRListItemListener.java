package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Interface of the alarm item listener in alarm list.
 */
public interface BRListItemListener extends EventListener {

    /** Event class. */
    class AlarmItemEvent extends EventObject {

        /** Index of this item */
        private int m_nItemIndex;

         /** Cleared Alarm mark visible/not visible */
        private boolean m_bCleared;

        private int m_nAlarmSheetType;

        /**
         * Public, so the alarm list items (widgets.Alarms) create these events too.
         */
        public AlarmItemEvent(Object src, int itemindex, boolean cleared, int alarmsheettype ) {
            super(src);
            m_nItemIndex = itemindex;
            m_bCleared = cleared;
            m_nAlarmSheetType = alarmsheettype;
        }

        /**
         * The item's position in its list when the event was made.
         */
        public int getItemIndex() {
            return m_nItemIndex;
        }

        public int getAlarmSheetType() {
            return m_nAlarmSheetType;
        }

        public boolean getCleared() {
            return m_bCleared;
        }
    }

    /** Interface for alarms event system. */
    void alarmItemSelectedEvent( AlarmItemEvent e);
    /**
     * Sent only for a press on the checkbox of an item not yet acknowledged.
     */
    void alarmItemAcknowledgedEvent( AlarmItemEvent e);
}
