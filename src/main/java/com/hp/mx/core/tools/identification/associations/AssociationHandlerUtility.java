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
import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import java.util.List;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import java.sql.PreparedStatement;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import java.util.Vector;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;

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

// Looks up nodes by their identifier, renames a node, and finds or attaches management path
// objects between a container node and a member node.

    /**
     * Check the UID of the target node to see if it already exists in DB.
     * @param  targetNodeUID - the unique identifier of the node to search for
     * @param  bMustBeInDB   - passed on to the DB lookup
     * @return null if the node was not found, otherwise the MxNode found in DB
     */
    public static MxNode    isTargetNodeExistsInDBByUID ( String targetNodeUID,  boolean bMustBeInDB )
    {
        // A null identifier is not searched for; null is returned, the same as when no node is
        // found.
        if ( targetNodeUID == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }
     
        MxNode  nodeInDB    =  null;

        try
        {
            // The second argument is always true here; only the must-be-in-DB flag comes from the
            // caller.
            nodeInDB    =  getNodeInDB ( targetNodeUID, true, bMustBeInDB );

            if ( nodeInDB == null )
            {
                debugOutput.fine ("\n********************************************************" +
                                  "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID()" +
                                  "\nreason = Cannot find the node in DB using the following node UID:" +
                                  "\n\tnode UID    = " + targetNodeUID + 
                                  "\n********************************************************" );
            }
            else
            {
                debugOutput.fine ("\n********************************************************" +
                                  "\nAssociationHandlerUtility.isTargetNodeExistsInDBByUID()" +
                                  "\nreason = found the following node in DB by node's UID search:" +
                                  "\n\tfound in DB node name    = " + nodeInDB.getDeviceNameStandard() +
                                  "\n\tfound in DB node IP      = " + nodeInDB.getWorkingAddress() + 
                                  "\n\tfound in DB node DB key  = " + nodeInDB.getDeviceKey() + 
                                  "\n\tfound in DB node UID     = " + nodeInDB.getUniqueIdentifier() +
                                  "\n\tsearched by node UID     = " + targetNodeUID + 
                                  "\n********************************************************" );
            }
        }
        catch ( RuntimeException rtexp )
        {
            throw rtexp;
        }

        return nodeInDB;
    }

    /**
     * @param  targetNode - the node as a target for renaming its name.
     * @param  strNewNodeName - the new name to be set to the input node (targetNode).
     * @return null if exception, otherwise the renamed node.
     */
    public static MxNode    changeNodeName ( MxNode targetNode, String strNewNodeName )
    {
        // Both the node and the new name are required; nothing is changed when either is null.
        if ( targetNode == null || strNewNodeName == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.changeNodeName() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        try
        {
            // Must set to the node object, else no DB updating occurs:
            targetNode.setName( new MxNodeName( strNewNodeName ) );
        }
        catch ( MxInvalidNodeNameException invalidNodeNameExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.changeNodeName() - MxInvalidNodeNameException" +
                                   "\nreason = cannot set the following node with a new name:" +
                                   "\n\ttarget node name   = " + targetNode.getDeviceNameStandard() +
                                   "\n\ttarget node IP     = " + targetNode.getWorkingAddress() + 
                                   "\n\ttarget node DB key = " + targetNode.getDeviceKey() + 
                                   "\n\ttarget node UID    = " + targetNode.getUniqueIdentifier() +
                                   "\n\tnew name           = " + strNewNodeName + 
                                   "\n********************************************************" );

            return null;
        }

        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.changeNodeName()" +
                          "\nreason = output of the node after changing its name:" +
                          "\n\ttarget node name    = " + targetNode.getDeviceNameStandard() +
                          "\n\ttarget node IP      = " + targetNode.getWorkingAddress() + 
                          "\n\ttarget node DB key  = " + targetNode.getDeviceKey() + 
                          "\n\ttarget node UID     = " + targetNode.getUniqueIdentifier() +
                          "\n\tchaned node name to = " + strNewNodeName + 
                          "\n********************************************************" );

        // The same object that was passed in is returned, now carrying the new name.
        return targetNode;
    }

    /**
     * This API would check if a specified container node has an MRO that is managing the specified member node (via its MAO IP).
     * It also prints a warning if the found MRO has a null credential.
     * @param containerNode - needed to get the container's MROs.
     * @param memberNode - the member node used to represent the MAO IP
     * @param strProfile - specify which profile to look in
     * @return null if the container node does not have an MRO managing the member MAO, otherwise the CIMOMMRO that matches the argument values.
     */
    public static CIMOMMRO  isContainerHasMemberMAO ( MxNode containerNode, MxNode memberNode, String strProfile )
    {
        List                containerMROList    =  null;

        // All three arguments are required; with any of them null no lookup is done and null is
        // returned.
        if ( containerNode == null || memberNode == null || strProfile == null )
        {
            debugOutput.warning ("\n" + 
                                 "********************************************************" +
                                 "AssociationHandlerUtility.isContainerHasMemberMAO() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        try
        {
            // The same lookup call is used for the container here and for a single node in
            // getMROWithThisProfile, so both searches start from the MROs that manage the given
            // node's GUID.
            containerMROList = MpoController.getDefaultController().getListofManagementPathsManaging ( new MxCoreTransaction(), containerNode.getGUID() );
        }
        catch ( MxUndefinedNodeException mxundefnodeexp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.isContainerHasMemberMAO() - MxUndefinedNodeException" +
                                   "\nreason = cannot get MRO using container's GUID" +
                                   "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                   "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                   "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                   "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                   "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                   "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                   "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                   "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                   "\n\tMRO profile used     = " + strProfile + 
                                   "\n********************************************************" );

            return null;
        }
        catch ( MxObjectPersistenceException objPersistExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.isContainerHasMemberMAO() - MxObjectPersistenceException" +
                                   "\nreason = cannot get MRO using container's GUID" +
                                   "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                   "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                   "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                   "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                   "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                   "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                   "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                   "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                   "\n\tMRO profile used     = " + strProfile + 
                                   "\n********************************************************" );
        }

        // A persistence failure in the lookup does not return early; it leaves the list null, so
        // that case also ends up here and returns null, with an extra "no MRO found" message after
        // the exception log.
        if ( containerMROList == null || containerMROList.size() == 0 )
        {
            debugOutput.fine ("\n********************************************************"+
                              "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                              "\nreason = no MRO found in the following container node" +
                              "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                              "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                              "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                              "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                              "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                              "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                              "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                              "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                              "\n\tMRO profile used     = " + strProfile + 
                              "\n********************************************************" );

            return null;
        }

        CIMOMMRO oneMro            =  null;
        CIMOMMAO oneMao            =  null;
        int      nListCounter      =  0;
        int      nListSize         =  containerMROList.size();

        // Read once before the loop; every MAO address is compared against this value.
        String   strMemberIPAddr   =  memberNode.getWorkingAddress();

        for ( nListCounter = 0; nListCounter < nListSize; nListCounter++ )
        {
            oneMro    =  (CIMOMMRO)containerMROList.get ( nListCounter );

            // A null entry stops the whole search and returns null, even if a later entry would
            // have matched.
            if ( oneMro == null )
                return null;

            oneMao    =  (CIMOMMAO)oneMro.getMao();

            // MROs without an MAO cannot be compared by address and are passed over.
            if ( oneMao != null )
            {
                // A match needs both the member's working address on the MAO and the profile in
                // the MRO's profile list; the first MRO meeting both wins, so list order decides
                // the result when several match.
                if ( oneMao.getIPAddress().equals ( strMemberIPAddr ) && oneMro.getProfileList().contains ( strProfile ) )
                {
                    // A null credential is only reported; the MRO is still returned, so callers
                    // must check the credential themselves.
                    if ( oneMro.getNodeCredential() == null )
                    {
                        debugOutput.warning ( "\n********************************************************" +
                                              "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                                              "\nreason = a null CREDENTIAL MRO found in the following container node with profile:" +
                                              "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                              "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                              "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                              "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                              "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                              "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                              "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                              "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                              "\n\tMRO profile used     = " + strProfile + 
                                              "\n\tMRO namespace        = " + oneMro.getNameSpace() +
                                              "\n\tMRO CS path          = " + oneMro.getCimCSPath() +
                                              "\n\tMRO node key         = " + oneMro.getNodeKey() +
                                              "\n\tMRO's MAO IP         = " + oneMro.getMao().getIPAddress() +
                                              "\n********************************************************" );
                    }
                    else
                    {
                        debugOutput.fine ( "\n********************************************************" +
                                           "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                                           "\nreason = a proper CREDENTIAL MRO found in the following container node with profile:" +
                                           "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                                           "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                                           "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                                           "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                                           "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                                           "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                                           "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                                           "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                                           "\n\tMRO profile used     = " + strProfile + 
                                           "\n\tMRO namespace        = " + oneMro.getNameSpace() +
                                           "\n\tMRO CS path          = " + oneMro.getCimCSPath() +
                                           "\n\tMRO node key         = " + oneMro.getNodeKey() +
                                           "\n\tMRO's MAO IP         = " + oneMro.getMao().getIPAddress() +
                                           "\n********************************************************" );

                    }

                    return oneMro;
                }
            }
        }

        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.isContainerHasMemberMAO()" +
                          "\nreason = no MRO found in the following container node" +
                          "\n\tcontainer node name  = " + containerNode.getDeviceNameStandard() +
                          "\n\tcontainer node IP    = " + containerNode.getWorkingAddress() + 
                          "\n\tcontainer DB key     = " + containerNode.getDeviceKey() + 
                          "\n\tcontainer UID        = " + containerNode.getUniqueIdentifier() +
                          "\n\tmember node name     = " + memberNode.getDeviceNameStandard() +
                          "\n\tmember node IP       = " + memberNode.getWorkingAddress() + 
                          "\n\tmember DB key        = " + memberNode.getDeviceKey() + 
                          "\n\tmember UID           = " + memberNode.getUniqueIdentifier() +
                          "\n\tMRO profile used     = " + strProfile + 
                          "\n********************************************************" );
        // Reached when the list held MROs but none had both the member's address and the profile.
        return null;
     }

    /**
     * This API would check if the specified node has an MRO that has the searched profile type.
     * It also prints a warning if the found MRO has a null credential.
     * @param node - needed to get the node's MROs.
     * @param strMroProfileType - specify which profile to look in.
     * @return null if there is no MRO with the searched profile, otherwise it returns the applicable CIMOMMRO.
     */
    public static CIMOMMRO  getMROWithThisProfile ( MxNode node, String strMroProfileType )
    {
    	List         mroList        =  null;

        // Both arguments are required; no lookup happens when either is null.
        if ( node == null || strMroProfileType == null )
        {
            String  strErrorMessage = "\n********************************************************" +
                                      "\nAssociationHandlerUtility.getMROWithThisProfile() - premature exit" +
                                      "\n\treason = one of the REQUIRED parameters to this API is null" +
                                      "\n********************************************************";
            debugOutput.warning ( strErrorMessage );

            return null;
        }

        try
        {
        	// Each call runs in a new transaction of its own.
        	mroList = MpoController.getDefaultController().getListofManagementPathsManaging ( new MxCoreTransaction(), node.getGUID() );
        }
        catch ( MxUndefinedNodeException mxundefnodeexp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.getMROWithThisProfile() - MxUndefinedNodeException" +
                                   "\nreason = cannot get MRO list from the following node:" +
                                   "\n\tnode name   = " + node.getDeviceNameStandard() +
                                   "\n\tnode IP     = " + node.getWorkingAddress() + 
                                   "\n\tnode DB key = " + node.getDeviceKey() + 
                                   "\n\tnode UID    = " + node.getUniqueIdentifier() +
                                   "\n\tMRO profile = " + strMroProfileType + 
                                   "\n********************************************************" );

            return null;
        }
        catch ( MxObjectPersistenceException objPersistExp )
        {
            debugOutput.exception ("\n********************************************************" +
                                   "\nAssociationHandlerUtility.getMROWithThisProfile() - MxObjectPersistenceException" +
                                   "\nreason = cannot get MRO list from the following node:" +
                                   "\n\tnode name   = " + node.getDeviceNameStandard() +
                                   "\n\tnode IP     = " + node.getWorkingAddress() + 
                                   "\n\tnode DB key = " + node.getDeviceKey() + 
                                   "\n\tnode UID    = " + node.getUniqueIdentifier() +
                                   "\n\tMRO profile = " + strMroProfileType + 
                                   "\n********************************************************" );

            return null;
        }

        // An empty list and a null list are treated the same: no MRO, null result.
        if ( mroList == null || mroList.isEmpty() )
        {
        	 debugOutput.fine ("\n********************************************************" +
                               "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                               "\nreason = no MRO found in the following node with profile:" +
                               "\n\tnode name   = " + node.getDeviceNameStandard() +
                               "\n\tnode IP     = " + node.getWorkingAddress() + 
                               "\n\tnode DB key = " + node.getDeviceKey() + 
                               "\n\tnode UID    = " + node.getUniqueIdentifier() +
                               "\n\tMRO profile = " + strMroProfileType + 
                               "\n********************************************************" );


            return null;
        }

        CIMOMMRO oneCimomMro       =  null;
        int      nListCounter      =  0;
        int      nListSize         =  mroList.size();

        for ( nListCounter = 0; nListCounter < nListSize; nListCounter++ )
        {
        	oneCimomMro = (CIMOMMRO)mroList.get ( nListCounter );

            // As in the container search, a null entry ends the search with null rather than being
            // skipped.
            if ( oneCimomMro == null )
                return null;

            // Only the profile is matched here, with no address check; the first MRO listing the
            // profile is returned.
            if ( oneCimomMro.getProfileList().contains ( strMroProfileType ) ) 
            {
	            // Same rule as above: a matching MRO with no credential is logged as a warning but
	            // still returned.
	            if ( oneCimomMro.getNodeCredential() == null )
	            {
                    debugOutput.warning ( "\n********************************************************" +
                                          "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                                          "\nreason = a null CREDENTIAL MRO found in the following node with profile:" +
                                          "\n\tnode name      = " + node.getDeviceNameStandard() +
                                          "\n\tnode IP        = " + node.getWorkingAddress() + 
                                          "\n\tnodeDB key     = " + node.getDeviceKey() + 
                                          "\n\tnode UID       = " + node.getUniqueIdentifier() +
                                          "\n\tMRO profile    = " + strMroProfileType + 
                                          "\n\tMRO namespace  = " + oneCimomMro.getNameSpace() +
                                          "\n\tMRO CS path    = " + oneCimomMro.getCimCSPath() +
                                          "\n\tMRO node key   = " + oneCimomMro.getNodeKey() +
                                          "\n\tMRO's MAO IP   = " + (oneCimomMro.getMao() != null ? oneCimomMro.getMao().getIPAddress() : null) +
                                          "\n********************************************************" );
	            }
	            else
	            {
	            	debugOutput.fine ( "\n********************************************************" +
                                       "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                                       "\nreason = a proper CREDENTIAL MRO found in the following node with profile:" +
                                       "\n\tnode name      = " + node.getDeviceNameStandard() +
                                       "\n\tnode IP        = " + node.getWorkingAddress() + 
                                       "\n\tnodeDB key     = " + node.getDeviceKey() + 
                                       "\n\tnode UID       = " + node.getUniqueIdentifier() +
                                       "\n\tMRO profile    = " + strMroProfileType + 
                                       "\n\tMRO namespace  = " + oneCimomMro.getNameSpace() +
                                       "\n\tMRO CS path    = " + oneCimomMro.getCimCSPath() +
                                       "\n\tMRO node key   = " + oneCimomMro.getNodeKey() +
                                       "\n\tMRO's MAO IP   = " + (oneCimomMro.getMao() != null ? oneCimomMro.getMao().getIPAddress() : null) +
                                       "\n********************************************************" );
	            }
            
	            return oneCimomMro;
            }
        }
        
        debugOutput.fine ("\n********************************************************" +
                          "\nAssociationHandlerUtility.getMROWithThisProfile()" +
                          "\nreason = no MRO found in the following node with profile:" +
                          "\n\tnode name   = " + node.getDeviceNameStandard() +
                          "\n\tnode IP     = " + node.getWorkingAddress() + 
                          "\n\tnode DB key = " + node.getDeviceKey() + 
                          "\n\tnode UID    = " + node.getUniqueIdentifier() +
                          "\n\tMRO profile = " + strMroProfileType + 
                          "\n********************************************************" );

        // Reached when the list held MROs but none listed the searched profile.
        return null;
    }

    /**
     * This API will add an MRO from a member node to a container node, with the name space and CS path temporarily
     * replaced by the given values. The member MRO gets its original name space and CS path back afterwards.
     * @param containerNode - the container (host) that the MRO will be added to.
     * @param memberNode - the member node (e.g.; the vcServer or the chassis node).
     * @param mroFromMemberNode - the MRO to be used from the member node and added to the container node.
     * @param strNewNameSpace - the new name space that will be set for the added container MRO.
     * @param strNewMRO_CSPath - the new CS path that will be set for the added container MRO.
     * @param strProfile - the MRO profile.
     * @return null if a parameter is null, otherwise the result of adding the MRO to the container node.
     */
    public static CIMOMMRO  addMemberMroToContainer ( MxNode   containerNode,  MxNode    memberNode, 
    		                                          CIMOMMRO mroFromMemberNode,  String strNewNameSpace, String strNewMRO_CSPath, String strProfile )
    {
        // Every argument, including the profile, must be non-null; otherwise the member MRO is
        // left untouched and null is returned.
        if ( containerNode == null || memberNode == null || mroFromMemberNode == null || strNewNameSpace == null || strNewMRO_CSPath == null || strProfile == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        // Both originals are saved before anything is overwritten, since the setters below replace
        // them on the shared object.
        String strOriginal_NameSpace  =   mroFromMemberNode.getNameSpace();
        String strOriginal_CSPath     =   mroFromMemberNode.getCimCSPath();

        // The shared member MRO is changed in place before the copy is made, so the four-argument
        // overload reads the new name space and CS path from this same object; the member's own
        // values are restored right after that call.
        mroFromMemberNode.setNameSpace ( strNewNameSpace );
        mroFromMemberNode.setCimCSPath ( strNewMRO_CSPath );

        CIMOMMRO containerMRO   =  addMemberMroToContainer ( containerNode, memberNode, mroFromMemberNode, strProfile );

        // Restore order does not matter, but both values must go back; any later code reading the
        // member MRO relies on them being unchanged by this method.
        mroFromMemberNode.setNameSpace ( strOriginal_NameSpace );
        mroFromMemberNode.setCimCSPath ( strOriginal_CSPath );

        return  containerMRO;
    }

    /**
     * This API will add an MRO from a member node to a container node, with the CS path temporarily replaced by the
     * given value. The member MRO gets its original CS path back afterwards.
     * @param containerNode - the container (host) that the MRO will be added to.
     * @param memberNode - the member node (e.g.; the vcServer or the chassis node).
     * @param mroFromMemberNode - the MRO to be used from the member node and added to the container node.
     * @param strNewMRO_CSPath - the new CS path that will be set for the added MRO.
     * @param strProfile - the MRO profile.
     * @return null if a parameter is null, otherwise the result of adding the MRO to the container node.
     */
    public static CIMOMMRO  addMemberMroToContainer ( MxNode    containerNode,    MxNode  memberNode, 
    		                                          CIMOMMRO  mroFromMemberNode, String strNewMRO_CSPath, String strProfile )
    {
        // Same precondition as the six-argument form, minus the name space.
        if ( containerNode == null || memberNode == null || mroFromMemberNode == null || strNewMRO_CSPath == null || strProfile == null )
        {
            debugOutput.warning ("\n********************************************************" +
                                 "\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit" +
                                 "\nreason = one of the REQUIRED parameters to this API is null" +
                                 "\n********************************************************" );

            return null;
        }

        // Saved before the change so it can be put back once the container MRO has been built.
        String strOriginalMROPath   =   mroFromMemberNode.getCimCSPath();

        // Only the CS path is swapped here; the name space passed on is whatever the member MRO
        // already holds.
        mroFromMemberNode.setCimCSPath  ( strNewMRO_CSPath );

        CIMOMMRO containerMRO   =  addMemberMroToContainer ( containerNode, memberNode, mroFromMemberNode, strProfile );

        // This puts back the CS path saved above, so the member MRO looks the same after the call
        // as it did before.
        mroFromMemberNode.setCimCSPath  ( strOriginalMROPath );

        return  containerMRO;
    }

/**
 * Stateless helper with only static members, so it needs no instance and can be called from any
 * association handler without setup.
 */

    /**
     * This method adds the provided member MRO/MAO's information to the
     * container node.
     * @param containerNode MxNode - contains the node being associated.
     * @param memberNode MxNode - contains the node that container must be associated to.
     * @param mroFromMemberNode CIMOMMRO - this is the MRO originally associated with the member node.
     * @param strProfile String - contains the profile to be implented locally in the container node by 
     * the memeber MRO.
     * @return CIMOMMRO - this is the new MRO associated to the container node that provides access to 
     * the same data as the member MRO.
     */
    public static CIMOMMRO addMemberMroToContainer(MxNode containerNode, MxNode memberNode, CIMOMMRO mroFromMemberNode, String strProfile)
    {
        // make sure the required parameters have been initialized with values
        //      i.e. are not null
        if((containerNode != null) && (memberNode != null) && (mroFromMemberNode != null) && (strProfile != null))
        {
            // validate every value of the member MRO that the new MRO is built from
            if(mroFromMemberNode.getMao() == null)
            {
                // Null MAO ends the call with a warning and a null result. This check must stay
                // first among the MRO checks, because the next check and most later log messages
                // call getMao().getIPAddress().
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason =  MAO is NULL from the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // Only reached with a non-null MAO. The MAO's IP address is required because the MAO
            // object itself is handed unchanged to the container's new MRO.
            if(mroFromMemberNode.getMao().getIPAddress() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = no MAO IP address defined for the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // The credential is checked before its user name and password, since both of those are
            // read through getNodeCredential(). From this point on, the log messages also print
            // the MAO IP, which the earlier checks guarantee is safe to read.
            if(mroFromMemberNode.getNodeCredential() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = Credential is NULL for the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // A null user name aborts the call, because the container credential built below
            // copies it directly.
            if(mroFromMemberNode.getNodeCredential().getUsername() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = user name from member's mro node credential is NULL\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key    = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // A null password aborts the call for the same reason. The password is never written
            // to any log message; only the user name is.
            if(mroFromMemberNode.getNodeCredential().getPassword() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = password from member's mro node credential is NULL\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // Name space and CIM CS path are copied unchanged into the new MRO, so both must be
            // present. From here on, log messages also print the member user name, which is known
            // to be non-null by now.
            if(mroFromMemberNode.getNameSpace() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = NO name space defined in member's mro node\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // This is the last validation. Once it passes, every value that the new MRO or the log
            // messages read from the member MRO is non-null.
            if(mroFromMemberNode.getCimCSPath() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = NO CS Path defined in member's mro node\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }

            // credential for the container node, reusing the member MRO's user name and password
            MxCredential mroMxCredential = new MxCredential(containerNode.getDeviceNameStandard(), "wbem", mroFromMemberNode.getNodeCredential().getUsername(), mroFromMemberNode.getNodeCredential().getPassword(), containerNode.getGUID().toString());
            
            // The new MRO is built locally and only persisted by addMpo below. If any step before
            // that throws, nothing is stored.
            CIMOMMRO newCIMOMMRO = new CIMOMMRO();
            // Stays null unless addMpo returns normally. The catch blocks all return early, so the
            // code after the try only runs with the value addMpo produced.
            CIMOMMRO returnCIMOMMRO = null;

            // The new MRO is keyed to the container's LUID, not the member's. That is what makes
            // the member's data reachable through the container node.
            newCIMOMMRO.setNodeLUID(containerNode.getLUID());
            // The credential mixes sources: the device name and GUID come from the container, the
            // fixed type string is "wbem", and the user name and password are copied from the
            // member MRO. For example, a member credential with user "admin" yields a container
            // credential with user "admin" under the container's own name and GUID.
            newCIMOMMRO.setNodeCredential(mroMxCredential);
            
            // set the MRO's managing type
            newCIMOMMRO.setManagingType(1);
            // reuse the member MRO's MAO
            newCIMOMMRO.setMao(mroFromMemberNode.getMao());

            // reuse the member MRO's name space
            newCIMOMMRO.setNameSpace(mroFromMemberNode.getNameSpace());

            // the new MRO supports the requested profile
            newCIMOMMRO.addProfile(strProfile);
                
            // reuse the member MRO's CIM CS path
            newCIMOMMRO.setCimCSPath(mroFromMemberNode.getCimCSPath());
            
            // All the listed persistence and MPO exceptions are handled identically: log the
            // context, then return null. Adding a new checked exception to addMpo needs another
            // catch here or a throws clause.
            try
            {
                // Each call opens a fresh MxCoreTransaction just for this add, so the new MRO is
                // not grouped with any work the caller has in progress. The cast expects addMpo to
                // hand back a CIMOMMRO. Every exception caught below is logged and turned into a
                // null return, so callers cannot tell a failed add from bad input except by
                // reading the log.
                returnCIMOMMRO = (CIMOMMRO) MpoController.getDefaultController().addMpo(new MxCoreTransaction(), newCIMOMMRO);
            }
            catch(MxUndefinedNodeException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxUndefinedNodeException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxMpoPersistenceException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxMpoPersistenceException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxObjectPersistenceException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxObjectPersistenceException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxDuplicateMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxDuplicateMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxInvalidTransactionException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidTransactionException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;            
            }
            catch(MxInvalidMpoOperationException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidMpoOperationException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxInvalidMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxUndefinedMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxUndefinedMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            
            // This success log reads the returned MRO's MAO and credential. It therefore expects
            // addMpo to give back an object with both set, not just the one passed in.
            debugOutput.fine("\n********************************************************\nAssociationHandlerUtility:addMemberMroToContainer()\nreason = added the following MRO/MAO to the container:\n\tcontainer MRO name space  = " + returnCIMOMMRO.getNameSpace() + "\n\tcontainer MRO CIM CS path = " + returnCIMOMMRO.getCimCSPath() + "\n\tcontainer MRO MAO IP      = " + returnCIMOMMRO.getMao().getIPAddress() + "\n\tcontainer MRO node key    = " + returnCIMOMMRO.getNodeKey()  + "\n\tcontainer MRO user name   = " + returnCIMOMMRO.getNodeCredential().getUsername() + "\n\tmember node               = " + memberNode.getDeviceNameStandard() + "\n\tmember IP                 = " + memberNode.getWorkingAddress() + "\n\tmember device key         = " + memberNode.getDeviceKey() + "\n\tmember UID                = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node            = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP              = " + containerNode.getWorkingAddress() + "\n\tcontainer device key      = " + containerNode.getDeviceKey() + "\n\tcontainer UID             = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile               = " + strProfile + "\n********************************************************");

            // A non-null result means the new MRO was persisted for the container. Callers must
            // treat null as "no association made".
            return returnCIMOMMRO;
        }
        else
        {
            // Any null argument makes the whole call a no-op that returns null. Unlike the checks
            // above, this warning does not say which argument was missing.
            debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = one of the REQUIRED parameters to this API is null\n********************************************************");
            return null;
        }
    }

/**
 * Static helpers that link container and member nodes that are already in the DB through
 * NodeAssociations records. They also decide how a container node should be named and add a node
 * to the DB by its unique identifier. Failures are reported through return values and debug
 * output, not through exceptions.
 */

    /***********************************************************************
     * AssociationHandlerUtility.setTheAssociationUp(
     *                                  MxNode containerNode,
     *                                  MxNode memberNode,
     *                                  NodeAssociationsManager,
     *                                  String strAssociationType,
     *                                  boolean bForContainer)
     *
     * Description:
     *
     *    This is a support API that helps to handle the task of setting up the association
     *    between "already in DB" container-member nodes.  This API will create/update DB
     *    either under the container perspective or from member perspective.
     *
     *    This API will determine from the containerNode and memberNode on whether their
     *    respective NodeAssociations object already exist or not so as to tell on whether
     *    to call related API to retrieve one from DB if it already exists or to create a new
     *    one.
     *
     * Parameters:
     *       MxNode containerNode    - container node
     *       MxNode memberNode       - member node which the containerNode contained.
     *       NodeAssociationManager nodeAssocMgr
     *                               - the instance of the node associations manager of the daemon
     *       String strAssociationType
     *                               - the type of association
     *       boolean bForContainer   - setup the association for container or not; this has effect
     *                                 in creating the NodeAssociations object when it says that
     *                                 the associations are non-existance yet in the DB.  When this
     *                                 is true then the NodeAssociations obj of container will be
     *                                 checkerd first.  When this is false then we'll have to
     *                                 checked for member pointed NodeAssociations object.
     *
     * Returns:
     *       boolean value:
     *          true    - indicate that the setting up of the association is successfully OR
     *                    already set up
     *          false   - indicate that one or more of the required parameter is null, that
     *                    the container or member node has no device key, or that the
     *                    association could not be set up.
     *
     ************************************************************************/
    public static boolean setTheAssociationUp(MxNode containerNode,
            MxNode memberNode,
            NodeAssociationsManager nodeAssocMgr,
            String strAssociationType,
            boolean bForContainer) {

        // An empty association type is rejected as well as a null one.
        if(containerNode == null || memberNode == null || nodeAssocMgr == null ||
                strAssociationType == null || strAssociationType.compareTo("") == 0) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setTheAssociationUp() - premature exit\n" +
                    "reason = one or more of the REQUIRED parameter is null\n" +
                    "********************************************************");
            return false;
        }

        
        int nContainerNodeDevKey = containerNode.getDeviceKey();
        int nMemberNodeDevKey = memberNode.getDeviceKey();

        // A device key of -1 means the node has no DB key yet. Associations are keyed by device
        // key, so nothing can be linked until both nodes are in the DB.
        if(nContainerNodeDevKey == -1 || nMemberNodeDevKey == -1) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setTheAssociationUp() - premature exit\n" +
                    "reason = one or both container/member node(s) does not have device key\n" +
                    "\tcontainer node \t= " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer node IP  = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer node key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer node UID = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember node \t    = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember node IP     = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember node key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember node UID    = " + memberNode.getUniqueIdentifier() +"\n" +
                    "********************************************************");
            return false;
        }
        else {

            int nAssociatedDeviceOfMemberKey =
                    nodeAssocMgr.getAssociatedDeviceKey(nMemberNodeDevKey, strAssociationType);

            // If the member already points to this container for this association type, the call
            // succeeds without touching the DB. Repeated calls are therefore harmless.
            if(nAssociatedDeviceOfMemberKey == nContainerNodeDevKey) {
                return true;
            }

            NodeAssociations containerNodeAssocs = null;
            NodeAssociations memberNodeAssocs = null;

            // Only the side selected by bForContainer is prepared here, and the other is left
            // null. This satisfies setupTheAssociation's rule that exactly one object is passed,
            // and that the container's object is present when bForContainer is true.
            if(bForContainer) {
                containerNodeAssocs = nodeAssocMgr.getNodeAssociations(nContainerNodeDevKey);

                if(containerNodeAssocs == null) {
                    containerNodeAssocs = new NodeAssociations(nContainerNodeDevKey);
                }
            }
            else {
                memberNodeAssocs = nodeAssocMgr.getNodeAssociations(nMemberNodeDevKey);

                if(memberNodeAssocs == null) {
                    memberNodeAssocs = new NodeAssociations(nMemberNodeDevKey);
                }
            }

            boolean bIsSettingAssociationOK =
                    setupTheAssociation(containerNode,
                    containerNodeAssocs,
                    memberNode,
                    memberNodeAssocs,
                    nodeAssocMgr,
                    strAssociationType,
                    bForContainer);

            return bIsSettingAssociationOK;
        }

    }

    /***********************************************************************
     * AssociationHandlerUtility.setupTheAssociation(MxNode containerNode,
     *                   NodeAssociations containerNodeAssocs,
     *                   MxNode memberNode,
     *                   NodeAssociations memberNodeAssocs,
     *                   NodeAssociationsManager nodeAssocMgr,
     *                   String strAssociationType,
     *                   boolean bForContainer)
     *
     * Description:
     *
     *    This is a support API will put in the association between two already
     *    in the DB known node.
     *
     * Parameters:
     *
     *     MxNode container    - the container node
     *     NodeAssociations containerNodeAssocs
     *                         - the NodeAssocciations object that associates with "containerNode".
     *                           caller must determined whether this object how tested null or not
     *                           before calling this this API.  One must be null/non-null pair
     *     MxNode memberNode   - the member node
     *     NodeAssociations memberNodeAssocs
     *                         - the NodeAssociations object that associates with "memberNode"
     *                           caller must determined whether this object how tested null or not
     *                           before calling this this API.  One must be null/non-null pair
     *     NodeAssociationsManager nodeAssocMgr
     *                         - the instance of the node associations manager of the daemon
     *     String strAssociationType
     *                         - the type of association setup
     *     boolean bForContainer
     *                         - indicate whether the association setup for "container" parent or
     *                           for "member" parent.  This is useful if the associations does
     *                           not exists yet in the DB
     *
     * Returns:
     *
     *    boolean value:
     *       true    - it is successful in putting in the association setting
     *       false   - a premature exit due to any of the following:
     *                   1.  parameter error
     *                   2.  both or neither of the container and member
     *                       NodeAssociations objects are given
     *                   3.  the association is for the container but its
     *                       NodeAssociations object is not given
     *
     ***********************************************************************/

    public static boolean setupTheAssociation(MxNode containerNode,
            NodeAssociations containerNodeAssocs,
            MxNode memberNode,
            NodeAssociations memberNodeAssocs,
            NodeAssociationsManager nodeAssocMgr,
            String strAssociationType,
            boolean bForContainer) {

        // The same parameter checks as in setTheAssociationUp are repeated, because this method is
        // public and can be called on its own.
        if(containerNode == null || memberNode == null || nodeAssocMgr == null ||
                strAssociationType == null || strAssociationType.compareTo("") == 0) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = one or more of the REQUIRED parameter is null\n" +
                    "********************************************************");
            return false;
        }

        // Exactly one of the two NodeAssociations objects must be given, because its non-null
        // position tells this method which side the caller already prepared. Passing both or
        // neither returns false.
        if((containerNodeAssocs == null && memberNodeAssocs == null) ||
                (containerNodeAssocs != null && memberNodeAssocs != null)) {

            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = condition of either container or member NodeAssociations" +
                    " object must be null is not met\n" +
                    "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                    "\tassociation type = " + strAssociationType +"\n" +
                    "\tsetup association from container perspective = " + bForContainer+"\n" +
                    "********************************************************");
            return false;
        }

        // When bForContainer is true, the supplied object must be the container's. If only the
        // member's object is given with bForContainer true, the call is refused.
        if(bForContainer == true && containerNodeAssocs == null)
        {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.setupTheAssociation() - premature exit\n" +
                    "reason = Since this is for container assocation, NodeAssociations instance\n" +
                    "         of the container s not found.\n" +
                    "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                    "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                    "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                    "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                    "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                    "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                    "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                    "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                    "\tassociation type = " + strAssociationType +"\n" +
                    "\tsetup association from container perspective = " + bForContainer+"\n" +
                    "********************************************************");
            return false;
        }

        int nContainerDeviceKey = containerNode.getDeviceKey();
        int nMemberDeviceKey = memberNode.getDeviceKey();

        int nAssociatedDeviceOfMemberKey =
                nodeAssocMgr.getAssociatedDeviceKey(nMemberDeviceKey, strAssociationType);

        // This repeats the caller's already-associated check, so the method is also idempotent
        // when called directly. If the member is already linked to this container for this type,
        // nothing is written and true is returned.
        if(nAssociatedDeviceOfMemberKey == nContainerDeviceKey) {
            return true;
        }

        NodeAssociations containerAssocs = null;
        NodeAssociations memberAssocs = null;

        // The side the caller supplied is used as given. The opposite side is fetched from the
        // manager, or created fresh for its device key when the manager has none.
        if(bForContainer) {
            containerAssocs = containerNodeAssocs;
            memberAssocs = nodeAssocMgr.getNodeAssociations(nMemberDeviceKey);

            if(memberAssocs == null) {
                memberAssocs = new NodeAssociations(nMemberDeviceKey);
            }
        }
        else { // !bForContainer
            containerAssocs = nodeAssocMgr.getNodeAssociations(nContainerDeviceKey);

            if(containerAssocs == null) {

                containerAssocs = new NodeAssociations(nContainerDeviceKey);
            }

            memberAssocs = memberNodeAssocs;
        }

        // Both sides record the association with the same argument order, member key first and
        // container key second. The container-side and member-side records must describe the same
        // pair. Swapping the order on one side would make them disagree.
        containerAssocs.setTheAssociation(nMemberDeviceKey,
                nContainerDeviceKey,strAssociationType, false);

        memberAssocs.setTheAssociation(nMemberDeviceKey,
                nContainerDeviceKey, strAssociationType, false);

        containerAssocs.initializeTopologyTree();
        memberAssocs.initializeTopologyTree();
        // Only the member side is marked as contained and given the container as its parent. The
        // container's own parent and in-container state are not touched.
        memberAssocs.setInContainer(true);
        memberAssocs.setParent(containerNode.getDeviceKey());


        // Both objects are written back, and the container is always written first. An object
        // created new above, rather than fetched from the manager, reaches the manager only
        // through this update.
        nodeAssocMgr.update(containerAssocs);
        nodeAssocMgr.update(memberAssocs);

        debugOutput.fine("\n********************************************************\n" +
                "AssociationHandlerUtility.setupTheAssociation()\n" +
                "reason = able to setup association for member to container with" +
                " assoication type:\n" +
                "\tcontainer name   = " + containerNode.getDeviceNameStandard() +"\n" +
                "\tcontainer IP     = " + containerNode.getWorkingAddress()+"\n" +
                "\tcontainer DB key = " + containerNode.getDeviceKey()+"\n" +
                "\tcontainer UID    = " + containerNode.getUniqueIdentifier()+"\n" +
                "\tmember name      = " + memberNode.getDeviceNameStandard() +"\n" +
                "\tmember IP        = " + memberNode.getWorkingAddress()+"\n" +
                "\tmember DB key    = " + memberNode.getDeviceKey()+"\n" +
                "\tmember UID       = " + memberNode.getUniqueIdentifier() +"\n" +
                "\tassociation type = " + strAssociationType +"\n" +
                "\tsetup association from container perspective = " + bForContainer+"\n" +
                "********************************************************");

        return true;
    } 

    // Decides which name the container node should get in the DB; returns one of the
    // CHANGE_CONTAINER_NAME_TO_* codes.
    public static int isContainerNameNeedsUpdateToDB(
            MxNode containerNode,
            MxNode memberNode,
            MxNode nodeInDB,
            String strRealName,
            boolean bUIDRequirement){

        if(containerNode == null || memberNode == null || nodeInDB == null || strRealName == null) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        String strContainerUID = containerNode.getUniqueIdentifier();
        // strRealName is already known to be non-null here, so its null checks further down always
        // pass. A null container UID is refused even when bUIDRequirement is false, because the
        // later fallback names are built from it.
        String strNodeInDBUID = nodeInDB.getUniqueIdentifier();

        if(bUIDRequirement == true && (strContainerUID == null || strNodeInDBUID == null)) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        if(strContainerUID == null) {
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        if(bUIDRequirement == true && !strContainerUID.equalsIgnoreCase(strNodeInDBUID)){
            return CHANGE_CONTAINER_NAME_TO_ERROR;
        }

        String strContainerName = containerNode.getDeviceNameStandard();
        String strNodeInDBName = nodeInDB.getDeviceNameStandard();


        // The whole no-change test is guarded by bUIDRequirement, since && binds the grouped
        // alternatives. With bUIDRequirement false, the method always goes on to look for a free
        // name. With it true, the DB name is kept if it already equals the real name, the real
        // name plus "_" plus the UID, or the container's own name, ignoring case.
        if(bUIDRequirement == true && (
                (strRealName != null &&
                (strNodeInDBName.equalsIgnoreCase(strRealName) ||
                strNodeInDBName.equalsIgnoreCase(strRealName+"_"+strContainerUID))) ||
                strNodeInDBName.equalsIgnoreCase(strContainerName))) {

            return CHANGE_CONTAINER_NAME_TO_NO_CHANGE;
        }
        else {

            // The candidates are tried in a fixed priority order, and the first one free in the DB
            // wins. The order is: real name, container node name, real name plus "_" plus UID, and
            // finally the bare UID. A null result from isTargetNodeExistsInDBByName is read as the
            // name being free. Reordering these checks changes which name a container ends up
            // with.
            if(strRealName != null && isTargetNodeExistsInDBByName(strRealName, false) == null) {
                return CHANGE_CONTAINER_NAME_TO_CONTAINER_REAL_NAME;
            }

            if(isTargetNodeExistsInDBByName(strContainerName, false) == null) {
                return CHANGE_CONTAINER_NAME_TO_CONTAINER_NODE_NAME;
            }

            // For example, with real name "srv" and UID "ABC", the name tried here is "srv_ABC".
            // The matching no-change test above accepts the same composed form.
            if(strRealName != null &&
                    isTargetNodeExistsInDBByName(strRealName+"_"+strContainerUID,false) == null) {
                return CHANGE_CONTAINER_NAME_TO_REAL_NAME_PLUS_CONTAINER_UID;
            }

            // This is checked only after the real-name forms are known to be taken. A node already
            // named by its UID therefore keeps that name, rather than being reported as an error
            // because the UID name is in use by itself.
            if(strNodeInDBName.equalsIgnoreCase(strContainerUID)) {
                return CHANGE_CONTAINER_NAME_TO_NO_CHANGE;
            }

            if(isTargetNodeExistsInDBByName(strContainerUID, false) == null) {

                return CHANGE_CONTAINER_NAME_TO_CONTAINER_UID;
            }
        }
        // This is reached only when every candidate name is already taken by some node.
        return CHANGE_CONTAINER_NAME_TO_ERROR;
    }

    /************************************************************************
     * AssociationHandlerUtility.addNodeToDBWithUID(MxNode nodeForAddWithUID)
     *
     * Description:
     *
     *    This support API adds the nodeForAddWithUID parameter to the database
     *    if it does not already in the DB (non-existance); otherwise the node
     *    found in the DB is updated instead.
     *
     *    This API will add and then refetch the added node from DB using a Query
     *    API.
     *
     * Parameters:
     *    MxNode nodeForAddWithUID - the node object that will be added to DB
     *
     * Returns:
     *    MxNode nodeInDB         - the MxNode object that the argument nodeForAddWithUID
     *                              refer to in the DB.
     *           null             - indicate that either the UID of nodeForAddWithUID is null
     *                              or it is unable to add the node to DB becuase one or more
     *                              of the exception is thrown, i.e., MxInvalidTransactionException
     *                              MxInvalidNodeNameException, etc.
     *
     ***********************************************************************/
    public static MxNode addNodeToDBWithUID(MxNode nodeForAddWithUID) {

        boolean bComplexNode = false;
        boolean bPureNParNode = false;
        boolean bVParMonNode = false;
        boolean bVParNode = false;
        boolean bSGClusterNode = false;

        if(nodeForAddWithUID == null) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - premature exit\n" +
                    "reason  = one of the parameters passed to this function is null\n" +
                    "********************************************************");
            return null;
        }

        // The classification flags are used only in the log output. The else-if chain means a node
        // gets at most one flag, and the first match wins. For example, a node of type "Complex"
        // is never also flagged as vPar or nPar, whatever its subtypes.
        if(nodeForAddWithUID.getDeviceType().equalsIgnoreCase("Complex")) {
            bComplexNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())) {

            bVParMonNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.NPAR_SUBTYPE.toString())) {

            bPureNParNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.VPAR_SUBTYPE.toString())) {

            bVParNode = true;
        }
        else if(nodeForAddWithUID.getDeviceSubTypes().contains(
                NodeSubTypeMapper.SVCGRD_SUBTYPE.toString()))  {

            bSGClusterNode = true;
        }

        // The UID is read and kept before any DB call. It is the only key used to look the node up
        // again after adding it.
        String nodeForUpdateUID = nodeForAddWithUID.getUniqueIdentifier();

        if(nodeForUpdateUID == null) {
            debugOutput.warning("\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - premature exit\n" +
                    "reason =  This API requires that the following node have uniqueIdenfier defined:\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG member      = " + bSGClusterNode+ "\n" +
                    "********************************************************");

            return null;
        }

        try {
            MxNode nodeCheck = null;
            // A failed lookup is treated the same as a node that is not found, so the method goes
            // on to add the node.
            try {
                nodeCheck = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(
                        nodeForUpdateUID);
            }
            catch (MxException ex) {
                nodeCheck = null;
            }

            // A node found by UID that is also in the DB is updated rather than added again, so
            // the same UID is not added twice. The returned node is the result of that update
            // call.
            if(nodeCheck != null &&
                    nodeCheck.isDeviceInDB() == true) {

                debugOutput.warning("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = The following node already exists in DB.  Will call\n" +
                        "         another API to update rather to add the node to DB\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");

                nodeForAddWithUID = updateNodeToDBWithUID(nodeCheck);
            }
            else {
               // A fresh transaction is created for each add.
               MxNodeController.getDefaultControllerNoEx().addNode(new MxCoreTransaction(),
                        nodeForAddWithUID);

                debugOutput.fine("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = Able to add to DB\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");

                // The node is fetched again by UID after the add. This way the caller receives the
                // DB copy of the node, not the object that was passed in.
                nodeForAddWithUID =
                    MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(
                        nodeForUpdateUID);

                debugOutput.fine("\n********************************************************\n" +
                        "AssociationHandlerUtility.addNodeToDBWithUID()\n" +
                        "reason = Able to refresh the following node by refetching from DB " +
                                "after saving it into DB.\n" +
                        "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                        "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                        "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                        "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                        "\tIs node complex   = " + bComplexNode+ "\n" +
                        "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                        "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                        "\tIs node vPar      = " + bVParNode+ "\n" +
                        "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                        "********************************************************");
            }
        }
        catch (MxInvalidTransactionException ex) {

            // Every persistence failure returns null after logging. The node shown in the log is
            // whichever object nodeForAddWithUID referred to when the exception was thrown.
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidTransactionException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxDuplicateNodeException ex) {

            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxDuplicateNodeException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;

        }
        catch (MxUndefinedNodeException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxUndefinedNodeException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxObjectPersistenceException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxObjectPersistenceException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxInvalidIPAddressException ex) {

            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidIPAddressException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }
        catch (MxInvalidNodeNameException ex) {
            debugOutput.exception(
                    "\n********************************************************\n" +
                    "AssociationHandlerUtility.addNodeToDBWithUID() - MxInvalidNodeNameException\n" +
                    "\tnode name \t       = " + nodeForAddWithUID.getDeviceNameStandard() +"\n" +
                    "\tnode IP           = " + nodeForAddWithUID.getWorkingAddress()+"\n" +
                    "\tnode DB key       = " + nodeForAddWithUID.getDeviceKey()+"\n" +
                    "\tnode UID          = " + nodeForAddWithUID.getUniqueIdentifier()+"\n" +
                    "\tIs node complex   = " + bComplexNode+ "\n" +
                    "\tIs node pure nPar = " + bPureNParNode+ "\n" +
                    "\tIs node vParMon   = " + bVParMonNode+ "\n" +
                    "\tIs node vPar      = " + bVParNode+ "\n" +
                    "\tIs SG Cluster     = " + bSGClusterNode+ "\n" +
                    "********************************************************");
            return null;
        }

        // This is either the updated node or the DB copy fetched again after the add.
        return nodeForAddWithUID;
    }

