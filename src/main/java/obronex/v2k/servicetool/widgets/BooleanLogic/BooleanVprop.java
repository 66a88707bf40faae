package obronex.v2k.servicetool.widgets.BooleanLogic;

/**
 * Properties of a variable object (icon types 3 and 5): name, reference and in-use count only.
 */
public class BooleanVprop extends BooleanProp
{
	public BooleanVprop(String objectName)
	{
		super(objectName);
	}
}
