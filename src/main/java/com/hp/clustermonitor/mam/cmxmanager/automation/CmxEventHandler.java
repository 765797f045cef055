package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.cmx.CMEventDescriptor;
import com.hp.clustermonitor.cmx.CmxRequest;
import com.hp.clustermonitor.cmx.CmxResponse;
import com.hp.clustermonitor.database.CmEventText;
import com.hp.clustermonitor.identification.ClusterConfigChangeObj;
import com.hp.clustermonitor.mam.mammanager.automation.RedwoodGenericEvent;
import com.hp.clustermonitor.mam.mammanager.data.DataManager;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterObjectStatus;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterScopeProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.NodeObjectStatus;
import com.hp.clustermonitor.mam.mammanager.profiles.NodeProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.RedwoodObjectStatus;
import com.hp.clustermonitor.mam.mammanager.profiles.RunningCMX;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetRequest;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetResponse;
import com.hp.clustermonitor.mam.mammanager.uisupport.ContextInfo;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeletedDeviceInfo;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.SessionListEvent;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Cluster Monitor Event handler class.
 */

public class CmxEventHandler {
    String language = null;
    int redwoodAccess = 0;
    String name = null;
	 int startScopeID = -1;
	 int stopScopeID = -1;

	 /**
	  * Request last unwrapped by processStartScopeEvent, saveVisited or getVisited; each of them
	  * overwrites it, so it is shared by all calls on this instance.
	  */
	 NetAutomationEventRequest nte = null;
	 boolean timerActive = true;
    /**
     * One DvSession per UI session that has sent a cluster query; entries are appended by
     * SaveSession and removed by process_session_deleted.
     */
    public static Vector dvVector = new Vector();
    /**
     * Cluster names in use by any session; index i here pairs with index i of dvClustCnt, so both
     * vectors must always be added to and removed from together or the counts drift onto other
     * names.
     */
    public static Vector dvClust = new Vector();
    /**
     * Integer user count per name in dvClust; a name is dropped from both vectors when its count
     * would go below 1.
     */
    public static Vector dvClustCnt = new Vector();
    /**
     * Shared session for queries that do not carry a valid session; processQueryUpdate creates it
     * once and reuses it afterwards.
     */
    public static UserSession CMtaskSession = null;
    /**
     * Status source for cluster level status.
     */
    static DeviceStatusSource CM_DeviceStatusSource  =
           NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.CLUSTER_MONITOR");


    static DebugSubsystem myDebug =
        DebugOutput.getDebugSubsystem("CmCmxManager");

    /**
     * Read once when the class loads, with "true" as the default; processStatusEvent lets the
     * worst node status raise the cluster status only when this equals "true", ignoring case.
     */
    private static String clusterStatusWithThresholds =
        GlobalSettings.getProperty("ClusterStatusWithThresholds", "true");

    public String	ComponentName() {return new String("DummyComponent");}

	 /**
     * Gets a clone of the vector which has all the clusters that are currently in use.
     *
     * @return a clone of the vector containing all the clusters that are in use in the system.
     */
    public static Vector cloneClustVect(){
        Vector ht=null;
        try {
            // Vector.clone is shallow, so the caller gets its own list to iterate while the
            // element objects stay shared; any exception yields null instead of a copy.
            ht = (Vector)dvClust.clone();
        }
        catch(Exception e) {
            ht=null;
        }
        return ht;
    }

	 /**
      * Gets a clone of the vector which holds the number of users of each cluster in use.
      *
      * @return a clone of the vector containing the user count of each cluster in use in the system.
      */

     public static Vector cloneClustCntVect(){
         Vector ht=null;
         try {
             // Same shallow copy as cloneClustVect; the Integer counts inside are immutable, so
             // the copy is only a snapshot of the current counts.
             ht = (Vector)dvClustCnt.clone();
         }
         catch(Exception e) {
             ht=null;
         }
         return ht;
     }

     /**
      * Gets a clone of the vector which holds all client information about on going sessions.
      *
      * @return a clone of the vector which contains all the information about who is logged in and what data is in use.
      */
    public static Vector cloneSession(){
        Vector ht=null;
        try {
            // The DvSession objects are shared with the live vector, so changes made through them,
            // such as toss or the view id, still reach the stored sessions.
            ht = (Vector)dvVector.clone();
        }
        catch(Exception e) {
            ht=null;
        }
        return ht;
    }

    /**
     * Record kept in dvVector for one UI session: its UserSession, the UUID copied into status
     * replies, saved context info, the names of the clusters it watches, its view id and its GUI
     * locale.
     */
    public class DvSession {
        private UserSession sess;
        private int UUID;
	     private ContextInfo contextInfo;
        private Vector clustList;
        /**
         * When true, processStatusEvent sends no status replies to this session; SaveSession and
         * ClusterCheck set it, and UpdateUserSession clears it.
         */
        private boolean toss;
        private int viewId;
	     private Locale guiLocale;

        public DvSession(int u, UserSession s, ContextInfo c, Vector clusterList, int viewID, Locale locale) {
	        UUID = u;
	        sess = s;
	        contextInfo = c;
	        toss = false;
	        clustList = clusterList;
            viewId = viewID;
            guiLocale = locale;
	     }

        public UserSession getSession() {return sess;}
        public int getUUID() {return UUID;}
        public ContextInfo getContextInfo() {return contextInfo;}
	     public boolean getToss() {return toss;}
	     public Locale getGuiLocale() {return guiLocale;}

        /**
         * Returns a copy, so callers may change the result without changing the session's stored
         * list.
         */
        public Vector getClusterList() {
		myDebug.log(30,
            		"CmxEventHandler.DvSession getclustList - size " +
				clustList.size());

            return (Vector) clustList.clone();
        }
        /**
         * Stores a copy of the argument; the log line reports the size of the list being replaced,
         * not the new one.
         */
        public void setClusterList(Vector clusList) {
		myDebug.log(30,
            		"CmxEventHandler.DvSession getclustList - size " +
				clustList.size());

            clustList=(Vector) clusList.clone();
        }

        public int getViewId() { return viewId; }
	     public void setViewId(int viewid) { viewId = viewid;}
    }
    /**
     * Result of SaveSession for a session that already existed: the cluster list stored before the
     * call and whether the view id changed.
     */
    class ClusterSet
    {
        public ClusterSet(Vector clusList, boolean newviewID) {
            clustList=(Vector) clusList.clone();
            newViewId = newviewID;
        }

        public ClusterSet () {
            clustList = null;
            newViewId=false;
        }

        private Vector clustList;
        private boolean newViewId;
        public Vector getClusterList() {
        	myDebug.log(30,
            	 "CmxEventHandler.DvSession getclustList - size " +
                    clustList.size());
        	if (clustList==null) return null;
            return (Vector) clustList.clone();
            }
        public boolean getNewViewId() { return newViewId; }

    };

    /**
     * Looks up the session by user name and UserSession identity. On a match it stores a copy of
     * clustList, flags newViewId when viewId differs from the stored one, stores the new view id
     * and returns the previous list, e.g. stored view 3 and call with view 5 gives newViewId true
     * and leaves 5 stored. With no match it appends a new DvSession with toss set and null context
     * info and returns null, which processStartClusters reads as a new session.
     */
    ClusterSet SaveSession(String userName, UserSession newSession, int UUID, Vector clustList, int viewId, Locale guiLocale) {
        int i, max = 0;
        ClusterSet clusSet = new ClusterSet();
        ContextInfo contextInfo = null;
        UserSession checkSession = null;
        MxUser user2 = null;
        boolean dupuser = false;

        max = dvVector.size();
        DvSession dvSession = null;

        for (i =0; i<max; i++) {
            dvSession = (DvSession)dvVector.elementAt(i);
            checkSession = dvSession.getSession();
            user2 = checkSession.getUser();
            if (userName.equals(user2.getNameString())) {
                if (checkSession==newSession) {
                    // found the existing session
                    Vector result = dvSession.getClusterList();
                    Vector save = (Vector) clustList.clone();
                    dvSession.setClusterList(save);
                    myDebug.log(10, "CmxEventHandler.SaveSession for user " +
                    userName + ", Session Match");

                    if (viewId!=dvSession.getViewId())
                        clusSet.newViewId = true;
                    myDebug.log(10, "CmxEventHandler.SaveSession for user " +
                                "NewViewId" + clusSet.newViewId + " viewId " + viewId + " existing " + dvSession.getViewId() );
        	        dvSession.setViewId(viewId);
                    clusSet.clustList = result;
                    return clusSet;
                }
            }
        }
        myDebug.log(10, "CmxEventHandler.SaveSesssion : Saved session for user: " + userName +
            " " + i + " " + max);
        dvSession = new DvSession(UUID, newSession, contextInfo, clustList, viewId, guiLocale);
		// A new session gets no live status until a start scope request reaches UpdateUserSession
		// and clears this flag.
		dvSession.toss = true;

        myDebug.log(20, "CmxEventHandler.SaveSession : back from save session clustlist size = "+
    			clustList.size());
        dvVector.addElement(dvSession);
        clusSet.clustList = null;
        clusSet.newViewId = true;
        return null;

    }

    /**
     * Finds the session the same way as SaveSession, clears toss so processStatusEvent begins
     * sending it status, stores the UUID from the request and returns a copy of its cluster list;
     * it returns null when no session matches. The viewId argument is not read.
     */
    Vector UpdateUserSession(String userName, UserSession newSession, int UUID, String viewId) {
        int i, max = 0;
        myDebug.log(10, "CmxEventHandler.UpdateUserSession : ");
        Vector clustList = new Vector(); 
        ContextInfo contextInfo = null;
        UserSession checkSession = null;
        MxUser user2 = null;
        boolean dupuser = false;

        max = dvVector.size();

        for (i =0; i<max; i++) {
            DvSession dvSession = (DvSession)dvVector.elementAt(i);
            checkSession = dvSession.getSession();
            user2 = checkSession.getUser();
            if (userName.equals(user2.getNameString())) {
                if (checkSession==newSession) {
                    myDebug.log(10, "CmxEventHandler.UpdateUserSession : Found Match Updating Info");
					dvSession.toss = false;
                    dvSession.UUID = UUID;

                    clustList = dvSession.getClusterList();
	     		   myDebug.log(10,
            		"CmxEventHandler.UpdateUserSession getclustList - size " +
				clustList.size());


                    myDebug.log(10, "CmxEventHandler:UpdateUserSession for processStartQueriesEvent: back from save session: " + userName +
                        " " + i + " " + max);

                    return clustList;
                }
            }
            }
        return null;
    }
    /**
     * Same user name and identity match as SaveSession; returns the stored entry itself, or null.
     */
    DvSession getSessionForUser(String userName, UserSession session) {
        int i, max = 0;
        max = dvVector.size();
        UserSession checkSession = null;
        MxUser user2 = null;


        for (i =0; i<max; i++) {
            DvSession dvSession = (DvSession)dvVector.elementAt(i);
            checkSession = dvSession.getSession();
            user2 = checkSession.getUser();
            if (userName.equals(user2.getNameString())) {
                if (checkSession==session) {
		    return dvSession;
			}
            }
        }
	return null;
    }

