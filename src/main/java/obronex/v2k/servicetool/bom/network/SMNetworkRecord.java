package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One device entry. There are two wire layouts: the full one (streamIn/streamOut) and the
 * alarm-only one (AlstreamIn/AlstreamOut).
 */
public class SMNetworkRecord {

	/**
	 * Stores the name of the device.
	 */
  	public String devicename = "";
  	/**
  	 * Device ID.
  	 */
  	public int DeviceID;
  	/**
  	 * Type of the Device.
  	 */
  	public String deviceType;
  	/**
  	 * Product code.
  	 */
  	public String productCode;
  	/**
  	 * Physical address of a node.
  	 */
  	public String physicalAddr;
  	/**
  	 * Online status.
  	 */
  	public int onLineStatus;
  	/**
  	 * Alarm status.
  	 */
  	public int alarmStatus;
  	
  	/**
  	* Method to stream in the device id (short), devicetype (string), device name (string), productcode (string), 
  	* physical address (string), online status (byte) and alarm status (short).
  	* @param din --- datastream.
  	*/
  	public void streamIn(DataInputStream din) throws IOException {
  		// Only the device id goes through ByteOrder.swapUnsignedShort. The two status fields keep
  		// the stream's big-endian order.
  		DeviceID = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	  	deviceType = DnRac.readAsciiString(0, din);
	  	devicename = DnRac.readUTF16BEString(0, din);
	  	productCode = DnRac.readAsciiString(0, din);
	  	physicalAddr = DnRac.readAsciiString(0, din);
	  	// One unsigned byte (0..255), followed by an unsigned 16-bit alarm status (0..65535).
	  	onLineStatus = din.readUnsignedByte();
	  	alarmStatus = din.readUnsignedShort();
  	}
  	
  	/**
  	 * Method to stream out the device id (short), devicetype (string), device name (string), productcode (string), 
  	 * physical address (string), online status (byte) and alarm status (short).
  	 * @param dout --- datastream.
  	 */
  	public void streamOut(DataOutputStream dout) throws IOException {
  		//the device id (short), byte-swapped as streamIn reads it
  		dout.writeShort(ByteOrder.swapUnsignedShort(DeviceID));
	  	//the device type (string)
	  	DnRac.writeAsciiString(deviceType, 0, dout);
	  	//the device name (string)
	  	DnRac.writeUTF16BEString(devicename, dout);
	  	//the product code (string)
	  	DnRac.writeAsciiString(productCode, 0, dout);
	  	//the Physical address (string)
	  	DnRac.writeAsciiString(physicalAddr, 0, dout);
	  	// writeByte keeps only the low 8 bits, and writeShort only the low 16.
	  	dout.writeByte(onLineStatus);
	  	dout.writeShort(alarmStatus);
  	}
  	
  	/**
  	 * Alarm layout is 5 bytes: id (2), online (1), alarm (2). Name, type, product code and address
  	 * are left as they were.
  	 */
  	public void AlstreamIn(DataInputStream din) throws IOException {
  		DeviceID = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	  	onLineStatus = din.readUnsignedByte();
	  	alarmStatus = din.readUnsignedShort();
  	}
  	
  	/**
  	 * Writes the 5 bytes in the order AlstreamIn reads them, the id byte-swapped as it reads it.
  	 */
  	public void AlstreamOut(DataOutputStream dout) throws IOException {
  		//the device id (short)
  		dout.writeShort(ByteOrder.swapUnsignedShort(DeviceID));
	  	dout.writeByte(onLineStatus);
	  	dout.writeShort(alarmStatus);
  	}
  	
}
