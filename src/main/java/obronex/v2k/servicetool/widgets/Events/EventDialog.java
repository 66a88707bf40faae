package obronex.v2k.servicetool.widgets.Events;

import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

/**
  * Dialog showing the details of a single event record.
  */
public class EventDialog extends Dialog
{
	/**
	 * Routes the window close box to exitDlg, so closing only hides the dialog. The translator is
	 * released only when dispose is called.
	 */
	static class EventDialogAdapter extends WindowAdapter
	{
		// reference to the instance of class being adapted
		private EventDialog m_dlg ;

		/**
		* Constructor
		*/
		public EventDialogAdapter(EventDialog dialog)
		{
			m_dlg = null ;
			m_dlg = dialog ;
		}
		
		/**
		* Called by the window when it is first closing
		*/
		public void windowClosing(WindowEvent e)
		{
			m_dlg.exitDlg() ;
		} // windowClosing
		
	}

	private Frame m_frame = null ;
	private int m_neventNumber = -1 ;
	private boolean m_smversion = false ;
	private Translator m_translator = new Translator() ;
	private Color m_backgroundColor = new Color(206, 242, 252) ;

	private DnLabel m_eventnumberLabel = null ;
	private DnLabel m_eventnumber = null ;
	private DnLabel m_TimeLabel = null ;
	private DnLabel m_Time = null ;
	private DnLabel m_EventDescriptionLabel = null ;
	private DnLabel m_EventParametersLabel = null ;
	private DnLabel m_UserLabel = null ;
	private DnLabel m_User = null ;
	private DnLabel m_Did = null ;
	private DnLabel m_ClassIdLabel = null ;
	private DnLabel m_ClassId = null ;
	private DnLabel m_EventIdLabel = null ;
	private DnLabel m_EventId = null ;

	private TextArea m_EventDescription = null ;
	private TextArea m_EventParameters = null ;

	private Panel m_EventParametersPanel = null ;
	private Panel m_EventDescriptionPanel = null ;
	private Panel m_textAreaPanel = null ;
	private Color m_buttonColor = new Color(144, 190, 199) ;

	/** 
	* Constructor 
	* @param owner - parent frame
	* @param title - dialog title
	* @param smversion - show device information
	* @param modal - modal/non modal flag
	* @param eventRecord - event record to show
	* @param eventnumber - displayed event number
	*/
	public EventDialog(Frame owner, String title, boolean smversion, boolean modal, DnEventRecord eventRecord, int eventnumber) 
	{
		// Must come first. Owner, title and modality are fixed by the Dialog constructor.
		super(owner, title, modal);
		m_neventNumber = eventnumber ;
		m_smversion = smversion ;
		
		WindowListener listener = new EventDialogAdapter(this);
		addWindowListener(listener) ;

		m_frame = owner ;
		// The translator works on this dialog's components. translate() is called again after the
		// components are built and after their texts are set.
		m_translator.setHost(this) ;
		m_translator.setTranslateTextComponents(true) ;
	
		setBackground(m_backgroundColor) ;
		setForeground(owner.getForeground()) ;
		setFont(owner.getFont()) ;
	
		// build must run before setData, because setData writes into the labels and text areas
		// that build creates.
		build() ;
		setData(eventRecord) ;
	}
	
