/*
 * Shows one device value from a data object as text, colours the field by write permission, and on
 * a click opens an input prompt whose result is written back to the data object. handleAttributes
 * reads the markup attributes, creates the value object plus optional min and max objects, and
 * registers the field as their listener. dataObjectEvent then redraws on value changes and hands
 * the min and max objects to the value object once each. refresh turns periodic reading of the
 * value on or off, and disposeObject stops refresh and unregisters from all three objects. m_value
 * holds the last shown or chosen text and is shared by update and mouseClicked.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 *  GUITextField is a TextField type of gui component
 */
public class GUITextField extends GUIComponent implements MouseListener
{
	/**
	 * Last text displayed or picked; mouseClicked passes it to the input prompt as the starting
	 * value.
	 */
	private String 			m_value = null;
	/**
	 * Enumeration name from the type attribute; when set, raw values are shown as enum texts and
	 * chosen texts are turned back into keys before sending.
	 */
	private String 			m_type = null;
	/**
	 * Value object from ak2:address; it stays null when the attribute is absent or creation fails,
	 * and then update draws nothing and clicks report an error.
	 */
	private DnDataObject 	m_dataObject = null;
	/**
	 * Optional limit objects from ak2:min and ak2:max, refreshed once when created and handed to
	 * m_dataObject on their first event.
	 */
	private DnDataObject 	m_dataObjectMin = null;
	private DnDataObject 	m_dataObjectMax = null;
	private boolean			m_showUnit = true;
	private boolean			m_showValue = true;

	/**
	 * Cleared once the min or max object has been applied, so later events from that object are
	 * ignored.
	 */
	private boolean			m_setMin = true;
	private boolean			m_setMax = true;	
	/**
	 * These defaults are replaced in createObject by colours read from persistent settings.
	 */
	private Color 			m_colorWriteNotAllowed = Color.lightGray;
	private Color 			m_colorWriteAllowed = Color.white;
	private Color 			m_colorSelect = Color.blue;

	/**
	 * Create the gui object
	 */	
	public boolean createObject(GUIObject		parent)
	{ 
		m_object = (Object)new TextField();
		// Clicks open the input prompt through mouseClicked, and key events go to the base class's
		// consume listener; each colour setting falls back to its dash-separated default when
		// nothing is stored.
		getTextField().addMouseListener(this);
		getTextField().addKeyListener(getConsumeEventsListener());
		m_colorWriteAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed", "123-198-222"));
		m_colorWriteNotAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed", "192-192-192"));
		m_colorSelect = parseColor(PersistentData.getStringValue("TextfieldColorSelect", "93-158-212"));
		return m_object != null;
	}

	/**
	 * Dispose the gui object
	 */	
    public void disposeObject()
    { 
		// Each of the three objects that exists is switched to REFRESH_NEVER and loses this
		// listener, including min and max, although refresh(boolean) only ever changes the value
		// object.
		if(m_dataObject != null)
    	{
    		DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
    		m_dataObject.removeEventListener(this);
    	}
		if(m_dataObjectMin != null)
    	{
			DnBomManager.instance().setRefresh(m_dataObjectMin, RefreshDefinitions.REFRESH_NEVER);
			m_dataObjectMin.removeEventListener(this);
    	}
		if(m_dataObjectMax != null)
    	{
			DnBomManager.instance().setRefresh(m_dataObjectMax, RefreshDefinitions.REFRESH_NEVER);
			m_dataObjectMax.removeEventListener(this);
    	}
    }

    /**
     * Activates refresh
     * 
     * @param 	state - true for active
     */		
   	public void refresh(boolean state)
	{
		if(m_dataObject != null)
		{
			// Periodic reading at the component's rate needs both an active state and read
			// permission, and the direct refresh call asks for a value at once instead of waiting
			// a full period; otherwise reading is set to never.
			if(state && isReadAllowed())
			{
				DnBomManager.instance().setRefresh(m_dataObject, getRefreshRate());
				DnBomManager.instance().refresh(m_dataObject);
			}
			else
			{
				DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
			}
		}
	}

