package obronex.v2k.servicetool.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.java.util.collections.Vector;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The groups file as the application makes it (Application.parseGuiGroupXmlFile: CreateGroupFile,
 * then a parse of the whole view) and as the parameter dialogs read it back (isparsed, clear,
 * parse of the file read by GUIPreParser.NEWreadFile), then their questions.
 */
public class GUIGroupParserTest {

	private static final String VIEW =
		"<html><head><ak2:servicetool lck_enabled=\"false\">CTRL1</ak2:servicetool></head><body>\n"
		+ "<div id=\"heat\" parse=\"onstartup\">Heating\n"
		+ "  <table ak2:cols=\"2\">\n"
		+ "    <tr><th><span>Name</span></th><th><span>Value</span></th></tr>\n"
		+ "    <tr><td><span>Setpoint</span></td><td><input ak2:address=\"ak2.0.1.1.value.RD-WD\" ak2:unit=\"TEMP\"/></td></tr>\n"
		+ "    <tr><td><span>Pump mode</span></td><td><input type=\"Pumpmode\" ak2:address=\"ak2.0.1.2.value.RD-WD\"/></td></tr>\n"
		+ "  </table>\n"
		+ "  <span>Temp\u00e9rature max</span><input ak2:address=\"ak2.0.1.3.value.RM-WM\" ak2:unit=\"TEMP\"/>\n"
		+ "  <dialog id=\"heatdlg\" parentid=\"heat\">Advanced\n"
		+ "    <table><tr><td><input ak2:address=\"ak2.0.2.1.value.RD-WD\" ak2:unit=\"PRESS\"/></td><td><span>Pressure</span></td></tr></table>\n"
		+ "  </dialog>\n"
		+ "</div>\n"
		+ "<div id=\"alarms\" parse=\"cache\">Alarms\n"
		+ "  <span>Status</span><input ak2:address=\"ak2.0.9.9.attr.RD\"/>\n"
		+ "</div>\n"
		+ "</body></html>\n";

	@TempDir
	Path m_dir;

	@Test
	public void groupsFileWrittenFromViewAnswersTheCallers() throws Exception {
		GUIGroupParser parser = new GUIGroupParser(
			SAXParserFactory.newInstance().newSAXParser().getXMLReader(), m_dir.toString());

		// As Application at start-up: the file is named first, then the whole view is parsed.
		parser.CreateGroupFile(m_dir.toString(), "groups1.xml");
		parser.parse(new InputSource(new StringReader(VIEW)));
		File groupFile = new File(m_dir.toFile(), "groups1.xml");
		assertTrue(groupFile.isFile());

		// As the parameter dialogs: not parsed for this controller yet, so clear and read the file.
		String key = "080@0999Ver 3-2x";
		assertFalse(parser.isparsed(key));
		parser.clear();
		parser.parse(new InputSource(new StringReader(GUIPreParser.instance().NEWreadFile(groupFile.getPath()))));
		assertTrue(parser.isparsed(key));

		// Groups by window/dialog title, sorted; windows without value inputs are no group.
		assertEquals(Arrays.asList("Advanced", "Heating"), parser.getSortedgroups());
		// Parameters named by their label in the row (before or after) or the text before them.
		assertEquals(Arrays.asList(
				"Pump mode=ak2.0.1.2.value.RD-WD",
				"Setpoint=ak2.0.1.1.value.RD-WD",
				"Temp\u00e9rature max=ak2.0.1.3.value.RM-WM"),
			pars(parser.getSortedparameters(1)));
		assertEquals(Arrays.asList("Pressure=ak2.0.2.1.value.RD-WD"), pars(parser.getSortedparameters(0)));

		// A filter word matches the unit or the type of an input, case ignored.
		assertTrue(parser.isFilterEnabled());
		assertEquals(Arrays.asList("Setpoint=ak2.0.1.1.value.RD-WD", "Temp\u00e9rature max=ak2.0.1.3.value.RM-WM"),
			pars(parser.getSortedparameters(1, "temp")));
		assertEquals(Arrays.asList("Pump mode=ak2.0.1.2.value.RD-WD"), pars(parser.getSortedparameters(1, "PRESS, Pumpmode")));

		// Name and unit of an address, whatever its storage part; the address of a shown name.
		assertEquals("Temp\u00e9rature max", parser.getName("ak2.0.1.3.value.RD-WD"));
		assertEquals("TEMP", parser.getUnit("ak2.0.1.1.value.RD-WD"));
		assertNull(parser.getUnit("ak2.0.1.2.value.RD-WD"));
		assertNull(parser.getName("ak2.0.9.9.value.RD-WD"));
		assertEquals("ak2.0.2.1.value.RD-WD", parser.getAdd("Advanced, Pressure"));
		assertEquals("ak2.0.1.2.value.RD-WD", parser.getAdd("Pump mode"));
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	public void groupsFileOfAViewWithoutValuesReadsBackEmpty() throws Exception {
		GUIGroupParser parser = new GUIGroupParser(
			SAXParserFactory.newInstance().newSAXParser().getXMLReader(), m_dir.toString());
		parser.CreateGroupFile(m_dir.toString(), "groups1.xml");
		parser.parse(new InputSource(new StringReader("<html><body><div id=\"a\">A</div></body></html>")));
		File groupFile = new File(m_dir.toFile(), "groups1.xml");

		// A file of fewer than 64 bytes is read whole.
		assertTrue(groupFile.length() < 64);
		parser.clear();
		parser.parse(new InputSource(new StringReader(GUIPreParser.instance().NEWreadFile(groupFile.getPath()))));
		assertEquals(Arrays.asList(), parser.getSortedgroups());
	}

	/** The String[] {name, address} entries as "name=address" */
	private static List pars(Vector v) {
		List l = new ArrayList();
		for (int i = 0; i < v.size(); i++) {
			String[] p = (String[]) v.get(i);
			l.add(p[0] + "=" + p[1]);
		}
		return l;
	}
}
