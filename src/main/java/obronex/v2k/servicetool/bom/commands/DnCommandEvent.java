package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.event.DnEventManager;

/**
 * Base for commands whose results are reported to the DnEventManager given at construction.
 * Subclasses supply the request and their command type.
 */
public abstract class DnCommandEvent extends DnCommandImpl {

	/**
	 * The Java object that will be updated with the response.
	 */
	protected DnEventManager managerObject;

	/**
	 * Constructor
	 * 
	 * @param priority
	 *                  the priority (high, medium, low) of the command.
	 * @param managerObject
	 *                  the Java object that will be updated with the response.
	 */
	public DnCommandEvent(int priority, DnEventManager managerObject) {
		super(priority);
		this.managerObject = managerObject;
	}

	/**
	 * Executes the command and updates the Java gui.
	 * 
	 * @return true when event records dispatched successfully.
	 */
	public abstract boolean execute();

	/**
	 * Returns the command type.
	 * 
	 * @return command type.
	 */
	public abstract int getCommandType();
}
