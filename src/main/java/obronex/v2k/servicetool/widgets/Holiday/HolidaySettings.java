package obronex.v2k.servicetool.widgets.Holiday;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;

import multilizer.Translator;

/**
 * Widget that represents the Holiday periods configuration.
 */
public class HolidaySettings extends java.awt.Panel implements java.awt.event.MouseListener, HolidayDefinitions, java.awt.event.ActionListener, DnCheckListItemListener
{
    private static final int HOLIDAY_DEBUG_NO = 20;

    private DnCheckList m_HolidayList;
    /**
     * Each period here matches one checklist item. The period index is used as the item's data
     * value, and all lookups go through that index.
     */
    private Vector m_holidays = new Vector();
    private int m_width, m_height;
    private HolidaySettingsListener m_eventListener = null;

    private java.awt.ScrollPane scrollPanel;
    private java.awt.Button btnAdd;
    private java.awt.Button btnChange;
    private java.awt.Button btnDelete;

    private Translator m_translator = new Translator();

    /**
     * Constructor for HolidaySettings.
     */
    public HolidaySettings()
    {
        m_translator.setHost(this);
        addMouseListener(this);
        init();
        // Translation runs after init so that every child component it must reach already exists.
        m_translator.translate();
    }

    /**
     * Removes the listeners registered in the constructor and init, then empties the period list
     * and the child components.
     */
    public void disposeObject()
    {
        removeMouseListener(this);
        btnAdd.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);
        scrollPanel.removeAll();
        m_holidays.clear();
        m_translator.dispose();
        this.removeAll();
    }

    /**
     * Initialize.
     */
    public void init()
    {
        this.setLayout(new java.awt.BorderLayout());

        HolidayHeader header;
        java.awt.Panel headerPanel;

        headerPanel = new java.awt.Panel(new java.awt.BorderLayout());

        header = new HolidayHeader(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"));
        headerPanel.add(BorderLayout.EAST, header);
        // Add the header panel to the checklist.
        this.add(headerPanel, BorderLayout.NORTH);
        scrollPanel = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new java.awt.Color(127, 225, 242));
        // Create and add checklist to the panel (list type 1, line layout 0).
        m_HolidayList = new DnCheckList(this, 1, 0);
        // Calculate and set the scroll amount (item height 19 plus the list gap).
        java.awt.Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step moves exactly one list line: the 19 px item height plus the checklist
        // gap.
        vadjust.setUnitIncrement(19 + DnCheckList.getListGap());
        scrollPanel.add(m_HolidayList);
        this.add(scrollPanel, BorderLayout.CENTER);

        // Unlike the header, the button font is always scaled by the ratio. Ratio 1.0 gives 10
        // points, and ratio 0.8 gives 8.
        Font btnFont = new java.awt.Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), java.awt.Font.PLAIN, (int) (10 * viewSettings.ratio));
        Panel buttonPanel = new Panel();
        btnAdd = new java.awt.Button(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
        btnAdd.setFont(btnFont);
        btnAdd.setBackground(new java.awt.Color(134, 200, 221));
        btnAdd.setActionCommand("Add");
        btnAdd.addActionListener(this);
        btnChange = new java.awt.Button(LanguageManager.instance().simpleTranslateJAVA("Change"));
        btnChange.setFont(btnFont);
        btnChange.setBackground(new java.awt.Color(134, 200, 221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);
        btnDelete = new java.awt.Button(LanguageManager.instance().simpleTranslateJAVA("Delete"));
        btnDelete.setFont(btnFont);
        btnDelete.setBackground(new java.awt.Color(134, 200, 221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnChange);
        buttonPanel.add(btnDelete);
        this.add(buttonPanel, BorderLayout.SOUTH);

        this.validate();
    }

    /**
     * Refresh the widget.
     */
    public void refresh()
    {
        m_HolidayList.repaint();
    }

    /**
     * Change and Delete are enabled only while an item is selected. If the checklist throws, the
     * buttons keep their current state.
     */
    private void enableButtons()
    {
        try
        {
            DnCheckListItem item = m_HolidayList.getSelectedListItem();
            btnChange.setEnabled(item != null);
            btnDelete.setEnabled(item != null);
        } catch (DnCheckListException ex)
        {
            ;
        }
    }

    /**
     * Add a holiday period to the list.
     *
     * @param index - the index of the period.
     * @param start - start time of the period in seconds (unix time).
     * @param end - end time of the period in seconds (unix time).
     */
    public void addHoliday(int index, long start, long end, boolean yearly, boolean validate)
    {
        // Create the new period and add it to the list.
        HolidayPeriod period = new HolidayPeriod(index, start * 1000, end * 1000);
        // The index is not checked for duplicates. A repeated index adds a second entry, and later
        // lookups act on the first match or on every match.
        m_holidays.add(period);
        // The checkbox state comes from the period's own yearly test on the stored times.
        m_HolidayList.addListItem(period.getPeriodPresentation(), period.getYearly(), period.getIndex(), validate);
        // Passing false skips the relayout, so a caller can add many periods and validate once at
        // the end.
        if (validate)
            scrollPanel.validate();
        enableButtons();
    }

    /**
     * This method removes the period assigned to the given period index from the list.
     *
     * @param index - the index of the period that has to be removed.
     */
    public void removeHoliday(int index)
    {
        // Only the first period with the given index is removed. An unknown index changes nothing
        // except the button states.
        for (int i = 0; i < m_holidays.size(); i++)
        {
            HolidayPeriod period = (HolidayPeriod) m_holidays.get(i);
            if (period.getIndex() == index)
            {
                // Remove the period from the checklist.
                m_HolidayList.removeListItemByData(period.getIndex());
                m_HolidayList.repaint();

                // Remove the period from the holiday list.
                m_holidays.remove(period);
                period = null;
                scrollPanel.validate();
                scrollPanel.repaint();
                break;
            }
        }
        enableButtons();
    }

    /**
     * This method sets the new start of the period for the period with the given index.
     *
     * @param index - the index of the period.
     * @param start - value of the period for start (unix time).
     */
    public void setHolidayStart(int index, long start)
    {
        for (int i = 0; i < m_holidays.size(); i++)
        {
            HolidayPeriod period = (HolidayPeriod) m_holidays.get(i);
            if (period.getIndex() == index)
            {
                // The value is converted from seconds to milliseconds. The row text and checkbox
                // are then rebuilt from the updated period. An unknown index is ignored.
                period.setStart(start * 1000);
                m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
                break; // leave the loop
            }
        }
    }

    /**
     * This method sets the new end of the period for the period with the given index.
     *
     * @param index - the index of the period.
     * @param end - value of the period for end (unix time).
     */
    public void setHolidayEnd(int index, long end)
    {
        for (int i = 0; i < m_holidays.size(); i++)
        {
            HolidayPeriod period = (HolidayPeriod) m_holidays.get(i);
            if (period.getIndex() == index)
            {
                period.setEnd(end * 1000);
                m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
                break; // leave the loop
            }
        }
    }

    /**
     * When an item of the Holiday period list is selected, enable and disable the Change and Delete buttons depending on the current selection.
     */
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
    {
        enableButtons();
    }

    /**
     * This is the event listener for the buttons. If any of them is pressed, this method will attempt to invoke its relative in the larger structure event. If there is any.
     *
     * @param e - event object.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        // Add sends -1 because no period exists yet. Without a registered listener, no button has
        // any effect.
        if (e.getActionCommand().equals("Add"))
        {
            // Attempt to launch the Add command event.
            if (m_eventListener != null) m_eventListener.holidaySettingsAddHoliday(new HolidaySettingsListener.HolidaySettingsEventObject(this, -1));
        } else if (e.getActionCommand().equals("Change"))
        {
            try
            {
                DnCheckListItem listitem = m_HolidayList.getSelectedListItem();
                if (listitem != null)
                {
                    HolidayPeriod period = null;
                    // Search for the one that is actually selected.
                    for (int i = 0; i < m_holidays.size(); i++)
                    {
                        period = (HolidayPeriod) m_holidays.get(i);
                        // The loop does not stop at the first match. Every period sharing the
                        // selected index raises its own event.
                        if (period.getIndex() == listitem.getDataValue())
                        {
                            if (m_eventListener != null) m_eventListener.holidaySettingsChangeHoliday
                                    (new HolidaySettingsListener.HolidaySettingsEventObject(this, period.getIndex()));
                        }
                    }
                }
                Debug.println(HOLIDAY_DEBUG_NO, "Holiday Period changed");
            } catch (DnCheckListException ex)
            {
                ;
            }
        } else if (e.getActionCommand().equals("Delete"))
        {
            try
            {
                DnCheckListItem listitem = m_HolidayList.getSelectedListItem();
                if (listitem != null)
                {
                    HolidayPeriod period = null;
                    // Search for the one that is actually selected.
                    for (int i = 0; i < m_holidays.size(); i++)
                    {
                        period = (HolidayPeriod) m_holidays.get(i);
                        // As with Change, every period matching the selected index raises a delete
                        // event. The period itself is removed only if the listener calls
                        // removeHoliday.
                        if (period.getIndex() == listitem.getDataValue())
                        {
                            if (m_eventListener != null) m_eventListener.holidaySettingsDeleteHoliday
                                    (new HolidaySettingsListener.HolidaySettingsEventObject(this, period.getIndex()));
                        }
                    }
                }
                Debug.println(HOLIDAY_DEBUG_NO, "Holiday Period deleted");
            } catch (DnCheckListException ex)
            {
                ;
            }
        }
    }

    /*****************************************************************************************************************************************************************************************
     * MouseListener
     ****************************************************************************************************************************************************************************************/
    private void onClickEventHandler(java.awt.event.MouseEvent e)
    {
    }

    public void mouseClicked(java.awt.event.MouseEvent e)
    {
    }

    public void mousePressed(java.awt.event.MouseEvent e)
    {
        onClickEventHandler(e);
    }

    public void mouseReleased(java.awt.event.MouseEvent e)
    {
    }

    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }

    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }

    private void setBackgroundImage(java.awt.Image img)
    {
    }

    public void addEventListener(HolidaySettingsListener listener) throws java.util.TooManyListenersException
    {
        // Only one listener is allowed. A second add throws until removeEventListener clears the
        // slot.
        if (m_eventListener != null) throw new java.util.TooManyListenersException();
        m_eventListener = listener;
    }

    public void removeEventListener(HolidaySettingsListener listener)
    {
        // The slot is cleared whatever listener is passed in.
        m_eventListener = null;
    }
}
