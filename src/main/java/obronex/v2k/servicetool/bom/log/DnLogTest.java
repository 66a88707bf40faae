/*
 * Runs a console check of log probe reading. It requests three probes from a DnLogManager, and
 * when each one is reported ready it prints the probe's pairs, exports its history to a file and
 * starts trending its variable, printing every refreshed value. main sets debug levels, connects
 * through DnComManager, runs the database setup, sets the program state and then sleeps forever so
 * that the events can arrive.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.IOException;

public class DnLogTest implements DnLogEventListener, DnDataObjectEventListener
{
    	/**
    	 * Called for each refresh of a trended variable; prints its identifier and current double
    	 * value.
    	 */
    	public void dataObjectEvent (DnDataObjectEvent ev)
	{

		      DnDataObject d = (DnDataObject) ev.getSource(); 
		      if (d != null)
			System.out.println(d.getIdentifier() + " " + d.getDoubleValue());
	 }
   
    
	/**
	 * Event type 1 is handled as the probe being ready and type 2 as an error. For type 1 the
	 * order matters: print reads the probe to its end without rewinding, then exportHistoryToFile
	 * inside exportToFile resets before reading again, and only then is trending started with this
	 * object listening. Any exception is printed, and the remaining steps for that probe are
	 * skipped.
	 */
	public void logEvent(DnLogEvent ev)
		{
			if (ev.getEventType() == 1) {
				try {
					print(ev.getProbeNumber());
					exportToFile(ev.getProbeNumber());
					
					DnLogProbe probe = log.getLogProbe(ev.getProbeNumber());
					DnDataObject d = probe.getVariable();
					d.addEventListener(this);
					probe.startTrend();															
				} catch (Exception e) {
						System.out.println("Exception! " + e);
				}
			} else if (ev.getEventType() == 2) {
				System.out.println("Error");
			}
		}

	/**
	 * Field initializers run before the constructor body, so log exists when the constructor
	 * registers this listener.
	 */
	DnLogManager log = new DnLogManager();

	public DnLogTest()
	{
	   try
	   {
	      log.addEventListener(this);
	   }
	   catch(Exception e)
	   {
	   }
	}
	
	void print(int probeNumber) throws IOException
	{
		System.out.println("LOG PROBE IS READY!!\n");
		DnDataPair dp = new DnDataPair();	
		System.out.println("Start time: "+ log.getLogProbe(probeNumber).getStartTime().formatControllerLocalWinterTime());
		System.out.println("End time: "+ log.getLogProbe(probeNumber).getEndTime().formatControllerLocalWinterTime());
        System.out.println("Log data type: "+ log.getLogProbe(probeNumber).getDataType());
        System.out.println("ProtbeStorgeType: "+ log.getProbeStorageType(probeNumber));
		// Prints every pair the probe returns within its time range, in display units, until the
		// blocks run out.
		while (log.getLogProbe(probeNumber).getNextData(dp)){
			System.out.println("Time: "+dp.getTimeStamp().formatControllerLocalWinterTime()+ " Value: "+ dp.getDoubleValue() );
		}
	}
	
	public void exportToFile(int probeNumber) throws IOException
	{
		System.out.println("LOG PROBE IS READY!!\n");
		System.out.println("EXPORT TO FILE!!\n");		
		System.out.println("Start time: "+ log.getLogProbe(probeNumber).getStartTime().formatControllerLocalWinterTime());
		System.out.println("End time: "+ log.getLogProbe(probeNumber).getEndTime().formatControllerLocalWinterTime());
		
		// Probe 1 is exported as XML and any other probe as semicolon text, each file named by its
		// probe number.
		if (probeNumber == 1)
		  log.getLogProbe(probeNumber).exportHistoryToFile("d:\\data",probeNumber+".xml",true);
		else
		   log.getLogProbe(probeNumber).exportHistoryToFile("d:\\data",probeNumber+".txt",false);
	}

	public void doTest(){
		DnTimeStamp start = new DnTimeStamp();
		start.set(2002, 4, 29, 13, 45, 0);
		System.out.println("start tid: "+start.formatControllerLocalWinterTime());
		DnTimeStamp end = new DnTimeStamp();
		end.set(2002, 4, 29, 18,00, 0);
		System.out.println("end tid  : "+end.formatControllerLocalWinterTime());
		
		
		// All three requests pass true as the last argument; each probe's result comes back later
		// through logEvent.
		log.requestLogProbe(1, start, end,true);
		log.requestLogProbe(2, start, end,true);
		log.requestLogProbe(3, start, end,true);
		
	}
	
	
    public static void main(String[] args) 
    {
		 
    	try
        {
    		Debug.setDebugFilterStartLevel(30);
			Debug.setDebugFilterStopLevel(45);
			Debug.setDebugLevel(45);
	        Debug.setDebugOn(true);
	        
            DnLogTest t = null;
	        
	        DnComManager.instance().getRac();
	        
    	    DatabaseManager.main(null);

    	    t = new DnLogTest();
    	    // The data objects are refreshed, and so trended, only once the program's start has
    	    // ended (state 6); this main has no start of its own.
    	    Application.instance().setStateStatus(6);
    	    t.doTest();

    	    // Keeps main alive so that log and refresh events keep being delivered; the loop never
    	    // ends.
    	    while (true)
    	    {
				try {Thread.sleep(10000);} catch (InterruptedException se) {}
    	    }
			
        }
        catch(Exception e)
        {
            System.out.println("Exception! " + e);
        }
    }
	
	
	
}
