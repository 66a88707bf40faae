/*
 * A plain stand-in for the supervisor program that drives the tool over local UDP (OPC mode).
 *
 * The real supervisor program is not available. This class plays its part on this machine only
 * (127.0.0.1): it sends the text commands that com/DnDatagramThread reads on port UDPPort_WCTRL
 * (default 61000), e.g. "MT_RV,ak2.0.12.34.value.RD-WD", and receives the replies that
 * com/DnShareDLL sends back to port UDPPort_WCTRL_Reply (default 61001), e.g.
 * <ak2:MT_RV ak2:timestamp="..." ak2:address="..." ak2:storagetype="..." value="..."/>.
 *
 * Commands go out as plain text with no closing zero byte (the tool parses the datagram text as
 * it is, so a zero byte would end up in the last argument). Every command is "TAG,data": the tool
 * cuts the tag at the first comma, so commands without data still need the comma
 * ("MT_READY,", "MT_CLOSE,"); only a text containing "Calling" needs none. Replies come one
 * datagram each, one byte per character and a closing zero byte, which is stripped here.
 *
 * Use from the command line:
 *   java standin.StandInSupervisor [-port 61000] [-reply 61001] [-timeout 10000] COMMAND
 * sends COMMAND, prints the reply and exits 0, or prints "no reply" and exits 1.
 *
 * Use from a test:
 *   StandInSupervisor sv = new StandInSupervisor(61000, 61001); // binds 127.0.0.1:61001
 *   String ready = sv.receive(5000);                     // the MT_READY the tool sends at start
 *   String reply = sv.send("MT_RV,ak2.0.12.34.value.RD-WD");
 *   sv.close();
 */
package standin;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

public class StandInSupervisor {

    public static final String LOOPBACK = "127.0.0.1";
    /** Default of the setting UDPPort_WCTRL: the port the tool reads commands on. */
    public static final int DEFAULT_COMMAND_PORT = 61000;
    /** Default of the setting UDPPort_WCTRL_Reply: the port the tool sends replies to. */
    public static final int DEFAULT_REPLY_PORT = 61001;
    /** Default wait for a reply; a read of several values over a slow link may take seconds. */
    public static final long DEFAULT_TIMEOUT = 10000;

    private InetAddress m_loopback = null;
    private int m_commandPort = DEFAULT_COMMAND_PORT;
    /** Bound to 127.0.0.1 on the reply port; commands are sent from it too. */
    private DatagramSocket m_socket = null;
    /** Replies that arrived but did not answer the command being waited for, oldest first. */
    private Vector m_pending = new Vector();

    /**
     * @param commandPort port the tool reads commands on (UDPPort_WCTRL)
     * @param replyPort   port the tool sends its replies to (UDPPort_WCTRL_Reply)
     */
    public StandInSupervisor(int commandPort, int replyPort) throws SocketException {
        try {
            m_loopback = InetAddress.getByName(LOOPBACK);
        } catch (IOException e) {
            throw new SocketException("no loopback address: " + e.getMessage());
        }
        m_commandPort = commandPort;
        m_socket = new DatagramSocket(replyPort, m_loopback);
    }

    /** Sends the command and waits the default time for its reply; null if none came. */
    public String send(String command) throws IOException {
        return send(command, DEFAULT_TIMEOUT);
    }

