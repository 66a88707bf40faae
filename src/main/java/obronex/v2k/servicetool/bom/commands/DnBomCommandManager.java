/*
 * Runs one background worker that executes queued DnCommand objects in priority order and, on a
 * fixed cadence, queues batched reads for registered data objects. Callers register data objects
 * with a refresh rate in a shared table and submit commands through queue(), which files them into
 * a high, mid or low vector and wakes the worker. The worker loop in run() waits while all vectors
 * are empty, executes one command from the highest non-empty vector, then, once the application
 * state is at least 6 and two seconds have passed, queues reads for each rate whose tick has come.
 * Table and queue access is synchronized on the singleton instance.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * The instance is never started as a thread itself; instance() wraps it in a separate Thread, so
 * run() executes on that wrapper thread.
 */
public class DnBomCommandManager extends  Thread implements RefreshDefinitions,java.lang.Runnable {

	/**
	 * Read by run() through hartbeat_s() to decide whether the periodic login heartbeat is
	 * attempted.
	 */
	public  boolean hartbeatgoing = false;
	public  boolean running = true;
	/**
	 * Milliseconds the worker waits when the queues are empty; it is 0 until run() loads
	 * "RefreshTime" (default 2000), and Object.wait(0) waits until notified.
	 */
	private int refresh_wait_time = 0;

	/**
	* Internal class that pairs a DnDataObject with its
	* refresh rate
	*/
	class DataValue {
		public DnDataObject dataObject;
		public int refreshRate;

		DataValue(DnDataObject dataObject, int refreshRate) {
			this.dataObject = dataObject;
			this.refreshRate = refreshRate;
		}
	}

	/**
	* Where we maintain the data objects that need a periodic refresh
	* (Identifier, DataValue) pair
	*/
	HashMap refreshTable = new HashMap();

	/**
	 * Only empties the registration table; commands already queued stay queued.
	 */
	public synchronized void refreshClear() {
		refreshTable.clear();
		System.out.println( TimeFormatter.instance().getDebugTimeStamp() + " Clear BomCommand manager refresh table");
	}

	/**
	 * Entries are keyed by identifier, so registering the same identifier again replaces the
	 * earlier object and rate.
	 */
	public synchronized void setRefresh(DnDataObject dataObject, int refreshRate) {
		refreshTable.put(dataObject.getIdentifier(),new DataValue(dataObject,refreshRate));
	}

	/**
	 * Queues a single-object read at priority 2, so it lands in the mid vector.
	 */
	public void refresh(DnDataObject d) {
		instance().queue(
			new DnCommandReadValue( 2, d)
		);
	}



	/**
	 * Gathers every registered object except REFRESH_NEVER ones into one collection and queues a
	 * single mid-priority multi-read; nothing is queued when no object qualifies.
	 */
	public synchronized void refreshAll_Multi_WithoutNever() {
		Iterator itr = refreshTable.keySet().iterator();
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();

		while (itr.hasNext()) {
			DataValue dv = (DataValue) refreshTable.get(itr.next());

			if ((dv != null) && (dv.refreshRate != REFRESH_NEVER)) {
				dataObjects.add(dv.dataObject);
			}
		}

		Vector items = dataObjects.getCollection();
		if (items.size() > 0) {
			instance().queue(
				new DnCommandReadValues(2, dataObjects)
			);
		}
	}

	/**
	 * Unlike the other batch methods, no rate filter and no null check are applied to table
	 * entries.
	 */
	public synchronized void refreshAll_Multi() {
		Iterator itr = refreshTable.keySet().iterator();
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();

		while (itr.hasNext()) {
			dataObjects.add(((DataValue)refreshTable.get(itr.next())).dataObject);
		}
		Vector items = dataObjects.getCollection();
		if (items.size() > 0) {
			instance().queue(
				new DnCommandReadValues(2, dataObjects)
			);
		}
	}

	/**
	 * Adds nothing while the mid vector still holds a command, so a slow device does not collect
	 * several pending batches for the same rate.
	 */
	public synchronized void refreshAll_Multi(int refresh) {
		if (instance().MidQueueOk()){
		   DnDataObjectCollection dataObjects = new DnDataObjectCollection();
			Iterator itr = refreshTable.keySet().iterator();
			while (itr.hasNext()) {
				DataValue dv = (DataValue) refreshTable.get(itr.next());
				if ((dv != null) && (dv.refreshRate == refresh)) {
					dataObjects.add(dv.dataObject);
				}
			}
			Vector items = dataObjects.getCollection();
			if (items.size() > 0) {
				instance().queue(new DnCommandReadValues(2, dataObjects)
			);
			}
		}
	}

