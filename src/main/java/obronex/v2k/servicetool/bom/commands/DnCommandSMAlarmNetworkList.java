/*
 * Requests the alarm entries of a network list and reports the outcome to an SMNetworkManager.
 * execute picks the target DID from the restart state in DnRestartInfo and the device online
 * status. It then makes one racGetAlarmInNetworkListByNWNumber call through the shared DnRac,
 * passing the paging values set at construction and the manager. Finally it notifies the manager's
 * listeners with RETRIEVE_NW_AL on success or ERROR_LIST on failure.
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

public class DnCommandSMAlarmNetworkList extends DnCommandImpl implements SMNetworkListConst
{
	private int m_networktype = 0x00;
	private DnNetworkList networkObject;
	private SMNetworkManager NWManagerObject;
	private int m_StartSeq = 0;
	private int m_EndSeq = 0;
	private int m_ReqEntries;
	private int m_ListType;
	private int m_reqMySelf;
	
	public DnCommandSMAlarmNetworkList( int priority ,int reqMySelf, int ListType, int r_networktype, int startseq, 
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

	public int getCommandType()
	{
		return 4;
	}

	/**
	 * The result is the rac call's return value. An Exception is reported at level 3 and b keeps
	 * the value it had, so a throw from a listener after a successful call still returns true.
	 */
	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();
		
			// Outside a restart the current DID is the target unless the redirect test holds.
			// Example: current DID 300, list type SM_LIST and the device online gives DID 11265;
			// the same request with any other list type stays on DID 300.
			if(!DnRestartInfo.instance().GetRestartStatus())
			{
				// while online, list types 0 and 2 are requested from device 11265
				if((DnDid.getCurrentDid().getMyDid() != 11265) && (m_ListType == IP_LIST || m_ListType == SM_LIST) && DnDeviceInfoExt.GetCurDevOnlineStatus())
					b = rac.racGetAlarmInNetworkListByNWNumber(new DnDid(11265), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
				else
					b = rac.racGetAlarmInNetworkListByNWNumber(DnDid.getCurrentDid(), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);  //alarm
			}
			else
			{
				// During a restart the next DID is used only when IsSystemManager returns 1, and
				// the same redirect test is applied to it. Otherwise the request goes to the local
				// system manager DID computed from the next DID, which is not redirected.
				if ( DnDid.IsSystemManager(DnRestartInfo.instance().getNextDid()) == 1 )
				{
					if((DnRestartInfo.instance().getNextDid().getMyDid() != 11265) && (m_ListType == IP_LIST || m_ListType == SM_LIST) && DnDeviceInfoExt.GetCurDevOnlineStatus())
						b = rac.racGetAlarmInNetworkListByNWNumber(new DnDid(11265), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
					else
						b = rac.racGetAlarmInNetworkListByNWNumber(DnRestartInfo.instance().getNextDid(), m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);  //alarm
				}
				else
				{
					DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));

					b = rac.racGetAlarmInNetworkListByNWNumber(MasterDid, m_reqMySelf, m_ListType, m_StartSeq,m_ReqEntries, m_EndSeq,m_networktype,NWManagerObject);
				}
			}

			// Unlike the plain network-list command, success is signalled with RETRIEVE_NW_AL
			// rather than with the list type.
			if ( b ){
				NWManagerObject.notifyEventListeners(NWManagerObject, RETRIEVE_NW_AL);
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
}