/**
 * Static helpers that write MxNode changes through the default node controller. Every failure is
 * logged and reported as a null or false result, never rethrown, so callers must check the return
 * value.
 */

	/**
	 * @param nodeForUpdate - the node to modify in the database
	 * @return returns the updated MxNode as read back from the database by its key,
	 * or null if the update failed
	 */
	public static MxNode updateNodeToDB (MxNode nodeForUpdate)
	{
		// Stays null unless both the modify and the read-back succeed.
		MxNode updatedNode = null; 
		
		// A null node is rejected before any controller call, so no transaction is opened.
		if (nodeForUpdate == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDB() - premature exit"
		                        + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return null;
		}
		try 
		{
			// The key is captured before modifyNode, so the read-back uses the key the caller
			// supplied, whatever the modify does to the object.
			int nDeviceKey = nodeForUpdate.getDeviceKey();
			// Each call opens a new MxCoreTransaction. This helper never joins a caller's
			// transaction. The false flag is passed through unchanged to modifyNode.
			MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(), nodeForUpdate, false);
			// Reading back by key returns the stored state rather than the caller's possibly
			// partial object.
			updatedNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey( nDeviceKey );
			return updatedNode;
		} 
		catch (MxInvalidTransactionException e) 
		{
			// Every catch below follows the same pattern: log the node's identity fields and
			// return null. Adding a new checked exception to modifyNode or getNodeByKey requires a
			// matching clause here.
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidTransactionException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxObjectPersistenceException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxObjectPersistenceException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxDuplicateNodeException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxDuplicateNodeException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxInvalidNodeOperationException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidNodeOperationException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}		
		catch (MxUndefinedNodeException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUndefinedNodeException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxInvalidUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}		
		catch (MxUndefinedUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUndefinedUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxUnauthorizedUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUnauthorizedUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxNodeIsNotLockedException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxNodeIsNotLockedException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
	}
	
	/**
	 * Adds or modifies a node keyed by its unique identifier rather than by its database key. If
	 * no node is found for the UID, the node is added; otherwise it is modified and read back by
	 * UID. Returns the stored node, or null on a null argument, a missing UID or any failure.
	 */
	public static MxNode updateNodeToDBWithUID (MxNode nodeForUpdateWithUID)
	{
		// These four flags are used only in log output and never affect which path is taken.
		boolean bComplexNode = false;
		boolean bPureNParNode = false;
		boolean bVParMonNode = false;
		boolean bSGClusterNode = false;

		if (nodeForUpdateWithUID == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - premature exit"
		                        + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return null;
		}
		else
		{
			// A "Complex" device type, compared without regard to case, skips the subtype checks,
			// so at most one flag is ever set.
			if (nodeForUpdateWithUID.getDeviceType().equalsIgnoreCase( "Complex"))
			{
				bComplexNode = true;
			}
			else
			{
				// The subtype checks form a precedence order: vParMon first, then nPar, then SG
				// cluster. A node carrying several of these subtypes is reported only under the
				// first match.
				if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) )
				{
					bVParMonNode = true;
				}
				else if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.NPAR_SUBTYPE.toString() ) )
				{
					bPureNParNode = true;			
				}
				else if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.SVCGRD_SUBTYPE.toString() ))
				{
					bSGClusterNode = true;					
				}					
			}
		}
		String nodeForUpdateUID = nodeForUpdateWithUID.getUniqueIdentifier();
		// Both null and empty UIDs are rejected, because the lookup and the read-back below both
		// depend on the UID.
		if (nodeForUpdateUID == null || nodeForUpdateUID.length() == 0)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - premature exit"
		                        + "\nreason =  This API requires that the following node have uniqueIdenfier defined:"
								+ "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
								+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
								+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
								+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
								+ "\n\tIs node complex = " + bComplexNode
								+ "\n\tIs pure nPar    = " + bPureNParNode
								+ "\n\tIs node vParMon = " + bVParMonNode
								+ "\n\tIs SG Cluster   = " + bSGClusterNode
						        + "\n********************************************************" );
			return null;
		}
		else
		{
			// On any exception below, the reassignments in this block have not completed, so the
			// catch handlers log the caller's original node.
			try
			{
				MxNode nodeCheck = null;
				try
				{	// a failed lookup by UID is treated as no existing node, so the node gets added
					nodeCheck = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeForUpdateUID);
				}
				catch (MxException ex)
				{
					// Any MxException from the lookup, not only "not found", leads to the add
					// path.
					nodeCheck = null;
				}
				if (nodeCheck == null)
				{
					// The reference is replaced with whatever addNodeToDBWithUID returns. A null
					// here is caught by the check further down.
					nodeForUpdateWithUID = addNodeToDBWithUID (nodeForUpdateWithUID);
				}
				else
				{
					debugOutput.fine("\n********************************************************"
			                + "\nAssociationHandlerUtility.updateNodeToDBWithUID() - DEBUG"
							+ "\nreason =  nodeCheck != null"
					        + "\n          About to call MxNodeController.getDefaultControllerNoEx().modifyNode() API"
			                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
							+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
							+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
							+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
							+ "\n\tIs node complex = " + bComplexNode
							+ "\n\tIs pure nPar    = " + bPureNParNode
							+ "\n\tIs node vParMon = " + bVParMonNode
							+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                        + "\n********************************************************");
					
					// A new transaction is used here too, and the flag matches updateNodeToDB.
					MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(), nodeForUpdateWithUID, false);

					debugOutput.fine("\n********************************************************"
			                + "\nAssociationHandlerUtility.updateNodeToDBWithUID() - DEBUG"
							+ "\nreason =  nodeCheck != null"
					        + "\n          AFTER the call MxNodeController.getDefaultControllerNoEx().modifyNode() API"
			                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
							+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
							+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
							+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
							+ "\n\tIs node complex = " + bComplexNode
							+ "\n\tIs pure nPar    = " + bPureNParNode
							+ "\n\tIs node vParMon = " + bVParMonNode
							+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                        + "\n********************************************************");					
					// return proper node
					nodeForUpdateWithUID = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeForUpdateUID);
				}
				// Covers both a null result from the add and a failed read-back after the modify.
				if (nodeForUpdateWithUID == null)
				{
					return null;
				}
			} 
			catch (MxInvalidTransactionException ex) 
			{
				// The specific handlers log the exception type. The MxException clause last
				// catches any remaining MxException from these calls. The same node and flag
				// details are logged in every case.
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxInvalidTransactionException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			} 			
	
			catch (MxDuplicateNodeException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxDuplicateNodeException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			}
			catch (MxInvalidNodeOperationException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxInvalidNodeOperationException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			}		
			catch (MxUndefinedNodeException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxUndefinedNodeException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );			
				return null;
			}
			catch (MxObjectPersistenceException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxObjectPersistenceException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );			
				return null;
			}	
			catch (MxException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );				
				return null;
			}
			// Reached only on success, so nodeForUpdateWithUID here is the stored node returned by
			// the add or by the read-back.
			debugOutput.fine("\n********************************************************"
	                + "\nAssociationHandlerUtility.updateNodeToDBWithUID()"
					+ "\nreason =  Able to update into DB, the following node with uniqueIdenfier:"
	                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
					+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
					+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
					+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
					+ "\n\tIs node complex = " + bComplexNode
					+ "\n\tIs pure nPar    = " + bPureNParNode
					+ "\n\tIs node vParMon = " + bVParMonNode
					+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                + "\n********************************************************");			
		}
		return nodeForUpdateWithUID;
	}	
	
	/**
	 * @param targetNode - is a valid MxNode that will get the client attribute updated
	 * @param strClientAttribName - is a string containing the data for the client attribute name
	 * @param strClientAttribValue - is a string containing the data for the client attribute value
	 * @return returns a boolean value, TRUE if the routine has completed successfully
	 * 			or has FALSE to indicate one or more failure conditions has occurred
	 * 
	 */
	public static boolean updateClientAttribute (MxNode targetNode, String strClientAttribName, String strClientAttribValue)
	{
		// Starts as true and is cleared only by the blank-value case. The null case returns early
		// instead.
		boolean bResult = true;

		// A null in any argument returns false without touching the node and without logging node
		// details, since targetNode itself may be null.
		if (targetNode == null || strClientAttribName == null || strClientAttribValue == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateClientAttribute() - premature exit"
				                + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return false;
		}		
		// An empty name or an empty value is refused, and the node keeps its previous attribute.
		// Strings made only of whitespace are not empty and are stored as given.
		if (strClientAttribName.compareTo( "" ) == 0 || strClientAttribValue.compareTo( "" ) == 0)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateClientAttribute() - info"
								+ "\nreason  = One or both client attribute name/value data is blank"
								+ "\n\ttarget node\t\t= " + targetNode.getDeviceNameStandard()
								+ "\n\ttarget IP\t\t\t= " + targetNode.getWorkingAddress()
								+ "\n\ttarget DB key    \t= " + targetNode.getDeviceKey()             
								+"\n\ttarget UID\t\t\t= " + targetNode.getUniqueIdentifier()
								+"\n\ttarget device type = " + targetNode.getDeviceType()
				                + "\n********************************************************" );
			// Here the node is left unchanged and false is returned, matching the null case.
			bResult = false;
		}
		else
		{		
			targetNode.setClientAttribute( strClientAttribName, strClientAttribValue );
		}
		
		return bResult;
		
	}

