package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandLogin;
import obronex.v2k.servicetool.bom.commands.DnCommandLogoff;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValue;
import obronex.v2k.servicetool.bom.commands.DnCommandUserList;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnCom;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnSerialModem;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.gui.GUIPlantSetupWrapper;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.PersistentData;

import java.util.TooManyListenersException;

/**
 * This class is used as interface to the rest of the application {@link #create(String)}
 * creates a data object decorator wrapping the atcual or new data object.
 * Every decorator created is maped against the vID - thus ensuring that only
 * one decorator for each vID is created.
 * <p>
 * Each object is then added to the command manager so that it is
 * refreshed unless switched off.
 * <p>
 * The responsibility of the DnBomManager is to keep track of the decorators
 * creates
 */
public class DnBomManager implements RefreshDefinitions, DnUserEventListener {
    /**
     * Keyed by the variable reference string, with at most one decorator per key. clear() replaces
     * it rather than emptying it, and connectDevice keeps it when restarting. It is created only
     * in connectDevice and clear(), so the teardown methods need one of those to have run first.
     */
    HashMap variableTable; // temporary list to be developed into more efficient/flexible algoritm

    /**
     * Set lazily by instance() and dropped by clearInstance().
     */
    private static DnBomManager m_instance = null;
    private DnDevice m_CurrentDevice;
    private DnNetworkList m_NetworkList;
    private DnUser m_CurrentUser;
    private DnUserList m_CurrentUserList;

    /**
     * Instantiates a new instance of the manager, initialises the rac/com maehanism and the
     * decorator mapping list... this is done using {@link #connectDevice(DnDid)}
     */
    private DnBomManager() {
        // Any exception from starting the com layer or connecting is only reported, so instance()
        // still returns a manager when no controller answered. Because the constructor connects,
        // the first call to instance() blocks for the whole connect, including the modem retry
        // loop.
        try{
            // initialize com
            DnComManager.instance();

            // ping the controller
            connectDevice(DnDid.getCurrentDid());
        }catch(Exception e){
            ErrorHandler.report(3, "", e);
        }
    }

    /**
     * disconnect the actual controller from the current modem
     * @return boolean
     */
    private synchronized boolean disconnectModemDevice() {
       
         // delete pending commands
        DnBomCommandManager.instance().clear();

        // stop refresh mechanism and clear all pending commands
        DnBomCommandManager.instance().refreshClear();
        // The order is command queues, refresh lists, database, decorator map, and the device
        // last. It is the same teardown as disconnectDevice but without the logoff.
        DnRefreshManager.instance().clear();

        // clear data in database - rebuild tables and remove all listeners
        DatabaseManager.instance().clear();

        // clear local hashmap that contains all dataobjcts and keys
        variableTable.clear();

        // dispose the current device instance, and request garbage collection
        m_CurrentDevice.dispose();
        // This is only a request to the JVM; the disposed device may still be in memory
        // afterwards.
        System.gc();

        // Always true, because none of the steps reports failure.
        return true;
    }



    /**
     * disconnect the current controller and try to establish a new connection with a new controller.
     * @param did the did of new controller
     * @return boolean
     */
    public synchronized boolean reconnectDevice(DnDid did) {

       // The identification is read from the new did before anything is torn down. If the new
       // controller does not answer, the current connection is left as it was and false is
       // returned.
       DnDeviceIdentification deviceIdentification=new DnDeviceIdentification();
       
        // get the deviceIdentification
        if( !DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification)){
            ErrorHandler.report(2, "Could not retrieve deviceIdentification", "");
            return false;
        }
        
        disconnectDevice();
        
