/*
 * Shows a ChartControl in an AWT frame so chart styles can be tried out. The constructor builds
 * the frame and registers two sets of point, line and tooltip styles under the names "Test" and
 * "Test2" in the shared ChartStyleManager. It then has the chart load its graph sets and start,
 * and adds the chart to the frame. main shows the frame, and closing the window ends the process.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Chart.ChartControl;
import obronex.v2k.servicetool.widgets.Chart.ChartDefinitions;
import obronex.v2k.servicetool.widgets.Chart.ChartLineStyle;
import obronex.v2k.servicetool.widgets.Chart.ChartPointStyle;
import obronex.v2k.servicetool.widgets.Chart.ChartStyleManager;
import obronex.v2k.servicetool.widgets.Chart.ChartTooltipStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ChartTestClass
  {
    public ChartTestClass()
  	{
      try
      {
        f = new Frame();
        f.setSize(295, 300);
        f.setTitle("ChartTest");
        BorderLayout border = new BorderLayout();
        border.setVgap(7);
        f.setLayout(border);
        f.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

        // Closing the frame ends the program through this adapter; nothing else in the class calls
        // System.exit.
        WindowListener l = new WindowAdapter()
                                {
                                  public void windowClosing(WindowEvent e)
                                  {
                                    System.exit(0);
                                  }
                                };
        f.addWindowListener(l);
        ChartControl chart = new ChartControl(0);

        // ChartStyleManager is reached through instance(), so the styles registered here are
        // already in place when loadGraphSets and start run on the chart below.
        CreateTestDataSets();
        CreateTestStyles();

        chart.loadGraphSets();

        chart.start();
        f.add(chart);
      }
      catch(Exception e) { e.printStackTrace(); }
  	}

    private void CreateTestDataSets()
    {
    }

    /**
     * Registers "Test" with newly built style objects left as they come. "Test2" gets changed
     * settings: red points with a yellow highlight and shape type 2, and a green line. Its tooltip
     * gets its own background, text and frame colours and a 9-point plain font.
     */
    private void CreateTestStyles()
    {
      ChartPointStyle pointstyle = new ChartPointStyle();      
      ChartStyleManager.instance().addChartPointStyle("Test", pointstyle);
      ChartLineStyle linestyle = new ChartLineStyle();
      ChartStyleManager.instance().addChartLineStyle("Test", linestyle);
      ChartTooltipStyle tooltipstyle = new ChartTooltipStyle();
      ChartStyleManager.instance().addChartTooltipStyle("Test", tooltipstyle);

      ChartPointStyle pointstyle2 = new ChartPointStyle();
      pointstyle2.setColor(new Color(255, 0, 0));
      pointstyle2.setShapeType(2);
      pointstyle2.setHighliteColor(new Color(255, 255, 0));
      ChartStyleManager.instance().addChartPointStyle("Test2", pointstyle2);
      ChartLineStyle linestyle2 = new ChartLineStyle();
      linestyle2.setColor(new Color(0,255,0));
      ChartStyleManager.instance().addChartLineStyle("Test2", linestyle2);
      ChartTooltipStyle tooltipstyle2 = new ChartTooltipStyle();
      tooltipstyle2.setTooltipBackgroundColor(new Color(250, 50, 185));
      tooltipstyle2.setTooltipFont(new Font("Comic", Font.PLAIN, 9));
      tooltipstyle2.setTooltipTextColor(new Color(0, 255, 0));
      tooltipstyle2.setTooltipFrameColor(new Color(0, 0, 255));
      ChartStyleManager.instance().addChartTooltipStyle("Test2", tooltipstyle2);
    }

    public static void main(String[] args)
    {
      Debug.setDebugLevel(20);
      Debug.setDebugOn(true);

      ChartTestClass app = new ChartTestClass();
      app.f.show();
      app.f.toFront();
    }

    public Frame f;

    public static int Width = 240;
    public static int Heigth = 320;
  }
