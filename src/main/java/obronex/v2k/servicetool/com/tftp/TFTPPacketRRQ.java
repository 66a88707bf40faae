package obronex.v2k.servicetool.com.tftp;

/**
 * Read request (opcode 1): asks for a file in the given transfer mode.
 */
public class TFTPPacketRRQ extends TFTPPacketRequest {

    public TFTPPacketRRQ(String fileName, String mode) {
        super(OpcodeDefinition.RRQ, fileName, mode);
    }
}
