// Stand-in for the outside AWT widget kit pv.awt: date entry field (own code, written from the callers).
package pv.awt;

import java.util.Calendar;
import java.util.Date;

/**
 * A date field showing day, month and year separated by '/'. Format 0 is month/day/year, 1 is
 * day/month/year, 2 is year/month/day.
 */
public class PVDate extends PVDateTimeField
{
    protected int m_format = 0;

    public PVDate()
    {
        super();
    }

    public void setFormat( int format )
    {
        m_format = format;
        select( m_sel );
    }

    public void setDate( Date date )
    {
        setValue( date );
    }

    public Date getDate()
    {
        return m_cal.getTime();
    }

    /** The Calendar field shown in a part. */
    protected int field( int part )
    {
        int order[][] = { { Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR },
                          { Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR },
                          { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH } };
        return order[m_format >= 0 && m_format < 3 ? m_format : 0][part];
    }

    protected int getPartCount()
    {
        return 3;
    }

    protected String getPartText( int part )
    {
        int f = field( part );
        if (f == Calendar.YEAR)
            return String.valueOf( m_cal.get( f ) );
        return number( m_cal.get( f ) + (f == Calendar.MONTH ? 1 : 0), 2 );
    }

    protected String getSeparator( int part )
    {
        return "/";
    }

    protected int getPartDigits( int part )
    {
        return field( part ) == Calendar.YEAR ? 4 : 2;
    }

    protected void stepPart( int part, int delta )
    {
        int f = field( part );
        if (f == Calendar.YEAR)
            m_cal.add( f, delta );
        else
            m_cal.roll( f, delta );
    }

    protected void setPartValue( int part, int value )
    {
        int f = field( part );
        int day = m_cal.get( Calendar.DAY_OF_MONTH );
        if (f == Calendar.DAY_OF_MONTH)
            day = value;
        else
        {
            // first day, so the month or year change cannot run into the next month
            m_cal.set( Calendar.DAY_OF_MONTH, 1 );
            if (f == Calendar.MONTH)
                m_cal.set( Calendar.MONTH, clamp( value, 1, 12 ) - 1 );
            else
                m_cal.set( Calendar.YEAR, value < 100 ? 2000 + value : value );
        }
        m_cal.set( Calendar.DAY_OF_MONTH, clamp( day, 1, m_cal.getActualMaximum( Calendar.DAY_OF_MONTH ) ) );
    }
}
