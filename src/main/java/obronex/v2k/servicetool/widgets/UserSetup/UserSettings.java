/*
 * Shows a table of users as an AWT panel: a header row, a scrollable DnList whose rows carry each
 * user's index as their data value, and Add, Change and Delete buttons. m_users mirrors the rows,
 * and every update finds a user by that index, changes it and rebuilds its row. Button presses
 * become events for the single registered UserSettingsListener, and Change and Delete first locate
 * the selected row's user. Delete is refused, and Change flags the user, when that user has
 * profile 0 and at most two users have profile 0.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnList;
import obronex.v2k.servicetool.widgets.GUIElements.DnListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

public class UserSettings extends Panel implements MouseListener, ActionListener {

	/**
	 * Debug channel number passed to Debug.println for this panel's messages.
	 */
	private final static int USERSETTINGS_DEBUG_NO = 20;

	private DnList m_UserList;
	private Vector m_users = new Vector();
	private int m_width, m_height;
	private UserSettingsListener m_eventListener = null;
	private ScrollPane scrollPanel;
	private Button btnAdd;
	private Button btnChange;
	private Button btnDelete;
	
	private Translator m_translator = new Translator();
	
	/**
	 * The translator gets this panel as host before init, and translate is called only after init
	 * has built the header and button labels.
	 */
	public UserSettings() {
		super();
		m_translator.setHost(this);
		
		addMouseListener(this);
		init();
		m_translator.translate();
	}
	
    public void disposeObject() {
    	m_translator.dispose();
    	this.removeMouseListener(this);
		m_users.clear();
		m_eventListener = null;
		scrollPanel.removeAll();
		btnAdd.removeActionListener(this);
		btnChange.removeActionListener(this);
		btnDelete.removeActionListener(this);
		removeAll();
    }
	
	public void init() {
		
		setLayout(new BorderLayout());
		
		Panel headerPanel = new Panel(new BorderLayout());
		Vector textlist = new Vector();
		textlist.add("User name");
		textlist.add("User Id");
		textlist.add("Profile");
		UserHeader header = new UserHeader(textlist);
		headerPanel.add(header);
		
		add(headerPanel, BorderLayout.NORTH);
		
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground(new Color(127, 225, 242));
		
		Adjustable vadjust = scrollPanel.getVAdjustable();
		// One scroll step equals a row height plus the gap between rows, so each arrow click moves
		// by one row.
		vadjust.setUnitIncrement(DnListItem.DNLISTITEM_HEIGHT + DnList.LIST_GAP);
		
		// The argument 9 is scaled by viewSettings.ratio and truncated, so a ratio of 1.5 gives
		// 13.
		m_UserList = new DnList((int)(9.0 * viewSettings.ratio));
		
//Scale the scroll pane by the view ratio on Sun JVMs
       String javavendor = System.getProperty("java.vendor");
       if (javavendor.startsWith("Sun ")){
    	   scrollPanel.setSize((int)(((double)scrollPanel.getWidth()) * viewSettings.ratio), (int)(((double)scrollPanel.getHeight()) * viewSettings.ratio));
       }
       
		scrollPanel.add(m_UserList);
		
		add(scrollPanel, BorderLayout.CENTER);
		
		Font btnFont;
		
		if (viewSettings.dialogratio > 1.1)
		{
			btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10.0*viewSettings.dialogratio));
		}
		else{
			btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10.0*viewSettings.dialogratio));
		}
		
		Panel buttonPanel = new Panel();
		btnAdd = new Button("  Add  ");
		btnAdd.setFont(btnFont);
		btnAdd.setBackground(new Color(134, 200, 221));
		// actionPerformed matches these command strings, not the labels, so label padding or
		// translation does not affect dispatch.
		btnAdd.setActionCommand("Add");
		btnAdd.addActionListener(this);
		btnChange = new Button("Change");
		btnChange.setFont(btnFont);
		btnChange.setBackground(new Color(134, 200, 221));
		btnChange.setActionCommand("Change");
		btnChange.addActionListener(this);
		btnDelete = new Button("Delete");
		btnDelete.setFont(btnFont);
		btnDelete.setBackground(new Color(134, 200, 221));
		btnDelete.setActionCommand("Delete");
		btnDelete.addActionListener(this);
		buttonPanel.add(btnAdd);
		buttonPanel.add(btnChange);
		buttonPanel.add(btnDelete);
		add(buttonPanel, BorderLayout.SOUTH);
		
		validate(); // This is IMPORTANT so the layout knows the size of the
		// scrollPanel (the scrollbars) then positions it correctly
	}

	public void addUser(int index, String username, int userid, int profile) {
		
		// There is no check for an existing index, so adding the same index twice leaves two
		// entries with it in m_users.
		UserPresentation user = new UserPresentation(index, username, userid, profile);
		
		m_users.add(user);
		// The row's data value is the user's index, which the remove, update and button handlers
		// use to find it again; validating the scroll pane lets it account for the new row.
		m_UserList.addListItem(user.getUserPresentationList(), user.getIndex());  
		scrollPanel.validate();
	}

	public void clear() {
		// Each row is removed by its index before the vector is emptied, because the rows are
		// found through the users it still holds.
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			m_UserList.removeListItemByData(user.getIndex());
		}
		m_users.removeAllElements();
		scrollPanel.validate();
	}

	public void refresh() {
		m_UserList.repaint();
	}

	public void removeUser(int index) {
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			// Only the first user with a matching index is removed, and the break ends the loop
			// right after the vector shrinks.
			if (user.getIndex() == index) {
				m_UserList.removeListItemByData(user.getIndex());
				m_users.remove(user);
				user = null;
				scrollPanel.validate();
				break;
			}
		}
	}

	public void setUserName(int index, String username) {
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			if (user.getIndex() == index) {
				user.setUserName(username);
				// The whole row is rebuilt from the stored user; an unknown index changes nothing.
				m_UserList.updateListItemByData(user.getUserPresentationList(), user.getIndex());
				break;
			}
		}
	}

	public void setUserId(int index, int userid) {
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			if (user.getIndex() == index) {
				user.setUserId(userid);
				m_UserList.updateListItemByData(user.getUserPresentationList(), user.getIndex());
				break;
			}
		}
	}

	public void setUserProfile(int index, int profile) {
		boolean alreadyinlist = false;
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			if (user.getIndex() == index) {
				user.setUserProfile(profile);
				m_UserList.updateListItemByData(user.getUserPresentationList(), user.getIndex());
				alreadyinlist = true;
				break;
			}
		}
	}

	/**
	 * Replaces all three values of the user with this index and rebuilds its row in one update;
	 * does nothing if no user has that index.
	 */
	public void updateUser(int index, String userName, int userId, int profile) {
		boolean alreadyinlist = false;
		for (int i = 0; i < m_users.size(); i++) {
			UserPresentation user = (UserPresentation)m_users.get(i);
			if (user.getIndex() == index) {
				user.setUserName(userName);
				user.setUserId(userId);
				user.setUserProfile(profile);
				m_UserList.updateListItemByData(user.getUserPresentationList(), user.getIndex());
				alreadyinlist = true;
				break;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		
		if (e.getActionCommand().equals("Add"))
		{
			// Add sends -1 in place of a user index because no existing user is involved; with no
			// listener the press is ignored.
			if (m_eventListener != null)
				
				m_eventListener.userSettingsAddUser(new UserSettingsListener.UserSettingsEventObject(this, -1));
		}
		else if (e.getActionCommand().equals("Change"))
		{
			// A DnListException from the selection lookup is caught and dropped, so the press then
			// has no effect and no debug line is printed.
			try {
				
				DnListItem listitem = m_UserList.getSelectedListItem();
				
				if (listitem != null)
				{
					UserPresentation user = null;
					
					for (int i = 0; i < m_users.size(); i++) {
						user = (UserPresentation)m_users.get(i);
						// The selected row's data value is matched against each stored index, and
						// the loop keeps going after a match.
						if (user.getIndex() == listitem.getDataValue() ) {
							// The flag is true when this user has profile 0 and at most two users
							// have profile 0; with profiles 0, 0, 1 and the selected user at 0,
							// the count is 2 and the flag is true.
							if (m_eventListener != null)								
							   m_eventListener.userSettingsChangeUser(new UserSettingsListener.UserSettingsEventObject(this, user.getIndex()), (CountNoOfSupvisors() <= 2 && (user.getUserProfile() == 0)));
						}
					}
				}
				
				// Printed whenever the branch finishes without an exception, whether or not a user
				// was found.
				Debug.println(USERSETTINGS_DEBUG_NO, "User changed");
			} catch (DnListException ex) {
				
			}
		}
		else if (e.getActionCommand().equals("Delete"))
		{
			try {
				
				DnListItem listitem = m_UserList.getSelectedListItem();
				
				if (listitem != null)
				{
					UserPresentation user = null;
					
					for (int i = 0; i < m_users.size(); i++) {
						user = (UserPresentation)m_users.get(i);
						if (user.getIndex() == listitem.getDataValue() ) {
							if (m_eventListener != null) {
								
								boolean userSelected = false;
								
								// Same guard as Change: a profile-0 user is not deleted while at
								// most two profile-0 users exist; with three of them the count is
								// 3 and the confirmation dialog opens instead.
								if ((CountNoOfSupvisors() <= 2 && (user.getUserProfile() == 0)))
								{
									ErrorHandler.report(2, "The service tool must contain at least 1 Supervisor beside of 'DANF'", "");
								}
								else
								{
									userSelected = OkCancelDialog.open("Delete User", "Are you sure you want to delete " + user.getUserName(), true);
								}
								
								// userSelected stays false when the guard reports the error, so
								// only a confirmed deletion reaches the listener.
								if (userSelected)
									m_eventListener.userSettingsDeleteUser(new UserSettingsListener.UserSettingsEventObject(this, user.getIndex()));
						   }
						}
					}
				}
				Debug.println(USERSETTINGS_DEBUG_NO, "User deleted");
			} catch (DnListException ex) {
				
			}
		}
	}
	
	/**
	 * Counts users whose profile is 0 in one pass over m_users, and returns zero for an empty
	 * list.
	 */
	private int CountNoOfSupvisors()
	{
		int NoOfSupervisors = 0;
		
		UserPresentation user = null;
		
		for (int i = 0; i < m_users.size(); i++) {
			
			user = (UserPresentation)m_users.get(i);
			
			if (user.getUserProfile() == 0) {
				NoOfSupervisors += 1;
			}
		}
		
		return NoOfSupervisors;
	}

	private void onClickEventHandler(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Only presses are forwarded, and onClickEventHandler has an empty body, so mouse events on
	 * the panel have no effect.
	 */
	public void mousePressed(MouseEvent e) {
		onClickEventHandler(e);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	private void setBackgroundImage(Image img) {
	}

	/**
	 * Only one listener is held; a second registration throws until removeEventListener clears the
	 * slot.
	 */
	public void addEventListener(UserSettingsListener listener) throws TooManyListenersException
	{   
	   if (m_eventListener != null)
          throw new TooManyListenersException();
       
	   m_eventListener = listener;
	}

	public void removeEventListener(UserSettingsListener listener)
	{
	   // The argument is not compared, so whichever listener is registered is cleared.
	   m_eventListener = null;
	   
	}

}
