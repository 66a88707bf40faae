/*
 * Builds a modal AWT logon window with a user-name chooser filled from the current device's user
 * list, a masked passcode field fed by typing or a digit keypad, and OK/Cancel buttons. The
 * constructor lays out the components, subscribes this object to the user list and fills the
 * chooser at once; a later list event refills it. OK or Enter runs Validate, which writes the
 * chosen name and passcode into the current user held by DnBomManager, subscribes to that user and
 * asks the manager to log in. The user's reply arrives in userEvent, which closes the dialog and
 * zeroes access levels when the stored password differs from the typed one. Cancel, and closing
 * the window when UseOffline is true, log on as the built-in "dflt" user instead.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.widgets.CommInfo;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Choice;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Modal logon dialog with a user name chooser, a passcode field and
 *  a numeric keypad.<br>
 *
 */
public class LogOnDialog implements DnUserEventListener {
	/**
	 * Translated and joined with productName to form the dialog title.
	 */
	private String title = "Logon to";
	private String productName = "Service Tool";
	/**
	 * Text key for the user-name label, passed through the translator.
	 */
	private String m_userName = "User Name";
	private DnUserList m_UserList = null;
	/**
	 * Names last read from m_UserList; LoadUserList replaces it on every call.
	 */
	private Vector m_UserListVector;
	/**
	 * Stays null until the constructor assigns it, which is why show and toFront test it.
	 */
	Dialog dialog = null;
	/**
	 * Base size of 185 by 210 pixels; the constructor scales both when the view ratio exceeds 1.2.
	 */
	private int m_width = 185;
	private int m_heigth = 210;
	private Color m_backgroundColor = new Color(206, 242, 255);
	private Color m_buttonColor = new Color(144, 190, 199);
	private Button OK_Button;

	private Button Cancel_Button;
	private Button p1_Button;
	private Button p2_Button;
	private Button p3_Button;
	private Button p4_Button;
	private Button p5_Button;
	private Button p6_Button;
	private Button p7_Button;
	private Button p8_Button;
	private Button p9_Button;
	private Button p0_Button;
	/**
	 * Shared by the keypad (appends digits), Validate (reads the passcode) and userEvent (compares
	 * it with the user's password).
	 */
	TextField passCodeField;
	private Choice userNameChooser;
	private Label m_CtrlTime;
	private Label m_CtrlName;

	/**
	 * Stays null unless the ratio exceeds 1.2; setFont(null) leaves each AWT component inheriting
	 * its container's font.
	 */
	private Font m_font;
	/**
	 * Multiplier for every pixel size and font size in the layout; it stays 1 unless
	 * viewSettings.dialogratio is above 1.2.
	 */
	private double m_ratio = 1;

	/**
	 * Set from ShowControllerDate; decides whether the controller date label is added to the
	 * layout.
	 */
	private boolean m_bShowCtrlTime = false;

