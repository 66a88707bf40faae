package obronex.v2k.servicetool.widgets.Chart;

/**
 * Holds only a private auto-adjust-intervals flag.
 */
public class ChartDataLimits
{
	private boolean bAutoAdjustIntervals;
	
} // end of ChartDataLimits
