// Stand-in for the outside AWT widget kit pv.awt: the grid table (own code, written from the callers).
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * A table drawn on a Panel: column headers, row labels, and cells showing text, check boxes,
 * images and links from a PVDataModel, with grid lines, a current cell, row selection and a
 * vertical scroll bar when the rows do not fit.
 *
 * Mouse: a press on a cell makes it the current cell (listeners get CELL_LEFT for the one left),
 * selects its row in row-selection mode and sends CELL_CLICKED; unless a listener cancels that, a
 * check box cell is then toggled. Cell editors open through startCellEdit, which callers call
 * (from their CELL_CLICKED handler) and the table calls on a double-click on a cell or a character
 * typed into the current cell, when that cell holds text or nothing (the typed character becomes
 * the editor's text): EDIT_START lets listeners veto or choose the editor, EDIT_END comes before
 * the editor value is written to the model. Keys: arrows move the current cell, page up/down
 * scroll, space clicks the current cell.
 *
 * The sizes given with setSize are kept as the preferred size.
 */
public class PVTable extends Panel
{
    /** hitTest: a cell (the same code as PVTableActionEvent.CELL_CLICKED). */
    public static final int HIT_CELL          = 0xFF000009;
    /** hitTest: a column header. */
    public static final int HIT_COLUMN_HEADER = 0xFF00000B;
    /** hitTest: a row label. */
    public static final int HIT_ROW_LABEL     = 0xFF00000C;
    /** hitTest: none of these. */
    public static final int HIT_NONE          = 0;

    private static final int   SCROLLBAR_WIDTH = 16;
    private static final int   PREFERRED_ROWS  = 10;
    private static final Color HEADER_COLOR    = new Color( 212, 208, 200 );

    /** The data: columns, rows, values and cell settings. */
    public PVDataModel m_model = new PVDataModel();
    /** Number of columns of the model, kept up to date. */
    public int m_colCount = 0;
    /** Colour of the scroll bar; null leaves it as it is. */
    protected Color m_scrollColor = null;

    private ActionListener m_actionListener = null;

    // look
    private int     m_headerHeight   = 20;
    private Font    m_headerFont     = null;
    private int     m_text3D         = 1;
    private int     m_rowLabelWidth  = 0;
    private int     m_rowsHeight     = 20;
    private boolean m_rowResizing    = false;
    private int     m_autoWidth      = 0;
    private boolean m_vertGrid       = true;
    private boolean m_horzGrid       = true;
    private Color   m_gridColor      = Color.lightGray;
    private Color   m_backColor      = Color.white;
    private int     m_borderStyle    = 1;
    private Color   m_borderColor    = Color.gray;
    private Color   m_curColor       = null;
    private Color   m_curForeground  = null;
    private int     m_curBorder      = 0;
    private boolean m_largeCurrent   = false;
    private Color   m_selBackground  = new Color( 0, 0, 128 );
    private Color   m_selForeground  = Color.white;
    private boolean m_redraw         = true;
    private Dimension m_size         = null;   // size given with setSize

    // state
    private int     m_curRow         = -1;
    private int     m_curCol         = -1;
    private int     m_firstRow       = 0;      // model index of the top row shown
    private int     m_rowSelection   = 0;
    private int     m_colSelection   = 0;
    private boolean m_rangeSelection = true;
    private boolean m_sortOnClick    = false;
    private boolean m_sortDirection  = true;
    private boolean m_editable       = true;
    private boolean m_toggleOnlyFocusCell = true;
    private int     m_cellIncrement  = 0;
    private boolean m_incOnEscape    = false;
    private boolean m_shiftDown      = true;
    private boolean m_shiftRight     = false;

    // editing
    private Component      m_editComp   = null;
    private int            m_editRow    = -1;
    private int            m_editCol    = -1;
    private Choice         m_choice     = null;
    private TextField      m_textEditor = null;
    private EditorListener m_editListener = new EditorListener();

    // layout, worked out by computeLayout
    private Scrollbar m_scrollbar   = null;
    private boolean   m_layoutValid = false;
    private Dimension m_layoutSize  = new Dimension();
    private int[]     m_visRows     = new int[0];   // model indexes of the rows not collapsed
    private int       m_firstOrd    = 0;            // index into m_visRows of the top row shown
    private int[]     m_colX        = new int[0];   // column offsets within the cell area
    private int[]     m_colW        = new int[0];   // column widths as drawn
    private Rectangle m_cellArea    = new Rectangle();
    private Image     m_buffer      = null;

    public PVTable()
    {
        super( null );
        m_model.m_table = this;
        enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK );
        if (!GraphicsEnvironment.isHeadless())
        {
            m_scrollbar = new Scrollbar( Scrollbar.VERTICAL );
            m_scrollbar.setVisible( false );
            m_scrollbar.addAdjustmentListener( new AdjustmentListener()
            {
                public void adjustmentValueChanged( AdjustmentEvent e )
                {
                    scrollTo( e.getValue() );
                }
            } );
            add( m_scrollbar );
        }
    }

//******************************************************************************
//*   data
//******************************************************************************

    public PVDataModel getDataModel()
    {
        return m_model;
    }

    /** Stores the object as given (value, row, col); the rows grow as needed. */
    public void setValueAt( Object value, int row, int col )
    {
        m_model.setValueAt( value, row, col );
    }

    /** The stored object, or null. */
    public Object getValueAt( int row, int col )
    {
        return m_model.getValueAt( row, col );
    }

    /** The text the cell shows: toString of its value, "" for none. */
    public String getCellText( int row, int col )
    {
        return m_model.getTextAt( row, col );
    }

    /**
     * The settings of a cell, made on demand (row -1: the column's header cell). Never null; a
     * position outside the table gives a loose cell.
     */
    public PVCell getCell( int row, int col )
    {
        return m_model.getCell( row, col );
    }

    public PVColumn getColumn( int col )
    {
        return m_model.getColumn( col );
    }

    /** The row, or null when it does not exist. */
    public PVRow getRow( int row )
    {
        return m_model.getRow( row );
    }

    /** Drops all columns, rows and cell settings. */
    public void reset()
    {
        endCellEdit( false );
        m_curRow = m_curCol = -1;
        m_firstRow = 0;
        m_model.reset();
    }

    /** Drops the rows and keeps the columns. */
    public void resetData()
    {
        endCellEdit( false );
        m_curRow = m_curCol = -1;
        m_firstRow = 0;
        m_model.resetData();
    }

    /** Called by the model (and its rows, columns and cells) after a change. */
    void modelChanged( boolean layout )
    {
        m_colCount = m_model.getColumnCount();
        if (layout)
            m_layoutValid = false;
        if (m_redraw)
            repaint();
    }

    /** Called by the model after rows were sorted: newIndex[old row] = new row. */
    void rowsMoved( int[] newIndex )
    {
        if (m_curRow >= 0 && m_curRow < newIndex.length)
            m_curRow = newIndex[m_curRow];
        if (m_editRow >= 0 && m_editRow < newIndex.length)
            m_editRow = newIndex[m_editRow];
    }

//******************************************************************************
//*   look
//******************************************************************************

    /** Height of the column header; 0 hides it. */
    public void setColumnHeaderHeight( int height )
    {
        m_headerHeight = Math.max( 0, height );
        layoutChanged();
    }

    public void setColumnHeaderFont( Font f )
    {
        m_headerFont = f;
        redraw();
    }

    /** 0 draws the header texts flat, anything else raised. */
    public void setText3D( int text3D )
    {
        m_text3D = text3D;
        redraw();
    }

    /** Width of the row labels (row numbers) at the left; 0 hides them. */
    public void setRowLabelWidth( int width )
    {
        m_rowLabelWidth = Math.max( 0, width );
        layoutChanged();
    }

    /** 1: the column widths are stretched to fill the table's width, 0: they are used as set. */
    public void setColumnAutoWidth( int autoWidth )
    {
        m_autoWidth = autoWidth;
        layoutChanged();
    }

    /** Height of the rows that have none of their own. */
    public void setRowsHeight( int height )
    {
        m_rowsHeight = Math.max( 0, height );
        layoutChanged();
    }

    /** Whether the user may change row heights; kept, the table offers no resizing by mouse. */
    public void setRowResizing( boolean resizing )
    {
        m_rowResizing = resizing;
    }

    public void setVertGridLines( boolean b )
    {
        m_vertGrid = b;
        layoutChanged();
    }

    public boolean getVertGridLines()
    {
        return m_vertGrid;
    }

    public void setHorzGridLines( boolean b )
    {
        m_horzGrid = b;
        layoutChanged();
    }

    public boolean getHorzGridLines()
    {
        return m_horzGrid;
    }

    public void setGridLineColor( Color c )
    {
        m_gridColor = c;
        redraw();
    }

    public Color getGridLineColor()
    {
        return m_gridColor;
    }

    /** Colour of the cells without a colour of their own, and of the area behind the rows. */
    public void setBackColor( Color c )
    {
        m_backColor = c;
        redraw();
    }

    /** 0 none, 1 a line in the border colour, 21 sunken, 31 raised (other values: sunken). */
    public void setBorderStyle( int style )
    {
        m_borderStyle = style;
        layoutChanged();
    }

    public void setBorderColor( Color c )
    {
        m_borderColor = c;
        redraw();
    }

    /** Background of the current cell; null leaves it in its normal colours. */
    public void setCurrentCellColor( Color c )
    {
        m_curColor = c;
        redraw();
    }

    /** Text colour of the current cell; null for the normal one. */
    public void setCurrentCellForeground( Color c )
    {
        m_curForeground = c;
        redraw();
    }

    /** Non-zero draws a frame around the current cell. */
    public void setCurrentCellBorder( int border )
    {
        m_curBorder = border;
        redraw();
    }

    /** true: the current cell's colour also covers its grid lines. */
    public void setLargeCurrentCell( boolean b )
    {
        m_largeCurrent = b;
        redraw();
    }

    /** Background of selected rows; null shows no selection. */
    public void setSelectionBackground( Color c )
    {
        m_selBackground = c;
        redraw();
    }

    public void setSelectionForeground( Color c )
    {
        m_selForeground = c;
        redraw();
    }

    /** false stops all painting until true again (which repaints). */
    public void setRedraw( boolean redraw )
    {
        m_redraw = redraw;
        if (redraw)
        {
            m_layoutValid = false;
            repaint();
        }
    }

    public void setFont( Font f )
    {
        super.setFont( f );
        redraw();
    }

    public void setSize( int width, int height )
    {
        m_size = new Dimension( width, height );
        super.setSize( width, height );
    }

    /** The size set with setPreferredSize, else with setSize, else what the columns and up to ten rows need. */
    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        if (m_size != null)
            return new Dimension( m_size );
        int b = borderWidth();
        int w = 2 * b + m_rowLabelWidth;
        for (int c = 0; c < m_model.getColumnCount(); c++)
            w += m_model.getColumn( c ).getWidth();
        int h = 2 * b + m_headerHeight;
        for (int r = 0, n = 0; r < m_model.getRowCount() && n < PREFERRED_ROWS; r++)
        {
            int rh = rowHeight( r );
            if (rh > 0)
            {
                h += rh;
                n++;
            }
        }
        return new Dimension( w, h );
    }

    private void redraw()
    {
        if (m_redraw)
            repaint();
    }

    private void layoutChanged()
    {
        m_layoutValid = false;
        redraw();
    }

