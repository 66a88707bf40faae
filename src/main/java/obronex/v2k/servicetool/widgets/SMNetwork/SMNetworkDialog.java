/*
 * Shows one network record in a dialog: an editable device name beside read-only address, order
 * number, software version, serial number and LON or IP address, plus five checkboxes for
 * control-group membership. The constructor stores the record, builds the widgets and then fills
 * them. setData decodes a 32-character product code locally or else asks the device over the RAC
 * connection, and in some cases reads the group bits into m_DnDeviceInfoExt. On OK,
 * actionPerformed queues a rename command if the name text changed and a set-extended-info command
 * if the checkbox mask differs from the stored bits, then hides the dialog. Cancel and the window
 * close box only hide it.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandSetDeviceExtInfo;
import obronex.v2k.servicetool.bom.commands.DnCommandSetDeviceName;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUISMNetworkSheetWrapper;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import multilizer.Translator;

import pv.awt.PVEdit;

/**
 * Acts as its own listener for the OK and Cancel buttons and tells them apart by their action
 * command strings.
 */
public class SMNetworkDialog extends Dialog implements ActionListener
{
	/**
	 * Owner frame, kept so setVisible can center the dialog over it; when it is null the dialog is
	 * shown wherever pack leaves it.
	 */
	private Frame							m_frame 				= null;
	/**
	 * Bound to this dialog in the constructor, run once at the end of build and released in
	 * dispose.
	 */
	private Translator  					m_translator 			= new Translator();

	private Color     						m_backgroundColor 		= new Color( 206, 242, 252 );
	private Color     						m_colorWriteNotAllowed 	= Color.lightGray;
	private Color     						m_colorWriteAllowed 	= Color.white;
	
	
	private DnLabel							m_NameLable				= null;
	private DnLabel							m_SNLabel				= null;
	private DnLabel							m_SNnumber				= null;
	private DnLabel							m_SWver					= null;
	private DnLabel							m_SWverLabel			= null;
	private DnLabel							m_OrderNrLabel			= null;
	private DnLabel							m_OrderNr				= null;
	private DnLabel							m_AddrLabel				= null;
	private DnLabel							m_AddrNo				= null;
	/**
	 * The only editable field; on OK its text is compared with the record's devicename to decide
	 * whether a rename command is queued.
	 */
	private PVEdit                        	pm_Name 				= new PVEdit();
	private DnLabel							m_LonAddr				= null;
	private DnLabel							m_LonAddrLabel			= null;
	private DnLabel							m_MemOfGrpLabel			= null;
	/**
	 * Each group box maps to one bit of the control-group mask: REFR 0x01, HVAC 0x02, LIGHT 0x04,
	 * GRP 4 0x08 and GRP 5 0x10. UpdateGrpCheckbox and GrpCheckboxIsChanged both use this same
	 * mapping.
	 */
	private DnCheckBox						m_ChRefr				= null;
	private DnCheckBox						m_ChHvac				= null;
	private DnCheckBox						m_ChLight				= null;
	private DnCheckBox						m_ChUser1				= null;
	private DnCheckBox						m_ChUser2				= null;
	private DnButton           				m_okButton 				= null;
	private DnButton           				m_cancelButton 			= null;
	
	private Color							m_buttonColor 			= new Color(144, 190, 199);
	/**
	 * Record shown by the dialog; OK writes a changed name straight back into it.
	 */
	private SMNetworkRecord           		m_SMNetworkRecord;
	/**
	 * Chooses the address caption in build, where 11 gives the IP caption and any other value the
	 * Lon caption, and is passed on to the network manager when the name changes.
	 */
	private int								m_networktype; 
	private int   							m_ctrlgrp				= 0;
	/**
	 * Extended device info shared by three methods: setData fills it from the device,
	 * GrpCheckboxIsChanged compares and overwrites its group bits, and actionPerformed queues it.
	 */
	private DnDeviceInfoExt					m_DnDeviceInfoExt		= new DnDeviceInfoExt();

	/**
	 * Owning network sheet; after a rename, its network manager is told the new name and its list
	 * is repainted.
	 */
	private GUISMNetworkSheetWrapper 		m_GUISMNetworkSheetWrapper;
	
