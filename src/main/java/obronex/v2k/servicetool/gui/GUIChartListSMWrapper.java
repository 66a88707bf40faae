/*
 * Configures a ChartListSM from show and read variable names and a list type, then calls init and
 * loadSettings. On every refresh the product-model permission checks are passed to updateWrite,
 * and a refresh with state true also reloads the settings.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartListSM;

public class GUIChartListSMWrapper extends GUIGraphicsObjectWrapper {

  private String m_showvariable = null;
  private String m_readvariable = null;

  public GUIChartListSMWrapper(GUIGraphicsObject delegator) {
    super(delegator);
    m_object = new ChartListSM();
  }

  public void disposeObject() {
    ((ChartListSM) m_object).disposeObject();
  }

  public boolean handleParameters() {
    String value = "";

    value = m_delegator.getParameterValue(
        "ak2:pmshowwa");
    if (value != null) {
      m_showvariable = value;
    }

    value = m_delegator.getParameterValue(
        "ak2:pmrdwa");
    if (value != null) {
      m_readvariable = value;
    }

    value = m_delegator.getParameterValue(
        "ak2:listtype");
    if (value != null) {
      // "view" selects type 1 and "modify" type 2; any other value leaves the widget's default.
      if (value.compareTo("view") == 0) {
        ((ChartListSM) m_object).SetListType(1);
      }
      if (value.compareTo("modify") == 0) {
        ((ChartListSM) m_object).SetListType(2);
      }
    }

    ((ChartListSM) m_object).init();
    ((ChartListSM) m_object).loadSettings();

    return true;
  }

  public Object getObject() {
    return m_object;
  }

  public void refresh(boolean state) {
    try {
      ChartListSM list = (ChartListSM) m_object;

      if (m_showvariable != null) {
        list.updateWrite(
            m_delegator.m_pmMgr.isShowAllowed(
            m_showvariable));
      }

      // Both checks call updateWrite, so when both names are set, the read check is applied last
      // and determines the final state.
      if (m_readvariable != null) {
        list.updateWrite(
            m_delegator.m_pmMgr.isReadAllowed(
            m_readvariable));
      }

      if (state) {
        list.reloadSettings();
      }
    }
    catch (Exception ex) {
      // Any failure is reported at level 2 rather than thrown.
      ErrorHandler.report(2, "Cannot refresh chart list", ex);
    }
  }

}
