/*
 * Shows a modal or non-modal error dialog with a short user message, a technical message that a
 * button can reveal, and a "Do not show this message again" checkbox whose state is returned to
 * the caller. The static showMsg calls instance(), which picks an owner frame from the current GUI
 * window and replaces any earlier dialog with a new one built by the constructor and buildDialog.
 * showMsg then sizes, centres and fills the dialog, and showDetailed(false) lays it out and shows
 * it. The OK button, the Enter and Escape keys and the window's close box all lead to exitDlg,
 * which disposes the dialog and its translator.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;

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

public class ErrorDialogCheck extends Dialog implements ActionListener
{
	// the parent frame
	private Frame m_frame = null;
	TextArea m_userMsg = null;
	TextArea m_techMsg = null;
	private Panel m_textPanel =null;
	private Panel m_checkboxtextPanel	= null;
	private Panel m_buttonPanel =null;
    public Button m_detailBut =null;
    public Button m_okBut =null;
    private DnCheckBox m_CheckBox 	= null;
    private Translator m_translator = new Translator();
	/**
	 * The dialog made by the last instance() call; each new call disposes it before building the
	 * next one.
	 */
	private static ErrorDialogCheck m_dialog = null;
	/**
	 * Set through setInitialWindow; used as owner only while it is visible and there is no current
	 * GUI window.
	 */
	private static Frame m_InitialFrame = null;
	/**
	 * Created on first need and then reused, so repeated fallbacks share one invisible owner;
	 * showMsg does not centre on it.
	 */
	private static Frame m_hiddenFrame = null;
	private Color m_backgroundColor = new Color(206, 242, 255);
	private Color m_TbackgroundColor = new Color(227, 250, 255);
	private Color m_buttonColor = new Color(144, 190, 199);
	private Font resizingFont = null;

	public Frame getParentFrame()
	{
		return m_frame;
	}

	/**
	 * Picks the owner frame and replaces any earlier dialog with a new one. If the current
	 * GUIFrame does not wrap a Frame, the owner stays null. If there is no current window and the
	 * initial frame is hidden, a shared invisible Frame becomes the owner.
	 */
	static public ErrorDialogCheck instance()
	{
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();

		Frame f = null;
		if (gc != null) {
			if (gc instanceof GUIFrame) {
				GUIFrame gf = (GUIFrame)gc;
				if (gf.getFrame() instanceof Frame)
					f = (Frame)gf.getFrame();
			} else if (gc instanceof GUIDialog) {
				GUIDialog gd = (GUIDialog)gc;
				f = gd.getOwner();
			}
		} else {
			if (m_InitialFrame != null && m_InitialFrame.isVisible())
				f = m_InitialFrame;
			else {
				if (m_hiddenFrame == null)
					m_hiddenFrame = new Frame();
				f = m_hiddenFrame;
			}
		}

		// An earlier dialog is disposed, not reused, so each message gets a dialog laid out from
		// scratch with the newly chosen owner.
		if(m_dialog == null){
			m_dialog = new ErrorDialogCheck(f, "", true);
		}
		else{
			m_dialog.dispose();
			m_dialog = null;
			m_dialog = new ErrorDialogCheck(f, "", true);
		}
		return m_dialog;
	}
	static public void setInitialWindow(Frame initialFrame) {
		m_InitialFrame = initialFrame;
	}

	public ErrorDialogCheck(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		// Keeps the owner as passed, which may be null; showMsg reads it back through
		// getParentFrame for centring.
		m_frame = owner;

		WindowListener l = new ErrorDialogCheckAdapter(this);
		addWindowListener(l);

		this.setBackground(m_backgroundColor);

		buildDialog();
	}

	// construct the dialog
	protected void buildDialog()
	{
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);

		this.setLayout(new BorderLayout());

		// apply resizing fonts
		double resizing = (viewSettings.dialogratio > 1.2) ? viewSettings.dialogratio : 1;

		// resizing equals dialogratio only when that is above 1.2, otherwise 1, so a font is built
		// only for ratios above 1.2; for example 1.5 gives size (int)(12*1.5)=18. Otherwise
		// resizingFont stays null and the setFont calls below leave each component with the font
		// it inherits.
		if(resizing > 1.2)
			resizingFont = new Font(
				LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
				Font.PLAIN,
				(int) (12 * resizing));

		m_buttonPanel = new Panel();
		this.add("South", m_buttonPanel);

		m_checkboxtextPanel = new Panel();
		m_checkboxtextPanel.setLayout(new BorderLayout());

		m_okBut = new Button("Ok");
		m_okBut.setFont(resizingFont);
		m_okBut.setBackground(m_buttonColor);
		m_okBut.setActionCommand("OK");
		m_okBut.addActionListener(this);
		// Enter or Escape on the focused OK button closes the dialog, just as a click does through
		// actionPerformed.
		m_okBut.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					if (event.getKeyCode() == KeyEvent.VK_ENTER
						|| event.getKeyCode() == KeyEvent.VK_ESCAPE) {
						exitDlg();
					}
				}
			}
		);

		m_buttonPanel.add(m_okBut);

		m_detailBut = new Button("Detailed");
		m_detailBut.setFont(resizingFont);
		m_detailBut.setBackground(m_buttonColor);
		m_detailBut.setActionCommand("DETAILED");
		m_detailBut.addActionListener(this);
		m_detailBut.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
						exitDlg();
					else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
						// The action command holds the current mode, so Enter on this button
						// switches between detailed and simple views the same way a click does.
						if (m_detailBut.getActionCommand().compareTo("DETAILED") == 0)
							showDetailed(true);
						else
							if (m_detailBut.getActionCommand().compareTo("SIMPLE") == 0)
								showDetailed(false);
					}
				}
			}
		);

		m_buttonPanel.add(m_detailBut);

		// The checkbox sits alone in the centre panel; its selected state is the value showMsg
		// returns.
		m_CheckBox = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA(("Do not show this message again")),0);
		m_checkboxtextPanel.add(m_CheckBox);
		this.add("Center", m_checkboxtextPanel);

		m_textPanel = new Panel();
		m_textPanel.setLayout(new BorderLayout());
		this.add("North", m_textPanel);

		m_userMsg = new TextArea("", 2, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
		m_userMsg.setFont(resizingFont);
		m_userMsg.setBackground(m_buttonColor);
		// The consuming listeners stop mouse and key presses from being handled normally by the
		// text area, and the extra key listener moves focus on at any key press, so the message
		// area acts as read-only text.
		m_userMsg.addMouseListener(new ConsumeMouseEventsListener());
		m_userMsg.addKeyListener(new ConsumeKeyEventsListener());
		m_userMsg.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					m_userMsg.transferFocus();
				}
			}
		);

		m_textPanel.add("North", m_userMsg);

		// the technical message is only added to the panel in detailed mode
		m_techMsg = new TextArea("", 5, 30, TextArea.SCROLLBARS_BOTH);
		m_techMsg.setFont(resizingFont);
		m_techMsg.setBackground(m_TbackgroundColor);
		m_techMsg.addMouseListener(new ConsumeMouseEventsListener());
		m_techMsg.addKeyListener(new ConsumeKeyEventsListener());
		m_techMsg.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					m_techMsg.transferFocus();
				}
			}
		);
	}

    public void translate() {m_translator.translate();}

	public static boolean showMsg(
		String title,
		String userMsg,
		String techMsg,
		boolean modal)

	{
		int width = 240;
		int height = 120;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The default position centres the 240x120 dialog on the screen; on a 1920x1080 screen it
		// is placed at (840, 480).
		int locationx = (screen.width - width) / 2;
		int locationy = (screen.height - height) / 2;

		ErrorDialogCheck dlg = instance();

		Frame f = dlg.getParentFrame();

		// When there is a real owner, the dialog is centred on the owner's bounds instead; the
		// shared hidden frame is never shown, so the screen-centred position is kept for it.
		if(f != null && f != m_hiddenFrame) {
			Rectangle bounds = f.getBounds();

			locationx = bounds.x + (bounds.width - width)/2;
			locationy = bounds.y + (bounds.height - height)/2;
		}

		dlg.setLocation(locationx, locationy);

		dlg.m_okBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        dlg.m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
		dlg.setTitle(LanguageManager.instance().simpleTranslate(title));
		// The pack that follows resizes the dialog to its contents' preferred size, so this size
		// does not last.
		dlg.setSize(width,height);
		dlg.setModal(modal);

		dlg.m_userMsg.setText(LanguageManager.instance().simpleTranslateJAVA(userMsg));
		dlg.m_techMsg.setText(LanguageManager.instance().simpleTranslateJAVA(techMsg));
		dlg.pack();
		// showDetailed(false) removes the technical area, packs and shows the dialog; for a modal
		// dialog show blocks until the dialog is disposed, so the checkbox is read after the user
		// closes it.
		dlg.showDetailed(false);
		if (modal == false)
			dlg.toFront();

		return dlg.m_CheckBox.getSelected();
	}

	/**
	 * The commands are the ones set on the two buttons; DETAILED and SIMPLE alternate on the
	 * detail button as showDetailed swaps them.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("OK"))
			exitDlg();
		else
			if (event.getActionCommand().equals("DETAILED"))
				showDetailed(true);
			else
				if (event.getActionCommand().equals("SIMPLE"))
					showDetailed(false);
	}

	public void exitDlg()
	{
		this.dispose();
	}

	/**
	 * Releases the translator that buildDialog tied to this dialog, then the window itself; every
	 * closing path ends here.
	 */
	public void dispose() {
		m_translator.dispose();
		super.dispose();
	}

	/**
	 * Adds or removes the technical area in the south of the text panel and flips the detail
	 * button's command and label. It then repacks, so the dialog grows or shrinks to fit, and
	 * shows it again in front.
	 */
	protected void showDetailed(boolean show)
	{
		if (show) {
			m_textPanel.add("South", m_techMsg);
			m_detailBut.setActionCommand("SIMPLE");
			m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Simple"));
		} else {
			m_detailBut.setActionCommand("DETAILED");
			m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
			m_textPanel.remove(m_techMsg);
		}

		pack();
		this.show();

       this.toFront();
	}

	public class ConsumeMouseEventsListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			e.consume();
		}
	}

	public class ConsumeKeyEventsListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			e.consume();
		}
	}

	/**
	 * Sends the window's close box to exitDlg, so closing the window releases the translator just
	 * as the OK button does.
	 */
	class ErrorDialogCheckAdapter extends WindowAdapter
	{
		private ErrorDialogCheck m_dlg = null;
		public ErrorDialogCheckAdapter(ErrorDialogCheck d){m_dlg = d;}

		public void windowClosing(WindowEvent e)
		{m_dlg.exitDlg();}
	}
}