    /**
     * Update the gui with values from the bom objects
     */		
	@SuppressWarnings("unchecked") public void update()
	{
		super.update();
		// The background is set before the null check, so a field without a data object still
		// shows its write permission.
		if(isWriteAllowed())
		{
			getTextField().setBackground(m_colorWriteAllowed);
		}
		else
		{
			getTextField().setBackground(m_colorWriteNotAllowed);
		}
		try
		{ 
			if(m_dataObject == null) return;
			// With an enum type the raw value is looked up as an enum key and shown as its text;
			// without a type the raw string is shown.
			if(m_type != null)
			{
				m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getValue());
			}
			else
			{
				m_value = m_dataObject.getValue();
			}
			
			// m_pmMgr receives the untranslated value; only the copy kept for display goes through
			// the dictionary.
			m_pmMgr.setCurrentValueStr(m_value, false, m_userchoice);					
			m_value = LanguageManager.instance().getDictionary().translate(m_value);
	       	// The two flags pick one of four texts: value plus short unit, value only, unit only,
	       	// or empty.
	       	if(m_showValue && m_showUnit)
	       	{
	       		getTextField().setText(m_value + " " + m_dataObject.getUnitAsShortString());
	       	}
	       	else if (m_showValue && !m_showUnit)
	       	{
	       		getTextField().setText(m_value);
	       	}
	       	else if (!m_showValue && m_showUnit)
	       	{
	       		getTextField().setText(m_dataObject.getUnitAsShortString());
	       	}
	       	else
	       	{
	       		getTextField().setText("");
	       	}
		}
        catch(DnEnumerationException ex) 
        {
        	// A value missing from the enumeration shows as the raw value between question marks
        	// only when EnableDebugEnums is true; otherwise the field is blanked.
        	if(m_type != null && Boolean.valueOf(PersistentData.getStringValue("EnableDebugEnums", "false")).booleanValue())
        	{
        		m_value = "? " + m_dataObject.getValue()+ " ?";
        	}
        	else
        	{
        		m_value = "";
        	}
			getTextField().setText(m_value);
		}
		catch(Exception ex) 
		{		
		}
	}

	/**
	 * Getter for the textfield object
	 * 
	 */	
	public TextField getTextField()
	{ 
		return (TextField)m_object;
	}

    /**
     * Data object listener
     */	
	@SuppressWarnings("unchecked") public void dataObjectEvent(DnDataObjectEvent e)
	{
		super.dataObjectEvent(e);
		// Only event type 1 is handled here; other types reach only the base class.
		if(e.getEventType()==1)
		{
			if(e.getSource().equals(m_dataObject)==true)
			{
				update();
			}
			else if(m_setMin==true && e.getSource().equals(m_dataObjectMin)==true)
			{
				if(m_dataObject != null)
				{
					m_dataObject.setMinAttribute(m_dataObjectMin);
					m_setMin = false;
				}
			}
			else if(m_setMax==true && e.getSource().equals(m_dataObjectMax)==true)
			{
				if(m_dataObject != null)
				{
					m_dataObject.setMaxAttribute(m_dataObjectMax);
					m_setMax = false;
				}
			}
		}
	}

	/**
	 * Mouse Clicked listener
	 * 
	 * @param	e	MouseEvent
	 */		
	public void mouseClicked(MouseEvent e)
	{
		try
		{ 
			if(e.getID()!=MouseEvent.MOUSE_CLICKED) return;
			// Clicks do nothing unless both read and write are allowed.
			if(!isWriteAllowed() || !isReadAllowed()) return;
			// A value stored in m_pmMgr for this choice's write item replaces m_value as the
			// prompt's starting text.
			String szSelected = m_pmMgr.getCurrentValue(m_userchoice.m_szCfgItWr);		// have choose been set
			if( szSelected != null )
			{
				m_value = szSelected;
			}						
        	// The select colour marks the field while input is taken and is replaced by the
        	// permission colour afterwards.
        	getTextField().setBackground(m_colorSelect);
			String newValue = null;
			if(m_dataObject != null)
			{
				if(m_type != null)
				{
					// The user picks from the type's enum texts, and the picked text is converted
					// back to its key before it is written.
					String enumValue = InputHandler.instance().getString(DnEnumerations.instance().getEnumTextList(m_type), m_value, m_dataObject.getUnitAsShortString());
					if(enumValue != null) 
					{
						newValue = DnEnumerations.instance().getEnumKeyAsString(m_type, enumValue);
					}
				}
				else 
				{
					// Storage types in this list use the numeric value input, type 8 gets a choice
					// from the default boolean texts, and any other type gets free text input.
					int storagetype = m_dataObject.getStorageType();
					// numeric storage types are edited through the value input
					if( storagetype == 1 ||
						storagetype == 3 ||
						storagetype == 5 ||
						storagetype == 15 ||
						storagetype == 7 ||
						storagetype == 16 ||
						storagetype == 4 ||
						storagetype == 6 ||
						storagetype == 2 ||
						storagetype == 12 ||
						storagetype == 13 ||
						storagetype == 14 )
					{		
						newValue = InputHandler.instance().getValue(m_dataObject);
					}
					else if(storagetype == 8)
					{
						newValue = InputHandler.instance().getString(DnEnumerations.instance().getDefaultBooleanEnumTextList(), m_value, m_dataObject.getUnitAsShortString());
					}
					else
					{
						newValue = InputHandler.instance().getString(m_value, m_dataObject.getUnitAsShortString());
					}
				}
				// A null result writes nothing; otherwise the value goes to the data object and is
				// recorded in m_pmMgr as a user choice.
				if(newValue!=null) 
				{
					m_dataObject.setValue(newValue);
					m_pmMgr.setCurrentValueStr(newValue, true, m_userchoice);					
				}
				if(isWriteAllowed())
				{
					getTextField().setBackground(m_colorWriteAllowed);
				}
				else
				{
					getTextField().setBackground(m_colorWriteNotAllowed);
				}
			}
			else 
			{
				ErrorHandler.report(1, "The refrence of the value is missing from the presentation file: ","It is not possible to set the value. Ex. ak2:address=\"ak2.0.206.6.value.RD-WD\"");
				return;
			}
			
		}
		catch(DnEnumerationException ex)
		{
			ErrorHandler.report(1, "Cannot send value, wrong type: " + ex.getMessage(), ex);
		}
		catch(NumberFormatException ex)
		{
			ErrorHandler.report(1, "Cannot send value, wrong format: " + ex.getMessage(), ex);
		}
		catch(Exception ex)
		{
			ErrorHandler.report(1, "Cannot send value: " + ex.getMessage(), ex);
		}
	}
	
	@SuppressWarnings("unchecked") public void mouseEntered(MouseEvent e){}
	@SuppressWarnings("unchecked") public void mouseExited(MouseEvent e){}
	@SuppressWarnings("unchecked") public void mousePressed(MouseEvent e){}
	@SuppressWarnings("unchecked") public void mouseReleased(MouseEvent e){}
	
	/**
	 * Handle the specific xml attributes for this component
	 * @return  <tt>true</tt> - success
	 * 			<tt>false</tt> - failure
	 */	
	public boolean handleAttributes()
	{ 
		String value = null;
		// The component's own attributes are read only when the base class accepted its
		// attributes, and the base result is returned unchanged.
		boolean result = super.handleAttributes();
		if(result)
		{
			value = getAttributeValue("type");
			if(value != null)
			{
				m_type = value;
			}
			value = getAttributeValue("value");
			if(value != null)
			{
				getTextField().setText(value);
			}
			value = getAttributeValue("ak2:address");
			if(value != null)
			{
				// A failed creation is reported at level 3 and leaves the field null, so the
				// component behaves as unbound.
				try
				{ 
					//Create the data object
						m_dataObject = DnBomManager.instance().create(value);
						if(m_dataObject != null)
						{
							//Add listeners
							m_dataObject.addEventListener(this);
						}
						else 
						{
							throw new Exception("Data object is null");
						}
				}
				catch(Exception e)
				{
					ErrorHandler.report(3, "Data access problem", e);
				}
			}
			value = getAttributeValue("ak2:min");
			if(value != null)
			{
				try
				{ 
					//Create the min data object and refresh it
						m_dataObjectMin = DnBomManager.instance().create(value);
						if(m_dataObjectMin != null)
						{
							//Add listeners
							m_dataObjectMin.addEventListener(this);
							DnBomManager.instance().refresh(m_dataObjectMin);
						}
						else 
						{
							throw new Exception("Data object is null");
						}
				}
				catch(Exception e)
				{
					ErrorHandler.report(3, "Data access problem", e);
				}
			}
			value = getAttributeValue("ak2:max");
			if(value != null)
			{
				try
				{ 
					//Create the max data object and refresh it
					m_dataObjectMax = DnBomManager.instance().create(value);
					if(m_dataObjectMax != null)
					{
						//Add listeners
						m_dataObjectMax.addEventListener(this);
						DnBomManager.instance().refresh(m_dataObjectMax);
					}
					else 
					{
						throw new Exception("Data object is null");
					}
				}
				catch(Exception e)
				{
					ErrorHandler.report(3, "Data access problem", e);
				}
			}
			value = getAttributeValue("ak2:unit");
			if(value != null)
			{
				// ak2:unit has no effect without a value object.
				if(m_dataObject != null)
				{
					m_dataObject.setUnit(ConverterDefinitions.mapUnit(value));
				}				
			}
			value = getAttributeValue("ak2:showunit");
			if(value != null)
			{
				// Only the exact text false hides the unit; any other text keeps the default.
				// ak2:showvalue below follows the same rule.
				if(value.equals("false"))
				{
					m_showUnit = false;
				}
			}
			value = getAttributeValue("ak2:showvalue");
			if(value != null)
			{
				if(value.equals("false"))
				{
					m_showValue = false;
				}
			}
		}
		return result;
	}
}
