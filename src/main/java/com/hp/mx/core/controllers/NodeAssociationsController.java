package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * NodeAssociationsController is used for managment of NodeAssociations association objects
 * that are used to link a device being managed to a container device.
 * An example of a device that needs an association defined is a removable 
 * disk tray that is attached to a storage server. The association
 * tells the MxE how to handle the removable disk tray when associated
 * with that specific type of storage server
 *
 * @see NodeAssociations 
 * @see NodeAssociationsManager
 */

public class NodeAssociationsController extends MxController {
    
    /**
     * Debug switch checked with DEBUG.check(8) before printing caught errors to standard output.
     */
    private static final DebugSubsystem DEBUG =
        new DebugSubsystem(NodeAssociationsController.class);
    
    /**
     * Static and assigned by every constructor call, so all instances share the manager set last.
     */
    private static NodeAssociationsManager nodeAssociationsManager = null;
    
    private static NodeAssociationsController nodeAssociationsController = null;
    
	/**
	 * Tagged with MxCollectionController.class, so enter/exit and panic output appear under that
	 * class's name.
	 */
	private static final DebugSubsystem debugLogger =
		new DebugSubsystem(MxCollectionController.class);
    
    /**
     * Static guard allowing one retry in getContainerDeviceTree; being shared across threads,
     * concurrent callers can see each other's setting.
     */
    private static boolean isGetContainerRecursiveCall = false;

    /**
     * Constructor
     *
     * @throws MxObjectPersistenceException
     */
    public NodeAssociationsController() throws MxObjectPersistenceException {
        
        nodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
        
    }
    /**
     * Method to get a reference to the controller.
     *
     * @return NodeAssociationsController
     * @throws MxObjectPersistenceException
     */
    public synchronized static NodeAssociationsController getDefaultController()
            throws MxObjectPersistenceException {
        // Lazy singleton; synchronized so two first callers cannot both construct it.
        if (null == nodeAssociationsController) {
            nodeAssociationsController = new NodeAssociationsController();
        }
        return nodeAssociationsController;
    }
    
    /**
     * returns a <code>DefaultMutableTreeNode</code> object that is the 
     * root node <code>DefaultMutableTreeNode</code> object of the list 
     * of hierarchical devices that describe this particular device.
     * <BR>For example, it the 
     * device being passed to the function is an attached removable disk,
     * this function would return the tree of DefaultMutableTreeNodes
     * that represent the node containment hierarchy of the parent
     * to the disk.
     * 
     * 
     * @param deviceKey the key of the device we want device containment tree for
     * @return DefaultMutableTreeNode object that is the first object in the tree
     */
    
