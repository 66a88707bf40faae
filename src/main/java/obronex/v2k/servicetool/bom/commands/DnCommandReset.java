/*
 * Resets alarms, chosen by record ids, on an alarm manager by reusing DnCommandAckReset and
 * overriding only getCommandType, which returns 10.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;

/**
 * Reset alarms for an alarm manager
 * 
 */
public class DnCommandReset extends DnCommandAckReset
{
	public DnCommandReset(
		int priority,
		DnAlarmManager managerObject,
		Vector recordIds)
	{
		super(priority, managerObject, recordIds);
	}

	public int getCommandType()
	{
		return 10;
	}
}
