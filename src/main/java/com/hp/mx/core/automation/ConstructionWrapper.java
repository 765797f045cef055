/*
 * Runs one XMLConstruction on pooled threads in response to automation events, keeping run
 * statistics and a bounded error log. Events arrive through the current listener object or the
 * interval timer, and addEvent queues them in MyQueue and calls needToRun. The listener object is
 * a base, one-event or multi-event form, swapped as event sinks are added and removed. needToRun
 * takes cleanupSequencer, checks isRunning and hasCleanedUp and asks the shared ThreadCache for a
 * thread to execute run. run pops one event per pass, walks the construction's locations until
 * WhereTo returns null, and returns still holding cleanupSequencer once the queue is empty;
 * clearThread releases it.
 */
package com.hp.mx.core.automation;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.IntervalTimer;
import com.hp.mx.utilities.MxCMS;

import java.io.EOFException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wrapper for a running Construction.
 * Gets the mailbox events and lets the construction know when a mailbox event occurred.
 */

public class ConstructionWrapper extends Runnable2 {

	public static int  KILL_AGE     = 600000;
	/**
	 * Cap on entries kept in errors. For example, after 45 calls to addError, errorCount is 45 and
	 * the list holds only entries 6 to 45.
	 */
	public static int  MAX_ERRORS = 40;

	/**
	 * Shared by all wrappers: maps each construction category to a Vector of its wrappers. It is
	 * filled by addWrapper and returned as is by getAllConstructions.
	 */
	private static Hashtable allWrappers = null;
	
    private static ThreadCache localPool = null;

	static
	{
		allWrappers = new Hashtable(50);
		// One ThreadCache serves every wrapper, and run executes on its threads. It is configured
		// with size 50, 5 threads made at start, growth off and a 5000 idle timeout, and all of
		// these are set before initialize is called.
		localPool = new ThreadCache("Core Constructions");
		localPool.setCachesize(50);
		localPool.setMinCacheSize(5);       // created on start up
		localPool.setGrowAsNeeded(false);
		localPool.setIdleTimeout(5000);
		localPool.initialize();
	}

    /**
     * Progress label set at each stage of needToRun and run. getLocationStr falls back to it when
     * no location is current, so it shows up in error entries.
     */
    private String         myDbgLocationStr = "";
    public static String   queueString = "";
    /**
     * Total errors ever added; unlike the errors list it is never trimmed.
     */
    private int            errorCount = 0;
    
    /**
     * Step size for the queue-size warning in addEvent.
     */
    private static int     MAX_EVENTS_INQUEUE_FOR_ERROR = 2500;
    
    DebugSubsystem         automationEngine = new DebugSubsystem(ConstructionWrapper.class, "Enable this to see how constructions are working");
    
    /**
     * FIFO of pending events. Its MyQueue object is also the monitor that dispatchNextEvent and
     * tryToMergeEvents hold.
     */
    private MyQueue           eventsInBound;

    private XMLConstruction      myConstruction;         //points to parent construction
    private boolean              isLoaded;
    /**
     * Current listener. It is replaced by whatever addEventSink or removeEventSink returns, so it
     * moves between the base, one-event and multi-event forms.
     */
    private baseEventListener    eventListener;
    /**
     * Highest queue size seen, either just before a dispatch or when getMaxQueueSize is read.
     */
    private int                  maxQueueSize;
    /**
     * Queue size after the previous addEvent, so the large-queue warning fires only while the
     * queue is growing.
     */
    private int                  lastQueueSize = 0;
    /**
     * Run statistics: longestRun and elapsedTime are in milliseconds, runCount counts passes of
     * run, and mergeCnt counts events merged away by tryToMergeEvents.
     */
    private int                  longestRun;
    private int                  runCount;
    private int                  mergeCnt = 0;
    private int                  elapsedTime;
    private long                 lastTimeRun = 0;
    private long                 startRunTime = 0;
    
    /**
     * Set by ForceExceptionToThread, checked before each location step in run, and cleared at the
     * end of every pass.
     */
    private boolean     		 interuptAttempted = false;
    
    
    /**
     * True from the thread request in needToRun until run confirms the queue is empty. While it is
     * set, needToRun returns right after merging.
     */
    private boolean              isRunning               = false;
    private boolean              hasCleanedUp             = true;    // true indicates that thread should be allocated

    
    /**
     * Set when needToRun is refused because cleanup has not happened yet. Within this class it is
     * only logged and reset by clearThread.
     */
    private boolean              wantedToRun             = false;
    
    /**
     * Public list of formatted error entries, never longer than MAX_ERRORS.
     */
    public List                     errors                  = new ArrayList();

    /**
     * Step of the construction now executing. run sets it to the start location at the beginning
     * of each pass, and it becomes null when the walk ends. getLocationStr and GetDebugInfo report
     * on it.
     */
    private Construction.Location currentLocation;
    /**
     * Created as Semaphore(0,1), taken with waitForSingleObject and released with
     * releaseSemaphore(1). needToRun holds it while deciding whether to request a thread, run
     * holds it while confirming the queue is empty, and clearThread releases it in finally.
     */
    private Semaphore            cleanupSequencer;

