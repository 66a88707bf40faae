package obronex.v2k.servicetool.com.tftp;

/**
 * Write request (opcode 2): offers a file in the given transfer mode.
 */
public class TFTPPacketWRQ extends TFTPPacketRequest {

    public TFTPPacketWRQ(String fileName, String mode) {
        super(OpcodeDefinition.WRQ, fileName, mode);
    }
}
