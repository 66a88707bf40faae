/*
 * Names the message type codes that DnMessage constructors store as the header sub code; DnMessage
 * implements this interface, so the names are usable there unqualified.
 */
package obronex.v2k.servicetool.com;

public interface DnMessageTypeEnum {
  /**
   * Codes are not contiguous: 17 to 21 and others are unused here, and a response code is often
   * the request code plus one, as with 7 and 8 or 44 and 45.
   */
  public static final int MT_GET                   = 1;
  public static final int MT_PUT                   = 2;
  public static final int MT_RESP                  = 3;
  public static final int MT_RV                    = 4;
  public static final int MT_RESP_RV               = 5;
  public static final int MT_WV                    = 6;
  public static final int MT_GET_ATTR              = 7;
  public static final int MT_RESP_ATTR             = 8;
  public static final int MT_PUT_ATTR              = 9;
  public static final int MT_GET_FD                = 10;
  public static final int MT_RESP_FD               = 11;
  public static final int MT_GET_VI                = 12;
  public static final int MT_RESP_VI               = 13;
  public static final int MT_MYDID                 = 14;
  public static final int MT_DEVDOWN               = 15;
  public static final int MT_ACK                   = 16;
  public static final int MT_BLOGIC_S              = 22;
  public static final int MT_BLOGIC_R              = 23;
  public static final int MT_MUL_RV                = 44;
  public static final int MT_RESP_MUL_RV           = 45;
  public static final int MT_MUL_WV                = 46;
  public static final int MT_MUL_RESP_WV           = 47;
  public static final int MT_MUL_NEW_RESTORE_VALUE = 50;
  public static final int MT_MUL_NEW_RESP_RESTORE_VALUE = 51;
  public static final int MT_SET_AU                = 70;
  public static final int MT_RESP_SET_AU           = 71;
  public static final int MT_GET_AU_USERS          = 72;
  public static final int MT_RESP_AU_USERS         = 73;
  public static final int MT_FILE_DATA             = 101;
  public static final int MT_FILE_REQUEST          = 102;
  public static final int MT_FILE_ACK              = 103;
  public static final int MT_FILE_ERR              = 104;
  /**
   * 170 exceeds a signed byte, but writeByte sends it as 0xAA and readFrom's readUnsignedByte
   * returns 170 again, so the code survives a round trip.
   */
  public static final int MT_RQ_PR                 = 170; // 0xAA
  public static final int MT_RESP_PR               = 171;
}//~interface DnMessageTypeEnum
