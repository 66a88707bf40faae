/*
 * Shows a dialog in which the user picks an object reference from a drop-down list filled from the
 * list given to the constructor, then confirms or cancels. The constructor lays out a header row,
 * the chooser panel and an OK/Cancel row, loads the list's non-null entries into the chooser and
 * marks the chooser panel as selected. The OK button or Enter sets the OK flag, while the Cancel
 * paths clear it. Every path, closing the window included, only hides the dialog, so callers can
 * afterwards read getOK and getProp, which turns the chosen text into a number.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

public class BooleanRefDialog extends Dialog implements ActionListener, FocusListener, DnUserEventListener
{
	private Frame	m_frame;
	
	private Label	m_headerLabel;
	private Label	m_guideLabel;
	
	private Label	m_fromLabel;
	private Panel	m_fromPanel;
	
	private DnButton		m_okButton;
	private DnButton		m_cancelButton;
	private Translator m_translator = new Translator();
	private Vector m_result;
	
	private Color m_backgroundColor = new Color(127, 225, 242);
	private Color m_panelColor = new Color(127, 225, 242);
	private Color m_panelColorSelected = new Color(212, 234, 238);
	private Color m_buttonColor = new Color(144, 190, 199);
	
	private boolean	m_bfromTimeFieldInFocus;
	private boolean	m_btoTimeFieldInFocus;
	/**
	 * Set by OnOk and cleared by OnCancel; closing the window goes through exitDlg and leaves it
	 * unchanged, so it is false after a close unless an earlier OK set it.
	 */
	private boolean m_OK = false;
	private Vector	m_usedref;
	
	private String		m_value;
	private DnChoice propRefChooser;
	/**
	 * The very list passed to the constructor, not a copy; getProp looks up positions in it, so
	 * they count null entries that the chooser skipped.
	 */
	private ArrayList m_usedindex;
	private ArrayList m_usedname;

	/**
	 * Both frame and choisedString must be non-null: the frame's colours and font are read below
	 * and the list's size is read when filling the chooser.
	 */
	public BooleanRefDialog(Frame frame, String dlgHeader, ArrayList choisedString, boolean isModal)
	{
		super(frame, dlgHeader, isModal);
		
		m_bfromTimeFieldInFocus = false;
		m_btoTimeFieldInFocus = false;
		
		// Adapters
		WindowListener winListener = new BooleanRefDialogAdapter( this );
		addWindowListener( winListener );
		
		// Frame
		m_frame = frame;
		// Binds the translator to this dialog; dispose releases it again.
		m_translator.setHost(this);
		
		// Back color
		setBackground( m_backgroundColor );
		setForeground( frame.getForeground() );
		setFont( frame.getFont() );

		// Must run before insertUsedProprefs, because build creates propRefChooser, which that
		// method fills.
		build();
		m_usedindex = choisedString;

		insertUsedProprefs(choisedString);
		
		
		m_bfromTimeFieldInFocus = true;
    	m_btoTimeFieldInFocus = false;
		
		// Starts with the chooser panel highlighted in the lighter selected colour instead of the
		// plain panel colour set in build.
		m_fromPanel.setBackground(m_panelColorSelected);
		m_fromLabel.setBackground(m_panelColorSelected);
		
		m_fromPanel.repaint();
		m_fromLabel.repaint();

	}

	/**
	 * Lays out the dialog on a grid: the header in row 0, the chooser panel spanning rows 1 and 2,
	 * and the button panel in row 4. One constraints object is reused for all three rows, which
	 * works because GridBagLayout.setConstraints stores a copy. The insets set for the button row
	 * therefore apply only to that row.
	 */
	public void build()
	{
		// Build panels
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Fonts
		Font normalFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.PLAIN, 12 );
		Font boldFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.BOLD, 12 );

		setLayout( layout );
		// Header
		Panel headerPanel = new Panel();
		// Layout for header
		GridBagConstraints headerconstraints = new GridBagConstraints();
		GridBagLayout headerlayout = new GridBagLayout();
		// Set layout to header panel
		headerPanel.setLayout( headerlayout );
		// Add header label
		m_headerLabel = new Label( "" ); 
		m_headerLabel.setFont( boldFont );
		headerconstraints.gridx = 1;
		headerconstraints.anchor = GridBagConstraints.WEST;
		headerconstraints.insets = new Insets(0, 0, 0, 70);
	    headerconstraints.gridy = 0; 
	    headerlayout.setConstraints( m_headerLabel, headerconstraints );
	    headerPanel.add( m_headerLabel );
	    // Add header label panel to panel
	    constraints.gridy = 0; // Row
	    constraints.gridheight = 1;
    	layout.setConstraints( headerPanel, constraints );
    	add(headerPanel);
 	    	
		// Time panel
		Panel timePanel = new Panel();
		GridBagConstraints timeconstraints = new GridBagConstraints();
		GridBagLayout timelayout = new GridBagLayout();
		timePanel.setLayout( timelayout );

		// from panel
		m_fromPanel = new Panel();
		// layout for from panel
		GridBagConstraints fromconstraints = new GridBagConstraints();
		GridBagLayout fromlayout = new GridBagLayout();
		m_fromPanel.setLayout( fromlayout );
		m_fromPanel.setBackground( m_panelColor );
		
		// From guide label
		m_fromLabel = new Label( "Select Object Referance" );
		fromconstraints.gridx = 0; // Column
		fromconstraints.gridy = 0; // Row
		fromconstraints.insets = new Insets( 0, 0, 0, 0 );
		fromconstraints.anchor = GridBagConstraints.WEST;
        fromlayout.setConstraints( m_fromLabel, fromconstraints );
        m_fromPanel.add( m_fromLabel );
		
		// add PropRefcombo box
        fromconstraints.gridx = 0;
        fromconstraints.gridy = 1; // Row       
        fromconstraints.gridwidth = 1;
    	fromconstraints.insets = new Insets( 0, 0, 0, 0 );
    	fromconstraints.anchor = GridBagConstraints.WEST;
    	propRefChooser = new DnChoice( 140, 20 );
    	propRefChooser.setBackground(m_buttonColor);
    	propRefChooser.addKeyListener(new BooleanRefDialog$1(this));
    	// The selection is not stored here; getProp reads the chooser's current item when it is
    	// called.
    	propRefChooser.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				switch( e.getStateChange() )
				{
					case ItemEvent.SELECTED: 
					{
					}
				}
    		}
		} );
    	
    	fromlayout.setConstraints( propRefChooser, fromconstraints );
    	m_fromPanel.add( propRefChooser );  
		
    	// Add from panel
    	timeconstraints.gridx = 1; // Column
    	timeconstraints.gridy = 1; // Row
    	timeconstraints.anchor = GridBagConstraints.EAST;
 		timelayout.setConstraints( m_fromPanel, timeconstraints );
    	timePanel.add( m_fromPanel );
    	
    	// Add time panel to main layout
    	constraints.gridy = 1; // Row
    	constraints.gridheight = 2;
 	    // The constraints are registered now, but the panel is only added at the end of build; the
 	    // layout keeps them per component, so the later add still uses them.
 	    layout.setConstraints( timePanel, constraints );

		// OK/Cancel button panel
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout( buttonlayout );
		
		// OK Button
		m_okButton = new DnButton( LanguageManager.instance().simpleTranslate( "OK" ), 60, 20 );
		// The command string must match the "OK" test in actionPerformed; the Cancel button uses
		// "CANCEL" in the same way.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener( this );
		m_okButton.setBackground(m_buttonColor);
    	m_okButton.addKeyListener(new BooleanRefDialog$3(this));
    	buttonconstraints.gridx = 1; // Column
		buttonconstraints.gridy = 0; // Row
		// The 8-pixel right inset keeps a gap between the OK and Cancel buttons.
		buttonconstraints.insets = new Insets( 0, 0, 0, 8 );
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints( m_okButton, buttonconstraints );
		buttonPanel.add( m_okButton );
		
		// Cancel Button
		m_cancelButton = new DnButton( LanguageManager.instance().simpleTranslate( "Cancel" ), 60, 20 );
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener( this );
		m_cancelButton.setBackground(m_buttonColor);
    	m_cancelButton.addKeyListener(new BooleanRefDialog$4(this));
    	buttonconstraints.gridx = 2; // Column
		buttonconstraints.gridy = 0; // Row
		buttonlayout.setConstraints( m_cancelButton, buttonconstraints );
		buttonPanel.add( m_cancelButton );
		
		// Add button panel
		constraints.gridy = 4; // Row
		constraints.gridheight = 1;
		constraints.insets = new Insets( 14, 5, 15, 0 );
	    layout.setConstraints( buttonPanel, constraints );
		
	    
	    // Panels are added in the order header, chooser, buttons, each placed by the constraints
	    // registered for it above.
	    add(timePanel);
	    add(buttonPanel);
	}
  	/**
  	 * Adds each entry's toString text to the chooser and skips null entries, so chooser positions
  	 * can differ from list positions.
  	 */
  	private void insertUsedProprefs(ArrayList alist){
  		for (int i = 0; i < alist.size();i++){
  			if (alist.get(i) != null)
  				propRefChooser.add(alist.get(i).toString());
  		}
  	}
	
	/**
	 * Showing first packs the dialog to its preferred size, then centres it over the owner frame.
	 * For example, with a frame at x = 100 and width 800 and a dialog width of 200, x becomes (800
	 * - 200) / 2 + 100 = 400. Any exception while positioning is swallowed, so the dialog still
	 * opens at its default location. Hiding skips all of this.
	 */
	public void setVisible(boolean _bShow) {
		if( true == _bShow ) {
			pack();
			
			// Calculate new position for dialog
			try {
				if( null != m_frame ) {
					Rectangle frameRect = m_frame.getBounds();
					Rectangle localeRect = getBounds();
					int pos_x = ( frameRect.width-localeRect.width )/2;
					pos_x += frameRect.x;
					int pos_y = ( frameRect.height-localeRect.height )/2;
					pos_y += frameRect.y; 
					setLocation( pos_x, pos_y );
				}
			} catch( Exception _e ) { }
		}
		super.setVisible( _bShow );
	}

	public void setText( String _header ){
		// The header text is translated before it is shown.
		m_headerLabel.setText( LanguageManager.instance().simpleTranslate( _header ) );
	}
	public void setData( String _dateTime )
	{ 
	}
	
	public String getData(){
		return "";
	}
	public boolean getOK()
	{ 
		return( m_OK ); 
	}
	/**
	 * Returns the selected item as a number, or its 1-based position in the list if it is not numeric.
	 */
	public int getProp(){
		
		String propRef = "";
		// A selected text that parses as an integer is returned as that number, for example "7"
		// gives 7. Otherwise the text's index in m_usedindex plus one is returned: in ["A", "B"],
		// "B" gives 2, and text not found gives -1 + 1 = 0.
		try{
			propRef = propRefChooser.getSelectedItem();
			return Integer.parseInt(propRef);
		}catch(NumberFormatException ex){
			return m_usedindex.indexOf(propRef)+1;
			
		}
	}
	/**
	 * Overriden ActionListener method.
	 */
	public void actionPerformed( ActionEvent e )
	{
		String str = e.getActionCommand();

		// The null checks let events without an action command pass; commands other than OK and
		// CANCEL are ignored.
		if( ( null != str ) && (str.equals("OK"))  ) {
			OnOk();
		}
		if( (null != str) && (str.equals("CANCEL")) )
			OnCancel();
	}
	
	/**
	 * Overriden FocusListener method.
	 */
	public void focusGained( FocusEvent e )
	{
	}
	
     /**
     * Callback method for keyboard select
     */
    final void OnOk()
    {  
    	// The flag is set before the dialog is hidden, so a caller blocked in a modal
    	// setVisible(true) sees true once that call returns.
    	m_OK = true; 
    	getData();
    	exitDlg();
    }
    /**
     * Callback method for keyboard select
     */
    final void OnCancel()
    {
   	 	// Cleared before hiding so that getOK reports a cancel even if an earlier OK had set it.
   	 	m_OK = false;
   	 	exitDlg();
    }
	/**
	 * Overriden FocusListener method.
	 */
	public void focusLost( FocusEvent e )
	{
	}

	/*******************************************************************
	 * BooleanRefDialogAdapter class
	 */
	static class BooleanRefDialogAdapter extends WindowAdapter
	{
		/**
		 * Window closing is routed here so that the close box hides the dialog the same way the
		 * buttons do, instead of leaving it open.
		 */
		private BooleanRefDialog m_dlg = null;
		
		public BooleanRefDialogAdapter( BooleanRefDialog _dlg )
		{
			m_dlg = _dlg;
		}
		
		public void windowClosing( WindowEvent e )
		{
			// Only hides the dialog and does not touch the OK flag or dispose the dialog.
			m_dlg.exitDlg();
		}
	}

	public void exitDlg()
	{
		// Goes through the overridden setVisible, which skips packing and centring when hiding.
		// The dialog is hidden, not disposed, so its selection stays readable and it can be shown
		// again.
		setVisible( false );
	}
	
	/** 
	 * Clean up and dispose this dialog.
	 */
	public void dispose()
	{
		// Releases the translator bound in the constructor before the window's own resources are
		// freed.
		m_translator.dispose();
		super.dispose();
	}

	public void userEvent( DnUserEvent _ev )
	{
		_ev.getSource();
	}
}