//******************************************************************************
//*   scrolling and geometry
//******************************************************************************

    /** Scrolls so that the given row is the top one, as far as the rows below it allow. */
    public void setFirstVisibleRowIndex( int row )
    {
        m_firstRow = Math.max( 0, row );
        layoutChanged();
    }

    public int getFirstVisibleRowIndex()
    {
        ensureLayout();
        return m_firstRow;
    }

    /** Whether any part of the cell is on show. */
    public boolean isCellVisible( int row, int col )
    {
        return getCellRect( row, col ) != null;
    }

    /** Repaints one cell (row -1: its column header). */
    public void paintCell( int row, int col )
    {
        if (!m_redraw)
            return;
        ensureLayout();
        Rectangle r = row == -1 ? getHeaderRect( col ) : getCellRect( row, col );
        if (r != null)
            repaint( r.x, r.y, r.width, r.height );
    }

    /**
     * Finds what lies at (x, y). For a cell, cell.x gets the row and cell.y the column; for a
     * column header cell.x is -1 and cell.y the column; for a row label cell.x is the row.
     * Returns HIT_CELL, HIT_COLUMN_HEADER, HIT_ROW_LABEL or HIT_NONE.
     */
    public int hitTest( int x, int y, Point cell )
    {
        ensureLayout();
        int col = columnAt( x );
        int row = rowAt( y );
        int b = borderWidth();
        cell.x = -1;
        cell.y = -1;
        if (col >= 0 && y >= b && y < b + m_headerHeight)
        {
            cell.y = col;
            return HIT_COLUMN_HEADER;
        }
        if (row >= 0 && x >= b && x < m_cellArea.x)
        {
            cell.x = row;
            return HIT_ROW_LABEL;
        }
        if (row >= 0 && col >= 0)
        {
            cell.x = row;
            cell.y = col;
            return HIT_CELL;
        }
        return HIT_NONE;
    }

    private int borderWidth()
    {
        return m_borderStyle == 0 ? 0 : (m_borderStyle == 1 ? 1 : 2);
    }

    private int rowHeight( int row )
    {
        PVRow r = m_model.getRow( row );
        if (r == null)
            return 0;
        return r.getHeight() < 0 ? m_rowsHeight : r.getHeight();
    }

    private void ensureLayout()
    {
        if (!m_layoutValid || !getSize().equals( m_layoutSize ))
            computeLayout();
    }

    /** Works out the column positions, the rows on show and the scroll bar from the current size. */
    private void computeLayout()
    {
        Dimension d = getSize();
        int b = borderWidth();
        int areaX = b + m_rowLabelWidth;
        int areaY = b + m_headerHeight;
        int areaW = d.width - b - areaX;
        int areaH = d.height - b - areaY;

        // rows that are not collapsed
        int rowCount = m_model.getRowCount();
        int[] vis = new int[rowCount];
        int len = 0;
        int total = 0;
        for (int r = 0; r < rowCount; r++)
        {
            int h = rowHeight( r );
            if (h > 0)
            {
                vis[len++] = r;
                total += h;
            }
        }
        m_visRows = new int[len];
        System.arraycopy( vis, 0, m_visRows, 0, len );

        boolean needScroll = areaH > 0 && total > areaH;
        if (needScroll && m_scrollbar != null)
            areaW -= SCROLLBAR_WIDTH;

        // columns
        int cols = m_model.getColumnCount();
        m_colW = new int[cols];
        m_colX = new int[cols];
        int sum = 0;
        int last = -1;
        for (int c = 0; c < cols; c++)
        {
            m_colW[c] = m_model.getColumn( c ).getWidth();
            sum += m_colW[c];
            if (m_colW[c] > 0)
                last = c;
        }
        if (m_autoWidth != 0 && sum > 0 && areaW > 0)
        {
            int used = 0;
            for (int c = 0; c < cols; c++)
            {
                if (m_colW[c] <= 0)
                    continue;
                if (c == last)
                    m_colW[c] = Math.max( 0, areaW - used );
                else
                {
                    m_colW[c] = (int)((long)m_colW[c] * areaW / sum);
                    used += m_colW[c];
                }
            }
        }
        for (int c = 0, x = 0; c < cols; c++)
        {
            m_colX[c] = x;
            x += m_colW[c];
        }

        // first row of the last page, and the top row
        int maxOrd = Math.max( 0, len - 1 );
        if (areaH > 0)
        {
            int h = 0;
            int ord = len;
            while (ord > 0 && h + rowHeight( m_visRows[ord - 1] ) <= areaH)
            {
                ord--;
                h += rowHeight( m_visRows[ord] );
            }
            maxOrd = Math.min( ord, maxOrd );
        }
        int ord = 0;
        while (ord < len && m_visRows[ord] < m_firstRow)
            ord++;
        m_firstOrd = Math.max( 0, Math.min( ord, maxOrd ) );
        if (len > 0 && areaH > 0)
            m_firstRow = m_visRows[m_firstOrd];

        m_cellArea = new Rectangle( areaX, areaY, Math.max( 0, areaW ), Math.max( 0, areaH ) );
        m_layoutSize = d;
        m_layoutValid = true;

        if (m_scrollbar != null)
        {
            if (needScroll)
            {
                int page = 0;
                for (int i = m_firstOrd, h = 0; i < len; i++)
                {
                    h += rowHeight( m_visRows[i] );
                    if (h > areaH)
                        break;
                    page++;
                }
                page = Math.max( 1, page );
                m_scrollbar.setValues( m_firstOrd, page, 0, maxOrd + page );
                m_scrollbar.setBlockIncrement( page );
                m_scrollbar.setBounds( d.width - b - SCROLLBAR_WIDTH, areaY, SCROLLBAR_WIDTH, areaH );
                if (m_scrollColor != null && !m_scrollColor.equals( m_scrollbar.getBackground() ))
                    m_scrollbar.setBackground( m_scrollColor );
            }
            if (m_scrollbar.isVisible() != needScroll)
                m_scrollbar.setVisible( needScroll );
        }
    }

    /** Scrolls to the given position in the list of rows on show. */
    private void scrollTo( int ord )
    {
        ensureLayout();
        if (m_visRows.length == 0)
            return;
        endCellEdit( true );
        ord = Math.max( 0, Math.min( ord, m_visRows.length - 1 ) );
        m_firstRow = m_visRows[ord];
        layoutChanged();
    }

    /** Scrolls as little as needed to show the row. */
    private void showRow( int row )
    {
        ensureLayout();
        int ord = ordinalOf( row );
        if (ord < 0)
            return;
        if (ord < m_firstOrd)
        {
            scrollTo( ord );
            return;
        }
        int first = m_firstOrd;
        int h = 0;
        for (int i = first; i <= ord; i++)
            h += rowHeight( m_visRows[i] );
        while (h > m_cellArea.height && first < ord)
            h -= rowHeight( m_visRows[first++] );
        if (first != m_firstOrd)
            scrollTo( first );
    }

    private int ordinalOf( int row )
    {
        for (int i = 0; i < m_visRows.length; i++)
            if (m_visRows[i] == row)
                return i;
        return -1;
    }

    /** The column drawn at x, or -1. */
    private int columnAt( int x )
    {
        int rel = x - m_cellArea.x;
        if (rel < 0 || rel >= m_cellArea.width)
            return -1;
        for (int c = 0; c < m_colW.length; c++)
            if (m_colW[c] > 0 && rel >= m_colX[c] && rel < m_colX[c] + m_colW[c])
                return c;
        return -1;
    }

    /** The row drawn at y, or -1. */
    private int rowAt( int y )
    {
        if (y < m_cellArea.y || y >= m_cellArea.y + m_cellArea.height)
            return -1;
        int top = m_cellArea.y;
        for (int i = m_firstOrd; i < m_visRows.length; i++)
        {
            int h = rowHeight( m_visRows[i] );
            if (y < top + h)
                return m_visRows[i];
            top += h;
        }
        return -1;
    }

    /** The cell's rectangle (grid lines on its last pixel row and column), or null when not on show. */
    private Rectangle getCellRect( int row, int col )
    {
        ensureLayout();
        if (col < 0 || col >= m_colW.length || m_colW[col] <= 0 || m_colX[col] >= m_cellArea.width)
            return null;
        int top = m_cellArea.y;
        for (int i = m_firstOrd; i < m_visRows.length && top < m_cellArea.y + m_cellArea.height; i++)
        {
            int h = rowHeight( m_visRows[i] );
            if (m_visRows[i] == row)
                return new Rectangle( m_cellArea.x + m_colX[col], top, m_colW[col], h );
            top += h;
        }
        return null;
    }

    private Rectangle getHeaderRect( int col )
    {
        if (m_headerHeight <= 0 || col < 0 || col >= m_colW.length || m_colW[col] <= 0)
            return null;
        return new Rectangle( m_cellArea.x + m_colX[col], borderWidth(), m_colW[col], m_headerHeight );
    }

    /** Lays out the scroll bar and the open cell editor. */
    public void doLayout()
    {
        if (m_scrollbar != null && m_scrollbar.getParent() != this)
            add( m_scrollbar );
        computeLayout();
        placeEditor();
    }