        DnDid.setCurrentDid(did);
        // The result of connectDevice is ignored, so true means only that the new did answered the
        // identification request. connectDevice may also replace the current did with the source
        // did from the device's extended info.
        connectDevice(did);  
        return true;
    }

    /**
     * disconnect the actual controller from the current connection
     * @return boolean
     */
    public synchronized boolean disconnectDevice() {

        // make logoff to the controller
        logoff(true);
        
        // delete pending commands
        DnBomCommandManager.instance().clear();

        // stop refresh mechanism and clear all pending commands
        DnBomCommandManager.instance().refreshClear();
        // The logoff above runs blocking and before the queues are cleared. A queued logoff would
        // be removed by the clear that follows.
        DnRefreshManager.instance().clear();

        // clear data in database - rebuild tables and remove all listeners
        DatabaseManager.instance().clear();

        // clear local hashmap that contains all dataobjcts and keys
        variableTable.clear();

        // dispose the current device instance, and request garbage collection
        m_CurrentDevice.dispose();
        System.gc();

        // Always true, because none of the steps reports failure.
        return true;
    }
    
    
    /**
     * try to establish a connection with the controller.
     * @param did the did of the controller
     * @return boolean
     */
    public synchronized boolean connectDevice(DnDid did) {
        // Only InvalidSetUserException and TooManyListenersException end in false. Other
        // connection failures are reported and the method carries on, and runtime exceptions
        // propagate.
        try{

            // reset the variable table and user objects unless restarting
        	if(!DnRestartInfo.instance().GetRestartStatus()) {
        	// Without a restart, the decorator map, user, user list and network list are all
        	// recreated, and this manager registers as their listener. During a restart the
        	// existing objects and their listeners are kept.
        	variableTable = new HashMap();
            
            // create a new CurrentUser and add eventlistener
            m_CurrentUser = new DnUser(0,"","");
            m_CurrentUserList = new DnUserList();
            m_NetworkList = new DnNetworkList();
            m_CurrentUser.addEventListener(this);
            m_CurrentUserList.addEventListener(this);
            DnUserObjectManager.instance().addEventListener(this);
        	}
            DnDeviceIdentification deviceIdentification=new DnDeviceIdentification();
               
            // The setting is stored as a string; anything but "true" (case ignored) selects the
            // modem or serial path.
            if(Boolean.valueOf(PersistentData.getStringValue("UDPEnabled","false")).booleanValue() == true )  {
            	
//  No modem support in UDP com - skip this 
                Application.instance().m_splashScreen.setProgressText("Connecting IP.....");
            // get the deviceIdentification
            if( !DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification)){
            		// When UseErrorMsg is off, no dialog is shown, but the placeholder device is
            		// set either way.
            		if (Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg","true")).booleanValue() == true ) {

                    ErrorHandler.report(4, "No connection to controller !", "Could not retrieve deviceIdentification");
            		}
            	// This placeholder is replaced below by every path that returns true.
            	m_CurrentDevice = new DnDevice();
            }
            } else {

                  // If Modem is selected on the Com Setting GUI - use modem 
                  // otherwise use rs232 or IP UDP    
                  if( Application.instance().ModemEnabled ) {
                      // The loop has no retry limit. It ends on status 0 or on a dial-back answer
                      // of 0; the only other way out is the ApplicationClose check after the setup
                      // dialog.
                      boolean result=false;
                      Application.instance().m_splashScreen.setProgressText("Connecting Modem.....");	
                        // keep trying to connect the modem until it succeeds
 				while (result!=true ) {      
 					DnModemIdentification deviceIdentificationm=new DnModemIdentification();
                    // Status 0 means connected and 1 starts a dial-back. Status 2 is checked
                    // against the modem connection state, and any other value is reported as a
                    // modem error.
                    int iConnectStatus = DnComManager.instance().getRac().racGetRemoteIdentification(did, deviceIdentificationm);
                    if ( iConnectStatus == 0 ){
                        	Application.instance().m_splashScreen.setProgressText("Modem connection OK");
                        	System.out.println("Password and Modem connection OK");
                            result=true;
                    } else if( iConnectStatus == 1 ){
                        	Application.instance().m_splashScreen.setProgressText("Dial back is initiated.....");
                        	// Dial back need to be initiated
                        	System.out.println("Dial back is initiated");
                       	DnCom dncom=DnComManager.instance().getCom();
                       	// This cast requires the com object to be a DnSerialModem whenever
                       	// ModemEnabled is set; otherwise a ClassCastException leaves
                       	// connectDevice.
                       	DnSerialModem dnser = (DnSerialModem)dncom;
                       	dnser.closecomms();
                    // The comms are closed and reinitialised before the response is sent, so the
                    // response goes over the new link. startcomms runs only if initialize
                    // succeeds.
                    if( dnser.initialize( iConnectStatus ) ) dnser.startcomms();
                    iConnectStatus=DnComManager.instance().getRac().racSendRemoteIdentificationResponse(did, deviceIdentificationm);
                    System.out.println("Dial back answer -> "+iConnectStatus);
                        		if( iConnectStatus == 0 ){
                        			Application.instance().m_splashScreen.setProgressText("Dial back answer succeeded");
                        			result=true;		// OK we got a new connection
                         		}
                    } else if ( iConnectStatus == 2 ){
                    		System.out.println("CONNECT STATUS == " + iConnectStatus);
                        	// Modem problem
    		            DnCom dncom=DnComManager.instance().getCom();
    		          	DnSerialModem dnser= (DnSerialModem)dncom;
    		          	// "Unauthorised" is reported only while the modem shows no connection.
    		          	if (!dnser.getConnectionStatus()){
    		            	ErrorHandler.report(2, "Unauthorised connection", "Password check failed in the remote device");

    		            	}
                        	result=false;
                    } else {
                        	result=false;
	                        ErrorHandler.report(2, "Modem Error", "");
                    		
 						}
                    // Dialog box to try again or Quit
                    if ( result!=true ) {
                       	// After a dial-back, iConnectStatus holds the response status rather than
                       	// the first reply, so a failed dial-back can also open the setup dialog.
                       	if( iConnectStatus > 1 ) {
                          	new GUIPlantSetupWrapper(Application.instance().m_splashScreen);
                           		if(Application.instance().ApplicationClose) ActionManager.instance().exitAppNoLogoff();
                       	}
                       	      // Try it again reintialize the communication
                        DnCom dncom=DnComManager.instance().getCom();
                        DnSerialModem dnser = (DnSerialModem)dncom;
                        dnser.closecomms();
                       	// Each retry reinitialises the comms with the latest status.
                       	if( dnser.initialize( iConnectStatus ) ) dnser.startcomms();
                    	}
                } 
                 
                  }    
                // This also runs after the modem loop, so the modem path reads the device
                // identification over the link it just set up.
                System.out.println("Continue with rs232 connection......");
                  	if( !DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification)){
	            		if (Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg","true")).booleanValue() == true ) {

                            ErrorHandler.report(2, "No connection to controller !", "Could not retrieve deviceIdentification");                                
                            // Only one retry is offered. A successful retry fills
                            // deviceIdentification for the device built below, but the placeholder
                            // assignment still runs.
                            if( OkCancelDialog.open("Retry to connect", "Do you want to retry ?", true ) == true ){
                                if( !DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification)){
	                                ErrorHandler.report(4, "No connection to controller !", "Could not retrieve deviceIdentification");
                                    }
                            }
                            else {
                                // Declining the retry ends the application through
                                // exitAppCloseUDP.
                                ActionManager.instance().exitAppCloseUDP();  
                            }    
	            		}
                	m_CurrentDevice = new DnDevice();
                	}
            }


           DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();
            // A failure is only reported. The info object is published by SetCurDevInfo whether or
            // not it was filled.
            if (DnComManager.instance().getRac().racGetDeviceInfoExt(did,t_DnDeviceInfoExt) != true)
            {
            	ErrorHandler.report(2, "No connection to controller !", "Could not get device extended information");
            }
            
            DnDeviceInfoExt.SetCurDevInfo(t_DnDeviceInfoExt );
            
            // In a normal connect both branches do the same work. The current did becomes the
            // device's source did, and the user list is read from that did.
            if(!DnRestartInfo.instance().GetRestartStatus()) {
            	
            if(DnDid.IsSystemManager(t_DnDeviceInfoExt.GetSrcDid()) == 1 ) //yes
            {
            	did = t_DnDeviceInfoExt.GetSrcDid();
                // set the current did to the controller or system manager
                DnDid.setCurrentDid(did);
                // create the new device and add to network list table in database
                m_CurrentDevice = new DnDevice(t_DnDeviceInfoExt.GetDeviceName(),did,deviceIdentification);
            } else {
            	
            	did = t_DnDeviceInfoExt.GetSrcDid();
            	
            	 // set the current did to the controller or system manager
                DnDid.setCurrentDid(did);
                // create the new device and add to network list table in database
                m_CurrentDevice = new DnDevice(t_DnDeviceInfoExt.GetDeviceName(),did,deviceIdentification);
            	
            }
            // refresh user list   
            DnComManager.instance().getRac().racGetUserList(did, 0, m_CurrentUserList );
            }
            else{
            	// During a restart the online status is forced to 1. The system manager test then
            	// uses the did passed in, not the source did.
            	t_DnDeviceInfoExt.SetOnlineStatus(1); // Set this to online status 1 - as it is connected
            	if(DnDid.IsSystemManager(did) == 1) {
            		did = t_DnDeviceInfoExt.GetSrcDid();
            		
            	    // set the current did to the controller or system manager
                    DnDid.setCurrentDid(did);
                    // create the new device and add to network list table in database
                     m_CurrentDevice = new DnDevice(t_DnDeviceInfoExt.GetDeviceName(),did,deviceIdentification);

                     DnComManager.instance().getRac().racGetUserList(did, 0, m_CurrentUserList );
            		
            	} else {
            		
            		// Find out the did of master at the same place
            		
            		did = t_DnDeviceInfoExt.GetSrcDid();
            		
            		// The device and current did use the source did, but the user list is read
            		// from the local system manager did derived from it.
            		DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(did)); 
            		
            		// Add our local des in the network list

            		DnNetworkList m_NetworkList = this.m_NetworkList;
            		// This registers on the shared DnNetworkList.instance(), not on the
            		// m_NetworkList field.
            		DnNetworkList.instance().addCurrentDeviceDid(did);
            		
            		DnDid.setCurrentDid(did);
            		m_CurrentDevice = new DnDevice(t_DnDeviceInfoExt.GetDeviceName(),did,deviceIdentification);
                    DnComManager.instance().getRac().racGetUserList(MasterDid, 0, m_CurrentUserList );
            		
            	}
            }

            return true;
                
                
        }catch(InvalidSetUserException e){
    	}catch(TooManyListenersException e){
    	}
    	// Reached only through the two caught exceptions. Steps already done, such as the
    	// recreated tables or a new current did, are not undone.
    	return false;
    }
    /**
     * get the network table information from the connected controller
     * @param  did
     * @param  deviceIdentification contains info about the controller
     * @return boolean, always true
     */
    private boolean BomGetNetwork(DnDid did, DnDeviceIdentification deviceIdentification){
        // refresh network table
        if( !DnComManager.instance().getRac().racGetNetworkList(did, 0, 0, m_NetworkList ) ){
            // Always returns true; a failed network read is only reported and leaves
            // m_CurrentDevice unchanged.
            if (Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg","true")).booleanValue() == true ) {

            	ErrorHandler.report(2, "No connection to controller !", "Could not retrieve network list");
            	}
        }else {
        	
        	// if a network table is available and the did passed to the function is master system manager
            // then set the current did to the did of the controller
            if( did.getNode() == 0 && did.getSubnet() == 0  ){
            	// get the did of current controller
                DnDid.setCurrentDid(m_NetworkList.getCurrentDevideDid());
                // A did with node 0 and subnet 0 is taken as the master system manager. Both the
                // current did and the local did switch to the controller did from the network
                // list.
                did = m_NetworkList.getCurrentDevideDid();
            }             
            // get the name of current device from the network table
            String currentDeviceName = m_NetworkList.getDeviceName(did);
            m_CurrentDevice = new DnDevice(currentDeviceName,did,deviceIdentification);
        }
            
        return true;
    }

    /**
     * A system identified the {@link DnBomManager} is implemente as a singeleton thus
     * only one instance is created.
     * @return the singeleton instance of the Bom mangager.
     */
    public static DnBomManager instance() {
        // The first call runs the constructor, which connects to the controller.
        if( m_instance == null ) m_instance = new DnBomManager();
        return m_instance;
    }
        
        public synchronized void clearInstance(){    	 
         	// This only drops the reference. The old manager is not disconnected, and the next
         	// instance() builds and connects a new one.
         	m_instance= null;
        }

    /**
     *  used to disconnect from the current controller.
     */
    public synchronized void clear(){
        // This can be used to clear everything (e.g. used in public comport communication
        DnBomCommandManager.instance().clear();
        // A new map is used, so decorators already handed out are left untouched. create() no
        // longer returns them and builds new ones instead.
        variableTable = new HashMap(); // Make sure this is cleared!
    }
   /* 
    * This is used for clearing out the commands  in thr queue ready
    * to send a new command
    * 
    */
   public synchronized void commclear(){
       // Only queued commands are dropped; the decorator map and the refresh lists are left alone.
       DnBomCommandManager.instance().clear();
   }
    /**
     * Creates a DnDataObject from the given vID and cID.
     * the object is cerated and maped against the given vid/cid
     * collisions are automatically handled.
     * <p>
     * Each create decorator is also added to the command manager [SCHEDULED] for refresh.
     * <p>
     * All dataobjects are by default read at controller startup and at exception statss as
     * well as upon any requested actio that could change the values.

     * @param variableRef : the vID part of the vID/cID combined key
     * @return the decorator mapped against the given key
     * @throws CidVidParserException
     */
    public synchronized DnDataObject create(String variableRef) throws CidVidParserException {
        // explanation: variableTable is a temporary list/map algoritm. Normally a WeakHashMap
        // is used to keep track of each object and decorator. the routine simply looks up the
        // key to see if allready exists.

        DnDataObjectDecorator o = (DnDataObjectDecorator)variableTable.get(variableRef);
        // Refresh rate 0 is set only when the decorator is first created. A rate set earlier
        // through create(ref, rate) or setRefresh is not reset by later lookups.
        if(o==null) {
            o = new DnDataObjectDecorator(variableRef); // new dataobjectdecorator
            variableTable.put ( variableRef, o );

            // now that we are created we need to make sure we will be refreshed...
            DnBomCommandManager.instance().setRefresh(o, REFRESH_NEVER);
        }

        return o;
    }
    
    /* This is similar to above, but takes COLL REFRESH - the only difference really is that 
     * with collections we are a lot more carefull wist hieght/tag and value refresher.  when initializing 
     * these values the first time, we need to refresh the value so that the collection does not go hay-wire. 
     */
    public synchronized DnDataObject collcreate(String variableRef) throws CidVidParserException {
        // explanation: variableTable is a temporary list/map algoritm. Normally a WeakHashMap
        // is used to keep track of each object and decorator. the routine simply looks up the
        // key to see if allready exists.

        DnDataObjectDecorator o = (DnDataObjectDecorator)variableTable.get(variableRef);
        // Same as create(String), but a new decorator starts with rate 6 instead of 0.
        if(o==null) {
            o = new DnDataObjectDecorator(variableRef); // new dataobjectdecorator
            variableTable.put ( variableRef, o );

            // now that we are created we need to make sure we will be refreshed... 
            DnBomCommandManager.instance().setRefresh(o, REFRESH_COLL_INIT);
        }

        return o;
    }

    /* 
     *	This procedure is used to create an array of DnDataObjects with sequentian cid-numbers
     *	The reveal start at the vid and count at last cid and adds count to each
     */

    public synchronized Vector createList(String variableRef, int count) throws CidVidParserException {
        Vector dataObjectList = new Vector();
        ParseVariableRef vRef = new ParseVariableRef();
        // Returns null if the reference does not parse. A count of 1 or less gives only the base
        // object. For example, count 3 gives the base, getNewVariableRef(1) and
        // getNewVariableRef(2).
        if (!vRef.parse(variableRef)) return null;
        DnDataObject obj = create(variableRef);
        if (obj != null)  dataObjectList.add(obj);
       	

        for (int i=1; i<count; i++)
        {
            obj = create(vRef.getNewVariableRef(i));
            if (obj != null)  dataObjectList.add(obj);
        }
        return dataObjectList;
    }
    /**
     * Works like the {@link #create(String)} except that refreshRate sets
     * the update frequency to the specified rate. See the definition inteface for exact
     * refresh constants.
     * <p>
     * A decoratotor is returned but it is not requested to be refreshed
     * <p>
     * Collision/duplicats are handles the same way.
     *
     * @param variableRef
     * @param refreshRate
     * @return the decorator mapped against the given key
     */
    public synchronized DnDataObject create(String variableRef, int refreshRate) throws CidVidParserException {
        DnDataObjectDecorator o = (DnDataObjectDecorator)variableTable.get(variableRef);
        if(o==null) {
            o = new DnDataObjectDecorator(variableRef);
            variableTable.put ( variableRef, o );
        }

        // The rate is applied on every call, including for an existing decorator. That changes it
        // for every holder of the key, so the last caller wins.
        DnBomCommandManager.instance().setRefresh(o, refreshRate);

        return o;
    }

    /**
     * Created a DnDataObject list from the given vID and cId's in the given range
     * The reveal start at the vid and count at last cid and adds count to each
     * @param variableRef
     * @param count
     * @param refreshNow
     * @param refreshRate
     * @param listener
     * @return Vector filled with DnDataObjectDecorator 's
     * @throws CidVidParserException
     * @throws TooManyListenersException
     */
    public Vector createList(String variableRef, int count, boolean refreshNow, int refreshRate, DnDataObjectEventListener listener) throws CidVidParserException, TooManyListenersException {
        Vector dataObjectList = new Vector();
        ParseVariableRef vRef = new ParseVariableRef();
        // This method is not synchronized as a whole; only each create is. Every element gets the
        // listener and the given rate, which replaces the 0 set at first creation. With
        // refreshNow, a read is also queued.
        if (!vRef.parse(variableRef)) return null;
        DnDataObject obj = create(variableRef);
        if (obj != null) 
        { 
            // The listener is added on every call, also to decorators that were created earlier.
            obj.addEventListener(listener);
            dataObjectList.add(obj);
            setRefresh(obj, refreshRate);
            if (refreshNow) refresh(obj);
        }

        for (int i=1; i<count; i++)
        {
            obj = create(vRef.getNewVariableRef(i));       	
            if (obj != null)  
	     {

            dataObjectList.add(obj);
            obj.addEventListener(listener);
	     setRefresh(obj, refreshRate);
            if (refreshNow) refresh(obj);
            }
        }
        return dataObjectList;
    }

    /**
     * This function will request to beond refrehed at the specified
     * refres rate.
     * A requast to do so will be added to the list of commands
     * to processed in the command processor. The object will not be duplicated in any further
     * queues (except by a command requested by the user
     *
     * @param dataObject
     * @param rate
     */
    public void setRefresh(DnDataObject dataObject, int rate) {
        DnBomCommandManager.instance().setRefresh(dataObject, rate);
    }

    /**
     * requests request an onetime refresh of the dataobject decorator ([SCHILD])
     * Note that this method ignores [SCHILD]
     * @param d
     */
    public void refresh_attr( DnDataObject d ) {
        // This queues the read with 2 as the first argument, whereas refresh() uses 3.
        DnBomCommandManager.instance().queue(new DnCommandReadValue(2, d));
    }

    public void refresh_attr_now( DnDataObject d ) {
    	// Runs on the calling thread and blocks until done, without going through the queue.
    	new DnCommandReadValue(1, d).execute();
    }

    /**
     * requests request an onetime refresh of the dataobject decorator ([SCHILD])
     * Note that this method ignores [SCHILD]
     * @param d
     */
    public void refresh(DnDataObject d) {
        DnBomCommandManager.instance().queue(new DnCommandReadValue(3, d));
    }

    /**
     * This method requests an onetime refresh of all dataobject decorators that has been added
     * earlier and have a refreshrate different from {@link RefreshDefinitions#ONOFF}. This
     * request is added to the list of pending commands.
     */
    public void refreshAllWithoutNever() {
        DnBomCommandManager.instance().refreshAll_Multi_WithoutNever();
    }
    
    /**
     * This method requests an onetime refresh of all dataobject decorators that has been added
     * earlier and have a refreshrate different from {@link RefreshDefinitions#ONOFF}. This
     * request is added to the list of pending commands.
     */
    public void refreshAll() {
        DnBomCommandManager.instance().refreshAll_Multi();
    }

    /**
     * This method requests an onetime refresh of all N_refresh/Noter obj.'s 
     */
    public void refresh_n_All() {
        // The two groups are requested in this order: 4 first, then 3.
        DnBomCommandManager.instance().refreshAll_Multi(REFRESH_HIGH);
        DnBomCommandManager.instance().refreshAll_Multi(REFRESH_MED);
    }
    /**
     * This method requests an onetime refresh of all N_refresh/Noter obj.'s 
     * if the high queue allows it.
     */
    public void refresh_n_AllHigh() {
    	// When HighQueueOk is false, nothing is requested and nothing is reported.
    	if(DnBomCommandManager.instance().HighQueueOk())
    		DnBomCommandManager.instance().refreshAll_MultiMedHigh();
    }
    /**
     * This method requests an onetime refresh of all N_refresh/Noter obj.'s 
     * for collection initialisation.
     */
    public void refresh_n_AllCollInit() {
       DnBomCommandManager.instance().refreshAll_MultiCollInit();
    }

    /**
     * removes the current refresh list an replaces it with minimun frequency refresh of all or 
     */
    public void undoRefresh( ) {
      DnBomCommandManager.instance().clear(1);

    }

    /**
     *   This method can be used to pause all commands
     */
    public void pauseRefresh( ) {
       DnBomCommandManager.instance().stoprunning();
    }

    /**
     * To continue paused commands use the resume
     */
    public void resumeRefresh( ) {
       DnBomCommandManager.instance().startrunning();
    }

    /**
     * requests a login by the current user
     * @param blockUntilLogon : boolean, wait for response or not
     * @return true when logged in succesful, false otherwise
     */
    public boolean login(boolean blockUntilLogon) {
		// When blocking, the result is true only if the login command succeeds; otherwise it is
		// true once the login is queued. The heartbeat starts in both cases, even after a failed
		// blocking login.
		boolean success = false;
		if( blockUntilLogon ){
			if( new DnCommandLogin(1, m_CurrentUser ).execute() )
				success = true;
		} else {
			DnBomCommandManager.instance().queue(new DnCommandLogin(1, m_CurrentUser ) );
            success = true;
		}
		//Start hartbeat
        DnBomCommandManager.instance().starthartbeat();
        return success;
	}

    /**
     * requests a logoff by the current user
     * @param blockUntilLogoff : boolean, wait for response or not
     */
	public void logoff( boolean blockUntilLogoff )
	{
        //Stop harteat
        DnBomCommandManager.instance().stophartbeat();
	    // The heartbeat is stopped before the logoff is sent or queued.
	    if( blockUntilLogoff ){
		    new DnCommandLogoff(1, m_CurrentUser).execute();
		} else {
		    DnBomCommandManager.instance().queue(new DnCommandLogoff(1, m_CurrentUser ));
		}
	}

    /**
     * returns the current set user
     * @return DnUser
     */
    public DnUser getCurrentUser() {
        return m_CurrentUser;
    }

    /**
     * returns the current userlist
     * @return DnUserList
     */
	public DnUserList getCurrentUserList() {
		return m_CurrentUserList;
	}

    /**
     * requests the list of users logged in on the current device
     * @return String containing a listing of logged in users
     */
	public String getloggedin(){
		String user="";
        String users="";
		int i=0;

		// This reads from the current did at call time into a field that is reused across calls.
		DnComManager.instance().getRac().racGetUserListLoggedIn(DnDid.getCurrentDid(),5,m_CurrentUserListLoggedIn);
		// The loop ends when get(i) throws past the end, and that exception is swallowed. Each
		// name gets a leading newline, e.g. ["a","b"] gives "\na\nb".
		try {
			// runs until the list index goes out of range
			while(user != null){
				user = (String)m_CurrentUserListLoggedIn.getUserNameList().get(i);
				i++;
				users = users+"\n"+user;
			}
		}
		catch (Exception ex){
		}
		return users;
	}

    /**
     * slot used to handle the userEvent change of current user
     * @param ev event knwon as the user event
     */
	public void userEvent(DnUserEvent ev){
		// Type 1 from a DnUser switches the unit converter to that user's unit; other sources are
		// ignored.
		if (ev.getEventType() == 1){
			Object o = ev.getSource();
			if (o instanceof DnUser){
				DnUser user=(DnUser)o;
				UnitConverter.setUnit(user.getUnit());
			}
		}
		else if (ev.getEventType() == 5 || ev.getEventType() == 14){
			// Types 5 and 14 queue a reread of the user list.
			DnBomCommandManager.instance().queue( new DnCommandUserList( 1, m_CurrentUserList ) );
		}
	}

    /**
     * returns the current set device
     * @return DnDevice
     */
    public DnDevice getCurrentDevice() {
        return m_CurrentDevice;
    }

    /**
     * not very implemented
     */
    public void changeDevice() {
     
    }

    /**
     * return the nessesary network information.
     * @return DnNetworkList
     */
    public DnNetworkList getNetworkList() {
        return m_NetworkList;
    }

    /**
     *
     * not very implemented
     */
    public void requestNetworklist() {

    }


        /**
         * Field initialisers run before the constructor body, so this list exists even though it
         * is declared last.
         */
        private DnUserList m_CurrentUserListLoggedIn = new DnUserList();
        
    
    /**
     * for developmnet and debug
     */
    public static void main(String[] args) {
        // Debug entry point: it creates one object, waits until the object is valid, writes "60",
        // and then keeps the JVM alive. If create throws, d stays null and the later catches
        // absorb the NullPointerException.
        DnBomManager b  = DnBomManager.instance();

        DnComManager.instance();
        DnDataObject d = null;

        try{

            System.out.println(d=b.create("ak2.0.8.1.value.RD-WD"));
        }
        catch(Exception e){
            System.out.println(e);
        }

        try{
            d.addEventListener(new DnDataObjectEventListener(){
                    public void dataObjectEvent(DnDataObjectEvent ev){
                        final DnDataObject d = (DnDataObject)ev.getSource();
                        System.out.println(d.getValue());
                    }
                });
        }
        catch(Exception e) {}

        try{
            System.out.println(d.getValue());

            // Polls every 10 ms with no timeout.
            while(!d.isValid()){
                Thread.sleep(10);
            }
            d.setValue("60");

            System.out.println(d.getValue());
        }
        catch(Exception e){
            System.out.println(e);
        }

        while (true) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException se) {}
        }
    }

}
