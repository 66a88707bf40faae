/*
 * Shows a translated text label in a table cell. handleContent keeps the raw content and calls
 * update. update translates that content through LanguageManager into m_label and repaints the
 * cell at this element's row and column. toString and getLabel both return the translated text,
 * but toString gives an empty string without read access.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

/**
 * This class is a subclass to the GUITableElement which represents
 * a lable in a cell.
 */
public class GUITableElementLabel extends GUITableElement
{
    /**
     * Translated text; null until update runs with content present.
     */
    private String m_label       = null;
    /**
     * Raw content as given, kept so that each update translates it afresh.
     */
    private String m_labelNative = null;
 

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
        // Nothing to do here.
    }

//******************************************************************************
//*   refresh
//******************************************************************************
    public void refresh( boolean state )
    {
        // Nothing to do here.
    }

//******************************************************************************
//*   update
//******************************************************************************
	public void update()
	{
		// Without content nothing is translated or repainted; unlike toString, this path does not
		// check read access.
		if( m_labelNative != null )
		{
			m_label = LanguageManager.instance().simpleTranslate(m_labelNative);
			m_table.getTable().paintCell(m_row, m_col);
		}
	}
	
//******************************************************************************
//*   toString
//******************************************************************************
	public String toString()
	{
	    // No value without read access
		if( isReadAllowed() )
		{
			return m_label;
		}
		return "";
	}

//******************************************************************************
//*   handleAttributes
//******************************************************************************
	public boolean handleAttributes()
    {
		String value = null;
		boolean result = super.handleAttributes();
		return result;
	}
	
//******************************************************************************
//*   handleContent
//******************************************************************************
	public boolean handleContent()
	{
		if( getContent() != null )
		{
			m_labelNative = getContent();
			update();
		}
    	return true;
	}
	
//******************************************************************************
//*   configure
//******************************************************************************
	public void configure()
	{
	    // Exceptions from the cell or from the repaint in update are swallowed.
	    try{
	        getCell().setEditable(false);
	        update();
	    } catch (Exception ex) {};
	}
    
    /**
     * Returns the translated text regardless of read access, or null before any content was
     * handled.
     */
    public String getLabel()
    {
        return m_label;
    }
}
