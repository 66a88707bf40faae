package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * 
 * Command to log off the user.
 * 
 */
public class DnCommandLogoff extends DnCommandImpl
{
	private DnUser userObject;
	// Constructors and methods
	
	/**
	 * Constructor for DnCommandLogoff.
	 * @param priority
	 */
	public DnCommandLogoff(int priority, DnUser userObject)
	{
		super(priority);
		this.userObject = userObject;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#execute()
	 */
	public boolean execute()
	{
		boolean	result = false;
		try
		{
			try
			{
				DnRac rac = DnComManager.instance().getRac();
				result = rac.racLogoff(DnDid.getCurrentDid(), userObject);
				if(result == true)
				{
					userObject.notifyEventListeners(19);
				}else
				{
					userObject.notifyEventListeners(20);
				}
				return result;
			}
			catch(Exception e)
			{
				ErrorHandler.report(
					3,
					"Exception DnCommandLogoff",
					e);
			}		
			return result;
		}
		catch(Throwable t)
		{
			// any other failure is swallowed and reported as the current result
			return result;
		}
	}
	

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#getCommandType()
	 */
	public int getCommandType()
	{
		return 14;
	}
}
