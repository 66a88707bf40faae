package obronex.v2k.servicetool.com;

/**
 * Implemented by the messages, which go from a source port to a destination port; the code uses
 * no constant of it.
 */
public interface DnMessagePortTypeEnum {
}//~interface DnMessagePortTypeEnum
