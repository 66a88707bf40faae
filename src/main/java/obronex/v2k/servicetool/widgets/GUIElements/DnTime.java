package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;

import pv.awt.PVTime;

/**
 * A time field with a fixed size; the time twin of DnDate.
 */
public class DnTime extends PVTime
{
    /**
     * Minimum, maximum and preferred size all report this size.
     */
    public int m_width = 72;
    public int m_height = 20;

    public DnTime( int width, int height )
    {
        super();
        m_width = width;
        m_height = height;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension( m_width, m_height );
    }

    public Dimension getMaximumSize()
    {
        return new Dimension( m_width, m_height );
    }

    public Dimension getPreferredSize()
    {
        return new Dimension( m_width, m_height );
    }
}
