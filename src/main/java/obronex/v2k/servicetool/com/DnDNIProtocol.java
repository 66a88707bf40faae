/*
 * Runs a framed, acknowledged link over a DnCom port. A payload written into the buffer from
 * getOutputStream is sent by sendFrame as DLE SOF | control, frame number, byte-swapped size, data
 * | CRC, DLE EOF. sendFrame resends until an ACK with the same number arrives. Incoming bytes
 * arrive through comEvent, which reads the frame start and hands data frames to receiveFrame and
 * acknowledgements to receiveFrameAck. sendFrame waits on this object's monitor, and
 * receiveFrameAck wakes it through the shared ackFrameNo and frameWasSend. Listeners are told 1
 * for a new frame, 4 for each try without an ACK, 3 for success and 2 for failure.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.CRC_CCITT;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.StopWatch;
import obronex.v2k.servicetool.util.TruncateUnsigned;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;

public class DnDNIProtocol implements DnComEventListener, DnProtocol, DnDNIPconst
{
	private byte rcvDle = 0; 
	private byte rcvSof = 0; 
	private byte rcvControl = 0;
	private int rcvFrameNo = 0; 
	private int rcvSize = 0; 
	private int rcvFC = 0; 
	private int rcvDleEnd = 0; 
	private int rcvEof = 0; 
	/**
	 * Type of the most recent protocol event; reads 3 until the first event is created.
	 */
	private int lastEventType=3;
	private byte[] rcvData;
	private ByteArrayOutputStream sndData;
	/**
	 * Frame number sendFrame expects back in the ACK; receiveFrameAck compares against it.
	 */
	private int ackFrameNo = 0;

	/**
	 * Number of the last data frame reported to listeners, used to spot repeats.
	 */
	private int lastRcvFrameNo = 0;
	private boolean frameWasSend = false;
	/**
	 * Next outgoing frame number handed out by getNextFrameNo.
	 */
	private int frameNo = MIN_FRAME_NO;

	private Vector eventListeners = new Vector();	

	private DataInputStream din;
	private DataInputStream cdin; //CRC input stream
	private DataOutputStream dout;
	private DataOutputStream cdout; //CRC output stream
	private CRC_CCITT crc_in;
	private CRC_CCITT crc_out;

	private DnCom com;

	public DnDNIProtocol(DnCom com) throws IOException
	{
		try
		{
			this.com = com;

			com.addEventListener(this);
			crc_in = new CRC_CCITT();
			crc_out = new CRC_CCITT();

			DleStuffingInputStream dleIn = new DleStuffingInputStream(com.getInputStream());
			DleStuffingOutputStream dleOut = new DleStuffingOutputStream(com.getOutputStream());

			din = new DataInputStream(dleIn);
			dout = new DataOutputStream(dleOut);

			// Both checked streams wrap the same stuffing streams as din and dout, so reads and
			// writes through either advance one byte sequence. Only bytes going through cdin or
			// cdout feed the CRC, which is why control, number, size and data use them and the
			// trailer does not.
			cdout = new DataOutputStream(new CheckedOutputStream(dleOut, crc_out));
			cdin = new DataInputStream(new CheckedInputStream(dleIn, crc_in));
		}
		catch (TooManyListenersException tle)
		{
			ErrorHandler.report(3, "TooManyListenerException thrown, should newer happen", tle);
		}
	}


