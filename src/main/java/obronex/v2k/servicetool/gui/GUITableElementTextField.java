/*
 * Binds one table cell to a data object and shows its value as text, with an optional unit.
 * handleAttributes reads the cell's attributes, creates the data object and registers this element
 * as its listener. refresh and dataObjectEvent drive update, which rebuilds m_value; toString then
 * renders it for the table. actionPerformed opens an input dialog chosen from the enum type, the
 * ak2:dialog attribute or the storage type, and writes the accepted value back. disposeObject
 * undoes the polling and listener registration that handleAttributes, createProbeVar and
 * handleMinMaxAttributes set up.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * Implements a text field that refresh the content when the attributes update and fire events
 * when new value is applied.
 */
public class GUITableElementTextField extends GUITableElement 
{
	private String m_value = null;
	private String m_type = null;
	private String m_dialog = null;
	private String m_probe = null; 
	private String m_InternalVariable = null;
	private DnDataObject m_dataObject = null;	
	private DnDataObject m_dataObjectMin = null;
	private DnDataObject m_dataObjectMax = null;

	/**
	 * Text that toString returns in place of the value whenever reading is not allowed.
	 */
	private String m_protectString = new String("");
	
	private boolean m_showUnit = true;
	private boolean m_showValue = true;
	/**
	 * Each flag stays true until the first event from the min or max object has been copied into
	 * the value object; refresh sets both back to true when it rebinds to another row.
	 */
	private boolean m_setMin = true;
	private boolean m_setMax = true;


	
	/**
	 * The write-allowed, write-not-allowed and select colours are replaced in createObject from
	 * persistent settings.
	 */
	private Color m_colorWriteNotAllowed = Color.lightGray;
	private Color m_colorWriteAllowed = Color.white ;
	private Color m_colorSelect = Color.blue;
	/**
	 * Background used when a row is kept visible without read permission, as decided in update.
	 */
	private Color m_errorcolor = new Color(240,128,128);
  
	
	/**
	 * Value seen at the previous update, so that a change of value can be detected and the
	 * dialog-specific branches know when to re-read the encoded value.
	 */
	private String m_oldvalue = "";
	/**
	 * Read permission at the current and the previous update; a change between them counts as a
	 * change, just like a new value.
	 */
	private  boolean new_PM = false; 
	private  boolean old_PM = false;
	
	/**
	 * Set only by ak2:reboot="true"; a write then closes the application.
	 */
	private boolean m_reboot = false;
	
	
  public GUITableElementTextField()
  {
    super();
    // Starting with an empty string rather than null lets the compareTo and equals calls in update
    // and toString run before any value attribute has been read.
    m_value = new String();
  }

  public boolean createObject(GUIObject parent)
  {
    m_object = new TextField();
    
   	// Each colour comes from a persistent setting, with a default in the same dash-separated form,
   	// and is converted by parseColor.
   	String str = PersistentData.getStringValue("TextfieldColorWriteAllowed", "123-198-222");
	m_colorWriteAllowed = parseColor(str); 
	str = PersistentData.getStringValue("TextfieldColorWriteNotAllowed", "192-192-192");
	m_colorWriteNotAllowed = parseColor(str); 
	str = PersistentData.getStringValue("TextfieldColorSelect", "93-158-212");
	m_colorSelect = parseColor(str); 
    
    return (m_object != null);
  }
  
