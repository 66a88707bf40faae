package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.backup.BackupManager;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.io.StringReader;

/**
 * This class can perform a backup and a restore. BoolBackupManager will always
 * overwrite an existing backup file. There is no protection at the moment, so
 * copy the existing backup file if that is needed.
 * <p>
 * 
 * @stereotype singleton
 */
public class BoolBackupManager
{
    /**
     * Name of the backup file.
     */
    final static String BACKUPFILENAME = "boolbackup.bin";

    BoolCmdServiceToolVersion m_Version = null;

    Vector lnkCmdList;

    String m_BackupFilePath;

    String m_backupfile;

    /**
     * Created lazily by instance(); the class lock makes concurrent first calls share one object.
     */
    private static BoolBackupManager m_instance = null;

    /**
     * Returns the singleton BoolBackupManager.
     * <p>
     * 
     * @return the singleton BoolBackupManager
     */
    public static synchronized BoolBackupManager instance()
    {
        if (m_instance == null)
            m_instance = new BoolBackupManager();
        return m_instance;
    }

    /**
     * Private, so instance() is the only way to get a BoolBackupManager.
     */
    private BoolBackupManager()
    {
        lnkCmdList = new Vector();
        init();
    }

    private void init()
    {}

    /**
     * Set the path for the backup file or the path of the backup file that you want to restore.
     * <p>
     * 
     * @param path
     *            the path of the backup file
     * @param name
     *            the name of the backup file
     */
    public void setBackupPath(String path, String name)
    {
        // Nothing is checked here; hasBackup, getBackupFileName, backup and restore all build the
        // file as path + separator + name.
        m_BackupFilePath = path;
        m_backupfile = name;
    }

    /**
     * Check if there is a backup file.
     * <p>
     * 
     * @return true if backup exist
     */
    public boolean hasBackup()
    {
        // A null or empty path means no backup, whatever the name is.
        if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
            return false;

        File f = new File(m_BackupFilePath + File.separator + m_backupfile);
        // isFile is false for a missing file and for a directory with that name.
        return f.isFile();
    }

    public String getBackupFileName()
    {

        // Returns an empty string, not null, when no path is set.
        if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
            return "";

        return m_BackupFilePath + File.separator + m_backupfile;
    }

    /**
     * Writes the config variables to path/name, replacing any existing file. Returns true only
     * when boolbackupxml succeeded and the stream closed without an exception.
     */
    public boolean backup()
    {
        WaitIndicator.Create();

        /* prepare the wait indicator */

        WaitIndicator.Destroy();

        WaitIndicator.Create();
        BoolCmdConfigVariables m_configvariables = new BoolCmdConfigVariables();
        boolean result = false;
        FileOutputStream ostream = null;
        try
        {
            if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
            {
                ErrorHandler.report(3, "boolbackup filepath is missing", "");
            }
            // Return an abstract pathname constructed from the given string.
            File f = new File(m_BackupFilePath);
            // The result of mkdirs is ignored; it is also false when the directories already
            // exist. A real failure shows up when the FileOutputStream is opened.
            f.mkdirs(); // Creates the directory named by this abstract
            // pathname, including any necessary but
            // nonexistent parent directories.

            f = new File(m_BackupFilePath + File.separator + m_backupfile);// Return an abstract pathname constructed from the given
            // string... including filename
            // Creates a file output stream to write to the file represented by the
            // specified File object.
            ostream = new FileOutputStream(f);

            // Buffered, so bytes reach the file only on flush or close.
            DataOutputStream o = new DataOutputStream(new BufferedOutputStream(ostream));

            result = m_configvariables.boolbackupxml(o);

            // The stream is closed before the delete because some platforms will not delete a file
            // that is still open. This removes the partial file.
            if (result == false)
            {
                o.close();
                f.delete();
                ErrorHandler.report(2, "Could not performe the backup command", "");
                return false; // don't do the rest.
            }

            if (o != null)
            {
                o.flush();
                o.close();
                o = null;

            }
            m_configvariables = null;

            f = null;

            // The finally block closes ostream a second time; closing a FileOutputStream again has
            // no effect.
            ostream.flush();
            ostream.close();

            result = true;
        }
        catch (Exception e)
        {
            // Any exception gives false. The finally block still runs first.
            ErrorHandler.report(3, "Backup error", e);
            result = false;
            return result;
        }
        finally
        {
            // Runs on every exit, including the early return false, so the wait indicator is
            // always destroyed.
            WaitIndicator.Destroy();
            if (ostream != null)
                try
                {
                    ostream.close();
                }
                catch (Exception e)
                {}
        }
        return result;
    }

