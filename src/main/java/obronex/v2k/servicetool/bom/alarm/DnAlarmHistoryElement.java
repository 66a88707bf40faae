package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * One element of an alarm history record; its type is an alarm message type. The fields are
 * filled directly by DnAlarmHistoryRecord.streamIn: every element has a time stamp, pre-alarm
 * (1) and alarm (2) elements have the value and its limits, and types 3 to 6 have the user who
 * suppressed, unsuppressed, acknowledged or reset the alarm.
 */
public class DnAlarmHistoryElement {

	private int			m_Type;
	public DnTimeStamp	m_TimeStamp = null;
	public float		m_Value = 0;
	public float		m_MinVal = 0;
	public float		m_MaxVal = 0;
	public String		m_UserName = null;

	public DnAlarmHistoryElement(int type) {
		m_Type = type;
	}

	public DnTimeStamp getTimeStamp() {
		return m_TimeStamp;
	}

	/**
	 * Only set for types 1 and 2; 0 otherwise.
	 */
	public float getValue() {
		return m_Value;
	}

	public float getMinValue() {
		return m_MinVal;
	}

	public float getMaxValue() {
		return m_MaxVal;
	}

	/**
	 * @return the user of a suppressed, unsuppressed, acknowledged or reset element (types 3-6)
	 * @throws InvalidAlarmUserIdTypeException for the other types, which carry no user
	 */
	public String getUserName() throws InvalidAlarmUserIdTypeException {
		if (m_Type >= 3 && m_Type <= 6)
			return m_UserName;
		throw new InvalidAlarmUserIdTypeException("Alarm history element of type " + m_Type + " has no user");
	}
}
