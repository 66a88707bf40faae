package obronex.v2k.servicetool.widgets.groups;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnList;
import obronex.v2k.servicetool.widgets.GUIElements.DnListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItemSelectedEvent;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

/*****************************************************************************
 *
 * DESCRIPTION:       All management regarding the list which is used for the setting
 *                    of subscription items to the group
 *
 ****************************************************************************/

public class GroupSettings extends Panel implements MouseListener,
        GroupDefinitions, ActionListener, DnListItemListener {
    private final static int GROUP_DEBUG_NO = 20;

    //List element, where all items are subscribed
    private DnList m_ItemList;
    //Vector where all subscribed items are listed
    private Vector m_items = new Vector();

    //General sizes of the whole component
    private int m_width;
    private int m_height;

    private GroupSettingsListener m_eventListener = null;

    //Scroll component where the DnList is added into
    private ScrollPane scrollPanel;

    //Buttons for managing the list
    private Button btnAdd;
    private Button btnChange;
    private Button btnDelete;
    private Translator m_translator = new Translator();
    private Vector m_sections = null;

    /**
    *Constructor method, automatic called when the instance is created
    * 
    */
    public GroupSettings() {
        // The host is set before init creates the child components, and translate runs only after
        // they exist.
        m_translator.setHost(this);
        addMouseListener(this);
        init();
        m_translator.translate();
    }

    public void disposeObject() {
        // Listeners are detached before the children are removed, so no button events arrive while
        // the panel is emptied.
        removeMouseListener(this);
        btnAdd.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);
        scrollPanel.removeAll();
        m_items.clear();
        m_translator.dispose();
        removeAll();
    }

    /**
    *Initialize method, called when instance is created
    * 
    */
    public void init() {
        //Set the layout manager for this component to BorderLayout.
        setLayout(new BorderLayout());

        //Setting up the Scroll where the DnList is added into
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));
        //Creating the DnList which is added to the scroll component
        m_ItemList = new DnList((int)(9.0*viewSettings.ratio));
        //Scroll by one list line at a time
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step equals one list row: 10 px of text plus the list gap.
        vadjust.setUnitIncrement(10 + DnList.LIST_GAP);
        String javavendor = System.getProperty("java.vendor");
        // The pane is scaled by viewSettings.ratio only on JVMs whose vendor string starts with
        // "Sun ".
        if (javavendor.startsWith("Sun ")) {
            scrollPanel.setSize((int) (scrollPanel.getWidth() *
                                       viewSettings.ratio), (int)
                                (scrollPanel.getHeight() * viewSettings.ratio));
        }

        scrollPanel.add(m_ItemList);
        this.add(scrollPanel, BorderLayout.CENTER);

        Font btnFont = null;

        // Above a dialog ratio of 1.1, the button font is scaled. Example: a ratio of 1.5 gives 15
        // pt instead of 10.
        if (viewSettings.dialogratio > 1.1) {
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int)(10*viewSettings.ratio));
        } else {
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
        }

        //Panel where the buttons are added in 
        Panel buttonPanel = new Panel();

        // The surrounding spaces are part of the string passed for translation.
        btnAdd = new Button(LanguageManager.instance().simpleTranslateJAVA("  Select  "));
        btnAdd.setFont(btnFont);
        btnAdd.setBackground(new Color(134, 200, 221));
        btnAdd.setActionCommand("Add");
        btnAdd.addActionListener(this);

        // btnChange is built, wired and enabled or disabled, but only btnAdd and btnDelete are
        // placed on buttonPanel.
        btnChange = new Button(LanguageManager.instance().simpleTranslateJAVA("Change"));
        btnChange.setFont(btnFont);
        btnChange.setBackground(new Color(134, 200, 221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);

        btnDelete = new Button(LanguageManager.instance().simpleTranslateJAVA("Delete"));
        btnDelete.setFont(btnFont);
        btnDelete.setBackground(new Color(134, 200, 221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);

        //Adding the different buttons to the buttonPanel
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnDelete);

        this.add(buttonPanel, BorderLayout.SOUTH);

        validate();
    }

    /**
    *Method for repainting the item list
    * 
    */
    public void refresh() {
        m_ItemList.repaint();
    }

    /**
    *Method which stores the vector containing all sections (couplers) of the current network
    * 
    */
    public void setVector(Vector sections){
     m_sections = sections;
    }

    /**
    *Method which sets the button acitve/inactive depending on a selection.
    * 
    */
    private void enableButtons(){
        try {
          // On DnListException the buttons keep their previous enabled state.
          DnListItem item = m_ItemList.getSelectedListItem();
          btnChange.setEnabled((item != null));
          btnDelete.setEnabled((item != null));

        }
        catch (DnListException ex) {
        }
    }

    /**
    *Add a new item to the list and managing duplicated entrys.
    * 
    */
    public void addItem(int index, long first, long second, long third, boolean validate) {

        // Maps second to its newinterfaceID. The loop continues with the new value, so a later record
        // can map it again. Example: 3→7 at i=0 and 7→9 at i=2 gives 9.
        if(m_sections != null){
         for(int i=0; i< m_sections.size(); i++){
            if(((SMSectionRecord) m_sections.get(i)).interfaceID == second){
              second = ((SMSectionRecord) m_sections.get(i)).newinterfaceID;
            }
         }
        }

        GroupPeriod item = new GroupPeriod(index, first, second, third);
        //Skip the item if its index is already listed
        for (int i = 0; i < m_items.size(); i++) {
            if (item.getIndex() == ((GroupPeriod)m_items.get(i)).getIndex()) {
                return;
            }
        }

        m_items.add(item);
        // The row's data value is the period index. Change, Delete and removeItem find items by
        // that value.
        m_ItemList.addListItem(item.getDevicename(), item.getIndex());

        //Validate the scrollpane to see the changes
        if (validate) {
            scrollPanel.validate();
        }

        enableButtons();
    }

    /**
    *Remove a item to the list if it's found.
    * 
    */
    public void removeItem(int index) {
        // Removes only the first match. An unknown index changes nothing but still refreshes the
        // buttons.
        for (int i = 0; i < m_items.size(); i++) {
            GroupPeriod item = (GroupPeriod) m_items.get(i);
            if (item.getIndex() == index) {
                m_ItemList.removeListItemByData(item.getIndex());
                m_ItemList.repaint();
                m_items.remove(item);
                item = null;
                scrollPanel.validate();
                scrollPanel.repaint();
                break;
            }
        }
        enableButtons();
    }

    /**
    *Set the new first value of a item found in the list.
    * 
    */
    public void setFirst(int index, long first) {
        for (int i = 0; i < m_items.size(); i++) {
            GroupPeriod item = (GroupPeriod)m_items.get(i);
            if (item.getIndex() == index) {
                item.setFirst(first);
                // The row text is rebuilt because getDevicename depends on first.
                m_ItemList.updateListItemByData(item.getDevicename(),
                                                item.getIndex());
                break;
            }
        }
    }

    /**
    *Set the new second value (the section) of a item found in the list.
    * 
    */
    public void setSecond(int index, long second) {
        for (int i = 0; i < m_items.size(); i++) {
            GroupPeriod item = (GroupPeriod)m_items.get(i);
            if (item.getIndex() == index) {
                item.setSecond(second);
                m_ItemList.updateListItemByData(item.getDevicename(),
                                                item.getIndex());
                break;
            }
        }
    }

    /**
    *Called when a list item is selected or unselected.
    * 
    */
    public void checklistItemSelectedEvent(DnListItemSelectedEvent e) {
        enableButtons();
    }

    /**
    *Method which distinguish between the different button event so called when a button is pressed.
    * 
    */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Add")) {
            if (m_eventListener != null) {
                // -1 tells the listener that no existing item is involved.
                m_eventListener.itemSettingsAddItem(new GroupSettingsListener.
                        GroupSettingsEventObject(this, -1));
            }

        } else if (e.getActionCommand().equals("Change")) {
            try {
                    DnListItem listitem = m_ItemList.
                                          getSelectedListItem();
                    if (listitem != null) {
                        GroupPeriod item = null;
                        // There is no break, but addItem keeps indexes unique, so the listener
                        // fires at most once.
                        for (int i = 0; i < m_items.size(); i++) {
                            item = (GroupPeriod) m_items.get(i);
                            if (item.getIndex() == listitem.getDataValue()) {
                                if (m_eventListener != null) {
                                    m_eventListener.
                                            itemSettingsChangeItem(new
                                            GroupSettingsListener.
                                            GroupSettingsEventObject(this,
                                            item.getIndex()));
                                }
                            }
                        }
                    }

                    // Logged even when nothing was selected.
                    Debug.println(GROUP_DEBUG_NO, "Group item changed");
            } catch (DnListException ex) {
            }
        } else if (e.getActionCommand().equals("Delete")) {

          // Only the listener is notified here. The item stays in m_items and the list until
          // removeItem is called.
          if (OkCancelDialog.open ("Delete Item", "Are you sure you want to delete the item ?", true)) {
            try {
                    DnListItem listitem =
                                          m_ItemList.getSelectedListItem();
                    if (listitem != null) {
                        GroupPeriod item = null;
                        for (int i = 0; i < m_items.size(); i++) {
                            item = (GroupPeriod)m_items.get(i);
                            if (item.getIndex() == listitem.getDataValue()) {
                                if (m_eventListener != null) {
                                    m_eventListener.
                                            itemSettingsDeleteItem(new
                                            GroupSettingsListener.
                                            GroupSettingsEventObject(this,
                                            item.getIndex()));
                                }
                            }
                        }
                    }

                    Debug.println(GROUP_DEBUG_NO, "Holiday Period deleted");

            } catch (DnListException ex) {
            }
          }
        }

    }

    private void onClickEventHandler(MouseEvent e) {
        System.out.println("TESTING1");
    }

    public void mouseClicked(MouseEvent e) {
        System.out.println("TESTING2");
    }

    public void mousePressed(MouseEvent e) {
        onClickEventHandler(e);
    }

    public void mouseReleased(MouseEvent e) {
        System.out.println("TESTING3");
    }

    public void mouseEntered(MouseEvent e) {
        System.out.println("TESTING4");
    }

    public void mouseExited(MouseEvent e) {
        System.out.println("TESTING5");
    }

    private void setBackgroundImage(Image img) {

    }

    //DnListItemListener Methods
    /**
     * Called when a list item is selected; not handled here
     * @param e selection info
     */
    public void listItemSelectedEvent(DnListItemSelectedEvent e) {
    }

    /**
     * Adds the group settings event listener; only one is allowed.
     * @param listener listener to be added
     */
    public void addEventListener(GroupSettingsListener listener) throws
            TooManyListenersException {
        // Only one listener is allowed. A second add throws until removeEventListener clears the
        // slot.
        if (m_eventListener != null) {
            throw new TooManyListenersException();
        }

        m_eventListener = listener;
    }

    /**
     * Removes the group settings event listener.
     * @param listener listener to be removed
     */
    public void removeEventListener(GroupSettingsListener listener) {
        // Clears the listener whatever the argument is.
        m_eventListener = null;
    }

}
