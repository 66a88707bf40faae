package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.TooManyListenersException;

import multilizer.Translator;

/**
 * Chart containing possible multiple ChartControl objects
 */
public class ChartSheet
    extends Panel
    implements
        GraphManagerListener,
        ChartControlListener
{
    // ChartControl object for analog graph lines
    private ChartControl        m_analogChart                   = null;
    // ChartControl for digital graph lines
    private ChartControl        m_digitalChart                  = null;
    // Layout
    private GridBagLayout       m_layout;
    // Layout constraints
    private GridBagConstraints  m_constraints;

    /**
     * Hosted by this panel in the constructor and released at the end of disposeObject.
     */
    private Translator          m_translator                    = new Translator();

    /**
     * Holds at most one listener; addEventListener replaces it and removeEventListener clears it.
     */
    private ChartSheetListener  m_eventListener                         = null;

    /**
     * Constructor
     */
    public
    ChartSheet()
    {
        // Add host for translations
        m_translator.setHost(this);

        // Add this object as listener to the GraphManager
        GraphManager.instance().addGraphManagerListener(this);

        // Only the analog chart exists after construction; the digital chart is created later by
        // addRemoveGraph when the enabled datasets need it.
        init();

        // Translate
        m_translator.translate();
    }

    /**
     * Dispose object (freeing references etc).
     */
    public void
    disposeObject()
    {
        // Remove listener
        GraphManager.instance().removeGraphManagerListener(this);
        // Remove listener and free objects
        if (
            null != m_analogChart)
        {
            // The listener is removed before disposing, so a disposing chart sends no more events
            // to this sheet.
            m_analogChart.removeEventListener(this);
            m_analogChart.disposeObject();
        }
        if (
            null != m_digitalChart)
        {
            m_digitalChart.removeEventListener(this);
            m_digitalChart.disposeObject();
        }
        m_translator.dispose();
    }

    /**
     * Initialize
     */
    private void
    init()
    {
        // Init layout
        m_layout = new GridBagLayout();
        // m_constraints is one object reused for every chart; GridBagLayout.setConstraints stores
        // a copy, so changing it for a later add leaves charts already placed unchanged.
        setLayout(m_layout);
        m_constraints = new GridBagConstraints();
        // Single column: gridx is always 0, every chart spans the full width, and only gridy and
        // weighty decide stacking.
        m_constraints.gridx = 0;
        m_constraints.weightx = 1.0;
        m_constraints.fill = GridBagConstraints.BOTH;

        // Create analog chart
        m_analogChart = new ChartControl(GraphDataSet.GRAPHDATATYPE_ANALOG);
        // The chart may refuse a listener with TooManyListenersException; that is ignored here and
        // the sheet then gets no events from this chart.
        try
        {
            m_analogChart.addEventListener(this);

        }
        catch (TooManyListenersException e)
        {
        }
        // Right inset of 4 px applies while the analog chart is placed by init or shares the sheet
        // with the digital chart; alone it gets 0.
        m_constraints.insets = new Insets(0, 0, 0, 4);
        m_constraints.gridy = 0;
        // With both charts present, weighty 5 here and 2 on the digital chart split spare height
        // 5:2.
        m_constraints.weighty = 5.0;
        m_layout.setConstraints(m_analogChart, m_constraints);
        add(m_analogChart);
        m_analogChart.validate();
    }

    /**
     * Start ChartSheet
     */
    public void
    start()
    {
        // Either chart can be null after addRemoveGraph, so each call is guarded; the same holds
        // in loadGraphSet, loadGraphSets and resetCounters.
        if (
            null != m_analogChart)
        {
            m_analogChart.start();

        }
        if (
            null != m_digitalChart)
        {
            m_digitalChart.start();
        }
    }

    /**
     * Load a certain graph dataset on this ChartSheet
     *
     * @param dataset   the graph dataset to load
     */
    public void
    loadGraphSet(GraphDataSet dataset)
    {
        if (
            null != m_analogChart)
        {
            m_analogChart.loadGraphSet(dataset);
        }
        if (
            null != m_digitalChart)
        {
            m_digitalChart.loadGraphSet(dataset);
        }
    }

    /**
     * Load all graph datasets on this ChartSheet
     */
    public void
    loadGraphSets()
    {
        if (
            null != m_analogChart)
        {
            m_analogChart.loadGraphSets();
        }
        if (
            null != m_digitalChart)
        {
            m_digitalChart.loadGraphSets();
        }

    }

    /**
     * Print the graphs and add additional information
     */
    private void
    printGraphs()
    {
        // Get the print job
        PrintJob                pj = null;
        // Page layout: 25 px margins left, right and top; the bottom 200 px are kept for the
        // information box. Example for a 600 x 800 page: charts fill y 25..625, the box spans y
        // 650..750.
        Rectangle               analogPrintRect = null;
        Rectangle               digitalPrintRect = null;

        // Any failure here, including a current window whose container is not a Frame, is reported
        // and leaves pj null, so nothing is printed.
        try
        {
            Frame f = (Frame) (GUIWindowHandler.instance().getCurrentWindow().getContainer());
            // getPrintJob returns null when the user cancels the print dialog, which also skips
            // printing.
            pj = getToolkit().getPrintJob(f, "ServiceTool - Trendprint", null);
        }
        catch (Exception e)
        {
            ErrorHandler.report(2, "Failed to create a print job", e);
        }

        if (
            null != pj)
        {
            // Get the dimensions of the page
            Dimension   dim = pj.getPageDimension();
            // Get the graphics object for drawing
            Graphics    g = pj.getGraphics();

            // Draw the chart(s) on the page
            // If both analog and digital chart
            if (
                (null != m_analogChart) &&
                (null != m_digitalChart))
            {
                // 4/5 of currently available height for the analog chart, the digital chart below it
                analogPrintRect = new Rectangle(25, 25, dim.width - 50, ((dim.height - 200) * 4) / 5);
                // The digital chart starts where the analog chart ends, taking the remaining
                // fifth. Both parts use integer division, so together they can be 1 px short of
                // the full height, e.g. 603 gives 482 + 120 = 602.
                digitalPrintRect = new Rectangle(25, 25 + (((dim.height - 200) * 4) / 5), dim.width - 50, ((dim.height - 200) * 1) / 5);
                m_analogChart.print(g, analogPrintRect);
                m_digitalChart.print(g, digitalPrintRect);
            }
            // If only analog chart
            else if (
                null != m_analogChart)
            {
                // Full height is for the analog chart
                analogPrintRect = new Rectangle(25, 25, dim.width - 50, dim.height - 200);
                m_analogChart.print(g, analogPrintRect);
            }
            // If only digital chart
            else if (
                null != m_digitalChart)
            {
                // Full height is for the digital chart
                digitalPrintRect = new Rectangle(25, 25, dim.width - 50, dim.height - 200);
                m_digitalChart.print(g, digitalPrintRect);
            }

            // Draw the information:
            // - printout date/time (current date and time)
            // - time period (starttime and endtime)
            // - chart color legenda
            g.setFont(ChartStyleManager.instance().getControlStyle().getFontIntervals());
            g.setColor(new Color(0, 0, 0));
            // The box is 100 px high with 50 px below it; the divider 20 px under its top
            // separates a header row, with date/time on the left and time period on the right,
            // from the legend rows.
            g.drawRect(25, dim.height - 150, dim.width - 50, 100);// bordering rectangle
            g.drawLine(25, dim.height - 130, dim.width - 25, dim.height - 130);// horizontal divider
            // Date/time and time period vertical divider
            g.drawLine(dim.width / 2, dim.height - 150, dim.width / 2, dim.height - 130);
            // Printout date/time
            DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
            String      datetimepresentation;
            datetimepresentation = m_translator.translate("Printout date/time : ");
            // Controller seconds are converted to milliseconds; 1000L keeps the multiplication in
            // long arithmetic.
            datetimepresentation += TimeFormatter.instance().controllerUserspecificDateTimeFormat(timeStamp.getControllerTimeStampSec() * 1000L, 0);
            // Baseline 7 px above the divider keeps the text inside the 20 px header row.
            g.drawString(datetimepresentation, 40, dim.height - 137);
            // Time period
            DnTimeStamp     startTime;
            long            timeInterval;
            // Start and length of the printed period come from the trend settings in trend mode,
            // otherwise from the history settings.
            if (GraphManager.instance().InTrendMode())
            {
                startTime = GraphManager.instance().getSettings().getTrendIntervalStartTime();
                timeInterval = GraphManager.instance().getSettings().getXTrendIntervalType();
            }
            else
            {
                startTime = GraphManager.instance().getSettings().getHistoryIntervalStartTime();
                timeInterval = GraphManager.instance().getSettings().getXHistoryIntervalType();
            }
            long    lStart = startTime.getControllerLocalTime();
            String  startText = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lStart, 0);
            // The interval value is added straight to the start time, so it has to be in the same
            // unit as getControllerLocalTime.
            String  endText = TimeFormatter.instance().controllerUserspecificDateTimeFormat(lStart + timeInterval, 0);
            g.drawString(m_translator.translate("Time period : ") + startText + " - " + endText, 15 + dim.width / 2, dim.height - 137);
            // Chart color legenda
            Vector  datasets = GraphManager.instance().getEnabledGraphDataSets(GraphDataSet.GRAPHDATATYPE_ALL);
            for (int i = 0; i < datasets.size(); i++)
            {
                GraphDataSet            dataset = (GraphDataSet) datasets.get(i);
                GraphDataSetStyle       datasetstyle = dataset.getGraphDataSetStyle();
                ChartPointStyle         pointstyle = datasetstyle.getPointStyle();
                ChartLineStyle          linestyle = datasetstyle.getLineStyle();
                int                     x = 15;
                // Two-column legend: even indexes at x 40, odd at width/2 + 15; each pair shares a
                // row 20 px lower. Example: i = 3 gives the right column, row 1, y = height - 100.
                // The box holds four rows, i.e. eight datasets, above its bottom edge.
                if ((i % 2) == 0)
                    x += 25;// left column
                else
                    x += dim.width / 2;// right column, starting at the middle of the page
                // The name gets 75 px before the sample line, which is 80 px long.
                int x1 = x + 75;// x position of data point at beginning of line
                int y = ((i / 2) * 20) + dim.height - 120;
                // Dataset name at x
                g.setColor(new Color(0, 0, 0));
                // The name is drawn 3 px below the line's y.
                g.drawString(dataset.getName(), x, y + 3);
                int x2 = x1 + 80;// x position of data point at end of line
                // Line
                g.setColor(linestyle.getColor());
                g.drawLine(x1, y, x2, y);
                // First data point
                g.setColor(pointstyle.getColor());
                g.fillPolygon(pointstyle.createShape(x1, y));
                // The first and last sample points differ only in the highlight colour passed
                // here.
                g.setColor(pointstyle.getHighliteColor(true));
                g.drawPolygon(pointstyle.createShape(x1, y));
                // Last data point
                g.setColor(pointstyle.getColor());
                g.fillPolygon(pointstyle.createShape(x2, y));
                g.setColor(pointstyle.getHighliteColor(false));
                g.drawPolygon(pointstyle.createShape(x2, y));
            }

            // Dispose object
            g.dispose();

            // End print job
            pj.end();
        }
    }

    /**
     * Reset the counters on all graph controls
     */
    public void
    resetCounters()
    {
        if (
            null != m_analogChart)
        {
            m_analogChart.resetCounters();
        }
        if (
            null != m_digitalChart)
        {
            m_digitalChart.resetCounters();
        }
    }

    /**
     * Build or clear graphs depending on enabled/disabled graph datasets
     */
    private void
    addRemoveGraph()
    {
        // If multiple chart types
        if (
            GraphManager.instance().multipleTypesEnabled())
        {
            // Add analog chart
            if (
                null == m_analogChart)
            {
                // Charts created here are started at once, because start() only reaches charts
                // that already exist when it is called.
                m_analogChart = new ChartControl(GraphDataSet.GRAPHDATATYPE_ANALOG);
                try
                {
                    m_analogChart.addEventListener(this);
                }
                catch (TooManyListenersException e)
                {
                }
                m_analogChart.start();
                // With both types shown, the analog chart sits on top without an X axis and the
                // digital chart below it gets no Y arrow; alone, each turns these back on.
                m_analogChart.setDrawXAxis(false);
                m_constraints.insets = new Insets(0, 0, 0, 4);
                m_constraints.gridy = 0;
                m_constraints.weighty = 5.0;
                m_layout.setConstraints(m_analogChart, m_constraints);
                add(m_analogChart);
            }
            // Else chart already available for analog type
            else
            {
                m_analogChart.setDrawXAxis(false);
                // An existing chart is removed and added again under the new constraints; the same
                // is done for the digital chart below.
                remove(m_analogChart);
                m_constraints.insets = new Insets(0, 0, 0, 4);
                m_constraints.gridy = 0;
                m_constraints.weighty = 5.0;
                m_layout.setConstraints(m_analogChart, m_constraints);
                add(m_analogChart);
            }
            // Add digital chart
            if (
                null == m_digitalChart)
            {
                m_digitalChart = new ChartControl(GraphDataSet.GRAPHDATATYPE_DIGITAL);
                try
                {
                    m_digitalChart.addEventListener(this);
                }
                catch (TooManyListenersException e)
                {
                }
                m_digitalChart.start();
                m_digitalChart.setDrawYArrow(false);
                m_digitalChart.setDrawYUnit(false);
                m_constraints.insets = new Insets(0, 0, 0, 0);
                m_constraints.gridy = 1;
                m_constraints.weighty = 2.0;
                m_layout.setConstraints(m_digitalChart, m_constraints);
                add(m_digitalChart);
            }
            // Else chart already available for digital type
            else
            {
                m_digitalChart.setDrawYArrow(false);
                m_digitalChart.setDrawYUnit(false);
                remove(m_digitalChart);
                m_constraints.insets = new Insets(0, 0, 0, 0);
                m_constraints.gridy = 1;
                m_constraints.weighty = 2.0;
                m_layout.setConstraints(m_digitalChart, m_constraints);
                add(m_digitalChart);
            }
        }
        // Else one chart type
        else
        {
            // Get graph data type
            Vector  datasets = GraphManager.instance().getEnabledGraphDataSets(GraphDataSet.GRAPHDATATYPE_ALL);
            // Type stays 0 when no dataset is enabled, so an empty selection shows the analog
            // chart.
            int     type = 0;
            if (
                (datasets.size() != 0))
            {
                // With only one type enabled, the first dataset decides the type for all.
                type = ((GraphDataSet) datasets.get(0)).getGraphDataType();
            }
            // If analog type graph
            if (
                (type == GraphDataSet.GRAPHDATATYPE_ANALOG))
            {
                // Remove available digital chart
                if (
                    null != m_digitalChart)
                {
                    // Only one chart stays in the sheet; the other is removed, stopped and set to
                    // null, so later calls skip it.
                    remove(m_digitalChart);
                    m_digitalChart.stop();
                    m_digitalChart = null;
                }
                // Add or reuse analog chart
                if (
                    null != m_analogChart)
                {
                    remove(m_analogChart);
                }
                else
                {
                    m_analogChart = new ChartControl(GraphDataSet.GRAPHDATATYPE_ANALOG);
                    try
                    {
                        m_analogChart.addEventListener(this);
                    }
                    catch (TooManyListenersException e)
                    {
                    }
                    m_analogChart.start();
                }
                m_analogChart.setDrawXAxis(true);
                m_constraints.insets = new Insets(0, 0, 0, 0);
                m_constraints.gridy = 0;
                m_constraints.weighty = 5.0;
                m_layout.setConstraints(m_analogChart, m_constraints);
                add(m_analogChart);
            }
            // Else digital type graph
            else
            {
                // Remove available analog chart
                if (
                    null != m_analogChart)
                {
                    remove(m_analogChart);
                    m_analogChart.stop();
                    m_analogChart = null;
                }
                // Add or reuse digital chart
                if (
                    null != m_digitalChart)
                {
                    remove(m_digitalChart);
                }
                else
                {
                    m_digitalChart = new ChartControl(GraphDataSet.GRAPHDATATYPE_DIGITAL);
                    try
                    {
                        m_digitalChart.addEventListener(this);
                    }
                    catch (TooManyListenersException e)
                    {
                    }
                    m_digitalChart.start();
                }
                m_digitalChart.setDrawYArrow(true);
                m_digitalChart.setDrawYUnit(false);
                m_constraints.insets = new Insets(0, 0, 0, 0);
                m_constraints.gridy = 0;
                m_constraints.weighty = 5.0;
                m_layout.setConstraints(m_digitalChart, m_constraints);
                add(m_digitalChart);
            }
        }
        validate();
    }

    /**
     * A graph manager event received:
     * "A graph set was enabled by the user"
     *
     * @param       event the event
     */
    public void
    graphManagerGraphSetEnabledEvent(GraphManagerEvent event)
    {
        // Enabling or disabling a dataset can change which charts are needed, so the layout is
        // rebuilt.
        addRemoveGraph();
    }

    /**
     * A graph manager event received:
     * "A graph set was disabled by the user"
     *
     * @param       event the event
     */
    public void
    graphManagerGraphSetDisabledEvent(GraphManagerEvent event)
    {
        addRemoveGraph();
    }

    /**
     * A graph manager event received:
     * "A graph coordinate removed from a graph dataset"
     *
     * @param       event the event
     */
    public void
    graphManagerGraphSetCoordinateRemovedEvent(GraphManagerEvent event)
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "New zoom value set"
     *
     */
    public void
    graphManagerZoom()
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "Trend mode started"
     *
     */
    public void
    graphManagerStartTrend()
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "Trend mode stopped"
     *
     */
    public void
    graphManagerStopTrend()
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "New trend data read"
     *
     */
    public void
    graphManagerNewTrendData(DnTimeStamp timestamp)
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "A graph set was added and this graph set is definitely enabled by the user"
     *
     * @param       event the event
     */
    public void
    graphManagerGraphSetAddedEvent(GraphManagerEvent event)
    {
        // Nothing to do
    }

    /**
     * A graph manager event received:
     * "Print requested"
     *
     */
    public void
    graphManagerPrint()
    {
        printGraphs();
    }

    /**
     * A ChartControlEvent received:
     * "Next page selected"
     */
    public void
    chartcontrolNextpageSelected()
    {
        // Call listener
        if (
            null != m_eventListener)
        {
            m_eventListener.chartsheetNextpageSelected();
        }
    }

    /**
     * A ChartControlEvent received:
     * "Prev page selected"
     */
    public void
    chartcontrolPrevpageSelected()
    {
        // Call listener
        if (
            null != m_eventListener)
        {
            m_eventListener.chartsheetPrevpageSelected();
        }
    }

    /**
     * A ChartControlEvent received:
     * "Zoom point selected"
     */
    public void
    chartcontrolZoomPointSelected(EventObject event)
    {
        // If the zoom point was selected on the analog chart
        if (
            event.getSource().equals(m_analogChart))
        {
            // If a digital chart exists
            if (
                null != m_digitalChart)
            {
                m_digitalChart.eraseZoomPointer(false);
            }
        }
        else if (
            event.getSource().equals(m_digitalChart))
        {
            // If an analog chart exists
            if (
                null != m_analogChart)
            {
                m_analogChart.eraseZoomPointer(false);
            }
        }
    }

    /**
     * Add ChartSheet listener (events on ChartControl objects are filtered and refired to this listener)
     */
    public void
    addEventListener(ChartSheetListener listener)
    {
        // Replaces any earlier listener; only one is notified.
        m_eventListener = listener;
    }

    /**
     * Remove event listener
     */
    public void
    removeEventListener()
    {
        m_eventListener = null;
    }

}
