// Plain stand-in for the embedded controller, for running and testing the service tool without hardware.
// Not part of the tool: a small program of its own.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

/**
 * The stand-in controller's link.
 *
 * It listens on 127.0.0.1:port and speaks the tool's serial link protocol over the TCP stream (the
 * javax.comm stand-in carries the tool's serial bytes to 127.0.0.1:5001 for COM1). This class is the
 * link layer, written from com/DnDNIProtocol, DleStuffingInputStream and DleStuffingOutputStream:
 * <pre>
 *   10 1F | ctl | fno | size (u16 low byte first) | data | FC (u16 low byte first) | 10 17
 * </pre>
 * ctl 2 = data, 6 = acknowledge (no size, no data). FC is CRC-16/KERMIT over ctl..data before
 * stuffing. The DLE stuffing state machines are ported one to one, quirks included. Every data frame
 * from the tool is acknowledged first (echoing its number) and handed on once, a repeat of the last
 * number only acknowledged again. Frames sent here use their own numbers 0x12..0xFF (kept across
 * connections, never 0), wait 1 s for the tool's acknowledge and are sent up to 5 times.
 * The messages inside the frames are answered by RequestHandler from the ControllerModel.
 *
 * Start: java -cp &lt;classes&gt; standin.StandInController [port [modelFolder [filesFolder]]]
 * (defaults 5001, stubs/standin/model, the folder "files" next to the model folder). In a test:
 * <code>StandInController c = new StandInController(); int port = c.start(0, modelDir); ... c.stop();</code>
 * Every frame is traced in hex to the trace stream (System.out for main, none in tests unless set).
 */
public class StandInController
{
	/** The largest message the tool accepts in one frame (DnDNIProtocol skips bigger ones). */
	public static final int MAX_MESSAGE = 550;

	private ServerSocket m_server = null;
	private Thread m_acceptThread = null;
	private Link m_link = null;
	private ControllerModel m_model = null;
	private RequestHandler m_handler = null;
	private PrintStream m_trace = null;
	/** Last frame number sent. Kept over reconnects, so a new link never repeats the number the tool saw last. */
	private int m_frameNo = 0x11;
	/** Pause before each data frame, so the acknowledge and the answer do not arrive as one burst. */
	private final long m_frameGap = Long.getLong("standin.frameGap", 5).longValue();

	public StandInController()
	{
	}

	/**
	 * Loads the model and listens on 127.0.0.1:port (0 = any free port).
	 * The controller's files are taken from the folder "files" next to the model folder.
	 *
	 * @return the port listened on
	 */
	public int start(int port, File model) throws IOException
	{
		return start(port, model, new File(model.getAbsoluteFile().getParentFile(), "files"));
	}

	public synchronized int start(int port, File model, File files) throws IOException
	{
		m_model = new ControllerModel(model, files);
		m_handler = new RequestHandler(m_model);
		m_server = new ServerSocket();
		m_server.setReuseAddress(true);
		m_server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		m_acceptThread = new Thread("standin-accept")
		{
			public void run()
			{
				acceptLoop();
			}
		};
		m_acceptThread.setDaemon(true);
		m_acceptThread.start();
		trace("listening on 127.0.0.1:" + m_server.getLocalPort() + ", model " + model + ", files " + files);
		return m_server.getLocalPort();
	}

	public synchronized void stop()
	{
		try
		{
			if (m_server != null)
				m_server.close();
		}
		catch (IOException e)
		{
		}
		if (m_link != null)
			m_link.close();
		m_link = null;
	}

	public void setTrace(PrintStream trace)
	{
		m_trace = trace;
	}

