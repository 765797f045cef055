/*
 * Declares the job calls a client can make. They cover setting and reading a web launch handler,
 * fetching a job by its ID text in full or through getJobSmall, reading its state and whether it
 * is done, and reading per-target status and output. They also cover listing job IDs, either all
 * of them or filtered by time, user, node or task, and cancelling or deleting a job. Each call
 * declares the checked errors of its own lookup, such as a bad job ID, target, node, user or task.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Remote interface of MxJobController for jobs, their targets and output. Every method takes the
 * caller's transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MxJobControllerIfc extends MxControllerIfc
{
    /**
     * The handler crosses RMI like any other argument. If it is a remote object, the controller
     * gets a stub to the client's handler; otherwise it gets a copy.
     */
    void setWebLaunchHandler(MxTransaction transaction, MxRemoteWebLaunchHandler webLaunchHandler)
        throws MxInvalidTransactionException, RemoteException;

    MxRemoteWebLaunchHandler getWebLaunchHandler(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Every call that takes a job ID as text declares MxInvalidJobIDException.
     */
    MxJob getJob(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException;

    MxJob getJobSmall(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException;

    List getJobList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    MxJobState_t getJobState(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException;

    boolean isJobDone(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException;

    /**
     * The three per-target calls share one parameter list and one exception set.
     * getTargetStatusAndOutput and getTargetStatus both return MxTargetStatus, while
     * getTargetOutput returns MxTargetOutput.
     */
    MxTargetStatus getTargetStatusAndOutput(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException;

    MxTargetStatus getTargetStatus(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException;

    MxTargetOutput getTargetOutput(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException;

    List getTargetStatusList(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException;

    List getJobIDList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getJobIDListSince(MxTransaction transaction, Date sinceWhen)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Besides the undefined-user error, this call also declares MxObjectPersistenceException,
     * which none of the other job ID list calls declare.
     */
    List getJobIDListForUser(MxTransaction transaction, MxUserName userName)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedUserException, RemoteException;

    List getJobIDListForNode(MxTransaction transaction, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxUndefinedNodeException, RemoteException;

    List getJobIDListForTask(MxTransaction transaction, MxObjectID taskID)
        throws MxInvalidTransactionException, UndefinedTaskException, RemoteException;

    /**
     * The only call that declares MxFailedAuthenticationException. killOption is passed as a plain
     * boolean.
     */
    void cancelJob(MxTransaction transaction, String jobIDString, boolean killOption)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException;

    /**
     * The parameter is named jobID here but is text, like jobIDString elsewhere. Deletion may also
     * fail with MxPersistentDataException.
     */
    void deleteJob(MxTransaction transaction, String jobID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxPersistentDataException, RemoteException;
}
