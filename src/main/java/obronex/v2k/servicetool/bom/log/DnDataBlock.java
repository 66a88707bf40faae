/*
 * Parses a log data block. streamIn reads the fixed header, then a subclass reads its own page
 * fields and calls readData to copy the remaining bytes as the body. Subclasses walk that body
 * through m_din in getNextData, decoding each stored value with readDataValue or
 * readDataDoubleValue according to the header's storage type. reset rewinds to the first body byte
 * by opening a fresh reader over a copy.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/*
 * DataBlock header:
 *
 * Header ::= ErrorNumber LogProbe StartTime EndTime CompressionUsed DataType StorageType
 *
 * ErrorNumber ::= unsigned byte
 * LogProbe ::= unsigned short (byte-swapped)
 * StartTime ::= TimeStamp
 * EndTime   ::= TimeStamp
 * CompressionUsed ::= unsigned byte (0 = compressed)
 * DataType ::= unsigned short (byte-swapped)
 *
 * StorageType ::= unsigned byte
 *   1 = byte
 *   2 = unsigned byte
 *   3 = short
 *   4 = unsigned short
 *   5 = int
 *   6 = unsigned int
 *   7 = float
 *   8 = boolean
 *
 * The rest of the stream is the data-block body.
 */

public abstract class DnDataBlock implements DnOpCodeConst, DnStorageTypeConst {
	// Data-block body
	protected byte m_BodyData[];
    
	/**
	 * Cursor over a copy of m_BodyData; null until readData or reset runs, so getNextData needs
	 * one of them first.
	 */
	protected DataInputStream m_din = null;
	// Data-block Header information
	DnTimeStamp m_StartTime;
	DnTimeStamp m_EndTime;
	int 		m_LogProbeNumber = 0;
	boolean 	m_CompressionUsed = false;
	int 		m_StorageType = 0;
	int 		m_DataType = 0;
	int 		m_ErrorNumber = 0;


	/**
	 * The body throws no checked exception, so anything caught is a RuntimeException or Error and
	 * is rethrown unchanged; a null body surfaces as a NullPointerException.
	 */
	public void reset(){
      try {
          m_din = new DataInputStream(new ByteArrayInputStream(m_BodyData.clone()));
      } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
               throw (RuntimeException) ex;
            } 

            throw (Error) ex;
     }
	}

	public abstract boolean getNextData(DnDataPair dataPair) throws IOException;

	/**
	 * Returns a copy so callers that advance it, such as the compressed block's running time
	 * stamp, leave the stored start untouched; getEndTime hands out the field itself.
	 */
	public DnTimeStamp getStartTime(){
		return (DnTimeStamp)m_StartTime.clone();
	}
	
	public DnTimeStamp getEndTime(){
		return m_EndTime;
	}
	
	public int getLogProbe(){
		return m_LogProbeNumber;
	}

	public boolean getCompressionUsed(){
		return m_CompressionUsed;   
	}

	public int getDataType(){
		return m_DataType; 
	}
	
	public int getStorageType(){
		return m_StorageType; 
	}

	public int getErrorNumber(){
		return m_ErrorNumber;   
	}

	
	public void setStartTime(DnTimeStamp time){
		m_StartTime = time;
	}
	
	public void setEndTime(DnTimeStamp time){
		m_EndTime = time;
	}
	
	public void setLogProb(int number){
		m_LogProbeNumber = number;	
	}

	public void setCompressionUsed(boolean flag){
		m_CompressionUsed = flag;   
	}


	public void setDataType(int type){
		m_DataType = type;
	}

	public void setStorageType(int storage_type){
		m_StorageType = storage_type;   
	}
	
	public void setErrorNumber(int number){
		m_ErrorNumber = number;   
	}
	
	/**
	 * Consumes exactly the header fields in layout order and leaves din at the first byte after
	 * StorageType, where the subclass continues.
	 */
	public void streamIn(DataInputStream din) throws IOException{
		m_ErrorNumber = din.readUnsignedByte();
		m_LogProbeNumber = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_StartTime = new DnTimeStamp();
		m_StartTime.streamIn(din);
		m_EndTime = new DnTimeStamp();
		m_EndTime.streamIn(din);
		m_CompressionUsed = (din.readUnsignedByte() == 0x00);
		m_DataType = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_StorageType = din.readUnsignedByte();
	}
	
	/**
	 * Sizes the body from din.available(), so it takes whatever the stream still holds and must
	 * run after every header field has been read.
	 */
	protected void readData(DataInputStream din) throws IOException {
		try {
			m_BodyData = new byte[din.available()];
			din.read(m_BodyData,0,din.available());
            m_din = new DataInputStream(new ByteArrayInputStream(m_BodyData.clone()));
        } catch (Throwable ex) {
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }

            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } 

            throw (Error) ex;
        }
	}
	
	/**
	 * Reads data value as specified by the storage type.
	 * @throws IOException
	 */
	protected Object readDataValue() throws IOException{
		
		// Each case consumes the width of its type; e.g. type 4 reads two bytes as 0..65535 and
		// type 6 widens to Long. An unknown type reports an error, consumes nothing and returns
		// null.
		switch (getStorageType()){
		case 1 :
			return new Integer(m_din.readByte());
		case 2 :
			return new Integer(m_din.readUnsignedByte());
		case 3 :
			return new Integer(m_din.readShort());
		case 4 :
			return new Integer(m_din.readUnsignedShort());
		case 5 :
			return new Integer( DnRac.readInteger(m_din) );
		case 6 :
			return new Long(DnRac.readUnsignedInteger(m_din));
		case 7 :
			return new Float(m_din.readFloat());

		case 8 :
			return new Boolean(m_din.readUnsignedByte()!=0);
		default:
			ErrorHandler.report(3,"Unknown data value","Wrong StorageType");
			return null;
		}

	}
	
	protected double readDataDoubleValue() throws IOException{
		
		switch (getStorageType()){
		case 1 :
			return m_din.readByte();
		case 2 :
			return m_din.readUnsignedByte();
		case 3 :
			return m_din.readShort();
		case 4 :
			return m_din.readUnsignedShort();
		case 5 :
			return DnRac.readInteger(m_din) ;
		case 6 :
			return DnRac.readUnsignedInteger(m_din);
		case 7 :
			return m_din.readFloat();
			
		case 8 :
			// Booleans map to 0 or 1, with any non-zero byte counting as 1; the default case
			// returns 0 without advancing the stream.
			return (m_din.readUnsignedByte()==0 ? 0 : 1);
		default:
			ErrorHandler.report(3,"Unknown data value","Wrong StorageType");
			return 0;
		}
		
	}


}
