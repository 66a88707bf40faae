package obronex.v2k.servicetool.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
  * This class provides the basic communication port access.
  * It however doesn't provide such thing as serial port settings
  * because each port type may have certain unique properties.
  * <p>
  * However the protocol layer can trust that port
  * is initialized in compatible and optimal settings.
  *
  */
public interface DnCom
{
		/** Gets the input stream for this port.
		 *
		 * @return InputStream
		 */
		public InputStream getInputStream() throws IOException;

		/** Gets the output stream for this port.
		 *
		 * @return OutputStream
		 */
		public OutputStream getOutputStream() throws IOException;

		/**
		 * Add the event listener for this communication driver
		 */

		public void addEventListener( DnComEventListener rxl ) throws TooManyListenersException;

		/**
		 * Remove the event listener for this communication driver
		 */

		public void removeEventListener( DnComEventListener rxl );

}
