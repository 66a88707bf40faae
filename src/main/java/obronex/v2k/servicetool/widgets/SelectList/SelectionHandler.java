/*
 * Keeps the components of a selection table sorted by the value of each one's dependant object.
 * m_AvailableComponent holds every accepted component, OFF holds those whose value is "0" and ON
 * holds the rest. AddComponent registers this handler on each dependant object. dataObjectEvent
 * re-sorts the changed component, unsubscribes, and after about one event per component collapses
 * and refreshes the static table and clears BOM communication. Alongside this it stores a single
 * selected component with its row, plus the selected sref and item name, for the SelectList
 * buttons. AddTable must be called before a rejected AddComponent needs the table.
 */
package obronex.v2k.servicetool.widgets.SelectList;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUITable;

import java.util.TooManyListenersException;

public class SelectionHandler implements DnDataObjectEventListener {
	

	/**
	 * Pairs a GUI component with its table row.
	 */
	public class SelectedComponent{
		public SelectedComponent(GUIComponent c, int r){
			m_guiComponent = c;
			m_row = r;
		}
		public GUIComponent m_guiComponent = null;
		public int m_row = -1;
	}
	
	
	/**
	 * Current selection, starting with no component and row 0. RemoveSelectedComponent clears only
	 * the component, so the row stays.
	 */
	public SelectedComponent m_component = new SelectedComponent(null,0);
	private int m_selectedrow = 0;
	private int m_old_selectedrow = -1;
	/**
	 * ON and OFF split these same components by their dependant value, and dataObjectEvent keeps
	 * that split current.
	 */
	public Vector m_AvailableComponent = new Vector(); 
	public Vector m_AvailableComponentON = new Vector(); 
	public Vector m_AvailableComponentOFF = new Vector(); 
	private String m_sref = "";
	private String m_Itemname = "";
	/**
	 * Static, so every handler shares the table passed last to AddTable, and GetTable can be
	 * called without an instance.
	 */
	private static GUITable m_table;
	/**
	 * Set by each accepted AddComponent. The first rejected call after that collapses the table
	 * rows once and clears the flag.
	 */
	private boolean refresh = true;
	/**
	 * Events counted since the last table refresh in dataObjectEvent.
	 */
	private int m_countit = 0;
	
	
	public SelectionHandler()
	{


	} 
	
