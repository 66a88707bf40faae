package obronex.v2k.servicetool.com;

/* Public Constants of the general protocol
 */

public interface DnUDPconst {
    //Message Types
    public static final byte  UNACK        = 3;
    //Message Codes
    public static final byte  MsgCode      = 1;
  
    //Retransmitt
    public static final int RETRANSMIT  = 5;                //Retransmitt number of times
    public static final int TRANSMITWAIT  = 1000;           //Miliseconds
   
   //protocol bytes
    public static final byte DLE = 0x10;
    public static final byte SOF = 0x1F;
    public static final byte EOF = 0x17;
   
    public static final byte SAD = 0x02;
    public static final byte ACK = 0x06;
  
    //framNumber definitions
    public static final int MIN_FRAME_NO = 0x12;
    public static final int MAX_FRAME_NO = 0xff;
    public static final byte UDP_FORMAT_1 = 0x0A;
}
