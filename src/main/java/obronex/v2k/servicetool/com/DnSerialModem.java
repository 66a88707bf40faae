/*
 * Opens a serial port, uses the Serialio Modem helper to dial a configured phone number or answer
 * an incoming call, and then passes port data arrivals to one DnComEventListener. The constructor
 * takes the port and baud from PlantData when a plant is selected, opens and configures the port,
 * and then calls initialize. initialize issues modem requests and checks flags that modemEvent
 * sets from the modem's callbacks. Only after initialize succeeds does startcomms register for
 * serial events, after which serialEvent forwards each data arrival. The connection-error flag is
 * static, so all instances share it.
 */
package obronex.v2k.servicetool.com;

import Serialio.SerialConfig;
import Serialio.modem.Modem;
import Serialio.modem.ModemEvent;
import Serialio.modem.ModemInterfaceProvider;
import Serialio.modem.ModemStatusAcceptor;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.StopWatch;
import obronex.v2k.servicetool.widgets.WaitIndicator;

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

public class DnSerialModem extends Thread implements DnCom, SerialPortEventListener, ModemInterfaceProvider, ModemStatusAcceptor {
    /**
     * Rebuilt by each call to initialize and closemodem, each time wrapping the same port streams.
     */
    protected Modem           modem         = null;
    protected String          dialNumber    = null;
    protected boolean         isInitialized = false;
    /**
     * Volatile because initialize polls it in a sleep loop while modemEvent sets it from modem
     * callbacks.
     */
    protected volatile boolean isConnected  = false;
    protected boolean         abortRequest  = false;
    protected boolean         waitRing      = false;
    /**
     * Counts RING events so that only the first one is answered.
     */
    protected int               ringCount = 0;
    /**
     * Read once, when the object is built. Zero means no plant is selected: the constructor
     * arguments then apply and the stored AT commands are ignored.
     */
    protected int plantindex=PlantData.getPlantIndex();
    /**
     * Static and shared by every instance. The constructor sets it when initialize fails, and
     * callers read or reset it through getConnectionStatus and setConnectionStatus.
     */
    private static boolean      m_commection_error = false;
    
    private String devName = "";
    private int baud_rate = 0;
    private SerialPort sp = null;
    private SerialConfig cfg;
    /**
     * A single listener slot, enforced by addEventListener.
     */
    private DnComEventListener eventListener = null;

    /**
     * 
     * @param port String
     * @param baud int
     * @throws NoSuchPortException PortInUseException
     */
    public DnSerialModem(String port, int baud)
            throws NoSuchPortException, PortInUseException {
               // A selected plant's stored ComPort and Baud replace the arguments. For example, a
               // Baud of "19200" becomes 19200 through getintBaud, and unrecognised text becomes
               // 9600.
               if (plantindex!=0){
        port=PlantData.getStringValue(plantindex,"ComPort");
        baud_rate=getintBaud(PlantData.getStringValue(plantindex,"Baud"));
      }
      else {
        baud_rate = baud;
      }
      devName = port;
      // Registers the name with javax.comm so that getPortIdentifier can resolve it.
      CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL, null);
      try {
      CommPortIdentifier p =
          CommPortIdentifier.getPortIdentifier(devName);
          System.out.println("****** Constructor DnSerialModem ******");
          System.out.println("Open seriel Modem Port="+port+" baud="+baud_rate);
          System.out.println("Plant Index "+plantindex+" Number " +PlantData.getStringValue(plantindex,"PhoneNumber"));
          Application.instance().m_splashScreen.setProgressText("Open Modem Comport "+port);
          // Opened with a 1 ms timeout. If another owner holds the port, PortInUseException is
          // logged and rethrown below.
          sp = (SerialPort)p.open("Service Tool App",1);

      sp.setSerialPortParams(baud_rate, SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            sp.setInputBufferSize(Integer.parseInt(
            PersistentData.getStringValue("InputBufferSize", "5000")));
      // A failure here is swallowed, so ports without flow-control support still open.
      try {
       sp.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
      }
     catch (UnsupportedCommOperationException ex) { }; // there is no flow control  
        
            // The constructor always dials (mode 0). On failure, startcomms is skipped, so serial
            // events are never enabled for this port.
            if (initialize(0)==false) m_commection_error=true;
            else startcomms();
                   
         System.out.println("------ Constructor DnSerialModem -------");       
            
      } catch (NoSuchPortException nspe) {
          System.out.println(nspe);
          throw nspe;
      } catch (PortInUseException piue) {
          System.out.println(piue);
          throw piue;
      } catch (UnsupportedCommOperationException ucoe) {
          // This exception is reported but not rethrown, so the constructor still returns
          // normally.
          ErrorHandler.report(3,
              "DnSerial UnsupportedCommOperationException: Should never happen! ",
              ucoe);
      }
    }
        
