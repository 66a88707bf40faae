/*
 * Shows an AWT dialog that lists plants by name, place and type in a scrolling DnList, and turns
 * button clicks and key presses into callbacks on a single PlantSettingsListener. Callers fill and
 * edit the list through addPlant, updatePlant, removePlant and clear, each keyed by an integer
 * index. That index is kept on a PlantPresentation in m_plants and also stored as the data value
 * of the matching DnList row, so every mutator has to update both. The action handlers read the
 * selected row's data value, find the plant with that index, and pass the index in a
 * PlantSettingsEventObject. Dial and Direct also set the Application's ModemEnabled flag before
 * notifying the listener, and may hide the dialog through exitDlg.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.GUIElements.DnList;
import obronex.v2k.servicetool.widgets.GUIElements.DnListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

/**
 * The dialog registers itself as the action, key and mouse listener on its own buttons, so all
 * input handling stays in this class.
 */
public class PlantSettings extends Dialog implements MouseListener, ActionListener, KeyListener
{
	/**
	 * Debug channel number passed to every Debug.println call in this class.
	 */
	private static final int PLANTSETTINGS_DEBUG_NO = 20;
	private DnList m_PlantList;
	/**
	 * PlantPresentation objects that run alongside the rows of m_PlantList; every lookup is a
	 * linear scan that compares getIndex with the requested index.
	 */
	private Vector m_plants = new Vector();
	private int m_width, m_height;
	/**
	 * Only one listener is held at a time; addEventListener throws rather than replace it, and
	 * every notifying method checks for null except directAction and deleteActionAddCancel.
	 */
	private PlantSettingsListener m_eventListener = null;
	private ScrollPane scrollPanel;
	private Button btnDial, btnAdd, btnChange, btnDelete, btnDirect;
	private Translator m_translator = new Translator();
	private boolean m_edit = false;
	private Frame m_frame = null;
	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	private Label m_headerLabel = null;

	/**
	 * owner must be non-null, because its foreground and font are read and its bounds are later
	 * used to center the dialog.
	 */
	public PlantSettings(Frame owner, String title, boolean modal, boolean edit)
	{
		super(owner, title, modal);
		m_edit = edit;
		WindowListener l = new PlantSettingAdapter(this);
		addWindowListener(l);
		m_frame = owner;
		m_translator.setHost(this);
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		addMouseListener(this);
		// init must run before m_translator.translate so that the components it builds exist when
		// the translator walks its host.
		init();
		m_translator.translate();
	}

	/**
	 * Release listeners and remove all components
	 */
	public void disposeObject()
	{
		// Releases the translator, empties the model and drops the listener, so later actions
		// notify no one; the Dialog itself is not disposed here.
		m_translator.dispose();
		removeMouseListener(this);
		m_plants.clear();
		m_eventListener = null;
		scrollPanel.removeAll();
		btnAdd.removeActionListener(this);
		btnChange.removeActionListener(this);
		btnDelete.removeActionListener(this);
		removeAll();
	}

	/**
	 * Create and setup the GUI for PLANT SETTINGS
	 */
	public void init()
	{

		// Builds the header, the button row and the direct-connect button in the north, the
		// scrolling plant list in the center, and the Dial/Add/Change/Delete buttons in the south.
		setLayout(new BorderLayout());

		Panel headerPanel = new Panel();
		Font bigFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		BorderLayout headerlayout = new BorderLayout();
		headerPanel.setLayout(headerlayout);
		Font btnFont1 = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
		btnDirect = new Button(LanguageManager.instance().simpleTranslateJAVA("Direct"));
		btnDirect.setFont(btnFont1);
		btnDirect.setBackground(new Color(134, 200, 221));
		btnDirect.setActionCommand("Direct");
		btnDirect.addActionListener(this);
		btnDirect.addKeyListener(this);
		headerPanel.add(btnDirect, BorderLayout.EAST);
		// The header label is translated through m_translator, while the button captions go
		// through LanguageManager.simpleTranslateJAVA.
		m_headerLabel = new Label(m_translator.translate("Plant selection"));
		m_headerLabel.setFont(boldFont);
		headerPanel.add(m_headerLabel, BorderLayout.WEST);
        // Three column captions handed to PlantHeader, which sits under the title row.
        Vector textlist = new Vector();
        textlist.add("Name");
        textlist.add("Place");
        textlist.add("Type");       
		PlantHeader header = new PlantHeader(textlist);
		headerPanel.add(header, BorderLayout.SOUTH);
		add(headerPanel, BorderLayout.NORTH);

		/* Plant List */
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground(new Color(127, 225, 242));
		Adjustable vadjust = scrollPanel.getVAdjustable();
		// Makes one scroll-arrow step equal to one row height plus the gap between rows, so each
		// click moves the list by exactly one plant.
		vadjust.setUnitIncrement((DnListItem.DNLISTITEM_HEIGHT + DnList.LIST_GAP)); //set a larger increment
		m_PlantList = new DnList(9);
		scrollPanel.add(m_PlantList);
		add(scrollPanel, BorderLayout.CENTER);

		Font btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);

