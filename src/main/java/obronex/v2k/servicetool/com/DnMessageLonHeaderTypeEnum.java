package obronex.v2k.servicetool.com;

/**
 * Implemented by the messages, whose header's first byte is its address format; the code uses no
 * constant of it.
 */
public interface DnMessageLonHeaderTypeEnum {
}//~interface DnMessageLonHeaderTypeEnum
