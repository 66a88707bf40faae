/*
 * Shows a status image whose file is chosen by a data object's value. handleParameters must run
 * first: it reads the enumeration type and the ak2:address, creates the data object and registers
 * for its events. Each event of type 1 triggers update, which maps the raw value through
 * DnEnumerations to a name, converts that name to a file name and sets the image in slot 0.
 * refresh turns the object's polling on at the delegator's rate or off.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;

import pv.awt.PVImageButton;

public class GUIStatusIconWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener
{
  private String m_value = null;
  private String m_type = null;
  private DnDataObject m_dataObject = null;

  public GUIStatusIconWrapper( GUIGraphicsObject delegator )
  {
    super(delegator);
    // Disabled and borderless, so the button only displays an image.
    PVImageButton img = new PVImageButton();
    img.setStretchedImage(true);
    img.setEnabled(false);
    img.setBorderStyle(0);
    m_object = img;
  }

  public void disposeObject()
  {
    //Remove from refresh
    if (m_dataObject != null)
    {
      DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
      m_dataObject.removeEventListener(this);
    }
  }

  public void refresh(boolean state)
  {
    if (m_dataObject != null)
    {
      if (state)
      {
        DnBomManager.instance().setRefresh(m_dataObject, m_delegator.getRefreshRate());
        DnBomManager.instance().refresh(m_dataObject);
      }
      else
      {
        DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
      }
    }
  }

  public void update()
  {
    try
    {
      if (m_dataObject == null)
      {
        return;
      }
      // Without a type no value can be mapped, so the image stays unchanged.
      if (m_type != null)
      {
        PVImageButton img = (PVImageButton)m_object;
        try
        {
          m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getValue());
        }
        catch (DnEnumerationException ex)
        {
          m_value = "";
        }
        img.setImageAt( ImageManager.instance().getImage(FilenameConverter.convert(m_value),img),0);
        img.repaint();
      }
    }
    catch (Exception ex)
    {
    }
  }

  public void dataObjectEvent(DnDataObjectEvent e)
  {
    if (e.getEventType() == 1)
    {
      update();
    }
  }

  public boolean handleParameters()
  {
    String value = null;

    value = m_delegator.getParameterValue("type");
    if(value != null)
    {
      m_type = value;
    }

    value = m_delegator.getParameterValue("ak2:address");
    if (value != null)
    {
      try
      {
        m_dataObject = DnBomManager.instance().create(value);
        // A null result is turned into an exception so it is reported like other creation
        // failures, and no listener is added.
        if (m_dataObject == null)
        {
          throw new java.lang.Exception("Data object is null");
        }
        m_dataObject.addEventListener(this);
      }
      catch(Exception e)
      {
        ErrorHandler.report(3, "Data access problem", e);
      }

    }
    return true;
  }

  public Object getObject()
  {
    return m_object;
  }
}
