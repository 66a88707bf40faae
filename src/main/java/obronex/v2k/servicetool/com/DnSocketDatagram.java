/*
 * Opens a UDP socket, runs a start-up handshake with a peer, then keeps a background thread that
 * sends frames written into its output stream as datagrams and reports each reply to a single
 * listener. The constructor calls sendServicePIN, which binds the socket, sends a service-pin
 * message, and, if the reply is a set-device-id request, stores its sender in SM_ADDRESS and
 * answers; only then does the thread start. On that thread, run calls HandleRequest repeatedly: it
 * waits for a whole length-prefixed frame in OutStream, sends it to SM_ADDRESS, and collects
 * replies into ReceiveData, which InStream reads. sendQueryID and the handshake share the same
 * socket, ReceiveData and the out/dout pair.
 */
package obronex.v2k.servicetool.com;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.TooManyListenersException;

import obronex.v2k.servicetool.util.PersistentData;

public class DnSocketDatagram extends Thread implements DnCom, Runnable {
  private static Thread th = null;
  private int UDP_PORT = 3000;    
  private String UDP_HOST = "127.0.0.1";
  private int myDID = 0;

  private DatagramSocket socket = null;
  private DatagramPacket sendPacket, receivePacket;
  private ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
  private DataOutputStream dout = new DataOutputStream(out);
  byte SendDataSize[] = new byte[1000];
  byte SendData[] = new byte[1000];
  byte ReceiveData[] = new byte[1000];
 
  private ByteArrayOutputStream OutStream = new ByteArrayOutputStream(1000);
  public InputStream  InStream = new ByteArrayInputStream(ReceiveData);
  BufferedWriter bfw;
 
 private InetAddress SM_ADDRESS;
  
  private byte rcvType=0, rcvCode=0;
  static final byte REQUEST = 0;
  static final byte RESPONSE = 1;
  static final byte ACKED   = 2;
  static final byte UNACKED = 3;
  static final byte UNACKRPT= 4;
  static final byte ACK     = 5;
  static final byte MsgCodeData = 1;
  static final byte MsgSetDeviceIdRequest = 12;
  static final byte MsgSetDeviceIdResponse = 14;
  static final byte MsgQueryId = 97;
  static final byte MsgQueryIdResponse = 98;
  static final byte MsgCodeWink = 112;
  static final byte MsgCodeServicePin = 127;

  
//-------------------------------------------------------------------------
  /**
  *  Class for creation of DatagramPackets
  */
  public static class Dgram {
    public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) {
      byte[] buf = new byte[s.length() + 1];
      s.getBytes(0, s.length(), buf, 0);
      return new DatagramPacket(buf, buf.length, destIA, destPort);
    }
    /** Same as toDatagram, but skips the first two characters (the size header) */
    public static DatagramPacket toMyDatagram(String s, InetAddress destIA, int destPort) {
      // The buffer is one byte longer than the characters copied from index 2 on, so the datagram
      // ends with one zero byte; a 9-character string gives an 8-byte buffer holding 7 characters
      // and a trailing zero.
      byte[] buf = new byte[s.length() - 1];
      s.getBytes(2,s.length(), buf, 0);  
      return new DatagramPacket(buf, buf.length, destIA, destPort);
       }
    public static String toString(DatagramPacket p) {
      // Only the first getLength bytes are decoded, using the platform default charset, so stale
      // bytes after a shorter datagram are ignored.
      return new String(p.getData(), 0, p.getLength());
    }
  }
//-------------------------------------------------------------------------
  	public DnSocketDatagram( String inetAddr, int port)
		{
       	    // Both fields must be set before sendServicePIN, which binds to UDP_PORT and uses
       	    // UDP_HOST as the fallback destination.
       	    UDP_PORT = port;
       	    UDP_HOST = inetAddr;
   		try {
		    sendServicePIN();	
                   }
      		catch (SocketException e)
			{
	  		   System.err.println("Can't open socket");
	  		   System.exit(1);
    			}
     		catch (IOException e) {
	           System.err.println("Communication error");
	           e.printStackTrace();
     		      }
               // The thread is started only after the handshake, so the handshake's receives do
               // not compete with HandleRequest for the socket.
               Thread th = new Thread(this);
               th.setName("UDP thread");
               th.start();
 	        
            }
