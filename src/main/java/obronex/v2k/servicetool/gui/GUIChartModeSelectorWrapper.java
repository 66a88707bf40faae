/*
 * Wraps a ChartModeSelector; Version "SystemManager" switches it to mode true, and otherwise its
 * default mode is kept.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;

public class GUIChartModeSelectorWrapper extends GUIGraphicsObjectWrapper {

  public GUIChartModeSelectorWrapper(GUIGraphicsObject delegator) {
    super(delegator);
    m_object = new ChartModeSelector();
  }

  public void disposeObject() {
    ((ChartModeSelector) m_object).disposeObject();
  }

  public boolean handleParameters() {
    String value = m_delegator.getParameterValue("Version");
    if (value != null) {
      if (value.compareTo("SystemManager") == 0) {
        ((ChartModeSelector) m_object).setMode(true);
      }
    }
    return true;
  }

  public Object getObject() {
    return m_object;
  }

}