//******************************************************************************
//*   painting
//******************************************************************************

    public void update( Graphics g )
    {
        paint( g );
    }

    public void paint( Graphics g )
    {
        if (!m_redraw)
            return;
        Dimension d = getSize();
        if (d.width <= 0 || d.height <= 0)
            return;
        ensureLayout();

        if (m_buffer == null || m_buffer.getWidth( null ) != d.width || m_buffer.getHeight( null ) != d.height)
            m_buffer = createImage( d.width, d.height );
        Graphics bg = m_buffer != null ? m_buffer.getGraphics() : g;
        try
        {
            paintTable( bg, d );
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // the rows changed on another thread while painting: paint again with a new layout
            m_layoutValid = false;
            repaint();
        }
        finally
        {
            if (m_buffer != null)
            {
                bg.dispose();
                g.drawImage( m_buffer, 0, 0, null );
            }
        }
        super.paint( g );
    }

    private void paintTable( Graphics g, Dimension d )
    {
        int b = borderWidth();
        Rectangle area = m_cellArea;
        g.setColor( m_backColor != null ? m_backColor : Color.white );
        g.fillRect( 0, 0, d.width, d.height );

        // column headers
        if (m_headerHeight > 0)
        {
            Font hf = m_headerFont != null ? m_headerFont : cellFont( null );
            g.setClip( area.x, b, area.width, m_headerHeight );
            for (int c = 0; c < m_colW.length; c++)
            {
                Rectangle r = getHeaderRect( c );
                if (r != null && r.x < area.x + area.width)
                    paintHeaderBox( g, r, m_model.getColumn( c ).getHeaderText(), hf );
            }
            g.setClip( null );
            if (m_rowLabelWidth > 0)
                paintHeaderBox( g, new Rectangle( b, b, m_rowLabelWidth, m_headerHeight ), "", hf );
        }

        // row labels and cells
        int top = area.y;
        int bottom = area.y + area.height;
        for (int i = m_firstOrd; i < m_visRows.length && top < bottom; i++)
        {
            int row = m_visRows[i];
            int h = rowHeight( row );
            if (m_rowLabelWidth > 0)
            {
                g.setClip( b, area.y, m_rowLabelWidth, area.height );
                paintHeaderBox( g, new Rectangle( b, top, m_rowLabelWidth, h ), String.valueOf( row + 1 ), cellFont( null ) );
            }
            for (int c = 0; c < m_colW.length; c++)
            {
                if (m_colW[c] <= 0 || m_colX[c] >= area.width)
                    continue;
                g.setClip( area.x, area.y, area.width, area.height );
                paintCell( g, new Rectangle( area.x + m_colX[c], top, m_colW[c], h ), row, c );
            }
            top += h;
        }
        g.setClip( null );

        // border
        if (m_borderStyle == 1)
        {
            g.setColor( m_borderColor != null ? m_borderColor : Color.gray );
            g.drawRect( 0, 0, d.width - 1, d.height - 1 );
        }
        else if (m_borderStyle != 0)
        {
            boolean raised = m_borderStyle == 31;
            g.setColor( raised ? Color.white : Color.gray );
            g.drawLine( 0, 0, d.width - 1, 0 );
            g.drawLine( 0, 0, 0, d.height - 1 );
            g.setColor( raised ? Color.gray : Color.white );
            g.drawLine( 0, d.height - 1, d.width - 1, d.height - 1 );
            g.drawLine( d.width - 1, 0, d.width - 1, d.height - 1 );
            g.setColor( raised ? Color.lightGray : Color.darkGray );
            g.drawLine( 1, 1, d.width - 2, 1 );
            g.drawLine( 1, 1, 1, d.height - 2 );
        }
    }

    /** A raised box with centred text, for column headers and row labels. */
    private void paintHeaderBox( Graphics g, Rectangle r, String text, Font f )
    {
        g.setColor( HEADER_COLOR );
        g.fillRect( r.x, r.y, r.width, r.height );
        g.setColor( Color.white );
        g.drawLine( r.x, r.y, r.x + r.width - 1, r.y );
        g.drawLine( r.x, r.y, r.x, r.y + r.height - 1 );
        g.setColor( Color.gray );
        g.drawLine( r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1 );
        g.drawLine( r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1 );
        if (text == null || text.length() == 0)
            return;
        g.setFont( f );
        FontMetrics fm = g.getFontMetrics();
        int x = r.x + Math.max( 2, (r.width - fm.stringWidth( text )) / 2 );
        int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
        if (m_text3D != 0)
        {
            g.setColor( Color.white );
            g.drawString( text, x + 1, y + 1 );
        }
        g.setColor( Color.black );
        g.drawString( text, x, y );
    }

    private Font cellFont( PVColumn column )
    {
        Font f = column != null ? column.getFont() : null;
        if (f == null)
            f = getFont();
        if (f == null)
            f = new Font( "Dialog", Font.PLAIN, 12 );
        return f;
    }

    /**
     * Paints one cell into the rectangle r, whose last pixel column and row take the grid lines.
     * Subclasses override it to draw cells their own way and call it for the default drawing.
     */
    protected void paintCell( Graphics g, Rectangle r, int row, int col )
    {
        PVColumn column = m_model.getColumn( col );
        PVRow    prow = m_model.getRow( row );
        PVCell   cell = m_model.peekCell( row, col );
        Object   value = m_model.getValueAt( row, col );
        boolean  current = row == m_curRow && col == m_curCol;

        // colours: current cell, then selection, then cell, column and table colour
        Color bg = null;
        Color fg = getForeground() != null ? getForeground() : Color.black;
        if (prow != null && prow.m_selected && m_selBackground != null)
        {
            bg = m_selBackground;
            if (m_selForeground != null)
                fg = m_selForeground;
        }
        if (current && m_curColor != null)
            bg = m_curColor;
        if (current && m_curForeground != null)
            fg = m_curForeground;
        if (bg == null && cell != null)
            bg = cell.getBackground();
        if (bg == null && column != null)
            bg = column.getBackground();
        if (bg == null)
            bg = m_backColor != null ? m_backColor : Color.white;

        int gw = m_vertGrid ? 1 : 0;
        int gh = m_horzGrid ? 1 : 0;
        boolean large = current && m_largeCurrent && m_curColor != null;
        g.setColor( bg );
        g.fillRect( r.x, r.y, r.width, r.height );
        if (!large && (gw != 0 || gh != 0))
        {
            g.setColor( m_gridColor != null ? m_gridColor : Color.lightGray );
            if (gw != 0)
                g.drawLine( r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1 );
            if (gh != 0)
                g.drawLine( r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1 );
        }

        int w = r.width - gw;
        int h = r.height - gh;
        if (w <= 0 || h <= 0)
            return;
        int type = cell != null ? cell.getType() : PVCell.TYPE_TEXT;
        int align = column != null ? column.getAlignment() : PVColumn.ALIGN_LEFT;

        Graphics cg = g.create( r.x, r.y, w, h );
        try
        {
            cg.setFont( cellFont( column ) );
            if ((type & PVCell.TYPE_CHECKBOX) != 0)
                paintCheckBox( cg, w, h, align, isTrue( value ) );
            else
            {
                String text = PVDataModel.textOf( value );
                Image  img = cell != null ? cell.getImage() : null;
                int    left = 2;
                int    right = w - 2;
                if ((type & PVCell.TYPE_IMAGE) != 0 && (type & PVCell.TYPE_IMAGE_TEXT) == 0)
                    text = "";
                if (img != null)
                {
                    if (cell.getScaleImage())
                        cg.drawImage( img, 0, 0, w, h, this );
                    else
                    {
                        int iw = img.getWidth( this );
                        int ih = img.getHeight( this );
                        if (iw > 0 && ih > 0)
                        {
                            int ix = left;
                            if (text.length() == 0)
                                ix = align == PVColumn.ALIGN_RIGHT ? w - iw : (align == PVColumn.ALIGN_CENTER ? (w - iw) / 2 : 0);
                            cg.drawImage( img, ix, (h - ih) / 2, this );
                            left = ix + iw + 2;
                        }
                    }
                }
                if ((type & PVCell.TYPE_LIST) != 0 && m_editComp == null && w > 24)
                {
                    // drop-down mark
                    int ax = w - 10;
                    int ay = h / 2 - 1;
                    cg.setColor( Color.gray );
                    cg.fillPolygon( new int[] { ax, ax + 7, ax + 3 }, new int[] { ay, ay, ay + 4 }, 3 );
                    right = ax - 2;
                }
                if (text.length() > 0)
                {
                    FontMetrics fm = cg.getFontMetrics();
                    int tw = fm.stringWidth( text );
                    int tx = left;
                    if (align == PVColumn.ALIGN_CENTER)
                        tx = Math.max( left, left + (right - left - tw) / 2 );
                    else if (align == PVColumn.ALIGN_RIGHT)
                        tx = Math.max( left, right - tw );
                    int ty = (h - fm.getHeight()) / 2 + fm.getAscent();
                    cg.setColor( fg );
                    cg.drawString( text, tx, ty );
                    if ((type & PVCell.TYPE_LINK) != 0)
                        cg.drawLine( tx, ty + 1, tx + tw, ty + 1 );
                }
            }
            if (current && m_curBorder != 0)
            {
                cg.setColor( fg );
                cg.drawRect( 0, 0, w - 1, h - 1 );
            }
        }
        finally
        {
            cg.dispose();
        }
    }

    private void paintCheckBox( Graphics g, int w, int h, int align, boolean checked )
    {
        int s = Math.max( 0, Math.min( 13, Math.min( w, h ) - 2 ) );
        if (s < 5)
            return;
        int x = align == PVColumn.ALIGN_CENTER ? (w - s) / 2 : (align == PVColumn.ALIGN_RIGHT ? w - s - 2 : 2);
        int y = (h - s) / 2;
        g.setColor( Color.white );
        g.fillRect( x, y, s, s );
        g.setColor( Color.darkGray );
        g.drawRect( x, y, s - 1, s - 1 );
        if (checked)
        {
            g.setColor( Color.black );
            for (int i = 0; i < 2; i++)
            {
                g.drawLine( x + 3, y + s / 2 + i - 1, x + s / 2 - 1, y + s - 4 + i );
                g.drawLine( x + s / 2 - 1, y + s - 4 + i, x + s - 4, y + 3 + i );
            }
        }
    }

    private static boolean isTrue( Object value )
    {
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        return value != null && "true".equalsIgnoreCase( value.toString() );
    }

