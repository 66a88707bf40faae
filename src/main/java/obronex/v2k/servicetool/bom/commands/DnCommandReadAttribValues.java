/*
 * Reads the attribute value of every data object in a DnDataObjectCollection. Each object's
 * identifier is resolved through DnBomLookupManager to a DnCidVidType address, the attribute is
 * fetched with racGetAttr from that address's own DID, and the value is stored back into the
 * object. No listeners are notified, so the caller learns the outcome only from the returned
 * boolean. Exceptions are reported at level 3.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;

/*
 * class name: DnCommandReadAttribValues
 * 
 * Sub-class of DnCommandImpl
 * 
 */
public class DnCommandReadAttribValues extends DnCommandImpl
{
    private DnDataObjectCollection dataObjectCollection;

    /**
     * Constructor for DnCommandReadAttribValues.
     */
    public DnCommandReadAttribValues(int priority,
            DnDataObjectCollection dataObjectCollection)
    {
        super(priority);
        this.dataObjectCollection = dataObjectCollection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#execute()
     */
    public boolean execute()
    {
        boolean result = false;

        try
        {
            try
            {
                DnRac rac = DnComManager.instance().getRac();

                DnCidVidType cidVidType = null;
                ParseVariableRef parserVariableRefObject = null;
                DnDataObjectDecorator dataObject = null;
                Vector MultipleIdentifiers = new Vector();
                Vector MultipleVariableValues = new Vector();
                // With an empty collection the loop never runs and false is returned.
                Enumeration e = dataObjectCollection.getCollection()
                        .elements();

                // Each address is looked up in the BOM file and its
                // attribute read; stops at the first failure
                while(e.hasMoreElements())
                {
                    dataObject = (DnDataObjectDecorator)e.nextElement();

                    cidVidType = DnBomLookupManager.instance().lookup(
                            dataObject.getIdentifier());
                    // Fetched after each lookup and used only for the error text below.
                    parserVariableRefObject = DnBomLookupManager.instance()
                            .getParserVariableRefObject();
                    if(cidVidType == null)
                    {
                        ErrorHandler
                                .report(
                                        2,
                                        "Could not lookup the address of the variable",
                                        parserVariableRefObject.toString());
                        // A missing address ends the whole read at once. Objects before it keep
                        // their new values, and result holds the previous object's outcome, or
                        // false if this was the first.
                        return result;
                    }
                    DnRacValue temp = new DnRacValue();
                    // The DID comes from each looked-up address, so objects in one collection may
                    // be read from different DIDs.
                    result = rac.racGetAttr(new DnDid(cidVidType.getDid()),
                            cidVidType, temp);
                    if(!result)
                    {
                        result = false;
                        // Objects after the failed one keep their earlier values.
                        break;
                    }

                    // Reached only after a successful read, so a failed read leaves the object
                    // unchanged.
                    dataObject.setDataObject(temp.getValue());

                }
                return result;
            }
            catch(Exception e)
            {
                ErrorHandler.report(3,
                        "Exception DnCommandReadValues", e);
            }
            return result;
        }
        catch(Throwable t)
        {
            // any other failure is swallowed and reported as the current result
            return result;
        }
    }

    /**
     * @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#getCommandType()
     */
    public int getCommandType()
    {
        // Same type code 13 as DnCommandReadValues.
        return 13;
    }
}
