/*
 * Shows a communication-alarm indicator driven by one data object, whose address comes from the
 * "ak2:address" parameter. handleParameters creates the object and subscribes to it, refresh
 * starts or stops its polling, and change events set the alarm state. If the address is missing or
 * creation fails, the indicator is never updated.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;

public class GUICommInfoWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener
{
  DnDataObject m_dataObject = null;
  
  public GUICommInfoWrapper(GUIGraphicsObject delegator)
  {
    super(delegator);
    m_object = new CommAlarmInfo();
  } 
  
  /**
   * Polling is set to never before unsubscribing, so the shared data manager stops refreshing this
   * object.
   */
  public void disposeObject()
  {
    if (m_dataObject != null)
    {
      DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
      m_dataObject.removeEventListener(this);
    }
    ((CommAlarmInfo)m_object).disposeObject();
  }
  
  public boolean handleParameters()
  {
    String value = null;
    // Get the address of the alarm data object
    value = m_delegator.getParameterValue("ak2:address");
    if (value != null)
    {
      try
      {
        // A null result is turned into an exception so that it is reported the same way as a
        // failed creation; the method still returns true.
        m_dataObject = DnBomManager.instance().create(value);
        if (m_dataObject == null)
          throw new Exception("Data alarm object is null");
        m_dataObject.addEventListener(this);
      }
      catch (Exception e)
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
  
  public void refresh(boolean state)
  {
    CommAlarmInfo comm = (CommAlarmInfo)m_object;
    if (m_dataObject != null)
    {
      if (state == true)
      {
        // Applies the delegator's refresh rate and forces one immediate read, so the indicator is
        // updated without waiting a full interval.
        DnBomManager.instance().setRefresh(m_dataObject, m_delegator.getRefreshRate());    
        DnBomManager.instance().refresh(m_dataObject);
      }
      else
        DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
    }
  }
    
  public void dataObjectEvent(DnDataObjectEvent e)
  {
    // Only event type 1 triggers an update; other event types are ignored.
    if (e.getEventType() == 1)
      update();
  }

  public void update()
  {
    try
    {
      if (m_dataObject == null)
        return;
      
      // The alarm is shown only when the value equals exactly 1; any other value clears it. Read
      // errors are swallowed, which leaves the previous state showing.
      if (m_dataObject.getDoubleValue() == 1) // Communication alarms
      {
        ((CommAlarmInfo)m_object).setAlarmState(true);
      }
      else 
      { 
        // Set it to false (No alarm)
        ((CommAlarmInfo)m_object).setAlarmState(false);
      }    
    }
    catch (Exception ex)
    {
    
    }
  }
}
