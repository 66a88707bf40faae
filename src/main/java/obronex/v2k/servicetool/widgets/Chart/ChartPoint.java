/*
 * Draws one data point on its parent chart control and reacts to mouse events the chart forwards
 * to it. Mouse moves and presses are hit-tested against the style's enlarged shape at the point's
 * current screen position; a hit sets the highlight flag, repaints the point and starts a tooltip
 * timer, and a miss during a move clears the highlight and cancels the timer. The timer reports
 * back through ChartPointTimerEnded, which clears the timer reference so a later hover or press
 * can start a new one.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ChartPoint implements ChartMouseListener{
	
	//==========================<Fields>===========================
	//GraphCoordinate 
	private GraphCoordinate m_DataCoordinate;
	
	//pointer to tooltip timer
	private ChartPointTooltip m_ChartPointTooltip;
	
	//pointer to ChartControl
	private ChartControl m_Parent;
	
	//Chart Point style
	private ChartPointStyle m_ChartPointStyle;
	
	//Tooltip style
	private ChartTooltipStyle m_ChartTooltipStyle;
	
	//highlite flag, to draw in different color
	private boolean m_highlite;
	
	//dataset pointer
	private Object m_ParentDataSet;
		
	//========================<Public section>======================
	public ChartPoint(ChartControl parent,ChartPointStyle pointstyle,ChartTooltipStyle tooltipstyle,GraphCoordinate coordinate,Object parentdataset){
		m_Parent = parent;
		m_highlite = false;
		m_ChartPointStyle = pointstyle;
		m_ChartTooltipStyle = tooltipstyle;
		m_DataCoordinate = coordinate;
		// The coordinate gets a back-reference to this point, so the coordinate passed in must not
		// be null.
		m_DataCoordinate.setParentPoint(this);
		m_ParentDataSet = parentdataset;
		init();	
	}

	public Object getParentDataSet(){
		return m_ParentDataSet;
	}
	
	public ChartControl getParent(){
		return m_Parent;
	}

	public boolean isInvalid()
	{
		return m_DataCoordinate.isInvalid();
	}

	public Graphics getGraphics(){
		return m_Parent.getGraphics();
	}
	
	public Rectangle getParentRectangle(){
		return m_Parent.getBounds();
	}
	
	public GraphCoordinate getDataCoordinates(){
		return m_DataCoordinate;
	}
	
	public ChartTooltipStyle getTooltipStyle(){
		return m_ChartTooltipStyle;
	}
	
	/**
	 * Returns the distance between the point x,y and the data coordinate of this ChartPoint
	 */	
	public double getDistance(double x,double y){
		return m_DataCoordinate.getDistance(x, y, m_Parent.getCoordinateManager());
	}
	
	/**
	 * Determines if mouse is inside ChartPoint area
	 */
	public boolean contains(Point p){
		if (m_ChartPointStyle!=null){
			// The screen position is recomputed through the parent's coordinate manager on every
			// call, so the hit area follows the chart's current scaling. Without a style nothing
			// is ever hit.
			return m_ChartPointStyle.createSensibleShape(m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager())).contains(p);
		}
		return false;
	}
	
	/**
	 * Cancels the timer for this ChartPoint
	 */
	public void CancelTimer(){
		// Repaints only when the highlight actually changes. The timer reference is kept here;
		// ChartPointTimerEnded clears it.
		if (m_highlite){
			m_highlite = false;
			paintOnParent();
		}
		if (m_ChartPointTooltip!=null){
			m_ChartPointTooltip.cancel();
		}
	}
	
	/**
	 * Handler for tooltip timer end
	 */
	public void ChartPointTimerEnded(boolean repaint,Rectangle rect,int initialx){
		// Clearing the reference first lets the next hit start a new timer.
		m_ChartPointTooltip = null;
		
		if (repaint){
			
			//get current offset
			int currentx = (int)m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager());
			
			//calculate offset and repaint displaced area
			m_Parent.repaintArea(rect,initialx-currentx);
		}
		
		paintOnParent();
	}
	
	/**
	 * initializes  all required fields and objects of this ChartPoint
	 */
	public void init(){
		m_ChartPointTooltip = null;
	}
	
	private void paintOnParent(){
		// A fresh context is taken from the parent and always disposed; the null check covers a
		// parent that returns no context.
		Graphics g = m_Parent.getGraphics();
		try {
			paint(g);
		} finally {
			if (g!=null){
				g.dispose();
			}
		}
	}
	
	public void paint(Graphics g){
		//check if drawing is allowed
		if (GraphManager.instance().getSettings().getChartpoints()==GraphManagerSettings.eChartpointsEnabled){
			if (m_ChartPointStyle!=null && !m_DataCoordinate.isInvalid() && m_DataCoordinate.getDataX()>=0){
				g.setColor(m_ChartPointStyle.getColor());
				// Filled in the shape color, then outlined in the highlight color when
				// highlighted; otherwise in the same shape color.
				g.fillPolygon(m_ChartPointStyle.createShape(m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager())));
				g.setColor(m_ChartPointStyle.getHighliteColor(m_highlite));
				g.drawPolygon(m_ChartPointStyle.createShape(m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager())));
			}
		}
	}

	@Override
	public void mousePressedChart(MouseEvent e) {
		if (m_ChartPointStyle!=null ){
			if (m_ChartPointStyle.createSensibleShape(m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager())).contains(e.getPoint())){
				// Unlike a move, a press that misses does not clear an existing highlight.
				m_highlite = true;
				if (m_ChartPointTooltip==null){
					m_ChartPointTooltip = new ChartPointTooltip(this,2000,true,(int)m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()));
					m_ChartPointTooltip.start();
				}
			}
			// Repaints on every press while a style is set, hit or not.
			paintOnParent();
		}		
	}
	@Override
	public void mouseClickedChart(MouseEvent e) {		
	}
	@Override
	public void mouseReleasedChart(MouseEvent e) {		
	}
	@Override
	public void mouseEnteredChart(MouseEvent e) {		
	}
	@Override
	public void mouseExitedChart(MouseEvent e) {		
	}
	@Override
	public void mouseMovedChart(MouseEvent e) {	
		if (m_ChartPointStyle!=null ){
			if (m_ChartPointStyle.createSensibleShape(m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()),m_DataCoordinate.getScreenY(m_Parent.getCoordinateManager())).contains(e.getPoint())){
				
				//paint chart point highlited
				if (!m_highlite){
					// Highlight changes repaint only on the transition, not on every move inside
					// the area.
					m_highlite=true;
					paintOnParent();
				}
				
				//start tooltip timer
				if (m_ChartPointTooltip==null){					
					m_ChartPointTooltip = new ChartPointTooltip(this,2000,false,(int)m_DataCoordinate.getScreenX(m_Parent.getCoordinateManager()));
					m_ChartPointTooltip.start();
				}
			}else{
				
				//paint chart point deselected
				if (m_highlite){
					m_highlite = false;
					paintOnParent();
				}
				
				//cancels displaying tooltip				
				if (m_ChartPointTooltip!=null){
					m_ChartPointTooltip.cancel();
				}
			}
		}		
	}
	@Override
	public void mouseDraggedChart(MouseEvent e) {
	}

}
