/*
 * Shows an editable text field prefilled with the constructor's data, plus an OK button and, only
 * when editing is disabled, a Cancel button. Keys in the field, keys on the buttons and button
 * clicks all end in OnOk or OnCancel, which record the choice in m_OK and then hide the dialog. A
 * window close also hides it but leaves m_OK as it was. A caller shows the dialog, and once it is
 * hidden reads getOK and getData. A modal dialog blocks in setVisible(true) until then.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.Vector;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVMask;

/**
 * Dialog for displaying and entering a parameter value.
*/
public class BooleanParDialog extends Dialog implements ActionListener {
	/**
	 * Refernce to Frame
	 */
	private Frame       m_frame = null;

	/**
	 * Label
	 */
	private Label       m_headerLabel = null;

	/**
	 * Label
	 */
	private Label       m_guideLabel = null;

	/**
	 * Textbox
	 */
	private PVMask      m_value = null;

	/**
	 * Panel
	 */
	private Panel       m_valuePanel = null;

	/**
	 * OK button.
	 */
	private DnButton     m_okButton = null;

	/**
	 * Cancel button.
	 */
	private DnButton     m_cancelButton = null;

	/**
	 * Translator reference.
	 */
	private Translator  m_translator = new Translator();

	/**.
	 * Vector for data storage
	 */
	private Vector m_result = null;

	/**
	 * Background color.
	 */
	private Color       m_backgroundColor = new Color(127, 225, 242);

	/**
	 * Panel Color selected
	 */
	private Color       m_panelColorSelected = new Color(212, 234, 238);

	/**
	 * Button color
	 */
	private Color       m_buttonColor = new Color(144, 190, 199);


	/**
	 * Focus flags of the time fields.
	 */
	private boolean m_bfromTimeFieldInFocus, m_btoTimeFieldInFocus;

	/**
	 * OK selection
	 */
	private boolean m_OK = false;

	/**
	 * String parameter for loggin param
	 */
	private String       m_param = "";

	/**
	 * Parameter input data
	 */
	private String m_data = "";

	/**
	 * Boolean to disable edit functionality
	 */
	private boolean m_editdisable = false;

	/**.
	 * Construtor
	 *
	 *  @param  owner dialog owner
	 *  @param  title dialog title
	 */
	public BooleanParDialog(Frame owner, String title, String data, boolean modal, boolean editdisable) {
		super(owner, title, modal);
		// m_data and m_editdisable must be assigned before build(), which reads both of them when
		// creating the field and deciding whether to add the Cancel button.
		m_data = data;
		m_editdisable = editdisable;

		// The adapter gets this dialog twice. Its windowClosing calls exitDlg, so the close box
		// hides the dialog without setting m_OK.
		WindowListener  listener = new BooleanParDialogAdapter(this, this);
		addWindowListener(listener);

		m_frame = owner;
		m_translator.setHost(this);
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());

