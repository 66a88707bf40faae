package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * This command acknowledges a list of alarm records and
 * notifies the manager object of the result.
 *
 */
public class DnCommandAck extends DnCommandAckReset {

	/**
	* Constructor
	*
	*@param	priority	the priority (high, medium, low) of the command.
	*@param	managerObject	the Java object that will be updated with the response.
	*@param recordIds	list of alarm records id's.
	*/
	public DnCommandAck(int priority, DnAlarmManager managerObject, Vector recordIds)
	{
		super(priority, managerObject, recordIds);
	}

	/**
	* Returns the command type.
	*
	*@return	command type.
	*/
	public int getCommandType()
	{
		// Type 9 makes DnCommandAckReset send the acknowledge request (6) rather than reset (5),
		// and clear(9) drops pending acknowledges.
		return 9;
	}
}
