/*
 * Opens a named serial port through javax.comm and exposes it as a DnCom. The constructor
 * configures the port and routes data-available notifications to serialEvent, which forwards each
 * one as a DnComEvent to the single listener set by addEventListener. Callers read and write
 * through the port's raw streams. A listener must be registered before data can arrive, because
 * serialEvent calls it without a check. main is a manual test that sends a fixed frame and prints
 * the reply.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.StopWatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class DnSerial implements DnCom, SerialPortEventListener {
	private String devName = "";
	private int baud_rate = 0;
	private SerialPort sp = null;
	private DnComEventListener eventListener = null;
	public DnSerial(String port, int baud_rate)
			throws NoSuchPortException, PortInUseException {
		devName = port;
		this.baud_rate = baud_rate;
		// Registers the name as a serial port so that getPortIdentifier can find it.
		CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL,
				null);
		try {
			CommPortIdentifier p = CommPortIdentifier.getPortIdentifier(devName);
			// Opens with the owner name "Service Tool App" and waits at most 1 ms for the port to
			// be freed.
			sp = (SerialPort) p.open("Service Tool App", 1);
			sp.setSerialPortParams(baud_rate, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			sp.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			sp.notifyOnDataAvailable(true);
			sp.addEventListener(this);
			// The buffer size comes from the persisted InputBufferSize setting, defaulting to
			// 5000. A non-numeric value makes parseInt throw NumberFormatException out of the
			// constructor.
			sp.setInputBufferSize(Integer.parseInt(PersistentData
					.getStringValue("InputBufferSize", "5000")));
			sp.setDTR(true);
		} catch (NoSuchPortException nspe) {
			System.out.println(nspe);
			throw nspe;
		} catch (PortInUseException piue) {
			System.out.println(piue);
			throw piue;
		} catch (UnsupportedCommOperationException ucoe) {
			// These two exceptions are reported and swallowed, so the constructor returns normally
			// with the port open but possibly only partly configured.
			ErrorHandler.report(3,
					"DnSerial UnsupportedCommOperationException: Should never happen! ",
					ucoe);
		} catch (TooManyListenersException tmle) {
			ErrorHandler.report(3,
					"DnSerial TooManyListenersException: Should never happen! ",
					tmle);
		}
	}
	protected void finalize() throws Throwable {
		// sp stays null when opening the port failed.
		if (sp != null)
			sp.close();
	}
	public void close() {
		sp.close();
	}

	public void serialEvent(SerialPortEvent ev) {
		// Only data-available notification is enabled. The event carries no data: the listener
		// reads the bytes itself through getInputStream, as main's listener does via getSource.
		if (SerialPortEvent.DATA_AVAILABLE == ev.getEventType()) {
			DnComEvent comEvent = new DnComEvent(this, 1, 0, "");
			eventListener.comEvent(comEvent);
		} else if (SerialPortEvent.OUTPUT_BUFFER_EMPTY == ev.getEventType()) {
		}

	}
	private void checkPorts() {
		System.out.println("\n");
		System.out.println("Serial ports reported by system:");
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		while (portList.hasMoreElements()) {
			CommPortIdentifier pid = (CommPortIdentifier) portList
					.nextElement();
			if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				System.out.println(pid.getName());
			}
		}
	}
	public boolean CheckIsReadyToSend() {
		
		// Always reports ready, with no send-side check.
		return true;
	}
	public InputStream getInputStream() throws IOException {
		return sp.getInputStream();
	}
	public OutputStream getOutputStream() throws IOException {
		return sp.getOutputStream();
	}
	public void addEventListener(DnComEventListener event)
			throws TooManyListenersException {
		// Only one listener is allowed, and a second add throws until removeEventListener clears
		// it. Removal ignores its argument.
		if (eventListener != null)
			throw new TooManyListenersException();
		
		eventListener = event;
	}
	public void removeEventListener(DnComEventListener event) {
		eventListener = null;
	}
	/**
	 * Opens COM1 at 38400, lists the serial ports, writes the same 24-byte frame ten times with a
	 * flush after each, then sleeps forever so that incoming data keeps reaching the listener.
	 */
	public static void main(String[] args) {
		try {
			int baud = 38400;
			class test implements DnComEventListener {
				public void comEvent(DnComEvent ev) {
					try {
						System.out.print("test");
						DnSerial s = (DnSerial) ev.getSource();
						DataInputStream diIn = new DataInputStream(s
								.getInputStream());

						// Reads five single bytes and prints them under the labels shown, then
						// prints the count still available and the global StopWatch, which was
						// started just before the first write.
						int unsignedByte = diIn.readUnsignedByte();
						System.out.print("DLE " + unsignedByte + " ");
						unsignedByte = diIn.readUnsignedByte();
						System.out.print("SOF " + unsignedByte + " ");
						unsignedByte = diIn.readUnsignedByte();
						System.out.print("CONTROL " + unsignedByte + " ");
						unsignedByte = diIn.readUnsignedByte();
						System.out.print("FRAME NO " + unsignedByte + " ");
						int unsingedShort = diIn.readUnsignedByte();
						System.out.print("SIZE " + unsingedShort + " ");
						int b = diIn.available();
						System.out.print("BYTES AVAILABLE " + b + " ");
						
						StopWatch.getGlobal().stop();
						System.out.println();
						System.out.println(StopWatch.getGlobal().toString());
						System.out.println();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			test t = new test();
			DnSerial dn = new DnSerial("COM1", baud);
			dn.addEventListener(t);
			dn.checkPorts();
			int size = 24;
			byte[] data = new byte[24];
			data[0] = (byte) 0x10;
			data[1] = (byte) 0x1F;
			data[2] = (byte) 0x02;
			data[3] = (byte) 0x12;
			data[4] = (byte) 0x0E;
			data[5] = (byte) 0x00;
			data[6] = (byte) 0x38;
			data[7] = (byte) 0x00;
			data[8] = (byte) 0x81;
			data[9] = (byte) 0x00;
			data[10] = (byte) 0x82;
			data[11] = (byte) 0x00;
			data[12] = 2;
			data[13] = 1;
			data[14] = 2;
			data[15] = 4;
			data[16] = 1;
			data[17] = 0;
			data[18] = 2;
			data[19] = 0;
			data[20] = 0x66;
			data[21] = 0x6E;
			data[22] = (byte) 0x10;
			data[23] = (byte) 0x17;
			DataOutputStream diOut = new DataOutputStream(dn.getOutputStream());
			StopWatch.getGlobal().start();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			diOut.write(data, 0, 24);
			diOut.flush();
			

			System.out.println("Send data");
			while (true) {

				try {
					Thread.sleep(10000);
				} catch (InterruptedException se) {
				}
			}
		} catch (TooManyListenersException tle) {
			System.out.println("Too many listener exception!");
		} catch (NoSuchPortException nspe) {
			System.out.println("No such port exception!");
		} catch (PortInUseException piue) {
			System.out.println("Port in use exception");
		} catch (IOException ioe) {
			System.out.println("IOException");
		}
	}
	/**
	 * Opens no port: sp stays null, devName stays empty and the baud rate is 0.
	 */
	public DnSerial() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
	}
}