	/**
	 * Receives replies from the objects this dialog subscribes to and unsubscribes after handling
	 * each one. Type 1 from a DnUser is the authentication reply, type 3 from a DnUserList
	 * delivers the user list, and type 4 reports that the list could not be fetched. Other event
	 * types are ignored.
	 */
	public void userEvent(DnUserEvent ev) {
		Object o = ev.getSource();

		// The dialog closes on any authentication reply, whether or not the password matches.
		if (ev.getEventType() == 1 && o instanceof DnUser) {
			dialog.dispose();

			DnUser user = (DnUser) o;
			user.removeEventListener(this); // remove listener of authentication
											// response.
			if (!user.getUserName().equals("dflt")) {
				if (!user.getPassword().equals(passCodeField.getText())) {
					// Exceptions from the level setters are ignored so the error report below is
					// still shown.
					try {
						user.setReadLevel(0);
						user.setWriteLevel(0);
					} catch (Exception e) {
					}
					ErrorHandler.report(0, "Unknown user or password",
							"User name: " + user.getUserName());
				}

			}
		} else if (ev.getEventType() == 3 && o instanceof DnUserList) {
			// Keeps the list object that sent the event, since it may differ from the one taken in
			// the constructor.
			m_UserList = (DnUserList) o;
			LoadUserList();
			// Unsubscribing after the reload means only the first list reply refills the chooser.
			m_UserList.removeEventListener(this); // remove listener of list
													// response.
		}

		else if (ev.getEventType() == 4) {
			// Boolean.valueOf yields true only for "true" in any letter case, so any other setting
			// value silences this report.
			if (Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg", "true")).booleanValue())
				ErrorHandler.report(2, "Couldn't retrieve the user list.", "Empty user list");
			dialog.dispose();
			m_UserList.removeEventListener(this); // remove listener of list
													// response.
		}

	}

	/**
	 * Sizes and places the dialog, builds its panels, subscribes to the device's user list, fills
	 * the chooser and preselects the previous user; the window appears only when show is called.
	 */
	public LogOnDialog(Frame frame) {

		// Example: with a ratio of 1.5 the dialog becomes 277 by 315 pixels (185*1.5 = 277.5
		// truncated) and the font 18 points.
		if (viewSettings.dialogratio > 1.2) {
			m_ratio = viewSettings.dialogratio;

			m_width = (int) (185 * m_ratio);
			m_heigth = (int) (210 * m_ratio);

			m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
					(int) (12 * m_ratio));
		}
		// parseInt throws NumberFormatException on a non-numeric value; "0" or a negative number
		// hides the date, and the default "1" shows it.
		m_bShowCtrlTime = 0 < Integer.parseInt(PersistentData.getStringValue("ShowControllerDate", "1"));

		// read titlebar name from the config file
		productName = PersistentData.getStringValue("ProductName", "Service Tool");
		// Without an owner frame a new Frame is created, so dialog.getOwner() below is never null.
		if (frame == null) {

			dialog = new Dialog(new Frame(), LanguageManager.instance().simpleTranslateJAVA(title) + " "
					+ LanguageManager.instance().simpleTranslateJAVA(productName), true);
		} else {

			// modal
			dialog = new Dialog(frame, LanguageManager.instance().simpleTranslateJAVA(title) + " "
					+ LanguageManager.instance().simpleTranslateJAVA(productName), true);
		}
		dialog.getGraphics();
		dialog.getToolkit().getScreenSize();
		Rectangle framesize = dialog.getOwner().getBounds();
		dialog.getBounds();
		// Centres the dialog on its owner: for an owner at 0,0 sized 800 by 600 and the base size,
		// x = (800-185)/2 = 307 and y = (600-210)/2 = 195.
		dialog.setBounds(framesize.x + (framesize.width - m_width) / 2,
				framesize.y + (framesize.height - m_heigth) / 2, m_width, m_heigth);
		dialog.setBackground(m_backgroundColor);
		dialog.setResizable(false);

		// Closing the window exits the application unless UseOffline is true, in which case it
		// falls back to the default user.
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
				dialog.dispose();

				if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue())
					ActionManager.instance().exitApp();
				else
					defaultUser();

			}
		};
		dialog.addWindowListener(l);

		// create button panel (OK - Cancel)
		Panel buttonPanel = createOKCancelPanel();

		Panel pincodePanel = createPincodePanel();

		// creat login and password selection panel
		Label passCodeLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Passcode"));
		passCodeLabel.setFont(m_font);

		// The 4 columns only set the field's display width; the length limit of 8 is enforced in
		// Validate.
		passCodeField = new TextField("", 4);
		passCodeField.setFont(m_font);
		passCodeField.setEchoChar('*');
		passCodeField.setBackground(m_buttonColor);

		Label userNameLabel = new Label(LanguageManager.instance().simpleTranslateJAVA(m_userName));
		userNameLabel.setFont(m_font);

		// Both constructor arguments are scaled by m_ratio like the rest of the layout.
		userNameChooser = new DnChoice((int) (70 * m_ratio), (int) (20 * m_ratio));
		userNameChooser.setFont(m_font);
		userNameChooser.setBackground(m_buttonColor);

		m_CtrlName = new Label(DnBomManager.instance().getCurrentDevice().getName());
		m_CtrlName.setFont(m_font);
		m_CtrlName.setAlignment(Label.LEFT);
		// Blank placeholder text; LoadDeviceTime replaces it before the dialog is shown.
		m_CtrlTime = new Label("           ");
		m_CtrlTime.setFont(m_font);
		m_CtrlTime.setAlignment(Label.CENTER);

		// One constraints object is reused for every component; setConstraints takes a copy, so
		// each later component inherits every field that is not reassigned before it. Grid rows: 0
		// controller name, 2 labels, 3 chooser and passcode field, 4 keypad and date, 5 buttons
		// and CommInfo.
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		dialog.setLayout(gridbag);

		c.fill = GridBagConstraints.BOTH;// Each component fills its display use
											// the entire are in with and Height
		c.insets = new Insets(0, (int) (5 * m_ratio), 0, 0);
		c.gridy = 0;
		c.gridx = 1;
		c.gridwidth = 2;
		gridbag.setConstraints(m_CtrlName, c);
		dialog.add(m_CtrlName);

		c.gridwidth = GridBagConstraints.RELATIVE;
		c.gridheight = GridBagConstraints.RELATIVE;
		c.fill = -1;

		if (m_bShowCtrlTime) {

			c.insets = new Insets(0, (int) (5 * m_ratio), 0, 0);
			c.gridy = 4;
			c.gridx = 2;
			gridbag.setConstraints(m_CtrlTime, c);
			dialog.add(m_CtrlTime);
		}

		// The weights of 10 and 20 give the CommInfo cell most of the spare space, and they carry
		// over until the next component resets them.
		c.gridy = 5;
		c.gridx = 2;
		c.weighty = 10;
		c.weightx = 20;
		c.anchor = GridBagConstraints.EAST;
		CommInfo comm = new CommInfo();
		gridbag.setConstraints(comm, c);
		dialog.add(comm);

		// From here on, column 1 holds the user-name side and column 2 the passcode side.
		c.insets = new Insets(0, (int) (5 * m_ratio), 0, 0);
		c.gridy = 2;
		c.gridx = 1;
		c.gridwidth = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(userNameLabel, c);
		dialog.add(userNameLabel);

		c.gridy = 2;
		c.gridx = 2;
		c.gridwidth = 1;
		c.weighty = 1;
		gridbag.setConstraints(passCodeLabel, c);
		dialog.add(passCodeLabel);

		c.insets = new Insets(0, (int) (5 * m_ratio), (int) (5 * m_ratio), 0);
		c.gridy = 3;
		c.gridx = 1;
		c.gridwidth = 1;
		c.weighty = 1;
		c.gridwidth = 1;
		gridbag.setConstraints(userNameChooser, c);
		dialog.add(userNameChooser);
		// Enter while the chooser has focus validates, just like the OK button.
		userNameChooser.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					Validate();
			}
		});
		// Only selections are handled; deselection events are ignored.
		userNameChooser.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.SELECTED == e.getStateChange()) {
					updateCtrlDate();
				}
			}
		});

		c.insets = new Insets(0, (int) (5 * m_ratio), (int) (5 * m_ratio), (int) (5 * m_ratio));
		c.gridy = 3;
		c.gridx = 2;
		c.gridwidth = 1;
		gridbag.setConstraints(passCodeField, c);
		dialog.add(passCodeField);

		passCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					Validate();
			}
		});

		// The keypad shares row 4 with the optional date label, which sits in column 2.
		c.insets = new Insets(0, (int) (5 * m_ratio), (int) (5 * m_ratio), (int) (5 * m_ratio));
		c.gridy = 4;
		c.gridx = 1;
		c.weighty = 1;
		c.weightx = 1;
		c.gridwidth = 1;

		gridbag.setConstraints(pincodePanel, c);
		dialog.add(pincodePanel);

		c.fill = GridBagConstraints.BOTH;
		// At the base ratio the insets from the passcode field step carry over to the button
		// panel.
		if (m_ratio > 1.2)
			c.insets = new Insets(0, 0, (int) (20 * m_ratio), 0);
		c.gridy = 5;
		c.gridx = 1;
		c.weighty = 1;
		c.weightx = 1;
		c.gridwidth = 1;

		gridbag.setConstraints(buttonPanel, c);
		dialog.add(buttonPanel);
		// Subscribing before the first load lets a list reply arriving later refill the chooser
		// through userEvent.
		m_UserList = DnBomManager.instance().getCurrentUserList();

		// Attempt to load user list from controller. Until timeout.
		try {
			m_UserList.addEventListener(this); // add listener for list.
		} catch (Exception e) {
			ErrorHandler.report(3, "", e);
		}

		// Fills the chooser with whatever names the list already holds; an empty list gives a
		// single blank entry.
		LoadUserList();

		LoadDeviceTime();

		// Preselects the current user's name; if that name is not among the chooser's items, the
		// selection is left unchanged.
		DnUser olduser = DnBomManager.instance().getCurrentUser();

		if (olduser != null && olduser.getUserName() != null && olduser.getUserName().length() != 0) {
			try {
				userNameChooser.select(olduser.getUserName());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The state is set before showing; a modal Dialog.show blocks until the dialog is disposed, so
	 * the wait indicator is destroyed only after the dialog closes.
	 */
	public void show() {
		Application.instance().setStateStatus(2);
		if (dialog != null)
			dialog.show();
		WaitIndicator.Destroy();
	}

	public void toFront() {
		if (dialog != null)
			dialog.toFront();
	}

	/**
	 * Synchronized on this instance so the constructor's load and an event-driven reload cannot
	 * interleave their removeAll and add steps. Unless Use_All_Login is true, the exact names
	 * DANF, LOCD and DFLT are skipped: a list of DANF, OPER and DFLT leaves only OPER. A list that
	 * is not empty but has every name filtered out leaves the chooser empty, not blank.
	 */
	private synchronized void LoadUserList() {
		String m_user = "";
		m_UserListVector = m_UserList.getUserNameList();

		userNameChooser.removeAll();
		for (int i = 0; i < m_UserListVector.size(); i++) {
			m_user = (String) m_UserListVector.get(i);
			if (!Boolean.valueOf(PersistentData.getStringValue("Use_All_Login", "false")).booleanValue()) {
				if ((m_user.compareTo("DANF") != 0) && (m_user.compareTo("LOCD") != 0)
						&& (m_user.compareTo("DFLT") != 0)) {
					userNameChooser.add(m_user);
				} else {
					m_user = "";
				}
			} else {
				userNameChooser.add(m_user);
			}
		}
		if (0 == m_UserListVector.size()) {
			userNameChooser.add("");
		}
	}

	/**
	 * Controller local time is read as milliseconds, formatted as year.month.day in the JVM's
	 * default time zone, and shown in a smaller font at 9 points times the ratio.
	 */
	private void LoadDeviceTime() {
		DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

		Date CtrlDate = new Date(timeStamp.getControllerLocalTime());
		Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN,
				(int) (9 * m_ratio));

		m_CtrlTime.setText(formatter.format(CtrlDate));
		m_CtrlTime.setFont(font);

	}

	/**
	 * Fills the current user with id 3, the name SUPV and the configured passcode, mirrors the
	 * passcode into the field, subscribes and logs in. A failed login is reported as a bad
	 * passcode; a successful one with write level 0 is reported as another user being logged on.
	 */
	public void LoginSUPV() {
		DnUser user = DnBomManager.instance().getCurrentUser();
		try {
			if (user != null) {
				// The passcode is the AutoLoginSUPVPasscode setting; the controller checks it.
				String passcode = PersistentData.getStringValue("AutoLoginSUPVPasscode", "");
				user.setUserId(3);
				user.setUserName("SUPV");
				user.setPassword(passcode);

				// Putting the passcode in the field lets userEvent's comparison succeed when the
				// controller's stored password matches the configured one.
				passCodeField.setText(passcode);

			} // end of if (user != null)

			user.addEventListener(this);
		} catch (Exception e) {

			ErrorHandler.report(3, "Unexpected error", e);
		}

		if (!DnBomManager.instance().login(true)) {
			ErrorHandler.report(0, "Unknown user or password", "Passcode");
		} else if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {

			ErrorHandler.report(0, "Another user is logged on", "", true);
		}

	}

	/**
	 * Runs only for a non-empty selection.
	 */
	private void updateCtrlDate() {
		String selectedItem = userNameChooser.getSelectedItem();
		if (selectedItem != null && selectedItem.length() != 0) {

			m_UserList.getUserId(selectedItem);

		} // end of if
	}

	/**
	 * Checks the input lengths, fills the current user from the chooser and the passcode field,
	 * subscribes for the reply and, when online, logs in. The wait indicator is created on entry
	 * and destroyed on every return path shown.
	 */
	final void Validate() {
		WaitIndicator.Create();
		DnUser user = DnBomManager.instance().getCurrentUser();
		try {
			if (user != null) {
				// Passcodes longer than 8 characters are rejected with the same generic message as
				// a wrong password, so the report does not say which rule failed.
				if (passCodeField.getText().length() > 8) {
					ErrorHandler.report(0, "Unknown user or password", "Passcode");
					WaitIndicator.Destroy();
					return;
				}

				if (userNameChooser.getSelectedItem() != null && userNameChooser.getSelectedItem().length() > DnUser.USER_NAME_MAX_LENGTH) {
					ErrorHandler.report(0, "Unknown user or password", "User Name");
					WaitIndicator.Destroy();
					return;
				}
				String selectedItem = userNameChooser.getSelectedItem();
				if (selectedItem != null && selectedItem.length() != 0) {

					// When online, a user that already has a name is logged off before its fields
					// are overwritten.
					if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue()) {
						DnUser oldUser = user;
						if (oldUser != null && oldUser.getUserName() != null && oldUser.getUserName().length() != 0) {
							DnBomManager.instance().logoff(true);
						}
					}
					// The user id comes from the list by name, so it changes with the chosen
					// entry.
					user.setUserId(m_UserList.getUserId(selectedItem));
					user.setUserName(selectedItem);
					user.setPassword(passCodeField.getText());

				} // end of if
			} // end of if (user != null)

			// This subscription is what makes the authentication reply reach userEvent, which
			// closes the dialog.
			user.addEventListener(this);
		} catch (Exception e) {

			ErrorHandler.report(3, "Unexpected error", e);
		}

		// Offline, no login request is made here; only the user's fields are updated.
		if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue()) {
			if (!DnBomManager.instance().login(true)) {
				ErrorHandler.report(0, "Unknown user or password", "Passcode");
			} else if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {
				ErrorHandler.report(0, "Another user is logged on",
						"The following users is logged on to the controller :" + DnBomManager.instance().getloggedin(),
						true);
			}
		} // end of if

		WaitIndicator.Destroy();
	}

	/**
	 * Turns the current user into "dflt" with id 999, language "uk", write level 5 and read level
	 * 10, subscribes, and logs in only when UseOffline is not true. A setter exception is reported
	 * and ends the method before the subscription.
	 */
	public void defaultUser() {
		WaitIndicator.Create();
		DnUser user = DnBomManager.instance().getCurrentUser();
		try {
			if (user != null) {

				user.setUserId(999);
				user.setUserName("dflt");
				user.setPassword("");
				user.setLanguage("uk");
				user.setWriteLevel(5);// force the
				user.setReadLevel(10);// logon as dflt

			} // end of if (user != null)
		} catch (Exception e) {
			ErrorHandler.report(0, "Error", e);
			return;
		}

		try {
			user.addEventListener(this);
		} catch (Exception e) {
			ErrorHandler.report(3, "", e);
		}
		if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue())
			DnBomManager.instance().login(true);

	}

	/**
	 * Same steps as defaultUser, but sets both the write level and the read level to 20.
	 */
	public void logonasdefaultUser() {
		WaitIndicator.Create();
		DnUser user = DnBomManager.instance().getCurrentUser();
		try {
			if (user != null) {

				user.setUserId(999);
				user.setUserName("dflt");
				user.setPassword("");
				user.setLanguage("uk");
				user.setWriteLevel(20);// force the
				user.setReadLevel(20);// logon as dflt

			} // end of if (user != null)
		} catch (Exception e) {
			ErrorHandler.report(0, "Error", e);
			return;
		}

		try {
			user.addEventListener(this);
		} catch (Exception e) {
			ErrorHandler.report(3, "", e);
		}
		if (!Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue())
			DnBomManager.instance().login(true);

	}

	/**
	 * Lays out OK and Cancel side by side with equal weights. A click and the Enter key on a
	 * focused button do the same thing: OK runs Validate and Cancel runs defaultUser.
	 */
	private Panel createOKCancelPanel() {

		Panel buttonPanel = new Panel();
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		buttonPanel.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		// Only a right inset, so the two buttons are separated by 3 pixels times the ratio.
		c.insets = new Insets(0, 0, 0, (int) (3 * m_ratio));
		c.gridx = 1;
		c.gridy = 1;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;

		OK_Button = new Button(LanguageManager.instance().simpleTranslateJAVA("OK"));
		OK_Button.setFont(m_font);
		OK_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(OK_Button, c);
		buttonPanel.add(OK_Button);

		c.gridx = 2;
		Cancel_Button = new Button(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		Cancel_Button.setFont(m_font);
		Cancel_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(Cancel_Button, c);
		buttonPanel.add(Cancel_Button);

		Cancel_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				defaultUser();

			}
		});

		Cancel_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					defaultUser();
			}
		});

		OK_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					Validate();
			}
		});

		OK_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Validate();
			}

		});

		return buttonPanel;

	}

	/**
	 * Places digits 1 to 9 in a 3 by 3 grid (columns 1 to 3, rows 1 to 3) and 0 in column 4 of row
	 * 3. Each click or Enter on a digit button appends that digit to the passcode field. There is
	 * no delete key and no length cap here; Validate rejects passcodes longer than 8 characters.
	 */
	private Panel createPincodePanel() {
		Panel pincodePanel = new Panel();
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		pincodePanel.setLayout(gridbag);
		c.fill = -1;
		// Right and bottom gaps are 6 pixels times the ratio when scaled, otherwise 3 pixels.
		if (m_ratio > 1.2)
			c.insets = new Insets(0, 0, (int) (6 * m_ratio), (int) (6 * m_ratio));
		else
			c.insets = new Insets(0, 0, 3, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;

		p1_Button = new Button("1");
		p1_Button.setFont(m_font);
		p1_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p1_Button, c);
		pincodePanel.add(p1_Button);

		c.fill = -1;
		c.gridx = 2;
		c.gridy = 1;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p2_Button = new Button("2");
		p2_Button.setFont(m_font);
		p2_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p2_Button, c);
		pincodePanel.add(p2_Button);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 3;
		c.gridy = 1;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p3_Button = new Button("3");
		p3_Button.setFont(m_font);
		p3_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p3_Button, c);
		pincodePanel.add(p3_Button);

		c.fill = -1;
		c.gridx = 1;
		c.gridy = 2;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p4_Button = new Button("4");
		p4_Button.setFont(m_font);
		p4_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p4_Button, c);
		pincodePanel.add(p4_Button);

		c.fill = -1;
		c.gridx = 2;
		c.gridy = 2;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p5_Button = new Button("5");
		p5_Button.setFont(m_font);
		p5_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p5_Button, c);
		pincodePanel.add(p5_Button);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 3;
		c.gridy = 2;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p6_Button = new Button("6");
		p6_Button.setFont(m_font);
		p6_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p6_Button, c);
		pincodePanel.add(p6_Button);

		c.fill = -1;
		c.gridx = 1;
		c.gridy = 3;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p7_Button = new Button("7");
		p7_Button.setFont(m_font);
		p7_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p7_Button, c);
		pincodePanel.add(p7_Button);

		c.fill = -1;
		c.gridx = 2;
		c.gridy = 3;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p8_Button = new Button("8");
		p8_Button.setFont(m_font);
		p8_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p8_Button, c);
		pincodePanel.add(p8_Button);

		c.fill = -1;
		c.gridx = 3;
		c.gridy = 3;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p9_Button = new Button("9");
		p9_Button.setFont(m_font);
		p9_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p9_Button, c);
		pincodePanel.add(p9_Button);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 4;
		c.gridy = 3;
		c.weighty = 5;
		c.weightx = 5;
		c.gridwidth = 1;
		p0_Button = new Button("0");
		p0_Button.setFont(m_font);
		p0_Button.setBackground(m_buttonColor);
		gridbag.setConstraints(p0_Button, c);
		pincodePanel.add(p0_Button);

		p1_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "1");
			}
		});

		p1_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "1");
			}
		});

		p2_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "2");
			}
		});

		p2_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "2");
			}
		});

		p3_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "3");
			}
		});

		p3_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "3");
			}
		});

		p4_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "4");
			}
		});

		p4_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "4");
			}
		});

		p5_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "5");
			}
		});

		p5_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "5");
			}
		});

		p6_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "6");
			}
		});

		p6_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "6");
			}
		});

		p7_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "7");
			}
		});

		p7_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "7");
			}
		});

		p8_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "8");
			}
		});

		p8_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "8");
			}
		});

		p9_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "9");
			}
		});

		p9_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "9");
			}
		});

		p0_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				passCodeField.setText(passCodeField.getText() + "0");
			}
		});

		p0_Button.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					passCodeField.setText(passCodeField.getText() + "0");
			}
		});

		return pincodePanel;

	}

	/**
	 * Closes the window without changing the current user or unsubscribing from anything.
	 */
	public void closeLogOnDialog() {

		dialog.dispose();
	}

	/**
	 * Builds the dialog with no owner frame but never calls show, so no window appears.
	 */
	public static void main(String[] arg) {
		new LogOnDialog(null);
	}

}
