// Stand-in for the outside AWT widget kit pv.awt: common base of the date and time fields (own code, written from the callers).
package pv.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

/**
 * A field that shows a Calendar value as numbered parts (day, month, hours, ...) with separators.
 * One part is selected: a click picks it, left/right move, up/down and fireAction(64/128) step it,
 * typed digits set it (the next part is selected when its digits are complete).
 */
public abstract class PVDateTimeField extends PVCanvas
{
    public static final int UP   = 64;
    public static final int DOWN = 128;

    protected Calendar m_cal = Calendar.getInstance();
    protected int      m_sel = 0;                 // selected part
    protected String   m_typed = "";              // digits typed into the selected part
    protected boolean  m_editable = true;
    protected boolean  m_leadingZero = false;
    protected int      m_selectionPaint = 0;      // 1 = show the selected part also without focus
    protected int      m_partX[] = new int[0];    // left and right x of each part, set when painting

    protected PVDateTimeField()
    {
        setFocusable( true );
        enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK );
    }

    protected abstract int getPartCount();

    /** The shown text of a part. */
    protected abstract String getPartText( int part );

    /** The text shown before a part (part > 0). */
    protected abstract String getSeparator( int part );

    /** How many digits complete a part; 0 for a part that takes no digits. */
    protected abstract int getPartDigits( int part );

    protected abstract void stepPart( int part, int delta );

    protected abstract void setPartValue( int part, int value );

    /** A letter typed into a part (am/pm); nothing by default. */
    protected void typedLetter( int part, char c )
    {
    }

    public void setEditable( boolean b )
    {
        m_editable = b;
        m_typed = "";
        repaint();
    }

    public void setLeadingZero( boolean b )
    {
        m_leadingZero = b;
        repaint();
    }

    public void setSelectionPaint( int mode )
    {
        m_selectionPaint = mode;
        repaint();
    }

    /** UP (64) steps the selected part up, DOWN (128) steps it down. */
    public void fireAction( int action )
    {
        if (!m_editable || !isEnabled())
            return;
        if (action == UP)
            step( 1 );
        else if (action == DOWN)
            step( -1 );
    }

    protected void step( int delta )
    {
        m_typed = "";
        stepPart( m_sel, delta );
        repaint();
    }

    /** Shows the given moment (now when null) and drops digits typed but not yet complete. */
    protected void setValue( Date value )
    {
        m_cal.setTime( value != null ? value : new Date() );
        m_typed = "";
        repaint();
    }

    protected void select( int part )
    {
        m_typed = "";
        m_sel = Math.max( 0, Math.min( part, getPartCount() - 1 ) );
        repaint();
    }

    protected String number( int value, int digits )
    {
        String s = String.valueOf( value );
        while (m_leadingZero && s.length() < digits)
            s = "0" + s;
        return s;
    }

    protected static int clamp( int v, int min, int max )
    {
        return v < min ? min : v > max ? max : v;
    }

    protected void processMouseEvent( MouseEvent e )
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            requestFocus();
            if (m_editable)
                for (int i = 0; i < getPartCount() && 2 * i + 1 < m_partX.length; i++)
                    if (e.getX() < m_partX[2 * i + 1] + 2 || i == getPartCount() - 1)
                    {
                        select( i );
                        break;
                    }
        }
        super.processMouseEvent( e );
    }

    protected void processKeyEvent( KeyEvent e )
    {
        if (m_editable && isEnabled())
        {
            if (e.getID() == KeyEvent.KEY_PRESSED)
            {
                switch (e.getKeyCode())
                {
                    case KeyEvent.VK_LEFT:  select( m_sel - 1 ); break;
                    case KeyEvent.VK_RIGHT: select( m_sel + 1 ); break;
                    case KeyEvent.VK_UP:    step( 1 );           break;
                    case KeyEvent.VK_DOWN:  step( -1 );          break;
                }
            }
            else if (e.getID() == KeyEvent.KEY_TYPED)
            {
                char c = e.getKeyChar();
                int digits = getPartDigits( m_sel );
                if (Character.isDigit( c ) && digits > 0)
                {
                    m_typed += c;
                    setPartValue( m_sel, Integer.parseInt( m_typed ) );
                    if (m_typed.length() >= digits)
                        select( m_sel + 1 );
                    repaint();
                }
                else if (Character.isLetter( c ))
                {
                    typedLetter( m_sel, c );
                    repaint();
                }
            }
        }
        super.processKeyEvent( e );
    }

    protected void processFocusEvent( FocusEvent e )
    {
        m_typed = "";
        repaint();
        super.processFocusEvent( e );
    }

    protected String getPartShown( int part )
    {
        return (part == m_sel && m_typed.length() > 0) ? m_typed : getPartText( part );
    }

    protected Dimension getContentSize()
    {
        if (getFont() == null)
            return new Dimension( 72, 20 );
        FontMetrics fm = getFontMetrics( getFont() );
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getPartCount(); i++)
            sb.append( (i > 0 ? getSeparator( i ) : "") + getPartText( i ) );
        return new Dimension( fm.stringWidth( sb.toString() ) + 12, fm.getHeight() + 6 );
    }

    public void paint( Graphics g )
    {
        Dimension d = getSize();
        Color back = isBackgroundSet() ? getBackground() : Color.white;
        g.setColor( isEnabled() ? back : SystemColor.control );
        g.fillRect( 0, 0, d.width, d.height );
        drawBevel( g, 0, 0, d.width, d.height, back, false );
        if (getFont() == null)
            return;
        g.setFont( getFont() );
        FontMetrics fm = g.getFontMetrics();
        int y = (d.height - fm.getHeight()) / 2 + fm.getAscent();
        int x = 4;
        Color fore = !isEnabled() ? Color.gray : getForeground() != null ? getForeground() : Color.black;
        boolean showSel = m_editable && isEnabled() && (m_selectionPaint == 1 || hasFocus());
        int n = getPartCount();
        m_partX = new int[2 * n];
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
            {
                String sep = getSeparator( i );
                g.setColor( fore );
                g.drawString( sep, x, y );
                x += fm.stringWidth( sep );
            }
            String s = getPartShown( i );
            int w = fm.stringWidth( s );
            m_partX[2 * i] = x;
            m_partX[2 * i + 1] = x + w;
            if (showSel && i == m_sel)
            {
                g.setColor( SystemColor.textHighlight );
                g.fillRect( x, y - fm.getAscent(), w, fm.getAscent() + fm.getDescent() );
                g.setColor( SystemColor.textHighlightText );
            }
            else
                g.setColor( fore );
            g.drawString( s, x, y );
            x += w;
        }
    }
}
