package obronex.v2k.servicetool.com.tftp;

/**
 * The fields a read (RRQ) and a write request (WRQ) share: the file name and the transfer mode.
 */
public abstract class TFTPPacketRequest extends TFTPPacket {

    private String m_fileName;
    private String m_mode;

    protected TFTPPacketRequest(int opcode, String fileName, String mode) {
        super(opcode);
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
