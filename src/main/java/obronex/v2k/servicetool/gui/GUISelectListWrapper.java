/*
 * Wraps a SelectList widget so the GUI layer can create and dispose it; it reads no parameters,
 * and refresh and update do nothing.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.widgets.SelectList.SelectList;

/**
 * <p>Description: A class implementing the wrapper interface for the
 * widget</p>
 */
public class GUISelectListWrapper extends GUIGraphicsObjectWrapper
{
    public GUISelectListWrapper( GUIGraphicsObject delegator )
    {
        super( delegator );
        m_object = new SelectList();
    }

    public void disposeObject()
    {
        ((SelectList)m_object).disposeObject();
    }

    /**
     * Always succeeds because there are no parameters to read.
     */
    public boolean handleParameters()
    {
        return true;
    }

    public Object getObject()
    {
        return m_object;
    }

    public void refresh(boolean state)
    {
    }

    public void update()
    {
    }
}
