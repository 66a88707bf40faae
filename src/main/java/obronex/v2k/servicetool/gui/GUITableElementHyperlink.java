/*
 * Shows a clickable image cell that runs an href action through ActionManager and marks the
 * selection. handleAttributes reads the href, with RemoveHatch applied, and loads the image,
 * scaled up when the view ratio is above 1.5. handleContent keeps the trimmed label text, which
 * toString translates. configure makes the cell non-editable and calls update, which sets the cell
 * type and image. When a table event with one ID arrives and an href is present, the row goes to
 * the table's handler in select-list mode, or else the cell takes the select colour, and then the
 * action runs; another ID resets the cell colour to black.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * This class represents a hyperlink(for example; a button) component of PVGUI.
 */
public class GUITableElementHyperlink extends GUITableElement
{
    private String    m_href  = null;
    private String    m_label = null;
    /**
     * Loaded in handleAttributes; stays null when no image attribute is given.
     */
    private Image     m_image = null;
    
    /* Select color for the textfield. */
    private Color     m_colorSelect = Color.blue;

	
//******************************************************************************
//*   createObject
//******************************************************************************
	public boolean createObject( GUIObject parent )
	{
        // The select colour comes from the persistent setting, with the given dash-separated
        // string used when no value is stored.
        m_colorSelect = parseColor(PersistentData.getStringValue("TextfieldColorSelect", "93-158-212"));
		return true;
	}

//******************************************************************************
//*   disposeObject
//******************************************************************************
    public void disposeObject()
    {
        // Nothing to do here.
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {
        // Just call update method.
        update();
    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
		// Readable cells get type 48 and are repainted; other cells get type 0, keep the image and
		// are not repainted here.
		if( isObjectConstructed() )
		{
			if( isReadAllowed() )
			{
				getCell().setType(48);
	            getCell().setImage( m_image, false);
				paintCell();
			}
			else
			{
				getCell().setType(0);
                getCell().setImage( m_image, false);
			}
		}
	}

//******************************************************************************
//*   toString
//******************************************************************************
	public String toString()
	{
		// Without read access or without content the text is empty; otherwise the label is
		// translated again on each call.
		if( isReadAllowed() && m_label != null )
		{
			return LanguageManager.instance().simpleTranslate(m_label);
		}
		return "";
	}

//******************************************************************************
//*   actionPermormed
//******************************************************************************
    public void actionPerformed( ActionEvent ae )
    {
        super.actionPerformed( ae );

        if( ae instanceof PVTableActionEvent )
        {
            PVTableActionEvent e = (PVTableActionEvent)ae;

            // Events on a cell lacking read or write access are cancelled, and so are all events
            // while ActionManager is not ready.
            if( !isWriteAllowed() || !isReadAllowed() )
            {
                e.setCancel( true );
                return;
            }
            
            // The hyperlink is only pressable if the actionmanager is ready.
            if(!ActionManager.instance().isActionManagerReady()) {
                e.setCancel(true);
                return;
            }
            
            // For this ID the method returns whether or not an href exists, so the colour reset
            // below never runs for it.
            if(e.getID() == -16777207) {
                if( m_href != null )
                {
                    // In select-list mode with a handler present, the handler gets this row and
                    // the colour stays as it is; in every other case the current cell takes the
                    // select colour.
                    if(m_table.m_selectlist){
                    	/* Update the selection used by handler */
                    	if (GUITable.gethandler()!=null){
                        	GUITable.gethandler().SetSelectedRow(m_row);
                        }else{
                        	/* Indicate the selection with the select color */
                        	m_table.getTable().setCurrentCellForeground(m_colorSelect);
                        }
                    } else {
                    	/* Indicate the selection with the select color */
                    	m_table.getTable().setCurrentCellForeground(m_colorSelect);
                    }
                    
                    /* Perform the hyperlink action. */
    			    ActionManager.instance().action( m_href );
                }
                return;
            }
            
            /* Reset the text color. */
            if(e.getID() == -16777210) {
                m_table.getTable().setCurrentCellForeground( Color.black );
            }
        }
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
			// get attribute href
			value = getAttributeValue( "href" );
			if( value != null )
			{
					m_href = HrefFormatter.RemoveHatch(value);
			}
			
		
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
			// get attribute image	
			value = getAttributeValue( "image" );
			if( value != null )
			{
				// The image is loaded with a new Frame as its component; scaling uses the full
				// ratio, e.g. a 16x16 image at ratio 2.0 becomes 32x32, while ratios up to 1.5
				// keep the original size.
				m_image = ImageManager.instance().getImage( FilenameConverter.convert(value), new Frame());
				if (viewSettings.ratio>1.5)
					m_image = m_image.getScaledInstance((int)(m_image.getWidth(null)*viewSettings.ratio),(int)(m_image.getHeight(null)*viewSettings.ratio),  Image.SCALE_FAST);
			}
		}
		
		return result;
	}
	
//******************************************************************************
//*   handleContent
//******************************************************************************
	public boolean handleContent()
	{
		if( getContent() != null )
		{
			// Surrounding whitespace is dropped; null content leaves the label null, so toString
			// returns an empty string.
			m_label = getContent().trim();
		}
    	return true;
	}
	
//******************************************************************************
//*   configure
//******************************************************************************
	public void configure()
	{
		if( isObjectConstructed() )
		{
			// Any exception from the cell or from update is swallowed.
			try
			{
				getCell().setEditable(false);
                update();
			} catch (Exception ex) {}
		}
		else
		{
			ErrorHandler.report( 3, 
                                 "Internal error", 
                                 "In GUITableElementHyperlink: object is not constructed" );
		}
	}	
}
