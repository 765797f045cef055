package com.hp.mx.core.foldermanager;

import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * gets the viewId and its list of session Ids
 * 1. for addQuery, if viewId is in viewIdTable, then add session id to
 * the entry. Else add viewId and its rates and session id to viewIdTable.
 * 2. for deleteQuery, delete the session id from the viewIdTable entries
 * of the given queries.
 * 3. can provide the sessionList for a viewId
 */
public class FolderQueryModule {

    /**
     * The index is the policy type and the element is the policy class name. Types with no row
     * hold null. The table is null when loading failed.
     */
    private static Vector queryPolicyTable = null;

    /**
     * Keyed by QueryId. deleteSessionQueries(int) removes entries using a QueryId rebuilt from
     * view id, polling rate and policy type, so QueryId equality must depend on just those values.
     */
    private static Hashtable viewIdTable = null;

    /**
     * used to lock the viewIdTable
     */
    private static Semaphore viewIdLock = null;

    /**
     * used to send query update results to the client
     */
    public static final String FOLDER_EVENT_QUERY_STATUS_CHANGE = "compaq.folders.FoldersStatusChange";

    public static DebugSubsystem debugSubsystem =
            new DebugSubsystem(
                    FolderQueryModule.class,
                    "Folders");

    public static QueryWorkerThread QWT = null;

    /**
     * Loads the status policy classes, creates the viewIdTable lock and
     * starts the query worker thread once per module.
     */
    static {
        // Policy names load before the worker thread starts. If loading fails, the table stays
        // null, and every query needing a new ViewIdInfo fails in addQuery.
        getStatusPolicyClasses();
        viewIdLock = new Semaphore(0, 1);
        viewIdTable = new Hashtable();
        QWT = new QueryWorkerThread();
        QWT.start();
    }

