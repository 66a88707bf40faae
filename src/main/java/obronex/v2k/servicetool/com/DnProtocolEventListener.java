package obronex.v2k.servicetool.com;

import java.util.EventListener;

/**
 * Receives the events of a protocol (DnProtocol), registered through
 * DnProtocol.addEventListener. Listeners are called in the order they were added, on the thread
 * that raised the event.
 */
public interface DnProtocolEventListener extends EventListener {

    public void protocolEvent(DnProtocolEvent ev);
}
