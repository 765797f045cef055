package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An action plugin class that accepts a node, and a set of more detail on that
 * nodes associations in <CODE>DeviceIdentificationData</CODE> updates the
 * relationship with associations in the <CODE>NodeRelationships</CODE> type.
 * This is a helper class for one of the detail levels.
 * 
 */
public class WbemClusterHandler extends BaseNodeRelationshipHandler {
    /**
     * For Debug Out...
     */
    private static DebugSubsystem debugOut = new DebugSubsystem(WbemClusterHandler.class);
    /**
     * The association type of this plugin instance.
     */
    private String m_associationType = "";

    /**
     * Constructor.
     */
    public WbemClusterHandler() {
    }
     /**
     * Constructor with MxNode param
     */
    public WbemClusterHandler(MxNode node) {
        super(node);
    }
    /**
     * This method will remove the association entry from the NodeAssociations table in the DB
     * @param node 
     */
    @Override
    public void cleanUpAssociationData(MxNode node)
    {
    	// Cluster nodes themselves keep their associations; only member nodes have their
    	// NodeToCluster entries removed.
    	if(node.getDeviceType().compareToIgnoreCase("Cluster") == 0)
    		return;

        try{
            NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
            oNodeAssociationsManager.deleteBothEntriesForThisDeviceAndAssocType(node.getDeviceKey(), "NodeToCluster");
        }
        catch(NodeAssociationsPersistenceException ex){
			debugOut.error("WbemClusterHandler::cleanUpAssociation() - NodeAssociationsPersistenceException occurred");
        }
        
    }

    /**
     * Check if all the necessary preconditions are met to detect this
     * association.
     * 
     * @param node
     *            The node in question.
     * @return true if the association can be detected for this node.
     */
    private boolean areAllPreconditionsMet(MxNode node, QueryRemoteWBEMNode aQueryRemoteWBEMNode) {
        boolean bKeepGoing = false; // Used to check for Linux Nodes identified  as HPSG and enabled the Cluster Association Algo.
        String strNameSpace = null;
        // A missing setting counts as enabled; any other value stops detection before the node is
        // touched.
        String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
        if (!wbemEnabled.equals("enabled")) {
            DebugOutput
                    .log(WbemClusterHandler.debugOut, 20, "WbemClusterHandler::areAllPrecontidionsMet() WBEM Protocol Detection skipped (WBEM DISABLED GLOBALLY)  ");

            return false;
        }

        String ipAddress = node.getWorkingAddress();

        if (ipAddress == null) {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
                    "WbemClusterHandler::areAllPrecontidionsMet() IP Address is null for node : "
                            + node.getDeviceNameStandard());

            return false;
        }

