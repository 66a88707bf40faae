package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * What the view file parsers (GUIParser, GUIGroupParser) share: per nesting depth the element
 * name and the text of the element itself (not of its children), and parse errors reported as
 * the other parsers report them. Depth 0 is ROOT once startDocument ran, elements use 1 to
 * m_maxDepth - 1; m_curDepth is -1 before the first document.
 */
abstract class NestedTextParser extends XMLFilterImpl {

	/** Same size as the object table of GUIFactoryAWTImpl: depth 0 is ROOT, elements use 1 to 49. */
	protected final int m_maxDepth = 50;
	protected int m_curDepth; // current depth.
	private Vector m_elementNames = null;
	/** Per depth: text of the element itself */
	protected StringBuffer[] m_text = null;

	protected NestedTextParser(XMLReader xmlReader) {
		super(xmlReader);
		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++)
			m_elementNames.add("");
		m_text = new StringBuffer[m_maxDepth];
		for (int i = 0; i < m_maxDepth; i++)
			m_text[i] = new StringBuffer();
		m_curDepth = -1;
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

	/**
	 * Text of the element, trimmed and with runs of white space made one space as in HTML.
	 */
	protected String getText(int depth) {
		StringBuffer in = m_text[depth];
		StringBuffer out = new StringBuffer(in.length());
		boolean space = false;

		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if (Character.isWhitespace(c)) {
				space = true;
			} else {
				if (space && out.length() > 0)
					out.append(' ');
				space = false;
				out.append(c);
			}
		}
		return out.toString();
	}

	protected String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	protected void setElementName(int depth, String name) {
		m_elementNames.set(depth, name);
	}
}
