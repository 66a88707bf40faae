package obronex.v2k.servicetool.com;

/**
 * Message ports. A request goes from the service tool's source port (the *_SRC value) to the
 * device's destination port (the *_DST value); the reply swaps them.
 */
public interface DnMessagePortTypeEnum {
  public static final int PORT_VALUE_SRC           = 2;   // read, write, multiple read/write, attributes, cid/vid lookup
  public static final int PORT_VALUE_DST           = 1;
  public static final int PORT_GET_PUT_SRC         = 4;   // get and put value
  public static final int PORT_GET_PUT_DST         = 3;
  public static final int PORT_NETWORK_SRC         = 8;   // time, device info, network lists
  public static final int PORT_NETWORK_DST         = 7;
  public static final int PORT_LOG_SRC             = 9;   // logs
  public static final int PORT_LOG_DST             = 10;
  public static final int PORT_EVENT_SRC           = 13;  // events
  public static final int PORT_EVENT_DST           = 12;
  public static final int PORT_ALARM_SRC           = 16;  // alarms
  public static final int PORT_ALARM_DST           = 15;
  public static final int PORT_IDENT_SRC           = 19;  // users, identification, remote identification
  public static final int PORT_IDENT_DST           = 18;
  public static final int PORT_BOOLEAN_SRC         = 23;  // boolean logic
  public static final int PORT_BOOLEAN_DST         = 22;
  public static final int PORT_TFTP_SRC            = 70;  // file transfer
  public static final int PORT_TFTP_DST            = 69;
}//~interface DnMessagePortTypeEnum
