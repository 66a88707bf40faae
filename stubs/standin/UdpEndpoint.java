// Plain stand-in for the embedded controller, for running and testing the service tool without hardware:
// the controller's UDP endpoint, as the tool's UDP link speaks to it. Not part of the tool.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The controller's UDP endpoint (com/DnSocketDatagram and com/DnUDPProtocol, setting
 * UDPEnabled=true). The messages are
 * answered by RequestHandler from the ControllerModel, as over the serial link (StandInController).
 *
 * <p>Datagrams: u8 type (0 request, 1 response, 2 acked, 3 unacked, 4 unacked-repeated, 5 ack),
 * u8 code, u8 frame reference, data.
 * <ul>
 * <li>The tool starts with "03 7F ref AK2ST01 ..." (service pin) from its address and port. The
 * endpoint takes that address as the tool's and answers "00 0C ref subnet node" (set device id
 * request) with the tool's device id 0/1, the source address the tool has on the serial line too.
 * The tool answers "03 0E ref" (set device id response); the endpoint then winks, "03 70 ref".</li>
 * <li>A message from the tool: "03 01 fno | srcSub srcNode dstSub dstNode srcPort dstPort msgId
 * subCode | body | 00" (the tool's DnMessage in its UDP format 10 and a closing zero byte). The tool
 * takes any datagram from here as the acknowledge of its frame and otherwise sends the same frame
 * number again (up to 5 times, 1 s apart), so a repeat of the last frame number is dropped here.</li>
 * <li>An answer to the tool: "03 01 fno | header | body", the same layout without the closing zero
 * (the tool reads the whole datagram after the first two bytes), frame numbers 0x12..0xFF.</li>
 * </ul>
 * The tool binds the port it sends to (UDPPort) on its own address (UDPLocalHost, 127.0.0.1) and
 * sends to UDPHost, so on one machine the endpoint binds the same port on another loopback
 * address: 127.0.0.2 (the whole of 127.0.0.0/8 is loopback on Linux).
 *
 * <p>Start: java -cp &lt;classes&gt; standin.UdpEndpoint [port [host [modelFolder [filesFolder]]]]
 * (defaults 3000, 127.0.0.2, stubs/standin/model, the folder "files" next to the model folder;
 * -Dstandin.quiet=true for no hex trace). In a test:
 * <code>UdpEndpoint u = new UdpEndpoint(); int port = u.start("127.0.0.2", 0, modelDir); ... u.stop();</code>
 */
public class UdpEndpoint
{
	static final int REQUEST = 0;
	static final int UNACKED = 3;
	static final int CODE_DATA = 1;
	static final int CODE_SET_DEVICE_ID_REQUEST = 12;
	static final int CODE_SET_DEVICE_ID_RESPONSE = 14;
	static final int CODE_WINK = 112;
	static final int CODE_SERVICE_PIN = 127;
	/** The device id given to the tool: 0/1, its source address on the serial line. */
	static final int TOOL_SUBNET = 0;
	static final int TOOL_NODE = 1;

	/** Outer instance of the link (RequestHandler answers through a StandInController.Link). */
	private final StandInController m_owner = new StandInController();
	private DatagramSocket m_socket = null;
	private RequestHandler m_handler = null;
	private UdpLink m_link = null;
	private PrintStream m_trace = null;
	/** The tool's address and port, from its service pin. */
	private InetSocketAddress m_tool = null;
	private int m_lastRcvFrameNo = -1;
	private int m_frameNo = 0x11;

	/**
	 * Loads the model and binds host:port (port 0 = any free port). The controller's files are
	 * taken from the folder "files" next to the model folder.
	 *
	 * @return the port bound
	 */
	public int start(String host, int port, File model) throws IOException
	{
		return start(host, port, model, new File(model.getAbsoluteFile().getParentFile(), "files"));
	}

	public synchronized int start(String host, int port, File model, File files) throws IOException
	{
		m_handler = new RequestHandler(new ControllerModel(model, files));
		m_link = new UdpLink();
		m_socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
		Thread t = new Thread("standin-udp")
		{
			public void run()
			{
				receiveLoop();
			}
		};
		t.setDaemon(true);
		t.start();
		trace("listening on udp " + host + ":" + m_socket.getLocalPort() + ", model " + model + ", files " + files);
		return m_socket.getLocalPort();
	}

	public synchronized void stop()
	{
		if (m_socket != null)
			m_socket.close();
	}

	public void setTrace(PrintStream trace)
	{
		m_trace = trace;
	}

	void trace(String text)
	{
		PrintStream p = m_trace;
		if (p != null)
			p.println("standin: " + text);
	}

