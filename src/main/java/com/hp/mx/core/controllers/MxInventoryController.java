package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.comparison.MxDBWrapper;
import com.hp.mx.core.tools.comparison.MxDiffCategory;
import com.hp.mx.core.tools.comparison.MxDiffReport;
import com.hp.mx.core.tools.comparison.MxDiffReportParams;
import com.hp.mx.core.tools.comparison.MxNodeSnapshot;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Controller for node snapshot queries and snapshot comparison reports, shared as a single
 * instance obtained through getDefaultController.
 */
public class MxInventoryController extends MxController {

    /**
     * Lazily created singleton; stays null while construction keeps failing, so each later call
     * retries.
     */
    private static MxInventoryController ourController = null;
    
    private static final MxTracer DEBUG = new MxTracer(MxInventoryController.class);

    private MxDBWrapper myDBWrapper = null;

    /**
     * Running and finished diff reports keyed by Integer session ID; one entry per session,
     * replaced if compareSnapshots is called again for the same session.
     */
    private Map myDiffReport = Collections.synchronizedMap(new HashMap());
    
	private MxSessionManager mySessionManager;
    

    
    private MxInventoryController() 
            throws MxObjectPersistenceException {
        final String METHOD_NAME = "MxInventoryController()";
        DEBUG.enter(METHOD_NAME);
        
        myDBWrapper = new MxDBWrapper();
        DEBUG.exit(METHOD_NAME);
        return;
    }

    
    
    /**
     * Synchronized so that concurrent first calls build only one controller. Returns null if the
     * database wrapper cannot be created, so callers must check.
     */
    public static synchronized MxInventoryController getDefaultController() {
        if (null == ourController) {
            try {
                ourController = new MxInventoryController();
            } catch (MxObjectPersistenceException ex) {
                ourController = null;
            }
        }
        return ourController;
    }
    
    /**
     * This method get the snapshots of the selected nodes.
     * @param transaction MxTransaction
     * @param nodeObjID MxObjectID the node object id.
     * @return List A list of snapshots of the node.
     *         The element of the List are MxNodeSnapshot.
     */ 
    public List getNodeSnapshots (MxTransaction transaction, MxObjectID nodeObjID) {
       List snapshots = new ArrayList();
        
       final String METHOD_NAME = "getNodeSnapshots";
       DEBUG.enter(METHOD_NAME);
       
       if (null == nodeObjID) {
           DEBUG.log("Passed null object of MxObjectID");
           DEBUG.exit(METHOD_NAME);
           return snapshots;
       }
       
       //Call the version taking the node LUID and name
       int nodeID = (int)nodeObjID.getGUID().getLUID();
       // The LUID is narrowed to int before the long overload is called, so values beyond the int
       // range wrap.
       String nodeName =  nodeObjID.getObjectName().toString();
       
       // An empty list, not null, is returned for a null object ID.
       return (getNodeSnapshots(transaction, nodeID, nodeName));
            
    }
    
    /**
     * This method get all the Snapshots information of the selected nodes.
     * The caller can select the node without creating a node object. 
     * @param transaction MxTransaction
     * @param nodeLUID long The node lUID ID.
     * @param nodeName String The node name.
     * @return List A list of snapshots of the node.
     *         The element of the List are MxNodeSnapshot.
     */ 
    public List getNodeSnapshots(MxTransaction transaction, long nodeLUID, String nodeName) {
        // Returns every snapshot row for the node ordered by Tag; on any SQL or other error the
        // rows read so far are returned and the error is only traced.
        ArrayList snapshots = new ArrayList();
    	MxNodeSnapshot obj ;
    	ResultSet rs;
    	 
		final String METHOD_NAME = "getNodeSnapshots(long, String)";
		DEBUG.enter(METHOD_NAME);
		String tableName = "NodeSnapshot";
		
		try{
			//For all snapshot for the nodeID sorted by tag.
			String selectStat = "Select * from " + tableName 
				+ " where nodeID ='" + nodeLUID + "' order by Tag;";
			DEBUG.log(selectStat);
			// The node ID is quoted as a string literal in this query but unquoted in
			// getNodeSnapshot.
			rs = myDBWrapper.read(selectStat);
			//Put everything in the database to the arraylist.
			while (rs.next()){
				obj = new MxNodeSnapshot();
				long snapshotID    = rs.getLong("SnapshotID");
				obj.setSnapshotID(snapshotID);
				String tag         = rs.getString("Tag");
				obj.setTag(tag);
				String description = rs.getString("Description");
				long collectionTime= rs.getLong("CollectionDateTime");
				obj.setCollectionDateTime(collectionTime);
				int returnCode     = rs.getInt("ReturnCode");
				obj.setReturnCode(returnCode);
				String status      = rs.getString("Status");
				obj.setStatus(status);
				int dataAvailable  = rs.getInt("DataAvailable");
				obj.setDataAvailable(dataAvailable);
				
				// The description is stored as read, even when empty; only getNodeSnapshot
				// substitutes a localized default.
				obj.setDescription(description);
				obj.setNodeID(nodeLUID);
				obj.setNodeName(nodeName);
				DEBUG.log("Add snapshot " + snapshotID 
						+ " with description: " + description);
				snapshots.add(obj);
			}// end while
		    rs.close();
		    
		} catch (SQLException ex) {
			DEBUG.exception(ex);
		} catch (Exception ex) {
			DEBUG.exception(ex);
		} finally {
			DEBUG.exit(METHOD_NAME);
			// The connection is released in finally so that it is returned even when the read
			// throws.
			myDBWrapper.releaseConnection();
		}// end try 
		 
		return snapshots;
    }
    
