// Stand-in for the outside AWT widget kit pv.awt: a row of a table (own code, written from the callers).
package pv.awt;

import java.util.Vector;

/**
 * One row of a PVDataModel: its height, whether it is selected, and the settings (PVCell) of its
 * cells, which therefore move with the row when the rows are sorted.
 */
public class PVRow
{
    private int     m_height   = -1;          // -1: the table's row height
    boolean         m_selected = false;
    Vector          m_cells    = new Vector(); // PVCell per column, null until asked for

    PVDataModel     m_model    = null;

    PVRow( PVDataModel model )
    {
        m_model = model;
    }

    /** Height in pixels; 0 collapses the row, -1 gives it the table's row height again. */
    public void setHeight( int height )
    {
        m_height = height < 0 ? -1 : height;
        if (m_model != null)
            m_model.changed( true );
    }

    /** The height set with setHeight: -1 for the table's row height. */
    public int getHeight()
    {
        return m_height;
    }

    /** The settings of the cell in column col, made when first asked for. */
    PVCell getCell( int col )
    {
        if (col >= m_cells.size())
            m_cells.setSize( col + 1 );
        PVCell cell = (PVCell)m_cells.elementAt( col );
        if (cell == null)
        {
            cell = new PVCell( m_model );
            m_cells.setElementAt( cell, col );
        }
        return cell;
    }

    /** The settings of the cell in column col, or null while none were made. */
    PVCell peekCell( int col )
    {
        return col < m_cells.size() ? (PVCell)m_cells.elementAt( col ) : null;
    }
}
