/*
 * Integer codes for alarm commands, shared by implementing this interface; interface fields are
 * implicitly public static final. The values are not listed in numeric order, with 0x10 placed
 * before 0x0C.
 */
package obronex.v2k.servicetool.bom.alarm;

public interface AlarmCommandsConst
{
    public final int AL_H_RAW               = 0x01;
    public final int AL_H_SORTED_CLEARED    = 0x02;
    public final int AL_S_ACTIVE            = 0x03;
    public final int AL_S_PRE_ALARM         = 0x04;
    public final int AL_S_RESET             = 0x05;
    public final int AL_ACK                 = 0x06;
    public final int AL_ALL                 = 0x07;
    public final int AL_H_SORTED            = 0x08;
    public final int AL_S_ACTIVE_SORTED     = 0x0B;
    public final int AL_H_ACTIVE_SORTED     = 0x10;
    public final int AL_H_CLEARED_SORTED    = 0x0C;
}
