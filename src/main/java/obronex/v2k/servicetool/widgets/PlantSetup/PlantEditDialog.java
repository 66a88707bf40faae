package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVMask;
import pv.awt.PVTable;

/**
 * Dialog for editing a single plant setting value
 */

public class PlantEditDialog extends Dialog implements ActionListener,
		FocusListener {
	private Frame m_frame = null;
	private Label m_headerLabel = null;

	private Label m_guideLabel = null;
	private Label m_fromLabel = null;
	private PVMask m_passwordField = null;
	private TextField m_valueField = null;
	private PVTable m_choiceField = null;

	private Panel m_fromPanel = null;

	private DnButton m_okButton = null;
	private DnButton m_cancelButton = null;
	private Translator m_translator = new Translator();
	private Vector m_result = null;

	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);;

	private boolean m_bValueFieldInFocus;
	private boolean m_bOtherFieldInFocus;
	private boolean m_OK = false;
	private String m_param = "";
	private String m_sdata = "";

	/**
	 * Constructs a Dialog with the specified title (headline), owner and as modal or non-modal
	 * @param owner
	 * @param title
	 * @param param name of the edited setting
	 * @param sdata initial value
	 * @param modal
	 */
	public PlantEditDialog(Frame owner, String title, String param,
			String sdata, boolean modal) {

		// The owner's foreground and font are read below, so owner must not be null.
		super(owner, title, modal);

		m_param = param;
		m_sdata = sdata;

		m_bValueFieldInFocus = false;
		m_bOtherFieldInFocus = false;

		WindowListener l = new PlantEditDialogAdapter(this, this);
		addWindowListener(l);

		m_frame = owner;

		// Translator - set translation host
		m_translator.setHost(this);
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());

		// build() runs before translate() so the labels and buttons exist when the translator
		// processes this host.
		build();

		// Translator - translate strings for language selection
		m_translator.translate();

		// The value field asks for focus in build(), so its panel starts out highlighted as if
		// focusGained had already run.
		m_bValueFieldInFocus = true;
		m_bOtherFieldInFocus = false;

		// Change background for right off focus
		m_fromPanel.setBackground(m_panelColorSelected);
		m_fromLabel.setBackground(m_panelColorSelected);
		m_fromPanel.repaint();
		m_fromLabel.repaint();
	}

	/**
	 * Builds a header row, a value panel and a button row. Exactly one of the two input fields is
	 * added, depending on m_param.
	 */
	public void build() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		Font normalFont = new Font(LanguageManager.instance()
				.getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont = new Font(LanguageManager.instance()
				.getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(layout);

		// Create Header panel and insert into dialog
		Panel headerPanel = new Panel();
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		// Create headline and insert into panel
		m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);
		// Attach panel to dialog
		constraints.gridy = 0;
		constraints.gridheight = 1;
		layout.setConstraints(headerPanel, constraints);
		add(headerPanel);

		// Create time panel and insert into dialog
		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);

		// Create from panel and insert into time
		m_fromPanel = new Panel();
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);
		// Create 'from' label and insert into panel

		m_fromLabel = new Label(m_param);

		fromconstraints.gridx = 0;
		fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel, fromconstraints);
		m_fromPanel.add(m_fromLabel);

		// Create the input field for the value and insert into panel
		fromconstraints.gridx = 0;
		fromconstraints.gridy = 1;
		fromconstraints.gridwidth = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;

		m_passwordField = new PVMask();
		m_valueField = new TextField(m_sdata);

		// "LinkPassword" is edited in a PVMask with a ten-position mask. Every other setting uses
		// a plain TextField. Both fields are created in every case, because getData and setData
		// use them directly.
		if (m_param.compareTo("LinkPassword") == 0) {
			m_passwordField.setMask("##########");

			m_passwordField.setText(m_sdata);
			m_passwordField.setPromptChar(" ");

			m_passwordField.setSize(200, 20);
			m_passwordField.addFocusListener(this);
			m_passwordField.requestFocus();

			m_passwordField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent ke) {
					if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
						OnOk();
					} else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
						OnCancel();
					}
				}
			});

			fromlayout.setConstraints(m_passwordField, fromconstraints);
			m_fromPanel.add(m_passwordField);

		}
		else {
			m_valueField.setSize(200, 20);
			m_valueField.setColumns(20);

			m_valueField.addFocusListener(this);
			m_valueField.requestFocus();

			m_valueField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent ke) {
					if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
						OnOk();
					} else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
						OnCancel();
					}
				}
			});

			fromlayout.setConstraints(m_valueField, fromconstraints);
			m_fromPanel.add(m_valueField);

		}
		// Attach panel to time panel
		timeconstraints.gridx = 1;
		timeconstraints.gridy = 1;
		timeconstraints.anchor = GridBagConstraints.EAST;
		timelayout.setConstraints(m_fromPanel, timeconstraints);
		timePanel.add(m_fromPanel);
		// Attach panel to dialog

		constraints.gridy = 1;
		// setConstraints stores a copy, so changing constraints afterwards for the button row
		// leaves the time panel's placement unchanged. The panel itself is only added after the
		// button row is set up.
		constraints.gridheight = 2;
		layout.setConstraints(timePanel, constraints);

		// Create button panel and insert into dialog
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		// Create "OK" button and insert into buttons panel
		m_okButton = new DnButton(LanguageManager.instance()
				.simpleTranslateJAVA("OK"), 60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		// On the OK button, Enter confirms and any other key, including Tab, cancels.
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
					OnOk();
				} else {
					OnCancel();

				}
			}
		});

		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);
		// Create "Cancel" button and insert into buttons panel
		m_cancelButton = new DnButton(LanguageManager.instance()
				.simpleTranslateJAVA("Cancel"), 60, 20);

		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		// Any key pressed on the Cancel button cancels the dialog.
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				OnCancel();

			}
		});
		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);
		// Attach panel to the dialog
		constraints.gridy = 4;
		constraints.gridheight = 1;
		constraints.insets = new Insets(14, 5, 15, 0);
		layout.setConstraints(buttonPanel, constraints);

		// Add sub panels to form panel
		add(timePanel);
		add(buttonPanel);
	}

	/**
	 * Showing the dialog packs it and centres it over the owner frame. Hiding goes straight to the
	 * superclass.
	 */
	public void setVisible(boolean showDlg) {
		if (true == showDlg) {
			// pack() must run first so that getBounds() below returns the final dialog size.
			pack();

			try {
				if (null != m_frame) {

					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = this.getBounds();

					// Example: an owner at x=100, 800 wide, with a 200-wide dialog gives x = 100 +
					// (800-200)/2 = 400. A dialog larger than the owner gets a position left of or
					// above the owner.
					int x = bounds.x + (bounds.width - abounds.width) / 2;
					int y = bounds.y + (bounds.height - abounds.height) / 2;

					this.setLocation(x, y);
				}
			} catch (Exception e) {
			}
		}
		super.setVisible(showDlg);
	}

	/**
	 * Set the headline/title of the dialog
	 * @param text to appear
	 */
	public void setText(String text) {
		// The text is translated here, so callers pass the untranslated key.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
	}

	public void setData(String sdata) {
		// The masked field is only on screen for "LinkPassword"; other settings use the text field.
		if (m_param.compareTo("LinkPassword") == 0)
			m_passwordField.setCleanText(sdata);
		else
			m_valueField.setText(sdata);
	}

	/**
	 * Gives the entered value
	 * @return trimmed PVMask text for "LinkPassword", otherwise the text field content
	 */
	public String getData() {
		if (m_param.compareTo("LinkPassword") == 0)
			return m_passwordField.getCleanText().trim();
		return m_valueField.getText();
	}

	/**
	 * 
	 * @return true if the dialog was closed with OK
	 */
	public boolean getOK() {
		return m_OK;
	}

	/**
	 * Tells which button is pressed - 'OK' or 'Cancel'
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// A null or unknown command does nothing.
		String actioncmd = event.getActionCommand();
		if ((actioncmd != null) && (actioncmd.equals("OK"))) {
			OnOk();
		}

		if ((actioncmd != null) && (actioncmd.equals("CANCEL"))) {
			OnCancel();
		}
	}

	/**
	 * Both input fields share this handler and highlight the same panel. Nothing resets the
	 * highlight, because focusLost changes nothing.
	 */
	public void focusGained(FocusEvent e) {
		try {
			m_bValueFieldInFocus = true;
			m_bOtherFieldInFocus = false;

			m_fromPanel.setBackground(m_panelColorSelected);
			m_fromLabel.setBackground(m_panelColorSelected);

			m_fromPanel.repaint();
			m_fromLabel.repaint();
		} catch (IllegalMonitorStateException ie) {
			ErrorHandler.report(3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		} catch (Exception e1) {
		}

	}

	/**
	 * m_OK is set before hiding. A modal caller resumes once the dialog is hidden and must read
	 * the final value.
	 */
	final void OnOk() {
		m_OK = true;

		exitDlg();

	}

	final void OnCancel() {
		m_OK = false;
		exitDlg();
	}

	public void focusLost(FocusEvent e) {
		if (e.getSource().equals(m_passwordField)) {
		}
	}

	/**
	 * This only hides the dialog. Its translator is released only when dispose() is called.
	 */
	public void exitDlg() {

		setVisible(false);
	}

	/**
	 * Releases resources and calls the super.dispose() - makes sure everything is cleaned up and disconnected
	 */
	@Override
	public void dispose() {
		// The translator is released before the window resources are freed.
		m_translator.dispose();

		super.dispose();
	}

	/**
	 * Closes the dialog when the window is closed
	 */
	static class PlantEditDialogAdapter extends WindowAdapter {
		private PlantEditDialog m_dlg;

		public PlantEditDialogAdapter(PlantEditDialog adaptee,
				PlantEditDialog d) {
			m_dlg = null;
			m_dlg = d;
		}

		/**
		 * Closing the window hides the dialog without touching m_OK.
		 */
		public void windowClosing(WindowEvent e) {
			m_dlg.exitDlg();
		}

	}
}
