/*
 * Drives a DnRac against a FramePeer that plays the controller's side of the wire, and checks what
 * the decorator makes of the value it reads. The read runs on another thread because racGetValue
 * waits for the reply, while the test reads the request frame and answers it. The unit system is
 * process-wide state, so the test changes it and restores it afterwards.
 */
package obronex.v2k.servicetool.bom;

import static obronex.v2k.servicetool.com.FramePeer.body;
import static obronex.v2k.servicetool.com.FramePeer.hex;
import static obronex.v2k.servicetool.com.FramePeer.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComFactory;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.com.FramePeer;
import obronex.v2k.servicetool.com.WireBody;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A value read as the program reads it (DnRac.racGetValue builds it with DnDataObjectFactory
 * from the type in the reply; DnCommandReadValue hands it to the decorator) reaches the
 * decorator's listeners, carrying the unit set on the decorator before the value came.
 */
@Timeout(30)
class DnDataObjectDecoratorTest
{
    private FramePeer peer;

    @AfterEach
    void close() throws Exception
    {
        // The test switches the global unit system to US, so SI is restored here; otherwise later
        // tests would read converted values.
        UnitConverter.setUnit(ConverterDefinitions.SI);
        // The peer stays null when the test fails before creating it.
        if (peer != null)
            peer.close();
    }

    @Test
    void readValueReachesTheListeners() throws Exception
    {
        peer = new FramePeer();
        DnRac rac = DnComFactory.createDnRac(peer.connectTool());

        DnDataObjectDecorator decorator = new DnDataObjectDecorator("2.12.34.value");
        decorator.setUnit(ConverterDefinitions.TEMP);
        List<DnDataObjectEvent> events = new ArrayList<DnDataObjectEvent>();
        decorator.addEventListener(events::add);

        DnRacValue value = new DnRacValue();
        // Runs off the test thread because the call returns only after the peer has replied.
        CompletableFuture<Boolean> read = CompletableFuture.supplyAsync(
            () -> rac.racGetValue(new DnDid(0, 2), new DnCidVidType(12, 34, 0, 0), value));
        byte[] request = peer.nextData(5000);
        assertEquals("0C 00 22 00 03 00", hex(body(request)));
        // The reply repeats cid 12 and vid 34, then gives storage type 7 and the value 21.5.
        peer.send(reply(request, 3, new WireBody().u16le(12).u16le(34).u16le(7).f32le(21.5f).bytes()));
        assertTrue(read.get(10, TimeUnit.SECONDS));

        // The decorator fires exactly one event for the new data object, with itself as source.
        decorator.setDataObject(value.getValue());
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getEventType());
        assertSame(decorator, events.get(0).getSource());
        assertEquals(7, decorator.getStorageType());
        UnitConverter.setUnit(ConverterDefinitions.US);
        // Conversion happens when the value is read, so switching the unit system after the value
        // arrived still yields 21.5 * 1.8 + 32 = 70.7.
        assertEquals(70.7, decorator.getDoubleValue(), 1e-4);       // 21.5 °C in °F

        // While the decorator writes (lock set), a value read meanwhile is not taken
        decorator.setILock(1);
        decorator.setDataObject(value.getValue());
        // Still one event, so the locked decorator neither took the value nor notified anyone.
        assertEquals(1, events.size());
    }
}
