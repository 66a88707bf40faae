/*
 * Wraps a ChartList that loads its settings at construction and saves them when refresh is called
 * with false.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartList;

public class GUIChartListWrapper extends GUIGraphicsObjectWrapper {

  public GUIChartListWrapper(GUIGraphicsObject delegator) {
    super(delegator);
    m_object = new ChartList();
    ((ChartList)m_object).loadSettings();
  }

  public void disposeObject() {
    ((ChartList) m_object).disposeObject();
  }

  public boolean handleParameters() {
    return true;
  }

  public Object getObject() {
    return m_object;
  }

  public void refresh(boolean state) {
    try {
      ChartList list = (ChartList) m_object;
      // refresh(true) does nothing; only deactivation saves.
      if (!state) {
        list.saveSettings();
      }
    }
    catch (Exception ex) {
      ErrorHandler.report(2,
                          "Cannot refresh chart list", ex);
    }
  }

}
