package obronex.v2k.servicetool.com;

import java.util.EventObject;

/**
 * Event a protocol (DnProtocol) sends to its listeners. The source is the protocol, whose input
 * stream holds the received frame for type 1.
 */
public class DnProtocolEvent extends EventObject {

    private int m_eventType;
    private int m_code;
    private String m_text;

    /**
     * @param src the protocol that raised the event
     * @param eventType 1 frame received, 2 all tries failed, 3 sent and acknowledged, 4 a try
     * without acknowledge
     * @param code extra code of the event, 0 when unused
     * @param text extra text of the event, "" when unused
     */
    public DnProtocolEvent(Object src, int eventType, int code, String text) {
        super(src);
        m_eventType = eventType;
        m_code = code;
        m_text = text;
    }

    public int getEventType() {
        return m_eventType;
    }

    public int getCode() {
        return m_code;
    }

    public String getText() {
        return m_text;
    }
}
