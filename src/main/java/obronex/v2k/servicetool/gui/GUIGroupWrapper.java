/*
 * Base for wrappers whose widgets show numbered groups of up to three data objects each.
 * handleGroupsSetup turns one groupsetup string into DnGroup items stored in the shared
 * m_itemTable, keyed by the decimal string of their index, and subclasses then read or subscribe
 * to those items. Each data object it creates is set to REFRESH_NEVER and wired either to its own
 * group or to a listener the caller supplies, and one refreshAll follows the build.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.StringTokenizer;

/**
 * Wrapper for Group Selection GUI Selection component
 */
abstract public class GUIGroupWrapper extends GUIGraphicsObjectWrapper
{
    /** com.sun.java.util.collections.HashMap */
    protected HashMap m_itemTable;
    
    /**
     * Constructor
     * @param delegator Graphics Object
     */
    public GUIGroupWrapper(GUIGraphicsObject delegator)
    {
        super(delegator);
        // Created here and shared with subclasses; keys are the index strings "0", "1", ... and
        // values are DnGroup objects.
        m_itemTable    = new HashMap();
    }
  
    /**
     * Method called when the Object is not used anymore (destroyed)
     */
    public void disposeObject()
    {
        // Only empties the table; data-object listeners and refresh settings made during setup are
        // not undone here.
        m_itemTable.clear();
    }
    
