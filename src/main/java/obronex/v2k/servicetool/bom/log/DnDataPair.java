package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * One log sample: time stamp, value and the unit text of the value.
 */
public class DnDataPair {

	private DnTimeStamp	m_TimeStamp = null;
	public double		m_DoubleValue = 0;
	private String		m_Unit = "";

	public DnDataPair() {
	}

	public DnTimeStamp getTimeStamp() {
		return m_TimeStamp;
	}

	public void setTimeStamp(DnTimeStamp timeStamp) {
		m_TimeStamp = timeStamp;
	}

	public double getDoubleValue() {
		return m_DoubleValue;
	}

	public void setDoubleValue(double value) {
		m_DoubleValue = value;
	}

	public String getUnit() {
		return m_Unit;
	}

	public void setUnit(String unit) {
		m_Unit = unit;
	}
}
