package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Sends requests to the controller (multi-write, attribute get/put, login,
 * logoff and user list retrieval) and waits for the matching replies.
 */
public class DnRacImpl extends DnRac implements DnProtocolEventListener,
		AlarmCommandsConst, TftpDefinitions {

	/************************************************************************
	 * Class data & members
	 * ******************************************************************
	 * ******
	 */
	public static final int MESSAGE_TIME_OUT = 1 * 1000 // miliseconds !
			* Integer.parseInt(PersistentData.getStringValue("MessageTimeout",
					"15"));

	/**
	 * Both timeouts are set in seconds and turned into milliseconds, so the default of 30 gives
	 * 30000. A non-numeric setting makes Integer.parseInt throw while the class is initialised.
	 */
	public static final int EXTENDED_MESSAGE_TIME_OUT = 1 * 1000 // miliseconds !
			* Integer.parseInt(PersistentData.getStringValue("ExtendedMessageTimeout",
					"30"));

	/**
	 * Replies are taken from this queue by waitForAcknowledge. The public request methods are
	 * synchronized, so only one request at a time waits on it.
	 */
	private DnMessageQueue m_MessageQueue = new DnMessageQueue();

	private DnProtocol dnp; // Protocol used to send the frames

	/************************************************************************
	 * Class Public Interface
	 * ******************************************************************
	 * **************
	 */
	/**
	 * Write multiple data values, packed into as few messages as possible
	 */
	public synchronized boolean racMultipleRestoreWriteValue(DnDid did,
			Vector MultipleIdentifiers, Vector MultipleVariableValues) {
		int retrycounter = 0;
		boolean success = false;
		int retry_five_times = 0;
		int nSentElements = 0; // number of data values in the message
		int nElementSize = 0;
		// Upper bound on the summed entry sizes of one message, including the 6 header bytes of
		// each entry.
		final int MAX_DATA_SIZE = 512; // Max data size of one message

		DnDataObjectImpl dataObject = null;
		int index = 0;

		try {

			// Holds one text per entry, filled as entries are written; the whole array goes into
			// the error text for code 1. With no identifiers nothing is sent and false is
			// returned.
			String mywrites[] = new String[(MultipleIdentifiers.size())];

			// The message loop goes through all Cvt's to write
			while (index < MultipleIdentifiers.size()) {

				// Start a new Message
				DnMessage msgRequest = new DnMessage(50, DnMessage
						.getNextMessageId(), did, 2, 1);
				DataOutputStream dout = msgRequest.getBodyOutputStream();
				int dataSize = 0;

				// Inner loop generates an Cvt write message
				while (index < MultipleIdentifiers.size()) {
					// MultipleVariableValues is read at the same index, so it must hold at least
					// as many String elements as MultipleIdentifiers.
					DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers
							.elementAt(index);

					dataObject = (DnDataObjectImpl) // Resolve stype to
					// instance of
					// data-class
					DnDataObjectFactory.create(cvt.storageType);
					dataObject
							.setRawValue((String) MultipleVariableValues.elementAt(index));
					dataSize += dataObject.getByteSize();

					// cid, vid and storage type take 6 bytes
					dataSize += 6;

					// The next variable does not fit in the message so break
					if (dataSize >= MAX_DATA_SIZE) {
						// The entry that would reach 512 bytes is not written and index is not
						// advanced, so it opens the next message. If every value takes 4 bytes,
						// each entry costs 10: 51 entries make 510, and the 52nd would make 520,
						// so it moves on.
						break;
					} else {
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
						dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));

						dataObject.streamOut(dout);

						System.out.println("WriteValue: cid, vid: "
								+ cvt.componentId + ", " + cvt.variableId
								+ " storage: " + dataObject.getStorageType()
								+ " value: " + dataObject.getValue());
						mywrites[index] = "WriteValue: cid, vid: " + cvt.componentId
								+ ", " + cvt.variableId + " type: "
								+ dataObject.getStorageType() + " value: "
								+ dataObject.getValue();
						index++;
					}

					// Loop control mechanisme:
					// * index + 1: Next Cvt, if More indexes than posible to
					// process
					// * dataSize: Total write size was then equal or graterer
					// than
					// the maximum.
				} // End of inner loop

				// Tags the last entry placed in this message, so the error text shows where each
				// message ended.
				mywrites[index - 1] += "\n"
						+ TimeFormatter.instance().getDebugTimeStamp()
						+ " MULTI WRITE PACKAGE TRANSMITTED \n";

				msgRequest.writeTo(dnp.getOutputStream()); // Write message to
				// ouput stream
				for (retry_five_times = 0; retry_five_times < 5; retry_five_times++) {

					// The message is written to the protocol stream once; each attempt only calls
					// sendFrame again with a new frame number. A sent frame sets success before
					// any reply arrives.
					if (dnp.sendFrame(dnp.getNextFrameNo()))
						success = true;

					DnMessage msgResponse = waitForAckMulWrite(
							EXTENDED_MESSAGE_TIME_OUT, msgRequest, 51);
					if (msgResponse != null) {

						// readResponse:
						DataInputStream din = new DataInputStream(msgResponse.getBodyInputStream());
						int error = din.readUnsignedByte();

						if (error == 0) {
							success = true;
							System.out.println(TimeFormatter.instance().getDebugTimeStamp()
									+ " MULTIBLE WRITE SUCCES: "
									+ retry_five_times);

							System.out.println("Java memory in use : "
									+ (Runtime.getRuntime().totalMemory() - Runtime
											.getRuntime().freeMemory()) / 1000 + " kB");
							// Setting the counter to 5 ends the attempts for this message.
							retry_five_times = 5;
						} else {
							String mystr = "";
							success = false;
							for (int i = 0; i < mywrites.length; i++)
								mystr += mywrites[i] + "\n";

							switch (error) {
							case 1:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Invalid database address (CidVid)\n"
												+ mystr);
								break;
							case 2:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Ivalid datatype");
								break;
							case 3:
								ErrorHandler.report(2,
										"Error in multi-write request",
										"Invalid datatype size");
								break;
							case 4:
								ErrorHandler
										.report(
												2,
												"Error in multi-write request",
												"A variable value is out of bounds (min/max limits)");
								break;
							}

							// Ends the attempts for this message only; the outer loop goes on with
							// the remaining entries, and success is reassigned by them.
							break;
						}

					} else if (retry_five_times < 4) {
						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " MULTIBLE WRITE RETRY: "
								+ retry_five_times);
						retrycounter++;
					} else {
						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " MULTIBLE WRITE FAILED: "
								+ retry_five_times);
						ErrorHandler
								.report(2, "Time out in communication",
										"Error in multi-write request, please try again");
						success = false;
						// This is the fifth timeout in a row. Attempts 0 to 3 count as retries;
						// attempt 4 gives up on the whole write, including messages not yet sent.
						return success;
					} // end else
				} // end for number of retrys
			} // end while number messages
			// end to write message
		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
			// Runs also after the timeout return, so the retries are reported even when the write
			// gives up.
			if (retrycounter != 0)
				ErrorHandler.report(2, "There has been performed "
						+ retrycounter + " " + "retrys", "");
		}

		return success;
	}

	/**
	 * GetFdAttr
	 */
	public synchronized boolean racGetFdAttr(DnDid did, DnCidVidType cvt,
			DnRacValue result) {

		boolean success = false;

		try {
			DnMessage msgRequest = new DnMessage(10, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {

				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, 11);

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(
							msgResponse.getBodyInputStream());

					// The reply must echo the component, variable and attribute id in order; a
					// mismatch gives false without a report.
					if ((cvt.componentId == ByteOrder.swapShort(din.readShort()))
							&& (cvt.variableId == ByteOrder.swapShort(din
									.readShort()))
							&& (cvt.attributeId == ByteOrder.swapShort(din
									.readShort()))) {
						// The caller's cvt gets the data type the controller reports, and that
						// type picks the data class used to read the value.
						cvt.dataType = ByteOrder.swapShort(din.readShort());
						DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
						dataObject.streamIn(din);
						result.setValue(dataObject);
						success = true;
					} // end replay comparing
				}
			} // end send frame
		}
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/**
	 * Get Attr Value
	 */
	public synchronized boolean racGetAttr(DnDid did, DnCidVidType cvt,
			DnRacValue result) {

		boolean success = false;
		try {
			DnMessage msgRequest = new DnMessage(7, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream ddout = msgRequest.getBodyOutputStream();

			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {

				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, 8); // wait for ack
				if (msgResponse != null) {

					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					if ((cvt.componentId == ByteOrder.swapShort(din.readShort())
							&& (cvt.variableId == ByteOrder.swapShort(din
									.readShort())) && (cvt.attributeId == ByteOrder
							.swapShort(din.readShort())))) {
						{
							cvt.dataType = ByteOrder.swapShort(din.readShort());

							DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory
									.create(cvt.dataType);
							dataObject.streamIn(din);
							result.setValue(dataObject);
							success = true;
						}
					}
				}
			} // end send frame
		} catch (DnNackMessageException ne) {
			// A nack exception is only logged at debug level and gives false without a report to
			// the user.
			Debug.println(1,
					"No response to message request: Get Attr Value, ref "
							+ did.toString() + " " + cvt.toString());
			success = false;
			return success;
		} // end ops
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}

		return success;
	}

	/**
	 * Put ATtr, write value
	 */
	public synchronized boolean racPutAttr(DnDid did, DnCidVidType cvt,
			DnRacValue inputValue) {
		boolean success = false;
		try {
			// Send the putAttr message to the controller
			DnMessage msg = new DnMessage(9, // Command
					DnMessage.getNextMessageId(), did, 2, 1);

			DataOutputStream dout = msg.getBodyOutputStream();

			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

			dout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));
			// The value must be a DnDataObjectImpl; otherwise the cast throws and the error is
			// reported.
			DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue
					.getValue();
			dataObject.streamOut(dout);

			msg.writeTo(dnp.getOutputStream());
			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				// Success means only that the frame went out; no reply is awaited or read.
				success = true;
			}

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}

		return success;
	}

	/**
	 * Login procedure :
	 * 
	 * Sends the login request for the user to the controller and returns true
	 * if the controller accepted it. On success the user's id, password,
	 * protection flag, read and write levels, profile, group, language and
	 * unit are updated from the reply.
	 */
	public synchronized boolean racLogin(DnDid did, DnUser user) {

		boolean success = false;
		try {
			DnMessage msgRequest = new DnMessage(170, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			writeApplicationHeader(11, 0, true, dout); // user login procedure
			dout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));

			DnRac.writeString(user.getUserName(), 4, dout);
			DnRac.writeAsciiString(user.getPassword(), 9, dout);

			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, 171); // wait for ack

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					// The reply command is the request command plus one (11 becomes 0x0c), and
					// block 0 is expected. Any other reply leaves the user unchanged and gives
					// false.
					if ((0x0c == din.readUnsignedByte())
							&& (0 == ByteOrder.swapUnsignedShort(din
									.readShort()))) {
						// In the user list replies the byte at this position is the last-block
						// flag; here it is skipped.
						din.readUnsignedByte();
						user.setUserId(ByteOrder.swapUnsignedShort(din
								.readShort()));

						DnRac.readString(4, din); // Throw away username

						// Fields are set as they are read, so an exception part way leaves the
						// user partly updated.
						user.setPassword(DnRac.readAsciiString(9, din));
						user.setProtected((din.readByte() == 1) ? true : false);
						user.setReadLevel(din.readUnsignedByte());
						user.setWriteLevel(din.readUnsignedByte());
						user.setUserProfile(ByteOrder.swapUnsignedShort(din
								.readShort()));
						user.setGroup(ByteOrder.swapUnsignedShort(din
								.readShort()));
						user.setLanguage(DnRac.readAsciiString(4, din));
						user.setUnit(din.readUnsignedByte());
						success = true;
					}
				} else
					success = false;
			} else
				success = false;
		} catch (Exception e) {
			// Errors here give false without a report, unlike the other requests.
			success = false;
		} finally {

		}
		return success;
	}

	/**
	 * Logoff procedure :
	 * 
	 * return true if the controller logged the user off, false if an error
	 * occured
	 */
	public synchronized boolean racLogoff(DnDid did, DnUser user) {

		boolean success = false;

		try {
			DnMessage msgRequest = new DnMessage(170, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device
																// reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			writeApplicationHeader(15, 0, true, dout); // user logoff procedure
			dout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));

			System.out.println(TimeFormatter.instance().getDebugTimeStamp()
					+ " Logout: " + user.getUserName() + " Id: "
					+ user.getUserId());
			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				DnMessage msgResponse = waitForAcknowledge(MESSAGE_TIME_OUT,
						msgRequest, 171); // wait for ack

				if (msgResponse != null) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyInputStream());

					// Reply command 0x10 answers logoff command 15.
					if ((0x10 == din.readUnsignedByte())
							&& (0 == ByteOrder.swapUnsignedShort(din
									.readShort()))) {
						din.readUnsignedByte();
						int userId = ByteOrder
								.swapUnsignedShort(din.readShort());
						// A result byte of 0 means the user was logged off. The user id in the
						// reply is only logged, never compared with the request.
						int result = din.readByte();

						if (result == 0)
							success = true;
						else
							success = false;

						System.out.println(TimeFormatter.instance().getDebugTimeStamp()
								+ " Logout Id: " + userId
								+ " Success: " + success);
					}
				} else
					success = false;
			} else
				success = false;

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/**
	 * Get all userlist, get registered users (logged in and of)
	 */
	public synchronized boolean racGetAllUserList(DnDid did,
			int maxUserRecords, DnUserObjectManager userObjectManager) {

		boolean success = false;

		try {
			DnMessage msgRequest = new DnMessage(170, // Msg type: Request
					DnMessage.getNextMessageId(), did, 19, 18); // Device
																// reference

			DataOutputStream dout = msgRequest.getBodyOutputStream();

			int cmdcode = 3; // GetUserList cmdcode
			// The header marks the request as a single block, block 0.
			boolean lastBlock = true; // The request is sent as one block
			int blocknmr = 0;
			writeApplicationHeader(cmdcode, blocknmr, lastBlock, dout);

			// From here lastBlock tracks the replies and keeps the read loop running until a block
			// says it is the last.
			lastBlock = false;

			int sequenceNo = 0; // Sequence number (dont know yet what it is)

			dout.writeShort(ByteOrder.swapUnsignedShort(sequenceNo));

			dout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));
			msgRequest.writeTo(dnp.getOutputStream());

			if (dnp.sendFrame(dnp.getNextFrameNo())) {
				// The old list is cleared only after the request is sent, so a failed send keeps
				// it.
				userObjectManager.clear();

				// Read reply blocks until the last block has been received
				while (!lastBlock) {
					// Every block is matched against the same request, so each must carry its
					// message id.
					DnMessage msgResponse = waitForAcknowledge(
							MESSAGE_TIME_OUT, msgRequest, 171); // wait for ack

					if (msgResponse != null) {
						DataInputStream din = new DataInputStream(msgResponse
								.getBodyInputStream());

						// Each reply must carry command 0x04 and the next expected block number,
						// starting at 0. Any other reply is reported, and the loop waits for the
						// next message.
						if ((0x04 == din.readUnsignedByte())
								&& (blocknmr == ByteOrder.swapUnsignedShort(din
										.readShort()))) {
							blocknmr++;
							// A flag byte of 1 marks the last block.
							lastBlock = (din.readUnsignedByte() == 1) ? true
									: false;
							// The entry count is one byte, so a block holds at most 255 users.
							int entriesInUse = din.readUnsignedByte();
							int maxEntries = ByteOrder.swapUnsignedShort(din
									.readShort());

							for (int n = 1; n <= entriesInUse; n++) {
								DnUser user = new DnUser();
								user.streamIn(din);
								userObjectManager.addUserObject(user);
							}

							// Set once any block is read. A later timeout breaks the loop, keeps
							// the users read so far and still returns true.
							success = true;

						} else
							ErrorHandler.report(2, "Wrong command type", "");
					} else
						break;
				}
			}

		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		} finally {
		}
		return success;
	}

	/***************************************************************************
	 * **************************************************************************
	 * PRIVATE MEMBERS
	 * *************************************************************
	 * ***************
	 * **************************************************************************
	 */
	/**
	 * Wait for a message acknoledge and if timeout expired with no message
	 * appearing, return null - othervise a ready parsed DnMessage is returned.
	 * 
	 * A nack message, or no message with the request's message id and the
	 * wanted response type, gives null.
	 * 
	 * @param timeout
	 *            time to wait for each message
	 * @param msgRequest
	 *            for comparisation, use null if not to be used - no compare
	 *            will now be made
	 * @param responseType
	 *            The response command type, use 0 if not to be used - no compare
	 *            will now be made. If both are unused the first message is
	 *            returned.
	 * 
	 * @return the message, null
	 */
	private DnMessage waitForAcknowledge(int timeout, DnMessage msgRequest,
			int responseType) throws InterruptedException,
			DnNackMessageException {

		DnMessage msgResponse = null;

		// 1) Return when first message is found, as compared to
		if (msgRequest != null && responseType != 0) {
			// Seck all messges
			while ((msgResponse = m_MessageQueue.popMessage(timeout)) != null) {
				// A nack ends the wait at once with null and a report, even if a matching reply
				// follows.
				if (isNackMessage(msgResponse)) {
					ErrorHandler
							.report(
									2,
									"Request Not accepted",
									"The controller did not acknowledged the DNIP comm. request");
					msgResponse = null;
					return msgResponse;

				} else {
					// Check for msgEqual and msgExpectedResponse
					if (checkEqualMessageId(msgRequest, msgResponse)
							&& checkMessageType(msgResponse, responseType)) {
						return msgResponse;
					} else {
						// Non-matching messages are popped and dropped, so later waits never see
						// them. The timeout restarts for each message, so the total wait can
						// exceed it while other traffic arrives.
						System.out.println(" Not Equal messageID **********");
						System.out.println("ReqDstPort: "
								+ msgRequest.getHeadingDstPort() + "ReqId: "
								+ msgRequest.getHeadingMsgId() + "  ReqSubcode: "
								+ msgRequest.getHeadingSubCode());

						System.out.println("RespSrcPort: "
								+ msgResponse.getHeadingSrcPort() + "RespId: "
								+ msgResponse.getHeadingMsgId()
								+ "  RespSubcode: "
								+ msgResponse.getHeadingSubCode());
					}
				}
			}
			msgResponse = null;

			// 2) Return when a message with the request's id is found
		} else if (msgRequest != null && responseType == 0) {
			// Seck all messges
			while ((msgResponse = m_MessageQueue.popMessage(timeout)) != null) {
				if (checkEqualMessageId(msgRequest, msgResponse))
					return msgResponse;
			}
			msgResponse = null;

			// 3) Return when first message is found llikely for statusmessages
			// etc, ctl
			// using
		} else if (msgRequest == null && responseType == 0) { // Just next
			// message
			// return it.

			msgResponse = m_MessageQueue.popMessage(timeout);
			// Returns whatever comes next, or null on timeout.
			return msgResponse;

			// 4) Return the next message if it has the requested type
		} else if (msgRequest == null && responseType != 0) {
			msgResponse = m_MessageQueue.popMessage(timeout);
			if (checkMessageType(msgResponse, responseType))
				return msgResponse;
			else
				return null;

		}

		// If no message match this criteria return null
		return null;

	}

	public synchronized boolean racGetUserList(DnDid did, int maxUserRecords,
			DnUserList userlist) {
		return getUserList(did, maxUserRecords, userlist, false);
	}

	public synchronized boolean racGetUserListLoggedIn(DnDid did,
			int maxUserRecords, DnUserList userlist) {
		return getUserList(did, maxUserRecords, userlist, true);
	}
}
