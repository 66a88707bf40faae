/*
 * Panel holding a device table with one row per accepted addListItem call. Column 0 holds an icon
 * or a checkbox, column 1 a "NN:SSS name" address, column 2 the section name and column 3 the
 * numeric section, hidden. init reads preselected ids and sections from the group collection, and
 * addListItem uses them to tick rows when the mode is non-zero. setChoice assigns ticked rows to
 * the collection's groups in order, zeroes the groups after them and sends everything in one
 * multiple write. The selection getters parse the selected row back into an id or section and
 * report it to the listener.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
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
 * Implements the definitions interface so its colour and font constants can be used unqualified.
 */
public class SelectionSectionList extends Panel implements SelectionSectionDefinitions
{

    /**
     * One preselected entry; a section of -1 makes addListItem match every section of that id.
     */
    private class settings
    {

        private double did = -1;
        private double section = -1;
    }
    /**
     * Static, so the last sorted column is shared by all lists. The start value 99 means a first
     * click does not toggle the direction.
     */
    private static int Last_sort_col = 99;
    private GridLayout m_layout = null;
    private SelectionSectionSheetListener m_eventListener = null;
    private int m_nAlarmSheetType = 0;
    private PVTable m_table = null;
	private Color m_backgroundColor = new Color(127,225,242);
	private Color m_panelColor = new Color(127,225,242);
	private Color m_panelColorSelected = new Color(212,234,238);
    /**
     * 0 shows icons in column 0; any other value shows checkboxes.
     */
    private int m_mode = 0;
    /**
     * Only device types that start with this prefix get a row; an empty filter accepts all of
     * them.
     */
    private String m_filter = "";
    /**
     * Entries collected by init, checked against each new row to decide its tick.
     */
    private Vector m_checked = new Vector();
    private settings m_settings = null;
    private PVImageButton m_scanButton = null;
    private PVImageButton m_changeButton = null;
    private PVImageButton m_refreshButton = null;
    private PVImageButton m_alarmButton = null;
    private boolean dir;
    private Font m_fontNWtext = null;
    private Font m_fontNWheader = null;
    /**
     * Groups whose first data object holds a device id and whose optional end data object holds a
     * section. setChoice writes back to them, so it needs this to be non-null.
     */
    private Collection m_collection = null;

    /**************************************************************************/
    /**
     * SelectionSectionList
     *
     * @param listener SelectionSectionSheetListener
     * @param mode int
     * @param filter String
     */
    public SelectionSectionList(SelectionSectionSheetListener listener, int mode, String filter, Collection collection)
    {

        m_eventListener = listener;
        m_collection = collection;
        m_mode = mode;
        m_filter = filter;
        // init reads m_collection, so the fields must be assigned first.
        init();

        // Must follow init, which creates m_table.
        m_table.setToggleOnlyFocusCell(false);
    }
/**
 * After this the listener is null, so getController and getSection return -1 without notifying
 * anyone.
 */
public void disposeObject()
	{
		// remove listeners
		removeAll();
		m_eventListener = null;
		
	} 

    /**************************************************************************/
    /**
     * init
     */
    private void init()
    {
        // define fonts
        m_fontNWtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
        m_fontNWheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);
        Font m_fontText = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        // Example: first values 2049, 3074, 0, 5000 put 2049 and 3074 into m_checked. The loop
        // starts because did begins at -1 and stops after the group holding 0.
        int index = 0;
        if (m_collection != null)
        {
            // collect the already selected controllers/sections up to the first empty entry
            m_settings = new settings();
            while ((m_settings != null) && (m_settings.did != 0) && (m_settings.did != 0) && (index < m_collection.size()))
            {
                m_settings = new settings();
                // The section stays -1 when the group has no end data object.
                m_settings.did = (double)((DnGroup)m_collection.toArray()[index]).getFirstDataObject().getDoubleValue();
                if (((DnGroup)m_collection.toArray()[index]).getEndDataObject() != null)
                    m_settings.section = (double)((DnGroup)m_collection.toArray()[index]).getEndDataObject().getDoubleValue();
                if (m_settings.did != 0)
                    m_checked.add(m_settings);
                index++;
            }
        }

		// set layout manager
        setLayout(new BorderLayout());

