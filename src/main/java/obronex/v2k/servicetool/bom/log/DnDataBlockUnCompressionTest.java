/*
 * Produces synthetic samples without parsing a stream: streamIn does nothing, so start time, end
 * time, sample rate and log probe must be set through the setters before getNextData.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Only test-usage.
 */
public class DnDataBlockUnCompressionTest extends DnDataBlockCompression {

	public void reset()
	{
		m_counter = 0;
	}
	
	public void setSampleRate(int samplerate)
	{
		m_SampleRate = samplerate;
	}
	
	public void streamIn(DataInputStream din) throws IOException
	{
	}
	
	int m_counter=0;
	public boolean getNextData(DnDataPair dataPair) throws IOException
	{
		// Time in thousandths is start plus counter times rate; e.g. start 100 s, rate 10 and
		// counter 3 give 130000, i.e. 130 s. Samples stop once this reaches the end time.
		DnTimeStamp tTime = new DnTimeStamp(m_StartTime.getControllerTimeStampSec() * 1000L + ((m_counter * (m_SampleRate * 1000L))), 0, false);
		
		if (tTime.getControllerTimeStampSec() < m_EndTime.getControllerTimeStampSec())
		{
			dataPair.setTimeStamp(tTime);
			dataPair.setDoubleValue(makeValue());
			m_counter++;
			return true;
		}
		return false;
	}
	private double v =0;
	double makeValue()
	{
		if( 1 == getLogProbe())
		{
			v = Math.sin(m_counter);
		}
		else if( 2 == getLogProbe())
		{
			v = Math.cos(m_counter);
		}
		else if( 3 == getLogProbe())
		{
			v = m_counter*Math.sin(m_counter);
		}
		else if( 4 == getLogProbe())
		{
			v = Math.tan(m_counter);
		}
		else if( 5 == getLogProbe())
		{
			// Probe 5 toggles between 1 and 0 on every call, starting at 1.
			v = (0D == v)? 1:0;
		}
		else
		{
			v=0;			
		}
		return v;
	}
	
}
