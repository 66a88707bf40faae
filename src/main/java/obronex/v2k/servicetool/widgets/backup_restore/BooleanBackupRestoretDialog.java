/*
 * Shows a small dialog with a Backup and a Restore button that save or load the current device's
 * boolean settings through BoolBackupManager. A button click sets a request flag and starts a
 * DnDialogThread, whose HandleRequest reads that flag from the dialog. While the request runs, the
 * worker disables both buttons and clears m_closeble so that window-close requests are ignored.
 * When it finishes, it restores the buttons and the flag. ImagePanel draws a splash image with a
 * progress bar whose geometry comes from the dialog's size fields.
 */
package obronex.v2k.servicetool.widgets.backup_restore;

import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.boolbackup.BoolBackupManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PrintUtilities;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVImageButton;

public class BooleanBackupRestoretDialog extends Dialog implements ActionListener {		 
		 
	 private Frame            m_frame             	= null;	
	 private Label			  m_headerLabel      	= null;
	 private Label			  m_headerLabel1      	= null;
	 private Label			  m_headerLabel2      	= null;
	 private Label			  m_headerLabel3		= null;
	 
	 private PVImageButton    buttonRestore 	= null;
	 private PVImageButton    buttonBackup  	= null;
	 private PVImageButton    buttonPrint  	= null;
	  
	 private ImagePanel imagePanel; 
	 
     /**
      * Progress value for the bar, intended as 0 to 100. Values outside that range are clamped
      * only when the bar is drawn, so the raw value is stored unchanged.
      */
     private int m_progressBarValue 	 		= 55;
     /**
      * Set in build to (5, 250, 213, 15), from 295-45=250 and 240-27=213. It is both the bar
      * outline and the region that setProgress repaints.
      */
     private Rectangle m_progressRect 			= new Rectangle();
     /**
      * Base height and width that ImagePanel uses to derive the bar and label positions; the
      * dialog size itself comes from pack.
      */
     private int m_Height 						= 295;
     private int m_Width  						= 240;
	 
	 private Translator		   m_translator 		= new Translator();
	 private Color 			   m_buttonColor  		= new Color(144,190,199);
	 private Color 			   m_backgroundColor  	= new Color(218,245,254);
	 private ExplorerDialog    m_ExplorerDialog 		= null;	 
	 private PrintUtilities    m_print				= new PrintUtilities();
	 
     /**
      * Request flags read by the worker thread's HandleRequest; each is reset to false at the end
      * of its branch.
      */
     private boolean 		   m_start_backup		= false;
	 private boolean 		   m_start_restore		= false;
	 /**
	  * False while a backup or restore runs, which makes exitDlg ignore close requests.
	  */
	 private boolean 		   m_closeble			= true;


	  /**
	   * Delegates with an empty title and a modal dialog.
	   */
	  public BooleanBackupRestoretDialog(Frame owner){
		this(owner, "", true, true);
	  }

	  public BooleanBackupRestoretDialog(Frame owner, boolean max){
	   	this(owner, "", true, max);
	  }

	  /**
	   * The owner must be non-null, because its background, foreground and font are copied. The
	   * title is translated before it reaches the superclass.
	   */
	  public BooleanBackupRestoretDialog(Frame owner, String title, boolean modal, boolean max){
	    super(owner, LanguageManager.instance().simpleTranslate(title), modal);
		// Routes the window's close button into exitDlg, so closing honours m_closeble.
		WindowListener l= new BooleanBackupRestoreDialogAdapter(this, this);
	    addWindowListener(l);
	    m_frame= owner;     
	    m_translator.setHost(this);
	    m_translator.setTranslateTextComponents(true);
	    setBackground(owner.getBackground());
	    setForeground(owner.getForeground());
	    setFont(owner.getFont());
	    build();
  }
  
  	/**
     * Klasse zur Behandlung von Fensterevents.
     */
    static class BooleanBackupRestoreDialogAdapter extends WindowAdapter {
        
        private BooleanBackupRestoretDialog m_dlg;
        