	private void acceptLoop()
	{
		while (!m_server.isClosed())
		{
			try
			{
				Socket s = m_server.accept();
				s.setTcpNoDelay(true);
				Link old;
				Link link = new Link(s);
				synchronized (this)
				{
					old = m_link;
					m_link = link;
				}
				// One serial line: a new connection replaces the old one.
				if (old != null)
					old.close();
				trace("connected " + s.getRemoteSocketAddress());
				link.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	private synchronized int nextFrameNo()
	{
		m_frameNo = (m_frameNo >= 0xFF) ? 0x12 : m_frameNo + 1;
		return m_frameNo;
	}

	void trace(String text)
	{
		PrintStream p = m_trace;
		if (p != null)
			p.println("standin: " + text);
	}

	static String hex(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			int b = data[i] & 0xFF;
			sb.append(i == 0 ? "" : " ").append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
		}
		return sb.toString().toUpperCase();
	}

	/** CRC-16/KERMIT step (reflected 0x8408, init 0), the same as util/CRC_CCITT. */
	static int crc(int crc, int b)
	{
		crc ^= b & 0xFF;
		for (int i = 0; i < 8; i++)
			crc = ((crc & 1) != 0) ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
		return crc;
	}

	/** Thrown by the unstuffer on a DLE followed by anything but DLE inside a frame. */
	static class StuffingError extends IOException
	{
		StuffingError()
		{
			super("DLE Stuffing error");
		}
	}

	/**
	 * One connection of the tool: a reader thread (frames, acknowledges) and a worker thread that
	 * answers the messages one after the other and sends the answers.
	 */
	class Link
	{
		private final Socket m_socket;
		private final InputStream m_in;
		private final OutputStream m_out;
		private final LinkedList m_queue = new LinkedList();
		private final Object m_ackLock = new Object();
		private final Object m_sendLock = new Object();
		private volatile boolean m_closed = false;
		// unstuffer state (DleStuffingInputStream)
		private int m_buf = -1;
		private boolean m_rxStuffing = false;
		// stuffer state (DleStuffingOutputStream)
		private int m_lastByte = 0;
		private boolean m_txStuffing = false;
		private int m_lastRcvFrameNo = -1;
		private int m_ackedFrameNo = -1;

		Link(Socket s) throws IOException
		{
			m_socket = s;
			m_in = new BufferedInputStream(s.getInputStream());
			m_out = s.getOutputStream();
		}

		/** A link over another transport (UdpEndpoint): the subclass overrides send() and trace(). */
		Link()
		{
			m_socket = null;
			m_in = null;
			m_out = null;
		}

		void start()
		{
			Thread reader = new Thread("standin-reader")
			{
				public void run()
				{
					readLoop();
				}
			};
			Thread worker = new Thread("standin-worker")
			{
				public void run()
				{
					workLoop();
				}
			};
			reader.setDaemon(true);
			worker.setDaemon(true);
			reader.start();
			worker.start();
		}

		void close()
		{
			m_closed = true;
			try
			{
				m_socket.close();
			}
			catch (IOException e)
			{
			}
			synchronized (m_queue)
			{
				m_queue.notifyAll();
			}
			synchronized (m_ackLock)
			{
				m_ackLock.notifyAll();
			}
		}

		boolean isClosed()
		{
			return m_closed;
		}

		private void readLoop()
		{
			try
			{
				while (!m_closed)
				{
					try
					{
						readFrame();
					}
					catch (StuffingError e)
					{
						m_rxStuffing = false;
						trace("T>D stuffing error, frame dropped");
					}
				}
			}
			catch (IOException e)
			{
				// connection closed
			}
			finally
			{
				if (!m_closed)
					trace("disconnected");
				close();
			}
		}

		/** DleStuffingInputStream.read() ported: markers pass whole, DLE DLE inside a frame gives one DLE. */
		private int rx() throws IOException
		{
			int c;
			if (m_buf != -1)
			{
				c = m_buf;
				m_buf = -1;
			}
			else
			{
				c = m_in.read();
			}
			if (c == 0x10)
			{
				m_buf = m_in.read();
				if (m_buf == 0x1F)
				{
					m_rxStuffing = true;
					return c;
				}
				if (m_buf == 0x17)
				{
					m_rxStuffing = false;
					return c;
				}
				if (m_rxStuffing)
				{
					if (m_buf == 0x10)
					{
						m_buf = -1;
					}
					else
					{
						throw new StuffingError();
					}
				}
			}
			if (c < 0)
				throw new EOFException();
			return c;
		}

		/** One frame, parsed by its size field like DnDNIProtocol.comEvent. */
		private void readFrame() throws IOException
		{
			if (rx() != 0x10 || rx() != 0x1F)
				return;
			int ctl = rx();
			int crc = crc(0, ctl);
			if (ctl == 2)
			{
				int fno = rx();
				int lo = rx();
				int hi = rx();
				crc = crc(crc(crc(crc, fno), lo), hi);
				int size = lo | (hi << 8);
				byte[] data = new byte[size];
				for (int i = 0; i < size; i++)
				{
					data[i] = (byte) rx();
					crc = crc(crc, data[i]);
				}
				int fc = rx() | (rx() << 8);
				int dle = rx();
				int eof = rx();
				if (dle != 0x10 || eof != 0x17 || fc != crc)
				{
					trace("T>D bad frame " + Integer.toHexString(fno) + " dropped");
					return;
				}
				writeFrame(new byte[] { 6, (byte) fno }, false);
				if (fno == m_lastRcvFrameNo)
				{
					trace("T>D repeated frame " + Integer.toHexString(fno) + " acknowledged again");
					return;
				}
				m_lastRcvFrameNo = fno;
				trace("T>D [" + Integer.toHexString(fno) + "] " + hex(data));
				synchronized (m_queue)
				{
					m_queue.addLast(data);
					m_queue.notifyAll();
				}
			}
			else if (ctl == 6)
			{
				int fno = rx();
				crc = crc(crc, fno);
				int fc = rx() | (rx() << 8);
				int dle = rx();
				int eof = rx();
				if (dle == 0x10 && eof == 0x17 && fc == crc)
				{
					synchronized (m_ackLock)
					{
						m_ackedFrameNo = fno;
						m_ackLock.notifyAll();
					}
				}
			}
		}

		/** DleStuffingOutputStream.write(int) ported: the doubled DLE goes out before the next byte. */
		private void tx(ByteArrayOutputStream out, int b)
		{
			b &= 0xFF;
			if (m_lastByte == 0x10 && b == 0x1F && !m_txStuffing)
			{
				m_lastByte = -1;
				m_txStuffing = true;
			}
			else if (m_lastByte == 0x10 && b == 0x17)
			{
				m_txStuffing = false;
			}
			if (m_txStuffing && m_lastByte == 0x10)
				out.write(0x10);
			out.write(b);
			m_lastByte = b;
		}

		/**
		 * Writes 10 1F, the body (ctl, fno[, size, data]) under the CRC, FC and 10 17. With data
		 * true the body is ctl 2 + fno + message and the size is inserted.
		 */
		private void writeFrame(byte[] head, boolean data, byte[] message) throws IOException
		{
			synchronized (m_out)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int crc = 0;
				tx(out, 0x10);
				tx(out, 0x1F);
				for (int i = 0; i < head.length; i++)
				{
					tx(out, head[i]);
					crc = crc(crc, head[i]);
				}
				if (data)
				{
					int[] size = { message.length & 0xFF, message.length >> 8 };
					for (int i = 0; i < 2; i++)
					{
						tx(out, size[i]);
						crc = crc(crc, size[i]);
					}
					for (int i = 0; i < message.length; i++)
					{
						tx(out, message[i]);
						crc = crc(crc, message[i]);
					}
				}
				tx(out, crc & 0xFF);
				tx(out, crc >> 8);
				tx(out, 0x10);
				tx(out, 0x17);
				m_out.write(out.toByteArray());
				m_out.flush();
			}
		}

		private void writeFrame(byte[] head, boolean data) throws IOException
		{
			writeFrame(head, data, new byte[0]);
		}

		/**
		 * Sends one message in a data frame and waits for the tool's acknowledge; up to 5 tries.
		 *
		 * @return true when acknowledged
		 */
		boolean send(byte[] message)
		{
			if (message.length > MAX_MESSAGE)
				throw new IllegalArgumentException("message of " + message.length + " bytes");
			synchronized (m_sendLock)
			{
				int fno = nextFrameNo();
				for (int tries = 0; tries < 5 && !m_closed; tries++)
				{
					try
					{
						if (m_frameGap > 0)
							Thread.sleep(m_frameGap);
						synchronized (m_ackLock)
						{
							m_ackedFrameNo = -1;
						}
						trace("D>T [" + Integer.toHexString(fno) + "] " + hex(message) + (tries > 0 ? " (again)" : ""));
						writeFrame(new byte[] { 2, (byte) fno }, true, message);
						long end = System.currentTimeMillis() + 1000;
						synchronized (m_ackLock)
						{
							long left;
							while (m_ackedFrameNo != fno && !m_closed && (left = end - System.currentTimeMillis()) > 0)
								m_ackLock.wait(left);
							if (m_ackedFrameNo == fno)
								return true;
						}
					}
					catch (IOException e)
					{
						close();
					}
					catch (InterruptedException e)
					{
						return false;
					}
				}
				trace("D>T frame " + Integer.toHexString(fno) + " not acknowledged");
				return false;
			}
		}

		private void workLoop()
		{
			m_handler.connected(this);
			while (!m_closed)
			{
				byte[] data = null;
				synchronized (m_queue)
				{
					while (m_queue.isEmpty() && !m_closed)
					{
						try
						{
							m_queue.wait();
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
					if (!m_queue.isEmpty())
						data = (byte[]) m_queue.removeFirst();
				}
				if (data != null)
				{
					try
					{
						m_handler.handle(data, this);
					}
					catch (RuntimeException e)
					{
						trace("request not handled: " + e);
						e.printStackTrace();
					}
				}
			}
		}

		void trace(String text)
		{
			StandInController.this.trace(text);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5001;
		File model = new File(args.length > 1 ? args[1] : "stubs/standin/model");
		StandInController c = new StandInController();
		if (!Boolean.getBoolean("standin.quiet"))
			c.setTrace(System.out);
		if (args.length > 2)
			c.start(port, model, new File(args[2]));
		else
			c.start(port, model);
		// The accept thread is a daemon; keep the program alive until it is killed.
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
