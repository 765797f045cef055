/*
 * Lets a client session read and manage the jobs held by a remote job controller. It can fetch a
 * job in full or in small form, read its state, completion flag, per-target output and target
 * statuses, list job IDs (all, since a time, per user or per task), and cancel or delete a job.
 * setWebLaunchHandler is the one call that sends a client-side object to the controller, wrapped
 * first in MxRemoteWebLaunchHandlerProxy. The constructor gives the controller to MxClientImpl and
 * keeps it, with the session, for the job calls. Every other method is one traced remote call
 * whose first argument is a transaction drawn from the session.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxJobControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Client-side facade for jobs over RMI: the remote counterpart of MxJobClientLocalImpl. Each
 * call forwards to the remote job controller with a fresh transaction from the parent session;
 * a RemoteException becomes MxSessionClosedException.
 */
public class MxJobClientImpl extends MxClientImpl implements MxJobClient {

	/**
	 * The tracer is scoped to this class, so job-client entries can be told apart from those of
	 * the other client facades.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxJobClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxJobControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxJobClientImpl(MxSessionClientImpl sessionManager, MxJobControllerIfc controller) {
		// Per MxClient, MxClientImpl routes listener registration through the controller it is
		// given. The job controller therefore also carries this client's event listeners.
		super(controller);
		final String METHOD_NAME = "MxJobClientImpl(MxSessionClientImpl,MxJobControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// This class reads the session only through nextTransaction, once per call.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxJobClient#setWebLaunchHandler(MxWebLaunchHandler)
	 */
	public void setWebLaunchHandler(MxWebLaunchHandler handler)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "setWebLaunchHandler(MxWebLaunchHandler)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The controller calls the handler back, so it is handed over as a remote proxy.
			MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);
			// The proxy is built before the transaction is drawn, so no transaction is used up if
			// building the proxy fails. A new proxy is made on every call, and the controller
			// receives the wrapper rather than the handler itself.
			myController.setWebLaunchHandler(mySession.nextTransaction(), wlProxy);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// The original exception is not set as the cause and can be seen only through
			// DEBUG.exception. Because the replacement is unchecked, callers need no handler for
			// it.
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJob(String)
	 */
	public MxJob getJob(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "getJob(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// getJob and getJobSmall differ only in the controller method they call. The interface
			// describes the small form as leaving out the output of the job's targets.
			return myController.getJob(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobSmall(String)
	 */
	public MxJob getJobSmall(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "getJobSmall(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getJobSmall(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobState(String)
	 */
	public MxJobState_t getJobState(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "getJobState(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// getJobState and isJobDone each draw their own transaction. Reading both for one job
			// takes two remote calls, and the two answers can reflect different moments of the
			// job.
			return myController.getJobState(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#isJobDone(String)
	 */
	public boolean isJobDone(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "isJobDone(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.isJobDone(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getTargetOutput(String, MxObjectID)
	 */
	public MxTargetOutput getTargetOutput(String jobID, MxObjectID nodeID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException, MxUndefinedNodeException, MxInvalidTargetException {
		final String METHOD_NAME = "getTargetOutput(String,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The output covers one job on one node. The three declared lookup exceptions pass
			// through from the controller without being wrapped.
			return myController.getTargetOutput(mySession.nextTransaction(), jobID, nodeID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getTargetStatusList(String)
	 */
	public List getTargetStatusList(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "getTargetStatusList(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The result is a raw List; the interface says it holds MxTargetStatus objects, so
			// callers cast each element.
			return myController.getTargetStatusList(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobIDList()
	 */
	public List getJobIDList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getJobIDList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The four job ID listings share this shape and differ only in the filter passed after
			// the transaction: none here, then a Date, an MxUserName or a task MxObjectID.
			return myController.getJobIDList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobIDListSince(Date)
	 */
	public List getJobIDListSince(Date sinceWhen)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getJobIDListSince(Date)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getJobIDListSince(mySession.nextTransaction(), sinceWhen);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobIDListForUser(MxUserName)
	 */
	public List getJobIDListForUser(MxUserName userName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedUserException {
		final String METHOD_NAME = "getJobIDListForUser(MxUserName)";
		DEBUG.enter(METHOD_NAME);

		try {
			// MxUndefinedUserException and MxObjectPersistenceException come from the controller
			// unchanged; only RemoteException is replaced.
			return myController.getJobIDListForUser(mySession.nextTransaction(), userName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#getJobIDListForTask(MxObjectID)
	 */
	public List getJobIDListForTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, UndefinedTaskException,
			MxInvalidTransactionException {
		final String METHOD_NAME = "getJobIDListForTask(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getJobIDListForTask(mySession.nextTransaction(), taskID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#cancelJob(String, boolean)
	 */
	public void cancelJob(String jobID, boolean killOption)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "cancelJob(String,boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// killOption is forwarded unchanged. Whether the processes the job started are also
			// stopped is decided by the controller.
			myController.cancelJob(mySession.nextTransaction(), jobID, killOption);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxJobClient#deleteJob(String)
	 */
	public void deleteJob(String jobID)
		throws MxFailedAuthenticationException, MxPersistentDataException,
			MxInvalidTransactionException, MxInvalidJobIDException {
		final String METHOD_NAME = "deleteJob(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// A delete draws a transaction just as the reads do. An MxPersistentDataException
			// raised while removing stored results reaches the caller directly, and the finally
			// block still traces the exit.
			myController.deleteJob(mySession.nextTransaction(), jobID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
