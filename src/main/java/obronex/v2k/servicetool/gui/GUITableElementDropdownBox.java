/*
 * Shows a PVCombo dropdown inside a table cell and turns the user's choice into a value, an
 * optional action and a parameter write. addOption collects options into a list. update, which
 * configure calls, clears the combo and re-inserts each readable option through addVisibleOption.
 * That method stores the option's action under its combo index as a string key and remembers an
 * option marked selected as the default. actionPerformed handles the table's edit events: it hands
 * the combo over as the editor for this cell, and on two event IDs it reads the chosen text, runs
 * the mapped action through ActionManager and writes the chosen index to the parameter manager.
 * createObject must run first because it creates the map and combo that the other methods use.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.event.ActionEvent;

import pv.awt.PVCombo;
import pv.awt.PVTableActionEvent;

/**
 * This class represents a dropdown box element in a table cell.
 */
public class GUITableElementDropdownBox extends GUITableElement
{
    /**
     * Maps a combo index, written as its decimal string, to the action of the option shown at that
     * index; addVisibleOption fills it and it is read when a choice is made.
     */
    private HashMap  m_options = null;
    private PVCombo  m_combo   = null;
    /**
     * Text of the current choice, set from an option marked selected, from the default index in
     * refresh, or from the combo text when editing ends.
     */
    private String   m_value   = null;
    private String   m_action  = null;
    /**
     * Combo index of the option marked selected in the last update, or -1 if there is none;
     * refresh uses it to restore m_value.
     */
    private int      m_defaultSelected = -1;
    /**
     * Every option added, readable or not, in the order added; update filters it down to the
     * options the combo shows.
     */
    private Vector   m_Options = new Vector();
	
//******************************************************************************
//*   createObject
//******************************************************************************
	public boolean createObject( GUIObject parent )
	{
        m_options = new HashMap();
        m_combo   = new PVCombo(0);
        m_combo.setAutoAdd(false);
        
        /* Make sure that the dropdown box has at least one element. */
        try {
            // On an empty combo getCount gives 0, so the blank string goes in at index 0; any
            // exception here is ignored and createObject still reports success.
            int index = m_combo.getCount();
            if(index <= 0) m_combo.insertStringAt("", index);
        } catch(Exception e) {; /* Ignore. */ }
        
        return true;
	}

//******************************************************************************
//*   disposeObject
//******************************************************************************
    public void disposeObject()
    {
        // Empties the action map, the full option list and the combo items; m_value and
        // m_defaultSelected are left as they are.
        m_options.clear();
        m_Options.clear();
        m_combo.removeAllItems();
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {
        // With a default option recorded, m_value goes back to that option's text, e.g.
        // m_defaultSelected 2 gives the string at combo index 2.
        if( m_defaultSelected != -1 ) m_value = m_combo.getStringAt(m_defaultSelected);
    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
		// Only a constructed object is touched; without read access the cell gets no component,
		// and the cell is repainted in both cases.
		if( isObjectConstructed() )
		{
			if( isReadAllowed() ) {
                getCell().setComponent(m_combo);
                
                /* Remove all items. */
                m_combo.removeAll();
                // The default index is reset before the rebuild, so it ends at the last readable
                // option marked selected, or stays -1.
                m_defaultSelected = -1;
                
                // Each shown option takes the next combo index, so hidden options leave no gaps:
                // with A, a hidden B, and C, the keys for A and C are consecutive.
                for(int optionNo = 0; optionNo < m_Options.size(); optionNo++)
                {
                    Object element = m_Options.elementAt(optionNo);
                    if(element != null && element instanceof GUIDropdownBoxOption)
                    {
                        if( ((GUIDropdownBoxOption)element).isReadAllowed())
                        {
                            addVisibleOption((GUIDropdownBoxOption)element);
                        }
                    }
                }
            }
			else
                getCell().setComponent( null );

            paintCell();
		}
	}

//******************************************************************************
//*   toString
//******************************************************************************
	public String toString()
	{
		// Without read access the text is empty; otherwise it is m_value, which stays null until
		// an option is selected, a default is restored or a choice is made.
		if( isReadAllowed() )
		{
			return m_value;
		}
		
	    return "";
	}

//******************************************************************************
//*   actionPermormed
//******************************************************************************
    public void actionPerformed( ActionEvent ae )
    {
        // The base class sees every event first; this method then handles only table events.
        super.actionPerformed( ae );

        if( ae instanceof PVTableActionEvent )
        {
            PVTableActionEvent e = (PVTableActionEvent)ae;

            // Any table event on a cell lacking read or write access is cancelled, so the cell
            // cannot be edited.
            if( !isWriteAllowed() || !isReadAllowed() )
            {
                e.setCancel( true );
                return;
            }
            
            // read info
            int iCol = e.col;
            int iRow = e.row;
            
            switch( e.getID() )
            {

                // For this event the combo is handed to the table as the editor only when the
                // event is for this element's own cell; the event is allowed in any case, and a
                // NoClassDefFoundError from setting the editor is ignored.
                case -16777209:
                    try{
                    if( iCol==m_col && iRow==m_row )
                    {
                       e.setEditingComponent( m_combo );
                    }
                    } catch(NoClassDefFoundError er) {};
                    e.setCancel( false );
                    break;

                // This event is always cancelled.
                case -16777208:
                    e.setCancel( true );
                    break;

                // For this event on this element's own cell, editing starts on the table at the
                // same row and column.
                case -16777207:
                    if( iCol==m_col && iRow==m_row )
                    {
                        m_table.getTable().startCellEdit( iRow, iCol );
                    }
                    break;

                // Both event IDs act only when the table's editor is a PVCombo; the first reads
                // the text and the action, the second writes the index.
                case -16777202:
                case -16777201:
                    if( e.getEditingComponent() instanceof PVCombo )
                    {
                        PVCombo combo = (PVCombo)e.getEditingComponent();
                        
                        if( e.getID()==-16777202 )
                        {
                            // read value
                            m_value = combo.getText();

                            // look up the action for the selected index
                            {
                                // The action is looked up by the selected index as a string, e.g.
                                // index 2 uses key "2"; an index with no entry, such as -1, gives
                                // null and no action runs, and m_action is overwritten with that
                                // null.
                                m_action = (String)m_options.get( Integer.toString(combo.getSelectedIndex()) );
                            }
                            
                            // is there an action for this?
                            if( m_action != null )
                                ActionManager.instance().action( m_action );
                        }
                            
                            // A selected index of -1 means no choice, so nothing is written;
                            // otherwise the index goes to m_pmMgr with false and m_userchoice,
                            // then is selected on the combo again.
                            if( -16777201==e.getID() )
                            {
                                // read actual value
                                int choice = combo.getSelectedIndex();

                                // we have a value?
                                if( choice > -1 )
                                {
                                    m_pmMgr.setCurrentValueInt(choice, false, m_userchoice);
                                    combo.setSelectedIndex(choice);
                                }
                            }
                    }
                    break;
            }
        }
    }
//******************************************************************************
//*   handleAttributes
//******************************************************************************
	public boolean handleAttributes()
    {
		// Adds no attributes of its own; only the base handling applies.
		return super.handleAttributes();
	}
	
//******************************************************************************
//*   configure
//******************************************************************************
	public void configure()
	{
		// Configuring an element whose object was never constructed is reported instead of
		// updating.
		if( isObjectConstructed() )
		{
			update();
		}
		else
		{
			ErrorHandler.report( 3, 
                                 "Internal error", 
                                 "In GUITableElementDropdownBox: object is not constructed" );
		}
	}
	
//******************************************************************************
//*   addOption
//******************************************************************************
	public void addOption( GUIDropdownBoxOption option )
    {
        try {
            // Options go only into the full list here; they reach the combo at the next update.
            m_Options.addElement( option );
        }
        catch( NullPointerException e ) {
            ErrorHandler.report( 1,
                                 "Dropdown box value or action is null.", e);
        }
        catch( IllegalArgumentException e ) {
            ErrorHandler.report( 1,
                                 "Dropdown box value has illegal index.", e);
        }
	}

//******************************************************************************
//*   addVisibleOption
//******************************************************************************
    protected void addVisibleOption( GUIDropdownBoxOption option )
	{
		try
		{
            // The new option goes at the end: a combo holding 3 items puts it at index 3 and
            // stores its action under key "3".
            int index = m_combo.getCount();
            
            m_combo.insertStringAt(option.getValue(), index);
            m_options.put(Integer.toString(index), option.getAction());
            // When several options are marked selected, the last one inserted sets the value, the
            // action and the default index.
            if(option.getSelected()) {
                m_value           = option.getValue();
                m_action          = option.getAction();
                m_defaultSelected = index;
            }
		}
		catch( java.lang.NullPointerException e ) {
			// A NullPointerException aborts only this option; it is reported, and the loop in
			// update goes on with the next option.
			ErrorHandler.report( 1,
								 "Dropdown box value or action is null.", e);
		}
	}
}
