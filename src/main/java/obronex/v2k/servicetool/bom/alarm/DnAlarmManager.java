package obronex.v2k.servicetool.bom.alarm;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandAck;
import obronex.v2k.servicetool.bom.commands.DnCommandAlarmList;
import obronex.v2k.servicetool.bom.commands.DnCommandReset;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

/**
 * Singleton holding the active, pre and cleared alarm lists fetched from the server, with the
 * record ids used to page through each list. Commands 3, 11 and 16 feed the active list, 2 and 12
 * the cleared list, and 4 the pre-alarm list.
 */
public class DnAlarmManager {

	private 	DnDid 	m_did;										// Current Did

	private Vector	m_ActiveAlarms = new Vector();
	private Vector	m_PreAlarms = new Vector();
	private Vector	m_ClearedAlarms = new Vector();

	//information to handle requesting more ativeAlarms if long list
	private Vector	m_PreviousStartRecordIdAlarm = new Vector();
	private Vector	m_PreviousStartRecordIdPreAlarm = new Vector();
	private Vector	m_PreviousStartRecordIdClearedAlarm = new Vector();
	private long	m_NextStartRecordIdAlarm = 0;
	private long	m_NextStartRecordIdPreAlarm = 0;
	private long	m_NextStartRecordIdClearedAlarm = 0;
	private boolean	m_reversed = false;
	/**
	 * Step added to a received record id to get the next start id: 1 forward, -1 when reversed.
	 */
	private int     m_count    = 1;
	
	/**
	 * Created lazily with the Did current at the first call; later Did changes do not reach the
	 * existing instance.
	 */
	public static synchronized DnAlarmManager instance() {
		if (m_instance == null) {
			m_instance = new DnAlarmManager(DnDid.getCurrentDid());
		}
		return m_instance;
	}

	private static DnAlarmManager m_instance = null;

	private	boolean m_lastRecCleared, m_lastRecActive=false;
	private	boolean m_testMsgSentCleared = false;
	private	boolean m_refreshCleared;
	private	boolean m_refreshActive;
	private	boolean m_lastRecPre;
	private	boolean m_refreshPre;
	private	boolean m_testMsgSentActive;
	private	boolean m_testMsgSentPre;

	/**
	 * Singleton constructor.
	 * @param did Device Identifier
	 */
	private DnAlarmManager(DnDid did)
	{

		m_did = did;

	}	//DnAlarmManager()

	/**
	 * clear all objects in the member variable Vector holding Alarm objects
	 * of the type given by "alarmCommand".
     */
	public synchronized void clear(int alarmCommand) {

		// Command values not listed here are ignored and nothing is cleared.
		switch (alarmCommand) {
            case AlarmCommandsConst.AL_S_ACTIVE:
            case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
                m_ActiveAlarms.clear();
                break;
            case AlarmCommandsConst.AL_H_CLEARED_SORTED:
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
                m_ClearedAlarms.clear();
                break;
            case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
                m_ActiveAlarms.clear();
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
                m_PreAlarms.clear();
                break;
		}

	}	//clear()

	/**
	 * <pre>
	 *This function adds alarms to the vectors containing all received alarms from the server.
	 *The vector is not updated if the test message was sent for this vector,
	 *or if no refresh was requested for it.
	 *</pre>
	 */
	public synchronized void add(int alarmCommand, DnAlarmRecord record)
	{

		// Records are dropped while a test request is outstanding or no refresh was asked for, so
		// a test reply never reaches the lists. Pre-alarms only check the refresh flag.
		switch (alarmCommand)
		{
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
				if( !m_testMsgSentCleared && m_refreshCleared)
				{
                    m_lastRecCleared = false;
					m_ClearedAlarms.add(record);
				}
                break;
            case AlarmCommandsConst.AL_S_ACTIVE:
				if( !m_testMsgSentActive && m_refreshActive)
				{
                    m_lastRecActive = false;
					m_ActiveAlarms.add(record);
				}
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
				if( m_refreshPre )
				{
					m_lastRecPre = false;
					m_PreAlarms.add(record);
				}
                break;
            case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
                if( !m_testMsgSentActive && m_refreshActive)
                {
                    m_lastRecActive = false;
                    m_ActiveAlarms.add(record);
                }
                break;
            case AlarmCommandsConst.AL_H_CLEARED_SORTED:
                if( !m_testMsgSentCleared && m_refreshCleared)
                {
                    m_lastRecCleared = false;
                    m_ClearedAlarms.add(record);
                }
                break;
            case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
                if( !m_testMsgSentActive && m_refreshActive)
                {
                    m_lastRecActive = false;
                    m_ActiveAlarms.add(record);
                }
                break;
		}

	}	//add()

