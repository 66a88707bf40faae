package obronex.v2k.servicetool.widgets.Scheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import multilizer.Translator;

import pv.awt.PVSpin;

/**
 * 
 *
 * @exclude
 */
public class ScheduleDialog extends Dialog implements ActionListener,FocusListener {

	private Frame m_frame=null;
    private Label m_headerLabel=null;
    private Label m_guideLabel = null;
    private Label m_fromLabel=null;
    private Label m_toLabel=null;
    private DnTime m_fromTimeField=null;
    private DnTime m_toTimeField=null;
	private PVSpin m_Spin=null;
    private Panel m_fromPanel=null;
    private Panel m_toPanel=null;
    private DnButton m_okButton=null;
	private DnButton m_cancelButton=null;
	private Translator m_translator = new Translator();
	private Vector m_result=null;
	private Color m_backgroundColor = new Color(127,225,242);
    private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected =new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144,190,199);
	private boolean m_bfromTimeFieldInFocus; 
	private boolean m_btoTimeFieldInFocus;
    private boolean m_OK = false;
	private boolean m_editable= false;
	
	/**
     * 	Constructor that creates the dialog.
	 *
	 *	@param owner		A reference to the dialogs owner.
	 *	@param title		The dialog title.
	 *	@param modal		Specifies whether the dialog window is to be displayed as modal.
     */
    public ScheduleDialog (Frame owner, String title, boolean modal){
        // This constructor leaves m_editable false, so build() adds the spin wheel and the Cancel
        // button.
        super(owner, title, modal);
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		WindowListener l = new ScheduleDialogAdapter(this,this);
        addWindowListener(l);
		m_frame = owner;
        // Register for automatic translation.
        m_translator.setHost (this);
				
		// color of Dialogs is fixed !!
		setBackground(m_backgroundColor);
		// owner must not be null: its foreground and font are copied here.
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		// build() runs before translate() so the labels it creates already exist when translation
		// is applied.
		build();
		
		// translate strings
		m_translator.translate();
    }

	/**
     * 	Constructor that creates the dialog in read only or edit mode.
	 *
	 *	@param owner		A reference to the dialogs owner.
	 *	@param title		The dialog title.
	 *	@param editable		Defines if the dialog is in read only or edit mode.
	 *	@param modal		Specifies whether the dialog window is to be displayed as modal.
	 */
    public ScheduleDialog (Frame owner, String title, boolean editable, boolean modal){
        super(owner, title, modal);
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		// Set before build(), which reads m_editable to decide which controls to add.
		m_editable = editable;
        WindowListener l = new ScheduleDialogAdapter(this,this);
		addWindowListener(l);
		m_frame = owner;
		
        // Register for automatic translation.
        m_translator.setHost (this);
				
		// color of Dialogs is fixed !!
		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		
		build();
		
		// translate strings
		m_translator.translate();
    }

	/**
	 *	Method to display the components on the dialog.
	 */
	public void build(){
		GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        Font normalFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,12);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);


        setLayout(layout);

        //Header Panel
		Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		headerPanel.setLayout(headerlayout);
		
		// Header Label
        m_headerLabel = new Label("");
		m_headerLabel.setFont(boldFont);
		headerconstraints.gridx = 1;
        headerconstraints.anchor = GridBagConstraints.WEST;
        // GridBagLayout stores a copy of the constraints, so headerconstraints can be reused for
        // the guide label below with only the changed fields reset.
        headerconstraints.insets = new Insets(0 ,0, 0, 70);
        headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_headerLabel,headerconstraints);
        headerPanel.add(m_headerLabel);
		
		// Guide
        m_guideLabel = new Label(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
		m_guideLabel.setForeground(new Color(172,172,172));
		headerconstraints.gridx = 1;
        headerconstraints.anchor = GridBagConstraints.EAST;
        headerconstraints.insets = new Insets(0 ,0, 0, 30);
        headerconstraints.gridy = 1;
        headerlayout.setConstraints(m_guideLabel,headerconstraints);
        headerPanel.add(m_guideLabel);
		
		constraints.gridy = 0;
        constraints.gridheight = 1;
        layout.setConstraints(headerPanel,constraints);
        this.add(headerPanel);
		
		
		
		//Time Panel
        Panel timePanel = new Panel();
        GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout(timelayout);
		
			//from
        m_fromPanel = new Panel();
        GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout(fromlayout);
		m_fromPanel.setBackground(m_panelColor);
		
		m_fromLabel = new Label("From");
		fromconstraints.gridx = 0;
        fromconstraints.gridy = 0;
		fromconstraints.insets = new Insets(0,0,0,0);
		fromconstraints.anchor = GridBagConstraints.WEST;
		fromlayout.setConstraints(m_fromLabel,fromconstraints);
		m_fromPanel.add(m_fromLabel);
		
		m_fromTimeField = new DnTime(60,20);
		m_fromTimeField.setAMPM("ampm");
		m_fromTimeField.setShowSeconds(false);
        // read format from time formatter
        m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_fromTimeField.setLeadingZero(true);
		m_fromTimeField.addFocusListener(this);
		if(m_editable){
			m_fromTimeField.setEditable(false);
			m_fromTimeField.setEnabled(false);
		}
		// Enter confirms and Escape cancels; other keys reach the time field unchanged.
		m_fromTimeField.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent event){
                if(event.getKeyCode() == KeyEvent.VK_ENTER){
                	OnOk ();
                }else if(event.getKeyCode() == KeyEvent.VK_ESCAPE){
                	OnCancel();
                }
			}
		});
        // Columns 1 to 3 hold no component and take zero width, so the field sits directly after
        // the label.
        fromconstraints.gridx = 4;
        fromconstraints.gridy = 0;
        fromconstraints.gridwidth = 1;
        fromconstraints.insets = new Insets(0,0,0,10);
        fromlayout.setConstraints(m_fromTimeField,fromconstraints);
        m_fromPanel.add(m_fromTimeField);


        timeconstraints.gridx = 1;
        timeconstraints.gridy = 1;
		timeconstraints.anchor = GridBagConstraints.EAST;
        timelayout.setConstraints(m_fromPanel,timeconstraints);
        timePanel.add(m_fromPanel);
		
		//to
        m_toPanel = new Panel();
        GridBagConstraints toconstraints = new GridBagConstraints();
		GridBagLayout tolayout = new GridBagLayout();
		m_toPanel.setLayout(tolayout);
		m_toPanel.setBackground(m_panelColor);
		
		m_toLabel = new Label("To ");
		toconstraints.gridx = 0;
        toconstraints.gridy = 0;
		toconstraints.insets = new Insets(0,0,0,0);
		toconstraints.anchor = GridBagConstraints.WEST;
		tolayout.setConstraints(m_toLabel,toconstraints);
		m_toPanel.add(m_toLabel);
		
		m_toTimeField = new DnTime(60,20);
		m_toTimeField.setAMPM("ampm");
		m_toTimeField.setShowSeconds(false);
		// read format from time formatter
        m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
		m_toTimeField.setLeadingZero(true);
		m_toTimeField.addFocusListener(this);
		if(m_editable){
			m_toTimeField.setEditable(false);
			m_toTimeField.setEnabled(false);
		}
		m_toTimeField.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent event){
                if(event.getKeyCode() == KeyEvent.VK_ENTER){
                	OnOk ();
                }else if(event.getKeyCode() == KeyEvent.VK_ESCAPE){
                	OnCancel();
                }
			}
		});
        toconstraints.gridx = 2;
        toconstraints.gridy = 0;
        toconstraints.insets = new Insets(0,0,0,10);
        tolayout.setConstraints(m_toTimeField,toconstraints);
        m_toPanel.add(m_toTimeField);


        timeconstraints.gridx = 1;
        timeconstraints.gridy = 2;
		timeconstraints.anchor = GridBagConstraints.EAST;
        timelayout.setConstraints(m_toPanel,timeconstraints);
        timePanel.add(m_toPanel);
		
		// Spin Wheel
        m_Spin = new PVSpin(9);
		m_Spin.setButtonColor(m_buttonColor);
		// timeconstraints still holds the anchor and row of the "to" panel, so insets, fill and
		// height are set again for the spin wheel.
		timeconstraints.insets = new Insets(0,0,0,0);
		timeconstraints.gridx = 2;
        timeconstraints.gridy = 1;
        timeconstraints.fill = GridBagConstraints.VERTICAL;
        timeconstraints.gridheight = 2;
		timelayout.setConstraints(m_Spin,timeconstraints);
		// The spin wheel is added only when m_editable is false, so only then can actionPerformed
		// receive spin events.
		if(!m_editable){
			timePanel.add(m_Spin);
			m_Spin.addActionListener(this);
		}
		
		

        // The time panel spans rows 1 and 2; row 3 stays empty and the buttons go to row 4.
        constraints.gridy = 1;
        constraints.gridheight = 2;
        layout.setConstraints(timePanel,constraints);
		
		//Button Panel
        Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		
		
		// OK-button
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60,20);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent event){
                if(event.getKeyCode() == KeyEvent.VK_ENTER){
                	if(!m_editable){
                		OnOk ();
                	}else{
                		OnCancel();
                	}
                }else if(event.getKeyCode() == KeyEvent.VK_ESCAPE){
                	OnCancel();
                }
			}
		});
		buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 0;
        buttonconstraints.insets = new Insets(0 ,0, 0, 8);
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton,buttonconstraints);
        buttonPanel.add(m_okButton);
		
		// When m_editable is true there is no Cancel button, and Enter or the window close button
		// ends the dialog.
		if(!m_editable){
			// Cancel-button
	        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel") ,60,20);
	        m_cancelButton.setActionCommand("CANCEL");
	        m_cancelButton.addActionListener(this);
			m_cancelButton.setBackground(m_buttonColor);
			// Any key pressed while the Cancel button has focus cancels the dialog.
			m_cancelButton.addKeyListener (new KeyAdapter() {
	            public void keyPressed (KeyEvent event){
					OnCancel();
				}
			});
			buttonconstraints.gridx = 2;
	        buttonconstraints.gridy = 0;
			buttonlayout.setConstraints(m_cancelButton,buttonconstraints);
	        buttonPanel.add(m_cancelButton);
		}

        constraints.gridy = 4;
        constraints.gridheight = 1;
        // These insets apply only to the button panel, because the header and time panels have
        // already had their constraints copied.
        constraints.insets = new Insets(14,5,15,0);
        layout.setConstraints(buttonPanel,constraints);
        this.add(buttonPanel);
		
		// Placement comes from the stored constraints, so adding the time panel after the button
		// panel does not change its row.
		this.add(timePanel);
		
    }
	
	/**
     *	Method to set the dialogs visibility.
	 *
	 *	@param showDlg		If true the dialog is made visible.
	 */
   public void setVisible (boolean showDlg){
		if (true == showDlg){
			// pack() must run first so getBounds() returns the final dialog size used for
			// centring.
			pack ();
			try{
		        if(null != m_frame){
					//Position Dialog on Panel
					Rectangle bounds = m_frame.getBounds ();
					Rectangle abounds = getBounds ();
					// Centres the dialog on the owner, e.g. owner x=100, width=800 and dialog
					// width=200 give x = 100 + 600/2 = 400.
					setLocation (bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
				}
			}catch (Exception e){}
    	}
		
       	// Showing a modal dialog blocks here until exitDlg() hides it.
       	super.setVisible (showDlg);
    }
	
	/**
	 *	Method to set the text in the header panel of the dialog.
	 *
	 *	@param text			The text that will be shown in the dialog.
	 */
	public void setText(String text){
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
	}
	
	/**
	 *	Method to set the starting timepoint of the recurring event.
	 *
	 *	@param start		The starting timepoint associated with this event.
	 */
	public void setStart(long start){
		// -1 means no start time is set, so 08:00 is shown.
		if (start == -1){
            m_fromTimeField.setTime(new java.util.Date(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0)));
		}
		else{
			m_fromTimeField.setTime(new java.util.Date(start));
		}
	}
	
	/**
	 *	Method to get the starting timepoint of the recurring event.
	 *
	 *	@return				The starting timepoint associated with this event.
	 */
	public long getStart(){
		// used to strip off date
        return (TimeFormatter.instance().createDateTime(1970, 1, 1, TimeFormatter.instance().getHoursFromDateTime(m_fromTimeField.getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_fromTimeField.getTime())));
	}

	/**
	 *	Method to set the ending timepoint of the recurring event.
	 *
	 *	@param end			The ending timepoint associated with this event.
	 */	
	public void setEnd(long end){
		// -1 means no end time is set, so 16:00 is shown.
		if (end == -1){
            m_toTimeField.setTime(new java.util.Date(TimeFormatter.instance().createDateTime(1970, 1, 1, 16, 0)));
		}
		else{
			m_toTimeField.setTime(new java.util.Date(end));
		}
	}
	
	/**
	 *	Method to get the ending timepoint of the recurring event.
	 *
	 *	@return				The ending timepoint associated with this event.
	 */
	public long getEnd(){
		// used to strip off date
        return (TimeFormatter.instance().createDateTime(1970, 1, 1, TimeFormatter.instance().getHoursFromDateTime(m_toTimeField.getTime()), TimeFormatter.instance().getMinutesFromDateTime(m_toTimeField.getTime())));
	}
	
	/**
	 *	Method to get the information if OK was pressed in the dialog.
	 *
	 *	@return			If true then it means that we have an OK button was pressed.
	 */
	public boolean getOK(){
		// Stays false until the dialog is closed through OnOk().
		return m_OK;
	}

    /**
     *
     * Function called when button is pushed.
     *
	 */
    public void actionPerformed (ActionEvent event){
    	String actioncmd; // Action Command
		actioncmd = event.getActionCommand();
		
        // When m_editable is true, OK closes the dialog as a cancel, so getOK() stays false.
        if((actioncmd != null) && (actioncmd.equals("OK"))){
        	if(!m_editable){
				OnOk();
			}else{
				OnCancel();
			}
        }
        if((actioncmd != null) && (actioncmd.equals("CANCEL"))){
        	OnCancel();
        }
		// forward spin actions to the time field that has the focus
		int modifiers = event.getModifiers();
        // Only the modifier values 64 and 128 are forwarded, unchanged, to fireAction.
        if (modifiers == 64  ||  modifiers == 128) {
			// If neither field has gained focus yet, spin events are ignored.
			if(m_bfromTimeFieldInFocus){
				if (modifiers == 64) {
					m_fromTimeField.fireAction(64);
           		}else{
					m_fromTimeField.fireAction(128);
           		}
			}else if(m_btoTimeFieldInFocus){
				if (modifiers == 64) {
					m_toTimeField.fireAction(64);
           		}else{
					m_toTimeField.fireAction(128);
           		}
			}
        }
    }
	
	/**
	 *	Method called when the Textfield gets the focus.
	 *
	 *	@param e		A reference to the FocusEvent.
	 */
	public void focusGained(FocusEvent e){
		try{
			if(e.getSource().equals(m_fromTimeField)){
				// At most one focus flag is true at a time; focusLost never clears them, so the
				// spin keeps targeting the last focused field after focus moves away.
				m_bfromTimeFieldInFocus = true;
				m_btoTimeFieldInFocus=false;
				// The focused field's panel and label are highlighted and the other pair is reset
				// to the normal colour.
				m_fromPanel.setBackground(m_panelColorSelected);
				m_fromLabel.setBackground(m_panelColorSelected);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
				
				m_toPanel.setBackground(m_panelColor);
				m_toLabel.setBackground(m_panelColor);
				m_toPanel.repaint();
				m_toLabel.repaint();
				
			}else if(e.getSource().equals(m_toTimeField)){
				m_bfromTimeFieldInFocus = false;
				m_btoTimeFieldInFocus=true;
				m_toPanel.setBackground(m_panelColorSelected);
				m_toLabel.setBackground(m_panelColorSelected);
				m_toPanel.repaint();
				m_toLabel.repaint();
				
				m_fromPanel.setBackground(m_panelColor);
				m_fromLabel.setBackground(m_panelColor);
				m_fromPanel.repaint();
				m_fromLabel.repaint();
			}
		}catch(IllegalMonitorStateException ie){
            // Only IllegalMonitorStateException is reported; any other exception is ignored.
            ErrorHandler.report (3, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ie);
		}catch(Exception ex){
		}
	}
	
	/**
     * exit the dialog with ok
	 */
	final void OnOk (){
		// m_OK is set before hiding because a modal caller reads getOK() as soon as
		// setVisible(true) returns.
		m_OK = true;
		exitDlg ();
	}
	
	/**
     * exit the dialog with cancel
	 */
	final void OnCancel (){
		m_OK = false;
		exitDlg ();
	}
	
	/**
	 *	Method called when the Textfield loses focus.
	 *
	 *	@param e		A reference to the FocusEvent.
	 */	
	public void focusLost(FocusEvent e){
		if(e.getSource().equals(m_fromTimeField)){
		
		}
		else if(e.getSource().equals(m_toTimeField)){
		
		}
	}
	
	/**
	 *	Method to shut down the dialog.
	 */		
	public void exitDlg(){
		// The dialog is only hidden, not disposed, so the caller can still read getStart(),
		// getEnd() and getOK().
		setVisible (false);
	}
	
	
	/**
	 *	Remove the translator from the dialog.
	 */
	public void dispose(){
	 	// The translator is released before the native window is freed.
	 	m_translator.dispose();
		super.dispose();
	}
	
	/**
	 *	Class that overrides the WindowAdapter and calls exitDlg on windowClosing.
	 */
	static
    class ScheduleDialogAdapter extends WindowAdapter {
		private ScheduleDialog m_dlg;
		private final ScheduleDialog m_owner;
		public ScheduleDialogAdapter (ScheduleDialog owner, ScheduleDialog d){
			m_owner = owner;
			m_dlg = null;
			m_dlg = d;
		}
		public void windowClosing (WindowEvent e){
			// Closing the window hides the dialog without changing m_OK.
			m_dlg.exitDlg();
		}
    }
}
