/*
 * Process-wide registry of known devices, kept as name and DnDid pairs in insertion order, plus
 * the current device's did, a last-pack number and a count of received device records. Name
 * lookups scan for an exact string match. Did lookups and the duplicate check match on node and
 * subnet only. Listeners registered here are called one by one, in the order added, when
 * notifyEventListeners runs on the caller's thread.
 */
package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnDid;

import java.util.TooManyListenersException;

public class DnNetworkList {
    /**
     * Static counter raised by every addDevice call, including calls whose device was already
     * listed; no method shown here resets it.
     */
    public static int m_RecReceived = 0;
    private Vector m_DeviceList = new Vector();  //-> Object need to store name and Did
    private DnDid m_CurrentDeviceDid = null;
    /**
     * Only stored and returned by SetLastPack and GetLastPack.
     */
    private int m_LastPack = 0;

    private static DnNetworkList m_instance = null;

    static public synchronized DnNetworkList instance() {
        if (m_instance == null) {
            m_instance = new DnNetworkList();
        }
        return m_instance;
    }

    public void SetLastPack(int last) {
        m_LastPack = last;
    }

    public int GetLastPack() {
        return m_LastPack;
    }

    class DeviceObject {
        public String m_DeviceName;
        public DnDid m_DnDid;

        public DeviceObject(String device, DnDid did) {
            m_DeviceName = device;
            m_DnDid = did;
        }
    }

    /**
     * A did whose node and subnet already appear is not added again, so the first name registered
     * for that node and subnet is kept.
     */
    public void addDevice(String deviceName, DnDid did) {
        if (find(did) == null)
            m_DeviceList.add(new DeviceObject(deviceName, did));
        m_RecReceived++;
    }

    public void addCurrentDeviceDid(DnDid currentDid) {
        m_CurrentDeviceDid = currentDid;
    }

    public DnDid getCurrentDevideDid() {
        return m_CurrentDeviceDid;
    }

    public DnDid getDeviceDid(String deviceName) {
        return find(deviceName);
    }

    /**
     * Returns the did of the first entry whose name equals deviceName, or null; a null name
     * matches nothing.
     */
    private DnDid find(String deviceName) {

        DeviceObject obj;
        for (int i = 0; i < m_DeviceList.size(); i++) {
            obj = (DeviceObject) m_DeviceList.get(i);
            if (obj.m_DeviceName.equals(deviceName))
                return obj.m_DnDid;
        }
        return null;
    }

    public String getDeviceName(DnDid did) {
        return find(did);
    }

    /**
     * Matches on node and subnet only and returns the first matching name or null. A null did
     * throws NullPointerException once the list is not empty.
     */
    private String find(DnDid did) {

        DeviceObject obj;
        for (int i = 0; i < m_DeviceList.size(); i++) {
            obj = (DeviceObject) m_DeviceList.get(i);
            if (obj.m_DnDid.getNode() == did.getNode() &&
                    obj.m_DnDid.getSubnet() == did.getSubnet())
                return obj.m_DeviceName;
        }
        return null;
    }

    public void removeDeviceList() {
        m_DeviceList.removeAllElements();
    }

    /**
     * Builds a new Vector of names in insertion order, so changing it does not change the
     * registry.
     */
    public Vector getDeviceList() {
        Vector deviceList = new Vector();
        DeviceObject obj;
        for (int i = 0; i < m_DeviceList.size(); i++) {
            obj = (DeviceObject) m_DeviceList.get(i);
            deviceList.add(obj.m_DeviceName);
        }
        return deviceList;
    }

    /**
     * Each entry reads ak2:devicename="name" ak2:deviceid="..." with the did text from
     * DnDid.ConvertDid2String, and the name inserted as it is.
     */
    public Vector getCompleteDeviceList() {
        Vector deviceList = new Vector();
        DeviceObject obj;
        for (int i = 0; i < m_DeviceList.size(); i++) {
            obj = (DeviceObject) m_DeviceList.get(i);
            deviceList.add("ak2:devicename=\"" + obj.m_DeviceName +
                    "\" ak2:deviceid=\"" +
                    DnDid.ConvertDid2String(obj.m_DnDid.getDid()) + "\"");
        }
        return deviceList;
    }

    public Vector getDeviceListDid() {
        Vector deviceList = new Vector();
        DeviceObject obj;
        for (int i = 0; i < m_DeviceList.size(); i++) {
            obj = (DeviceObject) m_DeviceList.get(i);
            deviceList.add(obj.m_DnDid);
        }
        return deviceList;
    }

    /**
     * Any exception from addElement is rethrown as TooManyListenersException. The same listener
     * may be added twice and is then called twice per event.
     */
    public void addEventListener(DnNetworkEventListener event) throws java.util.TooManyListenersException {
        try {
            eventListeners.addElement(event);
        } catch (Exception d) {
            throw new java.util.TooManyListenersException();
        }
    }

    /**
     * Vector.removeElement removes only the first occurrence, so a listener added twice stays
     * registered once.
     */
    public void removeEventListener(DnNetworkEventListener event) {
        eventListeners.removeElement(event);
    }

    public void removeAllEventListener() {
        DnNetworkEventListener eventReceiver = null;
        // walk backwards so removal does not skip elements
        for (int i = eventListeners.size() - 1; i >= 0; i--) {
            eventReceiver = (DnNetworkEventListener) eventListeners.elementAt(i);
            removeEventListener(eventReceiver);
        }
    }

    /**
     * One event object with this list as source goes to every listener. A listener that throws
     * stops delivery to those after it.
     */
    public void notifyEventListeners(int eventType) {
        if (eventListeners.size() == 0) return;

        // event type 2 is not forwarded to listeners
        if (eventType == 2) return;

        DnNetworkEvent event = new DnNetworkEvent(this, eventType);
        DnNetworkEventListener eventReceiver = null;

        for (int i = 0; i < eventListeners.size(); i++) {
            eventReceiver = (DnNetworkEventListener) eventListeners.elementAt(i);
            eventReceiver.networkEvent(event);
        }
    }

    private Vector eventListeners = new Vector();
}
