package obronex.v2k.servicetool.widgets.Scheduling;

/**
 * 
 * @exclude
 *
 */
public class RelativeScheduleDay {
	public String day; // name of the day
	public int start; // start time
	public int end; // end time
	public int relativestart;//relative start position in minutes to 00:00
	public int relativeend;// relative end position in minutes
	public int carrynext;
	public int carryprev;
	
	/**
	 * carrynext and carryprev are not set here and stay 0 until assigned.
	 */
	RelativeScheduleDay(String sday,int sstart,int send,int srelativestart,int srelativeend) {
		day=sday;
		start=sstart;
		end=send;
		relativestart=srelativestart;
		relativeend=srelativeend;
	}
	
}
