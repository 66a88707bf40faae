/*
 * Loads the complete user list from the current device into a DnUserObjectManager through
 * racGetAllUserList. It then notifies the manager's listeners with 17 on success or 18 on failure.
 * Unlike the user-list command, it does not consult restart state.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Get user list command and return the user list in user object manager.
 */
public class DnCommandUserObjectManager extends DnCommandImpl 
{
	private DnUserObjectManager userObjectManager;
	
	/**
	 * @param priority - command priority
	 * @param userObjectManager
	 */
	public DnCommandUserObjectManager( int priority, DnUserObjectManager userObjectManager )
	{
		super(priority);
        this.userObjectManager = userObjectManager; 
	}

	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
			b = rac.racGetAllUserList(DnDid.getCurrentDid(), 0, userObjectManager);
			if ( b ){
				// Passes -1 in the place where the per-user commands pass a user ID.
				userObjectManager.notifyEventListeners(17, -1);
			}
            else{
            	userObjectManager.notifyEventListeners(18, -1);
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandGetUserObjectList", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 5;
	}
}
