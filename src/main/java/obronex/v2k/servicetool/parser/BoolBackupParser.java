/*
 * Reads a boolean logic backup XML file through SAX and later writes its cells and cell properties
 * back to the controller grid. The SAX callbacks fill the header fields, a list of grid cells from
 * CELL elements and a list of property cells from PROPM, PROPS, PROPC and PROPV elements. restore,
 * called after parsing, checks the checksum and the grid size against the controller. It then
 * writes the cells and properties and clears occupied cells that the backup leaves empty. A vector
 * of element names indexed by nesting depth lets startElement accept only a deftype under the root
 * and the other elements directly under a deftype.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class BoolBackupParser extends XMLFilterImpl implements TagConst {

    /**
     * Depths 0 to 49 can be tracked; elementNames holds exactly this many slots, and get or set
     * past them is out of the vector's range.
     */
    private final int maxDepth = 50;
    private int curDepth;

    /**
     * Name of the accepted element at each depth, where "" means nothing was accepted there; slot
     * 0 becomes "root" in startDocument.
     */
    private Vector elementNames = null;
    private boolean stopParser = false;
    private boolean started = false;
    private FileOutputStream f = null;
    private DataOutputStream d = null;
    private boolean ParameterTagEnd = true;
    private String m_checksum = "";
    private String m_stversion = "";
    private String m_controllerversion = "";
    /**
     * Grid size from the deftype header; restore requires the controller's rows and columns to
     * equal these.
     */
    private int m_NoOfRows = 0;
    private int m_NoOfCols = 0;
    /**
     * Next cell number restore has not yet handled while it walks the grid upward from cell 0.
     */
    private int m_cellnumber = 0;

    private DnDataObject m_Object;
    private DnDataObjectDecorator m_decorator;
    /**
     * Cells from CELL elements in document order; restore's clearing of gaps relies on their cell
     * numbers ascending.
     */
    private Vector BooleanCellList = new Vector();
    /**
     * Property-only cells, one per PROPM, PROPS, PROPC or PROPV element, each holding the property
     * number as its icon number.
     */
    private Vector BooleanPropList = new Vector();

    private DnDataObjectType m_dataobjecttype;

    /**
     * Only raises a flag; the parse stops at the next startElement, and since the flag is never
     * cleared this parser stays stopped.
     */
    public void stopParser() {
        stopParser = true;
    }

    /**
     * Throwing a SAXException out of a content callback ends the SAX parse, which is how a stop
     * request takes effect.
     */
    private void executeStopParser() throws SAXException {
        if (stopParser) {
            throw new SAXException("The GUI parser is interrupted");
        }
    }

    /**
     * Creates a new boolean logic backup parser on top of the given reader.
     *
     * @param xmlReader
     */
    public BoolBackupParser(XMLReader xmlReader) {
        super(xmlReader);
        elementNames = new Vector();
        for (int i = 0; i < maxDepth; i++) {
            elementNames.add("");
        }
        // Stays -1 until startDocument sets depth 0 for the virtual root.
        curDepth = -1;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.XMLFilterImpl#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException e) {
        // The three error callbacks only report, at severity 2 for error, 3 for fatalError and 1
        // for warning, and do not throw.
        ErrorHandler.report(2, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.XMLFilterImpl#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException e) {
        ErrorHandler.report(3, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    public void warning(SAXParseException e) {
        ErrorHandler.report(1, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    public void characters(char[] ch,
            int start,
            int length) throws SAXException {
        String data = new String(ch, start, length);

        // for language generation
        if (length > 0 && data.trim().length() > 0) {
            // generate language code for language testing purposes
            if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue()) {
                if (data.length() > 0) {
                    System.out.println(new StringBuffer().append("\"").append(data).append("\"").append("//mlz").toString());
                }
            }
        }
    }

    /**
     * Returns true only if both streams were set, all closing tags were written and the file was
     * closed; an IOException is reported and false is returned.
     */
    public boolean closeExportFile() {
        boolean success = false;
        try {
            if (d != null && f != null) {
                if (!ParameterTagEnd) {
                    d.writeBytes("/>\r\n" + "</groupname>" + "\r\n");
                    d.writeBytes("</groups>" + "\r\n");
                    f.close();
                } else {
                    d.writeBytes("</groupname>" + "\r\n");
                    d.writeBytes("</groups>" + "\r\n");
                    f.close();
                }
                success = true;
            }
        } catch (FileNotFoundException fex) {
            ErrorHandler.report(1, "Could not find or open file", fex);
        } catch (IOException ioex) {
            ErrorHandler.report(1, "Could not find or open file", ioex);
        }
        return success;
    }

    public void startDocument() throws SAXException {
        curDepth = 0;
        setElementName(curDepth, "root");
    }

    /**
     * Reads the backup header and collects the boolean logic cells
     * and cell properties to be written back to the controller.
     */
    public void startElement(String nsURI,
            String lcName,
            String qlName,
            Attributes atts) throws SAXException {
        String stemp = "";
        executeStopParser();
        boolean validTag = false;
        String parentTag = null;
        // The depth rises before the parent lookup, so getElementName(curDepth - 1) names the
        // parent; endElement lowers it again for every element.
        curDepth++;
        parentTag = getElementName(curDepth - 1);

        if (parentTag.equals("")) {
            // A parent slot of "" means the parent was not accepted; this is reported at severity
            // 3, but processing of the element continues.
            ErrorHandler.report(3, "Error in backupfile file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
        }

        if (qlName.equals("deftype")) {
            if (getElementName(curDepth - 1).equals("root")) {
                m_checksum = atts.getValue("ak2:checksum");
                m_stversion = atts.getValue("ak2:booleanversion");
                // A missing or non-numeric booleanrows or booleancols makes parseInt throw
                // NumberFormatException out of startElement, since this branch has no catch.
                m_NoOfRows = Integer.parseInt(atts.getValue("ak2:booleanrows"));
                m_NoOfCols = Integer.parseInt(atts.getValue("ak2:booleancols"));
                validTag = true;
            }

        } else if (qlName.equals("CELL")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {

                    String m_bgrid = atts.getValue("ak2:booleangrid");
                    String m_bcell = atts.getValue("ak2:booleancell");
                    String m_btype = atts.getValue("ak2:booleantype");
                    String m_bref = atts.getValue("ak2:booleanref");
                    String m_bsub = atts.getValue("ak2:booleansubtype");
                    // The two coordinates are passed as 0. Grid, type, reference and subtype come
                    // from attributes, and the cell number is set on the next line.
                    BooleanCell bcell = new BooleanCell(Byte.parseByte(m_bgrid), 0, 0, Integer.parseInt(m_btype), Integer.parseInt(m_bref), Byte.parseByte(m_bsub));
                    bcell.setCellbumber(Integer.parseInt(m_bcell));
                    if (m_bgrid != "" && m_bcell != "" && (m_btype != "" || m_bref != "") && m_bsub != null) {
                        BooleanCellList.add(bcell);
                        validTag = true;
                    } else {
                        System.out.println("WRITEERROR1");
                    }
                } catch (Exception ex) {
                    System.out.println("WRITEERROR");
                    throw new SAXException("Invalid boolean cell in backup file", ex);
                }
            }
        } else if (qlName.equals("PROPM")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {

                    String m_nr = atts.getValue("ak2:boolpropnumber");
                    String m_name = atts.getValue("ak2:booleanname");
                    String m_did = atts.getValue("ak2:booleandid");
                    String m_adr = atts.getValue("ak2:booleanadr");
                    String m_cid = atts.getValue("ak2:booleancid");
                    String m_vid = atts.getValue("ak2:booleanvid");
                    String m_ref = atts.getValue("ak2:booleanrefresh");
                    String m_use = atts.getValue("ak2:booleanuse");
                    String m_time = atts.getValue("ak2:booleantime");
                    // A PROPM becomes a cell of icon type 1. Its Properties object carries the
                    // device id, address mode, cid, vid, refresh rate, in-use flag and timestamp.
                    BooleanCell bcell = new BooleanCell((byte) 0, 0, 0, 1, 0, (byte) 0);
                    bcell.setIconNumber(Integer.parseInt(m_nr));
                    BooleanMprop BMi = new BooleanMprop(m_name, 0);
                    bcell.Properties = BMi;
                    BMi.setDiD(Integer.parseInt(m_did));
                    BMi.setAddressMode(Byte.parseByte(m_adr));
                    BMi.setcid(Integer.parseInt(m_cid));
                    BMi.setvid(Integer.parseInt(m_vid));
                    BMi.setRefreshRate(Integer.parseInt(m_ref));
                    BMi.setInUse(Integer.parseInt(m_use));
                    BMi.setTimestamp(Long.parseLong(m_time));

                    if (m_nr != "") {
                        BooleanPropList.add(bcell);
                        validTag = true;
                    } else {
                        System.out.println("MWRITEERROR1");
                    }
                } catch (Exception ex) {
                    System.out.println("MWRITEERROR");
                }
            }
        } else if (qlName.equals("PROPS")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {
                    String m_nr = atts.getValue("ak2:boolpropnumber");
                    String m_name = atts.getValue("ak2:booleanname");
                    String m_adr = atts.getValue("ak2:booleanadr");
                    String m_cid = atts.getValue("ak2:booleancid");
                    String m_vid = atts.getValue("ak2:booleanvid");
                    String m_use = atts.getValue("ak2:booleanuse");
                    // A PROPS becomes a cell of icon type 4 carrying name, address mode, cid, vid
                    // and in-use flag.
                    BooleanCell bcell = new BooleanCell((byte) 0, 0, 0, 4, 0, (byte) 0);
                    bcell.setIconNumber(Integer.parseInt(m_nr));
                    BooleanSprop BSi = new BooleanSprop(m_name);
                    bcell.Properties = BSi;

                    BSi.setObjectName(m_name);
                    BSi.setAddressMode(Byte.parseByte(m_adr));
                    BSi.setcid(Integer.parseInt(m_cid));
                    BSi.setvid(Integer.parseInt(m_vid));
                    BSi.setInUse(Integer.parseInt(m_use));
                    if (m_nr != "") {
                        BooleanPropList.add(bcell);
                        validTag = true;
                    } else {
                        System.out.println("SWRITEERROR1");
                    }
                } catch (Exception ex) {
                    System.out.println("SWRITEERROR");
                }
            }
        } else if (qlName.equals("PROPC")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {

                    String m_nr = atts.getValue("ak2:boolpropnumber");
                    String m_name = atts.getValue("ak2:booleanname");
                    String m_use = atts.getValue("ak2:booleanuse");
                    String m_value = atts.getValue("ak2:booleanvalue");
                    // A PROPC becomes a cell of icon type 2; booleanvalue is optional and, when
                    // present, is parsed as a float.
                    BooleanCell bcell = new BooleanCell((byte) 0, 0, 0, 2, 0, (byte) 0);
                    bcell.setIconNumber(Integer.parseInt(m_nr));
                    BooleanCprop BCi = new BooleanCprop(m_name);
                    bcell.Properties = BCi;
                    BCi.setObjectName(m_name);
                    BCi.setInuse(Integer.parseInt(m_use));
                    if (m_value != null)
                        BCi.setValue(Float.parseFloat(m_value));
                    if (m_nr != "") {
                        BooleanPropList.add(bcell);
                        validTag = true;
                    } else {
                        System.out.println("CWRITEERROR1");
                    }
                } catch (Exception ex) {
                    System.out.println("CWRITEERROR");
                }
            }
        } else if (qlName.equals("PROPV")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {

                    String m_nr = atts.getValue("ak2:boolpropnumber");
                    String m_name = atts.getValue("ak2:booleanname");
                    String m_use = atts.getValue("ak2:booleanuse");
                    // A PROPV becomes a cell of icon type 3 carrying only its name and in-use
                    // flag.
                    BooleanCell bcell = new BooleanCell((byte) 0, 0, 0, 3, 0, (byte) 0);
                    bcell.setIconNumber(Integer.parseInt(m_nr));
                    BooleanVprop BVi = new BooleanVprop(m_name);
                    bcell.Properties = BVi;
                    BVi.setObjectName(m_name);
                    BVi.setInUse(Integer.parseInt(m_use));

                    if (m_nr != "") {
                        BooleanPropList.add(bcell);
                        validTag = true;
                    } else {
                        System.out.println("VWRITEERROR1");
                    }
                } catch (Exception ex) {
                    System.out.println("VWRITEERROR");
                }
            }
        }

        // Only accepted elements are named in their depth slot, so only they can serve as the
        // parent of a later element.
        if (validTag) {
            setElementName(curDepth, qlName);
        }
    }

    /**
     * Must run after parsing. The checksum read from the header is compared with the argument, and
     * the grid size is checked once the controller's configuration has been read.
     */
    public boolean restore(String checksum, String controllerversion) {
        if (m_checksum == null || m_checksum.compareTo(checksum) != 0) {
            ErrorHandler.report(2, "Checksum error", "There has been performed illegal changes to the file");
            return false;
        }
        // The controller device id stays 0 unless the application holds one.
        DnDid CtrlDid = new DnDid(0);
        if (Application.instance().getdid() != null) {
            CtrlDid = new DnDid(Application.instance().getdid().getDid());
        }
        DnRac rac = DnComManager.instance().getRac();

        int index = 0;
        byte grid = 0;
        BooleanConfig config = new BooleanConfig();
        // Reads the controller's boolean logic configuration for the current device into config.
        // Its success flag seeds b, and every later write ANDs into b, so one failed call makes
        // the result false while the remaining writes still run.
        boolean b = rac.racGetBLData(DnDid.getCurrentDid(), 0, config);

        if (config.no_of_cols == m_NoOfCols && config.no_of_rows == m_NoOfRows) {

            // A backup with neither cells nor properties is reported as corrupt, and nothing is
            // written.
            if ((BooleanCellList.size() != 0) || (BooleanPropList.size() != 0)) {
                // Requests grid data for rows times columns cells, for example 3 x 2 = 6 cells
                // numbered 0 to 5, before racGetGridObjType is consulted below.
                rac.racGetGridData(DnDid.getCurrentDid(), grid, (m_NoOfCols * m_NoOfRows));

                while (index < BooleanCellList.size()) {
                    BooleanCell bcell = (BooleanCell) BooleanCellList.elementAt(index);
                    // clear occupied cells between the previous and this backed up cell
                    while (m_cellnumber < bcell.getCellnumber()) {
                        if (rac.racGetGridObjType(m_cellnumber) != 0) {
                            b &= rac.racWriteCellProp(CtrlDid, bcell.getGrid(), m_cellnumber, 0, 0, (byte) 0);
                        }
                        m_cellnumber++;
                    }
                    // The next unhandled cell is one past the written cell; a cell number not
                    // above the previous one skips the clearing loop entirely.
                    m_cellnumber = bcell.getCellnumber() + 1;
                    b &= rac.racWriteCellProp(CtrlDid, bcell.getGrid(), bcell.getCellnumber(), bcell.getIconType(), bcell.getIconNumber(), bcell.getSubType());
                    index++;
                    // The last cell's grid is kept for the trailing clears; with an empty cell
                    // list it stays 0.
                    grid = bcell.getGrid();
                }
                BooleanCellList.clear();

                // Properties are written after all cells, each through racSetCellObjectProp with
                // the cell built during parsing.
                for (index = 0; index < BooleanPropList.size(); index++) {
                    BooleanCell bcell = (BooleanCell) BooleanPropList.elementAt(index);
                    b &= rac.racSetCellObjectProp(CtrlDid, bcell, false);
                }
                // clear occupied cells after the last backed up cell
                while (m_cellnumber < (m_NoOfCols * m_NoOfRows)) {
                    if (rac.racGetGridObjType(m_cellnumber) != 0) {
                        b &= rac.racWriteCellProp(CtrlDid, grid, m_cellnumber, 0, 0, (byte) 0);
                    }
                    m_cellnumber++;
                }
                BooleanPropList.clear();
                // Bytes in use are divided by 1000, so 5000000 bytes prints as 5000 kB.
                System.out.println("Java memory in use : " + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000) + " kB");
                return b;
            } else {
                ErrorHandler.report(2, "The backupfile is corrupt", "");
                return false;
            }
        } else {
            // The message gives the controller's columns by rows first and the backup's second.
            ErrorHandler.report(2, "You are restoring from a version " + config.no_of_cols + " X " + config.no_of_rows + " to a version " + m_NoOfCols + " X " + m_NoOfRows + ", The choice is not legal", "");
            return false;
        }
    }

    /**
     * prints the atributes to the debug output for diagnose preference.
     * @param atts
     */
    private void printAttributesAsDebug(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            Debug.out(5, atts.getLocalName(i) + "=" + atts.getValue(i));
        }
    }

    public void endElement(String nsURI,
            String lcName,
            String qlName) throws SAXException {
        // Matches the increment in startElement, so the depth returns to the parent's after each
        // element.
        curDepth--;
    }

    private String getElementName(int depth) {
        return (String) elementNames.get(depth);
    }

    private void setElementName(int depth, String name) {
        elementNames.set(depth, name);
    }
}
