package obronex.v2k.servicetool.com;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test peer: the controller end of the serial link, written from the link's frame format (DLE
 * stuffing, CRC-16/KERMIT, acknowledges) and not from the tool's classes. The tool reaches it through the javax.comm stand-in, whose port name is mapped
 * to this peer's TCP port by the system property serial.NAME.tcp.
 * <p>
 * A reader thread parses every frame the tool sends: each acknowledge goes to a queue, each data
 * frame with a good CRC is acknowledged (unless told to ignore it) and, if its number is not the
 * previous one, its data is queued. The raw on-wire bytes of every frame are kept.
 */
public class FramePeer implements AutoCloseable
{
    private static final AtomicInteger s_ports = new AtomicInteger();

    private final ServerSocket m_server;
    private final String m_portName;
    private Socket m_socket;
    private InputStream m_in;
    private OutputStream m_out;
    private DnCom m_com;

    private final BlockingQueue<byte[]> m_data = new LinkedBlockingQueue<byte[]>();
    private final BlockingQueue<Integer> m_acks = new LinkedBlockingQueue<Integer>();
    /** Raw bytes (markers included) of the data frames received, in order. */
    public final List<byte[]> rawDataFrames = new CopyOnWriteArrayList<byte[]>();
    /** Raw bytes of the acknowledges received, in order. */
    public final List<byte[]> rawAcks = new CopyOnWriteArrayList<byte[]>();
    private final AtomicInteger m_ignore = new AtomicInteger();
    private int m_lastRcvFno = 0;
    private int m_fno = 0x12;
    private final ByteArrayOutputStream m_raw = new ByteArrayOutputStream();

    public FramePeer() throws IOException
    {
        m_server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        m_portName = "TESTCOM" + s_ports.incrementAndGet();
        System.setProperty("serial." + m_portName + ".tcp", Integer.toString(m_server.getLocalPort()));
    }

    /**
     * Opens the tool's side as the program does (DnComManager.init): a DnSerial on the port and a
     * DnDNIProtocol over it, and accepts its connection.
     */
    public DnProtocol connectTool() throws Exception
    {
        m_com = DnComFactory.createDnSerial(m_portName, 38400);
        m_server.setSoTimeout(5000);
        m_socket = m_server.accept();
        m_in = m_socket.getInputStream();
        m_out = m_socket.getOutputStream();
        DnProtocol dnp = DnComFactory.createDnDNIProtocol(m_com);
        Thread t = new Thread(this::readLoop, "frame peer");
        t.setDaemon(true);
        t.start();
        return dnp;
    }

