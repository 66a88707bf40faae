package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;
import java.util.TooManyListenersException;

/**
 * A chart component for one graph data type. It keeps its ChartPoints and ChartLines in draw
 * order, and scrolls live trend data by copying pixels and drawing only the newest segment.
 */
public class ChartControl extends Component implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, GraphManagerListener,   ChartDefinitions
{
	private Dimension m_minSize = null;
	private boolean m_bDrawXDecoration = false;
	private double m_nLastXDecorationWidth = 0.0;

	private static final int CHART_DEBUG_NO = 20;

	//The contants needed for the eventhandling
	private static final int eMouseClicked = 0;
	private static final int eMouseEntered = 1;
	private static final int eMouseExited = 2;
	private static final int eMousePressed = 3;
	private static final int eMouseReleased = 4;
	private static final int eMouseDragged = 5;
	private static final int eMouseMoved = 6;

	//the Edit area and Offscreen Image
	private Image m_screenBuffer;

	//Buffer for buffering the background
	private Image m_backgroundBuffer;

	//Buffer for drawing the points
	private Graphics m_backbufferg;

	//Buffer for calculating the chartpoints
	private Graphics m_bufferg;

	private Rectangle m_rctPrevArrow = null;
	private Rectangle m_rctNextArrow = null;

	//booleans for the overriding mechanism
	private boolean dopaint = true;

	private double m_dTotalDx = 0.0;
	private double m_dRoundedRemainder = 0.0;

	//the ChartPoints Vector, containing all chartpoints
	private Vector m_ChartPoints = null;

	// the ChartLines Vector, containing all chartlines
	private Vector m_ChartLines = null;

	// the zoompointer
	private ChartZoomPointer m_ZoomPointer = null;

	// the ChartCoordinateManager to perform all mutual Screen to Data coordination
	private ChartCoordinateManager m_crdmgr = null;

	//The Control style
	private ChartControlStyle lnkChartControlStyle = null;

	// the grid style
	private ChartGridStyle lnkChartGridStyle = null;

	//The eventhandler
	private ChartControlListener m_eventListener = null;

	//The data type for this chart
	private int m_GraphDataType = -1;

	//The drawing modes
	private boolean m_bdrawXAxis = true;
	private boolean m_bdrawYArrow = true;
	private boolean m_bdrawYUnit = true;

	/**
	 * ChartControl - constructor for ChartControl.<br>
	 */
	public ChartControl(int datatype)
	{
		// The data type must be set before the coordinate manager is built from it.
		m_GraphDataType = datatype;

		//Start the Coordinate Manager for the chart
		m_crdmgr = new ChartCoordinateManager(m_GraphDataType);

		//Load the persistent chart settings
		ChartSettings.loadPersistentSettings();

		//and add the listeners for the drag and drop handling
		addMouseMotionListener(this);
		// The chart does not receive GraphManager events until start() registers it.
		addMouseListener(this);

		//Create the Chartpoints vector
		m_ChartPoints = new Vector();

		//Create the Chartlines vector
		m_ChartLines = new Vector();

		init();
	}

	/**
	 * Undoes the constructor and start() registrations and empties the point and line lists.
	 */
	public void disposeObject()
	{
		//remove the listeners for the drag and drop handling
		removeMouseMotionListener(this);
		removeMouseListener(this);

		// remove listener for graph manager
		GraphManager.instance().removeGraphManagerListener(this);

		//clear the Chartpoints vector
		m_ChartPoints.clear();

		//clear the Chartlines vector
		m_ChartLines.clear();
	}

	/**
	 * ChartControl - removeEventListener.<br>
	 * Remove listeners from chartcontrol.
	 *
	 * @param listener
	 */
	public void removeEventListener(ChartControlListener listener)
	{
		// Clears the single listener slot whatever listener is passed.
		m_eventListener = null;
	}

	/**
	 * ChartControl - addEventListener.<br>
	 * Place listeners on chartcontrol.
	 *
	 * @param listener
	 * @exception TooManyListenersException
	 */
	public void addEventListener(ChartControlListener listener) throws java.util.TooManyListenersException
	{
		// Holds a single listener. A second add throws until removeEventListener clears the slot.
		if (m_eventListener != null)
		{
			throw new java.util.TooManyListenersException();
		}
		m_eventListener = listener;
	}