	/**
	 * Add the object contained in "record" to the Vector containing record(object) specified in "alarmCommand"
	 */
	public synchronized void add(int alarmCommand, int position, DnAlarmRecord record) {

		switch (alarmCommand) {
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
                m_ClearedAlarms.add(position, record);
                break;
            case AlarmCommandsConst.AL_S_ACTIVE:
                m_ActiveAlarms.add(position, record);
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
                m_PreAlarms.add(position, record);
                break;
            case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
		        m_ActiveAlarms.add(position, record);
                break;
            case AlarmCommandsConst.AL_H_CLEARED_SORTED:
				m_ClearedAlarms.add(position, record);
                break;
            case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
				m_ActiveAlarms.add(position, record);
                break;
		}

	}	//add()

	/**
	 * Add the object contained in variable "recordId" to the Vector containing specified record type specified in "alarmCommand"
	 */
	public synchronized void setPreviousStartRecordId(int alarmCommand, long recordId)
	{

		// Guarded like add(), so a test reply does not push a page start onto the stack. Pre-alarm
		// ids are always pushed.
		switch (alarmCommand)
		{
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
                if(m_refreshCleared && !m_testMsgSentCleared)
                    m_PreviousStartRecordIdClearedAlarm.add(new Long(recordId));
                break;
            case AlarmCommandsConst.AL_S_ACTIVE:
                if(m_refreshActive && !m_testMsgSentActive)
                    m_PreviousStartRecordIdAlarm.add(new Long(recordId));
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
                m_PreviousStartRecordIdPreAlarm.add(new Long(recordId));
				break;
            case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
                if(m_refreshActive && !m_testMsgSentActive)
                    m_PreviousStartRecordIdAlarm.add(new Long(recordId));
                break;
            case AlarmCommandsConst.AL_H_CLEARED_SORTED:
                if(m_refreshCleared && !m_testMsgSentCleared)
					m_PreviousStartRecordIdClearedAlarm.add(new Long(recordId));
                break;
            case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
                if(m_refreshActive && !m_testMsgSentActive)
					m_PreviousStartRecordIdAlarm.add(new Long(recordId));
                break;
		}


	}	//setPreviousStartRecordId()

