/*
 * Holds one alarm record with its text, number, time and severity, plus acknowledged and cleared
 * state that starts false with a cleared time of zero. Each instance takes the next value of a
 * shared static counter, so records are numbered 0, 1, 2 in creation order.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

public class BackupRestore
{
    public  String alarmtext;
    public  int alarmnumber;
    public  long alarmtime;
    public  int severity;
    private boolean acknowledged;
    private long clearedtime;
    private boolean cleared;
    private int m_index;
    private static int iCounter = 0;
    

    BackupRestore(String alarm, long time, int number, int severity) {
        alarmtext      = alarm;
        alarmtime      = time;
        alarmnumber    = number;
        this.severity  = severity;
        m_index        = iCounter;
        iCounter++;
        acknowledged   = false;
        cleared        = false;
        clearedtime    = (long)0;
    }
    public int getIndex()           { return m_index; }
    public boolean getAcknowledged(){ return acknowledged; }
    public void setAcknowledged(boolean ack) { acknowledged = ack; }
    public boolean getCleared()     { return cleared; }
    public long getClearedTime()     { return clearedtime; }
    /**
     * Sets the flag and the time together, so the time follows every change to the cleared state.
     */
    public void setCleared(boolean clear, long time) { cleared = clear; clearedtime = time; }

}
