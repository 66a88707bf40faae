/*
 * Client side of a request and reply exchange with controllers: each rac method fills a DnMessage
 * body, writes it to the DnProtocol stream and calls sendFrame. Replies arrive through
 * protocolEvent, which puts each message in m_MessageQueue, and the wait helpers pop them and
 * match them by message id and message type. Requests cover variables, attributes, users, alarm
 * and event records, logs, network lists, boolean-logic grids, TFTP files and modem
 * identification. Most request methods are synchronized, so one exchange runs at a time.
 * Multi-block replies are read until a block flagged last arrives, and several methods clear the
 * queue afterwards.
 */
package obronex.v2k.servicetool.com;
import com.sun.java.util.collections.Vector;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectTS;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.event.DnEventStatusRecord;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataBlockCompression;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompression;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.tftp.OpcodeDefinition;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketAck;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketError;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.com.tftp.TftpException;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.StopWatch;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;

/*
 * Remote access calls that send a request over the protocol and read back the
 * answer: time, alarm and network lists, device info, component values and puts.
 */
/**
 * Implementation of DnRac.
 * <p>
 * Application layer that talks to the controller through the DnProtocol
 * <p>
 * Implement the DNettoRAC protocol
 * <p>
 * Sends requests to the controller (multi-write, attribute get/put, login,
 * logoff and user list retrieval) and waits for the matching replies.
 * <p>
 * Client side of the RAC request and reply exchanges over dnp. Every public method is synchronized
 * on this instance, so calls from different threads run one after another and their frames and
 * replies cannot interleave.
 * <p>
 * Answers a controller's remote-identification request and holds the message queue and protocol
 * this class reads from and writes to.
 */
public class DnRacImpl extends obronex.v2k.servicetool.com.DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions, DnMessageTypeEnum {

   /**
    * Protocol that every request is written to and sent through. The constructor sets it once and
    * also registers this object as its listener, which is how replies reach protocolEvent and then
    * the message queue.
    */
   private DnProtocol dnp									= null;

   /**
    * Wait passed to every queue pop in single-reply exchanges: 1000 times the MessageTimeout
    * setting, so the default "15" gives 15000. It is computed once when the class initialises, so
    * later setting changes do not affect it. A non-integer setting makes Integer.parseInt throw
    * during class initialisation.
    */
   public static final int MESSAGE_TIME_OUT					= 1000 * Integer.parseInt( PersistentData.getStringValue( "MessageTimeout", "15" ) );
    /**
     * Longer wait used by multi-read, multi-write and the TFTP block loops: 1000 times
     * ExtendedMessageTimeout, which is 30000 with the default "30". It is also fixed at class
     * initialisation.
     */
    public static final int EXTENDED_MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout", "30"));
    /**
     * Limit that racGetCidVidType checks against each name's length plus its terminating zero
     * byte. Because the terminator is counted, a name may have at most 31 characters.
     */
    public static final int MAX_STRINGLENGTH = 32;
    public static final int DEVICENAME_MAX_LENGTH = 32;
    private static final String UNEXPECTED_ERROR = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_1 = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_ILLEGAL_MONITOR = "Unexpected illegal monitorState exception.";
    private static final String WRONG_MESSAGE_TYPE = "Wrong or unknown communication message type";
    private static final String WRONG_COMMAND_TYPE = "Wrong command type";

    /**
     * Command codes for the user-management requests, written as the first byte of the application
     * header. Each request code is paired with the code the controller must put in the first byte
     * of its reply, and the receiving methods compare that byte before parsing anything else.
     */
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
    /**
     * racGetLog writes REQUEST_LOG_DATA into the header and accepts a reply block only when its
     * first byte equals LOG_DATA_RESPONSE.
     */
    private static final int REQUEST_LOG_DATA = 1;
    private static final int LOG_DATA_RESPONSE = 2;
    private static final int REQUEST_DELETE_FILE_SYSTEM = 8;
    /**
     * Sent by racGetDeviceIdentification and racGetServicePIN. Their replies must start with
     * RESP_GET_DEVICE_ID and carry block number 0 before the identification is read.
     */
    private static final int REQUEST_GET_DEVICE_ID = 254; // FE
    private static final int RESP_GET_DEVICE_ID = 255; //0xFF

    /**
     * NW_RQ_LIST goes into the application header of an MT_RQ_PR message, and NW_RESP_LIST is the
     * first reply byte that racGetNetworkList and racGetConnectedDeviceId require. The time and
     * device-info codes below are instead passed as the first DnMessage constructor argument, and
     * their reply codes are the message type the wait helper checks.
     */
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

    /**
     * Written into the application header by racGetAlarmInNetworkListByNWNumber.
     */
    private static final int NW_RQ_AL_SORTED_LIST = 11;

    //Modem interface Command Class
    private static final int MODEM_SEND_ID = 1;

    private static final int MODEM_ID_STATE = 2;

    private static final int MODEM_CLOSE = 3;

    //SM Command Class
    private static final int BL_CONFIG_GET = 101;
    /**
     * Boolean-logic codes. The _GET and _SET values are passed as the first DnMessage constructor
     * argument, and the matching _RESP value is the message type that waitForAcknowledge must see
     * on the reply. racReloadBooleanFile waits for BL_RELOAD_FILE itself.
     */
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

    /**
     * Cell type bytes from the last racGetGridData(did, grid, count) call, read back by
     * racGetGridObjType. It is shared by all callers and overwritten in place, so entries beyond
     * the last reply's cell count keep values from earlier grids. At most 512 cells are stored.
     */
    private int[] m_tempGrid = new int[512];

	/**
	 * Replies filled by protocolEvent and drained by the wait helpers. Several list, alarm and log
	 * methods clear it in finally, which drops late or unmatched replies before the next request
	 * starts waiting.
	 */
	private DnMessageQueue m_MessageQueue = new DnMessageQueue();

    /**
     * Keeps the protocol and registers this object as its listener. If the protocol refuses
     * another listener, the failure is only reported at level 3: dnp is still set, but no replies
     * would be queued, so every wait would end in a timeout.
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
        // The body is only the DnTimeClk's own serialised form. Success needs just a reply with
        // the request's message id and type NW_RESP_SET_TIME, and its body is not read. Unlike
        // racGetTime, this method does not clear the queue afterwards.
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(NW_RQ_SET_TIME, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            time.streamOut(ddout);
            // writeTo places the built message on the protocol's output stream and sendFrame
            // transmits it with a fresh frame number. A reply is awaited only when sendFrame
            // returns true.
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
        boolean success = false;
        try {
            // A reply of type NW_RESP_READ_TIME with this request's message id is decoded entirely
            // by ar.streamIn, so ar is only written when such a reply arrives. A timeout or nack
            // is reported here as an unexpected error in racGetTime.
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
            // Clearing the queue in finally discards anything that arrived for this request after
            // the matched reply or after a timeout.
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
            // Body after the header: the start sequence, requested count and end sequence as
            // swapped shorts, then the network number and reqMySelf as single bytes.
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            writeApplicationHeader(NW_RQ_AL_SORTED_LIST, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // start seqnNum.
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // how many records to load
            ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber)); // end  seqnNum.
            ddout.writeByte(networkNr); // alarm network number
            ddout.writeByte(reqMySelf); // loop response

            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                boolean lastBlock = false;
                int blockNumber = 0;
                // The static record counter is reset here and compared with numberOfEntries once
                // the last block is in. Nothing in this method increments it.
                SMNetworkManager.m_RecReceived = 0;
                while (!lastBlock) {
                    // Each reply must carry the request's message id and type MT_RESP_PR. An empty
                    // body is skipped and the loop waits for another reply.
                    DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
                    if (msgResponse != null) {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        if (din.available() == 0) {
                            continue;
                        } else {
                            int deviceid = 0;
                            int command = 0;
                            command = din.readUnsignedByte();
                            // Block numbers are expected to run 0, 1, 2 and so on. A gap is
                            // reported, but the block is still parsed, and blockNumber advances by
                            // one per block whatever number was received.
                            if (blockNumber++ != ByteOrder.swapUnsignedShort(din.readShort())) {
                                ErrorHandler.report(2, "Missing package  !!!!", "");
                            }
                            lastBlock = din.readUnsignedByte() == 1;
                        }
                        // Records are read until the body is exhausted. A short or interrupted
                        // record is reported and reading goes on, while any other failure abandons
                        // the call and returns false.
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

                if (lastBlock) {
                    // lastpackStatus 1 tells the manager that fewer records were counted than
                    // requested. For example, asking for 20 and counting 12 gives status 1.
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
            m_MessageQueue.clear();
        }
        return success;

    }

    /**
     * Sends a bare NW_RQ_NW_TABLE_EXT_INFO header and decodes one reply into NwTableInfoExt. The
     * reply's command byte, block number and last-block flag are read only to step past them.
     * Success is true only if bytes remain after that header, and the loop runs at most once
     * because of the break.
     */
    public synchronized boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt) {

        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 8, 7);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            writeApplicationHeader(NW_RQ_NW_TABLE_EXT_INFO, 0, true, ddout);
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    if (NW_RESP_NW_TABLE_EXT_INFO != din.readUnsignedByte()) {
                    };//type
                    short blockNumber = din.readShort();
                    boolean lastBlock = din.readUnsignedByte() == 1;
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
     * Sends only the control group from deviceInfoExt, as a swapped short. It does not wait for a
     * reply, so true means the frame was handed to the protocol, not that the device applied the
     * value.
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

    /**
     * The request has an empty body. The reply's source subnet and node are stored as the device's
     * DnDid before streamIn fills the rest. Success is true for any matching reply, even one with
     * an empty body, in which case deviceInfoExt is left unchanged.
     */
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
            DnMessage msgRequest = new DnMessage(MT_GET_VI, DnMessage.getNextMessageId(), did, 2, 1);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // Each size counts the trailing zero byte, so "Temp" gives 5. An empty attribute name
            // is sent with size 0 and no bytes, so the controller receives only two strings.
            componentNameSize = componentName.length() + 1;
            variableNameSize = variableName.length() + 1;
            if (attributeName.length() != 0) {
                attributeNameSize = attributeName.length() + 1;
            } else {
                attributeNameSize = 0;
            }
            // The length checks run before anything is written, so a rejected name returns false
            // without sending. Because the sizes include the terminator, a 32-character name (size
            // 33) is rejected.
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


            // Wire layout: three size bytes, then each name written with writeBytes and followed
            // by 0x00. writeBytes keeps only the low byte of each char, so characters outside one
            // byte are altered.
            ddout.writeByte(componentNameSize);
            ddout.writeByte(variableNameSize);
            ddout.writeByte(attributeNameSize);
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

            DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_VI);
            if (msgResponse == null) {
                return false;
            }

            DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
            // The reply is five swapped shorts in a fixed order. result is filled field by field,
            // so an exception midway leaves it partly updated while the method returns false.
            result.componentId = ByteOrder.swapShort(din.readShort());
            result.variableId = ByteOrder.swapShort(din.readShort());
            result.attributeId = ByteOrder.swapShort(din.readShort());
            result.dataType = ByteOrder.swapShort(din.readShort());
            result.storageType = ByteOrder.swapShort(din.readShort());

        } catch (DnNackMessageException ne) {
            // A DnNackMessageException raised while waiting is logged only at debug level, whereas
            // other exceptions go to ErrorHandler.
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
        // The request carries the component id, the variable id and a data type. cvt.dataType is
        // forced to 3 before it is written, so the caller's value is overwritten whether or not a
        // reply comes.
        boolean success = false;
        try {
            DnMessage msgRequest = new DnMessage(MT_GET, DnMessage.getNextMessageId(), did, 4, 3);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            cvt.dataType = 3;
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    // The reply must echo cid and vid. Its own data type then replaces
                    // cvt.dataType and selects the DnDataObjectImpl subclass that decodes the
                    // value. A mismatched echo returns false without touching result.
                    if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) && (cvt.variableId == ByteOrder.swapShort(din.readShort()))) {
                        cvt.dataType = ByteOrder.swapShort(din.readShort());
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
        // No reply is awaited, so true only means the frame was sent. cvt.dataType must already
        // describe inputValue, normally from an earlier racGetValue: it is written as the type
        // field, while the value itself is serialised by its own streamOut.
        boolean success = false;
        try {
            DnMessage msg = new DnMessage(MT_PUT, DnMessage.getNextMessageId(), did, 4, 3);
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

    // --------------------------------------------------------------------------------
    /**
     * Send a ReadValue service request. This operation will block until the response is received or until the communication times out.
     * <p> DnRacValue will contain an instance of DnDataObjectImpl after a successful operation.
     * @return true if the read operation completed succesfully; otherwise false.
     */
    public synchronized boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue Result) {
         // Unlike racGetValue, the request carries no type field. The type comes only from the
         // reply, updates cvt.dataType and picks the decoding class. Any Throwable other than an
         // Exception is swallowed and the method returns false.
         boolean ret = false;
         try {
             DnMessage requestMsg = new DnMessage(MT_RV, DnMessage.getNextMessageId(), did, 2, 1);

             DataOutputStream ddout = requestMsg.getBodyOutputStream();
             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
             requestMsg.writeTo(dnp.getOutputStream());
             if (dnp.sendFrame(dnp.getNextFrameNo())) {
                 DnMessage responseMsg = waitForAcknowledge(MESSAGE_TIME_OUT, requestMsg, MT_RESP_RV);
                 if (responseMsg != null) {
                     DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                     if (cvt.componentId == ByteOrder.swapShort(din.readShort()))
                         if (cvt.variableId == ByteOrder.swapShort(din.readShort())) {
                             cvt.dataType = ByteOrder.swapShort(din.readShort());
                             DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                             dataObject.streamIn(din);
                             Result.setValue(dataObject);
                             ret = true;
                         }
                 }
             }
         } catch (DnNackMessageException e) {
             // An answer was not received.
             Debug.println(1, "No response to message request: Read Value, ref " + did.toString() + " " + cvt.toString());
         }
         catch (Exception e) {
             ErrorHandler.report(2, "Unexpected exception", e);
         } 
         catch (Throwable e) {
         }

         return ret;
     }
    // --------------------------------------------------------------------------------
    /**
     * Send a WriteValue service request. This operation will block until the response is received or until the communication times out.
     * @return - true if the write operation completed succesfully; otherwise false.
     */
    public synchronized boolean racWriteValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {
        boolean ret = false;

        try {
            // The type field comes from the data object's storage type, not from cvt. The wait for
            // an MT_ACK reply that echoes cid and vid runs whatever sendFrame returned.
            DnMessage requestMsg = new DnMessage(MT_WV, DnMessage.getNextMessageId(), did, 2, 1);

            DataOutputStream dout = requestMsg.getBodyOutputStream();
            DnDataObjectImpl dataObject = (DnDataObjectImpl)inputValue.getValue();
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            dout.writeShort(ByteOrder.swapUnsignedShort(dataObject.getStorageType()));

            dataObject.streamOut(dout);

            requestMsg.writeTo(dnp.getOutputStream());
            //pass the message on to the transport layer


            dnp.sendFrame(dnp.getNextFrameNo());
            DnMessage responseMsg = waitForAcknowledge(MESSAGE_TIME_OUT, requestMsg, MT_ACK);
            if (responseMsg != null) {

                DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.variableId == ByteOrder.swapShort(din.readShort())) && 
                    (responseMsg.getHeadingSubCode() == MT_ACK))
                    ret = true;
            }
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e) {
        }

        return ret;
    } 
    
    /*
     *Send a Multiple ReadValue service request. This operation will block until the response is received or until the communication times out.
     * @return - true if the read operation completed succesfully; otherwise false.
     */
    public synchronized boolean racMultipleReadValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        
        // Budget for the estimated size of one request's reply. Elements are added while the
        // running estimate stays below it.
        final int MAX_MULTIPLEREAD_DATA_SIZE = 480;
        
        boolean ret = false;
        DnCidVidType cvt = null;
        int nSentElements = 0;
        int nMsgSize = 0;
        // Default estimate of 32 bytes per element. When did is the current device, the estimate
        // is instead the variable's size in the local database plus 6 bytes for cid, vid and type.
        int nElementSize = 32;
        int MAX_DATA_SIZE = MAX_MULTIPLEREAD_DATA_SIZE;
        int reqcounter = 0;
        int rescounter = 0;

        try {
            while (nSentElements < MultipleIdentifiers.size()) {
                int nElement = 0;
                DnMessage requestMsg = new DnMessage(MT_MUL_RV, DnMessage.getNextMessageId(), did, 2, 1);
                nMsgSize = 0;
                DataOutputStream ddout = requestMsg.getBodyOutputStream();
                reqcounter = 0;
                // With the default 32 bytes each, 14 elements fit (14 × 32 = 448). The 15th would
                // make 480, which is not below 480, so nMsgSize is set to the limit and the batch
                // is closed.
                while (nElement+nSentElements < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE) {
                    cvt = (DnCidVidType)MultipleIdentifiers.elementAt(nElement+nSentElements);
                    if (did.getDid() == DnDid.getCurrentDid().getDid())
                        nElementSize = DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize() + 6; // VID, CID, Type
                    if (cvt != null && ((nMsgSize + nElementSize) < MAX_DATA_SIZE)) {
                        ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        nElement++;
                        reqcounter++;
                        nMsgSize += nElementSize;
                    } else nMsgSize = MAX_DATA_SIZE;
                }
                requestMsg.writeTo(dnp.getOutputStream());
                // Each batch waits with the extended timeout for MT_RESP_MUL_RV. A timeout or a
                // failed send abandons the whole call with false, keeping values already appended.
                if (dnp.sendFrame(dnp.getNextFrameNo())) {
                    DnMessage responseMsg = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, requestMsg, MT_RESP_MUL_RV);
                    if (responseMsg != null) {
                        nElement = 0;
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        rescounter = 0;
                        // Reply entries are matched in order against this batch's identifiers. A
                        // value is appended only when both cid and vid match, and nElement counts
                        // every entry read, matched or not.
                        while (din.available() != 0 && (nElement < MultipleIdentifiers.size())) {
                            cvt = (DnCidVidType)MultipleIdentifiers.elementAt(nSentElements+nElement++);
                            if (cvt.componentId == ByteOrder.swapShort(din.readShort()) &&
                                cvt.variableId == ByteOrder.swapShort(din.readShort())){

                                DnRacValue result = new DnRacValue();
                                cvt.dataType = ByteOrder.swapShort(din.readShort());
                                DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                                dataObject.streamIn(din);
                                result.setValue(dataObject);
                                rescounter++;
                                MultipleVariableValues.add(result); 
                                
                            }
                        }
                    } else {
                        ErrorHandler.report(2, "Failed retrieving data. Communication error",  "Error in multireadvalue request\nEXTENDED_MESSAGE_TIME_OUT exceeded");
                        return false;
                        
                    }
                } else {
                        return false;
                }  
                // The next batch starts after the number of reply entries read here, not after the
                // number of identifiers requested.
                nSentElements += nElement;
            }
            // Success needs exactly one value per identifier. This assumes MultipleVariableValues
            // was empty on entry, because results are appended to it.
            ret = MultipleVariableValues.size() == MultipleIdentifiers.size();
        }
        catch (DnNackMessageException e) {
        // An answer was not received.            
        }
        catch (Exception e) {
            if (cvt != null) 
                ErrorHandler.report(2, "Unexpected exception", e.getMessage() + "\n" + 
                                                                                e + "\n" +
                                                                                " REQReadValue: " +
                                                                                cvt.componentId + " " + cvt.variableId);   
            else
                ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e) {
        }
        
        return ret;
    }

    /**
     * Offers the same four matching modes as waitForAcknowledge: by id and type, by id only, any
     * next message, or the next message of a given type. In the first mode a nack returns null at
     * once. Non-matching messages are dropped, and reported only when their id matches but their
     * type does not. Each pop restarts the timeout, so unrelated traffic can stretch the total
     * wait.
     */
    private DnMessage waitForAckMulWrite(int timeout, DnMessage msgRequest, int responseType)
    throws InterruptedException, DnNackMessageException {
        if ((msgRequest != null) && (responseType != 0)) { // Produces a loop to pop the message queue for a message with the correct message type until timeout
            DnMessage msgResponse = null;
            do {
                msgResponse = m_MessageQueue.popMessage(timeout);
                if (msgResponse == null) {
                    return null;
                } else {
                    if (isNackMessage(msgResponse)) {
                        ErrorHandler.report(2, "Request Not accepted", "The controller did not acknowledged the DNIP comm. request");
                        return null;
                    }
                }
            } while (!checkEqualMessageId(msgRequest, msgResponse) || !checkMessageType(msgResponse,responseType));
            return msgResponse;
        }
        else if ((msgRequest != null) && (responseType == 0)) { // Produces a loop to pop the message queue for a message with the matching message id until timeout
            DnMessage msgResponse = null;
            do {
                msgResponse = m_MessageQueue.popMessage(timeout);
                if (msgResponse == null) {
                    return null;
                }
            } while (!checkEqualMessageId(msgRequest, msgResponse));
            return msgResponse;
        }
        else if ((msgRequest == null) && (responseType == 0)) { // Pops message or times out
            return m_MessageQueue.popMessage(timeout);
        }
        else if ((msgRequest == null) && (responseType != 0)){ // Pops one message and accepts it only if it has the correct message type
            DnMessage msgResponse = m_MessageQueue.popMessage(timeout);
            if (checkMessageType(msgResponse,responseType)) {
                return msgResponse;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }


    // --------------------------------------------------------------------------------
    /**
     * Send a MultipleWriteValue service request. This operation will block until the response is received or until the communication times out.
     * @return true if the write operation completed succesfully; otherwise false.
     */
    public synchronized boolean racMultipleWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        // retrycounter sums timeouts across every message of the call and is reported once in
        // finally. mywrites keeps one text line per written entry for the invalid-address report.
        int retrycounter = 0;
        boolean ret = false;
        int i = 0;
        int retry_five_times = 0;
        int nSentElements = 0;
        int nElementSize = 0;
        int MAX_DATA_SIZE = 512;
        DnDataObjectImpl dataObject = null;
        try {
            int index = 0;
            String[] mywrites = new String[MultipleIdentifiers.size()];
            // Each pass of the outer loop builds one MT_MUL_WV message holding as many consecutive
            // entries as fit. index is shared with the inner loop, so the entry that overflowed
            // one message starts the next.
            while (index < MultipleIdentifiers.size()) {
                DnMessage requestMsg = new DnMessage(MT_MUL_WV, DnMessage.getNextMessageId(), did, 2, 1);
                DataOutputStream dout = requestMsg.getBodyOutputStream();
                int dataSize = 0;
                while (index < MultipleIdentifiers.size()) {
                    DnCidVidType cvt = (DnCidVidType)MultipleIdentifiers.elementAt(index);
                    dataObject = (DnDataObjectImpl)(MultipleVariableValues.elementAt(index));
                    // dataSize counts each entry's value bytes plus 6 header bytes, including the
                    // entry being tried. With 4-byte values each entry costs 10, so 51 entries
                    // (510 bytes) fit and the 52nd (520) is left for the next message.
                    dataSize += dataObject.getByteSize();
                    dataSize += 6; // VID, CID, Type
                    if (dataSize < MAX_DATA_SIZE) {
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(dataObject.getStorageType()));
                        dataObject.streamOut(dout);
                        mywrites[index] = "WriteValue: cid, vid: " + cvt.componentId + ", " + cvt.variableId + " type: " +  dataObject.getStorageType();
                        index++;
                    }
                    else break;
                }
                // Marks the last entry of this message in mywrites with a timestamp, so the error
                // report shows where each message ended.
                mywrites[index - 1] = mywrites[index - 1] + "\n" + TimeFormatter.instance().getDebugTimeStamp() + " MULTI WRITE PACKAGE TRANSMITTED \n";
                requestMsg.writeTo(dnp.getOutputStream());
             
                //pass the message on to the transport layer
            retry_five_times = 0;
                // Up to five attempts per message. Each pass calls sendFrame with a new frame
                // number and waits with the extended timeout, and a reply with any status ends the
                // attempts by setting retry_five_times to 5.
                while (retry_five_times < 5) {
                    if (dnp.sendFrame(dnp.getNextFrameNo())) {
                        ret = true;
                    }
                    DnMessage responseMsg = waitForAckMulWrite(EXTENDED_MESSAGE_TIME_OUT ,requestMsg, MT_MUL_RESP_WV);
                    if (responseMsg != null) {
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        // The first reply byte is a status: 0 means success, 1 to 4 are the faults
                        // reported below, and any other value fails without a report. A failing
                        // status does not stop later messages, so ret ends up holding the outcome
                        // of the last message.
                        int error = din.readUnsignedByte();
                        switch (error) {
                        case 0:
                            ret = true;
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: " + retry_five_times);
                            retry_five_times = 5;
                            break;
                        case 1: {
                            String mystr = "";
                            ret = false;
                            for (i = 0; i < mywrites.length; i++) {
                                mystr += mywrites[i] + "\n";
                            }
                            ErrorHandler.report(2, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                            retry_five_times = 5;
                            break;
                        }
                        case 2:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "Ivalid datatype");
                            retry_five_times = 5;
                            break;
                        case 3:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype size");
                            retry_five_times = 5;
                            break;
                        case 4:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "A variable value is out of bounds (min/max limits)");
                            retry_five_times = 5;
                            break;
                        default:
                            ret = false;
                            retry_five_times = 5;
                            break;
                        } // switch
                    } //if (responseMsg != null)
                    else {// time out
                        // Timeouts on attempts 0 to 3 are counted as retries. A fifth consecutive
                        // timeout reports the failure and returns false at once, skipping any
                        // remaining entries.
                        if (retry_five_times < 4) {
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE RETRY: " + retry_five_times); 
                            retrycounter++;
                            retry_five_times++;
                        }
                        else {
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE FAILED: " + retry_five_times); 
                            ErrorHandler.report(2, "Time out in communication", "Error in multi-write request, please try again");
                            ret = false;
                            return ret;
                        }
                    }
                } // while (retry_five_times < 5) {
            } //while (index < MultipleIdentifiers.size()) {
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e) {
        }
        finally {
            // Runs on every exit, including the timeout return, so the retry count is reported
            // even when the call fails.
            if (retrycounter != 0) {
                ErrorHandler.report(2, "There has been performed "+ retrycounter + " " + "retrys", "");
            }
        }
        return ret;
    }


    
