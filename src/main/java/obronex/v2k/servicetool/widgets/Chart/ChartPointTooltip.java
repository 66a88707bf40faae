package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class realizes the painting of the tooltip of the chart point.
 */
public class ChartPointTooltip extends Thread { 

	private long m_delay = 0;	// value in ms

	// chart point which contains the tooltip
	private ChartPoint m_ChartPoint;		
	
	/** Flag if the label had been drawn or not */
	private boolean m_LabelDrawn;	

	/** flag if the tooltip should be painted instantly without waiting */
	private boolean m_bInstant;
	
	/** Graphics bounds of the paintes tooltip */
	private Rectangle m_TooltipRect;
	
	/** Initial screen x offset of tooltip */
	private int m_nInitialX;

	/**
	 * Constructor of the ChartPointTooltipPainter
	 * @param chartPoint
	 * @param delay
	 * @param instant
	 * @param nInitialX
	 */
	ChartPointTooltip(ChartPoint chartPoint, long delay, boolean instant, int nInitialX)
	{
		// init the offset to the mouse
		m_nInitialX = nInitialX;
		m_bInstant = instant;
		m_LabelDrawn = false;

		m_ChartPoint = chartPoint;
		
		// set the delay time
		m_delay = delay;
		
		// init the rectangle painted
		m_TooltipRect = new Rectangle();
	}

	/**
	 * Test if a tooltip label is drawn at the moment
	 * @return true if the label has been drawn
	 */
	public boolean getLabelDrawn()
	{
		return m_LabelDrawn;
	}
	
	/**
	 * Function is called in the start function of the thread
	 */
	public synchronized void run()
	{
		// ChartPointTimerEnded is called however run ends: normal end, interrupt or failure. It
		// passes whether painting completed, so the caller knows if a rectangle was drawn.
		try {
			// check if the label should be painted instantly or
			// the delay of x must be done
			if (!m_bInstant)
				wait(m_delay);
			
			// ok now paint the label
			paintPointCoordinates();
			
			// Keep the tooltip visible for the same delay again before reporting back. A delay of
			// 0 makes wait block until cancel interrupts the thread.
			wait(m_delay);
			
			// set the delete flag for the tooltip....
			m_ChartPoint.ChartPointTimerEnded(m_LabelDrawn, m_TooltipRect, m_nInitialX);
			
		} catch (InterruptedException ex) {
				
			// set the delete flag for the tooltip....
			m_ChartPoint.ChartPointTimerEnded(m_LabelDrawn, m_TooltipRect, m_nInitialX);
			
		} catch (Exception ex) {
			
			// set the delete flag for the tooltip....
			m_ChartPoint.ChartPointTimerEnded(m_LabelDrawn, m_TooltipRect, m_nInitialX);
		}
	}
	
	/**
	 * Interrupt the thread
	 */
	public synchronized void cancel()
	{
		try
		{
			// run holds the monitor except while inside wait, so this only gets through while run
			// waits or after it ends. The interrupt then leaves wait through the
			// InterruptedException branch.
			interrupt();
		}
		catch (Exception ex) 
		{	}
	}
	