        /**
         * Undoes startcomms and drops DTR. The port stays open until close or finalize.
         */
        public void closecomms() {
        sp.notifyOnDataAvailable(false);
        sp.removeEventListener();
        sp.setDTR(false);
    } 
    
    public boolean getConnectionStatus() {
        return m_commection_error;
    }
    
    public void setConnectionStatus(boolean conerr) {
         m_commection_error=conerr;
    }
    
    /**
     * Returns true once the modem has initialized and, in mode 1, an incoming call is answered; in
     * any other mode, the dialled connection must succeed. The outcome depends on modemEvent
     * setting isInitialized and isConnected while the requests run.
     */
    public boolean initialize(int connectmode) {
       Application.instance().myWaitIndicator();                                                                                                                                                                                                                                                        
       // mode 1 waits for an incoming call instead of dialing
       if (connectmode == 1) waitRing=true;
       else waitRing=false;
       try {
            modem = new Modem(this, getOutputStream(), getInputStream());
        }
        catch (IOException ex) {
             ErrorHandler.report(3, "DnModem iostream errro", ex);
         }
	modem.setInitTime(3000);
        String at1=PlantData.getStringValue(plantindex,"At1Command");
        String at2=PlantData.getStringValue(plantindex,"At2Command");
        String mInit = null;
        // With a plant selected and at least one AT string non-empty, both are joined and followed
        // by a CR. For example, "ATZ" and "E0" give "ATZE0\r". Otherwise the string form of cfg is
        // used.
        if (((at1.length()>0)|(at2.length()>0)) && plantindex>0 )
          mInit = at1 + at2 + "\r";
        else mInit = cfg + "\r";
	modem.setModemStatusAcceptor(this);
	modem.setShowModemStatusExpert(true);
	modem.setInitCommand(mInit);
	modem.setPhoneNumber(PlantData.getStringValue(plantindex,"PhoneNumber"));
	modem.setNotifyBeforeModemEvent(false);
	modem.request(1); // initialize
        modem.request(6); // wait for idle
        // isInitialized is set only when modemEvent sees request 1 complete, so it is checked
        // after the wait-for-idle request.
        if (isInitialized==false) { 
          WaitIndicator.Destroy();
          return false;
         }
        if (waitRing) {
          Application.instance().m_splashScreen.setProgressText("Waiting for RING...");
          System.out.println("\n Waiting for RING...");
          // After request 8, the loop below polls every 100 ms and has no timeout. It ends only
          // when modemEvent sets isConnected.
          modem.request(8);
          while (!isConnected) {
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) { }
          }
          System.out.println("\n OK connected again...");  
        }  
        else {
          Application.instance().m_splashScreen.setProgressText("Dial the number "+PlantData.getStringValue(plantindex,"PhoneNumber"));
          // Gives the dial up to 45 s to produce a connection.
          modem.setConnectWaitTime(45 * 1000); // 45 seconds
          modem.request(3); // connect
          modem.request(6);
          modem.request(7); // dial
          modem.request(6);
          // isConnected becomes true here only through completion of request 3. In OPC mode, the
          // failure is signalled by setting the datagram thread's modem state to 1 instead of
          // through ErrorHandler.
          if (isConnected==false){
              WaitIndicator.Destroy();
              if (Boolean.valueOf(PersistentData.getStringValue(
                  "UseOPCMode", "false")).booleanValue())                   Application.instance().m_DatagramThread.m_modemState=1;
              else ErrorHandler.report(2, "Not connected", "");
              return false;
           }
        System.out.println("Modem OK Start RAC calls");
        }
        WaitIndicator.Destroy();
        return true;
    }
    
    /**
     * Registers this object for the port's events. A TooManyListenersException is swallowed, so a
     * second call keeps the existing registration.
     */
    public void startcomms() {
      System.out.println("Start Comms on Port : "+sp.getName());
      sp.notifyOnDataAvailable(true);
      try {
        sp.addEventListener(this);
      } catch (TooManyListenersException ex1) { }       
    }

    /**
     * Builds a fresh Modem with the same init command and phone number, then issues request 5. It
     * does not close the port.
     */
    public void closemodem() {
      try {
            modem = new Modem(this, getOutputStream(), getInputStream());
        }
        catch (IOException ex) {
             ErrorHandler.report(3, "DnModem iostream errro", ex);
         }
	
        String at1=PlantData.getStringValue(plantindex,"At1Command");
        String at2=PlantData.getStringValue(plantindex,"At2Command");
    	    	
        String mInit = null;
        if (((at1.length()>0)|(at2.length()>0)) && plantindex>0 )
          mInit = at1 + at2 + "\r";
        else mInit = cfg + "\r";
	modem.setModemStatusAcceptor(this);
	modem.setShowModemStatusExpert(true);
	modem.setInitCommand(mInit);
	modem.setPhoneNumber(PlantData.getStringValue(plantindex,"PhoneNumber"));

	modem.setNotifyBeforeModemEvent(false);
        modem.request(5); // close
    }

    /**
     * Closes the port on garbage collection if one was opened.
     */
    protected void finalize() throws Throwable {
        if (sp != null)
        sp.close();
    }

    public void close() {
     sp.close();
     System.out.println("Try to connect again");
    }

    /**
     * Only DATA_AVAILABLE is forwarded, as a DnComEvent of type 1 with no payload. The listener
     * reads the bytes itself through getInputStream. A listener must be registered before
     * startcomms enables these events.
     */
    public void serialEvent(SerialPortEvent ev) {
    	
        if (SerialPortEvent.DATA_AVAILABLE == ev.getEventType()) {
            DnComEvent comEvent = new DnComEvent(this,
                                                 1, 0,
                                                 "");
            eventListener.comEvent(comEvent);
        } 
        
        else if (SerialPortEvent.OUTPUT_BUFFER_EMPTY == ev.getEventType()) {
           System.out.println("Serial Modem Buffer empty");
        }

       }

    /**
     * Prints the name of each serial port known to javax.comm. main uses it.
     */
    private void checkPorts() {
       Enumeration portList = CommPortIdentifier.getPortIdentifiers();
       CommPortIdentifier pid;
       while (portList.hasMoreElements()) {
           pid = (CommPortIdentifier) portList.nextElement();
           if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
               System.out.println(pid.getName());
            }
        }
    }
    
    /**
     * Reports the CTS line state of the open port.
     */
    public boolean CheckIsReadyToSend() {
     return sp.isCTS();  
    }   
