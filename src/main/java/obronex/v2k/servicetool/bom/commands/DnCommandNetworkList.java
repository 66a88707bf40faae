/*
 * Requests a slice of the network list, from a start sequence number for a requested number of
 * entries, and fills the given DnNetworkList. During a restart the request goes to the next DID
 * held by DnRestartInfo instead of the current DID. A system-manager DID is asked directly. Any
 * other DID is served by its local system manager, with the request made by network number.
 * Listeners on the list object then get event 1 on success or 2 on failure, and exceptions are
 * reported at level 3.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Class name: DnCommandNetworkList
 * 
 * Sub-class of DnCommandImpl
 *  
 */
public class DnCommandNetworkList extends DnCommandImpl
{
    // Private variables
    private int     m_StartSeq          = 0;
    private int     m_ReqEntries;
    private DnNetworkList networkObject;

    // Constructors and methods

    /**
     * Constructor for DnCommandNetworkList.
     */
    public DnCommandNetworkList(int priority, int StartSeq, int ReqEntries,
        DnNetworkList networkObject)
    {
        super(priority);
        this.networkObject = networkObject;

        m_StartSeq         = StartSeq;
        this.m_ReqEntries  = ReqEntries;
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

                // On restart the list is read for the next DID
                if(DnRestartInfo.instance().GetRestartStatus())
                {
                    // Check whether the DID is MASTER
                    if(DnDid.IsSystemManager(
                            DnRestartInfo.instance().getNextDid()) == 1)
                        result =
                            rac.racGetNetworkList(DnRestartInfo.instance()
                                .getNextDid(), m_StartSeq, m_ReqEntries,
                                networkObject);
                    // If DID is a SLAVE
                    // First get the Master DID and request the list from it
                    else
                    {
                        DnDid  did             = DnRestartInfo.instance()
                                                .getNextDid();
                        // The request is sent to the local system manager computed from this DID,
                        // not to the DID itself.
                        int    MasterLocalDid  = DnDid
                                                .CalculateLocalSystemManagerDid(did);
                        DnDid  MasterDid       = new DnDid(MasterLocalDid);
                        // On this path taskManagerDid and stringByteCount are passed as the fixed
                        // values 1 and 0.
                        int    taskManagerDid  = 1;
                        int    stringByteCount = 0;
                        // The network number is taken from the same next DID, so the manager's
                        // online list is requested for that DID's network.
                        int    NetworkNo       = DnDid.getNetworkNr(DnRestartInfo
                                .instance().getNextDid());

                        result = rac.racGetOnlineNetworkListByNWNumber(
                                MasterDid, taskManagerDid, m_StartSeq,
                                m_ReqEntries, stringByteCount, NetworkNo,
                                networkObject);
                    }
                }
                else
                {
                    // Outside a restart the current DID is queried directly with the same start
                    // and count.
                    result =
                        rac.racGetNetworkList(DnDid.getCurrentDid(),
                            m_StartSeq, m_ReqEntries, networkObject);
                }

                if(result == true)
                    networkObject
                        .notifyEventListeners(1);
                else
                    networkObject
                        .notifyEventListeners(2);

                return result;
            }
            catch(Exception e)
            {
                ErrorHandler.report(3,
                    "Exception DnCommandGetNetworkList", e);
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
        // DnCommandNwTableExtInfo returns the same type code 4, so the two cannot be told apart by
        // type alone.
        return 4;
    }
}