	/**
	 * paint the point coordinates of the mouse over event
	 */
	private void paintPointCoordinates()
	{
		Graphics g = m_ChartPoint.getGraphics();
		
		// read the data coordinates to a class
		GraphCoordinate coordinate = m_ChartPoint.getDataCoordinates();
		DnTimeStamp timestamp = coordinate.getTimeStamp();

		long timeinterval;

		// check which x axis is currently active
		if (GraphManager.instance().InTrendMode())
			timeinterval = GraphManager.instance().getSettings().getXTrendIntervalType();
		else
			timeinterval = GraphManager.instance().getSettings().getXHistoryIntervalType();


		Point screenpoint = new Point(
				(int)coordinate.getScreenX(m_ChartPoint.getParent().getCoordinateManager()),
				(int)coordinate.getScreenY(m_ChartPoint.getParent().getCoordinateManager()));
		
		Point labelOffset = m_ChartPoint.getTooltipStyle().getTooltipOffsetCoordinates(); 

		String text1 = "";
			
		// determine the correct format to paint depending on the x axis mode
		// (30 days, 7 days and 1 day intervals in ms)
		if (		(timeinterval == 2592000000L)
				||	(timeinterval == 604800000L)
				||	(timeinterval == 86400000L) )
			text1 = TimeFormatter.instance().controllerUserspecificDateTimeFormat(timestamp.getControllerLocalTime(),0);
		else
			text1 = TimeFormatter.instance().controllerUserspecificDateTimeFormat(timestamp.getControllerLocalTime(),2);
		
		// Calulate the string to paint
		String m_unit = coordinate.getUnitY();
		String text2 = String.valueOf(coordinate.getDataY());
		// The unit is appended only when one exists.
		if (m_unit != null)
			text2 += " "+m_unit;
		
		// add the name of the data set
		String text3 = ((GraphDataSet)m_ChartPoint.getParentDataSet()).getName();	
		
		// determine the size of the label to be drawn
		g.setFont(m_ChartPoint.getTooltipStyle().getTooltipFont());
		FontMetrics metrics = g.getFontMetrics();
		
		// determine the width and the height of the label to paint 
		int textwidth = metrics.stringWidth(text1);
		// The label is as wide as the widest of its three lines.
		if (textwidth < metrics.stringWidth(text2))
			textwidth = metrics.stringWidth(text2);
		if (textwidth < metrics.stringWidth(text3))
			textwidth = metrics.stringWidth(text3);
		
		int textheight = metrics.getHeight();
		
		// Determine the rectangle of the tooltip
		m_TooltipRect.setBounds(	screenpoint.x + labelOffset.x, 
									screenpoint.y + labelOffset.y, 
									textwidth+5, 
									3*(textheight+5));
		

		// Check if the tooltip is within the parent rectangle.
	    // the corners of the tooltip are compared
		Rectangle parentrect = m_ChartPoint.getParentRectangle();
		
		// Only the top-left and bottom-right corners are tested. An overflowing edge moves the
		// tooltip a full width or height to the other side of the point. For example, offset x 10
		// and width 80 becomes -70, so the tooltip ends 10 px left of the point.
		if (		!parentrect.contains(m_TooltipRect.x , m_TooltipRect.y)
				||	!parentrect.contains(m_TooltipRect.x + m_TooltipRect.width, m_TooltipRect.y + m_TooltipRect.height) )
		{
			// Can be outside in four ways: left, right, top and down
			if ( (m_TooltipRect.x + m_TooltipRect.width) > (parentrect.x + parentrect.width))
				labelOffset.x -= m_TooltipRect.width;
			if ( m_TooltipRect.x  < parentrect.x)
				labelOffset.x += m_TooltipRect.width;
			if ( (m_TooltipRect.y + m_TooltipRect.height) > (parentrect.y + parentrect.height))
				labelOffset.y -= m_TooltipRect.height;
			if ( m_TooltipRect.y  < parentrect.y)
				labelOffset.y += m_TooltipRect.height;

			// Determine the rectangle of the tooltip new :-)
			m_TooltipRect.setBounds(	screenpoint.x + labelOffset.x, 
										screenpoint.y + labelOffset.y, 
										textwidth+5, 
										3*(textheight+5));}
			
       
		// fill the rectangle with a color
		g.setColor(m_ChartPoint.getTooltipStyle().getTooltipBackgroundColor());
		// Subtract one because drawRect covers width+1 by height+1 pixels, so the frame stays
		// inside m_TooltipRect.
		g.fillRect(m_TooltipRect.x, m_TooltipRect.y, m_TooltipRect.width-1, m_TooltipRect.height-1);
		g.setColor(m_ChartPoint.getTooltipStyle().getTooltipFrameColor());
		g.drawRect(m_TooltipRect.x, m_TooltipRect.y, m_TooltipRect.width-1, m_TooltipRect.height-1);
		
		g.setColor(m_ChartPoint.getTooltipStyle().getTooltipTextColor());
		// Baselines are stacked with small gaps. With a text height of 12 they fall at y+12, y+28
		// and y+42.
		g.drawString(text1, m_TooltipRect.x+2, m_TooltipRect.y+textheight);
		g.drawString(text2, m_TooltipRect.x+2, m_TooltipRect.y+2*textheight+4);
		g.drawString(text3, m_TooltipRect.x+2, m_TooltipRect.y+3*textheight+6);
		
		// Set only after all three lines are drawn. An exception earlier leaves it false.
		m_LabelDrawn = true;
		g.dispose();
	}
}
