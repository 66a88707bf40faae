package obronex.v2k.servicetool.com.tftp;

/**
 * Read request (opcode 1): asks for a file in the given transfer mode.
 */
public class TFTPPacketRRQ extends TFTPPacket {

    private String m_fileName;
    private String m_mode;

    public TFTPPacketRRQ(String fileName, String mode) {
        super(OpcodeDefinition.RRQ);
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
