/*
 * Singleton that writes a configuration backup to, and restores it from, the file named by joining
 * the folder and name given to setBackupPath. backup creates the folder, streams
 * CmdConfigVariables.backupxml into the file, and deletes the file if that call reports failure.
 * restore reads the whole file as text, finds the "ak2:servicetool" marker, checksums the text
 * from there, and hands that checksum and the current device's product id and SW version to
 * CmdConfigVariables before Restorexml reads the text. Both show a WaitIndicator that is removed
 * in finally on every exit.
 */
package obronex.v2k.servicetool.bom.backup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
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

public class BackupManager {
    
    static final String BACKUPFILENAME = "backup.bin";
    
    
    String m_BackupFilePath;
    String m_backupfile;

    Vector lnkCmdList;
    
    CmdServiceToolVersion m_Version = null;
  
    private static  BackupManager m_instance=null;
    
    
    private BackupManager() {
	lnkCmdList = new Vector();
	init();
    }
    
    
    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized BackupManager instance() {
	if ( null == m_instance ) {
	    m_instance = new BackupManager();
	}
	
	return m_instance;
	
    }


    
    
    private void init()
    {
    }
    
    
    public void setBackupPath(String path,String name){ m_BackupFilePath = path; m_backupfile = name;}
    
    /**
     * True only when a path is set and the joined path is an existing regular file; a directory of
     * that name gives false.
     */
    public boolean hasBackup(){
	if(m_BackupFilePath==null || m_BackupFilePath.length()==0){
	    return false;
	}
	File f = new File(m_BackupFilePath+File.separator+m_backupfile);

	return f.isFile();
    

    }
    public String getBackupFileName(){  
	if(m_BackupFilePath==null || m_BackupFilePath.length()==0){
	    return "";
	}
	return m_BackupFilePath+File.separator+m_backupfile;
    }

    
    public boolean backup(){
	WaitIndicator.Create();
	WaitIndicator.Destroy();
	WaitIndicator.Create();

	
	CmdConfigVariables m_configvariables = new CmdConfigVariables();
	
	FileOutputStream ostream= null;
	try{
	    if(m_BackupFilePath==null || m_BackupFilePath.length()==0){
		ErrorHandler.report(3, "backup filepath is missing", "");
	    }
	    File f= new File(m_BackupFilePath);

	    // Creates any missing folders so the FileOutputStream below can open the file.
	    f.mkdirs();
	    f= new File(m_BackupFilePath+File.separator+m_backupfile);

	    ostream = new FileOutputStream(f);
	    DataOutputStream o = new DataOutputStream(new BufferedOutputStream(ostream));
		// Deleting the partial file keeps hasBackup from reporting a half-written backup.
		if(m_configvariables.backupxml(o)==false)
		{
		    o.close();
		    f.delete();
		    ErrorHandler.report(2, "Could not performe the backup command", "");		
		    return false;
		}

		// Flushing the buffered wrapper first pushes its bytes into ostream before that stream is
		// closed.
		if(o!=null){
		    o.flush();
		    o.close();
		    o = null;
		}
	    m_configvariables =null;
	    f = null;
	    ostream.flush();
	    ostream.close();
	}
	catch(Exception e){
	    
	    ErrorHandler.report(3, "Backup error",e);
	}
	finally{
	    // Runs on every exit, including the early return false; a second close of ostream is
	    // harmless.
	    WaitIndicator.Destroy();
	    if(ostream != null){
		try{ostream.close();}
		catch(Exception e){}
	    }

	}
	// Reached both after a finished write and after a caught exception; only a failed backupxml
	// returns false.
	return true;
    }

    public boolean findfiles(){

	return true;
    }
    /**
     * The checksum of a backup's text: its byte sum, zero padded to 11 digits. Java bytes are
     * signed, so bytes above 127 lower the sum. The bytes come from the platform default charset.
     * For example, a sum of 1234 becomes "00000001234". A negative sum keeps its sign inside the
     * padding.
     */
    public static String checksum(String text){
	byte[] byteprintout = text.getBytes();
	long lchecksum =0;
	for(int i = 0; i<byteprintout.length; i++){
	    lchecksum += (long)byteprintout[i];
	}
	String checksum = Long.toString(lchecksum);
	while(checksum.length()<11){
	    checksum = "0".concat(checksum);
	}
	return checksum;
    }

    public boolean restore(){
	WaitIndicator.Create();
	WaitIndicator.Destroy();
	WaitIndicator.Create();


	CmdConfigVariables m_configvariables = new CmdConfigVariables();
	 FileInputStream istream= null;
	 boolean result =false;
	try{
	    if(m_BackupFilePath==null || m_BackupFilePath.length()==0){
		ErrorHandler.report(3, "backup filepath is missing", "");
	    }
	    
	    String backupfile =  GUIPreParser.instance().readFile(m_BackupFilePath+File.separator+m_backupfile);
	    // A null read returns false without a report.
	    if(backupfile == null)
		return false;
	    StringReader reader = new StringReader(backupfile);
	    reader.reset();
	    // Only the text from the first marker onward is checksummed; anything before it does not
	    // count.
	    int index = backupfile.indexOf("ak2:servicetool");
	    if(index == -1){
		ErrorHandler.report(2, "The backup file is corrupt", "");
		return false;
	    }

	    String checksum = checksum(backupfile.substring(index));
	    // Product id and SW version are joined with the platform File.separator.
	    String Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId()+File.separator+
	    				DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();

	    
	    // Both values must be set before Restorexml runs, since it reads the backup from reader.
	    m_configvariables.setchecksum(checksum);
	    m_configvariables.setcontrollerversion(Controllerversion);
	    backupfile = null;
	    if(m_configvariables.Restorexml(reader)==false)
	    {
		ErrorHandler.report(2, "Could not performe the prepare restore command", "");
		return false;
	    }
	    result = true;
	   

	}
	catch(ClassNotFoundException ec){
	    ErrorHandler.report(3, "Unexpected error in restore cmd." ,ec);
	    return false;
	} 
	catch (FileNotFoundException ef) {
	    ErrorHandler.report(0, "Could not restore data, There is no backup data for this device.",ef);
	    return false;
	}
	catch(StreamCorruptedException se){
	    ErrorHandler.report(0, "Could not restore data, the baskup file is corrupted",se);
	    return false;
	}
	catch(IOException e){
	    // Catches IOException subtypes not handled above; the more specific catches must stay
	    // before this one or the code will not compile.
	    ErrorHandler.report(3, "Restore error",e);
	    return false;
	}
	finally{
	    WaitIndicator.Destroy();
	    if(istream != null){
		try{istream.close();}
		catch(Exception e){}
	    }

	}
	return result;
    }

    /**
     * Manual run: sets debug filters, starts communication and database, runs backup then restore,
     * then loops forever so main never returns.
     */
    public static void main(String args[]) {
	try {
	    Debug.setDebugFilterStartLevel(30);
	    Debug.setDebugFilterStopLevel(45);
	    Debug.setDebugLevel(45);
	    Debug.setDebugOn(true);

	    DnComManager.instance().getRac();
	    DatabaseManager.main(null);
	    BackupManager b =  BackupManager.instance();
	    System.out.println( "DO BACKUP");
	    b.backup();
	    System.out.println( "DO RESTORE");
	    b.restore();
	    System.out.println( "RESTORE END");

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
    
    
}