/**
 * Static helpers that rename nodes, swap node sub types, look up node keys by UID prefix and raise
 * alerts with a status update event. Every public method reports bad input through the debug log
 * and a null, false or unchanged return value rather than by throwing.
 */

    /**
     *This API renames the stored copy of a node so that it matches the
already renamed node passed in, and then saves that node back to the DB.
A node without a DB key is returned unchanged.

     *@param alreadyRenamedNode This is the node which already carries the new name
     *@return the node saved to the DB, or null upon failure
     */
    public static MxNode renameMxNode(MxNode alreadyRenamedNode) {
        // A null node gives null, which callers such as renameThisNode read as a failed rename.
        if (alreadyRenamedNode == null) {
            // can not continue without the parameters being specified
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - premature exit\n" +
                               "reason  = one of the REQUIRED parameters passed to this function is null\n" +
                               "********************************************************");
            return null;    
        } // end of if block

        // The UID is only checked for null here, so a blank UID still goes on to the DB lookup.
        String strNodeUID = alreadyRenamedNode.getUniqueIdentifier();
        if (strNodeUID == null) {
            // can not continue without the UID being specified
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - premature exit\n" +
                               "reason  = The following node to be renamed does not have UID defined\n" +
                               "          or is blank\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
            return null;    
        } // end of if block

        // 1st retrieve the current node information
        // since we don't want to modify the passed in node
        // we need to retrieve the one from Database
        int nDeviceKey = alreadyRenamedNode.getDeviceKey();
        // A key of -1 marks a node that has no DB row. Such a node is returned as it was passed
        // in, is never saved, and the caller cannot tell this case from a successful rename.
        if (nDeviceKey == -1) {
            return alreadyRenamedNode;    
        } // end of if block

        // 1st check whether the node is in the db or not
        try {
            // The stored copy is loaded by key so that the controller can compare the old
            // properties with the new ones, and the node passed in is not used as the "before"
            // state.
            MxNode originalNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey(nDeviceKey);

            // The rename runs only if the stored copy is neither flagged as deleted nor missing
            // from the DB. Otherwise the method logs the node and returns null.
            if ((originalNode.isDeviceDeleted() == false) && (originalNode.isDeviceInDB()) ) {
                // Node exist!  therefore, let's rename the node
                MxNodeController.getDefaultControllerNoEx().renameNode(new MxCoreTransaction(), originalNode, alreadyRenamedNode);
                // now due to the fact the node properties has already been renamed
                // we just store the modified alreadyRenamedNode back to DB
                return updateNodeToDB(alreadyRenamedNode);
            } // end of if block

            // node is deleted or is about to be deleted
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - premature exit\n" +
                               "reason  = The following node to be renamed is about to be deleted\n" +
                               "          or been deleted.\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");

            // A deleted node and a node about to be deleted both end here with null, so callers
            // cannot tell them apart.
            return null;
        }
        catch (MxUndefinedNodeException ex) {
            // This and each of the following catch blocks only log the node's identity. Control
            // then reaches the final return null, so any failure in the lookup, the rename or the
            // save gives the same null result.
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxUndefinedNodeException\n" +
                               "reason  = The following node to be renamed cannot be another copy\n" +
                               "          using the its device key\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
            // node does not exist
        } // end of try-catch block
        catch (MxDuplicateNodeException ex) {
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxDuplicateNodeException\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
        } // end of try-catch block
        catch (MxInvalidNodeOperationException ex) {
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxInvalidNodeOperationException\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
        } // end of try-catch block
        catch (MxObjectPersistenceException ex) {
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxObjectPersistenceException\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
        } // end of try-catch block
        catch (MxInvalidTransactionException ex) {
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxInvalidTransactionException\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
        } // end of try-catch block
        catch (MxNodeIsNotLockedException ex) {
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameMxNode() - MxNodeIsNotLockedException\n" +
                               "\tnode name \t     = " + alreadyRenamedNode.getDeviceNameStandard() +
                               "\n\tnode IP         = " + alreadyRenamedNode.getWorkingAddress() +
                               "\n\tnode DB key     = " + alreadyRenamedNode.getDeviceKey() +
                               "\n\tnode UID        = " + alreadyRenamedNode.getUniqueIdentifier() +
                               "\n\tnode type       = " + alreadyRenamedNode.getDeviceType() +
                               "\n********************************************************");
        } // end of try-catch block

        // Reached only after one of the exceptions above has been caught.
        return null;        
    } // end of renameMxNode method

    /**
     *This helper method applies the new name to the node and then
saves the renamed node back to the DB.

     *@param nodeToBeRenamed This is the node, which is going to be renamed
     *@param strNewNodeName This is the new Node name to be applied to the node
     *@return the renamed node, or null if it cannot be renamed or saved
     */
    public static MxNode renameThisNode(MxNode nodeToBeRenamed, String strNewNodeName) {
        // Both arguments are required. An empty new name is not rejected here and is passed on to
        // changeNodeName.
        if ( (nodeToBeRenamed == null) ||
             (strNewNodeName == null) ) {
            // can not continue without the parameters being specified
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameThisNode() - premature exit\n" +
                               "reason = one of the REQUIRED parameters to this API is null\n" +
                               "********************************************************");
            return null;    
        } // end of if block

		// debug information
		String strDbg1 = nodeToBeRenamed.getDeviceNameStandard();
		// These values are read before the reassignment below, because nodeToBeRenamed may become
		// null, and the log messages still need to name the original node.
		String strDbg2 = nodeToBeRenamed.getWorkingAddress();
		String strDbg3 = String.valueOf(nodeToBeRenamed.getDeviceKey());
		String strDbg4 = nodeToBeRenamed.getUniqueIdentifier();
        // The node variable is replaced by the result, so from this point it refers to whatever
        // changeNodeName returned.
        nodeToBeRenamed = changeNodeName( nodeToBeRenamed, strNewNodeName );
        // check whether the node has been renamed or not
        if (nodeToBeRenamed == null) {
            // the new name could not be applied
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameThisNode() - premature exit\n" +
                               "reason  = The following node cannot be change to its new name:\n" +
                               "\tnode name \t     = " + strDbg1 +
                               "\n\tnode IP         = " + strDbg2 +
                               "\n\tnode DB key     = " + strDbg3 +
                               "\n\tnode UID        = " + strDbg4 +
                               "\n\tnew node name   = " + strNewNodeName +
                               "\n********************************************************");
            return null;
        } // end of if block

        // The renamed instance is saved through renameMxNode. A node with key -1 comes back
        // unchanged and unsaved, and it still counts as success here.
        MxNode renamedNode = renameMxNode(nodeToBeRenamed);
        if (renamedNode == null) {
            // the renamed node could not be saved back to DB
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.renameThisNode() - premature exit\n" +
                               "reason  = The following node cannot be change to its new name:\n" +
                               "          since it cannot be saved back to DB:\n" +
                               "\tnode name \t     = " + strDbg1 +
                               "\n\tnode IP         = " + strDbg2 +
                               "\n\tnode DB key     = " + strDbg3 +
                               "\n\tnode UID        = " + strDbg4 +
                               "\n\tnew node name   = " + strNewNodeName +
                               "\n********************************************************");
        } // end of if block
		// This is null whenever the node could not be saved, and the failure has already been
		// logged above.
		return renamedNode;
    } // end of method

    /**
     *This is a helper method which help the caller to replace one of the node's
sub types with another.  In the execution process, this method will 1st
remove the sub type we want to release, then it will add the sub type
which it wants to associate to.  However, in this method, the operation
is strictly done to the in-memory instance of the node.
Therefore, caller is REQUIRED to take care of updating the sub type
information into the database.  Null and blank sub types are dropped.

     *@param node This is the node whose sub types are replaced.
     *@param strFromSubType This is the sub type to be removed.
     *@param strToSubType This is the sub type to be added.
     */
    public static MxNode replaceNodeSubTypeWithoutSavingToDB(MxNode node, String strFromSubType, String strToSubType) {
        // Null or blank arguments return the node untouched instead of null, so callers always get
        // back the instance they passed in.
        if ( (node == null) ||
             (strFromSubType == null) || (strToSubType == null)||
             (strFromSubType.compareTo("") == 0) || (strToSubType.compareTo("") == 0) ) {
            // invalid parameters
            // return immediately
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.replaceNodeSubTypeWithoutSavingToDB() - premature exit\n" +
                               "reason  = one of the REQUIRED parameters passed to this function is nulL\n" +
                               "          is blank\n" +
                               "********************************************************");
            // Same instance as passed in. No sub types were changed.
            return node;
        } // end of if block

        // retrieve the sub type from the node and remove the oldSubType
        List oldSubTypeList = node.getDeviceSubTypes();
        // A node with no sub types is returned as it is, and strToSubType is not added. Callers
        // that expect the new sub type to be present afterwards must handle this case themselves.
        if ( oldSubTypeList.isEmpty() == true) {
            // no sub types in the node
            // return immediately
            return node;
        } // end of if block

		// The size is read once. The old list is only read here and never changed, so the bound
		// stays valid.
		int nListSize = oldSubTypeList.size();
		// Index-based walk over the old list. Removal is done by leaving entries out of the new
		// list, not by deleting from the old one.
		int nOldListCounter = 0;
		String strOneSubType;
		// need to create a new List, which do not have the old sub type inside
		// we can not use the same List-Loop, since java.util.list does not allow
		// removal at the same time, it iterates.
		List newSubTypeList = new ArrayList();
		// Every null or blank entry is dropped along the way, so the rewritten list is cleaned as
		// well as updated.
		while(nOldListCounter < nListSize) {
			strOneSubType = (String)oldSubTypeList.get(nOldListCounter++);
			// the following check is to ascertain that we will not have
			// any <null> and blank subt types in the node
			if (strOneSubType != null && strOneSubType.compareTo("") != 0) {
				// Every entry equal to strFromSubType is removed, not just the first one.
				if (strOneSubType.equals(strFromSubType) == false) {
					newSubTypeList.add(strOneSubType);
				} // end of if block
			} // end of if block
		} // end of while loop
		// The new sub type is always appended last, even when strFromSubType was not found. If it
		// is already present it is not de-duplicated, so [A, B] with from A and to B becomes [B,
		// B].
		newSubTypeList.add(strToSubType);        
        // Only the in-memory node changes here. Saving to the DB is left to the caller.
        node.setDeviceSubTypes(newSubTypeList);
        return node;
    } // end of replaceNodeSubTypeWithoutSavingToDB method

    /**
     *This helper method is to retrieve all node keys of which
                             the UIDs start with the search criteria UID

     *@param strUIDSearchCriteria This is the UID prefix to search for.
     *@param nodeAssocMgr This is used to release the DB resources.
     */
    private static List getAllNodesSimiliarToThisUID(String strUIDSearchCriteria, NodeAssociationsManager nodeAssocMgr) {
        // An empty list is returned for bad input and for SQL errors alike, so "no match" and
        // "failure" look the same to the caller.
        List listOfNodeKeys = new ArrayList();
        // ensure the the stringUID passed in is in the correct format
        if ( (strUIDSearchCriteria == null) || (strUIDSearchCriteria.compareTo("") == 0) ||
            (nodeAssocMgr == null) ) {
            // can not continue without the parameters being specified
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.getAllNodesSimiliarToThisUID() - premature exit\n" +
                               "reason  = one of the REQUIRED parameters passed to this function is nulL\n" +
                               "          is blank\n" +
                               "********************************************************");
            return listOfNodeKeys;    
        } // end of if block

        // These start as null so that the finally block can release whichever of them were
        // actually opened.
        PreparedStatement       sqlStatement = null;
        Connection              sqlConnection = null;
        ResultSet               sqlResultSet = null;

        try {
            // A prefix match on uniqueIdentifier. The caller's value is bound as a parameter with
            // a trailing "%" appended.
            String strSQLQueryStatement = new String("select DeviceKey, uniqueIdentifier from devices where uniqueIdentifier like ?");
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("AssociationHandlerUtility.getAllNodesSimiliarToThisUID");
            sqlStatement = sqlConnection.prepareStatement(strSQLQueryStatement);
            // For example, a criteria value of "abc" becomes "abc%", which matches "abc", "abc-1"
            // and "abcdef".
            sqlStatement.setString(1, strUIDSearchCriteria + "%");
            sqlResultSet = sqlStatement.executeQuery();

            // This -1 is only the initial value. A row counts when its key is not -1 and its UID
            // is neither null nor blank.
            int nNodeKey = -1;
            String strNodeUID = null;
            while (sqlResultSet.next() == true) {
                nNodeKey = sqlResultSet.getInt(1);
				strNodeUID = sqlResultSet.getString(2);
				// getInt returns 0 for an SQL NULL key, so such a row passes this check and 0 is
				// added to the list.
				if ( (nNodeKey != -1) && (strNodeUID != null) && (strNodeUID.compareTo("") != 0) ) {
					listOfNodeKeys.add(Integer.valueOf(nNodeKey));
				} // end of if block
            } // end of while loop

            // close the cursor 
            sqlResultSet.close();
            // The result set and statement are closed and set to null here, so the release in
            // finally does not close them again. The connection itself is returned only in the
            // finally block.
            sqlStatement.close();
            sqlResultSet = null;
            sqlStatement = null;
            // Keys come back in whatever order the database returns the rows.
            return listOfNodeKeys;
        } // end of try block
        catch( SQLException sqlException ) {
            // Only the UID is logged. The SQLException itself is not rethrown.
            debugOutput.exception("\n********************************************************\n" +
                               "AssociationHandlerUtility.getAllNodesSimiliarToThisUID() - SQLException\n" +
                               "reason = attempt to get device keys similiar to the following UID failed.\n" +
                               "\tUID = " + strUIDSearchCriteria +
                               "\n********************************************************");
            // This may be a partially filled list if the failure happened after some rows had
            // already been read.
            return listOfNodeKeys;
        } // end of try-catch block
        finally {
            // This runs on every path after the early parameter check, including the normal
            // return, so the connection is always handed back to nodeAssocMgr.
            nodeAssocMgr.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        } // end of finalizer
    } // end of getAllNodesSimiliarToThisUID method
    
    /**
     *This is a Helper method to add an alert of the given type for the node,
store an empty status for it and fire the status update event.
The node is saved back to DB only if the alert has been added.

     *@param node This is the node the event is fired for.
     *@param strEventType This is the type of the alert to be added.
     *@param state This is the state of the alert.
     *@param serverity This is the severity of the alert.
     *@param srcEventObject This is the source of the status update event.
     *@return false if a parameter is null or the status cannot be stored
     */
    public static boolean fireTheEvent(MxNode node, String strEventType, AlertState state, AlertSeverity serverity, Object srcEventObject) {
        // All five arguments are required. Any null gives false before an alert is created or an
        // event is fired.
        if ( (node == null) ||
             (strEventType == null) ||
			 (state == null)		||
			 (serverity == null)	||
			 (srcEventObject == null))	{
            // can not continue without the parameters being specified
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.fireTheEvent() - premature exit\n" +
                               "reason  = one of the REQUIRED parameters passed to this function is null\n" +
                               "********************************************************");
            return false;    
        } // end of if block

		// Stays null unless one of the alert exceptions below was caught. It decides whether the
		// node is saved at the end.
		String strException = null;
		try {
			// The new alert's id is stored on the node before the save below, so the saved row
			// refers to this alert.
			int discoveredDeviceAlertId = AlertController.getDefaultController().
												addNewAlert(strEventType, state, serverity, node);
			node.setDiscoveredDeviceEventId( discoveredDeviceAlertId );
            // Success is written at warning level so that it shows up in the same log stream as
            // the failures.
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.fireTheEvent() - INFO!\n" +
                               "reason  = Fire the event for this node with the following event type:\n" +
                               "\tnode name           = " + node.getDeviceNameStandard() +
                               "\n\tnode IP             = " + node.getWorkingAddress() +
                               "\n\tnode DB key         = " + node.getDeviceKey() +
                               "\n\tnode UID            = " + node.getUniqueIdentifier() +
                               "\n\tEvent Type          = " + strEventType +
                               "\n********************************************************");
		} // end of try block
		catch (UndefinedAlertTypeException ex) {
			// Each alert failure only records its exception name. The status and event steps below
			// still run.
			strException = new String("UndefinedAlertTypeException");
		} // end of try-catch block
		catch (InvalidAlertTypeNameException ex) {
			strException = new String("InvalidAlertTypeNameException");
		} // end of try-catch block
		catch (AlertPersistenceException ex) {
			strException = new String("AlertPersistenceException");
		} // end of try-catch block
		catch (MxObjectPersistenceException ex) {
			strException = new String("MxObjectPersistenceException");
		} // end of try-catch block
		// A failed alert is logged here, but the method goes on and can still return true.
		if ( null != strException ) {
            debugOutput.exception("\n********************************************************\n" +
                              "AssociationHandlerUtility.fireTheEvent() - Exception\n" +
                              "reason  = Fire the event for this node with the following event type FAILED\n" +
                              "          with the following exception:\n" +
                              "\tnode name           = " + node.getDeviceNameStandard() +
                              "\n\tnode IP             = " + node.getWorkingAddress() +
                              "\n\tnode DB key         = " + node.getDeviceKey() +
                              "\n\tnode UID            = " + node.getUniqueIdentifier() +
                              "\n\tEvent Type          = " + strEventType +
							  "\n\tException Type      = " + strException +
                              "\n********************************************************");
		} // end of if block
        // A status carrying only the device key is stored for the node whether or not the alert
        // was added.
        NodeStatus emptyStatus = new NodeStatus(node.getDeviceKey());
        try {
            // The event is fired only after the status has been stored. If storing fails, no event
            // is sent and the method returns false.
            NodeStatusManager.getDefaultManager().add(emptyStatus);
	
			// need to fire the sim.cwStatusUpdateMessage	
			GenericEvent cwUpdated = new GenericEvent(srcEventObject,"sim.cwStatusUpdateMessage",new Integer(node.getDeviceKey()));
            // Listeners get the device key as an Integer payload under the
            // "sim.cwStatusUpdateMessage" name.
            InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);
        } // end of try block
        catch (NodeStatusPersistenceException ex) {
            debugOutput.warning("\n********************************************************\n" +
                               "AssociationHandlerUtility.fireTheEvent() - NodeStatusPersistenceException\n" +
                               "reason  = Fire the event for this node with the following event type FAILED\n" +
                               "\tnode name           = " + node.getDeviceNameStandard() +
                               "\n\tnode IP             = " + node.getWorkingAddress() +
                               "\n\tnode DB key         = " + node.getDeviceKey() +
                               "\n\tnode UID            = " + node.getUniqueIdentifier() +
                               "\n\tEvent Type          = " + strEventType +
                               "\n********************************************************");
            // This is the only failure after parameter checking that makes the method return
            // false.
            return false;
        } // end of try-catch block
		if (null == strException) {
			// The node is saved only when the alert was added, so a node whose alert failed keeps
			// its old event id in the DB. The result of the save is ignored.
			updateNodeToDB(node);
		} // end of if block
		// True means that the status was stored and the event fired, not that the alert or the
		// save succeeded.
		return true;       	  
    } // end of method

