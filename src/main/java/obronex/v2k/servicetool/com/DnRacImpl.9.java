package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.StopWatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers a controller's remote-identification request and holds the message queue and protocol
 * this class reads from and writes to.
 */
public class DnRacImpl extends DnRac
                       implements DnProtocolEventListener
                                 ,AlarmCommandsConst
                                 ,TftpDefinitions {
    /**
     * Configured in seconds and converted to milliseconds, so the default "15" gives 15000. A
     * non-numeric setting throws when the class loads.
     */
    public final static int MESSAGE_TIME_OUT = 1000*Integer.parseInt(PersistentData.getStringValue("MessageTimeout", "15"));

    private DnMessageQueue m_MessageQueue = new DnMessageQueue();
    private DnProtocol dnp;
    // ********************************************************
    // ***************** Driver interface *********************
    // ******************************Send remote Identification
    public int racSendRemoteIdentificationResponse(DnDid did, DnModemIdentification deviceId) {
        // Defaults to 2 and becomes 0 only when both the password and the network-name checks
        // pass. The same value is returned and stored as the connection state.
        int reply = 2;
        /* Send the response*/     
        String m_RemoteNetworkName = null;
        String c_RemoteNetworkName = null;
     
        String m_LocalNetworkName = null;
        String c_LocalNetworkName = null;
      
        DnMessage msgRequest = new DnMessage(171, DnMessage.getNextMessageId(), did, 19, 18);
        DnMessage msgResponse = null;
        try {
            // Takes whatever message arrives first within the timeout. On timeout or either
            // exception msgResponse stays null, and the method returns 2 without sending anything.
            msgResponse = waitForRemoteTdentification(MESSAGE_TIME_OUT, msgRequest,170); //Read remote identification
        } catch (DnNackMessageException ex) {
            ErrorHandler.report(2, "Unexpected exception", ex);
        } catch (InterruptedException ex) {
            ErrorHandler.report(2, "Unexpected exception", ex);
        }

        System.out.println("Resp from controller available "+msgResponse);
        if (msgResponse != null) {
               
                DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                int noofdata = 0;
                try {
                    noofdata = din.available();
                } catch (IOException ex1) {
                   ErrorHandler.report(2, "Unexpected exception", ex1);
                }//Number of data available
                System.out.println("Data from Modem available "+noofdata);
                int m_identstatemessage =0;
                // Reads the nine leading body bytes, but only the ninth survives the loop as the
                // ident state. If a read fails, the value from the previous byte is kept.
                for(int i=0;i<9;i++){
                  try{
                  m_identstatemessage=(int) din.readByte();//Data
                  System.out.println("IdData "+i+" = "+ m_identstatemessage);
                }catch (IOException ex2){
                    ErrorHandler.report(2, "Unexpected exception", ex2);
                }
                }
                
            
                System.out.println("m_subcode="+m_identstatemessage);
              
                       
                // Only ident state 1 gets a reply frame. Any other value falls through and returns
                // 2 with nothing sent.
                if(m_identstatemessage== 1){
                    m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
                    m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
                    long PW =0 ;
                    //Receive the remote and local names from controller
                    try{
                    // After the nine state bytes the body holds, in order, the controller's remote
                    // name, its local name and a numeric password. Reordering these reads
                    // misaligns the stream.
                    c_RemoteNetworkName = DnRac.readUTF16BEString(0, din);
                    System.out.println("Remote name from Controller available "+c_RemoteNetworkName);
                    }catch(IOException ex3){}
                    
                    try{
                     c_LocalNetworkName =  DnRac.readUTF16BEString(0,din);
                     System.out.println("Local name from Controller available "+c_LocalNetworkName);
                    }catch(IOException ex3){}
                   
            // Receive password from controller
                  
                 try{
                    // A failed read leaves PW at 0, which then compares as the string "0".
                    PW =  DnRac.readUnsignedInteger(din);
             
                 }catch(IOException ex2){}
                  
               

                System.out.println("Return --->PW=***");
              
                    // An empty plant link password falls back to the one entered in the logon
                    // dialog.
                    String sPassword = PlantData.getStringValue(PlantData.getPlantIndex(), "LinkPassword");
                    if(sPassword.compareTo("")==0){
                        System.out.println("Get the logon dialog password");
                       sPassword = PlantData.getSendPassword();
                    }

               //Return password is converted to string to compare with local password.
                    String rPassword = Long.toString(PW);	

                    // The names are crossed: the controller's remote name must equal this side's
                    // local name. The password check runs first, so a mismatch there skips the
                    // name comparison.
                    if (sPassword.compareTo(rPassword) == 0 && c_RemoteNetworkName.compareTo(m_LocalNetworkName)==0){
                     System.out.println("Return password OK and Remote name of controller == local name");
                    reply= 0;
                   }else{
                           System.out.println("Return PW=*** Local password= ***");
                }// Here reply negativ if local and remote link name is different
                System.out.println("Index"+PlantData.getPlantIndex()+"Ident rem="+c_RemoteNetworkName+"loc= "+ m_LocalNetworkName);
        // The request message is reused for the reply. Every heading routing field is reset to 0
        // and sub-code 2 marks it as the remote-ident answer.
        try {
	        //Send remote identification
                msgRequest.setHeadingSrcSubnet(0);
                msgRequest.setHeadingSrcNode(0);
                msgRequest.setHeadingDstSubnet(0);
                msgRequest.setHeadingDstNode(0);
                msgRequest.setHeadingDstType(0);
                msgRequest.setHeadingSrcPort(0);
                msgRequest.setHeadingSubCode(2);//Remote ident code
                msgRequest.setHeadingDstPort(0);

                DataOutputStream ddout = msgRequest.getBodyOutputStream();
                // The whole reply body is this one byte, either 0 or 2.
                ddout.writeByte(reply);
               
                // Set before writing so the state is recorded even if the send fails.
                deviceId.seConnectionState(reply);
             
		msgRequest.writeRemoteTo(dnp.getOutputStream());

	        System.out.println("dnp reply Mess send ->"+dnp.toString());
	        // tells the protocol that we have finished writing this frame 
	        // to the output stream
	        if (!dnp.sendFrame(dnp.getNextFrameNo())){
                  return reply;
            }
	    } catch (Exception e) {
	        ErrorHandler.report(2, "Unexpected exception", e);
	      }finally {
                  // Because the finally block returns, this method always yields reply from here,
                  // whether or not the send succeeded or threw.
                  deviceId.seConnectionState(reply);
                  return reply;
             }
               } 
	
        }//msgResponse
     // Reached when no response arrived or the ident state was not 1.
     return reply;
    }

   /**
    * Blocks up to timeout milliseconds for the next queued message and returns null if none
    * arrives.
    */
   private DnMessage waitForRemoteTdentification(int timeout, DnMessage msgRequest,int responseType
                                                ) throws InterruptedException, DnNackMessageException {

        DnMessage msgResponse = null;
        
        
        // wait for a response
           if ((msgResponse = m_MessageQueue.popMessage(timeout)) == null) {// Wait for parameter to be received
                // request timed out 
                return null;
            }
        return msgResponse;
    }
  //********************* Utility methods **************************************
    /** Check that MsgId is the same */
    private boolean checkEqualMessageId(DnMessage requestMessage, DnMessage responseMsg) {
        // A missing response never matches, so callers can pass the result of a timed-out wait
        // directly.
        if ((responseMsg != null) && (requestMessage.getHeadingMsgId() == responseMsg.getHeadingMsgId())) {
            return true;
        } else {
            return false;
        }
    }
    /** check message type */
    private boolean checkMessageType(DnMessage msg, int messageType) {
           /* check message type bits */
            if (msg.getHeadingSubCode() != messageType) {
                // Reports the mismatch with both codes before returning false, so callers need not
                // report it again.
                ErrorHandler.report(2, "Wrong or unknown communication message type", "The current msg type:"+msg.getHeadingSubCode()+", Expected message type: "+messageType);
                return false;
            } else {
                return true;
            }
    }
    /** Test for NACK message */
    private boolean isNackMessage(DnMessage msg) {
        // Sub-code 0 marks a NACK; any other sub-code is treated as a normal message.
        if (msg.getHeadingSubCode() == 0) {
            return true;
        } else {
            return false;
        }
    }
    //**************************************************************************

        public static void main(String[] args)
     {
            try{
                Debug.setDebugFilterStartLevel(30);
                Debug.setDebugFilterStopLevel(45);
            // The filter range 30 to 45 and the level 45 control which debug output is printed
            // during the test run.
            Debug.setDebugLevel(45);
            Debug.setDebugOn(true);
            DnRac dnr =DnComManager.instance().getRac();
            // The test helpers below address the device through this current DID, so it must be
            // set first.
            DnDid.setCurrentDid(new DnDid(1,1));
            testVariable(dnr);
        // Keeps the main thread alive after the test so the process keeps running; interrupts are
        // ignored.
        while(true) {
			  try {
			      Thread.sleep(10000);
			  } catch(InterruptedException se) { /* do nothing */ }
        }
        }catch(Exception e){System.out.println("Exception! "+e);
        }

       }
      static void testVariable(DnRac dnr) throws InvalidSetUserException{
        try{
            System.out.println("TEST variable");
            
            // The same CID/VID, value holder and DID are reused for every read and write below.
            DnCidVidType t = new DnCidVidType(8,1,0,4);
            DnRacValue v = new DnRacValue();
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
            System.out.println();
            System.out.println(v.getValue().getValue());
            v.getValue().setValue("30");
            // The same value "30" is written three times and then read back. Any exception ends
            // the test silently.
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            v.getValue().setValue("30");
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            v.getValue().setValue("30");
            System.out.println(dnr.racWriteValue(DnDid.getCurrentDid(), t, v));
            System.out.println(dnr.racReadValue(DnDid.getCurrentDid(), t, v));
             System.out.println(v.getValue().getValue());
          
      }catch(Exception e){}
      
      
    }
     static void testDeviceIdentification(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user list ----");
         // One identification object is refilled for three different DIDs and printed after each
         // call.
         DnDeviceIdentification di = new DnDeviceIdentification();
         dnr.racGetDeviceIdentification(new DnDid(0,0), di);
         System.out.println(di.toString());
         dnr.racGetDeviceIdentification(new DnDid(1,1), di);
         System.out.println(di.toString());
         dnr.racGetDeviceIdentification(new DnDid(0,2), di);
         System.out.println(di.toString());
     }

    static void testLogin(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user list ----");
         DnUserList userlist = new DnUserList();
         dnr.racGetUserList(DnDid.getCurrentDid(), 0, userlist);

         Vector v = userlist.getUserNameList();
         for (int i = 0; i < v.size(); i++)
             System.out.println(v.get(i));

         System.out.println("--- Test users ----");
         System.out.println("---------------------------------------");
         // Each user is printed before and after login so changes made by racLogin are visible.
         DnUser user = new DnUser(0, "abc", "123");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());

         System.out.println("---------------------------------------");
         user = new DnUser(0, "tua", "112");
         System.out.println(user.toString());
          dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
          System.out.println("---------------------------------------");
         user = new DnUser(0, "Dell", "11");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
        System.out.println("---------------------------------------");
         user = new DnUser(0, "tester", "21");
         System.out.println(user.toString());
         dnr.racLogin(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
     }

     static void testLogout(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test logoff ----");
         System.out.println("---------------------------------------");
         DnUser user = new DnUser(0, "abc", "123");
         System.out.println(user.toString());
         dnr.racLogoff(DnDid.getCurrentDid(), user);
         System.out.println(user.toString());
     }

     static void testWhoIsLoggedIn(DnRac dnr) {
         System.out.println("--- Test who is logged in list ----");
         DnUserList userlist = new DnUserList();
         dnr.racGetUserList(DnDid.getCurrentDid(), 0, userlist);

         Vector v = userlist.getUserNameList();
         for (int i = 0; i < v.size(); i++)
             System.out.println(v.get(i));

     }

     static void testNetworkList(DnRac dnr)
     {
         System.out.println("--- Test network list ----");
         DnNetworkList networkList = new DnNetworkList();

         dnr.racGetNetworkList(DnDid.getCurrentDid(), 0, 0, networkList);

         System.out.println(networkList.getDeviceList());
     }

     static void testUserList(DnRac dnr) throws InvalidSetUserException {
         System.out.println("--- Test user all list ----");
         DnUserObjectManager userAllList = DnUserObjectManager.instance();



         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
         System.out.println(userAllList.getUserObjectList().toString());
         System.out.println("--- Insert user ----");
         DnUser user = new DnUser();
         // Insert, update and delete all act on user id 99 and share one error-code object. Each
         // printed code therefore reflects only the latest call.
         user.setUserId(99);
         user.setUserName("tub");
         user.setHVAC(true);
         user.setLanguage("EN");
         user.setReadLevel(50);
         user.setWriteLevel(50);
         user.setPassword("321");
         user.setProtected(true);
         user.setUnit(1);
         user.setUserProfile(2);
         DnUserErrorCode errorCode = new DnUserErrorCode();

         dnr.racInsertUser(DnDid.getCurrentDid(), user, errorCode);
         System.out.println("Insert user error code: "+errorCode.getErrorCode());

         System.out.println("--- Test user all list 2 ----");
         // The full list is fetched again after each change so its effect can be compared.
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
         System.out.println(userAllList.getUserObjectList().toString());

         System.out.println("--- Update user ----");
         user.setUserId(99);
         user.setUserName("tub");
         user.setHVAC(false);
         user.setLanguage("DK");
         user.setReadLevel(60);
         user.setWriteLevel(60);
         user.setPassword("432");
         user.setProtected(false);
         user.setUnit(2);
         user.setUserProfile(1);
         dnr.racUpdateUser(DnDid.getCurrentDid(), user, errorCode);
         System.out.println("Update user error code: "+errorCode.getErrorCode());

         System.out.println("--- Test user all list 3 ----");
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);

         System.out.println("--- delete user ----");
         dnr.racDeleteUser(DnDid.getCurrentDid(), user, errorCode);

         System.out.println("--- Test user all list 4 ----");
         dnr.racGetAllUserList(DnDid.getCurrentDid(), 0, userAllList);
     }

     static void testAlarm(DnRac dnr)
     {
 	System.out.println("--- Test alarm list ----");
 	DnAlarmManager alarmlist = DnAlarmManager.instance();

 	dnr.racGetAlarmRecords(new DnDid(1,1), 2, 0, 0, alarmlist, true);
 	dnr.racGetAlarmRecords(new DnDid(1,1), 4, 0, 0, alarmlist, true);
 	dnr.racGetAlarmRecords(new DnDid(1,1), 3, 0, 0, alarmlist, true);
     }

   static void testFileFunc(DnRac dnr)
   {
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(1,1), "dicltionl.zip", "D:\\SERVICETOOL\\dist"));
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(2,0), "dictlionl.zip", "D:\\SERVICETOOL\\dist"));
    System.out.println("GetFile: "+dnr.racGetFile(new DnDid(0,1), "dictikonl.zip", "D:\\SERVICETOOL\\dist"));
    
   }

   static void testValueFunc(DnRac dnr)  throws ValueAboveMaxException, ValueBelowMinException{
       try{
       DnRacValue v = new DnRacValue();
        // The stopwatch times the first get. It is stopped again after the put and second get
        // without a restart.
        StopWatch.getGlobal().start();

       dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        System.out.println(((DnDataObjectImpl)v.getValue()).getValue());
        StopWatch.getGlobal().stop();
        System.out.println();
        System.out.println(StopWatch.getGlobal().toString());
         System.out.println();

        // The value object filled by racGetValue is changed in place and written back with
        // racPutValue.
        DnDataObjectType d = v.getValue();
        d.setValue("567");

       dnr.racPutValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        dnr.racGetValue(DnDid.getCurrentDid(), new DnCidVidType(), v);

        System.out.println(((DnDataObjectImpl)v.getValue()).getValue());
        StopWatch.getGlobal().stop();
        System.out.println();
        System.out.println(StopWatch.getGlobal().toString());
         System.out.println();
     }catch(Exception e){}
   }
}
