package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.database.DBException;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class is used to encapsulate profile information about a cluster node.
 */
public class NodeProfile
    implements Serializable, Cloneable{

    /** Debug subsystem string name and object*/
    public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmProfile");

    /** For logging use*/
    static String sMod = "clustermonitor.mam.mammanager.profiles.NodeProfile.";

    String nodeName=null;
    String clusterName=null;
    String assetTag=null;
    String ipAddress=null;
    String nodeLocation=null;
    Vector cmxProfileList=null;
    ClusterNodeInfo nodeInfo = null;
    String NodeDvUrlString;
    String NodeDvTargetFrame;

    /**
     * Create a vector of NodeProfiles for the specified cluster.
     * @param scopeName the scope name,
     * @param clusterId the id of the cluster,
     * @return a vector of node profiles
     */
     static public Vector getProfileList (String scopeName,
                                          Integer clusterId) {
        // scopeName is trimmed for the log text, so a null scopeName throws before any lookup.
        int iCluId = clusterId.intValue();
        String sMeth = sMod +
            "getProfileList(String scopeName='"+scopeName.trim()+
            "', cluId="+iCluId+") -- ";

        Enumeration theEnum=null;
        Vector nodeProfileList=null;
        Vector nodeInfoList=null;
        NodeProfile nodeProfile=null;
        ClusterNodeInfo nodeInfo = null;

        // Builds the base profiles first; a null or throwing result means no profiles, reported as
        // null rather than an empty vector.
        try { nodeProfileList=NodeProfile.getProfileList(clusterId); }
        catch (Exception e) {
            DebugOutput.log(deviceDebug, 5,
                sMeth+"returning null nodeProfileList since "+
                ".getProfileList("+iCluId+") thrown exception!");
            return(null);
        }

        if (null == nodeProfileList) {
            DebugOutput.log(deviceDebug, 5,
                sMeth+" rec'd null nodeProfileList from .getProfileList("+iCluId+")");
            return(null);
        }

        // get list of CMXProfiles for this scope
        boolean nodeFlag = true;

        theEnum=nodeProfileList.elements();
        while (theEnum.hasMoreElements()) {
            nodeProfile = (NodeProfile)theEnum.nextElement();
            try {
                // Nodes whose CMX lookup fails stay in the list with cmxProfileList left null;
                // they are logged, not removed.
                nodeProfile.cmxProfileList = CMXProfile.getProfileList
                    (scopeName,
                         nodeProfile.nodeInfo.getClusterDeviceKey(),
                         nodeProfile.nodeInfo.getNodeDeviceKey(),
                         nodeFlag);
            }
            catch (Exception e) {
                DebugOutput.log(deviceDebug, 5,
                    sMeth+"skipped 1 nodeProfile due to exception thrown in \n  "+
                         "CMXProfile.getProfileList(scopeName='"+scopeName+
                         "', nodeProfile.nodeInfo.getClusterDeviceKey(), "+
                         "nodeProfile.nodeInfo.getNodeDeviceKey(), nodeFlag)!");
            }
        }

        // check if finally ended up with a non-empty list
        if (nodeProfileList.isEmpty()) {
            DebugOutput.log(deviceDebug, 10,
                            sMeth+"returning null nodeProfileList since it is empty!");
            return(null);
        }
        else {
            DebugOutput.log(deviceDebug, 20,
                sMeth+"returning non-null nodeProfileList!");
        }

        return(nodeProfileList);
    }

    /**
     * Create a vector of NodeProfiles for the specified cluster.
     * @param clusterId the id of the cluster,
     * @return a vector of node profiles
     */
     static public Vector getProfileList (Integer clusterId) {
        int iCluId = clusterId.intValue();
        String sMeth = sMod + "getProfileList(cluId="+iCluId+") -- ";

        Vector nodeInfoList=null;
        Vector nodeProfileList=new Vector();
        NodeProfile nodeProfile=null;
        MxNode device = null;
        
        Enumeration theEnum=null;

        // Any failure reading the node rows ends the whole call with null.
        try { nodeInfoList=ClusterNodeInfo.getClusterNodeInfoList(clusterId); }
        catch (Exception e) {
            DebugOutput.log(deviceDebug, 5,
                sMeth+"returning null nodeProfileList since "+
                "ClusterNodeInfo.getClusterNodeInfoList("+iCluId+") thrown exception!");
            return(null);
        }
        if (null == nodeInfoList) {
            DebugOutput.log(deviceDebug, 5,
                sMeth+" rec'd null nodeInfoList from ClusterNodeInfo.getClusterNodeInfoList("+
                iCluId+")");
            return(null);
        }

        theEnum=nodeInfoList.elements();
        while (theEnum.hasMoreElements()) {
            nodeProfile=new NodeProfile();
            nodeProfile.nodeInfo=(ClusterNodeInfo)theEnum.nextElement();
            try {
                // Each node row needs both its cluster device and its node device to exist; if
                // either lookup or the detail read throws, that node is skipped and the rest are
                // kept.
                device=MxNodeController.getDefaultControllerNoEx().
                    getReadOnlyNodeObject(nodeProfile.nodeInfo.getClusterDeviceKey().intValue());
                nodeProfile.clusterName = device.getDeviceName();
                device=MxNodeController.getDefaultControllerNoEx().
                    getReadOnlyNodeObject(nodeProfile.nodeInfo.getNodeDeviceKey().intValue());
                nodeProfile.nodeName = device.getDeviceName();
                nodeProfile.ipAddress = device.getWorkingAddress();

                // getDatabaseDetails reads the same two names again and then fills location and
                // asset tag.
                nodeProfile.getDatabaseDetails();
                nodeProfileList.addElement(nodeProfile);
            }
            catch (Exception e) {
                DebugOutput.log(deviceDebug, 5,
                     sMeth+"skipped 1 nodeProfile due to exception thrown in \n  "+
                     "either Device.getDeviceById(nodeProfile.nodeInfo.getClusterDeviceKey()) -- "+
                     "returned clusterName="+nodeProfile.clusterName+
                     "\n  or Device.getDeviceById(nodeProfile.nodeInfo.getNodeDeviceKey()) -- "+
                     "retruned nodeName="+nodeProfile.nodeName+
                     "\n  or nodeProfile.getDatabaseDetails()!");
            }
        }

        // An empty result, whether from no rows or every row failing, is returned as null, never
        // as an empty vector.
        if (nodeProfileList.isEmpty()) {
            DebugOutput.log(deviceDebug, 10,
                            sMeth+"returning null nodeProfileList since it is empty!");
            return(null);
        }
        else {
            DebugOutput.log(deviceDebug, 20,
                sMeth+"returning non-null nodeProfileList!");
        }
        return(nodeProfileList);
    }


    /**
     * Load the NodeProfile for the specified cluster node.
     * @param clusterId the id of the cluster,
     * @param nodeId the id of the cluster node,
     * @return a node profile
     */
  static public NodeProfile
  getProfile (Integer clusterId, Integer nodeId)
  {
	  // Returns null both when no row exists for the cluster and node pair and when any step
	  // throws.
	  NodeProfile nodeProf = new NodeProfile();
      try {
	    // get ClusterNodeInfo object for this node
	    if ((nodeProf.nodeInfo=ClusterNodeInfo.getClusterNodeInfo
		 (clusterId,nodeId))==null)
		return(null);

          nodeProf.getDatabaseDetails();
      }
      catch (Exception e) { 
          nodeProf=null;
      }
    return(nodeProf);
  }

    /**
     * Load the NodeProfile for the specified cluster node, with its CMX profiles.
     * @param clusterId the id of the cluster,
     * @param nodeId the id of the cluster node,
     * @param scopeName the scope name
     * @return a node profile
     */
    static public NodeProfile
    getProfile (Integer clusterId, Integer nodeId, 
                String scopeName)
    {
	NodeProfile nodeProf=null;
	try {
	    // get ClusterNodeInfo object for this node
	    if ((nodeProf=NodeProfile.getProfile(clusterId,nodeId))==null) 
		return(null);

	    // and its set of CMXProfiles based on scope.
            boolean nodeFlag = true;
	    // Any exception while loading CMX profiles discards the whole node profile and returns
	    // null.
	    nodeProf.cmxProfileList=CMXProfile.getProfileList
		(scopeName,nodeProf.nodeInfo.getClusterDeviceKey(),
		 nodeProf.nodeInfo.getNodeDeviceKey(),nodeFlag);
            if (nodeProf.cmxProfileList != null) {
                DebugOutput.log(deviceDebug, 30,
                                sMod + "getProfile(): " +
                                "cmxprofilelist is not empty for node " +
                                nodeProf.nodeInfo.getNodeDeviceKey());
            }

	}
	catch (Exception e) { nodeProf=null; }
	return(nodeProf);
    }


    /**
     * Update the node profile in the database.
     * @param nodeProfileList the vector node profiles
     * @exception SQLException thrown when a database error occurs,
     * @exception Exception thrown for all other errors
     */
    static public void update (Vector nodeProfileList)
        throws SQLException, Exception
    {
    }

    /**
     * Update the node profile in the database.
     * @param nodeProfileList the vector node profiles
     * @param con the database connection
     * @exception SQLException thrown when a database error occurs,
     * @exception DBException thrown for all other database errors
     */
    static public void update (Vector nodeProfileList, Connection con)
        throws SQLException, DBException
    {
        // nodeProfileList is concatenated before the null check, which turns a null list into the
        // text "null" rather than throwing.
        String sMeth = sMod + "update(nodeProfileList='"+
            nodeProfileList+"', con) -- ";

        Enumeration theEnum=null;
        NodeProfile nodeProfile=null;

        // if given null profile error out
        if (null == nodeProfileList) {
            DebugOutput.log(deviceDebug, 5,
                sMeth+"nodeProfile is null since rec'd null nodeProfileList param!");
            return;
        }

        // write all updateable fields to db by going across all node profiles
        // in list and updating
        theEnum=nodeProfileList.elements();
        while (theEnum.hasMoreElements()) {
            nodeProfile=(NodeProfile)theEnum.nextElement();
            // Each entry writes through the shared connection; the first failure propagates and
            // later entries are not written. Commit and rollback are left to the caller.
            nodeProfile.nodeInfo.update(con);
        }

        // no need for exceptions - caller does error handling
        return;
    }

    /**
     * This static method removes from the two lists any node profiles
     * that are alike, and passes the call down to all CMX profiles.
     * These lists will both be empty if everything matched perfectly.
     * @param nodeList1 vector of node profiles
     * @param nodeList2 vector of node profiles
     * @return true if the lists matched completely
     */

    public static boolean reduceProfileLists(Vector nodeList1, Vector nodeList2)
        throws Exception {
        // Testing for nulls.
        if (nodeList1 == null) {
            // Two null lists count as a match; exactly one null list does not.
            if (nodeList2 == null) {
                return(true);
            }
        } else if (nodeList2 == null) { // But nodeList1 is not null.
            return(false);
        }
        else { // basically at this point neither is null

            int nodeKey1 = 0;
            int nodeKey2 = 0;

            int nodeIndex1 = 0;
            int nodeIndex2 = 0;

            boolean result = true;
            boolean cmxResult;
            boolean cmxSame = false;

            NodeProfile node1 = null;
            NodeProfile node2 = null;

            try {
                // A merge walk: both lists must be sorted ascending by node device key, or
                // matching entries can be passed over.
                while ((nodeIndex1 < nodeList1.size()) &&
                    (nodeIndex2 < nodeList2.size())) {
                    node1 = (NodeProfile)nodeList1.elementAt(nodeIndex1);
                    node2 = (NodeProfile) nodeList2.elementAt(nodeIndex2);

                    nodeKey1 = node1.getNodeDeviceKey().intValue();
                    nodeKey2 = node2.getNodeDeviceKey().intValue();

                    // Matching nodes are removed only when their CMX lists also reduce fully;
                    // removing leaves the indices pointing at the next elements.
                    if (nodeKey1 == nodeKey2) {
                        cmxResult = false;
                        cmxResult = CMXProfile.reduceProfileLists(node1.cmxProfileList,
                                                                  node2.cmxProfileList);
                        if (cmxResult) {
                            nodeList1.removeElementAt(nodeIndex1);
                            nodeList2.removeElementAt(nodeIndex2);
                        }  else {
                            nodeIndex1++;
                            nodeIndex2++;
                        }
                    } else {
                        if (nodeKey1 > nodeKey2) {
                            nodeIndex2++;
                        } else {
                            nodeIndex1++;
                        }
                    } //  nodeKey  equals nodeKey
                }
                // Anything left in either list means the lists did not fully match.
                if (nodeList1.size() > 0 ||
                    nodeList2.size() > 0) {
                    result = false;
                }
            }  catch (Exception e) {
                result = false;
                throw(e);
            }
            finally {
                // Returning from finally discards the rethrown exception, so a failure is reported
                // only as false.
                return(result);
            }
        }
        // At this point one of them is null but not the other.
        return(false);
    }

    /*
     *
     * Retrieve the data for a cluster node profile.
     *
     * @exception  SQLException   thrown when a database error occurs
     *
     */
    private void getDatabaseDetails()
        throws SQLException {

        Connection  con  = null;
        ResultSet   rSet = null;
        Statement   s    = null;

        try
        {
            // If either device is undefined, the method returns quietly and location and asset tag
            // stay null.
            clusterName = MxNodeController.getDefaultControllerNoEx().
                getReadOnlyNodeObject(nodeInfo.getClusterDeviceKey().intValue()).getDeviceName();
            nodeName = MxNodeController.getDefaultControllerNoEx().
                getReadOnlyNodeObject(nodeInfo.getNodeDeviceKey().intValue()).getDeviceName();
        } catch (MxUndefinedNodeException ex) {
            return;
        }

        // Get the nodeDetails from the DB_DeviceInfo table.
        try
        {
            con  = DatabaseManager.getDefaultDatabase().getConnection(
                "clustermonitor.mam.mammanager.profiles.NodeProfile:534");

            s = con.createStatement();

            // Read the node properties from the DB_DeviceInfo table.
            rSet = s.executeQuery (
                       "select Location " +
                       "      ,AssetTag " +
                       "from   DB_DeviceInfo " +
                       "        ,DB_DeviceInfoEx " +
                       "where  DB_DeviceInfo.DeviceKey =" +
                       nodeInfo.getNodeDeviceKey() +
                       " and    DB_DeviceInfoEx.DeviceKey =" +
                       nodeInfo.getNodeDeviceKey()
                   );

            // Only the first row is read; with no row the location and asset tag keep their
            // previous values.
            if (rSet.next() == true)
            {
                nodeLocation = rSet.getString("Location");
                assetTag =  rSet.getString("AssetTag");

            }

            rSet.close();
            rSet = null;

        }

        catch (SQLException e)
        {
            // details stay unset when the query fails
            return;
        }

        finally
        {
            if (rSet != null)
                rSet.close();
            if (s != null)
                s.close();
            if (con != null)
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
    }

    /**
     * Update this NodeProfile in the database.
     *
     * @return int error status
     */
    public int update () {
        Connection con=null;
        // 100 is the status returned when the update succeeds; 116 marks an SQL failure, and a
        // DBException supplies its own symbol.
        int error = 100;
        try {
            con = DatabaseManager.getDefaultDatabase().getConnection(
                "clustermonitor.mam.mammanager.profiles.NodeProfile:584");
            this.update(con);
        } 
        catch (SQLException e) {
            error = 116;
        }
        catch (DBException e) {
            error = e.getGlobalSymbol();
        }
        catch (Throwable e) {
            // any other failure keeps the current status
        }
        finally {
            try {
                // Errors while releasing the connection are ignored so they cannot replace the
                // status.
                if(con!=null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch(Exception e) { }
        }
        return(error);
    }

    /**
     * Update this profile in the database.
     * @param con the database connection
     * @exception SQLException thrown when a database error occurs,
     * @exception DBException thrown for all other database errors
     */
    public void update (Connection con)
        throws SQLException, DBException {
        nodeInfo.update(con);
    }

    /**
     * Get CLUSTERID
     * @return the cluster id for this profile
     */
    public Integer getClusterDeviceKey () {
        return nodeInfo.getClusterDeviceKey();
    }

    /**
     * Get NODEID
     * @return the node id for this profile
     */
    public Integer getNodeDeviceKey () {
        return nodeInfo.getNodeDeviceKey();
    }

    /**
     * Get CLUSTERNAME
     * @return the cluster name for this profile
     */
    public String getClusterName () {
        return clusterName;
    }

    /**
     * Get NODENAME
     * @return the node name for this profile
     */
    public String getNodeName () {
        // trim trailing spaces
        return (nodeName != null ? nodeName.trim() : null);
    }

    /**
     * Get IPADDRESS
     * @return the ip address for this profile
     */
    public String getIPAddress () {
        return ipAddress;
    }

    /**
     * Get CONTACTPERSON
     * @return the contact person for this profile
     */
    public String getContactPerson () {
        return nodeInfo.getContactPerson();
    }

    /**
     * Store a contact person for the database
     * @param contactperson the contact person
     */
    public void setContactPerson (String contactperson) {
        nodeInfo.setContactPerson(contactperson);
    }

    /**
     * Get CONTACTPHONENUMBER
     * @return the contact phone number for this profile
     */
    public String getContactPhoneNumber () {
        return nodeInfo.getContactPhone();
    }

    /**
     * Store a contact phone number for the database
     * @param number the phone number
     */
    public void setContactPhone (String number) {
        nodeInfo.setContactPhone(number);
    }

     /**
      * Get ASSETTAG
      * @return the asset tag for this profile
      */
      public String getAssetTag () {
      return assetTag;
      }

     /**
      * Get NODELOCATION
      * @return the node location for this profile
      */
      public String getNodeLocation () {
      return nodeLocation;
      }

    /**
     * Get NODEDIALINMODEM (phone number)
     * @return the node's dialin modem for this profile
     */
    public String getModemDialinNumber () {
        return nodeInfo.getDialInModem();
    }

    /**
     * Store a dial IN number for the database
     * @param dialInModem the number
     */
    public void setDialInModem (String dialInModem) {
        nodeInfo.setDialInModem(dialInModem);
    }

    /**
     * Get NODEDIALOUTMODEM (phone number)
     * @return the node's dialout modem for this profile
     */
    public String getDialOutModem () {
        return nodeInfo.getDialOutModem();
    }

    /**
     * Store a dial OUT number for the database
     * @param dialOutModem the number
     */
    public void setDialOutModem (String dialOutModem) {
        nodeInfo.setDialOutModem(dialOutModem);
    }

    /**
     * Get CONTACTEMAILADDRESS
     * @return the contact email address for this profile
     */
    public String getContactEMAILAddress () {
        return nodeInfo.getContactEmail();
    }

    /**
     * Store a contact email address for the database
     * @param s the email address
     */
    public void setContactEMAILAddress (String s) {
        nodeInfo.setContactEmail(s);
    }

    /**
     * Get CONTACTPAGERNUMBER
     * @return the contact pager number address for this profile
     */
    public String getContactPagerNumber () {
        return nodeInfo.getContactPager();
    }

    /**
     * Store a contact pager number for the database
     * @param s the pager number
     */
    public void setContactPagerNumber (String s) {
        nodeInfo.setContactPager(s);
    }

    /**
     * Get list of cmx profiles for node
     * @return the CMXProfiles for this NodeProfile
     */
    public Vector getCMXProfileList () {
        // A shallow copy: callers can change the list without touching this profile, but its
        // elements are shared.
        return (cmxProfileList!=null) ?
	    (Vector)cmxProfileList.clone() :
	    null;
    }

	
    /**
     * Get application list for the cluster in node
     * @return the application list for this NodeProfile
     */
    public String getApplicationList () {
        return nodeInfo.getApplications();
    }

	
    /**
     * Store a the application list for the node for the database
     * @param s the application list
     */
    public void setApplicationList (String s) {
        nodeInfo.setApplications(s);
    }

	
    /**
     * Get COMMENTS
     * @return the comments for this profile
     */
    public String getComments () {
        return nodeInfo.getComments();
    }

    /**
     * Returns whatever the node info holds; it is not refreshed here.
     */
    public GregorianCalendar getUpdateTime() {
        return nodeInfo.getUpdateTime();
    }	
    /**
     * Store a the coments for the node for the database
     * @param s the comments list
     */
    public void setComments (String s) {
        nodeInfo.setComments(s);
    }

    /**
     * To String
     * @return the String
     */
    public String toString () {
        return ("NodeProfile");
    }

    /** Call nodeInfo object method to revert any edits. **/
    public void clearPreviousValues() {
        nodeInfo.clearPreviousValues();
    }
}
