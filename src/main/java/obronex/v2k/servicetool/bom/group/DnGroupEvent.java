/*
 * Event object pairing a source with one of the status codes below; DnGroup fires these to its
 * listener.
 */
package obronex.v2k.servicetool.bom.group;

import java.util.EventObject;

public class DnGroupEvent extends EventObject {
	public final static int START_UPDATED	= 0x00;
	public final static int END_UPDATED		= 0x01;
	public final static int YEARLY_UPDATED	= 0x02;
	public final static int COMPLETED		= 0x03;
	public final static int DELETED			= 0x04;

	private int m_status = -1;

	public DnGroupEvent(Object src, int status) {
		super(src);
		m_status = status;
	}


	public int getStatus() {
		return m_status;
	}

}