/**
 * Static helpers that check nPar, vPar and vParMon typing against nodes in the DB that share or
 * contain a UID. The fixes they apply are association clean-up, an alert or a rediscovery request.
 */

    /**
     * Returns true when the node keeps its nPar typing. Returns false on a null argument, when the
     * node lacks a UID or the nPar sub type, when it is a vParMon with an IP address, when it has
     * no DB key, or when a vPar-like server has a UID containing this node's UID. In that last
     * case the associations are cleaned up and a warning alert is fired before returning.
     */
    public static boolean isThisNodeTruelyAnNPar(final MxNode node,
                                                 final NodeAssociationsManager nodeAssocMgr,
                                                 final Object srcEventObject)
    {
        // Every argument is required. A null one makes the node fail the nPar check instead of
        // throwing.
        if (node == null || nodeAssocMgr == null || srcEventObject == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return false;
        }

        // get the node UID
        final String strNodeUID = node.getUniqueIdentifier();
        // A UID is needed because the collision search below is driven by it.
        if (strNodeUID == null || strNodeUID.compareTo("") == 0)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node does not have UID defined which is a prerequisite\n"
                             + "          to using this API.\n" + "\tnode name     = "
                             + node.getDeviceNameStandard() + "\n" + "\tnode IP       = "
                             + node.getWorkingAddress() + "\n" + "\tnode DB key   = "
                             + node.getDeviceKey() + "\n" + "\tnode UID      = "
                             + node.getUniqueIdentifier()
                             + "\n********************************************************");
            return false;
        }

        // Without the nPar sub type there is nothing to verify, so this exits quietly without
        // logging.
        if (!node.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))
        {
            // definitely not an nPar
            return false;
        }

        // a node that is also vParMon and has an IP address is not treated as an nPar
        if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
            && node.getWorkingAddress() != null)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node is also vParMon but have IP address defined.\n"
                             + "\tnode name   = " + node.getDeviceNameStandard() + "\n"
                             + "\tnode IP     = " + node.getWorkingAddress() + "\n"
                             + "\tnode DB key = " + node.getDeviceKey() + "\n"
                             + "\tnode UID    = " + node.getUniqueIdentifier()
                             + "\n********************************************************");
            return false;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        if (node.getDeviceKey() == -1)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node has not been saved in the DB since no DB key is defined.\n"
                             + "          One of the requirement is that the node that we are analysing MUST\n"
                             + "          already exists in DB.\n" + "\tnode name   = "
                             + node.getDeviceNameStandard() + "\n" + "\tnode IP     = "
                             + node.getWorkingAddress() + "\n" + "\tnode DB key = "
                             + node.getDeviceKey() + "\n" + "\tnode UID    = "
                             + node.getUniqueIdentifier()
                             + "\n********************************************************");

            return false;
        }

        // since this node passed all the tests to be nPar
        // let's find out if its UID is shared by a vPar
        // (or vParMon with an IP address defined)

        // get a list of nodes in DB that contained the similar UID
        // as this node

        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(node.getUniqueIdentifier(),
                                                                 nodeAssocMgr);

        // One entry or fewer is taken to mean no collision, and the node is accepted as nPar at
        // the end of the method.
        if (listOfNodeKeys.size() > 1)
        {
            // let's examine the nodes to find the first collision
            // which is a server node that is a vPar
            // or a vParMon with an IP address defined.

            final int nListSize = listOfNodeKeys.size();

            int nListCounter = 0;

            int nCollisionDevKey        = -1;
            int nNodeDevKey             = node.getDeviceKey();
            MxNode collisionNode        = null;

            while (nListCounter < nListSize)
            {
                nCollisionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

                // A key of -1 marks a node not saved in the DB. The node's own key is skipped so
                // it never collides with itself.
                if (nCollisionDevKey != -1 && nNodeDevKey != nCollisionDevKey)
                {
                    // not current node being tested
                    // let's get its info
                    collisionNode = getNodeInDBByDeviceKey(nCollisionDevKey, true);

                    // Entries that cannot be loaded, or that have no sub types or UID, are skipped
                    // without ending the search.
                    if (collisionNode == null || collisionNode.getDeviceSubTypes().isEmpty()
                        || collisionNode.getUniqueIdentifier() == null
                        || collisionNode.getUniqueIdentifier().compareTo("") == 0)
                    {
                        collisionNode = null;
                        continue;       // not what we are looking for
                    }

                    final String strCollisionUID = collisionNode.getUniqueIdentifier();

                    // only take nodes whose UID is longer than
                    // and contains this node's UID
                    if (strCollisionUID.length() <= strNodeUID.length()
                        || strCollisionUID.indexOf(strNodeUID) == -1)
                    {
                        collisionNode = null;
                        continue;       // not what we are looking for
                    }

                    // the colliding node must be a server
                    // which is a vPar, or a vParMon with an IP address
                    if (collisionNode.getDeviceType().equals("Server")
                        && (collisionNode.getDeviceSubTypes().contains(
                            NodeSubTypeMapper.VPAR_SUBTYPE.toString())
                            || (collisionNode.getDeviceSubTypes().contains(
                                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()) && collisionNode
                                .getWorkingAddress() != null)))
                    {
                        // we will stop at the FIRST ONE!
                        break;
                    }

                    collisionNode = null;
                }

            }   // end while

            // found a collisionNode which could be the same as current node?
            if (collisionNode != null)
            {
                // the UID collides with a vPar or vParMon, so this node is not a real nPar

                // remove all unrelated associations
                cleanUpAssociationToComplexAndVParMon(node, nodeAssocMgr);

                // send event to alert user
                fireTheEvent(node, "VSE.HPVParConfiguration", AlertState.ACTIVE,
                             AlertSeverity.WARNING, srcEventObject);

                // print to log for analysis
                debugOutput
                    .warning("\n********************************************************\n"
                                 + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - info\n"
                                 + "reason  = This node is not an nPar since another node have the same UID\n"
                                 + "          which is either a vPar or vParMon.\n"
                                 + "          Hence, have sent event to alert user to check if the instrumentations\n"
                                 + "          are properly installed and running.\n"
                                 + "\tnode name           = " + node.getDeviceNameStandard() + "\n"
                                 + "\tnode IP             = " + node.getWorkingAddress() + "\n"
                                 + "\tnode DB key         = " + node.getDeviceKey() + "\n"
                                 + "\tnode UID            = " + node.getUniqueIdentifier() + "\n"
                                 + " collide with the following node:" + "\n"
                                 + "\tcollide node name   = "
                                 + collisionNode.getDeviceNameStandard() + "\n"
                                 + "\tcollide  IP         = " + collisionNode.getWorkingAddress()
                                 + "\n" + "\tcollide  DB key     = " + collisionNode.getDeviceKey()
                                 + "\n" + "\tcollide  UID        = "
                                 + collisionNode.getUniqueIdentifier()
                                 + "\n********************************************************");

                return false;
            }

            // UID shared only with non-vPar entries
            debugOutput.warning("\n********************************************************\n"
                                    + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - ????\n"
                                    + "reason  = This node is not an nPar since its UID is shared by\n"
                                    + "          another node but that another node is not vPar or vParMon\n"
                                    + "\tnode name           = " + node.getDeviceNameStandard()
                                    + "\n" + "\tnode IP             = "
                                    + node.getWorkingAddress() + "\n" + "\tnode DB key         = "
                                    + node.getDeviceKey() + "\n" + "\tnode UID            = "
                                    + node.getUniqueIdentifier()
                                    + "\n********************************************************");

            // A UID shared only with nodes that are not vPar or vParMon still leaves this node
            // typed as nPar, so true is returned here.
            return true;
        }

        // got the node to be a real nPar that have no UID collision at all
        return true;
    }








    /**
     * The host must be a vParMon with a UID, a DB key and no IP address; any other input is logged
     * and ignored. Every server typed as nPar (and not vParMon) with an IP address whose UID
     * equals the host UID is cleaned up and alerted on. The loop does not stop at the first match.
     */
    public static void findAnyRogueVParMistypeAsNPar(final MxNode vParHostNode,
            final NodeAssociationsManager nodeAssocMgr, final Object srcEventObject)
    {
        if (vParHostNode == null || nodeAssocMgr == null || srcEventObject == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return;
        }

        // get the node UID
        final String strVParHostUID = vParHostNode.getUniqueIdentifier();
        final List vParHostSubTypesList = vParHostNode.getDeviceSubTypes();

        // The IP check is the reverse of the one in isThisNodeTruelyAnNPar. A vParMon without an
        // IP address is treated as the vPar host.
        if (strVParHostUID == null || strVParHostUID.compareTo("") == 0
            || vParHostSubTypesList.isEmpty()
            || !vParHostSubTypesList.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
            || vParHostNode.getWorkingAddress() != null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                + "reason  = The node passed into this function is not vParMon (host) which\n"
                + "          is a prequisit to using this API\n" + "\tnode name           = "
                + vParHostNode.getDeviceNameStandard() + "\n" + "\tnode IP             = "
                + vParHostNode.getWorkingAddress() + "\n" + "\tnode DB key         = "
                + vParHostNode.getDeviceKey() + "\n" + "\tnode UID            = "
                + vParHostNode.getUniqueIdentifier()
                + "\n********************************************************");
            return;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        final int nVParHostNodeDevKey = vParHostNode.getDeviceKey();
        if (nVParHostNodeDevKey == -1)
        {
            debugOutput.warning("\n********************************************************\n"
                                    + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                                    + "reason  = This vPar host node passed into this function has not been saved to DB which\n"
                                    + "          is a prequisit to using this API\n"
                                    + "\tnode name           = "
                                    + vParHostNode.getDeviceNameStandard() + "\n"
                                    + "\tnode IP             = "
                                    + vParHostNode.getWorkingAddress() + "\n"
                                    + "\tnode DB key         = " + vParHostNode.getDeviceKey()
                                    + "\n"
                                    + "\tnode UID            = "
                                    + vParHostNode.getUniqueIdentifier()
                                    + "\n********************************************************");

            return;
        }

        // get a list of nodes in DB that contained the similar UID
        // as this node
        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(strVParHostUID, nodeAssocMgr);

        // One entry or fewer leaves no other node to examine.
        if (listOfNodeKeys.size() <= 1)
        {
            return; // at most the vPar host itself
        }

        final int nListSize = listOfNodeKeys.size();
        int nListCounter = 0;
        int nCollisionDevKey = -1;

        MxNode collisionNode = null;

        while (nListCounter < nListSize)
        {
            nCollisionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

            // Unsaved entries and the host itself are never checked.
            if (nCollisionDevKey != -1 && nVParHostNodeDevKey != nCollisionDevKey)
            {
                // not current node being tested let's get its info
                collisionNode = getNodeInDBByDeviceKey(nCollisionDevKey, true);

                // Unloadable entries and entries without sub types or a UID are skipped.
                if (collisionNode == null || collisionNode.getDeviceSubTypes().isEmpty()
                    || collisionNode.getUniqueIdentifier() == null
                    || collisionNode.getUniqueIdentifier().compareTo("") == 0)
                {
                    continue; // not what we are looking for
                }

                final String strCollisionUID = collisionNode.getUniqueIdentifier();

                // only take nodes with exactly the host's UID (ignoring case)
                if (strCollisionUID.length() != strVParHostUID.length()
                    || !strCollisionUID.equalsIgnoreCase(strVParHostUID))
                {
                    continue; // not what we are looking for
                }

                // a server typed as nPar (not vParMon) with an IP address
                if (collisionNode.getDeviceType().equals("Server")
                    && collisionNode.getDeviceSubTypes().contains(
                        NodeSubTypeMapper.NPAR_SUBTYPE.toString())
                    && !collisionNode.getDeviceSubTypes().contains(
                                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
                    && collisionNode.getWorkingAddress() != null)
                {

                    // remove all unrelated associations
                    cleanUpAssociationToComplexAndVParMon(collisionNode, nodeAssocMgr);

                    // send event to alert user
                    fireTheEvent(collisionNode, "VSE.HPVParConfiguration", AlertState.ACTIVE,
                                 AlertSeverity.WARNING, srcEventObject);

                    // print to log for analysis
                    debugOutput.warning("\n********************************************************\n"
                                            + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - info\n"
                                            + "reason  = Have found an nPar we we think is actually a vPar.\n"
                                            + "          In fact, we believe this nPar should be associate to this\n"
                                            + "          vPar Host since we are searching using vPar host UID.\n"
                                            + "          Hence, have sent event to alert user to check if the instrumentations\n"
                                            + "          are properly installed and running.\n"
                                            + "\tvPar host name      = "
                                            + vParHostNode.getDeviceNameStandard() + "\n"
                                            + "\tvPar host IP        = "
                                            + vParHostNode.getWorkingAddress() + "\n"
                                            + "\tvPar host DB key    = "
                                            + vParHostNode.getDeviceKey() + "\n"
                                            + "\tvPar host UID       = "
                                            + vParHostNode.getUniqueIdentifier() + "\n"
                                            + " SHOULD BE the host of this vPar guest:"
                                            + "\n"
                                            + "\tvPar guest name     = "
                                            + collisionNode.getDeviceNameStandard() + "\n"
                                            + "\tvPar guest  IP      = "
                                            + collisionNode.getWorkingAddress() + "\n"
                                            + "\tvPar guest  DB key  = "
                                            + collisionNode.getDeviceKey() + "\n"
                                            + "\tvPar guest  UID     = "
                                            + collisionNode.getUniqueIdentifier()
                                            + "\n********************************************************");
                        }
            }
        } // end while

        return; // OK
    }





    /**
     * Takes a saved vPar guest whose UID contains "_P" followed by its PartitionID client
     * attribute. Finds nodes whose UID is similar to the UID up to and including that suffix. Each
     * nPar-only node with an IP address is tagged and sent for rediscovery. The idInfo argument is
     * only null-checked here.
     */
    public static void findRogueVParGuestToRediscover(final MxNode vParGuestNode,
                                                      final NodeAssociationsManager nodeAssocMgr,
                                                      final DeviceIdentificationData idInfo)
    {
        if (vParGuestNode == null || nodeAssocMgr == null || idInfo == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return;
        }

        // get the node UID
        final String strVParGuestNodeUID = vParGuestNode.getUniqueIdentifier();
        if (strVParGuestNodeUID == null || strVParGuestNodeUID.compareTo("") == 0)
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node does not have UID defined which is a prerequisite\n"
                                     + "          to using this API.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");
            return;
        }

        // Only nodes carrying the vPar sub type are processed.
        if (!vParGuestNode.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node passed to this API is not vPar guest node.\n"
                                     + "          One of the requirement is that the node that we are analysing MUST\n"
                                     + "          already exists in DB.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");

            return;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        if (vParGuestNode.getDeviceKey() == -1)
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node has not been saved in the DB since no DB key is defined.\n"
                                     + "          On of the requirement is that the node that we are analysing MUST\n"
                                     + "          already exists in DB.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");

            return;
        }

        // first we need to find if this vParGuest node have the
        // partition ID defined in its UID

        String strPartitionID = vParGuestNode.getClientAttribute("PartitionID");
        // Without a PartitionID there is no suffix to build a search base from.
        if (strPartitionID == null || strPartitionID.compareTo("") == 0)
        {
            // no partition id at all, leave it
            return;
        }

        // locate the last occurrence of the partition ID in the UID

        int nIdx = strVParGuestNodeUID.lastIndexOf("_P" + strPartitionID);
        if (nIdx == -1)
        {
            return; // UID does not contain the partition suffix
        }

        // the search base is the UID up to and including "_P" + partition ID

        strPartitionID = "_P" + strPartitionID;
        // Worked example: UID "ABC_P3_X" with PartitionID "3" gives nIdx = 3, then 3 +
        // length("_P3") = 6. The search base becomes "ABC_P3".
        nIdx += strPartitionID.length();

        // double check to make sure we do not get IndexOutOfBoundsException
        if (strVParGuestNodeUID.length() < nIdx)
        {
            return; // problem in the any string operation being performed on the UID
        }

        // finally, let's get the base for the UID searching
        String strUIDToSearch = null;
        try
        {
            strUIDToSearch = strVParGuestNodeUID.substring(0, nIdx);
            if (strUIDToSearch == null || strUIDToSearch.compareTo("") == 0)
            {
                return; // problem in the any string operation being performed on the UID
            }
        }
        catch (IndexOutOfBoundsException ex)
        {
            return; // problem in the any string operation being performed on the UID
        }

        // get a list of nodes in DB that contained the similar UID
        // as this node
        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(strUIDToSearch, nodeAssocMgr);

        // An empty result means there are no candidates to rediscover.
        if (listOfNodeKeys.isEmpty() || listOfNodeKeys.size() <= 0)
        {
            return; // OK, no rogue vParGuest with nPar
        }

        final int nListSize = listOfNodeKeys.size();
        int nListCounter = 0;
        int nColissionDevKey = -1;
        MxNode anyNode = null;

        final int nVParGuestDevKey = vParGuestNode.getDeviceKey();

        while (nListCounter < nListSize)
        {
            nColissionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

            // Unsaved entries (-1) and the guest itself are never rediscovered.
            if (nColissionDevKey == -1 || nVParGuestDevKey == nColissionDevKey)
            {
                continue; // skip invalid keys and the guest itself
            }

            anyNode = getNodeInDBByDeviceKey(nColissionDevKey, true);
            // Keys that no longer load a node are skipped.
            if (anyNode == null)
            {
                continue;
            }

            final String strHasBeenRediscoveredAttrib = anyNode
                    .getClientAttribute("HasBeenRediscovered");

            // The tag alternates between calls. A node tagged "true" is reset to "false" and
            // skipped, so it is picked for rediscovery again only on the following call. The reset
            // is saved to the DB.
            if (strHasBeenRediscoveredAttrib != null && strHasBeenRediscoveredAttrib.equals("true"))
            {
                // already rediscovered in an earlier pass: clear the tag and skip it
                anyNode.setClientAttribute("HasBeenRediscovered", "false");
                anyNode = updateNodeToDB(anyNode);
                continue;
            }

            // filter the rogue vPar by sub type

            if (anyNode.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())
                && !anyNode.getDeviceSubTypes().contains(
                        NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
                && !anyNode.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())
                && anyNode.getWorkingAddress() != null)
            {

                // a node typed as nPar only, with an IP address:
                // tag it and save it before rediscovering it

                // set up tag first
                anyNode.setClientAttribute("HasBeenRediscovered", "true");
                // The saved node replaces the local one, and the later IP list is read from the
                // returned object.
                anyNode = updateNodeToDB(anyNode);

                // skip the node if the update did not return it
                if (anyNode == null)
                {
                    continue;
                }

                // do we have more than one in the IP list?
                final List tempIPAddressList = anyNode.getIPAddressList();

                final int nSize = tempIPAddressList.size();
                int nCounter = 0;

                // With a single address the stored node is rediscovered as is. An empty list falls
                // through to the loop below, which then does nothing.
                if (nSize == 1)
                {
                    // that's a regular single IP address vPar
                    rediscoverThisNode(anyNode);
                    continue;
                }

                // else it is multi-subnet vPar:
                // rediscover each IP address entry in the node list
                MxNode nodeToRediscover = null;
                while (nCounter < nSize)
                {
                    final String strOneIPAddress = (String) tempIPAddressList.get(nCounter++);

                    // Null or empty entries in the IP list are skipped, not rediscovered.
                    if (strOneIPAddress == null || strOneIPAddress.compareTo("") == 0)
                    {
                        continue;
                    }

                    // Each address is rediscovered through a fresh node that carries only that
                    // primary IP address, not the stored node.
                    nodeToRediscover = new MxNode();
                    nodeToRediscover.setPrimaryIPAddress(strOneIPAddress);

                    rediscoverThisNode(nodeToRediscover);
                }
            }
        }

        // whatever it is, we are DONE !!!
    }








    /**
     * Returns the index of the first child of the container whose toString() equals the leaf's
     * toString(), taken as DB keys. Returns -1 on a null argument, a childless container, an empty
     * key or no match.
     */
    private static int areTheseNodesRelatedInATree(final DefaultMutableTreeNode aPossibleContainerTreeNode,
                                                   final DefaultMutableTreeNode  aPossibleLeafTreeNode)
    {
        if (aPossibleContainerTreeNode == null || aPossibleLeafTreeNode == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return -1;
        }

        // we will check for DB key in the tree node object - force to the String
        int nChildCount = aPossibleContainerTreeNode.getChildCount();
        // A container with no children cannot hold the leaf, so this returns -1 at once.
        if (nChildCount == 0)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = The container tree node does not have any children.\n"
                + "\tContainer DB Key = " + aPossibleContainerTreeNode.toString() + "\n"
                + "tLeaf DB Key       = " + aPossibleLeafTreeNode.toString()
                + "\n********************************************************");
            return -1;
        }

        final String strPossibleContainerTreeNodeDBKey = aPossibleContainerTreeNode.toString();
        final String strPossibleLeafTreeNodeDBKey = aPossibleLeafTreeNode.toString();

        // Keys are compared as strings, so an empty key could falsely match another empty key.
        if (strPossibleContainerTreeNodeDBKey == null
            || strPossibleContainerTreeNodeDBKey.compareTo("") == 0
            || strPossibleLeafTreeNodeDBKey == null
            || strPossibleLeafTreeNodeDBKey.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = Either/both container/leaf tree node does not have DB key defined.\n"
                + "\tContainer DB Key = " + aPossibleContainerTreeNode.toString() + "\n"
                + "tLeaf DB Key       = " + aPossibleLeafTreeNode.toString()
                + "\n********************************************************");
            return -1;
        }

        int nChildIdxForDelete = -1;

        // Matching stops at the first equal child, so duplicate keys beyond it are not reported.
        for (int i = 0; i < nChildCount; i++)
        {
            DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) aPossibleContainerTreeNode
                    .getChildAt(i);

            if (oneChild == null && oneChild.toString() == null)
            {
                continue;
            }

            // gotcha!
            if (strPossibleLeafTreeNodeDBKey.equals(oneChild.toString()))
            {
                nChildIdxForDelete = i;
                break;
            }
        }

        return nChildIdxForDelete;
    }

