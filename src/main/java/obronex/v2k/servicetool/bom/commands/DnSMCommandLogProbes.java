/*
 * Fetches logs for a list of probe numbers from one device, making one RAC call per probe over the
 * same time window and compression setting and passing the log manager to each call. The log
 * manager's listeners then get event 3 if every call succeeded or event 4 otherwise, with the full
 * probe list either way.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnSMCommandLogProbes extends DnCommandImpl 
{
	private DnSMLogManager m_LogManager;
	private Vector m_LogProbeNumbers;
	private DnTimeStamp m_Start;
	private DnTimeStamp m_End;
	private int	 m_did;
	boolean	m_Compression;

	public DnSMCommandLogProbes(int priority, int did, Vector logProbeNumbers, DnTimeStamp start,DnTimeStamp end, boolean compression, DnSMLogManager logManager)
	{
		super(priority);
		m_LogManager = logManager;
		m_LogProbeNumbers = logProbeNumbers;
		m_Start =start;
		m_End =end;
		m_did =did;
		m_Compression =compression;
	}
	
	/**
	 * Do RAC call
	 */
	public boolean execute(){
		boolean success = false;
		try {
			DnRac rac = DnComManager.instance().getRac();
			for (int i=0;i< m_LogProbeNumbers.size(); i++)
			{
				// Elements must be Integer; otherwise the cast throws and the catch below reports
				// it with no event sent.
				Integer probenumber = (Integer)m_LogProbeNumbers.get(i); 
				success = rac.racGetLog(new DnDid(m_did),probenumber.intValue(), m_Start, m_End, m_Compression, m_LogManager);
				if (!success)
				{
					break;
				}
			}
			if (success)
			{
				m_LogManager.notifyEventListeners(m_LogManager,3,m_LogProbeNumbers);
			}
			else
			{
				// An empty probe list leaves success false, so it also ends with event 4.
				m_LogManager.notifyEventListeners(m_LogManager,4,m_LogProbeNumbers);
			}
		}
		catch (Exception e) {
			ErrorHandler.report(3, "Exception DnCommandGetNetworkList", e);
		}
		finally {
			return success;
		}
	}
	public int getCommandType()
	{
		return  15;
	}
}
