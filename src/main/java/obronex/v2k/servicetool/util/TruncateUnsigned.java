package obronex.v2k.servicetool.util;

/**
 * Keeps the low bits of a value as an unsigned number.
 */
public class TruncateUnsigned
{
    private TruncateUnsigned()
    {
    }

    /**
     * (byte)-127 gives 129: 0..255.
     */
    public static int truncateUnsignedByte(byte value)
    {
        return value & 0xFF;
    }

    /**
     * 0xAABCDEF gives 0xCDEF: 0..65535.
     */
    public static int truncateUnsignedShort(int value)
    {
        return value & 0xFFFF;
    }

    /**
     * The low 32 bits of value as an int: 4294967295L gives -1, whose bytes are those of the
     * unsigned 32-bit number.
     */
    public static int truncateUnsignedInt(long value)
    {
        return (int) (value & 0xFFFFFFFFL);
    }
}
