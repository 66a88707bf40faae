package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectTS;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketAck;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketError;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.com.tftp.TftpException;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DnRacImpl extends DnRac implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {

	/**
	 * Settings hold seconds; the default 15 gives 15000 ms. A non-numeric setting makes
	 * Integer.parseInt throw while the class loads.
	 */
	public static final int MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("MessageTimeout","15"));
	public static final int EXTENDED_MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout","30"));

	private DnProtocol dnp;
	
	DnMessage msgTftpRecvAck = null;

	/**
	 * Sends a file to the device over TFTP.
	 * Returns 1 when the whole file was sent, otherwise 0.
	 */
	int tftpSendFile(DnDid did, String filepath, StreamTFTPPacket tftp, DnMessage msgResponse) throws IOException,
			InterruptedException {
		TFTPPacket packet;
		FileInputStream f = null;
		int block, available_data, result;
		TFTPPacketData packetData = null;
		TFTPPacketAck packetAck = null;
		TFTPPacketError packetError = null;

		block = 0;
		available_data = 0;
		result = 0;
		int success = 0;

		try {

			// read packet
			packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
			// loop until error or end of file
			f = new FileInputStream(filepath);

			// The loop ends at the first acknowledge that arrives after the file has no bytes
			// left; no zero-length data block is sent.
			do {
				if (msgResponse.getHeadingSubCode() == 103) {
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
					// Opcode 4 is a TFTP acknowledge, 3 is data and 5 is error.
					if (packet.getOpCode() == 4) {
						packetAck = (TFTPPacketAck) packet;
						// The device must acknowledge exactly the block sent last; block 0 is the
						// acknowledge of the write request itself, so the first data block sent is
						// 1.
						if (block != packetAck.getBlock()) {
							throw new TftpException(4, "File transfer error.");
						}
						block++;
						available_data = f.available();
						byte[] data = null;
						// Data blocks hold at most 512 bytes, the TFTP block size; a 1300-byte
						// file goes out as 512, 512 and 276 bytes in blocks 1, 2 and 3.
						if (available_data > 512)
							data = new byte[512];
						else
							data = new byte[available_data];

						result = f.read(data);
						if (available_data != 0) {
							tftpSendData(did, block, data, tftp, msgResponse);
							msgResponse = waitForAcknowledge(EXTENDED_MESSAGE_TIME_OUT, null, 0);
						}
					}
				} else if (msgResponse.getHeadingSubCode() == 104) {
					packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
					if (packet.getOpCode() != 5) {
						throw new TftpException(4, "File transfer error.");
					}
					packetError = (TFTPPacketError) packet;
				} else {
					// Any sub code other than 103 or 104 ends the transfer and sends an error
					// packet back to the device.
					throw new TftpException(4, "TFTP packet error.");
				}
			} while (available_data != 0);

			success = 1;

			return success;

		} // try
		catch (DnNackMessageException ne) {
			Debug.println(1, "No response to message request: tftSendFile");
		} // catch (DnNackMessageException ne)
		catch (java.io.FileNotFoundException fe) {
			// 1 is the TFTP error code for file not found.
			tftpErrorPack(1, fe.toString(), did, tftp, msgResponse);
			ErrorHandler.report(2, fe.toString(), "Error value; " + 1 + ", Error Message: "
					+ fe.toString());

		} catch (TftpException e) {
			tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp, msgResponse);
			ErrorHandler.report(2, e.getErorCodeText(), "Error value; " + e.getValue()
					+ ", Error Message: " + e.getTftpErrorMsg());

		} finally {
			if (f != null)
				f.close();
			// Returning from finally discards any exception still propagating, so callers only
			// ever see 0 or 1.
			return success;
		}
	}

	/**
	 * Header is four bytes: the command, a two-byte block number always written as 0, and a
	 * last-block flag of 1 or 0.
	 */
	private void writeApplicationHeader(int command, int blocknumber, boolean lastblock, DataOutputStream ddout)
			throws IOException {
		// command, block number, last block flag
		ddout.writeByte(command);
		ddout.writeShort(ByteOrder.swapUnsignedShort(0));
		ddout.writeByte(lastblock ? 1 : 0);
	}

	private DnDataObjectTS readTS(DataInputStream din) throws IOException {
		return null;
	}

	boolean tftpRecvAck(int block, DnMessage msgResponse) throws IOException {

		// The acknowledge reuses the response's message id.
		msgTftpRecvAck.setHeadingMsgId(msgResponse.getHeadingMsgId());
		DataOutputStream dout = new DataOutputStream(dnp.getOutputStream());
		msgTftpRecvAck.streamMsgOut(dout);

		// Acknowledge body is the opcode and block number as two big-endian shorts.
		dout.writeShort(4);
		dout.writeShort(block);

		return dnp.sendFrame(dnp.getNextFrameNo());

	}

	boolean tftpErrorPack(int value, String errorMsg, DnDid did, StreamTFTPPacket tftp, DnMessage msgResponse)
			throws IOException {

		// Builds its own message; the field of the same name is left untouched.
		DnMessage msgTftpRecvAck = new DnMessage(103, msgResponse.getHeadingMsgId(), did, 70,
				msgResponse.getHeadingSrcPort());

		TFTPPacket packet = tftp.createError(value, errorMsg);
		tftp.streamPacket(packet, msgTftpRecvAck.getBodyOutputStream());
		msgTftpRecvAck.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}



	boolean tftpSendData(DnDid did, int block, byte[] data, StreamTFTPPacket tftp, DnMessage msgResponse)
			throws IOException {

		// Data messages always carry message id 1 and go back to the port the response came from.
		DnMessage msg = new DnMessage(101, 1, did, 70, msgResponse.getHeadingSrcPort());

		TFTPPacket packet = tftp.createData(data, block);
		tftp.streamPacket(packet, msg.getBodyOutputStream());
		msg.writeTo(dnp.getOutputStream());
		return dnp.sendFrame(dnp.getNextFrameNo());
	}

	public synchronized int racGetFile(DnDid did, String fileName, String dstPath) {
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();

			// Message ids restart before every read request.
			DnMessage.clearMessageId();

			DnMessage msgRequest = new DnMessage(102, 0x00, did, 70, 69);

			// An empty path and true make this a read request for fileName.
			tftpReqFile("", fileName, msgRequest, tftp, true);

			DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0);

			if (msgResponse == null) {
				return success;
			}

			TFTPPacket packet = null;
			TFTPPacketError packetError = null;


			packet = tftp.parsePacket(new DataInputStream(msgResponse.getBodyInputStream()));
			if (packet != null) {

				// A data packet as first reply starts the receive; an error packet means the
				// controller refused the read.
				if (packet.getOpCode() == 3) {
					success = tftpRecvFile(did, fileName, dstPath, tftp, msgResponse);

				} else if (packet.getOpCode() == 5) {					
					// The busy message is only shown when UseOPCMode is not set to true.
					if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
						ErrorHandler.report(3, "The Controller is busy",
								"Could not download file from the Controller");
					}
				}

			} 

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}

	} // racGetFile

	public synchronized int racPutFile(DnDid did, String fileName, String filePath) {
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();

			DnMessage msgRequest = new DnMessage(102, 0x00, did, 70, 69);

			// send wrq to server
			tftpReqFile(filePath, fileName, msgRequest, tftp, false);

			// Only a reply with sub code 103 starts the send; a timeout returns 0.
			DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 103);

			if (msgResponse != null) {

				String filepath = filePath + File.separator + fileName;

				success = tftpSendFile(did, filepath, tftp, msgResponse);
			}
		} // try
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}
	}// racPutFile

	/**
	 * Get network address of first found device
	 * 
	 * @param connectedDeviceId receives the subnet and node of the answering device
	 */
	public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
		boolean success = false;

		// Address 0,0 asks whichever device answers first.
		DnDid did = new DnDid(0, 0);

		int blockNumber;

		try {
			DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did,
					8, 7);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			writeApplicationHeader(1, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(0)); // First device
			ddout.writeShort(ByteOrder.swapUnsignedShort(1)); // Number of
																// devices

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				while (!lastBlock) {
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest,
							171);
					if (msgResponse == null)
						break;

					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					// Every response overwrites the id, so the last device to answer wins.
					connectedDeviceId.setSubnet(msgResponse.getHeadingSrcSubnet());
					connectedDeviceId.setNode(msgResponse.getHeadingSrcNode());
					// A reply with the wrong command or block number is reported and skipped; the
					// loop waits for the next one without advancing the block count.
					if ((3 != din.readUnsignedByte()) || (blockNumber != ByteOrder.swapUnsignedShort(din.readShort()))) {
						ErrorHandler.report(2, "Wrong command type", "");
						continue;
					}
					lastBlock = (din.readUnsignedByte() == 1);

					int recordid = 0;
					int deviceid = 0;
					// Records are read only to drain the body; their contents are not kept.
					while (din.available() != 0) {
						recordid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

						deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
						readAsciiString(0, din); // instanceid

					}// while
					blockNumber++;

				}// while
				// Also reached when a wait times out, since that only leaves the loop.
				success = true;

			} // sendFrame

		} // try
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			return success;
		}
	}

	
	public synchronized boolean racIsDeviceAlive(DnDid did) {
		return racGetDeviceIdentification(did, null);
	}

	public String padZero(int length, String myStr) {
		// Left-pads with zeros; strings already long enough come back unchanged, e.g. padZero(3,
		// "5") gives "005".
		while (myStr.length() < length) {
			myStr = "0" + myStr;
		}
		return myStr;

	}

	/**
	 * Reads the network list from the device.
	 */
	public synchronized boolean racGetNetworkList(DnDid did, int seqNumber, int numberOfEntries,
			DnNetworkList networkList) {
		boolean success = false;

		int blockNumber;

		try {
			DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did,
					8, 7);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			writeApplicationHeader(1, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // First
																		// network
																		// device
			ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // Number
																			// of
																			// devices

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				// The record counter is reset before the blocks arrive and compared with
				// numberOfEntries after the last one.
				DnNetworkList.instance().m_RecReceived = 0;
				while (!lastBlock) {
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest,
							171);
					if (msgResponse == null)
						return success;

					// When UseNoDeviceName is above 0, the current device is recorded as 0,0 and
					// the records are replaced by one entry named from the DeviceName setting.
					boolean bDoNotTrustRecievedData = (0 < Integer.parseInt(PersistentData
							.getStringValue("UseNoDeviceName", "0")));
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					if (bDoNotTrustRecievedData) {
						networkList.addCurrentDeviceDid(new DnDid(0, 0));
					} else {
						networkList.addCurrentDeviceDid(new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse
								.getHeadingSrcNode()));
					}
					Debug.println(39, "Data available " + din.available());

					if ((3 != din.readUnsignedByte()) || (blockNumber != ByteOrder.swapUnsignedShort(din.readShort()))) {
						return success;
					}
					lastBlock = (din.readUnsignedByte() == 1);

					int recordid = 0;
					int deviceid = 0;
					boolean bByteOrder = ByteOrder.swapbyteorder;
					String devicename = "";


					if ((din.available() != 0) && (!bDoNotTrustRecievedData)) {

						// Record layout: device id, instance id, UTF-16BE device name, physical
						// address, hardware, one online-status byte and a two-byte alarm status.
						while (din.available() != 0) {

							deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

							if (!bDoNotTrustRecievedData) {
								try {
									readAsciiString(0, din); // instanceid
									devicename = readUTF16BEString(0, din); // device name
									readAsciiString(0, din); // physicaladdress
									readAsciiString(0, din); // deviceHW
									din.readUnsignedByte(); // Online status
									din.readUnsignedShort(); // Alarmstatus
								} catch (EOFException e) {
									ErrorHandler
											.report(
													2,
													"Old type network list found in controller: Message too short",
													"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (IOException e) {
									ErrorHandler
											.report(
													2,
													"Old type network list found in controller: Message Interrupted",
													"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (Exception e) {
									ErrorHandler.report(2, "Error reading network list", e);
									return success;
								}
							} else {
								devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
							};

							// --Check if there is a DeviceName-------------
							if (devicename.trim().length() == 0) {
							DnDid CtrlDid= new DnDid(deviceid);
							devicename=CtrlDid.getDid()+" <No name>";
							};
							// ----------------------------------------------

							// Add device to list
							DnNetworkList
									.instance()
									.addDevice(
											padZero(2, Integer.toString(deviceid / 1024)) + ":"
													+ padZero(3, Integer.toString(deviceid % 1024)) + " " + devicename,
											new DnDid(deviceid));


						}// while

					} else {
						deviceid = 0;
						devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
						networkList.addDevice(devicename, new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse
								.getHeadingSrcNode()));
					}
					blockNumber++;

				}// while Check if it was last package

				// Fewer records than requested marks the list as complete.
				if (DnNetworkList.instance().m_RecReceived < numberOfEntries) {
					networkList.SetLastPack(1);
				}
				success = true;
			} // sendFrame

		} // try
		catch (Exception e) {
			// Any failure returns false; success is only set after the last block.
			return success;
		}// catch
		finally {
			return success;
		}

	}
	public synchronized boolean racGetOnlineNetworkListByNWNumber(DnDid did, int ListType, int seqNumber, int numberOfEntries,int EndSeqNumber,int networkNr, DnNetworkList networkList) {
		boolean success = false;
		
		int blockNumber;
		
		try {
			DnMessage msgRequest = new DnMessage(170, DnMessage.getNextMessageId(), did,
					8, 7);
			
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			
			
			// Command 5 adds a last sequence number and a one-byte network number to the request.
			writeApplicationHeader(5, 0, true, ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber)); // First network device
			ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries)); // Number of devices
			ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber)); // Last device
			ddout.writeByte(networkNr);
			
			msgRequest.writeTo(dnp.getOutputStream());
			
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				blockNumber = 0;
				boolean lastBlock = false;
				
				DnNetworkList.m_RecReceived = 0;
				while (!lastBlock) {

					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,msgRequest,171);
					if (msgResponse == null)
						return success;

					boolean bDoNotTrustRecievedData = (0 < Integer.parseInt(PersistentData.getStringValue("UseNoDeviceName", "0")));
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

					if (bDoNotTrustRecievedData) {
						networkList.addCurrentDeviceDid(new DnDid(0, 0));
					} else {
						networkList.addCurrentDeviceDid(new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse.getHeadingSrcNode()));
					};
					Debug.println(39, "Data available " + din.available());
					// The command byte of the reply is read but not checked here, unlike
					// racGetNetworkList.
					din.readUnsignedByte();
					int recBlockNr= ByteOrder.swapUnsignedShort(din.readShort());
					
					lastBlock = (din.readUnsignedByte() == 1);
					// The last-block flag is read before the block check, but a mismatch returns
					// false at once.
					if (blockNumber != recBlockNr) {
						
						ErrorHandler.report(2, "Missing Network package  !!!!", "");
						return success;
					}


					int recordid = 0;
					int deviceid = 0;
					boolean bByteOrder = ByteOrder.swapbyteorder;
					String devicename = "";

					if ((din.available() != 0) && (!bDoNotTrustRecievedData)) {
						while (din.available() != 0) {
							deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
							if (!bDoNotTrustRecievedData) {
								try {
									readAsciiString(0,din);  //instanceid
									
									
									devicename=readUTF16BEString(0,din); //device name
									readAsciiString(0,din); //physicaladdress
									readAsciiString(0,din);  //deviceHW
									din.readUnsignedByte();  //Online status
									
									din.readUnsignedShort();  //Alarmstatus
									
									
								} catch (EOFException e) {
									ErrorHandler
									.report(
											2,
											"Old type network list found in controller: Message too short",
											"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (IOException e) {
									ErrorHandler
									.report(
											2,
											"Old type network list found in controller: Message Interrupted",
											"The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");
								} catch (Exception e) {
									ErrorHandler.report(2, "Error reading network list", e);
									return success;
								}
							} else {
									devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
							};
							
							// --Check if there is a DeviceName-------------
							if (devicename.trim().length()==0)
							{
								DnDid CtrlDid= new DnDid(deviceid);
								devicename=CtrlDid.getDid()+" <No name>";
							};
							// ----------------------------------------------
							
							// Add device to list
							networkList.addDevice(padZero(2,Integer.toString(deviceid/1024)) +":"+ padZero(3,Integer.toString(deviceid%1024)) + " " + devicename, new DnDid(deviceid));
							
							
						}// while
						
					} else {
						deviceid = 0;
						devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
					 	networkList.addDevice(devicename, new DnDid(msgResponse.getHeadingSrcSubnet(), msgResponse.getHeadingSrcNode()));
					}
					blockNumber++;
					
				}// while Check if it was last package
			
				// Fewer records than requested marks the list as complete.
				if (DnNetworkList.m_RecReceived<numberOfEntries) {
					networkList.SetLastPack(1);
				}
				success = true;
			} // sendFrame
			
		} // try
		catch (Exception e) {
			return success;
		}// catch
		finally {
			return success;
		}
		
	}	
	
	
}
