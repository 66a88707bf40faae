package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;

/**
 * Vertical list of text items with one selection. An item's stored index always equals its
 * position in m_ListItems. The add and remove methods keep this true, and getListItem checks it.
 */
public class DnList extends Panel implements DnListItemListener 
{
	private static final int DNLIST_DEBUG_NO = 20;
	
	/**
	 * The grid never has fewer rows than this. For example, 10 items give 10 rows and 4 items
	 * still give 7.
	 */
	public static final int    LIST_ITEMS_PER_PAGE = 7;
	
	/**
	 * Public, static and not final, so every list shares it. Only init reads it, so a change
	 * affects only lists created afterwards.
	 */
	public static int      LIST_GAP 			  	= 2;
    private Vector          m_ListItems = new Vector();
    private GridLayout      m_Layout    = null;
    private int m_fontsize =  9;

    public DnList( int fontsize )
    {
    	m_fontsize = fontsize;
    	init();
    }
    
    private void init() 
    {
    	// A single column. With at least seven rows, short lists keep rows of a seventh of the
    	// height instead of stretching.
    	m_Layout = new GridLayout( LIST_ITEMS_PER_PAGE, 1);
    	m_Layout.setVgap( LIST_GAP );
        setLayout( m_Layout );
        validate();
        requestFocus(); 
    }

    /**
     * The position the next item will occupy, which is used as its index.
     */
    private int getNextItemIndex()
    {
    	return m_ListItems.size();
    }
    
    /**
     * Adds a new text item to the list and selects it. Caution: The value <i>data</i>
     * should be a unique number in the list, since items are looked up by it.
     * It is the developers responsibility to maintain these unique 
     * values.
     * 
     * @param text  The text to show in the list
     * @param data  A unique number referring to this item
     */
    public void addListItem( String text, int data )
    {
    	// The index comes from the size before the add, so it matches the slot the item takes.
    	DnListItem citem = new DnListItem( getNextItemIndex(), m_fontsize);
    	// Single-line item. The text is set with setDataText, not setDataList.
    	citem.setMultiText(false);
    	citem.setDataText( text );
		citem.setDataValue( data );
		try
		{
			// The item was created just above, and this is the only listener this method registers
			// on it.
			citem.addEventListener( this );
		}
		catch( java.util.TooManyListenersException tmleex )
		{
			// this should never happen
		}
    	
    	m_ListItems.add( citem );
    	// Rows are added only past the minimum page size.
    	if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
    	{
    		m_Layout.setRows( m_ListItems.size() );
    	}
    	
    	add( citem );   
    	// A new item always becomes the selected one, and the previous selection is cleared.
    	SelectListItem( citem.getItemIndex() );
    	validate();
    	Debug.println( DNLIST_DEBUG_NO, "Listitem added to DnList");
    }
    
