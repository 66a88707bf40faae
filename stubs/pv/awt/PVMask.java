// Stand-in for the outside AWT widget kit pv.awt: masked text field (own code, written from the callers).
package pv.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * A TextField whose text follows a mask. Mask characters: '#' a digit, '@' a letter, '*' any
 * character; every other mask character is a literal shown as it is. Unfilled positions hold the
 * prompt character (a blank by default). Typing overwrites the next position and skips literals;
 * backspace and delete clear positions. While nothing is filled the field is empty (getText()
 * gives ""). Without a mask it is a plain TextField.
 */
public class PVMask extends TextField
{
    protected String  m_mask = "";
    protected char    m_prompt = ' ';
    protected char    m_chars[] = null;     // one per mask position, null without a mask
    protected String  m_source = null;      // text last set by the program, refitted by setMask

    public PVMask()
    {
        super();
        enableEvents( AWTEvent.KEY_EVENT_MASK );
    }

    protected static boolean isPlace( char m )
    {
        return m == '#' || m == '@' || m == '*';
    }

    protected static boolean fits( char m, char c )
    {
        if (m == '#')
            return Character.isDigit( c );
        if (m == '@')
            return Character.isLetter( c );
        return c >= ' ';
    }

    public void setMask( String mask )
    {
        String src = m_source != null ? m_source : getCleanText();
        m_mask = mask == null ? "" : mask;
        if (m_mask.length() == 0)
        {
            m_chars = null;
            super.setText( src );
            return;
        }
        m_chars = new char[m_mask.length()];
        fill( src );
        m_source = src;
    }

    public void setPromptChar( String prompt )
    {
        char p = (prompt == null || prompt.length() == 0) ? ' ' : prompt.charAt( 0 );
        if (m_chars != null)
            for (int i = 0; i < m_chars.length; i++)
                if (isPlace( m_mask.charAt( i ) ) && m_chars[i] == m_prompt)
                    m_chars[i] = p;
        m_prompt = p;
        show( -1 );
    }

    /**
     * Sets the text. With a mask, a text laid out like the mask (same length, same literals) is
     * taken position by position; any other text fills the mask positions in order.
     */
    public void setText( String text )
    {
        if (text == null)
            text = "";
        m_source = text;
        if (m_chars == null)
        {
            super.setText( text );
            return;
        }
        boolean formatted = text.length() == m_mask.length();
        for (int i = 0; formatted && i < text.length(); i++)
            if (!isPlace( m_mask.charAt( i ) ) && text.charAt( i ) != m_mask.charAt( i ))
                formatted = false;
        if (formatted)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < text.length(); i++)
                if (isPlace( m_mask.charAt( i ) ))
                    sb.append( text.charAt( i ) );
            text = sb.toString();
        }
        fill( text );
    }

    /** The characters at the mask positions, unfilled ones as the prompt character. */
    public String getEditablePartOfText()
    {
        if (m_chars == null)
            return getText();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_chars.length; i++)
            if (isPlace( m_mask.charAt( i ) ))
                sb.append( m_chars[i] );
        return sb.toString();
    }

    /** Fills the mask positions in order; a character that does not fit leaves its position unfilled. */
    public void setEditablePartOfText( String text )
    {
        m_source = text;
        if (m_chars == null)
            super.setText( text == null ? "" : text );
        else
            fill( text );
    }

    /** The characters at the mask positions with unfilled ones as blanks. */
    public String getCleanText()
    {
        return m_chars == null ? getText() : getEditablePartOfText().replace( m_prompt, ' ' );
    }

    public void setCleanText( String text )
    {
        setEditablePartOfText( text );
    }

    public void setBackColor( Color c )
    {
        setBackground( c );
    }

    protected void fill( String text )
    {
        int k = 0;
        for (int i = 0; i < m_chars.length; i++)
        {
            char m = m_mask.charAt( i );
            if (!isPlace( m ))
                m_chars[i] = m;
            else
            {
                char c = (text != null && k < text.length()) ? text.charAt( k ) : m_prompt;
                k++;
                m_chars[i] = fits( m, c ) ? c : m_prompt;
            }
        }
        show( -1 );
    }

    /** Shows the characters and puts the caret at pos (-1 keeps it where it is). */
    protected void show( int pos )
    {
        if (m_chars == null)
            return;
        boolean empty = true;
        for (int i = 0; i < m_chars.length; i++)
            if (isPlace( m_mask.charAt( i ) ) && m_chars[i] != m_prompt)
                empty = false;
        int caret = pos >= 0 ? pos : getCaretPosition();
        super.setText( empty ? "" : new String( m_chars ) );
        setCaretPosition( Math.min( caret, getText().length() ) );
    }

    protected int nextPlace( int p )
    {
        while (p < m_chars.length && !isPlace( m_mask.charAt( p ) ))
            p++;
        return p;
    }

    /** Clears the mask positions of the selection; true if there was one. */
    protected boolean clearSelection()
    {
        int s = getSelectionStart(), e = getSelectionEnd();
        if (s >= e)
            return false;
        for (int i = s; i < e && i < m_chars.length; i++)
            if (isPlace( m_mask.charAt( i ) ))
                m_chars[i] = m_prompt;
        show( s );
        return true;
    }

    protected void typed( char c )
    {
        int p = getCaretPosition();
        if (getSelectionStart() < getSelectionEnd())
        {
            p = getSelectionStart();
            clearSelection();
        }
        // a typed literal moves past that literal
        for (int q = p; q < m_chars.length && !isPlace( m_mask.charAt( q ) ); q++)
            if (m_mask.charAt( q ) == c)
            {
                setCaretPosition( Math.min( q + 1, getText().length() ) );
                return;
            }
        p = nextPlace( p );
        if (p >= m_chars.length || !fits( m_mask.charAt( p ), c ))
        {
            getToolkit().beep();
            return;
        }
        m_chars[p] = c;
        m_source = null;
        show( nextPlace( p + 1 ) );
    }

    protected void erase( boolean back )
    {
        m_source = null;
        if (clearSelection())
            return;
        int p = getCaretPosition();
        if (back)
        {
            do
                p--;
            while (p >= 0 && !isPlace( m_mask.charAt( p ) ));
            if (p < 0)
                return;
        }
        else if ((p = nextPlace( p )) >= m_chars.length)
            return;
        m_chars[p] = m_prompt;
        show( p );
    }

    /** With a mask, the field does its own editing: the key events are consumed before the peer sees them. */
    protected void processKeyEvent( KeyEvent e )
    {
        if (m_chars != null && isEditable() && isEnabled())
        {
            boolean ctrl = (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) != 0;
            if (e.getID() == KeyEvent.KEY_TYPED)
            {
                char c = e.getKeyChar();
                if (!ctrl && c >= ' ' && c != 127)
                    typed( c );
                e.consume();
            }
            else if (e.getID() == KeyEvent.KEY_PRESSED)
            {
                int k = e.getKeyCode();
                if (k == KeyEvent.VK_BACK_SPACE || k == KeyEvent.VK_DELETE)
                {
                    erase( k == KeyEvent.VK_BACK_SPACE );
                    e.consume();
                }
                else if (ctrl && (k == KeyEvent.VK_V || k == KeyEvent.VK_X))
                    e.consume();
            }
        }
        super.processKeyEvent( e );
    }
}
