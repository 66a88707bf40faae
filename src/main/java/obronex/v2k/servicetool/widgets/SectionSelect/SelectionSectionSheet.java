/*
 * Builds a panel that shows a SelectionSectionList of sections above a row of Ok and Cancel
 * buttons, and passes button presses to the owning SectionSelectionDialog. The constructor stores
 * the mode, filter, collection and dialog, then init creates the list from them. Callers fill the
 * list through addDevice and empty it with clear. On Ok the list fixes its choice (unless the mode
 * is 0), its controller is handed to the dialog and the dialog's OnOk runs; any other command ends
 * the dialog through exitDlg. disposeObject detaches the button listeners and releases the list
 * and the translator.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;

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

public class SelectionSectionSheet extends Panel implements
        SelectionSectionDefinitions, ActionListener
{
    private static final int ALARM_DEBUG_NO = 20;

    private SelectionSectionList m_SelectionSectionList;
    
    private Color m_buttonColor = new Color(125, 198, 217);

    private ScrollPane scrollPanel;
    /**
     * Passed to the SelectionSectionList in init. The constructor already fills it with the
     * dialog, so addEventListener fails until removeEventListener or disposeObject clears it.
     */
    private SelectionSectionSheetListener m_eventListener = null;
	/**
	 * Same dialog object as m_eventListener, kept apart for actionPerformed; disposeObject does
	 * not clear this reference.
	 */
	SectionSelectionDialog m_dialog = null;
    private PVImageButton m_okButton = null;
    private PVImageButton m_cancelButton = null;
    private PVImageButton m_refreshButton = null;

    private Translator m_translator = new Translator();

    private int m_Networksheettype;
    /**
     * Selection mode handed to the list. On Ok, every value except 0 makes the list fix its choice
     * before the controller is read.
     */
    private int m_mode = 1;
    private String m_filter = "";
    private Collection m_collection = null;

    /**
     * Constructor
     */
    public SelectionSectionSheet(int Networksheettype, int mode, String filter, SectionSelectionDialog listener, Collection collection)
    {
        m_Networksheettype = Networksheettype;
        m_eventListener = listener;
        m_dialog = listener;
        m_mode = mode;
        m_filter = filter;
        m_collection = collection;

        setBackground(DEFAULT_NW_BACKGROUND_COLOR);

        init();
    }

    /**
     * disposeObject
     */
    public void disposeObject()
    {
        // remove references and listeners
        m_SelectionSectionList.disposeObject();
        
        // Each button is checked for null because init builds only the Ok and Cancel buttons.
        if(m_okButton != null)
            m_okButton.removeActionListener(this);
        if(m_cancelButton != null)
            m_cancelButton.removeActionListener(this);
        if(m_refreshButton != null)
            m_refreshButton.removeActionListener(this);

        m_eventListener = null;

        // free resources.
        m_translator.dispose();
        removeAll();
    }
   
    public void resize(){
    	m_SelectionSectionList.resize();
    }
    /**
     * init
     */
    public void init()
    {

        /*
         * Setup a BorderLayout Manager and populate the Panel
         */
        setLayout(new BorderLayout());

        Font boldFont = new Font(
                LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
                Font.BOLD, 
                10);
        
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        

        // Building the list of sections to select from
        m_SelectionSectionList = new SelectionSectionList(m_eventListener, m_mode, m_filter, m_collection);

        /*
         * Add the different panels.
         */
        add(m_SelectionSectionList, "Center");

        int gridx = 1;
        Panel buttonPanel = new Panel();
        // Both buttons share one constraints object with 2-pixel insets and the default relative
        // grid position, so GridBagLayout places them side by side in a single row.
        GridBagConstraints  buttonconstraints   = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        buttonconstraints.insets = new Insets(2, 2,2,2);
        int buttonwidth = 48;
        
        ImageManager imageManager = ImageManager.instance();
       
        Font normalFont = new Font(
                LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
                Font.PLAIN, 
                12);
        m_okButton = new PVImageButton();
        m_okButton.setFont(boldFont);
        m_okButton.setText3D(0, 0);
        m_okButton.setText("Ok");
        m_okButton.setSize(52,24);
        // The action command is set apart from the label, so actionPerformed can still match "Ok"
        // and "Cancel" after the labels are translated.
        m_okButton.setActionCommand("Ok");
        m_okButton.setBackground(m_buttonColor);
        m_okButton.addActionListener(this);
        buttonlayout.setConstraints(m_okButton,buttonconstraints);
        buttonPanel.add(m_okButton);
        gridx++;
        
        m_cancelButton = new PVImageButton();
        m_cancelButton.setFont(boldFont);
        m_cancelButton.setText3D(0, 0);
        m_cancelButton.setText("Cancel");
        m_cancelButton.setSize(52,24);
        m_cancelButton.setActionCommand("Cancel");
        m_cancelButton.setBackground(m_buttonColor);
        m_cancelButton.addActionListener(this);
        buttonlayout.setConstraints(m_cancelButton,buttonconstraints);
        buttonPanel.add(m_cancelButton);
        gridx++;
        
        add(buttonPanel, "South");

        /*
         * translate the components.
         */
        try
        {
            // The translator is pointed at this panel only after both buttons have been added. An
            // Error raised here is reported at level 3 instead of aborting init.
            m_translator.setHost(this);
            m_translator.setTranslateTextComponents(true);
            m_translator.translate();
        }
        catch ( Error e )
        {
            ErrorHandler.report(3,
                                new StringBuffer().append("SMNetworksheet ")
                                    .append(e.getMessage()).toString(),
                                    e);
        }
    }


   public void addDevice(String deviceType,int DeviceID, String sectionname, int section)
   {
	   // The sheet keeps no rows of its own; each device and section pair goes straight into the
	   // list.
	   m_SelectionSectionList.addListItem(deviceType,DeviceID, sectionname, section);
   }
   
    /**
     * clear
     */
    public void clear()
    {
        m_SelectionSectionList.removeAllItems();
    }

  
    /**
     * action performed on buttons
     */
    public void actionPerformed(ActionEvent event)
    {
        String actioncmd = event.getActionCommand();

        // For Ok, the list fixes its choice first, so the controller handed to the dialog reflects
        // the final selection before OnOk runs. Every other command, including a null one, closes
        // the dialog.
        if (actioncmd != null && actioncmd.equals("Ok"))
        {
	   	    if(m_mode != 0) {
	   	    	m_SelectionSectionList.setChoice();
	   	    }
        	m_dialog.setController(m_SelectionSectionList.getController());
        	m_dialog.OnOk();
        }
        else
        {
        	m_dialog.exitDlg();
        }
    }

    private void OnOk()
    {

    }
    
    /**
     * add event listener
     */
    public void addEventListener(SelectionSectionSheetListener listener) throws TooManyListenersException
    {
        // Only one listener is held. Because the constructor already sets it, this throws unless
        // the listener was cleared first.
        if ( m_eventListener != null )
            throw new TooManyListenersException();

        m_eventListener = listener;
    }

    /**
     * remove event listener
     */
    public void removeEventListener(SelectionSectionSheetListener listener)
    {
        // Clears the single listener whatever argument is passed.
        m_eventListener = null;
    }

}
