// Stand-in for the Serialio modem library: ModemInterfaceProvider, the serial line a Modem is
// attached to: its name and the DSR line, which tells that the line is up.
package Serialio.modem;

import java.io.IOException;

public interface ModemInterfaceProvider
{
    String getDevName();

    boolean sigDSR() throws IOException;
}
