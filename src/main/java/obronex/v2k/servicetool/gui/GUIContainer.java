package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.PrintUtilities;

import java.awt.Container;
import java.awt.GridBagLayout;

/**
 * GUIContainer is a GUI component that can have children.
 */
public class GUIContainer extends GUIComponent
{
	
	// collection of containers..
	private Collection m_children = null;
		
	public GUIContainer()
	{
		m_children = new Vector();
	}

	/**
	 * Delete all elements that has been created. 
	 *
	 */
	public void disposeObject()
	{
		// The layout and AWT children are removed before the child components are disposed.
		// m_children is cleared afterwards, so a second dispose finds no children.
		getContainer().setLayout(null);
		getContainer().removeAll();
		super.disposeObject();

		// dispose all components in the container.
        // but do not remove them.
		GUIComponent c = null;
		Iterator it = m_children.iterator();
		while (it.hasNext())
		{
			// get the next
		    c = (GUIComponent)it.next();
		    if (c != null)
		    {
		    	c.disposeObject();
		    }
		}       
		
		// remove everything from the vector.
		m_children.clear();
	}
	
	/**
	 * create the container object for the parent
	 * 
	 * return success or failure
	 */
	public boolean createObject(GUIObject parent)
	{
		// A GridBagLayout is required because children are placed with getGridBagConstraints().
		m_object = new Container();
		getContainer().setLayout(new GridBagLayout());
		return (m_object != null);
	}
	
	/**
	 * refresh values from data object.
	 * 
	 * this is only done for a spacific refresh instruction.
	 */
	public void refresh(boolean state)
	{
		GUIComponent c = null;

		// call the refresh event for all children of this 
		// container.
		Iterator it = m_children.iterator();
		while (it.hasNext())
		{
		    c = (GUIComponent)it.next();
		    
		    if (c != null)
		    	c.refresh(state); // recursive..
		}
	}		
	
	/**
	 * refresh values from data object.
	 * 
	 * this is only done for a specific refresh instruction.
	 */
	public void PRINTrefresh(boolean state)
	{
		// A new PrintUtilities is made per call, so print data does not carry over between calls.
		PrintUtilities m_print = new PrintUtilities();
		
		GUIComponent c = null;
        GUITable  f = null;
	    boolean sameview=false;
        int index=0;
		// call the refresh event for all children of this 
		// container.
		Iterator it = m_children.iterator();
		while (it.hasNext())
		{
		    c = (GUIComponent)it.next();
		    
		    if (c != null)
		    {
		         c.PRINTrefresh(state); // recursive..
                 if(c instanceof GUITable){
		         f=(GUITable)c;//get configuration about what should be print
		         // Only the first table in this pass resets the print data. Later tables append to
		         // it with sameview set, so they share one table model.
		         if(!sameview)
		         m_print.setdata(null);
		         m_print.setdata(f.Jrefresh(sameview));

		         //set sameview flag,all the table in the same view should ues the same table model
		         sameview = true;
                 }
		    }
		}

	}			

	
	/**
	 * update ui information..
	 * Enable and disable depending on state
	 */
	public void update()
	{
		// only panels and tables update their own visibility.
		if ((this instanceof GUIPanel) || (this instanceof GUITable))
			super.update();

		GUIComponent c = null;

		// call the update for all children of this 
		// container.
		Iterator it = m_children.iterator();
		while (it.hasNext())
		{
		    c = (GUIComponent)it.next();
		    
		    if (c != null)
		    	c.update(); // recursive..
		}
	}	
	
	
	public Container getContainer()
	{
		return (Container)m_object;
	}
	public boolean handleAttributes()
	{
		String value = null;
		
		boolean result = super.handleAttributes();
		     
		return result;
	}
	
	/**
	 * A child without its own rate (-1) copies the container's rate at add time. If the
	 * container's rate is still -1 then, the child keeps -1, so the container's attributes must be
	 * handled before children are added.
	 */
	public synchronized void addComponent(GUIComponent component)
	{
		// add the component to the collection.
		m_children.add(component);
		
		// if this component does not have a rate set..
		// we pick the rate from the container..
		if (component.getRefreshRate() == RefreshDefinitions.REFRESH_UNDEFINED)
		{
			component.setRefreshRate(getRefreshRate());
		}
	}

}
