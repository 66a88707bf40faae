/*
 * Replaces the text field of SelectStringDialog with a drop-down, so the user picks one string
 * from a given set. build lays out the drop-down, unit label and buttons and runs from the parent
 * constructor. Each showing fills two parallel lists at matching indices: m_nativeValues holds the
 * untranslated strings and m_choice shows their translations, so a selected index maps back to the
 * untranslated value that is returned. getString shows every value, while getAssignString reads
 * one byte per value to bracket it, skip it or show it plainly.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;

public class SelectStringListDialog extends SelectStringDialog
{
  // Variables declaration
  private Choice             m_choice;
  /**
   * Untranslated value for each drop-down index; kept the same length and order as m_choice.
   */
  private Vector m_nativeValues    = new Vector();
    /**
     * Set during build, then reset to null by this initializer once the superclass constructor
     * returns; only build reads it.
     */
    private Font 					resizingFont 	  = null;
          
  public SelectStringListDialog(Frame owner, String title, boolean modal) 
  { 
    super(owner, title, modal);
  }
  
  
  public void build()
  {
    // Create GUI
    GridBagConstraints constraints   = new GridBagConstraints();  
    GridBagLayout      layout        = new GridBagLayout();
    setLayout(layout);

    if (viewSettings.dialogratio > 1.2)
	{
		resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(12.0 * viewSettings.dialogratio));
	}	
	m_choice             = new Choice();
	m_choice.setFont(resizingFont);
    m_choice.setBackground(Color.white);
    constraints.gridx      = 1;  
    constraints.gridy      = 1;  
    constraints.gridwidth  = 2; 
    constraints.fill       = GridBagConstraints.HORIZONTAL; 
    constraints.insets     = new Insets(0,5,0,0);
    layout.setConstraints(m_choice, constraints);
    m_choice.addKeyListener(new SelectStringListChoiceKeyListener(this));
    add(m_choice);
    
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
    // Enter on OK takes the selection; any other key closes.
    m_okButton.addKeyListener(new SelectStringListOkKeyListener(this));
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
    m_cancelButton.addKeyListener(new SelectStringListCancelKeyListener(this));
    add(m_cancelButton);
  }
	
  
  public String getString(Collection values, String currentValue, String unit)
  {
    m_result     = null;
    // An empty collection returns null at once without showing the dialog.
    if( values.size() < 1 )
      return m_result;
        
    try
    {
      // Both lists are emptied together, so indices from an earlier showing do not carry over.
      m_nativeValues.removeAllElements();
      m_choice.removeAll();
    }
    catch(Exception ex) {}
    
    try
    {
      Iterator it = values.iterator();
      while (it.hasNext())
      {
        // A non-String element throws here; the catch below ends the fill at that point and keeps
        // the entries added so far.
        String nativeTxt = (String)it.next();
        m_nativeValues.add(nativeTxt);
        m_choice.add(LanguageManager.instance().simpleTranslate(nativeTxt));
      }
    }
    catch(Exception ex) {}
    // The current value is matched by its translated text, since that is what the drop-down holds.
    m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));

    m_unitLabel.setText(unit);
    translate();
    // For a modal dialog this blocks until OK, Cancel or a key hides it; actionPerformed or OnOK
    // set m_result.
    setVisible(true); 
    return m_result;
  } 
  
  
  /**
   * arr needs at least one byte per value; if it is shorter, the index error is caught and the
   * fill stops at that value.
   */
  public String getAssignString(Collection values, String currentValue, String unit, byte[] arr)
  {
	  int counter = 0;
	  m_result     = null;
	  if( values.size() < 1 )
		  return m_result;
	 
	  try
	  {
		  m_nativeValues.removeAllElements();
		  m_choice.removeAll();
	  }
	  catch(Exception ex) {}
	
	  try
	  {
		  // Example: values A, B, C with bytes 0, 1, 2 show "( A' )" and "C'" (where ' marks the
		  // translation) and store A and C, so picking index 1 returns C; a skipped value goes
		  // into neither list, which keeps the indices aligned.
		  Iterator it = values.iterator();
		  while (it.hasNext())
		  {
			  String nativeTxt;
			  String StringTxt;
			  // 0: shown in parentheses, 1: skipped, otherwise shown as is
			  if(arr[counter] == (byte)0)
			  {
	              // A bracketed entry still returns its untranslated string when picked.
	              nativeTxt = (String)it.next();
	              StringTxt = "( " + LanguageManager.instance().simpleTranslate(nativeTxt) + " )";
	              m_nativeValues.add(nativeTxt);
	              m_choice.add(StringTxt);
			  }
			  else if(arr[counter] == (byte)1)
                      nativeTxt = StringTxt = (String)it.next();  
              else
              {
                  nativeTxt = (String)it.next();
                  StringTxt = nativeTxt ;
                  m_nativeValues.add(nativeTxt);
                  m_choice.add(LanguageManager.instance().simpleTranslate(StringTxt));
              }
	          // counter advances for every value, skipped or not, so arr stays aligned with the
	          // collection's order.
	          counter++;
		  }
	  }
	  catch(Exception ex) {}
	  // A bracketed entry never equals the plain translation, so it is never preselected here.
	  m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));
	
	  m_unitLabel.setText(unit);
	  translate();
	  setVisible(true); 
	  return m_result;
  } 

  
  public void actionPerformed(ActionEvent event) 
  {
    if (event.getActionCommand().equals("OK"))
    {
        // getSelectedIndex is -1 when the drop-down is empty, which gives null; otherwise the
        // index reads the untranslated value.
        m_result = (m_choice.getSelectedIndex() < 0) ? null : (String)m_nativeValues.get(m_choice.getSelectedIndex());
        exitDlg();
    }
    else
    {
        // Every other command, CANCEL included, returns null.
        m_result = null;
        exitDlg();
    }
  }
  
  
  /**
   * Overrides the parent's package-private OnOK, so the key listeners take the selection instead
   * of text-field contents; it also hides the dialog itself.
   */
  final void OnOK()
  {
    m_result = (m_choice.getSelectedIndex() < 0) ? null : (String)m_nativeValues.get(m_choice.getSelectedIndex());   
    exitDlg();
  }
  
} // SelectStringListDialog
