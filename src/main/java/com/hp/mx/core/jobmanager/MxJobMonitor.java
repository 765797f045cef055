package com.hp.mx.core.jobmanager;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class has functionality for the thread that is responsible for monitoring jobs.
 * Events are queued, used to update the jobs, and then forwarded to the Job Manager's event listener.
 */

public class MxJobMonitor extends UnicastRemoteObject
{
	/**
	 * The debug tracer for this class
	 */
	private static final MxTracer DEBUG = new MxTracer(MxJobMonitor.class);

	/** The singleton MxJobMonitor instance */
	private static MxJobMonitor ourJobMonitorThread = null;
	
	 /**
	  * Runs waitForEvent on a separate thread so callers of processEvent only enqueue and return
	  * without blocking.
	  */
	 private class InternalThread extends Thread {
		public InternalThread(String aName) {
			super(aName);
		}
		public void run () {
			MxJobMonitor.this.waitForEvent();
		}
	 }

	/**
	 * This method implements the singleton pattern. The instance is created on first use.
	 * 
	 * @return The singleton instance of the JobMonitor, or null if it could not be created.
	 */
	public static synchronized MxJobMonitor getJobMonitor()
	{
	    // Creation is guarded by the class lock, so only one monitor and one worker thread are
	    // started. If the constructor throws RemoteException, null is returned and the next call
	    // tries again.
	    if(ourJobMonitorThread == null) {
		    try {
		    	ourJobMonitorThread = new MxJobMonitor();
		    } catch(RemoteException ex) {

            }
	    }
		return(ourJobMonitorThread);
	}    
    
    /**
     * Captured once at construction, so the monitor must not be created before MxJobManager can
     * supply its listener.
     */
    private final MxRemoteEventListener myForwardEventListener;
	
	/** For job monitor to wait upon until a new event is queued. */
	private List myEventList;

	/** Our backing thread */
	private Thread myInternalThread;

	/** Flag to let internal thread exit */
	private volatile boolean myStopThread;

