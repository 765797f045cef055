/*
 * Presents an already finished MxJob through the MxJobIfc job interface. Control calls such as
 * execute, cancel and setJobID do nothing, and hasPermission always answers true. Job ID and
 * target status queries are answered by the wrapped MxJob.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.rmi.RemoteException;

/**
 *  This class is used to represent an MxJob that has already completed;
 *  execution and cancellation do nothing.
 */
public class MxCompletedJobImpl implements MxJobIfc
{
	/**
	 * The wrapped job is set once in the constructor and never replaced, so every query reads the
	 * same job.
	 */
	private MxJob myJob;
	
	/**
	 * There is no null check here; a null job only fails later, when a query method dereferences
	 * it.
	 */
	public MxCompletedJobImpl(MxJob job)
	{
		myJob = job;
	}
	
	public void execute() throws MxFailedWebLaunchException, 
				     MxFailedAuthenticationException, 
				     RemoteException
	{
		return;
	}
	
	public void cancel(boolean kill) throws MxInvalidJobIDException, 
				       MxFailedAuthenticationException, 
				       RemoteException
	{
		return;
	}
	
    	public boolean hasPermission() throws RemoteException
    	{
    		return true;
    	}
    	
    	public String getJobID() throws RemoteException
    	{
    	    	return myJob.getJobID();
    	}
    	
    	public void setJobID(String jobID) throws RemoteException
    	{
    		return;
    	}
    	
    	public MxJob getJob() throws RemoteException
    	{
	    	return myJob;
    	}
    	
    	public MxTargetStatus[] listTargetStatuses() throws RemoteException
    	{
    		MxJob job = getJob();
    		return job.getTargetStatusArray();
    	}
    	
    	/**
    	 * Both target status lookups pass straight through to the wrapped job, so any
    	 * MxInvalidTargetException comes from it.
    	 */
    	public MxTargetStatus getTargetStatus(String hostName) throws MxInvalidTargetException, 
    				  RemoteException
    	{
    		MxJob job = getJob();
    		return job.getTargetStatus(hostName);
    	}
    	
    	public MxTargetStatus getTargetStatus(MxObjectID nodeID) throws MxInvalidTargetException, 
    				  RemoteException
    	{
    		MxJob job = getJob();
    		return job.getTargetStatus(nodeID);
    	}

}
