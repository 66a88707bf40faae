package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.bom.holiday.DnHolidayEvent;
import obronex.v2k.servicetool.bom.holiday.DnHolidayListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettings;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
 * Class used to integrate Holiday GUI objects with the GUI system
 */
public class GUIHolidaySettingsWrapper extends GUIHolidayWrapper implements DnHolidayListener, HolidaySettingsListener
{
  // minimum yearly date (1.1.1970 00:00:00)
  private long m_yearly_min = 0;
  // maximum yearly date (1.1.1971 00:00:00)
  private long m_yearly_max = 0;

  /**
   * Constructor
   * @param delegator - object who call me
   */
  public GUIHolidaySettingsWrapper(GUIGraphicsObject delegator)
  {
    super(delegator);
    m_object = new HolidaySettings();
    // Month 0 is January here. Dividing by 1000 brings the value into seconds, the unit of the
    // values read from the holiday data objects.
    m_yearly_min = TimeFormatter.instance().createDateTime(1970, 0, 1, 0, 0)/1000;
    // A holiday whose start and end both lie below this bound, that is within 1970, is treated as
    // yearly.
    m_yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0)/1000;
    // A TooManyListenersException is swallowed, so if registration fails this wrapper gets no add,
    // change or delete events from the settings panel.
    try
    {
      ((HolidaySettings) m_object).addEventListener(this);
    }
    catch (TooManyListenersException e)
    {
      // nothing
    }
  }
  
  /**
   * Free the object
   */
  public void disposeObject()
  {
	  // Detach from every holiday first. refresh(false) then still needs the populated table to
	  // set each start and end object back to rate 0.
	  DnHoliday hinfo = null;
	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		  hinfo = (DnHoliday)itr.next();
		  hinfo.removeEventListener(this);
	  }
	  refresh(false);
      ((HolidaySettings) m_object).removeEventListener(this);
      ((HolidaySettings) m_object).disposeObject();
  }

  /**
   * Handle parameters
   * @return result
   */
  public boolean handleParameters()
  {
    // Always returns true; a missing holidaysetup parameter is only reported.
    String value = null;
    
    // get holiday setup parameter value
    value = m_delegator.getParameterValue("holidaysetup");
    // check the parameter value
    if(value != null)
    {
      // A null listener makes each start and end data object report to its own DnHoliday.
      // Listeners can only be attached after this call has filled m_holidayTable.
      handleHolidaySetup(value, null);
	  DnHoliday hinfo = null;
	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		  hinfo = (DnHoliday)itr.next();
	      hinfo.addEventListener(this);
	  }
    }
    else
    {
      ErrorHandler.report(1, "Syntax error in holiday settings", "Parameter values found for holidaysetup is missing in GUI description file");
    }
    return true;
  }
      
  /**
   * Get the pv object
   * @return the pv object
   */
  public Object getObject()
  {
    return m_object;
  }

  /** 
   * refresh subscription list for a object
   * @param state - true means set, false unset
   */
  public void refresh(boolean state)
  {
    // true subscribes every start and end object at the delegator's refresh rate and then triggers
    // refreshAllWithoutNever; false sets rate 0. Failures are reported, not thrown.
    try 
    {
		DnHoliday hinfo = null;
		DnDataObject dataObject = null;
		Iterator itr = m_holidayTable.values().iterator();
		while (itr.hasNext())
		{
		  hinfo = (DnHoliday)itr.next();
		  refreshDataObject(hinfo.getStartDataObject(), state);

		  refreshDataObject(hinfo.getEndDataObject(), state);
		}
   		if (state)
	   	{
			DnBomManager.instance().refreshAllWithoutNever();
		}
	}
    catch (Exception ex)
    {
		ErrorHandler.report(2, "Cannot refresh holiday window", ex);
    }
  }

  /**
   * Null data objects are skipped. Rate 0 is the value handleHolidaySetup uses to disable refresh.
   */
  protected void refreshDataObject(DnDataObject dataObject, boolean state)
  {
	   if (dataObject != null)
	   {
		  if (state)
		  {
		      DnBomManager.instance().setRefresh(dataObject, m_delegator.getRefreshRate());
		  }
		  else
		  {
			  DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_NEVER);
		  }
	  }
  }

  /**
   * Update from metadata
   */
  public void update()
  {
  }

  /**
   * start and end datatobjects for holiday calendar are added
   * @param e - event object
   */
  public void holidayCompletedEvent(DnHolidayEvent e)
  {
    // start and end stay 0 when a data object is not DnDataObjectUnsignedInteger32.
    DnHoliday hinfo = (DnHoliday) e.getSource();
    if (hinfo != null)
    {
      long start = 0;
      long end = 0;
      boolean yearly = false;
      
      // get start date/time
      if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
      {
        start = ((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue();
      }
      // get end date/time
      if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
      {
        end = ((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue();
      }
      // set yearly flag (recogized by date of Jan. 1970)
      if ((start < m_yearly_max) && (end < m_yearly_max))
      {
        // An empty slot (0, 0) also passes this test and is flagged yearly.
        yearly = true;
      }
      // pass holiday to be updated - also refresh the view
      HolidaySettings hsettings = (HolidaySettings) m_object;
      hsettings.addHoliday(hinfo.getIndex(), start, end, yearly, true);
      hsettings.refresh();
    }
  }

  /**
   * start or end DataObject for holiday calendar is updated
   * @param e - event object
   */
  public  void holidayUpdatedEvent(DnHolidayEvent e)
  {
    DnHoliday hinfo = (DnHoliday) e.getSource();
    HolidaySettings hsettings = (HolidaySettings) m_object;
    
    if (hinfo != null)
    {
      // start (0) or end (1) date/time is updated --> update it
      switch(e.getStatus())
      {
        // Status 0 is start and 1 is end; any other status is ignored. Unlike
        // holidayCompletedEvent there is no type check, so the data object must be
        // DnDataObjectUnsignedInteger32.
        case 0:
          hsettings.setHolidayStart(hinfo.getIndex(), ((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue());
          break;
        case 1:
          hsettings.setHolidayEnd(hinfo.getIndex(), ((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue());
          break;
      }
    }
  }

  /**
   * start and end DataObject for holiday calendar is deleted
   * @param e - event object
   */
  public  void holidayDeletedEvent(DnHolidayEvent e)
  {
    DnHoliday hinfo = (DnHoliday) e.getSource();
    HolidaySettings hsettings = (HolidaySettings) m_object;
    
    if (hinfo != null)
    {
      // remove holiday
      hsettings.removeHoliday(hinfo.getIndex());
    }
  }
    
  /**
   * Add new holiday definition to holiday setup and in BOM
   */
  public void holidaySettingsAddHoliday(HolidaySettingsEventObject e)
  {
    // A free definition is one whose start and end are both 0, the values
    // holidaySettingsDeleteHoliday writes. The first free entry in table iteration order is used.
    DnHoliday hinfo = null;
    DnHoliday foundhinfo = null;
    long start = 0;
    long end = 0;
    boolean yearly = false;
    // first find a free holiday definition
	Iterator itr = m_holidayTable.values().iterator();
	while (itr.hasNext())
	{
      hinfo = (DnHoliday)itr.next();
      // get start date/time
      if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
      {
        start = ((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue();
      }
      // get end date/time
      if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
      {
        end = ((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue();
      }
      if ((start == 0) && (end == 0))
      {
        foundhinfo = hinfo;
        break;
      }       
    }
    // if free holiday defintion is found
    if (foundhinfo != null)
    {
      HolidaySettings hsettings = (HolidaySettings) m_object;
      // Display the special dialog
      Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
      // check container/parent
      if (o instanceof Frame)
      {
        Frame parent = (Frame) o;
        HolidayDialog dialog = new HolidayDialog(parent, "Holiday Dialog", true);
        // init dialog
        dialog.setStart(-1);
        dialog.setEnd(-1);
        dialog.setYearly(yearly);
        dialog.setVisible(true);
        // if OK is pressed
        if (dialog.getOK())
        {
          // get dialog values 
          start = dialog.getStart();
          end = dialog.getEnd();
          yearly = dialog.getYearly();
          try
          {
            if (yearly)
            {
              // Yearly values are stored with the year removed, so they read back below
              // m_yearly_max and are recognised as yearly again.
              foundhinfo.getStartDataObject().setValue(java.lang.Long.toString(TimeFormatter.instance().removeYearS(start)));
              foundhinfo.getEndDataObject().setValue(java.lang.Long.toString(TimeFormatter.instance().removeYearS(end)));
            }
            else
            {
              // Values are written only to the data objects; the panel is updated through the
              // holiday events those writes cause.
              foundhinfo.getStartDataObject().setValue(java.lang.Long.toString(start));
              foundhinfo.getEndDataObject().setValue(java.lang.Long.toString(end));
            }
          }
          catch (Exception ex)
          {
            ErrorHandler.report(2, "Cannot set holiday values", ex);
          }
        }
      }
      else
      {
        // Nothing is written when the current window's container is not a Frame.
        ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
      }
      // repaint holiday panel
      hsettings.repaint();
    }
    else
    {
      // if maximum number of holiday defintions is reach
      ErrorHandler.report(0, "Internal error", "No more undefined holidays. Maximum "+java.lang.String.valueOf(m_holidayTable.size())+" holiday definitions");
    }    
  }

  /**
   * Change new holiday definition to holiday setup and in BOM
   */
  public void holidaySettingsChangeHoliday(HolidaySettingsEventObject e)
    {
	try
	{
		DnHoliday hinfo = null;
		DnHoliday foundhinfo = null;
		// first find a changed holiday definition
		Iterator itr = m_holidayTable.values().iterator();
		while (itr.hasNext())
		{
			hinfo = (DnHoliday)itr.next();
			// The event index is matched against DnHoliday.getIndex(), not the table key string.
			if (hinfo.getIndex() == e.getIndex())
			{
		        foundhinfo = hinfo;
		        break;
		    }
		}
		// if changed holiday defintion is found
		if (foundhinfo != null)
		{
		    HolidaySettings hsettings = (HolidaySettings) m_object;
		    // Display the special dialog
		    Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		    // check container/parent
		    if (o instanceof Frame)
		    {
				Frame parent = (Frame) o;
				boolean yearly = false;
				HolidayDialog dialog = new HolidayDialog(parent, "Holiday Dialog", true);
		        // init dialog
				long tStart = ((DnDataObjectUnsignedInteger32)foundhinfo.getStartDataObject().getDataObject()).getLValue();
				long tEnd = ((DnDataObjectUnsignedInteger32)foundhinfo.getEndDataObject().getDataObject()).getLValue();
				dialog.setStart(tStart);
				dialog.setEnd(tEnd);
				// Same yearly rule as holidayCompletedEvent: both values within 1970.
				if ((tStart < m_yearly_max) && (tEnd < m_yearly_max))
					yearly = true;
				else
					yearly = false;
				dialog.setYearly(yearly);
				dialog.setVisible(true);
				// if OK is pressed
				if (dialog.getOK())
				{
					// get dialog values 
					long start = dialog.getStart();
					long end = dialog.getEnd();
					// An end before the start is raised to the start, so the stored range is never
					// inverted. For example, start 500 and end 300 store 500 and 500.
					if (start > end)
						end = start;
					boolean newyearly = dialog.getYearly();
					try
				    {
						if (newyearly)
						{
					    	foundhinfo.getStartDataObject().setValue(java.lang.Long.toString(TimeFormatter.instance().removeYearS(start)));
							foundhinfo.getEndDataObject().setValue(java.lang.Long.toString(TimeFormatter.instance().removeYearS(end)));
						}
						else
						{
					    	foundhinfo.getStartDataObject().setValue(java.lang.Long.toString(start));
							foundhinfo.getEndDataObject().setValue(java.lang.Long.toString(end));}
						}
						catch (Exception ex)
						{
							ErrorHandler.report(2, "Cannot set holiday values", ex);
						}
					}
		        }
				// repaint holiday panel
				hsettings.repaint();
		    }
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2, "Cannot change holiday definition", ex);
		}
    }
	
	/**
	 * Deleting writes 0 to both start and end, which marks the slot as free for
	 * holidaySettingsAddHoliday. The values are written only when the container is a Frame.
	 */
	public void holidaySettingsDeleteHoliday(HolidaySettingsEventObject e)
    {
	try
	{
		DnHoliday hinfo = null;
		DnHoliday foundhinfo = null;
		// first find holiday definition to be deleted
		Iterator itr = m_holidayTable.values().iterator();
		while (itr.hasNext())
		{
			hinfo = (DnHoliday)itr.next();
			if (hinfo.getIndex() == e.getIndex())
			{
		        foundhinfo = hinfo;
		        break;
		    }
		}
		// if  holiday defintion form deletion is found
		if (foundhinfo != null)
		{
		    HolidaySettings hsettings = (HolidaySettings) m_object;
		    Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		    // check container/parent
		    if (o instanceof Frame)
		    {
				Frame parent = (Frame) o;
				try
			    {
					foundhinfo.getStartDataObject().setValue("0");
					foundhinfo.getEndDataObject().setValue("0");
				}
				catch (Exception ex)
				{
					ErrorHandler.report(2, "Cannot set holiday values", ex);
				}
		    }
	        // repaint holiday panel
		    hsettings.repaint();
		}
	}
	catch (Exception ex)
	{
		ErrorHandler.report(2, "Cannot delete holiday definition", ex);
	}
    }
}
