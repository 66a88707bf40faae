package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;

import pv.awt.PVImageButton;

/**
 * Class used to integrate Image GUI objects with the GUI system
 */
public class GUIImage extends GUIComponent
{
  /**
   * Create the pv object
   * @param obj - attribute, leave empty
   * @return the created status
   */
  public boolean createObject(GUIObject obj)
  {
    // Note: Using image button because it can show images :-)
    PVImageButton img = new PVImageButton();
    // set image to stretched
    img.setStretchedImage(true);
    // set component to not in focus
    img.setEnabled(false);
    // set no visible border
    img.setBorderStyle(0);
    // Returns false only if no image button was assigned.
    m_object = img;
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
  }

  /**
   * Get the pv object
   * @return the pv object
   */
  public PVImageButton getImage()
  {
    return (PVImageButton) m_object;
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
      value = getAttributeValue("src");
      // check the attribute value
      if (value != null)
      {
        // Loads the converted file name into image slot 0.
        boolean success = getImage().setFileImageAt(FilenameConverter.convert(value),0);
        if (!success)
        {
          // A failed load is only reported; handleAttributes still returns the base result.
          ErrorHandler.report(1, "Cannot display image", 
            "The image cannot be read from the file: "+FilenameConverter.convert(value));
        }
      }
    }
    
    return result;
  }
}
