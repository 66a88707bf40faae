/*
 * Holds a device's identification record and formats parts of it as text. streamIn reads an
 * 18-byte layout in field order and then replaces some zero values with defaults.
 * DnDeviceInfoExt.convert2ProductCode can fill the same package-private fields from a hex string
 * instead. The constructor seeds placeholder order-number and version values, so the getters have
 * something to format before any data is read.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.IOException;

public class DnDeviceIdentification {
	int m_OrderNo4char;
	int m_OrderNoLast4;
	int m_SerialNo;
	int m_ProductVer = 911911;
	int m_PlaceOfMan;
	int m_WeekOfMan;
	int m_YearOfMan;
	int m_SWver1;
	int m_SWver2;
	int m_HWver;
	int m_TestVer;
	int m_Future1;
	int m_Future2;
	int m_Future3;
	int m_SystemCRC;
	
	/**
	 * Left-pads with '0' up to the given length and never truncates: padZero(4, "37") gives
	 * "0037", while padZero(2, "123") stays "123".
	 */
	public String padZero(int length, String myStr) {
			while(myStr.length() < length) {
				myStr = "0"+myStr; // prepend 0 until it reaches the length wanted
			}
			return myStr;
	}
	
	/**
	 * Joins the serial number padded to 4 digits, the product version padded to 2, the place of
	 * manufacture as one character, the week padded to 2 and the year unpadded. For example,
	 * serial 37, version 5, place 65, week 9 and year 4 give "003705A094".
	 */
	public String getProductSerNr() {
		return padZero(4, String.valueOf(m_SerialNo)) 
				+ padZero(2, String.valueOf(m_ProductVer))
				+ (char)m_PlaceOfMan
				+ padZero(2, String.valueOf(m_WeekOfMan))				
				+ padZero(1, String.valueOf(m_YearOfMan));			
	}
	
	public String getProductId() {
		return padZero(3, String.valueOf(m_Future2)) 
				+ (char)m_OrderNo4char
				+ padZero(4, String.valueOf(m_OrderNoLast4));
	}
	
	public String getSWVersion() {
		// When the "STVersion" setting equals "DH", the test-version character is never shown.
		// Otherwise it is appended only if it is an ASCII digit or letter. m_SWver2 is
		// integer-divided by 10, so major 3 and minor 42 give "Ver 3-4x".
		if((PersistentData.getSTStringValue("STVersion", "RC")).compareTo("DH") == 0){
			return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2/10) + "x";
		}else{
			if((m_TestVer >= 0x30 && m_TestVer <= 0x39) || (m_TestVer >= 0x41 && m_TestVer <= 0x5A) || (m_TestVer >= 0x61 && m_TestVer <= 0x7A)){			
				return "Ver " + String.valueOf(m_SWver1) 
			           + "-" + String.valueOf(m_SWver2/10) + "x" +(char)m_TestVer;
			}else{
				return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2/10) + "x";			
			}
		}
	}
	
	/*
	 * Full version string: major, dot, zero-padded minor, then the test version character.
	 */
	public String getFullSWVersion() {
		// Unlike getSWVersion, this always appends the test character. After streamIn, a zero test
		// version has already been turned into 32, a space.
		return "Ver " + String.valueOf(m_SWver1) 
		       + "." + padZero(2, String.valueOf(m_SWver2))
		       + (char)m_TestVer;
	}
	
	public String getHWVersion() {
		return String.valueOf(m_HWver);
	}
	
	public DnDeviceIdentification() {
		m_OrderNo4char = 64;
		m_OrderNoLast4 = 999;
		m_SWver1 = 999;
		m_SWver2 = 99;
	}
	
	public void streamIn(DataInputStream din) throws IOException {
		m_OrderNo4char = din.readUnsignedByte();
		m_OrderNoLast4 = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_SerialNo = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_ProductVer = din.readUnsignedByte();
		m_PlaceOfMan = din.readUnsignedByte();
		m_WeekOfMan = din.readUnsignedByte();
		m_YearOfMan = din.readUnsignedByte();
		m_SWver1 = din.readUnsignedByte();
		m_SWver2 = din.readUnsignedByte();
		m_HWver = din.readUnsignedByte();
		m_TestVer = din.readUnsignedByte();
		m_Future1 = din.readUnsignedByte();
		m_Future2 = din.readUnsignedByte();
		m_Future3 = din.readUnsignedByte();
		m_SystemCRC = ByteOrder.swapUnsignedShort(din.readUnsignedShort()); 
		
		// A zero order-number character is treated as bad content: it is reset to the constructor
		// default 64 and reported together with the toString field dump.
		if (m_OrderNo4char == 0) {
			m_OrderNo4char = 64;
			ErrorHandler.report(2, "Wrong content in Deviceidentification response", this.toString());
		}
		// A zero test version and a zero Future2 get fixed defaults without being reported, so the
		// formatting methods always have a value to print.
		if (m_TestVer == 0) {
			m_TestVer = 32;
		}
		if(m_Future2 == 0) {
			m_Future2 = 80;
		}
	}
	
	public String toString() {
		return new String(  "m_OrderNo4char: "+m_OrderNo4char + 
				" m_OrderNoLast4: " + m_OrderNoLast4 + 
				" m_SerialNo: " + m_SerialNo +
				" m_ProductVer: " + m_ProductVer+
				" m_PlaceOfMan: " + m_PlaceOfMan+  
				" m_WeekOfMan: " + m_WeekOfMan +  
				" m_YearOfMan: " + m_YearOfMan +  
				" m_SWver1: " +  m_SWver1 +  
				" m_SWver2: " +  m_SWver2 +  
				" m_HWver: " +  m_HWver +  
				" m_TestVer: " +  m_TestVer +  
				" m_Future1: " +  m_Future1 +  
				" m_Future2: " +  m_Future2 +  
				" m_Future3: " +  m_Future3 +  
				" m_SystemCRC: " +  m_SystemCRC );   
		
	}
	
}
