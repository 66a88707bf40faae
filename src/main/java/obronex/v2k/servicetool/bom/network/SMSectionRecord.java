package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One section of a device in the section list of a system manager. The record on the wire is
 * the device id (short, byte-swapped), the section (interface) number (short, byte-swapped) and
 * the section name (UTF-16 string), in the style of SMNetworkRecord.
 */
public class SMSectionRecord extends SMNetworkRecord {

	/**
	 * Section (interface) number as sent by the controller.
	 */
	public int interfaceID;
	/**
	 * Number of the section among the sections of the same device: 1 for the first, the later
	 * ones are counted by SMSectionManager.IsRecordAlreadyFound.
	 */
	public int newinterfaceID = 1;
	/**
	 * Name of the section.
	 */
	private String section = "";

	public SMSectionRecord() {
	}

	public String getSection() {
		return section;
	}

	/**
	 * Reads one record; an EOFException means the record is shorter than expected.
	 * @param din --- datastream.
	 */
	public void streamIn(DataInputStream din) throws IOException {
		DeviceID = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		interfaceID = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		section = DnRac.readUTF16BEString(0, din);
	}
}
