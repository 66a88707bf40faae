/*
 * Abstract base for alarm records. It holds the fields every record shares: device identity and
 * name, record ids, alarm code and text, class, priority, state, time and group. It exposes them
 * through plain getters, while subclasses supply off and acknowledged state, timestamps, seconds
 * and user names.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * Base type of alarm records.
 */
 public abstract class DnAlarmRecord implements AlarmStateConst, AlarmMsgTypeConst 
 {
	protected int 		m_Did = 0;		// Device Identifier
	protected String 	m_sDid = "";		// sDevice Identifier
	protected String 	m_sDevicename = "";		// Device name

	protected int		m_Cid;
	protected int		m_Vid;
	protected int 		m_AlarmInfoType=0;
	/**
	 * DnAlarmManager's getActiveAlarm, getPreAlarm and getClearedAlarm match records on this value
	 * through getRecordId, not on m_RealRecordId.
	 */
	protected long		m_RecordId=0;
	protected long		m_RealRecordId = 0;
	protected int		m_AlarmCode=0;
	protected String	m_AlarmText="";
	protected static final int ALARM_TEXT_MAX = 16;
	protected int	m_AlarmClass;
	protected int	m_Priority;
	protected int	m_state;
	protected long	m_timesec;
	protected int 	m_AlarmGroup;

	public int getDid() 
	{
		return m_Did;
	}

	public String getsDid() 
	{
		// Joins the identifier and the device name with no separator, so "12" and "Pump" give
		// "12Pump".
		return m_sDid+m_sDevicename;
	}

	public String getdevicename()
	{
		return m_sDevicename;
	}
	public int getCid() {
		return m_Cid;
	}
	
	public int getVid() {
		return m_Vid;
	}

	public int getAlarmInfoRecordType() {
		return m_AlarmInfoType;
	}
	
	public long getRecordId() {
		return m_RecordId;
	}
	
	public long getRealRecordId(){
		return m_RealRecordId;
	}	
	
	public int getAlarmCode() {
		return m_AlarmCode;
	}

	public String getAlarmText() {
		return m_AlarmText;
	}

	public int getAlarmPriority() {
		return m_Priority;
	}
	
	public abstract boolean isAlarmOff();
	
	public abstract boolean isAlarmAcknowledged();

	public int getAlarmClass() {
		return m_AlarmClass;
	}

	public int getAlarmGroup() 
	{
		return m_AlarmGroup;
	}

    public abstract DnTimeStamp getTimeStamp(int timeType);

	public abstract long getTimeSec();

    /**
     * Each subclass decides which userIdType values it accepts, so callers must handle the checked
     * exception.
     */
    public abstract  String getUserName(int userIdType) throws InvalidAlarmUserIdTypeException;

}	//class DnAlarmRecord
