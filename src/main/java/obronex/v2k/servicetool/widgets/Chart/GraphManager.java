package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * This class is used by the Graph classes to communicate with the GraphCanvas
 * and it contains the information about the available and enabled datasets 
 */
public class GraphManager implements GraphDataSetListener
{
	// Single instance Pattern
	static private GraphManager m_instance = null;
	
	// Properties
	private HashMap m_AvailableGraphDataSets=null;
	private Vector m_EnabledGraphDataSets=null;
	private Vector m_GraphManagerListeners=null;
	private Vector m_trendDataObjects=null;
	private GraphManagerTrendTimer m_trendTimer=null;
	private GraphManagerSettings m_Settings=null;
	private boolean m_bInTrendMode=false;
	/**
	 * Integer.MIN_VALUE marks that no zoom center is set; zoomUp and zoomDown refuse to act while
	 * it holds.
	 */
	private int m_ZoomXValue = Integer.MIN_VALUE;
	private DnLogManager m_LogManager=new DnLogManager();
	private DnSMLogManager m_SMLogManager=new DnSMLogManager();
	private LogExtractor m_LogExtractor;
	
	protected GraphManager()
	{
		m_Settings=new GraphManagerSettings();
		m_AvailableGraphDataSets=new HashMap();
		m_EnabledGraphDataSets=new Vector();
		m_GraphManagerListeners=new Vector();
		m_trendDataObjects=new Vector();
		m_bInTrendMode=false;
		// If neither log manager has probes, m_LogExtractor stays null and getLogExtractor returns
		// null.
		if(m_LogManager.getLogProbeListNames().size()>0)
		{
			m_LogExtractor = new LogExtractor(m_LogManager);
		}
		// The SM log manager takes precedence when both have probes
		if(m_SMLogManager.getLogProbeListNames().size()>0)
		{
			m_LogExtractor = new LogExtractor(m_SMLogManager);
		}
	}
	
	public DnLogManager getLogManager()
	{
		return m_LogManager;
	}


	public DnSMLogManager getSMLogManager()
	{
		return m_SMLogManager;
	}

