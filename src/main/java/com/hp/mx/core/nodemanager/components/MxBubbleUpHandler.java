package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.NodeAssociationsController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Status handler that reports the worst status found for a node's container tree, or across a
 * collection's members.
 */
public class MxBubbleUpHandler extends MxDefaultDynamicStatusHandler {

	// State for our static initializer
	static private DebugSubsystem myDebug = new DebugSubsystem(MxBubbleUpHandler.class,"The bubble up handler debugs ");
	static private NodeAssociationsController nodeAssociationsController;
	static private MxNodeController nodeController;
	private static DeviceStatusType collectionStatus = DeviceStatusType.UNKNOWN;
	private static DeviceStatusType finalCollectionStatus = DeviceStatusType.UNKNOWN;
	private static MxQueryController myQueryController;

	static{

		// If a default controller lookup fails, the exception is only logged and that field stays
		// null.
		try{
		// so we don't have to keep looking these guys up
		if (nodeController == null)
			nodeController = MxNodeController.getDefaultController();
		if (nodeAssociationsController == null)
			nodeAssociationsController = NodeAssociationsController.getDefaultController();
		if (myQueryController == null)
			myQueryController = MxQueryController.getDefaultController();
		} catch (MxObjectPersistenceException e) {
			myDebug.log(10,"Exception in static initializer: "+e);
		}
	}	
	
	/**
	 * A node is rated from its container device tree, a collection from its members, and any other
	 * object type yields null.
	 */
	public DeviceStatusType getStatus(MxTransaction transaction,MxObject object) {
		// check for node param
		if (object instanceof MxNode) {
			MxNode node = (MxNode)object;
			DefaultMutableTreeNode topologyTree = null;
		try{
			// get the topology tree for the node
			NodeAssociations na =
				nodeAssociationsController.getNodeAssociations(transaction,node.getDeviceKey());
			// A node without associations or without a tree is rated by its own overall status.
			if (na != null)
				topologyTree = na.getContainerDeviceTree();
			// no tree - fall back to the node's own overall status
			if (topologyTree == null) {
				DeviceStatusType status = node.getOverallStatus();
				// A null overall status is reported as UNKNOWN.
				if (status == null)
					return DeviceStatusType.UNKNOWN;
				return status;
			}
			// invoke the recursive method
			return getStatusNew(transaction,topologyTree);

		} catch (MxException e) {
			myDebug.log(10, "Unable to get topologytree. Exception: "+e);
				return DeviceStatusType.UNKNOWN;
			}			
		}
		else if (object instanceof MxCollection)
			return getStatus(transaction, object.getObjectID());
		else
			return null;
	}

	/**
	 * Returns UNKNOWN when the node cannot be read. The key must be non-null, because it is
	 * unboxed before the lookup.
	 */
	private static DeviceStatusType getStatusFromDeviceKey(MxTransaction transaction,Integer  deviceKey) {
		DeviceStatusType retval = DeviceStatusType.UNKNOWN;
		try {
			MxNode node = nodeController.getReadOnlyNodeObject(deviceKey.intValue());
			DeviceStatusType status = node.getOverallStatus();
			if (status != null)
				retval = status;
		} catch (MxException e) {
			myDebug.exception("in getStatus - error retrieving node "+deviceKey+" - "+e);
		}
		return retval;
	}

	/* Computes the worst status of the tree's children (recursively) and of the tree's own device,
	   stopping early once a critical status is found.
	*/
	private static synchronized DeviceStatusType getStatusNew(MxTransaction transaction,DefaultMutableTreeNode topologyTree) {
		DeviceStatusType retval = DeviceStatusType.UNKNOWN;
		DeviceStatusType tmpStatus = DeviceStatusType.UNKNOWN;

		// Children that have their own children are handled recursively. Leaf children carry their
		// device key as an Integer user object.
		for(int i=0; i < topologyTree.getChildCount(); i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)topologyTree.getChildAt(i);
			if (childNode.getChildCount() > 0) {
				tmpStatus = getStatusNew(transaction,childNode);
			} else {
				tmpStatus = getStatusFromDeviceKey(transaction,(Integer)childNode.getUserObject());
				 }

			if (tmpStatus.greaterThanBubbleUp(retval)) 
				retval = tmpStatus;
			// Once a child is CRITICAL, the remaining siblings are skipped, but this tree's own
			// device is still read below.
			if (retval.equals(DeviceStatusType.CRITICAL)) break;
		}
		
		// The tree root's own device counts too. It is read after its children, so a CRITICAL
		// child still costs one lookup here.
		tmpStatus = getStatusFromDeviceKey(transaction,(Integer)topologyTree.getUserObject());
		
		if (tmpStatus.greaterThanBubbleUp(retval)) 
			retval = tmpStatus;
		


