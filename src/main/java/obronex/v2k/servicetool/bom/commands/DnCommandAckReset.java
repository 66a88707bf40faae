package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Shared body for acknowledge and reset. A subclass type of 9 selects acknowledge, and any other
 * type selects reset.
 */
public abstract class DnCommandAckReset extends DnCommandAlarm {

	Vector m_recordIds;

	/**
	 * Constructor
	 * 
	 * @param priority
	 *                  the priority (high, medium, low) of the command.
	 * @param managerObject
	 *                  the Java object that will be updated with the response.
	 * @param recordIds
	 *                  list of alarm records id's .
	 */
	public DnCommandAckReset(int priority, DnAlarmManager managerObject,
			Vector recordIds) {
		super(priority, managerObject);
		// The list is copied so later changes to the caller's Vector do not alter which records
		// this queued command sends.
		m_recordIds = (Vector)recordIds.clone() ;
	}

	/**
	 * Executes the command and updates the Java gui.
	 * 
	 * @return true when the alarm records were acknowledged or reset successfully.
	 */
	public boolean execute() {
		boolean b  = false;
		try {
			try {
				DnRac rac = DnComManager.instance().getRac();
				int cmdType;
				if ( getCommandType() == 9)
				{
					cmdType = AlarmCommandsConst.AL_ACK;	// acknowledge
				}
				else
				{
					cmdType = AlarmCommandsConst.AL_S_RESET;	// reset
				}
				b = rac.racAckResetAlarmRecords(DnDid.getCurrentDid(),cmdType,
						m_recordIds, managerObject);

				// Listener codes: acknowledge gives 1 on success and 2 on failure, reset gives 3
				// and 4.
				if (b) {
					if ( cmdType == AlarmCommandsConst.AL_ACK)
						managerObject.notifyEventListeners(m_recordIds, 1);
					else
						managerObject.notifyEventListeners(m_recordIds, 3);
				} else {
					if ( cmdType == AlarmCommandsConst.AL_ACK)
						managerObject.notifyEventListeners(m_recordIds, 2);
					else
						managerObject.notifyEventListeners(m_recordIds, 4);
				}
			} catch (Exception e) {
				ErrorHandler.report(3,
						"Exception DnCommandAckReset", e);
			}
		} catch (Throwable t){
			// keep the result obtained so far
		}
		return b;
	}

	/**
	 * Returns the command type.
	 * 
	 * @return command type.
	 */
	public abstract int getCommandType();
}
