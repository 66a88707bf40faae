package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.DnTypedEvent;

/**
 * Result of an alarm request, sent by DnAlarmManager.
 * 1/2 acknowledge succeeded/failed, 3/4 reset succeeded/failed (the source is the Vector of
 * DnRequestAckResetObjects), 5/6 active list, 7/8 cleared list, 9/10 pre-alarm list received or
 * failed (the source is the DnAlarmManager).
 */
public class DnAlarmEvent extends DnTypedEvent {

	public DnAlarmEvent(Object src, int eventType) {
		super(src, eventType);
	}
}
