package obronex.v2k.servicetool.com.tftp;

/**
 * Acknowledge (opcode 4) of a data block; block 0 acknowledges a write request.
 */
public class TFTPPacketAck extends TFTPPacket {

    private int m_block;

    public TFTPPacketAck(int block) {
        super(OpcodeDefinition.ACK);
        m_block = block;
    }

    public int getBlock() {
        return m_block;
    }
}
