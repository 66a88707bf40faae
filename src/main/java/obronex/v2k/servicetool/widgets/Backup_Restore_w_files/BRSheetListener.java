/*
 * Declares the seven callbacks an alarm sheet listener receives, plus the event object they carry.
 * BRSheet fires update, prev, next and reset, and sets record ids only for reset.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import com.sun.java.util.collections.Vector;

import java.util.EventListener;
import java.util.EventObject;

public interface BRSheetListener extends EventListener
{
    public void alarmSheetPrev(AlarmSheetEvent e);
    public void alarmSheetNext(AlarmSheetEvent e);
    public void alarmSheetInhibit(AlarmSheetEvent e);
    public void alarmSheetReset(AlarmSheetEvent e);
    public void alarmSheetUpdate(AlarmSheetEvent e);
    public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent e);
    public void alarmSheetSelectAlarm(AlarmSheetEvent e);

    class AlarmSheetEvent extends EventObject {
    	/**
    	 * Null on the events BRSheet sends for update, prev and next. For reset it holds one Long
    	 * data index per list item.
    	 */
    	private Vector m_recordIds;
        private int  m_nAlarmSheetType;
        private int  m_nAlarmListIndex;    

        /**
         * Public, so the alarm sheet and list (widgets.Alarms) create these events too.
         */
        public AlarmSheetEvent(Object src, Vector recordIds, int alarmsheettype, int alarmlistindex) {
            super(src);
            m_nAlarmSheetType = alarmsheettype;
            m_nAlarmListIndex = alarmlistindex;
            m_recordIds       = recordIds;
        }
        public Vector getRecordIds() { return m_recordIds; }
        public int getAlarmSheetType() { return m_nAlarmSheetType; }
        public int getAlarmListIndex() { return m_nAlarmListIndex; }
    }
}
