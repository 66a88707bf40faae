package obronex.v2k.servicetool.bom.group;

import java.util.EventListener;

/**
 * Listener of a DnGroup (a DnGroup keeps one listener).
 */
public interface DnGroupListener extends EventListener {

	/**
	 * The values of the group have been read and the group is set (status COMPLETED).
	 */
	public void itemCompletedEvent(DnGroupEvent e);

	/**
	 * The start or end of the group was read (status START_UPDATED or END_UPDATED).
	 */
	public void itemUpdatedEvent(DnGroupEvent e);

	/**
	 * The values of the group were read back as 0, i.e. the group was deleted (status DELETED).
	 */
	public void itemDeletedEvent(DnGroupEvent e);
}
