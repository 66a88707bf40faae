package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * Base for commands whose results are reported to the DnAlarmManager given at construction.
 * Subclasses supply the request and their command type.
 */
public abstract class DnCommandAlarm extends DnCommandImpl {

	/**
	 * The Java object that will be updated with the response.
	 */
	protected DnAlarmManager managerObject;

	/**
	 * Constructor
	 * 
	 * @param priority
	 *                  the priority (high, medium, low) of the command.
	 * @param managerObject
	 *                  the Java object that will be updated with the response.
	 */
	public DnCommandAlarm(int priority, DnAlarmManager managerObject) {
		super(priority);
		this.managerObject = managerObject;
	}

	/**
	 * Executes the command and updates the Java gui.
	 * 
	 * @return true when alarm records dispatched successfully.
	 */
	public abstract boolean execute();

	/**
	 * Returns the command type.
	 * 
	 * @return command type.
	 */
	public abstract int getCommandType();
}
