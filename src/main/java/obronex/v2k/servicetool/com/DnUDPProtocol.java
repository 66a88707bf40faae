package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.CRC_CCITT;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 Implementation of the General protocol ( UDP)
 */

public class DnUDPProtocol implements DnComEventListener, DnProtocol, DnUDPconst {
    // Receive buffer variables--------------------------
    private byte rcvDle = 0;
    private byte rcvSof = 0;
    private byte rcvControl = 0;
    private int rcvMsgType = 0;
    private int rcvMsgCode = 0;
    private int rcvFrameNo = 0;
    private int rcvSize = 0;
    private int rcvFC = 0;
    private int rcvDleEnd = 0;
    private int rcvEof = 0;
    private int lastEventType = 2;
    private byte[] rcvData;
    private ByteArrayOutputStream sndData;
    // ----------------------------------
    private int ackFrameNo = 0;
    private int lastRcvFrameNo = 0;
    private boolean frameWasSend = false;
    private int msgtype = 3;
    private int frameNo = MIN_FRAME_NO;
    private Vector eventListeners = new Vector();
    private DataInputStream din;
    private DataOutputStream dout;
    private CRC_CCITT crc_in;
    private DnCom com;

    /**
     * Initiate flag variables
     */
    public DnUDPProtocol(DnCom comDevice) throws IOException {
        try {
            com = comDevice;
            comDevice.addEventListener(this);
            DatagramInputStream udpIn = new DatagramInputStream(comDevice.getInputStream());
            din = new DataInputStream(udpIn);
            dout = new DataOutputStream(comDevice.getOutputStream());
        }
        catch (TooManyListenersException tle) {
            ErrorHandler.report(3, "TooManyListenerException thrown, should newer happen", tle);
        }
    }

    /**
     * When a frame is received this method will be called by the com device.
     * The frame is read and the user of this class is informed
     * through a protocol event
     */
    public void comEvent(DnComEvent ev) {
        try {
            frameWasSend = true;
            synchronized (this) { notify(); }
            receiveFrame(ev.getCode());
        }
        catch (IOException e) {
            Debug.println(1, "DnComEvent: IOException, should newer happen " + e.toString());
        }
    }

    /**
     * Frame was received. Frame is stored in
     * internal buffer rcvData and a protocol event is created
     */
    private void receiveFrame(int length) throws IOException {
        rcvMsgType = din.readUnsignedByte();
        System.out.println("MessageType :"+rcvMsgType);
        rcvMsgCode = din.readUnsignedByte();
        System.out.println("MessageCode :"+rcvMsgCode);
        byte data[] = new byte[length - 2];
        din.read(data);
        data[0] = UDP_FORMAT_1;
        rcvData = data;
        createProtocolEvent(1);
    }

    private void createProtocolEvent(int eventType) {
        lastEventType = eventType;
        if (eventListeners.size() == 0)
            return;
        
        DnProtocolEvent ev = new DnProtocolEvent(this, eventType, 0, "");
        DnProtocolEventListener eventReceiver = null;
        for (int i = 0; i < eventListeners.size(); i++) {
            eventReceiver = (DnProtocolEventListener) eventListeners.elementAt(i);
            eventReceiver.protocolEvent(ev);
        }
    }

    /**
     * Returns the last event type
     */
    public int lateEventType() {
        return lastEventType;
    }

    /**
     * Method is called to send the a frame over the interface com device
     * Returns true if a response was received within RETRANSMIT attempts
     */
    synchronized public boolean sendFrame(int frameNo) {
        try {
            ackFrameNo = frameNo;
            frameWasSend = false;
            byte data[] = sndData.toByteArray();
            int size = sndData.size();
            int count = 0;
            while ((count < RETRANSMIT) && (frameWasSend == false)) {
                try {
                    sendFrameSub(data, size, frameNo);
                } catch (IOException e){};
                if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue()) wait(TRANSMITWAIT);
                else { if (count<1) wait(500);
                else wait(10);
                }
                if (!frameWasSend) 
                    createProtocolEvent(4);
                count++;
            }
        }
        catch (IllegalMonitorStateException ie) {
            ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
        }
        catch (InterruptedException ie) {
            ErrorHandler.report(3, "sendFrame: InterruptedException ", ie);
        }
        finally {
            if (frameWasSend) {
                createProtocolEvent(3);
                return true;
            } else {
                createProtocolEvent(2);
                return false;
            }
        }
    }

    public int getNextFrameNo() {
        if (frameNo > MAX_FRAME_NO)
            frameNo = MIN_FRAME_NO;
        return frameNo++;
    }

    public int recvFrameNo() {
        return rcvFrameNo;
    }

    /**
     * sending the frame over the com
     */
    private boolean sendFrameSub(byte data[], int size, int frameNo) throws IOException {
         if (CheckIsReadyToSend()) {
                dout.writeShort(ByteOrder.swapUnsignedShort(size+5));
                dout.flush();
                dout.writeByte(UNACK);
                dout.writeByte(MsgCode);
                dout.writeByte(frameNo);
                dout.write(data, 0, size);
                dout.flush();
            }
        
        return true;
    }
    
    private boolean CheckIsReadyToSend() {
        if (com instanceof DnSerialModem) {
            DnSerialModem sp = (DnSerialModem)com;
            return sp.CheckIsReadyToSend();
            }
        return true;
    }
    /**
     * @param event,
     *            DnProtocolEventListener; event listener that listen the status
     *            of the interface progress.
     * @exception TooManyListenersException
     *                can be thrown
     */
    public void addEventListener(DnProtocolEventListener event)
            throws TooManyListenersException {
        try {
            eventListeners.addElement(event);
        }
        catch (Exception d) {
            throw new TooManyListenersException();
        }
    }

    /**
     * @param event,
     *            DnProtocolEventListener; event listener that listen the status
     *            of the interface progress.
     */
    public void removeEventListener(DnProtocolEventListener event) {
        eventListeners.removeElement(event);
    }

    /**
     * return the data byteArrayInputStream for the system
     */
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(rcvData);
    }

    /**
     * return the data byteArrayOutputStream for the system
     * The data sent by this stream is not send before sendFrame is called
     */
    public OutputStream getOutputStream() throws IOException {
        sndData = new ByteArrayOutputStream();
        return sndData;
    }
    public static void main(String[] args) {
    }
}
