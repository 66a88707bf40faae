/*
 * Shows a translated label as a column header. handleContent stores the raw content and calls
 * update. With read access, update translates the content through the language dictionary and sets
 * it as the header text; without it, the header is set empty. The cell is then repainted.
 * configure marks the cell non-editable and runs update again.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

/**
 * This class is a subclass to the GUITableElement which represents
 * a column header label.
 */
public class GUITableElementLabelHeader extends GUITableElement
{
    private String m_label       = null;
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
        // Nothing happens until content has been stored.
        if (m_labelNative != null) 
        {
            if (isReadAllowed()) 
            {
                // This uses the dictionary's translate, not simpleTranslate; m_label keeps its
                // previous translation while read access is missing.
                m_label = LanguageManager.instance().getDictionary().translate(m_labelNative);
                getColumn().setHeaderText(m_label);
            } 
            else
                getColumn().setHeaderText("");

            paintCell();
        }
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
        // No exception is caught here, so a failing cell access reaches the caller.
        getCell().setEditable(false);
        update();
	}
}