    /**
     * Sends the command and returns the first reply to it that arrives within timeout ms, or null.
     * A reply answers the command when it is the element of the command's tag (see replyTag).
     * Other replies that arrive meanwhile (the MT_READY sent at start, late ones) are kept for
     * receive.
     */
    public synchronized String send(String command, long timeout) throws IOException {
        sendOnly(command);
        String tag = replyTag(command);
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            String reply = receiveDatagram(left);
            if (reply == null) {
                return null;
            }
            if (isReplyTo(reply, tag)) {
                return reply;
            }
            m_pending.addElement(reply);
        }
    }

    /** Sends the command and does not wait (MT_GET_NW_LIST and "MT_DIAL_INDEX,-1" get no reply). */
    public synchronized void sendOnly(String command) throws IOException {
        byte[] data = command.getBytes();
        m_socket.send(new DatagramPacket(data, data.length, m_loopback, m_commandPort));
    }

    /** Returns the oldest reply not yet handed out, waiting up to timeout ms; null if none. */
    public synchronized String receive(long timeout) throws IOException {
        if (m_pending.size() > 0) {
            String reply = (String)m_pending.elementAt(0);
            m_pending.removeElementAt(0);
            return reply;
        }
        return receiveDatagram(timeout);
    }

    public synchronized void close() {
        if (m_socket != null) {
            m_socket.close();
            m_socket = null;
        }
    }

    /**
     * The element name the tool answers a command with: the text before the first comma, or
     * MT_GET_WINDOW_IN_FRONT for a text containing "Calling".
     */
    public static String replyTag(String command) {
        if (command.indexOf("Calling") != -1) {
            return "MT_GET_WINDOW_IN_FRONT";
        }
        int comma = command.indexOf(',');
        return (comma == -1) ? command : command.substring(0, comma);
    }

    /** True if reply is the element {@code <ak2:TAG .../>}. */
    public static boolean isReplyTo(String reply, String tag) {
        String start = "<ak2:" + tag;
        if (!reply.startsWith(start) || reply.length() == start.length()) {
            return false;
        }
        char next = reply.charAt(start.length());
        return next == ' ' || next == '/';
    }

    /**
     * Returns the value of attribute name in reply (e.g. "ak2:filename", "value"), the first one
     * if there are several, or null.
     */
    public static String attribute(String reply, String name) {
        String key = " " + name + "=\"";
        int start = reply.indexOf(key);
        if (start == -1) {
            return null;
        }
        start += key.length();
        int end = reply.indexOf('"', start);
        return (end == -1) ? null : reply.substring(start, end);
    }

    private String receiveDatagram(long timeout) throws IOException {
        byte[] buffer = new byte[65535];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        m_socket.setSoTimeout((int)Math.max(1, Math.min(timeout, Integer.MAX_VALUE)));
        try {
            m_socket.receive(packet);
        } catch (InterruptedIOException e) {
            return null;
        }
        int length = packet.getLength();
        // The reply ends in one zero byte (DnDatagramThread.Dgram.toDatagram).
        while (length > 0 && buffer[length - 1] == 0) {
            length--;
        }
        try {
            return new String(buffer, 0, length, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(buffer, 0, length);
        }
    }

    public static void main(String[] args) {
        int commandPort = DEFAULT_COMMAND_PORT;
        int replyPort = DEFAULT_REPLY_PORT;
        long timeout = DEFAULT_TIMEOUT;
        String command = null;
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-port") && i + 1 < args.length) {
                    commandPort = Integer.parseInt(args[++i]);
                } else if (args[i].equals("-reply") && i + 1 < args.length) {
                    replyPort = Integer.parseInt(args[++i]);
                } else if (args[i].equals("-timeout") && i + 1 < args.length) {
                    timeout = Long.parseLong(args[++i]);
                } else {
                    command = args[i];
                }
            }
        } catch (NumberFormatException e) {
            command = null;
        }
        if (command == null) {
            System.err.println("usage: java standin.StandInSupervisor [-port 61000] [-reply 61001] [-timeout 10000] COMMAND");
            System.err.println("e.g.   java standin.StandInSupervisor \"MT_RV,ak2.0.12.34.value.RD-WD\"");
            System.exit(2);
        }
        StandInSupervisor supervisor = null;
        try {
            supervisor = new StandInSupervisor(commandPort, replyPort);
            String reply = supervisor.send(command, timeout);
            if (reply == null) {
                System.out.println("no reply to " + replyTag(command) + " within " + timeout + " ms");
                System.exit(1);
            }
            System.out.println(reply);
        } catch (IOException e) {
            System.err.println("StandInSupervisor: " + e);
            System.exit(1);
        } finally {
            if (supervisor != null) {
                supervisor.close();
            }
        }
    }
}
