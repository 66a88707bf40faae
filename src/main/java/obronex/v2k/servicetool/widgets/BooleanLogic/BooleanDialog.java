/*
 * Shows a dialog listing the function and connection types enabled in a flag array. Each type
 * appears as a table row with a translated name and a boolic GIF icon, and the user picks one.
 * Build fills the table through displayFunction. A row click goes through actionPerformed and
 * SetBooleanFunction, which map the table row back to a function index and icon number.
 * getBooleanRefDialog then reads the matching inputs, outputs, constants or variables from the
 * controller over RAC and opens a BooleanRefDialog to pick one. After the dialog is hidden, the
 * caller reads getOK, getBooleanFunction and getProperty; parse loads the group XML so unnamed
 * outputs can be given a name.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import multilizer.Translator;

import org.xml.sax.InputSource;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVTableActionEvent;

/**
 *************************************************************************
 * BooleanDialog dialog that pops up when editing an icon
 * Allows the user to select a function
 *
 *************************************************************************
 */
public class BooleanDialog extends Dialog
        implements ActionListener, KeyListener {

    /**
     * Components
     */
    private Frame m_frame = null;
    private Label m_headerLabel = null;
    private DnButton m_okButton = null;
    private DnButton m_cancelButton = null;
    /**
     * Translates this dialog's own texts; its host is set to this dialog in the constructor, and
     * it is released in dispose before the dialog itself.
     */
    private Translator m_translator = new Translator();
    /**
     * function selection table
     */
    private PVTable m_table = new PVTable();
    private Vector m_result = null;
    /**
     * some colors
     */
    private Color m_backgroundColor = new Color(127, 225, 242);
    /**
     * Used for the table grid lines; m_panelColorSelected fills the table and both columns, and
     * m_buttonColor colors the buttons and the current and selected table cell.
     */
    private Color m_panelColor = new Color(127, 225, 242);
    private Color m_panelColorSelected = new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144, 190, 199);
    /**
     * OK pressed
     */
    private boolean m_OK = false;
    /**
     * function has been edited ?
     */
    private boolean m_edit = false;
    /**
     * Written by setBooleanName and by removeBoolean, which stores its argument minus one.
     */
    private int m_plantindex = 0;
    /**
     * Icon number of the function last clicked in the table, derived by SetBooleanFunction through
     * getIconFunctionNumber; 0 until a row is clicked.
     */
    private int m_iconnumber = 0;
    /**
     * Property number picked in BooleanRefDialog. It keeps its last value (0 at first) when that
     * dialog is cancelled, when no property is free, or for function icons, which have no
     * properties.
     */
    private int m_property = 0;
    /**
     * One flag per function index. The constructor replaces this array with the caller's, and
     * build and SetBooleanFunction read entries 0 to 24, so the caller's array needs at least 25
     * entries. Index 0 never produces a row.
     */
    boolean[] m_view = new boolean[22];
    /**
     * Grid the dialog was opened for; getBooleanRefDialog reads its placed icons to find output
     * variables already in use.
     */
    private BooleanLogic m_parent = null;
    /**
     * Sizes of the controller's logic: counts of inputs, outputs, constants and variables, and the
     * number of grid columns and rows.
     */
    private BooleanConfig m_config = null;
    /**
     * Next free table row while build runs; afterwards, the number of rows shown.
     */
    int m_disp = 0;

    /**
     * Loads the device's group XML into the shared GUI group parser, but only when isparsed says
     * that product id plus software version has not been parsed yet. getBooleanRefDialog needs
     * this to look up names of unnamed outputs. The file is read only from the local device cache.
     * Read and parse failures are reported with level 3.
     */
    public void parse(DnDeviceIdentification deviceIdentification) {
        String filepathname = "";
        if (Application.instance().getGUIGroupParser().isparsed(deviceIdentification.getProductId() + deviceIdentification.getSWVersion()) == false) {
            try {
                // file is loaded into memory from cache
                if (DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue("XMLGroupFile", "groups1.xml")) == true) {
                    // Path is the device's cache directory plus the group file name from
                    // PersistentData, with groups1.xml as the default.
                    filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification) + File.separator + PersistentData.getStringValue("XMLGroupFile", "groups1.xml");

                    // Clearing first drops names parsed for another device before the new file
                    // goes in.
                    Application.instance().getGUIGroupParser().clear();
                    // NEWreadFile returns the file content as text, which is then parsed from
                    // memory through a StringReader wrapped in a SAX InputSource.
                    String temp = GUIPreParser.instance().NEWreadFile(filepathname);

                    StringReader reader = new StringReader(temp);
                    // On a new StringReader, reset returns to position zero, where the reader
                    // already is.
                    reader.reset();
                    InputSource is = new InputSource(reader);
                    Application.instance().getGUIGroupParser().parse(is);
                    reader.close();
                    reader = null;
                    is = null;
                } else // view file not in cache
                {
                    // If the group file is not in the cache, nothing is parsed. The parser is
                    // cleared, so getBooleanRefDialog finds no names from another device.
                    Application.instance().getGUIGroupParser().clear();
                    ErrorHandler.report(0, "Parameters can not be shown before view files has been uploaded from the controller!", "");
                }
            } // end of try
            catch (FileNotFoundException ex) {
                ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
            } catch (IOException ex) {
                ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
            } catch (Exception ex) {
                ErrorHandler.report(3, "Cannot parse component XML file: " + ex.getMessage(), ex);
            }
        }
    }// end of parse

    /**
     * BooleanDialog construction, sets dialog buttons, look and field
     */
    public BooleanDialog(Frame owner, String title, BooleanLogic parent, boolean[] view, boolean modal, boolean edit, BooleanConfig config) {
        // Builds and translates the dialog but does not show it; the caller calls
        // setVisible(true). With modal true, that call returns only after OK, Cancel, Enter,
        // Escape, window closing or a failed property choice has hidden the dialog. owner must not
        // be null, since its color, font and bounds are read.
        super(owner, title, modal);
        m_parent = parent;
        m_edit = edit;
        m_view = view;
        m_config = config;

        // closing adapter
        WindowListener l = new BooleanDialogAdapter(this, this);
        // The adapter treats closing the window as cancel: it clears m_OK and hides the dialog.
        addWindowListener(l);
        // set frame for repaint and sizing
        m_frame = owner;

        // translator host
        m_translator.setHost(this);

        // set colors
        setBackground(m_backgroundColor);
        // Foreground and font are taken from the owner frame; build then sets its own fonts on the
        // header label.
        setForeground(owner.getForeground());
        setFont(owner.getFont());

        // Set the layout:

        build(view);

        m_frame.repaint();

        m_translator.translate();
    }

    /**
     * Lays out a GridBag of three panels: the header at grid row 0, the function table spanning
     * rows 1 and 2, and OK/Cancel at row 4. Each enabled index of view becomes one table row in
     * ascending order, so table rows are numbered without gaps and differ from function indexes
     * whenever a flag is false. SetBooleanFunction undoes this mapping.
     */
    public void build(boolean[] view) {
        //**************************** UI BUILDING SECTION *****************************
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
        setLayout(layout);
        // 1. start with the buttons
        Panel buttonPanel = new Panel();
        GridBagConstraints buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);

        // 1.1. ok button
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslate("OK"), 60, 20);
        // These command strings are what actionPerformed compares against.
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        // Key listeners on both buttons and on the table send Enter and Escape to keyPressed.
        m_okButton.addKeyListener(this);
        m_okButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 1;
        buttonconstraints.gridy = 1;
        buttonconstraints.insets =
                new Insets(0, 0, 0, 8);
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton, buttonconstraints);
        buttonPanel.add(m_okButton, 0);

        // 1.2. cancel button
        m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslate("Cancel"), 60, 20);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        m_cancelButton.addKeyListener(this);
        m_cancelButton.setBackground(m_buttonColor);
        buttonconstraints.gridx = 2;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
        buttonPanel.add(m_cancelButton, 1);

        constraints.gridy = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        // set the layout and add it

        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel, 0);
        Panel headerPanel = new Panel();
        GridBagConstraints headerconstraints = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);

        // 2. the header label
        m_headerLabel = new Label(m_translator.translate("Select an Icon"));
        m_headerLabel.setFont(boldFont);
        headerconstraints.gridx = 1;
        headerconstraints.anchor = GridBagConstraints.WEST;
        headerconstraints.insets = new Insets(0, 0, 0, 110);
        headerconstraints.gridy = 0;
        headerlayout.setConstraints(m_headerLabel, headerconstraints);
        headerPanel.add(m_headerLabel, 0);

        constraints.gridy = 0;
        constraints.gridheight = 1;
        layout.setConstraints(headerPanel, constraints);
        add(headerPanel, 1);
        // 3. build the function table

        Panel settingsPanel = new Panel();
        GridBagConstraints gridBagConstraintsTree = new GridBagConstraints();
        GridBagLayout settingslayout = new GridBagLayout();
        settingsPanel.setLayout(settingslayout);
