/*
 * Exposes task, tool-run, listener and time-filter operations over Java RMI by forwarding each
 * remote call unchanged to one TaskController obtained when the object is built. Because the class
 * extends UnicastRemoteObject, construction exports it, so a client holding a TaskControllerIfc
 * stub reaches these methods remotely. No method adds logic of its own. Arguments, return values
 * and every checked exception pass straight through, so any check of the MxTransaction or the task
 * data happens inside the controller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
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
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * The throws clauses here must stay within those of TaskControllerIfc, because an implementing
 * method may not declare a checked exception that the interface method lacks.
 */
public class TaskControllerImpl extends UnicastRemoteObject implements TaskControllerIfc {

    /**
     * Set once in the constructor and never reassigned in this class. RMI may dispatch calls on
     * several threads, and they all share this reference, so any thread safety depends on
     * TaskController.
     */
    private TaskController myController;

    /**
     * Construction fails with RemoteException if the UnicastRemoteObject super constructor cannot
     * export the object, or with MxObjectPersistenceException if fetching the controller fails.
     */
    public TaskControllerImpl() throws MxObjectPersistenceException, RemoteException {
        myController = TaskController.getDefaultController();
    }

    public String runTool(MxTransaction transaction, MxRunnableTask runnableTask)
        throws MxInvalidTransactionException, MxUndefinedPropertyException,
                MxInvalidNodeNameException, MxInvalidToolException, MxUndefinedToolException,
                MxUndefinedNodeException, MxInvalidRunnableTaskException, MxInvalidUserException,
                MxUndefinedNodeGroupException, MxUnauthorizedUserException,
                MxUndefinedUserException,
                MxFailedWebLaunchException,
                MxJobManagerBusyException, MxFailedAuthenticationException,
                UnknownHostException, NotBoundException, RemoteException,
                MxObjectPersistenceException, EmptyQueryResultsException, MxDuplicateNodeException {
        // A run request is forwarded to addRunNowTask, whose String result is returned as is.
        return myController.addRunNowTask(transaction, runnableTask);
    }

    public MxRunnableTask previewTool(MxTransaction transaction,
                                                        MxRunnableTask runnableTool)
            throws MxInvalidTransactionException,
                MxUndefinedPropertyException, MxInvalidNodeNameException,
                MxInvalidToolException, MxUndefinedToolException,
                MxUndefinedNodeException, MxInvalidRunnableTaskException, MxInvalidUserException,
                MxUndefinedNodeGroupException, MxUnauthorizedUserException,
                MxUndefinedUserException, UnknownHostException,
                RemoteException, EmptyQueryResultsException, MxDuplicateNodeException {
        // Forwards to previewTask. Unlike runTool, this returns an MxRunnableTask rather than a
        // String.
        return(myController.previewTask(transaction, runnableTool));
    }

    public MxRunnableTask previewToolForUser(MxTransaction transaction,
                                                      MxRunnableTask runnableTool,
                                                      MxUserName userName)
            throws MxInvalidTransactionException,
                MxUndefinedPropertyException, MxInvalidNodeNameException,
                MxInvalidToolException, MxUndefinedToolException,
                MxUndefinedNodeException, MxInvalidRunnableTaskException, MxInvalidUserException,
                MxUndefinedNodeGroupException, MxUnauthorizedUserException,
                MxUndefinedUserException, UnknownHostException,
                RemoteException, EmptyQueryResultsException, MxDuplicateNodeException {
        // Same path as previewTool, except that the caller supplies an explicit MxUserName, which
        // is passed on to previewTaskForUser.
        return(myController.previewTaskForUser(transaction, runnableTool, userName));
    }

    public TaskObject getTask(MxTransaction transaction,
                                               MxObjectID taskID)
        throws MxInvalidTransactionException, UndefinedTaskException,
                RemoteException {
        // Looks up one task by its MxObjectID. An unknown ID surfaces as UndefinedTaskException
        // from the controller.
        return(myController.getTask(transaction, taskID));
    }

    public String manuallyRunTask(MxTransaction transaction,
                               MxObjectID taskId)
        throws MxInvalidTransactionException, UndefinedTaskException,
                RemoteException, EmptyQueryResultsException, MxInvalidRunnableTaskException,
                MxUndefinedToolException, MxObjectPersistenceException {
        // Acts on an already stored task identified by its ID, whereas runTool receives a complete
        // MxRunnableTask.
        return(myController.manuallyRunTask(transaction, taskId));
    }

