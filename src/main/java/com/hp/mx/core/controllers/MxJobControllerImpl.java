/*
 * Exposes the job calls to RMI clients. Each call is handed, with the same arguments, to the local
 * job controller, and its result is returned; exceptions thrown there go back through RMI
 * unchanged. The constructor first exports the object and then binds the controller. The two
 * listener calls place client proxies in that controller's dispatcher, so the wrapper keeps no
 * state beyond that one reference.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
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

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxJobController, where the checks, logging and session handling live.
 */
public class MxJobControllerImpl extends UnicastRemoteObject implements MxJobControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxJobController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxJobController.
     */
    public MxJobControllerImpl()
        throws MxObjectPersistenceException, MxFailedAuthenticationException, NotBoundException, RemoteException
    {
        // Exports on an anonymous port. Only RemoteException can come from this call, so the other
        // exceptions in the throws clause can only come from getDefaultController.
        super();
        // The wrapper keeps this one controller for its whole life; no code in this class
        // reassigns the field.
        myController = MxJobController.getDefaultController();
    }

    /**
     * Returns nothing, so the client learns of a failure only through the declared exceptions.
     */
    public void setWebLaunchHandler(MxTransaction transaction, MxRemoteWebLaunchHandler webLaunchHandler)
        throws MxInvalidTransactionException, RemoteException
    {
        myController.setWebLaunchHandler(transaction, webLaunchHandler);
    }

    public MxRemoteWebLaunchHandler getWebLaunchHandler(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // The handler travels back to the client by RMI, as a stub or as a copy depending on its
        // type.
        return myController.getWebLaunchHandler(transaction);
    }

    public MxJob getJob(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException
    {
        // Forwards to getJob. getJobSmall below takes the same arguments and returns the same
        // type, so mixing up the two targets would still compile.
        return myController.getJob(transaction, jobIDString);
    }

    public MxJob getJobSmall(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException
    {
        return myController.getJobSmall(transaction, jobIDString);
    }

    public List getJobList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getJobList(transaction);
    }

    public MxJobState_t getJobState(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException
    {
        return myController.getJobState(transaction, jobIDString);
    }

    public boolean isJobDone(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException
    {
        // The boolean is worked out by the controller. This wrapper adds no caching, so each call
        // is a new round trip to the server.
        return myController.isJobDone(transaction, jobIDString);
    }

    public MxTargetStatus getTargetStatusAndOutput(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException
    {
        // Passes the ID text and the node ID through. MxInvalidTargetException and
        // MxUndefinedNodeException reach the client as the controller throws them.
        return myController.getTargetStatusAndOutput(transaction, jobIDString, nodeID);
    }

    public MxTargetStatus getTargetStatus(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException
    {
        return myController.getTargetStatus(transaction, jobIDString, nodeID);
    }

    public MxTargetOutput getTargetOutput(MxTransaction transaction, String jobIDString, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException, MxUndefinedNodeException, RemoteException
    {
        // Returns MxTargetOutput, while the two calls above it return MxTargetStatus.
        return myController.getTargetOutput(transaction, jobIDString, nodeID);
    }

    public List getTargetStatusList(MxTransaction transaction, String jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, RemoteException
    {
        return myController.getTargetStatusList(transaction, jobIDString);
    }

    public List getJobIDList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getJobIDList(transaction);
    }

    public List getJobIDListSince(MxTransaction transaction, Date sinceWhen)
        throws MxInvalidTransactionException, RemoteException
    {
        // sinceWhen arrives as a deserialized Date, so the controller sees a copy of the client's
        // value.
        return myController.getJobIDListSince(transaction, sinceWhen);
    }

    public List getJobIDListForUser(MxTransaction transaction, MxUserName userName)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedUserException, RemoteException
    {
        // MxObjectPersistenceException is declared only for this list call and is passed on
        // untouched.
        return myController.getJobIDListForUser(transaction, userName);
    }

    public List getJobIDListForNode(MxTransaction transaction, MxObjectID nodeID)
        throws MxInvalidTransactionException, MxUndefinedNodeException, RemoteException
    {
        return myController.getJobIDListForNode(transaction, nodeID);
    }

    public List getJobIDListForTask(MxTransaction transaction, MxObjectID taskID)
        throws MxInvalidTransactionException, UndefinedTaskException, RemoteException
    {
        return myController.getJobIDListForTask(transaction, taskID);
    }

    public void cancelJob(MxTransaction transaction, String jobIDString, boolean killOption)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException
    {
        // killOption is passed through as given, and MxFailedAuthenticationException reaches the
        // client without being wrapped.
        myController.cancelJob(transaction, jobIDString, killOption);
    }

    public void deleteJob(MxTransaction transaction, String jobID)
        throws MxInvalidTransactionException, MxInvalidJobIDException, MxPersistentDataException, RemoteException
    {
        // The parameter is named jobID, but it is the same ID text that the other calls pass as
        // jobIDString.
        myController.deleteJob(transaction, jobID);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Adds the client's proxy to the job controller's dispatcher alongside its local
        // listeners, so the proxy receives each event that controller forwards.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // The dispatcher, not this wrapper, decides whether the given proxy is found and removed.
        myController.removeListener(listener);
    }
}
