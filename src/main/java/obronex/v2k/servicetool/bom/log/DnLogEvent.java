package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.Vector;

import java.util.EventObject;

/**
 * Event of the log managers: 1 the data of a probe is ready, 2 error, 3 the data of the probes
 * is loaded, 4 loading failed. It carries either one probe number or a Vector of them.
 */
public class DnLogEvent extends EventObject {

	private int		m_EventType;
	private Vector	m_ProbeNumbers;

	public DnLogEvent(Object src, int eventType, Vector probeNumbers) {
		super(src);
		m_EventType = eventType;
		m_ProbeNumbers = probeNumbers;
	}

	public DnLogEvent(Object src, int eventType, int probeNumber) {
		super(src);
		m_EventType = eventType;
		m_ProbeNumbers = new Vector();
		m_ProbeNumbers.add(new Integer(probeNumber));
	}

	public int getEventType() {
		return m_EventType;
	}

	/**
	 * @return the (first) probe number, or -1 if there is none
	 */
	public int getProbeNumber() {
		if (m_ProbeNumbers == null || m_ProbeNumbers.size() == 0)
			return -1;
		return ((Integer)m_ProbeNumbers.get(0)).intValue();
	}

	public Vector getProbeNumbers() {
		return m_ProbeNumbers;
	}
}
