/*
 * Keeps an AWT Label at one fixed size by returning the same width and height as its minimum,
 * maximum and preferred size, whatever the length of its text.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;
import java.awt.Label;

/**
 * A label with a fixed size.
 */
public class DnLabel extends Label 
{
    public int m_width = 70;
    public int m_height = 20;

    /**
     * The text goes to Label, but the reported size comes only from width and height, replacing
     * the 70 by 20 defaults.
     */
    public DnLabel( String text, int width, int height )
    {
        super( text );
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
