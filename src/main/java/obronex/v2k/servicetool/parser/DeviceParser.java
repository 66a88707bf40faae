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
 * to filter information from the device xml file, and send it to 
 * the database factory which stores it in the database.
 *
 */
public class DeviceParser extends XMLFilterImpl {
	
	/**
	 * Holds "root" plus nine nested levels. A tenth nested level would ask for index 10 of a
	 * ten-entry Vector.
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
    public DeviceParser(XMLReader xmlReader, DatabaseFactory factory) {
        super(xmlReader);
        m_dbFactory = factory;
        m_elementNames = new Vector();
        for(int i = 0; i < m_maxDepth; i++)
        {
        	// Pre-filled so that set() has an entry to replace. An empty string marks a depth
        	// where no accepted tag was recorded.
        	m_elementNames.add("");
        }
        // Set to -1 until startDocument, which resets it to 0 for each document parsed.
        m_curDepth = -1;
    }    
    
    /**
     * Report the error, but continue
     * @param e the error
     */
    public void error (SAXParseException e) {
    	// Errors and warnings are passed to ErrorHandler.report with severity 1 to 3 and are not
    	// rethrown.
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
    	for(int i = 1; i < m_maxDepth; i++)
    	{
    		setElementName(i, "");
    	}
    	// "root" is the only parent under which DEVICE is accepted.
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
    	// After this step m_curDepth is the new element's depth and m_curDepth - 1 is its
    	// parent's. For example, DEVICE is at 1 and DESCRIPTION at 2, and HW at 3 is checked
    	// against "DESCRIPTION" in slot 2.
    	m_curDepth++;
    	
    	//get the parent tag of the element
    	parentTag = getElementName(m_curDepth - 1);
    	if (parentTag.equals(""))
    	{
    		// The report does not skip the checks below. No expected tag has an empty parent, so
    		// this element is not recorded.
    		ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
    	}
    	
    	//check if this tag is valid, and check if it is necessary to handle its children tags
    	if (qlName.equals("COMP")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DEVICE")) 			
    		{            	
    			validTag = true;
    			// createComponent runs only when a name attribute is present, but COMP is recorded
    			// as valid either way.
    			componentClassName = atts.getValue("name");
    			if (componentClassName != null) {
    				m_dbFactory.createComponent(atts);
    			}
    		}
    	}
    	else if (qlName.equals("DETAILS1")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("DETAILS2")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("HW")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("SW")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("CODE")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DESCRIPTION")) 			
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
    		if (getElementName(m_curDepth - 1).equals("DEVICE")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("COMPONENT")) 	
    	{
    		// COMPONENT is accepted under IMPORT, but nothing about it is sent to the database
    		// factory.
    		if (getElementName(m_curDepth - 1).equals("IMPORT")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("IMPORT")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("DEVICE")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	else if (qlName.equals("DEVICE")) 	
    	{
    		if (getElementName(m_curDepth - 1).equals("root")) 			
    		{            	
    			validTag = true;
    		}
    	}
    	
    	
    	//save the tagname for this depth, to have for reference when analyzing children tags
    	if (validTag) setElementName(m_curDepth, qlName);    	
    } 

    
    /**
     * Handle end of an element.
     */
    public void endElement(String nsURI,
                           String lcName,
                           String qlName)
        throws SAXException {
    	// Decrements for every end tag, whether or not the element was accepted, keeping depth in
    	// step with startElement. The slot for the closing depth is cleared first.
    	setElementName(m_curDepth, "");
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
