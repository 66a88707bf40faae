package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandSectionNetworkList;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

/**
 * Singleton like SMNetworkManager, but its lists hold SMSectionRecord entries and its duplicate
 * check also compares interfaceID.
 */
public class SMSectionManager implements obronex.v2k.servicetool.bom.network.SMNetworkListConst {

	/**
	 * Static and separate from the counter in SMNetworkManager. It counts calls, including skipped
	 * duplicates.
	 */
	public static int m_RecReceived = 0;//To keep track number of records received.
	/**
	 * Starts at 0 until setlastpackStatus is called.
	 */
	private int m_lastpack = 0;			
	
  /**
   * Instance of DnNetworkList class.
   */
  private DnNetworkList SMNWList = new DnNetworkList();

  private DnDid                 m_CurrentDeviceDid = null;
  	/**
  	 * Vector instance that contains LON devices.
   */
  	private Vector LonDevices = new Vector();
  	/**
  	 * Vector instance that contains IP devices.
	 */
  	private Vector IPDevices = new Vector();
  	/**
  	 * Vector instance that contains System Manager devices.
	 */
	private Vector SMDevices = new Vector();
  
	/**
	 * String representing the name of the current Target device.
	 */
	private String m_DeviceName ="";
  /**
   * Method to update the status of last pack received.
   */ 
  public void setlastpackStatus(int last)
  {
	this.m_lastpack = last;
  }
  
  /**
   * Method to get the  status of last pack received.
   */  
  public int getlastpackStatus()
  {
	return this.m_lastpack;
  }
  
  /**
   * Pointer to DnDid class instance.
   */ 
  private DnDid m_did;
  /**
   * Method to get the instance of this class(SMSectionManager).
   */
  public static synchronized SMSectionManager instance() {
  	if (m_instance == null) {
  		m_instance = new SMSectionManager(DnDid.getCurrentDid());
  	}
  	return m_instance;
  }
  /**
   * Instance of SMSectionManager class.
  */
  private static SMSectionManager m_instance = null;
  
  /**
   * Constructor of SMSectionManager class that takes DnDid as input parameter.
   * @param did --- instance of DnDid.
   */ 
  private SMSectionManager(DnDid did) {
	m_did = did;
  }

  public void addCurrentDeviceDid(DnDid currentDid) {
    m_CurrentDeviceDid = currentDid;
  }
  
    /**
     * Method to add a record to the list of the given type (0: SM, 1: LON, 11: IP).
     */
	public void addRecord(SMSectionRecord record, int ListType) {
		// Only 0, 1 and 11 are stored. Any other type adds nothing and does not count.
		switch (ListType) {
		case 0:
			if (! IsRecordAlreadyFound(SMDevices, record)) {
				SMDevices.add(record);
			}
                            
			m_RecReceived++;
			break;

		case 1:
			if (! IsRecordAlreadyFound(LonDevices, record)) {
				LonDevices.add(record);
			}
			m_RecReceived++;
			break;

		case 11:
			if (! IsRecordAlreadyFound(IPDevices, record)) {
				IPDevices.add(record);
			}
			m_RecReceived++;
			break;

		}//end of switch
		
				
	}//end of method
  
