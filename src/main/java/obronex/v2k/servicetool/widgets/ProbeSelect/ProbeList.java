/*
 * Holds a vertical column of ProbeListItem components in a GridLayout and registers itself as each
 * item's single listener. It turns an item's select event into a ProbeSheetEvent for the sheet
 * listener passed to the constructor. Items are appended with addListItem, which uses the current
 * count as each item's index, so indexes match positions in m_ListItems until the list is cleared.
 * The grid keeps at least GROUP_ITEMS_PER_PAGE rows and grows by one row for each extra item.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class ProbeList
	extends Panel
	implements ProbeDefinitions, ProbeListItemListener
{
  /**
   * Five times viewSettings.ratio, truncated; for example, a ratio of 1.5 gives 7 rows. It is read
   * when the field is initialized, before init uses it.
   */
  public int 									GROUP_ITEMS_PER_PAGE = (int) (5*viewSettings.ratio);
  private static int					LIST_GAP = 2;
  private Vector 							m_ListItems = new Vector();
  private Color 							m_backgroundColor;
  private GridLayout 					m_layout = null;
  private ProbeSheetListener  m_eventListener = null;
  private int									m_nSheetType = 0;
  private boolean							m_resizeversion = false;

  public ProbeList(ProbeSheetListener listener, int sheettype, boolean resizeversion)
  {
  	 m_eventListener = listener;
  	 m_nSheetType = sheettype;
  	 m_resizeversion = resizeversion;
  	 setBackground(ProbeDefinitions.DEFAULT_ALARMLIST_BACKGROUND_COLOR);
  	 init();
  }
  public void disposeObject()
  {
  	ProbeListItem a = null;

  	for (int i=0; i< m_ListItems.size();i++)
  	{
    	a = (ProbeListItem)m_ListItems.get(i);
    	if (a != null)
    	{
      	a.removeEventListener(this);
      	a.disposeObject();
      }
  	}

  	m_ListItems.removeAllElements();
  	removeAll();

  	// After disposal, select events are no longer forwarded.
  	m_eventListener = null;
  }
  public static int getListGap()
  {
  	return LIST_GAP;
  }
  private void init()
  {
  	m_layout = new GridLayout(GROUP_ITEMS_PER_PAGE, 1);
  	m_layout.setVgap(LIST_GAP);
  	setLayout(m_layout);

  	validate();
  }
  private int getNextItemIndex()
  {
  	return m_ListItems.size();
  }
  public void addListItem(String text, boolean validate)
  {
  	// The item index is the count before adding, so the fourth item gets index 3.
  	ProbeListItem aitem = new ProbeListItem(getNextItemIndex(), m_nSheetType, m_resizeversion);
  	aitem.setItemText(text, validate);
  	try
  	{
    	// A freshly built item has no listener yet, so this exception is not expected here.
    	aitem.addEventListener(this);
    }
  	catch (TooManyListenersException e) 
  	{}
 
  	m_ListItems.add(aitem);

  	// Past the base row count, the grid grows to one row per item; for example, an eighth item
  	// with 7 base rows sets 8 rows. Below that count, the grid keeps empty rows.
  	if (m_ListItems.size() > GROUP_ITEMS_PER_PAGE)
  	{
      m_layout.setRows(m_ListItems.size());
    }
  	add(aitem);
  	if (validate)
  	{
  	  validate();
    }
  }
  public void removeAllItems()
  {
  	ProbeListItem aitem = null;
  	for (int i=0; i< m_ListItems.size();i++)
  	{
    	aitem = (ProbeListItem)m_ListItems.get(i);
        aitem.removeEventListener(this);
        aitem.disposeObject();
    }
    m_ListItems.removeAllElements();
    
    // The grid shrinks back to the base row count so a refilled list starts out the same as a new
    // one.
    m_layout.setRows(GROUP_ITEMS_PER_PAGE);
    removeAll();
    validate();
  }
  public ProbeListItem getListItem(int index) throws Exception
  {
  	ProbeListItem aitem = null;

  	aitem = (ProbeListItem)m_ListItems.get(index);

  	// Guards the rule that position and item index match; calling setItemIndex on an item can
  	// break it. An index out of range throws from get.
  	if (aitem.getItemIndex() != index)
  	{
    	throw new Exception("Internal list indexes differ from item indexes");
    }
  	return aitem;
  }
  public int getCount()
  {
  	return m_ListItems.size();
  }
  public ProbeListItem getListItemByData(long data) throws Exception
  {
  	ProbeListItem aitem = null;
  	ProbeListItem tempitem = null;

  	// Returns the first item with that data index, or null when none matches; a miss does not
  	// throw.
  	for (int i=0; i< m_ListItems.size();i++)
  	{
    	tempitem = (ProbeListItem)m_ListItems.get(i);
    	if (tempitem.getDataIndex() == data)
    	{
      	aitem = tempitem;
      	break;
      }
  	}

  	return aitem;
  }
  public void probeItemSelectedEvent(ProbeListItemListener.ProbeItemEvent e)
  {
  	Vector recordIds = null;
  	ProbeListItem aitem = null;
  	try
  	{
    	// The event's item index is used as the position in m_ListItems, which relies on the index
    	// rule above. Lookup failures and listener exceptions are swallowed, and the forwarded
    	// vector holds one Long data index.
    	aitem = (ProbeListItem)m_ListItems.get(e.getItemIndex());
      if (aitem != null && m_eventListener != null)
  		{
    		recordIds = new Vector();
			  recordIds.add(new Long(aitem.getDataIndex()));
			  m_eventListener.probeSheetSelectProbe(new ProbeSheetListener.ProbeSheetEvent(e.getSource(),
												 recordIds, e.getAlarmSheetType(), e.getItemIndex()));
    	}
    }
  	catch (Exception ex){}
  }
  public void probeItemAcknowledgedEvent(ProbeListItemListener.ProbeItemEvent e)
  {
  	Vector recordIds = null;
  	ProbeListItem aitem = null;
  	try
  	{
    	aitem = (ProbeListItem)m_ListItems.get(e.getItemIndex());
            if (aitem != null && m_eventListener != null)
      	{
      	  recordIds = new Vector();
      	  recordIds.add(new Long(aitem.getDataIndex()));
      	}
      }
  	catch (Exception ex){}
  }
}
