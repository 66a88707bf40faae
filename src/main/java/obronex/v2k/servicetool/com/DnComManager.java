package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.IOException;

import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;

/**
  * This class provides the single point communication resource access.
  * This is implemented as the singleton design pattern.
  *
  */

public class DnComManager
{

private DnRac rac = null;
private DnCom dn = null;
private DnCom dnUDP = null;
private DnProtocol dnp = null;
private DnProtocol dnpUDP = null;

private static DnComManager m_instance = null;

/** Constructor - private to prohibit direct constructor calls
 */
private DnComManager()
{
	init();
}

public static synchronized DnComManager instance()
{
	if (m_instance == null)
	{
		Debug.out(1, "Create ComManager");
		m_instance = new DnComManager();
	}
	return m_instance;
}

public static synchronized void clear()
{
	m_instance = null;
}

private void init()
{
	try
	{
		int baud=0;
		String comPort=PersistentData.getStringValue("ComPort", "COM1"); //default is "COM1"
		// A non-numeric Baud value throws NumberFormatException, which the final Exception handler
		// catches, so nothing is built. A Baud of "0" becomes 115200, while a missing setting
		// gives 38400.
		baud=Integer.parseInt(PersistentData.getStringValue("Baud", "38400")); //default is 38400
		if (comPort.length()==0)
			comPort="COM1";
		if (baud==0)
			baud=115200;
		// In UDP mode dn stays null, so getCom() returns null; getProtocol() returns the UDP protocol.
		if (Boolean.valueOf(PersistentData.getStringValue("UDPEnabled", "false")).booleanValue())
		{
			dnUDP = DnComFactory.createDnDatagramSock("127.0.0.1", Integer.parseInt(PersistentData.getStringValue("UDPPort", "3000")));
			// dnp and dnpUDP refer to the same UDP protocol object.
			dnp = dnpUDP = DnComFactory.createDnUDPProtocol(dnUDP);
			rac = DnComFactory.createDnRac(dnpUDP);
		}
		else
		{
			Application.instance().m_splashScreen.setProgressText("Connecting... " + comPort);
			if (Application.instance().ModemEnabled)
				dn = DnComFactory.createDnSerialModem(comPort, baud);
			else
				dn = DnComFactory.createDnSerial(comPort, baud);
			dnp = DnComFactory.createDnDNIProtocol(dn);
		rac = DnComFactory.createDnRac(dnp);
		}
	}
	catch (IOException ioe)
	{
		ErrorHandler.report(3,"IOException", ioe);
	}
	catch (NoSuchPortException nspe)
	{
		ErrorHandler.report(3,"No such port exception!", nspe);
	}
	catch (PortInUseException piue)
	{
		ErrorHandler.report(4,"Port in use exception! ", piue);
	}
		catch (Exception e)
		{
			ErrorHandler.report(3,"Exception! ", e);
		}
}

public DnRac getRac()
{
	return rac;
}

public DnCom getCom()
{
	return dn;
}

public DnProtocol getProtocol()
{
	return dnp;
}

public void close()
{
 		// Nothing is closed in UDP mode or when setup failed before a port was assigned.
 		if (dn != null && !Boolean.valueOf(PersistentData.getStringValue("UDPEnabled", "false")).booleanValue())
		{
		  String myClassName = dn.getClass().getName();
		  // Any port whose class is not exactly DnSerial is cast to DnSerialModem. An open modem
		  // connection is shut down before the port itself is closed.
		  if (myClassName.compareTo("obronex.v2k.servicetool.com.DnSerial") != 0)
			{
				DnSerialModem dnmodem=(DnSerialModem)dn;
				if (dnmodem.isConnected)
				{
				  dnmodem.closecomms();
				  dnmodem.closemodem();
 				}
				dnmodem.close();
			}
		  else
		  {
				DnSerial dnserial=(DnSerial)dn;
				dnserial.close();
		  }
		}

}

void main(String args[])
{
 }

}
