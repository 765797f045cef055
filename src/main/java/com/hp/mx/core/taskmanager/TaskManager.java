package com.hp.mx.core.taskmanager;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobManagerBusyException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the tasks: a cache of all tasks of the tasks table, read once, and written through
 * the TaskRepositoryManager on each change. Callers get copies, whose display names are
 * localized from the default task names bundle.
 * It also starts the jobs of the tasks the TaskController runs.
 */
public class TaskManager
{
    private final static DebugSubsystem myDebug = new DebugSubsystem(TaskManager.class, "This debug level is for the task object, manager and repository");

    /** Bundle of the localized names of the predefined tasks */
    private final static String TASK_BUNDLE_FILE = "com.hp.mx.core.res.DefaultTaskNames";

    /** Message that tells the TaskSchedulerEngine to take a new baseline for a task */
    private final static String SCHEDULER_MESSAGE = "core.task.checkschedules";

    /**
     * Set by the first getDefaultManager call whose constructor succeeds; guarded by that method's
     * class lock.
     */
    private static TaskManager ourTaskManager;

    private TaskRepositoryManager myRepositoryManager;

    /** true when MX_DEBUG_REPOSITORY_DISABLED is 1: the tasks are kept in memory only */
    private boolean myRepositoryDisabled = false;

    /** Integer GUID key of the task -> TaskObject */
    private final Map myTasks = new LinkedHashMap();

    /**
     * The first call reads all tasks.
     *
     * @throws MxObjectPersistenceException if the tasks cannot be read
     */
    public static synchronized TaskManager getDefaultManager() throws MxObjectPersistenceException
    {
        // If the constructor throws, this stays null and the next call tries to read the tasks
        // again.
        if (ourTaskManager == null) {
            ourTaskManager = new TaskManager();
        }
        return ourTaskManager;
    }