    /**
     * Adds a new multitext item to the list and selects it. Caution: The value <i>data</i>
     * should be a unique number in the list, since items are looked up by it.
     * It is the developers responsibility to maintain these unique 
     * values.
     * 
     * @param textlist  a vector of text strings to show in the item
     * @param data  	A unique number referring to this item
     */
    public void addListItem( Vector textlist, int data )
    {
    	DnListItem citem = new DnListItem( getNextItemIndex(), m_fontsize);
    	// Multi-line item. Its content comes from the vector given, not from a single string.
    	citem.setMultiText(true);
    	citem.setDataList( textlist );
		citem.setDataValue( data );
		try
		{
			citem.addEventListener( this );
		}
		catch( java.util.TooManyListenersException tmleex )
		{
			// this should never happen
		}
    	
    	m_ListItems.add( citem );
    	if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
    	{
    		m_Layout.setRows( m_ListItems.size() );
    	}
    	
    	add( citem );   
    	SelectListItem( citem.getItemIndex() );
    	validate();
    	Debug.println( DNLIST_DEBUG_NO, "Listitem added to DnList");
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
    	DnListItem hitem = null;
    	boolean 	    selected = false;
    	
    	int i;
    	// After the break, i is the removed item's former position. If nothing matched, i equals
    	// the size and selected stays false.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getDataValue() == data )
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove( hitem );
				// The row count returns to the minimum once the list is at or below it.
				if( m_ListItems.size() > LIST_ITEMS_PER_PAGE )
		    	{
		    		m_Layout.setRows( m_ListItems.size() );
		    	}
		    	else
		    	{
		    		m_Layout.setRows( LIST_ITEMS_PER_PAGE );
		    	}
				// Removed from both the vector and the panel so that they stay in step.
				remove( hitem );
				Debug.println( DNLIST_DEBUG_NO, "List item removed");
				break;
			} 
		}
    	
    	// renumber the rest of the list
    	for( int u = 0; u < m_ListItems.size(); u++ )
		{
			hitem = (DnListItem) m_ListItems.get( u );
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
     * former deleted ones index.
     *
     * @param index The index of the item to remove
     */
    public void removeListItem( int index )
    {
    	DnListItem hitem = null;
    	boolean 	    selected = false;
    	
    	int i;
    	// This matches on the stored item index, not on the data value.
    	for( i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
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
				Debug.println( DNLIST_DEBUG_NO, "List item removed");
				break;
			} 
		}
    	
    	// renumber the rest of the list
    	for( int u = 0; u < m_ListItems.size(); u++ )
		{
			hitem = (DnListItem) m_ListItems.get( u );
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
     * @param data  The data value
     */
    public void updateListItemByData( String text, int data )
    {
    	DnListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			// Only the first matching item is changed. An unknown data value changes nothing.
			if( hitem.getDataValue() == data )
			{
				hitem.setDataText( text );
				Debug.println( DNLIST_DEBUG_NO, "List item updated");
				break;
			} 
		}
    }

    /**
     * Updates a list item. The data value is used to identify the item to update.
     * 
     * @param textlist  The text strings to show as multiline.
     * @param data  	The data value
     */
    public void updateListItemByData( Vector textlist, int data )
    {
    	DnListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getDataValue() == data )
			{
				hitem.setDataList( textlist );
				Debug.println( DNLIST_DEBUG_NO, "List item updated");
				break;
			} 
		}
    }

    
    
    
    
    /**
     * Updates a list item. The index is used to identify the item to update.
     * 
     * @param text  The text to show in the list.
     * @param index The index of the item to update
     */
    public void updateListItemByIndex( String text, int index )
    {
    	DnListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getItemIndex() == index )
			{
				hitem.setDataText( text );
				Debug.println( DNLIST_DEBUG_NO, "Listitem updated");
				break;
			} 
		}
    }
    
    /**
     * Updates a list item. The index is used to identify the item to update.
     * 
     * @param textlist  The text strings to show as multiline.
     * @param index     The index of the item to update
     */
    public void updateListItemByIndex( Vector textlist, int index )
    {
    	DnListItem hitem = null;
    	
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getItemIndex() == index )
			{
				hitem.setDataList( textlist );
				Debug.println( DNLIST_DEBUG_NO, "Listitem updated");
				break;
			} 
		}
    }

    
    /**
     * Returns a list item based on its index.
     * 
     * @param index The index of the listitem to select.
     * @return 		an DnListItem object
     * @exception   DnListException. Thrown if the indexes are corrupt.
     */
    public DnListItem getListItem( int index ) throws DnListException
    {
    	DnListItem hitem = null;
    	hitem = (DnListItem) m_ListItems.get( index );
    	// This detects an item whose stored index differs from its position.
    	if( hitem.getItemIndex() != index )
    	{
    		throw new DnListException( "Internal list indexes differ from item indexes" );
    	}
    	return hitem;
    }
    

    /**
     * Returns the selected list item. If none is selected, the last
     * item in the list is returned, or null if the list is empty.
     * 
     * @return 		an DnListItem object
     */
    public DnListItem getSelectedListItem() throws DnListException
    {
    	DnListItem hitem = null;
    	
    	// When no item is selected, hitem still refers to the last item visited, which is what
    	// gets returned.
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getSelected() )
			{
				break;
			} 
		}
	    return hitem;
    }
    
    
    

    /**
     * Selects a list item based on its index. Deselects all other items.
     * 
     * @param index The index of the listitem to select.
     */
    public void SelectListItem( int index )
    {
    	DnListItem hitem = null;

    	// Matching is by stored index. An index no item holds deselects every item.
    	for( int i = 0; i < m_ListItems.size(); i++ )
		{
			hitem = (DnListItem) m_ListItems.get( i );
			if( hitem.getItemIndex() == index )
			{
				hitem.setSelected( true );
			} 
			else if( hitem.getSelected() ) 
			{
				hitem.setSelected( false );
			}
		}
    }

    
    /**
     * This callback method is activated by a listitem when it 
     * has been selected. Then all other list items within this
     * list should be deselected.
     */
	public void listItemSelectedEvent( DnListItemSelectedEvent e )
	{
		int index = e.getItemIndex();
		// Unlike the check lists, the selection is not forwarded, because this list keeps no outer
		// listener.
		SelectListItem( index );
	}
}
