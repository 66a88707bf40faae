/*
 * Demo of the Scheduling Schedule. The constructor builds a frame, attaches a schedule with fonts,
 * grid labels and a status display, adds seven days by name, and prints Monday's start and end;
 * pressing a day only prints its name. main enables debug output, then builds and shows the frame.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayListener;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDefinitions;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

public class TestClass implements ScheduleDayListener
{
  public Frame f;
  public static int Width = 240;
  public static int Heigth = 320;
  public Schedule Week;

  public void scheduleEvent(ScheduleDayEventObject e)
  {
	  // The only reaction to a day press is this console line.
	  System.out.println ("Day pressed : " +e.getDayString());
  }

  /** Creates new TestClass */
  public TestClass()
  {
	  try
	  {
	    f = new Frame();
	    f.setSize(250,200);
	    f.setTitle("ScheduleTest");
	    f.setLayout(new GridLayout());
	    f.setBackground(ScheduleDefinitions.DEFAULT_BACKGROUND_COLOR);

	    Week = new Schedule();
	    Week.addEventListener(this);

	    Font textFont = new Font("Verdana", Font.PLAIN, 10); 	// Verdana = design, normal = weight, 10 = size
	    Font labelFont = new Font("Verdana", Font.PLAIN, 10);
	    Font StatusDisplayFont = new Font("Verdana",Font.PLAIN,10);
	    Week.setFontDayBox(textFont);
	    Week.setFontGridDivisionLabel(labelFont);
	    Week.setFontStatusDisplay(StatusDisplayFont);

	    Week.drawGridDivisionLabel(true);
	    Week.drawStatusDisplay(true);

	    // Days are identified by these strings; getStart and getEnd are later called with the same
	    // "Monday" text, so lookups must use the spelling given here.
	    Week.addDay("Monday",120,600);
	    Week.addDay("Tuesday",140,952);
	    Week.addDay("Wensday");
	    Week.addDay("Thursday",600,120);
	    Week.addDay("Friday",200,205);
	    Week.addDay("Saterday",600,1400);
	    Week.addDay("Sunday");
	    // Prints the values stored by the addDay call above.
	    System.out.println("Monday start: " + Week.getStart("Monday"));
	    System.out.println("Monday end: " + Week.getEnd("Monday"));

		    Week.setStatusDisplayStringLeft("Status :   Day");
		    Week.setStatusDisplayStringRight("Next shift : Mon. 07:00");


	    f.add(Week);

	  }
	  catch (Exception e)
	  {}
	}

	/** This main will be invoked by the java interpreter to start the application */
	public static void main(String[] args)
	{
		obronex.v2k.servicetool.util.Debug.setDebugLevel(20);
		obronex.v2k.servicetool.util.Debug.setDebugOn(true);
		TestClass app = new TestClass();
		app.f.show();
		app.f.toFront();
	}

}
