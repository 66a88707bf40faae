package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;

/**
 * Vertical list of check items. Each item's stored index equals its position in m_ListItems. The
 * add and remove methods keep this true, and getListItem checks it.
 */
public class DnCheckListSM extends Panel implements DnCheckListItemListener 
{
	public static final int   ITEMS_LEFT_ALIGNED     	= 0;
	public static final int   ITEMS_RIGHT_ALIGNED		= 1;
	/**
	 * The grid never has fewer rows than this. Beyond it, rows grow one for one with items, e.g.
	 * 12 items give 12 rows.
	 */
	public static final int   LIST_ITEMS_PER_PAGE = 9;
 
	public static final int   ITEM_STYLE_EDGED  		= 0;
	public static final int   ITEM_STYLE_NORMAL 		= 1;
	
	/**
	 * Not final and shared by every instance. Only init reads it, so a change reaches only lists
	 * created afterwards.
	 */
	protected static int      LIST_GAP 			  	= 2;
	protected static final int DNCHECKLIST_DEBUG_NO     = 20;
    protected Vector          m_ListItems = new Vector();
    protected GridLayout      m_Layout    = null;
    protected DnCheckListItemListener m_eventListener = null;
    
	protected int m_alignment;
	protected int m_itemstyle;

    public DnCheckListSM( DnCheckListItemListener eventlistener, int alignment, int itemstyle )
    {
    	m_alignment = alignment;
    	m_itemstyle = itemstyle;
    	m_eventListener = eventlistener;
    	init();
    }
    
    public static int getListGap()
    {
    	return LIST_GAP;
    }
    
    private void init() 
    {
    	// One column. Starting at LIST_ITEMS_PER_PAGE rows means a short list gets rows of a ninth
    	// of the height each, instead of stretching to fill the panel.
    	m_Layout = new GridLayout( LIST_ITEMS_PER_PAGE, 1);
    	m_Layout.setVgap( LIST_GAP );
        setLayout( m_Layout );
        validate();
        requestFocus(); 
    }

    /**
     * This is the position the next added item will take, so the new item's index matches its
     * slot.
     */
    public int getNextItemIndex()
    {
    	return m_ListItems.size();
    }
    
    
    /**
     * index is a position in the list, not a data value.
     */
    public boolean getState( int index ) 
    {
        DnCheckListItem hitem = null;
        
        hitem = (DnCheckListItem) m_ListItems.get( index );
        return hitem.getDataState();
    }
    
    /**
     * Adds a new checkbox item to the list and selects it. Caution: The value <i>data</i>
     * should be a unique number in the list, since items are looked up by it.
     * It is the developers responsibility to maintain these unique 
     * values.
     * 
     * @param text  The text to show in the list.
     * @param state the state for the checkbox, 'on' or 'off'
     * @param data  a unique number referring to this item
     * @param validate validation flag
     * @return 		the checklist item created
     */
    public DnCheckListItem addListItem( String text, boolean state, int data, boolean validate)
    {
    	// The index is taken from the size before the add, so index and position agree.
    	DnCheckListItem citem = new DnCheckListItem( getNextItemIndex(), m_alignment, m_itemstyle);
    	
    	citem.setDataText( text, false );
    	citem.setDataState( state, false );
		citem.setDataValue( data );
		try
		{
			// The item was created just above, and this is the only listener this method adds to
			// it.
			citem.addEventListener( this );
		}
		catch( java.util.TooManyListenersException tmleex )
		{
			// this should never happen
		}
    	
    	m_ListItems.add( citem );
    	// The grid grows only past the minimum. Smaller lists keep the fixed row count.
    	if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
    	{
    		m_Layout.setRows( m_ListItems.size() );
    	}
    	
    	add( citem );   
    	// Every added item becomes the selected one, and the previous selection is cleared.
    	SelectListItem( citem.getItemIndex() );
    	// Pass false when adding many items and call validate once afterwards.
    	if (validate)
    		validate();
    	Debug.println( DNCHECKLIST_DEBUG_NO, "Listitem added to DnCheckList");
    	
    	return citem;
    }
    
    
    /**
     * Removes an item from the list. The data value is used to identify the item to 
     * remove. If this data is not unique within the list, the first item found with 
     * this value in the list is removed. 
     * Caution: This also changes indexes on all items with greater index than the one removed. 
     * 
     * @param data The data value for the item to remove.
     */
    public void removeListItemByData( int data )
    {
    	DnCheckListItem hitem = null;
    	boolean 	    selected = false;
    	
    	int i;
    	// After the break, i holds the removed item's former position. If nothing matched, i is
    	// the list size and selected stays false.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			if( hitem.getDataValue() == data )
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove( hitem );
				// The row count drops back to the minimum once the list is at or below it. For
				// example, 10 items become 9 rows after one removal.
				if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
		    	{
		    		m_Layout.setRows( m_ListItems.size() );
		    	}
		    	else
		    	{
		    		m_Layout.setRows( LIST_ITEMS_PER_PAGE );
		    	}
				// The item leaves both the vector and the panel, so the two stay in step.
				remove( hitem );
				Debug.println( DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			} 
		}
    	
