/*
 * Turns a holiday setup parameter into a table of holiday definitions and answers whether a given
 * time falls inside one of them. handleHolidaySetup parses the parameter, has DnBomManager create
 * a list of data objects, pairs adjacent entries into DnHoliday objects keyed by their index as a
 * string, switches their refresh off and attaches listeners. Subclasses call it first, then work
 * on the filled m_holidayTable; isDateTimeInHoliday reads the stored start and end values, and
 * disposeObject empties the table.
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
 * Base class used to integrate GUI objects with the GUI system
 */
public abstract class GUIHolidayWrapper extends GUIGraphicsObjectWrapper
{
  // table with holiday definitions (key: index of holiday)
  protected HashMap m_holidayTable = new HashMap();

  /**
   * Constructor
   * @param delegator - object who call me
   */
  public GUIHolidayWrapper(GUIGraphicsObject delegator)
  {
    super(delegator);
  }
  
  /**
   * Free th object
   */
  public void disposeObject()
  {
	  // Only the table references are dropped; listeners attached to the data objects in
	  // handleHolidaySetup are not removed here.
	  m_holidayTable.clear();
  }

  /**
   * Test if a date/time is in holiday definition
   * @param datetime - date/time in seconds sice Jan. 1. 1970 00:00:00 as long
   * @return the holiday containing the date/time, or null if none
   */
  protected DnHoliday isDateTimeInHoliday(long datetime)
  {
	DnHoliday outholiday = null;
	Iterator it = m_holidayTable.values().iterator();
	// Both bounds are reset to -1 for each holiday, so a holiday whose start or end object is
	// missing or invalid keeps an end of -1 and cannot match any non-negative time.
	long start = -1;
	long end = -1;
	while (it.hasNext())
	{
        DnHoliday hinfo = (DnHoliday) it.next();
        start = -1;
        end = -1;
        DnDataObject startObject = hinfo.getStartDataObject();
        if ((startObject!=null) && (startObject.isValid()))
        {
            start = ((DnDataObjectUnsignedInteger32)startObject.getDataObject()).getLValue();
            // getYearFromDateTime works in milliseconds while stored values are seconds, hence the
            // multiplication by 1000.
            if (TimeFormatter.instance().getYearFromDateTime(start*1000) == 1970)
            {
                // it is a yearly event - update value
                start = TimeFormatter.instance().addYearS(start);
            }
        }
        DnDataObject endObject = hinfo.getEndDataObject();
        if ((endObject!=null) && (endObject.isValid()))
        {
        	end = ((DnDataObjectUnsignedInteger32)endObject.getDataObject()).getLValue();
        	// A 1970 end value is replaced by the result of addYearS, so a yearly holiday is
        	// compared the same way as its start.
        	if (TimeFormatter.instance().getYearFromDateTime(end*1000) == 1970)
        	{
        		end = TimeFormatter.instance().addYearS(end);
        	}
        }
        // Both bounds are inclusive: with start 1000 and end 2000, times 1000 and 2000 both match.
        // The table is a HashMap, so with overlapping holidays the order they are tested in, and
        // thus which one is returned, is not fixed.
        if ((start <= datetime) && (datetime <= end))
        {
        	outholiday = hinfo;
        	break;
        }
	}// while
    return outholiday;
  }

  /**
   * Handle holiday 
   * @param name - name
   * @param listener - datatobject listener
   */
  protected void handleHolidaySetup(String name, DnDataObjectEventListener listener)
  {
	String objectcount = null;
	String firststartaddress = null;
	Vector dataObjects = null;
	
	try
	{
      // get tokens
      StringTokenizer tok = new StringTokenizer(name, " ");
      // check for one parameter
      if (tok.countTokens() == 1)
      {
        // The outer tokenizer has exactly one token at this point, so this loop runs once.
        for (int i = 0; i < 1;i++)
        {
          String token = tok.nextToken();
          StringTokenizer tok_inner = new StringTokenizer(token, ":");
          // check for two parameters
          if (tok_inner.countTokens() == 2)
          {
            // Token 0 is the data object count and token 1 the first address, both trimmed;
            // "6:100" gives count "6" and address "100".
            for (int j = 0; j < 2;j++)
            {
              token = tok_inner.nextToken().trim();
              switch(j)
              {
                case 0: objectcount = token;
                        break;
                case 1: firststartaddress = token;
                        break;
              }
            }
            try
            {
            int v=0;
              // A non-numeric count throws NumberFormatException here, which the inner handler
              // reports as a data access problem.
              dataObjects = DnBomManager.instance().createList(firststartaddress, Integer.valueOf(objectcount).intValue());
              if (dataObjects == null)
              {
                throw new Exception("Start Data object list is null");
              }
              // Indices count holidays, not data objects: with a count of 6, list positions 0/1,
              // 2/3 and 4/5 become holidays 0, 1 and 2.
              int index = 0;
              // assuming start and end are adjacent in lists
              for (v = 0; v < Integer.valueOf(objectcount).intValue(); v+=2)
              {
                DnDataObject startDataObject = null;
                DnDataObject endDataObject = null;
                if (dataObjects.size() > v)
                {
                  startDataObject = (DnDataObject)dataObjects.get(v);
                  endDataObject = (DnDataObject)dataObjects.get(v+1);
                }
                else
                {
                  // Holidays created before this point stay in the table; the exception only stops
                  // further pairing.
                  throw new Exception("Start Data object list is corrupted");
                }
                // create new holday info
                DnHoliday hinfo = new DnHoliday(index, startDataObject, endDataObject);
                // disable refresh on this data object
                if (startDataObject != null)
                {
                  // Refresh is disabled so the objects are not polled until a subclass
                  // refresh(true) sets the delegator's rate.
                  DnBomManager.instance().setRefresh(startDataObject, RefreshDefinitions.REFRESH_NEVER);
                  // add listener
                  if (listener == null)
                  {
                    // Without an external listener the DnHoliday itself receives the data object
                    // events, which is how holiday events reach DnHolidayListener implementations.
                    startDataObject.addEventListener(hinfo);
                  }
                  else
                  {
                    startDataObject.addEventListener(listener);
                  }
                }
                // disable refresh on this data object
                if (endDataObject != null)
                {
                  DnBomManager.instance().setRefresh(endDataObject, RefreshDefinitions.REFRESH_NEVER);
                  // add listener
                  if (listener == null)
                  {
                    endDataObject.addEventListener(hinfo);
                  }
                  else
                  {
                    endDataObject.addEventListener(listener);
                  }
                }
                // insert into holiday table
                m_holidayTable.put(java.lang.Integer.toString(index), hinfo);
                index++;
              }
            }
            catch (Exception e)
            {
              ErrorHandler.report(3, "Data access problem", e);
            }
          }
          else
          {
            ErrorHandler.report(3, "Wrong parameters for holidaySetup parameter - a count, start and end date/time and an yearly adrress must be specified", "Parameters: "+name); 
          }
        }
      }
      else
      {
        ErrorHandler.report(3, "Wrong parameters for holidaySetup parameter - a count, start and end date/time and an yearly adrress must be specified", "Parameters: "+name); 
      }
      // force read of all metadata objects
      DnBomManager.instance().refreshAll();
    }
    catch (java.lang.NumberFormatException e)
    {
      ErrorHandler.report(3, "Error in data type in holidaySetup parameter", e);
    }
    catch (Exception e)
    {
      ErrorHandler.report(3, "Format is wrong for parameters for holiday setup", e);
    }
  }
}