	/**
	 * <pre>
	 * Set the next start record to the record following "recordId".
	 * <p>recordId is the Id to start collecting ALARMS (including this record Id.).
	 *	If the server returns -1, the data is up to date, and no more Id's to collect.
	 * </pre>
	 */
	public synchronized void setNextStartRecordId(int alarmCommand, long recordId) {

		// Only the active and cleared branches check the refresh flag; the pre-alarm cursor is
		// always moved.
		switch (alarmCommand)
		{
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
				if(m_refreshCleared)
				{
					// -1 from the server marks the end of the list. This is recorded even during a
					// test request, so a test can find out there is nothing more without moving
					// the cursor.
					if(recordId !=-1)
					{
						if(!m_testMsgSentCleared)
							m_NextStartRecordIdClearedAlarm = recordId + m_count;
					}
					else
					{
                        m_lastRecCleared=true;
					}
				}
                break;
            case AlarmCommandsConst.AL_S_ACTIVE:
				if(m_refreshActive)
				{
					if(recordId !=-1)
					{
						if(!m_testMsgSentActive)
							m_NextStartRecordIdAlarm = recordId + m_count;
					}
					else
					{
                        m_lastRecActive=true;
					}
				}
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
				if(recordId !=-1)
					m_NextStartRecordIdPreAlarm = recordId + m_count;
				else
					m_lastRecPre=true;
				break;
            case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
                if(m_refreshActive)
                {
                    if(recordId !=-1)
                    {
                        if(!m_testMsgSentActive)
                            m_NextStartRecordIdAlarm = recordId + m_count;
                    }
                    else
                    {
                        m_lastRecActive=true;
                    }
                }
                break;
            case AlarmCommandsConst.AL_H_CLEARED_SORTED:
                if(m_refreshCleared)
                {
                    if(recordId !=-1)
                    {
                        if(!m_testMsgSentCleared)
                            m_NextStartRecordIdClearedAlarm = recordId + m_count;
                    }
                    else
                    {
                         m_lastRecCleared=true;
                    }
                }
                break;
            case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
                if(m_refreshActive)
                {
                    if(recordId !=-1)
                    {
                        if(!m_testMsgSentActive)
                            m_NextStartRecordIdAlarm = recordId + m_count;
                    }
                    else
                    {
                        m_lastRecActive=true;
                    }
                }
                break;
		}


	}	//setNextStartRecordId()

	/**
	 * Only changes the step for later calls. Cursors already computed are not recomputed, so call
	 * a goHome method after switching direction.
	 */
	public void setReversed(boolean reverse)
	{
		m_reversed = reverse;
		if (m_reversed)
			m_count = -1;
		else							// reset to default
			m_count =  1;
	}

	/**
	 * <pre>
	 * Method to get the StartRecordId from which m_ActiveAlarm vector were requested from the server.
	 * <p>
	 * The last element is removed instead of returning the current one, so that
	 * after a GoHome the vectors are empty and prev will return 0 or -1.
	 * </pre>
	 */
	public long getPreviousStartRecordIdAlarm() {

		// With no history, the first page's start is returned: 0 forward, -1 reversed.
		if(m_PreviousStartRecordIdAlarm.size() == 0 && m_PreviousStartRecordIdAlarm.size() == 0)
		{
			if (m_reversed)			return -1;
			else					return  0;
		}

        // The top entry is the start of the page now shown, so it is discarded first. Example:
        // stack [0, 20, 40] drops 40, returns 20 and leaves [0].
        m_PreviousStartRecordIdAlarm.removeElement(m_PreviousStartRecordIdAlarm.lastElement());

		//after removing last element
		if(m_PreviousStartRecordIdAlarm.size() == 0 && m_PreviousStartRecordIdAlarm.size() == 0)
		{
			if (m_reversed)			return -1;
			else					return  0;
		}
		Long l = null;
		l = (Long)m_PreviousStartRecordIdAlarm.lastElement();
		m_PreviousStartRecordIdAlarm.removeElement(l);
		return l.longValue();

	}	//getPreviousStartRecordIdAlarm()

	/**
	 * Unlike the other two, this pops and returns the top entry directly. It returns 0 on an empty
	 * stack even when reversed.
	 */
	public long getPreviousStartRecordIdPreAlarm() {

		if(m_PreviousStartRecordIdPreAlarm.size() == 0)
			return 0;
		Long l = null;
		l = (Long)m_PreviousStartRecordIdPreAlarm.lastElement();
		m_PreviousStartRecordIdPreAlarm.removeElement(l);
		return l.longValue();

	}	//getPreviousStartRecordIdPreAlarm()

