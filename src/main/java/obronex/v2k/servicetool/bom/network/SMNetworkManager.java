package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandSMAlarmNetworkList;
import obronex.v2k.servicetool.bom.commands.DnCommandSMNetworkList;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

/**
 * Singleton that keeps three lists of SMNetworkRecord: System Manager, LON and IP devices. The IP
 * list code differs by method: addRecord, UpdateName, UpdateRecord and addAlarm take 11, while add
 * and getNWList take 2.
 */
public class SMNetworkManager implements obronex.v2k.servicetool.bom.network.SMNetworkListConst {

	/**
	 * Static, so every instance shares it. It counts calls, not stored records: it is bumped even
	 * when a duplicate device id is skipped.
	 */
	public static int m_RecReceived = 0;//To keep track number of records received.
	/**
	 * Stays -1 until setlastpackStatus is first called.
	 */
	private int m_lastpack = -1;			
	
	/**
	 * Keeps this start value until UpdateName or addAlarm stores a real device id.
	 */
	private int m_lastRecDid = 99999;		
	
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
   * Method to get the instance of this class(SMNetworkManager).
   */
  public static synchronized SMNetworkManager instance() {
  	// The class lock makes sure only one instance is created. The DnDid current at the first call
  	// is kept, and later changes to the current did do not reach it.
  	if (m_instance == null) {
  		m_instance = new SMNetworkManager(DnDid.getCurrentDid());
  	}
  	return m_instance;
  }
  /**
   * Instance of SMNetworkManager class.
  */
  private static SMNetworkManager m_instance = null;
  
  /**
   * Constructor of SMNetworkManager class that takes DnDid as input parameter.
   * @param did --- instance of DnDid.
   */ 
  private SMNetworkManager(DnDid did) {
	m_did = did;
  }

  public void addCurrentDeviceDid(DnDid currentDid) {
    m_CurrentDeviceDid = currentDid;
  }
  
  /**
   * Method to retrieve the device id of the last received record.
   */  
  public int GetLastRecvDid()
  {
  	return m_lastRecDid;
  }
  
  /**
   * Method to update the name of an existing node (list type 1: LON, 11: IP).
   */
  public void UpdateName(SMNetworkRecord record, int ListType) {
	  // Set before the search, so it changes even when no record matches.
	  m_lastRecDid = record.DeviceID;
	  switch (ListType) {
		
		case 1:
						// Removing and re-inserting at the same index keeps the list order. The
						// stored object itself is changed, so anyone else holding it sees the new
						// name.
						for (int i = 0; i < LonDevices.size(); i++) {
								  SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
								  if (obj.DeviceID == record.DeviceID) {
									  LonDevices.remove(i);
									  obj.devicename = record.devicename;
									  LonDevices.insertElementAt(obj, i);
									  return;
								 }//end of if
						}//end of for (int i = 0; i < LonDevices.size(); i++)
						break;

		case 11:
				  // This loop does not stop at the first match. It updates every IP record with
				  // this device id.
				  for (int i = 0; i < IPDevices.size(); i++) {
					  SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
					  if (obj.DeviceID == record.DeviceID) {
							  IPDevices.remove(i);
							  obj.devicename = record.devicename;
							  IPDevices.insertElementAt(obj, i);
					  }//end of if
				  }//end of for (int i = 0; i < IPDevices.size(); i++)
        }//end of switch
       
	}//end of this method
  	
    
    /**
     * Method in order to Update individual nodes.
     */
    public void UpdateRecord(SMNetworkRecord record, int ListType) {
    	// Copies only alarm and online status. It does not touch m_RecReceived or m_lastRecDid,
    	// and it is not synchronized.
    	switch (ListType) {
		
		case 1:
						for (int i = 0; i < LonDevices.size(); i++) {
								  SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
								  if (obj.DeviceID == record.DeviceID) {
									  LonDevices.remove(i);
									  obj.alarmStatus = record.alarmStatus;
									  obj.onLineStatus = record.onLineStatus;
									  LonDevices.insertElementAt(obj, i);
									  return;
								 }//end of if
						}//end of for (int i = 0; i < LonDevices.size(); i++)
						break;

		case 11:
				  for (int i = 0; i < IPDevices.size(); i++) {
					  SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
					  if (obj.DeviceID == record.DeviceID) {
							  IPDevices.remove(i);
							  obj.alarmStatus = record.alarmStatus;
							  obj.onLineStatus = record.onLineStatus;
							  IPDevices.insertElementAt(obj, i);
					  }//end of if
				  }//end of for (int i = 0; i < IPDevices.size(); i++)
        }//end of switch
    }//end of this method
  
