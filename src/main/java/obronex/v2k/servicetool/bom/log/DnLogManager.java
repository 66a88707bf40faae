/*
 * Builds a registry of the device's log probes at construction and then serves requests for their
 * logged data. InitManager reads the cLogProbe components from the device database, then creates
 * and reads a DnLogProbeData for each one. It files each under a probe number and under its name.
 * A request first puts a fresh DnLogProbe for each number into lnkDataLogProbes, then queues a
 * command on DnBomCommandManager that carries this manager. Data blocks passed to add go to the
 * DnLogProbe with their number, and registered listeners receive DnLogEvent notifications.
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandLogData;
import obronex.v2k.servicetool.bom.commands.DnCommandLogProbes;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;
import java.util.TooManyListenersException;

public class DnLogManager {

    /**
     * Probe number to the DnLogProbe created by the latest request for that number.
     */
    private HashMap		    lnkDataLogProbes = new HashMap();
    private Vector          m_probeList;
    /**
     * Probe number to the DnLogProbeData built at startup; lnkNameLookup maps a component name to
     * the same number.
     */
    private HashMap		    lnkLogProbeVariableRefs = new HashMap();
    private HashMap		    lnkNameLookup = new HashMap();

    public DnLogManager() {
        InitManager();
    }

    private void InitManager() {
        try {
            Component c;
            Variable v;
            DnBomManager.instance().getCurrentDevice().getDnDid();
            DnDid.getDidAsInt(DnDid.getCurrentDid());

            m_probeList = DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cLogProbe");

            DnLogProbeData collection = null;
            // The first pass finds the lowest cid so numbers can start at 1; with no probes it
            // stays Integer.MAX_VALUE and the second loop never runs.
            int m_minProbeCid = Integer.MAX_VALUE;

            Enumeration minCidEnum = m_probeList.elements();
            while(minCidEnum.hasMoreElements()) {
                c = (Component)minCidEnum.nextElement();
		        int cid = c.getCid();
		        if (m_minProbeCid > cid) {
		            m_minProbeCid = cid;
                }
            }

            // probe numbers are 1-based, counted from the lowest probe cid
            Enumeration probeEnum = m_probeList.elements();
            while(probeEnum.hasMoreElements()) {
                c = (Component)probeEnum.nextElement();

                v = null;

                v = c.getVariable("log ComponentId ");
                int cid = c.getCid();
                // Each reference combines the current device id, the probe's cid and the vid of
                // one named variable.
                v = c.getVariable("ComponentId");
                String cidref  = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
                v = c.getVariable("VariableId");
                String vidref  = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);
                v = c.getVariable("SampleRate");
                String sampelrref  = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);

                collection = new DnLogProbeData(c.getName(), cidref, vidref, sampelrref, cid);
                collection.readSync();

                // For cids 40, 41 and 43 the minimum is 40, giving numbers 1, 2 and 4; a gap in
                // cids leaves a gap in numbers.
                lnkLogProbeVariableRefs.put(new Integer(cid-m_minProbeCid+1), collection);
                lnkNameLookup.put(c.getName(), new Integer(cid-m_minProbeCid+1));	
            }
        } catch(CidVidParserException ex) {
            // A parser error ends the loop, so probes after the failing one are not registered.
            ErrorHandler.report(3, "in DnLogProbe", ex);
        }
    }

    /**
     * Probe entries are created before the command is queued, so add can find a DnLogProbe for
     * each number; every number must already be registered or createLogProbe throws
     * NullPointerException, and one DnCommandLogProbes covers all numbers.
     */
    public void requestLogProbes(Vector logProbeNumbers, DnTimeStamp start, DnTimeStamp end, boolean compression)
    {
        for (int i=0; i < logProbeNumbers.size(); i++) {
            Integer probeNumber = (Integer)logProbeNumbers.get(i);
            createLogProbe(probeNumber.intValue(), start, end);
        }

        DnBomCommandManager.instance().queue(new DnCommandLogProbes(1, logProbeNumbers, start, end, compression, this));
    }

    /**
     * Single-probe form, queueing a DnCommandLogData instead.
     */
    public void requestLogProbe(int logProbeNumber, DnTimeStamp start, DnTimeStamp end, boolean compression)
    {
        createLogProbe(logProbeNumber, start, end);

        DnBomCommandManager.instance().queue(new DnCommandLogData(1, logProbeNumber, start, end, compression, this));
    }

    /**
     * The block's probe number must have an entry from a request; otherwise getLogProbe returns
     * null and this throws NullPointerException.
     */
    public void add(DnDataBlock dataBlock)
    {
        getLogProbe(dataBlock.getLogProbe()).add(dataBlock);
    }

    /**
     * Throws NullPointerException for a name not registered at startup.
     */
    public int getLogProbeNumber(String logProbeName)
    {
        Integer probeNumber = (Integer)lnkNameLookup.get(logProbeName);
        return probeNumber.intValue();
    }

    /**
     * Unlike getLogProbeNumber, an unknown number gives an empty string.
     */
    public String getLogName(int logProbeNumber)
    {
        DnLogProbeData l = (DnLogProbeData)lnkLogProbeVariableRefs.get(new Integer(logProbeNumber));
        if (l != null) {
            return l.getName();
        } else {
            return "";
        }
    }

    /**
     * Names come in database order and include any probe whose setup stopped in InitManager.
     */
    public Vector getLogProbeListNames() {
        Vector v = new Vector();
        Component c = null;

        for (int i=0; i < m_probeList.size(); i++) {
            c = (Component)m_probeList.get(i);
            v.add(c.getName());
        }

        return v;
    }

    public DnLogProbe getLogProbe(int number)
    {
        return (DnLogProbe)lnkDataLogProbes.get(new Integer(number));
    }

    public int getProbeStorageType( int logProbeNumber ) {
        return ((DnLogProbeData)lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getProbeType();
    }


    /**
     * Replaces any previous DnLogProbe for that number.
     */
    private void createLogProbe(int logProbeNumber, DnTimeStamp start, DnTimeStamp end)
    {
        lnkDataLogProbes.put(new Integer(logProbeNumber), new DnLogProbe(start, end, ((DnLogProbeData)lnkLogProbeVariableRefs.get(new Integer(logProbeNumber))).getVariableRef()));
    }

    private void removeLogProbe(int logProbeNumber)
    {
        lnkDataLogProbes.remove(new Integer(logProbeNumber));
    }

    /**
     * Any exception from addElement is rethrown as TooManyListenersException without its cause.
     */
    public void addEventListener(DnLogEventListener event) throws TooManyListenersException
    {
        try {
            eventListeners.addElement(event);
        } catch(Exception ex) {
            throw new TooManyListenersException();
        }
    }

    public void removeEventListener(DnLogEventListener event)
    {
        eventListeners.removeElement(event);
    }

    /**
     * Returns before building an event when no listener is registered; otherwise one event goes to
     * each listener in registration order, on the calling thread.
     */
    public void notifyEventListeners(Object src, int eventType, Vector probeNumbers)
    {
        if (eventListeners.size() == 0) {
            return;
        }

        DnLogEvent event = new DnLogEvent(src, eventType, probeNumbers);

        DnLogEventListener eventReceiver = null;

        for(int i=0; i<eventListeners.size(); i++) {
            eventReceiver = (DnLogEventListener)eventListeners.elementAt(i) ;
            eventReceiver.logEvent(event);
        }

    }

    /**
     * Same as the Vector form, for a single probe number.
     */
    public void notifyEventListeners(Object src, int eventType, int probeNumber)
    {
        if (eventListeners.size() == 0) {
            return;
        }

        DnLogEvent event = new DnLogEvent(src, eventType, probeNumber);

        DnLogEventListener eventReceiver = null;

        for(int i=0; i<eventListeners.size(); i++) {
            eventReceiver = (DnLogEventListener)eventListeners.elementAt(i) ;
            eventReceiver.logEvent(event);
        }

    }

    private Vector eventListeners = new Vector();
}
