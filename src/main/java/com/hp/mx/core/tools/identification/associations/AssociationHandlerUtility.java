package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Static helpers for managing associations between nodes, such as updating
 * association UI trees, loading association data from the database, and
 * looking up nodes by key or name.
 */
public class AssociationHandlerUtility {
    /**
     * One debug channel, keyed by this class, is shared by all the static helpers.
     */
    private static DebugSubsystem debugOutput = new DebugSubsystem(AssociationHandlerUtility.class);

    // types of changes to be performed on the container name
    private static int CHANGE_CONTAINER_NAME_TO_NO_CHANGE = 0;
    private static int CHANGE_CONTAINER_NAME_TO_ERROR = 1;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_REAL_NAME = 2;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_NODE_NAME = 3;
    private static int CHANGE_CONTAINER_NAME_TO_CONTAINER_UID = 4;
    private static int CHANGE_CONTAINER_NAME_TO_REAL_NAME_PLUS_CONTAINER_UID = 5;

    /**
     * The class holds only static helpers, so no instance is ever made.
     */
    private AssociationHandlerUtility() {
    }
    
    /***************************************************************************
     * Method Name: isMemberTreeAlreadyExists
     * 
     * Purpose:
     * 1. to find out if the memberTree object exists in the container tree object menber list
     * 
     * Inputs:  
     * @param: containerTreeNode - DefaultMutableTreeNode represents the container in association tree
     * @param: memberTreeNode - DefaultMutableTreeNode represents the member in association tree
     * 
     * Outputs:
     * @return: return true if the member tree node already exists in the container tree list; otherwise
     *          returns false
     *          
     */
    private static boolean isMemberTreeAlreadyExists(
        DefaultMutableTreeNode containerTreeNode, 
        DefaultMutableTreeNode memberTreeNode
    ) {
        // The count is read once, before the loop. The tree is not changed while it is being
        // scanned.
        int nMemberTreeCount = containerTreeNode.getChildCount();
        for (int i = 0; i < nMemberTreeCount; i++) {
            DefaultMutableTreeNode oneMemberTreeNode = (DefaultMutableTreeNode)containerTreeNode.getChildAt(i);
            // Null children are skipped rather than treated as a match.
            if (oneMemberTreeNode != null) {
                // Duplicates are detected by the tree nodes' display text ignoring case, not by
                // object identity. Two different members with the same label count as one.
                if (oneMemberTreeNode.toString().equalsIgnoreCase(memberTreeNode.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /***************************************************************************
     * Method Name: updateAssociationUITree
     * 
     * Purpose:
     * 1. to copy the DefaultTreeNode representation of the member node and then to add it to the 
     *    container node's tree
     * 
     * Inputs:  
     * @param: containerrNode - MxNode object represents the container in association
     * @param: memberNode - MxNode object represents the member in association
     * @param: nodeAssocMgr - NodeAssociationsManager object that holds the association information
     * 
     * Outputs:
     * @return: void
     *          
     */
    public static void updateAssociationUITree(
        MxNode containerrNode, 
        MxNode memberNode, 
        NodeAssociationsManager nodeAssocMgr
    ) {
        // Both association objects are fetched with the flag true before the private overload
        // runs. The overload returns early if either one is null.
        NodeAssociations containerNodeAssocs = nodeAssocMgr.getNodeAssociations(containerrNode.getDeviceKey(), true);
        NodeAssociations memberNodeAssocs = nodeAssocMgr.getNodeAssociations(memberNode.getDeviceKey(), true);
        updateAssociationUITree(containerrNode, memberNode, containerNodeAssocs, memberNodeAssocs, nodeAssocMgr);
    }

    /***************************************************************************
     * Method Name: updateAssociationUITree
     * 
     * Purpose:
     * 1. to copy the DefaultTreeNode representation of the member node and then to add it to the 
     *    container node's tree
     * 
     * Inputs:  
     * @param: containerNode - MxNode object represents the container in association
     * @param: memberNode - MxNode object represents the member in association
     * @param: containerNodeAssocs - NodeAssociations object for the container device
     * @param: memberNodeAssocs - NodeAssociations object for the member device
     * @param: nodeAssocMgr - NodeAssociationsManager object that holds the association information
     * 
     * Outputs:
     * @return: void
     *          
     */
    private static void updateAssociationUITree(
        MxNode containerNode, 
        MxNode memberNode, 
        NodeAssociations containerNodeAssocs, 
        NodeAssociations memberNodeAssocs, 
        NodeAssociationsManager nodeAssocMgr
    ) {
        // validating the parameters
        if (containerNode == null || containerNodeAssocs == null ||
            memberNodeAssocs == null || nodeAssocMgr == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
                "AssociationHandlerUtility.updateAssociationUITree() - premature exit\n" + //$NON-NLS-1$
                "\treason           = member and/or container NodeAssociations oject does not exist in DB\n" + //$NON-NLS-1$
                "\t                   OR nodeAssocMgr REQUIRED parameter for this API function is NULL\n" + //$NON-NLS-1$
                "********************************************************"); //$NON-NLS-1$
            return;
        }
        
        // copying the DefaultTreeNode from the member NodeAssociations object to the container's
        DefaultMutableTreeNode containerTreeNode = containerNodeAssocs.getContainerDeviceTree();
        DefaultMutableTreeNode memberTreeNode = memberNodeAssocs.getContainerDeviceTree();
        // Both trees must exist before one can be attached under the other. Otherwise the call is
        // logged and nothing changes.
        if (containerTreeNode != null && memberTreeNode != null) {
            if (isMemberTreeAlreadyExists(containerTreeNode, memberTreeNode)) {
                debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
                    "AssociationHandlerUtility.updateAssociationUITree()\n" + //$NON-NLS-1$
                    "reason = member does not exist in container UI tree.\n" + //$NON-NLS-1$
                    "\tcontainer name   = " + containerNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tcontainer IP     = " + containerNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tcontainer DB key = " + containerNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tcontainer UID    = " + containerNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tmember name      = " + memberNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tmember IP        = " + memberNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tmember DB key    = " + memberNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "\tmember UID       = " + memberNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                    "********************************************************"); //$NON-NLS-1$
                // When the member is already present, nothing is added and the manager is not
                // updated.
                return;
            }
            // DefaultMutableTreeNode.add removes the member tree from any previous parent first.
            // So a member moved here is no longer shown under another container's tree.
            containerTreeNode.add(memberTreeNode);
            // The changed tree is stored back and the container is saved through the manager. Only
            // the container is updated here, because the member's record is not changed.
            containerNodeAssocs.setContainerDeviceTree(containerTreeNode);
            nodeAssocMgr.update(containerNodeAssocs);

        } else {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
                "AssociationHandlerUtility.updateAssociationUITree() - premature exit\n" + //$NON-NLS-1$
                "reason = member and/or cluster DefaultMutableTreeNode oject does not exist\n" + //$NON-NLS-1$
                "\tcontainer name   = " + containerNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer IP     = " + containerNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer DB key = " + containerNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer UID    = " + containerNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember name      = " + memberNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember IP        = " + memberNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember DB key    = " + memberNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember UID       = " + memberNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
            return;
        }
    }

    /***************************************************************************
     * Method Name: buildAssociationUITreeFromDB
     * 
     * Purpose:
     * 1. Add the member's UI association tree to the container's tree and store both
     *    NodeAssociations objects in the manager
     * 
     * Inputs:  
     * @param: containerNodeAssoc - NodeAssociations object for the container device
     * @param: memberNodeAssoc - NodeAssociations object for the member device
     * @param: nodeAssocMgr - NodeAssociationsManager object that holds the association information
     *          
     * Outputs:
     * @return: void
     *          
     */
    private static void buildAssociationUITreeFromDB(
        NodeAssociations containerNodeAssoc,
        NodeAssociations memberNodeAssoc, 
        NodeAssociationsManager nodeAssocMgr
    ) {
        
        // validating the parameters
        if (containerNodeAssoc == null || memberNodeAssoc == null) {        	
            // A null argument here ends the call without touching the manager.
            debugOutput.warning("\n********************************************************" + //$NON-NLS-1$
            	"AssociationHandlerUtility.updateAssociationUITree() - premature exit\n" + //$NON-NLS-1$
            	"\treason = one of the REQUIRED parameter is null\n" + //$NON-NLS-1$
            	"********************************************************"); //$NON-NLS-1$
            return;
        }
        
        // copying the DefaultTreeNode from the member NodeAssociations object to the container's
        DefaultMutableTreeNode containerTreeNode = containerNodeAssoc.getContainerDeviceTree();
        DefaultMutableTreeNode memberTreeNode = memberNodeAssoc.getContainerDeviceTree();
        if (containerTreeNode != null && memberTreeNode != null) {
            if (isMemberTreeAlreadyExists(containerTreeNode, memberTreeNode)) {
                // member already exists in container tree
                debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
                    "AssociationHandlerUtility.updateAssociationUITree()\n" + //$NON-NLS-1$
                    "reason = member is already in container tree; no need to add\n" + //$NON-NLS-1$
                    "********************************************************"); //$NON-NLS-1$
                // Both objects are stored in the manager even when nothing is added, so the
                // loader's changes to them, such as the parent and association set just before
                // this call, are still kept.
                nodeAssocMgr.update(containerNodeAssoc);
                nodeAssocMgr.update(memberNodeAssoc);
                return;
            }
            // Adding moves the member tree under the container, as in updateAssociationUITree, and
            // the container object is then stored with the changed tree.
            containerTreeNode.add(memberTreeNode);
            containerNodeAssoc.setContainerDeviceTree(containerTreeNode);
            nodeAssocMgr.update(containerNodeAssoc);
            nodeAssocMgr.update(memberNodeAssoc);

        } else {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
                "AssociationHandlerUtility.updateAssociationUITree() - premature exit\n" + //$NON-NLS-1$
                "reason = cannot get DefaultMutableTreeNode object for either/both\n" + //$NON-NLS-1$
                "         the container and member node(s)\n" + //$NON-NLS-1$
                "********************************************************"); //$NON-NLS-1$
            // Even when a tree is missing, both association objects are stored. The association
            // data is kept, and only the UI tree link is absent.
            nodeAssocMgr.update(containerNodeAssoc);
            nodeAssocMgr.update(memberNodeAssoc);
        }
        
    }

    /***************************************************************************
     * Method Name: loadAssociationDataFromDb
     * 
     * Purpose:
     * 1. to load association data from the device association DB table for the specified node 
     *    using the node's deviceKey, both where it is the member and where it is the container
     * 2. to build a UI association tree for server devices from the loaded association data
     * 
     * Inputs:  
     * @param: targetNode - MxNode object to be used to search for association data
     * @param: nodeAssocMgr - NodeAssociationsManager object that holds the association information
     * @param: strAssociationType - String for the association type to be checked
     *               
     * Outputs:
     * @return: return the NodeAssociations object of the specified targetNode, or null if
     *          targetNode or nodeAssocMgr is null
     */
    public static NodeAssociations loadAssociationDataFromDb(
            MxNode targetNode, 
            NodeAssociationsManager nodeAssocMgr,
            String strAssociationType
    ) {
        
        Statement sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet sqlResultSet = null;

        // validating specified parameters
        if (targetNode == null || nodeAssocMgr == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
            	"AssociationHandlerUtility.loadAssociationDataFromDb() - premature exit\n" + //$NON-NLS-1$
            	"reason  = one of the REQUIRED parameter(s) is missing\n" + //$NON-NLS-1$
            	"********************************************************"); //$NON-NLS-1$
            return null;
        }

        int targetNodeDeviceKey = targetNode.getDeviceKey();
        // This is fetched before the type check, so a call with a null association type still
        // returns the node's associations, only without reading the database.
        NodeAssociations targetNodeAssoc = nodeAssocMgr.getNodeAssociations(targetNodeDeviceKey, true);
        if (strAssociationType == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
            	"AssociationHandlerUtility.loadAssociationDataFromDb() - premature exit\n" + //$NON-NLS-1$
            	"reason  = one of the REQUIRED parameter(s) is missing\n" + //$NON-NLS-1$
                "\tnode name   = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode IP     = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode DB key = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode GUID   = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
            // A null association type is logged, and the associations are returned as already held
            // in the manager.
            return targetNodeAssoc;
        }
        
        // connect to DB and search association table to see if there is any association
        // for both the container and member using device key
        try {
            
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("AssociationHandlerUtility.loadAssociationDataFromDb"); //$NON-NLS-1$
            sqlStatement = sqlConnection.createStatement();
            // Each row pairs devicekey1 (the member) with devicekey2 (the container), so one query
            // finds rows where the target is on either side. The key is an int, so the text of the
            // query is only digits and the keyword.
            sqlResultSet = sqlStatement.executeQuery("select * from device_associations where devicekey1=" + //$NON-NLS-1$
                targetNodeDeviceKey + " or devicekey2=" + targetNodeDeviceKey); //$NON-NLS-1$
            
            
            // These start at -1 and are overwritten by every row before use.
            int deviceKey1 = -1;
            int deviceKey2 = -1;
            String strAssociationTypeFound = null;
            while(sqlResultSet.next()) {
                
                deviceKey1 = sqlResultSet.getInt(1);
                deviceKey2 = sqlResultSet.getInt(2);
                // The stored type is trimmed and then compared ignoring case, so padding or a case
                // difference in the column does not stop a row from matching.
                strAssociationTypeFound = sqlResultSet.getString(3).trim();
             
                // if the strAssociationTypeFound is equal to the wanted strAssociationType then
                // get a valid MxNode object for deviceKey1 if it matches targetNode's deviceKey then
                // use the targetNode, otherwise get another node's DB data
                if (strAssociationTypeFound.equalsIgnoreCase(strAssociationType)) {
                    // check to see if the association involved the server node
                    // first we need to get the node using its device key from the node controller 
                    MxNode nodeFromDeviceKey1 = null;
                    
                    // If the member is the target, its own object is reused and no controller
                    // lookup is made. The deleted check below then applies only to other nodes.
                    if (deviceKey1 == targetNodeDeviceKey) {
                        nodeFromDeviceKey1 = targetNode;
                    } else {
                        try {
                            nodeFromDeviceKey1 = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey1);
                            if (nodeFromDeviceKey1 == null || nodeFromDeviceKey1.isDeviceDeleted()) {
                                // A member that is unknown or deleted drops the row. The loop
                                // moves on to the next row, so one bad row does not end the load.
                                continue;
                            }
                        } catch (MxUndefinedNodeException ex) {
                            debugOutput.exception(
                                "\n********************************************************\n" + //$NON-NLS-1$
                                "AssociationHandlerUtility.loadAssociationDataFromDb() - MxUndefinedNodeException\n" + //$NON-NLS-1$
                                "reason = Attempt to get member node with deviceKey1 = " + deviceKey1 + " failed.\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode name   = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode IP     = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode DB key = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode GUID   = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tAssoc type  = " + strAssociationType + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "********************************************************"); //$NON-NLS-1$
                            nodeFromDeviceKey1 = null;
                            continue;
                        }
                    }
                
                    // only server is supported, therefore we need to check for Server type
                    if (nodeFromDeviceKey1 != null && nodeFromDeviceKey1.getDeviceType().equals("Server")) { //$NON-NLS-1$
                        // the container node must exist and not be deleted
                        try {
                            // The container is looked up only to confirm it exists and is not
                            // deleted. The node itself is not used afterward, and a missing
                            // container skips the whole row.
                            MxNode containerNode = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey2);
                            if (containerNode == null || containerNode.isDeviceDeleted()) {
                                continue;
                            }
                        } catch (MxUndefinedNodeException ex) {
                            debugOutput.exception(
                                "\n********************************************************\n" + //$NON-NLS-1$
                                "AssociationHandlerUtility.loadAssociationDataFromDb() - MxUndefinedNodeException\n" + //$NON-NLS-1$
                                "reason = Attempt to get container node with deviceKey2 = " + deviceKey2 + " failed.\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode name   = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode IP     = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode DB key = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tnode GUID   = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "\tAssoc type  = " + strAssociationType + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                "********************************************************"); //$NON-NLS-1$
                            continue;
                        }
                        
                        // When the row's first key is the target, the target is the member and
                        // deviceKey2 is its container. Otherwise the target is the container and
                        // deviceKey1 is its member.
                        if (deviceKey1 == targetNodeDeviceKey) {
                            // the target node is the member: mark it as being in a container,
                            // set its parent and record the association
                            targetNodeAssoc.setInContainer(true);
                            targetNodeAssoc.setParent(deviceKey2);
                            // The topology tree is initialized before setTheAssociation on each
                            // matching row, so both calls run once per row, not once per load.
                            targetNodeAssoc.initializeTopologyTree();
                            targetNodeAssoc.setTheAssociation(deviceKey1, deviceKey2, strAssociationType, false);
                            
                            // the container's associations may be missing; skip the row then
                            NodeAssociations containerNodeAssoc = nodeAssocMgr.getNodeAssociations(deviceKey2);
                            // Unlike the earlier lookups, this one passes no second argument. A
                            // null result means the container has no associations in the manager,
                            // and the row is skipped after the target's own association has
                            // already been recorded.
                            if (containerNodeAssoc == null) {
                                continue;
                            }
                            containerNodeAssoc.initializeTopologyTree();
                        
                            // The container's associations go first and the member's second.
                            // buildAssociationUITreeFromDB adds the second tree under the first,
                            // so swapping them would invert the hierarchy.
                            buildAssociationUITreeFromDB(containerNodeAssoc, targetNodeAssoc, nodeAssocMgr);
                        } else {
                            // the target node is the container: record the association
                            // with its member
                            targetNodeAssoc.initializeTopologyTree();
                            targetNodeAssoc.setTheAssociation(deviceKey1, deviceKey2, strAssociationType, false);
                            
                            // the member's associations may be missing; skip the row then
                            NodeAssociations memberNodeAssoc = nodeAssocMgr.getNodeAssociations(deviceKey1);
                            // As on the member path, a missing member association skips the UI
                            // tree step only. The target's association for this row is already
                            // set.
                            if (memberNodeAssoc == null) {
                                continue;
                            }
                            memberNodeAssoc.initializeTopologyTree();
                        
                            buildAssociationUITreeFromDB(targetNodeAssoc, memberNodeAssoc, nodeAssocMgr);
                        }
                    }
                } // end if
            } // end while loop
            
            // These are closed and set to null on success, so the release in finally receives null
            // for them and only the connection is still open to free.
            sqlResultSet.close();   // resultset no longer used
            sqlStatement.close();   // statement no longer used
            sqlResultSet = null;
            sqlStatement = null;
        } catch (SQLException sqlException) {
            debugOutput.exception(
                "\n********************************************************\n" + //$NON-NLS-1$
                "AssociationHandlerUtility.loadAssociationDataFromDBForMemberNode() - SQLException\n" + //$NON-NLS-1$
                "reason = error attempting to execute against device association DB using device key = " + targetNodeDeviceKey + " failed.\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode name   = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode IP     = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode DB key = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tnode GUID   = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tAssoc type  = " + strAssociationType + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
            
        } finally {
            // This runs on every path, including an SQLException part way through the rows, so the
            // connection is always handed back to the manager.
            nodeAssocMgr.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }
        
        // Rows handled before an SQLException stay applied. The caller therefore gets a partly
        // loaded object, not null, when the query fails.
        return targetNodeAssoc;
    }

