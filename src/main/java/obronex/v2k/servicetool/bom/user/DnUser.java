/*
 * Holds one user account as exchanged with the device: id, name, password, a protection flag, read
 * and write access levels, profile, a bit-coded device group, language and unit. Setters check
 * ranges and throw InvalidSetUserException; the constructor and streamIn go through them, while
 * readObject assigns fields directly. Two encodings are kept, writeObject/readObject for Java
 * serialization and streamIn/streamOut for the binary record, and each pair must keep the same
 * field order on both sides. The language is held as a long name and turned back into a short code
 * through LanguageManager whenever it is read or written. Listeners registered on a user get
 * DnUserEvent notices from notifyEventListeners.
 */
package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * User object
 */
public class DnUser implements Serializable {

    /**
     * Lengths in characters; the setters reject longer strings, and streamIn/streamOut pass the
     * same constants to DnRac as the length argument of each string field.
     */
    public final static int USER_NAME_MAX_LENGTH = 4;
    public final static int PASSWORD_MAX_LENGTH = 9;
    public final static int LANGUAGE_MAX_LENGTH = 4;
    /**
     * User profile  
     */
    public final static int UNKNOWN_PROFILE = -1;

    /**
     * Profile numbers stored in userProfile; setProfileReadWrite maps each one to the matching
     * read/write pair below.
     */
    public final static int SUPERVISOR_USER_PROFILE = 0;
    public final static int DAILY_USER_PROFILE = 1;
    public final static int DEFAULT_USER_PROFILE = 2;
    public final static int SERVICE_USER_PROFILE = 3;

    /**
     * Security level read/write according to the profile 
     */
    public final static int SUPERVISOR_USER_READ_PROFILE = 50;
    /**
     * Each profile uses the same number for reading and writing, and all of them lie inside the
     * 0-100 range that setReadLevel and setWriteLevel enforce, although setProfileReadWrite
     * assigns them without going through those setters.
     */
    public final static int SUPERVISOR_USER_WRITE_PROFILE = 50;
    public final static int DAILY_USER_READ_PROFILE = 30;
    public final static int DAILY_USER_WRITE_PROFILE = 30;
    public final static int DEFAULT_USER_READ_PROFILE = 20;
    public final static int DEFAULT_USER_WRITE_PROFILE = 20;
    public final static int SERVICE_USER_READ_PROFILE = 40;
    public final static int SERVICE_USER_WRITE_PROFILE = 40;

    /**
     * Message passed to ErrorHandler.report when streamIn meets a value that a setter rejects.
     */
    private final static String EXCEPTION_MESSAGE_ERROR_READ_USER = "Unexpected user data exception.";

    /**
     * Construct empty user
     */
    public DnUser() {

    }