    /**
     * myConstruction.initialize receives this wrapper before addWrapper lists it by category.
     * isLoaded is set before initialize, so if initialize throws, isLoaded stays true while
     * addWrapper is skipped; the failure is only logged.
     */
    public ConstructionWrapper(XMLConstruction curConstruction){
    	elapsedTime = 0;
    	runCount    = 0;
    	longestRun  = 0;
    	lastTimeRun = 0;
    	cleanupSequencer = new Semaphore(0,1);
		maxQueueSize = 0;
        eventsInBound = new MyQueue();
        eventListener = new baseEventListener(this);
        try {
            myConstruction = curConstruction;
            isLoaded = true;
            myConstruction.initialize(this);
            addWrapper();
            automationEngine.fine("Loaded construction {0}", myConstruction.getConstructionName());
        } catch(Throwable e)
        {
        	automationEngine.panic("******************************************************************");
        	automationEngine.panic("*    ERROR !                                                     *");
        	automationEngine.panic("*    Unable to load " + myConstruction.getConstructionName() + ": " + e);
		    automationEngine.panic("*    verify component still exists as a component, and is compiled      *");
		    automationEngine.panic("*                                                                *");
		    automationEngine.panic("******************************************************************");
            automationEngine.panic(e);
        }
    }
    
    public final boolean amIRunning()
    {
    	return isRunning;
    }
    
    /**
     * Stops the timer, drops all queued events and marks the construction as unloaded.
     **/
    public void shutdownConstruction(){    	
    	// Once isLoaded is false, needToRun returns at once and addEventSink reconnects adapters
    	// instead of adding sinks. A run in progress finds the queue empty after its current pass
    	// and ends.
    	stopTimer();
    	eventsInBound.removeAll();
    	isLoaded = false;
    }
    
    /**
     * Marks the wrapper ready for a new thread. Any throwable here is swallowed, and
     * cleanupSequencer is released in finally on every path, so a needToRun waiting on it can go
     * on and see hasCleanedUp true.
     */
    public void clearThread()
    {
    	try
    	{
	    	// A run refused earlier because cleanup was pending is logged and forgotten here; no
	    	// thread is requested for it.
	    	if(wantedToRun == true && hasCleanedUp == false)
	    	{
				automationEngine.fine("wanted to run, but not cleaned " + myConstruction.getConstructionName() );
	    		wantedToRun = false;
	    	}
	    	hasCleanedUp = true;
	    	super.clearThread();
	    	// isRunning still true here means run never reached its empty-queue return. The stop
	    	// is recorded as an error and the flag is cleared so a later needToRun can start a new
	    	// run.
	    	if(isRunning == true){
	    		automationEngine.warning("Thread was running during clean " + myConstruction.getConstructionName());
	    		isRunning = false;
	    		addError("Thread stopped");
	    	}
    	}catch(Throwable  e)
    	{
    		//ignore
    	}finally{
    		cleanupSequencer.releaseSemaphore(1);
    	}
    }
    
    /**
     * Called when mailbox load receives an event.
     * Does the main work of starting this object.
     */
    public final void needToRun(){
    	boolean tmpFlag = false;
    	if(isLoaded == false){
    		return;
    	}
    	tryToMergeEvents();
    	if(isRunning == true)
    	{
    		return;
    	}
    	try{
    		// The lock count is read only to log that the wait below will block; the wait itself
    		// happens either way.
    		if(cleanupSequencer.getCurrentLocks() == 1)//wait until done cleaning up
    		{
    			automationEngine.fine("Waiting for cleanup on {0}", myConstruction.getConstructionName());
    			tmpFlag = true;
    		}
			cleanupSequencer.waitForSingleObject();	
			if(tmpFlag)
				automationEngine.fine("Going to run {0} after wait", myConstruction.getConstructionName());
			// hasCleanedUp is false from the moment a thread is requested until clearThread runs
			// or the request fails.
			// Requesting a thread only when it is true keeps at most one pool thread per wrapper.
			if(hasCleanedUp == true){    		
				if(automationEngine.check(5)) automationEngine.fine("Going to run " + myConstruction.getConstructionName() + " Cleanup state " + hasCleanedUp);
				// Both flags change under the semaphore and before the pool is asked, so a later
				// needToRun sees isRunning and returns early.
				isRunning = true;
				hasCleanedUp = false;
				myDbgLocationStr = "Allocating thread";
				// On failure both flags are restored, so the next added event can try again. The
				// queued events stay where they are.
				if (localPool.getThread(this, true) == false )
				{
                    myDbgLocationStr = "Thread get error";
                    isRunning = false;
                    hasCleanedUp = true;
                    if(automationEngine.check(1))
                    	automationEngine.error("Error getting thread to run " + myConstruction.getConstructionName());
				}
				else
				{
					myDbgLocationStr = "Done with thread";				
				}      	         	   	        	
	        }else {	          	
	        	if(hasCleanedUp == false)
	        	{
	        		wantedToRun = true;
	  				if(automationEngine.check(10)) automationEngine.fine("need to run " + myConstruction.getConstructionName() + " But Cleanup state " + hasCleanedUp);  				
	        	}
	        }
		}catch(Throwable e){
    		automationEngine.exception(e);
    	} finally {
			if(automationEngine.check(10)) automationEngine.fine("Finished getting thread... " + myConstruction.getConstructionName());
			// Released on every path, pairing with the wait above.
			cleanupSequencer.releaseSemaphore(1);
		}
    }
    
