package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties of an output object (icon type 4): the controller value it is written to, given by
 * the address mode, cid and vid.
 */
public class BooleanSprop extends BooleanProp
{
	private byte m_addressMode = 0;
	private int m_cid = 0;
	private int m_vid = 0;

	public BooleanSprop(String objectName)
	{
		super(objectName);
	}

	public byte getAddressMode() { return m_addressMode; }
	public void setAddressMode(byte mode) { m_addressMode = mode; }

	public int getcid() { return m_cid; }
	public void setcid(int cid) { m_cid = cid; }

	public int getvid() { return m_vid; }
	public void setvid(int vid) { m_vid = vid; }
}
