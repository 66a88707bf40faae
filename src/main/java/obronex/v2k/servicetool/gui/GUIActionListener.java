/*
 * Routes every ActionEvent from components it is registered on to ActionManager, keyed by the
 * event's command string, through one lazily created shared instance.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ActionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listeners central all GUI ActionEvents
 */
public class GUIActionListener implements ActionListener {
  private static GUIActionListener m_instance = null;

  protected GUIActionListener(){ }

  /**
   * Builds the instance on first call and returns that same one afterwards, so all components
   * share one listener.
   */
  public static GUIActionListener instance() {
    if (m_instance == null) {
      m_instance = new GUIActionListener();
    }
    return m_instance;
  }

  /**
   * Forwards the action command to the ActionManager.
   */
  public void actionPerformed(ActionEvent e) {
    ActionManager.instance().action(e.getActionCommand());
  }
}
