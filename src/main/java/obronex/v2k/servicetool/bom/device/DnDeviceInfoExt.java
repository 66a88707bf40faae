/*
 * Holds the name, product code, online status and control group that a device reports, and keeps
 * one shared current-device copy in a static field. streamIn decodes the reply. SetCurDevInfo
 * copies a given object into the shared instance, and the static online-status methods then work
 * on that instance. convert2ProductCode separately parses a hex product code into a
 * DnDeviceIdentification.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *
 * Extension for device information. This will hold the device identification
 * information
 */
public class DnDeviceInfoExt {
    private DnDeviceIdentification m_DnDevID;
    private DnDid m_srcDid;
    private String m_DeviceName;
    private String m_Productcode;
    private int m_online;
    private int m_CtrlGrp;

    /**
     * Shared current-device instance, null until SetCurDevInfo first runs. GetCurDevOnlineStatus
     * and SetCurDevOnlineStatus require it to be set.
     */
    static DnDeviceInfoExt m_CurDevInfo;

    public static DnDeviceInfoExt getCurDevInfo() {
        return m_CurDevInfo;
    }

    public static void SetCurDevInfo(DnDeviceInfoExt CurDevInfo) {
        // The shared object is created once and then overwritten field by field, so references
        // already returned by getCurDevInfo see the new values. m_DnDevID is shared with the
        // source rather than duplicated, and m_srcDid is not copied at all.
        if (m_CurDevInfo == null) {
            m_CurDevInfo = new DnDeviceInfoExt();

        }
        m_CurDevInfo.m_CtrlGrp = CurDevInfo.m_CtrlGrp;
        m_CurDevInfo.m_DeviceName = CurDevInfo.m_DeviceName;
        m_CurDevInfo.m_online = CurDevInfo.m_online;
        m_CurDevInfo.m_Productcode = CurDevInfo.m_Productcode;
        m_CurDevInfo.m_DnDevID = CurDevInfo.m_DnDevID;
    }

    public static boolean GetCurDevOnlineStatus() {
        boolean online;
        // Only status 1 means online. A status of 0, or the 2 that streamIn sets when no status
        // byte is present, gives false.
        if (m_CurDevInfo.m_online == 1) {
            online = true;
        } else {
            online = false;
        }
        return online;
    }

    public static void SetCurDevOnlineStatus(int online) {

        m_CurDevInfo.m_online = online;
    }

    public DnDeviceInfoExt() {
        m_DnDevID = new DnDeviceIdentification();
    }

    public static boolean convert2ProductCode(String proCode, DnDeviceIdentification DnDevID) {
        int size = proCode.length();
        // Needs at least 32 characters; shorter input returns false and leaves DnDevID untouched.
        // Characters past 32 are ignored, and m_SystemCRC is never set here.
        if (size < 32) {
            return false;
        }
        String tempStr = proCode.substring(0, 2);
        // Each field comes from one two-character hex pair. A pair that is not hex throws
        // NumberFormatException after the earlier fields have already been written.
        int tempByte = Integer.parseInt(tempStr.trim(), 16);

        DnDevID.m_OrderNo4char = tempByte;
        DnDevID.m_OrderNoLast4 = 0;
        tempStr = proCode.substring(2, 4);
        tempByte = Integer.parseInt(tempStr.trim(), 16);
        // Two-byte fields take the first pair as the high byte: "03E7" at positions 2..6 gives
        // 0x03 << 8 | 0xE7 = 999.
        DnDevID.m_OrderNoLast4 |= (tempByte << 8);
        tempStr = proCode.substring(4, 6);
        tempByte = Integer.parseInt(tempStr.trim(), 16);
        DnDevID.m_OrderNoLast4 |= (tempByte);
        DnDevID.m_SerialNo = 0;
        tempStr = proCode.substring(6, 8);
        tempByte = Integer.parseInt(tempStr.trim(), 16);
        DnDevID.m_SerialNo |= (tempByte << 8);
        tempStr = proCode.substring(8, 10);
        tempByte = Integer.parseInt(tempStr.trim(), 16);
        DnDevID.m_SerialNo |= (tempByte);
        tempStr = proCode.substring(10, 12);
        DnDevID.m_ProductVer = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(12, 14);
        DnDevID.m_PlaceOfMan = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(14, 16);
        DnDevID.m_WeekOfMan = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(16, 18);
        DnDevID.m_YearOfMan = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(18, 20);
        DnDevID.m_SWver1 = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(20, 22);
        DnDevID.m_SWver2 = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(22, 24);
        DnDevID.m_HWver = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(24, 26);
        DnDevID.m_TestVer = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(26, 28);
        DnDevID.m_Future1 = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(28, 30);
        DnDevID.m_Future2 = Integer.parseInt(tempStr.trim(), 16);
        tempStr = proCode.substring(30, 32);
        DnDevID.m_Future3 = Integer.parseInt(tempStr.trim(), 16);

        return true;
    }

    /**
     * Reads the name, then the product code; the rest is optional. With no bytes left, the status
     * becomes 2 and m_CtrlGrp keeps its earlier value. The control group is read only when bytes
     * remain after the status byte, as a plain DataInputStream unsigned short. The product code is
     * stored as text and not parsed into m_DnDevID here.
     */
    public void streamIn(DataInputStream din) throws IOException {
        m_DeviceName = DnRac.readUTF16BEString(0, din);
        m_Productcode = DnRac.readAsciiString(0, din);
        if (din.available() != 0) {
            m_online = din.readUnsignedByte();
            if (din.available() != 0) {
                m_CtrlGrp = din.readUnsignedShort();
            }
        } else {
            m_online = 2;
        }
    }

    public int GetOnlineStatus() {
        return m_online;
    }

    public void SetOnlineStatus(int online) {
        m_online = online;
    }

    public String GetDeviceName() {
        return m_DeviceName;
    }

    public void SetSrcDid(DnDid did) {
        m_srcDid = did;
    }

    public DnDid GetSrcDid() {
        return m_srcDid;
    }

    public int GetCtrlGrp() {
        return m_CtrlGrp;
    }

    public void SetCtrlGrp(int grp) {
        m_CtrlGrp = grp;
    }
}
