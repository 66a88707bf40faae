package obronex.v2k.servicetool.bom;

import java.util.EventListener;

/**
 * Listener for the events of data objects and data object collections.
 */
public interface DnDataObjectEventListener extends EventListener {

	public void dataObjectEvent(DnDataObjectEvent e);
}
