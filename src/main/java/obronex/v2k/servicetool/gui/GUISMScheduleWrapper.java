/*
 * Shows a weekly shift schedule widget and keeps it in step with controller data objects that hold
 * start and end minutes for each day and period. handleParameters styles the widget and, through
 * handleDaySetup, binds a flat list of data objects into m_dayTable, keyed by day index times
 * iPeriods plus period index. Value events update the widget. A click on a day box opens a modal
 * dialog, queues the edited objects in m_DnDataObjects and writes them in one synchronous batch.
 * refresh starts or stops a ScheduleTimer thread and switches the bound objects between high and
 * never refresh, and updateInfo derives the day or night status and the next shift text from the
 * stored minutes.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayListener;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDialog;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleException;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

/**
 * Receives both day-box clicks from the widget and value events from the bound start, end and
 * holiday data objects; handleDaySetup and handleHoliday2Setup register this same instance with
 * the data objects.
 */
public class GUISMScheduleWrapper extends GUIHoliday2Wrapper implements SMScheduleDayListener, DnDataObjectEventListener {
	
	
	/**
	* Timer class for Schedule object
	*/
	public static class ScheduleTimer extends Thread {
	
	/**
	 * Wait in milliseconds before the first redraw; refresh passes 2000.
	 */
	private long m_delay = 0;
	/**
	 * Wait in milliseconds between periodic time indicator updates; refresh passes 5000.
	 */
	private long m_timeupdatedelay = 0;
	private GUISMScheduleWrapper m_wrapper = null;
	
	/**
	* Creates a timer with an initial delay and a time indicator update delay
	*/
	ScheduleTimer(GUISMScheduleWrapper wrapper, long iInterval, long timeupdatedelay) {
		m_wrapper = wrapper;
		m_delay = iInterval;
		m_timeupdatedelay = timeupdatedelay;
	}
	
	/**
	* Used to sleep for time milliseconds
	*/
	private synchronized void Sleep(long iTime) throws InterruptedException {
		// Waits on this timer's own monitor, which the synchronized modifier holds, so the
		// interrupt from cancel wakes it early with InterruptedException.
		wait(iTime);
	}
		
	/**
	* Called from start(), runs in own thread
	*/
	public void run() {
		
		// This first phase shows the wait indicator and holds off the first redraw. An interrupt
		// here ends the thread before any redraw, while other failures are only reported and the
		// thread goes on.
		try {
			WaitIndicator.Create();
			Sleep(m_delay);
		} catch(InterruptedException e) { return; }
		catch(IllegalMonitorStateException ie) {
			ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
		}
		catch(Exception ex) {
			ErrorHandler.report(3, "Internal error in smschedule component: " + ex.getMessage(), ex);
		}
		
		// Redraw is enabled before the first indicator redraw because dataObjectEvent skips day
		// repaints while m_cancelRedraw is true.
		m_wrapper.setCancelRedraw(false);
		m_wrapper.redrawTimeIndicator();
				
		// Loops until interrupted. Each pass waits m_timeupdatedelay, repaints the indicator,
		// calls the widget's update and removes the wait indicator. An interrupt that arrives
		// outside the wait leaves the interrupt flag set, so the next wait throws at once and run
		// returns within one pass.
		while (true) {
		
			try {
				Sleep(m_timeupdatedelay);
				((SMSchedule)m_wrapper.m_object).repaintTimeIndicator();
				((SMSchedule)m_wrapper.m_object).update();
					WaitIndicator.Destroy();
		
			} catch(InterruptedException e) { return; }
				catch(IllegalMonitorStateException ie) {
					ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
				}
				catch(Exception ex) {
					ErrorHandler.report(3, "Internal error in smschedule component: " + ex.getMessage(), ex);
				}		
		
			m_wrapper.setCancelRedraw(false);

			// The state check gates only the extra redraw through updateInfo; the repaint at the
			// start of the pass runs in every state.
			if (Application.instance().getStateStatus() >= 6)
				m_wrapper.redrawTimeIndicator();

		}
		
	}
	
	/**
	* Cancel timer.
	*/
	public synchronized void cancel() {
		// Interrupting is the only stop signal, and run returns on the resulting
		// InterruptedException. If interrupt fails, for example with a SecurityException from the
		// access check, the failure is reported and the thread keeps running.
		try { interrupt();}
		catch (Exception ex) {
			ErrorHandler.report(3, "Internal error in smschedule component: " + ex.getMessage(), ex);
		}
	}

	}  
		
	/**
	* One shot mode - days have start data objects only
	*/
	private boolean oneshot  = false;	
	/**
	* Holds the dataobjects to be send to Bom
	*/
	private Vector m_DnDataObjects = null;
	/**
	* Allow updates
	*/
	private boolean m_update = true;
	
	private int mmjindex = 0;
	
	/**
	 * Counts value events up to one above the table size. Day repaints begin only once the count
	 * exceeds the size, so the first batch of initial values does not repaint each day. Example:
	 * with 16 entries, the 17th and later events repaint.
	 */
	private int m_eventCount = 0;



