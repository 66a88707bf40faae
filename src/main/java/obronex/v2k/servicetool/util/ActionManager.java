package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.ServiceToolSetupDialog;
import obronex.v2k.servicetool.widgets.WaitIndicator;
import obronex.v2k.servicetool.widgets.backup_restore.BackupRestoretDialog;
import obronex.v2k.servicetool.widgets.backup_restore.BooleanBackupRestoretDialog;

import java.awt.Frame;

/**
 * The actions to be performed in the application
 * are received and administrated by the 
 * Action Manager object.
 */
public class ActionManager {

	/**
	 * The singleton object is referenced by this attribute
	 */
	private static ActionManager m_instance = null;
	private ServiceToolSetupDialog m_ServiceToolSetupDialog = null;
	private ControllerSelectionDialog m_ControllerSelectionSetupDialog = null;
	private BackupRestoretDialog m_BackupRestoretDialog = null;
	private BooleanBackupRestoretDialog m_BoolBackupRestoretDialog = null;
	private LogOnDialog m_LogOnDialog = null;
	private boolean m_bAboutBox = false;
    private boolean m_Ready = true;

/**
 * Protected constructor of the singleton object
 */
protected ActionManager() {// empty body
}
/**
 * The purpose of this method is to instansiate on the first call
 * the singleton object and return it.
 */
public static ActionManager instance() {
	if (m_instance == null) {
		m_instance = new ActionManager();
	}
	return m_instance;
}
/**
 * Returns false while an action is being executed.
 */
public boolean isActionManagerReady(){
	return m_Ready;
  }
/**
 * This method identifies the given command and
 * calls the respective action method. Unknown
 * commands are treated as window ids.
 * @param action the command string
 */
public void action(String action) {

    // The flag stays false until the chosen action method returns. If that method throws, the flag
    // is not set back to true.
    m_Ready = false;
    // Commands are matched exactly and case-sensitively. Any string that matches none of them is
    // passed to showWindow as a window id. A null action throws here.
    if (action.equals("ChangeLanguageCmd"))
        changeLanguage();
        
    else    if (action.equals("AppExitCmd"))
        exitApp();       
        
    else if (action.equals("ShowAboutBoxCmd"))
        showAboutBox();
        
    else       	if (action.equals("LogonDialogCmd"))
    	logonDialog();
    
    else	if (action.equals("BackupRestoreDialogCmd"))
		backupRestoreDialog();

    else	if (action.equals("BoolBackupRestoreDialogCmd"))
		boolbackupRestoreDialog();    	
    	
    else	if (action.equals("ServiceToolSetupDialogCmd"))
		serviceToolSetupDialog();

    else	if (action.equals("SetupDialog"))
		SetupDialog(0);

    else	if (action.equals("SetupDialogSys"))
		SetupDialog(1);

    else	if (action.equals("ResetToFactoryCmd"))
    ResetToFactory();

    else if (action.startsWith("DeviceSelection"))
    {
      // an optional filter follows the '#'
      int begin;
      // Only the first '#' splits the command. "DeviceSelection#abc" gives filter "abc", and
      // "DeviceSelection" gives "". Any command starting with the prefix, such as
      // "DeviceSelectionX", takes this branch with an empty filter.
      begin = action.indexOf("#");
      if (begin==-1)
      {
        ControllerSelectionDialog("");
      }
      else
      {
        ControllerSelectionDialog(action.substring(begin+1));
      }
    }
    
    else            
        showWindow(action);
    
    
    m_Ready = true;

}
/**
 * The language inside the application
 * is changed by this method.
 */
public void changeLanguage() {
	LanguageManager.instance().changeLanguage();	
}
public void showWindow(String id) {

	GUIWindowHandler.instance().showWindow(id);


}
/**
 * Shows the about box unless it is already shown.
 */
public void showAboutBox() {

	// The flag is true only while the AboutBox constructor runs, so a nested call made during that
	// time does nothing.
	if (m_bAboutBox == false) {
		m_bAboutBox = true;
		new AboutBox();
		m_bAboutBox = false;
	}
}
public void backupRestoreDialog() {
	
	GUIComponent guic = null;
	
			
	// The field is non-null only while setVisible runs and is cleared right after. A call arriving
	// during that time brings the open dialog to front, and a later call builds a fresh one.
	if (m_BackupRestoretDialog == null) {
		
		guic = GUIWindowHandler.instance().getCurrentWindow();

		if (guic instanceof GUIFrame){
			m_BackupRestoretDialog = new BackupRestoretDialog((Frame)((GUIFrame)guic).getFrame());		
		m_BackupRestoretDialog.setVisible(true);
		m_BackupRestoretDialog = null;
	}
			else
			{
				// Without a frame as owner, no dialog is created and only the error is reported.
				ErrorHandler.report(3,"Error creating backupRestoreDialog","parent GUI component not at Frame opject");
			}																
	} 
	else {
		m_BackupRestoretDialog.toFront();
	}
}


public void boolbackupRestoreDialog() {
	
	GUIComponent guic = null;
	
			
	if (m_BoolBackupRestoretDialog == null) {
		
		guic = GUIWindowHandler.instance().getCurrentWindow();
		if (guic instanceof GUIFrame){
			m_BoolBackupRestoretDialog = new BooleanBackupRestoretDialog((Frame)((GUIFrame)guic).getFrame());		
		m_BoolBackupRestoretDialog.setVisible(true);
		m_BoolBackupRestoretDialog = null;
	}
			else
			{
				ErrorHandler.report(3,"Error creating backupRestoreDialog","parent GUI component not at Frame opject");
			}									
	} 
	else {
		m_BoolBackupRestoretDialog.toFront();
	}
}




public void serviceToolSetupDialog() 
{
	
	GUIComponent guic = null;
	
	// This field is shared with SetupDialog, so while either dialog is showing, both methods just
	// bring it to front.
	if (m_ServiceToolSetupDialog == null) {
		guic = GUIWindowHandler.instance().getCurrentWindow();
		if (guic instanceof GUIFrame){
		m_ServiceToolSetupDialog = new ServiceToolSetupDialog((Frame)((GUIFrame)guic).getFrame(),"ServiceToolSetup",true,0);
		m_ServiceToolSetupDialog.setVisible(true);
		m_ServiceToolSetupDialog = null;
	}
			else
			{
				ErrorHandler.report(3,"Error creating serviceToolSetupDialog","parent GUI component not at Frame opject");
			}									
		

	}
	 else {
		
		m_ServiceToolSetupDialog.toFront();
	}
}
/**
 * Opens the setup dialog in the given mode; without a frame
 * window the splash screen is used as owner.
 */
public void SetupDialog(int mode) 
{
	
	GUIComponent guic = null;
	
	if (m_ServiceToolSetupDialog == null) {
		guic = GUIWindowHandler.instance().getCurrentWindow();
		if (guic instanceof GUIFrame){
		m_ServiceToolSetupDialog = new ServiceToolSetupDialog((Frame)((GUIFrame)guic).getFrame(),"ServiceToolSetup",true,mode);
		m_ServiceToolSetupDialog.setVisible(true);
		m_ServiceToolSetupDialog = null;
	}
		else
		{
			// Without a frame window, the splash screen owns the dialog, so setup can be opened
			// before any frame exists.
			m_ServiceToolSetupDialog = new ServiceToolSetupDialog(Application.instance().m_splashScreen,"ServiceToolSetup",true,mode);
			m_ServiceToolSetupDialog.setVisible(true);
			m_ServiceToolSetupDialog = null;
			
		}
	}
	 else {
		
		m_ServiceToolSetupDialog.toFront();
	}
}
public void ResetToFactory() {
  
      // Once confirmed, the tool always exits without logging off. A successful reset only adds
      // the report first.
      if (OkCancelDialog.open("Reset to Factory", "Reset CTRL DB to Factory Setting ?", true))
      {
        
        if (DnComManager.instance().getRac().racSetDB2Factory(DnDid.getCurrentDid()) == true)
      {
          ErrorHandler.report(0,"Reset CTRL DB to Factory Setting Command OK","OK, Now closing Service Tool", true);
      }
      exitAppNoLogoff();
      }

}
public void ControllerSelectionDialog(String filter) 
{

  GUIComponent guic = null;
  
  if (m_ControllerSelectionSetupDialog == null) {
    guic = GUIWindowHandler.instance().getCurrentWindow();
    if (guic instanceof GUIFrame) {
  
    // The filter from the command is passed as given, or "" when the command has none.
    m_ControllerSelectionSetupDialog = new ControllerSelectionDialog((Frame)((GUIFrame)guic).getFrame(),"ServiceToolSetup",filter, 1,true);
    m_ControllerSelectionSetupDialog.setVisible(true);
    m_ControllerSelectionSetupDialog = null;
  }
            else
            {
          ErrorHandler.report(3,"Error creating serviceToolSetupDialog","parent GUI component not at Frame opject");
            }       
    }
   else {
    
    m_ControllerSelectionSetupDialog.toFront();
  }
}
/**
 * Shows the log on dialog and reloads the windows
 * when the user's language differs from the current one.
 */
public void logonDialog() {

	String language;
	GUIContainer gui;

	if (m_LogOnDialog == null) {
	// The current language is read before logon so it can be compared with the language of the
	// user who logs on.
	language = LanguageManager.instance().getLanguage();
	// The main window is shown first so that getCurrentWindow returns it as owner for the dialog.
	GUIWindowHandler.instance().showWindow("main");
	gui = GUIWindowHandler.instance().getCurrentWindow();
	if (gui.getContainer() instanceof Frame) {
		Frame f = (Frame)gui.getContainer();
		m_LogOnDialog = new LogOnDialog(f);
		m_LogOnDialog.show();
		m_LogOnDialog = null;
		}
		else {
		m_LogOnDialog = new LogOnDialog(null);
		m_LogOnDialog.show();
		m_LogOnDialog = null;
		}
		WaitIndicator.Create();
		String user_language = DnBomManager.instance().getCurrentUser().getLanguage();
		if (user_language.equals(language) == false)
		{
		Application.instance().m_splashScreen.setVisible(true);
		Application.instance().m_splashScreen.toFront();
		GUIWindowHandler.instance().removeAllWindow();
		GraphManager.instance().clear();
		LanguageManager.instance().setLanguage(user_language);
		Application.instance().m_splashScreen.setVisible(false);
		GUIWindowHandler.instance().showWindow("main");
		}
		Application.instance().setStateStatus(6);
		WaitIndicator.Destroy();
	}
	}
/**
 * This method will register the event
 * of leaving the application in the 
 * DnBOMManger and sending the information 
 * to any device previously connected 
 * to system.
 */
public void exitApp() {

	// First the user is logged off and next the
	// DnComManager is closed.
	System.out.println (TimeFormatter.instance().getDebugTimeStamp()+" Logoff and close nicely application");
	// Socket handling is closed after the communication manager. System.exit ends the program, so
	// nothing placed after it would run.
	Application.instance().setStateStatus(5);
	WaitIndicator.Create();
	DnBomManager.instance().logoff(true);
	DnComManager.instance().close();
	WaitIndicator.Destroy();
	Application.instance().closeSocketThings();
	System.exit(0);
}
/**
 * This is used after a factory reset, where no logoff is sent.
 */
public void exitAppNoLogoff() {

	// Closes the DnComManager without logging off.
  DnComManager.instance().close();
  Application.instance().closeSocketThings();  
	System.exit(0);
}
/**
 * Exits without logging off and without closing the communication manager.
 */
public void exitAppCloseUDP() {
	
	// Only the sockets are closed before exiting.
  Application.instance().closeSocketThings();  
	System.exit(0);
}
}