    /**
     * Requests that the current run stop. run checks the interrupt flag and interuptAttempted
     * before each location step and throws InterruptedException, which its outer catch records as
     * an error. Does nothing when no thread is attached.
     */
    public void ForceExceptionToThread()
	{
		if(getThread() != null)
		{
			System.out.println("Trying to interupt construction " + myConstruction.getConstructionName());
			interuptAttempted = true;
			getThread().interrupt();
			System.out.println("Done  interupt thread ");
		}
	}
    
    /**
     * Run this construction (thread execution of it).
     */
    public final void run() {
    	
    	OutputState state = null;
        String errInfo;
    	boolean  exception = false;
        long  start = 0,end;
    	int   currentRun;
        // The thread is renamed to ConstructionWrapper:waiting at the end of every pass.
        Thread.currentThread().setName("ConstructionWrapper:" + myConstruction.getConstructionName());

        if(automationEngine.check(10)) automationEngine.fine("Running construction wrapper for " + myConstruction.getConstructionName());

        // Setup runs once per thread, not once per pass. An illegal priority from the construction
        // falls back to NORM_PRIORITY; any other failure is recorded as an error and the loop
        // still starts.
        try {
        	myDbgLocationStr = "Setup";
            state = new OutputState();
            setPriority(myConstruction.getPriority());
        } catch (IllegalArgumentException iae) {
            setPriority(Thread.NORM_PRIORITY);
        } catch (SecurityException se) {
            addError(se.toString());
            StringWriter err = new StringWriter();
            PrintWriter out = new PrintWriter(err);
            se.printStackTrace(out);
            addError(err.toString());
        } catch(Exception e) { 
            addError(e.toString());
            StringWriter err = new StringWriter();
            PrintWriter out = new PrintWriter(err);
            e.printStackTrace(out);
            addError(err.toString());
        }            

        // Each pass handles one queued event. The loop ends only through the return in the finally
        // block, once the queue is confirmed empty under the semaphore.
        do {
        	
        	try{
            	myDbgLocationStr = "Starting";
            	exception = false;
                if(automationEngine.check(5)) automationEngine.fine("Starting run of Construction:"+myConstruction.getConstructionName());
                start = System.currentTimeMillis();
                Vector         errInfo2;
                setTimeStarted(start);
                currentLocation = myConstruction.getStartLocation();

                // One event is popped and handed to the listener before prepareToRun. If the queue
                // is empty nothing is dispatched, but the pass still walks the locations and
                // counts as a run.
                dispatchNextEvent();
                upRunCount();

                try
                {
                	// A prepareToRun failure is recorded and marks the pass as failed, but the
                	// locations still run.
                	myConstruction.prepareToRun();
                }
        		catch( Throwable t ) 
        		{
        			automationEngine.exception(t);
        			automationEngine.error("PrepareToRun Construction exception:"+myConstruction.getConstructionName()+" "+t);
        			exception = true;
        			StringWriter err2 = new StringWriter();
        			PrintWriter out2 = new PrintWriter(err2);
        			t.printStackTrace(out2);
        			addError(err2.toString());
        		} 
                
                while (currentLocation != null)
	            {
                	if(getThread().isInterrupted() || interuptAttempted)
                		throw new InterruptedException("Construction marked as interupted");
    				myDbgLocationStr = "Running: "+ currentLocation.getComponentName();
				    // A fresh Vector for each step collects the error strings that WhereTo
				    // reports.
				    errInfo2 = new Vector(1);
					try
					{
						// WhereTo returns the next location; null ends this run. An exception
						// also ends this run.
						currentLocation = currentLocation.WhereTo(state, errInfo2);
					}
					catch( Throwable t ) 
					{
	        			automationEngine.error("Construction exception:"+myConstruction.getConstructionName()+" "+t);
	        			exception = true;
	        			StringWriter err2 = new StringWriter();
	        			PrintWriter out2 = new PrintWriter(err2);
	        			t.printStackTrace(out2);
	        			addError(err2.toString());
	        			currentLocation = null;
					}
					
					// Each reported string is logged, marks the pass as failed and is added to
					// errors, while the walk goes on to the returned location.
					if(errInfo2.size() > 0)
					{
						Enumeration eErrors = errInfo2.elements();
						while(eErrors.hasMoreElements())
						{
							errInfo = (String)eErrors.nextElement();
							if(automationEngine.check(5)) automationEngine.warning("Construction exception:"+myConstruction.getConstructionName()+" "+errInfo);
							exception = true;
							addError(errInfo);
						}
					}
                }
                
            }
        	catch(Throwable  e)
        	{
    			automationEngine.error("Construction exception:"+myConstruction.getConstructionName()+" "+e);
    			exception = true;
    			StringWriter err2 = new StringWriter();
    			PrintWriter out2 = new PrintWriter(err2);
    			e.printStackTrace(out2);
    			addError(err2.toString());	
        	}
        	finally
			{
        		// Cleared every pass, so one ForceExceptionToThread call stops at most the current
        		// pass.
        		interuptAttempted = false;
        		try {
	                myDbgLocationStr = "Ending";
		            Thread.currentThread().setName("ConstructionWrapper:waiting");
		            end = System.currentTimeMillis();
	                // Pass duration in milliseconds. For example, start 1000 and end 62500 give
	                // 61500, which is added to elapsedTime, becomes longestRun if it is the
	                // biggest so far, and exceeds 60000, so the slow-run message is logged.
	                currentRun = (int)(end - start);
	                addElapsed(currentRun);
	                setLastTimeRun(end);
	                if(automationEngine.check(15)) automationEngine.finer("Finished running Construction:" + myConstruction.getConstructionName()+ " Qsize left " + getEventsLeft());
	                if (currentRun > 60000){
	                    automationEngine.fine("    +++ Construction '" + myConstruction.getConstructionName() + "' took " + currentRun + " milliseconds.");
	                }
	                try
	                {
	                	// finishedRun gets true if prepareToRun threw, a step threw, WhereTo
	                	// reported an error string, or the pass was interrupted.
	                	myConstruction.finishedRun(exception);
	                } catch (Throwable e){
	                	addError(e.toString());
	                	StringWriter err = new StringWriter();
	                    PrintWriter out = new PrintWriter(err);
	                    e.printStackTrace(out);
	                	addError(err.toString());
						automationEngine.error("FinishedRun construction exception for "+myConstruction.getConstructionName()+" "+e);
	                }
	                myDbgLocationStr = "Finished, left=" + getEventsLeft();
	            	// The unlocked test skips the semaphore while events remain; the second test,
	            	// under the semaphore, is the one that decides. If the queue is still empty,
	            	// isRunning is cleared and the thread returns holding the semaphore. If events
	            	// arrived in between, the semaphore is released and another pass starts.
	            	if(getEventsLeft() == 0)
	            	{
		             	if(cleanupSequencer.getCurrentLocks() == 1)//wait until done cleaning up
	            		{
	            			automationEngine.fine("Will wait for lock during run for " + myConstruction.getConstructionName() + " running " + isRunning);
	            		}
	            		cleanupSequencer.waitForSingleObject();
	            		if(getEventsLeft() == 0)
	            		{
		            		myDbgLocationStr = "No more events ";
		            		isRunning = false;
		            		automationEngine.fine("Done running construction wrapper for " + myConstruction.getConstructionName());
		            		return;
	            		}
	            		cleanupSequencer.releaseSemaphore(1);
						automationEngine.fine("After Will wait for lock during run for " + myConstruction.getConstructionName() + " more events arrived");
	            	}		            
		        } catch (Throwable e){
		        	addError(e.toString());
		        	StringWriter err = new StringWriter();
		            PrintWriter out = new PrintWriter(err);
		            e.printStackTrace(out);
		        	addError(err.toString());
					automationEngine.error("Construction exception for "+myConstruction.getConstructionName()+" "+e);
		        }
        	}
        	// OutputState goes back to the true path before the next pass.
        	myDbgLocationStr = "Resetting";
        	if (state != null) // state stays null if setup failed
        		state.reset();
        } while(true);
    }

