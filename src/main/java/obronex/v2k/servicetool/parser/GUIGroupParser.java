package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Collects the parameter groups of a controller: which variables the views show, under which
 * name, grouped by window. The log probe selection, the boolean logic dialogs and the log managers
 * use it to offer parameters by name and to name an address.
 * <p>
 * It reads two kinds of document:
 * <ul>
 * <li>the whole view file (document element html). Every window (div) and every dialog in it is a
 * group, named by its title text or else its id. Every input with an ak2:address of a value
 * (ak2.did.cid.vid.value.storage) is a parameter of the innermost group, named by the label text
 * next to it: the nearest text before it in its table row (else the first after it), or outside a
 * table the last text before it in its window. When CreateGroupFile was called before, the groups
 * are written to that file at the end of the document.</li>
 * <li>the groups file written that way (document element groups):
 * <pre>
 * &lt;groups&gt;
 *   &lt;group name="Heating"&gt;
 *     &lt;par name="Setpoint" add="ak2.0.1.1.value.RD-WD" unit="TEMP" filter="Temp TEMP"/&gt;
 *   &lt;/group&gt;
 * &lt;/groups&gt;
 * </pre>
 * unit is the ak2:unit of the input; filter lists the input's type and ak2:unit, which a
 * ParameterFilter parameter of a view object is matched against.</li>
 * </ul>
 * Groups are sorted by name, parameters by name within their group, so the indexes of
 * getSortedgroups and getSortedparameters agree.
 */
public class GUIGroupParser extends NestedTextParser implements TagConst {

	/** Groups file vocabulary */
	private static final String GROUPS = "groups";
	private static final String GROUP = "group";
	private static final String PAR = "par";
	private static final String ATT_NAME = "name";
	private static final String ATT_ADD = "add";
	private static final String ATT_UNIT = "unit";
	private static final String ATT_FILTER = "filter";

	/** Per depth: the group a window or dialog opened, null elsewhere */
	private Group[] m_groupAt = null;

	private String m_deviceDirPath = null;
	/** Groups file to write at the end of the next view document, null when none */
	private File m_groupFile = null;

	/** Groups in reading order, merged by name */
	private Vector m_groups = null;
	/** Groups sorted by name, built on demand */
	private Vector m_sortedGroups = null;
	/** Normalised address to the first parameter read with it */
	private HashMap m_parByAddress = null;
	private boolean m_filterEnabled = false;

	/** Key of the data held (product id + SW version), and the key last asked for */
	private String m_parsedKey = null;
	private String m_pendingKey = null;

	// State while reading a view
	private boolean m_viewDocument = false;
	private Group m_currentGroup = null; // for the groups file
	private String m_lastLabel = null; // last text outside a table row
	private Vector m_rowItems = null; // labels (String) and inputs (Par) of the open table row
	private int m_rowDepth = -1;

	public GUIGroupParser(XMLReader xmlReader, String deviceDirPath) {
		super(xmlReader);
		m_deviceDirPath = deviceDirPath;
		m_groupAt = new Group[m_maxDepth];
		m_groups = new Vector();
		m_parByAddress = new HashMap();
		m_rowItems = new Vector();
	}

	/**
	 * Names the groups file that the next parse of the view file writes.
	 *
	 * @param dirPath  device directory; the one given to the constructor when null
	 * @param fileName e.g. groups1.xml (setting XMLGroupFile)
	 */
	public void CreateGroupFile(String dirPath, String fileName) {
		String path = (dirPath != null) ? dirPath : m_deviceDirPath;
		File dir = new File(path);
		dir.mkdirs();
		m_groupFile = new File(dir, fileName);
		// A stale file must not survive a failed parse.
		if (m_groupFile.exists())
			m_groupFile.delete();
	}

	/**
	 * True when the data held was read for this key. The key is remembered, and the next
	 * successful parse of a groups file is taken to be for it; a failed parse leaves it unparsed.
	 *
	 * @param key product id + SW version of the controller
	 */
	public synchronized boolean isparsed(String key) {
		m_pendingKey = key;
		return key != null && key.equals(m_parsedKey);
	}

