package obronex.v2k.servicetool.com;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test side: builds a message body in the wire's encodings (little endian unless named
 * otherwise), independently of the tool's ByteOrder.
 */
public class WireBody
{
    private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();

    public WireBody u8(int v)
    {
        m_out.write(v);
        return this;
    }

    public WireBody u16le(int v)
    {
        return u8(v).u8(v >> 8);
    }

    public WireBody u32le(long v)
    {
        return u16le((int) v).u16le((int) (v >> 16));
    }

    public WireBody i32be(int v)
    {
        return u8(v >> 24).u8(v >> 16).u8(v >> 8).u8(v);
    }

    public WireBody f32le(float v)
    {
        return u32le(Float.floatToIntBits(v));
    }

    /** UTF-16BE units up to and including a 0x0000 unit. */
    public WireBody utf16z(String s)
    {
        byte[] b = s.getBytes(StandardCharsets.UTF_16BE);
        m_out.write(b, 0, b.length);
        return u8(0).u8(0);
    }

    /** Bytes up to and including a 0x00. */
    public WireBody asciiz(String s)
    {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        m_out.write(b, 0, b.length);
        return u8(0);
    }

    /** DnTimeStamp: u32le seconds, i8 zone (hours), u8 daylight. */
    public WireBody ts6(long seconds, int zone, int daylight)
    {
        return u32le(seconds).u8(zone).u8(daylight);
    }

    /** Application header: u8 cmd, u16le block, u8 last. */
    public WireBody apphdr(int cmd, int block, boolean last)
    {
        return u8(cmd).u16le(block).u8(last ? 1 : 0);
    }

    public byte[] bytes()
    {
        return m_out.toByteArray();
    }
}
