package obronex.v2k.servicetool.widgets.GUIElements;

/**
 * Thrown by the check lists when an item's stored index differs from its position.
 */
public class DnCheckListException extends Exception
{
	public DnCheckListException()
	{
		super();
	}

	public DnCheckListException(String msg)
	{
		super(msg);
	}
}
