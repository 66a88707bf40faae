/*
 * An AWT panel for editing a list of holiday periods, with Add, Change and Delete buttons at the
 * bottom, a "Yearly event ON" header at the top right and a scrollable check list in the centre.
 * Callers fill it through addHoliday2, removeHoliday2 and setHoliday2Start/End, passing times in
 * seconds; each call keeps the Holiday2Period vector and the check-list rows in step, matched by
 * period index. Button clicks, and key presses on a focused button, edit nothing here; they only
 * notify the single registered Holiday2SettingsListener with a period index, or -1 for Add. A
 * listener must be registered through addEventListener before actions reach anyone, and
 * disposeObject detaches listeners and clears the contents.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList2;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem2;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import multilizer.Translator;

public class Holiday2Settings extends Panel

implements MouseListener, Holiday2Definitions, ActionListener, DnCheckListItemListener, KeyListener

{
  /**
   * Channel number passed to Debug.println for the change and delete log lines.
   */
  private static final int HOLIDAY_DEBUG_NO = 20;

  /**
   * Each row's data value is the index of a period in m_holidays, which is how rows and periods
   * are matched.
   */
  private DnCheckList2 m_HolidayList;
  
  /**
   * The periods behind the rows; every lookup searches this vector linearly by index.
   */
  private Vector m_holidays = new Vector();

  private int m_width;

  private int m_height;
  
  /**
   * At most one listener is held; while it is null, button actions reach no one.
   */
  private Holiday2SettingsListener m_eventListener = null;
  
  private ScrollPane scrollPanel;
  
  private Button btnAdd;
  
  private Button btnChange;
  
  private Button btnDelete;

  private Translator m_translator = new Translator();
 
  // ........................................................................
  
  public Holiday2Settings()
  {
    // translate() is called after init(), so the panel already holds its buttons, header and list
    // when translation runs.
    m_translator.setHost(this);
    addMouseListener(this);
    
    init();

    m_translator.translate();
  }
  
  // ........................................................................

  public void disposeObject()
  {
    // Teardown runs listeners first, then the scroll pane contents, the period data, the
    // translator and finally the panel's own children.
    removeMouseListener(this);
    
    btnAdd.removeActionListener(this);
    btnChange.removeActionListener(this);
    btnDelete.removeActionListener(this);
    
    scrollPanel.removeAll();
    
    m_holidays.clear();
    
    m_translator.dispose();
    
    removeAll();
  }

  // ........................................................................  
 
  public void init()
  {
    setLayout(new BorderLayout());
    
    // Unlike the header, the button font scales at every ratio: 10 point at 1.0 and 15 at 1.5.
    Font btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN, (int)(10.0*viewSettings.ratio));
    Panel buttonPanel = new Panel();
    btnAdd = new Button(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
    btnAdd.setFont(btnFont);
    btnAdd.setBackground(new Color(134, 200, 221));
    // Action commands are fixed strings, independent of the translated labels, so actionPerformed
    // can compare them in any language.
    btnAdd.setActionCommand("Add");
    // Key listeners on each button let keyPressed treat a key press on a focused button like a
    // click.
    btnAdd.addKeyListener(this);
    btnAdd.addActionListener(this);
    btnChange = new Button(LanguageManager.instance().simpleTranslateJAVA("Change"));
    btnChange.setFont(btnFont);
    btnChange.setBackground(new Color(134, 200, 221));
    btnChange.setActionCommand("Change");
    btnChange.addActionListener(this);
    btnChange.addKeyListener(this);
    btnDelete = new Button(LanguageManager.instance().simpleTranslateJAVA("Delete"));
    btnDelete.setFont(btnFont);
    btnDelete.setBackground(new Color(134, 200, 221));
    btnDelete.setActionCommand("Delete");
    btnDelete.addActionListener(this);
    btnDelete.addKeyListener(this);
    buttonPanel.add(btnAdd);
    buttonPanel.add(btnChange);
    buttonPanel.add(btnDelete);
    add(buttonPanel, "South");

    Panel headerPanel = new Panel(new BorderLayout());
    
    Holiday2Header header = new Holiday2Header(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"));
    headerPanel.add("East", header);
    
    add(headerPanel, "North");
    
    scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    scrollPanel.setBackground(new Color(127, 225, 242));
    m_HolidayList = new DnCheckList2(this, 1, 0);
    Adjustable vadjust = scrollPanel.getVAdjustable();
    // scroll by one list row (item height plus gap)
    vadjust.setUnitIncrement(19 + DnCheckList2.getListGap());
    scrollPanel.add(m_HolidayList);
    
    add(scrollPanel, "Center");

    // The three border regions are laid out once all of them have been added.
    validate();
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void refresh()
  {
    // This only repaints the list; it does not lay out the scroll pane again.
    m_HolidayList.repaint();
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  private void enableButtons()
  {
    try
    {
      // Change and Delete need a selected row; if the list throws DnCheckListException, the
      // buttons keep their previous state.
      DnCheckListItem2 item = m_HolidayList.getSelectedListItem();
      if ( item != null )
      {
        btnChange.setEnabled(true);
        btnDelete.setEnabled(true);
      }
      else
      {
        btnChange.setEnabled(false);
        btnDelete.setEnabled(false);
      }
    }
    catch ( DnCheckListException ex ) {}
  }
  
  // ........................................................................
  
  public void addHoliday2(int index, long start, long end, boolean yearly, boolean validate)
  {
    // Times arrive in seconds and are stored in milliseconds, so 86400 becomes 86400000. The row's
    // checked state comes from period.getYearly(), which is derived from the times, not from the
    // yearly argument.
    Holiday2Period period = new Holiday2Period(index, start * 1000L, end * 1000L);
    m_holidays.add(period);
    
    m_HolidayList.addListItem(period.getPeriodPresentation(), period.getYearly(), period.getIndex(), validate);    
    // With validate false the scroll pane is not laid out again, so a caller adding many rows can
    // pass true only on the last one.
    if ( validate )
    {
      scrollPanel.validate();
    }
    
    // Button state is refreshed after every add, since it depends on the list's selection.
    enableButtons();
  }
  
  // ........................................................................
  
  public void removeHoliday2(int index)
  {
    // Only the first period with a matching index is removed; an unknown index changes nothing
    // except refreshing the buttons.
    for ( int i = 0; i < m_holidays.size(); i++ )
    {
      Holiday2Period period = (Holiday2Period)m_holidays.get(i);
      if ( period.getIndex() == index )
      {
        // The row is removed by its data value and the period is then taken out of the vector, so
        // the two stay aligned.
        m_HolidayList.removeListItemByData(period.getIndex());
        m_HolidayList.repaint();
        
        m_holidays.remove(period);
        period = null;
        
        // The scroll pane is laid out and repainted again once the row is gone.
        scrollPanel.validate();
        scrollPanel.repaint();
        
        break;
      }
    }
    
    enableButtons();
  }
  
  // ........................................................................   
  
  public void setHoliday2Start(int index, long start)
  {
    for ( int i = 0; i < m_holidays.size(); i++ )
    {
      Holiday2Period period = (Holiday2Period)m_holidays.get(i);
      if ( period.getIndex() == index )
      {
        // Seconds are converted to milliseconds, and then the row text and checked state are
        // rebuilt, because both derive from start and end.
        period.setStart(start * 1000L);
        
        m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
        
        break;
      }
    }
  }
  
  // ........................................................................
  
  public void setHoliday2End(int index, long end)
  {
    for ( int i = 0; i < m_holidays.size(); i++ )
    {
      Holiday2Period period = (Holiday2Period)m_holidays.get(i);
      if ( period.getIndex() == index )
      {
        // This mirrors setHoliday2Start for the end bound; an unknown index is ignored.
        period.setEnd(end * 1000L);
        
        m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
        
        break;
      }
    }
  }
  
  // ........................................................................
    
  public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
  {
    // Selection changes in the list drive the enabled state of Change and Delete.
    enableButtons();
  }
  
  
  public void keyTyped(KeyEvent e)
  {
  }
  
  // ........................................................................  
  
  public void keyPressed(KeyEvent e)
  {
    // Any key pressed while one of the three buttons has focus sends the same notification as
    // clicking that button.
    if (btnAdd.hasFocus())
    {
      if ( m_eventListener != null )
      {
        m_eventListener.Holiday2SettingsAddHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, -1));
      }
    }
    else if (btnChange.hasFocus())
    {
      try
      {
        DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
        if ( listitem != null )
        {
          Holiday2Period period = null;
          // The loop does not stop at the first match, so each period sharing the selected row's
          // index produces one notification.
          for ( int i = 0; i < m_holidays.size(); i++ )
          {
            period = (Holiday2Period)m_holidays.get(i);
            if ( period.getIndex() == listitem.getDataValue() )
            {
              if ( m_eventListener != null )
              {
                m_eventListener.Holiday2SettingsChangeHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, period.getIndex()));
              }
            }
          }
        }
        // This line is logged on every Change key press, even with no selection or no listener,
        // since it sits outside those checks.
        Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period changed");
      }
      catch ( DnCheckListException ex ) {}
    }
    else if (btnDelete.hasFocus())
    {
      try
      {
        DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
        if ( listitem != null )
        {
          Holiday2Period period = null;
          // As with Change, the listener is only told which period to delete; the row itself goes
          // away only when removeHoliday2 is called.
          for ( int i = 0; i < m_holidays.size(); i++ )
          {
            period = (Holiday2Period)m_holidays.get(i);
            if ( period.getIndex() == listitem.getDataValue() )
            {
              if ( m_eventListener != null )
              {
                m_eventListener.Holiday2SettingsDeleteHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, period.getIndex()));
              }
            }
          }
        }
        Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period deleted");
      }
      catch ( DnCheckListException ex ) {}
    }
  }

  // ........................................................................  
  
  public void keyReleased(KeyEvent e)
  {
  }
  
  // ........................................................................  
  
  public void actionPerformed(ActionEvent e)
  {
    // Dispatch uses the action commands set in init; Add sends index -1 because no period exists
    // for it yet.
    if ( e.getActionCommand().equals("Add") )
    {
      if ( m_eventListener != null )
      {
        m_eventListener.Holiday2SettingsAddHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, -1));
      }
    }
    else if ( e.getActionCommand().equals("Change") )
    {
      try
      {
        DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
        if ( listitem != null )
        {
          Holiday2Period period = null;
          for ( int i = 0; i < m_holidays.size(); i++ )
          {
            period = (Holiday2Period)m_holidays.get(i);
            // The selected row's data value is matched against each period's index, and every
            // match is passed on to the listener.
            if ( period.getIndex() == listitem.getDataValue() )
            {
              if ( m_eventListener != null )
              {
                m_eventListener.Holiday2SettingsChangeHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, period.getIndex()));
              }
            }
          }
        }
        Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period changed");
      }
      catch ( DnCheckListException ex ) {}
    }
    else if ( e.getActionCommand().equals("Delete") )
    {
      try
      {
        DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
        if ( listitem != null )
        {
          Holiday2Period period = null;
          for ( int i = 0; i < m_holidays.size(); i++ )
          {
            period = (Holiday2Period)m_holidays.get(i);
            // Same lookup as for Change, but the listener receives a delete request.
            if ( period.getIndex() == listitem.getDataValue() )
            {
              if ( m_eventListener != null )
              {
                m_eventListener.Holiday2SettingsDeleteHoliday2(new Holiday2SettingsListener.Holiday2SettingsEventObject(this, period.getIndex()));
              }
            }
          }
        }
        Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period deleted");
      }
      catch ( DnCheckListException ex ) {}
    }
  }

  // ........................................................................
  
  private void onClickEventHandler(MouseEvent e)
  {
  }

  // ........................................................................
  
  public void mouseClicked(MouseEvent e)
  {
  }
  
  // ........................................................................
  
  public void mousePressed(MouseEvent e)
  {
    onClickEventHandler(e);
  }
  
  // ........................................................................
  
  public void mouseReleased(MouseEvent e)
  {
  }
  
  // ........................................................................
  
  public void mouseEntered(MouseEvent e)
  {
  }
  
  // ........................................................................
  
  public void mouseExited(MouseEvent e)
  {
  }
  
  // ........................................................................

  private void setBackgroundImage(Image img)
  {
  }
  
  // ........................................................................
  
  public void addEventListener(Holiday2SettingsListener listener) throws TooManyListenersException
  {
    // Only one listener is supported; a second registration throws until removeEventListener
    // clears the first.
    if ( m_eventListener != null ) { throw new TooManyListenersException(); }
    
    m_eventListener = listener;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

  public void removeEventListener(Holiday2SettingsListener listener)
  {
    // The listener is cleared whichever listener is passed in.
    m_eventListener = null;
  }

  // . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .

} // end of class
