package com.hp.mx.core.foldermanager;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.menu.AdminQueryList;
import com.hp.mx.portal.menu.MenuApi;
import com.hp.mx.portal.menu.WbemMenuItem;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class provides the services to define folders and queries withi those folders.
 */

public class FolderSessionModule {

    /**
     * Assigned by the constructor, which the static block below runs. This initializer must stay
     * above that block, because static initializers run in text order and a later "= null" would
     * wipe out the instance.
     */
    public static FolderSessionModule fsm = null;
    public static DebugSubsystem debugSubsystem;
    /**
     * Shared static result code. addQueryStatus, getViewsToAdd and getViewsToDelete write it, and
     * addFolderSession and deleteFolderSession return it. Its value is whatever the last such call
     * left, for any user.
     */
    private static int success = 0;
    public static int moreItems = 2;
    /**
     * Holds the result of the most recent fqm add or delete. No method in this class reads it.
     */
    private boolean bsuccess = true;

    FolderConfigurationModule fcm = null;
    FolderStatusModule fstm = null;
    FolderQueryModule fqm = null;

    private Locale myLocale = Locale.US;

    // event stuff

    public static final String FOLDERS_EVENTHDR = "compaq.folders.";
    public static final String FOLDER_EVENT_CONFIGURATION_CHANGE = FOLDERS_EVENTHDR + "FoldersConfigurationChange";

    /**
     * Polling rate handed to the status module. Several methods use a local 5 instead, and QueryId
     * objects are always set to 5.
     */
    int pollingRate = 5;
    int cnt = 0;
    int normal = 0;

    /**
     * This is a list of all users in the query engine with their current status changes
     * List item= userId, viewId
     */

    static Hashtable hUser = null;
    static {
        // Creating the instance here sets fsm and builds the three sub-modules before any static
        // use of this class. hUser is still null at this point, so the constructor must not touch
        // it.
        new FolderSessionModule();
        hUser = new Hashtable();
        // Runs after the constructor, so this subsystem replaces the one the constructor got from
        // DebugOutput.
        debugSubsystem = new DebugSubsystem (FolderSessionModule.class, "Folders");
    }

    /**
     * This is the constructor for the FolderSessionModule class
     */
    public FolderSessionModule () {

        // Each new instance takes over the static fsm reference.
        fsm = this;

        // These fields are always null in a fresh instance, so each check always passes and every
        // instance builds its own modules.
        if (fcm == null)
            fcm = new FolderConfigurationModule ();
        if (fstm == null)
            fstm = new FolderStatusModule ();
        if (fqm == null)
            fqm = new FolderQueryModule ();
        debugSubsystem = DebugOutput.getDebugSubsystem("Folders");
    }

    /**
     * Member class UserView
     */
    public class UserView {

        // fields
        private int userId;
        /**
         * Key of hUser: one entry per user and view pair. The stored value is that pair's
         * reference count.
         */
        private int viewId;

        // constructor
        public UserView (int viewId, int userId) {
            this.userId = userId;
            this.viewId = viewId;
        }

        // methods
        public boolean equals (Object obj) {
            // Casts without a type check, so comparing against any non-UserView object throws
            // ClassCastException. Only UserView keys go into hUser.
            UserView uView = (UserView) obj;

            DebugOutput.log(debugSubsystem, 30, "FoldersSessionModule.UserView equals " + viewId +" "+ uView.getViewId() + " " +  userId + " " + uView.getUserId());

            if (uView.getViewId() == viewId && uView.getUserId() == userId) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * Hashes on viewId alone. This stays consistent with equals, which also compares viewId.
         * The same view held by several users lands in one bucket.
         */
        public int hashCode () {
            return viewId;
        }

        public int getUserId() {
            return userId;
        }
        public int getViewId() {
            return viewId;
        }
    }
    /**
     * This method update the cnt to Hashtable for given viewid
     * @param viewId: view id
     * @param userId: user Id
     * @param newCnt: number to be increment to the old cnt
     * @return The number of user using this viewId.
     */
    private int updateCntFor (int viewId, int userId, int newCnt) {

        // Returns the new count. It equals newCnt exactly when the pair had no entry before.
        // Example: absent key and newCnt 2 stores 2 and returns 2. An existing 2 with newCnt 3
        // stores 5 and returns 5.
        Integer value = null;
        int cnt=0;

        UserView uView = new UserView (viewId, userId);

        try {
            // A missing key makes get return null, and intValue then throws NullPointerException.
            // The catch below turns that into a starting count of 0.
            value = (Integer) hUser.get(uView);
            cnt = value.intValue();
            }
        catch (Exception e) {
            cnt = 0;
            DebugOutput.log(debugSubsystem, 35, "FoldersSessionModule.updateCntFor exception at get viewId, userId " + viewId + " "+userId);
        }
        // add newCnt to count
        cnt = cnt + newCnt;

        value = new Integer (cnt);

        try {
            hUser.put(uView, value);
            DebugOutput.log(debugSubsystem, 20, "FoldersSessionModule.addQueryStatus cnt = " + cnt + "  put viewId, userId " + viewId + " "+ userId);
        }
        catch (Exception e) {
            DebugOutput.log(debugSubsystem, 35, "FoldersSessionModule.addQueryStatus Got exception at put " + viewId + " " +userId);
        }
        return cnt;
    }

