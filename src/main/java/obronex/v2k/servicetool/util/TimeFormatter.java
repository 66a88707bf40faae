package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TooManyListenersException;

/**
  * Singleton instance for formatting times according to the current Regional Settings
  */
public class TimeFormatter implements DnUserEventListener {

	// Format kinds for getUserSpecificDateTimeFormat
	public static final int FORMAT_DATETIME = 0;
	public static final int FORMAT_DATE = 1;
	public static final int FORMAT_TIME = 2;
	
	private static TimeFormatter m_instance = null;

	// Localized Date/Time formatter
	private SimpleDateFormat m_formatter = null;
	private String m_sLocalizedPattern = "";

	protected TimeFormatter() {
		// Create a default formatter
		m_formatter = new SimpleDateFormat();
		// The getters below read this formatter's own calendar, so they all work in the PC's
		// default time zone.
		m_formatter.setTimeZone(TimeZone.getDefault());
		// Formatter is strict
		m_formatter.setLenient(false);
		// Listen to user logins
		try {
			// Registering here means the first instance() call needs a current user. If
			// registration fails, the error is reported and the formatter keeps its default
			// pattern until applyPattern is called.
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		} catch(TooManyListenersException ex) {
			ErrorHandler.report(3, "Error in initialisation", ex);
		}
	}

	/**
	 * Lazily creates the single shared instance on first use.
	 */
	public static TimeFormatter instance() {
		if(m_instance == null) {
			m_instance = new TimeFormatter();
		}
		return m_instance;
	}
	
	/*
	 * Allows calling code to use to update the formatter's pattern
	 * when the regional strings change
	 * @param pattern java date pattern
	 */
	public void applyPattern(String pattern) {
		m_sLocalizedPattern = pattern;
		// SimpleDateFormat throws IllegalArgumentException for a pattern it cannot read.
		m_formatter.applyPattern(m_sLocalizedPattern);
	}

	public long parse(String dateString) throws ParseException {
		// Parsing is strict: text that does not match the current pattern, or has out-of-range
		// fields, throws ParseException. The result is milliseconds read in the default time zone.
		return m_formatter.parse(dateString).getTime();
	}
	
	/**
	 * Converts a local time in seconds (since 1.1.1970) into a Date with the PC offset removed.
	 * @param date is local time in seconds, NOT timestamps like they are in the Controller.
	 */
	public Date LocalDate(long date) {
				
		// Seconds become milliseconds, then the PC offset is taken off. For example, 3600 s in a
		// UTC+1 zone outside DST gives 3,600,000 - 3,600,000 = 0.
		return new Date(TimeFormatter.instance().RemovePCOffsetMilli(date * 1000));
	}

	/**
	 * Creates a Date from milliseconds since 1.1.1970.
	 */
	public Date Date(long date) {
		return new Date(date);
	}
	public String format(long date) {
		// Uses the current pattern in the default time zone. Before any user event this is the
		// default SimpleDateFormat pattern.
		return m_formatter.format(new Date(date));
	}
	public String getDebugTimeStamp()
	{
		long date = this.getCurrentDateTime();

		// hh is the 12-hour clock and SS is milliseconds, shown in GMT rather than the PC zone.
		String localizedPattern = "hh:mm:ss:SS";
		//create a GMT Time Zone
	    SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
	    //create calendar, set Time Zone
	    Calendar c = Calendar.getInstance(tz);
	    //create date  format, set Timezone, apply pattern to it
	    SimpleDateFormat df = new SimpleDateFormat();
	    df.setTimeZone(tz);
	    df.setLenient(false);
	    df.applyPattern(localizedPattern);
	    //set the Time
	    c.setTime(new Date(date));
	    //output
	    return  df.format(c.getTime());

	}
	/* Formats a date (since 1.1.1970) into the appropriate date format for this user.
	 * The date is formatted in GMT with the user specific date/time pattern.
	 */
	
