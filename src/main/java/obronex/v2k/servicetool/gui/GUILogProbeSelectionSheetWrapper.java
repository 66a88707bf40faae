/*
 * Shows a sheet of log groups for one device and lets the user pick log probes from a group,
 * adding each as a logged probe and a chart data set. handleParameters resolves the dependant
 * object that yields the device DID, and refresh uses that DID to find the device's
 * identification, parses its cached group XML into the shared group parser, and lists the parser's
 * sorted groups on the ProbeSheet. The sheet reports user actions back through the
 * ProbeSheetListener methods: an update event re-runs refresh, and a select event opens a
 * ProbeDialog over the chosen group's parameters. The group parser is application-wide state, so
 * the group list reflects whatever device was last parsed.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheet;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Also listens to data object events so the DID can follow changes of the dependant object's
 * value.
 */
public class GUILogProbeSelectionSheetWrapper extends GUIGraphicsObjectWrapper
	implements ProbeSheetListener, DnDataObjectEventListener {
	private int m_nSheetType;
	private boolean m_smversion = false;
	private int m_nStep = 0;
    /**
     * Object whose value is parsed as the device DID; null when no controllerDID parameter was
     * given or it could not be resolved.
     */
    private DnDataObject m_dependantObject = null;
	private int m_DID = 0 ;

    private ParseVariableRef m_variableparser = new ParseVariableRef();
    /**
     * Raw controllerDID parameter; the value "Log" makes the DID come from the log manager for the
     * selected log table row instead of a fixed data object.
     */
    private String m_dependant = "";
	private String m_parameterfilter = null;
	private String m_showvariable = null;
	private String m_readvariable = null;

    /**
     * Loads the group XML of the given device into the shared group parser, unless that parser
     * already reports this device as parsed.
     */
    public void parse(DnDeviceIdentification deviceIdentification)
	{
		// Get the XML file describing the device mapping.
		String filepathname="";

		// The parsed-state key is the product id followed directly by the software version, so a
		// different version of the same product is parsed again.
		if(!Application.instance().getGUIGroupParser().isparsed(""+deviceIdentification.getProductId()+deviceIdentification.getSWVersion()))
		{
			try
			{
		        if (DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue("XMLGroupFile","groups1.xml")))
				{
        		    filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification)+  File.separator+PersistentData.getStringValue("XMLGroupFile","groups1.xml") ;
		        	// Clearing before the parse keeps groups of an earlier device from mixing with
		        	// the new ones.
		        	Application.instance().getGUIGroupParser().clear();

		        	// The whole file is read into a string first and handed to the SAX parser
		        	// through an in-memory reader.
		        	StringReader reader = new StringReader(GUIPreParser.instance().NEWreadFile(filepathname));
		        	reader.reset();
		        	InputSource is = new InputSource(reader);
		        	Application.instance().getGUIGroupParser().parse(is);
		        	reader.close();
		        	reader = null;
		        	is = null;

				} else {
 		        	// When the file is not in the cache, the group parser is cleared, so
 		        	// refresh() lists no groups from a previously parsed device.
 		        	Application.instance().getGUIGroupParser().clear();
 		        	ErrorHandler.report(0, "Parameters can not be shown before view files has been uploaded from the controller!", "");
                }
			} catch(FileNotFoundException ex)	{
				ErrorHandler.report(3, "Cannot parse component XML file: "+ex.getMessage(), ex);
		    } catch(IOException ex) {
				ErrorHandler.report(3, "Cannot parse component XML file: "+ex.getMessage(), ex);
		    } catch(Exception ex) {
				ErrorHandler.report(3, "Cannot parse component XML file: "+ex.getMessage(), ex);
            }
		}
	}

	/**
	 * The sheet gets this wrapper as its listener, which is how the probeSheet methods below are
	 * called.
	 */
	public GUILogProbeSelectionSheetWrapper(GUIGraphicsObject delegator, int sheettype, boolean smsheet)
	{
		super(delegator);
		m_nSheetType = sheettype;
		m_smversion = smsheet;
		m_object = new ProbeSheet(m_nSheetType, this, true);
	}

	public void disposeObject()
	{
		((ProbeSheet)m_object).disposeObject();
	}

	/**
	 * When the dependant object reports event type 1, m_DID is re-read from its value; a value
	 * that is not an integer throws, is swallowed, and leaves m_DID as it was.
	 */
	public void dataObjectEvent(DnDataObjectEvent e)
	{
		DnDataObject dataObject = null;
		int value = -1;

		try
		{
			if (e.getEventType() == 1)
			{
				if (e.getSource().equals(m_dependantObject))
				{
                    if (m_dependantObject == null)
                    {
                    	m_DID = 0;
                    } else {
						m_DID = Integer.parseInt(m_dependantObject.getValue());
                    }
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Reads the controllerDID, ParameterFilter, ak2:pmshowwa and ak2:pmrdwa parameters; absent
	 * ones keep their earlier values, and the method always returns true.
	 */
	public boolean handleParameters()
	{
		String value = "";

		value = m_delegator.getParameterValue("controllerDID");
		if (value != null)
		{
			m_dependant = value;
			try
			{
                     if( value.compareTo("Log")==0)
                     {
                         // With no table handler, log row 0 is used.
                         if (GUITable.gethandler()!=null)
                         {
                            m_dependantObject = GraphManager.instance().getSMLogManager().getLogDeviceIdObject(((GUITable.gethandler())).GetSelectedRow());
                         } else {
                            m_dependantObject = GraphManager.instance().getSMLogManager().getLogDeviceIdObject(0);
                         }

                    } else {
        			   m_dependantObject = DnBomManager.instance().create(value);
                    }
                    // A failed lookup leaves m_DID at 0; a failure while parsing the value is
                    // reported and m_DID is left unchanged.
                    if (m_dependantObject == null)
                    {
						m_DID = 0;
                    } else {
					    m_DID = Integer.parseInt(m_dependantObject.getValue());
                    }
			} catch (Exception e) {
				ErrorHandler.report(3, "Data access problem", e);
			}
		}

		value = m_delegator.getParameterValue("ParameterFilter");
		if (value != null)
		{
			m_parameterfilter = value;
		}

		value = m_delegator.getParameterValue("ak2:pmshowwa");
		if (value != null)
		{
			m_showvariable = value;
		}

		value = m_delegator.getParameterValue("ak2:pmrdwa");
		if (value != null)
		{
			m_readvariable = value;
		}
		return true;
	}

	public Object getObject()
	{
		return m_object;
	}

	/**
	 * Rebuilds the sheet: clears it, re-resolves the DID for "Log" mode, picks the device
	 * identification, parses its groups and adds every non-null sorted group name.
	 */
	public void refresh(boolean state)
	{
        int i;
        SMNetworkRecord r_SMNetworkRecord = null;

        DnDeviceIdentification deviceIdentification = null;
        ((ProbeSheet)m_object).clear();

        if( m_dependant.compareTo("Log")==0)
        {
        	if (GUITable.gethandler()!=null)
        	{
            	m_dependantObject = GraphManager.instance().getSMLogManager().getLogDeviceIdObject(((GUITable.gethandler())).GetSelectedRow());
            } else {
				m_dependantObject = GraphManager.instance().getSMLogManager().getLogDeviceIdObject(0);
            }
			if (m_dependantObject != null)
				{
					    m_DID = Integer.parseInt(m_dependantObject.getValue());
				}

        }

        // Without a dependant object the current device's identification is used.
        if (m_dependantObject == null)
		{
			deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
			parse(deviceIdentification);
		}
		else
		{
        	// The second argument is the DID divided by 1024 with integer division, e.g. DID 2050
        	// gives 2.
        	r_SMNetworkRecord = SMNetworkManager.instance().getRecord( m_DID, m_DID/1024);
            if (r_SMNetworkRecord == null)
            {
            	deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
            	parse(deviceIdentification);
            } else {
	            DnDid newDeviceDid = null;
    	        newDeviceDid = new DnDid(r_SMNetworkRecord.DeviceID);
        	    deviceIdentification = new DnDeviceIdentification();
				// The body is empty; the condition is only there for its side effect. Through
				// short-circuiting, the identification is requested from the device only when the
				// record's online status is 3, or the DID is 11265, or it equals the current DID;
				// otherwise the new, empty identification is passed to parse.
				if(((r_SMNetworkRecord.onLineStatus != 3) &&
						(DnDid.getDidAsInt(newDeviceDid) != 11265) &&
        	         (DnDid.getDidAsInt(DnDid.getCurrentDid()) != DnDid.getDidAsInt(newDeviceDid))) ||
        	        DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, deviceIdentification))
        	    {
					// Nothing to do
	        	}
 	            parse(deviceIdentification);
            }
		}



        Vector groups =Application.instance().getGUIGroupParser().getSortedgroups();

        if (groups != null)
        {
     	    for (i = 0;i < groups.size();i++)
			{
				if(groups.elementAt(i) != null)
					((ProbeSheet)m_object).addItem((String)groups.elementAt(i), true, true);
			}
		}
		return;

	}

    public void ResetAlarms(Vector reqAckResetObjects)
    {
    }

    /**
     * Marks each non-null request's record as acknowledged on the sheet, then removes the wait
     * indicator.
     */
    public void AcknowledgeAlarms(Vector reqAckResetObjects)
    {
		int i;
        DnRequestAckResetObject reqObject = null;

		for (i = 0; i < reqAckResetObjects.size(); i++)
		{
            reqObject = (DnRequestAckResetObject)reqAckResetObjects.get(i);
            if (reqObject != null)
            {
	            ((ProbeSheet)m_object).acknowledgeItem(reqObject.getRecordId(), true);
            }
		}
		WaitIndicator.Destroy();
	}

	public void probeSheetUpdate(ProbeSheetEvent e)
	{
		refresh(true);
	}

	public void probeSheetPrev(ProbeSheetEvent e) {}

	public void probeSheetNext(ProbeSheetEvent e) {}

	public void probeSheetInhibit(ProbeSheetEvent e) {}

	public void probeSheetReset(ProbeSheetEvent e) {}

	public void probeSheetAcknowledgeProbe(ProbeSheetEvent e) {}

	/**
	 * Opens the parameter dialog for the selected group and adds a log probe for each chosen
	 * parameter.
	 */
	public void probeSheetSelectProbe(ProbeSheetEvent e)
	{
		Long intObject;
		intObject = null;
		Vector recordIds = e.getRecordIds();


     	// Either permission check failing stops the selection with a message before any dialog
     	// opens.
     	if (m_showvariable != null)
    	{
        	if (!m_delegator.m_pmMgr.isShowAllowed(m_showvariable))
        	{
            	ErrorHandler.report(0, "The loggroup needs to be stopped before logprobes can be added", "");
            	return;
        	}
    	}
     	if (m_readvariable != null)
    	{
        	if (!m_delegator.m_pmMgr.isReadAllowed(m_readvariable))
        	{
            	ErrorHandler.report(0, "The loggroup needs to be stopped before logprobes can be added", "");
            	return;
        	}
       	}

		if (recordIds != null)
		{
			try
			{
				// Only the first record id is used; an empty vector or a non-Long entry leaves
				// intObject null and nothing happens.
				intObject = (Long)recordIds.get(0);
			} catch(Exception ex) {}

	        if (intObject != null)
	        {
 				Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

 				if (o instanceof Frame)
 				{
					Vector parameters;
 					ProbeDialog dlg;
                    // The filter is only applied when the parameter is set and the group parser
                    // also has filtering enabled.
                    if ((m_parameterfilter != null) && Application.instance().getGUIGroupParser().isFilterEnabled() )
 					{
     					parameters =Application.instance().getGUIGroupParser().getSortedparameters( e.getAlarmListIndex(), m_parameterfilter);
                    } else {
 	       				parameters =Application.instance().getGUIGroupParser().getSortedparameters( e.getAlarmListIndex());
 	       			}
 					// The alarm list index of the event selects both the group name and its
 					// parameters, so it must match the order of getSortedgroups used by refresh.
 					dlg = new ProbeDialog((Frame) o, (String)Application.instance().getGUIGroupParser().getSortedgroups().elementAt(e.getAlarmListIndex()), parameters,true, ProbeDialog.MULTISELECT);
 					dlg.setVisible(true);

 					// Selections are read after setVisible returns; each is an Integer index into
 					// parameters, whose entries are String arrays holding the address at index 1.
 					Vector selections = dlg.getSelections();
     				Vector names = dlg.getNames();
                    if (dlg.isOk())
                    {
	                    System.out.println("The following selections has been made :");
                    	// Add a log probe and a graph data set for every selected entry
                    	for(int i = 0; i < selections.size(); i++)
                    	{
	                        System.out.print("Name = "+names.get(i));
	                        int probeno = (GraphManager.instance().getSMLogManager().addProbe(((String[])parameters.elementAt(((Integer)selections.get(i)).intValue()))[1]));
	                        // Returning on -1 or -2 keeps the probes added for earlier selections
	                        // in this loop.
	                        if (probeno == -1)
	                        {
	                        	ErrorHandler.report(0, "Maximum number of logprobes has been exceeded", "");
 	                       		dlg = null;
 	                       		return;
	                        } else if(probeno == -2)
	                        {
 	                       		dlg = null;
 	                       		return;
                    		}
	                        	// The data set is named and numbered as the chart wrappers and
	                        	// LogExtractor look the slot up: the parameter's name, and the
	                        	// slot number plus 10 per log group row.
	                        	String address = ((String[])parameters.elementAt(((Integer)selections.get(i)).intValue()))[1];
	                        	int row = (GUITable.gethandler() != null) ? GUITable.gethandler().GetSelectedRow() : 0;
	                        	// For example probe slot 3 on selected row 2 gives data set number
	                        	// 23.
	                        	GraphManager.instance().addGraphDataSet(new GraphDataSet(Application.instance().getGUIGroupParser().getName(address), probeno + 10 * row, GraphDataSet.GRAPHDATATYPE_ANALOG));

                    	}
                    }
	                dlg = null;
 				}
			}
		}
	}
}