  public void disposeObject()
  {
    // Each object that exists stops polling and stops notifying this element; a null object is
    // skipped.
    if (m_dataObject != null)
    {
	  DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
      m_dataObject.removeEventListener(this);
    }  
    if (m_dataObjectMin != null)
    {
  	  DnBomManager.instance().setRefresh(m_dataObjectMin, RefreshDefinitions.REFRESH_NEVER);
      m_dataObjectMin.removeEventListener(this);
    }  
    if (m_dataObjectMax != null)
    {
  	  DnBomManager.instance().setRefresh(m_dataObjectMax, RefreshDefinitions.REFRESH_NEVER);
      m_dataObjectMax.removeEventListener(this);
    }  
  }

  
  public void refresh(boolean state)
  {
	  if(m_probe != null)
  	  {
  		// Rebinding happens when a handler exists and either state is false or the handler's
  		// CompareSelectedRow check fails for this state.
  		if((m_table.gethandler() != null) && ((!m_table.gethandler().CompareSelectedRow(state)) || (!state)))
  		{
  			if (m_dataObject != null)
  			{
  				m_dataObject.removeEventListener(this);
  				disposeObject();
  				// Clearing min and max makes handleMinMaxAttributes create new ones for the new
  				// address on the next edit.
  				m_dataObjectMin = null;
  				m_dataObjectMax = null;
  				m_setMin = true;
  				m_setMax = true;
  			}
  			// Re-reading attributes calls createProbeVar again, which binds m_dataObject to the
  			// address for the currently selected row.
  			handleAttributes();
  		}
  	  }
  
	  if (m_dataObject != null && state)
	  {
		  if (isReadAllowed())
		  {
		  	  // The value is fetched at once and then polled at getRefreshRate.
		  	  DnBomManager.instance().refresh(m_dataObject);					    
		    	      	
		      DnBomManager.instance().setRefresh(m_dataObject, getRefreshRate());
		  }
		  else
		  {
		  	  // Without read permission polling is switched off, even while the cell is active.
		  	  DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);		    	
		  }
	  }
	  else if(m_dataObject != null)
	  {
	  	// When state is false a bound object stops polling.
	  	DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);		    	
	  }
  }

  public void update() 
  {
    try
    {
      // Device identification values are set first; if a data object is also bound, the code below
      // replaces them.
      if ((m_InternalVariable != null))
      {  
          if(m_InternalVariable.compareTo("SW-Ver") == 0)
            m_value = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getFullSWVersion();
    	  else if(m_InternalVariable.compareTo("ProductId") == 0)
            m_value = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
    	  
    
      }  
      
      if (m_dataObject != null) 
      {
    	
        if (m_type != null)
        {
          // An enum type maps the raw table value to its text. An unknown key raises
          // DnEnumerationException, which the catch below handles.
          m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getTableValue());
          m_pmMgr.setCurrentValueStr( m_value, true, m_userchoice);
          m_oldvalue = m_value;
          
        }
        else 
        {
        	
        	// These dialogs re-read the encoded value only when m_value is empty or differs from
        	// m_oldvalue; otherwise the current text stays.
        	if ((m_dialog != null) && (m_dialog.startsWith("controllerselect")))
           	{
           	  if((m_value.compareTo("") == 0)||(m_value.compareTo(m_oldvalue) != 0))
              	m_value = m_dataObject.getStringEncodedTableValue();
           	}
        	else if ((m_dialog != null) && (m_dialog.startsWith("IPadress")))
           	{
           	  if((m_value.compareTo("") == 0)||(m_value.compareTo(m_oldvalue) != 0))
              	m_value = m_dataObject.getStringEncodedTableValue();
           	}
        	else if ((m_dialog != null) && (m_dialog.startsWith("SectionSelection")))
        	{
        	  if((m_value.compareTo("") == 0)||(m_value.compareTo(m_oldvalue) != 0))
        	     m_value = m_dataObject.getStringEncodedTableValue();
        	}
        	else if ((m_dialog != null) && (m_dialog.compareTo("Did") == 0)  )
        	{
              if((m_value.compareTo("") == 0)||(m_value.compareTo(m_oldvalue) != 0))
            	m_value = m_dataObject.getStringEncodedTableValue();
          	}
        	else if( ((m_dialog != null) && (m_dialog.compareTo("SecSince70") == 0)) )
            {
              if((m_value.compareTo("") == 0)||(m_value.compareTo(m_oldvalue) != 0))
                m_value = m_dataObject.getStringEncodedTableValue();
            }
          	else
          	{
         	  // Any other cell reschedules polling and takes the plain table value on each update.
         	  DnBomManager.instance().setRefresh(m_dataObject, getRefreshRate());
         	  m_value = m_dataObject.getTableValue();
          	}

          new_PM = isPMReadAllowed();
          try 
          {
            // A numeric value such as " 3 " sets the current choice to 3. Non-numeric text leaves
            // the previous choice unchanged.
            m_userchoice.iCurrentchoice = Integer.parseInt(m_value.trim());
          }
          catch (NumberFormatException nfe) {}
          m_pmMgr.setCurrentValueStr( m_value, false, m_userchoice);
          
          // Runs only when the value or the read permission has changed and collapse() is false.
          if (((m_value.compareTo(m_oldvalue) != 0) || (new_PM != old_PM)) && 
              (!collapse()))  // value or read permission changed since last update
            
          {
            // For example, value "2" with no read permission sets showMeAnyWay, collapses the rows
            // and repaints, so the row shows with the error colour.
            if ((m_userchoice.iCurrentchoice != 0) && (new_PM == false) && (!collapse()))
            {
              m_userchoice.showMeAnyWay = true;  // non-default value without read permission: keep the row visible
              m_table.collapseRows(true);
              m_table.getTable().repaint();
            }
            else
              m_userchoice.showMeAnyWay = false;
          }
          
          // The untranslated value is stored, because translation happens only afterwards.
          m_oldvalue = m_value;
          old_PM = new_PM;
        }
      
        // GUIComponent.refresh is static: the first select-list element to see it clears it, so
        // only that one element triggers the fast refresh.
        if (m_table.m_selectlist && GUIComponent.refresh)
        {
          GUIComponent.refresh = false;
          m_table.collapseRows(true);
          m_table.refreshFast(true);      
         }
        m_value = LanguageManager.instance().simpleTranslate(m_value);
        
      }
    }
    catch (DnEnumerationException ex)
    {
      // With EnableDebugEnums set to "true", an unknown enum key such as 7 is shown as "? 7 ?";
      // otherwise the cell becomes empty.
      if ((m_type != null) &&(Boolean.valueOf(PersistentData.getStringValue("EnableDebugEnums", "false")).booleanValue()))
        m_value = "? " + m_dataObject.getTableValue() + " ?";
      else
        m_value = "";	
    	
    }
    catch (Exception ae)
    {
 
    }

    // The background is the write colour, the table background or the error colour. The error
    // colour is chosen only when collapse() is false, read permission is missing and showMeAnyWay
    // is true.
    if (getCell() != null)
    {
      if (collapse()||isPMReadAllowed() || m_userchoice.showMeAnyWay == false)
      {
        if (isWriteAllowed())
          getCell().setBackground(m_colorWriteAllowed);              
        else
               getCell().setBackground(m_table.getTable().getBackground());
        }  
      else       
        getCell().setBackground(m_errorcolor);
    }
     // The cell is repainted even when getCell() returned null.
     paintCell();
  }

  public String toString()
  {
    if (isReadAllowed())
    {
      // For example, value "12" with unit short string "s" gives "12 s"; an empty value is
      // returned without its unit.
      if (m_showValue && m_showUnit)
      {
        if (m_dataObject != null && !m_value.equals( "" ) )
          return m_value + " " + m_dataObject.getUnitAsShortString();
        else
        	return m_value;
      }
      else if (m_showValue && !m_showUnit)
      {
        return m_value;
      }
      else if (!m_showValue && m_showUnit)
      {
      	if (m_dataObject != null)
      		return m_dataObject.getUnitAsShortString();
      	else
      		return "";
      }
      else
        return "";
    }
    else
    {
      return m_protectString;
    }
    
  }
  public void dataObjectEvent(DnDataObjectEvent e)
  {
    super.dataObjectEvent(e);

    // Only events of type 1 are handled here; all events still reach the superclass first.
    if (e.getEventType() == 1)
    {
      if (e.getSource().equals(m_dataObject))
      {
        update();
      }
	  else if (m_setMin && e.getSource().equals(m_dataObjectMin))
	  {
		  // The min and max objects are copied into the value object only once it exists, and only
		  // on their first event.
		  if (m_dataObject != null)
		  {
			  m_dataObject.setMinAttribute(m_dataObjectMin);
			  m_setMin = false;
		  }	  
	  }
	  else if (m_setMax && e.getSource().equals(m_dataObjectMax))
	  {
		  if (m_dataObject != null)
		  {
			  m_dataObject.setMaxAttribute(m_dataObjectMax);
			  m_setMax = false;
		  }	  
	  }

	  else if (e.getSource().equals(m_dependantObject))
      {
        // An event from the dependent object switches its polling off.
        DnBomManager.instance().setRefresh(m_dependantObject, RefreshDefinitions.REFRESH_NEVER);
      }
    }
  }

  public void actionPerformed(ActionEvent ae)
  {
    try
    {
      super.actionPerformed(ae);

      if (ae instanceof PVTableActionEvent)
      {
        PVTableActionEvent e = (PVTableActionEvent) ae;

        // Only this event ID starts editing. The early returns below skip the cancel at the end of
        // the method.
        if (e.getID() == -16777207)
        {
          if (!isWriteAllowed() || !isReadAllowed())
		    return;
          
          if (!(InputHandler.instance().isInputHandlerReady()))
			return;
          
		  // A locked controller blocks editing only when getLockEnable is set; the user is told
		  // why.
		  if (m_pmMgr.isControllerLocked() && getLockEnable()) {
        	  ErrorHandler.report(0, 
        			  "The Controller is locked", 
        			  "To get the possibility of assigning values to this text field it is nessesarry to unlock the controller",false);
        	  return ;
          }
          // A current value held under m_szCfgItWr, when present, becomes the preselected value in
          // the dialog.
          String szSelected = m_pmMgr.getCurrentValue(m_userchoice.m_szCfgItWr);
          if (szSelected != null)
          {	
        	 m_value = szSelected;
           }
          
          // The cell keeps the select colour while the dialog is open; setCurrentCell(-1, -1)
          // clears the selection afterwards.
          m_table.getTable().setCurrentCellColor(m_colorSelect);

          String newValue = null;

          if (m_dataObject == null)
          {
            ErrorHandler.report(1, "The refrence of the value is missing from the presentation file: ",
                "It is not possible to set the value. Ex. ak2:address=\"ak2.0.206.6.value.RD-WD\"");
            return;
          }

          	// Fetching the min and max limits before the dialog lets them reach the value object,
          	// through dataObjectEvent, before input is checked.
          	handleMinMaxAttributes(m_dataObject);
            if (m_type != null)
            {
              // The enum text is taken from getValue here, not from the table value that update
              // uses.
              m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getValue());

              String s1;
              // When a write key is set and a product model exists, the dialog offers only the
              // choices marked forceable.
              if ((m_userchoice.m_szCfgItWr != null) && (!m_userchoice.m_szCfgItWr.equals(""))
                  && DnProductModelManager.DoesPMExist())
              {
                // offer only the choices the product model allows to be forced
                byte[] forceableState = m_pmMgr.getForceableState(m_userchoice.m_szCfgItWr);
                s1 = InputHandler.instance().getAssignString(DnEnumerations.instance().getEnumTextList(m_type), m_value, 
                                          m_dataObject.getUnitAsShortString(), forceableState);
              }
              else if ((m_dialog != null) && (m_dialog.compareTo("DateTime") == 0))
              {
                s1 = InputHandler.instance().getValue(m_dataObject, 6, "");
              }
              else
              {
                s1 = InputHandler.instance().getString(DnEnumerations.instance().getEnumTextList(m_type), m_value, 
                                          m_dataObject.getUnitAsShortString());
              }
        	  m_value = LanguageManager.instance().simpleTranslate(m_value);

              // The chosen text is turned back into its enum key. A null result, for example a
              // cancelled dialog, leaves newValue null and nothing is written.
              if (s1 != null)
                newValue = DnEnumerations.instance().getEnumKeyAsString(m_type, s1);
            }
            else 
            {	
            // The listed storage codes go through InputHandler.getValue, with a mode picked from
            // m_dialog; code 8 uses the default boolean list and any other code uses free text.
            switch (m_dataObject.getStorageType())
            {
              case 1:
              case 3:
              case 5:
              case 15:
              case 7:
              case 16:
              case 4:
              case 6:
              case 2:
              case 12:
              case 13:
              case 14:
            	  
            	  if ((m_dialog != null) && (m_dialog.startsWith("controllerselect")))
                  {
            		  // Text after '#' is passed as the dialog parameter; for example
            		  // "controllerselect#abc" passes "abc".
            		  int temp = m_dialog.indexOf("#");
            		  
            		  if(temp != -1)
            		  {
            			  newValue = InputHandler.instance().getValue(m_dataObject,  1, m_dialog.substring(temp+1));
            		  }  
            		  else
            		  {  
            			  newValue = InputHandler.instance().getValue(m_dataObject,  1, "");
            		  } 
                  }
            	  else if ((m_dialog != null) && (m_dialog.compareTo("IPadress") == 0))
                  {
                	  newValue = InputHandler.instance().getValue(m_dataObject,  2, "");
                  }
                  else if ( ((m_dialog != null) && (m_dialog.compareTo("SecSince70") == 0))	)   
                  {
                	  newValue = InputHandler.instance().getValue(m_dataObject,  3, "");
                  }
                  else if ((m_dialog != null) && (m_dialog.compareTo("Did") == 0))
                  {
                	  newValue = InputHandler.instance().getValue(m_dataObject,  5, "");
                  }          	
            	  else if ((m_dialog != null) && (m_dialog.compareTo("DateTime") == 0))
                  {
                	  newValue = InputHandler.instance().getValue(m_dataObject,  6, "");
                  }  
            	  else if ((m_dialog != null) && (m_dialog.startsWith("SectionSelection")))
                  {
                	  int temp = m_dialog.indexOf("#");
                	  if(temp != -1)
                	  {
                		  newValue = InputHandler.instance().getValue(m_dataObject,  7, 
                				  				m_dialog.substring(temp+1));
                	  }
                      else  
                      {  
                    	  newValue = InputHandler.instance().getValue(m_dataObject,  7, "");
                      }  
                  }
                  else 
                  {
                	  newValue = InputHandler.instance().getValue(m_dataObject);
                  }
              	
                break;

              case 8:
                newValue = InputHandler.instance().getString(DnEnumerations.instance().getDefaultBooleanEnumTextList(), m_value, 
                                            m_dataObject.getUnitAsShortString());
                break;

              default:
                newValue = InputHandler.instance().getString(m_value, m_dataObject.getUnitAsShortString());
                break;
            }
            }
          m_table.getTable().setCurrentCell(-1, -1);
          
          // A value is written only when a dialog returned one and setCurrentValueStr accepts it.
          if ((newValue != null)&&(m_pmMgr.setCurrentValueStr( newValue, false, m_userchoice)))
          {
			  // With ak2:reboot the write happens only after confirmation, then sockets are closed
			  // and the JVM exits; declining returns without writing.
			  if (m_reboot)
			  {
				  if (OkCancelDialog.open("Easy application", "This will close down Service Tool", true)) 
				  {
					  m_dataObject.setValue(newValue);
					  Application.instance().closeSocketThings();
					  System.exit(0);
				  }
				  else
					  return;
			  }
		      else				  
                m_dataObject.setValue(newValue);
        	// The written value becomes the shown value, then update and the fast table refresh
        	// redraw it.
        	m_value = newValue;
        	if (getUpdateStatus())
            {
            	m_pmMgr.UpdateMainSwitch();
            }
            update();
            m_table.collapseRows(true);
            m_table.refreshFast(true);      

          }
        }
        
        // Marks the table event as cancelled once this element has handled it.
        e.setCancel(true);
      }
    }
    catch (DnEnumerationException ex)
    {
      // Each failure while editing is reported at level 1 with its kind; nothing is written after
      // the point of failure.
      ErrorHandler.report( 1, "Cannot send value, wrong type: " + ex.getMessage(), ex);
    }
    catch (NumberFormatException nfex)
    {
      ErrorHandler.report(1, "Cannot send value, wrong format: " + nfex.getMessage(), nfex);
    }
    catch (Exception ex)
    {
      ErrorHandler.report(1, "Cannot send value: " + ex.getMessage(), ex);
    }
  }

  public boolean handleAttributes()
  {
    String value = null;
    String collvalue = null;
    String attribvalue = null;
    boolean result = false;


    // Attributes of this class are read only when the superclass accepted its own attributes; its
    // result is returned unchanged.
    result = super.handleAttributes();

    if (result)
    {
      // Type
      value = getAttributeValue("type");
      if (value != null)
        m_type = value;

      value = getAttributeValue("ak2:dialog");
      if (value != null)
        m_dialog = value;
      
      value = getAttributeValue("ak2:probeinfo");
      if (value != null)
      {
    	  // A probe binds m_dataObject to the selected log row; an ak2:address read later replaces
    	  // that binding.
    	  m_probe = value;
    	  createProbeVar();
      }
      
      value = getAttributeValue("ak2:reboot");
      // Only the exact text "true" enables the reboot behaviour.
      if ((value != null)&&(value.compareTo("true") ==  0))
        m_reboot = true;
      
      
      value = getAttributeValue("ak2:DeviceIdentifications");
      if (value != null)
      {
        m_InternalVariable = value;
      }  
      
      // Value
      value = getAttributeValue("value");
      if (value != null)
        m_value = value;

      // Data address
      value = getAttributeValue("ak2:address");
      if (value != null)
      {
        try
        {
        		collvalue = getAttributeValue("ak2:clps");
    		  	// ak2:clps="f" creates the object through collcreate instead of create.
    		  	if((collvalue != null) && (collvalue.equals("f")))
    		  		m_dataObject = DnBomManager.instance().collcreate(value);	    	
    		 	else
    		 		m_dataObject = DnBomManager.instance().create(value);

          // A null object is reported as a level-3 data access problem and m_dataObject stays
          // null, so the unit below is skipped.
          if (m_dataObject != null)
            m_dataObject.addEventListener(this);
          else
            throw new Exception("Data object is null");
        }
        catch (Exception ex)
        {
          ErrorHandler.report( 3, "Data access problem", ex);
        }
      }

      // Unit
      value = getAttributeValue("ak2:unit");
      // The unit applies only when a data object exists, so it must be read after the address.
      if (value != null && m_dataObject != null)
      {
        m_dataObject.setUnit(ConverterDefinitions.mapUnit(value));
      }

      // Show unit
      value = getAttributeValue("ak2:showunit");
      // Only the exact text "false" hides the unit or the value; both are shown by default.
      if (value != null && value.equals("false"))
        m_showUnit = false;

      // Show value
      value = getAttributeValue("ak2:showvalue");
      if (value != null && value.equals("false"))
        m_showValue = false;
    }
    
    return result;
  }

	/**
	 * The probe name picks which log address the log manager builds for the handler's selected
	 * row. An unknown name leaves m_dataObject as it was, and only a non-null object gets this
	 * element as listener.
	 */
	public void createProbeVar(){

		if(m_probe != null)
			if(m_table.gethandler() != null){
				try {
				  	if(m_probe.compareTo("LogName") == 0)
				  	{
						m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogNameAdd(m_table.gethandler().GetSelectedRow()));	
				  	}
				  	else if(m_probe.compareTo("LogStarted") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogStartedAdd(m_table.gethandler().GetSelectedRow()));	
				  	else if(m_probe.compareTo("LogType") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogTypeAdd(m_table.gethandler().GetSelectedRow()));	
				  	else if(m_probe.compareTo("SampleRate") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogSampleRateAdd(m_table.gethandler().GetSelectedRow()));	
  				  	else if(m_probe.compareTo("SwitchRate") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogSwitchRateAdd(m_table.gethandler().GetSelectedRow()));	
  				  	else if(m_probe.compareTo("LogPeriod") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogPeriodAdd(m_table.gethandler().GetSelectedRow()));
  				  	else if(m_probe.compareTo("DeviceId") == 0)
				  		m_dataObject = DnBomManager.instance().create(GraphManager.instance().getSMLogManager().getLogDeviceIdAdd(m_table.gethandler().GetSelectedRow()));	
					    	
				  	if (m_dataObject != null)
				    m_dataObject.addEventListener(this); 
				} catch (Exception ex)
				{
				  ErrorHandler.report( 3, "Data access problem", ex);
				}
			}
	}
  public boolean handleMinMaxAttributes(DnDataObject myDataObject)
  {
    String value = null;
    String attribvalue = null;

    // The limits' identifiers are derived from the value's identifier. For example,
    // "ak2.0.206.6.value.RD-WD" is cut before its first 'v' to "ak2.0.206.6." and becomes
    // "ak2.0.206.6.4" for min and "ak2.0.206.6.5" for max.
    value = myDataObject.getIdentifier();
    // replace the part from 'v' on with 4 (min) or 5 (max)
	value = value.substring(0,value.indexOf('v'));
	value = value.concat("4");
    
    // Data address
    if (value != null && m_dataObjectMin == null && 
                         myDataObject.getStorageType() != 0 && 
                         myDataObject.getStorageType() != 9 &&
                         myDataObject.getStorageType() != 10)
    {	
      try
      {
        m_dataObjectMin = DnBomManager.instance().create(value);
        if (m_dataObjectMin != null)
        {
          m_dataObjectMin.addEventListener(this);
          // Attributes are read at once; the resulting event lets dataObjectEvent copy the limit
          // into the value object.
          DnBomManager.instance().refresh_attr_now(m_dataObjectMin);
        }	
        else
          throw new Exception("Data object is null");
      }
      catch (Exception ex)
      {
        ErrorHandler.report( 3, "Data access problem", ex);
      }
    }
    else if(m_dataObjectMin != null)
    {
    	// An existing min object only has its attributes read again.
    	DnBomManager.instance().refresh_attr_now(m_dataObjectMin);
    }
    value = myDataObject.getIdentifier();
    // replace the part from 'v' on with 4 (min) or 5 (max)
	value = value.substring(0,value.indexOf('v'));
	value = value.concat("5");

    // Data address
    if (value != null && m_dataObjectMax == null && 
                         myDataObject.getStorageType() != 0 && 
                         myDataObject.getStorageType() != 9 &&
                         myDataObject.getStorageType() != 10)
    {
      try
      {
        m_dataObjectMax = DnBomManager.instance().create(value);
        if (m_dataObjectMax != null)
        {
          m_dataObjectMax.addEventListener(this);
          DnBomManager.instance().refresh_attr_now(m_dataObjectMax);
        }	
        else
          throw new Exception("Data object is null");
      }
      catch (Exception ex)
      {
        ErrorHandler.report( 3, "Data access problem", ex);
      }
    }
    else if(m_dataObjectMax != null)
    {
    	DnBomManager.instance().refresh_attr_now(m_dataObjectMax);
    }
    // The value object's own attributes are read again as well; the method returns true in every
    // case.
    if(m_dataObject != null)
        	DnBomManager.instance().refresh_attr_now(m_dataObject);    	
    return true;
  }

public void configure() {
	
}

/**
 * Returns the shown text, which may already be translated, not the raw stored value.
 */
public String getValue() {
	return m_value;
}
}
