package obronex.v2k.servicetool.com.tftp;

/**
 * Write request (opcode 2): offers a file in the given transfer mode.
 */
public class TFTPPacketWRQ extends TFTPPacket {

    private String m_fileName;
    private String m_mode;

    public TFTPPacketWRQ(String fileName, String mode) {
        super(OpcodeDefinition.WRQ);
        m_fileName = fileName;
        m_mode = mode;
    }

    public String getFileName() {
        return m_fileName;
    }

    public String getMode() {
        return m_mode;
    }
}
