/*
 * Receives DnNetworkEvents when a network list is received or its request fails.
 */
package obronex.v2k.servicetool.bom.network;

import java.util.EventListener;

public interface DnNetworkEventListener extends EventListener {

	public void networkEvent(DnNetworkEvent ev);
}
