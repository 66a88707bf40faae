package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataBlockCompression;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompression;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Client side of the RAC request and reply exchanges over dnp. Every public method is synchronized
 * on this instance, so calls from different threads run one after another and their frames and
 * replies cannot interleave.
 */
public class DnRacImpl extends DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {
    /**
     * Response timeout in milliseconds, configured in seconds.
     */
    public final static int MESSAGE_TIME_OUT = 1000 *
                                               Integer.parseInt(PersistentData.getStringValue("MessageTimeout", // NOI18N
                                                                                              "15")); // NOI18N

    /**
     * Holds the cells of the last grid read by racGetGridData(DnDid, int, int). At most 512 cells
     * are kept, and entries past the received count keep their earlier values.
     */
    private int[] m_tempGrid = new int[512];
    /**
     * Should only hold responses from DN-System.
     */
    private DnMessageQueue m_MessageQueue = new DnMessageQueue();
    /**
     * Transport protocol used to send the requests.
     */
    private DnProtocol dnp;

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

        // The finally block empties the response queue on every exit, so replies left over from
        // this transfer are not picked up by the next request.
        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 16, 15);

            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            // The request goes out as a single block 0 marked as last.
            writeApplicationHeader(alarmCommand, blockNumber, true, ddout);

            // create alarm request
            long lrd = timestamp;
            boolean lastBlock = false;

            // The start time is sent as unsigned seconds. Event and read direction (1 reversed, 0
            // forward) follow as plain shorts, then the entry limit byte-swapped.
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

                // Clearing happens only after the frame was sent, so a failed send leaves this
                // command's records in the manager untouched.
                if (clear) {
                    alarmManager.clear(alarmCommand);
                }

                // Each reply carries one block. The loop ends when the block's last-block byte is
                // 1, or returns early on a timeout or a reply for another command.
                while (lastBlock == false) {

                    // wait for response
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                    if (msgResponse != null) {

                        DnAlarmRecord ar = null;
                        // create an input stream for data from SC
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        int ackCommand = din.readUnsignedByte();
                        // Masking 0x80 lets the reply match the request command, e.g. 0x88 becomes
                        // 8.
                        ackCommand = ackCommand & (~0x80);                     // remove "positive" bit
                        // The block number is only consumed to reach the last-block byte; blocks
                        // are taken in arrival order.
                        ByteOrder.swapUnsignedShort(din.readShort());          // block number, not checked
                        if (alarmCommand == ackCommand) {
                            lastBlock = din.readUnsignedByte() == 1;                            // true, false
                            if (lastBlock == true) {
                                // 0 stays the result only if the last block holds no records,
                                // because each decoded record overwrites it with its time.
                                RecordId = 0;
                            }

                            // here add the records to the manager
                            while (din.available() != 0) {
                                // History records are decoded for commands 8, 2 and 12.
                                if ((alarmCommand == 8) || (alarmCommand == 2) ||
                                    (alarmCommand == 12)) {
                                    ar = new DnAlarmHistoryRecord();
                                    ((DnAlarmHistoryRecord)ar).streamIn(din);
                                    RecordId = ar.getTimeSec();
                                    // remember the last time stamp as the previous start point
                                    if (clear) {
                                        // Both ids are set for every record, so after the loop
                                        // they hold the time of the last record read; with clear,
                                        // the previous and next start ids end up equal.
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
                            // Returns -1 if no record was read yet, otherwise the time of the last
                            // record added; records added so far stay in the manager.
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
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 16, 15);

            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
            boolean lastBlock = false;
            // The count is byte-swapped. Each entry then gets a flag byte (1 history record, 0
            // single acknowledge) and its id as an unsigned integer.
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
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    ackCommand = ackCommand & (~0x80);                     // remove "positive" bit
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    // The reply must carry the request command once 0x80 is masked, and block 0.
                    if ((alarmCommand == ackCommand) && blockNumber == rcvBlockNumber) {

                        // One byte is skipped to reach the status byte.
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
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 9, 10);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            // Log requests use application command 1. The reply must carry command 2 exactly, with
            // no 0x80 masking.
            writeApplicationHeader(1, blockNumber, true, ddout);

            // create request
            boolean lastBlock = false;
            // The logserver id is byte-swapped; the two time stamps are written by DnTimeStamp
            // itself.
            ddout.writeShort(ByteOrder.swapUnsignedShort(logProbe));           // logserver id
            startTime.streamOut(ddout);
            endTime.streamOut(ddout);

            // The flag is inverted: 0x00 asks for compressed blocks, 0x01 for uncompressed. The
            // same boolean picks the decoder below, so both ends must agree.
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
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                    if (msgResponse != null) {
                        DnDataBlock db = null;
                        // create an input stream for data from SC
                        DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                        int ackCommand = din.readUnsignedByte();
                        int rcvBlockNumber = din.readUnsignedShort();
                        rcvBlockNumber = ByteOrder.swapUnsignedShort(rcvBlockNumber);

                        // Blocks must arrive in order starting at 0. A gap or repeat ends the
                        // upload with false, and blocks already added stay in logManager.
                        if ((2 == ackCommand) && blockNumber == rcvBlockNumber) {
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
            // Reached only after a block with last-block byte 1 was fully read.
            success = true;
        } catch (Exception e) {
            // failure is reported through the return value
        } finally {
            // clear queue
            m_MessageQueue.clear();
        }

        return success;
    }

    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean enableCompression, DnSMLogManager logManager) {
        boolean success = false;
        // Declared outside the try so the catch can inspect the last block parsed when an
        // exception ends the upload.
        DnDataBlock db = null;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 9, 10);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;
            writeApplicationHeader(1, blockNumber, true, ddout);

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
                    msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                    if (msgResponse == null) {
                        return success;
                    }
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = din.readUnsignedShort();
                    rcvBlockNumber = ByteOrder.swapUnsignedShort(rcvBlockNumber);

                    if ((2 != ackCommand) || blockNumber != rcvBlockNumber) {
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
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 19, 18);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;

            // create request
            boolean lastBlock = true;

            // Single-block request 254. The reply must carry 255 and block 0.
            writeApplicationHeader(254, blockNumber, lastBlock, ddout);

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    if ((255 == ackCommand) && blockNumber == rcvBlockNumber) {
                        lastBlock = din.readUnsignedByte() == 1;
                        // With a null deviceId the reply is accepted without reading the
                        // identification, and the method still returns true.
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
     * Sends the same 254 request as racGetDeviceIdentification and fills deviceId the same way. A
     * non-matching reply returns false without a report.
     */
    public synchronized boolean racGetServicePIN(DnDid did, DnDeviceIdentification deviceId) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did, 19, 18);
            // body of the request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // update headers
            int blockNumber = 0;

            // create request
            boolean lastBlock = true;

            writeApplicationHeader(254, blockNumber, lastBlock, ddout);

            // send request
            msgRequest.writeTo(dnp.getOutputStream());
            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 171);

                if (msgResponse != null) {
                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    int ackCommand = din.readUnsignedByte();
                    int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                    if ((255 == ackCommand) && blockNumber == rcvBlockNumber) {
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
        boolean success = false;

        try {
            DnMessage msgResponse;
            // create message
            DnMessage msgRequest = new DnMessage(101, DnMessage.getNextMessageId(), did, 23, 22);
            // the request has an empty body
            msgRequest.getBodyOutputStream();

            // Request 101 with an empty body; the reply is 102.
            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 102);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    // These fields are read big-endian as received, without the byte swap used for
                    // RAC counts. On a timeout config keeps its earlier values.
                    config.version = din.readUnsignedByte();
                    config.no_of_grids = din.readUnsignedByte();
                    config.no_of_rows = din.readUnsignedByte();
                    config.no_of_cols = din.readUnsignedByte();
                    config.no_of_inputs = din.readUnsignedShort();
                    config.no_of_outputs = din.readUnsignedShort();
                    config.no_of_constants = din.readUnsignedShort();
                    config.no_of_variables = din.readUnsignedShort();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Reads one grid's cell bytes into m_tempGrid with request 106 and reply 107. The body is the
     * grid number, a constant 1 and the requested cell count.
     */
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int numberofcells) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(106, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the grid request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            ddout.writeShort(1);
            ddout.writeShort(numberofcells);

            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 107);

                if (msgResponse != null) {

                    // create an input stream for data from SC
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

                    int totalbytes = din.available();

                    byte gnum = (byte)din.readUnsignedByte(); //discard
                    int cellno = din.readUnsignedShort();    //discard
                    // The count in the reply, not the requested one, drives the loop, capped at
                    // 512 entries.
                    cellno = din.readUnsignedShort();            // what we care/need

                    for (int a = 0; a < cellno && a < m_tempGrid.length; a++) {
                        m_tempGrid[a] = din.readUnsignedByte();
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Fills the caller's array instead of m_tempGrid. The request asks for celltype.length cells,
     * and at most the smaller of the reply count and that length is written; the rest is left
     * untouched.
     */
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int[] celltype) {
        boolean success = false;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(106, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the grid request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            ddout.writeShort(1);
            // writeShort sends only the low 16 bits of the length.
            ddout.writeShort(celltype.length);

            msgRequest.writeTo(dnp.getOutputStream());

            // send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 107);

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
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    /**
     * Writes one cell's properties with request 109; the reply is 110.
     */
    public synchronized boolean racWriteCellProp(DnDid did, byte gridNumber, int cellNumber, int cellObjType, int objectNumber, byte subTypeUnit) {
        boolean success = false;
        int data = 0;

        try {
            DnMessage msgResponse;
            DnMessage msgRequest;

            // create message
            msgRequest = new DnMessage(109, DnMessage.getNextMessageId(), did, 23, 22);

            // body of the cell request
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(gridNumber);
            // Cell numbers on the wire are one-based: cellNumber 0 goes out as 1.
            ddout.writeShort(cellNumber + 1);
            // Only the low 8 bits of cellObjType are sent.
            ddout.writeByte((byte)cellObjType);
            ddout.writeShort(objectNumber);
            ddout.writeByte(subTypeUnit);
            ddout.writeShort(objectNumber);

            msgRequest.writeTo(dnp.getOutputStream());

            //send frame
            if (dnp.sendFrame(dnp.getNextFrameNo())) {

                // wait for response
                msgResponse = waitForAcknowledge(DnRacImpl.MESSAGE_TIME_OUT, msgRequest, 110);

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
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

}
