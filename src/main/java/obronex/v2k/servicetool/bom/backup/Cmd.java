package obronex.v2k.servicetool.bom.backup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base for backup commands. Each command carries a version, writes its data in backup, and reads
 * it back in prepareRestore.
 */
public abstract class Cmd implements Command {
    
    /**
     * Version of this command.
     */
    int m_CmdVersion;
    
    /**
     * Command constructor.
     * 
     * @param version
     *                command version
     */
    public Cmd(int version) {
	m_CmdVersion = version;
    }
    
  
    
    public int getCmdVersion(){
	return m_CmdVersion;
    }
    
    
    /**
     * The abstract class relies on the extending classes to implement these
     * methods.
     * backup
     * this method is called when a backup command is going to be executed.
     *
     * restore
     * this method is called when a restore command is going to be executed.
     *
     * prepareRestore reads the data needed for a restore from the stream.
     */
    public abstract boolean restore();
	/**
	 * This has to be called before restore, which applies the data read here.
	 */
	public abstract boolean prepareRestore(ObjectInputStream in) throws IOException, java.lang.ClassNotFoundException ;
    public abstract boolean backup(ObjectOutputStream out) throws IOException ;
    
}// class