    /**
     * Method to add a record to the list of the given type (0: SM, 1: LON, 11: IP).
     */
	public void addRecord(SMNetworkRecord record, int ListType) {
		// Duplicates are matched by DeviceID only. An unknown list type adds nothing and does not
		// count.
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
   * @param  record -- Instance of SMNetworkRecord
   * @param ListType --- Types of list (0: SM, 1: LON, 2: IP)
   */  
  public synchronized void add(SMNetworkRecord record, int ListType) {
	  // Same as addRecord, but synchronized, and IP uses code 2 here instead of 11.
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
   * Method to add the alert or alarm.
   */  
  public synchronized void addAlarm(SMNetworkRecord record, int ListType) {
		// Counted before the search, so it is bumped even when no stored record matches.
		m_RecReceived++;
		m_lastRecDid = record.DeviceID;
		switch (ListType) {
		
		case 1:
						// LON stops at the first match. IP below updates every match.
						for (int i = 0; i < LonDevices.size(); i++) {
								  SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
								  if (obj.DeviceID == record.DeviceID) {
									  LonDevices.remove(i);
									  obj.alarmStatus = record.alarmStatus;
									  obj.onLineStatus = record.onLineStatus;
									  LonDevices.insertElementAt(obj, i);
									  return;
								 }//end of if
						}//end of for (int i = 0; i < LonDevices.size(); i++)
						break;

		case 11:
				  for (int i = 0; i < IPDevices.size(); i++) {
					  SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
					  if (obj.DeviceID == record.DeviceID) {
							  IPDevices.remove(i);
							  obj.alarmStatus = record.alarmStatus;
							  obj.onLineStatus = record.onLineStatus;
							  IPDevices.insertElementAt(obj, i);
					  }//end of if
				  }//end of for (int i = 0; i < IPDevices.size(); i++)
        }//end of switch
       
	}//end of this method
  
  /**
   * Method to verify whether record is already found or not.
   * @param v -- Vector containing records.
   * @param record --- Instance of SMNetworkRecord.
   */  
  public boolean IsRecordAlreadyFound(Vector v, SMNetworkRecord record) {
    // Returns at the first record with the same DeviceID. Other fields are not compared.
    for (int i = 0; i < v.size(); i++) {
		  SMNetworkRecord obj = (SMNetworkRecord) v.get(i);
		  if (obj.DeviceID == record.DeviceID) {
		  	return true;
		  }//end of if
 	}//end of for
 	return false;
  }//end of this method
  
 
  /**
   * Method to send the System Manager's request to retrieve IP Network or Data Network records.
   * @param clearVector -- true clears the vector and false doesn't.
   */
  public void requestIPNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
   	// The clearing branch also sends 1 as the second command argument; the other branch sends 0.
   	if (clearVector) {
   		IPDevices.removeAllElements();
   		DnBomCommandManager.instance().queue(new DnCommandSMNetworkList(2, 1, 2, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
   	}//end of if
   	else {
   		DnBomCommandManager.instance().queue(new DnCommandSMNetworkList(2, 0, 2, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
   	}//end else
  }//end of this method
  
  /**
   * Method to send the System Manager's alarm request for the IP Network records.
   */  
  public void requestAlarmIPNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
  		// clearVector is ignored and the IP list is not emptied.
  		DnBomCommandManager.instance().queue(new DnCommandSMAlarmNetworkList(2, 0, 2, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
  }//end of this method
 
 /**
  * Method to send the System Manager's alarm request for the Local Network records.
  */ 
  public void requestAlarmInLocalNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
  		// clearVector is ignored and the LON list is not emptied.
  		DnBomCommandManager.instance().queue(new DnCommandSMAlarmNetworkList(2, 1, 1, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
  }//end of this method
  
  /**
   * Method to send the System Manager's request to retrieve the Local Network or LON records.
   * @param clearVector -- true clears the vector and false doesn't.
   */
  public void requestLocalNetworkList(boolean clearVector, int r_networktype, int startnumber, int ReqEntries) {
   	// Both branches queue the same command. The only difference is whether the LON list is emptied
   	// first.
   	if (clearVector) {
   		LonDevices.removeAllElements();
   		DnBomCommandManager.instance().queue(new DnCommandSMNetworkList(2, 1, 1, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
   	}//end of if
   	else {
   		DnBomCommandManager.instance().queue(new DnCommandSMNetworkList(2, 1, 1, r_networktype, startnumber, ReqEntries, 0, SMNWList, this));
   	}//end else
  }//end of this method

 /**
  * Method to request the System Manager devices.
  * @param r_networktype -- defines the type of networks.
  */ 
  public void requestSystemManagerList(int r_networktype) {
  	// The old SM list is dropped before the new request is queued, so readers see it empty until
  	// replies arrive.
  	SMDevices.removeAllElements();
	DnBomCommandManager.instance().queue(new DnCommandSMNetworkList(2, 1, 0, r_networktype, 11265, 0, 11273, SMNWList, this));
  }//end of this method
  
  /**
   * Method to return a list of nodes of the required type.
   * @param ListType ---  system manager devices (0), LON devices (1), IP devices (2) or all devices (-1).
   */  
  public synchronized Vector getNWList(int ListType) {
  	// Types 0 to 2 return the live vectors, not copies, so callers see later adds and clears.
  	switch(ListType) {
  		case SM_LIST: return SMDevices;
  		case LON_LIST: return LonDevices;
  		case IP_LIST: return IPDevices;
            case -1:{
                
                // execute() runs on the calling thread while this manager's lock is held, unlike
                // the queued requests elsewhere.
                if(IPDevices.size()==0){
                    new DnCommandSMNetworkList(2, 1, 2, 11, 0, 120, 0, SMNWList, this).execute();
                }
                if(LonDevices.size()==0){
                    new DnCommandSMNetworkList(2, 1, 1, 11, 0, 120, 0, SMNWList, this).execute();
                }
                // IP records come first, then LON records.
                Vector alldevices = new Vector();
                alldevices.addAll(IPDevices);
                alldevices.addAll(LonDevices);
                if(IPDevices!=null && IPDevices.size()>=1 && LonDevices.size()>=1){
                    // Removes the element at index IPDevices.size(), which is the first LON
                    // record. For example, with 3 IP and 2 LON records, remove(3) drops the first
                    // LON entry and 4 remain.
                    alldevices.remove(IPDevices.size());
                }
                return alldevices;
            }
  	}//end of switch
  	
  	// Any other list type gives null.
  	return null;
  }//end of this method
  
  /**
   * Method to get the device Did of the device that has given name.
   */  
  public int getDeviceDid(String deviceName) {
  	// Searches LON, then IP; the SM list is not searched. Returns 0 when no name matches.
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
   * NetworkNr below 10 searches LON and 11 searches IP. Any other value, including 10, gives null.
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
  	// 0 means no LON or IP record has this name.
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
   * Any failure while adding is rethrown as TooManyListenersException. The same listener can be
   * added more than once.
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
   * Listeners run on the caller's thread in the order they were registered, and all of them share
   * one event object.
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
   * Stand-alone run: it builds an instance directly, not through instance(), so the singleton
   * stays unset. It then sleeps forever.
   */
  public static void main(String[] args) {
    try {
      DnDid device = new DnDid(1, 1);
      DnDid.setCurrentDid(device);
      new SMNetworkManager(DnDid.getCurrentDid());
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
