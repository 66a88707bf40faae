/*
 * Deletes a user on the current device and keeps the local user collection in step. execute calls
 * racDeleteUser with a fresh DnUserErrorCode and reads the code the call fills in. For an accepted
 * delete it removes the user from the manager and notifies both the user's listeners and the
 * manager's listeners.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Delete user command
 */
public class DnCommandUserDelete extends DnCommandUser 
{
    /**
	 * @param priority - command priority
	 */
	public DnCommandUserDelete( int priority, DnUserObjectManager commandObject, DnUser userObject )
	{
		super(priority, commandObject, userObject);
	}

	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
			DnUserErrorCode errorCode = new DnUserErrorCode();
			b = rac.racDeleteUser(DnDid.getCurrentDid(), userObject, errorCode);
			if ( b ){
                // Codes 0 and 1 both remove the user and differ only in the event sent, 14 or 15.
                // Any other code removes nothing and sends no event, yet execute still returns
                // true.
                switch ( errorCode.getErrorCode() )
                {
                    case 0:
                    	userObject.notifyEventListeners(14);
                    	commandObject.delUserObject(userObject);
                    	commandObject.notifyEventListeners(14, userObject.getUserId());
                        break;
                    case 1:
                    	userObject.notifyEventListeners(15);
                    	commandObject.delUserObject(userObject);
                    	commandObject.notifyEventListeners(15, userObject.getUserId());    
                        break;
                    default:
                		break;
                }
			}else{
				// A false return from the rac call sends event 16 and leaves the user in the
				// manager.
				userObject.notifyEventListeners(16);
				commandObject.notifyEventListeners(16, userObject.getUserId());    
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandDeleteUser", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 6;
	}

}