    	// renumber the rest of the list
    	for( int u = 0; u < m_ListItems.size(); u++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( u );
			hitem.setItemIndex(u);
		}
    	
    	// After renumbering, position i belongs to the item that followed the removed one, so the
    	// selection passes to it.
    	if( selected )
    	{
    		if (i == 0)
    			SelectListItem( 0 );
    		else
    			SelectListItem( i );
    	}
    	validate();
    }
    
    
    /**
     * Removes a list item based on its index. Remaining list items with a 
     * greater index have their indexes updated so that they follow the
     * former deleted items index.
     *
     * @param index The index of the item to remove
     * @return      the index given
     */
    public int removeListItem( int index )
    {
    	DnCheckListItem hitem = null;
    	int     		data = -1;
    	boolean 	    selected = false;
    	
    	int i;
    	// This matches on the stored item index, not on the data value.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			data = hitem.getDataValue();
			if( hitem.getItemIndex() == index )
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove( hitem );
				if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
		    	{
		    		m_Layout.setRows( m_ListItems.size() );
		    	}
		    	else
		    	{
		    		m_Layout.setRows( LIST_ITEMS_PER_PAGE );
		    	}
				remove( hitem );
				Debug.println( DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			} 
		}
    	
    	// renumber the rest of the list
    	for( int u = 0; u < m_ListItems.size(); u++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( u );
			hitem.setItemIndex(u);
			data = hitem.getDataValue();
		}
    	
    	if( selected )
    	{
    		if (i == 0)
    			SelectListItem( 0 );
    		else
    			SelectListItem( i );
    	}
    	validate();
    	// Returns the argument unchanged, whether or not an item was removed.
    	return index;
    }
    
    
    
    
    /**
     * Updates a list item. The data value is used to identify the item to update.
     * 
     * @param text  The text to show in the list.
     * @param state The state for the checkbox
     * @param data  The data value
     */
    public void updateListItemByData( String text, boolean state, int data )
    {
    	DnCheckListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			// Only the first item with this data value is changed. Nothing happens if none has it.
			if( hitem.getDataValue() == data )
			{
				hitem.setDataState( state, true );
				hitem.setDataText( text, true );
				Debug.println( DNCHECKLIST_DEBUG_NO, "List item updated");
				break;
			} 
		}
    }
    
    
    
    
    /**
     * Updates a list item. The index is used to identify the item to update.
     * 
     * @param text  The text to show in the list.
     * @param state The state for the checkbox
     * @param index The index of the item to update
     */
    public void updateListItemByIndex( String text, boolean state, int index )
    {
    	DnCheckListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			if( hitem.getItemIndex() == index )
			{
				hitem.setDataState( state, true );
				hitem.setDataText( text, true );
				Debug.println( DNCHECKLIST_DEBUG_NO, "Listitem updated");
				break;
			} 
		}
    }
    
    
    /**
     * Returns a list item based on its index.
     * 
     * @param index The index of the listitem to select.
     * @return 		an DnCheckListItem object
     * @exception   DnCheckListException. Thrown if the indexes are corrupt.
     */
    public DnCheckListItem getListItem( int index ) throws DnCheckListException
    {
    	DnCheckListItem hitem = null;
    	hitem = (DnCheckListItem) m_ListItems.get( index );
    	// This detects an item whose stored index no longer matches its position.
    	if( hitem.getItemIndex() != index )
    	{
    		throw new DnCheckListException( "Internal list indexes differ from item indexes" );
    	}
    	return hitem;
    }
    

    /**
     * Returns the selected list item
     * 
     * @return 		an DnCheckListItem object, or null if none is selected
     */
    public DnCheckListItem getSelectedListItem() throws DnCheckListException
    {
    	DnCheckListItem hitem = null;
    	DnCheckListItem resultitem = null;
    	
    	// Returns the first selected item, or null on an empty list or when none is selected.
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			if( hitem.getSelected() )
			{
				resultitem = hitem;
				break;
			} 
		}
	    return resultitem;
    }
    

    /**
     * Selects a list item based on its index. Deselects all other items.
     * 
     * @param index The index of the listitem to select.
     */
    public void SelectListItem( int index )
    {
    	DnCheckListItem hitem = null;

    	// Matching is by stored index. An index held by no item leaves every item deselected.
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			if( hitem.getItemIndex() == index )
			{
				hitem.setSelected( true, true );
			} 
			else if( hitem.getSelected() ) 
			{
				hitem.setSelected( false, true );
			}
		}
    }
    
    /**
     * A list item has been selected. It also has to be selected within
     * this container, and then an event has to be sent to
     * event listeners on this widget.
     */
    public void checklistItemSelectedEvent( DnCheckListItemSelectedEvent e )
    {
    	int index = e.getItemIndex();
    	// The selection is synced inside this list before forwarding, so the outer listener sees a
    	// single selected item.
    	SelectListItem( index );
    	
    	// The outer listener may be null. The event is then handled only here.
    	if( m_eventListener != null )
    	{
    		m_eventListener.checklistItemSelectedEvent( e );
    	}
    }

}
