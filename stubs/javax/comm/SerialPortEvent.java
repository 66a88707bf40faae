// Stand-in for the javax.comm serial port API: SerialPortEvent. The event tells only its type;
// the data itself is read from the port's input stream.
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject
{
    /** Bytes are waiting in the port's input stream. */
    public static final int DATA_AVAILABLE = 1;
    /** The output buffer has been emptied. */
    public static final int OUTPUT_BUFFER_EMPTY = 2;

    private int m_eventType;

    public SerialPortEvent(SerialPort source, int eventType)
    {
        super(source);
        m_eventType = eventType;
    }

    public int getEventType()
    {
        return m_eventType;
    }
}
