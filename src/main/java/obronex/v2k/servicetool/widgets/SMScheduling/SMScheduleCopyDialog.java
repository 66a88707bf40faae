/*
 * Shows a dialog of day check boxes where the user picks the days to copy a schedule to, and hands
 * the choice back through getters. The constructor builds the controls, makes this dialog the
 * translator's host, then translates it. setVisible packs the dialog and centers it over its owner
 * before showing it. OK, Cancel, Enter, Escape and the window close button all end in exitDlg,
 * which only hides the dialog, so its state stays readable until dispose. Day indices follow
 * convertDay: 0 is Monday through 6 Sunday, and 7, Holiday, has no check box.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.WaitIndicator;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

public class SMScheduleCopyDialog extends Dialog implements ActionListener, FocusListener, KeyListener
{	

	private Frame		m_frame = null;
	private Label		m_headerLabel = null;

	private Label[]		m_dayLabel = new Label[8];
	/**
	 * Indexed like convertDay, from 0 Monday to 6 Sunday. setDay and getDay index it directly, so
	 * only 0 to 6 are valid and any other index throws ArrayIndexOutOfBoundsException.
	 */
	private DnCheckBox[]	m_CheckBox = new DnCheckBox[7];
	/**
	 * Reassigned for each of the four rows in build, so after building it holds only the last row,
	 * the one with Thursday.
	 */
	private Panel		m_dayPanel = null;
	private DnButton	m_okButton = null ;
	private DnButton	m_cancelButton = null ;

	private Translator	m_translator = new Translator();
	private Vector 		m_result = null;

	private Color 		m_backgroundColor = new Color(127, 225, 242);
	private Color		m_panelColor = new Color(127, 225, 242);
	private Color		m_panelColorSelected = new Color(212, 234, 238);
	private Color		m_buttonColor = new Color(144, 190, 199);

	private boolean		m_bfromTimeFieldInFocus;
	private boolean		m_btoTimeFieldInFocus;
    private boolean		m_btdefrostFieldInFocus;

    /**
     * True only after OK is clicked or Enter is pressed on the OK button. Cancel and Escape set it
     * false, and closing the window leaves it as it was.
     */
    private boolean		m_OK = false;

	/**
	 * These names are the exact, case-sensitive keys that convertDay matches. They are also the
	 * text passed to simpleTranslate for the check box labels.
	 */
	public static final String MONDAY_STR = "Monday";
	public static final String TUESDAY_STR = "Tuesday";
	public static final String WEDNESDAY_STR = "Wednesday";
	public static final String THURSDAY_STR = "Thursday";
	public static final String FRIDAY_STR = "Friday";
	public static final String SATURDAY_STR = "Saturday";
	public static final String SUNDAY_STR = "Sunday";
	public static final String HOLIDAY_STR = "Holiday";

	//-----------------------------------------------------------------------------------	
	public SMScheduleCopyDialog(Frame owner, String title, boolean modal) 
	{
		super(owner, title, modal);
		
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		
		WindowListener l = new SMScheduleCopyDialogAdapter(this, this);
		addWindowListener(l);
        
		m_frame = owner;
		
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		// owner must not be null, since its foreground and font are read here.
		setForeground(owner.getForeground());
		setFont(owner.getFont());

		// build runs before translate so the components are already in place when translate is
		// called.
		build();
		m_translator.translate();
	}

	//-----------------------------------------------------------------------------------	
	// build the dialog
	public void build()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		Font fontplain = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,12);
		Font fontbold = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,12);

		setLayout(layout);

		//header
		Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);

		// The header text can be replaced later through setText.
		m_headerLabel = new Label("Copy to:");
		m_headerLabel.setFont(fontbold);
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0,0,0,0);
		headerconstraints.fill = GridBagConstraints.BOTH;
		headerconstraints.gridx = 0;
		headerconstraints.gridy = 0;
		headerlayout.setConstraints(m_headerLabel, headerconstraints);
		headerPanel.add(m_headerLabel);
		
		// One constraints object is reused for all three sections, so values carry forward: the
		// WEST anchor also applies to the days panel, and the gridx of 0 set for the days panel
		// also applies to the button panel.
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(headerPanel, constraints);
		add(headerPanel);
		
		//day check boxes, one row per panel
		Panel timePanel = new Panel();
        GridBagConstraints timeconstraints = new GridBagConstraints();
        GridBagLayout timelayout = new GridBagLayout();
        timePanel.setLayout(timelayout);

		// Row i holds day i on the left and, for i below 3, day i+4 on the right. That gives
		// Monday/Friday, Tuesday/Saturday, Wednesday/Sunday, and Thursday alone in the last row.
		for (int i=0; i<4; i++)
		{
	   		m_dayPanel = new Panel();
    		GridBagConstraints dayconstraints = new GridBagConstraints();
        	GridBagLayout daylayout = new GridBagLayout();
			m_dayPanel.setLayout(daylayout);
			m_dayPanel.setBackground(m_panelColor);
            
			//day
			try{m_CheckBox[i] = new DnCheckBox(LanguageManager.instance().simpleTranslate(convertDay(i)), 20);}
			catch (Exception ex)
			{
				// If translating or constructing the box fails, the error is reported and that
				// array slot stays null.
				ErrorHandler.report( 2, "Cannot set the day for the chreckbox", ex);
			}
			
			dayconstraints.gridx = 0;
			dayconstraints.gridy = 0;
			dayconstraints.anchor = GridBagConstraints.WEST;
			dayconstraints.gridheight = 1;
			// The 90-pixel right inset keeps the second column apart from the first. It is reset
			// to 0 before the right-hand box is placed.
			dayconstraints.insets = new Insets(0,0,0,90);
			daylayout.setConstraints(m_CheckBox[i], dayconstraints);
			m_dayPanel.add(m_CheckBox[i]);

			if (i < 3)
			{
				//day
				try{m_CheckBox[i+4] = new DnCheckBox(LanguageManager.instance().simpleTranslate(convertDay(i+4)), 20);}
				catch (Exception ex)
				{
				ErrorHandler.report( 2, "Cannot set the day for the chreckbox", ex);
				}
				dayconstraints.gridx = 1;
				dayconstraints.gridy = 0;
				dayconstraints.gridheight = 1;
				dayconstraints.anchor = GridBagConstraints.EAST;
				dayconstraints.insets = new Insets(0,0,0,0);
				daylayout.setConstraints(m_CheckBox[i+4], dayconstraints);
				m_dayPanel.add(m_CheckBox[i+4]);
			}
			
			timeconstraints.gridx = 0;
			// Rows sit at gridy 2 to 5 inside the days panel. GridBagLayout gives empty rows no
			// height, so only their order matters.
			timeconstraints.gridy = 2+i;
			timeconstraints.anchor = GridBagConstraints.WEST;
			timelayout.setConstraints(m_dayPanel, timeconstraints);
			timePanel.add(m_dayPanel);
		}

		//days panel
		constraints.gridx = 0;
		constraints.gridy = 1;
		// Spans dialog rows 1 to 4, which leaves the button panel at row 6 below it.
		constraints.gridheight = 4;
		constraints.insets = new Insets(20,5,20,0);
		layout.setConstraints(timePanel, constraints);
		add(timePanel);

		//buttons panel
		Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		//OK button
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),60,20);
		// "OK" and "CANCEL" are the strings actionPerformed compares, so the two must stay in
		// step.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
 		// The key listener is added only to the two buttons, so Enter and Escape act only while
 		// one of them has the focus.
 		m_okButton.addKeyListener(this);

		m_okButton.setBackground(m_buttonColor);
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(0,0,0,8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		//CANCEL
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),60,20);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		buttonconstraints.gridx = 2;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		constraints.gridy = 6;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.insets = new Insets(4,5,5,0);
		layout.setConstraints(buttonPanel, constraints);
		add(buttonPanel);
	}

	//-----------------------------------------------------------------------------------	
	// centers the dialog over its owner frame when shown
	public void setVisible(boolean showDlg)
	{
        if (true == showDlg)
        {
	        // pack runs before getBounds so that the size used for centering is the final one.
	        pack();
   
	        try
	        {
	        	if (null != m_frame)
	        	{
		            Rectangle bounds  = m_frame.getBounds();
	    	        Rectangle abounds = getBounds();

	    	        // With the owner at x 100 and width 800, and a dialog 300 wide, x becomes 100
	    	        // + (800 - 300) / 2 = 350. A dialog larger than its owner gets a negative
	    	        // offset and extends left of or above the owner.
	    	        setLocation(bounds.x + (bounds.width - abounds.width) / 2,
	        			    bounds.y + (bounds.height - abounds.height) / 2);
	        	}
			}
	        catch (java.lang.Exception e)
	        {
	        }
        }

        // Any exception during placement is swallowed, and the dialog is still shown where it was.
        // For a modal dialog this call blocks until the dialog is hidden.
        super.setVisible(showDlg);	
	}

	public void setText(String text)
	{
		// The text passes through simpleTranslate before it is shown.
		m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
	}
	
	public void setDay(int iday, boolean on)
	{
		m_CheckBox[iday].setSelected(on);
	}
	
	public boolean getDay(int iday)
	{
		return m_CheckBox[iday].getSelected();
	}

	public boolean getOK()
	{
		return m_OK;
	}
	
	//-----------------------------------------------------------------------------------
		public void keyTyped(KeyEvent e) {}
	
		public void keyPressed(KeyEvent key) 
		{
			if (KeyEvent.VK_ENTER == key.getKeyCode()) 
			{
			// Enter counts as Cancel only when the Cancel button has the focus; otherwise it acts
			// like OK.
			if (m_cancelButton.hasFocus())
			{
				m_OK = false;
				exitDlg();
			}
			else
			{
				m_OK = true;
				// WaitIndicator.Create runs before the dialog hides, as it does on the OK button
				// path.
				WaitIndicator.Create();
				exitDlg();
			}
			}
			else if (KeyEvent.VK_ESCAPE == key.getKeyCode()) 
				{
					m_OK = false;
					exitDlg();
				}
		}

		public void keyReleased(KeyEvent e) {}
	
		//-----------------------------------------------------------------------------------	
		public void actionPerformed(ActionEvent event)
		{
			new SMSchedule();
			String actioncmd = event.getActionCommand();

			// The commands differ, so at most one of the two branches runs. Both check for null
			// because an ActionEvent may carry a null command.
			if (actioncmd != null && actioncmd.equals("OK"))
			{
				m_OK = true;
				WaitIndicator.Create();
				exitDlg();
			}

			if (actioncmd != null && actioncmd.equals("CANCEL"))
			{
				m_OK = false;
				exitDlg();
			}
		}
	
		//-----------------------------------------------------------------------------------	
		public void focusGained(FocusEvent e) {}
		

	public void focusLost(FocusEvent e)
	{

	}
	
	//-----------------------------------------------------------------------------------	
	public void exitDlg()
	{
		// Only hides the dialog; the check boxes and m_OK keep their values until dispose.
		setVisible(false);
	}

	//-----------------------------------------------------------------------------------	
	public void dispose()
	{
		// The translator is released before the AWT dialog itself is disposed.
		m_translator.dispose();
		super.dispose();	
	}

	//-----------------------------------------------------------------------------------
   /**
	* convert a day in a string format to int
	* 
	* @param day day in a string format
	* @return the day in a int format
	* @exception Exception if the day name is not known
	*/
	protected int convertDay(String day) throws Exception
	{
		// Matching calls equals on day, so a null name throws NullPointerException rather than the
		// not-known Exception.
		if (day.equals(MONDAY_STR))
			return 0;
		if (day.equals(TUESDAY_STR))
			return 1;
		if (day.equals(WEDNESDAY_STR))
			return 2;
		if (day.equals(THURSDAY_STR))
			return 3;
		if (day.equals(FRIDAY_STR))
			return 4;
		if (day.equals(SATURDAY_STR))
			return 5;
		if (day.equals(SUNDAY_STR))
			return 6;
		if (day.equals(HOLIDAY_STR))
			return 7;
		throw new Exception("Day name '"+ day + "' is not known in Schedule component");
	}

	//-----------------------------------------------------------------------------------
   /**
	* convert a day in a int format to string
	* 
	* @param day day in a int format
	* @return the day in a string format
	* @exception Exception if the day index is not known
	*/
	protected String convertDay(int day) throws Exception
	{
		String daystr = "";
		if (day == 0)
			daystr = MONDAY_STR;
		else if (day == 1)
			daystr = TUESDAY_STR;
		else if (day == 2)
			daystr = WEDNESDAY_STR;
		else if (day == 3)
			daystr = THURSDAY_STR;
		else if (day == 4)
			daystr = FRIDAY_STR;
		else if (day == 5)
			daystr = SATURDAY_STR;
		else if (day == 6)
			daystr = SUNDAY_STR;
		else if (day == 7)
			daystr = HOLIDAY_STR;
		else
			throw new Exception("Day with index '"+ day + "' is not known in Schedule component");

		return daystr;
	}
	//-----------------------------------------------------------------------------------	
	// closes the dialog when the window is closed
	static class SMScheduleCopyDialogAdapter extends WindowAdapter 
	{
		private SMScheduleCopyDialog m_dlg;

		public SMScheduleCopyDialogAdapter(SMScheduleCopyDialog outerInstance, SMScheduleCopyDialog dialog) 
		{
			m_dlg = null;
			m_dlg = dialog;
		}

		public void windowClosing(WindowEvent e) {
			m_dlg.exitDlg();
		}
	}
}
