package obronex.v2k.servicetool.bom.alarm;

/**
 * Implemented by the alarm records, whose history elements are alarm messages; the code uses no
 * constant of it.
 */
public interface AlarmMsgTypeConst {
}
