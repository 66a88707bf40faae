/*
 * Holds one user's name, id and profile with a fixed index that acts as its key, and renders them
 * for display, translating the stored name each time it is read.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

public class UserPresentation {

	private String m_UserName = "";
	private int m_UserId = 0;
	private int m_UserProfile = 0;
	private int m_index;
	
   
	 /**
	  * Package-private, so only classes in this package such as UserSettings create these; the
	  * index has no setter and stays the lookup key.
	  */
	 UserPresentation(int index, String username, int userid, int userprofile) {
		m_UserName = username;
		m_UserId = userid;
		m_UserProfile = userprofile;
		m_index = index;
	}
	
	public int getIndex() {
		return m_index;
	}
	
	public void setUserName(String username) {
		m_UserName = username;
	}
	public void setUserId(int userid) {
		m_UserId = userid;
	}
	
	public void setUserProfile(int userprofile) {
		m_UserProfile = userprofile;
	}
	
	public int getUserProfile(){
		return m_UserProfile;
	}
	
	public String getUserName(){
		return LanguageManager.instance().simpleTranslate(m_UserName);
	}
	
	public String getUserPresentation() {
		return  LanguageManager.instance().simpleTranslate(m_UserName) + "                      " + String.valueOf(m_UserId) + "                 " + UserDefinitions.ConvertProfileToString(m_UserProfile, false);
	}
	
	/**
	 * The column order (name, id, profile) matches the header labels that UserSettings builds.
	 */
	public Vector getUserPresentationList(){
		Vector presentationList = new Vector();
		presentationList.add(LanguageManager.instance().simpleTranslate(m_UserName));
		presentationList.add(String.valueOf(m_UserId));
		presentationList.add(UserDefinitions.ConvertProfileToString(m_UserProfile, false));
		return presentationList;
	}
}
