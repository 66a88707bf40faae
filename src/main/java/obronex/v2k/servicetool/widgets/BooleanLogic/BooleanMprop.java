package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties of an input object (icon type 1): a value read from a network device, given by
 * the device id, the address mode, cid and vid of the value (as an output object's, which it
 * extends), its refresh rate and the time stamp of the last reading.
 */
public class BooleanMprop extends BooleanSprop
{
	private int m_did;
	private int m_refreshRate = 0;
	private long m_timestamp = 0;

	public BooleanMprop(String objectName, int did)
	{
		super(objectName);
		m_did = did;
	}

	public int getDiD() { return m_did; }
	public void setDiD(int did) { m_did = did; }

	public int getRefreshRate() { return m_refreshRate; }
	public void setRefreshRate(int rate) { m_refreshRate = rate; }

	public long getTimestamp() { return m_timestamp; }
	public void setTimestamp(long timestamp) { m_timestamp = timestamp; }
}
