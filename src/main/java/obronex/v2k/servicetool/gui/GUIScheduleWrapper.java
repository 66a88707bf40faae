/*
 * Binds a Schedule widget to controller data objects, keeping each day's start and end time
 * (minutes in the day) in a pair of data objects listed by the "daysetup" parameter.
 * handleParameters styles the widget and fills m_dayTable and the inherited holiday table.
 * Data-object events push new values into the widget, and widget day events open a dialog whose
 * result is written back to the data objects. refresh(true) raises the objects' refresh priority
 * and starts a ScheduleTimer thread that periodically recomputes the status display, while
 * refresh(false) and disposeObject stop that thread. m_cancelRedraw is shared between the timer
 * thread and the other callers and gates the per-day repaints.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayListener;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDialog;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

public class GUIScheduleWrapper extends GUIHolidayWrapper implements ScheduleDayListener, DnDataObjectEventListener {

    /**
     * Pairs a day's index, as produced by mapDay(String) (for example 2 for Monday or 99 for
     * Holiday), with the two data objects holding that day's start and end as minutes in the day.
     */
    public class DayInfo {

	private int m_dayIndex = -1;

	private DnDataObject m_start = null;

	private DnDataObject m_end = null;

	public DayInfo(int dayIndex, DnDataObject start, DnDataObject end) {
	    m_dayIndex = dayIndex;
	    m_start = start;
	    m_end = end;
	}

	public int getDayIndex() {
	    return m_dayIndex;
	}

	public DnDataObject getStartDataObject() {
	    return m_start;
	}

	public DnDataObject getEndDataObject() {
	    return m_end;
	}
    }

    /**
     * Keyed by the day name exactly as it appears in "daysetup", with DayInfo values.
     * scheduleEvent and updateInfo look days up by name, so a name missing from the table yields
     * null and the calls that follow throw.
     */
    private HashMap m_dayTable = new HashMap();

    /**
     * Set while scheduleEvent runs, so that any scheduleEvent arriving before it is reset at the
     * end of that method is dropped.
     */
    private boolean m_processingScheduleEvent = false;

    /**
     * When true, the per-day repaints in scheduleEvent and dataObjectEvent are skipped. It starts
     * true, is cleared by refresh(true) and by every timer pass, and is set again by
     * refresh(false).
     */
    private boolean m_cancelRedraw = true;

    /**
     * These names must match the day tokens in "daysetup" exactly, because mapDay compares them
     * case-sensitively.
     */
    public static final String MONDAY_STR = "Monday";

    public static final String TUESDAY_STR = "Tuesday";

    public static final String WEDNESDAY_STR = "Wednesday";

    public static final String THURSDAY_STR = "Thursday";

    public static final String FRIDAY_STR = "Friday";

    public static final String SATURDAY_STR = "Saturday";

    public static final String SUNDAY_STR = "Sunday";

    public static final String HOLIDAY_STR = "Holiday";

    /**
     * Lies outside the weekday range 1..7, so the holiday index can never collide with a weekday
     * index.
     */
    public static final int HOLIDAY = 99;

    /**
     * Non-null only between refresh(true) and refresh(false) or disposeObject.
     */
    private ScheduleTimer m_timer = null;

    /**
     * Created from the address given in the "isEditable" parameter; events from it switch
     * m_isEditable.
     */
    private DnDataObject m_dependantObject = null;

    private boolean m_isEditable = false;

    /**
     * Set only when "dependantEditable" is exactly "true"; it selects the relative dialog, whose
     * editability follows m_isEditable.
     */
    private boolean m_isDependantEditable = false;

    /**
     * Background thread that waits once for the initial delay, then enables redraw and redraws the
     * time indicator, and from then on repeats every update delay. It ends only when an interrupt
     * hits one of its waits.
     */
    public static class ScheduleTimer extends Thread {
        private GUIScheduleWrapper m_wrapper;

        private long m_delay;

        private long m_timeupdatedelay;

        /**
         * Both delays are in milliseconds; refresh passes 5000 for each, so the first redraw comes
         * after 5 s and further ones every 5 s.
         */
        ScheduleTimer(GUIScheduleWrapper owner, GUIScheduleWrapper wrapper, 
                long delay, long timeupdatedelay) {
            super();
            m_delay = 0;
            m_timeupdatedelay = 0;

            m_wrapper = null;

            m_wrapper = wrapper;
            m_delay = delay;
            m_timeupdatedelay = timeupdatedelay;
        }

        /**
         * wait() requires the thread's own monitor, hence synchronized. An interrupt ends the wait
         * with InterruptedException, which is how cancel stops the loop.
         */
        private synchronized void Sleep(long delay) throws InterruptedException {
            wait(delay);
        }

        public void run() {
            try
            {
                // An interrupt during the initial delay returns before any redraw happens.
                Sleep(m_delay);
            }
            catch(InterruptedException ex)
            {
                /* I was interrupted */
                return;
            }
            catch (IllegalMonitorStateException ie)
            {
                ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
            }
            catch (Exception ex)
            {
                ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
            }

            // Redraw is re-enabled from this thread, so the per-day repaints start working once
            // the initial delay has passed.
            m_wrapper.setCancelRedraw(false);
            m_wrapper.redrawTimeIndicator();

            for(;;) {
                try
                {
                    // Each pass waits, then repaints the indicator and updates the widget; other
                    // exceptions are only reported, and the loop keeps running.
                    Sleep(m_timeupdatedelay);
                    ((Schedule)m_wrapper.m_object).repaintTimeIndicator();
                    ((Schedule)m_wrapper.m_object).update();
                }
                catch(InterruptedException ex)
                {
                    /* I was interrupted */
                    break;
                }
                catch (IllegalMonitorStateException ie)
                {
                    ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
                }
                catch (Exception ex)
                {
                    ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
                }

                // Clearing the flag on every pass keeps per-day repaints enabled for as long as
                // the thread lives.
                m_wrapper.setCancelRedraw(false);
                // The status text is recomputed and repainted only once the application state
                // status reaches at least 6.
                if(Application.instance().getStateStatus() >= 6)
                {
                    m_wrapper.redrawTimeIndicator();
                }
            }
        }

        /**
         * interrupt() wakes a pending wait(). If the thread is busy repainting instead, the
         * interrupt flag stays set, so its next wait throws immediately and the loop breaks.
         */
        public synchronized void cancel() {
            try {
                interrupt();
            }
            catch (Exception ex)
            {
                ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Creates the widget as m_object and registers this wrapper for its day events; a
     * TooManyListenersException is only reported, leaving the widget without this listener.
     */
    public GUIScheduleWrapper(GUIGraphicsObject delegator) {
	super(delegator);
	m_object = new Schedule();

	try {
	    ((Schedule) m_object).addEventListener(this);
	}
	catch (TooManyListenersException ex) {
	    ErrorHandler.report(3, "Error displaying Schedule component: "
		    + ex.getMessage(), ex);
	}
    }

    /** refreshes all data objects belonging to the schedule
     */
    public void refresh(boolean state) {
	    // Everything in this first block is swallowed silently. Removing before adding keeps this
	    // wrapper registered only once when refresh(true) is called repeatedly.
	    try {
		if(state) {
		    ((Schedule) m_object).removeEventListener(this);
		    ((Schedule) m_object).addEventListener(this);
		    // Draw last stored value
		    redrawScreen();
		    // Redraw is enabled immediately here, rather than waiting for the timer's first pass.
		    m_cancelRedraw = false;
		    // A new thread is started only if none is running, so repeated refresh(true) calls
		    // share one timer.
		    if (m_timer == null) {
			m_timer = new ScheduleTimer(this, this, 5000, 5000);
			m_timer.start();
		    }
		    
		}
		else {
		    ((Schedule) m_object).removeEventListener(this);
		    m_cancelRedraw = true;
		    
		    // m_timer is dropped after cancel because a finished Thread cannot be restarted; the
		    // next refresh(true) creates a new one.
		    if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		    }
		}
	    }
	    catch (java.lang.IllegalStateException ex) {
		}
	    catch (Throwable ex) {
	    }
	    
	// Sets the refresh priority of every day and holiday data object: high while shown, never
	// while hidden.
	try {
	    // Go through all data objects referenced by the schedule and refresh
	    DayInfo info = null;
	    DnHoliday hinfo = null;
	    DnDataObject dataObject = null;
	    Iterator itr = m_dayTable.values().iterator();
	    while (itr.hasNext()) {
		info = (DayInfo) itr.next();

		refreshDataObject(info.getStartDataObject(), state);
		refreshDataObject(info.getEndDataObject(), state);
	    }
	    
	    itr = m_holidayTable.values().iterator();

	    while (itr.hasNext()) {
		hinfo = (DnHoliday) itr.next();

		refreshDataObject(hinfo.getStartDataObject(), state);
		refreshDataObject(hinfo.getEndDataObject(), state);
	    }

	    // The manager's bulk refresh is requested only when showing, after the priorities above
	    // have been raised.
	    if (state)
		DnBomManager.instance().refreshAllWithoutNever();
	}
	catch (Exception ex) {
	    ErrorHandler.report(2, "Cannot refresh schedule window", ex);
	}
    }
    
    /**
     * Null objects are ignored, so holiday or day entries without a data object are skipped.
     */
    protected void refreshDataObject(DnDataObject dataObject, boolean state)
    {
	if (dataObject != null) {
	    if(state)
	    {
		DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_HIGH);
	    }
	    else
	    {
		DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_NEVER);
	    }
	}
    }

    /**
     * Detaches from the widget, disposes it and stops the timer; the data objects keep this
     * wrapper as their listener.
     */
    public void disposeObject() {
	((Schedule) m_object).removeEventListener(this);
	((Schedule) m_object).disposeObject();
	if (m_timer != null) {
	    m_timer.cancel();
	    m_timer = null;
	}
    }

    /**
     * Recomputes the current day and status strings only; nothing is repainted here.
     */
    public void update() {
	// Update the times, etc.
	updateInfo();
    }

    /** handles parameters, sets the values in the schedule and (if there are any) sets the
     *  associated data parameters
     */
    public boolean handleParameters() {
	// Each visual setting follows the same pattern: read the parameter, parse it, and fall back to
	// a default when the parameter is absent or does not parse to a value.
	String value = null;

	Schedule schedule = (Schedule) m_object;

	Font textFont = null;
	Font labelFont = null;
	Font statusDisplayFont = null;

	Color textColor = null;
	Color textFrameColor = null;

	Color gridColor = null;
	Color gridHourColor = null;
	Color gridHalfHourColor = null;

	Color boxLeftTopColor = null;
	Color boxRightBottomColor = null;

	boolean drawGridLabels = true;
	boolean drawStatusDisplay = true;

	// Text font
	value = m_delegator.getParameterValue("textfont");
	if (value != null)
	    textFont = m_delegator.parseFont(value);

	if (textFont == null) {
	    // The default size scales with viewSettings.ratio and is truncated; for example, a ratio
	    // of 1.5 gives (int) 16.5 = 16 points.
	    textFont = (new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"),
		Font.PLAIN, (int) (11 * viewSettings.ratio)));
	}

	schedule.setFontDayBox(textFont);

	// Label font
	value = m_delegator.getParameterValue("labelfont");
	if (value != null)
	    labelFont = m_delegator.parseFont(value);

	if (labelFont == null) {
	    labelFont = (new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"),
		Font.PLAIN, (int) (11 * viewSettings.ratio)));
	}

	schedule.setFontGridDivisionLabel(labelFont);

	// Status display font
	value = m_delegator.getParameterValue("statusdisplayfont");
	if (value != null)
	    statusDisplayFont = m_delegator.parseFont(value);

	if (statusDisplayFont == null) {
	    statusDisplayFont = (new Font(LanguageManager.instance()
		    .getLanguageCompatibleFontName("Arial"), Font.PLAIN, (int) (11 * viewSettings.ratio)));
	}

	schedule.setFontStatusDisplay(statusDisplayFont);

	// Color text
	value = m_delegator.getParameterValue("textcolor");
	if (value != null)
	    textColor = m_delegator.parseColor(value);

	if (textColor == null)
	    textColor = new Color(52, 61, 64);

	schedule.setColorText(textColor);

	// Color text frame
	value = m_delegator.getParameterValue("textframecolor");
	if (value != null)
	    textFrameColor = m_delegator.parseColor(value);

	if (textFrameColor == null)
	    textFrameColor = new Color(127, 149, 172);

	schedule.setColorTextFrame(textFrameColor);

	// Grid color
	value = m_delegator.getParameterValue("ak2:gridcolor");
	if (value != null)
	    gridColor = m_delegator.parseColor(value);

	if (gridColor == null)
	    gridColor = new Color(144, 190, 199);

	schedule.setColorScheduleBar(gridColor);

	// Grid hour color
	value = m_delegator.getParameterValue("gridhourcolor");
	if (value != null)
	    gridHourColor = m_delegator.parseColor(value);

	if (gridHourColor == null)
	    gridHourColor = new Color(169, 204, 217);

	schedule.setColorGridHour(gridHourColor);

	// Grid half hour color
	value = m_delegator.getParameterValue("gridhalfhourcolor");
	if (value != null)
	    gridHalfHourColor = m_delegator.parseColor(value);

	if (gridHalfHourColor == null)
	    gridHalfHourColor = new Color(212, 234, 238);

	schedule.setColorGridHalfHour(gridHalfHourColor);

	// Color box left top
	value = m_delegator.getParameterValue("boxlefttopcolor");
	if (value != null)
	    boxLeftTopColor = m_delegator.parseColor(value);

	if (boxLeftTopColor == null)
	    boxLeftTopColor = new Color(188, 231, 247);

	schedule.setColorBoxTopLeft(boxLeftTopColor);

	// Color box right bottom
	value = m_delegator.getParameterValue("boxrightbottomcolor");
	if (value != null)
	    boxRightBottomColor = m_delegator.parseColor(value);

	if (boxRightBottomColor == null)
	    boxRightBottomColor = new Color(160, 180, 200);

	schedule.setColorBoxRightBottom(boxRightBottomColor);

	// Should the grid division labels be drawn
	value = m_delegator.getParameterValue("drawgridlabels");
	// Only the exact string "false" turns the labels off; any other value, such as "False", keeps
	// them on.
	if (value != null) {
	    if (value.equals("false")) {
		drawGridLabels = false;
	    }
	}

	schedule.drawGridDivisionLabel(drawGridLabels);

	// Should the status display be drawn
	value = m_delegator.getParameterValue("drawstatusdisplay");
	if (value != null) {
	    if (value.equals("false")) {
		drawStatusDisplay = false;
	    }
	}

	schedule.drawStatusDisplay(drawStatusDisplay);
	
	//Is the data object of this schedule 'dependant'?
        value = m_delegator.getParameterValue("dependantEditable");
        
        if(value != null)
        {
            // Only an exact "true" sets the flag, and nothing here ever resets it to false.
            if(value.equals("true"))
                m_isDependantEditable = true;
        }

        // The value of "isEditable" is used as a data-object address, not as a boolean.
        value = m_delegator.getParameterValue("isEditable");

        if (value != null) {
            try {
		// On failure the error is reported and m_dependantObject stays null, so its check in
		// dataObjectEvent never matches.
		m_dependantObject = DnBomManager.instance().create(value);

		if (m_dependantObject == null) {
		    throw new Exception("Data object is null");
		}

		m_dependantObject.addEventListener(this);

	    }
	    catch (Exception e) {
		// report problem with data access
		ErrorHandler.report(3, "Data access problem", e);
	    }
        }

	// Add the days and their start/end data objects
	value = m_delegator.getParameterValue("daysetup");

	if (value != null) {
	    handleDaySetup(value);
	}

	// Add the holidays and their start/end data objects
	value = m_delegator.getParameterValue("holidaysetup");

	if (value != null) {
	    // Handle holiday setup as defined in GUIHolidayWrapper
	    handleHolidaySetup(value, this);
	}

	// Returns true in every case; problems are reported through ErrorHandler instead of the return
	// value.
	return true;
    }

    /** returns the object asscoiated with the wrapper  (the Schedule object)
     * @see Schedule
     */
    public Object getObject() {
	return m_object;
    }

    /** opens the schedule dialog for the selected day and stores the chosen times
     */
    public void scheduleEvent(ScheduleDayEventObject e) {
	// Just to check if an event is creating new events directly
	if (m_processingScheduleEvent)
	    return;

	m_processingScheduleEvent = true;

	Schedule schedule = (Schedule) m_object;

	// The dialog needs a Frame as its parent; any other container type is reported and no dialog
	// is shown.
	Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

	if (o instanceof Frame) {
	    String startString = null;
	    String endString = null;

	    long start = -1;
	    long end = -1;

	    Frame parent = (Frame) o;

	    ScheduleDialog dialog = null;
	    
	    // In dependant mode, the relative dialog's editability follows m_isEditable as last set
	    // from m_dependantObject.
	    if(m_isDependantEditable)
		dialog = new ScheduleDialog(parent, "Relative Dialog", m_isEditable, true);
	    else
		dialog = new ScheduleDialog(parent, "Schedule Dialog", true);
	    
	    // The widget's times are minutes in the day. If the lookup throws, start and end stay -1
	    // and are still passed to the dialog.
	    try {
		start = schedule.getStart(e.getDayString());
		end = schedule.getEnd(e.getDayString());
	    }
	    catch (Exception ex) {
		ErrorHandler.report(3, "Error in date format", ex);
	    }

	    dialog.setStart(obronex.v2k.servicetool.util.TimeFormatter.instance()
		    .createDateTimeFromMinutesInDay((int) start));
	    dialog.setEnd(obronex.v2k.servicetool.util.TimeFormatter.instance()
		    .createDateTimeFromMinutesInDay((int) end));
	    dialog.setText(e.getDayString());

	    dialog.setVisible(true);

	    // Nothing is written back unless the dialog was confirmed with OK.
	    if (dialog.getOK() == true) {
		try {
		    start = dialog.getStart();
		    end = dialog.getEnd();

		    // An end earlier than the start is clamped to the start, so both data objects receive
		    // the start's minute value.
		    if (start > end)
			end = start;

		    // The day name from the event must be a key in m_dayTable; the values are written as
		    // decimal strings of minutes.
		    DayInfo info = (DayInfo) m_dayTable.get(e.getDayString());

		    info.getStartDataObject().setValue(
			    Integer.toString(obronex.v2k.servicetool.util.TimeFormatter.instance()
				    .getMinutesInDay(start)));
		    info.getEndDataObject().setValue(
			    Integer.toString(obronex.v2k.servicetool.util.TimeFormatter.instance()
				    .getMinutesInDay(end)));

		    // The repaint here is skipped while redraw is cancelled.
		    if (!m_cancelRedraw)
			schedule.repaintDay(mapDay(info.getDayIndex()));
		}
		catch (Exception ex) {
		    ErrorHandler.report(2, "Cannot set schedule values", ex);
		}
	    }
	}

	else {
	    ErrorHandler.report(2, "Internal error",
		    "In GUIGraphicsObject: object has wrong type");
	}

        m_processingScheduleEvent = false;
    }

    /**
     * Only events of type 1 are handled. A day's start or end object pushes its integer value into
     * the widget and returns on the first match. A holiday boundary change marks the holiday as
     * the current day when the device time lies within it. Every exception is swallowed, so a
     * non-numeric value leaves the widget unchanged.
     */
    public void dataObjectEvent(DnDataObjectEvent e) {
	Schedule schedule = (Schedule) m_object;

	DnDataObject dataObject = null;
	int value = -1;

	DayInfo info = null;
	DnHoliday hinfo = null;

	Iterator it = m_dayTable.values().iterator();

	try {
	    if (e.getEventType() == 1) {
		// The else belongs to the inner if, so a value of "0" makes the schedule non-editable and
		// any other value makes it editable. In either case the day and holiday searches below
		// still run.
		if(e.getSource().equals(m_dependantObject))
		    if(m_dependantObject.getValue().equals("0"))
			m_isEditable = false;
		    else
			m_isEditable = true;
		while (it.hasNext()) {
		    info = (DayInfo) it.next();

		    dataObject = info.getStartDataObject();

		    if (e.getSource().equals(dataObject)) {
			value = Integer.parseInt(dataObject.getValue());

			schedule.setStart(mapDay(info.getDayIndex()), value);
			if (!m_cancelRedraw)
			    schedule.repaintDay(mapDay(info.getDayIndex()));

			return;
		    }

		    dataObject = info.getEndDataObject();

		    if (e.getSource().equals(dataObject)) {
			value = Integer.parseInt(dataObject.getValue());

			schedule.setEnd(mapDay(info.getDayIndex()), value);
			if (!m_cancelRedraw)
			    schedule.repaintDay(mapDay(info.getDayIndex()));

			return;
		    }
		}

		// Check if holiday is selected and redraw immediately
		{
		    // Reached only when the source is not one of the day objects.
		    it = m_holidayTable.values().iterator();

		    // Holiday start and end values are parsed as int and compared inclusively with the
		    // device time; for example, start 1000, end 2000 and current time 1500 marks the
		    // holiday as the current day.
		    long currenttime = DnBomManager.instance().getCurrentDevice().getSlowTimeSec();

		    int start = -1;
		    int end = -1;

		    while (it.hasNext()) {
			hinfo = (DnHoliday) it.next();

			dataObject = hinfo.getStartDataObject();

			if (e.getSource().equals(dataObject)) {
			    // start + end are used simply as temporary variables
			    start = Integer.parseInt(dataObject.getValue());

			    dataObject = hinfo.getEndDataObject();

			    end = Integer.parseInt(dataObject.getValue());

			    if (start <= currenttime && currenttime <= end) {
				schedule.setCurrentDay(mapDay(HOLIDAY));

				if (!m_cancelRedraw)
				    schedule.repaintDay(mapDay(HOLIDAY));
			    }

			    // Stops at the first holiday owning the changed object, whether or not it is in
			    // range. Leaving the range does not reset the current day here; updateInfo does
			    // that on its next run.
			    break;
			}

			dataObject = hinfo.getEndDataObject();

			// Mirrors the start branch, so a change to either boundary triggers the same range
			// check.
			if (e.getSource().equals(dataObject)) {
			    // start + end are used simply as temporary variables
			    end = Integer.parseInt(dataObject.getValue());

			    dataObject = hinfo.getStartDataObject();

			    start = Integer.parseInt(dataObject.getValue());

			    if (start <= currenttime && currenttime <= end) {
				schedule.setCurrentDay(mapDay(HOLIDAY));

				if (!m_cancelRedraw)
				    schedule.repaintDay(mapDay(HOLIDAY));
			    }

			    break;
			}
		    }
		}
	    }
	}
	catch (java.lang.NumberFormatException ex) {
	}
	catch (ScheduleException ex) {
	}
	catch (Exception ex) {
	}
    }

    /** handles the setup of the day parameters
     */
    protected void handleDaySetup(String name) {
	// Expects exactly eight space-separated tokens, each of the form day:startaddress:endaddress,
	// for example "Monday:a:b". A malformed token is reported and skipped, and a data-access
	// failure skips only that day. If the token count is not eight, nothing is added.
	String day = null;
	String startaddress = null;
	String endaddress = null;

	DnDataObject startDataObject = null;
	DnDataObject endDataObject = null;

	Schedule schedule = (Schedule) m_object;

	try {
	    StringTokenizer tok = new StringTokenizer(name, " ");

	    // Duplicate day names are not checked: a repeated name calls addDay again and replaces the
	    // earlier entry in m_dayTable.
	    if (tok.countTokens() == 8) // seven weekdays and the holiday
		{
		for (int i = 0; i < 8; i++) {
		    String token = tok.nextToken();
		    StringTokenizer tok_inner = new StringTokenizer(token, ":");

		    if (tok_inner.countTokens() == 3) {
			for (int j = 0; j < 3; j++) {
			    token = tok_inner.nextToken().trim();

			    switch (j) {
			    case 0:
				day = token;
				break;
			    case 1:
				startaddress = token;
				break;
			    case 2:
				endaddress = token;
				break;
			    }
			}

			try {
			    // Whitespace around each part was trimmed above, before the address reaches
			    // collcreate.
			    startDataObject = DnBomManager.instance().collcreate(startaddress);

			    if (startDataObject == null) {
				throw new Exception("Data object is null");
			    }

			    startDataObject.addEventListener(this);

			    endDataObject = DnBomManager.instance().collcreate(endaddress);

			    if (endDataObject == null) {
				throw new Exception("Data object is null");
			    }

			    endDataObject.addEventListener(this);

			    schedule.addDay(day);

			    // mapDay throws for a name outside the day constants, and the inner catch reports
			    // this as a data access problem. By then addDay has already run.
			    m_dayTable.put(day, new DayInfo(mapDay(day), startDataObject, endDataObject));
			}
			catch (Exception e) {
			    // report problem with data access
			    ErrorHandler.report(3, "Data access problem", e);
			}
		    }
		    else {
			ErrorHandler.report(3, "Wrong parameters for Schedule object"
				+ " - a day and an end adrress must be specified for each day",
				"Parameters: " + name);
		    }
		}
		// Called once after all eight tokens have been processed, and only when the token count
		// was correct.
		DnBomManager.instance().refresh_n_AllCollInit();
	    }
	    else {
		ErrorHandler.report(3, "Wrong parameters for Schedule object"
			+ " - 8 days must be specified", "Parameters: " + name);
	    }
	}
	catch (java.lang.NumberFormatException e) {
	    ErrorHandler.report(3, "Error in data type in Schedule object", e);
	}
	catch (Exception e) {
	    ErrorHandler.report(3,
		    "Format is wrong for parameters for Schedule object", e);
	}
    }

    /** updates the information in the schedule (mostly the times)  
     */
    protected void updateInfo() {
	// Reads the controller's local day and minute and checks holidays first. Otherwise it looks up
	// today's DayInfo to set the left Day/Night status and the right next-shift text. Any
	// exception is swallowed, leaving the strings from the previous call in place.
	Schedule schedule = (Schedule) m_object;
	String currentDay = null;
	long currentDateTime = -1;
	int minutesInCurrentDay = -1;
	int start = -1;
	int end = -1;
	DayInfo info = null;
	String nextShift = null;

	try {
	    currentDateTime = DnBomManager.instance().getCurrentDevice().getCurrentTimeSec();

	    DnTimeStamp timestamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();

	    currentDay = mapDay(timestamp.getControllerLocalDay());

	    minutesInCurrentDay = timestamp.getControllerLocalMinutesInDay();

	    DnHoliday hinfo = isDateTimeInHoliday(currentDateTime);

	    // During a holiday the widget shows the holiday column, and the next shift is given as
	    // "NA".
	    if (hinfo != null) {
		schedule.setCurrentDay(mapDay(HOLIDAY));
		schedule.setMinutesInCurrentDay(minutesInCurrentDay);

		// Update status display
		schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA(
			"Status: Holiday"));
		schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA(
			"Next shift: ")
			+ "NA");
	    }
	    else {
		schedule.setCurrentDay(currentDay);
		schedule.setMinutesInCurrentDay(minutesInCurrentDay);

		// Update status display
		// Look up current info
		info = (DayInfo) m_dayTable.get(currentDay);

		// Set status
		start = Integer.parseInt(info.getStartDataObject().getValue());
		end = Integer.parseInt(info.getEndDataObject().getValue());

		// When start < end, Day means strictly between the two; for example, with 480 and 1020,
		// minute 600 is Day and minute 480 is Night.
		if (start < end) {
		    if (minutesInCurrentDay > start && minutesInCurrentDay < end)
			schedule.setStatusDisplayStringLeft(LanguageManager.instance()
				.simpleTranslateJAVA("Status: Day"));
		    else
			schedule.setStatusDisplayStringLeft(LanguageManager.instance()
				.simpleTranslateJAVA("Status: Night"));
		}
		else {
		    // When start >= end, the pair 0/0 means Night all day; any other such pair, such as
		    // 1320/360, shows Day all day.
		    if (start == 0 && end == 0) {
			schedule.setStatusDisplayStringLeft(LanguageManager.instance()
				.simpleTranslateJAVA("Status: Night"));
		    }
		    else {
			schedule.setStatusDisplayStringLeft(LanguageManager.instance()
				.simpleTranslateJAVA("Status: Day"));
		    }
		}

		// Set next shift
		if (minutesInCurrentDay < start) {
		    nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay)
			    .substring(0, 3)
			    + ". " + TimeFormatter.instance().formatMinutesInDay(start);
		}
		else if (minutesInCurrentDay < end) {
		    nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay)
			    .substring(0, 3)
			    + ". " + TimeFormatter.instance().formatMinutesInDay(end);
		}
		else {
		    // Shift is the day after the current day. Get info about
		    // next day
		    String nextDay = mapDay(TimeFormatter.instance().getDayWithOffsetToCurrentDay(1));
		    // Look up info about next day
		    info = (DayInfo) m_dayTable.get(nextDay);

		    // Set status
		    start = Integer.parseInt(info.getStartDataObject().getValue());
		    end = Integer.parseInt(info.getEndDataObject().getValue());

		    // For the next day, the start is shown when start < end; otherwise the end is shown.
		    if (start < end) {
			nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay)
				.substring(0, 3)
				+ ". " + TimeFormatter.instance().formatMinutesInDay(start);
		    }
		    else {
			nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay)
				.substring(0, 3)
				+ ". " + TimeFormatter.instance().formatMinutesInDay(end);
		    }
		}

		schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA(
			"Next shift: ")
			+ nextShift);
	    }
	}
	catch (Exception ex) {
	}
    }

    /** maps the names of the days to the appropriate index
     */
    protected int mapDay(String day) throws Exception {
	// Sunday maps to 1 through Saturday to 7, the same numbering as java.util.Calendar, and
	// Holiday maps to 99. Matching is exact and case-sensitive, and any other name throws.
	int retval = -1;

	if (day.equals(MONDAY_STR)) {
	    retval = 2;
	}
	else if (day.equals(TUESDAY_STR)) {
	    retval = 3;
	}
	else if (day.equals(WEDNESDAY_STR)) {
	    retval = 4;
	}
	else if (day.equals(THURSDAY_STR)) {
	    retval = 5;
	}
	else if (day.equals(FRIDAY_STR)) {
	    retval = 6;
	}
	else if (day.equals(SATURDAY_STR)) {
	    retval = 7;
	}
	else if (day.equals(SUNDAY_STR)) {
	    retval = 1;
	}
	else if (day.equals(HOLIDAY_STR)) {
	    retval = HOLIDAY;
	}
	else {
	    throw new Exception("Day name '" + day + "' is not known in Schedule component");
	}

	return retval;
    }

    /** maps the day index to the appropriate day names
     */
    protected String mapDay(int day) throws Exception {
	// Inverse of mapDay(String); any index other than 1..7 or 99 throws.
	String retval = "";

	if (day == 2) {
	    retval = MONDAY_STR;
	}
	else if (day == 3) {
	    retval = TUESDAY_STR;
	}
	else if (day == 4) {
	    retval = WEDNESDAY_STR;
	}
	else if (day == 5) {
	    retval = THURSDAY_STR;
	}
	else if (day == 6) {
	    retval = FRIDAY_STR;
	}
	else if (day == 7) {
	    retval = SATURDAY_STR;
	}
	else if (day == 1) {
	    retval = SUNDAY_STR;
	}
	else if (day == HOLIDAY) {
	    retval = HOLIDAY_STR;
	}
	else {
	    throw new Exception("Day with index '" + day
		    + "' is not known in Schedule component");
	}

	return retval;
    }

    /** returns whether redrawing is cancelled
     */
    public boolean getCancelRedraw() {
	return m_cancelRedraw;
    }

    /** sets the boolean value determining the cancel redraw
     */
    public void setCancelRedraw(boolean redraw) {
	// The timer thread calls this with false on every pass.
	m_cancelRedraw = redraw;
    }

    /** redraws the screen
     */
    public void redrawScreen() {
	// Used by refresh(true) to draw the stored values at once, before the timer's first pass.
	Schedule schedule = (Schedule) m_object;

	updateInfo();

	schedule.repaint();
    }

    /** redraws the time indicator (timer)
     */
    public void redrawTimeIndicator() {
	// The timer calls this to recompute the status and repaint only the time indicator and the
	// status display, not the whole widget.
	Schedule schedule = (Schedule) m_object;

	updateInfo();

	// Redraw time indicator
	schedule.repaintTimeIndicator();

	// Redraw status display
	schedule.repaintStatusDisplay();
    }
}