    /** The next data frame's data the tool sent (already acknowledged), or null on timeout. */
    public byte[] nextData(long timeoutMs) throws InterruptedException
    {
        return m_data.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Leaves the next n good data frames unacknowledged and undelivered, as if lost. */
    public void ignoreNext(int n)
    {
        m_ignore.set(n);
    }

    /**
     * Sends data in a frame with the peer's next frame number, waits up to 1 s for the tool's
     * acknowledge and retransmits up to 5 times. Returns the frame number, or -1 if never acked.
     */
    public int send(byte[] data) throws IOException, InterruptedException
    {
        int fno = m_fno;
        m_fno = (m_fno >= 0xFF) ? 0x12 : m_fno + 1;
        return sendAs(fno, data) ? fno : -1;
    }

    /** Sends a data frame with the given frame number (retransmitting as send does). */
    public boolean sendAs(int fno, byte[] data) throws IOException, InterruptedException
    {
        byte[] f = frame(2, fno, data, false);
        for (int i = 0; i < 5; i++)
        {
            writeRaw(f);
            if (awaitAck(fno, 1000))
                return true;
        }
        return false;
    }

    /** True if an acknowledge for fno arrives within the time. Other acknowledges are dropped. */
    public boolean awaitAck(int fno, long timeoutMs) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0)
        {
            Integer a = m_acks.poll(left, TimeUnit.MILLISECONDS);
            if (a != null && a.intValue() == fno)
                return true;
        }
        return false;
    }

    public synchronized void writeRaw(byte[] bytes) throws IOException
    {
        m_out.write(bytes);
        m_out.flush();
    }

    @Override
    public void close() throws IOException
    {
        if (m_com instanceof DnSerial)
            ((DnSerial) m_com).close();
        if (m_socket != null)
            m_socket.close();
        m_server.close();
    }

    // ------------------------------------------------------------------ frame codec

    /** CRC-16/KERMIT: reflected polynomial 0x8408, init 0, no final xor. */
    public static int crc(byte[] b)
    {
        int crc = 0;
        for (byte x : b)
        {
            crc ^= x & 0xFF;
            for (int k = 0; k < 8; k++)
                crc = ((crc & 1) != 0) ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
        }
        return crc;
    }

    /**
     * One frame as it goes on the wire: DLE SOF | ctl fno [size(le) data] FC(le) | DLE EOF, every
     * DLE between the markers doubled. data null gives an acknowledge (no size, no data).
     */
    public static byte[] frame(int ctl, int fno, byte[] data, boolean badCrc)
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ctl);
        body.write(fno);
        if (data != null)
        {
            body.write(data.length & 0xFF);
            body.write(data.length >> 8);
            body.write(data, 0, data.length);
        }
        int fc = crc(body.toByteArray()) ^ (badCrc ? 0x0101 : 0);
        body.write(fc & 0xFF);
        body.write(fc >> 8);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x10);
        out.write(0x1F);
        for (byte b : body.toByteArray())
        {
            out.write(b);
            if (b == 0x10)
                out.write(0x10);
        }
        out.write(0x10);
        out.write(0x17);
        return out.toByteArray();
    }

    public static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    public static String hex(byte[] b)
    {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02X ", x & 0xFF));
        return s.toString().trim();
    }

    // ------------------------------------------------------------------ application messages

    /**
     * A reply to a format-56 request as the device sends it: source DID 44/1, destination 0/1,
     * ports swapped, the request's message id, the given sub code and body.
     */
    public static byte[] reply(byte[] request, int subCode, byte[] body)
    {
        return message(request[7] & 0xFF, request[6] & 0xFF, request[8] & 0xFF, subCode, body);
    }

    /** A format-56 message from DID 44/1 to 0/1. */
    public static byte[] message(int srcPort, int dstPort, int msgId, int subCode, byte[] body)
    {
        byte[] m = new byte[10 + body.length];
        m[0] = 0x38;
        m[1] = 44;
        m[2] = 1;
        m[3] = 0;
        m[4] = 1;
        m[5] = 0;
        m[6] = (byte) srcPort;
        m[7] = (byte) dstPort;
        m[8] = (byte) msgId;
        m[9] = (byte) subCode;
        System.arraycopy(body, 0, m, 10, body.length);
        return m;
    }

    /** The body of a format-56 message (everything after the 10 header bytes). */
    public static byte[] body(byte[] message)
    {
        return Arrays.copyOfRange(message, 10, message.length);
    }

    // ------------------------------------------------------------------ reader

    private int m_buf = -1;
    private boolean m_stuffing = false;

    private int rawByte() throws IOException
    {
        int b = m_in.read();
        if (b < 0)
            throw new EOFException();
        m_raw.write(b);
        return b;
    }

    /** One logical byte: the link's DLE rules (markers pass through as two bytes). */
    private int next() throws IOException
    {
        int c;
        if (m_buf != -1)
        {
            c = m_buf;
            m_buf = -1;
        }
        else
            c = rawByte();
        if (c == 0x10)
        {
            m_buf = rawByte();
            if (m_buf == 0x1F)
                m_stuffing = true;
            else if (m_buf == 0x17)
                m_stuffing = false;
            else if (m_stuffing)
            {
                if (m_buf != 0x10)
                    throw new IOException("DLE stuffing error");
                m_buf = -1;
            }
        }
        return c;
    }

    private void readLoop()
    {
        try
        {
            while (true)
            {
                if (next() != 0x10)
                    continue;
                if (next() != 0x1F)
                    continue;
                m_raw.reset();
                m_raw.write(0x10);
                m_raw.write(0x1F);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int ctl = next();
                int fno = next();
                body.write(ctl);
                body.write(fno);
                byte[] data = null;
                if (ctl == 2)
                {
                    int lo = next();
                    int hi = next();
                    body.write(lo);
                    body.write(hi);
                    data = new byte[lo | (hi << 8)];
                    for (int i = 0; i < data.length; i++)
                        data[i] = (byte) next();
                    body.write(data, 0, data.length);
                }
                int fc = next() | (next() << 8);
                boolean ok = next() == 0x10 & next() == 0x17 & fc == crc(body.toByteArray());
                byte[] raw = m_raw.toByteArray();
                if (ctl == 6)
                {
                    rawAcks.add(raw);
                    if (ok)
                        m_acks.add(fno);
                }
                else if (ctl == 2)
                {
                    rawDataFrames.add(raw);
                    if (!ok)
                        continue;
                    if (m_ignore.get() > 0)
                    {
                        m_ignore.decrementAndGet();
                        continue;
                    }
                    writeRaw(frame(6, fno, null, false));
                    if (fno != m_lastRcvFno)
                    {
                        m_lastRcvFno = fno;
                        m_data.add(data);
                    }
                }
            }
        }
        catch (IOException e)
        {
            // connection closed
        }
    }
}