    /**
     * Construct user
     * @param user_id
     * @param userName
     * @param password
     * @throws InvalidSetUserException 
     */
    public DnUser(int user_id, String userName, String password)
        throws InvalidSetUserException {
        // Each setter may throw, so a bad id, name or password aborts construction; a null name or
        // password throws NullPointerException from length(). Levels, profile and group are not
        // set here and keep their defaults of 0, with unit 2.
        this();
        setUserId(user_id);
        setUserName(userName);
        setPassword(password);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) throws InvalidSetUserException {
        // Accepts 0 to 1000 inclusive, which fits the 16-bit field that both stream formats use
        // for the id.
        if (userId >= 0 && userId <= 1000) {
            this.userId = userId;
        } else {
            throw new InvalidSetUserException("Error: User ID out of range (0-1000)");
        }

    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) throws InvalidSetUserException {
        // Example: "stk" (3 characters) is stored, while "stkab" (5) throws.
        if (userName.length() <= USER_NAME_MAX_LENGTH) {
            username = userName;

        } else {
            throw new InvalidSetUserException("Error: User name out of range (XXX)");
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) throws InvalidSetUserException {
        // Up to 9 characters; a null password throws NullPointerException from length().
        if (password.length() <= PASSWORD_MAX_LENGTH) {
            this.password = password;
        } else {
            throw new InvalidSetUserException("Error: User password out of range (XXXXXXXXX)");
        }
    }

    public int getReadLevel() {
        return readLevel;
    }

    public void setReadLevel(int readLevel) throws InvalidSetUserException {
        // The range 0-100 keeps the value inside the single unsigned byte that both stream formats
        // use for it.
        if (readLevel <= 100 && readLevel >= 0) {
            this.readLevel = readLevel;
        } else {
            throw new InvalidSetUserException("Error: Read level out of range (0-100)");
        }

    }

    public int getWriteLevel() {
        return writeLevel;
    }

    public void setWriteLevel(int writeLevel) throws InvalidSetUserException {
        if (writeLevel <= 100 && writeLevel >= 0) {
            this.writeLevel = writeLevel;
        } else {
            throw new InvalidSetUserException("Error: Write level out of range (0-100)");
        }
    }

    public int getUserProfile() {
        return userProfile;
    }

    public void setProfileReadWrite(int userProfile) throws InvalidSetUserException {
        // Sets only readLevel and writeLevel; userProfile itself is left to setUserProfile. A
        // negative value passes the check but matches no case, so both levels stay as they were.
        // Example: 3 gives read and write level 40.
        if (userProfile <= 3) {

            switch (userProfile) {
                case SUPERVISOR_USER_PROFILE:
                    writeLevel = SUPERVISOR_USER_WRITE_PROFILE;
                    readLevel = SUPERVISOR_USER_READ_PROFILE;
                    break;
                case DAILY_USER_PROFILE:
                    writeLevel = DAILY_USER_WRITE_PROFILE;
                    readLevel = DAILY_USER_READ_PROFILE;
                    break;
                case DEFAULT_USER_PROFILE:
                    writeLevel = DEFAULT_USER_WRITE_PROFILE;
                    readLevel = DEFAULT_USER_READ_PROFILE;
                    break;
                case SERVICE_USER_PROFILE:
                    writeLevel = SERVICE_USER_WRITE_PROFILE;
                    readLevel = SERVICE_USER_READ_PROFILE;
                    break;
            }

        } else {
            throw new InvalidSetUserException("Error: Profile level out of range (0-3)");
        }
    }

    public void setUserProfile(int userProfile) throws InvalidSetUserException {
        // Only the upper bound is checked, so negative values such as UNKNOWN_PROFILE are stored
        // as given.
        if (userProfile <= 3) {

            this.userProfile = userProfile;

        } else {
            throw new InvalidSetUserException("Error: Profile level out of range (0-3)");
        }
    }

    public int getGroup() {
        return group;
    }

    /**
     * Takes any int unchecked; only bits 0-4 have accessors, and both stream formats keep 16 bits.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Sets or clears bit 0 without touching the other bits. Example: group 0x06 becomes 0x07 with
     * true and stays 0x06 with false.
     */
    public void setHVAC(boolean flag) {
        if (flag)
            group |= 0x01;
        else
            group &= ~0x01;
    }

    public boolean getHVAC() {
        return ((group & 0x01) == 0x01) ? true : false;
    }

    /**
     * Same pattern as setHVAC on bit 1; setRefrigeration, setSpare_1 and setSpare_2 use bits 2, 3
     * and 4 in the same way.
     */
    public void setLight(boolean flag) {
        if (flag)
            group |= 0x02;
        else
            group &= ~0x02;
    }

    public boolean getLight() {
        return ((group & 0x02) == 0x02) ? true : false;
    }

    public void setRefrigeration(boolean flag) {
        if (flag)
            group |= 0x04;
        else
            group &= ~0x04;
    }

    public boolean getRefrigeration() {
        return ((group & 0x04) == 0x04) ? true : false;
    }

    public void setSpare_1(boolean flag) {
        if (flag)
            group |= 0x08;
        else
            group &= ~0x08;
    }

    public boolean getSpare_1() {
        return ((group & 0x08) == 0x08) ? true : false;
    }

    public void setSpare_2(boolean flag) {
        if (flag)
            group |= 0x10;
        else
            group &= ~0x10;
    }

    public boolean getSpare_2() {
        return ((group & 0x10) == 0x10) ? true : false;
    }

    /**
     * Derives the short code from language_long_name rather than reading the language field;
     * writeObject and streamOut both send this value.
     */
    public String getLanguage() {
        return LanguageManager.instance().getTheShortLanguageName(language_long_name);
    }

    public void setLanguage(String shortlanguage) throws InvalidSetUserException {
        // Stores only the long name and leaves the language field unchanged, the same behaviour as
        // setLanguage_long_name_from_short.
        if (shortlanguage.length() <= LANGUAGE_MAX_LENGTH) {
            language_long_name = LanguageManager.instance().getTheLongLanguageName(shortlanguage);
        } else {
            throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
        }
    }

    public String getLanguage_long_name() {
        return language_long_name;
    }

    public void setLanguage_long_name(String language_long_name) throws InvalidSetUserException {
        // Null is accepted here, unlike the other language setters, which call length() on their
        // argument.
        if (language_long_name == null || language_long_name.length() <= 60) {
            this.language_long_name = language_long_name;
        } else {
            throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
        }
    }

    public void setLanguage_long_name_from_short(String shortlanguage) throws InvalidSetUserException {
        if (shortlanguage.length() <= LANGUAGE_MAX_LENGTH) {
            language_long_name = LanguageManager.instance().getTheLongLanguageName(shortlanguage);
        } else {
            throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
        }
    }

    public void setLanguage_short_name_from_long(String longlanguage) throws InvalidSetUserException {
        if (longlanguage.length() <= 60) {
            // Writes the language field, which toString prints; getLanguage does not read this
            // field.
            language = LanguageManager.instance().getTheShortLanguageName(longlanguage);
        } else {
            throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
        }
    }

    public int getUnit() {
        return unit;
    }

    /**
     * No range check; both stream formats keep only the low 8 bits, so 300 would come back as 44.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setProtected(boolean value) {
        m_protected = value;
    }

    public boolean getProtected() {
        return m_protected;
    }

    /**
     * Add the event listener for user changes
     * @param event
     * @throws TooManyListenersException
     */
    public void addEventListener(DnUserEventListener event) throws TooManyListenersException {
        try {
            // Any failure while adding is reported as TooManyListenersException. Duplicates are
            // not checked, so a listener added twice is called twice.
            eventListeners.addElement(event);
        } catch (Exception e) {
            throw new TooManyListenersException();
        }
    }

    /**
     * Remove the event listener for user changes
     * @param event
     */
    public void removeEventListener(DnUserEventListener event) {
        // Removes only the first matching entry.
        eventListeners.removeElement(event);
    }

    /**
     * Notify all event listeners
     * @param eventType
     */
    public void notifyEventListeners(int eventType) {
        // Returns early so no event object is built when nobody listens.
        if (eventListeners.size() == 0) {
            return;
        }
        DnUserEvent event = new DnUserEvent(this, eventType);
        DnUserEventListener eventReceiver = null;
        // Loop all listeners an give notice
        for (int i = 0; i < eventListeners.size(); i++) {
            // Listeners are called in the order they were added, on the caller's thread; an
            // exception thrown by one stops the rest.
            eventReceiver = (DnUserEventListener) eventListeners.elementAt(i);
            eventReceiver.userEvent(event);
        }
    }

    public String toString() {
        String info = "User id: " + userId 
        		+ ", user: " + username 
        		+ ", password: " + password 
        		+ ", language: " + language 
        		+ ", read level: " + readLevel
        		+ ", write level: " + writeLevel
			 	+ ", user profile: " + userProfile 
			 	+ ", Group: " + group
			 	+ ", unit: " + unit;
        return info;
    }
    
    /**
     * Internal object serialization 
     * @param out
     * @throws IOException
     */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// No defaultWriteObject call is made, so the stream holds only these values in this order,
		// and readObject must mirror it exactly. userId up to 1000 fits the short and levels up to
		// 100 fit the byte.
		out.writeShort(userId);
		out.writeObject(username);
	    out.writeObject(password);
	    out.writeBoolean(m_protected);	    
	    out.writeByte(readLevel);
	    out.writeByte(writeLevel);
	    out.writeShort(userProfile);
	    out.writeShort(group);	    
	    out.writeObject(getLanguage());
	    out.writeByte(unit);
	}
	
