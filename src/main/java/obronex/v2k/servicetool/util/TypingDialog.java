/*
 * An AWT dialog that lets the user edit one data object's value, either by typing or by dragging a
 * vertical scrollbar between the object's minimum and maximum. getString loads the unit, current
 * value and limits, then shows the dialog. setMinMax fills the limit labels and stores m_dmin,
 * m_dmax and the storage type; calculateScrollStep and adjustmentValueChanged later share these to
 * map scrollbar positions back to values. OK, Enter, Escape, Cancel and window closing all end in
 * exitDlg, which only hides the window. OnOK copies the text field into m_result, which getString
 * returns once setVisible comes back.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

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
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

/**
 * The same instance can serve repeated getString calls, because each call reloads the limits and
 * clears m_result before showing.
 */
public class TypingDialog
  extends Dialog
  implements ActionListener, AdjustmentListener
{
    protected Frame m_frame = null;                // parent frame for centering of the dialog
    protected TextField m_txt = null;              // the text box for data displaying       
    protected Label m_unitLabel = null;            // label for display unit
    protected Label m_varLabel = null;             // label for display variable name

		protected Label m_minLabel = null;             // label for display float min
		protected Label m_maxLabel = null;             // label for display float max
		protected Label m_curLabel = null;             // label for display float value
    protected DnButton m_okButton = null;           // button OK
    protected DnButton m_cancelButton = null;       // button Cancel
    protected Scrollbar m_scrollBar = null;        //  the scrollbar for controlling value
		protected Panel	  m_valuePanel = null;				// panel for placing int/bool values in

    protected Translator m_translator = new Translator();
   
    /**
     * Holds the text accepted by OnOK; it stays null after Cancel, Escape, closing the window, or
     * OK with an empty field.
     */
    protected String m_result = null;

    
   /**
    * Stays null when viewSettings.dialogratio is 1.2 or less; AWT components given a null font
    * take their container's font.
    */
   private Font resizingFont = null;
    /**
     * Storage type code of the current object; it selects int, long or decimal formatting in
     * setMinMax and adjustmentValueChanged.
     */
    private int m_storagetype;
    /**
     * Always 1, because calculateFactor returns 1, so it never changes the scroll arithmetic.
     */
    private int m_factor;
    private double m_step;
		/**
		 * Value change per scrollbar unit: the ceiling of range/32767, so it is at least 1 for any
		 * positive range; for a range of 100 the raw step 0.003 becomes 1.
		 */
		private double m_step2;
    /**
     * Converted limits; each keeps its previous value (initially -1) when the object lacks that
     * attribute, while the label shows the type's natural limit instead.
     */
    private double m_dmax = -1;
    private double m_dmin = -1;
		private Color m_Background = new Color(127,225,242);// light blue

    /**
     * Caps the scrollbar size: because m_step2 is at least range/32767, ceil(range/m_step2) stays
     * near or below this count.
     */
    private static final int MAX_SCROLL_RANGE = 32767;

    public TypingDialog(Frame owner, String title, boolean modal)
    {
      super(owner, title, modal);
      setResizable(false);
      // Closing from the title bar goes through exitDlg, so the window is hidden, not disposed.
      WindowListener l = new TypingDialogAdapter(this, this);
      addWindowListener(l);
      m_frame = owner;
      // Lets translate walk this dialog's components, including text components, to apply the
      // current language.
      m_translator.setHost(this);
      m_translator.setTranslateTextComponents(true);
			setBackground(m_Background);
			setForeground(owner.getForeground());
		
      // Components exist only after build, and the setters that getString calls rely on it having
      // run here.
      build();
    }
    public void build ()
    {
      GridBagConstraints constraints = new GridBagConstraints();
      GridBagLayout layout = new GridBagLayout();
      setLayout(layout);
      
			if(viewSettings.dialogratio > 1.2)
				resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
																								Font.PLAIN,
                                                (int)(12 * viewSettings.dialogratio));

			//***** OK ********
			m_okButton = new DnButton("Ok",70,20);
			m_okButton.setFont(resizingFont);
			// actionPerformed tests this command string to tell OK from Cancel.
			m_okButton.setActionCommand("OK");
			m_okButton.addActionListener(this);			
			m_okButton.setBackground(new Color(144,190,199));      
         
			// The button row is grid row 3, below the value panel that occupies rows 0 and 1.
			constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 5,0,0);
			layout.setConstraints(m_okButton, constraints);
			// Enter on the focused OK button commits the text and closes, the same as a click.
			m_okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
				{
					OnOK();			
					exitDlg();
        }
			}
		});
		