		setFont(owner.getFont());
		build();
		// Translation runs after build, so the components it walks already exist.
		m_translator.translate();
		m_valuePanel.repaint();
	}



	/**
	 * Builds the contents of the dialog. Called from constructor to build graphics.
	 */
	public void build() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		Font fontcontent = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        Font fonttitle = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

		setLayout(layout);

		Panel headerPanel = new Panel(); 

		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);

		m_headerLabel = new Label(""); 
		m_headerLabel.setFont(fonttitle);
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
		headerconstraints.gridy = 0; 
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);

		constraints.gridy = 0;
		constraints.gridheight = 1;
		layout.setConstraints(headerPanel, constraints);
		add(headerPanel); 

		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);


		m_valuePanel = new Panel(); 
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_valuePanel.setLayout(fromlayout);


		fromconstraints.gridx = 0;
		fromconstraints.gridy = 1;
		fromconstraints.gridwidth = 1;
		fromconstraints.insets = new Insets(0, 0, 0, 0);
		fromconstraints.anchor = GridBagConstraints.WEST;

		m_value = new PVMask();
		m_value.setMask("************");
		// In read-only mode the field cannot be edited and takes the button colour, so it looks
		// distinct from an editable field.
		if(m_editdisable){
			m_value.setEditable(false);
			m_value.setBackColor(m_buttonColor);
		}
		// The initial text is set after the mask has been applied to the field.
		m_value.setText(m_data);
		m_value.setPromptChar(" ");
		m_value.requestFocus();

		// In the field, Enter confirms and Escape cancels. Every other key reaches the field
		// normally.
		m_value.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					 OnOk();
				}
				else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
					 OnCancel();
        		}
			}
		});

		m_value.setSize(150, 40);
		m_valuePanel.add(m_value);

		// The value panel takes row 1 and spans two rows. GridBagLayout copies the constraints
		// here, so reusing the same object for the button panel below does not move this panel. It
		// also keeps this row even though the panel is added last.
		constraints.gridy = 1;
		constraints.gridheight = 2;
		layout.setConstraints(m_valuePanel, constraints);

		Panel buttonPanel = new Panel(); 

		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		m_okButton = new DnButton(LanguageManager.instance().simpleTranslate("OK"), 60, 20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);

		// While OK has focus, Enter confirms and every other key cancels.
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					 OnOk();
				}
				else{ // any other key cancels
					 OnCancel();
				}
			}
		});

		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor =  GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		// The Cancel button exists only in read-only mode. In editable mode the user can leave
		// with Enter, Escape or the window close box.
		if(m_editdisable){
			m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslate("Cancel"), 60, 20);
			m_cancelButton.setActionCommand("CANCEL");
			m_cancelButton.addActionListener(this);
			m_cancelButton.setBackground(m_buttonColor);

			// Any key pressed while Cancel has focus cancels, Enter included.
			m_cancelButton.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					 OnCancel();
				}
			});
			buttonconstraints.gridx = 2;
			buttonconstraints.gridy = 0;
			buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
			buttonPanel.add(m_cancelButton);
		}

		// The button panel sits below the value panel. Row 3 holds nothing, so it takes no height.
		// The top and bottom insets set the spacing around the buttons.
		constraints.gridy = 4;
		constraints.gridheight = 1;
		constraints.insets = new Insets(14, 5, 15, 0);
		layout.setConstraints(buttonPanel, constraints);
		add(buttonPanel);

		add(m_valuePanel);
	}

	/**
	 *Controls visibility of dialog.
	 *
	 *  @param    flag  visibility flag
	 */
	public void setVisible(boolean flag) {
		// The dialog is packed first so getBounds returns its real size before centring. Example:
		// a frame at x=100 that is 800 wide and a dialog 200 wide give x = 100 + (800-200)/2 =
		// 400.
		if(true == flag) {
			pack();
			try {
				if(null != m_frame) {
					Rectangle   bframe = m_frame.getBounds();
					Rectangle   bthis = getBounds();

					setLocation(bframe.x + (bframe.width - bthis.width) / 2, bframe.y + (bframe.height - bthis.height) / 2);
				}
			}
			catch(Exception exception) {
			}
		}
		// The field is set to 80x20 on every call, after pack and whether the dialog is being
		// shown or hidden.
		m_value.setSize(80, 20);
		super.setVisible(flag);
	}

	/**
	 *Sets header label text
	 */
	public void setText(String s){
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(s));
	}

	/**
	 *Sets data
	 */
	public void setData(String sdata){
		m_value.setCleanText(sdata);
	}

	/**
	 *Gets data
	 */
	public String getData(){
		// Leading and trailing whitespace is trimmed, so a cleaned text of "  12 " returns "12".
		return m_value.getCleanText().trim();
	}

	/**
	 *Gets OK or CANCEL value
	 */
	public boolean getOK(){
		return m_OK;
	}

	/**
    * Action performed when a button is pressed.
    */
   public void actionPerformed(ActionEvent e) {
		// A null command is ignored. Commands other than OK and CANCEL do nothing.
		String actioncmd = e.getActionCommand();
		if (actioncmd != null && actioncmd.equals("OK")){
			OnOk();
		}
		if (actioncmd != null && actioncmd.equals("CANCEL")){
			OnCancel();
		}
	}

	final void OnOk() {
		// The flag is set before hiding, so a caller blocked in a modal setVisible(true) already
		// sees the choice when that call returns.
		m_OK = true;
		exitDlg();
	}
	
	final void OnCancel() {
		m_OK = false;
		exitDlg();
	}

	/**
	 * Exit code for dialog. Cleans references.
	 */
	public void exitDlg() {
		// The dialog is only hidden, not disposed. Its components and state stay readable until
		// the owner calls dispose.
		setVisible(false);
	}

	/**
	 * Cleans all GUI elements. Necessary to prevent memory leaks.
	 */
	public void dispose() {
		// The translator is released before the AWT resources of the dialog.
		m_translator.dispose();
		super.dispose();    // cleans GUI elements
	}

	/*
	* Extensions of adapter for local needs, for example, dialog exit by
	* window closing event
	*/
	static class BooleanParDialogAdapter extends WindowAdapter {
		public BooleanParDialogAdapter(BooleanParDialog owner, BooleanParDialog dlg) {
			this.owner = owner;
			m_dlg = null;
			m_dlg = dlg;
		}
		public void windowClosing(WindowEvent event) {
			m_dlg.exitDlg();
		}
		private BooleanParDialog   m_dlg;
		private final BooleanParDialog owner;
	};
}
