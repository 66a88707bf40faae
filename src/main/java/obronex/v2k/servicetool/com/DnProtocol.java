package obronex.v2k.servicetool.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public interface DnProtocol {
  public InputStream getInputStream()
  throws IOException;


  public OutputStream getOutputStream()
  throws IOException;


  public int getNextFrameNo();
  
   
  /**
   * Callers write the message to getOutputStream first and then call this, as DnMessage.main does
   * with frame number 18.
   */
  public boolean sendFrame(int frameNo);

    
  
  /**
   * DnMessage.main reads this inside protocolEvent.
   */
  public int recvFrameNo();

  // ------------------------------------------------------------------------
  // Methods for registering event
  public void addEventListener(DnProtocolEventListener listener)
    throws TooManyListenersException;
  public void removeEventListener(DnProtocolEventListener listener);

  //--------------------------------------------------------------------------
  public int lateEventType();
  
}//~interface DnProtocol
