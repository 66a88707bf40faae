// Stand-in for the outside AWT widget kit pv.awt: a column of a table (own code, written from the callers).
package pv.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * One column of a PVDataModel: width, alignment, colours, font, header text, editability and the
 * column's editor. Every change repaints the table.
 */
public class PVColumn
{
    /** Width of a new column in pixels. */
    public static final int DEFAULT_WIDTH = 100;

    public static final int ALIGN_LEFT   = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT  = 2;

    private int       m_width      = DEFAULT_WIDTH;
    private int       m_alignment  = ALIGN_LEFT;
    private Color     m_background = null;
    private boolean   m_editable   = true;
    private Font      m_font       = null;
    private String    m_headerText = "";
    private Component m_component  = null;
    private PVCell    m_headerCell = null;

    PVDataModel       m_model      = null;

    PVColumn( PVDataModel model, String headerText )
    {
        m_model = model;
        m_headerText = headerText == null ? "" : headerText;
    }

    private void changed( boolean layout )
    {
        if (m_model != null)
            m_model.changed( layout );
    }

    /** Width in pixels; 0 hides the column. */
    public void setWidth( int width )
    {
        m_width = Math.max( 0, width );
        changed( true );
    }

    public int getWidth()
    {
        return m_width;
    }

    /** ALIGN_LEFT (0), ALIGN_CENTER (1) or ALIGN_RIGHT (2). */
    public void setAlignment( int alignment )
    {
        m_alignment = alignment;
        changed( false );
    }

    public int getAlignment()
    {
        return m_alignment;
    }

    /** Background of the column's cells that have no colour of their own; null for the table's. */
    public void setBackground( Color c )
    {
        m_background = c;
        changed( false );
    }

    public Color getBackground()
    {
        return m_background;
    }

    /** false: no editor opens in this column. */
    public void setEditable( boolean editable )
    {
        m_editable = editable;
    }

    public boolean getEditable()
    {
        return m_editable;
    }

    /** Font of the column's cells; null for the table's font. */
    public void setFont( Font f )
    {
        m_font = f;
        changed( false );
    }

    public Font getFont()
    {
        return m_font;
    }

    public void setHeaderText( String text )
    {
        m_headerText = text == null ? "" : text;
        changed( false );
    }

    public String getHeaderText()
    {
        return m_headerText;
    }

    /** Editor of the column's cells that have no editor of their own, or null. */
    public void setComponent( Component c )
    {
        m_component = c;
    }

    public Component getComponent()
    {
        return m_component;
    }

    /** Settings of the header cell (PVTable.getCell with row -1). */
    PVCell getHeaderCell()
    {
        if (m_headerCell == null)
            m_headerCell = new PVCell( m_model );
        return m_headerCell;
    }
}
