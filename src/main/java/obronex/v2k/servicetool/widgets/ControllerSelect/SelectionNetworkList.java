package obronex.v2k.servicetool.widgets.ControllerSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import pv.awt.PVColumn;
import pv.awt.PVImageButton;
import pv.awt.PVTable;

/**
 * Table listing the devices on the network, from which a device can be
 * selected.
 */
public class SelectionNetworkList extends Panel implements
		SelectionNetworkDefinitions {

	/**
	 * Static, so all lists share it. 99 matches no real column, so the first click on any header
	 * never toggles the direction.
	 */
	private static int Last_sort_col = 99;

	private GridLayout m_layout = null;

	/**
	 * The listener for the items in the list
	 */
	private SelectionNetworkSheetListener m_eventListener = null;

	/**
	 * The type of sheet
	 */
	private int m_nAlarmSheetType = 0;

	private PVTable m_table = null;

	private Color m_backgroundColor =
			new Color(127, 225, 242);

	private Color m_panelColor = new Color(127, 225, 242);

	private Color m_panelColorSelected = new Color(212, 234, 238);

	private int m_mode = 0;

	private String m_filter = "";

	private PVImageButton m_scanButton = null;

	private PVImageButton m_changeButton = null;

	private PVImageButton m_refreshButton = null;

	private PVImageButton m_alarmButton = null;

	private boolean dir;

	private Font m_fontNWtext = null;

	private Font m_fontNWheader = null;

	/**
	 * Creates the list.
	 * 
	 * @param inListener
	 *            SelectionNetworkSheetListener to the parent container
	 * @param mode
	 *            0 shows the device icon in the first column, otherwise a
	 *            check box
	 * @param filter
	 *            only device types starting with this text are listed
	 */
	public SelectionNetworkList(SelectionNetworkSheetListener inListener, int mode,
			String filter) {
		
		m_eventListener = inListener;
		// init() must run first because it creates m_table, which the last line of the constructor
		// uses.
		init();
		m_mode = mode;
		m_filter = filter;
		
		m_table.setToggleOnlyFocusCell(false);
	}

	/**
	 * After this call the listener is null, so getDid always returns -1 and
	 * SMNetworkItemSelectedEvent does nothing.
	 */
	public void disposeObject() {
		removeAll();
		m_eventListener = null;
	}

	/**
	 * Basic initialization of the panel
	 */
	private void init() {
		m_fontNWtext= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
		m_fontNWheader= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);
		Font normalFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);

		 this.setLayout(new BorderLayout());   

		int setrowsheight=20;
		

		// Columns: icon, address, name, hidden
		 m_table = new PVTable();					// create table.
		
		 m_table.reset();
		 m_table.setSize(240, 200);
		 m_table.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);	// color behind rows and columns with no data.

		 m_table.setFont(m_fontNWtext);

		 m_table.setColumnHeaderFont(m_fontNWheader);
		 m_table.setText3D(0);				// don't use 3D text in header
		 m_table.setColumnHeaderHeight(20);		// header height should be 20 pixels.
		 m_table.setRowLabelWidth(0);			// don't disply row labels, row 1, row 2, row 3, ...
		 m_table.setVertGridLines(true);		// draw vertical grid lines.

		 m_table.setBorderStyle(21);

		 m_table.setSortOnColumnClick(false); 
		 m_table.setColumnSelection(0);
		 m_table.setRowSelection(1);
		 m_table.setRowsHeight(setrowsheight);
	
		 m_table.setHorzGridLines(true);
		 m_table.setGridLineColor(m_panelColor);

		 PVColumn col = m_table.m_model.addColumn("");
		 col.setWidth(24);
		 col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		 col.setEditable(false);

		 col = m_table.m_model.addColumn("Addr");
		 col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		 col.setWidth(48);
		 col.setEditable(false);

		 col = m_table.m_model.addColumn("Name"); 
		 col.setWidth(98);
		 col.setEditable(false);
		 col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		 
		 // Hidden column
		 col = m_table.m_model.addColumn("");	
		 // Zero width keeps this column out of view.
		 col.setWidth(0);
		 col.setAlignment(2);
		 col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		 col.setEditable(false);
		 
		 m_table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				processMouse(e);
			    }});

		add(m_table);   
	}

	public void resize(){
		m_table.setSize(220, 180);
		
	}

	/**
	 * Left-pads with zeros; for example, padZero(3, "5") gives "005". Text already at or over
	 * length is returned unchanged.
	 */
	public String padZero(int length, String myStr) {
       while (myStr.length() < length)
              myStr = "0" + myStr;
              return myStr;
	}
	
	/**
	 * Add new row to the list if the device type matches the filter.
	 * 
	 * @param deviceType
	 *            type of the device
	 * @param DeviceID
	 *            device id, shown as network:address
	 * @param devicename
	 *            name shown in the list
	 * @param alarmStatus
	 *            non-zero if the device is in alarm
	 * @param onLineStatus
	 *            3 if the device is online
	 */
	public void addListItem(String deviceType, int DeviceID, String devicename,int alarmStatus,int onLineStatus) {
		// An empty filter matches every type. A null deviceType or a null filter throws
		// NullPointerException.
		if(deviceType.startsWith(m_filter)){
			int rowcounter = 0;
			Image m_Image;
			m_Image = null;
			PVTable t = m_table;
			ImageManager.instance();

			t.m_model.addRows(1);
			// addRows appended one row, so the new row's index is the count minus one.
			rowcounter = t.m_model.getRowCount();
			// The device id is split into network and address, 1024 addresses per network. For
			// example, 3077 becomes "03:005" (3077/1024 = 3, 3077%1024 = 5). convert2Did reads
			// this text back, so the widths here and its substring positions must stay in step.
			t.m_model.setValueAt(padZero(2,Integer.toString(DeviceID/1024)) + ':'+ padZero(3,Integer.toString(DeviceID%1024)), rowcounter-1, 1);
			t.m_model.setValueAt(devicename, rowcounter-1, 2);
			


			String iconStr;

			// "LOCAL" must match exactly, while the other types are matched by prefix.
			if(deviceType.startsWith("AK2CT") || (deviceType.compareTo("LOCAL") == 0)){
				iconStr = "btnAK2.jpg";
				t.m_model.setValueAt("CT", rowcounter-1, 5);
			}
			else if(deviceType.startsWith("EKC2/3")){
				iconStr = "btnEKCdark.jpg";
				t.m_model.setValueAt("EKC", rowcounter-1, 5);
			}
			else{
				iconStr = "btnMasterSM.jpg";
				t.m_model.setValueAt("SM", rowcounter-1, 5);
			}
			String imgPath = FilenameConverter.convert(File.separator
					+ PersistentData.getStringValue("IconsPath",
							"IconsAK2")
					+ File.separator + iconStr);
			m_Image = Toolkit.getDefaultToolkit().getImage(imgPath);

//wait until the image is loaded
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(m_Image, 1);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
			}

			if(m_mode==0){
				t.getCell(rowcounter - 1,0).setImage(m_Image, false);
			}
			else{
				// In check-box mode, column 0 must be editable so the box can be toggled.
				t.getCell(rowcounter - 1,0).setType(4);	// check box

				t.getColumn(0).setEditable(true);
			}
			
			if (onLineStatus !=3){
			// load the unplugged icon (not placed in the table)
				iconStr = "nwlistUnPlugOnBlue.jpg";
				imgPath = FilenameConverter.convert(File.separator
						+ PersistentData.getStringValue("IconsPath",
								"IconsAK2")
						+ File.separator + iconStr);
				Image unPlugImage = Toolkit.getDefaultToolkit().getImage(imgPath);
				tracker = new MediaTracker(this);
				tracker.addImage(unPlugImage, 2);
				try {
					tracker.waitForAll();
				} catch (InterruptedException e) {
				}

			}
			else{
				// The alarm icon and flag are set only for online devices, and offline rows leave
				// column 4 unset.
				if (alarmStatus != 0){

					iconStr = "nwlistAlarmOnBlue.gif";
					imgPath = FilenameConverter.convert(File.separator
						+ PersistentData.getStringValue("IconsPath",
								"IconsAK2")
						+ File.separator + iconStr);
					Image alarmImage = Toolkit.getDefaultToolkit().getImage(imgPath);

					tracker = new MediaTracker(this);
					tracker.addImage(alarmImage, 3);
					try {
						tracker.waitForAll();
					} catch (InterruptedException e) {
					}
					t.getCell(rowcounter - 1, 3).setImage(alarmImage, false);
					t.m_model.setValueAt("A", rowcounter-1, 4);


				}
				else{
					t.m_model.setValueAt("N", rowcounter-1, 4);
				}
		
				///////show alarm icon when in alarm
					
			}
				
 			
 			
 			t.repaint();
		}
	}

	
	/**
	 * Remove item from list (does nothing)
	 * 
	 * @param index
	 *            data to locate item
	 */
	public void removeListItemByData(int index) {
		;
	}

	/**
	 * Removes all items from list
	 */
	public void removeAllItems() {
		m_table.resetData();
	}

	void processMouse(MouseEvent e) {
		Point cell = new Point(0, 0);	

		switch(m_table.hitTest(e.getX(), e.getY(), cell)) {
			case -16777205: sort(e, cell.y); break;	// on column header,  column number returned in cell.y
			default: break;
		}
	}
	
	public void sort(MouseEvent e, int col) {
		// dir is read again after any toggle, and that value is what is passed to m_table.sort below.
		dir = m_table.getSortDirection();
		
		if(Last_sort_col == col){
			if(dir == true)
				m_table.setSortDirection(false);
			else
				m_table.setSortDirection(true);
		}
		Last_sort_col = col;
		dir = m_table.getSortDirection();
		m_table.sort(col, dir, false); 
	}	

	/**
	 * Returns -1 when there is no listener, no selected row, or the address text cannot be parsed,
	 * because every exception is swallowed. The listener is notified only when a did was read.
	 */
	public int getDid() {
		int didval = -1;
		String device = null;
		
		try {		
			// inform parent of the change
			if (m_eventListener != null) {
				Vector Items;
				int rowsec;
				Items = new Vector();
				rowsec = m_table.getSelectedRow();
				if (rowsec != -1) {
					device = m_table.m_model.getTextAt(rowsec,2);
					didval = convert2Did(m_table.m_model.getTextAt(rowsec,1));

					m_eventListener.SelectionNetworkSheetItemSelect(didval);
				}
			}
		} catch (Exception ex) {
		}
		return didval;
	}	
	
	
	/**
	 * Same lookup as getDid, but the did is not returned, and failures are silently ignored.
	 */
	public void SMNetworkItemSelectedEvent() {
		String device = null;
	
		try {		
			// inform parent of the change
			if (m_eventListener != null) {
				Vector Items;
				int rowsec;
				Items = new Vector();
				rowsec = m_table.getSelectedRow();
				if (rowsec != -1) {
					device = m_table.m_model.getTextAt(rowsec,2);
					int didval = convert2Did(m_table.m_model.getTextAt(rowsec,1));
				
					m_eventListener.SelectionNetworkSheetItemSelect(didval);
				}
			}
		} catch (Exception ex) {
		}
	}	
	
	
	/**
	 * Expects exactly "NN:AAA": two digits, a separator, then three digits. "03:005" gives
	 * 3*1024+5 = 3077. Shorter text throws StringIndexOutOfBoundsException, and non-digits throw
	 * NumberFormatException.
	 */
	private int convert2Did(String didstr) {
		int networkVal;
		int subnetVal;
		
		String network = didstr.substring(0,2);
		String subnet = didstr.substring(3, 6);
		networkVal = Integer.parseInt(network);
		subnetVal = Integer.parseInt(subnet);
		
		return networkVal*1024+subnetVal;
	}

	/**
	 * Changed to device at a specific row
	 * @param row Table row
	 */
	public void ChangedDevice(int row) {
		String device = null;

		DnDid m_CurrentDevice = DnDid.getCurrentDid();
			
		device = m_table.m_model.getTextAt(row,2);
			
		// Get did

		int didval = convert2Did(m_table.m_model.getTextAt(row,1));

		// A restart is requested only when the row's did differs from the current device and its
		// network record reports online status 3.
		if(device!= null){
			int curdid = DnDid.getDidAsInt(m_CurrentDevice);
			if(curdid != didval){

				SMNetworkRecord SMNetworkRecordobj = SMNetworkManager.instance().getRecord(
						didval);

				if(SMNetworkRecordobj.onLineStatus == 3){
				DnDid newDeviceDid = new DnDid(didval);

				if (newDeviceDid != null) {
					// The wait indicator stays up for the whole restart notification.
					WaitIndicator.Create();
					Application.instance().notifyRestart(newDeviceDid);
					WaitIndicator.Destroy();
				}
			}
			}
		}
	}
}
