package obronex.v2k.servicetool.gui;

import static obronex.v2k.servicetool.gui.StandInApplication.press;
import static obronex.v2k.servicetool.gui.StandInApplication.waitFor;
import static obronex.v2k.servicetool.gui.StandInApplication.act;
import static obronex.v2k.servicetool.gui.StandInApplication.showing;
import static obronex.v2k.servicetool.gui.StandInApplication.done;
import static obronex.v2k.servicetool.gui.StandInApplication.find;
import static obronex.v2k.servicetool.gui.StandInApplication.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ExplorerDialog;
import obronex.v2k.servicetool.widgets.Chart.ChartExportDialog;
import obronex.v2k.servicetool.widgets.Chart.ChartList;
import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;
import obronex.v2k.servicetool.widgets.Chart.ChartSheet;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The controller's log chart as the window logchart of the stand-in's view file joins it:
 * GUIChartWrapper with ChartSheet, the ChartList of the log probes and the ChartModeSelector,
 * GraphManager and DnLogManager over the cLogProbe component LogProbe1 (the first of three), whose
 * log the stand-in keeps (stubs/standin/model/logs.csv: the last three hours with gaps, then live
 * samples every 60 s of Control.AirTemp). Runs under Xvfb.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(OrderAnnotation.class)
public class GUIChartWrapperTest
{
	private static final String PROBE = "LogProbe1";
	private static final String AIR_TEMP = "ak2.0.1.3.value.RD-WD";

	@RegisterExtension
	static final StandInApplication.Run s_run = StandInApplication.run(runDir -> {
		// The mode selector's buttons are images: it places them by their sizes.
		StandInApplication.copyIcons(runDir);
		StandInApplication.startProgram(runDir);
	});

	/** Valid points of the data set as "controller seconds=value". */
	private static List<String> points(GraphDataSet set)
	{
		List<String> points = new ArrayList<String>();
		Vector coordinates = set.getCoordinates();
		for (int i = 0; i < coordinates.size(); i++)
		{
			GraphCoordinate c = (GraphCoordinate) coordinates.get(i);
			if (!c.isInvalid())
				points.add(c.getTimeStamp().getControllerTimeStampSec() + "=" + c.getDataY());
		}
		return points;
	}

	/** The log probe's samples of the span as "controller seconds=value", fetched again in uncompressed blocks. */
	private static List<String> samples(DnTimeStamp[] span) throws Exception
	{
		DnLogManager manager = GraphManager.instance().getLogManager();
		int[] event = { 0 };
		DnLogEventListener listener = new DnLogEventListener()
		{
			public void logEvent(DnLogEvent e)
			{
				event[0] = e.getEventType();
			}
		};
		manager.addEventListener(listener);
		manager.requestLogProbe(1, span[0], span[1], false);
		assertTrue(waitFor(() -> event[0] != 0));
		manager.removeEventListener(listener);
		assertEquals(1, event[0], "the log fetched");
		DnLogProbe probe = manager.getLogProbe(1);
		probe.reset();
		List<String> samples = new ArrayList<String>();
		DnDataPair pair = new DnDataPair();
		while (probe.getNextData(pair))
			samples.add(pair.getTimeStamp().getControllerTimeStampSec() + "=" + pair.getDoubleValue());
		return samples;
	}

	/** Shows the log chart with LogProbe1 ticked in its list and the history loaded; returns the probe's data set. */
	private static GraphDataSet history() throws Exception
	{
		Container window = show("logchart");
		ChartSheet sheet = find(window, ChartSheet.class);
		GraphDataSet set = GraphManager.instance().getGraphDataSet(PROBE);
		if (GraphManager.instance().InTrendMode())
		{
			press(find(window, ChartModeSelector.class), 30, 5);
		}
		else if (!set.getEnabled())
		{
			// The user ticks the probe in the list and opens the chart again.
			DnCheckListItem item = find(find(window, ChartList.class), DnCheckListItem.class, i -> PROBE.equals(i.getDataText()));
			StandInApplication.enterAndPress(item, 5, 5);
			assertTrue(set.getEnabled(), "ticked");
			show("main");
			show("logchart");
		}
		assertTrue(waitFor(() -> sheet.isVisible() && points(set).size() > 0), "history drawn");
		return set;
	}