    /**
     * Internal object deserialization 
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    // Field initializers do not run during deserialization, so the listener list must be
	    // created here or it would be null. language_long_name is derived again from language.
	    eventListeners = new Vector();
	    // Each read matches the type and position of the write in writeObject. Unsigned reads
	    // return 0-65535 and 0-255, so a profile of -1 written as a short comes back as 65535.
	    userId=in.readUnsignedShort();
	    username=(String)in.readObject();
	    password=(String)in.readObject();
	    m_protected=in.readBoolean();
		readLevel = in.readUnsignedByte();
		writeLevel = in.readUnsignedByte();
		userProfile=in.readUnsignedShort();
		group=in.readUnsignedShort();
		language=(String)in.readObject();
		language_long_name = LanguageManager.instance().getTheLongLanguageName(language);
		unit=in.readUnsignedByte();	    
	}
	
	 /**
     * Implement template stream in method	
     * @param din
     */
    public void streamIn(DataInputStream din)  throws IOException {
	      
        try 
        {
			// Fields arrive in the order streamOut writes them, each 16-bit value passing through
			// ByteOrder.swapUnsignedShort. All except the protection flag, group and unit go
			// through range-checked setters.
			setUserId(ByteOrder.swapUnsignedShort(din.readShort()));
			setUserName(DnRac.readString(USER_NAME_MAX_LENGTH, din));
			setPassword(DnRac.readAsciiString(PASSWORD_MAX_LENGTH, din));
        	// Only a byte of exactly 0x01 counts as protected; any other value gives false.
        	setProtected((din.readByte()==0x01)?true:false);
    		setReadLevel(din.readUnsignedByte());
    		setWriteLevel(din.readUnsignedByte());
			setUserProfile(ByteOrder.swapUnsignedShort(din.readShort()));
			setGroup(ByteOrder.swapUnsignedShort(din.readShort()));
			String shortlanguage = DnRac.readAsciiString(LANGUAGE_MAX_LENGTH, din);
        	setLanguage_long_name_from_short(shortlanguage);
        	setUnit(din.readUnsignedByte());
		} 
        catch (InvalidSetUserException e) 
		{
			// A rejected value ends the read at that field. Earlier fields keep their new values,
			// later ones keep their old values, and the rest of the record is not consumed; an
			// IOException still propagates to the caller.
			ErrorHandler.report(3, EXCEPTION_MESSAGE_ERROR_READ_USER, e);
		}
    }
	
