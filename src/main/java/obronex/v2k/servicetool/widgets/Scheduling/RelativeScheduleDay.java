package obronex.v2k.servicetool.widgets.Scheduling;

/**
 * 
 * @exclude
 *
 */
public class RelativeScheduleDay extends ScheduleDay {
	public int relativestart;//relative start position in minutes to 00:00
	public int relativeend;// relative end position in minutes
	public int carrynext;
	public int carryprev;
	
	/**
	 * carrynext and carryprev are not set here and stay 0 until assigned.
	 */
	RelativeScheduleDay(String sday,int sstart,int send,int srelativestart,int srelativeend) {
		super(sday,sstart,send);
		relativestart=srelativestart;
		relativeend=srelativeend;
	}
	
}