    /**
     * This method reduces the cnt to Hashtable for the given viewid
     * @param viewId: view id
     * @param userId: user Id
     * @param newCnt: number to be reduced from the old cnt
     * @return The reduced number of user for this viewid.
     */
    private int reduceCntFor (int viewId, int userId, int newCnt) {
        // Returns the count after subtraction. 0 means the last reference for this pair is gone.
        // Example: 3 minus 3 removes the entry and returns 0. An absent key with newCnt 1 returns
        // -1, so callers comparing with 0 do not act.
        Integer value = null;
        UserView uView = null;
        int cnt = 0;
        try {
            uView = new UserView (viewId, userId);
            value = (Integer) hUser.get(uView);
            // An absent pair throws NullPointerException here and is treated as count 0.
            cnt = value.intValue ();
        } catch (Exception e) {
                cnt = 0;
                DebugOutput.log(debugSubsystem, 35, "FoldersSessionModule.reduceCntFor Got array ex at viewId, userId" + viewId + " "+userId);
        }

        cnt = cnt - newCnt;

        // A result of zero or below never stays in the table, so every stored count is positive.
        if (cnt > 0) {
            // put this on htable again
            value = new Integer(cnt);
            try {
                hUser.put(uView, value);
                DebugOutput.log (debugSubsystem, 20, "FoldersSessionModule.reduceCntFor decrement no of users cnt = " + cnt + " for viewId " + viewId + " " + userId);
            } catch (Exception e) {
                DebugOutput.log(debugSubsystem, 35, "FoldersSessionModule.reduceCntFor Got exception at put viewId, userId" + viewId + " "+userId);
            }
        }
        else {
            // section called to get rid of the element in hUser
            try {
                DebugOutput.log(debugSubsystem, 20, "FoldersSessionModule.reduceCntFor remove "+viewId +" "+userId);
                hUser.remove(uView);
            } catch (Exception e) {
                DebugOutput.log(debugSubsystem, 35, "FoldersSessionModule.reduceCntFors Got exception at remove viewId, userId "+ viewId+" "+userId);
            }
        }
        return cnt;
    }

    /**
     * This method retrieve the cnt to Hashtable for given viewid
     * @param viewId: view id
     * @param userId: user Id
     * @return The cnt for this viewdId.
     */
    private int getCntFor (int viewId, int userId) {
        // Only ArrayIndexOutOfBoundsException is caught. Any other exception from the lookup
        // propagates to the caller.
        UserView uView = new UserView (viewId, userId);
        int cnt = 0;
        Integer value = new Integer (0);
        try {
            value = (Integer) hUser.get(uView);
            cnt = value.intValue ();
        } catch (ArrayIndexOutOfBoundsException ex) {
            DebugOutput.log(debugSubsystem, 5, "FoldersSessionsModule.retrieveCnt Got array ex at " + viewId);
        }
        return cnt;
    }

    /**
     * This method return back the vector of all users' viewId
     */
    public static Hashtable getHUser () {
        // Returns a shallow copy of the table, so callers can iterate without seeing later puts
        // and removes. The keys and Integer values are shared. Returns null if cloning throws.
        Hashtable ht = null;

        try {
            ht = (Hashtable) hUser.clone ();
        } catch (Exception e) {
            ht = null;
        }
        return ht;
    }

