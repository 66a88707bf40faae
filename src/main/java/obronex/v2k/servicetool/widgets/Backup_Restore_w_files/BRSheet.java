/*
 * Builds an AWT panel that shows a scrollable BRList of alarm items above a row of image buttons,
 * and turns button presses into BRSheetListener callbacks. The sheet type given to the constructor
 * decides which buttons exist: reset only for the active type, update for active and prealarm, and
 * previous and next for every type. Callers add, acknowledge and remove items through methods that
 * forward to the list and then revalidate the scroll pane. disposeObject undoes the button
 * listener wiring and empties the panel.
 */
package obronex.v2k.servicetool.widgets.Backup_Restore_w_files;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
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

public class BRSheet extends Panel implements BRDefinitions, ActionListener {
    public static final int ALARM_SHEET_TYPE_ACTIVE   = 0;
    public static final int ALARM_SHEET_TYPE_CLEARED  = 1;
    public static final int ALARM_SHEET_TYPE_PREALARM = 2;

    private static final int ALARM_DEBUG_NO = 20;

    private ScrollPane scrollPanel;
    private BRList m_AlarmList;
    private Vector m_alarms = new Vector();
    private int m_nAlarmSheetType = ALARM_SHEET_TYPE_ACTIVE;
    private BRSheetListener m_eventListener = null;
    private Color m_buttonColor = new Color(144, 190, 199);

	private PVImageButton m_prevButton = null;
	private PVImageButton m_nextButton = null;
	private PVImageButton m_resetButton = null;
	private PVImageButton m_updateButton = null;

	private Translator m_translator = new Translator();


