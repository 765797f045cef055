/*
 * Gives client code access to tool runs, tool previews, stored and scheduled tasks, and time
 * filters by relaying each request to a remote task controller. The constructor records the parent
 * session and the controller. Every method then traces its entry, draws a new transaction from the
 * session, and calls the controller method of the same name with that transaction followed by its
 * own arguments. It hands back the result untouched. Checked exceptions declared by the
 * controller, including the java.net and java.rmi ones on the tool methods, reach the caller as
 * they are; only a RemoteException is replaced. No state is kept between calls apart from the two
 * fields.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.TaskControllerIfc;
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
import com.hp.mx.utilities.debug.MxTracer;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for tasks and time filters. Each call forwards to the remote task
 * controller with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class TaskClientImpl extends MxClientImpl implements TaskClient {

	/**
	 * One tracer for the class. Entry, exit and caught RemoteExceptions are all reported through
	 * it, keyed by each method's METHOD_NAME string.
	 */
	private static final MxTracer DEBUG = new MxTracer(TaskClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected TaskControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public TaskClientImpl(MxSessionClientImpl sessionManager, TaskControllerIfc controller) {
		// The base class is given the controller as well. Keeping a second reference typed as
		// TaskControllerIfc lets the task methods be invoked directly without casting.
		super(controller);
		final String METHOD_NAME = "TaskClientImpl(MxSessionClientImpl,TaskControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// The session is stored rather than a fixed transaction. Every method asks it for a new
		// one, so two calls never share a transaction.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see TaskClient#runTool(MxRunnableTask)
	 */
	public String runTool(MxRunnableTask runnableTask)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, MxJobManagerBusyException, MxFailedWebLaunchException,
			UnknownHostException, NotBoundException, MxObjectPersistenceException,
			EmptyQueryResultsException, MxDuplicateNodeException {
		// Includes the parameter type so the trace text identifies the exact signature, which
		// matters for the overloaded getTaskList below.
		final String METHOD_NAME = "runTool(MxRunnableTask)";
		DEBUG.enter(METHOD_NAME);

		// The try encloses the transaction fetch as well as the remote call, so a RemoteException
		// raised by either lands in the handler.
		try {
			// UnknownHostException and NotBoundException are declared here but are not subclasses
			// of RemoteException. They pass the catch below and reach the caller unchanged rather
			// than becoming a closed-session error. The returned String comes straight from the
			// controller.
			return myController.runTool(mySession.nextTransaction(), runnableTask);
		} catch (RemoteException re) {
			// Logged first because the replacement exception is built without a cause; otherwise
			// the original remote failure would be lost.
			DEBUG.exception(re);
			// Every remote transport failure, whatever its reason, is presented to the caller as a
			// closed session.
			throw new MxSessionClosedException();
		} finally {
			// Runs after the return value is computed and also when any exception leaves the try,
			// which keeps enter and exit paired in the trace.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#previewTool(MxRunnableTask)
	 */
	public MxRunnableTask previewTool(MxRunnableTask runnableTask)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, UnknownHostException, EmptyQueryResultsException,
			MxDuplicateNodeException {
		final String METHOD_NAME = "previewTool(MxRunnableTask)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Uses the same transaction-first argument order as runTool. The returned
			// MxRunnableTask is whatever the controller returns; this method does not modify
			// runnableTask itself.
			return myController.previewTool(mySession.nextTransaction(), runnableTask);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#previewToolForUser(MxRunnableTask, MxUserName)
	 */
	public MxRunnableTask previewToolForUser(MxRunnableTask runnableTask, MxUserName userName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedPropertyException, MxInvalidNodeNameException, MxInvalidToolException,
			MxUndefinedToolException, MxUndefinedNodeException, MxInvalidRunnableTaskException,
			MxInvalidUserException, MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxUndefinedUserException, UnknownHostException, EmptyQueryResultsException,
			MxDuplicateNodeException {
		final String METHOD_NAME = "previewToolForUser(MxRunnableTask,MxUserName)";
		DEBUG.enter(METHOD_NAME);

		try {
			// userName is forwarded after the task. The transaction is still taken from this
			// client's session, even though a different user name is passed.
			return myController.previewToolForUser(mySession.nextTransaction(), runnableTask, userName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#getTask(MxObjectID)
	 */
	public TaskObject getTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException {
		final String METHOD_NAME = "getTask(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// A lookup by ID still consumes a new transaction. The declared UndefinedTaskException
			// passes through without wrapping.
			return myController.getTask(mySession.nextTransaction(), taskID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#manuallyRunTask(MxObjectID)
	 */
	public String manuallyRunTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException, EmptyQueryResultsException, MxInvalidRunnableTaskException,
			MxUndefinedToolException, MxObjectPersistenceException {
		final String METHOD_NAME = "manuallyRunTask(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Only the task ID is sent, and the String result is returned as the controller
			// produced it.
			return myController.manuallyRunTask(mySession.nextTransaction(), taskID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#addScheduledTask(TaskObject)
	 */
	public MxObjectID addScheduledTask(TaskObject task)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxUndefinedToolException, DuplicateTaskException,
			MxObjectPersistenceException, UndefinedQueryException, MxUndefinedCollectionException,
			MxUndefinedNodeGroupException, MxUnauthorizedUserException,
			MxInvalidObjectNameException, MxInvalidUserException {
		final String METHOD_NAME = "addScheduledTask(TaskObject)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The MxObjectID from the controller is the only result, and the passed task object is
			// not updated here. A caller that needs the new ID takes it from the return value.
			return myController.addScheduledTask(mySession.nextTransaction(), task);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#modifyScheduledTask(TaskObject)
	 */
	public void modifyScheduledTask(TaskObject task)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedToolException, MxUndefinedUserException,
			MxUnauthorizedUserException, UndefinedTaskException, DuplicateTaskException,
			UndefinedQueryException, MxUndefinedCollectionException, MxUndefinedNodeGroupException,
			MxInvalidObjectNameException, MxInvalidUserException {
		final String METHOD_NAME = "modifyScheduledTask(TaskObject)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This method chooses no target task itself; it sends the whole task object as given.
			myController.modifyScheduledTask(mySession.nextTransaction(), task);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#deleteTask(MxObjectID)
	 */
	public void deleteTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTaskException, MxObjectPersistenceException, MxInvalidJobIDException,
			MxInvalidObjectNameException, MxInvalidUserException {
		final String METHOD_NAME = "deleteTask(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// MxInvalidJobIDException is declared among the others. Like every declared exception,
			// it is not caught here.
			myController.deleteTask(mySession.nextTransaction(), taskID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#getTaskList()
	 */
	public List getTaskList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getTaskList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The no-filter overload calls the controller's one-argument getTaskList. The list is
			// returned as received, without filtering on the client.
			return myController.getTaskList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#getTaskList(TaskFilter)
	 */
	public List getTaskList(TaskFilter filter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getTaskList(TaskFilter)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The filter is passed through as given. This method applies no default or check of
			// its own, so a null filter goes to the controller as null.
			return myController.getTaskList(mySession.nextTransaction(), filter);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#getScheduledTaskList()
	 */
	public List getScheduledTaskList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getScheduledTaskList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// A separate controller call from getTaskList; the client does no filtering of its own
			// to pick scheduled tasks.
			return myController.getScheduledTaskList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#getTimeFilterList()
	 */
	public List getTimeFilterList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getTimeFilterList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The raw List from the controller is returned, and its element type is not checked
			// here.
			return myController.getTimeFilterList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#addTimeFilter(TimeFilter)
	 */
	public void addTimeFilter(TimeFilter timeFilter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateTimeFilterException, MxObjectPersistenceException {
		final String METHOD_NAME = "addTimeFilter(TimeFilter)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The declared DuplicateTimeFilterException is not caught, so it reaches the caller
			// directly.
			myController.addTimeFilter(mySession.nextTransaction(), timeFilter);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#modifyTimeFilter(TimeFilter)
	 */
	public void modifyTimeFilter(TimeFilter timeFilter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, UndefinedTimeFilterException {
		final String METHOD_NAME = "modifyTimeFilter(TimeFilter)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This method does no matching of stored filters itself; it forwards the whole filter
			// object as given.
			myController.modifyTimeFilter(mySession.nextTransaction(), timeFilter);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see TaskClient#deleteTimeFilter(String)
	 */
	public void deleteTimeFilter(String name)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedTimeFilterException, MxObjectPersistenceException {
		final String METHOD_NAME = "deleteTimeFilter(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Time filters are removed by name string rather than by object ID, unlike deleteTask.
			// The name is forwarded unchanged.
			myController.deleteTimeFilter(mySession.nextTransaction(), name);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