// --------------------------------------------------------------------------------
    /**
     * Send a MultipleWriteValue service request with the values given as raw strings, typed by the storage type of each identifier. This operation will block until the response is received or until the communication times out.
     * @return true if the write operation completed succesfully; otherwise false.
     */
    public synchronized boolean racMultipleBackupWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        int retrycounter = 0;
        boolean ret = false;
        int i = 0;
        int retry_five_times = 0;
        int nSentElements = 0;
        int nElementSize = 0;
        int MAX_DATA_SIZE = 512;
        DnDataObjectImpl dataObject = null;
        try {
            int index = 0;
            String[] mywrites = new String[MultipleIdentifiers.size()];
            // Differs from racMultipleWriteValue in that MultipleVariableValues holds Strings.
            // Each string is parsed by a data object created for the identifier's storageType, and
            // that storageType is written as the type field. A parse failure in setRawValue ends
            // the whole call as an unexpected exception.
            while (index < MultipleIdentifiers.size()) {
                DnMessage requestMsg = new DnMessage(MT_MUL_WV, DnMessage.getNextMessageId(), did, 2, 1);
                DataOutputStream dout = requestMsg.getBodyOutputStream();
                int dataSize = 0;
                while (index < MultipleIdentifiers.size()) {
                    DnCidVidType cvt = (DnCidVidType)MultipleIdentifiers.elementAt(index);
                    dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                    dataObject.setRawValue((String)MultipleVariableValues.elementAt(index));
                    
                    dataSize += dataObject.getByteSize();
                    dataSize += 6; // VID, CID, Type
                    if (dataSize < MAX_DATA_SIZE) {
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));
                        dataObject.streamOut(dout);
                System.out.println("WriteValue: cid, vid: " + cvt.componentId + ", " + cvt.variableId + " storage: " +  dataObject.getStorageType() + " value: " + dataObject.getValue());
                        mywrites[index] = "WriteValue: cid, vid: " + cvt.componentId + ", " + cvt.variableId + " type: " +  dataObject.getStorageType() + " value: " + dataObject.getValue();

                        index++;
                    }
                    else break;
                }
                mywrites[index - 1] = mywrites[index - 1] + "\n" + TimeFormatter.instance().getDebugTimeStamp() + " MULTI WRITE PACKAGE TRANSMITTED \n";
                requestMsg.writeTo(dnp.getOutputStream());
             
                //pass the message on to the transport layer
            retry_five_times = 0;
                while (retry_five_times < 5) {
                    if (dnp.sendFrame(dnp.getNextFrameNo())) {
                        ret = true;
                    }
                    DnMessage responseMsg = waitForAckMulWrite(EXTENDED_MESSAGE_TIME_OUT ,requestMsg, MT_MUL_RESP_WV);
                    if (responseMsg != null) {
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        int error = din.readUnsignedByte();
                        switch (error) {
                        case 0:
                            ret = true;
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: " + retry_five_times);
                            System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()) / 1000 + " kB");
                            retry_five_times = 5;
                            break;
                        case 1: {
                            String mystr = "";
                            ret = false;
                            for (i = 0; i < mywrites.length; i++) {
                                mystr += mywrites[i] + "\n";
                            }
                            ErrorHandler.report(2, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                            retry_five_times = 5;
                            break;
                        }
                        case 2:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "Ivalid datatype");
                            retry_five_times = 5;
                            break;
                        case 3:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype size");
                            retry_five_times = 5;
                            break;
                        case 4:
                            ret = false;
                            ErrorHandler.report(2, "Error in multi-write request", "A variable value is out of bounds (min/max limits)");
                            retry_five_times = 5;
                            break;
                        default:
                            ret = false;
                            retry_five_times = 5;
                            break;
                        } // switch
                    } //if (responseMsg != null)
                    else {// time out
                        if (retry_five_times < 4) {
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE RETRY: " + retry_five_times); 
                            retrycounter++;
                            retry_five_times++;
                        }
                        else {
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE FAILED: " + retry_five_times); 
                            ErrorHandler.report(2, "Time out in communication", "Error in multi-write request, please try again");
                            ret = false;
                            return ret;
                        }
                    }
                } // while (retry_five_times < 5) {
            } //while (index < MultipleIdentifiers.size()) {
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e) {
        }
        finally {
            if (retrycounter != 0) {
                ErrorHandler.report(2, "There has been performed "+ retrycounter + " " + "retrys", "");
            }
        }
        return ret;
    }

	/************************************************************************
	 * Class Public Interface
	 * ******************************************************************
	 * **************
	 */
	/**
	 * Write multiple data values, packed into as few messages as possible
	 */
	public synchronized boolean racMultipleRestoreWriteValue(DnDid did,
			Vector MultipleIdentifiers, Vector MultipleVariableValues) {
		// Uses the same packing and retry scheme as racMultipleWriteValue, but with the restore
		// message and reply types, and with the retry loop written as a for loop.
		int retrycounter = 0;
		boolean success = false;
		int retry_five_times = 0;
		int nSentElements = 0; // number of data values in the message
		int nElementSize = 0;
		final int MAX_DATA_SIZE = 512; // Max data size of one message

		DnDataObjectImpl dataObject = null;
		int index = 0;

		try {

			String mywrites[] = new String[(MultipleIdentifiers.size())];

			// The message loop goes through all Cvt's to write
			while (index < MultipleIdentifiers.size()) {

				// Start a new Message
				DnMessage msgRequest = new DnMessage(MT_MUL_NEW_RESTORE_VALUE, DnMessage
						.getNextMessageId(), did, 2, 1);
				DataOutputStream dout = msgRequest.getBodyOutputStream();
				int dataSize = 0;

				// Inner loop generates an Cvt write message
				while (index < MultipleIdentifiers.size()) {
					DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers
							.elementAt(index);

					dataObject = (DnDataObjectImpl) // Resolve stype to
					// instance of
					// data-class
					DnDataObjectFactory.create(cvt.storageType);
					dataObject
							.setRawValue((String) MultipleVariableValues.elementAt(index));
					dataSize += dataObject.getByteSize();

					// cid, vid and storage type take 6 bytes
					dataSize += 6;

					// The next variable does not fit in the message so break
					if (dataSize >= MAX_DATA_SIZE) {
						break;
					} else {
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));

						dataObject.streamOut(dout);

						System.out.println("WriteValue: cid, vid: "
								+ cvt.componentId + ", " + cvt.variableId
								+ " storage: " + dataObject.getStorageType()
								+ " value: " + dataObject.getValue());
						mywrites[index] = "WriteValue: cid, vid: " + cvt.componentId
								+ ", " + cvt.variableId + " type: "
								+ dataObject.getStorageType() + " value: "
								+ dataObject.getValue();
						index++;
					}

					// Loop control mechanisme:
					// * index + 1: Next Cvt, if More indexes than posible to
					// process
					// * dataSize: Total write size was then equal or graterer
					// than
					// the maximum.
				} // End of inner loop

				mywrites[index - 1] += "\n"
						+ TimeFormatter.instance().getDebugTimeStamp()
						+ " MULTI WRITE PACKAGE TRANSMITTED \n";

				msgRequest.writeTo(dnp.getOutputStream()); // Write message to
				// ouput stream
				for (retry_five_times = 0; retry_five_times < 5; retry_five_times++) {

					// Every attempt calls sendFrame again. success becomes true as soon as a send
					// succeeds and is later overwritten by the reply status.
					if (dnp.sendFrame(dnp.getNextFrameNo()))
						success = true;

					DnMessage msgResponse = waitForAckMulWrite(
							EXTENDED_MESSAGE_TIME_OUT, msgRequest, MT_MUL_NEW_RESP_RESTORE_VALUE);
					if (msgResponse != null) {

						// readResponse:
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int error = din.readUnsignedByte();

						// Status 0 sets retry_five_times to 5, so the for loop's increment ends
						// it. A non-zero status reports codes 1 to 4 (any other code silently),
						// breaks out of the retry loop, and the next message is still built and
						// sent.
						if (error == 0) {
							success = true;
							System.out.println(TimeFormatter.instance().getDebugTimeStamp()
									+ " MULTIBLE WRITE SUCCES: "
									+ retry_five_times);

							System.out.println("Java memory in use : "
									+ (Runtime.getRuntime().totalMemory() - Runtime
											.getRuntime().freeMemory()) / 1000 + " kB");
							retry_five_times = 5;
						} else {
							String mystr = "";
							success = false;
							for (int i = 0; i < mywrites.length; i++)
								mystr += mywrites[i] + "\n";

							switch (error) {
							case 1:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Invalid database address (CidVid)\n"
												+ mystr);
								break;
							case 2:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Ivalid datatype");
								break;
							case 3:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Invalid datatype size");
								break;
							case 4:
								ErrorHandler
										.report(
												2,
												"Error in multi-write request",
												"A variable value is out of bounds (min/max limits)");
								break;
							}

							break;
						}

					} else if (retry_five_times < 4) {
						// Timeouts on attempts 0 to 3 are counted and the for loop tries again. A
						// timeout on attempt 4 abandons the whole call.
						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " MULTIBLE WRITE RETRY: "
								+ retry_five_times);
						retrycounter++;
					} else {
						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " MULTIBLE WRITE FAILED: "
								+ retry_five_times);
						ErrorHandler
								.report(2, "Time out in communication",
										"Error in multi-write request, please try again");
						success = false;
						return success;
					} // end else
				} // end for number of retrys
			} // end while number messages
			// end to write message
		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			if (retrycounter != 0)
				ErrorHandler.report(2, "There has been performed "
						+ retrycounter + " " + "retrys", "");
		}

		return success;
	}

	/**
	 * GetFdAttr
	 */
	public synchronized boolean racGetFdAttr(DnDid did, DnCidVidType cvt,
			DnRacValue result) {

		boolean success = false;

		try {
			// The request names the attribute by cid, vid and attribute id. The reply must echo
			// all three before its data type and value are read, and that data type also
			// overwrites cvt.dataType.
			DnMessage msgRequest = new DnMessage(MT_GET_FD, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {

				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, MT_RESP_FD);

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(
							msgResponse.getBodyInputStream());

					if ((cvt.componentId == ByteOrder.swapShort(din.readShort()))
							&& (cvt.variableId == ByteOrder.swapShort(din
									.readShort()))
							&& (cvt.attributeId == ByteOrder.swapShort(din
									.readShort()))) {
						cvt.dataType = ByteOrder.swapShort(din.readShort());
						DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
						dataObject.streamIn(din);
						result.setValue(dataObject);
						success = true;
					} // end replay comparing
				}
			} // end send frame
		}
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/**
	 * Get Attr Value
	 */
	public synchronized boolean racGetAttr(DnDid did, DnCidVidType cvt,
			DnRacValue result) {

		boolean success = false;
		try {
			// Same layout as racGetFdAttr but with MT_GET_ATTR and MT_RESP_ATTR. A
			// DnNackMessageException is logged at debug level instead of being reported.
			DnMessage msgRequest = new DnMessage(MT_GET_ATTR, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {

				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, MT_RESP_ATTR); // wait for ack
				if (msgResponse != null) {

					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					if ((cvt.componentId == ByteOrder.swapShort(din.readShort())
							&& (cvt.variableId == ByteOrder.swapShort(din
									.readShort())) && (cvt.attributeId == ByteOrder
							.swapShort(din.readShort())))) {
						{
							cvt.dataType = ByteOrder.swapShort(din.readShort());

							DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory
									.create(cvt.dataType);
							dataObject.streamIn(din);
							result.setValue(dataObject);
							success = true;
						}
					}
				}
			} // end send frame
		} catch (DnNackMessageException ne) {
			Debug.println(1,
					"No response to message request: Get Attr Value, ref "
							+ did.toString() + " " + cvt.toString());
			success = false;
			return success;
		} // end ops
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}

		return success;
	}

	/**
	 * Put ATtr, write value
	 */
	public synchronized boolean racPutAttr(DnDid did, DnCidVidType cvt,
			DnRacValue inputValue) {
		// Fire-and-forget like racPutValue: cvt.dataType is written as the type field and must
		// match inputValue's serialised form. No reply is read, so true only means the frame was
		// sent.
		boolean success = false;
		try {
			// Send the putAttr message to the controller
			DnMessage msg = new DnMessage(MT_PUT_ATTR, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream dout = msg.getBodyOutputStream();

			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));
			DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue
					.getValue();
			dataObject.streamOut(dout);

			msg.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				success = true;
			}

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}

		return success;
	}

	/**
	 * Login procedure :
	 * 
	 * Sends the login request for the user to the controller and returns true
	 * if the controller accepted it. On success the user's id, password,
	 * protection flag, read and write levels, profile, group, language and
	 * unit are updated from the reply.
	 */
	public synchronized boolean racLogin(DnDid did, DnUser user) {

		boolean success = false;
		try {
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			// Body after the header: the swapped user id, the user name written through
			// DnRac.writeString with 4, and the password written through DnRac.writeAsciiString
			// with 9.
			writeApplicationHeader(AUTHORIZE, 0, true, dout); // user login procedure
			dout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));

			DnRac.writeString(user.getUserName(), 4, dout);
			DnRac.writeAsciiString(user.getPassword(), 9, dout);

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, MT_RESP_PR); // wait for ack

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					// The reply is accepted only when its command is RESP_AUTORIZED and the
					// following short is 0. The byte after that is skipped, then the user record
					// is read in a fixed order. The user is updated only on acceptance, and any
					// exception returns false without a report.
					if ((RESP_AUTORIZED == din.readUnsignedByte())
							&& (0 == ByteOrder.swapUnsignedShort(din
									.readShort()))) {
						din.readUnsignedByte();
						user.setUserId(ByteOrder.swapUnsignedShort(din
								.readShort()));

						DnRac.readString(4, din); // Throw away username

						user.setPassword(DnRac.readAsciiString(9, din));
						user.setProtected((din.readByte() == 1) ? true : false);
						user.setReadLevel(din.readUnsignedByte());
						user.setWriteLevel(din.readUnsignedByte());
						user.setUserProfile(ByteOrder.swapUnsignedShort(din
								.readShort()));
						user.setGroup(ByteOrder.swapUnsignedShort(din
								.readShort()));
						user.setLanguage(DnRac.readAsciiString(4, din));
						user.setUnit(din.readUnsignedByte());
						success = true;
					}
				} else
					success = false;
			} else
				success = false;
		} catch (Exception e) {
			success = false;
		} finally {

		}
		return success;
	}

	/**
	 * Logoff procedure :
	 * 
	 * return true if the controller logged the user off, false if an error
	 * occured
	 */
	public synchronized boolean racLogoff(DnDid did, DnUser user) {

		boolean success = false;

		try {
			// Sends only the user id. The reply echoes a user id and a result byte, and only
			// result 0 counts as logged off. A reply with another command or a non-zero status
			// short leaves success false without a report.
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device
																// reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			writeApplicationHeader(LOGOUT_USER, 0, true, dout); // user logoff procedure
			dout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));

			System.out.println(TimeFormatter.instance().getDebugTimeStamp()
					+ " Logout: " + user.getUserName() + " Id: "
					+ user.getUserId());
			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, MT_RESP_PR); // wait for ack

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					if ((RESP_LOGOUT_USER == din.readUnsignedByte())
							&& (0 == ByteOrder.swapUnsignedShort(din
									.readShort()))) {
						din.readUnsignedByte();
						int userId = ByteOrder
								.swapUnsignedShort(din.readShort());
						int result = din.readByte();

						if (result == 0)
							success = true;
						else
							success = false;

						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " Logout Id: " + userId
								+ " Success: " + success);
					}
				} else
					success = false;
			} else
				success = false;

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/**
	 * Get all userlist, get registered users (logged in and of)
	 */
	public synchronized boolean racGetAllUserList(DnDid did,
			int maxUserRecords, DnUserObjectManager userObjectManager) {

		boolean success = false;

		try {
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device
																// reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			// The request asks for maxUserRecords entries starting at sequence 0.
			int cmdcode = GET_ALL_AU_USER_LIST; // GetUserList cmdcode
			boolean lastBlock = true; // The request is sent as one block
			int blocknmr = 0;
			writeApplicationHeader(cmdcode, blocknmr, lastBlock, dout);

			lastBlock = false;

			int sequenceNo = 0; // Sequence number (dont know yet what it is)

			dout.writeShort(ByteOrder.swapUnsignedShort(sequenceNo));

			dout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));
			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				// The manager is cleared only after the request frame is sent, so a failed send
				// leaves its old contents in place.
				userObjectManager.clear();

				// Read reply blocks until the last block has been received
				while (!lastBlock) {
					// Loops until a block flagged last arrives or a wait times out. A timeout
					// breaks out and keeps success from any earlier block, so a partial list can
					// still return true.
					DnMessage msgResponse = waitForAcknowledge(
							MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR); // wait for ack

					if (msgResponse != null) {
						DataInputStream din = new DataInputStream(msgResponse
								.getBodyInputStream());

						// A block is taken only if it is the all-users reply with the next
						// expected block number. Otherwise it is reported and the loop waits for
						// another reply without advancing.
						if ((RESP_GET_ALL_AU_USER_LIST == din.readUnsignedByte())
								&& (blocknmr == ByteOrder.swapUnsignedShort(din
										.readShort()))) {
							blocknmr++;
							lastBlock = (din.readUnsignedByte() == 1) ? true
									: false;
							// After the last-block flag come the count of entries in this block
							// and a swapped short, then that many DnUser records, each read by the
							// user's own streamIn.
							int entriesInUse = din.readUnsignedByte();
							int maxEntries = ByteOrder.swapUnsignedShort(din
									.readShort());

							for (int n = 1; n <= entriesInUse; n++) {
								DnUser user = new DnUser();
								user.streamIn(din);
								userObjectManager.addUserObject(user);
							}

							success = true;

						} else
							ErrorHandler.report(2, "Wrong command type", "");
					} else
						break;
				}
			}

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/***************************************************************************
	 * **************************************************************************
	 * PRIVATE MEMBERS
	 * *************************************************************
	 * ***************
	 * **************************************************************************
	 */
	/**
	 * Wait for a message acknoledge and if timeout expired with no message
	 * appearing, return null - othervise a ready parsed DnMessage is returned.
	 * 
	 * A nack message, or no message with the request's message id and the
	 * wanted response type, gives null.
	 * 
	 * @param timeout
	 *            time to wait for each message
	 * @param msgRequest
	 *            for comparisation, use null if not to be used - no compare
	 *            will now be made
	 * @param responseType
	 *            The response command type, use 0 if not to be used - no compare
	 *            will now be made. If both are unused the first message is
	 *            returned.
	 * 
	 * @return the message, null
	 */
	private DnMessage waitForAcknowledge(int timeout, DnMessage msgRequest,
			int responseType) throws InterruptedException,
			DnNackMessageException {

		// Every popMessage call gets the full timeout, so in the matching modes the total wait can
		// exceed it while unrelated messages keep arriving. The wait ends only when a pop returns
		// null.
		DnMessage msgResponse = null;

		// 1) Return when first message is found, as compared to
		if (msgRequest != null && responseType != 0) {
			// Seck all messges
			while ((msgResponse = m_MessageQueue.popMessage(timeout)) != null) {
				// A nack (message type 0) ends the wait at once with null, even when its id
				// belongs to another request.
				if (isNackMessage(msgResponse)) {
					ErrorHandler
							.report(
									2,
									"Request Not accepted",
									"The controller did not acknowledged the DNIP comm. request");
					msgResponse = null;
					return msgResponse;

				} else {
					// Check for msgEqual and msgExpectedResponse
					if (checkEqualMessageId(msgRequest, msgResponse)
							&& checkMessageType(msgResponse, responseType)) {
						return msgResponse;
					} else {
						// Messages that do not match are printed and dropped rather than put back,
						// so a late reply to an earlier request is consumed here.
						System.out.println(" Not Equal messageID **********");
						System.out.println("ReqDstPort: "
								+ msgRequest.getHeadingDstPort() + "ReqId: "
								+ msgRequest.getHeadingMsgId() + "  ReqSubcode: "
								+ msgRequest.getHeadingSubCode());

						System.out.println("RespSrcPort: "
								+ msgResponse.getHeadingSrcPort() + "RespId: "
								+ msgResponse.getHeadingMsgId()
								+ "  RespSubcode: "
								+ msgResponse.getHeadingSubCode());
					}
				}
			}
			msgResponse = null;

			// 2) Return when a message with the request's id is found
		} else if (msgRequest != null && responseType == 0) {
			// Seck all messges
			while ((msgResponse = m_MessageQueue.popMessage(timeout)) != null) {
				if (checkEqualMessageId(msgRequest, msgResponse))
					return msgResponse;
			}
			msgResponse = null;

			// 3) Return when first message is found llikely for statusmessages
			// etc, ctl
			// using
		} else if (msgRequest == null && responseType == 0) { // Just next
			// message
			// return it.

			msgResponse = m_MessageQueue.popMessage(timeout);
			return msgResponse;

			// 4) Return the next message if it has the requested type
		} else if (msgRequest == null && responseType != 0) {
			// Only the next message is examined. If its type differs, checkMessageType reports it
			// and null is returned.
			msgResponse = m_MessageQueue.popMessage(timeout);
			if (checkMessageType(msgResponse, responseType))
				return msgResponse;
			else
				return null;

		}

		// If no message match this criteria return null
		return null;

	}

	/**
	 * Lists registered users. Both list variants share getUserList and differ only in the command
	 * code and the reply code they expect.
	 */
	public synchronized boolean racGetUserList(DnDid did, int maxUserRecords,
			DnUserList userlist) {
		return getUserList(did, maxUserRecords, userlist, false);
	}

	/**
	 * Lists logged-in users with GET_USERS_LOGGED_IN and expects RESP_USERS_LOGGED_IN in reply.
	 */
	public synchronized boolean racGetUserListLoggedIn(DnDid did,
			int maxUserRecords, DnUserList userlist) {
		return getUserList(did, maxUserRecords, userlist, true);
	}

    /**
     * General access to the controller user list
     */
	private boolean getUserList(DnDid did, int maxUserRecords, DnUserList userlist, boolean loggedInList) {
		// userlist may be null. The replies are then checked and consumed but nothing is stored,
		// and a valid block still makes the result true.
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write application header
			int blockNumber = 0;
			boolean lastBlock = true;
			if (loggedInList)
				writeApplicationHeader(GET_USERS_LOGGED_IN, blockNumber, lastBlock, ddout);
			else
				writeApplicationHeader(GET_AU_USER_LIST_IDX, blockNumber, lastBlock, ddout);
			// lastBlock is reused: true was the request's own flag, and false now drives the reply
			// loop.
			lastBlock = false;
			// write command-specific
			int seqNum = 0;
			ddout.writeShort( ByteOrder.swapUnsignedShort(seqNum) );
			ddout.writeShort( ByteOrder.swapUnsignedShort(maxUserRecords) );

			// send request.
			msgRequest.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				// The list is cleared only after the frame is sent, as in racGetAllUserList.
				if (userlist != null)
					userlist.clear();
				// get response and parse out the users
				do {
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
					if (msgResponse != null) {
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

						Debug.println(39, "Data available " + din.available());

						boolean ok = false;
						if (loggedInList) {
							int cmdType = din.readUnsignedByte();
							if (cmdType == RESP_USERS_LOGGED_IN)
								ok = true;
						}
						else { // "Report user list" answers with command type 0x02
							int cmdType = din.readUnsignedByte();
							if (cmdType ==  RESP_GET_AU_USER_LIST_IDX)
								ok = true;
						}

						// blockNumber++ runs only when the command byte matched, because &&
						// short-circuits. The first accepted block must be 0, the next 1, and so
						// on. A mismatch is reported and the loop waits again.
						if ( ok && blockNumber++ == ByteOrder.swapUnsignedShort(din.readShort()) ) {
							lastBlock = din.readUnsignedByte() == 1;

							// read request-specific data and parse to userlist if we wanted it
							int entriesInUse = din.readUnsignedByte();
							int startIndex = ByteOrder.swapUnsignedShort(din.readShort());
							// The loop runs entriesInUse times: with startIndex 10 and 3 entries,
							// n takes 11, 12 and 13. Each entry is a swapped user id and a name
							// read by readString with 4, and empty or null names are not added.
							for (int n = startIndex+1; n <= startIndex + entriesInUse; n++) {
								int userid = ByteOrder.swapUnsignedShort(din.readShort());
								String username = readString(4, din);
								if (n >= startIndex) {
									if (userlist != null)
										if (username != null && username.length() != 0)	{// only write if valid
                                            userlist.addUser(username, userid);
                                        }
								}
							}
							success = true;
						}
						else
							ErrorHandler.report(
								2,
								"Wrong command type",
								ok ? "Unexpected message block number" : "Wrong response message from controller"
								);
					}
					else
						break;
				} while(!lastBlock);
			}
		}
		catch (Exception e) {
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}

    /**
     * Inserts a user at the controller
     */
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        // True means a well-formed reply arrived. Whether the controller accepted the user is in
        // errorCode, taken from the swapped short after the last-block flag. The DnUser serialises
        // its own record.
        boolean success = false;
        try {
            // build request
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x13, 0x12);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // write command specific stuff
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(INSERT_AU_USER, blockNumber, lastBlock, ddout);
            lastBlock = false;
            user.streamOut(ddout);

            // send request and wait for response
            msgRequest.writeTo(dnp.getOutputStream());
            if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    if (
                        RESP_INSERT_AU_USER == din.readUnsignedByte()
                        && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())
                    ) {
                        // parse response specific stuff
                        lastBlock = din.readUnsignedByte() == 1;
                        errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );

                        success = true;
                    } else
                        ErrorHandler.report(
                            2,
                            "Wrong command type", ""
                        );
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(
                2,
                "Unexpected exception", e
            );
        }
        return success;
    }
	/**
	 * Updates a user at the controller
	 */
	public synchronized boolean racUpdateUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
		// Same exchange as racInsertUser but with UPDATE_AU_USER. Callers must check errorCode,
		// since success only reflects the reply format.
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write command specific stuff
			int blockNumber = 0;
			boolean lastBlock = true;
			writeApplicationHeader(UPDATE_AU_USER, blockNumber, lastBlock, ddout);
			lastBlock = false;
			user.streamOut(ddout);

			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());
			if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
					if (RESP_UPDATE_AU_USER == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
						// parse response specific stuff
						lastBlock = din.readUnsignedByte() == 1;
						errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );

						success = true;
					}
					else
						ErrorHandler.report(
							2,
							"Wrong command type",
							""
							);
				}
			}
		}
		catch (Exception e) {
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}

	/**
	 * Deletes a user at the controller
	 */
	public synchronized boolean racDeleteUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
		// Identifies the user by id and by a name written with writeString and 4, not by the full
		// record. errorCode carries the controller's answer.
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write command specific stuff
			int blockNumber = 0;
			boolean lastBlock = true;
			writeApplicationHeader(DEL_AU_USER, blockNumber, lastBlock, ddout);
			lastBlock = false;
			ddout.writeShort( ByteOrder.swapUnsignedShort(user.getUserId()) );
			writeString(user.getUserName(), 4, ddout);

			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());
			if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
					if (RESP_DEL_AU_USER == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
						// parse response specific stuff
						lastBlock = din.readUnsignedByte() == 1;
						errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );
						success = true;
					}
					else
						ErrorHandler.report(
							2,
							"Wrong command type",
							""
							);
				}
			}
		}
		catch (Exception e) {
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}
	/**
	 * Returns a record id to continue from. It is -1 if no last block arrived and no record was
	 * decoded, 0 when the last block held no record, and otherwise the id of the last status
	 * record read. clear empties the manager's list for eventCommand before the first reply is
	 * handled.
	 */
	public synchronized long racGetEventRecords(DnDid did, int eventCommand, long recordId, int maxNumberOfEntries, DnEventManager eventManager, boolean clear ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, 0, did, 0x0D, 0x0C);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			// The message id is the constant 0 rather than the next id, so the reply is matched on
			// id 0 and type MT_RESP_PR. The header command is 1 whatever eventCommand is.
			int blockNumber = 0;
			writeApplicationHeader(1, blockNumber, true, ddout);
			boolean lastBlock = false;

			// Body: the starting record id as an unsigned integer, the swapped maximum count, then
			// the three shorts 256, 0 and 0 written without swapping.
			DnRac.writeUnsignedInteger( recordId,  ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );
			ddout.writeShort(256);
			ddout.writeShort(0);
			ddout.writeShort(0);

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				if ( clear )
					eventManager.clear(eventCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						// Clears the top bit of the reply command, so 0x82 and 0x02 both read as
						// 2.
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						// Blocks must arrive in order from 0. Any other command or block number
						// ends the loop after a report, keeping the records already added.
						if ( (2 == ackCommand) && (blockNumber == rcvBlockNumber) )
						{
							lastBlock = din.readUnsignedByte() == 1;

							if ( lastBlock )
								RecordId = 0;

							DnEventRecord ar = null;
							while ( din.available() != 0 )
							{
								// Only eventCommand 2 builds records here, as DnEventStatusRecord,
								// and each one's record id becomes the returned RecordId.
								if(eventCommand == 2)
								{
									ar = new DnEventStatusRecord();
									((DnEventStatusRecord)ar).streamIn(din);
									RecordId = ( (DnEventStatusRecord) ar ).getRecordId();
								}

								eventManager.add(eventCommand, ar);
								long tempRecID = ( ar.getRecordId() );

								// When clearing, the first record of block 0 sets the previous
								// start id. Every record updates the next start id, so it ends as
								// the last record's id.
								if ( blockNumber == 0 && clear )
									if ( recordCounter == 0 )
										eventManager.setPreviousStartRecordId(eventCommand, tempRecID);

								eventManager.setNextStartRecordId(eventCommand, tempRecID);
								recordCounter++;
							}
							// If block 0 holds no records, the next start id is set to -1, and
							// when clearing (a new page) the previous start id too.
							if ( (recordCounter == 0) && (blockNumber == 0) )
							{
								eventManager.setNextStartRecordId( eventCommand, -1 );
								if ( clear )
									eventManager.setPreviousStartRecordId(eventCommand, -1);
							}
							// expect the next block
							blockNumber++;
						}
						else
						{
							ErrorHandler.report(	2,
								"Unexpected exception",
								new StringBuffer().append("Command Error").append(eventCommand).toString());
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
							"Unexpected exception",
							"in RAC function racGetAlarmRecords" );
						break;
					}
				}
				// Set whenever the frame was sent, even if the loop ended on an error. The value
				// returned is RecordId, not success.
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
				"Unexpected exception",
				e);
		}
		finally
		{
			m_MessageQueue.clear();
		}
		return RecordId;
	}


	/**
	 * Like racGetEventRecords, but the header command is alarmCommand and the reply must echo it,
	 * and blocks need not be consecutive. Returns -1 on failure, otherwise the last decoded record
	 * id, or 0 while the blocks have held no records.
	 */
	public synchronized long racGetAlarmRecords(DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x10, 0x0F);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			int blockNumber = 0;
			writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
			boolean lastBlock = false;

			// Body: the starting record id as an unsigned integer, then the swapped maximum count.
			DnRac.writeUnsignedInteger( recordId,  ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				if ( clear )
					alarmManager.clear(alarmCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());

						// A reply for another command ends the loop. The received block number
						// only drives the padding below.
						if ( alarmCommand == ackCommand )
						{
							// add an empty entry for each skipped block
							while ( blockNumber != rcvBlockNumber )
							{
								// Adds one null entry per missing block. Expecting block 1 but
								// receiving block 3 adds two nulls before block 3's records.
								alarmManager.add(alarmCommand, null );
								blockNumber++;
							}

							lastBlock = din.readUnsignedByte() == 1;

							DnAlarmRecord ar = null;
							while ( din.available() != 0 )
							{
								// Status alarm commands decode DnAlarmStatusRecord and history
								// commands decode DnAlarmHistoryRecord. Either way the record id
								// becomes RecordId.
								if (alarmCommand == AL_S_ACTIVE ||
								    alarmCommand == AL_S_PRE_ALARM ||
								    alarmCommand == AL_S_ACTIVE_SORTED )
								{
									ar = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord)ar).streamIn(din);
									RecordId = ( (DnAlarmStatusRecord) ar ).getRecordId();
								}
								else if (alarmCommand == AL_H_SORTED ||
									     alarmCommand == AL_H_SORTED_CLEARED ||
									     alarmCommand == AL_H_CLEARED_SORTED )
								{
									ar = new DnAlarmHistoryRecord();
									((DnAlarmHistoryRecord)ar).streamIn(din);
									RecordId = ( (DnAlarmHistoryRecord)ar ).getRecordId();
								}

								alarmManager.add(alarmCommand, ar );

								// With clear, every record of block 0 overwrites the previous
								// start id, so it ends as block 0's last record id. The next start
								// id follows every record.
								if ( blockNumber == 0 && clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, ar.getRecordId() );

								alarmManager.setNextStartRecordId(alarmCommand, ar.getRecordId());
								recordCounter++;
							}
							// recordCounter counts across all blocks, so this reset applies only
							// while no record has been decoded yet. RecordId 0 then signals an
							// empty result.
							if ( recordCounter == 0 )
							{
								if ( clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, -1);
								alarmManager.setNextStartRecordId(alarmCommand, -1);
								RecordId = 0;
							}
							blockNumber++;
							success = true;
						}
						else
						{
							ErrorHandler.report(	2,
								"Unexpected exception",
								new StringBuffer().append("Command Error").append(alarmCommand).toString() );
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
							"Unexpected exception",
							"in RAC function racGetAlarmRecords" );
						break;
					}
				}
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
				"Unexpected exception",
				e);
		}
		finally
		{
			m_MessageQueue.clear();
		}
		return RecordId;
	}


	/**
	 * Adds a direction short (1 when reversed, 0 otherwise, not swapped) between the start id and
	 * the count, and uses the status record's real record id. AL_H_ACTIVE_SORTED is also decoded
	 * as a status record here.
	 */
	public synchronized long racGetAlarmRecordsNewActive(DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear, boolean reversed ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 0x10, 0x0F);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			int blockNumber = 0;
			writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
			boolean lastBlock = false;

			DnRac.writeUnsignedInteger( recordId,  ddout);

			if(reversed)
			{
				ddout.writeShort(1);
			}
			else {
				ddout.writeShort(0);
			}

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				if ( clear )
					alarmManager.clear(alarmCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());

						if ( alarmCommand == ackCommand )
						{
							// add an empty entry for each skipped block
							while ( blockNumber != rcvBlockNumber )
							{
								alarmManager.add(alarmCommand, null );
								blockNumber++;
							}

							lastBlock = din.readUnsignedByte() == 1;
							// RecordId becomes 0 once the last block arrives and is then
							// overwritten by any record in that block.
							if(lastBlock)
							{
								RecordId = 0;
							}
							DnAlarmRecord ar = null;
							while ( din.available() != 0 )
							{
								if (alarmCommand == AL_S_ACTIVE ||
								    alarmCommand == AL_S_PRE_ALARM ||
								    alarmCommand == AL_S_ACTIVE_SORTED ||
									alarmCommand == AL_H_ACTIVE_SORTED)
								{
									ar = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord)ar).streamIn(din);
									// With clear, both start ids follow every status record, so
									// both end at the last record decoded.
									RecordId = ( (DnAlarmStatusRecord) ar ).getRealRecordId();
									if(clear)
									{
										alarmManager.setPreviousStartRecordId(alarmCommand, RecordId);
									}

									alarmManager.setNextStartRecordId(alarmCommand, RecordId);
								}

								alarmManager.add(alarmCommand, ar );
								recordCounter++;
							}
							// Both ids are reset to -1 only when block 0 carried no records.
							if ( recordCounter == 0 && blockNumber == 0)
							{
								if ( clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, -1);
								alarmManager.setNextStartRecordId(alarmCommand, -1);
							}
							blockNumber++;
						}
						else
						{
							ErrorHandler.report(	2,
													"Unexpected exception",
													new StringBuffer().append("Command Error").append(alarmCommand).toString() );
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
											 "Unexpected exception",
											 "in RAC function racGetAlarmRecords" );
						break;
					}
				}
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
								"Unexpected exception",
								e);
		}
		finally
		{
			m_MessageQueue.clear();
		}
		return RecordId;
	}

    /**
     * getAlarmRecords retrieves the AlarmRecords<br>
     * {@link AlarmCommandsConst}
     *
     * <setionheader>FOR INTERNAL USE</setionheader>
     * Tries to get the alarmhistory in blocks and stores these in the alarmManager<br>
     * If clear is selected, the records of the alarm manager for this command are cleared first.
     *
     * @param did
     * @param alarmCommand
     * @param maxNumberOfEntries
     * @param timestamp the date from where alarmhistory records are requested, in secs since 01-01-1970 00:00 GMT
     * @param alarmManager
     * @param clear if true the alarm manager is cleared before the upload
     * @param event event type sent with the request
     * @param reversed read direction flag sent with the request
     * @return time of the last record read, 0 if the last block held no records, -1 on failure.
     */
    public synchronized long racGetAlarmRecordsNewCleared(DnDid did, int alarmCommand, long timestamp, int maxNumberOfEntries, DnAlarmManager alarmManager,
                                                          boolean clear, int event, boolean reversed) {
        boolean success = false;
        long RecordId = -1;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 16, 15);

            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            // The start point is a timestamp rather than a record id. It is written as an unsigned
            // integer, followed by the event as an unswapped short, the direction short and the
            // swapped count.
            writeApplicationHeader(alarmCommand, blockNumber, true, ddout);

            // create alarm request
            long lrd = timestamp;
            boolean lastBlock = false;

            DnRac.writeUnsignedInteger(lrd, ddout);
            ddout.writeShort(event);
            // read direction
            if (reversed) {
                ddout.writeShort(1);
            } else {
                ddout.writeShort(0);
            }
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                // loop until "last block" bit is set
                int recordCounter = 0;

                if (clear) {
                    alarmManager.clear(alarmCommand);
                }

                while (lastBlock == false) {

                    // wait for response
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                    if (msgResponse != null) {

                        DnAlarmRecord ar = null;
                        // create an input stream for data from SC
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        int ackCommand = din.readUnsignedByte();
                        ackCommand = ackCommand & (~0x80);                     // remove "positive" bit
                        ByteOrder.swapUnsignedShort(din.readShort());          // block number, not checked
                        if (alarmCommand == ackCommand) {
                            // Records are decoded only for the three history-sorted commands.
                            // RecordId becomes each record's seconds value, so the method returns
                            // the time of the last one.
                            lastBlock = din.readUnsignedByte() == 1;                            // true, false
                            if (lastBlock == true) {
                                RecordId = 0;
                            }

                            // here add the records to the manager
                            while (din.available() != 0) {
                                if ((alarmCommand == AL_H_SORTED) || (alarmCommand == AL_H_SORTED_CLEARED) ||
                                    (alarmCommand == AL_H_CLEARED_SORTED)) {
                                    ar = new DnAlarmHistoryRecord();
                                    ((DnAlarmHistoryRecord)ar).streamIn(din);
                                    RecordId = ar.getTimeSec();
                                    // remember the last time stamp as the previous start point
                                    if (clear) {
                                        alarmManager.setPreviousStartRecordId(alarmCommand, ar.getTimeSec());
                                    }
                                    alarmManager.setNextStartRecordId(alarmCommand, ar.getTimeSec());
                                }

                                alarmManager.add(alarmCommand, ar);
                                recordCounter++;
                            }

                            // no records at all: reset the start record ids
                            if (recordCounter == 0 && blockNumber == 0) {
                                if (clear) {
                                    alarmManager.setPreviousStartRecordId(alarmCommand, -1);
                                }
                                alarmManager.setNextStartRecordId(alarmCommand, -1);
                            }
                            blockNumber++;

                        } else {
                            ErrorHandler.report(2, "Unexpected exception",
                                                "Command Error" + alarmCommand);
                            return RecordId;
                        }
                    } else {
                        ErrorHandler.report(2, "Unexpected exception", "in RAC function racGetAlarmRecords");
                        return RecordId;
                    }
                }

            } else {
                return RecordId;
            }
            success = true;
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        } finally {
            // clear queue
            m_MessageQueue.clear();
        }

        return RecordId;
    }


    /**
     * Acknowledge a alarm from the alarm list.
     *
     * <setionheader>FOR INTERNAL USE</setionheader>
     *
     * @param did Address, physical or pipe.
     * @param alarmCommand RAC command.
     * @param recordIds DnRequestAckResetObject entries to acknowledge/reset.
     *
     * @return true if alarm(s) was acknowledged, else false.
     */
    public synchronized boolean racAckResetAlarmRecords(DnDid did, int alarmCommand, Vector recordIds, DnAlarmManager alarmManager) {
        // Body: the swapped entry count, then for each entry a flag byte (1 for a history record,
        // 0 otherwise) and the record id as an unsigned integer. The queue is not cleared
        // afterwards.
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 16, 15);

            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
            boolean lastBlock = false;
            ddout.writeShort(ByteOrder.swapUnsignedShort(recordIds.size()));
            for (int i = 0; i < recordIds.size(); i++) {
                DnRequestAckResetObject temp = (DnRequestAckResetObject)recordIds.elementAt(i);
                // history
                if (temp.getHistoryRecord()) {
                    ddout.writeByte(0x01);
                } else {
                    // single acknowledge
                    ddout.writeByte(0x00);
                }
                DnRac.writeUnsignedInteger(temp.getRecordId(), ddout);

            }
            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    ackCommand = ackCommand & (~0x80);                     // remove "positive" bit
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    // The reply must echo alarmCommand with the top bit cleared and carry block 0.
                    // The last-block byte is skipped before the status byte.
                    if ((alarmCommand == ackCommand) && blockNumber == rcvBlockNumber) {

                        din.readUnsignedByte();
                        // a non-zero status fails a single acknowledge
                        if ((din.readUnsignedByte() == 0x00) || (recordIds.size() > 1)) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }
                }
                return success;
            } else {
                return success;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * getLog retrives the Logrecords<br>
     * <setionheader>FOR INTERNAL USE</setionheader>
     *
     * @param did
     * @param logProbe
     * @param startTime
     * @param endTime
     * @param enableCompression
     * @param logManager Log Manager.
     * @return true if success, else false.
     */
    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean enableCompression, DnLogManager logManager) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 9, 10);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            // Body: the swapped log probe id, the start and end time stamps, then a flag byte that
            // is 0x00 when compression is enabled and 0x01 when it is not.
            writeApplicationHeader(REQUEST_LOG_DATA, blockNumber, true, ddout);

            // create request
            boolean lastBlock = false;
            ddout.writeShort(ByteOrder.swapUnsignedShort(logProbe));           // logserver id
            startTime.streamOut(ddout);
            endTime.streamOut(ddout);

            if (enableCompression == true) {
                ddout.writeByte(0x00);
            } else {
                ddout.writeByte(0x01);
            }

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                // loop until "last block" bit is set
                while (lastBlock == false) {
                    // wait for response
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                    if (msgResponse != null) {
                        DnDataBlock db = null;
                        // create an input stream for data from SC
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        int ackCommand = din.readUnsignedByte();
                        int rcvBlockNumber = din.readUnsignedShort();
                        rcvBlockNumber = ByteOrder.swapUnsignedShort(rcvBlockNumber);

                        // Blocks must be LOG_DATA_RESPONSE with consecutive numbers from 0. A
                        // mismatch or timeout returns false, but blocks already added stay in
                        // logManager.
                        if ((LOG_DATA_RESPONSE == ackCommand) && blockNumber == rcvBlockNumber) {
                            lastBlock = din.readUnsignedByte() == 1;
                            // loop through input stream data
                            while (din.available() != 0) {
                                // The caller's enableCompression, not anything in the reply,
                                // decides how each data block is decoded, so it must match what
                                // was requested.
                                if (enableCompression) {
                                    // create new data block
                                    db = new DnDataBlockCompression();
                                    ((DnDataBlockCompression)db).streamIn(din);
                                    logManager.add(db);
                                } else {
                                    // create new data block
                                    db = new DnDataBlockUnCompression();
                                    ((DnDataBlockUnCompression)db).streamIn(din);
                                    logManager.add(db);
                                }
                            }
                        } else {
                            return success;
                        }
                        blockNumber++;
                    } else {
                        return success;
                    }
                }
            } else {
                return success;
            }
            success = true;
        } catch (Exception e) {
            // failure is reported through the return value
        } finally {
            // clear queue
            m_MessageQueue.clear();
        }

        return success;
    }

    /**
     * Same exchange as the DnLogManager overload but stores into DnSMLogManager. On an exception
     * it checks the last block created for error number 2.
     */
    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean enableCompression, DnSMLogManager logManager) {
        boolean success = false;
        DnDataBlock db = null;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 9, 10);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            writeApplicationHeader(REQUEST_LOG_DATA, blockNumber, true, ddout);

            // create request
            boolean lastBlock = false;
            ddout.writeShort(ByteOrder.swapUnsignedShort(logProbe));           // logserver id
            startTime.streamOut(ddout);
            endTime.streamOut(ddout);

            if (enableCompression) {
                ddout.writeByte(0x00);
            } else {
                ddout.writeByte(0x01);
            }

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                // loop until "last block" bit is set
                while (lastBlock == false) {
                    // wait for response
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                    if (msgResponse == null) {
                        return success;
                    }
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = din.readUnsignedShort();
                    rcvBlockNumber = ByteOrder.swapUnsignedShort(rcvBlockNumber);

                    if ((LOG_DATA_RESPONSE != ackCommand) || blockNumber != rcvBlockNumber) {
                        return success;
                    }
                    lastBlock = din.readUnsignedByte() == 1;
                    // loop through input stream data
                    while (din.available() != 0) {
                        if (enableCompression) {
                            // create new data block
                            db = new DnDataBlockCompression();
                            ((DnDataBlockCompression)db).streamIn(din);
                            logManager.add(db);
                        } else {
                            // create new data block
                            db = new DnDataBlockUnCompression();
                            ((DnDataBlockUnCompression)db).streamIn(din);
                            logManager.add(db);
                        }
                    }
                    blockNumber++;
                }
            } else {
                return success;
            }
            success = true;
        } catch (Exception e) {
            // error number 2: log server not ready
            if (db instanceof DnDataBlockCompression && ((DnDataBlockCompression)db).getErrorNumber() == 2) {
                // db is the last block created before the exception, so the check can see a block
                // whose streamIn stopped part way.
                ErrorHandler.report(2, "Logserver is not ready", "");
            }
        }
        finally {
            // clear queue
            m_MessageQueue.clear();
        }

        return success;
    }

    /**
     * getDeviceIdentification retrieves the DeviceIdentification<br>
     * {@link DnDeviceIdentification}<br>
     *
     * @param did
     * @param deviceId device identification
     * @return true if success, else false.
     */
    public synchronized boolean racGetDeviceIdentification(DnDid did, DnDeviceIdentification deviceId) {
        // deviceId may be null. The reply is then only validated, which is how racIsDeviceAlive
        // probes a device. A reply with the wrong command or block is reported as a missing
        // connection.
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 19, 18);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;

            // create request
            boolean lastBlock = true;

            writeApplicationHeader(REQUEST_GET_DEVICE_ID, blockNumber, lastBlock, ddout);

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    if ((RESP_GET_DEVICE_ID == ackCommand) && blockNumber == rcvBlockNumber) {
                        lastBlock = din.readUnsignedByte() == 1;
                        if (deviceId != null) {
                            deviceId.streamIn(din);
                        }
                    } else {
                        ErrorHandler.report(2, "No connection to controller !",
                                            "Could not retrieve deviceIdentification");
                        return success;
                    }
                } else {
                    return success;
                }
                success = true;
            } else {
                return success;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Sends the same request and decodes the same reply as racGetDeviceIdentification. The only
     * difference is that a wrong reply is not reported.
     */
    public synchronized boolean racGetServicePIN(DnDid did, DnDeviceIdentification deviceId) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did, 19, 18);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;

            // create request
            boolean lastBlock = true;

            writeApplicationHeader(REQUEST_GET_DEVICE_ID, blockNumber, lastBlock, ddout);

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    if ((RESP_GET_DEVICE_ID == ackCommand) && blockNumber == rcvBlockNumber) {
                        lastBlock = din.readUnsignedByte() == 1;
                        if (deviceId != null) {
                            deviceId.streamIn(din);
                        }
                    } else {
                        return success;
                    }
                } else {
                    return success;
                }
                success = true;
            } else {
                return success;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Reads the boolean logic configuration header into config.
     */
    public synchronized boolean racGetBLData(DnDid did, int BLCommand, BooleanConfig config) {
        // The request has an empty body. The reply is read with plain DataInputStream calls,
        // without the ByteOrder swaps the RAC requests use: four single-byte counts, then four
        // unsigned shorts for inputs, outputs, constants and variables.
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(BL_CONFIG_GET, DnMessage.getNextMessageId(), did, 23, 22);
            // the request has an empty body
            msgRequest.getBodyOutputStream();

            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, BL_CONFIG_RESP);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    config.version = din.readUnsignedByte();
                    config.no_of_grids = din.readUnsignedByte();
                    config.no_of_rows = din.readUnsignedByte();
                    config.no_of_cols = din.readUnsignedByte();
                    config.no_of_inputs = din.readUnsignedShort();
                    config.no_of_outputs = din.readUnsignedShort();
                    config.no_of_constants = din.readUnsignedShort();
                    config.no_of_variables = din.readUnsignedShort();
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Request: the grid number byte, a short 1, then the cell count, none of them swapped. The
     * reply's grid byte and first short are skipped, and its second short gives how many cell type
     * bytes follow. Up to 512 of them are stored in m_tempGrid for racGetGridObjType.
     */
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int numberofcells) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(BL_CELL_INFO_GET, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the grid request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            ddout.writeShort(1);
            ddout.writeShort(numberofcells);

            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, BL_CELL_INFO_RESP);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

                    int totalbytes = din.available();

                    byte gnum = (byte)din.readUnsignedByte(); //discard
                    int cellno = din.readUnsignedShort();    //discard
                    cellno = din.readUnsignedShort();            // what we care/need

                    // Stops at the smaller of the reported count and the buffer size. Any extra
                    // bytes are left unread.
                    for (int a = 0; a < cellno && a < m_tempGrid.length; a++) {
                        m_tempGrid[a] = din.readUnsignedByte();
                    }
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Same exchange, but the cell count sent is celltype.length and the type bytes go into the
     * caller's array, leaving m_tempGrid untouched.
     */
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int[] celltype) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(BL_CELL_INFO_GET, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the grid request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            ddout.writeShort(1);
            ddout.writeShort(celltype.length);

            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, BL_CELL_INFO_RESP);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

                    int totalbytes = din.available();

                    byte gnum = (byte)din.readUnsignedByte(); //discard
                    int cellno = din.readUnsignedShort();    //discard
                    cellno = din.readUnsignedShort();    // what we care/need

                    for (int a = 0; a < cellno && a < celltype.length; a++) {
                        celltype[a] = din.readUnsignedByte();
                    }
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * cellNumber is zero-based here and is sent plus one. objectNumber is written twice, after the
     * type byte and after the sub-type byte. The reply's fields are read but discarded, so success
     * only means a BL_CELL_PROP_RESP with the request id arrived.
     */
    public synchronized boolean racWriteCellProp(DnDid did, byte gridNumber, int cellNumber, int cellObjType, int objectNumber, byte subTypeUnit) {
        boolean success = false;
        int data = 0;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(BL_CELL_PROP_SET, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the cell request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            ddout.writeShort(cellNumber + 1);
            ddout.writeByte((byte)cellObjType);
            ddout.writeShort(objectNumber);
            ddout.writeByte(subTypeUnit);
            ddout.writeShort(objectNumber);

            msgRequest.writeTo(dnp.getOutputStream());

            //send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, BL_CELL_PROP_RESP);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

                    data = din.available();

                    byte grid = (byte)din.readUnsignedByte(); //grid number
                    int cellno = din.readUnsignedShort();    //cellnumber
                    byte type = (byte)din.readUnsignedByte();         //celltype
                    cellno = din.readUnsignedShort();    //objectnumber
                    byte sub = (byte)din.readUnsignedByte();   //subtype/unit
                    float value = din.readFloat(); //value
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }
		
    /**
     * Returns null when the frame is not sent, no reply arrives, or an error occurs before the
     * cell is built. Otherwise it returns a new BooleanCell decoded from the reply.
     */
    public synchronized BooleanCell racGetCellProp(DnDid did, byte gridNumber, int cellNumber, BooleanConfig config) {

     	BooleanCell bcell=null; 

		int cellnumber =0,objnumber = 0 ;
		byte objtype=0,subtype=0,gridnumber=0;
		float value =0.0f;

	    try {
    		DnMessage msgRequest = new DnMessage(BL_CELL_PROP_GET, DnMessage.getNextMessageId(), did, 23, 22);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
    		ddout.writeByte(gridNumber);
    		// The zero-based cellNumber is sent plus one, as in racWriteCellProp.
    		ddout.writeShort(cellNumber+1);
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_CELL_PROP_RESP);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
				 	int payload = 0;
					payload = din.available();
					gridnumber = (byte)din.readUnsignedByte();
					cellnumber = din.readUnsignedShort();
					objtype = (byte) din.readUnsignedByte();
					objnumber = din.readUnsignedShort();
					subtype=(byte)din.readUnsignedByte();
					value = din.readFloat();

					// Row and column come from the reply's cell number: with no_of_cols 8 and cell
					// number 19, the row is 19/8 = 2 and the column is 19 - 16 = 3. no_of_cols
					// must be non-zero, otherwise the division throws and null is returned after a
					// report.
					bcell = new BooleanCell(gridnumber,(cellnumber)/config.no_of_cols,
											(cellnumber-(((cellnumber)/config.no_of_cols)*config.no_of_cols)),objtype,objnumber,subtype);
					bcell.setActualValue(value);
					
					// The object type selects which property layout follows. Types 3 and 5 share
					// one layout, and any other type leaves Properties unset.
					if(objtype == 1){
						String devicename = DnRac.readUTF16BEString(0,din);
						int deviceId = din.readUnsignedShort();
						BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
						BMi.setAddressMode(din.readByte());
						BMi.setcid(din.readUnsignedShort());
						BMi.setvid(din.readUnsignedShort());
						BMi.setRefreshRate(din.readUnsignedShort());
						BMi.setInUse(din.readUnsignedShort());
						bcell.Properties = BMi;
					}else
					if(objtype == 2){
						String devicename = DnRac.readUTF16BEString(0,din);
						BooleanCprop BCi = new BooleanCprop(devicename);
						BCi.setInuse(din.readUnsignedShort());
						BCi.setValue(din.readFloat());
						bcell.Properties = BCi;
					}else
					if(objtype==3 || objtype == 5){
						 String devicename = DnRac.readUTF16BEString(0,din);
						 BooleanVprop BVi = new BooleanVprop(devicename);
						 BVi.setInUse(din.readUnsignedShort());
			  		   	 bcell.Properties = BVi;
					}else
					if(objtype == 4){
				   		String devicename = DnRac.readUTF16BEString(0,din);
				   		BooleanSprop BSi = new BooleanSprop(devicename);
			  		 	BSi.setAddressMode(din.readByte());
			  		   	BSi.setcid(din.readUnsignedShort());
			  		    BSi.setvid(din.readUnsignedShort());
			  		    BSi.setInUse(din.readUnsignedShort());
						bcell.Properties = BSi;
					}
				}
				return bcell;
			}
	    }
	    catch (Exception e) {
		    ErrorHandler.report(2, "Unexpected exception", e);
		}
		catch (Throwable t) {
			// Any other failure returns the cell read so far
		}
        return bcell;
    }

    /**
     * bcell.Properties must be the class that matches the icon type: Mprop for 1, Cprop for 2,
     * Vprop for 3 and 5, Sprop for 4. Otherwise the cast throws and false is returned after a
     * report. Names are sent as UTF-16BE through DnRac.writeUTF16BEString.
     */
    public synchronized boolean racSetCellObjectProp(DnDid did, BooleanCell bcell, boolean bname) {

    	boolean success = false;

	 	try {
    		DnMessage msgRequest = new DnMessage(BL_OBJ_PROP_SET, DnMessage.getNextMessageId(), did, 23, 22);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

    		ddout.writeByte( bcell.getIconType());
    		ddout.writeShort( bcell.getIconNumber());
    		ddout.writeByte( bcell.getSubType());
    		if(bcell.getIconType() == 1){
			 	BooleanMprop BMi = (BooleanMprop)bcell.Properties;
				// With bname set, the object name is replaced before sending by "Object" plus the
				// icon number, so icon 7 becomes "Object7".
				if(bname) BMi.setObjectName("Object"+bcell.getIconNumber());
			  	DnRac.writeUTF16BEString(BMi.getObjectName(),ddout);
				ddout.writeShort(BMi.getDiD());
			  	ddout.writeByte(BMi.getAddressMode());
			  	ddout.writeShort(BMi.getcid());
				ddout.writeShort(BMi.getvid());
				ddout.writeShort(BMi.getRefreshRate());
			}else
			if(bcell.getIconType() == 2) {
			   	BooleanCprop BCi = (BooleanCprop)bcell.Properties;
				DnRac.writeUTF16BEString(BCi.getObjectName(),ddout);
				ddout.writeFloat((float)BCi.getValue());
			}else
			if(bcell.getIconType() == 3 || bcell.getIconType() == 5) {
				BooleanVprop BV = (BooleanVprop)bcell.Properties;
				DnRac.writeUTF16BEString(BV.getObjectName(),ddout);
			}else
			if(bcell.getIconType() == 4){
				BooleanSprop BSo = (BooleanSprop)bcell.Properties;
				DnRac.writeUTF16BEString(BSo.getObjectName(),ddout);
			  	ddout.writeByte(BSo.getAddressMode());
			  	ddout.writeShort(BSo.getcid());
				ddout.writeShort(BSo.getvid());
			}
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_OBJ_PROP_RESP);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
					// Any BL_OBJ_PROP_RESP with the request id counts as success, and its body is
					// not examined.
					success = true;
				}
		   	}
	   }catch(Exception e){
		 	ErrorHandler.report(2, "Unexpected exception", e);
	   }catch(Throwable t){
		 	// Any other failure reports no success
       }
	   return success;
   }

	/**
	 * Fills bcell.Properties in place from the reply and returns the same bcell. When no reply
	 * arrives or decoding fails, bcell comes back with its earlier properties. The reply's type,
	 * short, byte and per-type float are read only to reach the property fields.
	 */
	public synchronized BooleanCell racGetCellObjectProp(DnDid did, BooleanCell bcell) {
    
    	String devicename="";

   		try {
            DnMessage msgRequest = new DnMessage(BL_OBJ_PROP_GET, DnMessage.getNextMessageId(), did, 23, 22);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
          	
			ddout.writeByte(bcell.getIconType());
            ddout.writeShort( bcell.getIconNumber());
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_OBJ_PROP_RESP);
				if (msgResponse!=null) {
        		    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
        		   	int payload = 0;
                   	payload = din.available();
                   	byte type   =(byte)din.readUnsignedByte();
            	    int utype   =din.readUnsignedShort();
            	   	byte unit   =(byte)din.readUnsignedByte(); 
        			if(bcell.getIconType() == 1){
        				float value = din.readFloat();
        				devicename = DnRac.readUTF16BEString(0,din);
        			   	int deviceId = din.readUnsignedShort();
        			   	BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
        			  	BMi.setAddressMode(din.readByte());
        			   	BMi.setcid(din.readUnsignedShort());
        			  	BMi.setvid(din.readUnsignedShort());
        				BMi.setRefreshRate(din.readUnsignedShort());
        				BMi.setInUse(din.readUnsignedShort());
        				bcell.Properties = BMi;
        			}else
        			if(bcell.getIconType() == 2){
        		 	 	float value = din.readFloat();
    					devicename = DnRac.readUTF16BEString(0,din);
  	    				BooleanCprop BCi = new BooleanCprop(devicename);
  	    				BCi.setInuse(din.readUnsignedShort());
  	    				BCi.setValue(din.readFloat());
  	    				bcell.Properties = BCi;
  				
        			}else
        	       if(bcell.getIconType() == 3 || bcell.getIconType() == 5){
          	        float value = din.readFloat();
    			   	devicename = DnRac.readUTF16BEString(0,din);
    				BooleanVprop BVi = new BooleanVprop(devicename);
    				BVi.setInUse(din.readUnsignedShort());
    			  	bcell.Properties = BVi;
    			} else
    			if(bcell.getIconType() == 4){
    		 	  	float value = din.readFloat();
    			   	devicename = DnRac.readUTF16BEString(0,din);
    			   	BooleanSprop BSi = new BooleanSprop(devicename);
    			  	BSi.setAddressMode(din.readByte());
    			   	BSi.setcid(din.readUnsignedShort());
    			  	BSi.setvid(din.readUnsignedShort());
    			  	BSi.setInUse(din.readUnsignedShort());
    				bcell.Properties = BSi;
    			}else
    			if(bcell.getIconType() == 20){
            				
    			}
			}
         	return bcell;
     	}
   	} catch (Exception e) {
        ErrorHandler.report(2, "Unexpected exception", e);
    } catch (Throwable t) {
        // Any other failure returns the cell unchanged
    }
    return bcell;
   }


   /**
    * Sends an empty-body BL_RELOAD_FILE and waits for a reply whose message type is also
    * BL_RELOAD_FILE. The reply body is not read.
    */
   public synchronized boolean racReloadBooleanFile(DnDid did) {
 
    	boolean success = false;
	    try {
    		DnMessage msgRequest = new DnMessage(BL_RELOAD_FILE, DnMessage.getNextMessageId(), did, 23, 22);
    		DataOutputStream ddout = msgRequest.getBodyOutputStream();
  	
    		msgRequest.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
	    	    DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_RELOAD_FILE);
				if (msgResponse!=null) {
				    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
			    	int payload = 0;
			    	payload = din.available();
				}
			}
	    } catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} catch (Throwable t) {
			// Any other failure reports no success
		}
		return success;
   }




    
    /**
     * Sends the grid number and the enable byte. The reply's grid and status bytes are read but
     * not passed back to the caller.
     */
    public synchronized boolean racWriteGridProp(DnDid did, byte gridNumber, byte gridEnable) {

    	boolean success = false;

   		try {
        	DnMessage msgRequest = new DnMessage(BL_GRID_PROP_SET, DnMessage.getNextMessageId(), did, 23, 22);
       		DataOutputStream ddout = msgRequest.getBodyOutputStream();
        	ddout.writeByte(gridNumber);
    		ddout.writeByte(gridEnable);
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_GRID_PROP_RESP);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
			 		int payload = 0;
					payload = din.available();
					byte grid = (byte)din.readUnsignedByte();
					byte status = (byte)din.readUnsignedByte();
				}
			}
		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} catch (Throwable t) {
			// Any other failure reports no success
		}
		return success;
    }

    /**
     * Returns true when the second reply byte is non-zero, and false when it is zero, on timeout
     * or on error.
     */
    public synchronized boolean racReadGridProp(DnDid did, byte gridNumber) {
    
    	boolean result = false;
		try {
            DnMessage msgRequest = new DnMessage(BL_GRID_PROP_GET, DnMessage.getNextMessageId(), did, 23, 22);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
          	ddout.writeByte(gridNumber);
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, BL_GRID_PROP_RESP);
				if (msgResponse!=null) {
	        	    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
	        	    int payload = 0;

                    payload = din.available();

                    byte number = (byte)din.readUnsignedByte();
                    int grid = din.readUnsignedByte();
                    if(grid == 0)
                        result = false;
                    else
                        result = true;

            	}
        	}
        }catch (Exception e) {
        	ErrorHandler.report(2, "Unexpected exception", e);
   		}catch (Throwable t) {
        	// Any other failure returns the result read so far
   		}
        return result;
    }
    
    /**
     * Reads from the buffer filled by racGetGridData(did, grid, count). number must be 0 to 511,
     * otherwise the array access throws.
     */
    public int racGetGridObjType(int number) {
        return m_tempGrid[number];
    }

	/**
	 * Builds a read or write request in "netascii" mode into msgRequest's body. For a write, the
	 * file's size follows as a 4-byte int, so sizes of 2^31 bytes or more do not survive the cast.
	 * Returns whether the frame was sent; the caller does the waiting.
	 */
	boolean tftpReqFile(String filePath, String fileName, DnMessage msgRequest, StreamTFTPPacket tftp, boolean read) throws IOException{

		TFTPPacket packet = null;

		if (read) {
			packet = tftp.createRRQ(fileName, "netascii");
		} else {
			packet = tftp.createWRQ(fileName, "netascii");
		}

		DataOutputStream dout = msgRequest.getBodyOutputStream();
        tftp.streamPacket(packet, dout);   
        
        if(!read){
    		
        	dout.writeInt((int)DnFileManager.getFileSize(filePath, fileName));
    		
        }
        
        msgRequest.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}

	/**
	 * Ack message shared by tftpRecvFile, which creates it, and tftpRecvAck, which reuses it for
	 * every block. tftpRecvAck must only run after tftpRecvFile has set it.
	 */
	DnMessage msgTftpRecvAck = null;
	
	/**
	 * msgResponse is the first reply, already known to carry a DATA packet. The file is written at
	 * dstPath plus the platform separator plus fileName. The result is 1 once the loop is left
	 * without a timeout or exception, and 0 otherwise.
	 */
	int tftpRecvFile(DnDid did, String fileName, String dstPath, StreamTFTPPacket tftp, DnMessage msgResponse) throws IOException, InterruptedException{

		String filepath = dstPath + File.separator + fileName;
		FileOutputStream f = null;
		boolean fileReceived = false;
		boolean endOfFile = false;

		try {
		try {

			//Open File
			TFTPPacket packet = null;
			TFTPPacketData packetData = null;
			TFTPPacketError packetError = null;

			int length = 0;
			int oldBlock = 0;
			File fp = new File(filepath);
			// FileOutputStream truncates any existing file of that name before data arrives, so a
			// download that fails leaves the file partial or removed.
			f = new FileOutputStream(fp);

			//Init Ack Tftp
			msgTftpRecvAck =  new DnMessage(MT_FILE_ACK, msgResponse.getHeadingMsgId(), did, 70, msgResponse.getHeadingSrcPort());

			// Each pass handles one message: DATA is written and acknowledged, an error packet
			// ends the loop, and anything else is logged and waited past.
			do {
				if (msgResponse.getHeadingSubCode() == MT_FILE_DATA) {

					//Receive Response TFTP Data Block
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));

					if (packet.getOpCode() == OpcodeDefinition.DATA) {

						packetData = (TFTPPacketData) packet;

						//Check Block
						if(oldBlock == (packetData.getBlock() - 1)){

							byte[] data = (byte[]) packetData.getData();

							// A data block with no bytes gives length 0, which ends the transfer
							// after its ack.
							if (data == null) {
								length = 0;
								System.out.println(" TFTP Data NULL Length: "+length);
							} else {
								//Data Block OK
								length = data.length;
								oldBlock = packetData.getBlock();

								//Get Data
								f.write(data);
							}

						}else{
							String errorMsg ="Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock();
							System.out.println(TimeFormatter.instance().getDebugTimeStamp()+"#### TFTP ####  Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock());
							
							if(oldBlock != packetData.getBlock())
							  throw new TftpException(TFTP_ERR_ILLEGAL_OP, errorMsg);
						}

						//Send Ack
						tftpRecvAck(packetData.getBlock(), msgResponse);

					} else {
						throw new TftpException(TFTP_ERR_ILLEGAL_OP, "Illegal operation");
					}

				}else if (msgResponse.getHeadingSubCode() == MT_FILE_ERR) {

					//Close
					f.close();
					// On a server error, the partial file is removed before the error packet is
					// decoded and reported.
					fp.delete();

					//Error
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));

					if (packet.getOpCode() == OpcodeDefinition.ERROR) {

						packetError = (TFTPPacketError) packet;

						if(packetError.getErrorCode() == TFTP_ERR_FILE_NOT_FOUND){

							ErrorHandler.report(2, "TFTP Error received from the Server", ("Error Code: "+packetError.getErrorCode()+", Error Msg: "+packetError.getErrMsg()+" "+fileName));

						}else{
							ErrorHandler.report(2, "TFTP Error received from the Server", ("Error Code: "+packetError.getErrorCode()+", Error Msg: "+packetError.getErrMsg()));
						}

						break;

					} else {
						throw new TftpException(TFTP_ERR_ILLEGAL_OP, "Illegal operation");
					}

				}else{
                    //TFTP ERROR
                    /*
                     * OTHER TELEGRAM received
                     * Data Not TFTP !!!
                    * */
					String errorMsg ="Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock();
					System.out.println(TimeFormatter.instance().getDebugTimeStamp()+"############## TFTP Error - Not TFTP Data OTHER TELEGRAM !!"+errorMsg);

                    // Keep waiting for the next telegram
  					length = 512;
				}

				//Next Block/Wait Block
				if(length == 512){
					// A full 512-byte block means more data follows, so the next message of any
					// kind is awaited with the extended timeout; a shorter block ends the loop. A
					// 1300-byte file arrives as 512, 512 and 276 bytes. A timeout deletes the
					// partial file and returns 0.
					msgResponse = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, null, 0);
					if (msgResponse == null) {
						f.close();
						fp.delete();
						return 0;
					}
				}
				else endOfFile = true;

			} while(!endOfFile);

			fileReceived = true;

		} catch (DnNackMessageException ne) {
			// Timed out awaiting response
			Debug.println(1, "No response to message request: tftRequestFile");
		} catch (TftpException e) {

			//Send Error Tftp
			tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp, msgResponse);

			//Log
			ErrorHandler.report(2, e.getErorCodeText(), "Error value; " + e.getValue() + ", Error Message: " + e.getTftpErrorMsg()); 

		}catch (FileNotFoundException ef) {

			ErrorHandler.report(1, "FileNotFoundException "+fileName, ef);      
			
		} catch (SecurityException sef) {

			ErrorHandler.report(1, "SecurityException "+fileName, sef); 
			
		}
		} catch (Throwable t) {
			// Any other failure ends the transfer with the result reached so far
		}finally {

			// Closes the stream on every path. On paths that already closed it, this is a second
			// close.
			if(f != null){
				f.close();
			}  
		}

		return fileReceived?1:0;    
	}

	/**
	 * Sends a file to the device over TFTP.
	 * Returns 1 when the whole file was sent, otherwise 0.
	 */
	int tftpSendFile(DnDid did, String filepath, StreamTFTPPacket tftp, DnMessage msgResponse) throws IOException,
			InterruptedException {
		// msgResponse is the server's answer to the write request. Each acknowledged block number
		// must equal the last block sent, which is 0 for the request itself. Up to 512 bytes are
		// then read and sent as the next block, and the following message is awaited.
		TFTPPacket packet;
		FileInputStream f = null;
		int block, available_data, result;
		TFTPPacketData packetData = null;
		TFTPPacketAck packetAck = null;
		TFTPPacketError packetError = null;

		block = 0;
		available_data = 0;
		result = 0;
		int success = 0;

		try {

			// read packet
			packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
			// loop until error or end of file
			f = new FileInputStream(filepath);

			do {
				if (msgResponse.getHeadingSubCode() == MT_FILE_ACK) {
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
					if (packet.getOpCode() == OpcodeDefinition.ACK) {
						packetAck = (TFTPPacketAck) packet;
						if (block != packetAck.getBlock()) {
							throw new TftpException(TFTP_ERR_ILLEGAL_OP, "File transfer error.");
						}
						block++;
						// f.available() serves as the count of bytes left. For 1300 bytes: ack 0
						// sends block 1 (512), ack 1 sends block 2 (512), ack 2 sends block 3
						// (276), and ack 3 finds nothing left, sends nothing and ends the loop
						// with success 1.
						available_data = f.available();
						byte[] data = null;
						if (available_data > 512)
							data = new byte[512];
						else
							data = new byte[available_data];

						result = f.read(data);
						if (available_data != 0) {
							tftpSendData(did, block, data, tftp, msgResponse);
							msgResponse = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, null, 0);
						}
					}
				} else if (msgResponse.getHeadingSubCode() == MT_FILE_ERR) {
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
					if (packet.getOpCode() != OpcodeDefinition.ERROR) {
						throw new TftpException(TFTP_ERR_ILLEGAL_OP, "File transfer error.");
					}
					packetError = (TFTPPacketError) packet;
					ErrorHandler.report(2, "TFTP Error received from the Server", ("Error Code: "+packetError.getErrorCode()+", Error Msg: "+packetError.getErrMsg()));
					// A server error packet ends the transfer with 0 after a report.
					return success;
				} else {
					throw new TftpException(TFTP_ERR_ILLEGAL_OP, "TFTP packet error.");
				}
			} while (available_data != 0);

			success = 1;

			return success;

		} // try
		catch (DnNackMessageException ne) {
			Debug.println(1, "No response to message request: tftSendFile");
		} // catch (DnNackMessageException ne)
		catch (java.io.FileNotFoundException fe) {
			// A missing local file is answered both with a TFTP file-not-found error packet to the
			// server and with a local report.
			tftpErrorPack(TFTP_ERR_FILE_NOT_FOUND, fe.toString(), did, tftp, msgResponse);
			ErrorHandler.report(2, fe.toString(), "Error value; " + 1 + ", Error Message: "
					+ fe.toString());

		} catch (TftpException e) {
			tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp, msgResponse);
			ErrorHandler.report(2, e.getErorCodeText(), "Error value; " + e.getValue()
					+ ", Error Message: " + e.getTftpErrorMsg());

		} finally {
			if (f != null)
				f.close();
			// The return inside finally replaces any exception still propagating, so callers only
			// ever receive 1 or 0.
			return success;
		}
	}

	/**
	 * Writes the 4-byte application header that most MT_RQ_PR requests start with: the command
	 * byte, a swapped zero short, then 1 or 0 for the last-block flag. Replies are read back in
	 * the same order of command, block number and last-block flag.
	 */
	private void writeApplicationHeader(int command, int blocknumber, boolean lastblock, DataOutputStream ddout)
			throws IOException {
		// command, block number, last block flag
		ddout.writeByte(command);
		ddout.writeShort(ByteOrder.swapUnsignedShort(0));
		ddout.writeByte(lastblock ? 1 : 0);
	}

	private DnDataObjectTS readTS(DataInputStream din) throws IOException {
		return null;
	}

	/**
	 * Writes the reused ack message's heading straight to the protocol stream, then the ACK opcode
	 * and the block number as plain shorts, without using the message body. The heading's message
	 * id is first set to that of the data message being acknowledged.
	 */
	boolean tftpRecvAck(int block, DnMessage msgResponse) throws IOException {

		msgTftpRecvAck.setHeadingMsgId(msgResponse.getHeadingMsgId());
		DataOutputStream dout = new DataOutputStream(dnp.getOutputStream());
		msgTftpRecvAck.streamMsgOut(dout);

		dout.writeShort(OpcodeDefinition.ACK);
		dout.writeShort(block);

		return dnp.sendFrame(dnp.getNextFrameNo());

	}

	/**
	 * Builds a new MT_FILE_ACK message carrying a TFTP error packet, using msgResponse's message
	 * id and source port value, and sends it. The local variable shadows the shared field, which
	 * is left unchanged.
	 */
	boolean tftpErrorPack(int value, String errorMsg, DnDid did, StreamTFTPPacket tftp, DnMessage msgResponse)
			throws IOException {

		DnMessage msgTftpRecvAck = new DnMessage(MT_FILE_ACK, msgResponse.getHeadingMsgId(), did, 70,
				msgResponse.getHeadingSrcPort());

		TFTPPacket packet = tftp.createError(value, errorMsg);
		tftp.streamPacket(packet, msgTftpRecvAck.getBodyOutputStream());
		msgTftpRecvAck.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}



	/**
	 * Each data block is sent as MT_FILE_DATA with message id fixed at 1. tftpSendFile then waits
	 * for the next message with no id or type filter.
	 */
	boolean tftpSendData(DnDid did, int block, byte[] data, StreamTFTPPacket tftp, DnMessage msgResponse)
			throws IOException {

		DnMessage msg = new DnMessage(MT_FILE_DATA, 1, did, 70, msgResponse.getHeadingSrcPort());

		TFTPPacket packet = tftp.createData(data, block);
		tftp.streamPacket(packet, msg.getBodyOutputStream());
		msg.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}

	/**
	 * Resets the message-id counter, sends the read request with id 0, and waits for any reply
	 * with that id, without checking its type. A DATA packet hands over to tftpRecvFile, and an
	 * ERROR packet is reported as a busy controller unless UseOPCMode is "true". Returns 1 for a
	 * complete download, else 0.
	 */
	public synchronized int racGetFile(DnDid did, String fileName, String dstPath) {
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();

			DnMessage.clearMessageId();

			DnMessage msgRequest = new DnMessage(MT_FILE_REQUEST, 0x00, did, 70, 69);

			tftpReqFile("", fileName, msgRequest, tftp, true);

			DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0);

			if (msgResponse == null) {
				return success;
			}

			TFTPPacket packet = null;
			TFTPPacketError packetError = null;


			packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
			if (packet != null) {

				if (packet.getOpCode() == OpcodeDefinition.DATA) {
					success = tftpRecvFile(did, fileName, dstPath, tftp, msgResponse);

				} else if (packet.getOpCode() == OpcodeDefinition.ERROR) {					
					if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
						ErrorHandler.report(3, "The Controller is busy",
								"Could not download file from the Controller");
					}
				}

			} 

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}

	} // racGetFile

	/**
	 * Sends the write request with id 0 and waits for an MT_FILE_ACK with that id. It then hands
	 * over to tftpSendFile with filePath, the separator and fileName joined. Returns 1 only when
	 * the whole file was acknowledged.
	 */
	public synchronized int racPutFile(DnDid did, String fileName, String filePath) {
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();

			DnMessage msgRequest = new DnMessage(MT_FILE_REQUEST, 0x00, did, 70, 69);

			// send wrq to server
			tftpReqFile(filePath, fileName, msgRequest, tftp, false);

			DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, MT_FILE_ACK);

			if (msgResponse != null) {

				String filepath = filePath + File.separator + fileName;

				success = tftpSendFile(did, filepath, tftp, msgResponse);
			}
		} // try
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}
	}// racPutFile

	/**
	 * Get network address of first found device
	 * 
	 * @param connectedDeviceId receives the subnet and node of the answering device
	 */
	public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
		// Asks device 0,0 for the first entry of its network list and copies the subnet and node
		// from each reply's heading into connectedDeviceId, so the last reply received wins. The
		// listed entries are read only to empty the body.
		boolean success = false;

		DnDid did = new DnDid(0, 0);

		int blockNumber;

		try {
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did,
					8, 7);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			writeApplicationHeader(NW_RQ_LIST, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(0)); // First device
			ddout.writeShort(ByteOrder.swapUnsignedShort(1)); // Number of
																// devices

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				while (!lastBlock) {
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest,
							MT_RESP_PR);
					if (msgResponse == null)
						break;

					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					connectedDeviceId.setSubnet(msgResponse.getHeadingSrcSubnet());
					connectedDeviceId.setNode(msgResponse.getHeadingSrcNode());
					// A wrong command or block number is reported and the loop waits for another
					// reply without advancing blockNumber.
					if ((NW_RESP_LIST != din.readUnsignedByte()) || (blockNumber != ByteOrder.swapUnsignedShort(din.readShort()))) {
						ErrorHandler.report(2, "Wrong command type", "");
						continue;
					}
					lastBlock = (din.readUnsignedByte() == 1);

					int recordid = 0;
					int deviceid = 0;
					while (din.available() != 0) {
						recordid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

						deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
						readAsciiString(0, din); // instanceid

					}// while
					blockNumber++;

				}// while
				success = true;

			} // sendFrame

		} // try
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}
	}

	
	/**
	 * Liveness test through racGetDeviceIdentification with no identification object: true when a
	 * well-formed device-id reply comes back.
	 */
	public synchronized boolean racIsDeviceAlive(DnDid did) {
		return racGetDeviceIdentification(did, null);
	}

	/**
	 * Left-pads with zeros up to length, so padZero(3, "7") gives "007". A string already that
	 * long is returned unchanged.
	 */
	public String padZero(int length, String myStr) {
		while (myStr.length() < length) {
			myStr = "0" + myStr;
		}
		return myStr;

	}

	/**
	 * Reads the network list from the device.
	 */
	public synchronized boolean racGetNetworkList(DnDid did, int seqNumber, int numberOfEntries,
			DnNetworkList networkList) {
		// Body after the header: the swapped first entry and count. Each reply records its sender
		// as the current device and then adds its devices, each labelled with a padded number pair
		// and a name.
		boolean success = false;

		int blockNumber;

		try {
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did,
					8, 7);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			writeApplicationHeader(NW_RQ_LIST, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // First
																		// network
																		// device
			ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // Number
																			// of
																			// devices

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				DnNetworkList.instance().m_RecReceived = 0;
				while (!lastBlock) {
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest,
							MT_RESP_PR);
					if (msgResponse == null)
						return success;

					// UseNoDeviceName above 0 makes the body untrusted: the current device is
					// recorded as 0,0, the body is ignored, and one entry named by the DeviceName
					// setting (default "Dev. UNKNOWN") is added for the reply's sender. The
					// setting is re-read for every block, and a non-integer value ends the call
					// with false.
					boolean bDoNotTrustRecievedData = (0 < Integer.parseInt(PersistentData
							.getStringValue("UseNoDeviceName", "0")));
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					if (bDoNotTrustRecievedData) {
						networkList.addCurrentDeviceDid(new DnDid(0, 0));
					} else {
						networkList.addCurrentDeviceDid(new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse
								.getHeadingSrcNode()));
					}
					Debug.println(39, "Data available " + din.available());

					// A reply that is not NW_RESP_LIST, or not the next block number, ends the
					// call with false, keeping devices already added.
					if ((NW_RESP_LIST != din.readUnsignedByte()) || (blockNumber != ByteOrder.swapUnsignedShort(din.readShort()))) {
						return success;
					}
					lastBlock = (din.readUnsignedByte() == 1);

					int recordid = 0;
					int deviceid = 0;
					boolean bByteOrder = ByteOrder.swapbyteorder;
					String devicename = "";


					if ((din.available() != 0) && (!bDoNotTrustRecievedData)) {

						while (din.available() != 0) {

							// The label splits deviceid by 1024: 2053 gives 2 and 5, shown as
							// "02:005" before the name.
							deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

							if (!bDoNotTrustRecievedData) {
								try {
									readAsciiString(0, din); // instanceid
									devicename = readUTF16BEString(0, din); // device name
									readAsciiString(0, din); // physicaladdress
									readAsciiString(0, din); // deviceHW
									din.readUnsignedByte(); // Online status
									din.readUnsignedShort(); // Alarmstatus
								} catch (EOFException e) {
									ErrorHandler
											.report(
													2,
													"Old type network list found in controller: Message too short",
													"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (IOException e) {
									ErrorHandler
											.report(
													2,
													"Old type network list found in controller: Message Interrupted",
													"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (Exception e) {
									ErrorHandler.report(2, "Error reading network list", e);
									return success;
								}
							} else {
								devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
							};

							// --Check if there is a DeviceName-------------
							if (devicename.trim().length() == 0) {
							// A blank name is replaced by the DnDid's getDid() value followed by "
							// <No name>".
							DnDid CtrlDid= new DnDid(deviceid);
							devicename=CtrlDid.getDid()+" <No name>";
							};
							// ----------------------------------------------

							// Add device to list
							networkList
									.addDevice(
											padZero(2, Integer.toString(deviceid / 1024)) + ":"
													+ padZero(3, Integer.toString(deviceid % 1024)) + " " + devicename,
											new DnDid(deviceid));


						}// while

					} else {
						deviceid = 0;
						devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
						networkList.addDevice(devicename, new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse
								.getHeadingSrcNode()));
					}
					blockNumber++;

				}// while Check if it was last package

				// SetLastPack(1) is called when the static counter is below the requested count.
				// Nothing in this method increments that counter.
				if (DnNetworkList.instance().m_RecReceived < numberOfEntries) {
					networkList.SetLastPack(1);
				}
				success = true;
			} // sendFrame

		} // try
		catch (Exception e) {
			// Exceptions are not reported here, so the caller only sees false.
			return success;
		}// catch
		finally {
			return success;
		}

	}
	/**
	 * Uses header command 5 with start, count and end positions and a network number byte. Unlike
	 * racGetNetworkList, the reply's command byte is not checked, but a block-number mismatch is
	 * reported and returns false. Device handling and labels match racGetNetworkList.
	 */
	public synchronized boolean racGetOnlineNetworkListByNWNumber(DnDid did, int ListType, int seqNumber, int numberOfEntries,int EndSeqNumber,int networkNr, DnNetworkList networkList) {
		boolean success = false;
		
		int blockNumber;
		
		try {
			DnMessage msgRequest = new DnMessage(MT_RQ_PR, DnMessage.getNextMessageId(), did,
					8, 7);
			
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			
			
			writeApplicationHeader(5, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // First network device
			ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // Number of devices
			ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber)); // Last device
			ddout.writeByte(networkNr);
			
			msgRequest.writeTo(dnp.getOutputStream());
			
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				
				DnNetworkList.m_RecReceived = 0;
				while (!lastBlock) {

					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,msgRequest,MT_RESP_PR);
					if (msgResponse == null)
						return success;

					boolean bDoNotTrustRecievedData = (0 < Integer.parseInt(PersistentData.getStringValue("UseNoDeviceName", "0")));
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					if (bDoNotTrustRecievedData) {
						networkList.addCurrentDeviceDid(new DnDid(0, 0));
					} else {
						networkList.addCurrentDeviceDid(new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse.getHeadingSrcNode()));
					};
					Debug.println(39, "Data available " + din.available());
					din.readUnsignedByte();
					int recBlockNr= ByteOrder.swapUnsignedShort(din.readShort());
					
					lastBlock = (din.readUnsignedByte() == 1);
					if (blockNumber != recBlockNr) {
						
						ErrorHandler.report(2, "Missing Network package  !!!!", "");
						return success;
					}


					int recordid = 0;
					int deviceid = 0;
					boolean bByteOrder = ByteOrder.swapbyteorder;
					String devicename = "";

					if ((din.available() != 0) && (!bDoNotTrustRecievedData)) {
						while (din.available() != 0) {
							deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
							if (!bDoNotTrustRecievedData) {
								try {
									readAsciiString(0,din);  //instanceid
									
									
									devicename=readUTF16BEString(0,din); //device name
									readAsciiString(0,din); //physicaladdress
									readAsciiString(0,din);  //deviceHW
									din.readUnsignedByte();  //Online status
									
									din.readUnsignedShort();  //Alarmstatus
									
									
								} catch (EOFException e) {
									ErrorHandler
									.report(
											2,
											"Old type network list found in controller: Message too short",
											"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (IOException e) {
									ErrorHandler
									.report(
											2,
											"Old type network list found in controller: Message Interrupted",
											"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (Exception e) {
									ErrorHandler.report(2, "Error reading network list", e);
									return success;
								}
							} else {
									devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
							};
							
							// --Check if there is a DeviceName-------------
							if (devicename.trim().length()==0)
							{
								DnDid CtrlDid= new DnDid(deviceid);
								devicename=CtrlDid.getDid()+" <No name>";
							};
							// ----------------------------------------------
							
							// Add device to list
							networkList.addDevice(padZero(2,Integer.toString(deviceid/1024)) +":"+ padZero(3,Integer.toString(deviceid%1024)) + " " + devicename, new DnDid(deviceid));
							
							
						}// while
						
					} else {
						deviceid = 0;
						devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
					 	networkList.addDevice(devicename, new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse.getHeadingSrcNode()));
					}
					blockNumber++;
					
				}// while Check if it was last package
			
				if (DnNetworkList.m_RecReceived<numberOfEntries) {
					networkList.SetLastPack(1);
				}
				success = true;
			} // sendFrame
			
		} // try
		catch (Exception e) {
			return success;
		}// catch
		finally {
			return success;
		}
		
	}	

   //#############################################################
   // ---- network list
   //#############################################################

  public synchronized boolean racGetNetworkListByNWNumber(DnDid did, int reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, obronex.v2k.servicetool.bom.network.SMNetworkManager NWManagerObj)
   {
      // Decodes each entry as an SMNetworkRecord into NWManagerObj under ListType, recording the
      // reply's sender as current device before each record. The call returns true only when a
      // last block arrives.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_RQ_PR, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 5, 0, true, ddout );       // last block = true
         // Special part of the message
         ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber));    // Start with segment
         ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));
         ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber));// End with segment
         ddout.writeByte (networkNr);                // NetworkNumber
         ddout.writeByte (reqMySelf);                // My Self and subnet (xxxo) o=1 means include my self 4 lsb xxxx will determine no of subnet where the request is going to be forwarded
         // Send the request
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
            // Message was sent successfully. Wait for the response
        	   boolean lastBlock = false;
        	     int blockNumber = 0;
        	     SMNetworkManager.m_RecReceived = 0;
            DnMessage msgResponse = null;
            while ( lastBlock == false )
            {
            
            	   msgResponse = waitForAcknowledge( MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR );
                  if(msgResponse != null)
                  {
                   DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                   if(msgResponse != null)
                   {
                        // An empty body is skipped and another reply awaited, without advancing
                        // blockNumber.
                        if(din.available()==0)
                        {
                           continue;
                        }
                        int deviceid = 0;
                        int command = 0;
                        
                        command = din.readUnsignedByte();
                        // Blocks must arrive consecutively from 0. A gap is reported and returns
                        // false, keeping earlier records.
                        if(blockNumber++ != ByteOrder.swapUnsignedShort(din.readShort()))
                        {
                           ErrorHandler.report(2,"Missing package  !!!!","");
                           return success;
                        }
                        lastBlock = (din.readUnsignedByte()==1)?true:false;
                        while(din.available() != 0  )  //loop all the information
                        {
                           try
                           {
                              SMNetworkRecord rec = null;

                              rec = new SMNetworkRecord();  // new record element
                              rec.streamIn(din); // call the streaming memory
                             NWManagerObj.addCurrentDeviceDid(new DnDid(
                                  msgResponse.getHeadingSrcSubnet(),
                                  msgResponse.getHeadingSrcNode()));
                              NWManagerObj.add(rec, ListType);
                           }
                           catch ( EOFException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message too short", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( IOException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message Interrupted", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( Exception e )        // if error is unrecoverable
                           {
                              ErrorHandler.report(2,"Error reading network list",e);
                              return success;
                           }
                        }

                   }
                   else
                   {
                      return success;   // no message on forever
                   }
                   // lastpackStatus comes from the static counter: 1 if fewer than numberOfEntries
                   // records were counted, else 0.
                   if( lastBlock == true)
                   {
                      if(SMNetworkManager.m_RecReceived < numberOfEntries)
                          NWManagerObj.setlastpackStatus(1); // Dont get all request records
                      else
                          NWManagerObj.setlastpackStatus(0); // All request records are received
                      success = true;
                      return success;
                   }
                 }
                 else
                 {
                    ErrorHandler.report( 2, "Unexpected exception", "in RAC function racGetNetworkList" );
                    return success;
                 }
            }
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
      catch ( Throwable e )
      {
         // any other failure ends the request without success
      }
      finally
      {
         m_MessageQueue.clear();
      }

      return success;
   }



  public synchronized boolean racGetSectionListByNWNumber(DnDid did, int reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, obronex.v2k.servicetool.bom.network.SMSectionManager NWManagerObj, String DeviceName)
   {
      // Header command 9, then start 1, count 1 and end 125 as swapped shorts, then DeviceName one
      // byte per char ended by the two zero bytes from writeChar. Reply block numbers are read but
      // not checked, and each entry becomes an SMSectionRecord.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_RQ_PR, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 9, 0, true, ddout );       // last block = true
         ddout.writeShort(ByteOrder.swapUnsignedShort(1));    // Start with segment
         ddout.writeShort(ByteOrder.swapUnsignedShort(1));
         ddout.writeShort(ByteOrder.swapUnsignedShort(125));// End with segment
         ddout.writeBytes(DeviceName);    // Name of device      
         ddout.writeChar(0x00);        
         // Send the request
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
            // Message was sent successfully. Wait for the response
        	   boolean lastBlock = false;
        	     int blockNumber = 0;
        	     SMSectionManager.m_RecReceived = 0;
            DnMessage msgResponse = null;
            while ( lastBlock == false )
            {
            
            	   msgResponse = waitForAcknowledge( MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR );
                  if(msgResponse != null)
                  {
                   DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                   if(msgResponse != null)
                   {
                        if(din.available()==0)
                        {
                           continue;
                        }
                        int deviceid = 0;
                        int command = 0;
                        
                        command = din.readUnsignedByte();
                        ByteOrder.swapUnsignedShort(din.readShort());
                        lastBlock = (din.readUnsignedByte()==1)?true:false;
                        while(din.available() != 0  )  //loop all the information
                        {
                           try
                           {
                              SMSectionRecord rec = null;

                              rec = new SMSectionRecord();  // new record element
                              rec.streamIn(din); // call the streaming memory
                              NWManagerObj.add(rec, ListType);
                           }
                           catch ( EOFException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message too short", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( IOException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message Interrupted", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( Exception e )        // if error is unrecoverable
                           {
                              ErrorHandler.report(2,"Error reading network list",e);
                              return success;
                           }
                        }

                   }
                   
                 }
                 else
                 {
                    ErrorHandler.report( 2, "Unexpected exception", "in RAC function racGetNetworkList" );
                    return success;   // no message on forever
                 }
               
               }
              
            
            // Evaluated after the last block: status 1 when the static section counter is below
            // numberOfEntries, otherwise 0.
            if(SMSectionManager.m_RecReceived < numberOfEntries)
              NWManagerObj.setlastpackStatus(1); // Dont get all request records
           else
              NWManagerObj.setlastpackStatus(0); // All request records are received
            success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
      catch ( Throwable e )
      {
         // any other failure ends the request without success
      }
      finally
      {
         m_MessageQueue.clear();
      }

      return success;
   }

  public synchronized boolean racSetDeviceName(DnDid did, String devicename) 
   {
      // Sends did as an int, then the name in UTF-16BE with a two-byte zero terminator. No reply
      // is awaited and failures return false without a report, so true only means the frame was
      // sent.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_RQ_PR, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( NW_SET_DEVICE_NAME, 0, true, ddout );       // last block = true
         
         ddout.writeShort(ByteOrder.swapUnsignedShort(DnDid.getDidAsInt(did)));  // Device ID is inside the "command"
         ddout.write(devicename.getBytes("UTF-16BE"));
         ddout.writeShort(0);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


  public synchronized boolean racSetDB2Factory(DnDid did) 
   {
      // Header-only request with REQUEST_LOAD_DB_FAC_COM. It is fire-and-forget, returning true
      // when the frame is sent.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_RQ_PR, DnMessage.getNextMessageId(), did, 2, 1 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( REQUEST_LOAD_DB_FAC_COM, 0, true, ddout );       // last block = true
         
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


  public synchronized boolean racDeleteFileSystem(DnDid did) 
   {
      // File-request message whose body is just the two bytes 102 and 8. No reply is awaited.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_FILE_REQUEST, DnMessage.getNextMessageId(), did, 70, 69 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
        
         ddout.writeByte( 102 );
         ddout.writeByte(8);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }

  public synchronized boolean racDeleteAllFileSystem(DnDid did) 
   {
      // Same as racDeleteFileSystem except that the first body byte is 0.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( MT_FILE_REQUEST, DnMessage.getNextMessageId(), did, 70, 69 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
        
         ddout.writeByte( 0 );
         ddout.writeByte(8);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


   /**
    * Producer side of the message queue: for event type 1 a whole DnMessage is read from the
    * protocol's input stream and queued, and other event types are ignored. It is not
    * synchronized, so it can queue replies while a synchronized request method holds this object's
    * lock and waits.
    */
   public void protocolEvent( DnProtocolEvent ev )
   {
      try
      {
         switch ( ev.getEventType() )
         {
            case 1:
            {
               DnProtocol p = (DnProtocol)ev.getSource();
               DnMessage msgResponse = new DnMessage();
               msgResponse.readFrom( p.getInputStream() );
               // If readFrom throws, the exception is reported and nothing is queued, so the
               // waiting method ends by timeout.
               m_MessageQueue.putMessage( msgResponse );
               break;
            }
         }
      }
      catch ( IllegalMonitorStateException ie )
      {
         ErrorHandler.report( 3, "Unexpected illegal monitorState exception.", ie );
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
   }




//############################################
//       R A C     M O D E M    M E S S A G E
//############################################


public int racGetRemoteIdentification( DnDid did, DnModemIdentification deviceId )
     {
       // reply stays at its default of 2 when nothing usable comes back, and its final value is
       // stored in deviceId through seConnectionState in finally. Unlike the RAC request methods,
       // this method is not synchronized.
       int reply = 2;

       try
       {
          DnMessage msgRequest = new DnMessage( MT_RQ_PR, DnMessage.getNextMessageId(), did, 19, 18 );
          // This request carries sub-code 1 and no application header. The body is the plant's
          // remote name and then its local name, each as UTF-16 chars ended by a zero short,
          // followed by the link password.
          msgRequest.setHeadingSubCode(1);
          DataOutputStream ddout=msgRequest.getBodyOutputStream();
          String m_RemoteNetworkName = PlantData.getStringValue( PlantData.getPlantIndex(),"PlantName");
          String m_LocalNetworkName = PlantData.getStringValue( PlantData.getPlantIndex(),"LocalName");
          char[] remoteChars = m_RemoteNetworkName.toCharArray();
          for(int i = 0; i < m_RemoteNetworkName.length(); i++)
             ddout.writeChar(remoteChars[i]);
          ddout.writeShort(0);
          char[] localChars = m_LocalNetworkName.toCharArray();
          for(int i = 0; i < m_LocalNetworkName.length(); i++)
             ddout.writeChar(localChars[i]);
          ddout.writeShort(0);
          String sPassword = PlantData.getStringValue( PlantData.getPlantIndex(),"LinkPassword" );

             // The password is the plant's LinkPassword, or the send password if that is empty.
             // When both are empty, 8 zero bytes are written instead. A non-empty value must parse
             // as a Long, otherwise the exception leaves reply at 2.
             if(sPassword.compareTo("")==0)
             {
                sPassword =  PlantData.getSendPassword();
                if(sPassword.compareTo("")==0)
                {
                   ddout.writeLong(0);
                }

             }

          	
                
          if(sPassword.compareTo("")!=0)
          {
          Long m_Password = Long.valueOf(sPassword);
          writeUnsignedInteger(m_Password, ddout);
          }
          System.out.println("RAC Remote network identification");
          System.out.println(
             "RAC Index=" + PlantData.getPlantIndex()+
             " Ident remote=" + m_RemoteNetworkName +
             " Location=" + m_LocalNetworkName );
          // Send the request
          msgRequest.writeRemoteTo( dnp.getOutputStream() );

          /////////////////////////////////////////
          // If block flag is set this message will send this way out in the network
          ////////////////////////////////////////

          if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
          {
             // Message was sent successfully. Wait for the response
             DnMessage msgResponse = waitForModemAcknowledge( MESSAGE_TIME_OUT, msgRequest, MT_RESP_PR );
             // The reply is not matched by id or type (see waitForModemAcknowledge). Its last body
             // byte becomes the reply, so a 3-byte body yields its third byte.
             if(msgResponse != null)
                     {
                      DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                      {
                        int noofdata = din.available();
                            System.out.println("Data from Modem available " + noofdata);
                           int m_identstatemessage=0;
                          // the last byte of the body is the reply
                          for(int i = 0; i < noofdata; i++)
                          {
                             m_identstatemessage = din.readByte();
                          }
                          System.out.println("---> Remote modem controller reply--> "+m_identstatemessage);
                          reply = m_identstatemessage;
                       }
                    }

       }
       }
       catch ( Exception e )
       {
          ErrorHandler.report( 2, "Unexpected exception", e );
       }
       catch ( Throwable e )
       {
          // any other failure keeps the current reply
       }
       finally
       {
          deviceId.seConnectionState(reply);
       }

       return reply;
    }


   /**
    * Unlike waitForAcknowledge, the first mode takes the next queued message without checking id
    * or type, and no nack test is made in any mode.
    */
   private DnMessage waitForModemAcknowledge( int timeout, DnMessage msgRequest, int responseType )
         throws InterruptedException, DnNackMessageException
   {
      // if request and response type are specified, take the next message from the queue.
      if ( msgRequest != null && responseType != 0 )
      {
         DnMessage msgResponse = null;

             if ( ( msgResponse = m_MessageQueue.popMessage ( timeout ) ) == null )
                        {
                           return null;
                        }
                        else
                        {
                     	   return msgResponse;
                        }
      }
      // if only request is specified, wait for any acknowledge message.
      else if ( msgRequest != null && responseType == 0 )
      {
         DnMessage msgResponse = null;

        do
         {
            // check that we get a message, if we get no message, time out
            if ( ( msgResponse = m_MessageQueue.popMessage( timeout ) ) == null )
            {
               return null;
            }
            	// run this loop, until we get a message with the correct responseID.
         } while ( !checkEqualMessageId( msgRequest, msgResponse ) );
        return msgResponse;
      }
      // If no request is specified, wait for the first message.
      else if ( msgRequest == null && responseType == 0 )
      {
         return m_MessageQueue.popMessage( timeout );
      }
      // If no request, but responsetype is specified, wait for the specified response
      else if ( msgRequest == null && responseType != 0 )
      {
            DnMessage msgResponse = m_MessageQueue.popMessage( timeout );
            if ( checkMessageType( msgResponse, responseType ) )
            {
               return msgResponse;
            }
      }
      return null;
   }
    // ********************************************************
    // ***************** Driver interface *********************
    // ******************************Send remote Identification
    public int racSendRemoteIdentificationResponse(DnDid did, DnModemIdentification deviceId) {
        // Answers an identification sent by the other side: it waits for any queued message, reads
        // nine body bytes and treats the last as the state. A reply is sent only for state 1;
        // otherwise 2 is returned without sending anything.
        int reply = 2;
        /* Send the response*/     
        String m_RemoteNetworkName = null;
        String c_RemoteNetworkName = null;
     
        String m_LocalNetworkName = null;
        String c_LocalNetworkName = null;
      
        DnMessage msgRequest = new DnMessage(MT_RESP_PR, DnMessage.getNextMessageId(), did, 19, 18);
        DnMessage msgResponse = null;
        try {
            msgResponse = waitForRemoteTdentification(MESSAGE_TIME_OUT, msgRequest,MT_RQ_PR); //Read remote identification
        } catch (DnNackMessageException ex) {
            ErrorHandler.report(2, "Unexpected exception", ex);
        } catch (InterruptedException ex) {
            ErrorHandler.report(2, "Unexpected exception", ex);
        }

        System.out.println("Resp from controller available "+msgResponse);
        if (msgResponse != null) {
               
                DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                int noofdata = 0;
                try {
                    noofdata = din.available();
                } catch (IOException ex1) {
                   ErrorHandler.report(2, "Unexpected exception", ex1);
                }//Number of data available
                System.out.println("Data from Modem available "+noofdata);
                int m_identstatemessage =0;
                // Exactly nine bytes are read. A read failure is reported and the loop goes on, so
                // m_identstatemessage keeps the last byte read successfully.
                for(int i=0;i<9;i++){
                  try{
                  m_identstatemessage=(int) din.readByte();//Data
                  System.out.println("IdData "+i+" = "+ m_identstatemessage);
                }catch (IOException ex2){
                    ErrorHandler.report(2, "Unexpected exception", ex2);
                }
                }
                
            
                System.out.println("m_subcode="+m_identstatemessage);
              
                       
                if(m_identstatemessage== 1){
                    m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
                    m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
                    long PW =0 ;
                    //Receive the remote and local names from controller
                    try{
                    // After the nine bytes come the controller's two UTF-16BE names and a password
                    // read as an unsigned integer. A failed read leaves a name null or the
                    // password 0.
                    c_RemoteNetworkName = DnRac.readUTF16BEString(0, din);
                    System.out.println("Remote name from Controller available "+c_RemoteNetworkName);
                    }catch(IOException ex3){}
                    
                    try{
                     c_LocalNetworkName =  DnRac.readUTF16BEString(0,din);
                     System.out.println("Local name from Controller available "+c_LocalNetworkName);
                    }catch(IOException ex3){}
                   
            // Receive password from controller
                  
                 try{
                    PW =  DnRac.readUnsignedInteger(din);
             
                 }catch(IOException ex2){}
                  
               

                System.out.println("Return --->PW=***");
              
                    // The local password is LinkPassword or, if that is empty, the send password.
                    // It is compared as text with the decimal form of the received number, so a
                    // received 1234 matches "1234" but not "01234".
                    String sPassword = PlantData.getStringValue(PlantData.getPlantIndex(), "LinkPassword");
                    if(sPassword.compareTo("")==0){
                        System.out.println("Get the logon dialog password");
                       sPassword = PlantData.getSendPassword();
                    }

               //Return password is converted to string to compare with local password.
                    String rPassword = Long.toString(PW);	

                    // reply 0 needs both the password match and the controller's remote name equal
                    // to this side's local name; otherwise reply stays 2.
                    if (sPassword.compareTo(rPassword) == 0 && c_RemoteNetworkName.compareTo(m_LocalNetworkName)==0){
                     System.out.println("Return password OK and Remote name of controller == local name");
                    reply= 0;
                   }else{
                           System.out.println("Return PW=*** Local password= ***");
                }// Here reply negativ if local and remote link name is different
                System.out.println("Index"+PlantData.getPlantIndex()+"Ident rem="+c_RemoteNetworkName+"loc= "+ m_LocalNetworkName);
        try {
	        //Send remote identification
                msgRequest.setHeadingSrcSubnet(0);
                // The heading is reset to zeros except for sub-code 2. The body is the single
                // reply byte, written with writeRemoteTo like the request in
                // racGetRemoteIdentification.
                msgRequest.setHeadingSrcNode(0);
                msgRequest.setHeadingDstSubnet(0);
                msgRequest.setHeadingDstNode(0);
                msgRequest.setHeadingDstType(0);
                msgRequest.setHeadingSrcPort(0);
                msgRequest.setHeadingSubCode(2);//Remote ident code
                msgRequest.setHeadingDstPort(0);

                DataOutputStream ddout = msgRequest.getBodyOutputStream();
                ddout.writeByte(reply);
               
                deviceId.seConnectionState(reply);
             
		msgRequest.writeRemoteTo(dnp.getOutputStream());

	        System.out.println("dnp reply Mess send ->"+dnp.toString());
	        // tells the protocol that we have finished writing this frame 
	        // to the output stream
	        if (!dnp.sendFrame(dnp.getNextFrameNo())){
                  return reply;
            }
	    } catch (Exception e) {
	        ErrorHandler.report(2, "Unexpected exception", e);
	      }finally {
                  deviceId.seConnectionState(reply);
                  // The finally return hands back reply whether the send succeeded or threw.
                  return reply;
             }
               } 
	
        }//msgResponse
     return reply;
    }

   /**
    * Takes the next queued message, whatever its id or type, or returns null after the timeout.
    */
   private DnMessage waitForRemoteTdentification(int timeout, DnMessage msgRequest,int responseType
                                                ) throws InterruptedException, DnNackMessageException {

        DnMessage msgResponse = null;
        
        
        // wait for a response
           if ((msgResponse = m_MessageQueue.popMessage(timeout)) == null) {// Wait for parameter to be received
                // request timed out 
                return null;
            }
        return msgResponse;
    }
  //********************* Utility methods **************************************
    /** Check that MsgId is the same */
    private boolean checkEqualMessageId(DnMessage requestMessage, DnMessage responseMsg) {
        // A null response never matches. requestMessage must not be null.
        if ((responseMsg != null) && (requestMessage.getHeadingMsgId() == responseMsg.getHeadingMsgId())) {
            return true;
        } else {
            return false;
        }
    }
    /** check message type */
    private boolean checkMessageType(DnMessage msg, int messageType) {
           /* check message type bits */
            if (msg.getHeadingSubCode() != messageType) {
                // Compares the heading sub-code and reports every mismatch, so the matching loops
                // report each wrong-typed message whose id matched. msg must not be null.
                ErrorHandler.report(2, "Wrong or unknown communication message type", "The current msg type:"+msg.getHeadingSubCode()+", Expected message type: "+messageType);
                return false;
            } else {
                return true;
            }
    }
    /** Test for NACK message */
    private boolean isNackMessage(DnMessage msg) {
        // Sub-code 0 marks a nack.
        if (msg.getHeadingSubCode() == 0) {
            return true;
        } else {
            return false;
        }
    }
    //**************************************************************************

        public static void main(String[] args)
     {
            // Manual test entry: turns on debug output, gets the RAC from DnComManager, sets the
            // current DnDid to 1,1, runs testVariable, and then sleeps in 10-second steps until
            // the process is stopped.
            try{
                Debug.setDebugFilterStartLevel(30);
                Debug.setDebugFilterStopLevel(45);
            Debug.setDebugLevel(45);
            Debug.setDebugOn(true);
            DnRac dnr =DnComManager.instance().getRac();
            DnDid.setCurrentDid(new DnDid(1,1));
            testVariable(dnr);
        while(true) {
			  try {
			      Thread.sleep(10000);
			  } catch(InterruptedException se) { /* do nothing */ }
        }
        }catch(Exception e){System.out.println("Exception! "+e);
        }

       }
      /**
       * Reads one variable six times, writes "30" three times and reads it again, printing each
       * boolean result. The same DnRacValue is reused, so each read replaces the previous value.
       * Exceptions are swallowed.
       */
      static void testVariable(DnRac dnr) throws InvalidSetUserException{
        try{
            System.out.println("TEST variable");
            
            DnCidVidType t = new DnCidVidType(8,1,0,4);
            DnRacValue v = new DnRacValue();
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(v.getValue().getValue());
            v.getValue().setValue("30");
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            v.getValue().setValue("30");
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            v.getValue().setValue("30");
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
             System.out.println(v.getValue().getValue());
          
      }catch(Exception e){}
      
      
    }
     /**
      * Prints device identification from three addresses into the same object, so a failed call
      * prints the previous contents again.
      */
     static void testDeviceIdentification(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user list ----");
         DnDeviceIdentification di = new DnDeviceIdentification();
         dnr.racGetDeviceIdentification(new DnDid(0,0), di);
         System.out.println(di.toString());
         dnr.racGetDeviceIdentification(new DnDid(1,1), di);
         System.out.println(di.toString());
         dnr.racGetDeviceIdentification(new DnDid(0,2), di);
         System.out.println(di.toString());
     }

    /**
     * Fetches the user list, then logs in four users built from a fixed id, name and password,
     * printing each user before and after to show the fields racLogin filled.
     */
    static void testLogin(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user list ----");
         DnUserList userlist = new DnUserList();
         dnr.racGetUserList(DnDid.getCurrentDid(), 0, userlist);

         Vector v = userlist.getUserNameList();
         for (int i = 0; i < v.size(); i++)
             System.out.println(v.get(i));

         System.out.println("--- Test users ----");
         System.out.println("---------------------------------------");
         DnUser user = new DnUser(0, "abc", "123");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());

         System.out.println("---------------------------------------");
         user = new DnUser(0, "tua", "112");
         System.out.println(user.toString());
          dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
          System.out.println("---------------------------------------");
         user = new DnUser(0, "Dell", "11");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
        System.out.println("---------------------------------------");
         user = new DnUser(0, "tester", "21");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
     }

     /**
      * Logs off one user built from a fixed id, name and password and prints it before and after.
      */
     static void testLogout(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test logoff ----");
         System.out.println("---------------------------------------");
         DnUser user = new DnUser(0, "abc", "123");
         System.out.println(user.toString());
         dnr.racLogoff(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
     }

     /**
      * Calls racGetUserList with a limit of 0 and prints the returned names.
      */
     static void testWhoIsLoggedIn(DnRac dnr) {
         System.out.println("--- Test who is logged in list ----");
         DnUserList userlist = new DnUserList();
         dnr.racGetUserList(DnDid.getCurrentDid(), 0, userlist);

         Vector v = userlist.getUserNameList();
         for (int i = 0; i < v.size(); i++)
             System.out.println(v.get(i));

     }

     /**
      * Requests the network list from entry 0 with count 0 and prints the device list.
      */
     static void testNetworkList(DnRac dnr)
     {
         System.out.println("--- Test network list ----");
         DnNetworkList networkList = new DnNetworkList();

         dnr.racGetNetworkList(DnDid.getCurrentDid(), 0, 0, networkList);

         System.out.println(networkList.getDeviceList());
     }

     /**
      * Round trip on the shared DnUserObjectManager: list, insert a user with id 99, list, update,
      * list, delete, list. The error codes from insert and update are printed.
      */
     static void testUserList(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user all list ----");
         DnUserObjectManager userAllList = DnUserObjectManager.instance();



         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
         System.out.println(userAllList.getUserObjectList().toString());
         System.out.println("--- Insert user ----");
         DnUser user = new DnUser();
         user.setUserId(99);
         user.setUserName("tub");
         user.setHVAC(true);
         user.setLanguage("EN");
         user.setReadLevel(50);
         user.setWriteLevel(50);
         user.setPassword("321");
         user.setProtected(true);
         user.setUnit(1);
         user.setUserProfile(2);
         DnUserErrorCode errorCode = new DnUserErrorCode();

         dnr.racInsertUser(DnDid.getCurrentDid(), user, errorCode);
         System.out.println("Insert user error code: "+errorCode.getErrorCode());

         System.out.println("--- Test user all list 2 ----");
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
         System.out.println(userAllList.getUserObjectList().toString());

         System.out.println("--- Update user ----");
         user.setUserId(99);
         user.setUserName("tub");
         user.setHVAC(false);
         user.setLanguage("DK");
         user.setReadLevel(60);
         user.setWriteLevel(60);
         user.setPassword("432");
         user.setProtected(false);
         user.setUnit(2);
         user.setUserProfile(1);
         dnr.racUpdateUser(DnDid.getCurrentDid(), user, errorCode);
         System.out.println("Update user error code: "+errorCode.getErrorCode());

         System.out.println("--- Test user all list 3 ----");
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);

         System.out.println("--- delete user ----");
         dnr.racDeleteUser(DnDid.getCurrentDid(), user, errorCode);

         System.out.println("--- Test user all list 4 ----");
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
     }

     /**
      * Fetches alarm records for commands 2, 4 and 3 from device 1,1, clearing each list first.
      */
     static void testAlarm(DnRac dnr)
     {
 	System.out.println("--- Test alarm list ----");
 	DnAlarmManager alarmlist = DnAlarmManager.instance();

 	dnr.racGetAlarmRecords(new DnDid(1,1), 2, 0, 0, alarmlist, true);
 	dnr.racGetAlarmRecords(new DnDid(1,1), 4, 0, 0, alarmlist, true);
 	dnr.racGetAlarmRecords(new DnDid(1,1), 3, 0, 0, alarmlist, true);
     }

   /**
    * Tries three file downloads from different devices and prints each result as 1 or 0.
    */
   static void testFileFunc(DnRac dnr)
   {
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(1,1), "dicltionl.zip", "D:\\SERVICETOOL\\dist"));
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(2,0), "dictlionl.zip", "D:\\SERVICETOOL\\dist"));
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(0,1), "dictikonl.zip", "D:\\SERVICETOOL\\dist"));
    
   }

   /**
    * Times a get, changes the value to "567", puts it and gets it again, all with default
    * DnCidVidType objects. Exceptions are swallowed.
    */
   static void testValueFunc(DnRac dnr)  throws ValueAboveMaxException, ValueBelowMinException{
       try{
       DnRacValue v = new DnRacValue();
        StopWatch.getGlobal().start();

       dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        System.out.println(((DnDataObjectImpl)v.getValue()).getValue());
        StopWatch.getGlobal().stop();
        System.out.println();
        System.out.println(StopWatch.getGlobal().toString());
         System.out.println();

        DnDataObjectType d = v.getValue();
        d.setValue("567");

       dnr.racPutValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        System.out.println(((DnDataObjectImpl)v.getValue()).getValue());
        StopWatch.getGlobal().stop();
        System.out.println();
        System.out.println(StopWatch.getGlobal().toString());
         System.out.println();
     }catch(Exception e){}
   }
}
