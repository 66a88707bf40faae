// Stand-in for the outside AWT widget kit pv.awt: drawn static text / hyperlink label (own code, written from the callers).
package pv.awt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A one-line text. A negative font style (the callers use -2) shows it as a hyperlink: underlined,
 * with a hand cursor, and in the selection foreground colour while the mouse is over it.
 */
public class PVStaticText extends PVCanvas
{
    protected String  m_text = "";
    protected int     m_fontStyle = 0;
    protected Color   m_selectionForeground = null;
    protected boolean m_mouseInside = false;

    public PVStaticText()
    {
        enableEvents( java.awt.AWTEvent.MOUSE_EVENT_MASK );
    }

    public void setText( String text )
    {
        m_text = text == null ? "" : text;
        repaint();
    }

    public void setFontStyle( int style )
    {
        m_fontStyle = style;
        setCursor( Cursor.getPredefinedCursor( style < 0 ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR ) );
        repaint();
    }

    public void setSelectionForeground( Color c )
    {
        m_selectionForeground = c;
        repaint();
    }

    protected void processMouseEvent( MouseEvent e )
    {
        if (e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED)
        {
            m_mouseInside = e.getID() == MouseEvent.MOUSE_ENTERED;
            repaint();
        }
        super.processMouseEvent( e );
    }

    protected Dimension getContentSize()
    {
        if (getFont() == null)
            return new Dimension( 20, 16 );
        FontMetrics fm = getFontMetrics( getFont() );
        return new Dimension( fm.stringWidth( m_text ) + 4, fm.getHeight() + 2 );
    }

    public void paint( Graphics g )
    {
        Dimension d = getSize();
        g.setColor( getBack() );
        g.fillRect( 0, 0, d.width, d.height );
        if (getFont() == null)
            return;
        g.setFont( getFont() );
        FontMetrics fm = g.getFontMetrics();
        int y = (d.height - fm.getHeight()) / 2 + fm.getAscent();
        Color c = (m_fontStyle < 0 && !isForegroundSet()) ? Color.blue : getForeground();
        if (m_fontStyle < 0 && m_mouseInside && m_selectionForeground != null)
            c = m_selectionForeground;
        g.setColor( !isEnabled() ? Color.gray : c != null ? c : Color.black );
        g.drawString( m_text, 2, y );
        if (m_fontStyle < 0)
            g.drawLine( 2, y + 1, 2 + fm.stringWidth( m_text ), y + 1 );
    }
}
