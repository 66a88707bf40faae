/*
 * Connects a GroupSettings widget to the group items built from the groupsetup parameter, and
 * keeps the two in step through two listener interfaces. handleParameters fills the inherited item
 * table through handleGroupsSetup, subscribes this wrapper to every DnGroup, and reads the
 * settings that the selection dialog uses later. Group events flow into the widget: a completed
 * item is added as a row, a status update rewrites the first or second value, and a deletion
 * removes the row. Widget events flow back: add and change open a SectionSelectionDialog when the
 * current window is a Frame, change and delete write new values into the matching group's data
 * objects, and the widget is repainted.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger16;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger8;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.bom.group.DnGroupEvent;
import obronex.v2k.servicetool.bom.group.DnGroupListener;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog;
import obronex.v2k.servicetool.widgets.WaitIndicator;
import obronex.v2k.servicetool.widgets.groups.GroupSettings;
import obronex.v2k.servicetool.widgets.groups.GroupSettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
 * Wrapper for Group settings GUI Selection component
 */
public class GUIGroupSettingsWrapper extends GUIGroupWrapper implements DnGroupListener,GroupSettingsListener
{
    /**
     * Name passed to every SectionSelectionDialog; it stays empty when neither devicename nor
     * componentname is given.
     */
    private String m_componentname = "";
    /**
     * Set only when the sectioname parameter is exactly "real" (compareTo is case-sensitive); it
     * makes handleParameters fetch the network list, and it is passed on to each dialog.
     */
    private boolean m_UseRealSectionName = false;
    /**
     * Vector returned by SMSectionManager.getNWList(1) and handed to the widget; it stays null
     * unless real section names are on and a name parameter exists.
     */
    Vector networkList = null;
    
    /**
     * Constructor
     * @param delegator Graphics Object
     */
    public GUIGroupSettingsWrapper(GUIGraphicsObject delegator)
    {
        super(delegator);
        WaitIndicator.Create();
        // The widget is stored in the inherited m_object and cast back to GroupSettings wherever
        // this class uses it.
        m_object = new GroupSettings();
        // If addEventListener throws TooManyListenersException, the exception is dropped and
        // construction carries on without any report.
        try
        {
            ((GroupSettings)m_object).addEventListener(this);
        }
        catch (TooManyListenersException e)
        {
        }
    }
  
    /**
     * Method called when the Object is not used anymore (destroyed)
     */
    public void disposeObject()
    {
        // The table is emptied before refresh(false), so that call iterates nothing; with state
        // false it also skips refreshAll.
        m_itemTable.clear();
        refresh(false);
        ((GroupSettings)m_object).removeEventListener(this);
        ((GroupSettings)m_object).disposeObject();
    }
    
    /**
     * handle all configuration and parameter
     * In detail handle groupsetup parameter and component
     * @return true
     */
    public boolean handleParameters()
    {
        String value = null;
        
        // Each parameter is optional; a missing groupsetup leaves the item table empty and
        // subscribes to nothing.
        value = m_delegator.getParameterValue("groupsetup");
        if (value != null)
        {
            // Passing a null listener makes each DnGroup listen to its own data objects, and the
            // groups must exist before the loop below can subscribe to them.
            handleGroupsSetup(value, null);
            
            DnGroup hinfo = null;
            // Subscribing here is what routes the itemCompleted, itemUpdated and itemDeleted
            // events of each group into this wrapper and so into the widget.
            Iterator itr = m_itemTable.values().iterator();
            while (itr.hasNext())
            {
                hinfo = (DnGroup)itr.next();
                hinfo.addEventListener(this);
            }
        }
        
        // Read before the name, so the real-name flag is already set when the branch below decides
        // whether to fetch the network list.
        value = m_delegator.getParameterValue("sectioname");
        if (value != null && value.compareTo("real") == 0)
        {
            m_UseRealSectionName = true;
        }
        
        // devicename wins when both are present; componentname is only the fallback.
        value = m_delegator.getParameterValue("devicename");
        if (value == null)
        {
            value = m_delegator.getParameterValue("componentname");
        }
        
        if (value != null)
        {
            m_componentname = value;
            if (m_UseRealSectionName)
            {
                // The device name is handed to the section manager before the local list is
                // requested, and the list is read back right after the request.
                SMSectionManager.instance().setDeviceName(value);
                SMSectionManager.instance().requestLocalNetworkList(true, 1, 0, 125);
                networkList = SMSectionManager.instance().getNWList(1);
                ((GroupSettings)m_object).setVector(networkList);
            }
        }
        else
        {
            // A missing name is only reported; the method still returns true, and the dialogs
            // later receive an empty component name.
            ErrorHandler.report(1, "Syntax error in group settings", "Parameter values found for componentname is missing in GUI description file");
        }
        return true;
    }
    
