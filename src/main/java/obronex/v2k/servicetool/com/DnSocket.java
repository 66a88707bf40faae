/*
 * Implements DnCom with no behaviour. Both streams come back as null, and listener registration is
 * ignored, so eventListener stays null.
 */
package obronex.v2k.servicetool.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class DnSocket implements DnCom {
    private DnComEventListener eventListener = null;

    public InputStream getInputStream() throws IOException {
        return null;
    }

    public OutputStream getOutputStream() throws IOException {
        return null;
    }

    public void addEventListener(DnComEventListener event) throws
            TooManyListenersException {
    }

    public void removeEventListener(DnComEventListener event) {

    }
}
