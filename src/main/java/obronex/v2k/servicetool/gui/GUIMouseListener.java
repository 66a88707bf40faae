package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ActionManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a hyperlink label (GUIHyperlink). A click on the label performs the
 * hyperlink action, as a pressed hyperlink cell does in GUITableElementHyperlink.
 */
public class GUIMouseListener extends MouseAdapter
{
  // hyperlink action, already passed through HrefFormatter.RemoveHatch
  private String m_href = null;

  public GUIMouseListener()
  {
  }

  /**
   * Set the action performed on a click
   * @param href - the action string
   */
  public void setAction(String href)
  {
    m_href = href;
  }

  /**
   * Performs the action. Nothing happens without an action, or while the action manager
   * is not ready.
   */
  public void mouseClicked(MouseEvent e)
  {
    if (m_href == null) return;
    // The hyperlink is only pressable if the actionmanager is ready.
    if (!ActionManager.instance().isActionManagerReady()) return;
    ActionManager.instance().action(m_href);
  }
}