// create table
        m_table.reset();

        m_table.setSize(210, 210);
        m_table.setColumnHeaderHeight(0);
        m_table.setColumnAutoWidth(1);
        m_table.setRowLabelWidth(0);
        m_table.setLargeCurrentCell(true);

        // no borders
        m_table.setBorderStyle(0);
        m_table.setCellRangeSelection(false);

        // current cell properties
        m_table.setCurrentCellBorder(0);
        m_table.setCurrentCellForeground(Color.black);
        m_table.setCurrentCellColor(m_buttonColor);

        // selection properties
        m_table.setSelectionBackground(null);
        m_table.setToggleOnlyFocusCell(false);

        // add listener
        m_table.addActionListener(this);

        // add keylistener the this
        m_table.addKeyListener(this);

        // add grid lines
        m_table.setVertGridLines(true);
        m_table.setRowsHeight(40);
        m_table.setHorzGridLines(true);
        m_table.setGridLineColor(m_panelColor);
        m_table.setBackColor(m_panelColorSelected);

        // add columns
        PVColumn col;
        // Column 0 holds the translated function name and cannot be edited; column 1 holds the
        // icon.
        col = m_table.m_model.addColumn("");
        col.setAlignment(0);
        col.setWidth(140);
        col.setBackground(m_panelColorSelected);
        col.setEditable(false);

        col = m_table.m_model.addColumn("");
        col.setWidth(60);
        col.setAlignment(1);
        col.setBackground(m_panelColorSelected);

        // row 1: Function
        PVCell cellcomb = null;
        m_disp = 0;
        // displayFunction advances m_disp only for indexes 1 to 24, so m_disp - 1 is the row it
        // has just written. Example: view true at 1, 6 and 16 gives row 0 Input Measurement with
        // icon 1, row 1 Add with icon 11, and row 2 Straight connection with icon 255.
        for (int i = 0; i < 25; i++) {
            if (view[i] == true) {
                displayFunction( m_table, i);
                cellcomb = m_table.getCell(m_disp - 1, 1);
                try {
                    // Makes the icon cell read-only; any exception from this is ignored.
                    cellcomb.setEditable(false);

                } catch (Exception ex) {
                }
            }// end of visible
        }

        settingsPanel.add(m_table, 0);

        constraints.gridy = 1;
        constraints.gridheight = 2;
        layout.setConstraints(settingsPanel, constraints);
        add(settingsPanel, 2);
    }

    /**
     * Appends one row at m_disp for a function index from 1 to 24: the translated label in column
     * 0 and the matching boolic icon in column 1, then advances m_disp. Any other index leaves the
     * table and m_disp unchanged. The index-to-icon mapping is the same as in
     * getIconFunctionNumber, so both must be changed together.
     */
    private void displayFunction(pv.awt.PVTable t, int index) {

        if (index == 1) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Input Measurement"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "1");
            m_disp++;
        }
        if (index == 2) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Input Constant"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "2");
            m_disp++;

        }
        if (index == 3) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Input Variable"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "3");
            m_disp++;
        }
        if (index == 4) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Output Value"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "4");
            m_disp++;
        }
        if (index == 5) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Output Variable"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "5");
            m_disp++;
        }
        if (index == 6) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Add"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "11");
            m_disp++;
        }
        if (index == 7) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Subtract"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "12");
            m_disp++;
        }
        if (index == 8) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Mulitiply"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "13");
            m_disp++;
        }
        if (index == 9) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Divide"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "14");
            m_disp++;
        }
        if (index == 10) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Greater"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "15");
            m_disp++;
        }
        if (index == 11) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Greater and Equal"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "16");
            m_disp++;

        }
        if (index == 12) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("AND"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "17");
            m_disp++;
        }
        if (index == 13) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("OR"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "18");
            m_disp++;
        }
        if (index == 14) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("NOT"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "19");
            m_disp++;
        }
        if (index == 15) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Delay"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "20");
            m_disp++;
        }
        // Indexes 16 to 21 are connection pieces whose icon numbers count down from 255 to 250.
        if (index == 16) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Straight connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "255");
            m_disp++;
        }
        if (index == 17) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Down connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "254");
            m_disp++;
        }
        if (index == 18) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Lower edge connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "253");
            m_disp++;
        }
        if (index == 19) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Double connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "252");
            m_disp++;
        }
        if (index == 20) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Split connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "251");
            m_disp++;
        }
        if (index == 21) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Upper edge connection"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "250");
            m_disp++;
        }
        // Indexes 22 to 24 map to icons 22, 21 and 23, not in ascending order.
        if (index == 22) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("MAX"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "22");
            m_disp++;
        }
        if (index == 23) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("MIN"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "21");
            m_disp++;
        }
        if (index == 24) {
            //Add row
            t.m_model.setValueAt(m_translator.translate("Average"), m_disp, 0);
            // add icon to the last row
            setIconData(t, 1, m_disp, "23");
            m_disp++;
        }

    }

    /**
     * Takes the folder from the IconsPath setting, with a default, unlike the String overload,
     * which uses the fixed IconsBool folder. Toolkit.getImage returns at once and loads the image
     * data later.
     */
    private Image getBooleanImage(int IconNumber) {
        String imgPath = FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "boolic" + IconNumber + ".gif");
        return Toolkit.getDefaultToolkit().getImage(imgPath);
    }

    /**
     * Turns a function index (1 to 24, the same numbering as view and displayFunction) into the
     * controller's icon number. Example: 6 gives 11 (Add), 16 gives 255 and 23 gives 21.
     */
    private int getIconFunctionNumber(int iconrow) {
        int icon = 0;
        switch (iconrow) {
            case 1:
                icon = 1;
                break;
            case 2:
                icon = 2;
                break;
            case 3:
                icon = 3;
                break;
            case 4:
                icon = 4;
                break;
            case 5:
                icon = 5;
                break;
            case 6:
                icon = 11;
                break;
            case 7:
                icon = 12;
                break;
            case 8:
                icon = 13;
                break;
            case 9:
                icon = 14;
                break;
            case 10:
                icon = 15;
                break;
            case 11:
                icon = 16;
                break;
            case 12:
                icon = 17;
                break;
            case 13:
                icon = 18;
                break;
            case 14:
                icon = 19;
                break;
            case 15:
                icon = 20;
                break;
            case 16:
                icon = 255;
                break;
            case 17:
                icon = 254;
                break;
            case 18:
                icon = 253;
                break;
            case 19:
                icon = 252;
                break;
            case 20:
                icon = 251;
                break;
            case 21:
                icon = 250;
                break;
            case 22:
                icon = 22;
                break;
            case 23:
                icon = 21;
                break;
            case 24:
                icon = 23;
                break;
            // Index 0 and out-of-range values give 0, which getBooleanRefDialog treats as a type
            // with no properties.
            default:
                icon = 0;
                break;
        }
        return icon;
    }

    /**
     * Builds the path to boolic<number>.gif in the IconsBool folder through FilenameConverter; the
     * number comes in as text, so "11" gives boolic11.gif.
     */
    private Image getBooleanImage(String IconNumber) {
        String imgPath = FilenameConverter.convert(File.separator + "IconsBool" + File.separator + "boolic" + IconNumber + ".gif");
        return Toolkit.getDefaultToolkit().getImage(imgPath);
    }

    /**
     * Same path as getBooleanImage(String), returned without loading the image.
     */
    private String getBooleanImagepath(String IconNumber) {
        Image m_imgIcon = null;

        String imgPath = FilenameConverter.convert(File.separator + "IconsBool" + File.separator + "boolic" + IconNumber + ".gif");

        return imgPath;
    }

    /**
     * Clears the cell text, then puts the icon image in the cell. The model call is given column
     * then row, while getCell is given row then column.
     */
    private void setIconData(pv.awt.PVTable t, int col, int row, String imnr) {
        t.m_model.setTextAt("", col, row);

        t.getCell(row, col).setImage(getBooleanImage(imnr), true);

    }

    public void setBooleanName(int index) {
        m_plantindex = index;

    }


    public void addBoolean() {


    }

    public void removeBoolean(int plantindex) {
        m_plantindex = plantindex - 1;
    }

    /**
     * Returns column 1 of the given table row when it holds a String; otherwise returns empty
     * text, as for a cell that shows only an icon.
     */
    private String getBooleanDataVal(int index) {
        pv.awt.PVTable t = m_table;
        Object value = t.getValueAt(index, 1);
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }

    /**
     * Rewrites the icon column of table rows 0 to 24 in full function order, whatever view says:
     * row i gets the icon of index i + 1. It then repaints.
     */
    public void updateList() {
        pv.awt.PVTable t = m_table;
        for (int i = 0; i < 25; i++) {
            setIconData(t, 1, i, "" + getIconFunctionNumber(i + 1));
        }

        t.repaint();
    }

    /* VISIBILITY AND SIZING SECTION */
    public void setVisible(boolean showDlg) {
        // Packing first gives the dialog its real size, which the centering below needs. Example:
        // a frame at x 100 with width 800 and a dialog 200 wide gives x = 100 + (800 - 200) / 2 =
        // 400.
        if (true == showDlg) {
            pack();

            // try to set the dialog in the center of main view
            try {
                if (null != m_frame) {
                    Rectangle bounds = m_frame.getBounds();
                    Rectangle abounds = this.getBounds();
                    this.setLocation(

                            bounds.x + (bounds.width - abounds.width) / 2,
                            bounds.y + (bounds.height - abounds.height) / 2
                    );
                }
            } // end of try
            catch (Exception e) {
            }
        } // end of if

        // drawing
        RepaintThread m_thread;
        // The repaint thread is started on every call, when showing or hiding, and repaints the
        // table about one second later. It is started before super.setVisible because, for a modal
        // dialog, that call does not return until the dialog is hidden.
        m_thread = new RepaintThread(this);
        m_thread.startRepaintThread();

        m_table.setSize(200, 200);

        super.setVisible(showDlg);
    }

    /**
     * True only after OK or Enter; Cancel, Escape, window closing and a failed property choice all
     * leave it false.
     */
    public boolean getOK() {
        return m_OK;
    }

    /**
     * Ends any cell edit, committing it, before hiding, so the table holds the final values when
     * the caller reads the results.
     */
    private void handleOKButtom() {
        m_OK = true;

        // if some cell are in editing mode - commit
        pv.awt.PVTable t = m_table;
        t.endCellEdit(true);

        exitDlg();
    }

    /**
     * Cancel also commits a pending cell edit, because endCellEdit is given true; only m_OK tells
     * the caller to discard the result.
     */
    private void handleCANCELButtom() {
        m_OK = false;

        // if some cell are in editing mode - commit
        pv.awt.PVTable t = m_table;
        t.endCellEdit(true);
        exitDlg();
    }

    /**
     * Collects the selectable properties for an icon type and lets the user pick one in a modal
     * BooleanRefDialog, storing the pick in m_property. Types 1 to 3 offer every number from 1 to
     * the configured count. Type 4 offers names of outputs read from the controller. Type 5 offers
     * only output variables not yet placed on the grid. Any other type returns at once.
     */
    private void getBooleanRefDialog(int icontype) {
        int maxsize = 0;
        boolean noprop = true;
        ArrayList propref = new ArrayList();
        ArrayList importrefs = new ArrayList();
        if (icontype == 1) {
            maxsize = m_config.no_of_inputs;
        } else if (icontype == 4) {
            maxsize = m_config.no_of_outputs;
        } else if (icontype == 2) {
            maxsize = m_config.no_of_constants;
        } else if (icontype == 3) {
            // Types 3 and 5 both use the variable count.
            maxsize = m_config.no_of_variables;
        } else if (icontype == 5) {
            maxsize = m_config.no_of_variables;
        } else {
            return;
        }

        DnRac m_rac;
        // Each property is read from the current device's controller through this RAC connection.
        m_rac = DnComManager.instance().getRac();

        for (int i = 0; i < maxsize; i++) {
            // The query cell carries the icon type and the 1-based property number; the
            // controller's answer replaces it.
            BooleanCell bcell = new BooleanCell((byte) 0, 0, 0, icontype, i + 1, (byte) 0);
            bcell = m_rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

            if (icontype == 1) {
                propref.add(new Integer(i + 1));
                noprop = false;
            } else if (icontype == 4) {
                // An output whose in-use value is 0 gets a display name; any other output is added
                // as null. Either way there is one entry per output, so list position 0 is output
                // 1.
                if (((BooleanSprop) bcell.Properties).getInUse() == 0) {
                    String name = ((BooleanSprop) bcell.Properties).getObjectName();
                    if (name.compareTo("") != 0) {
                        propref.add(name);
                    } else {
                        // With no stored name, the group file is parsed if needed, and the name is
                        // looked up from a variable reference built from the output's cid and vid.
                        parse(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
                        String par = ParseVariableRef.createAk2VariableRef(new DnDid(0), ((BooleanSprop) bcell.Properties).getcid(), ((BooleanSprop) bcell.Properties).getvid(), ParseVariableRef.ENUM_RD_WD);
                        propref.add(Application.instance().getGUIGroupParser().getName(par));
                    }
                } else {
                    propref.add(null);
                }
                // Type 4 counts as having properties even when every entry is null.
                noprop = false;
            } else if (icontype == 2) {
                propref.add(new Integer(i + 1));
                noprop = false;
            } else if (icontype == 3) {
                propref.add(new Integer(i + 1));
                noprop = false;
            } else if (icontype == 5) {
                boolean occ = false;

                // an output variable is free only if no placed icon already uses it
                for (int icon = 1; occ == false && icon < (m_config.no_of_cols * m_config.no_of_rows); icon++) {
                    if (m_parent.getCell(icon).getIconType() == 5) {
                        bcell = m_rac.racGetCellProp(DnDid.getCurrentDid(), m_parent.getGrid(), icon, m_config);
                        if (bcell.getIconNumber() == i + 1) {
                            occ = true;
                        }
                    }
                }
                if (occ == false) {
                    propref.add(new Integer(i + 1));
                    noprop = false;
                }
            }
        }
        // If nothing is selectable (a count of 0, or every output variable already placed), the
        // problem is reported and this dialog is hidden with m_OK false, so the caller sees a
        // cancel.
        if (noprop == true) {
            BooleanDialog m_dlg = null;
            ErrorHandler.report(0, "No free property can be selected !", "Delete a property !");
            m_OK = false;
            setVisible(false);

        } else {
            // Modal, so this blocks until the property dialog closes; a cancel there leaves
            // m_property as it was and keeps this dialog open.
            BooleanRefDialog dialog = new BooleanRefDialog(m_frame, "Funktion blok propref", propref, true);
            dialog.setVisible(true);
            if (dialog.getOK()) {
                m_property = dialog.getProp();

                propref.clear();

            }
        }

    }

    /* ACITONLISTENER SECTION */
    public void actionPerformed(ActionEvent event) {

        String actioncmd = event.getActionCommand();

        // Button commands are matched by their text; table clicks arrive as events with the fixed
        // ID checked below.
        if (actioncmd != null && actioncmd.equals("OK")) {
            handleOKButtom();
        }
        if (actioncmd != null && actioncmd.equals("CANCEL")) {
            handleCANCELButtom();
        }
        PVTableActionEvent e = null;
        // Events with this ID are cast to PVTableActionEvent. Their row is the 0-based table row,
        // which is passed on as 1-based.
        if (event.getID() == -16777207) {
            e = (PVTableActionEvent) (event);
            pv.awt.PVTable tbl = (pv.awt.PVTable) e.getSource();

            tbl.setSelectionBackground(m_buttonColor);
            tbl.setSelectionForeground(Color.black);

            tbl.setSelectedRow(e.row);

            SetBooleanFunction(e.row + 1);

        }

    }

    /**
     * Maps a 1-based table row back to its function index by walking the view flags and counting
     * enabled entries; previndex ends as the index of the row-th enabled entry. Example: with view
     * true at 1, 2 and 3, clicking table row 1 gives row 2. i = 1 and i = 2 set previndex, i = 3
     * matches and ends the loop, so previndex 2 gives icon 2. For the last row nothing matches,
     * and previndex keeps the last enabled index.
     */
    public void SetBooleanFunction(int row) {
        String sparm = null, sdata = null;
        int iconcount = 0;
        int previndex = 0;
        int index = 0;
        for (int i = 0; i < 25; i++) {
            if (m_view[i] == true) {
                if (iconcount == row) {
                    index = i;
                    // Setting i to 255 ends the loop once the entry after the wanted one is
                    // reached.
                    i = 255;
                } else {
                    previndex = i;
                }
                iconcount++;
            }
        }
        // The icon number is stored before the property dialog opens, so getBooleanFunction
        // reports it even if no property is chosen.
        m_iconnumber = getIconFunctionNumber(previndex);
        //Get new value
        getBooleanRefDialog(m_iconnumber);
    }

    public int getBooleanFunction() {
        return m_iconnumber;
    }

    public int getProperty() {
        return m_property;
    }

    /**
     * Only hides the dialog; dispose is a separate step, and the result fields stay readable.
     */
    public void exitDlg() {
        setVisible(false);
    }

    /* DISPOSE SECTION */
    public void dispose() {
        // melt translator
        m_translator.dispose();

        // The translator is released first, then the dialog's native resources.
        super.dispose();
    }

    public void keyTyped(KeyEvent e) {

    }

    /**
     * Enter and Escape on either button or on the table act like OK and Cancel.
     */
    public void keyPressed(KeyEvent key) {
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            handleOKButtom();
        }

        if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
            handleCANCELButtom();
        }
    }

    public void keyReleased(KeyEvent key) {


    }

    /**
     * Listen for windows requests to be closed
     */
    static class BooleanDialogAdapter extends WindowAdapter {

        private BooleanDialog m_dlg;
        private final BooleanDialog owner;

        /**
         * The constructor receives the same dialog twice: owner has m_OK cleared and m_dlg is
         * hidden.
         */
        public BooleanDialogAdapter(BooleanDialog owner, BooleanDialog d) {
            this.owner = owner;
            m_dlg = null;
            m_dlg = d;
        }

        /**
         * Closing the window counts as cancel.
         */
        public void windowClosing(WindowEvent e) {
            owner.m_OK = false;
            m_dlg.exitDlg();

        }
    }

    /**
     * REPAINT THREAD
     */
    public static class RepaintThread extends Thread implements Runnable {

        /**
         * The thread that actually runs; this RepaintThread object only serves as its Runnable and
         * is never started itself.
         */
        private Thread th;
        private final BooleanDialog dialog;

        public RepaintThread(BooleanDialog dialog) {
            this.dialog = dialog;
            th = null;
            th = new Thread(this);
            th.setName("repaint thread");

        }

        public void stopRepaintThread() {
            if (th != null) {
                th.stop();
            }
        }

        public void startRepaintThread() {
            if (th != null) {
                th.start();
            }
        }

        /**
         * Sleeps about one second (sleep is static, so it pauses the thread running this method),
         * repaints the table, then stops th, which is that same thread.
         */
        public void run() {
            try {
                th.sleep(1000);
            } catch (InterruptedException ex) {
            }

            dialog.m_table.repaint();
            stopRepaintThread();

        }
    }// end of RepaintThread class 
} // end of BooleanDialog class