    /**
     * Handles a GenericEvent whose data is a ClusterQueryList; any other event or data is ignored.
     * The cluster names are ordered by device key, a session is chosen, a scope profile is built
     * and registered, and processStartClusters starts or adjusts the monitors. Exceptions from
     * processStartClusters are logged and not passed on.
     */
    void processQueryUpdate(AutomationEvent ae) {
        myDebug.log(30, "CmxEventHandler.processQueryUpdate");
        if (ae instanceof GenericEvent) {
            GenericEvent rge = (GenericEvent) ae;
            UserSession uSess = null;
            Object obj = rge.getData();
            if (obj instanceof ClusterQueryList) {
	    	myDebug.log(10, "CmxEventHandler.processQueryUpdate Got a Query List");

                ClusterQueryList clustList = (ClusterQueryList) obj;
		        Vector cList = clustList.getClustList();

                // Sorting also drops a name whose device key is already in the list, so each
                // device appears once.
                Vector nList = SortClusterNames(cList);
                int errorcode = 0;
                int viewId = clustList.getViewId();
                boolean update = clustList.getUpdate();
		        Locale guiLocale = clustList.getGuiLocale();

                int sessionNum = clustList.getSession();

		    // Queries without a valid session run under the shared task session; others use the
		    // session number carried in the query.
		    if (!clustList.getSessionValid())  {
                   	try {
                       	if (CMtaskSession == null){
                           MxUserName userName = new MxUserName("IMSevenClusterMonitor");
                           MxUser taskUser = new MxUser(userName);
                           // Built from a fixed user name with null further arguments; its
                           // language comes from the JVM default locale and its session id is set
                           // to -1.
                           uSess = new UserSession(taskUser, null, null);
                               CMtaskSession = uSess;
                               uSess.setLanguage(Locale.getDefault().getLanguage());
                               uSess.setSessionId(-1);
                               }
                           else
                               uSess = CMtaskSession;
                       	}
                   	catch (Exception e) {
                       	myDebug.log(10, "CmxEventHandler.processQueryUpdate - unable to create session for the cluster status polling task");
                       	uSess = null;
                       	}
		    	} else {
	    		  	uSess = SessionList.getSession(sessionNum);
		    		}
            // When no session was found or could be created, the query is dropped without a reply.
            if (uSess != null) {
                ClusterScopeProfile csProf = null;
                csProf = BuildScopeForUI(uSess, nList, update, viewId);

                boolean result = true;

                try {
                    result = processStartClusters(csProf, nList, uSess, viewId, guiLocale);
                } catch (Exception e) {
                    result = false;
                    myDebug.log(0,
                        "CmxEventHandler.processQueryUpdate - processStartClusters() failure! ");

                }
            }
          }
        }
    }


    /**
     * For a new session it builds status for every cluster in the scope and fires Start for all of
     * their CMXs, then returns true. For a known session it hands the new and the previous list to
     * ClusterProfile.reduceQueryProfileLists; a true result sends the previous list to
     * stopClusters, while false (also on an exception) sends the new list to startClusters and,
     * when the view id is unchanged, also sends a reinit message to the UI. Returns false only for
     * a null scope profile or a false reduce result.
     */
    boolean processStartClusters(ClusterScopeProfile csProf, Vector clusList, UserSession uSession, int viewId, Locale guiLocale) throws Exception  {

        String userName = "";
        MxUser curUser = null;
        int errorcode = 0;

        if (dvVector == null) {
            dvVector = new Vector();
        }
        if (null != uSession) {
			curUser = uSession.getUser();
			userName = curUser.getNameString();
		}
        if (csProf == null) { return false; }

        int UUID = 0;

        boolean newViewId=false;
        Vector existing = null;
	    // UUID is always 0 here; the real UUID arrives later through UpdateUserSession.
	    ClusterSet clustSet = SaveSession(userName, uSession, UUID, clusList, viewId, guiLocale);

	    if (clustSet==null) {
            newViewId = false;
            existing = null;
        } else {
            newViewId = clustSet.getNewViewId();
	        existing = clustSet.getClusterList();
        }
	 	myDebug.log(10, "CmxEventHandler.Startcluster savedSession for user " +
	 		userName + " NewViewId = " + newViewId);
	 	myDebug.log(20, "CmxEventHandler.Startcluster - existing = " + existing);
	 	myDebug.log(20, "CmxEventHandler.Startcluster -      new = " + clusList);

	 if (existing == null) {
	 	// This is a new scope
	 	errorcode = BuildScopeStatus(csProf);
            // Both error codes are ignored, so this path returns true even when a build or a start
            // reports an error.
            errorcode = startThemCMXs(csProf, userName, viewId, guiLocale);
            return true;
        }

        boolean result = true;

        try {
            // An exception counts the same as a false result, so the start path runs.
            result = ClusterProfile.reduceQueryProfileLists(clusList, existing, userName);
        } catch (Exception e) {
            e.printStackTrace();
            myDebug.log(0,
                "CmxEventHandler.processScopeChange: Exception in reduceprofile");
           	result  = false;
        }
	 if (result) {
            myDebug.log(10,"CmxEventHandler.processScopeChange: No Changes ");
		stopClusters(csProf, existing, userName, viewId);
	        return true;
        } else {
            myDebug.log(10, "CmxEventHandler.processScopeChange: Changes need to be processed" +
			" existing " + existing + " Clustlist " + clusList);
			startClusters(csProf, clusList, userName, viewId, guiLocale);
			myDebug.log(0,
        			"CmxEventHandler.processStartClusters: new ViewId =" + newViewId);
	        if (!newViewId) {
            			processSendReinit(uSession);
				myDebug.log(0, "CmxEventHandler.processStartClusters: ProcessSendReinit");
				}
        }
	  return result;
    }

    /**
     * Starts the CMXs of every cluster in the scope profile.
     *
     * @return 100, or 101 when the scope has no cluster profile list
     */
    int startThemCMXs(ClusterScopeProfile csProf, String userName, int viewId, Locale guiLocale) {
        myDebug.log(20, "CmxEventHandler.startThemCMXs for user: " + userName);

        int index = 0;
        int rtn = 100;


        Vector cpList = csProf.getClusterProfileList();

        if (cpList != null) {
            for (index = 0; index < cpList.size(); index++) {
                ClusterProfile clusProf =
                    (ClusterProfile) cpList.elementAt(index);
                // Each cluster's return code is ignored, so 100 means only that a profile list was
                // present.
                startThemCMXs(clusProf, userName, viewId, guiLocale);
            }
        } else {
            rtn = 101;
            return rtn;
        }
        return rtn;
    }

    /**
     * For each name in clusList, every profile in the scope with that exact name gets its status
     * built, which raises its user count, and its CMXs started. Example: clusList [A, B] against
     * profiles A, B, C builds and starts A and B and leaves C alone. Returns the code of the last
     * startThemCMXs call, or 0 when no name matched any profile.
     */
    int startClusters(ClusterScopeProfile csProf, Vector clusList, String userName, int viewId, Locale guiLocale) {

        int index, index0;

	   String clusname;
	   ClusterProfile clusProf;
	   int errorcode = 0;

        Vector cpList = csProf.getClusterProfileList();
	 	for (index = 0; index < clusList.size(); index++) {
	 	 	clusname = (String) clusList.elementAt(index);
            for (index0 = 0; index0 < cpList.size(); index0++) {
                ClusterProfile cProf = (ClusterProfile) cpList.elementAt(index0);
                myDebug.log(10, "CmxEventHandler.StartCluster cluster " +
                clusname + " " + cProf.getName());
	 		if (cProf.getName().equals(clusname)) {
		 		clusProf = cProf;
            	errorcode = BuildClusterStatus(clusProf, null, false);
				// A build error is only logged; the Start requests below are still fired.
				if (errorcode != 100) {
    					myDebug.log(0, "CmxEventHandler.processStartClusters: BuildClusterStatus error" + errorcode);
					}
    				errorcode = startThemCMXs(clusProf, userName, viewId, guiLocale);
	 		}
		}

		}
		return errorcode;
	}

    /**
     * For each name in existing, fires Stop for the matching profile's CMXs, then lowers the user
     * count of that name. A count above 1 is decremented; at 1 the name leaves dvClust and
     * dvClustCnt and its status is deleted from the data manager. Example: a count of 2 becomes 1
     * and the status stays; a count of 1 removes the name and its status. Returns the code of the
     * last step that ran, 100 if none did.
     */
    int stopClusters(ClusterScopeProfile csProf, Vector existing, String userName, int viewId) {

        int index1 = 0;
        int index0 = 0;
		int errorcode = 100;

	String clusname;
	ClusterProfile clusProf;

        Vector cpList = csProf.getClusterProfileList();

	 	for (index1 = 0; index1 < existing.size(); index1++) {
	 	 	clusname = (String) existing.elementAt(index1);
		 	// The profile is the one named clusname, as in startClusters; with none no CMX is stopped.
	    		clusProf = null;
	    		// The loop does not break, so when several profiles share the name the last one is
	    		// used.
	    		for (index0 = 0; index0 < cpList.size(); index0++) {
	    			if (((ClusterProfile) cpList.elementAt(index0)).getName().equals(clusname)) {
	    				clusProf = (ClusterProfile) cpList.elementAt(index0);
	    			}
	    		}
      		myDebug.log(10, "CmxEventHandler.Stopcluster cluster " +
    			clusname);

			if (clusProf != null) {
				errorcode = stopThemCMXs(clusProf, userName, viewId);
			}
    			// A name that is not in dvClust gets its Stop requests fired but no count is
    			// changed.
    			if (dvClust.contains(clusname)) {
				int index2 = dvClust.lastIndexOf(clusname);

        			// dvClustCnt is read at the index of dvClust, which relies on the two vectors
        			// being kept parallel.
        			Integer valuex = (Integer)dvClustCnt.elementAt(index2);
        			int valuey = valuex;
				if (valuey > 1) {
					valuey--;
					valuex = new Integer(valuey);
					dvClustCnt.setElementAt(valuex, index2);
        			myDebug.log(10, "CmxEventHandler.Stopcluster decrement no of users ");
				} else {
					dvClust.removeElementAt(index2);
					dvClustCnt.removeElementAt(index2);
      				myDebug.log(10, "CmxEventHandler.Stopcluster  Removeelement from master cluster list");
					errorcode = DataManager.dataManager.deleteClusterStatus(clusname);
					if (errorcode != 100) {
    					myDebug.log(0, "CmxEventHandler.StopCluster: deleteSClusterStatus error " + errorcode);
					}
				}

			}

		}

		return errorcode;
	}

    /**
     * Single-profile form of stopClusters: fires Stop for all CMXs of the cluster, whatever its
     * user count, then lowers or removes the count. Returns 101 from stopThemCMXs unless the last
     * user was removed, in which case it returns the code of the status deletion.
     */
    int stopCluster(ClusterProfile clusProf, String userName, int viewId) {

	int errorcode = 100;
    	int index0 = 0;
        String clusname = clusProf.getName();
      	myDebug.log(10, "CmxEventHandler.Stopcluster cluster " +
    			clusname + " " + userName + " " + viewId);

	 	errorcode = stopThemCMXs(clusProf, userName, viewId);

    	if (dvClust.contains(clusname)) {
			int index2 = dvClust.lastIndexOf(clusname);

        		Integer valuex = (Integer)dvClustCnt.elementAt(index2);
        		int valuey = valuex;
			if (valuey > 1) {
				valuey--;
				valuex = new Integer(valuey);
				dvClustCnt.setElementAt(valuex, index2);
        		myDebug.log(10,
                "CmxEventHandler.Stopcluster decrement no of users ");
			} else {
				dvClust.removeElementAt(index2);
				dvClustCnt.removeElementAt(index2);
      			myDebug.log(10,
                "CmxEventHandler.Stopcluster  Removeelement from master cluster list");
             		errorcode = DataManager.dataManager.deleteClusterStatus(clusname);
			if (errorcode != 100) {
    				myDebug.log(0, "CmxEventHandler.processScopeChange: deleteScopeStatus error " + errorcode);
			}
		}
	}

	return errorcode;
	}

    /**
     * Builds the scope profile for the UI from the given cluster names and
     * registers it with the data manager.
     */
    private ClusterScopeProfile BuildScopeForUI(UserSession uSess, Vector cList, boolean update, int viewID) {
        myDebug.log(10, "CmxEventHandler.BuildScopeForUI, clist = " + cList);
        ClusterProfile clusprof = null;
        Vector newlist = new Vector();
        Vector cmxlist = new Vector();
        if (cList == null) return null;

        ClusterScopeProfile clusscopeprof1 = new ClusterScopeProfile();
        clusscopeprof1.setViewId(viewID);

        MxUser curUser = null;
        String userName = "";
        int sessID = -1;
        // The user name is read only when the session id is not -1; otherwise the empty name is
        // used both for the profile lookups and for the scope profile's name.
        if(null != uSess)
        {
			sessID = uSess.getId();
			if(-1 != sessID)
			{
				curUser = uSess.getUser();
				userName = curUser.getNameString();
			}
        }
        clusscopeprof1.setName(userName);
        clusscopeprof1.setUserSessionId(sessID);
        clusscopeprof1.setClusterProfileList(null);

        for (int index1 = 0; index1 < cList.size() ; index1++) {
            String clusname = (String) cList.elementAt(index1);
            // The device is dereferenced without a check, so each name must be a known device.
            MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusname);
            int clusId = cluster.getDeviceKey();
            myDebug.log(20, "CmxEventHandler.BuildScopeForUI: " + clusId);
            Integer DeviceKey = new Integer(clusId);
            // Each cluster profile is fetched per user name and device key, so two users watching
            // the same cluster can hold different profiles.
            clusprof = ClusterProfile.getProfile(userName, DeviceKey);

	        newlist.addElement(clusprof);

        }
        clusscopeprof1.setClusterProfileList(newlist);