	/**
	 * Drops all groups and parameters.
	 */
	public synchronized void clear() {
		m_groups.clear();
		m_sortedGroups = null;
		m_parByAddress.clear();
		m_filterEnabled = false;
		m_parsedKey = null;
	}

	/**
	 * @return the group names (String), sorted; the index is used by getSortedparameters
	 */
	public synchronized Vector getSortedgroups() {
		Vector sorted = getGroupsSorted();
		Vector names = new Vector();
		for (int i = 0; i < sorted.size(); i++)
			names.add(((Group) sorted.get(i)).m_name);
		return names;
	}

	/**
	 * @param groupIndex index in getSortedgroups
	 * @return the parameters of the group as String[] {name, ak2 address}, sorted by name
	 */
	public synchronized Vector getSortedparameters(int groupIndex) {
		return getSortedparameters(groupIndex, null);
	}

	/**
	 * @param groupIndex index in getSortedgroups
	 * @param filter     words (separated by blanks, commas or semicolons) of which one must be in
	 *                   the filter of a parameter; null or empty lists all
	 * @return the parameters of the group as String[] {name, ak2 address}, sorted by name
	 */
	public synchronized Vector getSortedparameters(int groupIndex, String filter) {
		Vector result = new Vector();
		Vector sorted = getGroupsSorted();
		if (groupIndex < 0 || groupIndex >= sorted.size())
			return result;
		Group g = (Group) sorted.get(groupIndex);
		Vector pars = g.getSortedPars();
		Vector wanted = splitWords(filter);
		for (int i = 0; i < pars.size(); i++) {
			Par p = (Par) pars.get(i);
			if (wanted.size() == 0 || p.matches(wanted))
				result.add(new String[] { p.m_name, p.m_address });
		}
		return result;
	}

	/**
	 * @param address ak2 address, e.g. ak2.0.1.2.value.RD-WD; the storage part is not compared
	 * @return the parameter name, or null when the address is in no group
	 */
	public synchronized String getName(String address) {
		Par p = findPar(address);
		return (p != null) ? p.m_name : null;
	}

	/**
	 * @param address ak2 address, as for getName
	 * @return the unit name of the parameter (ak2:unit, see ConverterDefinitions.mapUnit), or null
	 */
	public synchronized String getUnit(String address) {
		Par p = findPar(address);
		return (p != null) ? p.m_unit : null;
	}

	/**
	 * The reverse of getName for a selection made in the parameter dialogs.
	 *
	 * @param name "group, parameter" as shown (translated or not), or a parameter name alone
	 * @return the address of the first parameter that fits, or null
	 */
	public synchronized String getAdd(String name) {
		if (name == null)
			return null;
		Vector sorted = getGroupsSorted();
		for (int i = 0; i < sorted.size(); i++) {
			Group g = (Group) sorted.get(i);
			String groupText = translate(g.m_name);
			for (int j = 0; j < g.m_pars.size(); j++) {
				Par p = (Par) g.m_pars.get(j);
				if (name.equals(g.m_name + ", " + p.m_name)
						|| name.equals(groupText + ", " + translate(p.m_name)))
					return p.m_address;
			}
		}
		for (int i = 0; i < sorted.size(); i++) {
			Group g = (Group) sorted.get(i);
			for (int j = 0; j < g.m_pars.size(); j++) {
				Par p = (Par) g.m_pars.get(j);
				if (name.equals(p.m_name) || name.equals(translate(p.m_name)))
					return p.m_address;
			}
		}
		return null;
	}

	/**
	 * @return true when parameters carry filter words, so a ParameterFilter can select among them
	 */
	public synchronized boolean isFilterEnabled() {
		return m_filterEnabled;
	}

	public void startDocument() throws SAXException {
		synchronized (this) {
			m_groups.clear();
			m_sortedGroups = null;
			m_parByAddress.clear();
			m_filterEnabled = false;
			m_parsedKey = null;
		}
		for (int i = 0; i < m_maxDepth; i++) {
			setElementName(i, "");
			m_groupAt[i] = null;
			m_text[i].setLength(0);
		}
		m_viewDocument = false;
		m_currentGroup = null;
		m_lastLabel = null;
		m_rowItems.clear();
		m_rowDepth = -1;
		m_curDepth = 0;
		setElementName(m_curDepth, ROOT);
	}

