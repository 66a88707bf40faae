/*
 * Groups the data objects that describe one log and its probe channels, so they can be read
 * together as one collection. The constructor turns seven reference strings into data objects
 * through DnBomManager and adds them to the inherited collection. It keeps each string for the
 * ...Add getters. addLogProbeData then adds a component-id and variable-id object for each probe
 * slot. After readSync succeeds, callers can read current values, or combine the device id with a
 * slot's component and variable ids into a variable reference or a looked-up data type.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger16;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger8;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnLogGroupData extends DnDataObjectCollection {

    DnDataObject LogNameObject;
    DnDataObject LogStartedObject;
    DnDataObject LogTypeObject;
    DnDataObject SampleRateObject;
    DnDataObject SwitchRateObject;
    DnDataObject LogPeriodObject;
    DnDataObject DeviceIdObject;
    
    /**
     * Ten fixed slots indexed by probe number; a slot stays null until addLogProbeData fills it,
     * and each Cid entry pairs with the Vid entry at the same index.
     */
    public DnDataObject[] CidObjects = new DnDataObject[10];
    public DnDataObject[] VidObjects = new DnDataObject[10];

    /**
     * Cached string values written only by readSync, and only for objects that are valid and yield
     * a data object; otherwise the previous value, initially null, remains.
     */
    String m_LogStarted;
    String m_LogType;
    String m_SampleRate;
    String m_SwitchRate;
    String m_LogPeriod;
    String m_DeviceId;

    /**
     * The reference strings each object was created from, returned unchanged by the ...Add
     * getters.
     */
    String m_LogNameAdd;
    String m_LogStartedAdd;
    String m_LogTypeAdd;
    String m_SampleRateAdd;
    String m_SwitchRateAdd;
    String m_LogPeriodAdd;
    String m_DeviceIdAdd;

    
    String m_ProbeName;
    
    int m_ProbeCid = 0;
    

    /**
     * Any create call can throw CidVidParserException; all seven run before the first add, so such
     * a failure leaves nothing added to the collection, and objects that are added go in argument
     * order, log name first and device id last.
     */
    public DnLogGroupData(String Logname, String LogStarted,
                              String LogType, String SampleRate, String SwitchRate, String LogPeriod, String DeviceId,
                               int probeCid)
                              throws CidVidParserException {
        LogNameObject   = DnBomManager.instance().create(Logname);
        LogStartedObject = DnBomManager.instance().create(LogStarted);
        LogTypeObject = DnBomManager.instance().create(LogType);
        SampleRateObject   = DnBomManager.instance().create(SampleRate);
        SwitchRateObject = DnBomManager.instance().create(SwitchRate);
        LogPeriodObject	= DnBomManager.instance().create(LogPeriod);
        DeviceIdObject = DnBomManager.instance().create(DeviceId);
		
        m_LogNameAdd = Logname;
        m_LogStartedAdd =  LogStarted;
        m_LogTypeAdd = LogType;
        m_SampleRateAdd = SampleRate;
        m_SwitchRateAdd =  SwitchRate;
        m_LogPeriodAdd = LogPeriod;
        m_DeviceIdAdd  = DeviceId;
        		
        m_ProbeCid = probeCid;

        
        add(LogNameObject);
        add(LogStartedObject);
        add(LogTypeObject);
        add(SampleRateObject);
        add(SwitchRateObject);
        add(LogPeriodObject);
        add(DeviceIdObject);
        
		
    }
 /**
  * Both objects are created before either is stored or added, so a bad reference leaves the slot
  * unchanged; probeNr must be 0 to 9, or the first array store throws
  * ArrayIndexOutOfBoundsException before anything joins the collection.
  */
 public void addLogProbeData(String Did, String Cid, String Vid, int probeNr ) throws CidVidParserException {
            DnDataObject CidObject = DnBomManager.instance().create(Cid);
            DnDataObject VidObject = DnBomManager.instance().create(Vid);
            
            CidObjects[probeNr] = CidObject;
            VidObjects[probeNr] = VidObject;
            
            add(CidObject);
            add(VidObject);
            
        }   
    /**
     * Returns the slot capacity, 10, not the number of slots filled.
     */
    public int getCidSize(){ 
    
    return CidObjects.length;
    }		
    /**
     * One device id covers every slot, so the result is the same for any probeNr.
     */
    public String getDidValue( int probeNr ) {
        return DeviceIdObject.getValue();
    }
    
    /**
     * This and getVidValue throw NullPointerException for a slot that addLogProbeData never
     * filled.
     */
    public String getCidValue( int probeNr ) {
        return CidObjects[probeNr].getValue();
    }
    
    public String getVidValue( int probeNr ) {
        return VidObjects[probeNr].getValue();
    }

    /**
     * Only the log type and device id count; the other objects, including the probe slots, are not
     * checked.
     */
    public boolean isValid() {
        return LogTypeObject.isValid() && DeviceIdObject.isValid();
    }

    /**
     * The collection-level read must succeed first; its failure is the only path that returns
     * false.
     */
    public boolean readSync() {
        boolean ok = super.readSync();
        if (!ok)
            return false;

        // Each object is cast to the integer type expected for it; any exception here, such as a
        // cast that does not match, is reported at level 3 and the method still returns true,
        // keeping the fields set before the failure.
        try {
            if (LogStartedObject.isValid()) {
                DnDataObjectUnsignedInteger8 dobj = (DnDataObjectUnsignedInteger8) LogStartedObject.getDataObject();
                if (dobj != null) {
                    m_LogStarted = dobj.getValue();	
                }
            }
            if (LogTypeObject.isValid()) {
                DnDataObjectUnsignedInteger8 dobj = (DnDataObjectUnsignedInteger8) LogTypeObject.getDataObject();
                if (dobj != null) {
                    m_LogType = dobj.getValue();
                }
            }

            if (SampleRateObject.isValid()) {
                DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32) SampleRateObject.getDataObject();
                 if (dobj != null) {
                    // The unit is set before getValue, so it is in place when the value is read.
                    dobj.setUnit(3);
                    m_SampleRate = dobj.getValue();
                }
            }
            if (SwitchRateObject.isValid()) {
                DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32) SwitchRateObject.getDataObject();
                 if (dobj != null) {
                    dobj.setUnit(3);
                    m_SwitchRate = dobj.getValue();
                }
            }
            if (LogPeriodObject.isValid()) {
                DnDataObjectUnsignedInteger16 dobj = (DnDataObjectUnsignedInteger16) LogPeriodObject.getDataObject();
                 if (dobj != null) {
                    dobj.setUnit(3);
                    m_LogPeriod = dobj.getValue();
                }
            }
            if (DeviceIdObject.isValid()) {
                DnDataObjectUnsignedInteger16 dobj = (DnDataObjectUnsignedInteger16) DeviceIdObject.getDataObject();
                 if (dobj != null) {
                    dobj.setUnit(34);
                    m_DeviceId = dobj.getValue();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(3, "Error parsing variable refrence", e);
        }
        return true;
    }

	int getProbeCid() { return m_ProbeCid; }

	String getName() { return LogNameObject.getValue(); }

	String getLogStarted() {
		return LogStartedObject.getValue();	
	}

	String getLogType() {
		return LogTypeObject.getValue();	
	}

	String getSampleRate() {
		return SampleRateObject.getValue();
	}

	String getSwitchRate() {
		return SwitchRateObject.getValue();	
	}

	String getLogPeriod() {
		return LogPeriodObject.getValue();
	}

	String getDeviceId(){
		return DeviceIdObject.getValue();
	}

	/**
	 * Each set... method returns the data object itself rather than setting anything, and the
	 * paired ...Add method returns the reference string that object was made from.
	 */
	public DnDataObject setLogName() { return LogNameObject; }
	public String getLogNameAdd() { return m_LogNameAdd; }

	public DnDataObject setLogStarted() { return LogStartedObject; }
	public String getLogStartedAdd() { return m_LogStartedAdd; }

	public DnDataObject setLogType() { return LogTypeObject; }
	public String getLogTypeAdd() { return m_LogTypeAdd; }

	public DnDataObject setSampleRate() { return SampleRateObject; }
	public String getSampleRateAdd() { return m_SampleRateAdd; }

	public DnDataObject setSwitchRate() { return SwitchRateObject; }
	public String getSwitchRateAdd() { return m_SwitchRateAdd; }

	public DnDataObject setLogPeriod() { return LogPeriodObject; }
	public String getLogPeriodAdd() { return m_LogPeriodAdd; }

	public DnDataObject getDeviceIdObject() { return DeviceIdObject; }
	public String getDeviceIdAdd() { return m_DeviceIdAdd; }
        
        /**
         * Builds the reference from the current device id and the slot's component and variable
         * ids with ENUM_RD_WD; if isValid fails it reports at level 2 and returns an empty string,
         * though an unfilled slot still throws NullPointerException.
         */
        public String getVariableRef(int par){
            if(isValid()){
                return ParseVariableRef.createAk2VariableRef(new DnDid(DeviceIdObject.getValue()),
                                ((String)CidObjects[par].getValue()), ((String) VidObjects[par].getValue()), ParseVariableRef.ENUM_RD_WD);
            }else{
                ErrorHandler.report(2, "The reference to logprobe variable is not valid", "It will not be possible to view the variable in trend view");
                return "";
            }
        }
        
         /**
          * Builds the same reference as getVariableRef, looks it up in DnBomLookupManager and
          * returns its dataType; returns 0 silently when isValid fails, and also when the lookup
          * throws CidVidParserException, which is reported at level 2.
          */
         public int getProbeType(int par){
            
            if(isValid()){
                try {
                    String temp =  ParseVariableRef.createAk2VariableRef(new DnDid(((String) DeviceIdObject.getValue())),
                                ((String)CidObjects[par].getValue()), ((String) VidObjects[par].getValue()), ParseVariableRef.ENUM_RD_WD);
                    DnCidVidType type =  DnBomLookupManager.instance().lookup(temp);
                      return type.dataType;
                } catch (CidVidParserException ex) {
                   ErrorHandler.report(2, "The reference to logprobe variable is not valid", "It will not be possible to view the variable in trend view");
                   return 0;
                }
            }
            return 0;
        }

     /**
      * Same as getVariableRef except the device id is fixed at DnDid(0) instead of the
      * DeviceIdObject value.
      */
     public String getNEWVariableRef(int par){
        if(isValid()){
            return ParseVariableRef.createAk2VariableRef(new DnDid(0),
                            ((String)CidObjects[par].getValue()), ((String) VidObjects[par].getValue()), ParseVariableRef.ENUM_RD_WD);
        }else{
            ErrorHandler.report(2, "The reference to logprobe variable is not valid", "It will not be possible to view the variable in trend view");
            return "";
        }

    }




}
