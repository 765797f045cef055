/*
 * Computes a collection's health as the worst status among its members. Each member is resolved to
 * an object, and the handling depends on its type: sub-collections recurse, nodes ask
 * DynamicObjectStatus, and queries run with dynamic object status. The greaterThanBubbleUp
 * ordering keeps the highest result. The three controllers are looked up once in the static block
 * and shared by every call.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxObjectController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 *MxCollectionBubbleUpHandler is used for Health Computation when container hierarchies are used in the computation
 */

public class MxCollectionBubbleUpHandler extends MxDefaultDynamicStatusHandler {

	/**
	 * Shared by all instances; used by the static block to log a failed controller lookup.
	 */
	static private DebugSubsystem myDebug = new DebugSubsystem(MxCollectionBubbleUpHandler.class, "The collection bubble up handler debugs ");
	static private MxObjectController objectController;
	static private MxQueryController queryController;
	static private MxCollectionController collController;

	static {
		// If any lookup throws MxObjectPersistenceException, only the message is logged and the
		// controllers not yet assigned stay null.
		try
		{
		// so we don't have to keep looking these guys up
			objectController = MxObjectController.getDefaultController();
			queryController = MxQueryController.getDefaultController();
			collController = MxCollectionController.getDefaultCollectionController();
		}
		catch (MxObjectPersistenceException e)
		{myDebug.log(10,"Exception in static initializer: "+e); }
	}

	/**
	 * Synchronized on the handler instance, so concurrent status requests on one handler run one
	 * at a time.
	 */
	public synchronized DeviceStatusType getStatus(MxTransaction transaction, MxObject object) {
			// UNKNOWN is returned when the collection has no members or an exception occurs before
			// any member raises the result.
			DeviceStatusType retval = DeviceStatusType.UNKNOWN;
			DeviceStatusType tmpStatus = DeviceStatusType.UNKNOWN;
			try {
				List members = collController.getMemberObjectList(transaction, object.getObjectID());
				Iterator iter = members.iterator();
				while (iter.hasNext()) {
				    MxCollectionMember member = (MxCollectionMember)iter.next();
					MxObject obj = objectController.getMxObject(transaction,member.getMemberObjectID().getGUID());
					// Sub-collections recurse. For a node member, the dynamic status is requested
					// for the member's own object ID.
					if(obj instanceof MxCollection)
					{
						// The recursive call re-enters this synchronized method on the same
						// instance, which Java monitors allow without blocking.
						tmpStatus=this.getStatus(transaction, obj);
					}
					else if(obj instanceof MxNode)
					{
						// MxNode
						tmpStatus = DynamicObjectStatus.GetDynamicStatus(transaction, obj.getObjectID());
					}
					else if(obj instanceof Query)
					{
						// Query
						Query query=(Query)obj;
						tmpStatus= queryController.runQueryWithDynamicObjectStatus(transaction, query.getQueryId());
					}


					if (tmpStatus.greaterThanBubbleUp(retval)) {
						retval = tmpStatus;
				}
				// Once CRITICAL is reached the loop stops, so the remaining members are never
				// fetched.
				if (retval == DeviceStatusType.CRITICAL)
					break;
				}
			} catch (MxException e) {
				 // The exception is logged and the status accumulated so far is returned instead
				 // of propagating.
				 myDebug.exception("MxCollectionBubbleUpHandler.getStatus - error getting status for object - "+e);
			}
		    return retval;
		}



}