	public String controllerUserspecificDateTimeFormat(long date, int format) {
				
		// Formatting in GMT prints the fields of date without any PC zone shift, so date is
		// expected to hold local wall time already.
		String localizedPattern = this.getUserSpecificDateTimeFormat(format);
		//create a GMT Time Zone
	    SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
	    //create calendar, set Time Zone
	    Calendar c = Calendar.getInstance(tz);
	    //create date  format, set Timezone, apply pattern to it
	    SimpleDateFormat df = new SimpleDateFormat();
	    df.setTimeZone(tz);
	    df.setLenient(false);
	    df.applyPattern(localizedPattern);
	    //set the Time
	    c.setTime(new Date(date));
	    //output
	    return  df.format(c.getTime());
	}
		
	/**
	 * Parses a date string with the current pattern into minutes in day.
	 */
	public int parseToMinutesInDay(String dateString) throws ParseException {
		// This is the formatter's own calendar, so the hour is read in the default time zone. For
		// example, "14:35" gives 14 * 60 + 35 = 875.
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(m_formatter.parse(dateString));
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}
	
	/**
	 * Formats minutes in day to the user specific time format.
	 * @param minutes is minutes since beginning of the day.
	 */

	public String formatMinutesInDay(int minutes){
		// 875 splits into 14 and 35. Values of 1440 or more roll into the next day on the lenient
		// calendar and print only their remainder.
		int Hour =  minutes / 60;
		int minute = minutes - (Hour * 60);
		String localizedPattern = this.getUserSpecificDateTimeFormat(FORMAT_TIME);
		//create a GMT Time Zone
	    SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
	    //create calendar, set Time Zone
	    Calendar c = Calendar.getInstance(tz);
	    //create date  format, set Timezone, apply pattern to it
	    SimpleDateFormat df = new SimpleDateFormat();
	    df.setTimeZone(tz);
	    df.setLenient(false);
	    df.applyPattern(localizedPattern);
	    // Calendar and formatter are both GMT, so the printed hour equals Hour whatever the PC
	    // zone is.
	    c.set(1970, 0, 1, Hour, minute, 0);
		//output
	 	return  df.format(c.getTime());
		}
	

	
	/**
	 * Formats seconds in day to the user specific time format.
	 * @param seconds is seconds since beginning of the day.
	 */

	public String formatSecondsInDay(int seconds){
		// For example, 3725 s splits into 1 hour, 2 minutes and 5 seconds.
		int Hour = seconds / 3600;
		int minute = (seconds - (Hour*60*60))/60;
		int second = seconds - (minute*60) - (Hour*60*60);
		
		String localizedPattern = getUserSpecificDateTimeFormat(FORMAT_TIME);
		//create a GMT Time Zone
		SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
		 //create calendar, set Time Zone
		Calendar c = Calendar.getInstance(tz);
		 //create date  format, set Timezone, apply pattern to it
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(tz);
	    df.setLenient(false);
		df.applyPattern(localizedPattern);
		c.set(1970, 0, 1, Hour, minute, second);
		//output
		return  df.format(c.getTime());
	}
	
	/**
	 * Returns the current time in "minutes in day".
	 * @return time in "minutes in day."
	 */
	
