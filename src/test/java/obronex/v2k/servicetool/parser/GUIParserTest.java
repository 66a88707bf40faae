package obronex.v2k.servicetool.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFactoryAWTImpl;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.StandInApplication;
import obronex.v2k.servicetool.gui.GUITableElementTextField;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.Component;
import java.io.StringReader;
import java.time.Duration;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.xml.sax.InputSource;

import pv.awt.PVImageButton;

/**
 * A view through GUIParser and GUIFactoryAWTImpl, joined as Application.initParsers and start()
 * join them: the start-up content goes to GUIParserThread, the application waits for it and then
 * takes the window from GUIWindowHandler. Runs under Xvfb.
 * <p>
 * Every GUI component asks DnProductModelManager, which holds DnBomManager, whose first use
 * connects to the controller through DnComManager (which needs Application's splash screen). So
 * the setup is the application's own start: a working folder with ConfigData.properties (the
 * program reads it from user.dir), the stand-in controller behind the serial port COM1, then
 * Application.instance() and DnBomManager.instance(). Error reports open modal dialogs, so the
 * steps run under a time limit.
 */
public class GUIParserTest {

	private static final String VIEW =
		"<html><head><ak2:servicetool lck_enabled=\"false\" restore_rac=\"1\">Cold room 1</ak2:servicetool></head><body>\n"
		+ "<div id=\"parsertest\" parse=\"onstartup\">Plant\n"
		+ "  <table ak2:cols=\"2\" ak2:gridx=\"0\" ak2:gridy=\"0\">\n"
		+ "    <tr><th><span>Name</span></th><th><span>Value</span></th></tr>\n"
		+ "    <tr><td><span>Setpoint</span></td><td><input ak2:address=\"ak2.0.1.2.value.RD-WD\"/></td></tr>\n"
		+ "  </table>\n"
		+ "  <ak2:btn value=\"alarms\" ak2:gridx=\"0\" ak2:gridy=\"1\">Alarms</ak2:btn>\n"
		+ "</div>\n"
		+ "</body></html>\n";

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::start);

	@Test
	public void viewBecomesWindowWithTableAndButton() throws Exception {
		GUIParser parser = new GUIParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader(),
			new GUIFactoryAWTImpl());

		GUIContainer window = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			GUIParserThread.instance(parser).parse(new InputSource(new StringReader(VIEW)));
			GUIParserThread.instance(null).waitForMainWindow();
			return GUIWindowHandler.instance().getWindow("parsertest");
		}, "parsing the view (or an error dialog is open)");

		// The window: a frame registered by its id, ready, titled by its own text.
		assertTrue(window instanceof GUIFrame);
		GUIFrame frame = (GUIFrame) window;
		assertTrue(frame.isWindowReady());
		assertEquals("Plant", ((java.awt.Frame) frame.getFrame()).getTitle());
		// The head: controller name and attributes became application properties.
		assertEquals("Cold room 1", Application.instance().getProperty("controllername"));
		assertEquals("1", Application.instance().getProperty("restore_rac"));

		// The frame holds the table and the button, in document order.
		Component[] parts = frame.getContainer().getComponents();
		assertEquals(2, parts.length);
		PVTable table = (PVTable) parts[0];
		assertEquals("alarms", ((PVImageButton) parts[1]).getActionCommand());

		// Header cell, then data row 0 with a label and the table variant of the input.
		assertEquals("Name", table.getColumn(0).getHeaderText());
		assertEquals("Value", table.getColumn(1).getHeaderText());
		assertEquals("Setpoint", table.getCellText(0, 0));
		assertTrue(table.getValueAt(0, 1) instanceof GUITableElementTextField);
		assertEquals(1, table.getDataModel().getRowCount());
	}
}
