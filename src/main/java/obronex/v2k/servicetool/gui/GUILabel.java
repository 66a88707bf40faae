package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Label;

/**
 * Class used to integrate Label GUI objects with the GUI system
 */
public class GUILabel extends GUIComponent
{
  // translated label string
  private String m_label = null;
  // native label string as in GUI file
  private String m_labelNative = null;

  /**
   * Create the pv object
   * @param obj - attribute, leave empty
   * @return the created status
   */
  public boolean createObject(GUIObject obj)
  {
    m_object = new Label();
    return m_object != null;
  }

  /**
   * free resources
   */
  public void disposeObject()
  {								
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
    // check if have some values
    if (m_labelNative != null)
    {
    	// The trimmed native text is translated on every update, so m_labelNative must keep the
    	// untranslated string.
    	m_label = LanguageManager.instance().simpleTranslate(m_labelNative.trim());
      // The displayed text always starts with one space, so a translation "X" shows as " X".
      getLabel().setText(" "+m_label);
    }
  }

  /**
   * Get the pv object
   * @return the pv object
   */
  public Label getLabel()
  {
    return (Label) m_object;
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
    
    // Only the base attributes are handled.
    return result;
  }

  /**
   * Process content
   * @return result
   */
  public boolean handleContent()
  {
    if (getContent() != null)
    {
      // Stores the raw content; update() does the translation.
      m_labelNative = getContent();
      update();
    }
    return true;
  }
}