        // A Linux node of type Unknown may still be a cluster member, so it bypasses the subtype
        // test below.
        if ( node.getDeviceType().equals("Unknown") &&
        		node.getOSType().equalsIgnoreCase("LINUX")){
        	bKeepGoing = true;
        }
        // If node does not have the Cluster/svcGuard xen/hp subtype then check if it is 
        // detected as HPSG cluster member. If so then bKeep going will be true else return.
        if ( !node.getDeviceSubTypes().contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString()) &&  
        		!node.getDeviceSubTypes().contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString()) && !bKeepGoing) {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
            		"WbemClusterHandler::areAllPrecontidionsMet(): is not a cluster/server node"); 
            return false;
        }

        // See if the node is a WBEM Enabled Server

        if (!node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO)) {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
                    "WbemClusterHandler::areAllPrecontidionsMet() " + node.getDeviceNameStandard()
                            + " does not have WBEM installed");

            return false;
        }

        // for Win2k3
        // "root/MSCluster"

        if (node.getOSNameStr().compareToIgnoreCase("Microsoft Windows Server 2003") == 0)
            strNameSpace = "root/MSCluster";
        else
            strNameSpace = "root/cimv2";

        // The namespace chosen above must match where CIM_Cluster lives, or the query fails and
        // detection stops here.
        if (!aQueryRemoteWBEMNode.isRemoteWBEMConnectionOK(node, strNameSpace, "CIM_Cluster")) {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
                    "WbemClusterHandler::areAllPrecontidionsMet() " + node.getDeviceNameStandard()
                            + " cannot query for CIM_Cluster");

            // The connection is closed on this failure path only; on success it stays open for
            // getAssociationData to use and close.
            aQueryRemoteWBEMNode.disconnectToRemoteNode();
            return false;
        }

        return true;
    }

    /**
     * This method will return true if the memberTreeNode exist as a member node in the cluster's tree node. Otherwise, false will be returned.
     * @param memberTreeNode - Tree node that you want to add as a member 
     * @param clusterTreeNode - The tree node you want to add the tree node into
     * @return true if the memberTreeNode exist as a member node in the cluster's tree node otherwise return false.
     */
    private boolean doesMemberTreeNodeExist(DefaultMutableTreeNode memberTreeNode, DefaultMutableTreeNode clusterTreeNode )
    {
    	if ((memberTreeNode == null) || (clusterTreeNode == null))
    		return false;
    	
    	int nMemberTreeCount = clusterTreeNode.getChildCount();
    	for (int i=0; i<nMemberTreeCount; i++)
    	{
    		DefaultMutableTreeNode aMemberTreeNode = (DefaultMutableTreeNode)clusterTreeNode.getChildAt(i);
    		if (aMemberTreeNode != null)
    		{
    			// Members are matched by their display string, so two distinct nodes with the same
    			// string count as one and the second is not added.
    			if (aMemberTreeNode.toString().equals(memberTreeNode.toString()))
    				return true;		//Node already exists
    		}
    	}
    	return false;
    }
    /**
     * Build the diagram tree node
     * @param node
     * @param clusterNodeAssoc
     * @param memberNodeAssoc
     */
    private void buildClusterTree(MxNode node,NodeAssociations clusterNodeAssoc, NodeAssociations memberNodeAssoc)
    {  
    	DefaultMutableTreeNode clusterTreeNode = clusterNodeAssoc.getContainerDeviceTree();
    	DefaultMutableTreeNode memberTreeNode = memberNodeAssoc.getContainerDeviceTree();
    	if ((memberTreeNode != null) &&
    			(clusterTreeNode != null))
    	{
			// The duplicate check keeps repeated identification runs from adding the same member
			// under the cluster again.
			if(!doesMemberTreeNodeExist(memberTreeNode, clusterTreeNode))
			{
				clusterTreeNode.add(memberTreeNode);
				// The modified tree is set back explicitly so the association object records the
				// change before it is persisted.
				clusterNodeAssoc.setContainerDeviceTree(clusterTreeNode);
			}
    	}
    }

    /**
     * This method will examine the deviceIdentificationData object for an
     * indication of a relationship to be remembered. This method will be called
     * if the current deviceIdentificationData object shows a relationship that
     * should be remembered in the topology of the current device.
     * 
     * @param node
     *            The node.
     * @param idInfo
     *            The deviceIdenficationData object.
     */
    @Override
    public void getAssociationData(MxNode node, DeviceIdentificationData idInfo) {
        QueryRemoteWBEMNode aQueryRemoteWBEMNode = new QueryRemoteWBEMNode();
        // The remote connection opened by the precondition check is reused for the cluster query
        // below.
        if (!areAllPreconditionsMet(node, aQueryRemoteWBEMNode)){
            return;
        }

        WbemClusterMain aWbemClusterMain = new WbemClusterMain();
        NodeAssociations clusterNodeAssoc = aWbemClusterMain.associateNodeToClusterType(node, aQueryRemoteWBEMNode);
        if (clusterNodeAssoc != null) {
        	// A cluster node does not get a NodeToCluster association to itself, but its container
        	// and parent are still set.
        	if (node.getDeviceType().compareToIgnoreCase("Cluster") != 0)
        		myNodeRelationships.setTheAssociation(node.getDeviceKey(), clusterNodeAssoc.getDeviceKey(), 
        			"NodeToCluster", false);
        	
            myNodeRelationships.setInContainer(true);
            myNodeRelationships.setParent(clusterNodeAssoc.getDeviceKey());
            myNodeRelationships.initializeTopologyTree();
            // The member is saved before the tree is built, and the cluster is saved afterwards
            // because buildClusterTree changes only the cluster's tree.
            myNodeRelationshipManager.update(myNodeRelationships);

            buildClusterTree(node, clusterNodeAssoc, myNodeRelationships);

            myNodeRelationshipManager.update(clusterNodeAssoc);
        } else {
            // When no cluster is found, stale NodeToCluster entries from earlier runs are removed.
            cleanUpAssociationData(node);
        }
        // This disconnect runs on both branches, so the connection from the precondition check is
        // always closed once the checks pass.
        aQueryRemoteWBEMNode.disconnectToRemoteNode();
    }

    /**
     * Loads the NodeToCluster associations of the node from the
     * device_associations table and rebuilds the container trees of the
     * cluster and its member servers.
     * 
     * @param node -
     *            The node whose associations are loaded
     * @return NodeAssociations - The associations of the node
     */
    @Override
    public NodeAssociations loadAssociationDataFromDb(MxNode node) {
    	// Need to check their local association which they may have created for the 
    	// cluster nodes and still may have there even if node is no longer 
    	// considered as node.
    	
        boolean bAssociationFound = false;
        Statement sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet sqlResultSet = null;

        // 0)  First step is to get the associations of the node
        int nodeDBKey = node.getDeviceKey();
        NodeAssociations aNodeAssociations = myNodeRelationshipManager.getNodeAssociations(nodeDBKey, true);
        
        // 1) Get the rows of the device_assocations table
        try {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
                    "WbemClusterHandler::loadAssociationDataFrom Db(): for node =" + nodeDBKey);

            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("WbemClusterHandler.loadAssociationDataFromDb");
            sqlStatement = sqlConnection.createStatement();
            // The query returns rows where the node is on either side, so one row may describe the
            // node as member or as cluster.
            sqlResultSet = sqlStatement.executeQuery("select * from device_associations where devicekey1=" + nodeDBKey
                    + " or devicekey2=" + nodeDBKey);

            int deviceKey1 = -1; // First Device Key association
            int deviceKey2 = -1; // Second Device Key association
            String strAssociationType = null;

            while (sqlResultSet.next()) {
                deviceKey1 = sqlResultSet.getInt(1); // First Device Key
                // association
                deviceKey2 = sqlResultSet.getInt(2); // Second Device Key
                // association
                strAssociationType = sqlResultSet.getString(3).trim();

                // Association types are compared after trimming and ignoring case, so padded or
                // differently cased values still match.
                if (strAssociationType.equalsIgnoreCase("NodeToCluster")) {
                	MxNode nodeFromDeviceKey1 = null;
                	// The node passed in is used directly when it is the first key, which avoids a
                	// lookup; otherwise a read-only copy is fetched.
                	if (deviceKey1 == nodeDBKey)
                	{
                		nodeFromDeviceKey1 = node;
                	}
                	else
                	{
                        try {
                            nodeFromDeviceKey1 = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey1);
                        } catch (MxUndefinedNodeException ex) {
                        	nodeFromDeviceKey1 = null;
                        }
                	}

                	// Only associations whose first device is a Server are applied; an undefined
                	// node is skipped, not treated as an error.
                	if ((nodeFromDeviceKey1 != null) &&
                			(nodeFromDeviceKey1.getDeviceType().equals("Server")))
                	{
	                	bAssociationFound = true;
	                	// When the node is the first key it is the member and the second key is
	                	// its cluster; otherwise the node is the cluster side.
	                	if (nodeDBKey == deviceKey1)
	                	{
	                    	aNodeAssociations.setInContainer(true);
	                    	aNodeAssociations.setParent(deviceKey2);
	                    	aNodeAssociations.initializeTopologyTree();
	
	                    	aNodeAssociations.setTheAssociation(deviceKey1, deviceKey2, "NodeToCluster", false);
	                    	NodeAssociations clusterNodeAssoc = myNodeRelationshipManager.getNodeAssociations(deviceKey2);
	                    	buildClusterTree(node, clusterNodeAssoc, aNodeAssociations);
	                    	myNodeRelationshipManager.update(aNodeAssociations);
	                    	myNodeRelationshipManager.update(clusterNodeAssoc);	                    	
	                	}
	                	else
	                	{
	                		aNodeAssociations.initializeTopologyTree();
	                		aNodeAssociations.setTheAssociation(deviceKey1, deviceKey2, "NodeToCluster", false);
	                		
	                		// Then at this point, you still need to add the dmtNode which will represent
	                		// your tree node for your svcguard cluster (root's node) into the 
	                		// container tree for all other members within the cluster's tree.
	                    	NodeAssociations serverNodeAssoc = myNodeRelationshipManager.getNodeAssociations(deviceKey1);
	                    	// On the cluster side the roles swap: this node's tree receives the
	                    	// server's tree as a child.
	                    	buildClusterTree(node, aNodeAssociations, serverNodeAssoc);
	                    	myNodeRelationshipManager.update(aNodeAssociations);
	                    	myNodeRelationshipManager.update(serverNodeAssoc);	                    	
	                	}
                	}
                }
            }

            sqlResultSet.close();
            sqlStatement.close();
            // Nulling the closed objects stops the finally block from closing them a second time.
            sqlResultSet = null;
            sqlStatement = null;

        } catch (SQLException sqlException) {
            DebugOutput.log(WbemClusterHandler.debugOut, 20,
                    "WbemHPComplexHandler::loadAssociationDataFrom Db(): SQL Exception for node = " + nodeDBKey + ":\n\t"
                            + sqlException);
        } finally {
            // The connection is always released here, and the statement and result set too when an
            // exception left them open.
            myNodeRelationshipManager.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }

        return aNodeAssociations;
    }

    /**
     * Set the type of the association of the specific plugin. As this plugin
     * can be told to load up different associations from process attributes, we
     * need to remember which type the current instance is.
     * 
     * @param associationType
     *            The association type as string.
     */
    @Override
    public void setAssociationType(String associationType) {
        m_associationType = associationType;
    }

    @Override
    public String getUIStringToDisplayInList(String associationType, String language) {
        return "";
    }

    @Override
    public boolean shouldBeInList(String associationType) {
        return true;
    }
    
    @Override
    public NodeAssociations buildContainerTree(NodeAssociations myAssoc, MxNode node1, MxNode node2) {
        return myAssoc;
    }

}
