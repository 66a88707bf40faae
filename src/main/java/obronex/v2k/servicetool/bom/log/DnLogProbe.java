/*
 * Holds the data blocks of one logged variable's probe and turns them into a time-filtered stream
 * of value pairs for display and file export. Blocks are added in order with add(), and the first
 * one fixes the storage type, unit, sample rate and probe number. Reads walk the blocks in
 * sequence through getRawNextData, which uses dataBlockCounter as the shared read position, so
 * reset() must come before each fresh pass. History reads keep only pairs between m_Start and
 * m_End and convert them to the display unit, while trend data comes from a Vector passed in by
 * the caller and is written as stored. Exports write either XML or semicolon-separated text lines
 * to a newly created file.
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

public class DnLogProbe {
	/**
	 * Data blocks in the order they were added; getRawNextData reads them front to back.
	 */
	private Vector lnkDnDataBlock = new Vector();
	/**
	 * Index into lnkDnDataBlock of the block now being read; only getRawNextData advances it, and
	 * reset() sets it back to 0.
	 */
	private int dataBlockCounter = 0;
	private int m_usertype = DnBomManager.instance().getCurrentUser()
			.getUnit();
	private Locale m_Locale = LanguageManager.instance().getOrgLocale();
	private String m_variableRef; // CID/VID
	/**
	 * Stays null when the constructor cannot parse variableRef.
	 */
	DnDataObject m_VariableObject; // CID/VID
	DnTimeStamp m_Start;
	DnTimeStamp m_End;
	boolean m_firstBlock = false;
	int m_StorageType = 0;
	int m_DataType = 0;
	long m_SampleRate = 0;
	int m_ProbeNumber = 0;
	/**
	 * Trend pairs supplied by exportData or exportTrendToFile; it is null until one of them is
	 * called, so trend reads in GetAKMtxtFormat need it set first.
	 */
	Vector m_TrendData = null;
	/**
	 * Write position in m_TrendData during a trend export; exportTrendToFile sets it to 0 before
	 * writing.
	 */
	int m_TrendCount = 0;
	
	DnLogProbe(DnTimeStamp start ,DnTimeStamp end  ,String variableRef){
		m_variableRef = variableRef;
		m_Start = start;
		m_End = end;
		
		try {
			m_VariableObject = DnBomManager.instance().create(variableRef);
		}catch(CidVidParserException e){
			ErrorHandler.report(3,"DnLogProbe",e);
		}
	}
	
	public void clear(){
		lnkDnDataBlock.clear();
	}
	
	/**
	 * Only the first block added sets the probe's metadata; later blocks are only appended and do
	 * not change it.
	 */
	public void add(DnDataBlock dataBlock) {
		lnkDnDataBlock.add(dataBlock);
		if (lnkDnDataBlock.size()==1) {
			DnDataBlock currentDataBlock = (DnDataBlock) lnkDnDataBlock.firstElement();

			m_StorageType = currentDataBlock.getStorageType();
			ParseVariableRef vRef = new ParseVariableRef();
			try {
				vRef.parse(m_variableRef);
			} catch (CidVidParserException e) {
			}
			// Looks up the unit code by the CID and VID parsed from m_variableRef.
			m_DataType = DatabaseManager.instance().getDeviceDatabase()
					.getVariableUnit(vRef.getCidint(), vRef.getVidint());
			// no unit in the device database, fall back to the GUI group definition
			if (m_DataType == 0)
				m_DataType = ConverterDefinitions
						.mapUnit(Application.instance()
								.getGUIGroupParser().getUnit(m_variableRef));
			// Only compression blocks carry a sample rate; for other blocks m_SampleRate stays 0.
			if (currentDataBlock instanceof DnDataBlockCompression) {
				m_SampleRate = ((DnDataBlockCompression) currentDataBlock)
						.getSampleRate();
			}
			m_ProbeNumber = currentDataBlock.getLogProbe();
		}
	}
	
	public int getStorageType() {
		return m_StorageType;
	}

	public DnTimeStamp getStartTime() {
		return m_Start;
	}
	
	public DnTimeStamp getEndTime() {
		return m_End;	
	}

	public long getSampleRate() {
		return m_SampleRate;
	}
	
	public int getDataType() {
			return m_DataType;
	}
	
	public int getProbeNumber() {
		return m_ProbeNumber;
	}
	
	public String getCidVidRef(){
		return m_variableRef;	
	}
	
	public DnDataObject getVariable(){
		return m_VariableObject;	
	}
	
	public void startTrend(){
		DnBomManager.instance().setRefresh(m_VariableObject,RefreshDefinitions.REFRESH_VERY_HIGH);
		
	}
	
	public void stopTrend(){
		DnBomManager.instance().setRefresh(m_VariableObject,RefreshDefinitions.REFRESH_NEVER);
		
	}
	
	/**
	 * Rewinds every block and the block index, so the next read starts at the first pair of the
	 * first block.
	 */
	public void reset() {
		dataBlockCounter = 0;
		for (int i =0; i < lnkDnDataBlock.size(); i++){
			((DnDataBlock) lnkDnDataBlock.get(i)).reset();
		}
	}
	
	/**
	 * Builds one text line for pair number of either the trend Vector or the history span,
	 * optionally prefixed by its timestamp, and returns null when that pair does not exist.
	 * Because it starts with reset(), each call rereads the history from the start, so fetching
	 * pairs 0 to n one at a time reads the blocks n+1 times.
	 */
	public String GetAKMtxtFormat(int number,boolean trendData,boolean timestamp) throws IOException {
		reset();
		DnDataPair dp = new DnDataPair();
		
		boolean test = false;
		if (trendData) {
				//Trend data
			if (number < m_TrendData.size())
			for(int i = 0 ;i <=number;i++){
				// The loop stops at index number, so dp ends as m_TrendData.get(number); for
				// number 2 that is the third pair.
				dp = (DnDataPair) m_TrendData.get(i);
			}
			else 
				return null;
			
		}else{
			//Historic data
			if (!getNextHistoryData(dp,number))
				return null;
		}
		// With timestamp the result is the AKM date-time, ';', the locale-formatted value and ';'.
		if (timestamp)
			return txtTimestamp(dp) + txtFormateDataPair(dp);
		return txtFormateDataPair(dp);
	}
	
	/**
	 * Pairs before m_Start are skipped, then number further pairs are read, so number 0 is the
	 * first pair of the span. Only the last one is checked against m_End and converted to the
	 * display unit.
	 */
	private boolean getNextHistoryData(DnDataPair dataPair,int number) throws IOException{
		
		boolean ok = true;

		// skip dataPairs up to start time
		do {
			// The do-while reads at least one pair and stops at the first pair whose seconds are
			// not before m_Start.
			ok = getRawNextData(dataPair);
		} while (ok && dataPair.getTimeStamp().getControllerTimeStampSec() < m_Start.getControllerTimeStampSec());
		
		// Reading stops early if the blocks run out, and the check below then returns false.
		for (int i=0; ok && i < number ; i++)
		 ok = getRawNextData(dataPair);
		
		// check if dataPair is out of time range
		if (dataPair.getTimeStamp().getControllerTimeStampSec() <= m_End.getControllerTimeStampSec() && ok) {
			if (ok) {
				dataPair.m_DoubleValue = UnitConverter.encode(m_DataType, dataPair.m_DoubleValue);
				dataPair.setUnit(UnitConverter.getUnit(m_DataType));
			}
			return ok;
		}
		return false;
	}
	

	
	/**
	 * Returns in dataPair the next pair whose time lies within m_Start to m_End inclusive,
	 * converted to the display unit, or false when the blocks are exhausted. Pairs outside the
	 * range are skipped and do not end the read, so pairs after m_End are still read through to
	 * the end of the last block.
	 */
	public boolean getNextData(DnDataPair dataPair) throws IOException {
		
		boolean ok = true;

		// skip dataPairs outside the time range
		do {
			ok = getRawNextData(dataPair);
		} while (ok && (dataPair.getTimeStamp().getControllerTimeStampSec() < m_Start.getControllerTimeStampSec() || dataPair.getTimeStamp().getControllerTimeStampSec() > m_End.getControllerTimeStampSec()));
		
		if (ok) {
			dataPair.m_DoubleValue = UnitConverter.encode(m_DataType, dataPair.m_DoubleValue);
			dataPair.setUnit(UnitConverter.getUnit(m_DataType));
		}
		return ok;
	}

	/**
	 * Fills dataPair from the current block; when that block has no more pairs, it moves
	 * dataBlockCounter on to the next block that yields one, and false means every remaining block
	 * is exhausted. The counter is kept between calls, so successive calls continue where the last
	 * one stopped. For example, with three blocks where block 0 is exhausted and block 1 is empty,
	 * one call advances the counter to 2 and returns block 2's first pair.
	 */
	private boolean getRawNextData(DnDataPair dataPair) throws IOException {
		DnDataBlock m_CurrentDataBlock = null;
		if (lnkDnDataBlock.size() == 0) {// no datablocks;
			return false;
		}
		m_CurrentDataBlock = (DnDataBlock) lnkDnDataBlock.get(dataBlockCounter);

		if (m_CurrentDataBlock != null) {
			if (m_CurrentDataBlock.getNextData(dataPair)) {
				return true;
			}
		}

		dataBlockCounter++;
		while (dataBlockCounter < lnkDnDataBlock.size()) {// are there more
			// datablocks;
			m_CurrentDataBlock = (DnDataBlock) lnkDnDataBlock
					.get(dataBlockCounter);
			if (m_CurrentDataBlock != null) {
				if (m_CurrentDataBlock.getNextData(dataPair)) {
					return true;
				}
			}
			dataBlockCounter++;
		}
		return false;
	}
	
	/**
	 * Only stores the Vector; GetAKMtxtFormat reads trend pairs from it afterwards.
	 */
	public void exportData(Vector trendData){
		m_TrendData = trendData;
	}
	
	/**
	 * Writes every pair of trendData, as stored and without unit conversion, to path/file. It
	 * returns false, after reporting the error, if the file cannot be created or written.
	 */
	public boolean exportTrendToFile(Vector trendData,String path,String file,boolean xmlFormat) {
		m_TrendData = trendData;
		m_TrendCount = 0;
		
		boolean success = false;
		try {
					
			FileOutputStream f = createExportFile(path, file);
			DataOutputStream d = new DataOutputStream(f);
			try {
			if (xmlFormat)
				success = xmlFormat(d, true);
			else
				success = txtFormat(d, true);
			} finally {
				// Closing the FileOutputStream is enough, because DataOutputStream keeps no buffer
				// of its own and passes each write straight through.
				f.close();
			}
		}catch (FileNotFoundException fex){
			ErrorHandler.report(1,"Could not find or open file",fex);
		}catch (IOException ioex){
			ErrorHandler.report(1,"Could not find or open file",ioex);
		}
		return success;
	}
	
	
	/**
	 * Creates the directory path with any missing parents, deletes an existing file of the same
	 * name and opens a new one.
	 */
	private FileOutputStream createExportFile(String path,String filename) throws IOException, FileNotFoundException{
		File filePath = new File(path);
		filePath.mkdirs();
		File file = new File(path + File.separator + filename);
		if (file.exists())
			file.delete();
		return new FileOutputStream(file);
		
	}
	
	public boolean exportHistoryToFile(String path,String filename,boolean xmlFormat) {

		// Rewinds the blocks so the export covers the whole history, not only what earlier reads
		// left.
		reset();
		boolean success = false;
		try {
			
			FileOutputStream f = createExportFile(path, filename);
			DataOutputStream d = new DataOutputStream(f);
			try {
			if (xmlFormat)
				success = xmlFormat(d, false);
			else
				success = txtFormat(d, false);
			} finally {
				f.close();
			}
		}catch (FileNotFoundException fex){
			ErrorHandler.report(1,"Could not find or open file",fex);
		}catch (IOException ioex){
			ErrorHandler.report(1,"Could not find or open file",ioex);
		}
		return success;
	}
	
	private boolean xmlFormat(DataOutputStream o,boolean trendData) throws IOException {
		// The declaration is written without a line break, so the first line holds the declaration
		// followed by <DATA>.
		o.writeBytes("<?xml version=\"1.0\"?>");
		o.writeBytes("<DATA>\n");
		DnDataPair dp;
		if (trendData) {
			while (m_TrendCount < m_TrendData.size()) {
				dp = (DnDataPair) m_TrendData.get(m_TrendCount);
				xmlFormateDataPair(o, dp);
				m_TrendCount++;
			}
		} else {
			dp = new DnDataPair();
			// getNextData filters by m_Start to m_End and converts units, so history values in the
			// file are in the display unit.
			while (getNextData(dp))
				xmlFormateDataPair(o, dp);
		}
		o.writeBytes("</DATA>\n");
		return true;
	}

	private void xmlFormateDataPair(DataOutputStream o, DnDataPair dp)
			throws IOException {
		o.writeBytes("<DATAPAIR>\n");
		o.writeBytes("<TIMESTAMP>");
		o.writeBytes(dp.getTimeStamp().formatControllerLocalWinterTime());
		o.writeBytes("</TIMESTAMP>\n");
		o.writeBytes("<VALUE>");
		o.writeBytes(String.valueOf(dp.getDoubleValue()));
		o.writeBytes("</VALUE>\n");
		o.writeBytes("</DATAPAIR>\n");
	}

	/**
	 * Writes one line per pair as timestamp;value, with String.valueOf for the value rather than
	 * the locale format used by txtFormateDataPair(DnDataPair).
	 */
	private boolean txtFormat(DataOutputStream o,boolean trendData) throws IOException {
		DnDataPair dp;
		if (trendData) {
			while (m_TrendCount < m_TrendData.size()) {
				dp = (DnDataPair) m_TrendData.get(m_TrendCount);
				txtFormateDataPair(o, dp);
				m_TrendCount++;
			}
			
		} else {
			dp = new DnDataPair();
			while (getNextData(dp))
				txtFormateDataPair(o, dp);
		}
		return true;
	}
	
	/**
	 * Returns an empty string when there is no pair or no timestamp, otherwise the controller
	 * local time in AKM date-time format followed by ';'.
	 */
	public String txtTimestamp(DnDataPair dp) {
		String timestamp;
		if (dp == null || dp.getTimeStamp() == null)
			timestamp = "";
		else {
			long time = dp.getTimeStamp().getControllerLocalTime();
			timestamp = TimeFormatter.instance().getAKMDateTime(time)+";";
		}
		return timestamp;
	}
	
	public String txtFormateDataPair(DnDataPair dp) {
		double ivalue = dp.getDoubleValue();
		String svalue;
		// NaN values become a fixed row of asterisks, so the field is still present.
		if (Double.isNaN(ivalue))
			svalue = "********;";
		else {
			// getInstance is static, so this is NumberFormat.getInstance(m_Locale); it rounds to
			// at most three fraction digits and uses the locale's separators, e.g. 1234.5678 gives
			// "1,234.568" in an English locale.
			svalue = NumberFormat.getNumberInstance().getInstance(m_Locale).format(ivalue);
			svalue += ";";
		}
		return svalue;
	}
	
	private void txtFormateDataPair(DataOutputStream o, DnDataPair dp) throws IOException {
		o.writeBytes(dp.getTimeStamp().formatControllerLocalWinterTime());
		o.writeBytes(";");
		o.writeBytes(String.valueOf(dp.getDoubleValue()));
		o.writeBytes("\n");
	}
	
}
