// Stand-in for the outside AWT widget kit pv.awt: tree list with images (own code, written from the callers).
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

/**
 * Nodes with an image and a text, one per row, with a vertical scroll bar. A click selects a node;
 * a double click or Enter activates it, which sends an ActionEvent with id NODE_ACTIVATED (59) and
 * the node text as command. Images come from an image list filled with addImage; nodes name them
 * by index, and a missing or null entry shows no image.
 */
public class PVTree extends Panel implements AdjustmentListener
{
    public static final int NODE_ACTIVATED = 59;
    protected static final int IMAGE_SIZE = 16;

    protected Vector         m_nodes = new Vector();
    protected Vector         m_images = new Vector();
    protected int            m_selected = -1;
    protected int            m_top = 0;            // first visible row
    protected boolean        m_nodeEditing = true;
    protected Scrollbar      m_bar = new Scrollbar( Scrollbar.VERTICAL );
    protected ActionListener m_actionListener = null;
    protected Dimension      m_size = null;

    public PVTree()
    {
        setLayout( new BorderLayout() );
        add( m_bar, BorderLayout.EAST );
        m_bar.addAdjustmentListener( this );
        setFocusable( true );
        enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK );
    }

    public PVNode addRootNode( String text, int image, int selectedImage )
    {
        PVNode node = new PVNode( text, image, selectedImage );
        m_nodes.addElement( node );
        changed();
        return node;
    }

    /** Adds a node after prev; with no prev (null, or not in the tree) it goes last. */
    public PVNode addSiblingNode( PVNode prev, String text, int image, int selectedImage )
    {
        PVNode node = new PVNode( text, image, selectedImage );
        int i = prev == null ? -1 : m_nodes.indexOf( prev );
        if (i < 0)
            m_nodes.addElement( node );
        else
            m_nodes.insertElementAt( node, i + 1 );
        changed();
        return node;
    }

    public void addImage( Image img )
    {
        m_images.addElement( img );
        repaint();
    }

    /** Removes all nodes and images. */
    public void reset()
    {
        m_nodes.removeAllElements();
        m_images.removeAllElements();
        m_selected = -1;
        m_top = 0;
        changed();
    }

    public String getSelectedText()
    {
        return m_selected >= 0 ? ((PVNode) m_nodes.elementAt( m_selected )).m_text : "";
    }

    /** Whether node texts may be edited in place. This tree never edits them in place. */
    public void setNodeEditing( boolean b )
    {
        m_nodeEditing = b;
    }

    /** Ends an in-place edit of a node text; as no edit is ever open, there is nothing to end. */
    public void endLabelEdit( boolean commit )
    {
    }

    public void addActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.add( m_actionListener, l );
    }

    public void removeActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.remove( m_actionListener, l );
    }

    protected void activate()
    {
        if (m_selected >= 0 && m_actionListener != null)
            m_actionListener.actionPerformed( new ActionEvent( this, NODE_ACTIVATED, getSelectedText() ) );
    }

    protected int rowHeight()
    {
        return Math.max( IMAGE_SIZE + 2, getFont() != null ? getFontMetrics( getFont() ).getHeight() + 2 : 18 );
    }

    protected int visibleRows()
    {
        return Math.max( 1, getSize().height / rowHeight() );
    }

    /** After the nodes or the size changed: fit the scroll position and the scroll bar. */
    protected void changed()
    {
        int max = Math.max( 0, m_nodes.size() - visibleRows() );
        m_top = Math.max( 0, Math.min( m_top, max ) );
        m_bar.setValues( m_top, visibleRows(), 0, Math.max( m_nodes.size(), visibleRows() ) );
        repaint();
    }

    protected void select( int i )
    {
        if (m_nodes.size() == 0)
            return;
        m_selected = Math.max( 0, Math.min( i, m_nodes.size() - 1 ) );
        if (m_selected < m_top)
            m_top = m_selected;
        else if (m_selected >= m_top + visibleRows())
            m_top = m_selected - visibleRows() + 1;
        changed();
    }

    public void adjustmentValueChanged( AdjustmentEvent e )
    {
        m_top = e.getValue();
        repaint();
    }

    protected void processMouseEvent( MouseEvent e )
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            requestFocus();
            int row = m_top + e.getY() / rowHeight();
            if (row < m_nodes.size())
            {
                select( row );
                if (e.getClickCount() == 2)
                    activate();
            }
        }
        super.processMouseEvent( e );
    }

    protected void processMouseWheelEvent( MouseWheelEvent e )
    {
        m_top += e.getWheelRotation() * 3;
        changed();
        super.processMouseWheelEvent( e );
    }

    protected void processKeyEvent( KeyEvent e )
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && isEnabled())
        {
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_UP:        select( m_selected - 1 );              break;
                case KeyEvent.VK_DOWN:      select( m_selected + 1 );              break;
                case KeyEvent.VK_PAGE_UP:   select( m_selected - visibleRows() );  break;
                case KeyEvent.VK_PAGE_DOWN: select( m_selected + visibleRows() );  break;
                case KeyEvent.VK_ENTER:     activate();                            break;
            }
        }
        super.processKeyEvent( e );
    }

    public void setSize( int width, int height )
    {
        m_size = new Dimension( width, height );
        super.setSize( width, height );
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        return m_size != null ? new Dimension( m_size ) : new Dimension( 150, 100 );
    }

    public Dimension getMinimumSize()
    {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    public void doLayout()
    {
        super.doLayout();
        changed();
    }

    public void update( Graphics g )
    {
        paint( g );
    }

    public void paint( Graphics g )
    {
        Dimension d = getSize();
        int w = d.width - (m_bar.isVisible() ? m_bar.getSize().width : 0);
        Color back = getBackground() != null ? getBackground() : Color.white;
        g.setColor( back );
        g.fillRect( 0, 0, w, d.height );
        if (getFont() == null)
            return;
        g.setFont( getFont() );
        FontMetrics fm = g.getFontMetrics();
        int rh = rowHeight();
        for (int i = m_top, y = 0; i < m_nodes.size() && y < d.height; i++, y += rh)
        {
            PVNode node = (PVNode) m_nodes.elementAt( i );
            boolean sel = i == m_selected;
            int index = sel ? node.m_selectedImage : node.m_image;
            Image img = (index >= 0 && index < m_images.size()) ? (Image) m_images.elementAt( index ) : null;
            if (img != null)
                g.drawImage( img, 2, y + (rh - IMAGE_SIZE) / 2, IMAGE_SIZE, IMAGE_SIZE, this );
            int x = 4 + IMAGE_SIZE;
            int tw = fm.stringWidth( node.m_text );
            if (sel)
            {
                g.setColor( SystemColor.textHighlight );
                g.fillRect( x - 1, y, tw + 3, rh );
                g.setColor( SystemColor.textHighlightText );
            }
            else
                g.setColor( getForeground() != null ? getForeground() : Color.black );
            g.drawString( node.m_text, x, y + (rh - fm.getHeight()) / 2 + fm.getAscent() );
        }
    }
}
