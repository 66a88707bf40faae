package obronex.v2k.servicetool.com.tftp;

/**
 * Data packet (opcode 3): one numbered block of a file. A block shorter than 512 bytes ends the
 * transfer. The data array is kept as given, not copied; it is null for an empty block.
 */
public class TFTPPacketData extends TFTPPacket {

    private byte[] m_data;
    private int m_block;

    public TFTPPacketData(byte[] data, int block) {
        super(OpcodeDefinition.DATA);
        m_data = data;
        m_block = block;
    }

    public int getBlock() {
        return m_block;
    }

    public byte[] getData() {
        return m_data;
    }
}
