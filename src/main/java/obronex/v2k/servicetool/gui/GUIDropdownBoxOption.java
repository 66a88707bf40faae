package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.parser.AttributeConst;

/**
 *  GUIDropdownBoxOption - component.
 */
public class GUIDropdownBoxOption extends GUIComponent implements AttributeConst
{
    // value of dropdownbox option
    private String m_value = null;

    // action related to dropdownbox option
    private String m_action = null;

    // selected state
    private boolean m_selected = false;

    /**
     *  Constructor.
     */
    public GUIDropdownBoxOption()
    {
    }

    /**
     *  Creates the object
     *  @return False on error.
     */
    public boolean createObject(GUIObject parent)
    {
        // An option has no AWT object of its own; it only carries data for GUIDropdownBox.
        return true;
    }

    /**
     *  This should refresh object's data from parameter manager.
     *  @param dopi set to true if data changes should be updated to manager.
     */
    public void refresh(boolean dopi)
    {
    }
    
    /**
     *  This should update object's data to parameter manager.
     */
    public void update()
    {
    }

    /**
     *  This should handle attributes
     *  @return True if operation was succesfull.
     */
    public boolean handleAttributes()
    {
        boolean result = true;
        String value = null;

        // Call parents method to handle Configit attributes
        super.handleConfigitAttributes();

        // Dropdown box option action, given in the value attribute
        value = getAttributeValue( "value" );
        // The "value" attribute supplies the action name; the display text comes from the content
        // instead.
        if(value !=  null)
        {
            m_action = value;
        }
        
        // Dropdown box option selected status
        value = getAttributeValue( "selected" );
        if(value != null)
        {
            // Only the exact text "selected" marks the option. Any other value clears the mark,
            // and a missing attribute leaves it unchanged.
            if(value.equals("selected"))
            {
                m_selected = true;
            }
            else
            {
                m_selected = false;
            }
        }
        return result;
    }

    /**
     *  This should handle content property from configit
	 *   
     */
    public boolean handleContent()
    {
        if(getContent() != null)
        {
            // Without content, the value stays null and the dropdown box reports a translation
            // failure when adding it.
            m_value = getContent();
        }
        return true;
    }


    /**
     *  Get option value
	 *   
     */
    public String getValue()
    {
        return m_value;
    }

    /**
     *  Get option action
	 *   
     */
    public String getAction()
    {
        return m_action;
    }

    /**
     *  Get dropbox option selected status
	 *   
     */
    public boolean getSelected()
    {
        return m_selected;
    }

} // GUIDropdownBoxOption