    /**
     * Each entry is stamped with the current date and getLocationStr, so it shows where the
     * construction was when the error was added. Once the list exceeds MAX_ERRORS, the oldest
     * entry is dropped.
     */
    protected void addError(String error) {
        errorCount++;
        Date date = new Date();
        errors.add("Date logged: " + date + "\n" +
                   "Debug location: " +getLocationStr() +"\n" +
                   error );
        if(errors.size() > MAX_ERRORS){
            errors.remove(0);
        }
    }

    public int getErrorCount(){
        return errorCount;
    }

    public boolean hasErrors(){
        return errors.size() > 0;
    }

    /**
     * Returns the entries in the order added, each preceded by a horizontal rule and wrapped in a
     * paragraph element. Returns an empty string when there are none.
     */
    public String getErrors(){
        StringBuffer work = new StringBuffer();
        Iterator iter = errors.iterator();
        while (iter.hasNext()){
            String o = (String) iter.next();
            work.append("<hr><p>");
            work.append(o);
            work.append("</p>");
        }

        return work.toString();
    }

    /**
     * With no current location, returns the progress label. With a component, returns its name and
     * call count. Otherwise returns the location's own text.
     */
    public String getLocationStr(){
		if(currentLocation == null)
			return "ConstructionWrapper:" + myDbgLocationStr;

		if(currentLocation.getComponent() != null)
            return currentLocation.getComponent().ComponentName() + " calls=" +currentLocation.getComponent().getCallCount();

		return currentLocation.toString();
	}

    /**
     * Returns the current component's debug text, or an empty string when there is no location or
     * no component.
     */
    public String GetDebugInfo()
	{
		if(currentLocation == null)
			return "";
		if(currentLocation.getComponent() != null)
			return currentLocation.getComponent().GetDebugInfo();
		return "";
	}
    
    /**
     * Appends this wrapper to its category's Vector, creating the Vector (capacity 5, growing by
     * 5) on first use. Calling it again lists the same wrapper again.
     */
    protected void addWrapper() {
        String info = myConstruction.getConstructionCategory();
        Vector clist = (Vector)allWrappers.get(info);
        if (clist == null) {
            clist = new Vector(5,5);
            allWrappers.put(info, clist);
        }
        clist.addElement(this);
    }

