package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnDataObject;

/**
 * A variable shown as a trend in a chart: the data object, the log probe it belongs to and the
 * last value read. The last value is NaN until a value has been read (and after a reset), and a
 * trend is not drawn while it is NaN.
 */
public class DnTrendDataObject {

	private DnDataObject	m_DataObject;
	private int				m_ProbeNumber;
	private double			m_LastValue = Double.NaN;

	public DnTrendDataObject(DnDataObject variable, int probeNumber) {
		m_DataObject = variable;
		m_ProbeNumber = probeNumber;
	}

	public DnDataObject getDataObject() {
		return m_DataObject;
	}

	public int getProbeNumber() {
		return m_ProbeNumber;
	}

	public double getLastValue() {
		return m_LastValue;
	}

	public void setLastValue(double value) {
		m_LastValue = value;
	}
}
