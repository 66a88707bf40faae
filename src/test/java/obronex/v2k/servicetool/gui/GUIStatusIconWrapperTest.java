package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;
import obronex.v2k.servicetool.widgets.navigator.Navigator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVImageButton;
import pv.awt.PVTable;

/**
 * The indicators of the stand-in's window "status" follow their values as they change in the
 * controller (written there over the link, past the indicators' own data objects): the status
 * icon of the plant (object class="status-icon", GUIStatusIconWrapper) and those of the circuits
 * in the table (GUITableElementStatusIconWrapper) show the image their enumeration names for the
 * value; the communication light (class="CommInfo", GUICommInfoWrapper) and the navigator's light
 * show the alarm variant while the alarm variable is 1, and a click on the light opens the alarm
 * window then. The program's icons (run/IconsAK2) are drawn, so the tests look at the colours.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUIStatusIconWrapperTest
{
	private static final int GREEN = 0x2eb82e;
	private static final int GREY = 0xa0a0a0;
	private static final int BLACK = 0x000000;

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		StandInApplication.copyIcons(runDir);
		// The data folder named by DataPath alone (no StorageFolder): the cache goes under it.
		Properties settings = new Properties();
		settings.setProperty("DataPath", "." + File.separator + "Data");
		StandInApplication.startProgram(runDir, settings);
	});

	@Test
	void statusIconsShowTheImageOfTheValue() throws Exception
	{
		assertTrue(new File(s_run.runDir().toFile(), "Data" + File.separator + "cache").isDirectory(), "the cache in the data folder");
		Container status = StandInApplication.show("status");
		// The plant's icon: the first image button placed in the window itself (the second is the picture).
		PVImageButton plant = children(status, PVImageButton.class).get(0);
		assertTrue(waitFor(() -> colour(plant, 8, 8) == GREEN), "main switch 1: running");
		controllerWrite("ak2.0.1.1.value.RD-WD", "0");
		assertTrue(waitFor(() -> colour(plant, 8, 8) == GREY), "main switch 0: stopped");

		// Circuit 2 (row 1): Off, then a fault in the controller.
		PVTable table = StandInApplication.find(status, PVTable.class);
		assertTrue(waitFor(() -> table.getCell(1, 1).getImage() == icon("statusOff.gif")));
		controllerWrite("ak2.0.18.4.value.RD-WD", "2");
		assertTrue(waitFor(() -> table.getCell(1, 1).getImage() == icon("statusFault.gif")));
	}

	@Test
	void alarmLightsFollowTheAlarmVariable() throws Exception
	{
		Container status = StandInApplication.show("status");
		CommAlarmInfo light = children(status, CommAlarmInfo.class).get(0);
		CommAlarmInfo navigatorLight = StandInApplication.find(StandInApplication.find(status, Navigator.class), CommAlarmInfo.class);

		// The stand-in keeps the alarm variable at 1: an active alarm is not acknowledged.
		assertTrue(waitFor(() -> colour(light, 1, 1) == BLACK && colour(navigatorLight, 1, 1) == BLACK), "alarm shown");
		controllerWrite("ak2.0.2.1.value.RD-WD", "0");
		assertTrue(waitFor(() -> colour(light, 1, 1) == GREEN && colour(navigatorLight, 1, 1) == GREEN), "no alarm");
		controllerWrite("ak2.0.2.1.value.RD-WD", "1");
		assertTrue(waitFor(() -> colour(light, 1, 1) == BLACK), "alarm again");

		// A click as AWT delivers it: press, release, then the click itself.
		click(light, 5, 5);
		light.dispatchEvent(new MouseEvent(light, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
			MouseEvent.BUTTON1));
		assertTrue(waitFor(() -> "alarms".equals(GUIWindowHandler.instance().getCurrentWindowName())
			&& GUIWindowHandler.instance().getCurrentWindow().getContainer().isShowing()), "the alarm window is open");
	}

	/** The components of that class placed directly in the window. */
	private static <T> List<T> children(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component part : c.getComponents())
			if (type.isInstance(part))
				found.add(type.cast(part));
		return found;
	}

	/** The image the program loads for this icon file of the view (ImageManager keeps one per file). */
	private static Image icon(String file)
	{
		return ImageManager.instance().getImage(FilenameConverter.convert("/IconsAK2/" + file), new java.awt.Canvas());
	}

	/** The colour (rgb) the component paints at x, y. */
	private static int colour(Component c, int x, int y)
	{
		BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		c.paint(g);
		g.dispose();
		return image.getRGB(x, y) & 0xffffff;
	}

	/** Changes the variable in the controller, with the program's own write service. */
	private static void controllerWrite(String address, String value) throws Exception
	{
		DnCidVidType id = DnBomLookupManager.instance().lookup(address);
		DnRac rac = DnComManager.instance().getRac();
		DnRacValue v = new DnRacValue();
		assertTrue(rac.racReadValue(new DnDid(id.getDid()), id, v), address);
		v.getValue().setValue(value);
		assertTrue(rac.racWriteValue(new DnDid(id.getDid()), id, v), address);
		assertEquals(value, StandInApplication.controllerValue(address));
	}
}
