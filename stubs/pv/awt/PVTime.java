// Stand-in for the outside AWT widget kit pv.awt: time entry field (own code, written from the callers).
package pv.awt;

import java.util.Calendar;
import java.util.Date;

/**
 * A time field showing hours and minutes, optionally seconds, separated by ':'. With the twelve-hour
 * clock the hours run 1..12 and an am/pm part follows.
 */
public class PVTime extends PVDateTimeField
{
    protected static final int HOUR = 0, MINUTE = 1, SECOND = 2, AMPM = 3;

    protected boolean m_showSeconds = true;
    protected boolean m_twelveHours = false;
    protected String  m_am = "AM";
    protected String  m_pm = "PM";

    public PVTime()
    {
        super();
    }

    public void setTime( Date time )
    {
        setValue( time );
    }

    public Date getTime()
    {
        return m_cal.getTime();
    }

    /** The am and pm texts, given as one string split in two halves ("ampm", "AMPM"). */
    public void setAMPM( String ampm )
    {
        if (ampm != null && ampm.length() >= 2)
        {
            m_am = ampm.substring( 0, ampm.length() / 2 );
            m_pm = ampm.substring( ampm.length() / 2 );
            repaint();
        }
    }

    public void setShowSeconds( boolean b )
    {
        m_showSeconds = b;
        select( m_sel );
    }

    public void setTwelveHours( boolean b )
    {
        m_twelveHours = b;
        select( m_sel );
    }

    protected int kind( int part )
    {
        return (part == SECOND && !m_showSeconds) ? AMPM : part;
    }

    protected int getPartCount()
    {
        return 2 + (m_showSeconds ? 1 : 0) + (m_twelveHours ? 1 : 0);
    }

    protected String getPartText( int part )
    {
        switch (kind( part ))
        {
            case HOUR:
                int h = m_cal.get( m_twelveHours ? Calendar.HOUR : Calendar.HOUR_OF_DAY );
                return number( (m_twelveHours && h == 0) ? 12 : h, 2 );
            case MINUTE:
                return number( m_cal.get( Calendar.MINUTE ), 2 );
            case SECOND:
                return number( m_cal.get( Calendar.SECOND ), 2 );
            default:
                return m_cal.get( Calendar.AM_PM ) == Calendar.AM ? m_am : m_pm;
        }
    }

    protected String getSeparator( int part )
    {
        return kind( part ) == AMPM ? " " : ":";
    }

    protected int getPartDigits( int part )
    {
        return kind( part ) == AMPM ? 0 : 2;
    }

    protected void stepPart( int part, int delta )
    {
        switch (kind( part ))
        {
            case HOUR:   m_cal.roll( Calendar.HOUR_OF_DAY, delta ); break;
            case MINUTE: m_cal.roll( Calendar.MINUTE, delta );      break;
            case SECOND: m_cal.roll( Calendar.SECOND, delta );      break;
            default:     m_cal.roll( Calendar.HOUR_OF_DAY, 12 );    break;
        }
    }

    protected void setPartValue( int part, int value )
    {
        switch (kind( part ))
        {
            case HOUR:
                if (m_twelveHours)
                    value = clamp( value, 1, 12 ) % 12 + (m_cal.get( Calendar.AM_PM ) == Calendar.PM ? 12 : 0);
                m_cal.set( Calendar.HOUR_OF_DAY, clamp( value, 0, 23 ) );
                break;
            case MINUTE:
                m_cal.set( Calendar.MINUTE, clamp( value, 0, 59 ) );
                break;
            case SECOND:
                m_cal.set( Calendar.SECOND, clamp( value, 0, 59 ) );
                break;
        }
    }

    /** 'a' or 'p' (the first letter of the am/pm texts) sets the half of the day. */
    protected void typedLetter( int part, char c )
    {
        if (kind( part ) != AMPM)
            return;
        boolean pm = m_cal.get( Calendar.AM_PM ) == Calendar.PM;
        if ((!pm && m_pm.length() > 0 && Character.toLowerCase( c ) == Character.toLowerCase( m_pm.charAt( 0 ) ))
            || (pm && m_am.length() > 0 && Character.toLowerCase( c ) == Character.toLowerCase( m_am.charAt( 0 ) )))
            m_cal.roll( Calendar.HOUR_OF_DAY, 12 );
    }
}
