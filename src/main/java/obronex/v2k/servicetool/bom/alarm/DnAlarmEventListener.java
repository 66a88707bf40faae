/*
 * Receives DnAlarmEvents that DnAlarmManager sends with alarm request results.
 */
package obronex.v2k.servicetool.bom.alarm;

import java.util.EventListener;

public interface DnAlarmEventListener extends EventListener {

	public void alarmEvent(DnAlarmEvent e);
}