	public void eraseZoomPointer(boolean reset)
	{
		if (m_ZoomPointer != null)
		{
			m_ZoomPointer.mousePressedChart(null);
			m_ZoomPointer = null;

			//Reset the Zoomposition in the Graphmanager
			if (reset)
			{
				// Integer.MIN_VALUE is what this class writes to mean no zoom position. It is
				// written only when reset is true.
				GraphManager.instance().setZoomXValue(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * ChartControl - getCoordinateManager.<br>
	 */
	public ChartCoordinateManager getCoordinateManager()
	{
		return m_crdmgr;
	}

	private void init()
	{
		//the default component settings
		setBackground(ChartStyleManager.instance().getControlStyle().getBackgroundColor());
		m_minSize = new Dimension(100, 100);
	}

	/**
	 * ChartControl - getDrawXAxis.<br>
	 */
	public boolean getDrawXAxis()
	{
		return m_bdrawXAxis;
	}

	/**
	 * ChartControl - setDrawXAxis.<br>
	 */
	public void setDrawXAxis(boolean drawaxis)
	{
		m_bdrawXAxis = drawaxis;
		m_crdmgr.setDrawXAxis(drawaxis);
	}

	/**
	 * ChartControl - getDrawYUnit.<br>
	 */
	public boolean getDrawYUnit()
	{
		return m_bdrawYUnit;
	}

	/**
	 * ChartControl - setDrawYUnit.<br>
	 */
	public void setDrawYUnit(boolean drawyunit)
	{
		m_bdrawYUnit = drawyunit;
		m_crdmgr.setDrawYUnit(m_bdrawYUnit);
	}

	/**
	 * ChartControl - getDrawYArrow.<br>
	 */
	public boolean getDrawYArrow()
	{
		return m_bdrawYArrow;
	}

	/**
	 * ChartControl - setDrawYArrow.<br>
	 */
	public void setDrawYArrow(boolean drawyarrow)
	{
		m_bdrawYArrow = drawyarrow;
		m_crdmgr.setDrawYArrow(drawyarrow);
	}

	/**
	 * ChartControl - getMinimumSize.<br>
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(100, 100);
	}

	/**
	 * ChartControl - start.<br>
	 */
	public void start()
	{
		GraphManager.instance().addGraphManagerListener(this);
	}

	/**
	 * ChartControl - stop.<br>
	 */
	public void stop()
	{
		GraphManager.instance().removeGraphManagerListener(this);
	}

	public void graphManagerStartTrend()
	{

	}

	public void graphManagerStopTrend()
	{

	}
	public void graphManagerPrint()
	{

	}

	public void graphManagerZoom()
	{

	}

	public void graphManagerGraphSetAddedEvent(GraphManagerEvent e)
	{

	}

	public void graphManagerGraphSetEnabledEvent(GraphManagerEvent e)
	{

	}

	public void graphManagerGraphSetDisabledEvent(GraphManagerEvent e)
	{

	}

	/**
	 * Drops the removed coordinate's point and every line that uses it.
	 */
	public void graphManagerGraphSetCoordinateRemovedEvent(GraphManagerEvent e)
	{
		GraphCoordinate coord = (GraphCoordinate) e.getCoordinate();

		//The parent point of the parameter coordinate
		ChartPoint point = (ChartPoint) coord.getParentPoint();

		//Remove this point from the chart
		removeChartPoint(point);

		//Remove also the parentlines of this coordinate
		Vector lines = coord.getParentLines();
		for(int i = 0; i < lines.size(); i++)
		{
			ChartLine line = (ChartLine)lines.get(i);
			removeChartLine(line);
		}
	}

	public void graphManagerNewTrendData(DnTimeStamp timestamp)
	{
		boolean shiftleft = true;
		GraphManager grphmgr = GraphManager.instance();

		double minY = grphmgr.getMin().getY();
		double maxY = grphmgr.getMax().getY();
		int scalingsetting;


		//check for the vertical scaling setting only for data type 0
		if(m_GraphDataType == GraphDataSet.GRAPHDATATYPE_ANALOG)
		{
			scalingsetting = grphmgr.getSettings().getVerticalScaling();
			if(scalingsetting == GraphManagerSettings.eVerticalScalingAutomatic)
			{
				// Widens the range by 1/20 of each bound's magnitude, but only when neither bound
				// is zero. For example max 100 becomes 105 and min -40 becomes -42.
				if(maxY != 0 && minY != 0)
				{
					maxY += Math.abs(maxY / 20.0);
					minY -= Math.abs(minY / 20.0);
				}
				// check for a rescaling
				if(minY < m_crdmgr.getMinYIntervalValue() || maxY > m_crdmgr.getMaxYIntervalValue() || maxY - minY < (m_crdmgr.getMaxYIntervalValue() - m_crdmgr.getMinYIntervalValue()) / 2)
				{
					loadGraphSets();
					shiftleft = false;
				}
			}
		}

		// only perform shift if no rescaling occured
		if(shiftleft)
		{
			// Draws straight onto the component's current Graphics instead of waiting for a
			// repaint.
			Graphics g = getGraphics();
			if(g != null)
			{
				leftShiftGraph(g, timestamp);
				g.dispose();
			}
		}
	}

	/**
	 * Call when the X layout restarts, so carried sub-pixel and interval offsets don't leak into
	 * the new scroll.
	 */
	public void resetCounters()
	{
		// reset the counters for the numer of pixels to shift
		m_dRoundedRemainder = 0.0;
		m_dTotalDx = 0.0;
	}

	public void leftShiftGraph(Graphics g, DnTimeStamp timestamp)
	{
		int chartshiftlength;
		int chartarea_top;
		int chartarea_height;
		int chartcliparea_left;
		int chartcliparea_right;
		int chartshiftarea_left;
		int chartshiftarea_right;
		int chartcleararea_left;
		int chartcleararea_right;
		int textshiftlength;
		int textarea_top;
		int textarea_height;
		int textcliparea_left;
		int textshiftarea_left;
		int textcliparea_right;
		int textshiftarea_right;
		int roundeddx;
		Rectangle oldcliprect;

		Rectangle rect = new Rectangle(getSize());

		//find the size of an interval in pixels
		double dx = m_crdmgr.getXDataToPixelFactor();

		double modifieddx = dx;
		roundeddx = (int)Math.round(dx);

		// Keeps the fractional part that rounding drops so the scroll doesn't drift. With dx = 2.4
		// each shift moves 2 px and adds 0.4; on the third shift the remainder reaches 1.2, that
		// shift moves round(3.4) = 3 px and 0.2 is carried. The test is strictly above 1.0, so a
		// remainder of exactly 1.0 waits one more shift.
		m_dRoundedRemainder += dx-roundeddx;
		// we have acculuated more than a pixel offset
		if(Math.abs(m_dRoundedRemainder) > 1.0)
		{
			// add an extra pixel
			if(m_dRoundedRemainder > 0)
			{
				modifieddx = dx+1.0;
				m_dRoundedRemainder -= 1.0;
			}
			// substract a pixel
			else
			{
				modifieddx = dx-1.0;
				m_dRoundedRemainder += 1.0;
			}
		}

		// save the original clip area
		oldcliprect =  (Rectangle) g.getClip();

		// calculate chart area parameters for copy operation
		chartshiftlength = (int)Math.round(modifieddx);
		// The chart band starts 4 px above the bottom of the Y arrow. mousePressed computes the
		// same rectangle for zoom hit testing, so the two formulas must stay identical.
		chartarea_top = (int)Math.round(rect.y+m_crdmgr.getOffsetYTop()+m_crdmgr.getArrowHeightY()-4);
		chartarea_height = (int)Math.round(rect.height-m_crdmgr.getOffsetYBottom()-m_crdmgr.getArrowYOffset()-m_crdmgr.getArrowHeightY()+6);
		chartcliparea_left = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+1);
		chartcliparea_right = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval()+1);
		// The copy source starts one shift length right of the left edge. copyArea with
		// -chartshiftlength moves it left, and the clip keeps pixels from landing left of the Y
		// axis.
		chartshiftarea_left = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+chartshiftlength);
		chartshiftarea_right = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval()+1);

		// clear a rectangle the same size as the shift will be
		chartcleararea_left = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval()+1-chartshiftlength);
		chartcleararea_right = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval()+4);

		// do the shift as a copy
		// set the clip rect to the chart area width and clip area
		g.setClip(chartcliparea_left, chartarea_top, chartcliparea_right - chartcliparea_left, chartarea_height);
		//shift the copy area to the right of the clip area
		g.copyArea(chartshiftarea_left, chartarea_top, chartshiftarea_right-chartshiftarea_left, chartarea_height, -chartshiftlength, 0);
		// restore the old clip area rectangle
		g.setClip(oldcliprect);

		// clear the rectangle for the new portion of the graph
		clearArea(g, chartcleararea_left, chartcleararea_right,
				chartarea_top-2, chartarea_top+chartarea_height);

		if(m_bdrawXAxis)
		{
			// calculate the clip area and the shift area for the text portion of the chart
			// shift the text legend by the same value as the graph
			textshiftlength = (int)Math.round(modifieddx);

			// separate the text by one pixel below the text clip area
			textarea_top = chartarea_top+chartarea_height+1;
			// for text only we can optimize the area under the decorations region
			textarea_height = 20;

			// The text band starts 15 px left of the Y axis so labels centred on a tick are
			// shifted whole. The right clip edge mirrors that inset from the component width.
			textcliparea_left = (int)Math.round(rect.x + m_crdmgr.getOffsetXLeft() - 15.0);
			textcliparea_right = Math.round(rect.width) - textcliparea_left;
			textshiftarea_left = textcliparea_left;
			textshiftarea_right = Math.round(rect.width);

			// set the clip rect to the chart area width and clip area
			g.setClip(textcliparea_left, textarea_top, textcliparea_right - textcliparea_left, textarea_height);
			// do the copy area
			g.copyArea(textshiftarea_left,textarea_top,textshiftarea_right - textshiftarea_left,textarea_height,-textshiftlength,0);
			// restore the old clip area
			g.setClip(oldcliprect);
			// despite fancy adjustments etc these end regions are not drawn properly so they need to be cleared
			// an extra 5 pixels are used in the right arrow to cope with it being drawn close to the horizontal grid line
			// of the same height
			drawBackground(g, new Rectangle(0, textarea_top, (int)Math.round(m_crdmgr.getOffsetXLeft() - 15.0), textarea_height));
			// Blanks both ends of the text band after the copy. The right strip is one interval
			// plus 5 px wide.
			drawBackground(g, new Rectangle((int)Math.round(rect.width - m_crdmgr.getXScreenInterval()+5.0), textarea_top, (int)Math.round(m_crdmgr.getXScreenInterval()+5.0), textarea_height));
		}

		//Update the m_dTotalDx
		m_dTotalDx += dx;

		// we have shifted the graph by at least one interval
		if(m_dTotalDx > m_crdmgr.getXScreenInterval())
		{
			int gridx = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+(m_crdmgr.getNoOfXIntervals()+1)*m_crdmgr.getXScreenInterval()-m_dTotalDx);
			drawXGridLine(g, gridx, rect);
			drawXHatch(g, gridx, rect);
			if(m_bDrawXDecoration)
			{
				//We must subtract this time for the timestamp
				long t = timestamp.getControllerTimeStampSec();
				// Moves the label time back by one interval's length in seconds. The trend span is
				// points times interval type, divided by 1000 and then by the interval count. For
				// example 600 * 1000 / 1000 / 10 = 60 s. The timestamp passed in is changed in
				// place, so the caller sees the earlier time afterwards.
				t -= GraphManager.instance().getSettings().getXTrendNumberOfPoints()*GraphManager.instance().getSettings().getXTrendIntervalType()/1000L/m_crdmgr.getNoOfXIntervals();
				timestamp.setControllerTimeStamp(t);
				drawXDecoration(g, gridx-(int)m_crdmgr.getXScreenInterval(), rect, timestamp);
			}
			m_dTotalDx -= m_crdmgr.getXScreenInterval();
			// Labels go on every second new grid line, matching the every-other-interval labelling
			// in drawXDecorations. InternalPaint sets this back to false, so after a full repaint
			// the first new line gets no label.
			m_bDrawXDecoration = !m_bDrawXDecoration;
		}

		//Retrieve the Enabled datasets of this type, from the GraphManager
		Vector datasets = GraphManager.instance().getEnabledGraphDataSets(m_GraphDataType);

		for(int i = 0; i < datasets.size(); i++)
		{
			//Find the dataset, where the coordinate will be added
			GraphDataSet dataset = (GraphDataSet)datasets.get(i);

			if(dataset != null)
			{
				//Retrieve all the coordinates of the parentdataset
				Vector coordinates = dataset.getCoordinates();
				int size = coordinates.size();

				// Incremental drawing needs at least three coordinates. With fewer, nothing is
				// added until the next full load.
				if((coordinates != null) && (size > 2))
				{
					GraphCoordinate coordinate = (GraphCoordinate)coordinates.get(size-1);
					GraphCoordinate previouscoordinate = null;

					if(ChartStyleManager.instance().getControlStyle().getChartDrawStyle() != ChartControlStyle.CHARTDRAWSTYLE_HOLES)
					{
						// With a non-zero draw style, invalid coordinates get no line. This scan
						// walks back from size-2 to index 0 for the last valid coordinate, so the
						// new line bridges the gap.
						boolean invalid = true;
						int u = 0;

						while(invalid && ((size-2-u) >= 0))
						{
							previouscoordinate = (GraphCoordinate)coordinates.get(size-2-u);
							if(previouscoordinate != null)
								invalid = previouscoordinate.isInvalid();
							u++;
						}

						//If invalid is still true here, we have no previous coordinate (e.g when we only have an invalid coordinate), then it's our last coordinate
						if(invalid)
						{
							// No valid coordinate was found, so it falls back to the one just
							// before the newest, as draw style 0 would.
							previouscoordinate = (GraphCoordinate)coordinates.get(size-2);
						}
					}
					else
					{
						previouscoordinate = (GraphCoordinate)coordinates.get(size-2);
					}

					//Add the new chartpoint and chartline
					AddChartPointAndLine(dataset, coordinate, previouscoordinate, true, g);
				}
			}
		}
	}

	/**
	 * ChartControl - loadGraphSet.<br>
	 */
	public void loadGraphSet(GraphDataSet dataset)
	{
		//First, remove all chartpoints for this dataset
		removeAllChartPoints(dataset);

		//And delete all chartlines for this dataset
		removeAllChartLines(dataset);

		if((dataset != null) && (dataset.getGraphDataType() == m_GraphDataType))
		{
			//Retrieve all the coordinates of the parentdataset
			Vector coordinates = dataset.getCoordinates();

			//Start the offset and the length at zero
			int   offset = 0;

			// Only the last getXNumberOfPoints() coordinates are shown. With 130 coordinates and
			// 100 points, offset is 30 and indices 30..129 are loaded.
			if(coordinates.size() > GraphManager.instance().getSettings().getXNumberOfPoints())
				offset = coordinates.size() - GraphManager.instance().getSettings().getXNumberOfPoints();

			GraphCoordinate coordinate = null;
			GraphCoordinate previouscoordinate = null;

			for(int i = offset; i < coordinates.size(); i++)
			{
				boolean bExtraCoord = false;
				coordinate = (GraphCoordinate)coordinates.get(i);

				//Translate the coordinate
				coordinate.setDataX(coordinate.getDataX() - offset);

				//Add the new chartpoint and chartline
				previouscoordinate = AddChartPointAndLine(dataset, coordinate, previouscoordinate, false, null);
			}
		}
	}

	/**
	 * ChartControl - loadGraphSets.<br>
	 */
	public void loadGraphSets()
	{
		if(GraphManager.instance().InTrendMode())
		{
			// In trend mode a reload takes the place of one shift. Advancing the total by one data
			// step keeps the grid and label positions in step with the data.
			m_dTotalDx += m_crdmgr.getXDataToPixelFactor();
		}

		//First, remove all chartpoints
		removeAllChartPoints();

		//And delete all chartlines
		removeAllChartLines();

		//Retrieve the Enabled datasets from the GraphManager
		Vector datasets = GraphManager.instance().getEnabledGraphDataSets(m_GraphDataType);

		for(int u = 0; u < datasets.size(); u++)
		{
			//Finde the dataset, where the coordinate will be added.
			GraphDataSet dataset = (GraphDataSet)datasets.get(u);

			if(dataset != null)
			{
				//Retrieve all the coordinates of the parentdataset
				Vector coordinates = dataset.getCoordinates();

				//Start the offset and the length at zero
				int   offset = 0;

				if(coordinates.size() > GraphManager.instance().getSettings().getXNumberOfPoints())
					offset = coordinates.size() - GraphManager.instance().getSettings().getXNumberOfPoints();

				GraphCoordinate coordinate = null;
				GraphCoordinate previouscoordinate = null;

				for(int i = offset; i < coordinates.size(); i++)
				{
					boolean bExtraCoord = false;
					coordinate = (GraphCoordinate)coordinates.get(i);

					//Translate the coordinate
					coordinate.setDataX(coordinate.getDataX() - offset);

					//Add the new chartpoint and chartline
					previouscoordinate = AddChartPointAndLine(dataset, coordinate, previouscoordinate, false, null);
				}
			}
		}

		//And update the drawing
		repaint();
	}

	/**
	 * ChartControl - AddPointAndLine.<br>
	 */
	private GraphCoordinate AddChartPointAndLine(GraphDataSet dataset, GraphCoordinate coordinate, GraphCoordinate previouscoordinate, boolean draw, Graphics g)
	{
		//Declare the charpoint and chartlines
		ChartPoint point = null;
		ChartLine line = null;
		ChartLine extraline = null;

		//Add the chartpoint to the chartcontrol, based on the coordinate and the loaded settings
		//An invalid coordinate only gets a ChartPoint with draw style 0
		if(coordinate.isInvalid())
		{
			if(ChartStyleManager.instance().getControlStyle().getChartDrawStyle() == ChartControlStyle.CHARTDRAWSTYLE_HOLES)
			{
				point = new ChartPoint(this, dataset.getGraphDataSetStyle().getPointStyle(), dataset.getGraphDataSetStyle().getTooltipStyle(), coordinate, dataset);
				addChartPoint(point);
			}
		}
		else
		{
			point = new ChartPoint(this, dataset.getGraphDataSetStyle().getPointStyle(), dataset.getGraphDataSetStyle().getTooltipStyle(), coordinate, dataset);
			addChartPoint(point);
		}

		//The second point can't be drawn, as we need 2 points to draw a line
		//If we have a digital line, make a rough connection (step) between the 2 lines
		if(previouscoordinate != null)
		{
			//If it's a digital line, and this coordinate has another Y than the previous, we need to add extra connection lines
			if(dataset.getGraphDataType() == GraphDataSet.GRAPHDATATYPE_DIGITAL && previouscoordinate.getDataY() != coordinate.getDataY())
			{
				//We first check if the coordinate is valid
				if(!coordinate.isInvalid())
				{
					//We have to determine the extra graphcoordinate, and the extra point
					if(!previouscoordinate.isInvalid())
					{
						// Unlike the invalid branch below, this extra coordinate is added to the
						// dataset. It is also built with a false fourth argument instead of true.
						GraphCoordinate extracoord = new GraphCoordinate(coordinate.getDataX(), previouscoordinate.getDataY(), previouscoordinate.getTimeStamp(), false);

						//We first add the extracoordinate to the dataset
						dataset.addDigitalExtraCoordinate(extracoord);

						ChartPoint invisiblepoint = new ChartPoint(this, null, null, extracoord, dataset);

						//We add this new extrachartpoint to the parentpoint vector
						addChartPoint(invisiblepoint);

						//Create the extra chartline
						extraline = new ChartLine(this, dataset.getGraphDataSetStyle().getLineStyle(), previouscoordinate, extracoord, dataset);

						//We add this new chartline to the vector
						addChartLine(extraline);

						// The regular line below now starts from the corner of the step, not from
						// the old point.
						previouscoordinate = extracoord;
					}
				}
				else
				{
					//With draw style 0, we must also add invisible chartpoints and a digital line
					if(ChartStyleManager.instance().getControlStyle().getChartDrawStyle() == ChartControlStyle.CHARTDRAWSTYLE_HOLES)
					{
						//We add only if the previous was not invalid
						if(!previouscoordinate.isInvalid())
						{
							GraphCoordinate extracoord = new GraphCoordinate(coordinate.getDataX(), previouscoordinate.getDataY(), previouscoordinate.getTimeStamp(), true);

							ChartPoint invisiblepoint = new ChartPoint(this, null, null, extracoord, dataset);

							//We add this new extrachartpoint to the parentpoint vector
							addChartPoint(invisiblepoint);

							//Create the extra chartline
							extraline = new ChartLine(this, dataset.getGraphDataSetStyle().getLineStyle(), previouscoordinate, extracoord, dataset);

							//Add this new chartline to the vector
							addChartLine(extraline);

							previouscoordinate = extracoord;
						}
					}
				}
			}

			//Add the new chartline to the chartcontrol, based on the coordinate, the previouscoordinate and the loaded settings
			//An invalid coordinate only gets a ChartLine with draw style 0
			if(coordinate.isInvalid())
			{
				if(ChartStyleManager.instance().getControlStyle().getChartDrawStyle() == ChartControlStyle.CHARTDRAWSTYLE_HOLES)
				{
					line = new ChartLine(this, dataset.getGraphDataSetStyle().getLineStyle(), previouscoordinate, coordinate, dataset);

					//Now add the new chartline to the vector
					addChartLine(line);
				}
			}
			else
			{
				line = new ChartLine(this, dataset.getGraphDataSetStyle().getLineStyle(), previouscoordinate, coordinate, dataset);

				//Now add the new chartline to the vector
				addChartLine(line);
			}
		}

		if(draw)
		{
			//Line was captured, we can draw the line
			if(line != null)
				line.paint(g);

			//We have an extra connection to draw (digital)
			if(extraline != null)
				extraline.paint(g);

			if(point != null)
			{
				if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
					point.paint(g);
			}

			//Repaint the previous point
			if(previouscoordinate != null)
			{
				ChartPoint prevpoint = (ChartPoint)previouscoordinate.getParentPoint();
				if(prevpoint != null)
				{
					if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
						prevpoint.paint(g);
				}
			}
		}

		//Set the new previouscoordinate again
		if(coordinate.isInvalid())
		{
			//An invalid coordinate only becomes the previous one with draw style 0
			if(ChartStyleManager.instance().getControlStyle().getChartDrawStyle() == ChartControlStyle.CHARTDRAWSTYLE_HOLES)
				previouscoordinate = coordinate;
		}
		else
			previouscoordinate = coordinate;

		return previouscoordinate;
	}

	private double getMinYValue()
	{
		return GraphManager.instance().getMin().getY();
	}

	private double getMaxYValue()
	{
		return GraphManager.instance().getMax().getY();
	}

	private double getMinXValue()
	{
		return GraphManager.instance().getMin().getX();
	}

	private double getMaxXValue()
	{
		return GraphManager.instance().getMax().getX();
	}

	/**
	 * ChartControl - addChartPoint.<br>
	 */
	public void addChartPoint(ChartPoint point)
	{
		m_ChartPoints.add(point);
	}

	/**
	 * ChartControl - removeChartPoint.<br>
	 */
	public void removeChartPoint(ChartPoint point)
	{
		m_ChartPoints.remove(point);
	}

	/**
	 * ChartControl - removeAllChartPoints.<br>
	 */
	public void removeAllChartPoints()
	{
		m_ChartPoints.clear();
	}

	/**
	 * ChartControl - removeAllChartPoints.<br>
	 */
	public void removeAllChartPoints(GraphDataSet parentdataset)
	{
		//Iterate backwards so removing an element doesn't skip the next one
		for(int i = m_ChartPoints.size()-1; i >= 0; i--)
		{
			ChartPoint tmp =  (ChartPoint) m_ChartPoints.get(i);
			if(tmp.getParentDataSet().equals(parentdataset))
			{
				m_ChartPoints.remove(tmp);
			}
		}
	}

	/**
	 * ChartControl - addChartLine.<br>
	 */
	public void addChartLine(ChartLine line)
	{
		m_ChartLines.add(line);
	}

	/**
	 * ChartControl - removeChartLine.<br>
	 */
	public void removeChartLine(ChartLine line)
	{
		m_ChartLines.remove(line);
	}

	/**
	 * ChartControl - removeAllChartLines.<br>
	 */
	public void removeAllChartLines()
	{
		m_ChartLines.clear();
	}

	/**
	 * ChartControl - removeAllChartLines.<br>
	 */
	public void removeAllChartLines(GraphDataSet parentdataset)
	{
		// Iterates backwards so removing an element doesn't skip the next one.
		for(int i = m_ChartLines.size()-1; i >= 0; i--)
		{
			ChartLine tmp =  (ChartLine) m_ChartLines.get(i);
			if(tmp.getParentDataSet().equals(parentdataset))
			{
				m_ChartLines.remove(tmp);
			}
		}
	}

	/**
	 * ChartControl - InternalPaint.<br>
	 */
	private void InternalPaint(Graphics g, Rectangle rect, boolean print)
	{
		//Set the graphicsrect in the coordinate manager
		m_crdmgr.setChartRect(rect);

		//Clear the drawing area
		if(!print)
		{
			drawBackground(g, rect);
		}

		//draw the grid lines first
		if(!(ChartStyleManager.instance().getGridStyle().getGridInFront()))
		{
			drawYGrid(g, rect);
			drawXGrid(g, rect);
		}

		// draw the vertical axis
		drawYAxis(g, rect);
		// draw the vertical unit label
		drawYUnit(g, rect);

		//Draw the horizontal axis
		drawXAxis(g, rect);
		// draw the horizontal unit label
		drawXUnit(g, rect);

		//Underneith the points, the chartlines
		drawChartLines(g, rect);
		//and finally the points
		if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
		{
			drawChartPoints(g, rect);
		}

		//draw the grid in front
		if((ChartStyleManager.instance().getGridStyle().getGridInFront()))
		{
			drawYGrid(g, rect);
			drawXGrid(g, rect);
		}

		//Draw the zoompointer, if it exists
		if(!print)
		{
			if(m_ZoomPointer != null)
			{
				m_ZoomPointer.paint(g);
			}

			if(!GraphManager.instance().InTrendMode())
			{
				drawPrevNextButtons(g, rect);
			}
		}
		// Resets the decoration toggle so incremental labelling restarts in phase with the freshly
		// drawn labels.
		m_bDrawXDecoration = false;
	}

	/**
	 * ChartControl - paint.<br>
	 */
	public void paint(Graphics g)
	{
		InternalPaint(g, new Rectangle(getSize()), false);
	}

	public void clearArea(Graphics g, int x0, int x1, int y0, int y1)
	{
		// Repaints background, horizontal grid and X axis only between x0 and x1, leaving the rest
		// of the chart untouched.
		drawBackground(g, new Rectangle(x0, y0, x1-x0, y1-y0));
		drawYGridInRect(g, x0, x1, new Rectangle(getSize()));
		// draw the horizontal axis if needed
		drawXAxis(g, x0, x1, new Rectangle(getSize()));
	}

	public void repaintArea(Rectangle rect, int displacement)
	{
		// Extends the repaint region left by the displacement to cover where the content moved
		// from.
		repaint(rect.x - Math.round(displacement), rect.y, rect.width + Math.round(displacement), rect.height);
	}

	/**
	 * ChartControl - print.<br>
	 */
	public void print()
	{
		PrintJob pj = null;
		try
		{
			Frame f = (Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer();
			pj = getToolkit().getPrintJob(f, "ServiceTool - Trendprint", null);
		}
		catch(Exception e)
		{
			//Error, failed to create printjob
			ErrorHandler.report(2, "Failed to create a print job", e);
		}

		if(pj != null)
		{
			Graphics g = pj.getGraphics();
			if(g != null)
			{
				Dimension dim = pj.getPageDimension();
				// Insets the page by 50 on the left and top, and leaves 50 on the right.
				Rectangle rect = new Rectangle(50, 50, dim.width-100, dim.height-100);
				InternalPaint(g, rect, true);
				g.dispose();
				pj.end();
				// Repaints so the screen layout is recalculated after the coordinate manager was
				// switched to the page rectangle.
				repaint();
			}
		}
	}

	/**
	 * ChartControl - print.<br>
	 */
	public void print(Graphics g, Rectangle rect)
	{
		if(g != null)
		{
			InternalPaint(g, rect, true);
		}
	}

	private void drawPrevNextButtons(Graphics g, Rectangle rect)
	{
		int x2 = 0;
		int y2 = 0;
		int x0 = 0;
		int y0 = 0;
		int x1 = 0;
		int y1 = 0;


		if(GraphManager.instance().getLogExtractor().nextAvailable())
		{
			x2 = Math.round(rect.x+rect.width-12);
			y2 = Math.round(rect.y+5);
			x0 = x2-(int)m_crdmgr.getArrowWidthX()-4;
			y0 = y2-(int)m_crdmgr.getArrowHeightX()+1;
			x1 = x2-(int)m_crdmgr.getArrowWidthX()-4;
			y1 = y2+(int)m_crdmgr.getArrowHeightX()-1;

			Polygon Nextarrow = new Polygon();
			Nextarrow.addPoint(x0, y0);
			Nextarrow.addPoint(x1, y1);
			Nextarrow.addPoint(x2, y2);

			// The bounds are kept for hit testing in mousePressed. They are set to null when no
			// page exists, so clicks there fall through to zoom handling.
			m_rctNextArrow = Nextarrow.getBounds();

			g.setColor(ChartStyleManager.instance().getGridStyle().getHorizontalGridColor());
			g.fillPolygon(Nextarrow);
			g.setColor(new Color(0, 0, 0));
			g.drawPolygon(Nextarrow);
		}
		else
		{
			//There's no next page
			m_rctNextArrow = null;
		}
		if(GraphManager.instance().getLogExtractor().prevAvailable())
		{
			x2 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+5);
			y2 = Math.round(rect.y+5);
			x0 = x2+(int)m_crdmgr.getArrowWidthX()+4;
			y0 = y2-(int)m_crdmgr.getArrowHeightX()+1;
			x1 = x2+(int)m_crdmgr.getArrowWidthX()+4;
			y1 = y2+(int)m_crdmgr.getArrowHeightX()-1;

			Polygon Prevarrow = new Polygon();
			Prevarrow.addPoint(x0, y0);
			Prevarrow.addPoint(x1, y1);
			Prevarrow.addPoint(x2, y2);

			m_rctPrevArrow = Prevarrow.getBounds();

			g.setColor(ChartStyleManager.instance().getGridStyle().getHorizontalGridColor());
			g.fillPolygon(Prevarrow);
			g.setColor(new Color(0, 0, 0));
			g.drawPolygon(Prevarrow);
		}
		else
		{
			//There's no previous page
			m_rctPrevArrow = null;
		}
	}

	private void drawChartPoints(Graphics g, Rectangle rect)
	{
		if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
		{
			ChartPoint point;
			for(int i = 0; i < m_ChartPoints.size(); i++)
			{
				point = (ChartPoint) m_ChartPoints.get(i);
				point.paint(g);
			}
		}
	}

	private void drawChartLines(Graphics g, Rectangle rect)
	{
		ChartLine line;
		for(int i = 0; i < m_ChartLines.size(); i++)
		{
			line = (ChartLine) m_ChartLines.get(i);
			line.paint(g);
		}
	}

	private void drawBackground(Graphics g, Rectangle rect)
	{
		g.setColor(ChartStyleManager.instance().getControlStyle().getBackgroundColor());
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
	}

	private void drawYAxis(Graphics g, Rectangle rect)
	{
		int x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft());
		int y0 = (int)Math.round(rect.y+m_crdmgr.getOffsetYTop());
		int x1 = x0;
		int y1 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorYAxis());
		g.drawLine(x0, y0, x1, y1);

		//Draw the hatches
		drawYHatches(g, rect);

		//Draw the decorations
		drawYDecorations(g, rect);

		// draw the arrow
		drawYArrow(g, rect);
	}

	private void drawYHatches(Graphics g, Rectangle rect)
	{
		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorYAxis());
		for(int i = 0; i <= m_crdmgr.getNoOfYIntervals(); i++)
		{
			int x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft());
			int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom()-i*m_crdmgr.getYScreenInterval());
			int x1 = x0-(int)m_crdmgr.getWidthYHatches();
			int y1 = y0;
			g.drawLine(x0, y0, x1, y1);
		}
	}

	private void drawYDecorations(Graphics g, Rectangle rect)
	{
		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorYDecorations());
		g.setFont(ChartStyleManager.instance().getControlStyle().getFontIntervals());
		FontMetrics metrics = g.getFontMetrics(ChartStyleManager.instance().getControlStyle().getFontIntervals());

		int textheight = metrics.getHeight();

		for(int i = 0; i <= m_crdmgr.getNoOfYIntervals(); i++)
		{
			double value = m_crdmgr.getMinYIntervalValue()+i*m_crdmgr.getYDataInterval();
			value = Math.round(value * Math.pow(10.0, 2-m_crdmgr.getYExponent()))/Math.pow(10.0, 2-m_crdmgr.getYExponent());
			String text;
			// Type 1 charts, and Y ranges wider than 100, get whole-number labels.
			if(m_GraphDataType == GraphDataSet.GRAPHDATATYPE_DIGITAL || (m_crdmgr.getNoOfYIntervals()*m_crdmgr.getYDataInterval() > 100.0))
			{
				text = Integer.toString((new Double(value)).intValue());
			}
			else
			{
				text = Double.toString(value);
			}
			// truncate long values as they will mess up our drawing
			if(text.length() > 5)
			{
				text = text.substring(0, 4);
				text = new StringBuffer().append(text).append("..").toString();
			}
			int textwidth = metrics.stringWidth(text);
			int textbaseline = ((int)Math.round(rect.height-m_crdmgr.getOffsetYBottom()-i*m_crdmgr.getYScreenInterval()))+textheight/2-2;
			// The bottom label sits on the X axis line, so it is lifted a quarter of the text
			// height.
			if(i==0)
			{
				// if the text is at the bottom then raise it slightly
				textbaseline -= textheight/4;
			}
			int x0 = (int)Math.round(rect.x + m_crdmgr.getOffsetXLeft() - m_crdmgr.getWidthYHatches() - m_crdmgr.getGapYHatches() - textwidth);
			int y0 = Math.round(rect.y + textbaseline);
			g.drawString(text, x0, y0);
		}
	}

	private void drawYArrow(Graphics g, Rectangle rect)
	{
		if (!m_bdrawYArrow)
		{
			return;
		}

		int x2 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft());
		int y2 = (int)Math.round(rect.y+m_crdmgr.getOffsetYTop()-m_crdmgr.getArrowYOffset());
		int x0 = x2-(int)m_crdmgr.getArrowWidthY()/2;
		int y0 = y2+(int)m_crdmgr.getArrowHeightY();
		int x1 = x2+(int)m_crdmgr.getArrowWidthY()/2;
		int y1 = y0;

		Polygon Yarrow = new Polygon();
		Yarrow.addPoint(x0, y0);
		Yarrow.addPoint(x1, y1);
		Yarrow.addPoint(x2, y2);

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorYAxis());
		g.fillPolygon(Yarrow);
	}

	private void drawYUnit(Graphics g, Rectangle rect)
	{
		if (!m_bdrawYUnit)
		{
			return;
		}

		int x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXYUnit());
		int y0 = (int)Math.round(rect.y+m_crdmgr.getOffsetYYUnit());

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorYUnit());
		g.setFont(ChartStyleManager.instance().getControlStyle().getFontUnit());
	}

	private void drawYGridInRect(Graphics g, int x0, int x1, Rectangle rect)
	{
		if(ChartStyleManager.instance().getGridStyle().getHorizontalGrid())
		{
			g.setColor(ChartStyleManager.instance().getGridStyle().getHorizontalGridColor());

			// Starts at 0, so inside the cleared strip the line at axis height is redrawn too.
			for(int i = 0; i <= m_crdmgr.getNoOfYIntervals(); i++)
			{
				int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom()-i*m_crdmgr.getYScreenInterval());
				int y1 = y0;
				g.drawLine(x0, y0, x1, y1);
			}
		}
	}

	private void drawYGrid(Graphics g, Rectangle rect)
	{
		if(ChartStyleManager.instance().getGridStyle().getHorizontalGrid())
		{
			g.setColor(ChartStyleManager.instance().getGridStyle().getHorizontalGridColor());

			// Starts at 1 so the line at the X axis position is left to the axis. Lines reach 5 px
			// past the last interval.
			for(int i = 1; i <= m_crdmgr.getNoOfYIntervals(); i++)
			{
				int x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft());
				int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom()-i*m_crdmgr.getYScreenInterval());
				int x1 = x0+(int)Math.round(m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval())+5;
				int y1 = y0;
				g.drawLine(x0, y0, x1, y1);
			}
		}
	}

	private void drawXAxis(Graphics g, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		int x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft());
		int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
		int x1 = (int)Math.round(rect.x+rect.width-m_crdmgr.getOffsetXRight());
		int y1 = y0;

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXAxis());
		g.drawLine(x0, y0, x1, y1);

		//Draw the hatches
		drawXHatches(g, rect);

		//Draw the decorations
		drawXDecorations(g, rect);

		//draw the arrow
		drawXArrow(g, rect);
	}

	private void drawXAxis(Graphics g, int x0, int x1, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXAxis());
		g.drawLine(x0, y0, x1, y0);
	}

	private void drawXHatches(Graphics g, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXAxis());
		for(int i = 0; i <= m_crdmgr.getNoOfXIntervals(); i++)
		{
			int x0;

			if(m_dTotalDx > 0)
			{
				// After scrolling, ticks sit one interval right of their rest position, minus the
				// scrolled distance. With interval 40 and total 10, tick 0 is at left + 30.
				x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval()-m_dTotalDx+m_crdmgr.getXScreenInterval());

			}
			else
			{
				x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval());
			}
			int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
			int x1 = x0;
			int y1 = y0+(int)m_crdmgr.getHeightXHatches();
			g.drawLine(x0, y0, x1, y1);
		}
	}

	private void drawXHatch(Graphics g, int x0, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXAxis());

		int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
		int x1 = x0;
		int y1 = y0+(int)m_crdmgr.getHeightXHatches();
		g.drawLine(x0, y0, x1, y1);
	}

	private void drawXDecoration(Graphics g, int x0, Rectangle rect, DnTimeStamp timestamp)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXDecorations());
		g.setFont(ChartStyleManager.instance().getControlStyle().getFontIntervals());

		FontMetrics metrics = g.getFontMetrics(ChartStyleManager.instance().getControlStyle().getFontIntervals());

		int textheight = metrics.getHeight();
		long lTime = timestamp.getControllerLocalTime();

		String text = "";
		text = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lTime, 2);
		int textwidth = metrics.stringWidth(text);

		m_nLastXDecorationWidth = textwidth;

		int textbaseline = (int)Math.round(rect.height - m_crdmgr.getOffsetYBottom() + m_crdmgr.getHeightXHatches() + m_crdmgr.getGapXHatches() + textheight + 2);
		// Centres the label on x0. The caller passes one interval left of the new grid line, so
		// the label belongs to the previous line.
		x0 -= (textwidth/2);
		int y0 = Math.round(rect.y+textbaseline);
		g.drawString(text, x0, y0);
	}

	private void drawXDecorations(Graphics g, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXDecorations());
		g.setFont(ChartStyleManager.instance().getControlStyle().getFontIntervals());

		FontMetrics metrics = g.getFontMetrics(ChartStyleManager.instance().getControlStyle().getFontIntervals());
		metrics.getHeight();

		long lStart;
		long timeInterval;

		if(GraphManager.instance().InTrendMode())
		{
			DnTimeStamp startTime = DnBomManager.instance().getCurrentDevice().getCurrentTime();
			lStart = startTime.getControllerLocalTime();
			lStart -= (GraphManager.instance().getSettings().getXTrendNumberOfPoints()*GraphManager.instance().getSettings().getXTrendIntervalType());
			timeInterval = (GraphManager.instance().getSettings().getXTrendNumberOfPoints()*GraphManager.instance().getSettings().getXTrendIntervalType());
		}
		else
		{
			lStart = GraphManager.instance().getLogExtractor().getCurrentPageStartTime();
			timeInterval = GraphManager.instance().getLogExtractor().getCurrentTimeInterval();
		}

		int noOfIntervals = m_crdmgr.getNoOfXIntervals();

		for(int i = 0; i <= noOfIntervals; i++)
		{
			// don't print all of the intervals - odd ones will overlap and look messy
			if((i-(GraphManager.instance().InTrendMode()?1:0))%2==0)
			{
				String text = "";

				if(GraphManager.instance().InTrendMode())
				{
					// Label i shows start + i * (span / intervals). With a 600000 span and 10
					// intervals, each label is 60000 later than the previous one.
					text = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lStart+i*(timeInterval/noOfIntervals), 2);
				}
				else
				{

					long intervaltype = GraphManager.instance().getSettings().getXHistoryIntervalType();
					// 30 days, 7 days or 1 day in milliseconds
					if (intervaltype == 2592000000L || intervaltype == 604800000L || intervaltype == 86400000L)
					{
						text = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lStart+i*(timeInterval/noOfIntervals), 0);
					}
					else
					{
						text = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lStart+i*(timeInterval/noOfIntervals), 2);
					}
				}

				int textwidth = metrics.stringWidth(text);

				int textbaseline;
				textbaseline = rect.height;

				int x0;
				if(m_dTotalDx > 0)
				{
					// Labels sit three quarters of their width left of the tick.
					x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval()-textwidth*3/4-m_dTotalDx);
				}
				else
				{
					x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval()-textwidth*3/4);
				}

				int y0 = Math.round(rect.y+textbaseline);
				g.drawString(text, x0, y0);
				m_nLastXDecorationWidth = textwidth;
			}
		}
	}

	private void drawXArrow(Graphics g, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		// arrow position should move with x interval
		// this is quite simple as all we do is add an offset associated with
		// the position when it is drawn
		int x2 = (int)Math.round(rect.x+rect.width-m_crdmgr.getOffsetXRight()+m_crdmgr.getArrowXOffset());
		int y2 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
		int x0 = x2-(int)m_crdmgr.getArrowWidthX();
		int y0 = y2-(int)m_crdmgr.getArrowHeightX()/2;
		int x1 = x2-(int)m_crdmgr.getArrowWidthX();
		int y1 = y2+(int)m_crdmgr.getArrowHeightX()/2;

		Polygon Xarrow = new Polygon();
		Xarrow.addPoint(x0, y0);
		Xarrow.addPoint(x1, y1);
		Xarrow.addPoint(x2, y2);

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXAxis());
		g.fillPolygon(Xarrow);
	}

	private void drawXUnit(Graphics g, Rectangle rect)
	{
		if (!m_bdrawXAxis)
		{
			return;
		}

		int x0 = (int)Math.round(rect.x+rect.width-m_crdmgr.getOffsetXXUnit()+1);
		int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYXUnit());

		g.setColor(ChartStyleManager.instance().getControlStyle().getForegroundColorXUnit());
		g.setFont(ChartStyleManager.instance().getControlStyle().getFontUnit());

		g.drawString(LanguageManager.instance().simpleTranslateJAVA("h"), x0, y0);
	}

	private void drawXGrid(Graphics g, Rectangle rect)
	{
		if(ChartStyleManager.instance().getGridStyle().getVerticalGrid())
		{
			g.setColor(ChartStyleManager.instance().getGridStyle().getVerticalGridColor());

			for(int i = 0; i <= m_crdmgr.getNoOfXIntervals(); i++)
			{
				int x0;

				if(m_dTotalDx > 0)
				{
					// Same scrolled placement as the hatches. With interval 40 and total 10, line
					// 0 is at left + 30.
					x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval()-m_dTotalDx+m_crdmgr.getXScreenInterval());
				}
				else
				{
					x0 = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+i*m_crdmgr.getXScreenInterval());
				}

				int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
				int x1 = x0;
				int y1 = y0-(int)Math.round(m_crdmgr.getNoOfYIntervals()*m_crdmgr.getYScreenInterval())-4;

				// Draws only lines strictly right of the Y axis and no further right than the last
				// interval. A line scrolled onto the axis or past the right end is skipped.
				if(x0 > rect.x + m_crdmgr.getOffsetXLeft() && x0 <= (rect.x + m_crdmgr.getOffsetXLeft() + m_crdmgr.getNoOfXIntervals() * m_crdmgr.getXScreenInterval()))
				{
					g.drawLine(x0, y0, x1, y1);
				}
			}
		}
	}

	private void drawXGridLine(Graphics g, int x0, Rectangle rect)
	{
		if(ChartStyleManager.instance().getGridStyle().getVerticalGrid())
		{
			g.setColor(ChartStyleManager.instance().getGridStyle().getVerticalGridColor());
			int y0 = (int)Math.round(rect.y+rect.height-m_crdmgr.getOffsetYBottom());
			int x1 = x0;
			int y1 = y0-(int)Math.round(m_crdmgr.getNoOfYIntervals()*m_crdmgr.getYScreenInterval())-5;
			g.drawLine(x0, y0, x1, y1);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
		//Call the ChartPoint objects in the vector
		if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
		{
			double mindistance = Double.POSITIVE_INFINITY;
			double currentdistance = 0;

			ChartPoint currentpoint = null;
			ChartPoint nearestpoint = null;

			for(int i = 0; i < m_ChartPoints.size(); i++)
			{
				currentpoint =  (ChartPoint) m_ChartPoints.get(i);
				if(currentpoint != null)
				{
					currentdistance = currentpoint.getDistance(e.getPoint().x, e.getPoint().y);
					// With <=, the later point in the vector wins a tie. Every other point then
					// has its timer cancelled, so only the nearest point keeps its timer.
					if(currentdistance <= mindistance)
					{
						mindistance = currentdistance;
						nearestpoint = currentpoint;
					}
				}
			}

			if(nearestpoint != null)
				nearestpoint.mouseMovedChart(e);

			//Don't forget to cancel the timers of the other chartpoints
			for(int i = 0; i < m_ChartPoints.size(); i++)
			{
				currentpoint =  (ChartPoint) m_ChartPoints.get(i);
				if(!currentpoint.equals(nearestpoint))
				{
					currentpoint.CancelTimer();
				}
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		//A mousepressed here has a priority over a chartpoint
		//First check if the click was on one of the arrows
		if(m_rctPrevArrow != null && m_rctPrevArrow.contains(e.getPoint()))
		{
			//Inform our eventlistener that we have selected a previouspage
			if(m_eventListener != null)
			{
				m_eventListener.chartcontrolPrevpageSelected();
			}
		}
		else
		{
			if(m_rctNextArrow != null && m_rctNextArrow.contains(e.getPoint()))
			{
				//Inform our eventlistener that we have selected the nextpage
				if(m_eventListener != null)
				{
					m_eventListener.chartcontrolNextpageSelected();
				}
			}
			else
			{
				Rectangle rect = new Rectangle(getSize());

				//Call the ChartPoint objects in the vector
				if(GraphManager.instance().getSettings().getChartpoints() == GraphManagerSettings.eChartpointsEnabled)
				{
					double mindistance = Double.POSITIVE_INFINITY;
					double currentdistance = 0;
					ChartPoint currentpoint = null;
					ChartPoint nearestpoint = null;

					for(int i = 0; i < m_ChartPoints.size(); i++)
					{
						currentpoint =  (ChartPoint) m_ChartPoints.get(i);
						if(currentpoint != null)
						{
							currentdistance = currentpoint.getDistance(e.getPoint().x, e.getPoint().y);
							if(currentdistance <= mindistance)
							{
								mindistance = currentdistance;
								nearestpoint = currentpoint;
							}
						}
					}

					if(nearestpoint != null)
					{
						// Only the nearest point is pressed, and only if the click falls inside
						// it.
						if(nearestpoint.contains(e.getPoint()))
							nearestpoint.mousePressedChart(e);
					}

					//Don't forget to cancel the timers of the other chartpoints
					for(int i = 0; i < m_ChartPoints.size(); i++)
					{
						currentpoint =  (ChartPoint) m_ChartPoints.get(i);

						if(!currentpoint.equals(nearestpoint))
						{
							currentpoint.CancelTimer();
						}
					}
				}

				// calculate the dimensions of the actual chart area
				int chartarea_top = (int)Math.round(rect.y+m_crdmgr.getOffsetYTop()+m_crdmgr.getArrowHeightY()-4);
				int chartarea_height = (int)Math.round(rect.height-m_crdmgr.getOffsetYBottom()-m_crdmgr.getArrowYOffset()-m_crdmgr.getArrowHeightY()+6);
				int chartarea_left = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+1);
				int chartarea_right = (int)Math.round(rect.x+m_crdmgr.getOffsetXLeft()+m_crdmgr.getNoOfXIntervals()*m_crdmgr.getXScreenInterval()+1);

				//Check our postion
				Rectangle chartrect = new Rectangle(chartarea_left, chartarea_top, chartarea_right -chartarea_left, chartarea_height);
				if(chartrect.contains(e.getPoint()))
				{
					//Start a new zoompointer
					if(m_ZoomPointer == null)
						m_ZoomPointer = new ChartZoomPointer(this);

					m_ZoomPointer.mousePressedChart(e);
					// Stores the click position converted to data X and rounded to an int.
					GraphManager.instance().setZoomXValue((int)Math.round(m_crdmgr.convertScreenToData("X", e.getPoint().x)));

					//Inform our eventlistener that we have selected a zoom point
					if(m_eventListener != null)
						m_eventListener.chartcontrolZoomPointSelected(new EventObject(this));
				}
				else
				{
					//Erase the previous zoompointer
					eraseZoomPointer(true);
					//Inform our eventlistener that we have selected an erase zoom point
					if(m_eventListener != null)
						m_eventListener.chartcontrolZoomPointSelected(new EventObject(this));
				}
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}


	/**
	 * ChartControl - postMouseEvent.<br>
	 * This function is used to redirect a mouse event to all chartpoints of this
	 * chart, so moves of the mouse can also be viewed by the charts Tooltips
	 *
	 * @param event
	 * @param type
	 */
	public void postMouseEvent(MouseEvent event, int type)
	{
		for(int i = 0; i < m_ChartPoints.size(); i++)
		{
			// Every element in the points vector must implement ChartMouseListener. Type values
			// other than the seven constants are ignored.
			ChartMouseListener listener =  (ChartMouseListener) m_ChartPoints.get(i);

			if(type == eMouseClicked)
			{
				listener.mouseClickedChart(event);
			}
			else if(type == eMousePressed)
			{
				listener.mousePressedChart(event);
			}
			else if(type == eMouseReleased)
			{
				listener.mouseReleasedChart(event);
			}
			else if(type == eMouseEntered)
			{
				listener.mouseEnteredChart(event);
			}
			else if(type == eMouseExited)
			{
				listener.mouseExitedChart(event);
			}
			else if(type == eMouseMoved)
			{
				listener.mouseMovedChart(event);
			}
			else if(type == eMouseDragged)
			{
				listener.mouseDraggedChart(event);
			}
		}
	}
}
