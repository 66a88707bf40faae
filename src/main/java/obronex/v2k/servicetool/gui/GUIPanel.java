package obronex.v2k.servicetool.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 * This is the panel GUI class.
 *
 */
public class GUIPanel extends GUIContainer
{
	/**
	 * Creates the object.
	 *
	 * @param parent The parent object.
	 *
	 * @return <code>true</code> if successful, else <code>false</code>.
	 */
	public boolean createObject(GUIObject parent)
	{
	   m_object = new Panel();

	   // addComponent casts the container layout to GridBagLayout, so the panel needs this layout
	   // before any child is added.
	   getPanel().setLayout(new GridBagLayout());

	   return m_object != null;
	}

   /**
    * Disposes the object.
    */				 
   public void disposeObject()
   {
      // The panel's children are removed before the base class disposes the object.
      getPanel().removeAll();
      getContainer().removeAll();

      super.disposeObject();
   }

	/**
	 * Refresh the panel.
	 *
	 * @param state <code>true</code> if enabled, else <code>false</code>.
	 */
	public void refresh(boolean state)
	{				
	   super.refresh(state);
	}

   /**
    * Update the panel.
    */
   public void update()
   {
      super.update();
   }

   /**
    * {@inheritDoc}
    */
   public Panel getPanel()
   {
      return (Panel)m_object;			
   }

   /**
    * {@inheritDoc}
    */
	public boolean handleAttributes()
	{
		String value = null;
		boolean result = super.handleAttributes();				
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void addComponent(GUIComponent component)
	{
	   GridBagLayout layout = (GridBagLayout) getContainer().getLayout();
	   GridBagConstraints constraints = component.getGridBagConstraints();
      
	   // A component without constraints is still added, and GridBagLayout then places it with
	   // default constraints.
	   if (layout != null && constraints != null)
	   {
	      layout.setConstraints(component.getComponent(), constraints);
	   }				
	      
	   getContainer().add(component.getComponent());
	   
	   super.addComponent(component);
	}
}
