package com.hp.mx.core.taskmanager;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the MxAutomationJobIfc.
 */
public class MxAutomationJobImpl implements      
                              MxAutomationJobIfc, MxEventType_t.Values
{

  private static final DebugSubsystem myDebug =
      new DebugSubsystem(MxAutomationJobImpl.class);

  private final MxJob myJob;

  private final MxRemoteEventListener myJobEventListener;

  /**
   * Create and initialize the job manager task.
   */
  public MxAutomationJobImpl(MxRunnableAutomationTask runnableTask)
  {
    final String METHOD_NAME = "MxAutomationJobImpl(MxRunnableAutomationTask)";
    myDebug.enter(METHOD_NAME);
    // Only checked with assertions enabled; otherwise a null task fails later, inside MxJob or in
    // execute.
    assert(null != runnableTask);
    myJob = new MxJob(runnableTask);
    // The listener is taken once at construction; every status event from this object goes to it.
    myJobEventListener = MxJobManager.getEventListener();
    myDebug.exit(METHOD_NAME);
  }

  /**
   * Set the job id for this task.
   *
   * @param jobID The job id.
   */
  public void setJobID(String jobID)
  {
    myJob.setJobID(jobID);
  }

  /**
   * Returns the job id assigned for this task.
   *
   * @return The job id.
   */
  public String getJobID()
  {
    return myJob.getJobID();
  }

  /**
   * Returns the MxJob being managed by this task.
   *
   * @return The MxJob instance.
   */
  public MxJob getJob()
    throws RemoteException
  {
    return myJob;
  }

  /**
   * Get the target status information for the given hostname.
   *
   * @param hostname Hostname or IP address.
   *
   * @return <tt>MxTargetStatus</tt> object for this task and target.
   */
  public MxTargetStatus getTargetStatus( String hostname )
    throws MxInvalidTargetException,  RemoteException
  {
    return myJob.getTargetStatus( hostname );
  }

  /**
   * Get the target status information for the given target identified
   * by MxObjectID.
   *
   * @param nodeID MxObjectID identifying the node.
   *
   * @return <tt>MxTargetStatus</tt> object for this task and target.
   */
  public MxTargetStatus getTargetStatus( MxObjectID nodeID )
    throws MxInvalidTargetException, RemoteException
  {
    return myJob.getTargetStatus( nodeID );
  }

  /**
   * Returns an array of the job target status objects.
   *
   * @return An array of the target status objects.
   */
  public MxTargetStatus[] listTargetStatuses()
    throws RemoteException
  {
    return myJob.getTargetStatusArray();
  }

  /**
   * Only traces entry and exit; it does nothing else.
   */
  private void terminateJob()
  {
    final String METHOD_NAME = "terminateJob()";
    myDebug.enter(METHOD_NAME);
    myDebug.exit(METHOD_NAME);
  }

  /**
   * Call this to actually enqueue this into the Automation Executors
   */
  public void execute() 
  {
    final String METHOD_NAME = "execute()";
    myDebug.enter(METHOD_NAME);

    MxRunnableAutomationTask runnableTask = (MxRunnableAutomationTask)myJob.getRunnableTask();

    MxAutomationTool theAutomationTool =
                                      (MxAutomationTool)runnableTask.getMxTool();

    // Only record target statuses when the targets are nodes rather than events
    if (theAutomationTool.getClientAttribute("targets-are-events") == null) 
    {

	    // For Automation or Construction Tools, add a pending target status for each node
	    List allNodes = runnableTask.getRawTargetObjects(); // all unqueued
	    Iterator iter = allNodes.iterator();
	    while(iter.hasNext())
	    {
	    	// Raw targets are cast to MxNode, so any other object here throws ClassCastException.
	    	MxNode curNode = (MxNode)iter.next();
	    	MxTargetStatus myCurrentTargetStatus = new MxTargetStatus(myJob.getJobID(), curNode.getDeviceName(), curNode.getObjectID());
	    	myCurrentTargetStatus.setState(MxTargetState_t.PENDING);
	    	try {
	    		// Each target starts PENDING and its event is sent before the task is fired, so
	    		// listeners see the targets before any progress.
	    		updateTargetStatus(myCurrentTargetStatus);
	    	}
	    	catch (java.rmi.RemoteException ex) {
	    		// A failed status update is logged and the loop goes on, so the task still fires.
	    		myDebug.exception(ex);
	    	}
	    	
	    }
	}
    // Fire the event to the interconnect engine
    GenericEvent event = new GenericEvent(this,theAutomationTool.getMessageID(),runnableTask);
    	// The fire is asynchronous to this method; execute returns without waiting for the tool to
    	// run.
    	InterconnectEngine.maEngine.fireEvent(event);
    	myDebug.log(5,"Just fired message to run the automation/construction based task ");
 
    myDebug.exit(METHOD_NAME);
  }


  /**
   * Cancel this task's job and publish a task status event.
   *
   * @param kill Not used.
   *
   * @throws MxInvalidJobIDException The specifed job ID is invalid.
   * @throws MxFailedAuthenticationException Authentication failed.
   */
  public void cancel( boolean kill )
    throws MxInvalidJobIDException, MxFailedAuthenticationException,
           RemoteException
  {
    // myJob is final and set in the constructor, so this check always passes.
    if ( getJob() != null ) {
      /* Cancel everything that hasn't completed */
      getJob().end( MxJob.CANCELLED );
      MxEvent event = new MxEvent( this, TASK_STATUS_EVENT, getJob() );
      myJobEventListener.processEvent( event );
    }
  }

  /**
   * Always grants permission.
   *
   * @return Always true.
   */
  public boolean hasPermission()
    throws RemoteException
  {
    return true;
  }

  /**
   * Update the status of this task.
   *
   * @param job The job whose status is taken over.
   */
  public void updateJobStatus( MxJob job )
    throws RemoteException
  {
    // Job state is copied from the given job before the event goes out, so listeners read the
    // updated state.
    myJob.updateStatus( job );
    MxEvent event = new MxEvent( this, TASK_STATUS_EVENT, myJob );
    myJobEventListener.processEvent( event );
  }

  /**
   * Add a target status to the job and publish a target status event.
   *
   * @param target The target status.
   */
  public void updateTargetStatus( MxTargetStatus target )
    throws RemoteException
  {
    // The status is stored on the job first, so a listener reacting to the event can already read
    // it back.
    myJob.addTargetStatus( target );
    MxEvent event = new MxEvent( this, TARGET_STATUS_EVENT, target );
    myJobEventListener.processEvent( event );
  }
}