	@Test
	@Order(1)
	public void historyDrawsTheSamplesOfTheSpan() throws Exception
	{
		GraphDataSet set = history();
		List<String> drawn = points(set);
		DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(1);
		DnTimeStamp[] span = { probe.getStartTime(), probe.getEndTime() };
		// The last hour: the stored samples after the gap, then the live ones.
		assertEquals(3600, span[1].getControllerTimeStampSec() - span[0].getControllerTimeStampSec());
		assertTrue(drawn.size() >= 40, drawn.toString());
		// Drawn from compressed blocks, they are the samples as the uncompressed blocks hold them.
		assertEquals(samples(span), drawn);
		// The gap before them (no samples 59 to 41 minutes back) is drawn as points without value.
		assertTrue(((GraphCoordinate) set.getCoordinates().get(0)).isInvalid());
	}

	@Test
	@Order(2)
	public void trendAddsThePolledValue() throws Exception
	{
		GraphDataSet set = history();
		Container window = show("logchart");
		press(find(window, ChartModeSelector.class), 5, 5);
		assertTrue(waitFor(() -> GraphManager.instance().InTrendMode() && GraphManager.instance().getTrendDataObjects().size() == 1),
			"trend started");
		// The air temperature changes in the controller to 5.5 (written in the unit the window
		// shows it in); the next polls bring it into the curve, in the same unit as the log.
		DnDataObjectDecorator air = (DnDataObjectDecorator) DnBomManager.instance().create(AIR_TEMP);
		double expected = UnitConverter.encode(air.getUnit(), 5.5);
		air.setValue(String.valueOf(expected));
		assertEquals(String.valueOf(UnitConverter.encode(GraphManager.instance().getLogManager().getLogProbe(1).getDataType(), 5.5)),
			String.valueOf(expected));
		assertTrue(waitFor(() -> {
			Vector c = set.getCoordinates();
			GraphCoordinate last = (GraphCoordinate) c.get(c.size() - 1);
			return !last.isInvalid() && last.getDataY() == expected;
		}), "the trend's newest point is the polled value " + expected);
		press(find(window, ChartModeSelector.class), 30, 5);
		assertTrue(waitFor(() -> !GraphManager.instance().InTrendMode()));
	}

	@Test
	@Order(3)
	public void exportWritesTheSamplesToAFile() throws Exception
	{
		GraphDataSet set = history();
		Container window = show("logchart");
		// Export, File, Ok in the file dialog (the folder Export, the name log.csv proposed).
		Thread user = act(() -> press(find(window, ChartModeSelector.class), 60, 10));
		ChartExportDialog choice = showing(ChartExportDialog.class);
		EventQueue.invokeLater(() -> choice.actionPerformed(new ActionEvent(choice, ActionEvent.ACTION_PERFORMED, "EXPORT")));
		ExplorerDialog files = showing(ExplorerDialog.class);
		EventQueue.invokeLater(() -> files.actionPerformed(new ActionEvent(files.m_ok, ActionEvent.ACTION_PERFORMED, "Ok")));
		assertEquals("History export succeded", StandInApplication.message().trim().split("\n")[0]);
		done(user);

		List<String> lines = Files.readAllLines(s_run.runDir().resolve("Export/log.csv"), StandardCharsets.ISO_8859_1);
		// A check line: 21 and the sum of the characters after it.
		String text = new String(Files.readAllBytes(s_run.runDir().resolve("Export/log.csv")), StandardCharsets.ISO_8859_1);
		String body = text.substring(text.indexOf("\r\n") + 2);
		long sum = 0;
		for (char c : body.toCharArray())
			sum += c;
		assertEquals(String.format("21 %011d", sum), lines.get(0));
		assertTrue(lines.get(4).endsWith(";" + PROBE + ";;;;;;1;250"), lines.get(4));
		// Then one row per sample: time and value as the chart has them.
		DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(1);
		List<String> values = new ArrayList<String>();
		for (String line : lines.subList(7, lines.size()))
			if (line.length() > 0)
				values.add(line.substring(line.indexOf(';') + 1));
		List<String> expected = new ArrayList<String>();
		for (String point : points(set))
			expected.add(probe.txtFormateDataPair(pair(Double.parseDouble(point.substring(point.indexOf('=') + 1)))));
		assertEquals(expected, values);
	}

	private static DnDataPair pair(double value)
	{
		DnDataPair pair = new DnDataPair();
		pair.setDoubleValue(value);
		return pair;
	}
}
