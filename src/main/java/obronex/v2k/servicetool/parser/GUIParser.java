package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.gui.GUIObjectConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses the view file (the start-up content, or one window cut out by GUIPreParser) and builds
 * the GUI through the GUIFactory.
 * <pre>
 * &lt;html&gt;&lt;head&gt;&lt;ak2:servicetool lck_enabled="false" restore_rac="1"&gt;CTRL1&lt;/ak2:servicetool&gt;&lt;/head&gt;&lt;body&gt;
 * &lt;div id="main" parse="onstartup"&gt;Main
 *   &lt;object class="Navigator" ak2:gridx="0" ak2:gridy="0"&gt;
 *     &lt;param name="buttons" value="/IconsAK2/a.gif#/IconsAK2/a.gif#alarms"/&gt;
 *   &lt;/object&gt;
 *   &lt;table ak2:cols="2" ak2:gridx="0" ak2:gridy="1"&gt;
 *     &lt;tr&gt;&lt;th&gt;&lt;span&gt;Name&lt;/span&gt;&lt;/th&gt;&lt;th&gt;&lt;span&gt;Value&lt;/span&gt;&lt;/th&gt;&lt;/tr&gt;
 *     &lt;tr&gt;&lt;td&gt;&lt;span&gt;Setpoint&lt;/span&gt;&lt;/td&gt;&lt;td&gt;&lt;input ak2:address="ak2.0.1.1.value.RD-WD" ak2:unit="TEMP"/&gt;&lt;/td&gt;&lt;/tr&gt;
 *   &lt;/table&gt;
 * &lt;/div&gt;
 * &lt;/body&gt;&lt;/html&gt;
 * </pre>
 * Nesting: html &gt; head, body; head &gt; ak2:servicetool; body &gt; div (one window, a frame);
 * div &gt; dialog; div, dialog and form hold form, table and the components; table &gt; tr &gt;
 * td, th; a cell holds components only; select &gt; option; object &gt; param. Inside a cell the
 * table-element variant of a component is built. The text of an element is its content (window
 * title, label, button, link or option text); cell text must sit in a span or p.
 */
public class GUIParser extends NestedTextParser implements TagConst, GUIObjectConst {

	private GUIFactory m_guiFactory = null;

	/** Per depth: the element made a GUI object through addComponent */
	private boolean[] m_objectCreated = null;
	/** Per depth: the element is a frame opened with startWindow */
	private boolean[] m_windowStarted = null;
	/** Per depth: the element is inside (or is) a table cell, NO_CELL, DATA_CELL or HEADER_CELL */
	private int[] m_cellKind = null;

	private static final int NO_CELL = 0;
	private static final int DATA_CELL = 1;
	private static final int HEADER_CELL = 2;

	/** True while a document is parsed; the parser is shared by GUIParserThread and the window handler. */
	private boolean m_busy = false;

	// Export of the view texts as language strings
	private FileOutputStream m_exportFile = null;
	private DataOutputStream m_exportData = null;
	private HashMap m_exported = null;

	public GUIParser(XMLReader xmlReader, GUIFactory guiFactory) {
		super(xmlReader);
		m_guiFactory = guiFactory;
		m_objectCreated = new boolean[m_maxDepth];
		m_windowStarted = new boolean[m_maxDepth];
		m_cellKind = new int[m_maxDepth];

		// Export language strings if enabled (GUIPreParser then parses every window at start-up).
		if (Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue() == true) {
			try {
				String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
				new File(path).mkdirs();
				File file = new File(path + File.separator + "language_view.txt");
				if (file.exists())
					file.delete();
				m_exportFile = new FileOutputStream(file);
				m_exportData = new DataOutputStream(m_exportFile);
				m_exported = new HashMap();
			} catch (IOException ioex) {
				ErrorHandler.report(1, "Could not find or open file", ioex);
			}
		}
	}