	/**
	* Constant holding Monday translation string
	*/
	public static final String MONDAY_STR = "Monday"; 
	/**
	* Constant holding Tuesday translation string
	*/
	public static final String TUESDAY_STR = "Tuesday";     
	/**
	* Constant holding Wednesday translation string
	*/
	public static final String WEDNESDAY_STR = "Wednesday";  
	/**
	* Constant holding Thursday translation string
	*/
	public static final String THURSDAY_STR = "Thursday";   
	/**
	* Constant holding Friday translation string
	*/
	public static final String FRIDAY_STR = "Friday";    
	/**
	* Constant holding Saturday translation string
	*/
	public static final String SATURDAY_STR = "Saturday";  
	/**
	* Constant holding Sunday translation string
	*/
	public static final String SUNDAY_STR = "Sunday";
	/**
	* Constant holding Holiday translation string
	*/
	public static final String HOLIDAY_STR = "Holiday";
	/**
	* Constant Holiday index
	*/
	public static final int HOLIDAY = 7;    
	
	/**
	* HashMap for holding day object relationship.
	*/
	public HashMap m_dayTable = new HashMap();
	/**
	* True if processing SMScheduleEvent
	*/
	private boolean m_processingScheduleEvent = false;

	/**
	 * Starts true, so value events do not repaint days until refresh(true) or the timer clears it;
	 * refresh(false) sets it again.
	 */
	private boolean m_cancelRedraw = true; 
	/**
	 * Null whenever no timer is running; refresh(false) cancels the timer and drops the reference.
	 */
	private ScheduleTimer m_timer = null;
	
	/**
	 * Periods per day, set by handleDaySetup from the object count: count/16 normally and count/8
	 * in one-shot mode. It stays 0 if no daysetup was given, which leaves every period loop empty.
	 */
	private int iPeriods;

	private int[] values;


	/** 
	* Creates a new instance of GUISMScheduleWrapper
	*/
	public GUISMScheduleWrapper(GUIGraphicsObject delegator) {
		super(delegator);
		// Every method casts m_object back to SMSchedule, so it must keep holding this type.
		m_object = new SMSchedule();	
		m_DnDataObjects = new Vector();
		// If the listener cannot be added, the error is reported and day clicks never reach
		// SMScheduleEvent.
		try {
			((SMSchedule)m_object).addEventListener(this);
		} catch(TooManyListenersException ex) {
			ErrorHandler.report(3,"Error displaying SMSchedule component: " + ex.getMessage(), ex);
		}
		
	}
	

	/**
	 * Switches live updating on or off. With true it redraws everything, clears m_cancelRedraw and
	 * starts a timer. With false it blocks day repaints and stops the timer. In both cases it then
	 * sets every bound schedule and holiday data object to high or never refresh, and with true it
	 * asks the manager to refresh all objects not set to never.
	 */
	public void refresh(boolean state) {
		// Exceptions from the timer part are swallowed, and the data object refresh below runs in
		// any case.
		try {
			if (state) {
				redrawScreen();
				m_cancelRedraw = false;
				if (m_timer == null)
					m_timer = new ScheduleTimer(this, 2000,5000);  
				// A Thread can be started only once, so the timer is dropped after cancel() and a
				// later refresh(true) creates a new one.
				m_timer.start();	
			}
			else {
				m_cancelRedraw = true;
				if (m_timer != null) m_timer.cancel();
				m_timer = null;
			}
		} catch(IllegalStateException ex) {}		
		catch(Throwable ex) {
		}
		
		try {
			SMDayInfo info = null;
			
			DnHoliday hinfo = null;
			DnDataObject dataObject = null;
			Iterator itr = m_dayTable.values().iterator();
			// first refresh all SMShift data objects
			while (itr.hasNext()) {
				info = (SMDayInfo)itr.next();
				// End objects are null in one-shot mode; refreshDataObject skips them.
				refreshDataObject(info.getStartDataObject(),state);
				refreshDataObject(info.getEndDataObject(),state);
			}

			// The holiday table belongs to the superclass and is filled by handleHoliday2Setup.
			itr = m_holidayTable.values().iterator();
			//next refresh the Holiday2 data objects
			while (itr.hasNext()) {
				hinfo = (DnHoliday)itr.next();
				refreshDataObject(hinfo.getStartDataObject(),state);
				refreshDataObject(hinfo.getEndDataObject(),state);
			}
			if (state)
			{
				DnBomManager.instance().refreshAllWithoutNever();
			}
			
		} catch(Exception ex) {
			ErrorHandler.report(2, "Cannot refresh schedule window", ex);
		}
	}
	

