package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketError;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.com.tftp.TftpException;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DnRacImpl extends DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {

    private DnProtocol dnp;

    /** Time out in milliseconds when awaiting a response to a telegram */
    public static final int MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("MessageTimeout", "15"));

    /** Time out in milliseconds when awaiting the second and subsequent frames of a multi-frame telegram response */
    public static final int EXTENDED_MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout", "30"));
		
    public synchronized BooleanCell racGetCellProp(DnDid did, byte gridNumber, int cellNumber, BooleanConfig config) {

     	BooleanCell bcell=null; 

		int cellnumber =0,objnumber = 0 ;
		byte objtype=0,subtype=0,gridnumber=0;
		float value =0.0f;

	    try {
    		DnMessage msgRequest = new DnMessage(108, DnMessage.getNextMessageId(), did, 23, 22);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
    		ddout.writeByte(gridNumber);
    		// The device numbers cells from 1, so cell 0 is sent as 1. The cell number read back
    		// is used as received.
    		ddout.writeShort(cellNumber+1);
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 110);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
				 	int payload = 0;
					payload = din.available();
					// These reads must follow the response layout in order: grid byte, cell short,
					// object type byte, object number short, subtype byte, float value. The
					// type-specific tail follows.
					gridnumber = (byte)din.readUnsignedByte();
					cellnumber = (int) din.readUnsignedShort();
					objtype = (byte) din.readUnsignedByte();
					objnumber = (int) din.readUnsignedShort();
					subtype=(byte)din.readUnsignedByte();
					value = din.readFloat();

					bcell = new BooleanCell(gridnumber,(cellnumber)/config.no_of_rows,
											(cellnumber-(((cellnumber)/config.no_of_rows)*config.no_of_cols)),objtype,objnumber,subtype);
					bcell.setActualValue(value);
					
					// Types 3 and 5 share one layout. Any other type reads no tail and leaves
					// Properties unset.
					if(objtype == 1){
						String devicename = DnRac.readUTF16BEString(0,din);
						int deviceId = (int)din.readUnsignedShort();
						BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
						BMi.setAddressMode(din.readByte());
						BMi.setcid((int)din.readUnsignedShort());
						BMi.setvid((int)din.readUnsignedShort());
						BMi.setRefreshRate((int)din.readUnsignedShort());
						BMi.setInUse((int)din.readUnsignedShort());
						bcell.Properties = BMi;
					}else
					if(objtype == 2){
						String devicename = DnRac.readUTF16BEString(0,din);
						BooleanCprop BCi = new BooleanCprop(devicename);
						BCi.setInuse((int)din.readUnsignedShort());
						BCi.setValue((float)din.readFloat());
						bcell.Properties = BCi;
					}else
					if(objtype==3 || objtype == 5){
						 String devicename = DnRac.readUTF16BEString(0,din);
						 BooleanVprop BVi = new BooleanVprop(devicename);
						 BVi.setInUse((int)din.readUnsignedShort());
			  		   	 bcell.Properties = BVi;
					}else
					if(objtype == 4){
				   		String devicename = DnRac.readUTF16BEString(0,din);
				   		BooleanSprop BSi = new BooleanSprop(devicename);
			  		 	BSi.setAddressMode(din.readByte());
			  		   	BSi.setcid((int)din.readUnsignedShort());
			  		    BSi.setvid((int)din.readUnsignedShort());
			  		    BSi.setInUse((int)din.readUnsignedShort());
						bcell.Properties = BSi;
					}
				}
				// Without a response this returns null. A failed sendFrame falls through and also
				// returns null.
				return bcell;
			}
	    }
	    catch (Exception e) {
		    ErrorHandler.report(2, "Unexpected exception", e);
		}
		catch (Throwable t) {
			// Any other failure returns the cell read so far
		}
        return bcell;
    }

    public synchronized boolean racSetCellObjectProp(DnDid did, BooleanCell bcell, boolean bname) {

    	boolean success = false;

	 	try {
    		DnMessage msgRequest = new DnMessage(112, DnMessage.getNextMessageId(), did, 23, 22);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

    		ddout.writeByte( bcell.getIconType());
    		ddout.writeShort( bcell.getIconNumber());
    		ddout.writeByte( bcell.getSubType());
    		// This write layout differs from the read layout: there is no in-use field, and only
    		// type 1 sends the device id and refresh rate. Properties must be the subclass that
    		// matches the icon type. Otherwise the cast throws, and the exception is reported.
    		if(bcell.getIconType() == 1){
			 	BooleanMprop BMi = (BooleanMprop)bcell.Properties;
				// When bname is set, the cell's own properties are renamed before sending. For
				// example, icon number 7 becomes "Object7".
				if(bname) BMi.setObjectName("Object"+bcell.getIconNumber());
			  	DnRac.writeUTF16BEString(BMi.getObjectName(),ddout);
				ddout.writeShort(BMi.getDiD());
			  	ddout.writeByte(BMi.getAddressMode());
			  	ddout.writeShort(BMi.getcid());
				ddout.writeShort(BMi.getvid());
				ddout.writeShort(BMi.getRefreshRate());
			}else
			if(bcell.getIconType() == 2) {
			   	BooleanCprop BCi = (BooleanCprop)bcell.Properties;
				DnRac.writeUTF16BEString(BCi.getObjectName(),ddout);
				ddout.writeFloat((float)BCi.getValue());
			}else
			if(bcell.getIconType() == 3 || bcell.getIconType() == 5) {
				BooleanVprop BV = (BooleanVprop)bcell.Properties;
				DnRac.writeUTF16BEString(BV.getObjectName(),ddout);
			}else
			if(bcell.getIconType() == 4){
				BooleanSprop BSo = (BooleanSprop)bcell.Properties;
				DnRac.writeUTF16BEString(BSo.getObjectName(),ddout);
			  	ddout.writeByte(BSo.getAddressMode());
			  	ddout.writeShort(BSo.getcid());
				ddout.writeShort(BSo.getvid());
			}
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 113);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
				}
		   	}
	   }catch(Exception e){
		 	ErrorHandler.report(2, "Unexpected exception", e);
	   }catch(Throwable t){
		 	// Any other failure reports no success
       }
	   return success;
   }

	public synchronized BooleanCell racGetCellObjectProp(DnDid did, BooleanCell bcell) {
    
    	String devicename="";

   		try {
            DnMessage msgRequest = new DnMessage(111, DnMessage.getNextMessageId(), did, 23, 22);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
          	
			ddout.writeByte(bcell.getIconType());
            ddout.writeShort( bcell.getIconNumber());
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 113);
				if (msgResponse!=null) {
        		    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
        		   	int payload = 0;
                   	payload = din.available();
                   	// These header fields, and the float read in each branch, are read only to
                   	// move the stream on to the type-specific tail.
                   	byte type   =(byte)din.readUnsignedByte();
            	    int utype   =(int)din.readUnsignedShort();
            	   	byte unit   =(byte)din.readUnsignedByte(); 
        			if(bcell.getIconType() == 1){
        				float value = din.readFloat();
        				devicename = DnRac.readUTF16BEString(0,din);
        			   	int deviceId = (int)din.readUnsignedShort();
        			   	BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
        			  	BMi.setAddressMode(din.readByte());
        			   	BMi.setcid((int)din.readUnsignedShort());
        			  	BMi.setvid((int)din.readUnsignedShort());
        				BMi.setRefreshRate((int)din.readUnsignedShort());
        				BMi.setInUse((int)din.readUnsignedShort());
        				bcell.Properties = BMi;
        			}else
        			if(bcell.getIconType() == 2){
        		 	 	float value = din.readFloat();
    					devicename = DnRac.readUTF16BEString(0,din);
  	    				BooleanCprop BCi = new BooleanCprop(devicename);
  	    				BCi.setInuse((int)din.readUnsignedShort());
  	    				BCi.setValue((float)din.readFloat());
  	    				bcell.Properties = BCi;
  				
        			}else
        	       if(bcell.getIconType() == 3 || bcell.getIconType() == 5){
          	        float value = din.readFloat();
    			   	devicename = DnRac.readUTF16BEString(0,din);
    				BooleanVprop BVi = new BooleanVprop(devicename);
    				BVi.setInUse((int)din.readUnsignedShort());
    			  	bcell.Properties = BVi;
    			} else
    			if(bcell.getIconType() == 4){
    		 	  	float value = din.readFloat();
    			   	devicename = DnRac.readUTF16BEString(0,din);
    			   	BooleanSprop BSi = new BooleanSprop(devicename);
    			  	BSi.setAddressMode(din.readByte());
    			   	BSi.setcid((int)din.readUnsignedShort());
    			  	BSi.setvid((int)din.readUnsignedShort());
    			  	BSi.setInUse((int)din.readUnsignedShort());
    				bcell.Properties = BSi;
    			}else
    			if(bcell.getIconType() == 20){
            				
    			}
			}
         	return bcell;
     	}
   	} catch (Exception e) {
        ErrorHandler.report(2, "Unexpected exception", e);
    } catch (Throwable t) {
        // Any other failure returns the cell unchanged
    }
    return bcell;
   }


   public synchronized boolean racReloadBooleanFile(DnDid did) {
 
    	boolean success = false;
	    try {
    		DnMessage msgRequest = new DnMessage(116, DnMessage.getNextMessageId(), did, 23, 22);
    		DataOutputStream ddout = msgRequest.getBodyOutputStream();
  	
    		msgRequest.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
	    	    DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 116);
				if (msgResponse!=null) {
				    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
			    	int payload = 0;
			    	payload = din.available();
				}
			}
	    } catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} catch (Throwable t) {
			// Any other failure reports no success
		}
		return success;
   }




    
    public synchronized boolean racWriteGridProp(DnDid did, byte gridNumber, byte gridEnable) {

    	boolean success = false;

   		try {
        	DnMessage msgRequest = new DnMessage(104, DnMessage.getNextMessageId(), did, 23, 22);
       		DataOutputStream ddout = msgRequest.getBodyOutputStream();
        	ddout.writeByte(gridNumber);
    		ddout.writeByte(gridEnable);
    		msgRequest.writeTo(dnp.getOutputStream());

    		if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 105);
				if (msgResponse!=null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
			 		int payload = 0;
					payload = din.available();
					byte grid = (byte)din.readUnsignedByte();
					byte status = (byte)din.readUnsignedByte();
				}
			}
		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} catch (Throwable t) {
			// Any other failure reports no success
		}
		return success;
    }

    public synchronized boolean racReadGridProp(DnDid did, byte gridNumber) {
    
    	boolean result = false;
		try {
            DnMessage msgRequest = new DnMessage(103, DnMessage.getNextMessageId(), did, 23, 22);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
          	ddout.writeByte(gridNumber);
            msgRequest.writeTo(dnp.getOutputStream());
            if (dnp.sendFrame(dnp.getNextFrameNo())) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 105);
				if (msgResponse!=null) {
	        	    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
	        	    int payload = 0;

                    payload = din.available();

                    byte number = (byte)din.readUnsignedByte();
                    int grid = (int)din.readUnsignedByte();
                    // Any non-zero grid byte counts as enabled.
                    if(grid == 0)
                        result = false;
                    else
                        result = true;

            	}
        	}
        }catch (Exception e) {
        	ErrorHandler.report(2, "Unexpected exception", e);
   		}catch (Throwable t) {
        	// Any other failure returns the result read so far
   		}
        return result;
    }
    
    private int[] m_tempGrid = new int[512];
    
    public int racGetGridObjType(int number) {
        // Valid indexes are 0 to 511. Anything outside that range throws
        // ArrayIndexOutOfBoundsException.
        return m_tempGrid[number];
    }

	/**
	 * Sends a TFTP read or write request in netascii mode. A write request appends the file size
	 * as a 4-byte int. The cast truncates sizes above Integer.MAX_VALUE.
	 */
	boolean tftpReqFile(String filePath, String fileName, DnMessage msgRequest, StreamTFTPPacket tftp, boolean read) throws IOException{

		TFTPPacket packet = null;

		if (read) {
			packet = tftp.createRRQ(fileName, "netascii");
		} else {
			packet = tftp.createWRQ(fileName, "netascii");
		}

		DataOutputStream dout = msgRequest.getBodyOutputStream();
        tftp.streamPacket(packet, dout);   
        
        if(!read){
    		
        	dout.writeInt((int)DnFileManager.getFileSize(filePath, fileName));
    		
        }
        
        msgRequest.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}

	DnMessage msgTftpRecvAck = null;
	
	/**
	 * Returns 1 when the loop finishes and 0 when it is left by an exception. The destination file
	 * is created or truncated before the first block arrives.
	 */
	int tftpRecvFile(DnDid did, String fileName, String dstPath, StreamTFTPPacket tftp, DnMessage msgResponse) throws IOException, InterruptedException{

		String filepath = dstPath + File.separator + fileName;
		FileOutputStream f = null;
		boolean fileReceived = false;
		boolean endOfFile = false;

		try {
		try {

			//Open File
			TFTPPacket packet = null;
			TFTPPacketData packetData = null;
			TFTPPacketError packetError = null;

			int length = 0;
			int oldBlock = 0;
			File fp = new File(filepath);
			f = new FileOutputStream(fp);

			//Init Ack Tftp
			msgTftpRecvAck =  new DnMessage(103, msgResponse.getHeadingMsgId(), did, 70, msgResponse.getHeadingSrcPort());

			do {
				// Subcode 101 carries a data block and 104 carries an error packet. Any other
				// telegram is logged and skipped, and the loop keeps waiting for the next one.
				if (msgResponse.getHeadingSubCode() == 101) {

					//Receive Response TFTP Data Block
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));

					if (packet.getOpCode() == 3) {

						packetData = (TFTPPacketData) packet;

						//Check Block
						if(oldBlock == (packetData.getBlock() - 1)){

							byte[] data = (byte[]) packetData.getData();

							if (data == null) {
								length = 0;
								System.out.println(" TFTP Data NULL Length: "+length);
							} else {
								//Data Block OK
								length = data.length;
								oldBlock = packetData.getBlock();

								//Get Data
								f.write(data);
							}

						}else{
							String errorMsg ="Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock();
							System.out.println(TimeFormatter.instance().getDebugTimeStamp()+"#### TFTP ####  Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock());
							
							if(oldBlock != packetData.getBlock())
							  throw new TftpException(4, errorMsg);
						}

						//Send Ack
						tftpRecvAck(packetData.getBlock(), msgResponse);

					} else {
						throw new TftpException(4, "Illegal operation");
					}

				}else if (msgResponse.getHeadingSubCode() == 104) {

					//Close
					f.close();
					// The partial file is closed before it is deleted, so the open handle does not
					// block the delete. The close in the finally block runs again afterwards.
					fp.delete();

					//Error
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));

					if (packet.getOpCode() == 5) {

						packetError = (TFTPPacketError) packet;

						if(packetError.getErrorCode() == 1){

							ErrorHandler.report(2, "TFTP Error received from the Server", ("Error Code: "+packetError.getErrorCode()+", Error Msg: "+packetError.getErrMsg()+" "+fileName));

						}else{
							ErrorHandler.report(2, "TFTP Error received from the Server", ("Error Code: "+packetError.getErrorCode()+", Error Msg: "+packetError.getErrMsg()));
						}

						break;

					} else {
						throw new TftpException(4, "Illegal operation");
					}

				}else{
                    //TFTP ERROR
                    /*
                     * OTHER TELEGRAM received
                     * Data Not TFTP !!!
                    * */
					String errorMsg ="Expected block: " + (oldBlock+1) + "Received block: " + packetData.getBlock();
					System.out.println(TimeFormatter.instance().getDebugTimeStamp()+"############## TFTP Error - Not TFTP Data OTHER TELEGRAM !!"+errorMsg);

                    // Keep waiting for the next telegram
  					length = 512;
				}

				//Next Block/Wait Block
				if(length == 512){
					// Later blocks use the longer timeout. No request is passed because no new
					// request is sent.
					msgResponse = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, null, 0);
				}
				else endOfFile = true;

			} while(!endOfFile);

			fileReceived = true;

		} catch (DnNackMessageException ne) {
			// Timed out awaiting response
			Debug.println(1, "No response to message request: tftRequestFile");
		} catch (TftpException e) {

			//Send Error Tftp
			tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp, msgResponse);

			//Log
			ErrorHandler.report(2, e.getErorCodeText(), "Error value; " + e.getValue() + ", Error Message: " + e.getTftpErrorMsg()); 

		}catch (FileNotFoundException ef) {

			ErrorHandler.report(1, "FileNotFoundException "+fileName, ef);      
			
		} catch (SecurityException sef) {

			ErrorHandler.report(1, "SecurityException "+fileName, sef); 
			
		}
		} catch (Throwable t) {
			// Any other failure ends the transfer with the result reached so far
		}finally {

			// The file is closed on every exit path, including after an error packet or a timeout.
			if(f != null){
				f.close();
			}  
		}

		return fileReceived?1:0;    
	}



}
