/*
 * Shows a translated error message in a small AWT dialog with a short user text and an optional
 * technical text revealed by a toggle button. Callers go through showMsg, which gets a fresh
 * dialog from instance() (disposing any earlier one), chooses a parent frame from the window
 * handler, centres the box on that parent or on the screen, fills in the texts and then calls
 * showDetailed(false), which packs and shows the window. The Detailed/Simple button swaps its
 * action command between DETAILED and SIMPLE and adds or removes the technical area. Clicking OK,
 * pressing Enter or Escape on OK, pressing Escape on the detail button, or closing the window each
 * end in dispose(), which also releases the translator.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

public class ErrorDialog extends Dialog implements ActionListener
{
    private Frame m_frame = null;
    TextArea m_userMsg = null;
    TextArea m_techMsg = null;
    private Panel m_textPanel = null;
    private Panel m_buttonPanel = null;
    public Button m_detailBut = null;
    public Button m_okBut = null;
    private Translator m_translator = new Translator();
    private static ErrorDialog m_dialog = null;
    private static Frame m_InitialFrame = null;
    private static Frame m_dummyFrame = null;
    private Color m_backgroundColor = new Color(206,242,255);
    private Color m_TbackgroundColor = new Color(227,250,255);
    private Color m_buttonColor = new Color(144,190,199);
    private Font resizingFont = null;
    
    /**
     * Consumes every key press on the text areas it is attached to, and is added before the
     * focus-transfer listener on each area.
     */
    public static class ConsumeKeyEventsListener extends KeyAdapter
    {
        private final ErrorDialog dialog;
        public ConsumeKeyEventsListener(ErrorDialog dialog)
        {
            this.dialog = dialog;
        }
        public void keyPressed(KeyEvent Event)
        {
            Event.consume();
        }
    };
    
    /**
     * Consumes mouse presses on the text areas it is attached to.
     */
    public static class ConsumeMouseEventsListener extends MouseAdapter
    {
        private final ErrorDialog dialog;
        public ConsumeMouseEventsListener(ErrorDialog dialog)
        {
            this.dialog = dialog;
        }
        public void mousePressed(MouseEvent Event)
        {
            Event.consume();
        }
    };

    public Frame getParentFrame()
    {
        return m_frame;
    }
    public static ErrorDialog instance()
    {
        // Parent choice: the current window's frame, else the owner of a current dialog, else the
        // initial frame if still visible, else a shared unshown frame. f stays null when the current
        // window is of neither kind, or when its frame is not a Frame.
        GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
        Frame f = null;
        if (gc != null)
        {
            if (gc instanceof GUIFrame)
            {
            	GUIFrame gf = (GUIFrame)gc;
                if (gf.getFrame() instanceof Frame)
                    f = (Frame)gf.getFrame();
            }
            else if (gc instanceof GUIDialog)
            {
            	GUIDialog gd = (GUIDialog)gc;
                f = gd.getOwner();
            }
        }
        else if (m_InitialFrame==null || (m_InitialFrame!=null && !m_InitialFrame.isVisible()))
        {
        	if (m_dummyFrame == null)
        	    m_dummyFrame = new Frame(); //dummy frame used as a parent
        	f = m_dummyFrame;
        }
        else
            f = m_InitialFrame;

        // Each call replaces the single shared dialog: an existing one is disposed first, so only
        // the latest dialog from instance() is live, and it is built with the parent chosen above.
        if (m_dialog==null)
            m_dialog = new ErrorDialog(f, "", true );
        else
        {
            m_dialog.dispose();
            m_dialog=null;
            m_dialog = new ErrorDialog(f, "", true );
        }
        return m_dialog;
    }
    public static void setInitialWindow(Frame initialFrame)
    {
        m_InitialFrame = initialFrame;
    }

    public ErrorDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        // The owner is kept so that showMsg can centre the dialog on it; it is null when the
        // current window is of neither known kind.
        m_frame = owner;
        // Closing the window from its frame controls is routed to exitDlg through this adapter.
        WindowListener l = new ErrorDialogAdapter(this, this);
        addWindowListener(l);
        setBackground(m_backgroundColor);
        buildDialog();
    }
    protected void buildDialog()
    {
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        setLayout( new BorderLayout());
        
        // A scaled font is used only above a 1.20 ratio, for example 1.5 gives 18 points;
        // otherwise resizingFont stays null and setFont(null) makes each control use its
        // container's font.
        if(viewSettings.dialogratio > 1.20) {resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
                                                Font.PLAIN, (int)(12*viewSettings.dialogratio));}
        
        
        m_buttonPanel = new Panel();
        add( "South", m_buttonPanel);
        
        m_okBut = new Button( "Ok");
        m_okBut.setFont(resizingFont);
        m_okBut.setBackground(m_buttonColor);

        m_okBut.setActionCommand("OK");
        m_okBut.addActionListener( this);
        // Enter as well as Escape on OK closes the dialog, the same as a click.
        m_okBut.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    exitDlg();
                }
            }
        });
        m_buttonPanel.add( m_okBut);
        
        m_detailBut = new Button("Detailed");
        m_detailBut.setFont(resizingFont);
        m_detailBut.setBackground(m_buttonColor);
        m_detailBut.setActionCommand("DETAILED");
        m_detailBut.addActionListener( this);
        m_detailBut.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    exitDlg();
                }
                else if (event.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // The action command, not the label, tells the current state, since the label
                    // text is translated.
                    if (m_detailBut.getActionCommand().compareTo("DETAILED") == 0)
                    {
                        showDetailed( true);
                    }
                    else if (m_detailBut.getActionCommand().compareTo("SIMPLE") == 0)
                    {
                        showDetailed( false);
                    }
                }
            }
        });
        
        m_buttonPanel.add( m_detailBut);

        m_textPanel = new Panel();
        m_textPanel.setLayout( new BorderLayout());
        add( "North", m_textPanel);

        m_userMsg = new TextArea("",2,30,TextArea.SCROLLBARS_VERTICAL_ONLY);
        m_userMsg.setFont(resizingFont);
        m_userMsg.setBackground(m_buttonColor);
        m_userMsg.addMouseListener( new ConsumeMouseEventsListener( this));
        m_userMsg.addKeyListener( new ConsumeKeyEventsListener( this));
        // Every key press moves focus on to the next component.
        m_userMsg.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent event)
            {
                m_userMsg.transferFocus(); 
            }
        });
         m_textPanel.add( "North", m_userMsg);

        // Created here but not added to the panel; showDetailed adds it to the South of the text
        // panel only when the detailed view is requested.
        m_techMsg = new TextArea("",5,30,TextArea.SCROLLBARS_BOTH);
        m_techMsg.setFont(resizingFont);
        m_techMsg.setBackground(m_TbackgroundColor);
        m_techMsg.addMouseListener( new ConsumeMouseEventsListener( this));
        m_techMsg.addKeyListener( new ConsumeKeyEventsListener( this));
        m_techMsg.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent event)
            {
                m_techMsg.transferFocus(); 
            }
        });
    }
    
    public void translate()
    {
        m_translator.translate();
    }
    
    //Convenience method to display an error message.
    public static void showMsg( String title, String userMsg, String techMsg, boolean modal)
    {
        // By default a 240x120 box is centred on the screen, for example 1024x768 gives (392,
        // 324); when there is a real parent it is centred on that frame's bounds instead. pack()
        // later sets the actual size, so these numbers only decide the placement.
        int width = 240;
        int height = 120;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int locationx = (screen.width-width)/2;
        int locationy = (screen.height-height)/2;

        ErrorDialog dlg = ErrorDialog.instance();
        Frame f = dlg.getParentFrame();
        // The shared dummy frame is never shown, so its bounds are not used for centring.
        if (f != null && f != m_dummyFrame)
        {
            Rectangle bounds = f.getBounds();
            locationx = bounds.x + (bounds.width - width)/2;
            locationy = bounds.y + (bounds.height - height)/2;
        }
        dlg.setLocation( locationx, locationy);

        dlg.m_okBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        dlg.m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
        dlg.setTitle( LanguageManager.instance().simpleTranslate( title));
        dlg.setSize( width, height);
        dlg.setModal( modal);
        dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA(  userMsg));
        dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg));
        // Packed after the texts are set so that the size fits them.
        dlg.pack();
        
        // This call shows the dialog in the simple view; for a modal dialog it returns only after
        // the dialog is closed.
        dlg.showDetailed( false);
        if( !modal)
        {
            dlg.toFront();
        }
    }

    public void actionPerformed( ActionEvent event)
    {
        // The commands come from the two buttons; DETAILED and SIMPLE are the two states of the
        // detail button.
        if( event.getActionCommand().equals( "OK"))
        {
            exitDlg();
        }
        else if( event.getActionCommand().equals( "DETAILED"))
        {
            showDetailed( true);
        }
        else if( event.getActionCommand().equals( "SIMPLE"))
        {
            showDetailed( false);
        }
    }

    public void exitDlg()
    {
        dispose();
    }
    public void dispose()
    {
        // Releases the translator before the window itself, so every close path also frees it.
        m_translator.dispose();
        super.dispose();
    }

    protected void showDetailed( boolean show)
    {
        if( show)
        {
            // Adding the technical area and repacking grows the dialog to show it below the user
            // text.
            m_textPanel.add( "South", m_techMsg);
            m_detailBut.setActionCommand("SIMPLE");
            m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Simple"));
        }
        else
        {
            m_detailBut.setActionCommand("DETAILED");
            m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
            // Removing the area when it was never added, as on the first simple view, leaves the
            // panel unchanged.
            m_textPanel.remove( m_techMsg);
        }
        // Repacked and shown again after each toggle so the window matches the added or removed
        // area.
        pack();
        show();
        toFront();
    }
    /**
     * Sends the window-closing event to exitDlg of the dialog passed as d.
     */
    static class ErrorDialogAdapter extends WindowAdapter
    {
        private ErrorDialog m_dlg;
        private final ErrorDialog dialog;
        public ErrorDialogAdapter(ErrorDialog dialog, ErrorDialog d)
        {
            this.dialog = dialog;
            m_dlg = null;
            m_dlg = d;
        }
        
        public void windowClosing(WindowEvent e)
        {
            m_dlg.exitDlg();
        } 
      
    }
}
