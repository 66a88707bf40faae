package obronex.v2k.servicetool.bom.alarm;

/**
 * Kinds of alarm records, given by the first byte of each record in an alarm list reply.
 */
public interface AlarmStateConst {
	public static final int AL_RECORD_HISTORY			= 8;	// DnAlarmHistoryRecord
	public static final int AL_RECORD_STATUS			= 9;	// DnAlarmStatusRecord
	public static final int AL_RECORD_STATUS_REAL_ID	= 10;	// status record followed by the real record id
	public static final int AL_RECORD_STATUS_SORTED		= 16;	// the same layout as 10
}