		/*  Buttons */
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		btnDial = new Button(LanguageManager.instance().simpleTranslateJAVA("  Dial  "));
		btnDial.setFont(btnFont);
		btnDial.setBackground(new Color(134, 200, 221));
		btnDial.setActionCommand("Dial");
		btnDial.addKeyListener(this);
		// A single GridBagConstraints object is reused for every button;
		// GridBagLayout.setConstraints stores a copy, so changing the insets afterwards does not
		// affect buttons already set.
		buttonconstraints.insets = new Insets(5, 5, 5, 20);
		buttonlayout.setConstraints(btnDial, buttonconstraints);
		buttonPanel.add(btnDial);
		btnDial.addActionListener(this);

		btnAdd = new Button(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
		btnAdd.setFont(btnFont);
		btnAdd.setBackground(new Color(134, 200, 221));
		btnAdd.setActionCommand("Add");
		btnAdd.addActionListener(this);
		btnAdd.addKeyListener(this);
		buttonconstraints.insets = new Insets(5, 0, 5, 8);
		buttonlayout.setConstraints(btnAdd, buttonconstraints);
		buttonPanel.add(btnAdd);

		btnChange = new Button(LanguageManager.instance().simpleTranslateJAVA("Change"));
		btnChange.setFont(btnFont);
		btnChange.setBackground(new Color(134, 200, 221));
		btnChange.setActionCommand("Change");
		btnChange.addActionListener(this);
		btnChange.addKeyListener(this);
		buttonconstraints.insets = new Insets(5, 0, 5, 5);
		buttonlayout.setConstraints(btnChange, buttonconstraints);
		buttonPanel.add(btnChange);

		btnDelete = new Button(LanguageManager.instance().simpleTranslateJAVA("Delete"));
		btnDelete.setFont(btnFont);
		btnDelete.setBackground(new Color(134, 200, 221));
		btnDelete.setActionCommand("Delete");
		btnDelete.addActionListener(this);
		btnDelete.addKeyListener(this);
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonlayout.setConstraints(btnDelete, buttonconstraints);
		buttonPanel.add(btnDelete);

		add(buttonPanel, BorderLayout.SOUTH);
		validate();
	}

	/**
	 * Add a plant to the plant list
	 */
	public void addPlant(int index, String plantname,String plantplace, String planttype)
	{
		// The same index becomes both the model key and the row's data value; nothing checks for
		// duplicates, so adding an index twice produces two rows that later lookups cannot tell
		// apart.
		PlantPresentation plant = new PlantPresentation(index, plantname, plantplace, planttype);
		m_plants.add(plant);
		m_PlantList.addListItem(plant.getPlantPresentationList(), plant.getIndex());
		// Re-lays out the scroll pane so its scrollbars follow the new list height.
		scrollPanel.validate();
	}
	    
    /**
     * Remove all plants from the plant list
     */
    public void clear()
    {
        // Rows are removed by data value while the model is still filled, because the indexes are
        // read from the model; only after that is the model emptied.
        for(int i=0; i<m_plants.size();i++)
        {
            PlantPresentation plant = (PlantPresentation)m_plants.get(i);
            m_PlantList.removeListItemByData(plant.getIndex());
        }
        m_plants.removeAllElements();
        scrollPanel.validate();
    }
    