    /**
     * This method is called to send an event to notify a change in config (i.e. folder or
     * query structure changed.)
     * @param user : recipient of event notification
     * @param obj : event data
     * @return boolean success or failure in notification of event
     *
     */
    public boolean sendChangeNotification(MxUser user, Object obj) {
        // Configuration-change form of the notification. obj is expected to be an Integer, which
        // selects the config branch below.
        String event = FOLDER_EVENT_CONFIGURATION_CHANGE;
        return sendChangeNotification(user, event, obj);

    }
    /**
     * This method is called to send an event to notify a change in status (i.e. query has reached
     * a status threshold.)
     * @param user : recipient of event notification
     * @param event : name of the event
     * @param obj : event data
     * @return boolean success or failure in notification of event
     *
     */
    public boolean sendChangeNotification(MxUser user, String event, Object obj) {
        // Walks every active session and matches on user id, so a user with several sessions gets
        // one event object per session. Always returns true.
        Enumeration enumr = null;
        enumr = SessionList.getActiveSessions();
        int userId = user.getUserId();
        UserSession session = null;

        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.sendChange: check users: " + userId);
        while(enumr.hasMoreElements()) {
            session = (UserSession)enumr.nextElement();
            MxUser userTest = session.getUser();
            int userIdTest = userTest.getUserId();
            DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.sendChange: check users: " + userId + " " + userIdTest);
            if (userIdTest == userId) {

                NetAutomationEvent nae = null;

                // Any obj that is not an Integer is cast to QueryStatus. Other types throw
                // ClassCastException.
                if (obj instanceof Integer) {
                    Integer sessIdInit = (Integer) obj;
                    nae = new NetAutomationEventReply(this,event, sessIdInit, session, null);
                    DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.sendChange: Firing Config Change event for user: " + userId);
                } else {
                    QueryStatus qStatus = (QueryStatus) obj;
                    nae = new NetAutomationEventReply(this,event, qStatus, session, null);
                    DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.sendChange: Firing Status Change event for user: " + userId + " status=" +
                        Integer.toString(qStatus.getStatus()));
                }
                InterconnectEngine.maEngine.fireEvent(nae);

            }
        }
        return true;
    }

    /**
     * This method is called to add queries to the folder structure
     * @param v Vector of queryOptions to add to the folder structure. AddQueryInfo object is used.
     * @return integer being error code for success (e.g. 3 = duplicate, 4 = not added to status, 5 = not added to query
     * 6 = not added to user
     * 0 = successfully added the query to folder and status structure.
     */
    public int addFolderQuery (Vector v) {

        // Adds each query to the folder configuration first. Status tracking and query-engine
        // registration follow only for queries that were added.
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.addFolderQuery");

        int rsuccess = 0;
        int success = 0;
        UserView userView = null;

        int max = v.size();
        int status = 0;
        int critStatus = 0;
        AddQueryInfo adf = null;

        // set up for needs
        int cnt = 1;
        int policyType = 0;
        Vector queryList = new Vector ();

        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.addFolderQuery query - max" + max);
        int userId = 0;
        MxUser user = null;

        for (int i = 0 ; i < max; i++) {

            adf = (AddQueryInfo) v.elementAt(i);

            // getUser returns null on lookup failure. The retry path below then calls
            // addFolderUser with that null.
            user = getUser (adf.getUserId());

            rsuccess = fcm.addFolderQuery (adf.getFolderMenuId(), adf.getQueryName(),adf.getViewId(),adf.getUserId(), adf.getLocale(), adf.getShowStatusFlag());

            DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.addFolderQuery - addedFolderQuery " + rsuccess);
            userId = adf.getUserId();

            // Code 6 is treated as "user has no folder structure yet". The folders are created
            // once and the add is retried once. A second failure is recorded like any other.
            if (rsuccess == 6) {

                // go ahead and try to create the folder for this user
                addFolderUser(user, myLocale);
                // add query again
                rsuccess = fcm.addFolderQuery (adf.getFolderMenuId(), adf.getQueryName(),adf.getViewId(),adf.getUserId(), adf.getLocale(), adf.getShowStatusFlag());
            }

            // Only the first nonzero code is kept. Later failures do not change it, and later
            // items are still processed.
            if (rsuccess != 0) {
                if (success == 0) {
                    success = rsuccess;
                }
            }  // end fail with folder query
            else {
                // put new query to query status module....
                DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.addFolderQuery - addedFolderQuery " + adf.getQueryName());
                boolean init = true;
                // The reference count grows by the number of active sessions the user has. This
                // matches the per-session removal in deleteFolderSession.
                cnt = getNumSessions (userId);
                // getQuery is used without a null check. An unknown query id ends the whole loop
                // with an exception.
                policyType = getQuery(adf.getViewId()).getQueryTypeInt();

                // sets up status evaluative structure
                fstm.addQueryStatus (adf.getViewId(), adf.getUserId(), pollingRate, policyType, status, critStatus, cnt, init);

                QueryId QiD= new QueryId();
                QiD.setPolicyType(policyType);
                QiD.setPollingRates(5);
                int viewId = adf.getViewId();
                QiD.setViewId(viewId);

                // update queryList to be added to query engine
                if (updateCntFor (viewId, userId, cnt) == cnt) {
                    // only add to queryList if 1st time that viewId has been created for user-status
                    queryList.addElement (QiD);
                } // end if
            } // end success section
        } // end if for loop
        // add the folder query : all done after for loop
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.addFolderQuery  - now add to query module");
        // A single fqm call is made after the loop, with the userId of the last item. The batch is
        // assumed to belong to one user.
        if (queryList.size() > 0) {
            bsuccess = fqm.addQuery (userId, queryList);
        }
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.addFolderQuery - success " + success);
        return success;
    }

