/*
 * Shows a fixed image in a table cell. handleAttributes stores the src attribute as a converted
 * filename. configure loads the image through ImageManager for this element's component and puts
 * it in the cell. update then sets the cell type and image according to read access. toString
 * always gives an empty string, so the cell has no text value.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Image;

/**
 * This class is a subclass to the GUITableElement which represents
 * a image to show in the table.
 */
public class GUITableElementImage extends GUITableElement
{
    private String m_imageFilename = null;
    private Image  m_Image   = null;
    
//******************************************************************************
//*   createObject
//******************************************************************************
	public boolean createObject( GUIObject parent )
	{
	    return true;
	}

//******************************************************************************
//*   disposeObject
//******************************************************************************
    public void disposeObject()
    {
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {

    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
       // The base update runs first; after that, readable cells get type 8 with the image and
       // other cells get type 0 with no image, both non-editable.
       super.update(); 
       
       
	   if( isObjectConstructed() )
	   {
           if( isReadAllowed() ) {
               getCell().setType(8);
               getCell().setImage( m_Image, true );
               getCell().setEditable(false);
           }
           else {
               getCell().setType(0);
               getCell().setImage(null, false);
               getCell().setEditable(false);
           }
           paintCell();
	   }
    }
	
//******************************************************************************
//*   toString
//******************************************************************************
	public String toString()
	{
		return "";
	}

//******************************************************************************
//*   handleAttributes
//******************************************************************************
	public boolean handleAttributes()
    {
		String value = null;
		boolean result = super.handleAttributes();
		if( result )
		{
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			// get attribute src
			value = getAttributeValue( "src" );
			if( value != null )
			{
				// Only the converted name is kept; the image itself is loaded in configure.
				m_imageFilename = FilenameConverter.convert( value );
			}
		}
		
		return result;
	}
        
//******************************************************************************
//*   configure
//******************************************************************************
    public void configure()
    {
            // The image is loaded on each configure call from the filename that handleAttributes
            // stored, then set in the cell regardless of read access; update hides it again when
            // reading is not allowed.
            m_Image = ImageManager.instance().getImage( m_imageFilename, getComponent() );
            
            getCell().setImage(m_Image, true);
            getCell().setEditable(false);
    }
}
