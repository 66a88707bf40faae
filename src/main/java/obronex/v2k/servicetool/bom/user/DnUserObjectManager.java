/*
 * Keeps the known users in a map keyed by user id and offers requests that fetch or change users
 * on the device. The plain list request, insert, update and delete each wrap their arguments in a
 * command, queue it at DnBomCommandManager and return at once, while requestUserObjectList2 calls
 * the RAC layer directly and returns its status. Each request passes this manager along, and
 * listeners registered here receive DnUserEvent notices carrying an event type and user key. One
 * shared instance is reached through instance(), and main with its check methods exercises the
 * requests and a serialization round trip.
 */
package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandUserDelete;
import obronex.v2k.servicetool.bom.commands.DnCommandUserInsert;
import obronex.v2k.servicetool.bom.commands.DnCommandUserObjectManager;
import obronex.v2k.servicetool.bom.commands.DnCommandUserUpdate;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TooManyListenersException;

/**
 * User Object Manager
 * Queues user commands at the DnBomCommandManager and notifies listeners.
 */
public class DnUserObjectManager {

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static DnUserObjectManager m_instance = null;

    /**
     *	DnUserObjectManager constructor
     */
    private DnUserObjectManager() {
    }

    /**
     * Get singleton instance of object.
     * @return instance
     */
    public static DnUserObjectManager instance() {
        if (m_instance == null) {
            m_instance = new DnUserObjectManager();
        }
        return m_instance;
    }

    /**
     *  Add user
     * @param object
     */
    public void addUserObject(DnUser object) {
        // Keyed by user id, so adding a user whose id is already present replaces the earlier
        // entry.
        m_UserObjectList.put(new Integer(object.getUserId()), object);
    }

    /**
     *  Delete user
     * @param object
     */
    public void delUserObject(DnUser object) {
        // Removes whatever user is stored under that id, even if it is a different object from the
        // one passed.
        m_UserObjectList.remove(new Integer(object.getUserId()));
    }

    /**
     * Remove all users
     */
    public void clear() {
        // Empties only the user map; registered listeners stay.
        m_UserObjectList.clear();
    }

    /**
     * 	Request object list command, just add to command queue, not blocking
     */
    public void requestUserObjectList() {
        // Returns before the command runs; the map is not touched here.
        DnBomCommandManager.instance().queue(new DnCommandUserObjectManager(1, this));
    }

    /**
     * request object list command, just execute and return status directly (SYNC operation)
     * @return true if no error
     */
    public boolean requestUserObjectList2() {
        // Blocks until the RAC call returns, passing the current device id from DnDid and 0 as the
        // second argument; true means no error.
        return DnComManager.instance().getRac().racGetAllUserList(DnDid.getCurrentDid(),
            0,
            this
        );
    }

    /**
     * Get user list
     * @return HashMap
     */
    public HashMap getUserObjectList() {
        // Returns the map itself, not a copy, so any change made by the caller alters this
        // manager's list.
        return m_UserObjectList;
    }

    /**
     * Get user from list
     * @param key
     * @return DnUser
     */
    public DnUser getUserObject(int key) {
        // Returns null when no user has that id.
        return (DnUser) m_UserObjectList.get(new Integer(key));
    }

    /**
     * Insert user
     * @param user
     */
    public void requestInsertUser(DnUser user) {
        // Queues only; the map is not changed here, and the update and delete requests below
        // follow the same pattern.
        DnBomCommandManager.instance().queue(new DnCommandUserInsert(1, this, user));
    }

    /**
     * Update user
     * @param user
     */
    public void requestUpdateUser(DnUser user) {
        DnBomCommandManager.instance().queue(new DnCommandUserUpdate(1, this, user));
    }

    /**
     * delete user
     * @param user
     */
    public void requestDeleteUser(DnUser user) {
        DnBomCommandManager.instance().queue(new DnCommandUserDelete(1, this, user));
    }

    /**
     * 	Add the event listener for DnUser changes
     * @param event
     * @throws TooManyListenersException
     */
    public void addEventListener(DnUserEventListener event) throws TooManyListenersException {
        try {
            // Any failure while adding is reported as TooManyListenersException; duplicates are
            // not checked.
            eventListeners.addElement(event);
        } catch (Exception e) {
            throw new TooManyListenersException();
        }
    }

