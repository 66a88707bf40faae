// Stand-in for the outside AWT widget kit pv.awt: drop-down list (own code, written from the callers).
package pv.awt;

import java.awt.Choice;

/**
 * A drop-down list of strings, used as a table cell editor. Selection changes arrive as ItemEvents
 * like from any Choice.
 */
public class PVCombo extends Choice
{
    protected int     m_style;
    protected boolean m_autoAdd = true;

    /** style 0 is a drop-down list; the list cannot be typed into, so no other style is offered. */
    public PVCombo( int style )
    {
        super();
        m_style = style;
    }

    /** Whether typed text is added to the list. A drop-down list takes no typed text, so it is only kept. */
    public void setAutoAdd( boolean b )
    {
        m_autoAdd = b;
    }

    public void insertStringAt( String s, int index )
    {
        insert( s == null ? "" : s, Math.max( 0, Math.min( index, getItemCount() ) ) );
    }

    public int getCount()
    {
        return getItemCount();
    }

    public String getStringAt( int index )
    {
        return getItem( index );
    }

    public void removeAllItems()
    {
        removeAll();
    }

    /** The selected item's text, "" when nothing is selected. */
    public String getText()
    {
        String s = getSelectedItem();
        return s == null ? "" : s;
    }

    public void setSelectedIndex( int index )
    {
        if (index >= 0 && index < getItemCount())
            select( index );
    }
}