		return retval;
	}

	

	/**
	 * Each member is tried first as a node, then as a collection, then as a query. Only a member
	 * that matches one of these adds to the result.
	 */
	private DeviceStatusType getStatus(MxTransaction transaction, MxObjectID memberId) {
		synchronized (MxBubbleUpHandler.class) {
		try {
			MxCollectionController myCollectionController = MxCollectionController.getDefaultCollectionController();
			List l = myCollectionController.getCollectionMembers (transaction, memberId);
			if ( l == null )
				return DeviceStatusType.UNKNOWN;
			// get iterator to pass through list
			ListIterator li = l.listIterator();
			// loop through
			while (li.hasNext()) {

           // Get our iterator element
				MxCollectionMember mxm = (MxCollectionMember) li.next();

    // Get our ObjectID
				MxObjectID objectId = mxm.getMemberObjectID(); 
				// bubble up handler checks for status types for collection, nodes and query objects
				// so based on the types ...we invoke the specific status handling methods

				MxNode node = null;
				MxCollection collect2 = null;

           // First try and treat the objectId as a node
				try {
					// If this lookup throws, the collection attempt runs below. Because node is
					// still null afterwards, the collection attempt in the next block runs a
					// second time.
					node = nodeController.getNode(objectId);
				}
				catch (Exception e) {
					
					// not a node - try it as a collection
					try{
						collect2 = myCollectionController.getCollection(objectId);
						// collect2 is passed as an MxObject, so the public overload takes it and
						// comes back here to walk its members.
						collectionStatus = getStatus(transaction, collect2);
						// finalCollectionStatus is static, so it is shared by every call and
						// instance and is cleared only by resestStatus. The result is therefore
						// the worst status seen since the last reset, not only for this
						// collection. Nested collections add to the same value.
						if (finalCollectionStatus ==null)
							finalCollectionStatus = collectionStatus;
						else if (collectionStatus.greaterThanBubbleUp(finalCollectionStatus))
							finalCollectionStatus = collectionStatus;
						if (finalCollectionStatus.equals(DeviceStatusType.CRITICAL))
							//We can quit now
							return finalCollectionStatus;
					} 
						// Then I guess we can't treat this objectId as a Collection...yet
						catch (Exception ex) {
						myDebug.log(10,"Exception: " + ex);
					}
				}
            // We could not get the node from this Object Id so examine further...
				if (node == null) {
               // Try to treat this object as a collection
					try {
						collect2 = myCollectionController.getCollection(objectId);
						collectionStatus = getStatus(transaction, collect2);
						if (finalCollectionStatus ==null)
							finalCollectionStatus = collectionStatus;
						else if (collectionStatus.greaterThanBubbleUp(finalCollectionStatus))
							finalCollectionStatus = collectionStatus;
						if (finalCollectionStatus.equals(DeviceStatusType.CRITICAL))
							//We can quit now
							return finalCollectionStatus;
					}
					catch (Exception ex) {
						myDebug.log(10,"Exception: " + ex);

						
						// Then the member isn't a Collection, maybe it is a query object;
						// run the query to get its dynamic object status
						try{
						// Last fallback is to run the member as a query. Any failure here is
						// ignored, and the member then adds nothing.
						Query query = myQueryController.getQuery(transaction, objectId);
						collectionStatus= myQueryController.runQueryWithDynamicObjectStatus(transaction, query.getQueryId());
						if (finalCollectionStatus ==null)
							finalCollectionStatus = collectionStatus;
						else if (collectionStatus.greaterThanBubbleUp(finalCollectionStatus))
							finalCollectionStatus = collectionStatus;
						if (finalCollectionStatus.equals(DeviceStatusType.CRITICAL))
							//We can quit now
							return finalCollectionStatus;
						} catch (Exception ex2) {
						}

					}
				} else {
					// get the bubbled up status for the node
					collectionStatus = getStatus(transaction, node);
					if (finalCollectionStatus ==null)
						finalCollectionStatus = collectionStatus;
					else if (collectionStatus.greaterThanBubbleUp(finalCollectionStatus))
						finalCollectionStatus = collectionStatus;
					if (finalCollectionStatus.equals(DeviceStatusType.CRITICAL))
						//We can quit now
						return finalCollectionStatus;

				}

				// close bracket for iterator
			} 
			// catch and exception and exit
			} catch (MxUndefinedCollectionMemberException e) {
			myDebug.log(10, "Unable to get collectionmembers. Exception: "+e);
			} catch (MxUndefinedCollectionException e) {
				myDebug.log(10, "Unable to get collectionmembers. Exception: "+e);
			
			} catch (MxInvalidTransactionException e) {
				myDebug.log(10,"Unable to get collection members. Exception: " +e);
			
			} catch (MxObjectPersistenceException e) {
				myDebug.log(10,"Unable to get collection members. Exception: " +e);
			}

			// If the value is null, the method falls back to UNKNOWN.
			if (finalCollectionStatus!=null)
				
			return finalCollectionStatus;

		return DeviceStatusType.UNKNOWN;

		}
		}

   /**
     Resets the accumulated bubble up status.
   */
	public static synchronized void resestStatus() {
		// Callers should reset before a new computation, because the accumulated statuses are
		// static and persist between calls.
		collectionStatus = DeviceStatusType.UNKNOWN;
		finalCollectionStatus = DeviceStatusType.UNKNOWN;
	}
	
}
