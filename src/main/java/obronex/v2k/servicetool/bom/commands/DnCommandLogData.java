/*
 * Fetches the log data of one log probe from the current DID through the shared DnRac channel,
 * limited to the start and end time stamps and with the compression flag, and hands the log
 * manager to racGetLog. execute then tells the log manager's listeners the outcome, event 1 on
 * success or 2 on failure, tagged with the probe number, and returns that same boolean. Exceptions
 * are reported through ErrorHandler at level 3, and the result is returned as it stood.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Command to fetch the log data of one log probe.
 */
public class DnCommandLogData extends DnCommandImpl
{
    private DnLogManager m_LogManager;
    private int          m_LogProbeNumber;
    private DnTimeStamp  m_Start;
    private DnTimeStamp  m_End;
    boolean              m_Compression;

    /**
     * Constructor for DnCommandLogData.
     */
    public DnCommandLogData(int priority, int logProbeNumber,
        DnTimeStamp start, DnTimeStamp end, boolean compression,
        DnLogManager logManager)
    {
        super(priority);
        m_LogManager = logManager;

        m_LogProbeNumber = logProbeNumber;
        m_Start          = start;
        m_End            = end;
        m_Compression    = compression;
    }

    public boolean execute()
    {
        boolean result = false;

        try
        {
            try
            {
                DnRac rac = DnComManager.instance().getRac();

                result =
                    rac.racGetLog(DnDid.getCurrentDid(), m_LogProbeNumber,
                        m_Start, m_End, m_Compression, m_LogManager);

                // Listeners receive the manager itself as the source plus the probe number, so one
                // listener can tell which probe finished.
                if(result == true)
                    m_LogManager.notifyEventListeners(m_LogManager,
                        1, m_LogProbeNumber);
                else
                    m_LogManager.notifyEventListeners(m_LogManager,
                        2, m_LogProbeNumber);

                // If a listener throws after a successful fetch, the catch below still returns
                // true, because result was already set.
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
        // Constant type code 12, the same for every instance.
        return 12;
    }
}