    /**
     * Remove the event listener for DnUser changes
     * @param event
     */
    public void removeEventListener(DnUserEventListener event) {
        eventListeners.removeElement(event);
    }

    /**
     * Notify all event listeners
     * @param eventType
     * @param userKey
     */

    public void notifyEventListeners(int eventType, int userKey) {
        // Returns early so no event object is built when nobody listens.
        if (eventListeners.size() == 0) {
            return;
        }
        // The event carries this manager as its source together with the event type and the user
        // key.
        DnUserEvent event = new DnUserEvent(this, eventType, userKey);
        DnUserEventListener eventReceiver = null;
        // loop all listeners an give notice
        for (int i = 0; i < eventListeners.size(); i++) {
            // Listeners are called in the order they were added; an exception thrown by one stops
            // the rest.
            eventReceiver = (DnUserEventListener) eventListeners.elementAt(i);
            eventReceiver.userEvent(event);
        }
    }

    /**
     * Main entry point
     * @param args
     */
    public static void main(String[] args) {
        try {

            DnUserObjectManager userListManager = DnUserObjectManager.instance();

            // Debug output is limited to levels 30 through 45 before the checks run.
            Debug.setDebugFilterStartLevel(30);
            Debug.setDebugFilterStopLevel(45);
            Debug.setDebugLevel(45);
            Debug.setDebugOn(true);

            // Runs the list-fetch checks first, then the serialization and edit checks.
            checkSyncGetList(userListManager);
            checkUserList(userListManager);
    		
    		// Sleeps forever so main never returns after the checks; interrupts are ignored.
    		while (true) {
    			try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
    		}

        } catch (Exception e) {
            System.out.println("Exception! " + e);
        }
    }

    /**
     * Alternates queued and direct list fetches, printing the map after each so the results of the
     * two paths can be compared.
     */
    static void checkSyncGetList(DnUserObjectManager userList) throws InvalidSetUserException {
        userList.requestUserObjectList();
        System.out.println(userList.getUserObjectList().entrySet().toString());
        userList.requestUserObjectList2();
        System.out.println(userList.getUserObjectList().entrySet().toString());

        userList.requestUserObjectList();
        System.out.println(userList.getUserObjectList().entrySet().toString());
        userList.requestUserObjectList();
        System.out.println(userList.getUserObjectList().entrySet().toString());
        userList.requestUserObjectList();
        System.out.println(userList.getUserObjectList().entrySet().toString());

        userList.requestUserObjectList2();
        System.out.println(userList.getUserObjectList().entrySet().toString());
        userList.requestUserObjectList2();
        System.out.println(userList.getUserObjectList().entrySet().toString());
        userList.requestUserObjectList2();
        System.out.println(userList.getUserObjectList().entrySet().toString());

        userList.requestUserObjectList();
        System.out.println(userList.getUserObjectList().entrySet().toString());
    }

    /**
     * Builds users 99, 100 and 101, each with the HVAC bit, levels 50 and profile 2, and queues
     * their inserts. It then queues three deletes, three updates and three more deletes of user
     * 99. setUserProfile is used here, so the levels stay at 50 and 60 rather than the profile
     * defaults.
     */
    static void checkSync(DnUserObjectManager userList) throws InvalidSetUserException {
        System.out.println("--- get user list ---");

        System.out.println(userList.getUserObjectList().entrySet().toString());

        System.out.println("--- Insert user ----");
        DnUser user = new DnUser();
        user.setUserId(99);
        user.setUserName("stk");
        user.setHVAC(true);
        user.setLanguage("EN");
        user.setReadLevel(50);
        user.setWriteLevel(50);
        user.setPassword("321");
        user.setProtected(true);
        user.setUnit(1);
        user.setUserProfile(2);
        userList.requestInsertUser(user);

        DnUser user2 = new DnUser();
        user2.setUserId(100);
        user2.setUserName("adf");
        user2.setHVAC(true);
        user2.setLanguage("EN");
        user2.setReadLevel(50);
        user2.setWriteLevel(50);
        user2.setPassword("321");
        user2.setProtected(true);
        user2.setUnit(1);
        user2.setUserProfile(2);
        userList.requestInsertUser(user2);

        DnUser user3 = new DnUser();
        user3.setUserId(101);
        user3.setUserName("add");
        user3.setHVAC(true);
        user3.setLanguage("EN");
        user3.setReadLevel(50);
        user3.setWriteLevel(50);
        user3.setPassword("321");
        user3.setProtected(true);
        user3.setUnit(1);
        user3.setUserProfile(2);
        userList.requestInsertUser(user3);

        userList.requestDeleteUser(user);
        userList.requestDeleteUser(user);
        userList.requestDeleteUser(user);

        System.out.println("--- Test user all list 2 ----");

        System.out.println("--- Update user ----");
        user.setUserId(99);
        user.setUserName("stk");
        user.setHVAC(false);
        user.setLanguage("DK");
        user.setReadLevel(60);
        user.setWriteLevel(60);
        user.setPassword("432");
        user.setProtected(false);
        user.setUnit(2);
        user.setUserProfile(1);
        userList.requestUpdateUser(user);
        userList.requestUpdateUser(user);
        userList.requestUpdateUser(user);

        System.out.println("--- Test user all list 3 ----");
        System.out.println(userList.getUserObjectList().entrySet().toString());

        System.out.println("--- delete user ----");
        userList.requestDeleteUser(user);
        userList.requestDeleteUser(user);
        userList.requestDeleteUser(user);

        System.out.println("--- Test user all list 4 ----");

    }
    
