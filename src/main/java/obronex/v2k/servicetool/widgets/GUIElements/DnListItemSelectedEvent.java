package obronex.v2k.servicetool.widgets.GUIElements;

/**
 * A press on a DnList item; carries the item's zero based index, as the check list item event
 * it extends.
 */
public class DnListItemSelectedEvent extends DnCheckListItemSelectedEvent
{
	public DnListItemSelectedEvent(Object source, int itemindex)
	{
		super(source, itemindex);
	}
}
