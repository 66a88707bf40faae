package obronex.v2k.servicetool.widgets.ControllerSelect;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

import pv.awt.PVImageButton;

/**
 * Sheet with the list of network devices and Ok / Cancel buttons for
 * selecting a device.
 */
public class SelectionNetworkSheet extends Panel implements
		SelectionNetworkDefinitions, ActionListener {
	/**
	 * Controller select list
	 */
	private SelectionNetworkList m_SelectionNetworkList;

	private Color m_buttonColor = new Color(125, 198, 217);

	private ScrollPane scrollPanel;

	/**
	 * Listener for events reported by the items in the Sheet
	 */
	private SelectionNetworkSheetListener m_eventListener = null;

	private static final int ALARM_DEBUG_NO = 20;

	ControllerSelectionDialog m_dialog = null;

	private PVImageButton m_okButton = null;

	private PVImageButton m_cancelButton = null;

	private PVImageButton m_refreshButton = null;

	private Translator m_translator = new Translator();
	
	private int m_Networksheettype;
	
	private int m_mode = 0;
	
	private String m_filter = "";

	/**
	 * Create the sheet for the given dialog
	 * 
	 * @param inListener
	 *            Listener to send notification to
	 */
	public SelectionNetworkSheet(int Networksheettype, int mode, String filter, ControllerSelectionDialog inListener) {
		m_Networksheettype = Networksheettype;
		m_eventListener = inListener;
		// The dialog serves as both the event listener and the target for Ok/Cancel, so
		// addEventListener will throw until removeEventListener has been called.
		m_dialog = inListener;
		m_mode = mode;
		m_filter = filter;

		setBackground(DEFAULT_NW_BACKGROUND_COLOR);

		// Must run after the fields above are set, since init passes the listener, mode and filter
		// on to the list.
		init();
	}

	/**
	 * The list and buttons always exist here because the constructor runs init.
	 */
	public void disposeObject() {
		m_SelectionNetworkList.disposeObject();
		if (m_okButton != null)
			m_okButton.removeActionListener(this);
		if (m_cancelButton != null)
			m_cancelButton.removeActionListener(this);
		if (m_refreshButton != null)
			m_refreshButton.removeActionListener(this);
		m_eventListener = null;
		m_translator.dispose();
		removeAll();
	}

	public void resize(){
		
		m_SelectionNetworkList.resize();
		
	}


	/**
	 * Initialize the sheet with text and buttons
	 */
	public void init() {
		setLayout(new BorderLayout());
	Font boldFont= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);

	// Scroll panel, created but not added to the sheet
	scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		// Create and add the list of controllers
	m_SelectionNetworkList = new SelectionNetworkList(m_eventListener, m_mode, m_filter);

		
	add(m_SelectionNetworkList, BorderLayout.CENTER);

			int x = 1;

	Panel buttonPanel = new Panel();
	GridBagConstraints buttonconstraints = new GridBagConstraints();
	GridBagLayout buttonlayout = new GridBagLayout();

	buttonPanel.setLayout(buttonlayout);
	buttonconstraints.insets = new Insets(2, 2, 2, 2);
	int buttonwidth = 48;

	ImageManager imageMgr = ImageManager.instance();
			
	Font normalFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);


	// Create the Ok button
	m_okButton = new PVImageButton();
	m_okButton.setFont(boldFont);
	m_okButton.setText3D(0, 0);
	m_okButton.setText("Ok");
			m_okButton.setSize(buttonwidth + 4, 24);
			m_okButton.setActionCommand("Ok");
	m_okButton.setBackground(m_buttonColor);
	m_okButton.addActionListener(this);
	buttonlayout.setConstraints(m_okButton, buttonconstraints);
	buttonPanel.add(m_okButton);
	x++;


	// Create the Cancel button
	m_cancelButton = new PVImageButton();
	m_cancelButton.setFont(boldFont);
	m_cancelButton.setText3D(0, 0);
	m_cancelButton.setText("Cancel");
			m_cancelButton.setSize(buttonwidth + 4, 24);
			m_cancelButton.setActionCommand("Cancel");
	m_cancelButton.setBackground(m_buttonColor);
	m_cancelButton.addActionListener(this);
	buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
	buttonPanel.add(m_cancelButton);
	x++;

	// Add buttons to content
	add(buttonPanel, BorderLayout.SOUTH);

	// Runs after the buttons are added so that their texts are translated as well. Only Error is
	// caught here and reported with level 3, so an Exception would propagate.
	try {
		
		// Translate the content of the Sheet according the current lanuage
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		m_translator.translate();
	} catch (Error e) {
				ErrorHandler.report(3,
						"SMNetworksheet " + e.getMessage(), e);
	}
	}
	
	
	
	/**
	 * Has no effect.
	 * 
	 * @param inEnable
	 *            ignored
	 */
	public void enableUpdate(boolean inEnable) {
	}

	/**
	 * Has no effect.
	 * @param enable
	 */
	public void enableScanButton(boolean enable) {

		
	}

	
	/**
	 * Controller added to the list.
	 * 
	 * @param deviceType
	 *            type of the device
	 * @param DeviceID
	 *            device id
	 * @param devicename
	 *            name of the device
	 * @param alarmStatus
	 *            non-zero if the device is in alarm
	 * @param onLineStatus
	 *            3 if the device is online
	 */
	public void addDevice(String deviceType, int DeviceID, String devicename,int alarmStatus,int onLineStatus) {
		m_SelectionNetworkList.addListItem(deviceType, DeviceID,devicename,alarmStatus,onLineStatus);
	}

	/**
	 * Clear items in the Controller list
	 */
	public void clear() {
		m_SelectionNetworkList.removeAllItems();
	}


	/**
	 * A button on the Controller Sheet is pressed
	 * 
	 * @param inEvent
	 */
	public void actionPerformed(ActionEvent inEvent) {
		
		String actioncmd = inEvent.getActionCommand();

		// Any other command, including Cancel or a null command, closes the dialog.
		if (actioncmd != null && actioncmd.equals("Ok")) {
			// getDid notifies the listener before the dialog receives the did. With no row
			// selected, -1 is passed and OnOk still runs.
			m_dialog.setDid(m_SelectionNetworkList.getDid());
			m_dialog.OnOk();
		} else {
		m_dialog.exitDlg();
		
		}	
	}


	private void OnOk() {
	
		
	}


	/**
	 * Add listener to the sheet events
	 * 
	 * @param inListener
	 *            Submitter of sheet events
	 * @throws TooManyListenersException
	 *             thrown if a listener already exists
	 */
	public void addEventListener(SelectionNetworkSheetListener inListener)
			throws TooManyListenersException {
		// The constructor already stored the dialog, so this throws unless removeEventListener ran
		// first.
		if (m_eventListener != null)
			throw new TooManyListenersException();
		m_eventListener = inListener;
	}

	/**
	 * Remove listener from submitting events to the sheet
	 * 
	 * @param inListener
	 *            Listener to remove
	 */
	public void removeEventListener(SelectionNetworkSheetListener inListener) {
		// Clears the listener whatever argument is passed.
		m_eventListener = null;
	}
}
