package obronex.v2k.servicetool.com;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Implement the DNettoRAC protocol
 */
public class DnRacImpl extends DnRac
      implements
      DnProtocolEventListener,
         AlarmCommandsConst,
      TftpDefinitions
{

   /**
    * The timeout is in milliseconds. The "MessageTimeout" setting is read once, in seconds, when
    * the class loads, so the default "15" gives 15000 ms. A non-numeric setting throws
    * NumberFormatException during class initialisation.
    */
   public static final int MESSAGE_TIME_OUT					= 1000 * Integer.parseInt( PersistentData.getStringValue( "MessageTimeout", "15" ) );

   private DnMessageQueue m_MessageQueue					= new DnMessageQueue();

   /**
    * Must be set before any rac method runs, since every request writes through its output stream
    * and calls sendFrame.
    */
   private DnProtocol dnp									= null;

   //#############################################################
   // ---- network list
   //#############################################################

  public synchronized boolean racGetNetworkListByNWNumber(DnDid did, int reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, obronex.v2k.servicetool.bom.network.SMNetworkManager NWManagerObj)
   {
      // Collects records from every reply block into NWManagerObj until a block flagged last
      // arrives. Returns true only after that last block. Returns false on timeout, an
      // out-of-order block or an unrecoverable record error.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 170, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 5, 0, true, ddout );       // last block = true
         // Special part of the message
         ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber));    // Start with segment
         ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));
         ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber));// End with segment
         ddout.writeByte (networkNr);                // NetworkNumber
         ddout.writeByte (reqMySelf);                // My Self and subnet (xxxo) o=1 means include my self 4 lsb xxxx will determine no of subnet where the request is going to be forwarded
         // Send the request
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
            // Message was sent successfully. Wait for the response
        	   boolean lastBlock = false;
        	     int blockNumber = 0;
        	     // Reset before the first block, so the check against numberOfEntries counts only
        	     // this request's records.
        	     SMNetworkManager.m_RecReceived = 0;
            DnMessage msgResponse = null;
            while ( lastBlock == false )
            {
            
            	   // Each block is awaited with the full timeout. A null reply ends the request
            	   // with false.
            	   msgResponse = waitForAcknowledge( MESSAGE_TIME_OUT, msgRequest, 0xab );
                  if(msgResponse != null)
                  {
                   DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                   if(msgResponse != null)
                   {
                        // A reply with an empty body is skipped without advancing blockNumber, and
                        // the loop waits again.
                        if(din.available()==0)
                        {
                           continue;
                        }
                        int deviceid = 0;
                        int command = 0;
                        
                        // Reply body layout is a command byte, a 16-bit block number, a last-block
                        // flag byte, then records until the body is used up.
                        command = din.readUnsignedByte();
                        // Block numbers must arrive as 0, 1, 2 and so on, because blockNumber is
                        // post-incremented from 0. Any gap or repeat ends the whole list with
                        // false.
                        if(blockNumber++ != ByteOrder.swapUnsignedShort(din.readShort()))
                        {
                           ErrorHandler.report(2,"Missing package  !!!!","");
                           return success;
                        }
                        // Only the value 1 marks the last block; any other value means more blocks
                        // follow.
                        lastBlock = (din.readUnsignedByte()==1)?true:false;
                        while(din.available() != 0  )  //loop all the information
                        {
                           // A short or interrupted record is reported but does not end the
                           // request; any other exception does.
                           try
                           {
                              SMNetworkRecord rec = null;

                              rec = new SMNetworkRecord();  // new record element
                              rec.streamIn(din); // call the streaming memory
                             // The sender subnet and node from the reply header are recorded along
                             // with every record.
                             NWManagerObj.addCurrentDeviceDid(new DnDid(
                                  msgResponse.getHeadingSrcSubnet(),
                                  msgResponse.getHeadingSrcNode()));
                              NWManagerObj.add(rec, ListType);
                           }
                           catch ( EOFException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message too short", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( IOException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message Interrupted", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( Exception e )        // if error is unrecoverable
                           {
                              ErrorHandler.report(2,"Error reading network list",e);
                              return success;
                           }
                        }

                   }
                   else
                   {
                      return success;   // no message on forever
                   }
                   if( lastBlock == true)
                   {
                      // Fewer records than requested sets status 1, so the caller can tell the
                      // list was cut short.
                      if(SMNetworkManager.m_RecReceived < numberOfEntries)
                          NWManagerObj.setlastpackStatus(1); // Dont get all request records
                      else
                          NWManagerObj.setlastpackStatus(0); // All request records are received
                      success = true;
                      return success;
                   }
                 }
                 else
                 {
                    ErrorHandler.report( 2, "Unexpected exception", "in RAC function racGetNetworkList" );
                    return success;
                 }
            }
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
      catch ( Throwable e )
      {
         // any other failure ends the request without success
      }
      finally
      {
         // The queue is emptied on every exit path, so late block replies from this request are
         // not taken as answers by the next one.
         m_MessageQueue.clear();
      }

      return success;
   }



  public synchronized boolean racGetSectionListByNWNumber(DnDid did, int reqMySelf, int ListType, int seqNumber, int numberOfEntries, int EndSeqNumber, int networkNr, obronex.v2k.servicetool.bom.network.SMSectionManager NWManagerObj, String DeviceName)
   {
      // This is the same block exchange as the network list, but it selects by device name.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 170, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 9, 0, true, ddout );       // last block = true
         ddout.writeShort(ByteOrder.swapUnsignedShort(1));    // Start with segment
         ddout.writeShort(ByteOrder.swapUnsignedShort(1));
         ddout.writeShort(ByteOrder.swapUnsignedShort(125));// End with segment
         // writeBytes sends only the low byte of each char, and writeChar(0) adds two zero bytes
         // as the terminator. For example, "AB" goes out as 41 42 00 00.
         ddout.writeBytes(DeviceName);    // Name of device      
         ddout.writeChar(0x00);        
         // Send the request
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
            // Message was sent successfully. Wait for the response
        	   boolean lastBlock = false;
        	     int blockNumber = 0;
        	     SMSectionManager.m_RecReceived = 0;
            DnMessage msgResponse = null;
            while ( lastBlock == false )
            {
            
            	   msgResponse = waitForAcknowledge( MESSAGE_TIME_OUT, msgRequest, 0xab );
                  if(msgResponse != null)
                  {
                   DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                   if(msgResponse != null)
                   {
                        if(din.available()==0)
                        {
                           continue;
                        }
                        int deviceid = 0;
                        int command = 0;
                        
                        command = din.readUnsignedByte();
                        // The block number is read only to move past it and is not checked, so
                        // blocks are accepted in any order.
                        ByteOrder.swapUnsignedShort(din.readShort());
                        lastBlock = (din.readUnsignedByte()==1)?true:false;
                        while(din.available() != 0  )  //loop all the information
                        {
                           try
                           {
                              SMSectionRecord rec = null;

                              rec = new SMSectionRecord();  // new record element
                              rec.streamIn(din); // call the streaming memory
                              NWManagerObj.add(rec, ListType);
                           }
                           catch ( EOFException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message too short", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( IOException e )
                           {
                              ErrorHandler.report( 2, "Old type network list found in controller: Message Interrupted", "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)" );
                           }
                           catch ( Exception e )        // if error is unrecoverable
                           {
                              ErrorHandler.report(2,"Error reading network list",e);
                              return success;
                           }
                        }

                   }
                   
                 }
                 else
                 {
                    ErrorHandler.report( 2, "Unexpected exception", "in RAC function racGetNetworkList" );
                    return success;   // no message on forever
                 }
               
               }
              
            
            // Reached only after the block flagged last, so the count covers all blocks.
            if(SMSectionManager.m_RecReceived < numberOfEntries)
              NWManagerObj.setlastpackStatus(1); // Dont get all request records
           else
              NWManagerObj.setlastpackStatus(0); // All request records are received
            success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
      catch ( Throwable e )
      {
         // any other failure ends the request without success
      }
      finally
      {
         m_MessageQueue.clear();
      }

      return success;
   }

  public synchronized boolean racSetDeviceName(DnDid did, String devicename) 
   {
      // No reply is awaited and the queue is not touched. True means only that the frame was sent.
      // Failures return false without a report.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 170, DnMessage.getNextMessageId(), did, 8, 7 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 2, 0, true, ddout );       // last block = true
         
         // The target DID, as an int, goes in the body ahead of the name.
         ddout.writeShort(ByteOrder.swapUnsignedShort(DnDid.getDidAsInt(did)));  // Device ID is inside the "command"
         // The name is sent as UTF-16 big-endian, two bytes per char, then a 16-bit zero
         // terminator. For example, "AB" goes out as 00 41 00 42 00 00.
         ddout.write(devicename.getBytes("UTF-16BE"));
         ddout.writeShort(0);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


  public synchronized boolean racSetDB2Factory(DnDid did) 
   {
      // Only the application header is sent. True means only that the frame was sent.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 170, DnMessage.getNextMessageId(), did, 2, 1 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
         writeApplicationHeader( 1, 0, true, ddout );       // last block = true
         
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


  public synchronized boolean racDeleteFileSystem(DnDid did) 
   {
      // No application header is written here; the body is just the two bytes 102 and 8.
      // racDeleteAllFileSystem differs only in its first byte, which is 0.
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 102, DnMessage.getNextMessageId(), did, 70, 69 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
        
         ddout.writeByte( 102 );
         ddout.writeByte(8);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }

  public synchronized boolean racDeleteAllFileSystem(DnDid did) 
   {
      boolean success = false;

      try
      {
         DnMessage msgRequest = new DnMessage( 102, DnMessage.getNextMessageId(), did, 70, 69 );
         DataOutputStream ddout=msgRequest.getBodyOutputStream();
        
         ddout.writeByte( 0 );
         ddout.writeByte(8);
         msgRequest.writeTo( dnp.getOutputStream() );

         /////////////////////////////////////////
         // If block flag is set this message will send this way out in the network
         ////////////////////////////////////////

         if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
         {
                  success = true;
         }   // end if ( dnp...
      }
      catch ( Exception e )
      {
         // the request could not be sent
      }
      catch ( Throwable e )
      {
         // the request could not be sent
      }

      return success;
   }


   /**
    * This method is not synchronized, so it can queue replies while a rac method holds this
    * object's lock and waits on the queue. Event type 1 reads one whole message from the protocol
    * input stream and queues it; other event types are ignored. Exceptions are reported here and
    * never passed back to the caller.
    */
   public void protocolEvent( DnProtocolEvent ev )
   {
      try
      {
         switch ( ev.getEventType() )
         {
            case 1:
            {
               DnProtocol p = (DnProtocol)ev.getSource();
               DnMessage msgResponse = new DnMessage();
               msgResponse.readFrom( p.getInputStream() );
               m_MessageQueue.putMessage( msgResponse );
               break;
            }
         }
      }
      catch ( IllegalMonitorStateException ie )
      {
         ErrorHandler.report( 3, "Unexpected illegal monitorState exception.", ie );
      }
      catch ( Exception e )
      {
         ErrorHandler.report( 2, "Unexpected exception", e );
      }
   }




//############################################
//       R A C     M O D E M    M E S S A G E
//############################################


public int racGetRemoteIdentification( DnDid did, DnModemIdentification deviceId )
     {
       // reply starts at 2 and is returned unchanged when no reply arrives or sending fails. The
       // finally block passes the result to deviceId on every path.
       int reply = 2;

       try
       {
          DnMessage msgRequest = new DnMessage( 170, DnMessage.getNextMessageId(), did, 19, 18 );
          msgRequest.setHeadingSubCode(1);
          DataOutputStream ddout=msgRequest.getBodyOutputStream();
          String m_RemoteNetworkName = PlantData.getStringValue( PlantData.getPlantIndex(),"PlantName");
          String m_LocalNetworkName = PlantData.getStringValue( PlantData.getPlantIndex(),"LocalName");
          // Each name is written as two-byte chars via writeChar and ends with a 16-bit zero.
          char[] remoteChars = m_RemoteNetworkName.toCharArray();
          for(int i = 0; i < m_RemoteNetworkName.length(); i++)
             ddout.writeChar(remoteChars[i]);
          ddout.writeShort(0);
          char[] localChars = m_LocalNetworkName.toCharArray();
          for(int i = 0; i < m_LocalNetworkName.length(); i++)
             ddout.writeChar(localChars[i]);
          ddout.writeShort(0);
          String sPassword = PlantData.getStringValue( PlantData.getPlantIndex(),"LinkPassword" );

             // An empty link password falls back to the plant send password.
             if(sPassword.compareTo("")==0)
             {
                sPassword =  PlantData.getSendPassword();
                if(sPassword.compareTo("")==0)
                {
                   ddout.writeLong(0);
                }

             }

          	
                
          Long m_Password = Long.valueOf(sPassword);
          // The password is parsed as a decimal number. A non-numeric string throws, is reported
          // in the catch, and leaves reply at 2.
          writeUnsignedInteger(m_Password, ddout);
          System.out.println("RAC Remote network identification");
          System.out.println(
             "RAC Index=" + PlantData.getPlantIndex()+
             " Ident remote=" + m_RemoteNetworkName +
             " Location=" + m_LocalNetworkName );
          // Send the request
          msgRequest.writeRemoteTo( dnp.getOutputStream() );

          /////////////////////////////////////////
          // If block flag is set this message will send this way out in the network
          ////////////////////////////////////////

          if ( dnp.sendFrame( dnp.getNextFrameNo() ) )
          {
             // Message was sent successfully. Wait for the response
             DnMessage msgResponse = waitForModemAcknowledge( MESSAGE_TIME_OUT, msgRequest, 171 );
             if(msgResponse != null)
                     {
                      DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                      {
                        // Every byte of the body is read and only the last one is kept as the
                        // reply. readByte is signed, so 0xFF becomes -1. An empty body gives a
                        // reply of 0.
                        int noofdata = din.available();
                            System.out.println("Data from Modem available " + noofdata);
                           int m_identstatemessage=0;
                          // the last byte of the body is the reply
                          for(int i = 0; i < noofdata; i++)
                          {
                             m_identstatemessage = din.readByte();
                          }
                          System.out.println("---> Remote modem controller reply--> "+m_identstatemessage);
                          reply = m_identstatemessage;
                       }
                    }

       }
       }
       catch ( Exception e )
       {
          ErrorHandler.report( 2, "Unexpected exception", e );
       }
       catch ( Throwable e )
       {
          // any other failure keeps the current reply
       }
       finally
       {
          deviceId.seConnectionState(reply);
       }

       return reply;
    }


   /**
    * The four cases depend on whether a request and a response type are given. With both given, as
    * in racGetRemoteIdentification, the next queued message is returned without checking its type
    * or id. Each pop waits up to timeout, so the id-matching loop can wait longer than timeout in
    * total.
    */
   private DnMessage waitForModemAcknowledge( int timeout, DnMessage msgRequest, int responseType )
         throws InterruptedException, DnNackMessageException
   {
      // if request and response type are specified, take the next message from the queue.
      if ( msgRequest != null && responseType != 0 )
      {
         DnMessage msgResponse = null;

             if ( ( msgResponse = m_MessageQueue.popMessage ( timeout ) ) == null )
                        {
                           return null;
                        }
                        else
                        {
                     	   return msgResponse;
                        }
      }
      // if only request is specified, wait for any acknowledge message.
      else if ( msgRequest != null && responseType == 0 )
      {
         DnMessage msgResponse = null;

        do
         {
            // check that we get a message, if we get no message, time out
            if ( ( msgResponse = m_MessageQueue.popMessage( timeout ) ) == null )
            {
               return null;
            }
            	// run this loop, until we get a message with the correct responseID.
         } while ( !checkEqualMessageId( msgRequest, msgResponse ) );
        return msgResponse;
      }
      // If no request is specified, wait for the first message.
      else if ( msgRequest == null && responseType == 0 )
      {
         return m_MessageQueue.popMessage( timeout );
      }
      // If no request, but responsetype is specified, wait for the specified response
      else if ( msgRequest == null && responseType != 0 )
      {
            // Only one message is taken. If its type does not match, it is dropped and null is
            // returned.
            DnMessage msgResponse = m_MessageQueue.popMessage( timeout );
            if ( checkMessageType( msgResponse, responseType ) )
            {
               return msgResponse;
            }
      }
      return null;
   }



}
