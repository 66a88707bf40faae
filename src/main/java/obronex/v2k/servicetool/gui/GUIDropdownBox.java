package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Choice;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 *  GUIDropdownBox - component.
 */
public class GUIDropdownBox extends GUIComponent implements ItemListener
{
    /**
     * Maps a Choice item index, as a decimal string (for example "2"), to the action name of the
     * option shown there.
     */
    private HashMap m_options = null;
    /**
     * -1 means no default. Otherwise it holds the index of the last visible option marked
     * selected.
     */
    private int m_defaultSelected = -1;
    protected GUIObject m_parent;
    /**
     * Every option added, including hidden ones; update() rebuilds the visible list from it.
     */
    private Vector m_PossibleOptions;
    
    /**
     *  Constructor.
     */
    public GUIDropdownBox()
    {
    }

    /**
     *  Disposes the object.
     */
    public void disposeObject()
    {
        // Remove list items
        getDropdownBox().removeAll();

        // Remove listener
        getDropdownBox().removeItemListener(this);

        super.disposeObject();

        // Clear values and actions
        m_options.clear();
        
        // Clear possible options
        m_PossibleOptions.clear();
    }

    /**
     *  Creates the object
     *  @return False on error.
     */
    public boolean createObject(GUIObject parent)
    {
        // Create dropdown box object
        m_object = new Choice();

        // Update component's font size (increase size into proper scale)
        if(viewSettings.dialogratio > 1.2)
        {
            ((Choice)m_object).setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN , (int)(12.0*viewSettings.dialogratio) ) );
        }

        // Create option lists
        m_options = new HashMap();
        m_PossibleOptions = new Vector();

        // Add listener
        getDropdownBox().addItemListener(this);

        m_parent = parent;

		// Need to insert and empty option into dropdown box
		try {
            // The blank placeholder item is inserted only into an empty choice. update() later
            // removes it with removeAll.
            int index = getDropdownBox().getItemCount();
			
			if(index <= 0)
			{
			    getDropdownBox().insert("", index);
			}
		} 
        catch (Exception e)
		{
        }

        // returns true if object is created
        return m_object != null;
    }

    /**
     *  This should refresh object's data from parameter manager.
     *  @param dopi set to true if data changes should be updated to manager.
     */
    public void refresh(boolean dopi)
    {
        try
        {
            // An index outside the current items throws IllegalArgumentException; the selection is
            // then left as it was.
            if(m_defaultSelected  !=  -1)// value is valid
            {
                getDropdownBox().select(m_defaultSelected);
            }
        }
        catch (IllegalArgumentException iae) 
        {
            // Leave empty or with no selection
        }
    }
    
    /**
     *  This should update object's data to parameter manager.
     */
    public void update()
    {
        // The choice is hidden while its items are rebuilt, then restored to its earlier
        // visibility.
        boolean visible = getDropdownBox().isVisible();
        // When options are checked from possible options. They are added into visible list
        getDropdownBox().setVisible(false);

        // Clear previous options
        getDropdownBox().removeAll();
        m_options.clear();
        m_defaultSelected = -1;

        // Cycles all possible options and checks them
        for (int optionNo = 0; optionNo < m_PossibleOptions.size() ; optionNo++)
        {
            Object element = m_PossibleOptions.elementAt(optionNo);
            // Only options that allow reading are shown, so a visible index can differ from the
            // option's position in m_PossibleOptions.
            if(element != null  &&  element instanceof GUIDropdownBoxOption && ((GUIDropdownBoxOption)element).isReadAllowed())
            {
                // Option is ok to add into the list
                addVisibleOption((GUIDropdownBoxOption)element);
            }
        }

        // Set previous visibility
        getDropdownBox().setVisible(visible);
        
        super.update();
    }

    /**
     *  Get the dropdown box.
     */
    public Choice getDropdownBox()
    {
        return (Choice)m_object;
    }

    /**
     *  This should handle attributes
     *  @return True if operation was succesfull.
     */
    public boolean handleAttributes()
    {
        String value = null;
        boolean result = super.handleAttributes();

        return result;
    }

    /**
     *  Add a new option to the dropbox.
     *  @param option the option.
     */
    public void addOption(GUIDropdownBoxOption option)
    {
        try
        {
            // Null options are ignored.
            if(option != null)
            {
                m_PossibleOptions.addElement(option);
            }
        }
        catch (NullPointerException npe) 
        {
            ErrorHandler.report(1, "Dropdown box value or action is null.", npe);
        }
        catch (IllegalArgumentException npe) 
        {
            // Index is not valid
            ErrorHandler.report(1, "Dropdown box value has illegal index.", npe);
        }
    }
    
    /**
     *  Add a new option to the visible list of the dropbox.
     *  @param option the option.
     */
    protected void addVisibleOption(GUIDropdownBoxOption option)
    {
        try
        {
            // Append the option at the end of the list
            int index = getDropdownBox().getItemCount();
            // The display text is translated; the action is stored under the same index as the
            // inserted item.
            getDropdownBox().insert(LanguageManager.instance().simpleTranslate(option.getValue()), index);
            
            m_options.put(Integer.toString(index), option.getAction());
            if(option.getSelected())// set as default solution
            {
                m_defaultSelected = index;                
                // set solution as selected 
                getDropdownBox().select(index);
            }
        }
        catch (NullPointerException npe) 
        {
            ErrorHandler.report(1, "Dropdown box value or action is null.", npe);
        }
        catch (IllegalArgumentException npe) 
        {
            // Index is not valid
            ErrorHandler.report(1, "Dropdown box value has illegal index.", npe);
        }
        
    }

    /**
     *  Called when the dropdown option is selected; runs the option's action and writes the selection to the parameter.
     *  @param e The item event fired from the choice object.
     */
    public void itemStateChanged(ItemEvent e)
    {
        String action = null;

        // Get action if found by index of selected item
        action = (String)m_options.get(Integer.toString(getDropdownBox().getSelectedIndex()));

        if(action !=  null)
        {
            ActionManager.instance().action(action);
        }
        
        // A state change of 1 is ItemEvent.SELECTED. The value written is the option's position
        // among all options, hidden ones included, as update() skips them in the visible list.
        if(1 == e.getStateChange())
        {
            int choice = getDropdownBox().getSelectedIndex();
            if(choice > -1)
            {
                int option = 0;
                for (int shown = -1; option < m_PossibleOptions.size(); option++)
                {
                    if(((GUIDropdownBoxOption)m_PossibleOptions.elementAt(option)).isReadAllowed() && ++shown == choice)
                        break;
                }
                m_pmMgr.setCurrentValueInt(option, true, m_userchoice);
                getDropdownBox().select(choice);            
            }
        }

    }

} // GUIDropdownBox