    /**
     * Returns the shared table itself, not a copy.
     */
    public static Hashtable getAllConstructions(){
        return allWrappers;
    }

    public final Construction getConstruction(){
        return myConstruction;
    }

    public final String getConstructionName() {
        return myConstruction.getConstructionName();
    }

    public final boolean getIsLoaded() {
        return isLoaded;
    }

    /**
     * Add an event into the queue and start running if needed.
     */
    public final void addEvent(AutomationEvent ae) {
        eventsInBound.push(ae);
        int evtCnt = eventsInBound.size();
        if (evtCnt >= MAX_EVENTS_INQUEUE_FOR_ERROR && evtCnt > lastQueueSize && (evtCnt % MAX_EVENTS_INQUEUE_FOR_ERROR) == 0) {
        	//potential problem
        	automationEngine.panic("Automation construction {0} has large number of events {1} in Queue ", getConstructionName(), eventsInBound.size());
        }
        // Stored after the check, so the next call can tell whether the queue grew.
        lastQueueSize = evtCnt;
        needToRun();
    }

    /**
     * Take the next queued event and dispatch it to the event listener.
     */
    private final void dispatchNextEvent() throws EOFException {
		AutomationEvent ae = null;
		
		//multithreading
		synchronized(eventsInBound)
		{			
			int eSize = eventsInBound.size();
			if (eSize == 0) {// unusual, because events should be added before the wrapper is started
				return;
			} else if (eSize > maxQueueSize) {
			    maxQueueSize = eSize;
			}
			
			ae = (AutomationEvent)eventsInBound.pop();
		}
		eventListener.dispatchEvent(ae);
    }

    /**
     * An attempt to merge all events in the queue (this is not including any event that is currently being
     * processed by the construction).
     * The attempt will only run if the construction allows combining events.
     */
    private void tryToMergeEvents()
    {
    	AutomationEvent ae = null;
    	AutomationEvent currentEvent = null;
    	int cnt = 0;
    	
    	if(!myConstruction.getCanCombineEvents())
    		return;
    	
    	if(eventsInBound.size() > 0)
    	{			
    		synchronized(eventsInBound)
    		{
    			do{    				
	                //lets try to merge all of the events in the queue
	                ae = (AutomationEvent)eventsInBound.peek(cnt);
	        		cnt++;
	        		// peek returns null past the end, which ends the merge without the final log
	        		// line.
	        		if(ae == null) return;
	
	        		currentEvent = ae;
	        		try
	        		{
		        		if(currentEvent instanceof GenericEvent)
		            	{
		        			GenericEvent curGenEvent = (GenericEvent)currentEvent;
		        			//we have a generic event, lets get the data out
		        			if(curGenEvent.getData() != null)
		        			{
		        				automationEngine.fine("Combine construction data items allowed, event data type is {0} ", curGenEvent.getData().getClass().getName());
		        				Object data = curGenEvent.getData();
		        				if(data instanceof ConstructionEventMerge)
		        				{			        			
			        				ConstructionEventMerge cureEventMergeData = (ConstructionEventMerge)data;
			        				//TODO probably should lock on the data
			        				//now lets look through all of the events in the list and try to merge them
			        				Iterator evs = eventsInBound.iterator();
			        				while(evs.hasNext())
			        				{
			        					// Every queued event is cast to GenericEvent. Any other
			        					// type throws ClassCastException, which the catch below
			        					// logs, ending the merge attempt for this position.
			        					GenericEvent geToMerge = (GenericEvent)evs.next();
			        					// Events whose identifier is == to the current one's are
			        					// skipped, which covers the current event itself.
			        					if(geToMerge.getEventIdentifier() == currentEvent.getEventIdentifier()) continue;
			        					Object dataToMerge = geToMerge.getData();
			        					// mergeData decides. On true, the absorbed event is
			        					// removed through the iterator, so later positions shift
			        					// down by one.
			        					if(cureEventMergeData.mergeData(dataToMerge))
			        					{
			        						automationEngine.finer("Success, merge automation event was done ");
			        						evs.remove();
			        						mergeCnt++;
			        					}
			        					else
			        					{
			        						automationEngine.finer("could not merge automation events ");
			        					}
			        				}		        			
		        				}          				
		        			}		        				        				
		        		}
	        		}catch(Exception ex)
	        		{
	        			automationEngine.exception(ex);
	        		}
		        }while(eventsInBound.size() > cnt);    	
	        	automationEngine.fine("Merge ran {0} times on the list items in list are {1}", cnt, eventsInBound.size());
        	}
    	}
    }
    
    public final int getLongestRun(){
    	return longestRun;
    }
    
    public final int getRunCount(){
    	return runCount;
    }
    
    public final int getMergeCount()
    {
    	return mergeCnt;
    }
    
    private final void upRunCount(){
    	runCount++;
    }
    
    private final void addElapsed(int more){
    	elapsedTime += more;
    	if(more > longestRun){
    		longestRun = more;
    	}
    }
    
    public final int getElapsed(){
    	return elapsedTime;
    }

    private final void setLastTimeRun(long l)
	{
		lastTimeRun = l;
	}

	public final long getLastTimeRun()
	{
		return lastTimeRun;
	}

	private final void setTimeStarted(long l)
	{
		startRunTime = l;
	}
	
