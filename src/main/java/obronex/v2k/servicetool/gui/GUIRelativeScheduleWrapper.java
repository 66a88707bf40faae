/*
 * Drives a RelativeSchedule widget that shows one start and end time per weekday plus a holiday
 * row, and keeps it in step with device data objects. handleParameters sets fonts and colors, then
 * handleDaySetup creates four data objects per day (start, end, reference start, reference end)
 * and stores them in m_dayTable under the day name, with this wrapper listening to each. Changes
 * flow both ways: dataObjectEvent copies incoming values into the widget, while scheduleEvent
 * opens a dialog on a day click and writes the edited times back to that day's data objects.
 * refresh switches the data refresh rates on or off and starts or stops a ScheduleTimer thread
 * that periodically recomputes the status lines through updateInfo. The m_cancelRedraw flag,
 * written by both the event handlers' callers and the timer thread, decides whether the event
 * handlers repaint.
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
import obronex.v2k.servicetool.widgets.Scheduling.RelativeSchedule;
import obronex.v2k.servicetool.widgets.Scheduling.RelativeScheduleDialog;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayListener;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

/**
 * Listens to the widget for day clicks and to every data object it creates; mapDay translates
 * between the day names used as m_dayTable keys and the indices 1 to 7 and HOLIDAY used in DayInfo
 * and by the device timestamp.
 */
public class GUIRelativeScheduleWrapper extends GUIHolidayWrapper implements ScheduleDayListener, DnDataObjectEventListener {

	// ////////////////////////////////////////////////////////////////////////
	//
	// Inner class: ScheduleTimer
	public class ScheduleTimer extends Thread {

		/**
		 * Wait in milliseconds before the first redraw; refresh passes 5000.
		 */
		private long m_delay = 0;
		/**
		 * Wait in milliseconds between later redraws; refresh also passes 5000.
		 */
		private long m_timeupdatedelay = 0;
		private GUIRelativeScheduleWrapper m_wrapper = null;

		ScheduleTimer(GUIRelativeScheduleWrapper wrapper, long delay, long timeupdatedelay) {
			m_wrapper = wrapper;
			m_delay = delay;
			m_timeupdatedelay = timeupdatedelay;
		}

		/**
		 * wait needs the caller to hold this object's monitor, hence synchronized; it returns when
		 * the delay elapses or throws InterruptedException if cancel has interrupted the thread.
		 */
		private synchronized void Sleep(long delay) throws InterruptedException {
			wait(delay);
		}

		/**
		 * Redraws once after m_delay, then loops every m_timeupdatedelay with no normal end; the
		 * only exit is an interrupt during a wait. Other exceptions from the wait are reported,
		 * and the redraw still happens on that pass.
		 */
		public void run() {
			// Timer: initial delay
			try {
				Sleep(m_delay);
			} catch (InterruptedException ex) {
				// stop the thread
				return;
			} catch (IllegalMonitorStateException ie) {
				ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
			} catch (Exception ex) {
				ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
			}
			// Clears the wrapper's redraw-cancel flag before redrawing, so after each tick the
			// data and dialog handlers repaint again even if the flag had been set.
			m_wrapper.setCancelRedraw(false);
			m_wrapper.redrawTimeIndicator();

			while (true) {
				// Timer: periodic time update delay
				try {
					Sleep(m_timeupdatedelay);
				} catch (InterruptedException ex) {
					// stop the thread
					return;
				} catch (IllegalMonitorStateException ie) {
					ErrorHandler.report(3, "sendFrame: IllegalMonitorStateException ", ie);
				} catch (Exception ex) {
					ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
				}
				// The application state test below applies only to these periodic ticks; the first
				// redraw above runs whatever the state is.
				m_wrapper.setCancelRedraw(false);
				// Only redraw once the application has reached state 6 or higher
				if (Application.instance().getStateStatus() >= (byte) 0x06) {
					m_wrapper.redrawTimeIndicator();
				}
			}
		}

		/**
		 * Interrupting makes the pending or next Sleep throw InterruptedException, which ends run;
		 * a redraw already in progress finishes first.
		 */
		public synchronized void cancel() {
            try {
                this.interrupt();
            } catch (Exception ex) {
                ErrorHandler.report(3, "Internal error in schedule component: " + ex.getMessage(), ex);
        }
	}
    }
    
    // ////////////////////////////////////////////////////////////////////////
    
