/*
 * Mutable double-precision x/y pair starting at (0,0); setLocation(ChartDoublePoint) copies the
 * values, so later changes to the source do not affect this point.
 */
package obronex.v2k.servicetool.widgets.Chart;

public class ChartDoublePoint
{
	private double m_X = 0;
	private double m_Y = 0;
	
	public ChartDoublePoint(double x, double y)
	{
		m_X = x;
		m_Y = y;
	}
	
	public ChartDoublePoint()
	{
	}
	
	public void setLocation(double x, double y)
	{
		m_X = x;
		m_Y = y;
	}
	
	public void setLocation(ChartDoublePoint pt)
	{
		m_X = pt.getX();
		m_Y = pt.getY();
	}

	public double getX()
	{
		return m_X;
	}

	public double getY()
	{
		return m_Y;
	}

	
} // end of ChartDoublePoint
