package obronex.v2k.servicetool.bom.alarm;

/**
 * Types of the elements of an alarm history record (DnAlarmHistoryRecord), i.e. the alarm
 * messages the record went through.
 */
public interface AlarmMsgTypeConst {
	public static final int AL_MSG_OFF				= 0;
	public static final int AL_MSG_PRE				= 1;
	public static final int AL_MSG_ALARM			= 2;
	public static final int AL_MSG_SUPPRESSED		= 3;
	public static final int AL_MSG_UNSUPPRESSED		= 4;
	public static final int AL_MSG_ACKED			= 5;
	public static final int AL_MSG_RESET			= 6;
}
