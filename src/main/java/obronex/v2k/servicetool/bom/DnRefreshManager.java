/*
 * Periodically queues reads for registered data objects, grouped by refresh rate, on a background
 * thread started with the singleton. setRefresh files each object under its identifier with a rate
 * from RefreshDefinitions, and the refreshAll_* methods gather matching entries into one
 * DnCommandReadValues or single DnCommandReadValue commands on the DnBomCommandManager. The run
 * loop waits for the application state to reach 5, then on each tick refreshes faster rates more
 * often, using a tick counter. The table is shared by the loop and callers; most methods that
 * touch it are synchronized on this instance.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValue;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValues;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.math.BigInteger;

/**
 * A class allowing specification of refresh rates for dataobjects 
 * in the BOM. Each data point is scheduled for a refresh at a certain rate (or never). 
 */
public class DnRefreshManager extends Thread implements RefreshDefinitions, Runnable {
	
	/**
	 * Pairs a data object with the rate it was registered under.
	 */
	class DataValue{
		public DnDataObject dataObject;
		public int refreshRate;
	
		DataValue(DnDataObject dataObject, int refreshRate){
			this.dataObject=dataObject;
			this.refreshRate=refreshRate;
		
		}
	}
	
	/**
	 * Keyed by data object identifier, so registering a second object with the same identifier
	 * replaces the first.
	 */
	HashMap refreshTable=new HashMap(); 
	private static DnRefreshManager m_instance=null;
	
	// No public constructor
	private DnRefreshManager() {
	
		// The loop runs on a new thread named "Refresh thread" that wraps this Runnable, started
		// as soon as the singleton is built.
		Thread th = new Thread(this);
		th.setName("Refresh thread");
		th.start();
		
	}
	
	/** 
	 * Returns the signleton instance. Startup the underlying 
	 * Refresh thread if not running.
	 */
	public static DnRefreshManager instance() {
		// The first call builds the singleton and so starts the refresh thread.
		if (m_instance==null)
			m_instance = new DnRefreshManager();
		return m_instance;		
	}
	
	/** 
	 * Clear the table of refresh values		 
	 */
	public void clear() {
		// Empties the table only; the singleton and its thread keep running and pick up new
		// registrations.
		refreshTable.clear();
		
	System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" Clear Refresh manager refresh table");	
	}
	
	/** 
	 * Sets refresh on a specific dataObject
	 * @param dataObject Reference to the data object
	 * @param refreshRate The refresh rate. See constants... 
	 */
	public synchronized void setRefresh(DnDataObject dataObject, int refreshRate) {	 
		
		// Calling this again for the same identifier changes its rate, including to REFRESH_NEVER,
		// which the run loop never selects.
		refreshTable.put(dataObject.getIdentifier(),new DataValue(dataObject,refreshRate));
	}
  
	/** 
	 * Refreshes the dataObject
	 * @param d Reference to the data object
	 */
	public void refresh(DnDataObject d) {
	
		// Queues a single read at once, whether or not the object is registered.
		DnBomCommandManager.instance().queue(new DnCommandReadValue(2,d));
		
	}
	  
	/**
	 * Ignores rates and batches every registered object, REFRESH_NEVER entries included, into one
	 * read command.
	 */
	public synchronized void refreshAll_Multi( ) {
		 
			DnDataObjectCollection dataObjects = new DnDataObjectCollection();		
			Iterator itr = refreshTable.keySet().iterator();
		
			while ( itr.hasNext() ) { 
				dataObjects.add( ((DataValue)refreshTable.get( itr.next()) ).dataObject);
			}
		
			Vector items=dataObjects.getCollection();
			if (items.size()>0)
				DnBomCommandManager.instance().queue(new DnCommandReadValues(2,dataObjects));
	}

  public synchronized void refreshAll_Multi( int refresh) {
  
  	   // When the command manager reports its queue not ready, this tick is skipped for the rate,
  	   // and the next matching tick tries again.
  	   if (DnBomCommandManager.instance().MidQueueOk()) {
		
			DnDataObjectCollection dataObjects = new DnDataObjectCollection();		
			Iterator itr = refreshTable.keySet().iterator();
		
			while ( itr.hasNext() ) {
				DataValue dv = (DataValue) (refreshTable.get( itr.next() ));
				if ( dv != null && dv.refreshRate==refresh )
					dataObjects.add(dv.dataObject);
			}
		
			Vector items=dataObjects.getCollection();
			if (items.size()>0)
				DnBomCommandManager.instance().queue(new DnCommandReadValues(2,dataObjects));
  		} 	
	}
	
	/**
	 * Batches HIGH and MED entries into a single command at priority 1, the value the code below
	 * marks as high priority.
	 */
	public synchronized void refreshAll_MultiMedHigh( ) {
		
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();		
		Iterator itr = refreshTable.keySet().iterator();
		
		while ( itr.hasNext() ) {
				DataValue dv = (DataValue) (refreshTable.get( itr.next() ));
				if ( dv != null && (dv.refreshRate==REFRESH_HIGH || dv.refreshRate==REFRESH_MED ))
					dataObjects.add(dv.dataObject);
		}
		
		Vector items=dataObjects.getCollection();
		if (items.size()>0)
			DnBomCommandManager.instance().queue(new DnCommandReadValues(1,dataObjects));
	}


	/**
	 * Reads only objects registered for the one-time collection read; the run loop never calls
	 * this.
	 */
	public synchronized void refreshAll_MultiCollInit( ) {
		
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();		
		Iterator itr = refreshTable.keySet().iterator();
		
		while ( itr.hasNext() ) {
				DataValue dv = (DataValue) (refreshTable.get( itr.next() ));
				if ( dv != null && dv.refreshRate==REFRESH_COLL_INIT )
					dataObjects.add(dv.dataObject);
		}
		
		Vector items=dataObjects.getCollection();
		if (items.size()>0)
			DnBomCommandManager.instance().queue(new DnCommandReadValues(2,dataObjects));
	}
  
  /**
   * Queues one read per matching object instead of a batch.
   */
  private synchronized void refreshAll( int refresh) {
	
			Iterator itr = refreshTable.keySet().iterator();
		
			while ( itr.hasNext() ) {
				DataValue dv = (DataValue) (refreshTable.get( itr.next() ));
				
				if ( dv != null && dv.refreshRate==refresh)
					DnBomCommandManager.instance().queue(new DnCommandReadValue(2,dv.dataObject));
			}
	}

