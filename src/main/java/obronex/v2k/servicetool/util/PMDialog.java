/*
 * Shows a conflict prompt that lists conflicting settings and lets the user choose Force, Cancel
 * or Force All, reported as 1, 0 or 2. showMsg builds the translated message and detail text, then
 * gets a fresh dialog from instance(), which disposes any previous one and picks an owner frame.
 * It fills the two text areas and shows the dialog. Button actions and window closing write the
 * static force field and dispose the dialog, and showMsg returns that field once show returns.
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
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

public class PMDialog extends Dialog implements ActionListener   {
	private Frame m_frame = null;
	private TextArea m_userMsg  = null;
	private TextArea m_userDtl  = null;
	private Panel m_textPanel = null;
	private Panel m_buttonPanel = null;
	public Button m_cancel = null;
	public Button m_force  = null;
	public Button m_ForceAll  = null;
	
  // Translator; used for multi lizer translation
	private Translator m_translator = new Translator();
	// The dialog declared in this class is a singleton.

	private static PMDialog m_dialog = null;
    /**
     * When no visible frame is available, instance() stores a new Frame here; it is never shown,
     * so later calls keep reaching the fallback branch and reuse the same Frame.
     */
    private static Frame m_InitialFrame = null;
	/**
	 * Last choice: 0 for Cancel or window close, 1 for Force, 2 for Force All. It is static, so it
	 * keeps its value after the dialog that set it is disposed.
	 */
	private static int force = 0;

	private Color m_backgroundColor  = new Color(0xCE, 0xF2, 0xFF);
	private Color m_TbackgroundColor = new Color(0xe3, 0xFa, 0xFF);
	private Color m_buttonColor      = new Color(0x90, 0xBe, 0XC7);

    public Frame getParentFrame() { return m_frame; }
	/**
	 * Each call disposes the previous dialog and builds a new one, owned by the current window's
	 * frame, a visible initial frame, or a shared Frame that is never shown.
	 */
	public static PMDialog instance() {
		// Get the current window before doing any creations
		Frame f = null;
		// Owner order: the registered current window (a GUIFrame's own Frame, or a GUIDialog's
		// owner), then a visible initial frame, then the shared fallback. For any other container
		// type, or a GUIFrame whose frame is not a Frame, f stays null.
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if(gc != null)
		{
			if(gc instanceof GUIFrame)
			{
				GUIFrame gf = (GUIFrame) gc;
				if(gf.getFrame() instanceof Frame)
					f = (Frame) gf.getFrame();
			}
			else if(gc instanceof GUIDialog)
			{
				GUIDialog gd = (GUIDialog) gc;
				f = gd.getOwner();
			}
		}
        else if((m_InitialFrame != null) && (m_InitialFrame.isVisible()))
            f = m_InitialFrame;
        else {                 // Do not have an initial visible frame; create one once to act as parent
            if(m_InitialFrame == null)
                m_InitialFrame = new Frame();
            f = m_InitialFrame;
        }
        
		if(m_dialog == null)
			m_dialog = new PMDialog(f, "", true);
		else {
			// The old dialog is disposed first, which also releases its translator, before a new
			// dialog with new components replaces it.
			m_dialog.dispose();
			m_dialog = null;
			m_dialog = new PMDialog(f, "", true);
		}
		return m_dialog;
	} 

	
	public PMDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, title, modal);
        m_frame = owner;
		// The adapter sets force to 0 on close, so closing the window reads as Cancel.
		WindowListener l = new PMDialogAdapter(this);
		addWindowListener(l);
		setBackground(m_backgroundColor);
		
		buildDialog();
	}

    protected /** buildDialog
	 *  Builds this dialog box and adds listeners
	 */
	void buildDialog() {
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
	
		setLayout(new BorderLayout());	
		m_textPanel = new Panel();
		m_textPanel.setLayout(new BorderLayout());
		add("North",m_textPanel);
		// The message area has 6 rows by 30 columns and no scroll bars; the detail area below it
		// has 4 rows and a vertical scroll bar for long conflict lists.
		m_userMsg = new TextArea("", 6,30, TextArea.SCROLLBARS_NONE);
		m_userMsg.setBackground(m_buttonColor);
		m_textPanel.add("North",m_userMsg);
		m_userDtl = new TextArea("", 4,30, TextArea.SCROLLBARS_VERTICAL_ONLY);
        m_userDtl.setBackground(m_buttonColor);
		m_textPanel.add("South",m_userDtl);
			
		m_buttonPanel = new Panel();
		add("South",m_buttonPanel);
		//
		m_force  = new Button("Force");
		m_force.setBackground(this.m_buttonColor);
		m_force.setActionCommand("Force");	
		m_force.addActionListener(this);
		m_buttonPanel.add(m_force);
		//
		m_cancel = new Button("Cancel");
		m_cancel.setBackground(this.m_buttonColor);
		m_cancel.setActionCommand("Cancel");	
		m_cancel.addActionListener(this);
		m_buttonPanel.add(m_cancel);
		//
		m_ForceAll  = new Button("Force All");
		m_ForceAll.setBackground(this.m_buttonColor);
		m_ForceAll.setActionCommand("Force All");	
		m_ForceAll.addActionListener(this);
		m_buttonPanel.add(m_ForceAll);
	}

	public void translate() {
		m_translator.translate();
	}
	 /**
	  * Entry i of SelectionArray pairs with ErrorArray[i], so SelectionArray needs at least
	  * ErrorArray.length entries. The result is the force value described above.
	  */
	 public static int showMsg(String selection,
								String choice,
								int NumberOfConflicts,
								String[] ErrorArray,
								String[] SelectionArray,
	                            boolean modal) { 

		int width = 240;
		int height = 250;
		
		String userMsg = "";
		String userDtl = "";
		selection = LanguageManager.instance().simpleTranslate(selection); // translate;
		choice = LanguageManager.instance().simpleTranslate(choice);
		userMsg =               LanguageManager.instance().simpleTranslate("The selection: ")
		                        + selection
		        + 				LanguageManager.instance().simpleTranslate("\nis set to: ")
		        +				choice
		        +				LanguageManager.instance().simpleTranslate("\n\nThe selection is resulting in ")
		        +				NumberOfConflicts
		        +				LanguageManager.instance().simpleTranslate(" conflicts\nWould you like to force the selection?\nConflicts:\n");
		// Example: ErrorArray {"A","B"} with SelectionArray {"On","Off"} gives "1: A is set to
		// On\n2: B is set to Off\n", each part translated. An empty ErrorArray leaves the detail
		// text empty.
		for(int i=0;i<ErrorArray.length;i++) {
			userDtl = userDtl + (i+1) + ": " 
			+ LanguageManager.instance().simpleTranslate(ErrorArray[i])
			+ LanguageManager.instance().simpleTranslate(" is set to ")
			+ LanguageManager.instance().simpleTranslate(SelectionArray[i])
			+ "\n";
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		
		PMDialog dlg =  PMDialog.instance();
		dlg.getParentFrame();
		// The dialog is always centred on the screen: a 1024x768 screen gives ((1024-240)/2,
		// (768-250)/2) = (392, 259). The later pack() resizes to the preferred size, so width and
		// height mainly feed this position.
		dlg.setLocation((screen.width  - width)/2, (screen.height - height)/2);
		dlg.m_force.setLabel(LanguageManager.instance().simpleTranslateJAVA("Force"));
		dlg.m_cancel.setLabel(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		dlg.m_ForceAll.setLabel(LanguageManager.instance().simpleTranslateJAVA("Force All"));
		dlg.setTitle(LanguageManager.instance().simpleTranslateJAVA("Conflict in Controller"));
		dlg.setSize(width, height);
		dlg.setModal(modal);
		dlg.m_userMsg.setText(LanguageManager.instance().simpleTranslate(userMsg));
		dlg.m_userDtl.setText(LanguageManager.instance().simpleTranslate(userDtl));
		
		dlg.pack();
		// For a modal dialog, show blocks until a button or window close disposes it, so force
		// holds the user's choice when it is returned.
		dlg.showDetailed();
		if(!modal) { dlg.toFront(); }
		
		return force;
	 }
	
	/**
	 * These match the action commands set in buildDialog, not the button labels, so translating
	 * the labels in showMsg does not change this dispatch.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("Force")) {
			this.force = 1;
			exitDlg();
		} else if (event.getActionCommand().equals("Cancel")) {
			this.force = 0;
			exitDlg();
        } else if (event.getActionCommand().equals("Force All")) {
            this.force = 2;
            exitDlg();
		}
	}
	
	public void exitDlg() {
		dispose();
	}
	
	public void dispose() {
		m_translator.dispose();
		super.dispose();
	}
	
	class PMDialogAdapter extends WindowAdapter {
		private PMDialog m_dlg;
		public PMDialogAdapter(PMDialog d ) {
			m_dlg = null;
			m_dlg = d;
		}
		public void windowClosing(WindowEvent e) {
			PMDialog.force = 0;
			m_dlg.exitDlg();
		}
	}

	protected void showDetailed() {
		
		pack();
		show();
		toFront();
		
	}
}
