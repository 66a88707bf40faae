/*
 * Keeps the holiday slots shared by holiday widget wrappers in m_holidayTable, keyed by the string
 * form of each slot index. handleHoliday2Setup fills the table from a "count:address" parameter,
 * pairing consecutive data objects into start and end times. isDateTimeInHoliday2 then looks up
 * which slot covers a given time, re-adding the year to yearly entries stored in 1970.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.StringTokenizer;

/**
 * This class is abstract and defined global settings for holidays
 */
public abstract class GUIHoliday2Wrapper extends GUIGraphicsObjectWrapper
{
  /**
   * Maps String index keys, "0", "1" and so on, to DnHoliday objects.
   */
  protected HashMap m_holidayTable = new HashMap();

  /** Creates a new instance of GUIHoliday2Wrapper */
  public GUIHoliday2Wrapper(GUIGraphicsObject delegator)
  {
	super(delegator);
  }

  /**
   * Clears the holiday table.
   */
  public void disposeObject()
  {
	// Only empties the table. Listeners and refresh settings on the data objects are left as they
	// are.
	m_holidayTable.clear();
  }

  /**
   * Check if current time is within a holiday
   * @param datetime an offset in seconds
   * @return the holiday containing the time - otherwise returns null
   */
  protected DnHoliday isDateTimeInHoliday2(long datetime)
  {
	DnHoliday outholiday = null;
	Iterator it = m_holidayTable.values().iterator();
	DnHoliday hinfo = null;
	DnDataObject startObject = null;
	DnDataObject endObject = null;
	// A missing or invalid start or end stays -1 for that holiday.
	long start = -1;
	long end = -1;
	while (it.hasNext())
	{
	  hinfo = (DnHoliday) it.next();
	  start = -1;
	  end = -1;
	  startObject = hinfo.getStartDataObject();
	  if ((startObject != null) && (startObject.isValid()))
	  {
		start = ((DnDataObjectUnsignedInteger32) startObject.getDataObject()).getLValue();
		// A value in 1970 is a yearly entry with its year stripped, and addYearS restores a year
		// before the range test. Both bounds are inclusive.
		if (TimeFormatter.instance().getYearFromDateTime(start * 1000) == 1970)
		{
		  start = TimeFormatter.instance().addYearS(start);
		}
	  }

	  endObject = hinfo.getEndDataObject();
	  if ((endObject != null) && (endObject.isValid()))
	  {
		end = ((DnDataObjectUnsignedInteger32) endObject.getDataObject()).getLValue();
		if (TimeFormatter.instance().getYearFromDateTime(end * 1000) == 1970)
		{
		  end = TimeFormatter.instance().addYearS(end);
		}
	  }

	  if ((start <= datetime) && (datetime <= end))
	  {
		outholiday = hinfo;
		// The first match wins. HashMap iteration order is unspecified, so with overlapping
		// holidays either one may be returned.
		break;
	  }
	}

	return outholiday;
  }

  /**
   * Parse the holiday setup parameter.
   *
   * The format is: <holiday count> : <first start date/time register>
   *
   * @param name parameter to decode holiday setup
   */
  protected void handleHoliday2Setup(String name, DnDataObjectEventListener listener)
  {
	String objectcount = null;
	String firststartaddress = null;
	Vector dataObjects = null;

	try
	{
	  // The parameter must be a single token without spaces, for example "8:addr". Spaces around
	  // the colon make more than one token and are rejected, although each part is trimmed.
	  StringTokenizer tok = new StringTokenizer(name, " ");
	  if (tok.countTokens() == 1)
	  {
		for (int i = 0; i < 1; i++)
		{
		  String token = tok.nextToken();
		  StringTokenizer tok_inner = new StringTokenizer(token, ":");

		  if (tok_inner.countTokens() == 2)
		  {
			for (int j = 0; j < 2; j++)
			{
			  token = tok_inner.nextToken().trim();
			  switch (j)
			  {
				case 0:
				  objectcount = token;
				  break;
				case 1:
				  firststartaddress = token;
				  break;
			  }
			}

			try
			{
			  DnDataObject startDataObject = null;
			  DnDataObject endDataObject = null;
			  int index = 0;

			  int v = 0;
			  // objectcount counts data objects, not holidays. "8:addr" asks for 8 objects
			  // starting at addr and builds 4 holidays, indexes 0 to 3, from the pairs (0,1),
			  // (2,3), (4,5) and (6,7).
			  dataObjects = DnBomManager.instance().createList(firststartaddress, Integer.valueOf(objectcount).intValue());
			  if (dataObjects == null)
			  {
				throw new Exception("Start Data object list is null");
			  }

			  index = 0;
			  for (v = 0; v < Integer.valueOf(objectcount).intValue(); v += 2)
			  {
				//
				// get start and end date/time dataobjects
				//
				startDataObject = null;
				endDataObject = null;
				if (dataObjects.size() <= v)
				{
				  throw new Exception("Start Data object list is corrupted");
				}
				else
				{
				  startDataObject = (DnDataObject)dataObjects.get(v);
				  endDataObject = (DnDataObject)dataObjects.get(v + 1);
				  DnHoliday hinfo = new DnHoliday(index, startDataObject, endDataObject);
				  if (startDataObject != null)
				  {
					// New data objects are set to REFRESH_NEVER until a wrapper's refresh turns
					// them on.
					DnBomManager.instance().setRefresh(startDataObject, RefreshDefinitions.REFRESH_NEVER);
					// With no listener given, each DnHoliday listens to its own data objects.
					// Otherwise the given listener receives their events instead.
					if (listener == null)
					{
					  startDataObject.addEventListener(hinfo);
					}
					else
					{
					  startDataObject.addEventListener(listener);
					}
				  }

				  if (endDataObject != null)
				  {
					DnBomManager.instance().setRefresh(endDataObject, RefreshDefinitions.REFRESH_NEVER);
					if (listener == null)
					{
					  endDataObject.addEventListener(hinfo);
					}
					else
					{
					  endDataObject.addEventListener(listener);
					}
				  }
				  m_holidayTable.put(Integer.toString(index), hinfo);
				  index++;
				}
			  }
			}
			catch (Exception e)
			{
			  ErrorHandler.report(3, "Data access problem", e);
			}
		  }
		  else
		  {
			ErrorHandler.report(3, "Wrong parameters for Holiday2Setup parameter - a count, start and end date/time and an yearly adrress must be specified", "Parameters: " + name);
		  }
		}
	  }
	  else
	  {
		ErrorHandler.report(3, "Wrong parameters for Holiday2Setup parameter - a count, start and end date/time and an yearly adrress must be specified", "Parameters: " + name);
	  }

	  // refreshAll runs even after a format error has been reported, but not after an exception is
	  // thrown.
	  DnBomManager.instance().refreshAll();
	}
	catch (NumberFormatException e)
	{
	  // A count that is not an integer ends here through Integer.valueOf. A failure inside the
	  // inner try is reported there as a data access problem.
	  ErrorHandler.report(3, "Error in data type in Holiday2Setup parameter", e);
	}
	catch (Exception e)
	{
	  ErrorHandler.report(3, "Format is wrong for parameters for Holiday2 setup", e);
	}
  }
}
