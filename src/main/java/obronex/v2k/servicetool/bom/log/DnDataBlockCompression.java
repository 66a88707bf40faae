package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decodes the body as opcodes: -127 absolute value, 127/126 repeat count, -126 missing sample, 125
 * daylight switch, -128 end, and any other byte a delta. Each sample advances the time by
 * m_SampleRate.
 */
public class DnDataBlockCompression extends DnDataBlock {
	protected long m_SampleRate;
	boolean  m_MissingDataValue = false;
	double m_LastDataDoubleValue =0;
	DnTimeStamp m_ActTs = null;
	int m_Repeats=0;
	
	public long getSampleRate() {
		return m_SampleRate;
	}
	
	/**
	 * Rewinds both the byte reader and the decoder state; m_ActTs restarts at a copy of the page
	 * start time.
	 */
	public void reset()
	{
		super.reset();
		m_MissingDataValue = false;
		m_LastDataDoubleValue =0;
		m_ActTs = getStartTime();
		m_Repeats=0;
	}
	
	public boolean getNextData(DnDataPair dataPair) throws IOException
	{
		while(true)
		{
			// check repeats
			if(m_Repeats>0)
			{
				// We have okay data -> Fill the dataPair
				if(!m_MissingDataValue && m_ActTs.getControllerTimeStampSec()>=getStartTime().getControllerTimeStampSec())
				{
					dataPair.setDoubleValue(m_LastDataDoubleValue);
					dataPair.setTimeStamp((DnTimeStamp) m_ActTs.clone());
					m_ActTs.setControllerTimeStamp(m_ActTs.getControllerTimeStampSec() + m_SampleRate);
					m_Repeats--;
					return true;
				}
				else // invalid data (missing values or before start timestamp...) -> move ts to the last data and make the repeat zero
				{
					// Skipped samples still move the clock: rate 60 with 3 repeats left advances
					// the time by 180.
					m_ActTs.setControllerTimeStamp(m_ActTs.getControllerTimeStampSec() + (m_SampleRate * m_Repeats));
					m_Repeats = 0;
				}
			}
			// read OpCode; an exhausted stream counts as end of stream
			int m_OpCode=0;
			// An exhausted stream is treated as opcode -128, so the call returns false instead of
			// throwing.
			if(m_din.available()==0)
			{
				m_OpCode=-128;
			}
			else
			{
				m_OpCode = m_din.readByte();
			}
			
			if(m_OpCode==-127) // absolute data
			{
				m_LastDataDoubleValue=readDataDoubleValue();
				m_MissingDataValue = false;
				// Emitted on the next pass. A later 127 with count 5 repeats this value five more
				// times, six samples in all.
				m_Repeats = 1;
			}
			else if(m_OpCode==125) // switch day-light saving mode
			{
				m_ActTs.setControllerTimeDayLight(m_din.readUnsignedByte()==0x01);
			}
			else if(m_OpCode==-126) // missing data
			{
				// Only an absolute value (-127) clears this flag again.
				m_MissingDataValue = true;
				m_ActTs.setControllerTimeStamp(m_ActTs.getControllerTimeStampSec() +  m_SampleRate);
			}
			else if(m_OpCode==127) // repeat count as unsigned byte
			{
				m_Repeats=m_din.readUnsignedByte();
			}
			else if(m_OpCode==126) // repeat count as unsigned short
			{
				// Read big-endian, unlike the byte-swapped header shorts.
				m_Repeats=m_din.readUnsignedShort();
			}
			else if(m_OpCode==-128) // end of stream
			{
				return false;
			}
			else
			{
				// calculated the double value
				calcDataDoubleValueSum(m_OpCode);
				m_Repeats = 1;
			}
		}
	}
	
	/**
	 * Calculated the double value based on the Storage Type.
	 * @param delta difference to the last value
	 */
	void calcDataDoubleValueSum(int delta)
	{
		// Deltas are the leftover opcode bytes -125..124. Floats are in hundredths, so delta 25
		// adds 0.25. Booleans toggle on ±1 and ignore other deltas.
		switch (getStorageType()){

		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
			m_LastDataDoubleValue+=delta; 
			break;
		case 7 :
			m_LastDataDoubleValue+=(delta/100.0);
			break;
		case 8 :
			if(delta==1||delta==-1)
			{
				if(m_LastDataDoubleValue==0D)
				{
					m_LastDataDoubleValue = 1D;
				}
				else
				{	
					m_LastDataDoubleValue = 0D;
				}
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Page info follows the header: an unsigned 32-bit sample rate, then a start time that
	 * replaces the header's.
	 */
	void readPageInformation(DataInputStream din) throws IOException{
		m_SampleRate 	 = DnRac.readUnsignedInteger(din) ;
		setStartTime(DnRac.readTimeStamp(din));
	}
	
	public void streamIn(DataInputStream din) throws IOException{
		super.streamIn(din);
		readPageInformation(din);
		readData(din);
		// getStartTime returns a clone, so advancing m_ActTs leaves the start time intact.
		m_ActTs = getStartTime();
	}
	


}
