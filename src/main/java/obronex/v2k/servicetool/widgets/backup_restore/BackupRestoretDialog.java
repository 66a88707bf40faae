/*
 * A modal AWT dialog offering Backup, Restore and, when enabled in persistent settings, Print
 * buttons for the current device. A button click is handled on the event thread by
 * actionPerformed, which starts a fresh DnDialogThread and then raises m_start_backup or
 * m_start_restore. That thread's run loop keeps calling HandleRequest, which reads the flags and
 * blocks closing through m_closeble. It then asks an ExplorerDialog for a file, calls
 * BackupManager, reports the outcome, re-enables the buttons and stops its own thread. ImagePanel
 * paints a splash image plus a progress bar whose value and geometry come from the dialog's
 * fields.
 */
package obronex.v2k.servicetool.widgets.backup_restore;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.backup.BackupManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PrintUtilities;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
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

/**
 * The dialog itself is the ActionListener for every button, so actionPerformed tells them apart
 * only by action command.
 */
public class BackupRestoretDialog extends Dialog implements ActionListener
{
    private Frame		m_frame = null;
    private Label 		m_headerLabel = null;
    private Label 		m_headerLabel1 = null;
    private Label 		m_headerLabel2 = null;
    private Label 		m_headerLabel3 = null;
    private PVImageButton buttonRestore = null;
    private PVImageButton buttonBackup = null;
    private PVImageButton buttonPrint = null;
    private ImagePanel imagePanel;
    /**
     * Current progress in percent; ImagePanel clamps it to 0..100 when drawing, so out-of-range
     * values are stored unchanged.
     */
    private int 		m_progressBarValue = 55;
    /**
     * The area repainted by setProgress; build() sizes it from m_Height and m_Width, so it must
     * follow those fields.
     */
    private Rectangle	m_progressRect = new Rectangle();

    /**
     * The two sizes below set the geometry of the progress bar, both its outline and its fill,
     * rather than the dialog size that pack() computes.
     */
    private int 		m_Height = 295;
    private int 		m_Width = 240 ;

    private Translator	m_translator = new Translator();

    private Color m_buttonColor = new Color(144,190,199);
    private Color m_backgroundColor = new Color(218,245,254);
    private ExplorerDialog m_ExplorerDialog = null;
    private PrintUtilities	m_print = new PrintUtilities();
    /**
     * Written on the AWT event thread and read by the polling DnDialogThread, hence volatile so
     * the poll sees the change.
     */
    private volatile boolean m_start_backup = false;
    private volatile boolean m_start_restore = false;
    /**
     * Cleared while a backup or restore runs so that exitDlg, and with it the window close box,
     * does nothing until the job finishes.
     */
    private boolean m_closeble = true;

    public BackupRestoretDialog(Frame owner) 
    { 
        this(owner,"",true,true); 
    }

    public BackupRestoretDialog(Frame owner, boolean max)
    {
        this(owner,"",true, max); 
    }

    /**
     * The title is translated before reaching the Dialog constructor, and build() runs last so it
     * can use the owner's font and colours just copied.
     */
    public BackupRestoretDialog(Frame owner, String title, boolean modal, boolean max)
    {
        super (owner, LanguageManager.instance().simpleTranslate(title),modal);
        WindowListener l = new BackupRestoreDialogAdapter(this, this);
        addWindowListener(l);
        m_frame = owner;

        // The translator is bound to this dialog here and is applied once to all its labels at the
        // end of build().
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        setBackground  (owner.getBackground());
        setForeground  (owner.getForeground());
        setFont(owner.getFont());
        build();
    }