    /**
     * refresh the PlantSettings List
     */
    public void refresh()
    {
    	m_PlantList.repaint();
    }
        
    /**
     * Remove plant
     * @param index The index of PlantData to remove
     */
    public void removePlant(int index)
    {
        PlantPresentation plant = null;
        // Only the first plant with a matching index is removed; the break also stops the scan
        // right after the Vector shifts its elements. If no index matches, nothing changes.
        for (int i=0; i<m_plants.size(); i++)
        {
            plant = (PlantPresentation)m_plants.get(i);
            if (plant.getIndex() == index) 
            {
                m_PlantList.removeListItemByData(plant.getIndex());
                m_plants.remove(plant);
                plant = null;
                scrollPanel.validate();
                break;
            }
        }
    }
        
    /**
     * Set a new name on a plant
     * @param index The index of PlantData/plant list
     * @param plantname The name of the plant
     */
    public void setPlantName(int index, String plantname)
    {
        PlantPresentation plant = null;
        for (int i=0; i<m_plants.size(); i++)
        {
            plant = (PlantPresentation)m_plants.get(i);
            if (plant.getIndex() == index) 
            {
                plant.setPlantName(plantname);
                // After the model field changes, the row's text is rebuilt from the plant's
                // presentation list and replaced in place, which keeps the row at its position.
                m_PlantList.updateListItemByData(plant.getPlantPresentationList(), plant.getIndex());
                break;
            }
        }
    }
        
    /**
     * Set a new place on a plant
     * @param index The index of PlantData/plant list
     * @param plantplace The place of the plant
     */
    public void setPlantPlace(int index, String plantplace)
    {
        PlantPresentation plant = null;
        for (int i=0; i<m_plants.size(); i++)
        {
            plant = (PlantPresentation)m_plants.get(i);
            if (plant.getIndex() == index) 
            {
                plant.setPlantPlace(plantplace);
                m_PlantList.updateListItemByData(plant.getPlantPresentationList(), plant.getIndex());
                break;
            }
        }
    }
        
    /**
     * Set a new type on a plant
     * @param index The index of PlantData/plant list
     * @param planttype The type of plant
     */
    public void setPlantType(int index, String planttype)
    {
        boolean alreadyinlist = false;
        PlantPresentation plant = null;
        for (int i=0; i<m_plants.size(); i++)
        {
            plant = (PlantPresentation)m_plants.get(i);
            if (plant.getIndex() == index) 
            {
                plant.setPlantType(planttype);
                m_PlantList.updateListItemByData(plant.getPlantPresentationList(), plant.getIndex());
                alreadyinlist = true;
                break;
            }
        }
    }
        
    /**
     * Set a new name, place and type on a plant
     * @param index The index of PlantData/plant list
     * @param plantName The name of the plant
     * @param plantplace The place of the plant
     * @param planttype The type of plant
     */
    public void updatePlant(int index, String plantName, String plantplace, String planttype)
    {
        // All three fields are set on the model first, so the row is refreshed only once with the
        // combined values.
        boolean alreadyinlist = false;
        PlantPresentation plant = null;
        for (int i=0; i<m_plants.size(); i++)
        {
            plant = (PlantPresentation)m_plants.get(i);
            if (plant.getIndex() == index) 
            {
                plant.setPlantName(plantName);
                plant.setPlantPlace(plantplace);
                plant.setPlantType(planttype);
                m_PlantList.updateListItemByData(plant.getPlantPresentationList(), plant.getIndex());
                alreadyinlist = true;
                break;
            }
        }
    }
    
    /**
     * Notify the listener that a plant should be added
     */
    private void addAction()
    {
        // -1 is passed as the index because an add request does not refer to an existing plant.
        if (m_eventListener!= null)
            m_eventListener.PlantSettingsAddPlant(new PlantSettingsListener.PlantSettingsEventObject(this, -1));
    }
    
