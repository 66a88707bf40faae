package obronex.v2k.servicetool.com;

import java.util.EventObject;

/**
 * Event a communication port (DnCom) sends to its listener. The source is the port.
 * Type 1 means data is available: the listening protocol then reads one frame from the
 * port's input stream.
 */
public class DnComEvent extends EventObject {

    private int m_eventType;
    private int m_code;
    private String m_text;

    /**
     * @param src the port that raised the event
     * @param eventType 1 = data available
     * @param code extra code of the event, 0 when unused
     * @param text extra text of the event, "" when unused
     */
    public DnComEvent(Object src, int eventType, int code, String text) {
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
