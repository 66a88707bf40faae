/*
 * Links a holiday-settings widget to pairs of start and end time data objects, one pair for each
 * holiday slot, so that the slots can be shown, added, edited and cleared. handleParameters reads
 * the dialog labels, builds the holiday table through the inherited setup parser and subscribes to
 * each holiday. Holiday events then push values into the widget, and widget events open a
 * Holiday2Dialog and write the chosen times back into the data objects. A slot whose start and end
 * are both 0 is free. Times below the value from createDateTime(1971, 0, 1, 0, 0) in seconds are
 * treated as yearly, with the year stripped.
 */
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
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Dialog;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Settings;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2SettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
 * Wrapper connecting the Holiday2 settings widget to the holiday data objects
 */
public class GUIHoliday2SettingsWrapper extends GUIHoliday2Wrapper implements
	DnHolidayListener, Holiday2SettingsListener
{
  private long m_yearly_min = 0;
  private long m_yearly_max = 0;

  private String m_from = null;
  private String m_to = null;

  private String m_open = null;
  private String m_close = null;

  /** Creates a new instance of GUIHoliday2SettingsWrapper */
  public GUIHoliday2SettingsWrapper(GUIGraphicsObject delegator)
  {
	super(delegator);
	m_object = new Holiday2Settings();

	// createDateTime is divided by 1000 so these bounds are in seconds, the same unit as the data
	// object values they are compared with.
	m_yearly_min = TimeFormatter.instance().createDateTime(1970, 0, 1, 0, 0) / 1000;
	m_yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0) / 1000;

	// TooManyListenersException is swallowed, so the wrapper may silently not receive widget
	// events.
	try
	{
	  ((Holiday2Settings)m_object).addEventListener(this);
	}
	catch (java.util.TooManyListenersException e)
	{
	}
  }

  /**
   * Disposes the object
   */
  public void disposeObject()
  {
	// Unsubscribes from every holiday before refresh(false) sets all their data objects to
	// REFRESH_NEVER, and only then detaches from and disposes the widget.
	DnHoliday hinfo = null;

	Iterator itr = m_holidayTable.values().iterator();
	while (itr.hasNext())
	{
	  hinfo = (DnHoliday) itr.next();
	  hinfo.removeEventListener(this);
	}
	// Stop refreshing the data objects
	refresh(false);
	((Holiday2Settings)m_object).removeEventListener(this);
	((Holiday2Settings)m_object).disposeObject();
  }

  /**
   * Reads the dialog labels and the holiday setup from the parameters.
   */
  public boolean handleParameters()
  {
	// Each label is read into its field, and a missing one is only reported. The method returns
	// true even when parameters are missing.
	String value = null;

	value = m_delegator.getParameterValue("fromlabel");
	if (value != null)
	{
	  m_from = value;
	}
	else
	{
	  ErrorHandler.report(1, "Syntax error in Holiday2 settings", "Parameter values found for fromlabel is missing in GUI description file");
	}

	value = m_delegator.getParameterValue("tolabel");
	if (value != null)
	{
	  m_to = value;
	}
	else
	{
	  ErrorHandler.report(1, "Syntax error in Holiday2 settings", "Parameter values found for tolabel is missing in GUI description file");
	}

	value = m_delegator.getParameterValue("openlabel");
	if (value != null)
	{
	  m_open = value;
	}
	else
	{
	  ErrorHandler.report(1, "Syntax error in Holiday2 settings", "Parameter values found for openlabel is missing in GUI description file");
	}

	value = m_delegator.getParameterValue("closelabel");
	if (value != null)
	{
	  m_close = value;
	}
	else
	{
	  ErrorHandler.report(1, "Syntax error in Holiday2 settings", "Parameter values found for closelabel is missing in GUI description file");
	}

	value = m_delegator.getParameterValue("holidaysetup");
	if (value != null)
	{
	  // A null listener makes each new DnHoliday listen to its own start and end data objects, so
	  // this wrapper only hears about them through the holiday events it subscribes to below.
	  handleHoliday2Setup(value, null);

	  DnHoliday hinfo = null;
	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		hinfo = (DnHoliday) itr.next();
		hinfo.addEventListener(this);
	  }
	}
	else
	{
	  ErrorHandler.report(1, "Syntax error in Holiday2 settings", "Parameter values found for holidaysetup is missing in GUI description file");
	}

	return true;
  }

  public Object getObject()
  {
	return m_object;
  }

  /**
   * Set the refresh state of the widget.
   */
  public void refresh(boolean state)
  {
	try
	{
	  DnHoliday hinfo = null;
	  DnDataObject dataObject = null;

	  // Switches every holiday's start and end object between the delegator's refresh rate and
	  // REFRESH_NEVER. Any exception from the loop or the BOM manager is reported at level 2 and
	  // not rethrown.
	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		hinfo = (DnHoliday) itr.next();
		refreshDataObject(hinfo.getStartDataObject(), state);
		refreshDataObject(hinfo.getEndDataObject(), state);
	  }
	  if (state)
	  {
		// Only when refresh is turned on is a refresh of all objects not set to never triggered.
		DnBomManager.instance().refreshAllWithoutNever();
	  }
	}
	catch (Exception ex)
	{
	  ErrorHandler.report(2, "Cannot refresh holiday window", ex);
	}
  }

  /**
   * Refresh a single DnDAtaObject
   */
  protected void refreshDataObject(DnDataObject dataObject, boolean state)
  {
	// A null data object is skipped without error.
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

  public void update()
  {

  }

  ////////////////////////////////////////////
  // DnHolidayListener
  ////////////////////////////////////////////

  /**
   * Called when the DnHoliday has all its data
   */
  public void holidayCompletedEvent(DnHolidayEvent e)
  {
	// Adds the holiday to the widget under its index. Values that are not
	// DnDataObjectUnsignedInteger32 stay 0.
	DnHoliday hinfo = (DnHoliday) e.getSource();
	if (hinfo != null)
	{
	  long start = 0;
	  long end = 0;
	  boolean yearly = false;
	  if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
	  {
		start = ((DnDataObjectUnsignedInteger32) hinfo.getStartDataObject().getDataObject()).getLValue();
	  }
	  if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
	  {
		end = ((DnDataObjectUnsignedInteger32) hinfo.getEndDataObject().getDataObject()).getLValue();
	  }

	  // Both times must fall before the start of 1971 to count as yearly. For example, a start and
	  // end that lie in 1970 give yearly true, but a start in 1970 with an end in 2005 gives
	  // false.
	  if ((start < m_yearly_max) && (end < m_yearly_max))
	  {
		yearly = true;
	  }

	  Holiday2Settings hsettings = (Holiday2Settings) m_object;
	  hsettings.addHoliday2(hinfo.getIndex(), start, end, yearly, true);
	  hsettings.refresh();
	}
  }

  /**
   * Called when the value in the DnHoliday has been updated
   */
  public void holidayUpdatedEvent(DnHolidayEvent e)
  {
	DnHoliday hinfo = (DnHoliday) e.getSource();
	Holiday2Settings hsettings = (Holiday2Settings) m_object;

	if (hinfo != null)
	{
	  // Status 0 means the start changed and status 1 means the end changed. Any other status
	  // leaves the widget unchanged.
	  switch (e.getStatus())
	  {
		case 0:
		  hsettings.setHoliday2Start(hinfo.getIndex(),
			  ((DnDataObjectUnsignedInteger32) hinfo.getStartDataObject().getDataObject()).getLValue());
		  break;
		case 1:
		  hsettings.setHoliday2End(hinfo.getIndex(),
			  ((DnDataObjectUnsignedInteger32) hinfo.getEndDataObject().getDataObject()).getLValue());
		  break;
	  }
	}
  }

  /**
   * Called when the value in the DnHoliday has been deleted
   */
  public void holidayDeletedEvent(DnHolidayEvent e)
  {
	DnHoliday hinfo = (DnHoliday) e.getSource();
	Holiday2Settings hsettings = (Holiday2Settings) m_object;

	if (hinfo != null)
	{
	  hsettings.removeHoliday2(hinfo.getIndex());
	}
  }

  ////////////////////////////////////
  // Holiday2Settings
  ////////////////////////////////////

  /**
   * Add a Vacation Plan
   */
  public void Holiday2SettingsAddHoliday2(Holiday2SettingsListener.Holiday2SettingsEventObject e)
  {
	// Finds the first free slot, where start and end are both 0, in the HashMap's iteration order.
	// Each value is read only if it is DnDataObjectUnsignedInteger32.
	DnHoliday hinfo = null;
	DnHoliday foundhinfo = null;
	long start = 0;
	long end = 0;
	boolean yearly = false;

	Iterator itr = m_holidayTable.values().iterator();
	while (itr.hasNext())
	{
	  hinfo = (DnHoliday) itr.next();

	  if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
	  {
		start = ((DnDataObjectUnsignedInteger32) hinfo.getStartDataObject().getDataObject()).getLValue();
	  }
	  if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
	  {
		end = ((DnDataObjectUnsignedInteger32) hinfo.getEndDataObject().getDataObject()).getLValue();
	  }

	  if ((start == 0) && (end == 0))
	  {
		foundhinfo = hinfo;
		break;
	  }
	}

	// If no slot is free, the error below reports the table size as the maximum number of holiday
	// definitions.
	if (foundhinfo != null)
	{
	  Holiday2Settings hsettings = (Holiday2Settings) m_object;

	  Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
	  if (o instanceof Frame)
	  {
		Frame parent = (Frame) o;

		Holiday2Dialog dialog = new Holiday2Dialog(
			parent,
			"Holiday Dialog",
			m_from,
			m_to,
			m_open,
			m_close,
			true);

		// A new definition starts the dialog at -1 for both times. yearly is still false here,
		// because the search loop never changes it.
		dialog.setStart(-1);
		dialog.setEnd(-1);
		dialog.setYearly(yearly);
		dialog.setVisible(true);
		if (dialog.getOK())
		{
		  start = dialog.getStart();
		  end = dialog.getEnd();
		  // An end before the start is raised to the start. For example, start 500 and end 200
		  // give end 500, a single-instant holiday.
		  if (start > end)
		  {
			end = start;
		  }
		  yearly = dialog.getYearly();

		  try
		  {
			// Yearly times are stored with the year removed by removeYearS, so they fall below the
			// 1971 bound. That is how holidayCompletedEvent and the change dialog recognise them
			// as yearly again.
			if (yearly)
			{
			  foundhinfo.getStartDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(start)));
			  foundhinfo.getEndDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(end)));
			}
			else
			{
			  foundhinfo.getStartDataObject().setValue(Long.toString(start));
			  foundhinfo.getEndDataObject().setValue(Long.toString(end));
			}
		  }
		  catch (Exception ex)
		  {
			ErrorHandler.report(2, "Cannot set Holiday2 values", ex);
		  }

		}
	  }
	  else
	  {
		ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
	  }
	  // Only a repaint is requested here. The widget's values are updated through the holiday
	  // events, not from the dialog result.
	  hsettings.repaint();
	}
	else
	{
	  ErrorHandler.report(
		  0,
		  "Internal error",
		  "No more undefined Holiday2s. Maximum " + Integer.toString(m_holidayTable.size()) + " Holiday2 definitions");
	}
  }

  /**
   * Edits the holiday whose index matches the event. The dialog is pre-filled with the stored
   * times, and yearly is preset by the same below-1971 rule.
   */
  public void Holiday2SettingsChangeHoliday2(Holiday2SettingsListener.Holiday2SettingsEventObject e)
  {
	try
	{
	  DnHoliday hinfo = null;
	  DnHoliday foundhinfo = null;

	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		hinfo = (DnHoliday) itr.next();
		if (hinfo.getIndex() == e.getIndex())
		{
		  foundhinfo = hinfo;
		  break;
		}
	  }

	  if (foundhinfo != null)
	  {
		Holiday2Settings hsettings = (Holiday2Settings) m_object;

		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		if (o instanceof Frame)
		{
		  Frame parent = (Frame) o;
		  boolean yearly = false;

		  Holiday2Dialog dialog = new Holiday2Dialog(
			  parent,
			  "Holiday Dialog",
			  m_from,
			  m_to,
			  m_open,
			  m_close,
			  true);

		  // These casts assume both objects hold DnDataObjectUnsignedInteger32; any exception
		  // falls to the outer handler at level 2.
		  long tStart =  ((DnDataObjectUnsignedInteger32) foundhinfo.getStartDataObject().getDataObject()).getLValue();
		  long tEnd = ((DnDataObjectUnsignedInteger32) foundhinfo.getEndDataObject().getDataObject()).getLValue();

		  dialog.setStart(tStart);
		  dialog.setEnd(tEnd);
		  if ((tStart < m_yearly_max) && (tEnd < m_yearly_max))
		  {
			yearly = true;
		  }
		  else
		  {
			yearly = false;
		  }
		  dialog.setYearly(yearly);

		  dialog.setVisible(true);
		  if (dialog.getOK())
		  {
			long start = dialog.getStart();
			long end = dialog.getEnd();
			if (start > end)
			{
			  end = start;
			}

			// The new yearly flag, not the preset one, decides whether the year is stripped before
			// storing.
			boolean newyearly = dialog.getYearly();

			try
			{
			  if (newyearly)
			  {
				foundhinfo.getStartDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(start)));
				foundhinfo.getEndDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(end)));
			  }
			  else
			  {
				foundhinfo.getStartDataObject().setValue(Long.toString(start));
				foundhinfo.getEndDataObject().setValue(Long.toString(end));
			  }
			}
			catch (Exception ex)
			{
			  ErrorHandler.report(2, "Cannot set Holiday2 values", ex);
			}

		  }
		}
		hsettings.repaint();
	  }
	}
	catch (Exception ex)
	{
	  ErrorHandler.report(2, "Cannot change Holiday2 definition", ex);
	}
  }

  /**
   * Deleting a holiday writes 0 to both its times, which marks the slot free again for
   * Holiday2SettingsAddHoliday2. This is done only when the current window's container is a Frame.
   */
  public void Holiday2SettingsDeleteHoliday2(Holiday2SettingsListener.Holiday2SettingsEventObject e)
  {
	try
	{
	  DnHoliday hinfo = null;
	  DnHoliday foundhinfo = null;

	  Iterator itr = m_holidayTable.values().iterator();
	  while (itr.hasNext())
	  {
		hinfo = (DnHoliday) itr.next();
		if (hinfo.getIndex() == e.getIndex())
		{
		  foundhinfo = hinfo;
		  break;
		}
	  }

	  if (foundhinfo != null)
	  {
		Holiday2Settings hsettings = (Holiday2Settings) m_object;

		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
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
			ErrorHandler.report(2, "Cannot set Holiday2 values", ex);
		  }
		}
		hsettings.repaint();
	  }
	}
	catch (Exception ex)
	{
	  ErrorHandler.report(2, "Cannot delete Holiday2 definition", ex);
	}
  }
}