    /**
     * get the node snapshot corresponding to the selected snapShot ID.
     *
     * @param transaction MxTransaction
     * @param nodeID long The node LUID ID.
     * @param nodeName String The node name.
     * @param snapshotID long The snapshot LUID ID.
     * @return nodeSnapshot MxNodeSnapshot The MxNodeSnapshot of the node.
     */
    public MxNodeSnapshot getNodeSnapshot (MxTransaction transaction, 
    		long nodeID, String nodeName, long snapshotID) {
    	final String METHOD_NAME = "getNodeSnapshot(long,String,long)";
    	DEBUG.enter(METHOD_NAME);
    	// Always returns a snapshot object: if no row matches or the read fails, only node ID,
    	// name and snapshot ID are set.
    	MxNodeSnapshot nodeSnapshot = new MxNodeSnapshot();
    	ResultSet      rs ;

    	String tableName = "NodeSnapshot";
    	// set the node snapshot information. 
    	nodeSnapshot.setNodeID(nodeID);
    	nodeSnapshot.setNodeName(nodeName);
    	nodeSnapshot.setSnapshotID(snapshotID);
    	
    	// Thrown before the try block if the bundle is missing or the transaction is null, so such
    	// failures reach the caller.
    	ResourceBundle rb = 
    	      ResourceBundle.getBundle("com.hp.mx.portal.res.SnapshotComparison",
    	    		  transaction.getLocale());
    	
    	try {
    		//Get the corresponding nodeID and snapshotID
    		String selectStat = "Select * from " + tableName 
    			+ " where nodeID =" + nodeID
    			+ " AND " + "SnapshotID =" + snapshotID + ";";
    		DEBUG.log(selectStat);
    		rs = myDBWrapper.read(selectStat);
    		//Get the result from the database.
    		if (rs.next()){
    			DEBUG.log("Get the data");
    			String tag = rs.getString("Tag");
    			nodeSnapshot.setTag(tag);
    			String description = rs.getString("Description");
    			//Get the collection time for the node.
    			long collectionTime= rs.getLong("CollectionDateTime");
    			//Set the collection time for the set. 
    			nodeSnapshot.setCollectionDateTime(collectionTime);
    			
    			int returnCode = rs.getInt("ReturnCode");
    			//Set the return code of the set.
    			nodeSnapshot.setReturnCode(returnCode);
    			String status = rs.getString("Status");
    			//Set the status of the node snapshot 
    			nodeSnapshot.setStatus(status);
    			int dataAvailable  = rs.getInt("DataAvailable");
    			//Set the data availability of the node snapshot
    			nodeSnapshot.setDataAvailable(dataAvailable);
    			
    			//If not description is entered, use the default.  
    			if (description == null || description.length() == 0) {
    				//If it is requesting the single instance.
    				if (snapshotID == -1 ) {
    					nodeSnapshot.setDescription(rb.getString("SNAPSHOT_SINGLE_INSTANCE"));
    				} else {
    					nodeSnapshot.setDescription(rb.getString("SNAPSHOT_HISTORICAL"));
    				}
    			} else {
    				nodeSnapshot.setDescription(description);
    			}// end if description
    			DEBUG.log("Get snapshot " + snapshotID 
    					+ " with description: " + description);
    		}// end if
    		rs.close();
    	} catch (SQLException ex) {
    		DEBUG.exception(ex);
    	} catch (Exception ex) {
    		DEBUG.exception(ex);
    	} finally {
    		DEBUG.exit(METHOD_NAME);
    		myDBWrapper.releaseConnection();
    	}// end try
    	
    	return nodeSnapshot;
    }

    
    /**
     * Get the comparable categories of the node OS type.
     */
    public List getComparableCategory(MxTransaction transaction, String osType) {
    	return MxDiffCategory.getKnownCategories(osType);
    }
    
    /**
     * This method gets the OS type for selected nodes.
     */
    public String getNodesOsType (MxTransaction transaction, List nodeList) {
        // Null for a null or empty list, the shared OS name when all nodes agree (ignoring case),
        // and an empty string as soon as two differ.
        String osType = null;
        if (nodeList != null) {
            Iterator it = nodeList.iterator();
            while (it.hasNext()) {
                String currentOS = ((MxNode)it.next()).getOSName();
                if (null == osType) {
                    osType = currentOS;
                } else {
                    // Once osType is empty it never matches a real OS name again, so a mixed list
                    // stays empty to the end.
                    if (! osType.equalsIgnoreCase(currentOS)) {
                        // do not support more then one OS type for a comparison
                        osType = "";
                    }
                }
            }
        } // end if 
        return osType;
    } 
   