    /**
     * This method counts the active sessions of a user
     * @param Integer userId whose sessions are counted
     * @return Integer for a number
     */

    public int getNumSessions (int userId) {
        // Counts sessions of this user only. Returns 0 if none are active.
        int cnt1 = 0;
        Enumeration enumr = SessionList.getActiveSessions();
        UserSession session = null;

        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.sendChange: check users: " + userId);
        while(enumr.hasMoreElements()) {
            session = (UserSession)enumr.nextElement();
            MxUser userTest = session.getUser();
            int userIdTest = userTest.getUserId();
            DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.sendChange: check users: " + userId + " " + userIdTest);
            if (userIdTest == userId) {
                cnt1++;
            }
        }

        return cnt1;

    } // end getNumSessions

    /**
     * This method is called to rename a folder
     * @param String folderMenuID, menuId of folder to be renamed
     * @param String newFolderName new name of the folder
     * @param Integer userId that owns the folder
     * @return Integer for a number
     */

    public int renameFolder (String folderMenuId, String newFolderName, int userId, Locale locale) {

        int success = 0;

        // Only the configuration module changes. Status and query counts are keyed by view, not
        // folder name, so a rename does not affect them.
        success = fcm.renameFolder(folderMenuId, newFolderName, userId, locale);
        Integer Success;
        Success = new Integer (success);

        MxUser user = getUser (userId);

        return success;
    }

    /**
     * This method deletes a folder query for a given location
     * @param queryList List of queries to delete with the follow caveats:
     * internalName Identifier of query
     * viewName of the query
     * user object to be notified
     * Current session for the notification
     *
     */
    public int deleteFolderQuery (Vector v) {

        // Same first-error-wins rule as addFolderQuery.
        int success = 0;
        int rsuccess = 0;
        int max = v.size();
        // set up for status needs
        int cnt = 0;
        int userId = 0;
        int policyType = 0;

        // This vector contains the #s so query knows what to stop polling
        Vector QueryList = new Vector ();
        MxUser user = null;

        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.deleteFolderQuery - max " + max);

        for (int i = 0 ; i < max; i++) {

            DeleteQueryInfo dqi = (DeleteQueryInfo) v.elementAt(i);
            userId = dqi.getUserId();
            user = getUser (userId);

            rsuccess = fcm.deleteFolderQuery(dqi.getQueryMenuId (),dqi.getUserId(),dqi.getLocale());

            DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.deleteFolderQuery - success " + success);

            // Status and count cleanup below runs even when the configuration delete failed.
            if (rsuccess != 0 && success == 0) {
                success = rsuccess;
            } // end not success

                userId = dqi.getUserId();
                // Subtracts one reference per active session, the same amount addFolderQuery
                // added.
                cnt = getNumSessions (userId);
                policyType = getQuery(dqi.getViewId()).getQueryTypeInt();

                fstm.deleteQueryStatus (dqi.getViewId(), userId, pollingRate, policyType, cnt);

                QueryId QiD= new QueryId();
                QiD.setPolicyType(policyType);
                QiD.setPollingRates(5);
                int viewId = dqi.getViewId();
                QiD.setViewId(viewId);

                // update queryList to be deleted from query engine
                if (reduceCntFor (viewId, userId, cnt) == 0) {
                    // only add to queryList here if this is the last reference to this query for this user...
                    // i.e. reduces to 0
                    QueryList.addElement(QiD);
                } // end if

        } // end if for loop

            if (QueryList.size () > 0) {
                // Sent once with the last item's userId, so the batch is assumed to be for one
                // user.
                bsuccess = fqm.deleteQuery(userId, QueryList);
            }
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.deleteFolderQuery - success " + success);
        return success;
        }

