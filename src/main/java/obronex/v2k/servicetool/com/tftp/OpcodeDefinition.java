package obronex.v2k.servicetool.com.tftp;

/**
 * TFTP opcodes (RFC 1350), sent as the first two bytes of each packet.
 */
public interface OpcodeDefinition {
    public static final int RRQ   = 1;  // read request
    public static final int WRQ   = 2;  // write request
    public static final int DATA  = 3;
    public static final int ACK   = 4;
    public static final int ERROR = 5;
}
