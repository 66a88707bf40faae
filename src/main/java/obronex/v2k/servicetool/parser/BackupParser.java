/*
 * Reads a backup XML file through SAX and later writes its variable values back to the controller.
 * Parsing and restoring are separate steps. The SAX callbacks fill the header fields and two
 * parallel vectors of identifiers and values. restore must then be called to check the header
 * against the caller's checksum and controller version and send both vectors in one call. A fixed
 * vector of element names, indexed by nesting depth, lets startElement check each element's
 * parent; it records only a deftype directly under the root and VAR elements directly under a
 * deftype.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class BackupParser extends XMLFilterImpl implements TagConst {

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
    private String m_controllerversion ="";

    private DnDataObject m_Object;
    private DnDataObjectDecorator m_decorator;
    /**
     * MultipleIdentifiers and MultipleVariableValues grow in step, so entry i of one pairs with
     * entry i of the other when restore sends them.
     */
    private Vector MultipleIdentifiers  = new Vector();
    private Vector MultipleVariableValues = new Vector();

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
     * Creates a new backup parser on top of the given reader.
     *
     * @param xmlReader
     */
    public BackupParser(XMLReader xmlReader) {
        super(xmlReader);
        elementNames = new Vector();
        for(int i = 0; i < maxDepth; i++)
            elementNames.add("");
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
            if(d != null && f != null) {
                // When ParameterTagEnd is false an element is still open and gets its "/>" before
                // the group closes; otherwise only the closing group tags are written.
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
     * Reads the backup header and collects the variable values
     * to be written back to the controller.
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
        // parent; endElement lowers it again for every element, accepted or not.
        curDepth++;
        parentTag = getElementName(curDepth - 1);

        // A parent slot of "" means the parent was not accepted; this is reported at severity 3,
        // but processing of the element continues.
        if(parentTag.equals(""))
            ErrorHandler.report(3, "Error in backupfile file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);

        if (qlName.equals("deftype")) {
            // Header values come only from a deftype directly under the root; a deftype elsewhere
            // is not recorded, so its VAR children are skipped too.
            if (getElementName(curDepth - 1).equals("root")) {
                    System.out.println("TEST 3");
                    m_checksum = atts.getValue("ak2:checksum");
                    m_stversion = atts.getValue("ak2:servicetool");
                    m_controllerversion = atts.getValue("ak2:controller");
                    validTag = true;
            }

        } else if (qlName.equals("VAR")) {
            if (getElementName(curDepth - 1).equals("deftype")) {
                try {
                    DnCidVidType identifier = null;
                    ParseVariableRef vRef = null;
                    String m_address = "";
                    String m_type = "";
                    String m_value = "";
                    String m_defvalue = "";
                      
                    m_address = atts.getValue("ak2:address");
                    m_type = atts.getValue("ak2:storagetype");
                    m_value = atts.getValue("value");
                    m_defvalue = atts.getValue("ak2:defaultpresentation");

                    // The lookup maps the address to an identifier; a CidVidParserException is
                    // printed and leaves the element unaccepted.
                    identifier = DnBomLookupManager.instance().lookup(m_address);
                    // A storagetype attribute only fills in a storage type the identifier lacks
                    // (0), and a nonzero type from the lookup is kept. A non-numeric attribute
                    // makes parseInt throw NumberFormatException, which the catch below does not
                    // handle.
                    if(identifier != null && identifier.storageType == 0 && m_type != null && m_type.length() > 0)
                        identifier.storageType = Integer.parseInt(m_type);
                    // A VAR is kept only when it has an address, a storagetype, a found identifier
                    // and at least one of value and defaultpresentation. defaultpresentation wins
                    // when both exist: value="3" with defaultpresentation="3.0" stores "3.0".
                    if (m_address != null && m_type != null && (m_value != null || m_defvalue != null) && identifier != null) {
                        MultipleIdentifiers.add(identifier);
                        if(m_defvalue == null){
                            MultipleVariableValues.add(m_value);
                        } else {
                            MultipleVariableValues.add(m_defvalue);
                        }
                        validTag = true;
                    } else {
                        System.out.println("WRITEERROR1");
                    }
                } catch (CidVidParserException ex) {
                    System.out.println("WRITEERROR");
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
     * Must run after parsing, since it compares the checksum and controller version read from the
     * deftype header with the arguments; either mismatch reports an error and returns false
     * without writing.
     */
    public boolean restore(String checksum, String controllerversion) {

        if (m_checksum != null && m_checksum.compareTo(checksum) == 0) {
            if(m_controllerversion != null && m_controllerversion.compareTo(controllerversion)==0){
                // Bytes in use are divided by 1000, so 5000000 bytes prints as 5000 kB.
                System.out.println("Java memory in use : "+((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1000)+" kB");
                DnDid CtrlDid = new DnDid(0);
                // The controller device id stays 0 unless the application holds one.
                if (Application.instance().getdid() != null)
                    CtrlDid = new DnDid(Application.instance().getdid().getDid());
                DnRac rac = DnComManager.instance().getRac();
                String useNewRestoreRAC = Application.instance().getProperty("restore_rac");
                // Property restore_rac equal to "1" selects the restore write; any other value, or
                // no property at all, selects the backup write.
                if (useNewRestoreRAC != null) {
                    if (useNewRestoreRAC.equals("1")) {
                        rac.racMultipleRestoreWriteValue(CtrlDid, MultipleIdentifiers, MultipleVariableValues);
                    } else {
                        rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiers, MultipleVariableValues);
                    }
                } else {
                    rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiers, MultipleVariableValues);
                }
                CtrlDid = null;
                // Both vectors are cleared after sending, so a second restore without a new parse
                // sends empty lists.
                MultipleIdentifiers.clear();
                MultipleVariableValues.clear();
                System.out.println("Java memory in use : "+((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1000)+" kB");
                return true;
            } else {
                ErrorHandler.report(2, "You are restoring from a version " +m_controllerversion+ " to a version "+controllerversion+", The choice is not legal", "");
                return false;
            }
        } else {
            ErrorHandler.report(2, "Checksum error", "There has been performed illegal changes to the file");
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
        return (String)elementNames.get(depth);
    }

    private void setElementName(int depth, String name) {
        elementNames.set(depth, name);
    }
}