	public int getMinutesInCurrentDay() {
		// Every getter below reuses and overwrites the formatter's shared calendar, and all
		// results are in the default time zone.
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date());
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	
	/**
	 * Returns the time in "minutes in day".
	 * @return time in "minutes in day."
	 */
	public int getMinutesInDay(long datetime) {
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	/**
	 * Returns the time in milliseconds!.
	 * @return current time in milliseconds.
	 * 
	 */
	public long getCurrentDateTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Returns the day in the week where sunday is= 1 and saturday is 7
	 * @return The day in the week
	 */
	
	public int getCurrentDay() {
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date());
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Get Datetime in formatted an AKM XML format (yyyy-MM-dd HH:mm:ss).
	 */
	public String getAKMDateTime(long datetime) {
		// The offset is removed before the fields are read in the default zone. So, with a
		// one-hour DST saving, the output shows the GMT clock of datetime whenever both values
		// share the same DST state.
		datetime = TimeFormatter.instance().RemovePCOffsetMilli(datetime);
		// The result looks like 2006-12-11 12:30:00. Calendar months are 0-based, hence the + 1,
		// and each field is zero-padded to two digits, so 7 becomes "07".
		String returntimestring = "";

		//Add year
		returntimestring = Integer.toString(getYearFromDateTime(datetime)) + "-";
		//Add Month
		String timestring = Integer.toString(getMonthFromDateTime(datetime)+1);
		while (timestring.length() < 2) timestring = "0" + timestring;
		returntimestring = returntimestring + timestring + "-";
		//Add date
		timestring = Integer.toString(getDateFromDateTime(datetime));
		while (timestring.length() < 2) timestring = "0" + timestring;
		returntimestring = returntimestring + timestring + " ";
		//Add hours
		timestring = Integer.toString(getHoursFromDateTime(datetime));
		while (timestring.length() < 2) timestring = "0" + timestring;
		returntimestring = returntimestring + timestring + ":";
		//Add minutes
		timestring = Integer.toString(getMinutesFromDateTime(datetime));
		while (timestring.length() < 2) timestring = "0" + timestring;
		returntimestring += timestring + ":";
		//Add seconds
		timestring = Integer.toString(getSecondsFromDateTime(datetime));
		while (timestring.length() < 2) timestring = "0" + timestring;
		returntimestring += timestring;
		
		return returntimestring;
	}
	
	
	/**
	 * Gets the day in week +- with an offset in days.
	 * @return The day in week where offset is PLUS = + and MINUS = -
	 */
	public int getDayWithOffsetToCurrentDay(int offset) {
		Calendar cal = m_formatter.getCalendar();
		Date now = new Date();
		//  1.day= 24*60*60*1000
		int  MillisecondsPerDay = 24*60*60*1000 ;
		// offset * MillisecondsPerDay is int arithmetic, so offset must stay within 24 days either
		// way. 24 x 86,400,000 = 2,073,600,000 still fits in an int; 25 days does not.
		cal.setTime(new Date(now.getTime() + (offset * MillisecondsPerDay)));
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	
	//Methods to extract date parameters from a Datetime in milliseconds

	/**
	 * Gets the year in DateTime.
	 * @return The year in DateTime
	 */
	public int getYearFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Gets the year in DateTime.
	 * @return The year in DateTime
	 */
	public int getYearFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.YEAR);
	}

	
	/**
	 * Gets the month in DateTime.
	 * @return The month in DateTime
	 */
	public int getMonthFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.MONTH);
	}
	/**
	 * Gets the month in DateTime.
	 * @return The month in DateTime
	 */
	public int getMonthFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.MONTH);
	}


	
	/**
	 * Gets the day of week in DateTime.
	 * @return The day of week in DateTime
	 */
	public int getDayFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Gets the day of week in DateTime.
	 * @return The day of week in DateTime
	 */
	public int getDayFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	
	/**
	 * Gets the day of month in DateTime.
	 * @return The day of month in DateTime
	 */
	public int getDateFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Gets the day of month in DateTime.
	 * @return The day of month in DateTime
	 */
	public int getDateFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	
	/**
	 * Gets the hours in DateTime.
	 * @return The hours in DateTime
	 */
	public int getHoursFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * Gets the hours in DateTime.
	 * @return The hours in DateTime
	 */
	public int getHoursFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	
	/**
	 * Gets the US (12 hour) hours in DateTime.
	 * @return The hours in DateTime in the range 1..12
	 */
	public int getUSHoursFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// 0 becomes 12, 1 to 12 are kept, and 13 to 23 become 1 to 11.
		if (hour == 0) return 12;
		else if (hour < 13) return hour;
		else return hour - 12;
	}

	
	/**
	 * Gets the minutes in DateTime.
	 * @return The minutes in DateTime
	 */
	public int getMinutesFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Gets the minutes in DateTime.
	 * @return The minutes in DateTime
	 */
	public int getMinutesFromDateTime(Date datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Gets the sec. in DateTime.
	 * @return The seconds in DateTime
	 */
	public int getSecondsFromDateTime(long datetime){
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		return cal.get(Calendar.SECOND);
	}

	/**
	 * Gets the AM in DateTime.
	 * @return true if datetime is in am
	 */
	public boolean getAMFromDateTime(long datetime){
		boolean isAM = false;
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));
		if (cal.get(Calendar.AM_PM) == Calendar.AM) isAM = true;
		return isAM;
	}
	/**
	 * Gets the AM in DateTime.
	 * @return true if datetime is in am
	 */
	public boolean getAMFromDateTime(Date datetime){
		boolean isAM = false;
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(datetime);
		if (cal.get(Calendar.AM_PM) == Calendar.AM) isAM = true;
		return isAM;
	}

	
	//Methods to create new Datetimes in milliseconds

	/**
	 * Creates datetime in miliseconds.
	 * @parans minutes in a day.
	 * @return long datetime i miliseconds.
	 */
	public long createDateTimeFromMinutesInDay(int minutes) {
		Calendar cal = m_formatter.getCalendar();
		int Hour =  minutes / 60;
		int minute = minutes - (Hour * 60);
		// Only the fields passed are reset; MILLISECOND keeps whatever the shared calendar last
		// held.
		cal.set(1970, 1, 1, Hour, minute, 0);
		return cal.getTime().getTime();
	}

	/**
	 * Creates datetime in miliseconds.
	 * @parans year, month, day, hours, minutes
	 * @return long datetime i miliseconds.
	 * Ex: 11 dec. 2006, 12:30 => long 1165836600000
	 */
	public long createDateTime(int year, int month, int day, int hours, int minutes){
		Calendar cal = m_formatter.getCalendar();
		// month is 0-based as in Calendar, so December is 11. SECOND and MILLISECOND are not reset
		// and keep the values last set on the shared calendar.
		cal.set(year, month, day, hours, minutes);
		return cal.getTime().getTime();
	}

	/**
	 * Creates datetime in miliseconds with the PC offset added.
	 * @parans year, month, day, hours, minutes
	 * @return long datetime i miliseconds.
	 */
	public long createLocalDateTime(int year, int month, int day, int hours, int minutes){
		// Adds the raw zone offset, plus one hour when the built date is in DST.
		return AddPCOffsetMilli(this.createDateTime(year, month, day, hours, minutes));
	}

	
	/**
	 * Removes the years in datetime and cut to 1970.
	 * @parans datetime in seconds.
	 * @return long datetime i seconds.
	 */
	public long removeYearS(long date){
		date = date * 1000; //milliseconds;
		if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(date))){
			// In DST the hour comes off before the fields are read, so a summer 14:00 is rebuilt
			// as 13:00 on the same day of 1970.
			date = date - 3600000L;
		}
		// All arguments are evaluated before createDateTime runs, and the last getter leaves the
		// shared calendar at date. So the seconds of date carry into the 1970 result.
		return this.createDateTime(1970, this.getMonthFromDateTime(date), this.getDateFromDateTime(date), this.getHoursFromDateTime(date), this.getMinutesFromDateTime(date)) / 1000;
	}
	
	/**
	 * Gets actual year in datetime and add to results AND if summertime
	 * @parans datetime in seconds.
	 * @return long datetime i seconds.
	 */
	public long addYearS(long date){
		date = date * 1000; //milliseconds;
		// DST is tested on the date rebuilt in the current year, not on the input. If that date is
		// in DST, an hour is added before the fields are read.
		if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(this.createDateTime(this.getYearFromDateTime(this.getCurrentDateTime()), this.getMonthFromDateTime(date), this.getDateFromDateTime(date), this.getHoursFromDateTime(date), this.getMinutesFromDateTime(date))))){
			date = date + 3600000L;
		}
		return this.createDateTime(this.getYearFromDateTime(this.getCurrentDateTime()), this.getMonthFromDateTime(date), this.getDateFromDateTime(date), this.getHoursFromDateTime(date), this.getMinutesFromDateTime(date)) / 1000;
	}

	/**
	 * Gets actual year in datetime and add to results with the PC offset added
	 * @parans datetime in seconds.
	 * @return long datetime i seconds.
	 */
	public long addLocalYearS(long date){
		date= date * 1000; //milliseconds;
		// Rebuilt in the current year and shifted by the PC offset. Seconds carry over from date
		// through the shared calendar, as in removeYearS.
		return this.createLocalDateTime(this.getYearFromDateTime(this.getCurrentDateTime()), this.getMonthFromDateTime(date), this.getDateFromDateTime(date), this.getHoursFromDateTime(date), this.getMinutesFromDateTime(date)) / 1000;
	}
	

	
	//Methods to Add or remove PC offset considering DST.  


	/**
	 * Removes PC GMT offset (and one hour when in daylight time) from a date in milliseconds.
	 * @return date in miliseconds
	 */
	private long RemovePCOffsetMilli(long date){
		// The PC offset is the raw zone offset, plus a fixed 3,600,000 ms when the unshifted date
		// is in DST. For example, a UTC+1 zone subtracts 3,600,000 in winter and 7,200,000 in
		// summer.
		if(this.getYearFromDateTime(date) == 1970){
			if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(date))){
				date = date - TimeZone.getDefault().getRawOffset() - 3600000L;
			}
			else{
				date = date - TimeZone.getDefault().getRawOffset();
			}
		}
		else{
			if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(date))){
				
					date = date - TimeZone.getDefault().getRawOffset() - 3600000L;
					
			}
			else{
				date = date - TimeZone.getDefault().getRawOffset();
			}
	
		}
		return date;
	}

	
	/**
	 * Adds PC GMT offset (and one hour when in daylight time) to a date in milliseconds.
	 * @return date in miliseconds
	 */
	private long AddPCOffsetMilli(long date){

		// Mirror of RemovePCOffsetMilli; the DST test is made on the date before shifting.
		if(this.getYearFromDateTime(date) == 1970){
			if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(date))){
				date = date + TimeZone.getDefault().getRawOffset() + 3600000L;
			}
			else{
				date = date + TimeZone.getDefault().getRawOffset();
			}
		}
		else{
			if(TimeZone.getDefault().useDaylightTime() && TimeZone.getDefault().inDaylightTime(new Date(date))){
				
			
				date = date + TimeZone.getDefault().getRawOffset() + 3600000L;
			}
			else{
				date = date + TimeZone.getDefault().getRawOffset();
			}
	
		}
		return date;
	}



	
	//Methods to create a timestamp or DnTimeStamp 
	
	/**
	 * Creates a timestamp in milliseconds from a DnTimeStamp.
	 * @return time in milliseconds, 0 if dnTimeStamp is null
	 */
	public long createDateTime(DnTimeStamp dnTimeStamp)
	{	
		// A null timestamp maps to 0, the epoch.
		if (dnTimeStamp == null)
		{
			return (0);
		}
		
		//create a GMT Time Zone
	    SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
	    //create calendar, set Time Zone
	    Calendar c = Calendar.getInstance(tz);
	    //set Time
	    c.set(1970,0,1,0,0,0); //set Year 1970 Month Jan Day 1
	    // Controller seconds become milliseconds, less the controller zone in whole hours. For
	    // example, 7200 s in zone 1 gives 7,200,000 - 3,600,000 = 3,600,000.
	    c.setTime(new Date(dnTimeStamp.getControllerTimeStampSec() * 1000L - (dnTimeStamp.getControllerTimeZone() * 60 * 60 * 1000)));
	    //output
	    return c.getTime().getTime();
	}
	
	/**
	 * Creates a DnTimeStamp.
	 * @return DnTimeStamp
	 */
	public DnTimeStamp createObronexTimeStamp(long timeStamp)
	{
		// Java dates are in milliseconds, the timestamp is stored in seconds.
		long time = timeStamp/1000;

			//TODO::Fix this function to true local offset
			int timezone = 0;
			boolean summerTime = false;
	
		// The integer division above drops sub-second milliseconds, so 1999 ms becomes 1 s.
		return new DnTimeStamp(time,timezone,summerTime);
	}
	

	
	
	/**
	 * Get the unit pendering patterns and set pattern label
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @return th pattern String
	 */
	public String getUserSpecificDateTimeFormatLabel(){
		// These labels are display text, not SimpleDateFormat patterns: mm stands for month in the
		// date part and for minutes in the time part. Unit 0 is SI, 1 is US and 2 is DSI; any
		// other value gets the SI label.
		String formatlabel = new String("");
		int unit = DnBomManager.instance().getCurrentUser().getUnit();

		switch (unit){
			//SI units
			case ConverterDefinitions.SI:// SI units
				{
				formatlabel = "dd/mm/yyyy hh:mm";
				break;
				} 
			
			case ConverterDefinitions.US:// US units
				{
				formatlabel = "mm/dd/yyyy hh:mm am/pm";
				break;
				}
	
	
			case ConverterDefinitions.DSI:// DSI units
				{
				formatlabel = "dd/mm/yyyy hh:mm";
				break;
				}
			default:
				formatlabel = "dd/mm/yyyy hh:mm";
		}
		return formatlabel;
	}

	/**
	 * Get the unit pendering patterns and set pattern label
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @return th pattern String
	 */
	public String getUserSpecificDateFormatLabel(){
		// Same unit mapping as above; unknown units get the day-first label.
		String formatlabel = new String("");
		int unit = DnBomManager.instance().getCurrentUser().getUnit();

		switch (unit){
			//SI units
			case ConverterDefinitions.SI:// SI units
				{
				formatlabel = "dd/mm/yyyy";
				break;
				} 
			
			case ConverterDefinitions.US:// US units
				{
				formatlabel = "mm/dd/yyyy";
				break;
				}
	
	
			case ConverterDefinitions.DSI:// DSI units
				{
				formatlabel = "dd/mm/yyyy";
				break;
				}
			default:
				formatlabel = "dd/mm/yyyy";
		}
		return formatlabel;
	}

	/**
	 * Get the unit pendering patterns and set pattern label
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @return th pattern String
	 */
	public String getUserSpecificTimeFormatLabel(){
		String formatlabel = new String("");
		int unit = DnBomManager.instance().getCurrentUser().getUnit();

		switch (unit){
			//SI units
			case ConverterDefinitions.SI:// SI units
				{
				formatlabel = "hh:mm";
				break;
				} 
			
			case ConverterDefinitions.US:// US units
				{
				formatlabel = "hh:mm am/pm";
				break;
				}
	
	
			case ConverterDefinitions.DSI:// DSI units
				{
				formatlabel = "hh:mm";
				break;
				}
			default:
				formatlabel = "hh:mm";
		}
		return formatlabel;
	}

	/**
	 * Get the unit selected format for PV CONTROLLER values
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @return th pattern Int
	 */
	public int getUserSpecificPVDateFormat(){
		// 1 sets the controller to day-month-year and 0 to month-day-year; unknown units get 1.
		int pvformat = 0;
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		switch (unit){
			//SI units
			case ConverterDefinitions.SI:// SI units
				{	
				pvformat = 1; //Sets controller in DMY format.
				break;
				} 
			
			case ConverterDefinitions.US:// US units
				{	
				pvformat = 0; //Sets controller in AMERICAN (MDY) format.
				break;
				}
	
	
			case ConverterDefinitions.DSI:// DSI units
				{
				pvformat = 1; //Sets controller in DMY format.
				break;
				}
			default:
				pvformat = 1; //Sets controller in DMY format.
		}
		return pvformat;
	}
	
	/**
	 * Get the unit selected am/pm format for PV CONTROLLER values
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @return th pattern boolean
	 */

	public boolean getUserSpecificPVTimeTwelveHourFormat(){
		// Only unit 1 (US) selects the 12-hour clock.
		boolean pvformat = false;
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		switch (unit){
			//SI units
			case ConverterDefinitions.SI:// SI units
				{	
				pvformat = false; //Sets controller in 24 hour format.
				break;
				} 
			
			case ConverterDefinitions.US:// US units
				{	
				pvformat = true; //Sets controller in 12 hour (am/pm) format.
				break;
				}
	
	
			case ConverterDefinitions.DSI:// DSI units
				{
				pvformat = false; //Sets controller in 24 hour format.
				break;
				}
			default:
				pvformat = false; //Sets controller in 24 hour format.
		}
		return pvformat;
	}

	/**
	 * Get the unit pendering patterns and set pattern label
	 * UK = SI units, US= US units, SA = South Afrika date format
	 * @param format DATE, TIME, or DATETIME constant depending on what type of format you want
	 * @return th pattern String
	 */
	public String getUserSpecificDateTimeFormat(int format)
	{
		// Each unit reads a user-editable pattern from PersistentData and falls back to the
		// literal default. An unrecognised format gets the date-time pattern, and an unrecognised
		// unit uses the SI keys. US defaults use hh with aa, a 12-hour clock with an am/pm marker.
		String localizedPattern = "";
		
		// Get data format from persistent database
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		switch (unit)
		{
			//SI units
			case ConverterDefinitions.SI: // SI units
			{
				if(format == FORMAT_DATETIME)
					localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
				else if(format == FORMAT_DATE)
					localizedPattern = PersistentData.getStringValue("DateFormatSI", "dd/MM/yy");
				else if(format == FORMAT_TIME)
					localizedPattern = PersistentData.getStringValue("TimeFormatSI", "HH:mm");
				else
					localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
					
				break;
			}
			case ConverterDefinitions.US: // US units
			{
				if(format == FORMAT_DATETIME)
					localizedPattern = PersistentData.getStringValue("DateTimeFormatUS", "MM/dd/yy hh:mm aa");
				else if(format == FORMAT_DATE)
					localizedPattern = PersistentData.getStringValue("DateFormatUS", "MM/dd/yy");
				else if(format == FORMAT_TIME)
					localizedPattern = PersistentData.getStringValue("TimeFormatUS", "hh:mm aa");
				else
					localizedPattern = PersistentData.getStringValue("DateTimeFormatUS", "MM/dd/yy hh:mm aa");
					
				break;
			}
			//DSI units
			case ConverterDefinitions.DSI: // DSI units
			{
				if(format == FORMAT_DATETIME)
					localizedPattern = PersistentData.getStringValue("DateTimeFormatDSI", "dd/MM/yy HH:mm");
				else if(format == FORMAT_DATE)
					localizedPattern = PersistentData.getStringValue("DateFormatDSI", "dd/MM/yy");
				else if(format == FORMAT_TIME)
					localizedPattern = PersistentData.getStringValue("TimeFormatDSI", "HH:mm");
				else
					localizedPattern = PersistentData.getStringValue("DateTimeFormatDSI", "dd/MM/yy HH:mm");
					
				break;
			}
			default:
			{
				if(format == FORMAT_DATETIME)
					localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
				else if(format == FORMAT_DATE)
					localizedPattern = PersistentData.getStringValue("DateFormatSI", "dd/MM/yy");
				else if(format == FORMAT_TIME)
					localizedPattern = PersistentData.getStringValue("TimeFormatSI", "HH:mm");
				else
					localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
			}
		} // Switch Unit
		
		return localizedPattern;
	}



	/*
	 * Reapplies the user specific date/time pattern when the user changes.
	 */
	public void userEvent(DnUserEvent ev)
	{
		// Any user event resets the shared formatter to the date-time pattern, replacing whatever
		// applyPattern set earlier.
		instance().applyPattern(instance().getUserSpecificDateTimeFormat(FORMAT_DATETIME));		
	}
}
