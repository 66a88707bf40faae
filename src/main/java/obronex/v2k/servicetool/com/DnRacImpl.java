package obronex.v2k.servicetool.com;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.TooManyListenersException;

/*
 * Remote access calls that send a request over the protocol and read back the
 * answer: time, alarm and network lists, device info, component values and puts.
 */
public class DnRacImpl extends obronex.v2k.servicetool.com.DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {

    private DnProtocol dnp;
    /**
     * Configured in seconds and stored in milliseconds: the default "15" gives 15000. A value that
     * is not a number makes parseInt throw while the class is initialised.
     */
    public static final int MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("MessageTimeout", "15"));
    /**
     * Same rule as above: the default "30" gives 30000 milliseconds.
     */
    public static final int EXTENDED_MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout", "30"));
    /**
     * The limit includes the trailing zero byte written after each name.
     */
    public static final int MAX_STRINGLENGTH = 32;
    public static final int DEVICENAME_MAX_LENGTH = 32;
    private static final String UNEXPECTED_ERROR = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_1 = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_ILLEGAL_MONITOR = "Unexpected illegal monitorState exception.";
    private static final String WRONG_MESSAGE_TYPE = "Wrong or unknown communication message type";
    private static final String WRONG_COMMAND_TYPE = "Wrong command type";

    private static final int GET_AU_USER_LIST_IDX = 1; // IDX 1
    private static final int RESP_GET_AU_USER_LIST_IDX = 2; // IDX 2

    private static final int GET_ALL_AU_USER_LIST = 3; // IDX 3
    private static final int RESP_GET_ALL_AU_USER_LIST = 4; // IDX 4

    private static final int INSERT_AU_USER = 5; // IDX 5
    private static final int RESP_INSERT_AU_USER = 6; // IDX 6

    private static final int UPDATE_AU_USER = 7; // IDX 7
    private static final int RESP_UPDATE_AU_USER = 8; // IDX 8

    private static final int DEL_AU_USER = 9; // IDX 9
    private static final int RESP_DEL_AU_USER = 10; // IDX 10

    private static final int AUTHORIZE = 11; // IDX 11
    private static final int RESP_AUTORIZED = 12; // IDX 12

    private static final int GET_USERS_LOGGED_IN = 13;
    private static final int RESP_USERS_LOGGED_IN = 14;

    private static final int LOGOUT_USER = 15;
    private static final int RESP_LOGOUT_USER = 16;

    private static final int DIRECT_AUTHORIZE = 20; // IDX 20
    private static final int RESP_DIRECT_AUTHORIZE = 21; // IDX 21

    private static final int AU_DIRECT_LOGOUT_USER = 22;
    private static final int RESP_AU_DIRECT_LOGOUT_USER = 23;

    // RAC interface Command Class
    private static final int REQUEST_LOAD_DB_FAC_COM = 1;
    private static final int REQUEST_LOG_DATA = 1;
    private static final int LOG_DATA_RESPONSE = 2;
    private static final int REQUEST_DELETE_FILE_SYSTEM = 8;
    private static final int REQUEST_GET_DEVICE_ID = 254; // FE
    private static final int RESP_GET_DEVICE_ID = 255; //0xFF

    private static final int NW_RQ_LIST = 1;

    private static final int NW_SET_DEVICE_NAME = 2;
    private static final int NW_RESP_LIST = 3;
    private static final int NW_RQ_SORTED_LIST = 5;
    private static final int NW_RQ_DEV_INFO_EXT = 5;
    private static final int NW_RESP_DEV_INFO_EXT = 6;
    private static final int NW_RQ_NW_TABLE_EXT_INFO = 7;
    private static final int NW_RESP_NW_TABLE_EXT_INFO = 8;
    private static final int NW_SET_DEV_INFO_EXT = 13;

    private static final int NW_RQ_READ_TIME = 9;
    private static final int NW_RESP_READ_TIME = 10;
    private static final int NW_RQ_SET_TIME = 11;
    private static final int NW_RESP_SET_TIME = 12;

    private static final int NW_RQ_AL_SORTED_LIST = 11;

    //Modem interface Command Class
    private static final int MODEM_SEND_ID = 1;

    private static final int MODEM_ID_STATE = 2;

    private static final int MODEM_CLOSE = 3;

    //SM Command Class
    private static final int BL_CONFIG_GET = 101;
    private static final int BL_CONFIG_RESP = 102;
    private static final int BL_GRID_PROP_GET = 103;
    private static final int BL_GRID_PROP_SET = 104;
    private static final int BL_GRID_PROP_RESP = 105;
    private static final int BL_CELL_INFO_GET = 106;
    private static final int BL_CELL_INFO_RESP = 107;
    private static final int BL_CELL_PROP_GET = 108;
    private static final int BL_CELL_PROP_SET = 109;
    private static final int BL_CELL_PROP_RESP = 110;
    private static final int BL_OBJ_PROP_GET = 111;
    private static final int BL_OBJ_PROP_SET = 112;
    private static final int BL_OBJ_PROP_RESP = 113;
    private static final int BL_OBJ_DESCR_GET = 114;
    private static final int BL_OBJ_DESCR_RESP = 115;
    private static final int BL_RELOAD_FILE = 116;

    private int[] m_tempGrid = new int[512];

    //message queue for incoming messages
    private DnMessageQueue m_MessageQueue = new DnMessageQueue();

    /**
     * If registering the listener fails, the error is reported and the object is still built with
     * dnp set.
     */
    DnRacImpl(DnProtocol dnp) {
        try {
            this.dnp = dnp;
            dnp.addEventListener(this);
        } catch (TooManyListenersException tle) {
            ErrorHandler.report(3, "DnProtocolEventListener: TooManyListenerException thrown, should newer happen", tle);
        }
    }

    /**
     * Sends request to set controller time and date
     *
     * @param did Recipient
     * @param time - Time sent to controller
     * @return true if controller has sent acknowledge for set time message with
     * time OK status
     */
    public synchronized boolean racSetTime(DnDid did, DnTimeClk time) {
        // The methods are synchronized, so this instance carries one request and its reply at a
        // time. The message is written to the protocol's output before sendFrame, and true
        // requires a reply of type NW_RESP_SET_TIME within MESSAGE_TIME_OUT.
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(NW_RQ_SET_TIME, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            time.streamOut(ddout);
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, NW_RESP_SET_TIME);
                if (msgResponse != null) {
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    /**
     * Sends request to read controller time and date
     *
     * @param did Recipient
     * @param ar - receives the controller's time and date
     * @return true if controller has sent acknowledge for read time message with
     * time OK status
     */
    public synchronized boolean racGetTime(DnDid did, DnControllerTime ar) {
        // true only when a reply of type NW_RESP_READ_TIME arrives and its body streams into ar
        // without error.
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(NW_RQ_READ_TIME, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // loop response
            ddout.writeBoolean(true);

            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, NW_RESP_READ_TIME);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    ar.streamIn(din);
                    success = true;
                } else {
                    ErrorHandler.report(2, UNEXPECTED_ERROR, "in RAC function racGetTime");
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        } finally {
            // Clearing the queue drops anything still queued from this exchange, whether it
            // succeeded or failed.
            m_MessageQueue.clear();
        }
        return success;
    }

    /**
     * Get the alarm list of a network
     *
     * @param did Recipient
     * @param reqMySelf Request network status info from sender of this message
     * @param numberOfEntries Number of records to load
     * @param NWManagerObj receives the alarm records and the status of the last package
     * @return true if the last block of the alarm list has been received
     */
    public synchronized boolean racGetAlarmInNetworkListByNWNumber(DnDid did, int reqMySelf, int ListType,
            int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, SMNetworkManager NWManagerObj) {

        boolean success = false;
        try {
            // The alarm request travels as message type 170, with the real command in the
            // application header. Replies are awaited as type 171.
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            writeApplicationHeader(NW_RQ_AL_SORTED_LIST, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // start seqnNum.
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // how many records to load
            ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber)); // end  seqnNum.
            // writeByte keeps only the low 8 bits, so a networkNr of 260 is sent as 4.
            ddout.writeByte(networkNr); // alarm network number
            ddout.writeByte(reqMySelf); // loop response

            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                boolean lastBlock = false;
                int blockNumber = 0;
                // A static counter shared by every SMNetworkManager. It is reset here because it
                // is compared with numberOfEntries once the last block is in. For example, asking
                // for 50 records and receiving 20 sets the last-pack status to 1.
                SMNetworkManager.m_RecReceived = 0;
                // Replies are collected until one carries the last-block flag. Each wait may take
                // up to MESSAGE_TIME_OUT. A missing reply ends the call with false, and any alarms
                // already added stay in NWManagerObj.
                while (!lastBlock) {
                    DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 171);
                    if (msgResponse != null) {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        // A reply with an empty body is skipped, and the loop waits for the next
                        // one.
                        if (din.available() == 0) {
                            continue;
                        } else {
                            int deviceid = 0;
                            int command = 0;
                            command = din.readUnsignedByte();
                            // Each reply starts with a command byte, a block number and a
                            // last-block flag. Block numbers are expected to run 0, 1, 2 and so
                            // on. A gap is only reported, and the records in that block are still
                            // read.
                            if (blockNumber++ != ByteOrder.swapUnsignedShort(din.readShort())) {
                                ErrorHandler.report(2, "Missing package  !!!!", "");
                            }
                            lastBlock = din.readUnsignedByte() == 1;
                        }
                        // Records are read until the body is used up. EOF and I/O errors are
                        // reported and reading goes on. Any other error ends the call with false.
                        while (din.available() != 0) {
                            try {
                                SMNetworkRecord rec = null;
                                rec = new SMNetworkRecord();
                                rec.AlstreamIn(din);
                                NWManagerObj.addAlarm(rec, ListType);
                            } catch (EOFException e1) {
                                ErrorHandler.report(2, "Old type network list found in controller: Message too short", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
                            } catch (IOException e) {
                                ErrorHandler.report(2, "Old type network list found in controller: Message Interrupted", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
                            } catch (Exception e) {
                                ErrorHandler.report(2, "Error reading network list", e);
                                return success;
                            }
                        }
                    } else {
                        ErrorHandler.report(2, UNEXPECTED_ERROR, "in RAC function racGetNetworkList");
                        return success;
                    }
                }

                // Status 1 means fewer records arrived than were asked for. Status 0 means the
                // requested count was reached or passed.
                if (lastBlock) {
                    if (SMNetworkManager.m_RecReceived < numberOfEntries) {
                        NWManagerObj.setlastpackStatus(1);
                    } else {
                        NWManagerObj.setlastpackStatus(0);
                    }
                }

                success = true;

            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        } finally {
            // The queue is cleared here too, even after an early return from inside the loop.
            m_MessageQueue.clear();
        }
        return success;

    }

    public synchronized boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt) {

        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            writeApplicationHeader(NW_RQ_NW_TABLE_EXT_INFO, 0, true, ddout);
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 171);
                if (msgResponse != null) {
                    // The type byte, block number and last-block flag are read only to get past
                    // the header. Only this one reply is used.
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    if (8 != din.readUnsignedByte()) {
                    };//type
                    short blockNumber = din.readShort();
                    boolean lastBlock = din.readUnsignedByte() == 1;
                    // This loop body runs at most once. success is set only if the body held data
                    // after the header.
                    while (din.available() != 0) {
                        NwTableInfoExt.streamIn(din);
                        success = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    /**
     * Only the control group is sent, and no reply is awaited. true means the frame went out.
     */
    public synchronized boolean racSetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt) {
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(NW_SET_DEV_INFO_EXT, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(deviceInfoExt.GetCtrlGrp()));
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    public synchronized boolean racGetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt) {

        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(NW_RQ_DEV_INFO_EXT, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, NW_RESP_DEV_INFO_EXT);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    // This loop body runs at most once. success is set even when the body is
                    // empty, so deviceInfoExt may be left unfilled.
                    while (din.available() != 0) {
                        //read source did from heading
                        deviceInfoExt.SetSrcDid(new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse.getHeadingSrcNode()));
                        deviceInfoExt.streamIn(din);

                        break;
                    }
                    success = true;

                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    /**
     * Sends request to read Component,Variable and attribute identification
     * types from a device
     *
     * @param did Recipient
     * @param componentName Requested Component name
     * @param variableName Requested Variable name
     * @param attributeName Requested Attribute name (If none, pass empty
     * string)
     * @param result Container for passing the requested values
     * @return true if controller has returned component, variable and
     * attribute values
     */
    public synchronized boolean racGetCidVidType(DnDid did, String componentName, String variableName, String attributeName, DnCidVidType result) {
        try {
            int componentNameSize, variableNameSize, attributeNameSize;
            DnMessage msgRequest = new DnMessage(12, DnMessage.getNextMessageId(), did, 2, 1);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // Sizes count the trailing zero byte, so "Motor" gives 6. With MAX_STRINGLENGTH at 32,
            // a name may hold at most 31 characters.
            componentNameSize = componentName.length() + 1;
            variableNameSize = variableName.length() + 1;
            if (attributeName.length() != 0) {
                attributeNameSize = attributeName.length() + 1;
            } else {
                // An empty attribute is sent as size 0 with no bytes at all, not as a lone zero
                // byte.
                attributeNameSize = 0;
            }
            if (componentNameSize > MAX_STRINGLENGTH) {
                ErrorHandler.report(2, "The length of component name is to long", componentName
                        + " " + variableName + " " + attributeName);
                return false;
            }
            if (variableNameSize > MAX_STRINGLENGTH) {
                ErrorHandler.report(2, "The length of variable name is to long", componentName
                        + " " + variableName + " " + attributeName);
                return false;
            }
            if (attributeNameSize > MAX_STRINGLENGTH) {
                ErrorHandler.report(2, "The length of attribute name is to long ", componentName
                        + " " + variableName + " " + attributeName);
                return false;
            }


            ddout.writeByte(componentNameSize);
            ddout.writeByte(variableNameSize);
            ddout.writeByte(attributeNameSize);
            // writeBytes sends only the low byte of each char, so the byte count matches the
            // char-based sizes above.
            ddout.writeBytes(componentName);
            ddout.writeByte(0x00);
            ddout.writeBytes(variableName);
            ddout.writeByte(0x00);
            if (attributeNameSize != 0) {
                ddout.writeBytes(attributeName);
                ddout.writeByte(0x00);
            }

            msgRequest.writeTo(dnp.getOutputStream());

            if (!dnp.sendFrame(dnp.getNextFrameNo())) {
                return false;
            }

            DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 13);
            if (msgResponse == null) {
                return false;
            }

            DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
            // The five ids must be read in this order, matching the reply layout. A reply that is
            // too short throws EOFException and the call returns false.
            result.componentId = ByteOrder.swapShort(din.readShort());
            result.variableId = ByteOrder.swapShort(din.readShort());
            result.attributeId = ByteOrder.swapShort(din.readShort());
            result.dataType = ByteOrder.swapShort(din.readShort());
            result.storageType = ByteOrder.swapShort(din.readShort());

        } catch (DnNackMessageException ne) {
            Debug.out(1, "No response to message request");
            return false;
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
            return false;
        }
        return true;
    }

    /**
     * Sends request to read a variable value from a controller
     *
     * @param did Recipient
     * @param cvt Requested Component Id and variable Id
     * @param result Container for passing requested value
     * @return true if controller has returned requested value
     */
    public synchronized boolean racGetValue(DnDid did, DnCidVidType cvt, obronex.v2k.servicetool.com.DnRacValue result) {
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(1, DnMessage.getNextMessageId(), did, 4, 3);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            // The caller's cvt is changed: the request always carries data type 3. After a
            // matching reply, the type is replaced by the one the controller returns.
            cvt.dataType = 3;
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 3);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    // The reply is used only if it echoes the requested component and variable
                    // ids. Otherwise the call returns false without an error report.
                    if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) && (cvt.variableId == ByteOrder.swapShort(din.readShort()))) {
                        cvt.dataType = ByteOrder.swapShort(din.readShort());
                        // The data object is picked from the data type in the reply, so it reads
                        // exactly the value layout that type defines.
                        DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                        dataObject.streamIn(din);
                        result.setValue(dataObject);
                        success = true;
                    }
                }
            }
        } catch (DnNackMessageException ne) {
            Debug.println(1, "No response to message request: Get Value, ref " + did.toString() + " " + cvt.toString());
            return false;
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
            return false;
        }
        return success;
    }

    /**
     * Put variable value to a controller
     *
     * @param did Recipient
     * @param cvt Component and variable values to be talked on with this
     * variable value. Specified in the previous racGetCidVidType call
     * @param inputValue Value to be sent to a device
     * @return true if the message frame has been sent
     */
    public synchronized boolean racPutValue(DnDid did, DnCidVidType cvt, obronex.v2k.servicetool.com.DnRacValue inputValue) {
        // No reply is awaited, so true only means the frame was sent. The data type comes from cvt
        // as a previous racGetCidVidType or racGetValue left it. A value that is not a
        // DnDataObjectImpl fails the cast and returns false.
        boolean success = false;
        try {
            DnMessage msg = new DnMessage(2, DnMessage.getNextMessageId(), did, 4, 3);
            DataOutputStream dout = msg.getBodyOutputStream();
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));

            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));
            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();
            dataObject.streamOut(dout);
            msg.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }
    
}