//******************************************************************************
//*   current cell and selection
//******************************************************************************

    /** Makes a cell the current one without telling the listeners; (-1,-1) for none. */
    public void setCurrentCell( int row, int col )
    {
        m_curRow = row;
        m_curCol = col;
        redraw();
    }

    /** 1: a click selects the cell's whole row. */
    public void setRowSelection( int mode )
    {
        m_rowSelection = mode;
    }

    /** Whole-column selection; kept, the table selects rows only. */
    public void setColumnSelection( int mode )
    {
        m_colSelection = mode;
    }

    /** Selection of cell ranges; kept, the table selects rows only. */
    public void setCellRangeSelection( boolean b )
    {
        m_rangeSelection = b;
    }

    /** Selects the row (only it) and scrolls it into view. */
    public void selectRow( int row )
    {
        setSelectedRow( row );
        showRow( row );
    }

    /** Selects the row, and only it. A row that does not exist changes nothing. */
    public void setSelectedRow( int row )
    {
        if (m_model.getRow( row ) == null)
            return;
        for (int i = 0; i < m_model.getRowCount(); i++)
            m_model.getRow( i ).m_selected = i == row;
        redraw();
    }

    /** The first selected row, or -1. */
    public int getSelectedRow()
    {
        for (int i = 0; i < m_model.getRowCount(); i++)
            if (m_model.getRow( i ).m_selected)
                return i;
        return -1;
    }

    public void clearSelection()
    {
        for (int i = 0; i < m_model.getRowCount(); i++)
            m_model.getRow( i ).m_selected = false;
        redraw();
    }