	/**
	 * Parses one document. Only one document can be parsed at a time; a second caller gets a
	 * SAXException (GUIPreParser reports it as "window not yet ready").
	 */
	public void parse(InputSource input) throws SAXException, IOException {
		synchronized (this) {
			if (m_busy)
				throw new SAXException("parse may not be called while parsing");
			m_busy = true;
		}
		try {
			super.parse(input);
		} finally {
			synchronized (this) {
				m_busy = false;
			}
		}
	}

	/**
	 * The object slots of the factory are deliberately not cleared (clearObjects would also drop
	 * the styles); windows always sit at depth 3 (html, body, div), so slots 0 to 2 stay empty.
	 */
	public void startDocument() throws SAXException {
		for (int i = 0; i < m_maxDepth; i++) {
			setElementName(i, "");
			m_objectCreated[i] = false;
			m_windowStarted[i] = false;
			m_cellKind[i] = NO_CELL;
			m_text[i].setLength(0);
		}
		m_curDepth = 0;
		setElementName(m_curDepth, ROOT);
	}

	public void endDocument() throws SAXException {
		if (m_exportData != null) {
			try {
				m_exportData.flush();
			} catch (IOException ioex) {
				ErrorHandler.report(1, "Could not find or open file", ioex);
			}
		}
	}

	/**
	 * startElement method of SAX API.
	 *
	 * @param nsURI  the namespace URI
	 * @param lcName the local name
	 * @param qlName the qualified (prefixed) name
	 * @param atts   the XML attributes
	 */
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {
		boolean validTag = false;
		boolean knownTag = true;
		String parentTag = null;
		int d;

		m_curDepth++;
		d = m_curDepth;
		if (d >= m_maxDepth) {
			ErrorHandler.report(3, "Error in XML file", "XML nesting deeper than " + (m_maxDepth - 1) + " levels at tag=" + qlName);
			return;
		}

		//Do a basic hirarchy test.
		parentTag = getElementName(d - 1);
		if (parentTag.equals(""))
			ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);

		m_objectCreated[d] = false;
		m_windowStarted[d] = false;
		m_cellKind[d] = m_cellKind[d - 1];
		m_text[d].setLength(0);

