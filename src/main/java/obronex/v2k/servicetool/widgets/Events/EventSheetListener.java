package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRSheetListener;

import java.util.EventListener;

/**
 * Receives the events of an EventSheet: prev and next from its buttons, select from its list.
 */
public interface EventSheetListener extends EventListener
{
    public void eventSheetUpdate(EventSheetEvent e);
    public void eventSheetPrev(EventSheetEvent e);
    public void eventSheetNext(EventSheetEvent e);
    public void eventSheetInhibit(EventSheetEvent e);
    public void eventSheetSelectEvent(EventSheetEvent e);

    /**
     * Record ids are null for button events; a select event holds the Long data index of the
     * pressed item. Same data as the alarm sheet event it extends.
     */
    class EventSheetEvent extends BRSheetListener.AlarmSheetEvent {
        EventSheetEvent(Object src, Vector recordIds, int eventsheettype, int eventlistindex) {
            super(src, recordIds, eventsheettype, eventlistindex);
        }
        public int getEventSheetType() { return getAlarmSheetType(); }
        public int getEventListIndex() { return getAlarmListIndex(); }
    }
}
