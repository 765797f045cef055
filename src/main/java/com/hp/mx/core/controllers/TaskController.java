/*
 * Coordinates task and time-filter operations for callers that present an MxTransaction. It
 * verifies the session, checks that everything a task refers to still resolves, hands storage to
 * TaskManager and TimeFilterManager, and writes an MxLog audit entry for success or failure.
 * Running a task goes from addRunNowTask or runTool into finalizeRunnableTask, which resolves
 * targets through buildNodeList, checkAndFillNodeAndEventList and
 * runTaskQueryAndAddResultsToTaskTargets, validates the result, takes a job ID and expands
 * parameter strings before the job goes to the task manager. Stored tasks are started by
 * manuallyRunTask, which posts an event and waits for the reply instead of calling runTool. The
 * single instance from getDefaultController keeps references to the other controllers, which
 * initControllerReferences fills right after construction; most public methods verify the
 * transaction, do the work, log the result and then update the session.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobManagerBusyException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogCategory_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.InvalidQueryOperationException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.DuplicateTaskException;
import com.hp.mx.core.taskmanager.DuplicateTimeFilterException;
import com.hp.mx.core.taskmanager.EmptyQueryResultsException;
import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxJobFactory;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.core.taskmanager.MxJobServicer;
import com.hp.mx.core.taskmanager.MxParamStringFacade;
import com.hp.mx.core.taskmanager.MxRunnableAppLaunchCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableMSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxTaskPersistenceException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskManager;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskRunMessageData;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.taskmanager.TimeFilterManager;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.taskmanager.UndefinedTimeFilterException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The Task Controller is responsible for managing Tasks and coordinating 
 * everything that needs to happen to allow Tasks to be run. This
 * Controller coordinates the Task and Time Filter Managers in performing the
 * basic CRUD operations upon Task and Time Filter objects. It's also
 * responsible for validating everything about Tasks to ensure that all
 * 'references' in a Task are valid when the Task is run allowing for
 * dependable task execution.
 */
public final class TaskController extends MxController {

    /**
     * Shared debug channel for the class; methods bracket their work with enter and exit calls on
     * it and log progress at numeric detail levels.
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(TaskController.class);
    /**
     * Set in initControllerReferences rather than in the constructor, so it stays null until
     * getDefaultController has run that step.
     */
    private TaskManager myTaskManager;                              //used for for CRUD operations on Tasks
    /**
     * Created lazily inside the synchronized getDefaultController and kept for the life of the
     * class; every caller of getDefaultController shares it.
     */
    private static TaskController ourController;                    // singleton instance of this controller
    /**
     * These controller references are filled once in initControllerReferences; if that method
     * catches an authentication or RMI failure part way through, every field after the failing
     * lookup keeps its default null.
     */
    private MxToolController myToolController;
    private MxUserController myUserController;
    private MxQueryController myQueryController;
    private MxNodeController myNodeController;
    private MxJobController myJobController;
    private MxNodeGroupController myNodeGroupController;
    private MxAuthController myAuthController;
    // the following controllers are allowed to be null
    private MxGroupController groupController = null;
    /**
     * Used for group LUIDs of class 541 in deleteTask, validateTaskObject and
     * checkAndFillNodeAndEventList; like groupController it is allowed to be null.
     */
    private MxCollectionController collectionController = null;
    /**
     * Receives add, update, remove and list calls from the time-filter methods; each of those
     * verifies the transaction before reaching it.
     */
    private TimeFilterManager myTimeFilterManager;                  //used for for CRUD operations on Time Filters
    /**
     * A blank MxNode passed as the first argument whenever an integer device key is turned into a
     * node object ID, as in new MxObjectID(tmpDev, deviceKey); the same instance is shared by
     * every such call in buildNodeList, checkAndFillNodeAndEventList and
     * runTaskQueryAndAddResultsToTaskTargets.
     */
    private MxNode tmpDev = new MxNode();
    
