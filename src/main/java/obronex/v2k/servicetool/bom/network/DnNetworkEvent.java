package obronex.v2k.servicetool.bom.network;

import java.util.EventObject;

/**
 * Event of the network lists. DnNetworkList sends 1 (list received) or 2 (failed); the system
 * manager lists send the type of the list received (see SMNetworkListConst).
 */
public class DnNetworkEvent extends EventObject {

	private int m_EventType;

	public DnNetworkEvent(Object src, int eventType) {
		super(src);
		m_EventType = eventType;
	}

	public int getEventType() {
		return m_EventType;
	}
}