    /**
     * Handle the groupsetup
     * @param name string parameter from GUI File
     * @param listener Event Listener
     */
    protected void handleGroupsSetup(String name, DnDataObjectEventListener listener)
    {
        String objectcount = null;
        String firststartaddress  = null;
        String secondaddress    = null;
        String thirdaddress     = null;
        Vector firstdataObjects;
        Vector seconddataObjects;
        Vector thirddataObjects;
        firstdataObjects = null;
        seconddataObjects = null;
        thirddataObjects = null;

        
        try
        {
            int i;
            // Only the first space-separated token is parsed, because the loop runs once, so
            // anything after the first space is ignored. An empty string makes nextToken throw,
            // and the outer handler reports that as a format error.
            StringTokenizer tok = new StringTokenizer(name, " ");
            for (i = 0; i < 1; i++)
            {
                String token = tok.nextToken();
                StringTokenizer tok_inner = new StringTokenizer(token, ":");
                
                // The token holds up to four colon-separated fields, count:first:second:third.
                // More than four is reported as wrong parameters and builds nothing, while missing
                // trailing fields leave those addresses null; for example "4:A:B" gives count 4,
                // addresses A and B, and no third.
                if (tok_inner.countTokens() <= 4)   // max. 4 paramters
                {
                    
                    for (int j = 0; j < 4; j++)
                    {
                        if (tok_inner.hasMoreTokens() == true)
                        {
                            token = tok_inner.nextToken().trim();
                            switch(j)
                            {
                                case 0:
                                     objectcount = token;
                                     break;
                                case 1:
                        	    	firststartaddress = token;
                            	    break;
                                case 2:
                        	    	secondaddress = token;
                                    break;
                                case 3:
                            	   	thirdaddress = token;
                                    break;
                                default:
                                    break;
                            }
                            
                        }
                    }
                    
                    
                    try
                    {
                        int v = 0;
                        
                        if (firststartaddress != null)
                        {
                            // Each non-null address yields a list of count data objects; a null
                            // list aborts through the inner catch before any group is stored. A
                            // count that is not a number fails here or in the loop condition, also
                            // inside the inner try, so it is reported as a data access problem.
                            firstdataObjects = DnBomManager.instance().createList(firststartaddress, Integer.valueOf(objectcount).intValue());
                            
                            if (firstdataObjects == null)
                            {
                                throw new Exception("Start Data object list is null");
                            }
                        }
                        if (secondaddress != null)
                        {
                            seconddataObjects = DnBomManager.instance().createList(secondaddress, Integer.valueOf(objectcount).intValue());
                            
                            if (seconddataObjects == null)
                            {
                                throw new Exception("Start Data object list is null");
                            }
                        }
                        if (thirdaddress != null)
                        {
                            thirddataObjects = DnBomManager.instance().createList(thirdaddress, Integer.valueOf(objectcount).intValue());
                            
                            if (thirddataObjects == null)
                            {
                                throw new Exception("Start Data object list is null");
                            }
                        }
                        // index always equals v, so group numbers run from 0 to count-1 in list
                        // order. Example: "3:A:B" stores three groups under "0", "1" and "2", each
                        // pairing element v of list A with element v of list B and no third
                        // object.
                        int index = 0;
                        
                        for(v = 0; v < Integer.valueOf(objectcount).intValue(); v++)
                        {
                            DnDataObject startDataObject = null;
                            DnDataObject secondObject = null;
                            DnDataObject thirdObject = null;

                            // A list shorter than count stops the build at that position; groups
                            // already stored for lower positions stay in the table.
                            if((firstdataObjects != null) && (firstdataObjects.size() <= v))
                            {
                                throw new Exception("Data object list is corrupted");
                            }
                            if ((seconddataObjects != null) && (seconddataObjects.size() <= v))
                            {
                                throw new Exception("Data object list is corrupted");
                            }
                            if ((thirddataObjects != null) && (thirddataObjects.size() <= v))
                            {
                                throw new Exception("Data object list is corrupted");
                            }
                            if(firstdataObjects != null)
                            {
                                startDataObject = (DnDataObject)firstdataObjects.get(v);
                            }
                            if(seconddataObjects != null)
                            {
                                secondObject = (DnDataObject)seconddataObjects.get(v);
                            }
                            if(thirddataObjects != null)
                            {
                                thirdObject = (DnDataObject)thirddataObjects.get(v);
                            }
                            // A group is built even when all three objects are null, as happens
                            // for a count with no addresses.
                            DnGroup hinfo = new DnGroup(index, startDataObject, secondObject, thirdObject);  

                            // With no listener given, the group itself is registered on its
                            // objects; otherwise only the caller's listener is registered, and the
                            // group gets no events from this code.
                            if (startDataObject != null)
                            {
                                DnBomManager.instance().setRefresh(startDataObject , RefreshDefinitions.REFRESH_NEVER);
                                if (listener == null)
                                {
                                    startDataObject.addEventListener(hinfo);
                                }
                                else
                                {
                                    startDataObject.addEventListener(listener);
                                }
                            }
                            if (secondObject != null)
                            {
                                    DnBomManager.instance().setRefresh(secondObject , RefreshDefinitions.REFRESH_NEVER);
                                if (listener == null)
                                    {
                                    secondObject.addEventListener(hinfo);
                                }
                                else
                                {
                                        secondObject.addEventListener(listener);
                                }
                            }
                            if (thirdObject != null)
                            {
                                DnBomManager.instance().setRefresh(thirdObject , RefreshDefinitions.REFRESH_NEVER);
                                if (listener == null)
                                {
                                    thirdObject.addEventListener(hinfo);
                                }
                                else
                                {
                                    thirdObject.addEventListener(listener);
                                }
                            }
                            // put data to group table (itemTable) element
                            
                            m_itemTable.put(Integer.toString(index), hinfo);
                            index++;
                        }
                    }
                    catch(Exception e)
                    {
                        ErrorHandler.report(3, "Data access problem", e);
                    }
                }
                else
                {
                    ErrorHandler.report(3, "Wrong parameters ", "Parameters: " + name);
                }
            }
            // Runs after the build even when the inner handler reported a failure, but is skipped
            // if the token itself could not be read.
            DnBomManager.instance().refreshAll();
        }
        catch (NumberFormatException e)
        {
            ErrorHandler.report(3, "Error in data type in groupSetup parameter", e);
        }
        catch (Exception e)
        {
            ErrorHandler.report(3, "Format is wrong for parameters for group setup", e);
        }
   }
   
}
