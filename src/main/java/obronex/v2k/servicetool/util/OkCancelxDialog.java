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
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

/**
 * A yes/no prompt placed relative to its owner window. It reports whether OK was chosen, and only
 * the most recently created dialog is kept in m_dialog.
 */
public class OkCancelxDialog extends Dialog implements ActionListener, KeyListener  
{
  
	public class ConsumeKeyEventsListener extends KeyAdapter
	{
	    public void keyPressed(KeyEvent e)
        {
        	e.consume();
        }		
	};
	public class ConsumeMouseEventsListener extends MouseAdapter
	{
	    public void mousePressed(MouseEvent e) 
        {
            e.consume();
        }
	};
	private Frame m_frame = null;
	private Label m_label = null;
	private Panel m_textPanel = null;
	private Panel m_buttonPanel = null;
	public Button m_cancelBut = null;
	public Button m_okBut = null;
	private boolean m_ok = false;
  // Translator; used for multi lizer translation
	private Translator m_translator = new Translator();
	// The dialog declared in this class is a singleton.  Use 
	// the OkCancelxDialog.instance() call to get the current
	// instance of the dialog.
	private static OkCancelxDialog m_dialog = null;
    // Used as parent frame when the application has not yet
    // registered a current window.
    private static Frame m_InitialFrame = null;
    // Never-shown parent frame, created once and reused when no
    // other parent is available.
    private static Frame m_hiddenFrame = null;

	private Color m_backgroundColor = new Color(206, 242, 255);
	private Color m_buttonColor     = new Color(144, 190, 199);

    public Frame getParentFrame() { return m_frame; }
	/**
	 * Every call disposes the previous dialog and builds a new one. The owner is the registered
	 * current window, then a visible initial frame, then a shared Frame that is never shown.
	 */
	public static OkCancelxDialog instance()
	{	
		// Get the current window before doing any creations
		Frame f = null;
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if(gc != null)
		{
				if(gc instanceof GUIFrame)
				{
					GUIFrame gf = (GUIFrame) gc;
					// When the wrapped window is not a Frame, f stays null and the dialog gets no
					// owner frame.
					if(gf.getFrame() instanceof Frame)
						f = (Frame) gf.getFrame();
				}
				else if(gc instanceof GUIDialog)
				{
					GUIDialog gd = (GUIDialog) gc;
					f = gd.getOwner();
				}
		}
        else if((m_InitialFrame != null) && 
                (m_InitialFrame.isVisible()))
        {
            f = m_InitialFrame;
        }
        else // Do not have an initial visible frame; create one to act as parent
        {
            if(m_hiddenFrame == null)
            {
                m_hiddenFrame = new Frame();
                m_hiddenFrame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
            }
            f = m_hiddenFrame;
        }
        
		if(m_dialog == null)
			m_dialog = new OkCancelxDialog(f, "", true);
		else
		{
			m_dialog.dispose();
			m_dialog = null;
			m_dialog = new OkCancelxDialog(f, "", true);
		}
		return m_dialog;
	} 

    public static void setInitialWindow(Frame initialFrame)
    {
        m_InitialFrame = initialFrame;
    }
    
