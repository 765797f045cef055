package com.hp.mx.core.taskmanager;

import com.hp.mx.core.automation.ConstructionEventMerge;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/*
 * This class is used to hold information about an automation
 * task.
 * 
 */
public class MxRunnableAutomationTask extends MxRunnableTask
	implements ConstructionEventMerge
{
	public static final String TRACER_NAME = "MxRunnableAutomationTask";
	
	
	private static final DebugSubsystem myDebug 
		= new DebugSubsystem( MxRunnableAutomationTask.class );

	//Serializable UID
	static final long serialVersionUID = 3353452374619371838L;

	/**
	 * Constructor taking a MxTool
	 * 
	 * @param runTool The MxTool to be run
	 */
	public MxRunnableAutomationTask( MxAutomationTool runTool )
	{
		super( runTool );
	}

	/**
	 * Method used to validate input data exists and is correct for
	 * the current MxTool. This base version should be overridden
	 * by subclasses.
	 *
	 * @param isPreview true if we're validating for a preview request,
	 * 				false if we're validating for an execute request.
	 */
	public void validate( boolean isPreview )
		throws MxInvalidRunnableTaskException, MxInvalidToolException
	{
		String METHOD_NAME = "validate()";
    	myDebug.enter(METHOD_NAME);

		super.validate( isPreview );

		this.getMxTool();

    	myDebug.exit(METHOD_NAME);
	} // validate() (base version)
	
    /**
     * Method used to expand string values in the MxRunnableTask
     * for a given set of parameters.
     *
     * @throws MxInvalidRunnableTaskException
     */
    public void expandStrings( MxParamStringFacade facade )
    	throws MxInvalidRunnableTaskException
    {
    	String METHOD_NAME = "expandStrings(MxParamStringFacade)";
    	myDebug.enter( METHOD_NAME );
		// Automation tasks have no strings to expand, so this only traces entry and exit.
		myDebug.exit( METHOD_NAME );
    } // expandStrings()

    /**
     * Method used to preview the expanded values of a string
     * containing tokens based on the current AlertObject.
     *
     * @param facade MxParamStringFacade containing info for current
     * 			target.
     */
    public void previewStrings( MxParamStringFacade facade )
		throws MxInvalidRunnableTaskException
    {
    	String METHOD_NAME = "previewStrings(MxParamStringFacade)";
        myDebug.enter( METHOD_NAME );
		myDebug.exit( METHOD_NAME );
    } // previewStrings()
    
	/**
	 * This overridden toString method provides a dump
	 * of the current state of the MxRunnableAutomationTask object.
	 */
	public String toString()
	{
		String METHOD_NAME = "toString()";
		myDebug.enter( METHOD_NAME );

		StringBuffer buffer = new StringBuffer();

		buffer.append( super.toString() );
		myDebug.exit( METHOD_NAME );
		return buffer.toString();
	} // toString()

	public boolean mergeData(Object dataToMerge) 
	{   
		// Only other automation runnables can be merged
		if( !(dataToMerge instanceof MxRunnableAutomationTask) )
		{
			return false;
		}

		MxRunnableAutomationTask taskToMerge = (MxRunnableAutomationTask)dataToMerge;
		
		// You can only merge runnables that are for the same task
		if( !getSourceTask().getObjectID().getGUID().equals( 
				taskToMerge.getSourceTask().getObjectID().getGUID() ) )
		{
			return false;
		}
		myDebug.fine("will try to merge jobs {0} and {1}, same task ID {2} ", getJobID(), taskToMerge.getJobID(), getSourceTask().getObjectID().logString()  );
		
		try 
		{
			MxJob curJob = MxJobManager.getJob( getJobID() );
			//Merge the alerts and targets of the other runnable into this one
			
			//Add all alerts that are not on the current list
			List tmpAlerts = taskToMerge.getAlertList();
			if( tmpAlerts != null )
			{
				for ( Iterator iter = tmpAlerts.iterator(); iter.hasNext();) 
				{
					Integer curId = (Integer)iter.next();
					if( !getAlertList().contains( curId ) )
					{
						addAlertId( curId );
					}
				}
			}
			//Add all the targets that are not on the current list into this job
			List targets = taskToMerge.getTargets();
			
			// Targets, raw targets and their objects are parallel lists; the same index is used in
			// all four, so they must stay aligned in both runnables.
			for ( int pos = 0; pos < targets.size(); pos++ ) 
			{
				MxObjectID curTarget = (MxObjectID)targets.get( pos );
				
				// Targets already present are skipped, so merging the same runnable twice adds
				// nothing.
				if( !getTargets().contains( curTarget ) )
				{
					addRawTarget( (MxObjectID)taskToMerge.getRawTargets().get( pos ) );
					addRawTargetObject( (MxObject)taskToMerge.getRawTargetObjects().get( pos ) );
					addTarget( (MxObjectID)taskToMerge.getTargets().get( pos ) );
					MxNode nodeAdding = (MxNode)taskToMerge.getTargetObjects().get( pos );
					addTargetObject( nodeAdding );
					// Each added node also gets a status entry in this job, so the job reports on
					// every merged target.
					curJob.addTargetStatus( 
							 new MxTargetStatus( getJobID(), nodeAdding.getDeviceName(), nodeAdding.getObjectID() ) );
				}
			}
			myDebug.fine("remove extra job {0}", taskToMerge.getJobID() );
			// The other runnable's job is deleted only after all its alerts and targets have been
			// copied over.
			MxJobManager.deleteJob( taskToMerge.getJobID(), true );
			return true;
		} 
		catch (RemoteException e) 
		{
			// Any failure returns false with no rollback, so alerts or targets copied before the
			// error stay in this runnable.
			return false;
		}
		catch (MxInvalidJobIDException e) 
		{
			myDebug.warning("Error merging job data " + e);
			return false;
		}			
	}
}
