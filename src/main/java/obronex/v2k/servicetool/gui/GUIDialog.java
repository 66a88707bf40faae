package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

/**
 *  A dialog
 */
public class GUIDialog extends GUIContainer 
{
    String m_parentid = null;
    private Translator m_translator = new Translator();
    private Frame m_parent; // Keeps parent frame
    
    //LISTENERS:
    private WindowListener l = null;

    public GUIDialog()
    {
    }

    /**
     *  Creates the object
     *  @param parent Parent object
     *  @return False on error.
     */
    public boolean createObject(GUIObject parent)
    {
        // Only a GUIFrame parent produces a dialog; any other parent type is reported as an error.
        if(parent instanceof GUIFrame)
        {
            // Create dialog
            m_object = new Dialog((Frame)((GUIFrame)parent).getFrame(), false);
            m_parent = (Frame)((GUIFrame)parent).getFrame();
        }
        else
        {
            // IMPLEMENT: dialog into  a dialog
            ErrorHandler.report(3, "Cannot create dialog", "Parent window has wrong type");
        }

        // Translation runs once, at creation, against the dialog as host.
        m_translator.setHost(getDialog());
        m_translator.translate();

        getDialog().setLayout(new GridBagLayout());

        // Window listener used for implemention of window close using X
        l = new WindowAdapter() 
        {
            // Closing with X hides the dialog rather than disposing it, then shows the window
            // registered under the parentid attribute.
            public void windowClosing(WindowEvent e)
            {
                // "Cancel"-button functionality is implemented here
                getDialog().hide();
                GUIWindowHandler.instance().showWindow(m_parentid);
            }   
        };
        // Add listener
        getDialog().addWindowListener(l);

        // Sets objet creation success
        return m_object != null;
    }

    /**
     *  Disposes the object when the dialog is closed
     */
    public void disposeObject()
    {
        // Remove listener
        getDialog().removeWindowListener(l);// Closing listener
        
        // Release dialog components
        getDialog().setLayout(null);
        // The closing listener and layout are released first; the translator is disposed before
        // the dialog it translates.
        m_translator.dispose();
        getDialog().dispose();
        
        // Release this
        super.disposeObject();
    }

    /**
     *  Gets owner frame
     *  @return owner frame
     */
    public Frame getOwner()
    {
        return m_parent;
    }

    /**
     *  Gets parent id
     *  @return parent id
     */
    public String getParentId()
    {
        return m_parentid;
    }

    /**
     *  This should refresh object's data from parameter manager.
     *  @param dopi set to true if data changes should be updated to manager.
     */
    public void refresh(boolean dopi)
    {
        super.refresh(dopi);
    }

    /**
     *  This should update object's data to parameter manager.
     */
    public void update()
    {
        super.update();
    }

    /**
     *  Gets the dialog object
     *  @return The dialog object
     */
    public Dialog getDialog()
    {
        return (Dialog)m_object;
    }

    /**
     *  This should handle attributes
     *  @return True if operation was succesfull.
     */
    public boolean handleAttributes()
    {
        String value = null;
        boolean result = super.handleAttributes();

        // Handle attributes

        if(result)
        {
            // Get parent object id
            value = getAttributeValue("parentid");
            // A missing parentid is reported but does not change the result, so the dialog is
            // still built.
            if(value != null)
            {
                m_parentid = value;
            }
            else
            {
                ErrorHandler.report(3, "Cannot create dialog", "Attribute parentid must be defined");
            }

            // Dialogs id
            value = getAttributeValue("id");
            if(value != null)
            {
                // Registration under its id lets other windows show this dialog by id.
                GUIWindowHandler.instance().addWindow(value, this);
            }

            // -1 means no refresh rate was given; dialogs default to 0.
            if(getRefreshRate() ==  RefreshDefinitions.REFRESH_UNDEFINED)
            {
                // set default refresh rate to visual components to 0
                setRefreshRate(RefreshDefinitions.REFRESH_NEVER);
            }

        }


        return result;
    }


    /**
     *  This should handle content property from configit
	 *   
     */
    public boolean handleContent()
    {
        // The element content becomes the dialog title.
        if(getContent() != null)
        {
            // Set dialog title
            getDialog().setTitle(getContent());
        }
        return true;
    }

    /**
     *  This should add a component into a dialog
	 *   
     */
    public void addComponent(GUIComponent component)
    {
        // The cast relies on the GridBagLayout set in createObject. Constraints are set before add
        // so the layout picks them up.
        GridBagLayout layout = (GridBagLayout)getContainer().getLayout();
        GridBagConstraints constraints = component.getGridBagConstraints();
        if(layout  !=  null  &&  constraints !=  null)
        {
            layout.setConstraints(component.getComponent(), constraints);
        }
        getContainer().add(component.getComponent());
        super.addComponent(component);
    }


} // GUIDialog
