package obronex.v2k.servicetool.parser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnProductModelManager;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * pminit.xml through PmInitParser (as Application.getProductModelFiles parses it) reaches
 * DnProductModelManager.addInitAttr: the manager keeps the first address of a product model
 * variable and refuses another one, which shows what the parse handed on.
 */
public class PmInitParserTest {

	@Test
	public void pairsOfPmwrAndAddressGoToTheProductModelManager() throws Exception {
		String pminit = "<pminit>\n"
			+ "  <group><input ak2:pmwr=\"PmInitTestNested\" ak2:address=\"ak2.0.1.2.value.RD-WD\"/></group>\n"
			+ "  <input ak2:address=\"ak2.0.1.3.value.RD-WD\" ak2:pmwr=\"PmInitTestTop\"/>\n"
			+ "  <input ak2:pmwr=\"PmInitTestNoAddress\"/>\n"
			+ "</pminit>\n";
		new PmInitParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader())
			.parse(new InputSource(new StringReader(pminit)));

		// Handed on at any depth and in any attribute order: the manager knows them now.
		assertFalse(DnProductModelManager.addInitAttr(pair("PmInitTestNested", "ak2.0.9.9.value.RD-WD")));
		assertFalse(DnProductModelManager.addInitAttr(pair("PmInitTestTop", "ak2.0.9.9.value.RD-WD")));
		// An element without an address is not handed on.
		assertTrue(DnProductModelManager.addInitAttr(pair("PmInitTestNoAddress", "ak2.0.9.9.value.RD-WD")));
	}

	private static AttributesImpl pair(String pmwr, String address) {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "", "ak2:pmwr", "CDATA", pmwr);
		atts.addAttribute("", "", "ak2:address", "CDATA", address);
		return atts;
	}
}
