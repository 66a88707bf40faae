/*
 * Fetches one page of a section list, tagged with a device name, and reports the result to an
 * SMSectionManager. Unlike the network-list commands, execute ignores restart state and targets
 * the current DID. It calls racGetSectionListByNWNumber, which receives the manager and the device
 * name. Listeners are then notified with the list type on success or ERROR_LIST on failure.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandSectionNetworkList extends DnCommandImpl implements SMNetworkListConst
{
	private int m_networktype = 0x00;
	private DnNetworkList networkObject;
	private SMSectionManager SectionManagerObject;
	private int m_StartSeq = 0;
	private int m_EndSeq = 0;
	private int m_ReqEntries;
	private int m_ListType;
	private int m_reqMySelf;
	private String m_DeviceName = "";
	
	/**
	 * The two short constructors leave the list type, reqMySelf and the paging values at 0, and
	 * the device name at its initial value.
	 */
	public DnCommandSectionNetworkList( int priority, DnNetworkList networkObject , SMSectionManager NWManagerObject)
	{
		super( priority );
        this.networkObject = networkObject;
        this.SectionManagerObject = NWManagerObject;
	}
	
	public DnCommandSectionNetworkList( int priority , int r_networktype, DnNetworkList networkObject , SMSectionManager NWManagerObject)
	{
		super( priority );
		m_networktype = r_networktype;
        this.networkObject = networkObject;
        this.SectionManagerObject = NWManagerObject;
	}

	public DnCommandSectionNetworkList( int priority ,int reqMySelf, int ListType, int r_networktype, int startseq, 
									int ReqEntries,int endseq, DnNetworkList networkObject , SMSectionManager NWManagerObject, String DeviceName)
	{
		super( priority );
		m_reqMySelf = reqMySelf;
		m_networktype = r_networktype;
		m_ReqEntries = ReqEntries;
		m_StartSeq = startseq;
		m_EndSeq = endseq;
        this.networkObject = networkObject;
        this.SectionManagerObject = NWManagerObject;
        m_ListType = ListType;
        m_DeviceName = DeviceName;
	}

	/**
	 * An Exception is reported at level 3 and b keeps its value. Any other Throwable is caught
	 * without a report.
	 */
	public boolean execute()
	{
		boolean b = false;

		try
		{
			DnRac rac = DnComManager.instance().getRac();

			b = rac.racGetSectionListByNWNumber(DnDid.getCurrentDid(),m_reqMySelf, m_ListType, m_StartSeq, m_ReqEntries, m_EndSeq, m_networktype, SectionManagerObject, m_DeviceName);

			if ( b ){
				SectionManagerObject.notifyEventListeners(SectionManagerObject, m_ListType);
			}
            else{
            	SectionManagerObject.notifyEventListeners(SectionManagerObject, ERROR_LIST);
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

	/**
	 * Reports command type 4, the same value the network-list commands return.
	 */
	public int getCommandType()
	{
		return 4;
	}
}
