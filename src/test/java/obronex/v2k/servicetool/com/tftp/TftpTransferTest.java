/*
 * Runs the tool's TFTP read and write against a FramePeer on the other end of the serial link.
 * Each test starts the transfer on another thread through CompletableFuture.supplyAsync, so the
 * test thread can play the peer. It reads each packet the tool writes with nextData, compares
 * header and body as hex strings, then answers with a frame built by message. Each answer is sent
 * only after the tool's previous packet has been read and checked.
 */
package obronex.v2k.servicetool.com.tftp;

import static obronex.v2k.servicetool.com.FramePeer.body;
import static obronex.v2k.servicetool.com.FramePeer.bytes;
import static obronex.v2k.servicetool.com.FramePeer.hex;
import static obronex.v2k.servicetool.com.FramePeer.message;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import obronex.v2k.servicetool.com.DnComFactory;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.FramePeer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * TFTP packets (StreamTFTPPacket and the TFTPPacket classes) going both ways through the
 * program's file transfer (DnRacImpl.racGetFile / racPutFile over the serial link): the peer
 * checks the packets the tool writes byte by byte and answers with packets the tool must parse.
 */
@Timeout(30)
class TftpTransferTest
{
    private FramePeer peer;
    private DnRac rac;
    @TempDir
    Path dir;

    @BeforeEach
    void open() throws Exception
    {
        peer = new FramePeer();
        // A new peer and a new DnRac for each test, so no frame from one test reaches the next.
        rac = DnComFactory.createDnRac(peer.connectTool());
    }

    @AfterEach
    void close() throws Exception
    {
        peer.close();
    }

    private static byte[] content(int n)
    {
        byte[] b = new byte[n];
        // The cast keeps the low 8 bits, so i = 86 gives 258, stored as 0x02.
        for (int i = 0; i < n; i++)
            b[i] = (byte) (i * 3);     // includes DLE (0x10) bytes
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(a, 0, a.length);
        o.write(b, 0, b.length);
        return o.toByteArray();
    }

    /** A request from the tool: format 56, source 0/1, destination 0/0, ports 70 -> 69. */
    private static void assertHeader(byte[] msg, int dstPort, int msgId, int subCode)
    {
        // Only the first 10 bytes are compared; the body after them is checked separately through
        // body().
        assertEquals(hex(bytes(0x38, 0, 1, 0, 0, 0, 70, dstPort, msgId, subCode)),
            hex(Arrays.copyOf(msg, 10)));
    }

    @Test
    void readsAFileBlockByBlock() throws Exception
    {
        // 612 bytes make one full 512-byte block plus a short 100-byte block, which is the last
        // one.
        byte[] file = content(612);
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(
            () -> rac.racGetFile(new DnDid(0, 0), "pm.zip", dir.toString()));

        byte[] rrq = peer.nextData(5000);
        assertHeader(rrq, 69, 0, 102);
        // RRQ: opcode 1, then the file name and the mode "netascii", each zero-terminated.
        assertEquals(hex(concat(bytes(0, 1), "pm.zip\0netascii\0".getBytes("US-ASCII"))), hex(body(rrq)));

        // DATA is opcode 3 with block number 1, sent with sub code 101; the tool's ACKs come back
        // with sub code 103.
        peer.send(message(69, 70, 0, 101, concat(bytes(0, 3, 0, 1), Arrays.copyOfRange(file, 0, 512))));
        byte[] ack1 = peer.nextData(5000);
        assertHeader(ack1, 69, 0, 103);
        assertEquals("00 04 00 01", hex(body(ack1)));

        peer.send(message(69, 70, 5, 101, concat(bytes(0, 3, 0, 2), Arrays.copyOfRange(file, 512, 612))));
        byte[] ack2 = peer.nextData(5000);
        // The ACK carries the message id 5 of the DATA it answers.
        assertHeader(ack2, 69, 5, 103);
        assertEquals("00 04 00 02", hex(body(ack2)));

        assertEquals(1, result.get(10, TimeUnit.SECONDS));
        assertArrayEquals(file, Files.readAllBytes(dir.resolve("pm.zip")));
    }

    @Test
    void writesAFileBlockByBlock() throws Exception
    {
        // 600 bytes split into blocks of 512 and 88.
        byte[] file = content(600);
        Files.write(dir.resolve("up.txt"), file);
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(
            () -> rac.racPutFile(new DnDid(0, 0), "up.txt", dir.toString()));

        byte[] wrq = peer.nextData(5000);
        assertHeader(wrq, 69, 0, 102);
        // After the mode come four more bytes, 0x00000258 = 600, the file's size in big-endian
        // order.
        assertEquals(hex(concat(bytes(0, 2), "up.txt\0netascii\0".getBytes("US-ASCII"))) + " 00 00 02 58",
            hex(body(wrq)));

        // The ACK of block 0 lets the tool start sending data.
        peer.send(message(69, 70, 0, 103, bytes(0, 4, 0, 0)));
        byte[] data1 = peer.nextData(5000);
        assertHeader(data1, 69, 1, 101);
        assertEquals(hex(concat(bytes(0, 3, 0, 1), Arrays.copyOfRange(file, 0, 512))), hex(body(data1)));

        peer.send(message(69, 70, 0, 103, bytes(0, 4, 0, 1)));
        byte[] data2 = peer.nextData(5000);
        assertEquals(hex(concat(bytes(0, 3, 0, 2), Arrays.copyOfRange(file, 512, 600))), hex(body(data2)));

        // Acknowledging the last block, the short one, lets racPutFile return.
        peer.send(message(69, 70, 0, 103, bytes(0, 4, 0, 2)));
        assertEquals(1, result.get(10, TimeUnit.SECONDS));
    }
}
