package obronex.v2k.servicetool.widgets.GUIElements;

/**
 * Check list of chart probes. Each item also carries a name, kept as the item's component name
 * (Component.getName()), for callers that tell probes apart by it.
 */
public class DnProbeCheckList extends DnCheckList
{
	public DnProbeCheckList(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
	{
		super(eventlistener, alignment, itemstyle);
	}

	/**
	 * Adds a new checkbox item to the list and selects it, as DnCheckList.addListItem does.
	 *
	 * @param name  the probe name stored on the item
	 * @return      the checklist item created
	 */
	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate, String name)
	{
		DnCheckListItem citem = addListItem(text, state, data, validate);
		citem.setName(name);
		return citem;
	}
}
