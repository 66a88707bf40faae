/*
 * A panel that puts the network device list in the centre and a row of Update, Scan and Change
 * buttons below it. Update and Scan presses disable their own button and call the single listener;
 * Change asks the list to report its selected row. The buttons are enabled again only from
 * outside, through enableUpdate and enableScanButton. The listener must be set before init runs,
 * because the list receives its own copy of it at that point.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Font;
import java.util.TooManyListenersException;

import multilizer.Translator;

import pv.awt.PVImageButton;

/**
 *  GUI component showing the list of network devices, with update, scan and change buttons.
 */

public class SMNetworkSheet extends java.awt.Panel  implements SMNetworkDefinitions, java.awt.event.ActionListener
{
    
    private SMNetworkList m_SMNetworkList;            
    
    private java.awt.Color m_buttonColor =  new java.awt.Color(126,196,221);
    private java.awt.ScrollPane		scrollPanel;

    /**
     * Holds at most one listener; addEventListener refuses a second one while this is set.
     */
    private SMNetworkSheetListener m_eventListener = null;

    private PVImageButton m_scanButton = null;
    private PVImageButton m_changeButton = null;
    private PVImageButton m_refreshButton = null;

    private int m_Networksheettype;
    private Translator m_translator = new Translator();
    
    /**
     * Constructs an SMNetworkSheet.
     *  @param listener  the listener that will be notified
     */

    public SMNetworkSheet(int Networksheettype, SMNetworkSheetListener listener)
    {
        // Assigned before init, so the list created there gets the same listener as this sheet.
        m_Networksheettype = Networksheettype;
        m_eventListener = listener;
        setBackground(DEFAULT_NW_BACKGROUND_COLOR);              
        init();             
    }

    /**
      *  Ends the existence of this object.
      */
    public void disposeObject()
    {     
        // The list is disposed first, then the button listeners are removed so that no late press
        // can reach the cleared listener.
        m_SMNetworkList.disposeObject();
        if (m_scanButton != null)
        {
        	m_scanButton.removeActionListener(this);    	
        }        
        if (m_changeButton != null)
        {
        	m_changeButton.removeActionListener(this);   	
        }
        if (m_refreshButton != null)
        {
        	m_refreshButton.removeActionListener(this);	   	
        }
        m_eventListener = null;
        m_translator.dispose();
        this.removeAll();
    }

    /**
     *  Initialize the GUI
     */ 
    
    public void init()
    {
    	java.awt.Panel buttonPanel;
        java.awt.GridBagConstraints buttonconstraints;
        java.awt.GridBagLayout buttonlayout;
        java.awt.Font btnFont;
     
        setLayout(new java.awt.BorderLayout());
       
        scrollPanel = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new java.awt.Color(127,225,242));
        // The list keeps the listener given here; a later addEventListener on this sheet does not
        // reach it, so its Change events still go to this one.
        m_SMNetworkList = new SMNetworkList(m_eventListener);