	/**
	* Create components and layouts 
	*/
	private void build() 
	{
		int gridy = 0 ;
		Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
				Font.PLAIN, 
				12) ;
		Font boldfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
				Font.BOLD, 
				12) ;
		Panel activePanel = new Panel() ;
		Panel m_EventParametersPanel = new Panel( new BorderLayout()) ;
		Panel m_EventDescriptionPanel = new Panel( new BorderLayout()) ;

		/* get active dialog area panel and set layout*/
		GridBagConstraints activeconstraints = new GridBagConstraints() ;
		GridBagLayout activelayout = new GridBagLayout() ;
		activePanel.setLayout(activelayout) ;


		/* build device ID text label */
		m_Did = new DnLabel("", 100, 15) ;
		m_Did.setFont(boldfont) ;
		activeconstraints.fill = GridBagConstraints.BOTH ;
		activeconstraints.insets = new Insets(5, 5, 5, 0) ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 0 ;
		activeconstraints.gridwidth = 4 ;
		activelayout.setConstraints(m_Did, activeconstraints) ;
		// The device ID row is added and gridy advanced only in the device-information variant.
		// Otherwise every later row moves up by one.
		if ( m_smversion )
		{
			activePanel.add(m_Did) ;
			gridy++ ;
		}

		/* build event number label and value */
		m_eventnumberLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event number"), 100, 15) ;
		m_eventnumberLabel.setFont(font) ;
		activeconstraints.insets = new Insets( 0, 5, 0, 0) ;
		activeconstraints.anchor = GridBagConstraints.WEST ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 0 ;
		activeconstraints.gridwidth = 1 ;
		activelayout.setConstraints(m_eventnumberLabel, activeconstraints) ;
		activePanel.add(m_eventnumberLabel) ;

		// Shows the number passed to the constructor, not a value taken from the record.
		m_eventnumber = new DnLabel("" + m_neventNumber, 100, 15) ;
		m_eventnumber.setFont(font) ;
		activeconstraints.insets = new Insets( 0, 0, 0, 5) ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 2 ;
		activeconstraints.gridwidth = 2 ;
		activelayout.setConstraints(m_eventnumber, activeconstraints) ;
		activePanel.add(m_eventnumber) ;
		gridy++ ;

		m_UserLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("User id"), 100, 15) ;
		m_UserLabel.setFont(font) ;
		activeconstraints.insets = new Insets( 0, 5, 0, 0) ;
		activeconstraints.anchor = GridBagConstraints.WEST ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 0 ;
		activeconstraints.gridwidth = 1 ;
		activelayout.setConstraints(m_UserLabel, activeconstraints) ;
	
		activePanel.add(m_UserLabel) ;

		m_User = new DnLabel("", 100, 15) ;
		m_User.setFont(font) ;
		activeconstraints.insets = new Insets( 0, 0, 0, 5) ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 2 ;
		activeconstraints.gridwidth = 2 ;
		activelayout.setConstraints(m_User, activeconstraints) ;
		activePanel.add(m_User) ;
		gridy++ ;

		// m_TimeLabel carries the caption and m_Time receives the formatted time in setData.
		m_TimeLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Time stamp"), 100, 15) ;
		m_TimeLabel.setFont(font) ;
		activeconstraints.insets = new Insets(0, 5, 5, 0) ;
		activeconstraints.anchor = GridBagConstraints.WEST ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 0 ;
		activeconstraints.gridwidth = 1 ;
		activelayout.setConstraints(m_TimeLabel, activeconstraints) ;
		activePanel.add(m_TimeLabel) ;

		m_Time = new DnLabel("", 110, 15) ;
		m_Time.setFont(font) ;
		activeconstraints.insets = new Insets( 0, 0, 5, 5) ;
		activeconstraints.gridy = gridy ;
		activeconstraints.gridx = 2 ;
		activeconstraints.gridwidth = 2 ;
		activelayout.setConstraints(m_Time, activeconstraints) ;
		activePanel.add(m_Time) ;
		gridy++ ;	
		
		// Dialog uses BorderLayout by default, so the region names here and below decide
		// placement.
		add("North", activePanel);
		
		/* build label for event parameters text area */
		m_EventParametersLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event parameters"), 100, 15) ;
		m_EventParametersLabel.setFont(font) ;

		/* build event parameters text area */
		m_EventParameters = new TextArea ("", 2, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
		m_EventParameters.setBackground(m_buttonColor) ;
		m_EventParameters.setEditable( false ) ;

		/* build event parameters panel */
		m_EventParametersPanel.add("North", m_EventParametersLabel) ;
		m_EventParametersPanel.add("South",m_EventParameters) ;
		add("Center", m_EventParametersPanel) ;

		/* build label for event description text area */
		m_EventDescriptionLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Event description"), 100, 15) ;
		m_EventDescriptionLabel.setFont(font) ;

		/* build event description text area */
		m_EventDescription = new TextArea ("", 2, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
		m_EventDescription.setBackground(m_buttonColor) ;
		m_EventDescription.setEditable( false ) ;

		/* build event description panel */
		m_EventDescriptionPanel.add("North", m_EventDescriptionLabel) ;
		m_EventDescriptionPanel.add("South",m_EventDescription) ;
		add("South", m_EventDescriptionPanel) ;

		// Runs after all components are added so they are all translated.
		m_translator.translate() ;

	} // build

	/**
	* Set data to dialog
	*/
	private void setData(DnEventRecord eventRecord) 
	{
		long lEventTime = 0 ;
		String eventParam = "" ;
		String eventDescrip = "" ;
		String m_EventText = "" ;
		String m_toValue = "" ;
		DnTimeStamp timeStamp = null ;

		timeStamp = eventRecord.getTimeStamp() ;
		// With no time stamp the time value label stays empty.
		if ( null != timeStamp )
		{
			lEventTime = timeStamp.getControllerLocalTime() ;
			m_Time.setText(TimeFormatter.instance().controllerUserspecificDateTimeFormat(lEventTime,
					0)) ;
		}

		eventParam = eventRecord.getEventParameters() ;
		eventDescrip = eventRecord.getEventDescription() ;

		/* replace a comma separated event parameters string with readable text */
		int indexcnt = 0 ;
		// Each search starts after the comma already found, so three commas are needed to replace
		// the text, the first after position 0. A string whose first comma is at position 0 is kept.
		indexcnt = eventParam.indexOf(",", 0) ;
		if ( indexcnt > 0 )
		{
			indexcnt = eventParam.indexOf(",", indexcnt + 1) ;
			if ( indexcnt > 0 )
			{
				indexcnt = eventParam.indexOf(",", indexcnt + 1) ;
				if ( indexcnt > 0 )
				{
					eventParam = "Parameter has been changed" ;
				}
			}
		}

		/* for a comma separated event description show the address and the value after the last comma */
		indexcnt = eventDescrip.indexOf(",", 0) ;
		// Same test as above: three commas are needed, the first after position 0.
		if ( indexcnt > 0 )
		{
			indexcnt = eventDescrip.indexOf(",", indexcnt + 1) ;
			if ( indexcnt > 0 )
			{
				indexcnt = eventDescrip.indexOf(",", indexcnt + 1) ;
				if ( indexcnt > 0 )
				{
					// The text after the last comma becomes the new value. For example, "10,20,30,7"
					// gives "7" and the shown text is the prefix, then "10,20,30,7 changed to: 7".
					m_toValue = eventDescrip.substring(eventDescrip.lastIndexOf(",") + 1) ;
					eventDescrip = LanguageManager.instance().simpleTranslateJAVA("Internal parameter address in controller: ") ;
					eventDescrip = eventDescrip + eventRecord.getEventDescription() + 
							LanguageManager.instance().simpleTranslate(" changed to: ") + m_toValue ;
				}
			}
		}

		// The composed strings are passed through simpleTranslate once more before display.
		m_EventParameters.setText(LanguageManager.instance().simpleTranslate(eventParam) ) ;
		m_EventDescription.setText(LanguageManager.instance().simpleTranslate(eventDescrip)) ;

		// Any exception here leaves the device ID and user labels at their earlier text.
		try
		{
			/* get controller did */
			eventRecord.getDid() ;
			if(m_smversion)
			{
				String devicename = SMNetworkManager.instance().getDeviceName(eventRecord.getDid()) ;
				// Falls back to the name stored in the record when the network manager knows no
				// name for this device.
				if ( null == devicename )
					devicename = eventRecord.getdevicename() ;
				m_Did.setText(eventRecord.getsDid() + " " + devicename) ;
			}
			/* get user id */
			m_User.setText(eventRecord.getUserName()) ;
		}
		catch( Exception ex) {}

		// Translates again so texts set above are covered.
		m_translator.translate() ;
	} // setData

	/**
	* Show dialog
	*/
	public void setVisible(boolean showDlg)
	{
		if (true == showDlg)
		{
			// pack first so the dialog's own size is known before centring.
			pack() ;
			/* set dialog x y position */
			try
			{
				if( null != m_frame )
				{
					Rectangle bounds = m_frame.getBounds() ;
					Rectangle abounds = this.getBounds() ;
					// Centres over the owner. For an owner at x=100 with width 800 and a dialog of
					// width 300, x = 100 + 250 = 350. A dialog larger than its owner gets a
					// negative offset.
					setLocation( bounds.x + (bounds.width - abounds.width) / 2,
					bounds.y + (bounds.height - abounds.height) / 2);
				}
			}
			catch (Exception ex) {}

		}
		// Reached for both show and hide.
		super.setVisible(showDlg) ;
	}

	/**
	* Exit dialog 
	*/
	public void exitDlg() 
	{
		setVisible(false) ;
	} // exitDlg

	/**
	* dispose memory
	*/
	public void dispose() 
	{
		// Releases the translator before the window's own resources.
		m_translator.dispose() ;
		super.dispose();
	}


}