    /**
     * Returns the object to paint
     * @return Object
     */
    public Object getObject()
    {
        return m_object;
    }
    
    /**
     * Registers the data objects of all group items for refresh
     * @param state true to register and refresh, false to do nothing
     */
    public void refresh(boolean state)
    {
        // With state true, every group's three data objects are set to REFRESH_NEVER and then one
        // refreshAll runs; with state false nothing is changed. Any exception is reported at level
        // 2 instead of being thrown.
        try
        {
            DnGroup hinfo = null;
            DnDataObject dataObject = null;
            
            Iterator itr = m_itemTable.values().iterator();
            
            while (itr.hasNext())
            {
                hinfo = (DnGroup)itr.next();
                if (state)
                {
                    refreshDataObject(hinfo.getFirstDataObject(), state);
                    refreshDataObject(hinfo.getEndDataObject(), state);
                    refreshDataObject(hinfo.getThirdDataObject(), state);
                }
            }
            
            if (state)
            {
                DnBomManager.instance().refreshAll();
            }
        }
        catch (Exception ex)
        {
            ErrorHandler.report(2, "Cannot refresh Group selection window", ex);
        }
    }
    
    /**
     * Ignores state and skips null, so a group without a second or third object passes through
     * without error.
     */
    protected void refreshDataObject(DnDataObject dataObject, boolean state)
    {
        if (dataObject != null)
        {
            DnBomManager.instance().setRefresh(dataObject, RefreshDefinitions.REFRESH_NEVER);
        }
    }
    
    public void update()
    {
    }
    