 	/**
 	 * Null data objects are ignored, which covers the missing end objects of one-shot periods.
 	 */
 	protected void refreshDataObject(DnDataObject dataObject, boolean state) {
		if (dataObject != null) {
			if (state)
				DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_HIGH);
			else
				DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_NEVER);
		}
	}
	

	
	/**
	 * Recomputes the status text and the current day without repainting; redrawScreen and
	 * redrawTimeIndicator add the repaint.
	 */
	public void update() {
		updateInfo();
	}
	
	/**
	 * Applies a built-in default for each font and colour parameter that is missing or that the
	 * delegator cannot parse, then binds the data objects. Always returns true, because setup
	 * failures are only reported.
	 */
	public boolean handleParameters() {
		String value = null;
		SMSchedule schedule = (SMSchedule)m_object;
		
		Font textFont = null;			// default: Arial, 0, 11
		Font labelFont = null;			// default: Arial, 0, 11
		Font statusDisplayFont = null;	// default: Arial, 0, 11
		
		Color textColor = null;			// default: (52,61,64)
		Color textFrameColor = null;	// default: (127,149,172)
		Color gridColor = null;			// default: (144,190,199)
		Color gridHourColor = null;		// default: (169,204,217)
		Color gridHalfHourColor = null;	// default: (212,234,238)
		Color boxLeftTopColor = null;	// default: (188,231,247)
		Color boxRightBottomColor = null; // default: (160,180,200)
		
		boolean drawGridLabels = true; 
		boolean drawStatusDisplay = true;

		boolean settingchange = false;	
		boolean inverted = true; 	
	
		// textfont="Arial, 0, 11" (default)
		value = m_delegator.getParameterValue("textfont");
		if (value != null) textFont = m_delegator.parseFont(value);
		// Default font sizes scale with viewSettings.ratio and are truncated: a ratio of 1.5 gives
		// (int)16.5 = 16 points.
		if (textFont == null) {
			textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN,(int)(11*viewSettings.ratio));
		}
		schedule.setFontDayBox(textFont);
		
		// labelfont="Arial, 0, 11" (default)
		value = m_delegator.getParameterValue("labelfont");
		if (value != null) labelFont = m_delegator.parseFont(value);
		if (labelFont == null) {
			labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN,(int)(11*viewSettings.ratio));
		}
		schedule.setFontGridDivisionLabel(labelFont);
		
		// statusdisplayfont="Arial, 0, 11" (default)
		value = m_delegator.getParameterValue("statusdisplayfont");
		if (value != null) statusDisplayFont = m_delegator.parseFont(value);
		if (statusDisplayFont == null) {
			statusDisplayFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN,(int)(11*viewSettings.ratio));
		}
		schedule.setFontStatusDisplay(statusDisplayFont);

		// textcolor="(52,61,64)" (default)
		value = m_delegator.getParameterValue("textcolor");
		if (value != null) textColor = m_delegator.parseColor(value);
		if (textColor == null) textColor = new Color(52, 61, 64);
		schedule.setColorText(textColor);	
	
	 	// textframecolor="(127,149,172)" (default)
		value = m_delegator.getParameterValue("textframecolor");
		if (value != null) textFrameColor = m_delegator.parseColor(value);
		if (textFrameColor == null) textFrameColor = new Color(127, 149, 172);
		schedule.setColorTextFrame(textFrameColor);	
				
		// ak2:gridcolor="(144,190,199)" (default)
		value = m_delegator.getParameterValue("ak2:gridcolor");
		if (value != null) gridColor = m_delegator.parseColor(value);
		if (gridColor == null) gridColor = new Color(144, 190, 199);
		schedule.setColorScheduleBar(gridColor);			
		
		// gridhourcolor="(169,204,217)" (default)
		value = m_delegator.getParameterValue("gridhourcolor");
		if (value != null) gridHourColor = m_delegator.parseColor(value);
		if (gridHourColor == null) gridHourColor = new Color(169, 204, 217);
		schedule.setColorGridHour(gridHourColor);
		
		// gridhalfhourcolor="(212,234,238)" (default)
		value = m_delegator.getParameterValue("gridhalfhourcolor");
		if (value != null) gridHalfHourColor = m_delegator.parseColor(value);
		if (gridHalfHourColor == null) gridHalfHourColor = new Color(212, 234, 238);
		schedule.setColorGridHalfHour(gridHalfHourColor);
		
		// boxlefttopcolor="(188,231,247)" (default)
		value = m_delegator.getParameterValue("boxlefttopcolor");
		if (value != null) boxLeftTopColor = m_delegator.parseColor(value);
		if (boxLeftTopColor == null) boxLeftTopColor = new Color(188, 231, 247);
		schedule.setColorBoxTopLeft(boxLeftTopColor);
		
		// boxrightbottomcolor="(160,180,200)" (default)
		value = m_delegator.getParameterValue("boxrightbottomcolor");
		if (value != null) boxRightBottomColor = m_delegator.parseColor(value);
		if (boxRightBottomColor == null) boxRightBottomColor = new Color(160, 180, 200);
		schedule.setColorBoxRightBottom(boxRightBottomColor);

		// drawgridlabels="false" - default=true
		value = m_delegator.getParameterValue("drawgridlabels");
		// Only the exact text "false" turns labels off; any other value, including "False", keeps
		// the default true.
		if (value != null) if (value.equals("false")) drawGridLabels = false;
		schedule.drawGridDivisionLabel(drawGridLabels);

		// drawstatusdisplay="false" - default=true
		value = m_delegator.getParameterValue("drawstatusdisplay");
		if (value != null) if (value.equals("false")) drawStatusDisplay = false;
		schedule.drawStatusDisplay(drawStatusDisplay);

		// inverted="false" - default=true
		value = m_delegator.getParameterValue("inverted");
		// Any value other than "false" means inverted, and a missing value also means inverted.
		if (value != null) {
			if (value.equals("false"))
				inverted = false;
			else
				inverted = true;
		}
		else
		{
			inverted = true;
		}
		
		schedule.handleInverted(inverted);	
		
		// oneshot is read before daysetup because handleDaySetup uses it to choose the data object
		// layout and the period count.
		value = m_delegator.getParameterValue("oneshot");
		if (value != null) {
			if (value.equals("false"))
				oneshot = false;
			else
				oneshot = true;
		}
		else
		{
			oneshot = false;
		}
		
		schedule.handleOneshot(oneshot);
		
		value = m_delegator.getParameterValue("daysetup");
		if (value != null) handleDaySetup(value);
		
		value = m_delegator.getParameterValue("holidaysetup");
		// This wrapper is passed along so that holiday objects also report to dataObjectEvent.
		if (value != null) handleHoliday2Setup(value,this);
		
		// Must follow handleDaySetup, which sets iPeriods; without a daysetup parameter the widget
		// gets 0 periods.
		schedule.handleperiods(iPeriods);
		
		// The wait indicator shown here is removed by the timer or by the first repainting value
		// event.
		WaitIndicator.Create();	
		
		return true;
	}

	/**
	* Implement the getObject() method of the GUIGraphicsObject class
	*/
	public Object getObject() {
		return m_object;
	}
	
	/**
	 * Handles a click on a day box. It opens a modal dialog filled with that day's periods, then
	 * queues the edited minutes, and on Copy the same minutes for every ticked day, and writes
	 * them as one synchronous batch. While a click is being processed, a further click returns at
	 * once.
	 */
	public void SMScheduleEvent(SMScheduleDayEventObject e) {	
		if (m_processingScheduleEvent) return;		
		m_processingScheduleEvent = true;
		WaitIndicator.Create();
		SMSchedule schedule = (SMSchedule)m_object;
		// The dialog needs a Frame owner; if the current window's container is anything else, the
		// click is reported and ignored.
		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		if(! (o instanceof Frame)) {
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		}
		else {
			String startString = null;
			String endString = null;
			// Eight slots, with -1 meaning no time. Only the first iPeriods slots are filled.
			long start[] = new long[8];
			long end[] = new long[8];
			Frame parent = (Frame)o;

			if(e.getDayString() != HOLIDAY_STR)
			{
				SMScheduleDialog dialog = new SMScheduleDialog(parent,"SMSchedule Dialog",true,e.getDayString(),schedule);

				// Blocks day repaints in dataObjectEvent while the dialog is open and the values
				// are written back; it is set true again afterwards.
				m_update = false;
				for(int i=0;i<8;i++)
				{
					start [i] = -1;
					end [i] = -1;
				}
				for (int i=0;i<iPeriods;i++)
				{
					//set values to dialog
					try {
						// Reads from the widget rather than from the data objects, so the dialog
						// shows what is currently drawn. A failed read leaves -1 for that period.
						start[i] = schedule.getStart(convertDay(e.getDayString()),i);
						end[i] = schedule.getEnd(convertDay(e.getDayString()),i);
					} catch(Exception ex) {
						ErrorHandler.report(3, "Error in date format", ex);
					}
					dialog.setStart(i,TimeFormatter.instance().createDateTimeFromMinutesInDay((int)start[i]));

					dialog.setEnd(i,TimeFormatter.instance().createDateTimeFromMinutesInDay((int)end[i]));
				}
				dialog.setText(e.getDayString());
				dialog.setVisible(true);
				if(dialog.getOK() || dialog.getCOPY()) {
					// Only this dialog's edits are written; objects queued earlier are dropped.
					m_DnDataObjects.clear();
					SMDayInfo info = null;
					//set values from dialog
					try {
						for (int i=0;i<iPeriods;i++)
						{
							//set values from dialog to schedule instance
							start[i] = dialog.getStart(i);
							end[i] = dialog.getEnd(i);
							
							// The key is the day index times iPeriods plus the period, e.g.
							// Wednesday (2), period 1, with iPeriods 2 gives key 5.
							// getMinutesInDay turns the dialog's time back into minutes of the
							// day, which are stored as text.
							info = (SMDayInfo)m_dayTable.get(new Integer((convertDay(e.getDayString())*iPeriods) + i));
							// A -1 from the dialog leaves that object unchanged and not queued.
							if (start[i] != -1)
							{
								info.getStartDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start[i])));
								putSMScheduleValue(info.getStartDataObject());
							} 
							// In one-shot mode end times are never written, since the period has
							// no end object.
							if (!oneshot)
							{
								if (end[i] != -1)
								{
									info.getEndDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end[i])));
									putSMScheduleValue(info.getEndDataObject());
									
									
								}
							}
		
						}
						if (dialog.getCOPY())
						{
							info = null;
							
								// Copy loops over day indices 0 to 7, so holiday slot 7 can also
								// be a target.
								for(int iday=0; iday<8;iday++)
								{
									if (dialog.getDay(iday))
									{
										
										for (int i=0;i<iPeriods;i++)
										{

											info = (SMDayInfo)m_dayTable.get(new Integer(iday*iPeriods + i));


											if (start[i] != -1)
											{
												info.getStartDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start[i])));
												putSMScheduleValue(info.getStartDataObject());
											} 
											if (!oneshot)
											{
												if (end[i] != -1)
												{
													info.getEndDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end[i])));
													putSMScheduleValue(info.getEndDataObject());
												}
											}
										}
											
									}
								}	
						}
						// The values are written before refresh(true) reads them back: written after
						// it, a read racing the write would bring the old values back into the schedule.
						writeSMScheduleValues();
						// Puts all bound objects back on high refresh and starts a timer if none
						// exists, so the written values come back through dataObjectEvent.
						refresh(true);
					} catch(Exception ex) {
						ErrorHandler.report(2, "Cannot set schedule values", ex);
					}

						redrawTimeIndicator();
						
					m_update = true;
				
				}
			} else ErrorHandler.report(0, "The Holiday period must be set in the Holiday dialog", "");	
		}
		// Reset on every path, including the Frame error and the refused holiday box, so later
		// clicks are processed again.
		m_update = true;
		m_processingScheduleEvent = false;
		redrawTimeIndicator();

	}
	
	/**
	 * Queues the object for the next writeSMScheduleValues; the queue is emptied only when a
	 * dialog is confirmed.
	 */
	private void putSMScheduleValue(DnDataObject dndata)	
	{
		m_DnDataObjects.add(dndata);
	}	

	/**
	 * Copies the queued objects into one collection and writes it synchronously, returning false
	 * if writeSync fails. With nothing queued, the collection is empty.
	 */
	public boolean writeSMScheduleValues() 
	{
		DnDataObjectCollection c = new DnDataObjectCollection();
		int size = m_DnDataObjects.size();
		for(int i=0;i < size; ++i)
		{
			c.add((DnDataObject)m_DnDataObjects.get(i));
		}
		if (!c.writeSync()) return false;

			
		return true;
	}	


	
	
	/**
	 * Applies a changed controller value to the widget. For event type 1 it searches the table for
	 * a start or end object matching the source, stores the parsed minutes and, once past the
	 * initial batch, repaints that day. If no table object matches, it checks the holiday objects,
	 * and if now lies within that holiday's start and end, it marks Holiday as the current day.
	 * Parse and widget errors are dropped silently.
	 */
	public void dataObjectEvent(DnDataObjectEvent e) {
		SMSchedule schedule = (SMSchedule)m_object;
		DnDataObject dataObject = null;
		int value = -1; 
		SMDayInfo info = null;
		DnHoliday hinfo = null;
		Iterator it = m_dayTable.values().iterator();
		// The counter stops one above the table size, which is all the repaint test needs.
		if(m_eventCount <= m_dayTable.size()) m_eventCount++;
		try {
			
			if(e.getEventType() == 1) {
				// First go through all schedule start and end dataobjects
				for (int i=0;i<m_dayTable.size(); i++ )
				{
					// Keys run from 0 to size-1 because handleDaySetup stores day*iPeriods+period
					// for 8 days.
					info = (SMDayInfo)m_dayTable.get(new Integer(i));
					dataObject = info.getStartDataObject();
					if(e.getSource().equals(dataObject)) {
						value = Integer.parseInt(dataObject.getValue());
				
				
						schedule.setStart(info.getDayIndex(),info.getPeriodIndex(), value);
						// Repainting needs redraw enabled, no dialog in progress and the initial
						// batch of events passed.
						if (!m_cancelRedraw && m_update && (m_eventCount > m_dayTable.size()))
						{
							WaitIndicator.Destroy();
							// A start or end change repaints the day.
							schedule.repaintDay(convertDay(info.getDayIndex()));
						}
						return;
					}
					dataObject = info.getEndDataObject();
					if(e.getSource().equals(dataObject)) {
						value = Integer.parseInt(dataObject.getValue());	
						schedule.setEnd(info.getDayIndex(),info.getPeriodIndex(), value);
						if (!m_cancelRedraw && m_update && (m_eventCount > m_dayTable.size()))
						{			
							WaitIndicator.Destroy();	
							schedule.repaintDay(convertDay(info.getDayIndex()));
						}
						return;
					}
				}
				// After the schedule part is finished, the Holidays part is handled.
				it = m_holidayTable.values().iterator();
				// Holiday bounds and the device time are compared directly as numbers, inclusive
				// at both ends: start 100, end 200 and time 200 still count as inside.
				long currenttime = DnBomManager.instance().getCurrentDevice().getSlowTimeSec();
				int start = -1;
				int end = -1;
				while (it.hasNext())
				{
					hinfo = (DnHoliday)it.next();
					dataObject = hinfo.getStartDataObject();
					if(e.getSource().equals(dataObject)) {
						start = Integer.parseInt(dataObject.getValue());
						end =  Integer.parseInt(hinfo.getEndDataObject().getValue());

						if(start <= currenttime && currenttime <= end) 
						{
							schedule.setCurrentDay(convertDay(HOLIDAY));

							// Unlike the day branch, this does not test m_update.
							if (!m_cancelRedraw && (m_eventCount > m_dayTable.size()))
							{
								WaitIndicator.Destroy();
								schedule.repaintDay(convertDay(HOLIDAY));
							}
						}
						// The first matching object ends the search; a holiday that does not
						// contain now leaves the widget unchanged.
						return;
					}
					dataObject = hinfo.getEndDataObject();
					if(e.getSource().equals(dataObject)) {
						end = Integer.parseInt(dataObject.getValue());
						start = Integer.parseInt(hinfo.getStartDataObject().getValue());
						if(start <= currenttime && currenttime <= end) 
						{
							schedule.setCurrentDay(convertDay(HOLIDAY));
							if (!m_cancelRedraw && (m_eventCount > m_dayTable.size()))	
							{
								WaitIndicator.Destroy();
								schedule.repaintDay(convertDay(HOLIDAY));
							}	
						}				
						return;
					}				
				}
			}
		} catch(NumberFormatException ex) {
		} catch(SMScheduleException ex)
		{
		} catch(Exception ex) {
		}
	}
	

	/**
	 * Parses "count:address", fetches count consecutive data objects from the manager and binds
	 * them to day and period slots for 8 days. Normally each period uses an adjacent start and end
	 * pair, so iPeriods is count/16. In one-shot mode every object is a start, so iPeriods is
	 * count/8.
	 */
	protected void handleDaySetup(String name)
	{
		String objectcount = null;
		String firststartaddress = null;
		DnDataObject startDataObject[][]= new DnDataObject[8][8];
		DnDataObject endDataObject[][] = new DnDataObject[8][8];
		Vector dataObjects = null;
		SMSchedule schedule = (SMSchedule)m_object;
		
		
		StringTokenizer tok;
		try {
			tok = new StringTokenizer(name, " ");
			
			// The whole value must be one token without spaces, with exactly one colon; otherwise
			// it is reported and nothing is bound.
			if(tok.countTokens() == 1) {
				String token = tok.nextToken();
			
				StringTokenizer tok_inner = new StringTokenizer(token,":");
				
				if(tok_inner.countTokens() == 2) {
					for(int j = 0; j < 2; ++j) {
						token = tok_inner.nextToken().trim();
						switch( j ) {
							case 0: objectcount = token;
								break;
							case 1: firststartaddress = token;
								
								break;
						}
					}
					try {
						int v = 0;
				
						// A non-numeric count throws here and is reported by the catch below,
						// leaving no days bound.
						dataObjects = DnBomManager.instance().createList(firststartaddress, Integer.valueOf(objectcount).intValue());
						if(dataObjects == null) throw new Exception("Start Data object list is null");
						// Example: count 32 gives 2 periods normally (8 days × 2 periods × 2
						// objects) or 4 in one-shot mode (8 days × 4 starts).
						iPeriods = Integer.valueOf(objectcount).intValue()/16;
						if (oneshot)
						{
							iPeriods = iPeriods*2;
						}
						int iIndex;
						for (int iDay = 0;iDay<8;iDay++) 
						{
							for (v=0;v<iPeriods;v++) 
							{
								if (oneshot)
								{
									iIndex = (iDay*iPeriods)+v;
									// Throwing here skips the per-slot catch, so the outer catch
									// reports it and binding stops for all remaining days.
									if(dataObjects.size() <= v*8 ) throw new Exception("Start Data object list is corrupted");
								}
								else
								{
									// The normal layout interleaves start and end. Day 3, period
									// 1, with 2 periods gives index 12+2 = 14 for the start and 15
									// for the end, and table key 14/2 = 7, which is 3*2+1. In
									// one-shot mode the index iDay*iPeriods+v serves directly as
									// the key.
									iIndex = (iDay*iPeriods*2)+(v*2);
									if(dataObjects.size() <= v*16 ) throw new Exception("Start Data object list is corrupted");
								}

								// A failure for one slot is reported and that slot is skipped, so
								// the table then lacks its key.
								try 
								{
									// The arrays are 8 by 8 with the period first, so at most 8
									// periods per day fit.
									startDataObject[v][iDay]  = (DnDataObject)dataObjects.get(iIndex);

									if(startDataObject[v][iDay] == null) throw new Exception("Start Data object is null");
									startDataObject[v][iDay].addEventListener(this);
									// Bound objects start on never refresh; refresh(true) raises
									// them to high.
									DnBomManager.instance().setRefresh(startDataObject[v][iDay], RefreshDefinitions.REFRESH_NEVER);
									if (!oneshot)
									{
										endDataObject[v][iDay]  = (DnDataObject)dataObjects.get(iIndex+1);

										if(endDataObject[v][iDay] == null) throw new Exception("End Data object is null");
										endDataObject[v][iDay].addEventListener(this);
										DnBomManager.instance().setRefresh(endDataObject[v][iDay], RefreshDefinitions.REFRESH_NEVER);
									}
									else
									{
										endDataObject[v][iDay] = null;
									}
									schedule.addDay(iDay, v);
									if (oneshot)
									{
										m_dayTable.put(new Integer(iIndex), new SMDayInfo(iDay,v,startDataObject[v][iDay], null ));
									}
									else
									{
										m_dayTable.put(new Integer(iIndex/2), new SMDayInfo(iDay,v,startDataObject[v][iDay], endDataObject[v][iDay] ));
									}
								} catch(Exception ex) {
									ErrorHandler.report(3, "Data access problem", ex);
								}
							}
						}
					
					} catch(Exception ex) {
						ErrorHandler.report(3, "Wrong parameters for Schedule object - a day and an end adrress must be specified for each day" , "Parameters: " + name);
					}
				
				// Runs once the binding loop ends, even after a reported binding failure.
				DnBomManager.instance().refresh_n_AllCollInit();
				} else ErrorHandler.report(3, "Wrong parameters for Schedule parameter - a count, start adress must be specified" , "Parameters: " + name);
			}
			else ErrorHandler.report(3, "Wrong parameters for Schedule parameter - a count, start adress must be specified" , "Parameters: " + name);

			
		} catch(Exception ex) { 
			ErrorHandler.report(3, "Format is wrong for parameters for Schedule object", ex);
		}

	}
	
	/**
	 * Sets the widget's current day, minute marker and status strings from the device time. When a
	 * holiday contains now, it shows the holiday slot with status Holiday and next shift NA.
	 * Otherwise it reads the current day's periods from the data objects. Any exception ends the
	 * update without a report.
	 */
	protected void updateInfo() {
		SMSchedule schedule = (SMSchedule)m_object;
		String currentDay = null;
		long currentDateTime = -1;
		int minutesInCurrentDay = -1;
		int start[] = new int[8];
		int end[] = new int[8];
		SMDayInfo info = null;
		String nextShift = null;
		boolean bDay = false;
		
		try {
			currentDateTime = DnBomManager.instance().getCurrentDevice().getCurrentTimeSec();

			DnTimeStamp timestamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
			// The controller day number is turned into a name by mapDay and then into a 0-based
			// table index by convertDay.
			currentDay = mapDay(timestamp.getControllerLocalDay());
			minutesInCurrentDay =  timestamp.getControllerLocalMinutesInDay();
			DnHoliday hinfo = isDateTimeInHoliday2(currentDateTime);
			if (hinfo == null)
			{
				schedule.setCurrentDay(currentDay);
				schedule.setMinutesInCurrentDay(minutesInCurrentDay);
				
				info = (SMDayInfo)m_dayTable.get(new Integer(convertDay(currentDay)));

				
				for (int i=0;i<iPeriods;i++)
				{					
					info = (SMDayInfo)m_dayTable.get(new Integer(convertDay(currentDay)*iPeriods + i)); 

					// Status is Day if any period contains now, with strict bounds. When start <
					// end, now must lie between them. When start > end, the period crosses
					// midnight: start 1320 and end 360 cover minute 60 and minute 1400. Equal
					// start and end never count.
					start[i] = Integer.parseInt(info.getStartDataObject().getValue());
					end[i] = Integer.parseInt(info.getEndDataObject().getValue());
					
					//set Boolean value for Day or Night
					
					if (start[i] < end[i])
					{ 
						if ((minutesInCurrentDay > start[i]) && (minutesInCurrentDay < end[i])) bDay = true;
					}
					else
					{
						if ((start[i] > end[i]) && ((minutesInCurrentDay < end[i]) || (minutesInCurrentDay > start[i]))) bDay = true;
					}
					
				}			
				//set status display
				if(bDay) schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Day"));
				else schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Night"));

				// Finds the next boundary today: the first period whose start is after now gives
				// its start, otherwise one whose end is after now gives its end. E.g. period
				// 360–840 at minute 600 gives 840. The day label is the first three characters of
				// the translated name.
				for (int i=0;i<iPeriods;i++)
				{
					if (minutesInCurrentDay < start[i]) 
					{
						nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3)+ ". " + TimeFormatter.instance().formatMinutesInDay(start[i]);
						break;
					}
					if (minutesInCurrentDay < end[i]) 
					{
					 	nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end[i]);
					 	break;
					}
				}

				// If today has no later boundary, it scans up to 7 following days. The first
				// period with differing start and end gives its start, or its end if the period
				// crosses midnight. Setting nxd to 8 ends the outer loop after the increment.
				if (nextShift == null)
				{
					int nxd = 1;
					String nextDay;
					while (nxd<8)
					{
						nextDay = mapDay(TimeFormatter.instance().getDayWithOffsetToCurrentDay(nxd));
						for (int i=0;i<iPeriods;i++)
						{
							info = (SMDayInfo)m_dayTable.get(new Integer((convertDay(nextDay)*iPeriods) + i));
							start[i] = Integer.parseInt(info.getStartDataObject().getValue());
							end[i] = Integer.parseInt(info.getEndDataObject().getValue());

							if (start[i] < end[i]) 
							{
								nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start[i]);
								nxd = 8;
								break;
							}
							if (start[i] > end[i]) 
							{
							 	nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end[i]);
							 	nxd = 8;
							 	break;
							}
						}
					nxd ++;
					}					
				}
				if (nextShift == null) nextShift = "NA";

				schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + nextShift);
			}
			else
				{
					schedule.setCurrentDay(convertDay(HOLIDAY));
					schedule.setMinutesInCurrentDay(minutesInCurrentDay);
					schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Holiday"));
					schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + "NA");
				}
		} catch(Exception ex) { }
	}



	/**
	 * Returns the weekday number that the device time uses, Sunday 1 to Saturday 7; Holiday also
	 * maps to 7, and unknown names throw.
	 */
	protected int mapDay(String day) throws Exception {
		if(day.equals(MONDAY_STR)) return 2;             // Java:2, Controller:0
		if(day.equals(TUESDAY_STR)) return 3;            // Java:3, Controller:1
		if(day.equals(WEDNESDAY_STR)) return 4;          // Java:4, Controller:2
		if(day.equals(THURSDAY_STR)) return 5;           // Java:5, Controller:3
		if(day.equals(FRIDAY_STR)) return 6;             // Java:6, Controller:4
		if(day.equals(SATURDAY_STR)) return 7;           // Java:7, Controller:5
		if(day.equals(SUNDAY_STR)) return 1;             // Java:1, Controller:6
		if(day.equals(HOLIDAY_STR)) return 7;

		throw new Exception("Day name '" + day + "' is not known in Schedule component");
	}
	
	/**
	 * Turns the numbers 1 to 7 back into names; other numbers throw.
	 */
	protected String mapDay(int day) throws Exception {
		String daystr = "";
		if (day == 2) daystr = MONDAY_STR;              // Java:2, Controller:0
		else if (day == 3)  daystr = TUESDAY_STR;       // Java:3, Controller:1
		else if (day == 4) daystr = WEDNESDAY_STR;      // Java:4, Controller:2
		else if (day == 5) daystr = THURSDAY_STR; 		// Java:5, Controller:3
		else if (day == 6) daystr = FRIDAY_STR; 		// Java:6, Controller:4
		else if (day == 7) daystr = SATURDAY_STR; 		// Java:7, Controller:5
		else if (day == 1) daystr = SUNDAY_STR; 		// Java:1, Controller:6
		else if (day == 7) daystr = HOLIDAY_STR;
		else
		{	
			throw new Exception("Day with index '" + day + "' is not known in Schedule component");	
		}
		return daystr;
	}
	
	/**
	 * Gives the table day index, Monday 0 to Sunday 6 and Holiday 7; keys in m_dayTable are this
	 * index times iPeriods plus the period.
	 */
	protected int convertDay(String day) throws Exception {
		if(day.equals(MONDAY_STR)) return 0;             // Java:2, Controller:0
		if(day.equals(TUESDAY_STR)) return 1;            // Java:3, Controller:1
		if(day.equals(WEDNESDAY_STR)) return 2;          // Java:4, Controller:2
		if(day.equals(THURSDAY_STR)) return 3;           // Java:5, Controller:3
		if(day.equals(FRIDAY_STR)) return 4;             // Java:6, Controller:4
		if(day.equals(SATURDAY_STR)) return 5;           // Java:7, Controller:5
		if(day.equals(SUNDAY_STR)) return 6;             // Java:1, Controller:6
		if(day.equals(HOLIDAY_STR)) return HOLIDAY;

		throw new Exception("Day name '" + day + "' is not known in Schedule component");
	}
	
	/**
	 * Names a table day index, as needed by repaintDay; unknown indices throw.
	 */
	protected String convertDay(int day) throws Exception {
		String daystr = "";
		if (day == 0) daystr = MONDAY_STR;
		else if (day == 1)  daystr = TUESDAY_STR;
		else if (day == 2) daystr = WEDNESDAY_STR; 
		else if (day == 3) daystr = THURSDAY_STR; 
		else if (day == 4) daystr = FRIDAY_STR; 
		else if (day == 5) daystr = SATURDAY_STR; 
		else if (day == 6) daystr = SUNDAY_STR; 
		else if (day == HOLIDAY) daystr = HOLIDAY_STR;
		else
		{	
			throw new Exception("Day with index '" + day + "' is not known in Schedule component");	
		}
		return daystr;
	}	


	
	/**
	 * One bound period of one day with its start and end data objects; the end is null in one-shot
	 * mode.
	 */
	public class SMDayInfo {
	
		private int m_dayIndex = -1;
		private int m_periodIndex = -1;
		private DnDataObject m_start = null;
		private DnDataObject m_end = null;
		
		public SMDayInfo(int dayIndex, int periodIndex, DnDataObject start, DnDataObject end) {
			m_dayIndex = dayIndex;
			m_periodIndex = periodIndex;
			m_start = start;
			m_end = end;
		}
		
		public int getDayIndex() {
			return m_dayIndex;	
		}
		public int getPeriodIndex() {
			return m_periodIndex;	
		}
		
		public DnDataObject getStartDataObject() {
			return m_start;	
		}
		
		public DnDataObject getEndDataObject() {
			return m_end;	
		}
		
	}

	public boolean getCancelRedraw() {
		return m_cancelRedraw;
	}
	
	/**
	 * The timer thread clears this before its first redraw and after each periodic pass.
	 */
	public void setCancelRedraw(boolean redraw) {
		m_cancelRedraw = redraw;
	}

	/**
	 * Full repaint after recomputing the status; used when refresh is switched on.
	 */
	public void redrawScreen() {
			SMSchedule schedule = (SMSchedule)m_object;
			updateInfo();
			schedule.repaint();
	}

	private byte[] getBytes(String noofaddresses) {
		return null;
	}

	
    /**
     * Repaints only the time indicator and the status line after recomputing the status; used by
     * the timer and after dialog edits.
     */
    public void redrawTimeIndicator() {

 	SMSchedule schedule = (SMSchedule)m_object;
	updateInfo();
 	schedule.repaintTimeIndicator();
	schedule.repaintStatusDisplay();

	}

}
