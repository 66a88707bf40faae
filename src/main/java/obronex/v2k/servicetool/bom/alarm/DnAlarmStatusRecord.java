/*
 * Parses one alarm status telegram from a controller stream into fields, then hands them out
 * through getters that first check the alarm state read from that telegram. streamIn reads message
 * type 9, or types 10 and 16, which carry the same fields plus a 32-bit record id. Multi-byte
 * numbers go through ByteOrder swaps. The getters only make sense after streamIn has run: until
 * then the state is 0, so getValue, getMinValue and getMaxValue throw. getdevicename asks the
 * device itself for its name through the DnComManager singleton.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnAlarmStatusRecord extends DnAlarmRecord  {

	private float m_Value 				=0;
	private float m_MinVal				=0;
	private float m_MaxVal				=0;
	/**
	 * State byte from the telegram: 1, 2, 3 and 5 make value and limits readable, 3 and 5 count as
	 * acknowledged, and only 3 exposes the user name.
	 */
	private int 	m_AlarmState		=0;
	private String 	m_UserName			=null;
	private DnTimeStamp m_TimeStamp		=null;

	/**
	 * Set by streamIn from the controller time stamp's seconds.
	 */
	public long getTimeSec(){
		return m_timesec;
	}
	public DnTimeStamp getTimeStamp(){ return m_TimeStamp;}

	/**
	 * The argument is ignored; every message type gets the same stamp.
	 */
	public DnTimeStamp getTimeStamp(int cAlarmMsgTypeConst){ return getTimeStamp();}

	/**
	 * Returns false for every state.
	 */
	public boolean isAlarmOff() {
		return false;
	}

	public boolean isAlarmAcknowledged(){
		if(	m_AlarmState == 3 ||
				m_AlarmState ==  5			){
			return true;
		}
		else{
			return false;

		}
    }
    // value, min and max are only valid in states 1, 2, 3 and 5
    public float getValue() throws InvalidAlarmValueException{
	if(	m_AlarmState == 1 ||
		m_AlarmState ==  2 ||
		m_AlarmState ==  3 ||
		m_AlarmState ==  5
		){
	      return  m_Value;
	    }
	    else{
		throw  new InvalidAlarmValueException("The value is not valid");

	    }
    }

    public int getAlarmState(){
	return m_AlarmState;    }

    public float getMaxValue() throws InvalidAlarmMaxValueException{
	if(	m_AlarmState == 1 ||
		m_AlarmState ==  2 ||
		m_AlarmState ==  3 ||
		m_AlarmState ==  5
		){
	      return  m_MaxVal;
	    }
	    else{
		throw  new InvalidAlarmMaxValueException("The max value is not valid");

	    }
    }

    public float getMinValue() throws InvalidAlarmMinValueException{
	if(	m_AlarmState == 1 ||
		m_AlarmState ==  2 ||
		m_AlarmState ==  3 ||
		m_AlarmState ==  5
		){
	      return  m_MinVal;
	    }
	    else{
		throw  new InvalidAlarmMinValueException("The min value is not valid");

	    }
    }

    /**
     * State 5 is acknowledged too, yet only state 3 returns the stored name; all other states give
     * an empty string, not null.
     */
    public String getUserName() {
	if(m_AlarmState == 3){
	    return m_UserName;
	}
	else return "";
    }

    /**
     * The argument is ignored.
     */
    public String getUserName(int cAlarmMsgTypeConst) {
	return getUserName();
    }
  

    public int getDid() {
      return m_Did;
    }

    public String getsDid(){
	// Splits the DID into network = Did / 1024 and node = Did % 1024, e.g. 2053 gives 2 and 5,
	// padded to "02:005". Padding only widens: a node above 999 keeps all four digits.
	String network = Integer.toString(m_Did / 1024), node = Integer.toString( m_Did % 1024);
	while(network.length()<2) {
	    network ="0"+ network;
	}
	while(node.length()<3) {
	    node ="0"+ node;
	}
	// Caches the formatted text in m_sDid as a side effect.
	m_sDid= network + ":" + node ;

	return m_sDid;
    }

    public String getdevicename() {
	new DnDid(m_Did,"");
	DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();
	// Device info is requested for the record's own DID.
	DnComManager.instance().getRac().racGetDeviceInfoExt(new DnDid(m_Did), t_DnDeviceInfoExt);
	// Each call sends a new device info request, so the name reflects the device's current answer,
	// not the telegram.
	m_sDevicename = t_DnDeviceInfoExt.GetDeviceName();

	return m_sDevicename;
    }

    /**Reads the rac telegram and parses them */
    public void streamIn(DataInputStream din) throws  IOException, InvalidAlarmRecordException {
	double test=0;
	//Byte 1: Alarm Message Type Identification
	m_state = din.readUnsignedByte();

	// Fields are read in fixed wire order; a stream that ends early throws EOFException and leaves
	// the record partly filled.
	if(m_state == 9 ){

	    //Byte 2-3: Alarm Index
	    m_RecordId = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 4-5: DID
	    m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 6-7: CID
	    m_Cid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 8-9: VID
	    m_Vid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 10-11: Alarm Code
	    m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Alarm Text
	    m_AlarmText = DnRac.readString(0, din);
	    //Alarm Class
	    m_AlarmClass = din.readUnsignedByte();
	    //Alarm Group
	    m_AlarmGroup = din.readUnsignedByte();
	    //Alarm Priority
	    m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //State
	    m_AlarmState = din.readUnsignedByte();
	    //TimeStamp
	    m_TimeStamp = DnRac.readTimeStamp(din);
	    // Feeds getTimeSec.
	    m_timesec =	m_TimeStamp.getControllerTimeStampSec();
	    //Value
	    m_Value = ByteOrder.swapFloat(din.readFloat());
	    //MinVal
	    m_MinVal = ByteOrder.swapFloat(din.readFloat());
	    //MaxVal
	    m_MaxVal = ByteOrder.swapFloat(din.readFloat());
	    //UserName
	    m_UserName = DnRac.readString(0, din);

	}
	else if(m_state == 10 ||
	    m_state == 16 ){

	    //Byte 2-3: Alarm Index
	    m_RecordId = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 4-5: DID
	    m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 6-7: CID
	    m_Cid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 8-9: VID
	    m_Vid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Byte 10-11: Alarm Code
	    m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //Alarm Text
	    m_AlarmText = DnRac.readString(0, din);
	    //Alarm Class
	    m_AlarmClass = din.readUnsignedByte();
	    //Alarm Group
	    m_AlarmGroup = din.readUnsignedByte();
	    //Alarm Priority
	    m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	    //State
	    m_AlarmState = din.readUnsignedByte();
	    //TimeStamp
	    m_TimeStamp = DnRac.readTimeStamp(din);
	    // Same field layout as type 9 up to here; only the trailing record id differs.
	    m_timesec =	m_TimeStamp.getControllerTimeStampSec();
	    //Value
	    m_Value = ByteOrder.swapFloat(din.readFloat());
	    //MinVal
	    m_MinVal = ByteOrder.swapFloat(din.readFloat());
	    //MaxVal
	    m_MaxVal = ByteOrder.swapFloat(din.readFloat());
	    //UserName
	    m_UserName = DnRac.readString(0, din);
	    //Real record id replaces the alarm index
	    m_RealRecordId = ByteOrder.swapUintToLong(din.readInt());
	    m_RecordId = m_RealRecordId;
		
	}
	else {
		// Any other type consumes only the first byte and leaves every other field as it was.
		System.out.println("SSS "+m_state);
	}

		
    }


	public String toString()
	{
		// Prints value and limits whatever the state, without the validity checks the getters
		// apply.
		return new String(
				  "Record Id: "
				+ m_RecordId
				+ "\n"
				+"Did:       "
				 + m_Did
				 + "\n"
				 +"Cid:       "
				 + m_Cid
				+ "\n"
				 +"Vid:       "
				 + m_Vid
				+ "\n"
				 +"AlarmCode: "
				 + m_AlarmCode
				+ "\n"
				 +"AlarmText: "
				 + m_AlarmText
				+ "\n"
				 +"AlarmClass:"
				 + m_AlarmClass
				+ "\n"
				 +"AlarmGroup:"
				 + m_AlarmGroup
				+ "\n"
				 +"Priority:  "
				 + m_Priority
				+ "\n"
				 +"AlarmState: "
				 + m_AlarmState
				+ "\n"
				 +"TimeStamp: "
				 + m_TimeStamp
				+ "\n"
				 +"Value: "
				 + m_Value
				+ "\n"
				 +"MinVal: "
				 + m_MinVal
				+ "\n"
				 +"MaxVal: "
				 + m_MaxVal
				+ "\n"
				 +"UserName: "
				 + m_UserName
				+ "\n"
		 
		);
	}

}
