/*
 * Sends a new name to the device with the given DID through racSetDeviceName and returns the
 * call's result. No listeners are notified. An Exception is reported at level 3 and yields false.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandSetDeviceName extends DnCommandImpl 
{
	private DnDid m_did;
	private String m_devicename;

	/**
	 * @param priority - command priority
	 */
	public DnCommandSetDeviceName(int priority, DnDid did, String devicename)
	{
		super(priority);
		m_did = did;
		m_devicename = devicename;
	}
	
	@Override
	public boolean execute() 
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
			
			b = rac.racSetDeviceName(m_did,m_devicename);
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandSetDeviceName", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	/**
	 * Command type 0, the same value the time-setting command returns.
	 */
	@Override
	public int getCommandType()
	{
		return 0;
	}
}
