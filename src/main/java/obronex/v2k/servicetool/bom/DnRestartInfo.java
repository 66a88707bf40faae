package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.com.DnDid;

/**
 * Keeps the state of a restart of the application on another device. The singleton is static, so
 * it survives Application.restart(): the application sets the next and the local device and then
 * the restart status, and while the status is set the commands talk to the next device (or its
 * local system manager) instead of the current one.
 */
public class DnRestartInfo {

	private static DnRestartInfo m_instance = null;

	private boolean m_RestartStatus = false;	// true while the application restarts on m_NextDid
	private DnDid	m_NextDid = null;			// the device being switched to
	private DnDid	m_LocalDid = null;			// the device used before the restart

	private DnRestartInfo() {
	}

	public static synchronized DnRestartInfo instance() {
		if (m_instance == null)
			m_instance = new DnRestartInfo();
		return m_instance;
	}

	public boolean GetRestartStatus() {
		return m_RestartStatus;
	}

	public void SetRestartStatus(boolean restartStatus) {
		m_RestartStatus = restartStatus;
	}

	/**
	 * @return the device being switched to, or null if no restart was started
	 */
	public DnDid getNextDid() {
		return m_NextDid;
	}

	public void setNextDid(DnDid did) {
		m_NextDid = did;
	}

	public void setLocalDid(DnDid did) {
		m_LocalDid = did;
	}
}
