/*
 * Checks that alarm-list requests sent through a DnRac over a FramePeer serial link fill the
 * shared DnAlarmManager. Each test enables refresh for one list number, starts the blocking
 * request on another thread and answers it with a hand-built reply. It then checks the returned
 * last record id, the stored records and the next start id. Active status records (list 3) and
 * cleared history records (list 2) use different wire layouts.
 */
package obronex.v2k.servicetool.bom.alarm;

import static obronex.v2k.servicetool.com.FramePeer.body;
import static obronex.v2k.servicetool.com.FramePeer.hex;
import static obronex.v2k.servicetool.com.FramePeer.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import com.sun.java.util.collections.Vector;

/**
 * Alarm lists requested through the program's DnRac (DnRacImpl over the serial link) fill
 * DnAlarmManager with the records the controller sends (status records for the active list,
 * history records for the cleared list).
 */
@Timeout(30)
class DnAlarmManagerTest
{
    private FramePeer peer;
    private DnRac rac;
    /**
     * Singleton, so every test works on the same object and sets refresh itself before requesting.
     */
    private final DnAlarmManager manager = DnAlarmManager.instance();

    @BeforeEach
    void open() throws Exception
    {
        peer = new FramePeer();
        // Each test gets a fresh peer and link, and connectTool waits for the tool's port to
        // connect to the peer's socket.
        rac = DnComFactory.createDnRac(peer.connectTool());
    }

    @AfterEach
    void close() throws Exception
    {
        peer.close();
    }

    @Test
    void activeAlarmListFillsTheManager() throws Exception
    {
        manager.setRefresh(true, 3);
        // The request runs off the test thread because it waits for a reply that only this thread
        // sends.
        CompletableFuture<Long> last = CompletableFuture.supplyAsync(
            () -> rac.racGetAlarmRecords(new DnDid(0, 0), 3, 0, 1, manager, true));

        byte[] request = peer.nextData(5000);
        // Byte 0 is the list number (3), bytes 4 to 7 the start id 0, and the last two bytes the
        // count 1, little-endian.
        assertEquals("03 00 00 01 00 00 00 00 01 00", hex(body(request)));
        // Status record fields in order: class 2, group 1, priority 300, state 3, a timestamp,
        // value/min/max floats, the user, and finally the 32-bit record id 70000.
        peer.send(reply(request, 171, new WireBody().apphdr(0x83, 0, true)
            .u8(10).u16le(7).u16le(11265).u16le(12).u16le(34).u16le(1001).utf16z("High temp")
            .u8(2).u8(1).u16le(300).u8(3).ts6(1200000000L, 1, 0)
            .f32le(8.5f).f32le(-30f).f32le(5f).utf16z("SUPV").u32le(70000).bytes()));

        // The result is the last record id, and getting it also means the request has finished
        // before the manager is read.
        assertEquals(70000L, last.get(10, TimeUnit.SECONDS));
        Vector active = manager.getActiveAlarms(0);
        assertEquals(1, active.size());
        DnAlarmStatusRecord a = (DnAlarmStatusRecord) active.elementAt(0);
        assertEquals(70000L, a.getRecordId());
        assertEquals("11265 12 34 1001 High temp 2 1 300 3",
            a.getDid() + " " + a.getCid() + " " + a.getVid() + " " + a.getAlarmCode() + " " + a.getAlarmText()
            + " " + a.getAlarmClass() + " " + a.getAlarmGroup() + " " + a.getAlarmPriority() + " " + a.getAlarmState());
        assertEquals(1200000000L, a.getTimeSec());
        assertEquals("8.5 -30.0 5.0 SUPV", a.getValue() + " " + a.getMinValue() + " " + a.getMaxValue() + " " + a.getUserName());
        assertTrue(a.isAlarmAcknowledged());
        // The next start is one past the last id, so 70000 gives 70001.
        assertEquals(70001L, manager.getNextStartRecordIdAlarm());
    }

    @Test
    void clearedAlarmListFillsTheManager() throws Exception
    {
        manager.setRefresh(true, 2);
        CompletableFuture<Long> last = CompletableFuture.supplyAsync(
            () -> rac.racGetAlarmRecords(new DnDid(0, 0), 2, 40, 1, manager, true));

        byte[] request = peer.nextData(5000);
        // Start id 40 shows as 28 00 00 00 in bytes 4 to 7.
        assertEquals("02 00 00 01 28 00 00 00 01 00", hex(body(request)));
        // Each history record opens with 8 and a big-endian record id, then a run of elements
        // tagged by kind.
        peer.send(reply(request, 171, new WireBody().apphdr(0x82, 0, true)
            // record 41: alarm, acknowledged by SUPV, off (kind 0 ends the record)
            .u8(8).i32be(41).u16le(11265).u16le(12).u16le(34).u16le(1001).utf16z("High temp")
            .u8(2).u8(1).u16le(300)
            .u8(2).ts6(1200000000L, 1, 0).f32le(8.5f).f32le(-30f).f32le(5f)
            .u8(5).ts6(1200000060L, 1, 0).utf16z("SUPV")
            .u8(0).ts6(1200000120L, 1, 0)
            // record 42: a pre-alarm only, last in the message
            .u8(8).i32be(42).u16le(11266).u16le(13).u16le(35).u16le(1002).utf16z("Low level")
            .u8(1).u8(2).u16le(100)
            .u8(1).ts6(1200000200L, 1, 0).f32le(1f).f32le(2f).f32le(9f).bytes()));

        assertEquals(42L, last.get(10, TimeUnit.SECONDS));
        Vector cleared = manager.getClearedAlarms(0);
        assertEquals(2, cleared.size());
        DnAlarmHistoryRecord h = (DnAlarmHistoryRecord) cleared.elementAt(0);
        assertEquals(41L, h.getRecordId());
        assertEquals("High temp", h.getAlarmText());
        assertEquals(1200000000L, h.getTimeSec());
        // Elements are looked up by kind: kind 2 holds the values, kind 5 the user, and kind 0 the
        // closing timestamp.
        assertEquals(8.5f, h.getAlarmHistoryElement(2).getValue());
        assertEquals("SUPV", h.getUserName(5));
        assertTrue(h.isAlarmAcknowledged());
        assertEquals(1200000120L, h.getTimeStamp(0).getControllerTimeStampSec());
        DnAlarmHistoryRecord pre = (DnAlarmHistoryRecord) cleared.elementAt(1);
        assertEquals("42 11266 Low level", pre.getRecordId() + " " + pre.getDid() + " " + pre.getAlarmText());
        assertEquals(9f, pre.getAlarmHistoryElement(1).getMaxValue());
        // Record 42 has no kind-5 element and reads as not acknowledged, unlike record 41.
        assertFalse(pre.isAlarmAcknowledged());
        assertEquals(43L, manager.getNextStartRecordIdCleared());
    }
}
