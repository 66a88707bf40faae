package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties shared by the I/O objects of the boolean logic (BooleanCell.Properties): the
 * object's name, its object reference (the icon number of the cell it belongs to) and its
 * in-use count.
 */
public abstract class BooleanProp
{
	private String m_objectName;
	private int m_objRef = 0;
	private int m_inUse = 0;

	protected BooleanProp(String objectName)
	{
		m_objectName = (objectName == null) ? "" : objectName;
	}

	public String getObjectName() { return m_objectName; }
	public void setObjectName(String name) { m_objectName = (name == null) ? "" : name; }

	public int getObjRef() { return m_objRef; }
	public void setObjRef(int ref) { m_objRef = ref; }

	public int getInUse() { return m_inUse; }
	public void setInUse(int inuse) { m_inUse = inuse; }
}