	/**
	 * <pre>
	 * Method to get the StartRecordId from which m_ClearedAlarms vector were requested from the server.
	 * <p>The last element is removed instead of returning the current one, so that
	 * after a GoHome the vectors are empty and prev will return 0 or -1.
	 * </pre>
	 */
	public long getPreviousStartRecordIdCleared() {

		if(m_PreviousStartRecordIdClearedAlarm.size() == 0 && m_PreviousStartRecordIdClearedAlarm.size() == 0)
		{
			if (m_reversed)			return -1;
			else					return  0;
		}

        m_PreviousStartRecordIdClearedAlarm.removeElement(m_PreviousStartRecordIdClearedAlarm.lastElement());

		//after removing last element
		if(m_PreviousStartRecordIdClearedAlarm.size() == 0)
		{
			if (m_reversed)			return -1;
			else					return  0;
		}
		Long l = null;
		l = (Long)m_PreviousStartRecordIdClearedAlarm.lastElement();
		m_PreviousStartRecordIdClearedAlarm.removeElement(l);
		return l.longValue();

	}	//getPreviousStartRecordIdCleared()

	public long getNextStartRecordIdAlarm() {

		return m_NextStartRecordIdAlarm;

	}	//getNextStartRecordIdAlarm()

	public long getNextStartRecordIdPreAlarm() {

		return m_NextStartRecordIdPreAlarm;

	}	//getNextStartRecordIdPreAlarm()

	public long getNextStartRecordIdCleared() {

		return m_NextStartRecordIdClearedAlarm;

	}	//getNextStartRecordIdCleared()

	/**
	 *the home functions clear all the necessary variables to do a refresh and should indicate a
	 *"GO HOME" situation for the DeviceNodePage in the alarm sheet
	 */
	public void goHomeAlarm()
	{
		m_lastRecActive = false;
		m_testMsgSentActive = false;
        m_ActiveAlarms.clear();

        m_PreviousStartRecordIdAlarm.clear();
		// The same start value that the empty-stack case of getPreviousStartRecordIdAlarm returns.
		if (m_reversed)			m_NextStartRecordIdAlarm = -1;
		else					m_NextStartRecordIdAlarm =  0;
	}

	public void goHomePreAlarm()
	{
		m_lastRecPre = false;
        m_PreviousStartRecordIdPreAlarm.clear();
		if (m_reversed)			m_NextStartRecordIdPreAlarm = -1;
		else					m_NextStartRecordIdPreAlarm =  0;
	}

	public void goHomeClearedAlarm()
	{
		m_lastRecCleared = false;
		m_testMsgSentCleared = false;
        m_ClearedAlarms.clear();

        m_PreviousStartRecordIdClearedAlarm.clear();
		if (m_reversed)			m_NextStartRecordIdClearedAlarm = -1;
		else					m_NextStartRecordIdClearedAlarm =  0;
	}

/**
 *
 * <pre>
 * Request pre alarm data from the ARO system.
 * </pre>
 */
	public void requestPreAlarms(long startRecordId, int numberOfEntries)
	{
		DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_PRE_ALARM, startRecordId, numberOfEntries, m_reversed, true));
	}	//requestPreAlarms()

