package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.button;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.findAll;
import static obronex.v2k.servicetool.gui.StandInApplication.imageButton;
import static obronex.v2k.servicetool.gui.StandInApplication.pressLater;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.click;
import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.widgets.DeviceList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkDialog;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkSheet;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVEdit;
import pv.awt.PVRow;
import pv.awt.PVTable;

/**
 * The network overview (window network, object networklist), the controller's details and the
 * switch to another controller as the user works them, the program started against the stand-in
 * controller. The stand-in's local network (stubs/standin/model/network.csv): this controller
 * 01:001 "Cold room 1" (it has active alarms), 01:002 "Cold room 2" online and 01:003 "Freezer 1"
 * offline. Cold room 2 has an identification of its own (SW 1.30, so its files are cached in
 * 080F1001/Ver 1-3x, this controller's in Ver 1-2x). The tests run in their order: the second
 * renames Cold room 2, the third switches the program over to it.
 */
@Timeout(value = 240, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GUISMNetworkSheetWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);

	/** Column c of the list's rows: 1 address, 2 name, 4 state (A alarm, D offline, N), 5 type. */
	private static List<String> column(PVTable t, int c)
	{
		List<String> texts = new ArrayList<String>();
		for (int row = 0; row < t.m_model.getRowCount(); row++)
			texts.add(t.m_model.getTextAt(row, c));
		return texts;
	}

	/** The list's table as last shown. */
	private static PVTable s_table = null;

	/**
	 * Opens the window network (after main, as the menu does) and waits until the list is painted
	 * anew (its rows are new) with these names.
	 */
	private static SMNetworkSheet showNetwork(List<String> names) throws InterruptedException
	{
		PVRow before = s_table == null ? null : s_table.getRow(0);
		show("main");
		SMNetworkSheet sheet = find(show("network"), SMNetworkSheet.class);
		PVTable t = s_table = table(sheet);
		assertTrue(waitFor(() -> t.getRow(0) != before && column(t, 2).equals(names)), "network lists " + names + ", not " + column(t, 2));
		return sheet;
	}

	private static PVTable table(SMNetworkSheet sheet)
	{
		return find(sheet, PVTable.class);
	}

	/** Where a press hits that part of the table: a cell (row, col) or, row -1, the header of col. */
	private static Point spot(PVTable t, int row, int col)
	{
		int kind = row < 0 ? PVTable.HIT_COLUMN_HEADER : PVTable.HIT_CELL;
		Point cell = new Point();
		for (int y = 0; y < t.getHeight(); y++)
			for (int x = 0; x < t.getWidth(); x++)
				if (t.hitTest(x, y, cell) == kind && cell.y == col && (row < 0 || cell.x == row))
					return new Point(x, y);
		throw new AssertionError("no spot for row " + row + " column " + col);
	}

	private static void pressAt(PVTable t, int row, int col)
	{
		Point p = spot(t, row, col);
		press(t, p.x, p.y);
	}

	private static List<String> items(DeviceList list)
	{
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getItemCount(); i++)
			items.add(list.getItem(i));
		return items;
	}

	private static boolean messageShowing()
	{
		for (Window w : Window.getWindows())
			if (w instanceof ErrorDialog && w.isShowing())
				return true;
		return false;
	}

	@Test
	@Order(1)
	public void networkListReadSortedAndCached() throws Exception
	{
		PVTable t = table(showNetwork(Arrays.asList("Cold room 1", "Cold room 2", "Freezer 1")));
		assertEquals(Arrays.asList("01:001", "01:002", "01:003"), column(t, 1));
		assertEquals(Arrays.asList("CT", "CT", "CT"), column(t, 5));
		assertEquals(Arrays.asList("A", "N", "D"), column(t, 4));

		// a press on the Status header sorts the rows by their state
		pressAt(t, -1, 3);
		assertEquals(Arrays.asList("Cold room 1", "Freezer 1", "Cold room 2"), column(t, 2));
		// a second press on it sorts them the other way
		pressAt(t, -1, 3);
		assertEquals(Arrays.asList("Cold room 2", "Freezer 1", "Cold room 1"), column(t, 2));

		// the list went into the cache with the controller's table time stamp; while that stays,
		// the window shows the cached list (here with one more controller put into the cache)
		Path cache = s_run.runDir().resolve("Data/LonNwTable.bin");
		Path alarmCache = s_run.runDir().resolve("Data/AlLonNwTable.bin");
		assertTrue(waitFor(() -> alarmCache.toFile().length() == 2 + 6 + 3 * 5), "both caches written");
		SMNetworkRecord cached = new SMNetworkRecord();
		cached.DeviceID = 1033;
		cached.deviceType = "AK2CT";
		cached.devicename = "Cold store";
		cached.productCode = "";
		cached.physicalAddr = "LON 0009";
		cached.onLineStatus = 3;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(cache.toFile(), true));
		cached.streamOut(out);
		out.close();
		PVTable again = table(showNetwork(Arrays.asList("Cold room 1", "Cold room 2", "Freezer 1", "Cold store")));
		assertEquals(Arrays.asList("01:001", "01:002", "01:003", "01:009"), column(again, 1));
	}

	@Test
	@Order(2)
	public void nameAndGroupsChanged() throws Exception
	{
		SMNetworkSheet sheet = showNetwork(Arrays.asList("Cold room 1", "Cold room 2", "Freezer 1", "Cold store"));
		PVTable t = table(sheet);
		pressAt(t, 1, 2);
		Thread user = act(() -> click(imageButton(sheet, "Change"), 5, 5));
		SMNetworkDialog details = showing(SMNetworkDialog.class);
		find(details, PVEdit.class).setText("Cold room 2 west");
		// the groups REFR, HVAC, LIGHT, GRP 4, GRP 5: Cold room 2 is in REFR, the user adds HVAC
		List<DnCheckBox> groups = findAll(details, DnCheckBox.class);
		press(groups.get(1), 5, 5);
		pressLater(button(details, "OK"));
		done(user);
		assertEquals("Cold room 2 west", column(t, 2).get(1));

		// the controller's network table changed: the list is read again (the cached controller is gone)
		showNetwork(Arrays.asList("Cold room 1", "Cold room 2 west", "Freezer 1"));

		// the details read back from the controller show the new name and groups
		pressAt(t, 1, 2);
		user = act(() -> click(imageButton(sheet, "Change"), 5, 5));
		details = showing(SMNetworkDialog.class);
		assertEquals("Cold room 2 west", find(details, PVEdit.class).getText());
		groups = findAll(details, DnCheckBox.class);
		List<Boolean> selected = new ArrayList<Boolean>();
		for (DnCheckBox group : groups)
			selected.add(group.getSelected());
		assertEquals(Arrays.asList(true, true, false, false, false), selected);
		pressLater(button(details, "CANCEL"));
		done(user);
	}

	@Test
	@Order(3)
	public void switchToSecondController() throws Exception
	{
		// as Application.main: the program waits for restarts
		Thread mainLoop = new Thread(() -> {
			try
			{
				while (true)
					Application.instance().waitForRestart();
			}
			catch (InterruptedException e)
			{
			}
		}, "restarts");
		mainLoop.setDaemon(true);
		mainLoop.start();

		// choosing the offline controller in the controller list is refused
		DeviceList controllers = find(show("devices"), DeviceList.class);
		List<String> all = Arrays.asList("01:001 Cold room 1", "01:002 Cold room 2 west", "01:003 Freezer 1");
		assertTrue(waitFor(() -> items(controllers).equals(all)), () -> "controller list " + items(controllers));
		String freezer = all.get(2);
		Thread user = act(() -> {
			controllers.select(freezer);
			controllers.dispatchEvent(new ItemEvent(controllers, ItemEvent.ITEM_STATE_CHANGED, freezer, ItemEvent.SELECTED));
		});
		// the program waits its message time-out (15 s) for the controller's answer
		long end = System.currentTimeMillis() + 40000;
		while (user.isAlive() && !messageShowing() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals("Can't connect device: " + freezer, StandInApplication.message().trim());
		done(user);
		assertEquals(1025, DnDid.getCurrentDid().getDid());

		// a press on the icon of Cold room 2 in the network list restarts the program onto it
		pressAt(table(showNetwork(Arrays.asList("Cold room 1", "Cold room 2 west", "Freezer 1"))), 1, 0);
		assertTrue(waitFor(() -> DnDid.getCurrentDid().getDid() == 1026), "switched to 01:002");
		assertTrue(StandInApplication.waitFor(() -> "main".equals(GUIWindowHandler.instance().getCurrentWindowName())
			&& GUIWindowHandler.instance().getCurrentWindow() != null && GUIWindowHandler.instance().getCurrentWindow().getContainer().isShowing()),
			"the main window of Cold room 2");
		assertEquals("Cold room 2 west", DnBomManager.instance().getCurrentDevice().getName());
		assertTrue(Files.exists(s_run.runDir().resolve("Data/cache/080F1001/Ver 1-3x/pview.zip")), "Cold room 2's files in its own cache folder");
	}
}
