/*
 * Sets the clock of the current device to the DnTimeClk given at construction, through racSetTime,
 * and returns whether it succeeded. The target is read from DnDid.getCurrentDid() when execute
 * runs, not when the command is built. If the current device changes in between, the time goes to
 * the new device.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandSetTime extends DnCommandImpl 
{
	private DnTimeClk m_time;

	/**
	 * @param priority - command priority
	 */
	public DnCommandSetTime(int priority, DnTimeClk time)
	{
		super(priority);
		m_time = time;
	}


	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
			
			b = rac.racSetTime(DnDid.getCurrentDid(), m_time);
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandSetTime", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 0;
	}
}
