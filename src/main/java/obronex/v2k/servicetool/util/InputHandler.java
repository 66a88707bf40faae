/*
 * Keeps one shared object that opens input dialogs over the frame of the current window and
 * returns what the user chose as a String. Each method builds a new dialog on the container of
 * GUIWindowHandler's current window, cast to Frame, shows it, then reads its result. Some methods
 * clear m_Ready before the dialog and set it again after, so isInputHandlerReady returns false
 * while that dialog is in use. The dialogs that getValue opens for modes 1 to 7 leave that flag
 * alone.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.commands.DnCommandSetTime;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.CustomDialogs.DateTimeDialog;
import obronex.v2k.servicetool.util.CustomDialogs.DidDialog;
import obronex.v2k.servicetool.util.CustomDialogs.IPDialog;
import obronex.v2k.servicetool.util.CustomDialogs.SetTimeDialog;
import obronex.v2k.servicetool.util.CustomDialogs.TimeDialog;
import obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog;
import obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog;

import java.awt.Frame;

/**
 * Generic input
 */
public class InputHandler
{
    /**
     * The shared instance, created by instance() on first use and reused after that.
     */
    private static InputHandler     m_inputHandler        =null;
    private SelectStringDialog      m_stringDialog        =null;
    private SelectStringListDialog  m_stringListDialog    =null;
    private SelectConflictStringListDialog m_stringConflictListDialog=null;
    private TypingDialog            m_typingDialog        =null;
    /**
     * Starts true; getString, getValue(DnDataObject), getConflictString, getAssignString and the
     * fallback branch of the three-argument getValue set it false for the time their dialog runs.
     */
    private boolean                 m_Ready               =true;
    
    /**
     * Constructor
     */
    protected InputHandler()
    {
    }

    /**
     * Singleton
     * @return the shared instance
     */
    public static InputHandler instance()
    {
        // The first call creates the instance, and every later call returns that same object.
        if (m_inputHandler == null)
            m_inputHandler = new InputHandler();
        return m_inputHandler;
    }

    /**
     * Determine if input handler is ready or not
     * @return true if ready
     */
    public boolean isInputHandlerReady()
    {
    	return m_Ready;
    }
    
