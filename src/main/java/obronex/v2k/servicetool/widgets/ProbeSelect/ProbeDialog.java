/*
 * Shows a dialog that lists the text of each parameter in a PVTable. In single-select mode it is a
 * plain list and clicking a row picks it; in multi-select mode each row has a checkbox and the
 * dialog adds OK and Cancel buttons for picking several rows. The constructor stores the
 * parameters and calls build, which creates the table through gettable, lays it out with the
 * buttons and then runs the translator over the result. The dialog is its own ActionListener for
 * both buttons and the table: OK collects the checked rows into m_selections and m_names, and a
 * single-select row click records that row's text. Each of these paths closes the dialog through
 * exitDlg, and the results stay readable through isOk, getSelections and getNames afterwards.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

public class ProbeDialog
    extends Dialog
    implements ActionListener
{
  /**
   * Values for selecttype. build and gettable test only for MULTISELECT, while a table click is
   * handled only for SINGLESELECT, so any other value gets no checkbox column, no buttons and no
   * click handling.
   */
  public static int                   SINGLESELECT      = 0;
  public static int                   MULTISELECT       = 1;

  private Frame                       m_frame           = null;
  private Translator                  m_translator      = new Translator();
  private Color                       m_backgroundColor = new Color(206, 242, 252);

  /**
   * Becomes true only when OK is pressed. Cancel resets it, and window closing or a single-select
   * row click leave it unchanged.
   */
  private boolean                     m_ok              = false;
  private Vector                      m_parameters      = null;
  private boolean                     m_checkboxarray[] = null;
  private PVTable                     m_table           = null;
  /**
   * Filled by getSelect with the row index of each checked row, as an Integer, in table order.
   */
  private Vector                      m_selections      = new Vector();
  /**
   * Row texts of the picked rows: column 1 of each checked row on OK, or column 0 of the clicked
   * row in single-select mode. Entries only accumulate; nothing here clears them.
   */
  private Vector                      m_names           = new Vector();
  private Color                       m_panelColor         = new Color(127, 225, 242);  
  private Color                       m_panelColorSelected = new Color(212,234,238);
  private Color                       m_buttonColor = new Color(144,190,199);
  private DnButton                     m_okButton           = null;
  private DnButton                     m_cancelButton       = null;
  
  // SINGLESELECT versus MULTISELECT
  private int                          m_selecttype      = SINGLESELECT;

  /**
   * Each element of parameters is a String[] whose element 0 is the row text. The owner must be
   * non-null because its bounds, foreground and font are read from it.
   */
  public ProbeDialog(Frame owner, String title, Vector parameters, boolean modal, int selecttype)
  {
    super(owner, title, modal);
    
    m_checkboxarray = new boolean[parameters.size()];
    m_selecttype = selecttype;
    m_parameters = parameters;
    
    WindowListener l = new ProbeDialogAdapter(this);
    addWindowListener(l);

    m_frame = owner;

    m_translator.setHost(this);
    m_translator.setTranslateTextComponents(true);

    setBackground(m_backgroundColor);
    setForeground(owner.getForeground());
    setFont(owner.getFont());

    // build must come last, because gettable reads m_parameters and m_selecttype, which are set
    // above.
    build(true);
  }

  private void build(boolean cleared)
  {
    GridBagConstraints constraints = new GridBagConstraints();
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    Font labelfont = new Font(LanguageManager
											  .instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
    Font titlefont = new Font(LanguageManager
											     .instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,  12);

    // gettable stores the new table in m_table, which the layout code below uses; its return value
    // is ignored here.
    gettable();

    m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), 60, 20);
    m_okButton.setActionCommand("OK");
    m_okButton.addActionListener(this);
    m_okButton.setBackground(m_buttonColor);
    
    m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), 60, 20);
    m_cancelButton.setActionCommand("CANCEL");
    m_cancelButton.addActionListener(this);
    m_cancelButton.setBackground(m_buttonColor);

    // The table sits at grid cell (1,1) and spans two columns, so OK at (1,2) and Cancel at (2,2)
    // line up beneath it.
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(m_table, constraints);
    add(m_table);


    if (m_selecttype == MULTISELECT)
    {
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(m_okButton, constraints);
      add(m_okButton);
  
      constraints.gridx = 2;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(m_cancelButton, constraints);
      add(m_cancelButton);
    }

    // Translation runs after every component has been added, so the translator sees the whole
    // dialog.
    m_translator.translate();
  }

  private PVTable gettable()
	{
  	m_table = new PVTable();
  	PVColumn col;
  	String   textstring="";
  
  	m_table.reset();
  	m_table.setSize(220, 110);
  	m_table.setColumnHeaderHeight(0);
  	m_table.setColumnAutoWidth(1);
  	m_table.setRowLabelWidth(0);
  	m_table.setBorderStyle(0);
  	m_table.setCellRangeSelection(false);
  	m_table.setCurrentCellBorder(0);
  	m_table.setCurrentCellForeground(Color.black);
  	m_table.setCurrentCellColor(m_panelColorSelected);
  	m_table.setToggleOnlyFocusCell(false);
  	m_table.addActionListener(this);
  	m_table.setEditable(false);
    m_table.requestFocus();
    m_table.setVertGridLines(true);
    m_table.setRowsHeight(20);  	
    m_table.setHorzGridLines(true);  
    m_table.setGridLineColor(m_panelColor);
    m_table.setBackColor(m_panelColorSelected);
    m_table.setCellIncrement(1);
    m_table.setIncrementOnEscape(true);  
    m_table.shiftCell(true, false);
    // In MULTISELECT the checkbox column becomes column 0 and the text column becomes column 1; in
    // single select the text column is column 0. The column indexes used below, in getSelect and
    // in actionPerformed all depend on this order.
    if (m_selecttype == MULTISELECT)
    {
      // checkbox column
      col = m_table.m_model.addColumn("");
	    col.setAlignment(0); 
	    col.setWidth(30); 
	    col.setBackground(m_panelColorSelected);
	    col.setEditable(false); 
	  }

 	  col = m_table.m_model.addColumn("");
 	  col.setWidth(180); 
 	  col.setAlignment(1); 
 	  col.setBackground(m_panelColorSelected);
 	  col.setEditable(true); 
        
  	// With no parameters, a placeholder text is written into row 0 of the text column.
  	if (m_parameters.size() != 0)
  	{
  	  for (int i=0;i<m_parameters.size();i++) 
  	  {
  	  	textstring = ((String[])m_parameters.elementAt(i))[0];  	  	  	  
	  	  // A null text leaves its row without text and, in MULTISELECT, without a checkbox value.
	  	  if (textstring != null)
	  	  {
  	  	  if (m_selecttype == MULTISELECT)
   		    {
  	  	    m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslate(textstring),i,1);
	  			m_table.getCell(i,0).setType(4);
  	  	    // Each checkbox starts unchecked.
  	  	    m_table.setValueAt(new Boolean(false), i, 0);
  	  	  }
  	  	  else
  	  	    m_table.m_model.setValueAt(LanguageManager.instance().simpleTranslate(textstring),i,0);
  	  	}      
  	  }
  	} 
  	else
  	{
  		m_table.m_model.setValueAt("There is no parameters to log", 0, (m_selecttype == MULTISELECT) ? 1 : 0);
    }
 
  	return m_table;
	}

  private void setData()
  {

  }

  public void setVisible(boolean showDlg)
  {
    // Positioning happens only when showing; any exception thrown while reading bounds is ignored
    // and the dialog keeps its default location.
    if (true == showDlg)
    {
      pack();

      try
      {
        if (null != m_frame)
        {
          Rectangle bounds = m_frame.getBounds();
          Rectangle abounds = getBounds();

          // Centers on the owner. For example, an owner at x=100 with width 800 and a dialog width
          // of 200 gives x = 100 + 600/2 = 400.
          setLocation(bounds.x + (bounds.width - abounds.width) / 2,
              bounds.y + (bounds.height - abounds.height) / 2);
        }
      } catch (Exception e)
      {}
    }
    // This runs on both show and hide, after pack, so the table ends up 210 by 100 whatever size
    // pack gave it.
    m_table.setSize( 210, 100 );

    super.setVisible(showDlg);

  }

  /**
   * Implementation of ActionListener interface
   */
  public void actionPerformed(ActionEvent event)
  {
  	if (event != null)
  	{
	    // Any non-null command closes the dialog; only OK and CANCEL change m_ok first.
	    if (event.getActionCommand() != null)
	    {
	      if (event.getActionCommand().equals("OK"))
	      {
	        m_ok = true;
	        System.out.println("action");
	        // The checked rows are read before exitDlg disposes the dialog.
	        getSelect();
	      }
	      else if (event.getActionCommand().equals("CANCEL"))
	      {
	        m_ok = false;
	      }
	
	      exitDlg();
    	 
    	}
	    else if (event.getSource() instanceof PVTable)  
	    {
        if (m_selecttype == SINGLESELECT)
        {
          PVTableActionEvent e = (PVTableActionEvent)event;
          // A row of -1 is skipped. Otherwise the clicked row's column 0 text is stored and the
          // dialog closes without setting m_ok.
          if (e.row != -1)
          {
            java.lang.System.out.println(e.row);
            m_names.add(m_table.m_model.getTextAt(e.row,0));
            exitDlg();
          }
        }
      }
    }
  }

  public boolean isOk()
  {
    return m_ok;
  }
  
  /**
   * Scans every model row and treats column 0 as the checkbox; a row counts only when that cell
   * holds Boolean true. For example, rows 1 and 3 checked give selections [1, 3] and their column
   * 1 texts as names. Each call appends to the existing results.
   */
  private void getSelect()
  {
  	Boolean cellValue = null;
  	Object val = null;
  	
  	for (int i=0;i<m_table.m_model.getRowCount();i++)
  	{
  	  val = m_table.getValueAt(i, 0);
  	  if(val instanceof Boolean)
  	  {
	      cellValue = (Boolean)val;
	      if(cellValue.booleanValue() == true)
	      {
	        m_selections.add(new Integer(i));
	        m_names.add(m_table.m_model.getTextAt(i,1));
        }
      }  	
    }  	
  }
  
  public Vector getSelections()
  {
    return m_selections;
  }
  
  public Vector getNames()
  {
    return m_names;
  }

  /**
   * Hides the dialog first, then disposes it; dispose also releases the translator.
   */
  public void exitDlg()
  {
    setVisible(false);
    dispose();
  }

  public void dispose()
  {
    // The translator is released before the window's own resources.
    m_translator.dispose();
    super.dispose();
  }

  /**
   * Routes the window's close button to exitDlg. Closing this way is like Cancel, except that m_ok
   * is left as it was.
   */
  static class ProbeDialogAdapter
      extends WindowAdapter
  {
    private ProbeDialog m_dlg;

    public ProbeDialogAdapter(ProbeDialog d)
    {
      super();
      m_dlg = null;
      m_dlg = d;
    }

    public void windowClosing(WindowEvent e)
    {
      m_dlg.exitDlg();
    }

  }

}
