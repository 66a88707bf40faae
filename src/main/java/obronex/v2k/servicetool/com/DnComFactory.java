/*
 * Static constructors for each communication layer: serial, modem and datagram ports, the
 * protocols that wrap a port, and the DnRac that wraps a protocol. Each call builds a new object,
 * except createDnSock, which returns null.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.PersistentData;

import java.io.IOException;

import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;

/**
  * This class creates appropriate communication layer classes.
  *
  */
public class DnComFactory
{
	/**
	 * Creates the DN protocol
	 *
	 * @return DnProtocol
	 */
	public static DnProtocol createDnDNIProtocol(DnCom com)
		throws IOException
	{
		return new DnDNIProtocol(com);
	}

	public static DnProtocol createDnUDPProtocol(DnCom com)
		throws IOException
	{
		return new DnUDPProtocol(com);
	}

	/**
	 * Creates the DN communication layer
	 *
	 * @return DnCom
	 */
	public static DnCom createDnSerial(String port,int baud_rate)
		throws NoSuchPortException, PortInUseException
	{
		return new DnSerial(port,baud_rate);
	}

	public static DnCom createDnSerialModem(String port,int baud_rate)
       throws NoSuchPortException, PortInUseException
	{
	  return new DnSerialModem(port,baud_rate);
	}

	public static DnCom createDnSock()
	{
		return null;
	}

	public static DnCom createDnDatagramSock(String address, int port)
	{
		return new DnSocketDatagram(address, port);
	}

	public static DnRac createDnRac(DnProtocol protocol)
	{

		// When the persistent setting DebugDisableCom parses as true (ignoring case), a
		// DnRacDummyImpl is returned and the protocol argument is ignored; any other value,
		// including the default "false", gives a DnRacImpl.
		if (Boolean.valueOf(PersistentData.getStringValue("DebugDisableCom", "false")).booleanValue())
	    return new DnRacDummyImpl();

		return new DnRacImpl(protocol);
	}

}
