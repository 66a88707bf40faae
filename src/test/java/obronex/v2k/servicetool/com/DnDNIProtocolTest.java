package obronex.v2k.servicetool.com;

import static obronex.v2k.servicetool.com.FramePeer.bytes;
import static obronex.v2k.servicetool.com.FramePeer.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The serial link as the program joins it: DnDNIProtocol over DnSerial over the javax.comm
 * stand-in, against a peer that speaks the link's frame format.
 */
@Timeout(30)
class DnDNIProtocolTest
{
    private FramePeer peer;
    private DnProtocol dnp;
    /** Protocol event types, in order. */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
    /** Data of each frame delivered (event 1). */
    private final BlockingQueue<byte[]> delivered = new LinkedBlockingQueue<byte[]>();

    @BeforeEach
    void open() throws Exception
    {
        peer = new FramePeer();
        dnp = peer.connectTool();
        dnp.addEventListener(ev -> {
            try
            {
                if (ev.getEventType() == 1)
                    delivered.add(((DnProtocol) ev.getSource()).getInputStream().readAllBytes());
                events.add(ev.getEventType());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    @AfterEach
    void close() throws Exception
    {
        peer.close();
    }

    private boolean send(byte[] data) throws Exception
    {
        OutputStream out = dnp.getOutputStream();
        out.write(data);
        return dnp.sendFrame(dnp.getNextFrameNo());
    }

    @Test
    void framesTheMessageWithStuffingAndCrc() throws Exception
    {
        // racGetDeviceIdentification to DID 0/0, message id 1, frame 0x12
        byte[] identification = bytes(0x38, 0x00, 0x01, 0x00, 0x00, 0x00, 0x13, 0x12, 0x01, 0xAA, 0xFE, 0x00, 0x00, 0x01);
        assertTrue(send(identification));
        assertEquals("10 1F 02 12 0E 00 38 00 01 00 00 00 13 12 01 AA FE 00 00 01 94 9D 10 17",
            hex(peer.rawDataFrames.get(0)));
        assertArrayEquals(identification, peer.nextData(1000));

        // DLE bytes in the data are doubled on the wire and come out single at the far end
        byte[] withDle = bytes(0x38, 0x10, 0x01, 0x10, 0x10, 0x00, 0x13, 0x12, 0x05);
        assertTrue(send(withDle));
        assertEquals(hex(FramePeer.frame(2, 0x13, withDle, false)), hex(peer.rawDataFrames.get(1)));
        assertArrayEquals(withDle, peer.nextData(1000));
        assertEquals(3, events.poll(1, TimeUnit.SECONDS));
        assertEquals(3, events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    void acknowledgesAndDeliversReceivedFramesOnce() throws Exception
    {
        byte[] data = bytes(0x38, 0x2C, 0x01, 0x00, 0x01, 0x00, 0x10, 0x1F, 0x10, 0x17, 0x05);
        assertEquals(0x12, peer.send(data));
        assertEquals("10 1F 06 12 43 67 10 17", hex(peer.rawAcks.get(0)));
        assertArrayEquals(data, delivered.poll(2, TimeUnit.SECONDS));

        // The same frame again (as after a lost acknowledge): acknowledged again, not delivered
        assertTrue(peer.sendAs(0x12, data));
        assertEquals(2, peer.rawAcks.size());
        assertNull(delivered.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void retransmitsTheSameFrameWhenNoAcknowledgeComes() throws Exception
    {
        byte[] data = bytes(0x38, 0x00, 0x01, 0x2C, 0x01, 0x00, 0x04, 0x03, 0x07, 0x01);
        peer.ignoreNext(1);
        assertTrue(send(data));
        assertEquals(2, peer.rawDataFrames.size());
        assertArrayEquals(peer.rawDataFrames.get(0), peer.rawDataFrames.get(1));
        assertEquals(4, events.poll(1, TimeUnit.SECONDS));   // one try without acknowledge
        assertEquals(3, events.poll(1, TimeUnit.SECONDS));   // then sent and acknowledged
    }

    @Test
    void dropsAFrameWithABadCrc() throws Exception
    {
        byte[] data = bytes(0x38, 0x2C, 0x01, 0x00, 0x01, 0x00, 0x03, 0x04, 0x02, 0x03, 0x2A);
        peer.writeRaw(FramePeer.frame(2, 0x20, data, true));
        assertFalse(peer.awaitAck(0x20, 1000));
        assertNull(delivered.poll(100, TimeUnit.MILLISECONDS));

        // The link stays in step: the same frame with the right CRC is taken
        assertTrue(peer.sendAs(0x20, data));
        assertArrayEquals(data, delivered.poll(2, TimeUnit.SECONDS));
    }
}
