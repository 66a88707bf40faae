/*
 * Stand-alone demo of SMSchedule. A static instance built when the class loads creates a frame and
 * a schedule with sample entries, and registers itself as the day listener. Pressing a day maps
 * its name to an index from 0 to 7 and opens an SMScheduleDialog preset with fixed start and end
 * values. main only sets debug options and shows the frame that is already built.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayListener;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDefinitions;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

public class SMTestClass implements SMScheduleDayListener
{
	public Frame f;
	public static int Width = 240;
	public static int Heigth = 320;
	/**
	 * Built in the static initializer, so the frame exists before main runs; SMScheduleEvent uses
	 * app.f as the dialog parent.
	 */
	public static SMTestClass	app = new SMTestClass();
	/**
	 * Both values are overwritten on every day press.
	 */
	public static long start = -1;
	public static long end = -1;

	public SMSchedule Week;
	private static final String MONDAY_STR			= "Monday";
	private static final String TUESDAY_STR			= "Tuesday";
	private static final String WEDNESDAY_STR		= "Wednesday";
	private static final String THURSDAY_STR		= "Thursday";
	private static final String FRIDAY_STR			= "Friday";
	private static final String SATURDAY_STR		= "Saturday";
	private static final String SUNDAY_STR			= "Sunday";
	private static final String HOLIDAY_STR			= "Holiday";


	public void SMScheduleEvent(SMScheduleDayEventObject e)
	{	int i  ;
		// Monday maps to 0 through Holiday to 7; any other name falls back to 0.
		if (e.getDayString().equals(MONDAY_STR))
			i = 0;
		else if (e.getDayString().equals(TUESDAY_STR))
			i = 1;
		else if (e.getDayString().equals(WEDNESDAY_STR))
			i = 2;
		else if (e.getDayString().equals(THURSDAY_STR))
			i = 3;
		else if (e.getDayString().equals(FRIDAY_STR))
			i = 4;
		else if (e.getDayString().equals(SATURDAY_STR))
			i = 5;
		else if (e.getDayString().equals(SUNDAY_STR))
			i = 6;
		else if (e.getDayString().equals(HOLIDAY_STR))
			i = 7;
		else
			i = 0;						//	defaultday = monday

		System.out.println ("SM Day pressed : " +e.getDayString());


		Frame parent = app.f ;
        SMScheduleDialog dialog = new SMScheduleDialog(parent, "SMSchedule Dialog", true, e.getDayString(), Week);

		// The values are fixed: 16*16 = 256 and 16*3*16 = 768, cast to int before they are passed
		// on.
		start = 16*16;
		end = 16*3*16;

		dialog.setStart(i,TimeFormatter.instance().createDateTimeFromMinutesInDay((int)start));
		dialog.setEnd(i,TimeFormatter.instance().createDateTimeFromMinutesInDay((int)end));

        dialog.setText(e.getDayString());
        dialog.setVisible(true);
	}

  /** Creates new SMTestClass */
	public SMTestClass()
	{
		try
		{
			f = new Frame();
			f.setSize(250,200);
			f.setTitle("SMScheduleTest");
			f.setLayout(new GridLayout());
			f.setBackground(SMScheduleDefinitions.DEFAULT_BACKGROUND_COLOR);

		// Create a Schedule
			Week = new SMSchedule();

		// Add this Test Class as Event Listener for Day Press Event
			Week.addEventListener(this);

		// Setting the Fonts of the Schedule (all are optional)
			Font textFont = new Font("Verdana", Font.PLAIN, 10); 	// Verdana = design, normal = weight, 10 = size
			Font labelFont = new Font("Verdana", Font.PLAIN, 10);
			Font StatusDisplayFont = new Font("Verdana",Font.PLAIN,10);
			Week.setFontDayBox(textFont);
			Week.setFontGridDivisionLabel(labelFont);
			Week.setFontStatusDisplay(StatusDisplayFont);

		// Drawing the labels for the GridDivisions
			Week.drawGridDivisionLabel(true);
		// Drawing the StatusDisplay
			Week.drawStatusDisplay(true);

		// Adding days to the Schedule
			Week.addDay(0,0,120,600);
			// Adds a second entry for day 0; the pair (0,1) is what the following getStart and
			// getEnd read.
			Week.addDay(0,1,700,900);
			Week.addDay(1,0,140,952);
			Week.addDay(2,0);
			Week.addDay(3,0,600,120);
			Week.addDay(4,0,200,205);
			Week.addDay(5,0,600,1400);
			Week.addDay(6,0);

			System.out.println("Monday start: " + Week.getStart(0,1));
			System.out.println("Monday end: " + Week.getEnd(0,1));

		// Changing the Start/End Values of Days in the Schedule
			Week.setStart(0,0,200);
			Week.setStart(2,0,300);
			Week.setEnd(1,0,830);
			System.out.println("Monday start: " + Week.getStart(0,0));
			System.out.println("Wednesday start: " + Week.getStart(2,0));
			System.out.println("Tuesday end: " + Week.getEnd(1,0));
			System.out.println("Tuesday end: "+Week.getEnd(1,0));
		// Changing the Text in the StatusDisplay
			Week.setStatusDisplayStringLeft("Status :   Day");
			Week.setStatusDisplayStringRight("Next shift : Mon. 07:00");

		// Adding the Schedule to the TestClass
			f.add(Week);
		}
		catch (Exception e) { e.printStackTrace(); }
    }

  /** This main will be invoked by the java interpreter to start the application */
	public static void main(String[] args)
	{
		obronex.v2k.servicetool.util.Debug.setDebugLevel(20);
		obronex.v2k.servicetool.util.Debug.setDebugOn(true);
		obronex.v2k.servicetool.util.Debug.setDebugLevel(20);
		obronex.v2k.servicetool.util.Debug.setDebugOn(true);
		app.f.show();
		app.f.toFront();
	}

}