	/**
	 * Each listed component is disposed and unsubscribed before its list is emptied. The selected
	 * component, the row fields and the counters are left unchanged.
	 */
	public void clear(){
	    if (m_AvailableComponent != null)
        {
	        for(int i = 0; i < m_AvailableComponent.size();i++)
	        {
	            ((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent.disposeObject();
	            ((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent.getDependantObject().removeEventListener(this);
	        }
	        
	        m_AvailableComponent.clear();
        }
	    if (m_AvailableComponentON != null)
        {
	        for(int i = 0; i < m_AvailableComponentON.size();i++)
	        {
	            ((SelectedComponent)m_AvailableComponentON.get(i)).m_guiComponent.disposeObject();
	            ((SelectedComponent)m_AvailableComponentON.get(i)).m_guiComponent.getDependantObject().removeEventListener(this);
	        }
	        
	        m_AvailableComponentON.clear();
        }
	    if (m_AvailableComponentOFF != null)
        {
	        for(int i = 0; i < m_AvailableComponentOFF.size();i++)
	        {
	            ((SelectedComponent)m_AvailableComponentOFF.get(i)).m_guiComponent.disposeObject();
	            ((SelectedComponent)m_AvailableComponentOFF.get(i)).m_guiComponent.getDependantObject().removeEventListener(this);
	        }
	        
	        m_AvailableComponentOFF.clear();
        }
	    
	    m_sref = "";
	    m_Itemname = "";

	}

	public void AddTable(GUITable table){
		m_table = table;
	}
	
	public static GUITable GetTable(){
		return m_table;
	} 
	
	public void AddComponentOFF(GUIComponent AvailableObject){
		// Stored with row 0, so GetAvailableComponent later reports row 0 as the selected row for
		// this component.
		m_AvailableComponentOFF.add (new SelectedComponent(AvailableObject,0));
		
	} 
	
	
	public void AddComponent(GUIComponent AvailableObject, int row){
		// A component is accepted only if it is not null, not already present, and the list holds
		// no more entries than the row number, so rows must arrive in order. For example, with 3
		// entries, row 3 is accepted but row 2 is not.
		if (AvailableObject != null && m_AvailableComponent != null
				&& !containsComponent(m_AvailableComponent, AvailableObject)
				&& m_AvailableComponent.size() <= row)
	    {   
        	try {
    	        // If a listener is already registered, the exception skips the ON/OFF placement,
    	        // but the component is still added to the full list below.
    	        AvailableObject.getDependantObject().addEventListener(this);
        		if(AvailableObject.getDependantObject().getValue().compareTo("0") == 0){
        			m_AvailableComponentOFF.add(new SelectedComponent(AvailableObject,row));
        		}
        		else{
        	        m_AvailableComponentON.add (new SelectedComponent(AvailableObject,row));
        		}
        	}
        	catch(TooManyListenersException ex)
        	{
        		// listener already registered
        	}
				
 	        m_AvailableComponent.add (new SelectedComponent(AvailableObject,row));
 	        refresh = true;
        }else if(refresh){
    		// Needs a table from AddTable, because m_table is dereferenced here.
    		m_table.collapseRows(true);
    		refresh = false;
        }
	}
	
	  /** returns vector of all available components */
	public Vector GetAvailableObjects(){
		
		return m_AvailableComponent;
	}
	 
	
	


	public GUIComponent GetAvailableComponent(){
		try {
			// Takes the first OFF entry and unsubscribes from it. On an empty list, remove(0)
			// throws and null is returned.
			SelectedComponent t = (SelectedComponent)m_AvailableComponentOFF.remove(0);
			t.m_guiComponent.getDependantObject().removeEventListener(this);
			m_selectedrow = t.m_row;
			return t.m_guiComponent;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public boolean ContainsDependant()
	{
		return (m_AvailableComponentOFF.size() > 0); 
	}


	public void AddSelectedComponent(GUIComponent AvailableObject, int row)
	{
		m_component = new SelectedComponent(AvailableObject,row);
	}
	
	
	public void RemoveSelectedComponent(){
		if (m_component.m_guiComponent != null){
	        m_component.m_guiComponent.getDependantObject().removeEventListener(this);
			m_component.m_guiComponent = null;
		}
	}
	
	public GUIComponent GetSelectedComponent()
	{
		// Reading the selected component also copies its row into the selected row.
		m_selectedrow = m_component.m_row;
		return m_component.m_guiComponent;
	}
	
	public int GetSelectedRow()
	{
		return m_selectedrow;
	}
	
	/**
	 * For example, with selected row 4 and remembered row -1, the call returns false; with state
	 * false it remembers 4, so the next call returns true while the row is still 4.
	 */
	public boolean CompareSelectedRow(boolean state)
	{
		boolean compare;
		if(m_selectedrow == m_old_selectedrow)
			compare = true;
		else
			compare = false;

		if(!state)
			m_old_selectedrow = m_selectedrow;
		
		return compare;
	}
	
	public void SetSelectedRow(int selectedrow){
		m_selectedrow = selectedrow;
	}
	

	public void AddSelectedSref(String sref)
	{
		m_sref = sref;
	}
	
	public void RemoveSelectedSref()
	{
		m_sref = "";
	}
	
	public String GetSelectedSref()
	{
		return m_sref;
	}
	
	public boolean ContainsSelectedSref(){
		return !"".equals(m_sref);
	}
	
	
	public void AddSelectedItemname(String Itemname)
	{
		m_Itemname = Itemname;
	}
	
	public void RemoveSelectedItemname()
	{
		m_Itemname = "";
	}
	
	public String GetSelectedItemname()
	{
		return m_Itemname;
	}
	
	public boolean ContainsSelectedItemname(){
		return !"".equals(m_Itemname);
	}

    public void dataObjectEvent(DnDataObjectEvent event)
	{
      // Each event counts toward the next refresh, whether or not its source is found.
      m_countit += 1;
      for(int i = 0; i < m_AvailableComponent.size();i++)
      {
        if(event.getSource() == ((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent.getDependantObject())
        {
          // The component is removed from both ON and OFF before being re-added to one of them by
          // its current value, so it never sits in both lists.
          removeComponent(m_AvailableComponentON, ((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent);
          removeComponent(m_AvailableComponentOFF, ((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent);
          if(((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent.getDependantObject().getValue().compareTo("0") == 0) 
      		{
            	m_AvailableComponentOFF.add(m_AvailableComponent.get(i));
      		}
      		else
      		{
	      		m_AvailableComponentON.add(m_AvailableComponent.get(i));
      		}
  		  	((SelectedComponent)m_AvailableComponent.get(i)).m_guiComponent.getDependantObject().removeEventListener(this);
        }
      }
	// Refreshes once the event count reaches the number of components. For example, with 3
	// components the third event collapses and refreshes the table, clears communication and
	// resets the count.
	if(GUITable.gethandler()!=null && (m_AvailableComponent.size() <= m_countit)){
		m_countit = 0;
		GUITable.gethandler().GetTable().collapseRows(true);
		GUITable.gethandler().GetTable().refreshFast(true);
		DnBomManager.instance().commclear();
	}
		
	}
	
	private boolean containsComponent(Vector list, GUIComponent c)
	{
		for(int i = 0; i < list.size(); i++)
			if(((SelectedComponent)list.get(i)).m_guiComponent == c)
				return true;
		return false;
	}
	
	private void removeComponent(Vector list, GUIComponent c)
	{
		// Walks backwards so that removing an entry does not shift an unchecked one past the
		// index; every entry with the same component, compared by identity, is removed.
		for(int i = list.size() - 1; i >= 0; i--)
			if(((SelectedComponent)list.get(i)).m_guiComponent == c)
				list.remove(i);
	}
	
	protected void finalize() throws Throwable
	{
		
	}

}