	/**
	 * Passes the caller's index minus one to SelectListItem, so a caller passing 3 causes
	 * SelectListItem to receive 2.
	 */
	public void setSelectListItem(int index)
	{
		m_PlantList.SelectListItem(index - 1);
	}
	/**
	 * Notify the listener that the selected plant should be changed
	 */
	private void changeAction()
	{
		try 
	    {
		    // A DnListException from the list is swallowed by the empty catch, and a null item
		    // means nothing is selected; in both cases no event is sent.
		    DnListItem listitem = m_PlantList.getSelectedListItem();
	        if (listitem != null)
	        {
	            PlantPresentation plant = null;
	            for (int i=0; i<m_plants.size(); i++)
	            {
	                plant = (PlantPresentation)m_plants.get(i);
	                // The loop has no break, so every model entry whose index equals the row's
	                // data value fires a change event.
	                if (plant.getIndex() == listitem.getDataValue())
	                {
	                	if (m_eventListener!=null)
	                		m_eventListener.PlantSettingsChangePlant(new PlantSettingsListener.PlantSettingsEventObject(this, plant.getIndex()));
	                }
	            }
	        }
	        // Printed whenever no exception occurred, even when nothing was selected.
	        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant changed");
	    }
        catch (DnListException e)
	    {
	    }
	}
	
	/**
	 * Ask for confirmation and notify the listener that the selected plant should be deleted
	 */
    private void deleteAction()
    {
		try 
	    {
		    DnListItem listitem = m_PlantList.getSelectedListItem();
	        if (listitem != null)
	        {
	            PlantPresentation plant = null;
	            for (int i=0; i<m_plants.size(); i++)
	            {
	                plant = (PlantPresentation)m_plants.get(i);
	                if (plant.getIndex() == listitem.getDataValue())
	                {
	                	// Because of the && short-circuit, the confirmation dialog appears only
	                	// when a listener is registered. The file name is built from the index, so
	                	// plant 4 is shown as PlantData4.properties, and the delete event is sent
	                	// only when the user confirms.
	                	if (m_eventListener!=null
	                	&&	OkCancelDialog.open("Remove Plant file","Delete the file: PlantData" + plant.getIndex() + ".properties ?", true))
	                		m_eventListener.PlantSettingsDeletePlant(new PlantSettingsListener.PlantSettingsEventObject(this, plant.getIndex()));
	                }
	            }
	        }
	        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant deleted");
	    }
        catch (DnListException e)
	    {
	    }
    }
    
    public void deleteActionAddCancel()
    {
    	// Uses one past the current plant count as the index, so with 3 plants listed the listener
    	// receives 4; m_eventListener must be set, because there is no null check.
    	int PlantSize = m_plants.size()+1;
    	m_eventListener.PlantSettingsDeletePlant(new PlantSettingsListener.PlantSettingsEventObject(this, PlantSize));
    }
	
	/**
	 * Method for starting DIAL in PLANTSETTINGS
	 */
	private void dialAction()
	{
		try 
	    {
		    DnListItem listitem = m_PlantList.getSelectedListItem();
	        if (listitem != null)
	        {
	            PlantPresentation plant = null;
	            for (int i=0; i<m_plants.size(); i++)
	            {
	                plant = (PlantPresentation)m_plants.get(i);
	                if (plant.getIndex() == listitem.getDataValue())
	                {
	                	if (m_eventListener!=null)
	                	{
	                		// The flag is set before the event so the listener already sees modem
	                		// mode while it handles the dial.
	                		Application.instance().ModemEnabled = true;
	                		m_eventListener.PlantSettingsDialPlant(new PlantSettingsListener.PlantSettingsEventObject(this, plant.getIndex()));
	                	}
	                }
	            }
	        }
	        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant dialing");
	    }
	    catch (DnListException e)
	    {
	    }
	    // Runs even when nothing was selected or the list threw; the dialog is hidden only when
	    // PlantData reports that the password check passed.
	    if(PlantData.getPasswordOK())
	    	exitDlg();
	}
	
	/**
	 * Method for starting direct connection in PLANTSETTINGS
	 */
	private void directAction()
	{
		// Clears modem mode, sends index 0 because no list row is involved, and always hides the
		// dialog; a listener must be registered first.
		Application.instance().ModemEnabled = false;
		m_eventListener.PlantSettingsDirectPlant(new PlantSettingsListener.PlantSettingsEventObject(this, 0));
		exitDlg();
	}

