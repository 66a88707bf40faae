package obronex.v2k.servicetool.bom.event;

import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * Base type of event records (the event log of the controller). The fields are filled by the
 * streamIn of the subclass.
 */
public abstract class DnEventRecord {
	/**
	 * The id that the manager's paging uses.
	 */
	protected long		m_RecordId = 0;
	protected int		m_EventClass = 0;
	protected int		m_EventType = 0;
	protected int		m_Did = 0;					// Device Identifier
	protected String	m_sDid = "";				// formatted Device Identifier
	protected String	m_sDevicename = "";			// Device name
	protected String	m_UserName = null;
	protected String	m_EventParameters = null;
	protected String	m_EventDescription = null;

	public long getRecordId() {
		return m_RecordId;
	}

	public String getEventDescription() {
		return m_EventDescription;
	}

	public String getEventParameters() {
		return m_EventParameters;
	}

	public abstract DnTimeStamp getTimeStamp();

	public abstract String getUserName();

	public abstract int getDid();

	/**
	 * @return the device identifier formatted as "network:node"
	 */
	public abstract String getsDid();

	public abstract String getdevicename();
}