	/**
	 * The record, network type and wrapper must be stored before build and setData run. build
	 * reads m_networktype to pick the address caption, and setData writes into the labels that
	 * build creates.
	 */
	public SMNetworkDialog( Frame owner, String title, boolean modal, SMNetworkRecord r_SMNetworkRecord, int networktype, GUISMNetworkSheetWrapper GUISMNetworkSheetWrapper )
	{
		super( owner, title, modal );

		m_SMNetworkRecord 		= r_SMNetworkRecord;
		m_networktype 			= networktype;
		m_GUISMNetworkSheetWrapper 			= GUISMNetworkSheetWrapper;
		
		// The same dialog is passed as both arguments; closing the window hides the dialog the way
		// Cancel does and queues nothing.
		final WindowListener l 	= new SMNetworkDialogAdapter( this, this );

		addWindowListener( l );
		
		m_frame 				= owner;
		
		// Makes this dialog the translator's host, so the translate call at the end of build
		// covers its text components.
		m_translator.setHost( this );
		m_translator.setTranslateTextComponents( true );

		setBackground( m_backgroundColor );
		
		// Foreground and font are copied from the owner, so the constructor requires a non-null
		// owner.
		setForeground( owner.getForeground() );
		setFont( owner.getFont() );

		build(true);
		setData(r_SMNetworkRecord);
	}
	
	/**
	 * Creates three panels on each call: label and value pairs in columns 0 and 2 of a grid at the
	 * top, the group checkboxes on the left and OK/Cancel at the bottom. Value labels start with
	 * empty text, and that empty text stays shown whenever setData cannot fill them.
	 */
	private void build(boolean cleared) 
	{
		int 		  gridy 			= 0;
		Font      defaultFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12 );
		Font      boldFont 	  = new Font( LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12 );
		BorderLayout layout = new BorderLayout();
		
		// Layout the dialog
		setLayout( layout );
		/*************      Panel 1       ************/

		Panel activePanel       = new Panel();	
		// One constraints object is reused for every row, so each block resets the fields it
		// depends on. fill is set to BOTH for the first rows and is never changed, so it carries
		// over to all later rows.
		GridBagConstraints activeconstraints = new GridBagConstraints();
		GridBagLayout      activelayout      = new GridBagLayout();
		activePanel.setLayout( activelayout );
		
		m_NameLable 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Name"), 50,24);
		m_NameLable.setFont( defaultFont );			   

		activeconstraints.fill = GridBagConstraints.BOTH;
		activeconstraints.insets = new Insets(5,5,0,0 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_NameLable, activeconstraints );
		activePanel.add( m_NameLable );	
	
		pm_Name.setBackground( m_colorWriteAllowed );
		pm_Name.setSize( 30,15 );
		pm_Name.setText( "TestCtrl" );
		m_NameLable.setFont( boldFont );			
			  			
		activeconstraints.fill = GridBagConstraints.BOTH;
		activeconstraints.insets = new Insets(0,0,0,5 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( pm_Name, activeconstraints );
		activePanel.add( pm_Name );
		gridy++;
		
		m_AddrLabel = new DnLabel( "",100,15 );
		m_AddrLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Address"), 100, 15);

		m_AddrLabel.setFont( defaultFont );			   
		activeconstraints.insets = new Insets(0,5,0,0 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_AddrLabel, activeconstraints );
		activePanel.add( m_AddrLabel );	
		
		m_AddrNo = new DnLabel( "",100,15 );
		m_AddrNo.setFont( defaultFont );           
		activeconstraints.insets = new Insets(0,0,0,5 );
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_AddrNo, activeconstraints );
		activePanel.add( m_AddrNo );
		gridy++;
		
				
		
		m_OrderNrLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Order No. "), 100, 15);	
		m_OrderNrLabel.setFont( defaultFont );			   
		activeconstraints.insets = new Insets(0,5,0,0 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_OrderNrLabel, activeconstraints );
		activePanel.add( m_OrderNrLabel );
		
		m_OrderNr = new DnLabel( "",110,15 );
		m_OrderNr.setFont( defaultFont );           
		activeconstraints.insets = new Insets(0,0,0,5 );
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		// The order number and the LON/IP address both span two columns, which makes them wider
		// than the other value labels.
		activeconstraints.gridwidth = 2;
		activelayout.setConstraints( m_OrderNr, activeconstraints );
		activePanel.add( m_OrderNr );
		gridy++;
		
