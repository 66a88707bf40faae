// Stand-in for the outside AWT widget kit pv.awt: explorer panel holding a tree (own code, written from the callers).
package pv.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;

/**
 * A panel that holds a PVTree (public m_tree). The callers take the tree out and place it
 * themselves; the explorer's background colour is passed on to the tree.
 */
public class PVExplorer extends Panel
{
    public PVTree m_tree = new PVTree();

    public PVExplorer()
    {
        setLayout( new BorderLayout() );
        add( m_tree, BorderLayout.CENTER );
    }

    public void setBackground( Color c )
    {
        super.setBackground( c );
        if (m_tree != null)
            m_tree.setBackground( c );
    }
}
