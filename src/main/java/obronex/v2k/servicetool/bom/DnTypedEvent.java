package obronex.v2k.servicetool.bom;

import java.util.EventObject;

/**
 * An event of the business objects that carries a type code; each subclass lists the codes
 * its sender uses (DnDataObjectEvent, DnAlarmEvent, DnEventEvent, DnNetworkEvent, DnUserEvent).
 */
public class DnTypedEvent extends EventObject {

	private int m_EventType;

	public DnTypedEvent(Object src, int eventType) {
		super(src);
		m_EventType = eventType;
	}

	public int getEventType() {
		return m_EventType;
	}
}