        // With dialogratio 1.5 the button font is 15pt; at 1.2 or below it stays at a fixed 12pt.
        if(viewSettings.dialogratio > 1.2)  //dialog is resized
        {
        	btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
             					Font.PLAIN, (int)(10*viewSettings.dialogratio)); 
        } else {
        	btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
							Font.PLAIN,  12);   	         	
        }

        add(m_SMNetworkList, "Center");

        //======================= BUTTON PANEL ========================
        int gridx = 1;
        buttonPanel = new java.awt.Panel();        
        buttonconstraints = new java.awt.GridBagConstraints();
        buttonlayout = new java.awt.GridBagLayout();
        buttonPanel.setLayout(buttonlayout);         
        buttonconstraints.insets = new java.awt.Insets(2,2,2,2);
                
        int buttonwidth = 48;
        if (viewSettings.dialogratio  > 1.2)
          buttonwidth =  (int)(buttonwidth*viewSettings.dialogratio);
    
        ImageManager  im = ImageManager.instance();
    
        //Create Refresh button
        m_refreshButton = new PVImageButton();
        m_refreshButton.addActionListener(this);
        // Slots 0 to 2 show the same picture and slot 3 a separate one, so only that state of the
        // button looks different.
        m_refreshButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"), m_refreshButton), 0);
        m_refreshButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"), m_refreshButton), 1);
	    m_refreshButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"), m_refreshButton), 2);
	    m_refreshButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgUpdateDis1.jpg"), m_refreshButton), 3);
     
	    // An enlarged dialog stretches the image to the scaled size; with ratio 1.5 the button is
	    // 75x28.
	    if (viewSettings.dialogratio > 1.2)
        {
        	m_refreshButton.setStretchedImage(true);
        	m_refreshButton.setSize((int)(50*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio));

        } else {
        	m_refreshButton.setSize(50,24);
        }
        m_refreshButton.setBackground(m_buttonColor);
        m_refreshButton.setActionCommand("Update");
        
        // The buttons go into row 1 at columns 1, 2 and 3 in the order they are created, so this
        // order sets their left-to-right order.
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonconstraints.anchor = java.awt.GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_refreshButton, buttonconstraints);                
        buttonPanel.add(m_refreshButton);
        gridx++;
       
        //Create Scan button 
        Font buttonFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
				Font.PLAIN, 10);
       		
        m_scanButton = new PVImageButton();
        m_scanButton.setFont(btnFont);
        m_scanButton.setText3D(0,0);
        m_scanButton.setText("Scan");
        if (viewSettings.dialogratio  > 1.2)
            m_scanButton.setSize((int)(50*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio));
        else
        	m_scanButton.setSize(50,24);
         
        m_scanButton.setActionCommand("Scan"); 
        m_scanButton.setBackground(m_buttonColor);       
        m_scanButton.addActionListener(this);
       
        buttonconstraints.gridx =gridx;
        buttonconstraints.gridy =1;
        buttonlayout.setConstraints(m_scanButton, buttonconstraints);                
        buttonPanel.add(m_scanButton);
        gridx++;
            
        //Create ChangeDevice  button
        m_changeButton = new PVImageButton();
        m_changeButton.setText3D(0,0);
        m_changeButton.setFont(btnFont);
        m_changeButton.setText("Change");                   
       
    	// Change is wider than the others: 60px, or 60 times the ratio when the dialog is
    	// enlarged.
    	if (viewSettings.dialogratio  > 1.2)
            m_changeButton.setSize((int)(60*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio)); 
        else  
        	m_changeButton.setSize(60,24);       
       
        m_changeButton.setActionCommand("Change");
        m_changeButton.setBackground(m_buttonColor);
        m_changeButton.addActionListener(this);
        
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;                    
        buttonlayout.setConstraints(m_changeButton, buttonconstraints);                
        buttonPanel.add(m_changeButton);
       
        add (buttonPanel,"South");

        //do translations
        try
        {
            // Translation runs after every component is added, so the "Scan" and "Change" texts
            // set above are translated too.
            m_translator.setHost(this);
            m_translator.setTranslateTextComponents(true);
            m_translator.translate();
        }
        catch(  Error e )
        {
    	   // A translation Error is reported, and the sheet stays usable with the untranslated
    	   // texts.
    	   ErrorHandler.report(3, "SMNetworksheet " + e.getMessage(), e);
        	
        }
       
    }
    
    public void repaintButtons()
    {
        m_refreshButton.repaint();
        m_scanButton.repaint();
        m_changeButton.repaint();
    }

    /**
     * Acts and repaints only when the requested state differs from the current one, so repeated
     * calls with the same value do nothing.
     */
    public void enableUpdate(boolean enable)
    {
    	if (m_refreshButton.isEnabled())
        {
    	    if (enable == false)
            {
      	       m_refreshButton.enable(enable);
    	       repaintButtons();
            }    
        } else {
        	if (enable)
            {
    	       m_refreshButton.enable(enable);
    	       repaintButtons();
            }    
        }                
        
    }

    /**
     * Same state-change check as enableUpdate, applied to the Scan button.
     */
    public void enableScanButton(boolean enable)
    {
        if (m_scanButton.isEnabled())
        {
    	    if (enable == false)
            {
      	       m_scanButton.enable(enable);
    	       repaintButtons();
            }    
        } else {
        	if (enable)
            {
    	       m_scanButton.enable(enable);
    	       repaintButtons();
            }    
        }                
                
    }

    public void addDevice(String deviceType, int DeviceID, String devicename, int alarmStatus, int onLineStatus, boolean repaint)
    {
    	m_SMNetworkList.addListItem(deviceType, DeviceID, devicename, alarmStatus, onLineStatus, repaint);
    }

    public void clear()
    {
        m_SMNetworkList.removeAllItems();
    }

    public boolean isempty()
    {
    	return m_SMNetworkList.isempty();
    }
    
    /**
     * Routes each button by its action command; a null or unknown command is ignored.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
	    String actioncmd = event.getActionCommand();
	    
        if ((actioncmd != null) && (actioncmd.equals("Update")))
        {            
        	// Disabled before the listener is called, so a second press cannot start another
        	// update; the listener side must re-enable it through enableUpdate.
        	m_refreshButton.disable();
        	m_eventListener.SMNetworkSheetUpdate();
        }
	    else if ((actioncmd != null) && (actioncmd.equals("Change")))
        {
	        // Change needs no listener check here; the list checks its own listener before
	        // notifying.
	        m_SMNetworkList.SMNetworkItemSelectedEvent();        
        }
	    else if ((actioncmd != null) && (actioncmd.equals("Scan")))
        {
        	// Disabled through enableScanButton so that the buttons also repaint;
        	// enableScanButton(true) must be called later to allow another scan.
        	enableScanButton(false);
	        m_eventListener.SMNetworkScan();
        }
    	
    }

    /**
     * Adds the specified network sheet listener to this network sheet
     * @param listener the listener that will be notified         
     * @exception TooManyListenersException
     */

    public void addEventListener( SMNetworkSheetListener listener) throws TooManyListenersException
    {
        //check for multicasting

        if ( m_eventListener != null )
        {
            // A second listener is refused until removeEventListener clears the first.
            throw ( new TooManyListenersException() );
        }

        //keep this listener
        m_eventListener = listener;
    }

    /**
     *Removes the network sheet listener from this network sheet
     @param listener the listener to be removed
     */

    public void removeEventListener(SMNetworkSheetListener listener)
    {
        // Clears the listener whatever is passed in, so any caller can remove the current
        // listener.
        m_eventListener = null;
    }

}