    // A query needs a viewID and a polling rate
    // to establish itself with an update event thread.
    // When a client comes along they might want to either
    // 1) join existing query, or 2) add a new query.
    // Either one of these queries might exist as you are
    // adding it to the table, so we need to lock it, then
    // add the query, and unlock it.
    public static boolean addQuery(int sessionId, Vector queryList) {
        // Every public entry point treats a nonzero waitForSingleObject result as failure and
        // returns without touching viewIdTable. After a zero result it must call
        // releaseSemaphore(1) exactly once, on every path.
        Enumeration enumr = queryList.elements();
        QueryId queryPair = null;
        int viewId = -1;
        ViewIdInfo viewPairInfo = null;
        String policyClassName = null;
        boolean error = false;
        //---------------------------------------------------
        DebugOutput.log(
                debugSubsystem,
                20,
                "hp.mx.core.foldermanager.folderquerymodule.addquery --sessionId:"
                        + sessionId);
        //---------------------------------------------------
        DebugOutput.log(
                debugSubsystem,
                20,
                "hp.mx.core.foldermanager.FolderQueryModule.addQuery - An attempt is being made to add the following queries. Queries are: "
                        + dumpQueriesUsingQueryList(queryList));
        // Create a list of queries that succeed and that we then tell the
        // polling thread to stick on its wait queue.
        Vector errorVector = new Vector();
        Vector workerThreadVector = new Vector();
        if (viewIdLock.waitForSingleObject() != 0)
            return false;
        // Processing stops at the first query that sets error. Queries after it are neither joined
        // nor rolled back.
        while (enumr.hasMoreElements() && !error) {
            try {
                queryPair = (QueryId) enumr.nextElement();
                viewId = queryPair.getViewId();
                viewPairInfo = (ViewIdInfo) viewIdTable.get(queryPair);
                if (viewPairInfo == null) {
                    // did not find viewId in table, so create it. 
                    viewPairInfo = new ViewIdInfo();
                    viewPairInfo.setViewId(viewId);
                    viewPairInfo.setPolicyType(queryPair.getPolicyType());
                    viewPairInfo.setPollingRate(
                            queryPair.getPollingRate());
                    viewPairInfo.setImmediateFlag();
                    viewPairInfo.setSessionIds(new Integer(sessionId));
                    // get the policy class name from the local copy and 
                    // pass to the viewInfo.
                    // the resulting queryWorkerThread will determine if it
                    // should be serviced or not on the queue depending on 
                    // polling rates passed back from the iteration counters.
                    // lets attempt the policy class created and named in 
                    // getStatusPolicyClasses 
                    try {
                        // An unknown, out-of-range or null policy type, or a class that fails to
                        // load, throws here. The entry is then never put in viewIdTable.
                        policyClassName =
                                (String) queryPolicyTable
                                    .elementAt(viewPairInfo.getPolicyType());
                        viewPairInfo.setPolicyInstance(
                                (QueryStatusPolicy) Class
                                    .forName(policyClassName)
                                    .newInstance());
                        // do NOT clone the viewPairInfo
                        // assume the object was added to the viewIdtable on success
                        viewIdTable.put(queryPair, viewPairInfo);
                        // assume that if a viewId is in the queryPolicyTable 
                        // then it will succeed in being serviced by the queue worker thread
                        // and create something which will fall out of add
                        errorVector.add(queryPair);
                        // clone it so it is not modified later in time.
                        // this viewInfo will be given to the worker thread which will either 
                        // service the query or not depending on its polling rates.
                        workerThreadVector.add(viewPairInfo.clone());
                    } catch (Exception ee) {
                        DebugOutput.log(
                                debugSubsystem,
                                0,
                                "FolderQueryModule.addQuery - can't find status policy class for folder support"
                                        + "- ViewId, polocy"
                                        + viewPairInfo.getViewId()
                                        + ","
                                        + viewPairInfo.getPolicyType());
                        policyClassName = null;
                        error = true;
                    }

                } else {
                    // found viewID match for folderType,rate to viewId match
                    viewPairInfo.setImmediateFlag();
                    // A false return from setSessionIds counts as failure and triggers the
                    // rollback below.
                    if (!viewPairInfo
                                .setSessionIds(
                                    new Integer(sessionId)))
                        error = true;
                    else
                        errorVector.add(queryPair);
                } // end else for queryPair in table 
            } catch (Exception ex) {
                // An exception outside the inner try does not set error. That query is skipped and
                // the loop goes on.
                DebugOutput.log(debugSubsystem,
                        20,
                        "compaq.folders.FolderQueryModule.addQuery: exception " + ex);
                // don't worry about an exception here
            }
        } //end while

        // The rollback runs while the lock is still held, so no other caller sees a half-added set
        // of queries.
        if (error)
            deleteSessionQueries(sessionId, errorVector);
        
        viewIdLock.releaseSemaphore(1);
        
        if (error)
            return false;
        
        // Registration happens after the lock is released. Only newly created views are
        // registered, because joined views are already being polled.
        if (workerThreadVector.size() > 0) {
            QWT.registerQuery(workerThreadVector);
            DebugOutput.log(
                    debugSubsystem,
                    20,
                    "compaq.folders.FolderQueryModule.add Query to Polling Queue: SUCCESS. Queries are: "
                            + dumpQueries(workerThreadVector));
        }
        return true;
    } //end addQuery

    public static boolean deleteQuery(int sessionId, Vector queryList) {

        DebugOutput.log(
                debugSubsystem, 20,
                "compaq.folders.FolderQueryModule.deleteQuery - An attempt is being made to delete the following queries. Queries are: "
                        + dumpQueriesUsingQueryList(queryList));

        // lock viewIdInfo, deleteSessionId, 
        // if the session id passed is not associated with the viewid it won't delete.
        // Otherwise, if this session was the last one associated with the viewid,
        // then delete the viewId from the table.

        if (viewIdLock.waitForSingleObject() != 0)
            return false;

        deleteSessionQueries(sessionId, queryList);

        viewIdLock.releaseSemaphore(1);

        return true;
    }

