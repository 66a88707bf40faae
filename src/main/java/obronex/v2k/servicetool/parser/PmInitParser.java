package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Parses the product model init file (pminit.xml from pm.zip). Every element that carries both
 * ak2:pmwr (the product model variable) and ak2:address (the controller variable) is handed to
 * DnProductModelManager.addInitAttr, which later reads those addresses to seed the product model.
 * The element names and their nesting are free, for example
 * <pre>
 * &lt;pminit&gt;
 *   &lt;input ak2:pmwr="MainSwitch" ak2:address="ak2.0.1.2.value.RD-WD"/&gt;
 * &lt;/pminit&gt;
 * </pre>
 */
public class PmInitParser extends XMLFilterImpl {

	private int m_added; // number of variables added by the last parse

	public PmInitParser(XMLReader xmlReader) {
		super(xmlReader);
	}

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
		m_added = 0;
	}

	public void endDocument() throws SAXException {
		Debug.println(30, "Product model init: " + m_added + " variables");
	}

	/**
	 * Any element at any depth may carry the pair. addInitAttr keeps the first address of a
	 * product model variable and returns false for later ones.
	 */
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {
		if (atts != null
				&& atts.getValue(AttributeConst.CFGITREADWRITE) != null
				&& atts.getValue(AttributeConst.ADDRESS) != null) {
			if (DnProductModelManager.addInitAttr(atts))
				m_added++;
		}
	}
}
