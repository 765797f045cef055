package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Steer the various object requests. Each Mx Manager knows about major objects in the architecture.
 *
 */
public class MxObjectController extends MxController
{
	/**
	 * Unused in the shown code; the tracer is keyed by the class instead.
	 */
	private static final String 		TRACER_NAME = "MxObjectController";
	private static final MxTracer		DEBUG = new MxTracer(MxObjectController.class);

	/**
	 * Lazily created singleton, guarded by the class lock in getDefaultController.
	 */
	private static MxObjectController	ourController = null;

	/**
	 * Private so that the only way to obtain an instance is getDefaultController.
	 */
	private MxObjectController() 
		throws MxObjectPersistenceException
	{
		super();
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two controllers; each later call
	 * returns the same instance.
	 */
	public synchronized static MxObjectController getDefaultController() throws MxObjectPersistenceException
	{
		final String METHOD_NAME = "MxObjectController getDefaultController()";
		DEBUG.enter(METHOD_NAME);
  
		if (null == ourController)
			ourController = new MxObjectController();
		
		DEBUG.exit(METHOD_NAME);
		return ourController;
	}

	/**
	 * Retrieve the defined system object from the appropriate manager.
	 * @param transaction Mx Transaction
	 * @param guid MxGUID of the object
	 * @return MxObject a standard Mx object
	 * @see com.hp.mx.core.objectmodel.MxGUID
	 * @see com.hp.mx.core.daemon.MxTransaction
	 * @see com.hp.mx.core.objectmodel.MxObject
	 */
	public MxObject getMxObject(MxTransaction transaction, MxGUID guid)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		// Returns null for an unknown class ID or when the manager lookup fails with an
		// MxException, because that failure is only traced.
		final String METHOD_NAME = "getMxObject(MxTransaction, MxObjectID)";
		DEBUG.enter(METHOD_NAME);
		MxObject retval = null;

		// verify the transaction parameter or throw
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_OBJECT);
		try {
			// Only an invalid transaction is passed on to the caller; every other MxException from
			// the dispatch below is swallowed.
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			try {
				// Built for every class ID, but the tool box branch uses the GUID directly instead
				// of this ID.
				MxObjectID objectId = new MxObjectID(guid);
				// dispatch on the class ID of the object
				switch (guid.getClassID()) {
				case 1 : // tool box
					retval = MxToolBoxController.getDefaultController().getToolBox(transaction, guid);
					break;
				case 2 : // node group
					retval = (MxNodeGroupController.getDefaultController().getNodeGroup(transaction, objectId));
					break;
				case 3 : // node
					// Fetches the node with the modify lock set, so anyone retrieving a node here
					// leaves it locked.
					retval = (MxNodeController.getDefaultController().getNode(transaction, objectId, true));
					break;
				case 5 : // tool
					retval = (MxToolController.getDefaultController().getTool(transaction, objectId));
					break;
				case 9 : // authorization
					retval = (MxAuthController.getDefaultController().getAuthorization(transaction, objectId));
					break;
				case 10 : // task
					retval = (TaskController.getDefaultController().getTask(transaction, objectId));
					break;
				case 4 : // user
					retval = (MxUserController.getDefaultController().getUser(transaction, objectId));
					break;
				case 23 : // user group
					retval = (MxUserController.getDefaultController().getUserGroup(transaction, objectId));
					break;
				case 21 : // query
					retval = (MxQueryController.getDefaultController().getQuery(transaction, objectId));
					break;
				case 541 : // collection
					// Collections are read without the transaction, unlike every other branch.
					retval = (MxCollectionController.getDefaultCollectionController().getCollection(objectId));
					break;
				default :
					break;
				} // end switch					
			} catch (MxException e) {
				DEBUG.exception("error retrieving object - " + e);
			}

		} catch (MxInvalidTransactionException e) {
			throw e;

		}

		// Runs after both a successful lookup and a swallowed lookup failure, but not after an
		// invalid-transaction throw.
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME);
		return retval;
	}

}
