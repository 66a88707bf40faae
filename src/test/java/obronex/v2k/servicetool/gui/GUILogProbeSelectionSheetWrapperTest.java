package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.controllerValue;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.findAll;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.OkCancelDialog;
import obronex.v2k.servicetool.widgets.Chart.ChartListSM;
import obronex.v2k.servicetool.widgets.Chart.ChartSheet;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeDialog;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeListItem;
import obronex.v2k.servicetool.widgets.ProbeSelect.ProbeSheet;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import pv.awt.PVTable;

/**
 * The system manager's log groups as the windows smlogs, smlog and smlogchart of the stand-in's
 * view file join them: the log groups list (a select-list table whose row is the log group), the
 * log group's ProbeSheet of parameter groups (GUILogProbeSelectionSheetWrapper, ProbeDialog),
 * its ChartListSM and the chart GUISMChartWrapper, all over DnSMLogManager and the cLogGroup
 * components LogGroup1 (cid 3: air temperature, setpoint and others, a sample every 60 s) and
 * LogGroup2 (cid 4: empty, a sample every 10 s) of the stand-in's system manager 11:001, which the
 * program is started against. Slot k of a group is Cid_k (vid 7+k) and Vid_k (vid 17+k). Runs
 * under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(OrderAnnotation.class)
public class GUILogProbeSelectionSheetWrapperTest
{
	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(dir -> {
		Properties systemManager = new Properties();
		systemManager.setProperty("InitDeviceSubnet", "44");
		systemManager.setProperty("InitDeviceNode", "1");
		StandInApplication.startProgram(dir, systemManager);
	});

	/** Opens the log group of the row as a press on its row in the log groups list does. */
	private static Container logGroup(int row)
	{
		StandInApplication.clickCell(find(show("smlogs"), PVTable.class), row, 0);
		assertEquals("smlog", GUIWindowHandler.instance().getCurrentWindowName());
		return (Container) GUIWindowHandler.instance().getCurrentWindow().getContainer();
	}

	/** The item of the check list showing that text. */
	private static DnCheckListItem item(Container list, String text)
	{
		for (DnCheckListItem item : findAll(list, DnCheckListItem.class))
			if (text.equals(item.getDataText()))
				return item;
		return null;
	}

	/** A press on the item, as the mouse comes onto it first. */
	private static void pressItem(DnCheckListItem item)
	{
		StandInApplication.enterAndPress(item, 60, 5);
	}

	private static List<Double> values(GraphDataSet set)
	{
		List<Double> values = new ArrayList<Double>();
		Vector c = set.getCoordinates();
		for (int i = 0; i < c.size(); i++)
			if (!((GraphCoordinate) c.get(i)).isInvalid())
				values.add(((GraphCoordinate) c.get(i)).getDataY());
		return values;
	}

	@Test
	@Order(1)
	public void parameterPickedIntoAFreeSlotIsLoggedAndFetched() throws Exception
	{
		// Log group 2; in its sheet the parameter group "Log group" (the temperatures of the
		// window smlog, as ParameterFilter TEMP lets them through), and in it "High alarm limit".
		Container window = logGroup(1);
		int group = Application.instance().getGUIGroupParser().getSortedgroups().indexOf("Log group");
		ProbeListItem row = null;
		for (ProbeListItem item : findAll(find(window, ProbeSheet.class), ProbeListItem.class))
			if (item.getItemIndex() == group)
				row = item;
		ProbeListItem groupRow = row;
		Thread user = act(() -> press(groupRow, 20, 5));
		ProbeDialog picker = showing(ProbeDialog.class);
		PVTable parameters = find(picker, PVTable.class);
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < parameters.getDataModel().getRowCount(); i++)
			offered.add(parameters.getCellText(i, 1));
		assertEquals(List.of("Air temperature", "High alarm limit", "Low alarm limit", "Setpoint"), offered);
		StandInApplication.clickCell(parameters, 1, 0);
		StandInApplication.press(picker, "OK");
		done(user);

		// The first free slot of the group now holds the parameter (Alarm.HighLimit: cid 2, vid 2).
		assertEquals("2", controllerValue("ak2.0.4.8.value.RD-WD"));
		assertEquals("2", controllerValue("ak2.0.4.18.value.RD-WD"));
		GraphDataSet set = GraphManager.instance().getGraphDataSet("High alarm limit");
		assertEquals(11, set.getProbeNumber(), "group 2, slot 1");

		// The chart: the parameter ticked in its list, the chart opened again once the group
		// has logged a sample (every 10 s): the log is fetched, its newest page drawn.
		// (The chart and its list register the group's data sets anew.)
		Container chart = show("smlogchart");
		pressItem(item(find(chart, ChartListSM.class), "High alarm limit"));
		set = GraphManager.instance().getGraphDataSet("High alarm limit");
		assertTrue(set.getEnabled(), "ticked");
		Thread.sleep(11000);
		show("smlog");
		int[] fetched = { 0 };
		DnLogEventListener listener = e -> fetched[0] = e.getEventType();
		GraphManager.instance().getSMLogManager().addEventListener(listener);
		chart = show("smlogchart");
		ChartSheet sheet = find(chart, ChartSheet.class);
		assertTrue(waitFor(() -> fetched[0] != 0 && sheet.isVisible()), "log fetched");
		GraphManager.instance().getSMLogManager().removeEventListener(listener);
		assertEquals(3, fetched[0]);
		DnLogProbe log = GraphManager.instance().getSMLogManager().getLogProbe(11);
		double limit = UnitConverter.encode(ConverterDefinitions.TEMP, 8.0);
		DnDataPair sample = new DnDataPair();
		log.reset();
		assertTrue(log.getNextData(sample), "a sample");
		assertEquals(limit, sample.getDoubleValue());
		sheet.chartcontrolNextpageSelected();
		sheet.chartcontrolNextpageSelected();
		List<Double> drawn = values(set);
		assertTrue(drawn.size() > 0 && drawn.stream().allMatch(v -> v == limit), drawn.toString());
	}

	@Test
	@Order(2)
	public void deleteItemFreesTheSlot() throws Exception
	{
		// Log group 1 logs the setpoint in slot 2; select it in the group's list and remove it.
		Container window = logGroup(0);
		ChartListSM list = find(window, ChartListSM.class);
		assertEquals("1", controllerValue("ak2.0.3.9.value.RD-WD"));
		pressItem(item(list, "Setpoint"));
		Thread user = act(() -> list.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "REMOVE")));
		OkCancelDialog confirm = showing(OkCancelDialog.class);
		assertEquals("Delete Item", confirm.getTitle());
		StandInApplication.press(confirm, "OK");
		done(user);

		assertEquals("0", controllerValue("ak2.0.3.9.value.RD-WD"));
		assertNull(GraphManager.instance().getGraphDataSet("Setpoint"));
		assertNull(item(list, "Setpoint"));
		assertTrue(item(list, "Air temperature") != null);
	}
}
