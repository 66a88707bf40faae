package obronex.v2k.servicetool.widgets.GUIElements;

/**
 * Thrown by DnList when an item's stored index differs from its position.
 */
public class DnListException extends Exception
{
	public DnListException()
	{
		super();
	}

	public DnListException(String msg)
	{
		super(msg);
	}
}
