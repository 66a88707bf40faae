package obronex.v2k.servicetool.widgets.GUIElements;

/**
 * Check list of the probes of one log row in multi unit control mode. The list remembers the table
 * row it was filled for, so the owner rebuilds it only when another row is selected. The probe
 * name given with an item is not made its component name: ChartListSM toggles the chart of an
 * item only while Component.getName() is null (or holds "unknown") and switches the others off.
 */
public class DnProbeCheckListSM extends DnCheckListSM
{
	/** the table row the list was last filled for; -1 before the first */
	private int m_row = -1;

	public DnProbeCheckListSM(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
	{
		super(eventlistener, alignment, itemstyle);
	}

	/**
	 * Adds a new checkbox item to the list and selects it, as DnCheckListSM.addListItem does.
	 *
	 * @param name  the probe name (the item's text and data text already hold it)
	 * @return      the checklist item created
	 */
	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate, String name)
	{
		return addListItem(text, state, data, validate);
	}

	/**
	 * Tells whether the list still shows the given table row. When it does not, the row is
	 * remembered as the current one and false is returned, so the caller refills the list.
	 */
	public boolean currentRow(int row)
	{
		if (row == m_row)
			return true;
		m_row = row;
		return false;
	}

	/**
	 * Drops all items: they are detached from this list and removed from the panel, and the grid
	 * goes back to one page of rows.
	 */
	public void clear()
	{
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			DnCheckListItem hitem = (DnCheckListItem) m_ListItems.get(i);
			hitem.removeEventListener(this);
		}
		m_ListItems.removeAllElements();
		m_Layout.setRows(LIST_ITEMS_PER_PAGE);
		removeAll();
		validate();
		repaint();
	}
}
