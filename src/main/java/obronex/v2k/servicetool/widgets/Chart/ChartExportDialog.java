/*
 * Asks the user whether a chart should go to a file or to the printer, and records the answer for
 * the caller. The constructor builds a header label and two image buttons. Each time the dialog is
 * shown it is centred over its owner frame. Both buttons and the window close box end in exitDlg,
 * which only hides the dialog. Afterwards the caller reads getOK, getPrint, getpath and
 * getfilename to learn the outcome.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVImageButton;

public class ChartExportDialog extends Dialog implements ActionListener
{
  /**
   * The title is translated before it reaches the Dialog constructor, and the foreground colour
   * and font are copied from owner, so owner must not be null. dpath is the folder the export
   * browser tries to open in.
   */
  public ChartExportDialog(Frame owner, String title, String dpath, boolean modal)
  {
    super (owner,LanguageManager.instance().simpleTranslate(title), modal);
    WindowListener l = new ChartExportDialogAdapter(this);
    addWindowListener(l);
    m_defaultpath = dpath;
    m_frame = owner;
    m_translator.setHost(this);
    setBackground(m_backgroundColor);
    setForeground(owner.getForeground());
    setFont(owner.getFont());
    build();

    // Runs after build() so the header label and both buttons already belong to the dialog that
    // was given to the translator as host.
    m_translator.translate();
  }

  /**
   * Treats closing the window as a cancel: both result flags are cleared before the dialog is
   * hidden, so getOK returns false.
   */
  class ChartExportDialogAdapter extends WindowAdapter
  {
    private ChartExportDialog m_dlg;
    public ChartExportDialogAdapter(ChartExportDialog dlg)
    {
      m_dlg = null;
      m_dlg = dlg;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
      m_bOK = false;
      m_bPrint = false;
      m_dlg.exitDlg();
    }
  }

  /**
   * Stacks three components in one GridBag column: the bold header in row 0, the file export
   * button in row 1 and the print button in row 2. The print button reuses the insets set for the
   * export button. Each button shows the same icon in image slots 0 and 1 and reports the choice
   * through the action command EXPORT or PRINT.
   */
  public void build()
  {
    GridBagLayout layout= new GridBagLayout ();
    GridBagConstraints constraints= new GridBagConstraints ();

    Font regularfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
    Font headerfont =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

    this.setLayout(layout);

    m_headerLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Export to :"));
    m_headerLabel.setFont(headerfont);

    constraints.insets = new Insets(0, 10,0,0);
    constraints.gridx = 0;
    constraints.gridy = 0;

    layout.setConstraints(m_headerLabel, constraints);
    this.add(m_headerLabel);

    ImageManager im = ImageManager.instance();
    buttonPDA= new PVImageButton(LanguageManager.instance().simpleTranslateJAVA("File"));
    buttonPDA.setImageAt(im.getImage(FilenameConverter.convert("/Icons/pda-knap.gif"), buttonPDA), 0);
    buttonPDA.setImageAt(im.getImage(FilenameConverter.convert("/Icons/pda-knap.gif"), buttonPDA), 1);
    buttonPDA.setSize(90,50);
    buttonPDA.setActionCommand("EXPORT");
    buttonPDA.addActionListener(this);
    buttonPDA.setBackground(m_buttonColor);

    constraints.insets = new Insets(0, 10,10,10);
    constraints.gridx = 0;
    constraints.gridy = 1;
    layout.setConstraints(buttonPDA, constraints);
    this.add(buttonPDA);

    buttonPRINT= new PVImageButton(LanguageManager.instance().simpleTranslateJAVA("Printer"));
    buttonPRINT.setImageAt(im.getImage(FilenameConverter.convert("/Icons/print-knap.gif"), buttonPRINT), 0);
    buttonPRINT.setImageAt(im.getImage(FilenameConverter.convert("/Icons/print-knap.gif"), buttonPRINT), 1);
    buttonPRINT.setSize(90,50);
    buttonPRINT.setActionCommand("PRINT");
    buttonPRINT.addActionListener(this);
    // The print button is disabled when the java.vendor system property contains one particular
    // vendor name; if the property is missing, the button stays enabled.
    String javavendor = System.getProperty("java.vendor");
    if(javavendor != null)
    {
      this.buttonPRINT.setEnabled(javavendor.indexOf("Insignia") == -1);
    }
    buttonPRINT.setBackground(m_buttonColor);

    constraints.gridx = 0;
    constraints.gridy = 2;
    layout.setConstraints(buttonPRINT, constraints);
    this.add(buttonPRINT);
  }

  /**
   * When showing, pack runs first so that getBounds returns the final size used for centring.
   * Example: an owner at (100,100) sized 800x600 and a 200x150 dialog give the location (100+300,
   * 100+225) = (400,325). Any exception while centring is ignored and the dialog keeps its current
   * position.
   */
  public void setVisible(boolean showDlg) 
  {
    if(true == showDlg) 
    { 
      pack();

      try 
      {
        if(null != m_frame) 
        {
          Rectangle b = m_frame.getBounds();
          Rectangle ab = this.getBounds();
          this.setLocation(b.x+(b.width -ab.width)/2, b.y+(b.height -ab.height)/2);
        }
      } 
      catch(Exception e){}
    }
    // Runs on every call, showing or hiding, and replaces the 90x50 size set in build().
    buttonPDA.setSize(80,40);
    buttonPRINT.setSize(80,40);
    // For a modal dialog, showing blocks here until exitDlg hides it, which lets the caller read
    // the result as soon as this call returns.
    super.setVisible(showDlg);
  }

  public boolean getPrint()
  {
    return m_bPrint;
  }

  public boolean getOK()
  {
    return m_bOK;
  }

  public String getpath()
  {
    return m_path;
  }

  public String getfilename()
  { 
    return m_name;
  }

  public void actionPerformed(ActionEvent event) 
  {
    String actioncmd = event.getActionCommand();
    // Export first tries to create the default folder. If createDirectory fails, the browser opens
    // with an empty start path instead. The chosen path and name are then copied out and the
    // browser reference is dropped.
    if(actioncmd != null && actioncmd.equals("EXPORT"))
    {
      if(DnFileManager.createDirectory(m_defaultpath)) 
      {
        m_ExplorerDialog = new ExplorerDialog(m_frame, "Export graph", "", m_defaultpath, "log.csv", false);
      } 
      else 
      {
        m_ExplorerDialog = new ExplorerDialog(m_frame, "Export graph", "", "", "log.csv", false);
      }

      m_path= m_ExplorerDialog.getpath(true);
      m_name= m_ExplorerDialog.getname(false);
      m_ExplorerDialog = null;
      // Only a non-null path marks the dialog as accepted; a null path leaves m_bOK at its earlier
      // value, which is false on a new dialog.
      if (m_path != null)
      {
        m_bOK = true;
      }
      m_bPrint= false;
      exitDlg();
    }

    // Print needs no further input, so it accepts at once with m_bPrint set and leaves the path
    // and name untouched.
    if(actioncmd != null && actioncmd.equals("PRINT"))
    {
      m_bOK = true;
      m_bPrint= true;
      exitDlg();
    }
  }

  public void exitDlg() 
  {
    setVisible(false);
  } 

  /**
   * Releases the translator bound in the constructor before the AWT resources are freed.
   */
  public void dispose()
  {
    m_translator.dispose();
    super.dispose();
  }

  /**
   * Result flags read by the caller after the dialog closes: m_bOK says a choice was made, and
   * m_bPrint says whether that choice was printing rather than export. Each handler sets m_bPrint
   * itself, so its initial true only remains if the dialog is hidden some other way.
   */
  private boolean m_bPrint = true;
  private boolean m_bOK = false;
  private Frame m_frame = null;
  private Label m_headerLabel = null;
  private String m_defaultpath;
  private PVImageButton buttonPDA = null;
  private PVImageButton buttonPRINT = null;
  private Translator m_translator = new Translator();
  private Color m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
  private Color m_buttonColor = new Color(144,190,199);
  private ExplorerDialog m_ExplorerDialog = null;
  /**
   * Filled only by the export branch; until then m_path is null and m_name is empty.
   */
  private String m_path;
  private String m_name = "";
}
