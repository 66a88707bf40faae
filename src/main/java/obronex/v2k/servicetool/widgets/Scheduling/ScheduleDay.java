package obronex.v2k.servicetool.widgets.Scheduling;

/**
 * One day of a Schedule: the day's name and its switching period, start and end in minutes
 * after midnight (0..1440).
 */
public class ScheduleDay {
	public String day; // name of the day
	public int start; // start time
	public int end; // end time

	protected ScheduleDay(String sday, int sstart, int send) {
		day = sday;
		start = sstart;
		end = send;
	}
}
