package obronex.v2k.servicetool.com;

/**
 * Event a protocol (DnProtocol) sends to its listeners. The source is the protocol, whose input
 * stream holds the received frame for type 1. Same fields as the port's DnComEvent.
 */
public class DnProtocolEvent extends DnComEvent {

    /**
     * @param src the protocol that raised the event
     * @param eventType 1 frame received, 2 all tries failed, 3 sent and acknowledged, 4 a try
     * without acknowledge
     * @param code extra code of the event, 0 when unused
     * @param text extra text of the event, "" when unused
     */
    public DnProtocolEvent(Object src, int eventType, int code, String text) {
        super(src, eventType, code, text);
    }
}
