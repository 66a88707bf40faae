package obronex.v2k.servicetool.bom.user;

import obronex.v2k.servicetool.bom.DnTypedEvent;

/**
 * Event of the user objects: 1 user changed, 3/4 user list received/failed, 5-9 insert,
 * 10-13 update, 14-16 delete results, 17/18 user object list received/failed. Events of the
 * DnUserObjectManager carry the key (id) of the user concerned.
 */
public class DnUserEvent extends DnTypedEvent {

	private int m_UserKey = -1;

	public DnUserEvent(Object src, int eventType) {
		super(src, eventType);
	}

	public DnUserEvent(Object src, int eventType, int userKey) {
		super(src, eventType);
		m_UserKey = userKey;
	}

	/**
	 * @return the key of the user concerned, or -1 if the event carries none
	 */
	public int getUserKey() {
		return m_UserKey;
	}
}
