package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.log.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartLineStyle;
import obronex.v2k.servicetool.widgets.Chart.ChartPointStyle;
import obronex.v2k.servicetool.widgets.Chart.ChartSheet;
import obronex.v2k.servicetool.widgets.Chart.ChartSheetListener;
import obronex.v2k.servicetool.widgets.Chart.ChartStyleManager;
import obronex.v2k.servicetool.widgets.Chart.ChartTooltipStyle;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerListener;
import obronex.v2k.servicetool.widgets.Chart.LogExtractor;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.util.TooManyListenersException;

/**
 * GUI wrappers for SMLogging graphic display.
 * Is a view containing the graphics representation of the received log data.
 */
public class GUISMChartWrapper extends GUIGraphicsObjectWrapper implements DnLogEventListener, DnStorageTypeConst,
									   GraphManagerListener, DnDataObjectEventListener, ChartSheetListener
{
	private boolean TESTbool=false;
	private int TESTcounter=0;
	private LogExtractor m_logExtractor = null;
	
	private int m_selectedrow = 0;
	
	//Create an SM Logging chart sheet in the GUI and initialize GUI colors and chart settings.
	public GUISMChartWrapper(GUIGraphicsObject delegator)
	{
		super(delegator);
		m_object = new ChartSheet();

		m_logExtractor = GraphManager.instance().getLogExtractor();
				
		GraphManager.instance().addGraphManagerListener(this);
		InitializeDataSets();
		ChartSheet control = (ChartSheet)m_object;
		control.addEventListener(this);
		control.start();
    }

	//Removes all resources associated with the chart sheet. This is basically just calling 
	//the GUI element's disposeObject method.
    public void disposeObject()
    {
      	// Removing the listener stops reload callbacks to a disposed chart.
      	GraphManager.instance().removeGraphManagerListener(this);
    	
    	ChartSheet control = (ChartSheet)m_object;
    	
    	control.removeEventListener();
      	control.disposeObject();
    }

    //Register a graph data set and the chart styles (from a colour strip) for each log probe.
	private void InitializeDataSets()
	{
		try
		{
			int   colorindex = 0;
			Vector precolors = new Vector();
			precolors.add(new Color(200, 60, 135));
			precolors.add(new Color(0, 0, 255));
			precolors.add(new Color(0, 150, 85));
			precolors.add(new Color(250, 168, 25));
			precolors.add(new Color(255, 0, 0));
			precolors.add(new Color(90, 111, 155));
			precolors.add(new Color(0, 0, 0));
			precolors.add(new Color(250, 168, 25));

			Vector m_logprobenames = new Vector ();
			
			if (GUITable.gethandler() != null)
			{
				m_logprobenames = GraphManager.instance().getSMLogManager().getLogProbeListNames(GUITable.gethandler().GetSelectedRow());
			}
			else
			{
				m_logprobenames = GraphManager.instance().getSMLogManager().getLogProbeListNames(0);
			}
			
			// A null probe list adds no data sets or styles, and the constructor carries on.
			if (m_logprobenames==null)
				return;
			
			for (int i=0; i<m_logprobenames.size(); i++)
			{
				String logprobename = (((DnSMLogManager.probe)m_logprobenames.get(i)).name);
				int number = (((DnSMLogManager.probe)m_logprobenames.get(i)).no);

				//Skip probe entries without a name
				if (logprobename != null)
				{
					// Storage type is looked up by list position, while the data set above uses
					// the probe's own number field.
					int logprobenumber   = i;
			
					int storagetype;
					if (GUITable.gethandler() != null)
					{
						storagetype = GraphManager.instance().getSMLogManager().getProbeStorageType(GUITable.gethandler().GetSelectedRow(), logprobenumber);
					}
					else storagetype = GraphManager.instance().getSMLogManager().getProbeStorageType(0, logprobenumber);
					
					//Storage type 8 is shown as discrete data (1), anything else as normal data (0)
					int m_graphDataType=GraphDataSet.GRAPHDATATYPE_ANALOG; 
					// Parity uses the list position, so entries skipped for a null name still
					// alternate the styles.
					if (storagetype == 8)
						m_graphDataType = GraphDataSet.GRAPHDATATYPE_DIGITAL;
						
					//Add graphsets to the graphmanager
					if (GUITable.gethandler() != null)
						GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename, number + (10*GUITable.gethandler().GetSelectedRow()), m_graphDataType) );
					else GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename, number, m_graphDataType) );
					
					ChartPointStyle pointstyle = new ChartPointStyle();
					ChartTooltipStyle tooltipstyle = new ChartTooltipStyle();
					ChartLineStyle linestyle = new ChartLineStyle();
					
					//Give the graphs progressively different colours except adjacent point/line colors
					if ((i%2) == 0)
					{
						//Use a different point shape for this signal
						pointstyle.setShapeType(2);
						// Colour strip walk: even entries take the point colour from colorindex+1
						// and the line colour from colorindex; odd entries swap them. With
						// colorindex 0 for i=0 and 1 for i=1, both get point colour 1, with line
						// colours 0 and 2.
						pointstyle.setColor((Color)precolors.get(colorindex+1));
						pointstyle.setHighliteColor((Color)precolors.get(colorindex));

						linestyle.setColor((Color)precolors.get(colorindex));

						colorindex++;
						// colorindex+1 must stay inside the 8 colours, so colorindex never passes
						// 6 and wraps to 0 here.
						if (colorindex+1 >= precolors.size()) colorindex = 0;
					}
					else
					{
						//regular
						pointstyle.setColor((Color)precolors.get(colorindex));
						pointstyle.setHighliteColor((Color)precolors.get(colorindex+1));

						linestyle.setColor((Color)precolors.get(colorindex+1));

						colorindex++;
						// The odd branch wraps to 1 instead of 0.
						if (colorindex+1 >= precolors.size()) colorindex = 1;
					}
						
					ChartStyleManager.instance().addChartPointStyle(logprobename, pointstyle);
					ChartStyleManager.instance().addChartLineStyle(logprobename, linestyle);
					ChartStyleManager.instance().addChartTooltipStyle(logprobename, tooltipstyle);
				}
			}
		}
		catch (Exception ex)
		{
			// A failure partway leaves the data sets and styles added so far registered.
			ErrorHandler.report(2, "Failed to retrieve probe list", ex);
		}
	}

	/** 
	* Do refresh actions for the chart sheet and related chart resources upon refresh values received  
	* 
	*/
	private void loadProbes(boolean zoom)
	{
		GraphManager.instance();
		try
		{
			// A second load without a reset in between adds this listener again; that exception is
			// ignored so loading still goes on.
			GraphManager.instance().getSMLogManager().addEventListener(this);
		}
		catch (TooManyListenersException e)
		{
			//Do not worry...
		}
		
	    ChartSheet control = (ChartSheet)m_object;
		control.resetCounters();
	
		//Do request to retrieve logprobes - only if there are graphs 
		//available for the graphmanager...

		//Get current time
		if (zoom == false)
			GraphManager.instance().getSettings().setCurrentTime();
			
		Vector enabledDataSets = GraphManager.instance().getEnabledGraphDataSets(-1);
		
		if ((enabledDataSets != null) && (enabledDataSets.size()>0))
		{
			// The chart stays hidden and the wait indicator stays up until logEvent gets the
			// probes (type 3) or an error (type 2 or 4). With no enabled data sets nothing is
			// requested and the chart is left as it is.
			control.setVisible(false);
			WaitIndicator.Create();

			Vector probeNumbers = new Vector();
		
			for (int i=0; i<enabledDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet)enabledDataSets.get(i);
				probeNumbers.add(new Integer(dataset.getProbeNumber()));
			}

			// Trend mode wins over zoom. The trend averager is stopped for the request and started
			// again afterwards.
			if (GraphManager.instance().InTrendMode() == true)
			{
				//Stop trend averger
				GraphManager.instance().stopTrend(false);

				//Request current logprobes (including current logprobe)
				GraphManager.instance().getSMLogManager().requestLogProbes(probeNumbers, 
					GraphManager.instance().getSettings().getTrendIntervalStartTime(), 
					GraphManager.instance().getSettings().getTrendIntervalEndTime(),
					true);

				//Start trend averager again
				GraphManager.instance().startTrend(false);
			}
			else if (zoom == true)
			{
				//Request current logprobes (including current logprobe)
				GraphManager.instance().getSMLogManager().requestLogProbes(probeNumbers, 
					GraphManager.instance().getSettings().getZoomIntervalStartTime(GraphManager.instance().getZoomXValue(), GraphManager.instance().getLogExtractor()), 
					GraphManager.instance().getSettings().getZoomIntervalEndTime(GraphManager.instance().getZoomXValue(), GraphManager.instance().getLogExtractor()),
					true);
			}	
			else
			{
				//Request current logprobes (including current logprobe)
				GraphManager.instance().getSMLogManager().requestLogProbes(probeNumbers, 
					GraphManager.instance().getSettings().getHistoryIntervalStartTime(), 
					GraphManager.instance().getSettings().getHistoryIntervalEndTime(),
					true);
			}
		}
	}

	/** 
	* Reset the refresh log probes  
	* 
	*/
	private void resetProbes()
	{
		// Order: stop log events, detach from and stop each trended probe, then erase the trend
		// list. After the erase, dataObjectEvent can no longer find trend objects.
		GraphManager.instance().getSMLogManager().removeEventListener(this);
		
		Vector trendDataObjects = GraphManager.instance().getTrendDataObjects();

		if((trendDataObjects != null) && (trendDataObjects.size()>0))
		{
			for (int i=0; i<trendDataObjects.size(); i++)
			{
				DnTrendDataObject trenddataobject = (DnTrendDataObject)trendDataObjects.get(i);
				DnLogProbe probe = GraphManager.instance().getSMLogManager().getLogProbe(trenddataobject.getProbeNumber());
				
				if (probe != null)
				{
					DnDataObject dataobject = probe.getVariable();
					// Listeners added in logEvent are removed here, so a later reload does not
					// register them twice.
					dataobject.removeEventListener(this);
		
					probe.stopTrend();
				}
			}
		}		
		
		GraphManager.instance().eraseTrendDataObjects();
	}


	//Action performed on test control refresh.
	//State of control will be stored there and return value matching with 
	//verifyIfRefreshIsNeeded method.
	public void refresh(boolean state)
	{
		try
		{
			// true loads the probes and false releases them.
			if (state)
			{
				//Do refresh
				if ((GUITable.gethandler() != null) && (GUITable.gethandler().CompareSelectedRow(false) == false))
				{
					//Row changed: remove the enabled data sets, which are not used anymore
					GraphManager.instance().removeEnabledDataSet();
				}
				loadProbes(false);
			}
			else
			{
				resetProbes();
			}
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2, "Cannot refresh log objects", ex);
		}
	}

	//Verify if widget should be refreshed.
	//Return values: - true: allways refresh, - false: refresh only when needed.
	public boolean handleParameters()
	{
		return true; 
	}

	//Retrieves the chart sheet contained in the GUI
	public Object getObject()
	{
		return m_object;
	}

	/** 
	* Log event received during chart sheet load or refresh action. Creates the datasets and, in trend mode, starts trending the probes.  
	* 
	* @param ev the received log event
	*/
	public void logEvent(DnLogEvent ev)
	{
		//Event type 3: log probes received
		if (ev.getEventType() == 3)
		{
			try
			{
				// The page is reset so every new probe set starts on the first page.
				GraphManager.instance().getLogExtractor().resetPage();
				Vector datasets = GraphManager.instance().getLogExtractor().createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints(), ev.getProbeNumbers());
		
				//Do refresh on chart data sets
				ChartSheet control = (ChartSheet)m_object;
				control.loadGraphSets();
				control.setVisible(true);
	
				//Start trend last points for auto refresh (a must)
				if (GraphManager.instance().InTrendMode() == true)
				{
					for (int i=0; i<datasets.size(); i++)
					{
						GraphDataSet dataset = (GraphDataSet)datasets.get(i);
						if (dataset != null)
						{
							DnLogProbe probe = GraphManager.instance().getSMLogManager().getLogProbe(dataset.getProbeNumber());
							
							if (probe != null)
							{
								DnDataObject dataobject = probe.getVariable();
								
								//Create TrendDataObject and add it to the GraphManager
								DnTrendDataObject trenddataobject = new DnTrendDataObject(dataobject,dataset.getProbeNumber());
								// The trend object is added before the listener, so
								// dataObjectEvent can find it from the first value on.
								GraphManager.instance().addTrendDataObject(trenddataobject);
								
								try
								{
									dataobject.addEventListener(this);
									probe.startTrend();
								}
								catch (TooManyListenersException ex)
								{
									WaitIndicator.Destroy();
									ErrorHandler.report(2, "Error", ex);
								}
							}
						}
					}
				}

				// Every path out of this branch removes the wait indicator that loadProbes
				// created.
				WaitIndicator.Destroy();

			}
			catch (Exception e)
			{
				WaitIndicator.Destroy();
				ErrorHandler.report(2, "Failed updating log data", e);
			}
		}
		else if ((ev.getEventType() == 2) || 
				 (ev.getEventType() == 4))
		{
			WaitIndicator.Destroy();
			ErrorHandler.report(2, "Failed updating log data", "Error");
		}
	}

	//Response to prev page event has been generated.
	public void chartsheetPrevpageSelected()
	{
		// prev page
		WaitIndicator.Create();

		GraphManager.instance().getLogExtractor().prevPage();
		GraphManager.instance().getLogExtractor().createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints());
		
		ChartSheet control = (ChartSheet)m_object;
		control.loadGraphSets();
		control.setVisible(true);

		WaitIndicator.Destroy();
	}

	//Response to next page event has been generated.
	public void chartsheetNextpageSelected()
	{
		// next page
		WaitIndicator.Create();

		GraphManager.instance().getLogExtractor().nextPage();
		GraphManager.instance().getLogExtractor().createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints());

		ChartSheet control = (ChartSheet)m_object;
		control.loadGraphSets();
		control.setVisible(true);

		WaitIndicator.Destroy();
	}

	//Unused graphmanager action performed response
	public void graphManagerGraphSetAddedEvent(GraphManagerEvent e)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerGraphSetCoordinateRemovedEvent(GraphManagerEvent e)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerGraphSetEnabledEvent(GraphManagerEvent e)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerGraphSetDisabledEvent(GraphManagerEvent e)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerGraphSetUpdatedEvent(GraphManagerEvent e)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerNewTrendData(DnTimeStamp timestamp)
	{
	}

	//Unused graphmanager action performed response
	public void graphManagerPrint()
	{
	}

	//Reload the probes when trending is started
	public void graphManagerStartTrend()
	{
		// Resetting first drops the old listeners and trend objects before the new request is
		// made.
		resetProbes();
		loadProbes(false);
	}

	//Reload the probes when trending is stopped
	public void graphManagerStopTrend()
	{	
		resetProbes();
		loadProbes(false);
	}

	//Reload the probes for the zoomed interval
	public void graphManagerZoom()
	{	
		// Same reload, but with the zoom interval and without moving the current time.
		resetProbes();
		loadProbes(true);
	}

    /**
     * Indicates that a trended data object has changed.
     * @param ev the event to be handled.
     */
	public void dataObjectEvent(DnDataObjectEvent ev)
	{
		// The source must be a DnDataObject that logEvent registered for trending.
		DnDataObject d = (DnDataObject)ev.getSource();

		//Assume the values of the last TrendDataObject for this data object
		//Assume that there can be ony one GraphDataSet for one DataObject
		DnTrendDataObject trenddataobject = GraphManager.instance().getTrendDataObject(d);
	
		if (trenddataobject != null)
		{
			//Get current unit of dataobject
			int unit = d.getUnit();
			
			//Temporarily set the value back to unit in device (from which it is coming!!!)
			d.setUnit(0);
		
			//Set appropriate value to be assumed.
			trenddataobject.setLastValue(d.getDoubleValue());
			
			//Set correct original unit of dataobject back
			d.setUnit(unit);
		}
		else
		{
			ErrorHandler.report(2, "Error", "Could not find Trend data matching incoming data object");
		}
	}

}
