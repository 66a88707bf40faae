/*
 * Holds a time in seconds, a time-zone byte, summer-time flags and the summer-time start and end
 * dates and hours, and writes them as a fixed binary record. The full constructor only copies
 * these values in. The no-argument constructor instead sets up a GMT calendar and leaves every
 * value at zero. streamIn reads nothing, so streamOut is the only path data takes.
 */
package obronex.v2k.servicetool.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.SimpleTimeZone;

public class DnTimeClk 
{
    public  long    m_TimeSec         = 0;
    public  boolean m_dayLight        = false;
    public  int 	m_TimeZone 		  = 0;
    SimpleTimeZone	m_SimpleTimeZone;
    Calendar		m_cal;
    public  int 	m_SummerStartYear = 0;
    public  int 	m_SummerStartMonth= 0;
    public  int 	m_SummerStartDay  = 0;
    public  int 	m_SummerStartHour = 0;
    public  int 	m_SummerEndYear   = 0;
    public  int 	m_SummerEndMonth  = 0;
    public  int 	m_SummerEndDay    = 0;
    public  int 	m_SummerEndHour   = 0;
    public  int 	m_SummerFlags     = 0;
    public 	int 	tim_sec;
    public 	int 	tim_min;
    public 	int 	tim_hour;
    public 	int 	tim_mday;
    public 	int 	tim_mon;
    public 	int 	tim_year;
    public 	int 	tim_wday;
    public 	int 	tim_yday;
    public 	int 	tim_isdst;

    /**
     * The arguments are stored as given, with no range checks; this constructor does not create
     * the time zone or the calendar.
     */
    public DnTimeClk(long TimeSec, int TimeZone, int SummerFlags ,
                    int SummerStartYear, int SummerStartMonth, int SummerStartDay, int SummerStartHour,
                    int SummerEndYear, int SummerEndMonth, int SummerEndDay, int SummerEndHour)
    {
        m_SummerFlags       = SummerFlags;
        m_TimeSec           = TimeSec;
        m_TimeZone          = TimeZone;
        m_SummerStartYear   = SummerStartYear;
        m_SummerStartMonth  = SummerStartMonth;
        m_SummerStartDay    = SummerStartDay;
        m_SummerStartHour   = SummerStartHour;
        m_SummerEndYear     = SummerEndYear;
        m_SummerEndMonth    = SummerEndMonth;
        m_SummerEndDay      = SummerEndDay;
        m_SummerEndHour     = SummerEndHour;
    }

    public DnTimeClk() 
    {
        // GMT with a raw offset of 0 backs the Calendar created below.
        m_SimpleTimeZone    = new SimpleTimeZone(0, "GMT");
        m_cal               = Calendar.getInstance(m_SimpleTimeZone);
    }
    
    // Reads nothing
    public void streamIn(DataInputStream din) throws IOException
    {}
    
    /**
     * Writes 18 bytes in this order: seconds (4), two bytes of 1, zone, flags, start year (2),
     * start month, day and hour, end year (2), end month, day and hour.
     */
    public void streamOut(DataOutputStream dout) throws IOException
    {
        // The seconds are first narrowed to int by TruncateUnsigned and then byte-swapped by
        // ByteOrder before the big-endian DataOutputStream writes them.
        dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned.truncateUnsignedInt(m_TimeSec)));
        dout.writeByte(1);
        dout.writeByte(1);
        dout.writeByte(m_TimeZone);
        dout.writeByte(m_SummerFlags);
        // Years are the only 2-byte fields besides the seconds, and both years pass through the
        // unsigned-short swap.
        dout.writeShort(ByteOrder.swapUnsignedShort(m_SummerStartYear));
        dout.writeByte(m_SummerStartMonth);
        dout.writeByte(m_SummerStartDay);
        dout.writeByte(m_SummerStartHour);
        dout.writeShort(ByteOrder.swapUnsignedShort(m_SummerEndYear));
        dout.writeByte(m_SummerEndMonth);
        dout.writeByte(m_SummerEndDay);
        // write(int), like writeByte, emits only the low-order 8 bits of the value.
        dout.write(m_SummerEndHour);
    }
}