	/**
	 * This batch is queued at priority 1, so it goes ahead of all pending mid and low commands.
	 */
	public synchronized void refreshAll_MultiMedHigh() {
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();
		Iterator itr = refreshTable.keySet().iterator();
		while (itr.hasNext()) {
			DataValue dv = (DataValue) refreshTable.get(itr.next());
			if ((dv != null) && ((dv.refreshRate == REFRESH_HIGH) || (dv.refreshRate == REFRESH_MED))) {
				dataObjects.add(dv.dataObject);
			}
		}
		Vector items = dataObjects.getCollection();
		if (items.size() > 0) {
			instance().queue(new DnCommandReadValues(1, dataObjects)
			);
		}
	}

	public synchronized void refreshAll_MultiCollInit() {
		DnDataObjectCollection dataObjects = new DnDataObjectCollection();
		Iterator itr = refreshTable.keySet().iterator();
		while (itr.hasNext()) {
			DataValue dv = (DataValue) refreshTable.get(itr.next());
			if ((dv != null) && (dv.refreshRate == REFRESH_COLL_INIT)) {
				dataObjects.add(dv.dataObject);
			}
		}
		Vector items = dataObjects.getCollection();
		if (items.size() > 0) {
			instance().queue(new DnCommandReadValues(2, dataObjects)
			);
		}
	}


	/**
	 * Queues one single-object mid-priority read per matching entry instead of one batch.
	 */
	private  synchronized void refreshAll(int refresh) {
		Iterator itr = refreshTable.keySet().iterator();
		while (itr.hasNext()) {
			DataValue dv = (DataValue) refreshTable.get(itr.next());

			if ((dv != null) && (dv.refreshRate == refresh)) {
				instance().queue(
					new DnCommandReadValue(2,dv.dataObject)
				);
			}
		}
	}

	/**
	 * Same as refreshAll(int) but each read is queued at high priority.
	 */
	private synchronized void refreshAllHigh(int refresh) {
		Iterator itr = refreshTable.keySet().iterator();

		while (itr.hasNext()) {
			DataValue dv = (DataValue)refreshTable.get(itr.next());

			if ((dv != null) && (dv.refreshRate == refresh)) {
				instance().queue(
					new DnCommandReadValue(1, dv.dataObject)
				);
			}
		}
	}

	/**
	 * Pending commands per priority; each vector is FIFO because unqueue takes the first element
	 * and queue appends.
	 */
	private Vector lnkDnHighCommand  = new Vector();
	private Vector lnkDnMidCommand  = new Vector();
	private Vector lnkDnLowCommand  = new Vector();
	private static DnBomCommandManager m_instance = null;
	private static Thread th = null;

	private DnBomCommandManager() {
	}

	/**
	 * Lazily creates the single instance and starts its worker thread named "Command thread" on
	 * first call; the class-level lock keeps two callers from creating two workers.
	 */
	public static synchronized DnBomCommandManager instance() {
		if(m_instance == null){
			m_instance = new DnBomCommandManager();
			try{
				th = new Thread(m_instance);
				th.setName("Command thread");
				th.start();
			}catch(Exception e){
				ErrorHandler.report(3,"In DnBom manager",e);
			}
		}
		return m_instance;
	}

    /**
     * Formats the current time in GMT with a 12-hour clock and no AM/PM marker; for example
     * 13:05:07.123 GMT gives "01:05:07:123".
     */
    public static String getDebugTimeStamp(){
        long date=System.currentTimeMillis();
        String localizedPattern="hh:mm:ss:SS";
        SimpleTimeZone simpleTimeZone=new SimpleTimeZone(0,"GMT");
        Calendar calendar=Calendar.getInstance(simpleTimeZone);
        SimpleDateFormat formatter=new SimpleDateFormat();
        formatter.setTimeZone(simpleTimeZone);
        formatter.setLenient(false);
        formatter.applyPattern(localizedPattern);
        calendar.setTime(new Date(date));
        return formatter.format(calendar.getTime());
    }