    public static final String MONDAY_STR = "Monday";
	/**
	 * These names are the accepted day fields of the daysetup parameter and the keys of
	 * m_dayTable; they are also passed through LanguageManager for display.
	 */
	public static final String TUESDAY_STR = "Tuesday";
	public static final String WEDNESDAY_STR = "Wednesday";
	public static final String THURSDAY_STR = "Thursday";
	public static final String FRIDAY_STR = "Friday";
	public static final String SATURDAY_STR = "Saturday";
    public static final String SUNDAY_STR = "Sunday";
    public static final String HOLIDAY_STR = "Holiday";
    /**
     * Index of the holiday row in both mapDay methods; it lies outside the weekday range 1 to 7,
     * so scheduleEvent repaints no neighbours for it.
     */
    public static final int HOLIDAY = 99;

	// ////////////////////////////////////////////////////////////////////////
	//
	// Inner class: DayInfo
    
	public class DayInfo {

		/**
		 * Filled from mapDay, so 1 is Sunday, 2 Monday through 7 Saturday.
		 */
		private int m_dayIndex = -1;				//Day index
		private DnDataObject m_start = null;		//Start time for day
		private DnDataObject m_end = null;			//End time for day
		/**
		 * updateInfo adds the reference values to start and end in relative mode, and
		 * dataObjectEvent passes them to the widget with setRelativeStart and setRelativeEnd.
		 */
		private DnDataObject m_Referencestart = null;	//Start reference time
		private DnDataObject m_Referenceend = null;	    //End reference time

		public DayInfo(int dayIndex, DnDataObject start, DnDataObject end, DnDataObject Referencestart, DnDataObject Referenceend) {
			m_dayIndex = dayIndex;
			m_start = start;
			m_end = end;
			m_Referencestart = Referencestart;
			m_Referenceend = Referenceend;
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

		public DnDataObject getReferenceStartDataObject() {
			return m_Referencestart;
		}

		public DnDataObject getReferenceEndDataObject() {
			return m_Referenceend;
		}
	}

	// ////////////////////////////////////////////////////////////////////////

	private HashMap m_dayTable = new HashMap();
	/**
	 * Guards scheduleEvent against re-entry; a day event arriving while one is still being handled
	 * is dropped.
	 */
	private boolean m_processingScheduleEvent = false;
	/**
	 * When true, data and dialog events change the widget's values without repainting; it starts
	 * true so nothing repaints before refresh(true). The timer thread clears it on every tick.
	 */
	private boolean m_cancelRedraw = true;
	/**
	 * Current timer thread, or null while refreshing is switched off.
	 */
	private ScheduleTimer m_timer = null;
	/**
	 * Created from the isRelative parameter; its value "0" selects absolute mode and any other
	 * value relative mode.
	 */
	private DnDataObject m_dependantObject = null;
	/**
	 * Set only from m_dependantObject events; it picks the dialog form in scheduleEvent and
	 * whether updateInfo adds reference values.
	 */
	private boolean m_relativeschedule = false;

	// ////////////////////////////////////////////////////////////////////////

	public GUIRelativeScheduleWrapper(GUIGraphicsObject delegator) {
		super(delegator);
	
		m_object = new RelativeSchedule();
		// If registration fails the widget still exists, but day clicks never reach scheduleEvent.
		try {
			((RelativeSchedule) m_object).addEventListener((ScheduleDayListener) this);
		} catch (TooManyListenersException ex) {
			ErrorHandler.report(3, "Error displaying Schedule component: " + ex.getMessage(), ex);
		}
    }
    
    /**
     * The dependent object and the day data objects are unregistered here.
     */
    public void disposeObject()
    {
        // Removes the listeners added by handleParameters and handleDaySetup on the objects kept
        // in fields.
        if (m_dependantObject != null)
            m_dependantObject.removeEventListener(this);
        // handleDaySetup stores a DayInfo only when all four of its objects are non-null, so these
        // calls need no null checks.
        Iterator itr = m_dayTable.values().iterator();
        while (itr.hasNext()) {
            DayInfo info = (DayInfo) itr.next();
            info.getStartDataObject().removeEventListener(this);
            info.getEndDataObject().removeEventListener(this);
            info.getReferenceStartDataObject().removeEventListener(this);
            info.getReferenceEndDataObject().removeEventListener(this);
        }
    }
    

