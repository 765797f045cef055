package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that rename nodes, swap node sub types, look up node keys by UID prefix and raise
 * alerts with a status update event. Every public method reports bad input through the debug log
 * and a null, false or unchanged return value rather than by throwing.
 */
public class AssociationHandlerUtility  {

    /**
     * One debug channel is shared by every static method in this class.
     */
    private static DebugSubsystem debugOutput = new DebugSubsystem(AssociationHandlerUtility.class);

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
    
} // end of AssociationHandlerUtility class