	public final long getTimeStarted()
	{
		return startRunTime;
	}
	
    /**
     * Refreshes the recorded maximum with the current size before returning it.
     */
    public final int getMaxQueueSize() {
		if(getQueueSize() > maxQueueSize){
        	maxQueueSize = getQueueSize();
        }
        return maxQueueSize;
    }

    public final int getEventsLeft(){
        return eventsInBound.size();
    }

    public final int getQueueSize(){
    	return eventsInBound.size();
    }
    
    /**
     * Synchronized on the wrapper, so listener swaps do not interleave. While loaded, the sink is
     * added and the listener may change form. After shutdown, the adapter is only offered to the
     * existing listener to reattach by component id, and no sink is added.
     */
    public final synchronized void addEventSink(ManagementAutomatableAdapter ae, int eventId) {
        if(isLoaded == true)
        	eventListener = eventListener.addEventSink(ae,eventId);
        else
        {
        	eventListener.reconnectComponent(ae);
        }
    }

    /**
     * The returned object replaces the current listener, which may collapse it to a simpler form.
     */
    public final synchronized void removeEventSink(ManagementAutomatableAdapter ae, int eventId) {
        eventListener = eventListener.removeEventSink(ae,eventId);
    }


	/**
	 * The interval and startup flag are stored in the current listener object.
	 */
	public final synchronized void startTimer(int interval) {
		eventListener.setInterval(interval, false);
	}

	public final synchronized void startTimer(int interval, boolean runOnStartup) {
		eventListener.setInterval(interval, runOnStartup);
	}

	public final synchronized void stopTimer() {
		eventListener.stopTimer();
	}

	

    /////////////////////////////////////////////////////////////
    //
    // Deal with all of the events
    //
    /////////////////////////////////////////////////////////////


    //Manages the AutomationListeners.. will transition between the differnet types of
    //registration for events..

    public class baseEventListener implements AutomationListener, TimerListener {

        /**
         * The wrapper passed in, carried into each replacement listener that this one creates.
         */
        ConstructionWrapper construction = null;

        

		/**
		 * Interval in force, which is 5 while a startup run is pending. configuredIntervalSec
		 * keeps the requested value to restore.
		 */
		private int intervalSec;
		private int configuredIntervalSec;
        /**
         * Whether this object is registered with IntervalTimer.
         */
        private boolean started;
        private boolean shouldRunOnStartup = false;
        private boolean hasRunOnStartup = false;
        
        public baseEventListener(ConstructionWrapper c) {
            construction = c;
            started = false;
        }

        public int getInterval()
        {
            return intervalSec;
        }

		public void stopTimer() {
			if (started) {
				IntervalTimer.removeTimerListener(this);
				started = false;
			}
		}

		/**
		 * For example, setInterval(300, true) stores 300 as configured, uses 5 for now and
		 * registers. The first tick after MxCMS is fully running restores 300. setInterval(0,
		 * false) on a started listener unregisters it.
		 */
		public void setInterval(int i, boolean runOnStartup)
		{
		    shouldRunOnStartup = runOnStartup;
		    intervalSec = i;
		    configuredIntervalSec = i;
		    
		    if ( shouldRunOnStartup ) 
		    	intervalSec = 5; // hardcoded (spoof) interval to 5 sec until we can start the construction
		    
			// Registration happens only if not already registered. A new non-zero interval on a
			// started listener only changes the field.
			if (!started && intervalSec > 0) {        
				IntervalTimer.addTimerListener(this);
				started = true;
			}
			if ( intervalSec == 0 && started )
			{
				stopTimer();
			}
		}

		/**
		 * Until the startup run has happened, each tick returns early while MxCMS is not fully
		 * running. The first tick after that restores the configured interval, re-registering only
		 * if it is positive, and marks the startup run done. Every tick that gets past these
		 * checks is passed to eventOccurred.
		 */
		public void timerTriggered ( TimerEvent e )
		{
			if ( shouldRunOnStartup && ! hasRunOnStartup )
			{
				if ( ! MxCMS.isCmsFullyRunning() ) return;

				stopTimer(); // stopping this timer then restarting it will cause immediate interval time to elapse before calling this again
				intervalSec = configuredIntervalSec;
				if ( intervalSec > 0 )
				{
					IntervalTimer.addTimerListener(this);
					started = true;
				}
				hasRunOnStartup = true;
			}
			eventOccurred(e);
		}

		
		
        /**
         * The base form has no sinks, so the first one added turns it into a oneEventListener.
         */
        public baseEventListener addEventSink(ManagementAutomatableAdapter ae, int eventId) {
            return new oneEventListener(construction, ae, eventId);
        }
        public baseEventListener removeEventSink(ManagementAutomatableAdapter ae, int eventId) {
            return this;
        }
        /**
         * The base form handles no events. Timer ticks or dispatches that reach it are only logged
         * as panics.
         */
        public void eventOccurred(AutomationEvent ae) {
    		automationEngine.panic("Error:  no handler for events on this construction" + myConstruction.getConstructionName());
    	}
        public void dispatchEvent(AutomationEvent ae) {
            automationEngine.panic("Error:  no handler for events on this construction" + myConstruction.getConstructionName());
        }
        public boolean reconnectComponent(ManagementAutomatableAdapter ae) { return false; }
    }

