package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.Date;
import java.util.List;

/**
 * Job operations for the user of one client session. Job IDs are strings.
 */
public interface MxJobClient extends MxClient {

	/**
	 * Sets the handler that runs the web launch tools started in this session.
	 */
	void setWebLaunchHandler(MxWebLaunchHandler handler)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the job with the given ID.
	 */
	MxJob getJob(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Returns the job with the given ID, without the output of its targets.
	 */
	MxJob getJobSmall(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Returns the state of the job with the given ID.
	 */
	MxJobState_t getJobState(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Tells whether the job with the given ID has finished.
	 */
	boolean isJobDone(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Returns the output of the job with the given ID on the given node.
	 */
	MxTargetOutput getTargetOutput(String jobID, MxObjectID nodeID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException, MxUndefinedNodeException, MxInvalidTargetException;

	/**
	 * Returns the status of each target (MxTargetStatus objects) of the job with the given ID.
	 */
	List getTargetStatusList(String jobID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Returns the IDs of the jobs the session user may see.
	 */
	List getJobIDList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the IDs of the jobs started since the given time.
	 */
	List getJobIDListSince(Date sinceWhen)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the IDs of the jobs of the given user.
	 */
	List getJobIDListForUser(MxUserName userName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxUndefinedUserException;

	/**
	 * Returns the IDs of the jobs run for the task with the given ID.
	 */
	List getJobIDListForTask(MxObjectID taskID)
		throws MxFailedAuthenticationException, UndefinedTaskException,
			MxInvalidTransactionException;

	/**
	 * Cancels the job with the given ID; killOption also stops the processes the job has started.
	 */
	void cancelJob(String jobID, boolean killOption)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidJobIDException;

	/**
	 * Removes the job with the given ID and its stored results.
	 */
	void deleteJob(String jobID)
		throws MxFailedAuthenticationException, MxPersistentDataException,
			MxInvalidTransactionException, MxInvalidJobIDException;
}
