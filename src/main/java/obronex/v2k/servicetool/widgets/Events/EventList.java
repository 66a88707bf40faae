package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class EventList extends Panel implements AlarmDefinitions, EventListItemListener
{
	/**
	 * Debug channel number for this class's trace output.
	 */
	private static final int ALARM_DEBUG_NO = 20 ;
	/**
	 * Public and changed per instance. It must be set before init, which sizes the grid from it.
	 */
	public int ALARM_ITEMS_PER_PAGE = 5 ; // The number of row slots in event list
	private static int LIST_GAP = 2 ;
	private Vector m_ListItems = new Vector() ; // List items are event list item panels
	private Color m_backgroundColor ;

	private GridLayout m_layout = null ;
	private EventSheetListener m_eventListener = null ; // Event listener for event sheet events
	private int m_nAlarmSheetType = 0 ; // Sheet type
	private boolean m_smversion = false ;

	/**
	* Constructor
	* @param listener Event sheet event listener
	* @param alarmsheettype sheet type
	* @param smversion show device information
	*/
	public EventList(EventSheetListener listener, int alarmsheettype, boolean smversion) 
	{
		m_eventListener = listener ;
		m_nAlarmSheetType = alarmsheettype ;
		m_smversion = smversion ;
		// Must run before init so the grid is built with 4 rows.
		if(m_smversion)
			ALARM_ITEMS_PER_PAGE = 4 ;

		setBackground(AlarmDefinitions.DEFAULT_ALARMLIST_BACKGROUND_COLOR) ;
		init() ;
	}

	/**
	* Free memory
	*/
	public void disposeObject() 
	{
		EventListItem item = null ;

		for (int i = 0 ; i < m_ListItems.size() ; i++) {
			item = (EventListItem)m_ListItems.get(i) ;
			if (null != item)
			{
				item.removeEventListener(this) ;
				item.disposeObject() ;
			}
		}
		// Dropping the sheet listener stops any further selection events from being forwarded.
		m_ListItems.removeAllElements() ;
		removeAll() ;
		m_eventListener = null ;
	}

	/** 
	* Get list item gap
	*/
	public static int getListGap()
	{
		return LIST_GAP ;
	}

	/**
	* Initialize the sheet
	*/
	private void init() 
	{
		// Single column, one row per page slot.
		m_layout = new GridLayout(ALARM_ITEMS_PER_PAGE,1) ;
		m_layout.setVgap(LIST_GAP) ;
		setLayout(m_layout) ;
		validate() ;
	}

	/**
	* Get the index of the next list item to be added
	*/
	private int getNextItemIndex()
	{
		// New items get their position in m_ListItems as item index. getListItem relies on this.
		return (m_ListItems.size()) ;
	}

	/**
	* Add an item to event list
	* @param eventtext event text
	* @param username user name
	* @param did device id string
	* @param step event number offset
	* @param time event time
	* @param validate use validate
	*/
	public void addListItem(String eventtext,
			String username,
			String did,
			int step,
			long time,
			boolean validate)
	{
		EventListItem aitem = new EventListItem(getNextItemIndex(), m_nAlarmSheetType, m_smversion) ;

		// Read before the add below. With 3 items and step 10 the new number is 14.
		aitem.setEventNumber(m_ListItems.size() + 1 + step,validate) ;
		aitem.setEventText(eventtext,validate) ;
		aitem.setUserName(username,validate) ;
		aitem.setDeviceID(did,validate) ;
		aitem.setEventTime(time,validate) ;

		try
		{
			// Each item accepts only one listener. The refusal exception is ignored.
			aitem.addEventListener(this) ;
		}
		catch (TooManyListenersException e) {}

		m_ListItems.add(aitem) ;
		/* if items exceed items per display number then recalculate layout */
		if (m_ListItems.size() > ALARM_ITEMS_PER_PAGE)
			m_layout.setRows(m_ListItems.size()) ;

		add(aitem) ;

		// Passing false lets callers add many items and validate once.
		if (validate)
			validate() ;

		Debug.println(EventList.ALARM_DEBUG_NO, "Event added to EventList") ;

	}

	/**
	* Remove all items from the sheet
	*/
	public void removeAllItems()
	{
		for (int i = 0 ; i < m_ListItems.size() ; i++) {
			EventListItem aitem = (EventListItem)m_ListItems.get(i) ;
			aitem.removeEventListener(this) ;
			aitem.disposeObject() ;
		}
		m_ListItems.removeAllElements() ;
		// Back to one page of slots after clearing.
		m_layout.setRows(ALARM_ITEMS_PER_PAGE) ;
		removeAll() ;
		validate() ;
	}

	/**
	* Get the list item with the specified item index
	* @param index list item index 
	* @return list item
	*/
	public EventListItem getListItem(int index) throws Exception
	{
		EventListItem aitem = null ;
		aitem = (EventListItem)m_ListItems.get(index) ;
		// A mismatch means positions and item indexes have drifted apart.
		if (aitem.getItemIndex() != index)
			throw new Exception("Internal list indexes differ from item indexes") ;

		return aitem ;
	}

	/**
	* Get the number of list items
	*/
	public int getCount() 
	{
		return m_ListItems.size() ;
	}

	/**
	* Find the list item with the given data index
	* @param data data index
	* @return matching list item or null
	*/
	public EventListItem getListItemByData(long data) throws Exception 
	{
		// Returns the first match, or null when no item holds this data index.
		EventListItem aitem = null ;
		EventListItem tempitem = null ;
		for (int i = 0 ; i < m_ListItems.size() ; i++) {
			tempitem = (EventListItem)m_ListItems.get(i) ;
			if (tempitem.getDataIndex() == data)
			{
				aitem = tempitem ;
				break ;
			}
		}
		return aitem ;
	}

	/**
	 * Converts an item selection into a sheet event carrying that item's single record ID.
	 * Exceptions, such as an index no longer in the list, are ignored.
	 */
	public void eventItemSelectedEvent(EventItemEvent e) 
	{
		try
		{
			EventListItem aitem = null ;
			aitem = (EventListItem)m_ListItems.get(e.getItemIndex())  ;

			/* transform selected list item events into eventsheet event */
			if( null != aitem && null != m_eventListener)
			{
				Vector recordIDs = new Vector() ;
				recordIDs.add(new Long(aitem.getDataIndex())) ;

				m_eventListener.eventSheetSelectEvent(new EventSheetListener.EventSheetEvent(e.getSource(),
						recordIDs,
						e.getEventSheetType(), 
						e.getItemIndex())) ;				

			}
		}catch (Exception ex){}
	}
}
