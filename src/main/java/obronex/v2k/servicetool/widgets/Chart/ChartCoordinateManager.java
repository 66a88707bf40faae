/*
 * Maps chart data values to pixel positions inside a rectangle and back. setChartRect stores the
 * rectangle and computes, for each axis, the number of grid intervals, the data step and pixel
 * step per interval, and the data-to-pixel factor. It reads fixed limits, the minimum Y step and
 * the X point count from GraphManager settings, and in auto mode it reads the current data minimum
 * and maximum. Digital data gets a fixed 0 to 1 axis. Layout flags such as setDrawXAxis must be
 * set before setChartRect, because the grid is computed only there, and the converters need
 * setChartRect to have run.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Rectangle;

public class ChartCoordinateManager
{	
	private Rectangle m_rect;
	private double m_offsetYTop; // Distance top of rect to top of Y axis
	private double m_offsetYBottom; // Distance bottom of rect to X axis
	private double m_arrowHeightY;
	private double m_arrowWidthY;
	private double m_arrowYOffset;
	private double m_minHeightYInterval; // Minimum height of Y interval in pixels
	private double m_widthYHatches;
	private double m_gapYHatces;
	private double m_offsetXYUnit;
	private double m_offsetYYUnit;
	
	private double m_offsetXLeft; // Distance left of rect to Y axis
	private double m_offsetXRight;
	private double m_arrowWidthX;
	private double m_arrowHeightX;
	private double m_arrowXOffset;
	private double m_minWidthXInterval;
	private double m_heightXHatches;
	private double m_gapXHatces;
	private double m_offsetXXUnit;
	private double m_offsetYXUnit;
	
	private double m_maxYDataValue;
	private double m_minYDataValue;
	private double m_YDataInterval = 0.0;
	private double m_YScreenInterval;
	private int m_NoOfYIntervals;
	private double m_YDataToPixelFactor;
	/**
	 * Rounded decimal exponent of the raw auto-scaled Y step; it is set only in the auto-scaling
	 * branch.
	 */
	private double m_YExponent;
	
	private double m_maxXDataValue;
	private double m_minXDataValue;
	private double m_XDataInterval = 0.0;
	private double m_XScreenInterval;
	private int m_NoOfXIntervals;
	private double m_XDataToPixelFactor;
	private int m_GraphDataType;
	private boolean m_bdrawXAxis = true;
	private boolean m_bdrawYArrow = true;
	private boolean m_bdrawYUnit = true;
	
	public boolean getDrawXAxis()
	{
		return m_bdrawXAxis;
	}

	public void setDrawXAxis(boolean drawaxis)
	{
		m_bdrawXAxis = drawaxis;
	}  
    
	public boolean getDrawYUnit()
	{
		return m_bdrawYUnit;
	}

	public void setDrawYUnit(boolean drawyunit)
	{
		m_bdrawYUnit = drawyunit;
	} 
	
	public boolean getDrawYArrow()
	{
		return m_bdrawYArrow;
	}

	public void setDrawYArrow(boolean drawyarrow)
	{
		m_bdrawYArrow = drawyarrow;
	} 
	
	/**
	 * Default margins, arrow sizes and minimum interval sizes are in pixels; datatype selects
	 * digital or analog Y scaling.
	 */
	protected ChartCoordinateManager(int datatype)
	{
		m_GraphDataType = datatype;
		
		// Set defaults
		m_offsetYTop = 5;
		m_offsetYBottom = 20;
		
		m_minHeightYInterval = 25;
		m_widthYHatches = 3;
		m_arrowHeightY = 8;
		m_arrowWidthY = 6;
		m_arrowYOffset = 3;
		m_gapYHatces = 2;
		m_offsetXYUnit = 35;
		m_offsetYYUnit = 7;
		
		m_offsetXLeft = 30;
		m_offsetXRight = 5;
		m_minWidthXInterval = 40;
		m_heightXHatches = 3;
		m_arrowHeightX = 6;
		m_arrowWidthX = 8;
		m_arrowXOffset = 4;
		m_gapXHatces = 2;
		m_offsetXXUnit = 10;
		m_offsetYXUnit = 25;
	}
	
	/**
	 * Recomputes both axis grids, so it must be called again after the data range, the settings or
	 * the rectangle change.
	 */
	public void setChartRect(Rectangle rect)
	{
		m_rect = rect;
		CalculateYIntervals(rect);
		CalculateXIntervals(rect);
	}
	
	/**
	 * Base-10 logarithm computed via natural logs; non-positive input gives NaN or negative
	 * infinity.
	 */
	private double Log10(double value)
	{
		return Math.log(value)/Math.log(10);
	}
	
	private void CalculateYIntervals(Rectangle rect)
	{
		double maxY, minY;
		double exactdatainterval;
		double ypointinterval;
		double tempinterval;
		double tempjump;
		int maxnoofintervals;
		double tempMax;
		double maxExponent;
		// Usable Y axis height: the rectangle height minus the top margin, the bottom margin and
		// the arrow, e.g. 200-5-20-8 = 167.
		ypointinterval = rect.height - getOffsetYTop() - getOffsetYBottom() - getArrowHeightY();
		
		// Bit data: a single interval from 0 to 1
		if(m_GraphDataType == GraphDataSet.GRAPHDATATYPE_DIGITAL)
		{
			m_maxYDataValue = 1;
			m_minYDataValue = 0;
			m_NoOfYIntervals = 1;
			m_YDataInterval = 1;
			m_YScreenInterval = rect.height - getOffsetYTop() - getOffsetYBottom() - getArrowHeightY();
			m_YDataToPixelFactor = m_YScreenInterval/m_YDataInterval;
		}
		else
		{
			// Fixed vertical scaling
			if(GraphManager.instance().getSettings().getVerticalScaling() == GraphManagerSettings.eVerticalScalingFixed)
			{
				m_maxYDataValue = GraphManager.instance().getSettings().getFixedMaxYValue();
				m_minYDataValue = GraphManager.instance().getSettings().getFixedMinYValue();
				ypointinterval = rect.height - getOffsetYTop() - getOffsetYBottom() - getArrowHeightY();
				maxnoofintervals = (int)(ypointinterval/m_minHeightYInterval);
				// Prefers a count that is a multiple of 4, then 2, then 1. With 167 px and 25 px
				// minimum, 6 fits, so 4 intervals are used.
				m_NoOfYIntervals = (maxnoofintervals/4)*4;
				if(m_NoOfYIntervals == 0)
				{
					m_NoOfYIntervals = (maxnoofintervals/2)*2;
					if(m_NoOfYIntervals == 0)
					{
						m_NoOfYIntervals = 1;
					}
				}
				m_YDataInterval = (m_maxYDataValue - m_minYDataValue)/m_NoOfYIntervals;
				if(m_YDataInterval < GraphManager.instance().getSettings().getMinYDataInterval())
				{
					// If the steps come out finer than the configured minimum, the count is
					// reduced: 0..100 in 4 steps is 25, and with a minimum of 40 this gives
					// floor(100/40) = 2 steps of 50.
					m_NoOfYIntervals = Math.max(1, (int)(Math.floor((m_maxYDataValue - m_minYDataValue)/GraphManager.instance().getSettings().getMinYDataInterval())));
					m_YDataInterval = (m_maxYDataValue - m_minYDataValue)/m_NoOfYIntervals;
				}
				m_YScreenInterval = ypointinterval/m_NoOfYIntervals;
				m_YDataToPixelFactor = m_YScreenInterval/m_YDataInterval;
			}
			else
			{
				maxY = GraphManager.instance().getMax().getY();
				minY = GraphManager.instance().getMin().getY();
				// Pads each end by 5% of its own size, but only when neither end is zero; e.g. 87
				// and 12 become 91.35 and 11.4.
				if (maxY != 0 && minY != 0)
				{
					maxY = maxY + Math.abs(maxY/20);
					minY = minY - Math.abs(minY/20);
				}
				maxnoofintervals = Math.max(1, (int)Math.floor(ypointinterval/m_minHeightYInterval));
				double dataspan = maxY - minY;
				// With equal extremes this is reached only when both are zero, since padding
				// otherwise widens the span; the axis then spans -5 to +5 around the raw values.
				if (dataspan == 0 )                                            // max and min value are equal
				{
					dataspan = 10;
					maxY = GraphManager.instance().getMax().getY() + 5;
					minY = GraphManager.instance().getMin().getY() - 5;
					
				}
				exactdatainterval = dataspan/maxnoofintervals;
				// Get the decimal exponent of the interval
				m_YExponent = Log10(exactdatainterval);
				// Scales the raw step by 10^(1-exponent), rounds it up to a multiple of 5, and
				// scales it back. With span 79.95 over 6 intervals, the raw step is 13.325, the
				// exponent is 1, ceil(13.325/5)*5 gives 15, and the step is 15.
				m_YExponent = Math.round(m_YExponent);
				tempinterval = exactdatainterval*Math.pow(10, 1.0-m_YExponent);
				tempjump = tempinterval/5;
				tempjump = Math.ceil(tempjump);
				m_YDataInterval = (tempjump*5)/Math.pow(10, 1.0-m_YExponent);
				// Get no of intervals
				if(m_YDataInterval < GraphManager.instance().getSettings().getMinYDataInterval())
				{
					// The configured minimum overrides a smaller rounded step.
					m_YDataInterval = GraphManager.instance().getSettings().getMinYDataInterval();
				}
				// Enough steps to cover the span, e.g. ceil(79.95/15) = 6, but never more than fit
				// the height.
				m_NoOfYIntervals = (int)Math.ceil(dataspan/m_YDataInterval);
				if(m_NoOfYIntervals > maxnoofintervals)
				{
					m_NoOfYIntervals = maxnoofintervals;
				}
				// Get max and min intervals
				if(maxY==0)
				{
					tempMax = 0.0;
				}
				else
				{
					// The top of the axis is also rounded up to a multiple of 5 at its own scale:
					// 91.35 has exponent 2, so 9.135 becomes 10, giving a maximum of 100 and a
					// minimum of 100 - 6*15 = 10.
					maxExponent = Log10(Math.abs(maxY));
					maxExponent = Math.round(maxExponent);
					tempMax = maxY*Math.pow(10.0, 1.0-maxExponent);
					tempMax = tempMax/5;
					tempMax = Math.ceil(tempMax);
					tempMax = 5.0*tempMax;
					tempMax = tempMax/Math.pow(10.0, 1.0-maxExponent);
				}
				m_maxYDataValue = tempMax;
				m_minYDataValue = m_maxYDataValue - (m_NoOfYIntervals*m_YDataInterval);
				// If the grid misses the lowest value, one step is added; if the grid still falls
				// short, it is shifted down until its minimum equals minY, which makes the top no
				// longer a round value.
				if(minY < m_minYDataValue)
				{
					m_NoOfYIntervals++;
					m_minYDataValue = m_maxYDataValue - (m_NoOfYIntervals*m_YDataInterval);
					if(minY < m_minYDataValue)
					{
						m_maxYDataValue = m_maxYDataValue - (m_minYDataValue - minY);
						m_minYDataValue = m_maxYDataValue - (m_NoOfYIntervals*m_YDataInterval);
					}
				}

				m_YScreenInterval = ypointinterval/m_NoOfYIntervals;
				m_YDataToPixelFactor = m_YScreenInterval/m_YDataInterval;
			}
		}
	}
	
	/**
	 * X intervals are chosen as 4, 2 or 1 multiples from a 40 px minimum. With width 400, the
	 * usable width is 357, 8.9 intervals fit, and 8 are used. The factor maps point indexes 0..N-1
	 * across the full usable width, e.g. 357/999 px per point for 1000 points.
	 */
	private void CalculateXIntervals(Rectangle rect)
	{		
		double xpointinterval = rect.width - m_offsetXLeft - m_offsetXRight - m_arrowWidthX;
		double maxnoofintervals = xpointinterval/m_minWidthXInterval;
		m_NoOfXIntervals = ((int)(maxnoofintervals/4))*4;
		if(m_NoOfXIntervals == 0)
		{
			m_NoOfXIntervals = ((int)(maxnoofintervals/2))*2;
			if(m_NoOfXIntervals == 0)
			{
				m_NoOfXIntervals = 1;
			}
		}
		m_XDataInterval = GraphManager.instance().getSettings().getXNumberOfPoints()/(double)m_NoOfXIntervals;
        m_maxXDataValue = (double)(GraphManager.instance().getSettings().getXNumberOfPoints()-1);
		m_minXDataValue = 0;
		m_XScreenInterval = xpointinterval/m_NoOfXIntervals;
		m_XDataToPixelFactor = (xpointinterval)/(((double)GraphManager.instance().getSettings().getXNumberOfPoints() -1));
	}
	
	/**
	 * Y is inverted: a value equal to the axis minimum lands on the X axis baseline, and larger
	 * values move up. Unknown dimension strings return 0.
	 */
	public double convertDataToScreen(String dimension, double coordinate)
	{
		double value = 0;
		if(m_rect == null)
		{
			ErrorHandler.report(3, "Error", "CoordinateManager not initialised");
		}
		if(dimension.equalsIgnoreCase("Y"))
		{
			value = m_rect.y + m_rect.height - getOffsetYBottom() - (coordinate-m_minYDataValue)*m_YDataToPixelFactor;
		}
		else if(dimension.equalsIgnoreCase("X"))
		{
			value = m_rect.x + m_offsetXLeft + (coordinate-m_minXDataValue)*m_XDataToPixelFactor;
		}
		
		return value;
	}
	
	/**
	 * Inverse of convertDataToScreen, using the same baseline, left margin and factors.
	 */
	public double convertScreenToData(String dimension, double coordinate)
	{
		double value = 0;
		if(m_rect == null)
		{
			ErrorHandler.report(3, "Error", "CoordinateManager not initialised");
		}
		if(dimension.equalsIgnoreCase("Y"))
		{
			value = (m_rect.y + m_rect.height - getOffsetYBottom() - coordinate)/m_YDataToPixelFactor + m_minYDataValue;
		}
		else if(dimension.equalsIgnoreCase("X"))
		{
			value = (coordinate - m_rect.x - m_offsetXLeft)/m_XDataToPixelFactor + m_minXDataValue;
		}
		
		return value;
	}

	public double getOffsetYTop()
	{
		return m_offsetYTop;
	}
	
	/**
	 * Hiding the X axis shrinks the bottom margin to 5 px; CalculateYIntervals uses this margin,
	 * so toggle it before setChartRect.
	 */
	public double getOffsetYBottom()
	{
		if(m_bdrawXAxis == true)
		{
			return m_offsetYBottom;
		}
		else
		{
			return 5;
		}
	}
	
	public double getOffsetXLeft()
	{
		return m_offsetXLeft;
	}
	
	public double getOffsetXRight()
	{
		return m_offsetXRight;
	}
	
	public double getArrowHeightY()
	{
		return m_arrowHeightY;
	}

	public double getArrowWidthY()
	{
		return m_arrowWidthY;
	}
	
	public double getArrowYOffset()
	{
		return m_arrowYOffset;
	}
	
	public double getArrowWidthX()
	{
		return m_arrowWidthX;
	}
	
	public double getArrowHeightX()
	{
		return m_arrowHeightX;
	}
	
	public double getArrowXOffset()
	{
		return m_arrowXOffset;
	}
	
	public double getWidthYHatches()
	{
		return m_widthYHatches;
	}
	
	public double getHeightXHatches()
	{
		return m_heightXHatches;
	}
	
	public double getGapXHatches()
	{
		return m_gapXHatces;
	}
	
	public double getGapYHatches()
	{
		return m_gapYHatces;
	}

	public double getOffsetXYUnit()
	{
		return m_offsetXYUnit;
	}
	
	public double getOffsetYYUnit()
	{
		return m_offsetYYUnit;
	}
	
	public double getOffsetXXUnit()
	{
		return m_offsetXXUnit;
	}
	
	public double getOffsetYXUnit()
	{
		return m_offsetYXUnit;
	}
	
	public int getNoOfYIntervals()
	{
		return m_NoOfYIntervals;
	}
	
	public int getNoOfXIntervals()
	{
		return m_NoOfXIntervals;
	}
	
	public double getYExponent()
	{
		return m_YExponent;
	}
	
	public double getMaxYIntervalValue()
	{
		return m_maxYDataValue;
	}
	
	public double getMinYIntervalValue()
	{
		return m_minYDataValue;
	}
	
	public double getMaxXIntervalValue()
	{
		return m_maxXDataValue;
	}
	
	public double getMinXIntervalValue()
	{
		return m_minXDataValue;
	}
	
	public double getXDataInterval()
	{
		return m_XDataInterval;
	}
	
	public double getYDataInterval()
	{
		return m_YDataInterval;
	}
	
	public double getXScreenInterval()
	{
		return m_XScreenInterval;
	}
	
	public double getYScreenInterval()
	{
		return m_YScreenInterval;
	}
	
	public double getXDataToPixelFactor()
	{
		return m_XDataToPixelFactor;
	}
	
	public double getYDataToPixelFactor()
	{
		return m_YDataToPixelFactor;
	}
	
	private double getMinWidthXInterval()
	{
		return m_minWidthXInterval;
	}

	private double getMinHeightYInterval()
	{
		return m_minHeightYInterval;
	}
	
}
