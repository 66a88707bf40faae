package obronex.v2k.servicetool.bom.event;

import obronex.v2k.servicetool.bom.DnTypedEvent;

/**
 * Result of an event list request, sent by DnEventManager: 1 the list was received, 2 the
 * request failed.
 */
public class DnEventEvent extends DnTypedEvent {

	public DnEventEvent(Object src, int eventType) {
		super(src, eventType);
	}
}
