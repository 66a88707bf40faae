package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties of a constant object (icon type 2): its value.
 */
public class BooleanCprop extends BooleanProp
{
	private float m_value = 0.0f;

	public BooleanCprop(String objectName)
	{
		super(objectName);
	}

	public float getValue() { return m_value; }
	public void setValue(float value) { m_value = value; }

	/** The in-use count, under the spelling the constant's callers use. */
	public int getInuse() { return getInUse(); }
	public void setInuse(int inuse) { setInUse(inuse); }
}
