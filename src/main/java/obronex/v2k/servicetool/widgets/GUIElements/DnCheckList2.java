package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

/**
 * Same single-column, single-selection list as DnCheckList, but built from DnCheckListItem2 rows.
 * Each item's index must equal its position in m_ListItems.
 */
public class DnCheckList2 extends Panel implements DnCheckListItemListener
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

	public DnCheckList2(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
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
		// The grid starts at 9 rows so that short lists keep a fixed row height; rows are added
		// only beyond 9 items.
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
	public DnCheckListItem2 addListItem(String text, boolean state, int data, boolean validate)
	{
		// Create new listitem
		DnCheckListItem2 citem = new DnCheckListItem2(getNextItemIndex(), m_alignment, m_itemstyle); // set valid index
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
			// For example, adding a 10th item sets 10 rows.
			m_Layout.setRows(m_ListItems.size());
		}
		add(citem); // add item to panel

		// The added item always becomes the only selected one.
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
		DnCheckListItem2 hitem = null;
		boolean selected = false;
		int i = 0;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem2) m_ListItems.get(i);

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
			hitem = (DnCheckListItem2) m_ListItems.get(u);
			// set new index
			hitem.setItemIndex(u);
		}

		// select list item which was selected if it was selected before
		if (selected)
		{
			// i is the removed position, so the following item, now shifted down, takes the
			// selection. Removing the last item leaves i equal to the size, so nothing stays
			// selected. If no item matched, selected stays false and nothing is reselected.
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
		DnCheckListItem2 hitem = null;
		boolean selected = false;
		int i;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem2) m_ListItems.get(i);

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
			hitem = (DnCheckListItem2) m_ListItems.get(u);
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
		DnCheckListItem2 hitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem2) m_ListItems.get(i);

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
		DnCheckListItem2 hitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			// get hit-item
			hitem = (DnCheckListItem2) m_ListItems.get(i);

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

	public DnCheckListItem2 getListItem(int index) throws DnCheckListException
	{
		DnCheckListItem2 hitem = null; // Temp-item for comparisons

		// The vector itself throws for an out-of-range index.
		hitem = (DnCheckListItem2) m_ListItems.get(index);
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
	public DnCheckListItem2 getSelectedListItem() throws DnCheckListException
	{
		DnCheckListItem2 resultitem = null;

		for (int i = 0; i < m_ListItems.size(); i++)
		{
			DnCheckListItem2 hitem = (DnCheckListItem2) m_ListItems.get(i);

			// is this the selected list item?
			if (hitem.getSelected())
			{
				resultitem = hitem;
				break;
			}
		}
		// null means no selection; this method never throws DnCheckListException.
		return resultitem;
	}


	/*
	 * Selects the given list item by index and deselects any other selected item
	 */
	public void SelectListItem(int index)
	{
		DnCheckListItem2 hitem = null;
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2) m_ListItems.get(i);

			// The loop runs over all items so that any earlier selection is cleared. An unknown
			// index therefore deselects everything.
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
