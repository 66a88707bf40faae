package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

/**
 * Panel holding a single column of DnCheckListItem rows. At most one item is selected, and each
 * item's index must equal its position in m_ListItems.
 */
public class DnCheckList extends Panel implements DnCheckListItemListener
{

	/**
	 * Constants
	 */

	public static final int ITEMS_LEFT_ALIGNED = 0;
	public static final int ITEMS_RIGHT_ALIGNED = 1;

	public static final int ITEM_STYLE_EDGED = 0;
	public static final int ITEM_STYLE_NORMAL = 1;
	
	public static final int LIST_ITEMS_PER_PAGE = 9;
	protected static int LIST_GAP = 2;

	// constants for debug printing of this class
	protected static final int DNCHECKLIST_DEBUG_NO = 20;

	protected Vector m_ListItems = new Vector();
	protected GridLayout m_Layout = null; // Layout for the panel

	protected DnCheckListItemListener m_eventListener = null;
	protected int m_alignment;  // 0=Left aligned, 1=right aligned
	protected int m_itemstyle;

	/**
	 * Constructor
	 */

	public DnCheckList(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
	{
		m_alignment = alignment;
		m_itemstyle = itemstyle; 
		m_eventListener = eventlistener; // set eventlistener
		init();
	}

	/*
	 * Return List Gap 
	 */

	public static int getListGap()
	{
		return LIST_GAP;
	}


	/*
	 * Inits all properties with given params or init data
	 */
	private void init()
	{
		// Starts with 9 rows, so short lists still give each row a ninth of the height; the grid
		// grows only past 9 items.
		m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1); // Create a grid layout
		m_Layout.setVgap(LIST_GAP);
		setLayout(m_Layout);
		validate();

		requestFocus(); // Set focus to this component
	}


	/*
	 * function to retrieve index for next new listitem
	 * just return the ListItems-Vectors size
	 */
	protected int getNextItemIndex()
	{
		return m_ListItems.size();
	}

