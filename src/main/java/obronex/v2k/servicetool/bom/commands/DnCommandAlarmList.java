package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

/**
 * This command dispatches a Rac Get alarm record call on seperate thread
 * and retuns to the the manager object upon succesfull completion.
 *
 */
public class DnCommandAlarmList extends DnCommandAlarm {

	/**
	* The first record to get.
	*/
	long m_StartRecordId;

	/**
	* The number of entries value.
	*/
	int m_numberOfEntries;

	/**
	* The rac command .
	*/
	int m_Command;
	/**
	* Cronological order new -> old or old->new
	*/
	boolean m_reversed = false;

	/**
	* Clear log after reading.
	*/
	boolean m_clear;


	/**
	* Constructor
	*
	*@param	priority	the priority (high, medium, low) of the command.
	*@param	managerObject	the Java object that will be updated with the response.
	*@param command	the Rac command .
	*@param startRecordId	the first record to get.
	*@param numberOfEntries	number records in the alarm log.
	*@param reversed	cronological order new -> old or old->new
	*/
	public DnCommandAlarmList(int priority, DnAlarmManager managerObject, int command, long startRecordId, int numberOfEntries, boolean reversed)
	{
		super(priority, managerObject);
		m_StartRecordId = startRecordId;
		m_numberOfEntries = numberOfEntries;
		m_Command = command;
		m_reversed = reversed;
	}

	/**
	* Constructor
	*
	*@param	priority	the priority (high, medium, low) of the command.
	*@param	managerObject	the Java object that will be updated with the response.
	*@param command	the Rac command .
	*@param startRecordId	the first record to get.
	*@param numberOfEntries	number records in the alarm log.
	*@param reversed	cronological order new -> old or old->new
	*@param clear	clear flage to clear log after each download.
	*/
	public DnCommandAlarmList(int priority, DnAlarmManager managerObject, int command, long startRecordId, int numberOfEntries, boolean reversed, boolean clear)
	{
		super(priority, managerObject);
		m_StartRecordId = startRecordId;
		m_numberOfEntries = numberOfEntries;
		m_Command = command;
		m_reversed = reversed;
		m_clear = clear;
	}

	/**
	* Executes the command and updates the Java gui.
	*@return	true when alarm records dispatched successfully.
	*/
	public boolean execute()
	{
		// -1 means no records were obtained. Any other value counts as success.
		long b = -1;
		long b_old = -1;
		int count =1;
		// With this fixed at 1, commands 12 and 16 request at most one record whatever
		// numberOfEntries holds. Commands 2 and 3 always request one.
		int m_maxRec2Get = 1;
		try{
		 try{
		  DnRac rac = DnComManager.instance().getRac();
		  WaitIndicator.Create();
		  // Any command other than 12, 16, 2, 3 or 4 sends no request, so b stays -1. Command 4
		  // (pre-alarms) asks for the whole page at once: its answer is shown without asking for more.
		  if(m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED){
			if(m_numberOfEntries <= m_maxRec2Get){
			  b = rac.racGetAlarmRecordsNewCleared(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject,m_clear, count,m_reversed);
			}else{
			  b = rac.racGetAlarmRecordsNewCleared(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject,m_clear, count,m_reversed);
			}
		  }else if(m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED){
			if(m_numberOfEntries <= m_maxRec2Get){
			  b = rac.racGetAlarmRecordsNewActive(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject,m_clear,m_reversed);
			}else{
			  b = rac.racGetAlarmRecordsNewActive(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject,m_clear,m_reversed);
			}
		  }else if((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) || (m_Command == AlarmCommandsConst.AL_S_ACTIVE)){
			b = rac.racGetAlarmRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, 1, managerObject,m_clear);
		  }else if(m_Command == AlarmCommandsConst.AL_S_PRE_ALARM){
			b = rac.racGetAlarmRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject,m_clear);
		  }
		  WaitIndicator.Destroy();

		  // Listener codes: commands 3 and 16 give 5 on success and 6 on failure, 4 gives 9 and
		  // 10, and 2 and 12 give 7 and 8. Other commands notify nothing.
		  if(b != -1){
		   if((m_Command == AlarmCommandsConst.AL_S_ACTIVE) || (m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED)){
			managerObject.notifyEventListeners(managerObject, 5);
		   }else if(m_Command == AlarmCommandsConst.AL_S_PRE_ALARM){
			managerObject.notifyEventListeners(managerObject, 9);
		   }else if((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) || (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED)){
			managerObject.notifyEventListeners(managerObject, 7);
		   }
		  }else{
		   if((m_Command == AlarmCommandsConst.AL_S_ACTIVE) || (m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED)){
			managerObject.notifyEventListeners(managerObject, 6);
		   }else if(m_Command == AlarmCommandsConst.AL_S_PRE_ALARM){
			managerObject.notifyEventListeners(managerObject, 10);
		   }else if((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) || (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED)){
			managerObject.notifyEventListeners(managerObject, 8);
		   }
		  }
		 }catch (Exception e){
		  ErrorHandler.report(3, "Exception DnCommandAlarm", e);
		 }
		}catch (Throwable t){
		 // keep the result obtained so far
		}
		return b != -1;
	}

	/**
	 * Returns the command type.
	 *@return		command type.
	 */
	public int getCommandType()
	{
		// Shares type 11 with DnCommandEventList.
		return 11;
	}
}