        /**
         * Der einzige Konstruktor dieser Klasse.
         * @param dlg der umgebende Dialog
         * @param d der zu schliessende Dialog
         */
        public BooleanBackupRestoreDialogAdapter(BooleanBackupRestoretDialog dlg, BooleanBackupRestoretDialog d) {
            m_dlg= null;
            m_dlg= d;
        }
       /**
         * Fasst das Closing-Event auf.
         * @param evt Fensterereignis
         */
       public void windowClosing(WindowEvent evt) {
       	   // Closing goes through exitDlg instead of disposing directly, so it has no effect while
       	   // an operation is running.
       	   m_dlg.exitDlg();
       }
    }
	  
  public void build(){
  	  
	    try {		     		        
		    	 // The bar rectangle is derived from m_Height and m_Width before any component is
		    	 // laid out.
		    	 m_progressRect.setBounds(5,m_Height-45, m_Width-27, 15);		    		    				    	 			    	    
				 GridBagLayout gridBagLayout1 = new GridBagLayout();
				 GridBagConstraints constrain = new GridBagConstraints();
				 Font LabelFont 	   			  = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
				 Font HeaderFont 	   			  = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
				 // One constraints object is reused for every component.
				 // GridBagLayout.setConstraints clones it, so later changes do not affect
				 // components that were already registered.
				 constrain.anchor 	   			  =GridBagConstraints.NORTH;				 			 
				 gridBagLayout1.setConstraints(m_frame,constrain);
				 this.setLayout(gridBagLayout1);

				 m_headerLabel =new Label ("Device Backup:");
				 m_headerLabel.setFont(HeaderFont);
				 constrain.gridx=0;
				 constrain.gridy=0;
				 gridBagLayout1.setConstraints(m_headerLabel,constrain);
			 	 // Explicit insertion indices 0, 1 and 2 keep the header, the Backup button and
			 	 // the Restore button in that order in the container.
			 	 add(m_headerLabel,0);
			 	     
			 	 buttonBackup = new PVImageButton("Backup");
			     buttonBackup.setText(LanguageManager.instance().simpleTranslate("Backup"));
			     buttonBackup .setVisible(true);
			     buttonBackup .setSize(90, 40);
			     // actionPerformed dispatches on these exact command strings, so they must stay
			     // equal to the strings it compares.
			     buttonBackup.setActionCommand("Backup");
			 	 buttonBackup .addActionListener(this);
			     buttonBackup .setBackground(m_buttonColor);		
                 buttonBackup .setText3D(0,0);
			     // The 10-pixel bottom inset stays on the shared constraints, so the Restore
			     // button gets it too.
			     constrain.insets=new java.awt.Insets(0,0,10,0);
			     constrain.gridx=0;
			     constrain.gridy=1;
			     gridBagLayout1 .setConstraints(buttonBackup ,constrain);
			     add(buttonBackup ,1);
			     
			 	 buttonRestore = new PVImageButton("Restore");
			     buttonRestore.setText(LanguageManager.instance().simpleTranslate("Restore"));
			     buttonRestore .setVisible(true);
			     buttonRestore .setSize(90, 40);
			     buttonRestore .setActionCommand("Restore");
			 	 buttonRestore .addActionListener(this);
			     buttonRestore .setBackground(m_buttonColor);
                 buttonRestore .setText3D(0,0);
			     constrain.gridx=0;
			     constrain.gridy=2;
			     gridBagLayout1 .setConstraints(buttonRestore ,constrain);
			     add(buttonRestore ,2);
              		     	     
			     // Runs after all components are added, so the translator also covers the label
			     // and button texts set above.
			     m_translator.translate();            
	      }
	      catch(Error ex) {  	    
	            ErrorHandler.report(0, "Translation failed", ex);
	      }
	      catch (IllegalArgumentException exc) {	    	  
	      			ErrorHandler.report(0, "Buttonclass not found", exc);
	      }
  }
  
  	/**
  	 * Klasse fuer das ImagePanel 
  	 */
   static class ImagePanel extends Panel{
  	/**
  	 * Draws the splash image and then the progress bar on top of it, reading the dialog's fields
  	 * directly.
  	 */
  	private final BooleanBackupRestoretDialog dialog;
        java.awt.Image image;
        java.awt.FontMetrics metrics;
     	boolean imageReady;

