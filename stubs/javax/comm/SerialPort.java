// Stand-in for the javax.comm serial port API: SerialPort, an RS-232 port with line settings,
// control lines and an event listener. CommPortIdentifier.open gives one whose bytes travel over
// a TCP connection (see TcpSerialPort).
package javax.comm;

import java.util.TooManyListenersException;

public abstract class SerialPort extends CommPort
{
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;
    public static final int FLOWCONTROL_NONE = 0;

    public abstract void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
        throws UnsupportedCommOperationException;

    public abstract void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException;

    /** Sets the DTR (data terminal ready) line. */
    public abstract void setDTR(boolean dtr);

    /** State of the CTS (clear to send) line. */
    public abstract boolean isCTS();

    /** State of the DSR (data set ready) line. */
    public abstract boolean isDSR();

    /** Whether DATA_AVAILABLE events are sent to the listener. */
    public abstract void notifyOnDataAvailable(boolean enable);

    /** Registers the one listener; a second one gives TooManyListenersException. */
    public abstract void addEventListener(SerialPortEventListener listener) throws TooManyListenersException;

    public abstract void removeEventListener();
}