	public void endDocument() throws SAXException {
		if (m_viewDocument) {
			if (m_groupFile != null) {
				writeGroupFile(m_groupFile);
				m_groupFile = null;
			}
		} else {
			synchronized (this) {
				m_parsedKey = m_pendingKey;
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
		int d;

		m_curDepth++;
		d = m_curDepth;
		if (d >= m_maxDepth)
			return;
		m_text[d].setLength(0);
		m_groupAt[d] = null;
		setElementName(d, qlName);

		if (d == 1) {
			if (qlName.equals(HTML)) {
				m_viewDocument = true;
			} else if (!qlName.equals(GROUPS)) {
				ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, '" + qlName + "' is neither a view nor a groups file");
			}
			return;
		}

		if (m_viewDocument) {
			startViewElement(d, qlName, atts);
		} else if (qlName.equals(GROUP)) {
			if (getElementName(d - 1).equals(GROUPS))
				m_currentGroup = addGroup(atts.getValue(ATT_NAME));
			else
				ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
		} else if (qlName.equals(PAR)) {
			if (getElementName(d - 1).equals(GROUP) && m_currentGroup != null)
				addPar(m_currentGroup, new Par(atts.getValue(ATT_NAME), atts.getValue(ATT_ADD),
						atts.getValue(ATT_UNIT), atts.getValue(ATT_FILTER)));
			else
				ErrorHandler.report(3, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
		}
	}

	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		int d = m_curDepth;

		if (d > 0 && d < m_maxDepth && m_viewDocument)
			endViewElement(d, qlName);
		else if (d > 0 && d < m_maxDepth && qlName.equals(GROUP))
			m_currentGroup = null;
		m_curDepth--;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (m_viewDocument && m_curDepth > 0 && m_curDepth < m_maxDepth)
			m_text[m_curDepth].append(ch, start, length);
	}

	private void startViewElement(int d, String qlName, Attributes atts) {
		if (qlName.equals(WINDOW) || qlName.equals(DIALOG)) {
			m_groupAt[d] = new Group(atts.getValue(AttributeConst.ID));
			m_lastLabel = null;
		} else if (qlName.equals(TR)) {
			m_rowItems.clear();
			m_rowDepth = d;
		} else if (qlName.equals(INPUT)) {
			String address = atts.getValue(AttributeConst.ADDRESS);
			Group g = getOpenGroup(d);
			if (g != null && isValueAddress(address)) {
				String type = atts.getValue(AttributeConst.TYPE);
				String unit = atts.getValue(AttributeConst.UNIT);
				String filter = join(type, unit);
				Par p = new Par(null, address.trim(), unit, filter);
				p.m_group = g;
				if (m_rowDepth > 0) {
					m_rowItems.add(p);
				} else {
					p.m_name = m_lastLabel;
					addViewPar(p);
				}
			}
		}
	}

	private void endViewElement(int d, String qlName) {
		String text = getText(d);

		if (qlName.equals(SPAN) || qlName.equals(P) || qlName.equals(H1) || qlName.equals(H2)
				|| qlName.equals(TD) || qlName.equals(TH)) {
			if (text.length() > 0) {
				if (m_rowDepth > 0)
					m_rowItems.add(text);
				else
					m_lastLabel = text;
			}
		}

		if (qlName.equals(TR) && d == m_rowDepth) {
			nameRowPars();
			m_rowItems.clear();
			m_rowDepth = -1;
		} else if (m_groupAt[d] != null) {
			Group g = m_groupAt[d];
			m_groupAt[d] = null;
			if (text.length() > 0)
				g.m_name = text;
			if (g.m_name == null || g.m_name.length() == 0)
				g.m_name = "";
			if (g.m_pars.size() > 0) {
				Group target = addGroup(g.m_name);
				for (int i = 0; i < g.m_pars.size(); i++)
					addPar(target, (Par) g.m_pars.get(i));
			}
			m_lastLabel = null;
		}
	}

	/**
	 * Names the inputs of a table row: the nearest label before the input, else the first after it.
	 */
	private void nameRowPars() {
		for (int i = 0; i < m_rowItems.size(); i++) {
			Object o = m_rowItems.get(i);
			if (!(o instanceof Par))
				continue;
			Par p = (Par) o;
			String label = null;
			for (int j = i - 1; j >= 0 && label == null; j--) {
				if (m_rowItems.get(j) instanceof String)
					label = (String) m_rowItems.get(j);
			}
			for (int j = i + 1; j < m_rowItems.size() && label == null; j++) {
				if (m_rowItems.get(j) instanceof String)
					label = (String) m_rowItems.get(j);
			}
			p.m_name = label;
			addViewPar(p);
		}
	}

	/**
	 * Adds an input of the view to its (still open) group; without a label the address names it.
	 */
	private void addViewPar(Par p) {
		if (p.m_name == null || p.m_name.length() == 0)
			p.m_name = p.m_address;
		p.m_group.m_pars.add(p);
	}

	/** The innermost window or dialog around depth d */
	private Group getOpenGroup(int d) {
		for (int i = d - 1; i > 0; i--) {
			if (m_groupAt[i] != null)
				return m_groupAt[i];
		}
		return null;
	}

	/**
	 * Returns the group with this name, made when there is none; groups of the same name merge.
	 */
	private synchronized Group addGroup(String name) {
		if (name == null)
			name = "";
		for (int i = 0; i < m_groups.size(); i++) {
			Group g = (Group) m_groups.get(i);
			if (g.m_name.equals(name))
				return g;
		}
		Group g = new Group(null);
		g.m_name = name;
		m_groups.add(g);
		m_sortedGroups = null;
		return g;
	}

	/**
	 * Adds a parameter to a group unless the group has its address already.
	 */
	private synchronized void addPar(Group g, Par p) {
		if (p.m_address == null)
			return;
		String key = addressKey(p.m_address);
		for (int i = 0; i < g.m_pars.size(); i++) {
			if (addressKey(((Par) g.m_pars.get(i)).m_address).equals(key))
				return;
		}
		if (p.m_name == null)
			p.m_name = p.m_address;
		p.m_group = g;
		g.m_pars.add(p);
		g.m_sortedPars = null;
		if (m_parByAddress.get(key) == null)
			m_parByAddress.put(key, p);
		if (p.m_filter != null && p.m_filter.length() > 0)
			m_filterEnabled = true;
	}

	private Par findPar(String address) {
		if (address == null)
			return null;
		return (Par) m_parByAddress.get(addressKey(address));
	}

	private Vector getGroupsSorted() {
		if (m_sortedGroups == null) {
			m_sortedGroups = new Vector(m_groups);
			sortByName(m_sortedGroups);
		}
		return m_sortedGroups;
	}

	/**
	 * Writes the groups, sorted, as the groups file. Characters outside printable ASCII are
	 * written as character references, so the file reads back the same in any default encoding.
	 */
	private void writeGroupFile(File file) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file));
			out.write("<?xml version=\"1.0\"?>\r\n");
			out.write("<" + GROUPS + ">\r\n");
			Vector groups;
			synchronized (this) {
				groups = getGroupsSorted();
			}
			for (int i = 0; i < groups.size(); i++) {
				Group g = (Group) groups.get(i);
				out.write("  <" + GROUP + " " + ATT_NAME + "=\"" + escape(g.m_name) + "\">\r\n");
				Vector pars = g.getSortedPars();
				for (int j = 0; j < pars.size(); j++) {
					Par p = (Par) pars.get(j);
					out.write("    <" + PAR + " " + ATT_NAME + "=\"" + escape(p.m_name) + "\" "
							+ ATT_ADD + "=\"" + escape(p.m_address) + "\"");
					if (p.m_unit != null)
						out.write(" " + ATT_UNIT + "=\"" + escape(p.m_unit) + "\"");
					if (p.m_filter != null && p.m_filter.length() > 0)
						out.write(" " + ATT_FILTER + "=\"" + escape(p.m_filter) + "\"");
					out.write("/>\r\n");
				}
				out.write("  </" + GROUP + ">\r\n");
			}
			out.write("</" + GROUPS + ">\r\n");
			out.close();
			out = null;
		} catch (IOException ex) {
			ErrorHandler.report(2, "Cannot write group file " + file.getPath(), ex);
			try {
				if (out != null)
					out.close();
			} catch (IOException ex2) {
			}
			file.delete();
		}
	}

	private static String escape(String s) {
		StringBuffer b = new StringBuffer();
		if (s == null)
			return "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '"')
				b.append("&quot;");
			else if (c < 0x20 || c > 0x7E)
				b.append("&#x" + Integer.toHexString(c) + ";");
			else
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * A value address: ak2.did.cid.vid.value.storage.
	 */
	private static boolean isValueAddress(String address) {
		if (address == null)
			return false;
		StringTokenizer tok = new StringTokenizer(address.trim(), ".");
		return tok.countTokens() == 6 && tok.nextToken().equals("ak2") && address.indexOf(".value.") != -1;
	}

	/**
	 * Key of an address without its storage part, so ak2.0.1.2.value.RM-WM and
	 * ak2.0.1.2.value.RD-WD name the same variable.
	 */
	private static String addressKey(String address) {
		String a = address.trim();
		int i = a.indexOf(".value.");
		return (i != -1) ? a.substring(0, i) : a;
	}

	private static String translate(String text) {
		return LanguageManager.instance().simpleTranslate(text);
	}

	private static String join(String a, String b) {
		Vector words = splitWords(a);
		Vector more = splitWords(b);
		for (int i = 0; i < more.size(); i++) {
			if (!words.contains(more.get(i)))
				words.add(more.get(i));
		}
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			if (i > 0)
				s.append(' ');
			s.append((String) words.get(i));
		}
		return s.toString();
	}

	private static Vector splitWords(String s) {
		Vector words = new Vector();
		if (s != null) {
			StringTokenizer tok = new StringTokenizer(s, " \t\r\n,;");
			while (tok.hasMoreTokens())
				words.add(tok.nextToken());
		}
		return words;
	}

	/**
	 * Sorts groups or parameters by name, ignoring case; equal names keep their order.
	 */
	private static void sortByName(Vector v) {
		for (int i = 1; i < v.size(); i++) {
			Object o = v.get(i);
			String name = nameOf(o);
			int j = i - 1;
			while (j >= 0 && compareNames(nameOf(v.get(j)), name) > 0) {
				v.set(j + 1, v.get(j));
				j--;
			}
			v.set(j + 1, o);
		}
	}

	private static String nameOf(Object o) {
		return (o instanceof Group) ? ((Group) o).m_name : ((Par) o).m_name;
	}

	private static int compareNames(String a, String b) {
		int c = a.toLowerCase().compareTo(b.toLowerCase());
		return (c != 0) ? c : a.compareTo(b);
	}

	/** A group: a window or dialog of the view */
	private static class Group {
		String m_name = null;
		Vector m_pars = new Vector();
		Vector m_sortedPars = null;

		Group(String id) {
			m_name = id;
		}

		Vector getSortedPars() {
			if (m_sortedPars == null) {
				m_sortedPars = new Vector(m_pars);
				sortByName(m_sortedPars);
			}
			return m_sortedPars;
		}
	}

	/** A parameter: an input with a value address */
	private static class Par {
		String m_name;
		String m_address;
		String m_unit;
		String m_filter;
		Group m_group = null;

		Par(String name, String address, String unit, String filter) {
			m_name = name;
			m_address = address;
			m_unit = unit;
			m_filter = filter;
		}

		boolean matches(Vector wanted) {
			Vector own = splitWords(m_filter);
			for (int i = 0; i < wanted.size(); i++) {
				for (int j = 0; j < own.size(); j++) {
					if (((String) wanted.get(i)).equalsIgnoreCase((String) own.get(j)))
						return true;
				}
			}
			return false;
		}
	}
}