    public MxObjectID addScheduledTask (MxTransaction transaction,
                                       TaskObject taskObject)
        throws MxInvalidTransactionException, MxUndefinedUserException, MxUndefinedToolException, 
                DuplicateTaskException, MxObjectPersistenceException, UndefinedQueryException,
                RemoteException, MxUndefinedCollectionException, MxUndefinedNodeGroupException,
                MxUnauthorizedUserException, MxInvalidObjectNameException, MxInvalidUserException {
        // The MxObjectID returned by the controller is the same kind of ID that getTask,
        // manuallyRunTask and deleteTask accept.
        return(myController.addScheduledTask(transaction,
                                                    taskObject));
    }

     public void deleteTask(MxTransaction transaction,
                                         MxObjectID taskID)
        throws MxInvalidTransactionException, UndefinedTaskException,
                MxObjectPersistenceException, RemoteException,
                MxInvalidJobIDException, MxInvalidObjectNameException, MxInvalidUserException {
        // Removal is done entirely by the controller. Persistence and job-ID failures reach the
        // caller as the declared exceptions.
        myController.deleteTask(transaction, taskID);
     }

    public void modifyScheduledTask(MxTransaction transaction,
                                                    TaskObject modTaskObj)
                throws MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedToolException,
                MxUndefinedUserException,
                UndefinedQueryException, UndefinedTaskException, DuplicateTaskException,
                RemoteException, MxUndefinedCollectionException, MxUndefinedNodeGroupException,
                MxUnauthorizedUserException, MxInvalidObjectNameException, MxInvalidUserException {
        // The whole modified TaskObject is passed on, not a set of individual changes.
        myController.modifyScheduledTask(transaction, modTaskObj);
    }


    /**
     * Returns a raw List. This class fixes no element type, so callers must cast according to what
     * the controller puts in it.
     */
    public List getTaskList(MxTransaction transaction)
            throws MxInvalidTransactionException, RemoteException {
        return(myController.getTaskList(transaction));
    }

    public java.util.List getScheduledTaskList(MxTransaction transaction)
            throws MxInvalidTransactionException, RemoteException {
        return(myController.getScheduledTaskList(transaction));
    }

    /**
     * This overload narrows the list with a TaskFilter. The unfiltered overload above takes only
     * the transaction.
     */
    public List getTaskList(MxTransaction transaction, TaskFilter filter)
            throws MxInvalidTransactionException, RemoteException {
        return(myController.getTaskList(transaction, filter));
    }

    /**
     * Listener registration takes no MxTransaction, unlike every other operation in this class.
     */
    public void addListener(MxRemoteEventListener listener) throws RemoteException {
        myController.addListener(listener);
    }

    /**
     * Takes no transaction, matching addListener.
     */
    public void removeListener(MxRemoteEventListener listener) throws RemoteException {
        myController.removeListener(listener);
    }

    public List getTimeFilterList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        // Like the task lists, this returns a raw List whose element type comes from the
        // controller.
        return(myController.getTimeFilterList(transaction));
    }

    public void modifyTimeFilter(MxTransaction transaction,
                                                        TimeFilter modTimeFilter)
        throws MxInvalidTransactionException, MxObjectPersistenceException,UndefinedTimeFilterException,
            RemoteException {
        // Replaces a time filter using a full TimeFilter object. An unknown filter raises
        // UndefinedTimeFilterException.
        myController.modifyTimeFilter(transaction, modTimeFilter);
    }

    public void addTimeFilter(MxTransaction transaction,
                                       TimeFilter newTimeFilter)
            throws MxInvalidTransactionException, DuplicateTimeFilterException,
            MxObjectPersistenceException, RemoteException {
        // Adding a filter that already exists raises DuplicateTimeFilterException from the
        // controller.
        myController.addTimeFilter(transaction, newTimeFilter);
    }

    public void deleteTimeFilter(MxTransaction transaction, String timeFilterName)
        throws MxInvalidTransactionException, UndefinedTimeFilterException,
        MxObjectPersistenceException, RemoteException {
        // Deletion identifies the filter by its name String, whereas add and modify take
        // TimeFilter objects.
        myController.deleteTimeFilter(transaction, timeFilterName);
    }


}
