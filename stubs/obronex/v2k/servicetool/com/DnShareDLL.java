// Stand-in for the native bridge (a DLL) shared with the supervisor program, which can't be had here.
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Bridge through which DnDatagramThread hands its replies to the supervisor program that drives
 * the service tool over local UDP (OPC mode). The supervisor sends its commands to the
 * UDPPort_WCTRL port; in this stand-in each reply text goes back as one datagram to 127.0.0.1 on
 * the port of the setting "UDPPort_WCTRL_Reply" (default 61001), the stand-in's own setting,
 * encoded as DnDatagramThread.Dgram.toDatagram does: one byte per character and a closing zero
 * byte.
 */
public class DnShareDLL {

    private static final String REPLY_PORT = "UDPPort_WCTRL_Reply";
    private static final String REPLY_PORT_DEFAULT_VALUE = "61001";
    private static final String LOOPBACK = "127.0.0.1";

    /** Opened on the first reply, on an ephemeral loopback port. */
    private DatagramSocket m_socket = null;

    /**
     * Sends one reply, e.g. {@code <ak2:MT_READY ak2:UserMessage="..."/>}, to the supervisor. A
     * failure is written to the debug log and the reply is lost; the caller goes on.
     */
    public synchronized void putStringResponse(String response) {
        if (response == null) {
            return;
        }
        try {
            int port = Integer.parseInt(PersistentData.getStringValue(REPLY_PORT, REPLY_PORT_DEFAULT_VALUE).trim());
            InetAddress loopback = InetAddress.getByName(LOOPBACK);
            if (m_socket == null) {
                m_socket = new DatagramSocket(0, loopback);
            }
            m_socket.send(DnDatagramThread.Dgram.toDatagram(response, loopback, port));
        } catch (NumberFormatException nfe) {
            Debug.println(1, "DnShareDLL: setting " + REPLY_PORT + " is not a port number: " + nfe.getMessage());
        } catch (IOException ioe) {
            Debug.println(1, "DnShareDLL: reply not sent: " + ioe.toString());
        }
    }

    /**
     * Liveness call of the bridge, made before each request is handled: returns a + b.
     */
    public int addIntegers(int a, int b) {
        return a + b;
    }
}
