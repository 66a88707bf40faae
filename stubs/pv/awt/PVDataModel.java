// Stand-in for the outside AWT widget kit pv.awt: the data model of a table (own code, written from the callers).
package pv.awt;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Columns, rows and cell values of a PVTable. m_data holds one java.util.Vector per row with the
 * objects given to setValueAt, exactly as given (null where nothing was set); each row vector is
 * at least as long as there are columns. Storing into a row or column past the end grows the rows
 * as needed. Every change repaints the table the model belongs to.
 */
public class PVDataModel
{
    /** Sort flag: compare texts with case (without it case is ignored). */
    public static final int SORT_CASE    = 1;
    /** Sort flag: compare texts that are both numbers by value. */
    public static final int SORT_NUMERIC = 4;

    /** The rows: a java.util.Vector of cell values per row. */
    public Vector m_data = new Vector();

    private Vector m_rows    = new Vector();   // PVRow per row, parallel to m_data
    private Vector m_columns = new Vector();   // PVColumn

    PVTable m_table = null;                    // table to tell about changes, or null

    public PVDataModel()
    {
    }

    /** Tells the table that the model changed; layout true when sizes or row order changed. */
    void changed( boolean layout )
    {
        if (m_table != null)
            m_table.modelChanged( layout );
    }

    /** Appends a column with the given header text. */
    public PVColumn addColumn( String headerText )
    {
        PVColumn col = new PVColumn( this, headerText );
        m_columns.addElement( col );
        int n = m_columns.size();
        for (int i = 0; i < m_data.size(); i++)
        {
            Vector row = (Vector)m_data.elementAt( i );
            if (row.size() < n)
                row.setSize( n );
        }
        changed( true );
        return col;
    }

    /** Appends n empty rows. */
    public void addRows( int n )
    {
        if (n > 0)
        {
            ensureRows( m_data.size() + n );
            changed( true );
        }
    }

    private void ensureRows( int count )
    {
        while (m_data.size() < count)
        {
            Vector row = new Vector();
            row.setSize( m_columns.size() );
            m_data.addElement( row );
            m_rows.addElement( new PVRow( this ) );
        }
    }

    public int getRowCount()
    {
        return m_data.size();
    }

    public int getColumnCount()
    {
        return m_columns.size();
    }

    /** The column, or null when there is no such column. */
    public PVColumn getColumn( int col )
    {
        return (col >= 0 && col < m_columns.size()) ? (PVColumn)m_columns.elementAt( col ) : null;
    }

    /** The row, or null when there is no such row. */
    public PVRow getRow( int row )
    {
        return (row >= 0 && row < m_rows.size()) ? (PVRow)m_rows.elementAt( row ) : null;
    }

    /** Stores the object as given; the rows grow up to row. Negative positions are ignored. */
    public void setValueAt( Object value, int row, int col )
    {
        if (row < 0 || col < 0)
            return;
        boolean grown = row >= m_data.size();
        ensureRows( row + 1 );
        Vector r = (Vector)m_data.elementAt( row );
        if (col >= r.size())
            r.setSize( col + 1 );
        r.setElementAt( value, col );
        changed( grown );
    }

    /** The stored object, or null when nothing is stored there. */
    public Object getValueAt( int row, int col )
    {
        if (row < 0 || col < 0 || row >= m_data.size())
            return null;
        Vector r = (Vector)m_data.elementAt( row );
        return col < r.size() ? r.elementAt( col ) : null;
    }

    /** Stores a text as the cell value. */
    public void setTextAt( String text, int row, int col )
    {
        setValueAt( text, row, col );
    }

    /** The text of the value (its toString), "" when there is none. */
    public String getTextAt( int row, int col )
    {
        return textOf( getValueAt( row, col ) );
    }

    static String textOf( Object value )
    {
        String s = value == null ? null : value.toString();
        return s == null ? "" : s;
    }

    /**
     * Settings of a cell; row -1 gives the column's header cell. Made on demand; the rows grow up
     * to row. A position outside the table gives a loose cell that belongs to nothing.
     */
    PVCell getCell( int row, int col )
    {
        if (col < 0 || row < -1)
            return new PVCell( null );
        if (row == -1)
        {
            PVColumn c = getColumn( col );
            return c != null ? c.getHeaderCell() : new PVCell( null );
        }
        if (row >= m_rows.size())
        {
            ensureRows( row + 1 );
            changed( true );
        }
        return ((PVRow)m_rows.elementAt( row )).getCell( col );
    }

    /** Settings of a cell if they were made, else null; nothing is made. */
    PVCell peekCell( int row, int col )
    {
        PVRow r = getRow( row );
        return (r != null && col >= 0) ? r.peekCell( col ) : null;
    }

    /** Drops all rows, keeps the columns. */
    void resetData()
    {
        m_data.removeAllElements();
        m_rows.removeAllElements();
        changed( true );
    }

    /** Drops all columns and rows. */
    void reset()
    {
        m_columns.removeAllElements();
        resetData();
    }

    /**
     * Sorts the rows fromRow..toRow by the values in column col, ascending or descending. flags:
     * SORT_CASE, SORT_NUMERIC (0 compares texts ignoring case). Equal values keep their order. The
     * row settings, cell settings and selection move with the rows.
     */
    public void sort( int col, boolean ascending, int flags, int fromRow, int toRow )
    {
        int count = m_data.size();
        fromRow = Math.max( 0, fromRow );
        toRow = Math.min( count - 1, toRow );
        if (col < 0 || toRow <= fromRow)
            return;

        Integer[] order = new Integer[toRow - fromRow + 1];
        for (int i = 0; i < order.length; i++)
            order[i] = Integer.valueOf( fromRow + i );

        final int     fCol = col;
        final int     fFlags = flags;
        final boolean fAsc = ascending;
        Arrays.sort( order, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                int r = compareValues( getValueAt( ((Integer)a).intValue(), fCol ),
                                       getValueAt( ((Integer)b).intValue(), fCol ), fFlags );
                return fAsc ? r : -r;
            }
        } );

        Object[] data = new Object[order.length];
        Object[] rows = new Object[order.length];
        int[] newIndex = new int[count];
        for (int i = 0; i < count; i++)
            newIndex[i] = i;
        for (int i = 0; i < order.length; i++)
        {
            int from = order[i].intValue();
            data[i] = m_data.elementAt( from );
            rows[i] = m_rows.elementAt( from );
            newIndex[from] = fromRow + i;
        }
        for (int i = 0; i < order.length; i++)
        {
            m_data.setElementAt( data[i], fromRow + i );
            m_rows.setElementAt( rows[i], fromRow + i );
        }
        if (m_table != null)
            m_table.rowsMoved( newIndex );
        changed( true );
    }

    /** Orders two cell values: null first, numbers and Booleans by value, texts per flags. */
    static int compareValues( Object a, Object b, int flags )
    {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare( ((Number)a).doubleValue(), ((Number)b).doubleValue() );
        if (a instanceof Boolean && b instanceof Boolean)
            return (((Boolean)a).booleanValue() ? 1 : 0) - (((Boolean)b).booleanValue() ? 1 : 0);

        String sa = textOf( a );
        String sb = textOf( b );
        if ((flags & SORT_NUMERIC) != 0)
        {
            try
            {
                return Double.compare( Double.parseDouble( sa.trim() ), Double.parseDouble( sb.trim() ) );
            }
            catch (NumberFormatException e)
            {
                // not both numbers: compared as texts
            }
        }
        return (flags & SORT_CASE) != 0 ? sa.compareTo( sb ) : sa.compareToIgnoreCase( sb );
    }
}
