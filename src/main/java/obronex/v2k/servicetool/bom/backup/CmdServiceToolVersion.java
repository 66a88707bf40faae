/*
 * Stores the service tool version and the connected controller's product and software version in a
 * backup, and refuses a restore onto a different controller. backup writes one combined string,
 * and prepareRestore checks it against the controller read at construction. restore itself does
 * nothing.
 */
package obronex.v2k.servicetool.bom.backup;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CmdServiceToolVersion extends Cmd {

	String m_CurrentVersion;
	String m_BackupVersion;
    String CONTROLLERVERSIONSTART = "<CTRL=";
    String CONTROLLERVERSIONEND = "CTRL/>";
    String m_Controllerversion;
    String m_restorepath = "";

	/**
	 * The controller id is read when the object is built, so a device must be current then; with
	 * product "P" and software "S" and a "/" separator it becomes "P/S".
	 */
	public CmdServiceToolVersion() {
		super(1);
		m_CurrentVersion = PersistentData.getStringValue("VersionNo", "1.73");
        m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
        m_Controllerversion = m_Controllerversion+File.separator+DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();

	}

	public boolean backup(ObjectOutputStream out) throws IOException {
		// first write the command version
		out.writeInt(getCmdVersion());

		// Continuing the example with version "1.73", this writes "1.73<CTRL=P/SCTRL/>".
		out.writeObject(m_CurrentVersion+CONTROLLERVERSIONSTART+m_Controllerversion+CONTROLLERVERSIONEND);
		return true;
	}
	/**
	 * Must be called before prepareRestore, which uses the path as a fallback check for backups
	 * without controller markers.
	 */
	public void setpath(String path){
		 m_restorepath = path;
    }

	public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// Check that the backup matches the connected controller version
		in.readInt();
		int startIndex = -1;
		int endIndex = -1;
		m_BackupVersion = (String)in.readObject();
        // Takes the text between the last start marker and the first end marker; only when both
        // markers are found is that text compared exactly with the connected controller.
        startIndex = m_BackupVersion.lastIndexOf(CONTROLLERVERSIONSTART);
        endIndex = m_BackupVersion.indexOf(CONTROLLERVERSIONEND);
		if((startIndex != -1) && (endIndex != -1)){
			if (!m_BackupVersion.substring(startIndex+CONTROLLERVERSIONSTART.length(),endIndex).equals(m_Controllerversion)){
				ErrorHandler.report(2 ,"You are restoring from a version "+ m_BackupVersion.substring(startIndex+CONTROLLERVERSIONSTART.length(),endIndex)+ " to a version "+ m_Controllerversion + ", The choice is not legal", "");
				return false;
			}
		}else{
			// version unknown - fall back to checking the restore path
			if(m_restorepath.indexOf(m_Controllerversion) == -1){
				ErrorHandler.report(2 ,"You are restoring from a version unknown to a version "+ m_Controllerversion + ", The choice is not legal", "");
				return false;
			}
		}
		return true;
	}

	public boolean restore() {
		return true;
	}

	public String getCurrentServiceToolVersion() {
		return m_CurrentVersion;
	}

	public String getBackupServiceToolVersion() {
		return m_BackupVersion;
	}
}
