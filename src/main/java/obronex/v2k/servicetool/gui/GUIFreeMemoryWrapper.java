/*
 * Shows memory use in a FreeMemory widget as a percentage of the total. handleParameters binds two
 * data objects named by the UsedMemory and TotalMemory parameters, listens to both, fetches them
 * once and sets them to a medium refresh rate. Recalculation happens in dataObjectEvent, so
 * handleParameters must run before any value appears. disposeObject removes both listeners.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.FreeMemory;

import java.awt.Dimension;

public class GUIFreeMemoryWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener
{
	private int m_type = 0;
	private DnDataObject m_usedmemory;
	private DnDataObject m_totalmemory;
	private int m_usedvalue = 0;
   private int m_totalvalue = 0;

   
	public GUIFreeMemoryWrapper(GUIGraphicsObject delegator)
	{
		super(delegator);
		// The base size of 210 by 21 is scaled by the view factors; for example, a width factor of
		// 1.5 gives 315 pixels.
		m_object = new FreeMemory(new Dimension((int)(210.0 * viewSettings.width), (int)(21.0 * viewSettings.height)));
	}
	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#disposeObject()
	 */
	public void disposeObject()
	{
		((FreeMemory)m_object).disposeObject();
		// Removing the listeners stops the data objects from calling back into this disposed
		// wrapper.
		if (m_usedmemory != null)
		{
			m_usedmemory.removeEventListener(this);
			m_usedmemory = null;
		}
		if (m_totalmemory != null)
		{
			m_totalmemory.removeEventListener(this);
			m_totalmemory = null;
		}
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#refresh(boolean)
	 */
	public void refresh(boolean state)
	{
		boolean b = false;
		boolean compareStatus = false;

		// A failing widget refresh is reported at level 2 and not passed on to the caller.
		try
		{
			((FreeMemory)m_object).refresh1(true);
		}
		catch (Exception ex)
		{
			ErrorHandler.report(2,"Cannot refresh SM device list",ex);
		}    
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#handleParameters()
	 */
	public boolean handleParameters()
	{
		String value = "";
		
		// Each parameter is optional; when it is absent, that data object stays unbound.
		value = m_delegator.getParameterValue("UsedMemory");
		if(value != null)
		{
			try
			{
				m_usedmemory = DnBomManager.instance().create(value);
				if(m_usedmemory != null)
				{
					m_usedmemory.addEventListener(this);
					// The first refresh fetches an initial value; after that the manager refreshes
					// the object at REFRESH_MED.
					DnBomManager.instance().refresh(m_usedmemory);
					DnBomManager.instance().setRefresh(m_usedmemory,RefreshDefinitions.REFRESH_MED);
				}
				else
				{
					// A null data object is handled like any access failure: it is reported at
					// level 3, yet the method still returns true.
					throw new Exception("Data object is null");
				}
			}
			catch(Exception e)
			{
				ErrorHandler.report(3,"Data access problem",e);
			}
		}
		
		value = m_delegator.getParameterValue("TotalMemory");
		if(value != null)
		{
			try
			{
				m_totalmemory = DnBomManager.instance().create(value);
				if(m_totalmemory != null)
				{
					m_totalmemory.addEventListener(this);
					DnBomManager.instance().refresh(m_totalmemory);
					DnBomManager.instance().setRefresh(m_totalmemory,RefreshDefinitions.REFRESH_MED);
				}
				else
				{
					throw new Exception("Data object is null");
				}
			}
			catch(Exception e)
			{
				ErrorHandler.report(3,"Data access problem",e);
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#getObject()
	 */
	public Object getObject()
	{
		return m_object;
	}

	
	@Override
	public void dataObjectEvent(DnDataObjectEvent e)
	{
		// Only event type 1 is handled, and only events from the used-memory object trigger a
		// recalculation, so a change in the total shows up with the next used-memory event.
		if(e.getEventType() == 1)
		{
			if(m_usedmemory != null && e.getSource().equals(m_usedmemory))
			{
				// Used 300 and total 1200 give round(100 * 300 / 1200) = 25; a total of 0 shows 0,
				// and a negative total leaves the widget unchanged.
				double total = m_totalmemory.getDoubleValue();
				if( total > 0 )
				{
					((FreeMemory)m_object).setvalue(Math.round(100.0 * m_usedmemory.getDoubleValue() / m_totalmemory.getDoubleValue()));
				}
				else if (total == 0)
				{
					((FreeMemory)m_object).setvalue(0.0);
				}
			}
		}
		
	}
}
