package obronex.v2k.servicetool.com.tftp;

/**
 * TFTP transfer modes (RFC 1350). The service tool uses "netascii".
 */
public interface ModeDefinidtion {
    public static final String MODE_NETASCII = "netascii";
    public static final String MODE_OCTET    = "octet";
    public static final String MODE_MAIL     = "mail";
}
