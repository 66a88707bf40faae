package obronex.v2k.servicetool.com.tftp;

/**
 * Error packet (opcode 5): an error code (see TftpDefinitions) and a message. It ends the
 * transfer.
 */
public class TFTPPacketError extends TFTPPacket {

    private int m_errorCode;
    private String m_errMsg;

    public TFTPPacketError(int errorCode, String errMsg) {
        super(OpcodeDefinition.ERROR);
        m_errorCode = errorCode;
        m_errMsg = errMsg;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public String getErrMsg() {
        return m_errMsg;
    }
}
