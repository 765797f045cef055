package com.hp.mx.core.taskmanager;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the changes in the query results of the query based tasks for the
 * TaskSchedulerEngine. A task with schedule type 1 runs on the systems (or events) that have
 * newly come to meet its query, one with schedule type 2 on those that no longer meet it.
 * For each task the worker keeps the result of the last look (its baseline); each check
 * compares the query's current result with it and keeps the current result as the new
 * baseline. A task seen for the first time only gets its baseline.
 * The start time of the last full check is kept for queries that ask for events modified
 * since then (EventsModifiedSinceCriteria).
 */
public class ComputeTaskQueryDeltas
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(ComputeTaskQueryDeltas.class);

    /** template for the node IDs built from device keys */
    private static final MxNode ourNodeTemplate = new MxNode();

    /** epoch ms at which the last full check started, 0 before the first */
    private static long ourLastRunTime = 0;

    /** Integer task GUID key -> LinkedHashMap of Integer member key -> Integer device key */
    private Map myBaseLines = new HashMap();

    private List myTasksToCheck = new ArrayList();

    /**
     * @return the time (epoch ms) the last full check started, 0 if none ran yet
     */
    public static long getLastRunTime()
    {
        return ourLastRunTime;
    }

    /**
     * Takes the current query results of the tasks as their baselines.
     *
     * @param tasks the TaskObjects with schedule type 1 or 2
     */
    public synchronized void setBaseLine(List tasks)
    {
        // The time is taken before the queries run. Events modified during the run are then newer
        // than the stored time, and the next check picks them up.
        long start = System.currentTimeMillis();
        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
            resetSingleTaskBaseline((TaskObject) iter.next());
        }
        // The time is stored only after every task has its baseline.
        ourLastRunTime = start;
    }

    /**
     * Takes the current query result of one task as its baseline (after the task changed).
     */
    public synchronized void resetSingleTaskBaseline(TaskObject task)
    {
        Map members = readMembers(task);
        if (members != null) {
            myBaseLines.put(new Integer(task.getKey()), members);
        } else {
            // A failed read drops the baseline. The next check then treats the task as new and
            // only records its result, so it does not run for that check.
            // getRunnableTasksThatHaveDeltas instead keeps the old baseline when a read fails.
            myBaseLines.remove(new Integer(task.getKey()));
        }
    }

    /**
     * @param tasks the TaskObjects the next getRunnableTasksThatHaveDeltas checks
     */
    public synchronized void setCurrentTasksToCheck(List tasks)
    {
        // The list is copied so that later changes to the caller's list do not affect a check.
        myTasksToCheck = new ArrayList(tasks);
    }

    /**
     * Compares the current query result of each task to check with its baseline.
     *
     * @return an MxRunnableTask for each task with a change, with the changed systems as
     *         targets (and the changed events as alerts for tools whose targets are events)
     */
    public synchronized List getRunnableTasksThatHaveDeltas()
    {
        final String METHOD_NAME = "getRunnableTasksThatHaveDeltas()";
        myDebug.enter(METHOD_NAME);
        long start = System.currentTimeMillis();
        List runnableTasks = new ArrayList();
        Iterator iter = myTasksToCheck.iterator();
        while (iter.hasNext()) {
            TaskObject task = (TaskObject) iter.next();
            Map current = readMembers(task);
            if (current == null) {
                continue;                           // query failed, keep the old baseline
            }
            // put stores the new baseline and returns the old one in a single step. The new
            // baseline stays even if building the runnable task below fails, so that change is not
            // offered again.
            Map baseLine = (Map) myBaseLines.put(new Integer(task.getKey()), current);
            if (baseLine == null) {
                continue;                           // first look at this task
            }
            // Type 1 takes entries that are new since the baseline; every other type takes entries
            // that have dropped out. For example, with baseline {1,2,3} and current {2,3,4}, type
            // 1 gives {4} and type 2 gives {1}.
            Map delta = (task.getSchedule().getScheduleType() == 1)
                ? difference(current, baseLine) : difference(baseLine, current);
            if (delta.isEmpty()) {
                continue;
            }
            myDebug.fine("Task " + task.getNameString() + " has " + delta.size() + " changes");
            try {
                // If one task fails, the failure is logged and the other tasks are still checked.
                runnableTasks.add(buildRunnableTask(task, delta));
            } catch (Exception ex) {
                myDebug.exception(ex);
            }
        }
        // The time is set even when some tasks failed or were skipped.
        ourLastRunTime = start;
        myDebug.exit(METHOD_NAME);
        return runnableTasks;
    }

    /**
     * @return the entries of a whose keys are not in b
     */
    static Map difference(Map a, Map b)
    {
        // Only keys are compared, and the values come from a. The LinkedHashMap keeps a's order,
        // so targets follow the query's row order.
        Map result = new LinkedHashMap();
        Iterator iter = a.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (!b.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static boolean hasEventTargets(TaskObject task)
    {
        // A task without a tool counts as having system targets.
        return task.getMxTool() != null
            && task.getMxTool().getClientAttribute("targets-are-events") != null;
    }

    private MxRunnableTask buildRunnableTask(TaskObject task, Map delta) throws Exception
    {
        MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(task);
        // Setting the GUID ties the job to the scheduled task, not to a new task.
        runnableTask.setGUID(task.getGUID());           // the job belongs to the scheduled task
        runnableTask.setTaskLocale(task.getTaskLocale());
        boolean eventTargets = hasEventTargets(task);
        List alerts = new ArrayList();
        Iterator iter = delta.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The entry value is always the device key, even when the key is an event ID.
            MxObjectID nodeId = new MxObjectID(ourNodeTemplate, ((Integer) entry.getValue()).intValue());
            // Several events on one device give the same node, and the node is added only once.
            // For example, events 10 and 11 on device 7 give one target and two alerts.
            if (!runnableTask.getRawTargets().contains(nodeId)) {
                runnableTask.addRawTarget(nodeId);
            }
            if (eventTargets) {
                alerts.add(entry.getKey());
            }
        }
        // The alert list is set even for system tools, where it is empty.
        runnableTask.setAlertList(alerts);
        return runnableTask;
    }

    /**
     * The query of a task whose group is a combo collection, as the TaskController runs such a task: the
     * dynamic query that merges the collection's system list and event list, scoped to the task owner.
     */
    private static String getSqlStringForComboCollection(TaskObject task) throws Exception
    {
        MxObjectID ownerId = null;
        MxTransaction transaction = new MxCoreTransaction();
        // A system-defined task runs with the core transaction and a null owner, so its query is
        // not scoped to any user.
        if (!task.getIsSystemDefined()) {
            ownerId = MxUserController.getDefaultController()
                .getUser(new MxObjectID(new MxUserName(task.getTaskOwner()))).getObjectID();
            transaction = new MxCoreTransaction(ownerId);
        }
        Query query = MxCollectionController.getDefaultCollectionController().createDynamicQueryForCombo(transaction,
            new MxObjectID(new MxGUID(task.getGroupLUID())), !hasEventTargets(task));
        return query.getFilterBuilder().getQueryForTasks32(ownerId, task.getMxTool());
    }

    /**
     * Runs the task's query.
     *
     * @return member key (event ID for tools whose targets are events, else device key) to
     *         device key, for the systems the task owner may run the tool on; null if the
     *         task has no query or the query cannot be run
     */
    private Map readMembers(TaskObject task)
    {
        // a combo collection: an event list limited to a system list
        boolean combo = task.getQueryId() == 0 && MxGUID.isIdentifiableClass(task.getGroupLUID(), 541);
        // Without a query ID, the group LUID must be of class 21 or the combo class checked above.
        // Otherwise there is nothing to run.
        if (task.getQueryId() == 0 && !combo
            && (task.getGroupLUID() == 0 || !MxGUID.isIdentifiableClass(task.getGroupLUID(), 21))) {
            myDebug.warning("Query based task " + task.getNameString() + " has no query");
            return null;
        }
        Connection dbConn = null;
        Statement dbStmt = null;
        ResultSet dbResults = null;
        try {
            TaskController controller = TaskController.getDefaultController();
            String sqlStr = combo ? getSqlStringForComboCollection(task) : controller.getSqlStringForTaskQuery(task);
            // A null SQL string is treated like a failed query.
            if (sqlStr == null) {
                return null;
            }
            Map authorizedNodes = null;
            // Only user tasks are limited to the nodes their owner may run the tool on.
            // authorizedNodes stays null for system-defined tasks, and their rows are not
            // filtered.
            if (!task.getIsSystemDefined()) {
                authorizedNodes = controller.buildAuthorizedNodeSet(task.getMxTool().getObjectID(),
                                                                    new MxUserName(task.getTaskOwner()));
            }
            boolean eventTargets = hasEventTargets(task);
            Map members = new LinkedHashMap();
            dbConn = DatabaseManager.getDefaultDatabase().getConnection("ComputeTaskQueryDeltas.readMembers()");
            dbStmt = dbConn.createStatement();
            // through the query controller, which first brings the table of the users' systems
            // (consolidatedNodeAuths) that the owner's scoping joins on up to date
            dbResults = MxQueryController.getDefaultController().runQueryWithResults(dbStmt,
                "SELECT DISTINCT notices.noticeId, devices.deviceKey  " + sqlStr);
            while (dbResults.next()) {
                Integer eventId = new Integer(dbResults.getInt("NoticeId"));
                Integer deviceKey = new Integer(dbResults.getInt("deviceKey"));
                if (authorizedNodes != null
                    && authorizedNodes.get(new MxObjectID(ourNodeTemplate, deviceKey.intValue())) == null) {
                    continue;
                }
                // For system tools, keying by device collapses several events on one device into
                // one entry. For event tools, each event stays a separate entry.
                members.put(eventTargets ? eventId : deviceKey, deviceKey);
            }
            return members;
        } catch (Exception ex) {
            // Every failure returns null. The caller keeps the old baseline or drops it, depending
            // on which method called.
            myDebug.log(1, "Query of task " + task.getNameString() + " failed: " + ex);
            myDebug.exception(ex);
            return null;
        } finally {
            // Errors while closing are ignored. The connection is released in its own try, so a
            // failed close does not prevent the release.
            try {
                if (dbResults != null) {
                    dbResults.close();
                }
                if (dbStmt != null) {
                    dbStmt.close();
                }
            } catch (SQLException ex) {
            }
            if (dbConn != null) {
                try {
                    DatabaseManager.getDefaultDatabase().releaseConnection(dbConn);
                } catch (SQLException ex) {
                }
            }
        }
    }
}
