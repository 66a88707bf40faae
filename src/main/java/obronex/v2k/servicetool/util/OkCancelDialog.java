package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;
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
 * A yes/no prompt that reports whether the user chose OK. Only the most recently created dialog is
 * kept in m_dialog, and open() is the usual entry point.
 */
public class OkCancelDialog extends Dialog implements ActionListener, KeyListener  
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
	// True when the owner frame was created by instance() and belongs to this dialog.
	private boolean m_ownsFrame = false;
  // Translator; used for multi lizer translation
	private Translator m_translator = new Translator();
	// The dialog declared in this class is a singleton.  Use 
	// the OkCancelDialog.instance() call to get the current
	// instance of the dialog.
	private static OkCancelDialog m_dialog = null;
    // Used as parent frame when the application has not yet
    // registered a current window.
    private static Frame m_InitialFrame = null;

	private Color m_backgroundColor = new Color(206, 242, 255);
	private Color m_buttonColor     = new Color(144, 190, 199);

    public Frame getParentFrame() { return m_frame; }
	/**
	 * Returns a new dialog on every call, so any earlier one is disposed and references kept from
	 * a former call point at a disposed window. The parent is chosen in this order: the registered
	 * current window, then the initial frame if it is visible, then a new Frame that is never
	 * shown.
	 */
	public static OkCancelDialog instance()
	{	
		// Get the current window before doing any creations
		Frame f = null;
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if(gc != null)
		{
				if(gc instanceof GUIFrame)
				{
					GUIFrame gf = (GUIFrame) gc;
					// If the wrapped window is not a Frame, f stays null and is passed on as the
					// owner.
					if(gf.getFrame() instanceof Frame)
						f = (Frame) gf.getFrame();
				}
				else if(gc instanceof GUIDialog)
				{
					GUIDialog gd = (GUIDialog) gc;
					// A dialog is never used as the owner here; its owning frame is used instead.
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
            f = new Frame();
        }
        
		if(m_dialog == null)
			m_dialog = new OkCancelDialog(f, "", true);
		else
		{
			m_dialog.dispose();
			m_dialog = null;
			m_dialog = new OkCancelDialog(f, "", true);
		}
		m_dialog.m_ownsFrame = (gc == null && f != m_InitialFrame);
		return m_dialog;
	} 

    public static void setInitialWindow(Frame initialFrame)
    {
        m_InitialFrame = initialFrame;
    }
    
	/** Constructor for OkCancelDialog */
	public OkCancelDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, title, modal);
        m_frame = owner;
		// Closing the window goes through exitDlg without touching m_ok, so it reads as cancel:
		// false, the value a fresh dialog starts with.
		WindowListener l = new OkCancelDialogAdapter(this);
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
		// Key handling is attached to the two buttons, not to the dialog, so keys reach keyPressed
		// only while one of the buttons has focus.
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
	 *  Opens the dialog - placed over the splash screen if there is one,
	 *  otherwise centered on the screen.
	 */
	 public static boolean open(String title, String dialogtext, boolean modal)
	 {
		int width = 240;
		int height = 120;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// This is the screen-centered default. For example, a 1024x768 screen gives (392, 324).
		int locationx = (screen.width -width)/2;
		int locationy = (screen.height-height)/2;

		OkCancelDialog dlg = OkCancelDialog.instance();
		Frame f = Application.instance().m_splashScreen;
		if(f != null)
		{
			Rectangle bounds = f.getBounds();
			// Over the splash screen, x is estimated from the text at about 5 pixels per
			// character. A splash at x=100 and width 400 with 40 characters gives 100 - 10 + (400
			// - 200)/2 = 190.
			locationx = bounds.x - 10 + (bounds.width - (dialogtext.length()*5))/2;
			locationy = bounds.y + (bounds.height - height)/2;
		}
		dlg.m_label.setText(LanguageManager.instance().simpleTranslate(dialogtext));
		dlg.setLocation(locationx, locationy);
		dlg.m_okBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Ok"));
		dlg.m_cancelBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		dlg.setTitle(LanguageManager.instance().simpleTranslate(title));
		dlg.setSize(width, height);
		dlg.setModal(modal);
		// pack() resizes the dialog to the preferred size of the label and buttons, replacing
		// setSize above; width and height still drive the position.
		dlg.pack();
		// When modal, show() blocks until a button, key or close disposes the dialog, so m_ok
		// holds the choice. When not modal, it returns at once and the result is false.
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
	 * The translator was given this dialog as its host, so it is released before the window
	 * itself.
	 */
	public void dispose()
	{
		m_translator.dispose();
		super.dispose();
		if(m_ownsFrame)
			m_frame.dispose();
	}
	
	class OkCancelDialogAdapter extends WindowAdapter
	{
		private OkCancelDialog m_dlg;
		public OkCancelDialogAdapter(OkCancelDialog d )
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
	 * Any key other than Enter, including Tab, closes the dialog as a cancel. Enter follows the
	 * focused button, and with neither button focused it does nothing.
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
