package obronex.v2k.servicetool.bom.event;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandEventList;

import java.util.TooManyListenersException;

/**
 * Singleton holding the list of events fetched from the controller, with the record ids used to
 * page through it. It works like the active list of DnAlarmManager; only event command 2 exists.
 * The replies are stored only while a refresh is on (a request turns it on, refreshDisable off).
 */
public class DnEventManager {

	/**
	 * The only event list command.
	 */
	private static final int EVENT_COMMAND = 2;

	private static DnEventManager m_instance = null;

	private Vector	m_ActiveEvents = new Vector();

	// information to handle requesting more events if long list
	/**
	 * Start record ids of the pages shown so far; the last one is the page shown now.
	 */
	private Vector	m_PreviousStartRecordIdEvent = new Vector();
	private long	m_NextStartRecordIdEvent = 0;

	private boolean	m_lastRec = false;			// the controller has no more records
	private boolean	m_testMsgSent = false;		// the outstanding request only tests for more records
	private boolean	m_refresh = false;			// replies are stored

	private Vector	eventListeners = new Vector();

	public static synchronized DnEventManager instance() {
		if (m_instance == null) {
			m_instance = new DnEventManager();
		}
		return m_instance;
	}

	private DnEventManager() {
	}

	/**
	 * Clears the event list of the given command.
	 */
	public synchronized void clear(int eventCommand) {
		if (eventCommand == EVENT_COMMAND)
			m_ActiveEvents.clear();
	}

	/**
	 * Adds a received record. Nothing is added while a test request is outstanding or no refresh
	 * is on.
	 */
	public synchronized void add(int eventCommand, DnEventRecord record) {
		if (eventCommand == EVENT_COMMAND && !m_testMsgSent && m_refresh) {
			m_lastRec = false;
			m_ActiveEvents.add(record);
		}
	}

	/**
	 * Pushes the start record id of the page just received. Guarded like add, so a test reply
	 * does not push a page start.
	 */
	public synchronized void setPreviousStartRecordId(int eventCommand, long recordId) {
		if (eventCommand == EVENT_COMMAND && m_refresh && !m_testMsgSent)
			m_PreviousStartRecordIdEvent.add(new Long(recordId));
	}

	/**
	 * Sets the next start record to the record following recordId. -1 from the controller marks
	 * the end of the list; that is recorded even during a test request, which does not move the
	 * cursor otherwise.
	 */
	public synchronized void setNextStartRecordId(int eventCommand, long recordId) {
		if (eventCommand != EVENT_COMMAND || !m_refresh)
			return;
		if (recordId != -1) {
			if (!m_testMsgSent)
				m_NextStartRecordIdEvent = recordId + 1;
		} else {
			m_lastRec = true;
		}
	}

	public long getNextStartRecordIdEvent() {
		return m_NextStartRecordIdEvent;
	}

	/**
	 * Gets the start record id of the page before the one shown. The id of the page shown is
	 * discarded and the id returned is removed too, because requesting that page pushes it again.
	 * With no earlier page the first page's start, 0, is returned.
	 */
	public synchronized long getPreviousStartRecordIdEvent() {
		if (m_PreviousStartRecordIdEvent.size() != 0)
			m_PreviousStartRecordIdEvent.removeElement(m_PreviousStartRecordIdEvent.lastElement());
		if (m_PreviousStartRecordIdEvent.size() == 0)
			return 0;
		Long l = (Long)m_PreviousStartRecordIdEvent.lastElement();
		m_PreviousStartRecordIdEvent.removeElement(l);
		return l.longValue();
	}

	/**
	 * Clears the list and the paging state, so the next request starts at the first record.
	 */
	public synchronized void goHomeEvent() {
		m_lastRec = false;
		m_testMsgSent = false;
		m_ActiveEvents.clear();
		m_PreviousStartRecordIdEvent.clear();
		m_NextStartRecordIdEvent = 0;
	}

	/**
	 * Requests a page of events; the list is cleared when the request has been sent.
	 */
	public void requestActiveEvents(long startRecordId, int numberOfEntries) {
		request(false, startRecordId, numberOfEntries, true);
	}

	/**
	 * Requests more events for the page, appended to the list.
	 */
	public void requestActiveEventsAgain(long startRecordId, int numberOfEntries) {
		request(false, startRecordId, numberOfEntries, false);
	}

	/**
	 * Asks whether there are more events. The reply is not added and does not move the cursor;
	 * only an end-of-list answer is recorded.
	 */
	public void requestActiveEventTestIfMore(long startRecordId, int numberOfEntries) {
		request(true, startRecordId, numberOfEntries, false);
	}

	private void request(boolean test, long startRecordId, int numberOfEntries, boolean clear) {
		synchronized (this) {
			m_testMsgSent = test;
			m_refresh = true;
		}
		DnBomCommandManager.instance().queue(new DnCommandEventList(1, this, EVENT_COMMAND, startRecordId, numberOfEntries, clear));
	}

	/**
	 * Stops storing replies, e.g. of requests still queued when the sheet stops refreshing.
	 */
	public synchronized void refreshDisable() {
		m_refresh = false;
	}

	/**
	 * @return the live list of received DnEventRecords (the filter is not applied)
	 */
	public synchronized Vector getActiveEvents(int cEventFilterConst) {
		return m_ActiveEvents;
	}

	/**
	 * @param listIndex the position in the list (not the record id)
	 * @return the record, or null if there is none at that position
	 */
	public synchronized DnEventRecord getActiveEvent(int listIndex) {
		if (listIndex < 0 || listIndex >= m_ActiveEvents.size())
			return null;
		return (DnEventRecord)m_ActiveEvents.get(listIndex);
	}

	public boolean IsNoMoreRecToRetrieve() {
		return m_lastRec;
	}

	public boolean DidWeSendTestMsg() {
		return m_testMsgSent;
	}

	public void addEventListener(DnEventEventListener event) throws TooManyListenersException {
		// Any failure while adding is reported as TooManyListenersException.
		try {
			eventListeners.addElement(event);
		} catch (Exception d) {
			throw new TooManyListenersException();
		}
	}

	public void removeEventListener(DnEventEventListener event) {
		eventListeners.removeElement(event);
	}

	/**
	 * Listeners are called in registration order on the caller's thread.
	 * @param src Source object
	 * @param eventType 1 list received, 2 request failed
	 */
	public void notifyEventListeners(Object src, int eventType) {
		if (eventListeners.size() == 0)
			return;
		DnEventEvent event = new DnEventEvent(src, eventType);
		DnEventEventListener eventReceiver = null;
		for (int i = 0; i < eventListeners.size(); i++) {
			eventReceiver = (DnEventEventListener)eventListeners.elementAt(i);
			eventReceiver.eventEvent(event);
		}
	}
}
