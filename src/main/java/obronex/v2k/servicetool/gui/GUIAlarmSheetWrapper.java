/*
 * Shows one page of alarm records from the alarm manager in an AlarmSheet widget and turns the
 * widget's button and selection callbacks into paging, acknowledge and reset requests. Requests go
 * out asynchronously: refresh, the Prev/Next handlers and reset ask the manager for a page, and
 * the answer arrives later through alarmEvent, which redraws the sheet from the manager's cached
 * list via UpdateAlarmList. m_nStep holds the row offset of the current page and is shared by
 * paging, drawing and the detail dialog. Each redraw restarts an AlarmTimer thread that calls
 * refresh(true) again after a delay, so the list reloads from the first page on a schedule until
 * refresh(false) or disposeObject stops it.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmEvent;
import obronex.v2k.servicetool.bom.alarm.DnAlarmEventListener;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDialog;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
This class encapsulates a list of the alarms
received from the host device in form of a
graphical component.
@see obronex.v2k.servicetool.widgets.Alarms.AlarmSheet
*/
public class GUIAlarmSheetWrapper extends GUIGraphicsObjectWrapper implements DnAlarmEventListener, AlarmSheetListener
{
	/**
	 * Shared singleton; it both serves the requests and delivers the results back through
	 * alarmEvent once this wrapper is registered as a listener.
	 */
	private DnAlarmManager m_AlarmManager = null;

	private int m_nAlarmSheetType;
	private boolean m_smversion = false;
  /**
   * Offset of the first shown row in the whole list, a multiple of ALARMS_PER_PAGE; added to row
   * numbers so page 2 starts at 21 in the dialog title.
   */
  private int m_nStep = 0;

	/**
	 * Page size used for every request and for deciding whether a page is full.
	 */
	private final static int ALARMS_PER_PAGE = 20;

	/**
	 * Background thread that triggers the next automatic reload; replaced on every redraw.
	 */
	private AlarmTimer m_timer = null;
	/**
	 * Command code from the AlarmCommand parameter, or -1 when none matched; it is passed
	 * unchanged to the cleared and active requests.
	 */
	private int m_command = -1;
	/**
	 * Set by the AlarmCommand values containing "_H_"; it forces the flag on the acknowledge and
	 * reset request objects.
	 */
	private boolean m_hlist = false;
	private boolean m_reversed = false; //orientation of the data (newest on top or bottom)

	/**
	 * Thread that waits once per loop for the chosen delay and then reloads the owning wrapper; it
	 * ends when interrupted or when the rate is unknown.
	 */
	public static class AlarmTimer extends Thread
	{
		private long m_delay;
		private GUIAlarmSheetWrapper m_wrapper;

		/**
		 * Maps the delegator's refresh rate to milliseconds, e.g. rate 5 gives 60 * 1000 = 60000
		 * ms; any rate outside 1 to 5 gives -1, which makes run return before the first wait.
		 */
		AlarmTimer(GUIAlarmSheetWrapper wrapper, int delayrate)
		{
			m_delay = 0;
			m_wrapper = null;
			m_wrapper = wrapper;
			
			switch(delayrate)
			{
				case 1: m_delay = 10 * 60 * 1000; break;
				case 2: m_delay = 5 * 60 * 1000; break;
				case 3: m_delay = 3 * 70 * 1000; break;
				case 4: m_delay = 2 * 60 * 1000; break;
				case 5: m_delay = 60 * 1000; break;
				default: m_delay = -1; break;
			} 
		}

		/**
		 * Waits on this thread object's own monitor, so the method must be synchronized; only
		 * cancel's interrupt or the timeout ends the wait early.
		 */
		private synchronized void Sleep(long delay) throws InterruptedException
		{
			wait(delay);
		}

		public void run()
		{	
			while (true)
			{
				try
				{
					// Checked inside the loop so a disabled timer exits without ever calling
					// refresh.
					if (m_delay == -1) return;
					Sleep(m_delay);									
				}
				catch (InterruptedException ex) {return;}
				catch (IllegalMonitorStateException ie)
				{
					ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
				}
				catch (Exception ex) { ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex); }

				// Runs on the timer thread, not on the caller's thread; refresh(true) ends in a
				// new redraw that replaces this timer with a fresh one.
				m_wrapper.refresh(true);
			}	
		}

