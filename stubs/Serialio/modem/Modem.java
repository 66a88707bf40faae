// Stand-in for the Serialio modem library: Modem, a Hayes modem on a serial line driven by
// requests. In this stand-in the serial line is a TCP connection to the device side (see the
// javax.comm stand-in), which stands for the telephone line after the modem: the call is up as
// soon as the line is (DSR on). So the modem is simulated locally: AT commands (the init
// string, ATA, ATH, ...) are taken by the simulated modem and never put on the line, so the
// device side sees only the program's data. The init string is accepted whatever it holds.
//
// request(code) runs the request to its end before it returns and then tells the
// ModemStatusAcceptor:
//   1 init        -> request complete
//   3 connect     -> dials the phone number; request complete with the connect message when
//                    the line is up, else error "NO CARRIER"
//   5 close       -> hangs up; request complete
//   6 wait idle   -> request complete (requests are synchronous, so the modem is idle)
//   7 dial        -> like connect; complete at once when already connected
//   8 answer      -> a ring event when the line is up (the device side is the caller), else
//                    error; the program answers with write("ATA\r"); request complete when
//                    answered
// As the simulated modem answers at once, the init time and the connect wait time are kept but
// never waited for.
package Serialio.modem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Modem
{
    static final int REQ_INIT = 1;
    static final int REQ_CONNECT = 3;
    static final int REQ_CLOSE = 5;
    static final int REQ_WAIT_IDLE = 6;
    static final int REQ_DIAL = 7;
    static final int REQ_ANSWER = 8;

    private ModemInterfaceProvider m_line;
    private OutputStream m_out;
    private ModemStatusAcceptor m_acceptor = null;
    private int m_initTime = 3000;
    private int m_connectWaitTime = 60000;
    private boolean m_showStatusExpert = false;
    private boolean m_notifyBeforeModemEvent = false;
    private String m_initCommand = "ATZ\r";
    private String m_phoneNumber = "";
    private boolean m_connected = false;
    private String m_connectMsg = "";

    /**
     * @param line the serial line the modem is on
     * @param out the line's output stream (data once connected)
     * @param in the line's input stream
     */
    public Modem(ModemInterfaceProvider line, OutputStream out, InputStream in)
    {
        m_line = line;
        m_out = out;
    }

    /** How long (ms) the modem may take to answer the init command. */
    public void setInitTime(int ms)
    {
        m_initTime = ms;
    }

    /** How long (ms) a connect or an answer may wait for the line. */
    public void setConnectWaitTime(int ms)
    {
        m_connectWaitTime = ms;
    }

    public void setModemStatusAcceptor(ModemStatusAcceptor acceptor)
    {
        m_acceptor = acceptor;
    }

    /** With true, the status messages also show the AT commands and replies. */
    public void setShowModemStatusExpert(boolean expert)
    {
        m_showStatusExpert = expert;
    }

    public void setInitCommand(String command)
    {
        m_initCommand = command;
    }

    public void setPhoneNumber(String number)
    {
        m_phoneNumber = (number == null) ? "" : number;
    }

    /** With true, each event is announced by a status message just before it is delivered. */
    public void setNotifyBeforeModemEvent(boolean before)
    {
        m_notifyBeforeModemEvent = before;
    }

    /** The modem's reply to the last connect, e.g. "CONNECT". */
    public String getConnectMsg()
    {
        return m_connectMsg;
    }

    /**
     * Sends text to the modem. While not connected the text is a command for the modem
     * (ATA answers, ATH hangs up, others are acknowledged); once connected it is data and goes
     * out on the line.
     */
    public void write(String text) throws IOException
    {
        String cmd = text.trim().toUpperCase();
        if (m_connected && !cmd.startsWith("AT"))
        {
            m_out.write(text.getBytes("ISO-8859-1"));
            m_out.flush();
            return;
        }
        status("Command " + text.trim(), "OK");
        if (cmd.startsWith("ATA"))
            answer();
        else if (cmd.startsWith("ATH"))
            hangUp();
    }

    /** Runs a request to its end and tells the acceptor (see the top of this file). */
    public void request(int request)
    {
        switch (request)
        {
            case REQ_INIT:
                status("Initializing modem on " + m_line.getDevName(), "Sent: " + show(m_initCommand) + "  Reply: OK");
                m_connected = false;
                fire(request, ModemEvent.REQUEST_COMPLETE, "Modem initialized");
                break;
            case REQ_CONNECT:
            case REQ_DIAL:
                if (m_connected)
                {
                    fire(request, ModemEvent.REQUEST_COMPLETE, m_connectMsg);
                    break;
                }
                status("Dialing " + m_phoneNumber, "Sent: ATD" + m_phoneNumber);
                if (isLineUp())
                {
                    m_connected = true;
                    m_connectMsg = "CONNECT";
                    status("Connected", "Reply: " + m_connectMsg);
                    fire(request, ModemEvent.REQUEST_COMPLETE, m_connectMsg);
                }
                else
                {
                    status("No connection", "Reply: NO CARRIER");
                    fire(request, ModemEvent.ERROR, "NO CARRIER");
                }
                break;
            case REQ_ANSWER:
                status("Waiting for a call", "Waiting for RING");
                if (!isLineUp())
                {
                    fire(request, ModemEvent.ERROR, "No call");
                    break;
                }
                status("Incoming call", "Reply: RING");
                fire(request, ModemEvent.RING, "RING");
                if (m_connected)
                    fire(request, ModemEvent.REQUEST_COMPLETE, m_connectMsg);
                break;
            case REQ_CLOSE:
                hangUp();
                fire(request, ModemEvent.REQUEST_COMPLETE, "Modem closed");
                break;
            case REQ_WAIT_IDLE:
                fire(request, ModemEvent.REQUEST_COMPLETE, "Modem idle");
                break;
            default:
                fire(request, ModemEvent.ERROR, "Unknown modem request " + request);
                break;
        }
    }

    private void answer()
    {
        if (isLineUp())
        {
            m_connected = true;
            m_connectMsg = "CONNECT";
            status("Connected", "Reply: " + m_connectMsg);
        }
        else
            status("No connection", "Reply: NO CARRIER");
    }

    private void hangUp()
    {
        if (m_connected)
            status("Hanging up", "Sent: ATH");
        m_connected = false;
        m_connectMsg = "";
    }

    private boolean isLineUp()
    {
        try
        {
            return m_line.sigDSR();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private void fire(int request, int type, String message)
    {
        ModemEvent ev = new ModemEvent(this, request, type, message);
        if (m_acceptor == null)
            return;
        if (m_notifyBeforeModemEvent)
            m_acceptor.statusMsgEvent("Event: " + ev.toString());
        m_acceptor.modemEvent(ev);
    }

    private void status(String plain, String expert)
    {
        if (m_acceptor != null)
            m_acceptor.statusMsgEvent(m_showStatusExpert ? plain + " (" + expert + ")" : plain);
    }

    private static String show(String command)
    {
        return (command == null) ? "" : command.replace("\r", "<CR>").replace("\n", "<LF>");
    }

    static String requestName(int request)
    {
        switch (request)
        {
            case REQ_INIT: return "init";
            case REQ_CONNECT: return "connect";
            case REQ_CLOSE: return "close";
            case REQ_WAIT_IDLE: return "wait idle";
            case REQ_DIAL: return "dial";
            case REQ_ANSWER: return "answer";
            default: return "request";
        }
    }
}
