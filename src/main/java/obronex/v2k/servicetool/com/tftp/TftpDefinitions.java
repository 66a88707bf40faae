/*
 * Numbers the TFTP error codes that an error packet carries and that TftpException turns into
 * text; any value outside 0 to 7 reads as unknown.
 */
package obronex.v2k.servicetool.com.tftp;

/**
 * TFTP error codes (RFC 1350).
 */
public interface TftpDefinitions {
    /**
     * Code 0 leaves the meaning to the packet's message text.
     */
    public static final int TFTP_ERR_NOT_DEFINED      = 0;
    public static final int TFTP_ERR_FILE_NOT_FOUND   = 1;
    public static final int TFTP_ERR_ACCESS_VIOLATION = 2;
    public static final int TFTP_ERR_DISK_FULL        = 3;
    public static final int TFTP_ERR_ILLEGAL_OP       = 4;
    public static final int TFTP_ERR_UNKNOWN_TID      = 5;
    public static final int TFTP_ERR_FILE_EXISTS      = 6;
    public static final int TFTP_ERR_NO_SUCH_USER     = 7;

}
