package obronex.v2k.servicetool.com.tftp;

/**
 * Implemented by the TFTP packets, whose requests name a transfer mode (RFC 1350); the code uses
 * no constant of it.
 */
public interface ModeDefinidtion {
}
