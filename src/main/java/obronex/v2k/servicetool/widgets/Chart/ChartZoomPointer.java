package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The zoom pointer to identify a specific point on screen and its data features
 */
public class
ChartZoomPointer
    implements
        ChartMouseListener
{
    /**
     * The parent supplies the coordinate manager, graphics and repaint used for the pointer.
     */
    ChartControl        m_Parent                = null;
    /**
     * Kept in data coordinates, so the pointer follows the chart when its scaling changes; NaN
     * means no pointer is shown.
     */
    double              m_x, m_y;
    // Zoompointer width
    int                 m_nZoompointerWidth     = 12;

    /**
     * Constructor
     */
    public
    ChartZoomPointer(ChartControl parent)
    {
        m_x = Double.NaN;
        m_y = Double.NaN;
        m_Parent = parent;
    }

    /**
     * Paint zoom pointer
     *
     * @param g the graphics object to paint on
     */
    public void
    paint(Graphics g)
    {
        // Don't paint if no x data yet or if the graph manager is in trend mode
        if (
            !Double.isNaN(m_x) &&
            !GraphManager.instance().InTrendMode())
        {
            // Convert to screen coordinates
            int x = (int) Math.round(m_Parent.getCoordinateManager().convertDataToScreen("X", m_x));
            int y = (int) Math.round(m_Parent.getCoordinateManager().convertDataToScreen("Y", m_y));

            // Draw the figure
            g.setColor(new Color(0, 0, 0));
            // A circle of diameter 12 centred on the point, with a cross of the same width through
            // it.
            g.drawArc(x - (m_nZoompointerWidth / 2), y - (m_nZoompointerWidth / 2), m_nZoompointerWidth, m_nZoompointerWidth, 0, 360);
            g.drawLine(x - (m_nZoompointerWidth / 2), y, x + (m_nZoompointerWidth / 2), y);
            g.drawLine(x, y - (m_nZoompointerWidth / 2), x, y + (m_nZoompointerWidth / 2));
        }
    }

    /**
     * Erase zoom pointer
     */
    private void
    erase()
    {
        // If there is x data
        if (
            !Double.isNaN(m_x))
        {
            // Convert to screen coordinates
            int x = (int) Math.round(m_Parent.getCoordinateManager().convertDataToScreen("X", m_x));
            int y = (int) Math.round(m_Parent.getCoordinateManager().convertDataToScreen("Y", m_y));

            // Construct repaint region
            Rectangle       repaintRect = new Rectangle();
            repaintRect.x = x - (m_nZoompointerWidth / 2);
            repaintRect.y = y - (m_nZoompointerWidth / 2);
            // The region is 2 px larger than the figure so the right and bottom edges of the
            // outline are also repainted; with width 12 it covers x - 6 .. x + 8.
            repaintRect.width = repaintRect.height = m_nZoompointerWidth + 2;

            // Repaint region
            m_Parent.repaintArea(repaintRect, 0);

            // Set x, y to NaN
            m_x = Double.NaN;
            m_y = Double.NaN;
        }
    }

    /**
     * Draw/redraw zoom pointer
     */
    private void
    draw(Point newPoint)
    {
        // erase() converts the old data coordinates, so it has to run before m_x and m_y are
        // overwritten.
        erase();
        // Set new x, y
        m_x = m_Parent.getCoordinateManager().convertScreenToData("X", newPoint.x);
        m_y = m_Parent.getCoordinateManager().convertScreenToData("Y", newPoint.y);
        // Drawn straight onto the parent's graphics rather than through a repaint; in trend mode
        // nothing is drawn, but the position is still stored.
        Graphics g = m_Parent.getGraphics();
        try
        {
            paint(g);
        }
        finally
        {
            if (null != g)
            {
                g.dispose();
            }
        }
    }

    /**
     * The parent received a mouse event:
     * "Mouse button pressed"
     */
    public void
    mousePressedChart(MouseEvent e)
    {
        if (
            null != e)
        {
            draw(e.getPoint());
        }
        else
        {
            // A null event clears the pointer without setting a new one.
            erase();
        }
    }

    /**
     * The parent received a mouse event:
     * "Mouse button clicked"
     */
    public void
    mouseClickedChart(MouseEvent e)
    {
    }

    /**
     * The parent received a mouse event:
     * "Mouse button released"
     */
    public void
    mouseReleasedChart(MouseEvent e)
    {
    }

    /**
     * The parent received a mouse event:
     * "Mouse entered"
     */
    public void
    mouseEnteredChart(MouseEvent e)
    {
    }

    /**
     * The parent received a mouse event:
     * "Mouse exited"
     */
    public void
    mouseExitedChart(MouseEvent e)
    {
    }

    /*
     * The parent received a mouse event:
     * "Mouse moved"
     */
    public void
    mouseMovedChart(MouseEvent e)
    {
    }

    /**
     * The parent received a mouse event:
     * "Mouse dragged"
     */
    public void
    mouseDraggedChart(MouseEvent e)
    {
    }

}
