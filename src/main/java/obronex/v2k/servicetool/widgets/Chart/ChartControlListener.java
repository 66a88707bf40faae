/*
 * Callback interface for chart control actions: picking a zoom point, which passes an EventObject,
 * and stepping to the previous or next page.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.util.EventListener;
import java.util.EventObject;

public interface ChartControlListener extends EventListener
{
	abstract public void chartcontrolZoomPointSelected(EventObject e);
	abstract public void chartcontrolPrevpageSelected();
	abstract public void chartcontrolNextpageSelected();
    
} // end of ChartControlListener