     public ImagePanel(BooleanBackupRestoretDialog owner) {     	
          this.dialog = owner;
          imageReady = false;
          image 	 = ImageManager.instance().getSplashScreen (this);
          setBackground(this.dialog.m_backgroundColor); 
     }
     
     public void paint(Graphics g) {
          // paint delegates to update, which does not clear the background, so both paths draw the
          // image and then the bar over it.
          update(g);
     }

     public void update(Graphics g) {          

          g.drawImage(image, 0, 0, this);
    	  ProgressBarPanel(g, this.dialog.m_progressBarValue);	 
     }
     
	 /**
	  * With the defaults, height=240 and width=233, so "0" is drawn at x=5 and "100" at x=208,
	  * both on baseline 247. For a value of 55, width becomes 223 and the fill is
	  * 223/100*55=122.65, truncated to 122 pixels at y=250, which matches the outline's top.
	  */
	 private void ProgressBarPanel(Graphics g, int ProgressValue){
		 
	    int height=this.dialog.m_Height -55;
	    int width =this.dialog.m_Width -7;
	    int progressValue = ProgressValue;
				    					 
		g.drawRect(this.dialog.m_progressRect.x,this.dialog.m_progressRect.y,this.dialog.m_progressRect.width ,this.dialog.m_progressRect.height);
    	g.setFont(new java.awt.Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), java.awt.Font.PLAIN, 12));
		g.drawString("0", 5, height + 7);
		g.drawString("100",width-25,height+7);
				    	
    	// The checks test the raw argument but assign the local copy, so only the fill width uses
    	// the clamped value.
    	if (ProgressValue<0)
	      progressValue = 0;
				    	
    	if (ProgressValue>100)
	       progressValue = 100;
				    	