/**
 *
 * <pre>
 * Request pre alarm data from the ARO system.
 * This function is to ask for data ("Again") when we already have some.
 * </pre>
 */
	public void requestPreAlarmsAgain(long startRecordId, int numberOfEntries)
	{
		DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_PRE_ALARM, startRecordId, numberOfEntries, m_reversed, false));

	}	//requestPreAlarmsAgain()

	/**
	 * Request active alarm data from the ARO system.
	 */
	public void requestActiveAlarms(long startRecordId, int numberOfEntries)
	{
		DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed));

	}	//requestActiveAlarms()
	/**
		Request a cleared alarm list
	*/
	public void requestClearedAlarms(long startRecordId, int numberOfEntries)
    {
        DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startRecordId, numberOfEntries, m_reversed));
    }	//requestClearedAlarms()



    /**
     * A command of -1 falls back to the default active command 3. This resets the test flag so
     * that the reply is stored.
     */
    public void requestActiveAlarms(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentActive = false;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, true));
		else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, true));
    }	//requestActiveAlarms()



	public void requestActiveAlarmsAgain(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentActive = false;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, false));
        else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, false));
    }	//requestActiveAlarmsAgain()


	/**
	 * Sets the test flag, so the reply is not added and does not move the cursor; only an
	 * end-of-list answer is recorded.
	 */
	public void requestActiveAlarmsTest(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentActive = true;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, false));
        else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, false));
    }	//requestActiveAlarmsTest()


	/**
	 * request cleared alarms from the server
	 */
	public void requestClearedAlarms(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentCleared = false;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startRecordId, numberOfEntries, m_reversed, true));
		else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, true));
	}	// requestClearedAlarms()

	public void requestClearedAlarmsAgain(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentCleared = false;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startRecordId, numberOfEntries, m_reversed, false));
		else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, false));
	}	// requestClearedAlarmsAgain()

	/**
	 * Same as requestActiveAlarmsTest, but for the cleared list.
	 */
	public void requestClearedAlarmsTest(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentCleared = true;
		if( command == -1 )
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startRecordId, numberOfEntries, m_reversed, false));
		else
            DnBomCommandManager.instance().queue(new DnCommandAlarmList(1, this, command, startRecordId, numberOfEntries, m_reversed, false));
	}	// requestClearedAlarmsTest()

    public void requestResetActiveAlarms(Vector requestAckResetObjects)
    {
        DnBomCommandManager.instance().queue((new DnCommandReset(1, this, requestAckResetObjects)));
    }	//requestResetActiveAlarms()

	/**
	 * request to acknowledge the alarms from the server
	 */
    public void requestAcknowledgeAlarms(Vector requestAckResetObjects)
    {
        DnBomCommandManager.instance().queue((new DnCommandAck(1, this, requestAckResetObjects)));
    }	//requestAcknowledgeAlarms()

	/**
	 * Method to get the Vector of all Active Alarms received from the server.
	 * @return Vector
	 * @param cAlarmFilterConst Filter constant (not applied)
	 */
	public synchronized Vector getActiveAlarms(int cAlarmFilterConst)
	{
		// Returns the live vector rather than a copy, so callers see later adds and clears. The
		// filter argument is not used.
		return m_ActiveAlarms;
	}	//getActiveAlarms()

	/**
	 * gets the vector of Pre-alarms.
	 */
	public synchronized Vector getPreAlarms(int cAlarmFilterConst)
	{
		return m_PreAlarms;
	}	//getPreAlarms()

	/**
	 * gets the vector of Cleared alarms.
	 */
	public synchronized Vector getClearedAlarms(int cAlarmFilterConst)
	{
		return m_ClearedAlarms;
	}	//getClearedAlarms()

	/**
	 * Method to get a particular alarm with a specified record number
	 * @return DnAlarmStatusRecord
	 * @param recordId Alarm record Identifier
	 */
	public DnAlarmStatusRecord getActiveAlarm(long recordId)
	{
        DnAlarmStatusRecord temp = null;

		for (int i = 0; i < m_ActiveAlarms.size(); i++)
		{
            temp = (DnAlarmStatusRecord)m_ActiveAlarms.elementAt(i);
			if( temp.getRecordId() == recordId)
				return temp;
		}

		return null;

	}	//getActiveAlarm()

	public DnAlarmStatusRecord getPreAlarm(long recordId)
	{
        DnAlarmStatusRecord temp = null;

		for (int i = 0; i < m_PreAlarms.size(); i++)
		{
            temp = (DnAlarmStatusRecord)m_PreAlarms.elementAt(i);
			if( temp.getRecordId() == recordId)
				return temp;
		}

		return null;

	}	//getPreAlarm()
	/**
	 * gets alarm from cleared alarm vector using recordId to identify it.
	 */
	public DnAlarmHistoryRecord getClearedAlarm(long recordId)
	{
        DnAlarmHistoryRecord temp = null;

		for (int i = 0; i < m_ClearedAlarms.size(); i++)
		{
			temp = (DnAlarmHistoryRecord)m_ClearedAlarms.elementAt(i);

			if( temp.getRecordId() == recordId)
				return temp;
		}

		return null;

	}	//getClearedAlarm()

	public void addEventListener(DnAlarmEventListener event) throws TooManyListenersException {
		// Any failure while adding is reported as TooManyListenersException.
		try
		{
			eventListeners.addElement( event );
		}
		catch(Exception d)
		{
			throw new TooManyListenersException();
		}
	}

 /**
  * removes listener on alarms
  * @param event Specified listener to be removed
  */
    public void removeEventListener(DnAlarmEventListener event) {
		eventListeners.removeElement( event );
	}
 /**
  * notifies all listeners on alarms of event
  * @param src Source object
  * @param eventType Type of event
  */
    public void notifyEventListeners(Object src, int eventType) 
    {
        // Avoids creating an event when nobody listens.
        if (eventListeners.size() == 0) return;
        
        DnAlarmEvent event = new DnAlarmEvent(src, eventType);

        DnAlarmEventListener eventReceiver = null;
		
        // Listeners are called in registration order on the caller's thread.
        for (int i = 0; i < eventListeners.size(); i++)
        {
			eventReceiver = (DnAlarmEventListener)eventListeners.elementAt(i);
			eventReceiver.alarmEvent( event );
		}
	}

	/**
	 * Sheet type 0 is active, 1 is cleared and 2 is pre-alarms. Unknown types report true, so
	 * callers stop fetching.
	 */
	public boolean IsNoMoreAlRecToRetrieve(int SheetType)
	{
		if( SheetType == 1 )
			return m_lastRecCleared;
		else if ( SheetType == 0)
			return m_lastRecActive;
        else if ( SheetType == 2)
            return m_lastRecPre;
        else
			return true;
	}

	public boolean DidWeSendTestMsg(int SheetType)
	{
		if( SheetType == 1 )
			return m_testMsgSentCleared;
		else if ( SheetType == 0)
			return m_testMsgSentActive;
        else if ( SheetType == 2)
            return m_testMsgSentPre;
        else
			return true;
	}


	/**
	 * Only the base commands 2, 3 and 4 have a flag. Replies for 11 and 16 use the active flag and
	 * 12 the cleared flag, so set the refresh through 3 or 2 before using those commands.
	 */
	public void setRefresh(boolean refresh, int command)
	{
		switch (command)
		{
            case AlarmCommandsConst.AL_H_SORTED_CLEARED:
                m_refreshCleared = refresh;
                break;
            case AlarmCommandsConst.AL_S_ACTIVE:
                m_refreshActive = refresh;
                break;
            case AlarmCommandsConst.AL_S_PRE_ALARM:
                m_refreshPre = refresh;
                break;
		}
	}	//setRefresh()


	private Vector eventListeners = new Vector();

	public static void main(String[] args)
	{
		try
		{

			DnDid.setCurrentDid(new DnDid(1, 1));

			// Get an alarmManager
			DnAlarmManager alarmManager = new  DnAlarmManager(DnDid.getCurrentDid());

			//turn on debug messages
			Debug.setDebugFilterStartLevel(30);
			Debug.setDebugFilterStopLevel(45);
			Debug.setDebugLevel(45);
			Debug.setDebugOn(true);

			checkAlarmList(alarmManager);

			// Keeps the process alive so that queued command replies can arrive.
			while (true) {
	  			try {
					Thread.sleep(10000);
				} catch(InterruptedException se) {
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception! " + e);
		}

	}	//main()

	static void checkAlarmList(DnAlarmManager alarmManager)
	{
		//see what we have in the alarmList.
		alarmManager.requestPreAlarms(0, 0);
	}	//checkAlarmList()

}	//class DnAlarmManager