    public void build()
    {
        try
        {
            // With the default 295 by 240 this gives x 5, y 250, width 213, height 15.
            m_progressRect.setBounds(5, m_Height - 45, m_Width - 27, 15);

            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
            Font boldFont  = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
            constraints.anchor = GridBagConstraints.NORTH;
            layout.setConstraints(m_frame,constraints);

            setLayout(layout);

            // Components are added at explicit indices 0..3 matching their gridy rows, so the
            // Print button, when present, is last.
            m_headerLabel = new Label("Device Backup:");
            m_headerLabel.setFont(boldFont);
            constraints.gridx = 0; 
            constraints.gridy = 0; 
            layout.setConstraints(m_headerLabel, constraints);
            add(m_headerLabel, 0);

            buttonBackup = new PVImageButton("Backup");
            buttonBackup.setText(LanguageManager.instance().simpleTranslateJAVA("Backup"));
            buttonBackup.setVisible(true);
            buttonBackup.setSize(90,40);
            buttonBackup.setActionCommand ("Backup");
            buttonBackup.addActionListener (this);
            buttonBackup.setBackground(m_buttonColor);
            buttonBackup.setText3D(0,0);
            constraints.insets = new Insets(0,0,10,0);
            constraints.gridx = 0; 
            constraints.gridy = 1; 
            layout.setConstraints(buttonBackup, constraints);
            add(buttonBackup, 1);      

            buttonRestore = new PVImageButton("Restore");
            buttonRestore.setText(LanguageManager.instance().simpleTranslateJAVA("Restore"));
            buttonRestore.setVisible(true);
            buttonRestore.setSize(90,40);
            buttonRestore.setActionCommand ("Restore");
            buttonRestore.addActionListener (this);
            buttonRestore.setBackground(m_buttonColor);
            buttonRestore.setText3D(0,0);
            constraints.gridx = 0; 
            constraints.gridy = 2; 
            layout.setConstraints(buttonRestore, constraints);
            add(buttonRestore, 2);

            // The Print button exists only when the stored value is exactly "true"; with no stored
            // value the default "false" leaves buttonPrint null, which setVisible checks.
            if((PersistentData.getStringValue("EnablePrintoutSettings", "false") ).compareTo("true") == 0)
            {
	            buttonPrint = new PVImageButton("Print ..");
	            buttonPrint.setText(LanguageManager.instance().simpleTranslateJAVA("Print .."));
	            buttonPrint.setVisible(true);
	            buttonPrint.setSize(90,40);
	            buttonPrint.setActionCommand ("print");
	            buttonPrint.addActionListener (this);
	            buttonPrint.setBackground(m_buttonColor);
	            buttonPrint.setText3D(0,0);
	            constraints.gridx = 0; 
	            constraints.gridy = 3; 
	            layout.setConstraints(buttonPrint, constraints);
	            add(buttonPrint, 3);      
            }

            // Translation runs after every component is added; an Error thrown here or anywhere in
            // build() is reported, not propagated, leaving a possibly partial dialog.
            m_translator.translate();
        }
        catch(java.lang.Error e)
        {   
            ErrorHandler.report(0,"Translation failed", e);
        }
        catch(java.lang.IllegalArgumentException ex)
        {   
            ErrorHandler.report(0,"Buttonclass not found", ex);
        }
    }

    /**
     * Draws the splash image with a progress bar over it; paint delegates to update, so both paths
     * draw the same thing.
     */
    static class ImagePanel extends Panel 
    {
        Image image;
        FontMetrics metrics;
        boolean imageReady;
        private final BackupRestoretDialog dialog;

        public ImagePanel(BackupRestoretDialog dialog) 
        {
            this.dialog=dialog;
            imageReady = false;
            image = ImageManager.instance().getSplashScreen(this);
            setBackground(dialog.m_backgroundColor);
        }

        public void paint(Graphics g) 
        {
            update(g);
        }

        public void update(Graphics g) 
        {
            g.drawImage(image, 0, 0, this);
            ProgressBarPanel(g,dialog.m_progressBarValue);
        }

        /**
         * Worked example with the defaults: height is 240 and width is 233, so "0" sits at x 5 and
         * "100" at x 208, both at y 247. The fill is 223 px wide at 100 percent, so the initial 55
         * gives 223/100*55 = 122.65, cut to 122 px at y 250.
         */
        private void ProgressBarPanel(Graphics g,int ProgressValue)
        {
            int height = dialog.m_Height -55 ; 
            int width = dialog.m_Width-7 ; 
            int progressValue = ProgressValue;

            g.drawRect(dialog.m_progressRect.x,dialog.m_progressRect.y,dialog.m_progressRect.width,dialog.m_progressRect.height);
            g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 12));
            g.drawString("0",5, height + 7);
            g.drawString("100", width-25, height + 7);

            // The checks read the parameter but clamp the local copy, so the stored field keeps
            // its raw value.
            if( ProgressValue < 0 ) progressValue = 0;
            if( ProgressValue > 100 ) progressValue = 100;

