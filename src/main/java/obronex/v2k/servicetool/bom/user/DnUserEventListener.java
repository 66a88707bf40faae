/*
 * Receives DnUserEvents, e.g. those that DnUserList.notifyEventListeners sends in registration
 * order.
 */
package obronex.v2k.servicetool.bom.user;

import java.util.EventListener;

public interface DnUserEventListener extends EventListener {

	public void userEvent(DnUserEvent e);
}