    /**
     * The listener must be stored before init runs, because init hands m_eventListener to the
     * BRList constructor; calling init first would give the list a null listener.
     */
    public BRSheet(int alarmsheettype, BRSheetListener listener) {
        m_nAlarmSheetType = alarmsheettype;
        m_eventListener = listener;
        init();
    }
    /**
     * Button fields may be null here, since reset and update are only created for some sheet
     * types, so each listener removal is guarded.
     */
    public void disposeObject() {
        m_AlarmList.disposeObject();
        scrollPanel.removeAll();

        m_alarms.clear();
        if(m_prevButton != null) m_prevButton.removeActionListener(this);
        if(m_nextButton != null) m_nextButton.removeActionListener(this);
        if(m_resetButton != null) m_resetButton.removeActionListener(this);
        if(m_updateButton != null) m_updateButton.removeActionListener(this);
        m_translator.dispose();
        m_eventListener = null;
        this.removeAll();
    }
    public void init() {
   		BorderLayout layout = new BorderLayout();
        setLayout(layout);

        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step equals an item's height plus the list gap, so the arrow buttons move the
        // view by one row.
        vadjust.setUnitIncrement(BRListItem.getComponentHeight() + BRList.getListGap());

        m_AlarmList = new BRList(m_eventListener, m_nAlarmSheetType);
        scrollPanel.add(m_AlarmList);
        add(scrollPanel, BorderLayout.CENTER);

    	// Buttons are placed left to right by increasing gridx, starting at 1. For the active
    	// type, reset sits at 1, update at 2, previous at 3 and next at 4. For prealarm, update
    	// takes 1, previous 2 and next 3. For cleared, only previous at 1 and next at 2 exist.
    	int gridx = 1;
       	Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		buttonconstraints.insets = new Insets(2, 2, 2, 2);
        int buttonwidth = 48;

		ImageManager im = ImageManager.instance();
		if(m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_ACTIVE) {
			buttonwidth = 48;
	        // Reset
			m_resetButton = new PVImageButton();
			// Each button gets four images in slots 0 to 3, loaded through ImageManager from paths
			// first passed through FilenameConverter.
			m_resetButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-reset-oppe.jpg"),     m_resetButton), 0);
			m_resetButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-reset-nede.jpg"), 	   m_resetButton), 1);
			m_resetButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-reset-oppe-valgt.jpg"), m_resetButton), 2);
			m_resetButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-reset-disabled.jpg"),   m_resetButton), 3);
			m_resetButton.setSize(buttonwidth, 24);
	  		// The action command string is what actionPerformed compares against, so it must match
	  		// the literal tested there.
	  		m_resetButton.setActionCommand("RESET");
			m_resetButton.setBackground(m_buttonColor);
			m_resetButton.addActionListener(this);
			buttonconstraints.gridx = gridx; buttonconstraints.gridy = 1;
			buttonconstraints.anchor = GridBagConstraints.CENTER;
			buttonlayout.setConstraints(m_resetButton, buttonconstraints);
			buttonPanel.add(m_resetButton);
			gridx++;
	    }
		if(m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_ACTIVE || m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_PREALARM) {
	        // Update
			m_updateButton = new PVImageButton();
			m_updateButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-update-oppe.jpg"),     m_updateButton), 0);
			m_updateButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-update-nede.jpg"), 	   m_updateButton), 1);
			m_updateButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-update-oppe-valgt.jpg"), m_updateButton), 2);
			m_updateButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-update-disabled.jpg"),   m_updateButton), 3);
			m_updateButton.setSize(buttonwidth, 24);
	  		m_updateButton.setActionCommand("UPDATE");
			m_updateButton.setBackground(m_buttonColor);
			m_updateButton.addActionListener(this);
			buttonconstraints.gridx = gridx; buttonconstraints.gridy = 1;
			buttonconstraints.anchor = GridBagConstraints.CENTER;
			buttonlayout.setConstraints(m_updateButton, buttonconstraints);
			buttonPanel.add(m_updateButton);
			gridx++;
		}
        // Previous button
		m_prevButton = new PVImageButton();
		m_prevButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-prev-oppe.jpg"),     m_prevButton), 0);
		m_prevButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-prev-nede.jpg"), 	   m_prevButton), 1);
		m_prevButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-prev-oppe-valgt.jpg"), m_prevButton), 2);
		m_prevButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-prev-disabled.jpg"),   m_prevButton), 3);
		m_prevButton.setSize(buttonwidth, 24);
  		m_prevButton.setActionCommand("PREV");
		m_prevButton.setBackground(m_buttonColor);
		m_prevButton.addActionListener(this);
		buttonconstraints.gridx = gridx; buttonconstraints.gridy = 1;
		buttonlayout.setConstraints(m_prevButton, buttonconstraints);
		buttonPanel.add(m_prevButton);
		gridx++;
        // Next button
		m_nextButton = new PVImageButton();
		m_nextButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-next-oppe.jpg"),     m_nextButton), 0);
		m_nextButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-next-nede.jpg"), 	   m_nextButton), 1);
		m_nextButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-next-oppe-valgt.jpg"), m_nextButton), 2);
		m_nextButton.setImageAt( im.getImage(FilenameConverter.convert("/Icons/alarm-next-disabled.jpg"),   m_nextButton), 3);
		m_nextButton.setSize(buttonwidth, 24);
  		m_nextButton.setActionCommand("NEXT");
		m_nextButton.setBackground(m_buttonColor);
		m_nextButton.addActionListener(this);
		buttonconstraints.gridx = gridx; buttonconstraints.gridy = 1;
		buttonlayout.setConstraints(m_nextButton, buttonconstraints);
		buttonPanel.add(m_nextButton);

		add(buttonPanel, BorderLayout.SOUTH);

    	// Translation runs last so that it reaches every button and the list already added to this
    	// host panel.
    	m_translator.setHost(this);
    	m_translator.setTranslateTextComponents(true);
    	m_translator.translate();
    }
    public void enablePrev(boolean enable) { m_prevButton.setEnabled(enable); }
    public void enableNext(boolean enable) { m_nextButton.setEnabled(enable); }
    /**
     * The type check keeps this from touching m_resetButton, which stays null unless the sheet is
     * the active type; enableUpdate guards the update button the same way.
     */
    public void enableReset(boolean enable) {
		if(m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_ACTIVE)
			m_resetButton.setEnabled(enable);
	}
    public void enableUpdate(boolean enable) {
		if(m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_ACTIVE || m_nAlarmSheetType == BRSheet.ALARM_SHEET_TYPE_PREALARM) {
			m_updateButton.setEnabled(enable);
		}
	}
    /**
     * Passing validate as false lets a caller add many items without relayout each time, then call
     * updateScroll once at the end.
     */
    public void addAlarm(String alarmtext, int alarmstep, long alarmtime, boolean acknowledged, boolean cleared, long clearedtime, long data, boolean validate) {
        m_AlarmList.addListItem(alarmtext, alarmstep, alarmtime, acknowledged, cleared, clearedtime, data, validate);
        if(validate)
        	updateScroll();
    }
    /**
     * An unknown data key leaves everything unchanged, and any exception from the lookup or the
     * update is swallowed.
     */
    public void acknowledgeAlarm(long data, boolean acknowledged) {
    	try {
	        BRListItem aitem = m_AlarmList.getListItemByData(data);
	        if(aitem != null)
	        	aitem.setAcknowledged(acknowledged, true);
    	} catch(Exception e) {}
    }
    /**
     * Hides the scroll pane during bulk changes; updateScroll validates it first and only then
     * shows it again.
     */
    public void blockScroll() {
    	scrollPanel.setVisible(false);
	}
    public void updateScroll() {
        scrollPanel.validate();
    	scrollPanel.setVisible(true);
    }
	public void clear() {
        m_AlarmList.removeAllItems();
        scrollPanel.validate();
    }
	/**
	 * The argument is passed to the list as a data key, the same lookup removeListItemByData uses,
	 * not as a position in the list.
	 */
	public void removeAlarm(int index) {
        m_AlarmList.removeListItemByData(index);
		scrollPanel.validate();
	}
    /**
     * Update, previous and next each send an event with null record ids and list index 0. Reset
     * also sends the data index of every list item.
     */
    public void actionPerformed (ActionEvent event) {
    	String actioncmd = event.getActionCommand();
    	if(actioncmd != null && actioncmd.equals("UPDATE")) {
   			m_eventListener.alarmSheetUpdate(new BRSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
        }
    	else if(actioncmd != null && actioncmd.equals("PREV")) {
   			m_eventListener.alarmSheetPrev(new BRSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
    	}
    	else if(actioncmd != null && actioncmd.equals("NEXT")) {
   			m_eventListener.alarmSheetNext(new BRSheetListener.AlarmSheetEvent(this, null, m_nAlarmSheetType, 0));
    	}
    	else if(actioncmd != null && actioncmd.equals("RESET")) {
    		// For example, items whose data indexes are 5, 7 and 9 produce a Vector of Long 5, 7
    		// and 9. An item whose lookup throws is skipped and the loop goes on.
    		Vector recordIds = new Vector();
    		BRListItem aitem = null;
        	for(int i=0; i<m_AlarmList.getCount(); i++) {
        		try {
        			aitem = m_AlarmList.getListItem(i);
	        		if(aitem != null) {
	        			recordIds.add(new Long(aitem.getDataIndex()));
	        		}
        		} catch(Exception e) {
        		}
        	}
   			m_eventListener.alarmSheetReset(new BRSheetListener.AlarmSheetEvent(this, recordIds, m_nAlarmSheetType, 0));
   			return;
        }
    }
    /**
     * The constructor already stores a listener, so this throws whenever that one was non-null and
     * has not been removed. It replaces only the sheet's own reference and does not pass the new
     * listener on to the list.
     */
    public void addEventListener(BRSheetListener listener) throws TooManyListenersException {
        if (m_eventListener != null) 
        	throw new TooManyListenersException ();
        m_eventListener = listener;
    }
    /**
     * The argument is ignored, and whichever listener is registered is cleared.
     */
    public void removeEventListener(BRSheetListener listener) {
        m_eventListener = null;
    }
}