		/**
		 * Interrupting makes the pending wait throw InterruptedException, which run treats as the
		 * signal to stop.
		 */
		public synchronized void cancel()
		{
			try
			{
				interrupt();				
			}
			catch (Exception ex) { ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex); }
		}
	}

	/**
	This creates the new wrapper.
	The wrapper handles the communication and
	reports notifications
    <br>
    @param delegator the object
    @param alarmsheettype the alarmsheet type ( EVENT, ALARM or PREALARM)
    @param smsheet in multi unit control mode if true displays device name and number for each alarm record.
	*/
	public GUIAlarmSheetWrapper(GUIGraphicsObject delegator, int alarmsheettype, boolean smsheet)
	{
		// The base class keeps the delegator, which later supplies parameters and the refresh
		// rate.
		super (delegator);
		m_nAlarmSheetType = alarmsheettype;
		m_smversion = smsheet;

		// The sheet gets this wrapper as its listener, so its buttons call the alarmSheet* methods
		// below.
		m_object = new AlarmSheet(m_nAlarmSheetType, this, smsheet);

		m_AlarmManager = DnAlarmManager.instance();
	}

	/**
    This method disposes the widget.
    Remember to call this method before deleting the object
	reference to make sure the widget is freed from the system resources
    */
	public void disposeObject()
	{	
		((AlarmSheet)m_object).disposeObject();
		// Unregistered so the manager no longer calls into a disposed sheet; the timer is stopped
		// next so it cannot restart a refresh.
		m_AlarmManager.removeEventListener(this);	

		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
    This function will handle the parameters specific for
    this object. The parameters select the alarm command
	and the direction of the list.
    <br>
    @return always <b>true</b>.
	*/
	public boolean handleParameters()
	{
		// Only the three listed values set a command; any other value leaves m_command and m_hlist
		// unchanged.
		String value = m_delegator.getParameterValue("AlarmCommand");
		if (value != null)
		{
			if (value.compareTo("AL_H_CLEARED_SORTED") == 0) 
			{
				m_hlist = true;
				m_command = 12;
			}
			else if (value.compareTo("AL_S_ACTIVE_SORTED") == 0) m_command = 11;
			else if (value.compareTo("AL_H_ACTIVE_SORTED") == 0)
			{
				m_hlist = true;
				m_command = 16;
			}
		}

		value = m_delegator.getParameterValue("Direction");//if present list is in reverse order (not newest first)
		if (value != null)
		{
			// Only ever switches to reversed; the value reaches the manager at the start of each
			// refresh.
			if (value.compareTo("Reverse") == 0) m_reversed = true;			
		}		

  	return true;
	}

	/**
    This method will return the widget graphical
	representation so the GUI manager can display
	it on the panel.
    <br>
  	@return the screen object
	*/
	public Object getObject() {return m_object;}

	/**
    This function will make sure that the
	object's data is refreshed and up to date.
    <br>
    @param state is true then object should periodically refresh its data. If false then
 	 			 the refresh is switched off and updating is stopped.
  	*/
	 public void refresh(boolean state)
     {
		// Pushed on every call so the manager orders the next page according to this sheet's
		// Direction parameter.
		m_AlarmManager.setReversed(m_reversed);

	  try
	  {
	  	if (state)
		{
    		try
      		{
      			// Removing before adding keeps a repeated refresh from registering the wrapper
      			// twice; a TooManyListenersException is ignored and the wrapper then simply gets
      			// no events.
      			m_AlarmManager.removeEventListener(this);
      			m_AlarmManager.addEventListener(this);
      		}
      		catch (TooManyListenersException te) {}

			// A full refresh always goes back to the first page, so the offset and both paging
			// buttons are reset before the sheet is emptied.
			m_nStep = 0;
			((AlarmSheet)m_object).enableNext(false);
			((AlarmSheet)m_object).enablePrev(false);
			((AlarmSheet)m_object).clear();
			// The wait indicator stays up until UpdateAlarmList, AcknowledgeAlarms or ReportError
			// destroys it.
			WaitIndicator.Create();

		  	if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
		  	{
		  		m_AlarmManager.setRefresh(state,2);
				// The cleared paging position is rewound first so getNextStartRecordIdCleared
				// yields the first page's start id.
				m_AlarmManager.goHomeClearedAlarm();
				m_AlarmManager.requestClearedAlarms(m_command,
						m_AlarmManager.getNextStartRecordIdCleared(), ALARMS_PER_PAGE);
		  	}
		  	else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
			{
		  		m_AlarmManager.setRefresh(state,3);
                m_AlarmManager.goHomeAlarm();		  	
				m_AlarmManager.requestActiveAlarms(m_command,
						m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE);
		  	}
			else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
			{
		  		m_AlarmManager.setRefresh(state,4);
                m_AlarmManager.goHomePreAlarm();		  	
				// Prealarm requests take no command code, unlike the other two types.
				m_AlarmManager.requestPreAlarms(m_AlarmManager.getNextStartRecordIdPreAlarm(), ALARMS_PER_PAGE);
			}
		}
		else
		{
			// Stopping: the timer goes first so it cannot call refresh(true) again after the
			// listener is removed.
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}

			m_AlarmManager.removeEventListener(this);
			((AlarmSheet)m_object).blockScroll(); 

			if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
			{
				m_AlarmManager.setRefresh(state,2);
			}
		  	else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
			{
		  		m_AlarmManager.setRefresh(state,3);
		  	}
			else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
			{
		  		m_AlarmManager.setRefresh(state,4);
			}
		 }
	  }
	  catch (Exception ex)
      {
        // Any failure in the requests is reported and swallowed, so a failed refresh leaves the
        // sheet empty with the wait indicator still shown.
        ErrorHandler.report(2,
                            "Cannot refresh alarm objects", ex);
      }
   }

	/**
	This function will make update a list of alarm records
	on a screen according to some alarms flags(EVENT,ALARM or PREALARM)
	*/
	public void UpdateAlarmList()
	{
		// Rebuilds the whole visible page from the manager's cached list; it is reached from
		// events, not called directly by the buttons.
		WaitIndicator.Create();

		((AlarmSheet)m_object).enableUpdate(true);
		((AlarmSheet)m_object).enablePrev(m_nStep > 0);

		((AlarmSheet)m_object).blockScroll();
		((AlarmSheet)m_object).clear();

		// Cached list for this sheet's type; it is null when the type matches none of the three.
		Vector alarmList = getAlarms();

		int alarmListSize = alarmList.size();
		for(int i = 0; i < alarmListSize; i++)
		{
	  		DnAlarmRecord alarm = (DnAlarmRecord) alarmList.get(i);

			if(alarm != null)
			{
				// Deal with any null time stamps
				DnTimeStamp activetime = alarm.getTimeStamp(2);

				// A missing time stamp is passed to the sheet as 0 rather than skipping the
				// record.
				long lactive = 0;
				if (activetime != null) lactive = activetime.getControllerLocalTime();

				DnTimeStamp clearedtime = alarm.getTimeStamp(0);

				long lcleared = 0;
				if (clearedtime != null) lcleared = clearedtime.getControllerLocalTime();

				if (m_smversion)
				{
					// The live name from the network manager wins; the name stored in the record
					// is only used when the lookup returns null.
					String devicename = SMNetworkManager.instance().getDeviceName(alarm.getDid()); 

					//fall back to the device name stored in the alarm record
					if (devicename == null) devicename = alarm.getdevicename();

					((AlarmSheet)m_object).addAlarm(alarm.getAlarmText(), alarm.getsDid() + " " + devicename, m_nStep, lactive,
													alarm.isAlarmAcknowledged(), alarm.isAlarmOff(),
													lcleared, alarm.getRecordId(), false);
				}
				else
				{
					((AlarmSheet)m_object).addAlarm(alarm.getAlarmText(),"", m_nStep, lactive,
													alarm.isAlarmAcknowledged(), alarm.isAlarmOff(),
													lcleared, alarm.getRecordId(), false);
				}
			}
		}
		  ((AlarmSheet)m_object).updateScroll();

		  ((AlarmSheet)m_object).enableNext(alarmListSize >= ALARMS_PER_PAGE);		
		  ((AlarmSheet)m_object).enableReset(alarmListSize > 0);

		  // Final Next state comes from the manager's end-of-data check for this sheet type,
		  // overriding the page-size test just above.
		  if(m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType))
		  {
			((AlarmSheet)m_object).enableNext(false);
		  }
	 	  else
	 	  {
	 		((AlarmSheet)m_object).enableNext(true);
		  }

		  // Closes the indicator opened by the request that led here.
		  WaitIndicator.Destroy();

		  if (m_timer != null)
		  {
			m_timer.cancel();
			m_timer = null;
		  }

		  // Restarted after every redraw, so the next automatic reload is timed from the last
		  // displayed page.
		  m_timer = new AlarmTimer(this, m_delegator.getRefreshRate());
		  m_timer.start();


	}


	//====================================================================
	// Functions called from the AlarmManager as the result of events
	//====================================================================

	/**
	 * This method will handle the ResetAlarms event
	 * called from the AlarmManager
	 */
	public void ResetAlarms(Vector reqAckResetObjects)
	{
		// A reset can remove rows, so the whole page is redrawn instead of updating single rows.
		UpdateAlarmList();
	}

	/**
	 * This method will handle the AcknowledgeAlarms event
	 * called from the AlarmManager
	 */
	public void AcknowledgeAlarms(Vector reqAckResetObjects)
	{
		// Marks each acknowledged record in place by its record id; rows are not reloaded and null
		// entries are skipped.
		DnRequestAckResetObject reqObject = null;
		for (int i = 0 ; i < reqAckResetObjects.size(); i++)
		{
			reqObject = (DnRequestAckResetObject)reqAckResetObjects.get(i);
			if (reqObject != null)
			{
				((AlarmSheet)m_object).acknowledgeAlarm(reqObject.getRecordId(), true);
			}
		}
		WaitIndicator.Destroy();
	}

	/**
	 * Returns the cached page for this sheet type; the argument 0 is the same for all three types.
	 */
	public Vector getAlarms()
	{
		Vector alarmList = null;

		if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
		{
			alarmList = m_AlarmManager.getClearedAlarms(0);
		}
	  else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
    {
    	alarmList = m_AlarmManager.getActiveAlarms(0);
    }
		else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
    {
    	alarmList = m_AlarmManager.getPreAlarms(0);
    }

		return alarmList;
	}



	/**
	 * Closes the wait indicator and reports a translated message; only event types 2, 4, 6, 8 and
	 * 10 have their own text.
	 */
	private void ReportError(int eventtype)
	{
		WaitIndicator.Destroy();

		String message = "";

		switch (eventtype)
		{
			case 2:
			    message = "Failed to acknowledge alarm";
			    break;

			case 4:
			    message = "Failed to reset alarms";
			    break;

			case 6:
			    message = "Failed to retrieve active alarms";
			    break;

			case 8:
			    message = "Failed to retrieve cleared alarms";
			    break;

			case 10:
			    message = "Failed to retrieve prealarms";
			    break;
		    default:
				message = "Unsupported eventtype : " + Integer.toString(eventtype);
			    break;
		}

	    ErrorHandler.report(2,
							LanguageManager.instance().simpleTranslate("Error: ") +
							LanguageManager.instance().simpleTranslate(message),
							"GUIAlarmSheetWrapper.ReportError");
	}

	/**
	 * Handles a partial answer for an active page by topping it up. Example: 14 records cached and
	 * more available asks for 20 - 14 = 6 more from the next start id. A full page of exactly 20
	 * whose one-record test request was not yet sent requests a single record first; the page is
	 * drawn only once the test was sent or no more records exist. For other sheet types a short
	 * page with more records left produces no request and no redraw.
	 */
	public void alarmRequestMore()
	{
		Vector alarmList = getAlarms();
		int alarmListSize = alarmList.size();
		boolean NoMoreAl =m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType);

		if(NoMoreAl || alarmListSize >= ALARMS_PER_PAGE)
		{
			if (alarmListSize == ALARMS_PER_PAGE && m_AlarmManager.DidWeSendTestMsg(m_nAlarmSheetType) == false)
			{
				m_AlarmManager.requestActiveAlarmsTest(m_command, m_AlarmManager.getNextStartRecordIdAlarm(), 1);
			}
			else
				UpdateAlarmList();
		}
		else
		{
			if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
			{
				m_AlarmManager.requestActiveAlarmsAgain(m_command,
					m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE - alarmListSize);
			}
		}
	}


	/**
	 * Same top-up logic as alarmRequestMore, for the cleared sheet: a short page asks for the
	 * missing count, a page of exactly 20 first sends a one-record test request, otherwise the
	 * page is drawn.
	 */
	public void alarmRequestMoreClear()
	{
		Vector alarmList = getAlarms();
		int alarmListSize = alarmList.size();
		boolean NoMoreAl =m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType);

		if(NoMoreAl || alarmListSize >= ALARMS_PER_PAGE)
		{
			if (alarmListSize == ALARMS_PER_PAGE && m_AlarmManager.DidWeSendTestMsg(m_nAlarmSheetType) == false)
			{
				m_AlarmManager.requestClearedAlarmsTest(m_command,
					m_AlarmManager.getNextStartRecordIdCleared(), 1);
			}
			else
				UpdateAlarmList();
		}
		else
		{
			if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
			{
				m_AlarmManager.requestClearedAlarmsAgain(m_command,
					m_AlarmManager.getNextStartRecordIdCleared(), ALARMS_PER_PAGE - alarmListSize);
			}
		}
	}

	//====================================================================
	// Functions defined in the DnAlarmEventListener interface
	//====================================================================

  	/**
  	 * The AlarmManager calls this method when an alarm event occurs:
	 * acknowledged or reset alarms, more alarm records, a refresh request or an error.
  	 * <br>
  	 * @param e the alarm event. This parameter holds information about the event.
	 * The event type tells which kind of event it is.
  	 */
	public void alarmEvent(DnAlarmEvent e)
	{
		// Odd event types carry results; every other type is treated as a failure, re-enables
		// Update and is reported through ReportError.
		switch (e.getEventType())
		{
			case 1:
				// For acknowledge and reset events the event source is the vector of request
				// objects that was sent.
				AcknowledgeAlarms((Vector)(e.getSource()));
				break;
			case 3:
				ResetAlarms((Vector)(e.getSource()));
				break;
			case 5:
				alarmRequestMore();
				break;
			case 7:
				alarmRequestMoreClear();
				break;
			case 9:
				UpdateAlarmList();
				break;

			default:
				((AlarmSheet)m_object).enableUpdate(true);
				ReportError(e.getEventType());
				break;
		}

	}
  // --------------------------------------------------------------------

	public void alarmSheetUpdate(AlarmSheetEvent e)
	{
		((AlarmSheet)m_object).enableNext(false);
		((AlarmSheet)m_object).enablePrev(false);
		((AlarmSheet)m_object).enableUpdate(false);

		// immediately start request
		refresh(true);
	}


	/**
	 * Moves back one page; the offset is clamped, so pressing Prev on the first page (0 - 20 =
	 * -20) stays at 0.
	 */
	public void alarmSheetPrev(AlarmSheetEvent e)
	{
		((AlarmSheet)m_object).enableNext(false);
		((AlarmSheet)m_object).enablePrev(false);

		// Buttons stay disabled until the answer arrives and UpdateAlarmList sets them again.
		WaitIndicator.Create();

		m_nStep -= ALARMS_PER_PAGE;
		if (m_nStep < 0) m_nStep = 0;

   		if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
   	{
	   		m_AlarmManager.requestClearedAlarms(m_command,
				m_AlarmManager.getPreviousStartRecordIdCleared(), ALARMS_PER_PAGE);
	   	}
   	else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
   	{
	   		m_AlarmManager.requestActiveAlarms(m_command,
	 			m_AlarmManager.getPreviousStartRecordIdAlarm(), ALARMS_PER_PAGE);
	   	}
		else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
	   	{
	   		m_AlarmManager.requestPreAlarms(m_AlarmManager.getPreviousStartRecordIdPreAlarm(), ALARMS_PER_PAGE);
	   	}
	}

	/**
	 * Advances the offset by one page with no upper limit; Next is only enabled while the manager
	 * reports more records.
	 */
	public void alarmSheetNext(AlarmSheetEvent e)
	{
		((AlarmSheet)m_object).enableNext(false);
		((AlarmSheet)m_object).enablePrev(false);

		WaitIndicator.Create();

		m_nStep += ALARMS_PER_PAGE;

	   	if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
	   	{
	   		m_AlarmManager.requestClearedAlarms(m_command,
    			m_AlarmManager.getNextStartRecordIdCleared(), ALARMS_PER_PAGE);
	   	}
	   else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
	   	{
	   		m_AlarmManager.requestActiveAlarms(m_command,
    			m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE);
	   	}
		else if (m_nAlarmSheetType == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
	   	{
	   		m_AlarmManager.requestPreAlarms(m_AlarmManager.getNextStartRecordIdPreAlarm(), ALARMS_PER_PAGE);
	   	}
	}

	/**
	 * Inhibit requests are ignored by this wrapper.
	 */
	public void alarmSheetInhibit(AlarmSheetEvent  e)
	{
	}

	/**
	 * Sends a reset for every selected record id, then reloads the active list from its first page
	 * whatever this sheet's type is.
	 */
	public void alarmSheetReset(AlarmSheetEvent e)
	{
    	WaitIndicator.Create();

    	Vector reqObjects = new Vector();
		Vector recordIds = e.getRecordIds();

		for (int i = 0; i < recordIds.size(); i++)
    	{
			Object intObject = recordIds.get(i);
			// The sheet's Long id is narrowed to int here, while acknowledge passes the Long
			// itself; the flag is true for the cleared sheet or when m_hlist is set.
			DnRequestAckResetObject reqObject = new DnRequestAckResetObject(((Long)intObject).intValue(), (e.getAlarmSheetType() == AlarmSheet.ALARM_SHEET_TYPE_CLEARED || m_hlist));
	    	reqObjects.add(reqObject);
    	}
    	m_AlarmManager.requestResetActiveAlarms(reqObjects);

        // refresh active alarms now immediately after reset
        m_AlarmManager.goHomeAlarm();
        // The row offset goes back to 0 to match the rewound active paging position.
        m_nStep = 0;
        m_AlarmManager.requestActiveAlarms(
        		m_command, m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE);
	}

	/**
	 * Sends one acknowledge request for all selected ids; the sheet is updated later when the
	 * manager raises the acknowledge event.
	 */
	public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent e)
	{
    	// Destroyed by AcknowledgeAlarms when the event arrives, or by ReportError on failure.
    	WaitIndicator.Create();

    	Vector reqObjects = new Vector();
		Vector recordIds = e.getRecordIds();

		for (int i = 0; i < recordIds.size(); i++)
    {
			Object intObject = recordIds.get(i);
    	DnRequestAckResetObject reqObject =
    		new DnRequestAckResetObject((Long)intObject,
    			(e.getAlarmSheetType() == AlarmSheet.ALARM_SHEET_TYPE_CLEARED || m_hlist));
    	reqObjects.add(reqObject);
    }

    	m_AlarmManager.requestAcknowledgeAlarms(reqObjects);
    }

	/**
	 * Opens a detail dialog for the first selected record; an empty id list makes get(0) throw,
	 * which is caught and leaves the id null so nothing opens.
	 */
	public void alarmSheetSelectAlarm(AlarmSheetEvent e)
	{

		DnAlarmRecord alarmRecord = null;
		Vector recordIds = e.getRecordIds();
		if (recordIds != null)
		{
			Long intObject = null;
			try
			{
				intObject = (Long)(recordIds.get(0));
			}	catch(Exception ex)
			{
			}

			if (intObject != null)
			{
				if (e.getAlarmSheetType() == AlarmSheet.ALARM_SHEET_TYPE_CLEARED)
				{
					// Looked up in the manager's cache for the sheet type named in the event, not
					// in this wrapper's own type.
					alarmRecord = m_AlarmManager.getClearedAlarm(intObject);
				}
				else if (e.getAlarmSheetType() == AlarmSheet.ALARM_SHEET_TYPE_ACTIVE)
				{
					alarmRecord = m_AlarmManager.getActiveAlarm(intObject);
				}
				else if (e.getAlarmSheetType() == AlarmSheet.ALARM_SHEET_TYPE_PREALARM)
				{
					alarmRecord = m_AlarmManager.getPreAlarm(intObject);
				}

				if (alarmRecord != null)
				{
					// The dialog needs a Frame owner, so nothing is shown when the current
					// window's container is any other kind of object.
					Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
					if (o instanceof Frame)
					{
						// The title number is 1-based and counts across pages, e.g. row index 3 on
						// the page at offset 40 shows as 44.
						AlarmDialog dlg = new AlarmDialog((Frame)o , LanguageManager.instance().simpleTranslateJAVA("Alarm Info"), m_smversion, true, alarmRecord, e.getAlarmListIndex()+1+m_nStep);
						dlg.setVisible(true);
					}
				}
			}
		}
	}
}
