package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventObject;

/**
 * A press on a check list item; carries the item's zero based index.
 */
public class DnCheckListItemSelectedEvent extends EventObject
{
	private int m_nItemIndex;

	public DnCheckListItemSelectedEvent(Object source, int itemindex)
	{
		super(source);
		m_nItemIndex = itemindex;
	}

	public int getItemIndex()
	{
		return m_nItemIndex;
	}
}