    /**
     * This method is called to decrement the query counts for a user
     * @param Vector of QueryId objects to decrement
     * @param Integer userId of the current user
     * @param Integer cnt to subtract from each query count
     * @return Integer for a number
     */
    private int decrementQuery (Vector v, int userId, int cnt) {
        // Returns the status-module result of the last view only. Earlier results are overwritten.
        int success = 0;
        int max = v.size();
        Vector QueryList = new Vector ();
        MxUser user = null;

        DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.decrenentquery - max " + max);

        for (int i = 0 ; i < max; i++) {

            QueryId QiD = (QueryId) v.elementAt(i);

            success = fstm.deleteQueryStatus (QiD.getViewId(), userId, QiD.getPollingRate(), QiD.getPolicyType(), cnt);

            // update queryList to be deleted  from query engine
            int viewId = QiD.getViewId();
            // Views whose count reaches 0 are collected and removed from the query engine in a
            // single call.
            if (reduceCntFor (viewId, userId, cnt)== 0) {
                // only put on list if reduces to 0
                QueryList.addElement(QiD);
            } // end if
        } // end if for loop

            DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.decrementQuery - vector sent to fqm " + userId + " " + QueryList);
            if (QueryList.size () > 0) {
                bsuccess = fqm.deleteQuery(userId, QueryList);
            }

        return success;
    }

        /**
         * This method is called to add folder to a given location
         * @param String parentMenuId, menuId of folder to be added to
         * @param String folderName to be added
         * @param Integer userId that a session is being added for
         * @return Integer for a number
         */

    public int addFolder (String parentMenuId, String folderName, int userId, Locale locale) {

        int success = 0;
        // set up a user object
        MxUser user = null;

        // add the folder
        success = fcm.addFolder(parentMenuId, folderName, userId, locale);

        // Same create-folders-and-retry-once handling for code 6 as in addFolderQuery.
        if (success == 6) {
            user = getUser (userId);
            addFolderUser(user, myLocale);
            success = fcm.addFolder(parentMenuId, folderName, userId, locale);
        }

        return success;
    }

    /**
     * Find all menu items (folders and views) contained within the specified menu id.
     * Toss out any folders, as we only want to find queries to delete under this folder.
     * @param all : enumertation of all menuitems(queries) that fall under the given folder
     * @return always null
     */
    private String getViewsToDelete(Enumeration all, int userId,int cnt, Locale locale) {
        // Always returns null. The decrement result goes into the static success field.
        String more = null;
        Vector vRet = new Vector();
        int policyType = 0;

            while (all.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
                WbemMenuItem test = (WbemMenuItem) node.getUserObject();
                DebugOutput.log (debugSubsystem, 10, "FolderSessionModule.deleteFolder - new menuId: " + test.getMenuId());
                // -1 marks a menu item with no view, meaning a folder. Of the items that have a
                // view, only leaf nodes count as queries.
                if (test.getViewId() != -1) {
                    if (node.isLeaf()) {

                        int viewId = test.getViewId();
                        QueryId QiD= new QueryId();

                        policyType = getQuery(viewId).getQueryTypeInt();
                        QiD.setPolicyType(policyType);
                        QiD.setPollingRates(5);
                        QiD.setViewId(viewId);
                        vRet.addElement(QiD);
                    }
                }
            }
            DebugOutput.log (debugSubsystem, 10, "FolderSessionModule.getViewsToDelete - built up vector: " + vRet);
            // Each view is reduced by cnt. Views reaching 0 are dropped from the query engine.
            success = decrementQuery(vRet, userId, cnt);
        return more;
    } // end delete queries

    /**
     * Find all menu items (folders and views) contained within the specified menu id.
     * Toss out any folders, as we only want to find queries to add under the given folder.
     * @param all : enumertation of all menuitems(queries) that fall under the given folder
     * @return always null
     */
    private String getViewsToAdd(Enumeration all, int userId, Locale locale) {
        // Always returns null. The increment result goes into the static success field.
        String more = null;
        Vector vRet = new Vector();
        int policyType = 0;

          while (all.hasMoreElements()) {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
               WbemMenuItem test = (WbemMenuItem) node.getUserObject();
               DebugOutput.log (debugSubsystem, 10,"FolderSessionModule.addFolder - new menuId: " + test.getMenuId());
                if (test.getViewId() != -1) {
                    if (node.isLeaf()) {
                        int viewId = test.getViewId();
                        QueryId QiD= new QueryId();

                        policyType = getQuery(viewId).getQueryTypeInt();
                        QiD.setPolicyType(policyType);
                        QiD.setPollingRates(5);
                        QiD.setViewId(viewId);
                        vRet.addElement(QiD);
                    }
                }
            }
           DebugOutput.log (debugSubsystem, 10,"FolderSessionModule.getViewsToAdd - built up vector: " + vRet);
           // Adds one reference per view. Only views that were previously unreferenced register
           // with the query engine.
           success = incrementQuery (vRet, userId);
        return more;
    } // end add queries

