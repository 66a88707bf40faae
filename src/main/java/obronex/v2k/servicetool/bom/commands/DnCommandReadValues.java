/*
 * Reads the values of every data object in a DnDataObjectCollection with one batched request,
 * falling back to one request per object. A first pass resolves each identifier: attribute
 * addresses are read at once with racGetAttr, and the rest are gathered, with their objects, into
 * two parallel vectors. racMultipleReadValue fetches the gathered addresses. If it returns one
 * value per address, the values are stored in order. Otherwise a second pass rereads every object
 * by its storage command. Listeners are notified only when result is true.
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

/**
 * class name: DnCommandReadValues
 * 
 * sub-class of DnCommandImpl
 *  
 */
public class DnCommandReadValues extends DnCommandImpl
{
    private DnDataObjectCollection dataObjectCollection;

    /**
     * Constructor for DnCommandReadValues.
     */
    public DnCommandReadValues(int priority,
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
                // Filled by racMultipleReadValue; its size is compared with MultipleIdentifiers
                // before any value is used.
                Vector MultipleVariableValues = new Vector();
                Vector MultipleObjects = new Vector(); // the objects of MultipleIdentifiers, in the same order
                Enumeration e = dataObjectCollection.getCollection()
                        .elements();

                //First it checks Semantic Address exists in BOM file if does it will
                // continue for loop
                while(e.hasMoreElements())
                {
                    // Each element must be a DnDataObjectDecorator; any other type throws
                    // ClassCastException, which the catch below reports.
                    dataObject = (DnDataObjectDecorator)e.nextElement();

                    cidVidType = DnBomLookupManager.instance().lookup(
                            dataObject.getIdentifier());
                    parserVariableRefObject = DnBomLookupManager.instance()
                            .getParserVariableRefObject();
                    if(cidVidType == null)
                    {
                        ErrorHandler
                                .report(
                                        2,
                                        "Could not lookup the address of the variable",
                                        parserVariableRefObject.toString());
                        // An unresolvable identifier ends the command before any batched read;
                        // attribute values stored earlier in this pass are kept.
                        return result;
                    }
                    /*
                    //Adding of Dvp into vectors for MultipleReadValue
                     */
                    if(parserVariableRefObject.getStorageCommand() != ParseVariableRef.ENUM_ATTR)
                    {
                        MultipleIdentifiers.addElement(cidVidType);
                        MultipleObjects.addElement(dataObject);
                    }
                    else
                    {
                        // Attribute addresses are read here and stored straight away, so they
                        // are not part of the multiple read.
                        DnRacValue temp = new DnRacValue();
                        result = rac.racGetAttr(new DnDid(cidVidType.getDid()),
                                cidVidType, temp);
                        if(result)
                        {
                            dataObject.setDataObject(temp.getValue());
                        }
                        else
                        {
                            result = false;
                            break;
                        }
                    }
                }//end of while
                // The batch is sent to the DID of the last address resolved in the first pass, and
                // its outcome replaces any earlier attribute read result.
                result = rac.racMultipleReadValue(new DnDid(cidVidType
                        .getDid()), MultipleIdentifiers,
                        MultipleVariableValues);

                /*
                 * iterating over MultipleVariableValues for storing
                 * data object for values.
                 */
                if(result == true
                        && MultipleIdentifiers.size() == MultipleVariableValues
                                .size())
                {
                    // Value i is stored into the object of gathered address i (attribute objects,
                    // read above, are not among them).
                    DnRacValue temp0 = null;

                    // Example: objects A (attribute), B and C give MultipleIdentifiers [B, C] and
                    // values [vB, vC]; vB goes to MultipleObjects[0]=B and vC to [1]=C, while A
                    // was already set in the first pass.
                    for(int i = 0; i < MultipleIdentifiers.size(); i++)
                    {
                        dataObject = (DnDataObjectDecorator)MultipleObjects.elementAt(i);
                        temp0 = (DnRacValue)MultipleVariableValues
                                .elementAt(i);
                        dataObject.setDataObject(temp0.getValue());
                    }
                    // The multiple read path notifies the collection's listeners and
                    // returns here.
                    dataObjectCollection.notifyEventListeners();
                    return result;
                }
                else
                { //next we read the values one by one
                    // The fallback starts again from the first object, resolves every identifier
                    // again and rereads attribute objects that the first pass already set.
                    for(e = dataObjectCollection.getCollection()
                            .elements(); e.hasMoreElements();)
                    {
                        dataObject = (DnDataObjectDecorator)e
                                .nextElement();
                        cidVidType = DnBomLookupManager.instance()
                                .lookup(dataObject.getIdentifier());
                        parserVariableRefObject = DnBomLookupManager
                                .instance().getParserVariableRefObject();
                        if(cidVidType == null)
                        {
                            ErrorHandler
                                    .report(
                                            2,
                                            "Could not lookup the address of the variable",
                                            parserVariableRefObject
                                                    .toString());
                            return result;
                        }
                        DnRacValue temp = new DnRacValue();

                        switch(parserVariableRefObject.getStorageCommand())
                        {
                        case ParseVariableRef.ENUM_RM_WM:
                        case ParseVariableRef.ENUM_RM_WD:
                            result = rac.racGetValue(new DnDid(cidVidType
                                    .getDid()), cidVidType, temp);
                            break;

                        case ParseVariableRef.ENUM_RD_WD:
                        case ParseVariableRef.ENUM_RD_WM:
                            result = rac.racReadValue(new DnDid(cidVidType
                                    .getDid()), cidVidType, temp);
                            break;

                        case ParseVariableRef.ENUM_ATTR:
                            result = rac.racGetAttr(new DnDid(cidVidType
                                    .getDid()), cidVidType, temp);
                            break;
                        default:
                            break;
                        }

                        if(result)
                        {
                            dataObject.setDataObject(temp.getValue());
                        }
                        else
                        {
                            // A single failed read stops the fallback. Objects after it keep their
                            // old values, and listeners are not notified.
                            result = false;
                            break;
                        }
                    }
                }
                // Listeners are notified after the one by one read
                if(result == true)
                    dataObjectCollection.notifyEventListeners();
                return result;
            } // end of try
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
        // Same type code 13 as DnCommandReadAttribValues.
        return 13;
    }
}