        String viewIDs = String.valueOf(viewID);
        myDebug.log(20, "CmxEventHandler.BuildScopeForUI:viewid" +  viewIDs);
        // The lookup takes the view id as text and the replace call as an int; the profile is
        // added when none exists for this user, view and session.
        if (null == DataManager.dataManager.getQueryScopeProfile(userName, viewIDs, sessID)) {
            DataManager.dataManager.addQueryScopeProfile(clusscopeprof1);
        } else {
            boolean check = DataManager.dataManager.replaceQueryScopeProfile(clusscopeprof1, userName, viewID, sessID);
            if(!check) {
                myDebug.log(10,
                    "CmxEventHandler.BuildScopeForUI: replaceQueryScopeProfile returned false.");
		    }
        }
        return clusscopeprof1;
    }

    /**
     * Insertion sort of cluster names by ascending device key that also drops repeats. A name
     * equal to one already placed, or with the same device key, is skipped. Example: keys 7, 3, 7,
     * 5 give 7, then 3 inserted before 7, then the second 7 skipped, then 5 inserted between them,
     * so the result is 3, 5, 7. The input vector is left unchanged.
     */
    Vector SortClusterNames(Vector cList)
    {
        int tclustId = 0;
        int clustId = 0;

        Vector nList  = new Vector();
        boolean inserted = false;
     	Vector testVect = cList;
	     int testSizeVect = cList.size();
        String tempname = null;
        int i = 0;
        for (int index1 = 0; index1 < cList.size(); index1++) {
            String clusname = (String) cList.elementAt(index1);
            // This lookup is outside the try, so an unknown first-level name is not caught here
            // and ends the method with an exception.
            MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusname);
            clustId = cluster.getDeviceKey();
            inserted = false;
            myDebug.log(40, "CmxEventHandler.SortClusterNames Fitting clusname = " + clusname + " clustid " + clustId);
			i = 0;
			tclustId = 0;
            try {
			while (!inserted && i<nList.size()) {
        		tempname = (String) nList.elementAt(i);
        		cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(tempname);
				tclustId = cluster.getDeviceKey();
    			// A match ends the scan without inserting, which is how repeats are dropped.
    			if (tempname.equals(clusname) || clustId == tclustId) {
					inserted = true;
				}
				else {
					if (clustId < tclustId) {
        				nList.insertElementAt(clusname, i);
					inserted = true;
					myDebug.log(40, "CmxEventHandler.SortClusterNames inserted at i = " +
					i + " clusname= " + clusname);
				}
				i++;
		        myDebug.log(40, "CmxEventHandler.SortClusterNames increment i = " + i);
				}
			}
			// No smaller key was found among the placed names, so the name is appended as the
			// largest so far.
			if (!inserted) {
        			nList.insertElementAt(clusname, nList.size());
    			myDebug.log(40,
	            		"CmxEventHandler.SortClusterNames inserted was false, insert at end");
			}
            }
            catch (Exception e) {
                     myDebug.log(10,
                "CmxEventHandler.SortClusterNames: exception " + e);
            }
        }
        return nList;
    }

    /**
     * Creates status for the cluster when none is stored under its trimmed name or when replace is
     * true. The new status holds a RedwoodObjectStatus per cluster-level CMX and a
     * NodeObjectStatus per node with a status for each of its CMXs, all set to UNKNOWN, and is
     * saved with add or replace. With replace the method returns right after saving and leaves the
     * user counts alone; otherwise the name is added to dvClust with count 1 or its count goes up
     * by one. Example: the first user of cluster A adds A with count 1, and a second user raises
     * it to 2.
     */
    int BuildClusterStatus(ClusterProfile clusterProfile, Vector alertListVector, boolean replace) {
        myDebug.log(10, "CmxEventHandler.BuildClusterStatus start");

        int rtn = 100;
        Vector clusterStatusList = null;
        Vector clusterOnlyCmxList = null;
        Vector nodeStatusList = null;
        Vector nodeCMXStatusList = null;

        String clusname = clusterProfile.getName().trim();
        ClusterObjectStatus clusstattoss = null;
        myDebug.log(10, "CmxEventHandler.BuildClusterStatus get cluster status if there " + clusname);


        clusstattoss = DataManager.dataManager.getClusterStatus(clusname);

        if (clusstattoss == null || replace ) {

                 ClusterObjectStatus clusterStatus = new ClusterObjectStatus(
                                                          clusterProfile.getName());
                 clusterStatus.setClusterProfile(clusterProfile);
                 // processDeviceChange passes the old alert list here, so stored alerts survive a
                 // rebuild.
                 if(alertListVector != null ) clusterStatus.setAlertListVector(alertListVector);
                 myDebug.log(10, "CmxEventHandler.BuildClusterStatus Create new clusterstatus for " + clusname);

                 clusterStatus.setName(clusname);


                 Vector cmxList = clusterProfile.getCMXProfileList();
                 Integer clustid = clusterProfile.getClusterDeviceKey();

                 myDebug.log(10, "CmxEventHandler.BuildClusterStatus Now go through cluster cmxs");
                 if (cmxList != null) {
	         		clusterOnlyCmxList = new Vector();
                     for (int aindex = 0; aindex < cmxList.size(); aindex++) {
                         RedwoodObjectStatus objectStatus = new RedwoodObjectStatus();
                         String curName = ((CMXProfile) cmxList.elementAt(aindex)).getName().trim();
                         objectStatus.setName(curName.trim());
                         // This default is replaced just below, so every new CMX entry starts as
                         // UNKNOWN.
                         objectStatus.setStatus(((CMXProfile) cmxList.elementAt(aindex)).getDefaultStatus());
                         clusterOnlyCmxList.addElement(objectStatus);

                         int status = DeviceStatusType.UNKNOWN.getStatusNumValue();

                         objectStatus.setStatus(status);
             		    }
			            clusterStatus.setClusterCMXStatusList(clusterOnlyCmxList);
				       }


                 myDebug.log(10, "CmxEventHandler.BuildClusterStatus Now go through nodes");
                 Vector nodeList = clusterProfile.getNodeProfileList();
                 if (nodeList != null) {
	         		nodeStatusList = new Vector();
                     for (int bindex = 0; bindex < nodeList.size(); bindex++) {
                         NodeProfile nodeProfile = (NodeProfile) nodeList.elementAt(bindex);
                         NodeObjectStatus nodeStatus = new NodeObjectStatus();

                         myDebug.log(10, "CmxEventHandler.BuildClusterStatus: Build node " + nodeProfile.getNodeName().trim());
                         nodeStatus.setName(nodeProfile.getNodeName().trim());

                         Integer nodeid = nodeProfile.getNodeDeviceKey();
                         Vector nodecmxList = nodeProfile.getCMXProfileList();
                         if (nodecmxList != null) {
	         			nodeCMXStatusList = new Vector();
                             for (int cindex = 0; cindex < nodecmxList.size(); cindex++) {
                                 RedwoodObjectStatus cmxObjStatus = new RedwoodObjectStatus();

                                 String curName = ((CMXProfile) nodecmxList.elementAt(cindex)).getName().trim();
                                 cmxObjStatus.setName(curName);
                                 int status = DeviceStatusType.UNKNOWN.getStatusNumValue();
                                 cmxObjStatus.setStatus(status);
                                 nodeCMXStatusList.addElement(cmxObjStatus);
        						 myDebug.log(10, "CmxEventHandler.BuildClusterStatus: add cmxobjstatus " + curName);
                             }
                             // Only a node that has a CMX list gets its own status set to UNKNOWN;
                             // any other node keeps the status it was constructed with.
                             nodeStatus.setCMXStatusList(nodeCMXStatusList);
                             String nodeName = "NODE";
                             int status = DeviceStatusType.UNKNOWN.getStatusNumValue();
                             nodeStatus.setStatus(status);
                         }
                         nodeStatusList.addElement(nodeStatus);
        				 myDebug.log(10, "CmxEventHandler.BuildClusterStatus: add nodestatus ");
                     }
          			 clusterStatus.setNodeStatusList(nodeStatusList);

          			 String clusName = "CLUSTER";
          			 int status = 0;

          			 status = DeviceStatusType.UNKNOWN.getStatusNumValue();

                         // The cluster status is set only inside the node branch, so a profile
                         // without a node list keeps the cluster's constructed status.
                         clusterStatus.setStatus(status);

                 	}

		 if (replace) {
			rtn = DataManager.dataManager.replaceClusterStatus(clusname, clusterStatus.clone(clusname));
		} else {
                	rtn = DataManager.dataManager.addClusterStatus(clusterStatus.clone(clusname));
		}
           // When the store answers 104, a plain add is tried with a fresh clone, which lets the
           // replace path also create a missing entry.
           if (rtn == 104) {
        	   	rtn = DataManager.dataManager.addClusterStatus(clusterStatus.clone(clusname));
           }

      	     if (rtn == 100) {
				myDebug.log(10,
    	 			"CmxEventHandler.BuildClusterStatus add or replace CLusterStatus");
				}
			else {
				myDebug.log(10,
    	 			"CmxEventHandler.BuildClusterStatus error on clusterStatus " + rtn);
				}

		  if (replace) return rtn;
		}

        	// Reached on the non-replace path, whether the status was built just now or already
        	// existed, so every call without replace counts one more user.
        	if (!(dvClust.contains(clusname))) {
               	dvClust.addElement(clusname);
			int i = dvClust.lastIndexOf(clusname);

        		Integer valuex = new Integer(1);
	        	dvClustCnt.addElement(valuex);
        		myDebug.log(10,
                "CmxEventHandler.BuildClusterStatus: AddElement & Set clust cnt to one and add to dvClust ");
			} else {
				int i = dvClust.lastIndexOf(clusname);
        			Integer valuex = (Integer)dvClustCnt.elementAt(i);
        			int valuey = valuex.intValue() + 1;
				valuex = new Integer(valuey);
				dvClustCnt.setElementAt(valuex, i);
        			myDebug.log(10,
                "CmxEventHandler.BuildClusterStatus: SetElementAt and Add to clustcnt and add to dvClust ");
            		}

        return rtn;
    }

   /**
    * Maps a CMX name to a status source name, ignoring case, and returns the stored numeric status
    * of the device for that source. UNKNOWN is returned when no NodeStatus exists, when the record
    * has no value for the source, or on a persistence exception. System shares the ENV source.
    * startThemCMXs uses this to seed each Start request with the last known status.
    */
   static int TransferStatusValue(Integer integerdevicekey, String Name) {
   		String source = null;

        if ( Name.equalsIgnoreCase("Disk")) {
       		 source = "compaq.hmma.CM_DISK";
       		}
       		else if ( Name.equalsIgnoreCase("CPU") ) {
            	source = "compaq.hmma.CM_CPU";
        	}
        	else if ( Name.equalsIgnoreCase("ENV") ) {
            	source =  "compaq.hmma.CM_ENV";
        	}
        	else if ( Name.equalsIgnoreCase("System") ) {
            	source =   "compaq.hmma.CM_ENV";
        	}
        	else if ( Name.equalsIgnoreCase("MSCS") ) {
            	source = "compaq.hmma.CM_MSCS";
        	}
        	else if ( Name.equalsIgnoreCase("CLUSTER") ) {
            	source = "compaq.hmma.CLUSTER_MONITOR";
        	}
        	else if ( Name.equalsIgnoreCase("NODE") ) {
            	source = "compaq.hmma.CM_NODE";
        	}
   		myDebug.log(20, "CmxEventHandler.TransferStatusValue(: source = " + source);
   		try {
		NodeStatus dStatusValueX = NodeStatusManager.getDefaultManager().getNodeStatus(integerdevicekey.intValue(), NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source));
		int retvalue = DeviceStatusType.UNKNOWN.getStatusNumValue();
		if (dStatusValueX != null) {
			DeviceStatusType dStatusType = (DeviceStatusType) dStatusValueX.getStatusValues().get(NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source));
            if (dStatusType != null) {
                retvalue = dStatusType.getStatusNumValue();
            }
			myDebug.log(20, "CmxEventHandler.TransferStatusValue(: retvalue = " + retvalue);
       	}
		return retvalue;
        }
		catch( NodeStatusPersistenceException nspe ) {
			myDebug.log(2, "CmxEventHandler.TransferStatusValue exception  "
			+ nspe);
			return DeviceStatusType.UNKNOWN.getStatusNumValue();
		}
	}



    /**
     * Calls BuildClusterStatus without replace for each cluster of the scope, so each cluster's
     * user count goes up by one. Individual codes are ignored, and the result is always 100.
     */
    int BuildScopeStatus(ClusterScopeProfile prof) {
        myDebug.log(10, "CmxEventHandler.BuildScopeStatus start");

        int rtn = 100;
        Vector clusterStatusList = null;
        Vector clusterOnlyCmxList = null;
        Vector nodeStatusList = null;
        Vector nodeCMXStatusList = null;

        Vector clusterList = prof.getClusterProfileList();

        if (clusterList != null) {
            clusterStatusList = new Vector();
            for (int index = 0; index < clusterList.size(); index++) {
                ClusterProfile clusProf = (ClusterProfile) clusterList.elementAt(index);
                BuildClusterStatus(clusProf, null, false);
        	myDebug.log(10, "CmxEventHandler.BuildScopeStatus save cluster object status for cluster " + clusProf.getName());

            }
        }
        return rtn;
    }

    /**
     * Fires a Start request for each cluster-level CMX and each node-level CMX of the cluster and
     * records each one as a RunningCMX. Each request carries the last known status from
     * TransferStatusValue and the GUI locale, and the event name is a fixed prefix plus the CMX
     * name. The cluster's status must already be stored, because it is dereferenced. Returns 101
     * when the profile has no node list, otherwise 100.
     */
    int startThemCMXs(ClusterProfile clusterProfile, String userName, int viewId, Locale guiLocale) {
        myDebug.log(20, "CmxEventHandler.startThemCMXs for user: " + userName);

        int initStatus = 0;
        int rtn = 100;
        Vector list = clusterProfile.getCMXProfileList();
        String clusterName = clusterProfile.getName();
        ClusterObjectStatus clustStatus = new ClusterObjectStatus(clusterName);
        NodeObjectStatus nodeObjectStatus = null;
        RedwoodObjectStatus thisCmx = null;
        Integer clusDeviceKey = clusterProfile.getClusterDeviceKey();
        // The object built above is replaced by the stored status.
        clustStatus = DataManager.dataManager.getClusterStatus(clusterName);
        Vector cmxList = null;
        if (list != null) {
            cmxList = clustStatus.getClusterCMXStatusList();
            for (int aindex = 0; aindex < list.size(); aindex++) {
                String cmxName = ((CMXProfile) list.elementAt(aindex)).getName().trim();
                // Cluster-level CMXs read their last status from the cluster's device key; node
                // CMXs below use the node's key.
                initStatus = TransferStatusValue(clusDeviceKey, cmxName);

                CmxRequest cmxReq = new CmxRequest("Start", userName, userName,
                                                   clusterProfile.getName().trim(), clusterProfile.getIPAddress(), initStatus, guiLocale);

                String eventstring = "compaq.clustermonitor." + cmxName;
                myDebug.log(10,
                    "CmxEventHandler.startThemCMXs: fire CMX Start for: " + eventstring + " for cluster " +
                    clusterProfile.getName().trim());

                InterconnectEngine.maEngine.fireEvent(new GenericEvent(this, eventstring, cmxReq));
                // Recorded so the status handler can look the request up again by CMX, cluster,
                // node, user and scope.
                DataManager.dataManager.addRunningCMX(new RunningCMX(cmxName, cmxReq));
                cmxReq = null;
            }
        }
        list = null;
        list = clusterProfile.getNodeProfileList();
	 clustStatus.getNodeStatusList();

        if (list != null) {
            for (int bindex = 0; bindex < list.size(); bindex++) {
                NodeProfile nodeProfile = (NodeProfile) list.elementAt(bindex);
                Integer nodeDeviceKey = nodeProfile.getNodeDeviceKey();
                Vector cmxlist = nodeProfile.getCMXProfileList();
                myDebug.log(10,
                    "CmxEventHandler.startThemCMXs: firing start CMXs for scope " + viewId + ", cluster " +
                    clusterProfile.getName().trim() + ", node " + nodeProfile.getNodeName().trim());
                // A node without a CMX list fires nothing but still counts as part of the node
                // list.
                if (cmxlist != null) {
                    for (int cindex = 0; cindex < cmxlist.size(); cindex++) {
                        String cmxName = ((CMXProfile) cmxlist.elementAt(cindex)).getName().trim();
                        initStatus = TransferStatusValue(nodeDeviceKey, cmxName);

                        CmxRequest ncmxReq = new CmxRequest("Start", userName, userName,
                            clusterProfile.getName().trim(), clusterProfile.getIPAddress(),
                            nodeProfile.getNodeName().trim(), nodeProfile.getIPAddress(), initStatus, guiLocale);
                        String evtstring = "compaq.clustermonitor." +
                            ((CMXProfile) cmxlist.elementAt(cindex)).getName();
                        myDebug.log(10, "CmxEventHandler.startThemCMXs: firing CMX Start for: " + evtstring.trim());
                        InterconnectEngine.maEngine.fireEvent(new GenericEvent(this, evtstring, ncmxReq));
         	        DataManager.dataManager.addRunningCMX(new RunningCMX(((CMXProfile) cmxlist.elementAt(cindex)).getName(), ncmxReq));
                    }
                }
            }
        } else {
            rtn = 101;
        }
        return rtn;
    }

    /**
     * Deletes the RunningCMX records of every CMX in the scope, matched by CMX, cluster, node,
     * user name and the scope profile's name. Cluster-level CMXs are deleted with a null node name
     * and node CMXs with the trimmed node name.
     */
    void removeRunningCmxs(String name, ClusterScopeProfile csProf) {
        String clusterName = null;
        String cmxName = null;
        String nodeName = null;
        String scopeName = csProf.getName();
        Vector clusterList = csProf.getClusterProfileList();

        if (clusterList != null) {
            for (int index = 0; index < clusterList.size(); index++) {
                // Reset for each cluster so that cluster-level deletions, which run before the
                // node loop, always pass a null node name.
                clusterName = null;
                cmxName = null;
                nodeName = null;

                ClusterProfile clusterProfile = (ClusterProfile) clusterList.elementAt(index);
                clusterName = clusterProfile.getName().trim();
                Vector cmxList = clusterProfile.getCMXProfileList();
                if (cmxList != null) {
                    for (int aindex = 0; aindex < cmxList.size(); aindex++) {
                        cmxName = ((CMXProfile) cmxList.elementAt(aindex)).getName().trim();
                        DataManager.dataManager.deleteRunningCMX(cmxName, clusterName, nodeName, name, scopeName);
                    }
                }
                Vector nodeList = clusterProfile.getNodeProfileList();
                if (nodeList != null) {
                    for (int bindex = 0; bindex < nodeList.size(); bindex++) {
                        NodeProfile nodeProfile = (NodeProfile) nodeList.elementAt(bindex);
                        nodeName = nodeProfile.getNodeName().trim();
                        cmxList = null;
                        cmxList = nodeProfile.getCMXProfileList();
                        if (cmxList != null) {
                            for (int cindex = 0; cindex < cmxList.size(); cindex++) {
                                cmxName = ((CMXProfile) cmxList.elementAt(cindex)).getName().trim();
                                DataManager.dataManager.deleteRunningCMX(cmxName, clusterName, nodeName, name, scopeName);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Handles a deleted user session: drops the session and, when it was the
     * user's only session, stops the CMXs of the clusters no one else uses.
     */

    void process_session_deleted(SessionListEvent ae) {
        MxUser curUser = null;
        MxUser checkUser = null;
        String userName = null;
        int viewId = 0;
        Vector clusList = null;

        UserSession session = (UserSession) ae.getSource();

        curUser = session.getUser();
        if (curUser == null) return;
        userName = curUser.getNameString();
        if (userName == null)  return;

        // Find this user's sessions
        int i, max = 0;
        boolean remove =false;
        int numberFound = 0;
        int savei = 0;

        if (dvVector == null) return;
        // Only the scan and the removal are synchronized on dvVector; the count updates below run
        // outside the lock.
        synchronized (dvVector) {
        for (i =0; i<dvVector.size(); i++) {
            myDebug.log(10, "CmxEventHandler.process_session_deleted: i " + i);
            DvSession dvSession = (DvSession)dvVector.elementAt(i);
            viewId = dvSession.getViewId();

            UserSession checkSession2 = dvSession.getSession();
            checkUser = checkSession2.getUser();
            if (userName.equals(checkUser.getNameString())) {
                // Counts every entry of this user, including the one being deleted, so a final
                // value of 1 means this was the user's only session.
                numberFound++;
                myDebug.log(10, "CmxEventHandler.process_session_deleted: numberFound " + numberFound);
                if (session==checkSession2) {
                    clusList = dvSession.getClusterList();
			        viewId = dvSession.getViewId();
                    // Holds the index of the last matching entry, which is the one removed below.
                    savei = i;
                    remove = true;
                    myDebug.log(10,
                        "CmxEventHandler.process_session_deleted: removing session for user" +
                         userName + " " + numberFound);


                }
            }
        }


        if (!remove) {
            myDebug.log(10,
                "CmxEventHandler.process_session_deleted: Received a session_delete with no CMX session");
            return;
        }
        dvVector.removeElementAt(savei);
        }
        // Counts change only when the user had no other session. Example: a user with two sessions
        // who closes one leaves every count alone. Otherwise each watched cluster's count drops by
        // one, and when it reaches the end the name is removed and Stop is fired using the user's
        // profile for that device.
        if ( numberFound == 1 && clusList != null) {
	        ClusterProfile clusProf = new ClusterProfile();

		for (int index1=0; index1<clusList.size(); index1++) {
	 	 String clusname = (String) clusList.elementAt(index1);
        	if (dvClust.contains(clusname)) {
                	int index = dvClust.lastIndexOf(clusname);

        		Integer valuex = (Integer)dvClustCnt.elementAt(index);
        		int valuey = valuex;

			if (valuey > 1) {
				valuey--;
				valuex = new Integer(valuey);
				dvClustCnt.setElementAt(valuex, index);

        			myDebug.log(10, "CmxEventHandler.Stopcluster decrement no of users ");
			} else {
				dvClust.removeElementAt(index);
				dvClustCnt.removeElementAt(index);

          			myDebug.log(10, "CmxEventHandler.Stopcluster cluster end of line, removeelement");
		      		MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusname);
                int clusId = cluster.getDeviceKey();
          			myDebug.log(20, "CmxEventHandler.delete_session: " + clusId);
          			Integer DeviceKey = new Integer(clusId);
					/* Get the Cluster Profile */
              	clusProf = ClusterProfile.getProfile(userName, DeviceKey);

		    		int ret1 = stopThemCMXs(clusProf, userName, viewId);
    			}

    		}

    	}
      }
    }

    /**
     * Runs the cluster form for every cluster of the scope and ignores its codes; returns 101 when
     * the scope has no profile list, otherwise 100.
     */
    int stopThemCMXs(ClusterScopeProfile csProf, String userName, int viewId) {
        int rtn = 100;
        Vector cpList = csProf.getClusterProfileList();

        if (cpList != null) {
            for (int index = 0; index < cpList.size(); index++) {
                ClusterProfile clusProf = (ClusterProfile) cpList.elementAt(index);
                stopThemCMXs(clusProf, userName, viewId);
            }
        } else {
            rtn = 101;
            return rtn;
        }
        return rtn;
    }


    /**
     * Fires Stop requests for the cluster level CMXs and for the CMXs of every node of the cluster.
     *
     * @return always 101
     */

    int stopThemCMXs(ClusterProfile clustProf, String userName, int viewId) {
        int initStatus = 0;
        int rtn = 100;
        Vector list = clustProf.getCMXProfileList();

        myDebug.log(10, "CmxEventHandler.stopThemCMXs: Stop Cmxs ");

        if (list != null) {
            for (int aindex = 0; aindex < list.size(); aindex++) {
                // Stop requests carry status 0 and no locale, unlike Start requests; RunningCMX
                // records are not removed here.
                CmxRequest cmxReq = new CmxRequest("Stop", userName, userName,
                                                   clustProf.getName().trim(),
                                                   clustProf.getIPAddress(), initStatus);
                String cmxname = ((CMXProfile) list.elementAt(aindex)).getName().trim();
                String eventstring = "compaq.clustermonitor." + cmxname;
                myDebug.log(10, "CmxEventHandler.stopThemCMXs: Stop Cmx " +
                    eventstring + " for cluster " + clustProf.getName().trim());
                InterconnectEngine.maEngine.fireEvent(new GenericEvent(this, eventstring, cmxReq));

            }
        }

        list = clustProf.getNodeProfileList();

        if (list != null) {
            myDebug.log(10, "CmxEventHandler.stopThemCMXs: made it here 2");

            for (int bindex = 0; bindex < list.size(); bindex++) {
                NodeProfile nodeProfile = (NodeProfile) list.elementAt(bindex);
                Vector cmxlist = nodeProfile.getCMXProfileList();

                if (cmxlist != null) {
                    for (int cindex = 0; cindex < cmxlist.size(); cindex++) {
                        // Node-level Stop requests pass the node name untrimmed, while the event
                        // name uses the trimmed CMX name.
                        CmxRequest ncmxReq = new CmxRequest("Stop", userName, userName,
                            clustProf.getName().trim(), clustProf.getIPAddress(),
                            nodeProfile.getNodeName(), nodeProfile.getIPAddress(), initStatus);

                        String evtstring = "compaq.clustermonitor." +
                            ((CMXProfile) cmxlist.elementAt(cindex)).getName().trim();
                        myDebug.log(10,
                            "CmxEventHandler.stopThemCMXs: Stop CMX " + evtstring + " for cluster " +
                            clustProf.getName().trim() + ", node " + nodeProfile.getNodeName());
                        InterconnectEngine.maEngine.fireEvent(new GenericEvent(this,
                                evtstring, ncmxReq));
                    }
                }
            }
        } else {
            myDebug.log(10, "CmxEventHandler.stopThemCMXs: node list is null ");
        }
        rtn = 101;
        return rtn;
    }

    /**
     * Fires Stop only for the CMXs of nodes whose name equals nodeName exactly, with no trimming.
     * ClusterCheck uses this when a node device is deleted. Returns 101 when the profile has no
     * node list, otherwise 100, whether or not a node matched.
     */
    int stopThemCMXs(ClusterProfile clustProf, String nodeName, String userName, int viewId) {
        myDebug.log(10, "CmxEventHandler.stopThemCMXs: Stop them cmx under a node");
        int initStatus = 0;
        int rtn = 100;
        Vector list = null;

        list = clustProf.getNodeProfileList();

        if (list != null) {

        myDebug.log(10, "CmxEventHandler.stopThemCMXs: Stop node list not null");
            for (int bindex = 0; bindex < list.size(); bindex++) {
                NodeProfile nodeProfile = (NodeProfile) list.elementAt(bindex);
                myDebug.log(10, "CmxEventHandler.stopThemCMXs: nodename " + nodeName + " " + nodeProfile.getNodeName());
                if (nodeName.equals( nodeProfile.getNodeName()) )
		 {

                    Vector cmxlist = nodeProfile.getCMXProfileList();
                myDebug.log(10, "CmxEventHandler.stopThemCMXs: node match");

                if (cmxlist != null) {
                myDebug.log(10, "CmxEventHandler.stopThemCMXs: Stop CMX list not null");
                    for (int cindex = 0; cindex < cmxlist.size(); cindex++) {
                        CmxRequest ncmxReq = new CmxRequest("Stop", userName, userName,
                            clustProf.getName().trim(), clustProf.getIPAddress(),
                            nodeProfile.getNodeName(), nodeProfile.getIPAddress(), initStatus);

                        String evtstring = "compaq.clustermonitor." +
                            ((CMXProfile) cmxlist.elementAt(cindex)).getName().trim();
                        myDebug.log(10,
                            "CmxEventHandler.stopThemCMXs: Stop CMX " + evtstring + " for cluster " +
                            clustProf.getName().trim() + ", node " + nodeProfile.getNodeName());
                        InterconnectEngine.maEngine.fireEvent(new GenericEvent(this,
                                evtstring, ncmxReq));
                    }
                }
		}
            }
        } else {
            rtn = 101;
           return rtn;
        }
        return rtn;
    }

    /**
     * Handles a start scope request from the UI: updates the user's session and
     * resends the stored alerts of the session's clusters.
     */

    void processStartScopeEvent(AutomationEvent e) {
        String userName = null;
        String userName2 = null;
        MxUser user = null;
        int UUID = 0;

        if (dvVector == null) {
            dvVector = new Vector();
        }

        // resp is fired only when the request has no parameters; in the other cases the code set
        // on it is not sent.
        ClientNetResponse resp = new ClientNetResponse();
        resp.setErrorCode(100);
        resp.setRequestType(1030);
        resp.setResponseType(2030);

        // The expected nesting is a RedwoodGenericEvent carrying a NetAutomationEventRequest that
        // carries a ClientNetRequest; the session comes from the middle layer.
        if (e instanceof RedwoodGenericEvent) {
            RedwoodGenericEvent rge = (RedwoodGenericEvent) e;
            Object obj = rge.getData();
            if (obj instanceof NetAutomationEventRequest) {
                nte = (NetAutomationEventRequest) obj;
                obj = nte.getData();
                if (obj instanceof ClientNetRequest) {
                    ClientNetRequest req = (ClientNetRequest)obj;
                    UUID = req.getUUID();
                    UserSession newSession = nte.getSession();
                    user = newSession.getUser();
                    userName = user.getNameString();

                    myDebug.log(10, "CmxEventHandler.Startscope for user " + userName);

                    String[] s = req.getParams();
                    if (s == null) {
                        resp.setErrorCode(107);
                        sendResponse(resp, nte);
                        return;
                    }
                    // Only the presence of the Name parameter is checked; its value is passed to
                    // UpdateUserSession as the view id.
                    String viewId = parseForParam("Name=", s);
                    if (viewId!=null) {
                        int errorcode = 100;
            	      Vector clustList = new Vector();

			myDebug.log(20, "CmxEventHandler.startScope UpdateUserSession for user" + userName);


        		// This clears toss on the session, so live status starts flowing to it; the stored
        		// alerts are then replayed so the UI catches up on what happened earlier.
        		clustList = UpdateUserSession(userName, newSession, UUID, viewId);
        		DvSession dvSession = getSessionForUser(userName, newSession);
		        Locale guiLocale = null;
		        if (dvSession != null) {
		            guiLocale = dvSession.getGuiLocale();
		        }
        		// No DvSession exists for this session, so nothing is replayed and no reply is
        		// sent.
        		if (clustList == null) {
        			myDebug.log(1, "CmxEventHandler.startScope clustList is null");
        			return;
        		}
			myDebug.log(20, "CmxEventHandler.startScope back from UpdateUserSession clustList size" + clustList.size());

                Vector alertlistVector = new Vector();

        		for (int i = 0; i<clustList.size(); i++) {
            	 myDebug.log(20, "CmxEventHandler.startScope  i = " + i);
            	 String clusname = (String) clustList.elementAt(i);

                ClusterObjectStatus clusStatus = DataManager.dataManager.getClusterStatus(clusname);
		                // Reset for each cluster, so a cluster with no stored status replays
		                // nothing.
		                alertlistVector = new Vector();

                if (clusStatus != null ) {
               	myDebug.log(10, "CmxEventHandler.startScope:Send alerts to clusname = " + clusname + " for user " + userName);

		                    alertlistVector = clusStatus.getAlertListVector();

             	}
		        int i1 = 0;
		        if (alertlistVector.size()!=0) {
			    			int max = alertlistVector.size();
          			myDebug.log(20, "CmxEventHandler.startScope alertlistVector size " + max);

					for (i1 = 0; i1 < max; i1++) {
            			AlertListElement listElement = (AlertListElement) alertlistVector.get(i1);
						// Each stored alert is rendered for the locale the session gave in its
						// query.
						CmxToUIStatus CtoUIStatus = listElement.getCmxToUIStatusForLocale(guiLocale);
						ClientNetResponse cresp = new ClientNetResponse();
						cresp.setData(CtoUIStatus);
						cresp.setErrorCode(100);
						cresp.setRequestType(1030);
						cresp.setResponseType(2030);
	                    		CmxResponse cmxresp = CtoUIStatus.getCmxResponse();
                    		       	String clusterName = cmxresp.getClusterName();
                    			String nodeName = cmxresp.getNodeName();
                    			String cmxName = cmxresp.getCmxName();
                    			myDebug.log(20,
	                            "CmxEventHandler.processStatusScopeEvent : Send to User " + userName +
        	                    " for cluster " + clusterName + " for Node,Cmx " + nodeName + "," +
                		    cmxName);

							NetAutomationEvent nae =
							new NetAutomationEventReply(this,
                            	"compaq.clustermonitor.UIResponse", (ClientNetResponse)cresp.clone(), newSession, null);
	        	                myDebug.log(30, "CmxEventHandler.processStatusScopeEvent: Firing event : " + nae);
        	    	            InterconnectEngine.maEngine.fireEvent(nae);
						}
			    }
			}
		    } else {
                resp.setErrorCode(107);
                    }
                } else {
                    resp.setErrorCode(110);
                }
            } else {
                resp.setErrorCode(110);
            }
        } else {
            resp.setErrorCode(110);
        }
    }

    /**
     * Returns the text after param in the first entry that holds param with at least one character
     * after it, up to the next ';' or the end of the entry. Example: ["Name=12;x=3"] with "Name="
     * gives "12". An entry "Name=" with nothing after it is passed over, but "Name=;" returns null
     * at once without looking at later entries. The param may sit anywhere in the entry, not only
     * at its start. Returns null for a null param or an empty list.
     */
    String parseForParam(String param, String[] paramList) {
        String srtn = null;
        int loc = 0;

        if (param == null) return srtn;
        String[] ss = paramList;

        if (ss.length == 0) return srtn;
	 	for (int i = 0; i< ss.length; i++) {
	 	 	String str = ss[i];
 		 	if (str.length() > 0) {
				loc = str.indexOf(param, 0);

            if (loc != -1) {
                loc += param.length();
                if (loc < str.length()) {
		int loc1 = str.indexOf( ";", loc);
                if (loc1 < 0) loc1 =  str.length();
        	    if (loc1 > loc) srtn = str.substring(loc, loc1);
                	   return srtn;
		}
	    }
	}
    }
	return srtn;
    }

    /**
     * Stores the ContextInfo carried by the request in the DvSession that matches the caller's
     * user name and session, for getVisited to return later. No reply is fired on any path.
     */
    void saveVisited( AutomationEvent e ) {

        MxUser user = null;
        String userName = null;

        ClientNetResponse resp = new ClientNetResponse() ;
        resp.setErrorCode( 100 ) ;
       	myDebug.log(30,
	    "CmxEventHandler.save visited info" );
        resp.setRequestType( 1032 ) ;
        resp.setResponseType( 2032 ) ;

        if( e instanceof RedwoodGenericEvent ) {
            RedwoodGenericEvent rge = ( RedwoodGenericEvent)e ;
            Object obj = rge.getData() ;
            if( obj instanceof NetAutomationEventRequest ) {
			nte = ( NetAutomationEventRequest ) obj ;
			UserSession session = nte.getSession() ;
        		user = session.getUser();
        		userName = user.getNameString();
        		obj = nte.getData() ;
        		if( obj instanceof ClientNetRequest ) {
                	ClientNetRequest req = (ClientNetRequest)obj;
					ContextInfo contextInfo = (ContextInfo)req.getData();
		    		UserSession checkSession = null;
			 		int i,UUID =0;
			 		int max = 0;

        		// dvVector is used without the null check that getVisited has.
        		max = dvVector.size();

        		for (i =0; i<max; i++) {
            		DvSession dv = (DvSession)dvVector.elementAt(i);
            		checkSession = dv.getSession();
        		    user = checkSession.getUser();
            		String userName2 = user.getNameString();
            		if (userName2.equals(userName)) {
            		    myDebug.log(30, "CmxEventHandler.saveVisited: located user " +
				userName);
            			if (checkSession==session) {
            				dv.contextInfo = contextInfo;
                    myDebug.log(10, "CmxEventHandler.save visited info for user " +  userName );
					return;
						}
				}
		    	}
			return;
		    }
                resp.setErrorCode( 110 ) ;
	    } else {
            resp.setErrorCode( 110 ) ;
	    }
        } else {
        resp.setErrorCode( 110 ) ;
        }
	}



    /**
     * Sends the context info saved for the requesting session back to the UI.
     */

    void getVisited( AutomationEvent e ) {
	myDebug.log(10,
	    "CmxEventHandler.getVisitedinfo" );
        MxUser user = null;
        String userName = null;

        ClientNetResponse resp = new ClientNetResponse();
        resp.setErrorCode( 100 ) ;
        resp.setRequestType( 1033 ) ;
        resp.setResponseType( 2033 ) ;

        if( e instanceof RedwoodGenericEvent ) {
            RedwoodGenericEvent rge = ( RedwoodGenericEvent)e ;
            Object obj = rge.getData() ;
            if( obj instanceof NetAutomationEventRequest ) {
			nte = ( NetAutomationEventRequest ) obj ;
			UserSession session = nte.getSession() ;
        		user = session.getUser();
        		userName = user.getNameString();
        		obj = nte.getData() ;
        		if( obj instanceof ClientNetRequest ) {
                	ClientNetRequest req = (ClientNetRequest)obj;
			 		ContextInfo contextInfo = null;
		    		UserSession checkSession = null;
			 		int i,UUID =0;
			 		int max = 0;

        		if (dvVector != null) {
            		max = dvVector.size();
        		for (i =0; i<max; i++) {
            		DvSession dv = (DvSession)dvVector.elementAt(i);
            		checkSession = dv.getSession();
        		user = checkSession.getUser();
            		String userName2 = user.getNameString();
            		if (userName2.equals(userName)) {
            			// Fires a reply only for a matching session; when saveVisited never ran
            			// for it, the reply carries null data, and without a match nothing is
            			// sent.
            			if (checkSession==session) {
				contextInfo = dv.contextInfo;
		                	resp.setData( contextInfo) ;
       	        		myDebug.log(10, "CmxEventHandler.GetVisitedInfo User: "
				+ userName );
					NetAutomationEvent nae =
					new NetAutomationEventReply(this,
                        "compaq.clustermonitor.UIResponse", (ClientNetResponse)resp.clone(), session, null);
       	            myDebug.log(30, "CmxEventHandler.GetVisitedInfo: Firing event : " + nae);

        	            InterconnectEngine.maEngine.fireEvent(nae);

			return;
						}
				}
		        }
		        }
			return;
		    }
                resp.setErrorCode( 110 ) ;
	    } else {
            resp.setErrorCode( 110 ) ;
	    }
        } else {
        resp.setErrorCode( 110 ) ;
        }
	}

    /**
     * Handles a CmxResponse. It updates the stored cluster status: the matching CMX gets the new
     * status, each node takes the largest status of its CMXs, and the cluster takes the largest of
     * its own CMX statuses and, with thresholds on, of its node statuses. Cluster, node and CMX
     * values are written to the node status manager, the response is added to the cluster's alert
     * list and sent to that user's sessions, and new problems go to syslog and raise an alert
     * unless the alert list already held the same status. Every exception is caught and logged.
     */
    void processStatusEvent(AutomationEvent e) {
        String cmxName;
        String clusterName;
        String nodeName;
        String scopeName;
        String userName;
        int cmxStatus;

        if (!(e instanceof GenericEvent)) {
            myDebug.log(0, "CmxEventHandler.processStatusEvent: New Cmx: Mangled Generic Event - tossed");
            return;
        }
        if (!(((GenericEvent) e).getData() instanceof CmxResponse)) {
            myDebug.log(0, "CmxEventHandler.processStatusEvent: New Cmx: Mangled CmxResponse - event tossed");
            return;
        }

        try {
		ClientNetResponse cnResp = new ClientNetResponse();
        cnResp.setErrorCode(100);
        cnResp.setRequestType( 1030);
        cnResp.setResponseType( 2030);

        CmxResponse cmxResp = (CmxResponse) (((GenericEvent) e).getData());
        cmxName = cmxResp.getCmxName();
        clusterName = cmxResp.getClusterName();
        nodeName = cmxResp.getNodeName();
        scopeName = cmxResp.getScopeId();
        userName = cmxResp.getUserName();

        /* Get Cmx status */
        cmxStatus = cmxResp.getStatus();

        //Save the event for subsequent start
        RunningCMX rcmx = DataManager.dataManager.getRunningCMX(cmxName,
                              clusterName, nodeName, userName, scopeName);
        // The record just read is stored again under the same key.
        DataManager.dataManager.replaceRunningCMX(cmxName, clusterName,
            nodeName, userName, scopeName, rcmx);

        myDebug.log(10,
            "CmxEventHandler.processStatusEvent: New Cmx: " + cmxName + " Status " +
            cmxStatus + " for node " + nodeName + ", cluster " + clusterName + ", Scope " + scopeName);

        /* Get the cluster status */
        ClusterObjectStatus clustStatus = new ClusterObjectStatus(clusterName);
        clustStatus = DataManager.dataManager.getClusterStatus(clusterName);

        // Status is built by BuildClusterStatus when a cluster is started, so a response for a
        // cluster no one started ends here.
        if (clustStatus == null) {
            myDebug.log(1,
                "CmxEventHandler.processStatusEvent: getClusterObjectStatus is null");
            sendResponse(cnResp, (NetAutomationEventRequest)e);
            return;
        }

        int clusterStatus = 0;
        int nodeStatus = 0;
        int thisnodeStatus = 0;
        CmxToUIStatus CmxStatus = new CmxToUIStatus();
        NodeObjectStatus nodeObjectStatus = null;
        RedwoodObjectStatus thisCmx = null;
        String thisNodeName = null;
        Vector cmxList = null;
        Vector nlist = null;

        cmxList = clustStatus.getClusterCMXStatusList();
        /* Check built list for cmx and then set the status for cmx */
        if (cmxList != null) {
            for (int aindex = 0; aindex < cmxList.size(); aindex++) {
                thisCmx = (RedwoodObjectStatus) cmxList.elementAt(aindex);
                // Cluster-level entries match on the CMX name alone; node entries below also
                // require the node name.
                if (cmxName.equals(thisCmx.getName()) ) {
                    thisCmx.setStatus(cmxStatus);
                    myDebug.log(10,
                        "CmxEventHandler.processStatusEvent: Cluster level Cmx " + thisCmx.getName() +
                        " status set to: " + cmxStatus + " for node " + thisNodeName
                        );
                }
                // Example: cluster CMX statuses 2 and 5 give clusterStatus 5; node A with CMX 3
                // and node B with CMX 7 give nodeStatus 7, and with thresholds on the cluster ends
                // at 7.
                if (thisCmx.getStatus() > clusterStatus) {
                    clusterStatus = thisCmx.getStatus();
                }
            }
        }

        nodeStatus = 0;
        nlist = clustStatus.getNodeStatusList();
        if ( nlist != null )
	{
        for (int nindex = 0; nindex < nlist.size(); nindex++) {
            thisnodeStatus = 0;
            nodeObjectStatus = (NodeObjectStatus) nlist.elementAt(nindex);
            thisNodeName = nodeObjectStatus.getName();
            myDebug.log(30,
                    "CmxEventHandler.processStatusEvent: Walk through new node " +
                        thisNodeName);

            cmxList = nodeObjectStatus.getCMXStatusList();
            if (null != cmxList) {
                    for (int aindex = 0; aindex < cmxList.size(); aindex++) {
                        thisCmx = (RedwoodObjectStatus)cmxList.elementAt(aindex);
                        // A cluster-level response has a null node name, so no node CMX matches
                        // it, but every node's status is still recomputed.
                        if ((cmxName.equals( thisCmx.getName())) && (thisNodeName.equals(nodeName))) {
                                thisCmx.setStatus(cmxStatus);
                                myDebug.log(10,
                                    "CmxEventHandler.processStatusEvent: Cmx " + thisCmx.getName() +
                                    " status set to Cmx status " + cmxStatus + " node " + thisNodeName
                                    );
                            }
                        if ( thisCmx.getStatus() > thisnodeStatus )
                            thisnodeStatus = thisCmx.getStatus();

                    }
                }
            nodeObjectStatus.setStatus( thisnodeStatus);
            myDebug.log(30,
                    "CmxEventHandler.processStatusEvent: Node " +
                    nodeObjectStatus.getName() + " set to status " + thisnodeStatus
                    );

            // The reply's node status is taken only from the node named in the response.
            if( nodeName!=null  && nodeName.equals(nodeObjectStatus.getName()) )
            {
                CmxStatus.nodestatus = thisnodeStatus;

            }

            if ( thisnodeStatus > nodeStatus)
            	nodeStatus = thisnodeStatus;
        }
     if (clusterStatusWithThresholds.equalsIgnoreCase("true"))
    {
		if (nodeStatus > clusterStatus) {
			clusterStatus = nodeStatus;
        	myDebug.log(30,
            		"CmxEventHandler.processStatusEvent: Cluster status set to node status " +
            		nodeStatus);
		    }
		}
	}

        clustStatus.setStatus(clusterStatus);

        myDebug.log(30,
            "CmxEventHandler.processStatusEvent: Finish: cluster " + clusterName +
                " status set to " + clusterStatus
                );

	    CmxStatus.clusterstatus = clusterStatus;

	 MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusterName);
         int devicekey = cluster.getDeviceKey();
   		String source = null;

	 // The cluster's value goes to the shared cluster-level source kept in CM_DeviceStatusSource.
	 if( !UpdateStatusValue(
			clusterStatus,
			devicekey,
			CM_DeviceStatusSource,
					clusterName )) {
    			myDebug.log(0, "CmxEventHandler.processStatusEvent: error on UpdateStatusValue cluster " + clusterName);
	 }
     if( nodeName != null ) {
		MxNode node = MxNodeController.getDefaultControllerNoEx().getDeviceByName(nodeName);
         	devicekey = node.getDeviceKey();
   		source = "compaq.hmma.CM_NODE";

	      if( !UpdateStatusValue(
	  			CmxStatus.nodestatus,
				devicekey,
				NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source),
						nodeName )) {
    			myDebug.log(0, "CmxEventHandler.processStatusEvent: error on UpdateStatusValue node " + nodeName);
		}
	 }

      	String name = nodeName;

        // Disk, CPU, ENV and System values are written against the node's device, or the cluster's
        // when the response has no node; MSCS and Cluster Admin values always use the cluster's
        // device and name.
        if ( cmxName.equalsIgnoreCase("Disk")){
       		 source = "compaq.hmma.CM_DISK";
       		}
       		else if ( cmxName.equalsIgnoreCase("CPU") ) {
            	source = "compaq.hmma.CM_CPU";
        	}
     			else if ( cmxName.equalsIgnoreCase("ENV") ) {
            	source =  "compaq.hmma.CM_ENV";
        	}
        	else if ( cmxName.equalsIgnoreCase("System") ) {
            	source =   "compaq.hmma.CM_ENV";
        	}
        	else if ( cmxName.equalsIgnoreCase("MSCS") ) {
                    source = "compaq.hmma.CM_MSCS";
  			devicekey = cluster.getDeviceKey();
			name = clusterName;
        	} else if(cmxName.equalsIgnoreCase("Cluster Admin")) {
                      source = "compaq.hmma.CM_CLUSTERADMIN";
                      devicekey = cluster.getDeviceKey();
                      name = clusterName;
                      }

   		myDebug.log(20, "ClusterIdentification.updateCmxList: source = " + source);


	      if( !UpdateStatusValue(
				cmxStatus,
				devicekey,
				NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(source),
				name )) {
    			myDebug.log(20, "CmxEventHandler.processStatusEvent: error on UpdateStatusValue "
					+ nodeName);
		}

	     CmxStatus.cmxresponse = cmxResp;
		 cnResp.setData(CmxStatus);
        /* Record the response in the cluster's alert list */
		boolean oldnotice = false;
		// True means the alert list already held an equal element with the same status; that ends
		// the method after the UI replies, before syslog and alerts.
		oldnotice = processResponse(clustStatus.getAlertListVector(), CmxStatus);

        int i;

        int max = dvVector.size();
        for (i =0; i<max; i++) {
            DvSession dv = (DvSession)dvVector.elementAt(i);
            // The shared cnResp gets each session's UUID just before it is cloned, so each reply
            // carries the UUID of its own session.
            cnResp.setUUID( dv.getUUID() ) ;
	        UserSession uSess = dv.getSession();
            MxUser wUser = uSess.getUser ();
            String userName2 = wUser.getNameString();
            myDebug.log(30, "CmxEventHandler.processStatusEvent: Check to send to User " +
                    userName2 + " against incoming " + userName );
            // Only sessions of the user named in the response get it, and only those whose toss
            // flag is cleared.
            if( userName2.equals(userName) ) {
				boolean toss = dv.getToss() ;
            		myDebug.log(20, "CmxEventHandler.processStatusEvent : Send to User " +
                		userName2 + " with UUID " + cnResp.getUUID() + " toss= " + toss );

	    			if( !toss ) {
		               NetAutomationEvent nAe =
                		       	new NetAutomationEventReply(this,
                            	"compaq.clustermonitor.UIResponse", (ClientNetResponse)cnResp.clone(), uSess, null
		                               	                ) ;
                		myDebug.log(20, "CmxEventHandler.processStatusEvent: Firing event : " + nAe);
                		InterconnectEngine.maEngine.fireEvent( nAe ) ;

            		}
		}
	}



  if (oldnotice) {
	myDebug.log(10, "CmxEventHandler.processStatusEvent:  Old notice");
	return;
     }

MxNode cmxdevice = null;
 	 String NoticeStr;
	 String severity1 = null;
	 int severity_int;

     // A response naming a node raises a node alert against that node's device; otherwise a
     // cluster alert against the cluster device. A failed lookup leaves the device null.
     if( nodeName != null ) {
	try {
		cmxdevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName( nodeName );
	}
 	catch ( MxUndefinedNodeException ex ) {
	}
	catch ( MxInvalidNodeNameException ex ) {
	}
	NoticeStr="CM.Node";

	severity_int = cmxStatus;
	}
	 else
	 {
		try {
			cmxdevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName( clusterName );
		}
	 	catch ( MxUndefinedNodeException ex1 ) {
		}
		catch ( MxInvalidNodeNameException ex1 ) {
		}
	 	NoticeStr="CM.Cluster";
		severity_int = cmxStatus;
	}
	// A status of 0 stays INFORMATIONAL, UNKNOWN maps to MAJOR, and a value matching none of the
	// listed types also stays INFORMATIONAL.
	severity1="INFORMATIONAL";
	if ( severity_int != 0) {
	if ( severity_int == DeviceStatusType.CRITICAL.getStatusNumValue()) {
		severity1 = "CRITICAL";
	    } else
		if ( severity_int == DeviceStatusType.MAJOR.getStatusNumValue()) {
		severity1 = "MAJOR";
	    } else
		if ( severity_int == DeviceStatusType.MINOR.getStatusNumValue()) {
		severity1 = "MINOR";
	    } else
		if ( severity_int == DeviceStatusType.NORMAL.getStatusNumValue()) {
		severity1 = "NORMAL";
	    } else
		if ( severity_int == DeviceStatusType.UNKNOWN.getStatusNumValue()) {
		severity1 = "MAJOR";
	    }
	}

	 Vector plist = cmxResp.getNewProblemsVec();
	 int errorcode;

	// Syslog lines and the alert are produced only when the response lists new problems; each
	// problem string is logged as an error for CRITICAL, MAJOR, MINOR or UNKNOWN status and as
	// info otherwise.
	if (plist.size() >  0) {
		for (int index1=0; index1 < plist.size(); index1++) {

        if ( severity_int == DeviceStatusType.CRITICAL.getStatusNumValue()
         || severity_int == DeviceStatusType.MAJOR.getStatusNumValue()
         || severity_int == DeviceStatusType.MINOR.getStatusNumValue()
         || severity_int == DeviceStatusType.UNKNOWN.getStatusNumValue()) {
			MxOS.syslog(MxSyslog_t.LOG_ERR,
			(String) plist.elementAt(index1) , 1);
        } else
        MxOS.syslog(MxSyslog_t.LOG_INFO,
        (String) plist.elementAt(index1) , 1);


	}

	errorcode = processNotices(NoticeStr, severity1, cmxdevice, cmxResp.getListOfEventDesc());
    myDebug.log(20, "CmxEventHandler.processStatusEvent: New Notice Entered  ");

	if (errorcode != 100) {
    	myDebug.log(0, "CmxEventHandler.processStatusEvent: Process New Notices Error  " + errorcode);
    	}
    }
 } catch ( Exception except ) {
	myDebug.log(0, "CmxEventHandler.processStatusEvent: Received an exception  " + except.getLocalizedMessage());
	}
}


   /**
    * Writes value for the device and source and returns false on any exception. A new
    * status for source is added, an existing one is updated.
    */
   boolean UpdateStatusValue(int value, int devicekey, DeviceStatusSource source, String name) {
				boolean tf = true;
	try {
		NodeStatus dStatusValueX = NodeStatusManager.getDefaultManager()
        	.getNodeStatus(devicekey, source);
               DeviceStatusType theStatusType = null;
               if (dStatusValueX != null) {
                  theStatusType = (DeviceStatusType) dStatusValueX.getStatusValues().get(source);
               }
               else {
                  // No record exists for this device and source yet, so a new one is built for the
                  // add below.
                  dStatusValueX = new NodeStatus(devicekey);
               }
               DeviceStatusType dValType = DeviceStatusType.getStatusTypeByNumVal(value);
               // A fresh map holding only this source is set and the record goes to add; this path
               // runs both for a new record and for a found record that has no value for this
               // source.
               if (theStatusType == null) {
                  HashMap list = new HashMap();
                  list.put(source, dValType);
                  dStatusValueX.setStatusValues(list);
                  myDebug.log(20, "CmxEventHandler.processStatusEvent: insert dStatusValue "
					+ value + " for " + name );
                  NodeStatusManager.getDefaultManager().add(dStatusValueX);
               } else {
                  myDebug.log(20, "CmxEventHandler.processStatusEvent: update dStatusValue "
					+ value + " for " + name );

                             // The existing map is changed in place and the whole record is
                             // written back with update.
                             dStatusValueX.getStatusValues().put(source,dValType);
                  NodeStatusManager.getDefaultManager().update(dStatusValueX);
               }
    	}catch (  Exception ae ) {
        		myDebug.log(0, "CmxEventHandler.deviceStatusValue: Exception : " + ae );
				tf = false;
			}

			return tf;
	}


    /**
     * Inserts the event descriptions of a notice, with up to five parameters each,
     * into the CM event text table.
     *
     * @return 100, or 108 when an event description could not be stored
     * @throws SQLException when an insert fails
     */


    int addCmxData(int nNoticeId, Vector listOfEvents) throws SQLException {
        CmEventText eventText = null;
        int iRet = 100;

		if (listOfEvents == null) return iRet;



	Enumeration theEnum = listOfEvents.elements();
	CMEventDescriptor eventdesc = null;
        Vector listOfEventParams = null;

	// Descriptions are numbered from 1 in list order, and the count goes up even after a failed
	// insert.
	int index = 1;

	String[] Params = {null, null, null, null, null};

	int i = 0;

	while (theEnum.hasMoreElements()) {
		eventdesc  = (CMEventDescriptor) theEnum.nextElement();

		try {
		myDebug.log(10, "CmxEventHandler.addCmxData: for Notice ID "
			+ nNoticeId );

		listOfEventParams = eventdesc.getListOfParams();

		 // Reset for each description so that values from a longer parameter list do not carry
		 // over to a shorter one.
		 Params[0] = null; Params[1] = null; Params[2] = null; Params[3] = null; Params[4] = null;
		int size = listOfEventParams.size();
		for (i=0; i < size; i++) {
			// A description with more than five parameters throws here; the general catch below
			// turns that into code 108 and moves on to the next description.
			Params[i] = (String) listOfEventParams.get(i);

		}
		eventText = new CmEventText(nNoticeId,
		index, eventdesc.getLabel(), size, Params[0], Params[1], Params[2], Params[3], Params[4]);
		eventText.insert();
        } catch ( SQLException e ) {
               myDebug.log(20, "CmxEventHandler.addCmxData: Sql Exception on: Notice ID "
			+ nNoticeId );

          iRet = 116;
	e.printStackTrace();
          throw e;
        } catch (Exception e) {
		myDebug.log(20, "CmxEventHandler.addCmxData: Exception on: Notice ID "
			+ nNoticeId);
          iRet = 108;
        }
		index++;

	}

        return iRet;
    }

    /**
     * Adds an active alert of the given type and severity for the device and
     * stores its event descriptions.
     *
     * @return 100, or 116 when storing the event descriptions failed
     */
    int processNotices(String noticeStr, String severity, MxNode cmxDevice, Vector listOfEvents) {
        String severityStr = null;
        String cmxName = null;
        try {
            // The prefixes are checked in sequence and a later match overrides an earlier one; a
            // null or unmatched severity stays INFORMATIONAL.
            AlertSeverity severity_id = AlertSeverity.INFORMATIONAL;
            if (severity != null) {
                if (severity.startsWith("CRITICAL")) {
                    severity_id = AlertSeverity.CRITICAL;
                }
                if (severity.startsWith("MAJOR")) {
                    severity_id = AlertSeverity.MAJOR;
                }
                if (severity.startsWith("MINOR")) {
                    severity_id = AlertSeverity.MINOR;
                }
                if (severity.startsWith("UNKNOWN")) {
                    severity_id = AlertSeverity.UNKNOWN;
                }
                if (severity.startsWith("INFORMATIONAL")) {
                    severity_id = AlertSeverity.INFORMATIONAL;
                }
            }
            myDebug.log(20,
                "CmxEventHandler.processNotices: Add New Notice for " + cmxDevice + " severity:  " + severity);
            int notice_id = -1;
            try {
                notice_id = AlertController.getDefaultController()
                    .addNewAlert(noticeStr, AlertState.ACTIVE, severity_id, cmxDevice);
            } catch (UndefinedAlertTypeException ne) {
                myDebug.log(5, "CmxEventHandler.processNotices: AddNewNotice error ");
            } catch (MxException ex) {
                myDebug.log(1, "CmxEventHandler.processNotices: AddNewNotice error ");
            }
            // notice_id stays -1 when adding the alert throws, so no event text is stored for it.
            if (notice_id != -1) {
                addCmxData(notice_id, listOfEvents);
            }
            return 100;
        } catch (SQLException e) {
            e.printStackTrace();
            return 116;
        }
    }

    /**
     * Stores the response in the alert list of the cluster.
     *
     * @return true when the response replaces an alert with the same status
     */

    boolean processResponse(Vector alertlistVector, CmxToUIStatus cStatus) {
        int index1 = 0;
        CmxResponse cmxresp = cStatus.getCmxResponse();
	 AlertListElement tempElement = new AlertListElement(cmxresp, cStatus.getClusterStatus(), cStatus.getNodeStatus());

	 // The vector passed in is changed in place, and an element is always added for the response.
	 if (alertlistVector.size() == 0) {
	     alertlistVector.add(tempElement);
        myDebug.log(10, "CmxEventHandler.processResponse  Add response to nothing");
	 	return false;
		}

	 // Matching depends on AlertListElement's equals; a match is removed and the new element
	 // appended, so the list ends ordered by last update.
	 if (alertlistVector.contains(tempElement)) {
        	index1 = alertlistVector.indexOf(tempElement);
            AlertListElement listElement = (AlertListElement) alertlistVector.get(index1);

	     alertlistVector.remove(tempElement);
	     alertlistVector.add(tempElement);
        myDebug.log(20, "CmxEventHandler.processResponse  Replace response");

		// Example: a stored status of 3 and a new status of 3 return true; a new status of 5
		// replaces the element and returns false.
		if (listElement.getStatus() == tempElement.getStatus()) {
	     	return true;
		}

	 } else 	{
	 	alertlistVector.add(tempElement);
        myDebug.log(10, "CmxEventHandler.processResponse  Add response to something");
		}
	 return false;
    	}

     /**
      * Accepts a GenericEvent whose data is any List of DeletedDeviceInfo and runs ClusterCheck
      * for each deleted device key; other data is ignored.
      */
     void processMapleDeleteDevice(AutomationEvent ae) {
        myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice");
	 Vector dList = null;
        Integer deviceKey = null;
	     ClusterScopeProfile csProfSave = null;

        if (ae instanceof GenericEvent) {
            GenericEvent rge = (GenericEvent) ae;
            Object obj = rge.getData();
            // The node controller sends the deleted devices as an ArrayList, so any List is
            // accepted here and copied into a Vector.
            if (obj instanceof  java.util.List) {

                dList  = new Vector((java.util.List) obj);

        		int UUID = 0;
        		int imax = 0;
        		int jmax = 0;
        		int i = 0;
        		int j = 0;
        		int kmax = 0;
                int k = 0;
	     		if ( dList!= null ) imax = dList.size();



        		String username = null;
	     		myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice dlist size " + imax);

        		for (i = 0; i < imax; i++) {
					DeletedDeviceInfo deletedObj = (DeletedDeviceInfo) dList.elementAt(i);
					deviceKey  = deletedObj.getDeletedDevKey();
					ClusterCheck(deviceKey);
        		} // end; imax
        	}
        }
        }


     /**
      * Checks each cluster in dvClust for a node whose device key matches the deleted one. When it
      * finds one, it fires Stop for that node's CMXs for every session in dvVector, marks each
      * session toss, sends each a reinit, removes the node's status entry and stores the cluster
      * status again. A cluster without stored status, or a key equal to a cluster's own key, ends
      * the whole check rather than skipping to the next cluster.
      */
     void ClusterCheck(Integer deviceKey) {

        Vector nlist;

	 	int index = 0;
	 	int indexMax = 0;

	// Taken once before the loop, so the scan covers the names present when the check began.
	indexMax = dvClust.size();

	 	for (index = 0; index < indexMax; index++) {
        		String clusName = (String) dvClust.elementAt(index);

			ClusterObjectStatus clustStatus = DataManager.dataManager.
    		getClusterStatus(clusName);
        	if (null == clustStatus) {
        		return;
        	}
			ClusterProfile clusProf1 = clustStatus.getClusterProfile();
        	nlist = clustStatus.getNodeStatusList();
		String nodeName = null;

        int targetKey =  deviceKey.intValue();
	 	int clusterIndex = 0;
        int nindex = 0;
        NodeProfile node = null;
        Vector nodeList = null;

	     if ( targetKey == clusProf1.getClusterDeviceKey().intValue()) {
        		return;
		}

        int ret1 = 100 ;

         	nindex = 0;
		nodeList = clusProf1.getNodeProfileList();

        while(nodeList!= null && nindex < nodeList.size()) {
            node = (NodeProfile) nodeList.elementAt(nindex);
            if (node==null) break;

        	nodeName = node.getNodeName();
        		myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice check Node name" + nodeName);
		     boolean found = false;
		     if ( targetKey == node.getNodeDeviceKey().intValue()) {
			// Stop Cmx's
       			myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice Node match");


        		 clusName = clustStatus.getName();

        		 int jmax = 0;
                 int j = 0;

	     		if ( dvVector!= null ) jmax = dvVector.size();
        		String userName = null;

        		// Every session is stopped and marked, not only those whose cluster list contains
        		// this cluster.
        		for (j = 0; j < jmax; j++) {
            	DvSession dv = (DvSession)dvVector.elementAt(j);
            	Vector clustList1 = dv.getClusterList();
       	     	UserSession s = dv.getSession();
        	 	MxUser curUser = s.getUser();
        		userName = curUser.getNameString();

        	myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice stop Cmxs for user" + userName);
			int viewId = dv.getViewId();
            ret1 = 100 ;
		    ret1 = stopThemCMXs( clusProf1, nodeName, userName, viewId );

        	myDebug.log(10, "CmxEventHandler.processMapleDeleteDevice send to UI");
 	        dv.toss = true;
	 	processSendReinit(s);
        		}

        		try {
        	    		// Removes by the profile's node index, which relies on BuildClusterStatus
        	    		// having built the node statuses in the same order as the profile's nodes.
        	    		nlist.removeElementAt(nindex);
        		} catch ( Exception e ) {
                        myDebug.log(0, "CmxEventHandler.processMapleDeleteDevice nindex" + nindex + " nlist size " + nlist.size());
			}

        		clustStatus.setNodeStatusList(nlist);
                Integer DeviceKey = new Integer(targetKey);
            	ClusterProfile.getProfile(userName, DeviceKey);
				clustStatus.setClusterProfile(clusProf1);

         		int errorStatus = DataManager.dataManager.replaceClusterStatus(clusName,
                           clustStatus.clone(clusName));
			if (errorStatus != 100) {
    				myDebug.log(0,
						"CmxEventHandler.processMapleDeleteDevice error on replaceClusterStatus " +
						errorStatus);
			}
    		}
            nindex++;
                }
            }
	    }

    /**
     * Handles a cluster configuration change event; device changes are passed
     * on to processDeviceChange.
     */

    void processConfigChange(AutomationEvent e) {
	 	myDebug.log(10, "CmxEventHandler.processConfigChange");

        if( e instanceof GenericEvent ) {
            GenericEvent rge = ( GenericEvent)e ;
            Object obj = rge.getData();
            if( obj instanceof ClusterConfigChangeObj ) {
			ClusterConfigChangeObj changeObj = (ClusterConfigChangeObj)obj;
			// Only change type 0, a list of changed device keys, is handled; other types are
			// ignored.
			switch(changeObj.getChangeObjectType()) {
				case 0:
                    processDeviceChange(changeObj.getChangeList());
					break;
			default:
					break;

			}
		}
	}
    }

    /**
     * For each changed device key, finds the device and its stored cluster status and restarts the
     * cluster for a session that watches it. The restart stops the old profile's CMXs, which
     * lowers the count, sends the UI a reinit, rebuilds the status with replace so the alert list
     * carries over, and starts the CMXs of the user's current profile. A missing device or missing
     * status ends the whole outer loop, not just that key.
     */
    void processDeviceChange(Vector cList) {
        myDebug.log(10, "CmxEventHandler.processDeviceChange" );

        Vector dvNameSave = new Vector();

        int UUID = 0;
        int imax = 0;
        int jmax = 0;
        int i = 0, j = 0;
        int k = 0, kmax = 0;

        imax = cList.size();


        String username = null;
	 Locale guiLocale = null;

        for (i = 0; i < imax; i++) {

                Integer deviceKey = (Integer) cList.elementAt(i);

		if ( dvVector!= null ) jmax = dvVector.size();

	     myDebug.log(10, "CmxEventHandler.processDeviceChange new device, vectorsize " + jmax + " " + imax);

		MxNode changeDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(deviceKey);

		if ( changeDevice==null) break;

        	String clustName = changeDevice.getDeviceName();
        		    myDebug.log(10, "CmxEventHandler.processDeviceChange clusname =" + clustName + " username= " + username);

 			ClusterObjectStatus clustStatus = DataManager.dataManager.getClusterStatus(clustName);

        		if (clustStatus == null ) {
 				break;
        		}
			// Save the old cluster profile
        		ClusterProfile csProfSave = clustStatus.getClusterProfile();

        		for (j = 0; j < jmax; j++) {
            		DvSession dv = (DvSession)dvVector.elementAt(j);
                 UserSession s = dv.getSession();
    			MxUser curUser = s.getUser ();
        		username = curUser.getNameString();


			int viewId = dv.getViewId();
			guiLocale = dv.getGuiLocale();
            		Vector clusList = dv.getClusterList();

			// dvNameSave records each cluster name when first reached, so a cluster is handled at
			// most once per call.
			if (dvNameSave.contains(clustName)) {
				break;
			}
			dvNameSave.addElement(clustName);
        		myDebug.log(10, "CmxEventHandler.processDeviceChange for user " + username + " clustlist " + clusList + " cluster " + clustName);
        	    	if (clusList.contains(clustName)) {

			myDebug.log(10, "CmxEventHandler.processDeviceChange cluster= " + clustName + " for user " + username);

			stopCluster(csProfSave, username, viewId);

			processSendReinit(s);

			     Vector alertListVector = clustStatus.getAlertListVector();

           		     // The new profile is looked up by the session's user name and the changed
           		     // device key.
           		     ClusterProfile clusProf = ClusterProfile.getProfile(username, deviceKey);
            		     int errorcode = BuildClusterStatus(clusProf, alertListVector, true);

                         int ret1 = 100 ;
					ret1 = startThemCMXs( clusProf, username, viewId, guiLocale);
			}

        		} // end; jmax
	}

	}

    /**
     * Returns the result of reduceScopeProfiles, false when it throws an Exception, and the
     * initial true for any other Throwable.
     */
    boolean processProfiles(ClusterScopeProfile csProfSave, ClusterScopeProfile csProf) {
	     boolean result = true;
        try {

		  result = ClusterScopeProfile.reduceScopeProfiles(csProfSave, csProf);
	     return result;
	     } catch (Exception e) {
	     result = false;
	     return result;
		}
	     catch (Throwable e) {
		return result;
		}
	}

    /**
     * With a null csProf it returns true without comparing; otherwise it compares the CMX and node
     * profile lists with reduceProfileLists, logs both results and returns false, including when
     * an Exception is thrown.
     */
    boolean processProfiles(ClusterProfile csProfSave, ClusterProfile csProf) {
		boolean result = true;
	 if (csProf!= null) {
        try {

            boolean cmxSame = false;
            boolean nodeSame = false;
	     	cmxSame = CMXProfile.reduceProfileLists(csProfSave.getCMXProfileList(), csProf.getCMXProfileList());
	     	nodeSame = NodeProfile.reduceProfileLists(csProfSave.getNodeProfileList(), csProf.getNodeProfileList());
	     	myDebug.log(10, "CmxEventHandler.processProfiles " + cmxSame + " " + nodeSame);
		 if (cmxSame && nodeSame) {   result = false; } else result = false;
	     		return result;
	     		} catch (Exception e) {
	     		result = false;
	     		return result;
		}
            	catch (Throwable e) {
		return result;
	    		}
		}
	return result;
	}


    /**
     * Sends the session a data-free reply with response type 2036 and code 100; it is used when a
     * session's clusters change under it, after a list change with an unchanged view id, after a
     * device deletion and after a device change.
     */
    void processSendReinit(UserSession s) {
        NetAutomationEvent nae;
               ClientNetResponse resp = new ClientNetResponse();
                resp.setErrorCode( 100 ) ;
                resp.setResponseType( 2036 ) ;
		nae =
			new NetAutomationEventReply(this,
               	"compaq.clustermonitor.UIResponse", (ClientNetResponse)resp.clone(), s, null);

        myDebug.log(10, "CmxEventHandler.processReInitMessages: Firing event : " + resp.getResponseType() + " AE = " + nae);

        InterconnectEngine.maEngine.fireEvent(nae);
	}

    /**
     * The reply is tied to the original request event rather than to a session, and resp is fired
     * as given, without a clone.
     */
    void sendResponse(ClientNetResponse resp, NetAutomationEventRequest event) {
                NetAutomationEvent nae =
                                new NetAutomationEventReply(this,
                                "compaq.clustermonitor.UIResponse", resp, event, null ) ;
                InterconnectEngine.maEngine.fireEvent( nae ) ;
        }

    }