	/**
	 * Constructor for creating and starting up the background thread
	 * that watches for events and updates jobs.
	 * @throws RemoteException 
	 */
	private MxJobMonitor() throws RemoteException
	{
		final String METHOD_NAME = "MxDTFTaskImpl(MxRunnableCommandTask, MxDTFIfc)";
		DEBUG.enter(METHOD_NAME);

		// The list is also used as the monitor for wait and notifyAll. Every compound step,
		// meaning add plus notify or iterate plus remove, holds this lock explicitly.
		myEventList = Collections.synchronizedList(new LinkedList());

        myForwardEventListener = MxJobManager.getEventListener();

        myInternalThread = new InternalThread("Job Monitor");
        // Daemon thread, so a still-waiting monitor does not keep the JVM alive.
        myInternalThread.setDaemon(true);
        myInternalThread.start();

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * method to put events and job into synch portion of job monitor thread.
     * @param event The event to be processed.
     * @throws RemoteException 
	 */
	public void processEvent(MxEvent event) throws RemoteException
	{
		final String METHOD_NAME = "processEvent(MxEvent)";
		DEBUG.enter(METHOD_NAME);

		if(DEBUG.check(15)) {
			DEBUG.fine("Adding event: " + event);
		}

		// Adding and notifying under one lock means the worker cannot test isEmpty and then miss
		// this wakeup.
		synchronized(myEventList) {
			myEventList.add(event);
			
			DEBUG.finer("Added event to list.");

			myEventList.notifyAll();

			DEBUG.finer("Notified all EventList threads.");
		}

		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Method that continuously runs in it's own thread.  It iterates over the event queue
	 * and performs the appropriate updates, and then sends the event out to the
	 * real Event listener
	 */
	public void waitForEvent()
	{
	    try {
    		while(!myStopThread) {
    			DEBUG.log("Thread is active: " + Thread.currentThread().getName());
    
    			List batch = new LinkedList();

    			//Wait for something to be ready to process
    			synchronized(myEventList)
    			{
    				// The loop rechecks after every wake, which covers spurious wakeups and a wake
    				// where the list is still empty.
    				while(myEventList.isEmpty() && !myStopThread)
    				{
    					DEBUG.log("About to go to wait state: " + Thread.currentThread().getName());
    					myEventList.wait(); //This pauses this thread, and release lock on EventList
    
    					DEBUG.log("Got a notify to wake up.");
    				}
    
    				// Once the stop flag is seen, the loop exits even if events are still queued,
    				// so those events are never processed or forwarded.
    				if(myStopThread)
    				{
    					DEBUG.log(Thread.currentThread().getName() + ": Abort thread.");
    					break;
    				}
    
    				DEBUG.log("Processing event list in thread: " + Thread.currentThread().getName());
    
    				// The whole batch is moved out while the list lock is held and handled after
    				// it is released, so processEvent callers do not wait on the remote forward.
    				batch.addAll(myEventList);
    				myEventList.clear();
    			}

    			for(Iterator iter = batch.iterator(); iter.hasNext();)
    			{
    					MxEvent event = (MxEvent) iter.next();
    					// Removing first means an event is never handled twice, even if the
    					// forward below fails.
    					iter.remove();	//remove the event from the queue before handling it
    					processEventPayload(event.getPayload());
    					
    					//Call the Remote thread listener
		                try {
							// A RemoteException from the listener is only logged. It does not stop
							// the loop, so later events are still forwarded.
							myForwardEventListener.processEvent(event);
		                }
						catch (RemoteException e)
						{
							DEBUG.exception(e);
						}
    			}
    		}
	    } catch (InterruptedException e) {
	    	// Interrupting is what ends the loop. Re-interrupting restores the interrupt status
	    	// before the thread exits.
	    	myInternalThread.interrupt();
	    }
	}

	/**
	 * Helper method to update the specific job
	 * upon a job update event.
	 * 
	 * @param payload that we are expecting either a Job, or a Target status change
	 */
	private void processEventPayload(Object payload)
	{
		if(payload != null)
		{
			MxJob curJob = null;
			// A job payload replaces the stored job's status, while a target status payload is
			// appended to the job it names. Events for unknown job IDs are logged and dropped.
			if(payload instanceof MxJob)
			{
				MxJob job = (MxJob) payload;

				DEBUG.log("Processing job status for job ID: " + job.getJobID());

				try {
					curJob = MxJobManager.getJob(job.getJobID());
				} catch(RemoteException ex) {
					DEBUG.exception(ex);
	    			return;
				} catch(MxInvalidJobIDException ex) {
					DEBUG.error("Job no longer exists for update request on job ID {0}", job.getJobID());
					return;
				}
				

				//Update the stored job from the job in the event
				curJob.updateStatus(job);
			}
			else if(payload instanceof MxTargetStatus)
			{
				MxTargetStatus targetStatus = (MxTargetStatus) payload;

				try {
					curJob = MxJobManager.getJob(targetStatus.getJobID());
				} catch(RemoteException ex) {
					DEBUG.exception(ex);
	    			return;
				} catch(MxInvalidJobIDException ex) {
					DEBUG.error("Job no longer exists for update request on job ID {0}", targetStatus.getJobID());
					return;
				}
				
				DEBUG.log("Processing target status for target: " + targetStatus.getHostname());

				//Add the target status to the job
				curJob.addTargetStatus(targetStatus);
			}
			else {
				//got invalid data payload?
				DEBUG.severe("Got Job update for unknown object {0}", payload);
				// Returning here skips the state log below, because curJob is still null.
				return;
			}

			DEBUG.log("Job state is : " + curJob.getState());
		}
		else
		{
			DEBUG.log("Payload was null.");
		}
	}

	/**
	 * method to update job status by queueing
	 * a status event for the given job.
	 * @param jobToUpdate The job whose status is to be updated.
     * @throws MxInvalidJobIDException 
	 */
	public void updateJob(MxJob jobToUpdate) throws MxInvalidJobIDException
	{
		DEBUG.log("Processing job status for job ID: " + jobToUpdate.getJobID());

		//Fire of event to let Job Monitor know there is work to do
		MxEvent event = new MxEvent(this, MxEventType_t.Values.TASK_STATUS_EVENT, jobToUpdate);
		// This overload only enqueues, so the stored job changes later on the monitor thread, not
		// before this method returns.
		try {
			processEvent(event);
		} catch(RemoteException ex) {
			DEBUG.exception(ex);
		}
	}

	/**
	 * method to update job status, sets the
	 * state of the job and queues a status event.
	 * @param jobId The ID of the job to be updeated.
	 * @param curState The new state of the job.
     * @throws MxInvalidJobIDException 
	 */
	public void updateJob(String jobId, MxJobState_t curState) throws MxInvalidJobIDException
	{
		DEBUG.log("Processing job status for job ID: " + jobId);

		MxJob curJob = null;
		try {
			curJob = MxJobManager.getJob(jobId);
		} catch(RemoteException ex) {
			DEBUG.exception(ex);
			return;
		} catch(MxInvalidJobIDException ex) {
			DEBUG.error("Job no longer exists for update request on job ID {0}", jobId);
			// Unlike the event path, a missing job is rethrown to the caller here instead of being
			// swallowed.
			throw ex;
		}
	
		//Change state of job
		curJob.setState(curState);

		//Create a proxy event
		MxEvent event = new MxEvent(this, MxEventType_t.Values.TASK_STATUS_EVENT, curJob);

		//Fire of event to let Job Monitor know there is work to do
		try {
			processEvent(event);
		} catch(RemoteException ex) {
			DEBUG.exception(ex);
		}
	}

	/**
	 * This method updates a specific target when a target's state changes.
	 * @param targetStatus The Target whose state changed
     * @throws MxInvalidJobIDException 
	 */
	public void updateJobTarget(MxTargetStatus targetStatus) throws MxInvalidJobIDException
	{
		MxJob curJob = null;
		try {
			curJob = MxJobManager.getJob(targetStatus.getJobID());
		} catch(RemoteException ex) {
			DEBUG.exception(ex);
    		return;
		} catch(MxInvalidJobIDException ex) {
			DEBUG.error("Job no longer exists for update request on job ID {0}", targetStatus.getJobID());
			throw ex;
		}
	
		DEBUG.log("Processing target status for target: " + targetStatus.getHostname());

		// This applies immediately on the caller's thread: no event is queued and the listener is
		// not notified.
		curJob.addTargetStatus(targetStatus);
	}
}
