/*
 * Reads a types XML document through SAX callbacks and registers each simple type with
 * DnTypesFactory, either as a basic type or as an enum whose enumeration children become its
 * values. A ten-slot list records the accepted tag name at each nesting depth, so an element is
 * accepted only under its expected parent: root, then deftype, then simpletype, then enumeration.
 * When the CreateLanguageStrings setting is true, the constructor opens a text file and each
 * enumeration text is appended to it. closeExportFile must be called after parsing to write the
 * end marker and close that file.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnTypesFactory;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * This class parses the given types xml file.
 */
public class TypesParser extends XMLFilterImpl implements TypeConst {

    /**
     * Ten slots, so elements may nest at most nine levels under the document root; deeper nesting
     * falls outside the list.
     */
    private final int m_maxDepth = 10;
    private int m_curDepth; // current depth.
    private Vector m_elementNames = null;

    /**
     * Set by an enum simpletype and cleared by any other simpletype, so enumeration children are
     * registered only under an enum type.
     */
    private String m_enumName = null; // name of the enum type currently being parsed
    // Export of the enumeration texts as language strings
    private FileOutputStream exportFile = null;
    private DataOutputStream exportData = null;

    public TypesParser(XMLReader xmlReader) {
        super(xmlReader);
        m_elementNames = new Vector();
        for (int i = 0; i < m_maxDepth; i++)
            m_elementNames.add("");
        // Stays -1 until startDocument sets depth 0 to the root name.
        m_curDepth = -1;
        // Export language strings if enabled.
        if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue() == true) {
            try {
                // The file goes into the current device's directory, which createExportFile
                // creates if needed; if opening fails, exportData stays null and every later
                // export write is skipped.
                exportFile = createExportFile(DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()), "language_types.txt");
                exportData = new DataOutputStream(exportFile);
                exportData.writeBytes("Created By Example Author" + "\r\n");
            } catch (FileNotFoundException fex) {
                ErrorHandler.report(1, "Could not find or open file", fex);
            } catch (IOException ioex) {
                ErrorHandler.report(1, "Could not find or open file", ioex);
            }

        }

    }

    /**
     * SAX error maps to level 2, fatalError to 3 and warning to 1; each report carries the line
     * number taken from the exception.
     */
    public void error(SAXParseException e) {
        ErrorHandler.report(2, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    public void fatalError(SAXParseException e) {
        ErrorHandler.report(3, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    public void warning(SAXParseException e) {
        ErrorHandler.report(1, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    private FileOutputStream createExportFile(String path, String filename) throws IOException, FileNotFoundException {
        File filePath;

        filePath = new File(path);
        // mkdirs creates any missing parent directories and simply returns false if they already
        // exist.
        filePath.mkdirs();
        File file = new File(path + File.separator + filename);
        // Deleting first makes every run start from an empty file rather than keeping earlier
        // content.
        if (file.exists())
            file.delete();
        return new FileOutputStream(file);
    }

    /**
     * Returns true only when export is enabled, the stream exists, and both the end marker write
     * and the close succeed; otherwise false, including when export was never turned on.
     */
    public boolean closeExportFile() {
        boolean success = false;
        if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue() == true
                && exportData != null) {
            try {
                exportData.writeBytes(" ********* END ********* " + "\r\n");
                // DataOutputStream adds no buffer of its own, so closing the underlying file
                // stream directly loses none of the bytes written.
                exportFile.close();
                success = true;
            } catch (FileNotFoundException fex) {
                ErrorHandler.report(1, "Could not find or open file", fex);
            } catch (IOException ioex) {
                ErrorHandler.report(1, "Could not find or open file", ioex);
            }
        }
        return success;
    }

    public void startDocument() throws SAXException {
        m_curDepth = 0;
        // Same value as TagConst.ROOT; a deftype is accepted only when its parent slot holds this
        // name.
        setElementName(m_curDepth, "root");
    }

    /**
     * startElement method of SAX API. This method is the method that returns occasionaly while
     * processing the given xm file.
     *
     * @param nsURI  the namespace URI
     * @param lcName the local name
     * @param qlName the qualified (prefixed) name
     * @param atts   the XML attributes
     */
    public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {
        boolean validTag = false;
        String parentTag = null;

        //Do a basic hirarchy test.
        m_curDepth++;
        // Just to make sure that the parent has a valid tag.
        parentTag = getElementName(m_curDepth - 1);
        // An empty parent slot means no accepted tag has been stored at that depth; the problem is
        // reported but this element is still processed.
        if (parentTag.equals(""))
            ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);

        if (qlName.equals("simpletype")) {
            if (getElementName(m_curDepth - 1).equals("deftype")) {
                validTag = true;
                String typeName = atts.getValue("name");
                String typeId = atts.getValue("id");
                String typeBase = atts.getValue("base");
                // Only base "enum" starts an enum type: for example name="Mode" base="enum" stores
                // Mode and registers nothing yet, while base "int" or no base at all registers a
                // basic type at once.
                if (typeBase != null && typeBase.equals("enum")) {
                    m_enumName = typeName;
                } else {
                    m_enumName = null;
                    DnTypesFactory.addBasicType(typeName, typeId);
                }
            }
        } else if (qlName.equals("enumeration")) {
            if (getElementName(m_curDepth - 1).equals("simpletype")) {
                validTag = true;
                if (m_enumName != null) {
                    // Value and text come straight from the attributes; a missing attribute is
                    // passed on as null.
                    DnTypesFactory.addEnumeration(m_enumName, atts.getValue("value"), atts.getValue("text"));
                    try {
                        // Export language strings if enabled.
                        if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue() == true
                                && exportData != null) {
                            // Each text is written in quotes followed by a fixed marker and CRLF,
                            // for example text Off gives "Off" then the marker; writeBytes keeps
                            // only the low eight bits of each character.
                            exportData.writeBytes("\"" + atts.getValue("text") + "\"" + "//mlz" + "\r" + "\n");
                        }
                    } catch (FileNotFoundException fex) {
                        ErrorHandler.report(1, "Could not find or open file", fex);
                    } catch (IOException ioex) {
                        ErrorHandler.report(1, "Could not find or open file", ioex);
                    }
                }
            }
        } else if (qlName.equals("deftype")) {
            if (getElementName(m_curDepth - 1).equals("root"))
                validTag = true;
        }
        // An element that fails its parent check leaves its depth slot unchanged, so its children
        // are compared against whatever name an earlier element at that depth left there, or "".
        if (validTag)
            setElementName(m_curDepth, qlName);
    }

    /**
     * Decrements for every end tag, accepted or not, keeping the depth paired with the increments
     * in startElement.
     */
    public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
        m_curDepth--;
    }

    private String getElementName(int depth) {
        return (String) m_elementNames.get(depth);
    }

    private void setElementName(int depth, String name) {
        m_elementNames.set(depth, name);
    }
}
