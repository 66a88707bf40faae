package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the start-up content of the view file (header, the windows marked onstartup, footer)
 * off the caller's thread, so the application can show the log-on dialog meanwhile. The
 * application waits for the main window with waitForMainWindow; GUIWindowHandler signals it
 * through Application.mainWindowIsReady, and the end of the parse releases the waiter too.
 */
public class GUIParserThread extends Thread
{
	private static GUIParserThread m_instance = null;

	private GUIParser m_guiParser = null;
	/** Content waiting to be parsed; null when there is none */
	private InputSource m_source = null;
	/** True from parse() until the parse of that content has ended */
	private boolean m_parsing = false;
	private boolean m_mainWindowReady = false;

	protected GUIParserThread(GUIParser guiParser)
	{
		super("GUIParserThread");
		m_guiParser = guiParser;
		// Must not keep the application alive on its own.
		setDaemon(true);
		changeTaskPriority(PersistentData.getStringValue(PersistentData.GUI_PARSER_PRIORITY,
				PersistentData.GUI_PARSER_PRIORITY_DEFAULT_VALUE));
	}

	/**
	 * Returns the only instance. Every call points it at the given parser, since the application
	 * builds new parsers when it restarts with another controller.
	 */
	public static synchronized GUIParserThread instance(GUIParser guiParser)
	{
		if (m_instance == null)
		{
			m_instance = new GUIParserThread(guiParser);
		}
		else if (guiParser != null)
		{
			m_instance.setParser(guiParser);
		}
		return m_instance;
	}

	private synchronized void setParser(GUIParser guiParser)
	{
		m_guiParser = guiParser;
	}

	/**
	 * Hands the content to the parser thread and returns at once. A parse still running from an
	 * earlier call is finished first.
	 */
	public synchronized void parse(InputSource is) throws IOException, SAXException
	{
		if (is == null)
		{
			throw new IOException("No view content to parse");
		}
		if (m_guiParser == null)
		{
			throw new SAXException("No GUI parser");
		}
		while (m_parsing)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				throw new IOException("Interrupted while waiting for the GUI parser");
			}
		}
		m_source = is;
		m_parsing = true;
		m_mainWindowReady = false;
		if (!isAlive())
		{
			start();
		}
		notifyAll();
	}

	public void run()
	{
		while (true)
		{
			InputSource is = null;
			GUIParser parser = null;
			synchronized (this)
			{
				while (m_source == null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						// keep waiting for work
					}
				}
				is = m_source;
				m_source = null;
				parser = m_guiParser;
			}

			try
			{
				System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " GUIParserThread: parse start-up views");
				parser.parse(is);
				System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " GUIParserThread: start-up views done");
			}
			catch (Exception ex) // IOException, SAXException and any other
			{
				ErrorHandler.report(2, "Cannot parse view file: " + ex.getMessage(), ex);
			}
			finally
			{
				synchronized (this)
				{
					m_parsing = false;
					notifyAll();
				}
			}
		}
	}

	/**
	 * Sets the priority of the parser thread, e.g. lower while the log-on dialog is shown.
	 *
	 * @param priority the priority as text, Thread.MIN_PRIORITY to Thread.MAX_PRIORITY
	 */
	public void changeTaskPriority(String priority)
	{
		int p;
		try
		{
			p = Integer.parseInt(priority.trim());
		}
		catch (Exception e)
		{
			p = Thread.NORM_PRIORITY;
		}
		if (p < Thread.MIN_PRIORITY)
			p = Thread.MIN_PRIORITY;
		if (p > Thread.MAX_PRIORITY)
			p = Thread.MAX_PRIORITY;
		setPriority(p);
	}

	/**
	 * Blocks until the main window has been built, or until the start-up parse has ended (also
	 * when it failed or the main window was the last one in it). Returns at once when no parse is
	 * running.
	 */
	public synchronized void waitForMainWindow()
	{
		while (m_parsing && !m_mainWindowReady)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * Called (through Application.mainWindowIsReady) when the main window is complete.
	 */
	public synchronized void notifyMainWindowIsReady()
	{
		m_mainWindowReady = true;
		notifyAll();
	}
}
