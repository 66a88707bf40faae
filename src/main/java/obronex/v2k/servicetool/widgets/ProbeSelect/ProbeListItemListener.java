package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRListItemListener;

import java.util.EventListener;

/**
 * Interface of the item listener in a probe list.
 */
public interface ProbeListItemListener extends EventListener {

    /**
     * Item index, cleared mark and sheet type, as in the alarm item event it extends
     * (getItemIndex, getCleared, getAlarmSheetType).
     */
    class ProbeItemEvent extends BRListItemListener.AlarmItemEvent {
        ProbeItemEvent(Object src, int itemindex, boolean cleared, int sheettype) {
            super(src, itemindex, cleared, sheettype);
        }
    }

    void probeItemSelectedEvent(ProbeItemEvent e);
    /**
     * Sent only for a press on the checkbox of an item not yet acknowledged.
     */
    void probeItemAcknowledgedEvent(ProbeItemEvent e);
}
