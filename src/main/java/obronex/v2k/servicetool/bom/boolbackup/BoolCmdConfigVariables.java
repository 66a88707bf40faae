/*
 * Backs up a device's configuration variables and its boolean-logic setup, and restores
 * configuration variables, as a backup command. backupxml and boolbackupxml read current values
 * from the device through the BOM and RAC layers and collect XML lines in a Vector. They then
 * compute a byte-sum checksum over those lines, write everything to the given stream and close it.
 * backup and prepareRestore share one binary layout (command version, count, then one serialized
 * DnDataObject each), and restore writes the objects prepareRestore loaded back to the device.
 * Restorexml hands an XML backup to BoolBackupParser together with the checksum and controller
 * version supplied earlier through the setters.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectString;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.parser.BoolBackupParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BoolCmdConfigVariables extends BoolCmd {

    /**
     * Objects loaded by prepareRestore, or reset by Restorexml; restore reads this vector, so
     * prepareRestore has to run before it.
     */
    Vector m_DnDataObjects = null;
    String filepathname = "";
    /**
     * Expected checksum passed to the parser in Restorexml; set it and the controller version
     * below through setchecksum and setcontrollerversion before calling Restorexml.
     */
    String m_checksum = "";
    String m_controllerversion = "";

    public BoolCmdConfigVariables() {
	super(1);
    }

    /**
     * Prepends zeros until the string reaches length; longer strings come back unchanged. Example:
     * padZero(2, "a") gives "0a", and padZero(2, "1f3") stays "1f3".
     */
    public String padZero(int length, String myStr) {
	while (myStr.length() < length) {
	    myStr = "0" + myStr;
	}
	return myStr;
    }

    /**
     * Writes the configuration variables as XML and closes out. Nothing is written before the
     * device read succeeds, so a false return leaves out untouched and still open.
     */
    public boolean backupxml(DataOutputStream out) throws java.io.IOException {
	String m_printoutstring = "";
	Vector filedata = new Vector();
	// VersionNo from persistent settings (default 1.73), plus the product id and software version
	// joined by File.separator, become the header attributes below.
	String m_CurrentVersion = PersistentData.getStringValue("VersionNo", "1.73");
	String m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
	String m_Productversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString();
	Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs();
	DnDataObjectCollection c = new DnDataObjectCollection();
	DnBomManager bom = DnBomManager.instance();
	DnDataObject dataobject;
	
	// A missing BOM manager is reported at level 3, and the method carries on without returning.
	if (bom == null) {
            ErrorHandler.report(3, "Error creating BOM manager", "");
	}
	
	// Each reference that bom.create rejects is reported and skipped, so the collection can hold
	// fewer objects than there are references.
	while (e.hasMoreElements()) {
            try {
            c.add(bom.create((String) e.nextElement()));
		} catch (Exception ep) {
        	ErrorHandler.report(3, "parser error", ep);
		}
	}
	
	// readSync fills the collected objects from the device; if it fails the method returns before
	// anything reaches out.
	if (!c.readSync()) {
            ErrorHandler.report(2, "Could not get configuration variables from device", "");
	    return false;
	}
	// This first entry completes the deftype start tag whose opening is written later, so it must
	// stay first in filedata and its text follows directly after ak2:checksum.
	filedata.add("ak2:servicetool=\"" + m_CurrentVersion + "\" ak2:controller=\"" + m_Controllerversion + "\" ak2:productversion=\"" + m_Productversion + "\">");
	
	for (int i = 0; i < c.getCollection().size(); i++) {
            dataobject = (DnDataObject)c.getCollection().elementAt(i);

            if (dataobject.getDataObject() instanceof DnDataObjectString ) {
		String tmpStr = dataobject.getRawValue();
		// A value containing this marker character is replaced by ten asterisks before both the
		// hex value and the readable presentation are built, so neither carries the device text.
		if (tmpStr.indexOf("\u2a2a") != -1){
                    tmpStr = "**********";
		}
		// Readable copy for ak2:defaultpresentation, with &, <, >, double quote and single quote
		// turned into entities.
		String newvalue = replace(escapeXml(tmpStr), "'", "&apos;");
		char[] UTF16BEstr = tmpStr.toCharArray();
		tmpStr = "";
		// each character is written as zero-padded hex digits
		for (int j = 0; j<UTF16BEstr.length; j++) {
                    // Each char becomes "00" followed by its hex code padded to two digits: 'A'
                    // (0x41) gives "0041" and 0xE9 gives "00e9". A char above 0xFF keeps all its
                    // hex digits, so 0x20AC gives "0020ac".
                    tmpStr += padZero(2, "0") + padZero(2, Integer.toHexString(UTF16BEstr[j]));
                }
		filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType()
		+ "\" ak2:address=\"" + dataobject.getIdentifier()
		+ "\" value=\"" + tmpStr
		+ "\" ak2:defaultpresentation=\"" + newvalue + "\"" + "/>" + "\r" + "\n");
            } else {
		// Non-string objects keep their raw value as returned, with no escaping and no hex
		// encoding.
		filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType()
		+ "\" ak2:address=\"" + dataobject.getIdentifier()
		+ "\" value=\"" + dataobject.getRawValue()
		+ "\"" + "/>" + "\r" + "\n");
		}
		dataobject = null;
            }
	filedata.add("</deftype>");
	out.writeBytes("<?xml version=\"1.0\"?>");

        // The checksum sums the signed bytes of every filedata entry in the platform default
        // charset; the XML declaration and the deftype prefix are not included. Example: a single
        // entry "ab" gives 97 + 98 = 195, padded to 11 digits as "00000000195".
        long lchecksum = 0;
        String schecksum = "";
        byte[] byteprintout;
        for (int j = 0; j < filedata.size(); j++) {
            byteprintout = ((String) filedata.elementAt(j)).getBytes();
            for (int i = 0; i < byteprintout.length; i++) {
                lchecksum += byteprintout[i];
            }
        }
        schecksum = Long.toString(lchecksum);
        while (schecksum.length() < 11) {
            schecksum = "0" + schecksum;
        }
	// The checksum has to be known before this prefix is written, which is why every line is
	// buffered in filedata first.
	out.writeBytes("<deftype xmlns:ak2=\"http://vendor.example/v2k/dtd/devicesceens.dtd\" ak2:checksum=\""+ schecksum + "\" ");
	for (int i = 0; i < filedata.size(); i++) {
            out.writeBytes((String)filedata.get(i));
        }
	filedata.clear();
	e = null;
	c.getCollection().removeAllElements();
	c.getCollection().clear();
	c = null;
	m_printoutstring = null;
	byteprintout = null;
	out.flush();
	// The stream is closed here, so the caller cannot write more to it after a successful call.
	out.close();
	out = null;
	System.gc();
	return true;
    }

    /**
     * Writes the boolean-logic configuration as XML, using the same envelope and checksum scheme
     * as backupxml. The output holds the header attributes, one CELL per non-empty grid cell, then
     * PROPM, PROPS, PROPC and PROPV entries for inputs, outputs, constants and variables. Returns
     * false without writing anything if the configuration read or any grid read fails.
     */
    public boolean boolbackupxml(DataOutputStream out) throws java.io.IOException {
	String m_printoutstring = "";
	Vector filedata = new Vector();
	String m_CurrentVersion = PersistentData.getStringValue("VersionNo", "1.73");
	String m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
	String m_Productversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString();
	Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs();
	DnDataObjectCollection c = new DnDataObjectCollection();
	DnBomManager bom = DnBomManager.instance();
	BooleanCell bcell;
	BooleanConfig config;
	DnRac rac;
	
	if (bom == null) {
            ErrorHandler.report(3, "Error creating BOM manager", "");
 	}

        //Get Boolean grid specific data
        config = new BooleanConfig();
	rac = DnComManager.instance().getRac();
	// racGetBLData fills config with the grid count, dimensions and object counts that bound every
	// loop below.
	boolean b = rac.racGetBLData(DnDid.getCurrentDid(), 0, config);
	if (!b) {
            ErrorHandler.report(2, "Could not get boolean logic configuration from device", "");
	    return false;
	}
	filedata.add("ak2:booleanversion=\"" + config.version +
                     "\" ak2:booleangrids=\"" + config.no_of_grids +
                     "\" ak2:booleanrows=\"" + config.no_of_rows +
                     "\" ak2:booleancols=\"" + config.no_of_cols +
                     "\" ak2:booleaninputs=\"" + config.no_of_inputs +
                     "\" ak2:booleanoutputs=\"" + config.no_of_outputs +
                     "\" ak2:booleancontants=\"" + config.no_of_constants +
                     "\" ak2:booleanvariables=\"" + config.no_of_variables +
                     "\">");

        //Get cell data from each grid
        rac = DnComManager.instance().getRac();
        for(int grid = 0; grid<config.no_of_grids; grid++)
        {
            // Grid data for this grid is requested for rows × cols cells before its cells are
            // queried by index; for example, 4 rows × 8 cols asks for 32 cells.
            b = rac.racGetGridData(DnDid.getCurrentDid(), grid, config.no_of_rows*config.no_of_cols);
            if (!b) {
                ErrorHandler.report(2, "Could not get boolean logic grid data from device", "");
                return false;
            }
            int type;
            for(int icon = 0; icon<config.no_of_rows*config.no_of_cols; icon++)
					{
																										//Read type from each cell
							if( (type=rac.racGetGridObjType(icon)) != 0)    //Only non-empty objects
							{
								// Properties are read only for cells whose type is non-zero, taken
								// from the grid fetched just above.
								bcell = rac.racGetCellProp(DnDid.getCurrentDid(), (byte)grid, icon, config);
								// The stored cell index is cols × row + col − 1; with 8 columns,
								// row 2 and col 3 give 18.
								filedata.add("<CELL ak2:booleangrid=\"" + bcell.getGrid() +
								"\" ak2:booleancell=\"" + (config.no_of_cols * bcell.getRow() + bcell.getCol() - 1) +
								"\" ak2:booleantype=\"" + type +
								"\" ak2:booleanref=\"" + bcell.getIconNumber() +
								"\" ak2:booleansubtype=\"" + bcell.getSubType() +
								"\"/>" + "\r\n");
							}
					}
        }
        //Get inputs, outputs, constants and variables
        bcell = new BooleanCell((byte)0, 0, 0, 0, 0, (byte)0);
        BooleanMprop Mprop;
        BooleanSprop Sprop;
        BooleanCprop Cprop;
        BooleanVprop Vprop;
        // One bcell is reused for all four loops. Each call sets the icon type and number, and the
        // returned cell's Properties is cast by type: 1 inputs as BooleanMprop, 4 outputs as
        // BooleanSprop, 2 constants as BooleanCprop, 3 variables as BooleanVprop.
        for(int i=0; i<config.no_of_inputs; i++)
        {
            bcell.setIconType(1);
            bcell.setIconNumber(i);
            bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);
            Mprop = (BooleanMprop)bcell.Properties;
            // Object names pass through escapeXml, which leaves single quotes as they are; the
            // other fields are written exactly as returned.
            filedata.add("<PROPM ak2:boolpropnumber=\"" + i +
                         "\" ak2:booleanname=\"" + escapeXml(Mprop.getObjectName()) +
                         "\" ak2:booleandid=\"" + Mprop.getDiD() +
                         "\" ak2:booleanadr=\"" + Mprop.getAddressMode() +
                         "\" ak2:booleancid=\"" + Mprop.getcid() +
                         "\" ak2:booleanvid=\"" + Mprop.getvid() +
                         "\" ak2:booleanrefresh=\"" + Mprop.getRefreshRate() +
                         "\" ak2:booleanuse=\"" + Mprop.getInUse() +
                         "\" ak2:booleantime=\"" + Mprop.getTimestamp() + "\"/>" + "\r\n");
        }
        for(int i=0; i<config.no_of_outputs; i++)
        {
            bcell.setIconType(4);
            bcell.setIconNumber(i);
            bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);
            Sprop = (BooleanSprop)bcell.Properties;
            filedata.add("<PROPS ak2:boolpropnumber=\"" + i +
                         "\" ak2:booleanname=\"" + escapeXml(Sprop.getObjectName()) +
                         "\" ak2:booleanadr=\"" + Sprop.getAddressMode() +
                         "\" ak2:booleancid=\"" + Sprop.getcid() +
                         "\" ak2:booleanvid=\"" + Sprop.getvid() +
                         "\" ak2:booleanuse=\"" + Sprop.getInUse() + "\"/>" + "\r\n");
        }

        for(int i=0; i<config.no_of_constants; i++)
        {
            bcell.setIconType(2);
            bcell.setIconNumber(i);
            bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);
            Cprop = (BooleanCprop)bcell.Properties;
            filedata.add("<PROPC ak2:boolpropnumber=\"" + i +
                         "\" ak2:booleanname=\"" + escapeXml(Cprop.getObjectName()) +
                         "\" ak2:booleanuse=\"" + Cprop.getInuse() +
                         "\" ak2:booleanvalue=\"" + Cprop.getValue() + "\"/>" + "\r\n");
        }

        for(int i=0; i<config.no_of_variables; i++)
        {
            bcell.setIconType(3);
            bcell.setIconNumber(i);
            bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);
            Vprop = (BooleanVprop)bcell.Properties;
            filedata.add("<PROPV ak2:boolpropnumber=\"" + i +
                         "\" ak2:booleanname=\"" + escapeXml(Vprop.getObjectName()) +
                         "\" ak2:booleanuse=\"" + Vprop.getInUse() + "\"/>" + "\r\n");
        }

        filedata.add("</deftype>");
        out.writeBytes("<?xml version=\"1.0\"?>");
        long lchecksum = 0;
        String schecksum = "";
        byte[] byteprintout;
        for (int j = 0; j < filedata.size(); j++) {
            byteprintout = ((String) filedata.elementAt(j)).getBytes();
            for (int i = 0; i < byteprintout.length; i++) {
                lchecksum += (long) byteprintout[i];
            }
        }
        schecksum = Long.toString(lchecksum);
        while (schecksum.length() < 11) {
            schecksum = "0" + schecksum;
        }
	out.writeBytes("<deftype xmlns:ak2=\"http://vendor.example/v2k/dtd/devicesceens.dtd\" ak2:checksum=\""+ schecksum + "\" ");
	for (int i = 0; i < filedata.size(); i++) {
            out.writeBytes((String)filedata.get(i));
        }

	filedata.clear();
        e = null;
	c.getCollection().removeAllElements();
	c.getCollection().clear();
	c = null;
	m_printoutstring = null;
	byteprintout = null;
	out.flush();
	out.close();
	out = null;
	System.gc();
	return true;
    }

    /**
     * Replaces &, <, > and double quote with entities. & goes first so that the ampersands added
     * by the later steps are not escaped again. A null input is returned as null.
     */
    private String escapeXml(String s) {
	if (s == null) {
	    return s;
	}
	s = replace(s, "&", "&amp;");
	s = replace(s, "<", "&lt;");
	s = replace(s, ">", "&gt;");
	return replace(s, "\"", "&quot;");
    }

    /**
     * Rebuilds the string by repeatedly finding olds, appending the text before it plus news, and
     * dropping everything up to one character past the match start. Every caller here passes a
     * one-character olds, so that drop removes exactly the match. Example: replace("a<b<c", "<",
     * "&lt;") yields "a&lt;b&lt;c".
     */
    private String replace(String tmpStr, String olds, String news) {
	String oldvalue = tmpStr;
	String newvalue = "";
	int index = 0;
	int pos = 0;
	int oldpos = 0;
	pos = oldvalue.indexOf(olds, 0);
	if (pos != -1) {
            while( pos != -1){
               pos = oldvalue.indexOf(olds);
               if (pos != -1) {
                newvalue = newvalue.concat(oldvalue.substring(index,pos));
                    oldvalue = oldvalue.substring(pos+1);  // skip past the matched character and continue searching
                    newvalue = newvalue.concat(news);
                    oldpos = pos;
		}
            }
           newvalue = newvalue.concat(oldvalue);
          return newvalue;
	} else {           // search string not found
		newvalue =  oldvalue;
		return newvalue;
            }
    }

    /**
     * Writes the command version, the object count and then each DnDataObject as a serialized
     * object, the same sequence prepareRestore reads. If the device read fails, the version int is
     * already in out when false is returned.
     */
    public boolean backup(ObjectOutputStream out) throws IOException {
	out.writeInt(getCmdVersion());
	Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs();
	DnDataObjectCollection c = new DnDataObjectCollection();
	DnBomManager bom = DnBomManager.instance();
	if (bom == null) {
            ErrorHandler.report(3, "Error creating BOM manager", "");
	}
	while (e.hasMoreElements()) {
                try {
		c.add(bom.create((String) e.nextElement()));
		} catch (Exception ep) {
                ErrorHandler.report(3, "parser error", ep);
		}
	}
	if (!c.readSync()) {
            ErrorHandler.report(2, "Could not get configuration variables from device", "");
	    return false;
	}

	// The count is taken after failed creations were skipped, so it matches the number of objects
	// written below.
	e = c.getCollection().elements();
	out.writeInt(c.getCollection().size());
	while (e.hasMoreElements())
	{
		out.writeObject((DnDataObject) e.nextElement());
	}
	return true;
    }
    public void setchecksum(String checksum){
	m_checksum = checksum;
    }
    public void setcontrollerversion(String controllerversion){
	m_controllerversion = controllerversion;
    }
    /**
     * Parses an XML backup with BoolBackupParser and returns what its restore reports for the
     * stored checksum and controller version. SAX or parser configuration failures print a message
     * and yield false.
     */
    public boolean Restorexml(StringReader reader) throws IOException, ClassNotFoundException {
    m_DnDataObjects = new Vector();
    boolean m_return = false;
    try{
	    SAXParserFactory pf = SAXParserFactory.newInstance();
	    SAXParserFactory gpf = SAXParserFactory.newInstance();
	    SAXParser p = pf.newSAXParser();
	    SAXParser gsp = gpf.newSAXParser();
	    XMLReader xmlreader = gsp.getXMLReader();
	    try {
	        // External general and parameter entities are switched off where the parser supports
	        // it; a parser that rejects these features is used with its defaults.
	        xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (SAXException ignored) {
	        // parser does not support these features
	    }
	    InputSource is = new InputSource(reader);
	    BoolBackupParser m_backupParser = new BoolBackupParser(xmlreader);
	    m_backupParser.parse(is);
	    m_return = m_backupParser.restore(m_checksum,m_controllerversion);

    } catch (SAXException ex) {
        System.out.println("WRITEERROR");
    } catch (ParserConfigurationException ex) {
        System.out.println("WRITEERROR");
    }
        return m_return;
    }
    public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException {
	// Discards the command version, then reads the count and that many objects, mirroring the
	// order backup writes them.
	in.readInt();
	m_DnDataObjects = new Vector();
	int size = in.readInt();
	for (int i = 0; i < size; i++) {
            m_DnDataObjects.add((DnDataObject) in.readObject());

	}
	return true;
    }

    /**
     * Writes the objects loaded by prepareRestore back to the device in one writeSync call, and
     * returns false if that write fails.
     */
    public boolean restore() {
	DnDataObjectCollection c = new DnDataObjectCollection();
	int size = m_DnDataObjects.size();

	for (int i = 0; i < size; i++) {
            c.add((DnDataObject) m_DnDataObjects.get(i));
	}
	if(!c.writeSync()) {
            return false;
        }
	return true;
    }
}
