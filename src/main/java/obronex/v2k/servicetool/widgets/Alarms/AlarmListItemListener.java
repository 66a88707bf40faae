package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRListItemListener;

import java.util.EventListener;

/**
 * Interface of the alarm item listener in alarm list.
 */
public interface AlarmListItemListener extends EventListener {

    /**
     * Event of an alarm list item: item index, cleared mark and sheet type, as in the
     * backup/restore list item event it extends.
     */
    class AlarmListItemEvent extends BRListItemListener.AlarmItemEvent {
        public AlarmListItemEvent(Object src, int itemindex, boolean cleared, int alarmsheettype) {
            super(src, itemindex, cleared, alarmsheettype);
        }
    }

    /**
     * The event AlarmListItem sends; the same data under the name the list items use.
     */
    class AlarmItemEvent extends AlarmListItemEvent {
        public AlarmItemEvent(Object src, int itemindex, boolean cleared, int alarmsheettype) {
            super(src, itemindex, cleared, alarmsheettype);
        }
    }

    /** Sent for a press on the item outside its checkbox. */
    void alarmItemSelectedEvent(AlarmListItemEvent e);
    /**
     * Sent only for a press on the checkbox of an item not yet acknowledged.
     */
    void alarmItemAcknowledgedEvent(AlarmListItemEvent e);
}