	public LogExtractor getLogExtractor()
	{
		return m_LogExtractor;
	}
	
	
	public GraphManagerSettings getSettings()
	{
		return m_Settings;
	}
	
	
	public static GraphManager instance()
	{
		// Built on first call; clear() sets m_instance to null so the next call builds a fresh
		// manager.
		if (m_instance == null)
			m_instance = new GraphManager();
		return m_instance;
	}
	
	
	/**
	 * Clear all the datamember variables and set them to null 
	 */
	public void clear()
	{
		// After this the object has null settings and log managers; callers must get a new object
		// from instance() instead of using this one.
		m_Settings=null;
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
		m_GraphManagerListeners.clear();
		m_trendDataObjects.clear();
		m_SMLogManager=null;
		m_LogManager=null;
		m_instance=null;
	}
	
	
	/**
	 * This event is fired and listened to by the GraphManagerListeners 
	 * @param e Contains the name and coordinates of the dataset
	 */
	public void graphDataSetCoordinateRemovedEvent(GraphDataSetListener.GraphDataSetEvent e)
	{
		// The dataset event is passed on with its name and coordinate to every listener.
		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			// Fire the event to all the listeners
			GraphManagerListener listener=(GraphManagerListener)m_GraphManagerListeners.get(i);
			// Null entries in the listener list are skipped.
			if(listener!=null)
			{
				listener.graphManagerGraphSetCoordinateRemovedEvent(new GraphManagerListener.GraphManagerEvent(this, e.getName(), e.getCoordinate()));
			}
		}
	}
	
	
	/**
	 * Add the listener to GraphManager
	 * @param listener This is an instance of GraphManagerListener 
	 */
	public void addGraphManagerListener(GraphManagerListener listener)
	{
		m_GraphManagerListeners.add(listener);
	}
	
	
	/**
	 *Remove the listener from GraphManager
	 * @param listener This is an instance of GraphManagerListener
	 */
	public void removeGraphManagerListener(GraphManagerListener listener)
	{
		m_GraphManagerListeners.remove(listener);
	}
	
	
	/**
	 * Returns the all GraphDataSets from the m_AvailableGraphDataSets, even the Disabled ones
	 * @return Values of the m_AvailableGraphDataSets
	 */
	public Collection getAvailableGraphDataSets()
	{
		return m_AvailableGraphDataSets.values();
	}
	
	
	/**
	 * Returns the GraphDataSet identified by setname
	 * @param setname
	 * @return GraphDataSet
	 */
	public GraphDataSet getGraphDataSet(String setname)
	{
		return (GraphDataSet)(m_AvailableGraphDataSets.get(setname));
	}
	
	
	/**
	 * Check if the Trend mode in enabled 
	 * @return True if Trend mode is enabled
	 */
	public boolean InTrendMode()
	{
		return m_bInTrendMode;
	}
	
	
	/**
	 * Check if the enabled GraphDataSets are of multiple types 
	 * @return True if there are multiple types
	 */
	public boolean multipleTypesEnabled()
	{
		boolean result=false;
		int firsttype=0;
		// With no enabled datasets the answer is false.
		if(m_EnabledGraphDataSets.size()>0)
		{
			firsttype=((GraphDataSet)(m_EnabledGraphDataSets.get(0))).getGraphDataType(); 
			for(int i=0;i<m_EnabledGraphDataSets.size();i++)
			{
				GraphDataSet dataset=(GraphDataSet)(m_EnabledGraphDataSets.get(i));
				if(dataset.getGraphDataType()!=firsttype)
				{
					result=true;
					break;
				}
			}
			return result;
		}
		else
		{
			return result;
		}
	}
	
	
	/**
	 * Returns the size of the m_EnabledGraphDataSets 
	 * @return Size
	 */
	public int getEnabledSize()
	{
		return m_EnabledGraphDataSets.size();
	}	
	
	
	/**
	 * Returns all Enabled Graph Data Sets of the specified datatype and if value is -1(wild card) all GraphDataSets are returned
	 * @param datatype Value of the type of a GraphDataset 
	 * @return All dataset of type GraphDataSet which have same DataType
	 */
	public Vector getEnabledGraphDataSets(int datatype)
	{
		// For -1 the internal vector itself is returned, so changes by the caller change the
		// manager; any other value gives a new vector.
		if (datatype==GraphDataSet.GRAPHDATATYPE_ALL)
		{
			return m_EnabledGraphDataSets;
		}
		Vector results=new Vector();
		for (int i=0;i<m_EnabledGraphDataSets.size();i++)
		{
			GraphDataSet dataset=(GraphDataSet)(m_EnabledGraphDataSets.get(i));
			if (dataset.getGraphDataType()==datatype)
			{
				results.add(dataset);
			}
		}
		return results;
	}
	
	
	/**
	 * Add the GraphDataSet to the GraphManager
	 * Watch the events fired by the added dataset
	 * @param dataset GraphDataSet
	 */

	public void addGraphDataSet(GraphDataSet dataset)
	{
		// If the dataset already has a listener the exception is ignored, so this manager gets no
		// events from it, but the dataset is still added.
		try
		{
			// Watch for the events
			dataset.addEventListener(this);
		}
		catch (TooManyListenersException e)
		{}
		GraphDataSet olddataset=(GraphDataSet)(m_AvailableGraphDataSets.get(dataset.getName()));
		if(olddataset!=null)
		{
			m_AvailableGraphDataSets.remove(olddataset);
			// A dataset with the same name is taken out of the enabled list first, so the old one
			// is no longer drawn once the new one is in.
			m_EnabledGraphDataSets.remove(olddataset);
		}
		// put replaces the map entry for this name.
		m_AvailableGraphDataSets.put(dataset.getName(),dataset);
		if(dataset.getEnabled())
		{
			m_EnabledGraphDataSets.add(dataset);
		}
	}
	
	
	/**
	 * Remove specified dataset from AvailableGraphDataSets and clear all enabled datasets
	 * @param dataset Name that ic common to GraphDataset and GraphManager
	 */
	public void removeDataSet(String dataset)
	{
		// All enabled datasets are dropped, not just this one; the datasets left in the map keep
		// their own enabled flag.
		m_AvailableGraphDataSets.remove(dataset);
		m_EnabledGraphDataSets.removeAllElements();
	}
	
	
	/**
	 * Removes all the datasets from m_AvailableGraphDataSets
	 */
	public void removeAllDataSet(){
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
	}
	
	
	/**
	 * Removes all enabled datasets from m_EnabledGraphDataSets
	 */
	public void removeEnabledDataSet(){
		m_EnabledGraphDataSets.clear();
	}

	
	/**
	 * Checks for the dataset in m_AvailableGraphDataSets and if found enables or disables it
	 * @param setname Value that identifies a dataset 
	 * @param enable Set to true if the dataset has to be enabled
	 */
	public void enableGraphDataSet(String setname,boolean enable)
	{
		GraphDataSet dataset=(GraphDataSet)(m_AvailableGraphDataSets.get(setname));
		if (dataset!=null)
		{
			dataset.setEnabled(enable);
			if(enable)
			{
				// A set that is already enabled is not added a second time.
				if(!m_EnabledGraphDataSets.contains(dataset))
					m_EnabledGraphDataSets.add(dataset);
			}
			else
			{
				m_EnabledGraphDataSets.remove(dataset);
				dataset = null;
			}
			
			// Listeners hear the event on every call for a known name, even when the state did not
			// change; an unknown name fires nothing.
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				// Notify happened event to listeners
				GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
				if (listener!=null)
				{
					if(enable)
					{
						listener.graphManagerGraphSetEnabledEvent(new GraphManagerListener.GraphManagerEvent(this, setname, null));
					}
					else
					{
						listener.graphManagerGraphSetDisabledEvent(new GraphManagerListener.GraphManagerEvent(this, setname, null));
					}					
				}
			}
		}
	}

	
	/**
	 * Returns Vector of trendDataObjects
	 * @return m_trendDataObjects
	 */
	public Vector getTrendDataObjects()
	{
		return m_trendDataObjects;
	}
	
	
	/**
	 * Get the specified DataObject from the m_trendDataObjects vector
	 * @param dataobject 
	 * @return DnTrendDataObject
	 */
	public DnTrendDataObject getTrendDataObject(DnDataObject dataobject)
	{
		DnTrendDataObject resultObject=null;
		for(int i=0;i<m_trendDataObjects.size();i++)
		{
			DnTrendDataObject trenddataobject=(DnTrendDataObject)(m_trendDataObjects.get(i));
			if (dataobject.equals(trenddataobject.getDataObject()))
			{
				resultObject=trenddataobject;
				break;
			}
		}
		return resultObject;
	}
	
	
	/**
	 * Returns DnTrendDataObject  from m_trendDataObjects vector
	 * @param probenumber
	 * @return DnTrendDataObject
	 */
	public DnTrendDataObject getTrendDataObject(int probenumber)
	{
		DnTrendDataObject resultObject=null;
		for(int i=0;i<m_trendDataObjects.size();i++)
		{
			DnTrendDataObject trenddataobject=(DnTrendDataObject)(m_trendDataObjects.get(i));
			if (probenumber==trenddataobject.getProbeNumber())
			{
				resultObject=trenddataobject;
				break;
			}
		}
		return resultObject;
	}
	
	
	/**
	 * Add the DnTrendDataObject to the m_trendDataObjects vector 
	 * @param trenddataobject DnTrendDataObject
	 */
	public void addTrendDataObject(DnTrendDataObject trenddataobject)
	{
		m_trendDataObjects.add(trenddataobject);
	}
	
	
	/**
	 * Removes all the trendDataObjects from m_trendDataObjects
	 */
	public void eraseTrendDataObjects()
	{
		m_trendDataObjects.removeAllElements();
	}

	
	/** 
	 * Set the last value of every trenddataobject in m_trendDataObjects to NaN
	 */
	public void resetTrendDataObjectValues()
	{
		for(int i=0;i<m_trendDataObjects.size();i++)
		{
			DnTrendDataObject trenddataobject=(DnTrendDataObject)(m_trendDataObjects.get(i));
			// NaN marks that no last value is known yet.
			trenddataobject.setLastValue(Double.NaN);
		}
	}
	
	
	/**
	 *Find the highest point in the chart 
	 * @param pt1 Point in a chart
	 * @param pt2 Point in a chart 
	 * @return Point having max
	 */
	private ChartDoublePoint FindMax(ChartDoublePoint pt1, ChartDoublePoint pt2) {
		// This function calculates the max val of all the values passed to it
		ChartDoublePoint tmpPt = new ChartDoublePoint();
		// Max is taken per axis, so the result need not be a real point: (1,5) and (3,2) give
		// (3,5).
		tmpPt.setLocation(pt1);
			if (pt2.getX() > pt1.getX()) 
			{
				tmpPt.setLocation(pt2.getX(), pt1.getY());
			}
			if (pt2.getY() > pt1.getY()) 
			{
				tmpPt.setLocation(tmpPt.getX(), pt2.getY());
			}
		return tmpPt;
	}
	
	
	/**
	 * Find the lowest point in the chart 
	 * @param pt1 Point in a chart
	 * @param pt2 Point in a chart 
	 * @return Point having Minimum
	 */
	private ChartDoublePoint FindMin(ChartDoublePoint pt1, ChartDoublePoint pt2) {
		// This function calculates the min val of all the values passed to it
		ChartDoublePoint tmpPt = new ChartDoublePoint();
		// Min is taken per axis: (1,5) and (3,2) give (1,2).
		tmpPt.setLocation(pt1);
			if (pt2.getX() < pt1.getX()) 
			{
				tmpPt.setLocation(pt2.getX(), pt1.getY());
			}
			if (pt2.getY() < pt1.getY()) 
			{
				tmpPt.setLocation(tmpPt.getX(), pt2.getY());
			}
		return tmpPt;
	}
	
	
	/**
	 * Find the Minimum point in chart considering all the enabled GraphDataSets
	 * @return Minimum Point
	 */
	public ChartDoublePoint getMin()
	{
		// With no enabled datasets the freshly built point is returned unchanged.
		ChartDoublePoint minpt= new ChartDoublePoint();
		for (int i = 0; i < m_EnabledGraphDataSets
				.size(); i++) {
			GraphDataSet tmpset = (GraphDataSet) (m_EnabledGraphDataSets.get(i));
			if (i == 0) {
				minpt = tmpset.getMin(false);
			} else {
				minpt = FindMin(minpt, tmpset.getMin(false));
			}
		}
		return minpt;
	}
	
	
	/**
	 * Find the Maximum point in chart considering all the enabled GraphDataSets
	 * @return Maximum Point
	 */
	public ChartDoublePoint getMax()
	{
		// With no enabled datasets the freshly built point is returned unchanged.
		ChartDoublePoint maxpt = new ChartDoublePoint();
		for (int i = 0; i < m_EnabledGraphDataSets
				.size(); i++) {
			GraphDataSet tmpset = (GraphDataSet) (m_EnabledGraphDataSets.get(i));			
			if (i == 0) {
				maxpt = tmpset.getMax(false);
			} else {
				maxpt = FindMax(maxpt, tmpset.getMax(false));
			}
		}
		return maxpt;		
	}
	
	
	/**
	 * Set the charts to trendMode
	 * @param trendmode Boolean value which decides the trend Mode
	 */
	public void setTrendMode(boolean trendmode)
	{
		if (trendmode)
		{
			startTrend(true);
		}
		else
		{
			stopTrend(true);
		}
	}
	
	
	/**
	 * Sets the m_ZoomXValue to X value passed 
	 * @param x 
	 */
	public void setZoomXValue(int x)
	{
		m_ZoomXValue=x;
	}
	
	
	/**
	 * Returns the X value of Centre position of Zoom
	 * @return m_ZoomXValue
	 */
	public int getZoomXValue()
	{
		return m_ZoomXValue;
	}

	
	/**
	 * Zoom up via the settings and notify the listeners, if m_ZoomXValue is not set report an explanation
	 */
	public void zoomUp()
	{
		// Integer.MIN_VALUE means no zoom center has been chosen yet; it is the starting value of
		// m_ZoomXValue.
		if (m_ZoomXValue != Integer.MIN_VALUE) 
		{
			m_Settings.zoomUp();
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
				if (listener!=null)
				{
					listener.graphManagerZoom();
				}
			}
		}	
		else 
		{
			ErrorHandler.report(0, "Please select the zoom center in the chartarea", "");
		}
	}

	
	/**
	 *  Zoom down via the settings and notify the listeners, if m_ZoomXValue is not set report an explanation
	 */
	public void zoomDown()
	{
		if(m_ZoomXValue != Integer.MIN_VALUE)
		{
			m_Settings.zoomDown();
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
				if (listener!=null)
				{
					listener.graphManagerZoom();
				}
			}
		}
		else
		{
			ErrorHandler.report(0, "Please select the zoom center in the chartarea", "");
		}
	}
	
	
	/**
	 * Export the history of the enabled datasets to files in the given path
	 * @param exportpath Directory of the files 
	 */
	public boolean exportHistory(String exportpath)
	{
		boolean result=true;
		try
		{
			for(int i=0;i<m_EnabledGraphDataSets.size();i++)
			{
				GraphDataSet dataset=(GraphDataSet)(m_EnabledGraphDataSets.get(i));
				if (dataset!=null)
				{
					// Only m_LogManager is searched here, not the SM log manager.
					DnLogProbe probe= m_LogManager.getLogProbe(dataset.getProbeNumber());
					
					if (probe != null)
					{
						String exportfile=dataset.getName()+"_historyexport.csv";
						// Because of the short-circuit, once one export returns false the
						// remaining datasets are not exported, though the loop keeps going.
						result=result && probe.exportHistoryToFile(exportpath,exportfile,false);
					}
				}
			}
		}
		catch (Exception e)
		{
			result=false;
			ErrorHandler.report(2, "Failed to export history data",e);
		}
		return result;
	}
	
	
	/**
	 * Export the trend of the enabled datasets to files in the given path
	 * @param exportpath Directory of the files
	 */
	public boolean exportTrend(String exportpath)
	{
		boolean result=true;
		try
		{
			for(int i=0;i<m_EnabledGraphDataSets.size();i++)
			{
				GraphDataSet dataset=(GraphDataSet)(m_EnabledGraphDataSets.get(i));
				if (dataset!=null)
				{
					// The coordinates are built even when no probe is found for the dataset.
					Vector datapairs=createExportCoordinates(dataset);
					DnLogProbe probe= m_LogManager.getLogProbe(dataset.getProbeNumber());
					if (probe != null)
					{
						String exportfile=dataset.getName()+"_trendexport.csv";
						// Same short-circuit as the history export: after the first false no
						// further trend file is written.
						result=result && probe.exportTrendToFile(datapairs,exportpath,exportfile,false);
					}
				}
			}
		}
		catch (Exception e)
		{
			result=false;
			ErrorHandler.report(2, "Failed to export trend data",e);
		}
		return result;
	}

	
	/**
	 * Export the History in AKM format
	 * @param exportpath
	 * @param filename
	 * @return True if successfully exported
	 */
	public boolean exportAKMHistory(String exportpath, String filename)
	{
		String result="";
		int counter=0;
		DnLogProbe probe = null;
		Vector probevector = new Vector();
		// The name of each probe's dataset, at the probe's index.
		Vector namevector = new Vector();
		String m_printoutstring="";
		try
		{
			for(int i=0;i<m_EnabledGraphDataSets.size();i++)
			{
				GraphDataSet dataset=(GraphDataSet)(m_EnabledGraphDataSets.get(i));

				if (dataset!=null)
				{
						// As in the constructor, the SM log manager wins when both have probes.
						if(m_LogManager.getLogProbeListNames().size()>0){
							probe= m_LogManager.getLogProbe(dataset.getProbeNumber());
						}
						if(m_SMLogManager.getLogProbeListNames().size()>0){
							probe= m_SMLogManager.getLogProbe(dataset.getProbeNumber());
						}
						if (probe != null)
						{
							probevector.add(probe);
							namevector.add(dataset.getName());
						}
				}
			}
			
			m_printoutstring += "\r\n";
			
			m_printoutstring += "\r\n";
			// Fields are separated by ';' and lines end with CRLF.
			m_printoutstring += "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
	
			m_printoutstring += "\r\n";
	
			
			for (int i = 0; i < probevector.size(); i++)
			{
				probe = (DnLogProbe) probevector.get(i);
				int storagetype = getAKMDatatype(probe.getStorageType());
				// Pads the row number to at least two digits: 1 gives "01", 12 stays "12", 100
				// stays "100".
				result = Integer.toString((i + 1));
				while (result.length() < 2)
				{
					result = "0" + result;
				}
				m_printoutstring += "[" + result + "]                     ;N/A:N/A;N/A:N/A;                 ;                 ;"
						+ namevector.get(i) + ";;;;;;"
						+ probe.getProbeNumber() + ";" + storagetype;
				m_printoutstring += "\r\n";
			}
	
			m_printoutstring += "\r\n";
	
			// One column per probe follows, numbered as in the rows above.
			m_printoutstring += "      Date/Time    ;";
			for (int i = 0; i < probevector.size(); i++)
			{
				probe = (DnLogProbe) probevector.get(i);
				result = Integer.toString((i + 1));
				while (result.length() < 2)
				{
					result = "0" + result;
				}
				m_printoutstring += "[" + result + "];";
			}
			m_printoutstring += "\r\n";
	
			// Rows are read until the last probe in probevector returns null for the current row;
			// counter is the row index, starting at 0 and rising by one per row.
			while (result != null)
			{
				for (int i = 0; i < probevector.size(); i++)
				{
					probe = (DnLogProbe) probevector.get(i);
					if (i == 0)
					{
						result = probe.GetAKMtxtFormat(counter, false, true);
					}
					else
					{
						result = probe.GetAKMtxtFormat(counter, false, false);
					}
					if (result != null)
						m_printoutstring += result;
				}
				// With no probes the header loops never run, so result stays "" and the inner loop
				// never sets it; without this the row loop would never end.
				if (probevector.size() == 0)
				{
					result = null;
				}
				m_printoutstring += "\r\n";
				counter++;
			}
	
		}
		catch (Exception e)
		{
			ErrorHandler.report(2, "Failed to export history data",e);
			return false;
		}
	
		char[] byteprintout = m_printoutstring.toCharArray();
		long lchecksum = 0;
	
		String schecksum="";
	
		// The checksum is the plain sum of the char values of the whole text, without the header
		// line written later; "ab" gives 97+98=195.
		for (int i = 0; i < byteprintout.length; i++)
		{
			lchecksum += byteprintout[i];
		}
	
		schecksum = Long.toString(lchecksum);
		// Pads to 11 digits, so 195 becomes "00000000195"; a longer sum is written as it is.
		while (schecksum.length() < 11)
		{
			schecksum = "0" + schecksum;
		}
	
		FileOutputStream f = null;
		try
		{
			f = createExportFile(exportpath, filename);
			DataOutputStream d = new DataOutputStream(f);
			// writeBytes writes only the low byte of each char, one byte per char; this first line
			// is not part of the sum it carries.
			d.writeBytes("21 " + schecksum + "\r\n");
	
			d.writeBytes(m_printoutstring);
			m_printoutstring = "";
			f.close();
		}
		catch(FileNotFoundException fex)
		{
			ErrorHandler.report(1, "Could not find or open file",fex);
			return false;
		}
		catch(IOException ioex)
		{
			ErrorHandler.report(1, "Could not find or open file",ioex);
			return false;
		}
		return true;
	}
	

	/**
	 * We will return this integer value, depending of the STdataType.
	 * @param STdataType Storage type of the probe
	 * @return Corresponding Integer value 
	 */
	private int getAKMDatatype(int STdataType)
	{
		// Storage types 1 to 6 share one code, 8 has its own, and every other value, 0 and 7
		// included, falls to the default.
		switch (STdataType)
		{
		case 1:
			return 249;
		case 2:
			return 249;
		case 3:
			return 249;
		case 4:
			return 249;
		case 5:
			return 249;
		case 6:
			return 249;
		case 8:
			return 248;
		default:
			return 250;
		}
	}

	
	/**
	 * Create the directories of the path and a new export file in it, replacing an existing one
	 * @param path
	 * @param filename
	 * @return Referenced file
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private FileOutputStream createExportFile(String path, String filename) throws IOException,FileNotFoundException
	{
		File filePath = new File(path);
		// The result of mkdirs is not checked; a failure shows up when the stream is opened.
		filePath.mkdirs();
		File file = new File(path + File.separator + filename);
		if (file.exists())
		{
			// An existing file is deleted so the export starts from an empty file.
			file.delete();
		}
		return new FileOutputStream(file);
	}
	
	
	/**
	 * Export the Trend in AKM format
	 * @param exportpath
	 * @param filename
	 * @return False only if building the export data failed
	 */
	public boolean exportAKMTrend(String exportpath, String filename)
	{
		String result="";
		int counter=0;
		DnLogProbe probe = null;
		Vector probevector = new Vector();
		// The name of each probe's dataset, at the probe's index.
		Vector namevector = new Vector();
		String m_printoutstring="";
		try
		{
			for (int i = 0; i < m_EnabledGraphDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet) (m_EnabledGraphDataSets.get(i));
	
				if (dataset != null)
				{
					Vector datapairs = createExportCoordinates(dataset);
						
					// As in the constructor, the SM log manager wins when both have probes.
					if (m_LogManager.getLogProbeListNames().size() > 0)
					{
						probe = m_LogManager.getLogProbe(dataset.getProbeNumber());
					}
					if (m_SMLogManager.getLogProbeListNames().size() > 0)
					{
						probe = m_SMLogManager.getLogProbe(dataset.getProbeNumber());
					}
					if (probe != null)
					{
						probevector.add(probe);
						namevector.add(dataset.getName());
						// Called for every probe before any row is built below.
						probe.exportData(datapairs);
					}
				}
			}
			m_printoutstring += "\r\n";

			m_printoutstring += "\r\n";
			
			m_printoutstring += "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";

			m_printoutstring += "\r\n";

			
			for (int i = 0; i < probevector.size(); i++)
			{
				probe = (DnLogProbe) probevector.get(i);
				int storagetype = getAKMDatatype(probe.getStorageType());
				result = Integer.toString((i + 1));
				while (result.length() < 2)
				{
					result = "0" + result;
				}
				m_printoutstring += "[" + result + "]                     ;N/A:N/A;N/A:N/A;                 ;                 ;"
						+ namevector.get(i) + ";;;;;;"
						+ probe.getProbeNumber() + ";" + storagetype;
				m_printoutstring += "\r\n";
			}

			m_printoutstring += "\r\n";

			m_printoutstring += "      Date/Time    ;";
			for (int i = 0; i < probevector.size(); i++)
			{
				probe = (DnLogProbe) probevector.get(i);
				result = Integer.toString((i + 1));
				while (result.length() < 2)
				{
					result = "0" + result;
				}
				m_printoutstring += "[" + result + "];";
			}
			m_printoutstring += "\r\n";

			while (result != null)
			{
				for (int i = 0; i < probevector.size(); i++)
				{
					probe = (DnLogProbe) probevector.get(i);
					if (i == 0)
					{
						result = probe.GetAKMtxtFormat(counter, true, true);
					}
					else
					{
						result = probe.GetAKMtxtFormat(counter, true, false);
					}
					if (result != null)
						m_printoutstring += result;
				}
				if (probevector.size() == 0)
				{
					result = null;
				}
				m_printoutstring += "\r\n";
				counter++;
			}

		}
		catch (Exception e)
		{
			ErrorHandler.report(2, "Failed to export trend data",e);
			return false;
		}
		// As in the history export, the sum is over the char values of the text, which writeBytes
		// writes as one byte each.
		char[] byteprintout = m_printoutstring.toCharArray();
		long lchecksum = 0;

		String schecksum="";

		for (int i = 0; i < byteprintout.length; i++)
		{
			lchecksum += byteprintout[i];
		}

		schecksum = Long.toString(lchecksum);
		while (schecksum.length() < 11)
		{
			schecksum = "0" + schecksum;
		}

		FileOutputStream f;
		try
		{
			f = createExportFile(exportpath, filename);

			DataOutputStream d = new DataOutputStream(f);
			d.writeBytes("21 " + schecksum + "\r\n");

			d.writeBytes(m_printoutstring);
			m_printoutstring = "";
			f.close();
		}
		catch(FileNotFoundException fex)
		{
			ErrorHandler.report(1, "Could not find or open file",fex);
		}
		catch(IOException ioex)
		{
			ErrorHandler.report(1, "Could not find or open file",ioex);
		}
		return true;
	}
	

	/**
	 * Create a vector of DnDataPair objects from basic graphDataSets for export
	 * @param dataset
	 * @return Vector of DnDataPair objects
	 */
	private Vector createExportCoordinates(GraphDataSet dataset)
	{
		// Only the Y value and the time stamp of each coordinate are kept; X is dropped.
		Vector coordinates=dataset.getCoordinates();
		Vector exportset=new Vector();
		for (int i=0;i<coordinates.size();i++)
		{
			GraphCoordinate tmpcoord=(GraphCoordinate) coordinates.get(i);
			DnDataPair datapair=new DnDataPair();
			datapair.setDoubleValue(tmpcoord.getDataY());
			datapair.setTimeStamp(tmpcoord.getTimeStamp());
			exportset.add(datapair);
		}
		return exportset;
	}
	
	
	/**
	 * Fires the event to all GraphManagerListeners to print the chart
	 */
	public void printChart()
	{
		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
			if (listener!=null)
			{
				listener.graphManagerPrint();
			}
		}
	}
	
	
	/**
	 * Starts the trendTimer and send event to all the listeners in  GraphManagerListeners
	 * @param notify Boolean value to notify all the listeners
	 */
	public void startTrend(boolean notify)
	{
		// The flag is set and listeners are told before the new timer starts.
		m_bInTrendMode=true;
		if(notify)
		{
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
				if (listener!=null)
				{
					listener.graphManagerStartTrend();
				}
			}
		}
		// The interval from the settings is cast to int, dropping any fraction.
		int delayms=(int)(m_Settings.getXTrendIntervalType());
		// The running timer is cancelled first, so only one timer runs when startTrend is called
		// twice.
		if(m_trendTimer!=null)
		{
			m_trendTimer.cancel();
		}
		m_trendTimer=new GraphManagerTrendTimer(delayms,m_GraphManagerListeners);
		m_trendTimer.start();
	}
	
	
	/**
	 * Stops the trendTimer and send event to all the listeners
	 * @param notify Boolean value to notify all the listeners
	 */
	public void stopTrend(boolean notify)
	{
		m_bInTrendMode=false;
		if(notify)
		{
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener=(GraphManagerListener)(m_GraphManagerListeners.get(i));
				if (listener!=null)
				{
					listener.graphManagerStopTrend();
				}
			}
		}
		// Safe to call when no trend runs; the timer is set to null so a later startTrend builds a
		// new one.
		if (m_trendTimer!=null)
		{
			m_trendTimer.cancel();
			m_trendTimer=null;
		}
	}
	
	
}
