package obronex.v2k.servicetool.bom.alarm;

/**
 * Implemented by the alarm records, whose kind the first byte of each record in an alarm list
 * reply gives; the code uses no constant of it.
 */
public interface AlarmStateConst {
}
