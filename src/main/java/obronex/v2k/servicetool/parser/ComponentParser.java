package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * This implementation of the XMLFilter is used by the BOM importer 
 * to filter information from the component categories xml file, and send it to 
 * the database factory which stores it in the database.
 *
 */
public class ComponentParser extends XMLFilterImpl {
	
	/**
	 * Ten name slots: "root" at slot 0 plus nine nested levels. Deeper nesting indexes past the
	 * end of the Vector.
	 */
	private final int m_maxDepth = 10;
	private int m_curDepth;
	private Vector m_elementNames = null;
	private DatabaseFactory m_dbFactory = null;
	
    /**
     * Constructor
     * @param xmlReader the parent XMLReader
     * @param factory the database factory
     */
    public ComponentParser(XMLReader xmlReader, DatabaseFactory factory) {
        super(xmlReader);
        m_dbFactory = factory;
        m_elementNames = new Vector();
        for(int i = 0; i < m_maxDepth; i++)
        {
        	// Slots are pre-filled because Vector.set only replaces existing entries. An empty
        	// slot is what startElement treats as having no valid parent.
        	m_elementNames.add("");
        }
        // Stays -1 until startDocument puts "root" in slot 0.
        m_curDepth = -1;
    }    
    
    /**
     * Report the error, but continue
     * @param e the error
     */
    public void error (SAXParseException e) {
    	// The handlers only report, with severity 1 for warnings, 2 for errors and 3 for fatal
    	// errors. None rethrows.
    	ErrorHandler.report(2, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    }

    /**
     * Report the fatal error
     * @param e the error
     */
    public void fatalError (SAXParseException e) {
    	ErrorHandler.report(3, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    	
    }
    
    /**
     * Handle warnings by reporting them, but continue
     * @param e the warning
     */
    public void warning (SAXParseException e) {
    	ErrorHandler.report(1, "Error in parsing XML file at line number " + e.getLineNumber(), e);
    } 
        
    /**
     * Overriding the startDocument method to set value of depth element
     */
    public void startDocument() throws SAXException {
    	m_curDepth = 0;
    	setElementName(m_curDepth, "root");
    } 

   
    /**
     * Handle start of an element. Compare current XML hierarchy with
     * the one expected.
     */
    public void startElement(String nsURI,
                             String lcName,
                             String qlName,
                             Attributes atts)
        throws SAXException {
    	
    	boolean validTag = false;
    	String parentTag = null;
    	String componentClassName = null;
    	// Incremented first, so slot m_curDepth - 1 holds the parent. A top-level DEVICECOMPONENTS
    	// lands at depth 1 and is checked against "root" in slot 0.
    	m_curDepth++;
    	
    	//get the parent tag of the element
    	parentTag = getElementName(m_curDepth - 1);
    	// Matching below and this message both use the qualified name.
    	if (parentTag.equals(""))
    	{
    		ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
    	}
    	
    	//check if this tag is valid, and check if it is necessary to handle its children tags
    	if (qlName.equals("VAR")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("COMPONENT")) 			
    		{            	
    			validTag = true;
    			m_dbFactory.createVariable(atts);
    		}
    	}
    	else if (qlName.equals("FLAG")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("VAR")) 			
    		{            	
    			validTag = true;
    			m_dbFactory.createFlag(atts);
    		}
    	}
    	else if (qlName.equals("COMPONENT")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("COMPONENTS")) 			
    		{            	
    			validTag = true;
    			// COMPONENT counts as valid even without a name attribute, so its VAR children
    			// still reach createVariable.
    			componentClassName = atts.getValue("name");
    			if (componentClassName != null) {
    				m_dbFactory.createComponentClass(atts);
    			}
    		}
    	}
    	else if (qlName.equals("COMPONENTS")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("p")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("DESCRIPTION")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS")) 			
    		{            	
    			validTag = true;
    		}
    		else if (getElementName(m_curDepth - 1).equals("COMPONENT")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("DEVICECOMPONENTS")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("root")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	
    	
    	//save the tagname for this depth, to have for reference when analyzing children tags
    	setElementName(m_curDepth, validTag ? qlName : "");    	
    } 

    
    /**
     * Handle end of an element.
     */
    public void endElement(String nsURI,
                           String lcName,
                           String qlName)
        throws SAXException {
    	// The slot is not cleared here; startElement overwrites it, with an empty name when the
    	// element fails its check.
    	m_curDepth--;
    } 
    
    
    private String getElementName(int index)
    {
    	return (String)m_elementNames.get(index);
    }
    
    
    private void setElementName(int index, String name)
    {
    	m_elementNames.set(index, name);
    }
    
}
