/*
 * Shows the system-manager network as a table with one row per device and a listener to notify
 * about it. addListItem fills each row with an icon, a formatted address, a name and a status
 * image, and stores sort keys and the numeric id in hidden columns. Mouse presses go through
 * processMouse: a click in the icon column may switch the current device, and a header click
 * sorts. ChangedDevice and SMNetworkItemSelectedEvent read the address text back and turn it into
 * a device id with convert2Did. So the address format written in addListItem and the one parsed in
 * convert2Did must stay the same.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import pv.awt.PVColumn;
import pv.awt.PVImageButton;
import pv.awt.PVTable;

public class SMNetworkList extends java.awt.Panel implements SMNetworkDefinitions
{

    /**
     * Static, so every list shares it; 99 matches no column, so the first header click after
     * start-up never toggles the direction.
     */
    private static int Last_sort_col=99;

    private java.awt.GridLayout m_layout = null;
    private SMNetworkSheetListener m_eventListener = null;

    private int m_nAlarmSheetType = 0;
    private PVTable  m_table = null;
    private Color          m_backgroundColor = new Color(206,242,252);
    private Color          m_panelColor = new Color(206,242,252);
    private Color          m_panelColorSelected = new Color(212,234,238);
    private PVImageButton  m_scanButton = null;
    private PVImageButton  m_changeButton = null;
    private PVImageButton  m_refreshButton = null;
    private PVImageButton  m_alarmButton = null;
    private boolean dir;
    /**
     * Stays 1.0 unless the dialog is enlarged; every font size, row height and column width below
     * is multiplied by it.
     */
    private double m_ratio = 1.0;

    private java.awt.Font                    m_fontNWtext = null;
    private java.awt.Font                    m_fontNWheader = null;

    /**
     * Constructs an SMNetworkList.
     *  @param listener the listener that will be notified
     */
    public SMNetworkList(SMNetworkSheetListener listener)
    {  
    	m_eventListener = listener;
        init();
    }
    
    /**
      * Ends the existence of this object.
      */
    public void disposeObject()
    {     
    	removeAll();
        m_eventListener = null;      
    }

    private void init()
    {
    	// Small enlargements up to 1.2 are ignored; with dialogratio 1.5 the fonts become 15pt,
    	// the header 24px and the rows 27px high.
    	if (viewSettings.dialogratio > 1.2)
           m_ratio = viewSettings.dialogratio;
        
        m_fontNWtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
       			 Font.PLAIN, (int)(10*m_ratio));
        m_fontNWheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
      			 Font.PLAIN, (int)(10*m_ratio));

        new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
      			 Font.PLAIN, (int)(10*m_ratio));
       
        setLayout(new BorderLayout());
        
        m_table = new PVTable();
        
        PVTable t = m_table;
            
        t.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);
        t.setFont(m_fontNWtext);
        t.setColumnHeaderFont(m_fontNWheader);
       
        t.setText3D(0);                     
        t.setColumnHeaderHeight((int)(16*m_ratio));
        t.setRowLabelWidth(0);
        t.setVertGridLines(true);
        t.setBorderStyle(21);
        m_table.setSortOnColumnClick(false);

        t.setColumnSelection(0);
        t.setRowSelection(1);
        t.setRowsHeight((int)(18*m_ratio)); 
        
        t.setHorzGridLines(true);        
        t.setGridLineColor(java.awt.Color.white);
           
        PVColumn col;
       
        // Column 0 holds only the device icon image, so it gets no header text.
        col = t.m_model.addColumn("");        
        col.setWidth((int)(28*m_ratio));        
        col.setBackground(m_backgroundColor);
        col.setEditable(false);
     
        col = t.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Addr"));
        col.setBackground(m_backgroundColor);
        col.setWidth((int)(46*m_ratio));
        col.setEditable(false);
        
        col = t.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Name"));
        // The name column is widened only on large displays; for example, ratio 2.0 gives
        // 96*2.0*1.5 = 288px.
        if(viewSettings.ratio > 1.5)
           col.setWidth((int)(96*viewSettings.ratio*1.5));
           
        col.setEditable(false);
      
        col.setBackground(m_backgroundColor);
             
        col = t.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Status"));
        col.setEditable(false);
             col.setWidth((int)(45*m_ratio));
        col.setBackground(m_backgroundColor);
        col.setEditable(false);
        
        // hidden columns: 4 status sort key, 5 device kind, 6 device id
        col = t.m_model.addColumn("");
        col.setWidth(0);
        
       
        col = t.m_model.addColumn(""); 
        col.setWidth(0);
  
        col = t.m_model.addColumn("");
        col.setWidth(0);
      
        // Columns 4 to 7 have zero width, so they hold data for sorting and lookup without being
        // shown; only column 7 gets the settings below.
        col = t.m_model.addColumn("");           
        col.setWidth(0);
        
        col.setAlignment(2);
        col.setBackground(m_backgroundColor);
        col.setEditable(false);
       
        // Each mouse press on the table is passed to processMouse, which decides between a cell
        // click and a header click.
        m_table.addMouseListener( new java.awt.event.MouseAdapter() {
                        public void mousePressed( java.awt.event.MouseEvent e ) {
                        System.out.println("test 2");
                        processMouse( e );
                    }
        });
        add(m_table);

    }
    
    /**
     * Left-pads with zeros up to length and leaves longer strings as they are; padZero(3, "7")
     * gives "007".
     */
    public String padZero(int length, String myStr) {
    	  while (myStr.length() < length){
    	  myStr = "0" + myStr;    	  }
    	  return myStr;
    	}
    	
    
    /**
     * Appends one device row, so the row index is always the new last row; pass repaint=false
     * while adding many rows and repaint once at the end.
     */
    public void addListItem(String deviceType, int DeviceID, String devicename, int alarmStatus, int onLineStatus, boolean repaint)
    {
      
      int rowcounter=0;    
      String iconStr;
      String imgPath;
      java.awt.Image m_Image = null;  
      
      PVTable t = m_table;
      ImageManager im = ImageManager.instance();
      t.m_model.addRows(1); 
      rowcounter=t.m_model.getRowCount();
      // Shows the id as id/1024 and id%1024, so id 2051 is written as "02:003"; convert2Did
      // reverses exactly this layout.
      t.m_model.setValueAt(padZero(2,Integer.toString(DeviceID/1024))+":"+padZero(3,Integer.toString(DeviceID%1024)), rowcounter-1,1);
      t.m_model.setValueAt(new Integer(DeviceID), rowcounter-1, 6);
      t.m_model.setValueAt(devicename, rowcounter-1, 2);

      // 11265 is the address of the master system manager
      if (DeviceID == 11265)
      {
    	  // The master address is tested before the type prefixes, so that device gets the master
    	  // icon and kind "SMM" whatever its type string.
    	  iconStr = "btnMasterSM.jpg";
          t.m_model.setValueAt("SMM", rowcounter-1,5);		  
      } 
      else if (deviceType.startsWith("AK2CT"))
      {
    	  iconStr = "btnAK2.jpg";
          t.m_model.setValueAt("CT", rowcounter-1,5);		
      }
      else if (deviceType.startsWith("AK2SM"))
      {
    	  iconStr = "btnSystemManager.jpg";
          t.m_model.setValueAt("SM", rowcounter-1,5);	
      }
      else if (deviceType.startsWith("EKC2/3"))
      {
    	  iconStr = "btnEKCdark.jpg";
          t.m_model.setValueAt("EKC", rowcounter-1,5);	
      }
      else
      {
          // Unrecognised types get a generic icon but share kind "CT" with AK2CT devices, so the
          // two sort together by column 0.
          iconStr = "btn3part.jpg";
          t.m_model.setValueAt("CT", rowcounter-1,5);		
      }

      // The icon folder comes from the persisted "IconsPath" setting and falls back to IconsAK2.
      imgPath = FilenameConverter.convert(java.io.File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+java.io.File.separator+iconStr);
      m_Image = java.awt.Toolkit.getDefaultToolkit().getImage(imgPath); 
       m_Image = m_Image.getScaledInstance((int)(28*m_ratio), (int)(18*m_ratio), Image.SCALE_SMOOTH);
      	
      // Blocks until the scaled image is fully loaded, so the cell gets a complete picture; an
      // interrupt just ends the wait early.
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(m_Image, 1); 
      try
        {tracker.waitForAll();} catch(InterruptedException e) {}
        
      t.getCell(rowcounter-1, 0).setImage(m_Image, false);
 
      // A device counts as unplugged when its status is not 3, unless it is the current device or
      // the master; that check comes first, so an unplugged device never shows an alarm.
      if((onLineStatus != 3)  && (DnDid.getDidAsInt(DnDid.getCurrentDid()) != DeviceID) && (DeviceID != 11265) ) { // Plug off
          // UnPlug Icon
          imgPath = FilenameConverter.convert(File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"nwlistUnPlugOnBlue.jpg");
          Image unPlugImage = java.awt.Toolkit.getDefaultToolkit().getImage(imgPath);
          unPlugImage = unPlugImage.getScaledInstance((int)(45*m_ratio), (int)(18*m_ratio), Image.SCALE_SMOOTH);
          tracker = new MediaTracker(this);
          tracker.addImage(unPlugImage, 2);
          try{tracker.waitForAll();}catch(InterruptedException e) {}
          t.getCell(rowcounter-1, 3).setImage(unPlugImage, false);
          t.m_model.setValueAt("D", rowcounter-1, 4); 
      } 
      else if (alarmStatus!=0) { // Alarm
    	  imgPath = FilenameConverter.convert(File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"nwlistAlarmOnBlue.gif");
    	  Image alarmImage = java.awt.Toolkit.getDefaultToolkit().getImage(imgPath);
    	  alarmImage = alarmImage.getScaledInstance((int)(45*m_ratio), (int)(18*m_ratio), Image.SCALE_SMOOTH);
          tracker = new MediaTracker(this);
          tracker.addImage(alarmImage, 3);
          try{tracker.waitForAll();}catch(InterruptedException e) {}
          t.getCell(rowcounter-1, 3).setImage(alarmImage, false);
          t.m_model.setValueAt("A", rowcounter-1, 4);
      } else {
          // Every row gets a status key, D, A or N, in hidden column 4, so sorting by status works
          // even for rows with no status image.
          t.m_model.setValueAt("N", rowcounter-1, 4);
      }
      
      // The row of the device that is current now is selected, so the table opens with it
      // highlighted.
      if (DeviceID==DnDid.getDidAsInt(DnDid.getCurrentDid()))
          t.selectRow(rowcounter-1);
   
      if(repaint) t.repaint();
   
    }

    public void removeListItemByData(int data)
    {       
    }
    
    public void removeAllItems()
    {
      	// Clears every row; the hidden key columns go with them, since they belong to the same
      	// rows.
      	m_table.resetData();
    }

    public boolean isempty()
    {
    	return (m_table.getRow(0)) == null;
    }
    
   	/**
   	 * hitTest writes the hit cell into cell, with the row in x and the column in y.
   	 */
   	void processMouse(MouseEvent e) {
        Point cell = new Point(0, 0);
        switch (m_table.hitTest(e.getX(), e.getY(), cell)) {
            case -16777207 : { // click on a cell
                // Only clicks in the icon column change the device; clicks in other cells do
                // nothing here.
                if (cell.y == 0) {
                	ChangedDevice(cell.x);
                }
            }
            break;
            case -16777205 : { // click on a column header
               sort(e,cell.y);
            }
            break;
            default :
                break;
        }
    }
   	
   	/**
   	 * Sorts by the clicked column, then re-sorts the model by a hidden key for the columns whose
   	 * cells are images or formatted text.
   	 */
   	public void sort(MouseEvent e, int col)
   {
      // dir is read again after any toggle, so this call sorts with the new direction. Only a
      // repeated click on the same column toggles.
      dir=m_table.getSortDirection();
      if (Last_sort_col == col)
      {
      if (dir)
          m_table.setSortDirection(false);
      else
          m_table.setSortDirection(true);
      }
      Last_sort_col=col;
      dir=m_table.getSortDirection();
      
      // The status column shows only images, so the rows are re-sorted by the D/A/N key in column
      // 4.
      if (col==3)
      {
          m_table.sort(3,dir,false);
          m_table.getDataModel().sort(4,dir,0,0, m_table.m_model.getRowCount()-1);
       
      }
      else if (col==0)
      {    	  
          // The icon column is re-sorted by the device kind in column 5 (SMM, SM, CT, EKC).
          m_table.sort(0,dir,false);
          m_table.getDataModel().sort(5,dir,0,0, m_table.m_model.getRowCount()-1);
          
      }  
      else if (col==1)
      {    	  
          // The address text sorts correctly as a string because addListItem zero-pads both parts.
          m_table.sort(1,dir,false);
          m_table.getDataModel().sort(col,dir,4,0, m_table.m_model.getRowCount()-1);
        }
      else
      {    	  
          m_table.sort(col,dir,false);
      }
     m_table.afterSort();
   }	

    /**
     * Handles the Change button: it notifies the listener with the id of the selected row and does
     * nothing when no row is selected or no listener is set. Any exception is caught and dropped.
     */
    public void SMNetworkItemSelectedEvent()
    {
		try
		{                        
			if (m_eventListener != null)
			{
				Vector vec=new Vector();

				 int rowsec = m_table.getSelectedRow(); 	
				 String device=null;
				 // getSelectedRow returns -1 when no row is selected; then no event is sent.
				 if (rowsec != -1)
				 {
				    device=m_table.m_model.getTextAt(rowsec,2);
   			            int didval = convert2Did(m_table.m_model.getTextAt(rowsec,1));
  				    m_eventListener.SMNetworkSheetItemSelect(didval);

				 }
			}
		}
		catch(Exception ex)
		{
		    
		}
    }


    /**
     * Expects the "NN:NNN" text written by addListItem; "02:003" gives 2*1024 + 3 = 2051.
     */
    private int convert2Did(String didstr)
    {
	String network = didstr.substring(0,2);
	String subnet = didstr.substring(3,6);
	int networkVal = Integer.parseInt(network);
	int subnetVal = Integer.parseInt(subnet);
	return networkVal * 1024 + subnetVal;
    }
    
   	/**
   	 * Switches the application to the device in the given row, but only when it differs from the
   	 * current device and is online (status 3) or is the master.
   	 */
   	public void ChangedDevice(int row)
   	{
      String device=null;
      DnDid  m_CurrentDevice = DnDid.getCurrentDid();
      device=m_table.m_model.getTextAt(row,2);
      int didval = convert2Did(m_table.m_model.getTextAt(row,1));
      
      if (device != null)
      {  
         int curdid = DnDid.getDidAsInt(m_CurrentDevice);

         if (curdid != didval)
         {
    	    // The record is looked up by the id parsed from the row's address text, so it depends
    	    // on the address column not being edited.
    	    SMNetworkRecord SMNetworkRecordobj = SMNetworkManager.instance().getRecord(didval);
    	    // only switch to devices that are on line, or to the master system manager
    	    if (SMNetworkRecordobj.onLineStatus== 3  || didval == 11265)
    	    {
    	              DnDid newDeviceDid = new DnDid(didval);	
    	              if(newDeviceDid != null)
                      {
			 // The wait indicator is shown for the whole restart call and removed when it returns.
			 WaitIndicator.Create();
	                 Application.instance().notifyRestart(newDeviceDid);
                      	 WaitIndicator.Destroy();      
                      }
    	    }
        }
     }
    }
}
