// Stand-in for the Serialio modem library: ModemEvent, what a Modem tells its
// ModemStatusAcceptor: the request it belongs to, the kind of event and a message.
package Serialio.modem;

import java.util.EventObject;

public class ModemEvent extends EventObject
{
    /** Event types. */
    static final int ERROR = 1;
    static final int RING = 3;
    static final int REQUEST_COMPLETE = 5;

    private int m_request;
    private int m_type;
    private String m_message;

    ModemEvent(Modem source, int request, int type, String message)
    {
        super(source);
        m_request = request;
        m_type = type;
        m_message = message;
    }

    /** The request code (Modem.request) the event belongs to, 0 for none. */
    public int getEventRequest()
    {
        return m_request;
    }

    /** 1 error, 3 ring, 5 request complete. */
    public int getEventType()
    {
        return m_type;
    }

    public String getEventMessage()
    {
        return m_message;
    }

    public String toString()
    {
        String type = (m_type == ERROR) ? "error" : (m_type == RING) ? "ring"
            : (m_type == REQUEST_COMPLETE) ? "request complete" : "event";
        return "ModemEvent[request=" + Modem.requestName(m_request) + "(" + m_request + "), type="
            + type + "(" + m_type + "), message=" + m_message + "]";
    }
}