//---------------------------------------------------------------------------------------------
   private DnComEventListener eventListener = null;
   /**
    * InStream wraps ReceiveData itself, so reading it returns whatever the most recent datagram
    * wrote into that array.
    */
   public  InputStream  getInputStream()  throws IOException {return InStream;}
   /**
    * Bytes written here are not sent directly; HandleRequest sends them once a complete frame has
    * accumulated.
    */
   public OutputStream getOutputStream() throws IOException {return OutStream;}

   /**
    * Only one listener is held; a second registration throws until removeEventListener clears the
    * slot.
    */
   public void addEventListener(DnComEventListener event) throws TooManyListenersException {
     if( eventListener  != null)
	  throw new TooManyListenersException();
      eventListener  = event;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public void removeEventListener(DnComEventListener event) {
       eventListener  = null;
    }

//---------------------------------------------------------------------------------------------
     public void UDPEvent ()    {
	    System.out.println("UDP Event ");	
      	    // Runs on the UDP thread after a datagram has landed in ReceiveData; a listener must
      	    // be registered by then, since eventListener is called without a check.
      	    DnComEvent comEvent = new DnComEvent(this,
						     1,
						     receivePacket.getLength(), 
						     "");
            eventListener.comEvent(comEvent);
   
            } 
	   
    

//---------------------------------------------------------------------------------------------

    public boolean sendServicePIN() throws IOException {
	String s = "AK2ST01";

 	int size = 0;
	
                  
	    try {
	         // The socket is bound to the persisted local address on the same port number used for
	         // the remote side, so both ends use UDP_PORT.
	         socket = new DatagramSocket(UDP_PORT, InetAddress.getByName(PersistentData.getStringValue("UDPLocalHost", "127.0.0.1")));
	         }
      	    catch (SocketException e) {
	           System.err.println("Can't open socket");
	           System.exit(1);
    		}
     	    catch (IOException e) {
	           System.err.println("Communication error");
	           e.printStackTrace();
     		      }

	     // Message layout is type byte, code byte, frame reference byte, then payload; here type
	     // is UNACKED and code is MsgCodeServicePin.
	     dout.writeByte(UNACKED); //Message Type
	     dout.writeByte(MsgCodeServicePin); //Message code
	     dout.writeByte(18);  //FrameRef number

	    // buf is one byte longer than s, so the string goes out followed by a zero byte.
	    byte[] buf = new byte[s.length() + 1];
            s.getBytes(0, s.length(), buf, 0);
	     dout.write(buf, 0, buf.length);

	     dout.writeByte(0);

	     dout.writeByte(208);
             dout.writeByte(89);
             dout.writeByte(216);
             dout.writeByte(35);
             dout.writeByte(149);

             dout.writeByte(10);
             dout.writeByte(8);
             dout.writeByte(245);
             dout.writeByte(168);

             dout.writeByte(0);
             dout.writeByte(0);
             dout.writeByte(0);

	     dout.writeByte(99);

	     dout.flush();
				
	     // out is reset after each message so the next message built through dout starts empty.
	     SendData = out.toByteArray();
	     out.reset();
	     InetAddress host = InetAddress.getByName(PersistentData.getStringValue("UDPHost", UDP_HOST));
	     InetAddress myOwnIPAddress = InetAddress.getByName(PersistentData.getStringValue("UDPLocalHost", "127.0.0.1"));
                  byte[] ipaddress = host.getAddress();
                  byte FF = (byte)255;
                  ipaddress[0]= FF;
                  ipaddress[1]= FF;
                  ipaddress[2]= FF;
                  ipaddress[3]= FF;
	   sendPacket = new DatagramPacket(SendData, SendData.length, host, UDP_PORT);
	   // Replies are received directly into ReceiveData, the same array InStream reads.
	   receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);   
	   socket.send(sendPacket);
	try {
        // The 2-second timeout stays in force for sendQueryID until HandleRequest lowers it to 200
        // ms. On timeout the exception is swallowed and ReceiveData is parsed as it stands; with
        // the initial all-zero array, type 0 selects REQUEST, code 0 matches no case, and the
        // method returns true.
        socket.setSoTimeout(2000);
	socket.receive(receivePacket);
        String sender = receivePacket.getAddress().getHostAddress();
        String myOwnAddress = myOwnIPAddress.getHostAddress();
        // skip packets sent by this host itself
        while (receivePacket.getAddress().getHostAddress().compareTo(myOwnIPAddress.getHostAddress()) == 0)  {
        socket.receive(receivePacket);
        sender = receivePacket.getAddress().getHostAddress();         
            }
           }
       catch (InterruptedIOException e) {
        }              
            
	// Byte 0 of a reply is the message type and byte 1 the message code.
	rcvType = ReceiveData[0];
	rcvCode = ReceiveData[1];  

              switch (rcvType) {
		case REQUEST       : {
                              switch (rcvCode) {
                                case MsgSetDeviceIdRequest    : {
	
					//Get the MasterDeviceId
                                       int mychar;
                                       // The device id takes byte 3 as its high byte and byte 4 as
                                       // its low byte; bytes 0x01 and 0x02 give 0x0100 + 2 = 258.
                                       mychar = ReceiveData[3];
                                       myDID = mychar << 8 & 0xFF00;
                                       mychar = ReceiveData[4];
                                       myDID = myDID + mychar;

                                       DnDid.setMyDid(new DnDid(ReceiveData[3], ReceiveData[4], 0));             //Set the DnDid to the master
                                       DnDid.setCurrentDid(new DnDid(ReceiveData[3], ReceiveData[4], 0));
                                       DnDid.setCurrentDid(new DnDid(44, 1));                 //For DA service-tool
                                                        //Getting the SM Address from the received packet
                                       host = receivePacket.getAddress();
                                       SM_ADDRESS = host;
	                          
                                       // The answer is three bytes with no payload: UNACKED,
                                       // MsgSetDeviceIdResponse and frame reference 19.
                                       dout.writeByte(UNACKED); //Message Type
	                               dout.writeByte(MsgSetDeviceIdResponse); //Message code
	                               dout.writeByte(19);  //FrameRef number
                                       dout.flush();
	                               SendData = out.toByteArray();
	                               out.reset();
	                               sendPacket = new DatagramPacket(SendData, SendData.length, host, UDP_PORT);
                                       socket.send(sendPacket);
                                       receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
                             try {
                                                         
                                   // Waits for a follow-up message under the same 2-second
                                   // timeout; on timeout the break leaves the switch and the
                                   // method still returns true.
                                   socket.receive(receivePacket);
                                     String sender =  receivePacket.getAddress().getHostAddress();
                                     String myOwnAddress = myOwnIPAddress.getHostAddress();
                                   while (receivePacket.getAddress().getHostAddress().compareTo(myOwnIPAddress.getHostAddress()) == 0) {
                                     socket.receive(receivePacket);
                                    sender = receivePacket.getAddress().getHostAddress();
                                  }
                                  rcvType = ReceiveData[0];
                                  rcvCode = ReceiveData[1];
            switch (rcvType) {
		 case UNACKED       : {
                              switch (rcvCode) {
                                case MsgCodeWink    : {System.out.println("MESSAGECODE WINK"); break;}
                                }  
                             break ;
                             
                              }
                               }     

                                   }
                
                             
                          catch (InterruptedIOException e) {
                                  break;
                                 }
                                           
                                       break;
                                           }
                               }
                            break;
                            }
                // A wink as the first reply is only logged, and no device id or SM_ADDRESS is
                // recorded.
                case UNACKED       : {
                              switch (rcvCode) {
                                case MsgCodeWink    : {System.out.println("MESSAGECODE WINK"); break;}
                                }  
                             break ;
                             
                              }
               }
           return true;
    } 
   
    //--------------------------------------------------------------------------------------------
   	public boolean sendQueryID() throws IOException{
             int size = 0;

          // A three-byte query: REQUEST, MsgQueryId and frame reference 20, with no payload.
          dout.writeByte(REQUEST);
	     dout.writeByte(MsgQueryId); //Message code
	     dout.writeByte(20);  //FrameRef number
	     
	     dout.flush();
				
	     SendData = out.toByteArray();
	     out.reset();
             sendPacket = new DatagramPacket(SendData, SendData.length, SM_ADDRESS, UDP_PORT);
             receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
	     socket.send(sendPacket);
             try {
            	
                  // Uses whichever socket timeout was set last (2000 ms from the handshake or 200
                  // ms from HandleRequest); a timeout is swallowed, and the switch below then
                  // reads whatever ReceiveData already holds.
                  socket.receive(receivePacket);
                 }
              catch (InterruptedIOException e) {
                 }
                 
                 
             rcvType = ReceiveData[0];
             rcvCode = ReceiveData[1];
	      switch (rcvType) {
		case REQUEST      : {
                             break ;
                             }
               case RESPONSE  :{
                              switch (rcvCode) {
                                default: System.out.println("MESSAGECODE RESPONSE"); break ;
                                }
                             break ;
                            }
                case UNACKED :{
                              switch (rcvCode) {
                                case MsgCodeWink: {System.out.println("MESSAGECODE WINK");
                                break ;
                                }
                                 default:
                                  break ;
                                }
                             break ;
                             }
               default: break ;
                             }
           return true;
            }	   

 public void HandleRequest()  throws IOException {
           int size = 0;
	   boolean timeout = false; 
              // At least two bytes are needed to read the size prefix.
              if (OutStream.size() > 1)  {
                 SendDataSize = OutStream.toByteArray();
                 // The prefix is little-endian: byte 1 is the high byte, byte 0 the low one.
                 // DnUDPProtocol writes size+5 this way, which counts the two prefix bytes, the
                 // three header bytes and the payload; a 4-byte payload gives prefix bytes 0x09,
                 // 0x00 and a 9-byte frame.
                 size = (int)SendDataSize[1];
                 size = size << 8 & 0xFF00;
                 size = size + ((int)SendDataSize[0] & 0xFF);
                 // Polls every 55 ms until the whole frame announced by the prefix has been
                 // written.
                 while(OutStream.size() < size ) {
                 try  { 
                     System.out.println("size of UDP Outstream = " + OutStream.size());  
                     th.sleep(55);
                   }
                 catch(InterruptedException ex) {
                     }
                  }            
            if (OutStream. size() >= size) {
                SM_ADDRESS.getAddress();
                sendPacket = new DatagramPacket(SendData, SendData.length);
                // ISO-8859-1 maps each byte to one char, so toMyDatagram recovers the original
                // bytes minus the two-byte prefix; the 9-byte frame goes out as 7 bytes plus a
                // trailing zero. Resetting inside the same lock clears the frame just sent.
                synchronized (OutStream) {
                sendPacket = Dgram.toMyDatagram(OutStream.toString("ISO-8859-1"),SM_ADDRESS,UDP_PORT);
                OutStream.reset();
                }
                // Replies are collected until 200 ms pass with no datagram.
                socket.setSoTimeout(200);
                socket.send(sendPacket);
          
              while (timeout == false)  {
                  // Rewinds InStream to the start of ReceiveData before each receive, so the
                  // listener reads the new datagram from its first byte.
                  InStream.reset();
	          receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
                  try {
                   socket.receive( receivePacket);
                     }
                  catch (InterruptedIOException e) {
                    timeout = true;
                  }
               if (timeout == false) {
                  String Myresponse = new String( receivePacket.getData(), 0, receivePacket.getLength());                 
                // getLength is never negative, so every received datagram raises an event.
                if (receivePacket.getLength() >= 0)   {
 		  UDPEvent();
		 }
	     } 
             }           
          }
	  return ;
     }
    }
    
    public void run() {
	try {
	 // Repeats HandleRequest with a 5 ms pause between passes. A SocketException ends the process,
	 // while any other IOException or an interrupt ends only this thread.
	 while(true) {
            HandleRequest();
            th.sleep(5);
	    }
      	   }
              catch (SocketException e) {
	           System.err.println("Can't open socket");
	           System.exit(1);
    		 }
     	    catch (IOException e) {
	           System.err.println("Communication error");
	           e.printStackTrace();
     		      }    
     	    catch (InterruptedException e) {
     		      }
	}
}
