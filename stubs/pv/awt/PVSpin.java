// Stand-in for the outside AWT widget kit pv.awt: spin buttons (own code, written from the callers).
package pv.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * An up arrow over a down arrow. A click, and every repeat while the mouse is held, sends an
 * ActionEvent whose modifiers are UP (64) or DOWN (128); the listeners step the field that had the
 * focus last. The spin takes no focus itself, so that field keeps it.
 */
public class PVSpin extends PVCanvas
{
    public static final int UP   = 64;
    public static final int DOWN = 128;

    protected int    m_style;
    protected Color  m_buttonColor = null;
    protected int    m_pressed = 0;         // UP, DOWN or 0
    protected javax.swing.Timer m_repeat;

    /** style: the callers use 9, vertical arrows, the only layout this spin draws. */
    public PVSpin( int style )
    {
        m_style = style;
        setFocusable( false );
        enableEvents( java.awt.AWTEvent.MOUSE_EVENT_MASK );
        m_repeat = new javax.swing.Timer( 80, new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                if (m_pressed != 0)
                    postAction( ActionEvent.ACTION_PERFORMED, m_pressed );
            }
        } );
        m_repeat.setInitialDelay( 400 );
    }

    public void setButtonColor( Color c )
    {
        m_buttonColor = c;
        repaint();
    }

    protected void processMouseEvent( MouseEvent e )
    {
        if (isEnabled() && e.getButton() == MouseEvent.BUTTON1)
        {
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                m_pressed = e.getY() < getSize().height / 2 ? UP : DOWN;
                repaint();
                postAction( ActionEvent.ACTION_PERFORMED, m_pressed );
                m_repeat.restart();
            }
            else if (e.getID() == MouseEvent.MOUSE_RELEASED)
            {
                m_repeat.stop();
                m_pressed = 0;
                repaint();
            }
        }
        super.processMouseEvent( e );
    }

    public void removeNotify()
    {
        m_repeat.stop();
        m_pressed = 0;
        super.removeNotify();
    }

    protected Dimension getContentSize()
    {
        return new Dimension( 16, 24 );
    }

    public void paint( Graphics g )
    {
        Dimension d = getSize();
        Color c = m_buttonColor != null ? m_buttonColor : getBack();
        int h = d.height / 2;
        paintButton( g, 0, d.width, h, c, true );
        paintButton( g, h, d.width, d.height - h, c, false );
    }

    protected void paintButton( Graphics g, int y, int w, int h, Color c, boolean up )
    {
        boolean down = m_pressed == (up ? UP : DOWN);
        g.setColor( c );
        g.fillRect( 0, y, w, h );
        drawBevel( g, 0, y, w, h, c, !down );
        // a triangle of half the button width, centred
        int s = Math.max( 2, Math.min( w / 4, h / 3 ) );
        int cx = w / 2 + (down ? 1 : 0), cy = y + h / 2 + (down ? 1 : 0);
        int dy = up ? -s / 2 : s / 2;
        int xs[] = { cx - s, cx + s + 1, cx };
        int ys[] = { cy - dy, cy - dy, cy + dy + (up ? -1 : 1) };
        g.setColor( isEnabled() ? Color.black : Color.gray );
        g.fillPolygon( xs, ys, 3 );
    }
}