    /**
     * This method is called to increment the query counts for a user
     * @param Vector of QueryId objects to add
     * @param Integer userId of the current user
     * @return Integer for a number
     */

    private int incrementQuery (Vector v, int userId) {
        // Returns the status-module result of the last view only.
        int success = 0;
        int max = v.size(); //loop counter
        int cnt = 1;
        Vector QueryList = new Vector();
        MxUser user = null;
        int status = 0; //no added query yet
        int critStatus = 0;
        boolean init = true;

        for (int i = 0 ; i < max; i++) {
            QueryId QiD = (QueryId) v.elementAt(i);
            // Each call represents one session, so each view gains exactly one reference.
            cnt = 1;
                   success = fstm.addQueryStatus (QiD.getViewId(), userId, QiD.getPollingRate(),
                                                QiD.getPolicyType(), status, critStatus, cnt, init);
                   int viewId = QiD.getViewId();
                   // A result equal to cnt means this is the first reference for the pair.
                   if (updateCntFor (viewId, userId, cnt) == cnt) {
                        // only add to list if number of users is 1
                        QueryList.addElement(QiD);
                   } // end if
                } // end for loop

                DebugOutput.log(debugSubsystem, 20, "addFolderQuery - add from fqm" + QueryList);
                if (QueryList.size()>0) {
                    bsuccess = fqm.addQuery(userId, QueryList);
                } // end if

        return success;
    }

    /**
     * This method is called to delete a folder structure from a given location
     * @param String folderMenuID to be deleted
     * @param Integer userId that owns the folder
     * @return Integer for a number
     *
     */
    public int deleteFolder (String folderMenuId, int userId, Locale locale) {
        int success = 0;
        MxUser user = null;
        user = getUser (userId);

        String event = FOLDER_EVENT_CONFIGURATION_CHANGE;

        Integer Success;

        Success = new Integer (success);

        int cnt = 1;
        DebugOutput.log(debugSubsystem, 20, "FolderSessionModule deleteddFolder - user" + userId);
        int pollingRate = 5;
        // A missing folder skips the count cleanup, but the configuration delete below still runs.
        DefaultMutableTreeNode start = MenuApi.findMenu(folderMenuId);
        String saveFolderMenuId = folderMenuId;
        Enumeration all;
        if (start != null) {
             // enumerate possible queries under the /folder string to delete
            all = start.breadthFirstEnumeration();
            // Removes one reference per active session from every query in the folder's subtree
            // before the folder itself goes away.
            cnt = getNumSessions (userId);

            getViewsToDelete (all, userId, cnt,locale);
            DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.deleteFolder for user " + userId + " -all =" + all);
        } else {
           DebugOutput.log(debugSubsystem, 0, "FolderSessionModule.deleteFolder cannot delete menuId for  " + userId + " menuId "+ folderMenuId);
        }

        success = fcm.deleteFolder (saveFolderMenuId, userId, locale);

        return success;
    }
    /**
     * This method is called to find the users whose folders contain a given view
     * @param viewId view to look for
     * @return Vector of users with that view
     *
     */

    public Vector deleteQuery(int viewId) {

        Vector vector = null;
        // Despite the name, this only looks up the users whose folders hold the view. Nothing is
        // deleted.
        vector = fcm.findUsersWithViewid (viewId);
        return vector;
    }
    /**
     * This method is called to add a query status to the status module
     * @return Integer for a number
     */
    public int addQueryStatus(int viewId, int userId, int pollingRate, int policyType, int status, int critStatus, int cnt, boolean init) {
        DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.addFolderSession addQueryStatus");
        // Writes the shared static success field as well as returning it.
        success = fstm.addQueryStatus(viewId, userId, pollingRate, policyType, status, critStatus, cnt, init);
        return success;
    }

    /**
     * This method is called when a session is added for a user
     * @param sessId id of the new session
     * @param user that a session is being added for
     * @return Integer for a number
     */

