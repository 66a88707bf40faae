package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.bom.DnTypedEvent;

/**
 * Event of the network lists. DnNetworkList sends 1 (list received) or 2 (failed); the system
 * manager lists send the type of the list received (see SMNetworkListConst).
 */
public class DnNetworkEvent extends DnTypedEvent {

	public DnNetworkEvent(Object src, int eventType) {
		super(src, eventType);
	}
}
