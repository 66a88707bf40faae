/*
 * Builds, serializes and parses one message: a header of small integer fields followed by a byte
 * body. The header address format, set by the constructors, steers every switch here. Format 56
 * carries ten header bytes, including the format byte and the destination type. UDP_FORMAT_1
 * writes eight header bytes and leaves both of those out. Outgoing bodies are written through
 * getBodyOutputStream and appended after the header by writeTo or writeRemoteTo, while readFrom
 * fills the header fields and bodyData from incoming bytes; a static counter shared by all
 * instances hands out message ids.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.StopWatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;

public class DnMessage implements DnMessageTypeEnum,
                DnMessageLonHeaderTypeEnum,
                DnMessagePortTypeEnum {
  /**
   * Message ids run from INIT_MSG_ID to MAX_MSG_ID and each goes out as one byte; 127 is also the
   * largest value a signed byte holds.
   */
  private final static int    INIT_MSG_ID         = 1;
  private final static int    MAX_MSG_ID          = 127;

  private final static int DEFAULT_SRC_SUBNET = 0;
  private final static int DEFAULT_SRC_NODE = 1;
  private final static int DEFAULT_SRC_PORT = 6;
  private final static int DEFAULT_DST_SUBNET = 0;
  private final static int DEFAULT_DST_NODE = 2;
  private final static int DEFAULT_DST_PORT = 1;

  /**
   * Destination type byte written only by the format 56 header.
   */
  public static final int DST_TYPE                = 0;
  public static final int LON_FORMAT_2A           = 1;
  public static final int LON_FORMAT_0            = 1;
  public static final int LON_FORMAT_3            = 1;
  public static final int UDP_FORMAT_1            = 10;

  /**
   * Builds a format 56 message with the default addresses and a fixed message id and sub code; no
   * body buffer exists until getBodyOutputStream is called, so writeTo needs that call first.
   */
  public DnMessage() {
    setHeadingAddrFmt(56);
    setHeadingSrcSubnet(DEFAULT_SRC_SUBNET);
    setHeadingSrcNode(DEFAULT_SRC_NODE);
    setHeadingDstSubnet(DEFAULT_DST_SUBNET);
    setHeadingDstNode(DEFAULT_DST_NODE);
    setHeadingDstType(DST_TYPE);
    setHeadingSrcPort(DEFAULT_SRC_PORT);
    setHeadingDstPort(DEFAULT_DST_PORT);
    setHeadingMsgId(2);
    setHeadingSubCode(4);
  }

  /**
   * Chooses the header format from the persisted UDPEnabled setting, which defaults to false;
   * Boolean.valueOf yields true only for the text true, in any letter case. The address format
   * must be set before setDestinationDeviceId, because that method switches on it to pick the
   * destination fields.
   */
  public DnMessage(int messageType, int messageId, 
			DnDid did, 
			int srcPort, int dstPortId)
  {
		if (Boolean.valueOf(PersistentData.getStringValue("UDPEnabled","false")).booleanValue()) {
			setHeadingAddrFmt(UDP_FORMAT_1);
			// In UDP mode the source address comes from the current device id instead of the
			// defaults, and the destination type is not set because the UDP header never writes
			// it.
			setHeadingSrcSubnet(DnDid.getMyCurrentDid().getMySubnet());
			setHeadingSrcNode(DnDid.getMyCurrentDid().getMyNode());
			setHeadingSrcPort(srcPort);
			setDestinationDeviceId(did);
			setHeadingDstPort(dstPortId);
			setHeadingMsgId(messageId);
			setHeadingSubCode(messageType);
		} else {
			setHeadingAddrFmt(56);
			setHeadingSrcSubnet(DEFAULT_SRC_SUBNET);
			setHeadingSrcNode(DEFAULT_SRC_NODE);
			setHeadingSrcPort(srcPort);
			setDestinationDeviceId(did);
			setHeadingDstType(DST_TYPE);
			setHeadingDstPort(dstPortId);
			setHeadingMsgId(messageId);
			setHeadingSubCode(messageType);
		} 
  }


  /**
   * Same as the format 56 branch above, except that the caller supplies the source subnet, node
   * and port.
   */
  public DnMessage(int messageType, int messageId, 
		DnDid did, 
		int dstPortId,
		int srcPortmId,
		int srcSubnet,
		int srcNode,
		int srcPort )
  {
		setHeadingAddrFmt(56);
		setHeadingSrcSubnet(srcSubnet);
		setHeadingSrcNode(srcNode);
		setHeadingSrcPort(srcPort);
		setDestinationDeviceId(did);
		setHeadingDstType(DST_TYPE);
		setHeadingDstPort(dstPortId);
		setHeadingMsgId(messageId);
		setHeadingSubCode(messageType);
  }


  /**
   * Shared by all instances and reset by clearMessageId.
   */
  private static int nextMsgId = INIT_MSG_ID;

  public static void clearMessageId()
  {
    nextMsgId = INIT_MSG_ID;
  }

  // Message ids wrap around from MAX_MSG_ID back to INIT_MSG_ID
  public static int getNextMessageId() {
    // Example: after 127 is returned the counter holds 128, so the next call resets it to 1 and
    // returns 1.
    if (nextMsgId > MAX_MSG_ID)
      nextMsgId = INIT_MSG_ID;
    return nextMsgId++;
  }
  
  DnMessage nextDnMessage;

  
	/**
	 * Formats 48 and 60 take only the subnet, and any other format leaves the header unchanged, so
	 * the address format must already be set.
	 */
	public void setDestinationDeviceId(DnDid did) {
		switch (getHeadingAddrFmt()) {
			case 56:
				setHeadingDstSubnet(did.getSubnet());
				setHeadingDstNode(did.getNode());
				break;
			case UDP_FORMAT_1:
				setHeadingDstSubnet(did.getSubnet());
				setHeadingDstNode(did.getNode());
				break;
			case 48:
				setHeadingDstSubnet(did.getSubnet());
				break;
			case 60:
				setHeadingDstSubnet(did.getSubnet());
				break;

		}

	}

	/**
	 * For formats 56 and UDP_FORMAT_1, copies this device's own subnet and node into the source
	 * header fields; formats not listed change nothing.
	 */
	public void setMyDID
					(DnDid mydid) {
		switch (getHeadingAddrFmt()) {
			case 56:
				setHeadingSrcSubnet(mydid.getMySubnet());
				setHeadingSrcNode(mydid.getMyNode());
				break;
			case 60:
				setHeadingDstSubnet(mydid.getMySubnet());
				break;
			case 48:
				setHeadingDstSubnet(mydid.getMySubnet());
				break;
			case UDP_FORMAT_1:
				setHeadingSrcSubnet(mydid.getMySubnet());
				setHeadingSrcNode(mydid.getMyNode());
				break;
		}
	}

	/**
	 * Formats 48 and 60 carry no node, so node 0 is returned for them, and an unrecognized format
	 * yields subnet 0 and node 0.
	 */
	public DnDid getDestinationDeviceId() {
		DnDid did = new DnDid(0, 0);
		switch (getHeadingAddrFmt()) {
			case 56:
				did.setSubnet(getHeadingDstSubnet());
				did.setNode(getHeadingDstNode());
				break;
			case UDP_FORMAT_1:
				did.setSubnet(getHeadingDstSubnet());
				did.setNode(getHeadingDstNode());
				break;
			case 60:
				did.setSubnet(getHeadingDstSubnet());
				did.setNode(0);
				break;
			case 48:
				did.setSubnet(getHeadingDstSubnet());
				did.setNode(0);
				break;
		}
    return did;
	}

  private int channel;
  private int headingAddrFmt;
  private int headingSrcSubnet;
  private int headingSrcNode;
  private int headingDstSubnet;
  private int headingDstNode;
  private int headingDstType;
  private int headingSrcPort;
  private int headingDstPort;
  private int headingMsgId;
  private int headingSubCode;
  private int headingType;
  /**
   * Body of a received message, filled only by readFrom; outgoing bodies live in
   * bodyArrayOutputStream instead.
   */
  private byte[] bodyData;
  /**
   * Outgoing body buffer read by writeTo and writeRemoteTo; it stays null until
   * getBodyOutputStream runs.
   */
  private ByteArrayOutputStream bodyArrayOutputStream;

  public int getChannel() {
    return channel;
  }

  public void setChannel(int channel) {
    this.channel = channel;
  }

  /**
   * Each call replaces the buffer, so bytes written through an earlier stream are dropped; write
   * the whole body through one returned stream before writeTo.
   */
  public DataOutputStream getBodyOutputStream() {
    bodyArrayOutputStream = new ByteArrayOutputStream();
    return new DataOutputStream(bodyArrayOutputStream);
  }

  /**
   * Reads the body that readFrom stored; before readFrom runs, bodyData is null and the
   * ByteArrayInputStream constructor throws NullPointerException.
   */
  public DataInputStream getBodyInputStream() {
    return new DataInputStream(new ByteArrayInputStream(bodyData));
  }

  public byte[] getBodyData() {
    return bodyData;
  }

  /**
   * Any address format other than the two cases below writes no header at all, only the body.
   * writeByte keeps only the low eight bits of each int field. Example: the default constructor
   * plus a four-byte body produces 10 + 4 = 14 bytes.
   */
  public void writeTo(OutputStream outStream) throws IOException {
    DataOutputStream dout = new DataOutputStream(outStream);

    switch (getHeadingAddrFmt()) {
   		case UDP_FORMAT_1: {
                        dout.writeByte(headingSrcSubnet);
                        dout.writeByte(headingSrcNode);
                        dout.writeByte(headingDstSubnet);
                        dout.writeByte(headingDstNode);
                        dout.writeByte(headingSrcPort);
                        dout.writeByte(headingDstPort);
                        dout.writeByte(headingMsgId);
                        dout.writeByte(headingSubCode);

			break;
		} 
			

      	case 56: {
		dout.writeByte(headingAddrFmt);
		dout.writeByte(headingSrcSubnet);
		dout.writeByte(headingSrcNode);
		dout.writeByte(headingDstSubnet);
		dout.writeByte(headingDstNode);
		dout.writeByte(headingDstType);
		dout.writeByte(headingSrcPort);
		dout.writeByte(headingDstPort);
		dout.writeByte(headingMsgId);
		dout.writeByte(headingSubCode);
		break;
	}
      }
    dout.write(bodyArrayOutputStream.toByteArray(), 0, bodyArrayOutputStream.size());
  }


  /**
   * Writes a ten-byte header whatever the address format: eight zero bytes in place of the address
   * and port fields, then the message id and sub code, then the outgoing body.
   */
  public void writeRemoteTo(OutputStream outStream)
  throws IOException {
    DataOutputStream dout = new DataOutputStream(outStream);

    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(0);
    dout.writeByte(headingMsgId);
    dout.writeByte(headingSubCode);
    dout.write(bodyArrayOutputStream.toByteArray(), 0, bodyArrayOutputStream.size());
  }



  /**
   * Uses the same header layouts as writeTo but writes no body, so the caller can append one to
   * the same stream.
   */
  public void streamMsgOut(DataOutputStream dout)
  throws IOException {

    switch (getHeadingAddrFmt()) {
   		case UDP_FORMAT_1: {
                        dout.writeByte(headingSrcSubnet);
                        dout.writeByte(headingSrcNode);
                        dout.writeByte(headingDstSubnet);
                        dout.writeByte(headingDstNode);
                        dout.writeByte(headingSrcPort);
                        dout.writeByte(headingDstPort);
                        dout.writeByte(headingMsgId);
                        dout.writeByte(headingSubCode);

			break;
		} 

      	case 56: {
		dout.writeByte(headingAddrFmt);
		dout.writeByte(headingSrcSubnet);
		dout.writeByte(headingSrcNode);
		dout.writeByte(headingDstSubnet);
		dout.writeByte(headingDstNode);
		dout.writeByte(headingDstType);
		dout.writeByte(headingSrcPort);
		dout.writeByte(headingDstPort);
		dout.writeByte(headingMsgId);
		dout.writeByte(headingSubCode);
		break;
	}
      }
  }

    
  public void readFrom(InputStream inStream) throws IOException {
    DataInputStream din = new DataInputStream(inStream);

    // readByte is signed, so a format byte above 127 becomes negative and matches no case; then no
    // header fields are read and every remaining byte becomes body.
    setHeadingAddrFmt(din.readByte());


    // Header fields use readUnsignedByte, so each lands in 0..255; a sub code sent as byte 0xAA
    // reads back as 170.
    switch (getHeadingAddrFmt()) {
	case UDP_FORMAT_1: {
          		setHeadingSrcSubnet(din.readUnsignedByte());
                        setHeadingSrcNode(din.readUnsignedByte());
                        setHeadingDstSubnet(din.readUnsignedByte());
                        setHeadingDstNode(din.readUnsignedByte());
                        setHeadingSrcPort(din.readUnsignedByte());
                        setHeadingDstPort(din.readUnsignedByte());
                        setHeadingMsgId(din.readUnsignedByte());
                        setHeadingSubCode(din.readUnsignedByte());
			break;
	} 
	
      	case 56: {
		setHeadingSrcSubnet(din.readUnsignedByte());
		setHeadingSrcNode(din.readUnsignedByte());
		setHeadingDstSubnet(din.readUnsignedByte());
		setHeadingDstNode(din.readUnsignedByte());
		setHeadingDstType(din.readUnsignedByte());
		setHeadingSrcPort(din.readUnsignedByte());
		setHeadingDstPort(din.readUnsignedByte());
		setHeadingMsgId(din.readUnsignedByte());
		setHeadingSubCode(din.readUnsignedByte());
		break;
	}
      }

    // The body length is whatever the stream reports as available once the header has been
    // consumed.
    bodyData = new byte[inStream.available()];
	din.read(bodyData, 0, inStream.available());
  }

  
  public int getHeadingAddrFmt() {
    return headingAddrFmt;
  }
  public void setHeadingAddrFmt(int headingAddrFmt) {
    this.headingAddrFmt = headingAddrFmt;
  }
  public int getHeadingSrcSubnet() {
    return headingSrcSubnet;
  }
  public void setHeadingSrcSubnet(int headingSrcSubnet) {
    this.headingSrcSubnet = headingSrcSubnet;
  }
  public int getHeadingSrcNode() {
    return headingSrcNode;
  }
  public void setHeadingSrcNode(int headingSrcNode) {
    this.headingSrcNode = headingSrcNode;
  }
  public int getHeadingDstSubnet() {
    return headingDstSubnet;
  }
  public void setHeadingDstSubnet(int headingDstSubnet) {
    this.headingDstSubnet = headingDstSubnet;
  }
  public int getHeadingDstNode() {
    return headingDstNode;
  }
  public void setHeadingDstNode(int headingDstNode) {
    this.headingDstNode = headingDstNode;
  }
  public int getHeadingDstType() {
    return headingDstType;
  }
  public void setHeadingDstType(int headingDstType) {
    this.headingDstType = headingDstType;
  }
  public int getHeadingSrcPort() {
    return headingSrcPort;
  }
  public void setHeadingSrcPort(int headingSrcPort) {
    this.headingSrcPort = headingSrcPort;
  }
  public int getHeadingDstPort() {
    return headingDstPort;
  }
  public void setHeadingDstPort(int headingDstPort) {
    this.headingDstPort = headingDstPort;
  }
  public int getHeadingMsgId() {
    return headingMsgId;
  }
  public void setHeadingMsgId(int headingMsgId) {
    this.headingMsgId = headingMsgId;
  }
  public int getHeadingSubCode() {
    return headingSubCode;
  }
  public void setHeadingSubCode(int headingSubCode) {
    this.headingSubCode = headingSubCode;
  }

  /**
   * Lists each header field in hex, one per line; the channel and body are not shown.
   */
  public String toString() {
    return "headingAddrFmt    "+Integer.toHexString(headingAddrFmt)+"\n"+
           "headingSrcSubnet "+Integer.toHexString(headingSrcSubnet)+"\n"+
           "headingSrcNode   "+Integer.toHexString(headingSrcNode)+"\n"+
           "headingDstSubnet "+Integer.toHexString(headingDstSubnet)+"\n"+
           "headingDstNode   "+Integer.toHexString(headingDstNode)+"\n"+
           "headingDstType   "+Integer.toHexString(headingDstType)+"\n"+
           "headingSrcPort   "+Integer.toHexString(headingSrcPort)+"\n"+
           "headingDstPort   "+Integer.toHexString(headingDstPort)+"\n"+
           "headingMsgId     "+Integer.toHexString(headingMsgId)+"\n"+
           "headingSubCode   "+Integer.toHexString(headingSubCode);
  }

  private static void main(String[] args) {
    DnCom dn = null;
    try {
      int baud = 38400;

      // Parses each received frame into a DnMessage and stops the global stopwatch, so the printed
      // time spans from just before sendFrame to the arrival of the reply.
      class test implements DnProtocolEventListener {
        public void protocolEvent(DnProtocolEvent ev) {
          try {
            System.out.print("recv Frame ");
            DnProtocol p = (DnProtocol)ev.getSource();
            System.out.print("Frame No "+
                             Integer.toHexString(p.recvFrameNo())+
                             " ");
            DnMessage msg = new DnMessage();
            msg.readFrom(p.getInputStream());
            StopWatch.getGlobal().stop();
            System.out.println();
            System.out.println(StopWatch.getGlobal().toString());
            System.out.println();
          } catch (Exception e) {
            System.out.println(e);
          }
        }
      } // End test listener
      
      test t = new test();

      dn = DnComFactory.createDnSerial("COM1", baud);
      DnProtocol dnp = DnComFactory.createDnDNIProtocol(dn);
      dnp.addEventListener(t);

      DnMessage msg = new DnMessage();

      DataOutputStream ddout = msg.getBodyOutputStream();
      ddout.writeByte(1);
      ddout.writeByte(0);
      ddout.writeByte(2);
      ddout.writeByte(0);
      // End of message

      msg.writeTo(dnp.getOutputStream());
        // Started after the message is written and just before sendFrame, so the time taken to
        // write the message is not measured.
        StopWatch.getGlobal().start();
      dnp.sendFrame(18);

      
      // Keeps the process alive for the listener and ignores interrupts, so the finally block runs
      // only when an exception ends the try block.
      for(;;) {
        try {
          Thread.sleep(10000);
        } catch (InterruptedException se) {
        }
      }
      
    } catch (IOException e) {
      System.out.println("IOException! "+ e);
    } catch (NoSuchPortException nspe) {
      System.out.println("No such port exception! "+ nspe);
    } catch (PortInUseException piue) {
      System.out.println("Port in use exception! "+ piue);
    } catch (TooManyListenersException tmle) {
      System.out.println("TooManyListenersException! "+ tmle);
      
    } finally {
      // dn stays null if createDnSerial threw, and instanceof is false for null, so close is
      // skipped when no port was created.
      if (dn instanceof DnSerial) {
        DnSerial ds = (DnSerial) dn;
        ds.close();
      }
    }
  }

}//~class
