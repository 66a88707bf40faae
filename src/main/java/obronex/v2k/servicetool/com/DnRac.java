/*
 * Declares the abstract remote operations that a concrete subclass carries out against one
 * controller, and supplies static helpers that encode and decode strings and integers on the data
 * streams. Every abstract method except racGetGridObjType takes a DnDid first, naming the target
 * device. The helpers keep no state and come in matching read/write pairs, so both sides of a
 * field must use the same pair and the same length. writeString pads a fitting string to length
 * plus one 16-bit units, and readString consumes exactly that many. The integer pair both pass the
 * value through ByteOrder.swapInteger.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.TruncateUnsigned;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Most operations report their outcome as a boolean. The file, identification and grid type calls
 * return an int, the record readers return a long, and the cell getters return a BooleanCell.
 * racGetFile takes the remote name before the local one and racPutFile takes them the other way
 * round, so swapped arguments still compile.
 */
public abstract class DnRac
{
// Set the controller time and date
public abstract boolean racSetTime(DnDid did, DnTimeClk timeClk);

// Get the controller time and date
public abstract boolean racGetTime(DnDid did, DnControllerTime controllerTime);

public abstract boolean racGetAlarmInNetworkListByNWNumber(DnDid did,
    int NWNumber, int startIndex, int numberOfObjectsToRead, int exInfoFlags,
    int filterPurpose, int networkAlarmMask, SMNetworkManager networkList);

public abstract boolean racGetNwTableExtInfo(DnDid did,
    DnNetworkTableExtInfo nwTableExtInfo);

public abstract boolean racGetDeviceInfoExt(DnDid did,
    DnDeviceInfoExt deviceInfo);

public abstract boolean racSetDeviceName(DnDid did, String deviceName);

public abstract boolean racSetDB2Factory(DnDid did);

public abstract boolean racDeleteFileSystem(DnDid did);

public abstract boolean racDeleteAllFileSystem(DnDid did);

public abstract boolean racSetDeviceInfoExt(DnDid did,
    DnDeviceInfoExt deviceInfo);

public abstract boolean racGetCidVidType(DnDid did, String cid, String vid,
    String type, DnCidVidType cidVidType);

public abstract boolean racGetValue(DnDid did, DnCidVidType cidVidType,
    DnRacValue v);

public abstract boolean racPutValue(DnDid did, DnCidVidType cidVidType,
    DnRacValue v);

public abstract boolean racReadValue(DnDid did, DnCidVidType cidVidType,
    DnRacValue v);

public abstract boolean racMultipleReadValue(DnDid did, Vector cidVidTypes,
    Vector values);

public abstract boolean racMultipleWriteValue(DnDid did, Vector cidVidTypes,
    Vector values);

public abstract boolean racMultipleBackupWriteValue(DnDid did,
    Vector cidVidTypes, Vector values);

public abstract boolean racMultipleRestoreWriteValue(DnDid did,
    Vector cidVidTypes, Vector values);

public abstract boolean racWriteValue(DnDid did, DnCidVidType cidVidType,
    DnRacValue v);

public abstract boolean racGetFdAttr(DnDid did, DnCidVidType cidVidType,
    DnRacValue a);

public abstract boolean racGetAttr(DnDid did, DnCidVidType cidVidType,
    DnRacValue a);

public abstract boolean racPutAttr(DnDid did, DnCidVidType cidVidType,
    DnRacValue a);

public abstract int racGetFile(DnDid did, String remoteName, String localName);

public abstract int racPutFile(DnDid did, String localName, String remoteName);

// User management RAC
public abstract boolean racLogin(DnDid did, DnUser user);

public abstract boolean racLogoff(DnDid did, DnUser user);

public abstract boolean racGetUserList(DnDid did, int startIndex,
    DnUserList userList);

public abstract boolean racGetUserListLoggedIn(DnDid did, int startIndex,
    DnUserList userList);

public abstract boolean racGetAllUserList(DnDid did, int startIndex,
    DnUserObjectManager userObjectManager);

public abstract boolean racInsertUser(DnDid did, DnUser user,
    DnUserErrorCode userErrorCode);

public abstract boolean racUpdateUser(DnDid did, DnUser user,
    DnUserErrorCode userErrorCode);

public abstract boolean racDeleteUser(DnDid did, DnUser user,
    DnUserErrorCode userErrorCode);

// log RAC
public abstract long racGetEventRecords(DnDid did, int nVidNo, long lFromIndex,
    int nByte, DnEventManager eventManager, boolean bClear);

public abstract long racGetAlarmRecords(DnDid did, int nVidNo, long lFromIndex,
    int nByte, DnAlarmManager alarmManager, boolean bClear);

public abstract long racGetAlarmRecordsNewActive(DnDid did, int nVidNumber,
    long lFromIndex, int nByte, DnAlarmManager alarmManager, boolean bClear,
    boolean bActive);

public abstract long racGetAlarmRecordsNewCleared(DnDid did, int nVidNumber,
    long lFromIndex, int nByte, DnAlarmManager alarmManager, boolean bClear,
    int bAutoSelect, boolean bCleared);

public abstract boolean racAckResetAlarmRecords(DnDid did, int nVid,
    Vector alarmIds, DnAlarmManager alarmManager);

// Network scan RAC
public abstract boolean racGetNetworkList(DnDid did, int nNetNumber,
    int nBusSectionNumber, DnNetworkList networkList);

public abstract boolean racGetOnlineNetworkListByNWNumber(DnDid did,
    int NWNumber, int startIndex, int numberOfObjectsToRead, int exInfoFlags,
    int filterPurpose, DnNetworkList networkList);

public abstract boolean racGetNetworkListByNWNumber(DnDid did, int NWNumber,
    int startIndex, int numberOfObjectsToRead, int exInfoFlags,
    int filterPurpose, int networkAlarmMask, SMNetworkManager networkList);

public abstract boolean racGetSectionListByNWNumber(DnDid did, int NWNumber,
    int startIndex, int numberOfObjectsToRead, int exInfoFlags,
    int filterPurpose, int networkAlarmMask, SMSectionManager sectionManager,
    String filter);

// Service tool info RAC
public abstract boolean racGetDeviceIdentification(DnDid did,
    DnDeviceIdentification deviceIdentification);

public abstract int racGetRemoteIdentification(DnDid did,
    DnModemIdentification modemIdentification);

public abstract int racSendRemoteIdentificationResponse(DnDid did,
    DnModemIdentification modemIdentification);

/**
 * The two racGetLog overloads differ only in the manager type, so the static type of the last
 * argument picks which one runs.
 */
public abstract boolean racGetLog(DnDid did, int type, DnTimeStamp from,
    DnTimeStamp to, boolean orderedByNewest, DnLogManager logManager);

public abstract boolean racGetLog(DnDid did, int type, DnTimeStamp from,
    DnTimeStamp to, boolean orderedByNewest, DnSMLogManager logManager);

public abstract boolean racGetConnectedDeviceId(DnDid did);

public abstract boolean racIsDeviceAlive(DnDid did);

public abstract boolean racGetBLData(DnDid did, int gridIndex, BooleanConfig config);

public abstract boolean racGetGridData(DnDid did, int type, int objIndex);

public abstract int racGetGridObjType(int type);

public abstract boolean racGetGridData(DnDid did, int type, int[] objArray);

public abstract boolean racWriteCellProp(DnDid did, byte objType, int objIndex,
    int cell, int cellType, byte cellValue);

public abstract BooleanCell racGetCellProp(DnDid did, byte objType,
    int objIndex, BooleanConfig config);

public abstract boolean racSetCellObjectProp(DnDid did, BooleanCell bc,
    boolean objectType);

public abstract BooleanCell racGetCellObjectProp(DnDid did, BooleanCell bc);

public abstract boolean racReloadBooleanFile(DnDid did);

public abstract boolean racWriteGridProp(DnDid did, byte objType, byte oIndex);

public abstract boolean racReadGridProp(DnDid did, byte objType);

// Public methods
	// Static methods to read from during the receiving procedure.

/* Read string without postfix null */

public static String readString(int maxLength, DataInputStream din)
    throws IOException
{
    // readChar reads two bytes, high byte first. With a nonzero maxLength the loop runs maxLength
    // + 1 times and drops zero characters without stopping, so maxLength 3 consumes 8 bytes and
    // 'A',0,'B' yields "AB". With maxLength 0 it stops at the first zero character, and readChar
    // throws EOFException if the stream ends first.
    String temp = "";
    char c = 0;

    if (maxLength != 0) {

        for (int i = 0; i <= maxLength; i++) {
            c = din.readChar();

            if (c != 0) {
                temp += c;
            }
        }
    } else {

        while ((c = din.readChar()) != 0) {
            temp += c;
        }
    }

    return temp;
}

/* Read ascii string*/

public static String readAsciiString(int maxLength, DataInputStream din)
    throws IOException
{
    // One byte per character. The loop stops once available() reports nothing left, so a short
    // stream gives a shorter string instead of an exception. Fixed mode reads at most maxLength
    // bytes, not maxLength + 1, and skips zero padding. Zero mode stops at the first zero byte and
    // consumes it.
    String temp = "";
    char c = 0;

    if (maxLength != 0) {

        for (int i = 0; ((din.available() > 0) && (i < maxLength)); i++) {
            c = (char) din.readByte();

            if (c != 0) {
                temp += c;
            }
        }
    } else {

        while ((din.available() > 0) && ((c = (char) din.readByte()) != 0)) {
            temp += c;
        }
    }

    return temp;
}

/* Read UTF-16BE string */

public static String readUTF16BEString(int length, DataInputStream din)
    throws IOException
{
    // Units are read with readShort, high byte first, only while at least two bytes are available.
    // In fixed mode endString stays true after the first zero, so later units are still consumed
    // but not kept: length 4 over 'A',0,'B',0 returns "A" and consumes 8 bytes.
    String temp = new String();

    char c = 0;
    boolean endString = false;

    if (length != 0) {

        for (int i = 0; ((din.available() > 1) && (i < length)); i++) {
            c = (char) din.readShort();

            if ((c == 0) || (endString)) {
                endString = true;
            } else {
                temp += c;
            }
        }
    } else {

        while ((din.available() > 1) && ((c = (char) din.readShort()) != 0)) {
            temp += c;
        }
    }

    return temp;
}

//getTimeStamp
public static DnTimeStamp readTimeStamp(DataInputStream din)
    throws IOException
{
    // How many bytes are consumed is decided by DnTimeStamp.streamIn.
    DnTimeStamp ts = new DnTimeStamp();
    ts.streamIn(din);

    return ts;
}

public static long readUnsignedInteger(DataInputStream din)
    throws IOException
{
    // Widening to long keeps the int's sign, so adding 2^32 maps negative values into
    // 0..4294967295. For example, -1 becomes 4294967295 and Integer.MIN_VALUE becomes 2147483648.
    long lValue = ByteOrder.swapInteger(din.readInt());

    if (lValue < 0) {
        lValue = 4294967296L + lValue;
    }

    return lValue;
}

public static int readInteger(DataInputStream din)
    throws IOException
{
    // There is no widening here, so a field above 2147483647 comes back negative.
    return ByteOrder.swapInteger(din.readInt());
}

/*  Static method to write to during the sending procedure */

/* Write string as 16-bit characters, null terminated or zero padded */

public static void writeString(String string, int length, DataOutputStream dout)
    throws IOException
{

    // Each character goes out as a zero byte followed by its low byte, so 'A' becomes 00 41 and
    // the high eight bits are lost.
    int i;

    i = string.length();

    if (length != 0) {

        for (i = 0; i < string.length(); i++) {

            dout.writeByte(0);
            dout.writeByte((byte) string.charAt(i));
        }

        // Padding runs from string.length() through length inclusive. "AB" with length 4 gives 2
        // characters plus 3 zero units, 10 bytes in all, which is exactly what readString(4, ...)
        // consumes. A string longer than length is written whole with no padding.
        for (; i <= length; i++) {
            dout.writeByte(0);
            dout.writeByte(0);
        }
    } else {

        for (i = 0; i < string.length(); i++) {
            dout.writeByte(0);
            dout.writeByte((byte) string.charAt(i));
        }

        dout.writeByte(0);
        dout.writeByte(0);
    }
}

/* Write ASCII string */

public static void writeAsciiString(String string, int length,
    DataOutputStream dout)
    throws IOException
{
    // A shorter string goes through writeBytes and is zero-padded: "AB" with length 5 gives 41 42
    // 00 00 00. Otherwise the first length bytes of getBytes() are written, and the pad loop does
    // nothing because i is already at least length.
    int i = string.length();

    if (length != 0) {

        if (i < length) {
            dout.writeBytes(string);
        } else {
            dout.write(string.getBytes(), 0, length);
        }

        for (; i < length; i++) {
            dout.writeByte(0);
        }
    } else {
        // The single zero byte is the terminator that readAsciiString(0, ...) stops at.
        dout.writeBytes(string);
        dout.writeByte(0);
    }
}

/* Write UTF-16BE string */

public static void writeUTF16BEString(String string, DataOutputStream dout)
    throws IOException
{
    // writeChars sends two bytes per char, high byte first, matching readShort. The terminator is
    // left out only when the string is exactly "\0", whose own character ends it.
    dout.writeChars(string);

    if (string.compareTo("\0") != 0) {
        dout.writeShort(0);
    }
}

public static void writeUnsignedInteger(long lValue, DataOutputStream dout)
    throws IOException
{
    // Truncates, then swaps, then writes; readUnsignedInteger applies the same swap after its
    // readInt.
    dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned.
        truncateUnsignedInt(lValue)));
}
}
