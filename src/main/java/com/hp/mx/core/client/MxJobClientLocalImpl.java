/*
 * Client-side job operations for one session. Each public method asks the owning session for its
 * next local transaction via nextLocalTransaction(), passes that value and the caller's arguments
 * to the job controller, and returns what the controller gives back. Most methods catch
 * RemoteException from the controller and rethrow it as MxSessionClosedException, so callers see a
 * closed session rather than a transport failure. The session and the controller are stored by the
 * constructor and read by every method. Every public method brackets its work with DEBUG.enter and
 * DEBUG.exit on a tracer shared by the whole class.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxJobController;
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
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Hands the same controller to MxClientLocalImpl and implements MxJobClient purely by delegation.
 * Nothing is cached here, so every read goes to the controller under a fresh call to the session.
 */
public class MxJobClientLocalImpl extends MxClientLocalImpl implements MxJobClient {
    private static final String TRACER_NAME = "MxJobClientImpl";
    private static final MxTracer DEBUG = new MxTracer(MxJobClientLocalImpl.class);

    /**
     * Controller that performs every job operation; it is also passed to the superclass
     * constructor. getJob and getJobSmall check it for null before use, while the other methods
     * call it directly.
     */
    protected MxJobController myController = null;

    /**
     * Source of the transaction value passed as the first argument of every controller call,
     * obtained through nextLocalTransaction().
     */
    protected MxSessionClientImpl mySession = null;

    public MxJobClientLocalImpl(MxSessionClientImpl sessionManager, MxJobController jobController) {
        super(jobController);
        final String METHOD_NAME = "MxJobControllerImpl(MxSessionManager,MxJobControllerIfc)";
        DEBUG.enter(METHOD_NAME);

        // These asserts run only when the JVM has assertions enabled. Without them a null argument
        // is stored as is, and getJob and getJobSmall then report MxSessionClosedException.
        assert sessionManager != null;
        assert jobController != null;

        mySession = sessionManager;
        myController = jobController;

        DEBUG.exit(METHOD_NAME);
    }

    public void setWebLaunchHandler(MxWebLaunchHandler handler)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "setWebLaunchHandler(MxWebLaunchHandler)";
        DEBUG.enter(METHOD_NAME);

        try {
            // The controller takes an MxRemoteWebLaunchHandler, so the local handler is wrapped in
            // a proxy of that type before it is registered under this session's next transaction.
            MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);

            myController.setWebLaunchHandler(mySession.nextLocalTransaction(), wlProxy);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            // The exit is logged before the throw so that the tracer's enter for this method is
            // still matched on the failure path. The same pattern recurs in every catch block
            // below.
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Fetches a job by ID. If either the controller or the session is null, it throws
     * MxSessionClosedException without calling anything, so a null result can only come from the
     * controller itself.
     */
    public MxJob getJob(String jobID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "getJob(String)";
        DEBUG.enter(METHOD_NAME);

        MxJob job = null;

        // Checked only when assertions are enabled; otherwise a null ID is passed straight to the
        // controller.
        assert jobID != null;

        if (null != myController && null != mySession) {
            try {
                job = myController.getJob(mySession.nextLocalTransaction(), jobID);
            } catch (RemoteException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw new MxSessionClosedException();
            }

            DEBUG.exit(METHOD_NAME);
            return job;
        }

        DEBUG.exit(METHOD_NAME);
        throw new MxSessionClosedException();
    }

    /**
     * Follows the same null checks and error translation as getJob, but delegates to the
     * controller's getJobSmall.
     */
    public MxJob getJobSmall(String jobID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "getJob(String)";
        DEBUG.enter(METHOD_NAME);

        MxJob job = null;

        assert jobID != null;

        if (null != myController && null != mySession) {
            try {
                job = myController.getJobSmall(mySession.nextLocalTransaction(), jobID);
            } catch (RemoteException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw new MxSessionClosedException();
            }

            DEBUG.exit(METHOD_NAME);
            return job;
        }

        DEBUG.exit(METHOD_NAME);
        throw new MxSessionClosedException();
    }