  /**
   * Method to create an entry or add a new device to the vector.
   * @param  record -- Instance of SMSectionRecord
   * @param ListType --- Types of list (0: SM, 1: LON, 2: IP)
   */  
  public synchronized void add(SMSectionRecord record, int ListType) {
	  // Synchronized variant. IP uses code 2 here instead of 11.
	  switch (ListType) {
	    case SM_LIST:
                if (! IsRecordAlreadyFound(SMDevices, record)) {
                  SMDevices.add(record);
                }
                 	m_RecReceived++;
                break;
                    
          case LON_LIST:
                if (! IsRecordAlreadyFound(LonDevices, record)) {
                  LonDevices.add(record);
                }
                 	m_RecReceived++;
                break;
                    
          case IP_LIST:
                if (! IsRecordAlreadyFound(IPDevices, record)) {
                  IPDevices.add(record);
                }
                    m_RecReceived++;
	            break;
	            
        }//end of switch
      
  }//end of this method
  
  
  /**
   * Method to verify whether record is already found or not.
   * Also numbers the interfaces of consecutive records with the same device id.
   * @param v -- Vector containing records.
   * @param record --- Instance of SMSectionRecord.
   */  
  public boolean IsRecordAlreadyFound(Vector v, SMSectionRecord record) {
	// Besides the check, this sets record.newinterfaceID to 1 plus the number of same-id records
	// in the last unbroken run. For example, ids [5,5,7,5] and a new id 5 give 2: the run resets
	// at 7. If no id matches, newinterfaceID is left unchanged.
	int count =1;
    for (int i = 0; i < v.size(); i++) {
		  SMSectionRecord obj = (SMSectionRecord) v.get(i);
		  if (obj.DeviceID == record.DeviceID) {
			  count++;
			  record.newinterfaceID = count;
			  
			  // A duplicate needs the same DeviceID and the same interfaceID. newinterfaceID is
			  // already set when this returns true.
			  if (obj.interfaceID == record.interfaceID)
				  return true;
		  }//end of if
		  else {
			  count =1;
		  }
 	}//end of for
 	return false;
  }//end of this method
  
 
  /**
   * Method to send the System Manager's request to retrieve IP Network or Data Network records.
   * @param clearVector -- true clears the vector and false doesn't.
   */
  public void requestIPNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
   	if (clearVector) {
   		IPDevices.removeAllElements();
   		// The clearing branch sends 1 as the second argument; the other sends 0. Both pass an
   		// empty device name.
   		DnBomCommandManager.instance().queue(new DnCommandSectionNetworkList(2, 1, 2, r_networktype, startnumber, ReqEntries, 0, SMNWList, this,""));
   	}//end of if
   	else {
   		DnBomCommandManager.instance().queue(new DnCommandSectionNetworkList(2, 0, 2, r_networktype, startnumber, ReqEntries, 0, SMNWList, this,""));
   	}//end else
  }//end of this method
  
  public boolean setDeviceName(String DeviceName){
	// Returns true when the name is unchanged. Any change empties the LON list, so records from
	// the previous device do not mix in.
	boolean unchanged = m_DeviceName.compareTo(DeviceName) == 0;
	if (!unchanged) 
		LonDevices.removeAllElements();
	
  	m_DeviceName = DeviceName;
	return unchanged;
  }
  /**
  * Method to send the System Manager's request to retrieve the Local Network or LON records.
  * @param clearVector -- true clears the vector and false doesn't.
  */  
  
  public void requestLocalNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
   	
	// Clearing happens even when no request follows.
	if (clearVector) {
   		LonDevices.removeAllElements();
   	}

	// Nothing is requested until setDeviceName has given a non-empty name. The command runs on the
	// calling thread, not through the command queue.
	if (m_DeviceName.length() != 0)
		new DnCommandSectionNetworkList(2, 1, 1, r_networktype, startnumber, ReqEntries, 0, SMNWList, this, m_DeviceName).execute();
	System.out.println("TESTING");		
  }//end of this method

 /**
  * Method to request the System Manager devices.
  * @param r_networktype -- defines the type of networks.
  */ 
  public void requestSystemManagerList(int r_networktype) {
  	// The old SM list is dropped before the request is queued.
  	SMDevices.removeAllElements();
	DnBomCommandManager.instance().queue(new DnCommandSectionNetworkList(2, 1, 0, r_networktype, 11265, 0, 11273, SMNWList, this,""));
  }//end of this method
  
  /**
   * Method to return a list of nodes of the required type.
   * @param ListType ---  system manager devices (0), LON devices (1) or IP devices (2).
   */  
  public synchronized Vector getNWList(int ListType) {
  	// Returns the live vectors. There is no -1 case here, and any other type gives null.
  	switch(ListType) {
  		case SM_LIST: return SMDevices;
  		case LON_LIST: return LonDevices;
  		case IP_LIST: return IPDevices;
  	}//end of switch
  	
  	return null;
  }//end of this method
  
  /**
   * Method to get the device Did of the device that has given name.
   */  
  public int getDeviceDid(String deviceName) {
  	// Searches LON, then IP. Returns 0 when no name matches.
  	return find(deviceName);
  }//end of this method
  
  /**
   * Method to get the record with given did.
   */  
  public SMNetworkRecord getRecord(int did) {
    SMNetworkRecord obj;
    for (int i = 0; i < LonDevices.size(); i++) {
        obj = (SMNetworkRecord) LonDevices.get(i);
        if (obj.DeviceID == did) {
          return obj;
        }//end of if
    }//end of for

    for (int i = 0; i < IPDevices.size(); i++) {
        obj = (SMNetworkRecord) IPDevices.get(i);
        if (obj.DeviceID == did) {
          return obj;
        }//end of if
    }//end of for
  	return null;
  }//end of this method
  
  
  /**
   * NetworkNr below 10 searches LON and 11 searches IP. Any other value gives null.
   */
  public SMNetworkRecord getRecord(int did, int NetworkNr) {
    SMNetworkRecord obj;
    if ((NetworkNr < 10)) {
        for (int i = 0; i < LonDevices.size(); i++) {
            obj = (SMNetworkRecord) LonDevices.get(i);
            if (obj.DeviceID == did) {
              return obj;
            }//end of if
        }//end of for
    	return null;      
    }//end if
    if ((NetworkNr == 11)) {
    	for (int i = 0; i < IPDevices.size(); i++) {
            obj = (SMNetworkRecord) IPDevices.get(i);
            if (obj.DeviceID == did) {
              return obj;
            }//end of if
        }//end of for
    	return null;
    }//end if
  	return null;
  }//end of this method
  
  /**
   * Method in order to return the Did of the given name.
   */
  private int find(String deviceName) {
    SMNetworkRecord obj;
    for (int i = 0; i < LonDevices.size(); i++) {
        obj = (SMNetworkRecord) LonDevices.get(i);
        if (obj.devicename.equals(deviceName)) {
          return obj.DeviceID;
        }//end of if
    }//end of for

    for (int i = 0; i < IPDevices.size(); i++) {
        obj = (SMNetworkRecord) IPDevices.get(i);
        if (obj.devicename.equals(deviceName)) {
          return obj.DeviceID;
        }//end of if
    }//end of for
  	return 0;
  } 
  
  /**
   * Method to return the device name having given did.
   */  
  public String getDeviceName(int did) {
  	// Returns null when no LON or IP record has this id.
  	return find(did);
  }//end of this method

  /**
   * Method to return the device name having given did.
   */  
  private String find(int did) {
    SMNetworkRecord obj;
    for (int i = 0; i < LonDevices.size(); i++) {
        obj = (SMNetworkRecord) LonDevices.get(i);
        if (obj.DeviceID == did) {
          return obj.devicename;
        }//end of if
    }//end of for

    for (int i = 0; i < IPDevices.size(); i++) {
        obj = (SMNetworkRecord) IPDevices.get(i);
        if (obj.DeviceID == did) {
          return obj.devicename;
        }//end of if
    }//end of for
  	return null;
  }//end of this method
  
  /**
   * Any failure while adding is rethrown as TooManyListenersException. Duplicates are not checked.
   */
  public void addEventListener(DnNetworkEventListener event) throws TooManyListenersException {
      try {
	      eventListeners.addElement(event);
      }//end of try
      catch (Exception d) {
	      throw new TooManyListenersException();
      }//end of catch
  }//end of this method
  
  public void removeEventListener(DnNetworkEventListener event) {
    eventListeners.removeElement(event);
  }
  
  public void removeAllEventListener(){
      DnNetworkEventListener eventReceiver = null;
      // Walks from the end so each removal leaves the lower indices in place.
      for (int i = eventListeners.size() - 1; i >= 0; i--) {	
    	eventReceiver = (DnNetworkEventListener) eventListeners.elementAt(i);
        eventListeners.removeElement(eventReceiver);
      }//end of for
  }
  
  
  
  /**
   * Listeners run on the caller's thread in registration order and share one event object.
   */
  public void notifyEventListeners(Object src, int eventType) {
	// event type 100 is not forwarded to the listeners
	if (eventType != ERROR_LIST) {
      if (eventListeners.size() == 0) {
        return;
      }//end of if
      DnNetworkEvent event = new DnNetworkEvent(src, eventType);
      DnNetworkEventListener eventReceiver = null;
      for (int i = 0; i < eventListeners.size(); i++) {	
	    eventReceiver = (DnNetworkEventListener) eventListeners.elementAt(i);
        eventReceiver.networkEvent(event);		
      }//end of for
    }//end of if
  }//end of this method
  
  private Vector eventListeners = new Vector();
  
  /**
   * Builds an instance without instance(), so the singleton stays unset, then sleeps forever.
   */
  public static void main(String[] args) {
    try {
      DnDid device = new DnDid(1, 1);
      DnDid.setCurrentDid(device);
      new SMSectionManager(DnDid.getCurrentDid());
      Debug.setDebugFilterStartLevel(30);
      Debug.setDebugFilterStopLevel(45);
      Debug.setDebugLevel(45);
      Debug.setDebugOn(true);
      while (true) {
        try {
          Thread.sleep(10000);
        }//end of try
        catch (InterruptedException _ee) {}//end of catch
      }//end of while
    }//end of try
    catch (Exception e) {
      System.out.println("Exception! " + e);
    }//end of catch
    
  }//end of main method
}