    /**
     * Caller must hold viewIdLock. Queries not in the table are ignored. A view is removed and
     * deregistered only when this session was its last one.
     */
    private static void deleteSessionQueries(
            int sessionId,
            Vector queryList) {
        QueryId queryID = null;
        ViewIdInfo viewPairInfo = null;
        int viewId = -1;
        Enumeration enumr;
        Vector workerThreadVector = new Vector();

        enumr = queryList.elements();

        while (enumr.hasMoreElements()) {
            try {
                queryID = (QueryId)enumr.nextElement();
                viewId = queryID.getViewId();
                viewPairInfo = (ViewIdInfo) viewIdTable.get(queryID);
                if (viewPairInfo != null) {
                    viewPairInfo.deleteSessionIds(new Integer(sessionId));
                    if (viewPairInfo.isSessionIdsEmpty()) {
                        viewIdTable.remove(queryID);
                        workerThreadVector.add(viewPairInfo.clone());
                    }
                }
            } catch (Exception ex) {
                DebugOutput.log(debugSubsystem, 20,
                        "compaq.folders.FolderQueryModule.deleteSessionQuery: exception " + ex);
                // do nothing, except cleanup
            }

        }
        //----------------------------------------

        if (workerThreadVector.size() > 0) {
            QWT.deregisterQuery(workerThreadVector);
            DebugOutput.log(debugSubsystem,
                    20,
                    "compaq.folders.FolderQueryModule.DELETE queries from polling queue: SUCCESS. Queries are: "
                            + dumpQueries(workerThreadVector));
        }
        //----------------------------------------

    } // end deleteSessionQuery

    /**
     * returns null if cant find viewId
     */
    public static Vector getSessionList(QueryId queryId) {
        ViewIdInfo viewPairInfo = null;
        Vector sessionId = null;

        if (viewIdLock.waitForSingleObject() != 0)
            return null;

        // I expect a NULL return value that can be handled by my caller.
        viewPairInfo = (ViewIdInfo) viewIdTable.get(queryId);
        if (viewPairInfo != null) {
            sessionId = viewPairInfo.getSessionIds();
        }

        viewIdLock.releaseSemaphore(1);
        if (sessionId == null)
            return null;
        return (Vector)sessionId.clone();
    }

    // User has logged out, delete their session id from any view
    // they might be listening to.
    public static boolean deleteQueriesForSession(int sessionId) {
        //lock viewId
        //traverse viewIdInfo
        // deleteSessionId(sessionId)
        if (viewIdLock.waitForSingleObject() != 0)
            return false;

        // Walks every view in the table rather than a given list, since a logged-out session may
        // be attached anywhere.
        deleteSessionQueries(sessionId);

        viewIdLock.releaseSemaphore(1);

        return true;
    }

    // delete any reference to the session Id from all view queries
    // delete the view queries themselves if that you successfully delete any
    // view query's session set
    private static boolean deleteSessionQueries(int sessionId) {

        // lock viewIdInfo, deleteSessionId, 
        // if the session id passed is not associated with the viewid it won't delete.
        // Otherwise, if this session was the last one associated with the viewid,
        // then delete the viewId from the table.

        Integer mySessionId = new Integer(sessionId);
        ViewIdInfo currentViewIdInfo = null;
        Enumeration enumr = null;
        Vector workerThreadVector = new Vector();

        enumr = viewIdTable.elements();
        while (enumr.hasMoreElements()) {
            try {
                currentViewIdInfo = (ViewIdInfo) enumr.nextElement();

                if (currentViewIdInfo != null) {
                    currentViewIdInfo.deleteSessionIds(mySessionId);
                    if (currentViewIdInfo.isSessionIdsEmpty()) {
                        // The table value holds no reference to its key, so the key is rebuilt
                        // from the stored view id, rate and policy type to remove the entry.
                        QueryId newQuery = new QueryId();
                        newQuery.setViewId(
                                currentViewIdInfo.getViewId());
                        newQuery.setPollingRates(
                                currentViewIdInfo.getPollingRate());
                        newQuery.setPolicyType(
                                currentViewIdInfo.getPolicyType());
                        viewIdTable.remove(newQuery);
                        workerThreadVector.add(currentViewIdInfo.clone());
                    }
                }

            } catch (Exception ex) {
                DebugOutput.log(debugSubsystem, 20,
                        "compaq.folders.FolderQueryModule.deleteSessionQueries: exception "
                                + ex);
            }

        }
        if (workerThreadVector.size() > 0) {
            QWT.deregisterQuery(workerThreadVector);
            DebugOutput.log(
                    debugSubsystem,
                    20,
                    "compaq.folders.FolderQueryModule.DELETE queries from polling queue: SUCCESS. Queries are: "
                            + dumpQueries(workerThreadVector));
        }

        return true;
    } // end deleteSessionQuery

