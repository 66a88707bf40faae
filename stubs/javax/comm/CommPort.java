// Stand-in for the javax.comm serial port API: CommPort, an open communications port (got from
// CommPortIdentifier.open). Its streams are the same objects on every call.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort
{
    protected String name;

    public String getName()
    {
        return name;
    }

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    /** Sets the size of the receive buffer in bytes. */
    public abstract void setInputBufferSize(int size);

    /** Closes the port and gives it back, so it can be opened again. */
    public abstract void close();
}