/**
 * Handles association cleanup between nodes: removing association records, deleting
 * management-related objects for container and member nodes, and tidying the container's tree structure.
 */

    /**
     * This routine will attempt to remove a member node (or member node leaf) from
     * the tree structure of the container.
     * <BR>Use this routine if:
     * <BR>You just need want to remove a child node from the container node,
     * thus making it orphan. However, if you are NOT in a hurry and would like
     * to nicely remove all association data for this child and container nodes,
     * create an instance of the NodeToNodeAssociations object to the store the
     * associations' data and call removeOneAssociation(). Note, child node will
     * still get removed from the container node; this is just nicer way to do it.
     * @param nContainerDBKey Device key (DB key) of the container; key used to point to record in DB
     * @param containerNodeAssocs Node associations object which will contain association data for the container node
     * @param memberNode MxNode object representing the member node whose association we are removing
     * @param memberNodeAssocs Node associations object which will contain association data for the member node
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return NodeAssociations object containing loaded association data for the container node
     * @category Node associations handler Mpo Methods
     */
    private static NodeAssociations deleteMemberLeafFromContainerTree(int nContainerDBKey, NodeAssociations containerNodeAssocs, MxNode memberNode, NodeAssociations memberNodeAssocs, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed

        if (nContainerDBKey == -1 || containerNodeAssocs == null || memberNode == null || memberNodeAssocs == null || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.deleteMemberLeafFromContainerTree() - premature exit" + "\nreason  = one of the REQUIRED parameters passed to this function is null"
                                + "\n********************************************************");
            // On bad input the container associations are handed back as they came in, possibly
            // null, so callers cannot treat a returned value as proof that anything was removed.
            return containerNodeAssocs;
        }

        // These are the node association trees for the container and member nodes
        DefaultMutableTreeNode containerTreeNode = containerNodeAssocs.getContainerDeviceTree();
        DefaultMutableTreeNode memberTreeNode = memberNodeAssocs.getContainerDeviceTree();

        // Index of the member's tree node within the container's tree, or -1 if they are not related
        int memberTreeNodeIdxForDelete = AssociationHandlerUtility.areTheseNodesRelatedInATree(containerTreeNode, memberTreeNode);

        // If this is the case, the member node's associated container is missing from container; perhaps due to improper deletion.
        if (memberTreeNodeIdxForDelete == -1)
        {
            debugOutput.panic("\n********************************************************" + "\nAssociationHandlerUtility.deleteMemberLeafFromContainerTree() - premature exit"
                                + "\nreason  = The following container and member nodes are not related in terms of TREE node association.\n          HOWEVER, node association does exists between the container and member; just NOT for tree-view."
                                + "\n\tAssociation Type       = " + strAssociationType + "\n\tcontainer node DB key \t= " + nContainerDBKey + "\n\tmember node name   \t= " + memberNode.getDeviceNameStandard() + "\n\tmember node IP     \t= "
                                + memberNode.getWorkingAddress() + "\n\tmember node DB key \t= " + memberNode.getDeviceKey() + "\n\tmember node UID    \t= " + memberNode.getUniqueIdentifier() + "\n********************************************************");
            // Nodes that are associated in the database but not in the tree are logged at panic
            // level and left as they are; the tree is not changed.
            return containerNodeAssocs;
        }
        // OTHERWISE, member NODE is indeed in the container node TREE
        else
        {
            // The member subtree is detached by its index in the container tree; setting the tree
            // back afterwards stores the change on the NodeAssociations object.
            containerTreeNode.remove(memberTreeNodeIdxForDelete);
            containerNodeAssocs.setContainerDeviceTree(containerTreeNode);
        }

        return containerNodeAssocs;
    }

    /**
     * This function will remove specified MRO from the DB.
     * @param mroToRemove MRO to remove
     * @param bRemoveByForce Case of complex/cluster mro removal set to true  - ignores management stamp and removes mro entry(ies) from DB
     * @return True on success, false otherwise
     */
    private static boolean removeMRO(CIMOMMRO mroToRemove, boolean bRemoveByForce)
    {
        if (mroToRemove == null)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMRO() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return false;
        }

        String strException = null;

        String strMRO_NameSpace = mroToRemove.getNameSpace();
        String strMRO_CimCSpath = mroToRemove.getCimCSPath();
        String strMRO_MAO_IP = "";
        if (mroToRemove.getMao() != null)
        {
            strMRO_MAO_IP = mroToRemove.getMao().getIPAddress();
        }
        String strMRO_DBKey = String.valueOf(mroToRemove.getNodeKey());

        try
        {

            // The transaction is created here and not shared with the caller, so each MRO removal
            // stands alone; bRemoveByForce is passed through unchanged and decides whether the
            // management stamp is ignored.
            MpoController.getDefaultController().removeMpo(new MxCoreTransaction(), mroToRemove, bRemoveByForce);
        } catch (MxObjectPersistenceException ex)
        {
            strException = new String("MxObjectPersistenceException");
            // Persistence and undefined-MPO failures return at once without writing the exception
            // trace below; only the transaction and MPO-operation failures reach the log.
            return false;
        } catch (MxUndefinedMpoException ex)
        {
            strException = new String("MxUndefinedMpoException");
            return false;
        } catch (MxInvalidTransactionException ex)
        {
            // No return here: control falls through to the shared trace below, which logs the MRO
            // details and then returns false.
            strException = new String("MxInvalidTransactionException");
        } catch (MxInvalidMpoOperationException ex)
        {
            strException = new String("MxInvalidMpoOperationException");
        }

        // strException is set only by the two catch blocks that do not return, so a non-null value
        // always means one of those two failures happened.
        if (strException != null)
        {
            debugOutput.exception("\n********************************************************" + "\nAssociationHandlerUtility.removeMRO() - " + strException + "\nMRO Namespace\t= " + strMRO_NameSpace + "\nMRO Cim CS Path\t= " + strMRO_CimCSpath + "\nMRO MAO IP addr\t= " + strMRO_MAO_IP
                                  + "\nMRO DB Key \t\t= " + strMRO_DBKey + "\n********************************************************");
            return false;
        }

        return true;
    }

    /**
     * This function will find a CIMOMMRO mro that points to container node of given mro profile and has associated with it IKE that points to member node. Remove specified MRO from the system.
     * <BR>Note 1: MRO cannot be deleted the normal way from the complex PROFILE. Complex MRO can only be deleted from the blade.
     * <BR>Note 2: This function can also be used to remove MRO for complex node from blade by setting force remove flag to TRUE.
     * @param containerNode Container container whose MRO we want to remove
     * @param memberNode Leaf container's MRO's MAO for removal of this MRO will be based on this leaf's IP address
     * @param strMroProfileType Type of MRO we want to delete from container; most common will likely be Complex/Cluster-SG/Partitionable Blade/Workstation (or any other OS class)/Virtual Machine-vPar/Citrix Desktop-Interface
     * @return True on success, false otherwise
     */
    private static boolean removeMROByProfile(MxNode containerNode, MxNode memberNode, String strMroProfileType)
    {
        // IF the following is true, we really can't proceed
        if (containerNode == null || memberNode == null || strMroProfileType == null || strMroProfileType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return false;
        }

        // Find the container's MRO of this profile whose MAO points to the member node
        CIMOMMRO mroContainer = AssociationHandlerUtility.isContainerHasMemberMAO(containerNode, memberNode, strMroProfileType);
        if (mroContainer == null)
        {
            debugOutput.fine("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile()"
                             + "\nCannot find container's MRO's MAO where MAO's IP address equals" + "\nto member's IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= " + containerNode.getWorkingAddress()
                             + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard() + "\nmember IP\t\t= "
                             + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nMRO profile\t\t= " + strMroProfileType
                             + "\n********************************************************");
            // Not finding a matching MRO counts as failure, which is why it is logged only at fine
            // level: it may just mean the member was never managed through this container.
            return false;
        }

        // Just for sysout
        String strMRO_NameSpace = mroContainer.getNameSpace();
        String strMRO_CimCSpath = mroContainer.getCimCSPath();
        String strMRO_MAO_IP = "";
        if (mroContainer.getMao() != null)
        {
            strMRO_MAO_IP = mroContainer.getMao().getIPAddress();
        }
        String strMRO_DBKey = String.valueOf(mroContainer.getNodeKey());

        // Delete (unmanage) this MRO from the container
        if (!AssociationHandlerUtility.removeMRO(mroContainer, true))
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile()"
                                + "\nCannot delete the MRO from the container where MRO's MAO IP address" + "\nequals to memberNode IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= "
                                + containerNode.getWorkingAddress() + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard()
                                + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nMRO Namespace\t= " + strMRO_NameSpace
                                + "\nMRO Cim CS Path\t= " + strMRO_CimCSpath + "\nMRO MAO IP addr\t= " + strMRO_MAO_IP + "\nMRO DB Key \t\t= " + strMRO_DBKey + "\nMRO profile\t\t= " + strMroProfileType + "\n********************************************************");
            return false;
        }

        return true;
    }

    /**
     * This function will remove complex MRO for the member node from the complex node. When node is complex, complex profile mro cannot be removed from the complex node - but it can be manually marked for deletion from DB and node decommissioning will cause this type of MRO to be removed fromDB.
     * <BR>However, when node is blade, complex-profile MRO can be easily deleted from the blade.
     * <BR>This function was written specifically to handle removal of system<--virtualized by-->vpmon<--hosts-->vpar type of associations.
     * <BR>This function deletes MRO from the following containers: parent-vParMon, compex-parentVParMon, complex-vPar; deleting MROs from complex and vPArMon may be necessary.
     * @param memberNode vPar node whose container we want to reset
     * @param nContainerDevKey DB key of the vParMon node (or in other words, DB key of the container)
     * @param nodeAssocMgr Object that manages database work for this function
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return True on success, false on failure
     */
    public static boolean findAndDeleteContainerMROUsingMemberIP(MxNode memberNode, int nContainerDevKey, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed

        if (memberNode == null || nContainerDevKey <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP() - premature exit" + "\nreason  = one of the REQUIRED parameters passed to this function is null"
                                + "\n********************************************************");
            return false;
        }

        // Get the container node's MX representation
        MxNode containerNode = AssociationHandlerUtility.getNodeInDBByDeviceKey(nContainerDevKey, true);
        // The container must be loadable from the database, since its MROs are searched through
        // its MxNode.
        if (containerNode == null)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP() - premature exit" + "\nreason  = cannot get MxNode representation of the container" + "\nmember node\t\t= "
                                + memberNode.getDeviceNameStandard() + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier()
                                + "\ncontainer DB Key\t= " + nContainerDevKey + "\nAssociation Type\t= " + strAssociationType + "\n********************************************************");
            return false;
        }

        // Determine MRO profile that we will be deleting
        String strProfileType = null;
        // Association names are matched without regard to case; any type other than these three
        // returns false before any MRO is touched.
        if (strAssociationType.compareToIgnoreCase("NodeToComplex") == 0)
        {
            strProfileType = new String("Complex");
        } else if (strAssociationType.compareToIgnoreCase("NodeToCluster") == 0)
        {
            strProfileType = new String("Cluster-SG");
        } else if (strAssociationType.compareToIgnoreCase("vParGuestTovParHost") == 0)
        {
            strProfileType = new String("Virtual Machine-vPar");
        } else
        {
            // An unsupported association type is a quiet failure: false is returned with no trace
            // written.
            return false;
        }

        // NEED TO REMOVE COMPLICATED MROs FROM MULTIPLE NODES
        if (strProfileType.equalsIgnoreCase("Virtual Machine-vPar") == true)
        {
            // Whether MRO was found in vParEnclosure and deleted by the proper profile type
            boolean bRemovalFromVParMonForVParMroProfileOK = true;
            boolean bRemovalFromVParMonForComplexMroProfileOK = true;
            // Whether MRO was found in complex and deleted by the proper profile type
            boolean bRemovalFromComplexForComplexMroProfileOK = true;
            // vParMon node (same as containerNode, but most accurate at this point)
            MxNode vParMonNode = containerNode;
            // Node rep. of the complex that this machine belongs to
            MxNode complexNode = null;

            // Remove vPar profile MRO from vParMon
            if (AssociationHandlerUtility.removeMROByProfile(vParMonNode, memberNode, "Virtual Machine-vPar") == false)
            {
                // A failure is recorded and processing goes on, so every removal below is still
                // attempted whatever happened earlier.
                bRemovalFromVParMonForVParMroProfileOK = false;
            }

            // Remove vPar complex MRO from vParMon
            if (AssociationHandlerUtility.removeMROByProfile(vParMonNode, memberNode, "Complex") == false)
            {
                bRemovalFromVParMonForComplexMroProfileOK = false;
            }

            // Get complex node DB key; perhaps this provided vPar runs on a VC?
            int nComplexKey = nodeAssocMgr.getAssociatedDeviceKey(vParMonNode.getDeviceKey(), "NodeToComplex");
            // A key of zero or less means the vParMon has no NodeAssociations complex of this
            // type; the complex removal is then skipped, yet is still counted as failed in the
            // report below.
            if (nComplexKey <= 0)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                    + "\nreason  = cannot get the complex's DB key for the vParMon node for the following" + "\n          association type. Perhaps vParMon originaly does not belong in complex?" + "\n\tAssociation type    = NodeToComplex" + "\n\tvParMon node name   = "
                                    + vParMonNode.getDeviceNameStandard() + "\n\tvParMon node IP     = " + vParMonNode.getWorkingAddress() + "\n\tvParMon node DB key = " + vParMonNode.getDeviceKey() + "\n\tvParMon node UID    = " + vParMonNode.getUniqueIdentifier()
                                    + "\n********************************************************");

                // Don't need complex node loaded at this point, This condition might simply mean that vPar is not in the blade
                bRemovalFromComplexForComplexMroProfileOK = false;
            } else
            {
                // Get the complex node's MX representation
                complexNode = AssociationHandlerUtility.getNodeInDBByDeviceKey(nComplexKey, true);
                if (complexNode == null)
                {
                    debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                        + "\nreason  = cannot get MxNode representation of the complex" + "\nvParMon node\t\t= " + vParMonNode.getDeviceNameStandard() + "\nvParMon IP\t\t= " + vParMonNode.getWorkingAddress() + "\nvParMon DB Key\t= "
                                        + vParMonNode.getDeviceKey() + "\nvParMon UID\t\t= " + vParMonNode.getUniqueIdentifier() + "\nComplex DB Key\t= " + nComplexKey + "\nAssociation Type\t= " + "NodeToComplex"
                                        + "\n********************************************************");

                    // Don't need complex loaded at this point
                    bRemovalFromComplexForComplexMroProfileOK = false;
                }
            }

            // OK, we have everything that we need to get complex MRO
            if (bRemovalFromComplexForComplexMroProfileOK == true)
            {
                // Remove vPar complex MRO from complex
                if (AssociationHandlerUtility.removeMROByProfile(complexNode, memberNode, "Complex") == false)
                {
                    bRemovalFromComplexForComplexMroProfileOK = false;
                }
            }

            // IF any of the removals failed, report the individual statuses
            if (bRemovalFromVParMonForVParMroProfileOK == false || bRemovalFromVParMonForComplexMroProfileOK == false || bRemovalFromComplexForComplexMroProfileOK == false)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()" + "\nCannot delete the MRO from the container where MRO's MAO IP address"
                                    + "\nequals to memberNode IP address." + "\nNOTE: This msg contains individual status where we can delete two MROs" + "\n      from vParMon using two differnt MRO profiles and on MRO from complex"
                                    + "\n      node.  Deletion of three MROs from two containers exists for vPar node only." + "\nvPar node\t\t= " + memberNode.getDeviceNameStandard() + "\nvPar IP\t\t\t= " + memberNode.getWorkingAddress() + "\nvPar DB Key\t\t= "
                                    + memberNode.getDeviceKey() + "\nvPar UID\t\t\t= " + memberNode.getUniqueIdentifier() + "\nvParMon node\t\t= " + vParMonNode.getDeviceNameStandard() + "\nvParMon IP\t\t= " + vParMonNode.getWorkingAddress()
                                    + "\nvParMon DB Key\t= " + vParMonNode.getDeviceKey() + "\nvParMon UID\t\t= " + vParMonNode.getUniqueIdentifier() + "\ncomplex DB Key\t= " + nComplexKey + "\nRemoval from VParMon for vPar profile OK    = "
                                    + bRemovalFromVParMonForVParMroProfileOK + "\nRemoval from VParMon for complex profile OK = " + bRemovalFromVParMonForComplexMroProfileOK + "\nRemoval from complex for vPar profile OK (if vPar in Complex)   = "
                                    + bRemovalFromComplexForComplexMroProfileOK + "\n********************************************************");
                // One failed step among the three is enough to return false, even though the other
                // removals have already been done and are not undone.
                return false;
            }

        }
        else
        {
            if (AssociationHandlerUtility.removeMROByProfile(containerNode, memberNode, strProfileType) == false)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                    + "\nCannot delete the MRO from the container where MRO's MAO IP address" + "\nequals to memberNode IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= "
                                    + containerNode.getWorkingAddress() + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard()
                                    + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nAssociation Type = " + strAssociationType
                                    + "\nMRO profile\t\t= " + strProfileType + "\n********************************************************");
                return false;
            }
        }

        return true;
    }

    /**
     * This function will, from the association entry for given device key, get and return device key DB keys (1) which will be denoted devKey1
     * @param nDevKey2 DB key pointing to association record from which we will get devicekey1
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return List of device keys for devicekey1 objects or empty list on failure
     */
    private static List getDeviceKey1DataByDeviceKey2AndATN(int nDevKey2, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // The list is created before the parameter check, so callers always get a list and never
        // null.
        List listOfDevKey1 = new ArrayList();

        // SQL variables
        PreparedStatement sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet sqlResultSet = null;

        // IF the following is true, we really can't proceed
        if (nDevKey2 <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return listOfDevKey1;
        }

        try
        {
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("AssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN");
            // The association type is bound as a string to the AssociationTypeNumber column, so
            // whatever caller passes must fit that column's format.
            sqlStatement = sqlConnection.prepareStatement("select * from device_associations where devicekey2=? and AssociationTypeNumber=?");
            sqlStatement.setInt(1, nDevKey2);
            sqlStatement.setString(2, strAssociationType);
            sqlResultSet = sqlStatement.executeQuery();
            // Every matching row adds one key, so the same devicekey1 appears as often as it is
            // stored; no rows gives an empty list, the same result as a failure.
            while (sqlResultSet.next())
            {
                // First column of the association record holds devicekey1
                int deviceKey1 = sqlResultSet.getInt(1);

                listOfDevKey1.add(Integer.valueOf(deviceKey1));
            }
            sqlResultSet.close();
            sqlStatement.close();
            // Both fields are nulled after closing so that releaseConnections in finally gets only
            // the connection as a live object to release.
            sqlResultSet = null;
            sqlStatement = null;
        } catch (SQLException sqlException)
        {
            debugOutput.exception("\n********************************************************" + "\nAssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN() - SQLException" + "\nreason = error attempting to query device association DB using"
                                  + "\n         devicekey2 = " + nDevKey2 + " and AssociationTypeNumber = " + strAssociationType + " failed." + "\n********************************************************");
            return listOfDevKey1;
        } finally
        {
            // The connection and any statement or result set still open after an exception are
            // always released here, on success and on failure alike.
            nodeAssocMgr.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }

        return listOfDevKey1;
    }

    /**
     * This function will get all associated addresses to the input nDeviceKeyForAssocRemoval node, using specified association type, then it will attempt to remove all entries of the specified association type that contain this node.
     * @param nDeviceKeyForAssocRemoval DB key (device key) for the node; search criteria for related records
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     */
    public static void removeThisNodeFromThisAssociationType(int nDeviceKeyForAssocRemoval, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (nDeviceKeyForAssocRemoval <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeThisNodeFromThisAssociationType() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        List allAssociatedNodeList = null;

        // Note, for orphan nodes we don't really want to get and store all our associations, because the only association that we have is the orphan association
        allAssociatedNodeList = nodeAssocMgr.getAssociatedDevicesUsingATNs(nDeviceKeyForAssocRemoval, strAssociationType);

        // Remove all association entries that contain this node
        nodeAssocMgr.deleteBothEntriesForThisDeviceAndAssocType(nDeviceKeyForAssocRemoval, strAssociationType);

        // IF list contains items, selectively reload devices that are related to our node
        if (!allAssociatedNodeList.isEmpty())
        {
            // Do not delete or clear out this list without specific need

            for (int i = 0; i < allAssociatedNodeList.size(); i++)
            {
                // Get one associated node
                int nOneAssociatedNodeDBKey = ((Integer) allAssociatedNodeList.get(i)).intValue();
                // Update portion of the tree pointed to by this node
                nodeAssocMgr.reLoadDeviceAssociations(nOneAssociatedNodeDBKey);
            }

            // Now, update portion of the tree pointed to by our current node
            nodeAssocMgr.reLoadDeviceAssociations(nDeviceKeyForAssocRemoval);
        }

    }

    /**
     * This function attempts to remove a node (PERHAPS an ORPHAN NODE) from the assoication table by passing orphanNodeDevKey which was set by identification attributes in the specified tree node.
     * <BR> Important! orphanNodeDevKey must exist in the association tree as the deviceKey2. The only tree node that we are aware of, which sets orphanNodeDevKey is the BadPowerEnclosure node.
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param idInfo Node identification info scraped during last identification attempt
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     */
    public static void removeOrphanNodeFromThisAssociationType(NodeAssociationsManager nodeAssocMgr, DeviceIdentificationData idInfo, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (nodeAssocMgr == null || idInfo == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeOrphanNodeAssociation() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        int nOrphanDBKey = 0;
        String strAttribValue = idInfo.getIdAttribute("orphanNodeDevKey");
        if (strAttribValue != null && strAttribValue.compareTo("") != 0)
        {
            // Only parse the key if it consists of digits only
            String strTmp = strAttribValue.replaceAll("[^0-9]", "?");
            // Every character other than 0-9 becomes '?', so a single '?' marks the value as
            // non-numeric; for example "12a" becomes "12?" and is skipped, while "120" is parsed.
            if (strTmp.indexOf("?") == -1)
            {
                // The pattern check leaves only ASCII digits, so the parse cannot hit a sign or
                // letter; a digit string too long for an int still throws NumberFormatException,
                // and nothing here catches it.
                nOrphanDBKey = Integer.valueOf(strAttribValue).intValue();
            } else
            {
                nOrphanDBKey = 0;
            }
            // A key of zero is never used as a device key, so values such as "0" or "000" end here
            // without any removal.
            if (nOrphanDBKey > 0)
            {
                // The orphan key is handled like any other device key: its association entries of
                // this type are deleted and the related nodes are reloaded.
                AssociationHandlerUtility.removeThisNodeFromThisAssociationType(nOrphanDBKey, nodeAssocMgr, strAssociationType);
            }
        }

    }

    /**
     * This function will cleanup among the following:
     * <BR>- DeletebothOfTheRelated node associations for memberNode devices with strAssociationType ATN
     * <BR>- Try to find and delete MRO for the container node which has management association with the member node
     * <BR>- Cleanup, if necessary, the node associations tree for the container node (e.g. if container is PowerEnclosure, its tree-view rep might need cleanup).
     * @param memberNode Member node whose associations we are cleaning up (its IP address is used to find the container's MRO)
     * @param nodeAssocMgr object that interacts with the DBMS
     * @param strAssociationType type of association we are removing associations for for memberNode
     */
    public static void cleanUpAssociationByAssocType(MxNode memberNode, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (memberNode == null || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.cleanUpAssociationByAssocType() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        // Get the container's DB key for the following association type
        int nContainerKey = nodeAssocMgr.getAssociatedDeviceKey(memberNode.getDeviceKey(), strAssociationType);
        if (nContainerKey <= 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.cleanUpAssociationByAssocType() - premature exit"
                                + "\nreason  = cannot get the container's DB key for the member node for the following" + "\n          association type" + "\n\tAssociation type   = " + strAssociationType + "\n\tmember node name   = "
                                + memberNode.getDeviceNameStandard() + "\n\tmember node IP     = " + memberNode.getWorkingAddress() + "\n\tmember node DB key = " + memberNode.getDeviceKey() + "\n\tmember node UID    = "
                                + memberNode.getUniqueIdentifier() + "\n********************************************************");
            return;
        }

        // Remove the container's MRO whose MAO points to the member node
        AssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP(memberNode, nContainerKey, nodeAssocMgr, strAssociationType);
        // Remove all associations for association type ATN for only this node; no tree pruning
        AssociationHandlerUtility.removeThisNodeFromThisAssociationType(memberNode.getDeviceKey(), nodeAssocMgr, strAssociationType);
        // ORDER OF OP-s IN THIS FUNCTION IS IMPORTANT, DO NOT CHANGE IT!!!!

        // Get node associations for the container
        NodeAssociations containerNodeAssoc = nodeAssocMgr.getNodeAssociations(nContainerKey, false);
        // Get node associations for the member
        NodeAssociations memberNodeAssoc = nodeAssocMgr.getNodeAssociations(memberNode.getDeviceKey(), false);

        // In case of complex nodes, this operations should have already taken place during unmanage, but should still be done
        AssociationHandlerUtility.deleteMemberLeafFromContainerTree(nContainerKey, containerNodeAssoc, memberNode, memberNodeAssoc, nodeAssocMgr, strAssociationType);
    }

/**
 * Helpers that clean up container and member associations, rediscover a node,
 * and read WBEM connections, instances and property values.
 */

    /**
     * Removes every association of the given type between the container and its members. This
     * covers the container's tree, both nodes' association lists and the stored rows in each
     * direction. Null inputs or an empty type end the call after a warning, with no change.
     */
    public static void cleanUpContainerNodeAssociationByAssocType(MxNode containerNode,
                                                                  NodeAssociationsManager nodeAssocMgr,
                                                                  String strAssociationType) {
        /* validate inputs */
        if (containerNode   == null ||
            nodeAssocMgr    == null ||
            strAssociationType == null || strAssociationType.compareTo("") == 0) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpContainerNodeAssociationByAssocType() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
            return;
        }

        /*
         * Retrieve the container node key from the specified container node object.
         * Use this key as the basis for retrieving device/node association objects
         * that represent association information for the container node.
         */
        int i = 0;
        // The container's device key is the basis for every lookup and delete below.
        int nContainerKey = containerNode.getDeviceKey();
        Vector vectorMemberNodes = nodeAssocMgr.getDevicesThatHaveAssociations(nContainerKey, false);
        // An empty member list means there is nothing to clean up, so the method returns before
        // any container state is read.
        if (vectorMemberNodes.size() <= 0) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpContainerNodeAssociationByAssocType() - premature exit" +
                   "\nreason  = cannot get members' DB keys for the container node for the following" +
                   "\n          association type" +
                   "\n\tAssociation type   = " + strAssociationType +
                   "\n\tcontainer node name   = " + containerNode.getDeviceNameStandard() +
                   "\n\tcontainer node IP     = " + containerNode.getWorkingAddress() +
                   "\n\tcontainer node DB key = " + containerNode.getDeviceKey() +
                   "\n\tcontainer node UID    = " + containerNode.getUniqueIdentifier() +
                   "\n********************************************************");
            return;
        }

        /*
         * Walk through the members list looking for association keys that have the
         * association type being searched for as assigned. Once the target assoc
         * key is located, use the container and member keys to retrieve the full
         * NodeAssociation object for both.
         */
        i = 0;
        NodeAssociations containerNodeAssoc = null;
        DeviceAssociationObject daoMember = null;
        NodeAssociations memberNodeAssoc = null;
        String strAssocType = null;
        // Each pass consumes one member entry, and the list is read once before the loop, so
        // entries removed during the loop are still visited from this snapshot. Members whose type
        // does not match are skipped without any database write.
        while (i < vectorMemberNodes.size()) {
            /*
             * Get containerNodeAssoc from the database inside the loop so that each
             * member's removal works on the current stored state of the container.
             */
            containerNodeAssoc = nodeAssocMgr.getNodeAssociations(nContainerKey, true);

            /* look for the association type that we're looking to remove */
            daoMember = (DeviceAssociationObject)vectorMemberNodes.elementAt(i++);
            strAssocType = daoMember.getAssociationType();
            // The match ignores case, so a stored type of "nodetocomplex" is removed by a request
            // for "NodeToComplex". A member entry with no type never matches.
            if (strAssocType != null && strAssociationType.compareToIgnoreCase(strAssocType) == 0) {
                /*
                 * This stmt indicates that the target member node has been found -
                 * the member that has the association type being searched for.
                 */
                memberNodeAssoc = nodeAssocMgr.getNodeAssociations(daoMember.getDeviceKey(), true);

                /* delete the member's leaf node off the container tree */
                containerNodeAssoc = deleteMemberLeafFromContainerTree(
                                          nContainerKey,
                                          containerNodeAssoc,
                                          containerNode,
                                          memberNodeAssoc,
                                          nodeAssocMgr,
                                          strAssociationType);

                /*
                 * Now remove both the container node and the target member from the associations list of each
                 * node - containerNodeAssoc and memberNodeAssoc. Save each to database to ensure memory
                 * object modification is saved persistently in the DB.
                 */
                containerNodeAssoc.removeTheAssociation(daoMember.getDeviceKey(), strAssociationType);
                // The association is stored on both ends, so each side removes the other's key
                // under the same type. Clearing only one side would leave a one-way link.
                memberNodeAssoc.removeTheAssociation(nContainerKey, strAssociationType);

                // The in-memory removals above are lost unless both objects are written back here.
                nodeAssocMgr.update(containerNodeAssoc);
                nodeAssocMgr.update(memberNodeAssoc);

                /* delete the association in both directions: member to container,
                 * then container to member.
                 */
                nodeAssocMgr.delete(daoMember.getDeviceKey(), nContainerKey, strAssociationType);
                // The association rows are keyed by direction, so both the member-to-container and
                // the container-to-member row must be deleted.
                nodeAssocMgr.delete(nContainerKey, daoMember.getDeviceKey(), strAssociationType);
            }
        }
    }
    
    /**
     * Removes this member's associations of the types "NodeToComplex" and "vParGuestTovParHost",
     * in that order.
     */
    public static void cleanUpAssociationToComplexAndVParMon(MxNode memberNode,
                                                             NodeAssociationsManager nodeAssocMgr) {
        if (memberNode   == null ||
            nodeAssocMgr == null) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpAssociationToComplexAndVParMon() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
        }
        /*
         * Clean up the association to the complex and the virtual partition monitor.
         */
        cleanUpAssociationByAssocType(memberNode, nodeAssocMgr, "NodeToComplex");
        // The second type is cleaned independently of the first, so a member with only one of the
        // two associations is still handled.
        cleanUpAssociationByAssocType(memberNode, nodeAssocMgr, "vParGuestTovParHost");
    }

    /**
     * Put the specified node back to discovery.
     * 
     * @param nodeToRediscover the node to rediscover
     */
    public static void rediscoverThisNode(MxNode nodeToRediscover) {
        // Without a node there is nothing to put back to discovery, so the call ends after a
        // warning.
        if (nodeToRediscover == null) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.rediscoverThisNode() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
            return;
        }
        
        // This stays null when discovery starts without one of the three caught exceptions. It is
        // set to the exception's name so that a single log entry below covers all three cases.
        String strExceptionType = null;
        
        try {
            boolean bDoIdentification = false;
            // Identification is requested only when the node has at least one IP address. In that
            // case the snooze time is reset to 0 before discovery is started. A node with no
            // addresses is still passed to discovery, but without identification.
            if (nodeToRediscover.getIPAddressCount() > 0) {
                nodeToRediscover.setSnoozeTime(0);
                bDoIdentification = true;
            }
            // Each rediscovery runs in its own new transaction. "ID" and the final false are
            // passed through to the discovery controller unchanged.
            DiscoveryController.getDefaultController().discoverASystem(
                                                       new MxCoreTransaction(),
                                                       nodeToRediscover, 
                                                       bDoIdentification, 
                                                       "ID", 
                                                       false);
        }
        catch (MxInvalidNodeNameException ex) {
            strExceptionType = new String("MxInvalidNodeNameException");
        }
        catch (MxInvalidTransactionException ex) {
            strExceptionType = new String("MxInvalidTransactionException");
        }
        catch (MxInvalidIPAddressException ex) {
            strExceptionType = new String("MxInvalidIPAddressException");
        }
        
        // Failures are only logged here, and the caller gets no indication that rediscovery did
        // not start.
        if (strExceptionType != null) {
            debugOutput.exception( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.rediscoverThisNode() - " + strExceptionType +
                   "\nreason = Attempt to put the follwoing node back to rediscovery failed." +
                   "\n\trediscover node name     = " + nodeToRediscover.getDeviceNameStandard() +
                   "\n\trediscover node IP       = " + nodeToRediscover.getWorkingAddress() +
                   "\n\trediscover node DB key   = " + nodeToRediscover.getDeviceKey() +
                   "\n\trediscover node UID      = " + nodeToRediscover.getUniqueIdentifier() +
                   "\n********************************************************");
        }
        
    }
    
    /**
     * Create a WBEM connection to the WBEM namespace that the targetMRO points to, using the
     * MRO's CIM CS path.
     * 
     * @param targetNode The node associated with the target of the WBEM operation.
     * @param targetMRO The WBEM MRO for the WBEM connection of concern.
     * 
     * @return The connection, or null if no connection could be established.
     */
    public static MxWBEMConnect wbemGetConnection(MxNode targetNode, CIMOMMRO targetMRO) {
        // Returns a connected handle or null, and the caller owns the returned connection. When
        // the connect attempt fails, the handle is disconnected before null is returned, so no
        // half-open connection is handed back.
        boolean bConnectionOK = false;
        MxWBEMUtils wbemUtils = new MxWBEMUtils();
        MxWBEMConnect wbemConnect = new MxWBEMConnect();
        
        debugOutput.enter("AssociationHandlerUtility.wbemConnect()");
        if (targetNode == null || targetMRO == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemConnect() - premature Exit" +
                             "\n\treason - one of the REQUIRED parameters required by this API is NULL");    
            return null;
        }

        /* try to make the connection to the target using the MRO's CIM CS Path */
        bConnectionOK = wbemUtils.connectToCIMOMByMRO(targetNode, targetMRO, wbemConnect);
        if (!bConnectionOK) {
            debugOutput.exit("AssociationHandlerUtility.wbemConnect() - premature Exit" +
                             "\n\t" + "reason - cannot connect target using targets MRO CS Path" +
                             "\n\t" + "target node name       = " + targetNode.getDeviceNameStandard() +
                             "\n\t" + "target node IP         = " + targetNode.getWorkingAddress() + 
                             "\n\t" + "target MRO CIM CS Path = " + targetMRO.getCimCSPath());
            // The handle is released on this path because the caller only ever receives null here.
            wbemConnect.disconnect();
            return null;
        }
        
        return wbemConnect;
    }

    /**
     * Retrieve the WMI instance data that the MRO's CIM CS path points to.
     * Returns null if a parameter is null or the request fails.
     */
    public static CIMInstance wbemGetInstance(MxWBEMConnect mxWbemConnect,
                                              CIMOMMRO nodeMRO,
                                              boolean bLocalOnly,
                                              boolean bIncludeQualifiers,
                                              boolean bIncludeClassOrigin,
                                              String[] strPropertyList) {
        debugOutput.enter("AssociationHandlerUtility.wbemGetInstance()");

        // The MRO is needed for its CIM CS path, which names the instance to fetch.
        if (mxWbemConnect == null || nodeMRO == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemGetInstance() - premature exit" +
                             "\n\treason - One of the required parameters to this API is null.");
            return null;
        }

        CIMInstance cimInstance = null;
        CIMObjectPath cimObjectPath = new CIMObjectPath();

        try {
            // The MRO's CIM CS path is parsed into the object path that identifies the single
            // instance to read.
            cimObjectPath.parse(nodeMRO.getCimCSPath());
            cimInstance = mxWbemConnect.getConnectHandle().getInstance(cimObjectPath,
                                                                       bLocalOnly,
                                                                       bIncludeQualifiers,
                                                                       bIncludeClassOrigin,
                                                                       strPropertyList);
        } catch (CIMException cimEx) {
            // Every CIMException ends in a null return. The messages below only add the error name
            // and the MAO address to the log.
            if (cimEx.equals("CIM_ERR_ACCESS_DENIED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_ACCESS_DENIED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_NAMESPACE"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_NAMESPACE" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_PARAMETER"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_PARAMETER" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_CLASS"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_CLASS" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_NOT_FOUND"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_NOT_FOUND" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_NOT_SUPPORTED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_NOT_SUPPORTED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_FAILED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_FAILED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            return null;
        }

        debugOutput.exit("AssociationHandlerUtility.wbemGetInstance()" +
                         "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
        return cimInstance;
    }

    /**
     * Get the value of the specified WMI CIM property from the specified
     * CIM Instance as a string. Returns null if a parameter is null or the
     * instance has no such property.
     */
    public static String wbemGetCIMPropertyValue(CIMInstance cimInstance,
                                                 String strPropertyName) {
        // A null return covers both a missing argument and a property the instance does not have.
        // Callers cannot tell these cases apart.
        if (cimInstance == null || strPropertyName == null) {
            return null;
        }
        CIMProperty cimProperty = cimInstance.getProperty(strPropertyName);
        if (cimProperty == null || cimProperty.getValue() == null) {
            return null;
        }
        // The value is returned in its string form, whatever its CIM type.
        return cimProperty.getValue().toString();
    }

    /**
     * Retrieve the value of the specified WMI CIM property from the instance
     * that the specified MRO points to. Returns null if a parameter is null,
     * the instance cannot be read, or the instance has no such property.
     */
    public static String wbemGetCIMPropertyValue(MxWBEMConnect mxWbemConnect,
                                                 CIMOMMRO nodeMRO,
                                                 String strPropertyName) {
        debugOutput.enter("AssociationHandlerUtility.wbemGetCIMPropertyValue()");

        if (mxWbemConnect == null || nodeMRO == null || strPropertyName == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemGetCIMPropertyValue() - premature exit" +
                             "\n\treason - One of the required parameters to this API is null.");
            return null;
        }

        // The instance is read with local-only and class-origin off and qualifiers on. No property
        // list is given, so the named property is looked up on the fetched instance rather than in
        // the request.
        CIMInstance cimInstance = AssociationHandlerUtility.wbemGetInstance(
                mxWbemConnect,
                nodeMRO,
                false,
                true,
                false,
                null);
        // A failed or rejected read has already been logged inside wbemGetInstance, so this only
        // passes the null on.
        if (cimInstance == null) {
            return null;
        }
        String strCIMPropertyValue = AssociationHandlerUtility.wbemGetCIMPropertyValue(
                cimInstance,
                strPropertyName);
        if (strCIMPropertyValue == null) {
            return null;
        }
        return strCIMPropertyValue;
    }

}