    // Returns a copy of the viewIdTable, or null if it can't be locked or cloned
    public static Hashtable getViewInfo() {
        Hashtable ht = null;

        // lock viewId
        if (viewIdLock.waitForSingleObject() != 0)
            return null;
        try {
            // The clone is shallow: the returned table shares the ViewIdInfo objects that are
            // still live in viewIdTable.
            ht = (Hashtable) viewIdTable.clone();
        } catch (Exception e) {
            ht = null;
        }

        viewIdLock.releaseSemaphore(1);

        return ht;
    }

    //::::::::::::::::::::::::::::::::::::::::::::::::::::::
    private static String dumpQueries(Vector queryList) {
        // Expects ViewIdInfo elements. Elements of any other type are skipped. For views 3 and 7
        // it returns "3, 7", and for an empty list it returns "".
        String queries = new String();
        ViewIdInfo queryId = null;
        Enumeration enumr = queryList.elements();
        boolean firstTime = true;
        int viewId = 0;
        while (enumr.hasMoreElements()) {
            try {
                queryId = (ViewIdInfo) enumr.nextElement();
                viewId = queryId.getViewId();
                if (firstTime) {
                    queries += String.valueOf(viewId);
                    firstTime = false;
                } else {
                    queries += ", " + String.valueOf(viewId);
                }
            } catch (Exception e) {
            } // don't care, just cleanup 
        }
        return queries;
    }

    //::::::::::::::::::::::::::::::::::::::::::::::::::::::
    private static String dumpQueriesUsingQueryList(Vector queryList) {
        // Same format as dumpQueries, but for QueryId elements.
        String queries = new String();
        QueryId queryId = null;
        Enumeration enumr = queryList.elements();
        boolean firstTime = true;
        int viewId = 0;
        while (enumr.hasMoreElements()) {
            try {
                queryId = (QueryId) enumr.nextElement();
                viewId = queryId.getViewId();
                if (firstTime) {
                    queries += String.valueOf(viewId);
                    firstTime = false;
                } else {
                    queries += ", " + String.valueOf(viewId);
                }
            } catch (Exception e) {
            } // don't care, just cleanup 
        }
        return queries;
    }

    /**
     * Runs only while the table is null or empty. The type column becomes the Vector index. For
     * rows with type 2 and then 5, setSize(2) and add(2) give size 3, then setSize(5) and add(5)
     * give size 6 with the names at indices 2 and 5. add inserts rather than sets, so types land
     * at their own index only when rows arrive in ascending type order.
     */
    private synchronized static void getStatusPolicyClasses() {
        Connection con = null;
        Statement s = null;
        ResultSet rSet = null;
        int pType = 0;
        String pClassName = null;
        int maxSize = 0;

        if (queryPolicyTable == null || queryPolicyTable.isEmpty()) {
            try {
                con = DatabaseManager.getDefaultDatabase().getConnection(
                        "com.hp.mx.foldermanage.folderquerymodule.getStatusPolicyClasses");
                s = con.createStatement();
                rSet = s.executeQuery("select * from FolderQueryStatusPolicy");

                queryPolicyTable = new Vector();

                // save the class names for each statusPolicy in a local copy
                while (rSet.next()) {
                    pType = rSet.getInt("type");
                    // A null className throws here, and the whole table is discarded in the catch
                    // below.
                    pClassName = rSet.getString("className").trim();
                    // set the size of the vector
                    if (pType > maxSize) {
                        maxSize = pType;
                        queryPolicyTable.setSize(maxSize);
                    }
                    queryPolicyTable.add(pType, pClassName);
                    DebugOutput.log(
                            debugSubsystem,
                            30,
                            "FolderQueryModule.getStatusPolicyClasses type, classname"
                                    + pType
                                    + ","
                                    + pClassName);
                }
                // rSet is nulled after closing so the cleanup block does not close it a second
                // time.
                rSet.close();
                rSet = null;
            } catch (Exception ex) {
                if (DebugOutput.debugEnabled)
                    DebugOutput.log(
                            debugSubsystem,
                            0,
                            "com.hp.mx.foldermanager.FolderQueryModule.getStatusPolicyClasses: exception "
                                    + ex);
                // Any failure, including a partially read result set, leaves no table rather than
                // an incomplete one.
                queryPolicyTable = null;
            }
            // maybe some cleanup
            try {
                if (rSet != null)
                    rSet.close();
        
                if (s != null)
                    s.close();
        
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
                //don't bother with this execption
            }       

        } // end if
    } // end local copy getStatusPolicyClasses

} // end Class FolderQueryModule
