/*
 * Checks that an event-list request through a DnRac over a FramePeer serial link fills the
 * DnEventManager singleton. The test calls goHomeEvent and sets the private refresh flag by
 * reflection. It then runs the blocking request on another thread, answers it with two event
 * records, and checks the stored records and the next start id.
 */
package obronex.v2k.servicetool.bom.event;

import static obronex.v2k.servicetool.com.FramePeer.body;
import static obronex.v2k.servicetool.com.FramePeer.hex;
import static obronex.v2k.servicetool.com.FramePeer.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import obronex.v2k.servicetool.com.DnComFactory;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.FramePeer;
import obronex.v2k.servicetool.com.WireBody;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The event list requested through the program's DnRac (DnRacImpl over the serial link) fills
 * DnEventManager with the event records the controller sends.
 */
@Timeout(30)
class DnEventManagerTest
{
    private FramePeer peer;
    private DnRac rac;

    @BeforeEach
    void open() throws Exception
    {
        peer = new FramePeer();
        rac = DnComFactory.createDnRac(peer.connectTool());
    }

    @AfterEach
    void close() throws Exception
    {
        peer.close();
    }

    @Test
    void eventListFillsTheManager() throws Exception
    {
        DnEventManager manager = DnEventManager.instance();
        manager.goHomeEvent();
        // A request (requestActiveEvents) turns storing on before it queues the command for the
        // command thread, which needs the whole application; here the flag is set as it would.
        Field refresh = DnEventManager.class.getDeclaredField("m_refresh");
        // The field is private, so access must be opened before it can be set.
        refresh.setAccessible(true);
        refresh.setBoolean(manager, true);

        // Asks for up to 5 records from start 0, and runs off the test thread because the call
        // blocks until the reply.
        CompletableFuture<Long> last = CompletableFuture.supplyAsync(
            () -> rac.racGetEventRecords(new DnDid(0, 0), 2, 0, 5, manager, true));

        byte[] request = peer.nextData(5000);
        assertEquals("00", hex(new byte[] { request[8] }));          // events use message id 0
        // The count 5 shows as 05 00 in bytes 8 and 9, after the zero start id in bytes 4 to 7.
        assertEquals("01 00 00 01 00 00 00 00 05 00 01 00 00 00 00 00", hex(body(request)));
        // Each event record is a big-endian id, two 16-bit fields, a timestamp, the user, the DID,
        // and then parameters and description as zero-terminated ASCII. The second record has an
        // empty user and empty parameters.
        peer.send(reply(request, 171, new WireBody().apphdr(0x82, 0, true)
            .i32be(500).u16le(3).u16le(17).ts6(1200000000L, 1, 0).utf16z("SUPV").u16le(11265)
            .asciiz("12;34").asciiz("Setpoint changed")
            .i32be(501).u16le(1).u16le(2).ts6(1200000300L, 1, 1).utf16z("").u16le(11266)
            .asciiz("").asciiz("Power up").bytes()));

        // Only two of the five records asked for came back, and the result is the last id, 501.
        assertEquals(501L, last.get(10, TimeUnit.SECONDS));
        assertEquals(2, manager.getActiveEvents(0).size());
        DnEventStatusRecord e = (DnEventStatusRecord) manager.getActiveEvent(0);
        assertEquals("500 SUPV 11265 12;34 Setpoint changed", e.getRecordId() + " " + e.getUserName() + " "
            + e.getDid() + " " + e.getEventParameters() + " " + e.getEventDescription());
        assertEquals(1200000000L, e.getTimeStamp().getControllerTimeStampSec());
        DnEventStatusRecord e2 = (DnEventStatusRecord) manager.getActiveEvent(1);
        assertEquals("501 11266 Power up", e2.getRecordId() + " " + e2.getDid() + " " + e2.getEventDescription());
        // Next start is one past the last id, so 501 gives 502.
        assertEquals(502L, manager.getNextStartRecordIdEvent());
    }
}
