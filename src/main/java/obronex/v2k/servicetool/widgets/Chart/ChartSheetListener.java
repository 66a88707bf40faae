package obronex.v2k.servicetool.widgets.Chart;

import java.util.EventListener;

/**
 * ChartSheetListener interface
 */
public interface ChartSheetListener
    extends
        EventListener
{
    /**
     * Previous page selected
     */
    public abstract void
    chartsheetPrevpageSelected();

    /**
     * Next page selected
     */
    public abstract void
    chartsheetNextpageSelected();

}
