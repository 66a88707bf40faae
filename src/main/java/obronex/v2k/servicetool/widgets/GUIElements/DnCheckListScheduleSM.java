package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;

/**
 * Vertical list of check items. Each item's stored index equals its position in m_ListItems.
 * Adding and both removals keep that true, and getListItem checks it.
 */
public class DnCheckListScheduleSM extends Panel implements DnCheckListItemListener 
{
	public static final int   ITEMS_LEFT_ALIGNED     	= 0;
	public static final int   ITEMS_RIGHT_ALIGNED		= 1;
	/**
	 * Minimum grid row count. Past it, rows grow with the items, e.g. 11 items give 11 rows.
	 */
	public static final int   LIST_ITEMS_PER_PAGE = 9;
 
	public static final int   ITEM_STYLE_EDGED  		= 0;
	public static final int   ITEM_STYLE_NORMAL 		= 1;
	
	/**
	 * Shared by all instances and not final. Only init applies it, so later changes affect only
	 * lists built afterwards.
	 */
	protected static int      LIST_GAP 			  	= 2;
	protected static final int DNCHECKLIST_DEBUG_NO     = 20;
    protected Vector          m_ListItems = new Vector();
    protected GridLayout      m_Layout    = null;
    protected DnCheckListItemListener m_eventListener = null;
    
	protected int m_alignment;
	protected int m_itemstyle;

    public DnCheckListScheduleSM( DnCheckListItemListener eventlistener, int alignment, int itemstyle )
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
    	// With one column and at least nine rows, a short list keeps rows of a ninth of the height
    	// instead of stretching.
    	m_Layout = new GridLayout( LIST_ITEMS_PER_PAGE, 1);
    	m_Layout.setVgap( LIST_GAP );
        setLayout( m_Layout );
        validate();
        requestFocus(); 
    }

    /**
     * The next item's position, used as its index so index and slot agree.
     */
    public int getNextItemIndex()
    {
    	return m_ListItems.size();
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
    	// The index is the size before the add, so the item's index equals the slot it is about to
    	// take.
    	DnCheckListItem citem = new DnCheckListItem( getNextItemIndex(), m_alignment, m_itemstyle);
    	
    	citem.setDataText( text, false );
    	citem.setDataState( state, false );
		citem.setDataValue( data );
		try
		{
			// The item is new, and this is the only listener this method registers on it.
			citem.addEventListener( this );
		}
		catch( java.util.TooManyListenersException tmleex )
		{
			// this should never happen
		}
    	
    	m_ListItems.add( citem );
    	// Grow the grid only beyond the minimum row count.
    	if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
    	{
    		m_Layout.setRows( m_ListItems.size() );
    	}

    	add( citem );   
    	// Every new item becomes the selected one, and the previous selection is cleared.
    	SelectListItem( citem.getItemIndex() );
    	// Pass false during bulk adds and validate once at the end.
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
    	// After the break, i is the removed item's old position. If nothing matched, it equals the
    	// size and selected stays false.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
			if( hitem.getDataValue() == data )
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove( hitem );
				// The row count falls back to the minimum once the list shrinks to it or below.
				if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
		    	{
		    		m_Layout.setRows( m_ListItems.size() );
		    	}
		    	else
		    	{
		    		m_Layout.setRows( LIST_ITEMS_PER_PAGE );
		    	}
				// The item is removed from the panel as well as the vector, so they stay in step.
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
    	
    	// After renumbering, position i holds the item that followed the removed one, and it
    	// receives the selection.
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
     */
    public void removeListItem( int index )
    {
    	DnCheckListItem hitem = null;
    	boolean 	    selected = false;
    	
    	int i;
    	// This matches on the stored item index, not on the data value.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnCheckListItem) m_ListItems.get( i );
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
		}
    	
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
			// The first item with this data value is updated. If none has it, nothing changes.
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
    	// This detects a stored index that no longer equals the item's position.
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
    	
    	// Returns the first selected item, or null when the list is empty or none is selected.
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

    	// Matching is by stored index. An index no item holds clears every selection.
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
    	// The selection is synced here first, so the forwarded event meets a list with one
    	// selected item.
    	SelectListItem( index );
    	
    	// A null outer listener is allowed. The event is then handled only locally.
    	if( m_eventListener != null )
    	{
    		m_eventListener.checklistItemSelectedEvent( e );
    	}
    }

}
