/*
 * Lets the user type one string into a dialog that has a text field, a unit label to its right,
 * and OK and Cancel buttons below. The constructor sets up the window and translator and then
 * calls build, which subclasses override to lay out other controls. getString fills the field and
 * unit, clears the previous result, translates and shows the dialog. When the dialog is modal,
 * that call returns only after the dialog is hidden, and it returns whatever m_result holds at
 * that point. OK (by button or Enter) stores the text, while Cancel, Escape and closing the window
 * only hide the dialog, so the caller gets null.
 */
package obronex.v2k.servicetool.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

public class SelectStringDialog extends Dialog implements ActionListener 
{ 
  protected Frame               m_frame          = null;
  protected TextField           m_txt            = null;
  protected Label               m_unitLabel      = null; 
  protected Button              m_okButton       = null;
  protected Button              m_cancelButton   = null;
  protected Translator          m_translator     = new Translator();
  /**
   * Answer returned by getString; null means cancelled, closed or empty text, and getString resets
   * it before every showing.
   */
  protected String              m_result         = null;
  /**
   * Stays null unless the display ratio exceeds 1.2; a null font makes each control inherit the
   * dialog's font.
   */
  private Font 					resizingFont 	 = null;


  public SelectStringDialog(Frame owner, String title, boolean modal) 
  { 
    // Every error during setup, including one thrown from build, is caught and reported through
    // ErrorHandler, so the dialog can come back with some controls missing.
    super(owner, title, modal); 

    try
    {
	    setResizable(false);
	    WindowListener l = new SelectStringDialogAdapter(this);
	    addWindowListener(l);
	
	    m_frame = owner;
	    m_translator.setHost(this);
	    m_translator.setTranslateTextComponents(true);
	    // A null owner throws here, which the catch below reports, so build never runs in that
	    // case.
	    setBackground(owner.getBackground());
	    setForeground(owner.getForeground());
	    
	    // build is overridable, so a subclass's version runs here, before that subclass's own
	    // field initializers.
	    build();
    }
    catch(Exception ex)
    {
        ErrorHandler.report(1, "Failed creating the SelectString dialog", ex);    	
    }
  }

  
  public void build()
  {
    // Create GUI
    GridBagConstraints constraints   = new GridBagConstraints();  
    GridBagLayout      layout        = new GridBagLayout();
    setLayout(layout);

    // With a ratio of 1.5 the font is (int)(12.0 * 1.5) = 18 points; at 1.2 or below no font is
    // made.
    if (viewSettings.dialogratio > 1.2)
	{
		resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(12.0 * viewSettings.dialogratio));
	}	

    m_txt = new TextField();
    m_txt.setFont(resizingFont);
    m_txt.setColumns(15);      	
    m_txt.setBackground(Color.white);
    constraints.gridx      = 1;  
    constraints.gridy      = 1;  
    constraints.gridwidth  = 2; 
    constraints.fill       = GridBagConstraints.HORIZONTAL; 
    constraints.insets     = new Insets(0,5,0,0);
    layout.setConstraints(m_txt, constraints);
    // Enter in the field takes the text and closes; Escape closes without it.
    m_txt.addKeyListener(new SelectStringDialogTextKeyListener(this));
    add(m_txt);
    
    m_unitLabel          = new Label("", Label.RIGHT); 
    constraints.gridx    = 3;  
    constraints.gridy    = 1; 
    constraints.gridwidth= 1;  
    constraints.fill     = GridBagConstraints.NONE; 
    layout.setConstraints(m_unitLabel, constraints);
    add(m_unitLabel);
    
    m_okButton           = new Button(LanguageManager.instance().simpleTranslateJAVA("Ok"));

	m_okButton.setFont(resizingFont);
    m_okButton.setActionCommand("OK");    
    m_okButton.addActionListener(this);
    constraints.gridx    = 1;  
    constraints.gridy    = 2; 
    constraints.gridwidth= 1;  
    constraints.fill     = GridBagConstraints.NONE; 
    constraints.insets   = new Insets(5,5,5,5);
    layout.setConstraints(m_okButton, constraints);
    // On the OK button, Enter accepts and any other key closes without a result.
    m_okButton.addKeyListener(new SelectStringDialogOkKeyListener(this));
    add(m_okButton);
    
    m_cancelButton       = new Button(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
	m_cancelButton.setFont(resizingFont);
    m_cancelButton.setActionCommand("CANCEL");     
    m_cancelButton.addActionListener(this);    
    constraints.gridx    = 2;  
    constraints.gridy    = 2; 
    constraints.gridwidth= 1;  
    constraints.fill     = GridBagConstraints.NONE; 
    constraints.insets   = new Insets(5,5,5,5);
    layout.setConstraints(m_cancelButton, constraints);
    // Any key pressed on the Cancel button closes the dialog.
    m_cancelButton.addKeyListener(new SelectStringDialogCancelKeyListener(this));
    add(m_cancelButton);
  }
      
  
  public void setVisible(boolean showDlg)   
  { 
    // Resize dialog and center
  	if (true == showDlg)  
	{
		// Packed first so that getBounds below returns the final size.
		pack();
		try 
		{   
			if (null != m_frame) 
			{  
				Rectangle bounds = m_frame.getBounds();  
				Rectangle abounds = getBounds(); 
				// Example: a frame at x 100 with width 800 and a dialog 200 wide give x = 100 +
				// (800 - 200) / 2 = 400; the y coordinate is computed the same way.
				setLocation(bounds.x + (bounds.width - abounds.width) / 2,
					        bounds.y + (bounds.height - abounds.height) / 2);
			} 
		}   
		catch (Exception e) {} 
	}
    super.setVisible(showDlg); 
  }


  public void translate()
  {
    m_translator.translate();
  }
  

  public String getString(String currentValue, String unit)
  {
    m_txt.setText(currentValue);
    m_unitLabel.setText(unit);
    // With everything selected, the first typed key replaces the old value.
    m_txt.selectAll();
    // Cleared before showing, so an earlier answer is never returned for a cancelled showing.
    m_result     = null;
    translate();
    // For a modal dialog this blocks until exitDlg hides it.
    setVisible(true); 
    return m_result;
  }  
  

  public void actionPerformed(ActionEvent event) 
  {
    // Any other command, such as CANCEL, falls through to closing with m_result still null.
    if (event.getActionCommand().equals("OK"))
      OnOK();     
    
    exitDlg();
  }
  

  void OnOK()
  {
    // An empty field counts as no answer and gives null rather than an empty string.
    if(m_txt.getText().equals(""))
      m_result = null; 
    else
      m_result = m_txt.getText(); 
  }
  
  
  public void exitDlg()
  {
    setVisible(false);
  }
  
  
  public void dispose()
  {
    // The translator is disposed before the window itself.
    m_translator.dispose();
    super.dispose();
  }

  /**
   * Sends the window's close request down the same hiding path as Cancel, so getString returns
   * null.
   */
  static class SelectStringDialogAdapter extends WindowAdapter
  {
	  private SelectStringDialog m_dlg;
	  
	  public SelectStringDialogAdapter(SelectStringDialog d)
	  {
		  m_dlg=null;
		  m_dlg = d; 	
	  }
	  
	  
	  public void windowClosing(WindowEvent e)
	  {
		  m_dlg.exitDlg();
	  }
  }
}