    /**
     * DnGroupListener interface method, will be called when all data for one group item is updated
     * @param e Event Object
     */
    public void itemCompletedEvent(DnGroupEvent e)
    {
        // The event source is cast to DnGroup; a null source leaves the widget unchanged.
        DnGroup hinfo = (DnGroup)e.getSource();
        
        if (hinfo != null)
        {
            // -1 reaches the widget for any slot whose object is absent or holds neither of the
            // two unsigned types checked below.
            long first  = -1;
            long second = -1;
            long third  = -1;
            
            // Assumes every group has a first data object; only the end and third objects are
            // checked for null.
            if(hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16)
            {
                first = ((DnDataObjectUnsignedInteger16)hinfo.getFirstDataObject().getDataObject()).getIValue();
            }
            
            if(hinfo.getEndDataObject() != null && hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16)
            {
                second =  ((DnDataObjectUnsignedInteger16)hinfo.getEndDataObject().getDataObject()).getIValue();
            }
            
            if(hinfo.getThirdDataObject() != null && hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16)
            {
                third =  ((DnDataObjectUnsignedInteger16)hinfo.getThirdDataObject().getDataObject()).getIValue();
            }

            // The 8-bit checks run after the 16-bit ones, so if a value matched both, the 8-bit
            // reading is kept.
            if(hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8)
            {
                first = ((DnDataObjectUnsignedInteger8)hinfo.getFirstDataObject().getDataObject()).getIValue();
            }
            
            if(hinfo.getEndDataObject() != null && hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8)
            {
                second =  ((DnDataObjectUnsignedInteger8)hinfo.getEndDataObject().getDataObject()).getIValue();
            }
            
            if(hinfo.getThirdDataObject() != null && hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8)
            {
                third =  ((DnDataObjectUnsignedInteger8)hinfo.getThirdDataObject().getDataObject()).getIValue();
            }
             
            
            GroupSettings hsettings = (GroupSettings)m_object;
            
            // Example: a group at index 2 whose first object holds an 8-bit 7, with no end object
            // and a 16-bit 300 as third, gives addItem(2, 7, -1, 300, true), followed by a widget
            // refresh.
            hsettings.addItem(hinfo.getIndex(), first, second,third, true);
            hsettings.refresh();
        }
    }

    
    /**
     * DnGroupListener interface method
     * @param e Event Object
     */
    public void itemUpdatedEvent(DnGroupEvent e)
    {
        DnGroup hinfo = (DnGroup)e.getSource();
        GroupSettings hsettings = (GroupSettings)m_object;
        
        if (hinfo != null)
        {
            // Status 0 re-reads the first object into the row and status 1 the end object; every
            // other status is ignored. Status 1 assumes an end object exists, because it is
            // dereferenced without a check.
            switch(e.getStatus())
            {
                case 0:
                    if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8)
                        hsettings.setFirst(hinfo.getIndex(), ((DnDataObjectUnsignedInteger8)hinfo.getFirstDataObject().getDataObject()).getIValue());
                    if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16)
                        hsettings.setFirst(hinfo.getIndex(), ((DnDataObjectUnsignedInteger16)hinfo.getFirstDataObject().getDataObject()).getIValue());
                    break;
                case 1:
                    if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8)
                        hsettings.setSecond(hinfo.getIndex(), ((DnDataObjectUnsignedInteger8)hinfo.getEndDataObject().getDataObject()).getIValue());
                    if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16)
                        hsettings.setSecond(hinfo.getIndex(), ((DnDataObjectUnsignedInteger16)hinfo.getEndDataObject().getDataObject()).getIValue());
                    break;
                default:
                    break;
            }
        }
    }

    
    /**
     * DnGroupListener interface method
     * @param e Event Object
     */
    public void itemDeletedEvent(DnGroupEvent e)
    {
        DnGroup hinfo = (DnGroup)e.getSource();
        GroupSettings hsettings = (GroupSettings)m_object;
        
        if (hinfo != null)
        {
            // Rows are addressed by the group's index, the same number that serves as the
            // item-table key.
            hsettings.removeItem(hinfo.getIndex());
        }
    }

    /**
     * Method called when add item to settings
     * @param e Event Object
     */
    public void itemSettingsAddItem(GroupSettingsListener.GroupSettingsEventObject e)
    {
        DnGroup hinfo = null;
        DnGroup foundhinfo = null;
    
        // The dialog opens only when the current window container is a Frame, as in the
        // change and delete handlers.
        Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
        if (o instanceof Frame)
        {
            // The dialog receives all current groups, the component name and the real-name flag;
            // this handler passes mode 1, while the change handler passes 0.
            SectionSelectionDialog m_ControllerSelectionSetupDialog = 
                    new SectionSelectionDialog((Frame)o, "Select group", m_componentname, 1, m_UseRealSectionName, m_itemTable.values());
            m_ControllerSelectionSetupDialog.setVisible(true);
            
            m_ControllerSelectionSetupDialog = null;
        }
        // Runs whether or not a dialog was shown, setting every group object to REFRESH_NEVER and
        // calling refreshAll.
        refresh(true);
    }

    /**
     * Method called when changing item in settings
     * @param e Event Object
     */
    public void itemSettingsChangeItem(GroupSettingsListener.GroupSettingsEventObject e)
    {
        try
        {
        
            DnGroup hinfo = null;
            DnGroup foundhinfo = null;
            
            // Linear search for the group whose index equals the row index in the event; with no
            // match, not even the repaint runs.
            Iterator itr = m_itemTable.values().iterator();
            
            while ( itr.hasNext() )
            {
                hinfo = (DnGroup)itr.next();
                if (hinfo.getIndex() == e.getIndex())
                {
                    foundhinfo = hinfo;
                    break;
                }
            }
            
            if (foundhinfo != null)
            {
                GroupSettings hsettings = (GroupSettings)m_object;
                
                // Only a Frame container can parent the dialog; otherwise the group keeps its
                // values and only the repaint follows.
                Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
                
                if (o instanceof Frame)
                {
                    Frame parent = (Frame)o;
                
                    boolean yearly = false;
                    long controller = 0;
                    long section = 0;
                    
                    SectionSelectionDialog m_ControllerSelectionSetupDialog = 
                            new SectionSelectionDialog((Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer(), "Select group", m_componentname, 0, m_UseRealSectionName, m_itemTable.values());
                    
                    m_ControllerSelectionSetupDialog.setVisible(true);
                    // -1 marks a value not chosen in the dialog
                    if(m_ControllerSelectionSetupDialog.getController()!= -1 && 
                            m_ControllerSelectionSetupDialog.getSection()    != -1)
                    {
                        controller = m_ControllerSelectionSetupDialog.getController();
                        section    = m_ControllerSelectionSetupDialog.getSection();
                    }
                    
                    m_ControllerSelectionSetupDialog = null;
                    
                    // controller stays 0 when either dialog value came back as -1, and a returned
                    // controller of 0 also means no change. Example: controller 5 with section 3
                    // writes "5" to the first object and "3" to the end object; controller 5 with
                    // section -1 writes nothing.
                    if (controller != 0)
                    {
                        long start = controller;
                        try
                        {
                            // Values are written as decimal strings; a failure in either setValue,
                            // including a missing end object, is reported, and by then the first
                            // value may already be changed.
                            foundhinfo.getFirstDataObject().setValue(Long.toString(controller));
                            foundhinfo.getEndDataObject().setValue(Long.toString(section));
                        }
                        catch (Exception ex)
                        {
                            ErrorHandler.report(2, "Cannot set item values", ex);
                        }
                    }
                }
                // The repaint runs even when the container is not a Frame and no dialog opened.
                hsettings.repaint();
            }
        }
        catch (Exception ex)
        {
            ErrorHandler.report(2, "Cannot change item definition", ex);
        }    
    }

    /**
     * Method called when delete item from settings
     * @param e Event Object
     */
    public void itemSettingsDeleteItem(GroupSettingsListener.GroupSettingsEventObject e)
    {
        try
        {
        
            DnGroup hinfo = null;
            DnGroup foundhinfo = null;
            
            // Same index search as the change handler; no match means no write and no repaint.
            Iterator itr = m_itemTable.values().iterator();
            
            while ( itr.hasNext() )
            {
                hinfo = (DnGroup)itr.next();
                if (hinfo.getIndex() == e.getIndex())
                {
                    foundhinfo = hinfo;
                    break;
                }
            }
            
            if (foundhinfo != null)
            {
                GroupSettings hsettings = (GroupSettings)m_object;
                
                Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
                
                // Values are cleared only when the current container is a Frame, even though no
                // dialog is opened here.
                if (o instanceof Frame)
                {
                    Frame parent = (Frame)o;
                    
                    try
                    {
                        // Deleting writes 0 to the first object and, if present, to the end object
                        // instead of removing the group; the third object and the item table stay
                        // as they are.
                        foundhinfo.getFirstDataObject().setValue("0");
                        if(foundhinfo.getEndDataObject() != null)
                        {
                            foundhinfo.getEndDataObject().setValue("0");
                        }
                    }
                    catch (Exception ex)
                    {
                        ErrorHandler.report(2, "Cannot set item values", ex);
                    }
                                  
                }
                // As in the change handler, the repaint follows whether or not the container was a
                // Frame.
                hsettings.repaint();
            }
        }
        catch (Exception ex)
        {
            ErrorHandler.report(2, "Cannot delete item definition", ex);
        }    
    }
   
}
