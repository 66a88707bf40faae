/*
 * Keeps a PVDate field at one fixed size by returning the same width and height as its minimum,
 * maximum and preferred size, for layout managers that honour these sizes.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;

import pv.awt.PVDate;

/**
 * A date field with a fixed size.
 */
public class DnDate extends PVDate
{
    public int m_width = 72;
    public int m_height = 20;
    /**
     * Keeps the field defaults, 72 by 20.
     */
    public  DnDate()
    {
        super();
    }
    
    /**
     * The caller's width and height replace the 72 by 20 defaults.
     */
    public DnDate( int width, int height  )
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
