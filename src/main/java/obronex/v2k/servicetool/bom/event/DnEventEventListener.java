/*
 * Receives the DnEventEvents that DnEventManager.notifyEventListeners sends, in registration
 * order.
 */
package obronex.v2k.servicetool.bom.event;

import java.util.EventListener;

public interface DnEventEventListener extends EventListener {

	public void eventEvent(DnEventEvent e);
}
