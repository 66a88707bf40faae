/*
 * Loads the user list into a DnUserList and notifies its listeners with 3 on success or 4 on
 * failure. execute picks the target DID like the network-list commands but without the 11265
 * redirect. Normally it uses the current DID. During a restart it uses the next DID when that is a
 * system manager, or else the local system manager DID computed from it.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Get user list command
 */
public class DnCommandUserList extends DnCommandImpl 
{
	private DnUserList userObject;
	
	/**
	 * @param priority - command priority
	 */
	public DnCommandUserList( int priority, DnUserList userObject )
	{
		super(priority);
        this.userObject = userObject; 
	}

	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
			if ( DnRestartInfo.instance().GetRestartStatus() )
			{
				if ( DnDid.IsSystemManager(DnRestartInfo.instance().getNextDid()) == 1 )
					b = rac.racGetUserList(DnRestartInfo.instance().getNextDid(), 0, userObject);
				else
				{
					DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));

					b = rac.racGetUserList(MasterDid, 0, userObject);	
				}
			}
			else
			{
				// Each of the three racGetUserList calls passes 0 as the second argument.
				b = rac.racGetUserList(DnDid.getCurrentDid(), 0, userObject);
			}
			
			if ( b ){
				userObject.notifyEventListeners(3);
			}
            else{
            	userObject.notifyEventListeners(4);
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandGetUserList", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 3;
	}
}