    //this is a oneEventListener
    protected class oneEventListener extends baseEventListener {
        ManagementAutomatableAdapter listener;
        int eventIdRegistered;
        int componentId;
        /**
         * Registers with the default InterconnectEngine for the event id, then records the adapter
         * and its component id.
         */
        public oneEventListener(ConstructionWrapper c, ManagementAutomatableAdapter ae, int eventId) {
            super(c);
            InterconnectEngine.getDefaultEngine().addEventSink(this, eventId);
            listener = ae;
            componentId = listener.getComponentId();
            eventIdRegistered = eventId;
        }
        //We are now going to move from one simple listener to a multi listener

        public final baseEventListener addEventSink(ManagementAutomatableAdapter ae, int eventId) {
            automationEngine.fine("oneListener: transitioning to multiListener");
            InterconnectEngine.getDefaultEngine().removeEventSink(this, eventIdRegistered);
            multiEventListener mel = new multiEventListener(construction, listener, eventIdRegistered,true);
            mel.addEventSink(ae, eventId);
            return mel;
        }
        public final baseEventListener removeEventSink(ManagementAutomatableAdapter ae, int eventId) {
            // Only the exact id and adapter pair can be removed, which returns the listener to the
            // base form.
            if (eventId == eventIdRegistered && ae == listener){
                InterconnectEngine.getDefaultEngine().removeEventSink(this, eventId);
                return new baseEventListener(construction);
            } else {
            	automationEngine.warning("Error: Cannot remove an event that is not registered");
                return this;
            }
        }
        public final void eventOccurred(AutomationEvent ae) {
            int eventId = ae.getEventId();

            if (automationEngine.check(20)) automationEngine.finer("oneListener: eventOccurred " + eventId + " for " + construction.getConstructionName());
            // Only the registered id is queued on the enclosing wrapper. Any other id is dropped
            // with a warning.
            if (eventId == eventIdRegistered) {
                //The event that is passed in may need the component to unlock or give it the mailbox for the event
                //When routed through the ManagementAutomatableAdapter this will happen.
                addEvent(ae);
            }else{
            	if (automationEngine.check(5)) automationEngine.warning("Error: received an event that we never registered for");
            }

        }

        public final void dispatchEvent(AutomationEvent ae) {
            // The popped event goes to the component adapter itself.
            listener.eventOccurred(ae);
        }

        public void unloadComponent() {
        	listener = null;
		}

		/**
		 * Reattaches only an adapter with the same component id as the one captured at creation,
		 * for example after a component has been reloaded.
		 */
		public boolean reconnectComponent(ManagementAutomatableAdapter ae) {
			super.reconnectComponent(ae);
			if(componentId != ae.getComponentId())
			{
				return false;
			}else{
				listener = ae;
				return true;
			}		
		}
        
    }

    //this can listen for more than one type of event
    protected class multiEventListener extends baseEventListener {

        /**
         * One id and adapter pair for each sink added, kept in the order added.
         */
        transient Vector allOtherListeners;

        public multiEventListener(ConstructionWrapper c, ManagementAutomatableAdapter ae, int eventId,boolean register) {
            super(c);
            automationEngine.fine("multiEventListener created");
            if(register)
            	InterconnectEngine.getDefaultEngine().addEventSink(this, eventId);
            allOtherListeners = new Vector(2,1);
            allOtherListeners.addElement(new externalEventListener(ae, eventId));
            if( DebugOutput.debugEnabled )
            	automationEngine.fine("multiListener: adding event " + eventId);
        }

        /**
         * Each added sink registers this object again with the engine under its id.
         */
        public final baseEventListener addEventSink(ManagementAutomatableAdapter ae, int eventId) {
			if( DebugOutput.debugEnabled ) 
				automationEngine.fine("multiListener: adding event " + eventId);
            InterconnectEngine.getDefaultEngine().addEventSink(this, eventId);
            allOtherListeners.addElement(new externalEventListener(ae, eventId));
            return this;
        }

        /**
         * Removes the first matching pair and unregisters its id. For example, with pairs for ids
         * 7 and 9, removing 9 leaves one pair, so 7 is unregistered here and a new
         * oneEventListener registers 7 again.
         */
        public final baseEventListener removeEventSink(ManagementAutomatableAdapter ae, int eventId) {
            Enumeration  els = allOtherListeners.elements();
            externalEventListener eel;
            while(els.hasMoreElements()) {
                eel = (externalEventListener) els.nextElement();
                if (eel.getEventId() == eventId && eel.getListener() == ae) {
                    InterconnectEngine.getDefaultEngine().removeEventSink(this, eventId);
                    allOtherListeners.removeElement(eel);
                    break;
                }
            }
            if (allOtherListeners.size() == 1) {
                eel = (externalEventListener) allOtherListeners.elementAt(0);
                InterconnectEngine.getDefaultEngine().removeEventSink(this, eel.getEventId());
                return new oneEventListener(construction, eel.getListener(), eel.getEventId());
            }
            return this;
        }

