/*
 * Manages the log groups of the current device: the constructor finds the components of class
 * "cLogGroup", and each group is loaded on demand into a cached DnLogGroupData of variable
 * references. A group is addressed by its cid minus the lowest log group cid. GUI-facing methods
 * read a group's settings, list its probe names (resolved through the XML group file loaded into
 * the GUI group parser), and fill or clear its Cid/Vid slots. For log data, requestLogProbes
 * creates DnLogProbe holders keyed by probe number, where number = group*10 + slot + 1, queues a
 * command, and add later files incoming DnDataBlocks into those holders. Many getters expect their
 * group to have been loaded already by InitManager(int).
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnSMCommandLogProbes;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import org.xml.sax.InputSource;

public class DnSMLogManager
{

  /**
   * Inner class containing probe-data.
   */
  public class probe {
    /**
     * One occupied slot as returned by getLogProbeListNames(int): the resolved name or a
     * placeholder, and the 1-based slot number within the group.
     */
    public String name = "";
    public int no     = 0;

    public probe(String name, int no) {
      this.name = name;
      this.no   = no;
    }
  }

  /**
   * Filled by createLogProbe and read by getLogProbe and add; an entry exists only after
   * requestLogProbes has created it.
   */
  private HashMap lnkDataLogProbes = new HashMap();  // Contents: <probeNumber,DnLogProbe>


  /**
   * Group number to its DnLogGroupData; InitManager(int) stores the same object here and in
   * collection_vector, so getters using either map see the same slot values.
   */
  private HashMap lnkLogProbeVariableRefs = new HashMap();
  /**
   * Log group component name to group number, filled only as groups are loaded, so
   * getLogProbeNumber knows only groups loaded so far.
   */
  private HashMap lnkNameLookup           = new HashMap();
  /**
   * The group last loaded or selected; InitManager(int), addProbe and both list methods overwrite
   * it, so its value depends on which of them ran last.
   */
  private DnLogGroupData collection_group = null;
  /**
   * Cache of loaded groups keyed by group number; a present key makes InitManager(int) return at
   * once.
   */
  private HashMap collection_vector       = new HashMap();
  /**
   * All cLogGroup components of the device database, in database order; set once in the
   * constructor.
   */
  private Vector  m_probeGroupList;

  private int     m_usedmemory  = 0;
  /**
   * Set true by addProbes for each selection that parses, cleared by the group listing methods.
   */
  private boolean m_updated     = false;
  /**
   * Lowest cid among the log group components; a group number is a cid minus this value, e.g. with
   * lowest cid 300, group 2 is the component with cid 302.
   */
  private int     m_minProbeCid = 0;
  /**
   * Device id read from a group's DeviceId variable by getLogProbeListNames(int); stays 0 until
   * that method runs.
   */
  private int     m_DID         = 0;

  /**
   * Constructor.
   */
  public DnSMLogManager() {
    // Only finds the group components and the lowest cid; no group data is read until a method
    // asks for a group.
    InitManager();
  }

  // -----------------------------------------[InitManager]-----------------------------
  // This one also instantiates a WaitIndicator to show user that we are busy.
  private void InitManager(int group) {

    // Group data is built once per group number; later calls return here and reuse the cached
    // object.
    if (collection_vector.get(new Integer(group)) != null) {
      // Nothing to do
      return;
    }

    try {
      // The wait indicator is destroyed in the finally block, so it is removed whether the group
      // loads, a parser exception is reported, or the search below throws.
      WaitIndicator.Create();

      Component c       = null;
      int componentId   = 0;
      int counter       = 0;
      // Walks the list in order until the component whose cid equals group plus the lowest cid;
      // the group must exist, since the loop has no other exit.
      while(componentId != (group+m_minProbeCid)) {
        c = (Component)m_probeGroupList.get(counter);
        componentId = c.getCid();
        counter++;
      }

      Variable v        = null;
      v = c.getVariable("log ComponentId ");
      int cid = c.getCid();
      // Each setting becomes a readable and writable reference built from the current device id,
      // this component's cid and the variable's vid.
      v = c.getVariable("Name");
      String LogName = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("LogStarted");
      String LogStarted = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("LogType");
      String LogType = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("SampleRate");
      String SampleRate = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("SwitchRate");
      String SwitchRate = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("LogPeriod");
      String LogPeriod = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
      v = c.getVariable("DeviceId");
      String DeviceId = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);

      // Building the group also replaces the shared current group field.
      collection_group = new DnLogGroupData(LogName, LogStarted, LogType, SampleRate, SwitchRate, LogPeriod,DeviceId, cid);

      // Ten slots, named Cid_1..Cid_10 and Vid_1..Vid_10; a slot is added under its 0-based index
      // only when both variables exist, so a missing pair leaves that index unused.
      for (int i=0; i<10; i++) {
        v = c.getVariable("Cid_"+(i+1));
        String Cid;
        if (v!=null) {
            Cid = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
        }
        else {
            Cid = null;
        }         
        v = c.getVariable("Vid_"+(i+1));
        String Vid;
        if (v!=null) {
            Vid = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
        }
        else {
            Vid = null;
        }
        if (Cid!=null && Vid!=null) {
            collection_group.addLogProbeData("",Cid, Vid, i);
        }
      }
      // Runs before the group is cached, so every cached group has had readSync called on it.
      collection_group.readSync();
      collection_vector.put(new Integer(group), collection_group);

      // The same object goes into both maps, and the component name maps back to the group number
      // for getLogProbeNumber.
      lnkLogProbeVariableRefs.put(new Integer(group), collection_group);
      lnkNameLookup.put(c.getName(), new Integer(group));
    }
    catch (CidVidParserException e) {
      // A parser failure before the puts is reported and nothing is cached, so the next call for
      // this group builds it again.
      ErrorHandler.report(3, "in DnLogGroup", e);
    } finally {
      WaitIndicator.Destroy();
    }
  }

  // -----------------------------------------[InitManager]-----------------------------
  // For usage in constructor. Finds the lowest cid of the log group components.
  private void InitManager() {

    try {
      WaitIndicator.Create();
      // Queried once; later group lookups and getLogProbeListNames() read this list.
      m_probeGroupList  = DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cLogGroup");
      DnLogProbeData collection = null;

      // Starts at the largest int so any cid lowers it; with no components it stays at
      // Integer.MAX_VALUE.
      m_minProbeCid     = Integer.MAX_VALUE;
      Enumeration e     = m_probeGroupList.elements();
      while (e.hasMoreElements()) {
        Component c   = (Component)e.nextElement();
        int cid       = c.getCid();
        if (m_minProbeCid > cid) {
          m_minProbeCid = cid;
        }
      }

    }
    finally {
      WaitIndicator.Destroy();
    }
  }



  // -----------------------------------------[requestLogProbes]-----------------------------
  public void requestLogProbes(Vector logProbeNumbers, DnTimeStamp start, DnTimeStamp end, boolean compression)
  {
    // Creates / updates the corresponding DnLogProbe objects
    // used to hold log data.
    for(int i=0; i<logProbeNumbers.size(); i++) {
      // Each number gets a fresh DnLogProbe for the start/end window, replacing any holder kept
      // under the same number.
      Integer probeNumber = (Integer) logProbeNumbers.get(i);
      createLogProbe(probeNumber.intValue(), start, end);
    }

    // Expects at least one number, since the first element is read here.
    Integer probeNumber = (Integer) logProbeNumbers.get(0);

    int row = ((probeNumber.intValue()-1) / 10);
    int par = ((probeNumber.intValue()-1) % 10);

    int did = DnDid.getDidAsInt(DnDid.getCurrentDid());

    // The probe holders are created before the command is queued, so they already exist for add
    // when data blocks for these numbers are handed in.
    DnBomCommandManager.instance().queue(new DnSMCommandLogProbes(1,
                                                                  did,
                                                                  logProbeNumbers,
                                                                  start,
                                                                  end,
                                                                  compression,
                                                                  this));

  }


  // -----------------------------------------[add]-----------------------------
  public void add(DnDataBlock dataBlock)
  {
    // Error numbers 1 and 2 are reported at level 0 and the block is dropped; any other value
    // counts as data and goes to the holder named by the block, which requestLogProbes must have
    // created.
    if ( dataBlock.getErrorNumber() == 1 ){
      ErrorHandler.report(0, "Value out of range", "");
    } else if ( dataBlock.getErrorNumber() == 2 ){
      ErrorHandler.report(0, "Logserver is not ready", "");
    } else {
      getLogProbe(dataBlock.getLogProbe()).add(dataBlock);
    }

  }


  // -----------------------------------------[getLogProbeNumber]-----------------------------
  public int getLogProbeNumber(String logProbeName)
  {
    // Only names of groups already loaded by InitManager(int) are found; the group number is
    // returned, not a slot number.
    Integer probeNumber = (Integer) lnkNameLookup.get(logProbeName);
    return probeNumber.intValue();
  }

  // -----------------------------------------[getLog Name]-----------------------------
  public String getLogName(int logProbeNumber)
  {
    // The argument is used as a group key; that group must already be loaded.
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getName();
  }
  // -----------------------------------------[getLog Name]-----------------------------
  public String getLogName(int groupnr, int logProbeNumber)
  {
    // Takes the slot's reference from the loaded group and resolves it to a display name through
    // the parsed XML group data.
    String add = ((DnLogGroupData) collection_vector.get(new Integer(groupnr))).getNEWVariableRef(logProbeNumber);
    return Application.instance().getGUIGroupParser().getName(add);
  }
  // -----------------------------------------[getLog Name]-----------------------------
  public String getLogNameAdd(int logProbeNumber)
  {
    // Unlike the getters below, this loads the group first, so calling it makes the other getters
    // for the same number usable.
    InitManager(logProbeNumber);
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getLogNameAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogStartedAdd]-----------------------------
  public String getLogStartedAdd(int logProbeNumber)
  {
    // Like the getters that follow, this reads a group that an earlier call must have loaded.
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getLogStartedAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogTypeAdd]-----------------------------
  public String getLogTypeAdd(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getLogTypeAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogSampleRateAdd]-----------------------------
  public String getLogSampleRateAdd(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getSampleRateAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogSwitchRateAdd]-----------------------------
  public String getLogSwitchRateAdd(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getSwitchRateAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogPeriodAdd]-----------------------------
  public String getLogPeriodAdd(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getLogPeriodAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogDeviceIdObject]-----------------------------
  public DnDataObject getLogDeviceIdObject(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getDeviceIdObject();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogDeviceIdAdd]-----------------------------
  public String getLogDeviceIdAdd(int logProbeNumber)
  {
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getDeviceIdAdd();
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogProbeListNames]-----------------------------
  public Vector getLogProbeListNames()
  {
    Vector v = new Vector();
    Component c   = null;
    // Lists every log group component name in database order, loaded or not; position i is group i
    // only if the cids run consecutively from the lowest.
    for(int i=0; i<m_probeGroupList.size(); i++) {
      c = (Component) m_probeGroupList.get(i);
      v.add(c.getName());
    }
    return v;
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[setupdated]-----------------------------
  public void setupdated(boolean updated)
  {
    m_updated = updated;
  } //------------------------------------------------------------------------------[end]

  // -----------------------------------------[getupdated]-----------------------------
  public boolean getupdated()
  {
    return m_updated;
  } //------------------------------------------------------------------------------[end]

  // -----------------------------------------[addProbe]-----------------------------
  // The row number in which the variable was added is returned or -1 if there was not space in this group
  // Checks also if vid, cid has already been added to this group
  // -2 is returned if already added.
  public int addProbe(String selection) {
    ParseVariableRef variableparser = new ParseVariableRef();
    // Select the group of the currently selected table row
    if (GUITable.gethandler()!=null) {
        // The selected table row is taken as the group number, or group 0 without a table handler;
        // the group is not loaded here, so it must already be cached.
        collection_group = (DnLogGroupData) collection_vector.get(new Integer(GUITable.gethandler().GetSelectedRow()));
    }
    else {
        collection_group = (DnLogGroupData) collection_vector.get(new Integer(0));
    }
    try {
        variableparser.parse(selection);
        // free stays -1 until the first slot whose cid is "0" is seen.
        int free = -1;
        // Loop through all objects
        for (int i=0; i<collection_group.CidObjects.length; i++) {
            // A duplicate needs both cid and vid to match; the loop keeps running after a free
            // slot is found, so a duplicate in a later slot is still caught before anything is
            // written.
            if (collection_group.CidObjects[i].getValue().compareTo(variableparser.getCid())==0 &&
                collection_group.VidObjects[i].getValue().compareTo(variableparser.getVid())==0) {
                ErrorHandler.report(2, "One variable can only be defined once in each loggroup", "");
                return -2;
            }
            if (free < 0 && collection_group.CidObjects[i].getValue().compareTo("0")==0) {
                free = i;
            }
        }
        // Returns a 1-based slot number: if slots 0 and 1 are used and slot 2 holds cid "0", the
        // probe goes there and 3 is returned.
        if (free >= 0) {
            collection_group.CidObjects[free].setValue(variableparser.getCid());
            collection_group.VidObjects[free].setValue(variableparser.getVid());
            return free+1;
        }
        // -1 here means no slot has cid "0"; parse and value-range exceptions also end in -1.
        return -1;
    } catch (ParseException ex) { } catch (ValueBelowMinException ex) { } catch (ValueAboveMaxException ex) { } catch (CidVidParserException ex) { }
    // Error
    return -1;
  } //------------------------------------------------------------------------------[end]



  // -----------------------------------------[addProbes]-----------------------------
  public void addProbes(Vector selections) {
    // One parser is reused for every selection.
    ParseVariableRef variableparser = new ParseVariableRef();
    for(int i=0; i<selections.size(); i++) {
      try {
        // A selection that fails to parse is reported and skipped; the rest are still parsed, and
        // each success sets the updated flag.
        variableparser.parse((String) selections.get(i));
        setupdated(true);
      } catch (CidVidParserException ex) {
          ErrorHandler.report(2, "Could not parse the variable", "");
      }
    }
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[removeLog]-----------------------------
  public boolean removeLog(int group, int probe) {

    // The group is loaded after the range checks run. Groups 0 to 205 and slots 0 to 9 pass the
    // checks.
    if (group < 0 || group > 205) {
        ErrorHandler.report(2, "The group must be in the interval 0-199", "");
        return false;
    }
    if (probe < 0 || probe > 9) {
        ErrorHandler.report(2, "The probe must be in the interval 0-9", "");
        return false;
    }
    InitManager(group);

    // Clearing writes cid "0", which addProbe treats as a free slot and the list methods treat as
    // empty.
    try {
        ((DnLogGroupData) collection_vector.get(new Integer(group))).CidObjects[probe].setValue("0");
        return true;
    } catch (ParseException ex) { } catch (ValueBelowMinException ex) { } catch (ValueAboveMaxException ex) { }
    // Error
    return false;
  } //------------------------------------------------------------------------------[end]
  // -----------------------------------------[getLogProbeListNames2]-----------------------------
  public Vector getLogProbeListNames2(int nr) {
    // Builds one entry per slot in slot order: a name, a placeholder, or an empty string for a
    // free slot, so index i matches slot i.
    InitManager(nr);
    setupdated(false);

    if (nr < 0 || nr > 205) {
        ErrorHandler.report(2, "The group must be in the interval 0-199", "");
        return null;
    }

    collection_group = (DnLogGroupData) collection_vector.get(new Integer(nr));
    
    Vector v                                    = new Vector();
    DnDeviceIdentification deviceIdentification = null;

    deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
    String value = ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(nr))).getDeviceIdObject().getValue();
    // The DeviceId value must be a decimal number or parseInt throws; this local hides the field,
    // so getDid is not changed here.
    int m_DID = Integer.parseInt(value);
    SMNetworkRecord r_SMNetworkRecord = null;
    // The network record is looked up by the device id and by the id divided by 1024, e.g. id 2050
    // gives 2.
    r_SMNetworkRecord = SMNetworkManager.instance().getRecord(m_DID, m_DID/1024);

    // With no record, the current device's XML group data is parsed.
    if (r_SMNetworkRecord == null) {
        // Determined that this isn't a module after all so nevertheless try to parse default
        deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        parse(deviceIdentification);
    }
    else {
          DnDid newDeviceDid = new DnDid(r_SMNetworkRecord.DeviceID);
          // A 32-character product code is converted directly; otherwise, since && binds tighter
          // than || and the condition short-circuits, the device identification call on the right
          // runs only when the left-hand conjunction is false.
          deviceIdentification = new DnDeviceIdentification();
          // Determine productcode
          if ( r_SMNetworkRecord.productCode.length() == 32 ){
              DnDeviceInfoExt.convert2ProductCode(r_SMNetworkRecord.productCode, deviceIdentification);
          } else if ( (r_SMNetworkRecord.onLineStatus != 3) && DnDid.getDidAsInt(newDeviceDid) != 0x2C01 &&
                      DnDid.getDidAsInt(DnDid.getCurrentDid()) != DnDid.getDidAsInt(newDeviceDid)
                      || DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, deviceIdentification) ){

          }
         // The deviceIdentification has now been modified to hold the module productCode
    }
    // parse returns at once when this product id and software version are already parsed, so the
    // repeat after the null branch costs only that check.
    parse(deviceIdentification);

    String variableRef = "";
    for (int i=0; i<collection_group.getCidSize(); i++) {
      String cidvalue = collection_group.getCidValue(i);
      String vidvalue = collection_group.getVidValue(i);
      variableRef = ParseVariableRef.createAk2VariableRef(new DnDid(0),cidvalue,vidvalue,ParseVariableRef.ENUM_RD_WD);
      System.out.println("add = " + variableRef + " name = " + Application.instance().getGUIGroupParser().getName(variableRef));
      // A cid of "0" marks a free slot; the placeholder text uses the 0-based index.
      if (cidvalue.compareTo("0") != 0) {

        String name = Application.instance().getGUIGroupParser().getName(variableRef);
        if (name != null) {
            v.add(name);
        }
        else {
            v.add("-> Unknown logprobe " + i + " <-");
        }
      }
      else {
        v.add("");
      }


    }

    return v;

  } //------------------------------------------------------------------------------[end]
  
  // -----------------------------------------[getLogProbeListNames]-----------------------------
  public Vector getLogProbeListNames(int nr) {
    // Unlike getLogProbeListNames2, this checks the range before loading, skips free slots and
    // returns probe objects with 1-based numbers, e.g. a used third slot gives number 3.
    setupdated(false);

    if (nr < 0 || nr > 205) {
        ErrorHandler.report(2, "The group must be in the interval 0-199", "");
        return null;
    }
    InitManager(nr);

    collection_group = (DnLogGroupData) collection_vector.get(new Integer(nr));

    Vector v                                    = new Vector();
    DnDeviceIdentification deviceIdentification = null;
   
    deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
    String value = ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(nr))).getDeviceIdObject().getValue();
    // Stored in the field, so getDid returns this group's device id afterwards.
    m_DID = Integer.parseInt(value);
    SMNetworkRecord r_SMNetworkRecord = null;
    r_SMNetworkRecord = SMNetworkManager.instance().getRecord(m_DID, m_DID/1024);

    if (r_SMNetworkRecord == null) {
        // Determined that this isn't a module after all so nevertheless try to parse default
        deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        parse(deviceIdentification);
    }
    else {
          DnDid newDeviceDid = new DnDid(r_SMNetworkRecord.DeviceID);
          deviceIdentification = new DnDeviceIdentification();
          // Determine productcode
          if ( r_SMNetworkRecord.productCode.length() == 32 ){
              DnDeviceInfoExt.convert2ProductCode(r_SMNetworkRecord.productCode, deviceIdentification);
          } else if ( (r_SMNetworkRecord.onLineStatus != 3) && DnDid.getDidAsInt(newDeviceDid) != 0x2C01 &&
                      DnDid.getDidAsInt(DnDid.getCurrentDid()) != DnDid.getDidAsInt(newDeviceDid)
                      || DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, deviceIdentification) ){

          }
         // The deviceIdentification has now been modified to hold the module productCode
    }

    parse(deviceIdentification);

    String variableRef = "";
    for (int i=0; i<collection_group.getCidSize(); i++) {
      String cidvalue = collection_group.getCidValue(i);
      String vidvalue = collection_group.getVidValue(i);
      variableRef = ParseVariableRef.createAk2VariableRef(new DnDid(0),cidvalue,vidvalue,ParseVariableRef.ENUM_RD_WD);
      if (cidvalue.compareTo("0") != 0) {
        String name = Application.instance().getGUIGroupParser().getName(variableRef);
        if (name != null) {
            v.add(new probe(name,i+1));
        }
        else {
            v.add(new probe("-> Unknown logprobe " + i + " <-",i+1));
        }
      }
    }

    return v;

  } //------------------------------------------------------------------------------[end]
  
  // -----------------------------------------[getDid]-----------------------------
  public int getDid() {
    return m_DID;
  }

  // -----------------------------------------[parse]-----------------------------
  public void parse(DnDeviceIdentification deviceIdentification) {
    // The parser tracks parsed data by product id followed by software version as one string; a
    // known key skips all file work.
    if (!Application.instance().getGUIGroupParser().isparsed(deviceIdentification.getProductId()+deviceIdentification.getSWVersion()))
    {
        String filepathname = "";
        try{
          // The group file name comes from persistent settings, with groups1.xml as the default,
          // and must already be in the device's file cache.
          if (DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue("XMLGroupFile", "groups1.xml")))
          {
            filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification) + File.separator +
                           PersistentData.getStringValue("XMLGroupFile", "groups1.xml");
            // Earlier parsed data is cleared before the new file is read, and also when the file
            // is missing, so no names from a previous file remain.
            Application.instance().getGUIGroupParser().clear();

            // Parse file into string
            String temp = GUIPreParser.instance().NEWreadFile(filepathname);
            // Creating reader
            java.io.StringReader reader = new java.io.StringReader(temp);
            reader.reset();
            // Creating input source and parsing it
            InputSource is = new InputSource(reader);

	    Application.instance().getGUIGroupParser().parse(is);
            reader.close();
            reader = null;
            is = null;
            return;
          }
          else {
              Application.instance().getGUIGroupParser().clear();
              // Without the cached file, the user is told to upload the view files first.
              ErrorHandler.report(0, "Parameters can not be shown before view files has been uploaded from the controller!", "");
              return;
          }
        }catch (java.io.FileNotFoundException ex) {
          // Every failure is reported at level 3 with its message and the method returns; no
          // exception reaches the caller.
          ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
          return;
        } catch (IOException ex) {
          ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
          return;
        } catch (Exception ex) {
          ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
          return;
        }
    }
  }

  // -----------------------------------------[getUsedMemory]-----------------------------
  public int getUsedMemory() {
    return m_usedmemory;
  } //------------------------------------------------------------------------------[end]

  // -----------------------------------------[getLogProbe]-----------------------------
  public DnLogProbe getLogProbe(int number) {
    // Returns null for a number that requestLogProbes has not created.
    return (DnLogProbe) lnkDataLogProbes.get(new Integer(number)); 
  } 

  // -----------------------------------------[getStorageType]-----------------------------
  public int getProbeStorageType(int logProbeNumber) {    
    return 0;
  }   
  // -----------------------------------------[getStorageType]-----------------------------
  public int getProbeStorageType(int group, int logProbeNumber) {
    // Reads the type of one slot from a group that must already be loaded.
    return ((DnLogGroupData) lnkLogProbeVariableRefs.get(new Integer(group))).getProbeType(logProbeNumber);
  }   

  // -----------------------------------------[createLogProbe]-----------------------------
  private void createLogProbe(int logProbeNumber, DnTimeStamp start, DnTimeStamp end) {

    // Negative numbers are ignored; others map to group (n-1)/10 and slot (n-1)%10, e.g. 23 gives
    // group 2, slot 2, and 10 gives group 0, slot 9.
    if (logProbeNumber<0) {
        return;
    }

    int row = ((logProbeNumber-1) / 10);
    int par = ((logProbeNumber-1) % 10);

System.out.println("ROW"+row+" PAR"+par);

    // The group must already be loaded; the new holder replaces any earlier one with the same
    // number.
    lnkDataLogProbes.put(new Integer(logProbeNumber),
                         new DnLogProbe(start, end,
                                        ((DnLogGroupData)lnkLogProbeVariableRefs.get(new Integer(row))).getVariableRef(par)));
  }

 

  // -----------------------------------------[removeLogProbe]-----------------------------
  private void removeLogProbe(int logProbeNumber) {
    // Removing an absent number has no effect.
    lnkDataLogProbes.remove(new Integer(logProbeNumber));
  }

  // ---------------------------------------------------------------------------------------------------
  //  Event firing:
  // ---------------------------------------------------------------------------------------------------
  public void addEventListener(DnLogEventListener event) throws TooManyListenersException {
    // Any exception from addElement is turned into TooManyListenersException, and the original
    // exception is dropped.
    try {
      eventListeners.addElement(event);
    }
    catch (Exception d) {
      throw new TooManyListenersException();
    }
  }
  public void removeEventListener(DnLogEventListener event) {
      eventListeners.removeElement(event);
  }

  public void notifyEventListeners(Object src, int eventType, Vector probeNumbers) {
    // With no listeners no event object is built; otherwise one event is shared by all listeners,
    // called in the order they were added.
    if(eventListeners.size() == 0)
      return;

    DnLogEvent event = new DnLogEvent(src, eventType, probeNumbers);
    DnLogEventListener eventReceiver = null;

    for(int i=0; i<eventListeners.size(); i++) {
      eventReceiver = (DnLogEventListener) eventListeners.elementAt(i);
      eventReceiver.logEvent(event);
    }
  }

  public void notifyEventListeners(Object src, int eventType, int probeNumber) {
    // Same delivery as the overload above, for a single probe number.
    if(eventListeners.size() == 0)
      return;

    DnLogEvent event = new DnLogEvent(src, eventType, probeNumber);
    DnLogEventListener eventReceiver = null;

    for(int i=0; i<eventListeners.size(); i++) {
      eventReceiver = (DnLogEventListener) eventListeners.elementAt(i);
      eventReceiver.logEvent(event);
    }
  }

  /**
   * Initialized with the other field initializers before the constructor body runs, even though it
   * is declared last.
   */
  private Vector eventListeners = new Vector();

}