/**
 * 
 * @return InputStream
 * @throws IOException
 */
public InputStream getInputStream() throws IOException {
    return sp.getInputStream();
}

/**
 * 
 * @return OutputStream
 * @throws IOException
 */
public OutputStream getOutputStream() throws IOException {
    return sp.getOutputStream();
}

/**
 * 
 * @param event DnComEventListener
 * @throws TooManyListenersException
 */
public void addEventListener(DnComEventListener event) throws
        TooManyListenersException {
    // Only one listener is allowed. A second registration throws until removeEventListener clears
    // the slot.
    if (eventListener != null) {
        throw new TooManyListenersException();
    }
    eventListener = event;
}

/**
 * 
 * @param event DnComEventListener
 */
public void removeEventListener(DnComEventListener event) {
    // We don't have to test, just remove it !
    eventListener = null;
}

/**
 * 
 * @param onOff boolean
 * @throws IOException
 */
public void setDTR(boolean onOff) throws IOException {
    sp.setDTR(onOff);
}

/**
 * 
 * @return boolean
 * @throws IOException
 */
public boolean sigDSR() throws IOException {
    // When DSR is low, an error is reported, yet the DSR state is still returned, so callers must
    // check the result.
    if (sp.isDSR()!=true) {
           ErrorHandler.report(2, "There is No Modem Connected !", "Modem Status - DSR Signal ="+sp.isDSR());
           
    }
    return sp.isDSR();
}    
public String getDevName() {
  return devName;
}
/**
 * Callback from the Modem helper. It turns modem events into the isInitialized and isConnected
 * flags that initialize waits on.
 */