	/*
	 * Adds a new listitem to list
	 */
	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate)
	{
		// Create new listitem
		DnCheckListItem citem = new DnCheckListItem(getNextItemIndex(), m_alignment, m_itemstyle); // set valid index
		citem.setDataText(text, false);
		citem.setDataState(state, false);
		citem.setDataValue(data);

		// Add listener to listitem
		try
		{
			citem.addEventListener(this);
		}
		catch (TooManyListenersException e)
		{
		}

		// actualize listitems array
		m_ListItems.add(citem);
		// set layout rows if necessary
		if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
		{
			// For example, the 12th item sets 12 rows; up to 9 items keep the initial 9 rows.
			m_Layout.setRows(m_ListItems.size());
		}
		add(citem); // add item to panel

		// Every newly added item becomes the selected one, and any previous selection is cleared.
		SelectListItem(citem.getItemIndex()); // at last set this as selected item

		if (validate)
		{
			validate();
		}
		Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem added to DnCheckList");
		return citem;
	}


	/*
	 * Removes one list item (identified by data value)
	 */

	public void removeListItemByData(int data)
	{
		DnCheckListItem hitem = null;
		boolean selected = false;
		int i = 0;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(i);

			// is this the listitem to be removed?
			if (hitem.getDataValue() == data)
			{
				// was this the selected list-item?
				if (hitem.getSelected())
				{
					selected = true;
				}

				// remove item from vector and so actualize indexes
				m_ListItems.remove(hitem);

				//set new rows count 
				if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
				{
					m_Layout.setRows(m_ListItems.size());
				}
				else
				{
					m_Layout.setRows(LIST_ITEMS_PER_PAGE);
				}
				// Only the first item in the vector can ever have the given data value removed.
				remove(hitem);
				// exit loop
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			}
		}

		// redefine indexes
		for (int u = 0; u < m_ListItems.size(); u++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(u);
			// set new index
			hitem.setItemIndex(u);
		}

		// select list item which was selected if it was selected before
		if (selected)
		{
			// i still holds the removed position, so the item that shifted into it gets selected.
			// If the last item was removed, i equals the new size, no item matches, and nothing
			// ends up selected.
			if (i == 0)
			{
				// select Item with Index null
				SelectListItem(0);
			}
			else
			{
				// select item now at the removed item's index
				SelectListItem(i);
			}
		}
		validate(); // revalidate the panel
	}


	/*
	 * Removes one list item (identified by list index)
	 */
	public void removeListItem(int index)
	{
		DnCheckListItem hitem = null;
		boolean selected = false;
		int i;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(i);

			// is this the listitem to be removed?
			if (hitem.getItemIndex() == index)
			{
				// was this the selected list-item?
				if (hitem.getSelected())
				{
					selected = true;
				}

				// remove item from vector and so actualize indexes
				m_ListItems.remove(hitem);

				//set new rows count 
				if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
				{
					m_Layout.setRows(m_ListItems.size());
				}
				else
				{
					m_Layout.setRows(LIST_ITEMS_PER_PAGE);
				}
				remove(hitem);
				// exit loop
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			}
		}

		// redefine indexes
		for (int u = 0; u < m_ListItems.size(); u++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(u);
			// set new index
			hitem.setItemIndex(u);
		}

		// select list item which was selected if it was selected before
		if (selected)
		{
			if (i == 0)
			{
				// select Item with Index null
				SelectListItem(0);
			}
			else
			{
				// select item now at the removed item's index
				SelectListItem(i);
			}
		}
		validate(); // revalidate the panel
	}


	/*
	 * Updates one list item's text (identified by data value)
	 */
	public void updateListItemByData(String text, boolean state, int data)
	{
		DnCheckListItem hitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(i);

			// is this the listitem to be updated?
			if (hitem.getDataValue() == data)
			{
				//update the ListItem
				hitem.setDataState(state, true);
				hitem.setDataText(text, true);
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item updated");
				break;
			}
		}
	}


	/*
	 * Updates one list item's text (identified by list index)
	 */
	public void updateListItemByIndex(String text, boolean state, int index)
	{
		DnCheckListItem hitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem) m_ListItems.get(i);

			// is this the listitem to be updated?
			if (hitem.getItemIndex() == index)
			{
				//update the ListItem
				hitem.setDataState(state, true);
				hitem.setDataText(text, true);
				Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem updated");
				break;
			}
		}
	}


	/*
	 * Returns the list item at the given index
	 */

	public DnCheckListItem getListItem(int index) throws DnCheckListException
	{
		DnCheckListItem hitem = null; // Temp-item for comparisons

		// An out-of-range index fails in the vector itself, not with DnCheckListException.
		hitem = (DnCheckListItem) m_ListItems.get(index);
		// Was the correct index hit? (Internal list-item indexes are the same as 
		//  the items internal list Arrays index !!!) !!!
		if (hitem.getItemIndex() != index)
		{
			throw new DnCheckListException("Internal list indexes differ from item indexes");
		}
		else
		{
			return hitem; // index was correct
		}
	}


	/*
	 * Returns selected list item
	 */
	public DnCheckListItem getSelectedListItem() throws DnCheckListException
	{
		DnCheckListItem resultitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			DnCheckListItem hitem = (DnCheckListItem) m_ListItems.get(i);

			// is this the selected list item?
			if (hitem.getSelected())
			{
				resultitem = hitem;
				break;
			}
		}
		// Returns null when no item is selected, including an empty list.
		return resultitem;
	}


	/*
	 * Selects the given list item by index and deselects any other selected item
	 */
	public void SelectListItem(int index)
	{
		DnCheckListItem hitem = null;
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem) m_ListItems.get(i);

			// An index that matches no item leaves every item deselected.
			if (hitem.getItemIndex() == index)
			{
				hitem.setSelected(true, true);
				// don't break the loop because we need to deselect any other selected
				// entry
			}
			else if (hitem.getSelected())
			{
				hitem.setSelected(false, true);
			}
		}
	}


	/*
	 * Handles listitem selection
	 */
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
	{
		int index = e.getItemIndex();

		// Deselect previous ListItem and select new listitem
		SelectListItem(index);

		// dispatch this to the delivered listener of the parent component
		if (m_eventListener != null)
		{
			m_eventListener.checklistItemSelectedEvent(e);
		}
	}
}