    public DefaultMutableTreeNode getContainerDeviceTree(
			MxTransaction transaction,
			int deviceKey)
		throws MxInvalidTransactionException
	{
		// Reused as the name in debug enter/exit and in verifyParameter.
		String METHOD_NAME = "getContainerDeviceTree(MxTransaction, int)";
		debugLogger.enter(METHOD_NAME);
		

		DefaultMutableTreeNode retTree = null;
		
		// Checks parameter index 0, the transaction, against the expected type before any other
		// work.
		verifyParameter(
				transaction, 
				METHOD_NAME,
				0, 
				"com.hp.mx.core.daemon.MxTransaction");
		
		MxLog logObject = this.createDefaultLogObject(
				MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

		try {
			// A null privilege is passed, so any valid session may read the tree; an invalid
			// transaction is rethrown below.
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			try {
                
                NodeAssociations nodeAssociations = 
                    nodeAssociationsManager.getNodeAssociations(deviceKey);
                
                /* 
                ** For each node in the container device tree remove it if
                ** the user doesn't have view access to that node
                */
                
                // get all auth enabled nodes
                MxAuthController authController = 
                    MxAuthController.getDefaultController();
                // Node names the user may access; nodes are matched against this list by name.
                List authNodes = authController.getNodeNamesForUser(
                        sessionUser.getObjectID());                
                if (nodeAssociations != null) {
                    retTree = nodeAssociations.getContainerDeviceTree();
                    if (retTree != null) {
                        // Return value is discarded.
                        transaction.getSessionUserID();
                        // Breadth-first order visits a parent before its children, so removing a
                        // parent also drops its subtree without each child being checked.
                        Enumeration nodeEnum = Collections.enumeration(
                                Collections.list(retTree.breadthFirstEnumeration()));
                        DefaultMutableTreeNode tmpNode = null;
                        MxNodeController nodeController = MxNodeController
                                .getDefaultControllerNoEx();
                        
                        while (nodeEnum.hasMoreElements()) {
                            // Each tree node's user object must be an Integer node key; anything
                            // else fails the cast and falls into the generic catch.
                            tmpNode = (DefaultMutableTreeNode)
                                    nodeEnum.nextElement();
                            if (!tmpNode.isNodeAncestor(retTree)) {
                                continue;
                            }
                            MxNode tmpDev = null;
                            tmpDev = nodeController.getReadOnlyNodeObject(
                                    ((Integer) tmpNode.getUserObject())
                                    .intValue());
                            // A missing node counts the same as one the user cannot see.
                            if (tmpDev == null ||
                                    !isUserAuthOnNode(sessionUser, tmpDev,
                                    authNodes)) {
                                // remove the node
                                DefaultMutableTreeNode parentNode = 
                                    (DefaultMutableTreeNode)
                                        tmpNode.getParent();
                                // The root has no parent and is therefore never removed, even when
                                // unauthorised.
                                if (parentNode != null) {
                                    parentNode.remove(tmpNode);
                                    
                                }
                            }
                            
                        }                        
                    }
                }                
			} catch (MxUndefinedNodeException e) {
                // Only the first failure reloads the associations and retries; the nested call
                // sees the flag and returns null instead of recursing again.
                if (!isGetContainerRecursiveCall) {
    				/*
                    ** Must be a case querying a disk tray when the
                    ** when the controller
                    ** is 'in cache' but not 'in db'. Handle by reading
                    ** disk from db, and then retrying.
                    ** 
                    ** (Delete from cache, forcing it to load from db)
                    */
    				debugLogger.panic("** Error! - System in cache, but not db."
                            + " Removing from cache now.");
    				debugLogger.panic(e);
    				// Reloads the association data for this device before the retry.
    				nodeAssociationsManager.reLoadDeviceAssociations(
                            deviceKey);
                    
    				// Retry
                    isGetContainerRecursiveCall = true;
    				retTree = getContainerDeviceTree(
                            transaction, deviceKey);
                }
                // Reset after both the first call and the retry so the next request may retry once
                // again.
                isGetContainerRecursiveCall = false;
                
            } catch (Exception e) {
				retTree = null;
				if (DEBUG.check(8)) {
					System.out.println(
							"in MxCollectionController " + "- error adding collection: "
							+ e);
					Thread.dumpStack();
				}
			}
		} catch (MxInvalidTransactionException e) {
			// Only transaction errors reach the caller; the session is then not updated.
			throw(e);
		}
		
		
		// Refreshes the session only after a successful verification.
		mySessionManager.updateSession(transaction);
		
		debugLogger.exit(METHOD_NAME);
		return retTree;		
	}

    private boolean isUserAuthOnNode(MxUser sessionUser, MxNode dev,
            List authNodes) {
        
        boolean retval = false;
        
        // Match is by exact name through List.indexOf; the sessionUser argument is not consulted.
        if (authNodes.indexOf(dev.getName()) >= 0) {
            retval = true;
        }
        
        return retval;
    }
    
    /**
     * returns a <code>String</code> object that is to be displayed in
     * the list of devices in a device deletion dialog box when the 
     * user deletes a container like a removable disk tray
     * 
     * @param associationType the type of the association that describes
     * how the device associates with it's larger device, ie CHILD_DEVICE 
     * @param lang language in string format, used to build the Locale
     * @return String this is the string to display in the list of 
     * devices in a pick list panel
     */
    
    public String getUIStringToDisplayInList(
			MxTransaction transaction,
			String associationType,
            String lang)
		throws MxInvalidTransactionException
	{
		// METHOD_NAME repeats the getContainerDeviceTree text, so debug traces for this method
		// carry that name.
		String METHOD_NAME = "getContainerDeviceTree(MxTransaction, int)";
		debugLogger.enter(METHOD_NAME);
		
		String displayString = "";

		verifyParameter(
				transaction, 
				METHOD_NAME,
				0, 
				"com.hp.mx.core.daemon.MxTransaction");
		
		MxLog logObject = this.createDefaultLogObject(
				MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE);

		try {
			// Requires node-modification privilege, unlike the read-only tree lookup.
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction,
					MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			try {
                
                // lang is taken as a language code only; no country is set.
                Locale locale = new Locale(lang);                
                // On any failure the empty string set above is returned.
                displayString = nodeAssociationsManager
                    .getUIStringToDisplayInList(associationType, locale);
			} catch (Exception e) {
				if (DEBUG.check(8)) {
					System.out.println(
							"in MxCollectionController " + "- error adding collection: "
							+ e);
					Thread.dumpStack();
				}
			}
		} catch (MxInvalidTransactionException e) {
			throw(e);
		}
		
		
		mySessionManager.updateSession(transaction);
		
		debugLogger.exit(METHOD_NAME);
		return displayString;		    
    }
    
    /**
     * returns boolean to the devices in a device deletion dialog box
     * when the user deletes a container like a removable disk tray to
     * describe if the device should be in the list the user sees 
     * 
     * @param associationType the type of the association that describes
     * how the device associates with it's larger device, ie CHILD_DEVICE 
     * @return bool  true if it should be in the list, false if not.
     */
    
    public boolean shouldBeInList(
			MxTransaction transaction,
			String associationType)
		throws MxInvalidTransactionException
	{
		String METHOD_NAME = "getContainerDeviceTree(MxTransaction, int)";
		debugLogger.enter(METHOD_NAME);
		
		// Defaults to true, so a failing lookup keeps the device in the list.
		boolean shouldBeInList = true;
        
		verifyParameter(
				transaction, 
				METHOD_NAME,
				0, 
				"com.hp.mx.core.daemon.MxTransaction");
		
		MxLog logObject = this.createDefaultLogObject(
				MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction,
					MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			try {
                shouldBeInList = nodeAssociationsManager
                        .shouldBeInList(associationType);                
			} catch (Exception e) {
				if (DEBUG.check(8)) {
					System.out.println(
							"in MxCollectionController " + "- error adding collection: "
							+ e);
					Thread.dumpStack();
				}
			}
		} catch (MxInvalidTransactionException e) {
			throw(e);
		}
		
		
		mySessionManager.updateSession(transaction);
		
		debugLogger.exit(METHOD_NAME);
		return shouldBeInList;		        
    }
    
    
    /**
     * returns the NodeAssociations object for parameter device
     * 
     * @param deviceKey the key of the device we want it's associations
     * @return NodeAssociations the object for parameter device
     */
    
    public NodeAssociations getNodeAssociations(
			MxTransaction transaction,
			int deviceKey)
		throws MxInvalidTransactionException
	{
		NodeAssociations nodeAssociations = null;
		String METHOD_NAME = "getNodeAssociations(MxTransaction, int)";
		debugLogger.enter(METHOD_NAME);
		
		verifyParameter(
				transaction, 
				METHOD_NAME,
				0, 
				"com.hp.mx.core.daemon.MxTransaction");
		
		MxLog logObject = this.createDefaultLogObject(
				MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE);

		try {
			// Any valid session may read associations; null is returned when the manager holds
			// none for the key.
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// Unlike the other methods, manager exceptions here are not caught.
			nodeAssociations = 
				nodeAssociationsManager.getNodeAssociations(deviceKey);
		} catch (MxInvalidTransactionException e) {
			throw(e);
		}
		
		
		mySessionManager.updateSession(transaction);
		
		debugLogger.exit(METHOD_NAME);
		return nodeAssociations;	
    }
}