    public int addFolderSession(int sessId,MxUser user) {

        // set up defaults elements
        int status = 0;
        int critStatus = 0;
        int pollingRate = 5;
        // A null user returns 1 before any table is touched.
        if (user == null) {
            DebugOutput.log(debugSubsystem, 0, "FolderSessionModule.addFolderSession user is null");
            return 1;
        }
        int userId = user.getUserId();
        DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.addFolderSession SessionAdded  getQueryList - userId, sessId =" + userId +" "+ sessId);
        Vector v = fcm.getQueryList(userId);

        int cnt;
        // An empty query list triggers creation of the user's default folders, then the list is
        // read again.
        if (v.isEmpty()) {
            DebugOutput.log(debugSubsystem, 0, "FolderSessionModule.addFolderSession vector null =" + v);
            addFolderUser(user, myLocale);

            // These tests read the static success field, which the local call above does not set.
            // They reflect whichever earlier call last wrote it.
            if (success == 20) {
                DebugOutput.log(debugSubsystem, 0, "FolderSessionModule.addCallBack Folder Error Favorites");
            }
            v = fcm.getQueryList (userId);
        }
        if (success == 10) {
            DebugOutput.log(debugSubsystem, 0, "FolderSessionModule.addFolderSession Folder Error Favorites");
        }
        status = 0;
        critStatus = 0;
        Integer Success2 = new Integer(0);

        DebugOutput.log(debugSubsystem, 20, "FolderSessionModule.addFolder - user" + userId);

        pollingRate = 5;
        cnt = 1;

        // sets up full string to add view to poly manager
        String folderName= null;
        String userNm = user.getNameString();
        try {
            // The favorites folder id is "MyFavorites." plus the user name. A blank name leaves it
            // null. A null name throws NullPointerException, which is swallowed, and it also stays
            // null.
            if (userNm.trim().equals("")) {
                folderName = null;
            } else {
                folderName = "MyFavorites".concat(".").concat(userNm);
            }
        } catch (NullPointerException e) {
            //swallow ; leave folder name null
        } // end try

        // If no folder is found, no reference counts change for this session.
        DefaultMutableTreeNode start = MenuApi.findMenu(folderName);

        if (start != null) {
            Enumeration all = start.breadthFirstEnumeration();

            // enumerate possible queries under the /folder string to add
            getViewsToAdd (all, userId, myLocale);
        }
        return success;
      }

    /**
     * This method is called when a session is deleted for a user
     * @param sessId id of the deleted session
     * @param user that a session is being deleted for
     * @return Integer for a number
     */
    public int deleteFolderSession(int sessId,MxUser user) {
        // Unlike addFolderSession, a null user is not checked and fails here.
        int userId = user.getUserId();
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.session_Deleted userId"+ userId);
        Vector v = fcm.getQueryList(userId);

        if (success == 10) {
            DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.session_Deleted Folder Error Favorites");
        }
        DebugOutput.log(debugSubsystem, 30, "FolderSessionModule.session_Deleted v.size" + v.size());
        int pollingRate = 5;
        Vector vList = new Vector();
        // One session ends, so each query loses one reference, matching the one added in
        // addFolderSession.
        int cnt = 1;
        // sets up full string to add view to poly manager
        String folderName= null;
        String userNm = user.getNameString();

        try {
            if (userNm.trim().equals("")) {
                folderName = null;
            } else {
                folderName = "MyFavorites".concat(".").concat(userNm);
            }
        } catch (NullPointerException e) {
            //swallow ; leave folder name null
        } // end try

        DefaultMutableTreeNode start = MenuApi.findMenu(folderName);

        if (start!= null) {
            Enumeration all = start.breadthFirstEnumeration();
            // enumerate possible queries under the /folder string to delete
            getViewsToDelete (all, userId, cnt, myLocale);
        }
        return success;
    }

    /**
     * This method returns the query statuses of a user
     * @param Integer userId whose viewIds to return
     * @return Vector of queryStatus objects that for a give user
     */
    public Vector getQueryList(int userId) {
        int status = 0;
        int critStatus = 0;
        int pollingRate = 5;
        int policyType = 0;

        Vector v1 = fcm.getQueryList(userId);
        Vector vRet = new Vector();
        Integer IviewId = null;
        for (int index = 0; index < v1.size (); index++) {
            IviewId = (Integer) v1.elementAt(index);
            // The status module is queried per view. Views it has no status for are left out of
            // the result.
            policyType = getQuery(IviewId.intValue()).getQueryTypeInt();
            QueryStatus qStatus = fstm.retrieveQueryStatus (IviewId, userId, pollingRate, policyType);

            if (qStatus != null) {
                vRet.addElement(qStatus);
                DebugOutput.log(debugSubsystem,10,"FolderSessionModule.getQueryList: viewId, qStatus, criticalstat = " + qStatus.getViewId() +" "+qStatus.getStatus() + " " + qStatus.getCriticalStatus());

            }
        } // end for
        DebugOutput.log(debugSubsystem,20,"FolderSessionModule.getQueryList, vector size= " + vRet.size());
        return vRet;
    } // end getQueryList

