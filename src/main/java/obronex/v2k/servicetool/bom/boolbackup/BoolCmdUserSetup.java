/*
 * Backs up the device's user list as serialized DnUser objects and restores it by inserting each
 * user through DnUserObjectManager. The stream layout is command version, count, then the users.
 * prepareRestore reads that layout into m_UserObjectList, which restore depends on.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BoolCmdUserSetup extends BoolCmd {

    Vector m_UserObjectList = null;

    public BoolCmdUserSetup() {
	super(1);
    }

    public boolean backup(ObjectOutputStream out) throws IOException {
	out.writeInt(getCmdVersion());
	DnUserObjectManager m_UserObjectManager =  DnUserObjectManager.instance();
	// The list is fetched from the device before anything else; if the fetch fails, the version
	// int is already in out.
	if(!m_UserObjectManager.requestUserObjectList2()) {
            ErrorHandler.report(2, "Could not make backup of users", "");
            return false;
	}

	Vector v = new Vector(m_UserObjectManager.getUserObjectList().values());
	out.writeInt(v.size());
	for(int i=0; i<v.size(); i++) {
            out.writeObject((DnUser) v.get(i));
	}
	return true;
    }

    public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException {
	m_UserObjectList = new Vector();
	in.readInt();
	int size = in.readInt();
	for(int i=0; i<size; i++) {
            DnUser d = (DnUser) in.readObject();
            // Null entries are dropped, so the list can end up shorter than the stored count.
            if(d!=null) {
                m_UserObjectList.add(d);
            }
	}
	return true;
    }

    public boolean restore() {
	DnUserObjectManager m_UserObjectManager =  DnUserObjectManager.instance();
	int size = m_UserObjectList.size();
	for(int i=0; i<size; i++) {
            // Insert results are not checked; restore returns true once every user has been
            // requested.
            m_UserObjectManager.requestInsertUser((DnUser) m_UserObjectList.get(i));
	}
	return true;
    }

}
