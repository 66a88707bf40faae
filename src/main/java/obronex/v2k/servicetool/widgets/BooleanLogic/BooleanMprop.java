package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties of an input object (icon type 1): a value read from a network device, given by
 * the device id, the address mode, cid and vid of the value, its refresh rate and the time
 * stamp of the last reading.
 */
public class BooleanMprop extends BooleanProp
{
	private int m_did;
	private byte m_addressMode = 0;
	private int m_cid = 0;
	private int m_vid = 0;
	private int m_refreshRate = 0;
	private long m_timestamp = 0;

	public BooleanMprop(String objectName, int did)
	{
		super(objectName);
		m_did = did;
	}

	public int getDiD() { return m_did; }
	public void setDiD(int did) { m_did = did; }

	public byte getAddressMode() { return m_addressMode; }
	public void setAddressMode(byte mode) { m_addressMode = mode; }

	public int getcid() { return m_cid; }
	public void setcid(int cid) { m_cid = cid; }

	public int getvid() { return m_vid; }
	public void setvid(int vid) { m_vid = vid; }

	public int getRefreshRate() { return m_refreshRate; }
	public void setRefreshRate(int rate) { m_refreshRate = rate; }

	public long getTimestamp() { return m_timestamp; }
	public void setTimestamp(long timestamp) { m_timestamp = timestamp; }
}
