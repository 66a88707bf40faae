/*
 * Writes extended device information to the device with the given DID through the shared DnRac and
 * returns whether the write succeeded. No listeners are notified, so the boolean from execute is
 * the only outcome a caller sees. An Exception is reported at level 3 and yields false.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandSetDeviceExtInfo extends DnCommandImpl 
{
	private DnDid m_did;
	private DnDeviceInfoExt m_deviceInfoExt;

	public DnCommandSetDeviceExtInfo(int priority, DnDid did, DnDeviceInfoExt deviceInfoExt)
	{
		super(priority);
		m_did = did;
		m_deviceInfoExt = deviceInfoExt;
	}

	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();			
			b = rac.racSetDeviceInfoExt(m_did,m_deviceInfoExt);

		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandSetDeviceExtInfo", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 4;
	}
}
