package obronex.v2k.servicetool.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFloat;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standin.UdpEndpoint;

/**
 * The UDP link as DnComManager joins it with UDPEnabled=true: DnRacImpl over
 * DnUDPProtocol over DnSocketDatagram, against the stand-in controller's UDP endpoint. The tool
 * binds UDPPort on UDPLocalHost 127.0.0.1 and sends to UDPHost; the endpoint has the same port on
 * 127.0.0.2.
 */
@Timeout(60)
class DnUDPProtocolTest
{
    private UdpEndpoint endpoint;
    private String userDir;

    @AfterEach
    void stop()
    {
        if (endpoint != null)
            endpoint.stop();
        if (userDir != null)
            System.setProperty("user.dir", userDir);
    }

    @Test
    void startsIdentifiesReadsAndWritesOverUdp(@TempDir Path dir) throws Exception
    {
        endpoint = new UdpEndpoint();
        int port = endpoint.start("127.0.0.2", 0, new File("stubs/standin/model"));
        Properties config = new Properties();
        config.setProperty("UDPEnabled", "true");
        config.setProperty("UDPPort", String.valueOf(port));
        config.setProperty("UDPHost", "127.0.0.2");
        config.setProperty("UDPLocalHost", "127.0.0.1");
        FileOutputStream out = new FileOutputStream(dir.resolve("ConfigData.properties").toFile());
        config.store(out, null);
        out.close();
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());

        // service pin, set device id, wink: the tool gets its id 0/1 and talks to the system manager 44/1
        DnRacImpl rac = new DnRacImpl(new DnUDPProtocol(new DnSocketDatagram("127.0.0.1", port)));
        assertEquals(1, DnDid.getMyCurrentDid().getMyNode());
        DnDid sm = DnDid.getCurrentDid();
        assertEquals(11265, sm.getDid());

        // identification of the system manager of the stand-in's network (model/network.csv)
        DnDeviceIdentification ident = new DnDeviceIdentification();
        assertTrue(rac.racGetDeviceIdentification(sm, ident));
        assertEquals("080F1100", ident.getProductId());
        assertEquals("Ver 2-1x", ident.getSWVersion());

        // Control.Setpoint (1.2, float 2.0): read, write -4.5 (bytes 00 00 90 C0), read back
        DnCidVidType setpoint = new DnCidVidType(1, 2, 0, 7);
        DnRacValue value = new DnRacValue();
        assertTrue(rac.racReadValue(sm, setpoint, value));
        assertEquals(2.0f, ((DnDataObjectFloat) value.getValue()).getFValue());
        ((DnDataObjectFloat) value.getValue()).setRawValue("-4.5");
        assertTrue(rac.racWriteValue(sm, setpoint, value));
        DnRacValue again = new DnRacValue();
        assertTrue(rac.racReadValue(sm, setpoint, again));
        assertEquals(-4.5f, ((DnDataObjectFloat) again.getValue()).getFValue());
    }
}