//******************************************************************************
//*   sorting
//******************************************************************************

    /** true: a click on a column header sorts by that column, each click turning the direction. */
    public void setSortOnColumnClick( boolean b )
    {
        m_sortOnClick = b;
    }

    /** The direction used for the next sort on a header click: true ascending. */
    public boolean getSortDirection()
    {
        return m_sortDirection;
    }

    public void setSortDirection( boolean ascending )
    {
        m_sortDirection = ascending;
    }

    /** Sorts all rows by the column, ascending when ascending is true; texts with or without case. */
    public void sort( int col, boolean ascending, boolean caseSensitive )
    {
        endCellEdit( true );
        m_model.sort( col, ascending, caseSensitive ? PVDataModel.SORT_CASE : 0, 0, m_model.getRowCount() - 1 );
    }

    /** To be called after sorting the model directly: shows the new order. */
    public void afterSort()
    {
        layoutChanged();
    }

//******************************************************************************
//*   editing
//******************************************************************************

    /** false: no cell editor opens anywhere in the table (check boxes still toggle). */
    public void setEditable( boolean editable )
    {
        m_editable = editable;
    }

    /** true: a click toggles a check box only when its cell was already the current cell. */
    public void setToggleOnlyFocusCell( boolean b )
    {
        m_toggleOnlyFocusCell = b;
    }

    /** Rows (or columns, see shiftCell) the current cell moves on after an edit closed by Enter. */
    public void setCellIncrement( int increment )
    {
        m_cellIncrement = increment;
    }

    /** true: closing an edit with Escape also moves the current cell on. */
    public void setIncrementOnEscape( boolean b )
    {
        m_incOnEscape = b;
    }

    /** Direction in which the current cell moves on after an edit: down and/or right. */
    public void shiftCell( boolean down, boolean right )
    {
        m_shiftDown = down;
        m_shiftRight = right;
    }

    /** The table's list editor, used for TYPE_LIST cells. */
    public Choice getChoiceComponent()
    {
        if (m_choice == null)
            m_choice = new Choice();
        return m_choice;
    }

    /** The open cell editor, or null. */
    public Component getEditingComponent()
    {
        return m_editComp;
    }

    /**
     * Opens an editor on the cell: the cell's component, else the table's Choice for list cells,
     * else the column's component, else a text field; listeners get EDIT_START first and may veto it or
     * choose another editor. Nothing opens on check box cells, or where the table, the column or
     * the cell is not editable.
     */
    public void startCellEdit( int row, int col )
    {
        PVColumn column = m_model.getColumn( col );
        if (column == null || m_model.getRow( row ) == null)
            return;
        if (m_editComp != null)
        {
            if (row == m_editRow && col == m_editCol)
                return;
            endCellEdit( true );
        }
        PVCell cell = m_model.getCell( row, col );
        if ((cell.getType() & PVCell.TYPE_CHECKBOX) != 0)
            return;
        if (!m_editable || !column.getEditable() || !cell.getEditable())
            return;

        Component ed = cell.getComponent();
        if (ed == null && (cell.getType() & PVCell.TYPE_LIST) != 0)
            ed = getChoiceComponent();
        if (ed == null)
            ed = column.getComponent();
        if (ed == null)
        {
            if (m_textEditor == null)
                m_textEditor = new TextField();
            ed = m_textEditor;
        }
        PVTableActionEvent e = fire( PVTableActionEvent.EDIT_START, row, col, ed );
        ed = e.getEditingComponent();
        if (e.getCancel() || ed == null)
            return;

        // fill the editor with the cell's value
        String text = getCellText( row, col );
        if (ed == m_choice)
        {
            m_choice.removeAll();
            java.util.Vector items = cell.getListStrings();
            for (int i = 0; i < items.size(); i++)
                m_choice.add( String.valueOf( items.elementAt( i ) ) );
        }
        if (ed instanceof Choice)
            ((Choice)ed).select( text );
        else if (ed instanceof TextComponent)
        {
            ((TextComponent)ed).setText( text );
            ((TextComponent)ed).selectAll();
        }
        if (!ed.isFontSet())
            ed.setFont( cellFont( column ) );

        m_curRow = row;
        m_curCol = col;
        showRow( row );
        m_editComp = ed;
        m_editRow = row;
        m_editCol = col;
        if (ed.getParent() != this)
            add( ed, 0 );
        placeEditor();
        ed.setVisible( true );
        addEditorListeners( ed );
        ed.requestFocus();
        repaint();
    }

    /**
     * Closes the open editor. With commit, listeners get EDIT_END and, unless one cancels it, the
     * editor's value (the selected item of a Choice, the text of a text field) is stored in the cell.
     */
    public void endCellEdit( boolean commit )
    {
        Component ed = m_editComp;
        if (ed == null)
            return;
        int row = m_editRow;
        int col = m_editCol;
        m_editComp = null;
        m_editRow = m_editCol = -1;
        removeEditorListeners( ed );

        if (commit)
        {
            PVTableActionEvent e = fire( PVTableActionEvent.EDIT_END, row, col, ed );
            if (!e.getCancel())
            {
                Object value = null;
                if (ed instanceof Choice)
                    value = ((Choice)ed).getSelectedItem();
                else if (ed instanceof TextComponent)
                    value = ((TextComponent)ed).getText();
                if (value != null)
                    m_model.setValueAt( value, row, col );
            }
        }
        if (ed.getParent() == this)
            remove( ed );
        repaint();
    }

    /** Puts the editor over its cell, inside the grid lines. */
    private void placeEditor()
    {
        if (m_editComp == null)
            return;
        Rectangle r = getCellRect( m_editRow, m_editCol );
        if (r == null)
        {
            m_editComp.setBounds( 0, 0, 0, 0 );
            return;
        }
        r = r.intersection( m_cellArea );
        m_editComp.setBounds( r.x, r.y, Math.max( 1, r.width - (m_vertGrid ? 1 : 0) ),
                              Math.max( 1, r.height - (m_horzGrid ? 1 : 0) ) );
    }

    private void addEditorListeners( Component ed )
    {
        if (ed instanceof TextField)
            ((TextField)ed).addActionListener( m_editListener );
        if (ed instanceof ItemSelectable)
            ((ItemSelectable)ed).addItemListener( m_editListener );
        ed.addKeyListener( m_editListener );
        ed.addFocusListener( m_editListener );
    }

    private void removeEditorListeners( Component ed )
    {
        if (ed instanceof TextField)
            ((TextField)ed).removeActionListener( m_editListener );
        if (ed instanceof ItemSelectable)
            ((ItemSelectable)ed).removeItemListener( m_editListener );
        ed.removeKeyListener( m_editListener );
        ed.removeFocusListener( m_editListener );
    }

    /** Closes the edit from the keyboard or a list pick, then moves the current cell on as set. */
    private void finishEdit( boolean commit, boolean byKey )
    {
        endCellEdit( commit );
        requestFocus();
        if (byKey && m_cellIncrement > 0 && (commit || m_incOnEscape))
            moveCurrent( m_shiftDown ? m_cellIncrement : 0, m_shiftRight ? m_cellIncrement : 0 );
    }

    /** Closes the editor on Enter, Escape, a list pick or when it loses the focus. */
    private class EditorListener extends KeyAdapter implements ActionListener, ItemListener, FocusListener
    {
        public void actionPerformed( ActionEvent e )
        {
            if (e.getSource() == m_editComp)
                finishEdit( true, true );
        }

        public void itemStateChanged( ItemEvent e )
        {
            if (e.getSource() == m_editComp && e.getStateChange() == ItemEvent.SELECTED)
            {
                fire( PVTableActionEvent.EDITOR_CHANGED, m_editRow, m_editCol, m_editComp );
                if (e.getSource() == m_editComp)
                    finishEdit( true, false );
            }
        }

        public void keyPressed( KeyEvent e )
        {
            if (e.getSource() == m_editComp && e.getKeyCode() == KeyEvent.VK_ESCAPE)
                finishEdit( false, true );
        }

        public void focusGained( FocusEvent e )
        {
        }

        public void focusLost( FocusEvent e )
        {
            // Focus going to the table itself is left alone: a press on the table ends the edit
            // there, and the next edit may already use the same editor again.
            Component to = e.getOppositeComponent();
            for (Component c = to; c != null; c = c.getParent())
                if (c == PVTable.this)
                    return;
            if (e.getSource() == m_editComp && !e.isTemporary())
                endCellEdit( true );
        }
    }

