/*
 * Turns logged probe samples from one of two log managers into paged GraphDataSet coordinate lists
 * for a chart. createDataSets first calls calculateProbeInfomation, which finds the probe with the
 * smallest sample rate and sets the shared time range, sample count and page count from it.
 * createDataSet then reads each probe's samples inside the current page window and fills gaps with
 * virtual zero-valued points. The paging methods move m_PageIndex between 0 and the last page. The
 * page time getters read the same fields, so they only make sense after createDataSets has run;
 * the one-argument createDataSets reuses the last probe list.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

public class LogExtractor{
	
	// Set when constructed with a DnLogManager.
	private DnLogManager m_LogManager;

	// Set when constructed with a DnSMLogManager.
	private DnSMLogManager m_SMLogManager;
	
	// Paging
	private int m_PageIndex = 0;
	/**
	 * Page count, ceil(m_calcMaxDataPairs / resolution); it stays 0 until calculateProbeInfomation
	 * runs, so nextAvailable returns false before then.
	 */
	private int m_maxPages = 0;
	
	// All probe objects we will operate with.
	private long m_minSampleRate;
	/**
	 * Start and end come from the fastest-sampling probe's getControllerTimeStampSec values and
	 * bound every page.
	 */
	private long m_startTime;
	private long m_endTime;
	/**
	 * Number of fastest-probe samples in the range, never below 1 after calculation; for example,
	 * start 100, end 400 and rate 10 give 30.
	 */
	private long m_calcMaxDataPairs;
	private Vector m_logProbeNumbers;
	private int m_currentResolution = 0;
	
	public LogExtractor(DnLogManager logManager) {

		// Store reference to the log manager
		m_LogManager = logManager;
	}

	public LogExtractor(DnSMLogManager logManager) {

		// Store reference to the log manager
		m_SMLogManager = logManager;
	}

	public boolean nextAvailable() {

		// True only while a later page exists; with one or zero pages this is false.
		if (m_PageIndex < m_maxPages-1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean prevAvailable() {

		if (m_PageIndex > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void resetPage() {
		
		m_PageIndex = 0;
	}
	
	public void nextPage() {

		m_PageIndex++;
		// Clamped so repeated calls stay on the last page index.
		if (m_PageIndex >= m_maxPages-1)
		{
			m_PageIndex = m_maxPages-1;
		}
	}
	
	public void prevPage() {

		m_PageIndex--;
		if (m_PageIndex < 0)
		{
			m_PageIndex = 0;
		}
	}
	
	public long getCurrentPageStartTime()
	{
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
		long startTime;
		// When every sample fits on one page, the page start is the range start rounded up to a
		// multiple of the minimum rate (start 105, rate 10 gives 110). Otherwise it is start +
		// resolution*rate*page (resolution 100, rate 10, page 2 gives start+2000).
		if (m_calcMaxDataPairs<m_currentResolution) {
			startTime = m_startTime;
			if (startTime%m_minSampleRate == 0) {
				timeStamp.setControllerTimeStamp(startTime);
			} else {
				timeStamp.setControllerTimeStamp((startTime-(startTime%m_minSampleRate))+m_minSampleRate);
			}
		} else {
			startTime = m_startTime+(m_currentResolution*m_minSampleRate*m_PageIndex);
			timeStamp.setControllerTimeStamp(startTime);
		}	
		// The device's current-time object is overwritten and used only to convert the controller
		// timestamp to local time.
		return timeStamp.getControllerLocalTime();
	}
	
	public long getCurrentPageEndTime()
	{
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
		long endTime;
		if (m_calcMaxDataPairs<m_currentResolution) {
			endTime = m_endTime;
			if (endTime%m_minSampleRate == 0) {
				timeStamp.setControllerTimeStamp(endTime);
			} else {
				timeStamp.setControllerTimeStamp((endTime-(endTime%m_minSampleRate))+m_minSampleRate);
			}
		} else {
			// Page k ends exactly where page k+1 starts.
			endTime = m_startTime+(m_currentResolution*m_minSampleRate*(m_PageIndex+1));
			timeStamp.setControllerTimeStamp(endTime);
		}
		return timeStamp.getControllerLocalTime();
	}
	
	public long getCurrentTimeInterval()
	{
		if (m_calcMaxDataPairs<m_currentResolution) {
			// Span of the shown samples times the rate, times 1000; for example, 30 samples at
			// rate 10 give 300000.
			return m_calcMaxDataPairs*m_minSampleRate*1000;
		} else {
			return m_currentResolution*m_minSampleRate*1000;
		}
	}
	
	public Vector createDataSets(int resolution)
	{		
		return createDataSets(resolution, m_logProbeNumbers);
	}
	
	/**
	 * Stores the list for the one-argument overload and recalculates range and pages on every
	 * call, so a new resolution takes effect immediately.
	 */
	public Vector createDataSets(int resolution, Vector logProbeNumbers)
	{
		m_logProbeNumbers = logProbeNumbers;
		
		// Create the datasets and add them to a Vector.
		calculateProbeInfomation(resolution, m_logProbeNumbers);
		Vector dataSets = new Vector();

			// A probe number can produce one data set from each manager that is set; each
			// constructor sets only one of them.
			for (int i=0; i < m_logProbeNumbers.size(); i++) {
				int probeNumber = ((Integer)m_logProbeNumbers.get(i)).intValue();
				if(m_LogManager != null) {
					DnLogProbe tempLogProbe = m_LogManager.getLogProbe(probeNumber);
					if (tempLogProbe != null) {
						dataSets.add(createDataSet(tempLogProbe, m_PageIndex, resolution, m_minSampleRate));
					}
				}
				if(m_SMLogManager != null) {
					DnLogProbe tempLogProbe = m_SMLogManager.getLogProbe(probeNumber);
					if (tempLogProbe != null) {
						dataSets.add(createDataSet(tempLogProbe, m_PageIndex, resolution, m_minSampleRate));
					}
				}
			}
		return dataSets;
	}


	/**
	 * Expects at least one probe number that resolves to a probe, because the chosen probe
	 * supplies the start and end times; on equal rates the first one found is kept.
	 */
	private void calculateProbeInfomation(int resolution, Vector logProbeNumbers)
	{

		// This probe has the smallest sampleRate.
		DnLogProbe probe = null;

		// Used for finding the probe with the smallest sample rate.
		long minSampleRate = Long.MAX_VALUE;
		for (int i = 0; i < logProbeNumbers.size(); i++)
		{
			int probeNumber = ((Integer)logProbeNumbers.get(i)).intValue();
			// Calculate probe information.
			long tempSampleRate = 0;
			if (m_LogManager!=null) {
				DnLogProbe tempLogProbe = m_LogManager.getLogProbe(probeNumber);
				tempSampleRate = tempLogProbe.getSampleRate();
				if (tempSampleRate < minSampleRate) {
					minSampleRate = tempSampleRate;
					probe = tempLogProbe;
				}
			}
			if (m_SMLogManager!=null) {
				DnLogProbe tempLogProbe = m_SMLogManager.getLogProbe(probeNumber);
				tempSampleRate = tempLogProbe.getSampleRate();
				if (tempSampleRate < minSampleRate) {
					minSampleRate = tempSampleRate;
					probe = tempLogProbe;
				}
			}
		}

		m_currentResolution = resolution;
		m_minSampleRate = minSampleRate;
		m_startTime = probe.getStartTime().getControllerTimeStampSec();
		m_endTime = probe.getEndTime().getControllerTimeStampSec();
		// A zero rate divides by 1 instead. A zero count is raised to 1, which keeps the page
		// count at least 1 and the divisor in calculateXPosition non-zero. A range of 300 at rate
		// 10 gives 30 pairs: resolution 100 gives 1 page, resolution 8 gives ceil(3.75) = 4.
		m_calcMaxDataPairs = (m_endTime-m_startTime) / ((m_minSampleRate>0)? m_minSampleRate:1);
		if (m_calcMaxDataPairs == 0) {
			m_calcMaxDataPairs=1;
		}
		m_maxPages = (int)Math.ceil((double)m_calcMaxDataPairs/(double)resolution);
	}

	private GraphDataSet createDataSet(DnLogProbe probe, int pageIndex, int resolution, long minSampleRate)
	{
		// Resets the probe so reading starts from its first sample each time a page is built.
		probe.reset();
		
		// This is the sample rate of the probe we wish to make a dataset for.
		long sampleRate = probe.getSampleRate();


		// Time window of the current page
		long startTime = m_startTime+(resolution*minSampleRate*pageIndex);
		long maxDataPairs = ((m_endTime-m_startTime)/ ((sampleRate>0)? sampleRate:1));
		long endTime;
		
		// if probe has fewer points than resolution then set endtime to last
		if (m_calcMaxDataPairs<resolution) {
			endTime = m_endTime;
		} else {
			endTime = m_startTime+(resolution*minSampleRate*(pageIndex+1));
		}
		
		GraphDataSet dataset = null;
		if(m_SMLogManager !=null) {
			String test;
			
			if( GUITable.gethandler() !=null) {
				// The data set name comes from the name list of the selected table row, or of row
				// 0 when there is no handler, indexed by (probe number - 1) % 10; for example,
				// probe 13 uses index 2.
				test = (String) GraphManager.instance().getSMLogManager().getLogProbeListNames2(GUITable.gethandler().GetSelectedRow()).get((probe.getProbeNumber()-1) % 10);
			}
			else {
				test = (String) GraphManager.instance().getSMLogManager().getLogProbeListNames2(0).get((probe.getProbeNumber()-1) % 10); 
			}
			dataset = GraphManager.instance().getGraphDataSet(test);
		}
		else if(m_LogManager != null) dataset = GraphManager.instance().getGraphDataSet(GraphManager.instance().getLogManager().getLogName(probe.getProbeNumber()));
		
		//Clear the dataset before adding the coordinates
		dataset.clearCoordinates();
		
		DnDataPair dp = new DnDataPair();
		
		// Number of points read form probe
		int outputcount = 0;
		int missingpoints = 0;
		int i = 0;
		try
		{
			// In case nextData returns false the dataset will not hold any coordinates.
			if (probe.getNextData(dp))
			{
				// Read from probe to startTime
				while (dp.getTimeStamp().getControllerTimeStampSec() < startTime)
				{
					// Running out of samples before the page starts returns the data set already
					// cleared and empty.
					if (probe.getNextData(dp)==false) return dataset;
				}

				while (dp.getTimeStamp().getControllerTimeStampSec() < endTime)
				{

					// Fill gaps in the log with virtual points
					missingpoints = (int) ((dp.getTimeStamp().getControllerTimeStampSec()-(outputcount*sampleRate+startTime)) / sampleRate);
					for (i=0;i<missingpoints;i++) {
						DnTimeStamp virtualTimeStamp = new DnTimeStamp();
						virtualTimeStamp.setControllerTimeStamp(outputcount*sampleRate+startTime);
						dataset.addCoordinate(new GraphCoordinate(calculateXPosition(outputcount, sampleRate, resolution), 0 , virtualTimeStamp, true));
						outputcount++;
					}
					
					DnTimeStamp timestamp = dp.getTimeStamp();
					dataset.addCoordinate(new GraphCoordinate(calculateXPosition(outputcount, sampleRate, resolution), dp.getDoubleValue(), timestamp, dp.getUnit(), false));
					outputcount++;
					
					// Stops at the end of the log; the loop also stops at the page end time.
					if (probe.getNextData(dp)==false) break;
				}
			}	
		}
		catch(Exception ex)
		{
			// Any exception, including division by a zero sample rate above, is reported and the
			// coordinates added so far are returned.
			ErrorHandler.report(2, "Failed creating graphdata set",ex);
		}
		
		return dataset;
	}
	
	/**
	 * X is measured in minimum-rate steps using long integer division before conversion to double.
	 * A probe with rate 20, minimum 10 and outputcount 3 gives 6. When resolution exceeds the
	 * sample count, the result is stretched: 3*100/30 = 10.
	 */
	private double calculateXPosition(int outputcount, long currentProbeSampleRate, long resolution) {
		
		if (resolution>m_calcMaxDataPairs) {
			// Stretch the points over the full resolution
			return ((outputcount*currentProbeSampleRate/m_minSampleRate)*resolution)/m_calcMaxDataPairs;
		} else {
			return (outputcount*currentProbeSampleRate/m_minSampleRate);
		}
	}
}
