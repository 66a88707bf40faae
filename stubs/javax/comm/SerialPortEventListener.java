// Stand-in for the javax.comm serial port API: SerialPortEventListener, the one listener a
// SerialPort notifies (on its notifier thread) of SerialPortEvents.
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener
{
    void serialEvent(SerialPortEvent ev);
}
