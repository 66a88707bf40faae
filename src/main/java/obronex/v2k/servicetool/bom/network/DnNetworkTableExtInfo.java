/*
 * Holds extended network-table information read from a binary stream: a timestamp, an unsigned
 * 16-bit scan status and an optional alarm timestamp. IsNwChanged compares the timestamps of two
 * such records.
 */
package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnNetworkTableExtInfo {
    private DnTimeStamp m_TimeStamp = null;
    private DnTimeStamp m_AlarmTimeStamp = null;
    private int m_scan_status;

    public DnNetworkTableExtInfo() {
        m_TimeStamp = new DnTimeStamp();
        m_AlarmTimeStamp = new DnTimeStamp();
    }

    /**
     * Reads in a fixed order. The alarm timestamp is read only when available() reports bytes
     * left; otherwise the previous one, initially from the constructor, is kept.
     */
    public void streamIn(DataInputStream din) throws IOException {
        m_TimeStamp = DnRac.readTimeStamp(din);
        m_scan_status = din.readUnsignedShort();
        if (din.available() > 0)
            m_AlarmTimeStamp = DnRac.readTimeStamp(din);
    }


    /**
     * Ignores this instance and compares only t1 and t2. It returns false only when both
     * timestamps exist and match in controller seconds and time zone; a null timestamp counts as
     * changed.
     */
    public boolean IsNwChanged(DnNetworkTableExtInfo t1, DnNetworkTableExtInfo t2) {
        boolean compareStatus = false;
        DnTimeStamp nTs = t1.getTimeStamp();
        DnTimeStamp ts = t2.getTimeStamp();
        if (nTs != null && ts != null)
            if (nTs.getControllerTimeStampSec() == ts.getControllerTimeStampSec() &&
                    nTs.getControllerTimeZone() == ts.getControllerTimeZone())
                compareStatus = true;


        return !compareStatus;
    }

    public int getScanStatus() {
        return m_scan_status;

    }

    public DnTimeStamp getTimeStamp() {
        return m_TimeStamp;
    }

    public DnTimeStamp getAlarmTimeStamp() {
        return m_AlarmTimeStamp;
    }


}
