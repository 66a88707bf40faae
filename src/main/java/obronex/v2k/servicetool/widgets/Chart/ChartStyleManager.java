package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.HashMap;

/**
 * Style manager for chart controls
 */
public class
ChartStyleManager
{
    // Instance of this singleton
    private static ChartStyleManager  m_instance = null;

    /* Style components */
    // Grid style
    private ChartGridStyle                  m_GridStyle                             = new ChartGridStyle();
    // Control style
    private ChartControlStyle               m_ControlStyle                          = new ChartControlStyle();
    // Point styles per dataset
    private HashMap                         m_ChartPointStyles                      = new HashMap();
    // Line styles per dataset
    private HashMap                         m_ChartLineStyles                       = new HashMap();
    // Tooltip styles per dataset
    private HashMap                         m_ChartTooltipStyles                    = new HashMap();

    /**
     * Constructor
     */
    protected
    ChartStyleManager()
    {
        // Default point, line and tooltip styles are stored under the key "default"; a dataset
        // called "default" shares that entry.
        init();
    }

    /**
     * Clear all point, line and tooltip styles
     */
    public void
    clear()
    {
        // Also removes the "default" entries, so after clear() the point and tooltip getters
        // return null for unknown names until init() runs again. The grid and control styles are
        // kept.
        m_ChartPointStyles.clear();
        m_ChartLineStyles.clear();
        m_ChartTooltipStyles.clear();
    }

    /**
     * Singleton getter function
     */
    public static ChartStyleManager
    instance()
    {
        if (
            m_instance == null)
        {
            // Created on the first call and shared by all charts from then on.
            m_instance = new ChartStyleManager();
        }
        return m_instance;
    }

    /**
     * Initialize the default styles
     */
    public void
    init()
    {
        // Point style
        ChartPointStyle     pointstyle = new ChartPointStyle();
        m_ChartPointStyles.put("default", pointstyle);

        // Line style
        ChartLineStyle      linestyle = new ChartLineStyle();
        m_ChartLineStyles.put("default", linestyle);

        // Tooltip style
        ChartTooltipStyle   tooltipstyle = new ChartTooltipStyle();
        m_ChartTooltipStyles.put("default", tooltipstyle);
    }

    /**
     * Get the Grid style object
     *
     * @return the ChartGridStyle object
     */
    public ChartGridStyle
    getGridStyle()
    {
        return m_GridStyle;
    }

    /**
     * Get the Control style object
     *
     * @return the ChartControlStyle object
     */
    public ChartControlStyle
    getControlStyle()
    {
        return m_ControlStyle;
    }

    /**
     * Add a new ChartPointStyle to the available styles
     *
     * @param dataset   the dataset name the data point style must be applied for
     * @param style     the data point style
     */
    public void
    addChartPointStyle(String dataset, ChartPointStyle style)
    {
        m_ChartPointStyles.put(dataset, style);
    }

    /**
     * Get the ChartPointStyle to use for a certain dataset
     * If not found: get a default style
     *
     * @param dataset       the name of the dataset
     * @return ChartPointStyle for that named dataset
     */
    public ChartPointStyle
    getChartPointStyle(String dataset)
    {
        ChartPointStyle     style = null;
        style = (ChartPointStyle) m_ChartPointStyles.get(dataset);
        if (
            null == style)
        {
            // The fallback is one shared instance, so changing it alters every dataset without its
            // own point style.
            style = (ChartPointStyle) m_ChartPointStyles.get("default");
        }
        return style;
    }

    /**
     * Add a new ChartLineStyle to the available styles
     *
     * @param dataset   the dataset name the data line style must be applied for
     * @param style     the data line style
     */
    public void
    addChartLineStyle(String dataset, ChartLineStyle style)
    {
        m_ChartLineStyles.put(dataset, style);
    }

    /**
     * Get the ChartLineStyle to use for a certain dataset
     * If not found: get a new default style
     *
     * @param dataset       the name of the dataset
     * @return ChartLineStyle for that named dataset
     */
    public ChartLineStyle
    getChartLineStyle(String dataset)
    {
        ChartLineStyle     style = null;
        style = (ChartLineStyle) m_ChartLineStyles.get(dataset);
        if (
            null == style)
        {
            // Create a new default line style
            style = new ChartLineStyle();
        }
        return style;
    }

    /**
     * Add a new ChartTooltipStyle to the available styles
     *
     * @param dataset   the dataset name the data tooltip style must be applied for
     * @param style     the data tooltip style
     */
    public void
    addChartTooltipStyle(String dataset, ChartTooltipStyle style)
    {
        m_ChartTooltipStyles.put(dataset, style);
    }

    /**
     * Get the ChartTooltipStyle to use for a certain dataset
     * If not found: get a default style
     *
     * @param dataset   the name of the dataset
     * @return ChartTooltipStyle for that named dataset
     */
    public ChartTooltipStyle
    getChartTooltipStyle(String dataset)
    {
        ChartTooltipStyle   style = null;
        style = (ChartTooltipStyle) m_ChartTooltipStyles.get(dataset);
        if (
            null == style)
        {
            // Shared fallback, as for point styles; null once clear() has run.
            style = (ChartTooltipStyle) m_ChartTooltipStyles.get("default");
        }
        return style;
    }

}