    /**
     * Returns the controller's getJobList result unchanged as a raw List, so the element type is
     * fixed by the controller.
     */
    public List getJobStatusList() throws MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "getJobStatusList()";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        try {
            list = myController.getJobList(mySession.nextLocalTransaction());
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * Unlike getJob, this method does not check myController or mySession for null. A null field
     * therefore surfaces as a NullPointerException rather than MxSessionClosedException; the same
     * holds for the methods below.
     */
    public MxJobState_t getJobState(String jobID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "getJobState(String)";
        DEBUG.enter(METHOD_NAME);

        MxJobState_t state = null;
        try {
            state = myController.getJobState(mySession.nextLocalTransaction(), jobID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return state;
    }

    /**
     * The local default of false never reaches the caller on failure, because every failure path
     * throws. A false result therefore always comes from the controller.
     */
    public boolean isJobDone(String jobID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "isJobDone(String)";
        DEBUG.enter(METHOD_NAME);

        boolean isDone = false;
        try {
            isDone = myController.isJobDone(mySession.nextLocalTransaction(), jobID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return isDone;
    }

    /**
     * Fetches status and output for one job on one node with a single transaction. getTargetStatus
     * and getTargetOutput each draw their own transaction, so calling both uses two.
     */
    public MxTargetStatus getTargetStatusAndOutput(String jobID, MxObjectID nodeID) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidJobIDException, MxUndefinedNodeException, MxInvalidTargetException {
        final String METHOD_NAME = "getTargetStatusAndOutput(String,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxTargetStatus status = null;
        try {
            status =
                    myController.getTargetStatusAndOutput(mySession.nextLocalTransaction(), jobID, nodeID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return status;
    }

    public MxTargetStatus getTargetStatus(String jobID, MxObjectID nodeID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException,
            MxUndefinedNodeException, MxInvalidTargetException {
        final String METHOD_NAME = "getTargetStatus(String,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxTargetStatus status = null;
        try {
            status = myController.getTargetStatus(mySession.nextLocalTransaction(), jobID, nodeID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return status;
    }

    public MxTargetOutput getTargetOutput(String jobID, MxObjectID nodeID) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidJobIDException, MxUndefinedNodeException, MxInvalidTargetException {
        final String METHOD_NAME = "getTargetOutput(String,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxTargetOutput output = null;
        try {
            output = myController.getTargetOutput(mySession.nextLocalTransaction(), jobID, nodeID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return output;
    }

    /**
     * Per-target results for one job, returned as the controller's raw List.
     */
    public List getTargetStatusList(String jobID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "getTargetStatusList()";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        try {
            list = myController.getTargetStatusList(mySession.nextLocalTransaction(), jobID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * This method has no RemoteException handler, so anything the controller throws reaches the
     * caller unchanged instead of becoming MxSessionClosedException.
     */
    public List getJobIDList() throws MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "getJobIDList()";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        list = myController.getJobIDList(mySession.nextLocalTransaction());

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * As in getJobIDList, the controller's exceptions pass through untranslated. sinceWhen is
     * forwarded as given, including null.
     */
    public List getJobIDListSince(Date sinceWhen)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "getJobIDListSince(Date)";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        list = myController.getJobIDListSince(mySession.nextLocalTransaction(), sinceWhen);

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * The persistence and undefined-user exceptions come from the controller and pass through.
     * Only RemoteException is translated.
     */
    public List getJobIDListForUser(MxUserName userName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedUserException {
        final String METHOD_NAME = "getJobIDListForUser(MxUserName)";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        try {
            list = myController.getJobIDListForUser(mySession.nextLocalTransaction(), userName);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * MxUndefinedNodeException from the controller passes through, while RemoteException becomes
     * MxSessionClosedException.
     */
    public List getJobIDListForNode(MxObjectID nodeID)
            throws MxFailedAuthenticationException, MxUndefinedNodeException, MxInvalidTransactionException {
        final String METHOD_NAME = "getJobIDListForNode(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        try {
            list = myController.getJobIDListForNode(mySession.nextLocalTransaction(), nodeID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * Like getJobIDList, this method has no RemoteException handler. UndefinedTaskException and
     * any other controller exception reach the caller as thrown.
     */
    public List getJobIDListForTask(MxObjectID taskID) throws MxFailedAuthenticationException, UndefinedTaskException,
            MxInvalidTransactionException {
        final String METHOD_NAME = "getJobIDListForTask(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        List list = null;
        list = myController.getJobIDListForTask(mySession.nextLocalTransaction(), taskID);

        DEBUG.exit(METHOD_NAME);
        return list;
    }

    /**
     * killOption is forwarded untouched; the controller decides what it means.
     */
    public void cancelJob(String jobID, boolean killOption)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidJobIDException {
        final String METHOD_NAME = "cancelJob(String,boolean)";
        DEBUG.enter(METHOD_NAME);

        try {
            myController.cancelJob(mySession.nextLocalTransaction(), jobID, killOption);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * MxPersistentDataException and MxInvalidJobIDException from the controller pass through,
     * while RemoteException becomes MxSessionClosedException as elsewhere.
     */
    public void deleteJob(String jobID)
            throws MxFailedAuthenticationException, MxPersistentDataException, MxInvalidTransactionException,
            MxInvalidJobIDException {
        final String METHOD_NAME = "deleteJob(String)";
        DEBUG.enter(METHOD_NAME);

        try {
            myController.deleteJob(mySession.nextLocalTransaction(), jobID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }
}
