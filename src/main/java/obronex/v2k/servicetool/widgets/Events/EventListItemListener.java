package obronex.v2k.servicetool.widgets.Events;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRListItemListener;

import java.util.EventListener;

/**
 * Interface of the item listener in an event list.
 */
public interface EventListItemListener extends EventListener {

    /**
     * Item index, cleared mark and sheet type, as in the alarm item event it extends.
     */
    class EventItemEvent extends BRListItemListener.AlarmItemEvent {
        EventItemEvent(Object src, int itemindex, boolean cleared, int eventsheettype) {
            super(src, itemindex, cleared, eventsheettype);
        }
        public int getEventSheetType() { return getAlarmSheetType(); }
    }

    /** Sent for a press on an item. */
    void eventItemSelectedEvent(EventItemEvent e);
}