    /**
     * This method is called to delete the folders and query statuses of a user
     * @param Integer userId that is being deleted
     * @return Integer for a number
     */
    public int deleteFolderUser(MxUser user, int userId, Locale locale) {

        // get list of querys accociated wih user id
        Vector v = fcm.getQueryList (userId);

        int success = fcm.deleteFolderUser(user, locale);

        // for each view in vector, check status list
        int max = v.size (); // loop control variable
        int sessionId = 0;
        int policyType = 0;
        int viewId;
        Vector vList = new Vector ();
        Integer IviewId = null;
        DebugOutput.log (debugSubsystem, 10, "FolderSessionModule.deleteFolderUser " + max);

        for (int i = 0 ; i < max; i++) {

            IviewId = (Integer) v.elementAt(i);
            viewId = IviewId.intValue ();
            // Removes one status reference per view. hUser counts and the query engine are not
            // changed here.
            int cnt = 1; // going to only delete single option
            policyType = getQuery(viewId).getQueryTypeInt();
            fstm.deleteQueryStatus (viewId, userId, pollingRate, policyType, cnt);
            DebugOutput.log (debugSubsystem, 10, "FolderSessionModule.deleteFolderUser success" + success);
        } // for
        return success;
    } // end delete user

    /**
     * This method is called to create the folders of a user
     * @param user that folders are being added for
     * @return Integer for a number
     */
    public int addFolderUser(MxUser user, Locale locale) {

        DebugOutput.log (debugSubsystem, 10, "FolderSessionModule.addCallBack userId" + user);
        // Code 20 marks a failure to create the favorites folders. It is logged and returned.
        int success = fcm.addFolderUser(user, locale);
        if (success == 20) {
            DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.addCallBack Folder Error Favorites");
        }
        return success;
    }

    /**
     * This method is called to remove the admin queries from a user's folders
     * @param Integer userId whose viewIds to remove
     * @return Integer, always 0
     */
    public int updateFolderUser(MxUser user, int userId, Locale locale) {
        int rsuccess = 0;
        int cnt = 0;
        // Stays 0. The result of deleteFolderQuery is discarded.
        int success = 0;

        Vector v = fcm.getAdminQueriesForUser(userId);
        // for each view in vector, check status list
        int max = v.size();
        Vector QueryList = new Vector();
        DebugOutput.log(debugSubsystem, 10, "FolderSessionModule.updateFolderQuery - max "+ max + " userId"+  userId );

        for (int i = 0; i < max; i++) {
            AdminQueryList aqList = (AdminQueryList) v.elementAt(i);
            // Each admin query becomes a delete request, so counts and engine registrations go
            // through the normal delete path.
            DeleteQueryInfo dqi = new DeleteQueryInfo(aqList.getMenuId(), aqList.getViewId(), userId, locale);
            QueryList.add(dqi);
        }
        deleteFolderQuery (QueryList);
        return success;
    } // end updateFolder

    /**
     * This method is called to retrieve user objectID associated with an Integer userId
     * @param Integer userId
     * @return MxUser object
     */
    private MxUser getUser (int userId) {
        MxUser user = null;

        try {
            // MxException leads to a null return. Callers get null instead of an exception.
            MxObjectID uID = new MxObjectID (new MxUser(), userId);
            user = MxUserController.getDefaultController().getUser(uID);
        } catch (MxException e) {
            user = null;
        } // end catch
    return user;
    } // getUser

    /**
     * This method is called to retrieve the query whose id a folder holds as its view id
     * @param Integer viewId
     * @return Query object
     */
    private Query getQuery (int viewId) {
        Query query = null;

        try {
            // MxException leads to a null return, as getUser does.
            query = QueryManager.getDefaultManager().getQuery(viewId);
        } catch (MxException e) {
            query = null;
        } // end catch
    return query;
    } // getQuery

    /**
     * This method is called to change if folderName is shown for a query to a user when multiple users
     * have the same folder name in the same path for their favorites.
     * @param queryMenuStr String of full path folder name (e.g. /MyFavorites.user/queryName)
     * @param newShowStatus what to change status to
     * @param userId requesting the change
     * @return Integer
     */
    public int updateShowStatus(String queryMenuStr, int newShowStatus, int userId) {
        int success = 0;

        // Only the configuration module is updated. Status and counts do not change.
        success = fcm.updateShowStatusFlag(queryMenuStr, newShowStatus, userId);
        return success;
    }

}
