// Stand-in for the outside AWT widget kit pv.awt: the per-cell settings of a table (own code, written from the callers).
package pv.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.Vector;

/**
 * Settings of one table cell: how it is drawn and edited. The value itself lives in the data
 * model. Cells are made on demand by PVTable.getCell and move with their row when rows are sorted.
 * Every change repaints the table.
 */
public class PVCell
{
    /** Plain text. */
    public static final int TYPE_TEXT       = 0;
    /** Text chosen from a list (addListString); edited with the table's Choice. */
    public static final int TYPE_LIST       = 1;
    /** Check box; the value is a Boolean and a click toggles it. */
    public static final int TYPE_CHECKBOX   = 4;
    /** The image alone. */
    public static final int TYPE_IMAGE      = 8;
    /** The image with the cell text beside it. */
    public static final int TYPE_IMAGE_TEXT = 16;
    /** The text drawn as a link (underlined). */
    public static final int TYPE_LINK       = 32;

    private int       m_type         = TYPE_TEXT;
    private Vector    m_listStrings  = new Vector();
    private Image     m_image        = null;
    private boolean   m_scaleImage   = false;
    private boolean   m_editable     = true;
    private Color     m_background   = null;
    private Component m_component    = null;

    PVDataModel       m_model        = null;   // owner, told about changes (null for a loose cell)

    PVCell( PVDataModel model )
    {
        m_model = model;
    }

    private void changed()
    {
        if (m_model != null)
            m_model.changed( false );
    }

    /** Sets the kind of cell: a TYPE_ constant, or a sum of them (48 = image, text and link). */
    public void setType( int type )
    {
        m_type = type;
        changed();
    }

    public int getType()
    {
        return m_type;
    }

    /** Adds an entry to the list offered by a TYPE_LIST cell. */
    public void addListString( String s )
    {
        m_listStrings.addElement( s );
    }

    public void removeAllListStrings()
    {
        m_listStrings.removeAllElements();
    }

    /** The entries of a TYPE_LIST cell (the vector itself). */
    public Vector getListStrings()
    {
        return m_listStrings;
    }

    /**
     * Sets the image drawn in the cell (null for none). With scale true the image is stretched to
     * the cell, otherwise it is drawn at its own size, placed by the column alignment.
     */
    public void setImage( Image img, boolean scale )
    {
        m_image = img;
        m_scaleImage = scale;
        changed();
    }

    public Image getImage()
    {
        return m_image;
    }

    public boolean getScaleImage()
    {
        return m_scaleImage;
    }

    /**
     * false locks the cell: no editor opens and a check box is not toggled. An editor also needs
     * the column and the table to be editable.
     */
    public void setEditable( boolean editable )
    {
        m_editable = editable;
        changed();
    }

    public boolean getEditable()
    {
        return m_editable;
    }

    /** The cell's own background; null (the default) uses the column's, then the table's. */
    public void setBackground( Color c )
    {
        m_background = c;
        changed();
    }

    public Color getBackground()
    {
        return m_background;
    }

    /** The editor of this cell (it comes before the column's), or null. */
    public void setComponent( Component c )
    {
        m_component = c;
    }

    public Component getComponent()
    {
        return m_component;
    }
}