        // create table
        m_table = new PVTable();
        // reset data in the Table
        m_table.reset();
        // resize PVTable		
        m_table.setSize(240, 200);
        // set basic settings
        m_table.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);

        // set font
        m_table.setFont(m_fontNWtext);
        m_table.setColumnHeaderFont(m_fontNWheader);

        m_table.setText3D(0);
        // set header height
        m_table.setColumnHeaderHeight(20);
        // set labels column width
        m_table.setRowLabelWidth(0);
        // set vertical lines on the grid
        m_table.setVertGridLines(true);

        // set border style
        m_table.setBorderStyle(21);
        // set sort on column click
        m_table.setSortOnColumnClick(false);
        // set column selection style
        m_table.setColumnSelection(0);
        // set row selection style
        m_table.setRowSelection(1);
        // set rows height
        m_table.setRowsHeight(20);
        // set horizontal lines on the grid
        m_table.setHorzGridLines(true);
        // Grid lines use the panel colour.
        m_table.setGridLineColor(m_panelColor);
        // Columns: 0 selection (24 px), 1 address and name, 2 section name, 3 numeric section at
        // width 0, read back by getSection and setChoice.
        PVColumn col;
        // add selection col
        col = m_table.m_model.addColumn("");
        // set width
        col.setWidth(24);
        // set background
        col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
        // set not editable
        col.setEditable(false);
        // add device name col
        col = m_table.m_model.addColumn("Addr");
        // set background
        col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
        // set width
        col.setWidth(138);
        // set not editable
        col.setEditable(false);

        col = m_table.m_model.addColumn("Sec");
        // set width
        col.setWidth(38);
        // set not editable
        col.setEditable(false);
        // set background
        col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);

        // add hidden section value col
        col = m_table.m_model.addColumn("");
        // set width
        col.setWidth(0);
        // set alignment
        col.setAlignment(2);
        // set background
        col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
        // set not editable
        col.setEditable(false);

        // add mouse listener
        m_table.addMouseListener(new MouseAdapter()
        {

            // Every click goes to processMouse, which acts only on header hits.
            public void mouseClicked(MouseEvent e)
            {
                processMouse(e);
            }
        });

        // add object to the panel
        add(m_table);
    }

    /**************************************************************************/
    /**
     * resize
     */
    public void resize()
    {
        // A fixed size, independent of the panel's size.
        m_table.setSize(220, 180);

    }

    /**************************************************************************/
    /**
     * padZero
     *
     * @param length int
     * @param myStr String
     * @return String
     */
    public String padZero(int length, String myStr)
    {
        // Left-pads with zeros; longer strings are returned unchanged. Example: padZero(3, "7")
        // gives "007", and padZero(2, "123") stays "123".
        while (myStr.length() < length)
        {
            myStr = "0" + myStr;
        }
        return myStr;
    }

    /**************************************************************************/
    /**
     * Convert section value to section name
     *
     * @param section int - section value
     * @return String
     */
    private String convert2Section(int section)
    {
        String m_section;
        // -1 gives an empty name and 1 to 6 give A to F; any other value is written as its decimal
        // number, so 0 gives "0".
        switch (section)
        {
            case -1:
                m_section = "";
                break;
            case 1:
                m_section = "A";
                break;
            case 2:
                m_section = "B";
                break;
            case 3:
                m_section = "C";
                break;
            case 4:
                m_section = "D";
                break;
            case 5:
                m_section = "E";
                break;
            case 6:
                m_section = "F";
                break;
            default:
                m_section = Integer.toString(section);
                break;
        }
        return m_section;


    }

    /**************************************************************************/
    /**
     * Convert a section name to a section value
     *
     * @param section String
     * @return int - a section value
     */
    private int convert2Value(String section)
    {
        // An empty name gives 0 here, while convert2Section turns -1 into an empty name. Text that
        // is none of these letters and not numeric makes parseInt throw NumberFormatException.
        if (section.compareTo("") == 0)
        {
            return 0;
        }
        else if (section.compareTo("A") == 0)
        {
            return 1;
        }
        else if (section.compareTo("B") == 0)
        {
            return 2;
        }
        else if (section.compareTo("C") == 0)
        {
            return 3;
        }
        else if (section.compareTo("D") == 0)
        {
            return 4;
        }
        else if (section.compareTo("E") == 0)
        {
            return 5;
        }
        else if (section.compareTo("F") == 0)
        {
            return 6;
        }
        return Integer.parseInt(section);
    }

    /**************************************************************************/
    /**
     * addListItem
     *
     * @param deviceType String
     * @param DeviceID int
     * @param sectionname String
     * @param section int
     */
    public void addListItem(String deviceType, int DeviceID, String sectionname, int section)
    {
        // Rows whose type fails the filter are dropped without notice.
        if (deviceType.startsWith(m_filter))
        {
            int rowcounter;
            Image m_Image = null;
            ImageManager theImageManager = ImageManager.instance();
            m_table.m_model.addRows(1);
            // The new row is the last one, so rowcounter - 1 is its index.
            rowcounter = m_table.m_model.getRowCount();

            String devicename = SMNetworkManager.instance().getDeviceName(DeviceID);
            if (devicename == null)
            {
                devicename = "";
            }

            // Example: id 2049 gives 2049 / 1024 = 2 and 2049 % 1024 = 1, so the text is "02:001 "
            // plus the name. convert2Did reads it back from fixed character positions.
            m_table.m_model.setValueAt(padZero(2, Integer.toString(DeviceID / 1024)) + ":" + padZero(3, Integer.toString(DeviceID % 1024)) + " " + devicename, rowcounter - 1, 1);

            m_table.m_model.setValueAt(sectionname, rowcounter - 1, 2);
            // The section is kept as text so that getSection and setChoice can read it back.
            m_table.m_model.setValueAt(Integer.toString(section), rowcounter - 1, 3);

            String iconStr;
            // The type prefix picks both the icon file and a short type tag written to column 5;
            // any unmatched type falls to the last branch.
            if (deviceType.startsWith("AK2CT"))
            {
                iconStr = "btnAK2.jpg";
                m_table.m_model.setValueAt("CT", rowcounter - 1, 5);
            }
            else if (deviceType.startsWith("EKC2/3"))
            {
                iconStr = "btnEKCdark.jpg";
                m_table.m_model.setValueAt("EKC", rowcounter - 1, 5);
            }
            else
            {
                iconStr = "btnMasterSM.jpg";
                m_table.m_model.setValueAt("SM", rowcounter - 1, 5);
            }
            // Folder taken from the persisted IconsPath setting (with a default), joined with the
            // file name and passed through FilenameConverter.
            String imgPath = FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + iconStr);
            m_Image = Toolkit.getDefaultToolkit().getImage(imgPath);
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(m_Image, 1);
            try
            {
                // Blocks until the image is loaded so the cell can show it straight away; an
                // interrupt only ends the wait.
                tracker.waitForAll();
            }
            catch (java.lang.InterruptedException interExc)
            {
            }

            if (m_mode != 0)
            {
                // checkbox cell, ticked when the controller/section is already selected
                m_table.getCell(rowcounter - 1, 0).setType(4);

                boolean check = false;
                for (int i = 0; i < m_checked.size(); i++)
                {
                    // Example: an entry for 2049 with section -1 ticks every row of 2049, while
                    // section 2 ticks only the row whose section is 2.
                    if ((((settings)m_checked.get(i)).did == DeviceID) && ((((settings)m_checked.get(i)).section == section) || (((settings)m_checked.get(i)).section == -1)))
                        check = true;
                }
                m_table.setValueAt(new Boolean(check), rowcounter - 1, 0);
                // The column becomes editable so the user can toggle the boxes.
                m_table.getColumn(0).setEditable(true);

            }
            else
            {
                // In mode 0 the cell shows the type icon instead of a checkbox.
                m_table.getCell(rowcounter - 1, 0).setImage(m_Image, false);

            }

            imgPath = FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "nwlistUnPlugOnBlue.jpg");
            Image unplugImage = Toolkit.getDefaultToolkit().getImage(imgPath);
            tracker = new MediaTracker(this);
            tracker.addImage(unplugImage, 2);
            try
            {
                tracker.waitForAll();
            }
            catch (java.lang.InterruptedException interExc)
            {
            }


            m_table.repaint();

        }







    }

    /**************************************************************************/
    /**
     * removeAllItems
     */
    public void removeAllItems()
    {
        // Empties the rows; the column definitions from init remain.
        m_table.resetData();
    }

    /**************************************************************************/
    /**
     * processMouse
     *
     * @param e MouseEvent
     */
    void processMouse(MouseEvent e)
    {
        Point cell = new Point(0, 0);
        // hitTest writes the hit cell into the point, and its y value is passed to sort as the
        // column.
        int location = m_table.hitTest(e.getX(), e.getY(), cell);
        switch (location)
        {
            // column header
            case -16777205:
                sort(e, cell.y);
                break;
            default:
                break;
        }
    }

    /**************************************************************************/
    /**
     * sort
     *
     * @param e MouseEvent
     * @param col int
     */
    public void sort(MouseEvent e, int col)
    {
        // The direction passed to m_table.sort is read again after the toggle, so a repeated click
        // on the same column sorts the other way. Clicking a new column keeps the current
        // direction.
        dir = m_table.getSortDirection();
        if (Last_sort_col == col)
        {
            if (dir)
            {
                m_table.setSortDirection(false);

            }
            else
            {
                m_table.setSortDirection(true);
            }
        }
        Last_sort_col = col;
        dir = m_table.getSortDirection();
        m_table.sort(col, dir, false);
    }

	/**
	 * Writes the ticked controllers/sections to the group's data objects
	 * and clears the remaining entries.
	 */
	public void setChoice()
	{
						
				DnGroup hinfo = null;
				DnGroup foundhinfo = null;
				int start = -1;
				// The groups act as ordered slots; each ticked row takes the next free slot.
				Object[] array = m_collection.toArray();
				int index = 0;
				Vector MultipleIdentifiers = new Vector();
				Vector MultipleVariableValues = new Vector();
				for (int i=0; i<m_table.m_model.getRowCount(); i++)
				{
					Object value = m_table.getValueAt(i, 0);
					// Only checkbox cells hold Boolean values, so in icon mode no row is written.
					if (value instanceof Boolean)
					{
					  Boolean bvalue = (Boolean)value;
					  
					  // A ticked row that finds no free slot left is reported through
					  // ErrorHandler.
					  if (bvalue==true && index >= array.length)
									ErrorHandler.report(2, "Too many items has been selected", "Maximum number of selections: "  + array.length);
					  // Unticked rows take no slot.
					  foundhinfo = bvalue==true ? (DnGroup) array[index] : null;					  
						if (bvalue==true && foundhinfo != null)
						{
							// The slot counts as used even if a lookup below fails, in which case
							// the rest of that row is skipped.
							index++;	

							try
							{
							
								DnCidVidType identifier = DnBomLookupManager.instance().lookup(foundhinfo.getFirstDataObject().getIdentifier());
								identifier.storageType = foundhinfo.getFirstDataObject().getStorageType();
								MultipleIdentifiers.add(identifier);
								// The id is parsed back from the address text; example: "03:002"
								// gives 3 * 1024 + 2 = 3074.
								MultipleVariableValues.add(Long.toString(convert2Did(m_table.m_model.getTextAt(i, 1))));
								if (foundhinfo.getEndDataObject() != null)
								{
									identifier = DnBomLookupManager.instance().lookup(foundhinfo.getEndDataObject().getIdentifier());
									identifier.storageType = foundhinfo.getEndDataObject().getStorageType();
									MultipleIdentifiers.add(identifier);
									// The section goes in as the hidden column's text, next to its
									// identifier.
									MultipleVariableValues.add(m_table.m_model.getTextAt(i, 3));
								}

								
							}			
							catch (CidVidParserException ex)
							{
								
								 
							}
							
						}
				}
				}
				String temp = "";
				// Each remaining group gets "0" for its id and section. The exit test uses the
				// value read from a group before it is cleared, so the group that ends the loop is
				// cleared too.
				while (array.length>index && temp != "0")
				{
					foundhinfo = (DnGroup) array[index];
					temp = foundhinfo.getFirstDataObject().getValue();
					index++;
					try
					{
					
						DnCidVidType identifier = DnBomLookupManager.instance().lookup(foundhinfo.getFirstDataObject().getIdentifier());
						identifier.storageType = foundhinfo.getFirstDataObject().getStorageType();
						MultipleIdentifiers.add(identifier);
						MultipleVariableValues.add("0");
						if (foundhinfo.getEndDataObject() != null)
						{
							identifier = DnBomLookupManager.instance().lookup(foundhinfo.getEndDataObject().getIdentifier());
							identifier.storageType = foundhinfo.getEndDataObject().getStorageType();
							MultipleIdentifiers.add(identifier);
							MultipleVariableValues.add("0");
						}
					}			
					catch (CidVidParserException ex)
					{
					
					}	
				}
				// Writes go to device 0 unless the application has a current device.
				DnDid CtrlDid = new DnDid(0);
				if (Application.instance().getdid() != null)
					CtrlDid = new DnDid (Application.instance().getdid().getDid());
				// Identifiers and values are added in pairs at each step, so the two vectors stay
				// the same length and in matching order.
				DnComManager.instance().getRac().racMultipleBackupWriteValue(CtrlDid , MultipleIdentifiers, MultipleVariableValues);
				CtrlDid = null;
				MultipleIdentifiers.clear();
				MultipleVariableValues.clear();

				
		
		
		
	}
    /**
     * Returns -1 when there is no listener, no selected row, or the address text fails to parse;
     * exceptions are swallowed. A successful read also notifies the listener with the id.
     */
    public int getController()
    {
        int didval = -1;
        String device = null;
        try
        {
            if (m_eventListener != null)
            {
                // 1. get the selected row;
                Vector result = new Vector();
                int rowsec = m_table.getSelectedRow();
                if (rowsec != -1)
                {
                    didval = convert2Did(m_table.m_model.getTextAt(rowsec, 1));
                    m_eventListener.SelectionSectionSheetItemSelect(didval);
                }
            }
        }
        catch (Exception ex)
        {
        }
        return didval;
    }
    /**
     * Reads the hidden numeric column and notifies the listener with the section value rather than
     * an id; it falls back to -1 the same way getController does.
     */
    public int getSection()
    {
        int section = -1;
        String device = null;
        try
        {
            if (m_eventListener != null)
            {
                // 1. get the selected row;
                Vector result = new Vector();
                int rowsec = m_table.getSelectedRow();
                if (rowsec != -1)
                {
                    section = Integer.parseInt(m_table.m_model.getTextAt(rowsec, 3));
                    m_eventListener.SelectionSectionSheetItemSelect(section);
                }
            }
        }
        catch (Exception ex)
        {
        }
        return section;
    }
    /**************************************************************************/
    /**
     * SMNetworkItemSelectedEvent
     */
    public void SMNetworkItemSelectedEvent()
    {

        String device = null;
        try
        {
            if (m_eventListener != null)
            {
                //> First get the selected row
                Vector result = new Vector();
                int rowsec = m_table.getSelectedRow();
                if (rowsec != -1)
                {
                    device = (String)m_table.m_model.getTextAt(rowsec, 2);

                    int didval = convert2Did(m_table.m_model.getTextAt(rowsec, 1));
                    m_eventListener.SelectionSectionSheetItemSelect(didval);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    // parses an "NN:SSS ..." address text back into a device id
    private int convert2Did(String didstr)
    {
        // Expects the "NN:SSS" layout written by addListItem. Example: "02:001 name" gives 2 *
        // 1024 + 1 = 2049; text shorter than six characters throws.
        String network = didstr.substring(0, 2);
        String subnet = didstr.substring(3, 6);

        int networkVal = Integer.parseInt(network);
        int subnetVal = Integer.parseInt(subnet);

        return (networkVal * 1024) + subnetVal;
    }

    /**************************************************************************/
    /**
     * ChangedDevice
     *
     * @param row int
     */
    public void ChangedDevice(int row)
    {
        // Acts only when the row's id differs from the current device and its network record has
        // onLineStatus 3; the application restart then runs while the wait indicator is shown.
        String device = null;
        DnDid m_CurrentDevice = DnDid.getCurrentDid();
        device = (String)m_table.m_model.getTextAt(row, 2);
        int didval = convert2Did(m_table.m_model.getTextAt(row, 1));
        if (device != null)
        {

            int curdid = DnDid.getDidAsInt(m_CurrentDevice);
            if (curdid != didval)
            {
                SMNetworkRecord SMNetworkRecordobj = SMNetworkManager.instance().getRecord(didval);

                if (SMNetworkRecordobj.onLineStatus == 3)
                {
                    DnDid newDeviceDid = new DnDid(didval);
                    if (newDeviceDid != null)
                    {
                        WaitIndicator.Create();
                        Application.instance().notifyRestart(newDeviceDid);
                        WaitIndicator.Destroy();
                    }
                }
            }
        }
    }

    /**************************************************************************/
}