//    ********** Cancel ***********
			m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),70,20);
			m_cancelButton.setFont(resizingFont);
			m_cancelButton.setActionCommand("CANCEL");
			m_cancelButton.addActionListener(this); 
			m_cancelButton.setBackground(new Color(144,190,199));      
      
			constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(5, 5,5,5);
			layout.setConstraints(m_cancelButton, constraints);
			// Any key pressed while Cancel has focus closes the dialog without committing, not
			// only Enter or Escape.
			m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) 
			{
        exitDlg();
			}
    	});         

  // **** Value panel **********
    GridBagLayout inpPanelLayout = new GridBagLayout();
    GridBagConstraints inpPanelConstraints = new GridBagConstraints();
    
      m_valuePanel = new Panel();
    	m_valuePanel.setBackground(m_Background);
       
			m_valuePanel.setLayout(inpPanelLayout);
			
			// AWT's default orientation is vertical; column 4 with five rows puts the bar beside
			// the max label (row 0) down to the min label (row 4).
			m_scrollBar = new Scrollbar();
      m_scrollBar.setBackground(new Color(144,190,199));
      m_scrollBar.setForeground(new Color(144,190,199));
			m_scrollBar.addAdjustmentListener(this);
      inpPanelConstraints.insets = new Insets(0, 0, 0, 0);
      inpPanelConstraints.gridx = 4;
      inpPanelConstraints.gridy = 0;
			inpPanelConstraints.gridheight = 5;
			inpPanelConstraints.fill = GridBagConstraints.VERTICAL ;
      inpPanelLayout.setConstraints(m_scrollBar, inpPanelConstraints);
      m_valuePanel.add(m_scrollBar);
			
			m_minLabel = new Label("min", Label.LEFT);
			m_minLabel.setFont(resizingFont);
			inpPanelConstraints.gridx = 1;
      inpPanelConstraints.gridy = 4;
			inpPanelConstraints.gridheight = 1;
			inpPanelConstraints.gridwidth = 1;
			inpPanelConstraints.fill = GridBagConstraints.NONE;
			inpPanelLayout.setConstraints( m_minLabel, inpPanelConstraints );
			m_valuePanel.add( m_minLabel );
				
      // Sits in row 2, between the max label above and the min label below, spanning columns 1 and
      // 2.
      m_txt = new TextField();	
			m_txt.setFont(resizingFont);
			m_txt.setColumns(10);
			inpPanelConstraints.gridx = 1;
      inpPanelConstraints.gridy = 2;
			inpPanelConstraints.gridheight = 1;
			inpPanelConstraints.gridwidth = 2;
			inpPanelConstraints.insets = new Insets(0, 5,0,0);
      inpPanelLayout.setConstraints(m_txt, inpPanelConstraints);
      // Enter commits and then closes; Escape closes and leaves m_result null, as getString set
      // it.
      m_txt.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
				{
					OnOK();			
					exitDlg();
        }
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
				{
					exitDlg();
        }
      }
    	});
			m_valuePanel.add(m_txt);

      m_unitLabel = new DnLabel("unit",30,20);
			m_unitLabel.setFont(resizingFont);
			inpPanelConstraints.insets = new Insets(0, 2,0,0);
      inpPanelConstraints.gridx = 3;
      inpPanelConstraints.gridy = 2;
			inpPanelConstraints.gridwidth = 1;
      inpPanelLayout.setConstraints(m_unitLabel, inpPanelConstraints);
      m_valuePanel.add(m_unitLabel);
			
			m_maxLabel = new Label("max", Label.LEFT);
			m_maxLabel.setFont(resizingFont);
			inpPanelConstraints.gridx = 1;
      inpPanelConstraints.gridy = 0;
			inpPanelConstraints.gridheight = 1;
			inpPanelConstraints.gridwidth = 1;
			inpPanelConstraints.fill = GridBagConstraints.NONE;
			inpPanelLayout.setConstraints( m_maxLabel, inpPanelConstraints );
			m_valuePanel.add( m_maxLabel );
			
			// The value panel spans three columns and two rows at the top, with fill BOTH so it
			// takes the dialog's width.
			constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridheight = 2;
			constraints.gridwidth = 3;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets( 0, 0,0,0);
			layout.setConstraints(m_valuePanel,constraints);
		  add(m_valuePanel);
			
      add(m_okButton);
      add(m_cancelButton); 		      
  }

    /**
     * Recentres over the owner frame each time the dialog is shown; hiding goes straight to the
     * superclass.
     */
    public void setVisible (boolean showDlg)
    {
      if (true == showDlg)
      {
        // Pack first, so that getBounds below reports the laid-out size used for centering.
        pack();
      try
        {
          if (null != m_frame)
          {
            Rectangle bounds = m_frame.getBounds();
            Rectangle abounds = getBounds();
            // Example: an owner at x=100, 800 wide, with a dialog 200 wide gives x = 100 +
            // (800-200)/2 = 400; the same rule applies vertically.
            setLocation(bounds.x +
                        (bounds.width - abounds.width)/2,
                        bounds.y +
                        (bounds.height - abounds.height)/2);
          }
        } catch (Exception ex) {}
      }
      // On a modal dialog, showing blocks here until exitDlg hides it.
      super.setVisible(showDlg);
    }


    public void translate()
    {
      m_translator.translate();
    }

    /**
     * Returns null at once for a null object, without showing anything.
     */
    public String getString (DnDataObject dataobject)
    {
    if (dataobject != null)
      {
				setMinMax(dataobject);
        m_unitLabel.setText(dataobject.getUnitAsShortString());
				m_txt.setText(dataobject.getValue());
        m_txt.selectAll();
        // Cleared before showing, so a cancel yields null rather than text from an earlier call.
        m_result = null;

				translate();
        setVisible(true);
      }
      return m_result;
    }
		
		/**
		 * Fills the min and max labels in a format matching the storage type, stores the converted
		 * limits, then sizes the scrollbar from them.
		 */
		private void setMinMax( DnDataObject dataobject)
		{
			DnDataObjectType maxtype;
			DnDataObjectType mintype;
			double dtmp;
			
			maxtype=dataobject.getMaxAttribute();
			mintype=dataobject.getMinAttribute();
			m_storagetype = dataobject.getStorageType();
			
			//***** max ************
			if(maxtype != null){
				// The raw limit is converted with UnitConverter.encode for the object's unit
				// before it is rounded and shown.
				m_dmax = UnitConverter.encode(dataobject.getUnit(), maxtype.getDoubleValue());
				// storage types shown as int
				if ((m_storagetype==1) ||
						(m_storagetype==3) ||
						(m_storagetype==4) ||
						(m_storagetype==2) ||
						(m_storagetype==12) ||
						(m_storagetype==13))
					{
							// Integer-like types show the rounded limit; 99.6 becomes 100.
							dtmp = Math.round(m_dmax);
							m_maxLabel.setText(Integer.toString( (int)dtmp ));
					}
					// storage types shown as long
					else if ((m_storagetype==5) || (m_storagetype==15) ||
									 (m_storagetype==6) ||
									 (m_storagetype==14))
					{
							dtmp = Math.round(m_dmax);
							
							m_maxLabel.setText(Long.toString( (long)dtmp ));
					}
					// floating point storage types, rounded to two decimals
					else if ((m_storagetype==7) ||
									 (m_storagetype==16))
					{
							// Rounds to two decimals: 3.14159 becomes 314.159, then 314, then
							// 3.14.
							m_dmax = 100*m_dmax;
							m_dmax = Math.round(m_dmax);
							m_dmax = m_dmax/100;
							m_maxLabel.setText( Double.toString( m_dmax) );

					}
					else{
							dtmp = Math.round(m_dmax);
							m_maxLabel.setText(Long.toString( (long)dtmp ));
					}
			}
			else{
					// Without a max attribute the label shows the storage type's natural maximum,
					// and m_dmax is left unchanged.
					m_maxLabel.setText(getLimitAsString(m_storagetype, true));
			}
			
			//***** min ************
			if(mintype != null){
				m_dmin = UnitConverter.encode(dataobject.getUnit(), mintype.getDoubleValue());
				if ( (m_storagetype==1) ||
							 (m_storagetype==3) ||
							 (m_storagetype==4) ||
							 (m_storagetype==2) ||
							 (m_storagetype==12) ||
							 (m_storagetype==13))
				{
						dtmp = Math.round(m_dmin);
						m_minLabel.setText(Integer.toString( (int)dtmp ));
				}
				else if (
					(m_storagetype==5) || (m_storagetype==15) ||
					(m_storagetype==6) ||
					(m_storagetype==14))
				{
						dtmp = Math.round(m_dmin);
						m_minLabel.setText(Long.toString( (long)dtmp ));
				}
				else if ( (m_storagetype==7) ||
									(m_storagetype==16))
				{
						m_dmin = 100*m_dmin;
						m_dmin = Math.round(m_dmin);
						m_dmin = m_dmin/100;
						m_minLabel.setText( Double.toString( m_dmin) );

				}
				else
				{
						dtmp = Math.round(m_dmin);
						m_minLabel.setText(Long.toString( (long)dtmp ));
				}
			}
			else{
					m_minLabel.setText(getLimitAsString(m_storagetype, false));
			}
			
			
			// Runs last because it reads the m_dmin and m_dmax just stored.
			calculateScrollStep(mintype, maxtype, m_storagetype, dataobject.getDoubleValue());
		}

		/**
		 * Maps the value range onto an inverted integer scrollbar. With min 0, max 100 and value
		 * 40: m_step2 = ceil(100/32767) = 1, scrollMax = 100, and the position is 100 - 40 = 60.
		 */
		private void calculateScrollStep(DnDataObjectType min, DnDataObjectType max, int storagetype, double value)
		{
			int scrollMax = MAX_SCROLL_RANGE;
			int scrollValue = 0;
			
			m_factor = calculateFactor(m_dmin, m_dmax );

			m_step = m_factor * ((m_dmax - m_dmin)/MAX_SCROLL_RANGE);
			m_step2 = Math.ceil( m_step );

			// the scrollbar is inverted: top position means maximum value
			scrollMax = m_factor * ((int)Math.ceil( (m_dmax-m_dmin)/m_step2) );
			scrollValue = scrollMax - ( m_factor * ((int)Math.ceil( (value-m_dmin)/m_step2) ) );
		
			// A visible amount of 1 and a maximum of scrollMax+1 let the thumb reach scrollMax
			// exactly, since AWT caps the value at maximum minus visible amount.
			m_scrollBar.setValues(scrollValue,1,0,scrollMax+1);
			m_scrollBar.setUnitIncrement(1);
		}
		
		private int calculateFactor(double min, double max)
		{
			// Always 1.
			return 1;
		}
		
		/**
		 * Text of the natural limit for each storage code; any other code yields an empty string.
		 * Unsigned codes 2, 4 and 6 give 255, 65535 and 4294967295 as maximum and 0 as minimum.
		 */
		private String getLimitAsString(int storagetype, boolean max)
		{
			String txt = new String("");
			
			switch(storagetype)
			{
				case 1:
					if(max)	txt = String.valueOf((int)Byte.MAX_VALUE);
					else		txt = String.valueOf((int)Byte.MIN_VALUE);
					break;
				case 2:
					if(max)	txt = String.valueOf((Byte.MAX_VALUE<<1)+1);
					else		txt = String.valueOf(0);
					break;
				case 3:
					if(max)	txt = String.valueOf((int)Short.MAX_VALUE);
					else		txt = String.valueOf((int)Short.MIN_VALUE);
					break;
				case 4:
					if(max)	txt = String.valueOf((Short.MAX_VALUE<<1)+1);
					else		txt = String.valueOf(0);
					break;
				case 5:
					if(max)	txt = String.valueOf((long)Integer.MAX_VALUE);
					else		txt = String.valueOf((long)Integer.MIN_VALUE);
					break;
				case 6:
					if(max)	txt = String.valueOf( ((long)Integer.MAX_VALUE<<1)+1);
					else		txt = String.valueOf((long)0);
					break;
				case 7:
					if(max)	txt = String.valueOf(Float.MAX_VALUE);
					else		txt = String.valueOf(-Float.MAX_VALUE);
					break;
				case 12:
					if(max)	txt = String.valueOf(Integer.MAX_VALUE);
					else		txt = String.valueOf(Integer.MIN_VALUE);
					break;
				case 13:
					if(max)	txt = String.valueOf(Integer.MAX_VALUE);
					else		txt = String.valueOf(Integer.MIN_VALUE);
					break;
				case 14:
					if(max)	txt = String.valueOf(Integer.MAX_VALUE);
					else		txt = String.valueOf(Integer.MIN_VALUE);
					break;
				case 15:
					if(max)	txt = String.valueOf(Long.MAX_VALUE);
					else		txt = String.valueOf(Long.MIN_VALUE);
					break;
				case 16:
					if(max)	txt = String.valueOf(Double.MAX_VALUE);
					else		txt = String.valueOf(-Double.MAX_VALUE);
					break;
			}
			return txt;
		}

    /**
     * Every command closes the dialog; only "OK" first copies the text into m_result.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("OK"))
        {
            OnOK();
        }
        exitDlg();
    }
		
    /**
     * Inverse of calculateScrollStep: turns the thumb position back into a value, clamps it to the
     * limits and writes it into the text field in the storage type's format.
     */
    public void adjustmentValueChanged (AdjustmentEvent e)
    {
			int scrollvalue;
			double	datavalue;
			int ndatavalue;
			long lvalue;
			String lddtxt;
      scrollvalue = m_scrollBar.getValue();
			// Example continued: maximum 101 and position 60 give (101 - 60 - 1) * 1 / 1 + 0 = 40.
			datavalue = ( ( (  m_scrollBar.getMaximum() - scrollvalue - 1 ) * m_step2 )/ m_factor ) + m_dmin;

			// Clamping is needed because the ceiling in m_step2 can map end positions past the
			// limits.
			if(m_dmin > datavalue){
				datavalue = m_dmin;
			}
			if(m_dmax < datavalue){
				datavalue = m_dmax;
			}
			
			if( (m_storagetype==1) ||
				  (m_storagetype==3) ||
				  (m_storagetype==4) ||
				  (m_storagetype==2) ||
				  (m_storagetype==12) ||
				  (m_storagetype==13) )
			{
				ndatavalue = (int)Math.round(datavalue);
				// Storage codes outside the three groups leave the text field unchanged.
				m_txt.setText(String.valueOf((long)ndatavalue));			
			}
			else if ( ( m_storagetype==5 ) ||
								( m_storagetype==15) ||
								( m_storagetype==6) ||
								( m_storagetype==14))
			{
				lvalue = Math.round(datavalue);
				m_txt.setText(String.valueOf(lvalue));	
			}
			else if ( ( m_storagetype==7) ||
								( m_storagetype==16) ){
					// Float types round to one decimal here, e.g. 2.57 to 2.6, and are then
					// formatted through ValueFormatter.
					lvalue = Math.round(datavalue*10);
					datavalue = (double)lvalue/10;
					lddtxt = ValueFormatter.instance().format( datavalue );
					m_txt.setText( lddtxt );
			}		

    }
    
    /**
     * Takes the raw field text without checking that it parses.
     */
    final void OnOK()
    {
      if (m_txt.getText().equals(""))
      {
        m_result = null;
      }
      else
      {
        m_result = m_txt.getText();
      }
    }

    /**
     * Only hides; the window and its components stay alive until dispose.
     */
    public void exitDlg()
    {
       	setVisible(false);
	
    }

    public void dispose()
    {
			// Releases the translator before the window's native resources go.
			m_translator.dispose();
			super.dispose();
    }

    /**
     * Routes the window's close button to exitDlg; only the second constructor argument is stored.
     */
    static class TypingDialogAdapter extends WindowAdapter
    {
        private TypingDialog m_dlg;
 	    public TypingDialogAdapter(TypingDialog owner, TypingDialog d)
	    {        
          m_dlg = null;
	        m_dlg = d;
	    }

	    public void windowClosing(WindowEvent e)
	    {
	        m_dlg.exitDlg();
	    }
    }  

   
}
