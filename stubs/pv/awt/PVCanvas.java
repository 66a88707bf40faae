// Stand-in for the outside AWT widget kit pv.awt: common base of the kit's drawn widgets (own code, written from the callers).
package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Canvas that draws itself, remembers the size given with setSize as its preferred size (the
 * callers size the widgets with setSize and then lay them out with GridBagLayout) and keeps a list
 * of action listeners.
 */
public abstract class PVCanvas extends Canvas
{
    protected ActionListener m_actionListener = null;
    protected String         m_command = null;
    protected Dimension      m_size = null;            // size set with setSize, or null

    public void setSize( int width, int height )
    {
        m_size = new Dimension( width, height );
        super.setSize( width, height );
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        if (m_size != null)
            return new Dimension( m_size );
        return getContentSize();
    }

    public Dimension getMinimumSize()
    {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    /** The size the content needs when no size was given. */
    protected abstract Dimension getContentSize();

    public void addActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.add( m_actionListener, l );
    }

    public void removeActionListener( ActionListener l )
    {
        m_actionListener = AWTEventMulticaster.remove( m_actionListener, l );
    }

    public void setActionCommand( String command )
    {
        m_command = command;
    }

    public String getActionCommand()
    {
        return m_command;
    }

    /** Sends an ActionEvent with the given id and modifiers to the listeners. */
    protected void postAction( int id, int modifiers )
    {
        ActionListener l = m_actionListener;
        if (l != null)
            l.actionPerformed( new ActionEvent( this, id, getActionCommand(), modifiers ) );
    }

    // setEnabled, enable(boolean) and disable() all end here: show the new state at once.
    public void enable()
    {
        super.enable();
        repaint();
    }

    public void disable()
    {
        super.disable();
        repaint();
    }

    /** No clearing before paint: every widget fills its own background. */
    public void update( Graphics g )
    {
        paint( g );
    }

    protected Color getBack()
    {
        Color c = getBackground();
        return c != null ? c : Color.lightGray;
    }

    /** Draws a two-pixel 3D frame, raised or sunken, just inside the given rectangle. */
    protected static void drawBevel( Graphics g, int x, int y, int w, int h, Color base, boolean raised )
    {
        Color light = raised ? Color.white : base.darker().darker();
        Color dark  = raised ? base.darker().darker() : Color.white;
        Color light2 = raised ? base.brighter() : base.darker();
        Color dark2  = raised ? base.darker() : base.brighter();
        g.setColor( light );
        g.drawLine( x, y, x + w - 1, y );
        g.drawLine( x, y, x, y + h - 1 );
        g.setColor( dark );
        g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
        g.drawLine( x + w - 1, y, x + w - 1, y + h - 1 );
        g.setColor( light2 );
        g.drawLine( x + 1, y + 1, x + w - 2, y + 1 );
        g.drawLine( x + 1, y + 1, x + 1, y + h - 2 );
        g.setColor( dark2 );
        g.drawLine( x + 1, y + h - 2, x + w - 2, y + h - 2 );
        g.drawLine( x + w - 2, y + 1, x + w - 2, y + h - 2 );
    }
}
