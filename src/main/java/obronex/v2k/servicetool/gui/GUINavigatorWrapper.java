/*
 * Wraps a Navigator widget: its buttons, selection and sizes come from the object's parameters,
 * and an optional ak2:address data object drives its alarm state. handleParameters creates that
 * data object and registers this wrapper as its listener; its events call update, which turns the
 * alarm on only when the value is exactly 1.0. refresh switches the object's polling between the
 * configured rate and never, and disposeObject stops polling and unregisters.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.navigator.Navigator;

import java.util.StringTokenizer;

public class GUINavigatorWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener
{
    /**
     * Data object behind the alarm; stays null when no ak2:address parameter is given or its
     * creation failed.
     */
    private DnDataObject m_dataObject;

    public GUINavigatorWrapper(GUIGraphicsObject delegator)
    {
        super(delegator);
        m_dataObject = null;
        m_object = new Navigator();
    }

   	public void disposeObject()
	{
        if (m_dataObject != null)
		{
        	DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
		    m_dataObject.removeEventListener(this);
        }
        ((Navigator)m_object).disposeObject();
	}

    public void refresh(boolean state)
    {
	    Navigator nav = (Navigator)m_object;

        // Reapplying the current selection on activation; -1 means nothing is selected and is
        // skipped.
        if (state && (nav.getSelected() != -1))
        {
            nav.setSelected(nav.getSelected());
        }

        if (m_dataObject != null)
        {
            if (state)
            {
            	// Polling is set before the immediate refresh so the object keeps being read at
            	// the delegator's rate.
            	DnBomManager.instance().setRefresh(m_dataObject, m_delegator.getRefreshRate());
                DnBomManager.instance().refresh(m_dataObject);
        	} else {
                DnBomManager.instance().setRefresh(m_dataObject, RefreshDefinitions.REFRESH_NEVER);
			}
		}
    }

    public void update()
    {
        try
        {
            if (m_dataObject == null)
            {
	            return;
            }

	        // Any exception while reading the value is swallowed, leaving the alarm as it was.
	        if(m_dataObject.getDoubleValue()==1.0)
	        {
            	((Navigator)m_object).setAlarm(true);
			} else {
           		((Navigator)m_object).setAlarm(false);
		    }
	    } catch(Exception ex) {}
    }

    /**
     * Button setup runs before selected, so a selected index refers to buttons already added;
     * always returns true.
     */
    public boolean handleParameters()
    {
	    String value = null;
        Navigator nav = (Navigator)m_object;

        value = m_delegator.getParameterValue("buttons");
        if (value != null)
        {
            handleButtonSetup(value);
		}

        value = m_delegator.getParameterValue("selected");
        if (value != null)
        {
            nav.setSelected(m_delegator.getInteger(value));
		}

        value = m_delegator.getParameterValue("buttonwidth");
        if (value != null)
        {
            nav.setButtonWidth(m_delegator.getInteger(value));
		}

        value = m_delegator.getParameterValue("buttonheight");
        if (value != null)
        {
            nav.setButtonHeight(m_delegator.getInteger(value));
		}

        value = m_delegator.getParameterValue("buttonspace");
        if (value != null)
        {
            nav.setButtonSpace(m_delegator.getInteger(value));
		}

		value = m_delegator.getParameterValue("ak2:address");
		if (value != null)
		{
			try
			{
 				m_dataObject = DnBomManager.instance().create(value);
				if (m_dataObject == null)
				{
					throw new Exception("Data alarm object is null");
				}
				// Registering before update means later value changes reach dataObjectEvent;
				// update shows the current alarm state right away.
				m_dataObject.addEventListener(this);
			    update();
			} catch(Exception e) {
				ErrorHandler.report(3, "Data access problem", e);
			}
		}

	    return true;
    }

	public Object getObject()
	{
    	return m_object;
	}

	/**
	 *  method for capturing a dataObject event
	 *
	 *@param  e  the event
	 */
	public void dataObjectEvent(DnDataObjectEvent e)
	{
		// Only event type 1 triggers update; other event types are ignored.
		if (e.getEventType() == 1)
		{
			update();
		}
	}

    /**
     * The buttons parameter expected is as follows:<BR>
     * <PRE>
     * imgup#imgdown#action&lt;space&gt;imgup#imgdown#action ...
     * </PRE>
     *
     * <P><I>imgup</I> is the image shown for the released button<BR>
     * <I>imgdown</I> is the image shown for the pressed button<BR>
     * <I>action</I> is the action of the button<P>
     *
     * Entries that do not consist of exactly three parts are skipped.
     *
     * @param name The value for which the button setup should be made
     */
    protected void handleButtonSetup( String name )
    {
        String imgup = null;
        String imgdown = null;
        String action = null;
        int buttonCount = 0;
	    Navigator nav = (Navigator)m_object;

        try
        {
            // For example "up.gif#down.gif#open a#b" adds one button with action open; the second
            // entry has two parts and is skipped.
            StringTokenizer tok = new StringTokenizer(name, " ");
            buttonCount = tok.countTokens();
            for (int i = 0; i < buttonCount; i++)
            {
                String token = tok.nextToken();
                StringTokenizer tok_inner = new StringTokenizer(token, "#");
                if (tok_inner.countTokens() == 3)
                {
                	for (int j = 0; j < 3; j++)
	                {
	                    token = tok_inner.nextToken().trim();
	                    switch (j)
	                    {
                            case 0:
                                imgup=token;
	                            break;
                            case 1:
                                imgdown=token;
	                            break;
                            case 2:
                                action=token;
	                            break;
                    	}
   					}
                    nav.addButton(imgup, imgdown, action);
				}
            }
		} catch (NumberFormatException e) {
			ErrorHandler.report(1, "Error in data type", e);
		} catch (Exception e) {
            ErrorHandler.report(1, "Format is wrong for parameters for Navigator object", e);
        }
    }
}
