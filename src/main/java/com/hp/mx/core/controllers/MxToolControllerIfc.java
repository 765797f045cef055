/*
 * Declares the remote contract for tools. It covers changes to the tool set (add, modify, upgrade,
 * delete), lookups of all tools, tool groups and names, and queries narrowed to the session user
 * by type, tool group, nodes or node groups. A further group returns failure reasons for one tool
 * against nodes, node groups or a numbered query. MxToolControllerImpl forwards every one of these
 * to the local controller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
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
import java.util.Collection;
import java.util.List;

/**
 * Remote interface of MxToolController for tools. Every method takes the caller's transaction,
 * which the controller verifies, and may also throw RemoteException.
 */
public interface MxToolControllerIfc extends MxControllerIfc
{
    /**
     * Beyond RemoteException, callers must handle six checked exceptions here. They include
     * undefined user and toolbox cases as well as the tool's own duplicate and invalid cases.
     */
    void addTool(MxTransaction transaction, MxTool toolObject)
        throws MxInvalidTransactionException, MxUndefinedUserException, MxUndefinedToolBoxException, MxDuplicateToolException, MxInvalidToolException, MxObjectPersistenceException, RemoteException;

    /**
     * The three-argument modifyTool is the same call without forceFlag. Both modifyTool overloads
     * and upgradeTool declare identical exceptions, so one catch block can serve all three.
     */
    void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException;

    void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException;

    /**
     * upgradeTool takes exactly the parameters of the four-argument modifyTool. Only the method
     * name tells the two apart here.
     */
    void upgradeTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException, MxUndefinedUserException, MxUndefinedToolBoxException, RemoteException;

    /**
     * deleteTool also comes with and without forceFlag. Among tool errors, delete declares only
     * the undefined-tool case.
     */
    void deleteTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxObjectPersistenceException, RemoteException;

    void deleteTool(MxTransaction transaction, MxObjectID toolID, boolean forceFlag)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxObjectPersistenceException, RemoteException;

    MxTool getTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException;

    /**
     * All list results here are raw Lists, so the signatures do not fix element types.
     */
    List getToolNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolIDs(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getTools(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolGroupNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * nameOnly goes to the controller unchanged. The result's element type is not fixed here, so
     * check what the controller returns for each setting.
     */
    List getToolGroupMembers(MxTransaction transaction, String toolGroupName, boolean nameOnly)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Checks a name without fetching the tool. An unknown name is reported by the boolean, not by
     * an exception.
     */
    boolean isDefinedToolName(MxTransaction transaction, MxToolName toolName)
        throws MxInvalidTransactionException, RemoteException;

    List getToolNamesForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getToolsForSessionUserByType(MxTransaction transaction, String toolType)
        throws MxInvalidTransactionException, RemoteException;

    List getToolsForSessionUserByToolGroup(MxTransaction transaction, String toolGroup)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * The node and node-group variants take raw Collections. Only the node-group variant declares
     * MxUndefinedNodeGroupException; the node variant declares no checked exception for an unknown
     * node.
     */
    List getToolsForSessionUserAndNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException;

    List getToolsForSessionUserAndNodeGroups(MxTransaction transaction, Collection nodeGroupIDList)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, RemoteException;

    /**
     * Each failure-reasons query declares MxUndefinedToolException for its tool ID. The node-group
     * version adds the node-group case.
     */
    List getFailureReasonsForToolAndNodes(MxTransaction transaction, MxObjectID toolID, Collection nodeIDList)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException;

    List getFailureReasonsForToolAndNodeGroups(MxTransaction transaction, MxObjectID toolID, Collection nodeGroupIDList)
        throws MxInvalidTransactionException, MxUndefinedToolException, MxUndefinedNodeGroupException, RemoteException;

    /**
     * Here queryID is a plain int, not an MxObjectID like the tool ID.
     */
    List getFailureReasonsForToolAndQuery(MxTransaction transaction, MxObjectID toolID, int queryID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException;
}
