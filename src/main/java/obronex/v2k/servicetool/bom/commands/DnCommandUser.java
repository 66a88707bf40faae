/*
 * Base for user commands that stores the user being acted on and the user object manager.
 * Subclasses update the manager's collection and listeners after the device call. Subclasses
 * supply execute and the command type.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;

/**
 * User view command proxy
 */
public abstract class DnCommandUser extends DnCommandImpl 
{
	protected DnUser userObject;
	protected DnUserObjectManager commandObject;
	
	/**
	 * @param priority - command priority
	 */
	public DnCommandUser( int priority, DnUserObjectManager commandObject, DnUser userObject )
	{
		super(priority);
		this.userObject = userObject;
		this.commandObject = commandObject;
	}


	public abstract boolean execute();

	public abstract int getCommandType();
}
