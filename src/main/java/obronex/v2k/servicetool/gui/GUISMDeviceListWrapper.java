package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.SMDeviceList;

import java.awt.Dimension;
import java.awt.Font;

public class GUISMDeviceListWrapper extends GUIGraphicsObjectWrapper implements DnNetworkEventListener
{
	
	private int m_type = 0;
	
	//Create a Device list view object and initialize it with view settings.
	public GUISMDeviceListWrapper(GUIGraphicsObject delegator, int type)
	{
		super(delegator);

		//Set the dimension of the list according to the given type
		Dimension d = null;
		
		// Only types 1 and 2 create a device list here, and they differ only in width.
		if(type == 2)
		{
			d = new Dimension(210, 21);
			
			m_object = new SMDeviceList(d);
		}
		else if(type == 1)
		{
			d = new Dimension(119, 21);
			
			m_object = new SMDeviceList(d);
		}
		
		//Adapt text size if user has a system Desktop Preference with a
		//different text size than the default (i.e. 12)
		if(viewSettings.dialogratio > 1.2)
		{
			SMDeviceList distab = (SMDeviceList) m_object;
			
			// The default size 12 is scaled and truncated, e.g. ratio 1.25 gives 15 and 1.5 gives
			// 18. It is only applied above 1.2.
			distab.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int)(12*viewSettings.dialogratio)));
		}
		
		//Remember the type of the list
		this.m_type = type;
    }

	//Removes all resources associated with the DeviceList. This is basically just calling 
	//the GUI element's disposeObject method.
    public void disposeObject()
    {
    	((SMDeviceList)m_object).disposeObject();
    }

    //Action performed on the device list refresh.
	//State of control will be stored there and return value matching with 
	//verifyIfRefreshIsNeeded method.
	public void refresh(boolean state)
	{
		boolean b = false;
		boolean compareStatus = false;
		
		try
		{
			// A false state does nothing to the device list.
			if (state)
			{
				((SMDeviceList)m_object).refresh1(true);
			}
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2, "Cannot refresh SM device list", ex);
		}
	}

	//Verify if widget should be refreshed.
	//Return values: - true: allways refresh, - false: refresh only when needed.
	public boolean handleParameters()
	{
		// true means the list is always refreshed.
		return true; 
	}

	//Retrieves the device list contained in the GUI
	public Object getObject()
	{
		return m_object;
	}
 
    //Network events are not handled by the device list
    public void networkEvent(DnNetworkEvent ev)
    {
	}
   
}