	/**
	 * Handle the button events
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Dispatches on the action commands set in init rather than on the button labels, so
		// translated or padded captions such as "  Dial  " do not matter.
		if (e.getActionCommand().equals("Add"))
			addAction();
		else if(e.getActionCommand().equals("Change"))
			changeAction();
		else if(e.getActionCommand().equals("Delete"))
			deleteAction();
		else if(e.getActionCommand().equals("Dial"))
			dialAction();
		else if(e.getActionCommand().equals("Direct"))
			directAction();
	}

	private void onClickEventHandler(MouseEvent e)
	{

	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{
		onClickEventHandler(e);
	}

	public void mouseReleased(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}
	
	/**
	 * Handle the keyboard events
	 */
	public void keyTyped(KeyEvent e)
	{

	}

	/**
	 * Handle the keyboard events
	 */
	public void keyPressed(KeyEvent key)
	{
		/* Enter activates the focused button */
		if (key.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter runs the action of whichever button has keyboard focus; if none of the five
			// has focus, Enter does nothing.
			if (btnAdd.hasFocus())
			    addAction();
		    else if (btnChange.hasFocus())
                changeAction();
            else if (btnDelete.hasFocus())
                deleteAction();
			else if (btnDial.hasFocus())
			    dialAction();
			else if (btnDirect.hasFocus())
			    directAction();
		}
		else if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
		{

		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("C") || KeyEvent.getKeyText(key.getKeyCode()).equals("c") )
		{
			changeAction();
		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("A") || KeyEvent.getKeyText(key.getKeyCode()).equals("a") )
		{
			addAction();
		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("D") || KeyEvent.getKeyText(key.getKeyCode()).equals("d") )
		{
			dialAction();
		}
 		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("X") || KeyEvent.getKeyText(key.getKeyCode()).equals("x") )
		{
			deleteAction();
		}
		else if (KeyEvent.getKeyText(key.getKeyCode()).equals("I") || KeyEvent.getKeyText(key.getKeyCode()).equals("i") )
		{
			directAction();
		}
	}

	public void keyReleased(KeyEvent keyEvent)
	{
	}

	/**
	 * Show the plant entry dialog and close this dialog when it is confirmed
	 */
	public void getPlantEntryDialog()
	{
		// PlantDialog is opened as modal, so setVisible blocks until it closes; this dialog is
		// hidden only when the entry was confirmed with OK.
		int SelPlant = 0;
		/* Plant Entry Dialog */
		PlantDialog dialog = new PlantDialog(m_frame, "Plant Entry" , true, true);
		dialog.setVisible(true);
		if (dialog.getOK())
		{
			SelPlant = 0;
			exitDlg();
		}
		
	}

    /**
     * Used to fill the background
     */
    private void setBackgroundImage(Image img)
    {
        
    }

	/**
	 * Overridden version. Center the dialog on its frame when it is shown
	 */
    public void setVisible(boolean showDlg)
    {
        if (true == showDlg)
        {
            // pack runs first so that getBounds returns the final size used for centering.
            this.pack();
            try
            {
                // Center dialog
                if (null != m_frame)
                {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds = this.getBounds();
                    // Centers the dialog on the owner frame: with the frame at x=100 and width 800
                    // and the dialog 400 wide, x becomes 100 + (800 - 400) / 2 = 300.
                    setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
                }
            }
            catch (Exception e)
            {
            }
        }
        // Called in both cases, so hiding skips the pack and centering and only changes
        // visibility.
        super.setVisible(showDlg);
    }
	                                                
	/**
	 * Add eventlistener for the class
	 */
	public void addEventListener(PlantSettingsListener listener) throws java.util.TooManyListenersException
	{
		// When a listener is already registered the exception leaves the method, so the assignment
		// in the following block runs only when none was set.
		if (m_eventListener != null)
			throw new java.util.TooManyListenersException();
		{
			m_eventListener = listener;
		}
	}

	/**
	 * Remove eventlistener for the class
	 */
	public void removeEventListener(PlantSettingsListener listener)
	{
		// The argument is ignored: any registered listener is cleared, which allows a new
		// addEventListener call to succeed.
		m_eventListener = null;
	}

	/**
	 * Method to close the Dialog without setting disposable
	 */
	public void exitDlg()
	{
		/* Dialog setting unvisible */
		setVisible(false);
	}

}
