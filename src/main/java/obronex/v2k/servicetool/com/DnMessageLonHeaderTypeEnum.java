package obronex.v2k.servicetool.com;

/**
 * Address formats of the message header (its first byte). Format 56 has a ten byte header:
 * format, source subnet and node, destination subnet and node, destination type, source and
 * destination port, message id and sub code. The UDP format (10) leaves out the format and
 * destination type bytes.
 */
public interface DnMessageLonHeaderTypeEnum {
  public static final int ADDR_FMT_48            = 48;
  public static final int ADDR_FMT_56            = 56;  // default, serial and modem links
  public static final int ADDR_FMT_60            = 60;
  public static final int ADDR_FMT_UDP           = 10;
}//~interface DnMessageLonHeaderTypeEnum
