/*
 * Holds a controller clock record read from a binary stream. streamIn fills every field in one
 * fixed order, and the getters only return those values; getSec is the one exception and adds an
 * hour when the daylight flag is 1. Every field stays at zero until streamIn has run.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.IOException;

public class DnControllerTime {
	public DnControllerTime() {
		super();
	}

	/**
	 * Seconds value as read from the stream. getSec may add an hour on top of it, while toString
	 * prints it unchanged.
	 */
	private long m_Sec = 0;
	public int m_Daylight = 0;
	private int m_Valid = 0;
	private int m_TimeZone = 0;
	private int m_Region = 0;
	private int m_Start_Year = 0;
	private int m_Start_Month = 0;
	private int m_Start_Day = 0;
	private int m_Start_Hour = 0;
	private int m_End_Year = 0;
	private int m_End_Month = 0;
	private int m_End_Day = 0;
	private int m_End_Hour = 0;

	public long getSec() {
		// Only the exact value 1 counts as daylight saving. With m_Sec 1000 a flag of 1 returns
		// 4600, while a flag of 0 or 2 returns 1000.
		if (m_Daylight == 1) {
			return m_Sec + 3600;
		} else {
			return m_Sec;
		}
	}

	public int getDaylight() {
		return m_Daylight;
	}

	public int getValid() {
		return m_Valid;
	}

	public int getTimeZone() {
		return m_TimeZone;
	}

	public int getRegion() {
		return m_Region;
	}

	public int getStartYear() {
		return m_Start_Year;
	}

	public int getStartMonth() {
		return m_Start_Month;
	}

	public int getStartDay() {
		return m_Start_Day;
	}

	public int getStartHour() {
		return m_Start_Hour;
	}

	public int getEndYear() {
		return m_End_Year;
	}

	public int getEndMonth() {
		return m_End_Month;
	}

	public int getEndDay() {
		return m_End_Day;
	}

	public int getEndHour() {
		return m_End_Hour;
	}

	public String toString() {
		return new String(
				"Sec since 1970:   "
						+ m_Sec + "\n"
						+ "Day Light Saving: "
						+ m_Daylight + "\n"
						+ "Valid:            "
						+ m_Valid + "\n"
						+ "TimeZone:         "
						+ m_TimeZone + "\n"
						+ "Region:           "
						+ m_Region + "\n"
						+ "Start Year:       "
						+ m_Start_Year + "\n"
						+ "Start Month:      "
						+ m_Start_Month + "\n"
						+ "Start Day:        "
						+ m_Start_Day + "\n"
						+ "Start Hour:       "
						+ m_Start_Hour + "\n"
						+ "End Year:         "
						+ m_End_Year + "\n"
						+ "End Month:        "
						+ m_End_Month + "\n"
						+ "End Day:          "
						+ m_End_Day + "\n"
						+ "End Hour:         "
						+ m_End_Hour + "\n");
	}

	/**
	 * Consumes 18 bytes in this exact order: a 4-byte int, four single bytes, a 2-byte short,
	 * three bytes, another short and three bytes. Moving any read shifts every field after it. A
	 * stream that ends early throws an EOFException partway through, leaving the earlier fields
	 * already overwritten.
	 */
	public void streamIn(DataInputStream din) throws IOException {
		m_Sec = ByteOrder.swapLong(din.readInt());
		m_Daylight = din.readUnsignedByte();
		m_Valid = din.readUnsignedByte();
		m_TimeZone = din.readUnsignedByte();
		m_Region = din.readUnsignedByte();
		// The two-byte year fields pass through ByteOrder after reading. Single bytes are stored
		// as read, in the range 0..255.
		m_Start_Year = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_Start_Month = din.readUnsignedByte();
		m_Start_Day = din.readUnsignedByte();
		m_Start_Hour = din.readUnsignedByte();
		m_End_Year = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_End_Month = din.readUnsignedByte();
		m_End_Day = din.readUnsignedByte();
		m_End_Hour = din.readUnsignedByte();
	}
}
