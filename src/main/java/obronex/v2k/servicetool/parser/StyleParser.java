package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * This class parses The given xml file.
 * It filteres output by not calling any GUIModel classes alls long the way through the xml file,
 * except for style tag representation.
 */
public class StyleParser extends XMLFilterImpl {
    /**
     * Element names are kept per depth in slots 0 to 9. Slot 0 holds the ROOT name, so elements
     * can nest at most 9 deep.
     */
    private final int m_maxDepth = 10;
    private int m_curDepth; // current depth.
    private Vector m_elementNames = null;
    private GUIFactory m_guiFactory = null;

    public StyleParser(XMLReader xmlReader, GUIFactory guiFactory) {
        super(xmlReader);
        m_guiFactory = guiFactory;
        m_elementNames = new Vector();
        for (int i = 0; i < m_maxDepth; i++) {
            m_elementNames.add("");
        }
        // This stays -1 until startDocument puts ROOT at depth 0. The first element then lands at
        // depth 1.
        m_curDepth = -1;
    }

    /**
     * Warnings report severity 1, errors 2 and fatal errors 3. None is rethrown, so parsing goes
     * on as far as the reader allows.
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

    public void startDocument() throws SAXException {
        m_curDepth = 0;
        setElementName(m_curDepth, TagConst.ROOT);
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
        String classid = null;

        //Do a basic hirarchy test.
        m_curDepth++;
        // Just to make sure that the parent has a valid tag.
        parentTag = getElementName(m_curDepth - 1);
        // An empty slot means no recognised tag was recorded at the parent depth. This is
        // reported, but parsing continues.
        if (parentTag.equals(""))
            ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);

        // Only defstyle as the outermost element and style directly inside it are recognised. For
        // example, <defstyle><style class="x"/></defstyle> adds style x. A style without a class
        // attribute is accepted but not added.
        if (qlName.equals("style")) {
            if (getElementName(m_curDepth - 1).equals("defstyle")) {
                validTag = true;
                classid = atts.getValue("class");
                if (classid != null)
                    m_guiFactory.addStyle(classid, atts);
            }
        } else if (qlName.equals("defstyle")) {
            if (getElementName(m_curDepth - 1).equals(TagConst.ROOT))
                validTag = true;
        }
        // Unrecognised tags leave their slot unchanged, so their children are checked against
        // whatever an earlier element left at that depth.
        if (validTag)
            setElementName(m_curDepth, qlName);
    }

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
