/*
 * Inserts a user on the current device and adds it to the local user collection on success.
 * execute passes a fresh DnUserErrorCode to racInsertUser, then maps the returned code to an
 * event. The event goes first to the user's listeners and then to the manager's listeners,
 * together with the user ID.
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
 * Insert user command
 */
public class DnCommandUserInsert extends DnCommandUser 
{
    /**
	 * @param priority - command priority
	 */
	public DnCommandUserInsert( int priority, DnUserObjectManager commandObject, DnUser userObject )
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
			b = rac.racInsertUser(DnDid.getCurrentDid(), userObject, errorCode);
			if ( b ){
                // Only code 0 adds the user to the manager. Mapping: 0 gives 5, 1 and 2 both give
                // 6, 3 gives 7, 4 gives 8, and 5 gives 9. Any other code sends nothing, though
                // execute returns true.
                switch ( errorCode.getErrorCode() )
                {
                    case 0:
                    	// The user's own listeners are told before the manager adds the user, so
                    	// they run while the user is not yet in the collection.
                    	userObject.notifyEventListeners(5);
                    	commandObject.addUserObject(userObject);
                    	commandObject.notifyEventListeners(5, userObject.getUserId());    
                        break;
                    case 1:
                    	userObject.notifyEventListeners(6);
                    	commandObject.notifyEventListeners(6, userObject.getUserId());    
                        break;
                    case 2:
                    	userObject.notifyEventListeners(6);
                    	commandObject.notifyEventListeners(6, userObject.getUserId());    
                        break;
                    case 3:
                    	userObject.notifyEventListeners(7);
                    	commandObject.notifyEventListeners(7, userObject.getUserId());    
                        break;
                    case 4:
                    	userObject.notifyEventListeners(8);
                    	commandObject.notifyEventListeners(8, userObject.getUserId());    
                        break;
                    case 5:
                    	userObject.notifyEventListeners(9);
                    	commandObject.notifyEventListeners(9, userObject.getUserId());    
                        break;
                    default:
                		break;
                }
			}else{
				// A failed call sends event 9, the same code as device error 5, so listeners
				// cannot tell these two cases apart by code alone.
				userObject.notifyEventListeners(9);
				commandObject.notifyEventListeners(9, userObject.getUserId());    
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandInsertUser", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 7;
	}

}