		m_SWverLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Sw Version"), 100, 15);	
		m_SWverLabel.setFont( defaultFont );			   
		activeconstraints.insets = new Insets(0,5,0,0 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_SWverLabel, activeconstraints );
		activePanel.add( m_SWverLabel );
		
		m_SWver = new DnLabel( "",100,15 );
		m_SWver.setFont( defaultFont );           
		activeconstraints.insets = new Insets(0,0,0,5 );
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_SWver, activeconstraints );
		activePanel.add( m_SWver );
		gridy++;
		
		m_SNLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Serial No."), 100, 15);	
		m_SNLabel.setFont( defaultFont );			   
		activeconstraints.insets = new Insets(0,5,0,0 );
		activeconstraints.anchor = GridBagConstraints.WEST; 
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 0;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_SNLabel, activeconstraints );
		activePanel.add( m_SNLabel );
		
		m_SNnumber = new DnLabel( "",100,15 );
		m_SNnumber.setFont( defaultFont );           
		activeconstraints.insets = new Insets(0,0,0,5 );
		activeconstraints.gridy = gridy;
		activeconstraints.gridx = 2;
		activeconstraints.gridwidth = 1;
		activelayout.setConstraints( m_SNnumber, activeconstraints );
		activePanel.add( m_SNnumber );
		gridy++;
		
		// Network type 11 shows the caption IP address and every other type shows Lon address.
		// Either way, the value beside it is the record's physicalAddr.
		if(m_networktype == 11)
		{
			m_LonAddrLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("IP address "), 100, 15);	
		}
		else
		{
			m_LonAddrLabel 	= new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Lon address "), 100, 15);	
		}
		
			m_LonAddrLabel.setFont( defaultFont );			   
			activeconstraints.insets = new Insets(0,5,5,0 );
			activeconstraints.anchor = GridBagConstraints.WEST; 
			activeconstraints.gridy = gridy;
			activeconstraints.gridx = 0;
			activeconstraints.gridwidth = 1;
			activelayout.setConstraints( m_LonAddrLabel, activeconstraints );
			activePanel.add( m_LonAddrLabel );
			
			m_LonAddr = new DnLabel( "",100,15 );
			m_LonAddr.setFont( defaultFont );           
			activeconstraints.insets = new Insets(0,0,5,5 );
			activeconstraints.gridy = gridy;
			activeconstraints.gridx = 2;
			activeconstraints.gridwidth = 2;
			activelayout.setConstraints( m_LonAddr, activeconstraints );
			activePanel.add( m_LonAddr );
			gridy++;
			
			
			m_MemOfGrpLabel = new DnLabel(LanguageManager.instance().simpleTranslateJAVA("Member of group :"),100, 15);	
			m_MemOfGrpLabel.setFont( defaultFont );			   
			activeconstraints.insets = new Insets(0,5,0,0 );
			activeconstraints.anchor = GridBagConstraints.WEST; 
			activeconstraints.gridy = gridy;
			activeconstraints.gridx = 0;
			activeconstraints.gridwidth = 1;
			activelayout.setConstraints( m_MemOfGrpLabel, activeconstraints );
			activePanel.add( m_MemOfGrpLabel );
			gridy++;
	
			Panel GrpPanel       = new Panel();	
			GridBagConstraints Grpconstraints = new GridBagConstraints();
			GridBagLayout      Grplayout      = new GridBagLayout();
			GrpPanel.setLayout( Grplayout );
			
			// gridy is reused as the row counter of the group panel, so it restarts at 0 there.
			// Row 0 holds REFR, HVAC and LIGHT, and row 1 holds GRP 4 and GRP 5.
			gridy = 0;
			
			m_ChRefr = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("REFR  "), new Dimension(55, 22));	
			Grpconstraints.gridy = gridy;
			Grpconstraints.gridx = 0;
			Grpconstraints.anchor = GridBagConstraints.WEST; 
			Grpconstraints.gridwidth = 1;
			Grpconstraints.insets = new Insets(0,5,0,10 );
			Grplayout.setConstraints( m_ChRefr, Grpconstraints);
			GrpPanel.add( m_ChRefr );
			
			m_ChHvac = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("HVAC  "), new Dimension(55, 22));	
			Grpconstraints.gridy = gridy;
			Grpconstraints.gridx = 1;
			Grpconstraints.gridwidth = 1;
			Grpconstraints.insets = new Insets(0,5,0,10 );
			Grplayout.setConstraints( m_ChHvac, Grpconstraints );
			GrpPanel.add( m_ChHvac );
			
			m_ChLight = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("LIGHT "), new Dimension(55, 22));	
			Grpconstraints.gridy = gridy;
			Grpconstraints.gridx = 3;
			Grpconstraints.gridwidth = 1;
			Grpconstraints.insets = new Insets(0,5,0,10 );
			Grplayout.setConstraints( m_ChLight, Grpconstraints );
			GrpPanel.add( m_ChLight );

			gridy++;
			
			m_ChUser1 = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("GRP 4 "), new Dimension(55, 22));	
			Grpconstraints.gridy = gridy;
			Grpconstraints.gridx = 0;
			Grpconstraints.anchor = GridBagConstraints.WEST; 
			Grpconstraints.gridwidth = 1;
			Grpconstraints.insets = new Insets(0,5,5,10 );
			Grplayout.setConstraints( m_ChUser1, Grpconstraints);
			GrpPanel.add( m_ChUser1 );
			
			m_ChUser2 = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("GRP 5 "), new Dimension(55, 22));	
			Grpconstraints.gridy = gridy;
			Grpconstraints.gridx = 1;
			Grpconstraints.gridwidth = 1;
			Grpconstraints.insets = new Insets(0,5,5,10 );
			Grplayout.setConstraints( m_ChUser2, Grpconstraints );
			GrpPanel.add( m_ChUser2 );
						
			
			
		/************     Button panel        **********/
		
		Panel   buttonPanel       = new Panel();
		GridBagConstraints buttonconstraints  = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout( buttonlayout );
		
		
		
		// CreateOkButton
		m_okButton = new DnButton( LanguageManager.instance().simpleTranslateJAVA( "OK" ), 60, 20 );
		// actionPerformed matches the action command strings OK and CANCEL, not the translated
		// button captions, so translation does not affect the dispatch.
		m_okButton.setActionCommand( "OK" );
		m_okButton.addActionListener( this );
		m_okButton.setBackground(m_buttonColor);
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 1;
		buttonconstraints.insets = new Insets(0,0,5,8);
		buttonconstraints.anchor =  GridBagConstraints.CENTER;
		buttonlayout.setConstraints( m_okButton, buttonconstraints );
		buttonPanel.add( m_okButton );
		
		//CreateCancelButton
		m_cancelButton 			  = new DnButton( LanguageManager.instance().simpleTranslateJAVA( "Cancel" ), 60, 20 );
		m_cancelButton.setActionCommand( "CANCEL" );
		m_cancelButton.addActionListener( this );
		m_cancelButton.setBackground(m_buttonColor);
		
		buttonconstraints.gridx  = 2;
		buttonconstraints.gridy  = 1;
		buttonconstraints.insets = new Insets(0,0,5,8);
		buttonlayout.setConstraints( m_cancelButton, buttonconstraints );
		buttonPanel.add( m_cancelButton);
		
		//Insert all panels
		
		add( activePanel, BorderLayout.NORTH );
		add( GrpPanel, BorderLayout.WEST );
		add( buttonPanel, BorderLayout.SOUTH );
		// Translation runs once, after every panel has been added to the dialog.
		m_translator.translate();
	}

	/**
	 * Selects the box for each set bit of ctrlgrp and never clears a box, so it relies on the
	 * freshly built boxes being unselected. Example: 0x05 selects REFR (0x01) and LIGHT (0x04).
	 * Bits above 0x10 have no box and are ignored.
	 */
	private void UpdateGrpCheckbox(int ctrlgrp)
	{
		if((ctrlgrp & 1) != 0)
		{
			m_ChRefr.setSelected(true);
		}
		if((ctrlgrp & 2) != 0 )
		{
			m_ChHvac.setSelected(true);
		}
		if((ctrlgrp & 4) != 0)
		{
			m_ChLight.setSelected(true);
		}
		if((ctrlgrp & 8) != 0)
		{
			m_ChUser1.setSelected(true);
		}
		if((ctrlgrp & 0x10) != 0)
		{
			m_ChUser2.setSelected(true);
		}
		
	}
	
	/**
	 * Fills the labels from the record first, then tries to replace the order number, software
	 * version and serial number with decoded identification. A 32-character productCode is decoded
	 * locally through convert2ProductCode. Any other length needs a RAC query, made only when
	 * onLineStatus is 3, the DID converts to 11265, or the DID equals the current one. If the
	 * query is skipped or returns false, the order number keeps the raw productCode and the
	 * version and serial labels stay empty.
	 */
	private void setData(SMNetworkRecord r_SMNetworkRecord)
	{		
		DnDid 		  newDeviceDid = new DnDid(r_SMNetworkRecord.DeviceID);
		DnDeviceIdentification  deviceIdentification = new DnDeviceIdentification();
		m_OrderNr.setText(r_SMNetworkRecord.productCode);
		m_AddrNo.setText(DnDid.ConvertDid2String(r_SMNetworkRecord.DeviceID));
		pm_Name.setText(r_SMNetworkRecord.devicename);
		m_LonAddr.setText(r_SMNetworkRecord.physicalAddr); 
		
		if(r_SMNetworkRecord.productCode.length() == 32)
		{
			DnDeviceInfoExt.convert2ProductCode(r_SMNetworkRecord.productCode , deviceIdentification);
			m_SWver.setText(deviceIdentification.getFullSWVersion());
			m_OrderNr.setText(deviceIdentification.getProductId());
			// Device types starting with EKC2/3 show NA instead of a serial number; the same rule
			// is applied after a RAC query below.
			if(r_SMNetworkRecord.deviceType.startsWith("EKC2/3"))
			{
				m_SNnumber.setText("NA");
			}
			else
			{
				m_SNnumber.setText(deviceIdentification.getProductSerNr());
			}
		}
		else
		{
			if(r_SMNetworkRecord.onLineStatus == 3 || DnDid.getDidAsInt(newDeviceDid) == 11265 || DnDid.getDidAsInt(DnDid.getCurrentDid()) == DnDid.getDidAsInt(newDeviceDid))
			{
				if(DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, deviceIdentification))
				{
					m_SWver.setText(deviceIdentification.getFullSWVersion());
					m_OrderNr.setText(deviceIdentification.getProductId());
					if(r_SMNetworkRecord.deviceType.startsWith("EKC2/3"))
					{
						m_SNnumber.setText("NA");
					}
					else
					{
						m_SNnumber.setText(deviceIdentification.getProductSerNr());
					}
				}
			}
		}
		
		// Group membership is read from the device only in these cases. DID 11265 is not one of
		// them, so otherwise the checkboxes stay unselected as built and m_DnDeviceInfoExt keeps
		// its initial contents; a failed read is reported, as at the connection.
		if(r_SMNetworkRecord.onLineStatus == 3 || DnDid.getDidAsInt(DnDid.getCurrentDid()) == DnDid.getDidAsInt(newDeviceDid))
		{ 
			if(!DnComManager.instance().getRac().racGetDeviceInfoExt(newDeviceDid, m_DnDeviceInfoExt))
			{
				ErrorHandler.report(2, "No connection to controller !", "Could not get device extended information");
			}
		
			UpdateGrpCheckbox(m_DnDeviceInfoExt.GetCtrlGrp());
		}
	}
	
	/**
	 * Builds a mask from the five boxes; for example, REFR and LIGHT checked gives 0x01 | 0x04 =
	 * 0x05. If the mask equals the stored group, the method returns false. Otherwise it writes the
	 * mask into m_DnDeviceInfoExt as a side effect and returns true. It must therefore run before
	 * that object is queued, and a second call after a true result returns false.
	 */
	private boolean GrpCheckboxIsChanged()
	{
		int grp=0;
		
		if(m_ChRefr.getSelected()) grp |= 0x01;
		if(m_ChHvac.getSelected()) grp |= 0x02;
		if(m_ChLight.getSelected()) grp |= 0x04;
		if(m_ChUser1.getSelected()) grp |= 0x08;
		if(m_ChUser2.getSelected()) grp |= 0x10;
		
		if(m_DnDeviceInfoExt.GetCtrlGrp() == grp)
		{
			return false;
		}
		else
		{
			m_DnDeviceInfoExt.SetCtrlGrp(grp);
			return true;
		}
		
	}
	
	
	/**
	 * Ignores priority and returns the translator's result for an empty string.
	 */
	public String getPriorityString( int priority )
	{
		String priorityString = new String( "" );
		return m_translator.translate( priorityString );
	}
	
	/**
	 * When showing, packs first so getBounds returns the final size, then centers the dialog over
	 * the owner frame. Example: an owner at x=100 with width 800 and a dialog of width 300 give x
	 * = 100 + (800 - 300) / 2 = 350. Any exception while centering is swallowed and the dialog is
	 * still shown. Hiding skips all of this.
	 */
	public void setVisible( boolean showDlg )
	{
		if ( true == showDlg )
		{
			pack();
			
			try
			{
				if ( null != m_frame )
				{
					Rectangle bounds  = m_frame.getBounds();
					Rectangle abounds = getBounds();
					
					setLocation( bounds.x + ( bounds.width - abounds.width ) / 2,
						bounds.y + ( bounds.height - abounds.height ) / 2 );
				}
			} catch( Exception e ){}
		}	
			
		super.setVisible( showDlg );
	}
	
	// Exit dialog

	public void exitDlg()
	{
		// Hides the dialog without disposing it, so disposal is left to the caller; OK, Cancel and
		// the close box all end here.
		setVisible( false );
	}

	
	// Dispose dialog 
	public void dispose()
	{
		// Releases the translator before the dialog's own resources.
		m_translator.dispose();
		super.dispose();
	}
	/**
	 * A null or unrecognised action command does nothing. OK compares the edited name with the
	 * record and the checkbox mask with the stored group bits. It queues a command, with first
	 * argument 2, only for each part that changed, and then hides the dialog.
	 */
	public void actionPerformed( ActionEvent actionEvent )
	{
		String  actioncmd   = actionEvent.getActionCommand();
		
		if ( (actioncmd != null) && ( actioncmd.equals( "OK" ) ) )
        {  
        	String text = pm_Name.getText();
        	// compareTo is an exact, case-sensitive comparison, so changing only the letter case
        	// still counts as a rename.
        	if(m_SMNetworkRecord.devicename.compareTo(text)!= 0)
        	{
        		DnBomCommandManager.instance().queue(new DnCommandSetDeviceName(2,new DnDid(m_SMNetworkRecord.DeviceID), text));
        		// The record is updated in place before the network manager and the list repaint
        		// read it, so both see the new name.
        		m_SMNetworkRecord.devicename = text;
        		m_GUISMNetworkSheetWrapper.m_NetworkManager.UpdateName(m_SMNetworkRecord,m_networktype);
        		m_GUISMNetworkSheetWrapper.PaintNwList();
        	}
        	
			// A true result means GrpCheckboxIsChanged has already stored the new mask in
			// m_DnDeviceInfoExt, so the queued command carries the edited groups. The rest of that
			// object is sent as it stands.
			if(GrpCheckboxIsChanged())
			{	
				DnBomCommandManager.instance().queue(new DnCommandSetDeviceExtInfo(2,
					new DnDid(m_SMNetworkRecord.DeviceID), m_DnDeviceInfoExt));
			}
            exitDlg();            
        }
        
        if ( (actioncmd != null) && ( actioncmd.equals( "CANCEL" ) ) ) 
        {
            exitDlg();
        }
	}
	
	/**
	 * Routes the window close box to exitDlg, so closing the window behaves like Cancel.
	 */
	static class SMNetworkDialogAdapter extends WindowAdapter
	{
		private SMNetworkDialog m_dlg;
		private final SMNetworkDialog m_owner;
		
		public SMNetworkDialogAdapter( SMNetworkDialog owner, SMNetworkDialog dialog )
		{
			super();
			
			m_owner = owner;
			m_dlg = null;
			m_dlg = dialog;
		}
		
		public void windowClosing( WindowEvent e )
		{
			m_dlg.exitDlg();
		}
	}
}