    /**
     * This method compares the snapshots.
     * @param transaction MxTransaction
     * @param vCategory List The selected categories.
     * @param vSnapshot List The snapshots needed to be compared.
     * @param osType String The common OS type of selected nodes.
     * @param baseLine int The index of the snapshot to put first.
     * @param theLocale Locale The locale of the report.
     * @param sessionID int The session ID.
     * @return boolean False if there are exceptions. 
     *                 True otherwise.
     */
    public boolean compareSnapshots(MxTransaction transaction,
            List vCategory, List vSnapshot, String osType,
            int baseLine, Locale theLocale, int sessionID ) {
        // Returns true once the report has been started, not when it finishes; completion is
        // polled with isDiffReportDone.
        final String METHOD_NAME = "compareSnapShots(Vector,Vector)";
        
        // set the parameter of DiffReportParameters
        MxDiffReportParams drp = new MxDiffReportParams();
        // set the filter
        drp.setFilter(vCategory);
        // set the locale
        drp.setLocale(theLocale);
        // set the format
        drp.setOutputType(MxDiffReportParams.OUTPUT_ALL);
        // set the snapshots
        ArrayList sortedSnapshot = new ArrayList();
        // Moves the snapshot at index baseLine to the front and keeps the others in their order.
        // With baseLine 2 and snapshots A,B,C,D the order becomes C,A,B,D. An index outside the
        // list leaves the order unchanged.
        if (baseLine == 0) {
            drp.setSnapshots(vSnapshot);
        } else {
          for (int i=0; i<vSnapshot.size(); i++) {
              if (i == baseLine) {
                  sortedSnapshot.add(0, vSnapshot.get(i));
              } else {
                  sortedSnapshot.add(vSnapshot.get(i)); 
              }
          }
          drp.setSnapshots(sortedSnapshot);
        }
        // set the osType
        drp.setOSType(osType);
       
        MxDiffReport diffReport = new MxDiffReport();
        
        try {
        diffReport.setSessionID(sessionID);
        diffReport.setDiffReportParam(drp);
        diffReport.start();
        } catch (Exception ex) {
            // A report that fails to start is marked done with a status message but is not stored
            // in the map, so status queries for that session return the unknown defaults.
            diffReport.setIsDone(true);
            diffReport.setReportStatus("Unexpected Exception: " + ex.toString());
            return false;
        }
        // store the DiffReport under its session id in the diffReport Map
        myDiffReport.put(new Integer(sessionID), diffReport);
        return true;
    }

    /**
     * This method checks whether the Diff report is completed.
     * @param sessionID int The session ID.
     * @return boolean True: Completed processing
     *                 False: Not completed yet or exceptions.
     */
    public boolean isDiffReportDone(int sessionID) {
        MxDiffReport diffEngine = 
                    (MxDiffReport)myDiffReport.get(new Integer(sessionID));
        if (diffEngine != null) {
          return diffEngine.isDone();
        }
        // Also false for an unknown session, so a caller cannot tell an unstarted session from one
        // still running.
        return false;
    }

    
    /**
     * This method get the status of the DifferenceReport.
     * @param sessionID int The session ID.
     * @return String The status of the report.
     */
    public String getDiffReportStatus(int sessionID) {
          MxDiffReport diffEngine = 
                (MxDiffReport)myDiffReport.get(new Integer(sessionID));
          if (diffEngine != null ) {
            return diffEngine.getReportStatus();
          }
          // Marker string returned when no report is stored for the session.
          return "DIFF_ENGINE_UNKNOWN";
    }
    
    /**
     * This method get the time of the DifferenceReport.
     * @param sessionID int
     * @return long The time for generating the reports.   
     */
    public long getDiffReportTime(int sessionID) {
          MxDiffReport diffEngine = 
                (MxDiffReport)myDiffReport.get(new Integer(sessionID));
          if (diffEngine != null ) {
            return diffEngine.getReportTime();
          }
          return 0;
    }
    
    /**
     * This method removes directory and files of the reports.
     * @param sessionID int The session ID.
     *    
     */
    public void removeReports(int sessionID) {
		final String METHOD_NAME = "removeReports(int)";
		DEBUG.enter(METHOD_NAME);
		
        Integer sessionInt = new Integer(sessionID);
        MxDiffReport diffEngine = 
            (MxDiffReport)myDiffReport.get(sessionInt);
        // Report files are removed only for sessions with a stored report; the map entry is
        // removed either way.
        if (diffEngine != null) {
            DEBUG.log("Remove report directory.");
          MxDiffReport.removeReports(sessionID);
        }
        myDiffReport.remove(sessionInt);
        myDBWrapper.releaseConnection();
        
        DEBUG.log(METHOD_NAME);
        DEBUG.exit(METHOD_NAME);    
    }
}
