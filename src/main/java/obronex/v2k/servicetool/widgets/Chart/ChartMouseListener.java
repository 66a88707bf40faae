package obronex.v2k.servicetool.widgets.Chart;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Mouse events of a chart, passed on by ChartControl.postMouseEvent to the objects drawn on it
 * (chart points, the zoom pointer). The event coordinates are those of the chart control.
 */
public interface ChartMouseListener extends EventListener
{
	public void mouseClickedChart(MouseEvent e);
	public void mousePressedChart(MouseEvent e);
	public void mouseReleasedChart(MouseEvent e);
	public void mouseEnteredChart(MouseEvent e);
	public void mouseExitedChart(MouseEvent e);
	public void mouseMovedChart(MouseEvent e);
	public void mouseDraggedChart(MouseEvent e);
}
