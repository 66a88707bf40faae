package obronex.v2k.servicetool.com;

/**
 * The controller did not accept a request: it answered with a NACK (sub code 0) or not at all.
 */
public class DnNackMessageException extends Exception {

    public DnNackMessageException() {
        super();
    }

    public DnNackMessageException(String msg) {
        super(msg);
    }
}
