package obronex.v2k.servicetool.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/**
 * ByteOrder as the program uses it on the wire: a value is swapped around DataOutputStream's
 * big-endian write and DataInputStream's read. The bytes must be the controller's little-endian
 * ones (java.nio with LITTLE_ENDIAN as the reference), and reading them back gives the value.
 */
class ByteOrderTest
{
    private static ByteBuffer le(int size)
    {
        return ByteBuffer.allocate(size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    }

    private static DataInputStream in(byte[] b)
    {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    @Test
    void swapsTheValuesTheProtocolCarries() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        // u16 (frame size, cid/vid), i16, i32, u32, f32, f64, i64
        out.writeShort(ByteOrder.swapUnsignedShort(0xABCD));
        out.writeShort(ByteOrder.swapShort((short) -1234));
        out.writeInt(ByteOrder.swapInteger(-123456789));
        out.writeFloat(ByteOrder.swapFloat(21.5f));
        out.writeDouble(ByteOrder.swapDouble(-0.125));
        out.writeLong(ByteOrder.swapLong(0x0102030405060708L));
        byte[] wire = le(2 + 2 + 4 + 4 + 8 + 8).putShort((short) 0xABCD).putShort((short) -1234)
            .putInt(-123456789).putFloat(21.5f).putDouble(-0.125).putLong(0x0102030405060708L).array();
        assertArrayEquals(wire, bytes.toByteArray());

        DataInputStream din = in(wire);
        assertEquals(0xABCD, ByteOrder.swapUnsignedShort(din.readUnsignedShort()));
        assertEquals(0xABCD, ByteOrder.swapUnsignedShort(in(wire).readShort()));   // sign-extended read
        assertEquals(-1234, ByteOrder.swapShort(din.readShort()));
        assertEquals(-123456789, ByteOrder.swapInteger(din.readInt()));
        assertEquals(21.5f, ByteOrder.swapFloat(din.readFloat()));
        assertEquals(-0.125, ByteOrder.swapDouble(din.readDouble()));
        assertEquals(0x0102030405060708L, ByteOrder.swapLong(din.readLong()));

        // u32 (record ids, controller seconds) read with readInt stays unsigned
        byte[] u32 = le(4).putInt((int) 4000000000L).array();
        assertEquals(4000000000L, ByteOrder.swapUintToLong(in(u32).readInt()));
        assertEquals(4000000000L, ByteOrder.swapLong(in(u32).readInt()));
    }
}
