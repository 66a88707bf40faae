/*
 * Reads one variable's value into a DnDataObject. The identifier is resolved by DnBomLookupManager
 * to an address, and the storage command of the parsed variable reference picks racGetValue,
 * racReadValue or racGetAttr, each called on the address's own DID. On success the value is stored
 * into the object. On failure the address is written to standard output and to Debug. No listeners
 * are notified, and exceptions are reported at level 3.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;

/*
 * class name: DnCommandReadValue
 * 
 * sub-class of DnCommandImpl
 *  
 */
public class DnCommandReadValue extends DnCommandImpl
{
    private DnDataObject dataObjectDecorator;
    // Constructors and methods

    /**
     * Constructor for DnCommandReadValue.
     */
    public DnCommandReadValue(int priority,
            DnDataObject dataObjectDecorator)
    {
        super(priority);
        this.dataObjectDecorator = dataObjectDecorator;
        // A null object is only reported here. Construction still succeeds, and execute later
        // fails at getIdentifier; the catch reports that and false is returned.
        if(dataObjectDecorator == null)
            ErrorHandler.report(2,
                    "NULL DnCommandReadValue", "");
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

                cidVidType = DnBomLookupManager.instance().lookup(
                        dataObjectDecorator.getIdentifier());
                // Fetched after the lookup; it supplies both the error text and the storage
                // command for the switch below.
                ParseVariableRef parserVariableRefObject = DnBomLookupManager
                        .instance().getParserVariableRefObject();
                if(cidVidType == null)
                {
                    ErrorHandler.report(2,
                            "Could not lookup the address of the variable",
                            parserVariableRefObject.toString());
                    return result;
                }

                // A fresh holder on each execute, so a stored value can only come from this call.
                DnRacValue temp = new DnRacValue();

                // the storage command selects how the value is read
                switch(parserVariableRefObject.getStorageCommand())
                {
                case ParseVariableRef.ENUM_RM_WM:
                case ParseVariableRef.ENUM_RM_WD:
                    result = rac.racGetValue(new DnDid(cidVidType.getDid()),
                            cidVidType, temp);
                    break;

                case ParseVariableRef.ENUM_RD_WD:
                case ParseVariableRef.ENUM_RD_WM:
                    result = rac.racReadValue(new DnDid(cidVidType.getDid()),
                            cidVidType, temp);
                    break;

                case ParseVariableRef.ENUM_ATTR:
                    result = rac.racGetAttr(new DnDid(cidVidType.getDid()),
                            cidVidType, temp);
                    break;
                // Any other storage command makes no call, so result stays false and the address
                // is logged as a failure.
                default:
                    break;
                }

                if(result)
                {
                    dataObjectDecorator.setDataObject(temp.getValue());
                }
                else
                {
                    System.out.println(cidVidType.toString());
                    Debug.out(1, cidVidType
                            .toString());
                }

                return result;
            }
            catch(Exception e)
            {
                ErrorHandler.report(3,
                        "Exception DnCommandReadValue", e);
            }

            return result;
        }
        catch(Throwable t)
        {
            // any other failure is swallowed and reported as the current result
            return result;
        }
    }

    public int getCommandType()
    {
        // Constant type code 1, the same for every instance.
        return 1;
    }
}
