/*
 * Builds and runs an AWT dialog that shows the default language and the current user's language,
 * and lets the user pick a new language from a Choice. The default comes from the persistent
 * "DefaultLanguage" setting, which falls back to "en". The user's language comes from
 * DnBomManager. LanguageManager turns both codes into long display names and supplies the list of
 * choices. The constructor builds the whole layout, so a caller only shows the dialog and, once it
 * closes, reads getvalue(). Every way of closing goes through exitDlg, which hides the dialog and
 * then disposes it together with its Translator.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.BorderLayout;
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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import multilizer.Translator;

/**
 * One instance handles both buttons' action events through actionPerformed; the AdjustmentListener
 * method has an empty body.
 */
public class ChangeUserLanguageDialog extends Dialog implements
                                        ActionListener,
                                        AdjustmentListener
{
    /**
     * The dialog and all three of its panels share this background, so they read as one surface.
     */
    private Color       m_Background        = new Color(127, 225, 242);
    private DnButton    m_cancelButton      = null;
    private DnButton    m_okButton          = null;
    private Frame       m_frame             = null;
    private Label       m_change_language   = null;
    private Label       m_def_language      = null;
    private Label       m_header            = null;
    private Label       m_user_language     = null;
    private Panel    	m_buttonPanel		= null;
    private Panel       m_headerPanel       = null;
    private Panel       m_valuePanel        = null;
    /**
     * The constructor binds this Translator to the dialog as its host, translate() runs it, and
     * dispose() releases it.
     */
    private Translator  m_translator        = new Translator();
    /**
     * Holds null until OnOK copies the Choice's current item into it.
     */
    private String      m_selectedlanguage  = null;
    private Choice      m_combo             = null;
    
    public ChangeUserLanguageDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        
        setResizable(false);
        
        // Routes the title-bar close through exitDlg, so that path also disposes the dialog and
        // leaves the selection unset.
        WindowListener l = new ChangeUserLanguageDialogAdapter(this, this);
        addWindowListener(l);
        
        m_frame = owner;
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        
        setBackground(m_Background);
        setForeground(owner.getForeground());
        // Because build runs here, LanguageManager, PersistentData and a current user in
        // DnBomManager must be ready before the dialog is constructed.
        build();
    }
    
    public void build() 
    {
        GridBagConstraints 	constraints;
        GridBagLayout 		gridBagLayout;
        Font            	defaultFont, defaultboldFont, boldFont, buttonFont;

        defaultFont 	= new Font("Verdana", Font.PLAIN, 11);
        defaultboldFont = new Font("Verdana", Font.BOLD, 11);
        boldFont 		= new Font("Verdana", Font.BOLD, 12);
        buttonFont 		= new Font("Arial", Font.PLAIN, 12);
        
        // The header panel goes North, the value panel goes to the BorderLayout center through the
        // unconstrained add, and the button panel goes South.
        setLayout(new BorderLayout());
        
        // Header panel for Label text
        gridBagLayout 				= new GridBagLayout();
        constraints 				= new GridBagConstraints();
        m_headerPanel 				= new Panel();
        m_headerPanel.setBackground(m_Background);
        m_headerPanel.setLayout(gridBagLayout);
        
        m_header = new Label("Change User Language", Label.CENTER);
        m_header.setFont(boldFont);
        constraints.gridx 			= 1;
        constraints.gridy 			= 1;
        constraints.insets 			= new Insets(5, 5, 0, 5);
        constraints.fill 			= GridBagConstraints.NONE;
        gridBagLayout.setConstraints(m_header, constraints);
        
        m_headerPanel.add(m_header);
        
        // The second header line reuses the m_header field, so after build that field refers to
        // this label and not to the title.
        m_header = new Label("There are two different language", Label.CENTER);
        m_header.setFont(defaultFont);
        constraints.gridx 			= 1;
        constraints.gridy 			= 2;
        constraints.insets 			= new Insets(0, 5, 10, 5);
        constraints.fill 			= GridBagConstraints.NONE;
        gridBagLayout.setConstraints(m_header, constraints);
        
        m_headerPanel.add(m_header);
        
        //Panel for Label Value
        gridBagLayout 		= new GridBagLayout();
        constraints   		= new GridBagConstraints();
        m_valuePanel  		= new Panel();
        
        m_valuePanel.setBackground(m_Background);
        m_valuePanel.setLayout(gridBagLayout);
        // The value panel is a two-column grid: bold captions in column 1, values in column 2,
        // with one hint row spanning both columns.
        m_def_language  	= new Label("Default language", Label.LEFT);
        m_def_language.setFont(defaultboldFont);
        constraints.gridx   = 1;
        constraints.gridy   = 1;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.insets  = new Insets(0, 5, 0, 0);
        gridBagLayout.setConstraints(m_def_language, constraints);
        m_valuePanel.add(m_def_language);
        //Default language value
        String value  		= LanguageManager.instance().getLongOrgLocale(PersistentData.getStringValue("DefaultLanguage", "en"));
        
        m_def_language   	= new Label(value, Label.CENTER);
        m_def_language.setFont(defaultFont);
        constraints.gridx   = 2;
        constraints.gridy   = 1;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.insets  = new Insets(0, 5, 0, 5);
        gridBagLayout.setConstraints(m_def_language, constraints);
        m_valuePanel.add(m_def_language);
        
        // User language
        m_user_language   	= new Label("User language", Label.LEFT);
        m_user_language.setFont(defaultboldFont);
        constraints.gridx 	= 1;
        constraints.gridy	= 2;
        constraints.fill  	= GridBagConstraints.NONE;
        constraints.insets 	= new Insets(0, 5, 10, 0);
        gridBagLayout.setConstraints(m_user_language, constraints);
        m_valuePanel.add(m_user_language);
        //User language value
        value   			= LanguageManager.instance().getLongOrgLocale(DnBomManager.instance().getCurrentUser().getLanguage());
        m_user_language   	= new Label(value, Label.CENTER);
        m_user_language.setFont(defaultFont);
        constraints.gridx 	= 2;
        constraints.gridy	= 2;
        constraints.fill  	= GridBagConstraints.NONE;
        constraints.insets 	= new Insets(0, 5, 10, 5);
        gridBagLayout.setConstraints(m_user_language, constraints);
        m_valuePanel.add(m_user_language);
        //Select new language hint
        m_user_language   	= new Label("Select new language", Label.CENTER);
        m_user_language.setFont(defaultFont);
        constraints.gridx 	= 1;
        constraints.gridy   = 3;
        // The hint spans both columns. gridwidth goes back to 1 for the next row, which the combo
        // also inherits; otherwise later cells would span two columns too.
        // GridBagLayout.setConstraints stores a copy, so reusing this one constraints object does
        // not change cells that are already registered.
        constraints.gridwidth = 2;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.insets  = new Insets(0, 5, 0, 5);
        gridBagLayout.setConstraints(m_user_language, constraints);
        m_valuePanel.add(m_user_language);
        
        //Change Language text
        m_change_language   = new Label("Change language", Label.LEFT);
        m_change_language.setFont(defaultboldFont);
        constraints.gridx   = 1;
        constraints.gridy   = 4;
        constraints.gridwidth = 1;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.insets  = new Insets(0, 5, 0, 0);
        gridBagLayout.setConstraints(m_change_language, constraints);
        m_valuePanel.add(m_change_language);
        
        //Change Language value
        m_combo       = new Choice();
        m_combo.setBackground(Color.white);
        
        // With the Choice focused, Enter stores the selection and closes the dialog, and Escape
        // closes it without storing anything.
        m_combo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent a_keyEvent) {
                if (a_keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    OnOK();
                    exitDlg();
                }
                else if (a_keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
                    exitDlg();
            }
        });
        
        constraints.gridx   	= 2;
        constraints.gridy   	= 4;
        // BOTH lets the Choice stretch to fill its cell in column 2.
        constraints.fill    	= GridBagConstraints.BOTH;
        constraints.insets  	= new Insets(0, 5, 0, 5);
        gridBagLayout.setConstraints(m_combo, constraints);
        
        String  path 			  = System.getProperty("user.dir");
        path 					  = new StringBuffer().append(path)
        							  	.append(File.separator)
        							  	.append(PersistentData.getStringValue("LanguagePath", "Data"))
        							  							  		.toString();
        Vector 					  m_languagelist  = LanguageManager.instance().getLanguages();
        Vector                    m_pos_language = new Vector();
        int                       x;
        // Items are added in the order getLanguages() returns them; the cast requires every
        // element to be a String.
        for (x=0; x < m_languagelist.size(); x++)
        {
            m_combo.add((String)m_languagelist.get(x));
        }
        
        String                    def_language = PersistentData.getStringValue("DefaultLanguage", "en");
        // The vector holds only the default code, so the first pass matches. It preselects that
        // code's long name, and setting y to size() ends the loop.
        m_pos_language.add(def_language);
        for (int y=0; y < m_pos_language.size(); y++)
        {
            if (((String)m_pos_language.get(y)).compareTo(def_language) == 0)
            {
                m_combo.select(LanguageManager.instance().getLongOrgLocale((String)m_pos_language.get(y)));
                y = m_pos_language.size();
            }
            else
            {
                m_combo.select(LanguageManager.instance().getLongOrgLocale("en"));
            }

        }
        
        // The Choice is added only after it is filled and its constraints were registered earlier.
        m_valuePanel.add(m_combo);

        // Create the button panel
        gridBagLayout 		= new GridBagLayout();
        constraints   		= new GridBagConstraints();
        m_buttonPanel 		= new Panel();
        m_buttonPanel.setBackground(m_Background);
        m_buttonPanel.setLayout(gridBagLayout);
        
        m_okButton    = new DnButton("Ok", 60, 20);
        m_okButton.setFont(buttonFont);
        // The "OK" command string is the one actionPerformed compares against to decide whether to
        // store the selection.
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.setBackground(new Color(144, 190, 199));
        constraints.gridx   = 1;
        constraints.gridy   = 1;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.insets  = new Insets(10, 10, 10, 10);
        gridBagLayout.setConstraints(m_okButton, constraints);
        
        // Enter on the focused OK button confirms through this listener, alongside the normal
        // action event.
        m_okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent a_keyEvent) {
                if (a_keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    OnOK();
                    exitDlg();
                }
            }
        });
        
        m_buttonPanel.add(m_okButton);
        
        m_cancelButton = new DnButton("Cancel", 60, 20);
        m_cancelButton.setFont(buttonFont);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.setBackground(new Color(144, 190, 199));
        constraints.gridx 	= 2;
        constraints.gridy 	= 1;
        constraints.fill  	= GridBagConstraints.NONE;
        constraints.insets 	= new Insets(10, 0, 10, 10);
        gridBagLayout.setConstraints(m_cancelButton, constraints);
        
        // Any key pressed on the focused Cancel button, not just Enter or Escape, closes the
        // dialog without storing a selection.
        m_cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent a_keyEvent) {
                exitDlg();
            }
        });
        
        m_buttonPanel.add(m_cancelButton);
        
        // Add the panels to the dialog
        add("North", m_headerPanel);
        add(m_valuePanel);
        add("South", m_buttonPanel);
    }

    /**
     * When showing, the dialog packs to its preferred size and centers itself on the owner frame.
     * Hiding only passes through to the superclass.
     */
    public void setVisible(boolean a_b) 
    {
        if (true == a_b) 
        {
            // pack() must run first so that getBounds() below returns the real dialog size.
            pack();
            
            try 
            {
                if (null != m_frame) 
                {
                    Rectangle bounds  = m_frame.getBounds();
                    Rectangle abounds = getBounds();
                    // Example: an owner at x=100 with width 800 and a dialog 300 wide gives x =
                    // 100 + (800 - 300) / 2 = 350, using integer division; y is computed the same
                    // way.
                    setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
                }
            } 
            catch (Exception ex) 
            {
                // Just to be sure we dont get Illegal coordinates
            }
        }
        // The superclass call runs for both true and false; exitDlg depends on it to hide the
        // window.
        super.setVisible(a_b);
    }

    public void translate() 
    {
        m_translator.translate();
    }

    /**
     * Every button action closes the dialog. Only the "OK" command stores the current Choice item
     * first.
     */
    public void actionPerformed(ActionEvent a_event) 
    {
        
        if (a_event.getActionCommand().equals("OK")) 
        {
            OnOK();
        }
        if (a_event.getActionCommand().equals("CANCEL")) 
        {
            OnCANCEL();
        }
        exitDlg();
    }

    public void adjustmentValueChanged(AdjustmentEvent a_event) {}

    final void OnOK() 
    {
        // Choice.getSelectedItem() returns null when the Choice has no items, so getvalue() can
        // stay null even after OK.
        m_selectedlanguage = m_combo.getSelectedItem();
    }

    private void OnCANCEL() 
    {
    }

    /**
     * Returns null unless OK was clicked or Enter was pressed before the dialog closed.
     */
    public String getvalue() 
    {
        return m_selectedlanguage;
    }

    /**
     * Hides first, then disposes; the override of dispose releases the translator before the
     * window's native resources.
     */
    public void exitDlg() 
    {
        setVisible(false);
        dispose();
    }

    public void dispose() 
    {
        m_translator.dispose();
        super.dispose();
    }
    /**
     * Window listener that turns a title-bar close into exitDlg.
     */
    static class ChangeUserLanguageDialogAdapter extends WindowAdapter 
    {
        private ChangeUserLanguageDialog m_dlg;
        private final ChangeUserLanguageDialog m_owner;

        /**
         * The constructor passes the dialog as both arguments: the first is kept in m_owner and
         * the second in m_dlg.
         */
        public ChangeUserLanguageDialogAdapter(ChangeUserLanguageDialog dlg, ChangeUserLanguageDialog a_dlg) 
        {
            super();
            m_owner = dlg;
            m_dlg   = null;
            m_dlg   = a_dlg;
        }

        public void windowClosing(WindowEvent a_e) 
        {
            m_dlg.exitDlg();
            // Clears the reference after closing so the adapter no longer holds on to the disposed
            // dialog.
            m_dlg = null;
        }
    }
}
