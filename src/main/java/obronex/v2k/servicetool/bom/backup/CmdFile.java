/*
 * Backs up and restores one named file on the current device through DnFileManager instead of the
 * object stream. backup only fetches the remote file and checks that a non-empty path came back,
 * prepareRestore reads nothing, and restore sends the file back with putRemoteFile.
 */
package obronex.v2k.servicetool.bom.backup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CmdFile extends Cmd {

	Vector m_UserObjectList = null;
	String m_Filename;

	public CmdFile(String filename) {
		super(1);
		m_Filename = filename;
	}

	/**
	 * Returns false when there is no device identification or the fetch gives a null or empty
	 * path; nothing is written to out.
	 */
	public boolean backup(ObjectOutputStream out) throws IOException {

		DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		if (device != null) {

			String path = DnFileManager.getRemoteFile(device, m_Filename, false, true);
			if ((path == null) || (path.length() == 0)) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException {

		return true;
	}

	public boolean restore() {

		DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		if (device != null) {
			if (DnFileManager.putRemoteFile(device, m_Filename)) {
				return true;
			}
		}

		return false;
	}
}