    /**
     * On true, repaints and starts the timer, then sets every day and holiday data object to the
     * delegator's refresh rate; on false, stops the timer and sets them to never refresh. Both
     * paths end with refreshAll.
     */
    public void refresh(boolean state) {

        try {
            if(state) {
                redrawScreen();
                m_cancelRedraw = false;
                // A thread can be started only once, so the timer is dropped after cancel() and a
                // later refresh(true) creates a new one.
                if (m_timer == null)
                    m_timer = new ScheduleTimer(this, 5000, 5000);
                // A second refresh(true) without refresh(false) between makes start throw
                // IllegalThreadStateException on the running thread; the Throwable catch swallows
                // it and the existing timer keeps running.
                m_timer.start();
            }
            else {
                // Set before the timer is cancelled so data and dialog events stop repainting.
                m_cancelRedraw = true;
                if (m_timer != null)
                    m_timer.cancel();
                m_timer = null;
            }
        }
        catch (IllegalStateException ex) {
        } catch (Throwable ex)
        {}

		// Runs even when the timer part failed, since that part's exceptions are caught separately
		// above.
		try {

			DayInfo info = null;
			DnHoliday hinfo = null;
			DnDataObject dataObject = null;


			Iterator itr = m_dayTable.values().iterator();
			while (itr.hasNext()) {
				info = (DayInfo) itr.next();

				refreshDataObject(info.getStartDataObject(), state);
				refreshDataObject(info.getEndDataObject(), state);
				refreshDataObject(info.getReferenceStartDataObject(), state);
				refreshDataObject(info.getReferenceEndDataObject(), state);
			}

            itr = m_holidayTable.values().iterator();
			while (itr.hasNext()) {
				hinfo = (DnHoliday) itr.next();

				refreshDataObject(hinfo.getStartDataObject(), state);
				refreshDataObject(hinfo.getEndDataObject(), state);
			}

			DnBomManager.instance().refreshAll();
		} catch (Exception ex) {
			ErrorHandler.report(2, "Cannot refresh schedule window", ex);
		}

	}

	/**
	 * A null object is ignored; otherwise true applies the delegator's refresh rate and false
	 * applies REFRESH_NEVER.
	 */
	protected void refreshDataObject(DnDataObject dataObject, boolean state) {
		if (dataObject != null) {
			if (state)
				DnBomManager.instance().setRefresh(dataObject, m_delegator.getRefreshRate());
			else
				DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_NEVER);
		}
	}

	/**
	 * Recomputes the current day and the status lines only; nothing is repainted here.
	 */
	public void update() {
		updateInfo();
	}

	/**
	 * Each visual setting follows one pattern: read the parameter, parse it, and fall back to a
	 * fixed default when it is missing or parsing returns null. Day, holiday and mode setup
	 * follow. It returns true in every case; failures are reported rather than returned.
	 */
	public boolean handleParameters() {
		String value = null;
		RelativeSchedule schedule = (RelativeSchedule) m_object;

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

		// Font

		// The font for the day names in the left edge
		value = m_delegator.getParameterValue("textfont");
		// A value that parses to null falls back to the same 11-point plain Arial-compatible font
		// as a missing value.
		if (value != null)
			textFont = m_delegator.parseFont(value);
		if (textFont == null)
			textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, 11);
		schedule.setFontDayBox(textFont);

