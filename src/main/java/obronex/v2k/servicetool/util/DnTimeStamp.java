/*
 * Holds a controller timestamp as whole seconds of the controller's standard (winter) clock,
 * together with the controller's zone offset in whole hours and a daylight flag, and converts it
 * to and from GMT milliseconds and a 6-byte stream form. The stored seconds equal GMT seconds plus
 * zone*3600; the daylight hour is added only when local time is read, never stored. Formatting and
 * day or minute queries load a shared static GMT Calendar and format with a DateFormat forced to
 * GMT, so the printed clock is the stored value itself and the PC's own time zone has no effect.
 * All instances and static helpers share that one Calendar, so each call overwrites what the
 * previous one set.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class DnTimeStamp
{
    /**
     * Zero-offset zone shared by the Calendar and the DateFormat below, so clock values handled as
     * seconds are never shifted by the PC's zone.
     */
    private static SimpleTimeZone m_SimpleTimeZone = new SimpleTimeZone( 0, "GMT");
    private static Calendar m_Calendar = Calendar.getInstance(m_SimpleTimeZone);
    private static java.text.DateFormat m_DateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL);
    
    /**
     * Seconds of controller winter time, that is GMT seconds plus m_TimeZone hours; for example
     * GMT 7200 s in zone 2 is stored as 14400.
     */
    long m_TimeStamp;                           // 32 bit unsigned.
    int  m_TimeZone;                            // 8 bit Signed
    boolean m_TimeZoneDayLight;                 // 8 bit unsigned.
    
    public DnTimeStamp()
    {
        m_TimeZone = 0;
        m_TimeZoneDayLight = false;
    }
    public DnTimeStamp( long gmt_time, int controllerTimeZone, boolean controllerDayNight)
    {
        // Milliseconds are truncated to seconds before the zone shift; for example gmt_time
        // 7,200,500 ms with zone 2 gives 7200 + 7200 = 14400.
        m_TimeStamp = (gmt_time/1000) + (controllerTimeZone*60*60);
        m_TimeZone = controllerTimeZone;
        m_TimeZoneDayLight = controllerDayNight;
    }
    
    public Object clone()
    {
    	DnTimeStamp t = new DnTimeStamp();
    	t.m_TimeStamp = m_TimeStamp;
    	t.m_TimeZone = m_TimeZone;
    	t.m_TimeZoneDayLight = m_TimeZoneDayLight;
    	return t;
    }
    
    public void setControllerTimeStamp(long sec)
    {
        m_TimeStamp = sec;
    }
    public void setControllerTimeZone(int zone)
    {
        m_TimeZone = zone;
    }
    public void setControllerTimeDayLight( boolean dayLight)
    {
        m_TimeZoneDayLight = dayLight;
    }
    public long getControllerTimeStampSec()
    {
        return m_TimeStamp;
    }    
    public long getControllerTimeStamp()
    {
        return m_TimeStamp*1000;
    }
    public int getControllerTimeZone()
    {
        return m_TimeZone;
    }
    public boolean getControllerTimeDayLight()
    {
        return m_TimeZoneDayLight;
    }
    
    public long getControllerLocalTime()
    {
        // The flag adds exactly one hour; for example stored 14400 with daylight gives 18000 s,
        // returned as 18,000,000 ms.
        long daylight = m_TimeZoneDayLight ? 60*60 : 0;
        return (m_TimeStamp+daylight)*1000;
    }
    public long getControllerLocalWinterTime()
    {
        return m_TimeStamp*1000;
    }

    public long getGMT()
    {
        // Inverse of the constructor's shift: 14400 s in zone 2 gives (14400-7200)*1000 =
        // 7,200,000 ms. It uses the current m_TimeZone, so changing the zone after the stamp is
        // set moves the GMT result.
        return (m_TimeStamp-3600*m_TimeZone)*1000;
    }

    public void setGMT(long gmt)
    {
        // Reads m_TimeZone at call time, so the zone must be set before the GMT time for the
        // stored seconds to come out right.
        m_TimeStamp = (gmt/1000) + 3600*m_TimeZone;
    }

    // So it doesnt matter what the local PC timezone is...
    public void set( int year, int month, int day, int hour, int minute, int second)
    {
        // The fields are read as GMT because of the shared calendar's zone, and month is
        // Calendar's zero-based month (main passes Calendar.MAY); setGMT then shifts the instant
        // into controller winter seconds.
        m_Calendar.set( year, month, day, hour, minute, second);
        setGMT( m_Calendar.getTime().getTime());
    }
  
    public static Calendar getCalendar()
    {
        return m_Calendar;
    }
    
    public static SimpleTimeZone getSimpleTimeZone()
    {
        return m_SimpleTimeZone;
    }

    public static java.text.DateFormat getDateFormat()
    {
        // Reapplied on every call, so a zone set on this shared instance by an earlier caller is
        // reset to GMT.
        m_DateFormat.setTimeZone( m_SimpleTimeZone);
        return m_DateFormat;
    }

    public static long convertToGMT( DnTimeStamp dnTimeStamp)
    {
        if (dnTimeStamp == null)
        {
            // A null stamp maps to 0 ms.
            return 0;
        }
        else
        {
            // Gives the same result as getGMT, computed through the shared calendar, which is left
            // holding this instant.
            m_Calendar.setTime( new Date( (dnTimeStamp.getControllerTimeStampSec()*1000) - (dnTimeStamp.getControllerTimeZone()*60*60*1000)));
            return m_Calendar.getTime().getTime();
        }
    }

    public static DnTimeStamp convertToDnTimeStamp( long timeGMT, int controllerTimeZone, boolean controllerSummerTime)
    {
        return new DnTimeStamp( timeGMT, controllerTimeZone, controllerSummerTime);
    }
    
    public void streamIn( DataInputStream din) throws IOException
    {
        // Wire layout, in this order: 4-byte seconds, signed zone byte, daylight byte; only a
        // daylight byte of exactly 1 reads as true, and any other value reads as false.
        m_TimeStamp        = DnRac.readUnsignedInteger(din);   // 32 bit in secs.
        m_TimeZone         = din.readByte();                   // This is in whole hours.
        m_TimeZoneDayLight = din.readByte() == 1 ? true : false;        
    }
    
    public void streamOut( DataOutputStream dout) throws IOException
    {
        DnRac.writeUnsignedInteger(m_TimeStamp, dout);
        // The zone is cast to one byte, so values outside -128..127 wrap; daylight is written as 1
        // or 0 to match streamIn.
        dout.writeByte( (byte)m_TimeZone);
        dout.writeByte( (byte)(m_TimeZoneDayLight ? 1 : 0));
    }    
    
    public String formatControllerLocalWinterTime()
    {
    	// Winter-time milliseconds are formatted as if they were GMT, so the text shows the
    	// controller's standard clock without its daylight hour.
    	m_Calendar.setTime( new Date(getControllerLocalWinterTime()));
    	return DnTimeStamp.getDateFormat().format( m_Calendar.getTime());    
    }
    
    public String formatControllerLocalTime()
    {
    	m_Calendar.setTime( new Date(getControllerLocalTime()));
    	return DnTimeStamp.getDateFormat().format( m_Calendar.getTime());    
    }
    
    /** 
     * like substring " MONDAY "
     * @return an Integer, day of week in US, starting with 1 
    */
    public int getControllerLocalDay()
    {
    	m_Calendar.setTime( new Date(getControllerLocalTime()));
    	// Calendar numbering, 1 for Sunday through 7 for Saturday, taken from the
    	// daylight-adjusted local time.
    	return m_Calendar.get(Calendar.DAY_OF_WEEK);
    }
    
    /** ex: 540: (=9*60) means 9 o'clock */
    public int getControllerLocalMinutesInDay()
    {
    	m_Calendar.setTime( new Date(getControllerLocalTime()));
    	// For example a local time of 09:15 gives 9*60+15 = 555; seconds are dropped.
    	int hour = m_Calendar.get(Calendar.HOUR_OF_DAY);
    	int min = m_Calendar.get(Calendar.MINUTE);
    	return hour * 60 + min;
    }
    
    public String formatGMTTime()
    {
    	m_Calendar.setTime( new Date(getGMT()));
    	return DnTimeStamp.getDateFormat().format( m_Calendar.getTime());    
    }
    
    public String toString()
    {
        return new String( "TimeStamp: " + m_TimeStamp + " TimeZone: " + m_TimeZone + " TimeZoneDayLight: " + m_TimeZoneDayLight);
    }
    
    /**
     * Demonstration: prints one GMT moment in several forms, then sets the same moment on a stamp
     * in zone 4 with daylight on and prints its local, winter and GMT values; the loop at the end
     * keeps the process alive.
     */
    public static void main( String args[])
    {
        try
        {
            boolean day      = false;
            int timezone = 4;
            SimpleTimeZone tz = new SimpleTimeZone( 0, "GMT");
            Calendar c = Calendar.getInstance( tz);
            
            c.set( 2002, Calendar.MAY, 3, 0, 0, 0);       

            System.out.println( "GMT time     :\n" + (c.getTime().getTime()/1000) +"\n");
            System.out.println( "GMT time with PC timezone and daylight saving:\n" + (c.getTime())+"\n");
            DateFormat df = DateFormat.getInstance();
            df.setTimeZone( tz);
            System.out.println( "GMT time without PC timezone and daylight saving:\n" + df.format(c.getTime())+"\n");
            
            // The value from the constructor is replaced at once by set(), which keeps the zone 4
            // given here.
            DnTimeStamp ts = new DnTimeStamp( c.getTime().getTime(), timezone, true);
            ts.set( 2002, Calendar.MAY, 3, 0, 0, 0);       
            System.out.println( "Controller Local winter time:\n" + (ts.getControllerLocalWinterTime()/1000) +"\n");
            System.out.println( "Controller Local winter time: without PC timezone and daylight saving\n" + (ts.formatControllerLocalWinterTime())+"\n");
            System.out.println( "Controller Local time: \n" + (ts.getControllerLocalTime()/1000) +"\n");
            System.out.println( "Controller Local time: without PC timezone and daylight saving\n" + (ts.formatControllerLocalTime())+"\n");
            System.out.println( "GMT time:\n" + (ts.getGMT()/1000) +"\n");
            System.out.println( "GMT time without PC timezone and daylight saving:\n" + (ts.formatGMTTime())+"\n");
            while( true)
            {
                try
                {
                    Thread.sleep(10000);
                }
                catch( InterruptedException se)
                {}
            }   
        }
        catch( Exception e)
        {
            System.out.println( "Exception! " + e);
        }
    }
}
