/*
 * Shows active events from the DnEventManager singleton in an EventSheet, one page of 20 records
 * at a time. refresh(true) registers this wrapper as listener, clears the sheet and, for sheet
 * type 0, asks the manager for the first page. The manager answers through eventEvent, and
 * UpdateEventList either asks for more records, sends a one-record probe, or draws the page.
 * Drawing a page starts an EventTimer thread that calls refresh(true) again after a delay taken
 * from the delegator's refresh rate. refresh(false) and disposeObject cancel the timer and
 * unregister, and the Prev and Next handlers move m_nStep and request the neighbouring page.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.event.DnEventEvent;
import obronex.v2k.servicetool.bom.event.DnEventEventListener;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Events.EventDialog;
import obronex.v2k.servicetool.widgets.Events.EventSheet;
import obronex.v2k.servicetool.widgets.Events.EventSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIEventSheetWrapper extends GUIGraphicsObjectWrapper implements DnEventEventListener , EventSheetListener {

	/**
	 * Page size: the record count asked for by each full-page request, and the size
	 * UpdateEventList treats as a complete page.
	 */
	private static final int EVENTS_PER_PAGE = 20;
	private static final int TOTAL_NO_OF_EVENTS = 100;

	private DnEventManager m_EventManager	= null;
	/**
	 * Only type 0 makes refresh and the paging handlers send requests to the manager.
	 */
	private int m_nEventSheetType			= 0;
	/**
	 * When true, each row gets the device id and a device name; otherwise that column is empty.
	 */
	private boolean m_smversion				= false;
	/**
	 * Offset of the current page in records: reset to 0 on refresh(true), moved by 20 on Next and
	 * Prev, passed to addEvent, and added to the row index to number the detail dialog.
	 */
	private int m_nStep						= 0;
	
	/**
	 * Holds at most one live timer, because every page draw cancels the old timer before starting
	 * a new one.
	 */
	private EventTimer m_timer = null;
	
	/**
	 * Background thread that repeatedly waits m_delay milliseconds and then reloads the sheet
	 * through refresh(true) on the wrapper it was given.
	 */
	public static class EventTimer extends Thread {
		private long m_delay; 
        private GUIEventSheetWrapper m_wrapper = null;

		EventTimer(GUIEventSheetWrapper wrapper, int delayrate) {
			m_delay = 0;
            m_wrapper = null;
            m_wrapper = wrapper;
			// Opdateringsinterval ud fra refresh rate; -1 betyder ingen automatisk opdatering
			switch (delayrate) {
			    // Rate 1 waits the longest, 600 * 1000 = 600000 ms, and rate 5 the shortest, 60000
			    // ms.
			    case 1:
				    m_delay = 600 * 1000;
				    break;
			    case 2:
				    m_delay = 300 * 1000;
				    break;
			    case 3:
				    m_delay = 210 * 1000;
				    break;
			    case 4:
				    m_delay = 120 * 1000;
				    break;
			    case 5:
				    m_delay = 60 * 1000;
				    break;
			    // Any other rate, 0 included, gives -1, so run returns at once and the sheet is
			    // never reloaded automatically.
			    default:
				    m_delay = -1;
				    break;
			}
		}
		
        /**
         * Synchronized because Object.wait needs this thread's monitor; an interrupt from cancel
         * ends the wait with InterruptedException.
         */
        private synchronized void Sleep(long delay) throws InterruptedException {
            wait(delay);
        }
        
        public void run() {
            for(;;) {
                try {
                    // Checked on every pass, so a -1 delay ends the thread before any reload.
                    if(m_delay == -1) {
                        return;
                    }
                    Sleep(m_delay);
                } catch(InterruptedException ex) {
                    // An interrupt, normally sent by cancel, ends the thread without a final
                    // reload.
                    return;
                            
                }
                catch(IllegalMonitorStateException  ie) {
                    ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
                }
                catch(Exception ex) {
			       ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
                }
                // Runs on the timer thread, not the AWT event thread; errors other than an
                // interrupt are reported and the reload still happens.
                m_wrapper.refresh(true);
            }
        }
        
        /**
         * If the thread is inside refresh when this is called, the interrupt flag stays set, so
         * the next wait throws at once and the loop ends then.
         */
        public synchronized void cancel() {
            try{
                interrupt();
            }
            catch(Exception ex) {
			    ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
            }
        }
	}
	
	/**
	 * Builds the EventSheet with this wrapper as its listener; listener registration and the timer
	 * wait for refresh(true) and the first page draw.
	 */
	public GUIEventSheetWrapper(GUIGraphicsObject delegator, int eventsheettype, boolean smsheet) {
		super(delegator);
		m_nEventSheetType = eventsheettype;
		m_smversion = smsheet;
		m_object = new EventSheet(m_nEventSheetType, this, smsheet);
		m_EventManager = DnEventManager.instance();
	}
	
	/**
	 * Ryds op efter vores Dialog-Object
	 */
	public void disposeObject() {
		((EventSheet)m_object).disposeObject();
        // Unregistering before the timer is cancelled stops further manager callbacks from
        // starting a new timer.
        m_EventManager.removeEventListener(this);
        if(m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
	}
	
	/**
	 * Arbejder efter Dialog-Objectet er blevet dannet.
	 */
	public boolean handleParameters() {
		return true;
	}
	
	/**
	 * Retunerer en peger til Dialog-Objectet
	 */
	public Object getObject() {
		return m_object;
	}
	
	/**
	 * Starter (true) eller stopper (false) opdateringen af event-listen
	 */
	public void refresh(boolean state) {
		try { 
			if(state) {
                try {
                    // Removing before adding keeps the wrapper registered once, however often
                    // refresh(true) runs; TooManyListenersException is ignored.
                    m_EventManager.removeEventListener(this);
                    m_EventManager.addEventListener(this);
                } catch (TooManyListenersException e) { } 

				m_nStep = 0; // Start with first step again
				((EventSheet)m_object).enablePrev(false);
				((EventSheet)m_object).enableNext(false);
                // Restarts the wait indicator; UpdateEventList or ReportError removes it when the
                // answer arrives.
                WaitIndicator.Destroy();
                WaitIndicator.Create();
				((EventSheet)m_object).clear();
				// For other sheet types nothing is requested, so the sheet stays cleared.
				if(m_nEventSheetType == 0) {
					m_EventManager.goHomeEvent();
					m_EventManager.requestActiveEvents( m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE );
				}
			} else {
				// Stop path: manager refreshing is disabled, the timer is cancelled and no more
				// answers reach this wrapper.
				m_EventManager.refreshDisable();
				if(m_timer != null) {
                    m_timer.cancel();
				    m_timer = null;
				}
                m_EventManager.removeEventListener(this);
                ((EventSheet)m_object).blockScroll();
			}
		}catch(Exception ex) {
			ErrorHandler.report(2, "Cannot refresh alarm objects", ex);
		}
	}

	/**
	 * Called for each successful answer from the manager. For example, with 15 cached records and
	 * more available, it asks for 20 - 15 = 5 more and returns; that answer comes back here. With
	 * exactly 20 records and no probe sent yet, it asks for one more record to learn whether a
	 * next page exists. In every other case it draws the page.
	 */
	public void UpdateEventList() {
		Vector eventList = getEvents();
        int eventListSize = eventList.size();
		if(!m_EventManager.IsNoMoreRecToRetrieve() && eventListSize < EVENTS_PER_PAGE) {
			m_EventManager.requestActiveEventsAgain( m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE - eventListSize );
			return;
		} else if( eventListSize != EVENTS_PER_PAGE || m_EventManager.DidWeSendTestMsg() == true ) {
			WaitIndicator.Create();
			((EventSheet)m_object).enablePrev(m_nStep > 0);
			((EventSheet)m_object).enableNext( (m_nStep+EVENTS_PER_PAGE) < TOTAL_NO_OF_EVENTS );
			((EventSheet)m_object).blockScroll();
			((EventSheet)m_object).clear();
			for(int i = 0; i < eventListSize; ++i) {
				DnEventRecord event = (DnEventRecord)eventList.get(i);
				if(event != null) {
                    DnTimeStamp activetime = event.getTimeStamp();
					// A record without a timestamp is shown with time 0.
					long lactive = 0;
                    if(activetime != null) {
						lactive = activetime.getControllerLocalTime();
					}
					if(m_smversion) {
						// The network manager's name is preferred; the record's own device name is
						// the fallback.
						String devicename = SMNetworkManager.instance().getDeviceName(event.getDid());
						if(devicename == null)
							devicename = event.getdevicename();
						
						((EventSheet)m_object).addEvent(event.getEventDescription(), event.getUserName(), (event.getsDid() + " " + devicename), m_nStep, lactive, false);
					} else {
						((EventSheet)m_object).addEvent(event.getEventDescription(), event.getUserName(), "", m_nStep, lactive, false);
					}
				}
			}
			((EventSheet)m_object).updateScroll();
			// This Next state replaces the one set before the rows were added, so it follows
			// whether the manager has more records.
			if(m_EventManager.IsNoMoreRecToRetrieve())
				((EventSheet)m_object).enableNext(false);
			else
				((EventSheet)m_object).enableNext(true);
			
			((EventSheet)m_object).repaint();
			WaitIndicator.Destroy();

            if(m_timer != null) {
                m_timer.cancel();
				m_timer = null;
			}
			// Each page draw restarts the reload countdown with the delegator's current refresh
			// rate.
			m_timer = new EventTimer(this, m_delegator.getRefreshRate());
			m_timer.start();
		} else {
			// Probe for one record after the current page; its answer returns through eventEvent
			// to UpdateEventList.
			m_EventManager.requestActiveEventTestIfMore( m_EventManager.getNextStartRecordIdEvent(), 1 );
		}
	}

	/**
	 * Reads the manager's active-event cache from index 0, i.e. the records of the latest answer.
	 */
	public Vector getEvents() {
		return m_EventManager.getActiveEvents(0);
	}

	/**
	 * Removes the wait indicator so the sheet is not left waiting, then reports the failure; only
	 * event type 2 has its own message.
	 */
	private void ReportError(int eventtype) {
		WaitIndicator.Destroy();

        String message;
		switch(eventtype) {
			case 2:
				message = "Failed to retrieve active events";
				break;
			default:
				message = "Unsupported eventtype : " + Integer.toString(eventtype);
				break;
		}
		ErrorHandler.report(2, LanguageManager.instance().simpleTranslate("Error: ") + LanguageManager.instance().simpleTranslate(message), "GUIAlarmSheetWrapper.ReportError");
	}

	/**
	 * Type 1 means records have arrived; every other type is treated as an error.
	 */
	public void eventEvent(DnEventEvent e) {
		switch(e.getEventType()) {
			case 1:
				UpdateEventList();
				break;
			default:
				ReportError(e.getEventType());
				break;
		}
	}

	public void eventSheetUpdate(EventSheetListener.EventSheetEvent e) {
		refresh(true);
	}
	
	/**
	 * Both buttons stay disabled until the next page draw re-enables them; the step is clamped at
	 * 0, so Prev from step 0 gives 0 - 20 = -20, then 0.
	 */
	public void eventSheetPrev(EventSheetListener.EventSheetEvent e) {
		((EventSheet)m_object).enablePrev(false);
		((EventSheet)m_object).enableNext(false);
        WaitIndicator.Create();
		m_nStep -= EVENTS_PER_PAGE;
		if(m_nStep < 0)
			m_nStep = 0;
		
		if(m_nEventSheetType == 0) {
			m_EventManager.requestActiveEvents( m_EventManager.getPreviousStartRecordIdEvent(), EVENTS_PER_PAGE );
		}
	}
	/**
	 * Unlike Prev, the step is not clamped here; UpdateEventList sets the buttons again after the
	 * answer.
	 */
	public void eventSheetNext(EventSheetListener.EventSheetEvent e) {
		((EventSheet)m_object).enablePrev(false);
		((EventSheet)m_object).enableNext(false);
        WaitIndicator.Destroy();
        WaitIndicator.Create();
		m_nStep += EVENTS_PER_PAGE;

    	if(m_nEventSheetType == 0) {
			m_EventManager.requestActiveEvents( m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE );
		}
	}
	public void eventSheetInhibit(EventSheetListener.EventSheetEvent e) {
		// Inhibit has been chosen. This doesn't apply to Events
	}

	/**
	 * Opens a detail dialog only when the first record id is a Long, the sheet type is 0, the
	 * manager has a record at the clicked list index, and the current window's container is a
	 * Frame. The dialog number is index + 1 + step, so row index 4 on step 20 shows 25.
	 */
	public void eventSheetSelectEvent(EventSheetListener.EventSheetEvent e) {
		DnEventRecord eventRecord	= null;
		Vector recordIds			= e.getRecordIds();
		if(recordIds != null) {
			Long intObject	= null;
			try {
				intObject = (Long)recordIds.get(0);
			} catch(Exception ex) {
			}
			if(intObject != null) {
				if( e.getEventSheetType() == 0) {
					eventRecord = m_EventManager.getActiveEvent(e.getEventListIndex());
				}
				if(eventRecord != null) {
					Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
					if(o instanceof Frame) {
						EventDialog dlg = new EventDialog((Frame)o, "Event Info", m_smversion, true, eventRecord, e.getEventListIndex()+1+m_nStep);
								dlg.setVisible(true);
					}
				}
			}
        }
    }
}