		// The font for the labels above the schedule
		value = m_delegator.getParameterValue("labelfont");
		if (value != null)
			labelFont = m_delegator.parseFont(value);
		if (labelFont == null)
			labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, 11);
		schedule.setFontGridDivisionLabel(labelFont);

		// The font for the status display
		value = m_delegator.getParameterValue("statusdisplayfont");
		if (value != null)
			statusDisplayFont = m_delegator.parseFont(value);
		if (statusDisplayFont == null)
			statusDisplayFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, 11);
		schedule.setFontStatusDisplay(statusDisplayFont);

		// Colors

		// Text color in left edge day name boxes.
		value = m_delegator.getParameterValue("textcolor");
		if (value != null)
			textColor = m_delegator.parseColor(value);
		if (textColor == null)
			textColor = new Color(0x34, 0x3D, 0x40);
		schedule.setColorText(textColor);

		// Border color in left edge day name boxes.
		value = m_delegator.getParameterValue("textframecolor");
		if (value != null)
			textFrameColor = m_delegator.parseColor(value);
		if (textFrameColor == null)
			textFrameColor = new Color(0x7F, 0x95, 0xAC);
		schedule.setColorTextFrame(textFrameColor);

		// "Schedule bar" (grid) color
		value = m_delegator.getParameterValue("ak2:gridcolor");
		// The grid color is read under the key ak2:gridcolor, unlike the unprefixed keys around
		// it.
		if (value != null)
			gridColor = m_delegator.parseColor(value);
		if (gridColor == null)
			gridColor = new Color(0x90, 0xBE, 0xC7);
		schedule.setColorScheduleBar(gridColor);

		// Color of the hour grid lines in the schedule bar
		value = m_delegator.getParameterValue("gridhourcolor");
		if (value != null)
			gridHourColor = m_delegator.parseColor(value);
		if (gridHourColor == null)
			gridHourColor = new Color(0xA9, 0xCC, 0xD9);
		schedule.setColorGridHour(gridHourColor);

		// Color of the half hour grid lines in the schedule bar
		value = m_delegator.getParameterValue("gridhalfhourcolor");
		if (value != null)
			gridHalfHourColor = m_delegator.parseColor(value);
		if (gridHalfHourColor == null)
			gridHalfHourColor = new Color(0xD4, 0xEA, 0xEE);
		schedule.setColorGridHalfHour(gridHalfHourColor);

		// Color of the lines above and to the left of the box in the schedule
		// bar
		value = m_delegator.getParameterValue("boxlefttopcolor");
		if (value != null)
			boxLeftTopColor = m_delegator.parseColor(value);
		if (boxLeftTopColor == null)
			boxLeftTopColor = new Color(0xBC, 0xE7, 0xF7);
		schedule.setColorBoxTopLeft(boxLeftTopColor);

		// Color of the lines below and to the right of the box in the schedule
		// bar
		value = m_delegator.getParameterValue("boxrightbottomcolor");
		if (value != null)
			boxRightBottomColor = m_delegator.parseColor(value);
		if (boxRightBottomColor == null)
			boxRightBottomColor = new Color(0xA0, 0xB4, 0xC8);
		schedule.setColorBoxRightBottom(boxRightBottomColor);

		// Should the grid labels (i.e. times of the day) be drawn?
		value = m_delegator.getParameterValue("drawgridlabels");
		// Only the exact lowercase string "false" turns the labels off; any other value, "False"
		// included, keeps them.
		if ((value != null) && (value.equals("false")))
			drawGridLabels = false;

		schedule.drawGridDivisionLabel(drawGridLabels);

		// Should the status display (i.e. the two lines of text below the
		// schedule) be drawn?
		value = m_delegator.getParameterValue("drawstatusdisplay");
		if ((value != null) && (value.equals("false")))
			drawStatusDisplay = false;

		schedule.drawStatusDisplay(drawStatusDisplay);

		// daysetup must hold eight day entries; handleDaySetup describes the format.
		value = m_delegator.getParameterValue("daysetup");
		if (value != null)
			handleDaySetup(value);

		value = m_delegator.getParameterValue("holidaysetup");
		if (value != null)
			handleHolidaySetup(value, this);

		// A failed create is reported and leaves m_dependantObject null, so no mode events arrive
		// and the schedule stays in absolute mode.
		value = m_delegator.getParameterValue("isRelative");
		if (value != null) {
            try {
                m_dependantObject = DnBomManager.instance().create(value);
                if (m_dependantObject == null)
                    throw new Exception("Data object is null");
                else
                    m_dependantObject.addEventListener(this);
            } catch (Exception e) {
                ErrorHandler.report(3, "Data access problem", e);
            }
		}
		return true;
	}

	public Object getObject() {
		return m_object;
	}

	/**
	 * Opens an edit dialog for the clicked day, filled from the widget's current values. On OK it
	 * writes the new times to that day's start and end data objects as decimal strings, then
	 * repaints the day and its neighbours unless redraw is cancelled.
	 */
	public void scheduleEvent(ScheduleDayEventObject e) {

        if (m_processingScheduleEvent)
            return;

		m_processingScheduleEvent = true;

		RelativeSchedule schedule = (RelativeSchedule) m_object;
		// The dialog needs a Frame as its parent
		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		// The dialog needs a Frame parent; with any other container no dialog is shown and an
		// error is reported.
		if (o instanceof Frame) {

			String startString = null;
			String endString = null;
			long start = 0;
			long end = 0;
			Frame parent = (Frame) o;

			RelativeScheduleDialog dialog = null;

			// Relative mode hands the dialog the raw numbers; absolute mode converts minutes in
			// the day into date-time values for the dialog and back again on OK.
			if (m_relativeschedule) {
				dialog = new RelativeScheduleDialog(parent, "Relative Schedule Dialog", m_relativeschedule, true);
				try {
					start = schedule.getStart(e.getDayString());
					end = schedule.getEnd(e.getDayString());
					// If either value exceeds 720, both are reset to 0; for example start 30 and
					// end 800 open the dialog as 0 and 0.
					if (start > 720 || end > 720) {
						start = 0;
						end = 0;
					}
				} catch (Exception ex) {
					ErrorHandler.report(3, "Error in date format", ex);
				}
				// If getStart or getEnd threw, the dialog opens with whatever was read before the
				// failure, 0 when nothing was.
				dialog.setStart(start);
				dialog.setEnd(end);
			} else {
				dialog = new RelativeScheduleDialog(parent, "Schedule Dialog", m_relativeschedule, true);
				try {
					start = schedule.getStart(e.getDayString());
					end = schedule.getEnd(e.getDayString());
					// A negative start or end resets both to 0 before conversion.
					if (start < 0 || end < 0) {
						start = 0; // arbitrarily set old start to 0
						end = 0; // arbitrarily set old end to 0
					}
				} catch (Exception ex) {
					ErrorHandler.report(3, "Error in date format", ex);
				}

				dialog.setStart(TimeFormatter.instance().createDateTimeFromMinutesInDay((int) start));
				dialog.setEnd(TimeFormatter.instance().createDateTimeFromMinutesInDay((int) end));
			}

			dialog.setText(e.getDayString());
			dialog.setVisible(true);
			// getOK is read after setVisible returns; a cancelled dialog leaves the data objects
			// untouched.
			if (dialog.getOK()) {
				try {
					start = dialog.getStart();
					end = dialog.getEnd();

					// A day string missing from m_dayTable gives null here; the
					// NullPointerException that follows is caught below and reported as a failure
					// to set values.
					DayInfo info = (DayInfo) m_dayTable.get(e.getDayString());
					if (m_relativeschedule) {

						info.getStartDataObject().setValue(Long.toString(start));
						info.getEndDataObject().setValue(Long.toString(end));
					} else {
						// Converts the dialog's date-time values back to minutes in the day before
						// storing them.
						info.getStartDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start)));
						info.getEndDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end)));
					}

					// Repaint the edited day and its neighbours
					if (!m_cancelRedraw) {

						// Monday at index 2 wraps back to Sunday at index 1, not to 0.
						if (info.getDayIndex() == 2) {
							schedule.repaintDay(mapDay(2));
							schedule.repaintDay(mapDay(3));
							schedule.repaintDay(mapDay(1));
						}
						if ((info.getDayIndex() > 2) && (info.getDayIndex() <= 7)) {
							schedule.repaintDay(mapDay(info.getDayIndex() - 1));
							schedule.repaintDay(mapDay(info.getDayIndex()));
							// For 3 to 7 the neighbours are index - 1 and index % 7 + 1; Wednesday
							// 4 repaints 3, 4 and 5, while Saturday 7 repaints 6, 7 and 7 % 7 + 1
							// = 1, Sunday.
							schedule.repaintDay(mapDay(info.getDayIndex() % 7 + 1));
						}
						// Sunday at 1 wraps back to Saturday at 7. The holiday index 99 matches
						// none of these branches, so editing the holiday row repaints nothing
						// here.
						if (info.getDayIndex() == 1) {
							schedule.repaintDay(mapDay(7));
							schedule.repaintDay(mapDay(1));
							schedule.repaintDay(mapDay(2));
						}
					}
				} catch (Exception ex) {
					ErrorHandler.report(2, "Cannot set schedule values", ex);
				}
			}

		} else {
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		}
		m_processingScheduleEvent = false;
    }

    /**
     * Acts only on event type 1. The event source is checked against the mode object, then against
     * each day's four objects, then against each holiday's start and end, and the first day or
     * holiday match ends the method. Values are parsed as decimal ints; a non-numeric value, like
     * any other exception, is swallowed and the event has no further effect.
     */
    public void dataObjectEvent(DnDataObjectEvent e) {

        RelativeSchedule schedule = (RelativeSchedule) m_object; 
        DnDataObject dataObject = null;
        int value = -1;
        DayInfo info = null;
        DnHoliday hinfo = null;
        Iterator it = m_dayTable.values().iterator();
        
        try {
            if (e.getEventType() == 1) {
                // A mode change does not return, so the day and holiday scans still run for the
                // same source.
                if (e.getSource().equals(m_dependantObject)) {
                    // Any value other than exactly "0", for example "1" or "00", selects relative
                    // mode.
                    if (m_dependantObject.getValue().equals("0"))
                        m_relativeschedule = false;
                    else
                        m_relativeschedule = true;

                    schedule.setRelative(m_relativeschedule);
                }

                while (it.hasNext()) {

                    info = (DayInfo) it.next();

                    // Start and end changes repaint the whole widget through redrawScreen, which
                    // also recomputes the status lines.
                    dataObject = info.getStartDataObject();
                    if (e.getSource().equals(dataObject)) {
                        value = Integer.parseInt(dataObject.getValue());

                        schedule.setStart(mapDay(info.getDayIndex()), value);
                        if (!m_cancelRedraw)
                            redrawScreen();
                        return;
                    }

                    dataObject = info.getEndDataObject();
                    if (e.getSource().equals(dataObject)) {
                        value = Integer.parseInt(dataObject.getValue());

                        schedule.setEnd(mapDay(info.getDayIndex()), value);
                        if (!m_cancelRedraw) {
                            redrawScreen();
                        }
                        return;
                    }

                    // Reference changes repaint only the affected day row.
                    dataObject = info.getReferenceStartDataObject();
                    if (e.getSource().equals(dataObject)) {
                        value = Integer.parseInt(dataObject.getValue());
                        schedule.setRelativeStart(mapDay(info.getDayIndex()), value);
                        if (!m_cancelRedraw)
                            schedule.repaintDay(mapDay(info.getDayIndex()));
                        return;
                    }

                    dataObject = info.getReferenceEndDataObject();
                    if (e.getSource().equals(dataObject)) {
                        value = Integer.parseInt(dataObject.getValue());
                        schedule.setRelativeEnd(mapDay(info.getDayIndex()), value);
                        if (!m_cancelRedraw)
                            schedule.repaintDay(mapDay(info.getDayIndex()));
                        return;
                    }
                }

                //Check if it is an part of a holiday schedule that has been edited
                it = m_holidayTable.values().iterator();

                // Holiday bounds are parsed as ints and compared with this seconds value, both
                // ends inclusive.
                long currenttime = DnBomManager.instance().getCurrentDevice().getSlowTimeSec();

                int start = -1;
                int end = -1;
                while (it.hasNext()) {
                    hinfo = (DnHoliday) it.next();

                    dataObject = hinfo.getStartDataObject();
                    // When either bound of a holiday changes, both bounds are read again; if the
                    // current time now falls inside, the holiday row becomes the current day.
                    // Leaving the range does not switch back here; updateInfo sets the current day
                    // again on its next run.
                    if (e.getSource().equals(dataObject)) {
                        start = Integer.parseInt(dataObject.getValue());
                        end = Integer.parseInt(hinfo.getEndDataObject().getValue());

                        if (start <= currenttime && currenttime <= end) {
                            schedule.setCurrentDay(mapDay(HOLIDAY));
                            if (!m_cancelRedraw)
                                schedule.repaintDay(mapDay(HOLIDAY));
                        }
                        return;
                    }

                    dataObject = hinfo.getEndDataObject();
                    if (e.getSource().equals(dataObject)) {
                        end = Integer.parseInt(dataObject.getValue());
                        start = Integer.parseInt(hinfo.getStartDataObject().getValue());

                        if (start <= currenttime && currenttime <= end) {
                            schedule.setCurrentDay(mapDay(HOLIDAY));
                            if (!m_cancelRedraw)
                                schedule.repaintDay(mapDay(HOLIDAY));
                        }
                        return;
                    }
                }
            }
        } catch (NumberFormatException ex) {
        } catch (ScheduleException ex) {
        } catch (Exception ex) {
        }
    }


    // ////////////////////////////////////////////////////////////////////////
    //
    // Utility methods
    protected void handleDaySetup(String name) {

		// Expects eight space-separated entries, each with five colon-separated fields
		// day:start:end:referenceStart:referenceEnd, the last four being addresses for collcreate.
		// For example the entry Monday:a1:a2:a3:a4 yields a DayInfo with index 2 stored under
		// Monday.
		String day = null;
		String startaddress = null;
		String endaddress = null;
		String Referencestartaddress = null;
		String Referenceendaddress = null;

		DnDataObject startDataObject = null;
		DnDataObject endDataObject = null;
		DnDataObject ReferencestartDataObject = null;
		DnDataObject ReferenceendDataObject = null;

		RelativeSchedule schedule = (RelativeSchedule) m_object;

		try {
			// StringTokenizer skips empty tokens, so repeated spaces or colons create no empty
			// fields but change the counts checked below.
			StringTokenizer tok = new StringTokenizer(name, " ");

			// Eight matches the number of names mapDay accepts, seven weekdays plus Holiday, but
			// distinct names are not required; a repeated name replaces its earlier m_dayTable
			// entry.
			if (tok.countTokens() == 8) {
				for (int i = 0; i < 8; i++) {
					String token = tok.nextToken();
					StringTokenizer tok_inner = new StringTokenizer(token, ":");
					// An entry with the wrong field count is reported and skipped; the remaining
					// entries still load.
					if (tok_inner.countTokens() == 5) {
						for (int j = 0; j < 5; j++) {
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
							case 3:
								Referencestartaddress = token;
								break;
							case 4:
								Referenceendaddress = token;
								break;
							default:
								break;
							}
						}
                        // A null from collcreate ends this entry at that point, is reported as a
                        // data access problem, and keeps the day out of m_dayTable.
                        try {
                            // Create the data objects through collcreate and listen for their changes
                            startDataObject = DnBomManager.instance().collcreate(startaddress);
                            if (startDataObject == null)
                                throw new Exception("Data object is null");
                            else
                                startDataObject.addEventListener(this);

                            endDataObject = DnBomManager.instance().collcreate(endaddress);

                            if (endDataObject == null)
                                throw new Exception("Data object is null");
                            else
                                endDataObject.addEventListener(this);

                            ReferencestartDataObject = DnBomManager.instance().collcreate(Referencestartaddress);

                            if (ReferencestartDataObject == null)
                                throw new Exception("Data object is null");
                            else
                                ReferencestartDataObject.addEventListener(this);

                            ReferenceendDataObject = DnBomManager.instance().collcreate(Referenceendaddress);
                            if (ReferenceendDataObject == null)
                                throw new Exception("Data object is null");
                            else
                                ReferenceendDataObject.addEventListener(this);

                            // addDay runs before mapDay converts the name, so an unknown day name
                            // reaches the widget, then mapDay throws and the entry stays out of
                            // m_dayTable.
                            schedule.addDay(day);

							m_dayTable.put(day, new DayInfo(mapDay(day), startDataObject, endDataObject, ReferencestartDataObject, ReferenceendDataObject));
						} catch (Exception e) {
							ErrorHandler.report(3, "Data access problem", e);
						}
					} else {
						ErrorHandler.report(3, "Wrong parameters for Schedule object - a day and an end adrress must be specified for each day",
								"Parameters: " + name);
					}
				}

				// Runs once after the loop, whether or not some entries failed.
				DnBomManager.instance().refresh_n_AllCollInit();
			} else {
				ErrorHandler.report(3, "Wrong parameters for Schedule object - 8 days must be specified", "Parameters: " + name);
			}
		} catch (NumberFormatException e) {
			ErrorHandler.report(3, "Error in data type in Schedule object", e);
		} catch (Exception e) {
			ErrorHandler.report(3, "Format is wrong for parameters for Schedule object", e);
		}
	}

	/**
	 * Sets the widget's current day, current minute and both status strings from the device clock.
	 * Any exception, such as a day missing from m_dayTable or a translated day name shorter than
	 * three characters, is swallowed, and a status string not yet set on this run keeps its
	 * previous value.
	 */
	protected void updateInfo() {
		RelativeSchedule schedule = (RelativeSchedule) m_object;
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

			// Converts the controller-local day index to the name used as the m_dayTable key.
			currentDay = mapDay(timestamp.getControllerLocalDay());
			minutesInCurrentDay = timestamp.getControllerLocalMinutesInDay();

			// A holiday takes precedence over the weekday entry, and the right-hand text then
			// shows NA.
			DnHoliday hinfo = isDateTimeInHoliday(currentDateTime);
			if (hinfo != null) {
				schedule.setCurrentDay(mapDay(HOLIDAY));
				schedule.setMinutesInCurrentDay(minutesInCurrentDay);
				schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Holiday"));
				schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + "NA");
			} else {
				schedule.setCurrentDay(currentDay);
				schedule.setMinutesInCurrentDay(minutesInCurrentDay);

				info = (DayInfo) m_dayTable.get(currentDay);
				// In relative mode each reference value is added to the stored one; start 30 with
				// reference start 360 gives 390.
				if (m_relativeschedule) {
					start = Integer.parseInt(info.getStartDataObject().getValue()) + Integer.parseInt(info.getReferenceStartDataObject().getValue());
					end = Integer.parseInt(info.getEndDataObject().getValue()) + Integer.parseInt(info.getReferenceEndDataObject().getValue());
				} else {
					start = Integer.parseInt(info.getStartDataObject().getValue());
					end = Integer.parseInt(info.getEndDataObject().getValue());
				}
				// Check whether we are night or day
				if (start < end) {
					// With start < end, only minutes strictly between them count as Day: start
					// 360, end 1080 give Day at minute 600 and Night at minute 360 itself.
					// Otherwise the range runs over midnight: start 1320, end 360 give Night at
					// minute 720 and Day at minute 60.
					if ((minutesInCurrentDay > start) && (minutesInCurrentDay < end))
						schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Day"));
					else
						schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Night"));
				} else {
					if ((minutesInCurrentDay > end) && (minutesInCurrentDay < start))
						schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Night"));
					else
						schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Day"));
				}

				// Find next shift
				// IMPORTANT: assume start < end or start > end (start == end
				// will not work)
				if (minutesInCurrentDay < start)
					nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start);
				else if (minutesInCurrentDay < end)
					nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end);
				else {
					// Check the next day
					String nextDay = mapDay(TimeFormatter.instance().getDayWithOffsetToCurrentDay(1));
					// Reached when the current minute is past both times, e.g. start 360, end
					// 1080, minute 1200; the next day comes from TimeFormatter's day offset, not
					// from the controller timestamp read above.
					info = (DayInfo) m_dayTable.get(nextDay);

					// For the next day, the smaller of its start and end is shown.
					if (m_relativeschedule) {
						start = Integer.parseInt(info.getStartDataObject().getValue()) + Integer.parseInt(info.getReferenceStartDataObject().getValue());
						end = Integer.parseInt(info.getEndDataObject().getValue()) + Integer.parseInt(info.getReferenceEndDataObject().getValue());
					} else {
						start = Integer.parseInt(info.getStartDataObject().getValue());
						end = Integer.parseInt(info.getEndDataObject().getValue());
					}
					// This will not work with start = end (0 time work, or
					// 24 hour work)
					if (start < end)
						nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start);
					else
						nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end);
				}

				// Right-hand text: translated label, then the first three letters of the
				// translated day name, a period and the formatted time.
				schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + nextShift);

			}
		} catch (Exception ex) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	//
	// Utility methods

	protected int mapDay(String day) throws Exception {

		// Inverse of mapDay(int): Sunday is 1, Monday 2 through Saturday 7, Holiday is HOLIDAY.
		// Names must match exactly, case included; anything else throws.
		if (day.equals(MONDAY_STR))
			return 2;
		else if (day.equals(TUESDAY_STR))
			return 3;
		else if (day.equals(WEDNESDAY_STR))
			return 4;
		else if (day.equals(THURSDAY_STR))
			return 5;
		else if (day.equals(FRIDAY_STR))
			return 6;
		else if (day.equals(SATURDAY_STR))
			return 7;
		else if (day.equals(SUNDAY_STR))
			return 1;
		else if (day.equals(HOLIDAY_STR))
			return HOLIDAY;
		else throw new Exception("Day name '" + day + "' is not known in Schedule component");
	}

	/**
	 * Any index other than 1 to 7 or HOLIDAY throws, so an unexpected day index from the device
	 * makes updateInfo stop without a message.
	 */
	protected String mapDay(int day) throws Exception {
		String daystr = "";

		if (day == 2)
			daystr = MONDAY_STR;
		else if (day == 3)
			daystr = TUESDAY_STR;
		else if (day == 4)
			daystr = WEDNESDAY_STR;
		else if (day == 5)
			daystr = THURSDAY_STR;
		else if (day == 6)
			daystr = FRIDAY_STR;
		else if (day == 7)
			daystr = SATURDAY_STR;
		else if (day == 1)
			daystr = SUNDAY_STR;
        else if( day== HOLIDAY)
            daystr = HOLIDAY_STR;        
		else throw new Exception("Day with index '" + day + "' is not known in Schedule component");
		return daystr;

	}

    public boolean getCancelRedraw() {
        return m_cancelRedraw;
    }

    /**
     * Also called by the ScheduleTimer thread on each tick.
     */
    public void setCancelRedraw(boolean redraw) {
        m_cancelRedraw = redraw;
    }

    /**
     * Full repaint after recomputing the status; used by refresh(true) and by start and end data
     * changes.
     */
    public void redrawScreen()
    {
        RelativeSchedule schedule = (RelativeSchedule)m_object;
        updateInfo();
        schedule.repaint();
    }

    /**
     * Timer path: recomputes the status, then repaints only the time indicator instead of the
     * whole widget.
     */
    public void redrawTimeIndicator()
    {
        RelativeSchedule schedule = (RelativeSchedule)m_object;
        updateInfo();
        schedule.repaintTimeIndicator();
    }

}
