package obronex.v2k.servicetool.com;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.event.DnEventStatusRecord;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Application layer that talks to the controller through the DnProtocol
 */
public class DnRacImpl extends DnRac
		implements DnProtocolEventListener, AlarmCommandsConst, TftpDefinitions {
	/**
	 * The setting is in seconds and is turned into milliseconds here. The default "15" gives 15000
	 * ms. A value that is not a number makes Integer.parseInt throw while the class is being
	 * initialised.
	 */
	public static final int MESSAGE_TIME_OUT = 1000 * Integer.parseInt(PersistentData.getStringValue("MessageTimeout", "15"));

	private DnMessageQueue m_MessageQueue = new DnMessageQueue();

	private DnProtocol dnp;

    /**
     * General access to the controller user list
     */
	private boolean getUserList(DnDid did, int maxUserRecords, DnUserList userlist, boolean loggedInList) {
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write application header
			int blockNumber = 0;
			// The request fits in one block, so the header is sent marked as the last block. The
			// flag is then reused to track the reply blocks.
			boolean lastBlock = true;
			// 0x0D asks for the logged-in users and 0x01 for the full user list.
			if (loggedInList)
				writeApplicationHeader(0x0D, blockNumber, lastBlock, ddout);
			else
				writeApplicationHeader(0x01, blockNumber, lastBlock, ddout);
			lastBlock = false;
			// write command-specific
			int seqNum = 0;
			// DataOutputStream always writes big-endian, so each 16-bit field is passed through
			// ByteOrder.swapUnsignedShort first. Replies are read back through the same call.
			ddout.writeShort( ByteOrder.swapUnsignedShort(seqNum) );
			ddout.writeShort( ByteOrder.swapUnsignedShort(maxUserRecords) );

			// send request.
			msgRequest.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				// The list is cleared only after the request frame went out. If sending fails, the
				// caller keeps its previous contents.
				if (userlist != null)
					userlist.clear();
				// get response and parse out the users
				do {
					// A null reply ends the loop. Users already added from earlier blocks remain
					// in the list.
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
					if (msgResponse != null) {
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());

						Debug.println(39, "Data available " + din.available());

						boolean ok = false;
						if (loggedInList) {
							int cmdType = din.readUnsignedByte();
							if (cmdType == 0x0E)
								ok = true;
						}
						else { // "Report user list" answers with command type 0x02
							int cmdType = din.readUnsignedByte();
							if (cmdType ==  0x02)
								ok = true;
						}

						// The post-increment compares the block number expected before this reply,
						// so replies must arrive numbered 0, 1, 2 and so on. Because of the
						// short-circuit, the counter moves only when the command type matched. On
						// a mismatch, lastBlock is left unchanged and the loop waits for another
						// reply.
						if ( ok && blockNumber++ == ByteOrder.swapUnsignedShort(din.readShort()) ) {
							lastBlock = din.readUnsignedByte() == 1;

							// read request-specific data and parse to userlist if we wanted it
							int entriesInUse = din.readUnsignedByte();
							int startIndex = ByteOrder.swapUnsignedShort(din.readShort());
							// This reads entriesInUse entries, each a user id followed by a name.
							// Every entry is read from the stream even when it is not added.
							for (int n = startIndex+1; n <= startIndex + entriesInUse; n++) {
								int userid = ByteOrder.swapUnsignedShort(din.readShort());
								String username = readString(4, din);
								if (n >= startIndex) {
									if (userlist != null)
										if (username != null && username.length() != 0)	{// only write if valid
                                            userlist.addUser(username, userid);
                                        }
								}
							}
							// The method returns true once at least one reply block has been
							// parsed, even if a later block fails.
							success = true;
						}
						else
							ErrorHandler.report(
								2,
								"Wrong command type",
								ok ? "Unexpected message block number" : "Wrong response message from controller"
								);
					}
					else
						break;
				} while(!lastBlock);
			}
		}
		catch (Exception e) {
			// A reply shorter than expected makes DataInputStream throw EOFException. That
			// exception is reported here, and the method returns whatever success was reached
			// before it.
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}

    /**
     * Inserts a user at the controller
     */
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        boolean success = false;
        try {
            // build request
            DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x13, 0x12);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // write command specific stuff
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(0x05, blockNumber, lastBlock, ddout);
            lastBlock = false;
            // The user record follows directly after the application header.
            user.streamOut(ddout);

            // send request and wait for response
            msgRequest.writeTo(dnp.getOutputStream());
            if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
                DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
                if (msgResponse != null) {
                    DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
                    // Each reply command type is the request type plus one. For example, insert
                    // 0x05 expects 0x06, update 0x07 expects 0x08, delete 0x09 expects 0x0a, the
                    // user list 0x01 expects 0x02, and the logged-in list 0x0D expects 0x0E.
                    if (
                        0x06 == din.readUnsignedByte()
                        && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())
                    ) {
                        // parse response specific stuff
                        lastBlock = din.readUnsignedByte() == 1;
                        // A true return value means only that the exchange completed. The
                        // controller's own result for the request is in errorCode.
                        errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );

                        success = true;
                    } else
                        ErrorHandler.report(
                            2,
                            "Wrong command type", ""
                        );
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(
                2,
                "Unexpected exception", e
            );
        }
        return success;
    }
	/**
	 * Updates a user at the controller
	 */
	public synchronized boolean racUpdateUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write command specific stuff
			int blockNumber = 0;
			boolean lastBlock = true;
			writeApplicationHeader(0x07, blockNumber, lastBlock, ddout);
			lastBlock = false;
			user.streamOut(ddout);

			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());
			if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
					if (0x08 == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
						// parse response specific stuff
						lastBlock = din.readUnsignedByte() == 1;
						errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );

						success = true;
					}
					else
						ErrorHandler.report(
							2,
							"Wrong command type",
							""
							);
				}
			}
		}
		catch (Exception e) {
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}

	/**
	 * Deletes a user at the controller
	 */
	public synchronized boolean racDeleteUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
		boolean success = false;
		try {
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x13, 0x12);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			// write command specific stuff
			int blockNumber = 0;
			boolean lastBlock = true;
			writeApplicationHeader(0x09, blockNumber, lastBlock, ddout);
			lastBlock = false;
			// A delete request carries only the user's id and name.
			ddout.writeShort( ByteOrder.swapUnsignedShort(user.getUserId()) );
			writeString(user.getUserName(), 4, ddout);

			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());
			if ( dnp.sendFrame(dnp.getNextFrameNo()) ) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
					if (0x0a == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
						// parse response specific stuff
						lastBlock = din.readUnsignedByte() == 1;
						errorCode.setErrorCode( ByteOrder.swapUnsignedShort(din.readShort()) );
						success = true;
					}
					else
						ErrorHandler.report(
							2,
							"Wrong command type",
							""
							);
				}
			}
		}
		catch (Exception e) {
			ErrorHandler.report(
				2,
				"Unexpected exception",
				e
				);
		}
		return success;
	}
	public synchronized long racGetEventRecords(DnDid did, int eventCommand, long recordId, int maxNumberOfEntries, DnEventManager eventManager, boolean clear ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, 0, did, 0x0D, 0x0C);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			int blockNumber = 0;
			writeApplicationHeader(1, blockNumber, true, ddout);
			boolean lastBlock = false;

			DnRac.writeUnsignedInteger( recordId,  ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );
			ddout.writeShort(256);
			ddout.writeShort(0);
			ddout.writeShort(0);

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				// Stored events are cleared only after the request was sent.
				if ( clear )
					eventManager.clear(eventCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						// The top bit of the reply command is cleared before comparing, so a reply
						// of 0x82 still matches command 2.
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						if ( (2 == ackCommand) && (blockNumber == rcvBlockNumber) )
						{
							lastBlock = din.readUnsignedByte() == 1;

							// This is set to 0 before the last block's records are read. A last
							// block that carries records therefore returns the id of its final
							// record, and an empty last block returns 0. If no reply was parsed,
							// the method returns -1.
							if ( lastBlock )
								RecordId = 0;

							DnEventRecord ar = null;
							while ( din.available() != 0 )
							{
								if(eventCommand == 2)
								{
									ar = new DnEventStatusRecord();
									((DnEventStatusRecord)ar).streamIn(din);
									RecordId = ( (DnEventStatusRecord) ar ).getRecordId();
								}

								eventManager.add(eventCommand, ar);
								long tempRecID = ( ar.getRecordId() );

								// When clearing, the previous start id is the first record of
								// block 0. The next start id is moved on every record, so it ends
								// at the last record received.
								if ( blockNumber == 0 && clear )
									if ( recordCounter == 0 )
										eventManager.setPreviousStartRecordId(eventCommand, tempRecID);

								eventManager.setNextStartRecordId(eventCommand, tempRecID);
								recordCounter++;
							}
							// If block 0 holds no records, both start ids are set to -1.
							if ( (recordCounter == 0) && (blockNumber == 0) )
							{
								eventManager.setNextStartRecordId( eventCommand, -1 );
								eventManager.setPreviousStartRecordId(eventCommand, -1);
							}
							// expect the next block
							blockNumber++;
						}
						else
						{
							ErrorHandler.report(	2,
								"Unexpected exception",
								new StringBuffer().append("Command Error").append(eventCommand).toString());
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
							"Unexpected exception",
							"in RAC function racGetAlarmRecords" );
						break;
					}
				}
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
				"Unexpected exception",
				e);
		}
		finally
		{
			// The queue is emptied on every exit, including after an exception or a break. This
			// way, nothing left over from this exchange is handed to the next request.
			m_MessageQueue.clear();
		}
		return RecordId;
	}


	public synchronized long racGetAlarmRecords(DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x10, 0x0F);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			int blockNumber = 0;
			writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
			boolean lastBlock = false;

			DnRac.writeUnsignedInteger( recordId,  ddout);
			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				if ( clear )
					alarmManager.clear(alarmCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());

						if ( alarmCommand == ackCommand )
						{
							// add an empty entry for each skipped block
							while ( blockNumber != rcvBlockNumber )
							{
								alarmManager.add(alarmCommand, null );
								blockNumber++;
							}

							lastBlock = din.readUnsignedByte() == 1;

							DnAlarmRecord ar = null;
							while ( din.available() != 0 )
							{
								// Commands 3, 4 and 11 carry status records; commands 8, 2 and 12
								// carry history records.
								if (alarmCommand == 3 ||
								    alarmCommand == 4 ||
								    alarmCommand == 11 )
								{
									ar = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord)ar).streamIn(din);
									RecordId = ( (DnAlarmStatusRecord) ar ).getRecordId();
								}
								else if (alarmCommand == 8 ||
									     alarmCommand == 2 ||
									     alarmCommand == 12 )
								{
									ar = new DnAlarmHistoryRecord();
									((DnAlarmHistoryRecord)ar).streamIn(din);
									RecordId = ( (DnAlarmHistoryRecord)ar ).getRecordId();
								}

								alarmManager.add(alarmCommand, ar );

								// This runs for every record of block 0, so the previous start id
								// ends at the last record of that block, not the first.
								if ( blockNumber == 0 && clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, ar.getRecordId() );

								alarmManager.setNextStartRecordId(alarmCommand, ar.getRecordId());
								recordCounter++;
							}
							// The record counter is kept across all blocks. The reset to -1 and
							// the return value of 0 therefore happen only while no record has been
							// received at all.
							if ( recordCounter == 0 )
							{
								if ( clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, -1);
								alarmManager.setNextStartRecordId(alarmCommand, -1);
								RecordId = 0;
							}
							blockNumber++;
							success = true;
						}
						else
						{
							ErrorHandler.report(	2,
								"Unexpected exception",
								new StringBuffer().append("Command Error").append(alarmCommand).toString() );
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
							"Unexpected exception",
							"in RAC function racGetAlarmRecords" );
						break;
					}
				}
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
				"Unexpected exception",
				e);
		}
		finally
		{
			m_MessageQueue.clear();
		}
		return RecordId;
	}


	public synchronized long racGetAlarmRecordsNewActive(DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear, boolean reversed ) {
		boolean success = false;
		long RecordId = -1 ;
		try{
			// build request
			DnMessage msgRequest = new DnMessage(0xaa, DnMessage.getNextMessageId(), did, 0x10, 0x0F);

			// write application header and command specific stuff
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			int blockNumber = 0;
			writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
			boolean lastBlock = false;

			DnRac.writeUnsignedInteger( recordId,  ddout);

			// The direction flag is written without the byte swap that the other 16-bit fields go
			// through.
			if(reversed)
			{
				ddout.writeShort(1);
			}
			else {
				ddout.writeShort(0);
			}

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries) );

			int recordCounter = 0;
			// send request and wait for response
			msgRequest.writeTo(dnp.getOutputStream());

			if ( dnp.sendFrame(dnp.getNextFrameNo()) )
			{
				if ( clear )
					alarmManager.clear(alarmCommand);

				while(!lastBlock)
				{
					DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT, msgRequest, 0xab);
					if (msgResponse != null)
					{
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int ackCommand = din.readUnsignedByte();
						ackCommand &= ~0x80;
						int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());

						if ( alarmCommand == ackCommand )
						{
							// add an empty entry for each skipped block
							while ( blockNumber != rcvBlockNumber )
							{
								alarmManager.add(alarmCommand, null );
								blockNumber++;
							}

							lastBlock = din.readUnsignedByte() == 1;
							// As with the other record reads, a last block with records overwrites
							// this 0 with the final record id.
							if(lastBlock)
							{
								RecordId = 0;
							}
							DnAlarmRecord ar = null;
							while ( din.available() != 0 )
							{
								// Command 16 is read as a status record here. The ids come from
								// getRealRecordId.
								if (alarmCommand == 3 ||
								    alarmCommand == 4 ||
								    alarmCommand == 11 ||
									alarmCommand == 16)
								{
									ar = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord)ar).streamIn(din);
									RecordId = ( (DnAlarmStatusRecord) ar ).getRealRecordId();
									// When clearing, this is set for every status record, so the
									// previous start id ends at the last one received in any
									// block.
									if(clear)
									{
										alarmManager.setPreviousStartRecordId(alarmCommand, RecordId);
									}

									alarmManager.setNextStartRecordId(alarmCommand, RecordId);
								}

								alarmManager.add(alarmCommand, ar );
								recordCounter++;
							}
							// The start ids are reset only when the first block is empty.
							if ( recordCounter == 0 && blockNumber == 0)
							{
								if ( clear )
									alarmManager.setPreviousStartRecordId(alarmCommand, -1);
								alarmManager.setNextStartRecordId(alarmCommand, -1);
							}
							blockNumber++;
						}
						else
						{
							ErrorHandler.report(	2,
													"Unexpected exception",
													new StringBuffer().append("Command Error").append(alarmCommand).toString() );
							break;
						}
					}
					else
					{
						ErrorHandler.report( 2,
											 "Unexpected exception",
											 "in RAC function racGetAlarmRecords" );
						break;
					}
				}
				success = true;
			}
		}
		catch (Exception e)
		{
			ErrorHandler.report(2,
								"Unexpected exception",
								e);
		}
		finally
		{
			m_MessageQueue.clear();
		}
		return RecordId;
	}
}
