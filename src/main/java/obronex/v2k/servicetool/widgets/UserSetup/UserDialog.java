/*
 * Modal-capable AWT dialog that shows and edits one DnUser in a two-column table whose column 0
 * holds labels and column 1 holds values. The caller constructs it, which runs build, then calls
 * setUser to load the rows, and shows it. OK, Cancel and window closing set m_OK and hide it; the
 * caller then checks getOK and calls getUser, which writes the rows back into the same DnUser. Row
 * numbers 0 to 11 are shared by build and every getter and setter. actionPerformed also handles
 * table events to fit input masks and to copy the profile choice into its cell.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVMask;
import pv.awt.PVTableActionEvent;

public class UserDialog extends Dialog implements  ActionListener
{

  private Frame m_frame = null;
  private Label m_headerLabel = null;
  private DnButton m_okButton = null;
  private DnButton m_cancelButton = null;
  private Translator m_translator	= new Translator();
  private PVTable m_table = null;
  private Vector m_result = null;
  /**
   * The grid-line color, the cell background and the button color also used for the current cell.
   */
  private Color m_backgroundColor = new Color(127,225,242);
  private Color m_panelColor = new Color(127,225,242) ;
  private Color m_panelColorSelected = new Color(212,234,238);
  private Color m_buttonColor = new Color(144,190,199);

  /**
   * True only after the OK command; Cancel and window closing set it back to false.
   */
  private boolean m_OK = false;
  /**
   * Both flags are read only in build, so they must be assigned before build runs, as the
   * constructor does; m_edit locks name and id, the other locks the profile.
   */
  private boolean m_edit = false;
  private boolean m_edituserpofile = false;
  /**
   * The object given to setUser; getUser writes into this same instance and returns it.
   */
  private DnUser m_user = null;
    
  /**
   * owner must be non-null because its foreground and font are copied. The translator host is set
   * before build so build can call it, and translate runs again once all components exist.
   */
  public UserDialog(Frame owner, String title, boolean modal, boolean edit, boolean edituserpofile)
  {
      super(owner,title,modal);
      m_edit = edit;
      m_edituserpofile = edituserpofile;
    // The adapter gets this dialog as both its owner and its target.
    WindowListener l = new UserDialogAdapter(this, this);
    addWindowListener(l);
    m_frame = owner;
    m_translator.setHost(this);
    setBackground(m_backgroundColor);
    setForeground(owner.getForeground());
    setFont(owner.getFont());
    build();
    m_translator.translate();
  }

  /**
   * Lays out three panels in GridBag rows: header at 0, settings table at 1 spanning two rows,
   * buttons at 4. The value rows set up here are addressed by fixed numbers in every accessor, so
   * renumbering a row means changing both places.
   */
  public void build()
  {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints  = new GridBagConstraints();
    Font unboldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);     
    Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);     
    setLayout(layout);


    // Prepare header panel
    Panel headerPanel = new Panel();
    GridBagConstraints headerconstraints  = new GridBagConstraints();
    GridBagLayout      headerlayout = new GridBagLayout();
    
    headerPanel.setLayout(headerlayout);
    // Create header label
    m_headerLabel = new Label(m_translator.translate("User settings"));
    m_headerLabel.setFont(boldFont);
    headerconstraints.gridx = 1;
    headerconstraints.anchor = GridBagConstraints.WEST;
    headerconstraints.insets = new Insets(0, 0, 0,110);
    headerconstraints.gridy = 0;
    headerlayout.setConstraints(m_headerLabel,headerconstraints);
    headerPanel.add(m_headerLabel,0);
    
    constraints.gridy = 0;
    constraints.gridheight = 1;
    layout.setConstraints(headerPanel,constraints);
    add(headerPanel,0);
    
    Panel settingsPanel = new Panel();
    GridBagConstraints settingsconstraints  = new GridBagConstraints();
    GridBagLayout      settingslayout = new GridBagLayout();
    
    settingsPanel.setLayout(settingslayout);
    // Create table for user settings
    m_table=new PVTable();
    m_table.reset();
    m_table.setSize(230,150);
    // Zero header height and zero row-label width leave only the two data columns visible.
    m_table.setColumnHeaderHeight(0);
    m_table.setColumnAutoWidth(0);
    m_table.setRowLabelWidth(0);
    m_table.setBorderStyle(0);
    m_table.setCellRangeSelection(false);
    m_table.setCurrentCellBorder(0);
    m_table.setCurrentCellForeground(java.awt.Color.black);
    m_table.setCurrentCellColor(m_buttonColor);
    m_table.setSelectionBackground(null);
    m_table.setToggleOnlyFocusCell(false);
    m_table.addActionListener(this);
    m_table.setVertGridLines(true);
    m_table.setRowsHeight(20);
    m_table.setHorzGridLines(true);
    m_table.setGridLineColor(m_panelColor);
    m_table.setBackColor(m_panelColorSelected);
    // Create columns on table 
    PVColumn col = m_table.m_model.addColumn("");
    col.setAlignment(0);
    col.setWidth(80);
    col.setBackground(m_panelColorSelected);
    col.setEditable(false);
    col = m_table.m_model.addColumn("");
    col.setWidth(120);
    col.setAlignment(1);
    col.setBackground(m_panelColorSelected);
    col.setComponent(new PVMask());

    
    // Set labels for the rows
    m_table.m_model.setValueAt(m_translator.translate("User name"), 0, 0);
    m_table.m_model.setValueAt(m_translator.translate("User id"), 1, 0);
    m_table.m_model.setValueAt(m_translator.translate("Passcode"), 2, 0); 
    m_table.m_model.setValueAt(m_translator.translate("Language"), 3, 0);
    m_table.m_model.setValueAt(m_translator.translate("User profile"), 4, 0);
    m_table.m_model.setValueAt(m_translator.translate("Unit"), 5, 0);
    
    
    
    m_table.m_model.setValueAt(m_translator.translate("HVAC"), 6, 0);
    m_table.m_model.setValueAt(m_translator.translate("Light"), 7, 0);
    m_table.m_model.setValueAt(m_translator.translate("Refrigeration"), 8, 0);
    m_table.m_model.setValueAt(m_translator.translate("GRP 4"), 9, 0);
    m_table.m_model.setValueAt(m_translator.translate("GRP 5"), 10, 0);
    m_table.m_model.setValueAt(m_translator.translate("Protected"), 11, 0);

    PVCell cell = null;
    
    // When editing an existing user, name and id cannot be changed
    if(m_edit)
    {
      cell = m_table.getCell(0,1);
      cell.setEditable(false);
      cell = m_table.getCell(1,1);
      cell.setEditable(false);  
    }
    
    if(m_edituserpofile)
    {
      // Locks only the profile value; the remaining value cells keep their own setting.
      cell = m_table.getCell(4,1);
      cell.setEditable(false);
    }
    
    // Language cell
    cell = m_table.getCell(3,1);
    // Type 1 is given to the three cells that receive list strings: language, profile and unit.
    cell.setType(1);
    
    
    Vector languages_long = LanguageManager.instance().getLanguages_long_name();
    
	
    for(int i =0; i < languages_long.size(); i++)
    {
      String language = (String)languages_long.get(i);
      // Null entries and the entry exactly equal to Native are skipped, so that name is never
      // offered.
      if ((language != null) &&(language.compareTo("Native") != 0))
        cell.addListString(language);
    }
    
    // User profile cell
    cell = m_table.getCell(4,1);
    cell.setType(1); 
    // Entries go in profile index order and are translated with m_translator, while getProfile
    // maps the chosen text back through ConvertProfileToInt with bnative false, which translates
    // with LanguageManager.simpleTranslate; both must give identical text or the profile reads
    // back as -1.
    cell.addListString(m_translator.translate(UserDefinitions.USERPROFILE_SUPERVISOR));
    cell.addListString(m_translator.translate(UserDefinitions.USERPROFILE_DAILYUSER));
    cell.addListString(m_translator.translate(UserDefinitions.USERPROFILE_DEFAULTUSER));
    cell.addListString(m_translator.translate(UserDefinitions.USERPROFILE_SERVICEUSER));

    // User unit    
    cell = m_table.getCell(5,1);
    cell.setType(1);
    
    // Added untranslated so that the exact comparison in ConvertUnitToInt matches the chosen text.
    cell.addListString(UserDefinitions.USERUNIT_SI);
    cell.addListString(UserDefinitions.USERUNIT_US);
    cell.addListString(UserDefinitions.USERUNIT_DSI);
    
    // Flag cells
    for(int i = 6; i <= 11; i++)
    {
	  // Rows 6 to 11 take type 4; the boolean getters read these cells expecting Boolean values.
	  cell = m_table.getCell(i,1);
      cell.setType(4);	
    }
    settingsPanel.add(m_table,0);
    constraints.gridy = 1;
    constraints.gridheight = 2;
    layout.setConstraints(settingsPanel,constraints);
    add(settingsPanel,1);
    
    // Button panel
    Panel buttonPanel = new Panel();
    GridBagConstraints buttonconstraints  = new GridBagConstraints();
    GridBagLayout      buttonlayout = new GridBagLayout();
    
    buttonPanel.setLayout(buttonlayout);
    
    // Create OK button
    m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60,20);
    m_okButton.setActionCommand("OK");
    m_okButton.addActionListener(this);
    m_okButton.setBackground(m_buttonColor);
    buttonconstraints.gridx = 1;
    buttonconstraints.gridy = 1;
    buttonconstraints.insets = new Insets(0, 0, 0, 8);
    buttonconstraints.anchor = GridBagConstraints.CENTER;
    buttonlayout.setConstraints(m_okButton,buttonconstraints);
    buttonPanel.add(m_okButton,0);
    
    // Create cancel button
    m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
    m_cancelButton.setActionCommand("CANCEL");
    m_cancelButton.addActionListener(this);
    m_cancelButton.setBackground(m_buttonColor);
    buttonconstraints.gridx = 2;
    buttonconstraints.gridy = 1;
    buttonlayout.setConstraints(m_cancelButton,buttonconstraints);
    buttonPanel.add(m_cancelButton,1);
    
    // Grid row 4 sits below the table panel, which spans rows 1 and 2.
    constraints.gridy = 4;
    constraints.gridheight = 1;
    constraints.insets = new Insets(14, 5, 15, 70);
    layout.setConstraints(buttonPanel,constraints);
    add(buttonPanel,2);
    
  }

  /**
   * user must be non-null. Each row is filled from it, with profile and unit codes converted to
   * text, so an unknown code shows an empty cell. Must be called before getUser, which writes into
   * this same object.
   */
  public void setUser(DnUser user)
  {
     m_user = user;
        
     setUserName(m_user.getUserName());
     setUserId(m_user.getUserId());
     setPassword(m_user.getPassword());
     setLanguage_long_name(m_user.getLanguage_long_name());
     setProfile(m_user.getUserProfile());
     setUnit(m_user.getUnit());
     setHVAC(m_user.getHVAC());
     setLight(m_user.getLight());
     setRefrigeration(m_user.getRefrigeration());
     setSpare1(m_user.getSpare_1());
     setSpare2(m_user.getSpare_2());
     setProtected(m_user.getProtected());
  }
  
  /**
   * Reads every row in order and writes it into m_user. If a setter or getter throws, the error is
   * reported and the rest are skipped: a blank user id makes parseInt throw after the name is
   * written, so the returned user has the new name but all later fields unchanged.
   */
  public DnUser getUser()
  {
    
    try
    {
      m_user.setUserName(getUserName());
      m_user.setUserId(getUserId());
      m_user.setPassword(getPassword());
      m_user.setLanguage_long_name(getLanguage_long_name());
      m_user.setUserProfile(getProfile());
      // The same profile index feeds both the profile and its read-write setting.
      m_user.setProfileReadWrite(getProfile());
      m_user.setUnit(getUnit());
      m_user.setHVAC(getHVAC());
      m_user.setLight(getLight());
      m_user.setRefrigeration(getRefrigeration());
      m_user.setSpare_1(getSpare1());
      m_user.setSpare_2(getSpare2());
      m_user.setProtected(getProtected());
        
    }
    catch(InvalidSetUserException ex)
    {
      // Either catch reports and falls through, so m_user is returned even after a failure.
      obronex.v2k.servicetool.util.ErrorHandler.report(2,"Invalid input: "+ex.getMessage(),ex);
    }
    catch(Exception e)
    {
      obronex.v2k.servicetool.util.ErrorHandler.report(2,"Error: "+e.getMessage(),e);
    }

    return m_user;
  }
  
  /**
   * Text is trimmed; anything that is not a String, such as an empty cell, reads as an empty name.
   */
  private String getUserName()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(0,1);
   if(value instanceof String)
   {
     return ((String)value).trim();
   }
   else
     return "";
  }
  
  private void setUserName(String username)
  {
    pv.awt.PVTable t = m_table;
    t.setValueAt(username,0,1);
  }

  /**
   * Trimmed text is parsed, so " 42 " gives 42; blank or non-numeric text throws
   * NumberFormatException, which getUser's general catch reports. A non-String cell gives -1.
   */
  private int getUserId()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(1,1);
   
   if(value instanceof String)
   {
     String svalue = (String)value;
     return Integer.parseInt(svalue.trim());
   }
   else
     return -1;
  }
  
  /**
   * Stored as a String so that getUserId takes its parsing branch.
   */
  private void setUserId(int userid)
  {
    pv.awt.PVTable t = m_table;
    t.setValueAt(String.valueOf(userid),1,1);
  }

  private String getPassword()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(2,1);
   
   if(value instanceof String)
   {
     return ((String)value).trim();
   }
   else
     return "";
    
  }
  
  private void setPassword(String password)
  {
    pv.awt.PVTable t = m_table;
    t.setValueAt(password,2,1);
  }

  /**
   * Unlike the other text getters this does not trim, so it returns the list entry exactly as
   * shown.
   */
  private String getLanguage_long_name()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(3,1);
   if(value instanceof String)
   {
     return (String)value;
   }
   else
     return "";    
  }
  
  private void setLanguage_long_name(String language_long_name)
  {
    pv.awt.PVTable t = m_table;
    t.setValueAt(language_long_name,3,1);
  }

  /**
   * The trimmed text is matched in translated mode; no match or a non-String cell gives -1.
   */
  private int getProfile()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(4,1);
   int profile = -1;
   
   if(value instanceof String)
   {
     String svalue = (String)value;
     profile = UserDefinitions.ConvertProfileToInt(svalue.trim(),false);
     return profile;
   }
   else
     return profile;    
  }
  
  private void setProfile(int profile)
  {
    pv.awt.PVTable t = m_table;
	// Written in translated mode, the same mode getProfile reads with.
	t.setValueAt(UserDefinitions.ConvertProfileToString(profile,false),4,1);
  }

  private int getUnit()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(5,1);
   int unit = -1;
   
   if(value instanceof String)
   {
     String svalue = (String)value;
     // The trimmed text is matched against the untranslated unit names; no match gives -1.
     unit = obronex.v2k.servicetool.widgets.UserSetup.UserDefinitions.ConvertUnitToInt(svalue.trim());
     return unit;
   }
   else
     return unit;    
  }
  
  private void setUnit(int unit)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(UserDefinitions.ConvertUnitToString(unit),5,1);
  }

  /**
   * Rows 6 to 11 follow one pattern: a Boolean cell gives its value, anything else gives false.
   */
  private boolean getHVAC()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(6,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setHVAC(boolean hvac)
  {
    pv.awt.PVTable t = m_table;
	// Wrapped as Boolean so the instanceof check in the matching getter succeeds.
	t.setValueAt(new Boolean(hvac),6,1);
  }

  private boolean getLight()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(7,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setLight(boolean light)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(new Boolean(light),7,1);
  }

  private boolean getRefrigeration()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(8,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setRefrigeration(boolean refrig)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(new Boolean(refrig),8,1);
  }

  /**
   * Row 9, labelled GRP 4, is the value loaded from and saved to spare 1.
   */
  private boolean getSpare1()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(9,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setSpare1(boolean spare1)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(new Boolean(spare1),9,1);
  }

  /**
   * Row 10, labelled GRP 5, is the value loaded from and saved to spare 2.
   */
  private boolean getSpare2()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(10,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setSpare2(boolean spare2)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(new Boolean(spare2),10,1);
  }

  private boolean getProtected()
  {
   pv.awt.PVTable t = m_table;
   Object value = t.getValueAt(11,1);
   
   if(value instanceof Boolean)
   {
     Boolean bvalue = (Boolean)value;
     return bvalue.booleanValue();
   }
   else
     return false;    
  }
  
  private void setProtected(boolean protect)
  {
    pv.awt.PVTable t = m_table;
	t.setValueAt(new Boolean(protect),11,1);
  }

  /**
   * On show, packs and centers on the owner frame: a frame at x 100 and 800 wide with a 300-wide
   * dialog gives x = 100 + (800 - 300) / 2 = 350. Any exception while centering leaves the packed
   * position and the dialog is still shown.
   */
  public void setVisible(boolean showDlg)
  {
    if( true == showDlg )
    {
      pack();
      //Center in frame
      try
      {
        if( null != m_frame )
        {
          Rectangle bounds  = m_frame.getBounds();
          Rectangle abounds = getBounds();
          setLocation(bounds.x + (bounds.width  - abounds.width ) / 2, bounds.y  + (bounds.height - abounds.height) / 2);
        }
      }
      catch( Exception e )
      {
      }
    }
    // Runs after pack and on hide too, so the first pack sizes the table at 230 by 150 from build
    // while later packs see 215 by 140.
    m_table.setSize(215,140);
    super.setVisible(showDlg);
  }

  
  public boolean getOK()
  {
    // Meaningful once the dialog has been hidden by OK, Cancel or closing.
    return m_OK;
  }
  

  /**
   * One listener serves both buttons and the table; the branches are separate ifs tested in turn
   * on the command string and the event ID.
   */
  public void actionPerformed(ActionEvent event)
  {
    String actioncmd = event.getActionCommand();
    // OK pressed
    if ((actioncmd != null) && (actioncmd.equals("OK")))
    {
      m_OK = true;
      pv.awt.PVTable t = m_table;
      // Ends any open cell edit before hiding, so getUser reads the table with no editor still
      // active.
      t.endCellEdit(true);
      exitDlg();
    }
    // Cancel pressed
    if ((actioncmd != null) && (actioncmd.equals("CANCEL")))
    {
      m_OK = false;
      exitDlg();
    }
    // Table cell event: start editing the value column
    if(event.getID() == -16777207)
    {
      // Casts to PVTableActionEvent on the ID alone. An edit starts only in column 1 and only when
      // no editor is already open.
      PVTableActionEvent e = null;  
      e = (PVTableActionEvent)event;
      pv.awt.PVTable tbl = (pv.awt.PVTable)e.getSource();
      if(e.col == 1)
      {
        if(tbl.getEditingComponent() == null)
        {
          tbl.startCellEdit(e.row, e.col);
          // User name is 4 characters
          if((e.col == 1) && (e.row == 0))
          {
            // The mask is set only when the cell is editable, so in edit mode the locked name and
            // id rows get none.
            if(tbl.getCell(0,1).getEditable())
            {
              PVMask mask = (PVMask)tbl.getEditingComponent();
              mask.setMask("@@@@");
              mask.setPromptChar(" ");
            }
          }
          // User ID must be 3 numbers
          else if((e.col == 1) && (e.row == 1))
          {
            if(tbl.getCell(1,1).getEditable())
            {
              PVMask mask = (PVMask)tbl.getEditingComponent();
              mask.setMask("###");
              mask.setPromptChar(" ");
            }
          }
          // Passcode must be 8 numbers
          else if((e.col == 1) && (e.row == 2))
          {
            // The passcode row gets its mask with no editable check.
            PVMask mask = (PVMask)tbl.getEditingComponent();
            mask.setMask("########");
            mask.setPromptChar(" ");
          }
        }
      }
    }
    // Lost focus: keep the selected user profile
    if(event.getID() == -16777208)
    {
      PVTableActionEvent e = null;  
      e = (PVTableActionEvent)event;
      // Only the profile row is copied from its Choice here; language and unit choices are not
      // copied by this branch.
      if(e.getEditingComponent() instanceof Choice)
      {
        if(e.col == 1)
        {
          if(e.row == 4)
          {
            Choice choice = (Choice)e.getEditingComponent();
            String value = choice.getSelectedItem();
            pv.awt.PVTable tbl = (pv.awt.PVTable)e.getSource();
            tbl.setValueAt(value,4,1);
          }
        }
      }     
    }
  }

  /**
   * Hides without disposing, so getOK and getUser can still be read afterwards.
   */
  public void exitDlg()
  {
    setVisible(false);
  }

  public void dispose()
  {
    // The translator is released before the window's own resources.
    m_translator.dispose();
    super.dispose();
  }

  /**
   * Window adapter that treats closing the window like Cancel: it clears the result flag and hides
   * the dialog.
   */
  static class UserDialogAdapter extends java.awt.event.WindowAdapter
  {
    private UserDialog  m_dlg;
    private final UserDialog	m_owner;
    
    public UserDialogAdapter(UserDialog owner, UserDialog d)
    {
      m_owner = owner;
      m_dlg = null;
      m_dlg = d;
    }

    public void windowClosing(WindowEvent e)
    {
      // As a nested class it can write the dialog's private flag directly.
      m_owner.m_OK = false;
      m_dlg.exitDlg();
    }
  }
}