    /**
     * Fetches the list directly, writes it to a file and reads it back, which runs
     * DnUser.writeObject and readObject, then queues one insert, update and delete of user 99.
     */
    static void checkUserList(DnUserObjectManager userList) throws InvalidSetUserException {

    	userList.requestUserObjectList2();
    	
      System.out.println("--- get user list ---");
      System.out.println(userList.getUserObjectList().entrySet().toString());
      try {
		// Copies the map values into a Vector so the loop can index them.
		Vector v = new Vector(userList.getUserObjectList().values());
		FileOutputStream ostream = new FileOutputStream( "d:\\t.tmp" );
        ObjectOutputStream p = new ObjectOutputStream( ostream );
        
        // The count goes first so the reading loop knows how many objects follow.
        p.writeInt( v.size() );

        for ( int i = 0; i < v.size(); i++ ) {
            DnUser u = (DnUser)v.get(i);
            System.out.println(u.toString());
            p.writeObject( u );
        }
        
        p.close();
        
		FileInputStream istream = new FileInputStream( "d:\\t.tmp" );
        ObjectInputStream ip = new ObjectInputStream( istream );
        
        // Reads in the same order as written: the count, then that many DnUser objects.
        int c=ip.readInt();
        
        for (int i=0;i<c;i++)
        {
        	System.out.println((((DnUser)ip.readObject()).toString()));
        }
        ip.close();
        
      } catch (Exception e) {
    	  // A file or serialization failure is printed, and the method continues with the insert
    	  // step.
    	  System.out.println(e);
      }
        
      System.out.println("--- Insert user ----");
      DnUser user = new DnUser();
      user.setUserId(99);
      user.setUserName("stk");
      user.setHVAC(true);
      user.setLanguage("EN");
      user.setReadLevel(50);
      user.setWriteLevel(50);
      user.setPassword("321");
      user.setProtected(true);
      user.setUnit(1);
      user.setUserProfile(2);
      // The print that follows may show the map before this queued insert has run, since the
      // request returns at once.
      userList.requestInsertUser(user);
        
      System.out.println("--- Test user all list 2 ----");
      System.out.println(userList.getUserObjectList().entrySet().toString());

      System.out.println("--- Update user ----");
      user.setUserId(99);
      user.setUserName("stk");
      user.setHVAC(false);
      user.setLanguage("DK");
      user.setReadLevel(60);
      user.setWriteLevel(60);
      user.setPassword("432");
      user.setProtected(false);
      user.setUnit(2);
      user.setUserProfile(1);
      userList.requestUpdateUser(user);
        
      System.out.println("--- Test user all list 3 ----");
      System.out.println(userList.getUserObjectList().entrySet().toString());
        
      System.out.println("--- delete user ----");
      userList.requestDeleteUser(user);

      System.out.println("--- Test user all list 4 ----");
        
      System.out.println(userList.getUserObjectList().entrySet().toString());

    }
    
    /**
     * List over users
     */
    private HashMap m_UserObjectList = new HashMap();

    /**
     *  Event listeners for user changes
     */
    private Vector eventListeners = new Vector();
}
