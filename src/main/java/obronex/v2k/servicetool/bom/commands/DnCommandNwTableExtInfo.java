/*
 * Reads extended network table info for one DID into a DnNetworkTableExtInfo through
 * racGetNwTableExtInfo, then sends an event chosen by the wrapper type given at construction. Each
 * constructor sets one listener target: the first an SMNetworkManager, the second a DnNetworkList,
 * and the other field stays null. On success the list gets DEVICELISTSM for wrapper type 3 or
 * DEVICELISTCTRL for 4, and the manager gets 10, 11 or 14 for types 1, 2 or 14. On failure only
 * the manager is told, with ERROR_LIST. Exceptions are reported at level 3.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/* class name: DnCommandNwTableExtInfo
 * 
 * Sub-class of DnCommandImpl
 * 
 */
public class DnCommandNwTableExtInfo extends DnCommandImpl implements
        SMNetworkListConst
{
    private DnDid                   m_did;
    private DnNetworkTableExtInfo   m_NwTableExtInfo;
    private SMNetworkManager        NWManagerObject;
    /**
     * Both constructors overwrite the default 0; a value that none of the branches below matches
     * sends no event on success.
     */
    private int                     m_WrapperType       = 0;
    /**
     * Null when the first constructor is used, which skips the network list notifications.
     */
    public DnNetworkList            m_DnNwList_Obj;

    /**
     * Constructor for DnCommandNwTableExtInfo.
     */
    public DnCommandNwTableExtInfo(int priority, DnDid did,
            DnNetworkTableExtInfo NwTableExtInfo,
            SMNetworkManager NWManagerObject, int WrapperType)
    {
        super(priority);
        this.m_did                  = did;
        this.m_NwTableExtInfo       = NwTableExtInfo;
        this.NWManagerObject        = NWManagerObject;
        this.m_WrapperType          = WrapperType;

    }

    /**
     * For callers that listen on a DnNetworkList; NWManagerObject stays null, so a failed read
     * sends no event at all.
     */
    public DnCommandNwTableExtInfo(int priority, DnDid did,
            DnNetworkTableExtInfo NwTableExtInfo,
            DnNetworkList DnNwList_Obj, int WrapperType)
    {
        super(priority);
        this.m_did                  = did;
        this.m_NwTableExtInfo       = NwTableExtInfo;
        this.m_DnNwList_Obj         = DnNwList_Obj;
        this.m_WrapperType          = WrapperType;

    }

    /*
     *  (non-Javadoc)
     *  
     *  @see obronex.v2k.servicetool.bom.commands.DnCommandInterface#execute()
     */
    public boolean execute()
    {
        boolean result = false;

        try
        {
            try
            {
                DnRac rac = DnComManager.instance().getRac();

                // m_did is used as given and not replaced by the current DID, so the caller
                // chooses which system is queried.
                result = rac.racGetNwTableExtInfo(m_did, m_NwTableExtInfo);
                if(result == true)
                {
                    // the wrapper type selects the event sent to the caller
                    if(m_DnNwList_Obj != null)
                    {
                        if(this.m_WrapperType == 3)
                            m_DnNwList_Obj
                                    .notifyEventListeners(DEVICELISTSM);

                        else if(this.m_WrapperType == 4)
                            m_DnNwList_Obj
                                    .notifyEventListeners(DEVICELISTCTRL);

                    }
                    // Both targets are checked on their own, although each constructor sets only
                    // one of them.
                    if(NWManagerObject != null)
                    {
                        if(this.m_WrapperType == 1)
                            NWManagerObject.notifyEventListeners(
                                    NWManagerObject,
                                    10);
                        else if(this.m_WrapperType == 2)
                            NWManagerObject.notifyEventListeners(
                                    NWManagerObject,
                                    11);
                        else if(this.m_WrapperType == 14)
                            NWManagerObject.notifyEventListeners(
                                    NWManagerObject,
                                    14);
                    }
                }
                else
                {
                    // Failure goes only to the manager; a network list caller learns of it only
                    // through the false return.
                    if(NWManagerObject != null)
                        NWManagerObject.notifyEventListeners(NWManagerObject,
                                ERROR_LIST);
                }
                return result;
            }
            catch(Exception e)
            {
                ErrorHandler.report(3,
                        "Exception DnCommandNwTableInfo", e);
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
        return 4;
    }
}