	/** Constructor for OkCancelxDialog */
	public OkCancelxDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, title, modal);
        m_frame = owner;
		// Closing the window leaves m_ok untouched, so it counts as cancel (false).
		WindowListener l = new OkCancelxDialogAdapter(this);
		addWindowListener(l);
		
		setBackground(m_backgroundColor);
		
		buildDialog();
	}

    /** buildDialog
	 *  Builds this dialog box and adds listeners
	 */
	protected void buildDialog()
	{
		// Let the translator handle this dialog, including its text components.
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
	
		setLayout(new BorderLayout());	
		m_textPanel = new Panel();
		m_textPanel.setLayout(new BorderLayout());
		add("North",m_textPanel);
		m_label = new Label("", Label.LEFT);
		m_textPanel.add(m_label);
		
		m_buttonPanel = new Panel();
		add("South",m_buttonPanel);
		
		// OK Button	
		m_okBut = new Button("Ok");
		m_okBut.setBackground(this.m_buttonColor);
		// Only the buttons listen for keys, so keyPressed fires only while one of them has focus.
		m_okBut.addKeyListener(this);
		m_okBut.setActionCommand("OK");
		m_okBut.addActionListener(this);
		m_buttonPanel.add(m_okBut);	
		
		// Cancel button
		m_cancelBut = new Button("Cancel");
		m_cancelBut.setBackground(this.m_buttonColor);
		m_cancelBut.addKeyListener(this);
		m_cancelBut.setActionCommand("CANCEL");	
		m_cancelBut.addActionListener(this);
		m_buttonPanel.add(m_cancelBut);

	}

	public void translate()
	{
		m_translator.translate();
	}
	/*
	 *  Opens the dialog - placed at an offset from the parent window,
	 *  or centered on the screen if there is no parent.
	 */
	 public static boolean open(String title, String dialogtext, boolean modal)
	 {
		int width = 240;
		int height = 120;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int locationx = (screen.width -width)/2;
		int locationy = (screen.height-height)/2;

		OkCancelxDialog dlg = OkCancelxDialog.instance();
		// This is the owner picked by instance(). It is null only when the current window wraps
		// something other than a Frame.
		Frame f = dlg.getParentFrame();
		if(f != null)
		{
			Rectangle bounds = f.getBounds();
			// A parent at (0,0) sized 800x600 gives (0 + (800-240)/2, 0 + (600-120)/2) =
			// (280, 240). The never-shown Frame created in instance() sits at (0,0) with the
			// screen size, which centres the dialog on the screen.
			dlg.setLocation(bounds.x + ((bounds.width - width)/2), 
			    bounds.y + ((bounds.height - height)/2));
		}
        else
        {
            dlg.setLocation(locationx, locationy);
		}
		dlg.m_label.setText(LanguageManager.instance().simpleTranslate(dialogtext));
		dlg.m_okBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Ok"));
		dlg.m_cancelBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		dlg.setTitle(LanguageManager.instance().simpleTranslate(title));
		dlg.setSize(width, height);
		dlg.setModal(modal);
		// pack() replaces the 240x120 size with the preferred size of the label and buttons.
		dlg.pack();
		// For a modal dialog this call blocks until the dialog is disposed, so m_ok holds the
		// choice. A non-modal call returns false before any choice is made.
		dlg.showDialog();
		if(!modal) { dlg.toFront(); }
		
		return dlg.m_ok;
	 }

	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("OK")) 
		{
			this.m_ok = true;
			exitDlg();
		} 
		else if (event.getActionCommand().equals("CANCEL"))
		{
			this.m_ok = false;
			exitDlg();
		}
	}
	
	public void exitDlg()
	{
		dispose();
	}
	
	/**
	 * The translator hosts this dialog, so it is released before the window.
	 */
	public void dispose()
	{
		m_translator.dispose();
		super.dispose();
	}
	
	class OkCancelxDialogAdapter extends WindowAdapter
	{
		private OkCancelxDialog m_dlg;
		public OkCancelxDialogAdapter(OkCancelxDialog d )
		{
			m_dlg = null;
			m_dlg = d;
		}
		public void windowClosing(WindowEvent e)
		{
			m_dlg.exitDlg();
		}
	}

	private void showDialog() 
	{
		pack();
		show();
		toFront();
	}

	public void keyReleased(KeyEvent key) 
	{  
	}
	
	/**
	 * Every key except Enter, Tab included, closes the dialog as cancel. Enter acts on the focused
	 * button and is ignored if neither button has focus.
	 */
	public void keyPressed(KeyEvent key) 
	{                 
		if(key.getKeyCode() != KeyEvent.VK_ENTER)
		{
			// If the pressed key is not the enter key
			// then this is equivalent to a cancel.
			this.m_ok = false;
			exitDlg();
		}
		else  // check focus
		{
			if(this.m_okBut.hasFocus())
			{
				this.m_ok = true;
				exitDlg();
			}
			else if(this.m_cancelBut.hasFocus())
			{
				this.m_ok = false;
				exitDlg();
			}
		}
	} 
	
	public void keyTyped(KeyEvent key) 
	{ 
	}	
}
