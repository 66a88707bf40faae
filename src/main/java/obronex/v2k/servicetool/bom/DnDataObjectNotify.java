package obronex.v2k.servicetool.bom;

/**
 * An object that sends DnDataObjectEvents to its registered listeners.
 */
public interface DnDataObjectNotify {

	/**
	 * Sends one event of the given type to every listener, in registration order.
	 */
	public void notifyEventListeners(int eventType);
}
