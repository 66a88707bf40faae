/*
 * Connects a UserSettings widget to the user object manager, listening both to user events from
 * the manager and to add, change and delete requests from the widget. Add and change requests open
 * a UserDialog owned by the current window's frame and, when it is confirmed, send an insert or
 * update request to the manager; delete requests go to the manager directly. The manager's user
 * events then add, update or remove single widget entries, rebuild the whole list, or report an
 * error. The constructor registers both listeners and asks for the user list, and disposeObject
 * removes them and disposes the widget.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.UserSetup.UserDialog;
import obronex.v2k.servicetool.widgets.UserSetup.UserSettings;
import obronex.v2k.servicetool.widgets.UserSetup.UserSettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIUserSetupWrapper extends GUIGraphicsObjectWrapper implements UserSettingsListener,DnUserEventListener
{
	/**
	 * Shared manager instance; the source of the user map and the target of every insert, update
	 * and delete request.
	 */
	DnUserObjectManager	m_UserObjectManager=null;	// User Object Manager
	
	public GUIUserSetupWrapper(GUIGraphicsObject delegator)
	{
		super(delegator);
		
		// create object
		m_object = (Object) new UserSettings();
		try
		{
			m_UserObjectManager = DnUserObjectManager.instance();
			// This listener is registered before requestUserObjectList is called, so any event
			// that the request raises reaches userEvent.
			m_UserObjectManager.addEventListener(this);
			m_UserObjectManager.requestUserObjectList();
			((UserSettings)m_object).addEventListener(this);
		}
		catch (TooManyListenersException e)
		{
		}
		
	}
	public void disposeObject() 
	{
		// Relies on the constructor having set the manager; both listeners are removed before the
		// widget is disposed.
		m_UserObjectManager.removeEventListener(this);
		((UserSettings)m_object).removeEventListener(this);
		((UserSettings)m_object).disposeObject();
	}

	public boolean handleParameters()
	{
		return true;
	}
	
	public Object getObject() 
	{
		return m_object;
	}
    
	/**
     * Activates refresh
     * 
     * @param	state - true for active
	 */
	public void refresh(boolean state)
	{
		try 
		{
			// Only an active state sends a new list request; failures are reported instead of
			// thrown.
			if( state )
				m_UserObjectManager.requestUserObjectList();
		} 
		catch (Exception ex) 
		{
			ErrorHandler.report(2, "Cannot refresh user objects", ex);
		}		
	}
	/**
     * Update the gui with values from the bom objects
     */
	public void update()
	{
		// Widget content changes only through user events and widget requests, not through update.
		return;
	}
	
	/**
	 * Removes the widget entry for the id and then rebuilds the widget from the manager's current
	 * map.
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" }) 
	private void DeleteUser(int userid)
	{
	       FindUser(userid);
    	   ((UserSettings)m_object).removeUser(userid);
    	   UpdateUserList();
	}
	@SuppressWarnings("rawtypes")
	private void InsertUser(int userid)
	{
       	//find user
    	HashMap userList = m_UserObjectManager.getUserObjectList();
       	// Users are keyed by their id as an Integer in the manager's map.
       	DnUser user = (DnUser) userList.get(new Integer(userid));
       	((UserSettings)m_object).addUser(user.getUserId(), user.getUserName(), user.getUserId(), user.getUserProfile());
	}
	@SuppressWarnings("rawtypes")
	private void UpdateUser(int userid)
	{
       	//find user
    	HashMap userList = m_UserObjectManager.getUserObjectList();
       	DnUser user = (DnUser) userList.get(new Integer(userid));
       	((UserSettings)m_object).updateUser(user.getUserId(), user.getUserName(), user.getUserId(), user.getUserProfile());
	}
	
	@SuppressWarnings("rawtypes")
	private DnUser FindUser(int userid)
	{
    	HashMap userList = m_UserObjectManager.getUserObjectList();
    	return (DnUser) userList.get(new Integer(userid));
	}
	
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" }) 
	private void UpdateUserList()
	{
    	// Clears the widget and re-adds every user in the map's iteration order, then refreshes
    	// the widget.
    	HashMap userList = m_UserObjectManager.getUserObjectList();
    	((UserSettings)m_object).clear();
    	// refresh client list
      	Iterator itr = userList.values().iterator();
      	while (itr.hasNext()) 
      	{
      		DnUser user = (DnUser) itr.next();
      		((UserSettings)m_object).addUser(user.getUserId(), user.getUserName(), user.getUserId(), user.getUserProfile());
      	} 
      	((UserSettings)m_object).refresh();
	}
	
	private void ReportError( int eventtype)
	{
       	String message;
       	// Maps error event types to messages; 9, 13, 16 and 18 all mean a communication error, and
       	// an unknown type is reported with its number.
       	switch(eventtype)
       	{
       	case 6:
       		message = "Failed inserting user. The user name must be unique";
       		break;
       	case 7:
       		message = "Failed inserting user. The user id must be unique";
       		break;
       	case 8:
       		message = "Failed inserting user. Maximum number of users are reached";
       		break;
       	case 9:
       	case 13:
       	case 16:
       	case 18:
       		message = "Failed retrieving data. Communication error";
       		break;
       	case 11:
       		message = "Failed updating user. The user id must be unique";
       		break;
       	case 12:
      		message = "Failed updating user. The user id must be unique";
      		break;
       	case 15:
      		message = "Failed deleting user. Could not find the user";
      		break;
       	default:
       		message = "Unsupported eventtype : " + Integer.toString(eventtype);
      		break;
		}
        ErrorHandler.report(2, "Error: ", message);
	}
	
	/** User event listener */
	public void userEvent(DnUserEvent e){
		// Types 1 to 4 are ignored, 5, 10 and 14 change a single user by key, 17 rebuilds the
		// whole list, and every other type goes to ReportError.
		switch(e.getEventType())
		{
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		case 5:
			InsertUser(e.getUserKey());
			break;
		case 10:
			UpdateUser(e.getUserKey());
			break;
		case 14:
			DeleteUser(e.getUserKey());
			break;
		case 17:
		    UpdateUserList();
			break;
		default:
			ReportError(e.getEventType());
			break;
		}
		return;
	}

	
	
	/*******************************************************************************************************************
	*	Inserts a new user
	*
	* @param e 
	******************************************************************************************************************/
	public void userSettingsAddUser(UserSettingsEventObject e)
	{
		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		// The dialog needs a Frame owner, so the request fails with an internal error when the
		// current window's container is not a Frame.
		if(o instanceof Frame)
		{
			Frame parent = (Frame)o;
			// Opened with its fourth and fifth flags false, whereas the change dialog passes true
			// and toofewusers.
			UserDialog dialog = new UserDialog(parent, "User Dialog", true, false, false);
			DnUser user = new DnUser();
			try 
			{
				// The new user gets the lowest free id; if setting it fails, the error is reported
				// and the dialog still opens.
				user.setUserId(getAvailableUserId());	// adding a new userid
			} 
			catch (InvalidSetUserException ex) 
			{
				ErrorHandler.report(2, "Invalid input: " + ex.getMessage(), ex);
			}
			dialog.setUser(user);
			dialog.setVisible(true);
			// Only a confirmed dialog sends an insert request; the widget itself is changed later
			// by user events.
			if(dialog.getOK())
			{
				//insert user
				m_UserObjectManager.requestInsertUser(dialog.getUser());
			}
		}
		else
		{
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		}
	}
	
	/**
	 * Scans ids 0 through 998 and returns the first one for which the manager holds no user
	 * object.
	 */
	private int getAvailableUserId()
	{
		for(int i = 0; i < 999; i++)
		{
			if(m_UserObjectManager.getUserObject(i)==null)
			{
				return i;
			}
		}
		return 0;
	}



	/*******************************************************************************************************************
	*	Edit a user
	*
	* @param e the user data to be edited
	* @param toofewusers the number of users in the table is one     
	******************************************************************************************************************/
	public void userSettingsChangeUser(UserSettingsEventObject e, boolean toofewusers)
	{
		
		Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
		if(o instanceof Frame)
		{
			Frame parent = (Frame)o;
			// The widget's event index is used directly as the user id key.
			DnUser user = FindUser(e.getIndex());
			
			UserDialog dialog = new UserDialog(parent, "User Dialog", true, true, toofewusers);
			dialog.setUser(user);
			dialog.setVisible(true);		
			if(dialog.getOK())
			{
				//update user
				m_UserObjectManager.requestUpdateUser(dialog.getUser());
			}
		}
		else
		{
			ErrorHandler.report(2, "Internal error", "In GUIGraphicsObject: object has wrong type");
		}
		
	}

	
	
	/*******************************************************************************************************************
	*	Delete a user
	*
	* @param  e the user to be deleted 
	******************************************************************************************************************/
	public void userSettingsDeleteUser(UserSettingsEventObject e)
	{
		DnUser user = FindUser(e.getIndex());
		// The delete request is sent at once without a dialog; the widget changes only when the
		// manager's event 14 arrives.
		m_UserObjectManager.requestDeleteUser(user);
	}
	
	
}
