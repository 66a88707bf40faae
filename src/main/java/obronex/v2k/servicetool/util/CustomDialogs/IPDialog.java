/*
 * Shows a modal-capable AWT dialog in which the user edits an IPv4 address in a masked field of
 * four three-digit groups, and turns it into and out of a single decimal number. The constructor
 * stores the data object and calls build(), which lays out the field and buttons and fills the
 * field from the object's value. OK, Enter or the Enter key on the OK button runs the same parse:
 * groups are aligned, range-checked, packed into one long and stored as text in m_result, which
 * getString() returns after the dialog hides. Cancel, Escape, any key on the Cancel button, and
 * the window close box only hide the dialog.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.Color;
import java.awt.Dialog;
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

import multilizer.Translator;

import pv.awt.PVMask;

/**
 * Acts as its own action listener, so both buttons report here through their action commands "OK"
 * and "CANCEL".
 */
public class IPDialog extends Dialog implements ActionListener, AdjustmentListener
	{

	protected Frame	   m_frame				= null;
	protected PVMask	   m_txt				= null;
	protected Label	   m_unitLabel			= null;
	protected Label	   m_varLabel				= null;
	protected Label	   m_minLabel				= null;
	protected Label	   m_maxLabel			= null;
	protected Label	   m_curLabel			= null;
	protected Panel	   m_valuePanel			= null;
	protected DnButton	   m_okButton			= null;
	protected DnButton	   m_cancelButton		= null;
	protected Translator m_translator		= new Translator();
	/**
	 * Stays null until a valid address is accepted, and OnOK() sets it back to null when the field
	 * is empty, so a null from getString() means nothing was chosen.
	 */
	protected String	   m_result				= null;
	private int value=0;
	/**
	 * Field initializers such as m_dataobject and m_Background run right after the super call, so
	 * the assignments below are not overwritten and the background colour is already set when it
	 * is applied.
	 */
	public IPDialog( Frame arg_frame , String arg_title, DnDataObject dataobject, boolean arg_modal) 
		{
		super( arg_frame , arg_title , arg_modal );


		/* Add Window Listeners for window closing and so on */
		setResizable(false);
		WindowListener _events = new IPDialogAdapter(this,this);
		this.addWindowListener(_events);
		m_dataobject = dataobject;
		m_frame = arg_frame;
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);
		setBackground(m_Background);
		setForeground(arg_frame.getForeground());
		// Must come after m_dataobject is assigned, because build() reads it to pre-fill the
		// field.
		build();
		}
	 /**
	  * Builds a grid with the value panel across the top, spanning three columns and two rows, and
	  * the OK and Cancel buttons side by side in the row below it.
	  */
	 public void build()
	 {
	 	GridBagConstraints c_gridBagConstraints = new GridBagConstraints();
		GridBagLayout c_layout = new GridBagLayout();
	 	setLayout(c_layout);
	 	
	 	m_okButton             = new DnButton("Ok",70,20);
          m_okButton.setActionCommand("OK");
          m_okButton.addActionListener( this );
          m_okButton.setBackground(new Color(144,190,199));
          c_gridBagConstraints.gridx   =   0;
          c_gridBagConstraints.gridy   = 3;
          c_gridBagConstraints.gridwidth   = 1;
          c_gridBagConstraints.fill = GridBagConstraints.NONE;
          c_gridBagConstraints.insets = new Insets(0,5,0,0);
          c_layout.setConstraints( m_okButton , c_gridBagConstraints );
          m_okButton.addKeyListener(new  KeyAdapter() {
                  public void keyPressed(KeyEvent ev){
                  if ((ev.getKeyCode())==KeyEvent.VK_ENTER )
					  {
                       // OnOK closes the dialog on success; an empty field is closed here. An invalid
                       // address keeps the dialog open.
                       OnOK();
					   /* on enter the dialog closes after OK */
					   if (m_txt.getText().equals("")) exitDlg();
					   }
                 }
          } );


          m_cancelButton          = new DnButton("Cancel",70,20);
          m_cancelButton.setActionCommand("CANCEL");
          m_cancelButton.addActionListener( this );
          m_cancelButton.setBackground(new Color(144,190,199));
          
          c_gridBagConstraints.gridx  = 1;
          c_gridBagConstraints.gridy  = 3;
          c_gridBagConstraints.gridwidth  = 1;
          c_gridBagConstraints.fill = GridBagConstraints.NONE;
          c_gridBagConstraints.insets = new Insets(5,5,5,5);
          c_layout.setConstraints( m_cancelButton , c_gridBagConstraints );
          // Any key at all, not only Escape, hides the dialog while the Cancel button has focus.
          m_cancelButton.addKeyListener(new  KeyAdapter() {
                  public void keyPressed(KeyEvent ev){
                  /* any key pressed on the cancel button closes the dialog */
					exitDlg();
                 }
    } );


	// Add value panel
        GridBagLayout c_panelLayout = new GridBagLayout();
        GridBagConstraints c_panelConstraints = new GridBagConstraints();
		m_valuePanel = new Panel();
		m_valuePanel.setBackground(m_Background);
		m_valuePanel.setLayout(c_panelLayout);
        m_txt = new PVMask();
		m_txt.setColumns(15);
		c_panelConstraints.gridx = 1;
		c_panelConstraints.gridy = 2;
		c_panelConstraints.gridheight = 1;
		c_panelConstraints.gridwidth = 2;
		c_panelConstraints.insets = new Insets(10,10,10,10);
		c_panelLayout.setConstraints(m_txt,c_panelConstraints);
		// The mask holds twelve editable digit positions, which alignGroups() later reads as four
		// groups of three.
		m_txt.setMask("###.###.###.###");
		if(m_dataobject  != null)
			{
			 try
				{
				// Takes the low byte first, so the first group shown is the least significant one;
				// for example 167880896 gives 192, then 168, then 1, then 10, shown as
				// 192.168.001.010. Only four bytes are taken, so higher bits of a larger value are
				// dropped, and a value that is not a decimal long leaves the field empty.
				long temp=0;
				temp = Long.parseLong(m_dataobject.getValue());
				String value="";
				value=padZero(3,Long.toString(temp%256));
				temp = temp/256;
				value +=padZero(3,Long.toString(temp%256));
				temp = temp/256;
				value +=padZero(3,Long.toString(temp%256));
				temp = temp/256;
				value +=padZero(3,Long.toString(temp%256));
				temp = temp/256;
				m_txt.setEditablePartOfText(value);

				}
			catch(java.lang.NumberFormatException ex)
			{}
			}

		// Add key listener
         m_txt.addKeyListener(new  KeyAdapter() {
        public void keyPressed(KeyEvent ev){
        	// Mirrors the OK button's Enter handling, and also lets Escape close the dialog from
        	// the text field.
        	if ((ev.getKeyCode())==KeyEvent.VK_ENTER  )
            {
                OnOK();
			    if (m_txt.getText().equals("")) exitDlg();
            }
            else if(ev.getKeyCode()==KeyEvent.VK_ESCAPE )
            {
                /* & if enter or esc is pressed it will exit */
                 exitDlg();

            }


        }
     } );

		m_txt.setSize(150,20);
		m_valuePanel.add(m_txt);
	

		// Add edit box panel
		c_gridBagConstraints.gridx      = 0;
		c_gridBagConstraints.gridy      = 0;
        c_gridBagConstraints.gridheight = 2;
        c_gridBagConstraints.gridwidth  = 3;
		c_gridBagConstraints.fill = GridBagConstraints.BOTH;
		c_gridBagConstraints.insets = new Insets(0,0,0,0);
		c_layout.setConstraints(m_valuePanel,c_gridBagConstraints);
		add(m_valuePanel);

		add(m_okButton);
		add(m_cancelButton);
	 }
		/**
		 * Left-pads with zeros up to the given length, so padZero(3, "7") gives "007"; a string
		 * already that long or longer comes back unchanged.
		 */
		public String padZero(int length , String myStr){
		while(myStr.length()<length){
				 myStr = ("0"+myStr);
				 }
			 return myStr;

		}

    	 /**
    	  * Packs the dialog before it is shown and centres it over the owner frame; for example, a
    	  * frame at x 100 with width 800 and a dialog 200 wide puts the dialog at x 400.
    	  */
    	 public void setVisible(boolean arg_showDlg)
    	 	{

			if(true == arg_showDlg)
			{
			pack();
			// A failure while centring is swallowed, so the dialog is still shown, just at its
			// default position.
			try
				{
				if(null != m_frame)
					{
					Rectangle _frameBnds    = m_frame.getBounds();
					Rectangle _dialogBnds   = this.getBounds();
					this.setLocation(_frameBnds.x + (_frameBnds.width - _dialogBnds.width)/2 ,
				                 _frameBnds.y + (_frameBnds.height - _dialogBnds.height)/2);
					}
				}
			catch (Exception e)
				{
				}
			}
		super.setVisible(arg_showDlg);
    	 	}

	/**
	 * Needs at least twelve characters: each three-character slice is trimmed, zero-padded on the
	 * left and any remaining inner space turned into 0, so " 1 " becomes "001" and "1 2" becomes
	 * "102".
	 */
	private String alignGroups(String t)
		{
		String r = "";
		for (int i = 0; i < 12; i += 3)
			r += padZero(3, t.substring(i, i + 3).trim()).replace(' ', '0');
		return r;
		}

	public void translate()
		{
		m_translator.translate();
		}

	/**
	 * Returns the packed address as a decimal string, or null if no valid address was accepted.
	 */
	public String getString() 
		{
		return m_result;
		}

	private void setMinMax(DnDataObject a_dataobject)
		{
		double maxmin			= 0;
		DnDataObjectType _max	= a_dataobject.getMaxAttribute();
		DnDataObjectType _min	= a_dataobject.getMinAttribute();
		m_storagetype			= a_dataobject.getStorageType();

		if(_max != null)
			{
			m_dmax					= UnitConverter.encode(a_dataobject.getUnit(),  _max.getDoubleValue());
			switch(m_storagetype)
			{
			case 1:
			case 3:
			case 4:
			case 2:
			case 12:
			case 13:
				maxmin = (double) Math.round(m_dmax);
			m_maxLabel.setText(Integer.toString((int) maxmin));
			break;
			case 5:
			case 15:
			case 6:
			case 14:
				maxmin = (double) Math.round(m_dmax);
			m_maxLabel.setText(Long.toString((long) maxmin));
			break;
			case 7:
			case 16:
				m_dmax *= 100;
			m_dmax = (double)Math.round(m_dmax);
			m_dmax /= 100;
			m_maxLabel.setText(Double.toString(m_dmax));
			
			break;
			default:
				maxmin = (double) Math.round(m_dmax);
			m_maxLabel.setText(Long.toString((long) maxmin));
			}
			}
		else
			{
			m_maxLabel.setText(getLimitAsString(m_storagetype, true));
			}

		if(_min != null)
			{
			m_dmin					= UnitConverter.encode(a_dataobject.getUnit(), _min.getDoubleValue());
			switch(m_storagetype)
			{
			case 1:
			case 3:
			case 4:
			case 2:
			case 12:
			case 13:
				maxmin = (double) Math.round(m_dmin);
			m_minLabel.setText(Integer.toString((int) maxmin));
			break;
			case 5:
			case 15:
			case 6:
			case 14:
				maxmin = (double) Math.round(m_dmin);
			m_minLabel.setText(Long.toString((long) maxmin));
			break;
			case 7:
			case 16:
				m_dmin *= 100;
			m_dmin = (double)Math.round(m_dmin);
			m_dmin /= 100;
			m_minLabel.setText(Double.toString(m_dmin));
			break;
			default:
				maxmin = (double) Math.round(m_dmin);
			m_minLabel.setText(Long.toString((long) maxmin));
			}
			}
		else
			{
			m_minLabel.setText(getLimitAsString(m_storagetype, false));
			}

		calculateScrollStep(_min, _max, m_storagetype,a_dataobject.getDoubleValue());
		}


	private void calculateScrollStep(DnDataObjectType min, DnDataObjectType max
										, int storagetype, double a_value)
		{
		int scrollmax = MAX_SCROLL_RANGE;
		int scrollvalue = 0;

		m_factor = calculateFactor(m_dmin, m_dmax);
		m_step = m_factor * ((m_dmax - m_dmin)/ MAX_SCROLL_RANGE);
		m_step2 = Math.ceil(m_step);
		scrollmax = m_factor * (int) Math.ceil((m_dmax - m_dmin)/ m_step2);

	   scrollvalue = scrollmax - m_factor *(int) Math.ceil((a_value - m_dmin)/ m_step2);
		}

	private int calculateFactor(double min, double max)
		{
		return 1;
		}

	/**
	 * Maps a storage-type code to the widest range of its type, for example 2 to 0..255, 4 to
	 * 0..65535 and 6 to 0..4294967295; any code not listed gives an empty string.
	 */
	private String getLimitAsString(int storagetype, boolean max)
		{
		String result = new String("");

		switch(storagetype)
			{
			case 1:
				{
				if(max)
					result = String.valueOf(Byte.MAX_VALUE);
				else
					result = String.valueOf(Byte.MIN_VALUE);
				break;
				}
			case 2:
				{
				if(max)
					result = String.valueOf(255);
				else
					result = String.valueOf(0);
				break;
				}
			case 3:
				{
				if(max)
					result = String.valueOf(Short.MAX_VALUE);
				else
					result = String.valueOf(Short.MIN_VALUE);
				break;
				}
			case 4:
				{
				if(max)
					result = String.valueOf(65535);
				else
					result = String.valueOf(0);
				break;
				}
			case 5:
				{
				if(max)
					result = String.valueOf(Integer.MAX_VALUE);
				else
					result = String.valueOf(Integer.MIN_VALUE);
				
				break;
				}
			case 6:
				{
				if(max)
					result = String.valueOf(4294967295L);
				else
					result = String.valueOf(0L);
				break;
				}
			case 7:
				{
				if(max)
					result = String.valueOf(Float.MAX_VALUE);
				else
					result = String.valueOf(-Float.MAX_VALUE);
				break;
				}
			case 14:
				{
				if(max)
					result = String.valueOf(Integer.MAX_VALUE);
				else
					result = String.valueOf(Integer.MIN_VALUE);
				break;
				}
			case 15:
				{
				if(max)
					result = String.valueOf(Long.MAX_VALUE);
				else
					result = String.valueOf(Long.MIN_VALUE);
				break;
				}
			case 16:
				{
				if(max)
					result = String.valueOf(Double.MAX_VALUE);
				else
					result = String.valueOf(-Double.MAX_VALUE);
				break;
				}
			case 12:
				{
				if(max)
					result = String.valueOf(Integer.MAX_VALUE);
				else
					result = String.valueOf(Integer.MIN_VALUE);
				
				break;
				}
			case 13:
				{
				if(max)
					result = String.valueOf(Integer.MAX_VALUE);
				else
					result = String.valueOf(Integer.MIN_VALUE);
				
				break;
				}
			default:
				break;
			}

			return(result);
		}


	/**
	 * The OK branch repeats the parse in OnOK() but has no empty-field test, so it always reads
	 * the mask's twelve positions.
	 */
	public void actionPerformed( ActionEvent Event)
		{

		if (Event.getActionCommand().equals( "OK") )
			{

			 {
				String temp;
				temp = m_txt.getEditablePartOfText();
				// Each 3-character group is right-aligned before unfilled mask positions count as
				// the digit 0, so a group typed as 1 is read as 1.
				temp=alignGroups(temp);
				long ip0=0,ip1=0,ip2=0,ip3=0,itemp;
				
				ip0=Long.parseLong(temp.substring(0,3));
				ip1=Long.parseLong(temp.substring(3,6));
				ip2=Long.parseLong(temp.substring(6,9));
				ip3=Long.parseLong(temp.substring(9,12));
								
				// Three digits allow values up to 999, so each group is checked against the byte
				// limit of 255 before packing.
				if(ip0<=255 && ip1<=255 && ip2<=255 && ip3<=255)
				{
				try
				{				
				itemp=ip0;
				itemp+=ip1*256;
				itemp+=ip2*65536;
				itemp+=ip3*16777216;
				m_result = Long.toString(itemp);
				exitDlg();
				}
				catch(java.lang.NumberFormatException ex)
				{
				
				exitDlg();
				}
				}
				else{
				// The dialog stays open after this report, so the user can correct the address and
				// press OK again.
				ErrorHandler.report(0,"The IP add is invalid","");
				}
			 }
			}
		else if (Event.getActionCommand().equals( "CANCEL" ) ) 
			{
			exitDlg();
			} 
		}

	public void adjustmentValueChanged(AdjustmentEvent Event) 
		{

		
		}


	/**
	 * Used by the Enter-key handlers; on an empty field it only clears m_result and leaves closing
	 * to the caller, which is why those handlers test for empty text afterwards.
	 */
	final void OnOK()
	{
	
	if(m_txt.getText().equals(""))
	{
			m_result = null;
	}
	else
	{
				String temp;
				temp = m_txt.getEditablePartOfText();
				temp=alignGroups(temp);
				long ip0,ip1,ip2,ip3,itemp;
				
				ip0=Long.parseLong(temp.substring(0,3));
				ip1=Long.parseLong(temp.substring(3,6));
				ip2=Long.parseLong(temp.substring(6,9));
				ip3=Long.parseLong(temp.substring(9,12));
				
				if(ip0<=255 && ip1<=255 && ip2<=255 && ip3<=255)
				{
				try
				{				
				itemp=ip0;
				itemp+=ip1*256;
				itemp+=ip2*65536;
				itemp+=ip3*16777216;
				m_result = Long.toString(itemp);
				exitDlg();
				}
				catch(java.lang.NumberFormatException ex)
				{
				
				exitDlg();
				}
				}
				else{
				ErrorHandler.report(0,"The IP add is invalid","");
				}
	

	}
	}
	/**
	 * Only hides the dialog, so its state and m_result survive for getString(); releasing
	 * resources is left to dispose().
	 */
	public void exitDlg()
		{
		this.setVisible(false);
		}

	 /**
	  * Releases the translator before the AWT peer is disposed.
	  */
	 public void dispose()
		{
		m_translator.dispose();
		super.dispose();
		}

	private static final int MAX_SCROLL_RANGE = 32767;
	private DnDataObject m_dataobject = null;
	private int m_storagetype;
	private int m_factor;
	private double m_step;
	private double m_step2;
	private double m_dmax = -1;
	private double m_dmin = -1;
	/**
	 * Shared by the dialog and the value panel so both show the same background.
	 */
	private Color m_Background = new Color( 127 , 225 , 242 );


	/**
	 * Routes the window close box to exitDlg(), so closing the window behaves like Cancel and
	 * leaves m_result as it was.
	 */
	static class IPDialogAdapter extends WindowAdapter
		{
		private  IPDialog m_dlg;
		public  IPDialogAdapter(IPDialog owner, IPDialog d)
			{
			  m_dlg= null;
			  m_dlg =d;
			}
		 public void windowClosing(WindowEvent e)
			{
			 m_dlg.exitDlg();
			}
		}

	}
