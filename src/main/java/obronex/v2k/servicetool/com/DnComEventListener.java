package obronex.v2k.servicetool.com;

import java.util.EventListener;

/**
 * Receives the events of a communication port (DnCom). A port has one listener, set through
 * DnCom.addEventListener.
 */
public interface DnComEventListener extends EventListener {

    public void comEvent(DnComEvent ev);
}