    /**
     * Implement template stream out method
     * @param dout
     */
    public void streamOut(DataOutputStream dout) throws IOException {
        // Mirror of streamIn, field for field and in the same order; the language goes out as the
        // short code from getLanguage().
        dout.writeShort(ByteOrder.swapUnsignedShort(getUserId()));
        DnRac.writeString(getUserName(), USER_NAME_MAX_LENGTH, dout);
        DnRac.writeAsciiString(getPassword(), PASSWORD_MAX_LENGTH, dout);
        // Written as 0x01 or 0x00 so that streamIn's test for 0x01 reads it back correctly.
        dout.writeByte(getProtected()?0x01:0x00);
        dout.writeByte(getReadLevel());
        dout.writeByte(getWriteLevel());
        dout.writeShort(ByteOrder.swapUnsignedShort(getUserProfile()));
        dout.writeShort(ByteOrder.swapUnsignedShort(getGroup()));
        DnRac.writeAsciiString(getLanguage(), LANGUAGE_MAX_LENGTH, dout);
        dout.writeByte(getUnit());
    }

	/**
	 * User ID
	 */
	private int userId;
	
	/**
	 *  User Name - up to 4 characters.
	 */
	private String username;

	/**
	 * User password - up to 9 characters.
	 */
	private String password;

	/**
	 * Protection status, false = not protected, true = write protected
	 */
	boolean m_protected = false;
	
	/**
	 * Access rights for read. Default 8 bit.
	 */
	private int readLevel;

	/**
	 * Access rights for write. Default 8 bit.
	 */
	private int writeLevel;

	/**
	 * Defines the user profile - 
     * 0=Supervisor (Sup.), 1=level Daily user (Dai.), 
     * 2=Default (Def.), 3=Service (Ser.) user
	 */
	private int userProfile;

	/**
	 * Group of devices, bit coded.
     * Bit - Device:
     * 0	HVAC
     * 1	Light
     * 2	Refrigeration
     * 3	Spare_1
     * 4	Spare_2
	 */
	private int group;

	/**
	 * language to be used
	 */
	private String language = new String("");

	/**
	 * Unit, default 2
	 */
	private int unit = 2;
	
	/**
	 * Long language name
	 */
	private String language_long_name = new String("");
	

    /**
     *  Event listeners for user changes
     */
    private Vector eventListeners = new Vector();
}
