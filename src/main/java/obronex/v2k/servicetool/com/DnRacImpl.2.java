package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Implementation of DnRac.
 */
public class DnRacImpl extends DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {


    /**
     * The amount of ms the device waits for an answer before a time out persists.
     */
    public static final int MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("MessageTimeout", "15"));
    /**
     * The value is read as whole seconds, with a default of 30, giving 30000 ms. A non-numeric
     * setting throws when the class is initialised.
     */
    public static final int EXTENDED_MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout", "30"));

    /**
     * The messagequeue where incoming DnMessages are put to be retrieved later.
     */
    private DnMessageQueue m_MessageQueue = new DnMessageQueue();

    private DnProtocol dnp;

    // --------------------------------------------------------------------------------
    /**
     * Send a ReadValue service request. This operation will block until the response is received or until the communication times out.
     * <p> DnRacValue will contain an instance of DnDataObjectImpl after a successful operation.
     * @return true if the read operation completed succesfully; otherwise false.
     */
    public synchronized boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue Result) {
         boolean ret = false;
         try {
             DnMessage requestMsg = new DnMessage(4, DnMessage.getNextMessageId(), did, 2, 1);

             DataOutputStream ddout = requestMsg.getBodyOutputStream();
             // The ids are byte-swapped before DataOutputStream's big-endian write. Reply fields
             // are swapped back the same way when read.
             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
             requestMsg.writeTo(dnp.getOutputStream());
             // A reply is only awaited if the frame was sent. Otherwise the method returns false.
             if (dnp.sendFrame(dnp.getNextFrameNo())) {
                 DnMessage responseMsg = waitForAcknowledge(MESSAGE_TIME_OUT, requestMsg, 5);
                 if (responseMsg != null) {
                     DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                     // The reply must echo the requested component and variable id. Otherwise ret
                     // stays false and Result is not set. The variable id is only read once the
                     // component id matches.
                     if (cvt.componentId == ByteOrder.swapShort(din.readShort()))
                         if (cvt.variableId == ByteOrder.swapShort(din.readShort())) {
                             // The reply's data type overwrites cvt.dataType, so the caller's cvt
                             // is changed.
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
             // Other exceptions are reported and any other Throwable is dropped silently. Either
             // way the method returns false.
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
            DnMessage requestMsg = new DnMessage(6, DnMessage.getNextMessageId(), did, 2, 1);

            DataOutputStream dout = requestMsg.getBodyOutputStream();
            // The value must be a DnDataObjectImpl. Anything else throws here, is reported and
            // gives false.
            DnDataObjectImpl dataObject = (DnDataObjectImpl)inputValue.getValue();
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            // The layout is component id, variable id, storage type, then the value bytes, the
            // same order a read reply uses.
            dout.writeShort(ByteOrder.swapUnsignedShort(dataObject.getStorageType()));

            dataObject.streamOut(dout);

            requestMsg.writeTo(dnp.getOutputStream());
            //pass the message on to the transport layer


            dnp.sendFrame(dnp.getNextFrameNo());
            DnMessage responseMsg = waitForAcknowledge(MESSAGE_TIME_OUT, requestMsg, 16);
            if (responseMsg != null) {

                DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                // Success needs the echoed ids and heading subcode 0x10. If the component id
                // differs, the variable id is not read.
                if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.variableId == ByteOrder.swapShort(din.readShort())) && 
                    (responseMsg.getHeadingSubCode() == 0x10))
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
        
        // This is the body-size budget for one request, and larger lists are split across several
        // messages.
        final int MAX_MULTIPLEREAD_DATA_SIZE = 480;
        
        boolean ret = false;
        DnCidVidType cvt = null;
        int nSentElements = 0;
        int nMsgSize = 0;
        int nElementSize = 32;
        int MAX_DATA_SIZE = MAX_MULTIPLEREAD_DATA_SIZE;
        int reqcounter = 0;
        int rescounter = 0;

        try {
            while (nSentElements < MultipleIdentifiers.size()) {
                int nElement = 0;
                DnMessage requestMsg = new DnMessage(44, DnMessage.getNextMessageId(), did, 2, 1);
                nMsgSize = 0;
                DataOutputStream ddout = requestMsg.getBodyOutputStream();
                reqcounter = 0;
                while (nElement+nSentElements < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE) {
                    cvt = (DnCidVidType)MultipleIdentifiers.elementAt(nElement+nSentElements);
                    // The real size, database size plus 6 header bytes, is only known for the
                    // current device. Other devices use the 32-byte estimate.
                    if (did.getDid() == DnDid.getCurrentDid().getDid())
                        nElementSize = DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize() + 6; // VID, CID, Type
                    // An element is packed only if it keeps the total strictly below 480.
                    // Otherwise nMsgSize is forced to the limit to end the inner loop, and the
                    // element goes into the next message. With the default 32 bytes, 14 elements
                    // (448) fit. With 10-byte elements, 47 fit.
                    if (cvt != null && ((nMsgSize + nElementSize) < MAX_DATA_SIZE)) {
                        ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        nElement++;
                        reqcounter++;
                        nMsgSize += nElementSize;
                    } else nMsgSize = MAX_DATA_SIZE;
                }
                requestMsg.writeTo(dnp.getOutputStream());
                if (dnp.sendFrame(dnp.getNextFrameNo())) {
                    // Multi-read replies can be large, so they get the extended timeout.
                    DnMessage responseMsg = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, requestMsg, 45);
                    if (responseMsg != null) {
                        nElement = 0;
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        rescounter = 0;
                        while (din.available() != 0 && (nElement < MultipleIdentifiers.size())) {
                            cvt = (DnCidVidType)MultipleIdentifiers.elementAt(nSentElements+nElement++);
                            // An entry whose ids do not match the expected identifier adds no
                            // value, so the final count check fails.
                            if (cvt.componentId == ByteOrder.swapShort(din.readShort()) &&
                                cvt.variableId == ByteOrder.swapShort(din.readShort())){

                                DnRacValue result = new DnRacValue();
                                cvt.dataType = ByteOrder.swapShort(din.readShort());
                                DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                                dataObject.streamIn(din);
                                result.setValue(dataObject);
                                rescounter++;
                                // Values are appended to the caller's vector, and values from
                                // earlier messages stay there when a later message fails.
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
                // This advances by the identifiers consumed while parsing the reply, not by
                // reqcounter.
                nSentElements += nElement;
            }
            // Success only if every identifier yielded a value. This count assumes
            // MultipleVariableValues starts empty.
            ret = MultipleVariableValues.size() == MultipleIdentifiers.size();
        }
        catch (DnNackMessageException e) {
        // An answer was not received.            
        }
        catch (Exception e) {
            // cvt is the last identifier packed or parsed when the exception occurred.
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

    private DnMessage waitForAckMulWrite(int timeout, DnMessage msgRequest, int responseType)
    throws InterruptedException, DnNackMessageException {
        // The wait depends on whether msgRequest is null and responseType is zero. A request means
        // a matching message id is required, and a non-zero responseType means a matching message
        // type is required.
        if ((msgRequest != null) && (responseType != 0)) { // Produces a loop to pop the message queue for a message with the correct message type until timeout
            DnMessage msgResponse = null;
            do {
                // Each pop gets the full timeout, and messages that do not match are popped and
                // dropped. Total waiting can therefore exceed timeout while unrelated messages
                // keep arriving.
                msgResponse = m_MessageQueue.popMessage(timeout);
                if (msgResponse == null) {
                    return null;
                } else {
                    // A nack ends the wait at once with null, which the caller treats like a
                    // timeout.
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
            // A null return here means only a timeout.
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
            while (index < MultipleIdentifiers.size()) {
                DnMessage requestMsg = new DnMessage(46, DnMessage.getNextMessageId(), did, 2, 1);
                DataOutputStream dout = requestMsg.getBodyOutputStream();
                int dataSize = 0;
                while (index < MultipleIdentifiers.size()) {
                    DnCidVidType cvt = (DnCidVidType)MultipleIdentifiers.elementAt(index);
                    dataObject = (DnDataObjectImpl)(MultipleVariableValues.elementAt(index));
                    // The element is added to the running size before the check, so it is packed
                    // only if the total, including itself, stays strictly below 512. For example,
                    // 4-byte values take 10 bytes each, so 51 elements (510 bytes) fit and the
                    // 52nd starts a new message.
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
                // This marks the last element packed into this message in the log text.
                mywrites[index - 1] = mywrites[index - 1] + "\n" + TimeFormatter.instance().getDebugTimeStamp() + " MULTI WRITE PACKAGE TRANSMITTED \n";
                requestMsg.writeTo(dnp.getOutputStream());
             
                //pass the message on to the transport layer
            retry_five_times = 0;
                // Only a timeout leads to another attempt. Attempts 0 to 3 retry, and a fifth
                // timeout reports and returns false. At the default 30000 ms, that is up to 150 s
                // of waiting per message. The body is written once above, and each attempt sends
                // it with a new frame number.
                while (retry_five_times < 5) {
                    if (dnp.sendFrame(dnp.getNextFrameNo())) {
                        // This is provisional. It only matters if no reply decides the outcome,
                        // since every reply case and the final timeout overwrite it.
                        ret = true;
                    }
                    DnMessage responseMsg = waitForAckMulWrite(EXTENDED_MESSAGE_TIME_OUT ,requestMsg, 47);
                    if (responseMsg != null) {
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        // The first reply byte is a status. 0 means success, 1 to 4 are the
                        // reported rejection reasons, and any other value fails silently.
                        int error = din.readUnsignedByte();
                        switch (error) {
                        // Any reply ends the retries for this message. Since the outer loop goes
                        // on with the next batch, ret holds the outcome of the last message sent,
                        // and an earlier rejection is only reported.
                        case 0:
                            ret = true;
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: " + retry_five_times);
                            retry_five_times = 5;
                            break;
                        case 1: {
                            String mystr = "";
                            ret = false;
                            // The report lists every element described so far, including those
                            // sent in earlier messages.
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
            // This also runs on the early return after a final timeout, so retries from all
            // messages are reported.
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
            while (index < MultipleIdentifiers.size()) {
                DnMessage requestMsg = new DnMessage(46, DnMessage.getNextMessageId(), did, 2, 1);
                DataOutputStream dout = requestMsg.getBodyOutputStream();
                int dataSize = 0;
                while (index < MultipleIdentifiers.size()) {
                    DnCidVidType cvt = (DnCidVidType)MultipleIdentifiers.elementAt(index);
                    // The value is built from its raw string using the identifier's storage type,
                    // and that storage type is what is sent. Batching and retries follow
                    // racMultipleWriteValue.
                    dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                    // Each value must be a String. Anything else throws, is reported and gives
                    // false.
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
                    DnMessage responseMsg = waitForAckMulWrite(EXTENDED_MESSAGE_TIME_OUT ,requestMsg, 47);
                    if (responseMsg != null) {
                        DataInputStream din = new DataInputStream(responseMsg.getBodyInputStream());
                        int error = din.readUnsignedByte();
                        switch (error) {
                        case 0:
                            ret = true;
                            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: " + retry_five_times);
                            // Memory in use is printed as bytes divided by 1000.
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

}
