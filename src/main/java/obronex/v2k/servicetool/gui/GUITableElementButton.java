package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Image;
import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * Represents a button in the table. The button can be pressed.
 * If pressed and an action is associated with the button the
 * ActionManager will execute the action.
 */
public class GUITableElementButton extends GUITableElement {

  private String m_label = null;
  private String m_action = null;
  private Image m_imgup = null;

  public boolean createObject(GUIObject parent) {
    return true;
  }

  public void disposeObject() {
  }

  public void refresh(boolean state) {
  }

  /** Prepare the GUI for a new graphical update */
  public void update() {

    // Does nothing until setTableData has linked the element.
    if (isObjectConstructed()) {
      // An unreadable button shows as a plain cell with no image, and toString returns "" so the
      // label is hidden too.
      if (isReadAllowed()) {
        // Set type of table cell
        getCell().setType(8);
        getCell().setImage(m_imgup, false);
      } else {
        // Set type of table cell
        getCell().setType(0);
        getCell().setImage((Image)null, false);
      }
      paintCell();
    }

  }

  public String toString() {
    if (isReadAllowed()) {
      return m_label;
    } else {
      return "";
    }
  }

  public void actionPerformed(ActionEvent ae) {
    // The base class handles selection and colour first, then the button may cancel the event.
    super.actionPerformed(ae);
    if (ae instanceof PVTableActionEvent) {
      PVTableActionEvent e = (PVTableActionEvent)ae;

      // Cancel if the button may not be used
      if (!isWriteAllowed() || !isReadAllowed()) {
        e.setCancel(true);
        return;
      }
      
      // Events are cancelled while the ActionManager is not ready.
      if (!ActionManager.instance().isActionManagerReady()) {
        e.setCancel(true);
        return;
      }

      // For this event ID the action runs if one is set, and the event is always cancelled.
      if ( e.getID() == -16777207) {
        if (m_action != null) {
          ActionManager.instance().action(m_action);
        }
        e.setCancel(true);
        return;
      }

    }
  }

  /** Configure a table element button with action specific attributes */
  public boolean handleAttributes() {
    String value = null;

    boolean result = super.handleAttributes();

    if (result) {

      // The "value" attribute holds the action name.
      value = getAttributeValue("value");
      if (value != null)
        m_action = value;

      value = getAttributeValue("imgup");
      if (value != null) {
        m_imgup = ImageManager.instance().getImage(
                              FilenameConverter.convert(value), getComponent());
      }

    }

    return result;
  }

  /** Take content between tags */
  public boolean handleContent() {
    // With no content the label stays null, so toString returns null.
    if (getContent() != null) {
      m_label = getContent();
    }
    return true;
  }

  public void configure() {
    if (isObjectConstructed()) {
      update();
    } else {
      // configure before setTableData only reports an error and leaves the cell unchanged.
      ErrorHandler.report(3, "Internal error",
        "In GUITableElementButton: object is not constructed");
    }
  }

}