	private void receiveLoop()
	{
		byte[] buf = new byte[2048];
		while (!m_socket.isClosed())
		{
			try
			{
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				m_socket.receive(p);
				byte[] d = new byte[p.getLength()];
				System.arraycopy(p.getData(), p.getOffset(), d, 0, d.length);
				received(d, (InetSocketAddress) p.getSocketAddress());
			}
			catch (IOException e)
			{
				// closed by stop()
			}
			catch (RuntimeException e)
			{
				trace("request not handled: " + e);
				e.printStackTrace();
			}
		}
	}

	private void received(byte[] d, InetSocketAddress from) throws IOException
	{
		if (d.length < 3)
		{
			trace("T>D short datagram ignored: " + StandInController.hex(d));
			return;
		}
		int type = d[0] & 0xFF;
		int code = d[1] & 0xFF;
		int ref = d[2] & 0xFF;
		if (type == UNACKED && code == CODE_SERVICE_PIN)
		{
			trace("T>D service pin from " + from + ": " + StandInController.hex(d));
			m_tool = from;
			m_lastRcvFrameNo = -1;
			datagram(new byte[] { REQUEST, CODE_SET_DEVICE_ID_REQUEST, (byte) ref, TOOL_SUBNET, TOOL_NODE });
		}
		else if (type == UNACKED && code == CODE_SET_DEVICE_ID_RESPONSE)
		{
			trace("T>D set device id response");
			datagram(new byte[] { UNACKED, CODE_WINK, (byte) ref });
		}
		else if (type == UNACKED && code == CODE_DATA && d.length >= 12)
		{
			if (!from.equals(m_tool))
			{
				trace("T>D message from " + from + " before its service pin ignored");
				return;
			}
			if (ref == m_lastRcvFrameNo)
			{
				trace("T>D repeated frame " + Integer.toHexString(ref) + " dropped");
				return;
			}
			m_lastRcvFrameNo = ref;
			// to the serial layout (format 0x38 with destination type 0), without the closing zero
			byte[] m = new byte[d.length - 2];
			m[0] = 0x38;
			System.arraycopy(d, 3, m, 1, 4);
			System.arraycopy(d, 7, m, 6, d.length - 8);
			trace("T>D [" + Integer.toHexString(ref) + "] " + StandInController.hex(m));
			m_handler.handle(m, m_link);
		}
		else
		{
			trace("T>D datagram ignored: " + StandInController.hex(d));
		}
	}

	private synchronized void datagram(byte[] d) throws IOException
	{
		m_socket.send(new DatagramPacket(d, d.length, m_tool));
	}

	private synchronized int nextFrameNo()
	{
		m_frameNo = (m_frameNo >= 0xFF) ? 0x12 : m_frameNo + 1;
		return m_frameNo;
	}

	/** The link RequestHandler answers through: a message (serial layout) goes out as one datagram. */
	class UdpLink extends StandInController.Link
	{
		UdpLink()
		{
			m_owner.super();
		}

		/** @return true when sent (the tool acknowledges nothing) */
		boolean send(byte[] message)
		{
			if (message.length > StandInController.MAX_MESSAGE)
				throw new IllegalArgumentException("message of " + message.length + " bytes");
			int fno = nextFrameNo();
			// without the format byte and the destination type: the tool's UDP format 10
			byte[] d = new byte[message.length + 1];
			d[0] = UNACKED;
			d[1] = CODE_DATA;
			d[2] = (byte) fno;
			System.arraycopy(message, 1, d, 3, 4);
			System.arraycopy(message, 6, d, 7, message.length - 6);
			UdpEndpoint.this.trace("D>T [" + Integer.toHexString(fno) + "] " + StandInController.hex(message));
			try
			{
				datagram(d);
				return true;
			}
			catch (IOException e)
			{
				UdpEndpoint.this.trace("D>T not sent: " + e);
				return false;
			}
		}

		void trace(String text)
		{
			UdpEndpoint.this.trace(text);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
		String host = args.length > 1 ? args[1] : "127.0.0.2";
		File model = new File(args.length > 2 ? args[2] : "stubs/standin/model");
		UdpEndpoint u = new UdpEndpoint();
		if (!Boolean.getBoolean("standin.quiet"))
			u.setTrace(System.out);
		if (args.length > 3)
			u.start(host, port, model, new File(args[3]));
		else
			u.start(host, port, model);
		// The receiving thread is a daemon; keep the program alive until it is killed.
		while (true)
		{
			try
			{
				Thread.sleep(60000L);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
