/*
 * Shows a modal AWT logon dialog where the user builds a numeric passcode and confirms or cancels
 * it, then passes the outcome to shared plant state. The constructor lays out a passcode label, a
 * masked text field, a digit keypad panel and an OK/Cancel panel in a single grid column. Each
 * digit button appends its digit to the field. OK, or Enter in the field or on OK, goes through
 * readPassword, which stores the text with PlantData.setSendPassword and then OKDlg. Cancel goes
 * through CancelDlg. Because the dialog is modal, show() blocks until one of these hides it, and
 * the caller then reads getOK().
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlantLogOnDialog implements DnUserEventListener
{
  
  private String title = "Logon to";
  private String productName = "Plant";
  private DnUserList  m_UserList = null; // List of users from the bill of material
  private Vector      m_UserListVector;
  private Dialog      dialog = null;
  private int                 m_width = 175;
  private int                 m_heigth = 210;
  /**
   * Light blue background for the dialog; m_buttonColor is reused for every button and for the
   * passcode field.
   */
  private Color               m_backgroundColor = new Color(206,242,255);
  private Color               m_buttonColor = new Color(144,190,199);

  private Button OK_Button;
  private Button Cancel_Button;
  
  private Button p1_Button;
  private Button p2_Button;
  private Button p3_Button;
  private Button p4_Button;
  private Button p5_Button;
  private Button p6_Button;
  private Button p7_Button;
  private Button p8_Button;
  private Button p9_Button;
  private Button p0_Button;

  /**
   * Package-visible and shared by the keypad, OK and Enter listeners, which all read or append to
   * its text.
   */
  TextField passCodeField;
  private Choice userNameChooser;
  private Label m_CtrlTime;
  private Label m_CtrlName;
  private String              m_LinkPassword = null;
  private boolean             m_OK = false;          // Was OK selected
  /**
   * Holds the ShowControllerDate setting read in the constructor.
   */
  private boolean m_bShowCtrlTime = false;


  /**
   * Builds the whole component tree but does not show it; callers must call show() afterwards.
   */
  public PlantLogOnDialog(Frame parentFrame)
  {
    // Resets the shared flag to true on every construction, so only a later CancelDlg can leave it
    // false.
    PlantData.setPasswordOK(true);

    // A stored value above zero turns the flag on, and a missing value defaults to "1", which
    // gives true; "0" gives false. A non-numeric stored value makes parseInt throw
    // NumberFormatException and construction fails.
    m_bShowCtrlTime = (0 < Integer.parseInt(PersistentData.getStringValue("ShowControllerDate","1")));

    if (parentFrame == null) {
      // Without a parent a new unseen Frame is used as owner. The title is the translated "Logon
      // to", a space, then the translated "Plant".
      dialog = new Dialog(new Frame(), new StringBuffer().append(LanguageManager.instance().simpleTranslate(title)).append(" ").append(LanguageManager.instance().simpleTranslate(productName)).toString(), true);
    }
    else {
      dialog = new Dialog(parentFrame , new StringBuffer().append(LanguageManager.instance().simpleTranslate(title)).append(" ").append(LanguageManager.instance().simpleTranslate(productName)).toString(), true);
    }

    // The adapter receives this dialog twice, as owner and as the dialog it keeps.
    WindowListener l = new PlantLogOnDialogAdapter(this, this);
    dialog.addWindowListener(l);

    dialog.getGraphics();
    Dimension d = dialog.getToolkit().getScreenSize();
    // Centres the fixed-size dialog on screen; on a 1024x768 screen the origin is ((1024-175)/2,
    // (768-210)/2) = (424, 279), with integer division dropping halves.
    dialog.setBounds((d.width-m_width) / 2, (d.height-m_heigth) / 2, m_width, m_heigth);
    dialog.setBackground(m_backgroundColor);
    dialog.setResizable (false);


    Panel buttonPanel = createOKCancelPanel();
    Panel pincodePanel = createPincodePanel();

    Label passCodeLabel = new Label(LanguageManager.instance().simpleTranslateJAVA("Passcode"));
    // The 4 sets the field's display width in columns, not a length limit, so the keypad can
    // append more than four digits.
    passCodeField = new TextField("", 4);
    // Masks every typed or appended character with an asterisk.
    passCodeField.setEchoChar('*');
    passCodeField.setBackground(m_buttonColor);



    // One constraints object is reused for all four children; this works because setConstraints
    // stores a copy, but each block must set every field it relies on. The rows are 0 label, 1
    // field, 2 to 6 keypad (gridheight 5) and 7 buttons.
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();

    dialog.setLayout(gridbag);

/*NUMBER FIELD*/
    c.insets = new Insets(10,0,2,0);
    c.gridy = 0;
    c.gridx = 0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(passCodeLabel, c);
    dialog.add(passCodeLabel);

    c.insets = new Insets(0,0,10,0);
    c.gridy = 1;
    c.gridx = 0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(passCodeField, c);
    dialog.add(passCodeField);
    // Enter in the passcode field submits exactly as the OK button does.
    passCodeField.addKeyListener (new KeyAdapter() {
        public void keyPressed(KeyEvent event)
        {
          if (event.getKeyCode () == KeyEvent.VK_ENTER) {
            readPassword();
          }
        }});


/*PINCODE COMPONENTS*/
    c.insets = new Insets(0,0,10,0);
    c.gridy = 2;
    c.gridx = 0;
    c.gridheight = 5;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(pincodePanel, c);
    dialog.add(pincodePanel);

/*BUTTON PANEL*/
    c.insets = new Insets(0,0,20,0);
    c.gridy = 7;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    gridbag.setConstraints(buttonPanel, c);
    dialog.add(buttonPanel);
  }

  /**
   * Sets the application state status, then shows the dialog; for a modal dialog show blocks until
   * OKDlg or CancelDlg hides it.
   */
  public void show()
  {
    Application.instance().setStateStatus(2);
    if (dialog != null)
    {
      dialog.show();
    }
    // Runs only after the modal dialog has been hidden, so the wait indicator is removed after the
    // user has answered.
    WaitIndicator.Destroy();
  }

  /**
   * Brings an already open dialog forward; it does nothing if the dialog was never created.
   */
  public void toFront()
  {
    if (dialog != null)
    {
      dialog.toFront();
    }
  }


  /**
   * Formats the current device's controller local time with the pattern yyyy.MM.dd into the
   * m_CtrlTime label and sets a 9-point plain font chosen by the language manager.
   */
  private void LoadDeviceTime()
  {
    DnTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getCurrentTime();
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd");
    Date CtrlDate= new Date(timeStamp.getControllerLocalTime());
    Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"),Font.PLAIN,9);
    new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"),Font.BOLD,9);
    m_CtrlTime.setText(formatter.format(CtrlDate));
    m_CtrlTime.setFont(font);
  }

  /**
   * Stores the typed text before closing, so code that checks getOK after show returns can read it
   * from PlantData. An empty field is passed on as an empty string.
   */
  final void readPassword()
  {
    PlantData.setSendPassword(passCodeField.getText());
    OKDlg();
  }

  /**
   * Lays out OK in column 1 and Cancel in column 2; both fill their cells and have a 3-pixel right
   * inset.
   */
  private Panel createOKCancelPanel()
  {
    /*OK & CANCEL Button*/
    Panel buttonPanel = new Panel();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    buttonPanel.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0,0,0,3);
    c.gridx = 1;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    OK_Button = new Button(LanguageManager.instance().simpleTranslateJAVA("OK"));
    OK_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(OK_Button, c);
    buttonPanel.add(OK_Button);
    c.gridx = 2;
    Cancel_Button = new Button(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
    Cancel_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(Cancel_Button, c);
    buttonPanel.add(Cancel_Button);
    // Cancel closes the dialog on a click or when Enter is pressed while the button has focus.
    Cancel_Button.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent ev) {CancelDlg (); }});
    Cancel_Button.addKeyListener (new KeyAdapter() {
        public void keyPressed(KeyEvent event)
        {
          if (event.getKeyCode () == KeyEvent.VK_ENTER) {
            CancelDlg();
          }
        }});

    // Enter on a focused OK button submits the passcode; AWT buttons do not fire an action on
    // Enter by themselves, so this listener covers that case.
    OK_Button.addKeyListener (new KeyAdapter() {
        public void keyPressed(KeyEvent event)
        {
          if (event.getKeyCode () == KeyEvent.VK_ENTER) {
            readPassword();
          }
        }});
    OK_Button.addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent ev) {readPassword(); }});
    return buttonPanel;
  }

  /**
   * Places digits 1 to 9 in a 3x3 grid, with columns 1 to 3 and rows 1 to 3 in phone order, and
   * puts 0 alone in column 4 of row 3, beside 9.
   */
  private Panel createPincodePanel()
  {
    /*PINCODE COMPONENTS*/
    Panel pincodePanel = new Panel();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    pincodePanel.setLayout(gridbag);


    c.fill = -1;
    c.insets = new Insets(0,0,3,3);
    c.gridx = 1;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p1_Button = new Button("1");
    p1_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p1_Button, c);
    pincodePanel.add(p1_Button);


    c.fill = -1;
    c.gridx = 2;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p2_Button = new Button("2");
    p2_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p2_Button, c);
    pincodePanel.add(p2_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 3;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p3_Button = new Button("3");
    p3_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p3_Button, c);
    pincodePanel.add(p3_Button);

    c.fill = -1;
    c.gridx = 1;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p4_Button = new Button("4");
    p4_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p4_Button, c);
    pincodePanel.add(p4_Button);

    c.fill = -1;
    c.gridx = 2;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p5_Button = new Button("5");
    p5_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p5_Button, c);
    pincodePanel.add(p5_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 3;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p6_Button = new Button("6");
    p6_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p6_Button, c);
    pincodePanel.add(p6_Button);

    c.fill = -1;
    c.gridx = 1;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p7_Button = new Button("7");
    p7_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p7_Button, c);
    pincodePanel.add(p7_Button);

    c.fill = -1;
    c.gridx = 2;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p8_Button = new Button("8");
    p8_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p8_Button, c);
    pincodePanel.add(p8_Button);


    c.fill = -1;
    c.gridx = 3;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p9_Button = new Button("9");
    p9_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p9_Button, c);
    pincodePanel.add(p9_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 4;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p0_Button = new Button("0");
    p0_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p0_Button, c);
    pincodePanel.add(p0_Button);

    // Every digit button has the same pair of listeners: a click and Enter with the button focused
    // both append that digit to the field's current text. Nothing removes a digit, so a wrong
    // entry can only be cleared by editing the field directly.
    p1_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("1").toString());
          }});
    p1_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("1").toString());
            }
          }});
    p2_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("2").toString());
          }});
    p2_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("2").toString());
            }
          }});
    p3_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("3").toString());
          }});
    p3_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("3").toString());
            }
          }});
    p4_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("4").toString());
          }});
    p4_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("4").toString());
            }
          }});
    p5_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("5").toString());
          }});
    p5_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("5").toString());
            }
          }});
    p6_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("6").toString());
          }});
    p6_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("6").toString());
            }
          }});
    p7_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("7").toString());
          }});
    p7_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("7").toString());
            }
          }});
    p8_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("8").toString());
          }});
    p8_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("8").toString());
            }
          }});
    p9_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("9").toString());
          }});
    p9_Button.addKeyListener (new KeyAdapter() {
          public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("9").toString());
            }
          }});
    p0_Button.addActionListener (new ActionListener () {
          public void actionPerformed (ActionEvent ev) {
          passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("0").toString());
          }});
    p0_Button.addKeyListener (new KeyAdapter() {
        public void keyPressed(KeyEvent event)
          {
            if (event.getKeyCode () == KeyEvent.VK_ENTER) {
              passCodeField.setText(new StringBuffer().append(passCodeField.getText()).append("0").toString());
            }
          }});
    return pincodePanel;
  }

  /**
   * Only hides the dialog and does not dispose it; hiding is what ends the blocking modal show().
   */
  public void exitDlg()
  {
    dialog.setVisible(false);
  }

  /**
   * Stays false until OKDlg runs, and a cancelled dialog also reports false.
   */
  public boolean getOK()
  {
    return m_OK;
  }

  /**
   * The result flag is set before hiding, so when the blocked show() returns the caller already
   * sees true from getOK.
   */
  private boolean OKDlg()
  {
    m_OK = true;
    PlantData.setPasswordOK(true);
    exitDlg();
    return m_OK;
  }

  /**
   * Sets the shared password flag to false after hiding; the constructor sets it back to true the
   * next time a dialog is built.
   */
  final boolean CancelDlg()
  {
    m_OK = false;
    dialog.setVisible(false);
    PlantData.setPasswordOK(false);
    return m_OK;
  }

  /**
   * The windowClosing handler has an empty body, so closing from the title bar does not hide the
   * dialog; the user must leave through OK or Cancel.
   */
  static class PlantLogOnDialogAdapter extends WindowAdapter {
    public void windowClosing (WindowEvent e)
    {
    }
    private PlantLogOnDialog m_dlg = null;
    private final PlantLogOnDialog owner;
    public PlantLogOnDialogAdapter(PlantLogOnDialog owner, PlantLogOnDialog d)
    {
      this.owner = owner;
      m_dlg = d;
    }

  }
  /**
   * Builds a dialog with no parent and shows the inner AWT dialog directly. This skips show(), so
   * the state status and wait indicator are not touched.
   */
  public static void main(String[] arg)
  {
    PlantLogOnDialog dlg = new PlantLogOnDialog(null);
    dlg.dialog.show();
  }

  /**
   * Receives user events as a DnUserEventListener; the body is empty, so events have no effect on
   * the dialog.
   */
  public void userEvent(DnUserEvent ev)
  {
  }

}