        /**
         * Queues the event once, on the first pair whose id matches. Events with no matching pair
         * are dropped silently.
         */
        public final void eventOccurred(AutomationEvent ae) {
            externalEventListener eel;
            int eventId = ae.getEventId();
            Enumeration els = allOtherListeners.elements();

            while(els.hasMoreElements()) {
                eel = (externalEventListener) els.nextElement();
                if (eel.getEventId() == eventId) {
	                if( DebugOutput.debugEnabled ) 
	                	automationEngine.fine("multiListener going to run construction event:" + eventId);
                    addEvent(ae);
                    break;
                }
            }
        }

        /**
         * Only the first pair with a matching id receives the event, even if several share that
         * id.
         */
        public final void dispatchEvent(AutomationEvent ae)
        {
            externalEventListener eel;
            int eventId = ae.getEventId();
            Enumeration els = allOtherListeners.elements();

            while(els.hasMoreElements()) {
                eel = (externalEventListener) els.nextElement();
                if (eel.getEventId() == eventId) {
                    eel.eventOccurred(ae);
                    break;
                }
            }
        }

        /**
         * Clears every pair's adapter; each pair keeps its component id for reconnectComponent.
         */
        public void unloadComponent() {
        	Enumeration  e = allOtherListeners.elements();
        	while(e.hasMoreElements()){
        		externalEventListener o = (externalEventListener) e.nextElement();
        		o.unloadComponent();
        	}
		}

		/**
		 * Stops at the first pair whose component id matches, so only that pair gets the new
		 * adapter.
		 */
		public boolean reconnectComponent(ManagementAutomatableAdapter ae) {
			Enumeration  e = allOtherListeners.elements();
			while(e.hasMoreElements()){
				externalEventListener o = (externalEventListener) e.nextElement();
				if(o.reconnectComponent(ae))
				{
					return true;
				}
			}
			return false;
		}
        
        /**
         * One id and adapter pair. componentId is captured at creation, so reconnection still
         * works after unloadComponent clears the adapter.
         */
        private class externalEventListener implements AutomationListener{
		    int eventId;
		    ManagementAutomatableAdapter listener;
		    int componentId;
		    public externalEventListener(ManagementAutomatableAdapter al, int eventId) {
		        this.eventId = eventId;
		        this.listener = al;
		        componentId = listener.getComponentId();
		    }

		    public final int getEventId() {
		        return eventId;
		    }

		    public final ManagementAutomatableAdapter getListener() {
		        return listener;
		    }

		    /**
		     * Dispatch to the listener that rightfully belongs to this event
		     */
		    public final void eventOccurred(AutomationEvent ae) {
		        listener.eventOccurred(ae);
		    }

		    public final void unloadComponent() {
		    	listener = null;	    	
			}

			public boolean reconnectComponent(ManagementAutomatableAdapter ae) {
				if(componentId != ae.getComponentId())
				{
					return false;
				}else{
					listener = ae;
					return true;
				}		
			}
		}
    }


    /**
     * Output in construction lets us signal that we want a truePath or
     * falsePath to be taken.
     */
    public class OutputState {

        /**
         * The same instance is passed to every WhereTo call in a pass, and it is set back to true
         * before the next pass.
         */
        boolean state;
        /**
         * constructor
         */
        public OutputState() {
            state = true;
        }

        /**
         * return true if over true path
         */
        public final boolean getState() {
            return state;
        }

        /**
         * reset back to the true path
         */
        public final void reset() {
            state = true;
        }        
        
       public final void truePath() {
       	state = true;
       }
       public final void falsePath() { 
       	state = false;
       }
    }
    /**
     * FIFO over an ArrayList: push appends and pop removes index 0. push and removeAll lock the
     * MyQueue object, while pop, peek and removeElement lock the inner list.
     */
    class MyQueue{
    	private ArrayList QeventsInBound = null; //events in bound
        MyQueue(){
        	QeventsInBound = new ArrayList();
    	}
        protected int size(){
        	
        	return QeventsInBound.size();
    	}
        protected Iterator iterator(){
        	return QeventsInBound.iterator();
    	}
        /**
         * Removes the first element equal to the argument, if any.
         */
        protected void removeElement(Object ae){
        	//TODO also need to check the componentWrappers event queue
        	//TODO may need to verify that it was pulled.
        	
        	//lock the queue
        	synchronized(QeventsInBound)
        	{
        		QeventsInBound.remove(ae);
        	}               
    	}
        protected void removeAll(){
        	synchronized(this)
        	{
        		QeventsInBound.clear();
        	}     
    	}
        protected void push(Object ae){
        	synchronized(this)
        	{
        		QeventsInBound.add(ae);
        	}
    	}
        /**
         * Throws IndexOutOfBoundsException on an empty list. dispatchNextEvent checks the size
         * under the queue lock before calling it.
         */
        protected Object pop(){
        	Object o = null;//must be synchronized
			
        	synchronized(QeventsInBound)
        	{
        		o = QeventsInBound.remove(0);
        	}
        	
        	return o;
    	}
        /**
         * Returns null when pos is past the end; tryToMergeEvents relies on this to stop.
         */
        protected Object peek(int pos){
        	Object o = null;//must be synchronized
			
        	synchronized(QeventsInBound)
        	{
        		if(QeventsInBound.size() > pos)
        		{
        			o = QeventsInBound.get(pos);
        		}        		
        	}
        	return o;
    	}
    }
    
  
}
