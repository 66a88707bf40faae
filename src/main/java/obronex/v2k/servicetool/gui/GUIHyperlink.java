package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;

import pv.awt.PVStaticText;

/**
 * Class used to integrate Hyperlink GUI objects with the GUI system
 */
public class GUIHyperlink extends GUIComponent
{
  // label string as in XML file
  private String m_label = null;
  // mouse listener
  private GUIMouseListener m_listener = null;
  // selection colour
  private Color m_colorSelect = Color.blue;

  /**
   * Create the pv object
   * @param obj - attribute, leave empty
   * @return the created status
   */
  public boolean createObject(GUIObject obj)
  {
    // The selection colour comes from persistent data under "TextfieldColorSelect", with
    // "93-158-212" as the default string.
    m_object = new PVStaticText();
    // get persitent selection color
    m_colorSelect = parseColor(PersistentData.getStringValue("TextfieldColorSelect", "93-158-212"));
    // set selection colour
    ((PVStaticText)m_object).setSelectionForeground(m_colorSelect);
    // add mouse event listener
    m_listener = new GUIMouseListener();
    // The listener must exist before handleAttributes calls setAction on it, so createObject has
    // to run first.
    getHyperlink().addMouseListener(m_listener);
    // set font style
    getHyperlink().setFontStyle(-2);
    return m_object != null;
  }

  /**
   * free resources
   */
  public void disposeObject()
  {								
    // Removes the same listener instance that was added in createObject.
    getHyperlink().removeMouseListener(m_listener);
    super.disposeObject();
  }

  /** 
   * refresh subscription list for a object
   * @param state - true means set, false unset
   */
  public void refresh(boolean state)
  {
  }

  /**
   * Update from metadata
   */
  public void update()
  {
    super.update();
    // check if I have some values
    if (m_label != null)
    {
      // m_label holds the untranslated text, so each update translates it again with the current
      // dictionary.
      getHyperlink().setText(LanguageManager.instance().getDictionary().translate(m_label));
    }
  }

  /**
   * Get the pv object
   * @return the pv object
   */
  public PVStaticText getHyperlink()
  {
    return (PVStaticText) m_object;
  }

  /**
   * Process attributes
   * @return result
   */
  public boolean handleAttributes()
  {
    String value = null;
    
    // handle base handles
    boolean result = super.handleAttributes();
    if (result)
    {
      // get attribute
      value = getAttributeValue("href");
      // check the attribute value
      if (value != null)
      {
        // The href passes through HrefFormatter.RemoveHatch before it becomes the listener's
        // action.
        m_listener.setAction(HrefFormatter.RemoveHatch(value));
      }
    }
    
    return result;
  }

  /**
   * Process content
   * @return result
   */
  public boolean handleContent()
  {
    // Returns true even when there is no content.
    if (getContent() != null)
    {
      m_label = getContent();
      update();
    }
    return true;
  }
}
