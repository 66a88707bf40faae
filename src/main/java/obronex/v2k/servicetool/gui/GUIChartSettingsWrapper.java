/*
 * Wraps ChartSettings, loading them on refresh(true) and saving them on refresh(false). A false
 * return from saveSettings is reported at level 2 as illegal min or max values, and exceptions are
 * reported at level 2 instead of being thrown.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartSettings;

public class GUIChartSettingsWrapper extends GUIGraphicsObjectWrapper {

  public GUIChartSettingsWrapper(GUIGraphicsObject delegator) {
    super(delegator);
    m_object = new ChartSettings();
  }

  public void disposeObject() {
    ((ChartSettings)m_object).disposeObject();
  }

  public boolean handleParameters() {
    return true;
  }

  public Object getObject() {
    return m_object;
  }

  public void refresh(boolean state) {
    try {
      ChartSettings settings = (ChartSettings) m_object;
      if (state) {
        settings.loadSettings();
      } else {
        boolean result = settings.saveSettings();
        if (!result) {
          ErrorHandler.report(2, "Some settings contained illegal values (min, max)", "Chart Settings");
        }
      }
    } catch (Exception ex) {
      ErrorHandler.report(2,
                          "Cannot refresh chart settings", ex);
    }
  }

}
