package obronex.v2k.servicetool.bom.device;

/**
 * Result of the remote identification of a device reached over a modem: 0 connected, 1 dial back
 * requested, 2 failed (unauthorised); -1 until the identification has run.
 */
public class DnModemIdentification {
	int m_ConnectionState = -1;

	public DnModemIdentification() {
	}

	public void seConnectionState(int connectionState) {
		m_ConnectionState = connectionState;
	}
}
