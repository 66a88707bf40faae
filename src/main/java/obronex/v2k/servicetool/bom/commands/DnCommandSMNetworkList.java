/*
 * Fetches one page of a network list from a device and reports the outcome to an SMNetworkManager.
 * The command holds the request values given at construction. execute chooses the target DID from
 * the restart state in DnRestartInfo and the device online status, then calls
 * racGetNetworkListByNWNumber on the shared DnRac, which receives the manager. The manager's
 * listeners are then notified with the list type on success or ERROR_LIST on failure.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandSMNetworkList extends DnCommandImpl implements SMNetworkListConst
{
	private int m_networktype = 0x00;
	private DnNetworkList networkObject;
	private SMNetworkManager NWManagerObject;
	private int m_StartSeq = 0;
	private int m_EndSeq = 0;
	private int m_ReqEntries;
	private int m_ListType;
	private int m_reqMySelf;
	
	/**
	 * With this constructor the list type, reqMySelf, both sequence bounds and the entry count
	 * stay 0, and the network type stays 0x00.
	 */
	public DnCommandSMNetworkList( int priority, DnNetworkList networkObject , SMNetworkManager NWManagerObject)
	{
		super( priority );
        this.networkObject = networkObject;
        this.NWManagerObject = NWManagerObject;
	}
	
	/**
	 * Sets only the network type; the list type and paging values stay 0.
	 */
	public DnCommandSMNetworkList( int priority , int r_networktype, DnNetworkList networkObject , SMNetworkManager NWManagerObject)
	{
		super( priority );
		m_networktype = r_networktype;
        this.networkObject = networkObject;
        this.NWManagerObject = NWManagerObject;
	}

	public DnCommandSMNetworkList( int priority ,int reqMySelf, int ListType, int r_networktype, int startseq, 
									int ReqEntries,int endseq, DnNetworkList networkObject , SMNetworkManager NWManagerObject)
	{
		super( priority );
		m_reqMySelf = reqMySelf;
		m_networktype = r_networktype;
		m_ReqEntries = ReqEntries;
		m_StartSeq = startseq;
		m_EndSeq = endseq;
        this.networkObject = networkObject;
        this.NWManagerObject = NWManagerObject;
        m_ListType = ListType;
	}

	/**
	 * Returns the rac call's result. An Exception is reported at level 3 without changing b.
	 */
	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();

			// When not restarting, the target is the current DID. It switches to DID 11265 only
			// when the current DID differs from it, the list type is IP_LIST or SM_LIST, and the
			// device is online.
			if(!DnRestartInfo.instance().GetRestartStatus())
			{
				// while online, list types 0 and 2 are requested from device 11265
				if((DnDid.getCurrentDid().getMyDid() != 11265) && (m_ListType == IP_LIST || m_ListType == SM_LIST) && DnDeviceInfoExt.GetCurDevOnlineStatus())
					b = rac.racGetNetworkListByNWNumber(new DnDid(11265), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
				else
					b = rac.racGetNetworkListByNWNumber(DnDid.getCurrentDid(), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
			}
			else
			{
				// During a restart, a next DID for which IsSystemManager returns 1 gets the same
				// redirect test. Any other next DID is replaced by its local system manager DID,
				// which is never redirected.
				if ( DnDid.IsSystemManager(DnRestartInfo.instance().getNextDid()) == 1 )
				{
					if((DnRestartInfo.instance().getNextDid().getMyDid() != 11265) && (m_ListType == IP_LIST || m_ListType == SM_LIST) && DnDeviceInfoExt.GetCurDevOnlineStatus())
						b = rac.racGetNetworkListByNWNumber(new DnDid(11265), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
					else
						b = rac.racGetNetworkListByNWNumber(DnRestartInfo.instance().getNextDid(), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
				}
				else
				{
					DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));

					b = rac.racGetNetworkListByNWNumber(MasterDid, m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
				}
			}

			if ( b ){
				// The success event code is the list type itself, so listeners tell IP_LIST,
				// SM_LIST and other types apart by this value.
				NWManagerObject.notifyEventListeners(NWManagerObject, m_ListType);
			}
            else{
            	NWManagerObject.notifyEventListeners(NWManagerObject, ERROR_LIST);
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Exception DnCommandGetNetworkList", e);
		}
		catch (Throwable t) 
		{
		}

		return b;
	}

	public int getCommandType()
	{
		return 4;
	}
}
