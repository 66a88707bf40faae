/*
 * Shows the chart's graph data sets as a scrolling check list and keeps each set's visibility in
 * step with its check box. loadSettings fills the list from GraphManager with the scroll pane
 * hidden, then validates and shows it once. A click on an item inverts its checked state through
 * enableChart, which updates both the list item and GraphManager under the item's data text, the
 * data set name.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;
import obronex.v2k.servicetool.widgets.GUIElements.DnProbeCheckList;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.ScrollPane;

public class ChartList extends Panel implements DnCheckListItemListener
{
  private static final int CHARTLIST_DEBUG_NO = 20;

  public ChartList()
  {
    super();
    init();
  }

  /**
   * Empties the scroll pane, the m_charts vector and the panel itself.
   */
  public void disposeObject()
  {
    this.scrollPanel.removeAll();
    this.m_charts.clear();

    this.removeAll();
  }

  public void init()
  {
    this.setLayout(new BorderLayout());

    scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    scrollPanel.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

    m_ChartList = new DnProbeCheckList(this, DnCheckList.ITEMS_LEFT_ALIGNED, DnCheckList.ITEM_STYLE_NORMAL);

    // One scroll unit is one item height plus the list gap, so each arrow click moves by one row.
    Adjustable adjust = scrollPanel.getVAdjustable();
    adjust.setUnitIncrement(DnCheckListItem.DNCHECKLISTITEM_HEIGHT + DnCheckList.getListGap());

    scrollPanel.add(m_ChartList);

    this.add(scrollPanel, "Center");

    this.validate();
  }

  public void blockScroll()
  {
    this.scrollPanel.setVisible(false);
  }

  public void updateScroll()
  {
    this.scrollPanel.validate();
    this.scrollPanel.setVisible(true);
  }

  /**
   * The data set name is passed as both the label and the data text; enableChart later uses the
   * data text to find the set in GraphManager. loadSettings passes validate as false and lays the
   * list out once in updateScroll.
   */
  private void addChart(int probenumber, String datasetname, boolean enabled, boolean validate)
  {
    // remember that the content of-text and -data is exactly the same for the chart-listitem
    // (the label is strictly used as visual confirmation-feedback)
    DnCheckListItem citem = m_ChartList.addListItem(datasetname, enabled, probenumber, validate, datasetname);
    citem.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

    this.scrollPanel.validate();
    // Asks for a position at the list's full width and height, which ScrollPane clamps to its
    // maximum, so the view moves to the bottom-right end of the list.
    this.scrollPanel.setScrollPosition(m_ChartList.getBounds().width, m_ChartList.getBounds().height);
  }

  /**
   * index is the position in the check list. A bad index surfaces as DnCheckListException,
   * reported at level 2, and then GraphManager is not touched.
   */
  public void enableChart(int index,boolean enable)
  {
    try
    {
      DnCheckListItem item = m_ChartList.getListItem(index);
      m_ChartList.updateListItemByIndex(item.getDataText(), enable, index);
      // Hide/display the check-enabled graph dataset
      GraphManager.instance().enableGraphDataSet(item.getDataText(), enable);
    }
    catch(DnCheckListException ex)
    {
      ErrorHandler.report(2, "Error", ex);
    }

  }

  public void loadSettings()
  {
    Collection datasets = GraphManager.instance().getAvailableGraphDataSets();
    Iterator datasetiterator = datasets.iterator();
    // The scroll pane stays hidden while items are added; updateScroll validates it and shows it
    // again. Null entries from GraphManager are skipped.
    blockScroll();

    while(datasetiterator.hasNext())
    {
      GraphDataSet dataset = (GraphDataSet)(datasetiterator.next());
      if(null != dataset)
      {
        addChart(dataset.getProbeNumber(), dataset.getName(), dataset.getEnabled(), false);
      }
    }

    updateScroll();
  }

  public static void loadPersistentSettings()
  {
  }

  public static void savePersistentSettings()
  {
  }

  public void saveSettings()
  {
    ChartList.savePersistentSettings();
  }

	/**
	 * Reads the item's current check state and passes its inverse to enableChart, so each click
	 * toggles. For example, a checked item becomes unchecked and its data set is hidden.
	 */
	@Override
  public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
  {
    DnCheckListItem item = null;
    int index = e.getItemIndex();


    try
    {
      item = m_ChartList.getListItem(index);
      
          
      // invert the chart displayer
      enableChart(index, !item.getDataState());
    }
    catch(DnCheckListException ex)
    {
      ErrorHandler.report(2, "Failed to get information about the selected list item", ex);
    }
  }

  private Vector m_charts = new Vector();
  private DnProbeCheckList m_ChartList;
  private int m_width;
  private int m_height;
  private ScrollPane scrollPanel;
}
