package obronex.v2k.servicetool.com.tftp;

/**
 * A TFTP packet (RFC 1350). The subclasses hold the fields of each packet type;
 * StreamTFTPPacket turns them into bytes and back.
 */
public abstract class TFTPPacket {

    private int m_opcode;

    /**
     * @param opcode 1 RRQ, 2 WRQ, 3 DATA, 4 ACK, 5 ERROR
     */
    protected TFTPPacket(int opcode) {
        m_opcode = opcode;
    }

    public int getOpCode() {
        return m_opcode;
    }
}
