package obronex.v2k.servicetool.bom.boolbackup;

import obronex.v2k.servicetool.bom.backup.Command;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base for boolean backup commands. Each command carries the version number it was created with.
 */
public abstract class BoolCmd implements Command
{
    /**
     * Set once in the constructor and never changed here.
     */
    int m_CmdVersion;

    public BoolCmd(int version)
    {
        m_CmdVersion = version;
    }

    public int getCmdVersion()
    {
        return m_CmdVersion;
    }

    /**
     * Perform the prepare retore step.
     * <p>
     * 
     * @return false, the command may not execute, true the command executed
     */
    public abstract boolean prepareRestore(ObjectInputStream ostream) throws IOException, ClassNotFoundException;

    /**
     * Perform the retore step.
     * <p>
     * 
     * @return false, the command may not execute, true the command executed
     */
    public abstract boolean restore();

    /**
     * Perform the backup step.
     * <p>
     * 
     * @return false, the command is unable to backup
     */
    public abstract boolean backup(ObjectOutputStream ostream) throws IOException;

}