    /**
     * TaskController constructor.
     *
     * @throws MxObjectPersistenceException thrown if database errors occur
     * during initialization of this controller.
     */
    private TaskController()
            throws MxObjectPersistenceException {
        // The constructor does no wiring of its own; getDefaultController calls
        // initControllerReferences right after constructing the instance.
        final String METHOD_NAME = "TaskController()";
        myDebug.enter(METHOD_NAME);
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Looks up the default task and time-filter managers and the default instance of each
     * collaborating controller and stores them in fields. Authentication and RMI failures are
     * written only to the debug log, so the method returns normally and any field not reached
     * before the failure stays null; a caller then fails later, when that field is first used.
     */
    private void initControllerReferences()
            throws MxObjectPersistenceException {
        try {
            myTaskManager = TaskManager.getDefaultManager();
            myTimeFilterManager = TimeFilterManager.getDefaultManager();
            myNodeController = MxNodeController.getDefaultController();
            myNodeGroupController = MxNodeGroupController.getDefaultController();
            myAuthController = MxAuthController.getDefaultController();
            myQueryController = MxQueryController.getDefaultController();
            myToolController = MxToolController.getDefaultController();
            myJobController = MxJobController.getDefaultController();
            myUserController = MxUserController.getDefaultController();
            // the following controllers may not exist, so we allow them to be null
            groupController = MxGroupController.getDefaultController();
            collectionController = MxCollectionController.getDefaultCollectionController();
        } catch (MxFailedAuthenticationException ex) {
            myDebug.exception(ex);
        } catch (java.rmi.NotBoundException ex) {
            myDebug.exception(ex);
        } catch (java.rmi.RemoteException ex) {
            myDebug.exception(ex);
        }
    }

    /**
     * Gets an instance of the default TaskController. This is a singleton. 
     *
     * @return default instance of TaskController singleton
     * @throws MxObjectPersistenceException thrown if database errors occur
     * during initialization of this controller.
     */
    public static synchronized TaskController getDefaultController()
            throws MxObjectPersistenceException {

        // The null check and creation run under the class lock of the synchronized method, so
        // concurrent first callers get the same instance. Because ourController is assigned before
        // initControllerReferences runs, later calls return the cached instance without repeating
        // the lookups.
        if (null == ourController) {
            ourController = new TaskController();
            ourController.initControllerReferences();
        }
        return ourController;
    }

    /**
     * Adds a new Run Now Task and then runs the task. Run now tasks other
     * than web launch tasks are stored by the task manager before they are run.
     *
     * @param transaction MxTransaction
     * @param runnableTaskObject MxRunnableTask object 
     * @throws MxInvalidTransactionException Transaction is invalid.
     * @throws MxUndefinedUserException User name string specified in Transaction, 
     * is not a known system user.
     * @throws MxUndefinedToolException Tool specifed in the MxRunnableTask
     * object is not known to MX.
     * @throws MxInvalidToolException Tool specified is invalid.
     * @throws MxInvalidRunnableTaskException MxRunnableTask Object is not a valid
     * type or cannot be validated for the Tool it specifies. This exception 
     * is thrown for internal errors where problems occur.
     * @throws MxInvalidUserException MxUser is not authorized for the tool
     * @throws MxUnauthorizedUserException  user is authenticated; however the 
     * user is not authorized to run this Tool.
     * @throws MxJobManagerBusyException MX job manager cannot accept new
     * jobs currently.
     * @throws MxInvalidNodeNameException The node name is invalid.
     * @throws MxUndefinedPropertyException property not found in properties
     * manager
     * @throws MxUndefinedNodeException node for which ID is used is undefined
     * @return unique job ID for the new task that is started
     */
    public String addRunNowTask(MxTransaction transaction, MxRunnableTask runnableTaskObject)
            throws MxInvalidTransactionException,
            MxUndefinedUserException,
            MxUndefinedToolException,
            MxObjectPersistenceException,
            MxUndefinedPropertyException,
            MxInvalidNodeNameException,
            MxInvalidToolException,
            MxUndefinedNodeException,
            MxInvalidRunnableTaskException,
            MxInvalidUserException,
            MxUndefinedNodeGroupException,
            MxUnauthorizedUserException,
            MxJobManagerBusyException,
            MxFailedWebLaunchException,
            MxFailedAuthenticationException,
            java.net.UnknownHostException,
            java.rmi.NotBoundException,
            java.rmi.RemoteException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "addRunNowTask(MxTransaction, MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        // Both arguments go through the inherited verifyParameter, with their index and a type
        // name, before any log object is built or any work starts.
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(runnableTaskObject, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxRunnableTask");
        myDebug.log(10, "create a run now task: ");

        // The log entry is created up front so that every failure path below, validation included,
        // can record a failed result against it.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_RUN, MxLogType_t.MX_TASK);

        String jobId;

        MxUser sessionUser = null;

        try {
            // noGroupNeeded becomes true when the caller already supplied raw targets or alerts;
            // validateTaskObject then skips resolving the group LUID or query ID. Example: a task
            // with two raw targets and no alerts gives true, while one with neither gives false,
            // so any group or query reference it carries must resolve.
            boolean noGroupNeeded = false;
            if ((runnableTaskObject.getRawTargets().size() != 0)
                    || (runnableTaskObject.getAlertList().size() != 0)) {
                noGroupNeeded = true;
            }
            try {
                // checkNewTaskOwner is false here because the owner is overwritten with the
                // session user a few steps below. Any MxUndefinedObjectException raised during
                // validation is rewrapped as MxInvalidRunnableTaskException with code 2, keeping
                // the original as the cause.
                sessionUser = verifyAndPreprocessTaskToAdd(transaction, runnableTaskObject, noGroupNeeded, false);
            } catch (MxUndefinedObjectException ex) {
                myDebug.exception(ex);
                throw new MxInvalidRunnableTaskException(2, ex);
            }

            myDebug.log(14, "Have the session user as " + sessionUser.getName().toString());
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The audit entry is labelled with the tool's object ID, since the task itself is only
            // stored further down.
            logObject.setTypeName(runnableTaskObject.getMxTool().getObjectID().logString());
            // Creator, owner and modifier all become the session user, whatever the caller put in
            // the task; runTool sets the owner again from the same transaction before finalizing.
            runnableTaskObject.setCreatedBy(sessionUser.getName().toString());
            runnableTaskObject.setTaskOwner(sessionUser.getName().toString());
            runnableTaskObject.setModifiedBy(sessionUser.getName().toString());
            runnableTaskObject.setTransaction(transaction);
            runnableTaskObject.setTaskLocale(transaction.getLocale());
            // The runnable task is recorded as its own source task, and it carries the caller's
            // transaction and locale from here on.
            runnableTaskObject.setSourceTask(runnableTaskObject);
            // give the task a run now schedule
            ScheduleObject runNowSchedule = new ScheduleObject();
            runNowSchedule.setScheduleType(3);
            runnableTaskObject.setSchedule(runNowSchedule);
            // Web-launch tasks go straight to runTool without being added to the task manager, so
            // no stored task exists for them; every other kind is stored first, and a
            // DuplicateTaskException from that add is turned into code 10 below.
            if (runnableTaskObject instanceof MxRunnableWebLaunchTask) {
                myDebug.log(15, "web launch tasks are not persisted");
            } else {
                myTaskManager.add(runnableTaskObject, transaction.getLocale());
            }

            // runTool verifies the transaction again, sets the owner, finalizes targets and
            // returns the job ID taken from the job manager; that ID is what this method returns.
            jobId = runTool(transaction, runnableTaskObject);
            myDebug.log(15, "Started a run now task, the job ID is " + jobId);
            logSuccessfulResult(logObject, transaction);
            // The session is refreshed only after a successful run; the failure paths below
            // rethrow without touching it.
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxUndefinedUserException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxUndefinedToolException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxJobManagerBusyException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxFailedWebLaunchException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxUndefinedPropertyException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxInvalidToolException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxUndefinedNodeException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxInvalidRunnableTaskException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxInvalidUserException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxUnauthorizedUserException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (MxFailedAuthenticationException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (java.net.UnknownHostException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (java.rmi.NotBoundException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (java.rmi.RemoteException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (DuplicateTaskException e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            MxInvalidRunnableTaskException itrnEx;
            itrnEx = new MxInvalidRunnableTaskException(10, e);
            itrnEx.setLocale(transaction.getLocale());
            throw itrnEx;
        } catch (Exception e) {
            myDebug.exception(e);
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            MxInvalidRunnableTaskException itrnEx;
            itrnEx = new MxInvalidRunnableTaskException(200, e);
            throw itrnEx;
        } finally {
            myDebug.exit(METHOD_NAME);
        }
        return jobId;
    }

    /**
     * Starts an immediate run of a task that is already stored. The caller must own the task or
     * hold the task modification privilege, and tasks with schedule type 1 or 2 are refused. The
     * run is done by whatever handles the core.task.checkschedules event: this method posts a
     * TaskRunMessageData, waits up to 5000 ms for the reply and returns the job ID carried in it,
     * or rethrows the exception the handler recorded.
     */
    public String manuallyRunTask(MxTransaction transaction, MxObjectID taskId)
            throws MxInvalidTransactionException,
            UndefinedTaskException,
            EmptyQueryResultsException,
            MxInvalidRunnableTaskException,
            MxUndefinedToolException,
            MxObjectPersistenceException {
        final String METHOD_NAME = "manuallyRunTask(MxTransaction, MxObjectID)";
        myDebug.enter(METHOD_NAME);
        // jobId starts as an empty string, but every path that reaches the return has replaced it
        // with a non-null job ID from the reply; a null ID always ends in an exception.
        String jobId = "";
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskId, METHOD_NAME, 1, "com.hp.mx.core.objectmanager.MxObjectID");
        myDebug.log(10, "run a task: " + taskId.logString());

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_RUN, MxLogType_t.MX_TASK);
        try {
            // Only a valid session is required at this point; ownership and privilege are checked
            // once the stored task has been loaded.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            TaskObject taskObject = getTask(taskId, transaction.getLocale());
            // Ownership is an exact string comparison between the stored owner and the session
            // user's name, whereas deleteAllTasksForUser matches owners with equalsIgnoreCase.
            boolean privilegedUser = sessionUser.hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);

            if ((!taskObject.getTaskOwner().equals(sessionUser.getName().toString()))
                    && (!privilegedUser)) {
                MxInvalidTransactionException e;
                e = new MxInvalidTransactionException(7, sessionUser.getNameString());
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                e.setLocale(transaction.getLocale());
                throw e;
            }

            // Example: a task stored with schedule type 2 fails here with code 6 before any event
            // is sent; a task with any type other than 1 or 2 continues.
            if ((taskObject.getSchedule().getScheduleType() == 1) ||
                    (taskObject.getSchedule().getScheduleType() == 2)) {
                MxInvalidRunnableTaskException e;
                e = new MxInvalidRunnableTaskException(6);
                e.setLocale(transaction.getLocale());
                throw e;
            }
            // The run is carried by a new MxCoreTransaction for the session user's object ID with
            // the caller's locale copied onto it; this is the transaction the event handler
            // receives and the one the success entry is logged against.
            MxCoreTransaction runableTransaction;
            runableTransaction = new MxCoreTransaction(sessionUser.getObjectID());
            runableTransaction.setLocale(transaction.getLocale());
            logObject.setUser(sessionUser);
            logObject.setTransaction(runableTransaction);
            logObject.setTypeName(taskObject.getObjectID().logString());

            TaskRunMessageData runSingleTaskMsg;
            // The message carries the stored task and the core transaction; the reply is cast back
            // to TaskRunMessageData and read for either a started job ID or the exception from the
            // run.
            runSingleTaskMsg = new TaskRunMessageData(taskObject, runableTransaction);
            GenericEvent taskRunEvent;
            taskRunEvent = new GenericEvent(this, "core.task.checkschedules", runSingleTaskMsg);
            AutomationEvent resp;
            // waitForEvent blocks this thread for up to 5000 ms; a null reply, or one without
            // data, is treated as a failed start and raises code 12.
            resp = InterconnectEngine.getDefaultEngine().waitForEvent(taskRunEvent, 5000);
            if (resp == null || resp.getData() == null) {
                // null is an error -
                myDebug.log(5, "Error on manually run task, no response - no job ID");
                MxInvalidRunnableTaskException e;
                e = new MxInvalidRunnableTaskException(12);
                e.setLocale(transaction.getLocale());
                throw e;
            }
            TaskRunMessageData respObj;
            respObj = (TaskRunMessageData) resp.getData();
            // A null job ID means the handler did not start a job; the exception it recorded is
            // then rethrown as itself when it is one of the declared types, so the caller sees the
            // original cause.
            jobId = respObj.getJobIdStarted();
            myDebug.log(15, "Manual execute scheduled task JobId is " + jobId);
            if (jobId == null) {
                Exception ex;
                ex = respObj.getExceptionFromRun();
                myDebug.log(15, "Manual execute error have exception instead" + ex);
                if (ex instanceof EmptyQueryResultsException) {
                    logFailedResult(logObject, transaction, ex, METHOD_NAME);
                    ((EmptyQueryResultsException) ex).setLocale(transaction.getLocale());
                    throw (EmptyQueryResultsException) ex;
                } else if (ex instanceof UndefinedTaskException) {
                    //not logging not found error
                    ((UndefinedTaskException) ex).setLocale(transaction.getLocale());
                    throw (UndefinedTaskException) ex;
                } else if (ex instanceof MxObjectPersistenceException) {
                    logFailedResult(logObject, transaction, ex, METHOD_NAME);
                    ((MxObjectPersistenceException) ex).setLocale(transaction.getLocale());
                    throw (MxObjectPersistenceException) ex;
                } else if (ex instanceof MxUndefinedToolException) {
                    logFailedResult(logObject, transaction, ex, METHOD_NAME);
                    ((MxUndefinedToolException) ex).setLocale(transaction.getLocale());
                    throw (MxUndefinedToolException) ex;
                } else if (ex instanceof MxInvalidRunnableTaskException) {
                    logFailedResult(logObject, transaction, ex, METHOD_NAME);
                    ((MxInvalidRunnableTaskException) ex).setLocale(transaction.getLocale());
                    throw (MxInvalidRunnableTaskException) ex;
                } else if (ex != null) {
                    // other errors we log and throw a generic task run
                    logFailedResult(logObject, transaction, ex, METHOD_NAME);
                }
                // Reached for an exception of an undeclared type or when the reply held neither a
                // job ID nor an exception; both cases become code 12 with the recorded exception,
                // possibly null, as the cause.
                myDebug.error("Task execute error - could not get job ");
                MxInvalidRunnableTaskException e;
                e = new MxInvalidRunnableTaskException(12, ex);
                e.setLocale(transaction.getLocale());
                throw e;
            }
            // Success is logged against the core transaction used for the run, while the session
            // update uses the caller's own transaction.
            logSuccessfulResult(logObject, runableTransaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } catch (UndefinedTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw e;
        } finally {
            myDebug.exit(METHOD_NAME);
        }
        return jobId;
    }
    
    
    /**
     * Adds a new scheduled task to the system. The task is not started until 
     * the scheduled start process starts the task.
     * 
     * @param transaction MxTransaction
     * @param taskObject TaskObject
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws MxUndefinedUserException Server was unable to find a user for 
     * the specified transaction
     * @throws MxUndefinedToolException The tool is not defined
     * @throws DuplicateTaskException A task for this tool with this target exists already.
     * @throws UndefinedQueryException Query is not defined
     * @throws MxUnauthorizedUserException user does not have authorization
     * @throws MxInvalidUserException user not valid to take an action
     * @throws MxObjectPersistenceException thrown if database errors occur
     * @throws MxUndefinedCollectionException Collection is not defined
     * @throws MxUndefinedNodeGroupException Node Group is not defined
     * @throws MxInvalidObjectNameException invalid task name (task name already exists, null/empty string)
     */
    public MxObjectID addScheduledTask(MxTransaction transaction, TaskObject taskObject)
            throws MxInvalidTransactionException,
            MxUndefinedUserException,
            MxUndefinedToolException,
            DuplicateTaskException,
            UndefinedQueryException,
            MxObjectPersistenceException,
            MxUndefinedNodeGroupException,
            MxUndefinedCollectionException,
            MxUnauthorizedUserException,
            MxInvalidUserException,
            MxInvalidObjectNameException {
        final String METHOD_NAME = "addScheduledTask(MxTransaction, TaskObject)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskObject, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.TaskObject");

        // The log action is MX_ADD, as the task is only stored here; nothing is run until schedule
        // processing picks it up.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_TASK);
        try {
            // noGroupNeeded is false, so any group LUID or query ID on the task must resolve; the
            // owner check is off because the owner is replaced with the session user right after.
            MxUser sessionUser = verifyAndPreprocessTaskToAdd(transaction, taskObject, false, false);
            myDebug.fine("Got a valid group LUID");
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(taskObject.getObjectID().logString());
            taskObject.setCreatedBy(sessionUser.getName().toString());
            taskObject.setTaskOwner(sessionUser.getName().toString());
            taskObject.setModifiedBy(sessionUser.getName().toString());
            // The stored task keeps the caller's locale; modifyScheduledTask updates it again only
            // for non-core transactions.
            taskObject.setTaskLocale(transaction.getLocale());
            // Storage happens only after validation has passed; the returned ID is read from the
            // same task object after this add.
            myTaskManager.add(taskObject, transaction.getLocale());
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedQueryException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            ex.setLocale(transaction.getLocale());
            throw (ex);
        } catch (MxUndefinedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxUndefinedToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (DuplicateTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } finally {
            myDebug.exit(METHOD_NAME);
        }
        return taskObject.getObjectID();
    }

    /**
     * Replaces a stored task with the caller's edited copy. The session user must own the stored
     * task or hold the modification privilege; the edited task is validated with checkNewTaskOwner
     * set, so a non-empty owner in the copy must also be authorized for the tool; and a query ID
     * still on the task is turned into a group LUID before TaskManager.modify stores it.
     */
    public void modifyScheduledTask(MxTransaction transaction, TaskObject taskObject)
            throws MxInvalidTransactionException,
            MxObjectPersistenceException,
            MxUndefinedToolException,
            MxUndefinedUserException,
            MxUnauthorizedUserException,
            UndefinedTaskException,
            DuplicateTaskException,
            UndefinedQueryException,
            MxUndefinedNodeGroupException,
            MxUndefinedCollectionException,
            MxTaskPersistenceException,
            MxInvalidUserException,
            MxInvalidObjectNameException {
        final String METHOD_NAME = "modifyTask(MxTransaction, TaskObject)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskObject, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.TaskObject");

        myDebug.log(10, "Modifying task: " + taskObject.getName().toString());
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_TASK);
        try {
            // true asks validateTaskObject to authorize the owner named in the edited copy, which
            // may differ from the stored owner.
            MxUser sessionUser = verifyAndPreprocessTaskToModifyOrDelete(transaction, taskObject, true);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(taskObject.getObjectID().logString());
            taskObject.setModifiedBy(sessionUser.getName().toString());
            // coreTransFlag tells TaskManager.modify whether the change came from a core
            // transaction; for those, the task's locale is left as stored and no success entry is
            // logged.
            boolean coreTransFlag = true;
            if (!(transaction instanceof MxCoreTransaction)) {
                taskObject.setTaskLocale(transaction.getLocale());
                coreTransFlag = false;
            }
            // A non-zero query ID is resolved with a new MxCoreTransaction rather than the
            // caller's, then replaced by the query's LUID, and the query ID is cleared so the
            // group LUID is the only reference stored. Example: a task with query ID 42 is stored
            // with that query's LUID and query ID 0.
            int queryId = taskObject.getQueryId();
            if (queryId != 0) {
                MxTransaction coreTran = new MxCoreTransaction();
                Query taskQuery = myQueryController.getQuery(coreTran, queryId);
                taskObject.setGroupLUID(taskQuery.getLUID());
                taskObject.setQueryId(0);
            }
            myTaskManager.modify(taskObject, transaction.getLocale(), coreTransFlag);
            // Core transactions produce no success audit entry, although failures from them are
            // still logged by the catches below.
            if (!(transaction instanceof MxCoreTransaction)) {
                logSuccessfulResult(logObject, transaction);
            }
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedQueryException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            ex.setLocale(transaction.getLocale());
            throw (ex);
        } catch (MxTaskPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxUndefinedToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxUnauthorizedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    public void deleteTask(MxTransaction transaction, MxObjectID taskID)
            throws MxInvalidTransactionException,
            UndefinedTaskException,
            MxObjectPersistenceException,
            MxInvalidJobIDException,
            MxTaskPersistenceException,
            MxInvalidUserException,
            MxInvalidObjectNameException {
        final String METHOD_NAME = "deleteTask(MxTransaction,MxObjectID)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskID, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxObjectID");

        // The ID is logged before lookup so a trace exists even when the task cannot be found.
        myDebug.log(10, "delete a task  ID: " + taskID.logString());
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_TASK);
        try {
            // The transaction and task ID are set on the log before any lookup, so a failed
            // getTaskById is still recorded with the ID; the user is added only once verification
            // succeeds.
            logObject.setTransaction(transaction);
            logObject.setTypeName(taskID.logString());
            // Get the task and check that the transaction is valid
            // for the user deleting it; lookup failures of the task's
            // references do not prevent the delete
            TaskObject taskObject = myTaskManager.getTaskById(taskID, transaction.getLocale());
            // checkNewTaskOwner is false here, so the owner stored in the task is not authorized
            // against the tool; an ownership refusal is an MxInvalidTransactionException and is
            // not caught by the inner handlers.
            try {
                MxUser sessionUser = verifyAndPreprocessTaskToModifyOrDelete(transaction, taskObject, false);
                logObject.setUser(sessionUser);
            } catch (MxUndefinedToolException ex) {
                // the taks tool does not exist anymore, should allow delete
                myDebug.exception(ex);
            } catch (UndefinedQueryException ex) {
                // the taks query or group does not exist anymore, should allow delete
                myDebug.exception(ex);
            } catch (MxUndefinedNodeGroupException ex) {
                // the node group does not exist anymore, should allow delete
                myDebug.exception(ex);
            } catch (MxUndefinedCollectionException ex) {
                // The collection does not exist anymore, should allow delete
                myDebug.exception(ex);
            } catch (MxUndefinedUserException ex) {
                // The user does not exist anymore, should allow delete
                myDebug.exception(ex);
            } catch (MxUnauthorizedUserException ex) {
                // The user does not have priv anymore, should allow delete
                myDebug.exception(ex);
            }
            // Jobs are removed before the task record; if the job step throws, the task delete on
            // the next line is not reached and the exception is logged and rethrown by the outer
            // catches.
            myJobController.deleteAllJobsForTask(transaction, taskID);
            myTaskManager.delete(taskID);
            // here we delete the hidden Query/collection for the old Task
            try {
                // Cleanup chooses by the class ID in the group LUID: class 21 is fetched as a
                // query and removed only if hidden, class 541 is handled as a collection
                // registered in the tools collection, class 2 is only fetched as a node group, and
                // a zero LUID falls back to the task's query ID.
                long groupLuid = taskObject.getGroupLUID();
                if (groupLuid != 0) {
                    MxGUID tmpGuid = new MxGUID(groupLuid);
                    MxObjectID groupObjectId = new MxObjectID(tmpGuid);
                    if (MxGUID.isIdentifiableClass(groupLuid, 21)) {
                        Query taskQuery = myQueryController.getQuery(transaction, tmpGuid.getKey());
                        if (taskQuery.isHidden()) {
                            myQueryController.removeQuery(transaction, tmpGuid.getKey(), transaction.getLocale());
                        }
                    } else if (MxGUID.isIdentifiableClass(groupLuid, 541)) {
                        MxCollection toolsColl = null;
                        try {
                            // A task's collection is deleted only when it is a member of
                            // TOOLS_COLLECTION; before it goes, the collection's event and system
                            // query LUIDs are checked and each hidden query of class 21 among them
                            // is removed.
                            toolsColl = collectionController.getCollection(transaction, MxCollectionConstants_t.TOOLS_COLLECTION);

                            // get to the collection members.
                            try {
                                if (collectionController.getCollectionMember(transaction, toolsColl.getObjectID(), groupObjectId) != null) {

                                    // get the Collection and delete the hidden queries
                                    MxCollection taskColl;
                                    taskColl = collectionController.getCollection(transaction, groupObjectId);

                                    // A zero LUID, or one of a class other than 21, is skipped, so
                                    // a collection without an event or system query still reaches
                                    // deleteCollection.
                                    long eventLUID = taskColl.getEventCollLuid();
                                    if ((eventLUID != 0) && (MxGUID.isIdentifiableClass(eventLUID, 21))) {
                                        Query eventQuery = myQueryController.getQuery(transaction, new MxObjectID(new MxGUID(eventLUID)));
                                        if (eventQuery.isHidden()) {
                                            myQueryController.removeQuery(transaction, eventQuery.getQueryId(), transaction.getLocale());
                                        }
                                    }
                                    long systemLUID = taskColl.getSystemCollLuid();
                                    if ((systemLUID != 0) && (MxGUID.isIdentifiableClass(systemLUID, 21))) {
                                        Query systemQuery = myQueryController.getQuery(transaction, new MxObjectID(new MxGUID(systemLUID)));
                                        if (systemQuery.isHidden()) {
                                            myQueryController.removeQuery(transaction, systemQuery.getQueryId(), transaction.getLocale());
                                        }
                                    }
                                    collectionController.deleteCollection(transaction, groupObjectId);
                                }
                            } catch (MxUndefinedCollectionMemberException me) {
                                // No members wern found .. but this is ok! 
                            } catch (MxInvalidCollectionMemberException me) {
                                // this collection does not exist
                                // the check for membership will throw exception
                                // if the collection does not exist,
                                // this check is only done so you can find the hideen queries!
                                // This exception is ignored
                            }
                        } catch (MxUndefinedCollectionException e) {
                            // Task collections are hidden collections inside TOOLS_COLLECTION.
                            myDebug.warning("could not delete hidden collection for task ");
                            myDebug.exception(e);
                        }
                    } else if (MxGUID.isIdentifiableClass(groupLuid, 2)) {
                        // not sure if i should do something with this node group?
                        myNodeGroupController.getNodeGroup(groupObjectId);
                    }
                } else {
                    // With no group LUID the task's query ID is used; a query ID that no longer
                    // resolves raises UndefinedQueryException, which the first catch below logs
                    // and ignores.
                    int queryId = taskObject.getQueryId();
                    // only remove if the query is hidden
                    Query taskQuery = myQueryController.getQuery(transaction, queryId);
                    if (taskQuery.isHidden()) {
                        myQueryController.removeQuery(transaction, queryId, transaction.getLocale());
                    }
                }
            } catch (UndefinedQueryException ex1) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex1);
            } catch (InvalidQueryOperationException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxCollectionMemberDeleteException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxInvalidTransactionException ex) {
                // this APPEARS a valid transaction anyway
            } catch (MxInvalidObjectException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxUndefinedObjectException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxInvalidOperationException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxDuplicateObjectException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            } catch (MxCollectionPersistenceException ex) {
                // swallow but log - cannot delete hidden query
                myDebug.warning("could not delete hidden query for task ");
                myDebug.exception(ex);
            }
            // Success is logged once the task and its jobs are gone, even when the hidden query or
            // collection cleanup above failed and was only logged.
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxInvalidJobIDException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Deletes all Tasks for the specified User. Tasks that are undefined or
     * have a running job are logged and skipped.
     *
     * @param transaction MxTransaction
     * @param userObj MxUser
     * @throws MxInvalidTransactionException Transaction is invalid.
     * @throws UndefinedTaskException Task is not defined
     * @throws MxObjectPersistenceException Any database error causes this
     * @throws MxInvalidJobIDException A scheduled task has tried to start and is
     * currently running.
     * @throws MxInvalidUserException Invalid user
     * @throws MxInvalidObjectNameException invalid task name (task name already exists, null/empty string)
     */
    protected void deleteAllTasksForUser(MxTransaction transaction, MxUser userObj)
            throws MxInvalidTransactionException,
            UndefinedTaskException,
            MxObjectPersistenceException,
            MxInvalidJobIDException, MxInvalidUserException, MxInvalidObjectNameException {
        final String METHOD_NAME = "deleteAllTasksForUser(MxTransaction,MxUser)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(userObj, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxUser");

        myDebug.log(10, "delete all tasks for user ID: " + userObj.getNameString());
        try {
            //verify transaction - need only permission to modify tasks
            mySessionManager.verifyTransaction(
                    transaction, MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            // getTaskList returns every task of every user, so owners are matched here against the
            // user's name with equalsIgnoreCase.
            List allTasks = getTaskList(transaction);
            Iterator iter = allTasks.iterator();
            while (iter.hasNext()) {
                TaskObject curTask = (TaskObject) iter.next();
                if (userObj.getName().equalsIgnoreCase(curTask.getTaskOwner())) {
                    // A task that vanished in the meantime, or whose jobs cannot be deleted, is
                    // skipped and the loop continues; any other failure from deleteTask ends the
                    // loop and propagates.
                    try {
                        deleteTask(transaction, curTask.getObjectID());
                    } catch (UndefinedTaskException e) {
                        myDebug.exception(e);
                    } catch (MxInvalidJobIDException e) {
                        myDebug.exception(e);
                    }
                }
            }
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            myDebug.exception(e);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            myDebug.exception(e);
            e.setLocale(transaction.getLocale());
            throw (e);
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Verifies various aspects of the specified MxTransaction and TaskObject for consistency and
     * authorization.Returns the MxUser for the user referenced by the MxTransaction;  
     * if the MxTransaction does not effectively reference a MxUser, an exception
     * is thrown.
     *
     * @param transaction MxTransaction
     * @param taskToAdd TaskObject
     * @param noGroupNeeded boolean
     * @param checkNewTaskOwner boolean
     * @return MxUser
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws MxUndefinedUserException Server was unable to find a user for
     * the specified transaction
     * @throws MxUndefinedToolException Server was unable to find a tool for the
     * specified tool name, and/or tool is not available
     * @throws UndefinedQueryException Query is not defined
     * @throws MxUndefinedNodeGroupException Node Group is not defined
     * @throws MxUnauthorizedUserException User is not authorized for this tool
     * @throws MxInvalidUserException Invalid user
     * @throws MxInvalidObjectNameException invalid task name (task name already exists, null/empty string)
     * @throws com.hp.mx.core.collectionmanager.MxUndefinedCollectionException
     */
    private MxUser verifyAndPreprocessTaskToAdd(MxTransaction transaction, TaskObject taskToAdd, boolean noGroupNeeded, boolean checkNewTaskOwner)
            throws MxInvalidTransactionException,
            MxUndefinedUserException,
            MxUndefinedToolException,
            UndefinedQueryException,
            com.hp.mx.core.collectionmanager.MxUndefinedCollectionException,
            MxUndefinedNodeGroupException,
            MxUnauthorizedUserException,
            MxInvalidUserException,
            MxInvalidObjectNameException,
            MxObjectPersistenceException {
        final String METHOD_NAME = "verifyAndPreprocessTaskToAdd(MxTransaction,TaskObject)";
        myDebug.enter(METHOD_NAME);
        assert (transaction != null);
        assert (taskToAdd != null);
        // No privilege is passed to verifyTransaction here, unlike the time-filter methods; the
        // user it returns is checked against the tool in validateTaskObject.
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
        validateTaskObject(transaction, taskToAdd, noGroupNeeded, sessionUser, checkNewTaskOwner);
        myDebug.exit(METHOD_NAME);
        return sessionUser;
    }

    /**
     * Verifies various aspects of the specified MxTransaction and TaskObject for consistency and
     * authorization.Returns the MxUser for the user referenced by the MxTransaction;  
     * if the MxTransaction does not effectively reference a MxUser, an exception
     * is thrown.
     * 
     * @param transaction MxTransaction
     * @param taskToModify TaskObject
     * @param checkNewTaskOwner boolean
     * @return MxUser
     * @throws com.hp.mx.core.toolmanager.MxUndefinedToolException
     * @throws com.hp.mx.core.querymanager.UndefinedQueryException
     * @throws com.hp.mx.core.collectionmanager.MxUndefinedCollectionException
     * @throws com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException
     * @throws com.hp.mx.core.subjects.usermanager.MxUndefinedUserException
     * @throws com.hp.mx.core.subjects.usermanager.MxInvalidUserException
     * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
     * @throws com.hp.mx.core.taskmanager.UndefinedTaskException
     * @throws MxInvalidObjectNameException invalid task name (task name already exists, null/empty string)
     */
    private MxUser verifyAndPreprocessTaskToModifyOrDelete(MxTransaction transaction, TaskObject taskToModify, boolean checkNewTaskOwner)
            throws MxInvalidTransactionException,
            MxUndefinedToolException,
            UndefinedTaskException,
            UndefinedQueryException,
            com.hp.mx.core.collectionmanager.MxUndefinedCollectionException,
            MxUndefinedNodeGroupException,
            MxUndefinedUserException,
            MxUnauthorizedUserException,
            MxInvalidUserException,
            MxInvalidObjectNameException,
            MxObjectPersistenceException {
        final String METHOD_NAME = "verifyAndPreprocessTaskToModify(MxUser, TaskObject, boolean)";
        myDebug.enter(METHOD_NAME);
        assert (transaction != null);
        assert (taskToModify != null);
        // The stored copy is loaded with the JVM default locale, and its owner, not the owner in
        // the caller's edited copy, decides the ownership check; editing the owner field of the
        // copy does not change the outcome.
        TaskObject existingTask = null;
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
        boolean privilegedUser = sessionUser.hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
        myDebug.log(2, "NOTE! Task modify privilege checking is disabled!");
        // We need to check the owners .. and valid etc
        existingTask = getTask(taskToModify.getObjectID(), java.util.Locale.getDefault());
        String currentOwner = existingTask.getTaskOwner();
        if (!(privilegedUser) && !sessionUser.getName().toString().equals(currentOwner)) {
            MxInvalidTransactionException e;
            e = new MxInvalidTransactionException(7, sessionUser.getNameString());
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        // we validate the tool, query and schedule
        validateTaskObject(transaction, taskToModify, false, null, checkNewTaskOwner);
        myDebug.exit(METHOD_NAME);
        return sessionUser;
    }

    //verifies contents of TaskObject to ensure they are expected values
    private void validateTaskObject(MxTransaction transaction, TaskObject aTask, boolean noGroupNeeded, MxUser sessionUser, boolean checkNewTaskOwner)
            throws MxUndefinedToolException,
            MxInvalidTransactionException,
            UndefinedQueryException,
            UndefinedQueryException,
            MxUndefinedNodeGroupException,
            com.hp.mx.core.collectionmanager.MxUndefinedCollectionException,
            MxUndefinedUserException,
            MxUnauthorizedUserException,
            MxInvalidUserException,
            MxInvalidObjectNameException,
            MxObjectPersistenceException {

        // Checks the tool, then the task's target reference, then authorization, stopping at the
        // first failure. The tool must be set and resolve through the tool controller; the group
        // reference is resolved unless no group is needed or the tool is DISCOVER_SYSTEMS; a query
        // ID on its own is converted into a group LUID on the task, so this method can change
        // aTask.
        myDebug.enter("ValidateTaskObject");
        // A task without a tool fails immediately with an MxUndefinedToolException built from an
        // empty string; otherwise getTool resolves the tool by ID and its exception propagates.
        if (aTask.getMxTool() == null) {
            myDebug.log(15, "Error, tool was not defined - null ");
            MxUndefinedToolException udte = new MxUndefinedToolException("");
            throw udte;
        }
        MxTool tool = myToolController.getTool(aTask.getMxTool().getObjectID());
        myDebug.log(15, "Have a valid tool, check schedule, etc. ");
        // The group check is skipped when the caller needs no group or the tool's tool-id client
        // attribute equals DISCOVER_SYSTEMS; buildNodeList and validateRunnableTask make the same
        // DISCOVER_SYSTEMS exception.
        String toolId = tool.getClientAttribute("tool-id");
        if ((noGroupNeeded) || (toolId != null && toolId.equals("DISCOVER_SYSTEMS") == true)) {
            //OK for this tool
        } else {
            try {
                // Only existence is checked: a group LUID of class 21 must be a query, 541 a
                // collection and 2 a node group, while a LUID of any other class passes without a
                // lookup.
                long groupLuid = aTask.getGroupLUID();
                if (groupLuid != 0) {
                    MxGUID tmpGuid = new MxGUID(groupLuid);
                    MxObjectID groupObjectId = new MxObjectID(tmpGuid);
                    if (MxGUID.isIdentifiableClass(groupLuid, 21)) {
                        myQueryController.getQuery(transaction, tmpGuid.getKey());
                    } else if (MxGUID.isIdentifiableClass(groupLuid, 541)) {
                        collectionController.getCollection(transaction, groupObjectId);
                    } else if (MxGUID.isIdentifiableClass(groupLuid, 2)) {
                        myNodeGroupController.getNodeGroup(groupObjectId);
                    }
                } else if (aTask.getQueryId() != 0) {
                    // it is faked up the task is still old style (one or more targets)
                    int queryId = aTask.getQueryId();
                    // An old-style task with only a query ID is checked and then given the
                    // equivalent group LUID built from that ID with class 21. Example: query ID 7
                    // becomes new MxGUID(7, 21).getLUID(); the query ID itself stays set.
                    myQueryController.getQuery(transaction, queryId);
                    // convert to a Compound ID so it can be used!
                    MxGUID groupGuid = new MxGUID(queryId, 21);
                    aTask.setGroupLUID(groupGuid.getLUID());
                } else {
                    // this case is for the case where we have no raw targets or group luid or query id
                    // does the tool have a default target?
                    if ((tool.getDefaultTarget() != null) && (tool.getDefaultTarget().length() > 0)) {
                        String defTgt = tool.getDefaultTarget();
                        myDebug.fine("Task has default target and no list, selections " + defTgt);
                    }
                }
            } catch (UndefinedQueryException ex1) {
                myDebug.exception(ex1);
                throw (ex1);
            } catch (com.hp.mx.core.collectionmanager.MxUndefinedCollectionException ex) {
                myDebug.exception(ex);
                throw (ex);
            } catch (MxUndefinedNodeGroupException ex) {
                myDebug.exception(ex);
                throw (ex);
            } catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex) {
            }
        }

        myDebug.fine("check if user is authorized " + sessionUser);
        // if it is a core transaction there is no sesion user
        if (!(transaction instanceof com.hp.mx.core.daemon.MxCoreTransaction) && (sessionUser != null)) {
            try {
                myAuthController.isUserAuthorizedForTool(transaction, tool, sessionUser);
            } catch (MxInvalidUserException ex2) {
                // swallow exception - either invalid role or disabled - not if the TASK
                // is valid - can modify but not schedule, etc
                myDebug.exception(ex2);
            } catch (MxUnauthorizedUserException ex) {
                myDebug.exception(ex);
                throw (ex);
            }
        }
        // With checkNewTaskOwner set and a non-empty owner, the owner must name an existing user
        // who is authorized for the tool; here every failure, including an invalid user, is
        // rethrown.
        if (checkNewTaskOwner && (!(transaction instanceof com.hp.mx.core.daemon.MxCoreTransaction)) && (aTask.getTaskOwner() != null) 
               && (aTask.getTaskOwner().length() != 0)) {
            
            try {
                MxUser taskOwner = myUserController.getUser(aTask.getTaskOwner());
                myAuthController.isUserAuthorizedForTool(transaction, tool, taskOwner);
            } catch (MxInvalidUserException ex2) {
                myDebug.exception(ex2);
                throw (ex2);
            } catch (MxUnauthorizedUserException ex) {
                myDebug.exception(ex);
                throw (ex);
            } catch (MxUndefinedUserException ex3) {
                myDebug.exception(ex3);
                throw (ex3);
            } catch (MxInvalidObjectNameException ex4) {
                myDebug.exception(ex4);
                throw (ex4);
            } catch (MxObjectPersistenceException ex5) {
                myDebug.exception(ex5);
                throw (ex5);
            }
        }

        myDebug.log(20, "Task passed validation ");
        myDebug.exit("ValidateTaskObject");
    }

    /**
     * Gets all Tasks defined within the MX system.
     *
     * All Tasks are returned for all users.
     *
     * @param transaction MxTransaction
     * @return List of all Task Objects that are known to the system
     * @throws MxInvalidTransactionException Transaction is invalid
     */
    public List getTaskList(MxTransaction transaction)
            throws MxInvalidTransactionException {
        List returnList = null;
        final String METHOD_NAME = "getTaskList(MxTransaction)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        myDebug.log(20, "get full  task list: ");
        // The list entry is only used on failure; a successful listing writes no audit entry.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TASK);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(
                    transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // A null filter is passed to the task manager to get the complete list, in the
            // caller's locale.
            returnList = myTaskManager.getFilteredTaskList(
                    null, transaction.getLocale());
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        return returnList;
    }

    /**
     * Gets the Scheduled Tasks defined within the MX system.
     *
     * @return List of the scheduled Task Objects that are known to the system
     */
    public List getScheduledTaskList() {
        final String METHOD_NAME = "getScheduledTaskList()";
        myDebug.enter(METHOD_NAME);
        // The filter admits schedule types 1, 2, 4 and 5, which leaves out the type 3 that
        // addRunNowTask gives its tasks. No transaction is checked and the JVM default locale is
        // used.
        TaskFilter taskFilter = new TaskFilter();
        taskFilter.addScheduleType(1);
        taskFilter.addScheduleType(2);
        taskFilter.addScheduleType(4);
        taskFilter.addScheduleType(5);
        List retList = getTaskList(taskFilter, Locale.getDefault());
        myDebug.exit(METHOD_NAME);
        return retList;
    }

    /**
     * Same four schedule types as the variant without a transaction, but routed through
     * getTaskList(MxTransaction, TaskFilter), so the session is verified, the caller's locale is
     * used and the session is updated.
     */
    public List getScheduledTaskList(MxTransaction transaction)
            throws MxInvalidTransactionException {
        final String METHOD_NAME = "getScheduledTaskList(MxTransaction)";
        myDebug.enter(METHOD_NAME);
        TaskFilter taskFilter = new TaskFilter();
        taskFilter.addScheduleType(1);
        taskFilter.addScheduleType(2);
        taskFilter.addScheduleType(4);
        taskFilter.addScheduleType(5);
        List retList = getTaskList(transaction, taskFilter);
        myDebug.exit(METHOD_NAME);
        return retList;
    }

    /**
     * Gets a List of all Task Objects that match the criteria specified in
     * taskFilter
     * 
     * @param transaction MxTransaction
     * @param taskFilter TaskFilter
     * @return List of all Task Objects that match the criteria specified 
     * in taskFilter
     * @throws MxInvalidTransactionException Transaction is invalid
     */
    public List getTaskList(MxTransaction transaction, TaskFilter taskFilter)
            throws MxInvalidTransactionException {
        List returnList = null;
        final String METHOD_NAME = "getTaskList(MxTransaction,TaskFilter)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskFilter, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.TaskFilter");
        myDebug.log(15, "get filtered task list: ");
        // As in the other list methods, the log entry records only a failed verification.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TASK);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(
                    transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            // this will return either all, some or no Tasks 
            //depending on taskFilter
            returnList = getTaskList(taskFilter, transaction.getLocale());
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        return returnList;
    }

    /**
     * No transaction, logging or session update; the public overloads add those around this direct
     * call to the task manager.
     */
    private List getTaskList(TaskFilter taskFilter, java.util.Locale locale) {
        return myTaskManager.getFilteredTaskList(taskFilter, locale);
    }

    /**
     * Gets a Task object with the specified Object ID
     *
     * @param transaction MxTransaction
     * @param taskID MxObjectID
     * @return TaskObject associated with the passed Object ID
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws UndefinedTaskException No Task is known with the specified ID
     */
    public TaskObject getTask(MxTransaction transaction, MxObjectID taskID)
            throws MxInvalidTransactionException,
            UndefinedTaskException {
        TaskObject taskObject;
        final String METHOD_NAME = "getTask( MxObjectID )";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(taskID, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxObjectID");
        myDebug.log(10, "Requesting Task Object by ID: "
                + taskID.logString());
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TASK);
        // Only a valid session is needed to read any task; the task owner is not compared with the
        // session user.
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(
                    transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(taskID.logString());
            taskObject = getTask(taskID, transaction.getLocale());
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedTaskException e) {
            // not a server error will not be logged
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
        return taskObject;
    }

    /**
     * Gets a Task object with the specified Object ID. Caller may specify
     * locale for messages.
     * 
     * @param taskID MxObjectID
     * @param locale Locale
     * @throws UndefinedTaskException No Task is known with the specified ID
     * @return TaskObject associated with the passed Object ID
     */
    public TaskObject getTask(MxObjectID taskID, java.util.Locale locale)
            throws UndefinedTaskException {
        TaskObject taskObject;
        final String METHOD_NAME = "getTask( MxObjectID )";
        myDebug.enter(METHOD_NAME);
        verifyParameter(taskID, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxObjectID");
        myDebug.log(10, "Requesting a Task Object by ID: "
                + taskID.logString());
        // No session check happens in this overload; manuallyRunTask and
        // verifyAndPreprocessTaskToModifyOrDelete call it only after verifying the transaction
        // themselves.
        taskObject = myTaskManager.getTaskById(taskID, locale);
        myDebug.exit(METHOD_NAME);
        return taskObject;
    }

    /**
     * Adds a new Time Filter to the system.
     * @param transaction MxTransaction
     * @param newTimeFilter TimeFilter
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws DuplicateTimeFilterException TimeFilter already exists
     * @throws MxObjectPersistenceException Error occurs trying to persist
     * information
     */
    public void addTimeFilter(MxTransaction transaction, TimeFilter newTimeFilter)
            throws MxInvalidTransactionException,
            DuplicateTimeFilterException,
            MxObjectPersistenceException {
        final String METHOD_NAME = "addTimeFilter(MxTransaction, TimeFilter)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(newTimeFilter, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.TimeFilter");
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_TIME_FILTER);
        try {
            // Adding, modifying and deleting time filters all require the task modification
            // privilege, whereas listing them needs only a valid session.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The time filter's name serves as the log type name here and in modify and delete.
            logObject.setTypeName(newTimeFilter.getName());
            myTimeFilterManager.addFilter(newTimeFilter, transaction.getLocale());
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (DuplicateTimeFilterException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            // log database error !
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Modifies an existing TimeFilter
     * @param transaction MxTransaction
     * @param modTimeFilter TimeFilter
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws MxObjectPersistenceException Any database error is caused by this
     * @throws UndefinedTimeFilterException Time Filter is not defined
     */
    public void modifyTimeFilter(MxTransaction transaction, TimeFilter modTimeFilter)
            throws MxInvalidTransactionException,
            MxObjectPersistenceException,
            UndefinedTimeFilterException {
        final String METHOD_NAME = "modifyTimeFilter(MxTransaction, TimeFilter)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(modTimeFilter, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.TimeFilter");
        myDebug.log(10, "Modifying Time Filter: " + modTimeFilter.getName().toString());
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_TIME_FILTER);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(modTimeFilter.getName());
            // updateFilter is called without a locale, unlike addFilter and removeFilter.
            myTimeFilterManager.updateFilter(modTimeFilter);
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            // log database error !
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedTimeFilterException e) {
            // a server error will be logged
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Deletes a Time Filter based upon its name.
     * @param transaction MxTransaction
     * @param timeFilterName String
     * @throws MxInvalidTransactionException Transaction is invalid
     * @throws UndefinedTimeFilterException Time Filter is not defined
     * @throws MxObjectPersistenceException Database error
     */
    public void deleteTimeFilter(MxTransaction transaction, String timeFilterName)
            throws MxInvalidTransactionException,
            UndefinedTimeFilterException,
            MxObjectPersistenceException {
        final String METHOD_NAME = "deleteTimeFilter(MxTransaction, String)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(timeFilterName, METHOD_NAME, 1, "java.lang.String");
        myDebug.log(10, "delete a TimeFilter  ID: " + timeFilterName);
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_TIME_FILTER);
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(timeFilterName);
            // Time filters are removed by name, so the string passed in is both the lookup key and
            // the log label.
            myTimeFilterManager.removeFilter(timeFilterName, transaction.getLocale());
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (UndefinedTimeFilterException e) {
            // a server error will be logged
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        } catch (MxObjectPersistenceException e) {
            // log a database error
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Returns a list of all defined TimeFilters
     * 
     * @param transaction MxTransaction
     * @throws MxInvalidTransactionException Transaction is invalid
     * @return List of TimeFilters
     */
    public List getTimeFilterList(MxTransaction transaction)
            throws MxInvalidTransactionException {
        final String METHOD_NAME = "getTimeFilterList(MxTransaction)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        myDebug.log(10, "list all TimeFilters");
        List timeFilterList = null;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TIME_FILTER);
        try {
            // Listing needs only a valid session, with no privilege.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            timeFilterList = myTimeFilterManager.getFilterList(transaction.getLocale());
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            timeFilterList = null;
            throw (e);
        }
        return timeFilterList;
    }

    /**
     * Turns a runnable task into a running job and returns its job ID. The session user becomes
     * the task owner, finalizeRunnableTask resolves targets, validates, takes a new job ID and
     * expands strings, and an MxJobServicer wraps the task for MxJobFactory. Web-launch tasks get
     * the session's web launch handler and command tasks a DTF interface before the job is passed
     * to runATask.
     */
    public String runTool(MxTransaction transaction, MxRunnableTask runnableTask)
            throws MxInvalidTransactionException,
            MxUndefinedPropertyException,
            MxInvalidNodeNameException,
            MxInvalidToolException,
            MxUndefinedToolException,
            MxUndefinedNodeException,
            MxInvalidRunnableTaskException,
            MxInvalidUserException,
            MxUndefinedNodeGroupException,
            MxUnauthorizedUserException,
            MxUndefinedUserException,
            MxJobManagerBusyException,
            MxFailedWebLaunchException,
            MxFailedAuthenticationException,
            java.net.UnknownHostException,
            java.rmi.NotBoundException,
            java.rmi.RemoteException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "runTool(MxTransaction,MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(runnableTask, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxRunnableTask");

        // Logged with action MX_START, distinct from MX_RUN in addRunNowTask and manuallyRunTask,
        // so a run-now call produces both entries.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_START, MxLogType_t.MX_TASK);
        String retJobID;

        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            // The owner must be set before finalizeRunnableTask, which builds from it the
            // MxUserName used for authorization and target expansion.
            runnableTask.setTaskOwner(sessionUser.getName().toString());

            MxToolName toolName = runnableTask.getMxTool().getName();
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(toolName.toString());
            logObject.setLogCategory(MxLogCategory_t.MX_TASK);

            // isPreview false makes finalize take a job ID from MxJobManager and fully expand
            // strings; the transaction's session user ID goes with it into the string expansion.
            retJobID = finalizeRunnableTask(runnableTask, false, transaction.getSessionUserID());

            // The servicer gathers what the job needs, the finalized task and, depending on its
            // type, a web launch handler or a DTF interface; MxJobFactory builds the job from it.
            MxJobServicer servicer = new MxJobServicer();
            servicer.setRunnableTask(runnableTask);

            if (runnableTask instanceof MxRunnableWebLaunchTask) {
                servicer.setWebLaunchHandler(mySessionManager.getWebLaunchHandler(transaction));
            }

            String userName;
            // user.name is the operating-system account of this JVM, not the session user; it
            // selects the DTF interface for command tasks.
            userName = System.getProperty("user.name");

            // instanceof also matches any subclass of MxRunnableCommandTask, so such tasks get a
            // DTF interface as well.
            if (runnableTask instanceof MxRunnableCommandTask) {
                MxDTFIfc dtf;
                dtf = MxUtility.getDTFIfc(userName);
                servicer.setDTF(dtf);
            }

            myDebug.log(15, "Getting an instance of a task object to run.");
            MxJobIfc task;
            task = MxJobFactory.getInstance(servicer);
            // The job ID from finalize is set on the job object before runATask, so the started
            // job and the returned ID agree.
            task.setJobID(retJobID);
            myTaskManager.runATask(task);

            myDebug.log(15, "Running tool: " + toolName);
            // The success entry is relabelled as the tool name, a dash and the job ID.
            logObject.setTypeName(toolName.toString() + " - " + retJobID);

            logSuccessfulResult(logObject, transaction);
            myDebug.log(15, "Task ID: " + retJobID);

            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxJobManagerBusyException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxFailedWebLaunchException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxUndefinedPropertyException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxInvalidToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxUndefinedToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxUndefinedNodeException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxInvalidRunnableTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxInvalidUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxUnauthorizedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxUndefinedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (MxFailedAuthenticationException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            e.setLocale(transaction.getLocale());
            myDebug.error(e.getMessage());
            throw (e);
        } catch (java.net.UnknownHostException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.error(e.getMessage());
            throw (e);
        } catch (java.rmi.NotBoundException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.error(e.getMessage());
            throw (e);
        } catch (java.rmi.RemoteException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.error(e.getMessage());
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
        return retJobID;
    }

    /**
     * Prepares a runnable task as it would run for the named user without starting it. That user
     * must exist and be authorized for the tool, the task owner becomes that user, and
     * finalizeRunnableTask runs in preview mode: no job ID, no query or collection expansion, and
     * strings are previewed only when at least one target node results. The same task object, now
     * modified, is returned.
     */
    public MxRunnableTask previewTaskForUser(MxTransaction transaction, 
            MxRunnableTask runnableTask,
            MxUserName userName)
            throws MxInvalidTransactionException,
            MxUndefinedPropertyException,
            MxInvalidNodeNameException,
            MxInvalidToolException,
            MxUndefinedToolException,
            MxUndefinedNodeException,
            MxInvalidRunnableTaskException,
            MxInvalidUserException,
            MxUndefinedNodeGroupException,
            MxUnauthorizedUserException,
            MxUndefinedUserException,
            java.net.UnknownHostException,
            java.rmi.RemoteException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "previewTask(MxTransaction,MxRunnableTask,MxUserName)";
        myDebug.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(runnableTask, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxRunnableTask");
        verifyParameter(userName, METHOD_NAME, 2, "com.hp.mx.core.subjects.usermanager.MxUserName");

        // Preview is logged as MX_LIST; only failures write an entry.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TASK);
        
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            // The user's object ID is built from the name so getUser can resolve it; an unknown
            // name raises MxUndefinedUserException, which is logged and rethrown below.
            MxObjectID theUserID = new MxObjectID(userName);
            MxUser userForTask = myUserController.getUser(theUserID);
            // authorization problems are passed through to the caller,
            // who may want to know if a task can be created for the user
            myAuthController.isUserAuthorizedForTool(transaction, runnableTask.getMxTool(), userForTask);
            // finalize it
            runnableTask.setTaskOwner(userName.toString());
            MxToolName toolName = runnableTask.getMxTool().getName();
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(toolName.toString());
            logObject.setLogCategory(MxLogCategory_t.MX_TASK);
            // Preview passes a null session user ID, so the facade gets no user ID, and the
            // returned job ID, null in preview, is ignored.
            finalizeRunnableTask(runnableTask, true, null);

            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxUndefinedPropertyException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxInvalidToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxUndefinedToolException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxUndefinedNodeException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxInvalidRunnableTaskException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.exception(e);
            throw (e);
        } catch (MxInvalidUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (MxUnauthorizedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (com.hp.mx.core.subjects.usermanager.MxUndefinedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (java.net.UnknownHostException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        } catch (java.rmi.RemoteException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.exception(e);
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
        return runnableTask;
    }


    /**
     * Previews for the caller's own session user by delegating to previewTaskForUser; the session
     * is verified here and again inside, and a failed verification here is logged under this
     * method's name.
     */
    public MxRunnableTask previewTask(MxTransaction transaction, MxRunnableTask runnableTask)
            throws MxInvalidTransactionException,
            MxUndefinedPropertyException,
            MxInvalidNodeNameException,
            MxInvalidToolException,
            MxUndefinedToolException,
            MxUndefinedNodeException,
            MxInvalidRunnableTaskException,
            MxInvalidUserException,
            MxUndefinedNodeGroupException,
            MxUnauthorizedUserException,
            MxUndefinedUserException,
            java.net.UnknownHostException,
            java.rmi.RemoteException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException
     {
        final String METHOD_NAME = "previewTask(MxTransaction,MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        MxRunnableTask result = null;
        // Only the transaction is checked here; the task itself is checked inside
        // previewTaskForUser.
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TASK);

        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
            result = previewTaskForUser(transaction, runnableTask, sessionUser.getName());
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
        return result;
    }

    /**
     * Resolves the tool's default target into node IDs when a task has no raw targets and no
     * alerts. The value ALL, in any case, takes every node the user may use with the tool; CMS, in
     * any case, takes the node returned by DiscoverTheCMSLocalHost; any other value is looked up
     * as a node or host name. Each node found is added to both the raw and the resolved target
     * lists of the task.
     */
    private List expandDefaultTarget(MxTool tool, MxUserName userName, MxRunnableTask runnableTask)
            throws MxInvalidNodeNameException,
            MxUndefinedNodeException,
            MxUndefinedToolException,
            java.net.UnknownHostException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "expandDefaultTarget(MxTool,MxUserName,MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        assert (tool != null);
        assert (userName != null);

        List nodes = null;

        String defaultTarget = tool.getDefaultTarget();

        // A missing or empty default target gives an empty list, which validateRunnableTask later
        // rejects with code 2 unless the tool is DISCOVER_SYSTEMS.
        if ((null != defaultTarget) && (0 != defaultTarget.length())) {
            myDebug.log(15, "The default target is : " + defaultTarget);
            if (defaultTarget.equalsIgnoreCase("ALL")) {
                myDebug.log(15, "Get all of the authorized nodes.");
                nodes = buildAuthorizedNodeList(tool.getObjectID(), userName, runnableTask);
            } else {
                MxNode node = null;
                if (defaultTarget.equalsIgnoreCase("CMS")) {
                    myDebug.log(15, "The default target is the CMS.");
                    node = DiscoverTheCMSLocalHost.getTheXeDevice();
                } else {
                    String nodeNameString = defaultTarget;
                    MxNodeName nodeName = new MxNodeName(nodeNameString);
                    new MxObjectID(nodeName);
                    // getNodeByNodeOrHostName looks the value up as a node name or a host name;
                    // its MxUndefinedNodeException propagates to the caller.
                    node = myNodeController.getNodeByNodeOrHostName(nodeNameString);
                }
                myDebug.log(20, "The default target node name is " + node.getName().toString());
                runnableTask.addRawTargetObject(node);
                runnableTask.addTargetObject(node);
                // A single named or local default gives a one-element list holding that node's
                // object ID.
                nodes = new ArrayList(1);
                nodes.add(node.getObjectID());
            }
        } else {
            myDebug.log(15, "The tool object provided NO targets.");
            nodes = new ArrayList();
        }

        myDebug.exit(METHOD_NAME);
        return nodes;
    }

    /**
     * Asks the authorization controller for every node name the user may use with the tool, loads
     * each node, adds it to the task's raw and resolved targets and returns its object ID. Names
     * whose node no longer exists are skipped, so the list can be shorter than the authorization
     * result.
     */
    private List buildAuthorizedNodeList(MxObjectID toolID, MxUserName userName, MxRunnableTask runnableTask)
            throws MxUndefinedToolException {
        final String METHOD_NAME = "buildAuthorizedNodeList(MxObjectID,MxUserName,MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        assert (toolID != null);
        assert (userName != null);

        MxObjectID userID = new MxObjectID(userName);
        Collection nodenames = myAuthController.getNodeNamesForUserAndTool(userID, toolID);

        List nodes = new ArrayList();
        Iterator iter = nodenames.iterator();

        while (iter.hasNext()) {
            MxNodeName nodeName = (MxNodeName) iter.next();

            try {
                MxNode node = myNodeController.getNode(new MxObjectID(nodeName));
                runnableTask.addRawTargetObject(node);
                runnableTask.addTargetObject(node);
                nodes.add(node.getObjectID());
            } catch (MxUndefinedNodeException e) {
                // undefined nodes are skipped
            }
        }

        myDebug.log(15, "The authorization controller returned " + nodes.size() + " authorized nodes.");
        myDebug.exit(METHOD_NAME);
        return nodes;
    }

    /**
     * Same lookup as buildAuthorizedNodeList without touching any task: the map's keys and values
     * are both the node object ID, and callers use it as a set through get(id) != null. Example:
     * two authorized names of which one node was deleted give a map with one entry.
     */
    public HashMap buildAuthorizedNodeSet(MxObjectID toolID, MxUserName userName)
            throws MxUndefinedToolException {
        final String METHOD_NAME = "buildAuthorizedNodeSet(MxObjectID,MxUserName)";
        myDebug.enter(METHOD_NAME);
        assert (toolID != null);
        assert (userName != null);

        MxObjectID userID = new MxObjectID(userName);
        Collection nodenames = myAuthController.getNodeNamesForUserAndTool(userID, toolID);

        HashMap nodes = new HashMap();
        Iterator iter = nodenames.iterator();

        while (iter.hasNext()) {
            MxNodeName nodeName = (MxNodeName) iter.next();

            try {
                MxNode node = myNodeController.getNode(new MxObjectID(nodeName));
                nodes.put(node.getObjectID(), node.getObjectID());
            } catch (MxUndefinedNodeException e) {
                // undefined nodes are skipped
            }
        }

        myDebug.log(15, "The authorization controller returned " + nodes.size() + " authorized nodes.");
        myDebug.exit(METHOD_NAME);
        return nodes;
    }

    /**
     * Brings a runnable task into its runnable or previewable form and returns the new job ID, or
     * null in preview. A GUID is assigned if missing, the target lists are cleared and rebuilt
     * from the raw targets, the task is validated against them, MSA and app-launch details are
     * filled in, and only then is the job ID set and string expansion done.
     */
    private String finalizeRunnableTask(MxRunnableTask runnableTask, boolean isPreview, MxObjectID sessionUserID)
            throws MxInvalidUserException,
            MxInvalidToolException,
            MxInvalidNodeNameException,
            MxUndefinedUserException,
            MxUndefinedToolException,
            MxUndefinedNodeGroupException,
            MxUndefinedNodeException,
            MxInvalidRunnableTaskException,
            MxUnauthorizedUserException,
            java.rmi.RemoteException,
            java.net.UnknownHostException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "finalizeRunnableTask(MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        assert (runnableTask != null);

        // A GUID is created only when the task has none, so a task finalized a second time keeps
        // the GUID it already has.
        if (runnableTask.getGUID() == null) {
            runnableTask.setGUID(MxGUID.getNewInstance(runnableTask));
        }

        runnableTask.clearTargetLists();

        // get the authenticated user name. may be null
        MxUserName userName = null;
        // The owner string set by the caller becomes the MxUserName used for authorization and
        // default-target expansion; an owner that is not a valid user name leaves it null.
        try {
            userName = new MxUserName(runnableTask.getTaskOwner());
        } catch (MxInvalidObjectNameException e) {
            // no big deal, we are ok with a null user name.
        }

        Collection targetList = runnableTask.getRawTargets();
        MxTool tool = runnableTask.getMxTool();

        // buildNodeList may also add raw targets and alerts to the task as it expands groups,
        // queries and default targets; each node ID it returns becomes a resolved target.
        Collection nodes = buildNodeList(targetList, tool, userName, runnableTask, isPreview);
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            MxObjectID nodeID = (MxObjectID) iter.next();
            runnableTask.addTarget(nodeID);
        }

        // Validation follows target resolution because it checks the resolved target and alert
        // counts and the raw targets.
        validateRunnableTask(runnableTask, isPreview);

        // an msa task needs the node it is executed on
        if (runnableTask instanceof MxRunnableMSACommandTask) {
            MxRunnableMSACommandTask msaRunnableTask = (MxRunnableMSACommandTask) runnableTask;
            MxMSACommandTool msaTool = (MxMSACommandTool) msaRunnableTask.getMxTool();
            String execHostname = msaTool.getMsaManagerNode();
            // An MSA manager node given as the literal CMS is replaced by the host name of the
            // node from DiscoverTheCMSLocalHost, or by its node name when the host name is null or
            // empty.
            if (execHostname.equals("CMS")) {
                execHostname = DiscoverTheCMSLocalHost.getTheXeDevice().getHostName();
                if (execHostname == null || execHostname.length() < 1) {
                    execHostname = DiscoverTheCMSLocalHost.getTheXeDevice().getNameString();
                }
            }

            MxNode execNode = null;
            try {
                // If no node matches the name, each address the name resolves to is tried, first
                // by canonical host name and then by plain host name, stopping at the first node
                // found; a name that does not resolve at all gives code 1.
                execNode = myNodeController.getNodeByNodeOrHostName(execHostname);
            } catch (MxUndefinedNodeException uhe) {
                try {
                    // Let's see if this is a multi-homed device.
                    InetAddress[] inetList = InetAddress.getAllByName(execHostname);
                    for (int i = 0; i < inetList.length; i++) {
                        String nodename = inetList[i].getCanonicalHostName();
                        execNode = myNodeController.getNode(
                                new MxObjectID(new MxNodeName(nodename)));
                        if (null != execNode) {
                            break;
                        }
                        nodename = inetList[i].getHostName();
                        execNode = myNodeController.getNode(
                                new MxObjectID(new MxNodeName(nodename)));
                        if (null != execNode) {
                            break;
                        }
                    }
                } catch (java.net.UnknownHostException uhe2) {
                    MxInvalidRunnableTaskException e;
                    e = new MxInvalidRunnableTaskException(1, uhe2);
                    myDebug.exception(e);
                    myDebug.exit(METHOD_NAME);
                    throw (e);
                }
            }
            // A host name that resolves but matches no node also ends with code 1, the same code
            // as an unresolvable name.
            if (null == execNode) {
                MxInvalidRunnableTaskException e;
                e = new MxInvalidRunnableTaskException(1);
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                throw (e);
            }
            msaRunnableTask.setExecutionNode(execNode);

        } else if (runnableTask instanceof MxRunnableAppLaunchCommandTask) {
            // create an environmental variable map on the daemon side so they can be expanded.
            MxRunnableAppLaunchCommandTask appLaunchTask = (MxRunnableAppLaunchCommandTask) runnableTask;
            appLaunchTask.buildEnvironmentalVariableMap();
        }

        //generate Job ID
        // for preview no job number is needed
        String jobID = null;
        // Only a real run draws a job ID from MxJobManager; in preview jobID stays null and is
        // stored as null on the task.
        if (!isPreview) {
            jobID = MxJobManager.getNextJobID();
        }

        // jobID is null for a preview
        runnableTask.setJobID(jobID);

        // the host name of the CMS is passed on to the string expansion
        String nodeName = DiscoverTheCMSLocalHost.getTheXeDevice().getHostName();
        // The local host name, or its node name when the host name is null or empty, is what the
        // facade hands to string expansion.
        if (nodeName == null || nodeName.length() < 1) {
            nodeName = DiscoverTheCMSLocalHost.getTheXeDevice().getNameString();
        }

        // prepare the runnable task for execution by expanding all of the 
        // internal string variables.
        MxParamStringFacade facade = new MxParamStringFacade(runnableTask, nodeName, sessionUserID);

        // A preview expands strings only when at least one target node was resolved, so an
        // alert-only or empty preview keeps its strings unexpanded; a real run first prepares any
        // tool parameters and then expands.
        if (isPreview) {
            if (nodes.size() > 0) {
                runnableTask.previewStrings(facade);
            }
        } else {
            if (runnableTask.getToolParameters() != null) {
                runnableTask.getToolParameters().prepareToRun();
            }
            runnableTask.expandStrings(facade);
        }

        myDebug.exit(METHOD_NAME);
        return jobID;
    }

    /**
     * Produces the node object IDs a task runs against and fills the task's raw targets, resolved
     * targets and alerts along the way. Outside preview and DISCOVER_SYSTEMS, a query or
     * collection on the task is first expanded into raw targets. Raw targets are then expanded,
     * node groups to their members; with no raw targets an alert list is pruned to authorized
     * alerts, and with no alerts either the tool's default target is used. The result is never
     * null.
     */
    private List buildNodeList(Collection targetList,
            MxTool tool,
            MxUserName userName,
            MxRunnableTask runnableTask,
            boolean isPreview)
            throws MxUndefinedToolException,
            MxInvalidNodeNameException,
            MxUndefinedNodeException,
            java.net.UnknownHostException,
            com.hp.mx.core.taskmanager.EmptyQueryResultsException,
            com.hp.mx.core.nodemanager.MxDuplicateNodeException {
        final String METHOD_NAME = "buildNodeList(Collection,MxTool,MxUserName)";
        myDebug.enter(METHOD_NAME);
        assert (targetList != null);
        assert (tool != null);
        assert (userName != null);
        myDebug.log(15, "Tool name: " + tool.getName());
        String toolId = tool.getClientAttribute("tool-id");
        
        // Previews and DISCOVER_SYSTEMS tools skip query and collection expansion, so they see
        // only targets already present on the task.
        if (isPreview || (toolId != null && toolId.equals("DISCOVER_SYSTEMS") == true)) {
            //OK for this tool
        } else {
            //if there is a quey/collecton in the task -- run it
            checkAndFillNodeAndEventList(runnableTask, userName, tool);
        }

        List nodes = null;
        int nodeSize = targetList.size();

        if (nodeSize > 0) {
            myDebug.log(15, "User provided " + nodeSize
                    + " target nodes.");

            // Since NodeGroups contain NodeIDs we need to expand all
            // NodeGroups and add their nodes to the entire target list.
            Set expandedNodeIDs = new HashSet();
            Iterator iter = targetList.iterator();
            while (iter.hasNext()) {
                MxObjectID target = (MxObjectID) iter.next();
                // A target with no GUID, or with GUID class 2, is tried as a node group first; a
                // group found contributes all its members and is itself recorded as a raw target,
                // while a missing group falls through so the same ID is tried as a node.
                if ((target.getGUID() == null) || (target.getGUID().getClassID() == 2)) {
                    try {
                        MxNodeGroup nodeGroup = myNodeGroupController.getNodeGroup(target);
                        Collection nodeGroupMemberList = nodeGroup.getMemberObjectList();
                        myDebug.log(25, "Read " + nodeGroupMemberList.size()
                                + " nodes from the node group.");
                        runnableTask.addRawTargetObject(nodeGroup);
                        expandedNodeIDs.addAll(nodeGroupMemberList);
                        continue;
                    } catch (MxUndefinedNodeGroupException e) {
                        // we ignore this here so we can continue trying to get the node
                    }

                }
                // we ignore an undefined node, just skip it
                try {
                    // Only the node's object ID and its raw-target entry are needed here, so the
                    // read-only node object is used.
                    MxNode node = myNodeController.getReadOnlyNodeObject(target);
                    runnableTask.addRawTargetObject(node);
                    expandedNodeIDs.add(node.getObjectID());
                } catch (MxUndefinedNodeException mex) {
                    myDebug.log(5, "Task run Error node was not found for id of " + target.getKey());
                }
            }
            nodeSize = expandedNodeIDs.size();
            myDebug.log(15, "Total node list size is - " + nodeSize);

            // alerts are only added when the task has none yet
            boolean needsAlerts = false;
            // Alerts are filled only when the task arrived without any: each resolved node then
            // adds its discovered-device event ID, one alert per node.
            if (runnableTask.getAlertList().size() == 0) {
                needsAlerts = true;
            }
            // create the return list we send that to the caller
            nodes = new ArrayList();

            Iterator nodeIter = expandedNodeIDs.iterator();
            while (nodeIter.hasNext()) {
                MxObjectID nodeID = (MxObjectID) nodeIter.next();
                // Each ID is loaded again to get the node object; unlike the loop above, an
                // MxUndefinedNodeException here is not caught and ends the method.
                MxNode node = myNodeController.getReadOnlyNodeObject(nodeID);
                // add the node to the (dirty) runnable task
                runnableTask.addTargetObject(node);
                if (needsAlerts) {
                    runnableTask.addAlertId(new Integer(node.getDiscoveredDeviceEventId()));
                }
                //add the object ID to the return list.
                nodes.add(node.getObjectID());
            }
        } else {
            // With alerts but no raw targets, nodes stays null until the end, where it becomes an
            // empty list; the task then runs on its alerts alone.
            if (runnableTask.getAlertList().size() > 0) {
                myDebug.fine("There is a list of alerts - not node to operate on ");
                // remove each alert that is undefined or whose node the
                // user is not authorized for with this tool
                HashMap allAuthorizedNodesForUserAndTool = null;
                // Alerts are pruned in place through the iterator: an alert whose device key is
                // not among the user's authorized nodes for this tool, or an alert that no longer
                // exists, is removed. Example: alerts 5 and 9 where only the device of alert 5 is
                // authorized leave a list holding 5.
                allAuthorizedNodesForUserAndTool = buildAuthorizedNodeSet(tool.getObjectID(), userName);
                Iterator<Integer> alertIdIter = runnableTask.getAlertList().iterator();
                try {
                    AlertController alertCtrl = AlertController.getDefaultController();
                    while (alertIdIter.hasNext()) {
                        Integer curAlertId = alertIdIter.next();
                        try {
                            AlertObject alObj;
                            alObj = alertCtrl.getAlert(curAlertId);
                            int deviceKey = alObj.getDeviceKey();
                            MxObjectID aNodeId = new MxObjectID(tmpDev, deviceKey);
                            if (allAuthorizedNodesForUserAndTool.get(aNodeId) == null) {
                                // if not an authorized node for the user remove it
                                myDebug.finer("Node for alert is not authorized removing alert from task " + deviceKey);
                                alertIdIter.remove();
                            }

                        } catch (UndefinedAlertException ex) {
                            // remove it - the alert no longer exists
                            alertIdIter.remove();
                        }
                    }
                } catch (MxObjectPersistenceException ex1) {
                    // A persistence failure getting the alert controller is only logged, leaving
                    // the alert list unpruned.
                    myDebug.exception(ex1);
                }
            } else {
                // the task has no target list, make sure it has a default target
                myDebug.fine("User did NOT provide target nodes or alerts. Get from default targets.");
                // The default target's nodes are also added to the task's raw and resolved targets
                // inside expandDefaultTarget.
                nodes = expandDefaultTarget(tool, userName, runnableTask);
            }

        }

        if (nodes != null) {
            myDebug.fine("Node List Size: " + nodes.size());
        } else {
            myDebug.fine("task will run on alert List Size: " + runnableTask.getAlertList().size());
            nodes = new ArrayList();
        }

        myDebug.exit(METHOD_NAME);
        return nodes;
    }

    /**
     * Runs the task's own validate first; for real runs it then requires at least one resolved
     * target or alert unless the tool is DISCOVER_SYSTEMS, failing with code 2, and for
     * user-defined tasks with raw targets it asks the authorization controller whether the task
     * may run. Example: a non-discovery task whose only raw target was a deleted node, and which
     * has no alerts, fails with code 2.
     */
    private void validateRunnableTask(MxRunnableTask runnableTask, boolean isPreview)
            throws MxInvalidToolException,
            MxInvalidRunnableTaskException,
            MxInvalidUserException,
            MxUnauthorizedUserException,
            MxUndefinedUserException {
        final String METHOD_NAME = "validateRunnableTask(MxRunnableTask)";
        myDebug.enter(METHOD_NAME);
        assert (runnableTask != null);
        myDebug.log(15, "Validating runnable task: " + runnableTask.getToolName());
        runnableTask.validate(isPreview);

        if (!isPreview) {
            String toolId = runnableTask.getMxTool().getClientAttribute("tool-id");
            if ((toolId == null || toolId.equals("DISCOVER_SYSTEMS") == false)
                    && (runnableTask.getTargets().size() == 0 && runnableTask.getAlertList().size() == 0) ) {
                throw new MxInvalidRunnableTaskException(2);
            }
        }

        if ((runnableTask.getIsSystemDefined() == false) &&
                (runnableTask.getRawTargets() != null) && (runnableTask.getRawTargets().size() > 0)) {
            myAuthController.isTaskRunnable(runnableTask);
        }
        myDebug.log(15, "Validated runnable task: " + runnableTask.getToolName());
        myDebug.exit(METHOD_NAME);
    }

    // this method will take a runnableTask in AND MODIFY IT
    // so that raw targets contain a node list instead 
    private void checkAndFillNodeAndEventList(MxRunnableTask aRunnableTask, MxUserName userName, MxTool tool)
            throws com.hp.mx.core.taskmanager.EmptyQueryResultsException {
        // Fills raw targets from the task's group only when the caller supplied none. Three cases
        // follow: a group LUID of any class except 21 is handled as a collection, a task with
        // neither query ID nor group LUID is left for default targets, and anything else is run as
        // a query through runTaskQueryAndAddResultsToTaskTargets.
        if ((aRunnableTask.getRawTargets() != null) && (aRunnableTask.getRawTargets().size() > 0)) {
            // we already have a list of targets - no query/collection is run
            myDebug.log(10, "The runnable task has targets, will not run a query/collection ");
            return;
        }
        if ((aRunnableTask.getGroupLUID() != 0)
                && (!MxGUID.isIdentifiableClass(aRunnableTask.getGroupLUID(), 21))) {
            // the group is something other than a query
            try {
                MxObjectID curUserID = null;
                MxTransaction collectionTransaction = null;
                // A user-defined task does the collection work under a core transaction for its
                // owner; if the owner cannot be found, collectionTransaction stays null. A
                // system-defined task uses a core transaction built without a user ID and leaves
                // curUserID null, so the SQL is not scoped to any user.
                if (aRunnableTask.getIsSystemDefined() == false) {
                    String curTaskUser = aRunnableTask.getTaskOwner();
                    try {
                        curUserID = new MxObjectID(new MxUserName(curTaskUser));
                        MxUser taskUser = myUserController.getUser(curUserID);
                        collectionTransaction = new MxCoreTransaction(taskUser.getObjectID());
                    } catch (MxUndefinedUserException ex2) {
                        // cannot lookup summary
                        myDebug.exception(ex2);
                    } catch (MxInvalidObjectNameException ex2) {
                        // cannot lookup summary
                        myDebug.exception(ex2);
                    }
                } else {
                    collectionTransaction = new MxCoreTransaction();
                }
                MxObjectID collectionObjId = new MxObjectID(new MxGUID(aRunnableTask.getGroupLUID()));
                MxCollection collection = collectionController.getCollection(collectionTransaction, collectionObjId);
                // For a collection of type 4, its system and event query LUIDs are merged into one
                // dynamic query, of events when the tool has a targets-are-events attribute and of
                // systems otherwise, and the SQL of that merged query is run.
                if (collection.getType() == 4) {

                    MxObjectID eventQueryId = new MxObjectID(new MxGUID(collection.getEventCollLuid()));
                    MxObjectID systemQueryId = new MxObjectID(new MxGUID(collection.getSystemCollLuid()));
                    String viewType = null;
                    MxObjectID mergedQueryId = null;
                    if (aRunnableTask.getMxTool().getClientAttribute("targets-are-events") != null) {
                        mergedQueryId = myQueryController.mergeQueriesIntoDynamicEventQuery(collectionTransaction, systemQueryId, eventQueryId);
                    } else {
                        mergedQueryId = myQueryController.mergeQueriesIntoDynamicSystemQuery(collectionTransaction, systemQueryId, eventQueryId);
                    }
                    Query query = myQueryController.getQuery(collectionTransaction, mergedQueryId);
                    FilterBuilder fb = query.getFilterBuilder();
                    collectionTransaction.getSessionID();
                    // getQueryForTasks32 receives the owner's object ID, null for system-defined
                    // tasks, and the tool.
                    String mergedQuerySQL = fb.getQueryForTasks32(curUserID, tool);
                    // The buffer is sized for the SQL plus the prefix; the prefix selects notice
                    // IDs and device keys, which runTaskQueryAndAddResultsToTaskTargets reads by
                    // column name.
                    StringBuffer sb = new StringBuffer(mergedQuerySQL.length() + 60);
                    sb.append("SELECT DISTINCT notices.noticeId, devices.deviceKey  ");
                    sb.append(mergedQuerySQL);
                    runTaskQueryAndAddResultsToTaskTargets(aRunnableTask, userName, tool, sb.toString());
                } else {
                    // Other collections are expanded by the group controller into integer node
                    // keys; for user-defined tasks, keys whose node is not authorized for the
                    // owner and tool are skipped.
                    Set allNodesKeys;
                    allNodesKeys = groupController.getNodeKeys(collectionTransaction, new MxObjectID(new MxGUID(aRunnableTask.getGroupLUID())));
                    HashMap allAuthorizedNodesForUserAndTool = null;
                    if (aRunnableTask.getIsSystemDefined() == false) {
                        allAuthorizedNodesForUserAndTool = buildAuthorizedNodeSet(tool.getObjectID(), userName);
                    }

                    Iterator iter = allNodesKeys.iterator();
                    while (iter.hasNext()) {
                        Integer curNodeKey = (Integer) iter.next();
                        // Keys become object IDs through tmpDev so they can be matched against the
                        // keys of buildAuthorizedNodeSet's map.
                        MxObjectID aNodeId = new MxObjectID(tmpDev, curNodeKey.intValue());
                        if (aRunnableTask.getIsSystemDefined() == false) {
                            if (allAuthorizedNodesForUserAndTool.get(aNodeId) == null) {
                                myDebug.log(15, "Node  is not authorized skipping adding to task" + curNodeKey);
                                continue;
                            }
                        }
                        // Authorized keys are added directly as raw target IDs, without loading
                        // the node.
                        aRunnableTask.addRawTarget(aNodeId);
                    }
                }
            } catch (MxUndefinedGroupException ex1) {
                // Lookup failures here are only logged, and the method returns with whatever raw
                // targets were added before the failure.
                myDebug.severe("Group no longer defined for task system " + aRunnableTask.getGroupLUID());
                myDebug.exception(ex1);
            } catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex1) {
                // should not occur since we do not send in trans
            } catch (com.hp.mx.core.toolmanager.MxUndefinedToolException ex) {
                // should not occur, we already take in a tool
            } catch (MxException ex) {
                // the group or collection lookup failed
                myDebug.severe("Group or collection no longer defined for task  " + aRunnableTask.getGroupLUID());
                myDebug.exception(ex);
            }
        } else if ((aRunnableTask.getQueryId() == 0) && (aRunnableTask.getGroupLUID() == 0)) {
            myDebug.warning("TaskRun: Warning no query ID is set, may have default targets?");
            // there may be a default target if so return the task with it
            return;
        } else {

            // getSqlStringForTaskQuery returns null when the query can no longer be found; the
            // task is then left unchanged instead of failing here.
            String sqlStr = getSqlStringForTaskQuery(aRunnableTask);
            if (sqlStr == null) {
                myDebug.log(3, "The runnable task no longer has a query!! ");
                return;
            }
            StringBuffer sb = new StringBuffer(sqlStr.length() + 60);
            sb.append("SELECT DISTINCT notices.noticeId, devices.deviceKey  ");
            sb.append(sqlStr);
            runTaskQueryAndAddResultsToTaskTargets(aRunnableTask, userName, tool, sb.toString());
        }
    }

    /**
     * Runs the given SQL on a pooled connection and turns each row into a raw target and an alert
     * ID, skipping rows whose node the user may not use with the tool unless the task is system
     * defined. For event-targeting tools a node is added once however many of its events match;
     * other tools add one raw target per row. The alert list is replaced by the collected notice
     * IDs, and if no raw targets exist at the end an EmptyQueryResultsException with code 0 is
     * thrown.
     */
    private void runTaskQueryAndAddResultsToTaskTargets(MxRunnableTask aRunnableTask, MxUserName userName, MxTool tool, String batchSql)
            throws com.hp.mx.core.taskmanager.EmptyQueryResultsException {
        Connection dbConn = null;
        Statement dbStmt = null;
        ResultSet dbResults = null;
        try {
            // The connection is borrowed with a caller label and handed back in the finally block,
            // after the result set and statement are closed.
            dbConn = DatabaseManager.getDefaultDatabase().getConnection(
                    "TaskController.checkAndFillNodeAndEventList()");
            ArrayList alertList = new ArrayList();
            boolean isEventType = false;
            if (aRunnableTask.getMxTool().getClientAttribute("targets-are-events") != null) {
                isEventType = true;
            }
            HashMap allAuthorizedNodesForUserAndTool = null;
            // The authorized-node map is built once, before any row is read, and is left null for
            // system-defined tasks, which skip the check.
            if (aRunnableTask.getIsSystemDefined() == false) {
                allAuthorizedNodesForUserAndTool = buildAuthorizedNodeSet(tool.getObjectID(), userName);
            }
            dbStmt = dbConn.createStatement();
            try {
                dbResults = myQueryController.runQueryWithResults(dbStmt, batchSql);
            } catch (SQLException s2) {
                myDebug.exception(s2);
            }
            while (dbResults.next()) {
                int eventID = dbResults.getInt("NoticeId");
                int deviceKey = dbResults.getInt("deviceKey");
                // Device keys become node object IDs through tmpDev so they can be compared with
                // the keys of the authorized-node map and with existing raw targets.
                MxObjectID aNodeId = new MxObjectID(tmpDev, deviceKey);
                if (aRunnableTask.getIsSystemDefined() == false) {
                    if (allAuthorizedNodesForUserAndTool.get(aNodeId) == null) {
                        myDebug.log(15, "Node  is not authorized skipping adding to task" + deviceKey);
                        continue;
                    }
                }
                
                if (isEventType) {
                    // several events may share one node, add it only once
                    if (!(aRunnableTask.getRawTargets().contains(aNodeId))) {
                        aRunnableTask.addRawTarget(aNodeId);
                    }
                } else {
                    aRunnableTask.addRawTarget(aNodeId);
                }
                // Every row that passes authorization adds its notice ID, even when its node was
                // already a raw target, so for event tools the alerts can outnumber the raw
                // targets.
                alertList.add(new Integer(eventID));
            }
            // The alert list is replaced for every tool type, dropping any alerts the task carried
            // before.
            aRunnableTask.setAlertList(alertList);
            if (myDebug.check(10)) {
                myDebug.log(10, "Ran query for runnable task, have raw target list size of " + aRunnableTask.getRawTargets().size() + " and alert list size of " + alertList.size());
            }
        } catch (Exception except) {
            // Any failure during the query, SQL errors included, is logged and not rethrown; the
            // empty-result check after the finally block still runs.
            myDebug.log(1, "TaskRun:generateList from query:" + except);
            myDebug.exception(except);
        } finally {
            try {
                try {
                    if (dbResults != null) {
                        dbResults.close();
                        dbResults = null;
                    }
                    if (dbStmt != null) {
                        dbStmt.close();
                    }
                } catch (SQLException s2) {
                }
                DatabaseManager.getDefaultDatabase().releaseConnection(dbConn);
            } catch (SQLException s) {
            }
        }
        // The check counts every raw target on the task, so it passes as soon as one authorized
        // row was added.
        if (aRunnableTask.getRawTargets().size() == 0) {
            // the query or group returned no usable targets
            myDebug.log(5, "The query expansion yielded no targets, throwing exception ");
            EmptyQueryResultsException emptyRes;
            emptyRes = new EmptyQueryResultsException(0);
            throw (emptyRes);
        }
    }

    /**
     * Builds the SQL for a task's query, to which callers prepend their SELECT column list. The
     * query is chosen by query ID when it is set, otherwise by the key of the group LUID, and a
     * task with neither uses ID 0. Any lookup failure returns null, which callers treat as a query
     * that no longer exists.
     */
    public String getSqlStringForTaskQuery(TaskObject aTask) {
        int viewID = 0;
        // Example: query ID 0 with a group LUID whose key is 15 selects query 15, while query ID 8
        // is used whatever the group LUID holds.
        if (aTask.getQueryId() != 0) {
            viewID = aTask.getQueryId();
        } else if (aTask.getGroupLUID() != 0) {
            MxGUID tmpGuid = new MxGUID(aTask.getGroupLUID());
            viewID = tmpGuid.getKey();
        }
        Query query = null;
        try {
            MxQueryController queryController = MxQueryController.getDefaultController();
            // The lookup uses a new core transaction, so no caller session is involved in finding
            // the query.
            MxCoreTransaction coreTran = new MxCoreTransaction();
            query = queryController.getQuery(coreTran, viewID);
        } catch (UndefinedQueryException e) {
            myDebug.log(1, "Error a task query no longer exists for " + viewID);
            // the caller deals with the null result
            return null;
        } catch (MxObjectPersistenceException e) {
            myDebug.log(1, "Error a task query no longer exists for " + viewID);
            return null;
        } catch (MxInvalidTransactionException e) {
            myDebug.log(1, "Error a task query no longer exists for " + viewID);
            return null;
        }
        if (query == null) {
            myDebug.log(1, "Error a task query no longer exists for " + viewID);
            return null;
        }
        FilterBuilder theQueryCreator = query.getFilterBuilder();
        // pass on the user so the query is scoped to that user
        MxObjectID userForQuery = null;
        // A user-defined task scopes the SQL to its owner when the owner resolves; if the owner
        // cannot be found, or the task is system defined, null is passed and no user scoping is
        // applied.
        if (aTask.getIsSystemDefined() == false) {
            String curTaskUser = aTask.getTaskOwner();
            MxUser taskUser;
            try {
                MxObjectID curUserID = new MxObjectID(new MxUserName(curTaskUser));
                taskUser = myUserController.getUser(curUserID);
                userForQuery = taskUser.getObjectID();
            } catch (MxException ex) {
                // if the user does not exist!!!
                myDebug.log(1, "The task has owner and not sys defined, but cannot get id" + ex);
            }
        } else {
            if (myDebug.check(10)) {
                myDebug.log(10, "The task is a system defined task so no scoping will be made " + viewID);
            }
        }
        String sqlStr;
        // The owner's object ID, or null, and the task's tool are passed so the filter builder
        // produces the SQL for this task.
        sqlStr = theQueryCreator.getQueryForTasks32(userForQuery, aTask.getMxTool());
        return sqlStr;
    }

} //end class TaskController
