/*
 * Runs device identification for a discovery event by handing each device to a pool of reusable
 * DeviceIdentifyThread objects that a ThreadCache executes. start builds the cache, fills the
 * static free-object queue and registers construction listeners, and stop undoes these steps.
 * determineOutputState walks the event's device list. It filters out entries, pops a free object,
 * loads it with the entry's data and submits it to the cache with this component as the callback.
 * The completion callback returns the object to the queue. The interrupt callback drops the object
 * and pushes a fresh replacement, so the pool size stays constant.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallbackInterruptable;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class IdentificationDiscoverComponent extends ManagementAutomatableAdapter implements ThreadCacheCallbackInterruptable, ConstructionStateListener {
	/**
	 * Used when the "IdentificationDiscoveryThreadCount" property is absent; start then creates
	 * one pooled object more than this count.
	 */
	public static final int DEFAULT_THREAD_COUNT = 8;
	public static final int DEFAULT_MAX_RUN = 600;
	/**
	 * Free identifier objects shared by every instance of this class and guarded by the class lock
	 * in push and pop. stop sets it to null when the last instance stops, and start recreates it.
	 */
	public static transient List IdentificationJobQueue = new ArrayList();
	/**
	 * Counts started instances that have not yet stopped, so that only the last stop releases the
	 * shared queue.
	 */
	private static transient int IdentificationQueueUseCount = 0;
	private transient ThreadCache IdentificationThreadCache;
	AutomationEvent sourceDiscoveryEvent;
	/**
	 * Every live identifier, whether busy or free, which the status table walks. Interrupted
	 * identifiers are removed and their replacements added.
	 */
	private static transient List allIdentifiers;
	private int errCode = 0;
	private static int totalDevs=0;
	/**
	 * Accumulated wall-clock milliseconds spent inside determineOutputState.
	 */
	private long totalTime = 0;
	/**
	 * Numbering for replacement identifiers. It continues from the count reached in start, so
	 * later names do not reuse the start-up numbers.
	 */
	private int threadId=0;
	
	DeviceIdentificationEventData eventData;

	
	public int getMaxThreadRunTime() {
		
		// The property name states the unit as seconds. The value is passed to the cache as each
		// run's limit.
		return GlobalSettings.getPropertyAsInt("IdentificationTaskDefaultThreadTimeoutSec", DEFAULT_MAX_RUN);
	}
	
	public void start() {
	    super.start();
	    // The other methods dereference this cache, so start must run before identification,
	    // status output or stop.
	    IdentificationThreadCache = new ThreadCache("Identification Via Discovery");
	    int ThreadCount = GlobalSettings.getPropertyAsInt("IdentificationDiscoveryThreadCount", DEFAULT_THREAD_COUNT);
	    IdentificationQueueUseCount++;
	    if (IdentificationJobQueue == null)
		IdentificationJobQueue = new ArrayList();

	    // A fixed-size cache that does not grow, keeps at least one thread, and lets idle threads
	    // time out after 600000 ms (ten minutes).
	    IdentificationThreadCache.setCachesize(ThreadCount);
	    IdentificationThreadCache.setGrowAsNeeded(false);
	    IdentificationThreadCache.setIdleTimeout(600000);
	    IdentificationThreadCache.setMinCacheSize(1);
	    IdentificationThreadCache.initialize();

	    // composite cached object and add in queue for first use
	    DeviceIdentifyThread newIdent;
	    // Creates ThreadCount + 1 objects. With the default of 8 this gives "Disc0" through
	    // "Disc8", nine objects queued for eight cache threads.
	    for (int x=0; x < ThreadCount + 1; x++) {
		newIdent = new DeviceIdentifyThread("Disc"+x, IdentificationThreadCache.getThreadGroup());
		pushIdentificationObj(newIdent);
		allIdentifiers.add(newIdent);
		threadId++;
	    }

	    try {
		getConstruction().addConstructionStart(this);
		getConstruction().addConstructionEnd(this);
		DebugOutput.log(identificationDebug, 6, "Identification discovery component initted with " + ThreadCount + " threads");

	       } catch (Throwable e) {
		identificationDebug.log(15, "in IdentificationDiscoverComponent - attempted to add the same listener multiple times.");
	       }
	    
	    //Initialize the SnmpDeviceIdentify table.
	    SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
	    DmiDeviceIdentifyTable.BuildDmiDeviceIdentifyTable();
	}

	public void stop() {
		IdentificationThreadCache.shutDown();
		IdentificationThreadCache = null;
		IdentificationQueueUseCount--;
		// Only the last stopping instance drops the shared queue; instances still running keep
		// using it.
		if (IdentificationQueueUseCount == 0) {
			IdentificationJobQueue = null;
		} 
		getConstruction().removeConstructionStart(this);
		getConstruction().removeConstructionEnd(this);
		super.stop(); 
	}

	public String getDetailHtml(boolean checkIfImplemented) {
	    if (checkIfImplemented) 
		return "";
	    StringBuffer myText = new StringBuffer(8000);

	    myText.append("<br>The number of threads running is " + IdentificationThreadCache.getThreadsInUse() + " out of " + IdentificationThreadCache.getTotalThreads() + "<br><br>");
	    Iterator iter = allIdentifiers.iterator();
	    DeviceIdentifyThread curId;
	    myText.append("<table border=\"1\" width=\"100%\" cellspacing=\"1\" cellpadding=\"3\">");
	      myText.append("<table border=\"1\" width=\"100%\" cellspacing=\"1\" cellpadding=\"3\">");
	    try {
	      // The counter exists only so the header row is written once, before the first
	      // identifier's row.
	      for (int i=1; iter.hasNext(); i++) {
		curId = (DeviceIdentifyThread)iter.next();
		if (i == 1) 
		   curId.getStatusHdr(myText);
		 
		curId.getStatus(myText);
	      }
	    } catch (Exception ex) {
		myText.append("Error getting data... " + ex);
		identificationDebug.exception(ex);
	    }
	    myText.append("</table>");
	    return myText.toString();
	}

  public void constructionStarting(ConstructionStateEvent cse) {
  }
  public void constructionCompleted(ConstructionStateEvent cse) {
  }
  
  public void setEvent(AutomationEvent o) {
	  sourceDiscoveryEvent = o;
  }
  
  public void setEventData(Object o) {
	try {
	    // If o is not DeviceIdentificationEventData the cast throws before assignment, so
	    // eventData keeps its previous value.
	    eventData = (DeviceIdentificationEventData)o;
	    DebugOutput.log(identificationDebug, 16, "Discovery ID setup, has "+eventData.getDeviceList().size());
	  } catch (Exception ex) {
	   identificationDebug.log(1, "Wrong device object sent to identify " + ex + " " + o.getClass().getName());
	  }
  }
	
  public int getErrorCode() {
  	return errCode;
  }
  
  public String ComponentName() {
    return new String("IdentificationDiscoverComponent");	
  }
  
  public String GetDebugInfo() {
    // The totalDevs check prevents division by zero. The average is integer division: for example,
    // 6200 / 4 gives 1550.
    if (totalDevs > 0)
	  return "Working on list of " + eventData.getDeviceList().size() + ". Ran on "+totalDevs+" devs for "+totalTime+" Secs, Avg "+(totalTime/totalDevs);
    else
          return "";
  }
  
  public static int getTotalDeviceCount() { return totalDevs; }

  public boolean determineOutputState(boolean comingFromPath) {
    errCode = 0;
    long st = System.currentTimeMillis();
    // totalTime is rebuilt from this baseline each time, so this call's elapsed time is counted
    // once. For example, a baseline of 5000 and 1200 ms elapsed give 6200.
    long lastTotTime = totalTime;
    DeviceIdentifyThread theId;
    MxNode device;

    Enumeration e = eventData.getDeviceList().elements();
    DebugOutput.log(identificationDebug, 10, "Discovery ID has list Size " + eventData.getDeviceList().size());
    while (e.hasMoreElements()) {
     DeviceIdentificationEventData.discData oneEntry = (DeviceIdentificationEventData.discData)e.nextElement();
     device = oneEntry.getDevice();

     // Skipped entries are still reported as identifiedOne(false), so the request's status object
     // accounts for every entry in the list.
     if ((device == null) || device.isDeviceDeleted()) {
	if ((oneEntry.getSourceOfRequest()!=null) && (oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj() != null))
	   oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj().identifiedOne(false, device);
	continue;
     }

     // A node that cannot be polled goes ahead only when its source data carries a snooze time
     // other than SNOOZE_TIME_UNSET.
     if (!device.canDeviceBePolled() && ((oneEntry.getSourceData()==null) ||
	  (oneEntry.getSourceData().getActualSnoozeTime() == MxNode.SNOOZE_TIME_UNSET))) {
	if ((oneEntry.getSourceOfRequest()!=null) && (oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj() != null))
	   oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj().identifiedOne(false, device);
	DebugOutput.log(identificationDebug, 10, "Discovery ID skipped disabled node " + device);
	continue;
     }

     if ((oneEntry.getSourceOfRequest()!=null) && (oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj() != null) &&
	 (oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj().getWasDiscoveryCancelled())) {
	oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj().identifiedOne(false, device);
	identificationDebug.fine("Discovery ID skipped node, was cancelled " + device);
	continue;
      }

      DebugOutput.log(identificationDebug, 10,  "Discovery ID working on " + device);

      // ArrayList.remove(0) throws IndexOutOfBoundsException on an empty queue. Supply depends on
      // completion and interrupt callbacks pushing objects back.
      theId = popIdentificationObj();

      // The object is reused, so clear must run before the setters, or the previous device's data
      // would remain.
      theId.clear();  // cleanup old device
      theId.setDevice(device);
      theId.setSourceNodeData(oneEntry.getSourceData());
      theId.setSourceDiscoveryRequest(oneEntry.getSourceOfRequest()); 
      theId.setDiscoveryEvent(oneEntry.getSourceEvent());
      theId.setSkipIdentificationPlugis(oneEntry.getSkipIdentifiers());
      if ((oneEntry.getSourceOfRequest()!=null) && (oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj() != null)) {
        MxJob curJob = oneEntry.getSourceOfRequest().getAutoDiscoveryStatusObj().getJob();
        if (curJob != null) {
          theId.setJob(curJob);
          MxTargetStatus curStatus = null;
          try {
	    curStatus = curJob.getTargetStatus(device.getObjectID());
	    theId.setTargetStatus(curStatus);
	   } catch (MxInvalidTargetException ex) {identificationDebug.warning("discovery ID expected a target status but none found ");}
         }
       }

        // This component is passed as the callback, so threadCompletedRun or threadBeingInterupted
        // later returns or replaces this object.
        IdentificationThreadCache.getThread(theId, true, this, getMaxThreadRunTime());
	// Updated after every hand-off, so GetDebugInfo reflects progress while the loop is still
	// running.
	totalTime = lastTotTime + (System.currentTimeMillis() - st);
    }
    DebugOutput.log(identificationDebug, 10, "Done discovery ID ");
    totalTime = lastTotTime + (System.currentTimeMillis() - st);
    return true;
  }
  
  public static DebugSubsystem identificationDebug = new DebugSubsystem(IdentificationDiscoverComponent.class);
	
  public void destroy() {
  }

  public synchronized DeviceIdentifyThread popIdentificationObj() {  // return DeviceIdentifyThread
    synchronized (IdentificationDiscoverComponent.class) {
      return (DeviceIdentifyThread)IdentificationJobQueue.remove(0);
    }
  }

  public void threadCompletedRun(Runnable idThread, boolean wasInterupted) {
    DeviceIdentifyThread theId;

    // An interrupted run is neither counted nor recycled here. threadBeingInterupted counts it and
    // queues a fresh object instead.
    if (wasInterupted)
	return;

    theId = (DeviceIdentifyThread)idThread;
    DiscoveryEventData discSrc = theId.getSourceOfDiscoveryRequest();
    totalDevs++;

    if ((discSrc!=null) && (discSrc.getAutoDiscoveryStatusObj() != null)) {
	boolean status = true;
	if (theId.getErrorCode() == 0) {
	}
	discSrc.getAutoDiscoveryStatusObj().identifiedOne(status, theId.getDevice());
    };
    // Returns the finished object to the shared queue for the next device.
    pushIdentificationObj(theId);
  }
  
  public void threadBeingInterupted(Runnable idThread) {
    DeviceIdentifyThread theId;

    theId = (DeviceIdentifyThread)idThread;
    // The interrupted object leaves the status list and is never queued again; a new object takes
    // its place below.
    allIdentifiers.remove(idThread);
     
    DiscoveryEventData discSrc = theId.getSourceOfDiscoveryRequest();
    totalDevs++;

    if ((discSrc!=null) && (discSrc.getAutoDiscoveryStatusObj() != null)) 
       discSrc.getAutoDiscoveryStatusObj().identifiedOne(true, theId.getDevice());
    
    // After a default start threadId is 9, so the first replacement is named "Discovery 9".
    DeviceIdentifyThread newIdThread = new DeviceIdentifyThread("Discovery " + (threadId++), IdentificationThreadCache.getThreadGroup());
    allIdentifiers.add(newIdThread);
    pushIdentificationObj(newIdThread);
  }

  public void threadCompletedRun(Runnable idThread) {
    // The single-argument form counts as a normal, uninterrupted completion.
    threadCompletedRun(idThread, false);
  }

  public synchronized void pushIdentificationObj(DeviceIdentifyThread p) {
    // The queue is static, so the class lock is what serialises access across instances; the
    // instance lock alone would not.
    synchronized (IdentificationDiscoverComponent.class) {
      IdentificationJobQueue.add(p);
    }
  }
  
  static {
    allIdentifiers = new ArrayList(10);
  }
}
