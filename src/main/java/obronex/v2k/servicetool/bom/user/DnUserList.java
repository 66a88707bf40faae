package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.Vector;

import java.util.TooManyListenersException;

/**
 * The list of the login names and user ids of a device, filled by racGetUserList or
 * racGetUserListLoggedIn. Its listeners get event 3 when the list was received and 4 when the
 * request failed.
 */
public class DnUserList {

	private Vector m_UserNames = new Vector();	// String, in the order added
	private Vector m_UserIds = new Vector();	// Integer, at the index of the name
	private Vector eventListeners = new Vector();

	public DnUserList() {
	}

	public synchronized void clear() {
		m_UserNames.clear();
		m_UserIds.clear();
	}

	/**
	 * Adds a user at the end of the list.
	 */
	public synchronized void addUser(String name, int id) {
		m_UserNames.add(name);
		m_UserIds.add(new Integer(id));
	}

	/**
	 * @return the id of the first user with that name, or -1 if there is none
	 */
	public synchronized int getUserId(String name) {
		int i = m_UserNames.indexOf(name);
		if (i < 0)
			return -1;
		return ((Integer)m_UserIds.get(i)).intValue();
	}

	/**
	 * @return the user names in the order added. This is the list itself, so it follows later
	 * changes.
	 */
	public Vector getUserNameList() {
		return m_UserNames;
	}

	public void addEventListener(DnUserEventListener event) throws TooManyListenersException {
		// Any failure while adding is reported as TooManyListenersException.
		try {
			eventListeners.addElement(event);
		} catch (Exception d) {
			throw new TooManyListenersException();
		}
	}

	public void removeEventListener(DnUserEventListener event) {
		eventListeners.removeElement(event);
	}

	/**
	 * Listeners are called in registration order on the caller's thread.
	 * @param eventType 3 list received, 4 request failed
	 */
	public void notifyEventListeners(int eventType) {
		if (eventListeners.size() == 0)
			return;
		DnUserEvent event = new DnUserEvent(this, eventType);
		DnUserEventListener eventReceiver = null;
		for (int i = 0; i < eventListeners.size(); i++) {
			eventReceiver = (DnUserEventListener)eventListeners.elementAt(i);
			eventReceiver.userEvent(event);
		}
	}
}