		if (qlName.equals(HTML)) {
			validTag = parentTag.equals(ROOT);
		} else if (qlName.equals(HEAD) || qlName.equals(BODY)) {
			validTag = parentTag.equals(HTML);
		} else if (qlName.equals(SERVICETOOL)) {
			if (parentTag.equals(HEAD) || parentTag.equals(HTML)) {
				validTag = true;
				m_guiFactory.addApplication(atts);
			}
		} else if (qlName.equals(WINDOW)) {
			// A window is a frame; the factory marks it not ready until endWindow.
			if (parentTag.equals(BODY)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, CLASSID_GUIFrame);
				m_objectCreated[d] = true;
				m_guiFactory.startWindow();
				m_windowStarted[d] = true;
			}
		} else if (qlName.equals(DIALOG)) {
			// A dialog is owned by the frame it is written in and needs a parentid attribute.
			if (parentTag.equals(WINDOW)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, CLASSID_GUIDialog);
				m_objectCreated[d] = true;
			}
		} else if (qlName.equals(FORM)) {
			if (isContainer(parentTag)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, CLASSID_GUIPanel);
				m_objectCreated[d] = true;
			}
		} else if (qlName.equals(TABLE)) {
			if (isContainer(parentTag)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, CLASSID_GUITable);
				m_objectCreated[d] = true;
			}
		} else if (qlName.equals(TR)) {
			if (parentTag.equals(TABLE)) {
				validTag = true;
				m_guiFactory.addTableRow(d, atts);
			}
		} else if (qlName.equals(TD)) {
			if (parentTag.equals(TR)) {
				validTag = true;
				m_guiFactory.addTableElement(d, atts);
				m_cellKind[d] = DATA_CELL;
			}
		} else if (qlName.equals(TH)) {
			if (parentTag.equals(TR)) {
				validTag = true;
				m_guiFactory.addTableHeaderElement(d, atts);
				m_cellKind[d] = HEADER_CELL;
			}
		} else if (qlName.equals(OPTION)) {
			// The factory adds the option to its box when the option text arrives.
			if (parentTag.equals(SELECT)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, CLASSID_GUIDropdownBoxOption);
				m_objectCreated[d] = true;
			}
		} else if (qlName.equals(PARAM)) {
			if (parentTag.equals(OBJECT)) {
				validTag = true;
				m_guiFactory.addParameter(d, atts);
			}
		} else {
			int classId = getComponentId(qlName, m_cellKind[d]);
			if (classId == 0) {
				knownTag = false;
			} else if (isContainer(parentTag) || parentTag.equals(TD) || parentTag.equals(TH)) {
				validTag = true;
				m_guiFactory.addComponent(d, atts, classId);
				m_objectCreated[d] = true;
			}
		}

		if (validTag) {
			setElementName(d, qlName);
		} else {
			// Unknown tags are skipped; their children then fail the hierarchy test above.
			setElementName(d, "");
			if (knownTag && !parentTag.equals(""))
				ErrorHandler.report(2, "Error in XML file", "Tag '" + qlName + "' is not allowed inside '" + parentTag + "' and is ignored");
		}
	}

	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		int d = m_curDepth;

		if (d > 0 && d < m_maxDepth) {
			String tag = getElementName(d);
			String text = getText(d);
			if (m_objectCreated[d]) {
				// An option always goes to its box, with or without text.
				if (text.length() > 0 || tag.equals(OPTION)) {
					m_guiFactory.dataContent(d, text, qlName);
					exportText(text);
				}
				m_guiFactory.endObjectElement(d);
			} else if (tag.equals(SERVICETOOL) && text.length() > 0) {
				m_guiFactory.dataContent(d, text, SERVICETOOL);
			}
			if (m_windowStarted[d]) {
				m_guiFactory.endWindow();
				m_windowStarted[d] = false;
			}
			m_objectCreated[d] = false;
		}
		m_curDepth--;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (m_curDepth > 0 && m_curDepth < m_maxDepth)
			m_text[m_curDepth].append(ch, start, length);
	}

	/**
	 * Elements that hold components: the window, a dialog and a form.
	 */
	private boolean isContainer(String tag) {
		return tag.equals(WINDOW) || tag.equals(DIALOG) || tag.equals(FORM);
	}

	/**
	 * GUIObjectConst id of a component tag, the table-element variant inside a cell; 0 when the tag
	 * is no component.
	 */
	private int getComponentId(String tag, int cellKind) {
		boolean inCell = (cellKind != NO_CELL);

		if (tag.equals(A))
			return inCell ? CLASSID_GUITableElementHyperlink : CLASSID_GUIHyperlink;
		if (tag.equals(SELECT))
			return inCell ? CLASSID_GUITableElementDropdownBox : CLASSID_GUIDropdownBox;
		if (tag.equals(OBJECT))
			return inCell ? CLASSID_GUITableElementGraphicsObject : CLASSID_GUIGraphicsObject;
		if (tag.equals(BUTTON))
			return inCell ? CLASSID_GUITableElementButton : CLASSID_GUIButton;
		if (tag.equals(INPUT))
			return inCell ? CLASSID_GUITableElementTextField : CLASSID_GUITextField;
		if (tag.equals(IMG))
			return inCell ? CLASSID_GUITableElementImage : CLASSID_GUIImage;
		if (tag.equals(SPAN) || tag.equals(P) || tag.equals(H1) || tag.equals(H2)) {
			if (cellKind == HEADER_CELL)
				return CLASSID_GUITableElementLabelHeader;
			return inCell ? CLASSID_GUITableElementLabel : CLASSID_GUILabel;
		}
		return 0;
	}

	/**
	 * Writes a text once to the language strings file, as TypesParser does for enumerations.
	 */
	private void exportText(String text) {
		if (m_exportData == null || text.length() == 0 || m_exported.get(text) != null)
			return;
		m_exported.put(text, text);
		try {
			m_exportData.writeBytes("\"" + text + "\"" + "//mlz" + "\r" + "\n");
		} catch (IOException ioex) {
			ErrorHandler.report(1, "Could not find or open file", ioex);
		}
	}
}
