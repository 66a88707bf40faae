// Stand-in for the outside AWT widget kit pv.awt: text field with input limits (own code, written from the callers).
package pv.awt;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;

/**
 * A TextField that can limit the text length and the characters typed, and can make its preferred
 * width follow its text.
 */
public class PVEdit extends TextField
{
    protected int     m_maxLength = 0;          // 0 = no limit
    protected String  m_include = null;         // allowed characters, null = all
    protected boolean m_autoResize = false;

    public PVEdit()
    {
        super();
        enableEvents( AWTEvent.KEY_EVENT_MASK | AWTEvent.TEXT_EVENT_MASK );
    }

    public void setMaxLength( int n )
    {
        m_maxLength = n;
    }

    public void setIncludeCharacters( String chars )
    {
        m_include = chars;
    }

    public void setAutoResize( boolean b )
    {
        m_autoResize = b;
        invalidate();
    }

    protected void processKeyEvent( KeyEvent e )
    {
        if (e.getID() == KeyEvent.KEY_TYPED)
        {
            char c = e.getKeyChar();
            if (c >= ' ' && c != 127 && !e.isControlDown() && !e.isAltDown())
            {
                int selected = getSelectionEnd() - getSelectionStart();
                if ((m_include != null && m_include.indexOf( c ) < 0)
                    || (m_maxLength > 0 && getText().length() - selected >= m_maxLength))
                {
                    e.consume();
                    getToolkit().beep();
                }
            }
        }
        super.processKeyEvent( e );
    }

    protected void processTextEvent( TextEvent e )
    {
        if (m_autoResize && getParent() != null)
        {
            invalidate();
            getParent().validate();
        }
        super.processTextEvent( e );
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (m_autoResize && !isPreferredSizeSet() && getFont() != null)
        {
            FontMetrics fm = getFontMetrics( getFont() );
            String s = getText().length() > 0 ? getText() : "0";
            d = new Dimension( fm.stringWidth( s ) + 12, d.height );
        }
        return d;
    }

    public Dimension getMinimumSize()
    {
        return m_autoResize ? getPreferredSize() : super.getMinimumSize();
    }
}