private synchronized void refreshAllHigh( int refresh) {
	
			Iterator itr = refreshTable.keySet().iterator();
		
			while ( itr.hasNext() ) {
				DataValue dv = (DataValue) (refreshTable.get( itr.next() ));
				if ( dv != null && dv.refreshRate==refresh )
					// Run at high prio
					DnBomCommandManager.instance().queue(new DnCommandReadValue(1,dv.dataObject));
			}
	}
	
	/*
	 * The run method takes care of refreshing the table
	 */  
	public void run () {
  	// Any exception, interruption included, is reported and ends the loop for good; nothing
  	// restarts it.
  	try {
  		long startTime=0L;
  		long stopTime=0L;
  		int refresh=REFRESH_VERY_HIGH;	
  		
		// Use Refresh_time property
		int refresh_wait_time = Integer.valueOf(PersistentData.getStringValue("RefreshTime","2000")).intValue();
		
		BigInteger counter = BigInteger.valueOf(0L);
		BigInteger step = BigInteger.valueOf(1L);
		BigInteger moduloVal = BigInteger.valueOf(refresh);
		
		// Wait until the state status is at least 5 before refreshing starts
		while (Application.instance().getStateStatus() < 5){
			// Polls at low priority, sleeping eight times the refresh wait (16000 ms with the
			// default of 2000).
			Thread.currentThread().setPriority(3);
			Thread.sleep( refresh_wait_time*8 ); 	
		}
		
		Thread.currentThread().setPriority(5);
		System.out.println("Refresh Manager Speeded up Priority=5");
	  	
   		 // Starting point for the 30-second re-login timer below.
   		 startTime=System.currentTimeMillis();
		
		while(true) {
		
			// Rates run on ticks divisible by 5, 4, 3 and 2, and every tick; at tick 0 all five
			// run, at tick 6 only HIGH, MED and VERY_HIGH run, and at tick 7 only VERY_HIGH.
			if (counter.mod(BigInteger.valueOf(5)).longValue()==0) {
					refreshAll_Multi( REFRESH_VERY_LOW);
					// Only when the heartbeat flag is set; with the default 2000 ms wait this
					// check comes about every 10 s, so a re-login happens on the first such tick
					// at least 30 s after the last one.
					if(DnBomCommandManager.instance().hartbeatgoing){// re-login every 30 s while the heartbeat is running
						stopTime=System.currentTimeMillis();
						if((stopTime - startTime) >= 30*1000){
							startTime = stopTime;
							DnBomManager.instance().login(false);
						}
					}
					
	 		}
	 		
			if (counter.mod(BigInteger.valueOf(4)).longValue()==0) {
					refreshAll_Multi( REFRESH_LOW);
	   		}
	   		
			if (counter.mod(BigInteger.valueOf(3)).longValue()==0) {
					refreshAll_Multi( REFRESH_MED); 
					
	 		}	  		
			if (counter.mod(BigInteger.valueOf(2)).longValue()==0) {
					 refreshAll_Multi( REFRESH_HIGH); 
					
					
	 		}
	
			// The fastest rate is queued on every tick.
			refreshAll_Multi( REFRESH_VERY_HIGH );
				
			// The sleep is added to the time spent queuing, so the real tick period is somewhat
			// longer than the wait value.
			Thread.sleep( refresh_wait_time ); 					
			// A BigInteger cannot overflow, so the modulo pattern keeps its period however long
			// the loop runs.
			counter = counter.add(step);
			}// End while
			
		}
	  	
	  	
        catch (InterruptedException ie) {          
        	// Interruption is reported like any other error and ends the refresh thread.
        	ErrorHandler.report(3,"In refresh manager",ie);
        }
        catch (Exception e) {
   			ErrorHandler.report(3,"In refresh manager",e);
        } 
	}
}
