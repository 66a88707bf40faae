/*
 * Simulates a device communication layer in memory, so the rest of the service tool can run with
 * no device attached. The constructor fills a table of variable values keyed by DnCidVidType and a
 * map of users keyed by user name. Single and multiple reads look keys up in that table and fall
 * back to one shared default value. Multiple writes update the table, while single writes replace
 * only the fallback. User, login, log and network calls return fixed data, and most other calls
 * succeed or fail at once without touching their arguments.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectInteger16;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompressionTest;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.StopWatch;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;

import java.util.Calendar;
import java.util.SimpleTimeZone;

public class DnRacDummyImpl extends DnRac {

    private DnMessage msgResponse;

    /**
     * Fallback returned by racGet for any key missing from variableTable; it starts as a 16-bit
     * integer 10, and racPutValue and racWriteValue overwrite it.
     */
    private DnRacValue dummyValue= new DnRacValue();
    /**
     * Simulated variable store mapping DnCidVidType keys to DnDataObjectType values; it is filled
     * in the constructor and changed only by racSet.
     */
    HashMap variableTable = new HashMap();
    /**
     * User records keyed by user name, so inserting a user whose name already exists replaces that
     * record instead of adding a second one.
     */
    HashMap userList = new HashMap();
    Vector alarmHistorRecord = new Vector();
    Vector alarmStatusRecord = new Vector();

    /**
     * Name and id recorded by racLogin and reported by racGetUserListLoggedIn; they stay null and
     * 0 until the first login.
     */
    String m_currentLoggedInUserName;
    int m_currentLoggedInUserId;

    
    /**
     * Builds the fallback value, seeds variableTable with fixed entries and registers three users;
     * no device is contacted.
     */
    public DnRacDummyImpl() {


        // Fallback value returned for variables that are not in the table
        DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(3);
        // The cast only succeeds if factory code 3 produces a DnDataObjectInteger16; any other
        // type would throw ClassCastException here.
        DnDataObjectInteger16 i = (DnDataObjectInteger16) dataObject;
        i.setIValue(10);
        dummyValue.setValue(dataObject);
        
        // Sixteen unsigned 16-bit entries whose keys run 8,1..16,0,5; for example, key 8,2,0,5
        // reads back as 800.
        variableTable.put(new DnCidVidType(8,1,0,5), DnDataObjectFactory.createUnsignedInteger16(0));
        variableTable.put(new DnCidVidType(8,2,0,5), DnDataObjectFactory.createUnsignedInteger16(800));
        variableTable.put(new DnCidVidType(8,3,0,5), DnDataObjectFactory.createUnsignedInteger16(300));
        variableTable.put(new DnCidVidType(8,4,0,5), DnDataObjectFactory.createUnsignedInteger16(700));
        variableTable.put(new DnCidVidType(8,5,0,5), DnDataObjectFactory.createUnsignedInteger16(200));
        variableTable.put(new DnCidVidType(8,6,0,5), DnDataObjectFactory.createUnsignedInteger16(400));
        variableTable.put(new DnCidVidType(8,7,0,5), DnDataObjectFactory.createUnsignedInteger16(400));
        variableTable.put(new DnCidVidType(8,8,0,5), DnDataObjectFactory.createUnsignedInteger16(600));
        variableTable.put(new DnCidVidType(8,9,0,5), DnDataObjectFactory.createUnsignedInteger16(60));
        variableTable.put(new DnCidVidType(8,10,0,5), DnDataObjectFactory.createUnsignedInteger16(1380));
        variableTable.put(new DnCidVidType(8,11,0,5), DnDataObjectFactory.createUnsignedInteger16(240));
        variableTable.put(new DnCidVidType(8,12,0,5), DnDataObjectFactory.createUnsignedInteger16(480));
        variableTable.put(new DnCidVidType(8,13,0,5), DnDataObjectFactory.createUnsignedInteger16(0));
        variableTable.put(new DnCidVidType(8,14,0,5), DnDataObjectFactory.createUnsignedInteger16(60));
        variableTable.put(new DnCidVidType(8,15,0,5), DnDataObjectFactory.createUnsignedInteger16(720));
        variableTable.put(new DnCidVidType(8,16,0,5), DnDataObjectFactory.createUnsignedInteger16(840));
        
        // Forty unsigned 32-bit entries keyed 9,1..40,0,1; all are 0 except indexes 1, 2, 31 and
        // 32.
        variableTable.put(new DnCidVidType(9,1,0,1), DnDataObjectFactory.createUnsignedInteger32(1016107060L) );
        variableTable.put(new DnCidVidType(9,2,0,1), DnDataObjectFactory.createUnsignedInteger32(1020204050L) );
        variableTable.put(new DnCidVidType(9,3,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,4,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,5,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,6,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        variableTable.put(new DnCidVidType(9,7,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,8,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,9,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,10,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,11,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,12,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,13,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,14,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        variableTable.put(new DnCidVidType(9,15,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,16,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,17,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,18,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,19,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,20,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        variableTable.put(new DnCidVidType(9,21,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,22,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,23,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,24,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,25,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,26,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        variableTable.put(new DnCidVidType(9,27,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,28,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,29,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,30,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,31,0,1), DnDataObjectFactory.createUnsignedInteger32(1016107090L) );
        variableTable.put(new DnCidVidType(9,32,0,1), DnDataObjectFactory.createUnsignedInteger32(1020304050L) );
        variableTable.put(new DnCidVidType(9,33,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,34,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,35,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,36,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        variableTable.put(new DnCidVidType(9,37,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,38,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );
        variableTable.put(new DnCidVidType(9,39,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                
        variableTable.put(new DnCidVidType(9,40,0,1), DnDataObjectFactory.createUnsignedInteger32(0) );                        
        
        // Current UTC epoch time plus one hour, converted to seconds: the milliseconds plus
        // 3,600,000 are divided by 1000, so 1,000,000,000,000 ms becomes 1,000,003,600 s; the
        // value is taken once, at construction.
        variableTable.put(new DnCidVidType(7,13,0,1), DnDataObjectFactory.createUnsignedInteger32( (Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime()+60*60*1000)/1000));                        
        variableTable.put(new DnCidVidType(7,10,0,1), DnDataObjectFactory.createUnsignedInteger8(0));                                        
        variableTable.put(new DnCidVidType(7,9,0,1), DnDataObjectFactory.createInteger8((byte) 0));                                                
        
        // Nine unsigned 32-bit entries with first fields 42 to 50 and second field 2; every one
        // holds 4 except 47, which holds 8.
        variableTable.put(new DnCidVidType(42,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(43,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(44,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(45,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(46,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(47,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(8L));
        variableTable.put(new DnCidVidType(48,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(49,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(50,2,0,1),  DnDataObjectFactory.createUnsignedInteger32(4L));
           // If any setter throws, the users not yet added are skipped, while users already put in
           // the map stay in it.
           try {
           DnUser user = new DnUser();
           user.setHVAC(true);
           user.setLanguage("EN");
           user.setPassword("123");
           user.setUserId(1);
           user.setUserName("abc");
           user.setProtected(true);
           user.setReadLevel(50);
           user.setWriteLevel(50);
           user.setUserId(1);
           // The map key is the literal name, not user.getUserName(), so key and stored name only
           // match while both are written the same way.
           userList.put("abc", user );
           
           
           DnUser user1 = new DnUser();
           user1.setUserName("Dell");
           user1.setPassword("1");
           user1.setGroup(8);
           user1.setLanguage("en");
           user1.setReadLevel(18);
           user1.setWriteLevel(78);
           user1.setUnit(0);
           user1.setUserProfile(1);
           user1.setUserId(2);
           user1.setHVAC(true);
           user1.setProtected(true);
                  
           userList.put("Dell", user1);
           
           
           DnUser user2 = new DnUser();
           user2.setHVAC(true);
           user2.setLanguage("EN");
           user2.setPassword("12");
           user2.setUserId(1);
           user2.setUserName("tst");
           user2.setProtected(true);
           user2.setReadLevel(50);
           user2.setWriteLevel(50);
           // This later call wins, so this user ends up with id 3.
           user2.setUserId(3);
           userList.put("tst", user2 );
       } catch (Exception e ) {
           // The failure is reported and not rethrown, so construction still completes with a
           // partly filled user map.
           ErrorHandler.report(3, "Error", e);

       }
       
    }

    /**
     * Reports success without storing the time anywhere; racGetTime likewise returns true and
     * leaves its output object unchanged.
     */
    public boolean racSetTime(DnDid did, DnTimeClk time) {
        return true;
    }
    public synchronized boolean racGetTime(DnDid did, DnControllerTime ar) {
           return true;
       }
    
    /**
     * Returns true without adding anything to the network manager, so callers see an empty but
     * successful result.
     */
    public synchronized boolean racGetAlarmInNetworkListByNWNumber( DnDid did, int reqMySelf, int ListType, int seqNumber, int numberOfEntries,  int EndSeqNumber, int networkNr, SMNetworkManager NWManagerObj)
    {
        return true;
    }
    
    public boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt) {
        return true;
    }
    
    /**
     * Returns true but leaves result unchanged, so callers must already know the key they pass to
     * racGetValue.
     */
    public boolean racGetCidVidType(DnDid did, String componentName, String variableName, String attributeName, DnCidVidType result){

        return true;
    }
    
    /**
     * Locks the instance and delegates to racGet, so it returns the table entry or the fallback,
     * and never fails.
     */
    public synchronized boolean racGetValue(DnDid did, DnCidVidType cvt, DnRacValue result) {

        return racGet(did, cvt, result);
    }
    
    /**
     * Looks the key up in variableTable and, on a miss, copies in the current fallback. For
     * example, key 8,3,0,5 gives 300, and an unlisted key gives 10 until a single write replaces
     * the fallback. It returns true in every case.
     */
    private boolean racGet(DnDid did, DnCidVidType cvt, DnRacValue result) {
        DnDataObjectType v = null;
        v = (DnDataObjectType) variableTable.get(cvt);
        
        if (v == null) {
            result.setValue(dummyValue.getValue());
        } else {
            result.setValue(v);
        }
        
        return true;
        
    }
    
    /**
     * Stores the value under the key, replacing any earlier entry; racMultipleWriteValue is its
     * only caller in this class.
     */
    private boolean racSet(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {
        
        variableTable.put(cvt, inputValue.getValue());

        return true;
        
    }

    
    /**
     * Replaces only the shared fallback and ignores cvt, so afterwards every key missing from the
     * table reads back this value, while keys in the table keep theirs.
     */
    public boolean racPutValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {
        dummyValue.setValue(inputValue.getValue() );
        return true;
    }

    /**
     * Same lookup as racGetValue but without taking the instance lock.
     */
    public boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue result) {
        return racGet(did, cvt, result);
    }
    
    /**
     * Appends one DnRacValue per identifier, in input order, to MultipleVariableValues and returns
     * true only if the output vector's size then equals the identifier count.
     */
    public boolean racMultipleReadValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        for( int nElement=0; nElement < MultipleIdentifiers.size(); nElement++ ) {
            DnRacValue result = new DnRacValue();
            DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers.elementAt( nElement );
            // racGet never fails, so the only entries skipped are null identifiers; each skip
            // leaves the output one element short of the input.
            if( cvt != null &&  racGet(did, cvt, result) )
                MultipleVariableValues.add( result );
        }
        
        // The output size is compared after appending, so a vector passed in non-empty counts its
        // earlier entries too; three identifiers with one null give two results and false.
        if( MultipleVariableValues.size() == MultipleIdentifiers.size() )
            return true;
        
        return false;
    }
    
    public synchronized boolean racMultipleBackupWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {
        return true;
    }
    public synchronized boolean racMultipleRestoreWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {
        return true;
    }
    /**
     * Pairs identifiers and values by index and stores each pair in variableTable; it returns true
     * only if every identifier was non-null.
     */
    public synchronized boolean racMultipleWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {        
        int written = 0;        
        for( int nElement=0; nElement < MultipleIdentifiers.size(); nElement++ ) {            
            DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers.elementAt( nElement );            
            // Reads the value at the same index as the identifier, so the value vector needs at
            // least as many elements as the identifier vector.
            DnRacValue value = new DnRacValue((DnDataObjectType) MultipleVariableValues.elementAt( nElement ));            
            if( cvt != null &&  racSet(did, cvt, value) )                
                written++;        
        }                
        if( written == MultipleIdentifiers.size() )            
            return true;                
        return false;    
    }
    
    
    /**
     * Behaves the same as racPutValue: the key is ignored and only the fallback for unmapped keys
     * changes.
     */
    public boolean racWriteValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {
        dummyValue.setValue(inputValue.getValue() );
        return true;
    }
    
    /**
     * Attribute calls always return false and never fill result.
     */
    public boolean racGetFdAttr(DnDid did, DnCidVidType cvt, DnRacValue result) {
        return false;
    }
    
    public boolean racGetAttr(DnDid did, DnCidVidType cvt, DnRacValue result){
        
        return false;
    }
    
    public boolean racPutAttr(DnDid did, DnCidVidType cvt, DnRacValue inputValue){
        
        return false;
    }
    
    /**
     * Returns the constant 1 without reading or writing any file; racPutFile does the same.
     */
    public int racGetFile(DnDid did, String fileName, String dstPath){
        return 1;
    }

    public int racPutFile(DnDid did, String filename, String filePath){
        return 1;
    }
    
    /**
     * Checks name and password against fixed literals, not against userList, so users added or
     * updated later cannot log in. On a match it fills the user with that name's fixed settings,
     * and otherwise it resets them to zero.
     */
    public synchronized boolean racLogin(DnDid did, DnUser user){
        
        try {
            // The name and id are saved before the password check, so even a rejected attempt is
            // what racGetUserListLoggedIn reports afterwards.
            m_currentLoggedInUserId = user.getUserId();
            m_currentLoggedInUserName = user.getUserName();
            // A null name or password throws NullPointerException here; the empty catch then skips
            // the reset and the method still returns true.
            if( user.getUserName().compareTo("abc") == 0 ) {
                
                if( user.getPassword().compareTo("123") == 0 ) {
                    user.setGroup(8);
                    user.setLanguage("en");
                    user.setReadLevel(50);
                    user.setWriteLevel(50);
                    user.setUnit(1);
                    user.setUserProfile(1);
                    // All three accepted names are given group 8, profile 1 and id 2, and they
                    // differ only in levels and unit: 50/50 with unit 1, 30/30 with unit 0, and
                    // 18/78 with unit 2.
                    user.setUserId(2);
                    return true;
                }
            } else if( user.getUserName().compareTo("Dell") == 0 ) {
                if( user.getPassword().compareTo("11") == 0 ) {
                    user.setGroup(8);
                    user.setLanguage("en");
                    user.setReadLevel(30);
                    user.setWriteLevel(30);
                    user.setUnit(0);
                    user.setUserProfile(1);
                    user.setUserId(2);
                    return true;
                }
            } else if( user.getUserName().compareTo("tst") == 0 ) {
                if( user.getPassword().compareTo("12") == 0 ) {
                    user.setGroup(8);
                    user.setLanguage("en");
                    user.setReadLevel(18);
                    user.setWriteLevel(78);
                    user.setUnit(2);
                    user.setUserProfile(1);
                    user.setUserId(2);
                    return true;
                }
            }            
         // Unknown user or wrong password: reset the user's settings
         user.setGroup(0);
         user.setLanguage("");
         user.setReadLevel(0);
         user.setWriteLevel(0);
         user.setUnit(0);
         user.setUserProfile(0);
         user.setUserId(0);
            
        } catch (Exception e ) {
            
        }
        // Reached after a failed check or a caught exception, so the result is true on every path,
        // and callers must look at the user fields, such as a user id of 0, to tell a rejection.
        return true;
    }
    
    public synchronized boolean racLogoff(DnDid did, DnUser user){
        return true;
    }
    
    /**
     * Adds the same three names with ids 1, 2 and 3 on every call, whatever is in userList, so
     * inserts and deletes do not show up here; maxUserRecords is ignored.
     */
    public synchronized boolean racGetUserList(DnDid did, int maxUserRecords, DnUserList userlist){
        
        userlist.addUser("abc", 1);
        userlist.addUser("Dell", 2);
        userlist.addUser("tst", 3);
        
        return true;
    }
    
    /**
     * Reports only the most recent login attempt, giving a null name and id 0 before any login.
     */
    public synchronized boolean racGetUserListLoggedIn(DnDid did, int maxUserRecords, DnUserList userlist) {
        userlist.addUser(m_currentLoggedInUserName, m_currentLoggedInUserId );
        return true;
    }

    /**
     * Clears the manager first, so repeated calls do not pile up entries, and then copies in every
     * user currently held in userList.
     */
    public synchronized boolean racGetAllUserList(DnDid did, int maxUserRecords, DnUserObjectManager userObjectManager) {

        userObjectManager.clear();
        // Prints the map and its entry set to standard output on each call.
        System.out.println(userList );
        System.out.println(userList.entrySet());
        
        // The order follows the hash map's iteration order, not the order in which users were
        // inserted.
        for (Iterator itr = userList.values().iterator(); itr.hasNext(); ){
            userObjectManager.addUserObject((DnUser)itr.next());
        }
        
        return true;
    }

    /**
     * Always reports error code 0 and true; an existing user with the same name is replaced
     * without warning.
     */
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        userList.put(user.getUserName(),user );
        errorCode.setErrorCode(0);
        return true;
    }


    /**
     * Replaces the record only if one already exists under that name and sets code 0; otherwise it
     * sets code 1 and returns false without adding anything.
     */
    public synchronized boolean racUpdateUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        
        DnUser obj = (DnUser) userList.get(user.getUserName() );
        if( obj != null ) {
            userList.put(user.getUserName(),user );
            errorCode.setErrorCode( 0 );
            return true;
        }
        errorCode.setErrorCode( 1 );
        return false;
    }


    /**
     * Reports code 0 and true even when no user has that name, since removing an absent key
     * changes nothing.
     */
    public synchronized boolean racDeleteUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        userList.remove(user.getUserName() );
        errorCode.setErrorCode( 0 );
        return true;
    }
    
    /**
     * Event and alarm record calls return 0 and leave their managers empty.
     */
    public synchronized long racGetEventRecords( DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnEventManager alarmManager, boolean clear ) {

     return 0;
    }
    
    public synchronized String MMJ(DnDid did)
    {
        
        return "";
    }
    

    public synchronized long racGetAlarmRecords( DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear ) {

        return 0;
    }


    public synchronized long racGetAlarmRecordsNewActive( DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear, boolean reversed ) {
        return 0;
    }

    public synchronized long racGetAlarmRecordsNewCleared( DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear, int event, boolean reversed ) {
        return 0;
    }



    /**
     * Acknowledging or resetting alarms reports success without changing anything.
     */
    public synchronized boolean racAckResetAlarmRecords( DnDid did, int alarmCommand, Vector recordIds, DnAlarmManager alarmManager ) {
        return true;
    }

    /**
     * Fills in the same subnet and node pair that racGetNetworkList marks as the current device.
     */
    public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
        connectedDeviceId.setSubnet(1);
        connectedDeviceId.setNode(1);
        return true;
    }

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.com.DnRac#racIsDeviceAlive(obronex.v2k.servicetool.com.DnDid)
     */
    public synchronized boolean racIsDeviceAlive(DnDid did) {
        return true;
    }

    /**
     * Ignores the paging arguments and adds the same four devices and current-device marker on
     * every call, so calling twice on one list adds them twice.
     */
    public boolean racGetNetworkList(DnDid did, int seqNumber, int numberOfEntries, DnNetworkList networkList) {
        networkList.addDevice("Case 1", new DnDid(1,8));
        networkList.addDevice("Case 2", new DnDid(1,1));
        networkList.addDevice("Case 3", new DnDid(0,0));
        networkList.addDevice("Case 4", new DnDid(1,2));
        networkList.addCurrentDeviceDid( new DnDid(1, 1) );
        return true;
    }
    
    public boolean racGetNetworkListByNWNumber( DnDid did, int m_reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, SMNetworkManager NWManagerObj) {
        return true;
    }

    public boolean racGetSectionListByNWNumber( DnDid did, int m_reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, SMSectionManager NWManagerObj, String DeviceName) {
        return true;
    }
    
    /**
     * Adds one test data block covering the requested time span; enableCompression is ignored.
     */
    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean enableCompression, DnLogManager logManager) {
        
        DnDataBlockUnCompressionTest db = new DnDataBlockUnCompressionTest();
        db.setStartTime( startTime );
        db.setEndTime( endTime );
        db.setLogProb(logProbe);
        // Maps the probe to a sample rate: 1 gives 5, 2 gives 10, 3 gives 30, 4 gives 10, and any
        // other value gives 5, so probe 7 gets 5.
        if( logProbe == 1 )
            db.setSampleRate(5);
        else if( logProbe == 2 )
            db.setSampleRate(10);
        else if( logProbe == 3 )
            db.setSampleRate(30);
        else if( logProbe == 4 )
            db.setSampleRate(10);
        else
            db.setSampleRate(5);
        
        logManager.add(db);
        return true;

    }
    
    /**
     * Same block and rate table as the DnLogManager overload; only the type of the receiving
     * manager differs.
     */
    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean enableCompression, DnSMLogManager logManager) {
        
        DnDataBlockUnCompressionTest db = new DnDataBlockUnCompressionTest();
        db.setStartTime( startTime );
        db.setEndTime( endTime );
        db.setLogProb(logProbe);
        if( logProbe == 1 )
            db.setSampleRate(5);
        else if( logProbe == 2 )
            db.setSampleRate(10);
        else if( logProbe == 3 )
            db.setSampleRate(30);
        else if( logProbe == 4 )
            db.setSampleRate(10);
        else
            db.setSampleRate(5);
        
        logManager.add(db);
        return true;

    }


    /**
     * Boolean-logic and grid calls report success without reading or changing their arguments.
     */
    public synchronized boolean racGetBLData(DnDid did, int BLCommand, BooleanConfig config) {
        return true;
    }
    
    
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int numberofcells)    
    { 
        return true;    
    }
    
    
    /**
     * Returns object type 0 for every number.
     */
    public int racGetGridObjType(int number)
    {
        return 0;
    }
    
    public synchronized boolean racGetGridData(DnDid did, int gridNumber, int[] numberofcells)
    {
        return true;
    }
    
    public boolean racWriteCellProp(DnDid did, byte gridNumber, int cellNumber, int cellObjType,int objectNumber,byte subTypeUnit)
    {
        return true;
    }
    
    /**
     * Returns null, so callers have to cope with no cell being available.
     */
    public synchronized BooleanCell racGetCellProp(DnDid did, byte gridNumber, int cellNumber, BooleanConfig config )
    {
        return null;
    }
    
    public synchronized boolean racSetCellObjectProp(DnDid did, BooleanCell bcell, boolean bname)
    {
        return true;
    }    
    
    public synchronized BooleanCell racGetCellObjectProp(DnDid did, BooleanCell bcell)
    {
        return null;
    }        

    public synchronized boolean racReloadBooleanFile(DnDid did )
    {
        return true;
    }
    
    public synchronized boolean racWriteGridProp(DnDid did, byte gridNumber, byte gridEnable)
    {
        return true;
    }

    public synchronized boolean racReadGridProp(DnDid did, byte gridNumber )
    {
        return true;
    }
    
    /**
     * Returns true and leaves deviceId unchanged; the remote identification calls return 0 in the
     * same way.
     */
    public boolean racGetDeviceIdentification(DnDid did, DnDeviceIdentification deviceId) {
        return true;
    }


    public int racGetRemoteIdentification(DnDid did, DnModemIdentification deviceId) {
        return 0;
    }

    public int racSendRemoteIdentificationResponse(DnDid did, DnModemIdentification deviceId) {
        return 0;        
    }

    /**
     * Manual test that reads, writes and reads again through whatever DnRac the com manager
     * supplies, printing each result and the global stopwatch.
     */
    public static void main(String[] args) {

        try 
        {
        DnRac dnr = DnComManager.instance().getRac(); 
        DnRacValue result =  new DnRacValue();
        StopWatch.getGlobal().start();

        // A default-constructed key, so it shows the fallback unless the table holds that key.
        dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), result );
        System.out.println(result.getValue());
       
       
       StopWatch.getGlobal().stop();
       System.out.println();
       System.out.println(StopWatch.getGlobal().toString());
       System.out.println();
       DnRacValue v = new DnRacValue();
       v.setValue(DnDataObjectFactory.createInteger16(57));

       // A single put, so the following read of the same key shows 57 only if that key is not in
       // the table.
       dnr.racPutValue(DnDid.getCurrentDid(), new DnCidVidType(), v);
       
       dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), result);
       System.out.println((DnDataObjectImpl)( result.getValue()));

       // The key 21,1,0,5 is not seeded by this class, so here it returns the fallback.
       dnr.racGetValue(DnDid.getCurrentDid(),new DnCidVidType(21,1,0,5), result);
       System.out.println( ((DnDataObjectImpl)result.getValue()).getValue() );

       StopWatch.getGlobal().stop();
       System.out.println();
       System.out.println(StopWatch.getGlobal().toString());
       System.out.println();
              
               // Sleeps in ten-second steps forever, so the process stays alive after the prints;
               // interrupts are swallowed and the loop continues.
               while(true) {

                    try {
        
        
                        Thread.sleep(10000);
        
        
                    } 
                    
                    catch (InterruptedException se) {
        
        
                        }
        
                    }

        } catch (Throwable e) {
        throw e;
        }
        
        
    }

    /**
     * Device name, factory, file system and extended info calls all return false at once and
     * change nothing.
     */
    public boolean racSetDeviceName(DnDid did, String devicename) {

        return false;
    }

    
    public synchronized boolean racSetDB2Factory(DnDid did) {
        return false;
    }

    public synchronized boolean racDeleteFileSystem(DnDid did) {
        return false;
    }

    public synchronized boolean racDeleteAllFileSystem(DnDid did) {
        return false;
    }

    public boolean racGetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt) {
        return false;
    }

    public boolean racGetOnlineNetworkListByNWNumber(DnDid did, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, DnNetworkList networkList) {
        return false;
    }

    public boolean racSetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt) {
        return false;
       
    }
}
