/*
 * Serves tool requests over RMI through one reference to the local tool controller. Each call goes
 * to that controller with its arguments unchanged, and the controller's result is returned as is.
 * No method catches anything, so every checked exception the controller raises reaches the caller
 * exactly as declared. Apart from that one reference the object holds no state, and listener
 * registration is left wholly to the controller. Construction exports the object before looking
 * the controller up.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxDuplicateToolException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxToolController, where the checks, logging and session handling live.
 */
public class MxToolControllerImpl extends UnicastRemoteObject implements MxToolControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxToolController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxToolController.
     */
    public MxToolControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // The no-argument UnicastRemoteObject constructor exports this object on an anonymous
        // port. A failure there surfaces as the declared RemoteException.
        super();
        // Fetched once and never reassigned, so every method below talks to the controller
        // returned at construction.
        myController = MxToolController.getDefaultController();
    }

    public void addTool(MxTransaction transaction, MxTool toolObject)
        throws MxInvalidTransactionException, MxUndefinedUserException, MxUndefinedToolBoxException, MxDuplicateToolException, MxInvalidToolException, MxObjectPersistenceException, RemoteException
    {
        // There is no validation here, so a null tool or transaction reaches the controller as is.
        myController.addTool(transaction, toolObject);
    }

    public void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException
    {
        // Each modifyTool overload maps to the controller overload with the same parameters. The
        // three-argument form supplies no forceFlag value of its own.
        myController.modifyTool(transaction, toolObject, ignoreToolBoxes);
    }

    public void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException
    {
        // forceFlag is not interpreted in this class. Its effect is whatever the controller does
        // with it.
        myController.modifyTool(transaction, toolObject, ignoreToolBoxes, forceFlag);
    }

    public void upgradeTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException
    {
        // Shares modifyTool's parameters and exceptions, but calls the controller's upgradeTool,
        // not its modifyTool.
        myController.upgradeTool(transaction, toolObject, ignoreToolBoxes, forceFlag);
    }

    public void deleteTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxObjectPersistenceException, RemoteException
    {
        // The two-argument delete stays two-argument on the controller. No default forceFlag is
        // chosen here.
        myController.deleteTool(transaction, toolID);
    }

    public void deleteTool(MxTransaction transaction, MxObjectID toolID, boolean forceFlag)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxObjectPersistenceException, RemoteException
    {
        // The flag passes straight through, just as in the four-argument modifyTool.
        myController.deleteTool(transaction, toolID, forceFlag);
    }

    public MxTool getTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException
    {
        // Returns the controller's tool object directly, with no copy made here.
        return myController.getTool(transaction, toolID);
    }

    public List getToolNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Names, IDs and tools each come from a separate controller call. A caller combining two
        // of these lists may therefore see changes made between the calls.
        return myController.getToolNames(transaction);
    }

    public List getToolIDs(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // A separate call from getToolNames, so its order and contents are not tied to that list
        // here.
        return myController.getToolIDs(transaction);
    }

    public List getTools(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Like the two lists above, this is an independent snapshot taken by its own controller
        // call.
        return myController.getTools(transaction);
    }

    public List getToolGroupNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Group names and group members are fetched in separate calls, so a name from this list
        // may no longer have members by the time it is queried.
        return myController.getToolGroupNames(transaction);
    }

    public List getToolGroupMembers(MxTransaction transaction, String toolGroupName, boolean nameOnly)
        throws MxInvalidTransactionException, RemoteException
    {
        // toolGroupName and nameOnly go through even when the name is null or empty. How those
        // values are handled is up to the controller.
        return myController.getToolGroupMembers(transaction, toolGroupName, nameOnly);
    }

    public boolean isDefinedToolName(MxTransaction transaction, MxToolName toolName)
        throws MxInvalidTransactionException, RemoteException
    {
        // The boolean comes straight from the controller, and nothing is cached here.
        return myController.isDefinedToolName(transaction, toolName);
    }

    public List getToolNamesForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // No user argument is passed and this class adds none. Whatever identifies the session
        // user must come from the transaction or the controller.
        return myController.getToolNamesForSessionUser(transaction);
    }

    public List getToolIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Forwarded like the name variant above. The transaction is never read here.
        return myController.getToolIDsForSessionUser(transaction);
    }

    public List getToolsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Returns the controller's list for the session user unchanged.
        return myController.getToolsForSessionUser(transaction);
    }

    public List getToolsForSessionUserByType(MxTransaction transaction, String toolType)
        throws MxInvalidTransactionException, RemoteException
    {
        // The toolType string is forwarded as given, with no trimming or case change.
        return myController.getToolsForSessionUserByType(transaction, toolType);
    }

    public List getToolsForSessionUserByToolGroup(MxTransaction transaction, String toolGroup)
        throws MxInvalidTransactionException, RemoteException
    {
        // The toolGroup string is likewise passed on unchanged.
        return myController.getToolsForSessionUserByToolGroup(transaction, toolGroup);
    }

    public List getToolsForSessionUserAndNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException
    {
        // Within one JVM the controller receives the same Collection reference the caller passed.
        // Nothing is copied or checked here.
        return myController.getToolsForSessionUserAndNodes(transaction, nodeIDList);
    }

    public List getToolsForSessionUserAndNodeGroups(MxTransaction transaction, Collection nodeGroupIDList)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, RemoteException
    {
        // An unknown node group is detected by the controller and propagates as
        // MxUndefinedNodeGroupException.
        return myController.getToolsForSessionUserAndNodeGroups(transaction, nodeGroupIDList);
    }

    public List getFailureReasonsForToolAndNodes(MxTransaction transaction, MxObjectID toolID, Collection nodeIDList)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException
    {
        // The tool ID and the node collection are both forwarded as is. An unknown tool surfaces
        // from the controller as MxUndefinedToolException.
        return myController.getFailureReasonsForToolAndNodes(transaction, toolID, nodeIDList);
    }

    public List getFailureReasonsForToolAndNodeGroups(MxTransaction transaction, MxObjectID toolID, Collection nodeGroupIDList)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxUndefinedNodeGroupException, RemoteException
    {
        // Same as the node version, with MxUndefinedNodeGroupException also able to propagate.
        return myController.getFailureReasonsForToolAndNodeGroups(transaction, toolID, nodeGroupIDList);
    }

    public List getFailureReasonsForToolAndQuery(MxTransaction transaction, MxObjectID toolID, int queryID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException
    {
        // The int queryID is passed through with no range check.
        return myController.getFailureReasonsForToolAndQuery(transaction, toolID, queryID);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Listener handling lives entirely in the controller, since this object keeps no listener
        // state.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Removal goes to the same controller reference as addListener.
        myController.removeListener(listener);
    }
}
