package obronex.v2k.servicetool.bom.user;

/**
 * The result code the controller returns for an insert, update or delete of a user: 0 OK, other
 * values are errors (see DnCommandUserInsert for their events).
 */
public class DnUserErrorCode {
	private int m_ErrorCode = 0;

	public DnUserErrorCode() {
	}

	public int getErrorCode() {
		return m_ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		m_ErrorCode = errorCode;
	}
}