    public boolean findfiles()
    {
        return true;
    }

    /**
     * Reads the whole backup file into memory as a string and passes it to Restorexml. Returns
     * true only if Restorexml succeeded.
     */
    public boolean restore()
    {
        WaitIndicator.Create();

        /* prepare the wait indicator */

        WaitIndicator.Destroy();

        WaitIndicator.Create();
        BoolCmdConfigVariables m_configvariables = new BoolCmdConfigVariables();
        boolean result = false;

        FileInputStream istream = null;

        try
        {
            if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
            {
                ErrorHandler.report(3, "backup filepath is missing", "");
            }

            String backupfile = GUIPreParser.instance().readFile(
                m_BackupFilePath + File.separator + m_backupfile);
            if (backupfile == null)
                return false;

            StringReader reader = new StringReader(backupfile);
            reader.reset();
            // The checksum covers the text from the marker on, as boolbackupxml counts it.
            int index = backupfile.indexOf("ak2:booleanversion");
            if (index == -1)
            {
                ErrorHandler.report(2, "The backupfile is corrupt", "");
                return false;
            }
            m_configvariables.setchecksum(BackupManager.checksum(backupfile.substring(index)));

            result = m_configvariables.Restorexml(reader);

            if (result == false)
            {
                ErrorHandler.report(2, "Could not performe the prepare restore command", "");
                return false;
            }
            result = true;
        }
        catch ( ClassNotFoundException ec )
        {
            ErrorHandler.report(3, "Unexpected error in restore cmd.", ec);
            result = false;
        }
        catch ( FileNotFoundException ef )
        {
            // FileNotFoundException and StreamCorruptedException extend IOException, so their
            // handlers must stay above the IOException handler.
            ErrorHandler.report(0, "Could not restore data, There is no backup data for this device.", ef);
            result = false;
        }
        catch ( StreamCorruptedException se )
        {
            ErrorHandler.report(0, "Could not restore data, the baskup file is corrupted", se);
            result = false;
        }
        catch ( IOException e )
        {
            ErrorHandler.report(3, "Restore error", e);
            result = false;
        }
        finally
        {
            // Runs on every path, including the early return false.
            WaitIndicator.Destroy();
            if (istream != null)
                try
                {
                    istream.close();
                }
                catch (Exception e)
                {}
        }
        return result;
    }

    /**
     * Sets debug levels, starts communication and the database, then runs a backup and a restore
     * through BackupManager.
     */
    public static void main(String[] argv)
    {
        try
        {
            Debug.setDebugFilterStartLevel(30);
            Debug.setDebugFilterStopLevel(45);
            Debug.setDebugLevel(45);
            Debug.setDebugOn(true);

            DnComManager.instance().getRac();

            DatabaseManager.main(null);

            BackupManager b = BackupManager.instance();

            System.out.println("DO BACKUP");
            b.backup();

            System.out.println("DO RESTORE");
            b.restore();

            System.out.println("RESTORE END");

            // Keeps the process alive indefinitely; interrupts are swallowed.
            while ( true )
            {
                try
                {
                    Thread.sleep(10000);
                }
                catch ( java.lang.InterruptedException se )
                {
                    continue;
                }
            }

        }
        catch ( Exception e )
        {
            System.out.println("Exception! " + e);
        }
    }

}