public void modemEvent(ModemEvent mev) {
	int reqType = mev.getEventRequest();
	int mevType = mev.getEventType();
	System.out.println("mev=" + mev);
	// Ignore events of power-management requests
	if (reqType == 2)
	  return;
	switch (mevType)
	{
	  // Reported with severity 4. In OPC mode, the datagram thread's modem state is also set to 1.
	  case 1: // modem error
	     if (Boolean.valueOf(PersistentData.getStringValue(
                  "UseOPCMode", "false")).booleanValue())Application.instance().m_DatagramThread.m_modemState=1;
            ErrorHandler.report(4, mev.getEventMessage(), "Modem error in DnSerialModem");
            m_commection_error = false;
	    System.out.println(mev.getEventMessage());
	    break;
	  // The first RING sends ATA and marks the call connected. Later rings only increase the
	  // count. A failed write is ignored.
	  case 3: // ring
              System.out.println("Wait for 1 rings. Crrrent RING= "+ringCount);
            // Reply on this connect request
	    ringCount++;
            if (ringCount==1){
                try {
                   modem.write("ATA\r");
                }    catch (IOException e) {};
              Application.instance().m_splashScreen.setProgressText("Incoming connection.....");
              System.out.println("Incoming connection");
              isConnected=true;
            }
	    break;
	  case 5: // request complete
	    // Completion of initialization also clears isConnected, so a later dial or answer must set
	    // it again.
	    if (reqType == 1)
	    {
	      isInitialized = true;
              isConnected=false;
	    }
	    // Completion of the connect request logs the modem's connect message and marks the line
	    // connected.
	    if (reqType == 3)
	    {
	      String msg = new String(modem.getConnectMsg());
	      System.out.println(msg);
              isConnected=true;
	    }
	    break;
	  default:
	    break;
	}
    System.out.flush();
        
}

	/**
	 * Logs each status text the modem helper reports.
	 */
	@Override
	public void statusMsgEvent(String msg) {
		System.out.println("Modem status: " + msg);
	}
    

    /**
     * Manual test: opens COM1 at 9600, or the plant's stored settings, registers a listener and
     * lists serial ports. It then writes a fixed 24-byte frame ten times and sleeps forever. Each
     * data event reads five single bytes, prints the remaining available count, and prints the
     * global StopWatch.
     */
    public static void main(String[] args) {
        try {
            int baud = 9600;

            class test implements DnComEventListener {

                public void comEvent(DnComEvent ev) {
                    try {
                        DnSerialModem s = (DnSerialModem) ev.getSource();
                        DataInputStream diIn = new DataInputStream(s.
                                getInputStream());
                        int b = 0;

                        b = diIn.readUnsignedByte();
                        System.out.print("DLE " + b + " ");
                        b = diIn.readUnsignedByte();
                        System.out.print("SOF " + b + " ");
                        b = diIn.readUnsignedByte();
                        System.out.print("CONTROL " + b + " ");
                        b = diIn.readUnsignedByte();
                        System.out.print("FRAME NO " + b + " ");
                        int us = diIn.readUnsignedByte();
                        System.out.print("SIZE " + us + " ");
                        b = diIn.available();
                        System.out.print("BYTES AVAILABLE " + b + " ");
                        // The StopWatch was started just before the first write, so this prints
                        // the time from sending to the first data event.
                        StopWatch.getGlobal().stop();
                        System.out.println();
                        System.out.println(StopWatch.getGlobal().toString());
                        System.out.println();
                    } catch (IOException e) {
                    }
                }
            }
            test t = new test();
            DnSerialModem dn = new DnSerialModem("COM1", baud);
            dn.addEventListener(t);
            dn.checkPorts();
            // Send read request
            int size = 24;
            byte[] data = new byte[size];

            data[0] = 0x10;
            data[1] = 0x1f;
            data[2] = 0x02;
            data[3] = 0x12;
            data[4] = 0x0e;
            data[5] = 0x00;
            data[6] = 0x38;
            data[7] = 0x00;
            data[8] = (byte) 0x81;
            data[9] = 0x00;
            data[10] = (byte) 0x82;
            data[11] = 0x00;
            data[12] = 0x02;
            data[13] = 0x01;
            data[14] = 0x02;
            data[15] = 0x04;
            data[16] = 0x01;
            data[17] = 0x00;
            data[18] = 0x02;
            data[19] = 0x00;
            data[20] = 0x66;
            data[21] = 0x6e;
            data[22] = 0x10;
            data[23] = 0x17;

            DataOutputStream diOut = new DataOutputStream(dn.getOutputStream());

            StopWatch.getGlobal().start();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
            diOut.flush();
            diOut.write(data, 0, size);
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
     * Opens no port, so sp stays null and the port methods cannot be used on this instance.
     */
    public DnSerialModem() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception {

  }      

 /**
  * Needs an exact string match. For example, "38400" gives 38400, while "300" or " 9600" falls
  * through to 9600.
  */
 private int getintBaud(String sbaud) {
  if (sbaud.compareTo("1200")==0) return 1200;
  if (sbaud.compareTo("2400")==0 ) return 2400;
  if (sbaud.compareTo("4800")==0 ) return 4800;
  if (sbaud.compareTo("9600")==0 ) return 9600;
  if (sbaud.compareTo("19200")==0) return 19200;
  if (sbaud.compareTo("38400")==0) return 38400;
  if (sbaud.compareTo("57600")==0) return 57600;
if (sbaud.compareTo("115200")==0) return 115200;
  return 9600;
  }  
}
