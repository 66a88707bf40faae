/*
 * Shows an image in a table cell that follows a data object's value, mapped to an image name
 * through an enumeration type. handleParameters reads the type, creates the data object from the
 * address parameter and registers this wrapper as its listener, so value events call update.
 * update maps the value through DnEnumerations, loads and scales the image when the raw value
 * changes, and sets it on the delegator's cell, or clears it without read access. refresh switches
 * the object's refresh rate between the delegator's rate and never. disposeObject stops the
 * refresh and unregisters the listener.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Frame;
import java.awt.Image;

/**
 * This class is a wrapper class, which shows a status icon in a table cell.
 */
public class GUITableElementStatusIconWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener
{
	private String     m_value          = null;
	private String     m_type           = null;
	private DnDataObject m_dataObject   = null;
    private Image      m_image          = null;
    /**
     * Raw value used for the last image load; the image is loaded again only when the current raw
     * value differs from it.
     */
    private String     m_lastvalue      = "-1";

//******************************************************************************
//*   Constructor
//******************************************************************************
	  public GUITableElementStatusIconWrapper( GUIComponent delegator )
	  {
            super( delegator );
      }

//******************************************************************************
//*   disposeObject
//******************************************************************************
    public void disposeObject()
    {
        if( m_dataObject!=null )
        {
            // Refresh is set to never before the listener is removed; without a data object
            // nothing happens.
            DnBomManager.instance().setRefresh( m_dataObject, RefreshDefinitions.REFRESH_NEVER );
            m_dataObject.removeEventListener(this);
        }
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {
        //Show data
        if( m_dataObject!=null )
        {
            // Switching on applies the delegator's refresh rate and asks for an immediate refresh;
            // switching off sets the rate to never.
            if(state){
                DnBomManager.instance().setRefresh(m_dataObject,m_delegator.getRefreshRate());
                DnBomManager.instance().refresh(m_dataObject);
            }else{
                DnBomManager.instance().setRefresh(m_dataObject,RefreshDefinitions.REFRESH_NEVER);
            }
        }
    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
        // Any exception, such as a failed cast or a failing data object, is swallowed and the
        // update simply stops.
        try {
           
          // Without a data object, or without a type, update does nothing and the cell is not
          // repainted.
          if (m_dataObject == null)
              return;
                if( m_type != null )
		        {
                	try
                	{
                		// An unknown enumeration value gives an empty image name instead of
                		// stopping the update.
                		m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getValue());
                	}
                	catch (DnEnumerationException ex)
                	{
                		m_value = "";
                	}
                	
                		// Read access is checked on the delegator, used as a GUITableElement; the
                		// image is shown only when reading is allowed, and the cell is
                		// non-editable either way.
                		if(((GUITableElement)m_delegator).isReadAllowed()  ) 
                		{
                			// reload the image only when the value has changed
                			if (m_lastvalue.compareTo(m_dataObject.getValue())!=0){
                				
                		        // The comparison uses the raw value, not the mapped name, so two
                		        // raw values that map to the same name still cause a reload.
                		        m_lastvalue=m_dataObject.getValue();	
                                m_image = ImageManager.instance().getImage(FilenameConverter.convert(m_value),new Frame());
                                // A failed load leaves a null image unscaled; at ratio 2.0 a 16x16
                                // image becomes 32x32, while ratios up to 1.5 keep the size.
                                if ( m_image !=null && viewSettings.ratio>1.5)
                                    m_image = m_image.getScaledInstance((int)(m_image.getWidth(null)*viewSettings.ratio),(int)(m_image.getHeight(null)*viewSettings.ratio),  Image.SCALE_FAST);
                			}
                			((GUITableElement)m_delegator).getCell().setImage( m_image,  false);
                			((GUITableElement)m_delegator).getCell().setEditable(false);
                		}
                		else
                		{
                			((GUITableElement)m_delegator).getCell().setImage( null,  false);
                			((GUITableElement)m_delegator).getCell().setEditable(false);
                		}
               
                		((GUITableElement)m_delegator).paintCell();
		        }
        }
        catch( Exception ex) { ; /* Ignore. */ }
	}
	
//******************************************************************************
//*   dataObjectEvent
//******************************************************************************
    public void dataObjectEvent(DnDataObjectEvent e) {
		// Only events of type 1 trigger an update; all other event types are ignored.
		if (e.getEventType()==1  )
			 update(); 
	}


//******************************************************************************
//*   handleParameters
//******************************************************************************
	public boolean handleParameters()
	{
	    String value = null;
    	
		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	    // get parameter type
		value = m_delegator.getParameterValue( "type" );
		// A missing type parameter keeps the previous type, so update stays idle if no type was
		// ever set.
		if( value != null ) {
           m_type = value;
		}
			
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
            // register as event listener
            value = m_delegator.getParameterValue( "ak2:address" );
            if( value != null )
            {
                try{
                    // A null result is turned into an exception so it is reported like a create
                    // failure; in both cases no listener is registered.
                    m_dataObject = DnBomManager.instance().create( value );
            
                    if( m_dataObject == null )
                        throw new Exception("Data object is null");
                    m_dataObject.addEventListener(this);
                } 
                catch(Exception e) {
                    ErrorHandler.report( 3, "Data access problem", e );
                }
            }
			
		// Returns true even when the data object could not be created.
		return true;
	}

//******************************************************************************
//*   getObject
//******************************************************************************
	public Object getObject()
	{
		// Returns the inherited m_object; this class itself never assigns it.
		return m_object;
	}

	/**
	 * Status icons are never writable.
	 * @return false
	 */
	public boolean isWriteAllowed()
	{
		// Writing is refused whatever the delegator's own access rights are.
		return false;
	}
}
