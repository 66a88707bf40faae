/*
 * Builds TFTP packet objects and converts them to and from their byte form on data streams.
 * streamPacket writes the 16-bit opcode and then hands the packet to a per-type writer chosen by
 * that opcode; parsePacket reads the opcode and hands the stream to a per-type reader, which
 * builds the packet through the create methods. Text fields are written as raw bytes followed by a
 * zero byte, and read back one byte per char until a zero byte. DATA parsing keeps its payload
 * buffer in instance fields between calls, so an instance carries state from one parsed packet to
 * the next.
 */
package obronex.v2k.servicetool.com.tftp;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class StreamTFTPPacket implements OpcodeDefinition,ModeDefinidtion{

    public StreamTFTPPacket(){
    }
    public TFTPPacket createRRQ(String filename,String mode){
        return new TFTPPacketRRQ(filename,mode);
    }
    public TFTPPacket createWRQ(String filename,String mode){
        return new TFTPPacketWRQ(filename,mode);
    }
    public TFTPPacket createData( byte[] data,int block ){
        return new TFTPPacketData(data,block);
    }
    public TFTPPacket createACK( int block ){
        return new TFTPPacketAck(block);
    }
    public TFTPPacket createError( int errorCode,String errMsg ){
        return new TFTPPacketError(errorCode,errMsg);
    }

    // streaming
    public void streamPacket(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
        // The opcode goes out before the switch, so an opcode that matches no case still produces
        // two bytes and no body.
        ostream.writeShort(packet.getOpCode());
        switch(packet.getOpCode()){
           case RRQ:
                streamRRQ(packet,ostream);
                break;
           case WRQ:
                streamWRQ(packet,ostream);
                break;
           case DATA:
                streamData(packet,ostream);
                break;
           case ACK:
                streamAck(packet,ostream);
                break;
           case ERROR:
                streamError(packet,ostream);
                break;
        }
    }
    public TFTPPacket parsePacket(DataInputStream istream)throws java.io.IOException{
        int opcode = 0;
        // An unsigned read gives 0 to 65535; a value matching no case has already consumed its two
        // bytes when null is returned.
        opcode=istream.readUnsignedShort();
        switch(opcode){
           case RRQ:
                return parseRRQ(istream);
           case WRQ:
                return parseWRQ(istream);
           case DATA:
                // DATA goes through parseDataABC, which, unlike parseData, still returns a packet
                // when no payload bytes follow the block number.
                return parseDataABC(istream);
           case ACK:
                return parseAck(istream);
           case ERROR:
                return parseError(istream);
        }
        return null;
    }
    private TFTPPacket parseRRQ(DataInputStream istream)throws java.io.IOException{
        byte c=0;
        String filename = "",mode="";

        // The filename ends at the first zero byte and the mode at the next one; if the stream
        // ends before either terminator, readByte throws EOFException.
        while((c=istream.readByte())!=0)
            filename=filename+(char)c;
        while((c=istream.readByte())!=0)
            mode=mode+(char)c;

        return createRRQ(filename,mode);
    }
    private void streamRRQ(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
        TFTPPacketRRQ packetRRQ = (TFTPPacketRRQ)packet;

        // getBytes uses the platform default charset, and the zero byte after each string is the
        // terminator the parse loops look for.
        ostream.write(packetRRQ.getFileName().getBytes());
        ostream.writeByte(0);
        ostream.write(packetRRQ.getMode().getBytes());
        ostream.writeByte(0);
    }

    private TFTPPacket parseWRQ(DataInputStream istream)throws java.io.IOException{
        byte c=0;
        String filename = "",mode="";

        while((c=istream.readByte())!=0)
            filename=filename+(char)c;
        while((c=istream.readByte())!=0)
            mode=mode+(char)c;

        return createWRQ(filename,mode);
    }
    private void streamWRQ(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
        TFTPPacketWRQ packetWRQ = (TFTPPacketWRQ)packet;

        ostream.write(packetWRQ.getFileName().getBytes());
        ostream.writeByte(0);
        ostream.write(packetWRQ.getMode().getBytes());
        ostream.writeByte(0);
    }
    // Data buffer reused between packets of the same size
    byte[] m_data=null;
    /**
     * Length of the current m_data array, or 0 when there is none; comparing it with the new
     * available count decides whether to allocate.
     */
    int m_lastAvailable = 0;

    private TFTPPacket parseData(DataInputStream istream)throws java.io.IOException{
        byte b=0;
        int block=0;

        block=istream.readUnsignedShort();
        // The payload length comes from available(), so the stream must hold exactly this packet's
        // remaining bytes for the data to be read whole.
        int available = istream.available();
        if( available == 0 )
            return null;
        // make and allocate new data buffer only if necessary
        if( available != m_lastAvailable ){
            m_data = new byte[available];
            m_lastAvailable = available;
        }
        // read the data
        istream.read(m_data);

        return createData(m_data,block);
    }
    private TFTPPacket parseDataABC(DataInputStream istream)throws java.io.IOException{
        byte b=0;
        int block=0;

        block=istream.readUnsignedShort();
        int available = istream.available();
        // With no payload, the buffer is dropped and createData receives null, but the block
        // number is kept; for example, the bytes 00 03 00 01 give a DATA packet for block 1 with
        // null data.
        if( available == 0 ){
            m_data = null;
            m_lastAvailable = 0;
            System.out.println( " TFTP Data NULL Length");
        }
        else{
            // make and allocate new data buffer only if necessary
            if( available != m_lastAvailable ){
                m_data = new byte[available];
                m_lastAvailable = available;
            }
            // read the data
            istream.read(m_data);
        }

        return createData(m_data,block);
    }
    private void streamData(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
	    TFTPPacketData packetData = (TFTPPacketData)packet;

	    // writeShort keeps only the low 16 bits, so block 65536 goes out as 0; the payload follows
	    // with no length or terminator.
	    ostream.writeShort(packetData.getBlock());
	    ostream.write(packetData.getData());
    }
    private TFTPPacket parseAck(DataInputStream istream)throws java.io.IOException{
        // An ACK body is only the two-byte block number.
        return createACK(istream.readUnsignedShort());
    }
    private void streamAck(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
	    TFTPPacketAck packetAck = (TFTPPacketAck)packet;

	    ostream.writeShort(packetAck.getBlock());
    }

    private TFTPPacket parseError(DataInputStream istream)throws java.io.IOException{
        byte c=0;
        int errCode=0;
        String errMsg="";

        // The error code comes first, then the message up to a zero byte, which mirrors the order
        // streamError writes.
        errCode=istream.readUnsignedShort();
        while((c=istream.readByte())!=0)
            errMsg=errMsg+(char)c;

        return createError(errCode,errMsg);
    }
    private void streamError(TFTPPacket packet,DataOutputStream ostream)throws java.io.IOException{
	    TFTPPacketError packetError = (TFTPPacketError)packet;

	    ostream.writeShort(packetError.getErrorCode());
	    ostream.write(packetError.getErrMsg().getBytes());
	    ostream.writeByte(0);
    }

}
