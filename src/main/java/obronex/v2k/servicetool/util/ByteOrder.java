package obronex.v2k.servicetool.util;

/**
 * Byte swaps between the controller's byte order on the wire (little endian, low byte first) and
 * Java's (big endian), as DataInputStream and DataOutputStream read and write. Each swap is its
 * own inverse: a value read with readShort/readInt/... is swapped once to get the controller's
 * value, and a value is swapped once before writeShort/writeInt/... to send it.
 */
public class ByteOrder
{
    /**
     * The controller's byte order differs from Java's, so the swap methods reverse the bytes.
     */
    public static final boolean swapbyteorder = true;

    private ByteOrder()
    {
    }

    /**
     * Swaps the two low bytes of value: 0x1234 gives 0x3412. The result is 0..65535, so a short
     * read with readShort (sign extended) gives the unsigned 16-bit value.
     */
    public static int swapUnsignedShort(int value)
    {
        return ((value & 0xFF) << 8) | ((value >> 8) & 0xFF);
    }

    /**
     * Swaps the two bytes of a signed 16-bit value: (short)0x12FE gives (short)0xFE12.
     */
    public static short swapShort(short value)
    {
        return (short) (((value & 0xFF) << 8) | ((value >> 8) & 0xFF));
    }

    /**
     * Reverses the four bytes: 0x12345678 gives 0x78563412.
     */
    public static int swapInteger(int value)
    {
        return ((value & 0xFF) << 24)
             | ((value & 0xFF00) << 8)
             | ((value >>> 8) & 0xFF00)
             | ((value >>> 24) & 0xFF);
    }

    /**
     * Reverses the eight bytes of value.
     */
    public static long swapLong(long value)
    {
        long result = 0;
        for (int i = 0; i < 8; i++)
        {
            result = (result << 8) | (value & 0xFF);
            value >>>= 8;
        }
        return result;
    }

    /**
     * Reverses the four bytes of a 32-bit value and returns it unsigned (0..4294967295), e.g. for
     * a seconds count read with readInt. Same as swapUintToLong.
     */
    public static long swapLong(int value)
    {
        return swapUintToLong(value);
    }

    /**
     * Reverses the four bytes of value and returns them as an unsigned 32-bit number:
     * 0xFFFFFFFF gives 4294967295, not -1.
     */
    public static long swapUintToLong(int value)
    {
        return ((long) swapInteger(value)) & 0xFFFFFFFFL;
    }

    /**
     * Reverses the four bytes of the float's bit pattern.
     */
    public static float swapFloat(float value)
    {
        return Float.intBitsToFloat(swapInteger(Float.floatToRawIntBits(value)));
    }

    /**
     * Reverses the eight bytes of the double's bit pattern.
     */
    public static double swapDouble(double value)
    {
        return Double.longBitsToDouble(swapLong(Double.doubleToRawLongBits(value)));
    }
}
