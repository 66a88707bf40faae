package obronex.v2k.servicetool.bom.event;

import java.util.EventObject;

/**
 * Result of an event list request, sent by DnEventManager: 1 the list was received, 2 the
 * request failed.
 */
public class DnEventEvent extends EventObject {

	private int m_EventType;

	public DnEventEvent(Object src, int eventType) {
		super(src);
		m_EventType = eventType;
	}

	public int getEventType() {
		return m_EventType;
	}
}
