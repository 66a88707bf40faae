/*
 * Reads an uncompressed body where each record is a time stamp followed by one value of the
 * header's storage type, until the body has no bytes left.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.IOException;

public class DnDataBlockUnCompression extends DnDataBlock {
		
	public boolean getNextData(DnDataPair dataPair) throws IOException{
		
		if(m_din.available()!=0)
		{
			dataPair.setTimeStamp(DnRac.readTimeStamp(m_din));
			dataPair.setDoubleValue(readDataDoubleValue());
			return true;
		}
		return false;
		
	}
	

	public void streamIn(DataInputStream din) throws IOException{
		super.streamIn(din);
		readData(din);
	}
	
	
}
