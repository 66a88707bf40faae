package obronex.v2k.servicetool.bom;

import java.util.TooManyListenersException;

/**
 * The variable handle used by the GUI and the protocol. DnBomManager.create hands out a
 * DnDataObjectDecorator, which wraps the DnDataObjectType read from the target and tells its
 * listeners when a new one is set.
 */
public interface DnDataObject extends DnDataObjectType {

	/**
	 * @return the wrapped data object, or null while no value has been read
	 */
	public DnDataObjectType getDataObject();

	/**
	 * Replaces the wrapped data object and notifies the listeners with event type 1.
	 * @param object the data object read from the target
	 */
	public void setDataObject(DnDataObjectType object);

	/**
	 * @return the variable reference this object was created for
	 */
	public String getIdentifier();

	public void addEventListener(DnDataObjectEventListener listener) throws TooManyListenersException;

	public void removeEventListener(DnDataObjectEventListener listener);
}
