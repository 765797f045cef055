/*
 * Guards node entitlement records. The add and update calls verify that the transaction holds
 * node-modification privilege and resolve the node through the node controller. They then pass the
 * record to the entitlement manager, fire a "sim.cwStatusUpdateMessage" event keyed by the node,
 * and write an audit log entry. Read calls verify the transaction with no privilege argument and
 * write no audit entry. A single instance is built lazily by getDefaultController, which must run
 * before any instance method because it also sets the static node controller those methods use.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.SIMEntitleManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

public class NodeEntitlementController extends MxController
{
	private static DebugSubsystem ourDebugLogger = new DebugSubsystem(
			NodeEntitlementController.class);
	
	/**
	 * Set once in the constructor; every read, add, modify, delete and existence check in this
	 * class goes through it.
	 */
	private SIMEntitleManager		entitleManager;
	/**
	 * Null until the first successful getDefaultController call, which stores the instance here.
	 */
	private static NodeEntitlementController ourController = null;
	
	/**
	 * Static, and filled only by initControllerReferences during the first getDefaultController
	 * call; instance methods dereference it without a null check.
	 */
	private static MxNodeController nodeController;
	
	
	/**
	 * Private so the only way to get an instance is getDefaultController.
	 */
	private NodeEntitlementController()
			throws MxObjectPersistenceException, MxInvalidNodeOperationException
	{
		String METHOD_NAME = "NodeEntitlementController()";
		ourDebugLogger.enter(METHOD_NAME);
		entitleManager = SIMEntitleManager.getDefaultManager();
		ourDebugLogger.exit(METHOD_NAME);
	}
	
	/**
	 * Synchronized on the class so concurrent first calls cannot build two controllers. The node
	 * controller is fetched before the new instance is published. If either step throws,
	 * ourController stays null and the next call tries again.
	 */
	public synchronized static NodeEntitlementController getDefaultController()
			throws MxObjectPersistenceException, MxInvalidNodeOperationException
	{
		if (null == ourController)
		{
			NodeEntitlementController controller = new NodeEntitlementController();
			initControllerReferences();
			ourController = controller;
		}
		return ourController;
	}
	
	private static void initControllerReferences()
			throws MxObjectPersistenceException
	{
		nodeController = MxNodeController.getDefaultController();
	}
	
	/**
	 * Checks privilege before any storage access, so a rejected transaction stores nothing. The
	 * node is resolved before the add, so an unknown node ID raises MxUndefinedNodeException
	 * before anything is written. Only MxInvalidTransactionException is caught for failure logging
	 * and rethrown.
	 */
	public SIM_NodeEntitlement addSIMNodeEntitlement(	MxTransaction transaction,
														SIM_NodeEntitlement entitleData)
			throws MxInvalidTransactionException, MxUndefinedNodeException
	{
		assert (entitleData != null);
		
		String METHOD_NAME = "addSIMNodeEntitlement(MxTransaction, SIM_NodeEntitlement)";
		
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.NODE_ENT);
		
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
			// The record's numeric node ID is unboxed to a long and wrapped as a GUID and then an
			// object ID. A null node ID would throw NullPointerException here.
			MxNode curNode = nodeController.getReadOnlyNodeObject(new MxObjectID(
					new MxGUID(entitleData.getNodeID().longValue())));
			entitleManager.add(entitleData);
			
			// Fired only after the add has returned, carrying the node's key boxed as an Integer.
			GenericEvent cwUpdated = new GenericEvent(this,
					"sim.cwStatusUpdateMessage", new Integer(curNode.getKey()));
			InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);
			
			logObject.setTypeName(curNode.getNameString());
			logSuccessfulResult(logObject, transaction);
			return entitleData;
			
		}
		catch (MxInvalidTransactionException ex1)
		{
			logFailedResult(logObject, transaction, ex1, METHOD_NAME);
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
	}
	
	/**
	 * Works as an add-or-modify. It reads the node's existing record and copies that record's LUID
	 * into the incoming data so that modify targets it. If no record exists, it hands off to
	 * addSIMNodeEntitlement, which verifies the transaction again, fires its own event and writes
	 * its own MX_ADD log. The MX_MODIFY log object built here is then never completed.
	 */
	public SIM_NodeEntitlement addOrUpdateEntitlement(	MxTransaction transaction,
														SIM_NodeEntitlement entitlementData)
			throws MxInvalidTransactionException, MxObjectNotFoundException,
			MxUndefinedNodeException
	{
		ourDebugLogger.fine("addOrUpdateEntitlement");
		
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,
				MxLogType_t.NODE_ENT);
		
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
			// Get the node object and check for exceptions
			MxNode curNode = nodeController.getReadOnlyNodeObject(new MxObjectID(
					new MxGUID(entitlementData.getNodeID().longValue())));
			
			try
			{
				SIM_NodeEntitlement tmpEntitlement = entitleManager
						.read(curNode.getObjectID());
				entitlementData
						.setEntitlementLUID(tmpEntitlement.getEntitlementLUID());
			}
			catch (MxObjectNotFoundException ex)
			{
				// Returns directly, because the add path performs its own event and logging.
				return (addSIMNodeEntitlement(transaction, entitlementData));
			}
			
			// Runs only after the LUID copy, so the incoming data carries the stored record's
			// LUID.
			entitleManager.modify(entitlementData);
			
			GenericEvent cwUpdated = new GenericEvent(this,
					"sim.cwStatusUpdateMessage", new Integer(curNode.getKey()));
			InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);
			
			logObject.setTypeName(curNode.getNameString());
			logSuccessfulResult(logObject, transaction);
			return entitlementData;
		}
		catch (MxInvalidTransactionException ex1)
		{
			logFailedResult(logObject, transaction, ex1,
					"addOrUpdateEntitlement()");
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
		catch (MxObjectNotFoundException ex1)
		{
			logFailedResult(logObject, transaction, ex1,
					"addOrUpdateEntitlement()");
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
	}
	
	/**
	 * Unlike addOrUpdateEntitlement, this requires an existing record. The read serves only as an
	 * existence check: its result is discarded and its LUID is not copied, so a not-found there
	 * skips modify and is logged and rethrown. The incoming data is modified with whatever LUID it
	 * already holds.
	 */
	public SIM_NodeEntitlement updateEntitlement(MxTransaction transaction, SIM_NodeEntitlement entitlementData) throws MxInvalidTransactionException, MxObjectNotFoundException, MxUndefinedNodeException {
		ourDebugLogger.fine("updateEntitlement");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_ENT);
		
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
			MxNode curNode = nodeController.getReadOnlyNodeObject( new MxObjectID(new MxGUID(entitlementData.getNodeID().longValue())));
			entitleManager.read(curNode.getObjectID());			
			entitleManager.modify(entitlementData);
			
			GenericEvent cwUpdated = new GenericEvent(this, "sim.cwStatusUpdateMessage", new Integer(curNode.getKey()));
			InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);			
			logObject.setTypeName(curNode.getNameString());
			logSuccessfulResult(logObject, transaction);
			return entitlementData;
		}catch(MxInvalidTransactionException ex1) {
			logFailedResult(logObject, transaction, ex1, "addOrUpdateEntitlement()");
			ourDebugLogger.exception(ex1);
			throw ex1;
		}catch(MxObjectNotFoundException ex1) {
			logFailedResult(logObject, transaction, ex1, "addOrUpdateEntitlement()");
			ourDebugLogger.exception(ex1);
			throw ex1;			
		}		
	}
	
	/**
	 * Resolves the node before verifying the transaction, so an unknown node ID is reported even
	 * when the transaction is invalid. No audit log is written.
	 */
	public SIM_NodeEntitlement getNodeEntitlement(	MxTransaction transaction,
													MxObjectID nodeID)
			throws MxInvalidTransactionException, MxObjectNotFoundException,
			MxUndefinedNodeException
	{
		ourDebugLogger.fine("getNodeEntitlement");
		
		MxNode curNode = nodeController.getReadOnlyNodeObject(nodeID);
		
		try
		{
			// TODO: Authorization is missing!
			mySessionManager.verifyTransaction(transaction, null);
			
			return (entitleManager.read(curNode.getObjectID()));
		}
		catch (MxInvalidTransactionException ex1)
		{
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
		catch (MxObjectNotFoundException ex1)
		{
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
	}
	
	/**
	 * Passes the node ID straight to the manager without resolving the node, so an unknown node
	 * gives a result from the manager rather than MxUndefinedNodeException.
	 */
	public boolean exists(MxTransaction transaction, MxObjectID nodeID)
			throws MxInvalidTransactionException
	{
		ourDebugLogger.fine("getContact");
		
		try
		{
			mySessionManager.verifyTransaction(transaction, null);
			return (entitleManager.exists(nodeID));
		}
		catch (MxInvalidTransactionException ex1)
		{
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
	}
	
	/**
	 * Deletes by node ID with no node lookup and no status event. Invalid-transaction and
	 * not-found failures are logged as failed results and rethrown.
	 */
	public void removeEntitlement(MxTransaction transaction, MxObjectID nodeID)
			throws MxInvalidTransactionException, MxObjectNotFoundException
	{
		String METHOD_NAME = "removeEntitlement(MxTransaction,nodeID";
		MxNode nodeObj = null;
		
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
				MxLogType_t.NODE_CONTACT);
		
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			entitleManager.delete(nodeID);
			logSuccessfulResult(logObject, transaction);
		}
		catch (MxInvalidTransactionException ex1)
		{
			logFailedResult(logObject, transaction, ex1, METHOD_NAME);
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
		catch (MxObjectNotFoundException ex1)
		{
			logFailedResult(logObject, transaction, ex1, METHOD_NAME);
			ourDebugLogger.exception(ex1);
			throw ex1;
		}
		
	}
}
