/*
 * Looks up a data set's point, line and tooltip styles by its name on every call to
 * ChartStyleManager, keeping no style here, so changes in the manager show at the next call.
 */
package obronex.v2k.servicetool.widgets.Chart;

public  class GraphDataSetStyle {
	
	private String m_datasetName;
	
	public GraphDataSetStyle( String dataset )
	{
		m_datasetName = dataset;
	}
	
	public ChartPointStyle getPointStyle()
	{
		return ChartStyleManager.instance().getChartPointStyle( this.m_datasetName );
	}
	
	public ChartLineStyle getLineStyle()
	{
		return ChartStyleManager.instance().getChartLineStyle( this.m_datasetName );
	}

	public ChartTooltipStyle getTooltipStyle()
	{
		return ChartStyleManager.instance().getChartTooltipStyle( this.m_datasetName );
	}
}
