package obronex.v2k.servicetool.bom.alarm;

/**
 * One alarm to acknowledge or reset: its record id and whether it is a history record (sent as
 * flag byte 1) or a status record (0).
 */
public class DnRequestAckResetObject {

	private long	m_RecordId;
	private boolean	m_HistoryRecord;

	/**
	 * @param recordId the 32-bit record id, read as unsigned
	 */
	public DnRequestAckResetObject(int recordId, boolean historyRecord) {
		m_RecordId = recordId & 0xFFFFFFFFL;
		m_HistoryRecord = historyRecord;
	}

	public DnRequestAckResetObject(Long recordId, boolean historyRecord) {
		m_RecordId = recordId.longValue();
		m_HistoryRecord = historyRecord;
	}

	public long getRecordId() {
		return m_RecordId;
	}

	public boolean getHistoryRecord() {
		return m_HistoryRecord;
	}
}
