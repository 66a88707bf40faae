/*
 * Keeps an AWT Choice at one fixed size by returning the same width and height as its minimum,
 * maximum and preferred size, for layout managers that honour these sizes.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Choice;
import java.awt.Dimension;

/**
 * A choice box with a fixed size.
 */
public class DnChoice extends Choice 
{
    /**
     * Public and read on every size query, so a new value shows at the next size query.
     */
    public int m_width = 70;
    public int m_height = 20;

    public DnChoice( int width, int height )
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