//	listener for any DNI traffic
	public void comEvent(DnComEvent ev)
	{

		try
		{
			// frame start: DLE (16), SOF (31)
			if ((rcvDle = din.readByte()) == DLE)
				if ((rcvSof = din.readByte()) == SOF)
				{
					// The CRC restarts here so it covers only this frame's bytes from the control
					// byte on.
					crc_in.reset();
					rcvControl = cdin.readByte();
					switch (rcvControl)
					{
						case SAD :
							receiveFrame();
							break;
						case ACK :
							receiveFrameAck();
							break;

						default :
							Debug.println(1,"Unexpected frame received from Controller");
							break;
					}
				}
		}
		catch (IOException e)
		{
			Debug.println(1,"DnComEvent: IOException, should newer happen "+e.toString());
		}

	}

	private void receiveFrame() throws IOException
	{
		rcvFrameNo = cdin.readUnsignedByte();

		rcvSize = ByteOrder.swapUnsignedShort(cdin.readUnsignedShort());

//  frames larger than 550 bytes are ignored
	if (rcvSize > 550)
	{
		cdin.skipBytes(rcvSize);
		return;
	}

		byte[] data = new byte[rcvSize];
		
		cdin.readFully(data, 0, rcvSize);


		// The frame check is read through din, so its own bytes stay out of the CRC that it is
		// compared against.
		rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		rcvDleEnd = din.readUnsignedByte();
		rcvEof = din.readUnsignedByte();

		// frame end: DLE (16), EOF (23)
		if (rcvDleEnd != DLE || rcvEof != EOF || rcvFC != crc_in.getValue())
		{
			Debug.print(37,"!Error receiving frame!");
		}
		else
		{
			// Every valid frame is acknowledged, repeats included, before the repeat test below.
			sendFrameAck();

			rcvData = data;
			// A repeated number is acked again but not reported. For example, after frame 0x12 is
			// accepted, a second 0x12 gives no event, and 0x13 does.
			if (lastRcvFrameNo == rcvFrameNo)
			{
				Debug.print(37," !receiving an old frame do not inform protocol! ");
			}
			else
			{
				createProtocolEvent(1);
				lastRcvFrameNo = rcvFrameNo;
			}
		}

	}

	private void createProtocolEvent(int eventType)
	{
		lastEventType=eventType;
		if (eventListeners.size() == 0)
			return;
		//create event
		DnProtocolEvent ev =
			new DnProtocolEvent(this, eventType, 0, "");
			DnProtocolEventListener eventReceiver = null;
			for (int i=0; i<eventListeners.size();i++)
			{
				eventReceiver = (DnProtocolEventListener) eventListeners.elementAt(i);
				eventReceiver.protocolEvent(ev);
			}
	}

	public int lateEventType()
	{
		return lastEventType;
	}
	
	private void receiveFrameAck() throws IOException
	{
		try
		{
			rcvFrameNo = cdin.readUnsignedByte();

			rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			rcvDleEnd = din.readByte();
			rcvEof = din.readByte();

			// Holding the monitor lets notify wake the sendFrame thread parked in wait, and keeps
			// frameWasSend consistent with its check.
			synchronized(this)
			{
				// The ACK must also carry the number sendFrame is waiting for; an ACK for any
				// other frame counts as an error.
				if (rcvDleEnd != DLE || rcvEof != EOF || rcvFC != crc_in.getValue() || ackFrameNo != rcvFrameNo)
				{
					Debug.print(37, " !Error reading data! ");
					frameWasSend=false;
				}
				else
				{
					frameWasSend=true;
					notify(); 
				}
			}
		}
		catch (IllegalMonitorStateException ie)
		{
			ErrorHandler.report(3,"receiveFrameAck: IllegalMonitorStateException ", ie);
		}
	}
	
	/**
	 * Writes a five-part ACK frame echoing rcvFrameNo, with the CRC over ACK and the number only;
	 * write errors are swallowed.
	 */
	private synchronized void sendFrameAck() throws IOException
	{
		try
		{
			dout.writeByte(DLE);
			dout.writeByte(SOF);
		
			crc_out.reset();
			cdout.writeByte(ACK);
			cdout.writeByte(rcvFrameNo);
			int crc = (int) crc_out.getValue();
		
			dout.writeShort(ByteOrder.swapUnsignedShort(crc));
			dout.writeByte(DLE);
			dout.writeByte(EOF);
		
			dout.flush();
		}
		catch (IOException e)
		{
			
		}

	}

		/**
		 * Sends the buffered payload and blocks until acknowledged or out of retries. The
		 * parameter shadows the frameNo field. Call getOutputStream and write the payload first,
		 * since sndData is read here.
		 */
		public synchronized boolean sendFrame(int frameNo)
		{
			try
			{
				ackFrameNo = frameNo;
				frameWasSend = false;
				byte[] data = sndData.toByteArray();
				int size = sndData.size();
	
				int i = 0;
	
				// up to 5 tries, each waiting for the acknowledge
				while (i < RETRANSMIT && !frameWasSend)
				{
					try
					{
						sendFrameSub(data, size, frameNo);
					}
					catch (IOException ioe)
					{
					}
	
					// When the UseOffline setting is not "true", each try waits up to 3000 ms.
					// Otherwise the first try waits 500 ms and later ones 10 ms.
					if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue())
					{
				  wait(3000L);
					}
					else if (i < 1)
					{
				    wait(500L);
					}
					else
					{
					wait(10L);
					}
					if (!frameWasSend)
					{
						createProtocolEvent(4);
					}
					i++;
				}
			}
			catch (IllegalMonitorStateException ie2)
			{
				ErrorHandler.report(3,"sendFrame: IllegalMonitorStateException ", ie2);
				return false;
			}
		catch (InterruptedException ie3)
		{
			ErrorHandler.report(3,"sendFrame: InterruptedException ", ie3);
			return false;
		}
		finally
		{
			// A return in finally replaces any return from the catch blocks, so the result and the
			// final event always follow frameWasSend.
			if (frameWasSend)
			{
				createProtocolEvent(3);
				return true;
			}
			else
			{
				createProtocolEvent(2);

				return false;
			}
		}
	}

	/**
	 * If the port is not ready, nothing is written but true is still returned, and the try counts
	 * as used.
	 */
	private boolean sendFrameSub(byte[] data, int size, int frameNo) throws IOException
	{
	
	if (CheckIsReadyToSend())
	{

		// DLE SOF | control frameNo size data (CRC checked) | FC DLE EOF
		dout.writeByte(DLE);
		dout.writeByte(SOF);

		// The CRC is reset after DLE SOF, so it covers SAD, number, size and data, matching what
		// receiveFrame checks.
		crc_out.reset();
		cdout.writeByte(SAD);
		cdout.writeByte(frameNo);
		cdout.writeShort(ByteOrder.swapUnsignedShort(size));

		cdout.write(data, 0, size);

		int crc = (int) crc_out.getValue();

		dout.writeShort(ByteOrder.swapUnsignedShort(crc));
		dout.writeByte(DLE);
		dout.writeByte(EOF);

		dout.flush();
	
	}
  return true;
	}

 /**
  * Only DnSerial and DnSerialModem are asked; any other DnCom is treated as always ready.
  */
 private boolean CheckIsReadyToSend()
 {
	 if (com instanceof DnSerial)
	 {
		 DnSerial sp = (DnSerial) com;
		 return sp.CheckIsReadyToSend(); 
	 }
	 else if (com instanceof DnSerialModem)
	 {
		 DnSerialModem sp = (DnSerialModem) com;
		 return sp.CheckIsReadyToSend();
	 }
	 else
  return true;
 }

	/**
	 * Returns the current value, then advances it, so numbers run MIN_FRAME_NO through
	 * MAX_FRAME_NO inclusive. After MAX_FRAME_NO is returned, the next call resets and returns
	 * MIN_FRAME_NO.
	 */
	public int getNextFrameNo()
	{
		if (frameNo > MAX_FRAME_NO )
		{
			frameNo = MIN_FRAME_NO;
		}
		return (frameNo++);
	}
	
	public int recvFrameNo()
	{
		return rcvFrameNo;
	}

	/**
	 * Any failure while adding is turned into TooManyListenersException.
	 */
	public void addEventListener(DnProtocolEventListener event) throws TooManyListenersException
	{
		try
		{
			eventListeners.addElement(event);
		}
		catch(Exception d)
		{
			throw new TooManyListenersException();
		}
	}

	public void removeEventListener(DnProtocolEventListener event)
	{
		eventListeners.removeElement(event);
	}

	/**
	 * Each call returns a fresh stream over the payload of the last accepted data frame.
	 */
	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(rcvData);
	}

	/**
	 * Replaces the send buffer, so bytes written to an earlier stream are no longer sent.
	 */
	public OutputStream getOutputStream() throws IOException
	{
		sndData = new ByteArrayOutputStream();
		return sndData;
	}

	/**
	 * Manual test on COM1 at 115200 baud. It prints CRCs of fixed byte arrays and sends one fixed
	 * payload 300 times.
	 */
	public static void main(String[] args)
	{
		DnCom dn = null;
		Debug.setDebugFilterStartLevel(30);
		Debug.setDebugFilterStopLevel(40);
		Debug.setDebugLevel(50);
		Debug.setDebugOn(true);
		try
		{
			int baud = 115200;

			class test implements DnProtocolEventListener
			{
				private boolean eventSeen = false;
				public void protocolEvent(DnProtocolEvent ev)
				{
					try
					{
						DnProtocol p = (DnProtocol) ev.getSource();
						synchronized (this)
						{
							eventSeen = true;
							notify();
						}
					}
					catch (Exception e)
					{
					}
				}
				/**
				 * Waits up to 10 s for a listener event after sending, unless one was already seen
				 * during sendFrame.
				 */
				public synchronized void sendFrame(DnDNIProtocol dnp)
				{
					try
					{
						eventSeen = false;
						dnp.sendFrame(dnp.getNextFrameNo());
						if (!eventSeen)
							wait(10000L);
					}
					catch (Exception e)
					{
						System.out.println(e.toString());
					}
				}
				public synchronized void sendFrameNo(DnDNIProtocol dnp, int frameNo)
				{
					try
					{
						// Advances the counter (frameNo - 0x11) times before sending, so the send
						// uses the number that far on.
						for (int i = 0x11; i < frameNo; i++)
						{
							dnp.getNextFrameNo();
						}
						dnp.sendFrame(dnp.getNextFrameNo());
						wait(10000L);
					}
					catch (Exception e)
					{
						System.out.println(e.toString());
					}
				}
			}
			test t = new test();
			
			dn = new DnSerial("COM1", baud);

			DnDNIProtocol dnp = new DnDNIProtocol(dn);
			dnp.addEventListener(t);
			int size = 20;
			byte[] data = new byte[20];
			//create testdata
			data[0] = 16;
			data[1] = 31;
			data[2] = 2;
			data[3] = 0x12;
			data[4] = 14;
			data[5] = 0;

			data[6] = 56;
			data[7] = 0;
			data[8] = -127;
			data[9] = 0;
			data[10] = -126;
			data[11] = 0;

			data[12] = 2;
			data[13] = 1;
			data[14] = 2;
			data[15] = 4;

			data[16] = 1;
			data[17] = 0;
			data[18] = 2;
			data[19] = 0;
			int crc = CRC_CCITT.calcCRC(data[0], 0);
			for (int x = 1; x < 20; x++)
				crc = CRC_CCITT.calcCRC(data[x], crc);
			System.out.println("Calculate Frame Check1: " + Integer.toHexString(crc));
			crc = CRC_CCITT.calcCRC(data, 0, 20, (char) 0);

			System.out.println("Calculate Frame Check2: " + Integer.toHexString(crc));
			CRC_CCITT crc2 = new CRC_CCITT();
			for (int x = 0; x < 20; x++)
				crc2.update(data[x]);

			System.out.println("Calculate Frame Check3: " + Integer.toHexString((int) crc2.getValue()));
			crc2.reset();
			crc2.update(data, 0, 20);
			System.out.println("Calculate Frame Check4: " + Integer.toHexString((int) crc2.getValue()));

			int size2 = 4;
			byte[] data2 = new byte[4];
			data2[0] = 16;
			data2[1] = 31;
			data2[2] = 6;
			data2[3] = 18;

			crc2.reset();
			crc2.update(data2, 0, 4);
			System.out.println("Calculate Frame Check5: " + Integer.toHexString((int) crc2.getValue()));
			System.out.println("Test TruncateUnsignedShort AABCDEF: " + Integer.toHexString(TruncateUnsigned.truncateUnsignedShort(0xAABCDEF)));
			// create FrameBody
			
			DataOutputStream data3	= new DataOutputStream(dnp.getOutputStream());
			data3.writeByte(0x38);	//DataID read Property
			data3.writeByte(0x81); //PropertyID read Property
			data3.writeByte(0x00); //index read Propierty first byte
			data3.writeByte(0x82); //Property ID read Propierty
			data3.writeByte(0x00); //index read Propierty second byte
			data3.writeByte(0x00); //index read Propierty third byte
			data3.writeByte(0x06); //Number of Bytes which should be read
			data3.writeByte(0x01); //DataID write Property24
			data3.writeByte(0x01); //index write Propierty 0x01
			data3.writeByte(0x04); //Property ID write Property
			data3.writeByte(0x00); // 1st Byte of Width
			data3.writeByte(0x01); // 2nd Byte of Width
			data3.writeByte(0x00); // 3rd Byte of Width
			data3.writeByte(0x02); // 1st Byte of New Width
			byte tmp_byte = -127;

			System.out.println("!!!!"
			  +Integer.toHexString(TruncateUnsigned.truncateUnsignedByte(tmp_byte))
				+" "+Integer.toHexString(tmp_byte));
			StopWatch.getGlobal().start();
			
			// The payload written above is resent each time, because getOutputStream is not called
			// again.
			for (int i = 0; i < 300; i++)
				t.sendFrame(dnp);
			try
			{
				Thread.sleep(10000L);
			}
			catch (Exception e)
			{
			};
			System.out.println("End");
			crc2.reset();
			crc2.update(16);
			crc2.update(31);
			crc2.update(2);
			crc2.update(0x12);
			crc2.update(14);
			crc2.update(0);
			// This loop never ends, so the finally block below runs only after one of the caught
			// exceptions.
			while (true)
			{
				try
				{
					Thread.sleep(10000);
				}
				catch (InterruptedException se)
				{
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("IOException! " + e);
		}
		
		catch (NoSuchPortException nspe)
		{
			System.out.println("No such port exception! " + nspe);
		}
		catch (PortInUseException piue)
		{
			System.out.println("Port in use exception! " + piue);
		}
		catch (TooManyListenersException tmle)
		{
			System.out.println("TooManyListenersException! " + tmle);
		}
		finally
		{
			if (dn instanceof DnSerial)
			{
				//release the serial port
				DnSerial ds = (DnSerial) dn;
				ds.close();
			}
		}

	}

}
