/*
 * Wraps a ChartSheet so that log probes become chart data sets, and reloads their data whenever
 * the graph manager switches to trend, history or zoom mode. The constructor registers one data
 * set and one set of styles per probe. refresh(true) or a trend, stop or zoom event calls
 * loadProbes, which sends an asynchronous log request. The reply arrives in logEvent, which builds
 * the data sets, shows the chart and, in trend mode, subscribes to each probe's live variable.
 * resetProbes undoes those subscriptions and must run before any reload so that stale trend
 * objects are not kept.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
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

public class GUIChartWrapper extends GUIGraphicsObjectWrapper
  implements DnLogEventListener,
             DnStorageTypeConst,
             GraphManagerListener,
             DnDataObjectEventListener,
             ChartSheetListener
{
 
 private boolean TESTbool = false;
 private int TESTcounter = 0;
 private LogExtractor m_logExtractor = null;
 
 /**
  * The log extractor is cached from the GraphManager singleton; the listener is added before the
  * sheet is started, so page events can reach this wrapper from the start.
  */
 public GUIChartWrapper(GUIGraphicsObject delegator)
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
 
 /**
  * Detaches from the graph manager and the sheet; it does not touch probe or log-manager
  * subscriptions, which only resetProbes removes.
  */
 public void disposeObject()
 {
  GraphManager.instance().removeGraphManagerListener(this);
  ChartSheet control = (ChartSheet)m_object;
  control.removeEventListener();
  control.disposeObject();
 }
 
 
 /**
  * Registers one GraphDataSet per log probe and gives it point, line and tooltip styles. Colours
  * cycle through an eight-entry palette: for i=0 with colorindex 0, the line uses colour 0 and the
  * points colour 1; for i=1 with colorindex 1, the points use colour 1 and the line colour 2. Any
  * exception stops the loop and is reported, so probes after the failure get no data set.
  */
 private void InitializeDataSets()
 {
  try
  {
    int graphDataType;
    int colorindex = 0;
    Vector precolors = new Vector();
    precolors.add(new Color(200, 60, 135));
    precolors.add(new Color(0, 0, 255));
    precolors.add(new Color(0, 150, 85));
    precolors.add(new Color(250, 168, 25));
    precolors.add(new Color(255, 0, 0));
    precolors.add(new Color(90, 111, 155));
    precolors.add(new Color(0, 0, 0));
    precolors.add(new Color(250, 168, 25));
    
    Vector logprobenames = GraphManager.instance().getLogManager().getLogProbeListNames();
    for (int i=0;i<logprobenames.size();i++)
    {
     String logprobename = (String)logprobenames.get(i);
     int logprobenumber = GraphManager.instance().getLogManager().getLogProbeNumber(logprobename);
     int storagetype = GraphManager.instance().getLogManager().getProbeStorageType(logprobenumber);
     
     // Storage type 8 is charted as digital and every other type as analog.
     if (storagetype == 8)
      graphDataType = GraphDataSet.GRAPHDATATYPE_DIGITAL;
     else
      graphDataType = GraphDataSet.GRAPHDATATYPE_ANALOG;
     GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename, logprobenumber,graphDataType));
     
     ChartPointStyle pointstyle = new ChartPointStyle();
     ChartTooltipStyle tooltipstyle = new ChartTooltipStyle();
     ChartLineStyle linestyle = new ChartLineStyle();
     
     if ((i%2) == 0)
     {
      pointstyle.setShapeType(2);
      pointstyle.setColor((Color)precolors.get(colorindex+1));
      pointstyle.setHighliteColor((Color)precolors.get(colorindex));
      linestyle.setColor((Color)precolors.get(colorindex));
      colorindex++;
      // Resetting once colorindex+1 reaches the palette size keeps get(colorindex+1) within the
      // eight entries; even probes restart at 0 and odd ones at 1.
      if ((colorindex+1) >= precolors.size())
       colorindex = 0;
     }
     else
     {
      pointstyle.setColor((Color)precolors.get(colorindex));
      pointstyle.setHighliteColor((Color)precolors.get(colorindex+1));
      linestyle.setColor((Color)precolors.get(colorindex+1));
      colorindex++;
      if ((colorindex+1) >= precolors.size())
       colorindex = 1;
     }
     ChartStyleManager.instance().addChartPointStyle(logprobename, pointstyle);
     ChartStyleManager.instance().addChartLineStyle(logprobename, linestyle);
     ChartStyleManager.instance().addChartTooltipStyle(logprobename, tooltipstyle);
    }
   } 
   catch (Exception ex)
   {
    ErrorHandler.report(2, "Failed to retrieve probe list", ex);
   }
 }
 
 /**
  * Sends one log request for all enabled data sets. The chart stays hidden behind the wait
  * indicator until logEvent receives the reply. When no data set is enabled, nothing is requested
  * and the chart is left as it is.
  */
 private void loadProbes(boolean zoom)
 {
  GraphManager grpmgr = GraphManager.instance();   
  try
  {
   // Re-registers for log events on every load; a TooManyListenersException is ignored, so a
   // listener that is already registered does no harm here.
   GraphManager.instance().getLogManager().addEventListener(this);
  }
  catch (TooManyListenersException e1)
  {
  }
 
  ChartSheet control = (ChartSheet)m_object;
  control.resetCounters();
  // A zoom keeps the current time so that the zoom interval is computed against the same reference
  // as the chart being zoomed.
  if (!zoom)
   GraphManager.instance().getSettings().setCurrentTime();
  Vector enabledDataSets = grpmgr.getEnabledGraphDataSets(-1);  
  if (enabledDataSets != null && enabledDataSets.size() > 0)
  {
   control.setVisible(false);
   WaitIndicator.Create();
   Vector probeNumbers = new Vector();
   for (int i=0;i<enabledDataSets.size();i++)
   {
    GraphDataSet dataset = (GraphDataSet)enabledDataSets.get(i);
    probeNumbers.add(new Integer(dataset.getProbeNumber()));
   }

   if (grpmgr.InTrendMode())
   {
    // Trend updates are paused while the trend interval is fetched and resumed afterwards.
    GraphManager.instance().stopTrend(false);
    
    GraphManager.instance().getLogManager().requestLogProbes(probeNumbers,
                    grpmgr.getSettings().getTrendIntervalStartTime(),
                    grpmgr.getSettings().getTrendIntervalEndTime(), true);
    GraphManager.instance().startTrend(false);
   }
   else if (zoom)
   {
    grpmgr.getLogManager().requestLogProbes(probeNumbers,
                    grpmgr.getSettings().getZoomIntervalStartTime(grpmgr.getZoomXValue(), grpmgr.getLogExtractor()),
                    grpmgr.getSettings().getZoomIntervalEndTime(grpmgr.getZoomXValue(), grpmgr.getLogExtractor()), true);
   }
   else 
   {
    grpmgr.getLogManager().requestLogProbes(probeNumbers,
                    grpmgr.getSettings().getHistoryIntervalStartTime(),
                    grpmgr.getSettings().getHistoryIntervalEndTime(), true);
   }
  }
 }
 
 /**
  * Undoes what logEvent set up in trend mode: it stops each probe's trend and drops this listener
  * from its variable, then clears the trend data list. Without this, a reload would stack
  * duplicate trend objects.
  */
 private void resetProbes()
 {
  GraphManager.instance().getLogManager().removeEventListener(this);
  Vector trendDataObjects = GraphManager.instance().getTrendDataObjects();
  if (trendDataObjects != null && trendDataObjects.size() > 0)
  {
  
   for (int i=0;i<trendDataObjects.size();i++)
   {
    DnTrendDataObject trenddataobject = (DnTrendDataObject)trendDataObjects.get(i);
    DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(trenddataobject.getProbeNumber());
    if (probe != null)
    {
     DnDataObject dataobject = probe.getVariable();
     dataobject.removeEventListener(this);
     probe.stopTrend();
    }
   }
  }
  GraphManager.instance().eraseTrendDataObjects();
 }
 
 
 public void refresh(boolean state)
 {
   try
  {
   if (state == true)
   {
    loadProbes(false);
   }
   else // state == false
   {
    resetProbes();
   }
  }
  catch (Exception ex)
  {
   ErrorHandler.report(2, "Cannot refresh log objects", ex);
  }
 }
  
 public boolean handleParameters() 
 {
    return true;
 }
 
 public Object getObject()
 {
  return m_object;
 }
 
 
 /**
  * Event type 3 carries the requested data and builds the chart from it; types 2 and 4 report a
  * failure. Either path closes the wait indicator that loadProbes opened. Other types are ignored.
  */
 public void logEvent(DnLogEvent ev)
 {
  if (ev.getEventType() == 3)
  {
   try 
   {
    // Resetting the page first makes a fresh load show the first page, not the one last browsed
    // with prev/next.
    m_logExtractor.resetPage();
    Vector datasets = m_logExtractor.createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints(), ev.getProbeNumbers());
    ChartSheet control = (ChartSheet)m_object;
    control.loadGraphSets();
    control.setVisible(true);
    if (GraphManager.instance().InTrendMode())
    {
     for (int i=0;i<datasets.size();i++)
     {
      GraphDataSet dataset = (GraphDataSet)datasets.get(i);
      if (dataset != null)
      {
       DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(dataset.getProbeNumber());
       if (probe != null)
       {
        DnDataObject dataobject = probe.getVariable();
        // Each trend object pairs a live variable with its probe number; dataObjectEvent later
        // looks it up by that variable to store incoming values.
        DnTrendDataObject trenddataobject = new DnTrendDataObject(dataobject, dataset.getProbeNumber());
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
 
 // ChartSheetListener implementation
 public void chartsheetPrevpageSelected() 
 {
  WaitIndicator.Create();
  m_logExtractor.prevPage();
  m_logExtractor.createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints());
  ChartSheet control = (ChartSheet)m_object;
  control.loadGraphSets();
  control.setVisible(true);
  WaitIndicator.Destroy();
 }
 
 public void chartsheetNextpageSelected() 
 {
  WaitIndicator.Create();
  m_logExtractor.nextPage();
  m_logExtractor.createDataSets(GraphManager.instance().getSettings().getXNumberOfPoints());
  ChartSheet control = (ChartSheet)m_object;
  control.loadGraphSets();
  control.setVisible(true);
  WaitIndicator.Destroy();
 }

 // GraphManagerListener implementation
 public void graphManagerGraphSetAddedEvent(GraphManagerEvent e)
 {
  
 }
 
 public void graphManagerGraphSetCoordinateRemovedEvent(GraphManagerEvent e)
 {
  
 }
 
 public void graphManagerGraphSetEnabledEvent(GraphManagerEvent e)
 {
  
 }

 public void graphManagerGraphSetDisabledEvent(GraphManagerEvent e)
 {
  
 }
 
 public void graphManagerGraphSetUpdatedEvent(GraphManagerEvent e)
 {
  
 }
 
 public void graphManagerNewTrendData(DnTimeStamp timestamp)
 {
 }
 
 public void graphManagerPrint()
 {
  
 }
 
 /**
  * Starting, stopping and zooming all tear down the current subscriptions before reloading, so
  * listeners and trend objects never come from two loads at once.
  */
 public void graphManagerStartTrend()
 {
  resetProbes();
  loadProbes(false);
 }
 
 public void graphManagerStopTrend()
 {
  resetProbes();
  loadProbes(false);
 }
 
 public void graphManagerZoom() 
 {
  resetProbes();
  loadProbes(true);
 }

 
 
 /**
  * Stores each live value change in the matching trend object. An event from a variable with no
  * trend object is reported as an error.
  */
 public void dataObjectEvent(DnDataObjectEvent ev)
 {
  DnDataObject d = (DnDataObject)ev.getSource();
  DnTrendDataObject trenddataobject = GraphManager.instance().getTrendDataObject(d);
  if (trenddataobject != null)
  {
   // Read the value with unit 0, then restore the original unit
   int unit = d.getUnit();
   // Switching to unit 0 means the stored trend value does not depend on the display unit the
   // variable currently uses.
   d.setUnit(0);
   trenddataobject.setLastValue(d.getDoubleValue());
   d.setUnit(unit);
  }
  else
  {
   ErrorHandler.report(2, "Error", "Could not find Trend data matching incoming data object");
  }
 }
}