    /***************************************************************************
     * Method Name: getContainerNodeFromDeviceIdentificationData
     * 
     * Purpose:
     * 1. get a MxNode object representing a container node using the specified 
     *    node attribute name from DeviceIdentification object
     * 
     * Inputs:  
     * @param: memberNode - MxNode object to be used to search for (i.e. the member node)
     * @param: idInfo - DeviceIdentificationData object used to get the container node
     * @param: strAttributeName - String for the attribute name to be searched by in idInfo
     *
     * Outputs:
     * @return: return a valid MxNode object if one was found using the specified node attribute name and search it
     *          from the DeviceIdentificationData; otherwise, return null if no node was found 
     *
     */
    public static MxNode getContainerNodeFromDeviceIdentificationData(
        MxNode memberNode, 
        DeviceIdentificationData idInfo,
        String strAttributeName
    ) {

        // validating the specified parameters
        if (memberNode == null || idInfo == null || strAttributeName == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
	            "AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData() - premature exit\n" + //$NON-NLS-1$
	            "reason = one of the REQUIRED parameters to this API is null\n" + //$NON-NLS-1$
	            "********************************************************"); //$NON-NLS-1$
            return null;
        }

        // The attribute name is used as the type key for the identification data. A null or empty
        // list means no container was identified.
        ArrayList<MxNode> containerNodeList = idInfo.getListOfNodesByType(strAttributeName);
        if (containerNodeList != null && !containerNodeList.isEmpty()) {
            MxNode containerNode = null;
            try {
                // getting the first container node from list
                containerNode = containerNodeList.get(0);
            } catch (IndexOutOfBoundsException ex) {
                debugOutput.exception("\n********************************************************\n" + //$NON-NLS-1$
                	"AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData() - IndexOutOfBoundsException\n" + //$NON-NLS-1$
                	"reason = cannot get container node using from DeviceIdentification object\n" + //$NON-NLS-1$
                	"\tmember node name   = " + memberNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                	"\tmember node IP     = " + memberNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                	"\tmember node DB key = " + memberNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                	"\tmember node UID    = " + memberNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                	"\tattribute name   = " + strAttributeName + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                	"********************************************************"); //$NON-NLS-1$
                return null;
            }
            debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData()\n" + //$NON-NLS-1$
                "reason = able to get the following container node in DeviceIdentification object using specified attribute\n" + //$NON-NLS-1$
                "\tcontainer node name   = " + containerNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer node IP     = " + containerNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer node DB key = " + containerNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tcontainer node UID    = " + containerNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember node name      = " + memberNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember node IP        = " + memberNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember node DB key    = " + memberNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tmember node UID       = " + memberNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "\tattribute name        = " + strAttributeName + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
            // The returned node comes from the identification data, not from the node controller,
            // so it need not be stored in the database.
            return containerNode;
        }
        debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
        	"AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData()\n" + //$NON-NLS-1$
            "reason = container node was not defined in DeviceIdentification object using specified attribute\n" + //$NON-NLS-1$
            "\tmember node name   = " + memberNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            "\tmember node IP     = " + memberNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            "\tmember node DB key = " + memberNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            "\tmember node UID    = " + memberNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            "\tattribute name   = " + strAttributeName + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            "********************************************************"); //$NON-NLS-1$
        return null;
    }
    
    /***************************************************************************
     * Method Name: getNodeInDBByDeviceKey
     * 
     * Purpose:
     * 1. to get a valid MxNode object from NodeController using deviceKey
     * 
     * Inputs:  
     * @param: nDeviceKey - device key to be used to find the node
     * @param: bMustBeInDB - true if the node must be in DB to be returned as a valid object
     *         otherwise false
     *  
     * Outputs:
     * @return: return a valid MxNode object if the node can be found using the specified device key and 
     *          the search criteria; otherwise, return null if no matches
     *          
     */
    public static MxNode getNodeInDBByDeviceKey(int nDeviceKey, boolean bMustBeInDB) {

        MxNode nodeInDB = null;
        // Only negative keys are rejected here, and zero is passed on to the controller.
        if (nDeviceKey < 0) {
            // a negative device key cannot be used to search for the node
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
            	"AssociationHandlerUtility.getNodeInDBByDeviceKey() - premature exit\n" + //$NON-NLS-1$
            	"reason = deviceKey value is invalid\n" + //$NON-NLS-1$
            	"\tDevice Key = " + nDeviceKey + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
            	"********************************************************"); //$NON-NLS-1$
            return null;
        }
        
        // look the node up by device key
        try {
            nodeInDB = MxNodeController.getDefaultControllerNoEx().getNodeByKey(nDeviceKey);
            // A found node is still refused when it is deleted or, if bMustBeInDB is true, when it
            // is not stored in the database. Each of these cases returns null, just as an unknown
            // key does.
            if (nodeInDB == null || nodeInDB.isDeviceDeleted() ||
                (bMustBeInDB && !nodeInDB.isDeviceInDB())) {
                return null;
            }
            return nodeInDB;
        } catch (MxUndefinedNodeException ex) {
            // An unknown key is logged as a warning and mapped to null, so callers only see null.
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.getNodeInDBByDeviceKey() - MxUndefinedNodeException\n" + //$NON-NLS-1$
               	"reason = Node does not exists with the following deviceKey value:\n" + //$NON-NLS-1$
               	"\tDevice Key = " + nDeviceKey + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
               	"********************************************************"); //$NON-NLS-1$
            return null;
        }
        
    }
    
    /***************************************************************************
     * Method Name: getNodeInDB
     * 
     * Purpose:
     * 1. to get a valid MxNode object from NodeController using either uniqueIdentifier or 
     *    hostName (i.e. node name) depending on bFindByUniqueID parameter value
     * 
     * Inputs:  
     * @param: strData - String for either hostname or uniqueIdentifier to be used as search key
     * @param: bFindByUniqueID - true if searching by uniqueIdentifier, otherwise false means 
     *         searching by node name
     * @param: bMustBeInDB - true if the node must be in DB to be returned as a valid object
     *         otherwise false means that the node does not need to be in DB to be returned as a 
     *         valid object 
     *
     * Outputs:
     * @return: return a valid MxNode object if the node can be found using the specified data and 
     *          the search criteria; otherwise, return null if no matches      
     */
    public static MxNode getNodeInDB(String strData, boolean bFindByUniqueID, boolean bMustBeInDB) {
        
        MxNode nodeInDB = null;
        
        // A null search value returns null without logging, unlike the other lookups in this
        // class.
        if (strData == null) {
            return null;
        }

        try {
            // The same string is matched either against the normalized unique identifier or
            // against the node or host name, depending on the flag.
            if (bFindByUniqueID) {
                nodeInDB = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(strData);
            } else {
                nodeInDB = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(strData);
            }
            
            // The deleted and in-database filters match those in getNodeInDBByDeviceKey.
            if (nodeInDB == null || nodeInDB.isDeviceDeleted() || 
                (bMustBeInDB && !nodeInDB.isDeviceInDB())) {
                return null;
            }
            return nodeInDB;
        } catch (MxUndefinedNodeException ex) {
            // Both lookup exceptions become null, so the caller cannot tell a bad name from a
            // missing node.
            return null;
        } catch (MxInvalidNodeNameException ex) {
            return null;
        }
        
    }

    /***************************************************************************
     * Method Name: isTargetNodeExistsInDB
     * 
     * Purpose:
     * 1. to check if specified target node exists in nodeManager by checking its unique ID 
     *    and then its node name
     * 
     * Inputs:  
     * @param: targetNode - MxNode for the node to be compared to
     * @param: bMustBeInDB - true if the node must be in DB to be returned as a valid object
     *         otherwise false means that the node does not need to be in DB to be returned as a 
     *         valid object
     * 
     * Outputs:
     * @return: return MxNode object representing the specified target node in the nodeManager
     *          otherwise return null if no match can be found/done
     */
    public static MxNode isTargetNodeExistsInDB(
        MxNode targetNode,
        boolean bMustBeInDB) 
    {

        if (targetNode == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDB() - premature exit\n" + //$NON-NLS-1$
               	"reason = one of the REQUIRED parameters to this API is null\n" + //$NON-NLS-1$
               	"********************************************************"); //$NON-NLS-1$
            return null;
        }

        MxNode nodeInDB = null;
        String strUniqueID = targetNode.getUniqueIdentifier();
        String strNodeName = targetNode.getDeviceNameStandard();
        
        // first use uniqueIdentifier to search
        nodeInDB = getNodeInDB(strUniqueID, true, bMustBeInDB);
        
        if (nodeInDB == null) {
            // search by node name
            nodeInDB = getNodeInDB(strNodeName, false, bMustBeInDB);
        }

        if (nodeInDB == null) {
            debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDB()\n" + //$NON-NLS-1$
            	"reason = Cannot find the following node in DB:\n" + //$NON-NLS-1$
        		"\tnode name    = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tnode IP      = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tnode DB key  = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tnode UID     = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
        } else {
            debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDB()\n" + //$NON-NLS-1$
            	"reason = found the following node in DB:\n" + //$NON-NLS-1$
        		"\tfound in DB node name    = " + nodeInDB.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node IP      = " + nodeInDB.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node DB key  = " + nodeInDB.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node UID     = " + nodeInDB.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tsearched by node name    = " + targetNode.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tsearched by node IP      = " + targetNode.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tsearched by node DB key  = " + targetNode.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tsearched by node UID     = " + targetNode.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
        }
        // Despite the method name, the result is the matched node or null, not a boolean.
        return nodeInDB;
        
    }

    /***************************************************************************
     * Method Name: isTargetNodeExistsInDBByName
     * 
     * Purpose:
     * 1. to check if the target node identified by the specified name exists in nodeManager 
     * 
     * Inputs:  
     * @param: strTargetNodeName - String for the node name to be compared to
     * @param: bMustBeInDB - true if the node must be in DB to be returned as a valid object
     *         otherwise false means that the node does not need to be in DB to be returned
     *                                          
     * Outputs:
     * @return: return MxNode object representing the specified target node name in the nodeManager
     *          otherwise return null if the node cannot been found
     */
    public static MxNode isTargetNodeExistsInDBByName(String strTargetNodeName, boolean bMustBeInDB) {

        if (strTargetNodeName == null) {
            debugOutput.warning("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDBByName() - premature exit\n" + //$NON-NLS-1$
               	"reason = one of the REQUIRED parameters to this API is null\n" + //$NON-NLS-1$
               	"********************************************************"); //$NON-NLS-1$
            return null;
        }

        // Only a name search is done here, with the same deleted and in-database filters as
        // getNodeInDB.
        MxNode nodeInDB = getNodeInDB(strTargetNodeName, false, bMustBeInDB);

        if (nodeInDB == null) {
            debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDBByName()\n" + //$NON-NLS-1$
            	"reason = Cannot find the node in DB using the following node name:\n" + //$NON-NLS-1$
        		"\tnode name    = " + strTargetNodeName + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
        } else {
            debugOutput.fine("\n********************************************************\n" + //$NON-NLS-1$
               	"AssociationHandlerUtility.isTargetNodeExistsInDBByName()\n" + //$NON-NLS-1$
            	"reason = found the following node in DB by node name search:\n" + //$NON-NLS-1$
        		"\tfound in DB node name    = " + nodeInDB.getDeviceNameStandard() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node IP      = " + nodeInDB.getWorkingAddress() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node DB key  = " + nodeInDB.getDeviceKey() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tfound in DB node UID     = " + nodeInDB.getUniqueIdentifier() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        		"\tsearched by node name    = " + strTargetNodeName + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "********************************************************"); //$NON-NLS-1$
        }
        // Like isTargetNodeExistsInDB, this returns the matched node or null.
        return nodeInDB;
        
    }

}