            int rectWidth = width - 10 ;
            float progress = ((rectWidth/100.0f) * progressValue);
            g.fillRect(5,height + 10, (int)progress, 15);
        }
    }

    /**
     * The visible flag is ignored; only the rectangle covering the bar is repainted, not the whole
     * panel.
     */
    public void setProgress (int progress, boolean visible)
    {
        m_progressBarValue = progress;
        imagePanel.repaint (m_progressRect.x, m_progressRect.y,  m_progressRect.width, m_progressRect.height);
    }   
    
    /**
     * Showing packs the dialog first so getBounds() returns its real size before centring on the
     * owner frame.
     */
    public void setVisible(boolean showDlg)
    {
        if(true == showDlg)
        {
            pack();
            try 
            {
                if(null != m_frame)
                {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds = getBounds();
                    // Centres the dialog on the owner: an 800 px wide frame at x 0 and a 240 px
                    // wide dialog give x = (800 - 240) / 2 = 280.
                    setLocation(bounds.x + (bounds.width  - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/ 2);
                    getToolkit().getScreenSize();
                    int windowHeight =m_Height;
                    int windowWitdth =m_Width;
                }
            }
            catch(Exception e) 
            {
            }
        }

        // The button sizes are reset on every call, whether showing or hiding.
        buttonBackup.setSize(80,30);
        buttonRestore.setSize(80,30);
        if( buttonPrint != null )
        {
        	buttonPrint.setSize(80,30);
        }
        super.setVisible(showDlg);
    }

    /**
     * The commands compared here must match those set in build(); note the print command is lower
     * case.
     */
    public void actionPerformed (ActionEvent event)
    {
        String actioncmd = event.getActionCommand();

        if ((actioncmd != null) && (actioncmd.equals("Backup")))
        {
            WaitIndicator.Create();
            WaitIndicator.Destroy();
            WaitIndicator.Create();

            // Each click creates a new thread; its loop polls the flag set just after start, so
            // the start order is harmless.
            DnDialogThread m_thread = new DnDialogThread(this);
            m_thread.startDialogThread();
            m_start_backup = true;
        }

        if ((actioncmd != null) && (actioncmd.equals("Restore")))
        {
            WaitIndicator.Create();

            DnDialogThread m_thread = new DnDialogThread(this);
            m_thread.startDialogThread();
            m_start_restore = true;
        }

        // Printing runs directly on the event thread, unlike backup and restore.
        if ((actioncmd != null) && (actioncmd.equals("print")))
        {
           printSettings();
        }

    }

    /**
     * Closing is refused while m_closeble is false, i.e. while HandleRequest is working.
     */
    public void exitDlg()
    {
        if(m_closeble)
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * The translator is released before the native dialog resources.
     */
    public void dispose()
    {
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Each named IO configuration window is handed to GUIWindowHandler before the owner frame is
     * printed.
     */
    private void printSettings()
    {
        // Print the IO configuration displays (DI, DO, AI, AO)
        String [] files = new String[5];           
        files[0]="IO_config_DI";
        files[1]="IO_config_DO";
        files[2]="IO_config_AI";
        files[3]="IO_config_AO";

        // The array has five slots but only four are filled; the fifth stays null and the null
        // check skips it.
        for (int b=0; b< files.length; b++)
        {
            if (files[b]!="" && files[b]!= null)
            {
                GUIWindowHandler.instance().PRINTgetWindow(files[b]);
            }
        }

        // prints the frame
        m_print.print(m_frame);
    }

    /**
     * Routes the window close box to exitDlg so the m_closeble guard also applies to it.
     */
    static class BackupRestoreDialogAdapter extends WindowAdapter
    {
        private BackupRestoretDialog m_dlg ;
        private final BackupRestoretDialog dialog;

		public BackupRestoreDialogAdapter(BackupRestoretDialog dialog, BackupRestoretDialog d)
        {
        	this.dialog=dialog;
            m_dlg = null;
            m_dlg = d;
        }

        public void windowClosing(WindowEvent e)
        {
            m_dlg.exitDlg();
        }
    }
    
    /**
     * Although it extends Thread, the work runs on the inner thread th, which wraps this object as
     * its Runnable; only startDialogThread starts anything.
     */
    public static class DnDialogThread extends Thread implements Runnable
    {
        private Thread th ;
        private final BackupRestoretDialog dialog;

        public DnDialogThread(BackupRestoretDialog dialog)
        {
        	this.dialog=dialog;
            th = null;
            th = new Thread (this);
            th.setName ("Dialog thread");
        }
        
        /**
         * When called from HandleRequest this stops th, the very thread running the polling loop.
         */
        public void stopDialogThread()
        {
            if (th != null)
            {
                th.stop ();
            }
        }

        public void startDialogThread()
        {
            if (th != null)
            {
                th.start();
            }
        }

        /**
         * Called repeatedly by run(); it does nothing until actionPerformed sets one of the two
         * flags.
         */
        public void HandleRequest()
        {
            if(dialog.m_start_backup)
            {
                dialog.buttonBackup.setEnabled(false);	
                dialog.buttonRestore.setEnabled(false);
                // Buttons and closing are disabled before the file chooser opens, so a second
                // request cannot start from this dialog while one runs.
                dialog.m_closeble = false;

                // The chooser opens in the current device's directory, filtered to ".bck", with
                // "backup.bck" suggested.
                dialog.m_ExplorerDialog = new ExplorerDialog( dialog.m_frame, "Backup", ".bck", DnFileManager.getDeviceDirectoryPath( DnBomManager.instance().getCurrentDevice().getDeviceIdentification()), "backup.bck", false);
                String path = dialog.m_ExplorerDialog.getpath(true);
                String name = dialog.m_ExplorerDialog.getname(false);
                dialog.m_ExplorerDialog = null;
                BackupManager.instance().setBackupPath(path, name);

                WaitIndicator.Create();

                WaitIndicator.Destroy();
                WaitIndicator.Create();
                // The path is stored even when null, but backup() is called only for a non-null
                // path, thanks to short-circuit evaluation; a failed backup reports nothing here.
                if( path != null && BackupManager.instance().backup() )
                {
                    ErrorHandler.report(	0,"Backup OK",	new StringBuffer().append("Exported to:\n").append(BackupManager.instance().getBackupFileName()).toString());
                    
                }
                WaitIndicator.Destroy();
                // Clearing the flag and restoring buttons and m_closeble must happen before
                // stopDialogThread, since nothing after that call is reached on this thread.
                dialog.m_start_backup = false; 
                dialog.buttonBackup.setEnabled(true);
                dialog.buttonRestore.setEnabled(true);
                dialog.m_closeble = true;
                WaitIndicator.Destroy();
                stopDialogThread();
            }

            // Restore follows the same pattern as backup, with an extra lock check and a model
            // reload on success.
            if(dialog.m_start_restore)
            {
                dialog.buttonBackup.setEnabled(false);	
                dialog.buttonRestore.setEnabled(false);
                dialog.m_closeble = false;
                
                // A locked controller is reported and the file chooser is skipped, but the cleanup
                // below still runs.
                if( DnProductModelManager.instance().isControllerLocked() )
                {
                    ErrorHandler.report(0, "The Controller is locked", "", true);
                }
                else
                {
	                dialog.m_ExplorerDialog = new ExplorerDialog( dialog.m_frame, "Restore", ".bck", DnFileManager.getDeviceDirectoryPath( DnBomManager.instance().getCurrentDevice().getDeviceIdentification()), "backup.bck", false);
	                String path = dialog.m_ExplorerDialog.getpath(true);
	                String name = dialog.m_ExplorerDialog.getname(false);
	                dialog.m_ExplorerDialog = null;
	                BackupManager.instance().setBackupPath(path, name);	                
	                WaitIndicator.Create();
	                // After a successful restore the product model is initialised again so the
	                // restored settings take effect.
	                if( path != null && BackupManager.instance().restore() )
	                {
	                    ErrorHandler.report(0,	"Restore OK",new StringBuffer().append("Restore all settings from a file:\n").append(BackupManager.instance().getBackupFileName()).toString());
	                    DnProductModelManager.instance().InitializeProductModel();
	                }
	                WaitIndicator.Destroy();
                }		
                // Cleanup is shared by the locked and unlocked paths so the dialog is always
                // usable again afterwards.
                dialog.m_start_restore = false; 
                dialog.buttonBackup.setEnabled(true);
                dialog.buttonRestore.setEnabled(true);
                dialog.m_closeble = true; 
                stopDialogThread();
            }
        }

        // Polls for a pending request until stopDialogThread() ends this thread
        public void run()
        {
            // The loop never sleeps; it spins on HandleRequest until the thread is stopped.
            while (true)
            {
                HandleRequest();
            }
        }
    }
}
