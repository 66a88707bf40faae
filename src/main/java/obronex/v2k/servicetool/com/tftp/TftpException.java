package obronex.v2k.servicetool.com.tftp;

/**
 * A TFTP transfer went wrong. The value is the TFTP error code (see TftpDefinitions) sent back to
 * the peer in an error packet, together with the message.
 */
public class TftpException extends Exception implements TftpDefinitions {

    private int m_value;
    private String m_tftpErrorMsg;

    public TftpException(int value, String tftpErrorMsg) {
        super(tftpErrorMsg);
        m_value = value;
        m_tftpErrorMsg = tftpErrorMsg;
    }

    /**
     * @return the TFTP error code
     */
    public int getValue() {
        return m_value;
    }

    public String getTftpErrorMsg() {
        return m_tftpErrorMsg;
    }

    /**
     * @return the RFC 1350 text of the error code, e.g. "Illegal TFTP operation" for 4
     */
    public String getErorCodeText() {
        switch (m_value) {
            case TFTP_ERR_NOT_DEFINED:
                return "Not defined, see error message";
            case TFTP_ERR_FILE_NOT_FOUND:
                return "File not found";
            case TFTP_ERR_ACCESS_VIOLATION:
                return "Access violation";
            case TFTP_ERR_DISK_FULL:
                return "Disk full or allocation exceeded";
            case TFTP_ERR_ILLEGAL_OP:
                return "Illegal TFTP operation";
            case TFTP_ERR_UNKNOWN_TID:
                return "Unknown transfer ID";
            case TFTP_ERR_FILE_EXISTS:
                return "File already exists";
            case TFTP_ERR_NO_SUCH_USER:
                return "No such user";
        }
        return "Unknown TFTP error code " + m_value;
    }
}
