package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.widgets.Backup_Restore_w_files.BRSheetListener;

import java.util.EventListener;

/**
 * Receives the events of a ProbeSheet. The list reports a press on a group row through
 * probeSheetSelectProbe, with the row (group index) as list index.
 */
public interface ProbeSheetListener extends EventListener
{
    public void probeSheetUpdate(ProbeSheetEvent e);
    public void probeSheetPrev(ProbeSheetEvent e);
    public void probeSheetNext(ProbeSheetEvent e);
    public void probeSheetInhibit(ProbeSheetEvent e);
    public void probeSheetReset(ProbeSheetEvent e);
    public void probeSheetAcknowledgeProbe(ProbeSheetEvent e);
    public void probeSheetSelectProbe(ProbeSheetEvent e);

    /**
     * Record ids (Vector of Long), sheet type and list index, as in the alarm sheet event
     * it extends (getAlarmSheetType, getAlarmListIndex).
     */
    class ProbeSheetEvent extends BRSheetListener.AlarmSheetEvent {
        ProbeSheetEvent(Object src, Vector recordIds, int sheettype, int listindex) {
            super(src, recordIds, sheettype, listindex);
        }
    }
}