//******************************************************************************
//*   events
//******************************************************************************

    public synchronized void addActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.add( m_actionListener, l );
    }

    public synchronized void removeActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.remove( m_actionListener, l );
    }

    /** Sends a PVTableActionEvent to the action listeners and returns it (to read the veto). */
    protected PVTableActionEvent fire( int id, int row, int col, Component editor )
    {
        PVTableActionEvent e = new PVTableActionEvent( this, id, row, col, editor );
        ActionListener l = m_actionListener;
        if (l != null)
            l.actionPerformed( e );
        return e;
    }

    /** The table acts on a press before the mouse listeners hear of it. */
    protected void processMouseEvent( MouseEvent e )
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            requestFocus();
            endCellEdit( true );
            Point p = new Point();
            int hit = hitTest( e.getX(), e.getY(), p );
            if (hit == HIT_COLUMN_HEADER && m_sortOnClick)
            {
                sort( p.y, m_sortDirection, false );
                m_sortDirection = !m_sortDirection;
            }
            else if (hit == HIT_CELL && clickCell( p.x, p.y ) && e.getClickCount() == 2)
                userEdit( p.x, p.y );
        }
        super.processMouseEvent( e );
    }

    protected void processMouseWheelEvent( MouseWheelEvent e )
    {
        ensureLayout();
        if (m_scrollbar != null && m_scrollbar.isVisible())
            scrollTo( m_firstOrd + 3 * e.getWheelRotation() );
        super.processMouseWheelEvent( e );
    }

    protected void processKeyEvent( KeyEvent e )
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && m_editComp == null)
        {
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_UP:    moveCurrent( -1, 0 ); break;
                case KeyEvent.VK_DOWN:  moveCurrent( 1, 0 );  break;
                case KeyEvent.VK_LEFT:  moveCurrent( 0, -1 ); break;
                case KeyEvent.VK_RIGHT: moveCurrent( 0, 1 );  break;
                case KeyEvent.VK_PAGE_UP:
                    scrollTo( m_firstOrd - Math.max( 1, m_scrollbar != null ? m_scrollbar.getVisibleAmount() : 1 ) );
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    scrollTo( m_firstOrd + Math.max( 1, m_scrollbar != null ? m_scrollbar.getVisibleAmount() : 1 ) );
                    break;
                case KeyEvent.VK_SPACE:
                    if (m_model.getRow( m_curRow ) != null && m_model.getColumn( m_curCol ) != null)
                        clickCell( m_curRow, m_curCol );
                    break;
                default:
                    break;
            }
        }
        else if (e.getID() == KeyEvent.KEY_TYPED && m_editComp == null && !Character.isISOControl( e.getKeyChar() )
                 && e.getKeyChar() != ' ' && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown() && userEdit( m_curRow, m_curCol ))
        {
            if (m_editComp instanceof TextComponent)
            {
                ((TextComponent)m_editComp).setText( String.valueOf( e.getKeyChar() ) );
                ((TextComponent)m_editComp).setCaretPosition( 1 );
            }
            e.consume();
        }
        super.processKeyEvent( e );
    }

    /**
     * A click on a cell: CELL_LEFT for the cell left, the new current cell, row selection,
     * CELL_CLICKED, then (unless cancelled) the toggle of a check box. false when cancelled.
     */
    private boolean clickCell( int row, int col )
    {
        boolean wasCurrent = row == m_curRow && col == m_curCol;
        makeCurrent( row, col );
        PVTableActionEvent e = fire( PVTableActionEvent.CELL_CLICKED, row, col, null );
        if (e.getCancel())
            return false;
        PVCell cell = m_model.peekCell( row, col );
        if (cell != null && (cell.getType() & PVCell.TYPE_CHECKBOX) != 0 && cell.getEditable()
            && (!m_toggleOnlyFocusCell || wasCurrent))
            m_model.setValueAt( isTrue( m_model.getValueAt( row, col ) ) ? Boolean.FALSE : Boolean.TRUE, row, col );
        return true;
    }

    /**
     * The user's edit of a cell (double-click, typing): startCellEdit on a cell that holds text or
     * nothing; a cell holding another object (a caller's element) is left to the caller. true when
     * the cell's editor is open.
     */
    private boolean userEdit( int row, int col )
    {
        Object value = m_model.getValueAt( row, col );
        if (value == null || value instanceof String)
            startCellEdit( row, col );
        return m_editComp != null && m_editRow == row && m_editCol == col;
    }

    /** Moves the current cell there as the user does: CELL_LEFT for the old one, row selection. */
    private void makeCurrent( int row, int col )
    {
        if ((row != m_curRow || col != m_curCol) && m_model.getRow( m_curRow ) != null && m_curCol >= 0)
            fire( PVTableActionEvent.CELL_LEFT, m_curRow, m_curCol, null );
        m_curRow = row;
        m_curCol = col;
        if (m_rowSelection != 0)
            setSelectedRow( row );
        redraw();
    }

    /** Moves the current cell by rows and columns, over collapsed rows and hidden columns. */
    private void moveCurrent( int dRow, int dCol )
    {
        ensureLayout();
        if (m_visRows.length == 0 || m_colW.length == 0)
            return;
        int ord = ordinalOf( m_curRow );
        int col = m_curCol;
        if (ord < 0 || col < 0 || col >= m_colW.length)
        {
            ord = m_firstOrd;
            col = 0;
            while (col < m_colW.length - 1 && m_colW[col] <= 0)
                col++;
        }
        else
        {
            ord = Math.max( 0, Math.min( m_visRows.length - 1, ord + dRow ) );
            int step = dCol > 0 ? 1 : -1;
            for (int n = Math.abs( dCol ); n > 0; n--)
            {
                int c = col + step;
                while (c >= 0 && c < m_colW.length && m_colW[c] <= 0)
                    c += step;
                if (c < 0 || c >= m_colW.length)
                    break;
                col = c;
            }
        }
        makeCurrent( m_visRows[ord], col );
        showRow( m_visRows[ord] );
    }
}
