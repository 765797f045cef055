package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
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
import java.util.List;

/**
 * Task, tool run and time filter operations for the user of one client session.
 */
public interface TaskClient extends MxClient {

	/**
	 * Runs the given tool task now and returns the ID of the started job.
	 */
	String runTool(MxRunnableTask runnableTask)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, MxJobManagerBusyException, MxFailedWebLaunchException,
			UnknownHostException, NotBoundException, MxObjectPersistenceException,
			EmptyQueryResultsException, MxDuplicateNodeException;

	/**
	 * Resolves the targets and parameters of the given tool task without running it and returns
	 * the resolved task.
	 */
	MxRunnableTask previewTool(MxRunnableTask runnableTask)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, UnknownHostException, EmptyQueryResultsException,
			MxDuplicateNodeException;

	/**
	 * Like previewTool, but resolves the task for the given user instead of the session user.
	 */
	MxRunnableTask previewToolForUser(MxRunnableTask runnableTask, MxUserName userName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, UnknownHostException, EmptyQueryResultsException,
			MxDuplicateNodeException;

	/**
	 * Returns the task with the given ID.
	 */
	TaskObject getTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException;

	/**
	 * Runs the stored task with the given ID now and returns the ID of the started job.
	 */
	String manuallyRunTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException, EmptyQueryResultsException, MxInvalidRunnableTaskException,
			MxUndefinedToolException, MxObjectPersistenceException;

	/**
	 * Stores a new scheduled task and returns its ID.
	 */
	MxObjectID addScheduledTask(TaskObject task)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxUndefinedToolException, DuplicateTaskException,
			MxObjectPersistenceException, UndefinedQueryException, MxUndefinedCollectionException,
			MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxInvalidObjectNameException, MxInvalidUserException;

	/**
	 * Replaces the stored task with the same ID by the given one.
	 */
	void modifyScheduledTask(TaskObject task)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedToolException, MxUndefinedUserException,
			MxUnauthorizedUserException, UndefinedTaskException, DuplicateTaskException,
			UndefinedQueryException, MxUndefinedCollectionException, MxUndefinedNodeGroupException,
			MxInvalidObjectNameException, MxInvalidUserException;

	/**
	 * Removes the task with the given ID.
	 */
	void deleteTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException, MxObjectPersistenceException, MxInvalidJobIDException,
			MxInvalidObjectNameException, MxInvalidUserException;

	/**
	 * Returns all tasks (TaskObject objects) the session user may see.
	 */
	List getTaskList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the tasks (TaskObject objects) that match the given filter.
	 */
	List getTaskList(TaskFilter filter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the scheduled tasks (TaskObject objects).
	 */
	List getScheduledTaskList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns all time filters (TimeFilter objects).
	 */
	List getTimeFilterList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Adds a new time filter.
	 */
	void addTimeFilter(TimeFilter timeFilter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateTimeFilterException, MxObjectPersistenceException;

	/**
	 * Replaces the stored time filter of the same name by the given one.
	 */
	void modifyTimeFilter(TimeFilter timeFilter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, UndefinedTimeFilterException;

	/**
	 * Removes the time filter with the given name.
	 */
	void deleteTimeFilter(String name)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTimeFilterException, MxObjectPersistenceException;
}
