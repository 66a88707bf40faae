package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

/**
 * This command dispatches a Rac Get Event record call on seperate thread
 * and retuns to the the manager object upon succesfull completion.
 *
 */
public class DnCommandEventList extends DnCommandEvent {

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
	* Clear log after reading.
	*/
	boolean m_clear;

	/**
	* Max records obtains in a request.
	*/
	int m_maxRec2Get = 5;


	/**
	* Constructor
	*
	*@param	priority	the priority (high, medium, low) of the command.
	*@param	managerObject	the Java object that will be updated with the response.
	*@param command	the Rac command .
	*@param startRecordId	the first record to get.
	*@param numberOfEntries	number records in the Event log.
	*/
	public DnCommandEventList(int priority, DnEventManager managerObject, int command, long startRecordId, int numberOfEntries)
	{
		super(priority, managerObject);
		m_StartRecordId = startRecordId;
		m_numberOfEntries = numberOfEntries;
		m_Command = command;
		// This constructor always clears the log after reading.
		m_clear = true;
	}

	/**
	* Constructor
	*
	*@param	priority	the priority (high, medium, low) of the command.
	*@param	managerObject	the Java object that will be updated with the response.
	*@param command	the Rac command .
	*@param startRecordId	the first record to get.
	*@param numberOfEntries	number records in the Event log.
	*@param clear	clear log after reading.
	*/
	public DnCommandEventList(int priority, DnEventManager managerObject, int command, long startRecordId, int numberOfEntries, boolean clear)
	{
		super(priority, managerObject);
		m_StartRecordId = startRecordId;
		m_numberOfEntries = numberOfEntries;
		m_Command = command;
		m_clear = clear;
	}

	/**
	* Executes the command and updates the Java gui.
	*@return	true when event records dispatched successfully.
	*/
	public boolean execute()
	{
		// -1 means no records were obtained. Any other value counts as success.
		long b = -1;

		try{
		 try{
		  DnRac rac = DnComManager.instance().getRac();
		  WaitIndicator.Create();
		 	// Requests at most m_maxRec2Get (5) records. Asking for 12 sends a request for 5, and
		 	// asking for 3 sends 3.
		 	if(m_numberOfEntries <= m_maxRec2Get){
			  b = rac.racGetEventRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject,m_clear);
			}else{
			  b = rac.racGetEventRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject,m_clear);
			}
		  WaitIndicator.Destroy();

		  // Only command 2 notifies listeners, with 1 on success and 2 on failure.
		  if(b != -1){
		   if(m_Command == 2){
			managerObject.notifyEventListeners(managerObject, 1);
		   }
		  }else{
		   if(m_Command == 2){
			managerObject.notifyEventListeners(managerObject, 2);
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
		// Shares type 11 with DnCommandAlarmList, so clearing one type also drops the other.
		return 11;
	}
}
