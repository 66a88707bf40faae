package obronex.v2k.servicetool.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.CustomDialogs.IPDialog;
import obronex.v2k.servicetool.util.CustomDialogs.SetTimeDialog;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.SelectStringListDialog;
import obronex.v2k.servicetool.util.TypingDialog;
import obronex.v2k.servicetool.widgets.GUIElements.DnDate;

import java.awt.TextField;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVMask;
import pv.awt.PVTable;

/**
 * The view "values" of the stand-in controller's view file, as a user works it: the program
 * starts (controller files fetched and parsed, SUPV logged on), the window is shown, a cell is
 * clicked, the dialog it opens is answered, and the value is read back from the controller.
 * Rows of its table: 0 Setpoint (TEMP, RD-WD, limits -30..10 degC), 1 Offset (RM-WM), 2 Delay
 * (RD-WM), 3 Hysteresis (RM-WD, max 10), 4 Light (enumeration), 6 IP address, 11 Clock (DateTime). Outside the
 * table: text fields High alarm limit and Delay max (the attribute ak2.0.12.2.5).
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class GUITableElementTextFieldTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(StandInApplication::startProgram);
	private static GUIFrame s_window;
	private static PVTable s_table;

	@BeforeAll
	static void showWindow() throws Exception
	{
		GUIWindowHandler.instance().showWindow("values");
		s_window = (GUIFrame) GUIWindowHandler.instance().getWindow("values");
		s_table = StandInApplication.findAll(s_window.getContainer(), PVTable.class).get(0);
	}

	private static GUITableElementTextField cell(int row)
	{
		return (GUITableElementTextField) s_table.getValueAt(row, 1);
	}

	/** The value the controller holds now, read through a fresh object of the program's read chain. */
	private static String controllerValue(String address) throws Exception
	{
		DnDataObject o = DnBomManager.instance().create(address);
		DnBomManager.instance().refresh_attr_now(o);
		return o.getValue();
	}

	private static void logOn(String name, String passcode) throws Exception
	{
		// As LogOnDialog does on OK.
		DnBomManager.instance().logoff(true);
		DnUser user = DnBomManager.instance().getCurrentUser();
		user.setUserName(name);
		user.setPassword(passcode);
		assertTrue(DnBomManager.instance().login(true), "log on " + name);
	}

	@Test
	public void valueReadAndShownInTheUsersUnits() throws Exception
	{
		// 2 degC: SI shows Kelvin, the US user Fahrenheit.
		assertTrue(StandInApplication.waitFor(() -> cell(0).toString().equals("275.15 K")), cell(0).toString());
		try
		{
			logOn("USA", "555");
			s_window.refresh(true);
			assertTrue(StandInApplication.waitFor(() -> cell(0).toString().equals("35.6 \u00b0F")), cell(0).toString());
		}
		finally
		{
			logOn("SUPV", "123");
		}
	}

	@Test
	public void valueWrittenThroughEachSuffixAndReadBack() throws Exception
	{
		// RM-WM and RD-WM: racPutValue; RM-WD: racWriteValue; an enumeration by its text, RD-WD:
		// racWriteValue; the attribute in a text field outside the table: racPutAttr.
		Object[][] cases = { { 1, "1.5", "ak2.0.12.1.value.RD-WD", "1.5" }, { 2, "90", "ak2.0.12.2.value.RD-WD", "90" },
			{ 3, "3.5", "ak2.0.12.3.value.RD-WD", "3.5" } };
		for (Object[] c : cases)
		{
			int row = (Integer) c[0];
			CompletableFuture<String> typed = StandInApplication.answer(TypingDialog.class, d -> StandInApplication.type(d, (String) c[1]));
			StandInApplication.clickCell(s_table, row, 1);
			typed.get(20, TimeUnit.SECONDS);
			assertEquals(c[3], controllerValue((String) c[2]), "row " + row);
			assertTrue(StandInApplication.waitFor(() -> cell(row).toString().startsWith(c[3] + " ")), cell(row).toString());
		}

		CompletableFuture<java.util.List<String>> offered = StandInApplication.answer(SelectStringListDialog.class, d -> StandInApplication.choose(d, "Night"));
		StandInApplication.clickCell(s_table, 4, 1);
		assertEquals("[Off, Day, Night]", offered.get(20, TimeUnit.SECONDS).toString());
		assertEquals("2", controllerValue("ak2.0.12.4.value.RM-WM"));
		assertTrue(StandInApplication.waitFor(() -> cell(4).toString().trim().equals("Night")), cell(4).toString());

		TextField delayMax = StandInApplication.findAll(s_window.getContainer(), TextField.class).get(1);
		CompletableFuture<String> typed = StandInApplication.answer(TypingDialog.class, d -> StandInApplication.type(d, "500"));
		StandInApplication.click(delayMax);
		typed.get(20, TimeUnit.SECONDS);
		assertEquals("500", controllerValue("ak2.0.12.2.5"));
		assertTrue(StandInApplication.waitFor(() -> delayMax.getText().equals("500 ")), delayMax.getText());
	}

	@Test
	public void valueAboveMaxRefused() throws Exception
	{
		String before = controllerValue("ak2.0.12.3.value.RD-WD");
		CompletableFuture<String> typed = StandInApplication.answer(TypingDialog.class, d -> StandInApplication.type(d, "12"));
		CompletableFuture<String> refused = StandInApplication.answer(ErrorDialog.class, d -> StandInApplication.message(d));
		StandInApplication.clickCell(s_table, 3, 1);
		typed.get(20, TimeUnit.SECONDS);
		assertEquals("Cannot send value: The value must be below the max attribute 10.0", refused.get(20, TimeUnit.SECONDS));
		assertEquals(before, controllerValue("ak2.0.12.3.value.RD-WD"));

		// The cell still takes what it reads: a value set meanwhile is shown.
		DnBomManager.instance().create("ak2.0.12.3.value.RD-WD").setValue("4.5");
		s_window.refresh(true);
		assertTrue(StandInApplication.waitFor(() -> cell(3).toString().startsWith("4.5 ")), cell(3).toString());
	}

	@Test
	public void ipAddressGroupsTypedShortAreTheirOwnNumbers() throws Exception
	{
		// 1.2.1.2 typed without leading zeros: each group keeps the blanks the mask leaves after it.
		CompletableFuture<Boolean> typed = StandInApplication.answer(IPDialog.class, d -> {
			StandInApplication.findAll(d, PVMask.class).get(0).setEditablePartOfText("1  2  1  2  ");
			StandInApplication.press(d, "OK");
			return true;
		});
		StandInApplication.clickCell(s_table, 6, 1);
		typed.get(20, TimeUnit.SECONDS);
		assertEquals(String.valueOf(2L << 24 | 1 << 16 | 2 << 8 | 1), controllerValue("ak2.0.12.6.value.RD-WD"));
	}

	@Test
	public void attributeReadTogetherWithValues() throws Exception
	{
		// A window's refresh reads its objects as one collection: attributes one by one, the
		// values in one multiple read, each value to its own object.
		DnDataObjectCollection window = new DnDataObjectCollection();
		window.add(DnBomManager.instance().create("ak2.0.1.2.4"));
		window.add(DnBomManager.instance().create("ak2.0.12.8.value.RM-WD"));
		window.add(DnBomManager.instance().create("ak2.0.2.3.value.RM-WD"));
		assertTrue(window.readSync());
		String read = "";
		for (int i = 0; i < 3; i++)
			read += ((DnDataObject) window.getCollection().elementAt(i)).getValue() + " ";
		assertEquals("-30 1025 -5 ", read);
	}

	@Test
	public void clockSetThroughTheDateTimeCell() throws Exception
	{
		DnControllerTime before = new DnControllerTime();
		assertTrue(DnComManager.instance().getRac().racGetTime(DnDid.getCurrentDid(), before));
		// Two days on in the dialog's date field, time and zone as the dialog shows them.
		CompletableFuture<Date> set = StandInApplication.answer(SetTimeDialog.class, d -> {
			DnDate date = StandInApplication.findAll(d, DnDate.class).get(0);
			date.setDate(new Date(date.getDate().getTime() + 2 * 86400000L));
			StandInApplication.press(d, "OK");
			return date.getDate();
		});
		StandInApplication.clickCell(s_table, 11, 1);
		set.get(20, TimeUnit.SECONDS);

		DnControllerTime after = new DnControllerTime();
		assertTrue(DnComManager.instance().getRac().racGetTime(DnDid.getCurrentDid(), after));
		long moved = after.getSec() - before.getSec();
		assertTrue(Math.abs(moved - 2 * 86400) < 180, "clock moved by " + moved + " s");
	}
}