    private TaskManager() throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "TaskManager()";
        myDebug.enter(METHOD_NAME);
        myRepositoryManager = new TaskRepositoryManager();
        // Read once. With the repository disabled the cache starts empty and no change is ever
        // written.
        myRepositoryDisabled = "1".equals(new MxServerProperty().getProperty("MX_DEBUG_REPOSITORY_DISABLED"));
        if (!myRepositoryDisabled) {
            try {
                Iterator iter = myRepositoryManager.loadAllTasks().iterator();
                while (iter.hasNext()) {
                    TaskObject task = (TaskObject) iter.next();
                    // Keyed by the GUID key, the same key that findTask, modify and delete look
                    // up.
                    myTasks.put(new Integer(task.getKey()), task);
                }
            } catch (MxDBOperationFailedException e) {
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                // A failed read leaves no manager, so no caller gets a partly loaded cache.
                throw new MxTaskPersistenceException(e, MxObjectPersistenceException.OPERATION_TYPE_INITIALIZATION);
            }
        }
        myDebug.log(10, "Loaded " + myTasks.size() + " tasks");
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Adds a task. A task without GUID gets one, a task without name (a run now task) gets the
     * name "task_" and its GUID key.
     *
     * @throws DuplicateTaskException if a task of that name (or localized name) exists
     * @throws MxTaskPersistenceException if the task cannot be stored
     */
    public void add(TaskObject task, Locale locale) throws DuplicateTaskException, MxTaskPersistenceException
    {
        final String METHOD_NAME = "add(TaskObject,Locale)";
        myDebug.enter(METHOD_NAME);
        try {
            // The name check, the store and the cache update run under one lock, so two adds of
            // the same name cannot both pass the check.
            synchronized (myTasks) {
                if (task.getGUID() == null) {
                    // The GUID must exist before the default name is built, because that name uses
                    // its key.
                    task.setGUID(MxGUID.getNewInstance(task));
                }
                if (task.getObjectID().getObjectName() == null) {
                    try {
                        task.setName("task_" + task.getKey());
                    } catch (InvalidTaskNameException e) {
                        myDebug.exception(e);       // "task_" and digits is a valid name
                    }
                }
                checkForDuplicateName(task, locale);
                if (!myRepositoryDisabled) {
                    try {
                        // Stored before the cache changes: a failed insert leaves the task out of
                        // the cache.
                        myRepositoryManager.insertTask(task);
                    } catch (MxPersistentDataException e) {
                        myDebug.exception(e);
                        throw new MxTaskPersistenceException(e, MxObjectPersistenceException.OPERATION_TYPE_ADD,
                                                             task.getNameString());
                    }
                }
                // A clone is kept, so later changes to the caller's object reach the cache only
                // through modify.
                myTasks.put(new Integer(task.getKey()), task.clone());
            }
            // Outside the lock; the scheduler receives its own clone of the task.
            takeNewBaseline(task);
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Stores the changed task.
     *
     * @param coreTransFlag true when the daemon itself records the task's runs (the schedule
     *                      bookkeeping); false for a change by a user, after which a query
     *                      based task gets a new baseline
     * @throws UndefinedTaskException if the task does not exist
     * @throws DuplicateTaskException if the task was renamed to the name of another task
     * @throws MxTaskPersistenceException if the task cannot be stored
     */
    public void modify(TaskObject task, Locale locale, boolean coreTransFlag)
        throws UndefinedTaskException, DuplicateTaskException, MxTaskPersistenceException
    {
        final String METHOD_NAME = "modify(TaskObject,Locale,boolean)";
        myDebug.enter(METHOD_NAME);
        try {
            synchronized (myTasks) {
                Integer key = new Integer(task.getKey());
                if (!myTasks.containsKey(key)) {
                    throw new UndefinedTaskException(task.getObjectID().logString());
                }
                // The task itself is skipped by key, so keeping its own name passes the check.
                checkForDuplicateName(task, locale);
                if (!myRepositoryDisabled) {
                    try {
                        myRepositoryManager.updateTask(task);
                    } catch (MxDBOperationFailedException e) {
                        myDebug.exception(e);
                        throw new MxTaskPersistenceException(e, MxObjectPersistenceException.OPERATION_TYPE_MODIFY,
                                                             task.getNameString());
                    }
                }
                // Reached only after the repository update succeeded; the cache holds a clone.
                myTasks.put(key, task.clone());
            }
            // Runs recorded by the daemon keep the old baseline; only a change by a user takes a
            // new one.
            if (!coreTransFlag) {
                takeNewBaseline(task);
            }
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Deletes a task.
     *
     * @throws UndefinedTaskException if the task does not exist
     * @throws MxTaskPersistenceException if the task cannot be removed from the repository
     */
    public void delete(MxObjectID taskID) throws UndefinedTaskException, MxTaskPersistenceException
    {
        final String METHOD_NAME = "delete(MxObjectID)";
        myDebug.enter(METHOD_NAME);
        try {
            synchronized (myTasks) {
                // Throws before anything is removed when neither GUID nor name matches.
                TaskObject task = findTask(taskID);
                if (!myRepositoryDisabled) {
                    try {
                        myRepositoryManager.removeTask(task);
                    } catch (MxPersistentDataException e) {
                        myDebug.exception(e);
                        throw new MxTaskPersistenceException(e, MxObjectPersistenceException.OPERATION_TYPE_DELETE,
                                                             task.getNameString());
                    }
                }
                // Removed from the cache only after the repository removal succeeded.
                myTasks.remove(new Integer(task.getKey()));
            }
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Deletes a task (the tasks of a tool that is removed).
     */
    public void remove(MxObjectID taskID) throws UndefinedTaskException, MxTaskPersistenceException
    {
        delete(taskID);
    }

    /**
     * @param taskID GUID or name of the task
     * @param locale locale of the display name, null for the default locale
     * @return a copy of the task
     * @throws UndefinedTaskException if there is no such task
     */
    public TaskObject getTaskById(MxObjectID taskID, Locale locale) throws UndefinedTaskException
    {
        synchronized (myTasks) {
            // The copy is made under the lock, so callers never hold the cached object.
            return localizedCopy(findTask(taskID), getResources(locale));
        }
    }

    /**
     * @param filter the tasks to return, null for all
     * @param locale locale of the display names, null for the default locale
     * @return copies of the tasks that pass the filter
     */
    public List getFilteredTaskList(TaskFilter filter, Locale locale)
    {
        // Built once for the whole list, outside the lock.
        MxResourceBean resources = getResources(locale);
        List result = new ArrayList();
        synchronized (myTasks) {
            Iterator iter = myTasks.values().iterator();
            while (iter.hasNext()) {
                TaskObject task = (TaskObject) iter.next();
                if (filter == null || filter.accepts(task)) {
                    result.add(localizedCopy(task, resources));
                }
            }
        }
        return result;
    }

    /**
     * Deletes the run now tasks that have no job left and are older than the time run now
     * jobs are kept (MX_JOB_KEEP_RUN_NOW_HOURS): the tasks of runs whose job was never
     * created or has been removed.
     */
    public void removeOldRunNowTasks()
    {
        final String METHOD_NAME = "removeOldRunNowTasks()";
        myDebug.enter(METHOD_NAME);
        int keepHours = new MxServerProperty().getIntProperty("MX_JOB_KEEP_RUN_NOW_HOURS");
        // Long arithmetic keeps large hour counts from overflowing int. For example 24 hours gives
        // a cutoff 86,400,000 ms before now.
        long cutoff = System.currentTimeMillis() - keepHours * 3600000L;
        List oldTasks = new ArrayList();
        synchronized (myTasks) {
            Iterator iter = myTasks.values().iterator();
            while (iter.hasNext()) {
                TaskObject task = (TaskObject) iter.next();
                // Schedule type 3 is ScheduleTypesIfc.RUN_NOW. A task that still has a job is kept
                // whatever its age.
                if (task.getSchedule() != null && task.getSchedule().getScheduleType() == 3
                    && task.getCreatedTime() < cutoff
                    && MxJobManager.listJobIDsForTask(task.getObjectID()).length == 0) {
                    oldTasks.add(task.getObjectID());
                }
            }
        }
        // Deleted after the scan and outside the lock: removing inside the iteration would break
        // the iterator, and delete takes the lock itself.
        Iterator iter = oldTasks.iterator();
        while (iter.hasNext()) {
            MxObjectID taskID = (MxObjectID) iter.next();
            try {
                delete(taskID);
                myDebug.log(10, "Removed old run now task " + taskID.logString());
            } catch (MxObjectPersistenceException e) {
                myDebug.exception(e);
            } catch (UndefinedTaskException e) {
                // already gone
            }
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Starts the job: registers it with the job manager and executes it. A job that fails to
     * start on its targets ends as failed in the job manager.
     *
     * @throws MxJobManagerBusyException if the service that runs the job takes no more jobs now
     */
    public void runATask(MxJobIfc job)
        throws MxJobManagerBusyException, MxFailedWebLaunchException,
               MxFailedAuthenticationException, RemoteException
    {
        final String METHOD_NAME = "runATask(MxJobIfc)";
        myDebug.enter(METHOD_NAME);
        try {
            // A job without permission is refused as busy before it is registered, so it never
            // reaches the job manager.
            if (!job.hasPermission()) {
                throw new MxJobManagerBusyException();
            }
            // Registered before execute, so a job that fails to start still shows in the job
            // manager.
            MxJobManager.addJob(job);
            try {
                job.execute();
            } catch (MxInvalidTargetException e) {
                // the job has recorded the failure
                myDebug.exception(e);
            }
        } finally {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Asks the TaskSchedulerEngine for a new baseline of a query based task.
     */
    private void takeNewBaseline(TaskObject task)
    {
        // A task without schedule counts as type 0, NO_SCHEDULE.
        int type = task.getSchedule() == null ? 0 : task.getSchedule().getScheduleType();
        // Only types 1 and 2 (NEW_QUERY_RESULTS, REMOVED_QUERY_RESULTS) take a baseline. Without
        // an engine no request is sent.
        if ((type == 1 || type == 2) && InterconnectEngine.getDefaultEngine() != null) {
            InterconnectEngine.getDefaultEngine().fireEvent(
                new GenericEvent(this, SCHEDULER_MESSAGE, task.clone()));
        }
    }

    /**
     * @return the cached task with the GUID of the ID, or, for an ID without GUID, with its name
     */
    private TaskObject findTask(MxObjectID taskID) throws UndefinedTaskException
    {
        // Callers hold the myTasks lock.
        TaskObject task = null;
        // The GUID wins over the name when both are set.
        if (taskID.getGUID() != null) {
            task = (TaskObject) myTasks.get(new Integer(taskID.getKey()));
        } else if (taskID.getObjectName() != null) {
            Iterator iter = myTasks.values().iterator();
            // Exact, case-sensitive match; the first task in insertion order wins.
            while (task == null && iter.hasNext()) {
                TaskObject candidate = (TaskObject) iter.next();
                if (candidate.getName() != null && candidate.getName().equals(taskID.getObjectName())) {
                    task = candidate;
                }
            }
        }
        if (task == null) {
            throw new UndefinedTaskException(taskID.logString());
        }
        return task;
    }

    /**
     * Refuses the name of the task if another task has it as name or localized name
     * (ignoring case).
     */
    private void checkForDuplicateName(TaskObject task, Locale locale) throws DuplicateTaskException
    {
        // Callers hold the myTasks lock, since this reads the cache.
        String name = task.getNameString();
        MxResourceBean resources = getResources(locale);
        Iterator iter = myTasks.values().iterator();
        while (iter.hasNext()) {
            TaskObject other = (TaskObject) iter.next();
            // Unnamed tasks never block a name. Example: "Foo" is refused when another task is
            // named "foo", or when its localized name is "FOO".
            if (other.getKey() != task.getKey() && other.getObjectID().getObjectName() != null
                && (name.equalsIgnoreCase(other.getNameString())
                    || name.equalsIgnoreCase(resources.getDisplayName(other.getNameString())))) {
                throw new DuplicateTaskException(name);
            }
        }
    }

    private static MxResourceBean getResources(Locale locale)
    {
        // A null locale means the default locale of the server.
        return new MxResourceBean(locale != null ? locale : Locale.getDefault(), TASK_BUNDLE_FILE);
    }

    private static TaskObject localizedCopy(TaskObject task, MxResourceBean resources)
    {
        TaskObject copy = (TaskObject) task.clone();
        // Tasks without an object name keep the display name of the copy unchanged.
        if (task.getObjectID().getObjectName() != null) {
            copy.setDisplayName(resources.getDisplayName(task.getNameString()));
        }
        return copy;
    }
}