	public synchronized void starthartbeat(){
		hartbeatgoing = true;
	}

	public synchronized void stophartbeat(){
		hartbeatgoing = false;
	}

	public synchronized boolean hartbeat_s(){
		return hartbeatgoing;
	}

	public synchronized void startrunning(){
		running = true;
	}

	public synchronized void stoprunning(){
		running = false;
	}

	public synchronized boolean HighQueueOk(){
		if(lnkDnHighCommand.size() == 0){
			return true;
		}
		return false;
	}

	public synchronized boolean MidQueueOk(){
		if(lnkDnMidCommand.size() == 0){
			return true;
		}
		return false;
	}

	/**
	 * True only when all three vectors are empty.
	 */
	public synchronized boolean QueueFree(){
		if(lnkDnLowCommand.size() == 0 && lnkDnMidCommand.size() == 0 &&
		   lnkDnHighCommand.size() == 0){
			return true;
		}
		return false;
	}

	/**
	 * While the persistent "UseOffline" setting parses as true, the command is discarded without
	 * notice. Priority 1 goes high, 3 goes low, and 2 or any other value goes mid.
	 */
	public synchronized void queue(DnCommand data)
	{
		if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue()){
		   switch (data.getPriority())	{
		   case 1:

			 lnkDnHighCommand.addElement(data);
			 break;

		   case 2:
			 lnkDnMidCommand.addElement(data);
			 break;

		   case 3:
			 lnkDnLowCommand.addElement(data);
			 break;
		   default:
			 lnkDnMidCommand.addElement(data);
		   }
		   // Wakes the worker blocked in waitForCommands(); this is legal because the method holds
		   // the instance monitor.
		   this.notify();
		}
	}

	 /**
	  * Drains strictly by priority: a low command runs only when both high and mid vectors are
	  * empty.
	  */
	 private synchronized Object unqueue()
	{
		if (lnkDnHighCommand.size() != 0){
			return unqueue(lnkDnHighCommand);
		} else if (lnkDnMidCommand.size() != 0){
		  return unqueue(lnkDnMidCommand);
		} else if (lnkDnLowCommand.size() != 0){
		  return unqueue(lnkDnLowCommand);
		} else {
		  return null;
		}
	}

	private Object unqueue(Vector lnk){
		if (lnk.size() != 0){
			Object o = lnk.firstElement();
			if (o != null){
				lnk.removeElement(o);
			}
			return o;
		 }else{
			return null;
		 }
	}

	public synchronized boolean empty()
	{
		if(lnkDnLowCommand.size() != 0){
		  return false;
		}else if(lnkDnMidCommand.size() != 0){
		  return false;
		}else if(lnkDnHighCommand.size() != 0){
		  return false;
		}else{
		  return true;
		}
	}

	/**
	 * wait releases the monitor so queue() can add and notify; the timeout makes the loop continue
	 * even with no commands, which keeps the periodic refresh ticking.
	 */
	private synchronized void     waitForCommands() throws InterruptedException{
		if(empty()){
			this.wait(refresh_wait_time);
		}
	}

	/**
	 * Not synchronized, so execute() runs without holding the monitor and other threads can queue
	 * meanwhile.
	 */
	private void doUnqueue() throws InterruptedException{
	  if(!empty()){
		 DnCommand cmd = (DnCommand)unqueue();
		 if  (cmd != null) {
		   if (!cmd.execute()) {
			 // On a failed command, a backlog above 2000 discards every pending command; e.g.
			 // sizes 1500, 400 and 101 total 2001 and trigger clear(), while 2000 only prints the
			 // sizes.
			 if(lnkDnHighCommand.size() + lnkDnMidCommand.size()
				+ lnkDnLowCommand.size() > 2000){
				System.out.println("CLEAR");
			   Debug.out(4,"CLEAR Queue in DnBomCommandmanager...");
			   clear();
			 }else{
			   System.out.println( TimeFormatter.instance().getDebugTimeStamp() + " QUE size H:M:L" + TimeFormatter.instance().getDebugTimeStamp() + " " +
			   lnkDnHighCommand.size() + ":" + lnkDnMidCommand.size() + ":" +lnkDnLowCommand.size());
			 }
		   }
		 }
	  }
	}

	public void  run()
	{	try{
			int mystate = 0;
			long startTime = 0;
			long stopTime = 0;
			long startTimeRefresh = 0;
			long stopTimeRefresh = 0;

			int refresh = REFRESH_VERY_HIGH;
			// A non-numeric "RefreshTime" throws here, is caught by the outer catch, and ends the
			// worker loop.
			refresh_wait_time = Integer.valueOf(PersistentData.getStringValue("RefreshTime", "2000")).intValue();
			BigInteger counter = java.math.BigInteger.valueOf(0);
			BigInteger step = java.math.BigInteger.valueOf(1);
			BigInteger maxCounter = java.math.BigInteger.valueOf(refresh);

			startTime = System.currentTimeMillis();
			startTimeRefresh = startTime;

			while(true)
			{
				waitForCommands();
				doUnqueue();

				stopTimeRefresh = System.currentTimeMillis();
				mystate = Application.instance().getStateStatus();

				// every 2 seconds, refresh the data objects whose rate matches this tick
				if(mystate >= 6  && (stopTimeRefresh-startTimeRefresh) >= 2000){
					startTimeRefresh = stopTimeRefresh;

					// The counter advances once per two-second tick: very-low rate objects refresh
					// every 5th tick, low every 4th, medium every 3rd, high every 2nd and
					// very-high every tick. For example counter 6 refreshes medium, high and
					// very-high only; counter 0 refreshes all five.
					if((counter.mod(java.math.BigInteger.valueOf(5))).longValue() == 0){
						refreshAll_Multi(REFRESH_VERY_LOW);
						if(instance().hartbeat_s()){
							stopTime = System.currentTimeMillis();
							// Checked only on every 5th tick, so heartbeats come roughly every 30
							// to 40 seconds; a failed login exits the application.
							if((stopTime-startTime) >= 30000 && Application.instance().getStateStatus() > 4){
								startTime = stopTime;
								System.out.println( TimeFormatter.instance().getDebugTimeStamp() + " ********** Login hartbeat **********");
								if(!DnBomManager.instance().login(true)){
									ActionManager.instance().exitApp();

								}
								System.out.println( TimeFormatter.instance().getDebugTimeStamp() + " ********** Hartbeat done  **********");
							}
						}
					}

					if((counter.mod(java.math.BigInteger.valueOf(4))).longValue() == 0)
						refreshAll_Multi(REFRESH_LOW);
					if((counter.mod(java.math.BigInteger.valueOf(3))).longValue() == 0)
						refreshAll_Multi(REFRESH_MED);
					if((counter.mod(java.math.BigInteger.valueOf(2))).longValue() == 0)
						refreshAll_Multi(REFRESH_HIGH);
					refreshAll_Multi(REFRESH_VERY_HIGH);

					// BigInteger keeps the tick counter from overflowing however long the loop
					// runs.
					counter = counter.add(step);
				}
			}
	 	}catch(InterruptedException ie){
			// Any interrupt or uncaught exception ends the worker permanently after being
			// reported; the loop is not restarted.
			ErrorHandler.report(3,"In command manager",ie);
		}catch(Exception e){
			ErrorHandler.report(3,"In command manager",e);
		}
	}

	/**
	 * Drops all pending commands; the registration table is untouched.
	 */
	public synchronized void clear(){
		lnkDnHighCommand.clear();
		lnkDnMidCommand.clear();
		lnkDnLowCommand.clear();
		System.out.println( TimeFormatter.instance().getDebugTimeStamp() + " Clear BomCommand manager queues");
	}

	/**
	 * Removes every pending command of the given type from all three vectors, e.g. type 11 removes
	 * both alarm-list and event-list commands.
	 */
	public synchronized void clear(int commandType){
		clear(commandType,lnkDnHighCommand);
		clear(commandType,lnkDnMidCommand);
		clear(commandType,lnkDnLowCommand);
	}

	/**
	 * Removing through the iterator lets matches be dropped during the scan without skipping
	 * elements; callers must hold the instance lock.
	 */
	private void clear(int commandType, Vector lnk){
		DnCommand command = null;
		Iterator it = lnk.iterator();

		while(it.hasNext()){
			command = (DnCommand)it.next();
			if(command.getCommandType() == commandType){
				it.remove();
			}
		}
	}
    }
