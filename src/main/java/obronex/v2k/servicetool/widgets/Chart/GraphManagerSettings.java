/*
 * Holds the chart's display settings: a history time span and a trend refresh period (both in
 * milliseconds), the vertical scaling mode, chart point visibility, fixed Y limits, and point
 * counts loaded from persistent storage. Each choice pairs a numeric constant with a label. The
 * get...Presentations methods build translated lists to choose from, the get...Presentation
 * methods map the current value to a label, and the set... methods map a label back to a value.
 * setCurrentTime captures the device time in seconds as the shared end of every history and trend
 * window, so it must run before the interval getters, which otherwise work from zero. zoomUp and
 * zoomDown step the history span through the ordered label list, and the zoom interval methods
 * center a window of that span on a chosen chart point.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

public class GraphManagerSettings {

	/**
	 * Interval constants are spans in milliseconds; the history getters divide by 1000 to subtract
	 * them from a time counted in seconds, so one hour becomes 3600.
	 */
	public static final long eXIntervalOneMinute = 1 * 60 * 1000L; // 1 minute

	public static final long eXIntervalTwoMinutes = 2 * 60 * 1000L; // 2 minutes

	public static final long eXIntervalThreeMinutes = 3 * 60 * 1000L; // 3 minutes

	public static final long eXIntervalFourMinutes = 4 * 60 * 1000L; // 4 minutes

	public static final long eXIntervalFiveMinutes = 5 * 60 * 1000L; // 5 minutes

	public static final long eXIntervalSixMinutes = 6 * 60 * 1000L; // 6 minutes

	public static final long eXIntervalTenMinutes = 10 * 60 * 1000L; // 10 minutes

	public static final long eXIntervalFiftteenMinutes = 15 * 60 * 1000L; // 15
																// minutes

	public static final long eXIntervalOneHour = 1 * 60 * 60 * 1000L; // 1 hour=60
																// minutes

	public static final long eXIntervalTvelweHours = 12 * 60 * 60 * 1000L; // 12
																	// hours=720
																	// minutes


	public static final long eXIntervalDayly = 24 * 60 * 60 * 1000L; // 1 days

	/**
	 * The products are evaluated left to right in int until the trailing 1000L promotes them to
	 * long; 7*24*60*60 = 604,800 fits an int, so the weekly value of 604,800,000 ms is exact, and
	 * the monthly line below likewise reaches 2,592,000 before promotion.
	 */
	public static final long eXIntervalWeekly = 7 * 24 * 60 * 60 * 1000L; // 1
																// week

	public static final long eXIntervalMonthly = 30 * 24 * 60 * 60 * 1000L; // 1
																	// month

	public static final String eXIntervalOneMinutePresentation = "1 min."; // 1 minute

	/**
	 * These labels also serve as lookup keys: the setters compare incoming text against them or
	 * their translations, so changing a label's text changes what the setters accept.
	 */
	public static final String eXIntervalTwoMinutesPresentation = "2 min."; // 2 minutes

	public static final String eXIntervalThreeMinutesPresentation = "3 min."; // 3 minutes

	public static final String eXIntervalFourMinutesPresentation = "4 min."; // 4 minutes

	public static final String eXIntervalFiveMinutesPresentation = "5 min."; // 5 minutes

	public static final String eXIntervalSixMinutesPresentation = "6 min."; // 6 minutes

	public static final String eXIntervalTenMinutesPresentation = "10 min."; // 10 minutes

	public static final String eXIntervalFiftteenMinutesPresentation = "15 min."; // 15
																// minutes

	public static final String eXIntervalOneHourPresentation = "1 hour"; // 1
																// hour=60
																// minutes

	public static final String eXIntervalTvelweHoursPresentation = "12 hours"; // 12
																		// hours=720
																		// minutes

	public static final String eXIntervalDaylyPresentation = "24 hours"; // 1 days

	public static final String eXIntervalWeeklyPresentation = "7 days"; // 1
																 // week

	public static final String eXIntervalMonthlyPresentation = "30 days"; // 1
																	// month

	public static final long eXRefreshrateTwo = 2*1000L;	// 2 seconds

	/**
	 * Trend periods in milliseconds; getTrendIntervalStartTime also treats the selected one as the
	 * time between successive trend points.
	 */
	public static final long eXRefreshrateFour = 4*1000L; // 4 seconds

	public static final long eXRefreshrateSix = 6*1000L;  // 6 seconds

	public static final long eXRefreshrateTwelve = 12*1000L; // 12 seconds

	public static final long eXRefreshrateTwentyFour = 24*1000L; // 24 seconds

	public static final long eXRefreshrateThirtySix = 36*1000L; // 36 seconds

	public static final String eXRefreshrateTwoPresentation = "2 sec."; // 2 seconds

	public static final String eXRefreshrateFourPresentation = "4 sec."; // 4 seconds

	public static final String eXRefreshrateSixPresentation = "6 sec."; // 6 seconds

	public static final String eXRefreshrateTwelvePresentation = "12 sec."; // 12 seconds

	public static final String eXRefreshrateTwentyFourPresentation = "24 sec."; // 24 seconds

	public static final String eXRefreshrateThirtySixPresentation = "36 sec."; // 36 seconds

	/**
	 * Selected history span in milliseconds; it starts at one hour, the first entry of the history
	 * list, and changes only through setHistoryTimeInterval and the zoom steps that call it.
	 */
	private long m_XHistoryIntervalType = eXIntervalOneHour;
	/**
	 * Selected trend period in milliseconds, two seconds by default.
	 */
	private long m_XTrendIntervalType = eXRefreshrateTwo;

	public static final int eVerticalScalingAutomatic = 0;
	public static final int eVerticalScalingFixed = 1;

	public static final String eVerticalScalingAutomaticPresentation = "Automatic";
	public static final String eVerticalScalingFixedPresentation = "Fixed";

	/**
	 * Holds eVerticalScalingAutomatic or eVerticalScalingFixed; the fixed Y limits are stored
	 * separately and are kept whichever mode is set.
	 */
	private int m_YScalingType = eVerticalScalingAutomatic;

	public static final int eChartpointsEnabled = 0;
	public static final int eChartpointsDisabled = 1;

	public static final String eChartpointsEnabledPresentation = "On";
	public static final String eChartpointsDisabledPresentation = "Off";

	/**
	 * Note that code 0 means enabled and 1 means disabled.
	 */
	private int m_Chartpoints = eChartpointsEnabled;

	private double m_fixedMinYValue;
	private double m_fixedMaxYValue;
	/**
	 * The constructor does not set this, so it reads 0.0 until setMinYDataInterval is called.
	 */
	private double m_minYDataInterval;

	private int m_XTrendNumberOfPoints;
	/**
	 * X-axis point counts for trend and history mode; they are loaded once in the constructor and
	 * have no setters.
	 */
	private int m_XHistoryNumberOfPoints;

	/**
	 * End of both windows in controller seconds, written by setCurrentTime; it is zero until that
	 * call.
	 */
	private long m_endTime = 0;
	/**
	 * Start last computed by getHistoryIntervalStartTime, in seconds.
	 */
	private long m_startTime = 0;

	public GraphManagerSettings() {

		m_fixedMinYValue = 0.00;
		m_fixedMaxYValue = 10.00;

		// Stored values are read as strings with a default of "150"; Integer.valueOf throws
		// NumberFormatException if a stored value is not a whole number, which aborts
		// construction.
		m_XTrendNumberOfPoints =
		Integer.valueOf(
				PersistentData.getStringValue("ChartTrendPoints", "150"))
				.intValue();
		m_XHistoryNumberOfPoints =
		Integer.valueOf(
				PersistentData.getStringValue("ChartHistoryPoints", "150"))
				.intValue();
	}

	/**
	 * Picks the trend or history count from GraphManager's current mode, so the same object gives
	 * different results as the mode changes; both zoom interval methods divide by this value, so a
	 * zero count would throw ArithmeticException there.
	 */
	public int getXNumberOfPoints() {

		if (GraphManager.instance().InTrendMode())
			return getXTrendNumberOfPoints();
		else
			return getXHistoryNumberOfPoints();
	}

	public int getXHistoryNumberOfPoints() {

		return m_XHistoryNumberOfPoints;
	}

	public int getXTrendNumberOfPoints() {
		return m_XTrendNumberOfPoints;
	}

	public double getFixedMinYValue() {
		return m_fixedMinYValue;
	}

	public void setFixedMinYValue(double minvalue) {
		m_fixedMinYValue = minvalue;
	}

	public double getFixedMaxYValue() {
		return m_fixedMaxYValue;
	}

	public void setFixedMaxYValue(double maxvalue) {
		m_fixedMaxYValue = maxvalue;
	}

	public double getMinYDataInterval() {
		return m_minYDataInterval;
	}

	public void setMinYDataInterval(double minvalue) {
		m_minYDataInterval = minvalue;
	}

	public long getXHistoryIntervalType() {
		return m_XHistoryIntervalType;
	}

	public long getXTrendIntervalType() {
		return m_XTrendIntervalType;
	}

	/**
	 * Labels are in order of increasing span, from one hour to thirty days; zoomUp and zoomDown
	 * rely on this order and locate the current entry by comparing it with
	 * getHistoryTimeIntervalPresentation(false).
	 */
	public Vector getHistoryTimeIntervalPresentations() {

		Vector presentations = new Vector();

		presentations.add(LanguageManager.instance().simpleTranslate(
				eXIntervalOneHourPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXIntervalTvelweHoursPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXIntervalDaylyPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXIntervalWeeklyPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXIntervalMonthlyPresentation));

		return presentations;
	}

	/**
	 * With bnative set, the untranslated constant is returned; otherwise its translation is
	 * returned. The four-minute span is recognised here even though the list offers only one hour
	 * and longer. A span matching no branch leaves result empty.
	 */
	public String getHistoryTimeIntervalPresentation(boolean bnative) {
		String result = "";

		if (m_XHistoryIntervalType == eXIntervalFourMinutes) {
			result = eXIntervalFourMinutesPresentation;
		} else if (m_XHistoryIntervalType == eXIntervalOneHour) {
			result = eXIntervalOneHourPresentation;
		} else if (m_XHistoryIntervalType == eXIntervalTvelweHours) {
			result = eXIntervalTvelweHoursPresentation;
		} else if (m_XHistoryIntervalType == eXIntervalDayly) {
			result = eXIntervalDaylyPresentation;
		} else if (m_XHistoryIntervalType == eXIntervalWeekly) {
			result = eXIntervalWeeklyPresentation;
		} else if (m_XHistoryIntervalType == eXIntervalMonthly) {
			result = eXIntervalMonthlyPresentation;
		}

		if (bnative)
			return result;
		else
			return LanguageManager.instance().simpleTranslate(result);
	}

	/**
	 * Compares the label with each native constant when bnative is set, or with each translation
	 * otherwise, and stores the span of the first match. An unknown label leaves the span
	 * unchanged, and a null label throws NullPointerException.
	 */
	public void setHistoryTimeInterval(String intervalPresentation,
			boolean bnative) {

		if (intervalPresentation
				.equals(bnative ? eXIntervalFourMinutesPresentation : LanguageManager
						.instance().simpleTranslate(
								eXIntervalFourMinutesPresentation))) {
			m_XHistoryIntervalType = eXIntervalOneHour;
		} else if (intervalPresentation
				.equals(bnative ? eXIntervalOneHourPresentation : LanguageManager
						.instance().simpleTranslate(
								eXIntervalOneHourPresentation))) {
			m_XHistoryIntervalType = eXIntervalOneHour;
		} else if (intervalPresentation
				.equals(bnative ? eXIntervalTvelweHoursPresentation
						: LanguageManager
								.instance()
								.simpleTranslate(
										eXIntervalTvelweHoursPresentation))) {
			m_XHistoryIntervalType = eXIntervalTvelweHours;
		} else if (intervalPresentation
				.equals(bnative ? eXIntervalDaylyPresentation : LanguageManager
						.instance().simpleTranslate(
								eXIntervalDaylyPresentation))) {
			m_XHistoryIntervalType = eXIntervalDayly;
		} else if (intervalPresentation
				.equals(bnative ? eXIntervalWeeklyPresentation
						: LanguageManager.instance().simpleTranslate(
								eXIntervalWeeklyPresentation))) {
			m_XHistoryIntervalType = eXIntervalWeekly;
		} else if (intervalPresentation
				.equals(bnative ? eXIntervalMonthlyPresentation
						: LanguageManager.instance().simpleTranslate(
								eXIntervalMonthlyPresentation))) {
			m_XHistoryIntervalType = eXIntervalMonthly;
		}
	}

	/**
	 * Labels run from 2 to 36 seconds in increasing order, matching the eXRefreshrate constants.
	 */
	public Vector getTrendTimeIntervalPresentations() {

		Vector presentations = new Vector();

		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateTwoPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateFourPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateSixPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateTwelvePresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateTwentyFourPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eXRefreshrateThirtySixPresentation));

		return presentations;
	}

	/**
	 * Maps the period back to its label; a value outside the six constants leaves result empty.
	 */
	public String getTrendTimeIntervalPresentation(boolean bnative) {

		String result = "";

		if (m_XTrendIntervalType == eXRefreshrateTwo) {
			result = eXRefreshrateTwoPresentation;
		} else if (m_XTrendIntervalType == eXRefreshrateFour) {
			result = eXRefreshrateFourPresentation;
		} else if (m_XTrendIntervalType == eXRefreshrateSix) {
			result = eXRefreshrateSixPresentation;
		} else if (m_XTrendIntervalType == eXRefreshrateTwelve) {
			result = eXRefreshrateTwelvePresentation;
		} else if (m_XTrendIntervalType == eXRefreshrateTwentyFour) {
			result = eXRefreshrateTwentyFourPresentation;
		} else if (m_XTrendIntervalType == eXRefreshrateThirtySix) {
			result = eXRefreshrateThirtySixPresentation;
		}

		if (bnative)
			return result;
		else
			return LanguageManager.instance().simpleTranslate(result);
	}

	/**
	 * Same matching scheme as setHistoryTimeInterval: the first native or translated label that
	 * matches sets the period, and unmatched text changes nothing.
	 */
	public void setTrendTimeInterval(String intervalPresentation,
			boolean bnative) {

		if (intervalPresentation
				.equals(bnative ? eXRefreshrateTwoPresentation : LanguageManager
						.instance().simpleTranslate(
								eXRefreshrateTwoPresentation))) {
			m_XTrendIntervalType = eXRefreshrateTwo;
		} else if (intervalPresentation
				.equals(bnative ? eXRefreshrateFourPresentation : LanguageManager
						.instance().simpleTranslate(
								eXRefreshrateFourPresentation))) {
			m_XTrendIntervalType = eXRefreshrateFour;
		} else if (intervalPresentation
				.equals(bnative ? eXRefreshrateSixPresentation : LanguageManager
						.instance().simpleTranslate(
								eXRefreshrateSixPresentation))) {
			m_XTrendIntervalType = eXRefreshrateSix;
		} else if (intervalPresentation
				.equals(bnative ? eXRefreshrateTwelvePresentation
						: LanguageManager
								.instance()
								.simpleTranslate(
										eXRefreshrateTwelvePresentation))) {
			m_XTrendIntervalType = eXRefreshrateTwelve;
		} else if (intervalPresentation
				.equals(bnative ? eXRefreshrateTwentyFourPresentation
						: LanguageManager
								.instance()
								.simpleTranslate(
										eXRefreshrateTwentyFourPresentation))) {
			m_XTrendIntervalType = eXRefreshrateTwentyFour;
		} else if (intervalPresentation
				.equals(bnative ? eXRefreshrateThirtySixPresentation
						: LanguageManager
								.instance()
								.simpleTranslate(
										eXRefreshrateThirtySixPresentation))) {
			m_XTrendIntervalType = eXRefreshrateThirtySix;
		}
	}

	public Vector getVerticalScalingPresentations() {

		Vector presentations = new Vector();

		presentations.add(LanguageManager.instance().simpleTranslate(
				eVerticalScalingAutomaticPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eVerticalScalingFixedPresentation));

		return presentations;
	}

	/**
	 * Returns "Automatic" or "Fixed", translated unless bnative is set; any other code yields an
	 * empty result.
	 */
	public String getVerticalScalingPresentation(boolean bnative) {

		String result = "";

		if (m_YScalingType == eVerticalScalingAutomatic) {
			result = eVerticalScalingAutomaticPresentation;
		} else if (m_YScalingType == eVerticalScalingFixed) {
			result = eVerticalScalingFixedPresentation;
		}

		if (bnative)
			return result;
		else
			return LanguageManager.instance().simpleTranslate(result);
	}

	/**
	 * Unmatched text leaves the scaling mode as it was.
	 */
	public void setVerticalScaling(String scalingPresentation, boolean bnative) {

		if (scalingPresentation.equals(bnative ? eVerticalScalingAutomaticPresentation : LanguageManager.instance().simpleTranslate(eVerticalScalingAutomaticPresentation) )) {
			m_YScalingType = eVerticalScalingAutomatic;
		} else if (scalingPresentation.equals(bnative ? eVerticalScalingFixedPresentation : LanguageManager.instance().simpleTranslate(eVerticalScalingFixedPresentation) )) {
			m_YScalingType = eVerticalScalingFixed;
		}
	}

	public int getVerticalScaling() {
		return m_YScalingType;
	}

	public Vector getChartpointsPresentations() {

		Vector presentations = new Vector();

		presentations.add(LanguageManager.instance().simpleTranslate(
				eChartpointsEnabledPresentation));
		presentations.add(LanguageManager.instance().simpleTranslate(
				eChartpointsDisabledPresentation));

		return presentations;
	}

	/**
	 * Returns "On" or "Off", translated unless bnative is set.
	 */
	public String getChartpointsPresentation(boolean bnative) {

		String result = "";

		if (m_Chartpoints == eChartpointsEnabled) {
			result = eChartpointsEnabledPresentation;
		} else if (m_Chartpoints == eChartpointsDisabled) {
			result = eChartpointsDisabledPresentation;
		}

		if (bnative)
			return result;
		else
			return LanguageManager.instance().simpleTranslate(result);
	}

	/**
	 * Unmatched text leaves the setting as it was; a null argument throws NullPointerException.
	 */
	public void setChartpoints(String chartpointsPresentation, boolean bnative) {

		if (chartpointsPresentation.equals(bnative ? eChartpointsEnabledPresentation : LanguageManager.instance().simpleTranslate(eChartpointsEnabledPresentation) )) {
			m_Chartpoints = eChartpointsEnabled;
		} else if (chartpointsPresentation.equals(bnative ? eChartpointsDisabledPresentation : LanguageManager.instance().simpleTranslate(eChartpointsDisabledPresentation) )) {
			m_Chartpoints = eChartpointsDisabled;
		}
	}

	public int getChartpoints() {
		return m_Chartpoints;
	}

	/**
	 * Reads the device time once and stores it in seconds. All four history and trend window
	 * getters build their results from this value rather than the live clock, so the windows stay
	 * fixed until this is called again.
	 */
	public void setCurrentTime() {
		
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice()
				.getCurrentTime();
		
		m_endTime = timeStamp.getControllerTimeStampSec();
		
	}

	/**
	 * Start of the history window in controller seconds: the stored end minus the span converted
	 * from milliseconds. With the default one hour, the start is 3,600,000 / 1000 = 3600 seconds
	 * before m_endTime. The time object comes from the device and its value is replaced with the
	 * computed start.
	 */
	public DnTimeStamp getHistoryIntervalStartTime() 
	{
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice()
				.getCurrentTime();
		
		timeStamp.setControllerTimeStamp(m_endTime - m_XHistoryIntervalType/1000L);
		
		m_startTime = timeStamp.getControllerTimeStampSec();
		
		return timeStamp;
	}
	
	/**
	 * Returns the stored end, not the device's current time.
	 */
	public DnTimeStamp getHistoryIntervalEndTime() 
	{
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice()
				.getCurrentTime();

		timeStamp.setControllerTimeStamp(m_endTime);

		return timeStamp;
	}

	/**
	 * The trend window covers point count times period: with 150 points and the default 2000 ms
	 * period, 150 * 2000 / 1000 = 300 seconds before m_endTime. The int count is promoted to long
	 * by the multiplication, and dividing after multiplying keeps the result exact for
	 * whole-second periods.
	 */
	public DnTimeStamp getTrendIntervalStartTime() {

		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice()
				.getCurrentTime();

		timeStamp.setControllerTimeStamp(m_endTime - getXTrendNumberOfPoints()
				* m_XTrendIntervalType/1000L);

		return timeStamp;
	}

	public DnTimeStamp getTrendIntervalEndTime() {
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice()
				.getCurrentTime();

		timeStamp.setControllerTimeStamp(m_endTime);

		return timeStamp;
	}

	/**
	 * Centers a window of the current history span on chart point XZoom of the extractor's current
	 * page, whose start and end are in milliseconds given the division by 1000. For example, with
	 * a page from 0 to 3,600,000 ms, 150 points and XZoom 75, the correction is 75 * 3,600,000 /
	 * 150 = 1,800,000 and the center is 1800 s.
	 */
	public DnTimeStamp getZoomIntervalStartTime(int XZoom, LogExtractor extractor) {
		
		long endTime = extractor.getCurrentPageEndTime();
		long startTime = extractor.getCurrentPageStartTime();
		
		DnBomManager.instance().getCurrentDevice().getCurrentTime().getControllerLocalWinterTime();
		
		// center of the zoom window, in seconds, from the chart point index
		long zoomcorrection = XZoom*(endTime-startTime)/getXNumberOfPoints();
		
		long Zoomcenter = (startTime+zoomcorrection)/1000L;
		
		
		
		// Half the span in seconds, 3,600,000 / 2000 = 1800 for one hour, so the example start is
		// 1800 - 1800 = 0.
		long ZoomstartTime = Zoomcenter-m_XHistoryIntervalType/(2*1000L);

		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();

		timeStamp.setControllerTimeStamp(ZoomstartTime);
		
		String text = TimeFormatter.instance().controllerUserspecificDateTimeFormat((Zoomcenter*1000L), 0);
		
		System.out.println(text);
		
		return timeStamp;
	}
	
	/**
	 * Computes the same center as getZoomIntervalStartTime and adds half the span, so the two
	 * results are one span apart only when both get the same XZoom and page; with the example
	 * center of 1800 s and a one-hour span, the end is 3600.
	 */
	public DnTimeStamp getZoomIntervalEndTime(int XZoom, LogExtractor extractor) {
		long endTime = extractor.getCurrentPageEndTime();
		long startTime = extractor.getCurrentPageStartTime();
						
		long zoomcorrection = XZoom*(endTime-startTime)/getXNumberOfPoints();
		
		long Zoomcenter = (startTime+zoomcorrection)/1000L;
		
		
		
		long ZoomendTime = Zoomcenter+m_XHistoryIntervalType/(2*1000L);

		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();

		timeStamp.setControllerTimeStamp(ZoomendTime);
		
		String text = TimeFormatter.instance().controllerUserspecificDateTimeFormat((Zoomcenter*1000L), 0);
		
		System.out.println(text);
		
		return timeStamp;
	}



	/**
	 * Narrows the history span by one list step, e.g. from 24 hours to 12 hours. At one hour it
	 * stays at one hour, and a label not found in the list leaves curindex at 0, which also
	 * selects one hour.
	 */
	public void zoomUp()
	{
		Vector presentations = getHistoryTimeIntervalPresentations();
		
		String curpres = getHistoryTimeIntervalPresentation(false);
		
		int curindex = 0;
		for (int i = 0; i<presentations.size(); i++)
		{
			String tmppres = (String)presentations.get(i);
			
			// Both sides are translated labels, so the match works in the user's language; the
			// case is ignored.
			if (tmppres.equalsIgnoreCase(curpres))
			{
				curindex = i;
				break;
			}
		}
		
		if (curindex>0)
			setHistoryTimeInterval((String)presentations.get(curindex-1), false);
		else
			setHistoryTimeInterval((String)presentations.get(0), false);
			
	}
	
	/**
	 * Widens the history span by one step, e.g. from 12 hours (index 1) to 24 hours (index 2).
	 * From 7 days (index 3) or 30 days, it goes to the last entry, 30 days. A label not found
	 * counts as index 0 and moves to 12 hours.
	 */
	public void zoomDown()
	{
		Vector presentations = getHistoryTimeIntervalPresentations();
		
		String curpres = getHistoryTimeIntervalPresentation(false);
		
		int curindex = 0;
		for (int i = 0; i<presentations.size(); i++)
		{
			String tmppres = (String)presentations.get(i);
			
			if (tmppres.equalsIgnoreCase(curpres))
			{
				curindex = i;
				break;
			}
		}
		
		if (curindex>=presentations.size()-2)
			setHistoryTimeInterval((String)presentations.get(presentations.size()-1), false);
		else
			setHistoryTimeInterval((String)presentations.get(curindex+1), false);
		
			
	}
}
