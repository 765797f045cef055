/*
 * Defines the controller contract for tasks: running or previewing a tool described by an
 * MxRunnableTask, reading, running and maintaining scheduled tasks, and maintaining time filters.
 * Every method takes an MxTransaction first and declares both MxInvalidTransactionException and
 * RemoteException, so each call is tied to a session and can fail remotely. List results are raw
 * Lists whose element types are not stated here.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.jobmanager.MxJobManagerBusyException;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.DuplicateTaskException;
import com.hp.mx.core.taskmanager.DuplicateTimeFilterException;
import com.hp.mx.core.taskmanager.EmptyQueryResultsException;
import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.taskmanager.UndefinedTimeFilterException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

public interface TaskControllerIfc extends MxControllerIfc
{
	/**
	 * Returns a String result for the run. It declares the widest set of failures in this
	 * interface, including job-manager-busy, web-launch, authentication, host lookup, RMI binding
	 * and persistence errors, alongside node, tool, user and group resolution errors.
	 */
	public String runTool(MxTransaction transaction, MxRunnableTask runnableTask)
			throws MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException,
			MxInvalidToolException, MxUndefinedToolException,
			MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException,
			MxUnauthorizedUserException, MxUndefinedUserException,
			MxJobManagerBusyException, MxFailedWebLaunchException,
			MxFailedAuthenticationException, UnknownHostException,
			NotBoundException, RemoteException, MxObjectPersistenceException,
			EmptyQueryResultsException, MxDuplicateNodeException;
	
	/**
	 * Returns an MxRunnableTask instead of a run result. It declares the same resolution failures
	 * as runTool but none of the job-manager, web-launch, authentication, binding or persistence
	 * failures.
	 */
	public MxRunnableTask previewTool(MxTransaction transaction,
			MxRunnableTask runnableTask) throws MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException,
			MxInvalidToolException, MxUndefinedToolException,
			MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException,
			MxUnauthorizedUserException, MxUndefinedUserException,
			UnknownHostException, RemoteException, EmptyQueryResultsException,
			MxDuplicateNodeException;
	
	/**
	 * Same declared failures as previewTool, with an MxUserName added so the preview is made for
	 * that named user.
	 */
	public MxRunnableTask previewToolForUser(MxTransaction transaction,
			MxRunnableTask runnableTask, MxUserName userName)
			throws MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException,
			MxInvalidToolException, MxUndefinedToolException,
			MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException,
			MxUnauthorizedUserException, MxUndefinedUserException,
			UnknownHostException, RemoteException,
			EmptyQueryResultsException, MxDuplicateNodeException;
	
	/**
	 * Looks up a stored task by object ID; an unknown ID is signalled by UndefinedTaskException.
	 */
	public TaskObject getTask(MxTransaction transaction, MxObjectID taskID)
			throws MxInvalidTransactionException,
			UndefinedTaskException, RemoteException;
	
	/**
	 * Runs an already stored task by its ID and returns a String, like runTool. It can also fail
	 * because the stored task is undefined or its query returns nothing.
	 */
	public String manuallyRunTask(MxTransaction transaction,
			MxObjectID taskID) throws MxInvalidTransactionException,
			UndefinedTaskException, RemoteException,
			EmptyQueryResultsException, MxInvalidRunnableTaskException,
			MxUndefinedToolException, MxObjectPersistenceException;
	
	/**
	 * Returns the new task's object ID. Duplicates are signalled by DuplicateTaskException, and
	 * each referenced user, tool, query, collection or node group may be reported as undefined.
	 */
	public MxObjectID addScheduledTask(MxTransaction transaction,
			TaskObject task) 
			throws MxInvalidTransactionException,
			MxUndefinedUserException, MxUndefinedToolException,
			DuplicateTaskException, MxObjectPersistenceException, 
			UndefinedQueryException, MxUndefinedCollectionException,
			MxUndefinedNodeGroupException, RemoteException,
			MxUnauthorizedUserException, MxInvalidObjectNameException, MxInvalidUserException;
	
	/**
	 * Can also fail with MxInvalidJobIDException, so deletion may involve a job associated with
	 * the task.
	 */
	public void deleteTask(MxTransaction transaction, MxObjectID taskID)
			throws MxInvalidTransactionException,
			UndefinedTaskException, MxObjectPersistenceException,
			MxInvalidJobIDException, RemoteException, MxInvalidObjectNameException, MxInvalidUserException;
	
	/**
	 * Declares both UndefinedTaskException and DuplicateTaskException: the task must already
	 * exist, and its changed form may collide with another.
	 */
	public void modifyScheduledTask(MxTransaction transaction, TaskObject task)
			throws MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedToolException,
			MxUndefinedUserException, MxUnauthorizedUserException,
			UndefinedTaskException, DuplicateTaskException, 
			UndefinedQueryException, MxUndefinedCollectionException,
			MxUndefinedNodeGroupException, RemoteException, 
			MxInvalidObjectNameException, MxInvalidUserException;
	
	/**
	 * Unfiltered overload; the next one narrows the result with a TaskFilter.
	 */
	public List getTaskList(MxTransaction transaction)
			throws MxInvalidTransactionException, RemoteException;
	
	public List getTaskList(MxTransaction transaction,
			TaskFilter filter) throws MxInvalidTransactionException,
			RemoteException;
	
	public List getScheduledTaskList(MxTransaction transaction)
			throws MxInvalidTransactionException, RemoteException;
	
	public List getTimeFilterList(MxTransaction transaction)
			throws MxInvalidTransactionException, RemoteException;
	
	/**
	 * Time filters are passed as objects to add and modify but named by a String on delete. Modify
	 * and delete of an unknown filter declare UndefinedTimeFilterException, and add of an existing
	 * one declares DuplicateTimeFilterException.
	 */
	public void modifyTimeFilter(MxTransaction transaction,
			TimeFilter timeFilter) throws MxInvalidTransactionException,
			MxObjectPersistenceException, UndefinedTimeFilterException,
			RemoteException;
	
	public void addTimeFilter(MxTransaction transaction, TimeFilter timeFilter)
			throws MxInvalidTransactionException, DuplicateTimeFilterException,
			MxObjectPersistenceException, RemoteException;
	
	public void deleteTimeFilter(MxTransaction transaction,
			String name) throws MxInvalidTransactionException,
			UndefinedTimeFilterException, MxObjectPersistenceException,
			RemoteException;
	
}
