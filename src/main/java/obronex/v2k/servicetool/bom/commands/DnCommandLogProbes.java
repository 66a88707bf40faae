/*
 * Fetches log data for a list of log probes in turn from the current DID through the shared DnRac
 * channel, using one time range and one compression flag for every probe. execute calls racGetLog
 * once per Vector entry, each entry expected to be an Integer. It then notifies the log manager's
 * listeners once, with event 3 if the last call made succeeded or 4 otherwise, passing the whole
 * probe list. Exceptions are reported to ErrorHandler at level 3.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Command to fetch the log data of several log probes.
 */
public class DnCommandLogProbes extends DnCommandImpl
{
    private DnLogManager m_LogManager;
    private Vector       m_LogProbeNumbers;
    private DnTimeStamp  m_Start;
    private DnTimeStamp  m_End;
    boolean              m_Compression;

    /**
     * Constructor for DnCommandLogProbes.
     */
    public DnCommandLogProbes(int priority, Vector logProbeNumbers,
        DnTimeStamp start, DnTimeStamp end, boolean compression,
        DnLogManager logManager)
    {
        super(priority);
        m_LogManager = logManager;

        m_LogProbeNumbers = logProbeNumbers;
        m_Start           = start;
        m_End             = end;
        m_Compression     = compression;
    }

    public boolean execute()
    {
        boolean result = false;

        try
        {
            try
            {
                DnRac rac = DnComManager.instance().getRac();

                Integer probenumber = null;
                // stop at the first probe that fails
                for(int i = 0; i < m_LogProbeNumbers.size(); i++)
                {
                    // A non-Integer entry throws ClassCastException, which the catch below
                    // reports; no event is sent and result keeps the previous probe's outcome.
                    probenumber = (Integer)(m_LogProbeNumbers.get(i));
                    result      =
                        rac.racGetLog(DnDid.getCurrentDid(), probenumber
                            .intValue(), m_Start, m_End, m_Compression,
                            m_LogManager);
                    if(result == false)
                        break;
                }

                // With an empty list the loop never runs, result stays false and event 4 is sent,
                // so an empty request counts as a failure.
                if(result == true)
                    m_LogManager.notifyEventListeners(m_LogManager,
                        3,
                        m_LogProbeNumbers);
                else
                    m_LogManager.notifyEventListeners(m_LogManager,
                        4,
                        m_LogProbeNumbers);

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
        return 15;
    }
}