  		width = width-10;
    	float progress = (width / (float)100) * progressValue;
    	g.fillRect(5, height+10, (int) progress, 15);
	}
  }
  
  	/**
  	 * Stores the value and repaints only the bar rectangle, not the whole image.
  	 */
  	public void setProgress(int progress, boolean visible){
		this.m_progressBarValue = progress;	    
		this.imagePanel.repaint(this.m_progressRect.x,this.m_progressRect.y,this.m_progressRect.width ,this.m_progressRect.height);
	}
  
  	public void setVisible(boolean showDlg) {
		if (true == showDlg){
			// pack sizes the dialog before it is centred, so getBounds returns the packed size.
			pack();

			try {
				if (null != this.m_frame) {
                      Rectangle bounds = this.m_frame.getBounds();
                      Rectangle abounds= getBounds();
                      // Centres the dialog over the owner: an owner at x=0 with width 800 and a
                      // dialog of width 200 gives x=0+(800-200)/2=300.
                      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                                  bounds.y + (bounds.height - abounds.height)/ 2);
                      
                      Dimension paintSize = getToolkit().getScreenSize();
       				  paintSize.height    = this.m_Height;
       				  paintSize.width     = this.m_Width;                      
                 
                                
       			}
                 }
           catch(Exception e) {          
           }
       }
       
        // The buttons are resized on every call, for both show and hide, before the superclass
        // call.
        buttonBackup .setSize(80,30);
        buttonRestore .setSize(80,30);  	    
        super.setVisible(showDlg);
  }
  

	  public void actionPerformed(ActionEvent event){		  		                  
	  	  
	     	  String actioncmd=event.getActionCommand();	     	  	     
	     	  // A null command is ignored. Each click starts its own DnDialogThread, and the
	     	  // worker disables the buttons only once it runs.
	     	  if (actioncmd!=null && actioncmd.equals("Backup")){	     		 
	     		  WaitIndicator.Create();		              
	     		  WaitIndicator.Destroy();
	     		  WaitIndicator.Create();	     		  
	     		  // The flag is set before the thread starts, so the first pass of
	     		  // HandleRequest picks it up.
	     		  this.m_start_backup=true;
	     		  DnDialogThread m_thread= new DnDialogThread(this);
		     	  m_thread.startDialogThread();	     		 
	     	  }
	     	  if (actioncmd!=null && actioncmd.equals("Restore")){
	     		  WaitIndicator.Create();	     		  
	     		  // Restore shows the wait indicator once, without the create/destroy/create
	     		  // sequence that Backup uses.
	     		  this.m_start_restore=true;	     		  	     			     		  
	     		  DnDialogThread m_thread= new DnDialogThread(this);
		     	  m_thread.startDialogThread();	     		 	     		 
	     	  }
	    if (actioncmd!=null && actioncmd.equals("print")){
	     	  	    		  
	    		 // Handles a "print" command routed to this listener.
	    		 printSettings();
	     	  }
	  
	  }
	  
	 /**
	  * Runs itself inside a separate Thread named "Dialog thread": startDialogThread starts that
	  * inner thread, which calls this object's run.
	  */
	 public static class DnDialogThread extends Thread implements Runnable {
			private final BooleanBackupRestoretDialog dialog;
			private Thread th;
				
			public DnDialogThread(BooleanBackupRestoretDialog owner) {
				this.dialog = owner;
				th = null;
				th = new Thread(this);
				th.setName("Dialog thread");				   
			}
			
			public void stopDialogThread(){
				// Thread.stop on the thread executing this code throws ThreadDeath immediately, so
				// this call ends the worker.
				if ( th != null )
				th.stop();
			}
			
			public void startDialogThread(){
				if ( th != null )
				th.start();
			}
			
			/**
			 * Each branch disables the buttons and blocks closing, asks the user for a file, and
			 * passes path and name to BoolBackupManager. It then unlocks the dialog and ends the
			 * thread through stopDialogThread.
			 */
			public void HandleRequest() {
		 		  String path = null;
		 		  String name = null;
		 		  
		 		  if (this.dialog.m_start_backup==true){ 
		 		      this.dialog.buttonBackup .setEnabled(false);
	     		      this.dialog.buttonRestore .setEnabled(false);
	     		      this.dialog.m_closeble = false;
	     		      
		 			  // The explorer dialog starts in the current device's directory with
		 			  // "boolbackup.bck" as the suggested file.
		 			  this.dialog.m_ExplorerDialog= new ExplorerDialog(
		 					                           this.dialog.m_frame,
		 					                           "BoolBackup",
		 					                           ".bck",
		 					                           DnFileManager.getDeviceDirectoryPath(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification()),
		 					                           "boolbackup.bck",
		 					                           false);
		 			    // get path and name from the explorer
		 			   path=this.dialog.m_ExplorerDialog.getpath(true);
		 			   name=this.dialog.m_ExplorerDialog.getname(false);
		 			   
		 			   this.dialog.m_ExplorerDialog= null;
		   		       // The path is handed over before the null check, so a null path is stored
		   		       // as well.
		   		       BoolBackupManager.instance().setBackupPath(path,name);
			       		
			       	   WaitIndicator.Create();	 			   		     
			       	   WaitIndicator.Destroy();
			       	   WaitIndicator.Create();	     		  
			 		   // A null path skips the backup. A failed backup gives no report; only
			 		   // success reports the exported file name.
			 		   if (path!=null){			 		
				 		  if(BoolBackupManager.instance().backup() == true)
				 			 ErrorHandler.report(0, "BoolBackup OK", "Exported to:\n"+ BoolBackupManager.instance().getBackupFileName());
				 						 			
				 		  }
			 		
			       	   WaitIndicator.Destroy();
			       	   this.dialog.m_start_backup=false;
			       	   this.dialog.buttonBackup .setEnabled(true);
		     		   this.dialog.buttonRestore .setEnabled(true);   
		     		   this.dialog.m_closeble = true;		                  	     		           		  
	     		       WaitIndicator.Destroy();
	     		   	   // Ends this thread, so the run loop does not call HandleRequest again.
	     		   	   stopDialogThread();	     		
	     		  }	     		  
	 		  
	 		  if (this.dialog.m_start_restore==true){		     		 
		     		  this.dialog.buttonBackup.setEnabled(false);
		     		  this.dialog.buttonRestore.setEnabled(false);
		     		  this.dialog.m_closeble = false;
		     		  
		     		  // check Controller LOCK
		     		  if ( true == DnProductModelManager.instance().isControllerLocked()){
		     		 	  
		     		 	  // When the controller is locked, the user is told and no file is chosen,
		     		 	  // but the cleanup below still runs.
		     		 	  ErrorHandler.report(0, "The Controller is locked", "", true);
		     		 	  
		     		  }
		     		  else { 
			     		  this.dialog.m_ExplorerDialog = new ExplorerDialog(
		                        this.dialog.m_frame,
		                        "BoolRestore",
		                        ".bck",
		                        DnFileManager.getDeviceDirectoryPath(obronex.v2k.servicetool.bom.DnBomManager.instance().getCurrentDevice().getDeviceIdentification()),
		                        "boolbackup.bck",
		                        false);
	
			     		// get path and name from the explorer
			     		path=this.dialog.m_ExplorerDialog.getpath(true);
			     		name=this.dialog.m_ExplorerDialog.getname(false);
			     		this.dialog.m_ExplorerDialog=null; 
			     		BoolBackupManager.instance().setBackupPath(path,name);
			     		WaitIndicator.Create();		
			     		if (path!=null){		     				     		 	
			     		   if(BoolBackupManager.instance().restore() == true){		     			   
			     			  ErrorHandler.report(0, "BoolRestore OK", "Restore all settings from a file:\n"+ BoolBackupManager.instance().getBackupFileName());		     		      
		                      // After a successful restore, the product model is re-initialised so
		                      // that it reflects the loaded settings.
		                      DnProductModelManager.instance().InitializeProductModel();
			     		   }		     		   
			     		 }
			     		WaitIndicator.Destroy();
		     		  }
		     		  
		     		  // Runs on both the locked and the unlocked path, so the buttons and closing
		     		  // are always re-enabled here.
		     		  this.dialog.m_start_restore=false;		     		  
		       		  this.dialog.buttonBackup.setEnabled(true);
		     		  this.dialog.buttonRestore.setEnabled(true);		  
		     		  this.dialog.m_closeble = true;
	                  // refresh windows      	     		          	     		   
	     		      GUIWindowHandler.instance().removeAllWindow(GUIWindowHandler.instance().getCurrentWindowName());
	     		   	  stopDialogThread();
	     		  }
			}
			
		  public void run() {
				// Endlosschleife zum Abfragen der Anforderungen
				while(true){
					// The loop is left through stopDialogThread, which each handled request calls
					// at its end.
					HandleRequest();			   
				}		 
		 	}
	 }  
	 
	  
	   
	/**
     * Beendet den Client.
     */
	 	  
	  public void exitDlg(){      
	  	  // Hides and disposes only when no operation is running; otherwise the request is
	  	  // silently ignored.
	  	  if (this.m_closeble == true){
	  		setVisible(false);
	  		dispose();
	  	  }	       
	  }

	 /**
      * Gibt den Client frei.
      */
	 
	  public void dispose(){
	    // The translator that was hosted on this dialog is released before the AWT resources.
	    m_translator.dispose();
	    super.dispose();
	  }
	
	  private void printSettings(){

	     	   // Loads the four IO configuration windows by name for printing, then prints them
	     	   // through the owner frame.
	     	   int i;
	     	   String []Input=new String[5];
	     	   Input[0]="IO_config_DI";
	     	   Input[1]="IO_config_DO";
	     	   Input[2]="IO_config_AI";
	           Input[3]="IO_config_AO";
	     	   // all tables
	     	   for (i=0; i<Input.length; i++){
	     		   // Input[4] is never assigned, so it stays null and is skipped by the null
	     		   // check.
	     		   if ( Input[i]!="" && Input[i]!=null ){
	     		   	  GUIWindowHandler.instance().PRINTgetWindow(Input[i]);
	     		   }
	     	   }
	     	   m_print.print(this.m_frame);
	     }
   }