    /**
     * Get value as string
     * @param oldValue
     * @param unit
     * @return
     */
    public String getString(String oldValue, String unit)
    {
    	// Cleared before the dialog opens so that callers polling isInputHandlerReady see false
    	// until the dialog returns its string.
    	m_Ready=false;
    	// The field holds the newest dialog, and each call replaces it with a new one.
    	m_stringDialog = new SelectStringDialog(
    			(Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    			"Set value",
    			true);
    	String temp = m_stringDialog.getString(oldValue,unit);
    	m_Ready=true;
    	return temp;
    }
    
    /**
     * Get string
     * @param dataObject
     * @return
     */
    public String getValue(DnDataObject dataObject)
    {
    	m_Ready=false;
    	m_typingDialog = new TypingDialog(
    			(Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    			"Set value",
    			true);
    	String temp = m_typingDialog.getString(dataObject);
    	m_Ready=true;
    	return temp;
    }

    /**
     * Get string
     * @param dataObject
     * @param mode
     * @param filter
     * @return
     */
    public String getValue(DnDataObject dataObject, int mode, String filter)
    {
    	// The mode picks the dialog: 1 controller, 2 IP, 3 time, 4 date and time, 5 device ID, 6
    	// set clock, 7 group. Any other value falls through to the typing dialog, which is the
    	// only branch here that changes m_Ready.
    	ControllerSelectionDialog  m_ControllerSelectionSetupDialog = null;
    	SectionSelectionDialog m_SectionSelectionSetupDialog;
    	IPDialog m_ipdialog;
    	TimeDialog m_dialog;
    	String temp = null;
    	DateTimeDialog m_dateDialog;
    	SetTimeDialog m_settimedialog;
    	DidDialog m_diddialog;
    	DnTimeClk timeClk;
    	
    	if(mode == 1)
    	{    		
            m_ControllerSelectionSetupDialog =
                    new ControllerSelectionDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
                    		  								"Select Controller",
                    		  								filter,
                    		  								0,
                    		  								true);          
            
            m_ControllerSelectionSetupDialog.setVisible(true);
            // A device ID of -1 means no controller was chosen, so null is returned; otherwise the
            // ID is returned as a decimal string, so 12 gives "12".
            if (m_ControllerSelectionSetupDialog.getDid() != -1)
                temp = Integer.toString(m_ControllerSelectionSetupDialog.getDid());
            else
                temp = null;
          
            m_ControllerSelectionSetupDialog = null;
    	}
    	else if(mode == 2)
    	{	
    		m_ipdialog = new IPDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    								  		"Set IP", 
    								  		dataObject, 
    								  		true);
    		m_ipdialog.setVisible(true);
    		temp = m_ipdialog.getString();
    		m_ipdialog = null;
    	}
    	else if(mode == 3)
    	{
    		
    		m_dialog = new TimeDialog((Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer(),
                    					  "Time settings",
                    					  dataObject,
                    					  true);
    		
            m_dialog.setVisible(true);
            
            // getTime is called once for the check and again for the value; -1 gives null, and any
            // other number gives its decimal string.
            if (m_dialog.getTime() != -1)
                temp = Long.toString(m_dialog.getTime());
            else
                temp = null;
    		m_dialog=null;
    	}
    	else if(mode == 4)
    	{
    		m_dateDialog = new DateTimeDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), "Time settings", true);
            m_dateDialog.setVisible(true);           
            // Unlike mode 3, there is no -1 check, so whatever getTime returns is turned into a
            // string.
            temp = Long.toString(m_dateDialog.getTime());
            m_dateDialog=null;
    	}
    	else if(mode == 5)
    	{
    		m_diddialog = new DidDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    								  		"Set device ID", 
    								  		dataObject, 
    								  		true);
    		m_diddialog.setVisible(true);
    		temp = m_diddialog.getString();
    		m_diddialog = null;
    	}
    	else if(mode == 6)
    	{
    		m_settimedialog = new SetTimeDialog(
    		(Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    		"Time settings",true);
    		
    		m_settimedialog.setVisible(true);
    		
    		// Mode 6 returns null in every case. Its effect is the clock command, which runs only
    		// when the dialog yields a non-null time.
    		timeClk =m_settimedialog.getTime();
    		
    		if (timeClk != null){
                //commit
                DnCommandSetTime dn_settime =new DnCommandSetTime(
                    (byte) 1, timeClk);
                // The boolean from execute does not change what this method returns.
                if(dn_settime.execute()){
                }
            }
    		
    		m_settimedialog = null;
    	}
    	else if(mode == 7)
    	{
            m_SectionSelectionSetupDialog =
                    new SectionSelectionDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
                    		  								"Select group",
                    		  								0,
                    		  								filter,
                    		  								true,
                    		  								true,
                    		  								false,
                    		  								null);          
            
            m_SectionSelectionSetupDialog.setVisible(true);
            // A value of -1 from getController means no group was picked and gives null; otherwise
            // the number is returned as a string.
            if (m_SectionSelectionSetupDialog.getController() != -1)
                temp = Integer.toString(m_SectionSelectionSetupDialog.getController());
            else
                temp = null;
          
            m_SectionSelectionSetupDialog = null;
    	}
    	else
    	{
	    	// Does the same work as getValue(DnDataObject) and returns straight away, bypassing
	    	// the shared temp result.
	    	m_Ready=false;
	    	m_typingDialog = new TypingDialog(
	    			(Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
	    			"Set value",
	    			true);
	    	String temp2 = m_typingDialog.getString(dataObject);
	    	m_Ready=true;
	    	return temp2;
    	}
    	return temp;
    }
    
    /**
     * Get boolean
     * @param dataObject
     * @return
     */
    public String getBoolean(DnDataObject dataObject)
    {
		// Always returns an empty string; it opens no dialog and does not touch m_Ready.
		return "";
    }

    /**
     * Get string
     * @param oldValue
     * @param newString
     * @param unit
     * @return
     */
    public String getString(Collection oldValue, String newString, String unit)
    {
    	m_Ready=false;
    	m_stringListDialog = new SelectStringListDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    			"Set value",
    			true);
    	// The current entries, the proposed new string and the unit are all handed to the list
    	// dialog, which supplies the returned string.
    	String temp = m_stringListDialog.getString(oldValue,newString,unit);
    	m_Ready=true;
    	return temp;
    }

    /**
     * Get conflict string
     * @param oldValue
     * @param newString
     * @param index
     * @return
     */
    public String getConflictString(Collection oldValue, String newString, byte[] index)
    {
    	m_Ready=false;
    	m_stringConflictListDialog = new SelectConflictStringListDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    			"Set value",
    			true);
    	// The dialog takes index before newString, which is the reverse of this method's parameter
    	// order.
    	String temp = m_stringConflictListDialog.getConflictString(oldValue,index,newString);
    	m_Ready=true;
    	return temp;
    }

    /**
     * Get assign string
     * @param oldValue
     * @param string
     * @param newString
     * @param index
     * @return
     */
    public String getAssignString(Collection oldValue, String string, String newString, byte[] index)
    {
    	m_Ready=false;
    	m_stringListDialog = new SelectStringListDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
    			"Set value",
    			true);
    	// Reuses m_stringListDialog, so this replaces any dialog that getString(Collection,
    	// String, String) stored there.
    	String temp = m_stringListDialog.getAssignString(oldValue,string, newString,index);
    	m_Ready=true;
    	return temp;
    }

}
