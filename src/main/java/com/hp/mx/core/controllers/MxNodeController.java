package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.authorizationmanager.MxAuthorizationManager;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeletedDeviceInfo;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidCustomAttributeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeDeleteException;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxNodeManager;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.filter.MxNodeToolFilter;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxFileCreateException;
import com.hp.mx.nodesecurity.MxFileLockTimeOutException;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxNonexistentFileException;
import com.hp.mx.utilities.xml.MxInvalidNumericAttributeException;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLNodeBinder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MxNodeController extends MxController
{
    private static final DebugSubsystem ourDebugLogger = new DebugSubsystem(MxNodeController.class);
    private static MxNodeController ourController;
    private static MxNode ourInternalNode;
    private MxNodeManager myManager;
    private NodeAssociationsManager myNodeRelationshipManager = NodeAssociationsManager
            .getDefaultManager();
    private MxAuthController myAuthController;
    private MxToolController myToolController;
    private MxAuthorizationManager myAuthManager;
    private NodeStatusManager myNodeStatusManager;
    private NodeStatusSourceManager myNodeStatusSourceManager;
    private DeviceStatusSource disabledStatusSource;
    private DeviceStatusSource swStatusSource;
    private MpoController mpoController;
    private static MxNodeAccessController ourNodeAccessController = null;
    
    private final String USER_ATTRIBUTE_DISPLAY_STRING = "usernode";

    private MxXMLFileHandler nodeXmlDumper;
    /**
     * Default constructor
     */
    private MxNodeController() throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "MxNodeController()";
        ourDebugLogger.enter(METHOD_NAME);

        // Verify that we ONLY start this controller from the Core CMS.
        if (!MxCMS.isCoreCMSProcess())
            ourDebugLogger.panic(new Exception(
                    "FATAL Error, starting node controller from other than core"));

        try
        {
            myManager = MxNodeManager.getDefaultManager();
        } catch (MxInvalidNodeOperationException ex)
        {
            ourDebugLogger.exception(ex);
        }
        // The controller registers itself with the node manager so it hears manager notifications
        // for the rest of the process's life.
        myManager.addListener(this);

        try {
            // A failure here is logged and construction goes on, so ourNodeAccessController can
            // stay null. deleteNode then skips the credential file cleanup.
            ourNodeAccessController = MxNodeAccessControllerFactory
            .getNodeAccessController();
        } catch (MxProtocolException e) {
            ourDebugLogger.error(" -- no wbem credential defined in the nodesecurity.xml file --\n" + e);
            ourDebugLogger.exception(e);
        } catch (Exception e) {
            ourDebugLogger.error(" -- exception --\n" + e);
            ourDebugLogger.exception(e);
       }

       // This handler serves only dumpNodeAsXMLToLog, at the finest debug level.
       nodeXmlDumper = new MxXMLFileHandler(new MxXMLNodeBinder());
       
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Access the default (only) instance of this class.
     * 
     * @return The MxNodeController instance.
     * @throws MxObjectPersistenceException
     */
    public synchronized static MxNodeController getDefaultController()
            throws MxObjectPersistenceException
    {
        if (null == ourController)
        {
            // Creation happens inside the class-level synchronized block, so two first callers
            // cannot build two controllers.
            ourController = new MxNodeController();
            // ourInternalNode is created once with the controller. It is the lock that serializes
            // node adds and list deletes, and it is the template passed to MxGUID.getNewInstance
            // when a runtime key is turned into a node ID. Both uses require getDefaultController
            // to have run first.
            ourInternalNode = new MxNode();
            // The controller is assigned before initControllerReferences runs. If that method
            // throws, ourController stays set, and later calls return this instance without
            // running the initialization again.
            ourController.initControllerReferences();
        }
        return ourController;
    }

    /**
     * Used internally only. Same as getDefaultController except does not throw
     * any exceptions
     * 
     * @return MxNodeController and null if there was a persistence error.
     */
    public synchronized static MxNodeController getDefaultControllerNoEx()
    {
        if (null == ourController)
        {
            try
            {
                // Both methods synchronize on the class and Java monitors are reentrant, so this
                // nested call does not block. When initialization fails, only the log records it;
                // the caller gets whatever ourController holds, which may be null.
                ourController = getDefaultController();
            } catch (MxObjectPersistenceException ex)
            {
                ourDebugLogger.severe("Persistence error on node controller ");
                ourDebugLogger.exception(ex);
            }
        }
        return ourController;
    }
    /**
     * Caches references to the other controllers and managers used by this
     * controller.
     */
    private void initControllerReferences()
        throws MxObjectPersistenceException
    {
        // These lookups run after the singleton is assigned. Any of these controllers that asks
        // for the node controller during its own start-up then gets this instance and does not
        // recurse into a new one.
        myAuthController = MxAuthController.getDefaultController();
        myToolController = MxToolController.getDefaultController();
        
        try
        {
            myAuthManager = MxAuthorizationManager.getDefaultManager();
        } catch (MxInvalidOperationException ex)
        {
            // An authorization manager failure is treated as fatal; panic is used here rather than
            // the plain logging used elsewhere.
            ourDebugLogger.panic(ex);
        }
        myNodeStatusManager = NodeStatusManager.getDefaultManager();
        myNodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
        // The two status sources are looked up once by name and cached. verifyNodeDisabledState
        // compares and writes status values against exactly these instances.
        disabledStatusSource = myNodeStatusSourceManager.getDeviceStatusSource("hp.nodedisabled");
        swStatusSource = myNodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.swStatus");

        mpoController = MpoController.getDefaultController();
    }

    /**
     * Add a node to the database. During the execution of this method an Add
     * transaction is logged and permission is checked.
     * 
     * @param transaction
     *            The MxTransaction under which this operation is taking place.
     * @param nodeObject
     *            The node object to add to the database.
     * @throws MxInvalidTransactionException
     *             Thrown if the transaction passed in is invalid.
     * @throws MxObjectPersistenceException
     *             Thrown if a severe error occured while persisting the object
     *             to the repository.
     * @throws MxDuplicateNodeException
     *             Thrown if the node being added is a duplicate of a node
     *             already in the database.
     * @throws MxInvalidNodeNameException
     *             Thrown if the name of the node is invalid.
     * @throws MxInvalidIPAddressException
     *             Thrown if the IP address of the node is invalid.
     */
    public void addNode(MxTransaction transaction, MxNode nodeObject) throws MxInvalidTransactionException,
            MxObjectPersistenceException, MxDuplicateNodeException, MxInvalidNodeNameException,
            MxInvalidIPAddressException
    {
        final String METHOD_NAME = "addNode(MxTransaction,MxNode)";
        ourDebugLogger.enter(METHOD_NAME);

        // verify parameters
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeObject, METHOD_NAME, 1, "com.hp.mx.core.nodemanager.MxNode");

        dumpNodeAsXMLToLog("NodeController:AddNode", nodeObject);
        
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeObject.getObjectID().logString());

            // Add requests are serialized by this lock.
            synchronized (ourInternalNode)
            {
                // Only add nodes that are neither already in the DB nor deleted.
                if (!nodeObject.isDeviceInDB() && !nodeObject.isDeviceDeleted())
                {
                    // set the created by field for the node object
                    nodeObject.setCreatedBy(sessionUser.getNameString());
                    // set the modified by field
                    nodeObject.setModifiedBy(sessionUser.getNameString());
                    // set the transaction object for the node object
                    nodeObject.setTransaction(transaction);
                    ourDebugLogger.fine("Adding node: " + nodeObject.getName());
                    // call the node manager to add the node
                    myManager.add(nodeObject);
                    // Flush out all the status held for this node to the repository
                    NodeStatusManager.getDefaultManager().flushAllNodeStatusToRepo(nodeObject.getKey());
                    // Discovery can attach events and management paths that must only go out once
                    // the node exists. Other object types in the list are ignored.
                    if (nodeObject.getObjectsToSendAfterAdd() != null)
                    {
                        Iterator iter = nodeObject.getObjectsToSendAfterAdd().iterator();
                        while (iter.hasNext())
                        {
                            Object obj = iter.next();
                            if (obj instanceof AutomationEvent)
                            {
                                AutomationEvent ev = (AutomationEvent) obj;
                                InterconnectEngine.getDefaultEngine().fireEvent(ev);
                            }
                            else if (obj instanceof ManagementPathObject)
                            {
                                ManagementPathObject mpo = (ManagementPathObject) obj;
                                try
                                {
                                    // Just in case ID was not set in the MPO...
                                    if (mpo.getNodeGUID() == null)
                                    {
                                        mpo.setNodeGUID(nodeObject.getGUID());
                                    }
                                    // Every MPO failure is logged and the loop moves on to the
                                    // next object. One bad path never undoes or stops the node
                                    // add.
                                    MpoController.getDefaultController().addMpo(transaction, mpo);
                                } catch (MxObjectPersistenceException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxUndefinedNodeException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxInvalidMpoException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxInvalidTransactionException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxDuplicateMpoException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxInvalidMpoOperationException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                } catch (MxUndefinedMpoException ex)
                                {
                                    ourDebugLogger.exception(ex);
                                }

                            }
                        }
                        // The queue is cleared after sending, so a later add or modify of the same
                        // object does not fire these events or MPOs again.
                        nodeObject.resetObjectsToSendAfterAdd();
                    }
                    // make sure to update the auth manager
                    myAuthManager.updateAuthorizationInfo();

                    // Success is logged before the disabled-state, alert and empty-status steps.
                    // Failures in those later steps do not change the logged result.
                    logSuccessfulResult(logObject, transaction);

                    // A node added with polling turned off gets its disabled status written right
                    // away.
                    verifyNodeDisabledState(transaction, nodeObject);

                    // Raise the discovered device alert for the new node.
                    try
                    {
                        // The returned alert ID is kept on the node through
                        // setDiscoveredDeviceEventId. Any exception while raising the alert is
                        // logged through panic and the add still counts as done.
                        int discoveredDeviceAlertId = AlertController
                                                              .getDefaultController()
                                                              .addNewAlert("Insight.DiscoveredDevice",
                                                                           AlertState.ACTIVE,
                                                                           AlertSeverity.INFORMATIONAL,
                                                                           nodeObject);
                        nodeObject.setDiscoveredDeviceEventId(discoveredDeviceAlertId);
                        // The debug-level check skips building the message arguments, including
                        // boxing the key, when that level is off.
                        if (ourDebugLogger.check(7))
                        {
                           ourDebugLogger
                              .fine(
                                       "DeviceAdd: new device added OK {0} address {1} devicekey {2}",
                                       nodeObject.getDeviceName(),
                                       nodeObject.getPrimaryIPAddress(),
                                       Integer.valueOf(nodeObject.getDeviceKey()));
                        }
                    } catch (Exception ne)
                    {
                        ourDebugLogger
                                .panic("discovered device notice add Exception on" + nodeObject.getDeviceName() + " " + ne);
                        ourDebugLogger.exception(ne);
                    }
                    
                    // Store an empty status record for the new node.
                    NodeStatus emptyStatus = new NodeStatus(nodeObject.getDeviceKey());
                    NodeStatusManager.getDefaultManager().add(emptyStatus);
                    
                    // Let listeners know the status of this node was updated.
                    GenericEvent cwUpdated = new GenericEvent(this, "sim.cwStatusUpdateMessage",
                                                              new Integer(
                                                                          nodeObject.getDeviceKey()));
                    InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);
                }
            }
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
    }

    private void dumpNodeAsXMLToLog(String msgStr, MxNode nodeObject) {
        // The dump is built only at debug level 40 or finer, because writing a node as XML is
        // costly. Write errors are ignored, so the dump can never break the operation being
        // traced.
        if (ourDebugLogger.check(40)) {
            List nodes = new ArrayList();
            nodes.add(nodeObject);
            // The 2048 bytes are only an initial buffer size. ByteArrayOutputStream grows as
            // needed.
            ByteArrayOutputStream st = new ByteArrayOutputStream(2048);
            try
            {
                nodeXmlDumper.write(st, nodes, "\n", "UTF-8");
                ourDebugLogger.finest(msgStr);
                ourDebugLogger.finest(st.toString());
            }
            catch (MxXMLFileProcessingException e1) {}
        }
    }

    /**
     * Adds the node to the node manager caches used by discovery, without
     * any checks.
     * @param transaction
     * @param nodeObject
     * @throws MxInvalidTransactionException
     * @throws MxObjectPersistenceException
     * @throws MxDuplicateNodeException
     * @throws MxInvalidNodeNameException
     * @throws MxInvalidIPAddressException
     */
    public void addNodeToCacheForDiscovery(MxTransaction transaction, MxNode nodeObject)
        throws MxInvalidTransactionException,
               MxObjectPersistenceException,
               MxDuplicateNodeException,
               MxInvalidNodeNameException,
               MxInvalidIPAddressException
    {
        // No transaction check, permission check, system log entry or session update is done on
        // this path.
        ourDebugLogger.fine("Adding node to cache: " + nodeObject.getName());
        dumpNodeAsXMLToLog("nodeController:addNodeToCache", nodeObject);        
        myManager.addToCachesForDiscovery(nodeObject);
    }
    /**
     * Add a node to the database while copying the authorization of another
     * node. During the execution of this method an Add transaction is logged and
     * permission is checked.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param newNodeObject The node object to add to the database.
     * @param authSourceNodeID The node from which the authorization of the new
     *        node will be copied.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxObjectPersistenceException Thrown if a severe error occured
     *         while persisting the object to the repository.
     * @throws MxDuplicateNodeException Thrown if the node being added is a
     *         duplicate of a node already in the database.
     * @throws MxInvalidNodeNameException Thrown if the name of the node is
     *         invalid.
     * @throws MxInvalidUserException Thrown if the MxObjectID of the user could
     *         not be built using the input authSourceNodeID.
     * @throws MxUndefinedObjectException Thrown if the node could not be
     *         retrieved using the MxObjectID built using the input
     *         authSourceNodeID.
     * @throws MxInvalidIPAddressException Thrown if the IP address of the node
     *         is invalid.
     */
    public void addNode(MxTransaction transaction, MxNode newNodeObject, MxObjectID authSourceNodeID)
            throws MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateNodeException,
            MxInvalidNodeNameException, MxInvalidUserException, MxUndefinedObjectException,
            MxInvalidIPAddressException
    {
        final String METHOD_NAME = "addNode(MxTransaction,MxNode,MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);

        // verify parameters
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(newNodeObject, METHOD_NAME, 1, "com.hp.mx.core.nodemanager.MxNode");
        verifyParameter(authSourceNodeID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.fine("Adding node: " + newNodeObject.getName());
        ourDebugLogger.fine("Copying auths of node: " + authSourceNodeID.logString());

        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(newNodeObject.getObjectID().logString());

            // call the function to add the node
            addNode(transaction, newNodeObject);

            // make sure to update the auth manager
            myAuthManager.updateAuthorizationInfo();

            // The node is read back from the manager so the authorization copy works on the stored
            // record, not the caller's object. If the inner add skipped a node already in the DB,
            // this copies authorizations onto that existing node.
            MxNode nodeForEvent = myManager.read(newNodeObject.getObjectID());
            nodeForEvent.setTransaction(transaction);
            
            // Perform the copy operation
            logObject.setLogType(MxLogType_t.MX_AUTH);
            // The source node is read without a clone because it is only read from. An unknown
            // source ID is logged as a failure and rethrown as MxUndefinedObjectException, but
            // only after the new node has been added.
            MxNode existingNode = myManager.readNoClone(authSourceNodeID);
            myAuthController.copyAuthorizationsForNode(nodeForEvent, existingNode);

            logSuccessfulResult(logObject, transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxObjectPersistenceException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxDuplicateNodeException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidNodeNameException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedObjectException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidUserException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
    }


    public void informNodeDbDataChanged( MxTransaction transaction, MxNode aNode )
       throws MxUndefinedNodeException
    {
       // verify parameters
       assert(aNode != null);

       // Make sure the node exists in the DB
       getReadOnlyNodeObject(aNode.getObjectID());

       myManager.markDeviceInfoAsChanged(aNode);
    }

    
    public void informNodeDbDataChanged( MxTransaction transaction, MxGUID aNodeGuid )
       throws MxUndefinedNodeException
    {
       // verify parameters
       assert(aNodeGuid != null);

       // The GUID is wrapped in an object ID so the same read-only lookup and existence check
       // apply as in the node overload.
       MxObjectID curObjectId = new MxObjectID(aNodeGuid);       
       MxNode aNode = getReadOnlyNodeObject(curObjectId);
       myManager.markDeviceInfoAsChanged(aNode);
    }

    
    /**
     * Replace a node in the database with the contents of the input node. During
     * the execution of this method a Modify transaction is logged and
     * permission is checked.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeObject The node object with modified attributes.
     * @param keepLock Not used.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxDuplicateNodeException Thrown if after modification a duplicate
     *         node exists in the database with the same name.
     * @throws MxInvalidNodeOperationException Thrown if
     *         <ul>
     *         <li>The input node is not in the database.</li>
     *         <li>The transaction object of the input node is <i>null</i>.</li>
     *         <li>The GUID of the input node and the existing node in the
     *         database do not match</li>
     *         </ul>
     * @throws MxUndefinedNodeException Thrown if the node being modified is not
     *         in the database.
     * @throws MxObjectPersistenceException Thrown if a severe error occured
     *         while persisting the object to the repository.
     * @throws MxNodeIsNotLockedException Thrown if modification of the node is
     *         atempted before the node is locked for modification.
     */
    public void modifyNode(MxTransaction transaction, MxNode nodeObject, boolean keepLock)
            throws MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidNodeOperationException,
            MxUndefinedNodeException, MxObjectPersistenceException, MxNodeIsNotLockedException,
            MxInvalidUserException, MxUndefinedUserException, MxUnauthorizedUserException
    {
        final String METHOD_NAME = "modifyNode(MxTransaction,MxNode,boolean)";
        ourDebugLogger.enter(METHOD_NAME);

        // verify parameters
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeObject, METHOD_NAME, 1, "com.hp.mx.core.nodemanager.MxNode");

        ourDebugLogger.fine("Modifying node: " + nodeObject.getObjectID().logString());
        dumpNodeAsXMLToLog("nodeController:modifyNode", nodeObject);
        // If nothing was modified, then dont try to modify.
        if (nodeObject.getTableChangedFlags() == 0) {
            verifyNodeDisabledState(transaction, nodeObject);
            ourDebugLogger.finer("Modifying node had no changes, do nothing: " + nodeObject.getObjectID().logString());
            return;
        }

        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_NODE);
        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // Core transactions skip the per-node check. Others must be authorized for the stored
            // node read by key; MxUnauthorizedUserException is logged and rethrown.
            if (!(transaction instanceof MxCoreTransaction))
            {
                MxNode tmpNode = getReadOnlyNodeObject(nodeObject.getKey());
                myAuthController.isUserAuthorizedForNode(transaction, tmpNode);
            }
            
            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeObject.getObjectID().logString());

            // Drop the MAKSEL sub type from the node
            List stList = nodeObject.getDeviceSubTypes();
            Iterator iter = stList.iterator();
            while (iter.hasNext())
            {
                String stVal = (String)iter.next();
                if (stVal.equals(NodeSubTypeMapper.MAKSEL_SUBTYPE.toString()))
                {
                    iter.remove();
                }
            }
            // A node left with no subtypes gets the literal subtype "None", so the stored list is
            // never empty after a modify.
            if (nodeObject.getDeviceSubTypes().size() == 0)
            {
                nodeObject.addDeviceSubType("None");
            }
            
            // set the transaction object for the node object
            nodeObject.setTransaction(transaction);
            nodeObject.setModifiedBy(sessionUser.getNameString());

            // call the node manager to modify the node
            myManager.modify(nodeObject);

            // The disabled status is reconciled after the manager write so it matches the stored
            // polling setting.
            verifyNodeDisabledState(transaction, nodeObject);
            // make sure to update the auth manager
            myAuthManager.updateAuthorizationInfo();

            logSuccessfulResult(logObject, transaction);

            // Tell the session manager about the transaction
            mySessionManager.updateSession(transaction);

        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxObjectPersistenceException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxDuplicateNodeException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidNodeOperationException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidUserException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUnauthorizedUserException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Called from modify and add node code, make sure to set the correct DB
     * status based on the canbepolled attribute. Should be called unconditional
     * @param transaction The transaction used for logging.
     * @param nodeObject The node to check.
     */
    private void verifyNodeDisabledState(MxTransaction transaction, MxNode nodeObject)
    {
        // don't do this for pending devices.
        if (nodeObject.isDevicePending()) return;
        
        try
        {
            NodeStatus curStatus = myNodeStatusManager.getNodeStatus(nodeObject.getGUID(), disabledStatusSource);
            // A node that cannot be polled gets the disabled source set, and the software source
            // is overwritten as well. A node that can be polled has both cleared, but only where
            // they hold a disabled marking.
            if (!nodeObject.canDeviceBePolled())
            {
                boolean changed = false;
                if (curStatus == null)
                    curStatus = new NodeStatus(nodeObject.getGUID());
                DeviceStatusType stateToSet = DeviceStatusType.DISABLED;
                // A snooze time left of exactly -2 stores UNKNOWN instead of DISABLED. The same
                // value is then used for the software source below.
                if (nodeObject.getSnoozeTimeLeft() == MxNode.SNOOZE_NEVER_POLL)
                {
                    stateToSet = DeviceStatusType.UNKNOWN;
                }
                ourDebugLogger.fine("verify node disable state, will set to " + stateToSet.toString());
                DeviceStatusType curDisabledStatusType = curStatus.getStatusValue(disabledStatusSource);
                // The status is written only when the current value differs from the target.
                // Repeat calls on an already disabled node cause no update and no log entry.
                if ( (curDisabledStatusType == null) || (!curDisabledStatusType.equals(stateToSet)) )
                {
                    curStatus.addStatusValue(disabledStatusSource,stateToSet);
                    changed = true;
                }
                NodeStatus swStatus = myNodeStatusManager.getNodeStatus(nodeObject.getGUID(),swStatusSource);
                DeviceStatusType swStatusValue = null;
                if (swStatus != null)
                {
                    swStatusValue = swStatus.getStatusValue(swStatusSource);
                }
                // The software status is overwritten only when one already exists. A node with no
                // software status gets none added.
                if ( (swStatusValue != null) && (!swStatusValue.equals(stateToSet)))
                {
                    changed = true;
                    curStatus.addStatusValue(swStatusSource,stateToSet);
                }
                if (changed)
                {
                    // One update stores both source values, because both were added to curStatus.
                    myNodeStatusManager.update(curStatus);
                    // Log the disable
                    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DISABLE, MxLogType_t.MX_NODE);
                    try
                    {
                        // verify the user has the correct permissions for the operation
                        MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                        // initialize the system transaction log object
                        logObject.setUser(sessionUser);
                        logObject.setTransaction(transaction);
                        logObject.setTypeName(nodeObject.getObjectID().logString());
                        logSuccessfulResult(logObject, transaction);
                    }
                    catch (MxInvalidTransactionException e1)
                    {
                    }
                }
            }
            else
            {
                // The device can be polled, so clear the disabled status.
                if ( (curStatus != null) && (curStatus.getStatusValue(disabledStatusSource) != null) )
                {
                    myNodeStatusManager.removeDeviceStatus(curStatus);
                }
                // Also clear a software status that was set to disabled.
                NodeStatus swStatus = myNodeStatusManager.getNodeStatus(nodeObject.getGUID(),swStatusSource);
                // A software status is removed only when it equals DISABLED. Other software values
                // come from elsewhere and are kept.
                if ( (swStatus != null) && (swStatus.getStatusValue(swStatusSource) != null) && (swStatus.getStatusValue(swStatusSource).equals(DeviceStatusType.DISABLED)))
                {
                    myNodeStatusManager.removeDeviceStatus(swStatus);
                }
            }
        }
        catch (NodeStatusPersistenceException ex)
        {
            ourDebugLogger.exception(ex);
        } catch (MxInvalidNodeOperationException ex)
        {
            ourDebugLogger.exception(ex);
        }
    }

    /**
     * Rename the node if both the nodes are in the database. The original name
     * of the node being renamed is always passed in the origNode.
     * <P>
     * During the execution of this method a Modify transaction is logged and
     * permission is checked.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param origNode Points to node object whose name is to be changed. The
     *        original node object must be in the database.
     * @param nodeToModify Points to node to be changed.
     *        
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxDuplicateNodeException Thrown if after modification a duplicate
     *         node exists in the database with the same name.
     * @throws MxInvalidNodeOperationException Thrown if
     *         <ul>
     *         <li>The input node is not in the database.</li>
     *         <li>The transaction object of the input node is <i>null</i>.</li>
     *         <li>The GUID of the input node and the existing node in the
     *         database do not match</li>
     *         </ul>
     * @throws MxUndefinedNodeException Thrown if the node being modified is not
     *         in the database.
     * @throws MxObjectPersistenceException Thrown if a severe error occured
     *         while persisting the object to the repository.
     * @throws MxNodeIsNotLockedException Thrown if modification of the node is
     *         attempted before the node is locked for modification.
     */
    public void renameNode(MxTransaction transaction, MxNode origNode, MxNode nodeToModify)
        throws MxDuplicateNodeException, 
               MxInvalidNodeOperationException, 
               MxUndefinedNodeException,
               MxObjectPersistenceException, 
               MxInvalidTransactionException, 
               MxNodeIsNotLockedException
    {
        final String METHOD_NAME = "renameNode(MxTransaction,MxNode,boolean)";
        ourDebugLogger.enter(METHOD_NAME);

        // These checks are asserts and run only with assertions enabled. With them off, a null
        // argument fails further in instead.
        assert(transaction != null);
        assert(origNode != null);
        assert(nodeToModify != null);

        ourDebugLogger.fine("Rename node: " + origNode.getObjectID().logString() + " to " +
                            nodeToModify.getObjectID().logString() );
        dumpNodeAsXMLToLog("nodeController:renameNodeOrigNode", origNode);
        dumpNodeAsXMLToLog("nodeController:renameNodeToModify", nodeToModify);
        
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_NODE);

        try
        {
          // verify the user has the correct permissions for the operation
          MxUser sessionUser = mySessionManager.verifyTransaction(transaction,MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE );

          // initialize the system transaction log object
          logObject.setUser(sessionUser);
          logObject.setTransaction(transaction);
          logObject.setTypeName(nodeToModify.getObjectID().logString());

          // set the modified by field
          nodeToModify.setModifiedBy(sessionUser.getNameString());

          // set the transaction object for the node object
          nodeToModify.setTransaction(transaction);

          myManager.renameNode(origNode, nodeToModify);

          // The disabled state is checked against the renamed node, since that is the record now
          // stored.
          verifyNodeDisabledState(transaction, nodeToModify);

          // make sure to update the auth manager
          myAuthManager.updateAuthorizationInfo();

          logSuccessfulResult(logObject, transaction);

          // Tell the session manager about the transaction
          mySessionManager.updateSession(transaction);
        } catch(MxInvalidTransactionException e)
        {
          logFailedResult(logObject,transaction,e,METHOD_NAME );
          throw e;
        } catch(MxObjectPersistenceException e)
        {
          logFailedResult(logObject,transaction,e,METHOD_NAME );
          throw e;
        } catch(MxDuplicateNodeException e)
        {
          logFailedResult(logObject,transaction,e,METHOD_NAME );
          throw e;
        } catch(MxInvalidNodeOperationException e)
        {
          logFailedResult(logObject,transaction,e,METHOD_NAME );
          throw e;
        } catch(MxUndefinedNodeException e)
        {
          logFailedResult(logObject,transaction,e,METHOD_NAME );
          throw e;
        }
        ourDebugLogger.exit(METHOD_NAME);
    }
      
    /**
     * Delete a node from the database. During the execution of this method a
     * Delete transaction is logged and permission is checked.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeID The MxObjectID of the node to delete from the database.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedObjectException Thrown if the node to delete is not in
     *         the database.
     * @throws MxObjectPersistenceException Thrown if a severe error occured
     *         while persisting the object to the repository.
     */
    public void deleteNode(MxTransaction transaction, MxObjectID nodeID) throws MxInvalidTransactionException,
            MxObjectPersistenceException, MxUndefinedObjectException, MxNodeIsLockedException, MxNodeDeleteException, MxUnauthorizedUserException, MxInvalidUserException
    {
        // verify parameters
        
        final String METHOD_NAME = "deleteNode(MxTransaction,MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.fine("Deleting node: " + nodeID.logString());

        // The node is resolved from its ID first. An unknown ID is logged and rethrown as
        // MxUndefinedNodeException before any delete log object exists, so no failed entry is
        // written for it.
        MxNode node = null;

        try {
            node = myManager.readNoClone(nodeID);
        } catch (MxUndefinedNodeException ex) {
            ourDebugLogger.exception(ex);

            // Stop the delete here
            throw ex;
        }

        // All the checks, the cleanup and the logging are done by the node overload.
        deleteNode(transaction, node);
        ourDebugLogger.exit(METHOD_NAME);
    }
    
    public List deleteListOfNodes(MxTransaction transaction, List listOfNodeIds, boolean force)
        throws MxInvalidTransactionException {
   
       assert(listOfNodeIds != null);

       List respData = new ArrayList();

       // Privilege is checked once for the whole list. deleteNode checks it again for each node.
       MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
               MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
       
       ourDebugLogger.fine("Delete node list called with " + listOfNodeIds.size() + " items by " + sessionUser.getFullName());
       
       // The whole multi-pass delete holds the add lock, so no node can be added while containers
       // and their children are being removed.
       synchronized(ourInternalNode)
       {
          // Containers are retried on later passes once their children are gone
          List nonEmptyContainersFirstPass = deleteTheListOfDevices(transaction,listOfNodeIds,respData,force);
          ourDebugLogger.fine("Calling Delete nodes for a second time with " + nonEmptyContainersFirstPass.size() + " items");
          
          List nonEmptyContainersSecondPass = deleteTheListOfDevices(transaction,nonEmptyContainersFirstPass,respData,force);

          ourDebugLogger.fine("CallingDelete nodes for a third time with " + nonEmptyContainersSecondPass.size() + " items");
          List nonEmptyContainers = deleteTheListOfDevices(transaction,nonEmptyContainersSecondPass,respData,force);

          // Keys still left after three passes get an error entry each in respData and a failed
          // log entry.
          if (nonEmptyContainers.size() != 0)
          {
            ourDebugLogger.error("Failed the third pass so error message" + nonEmptyContainers.size());
            
            try
            {
                Integer devKey = new Integer(0);
                for (Iterator iter = nonEmptyContainers.iterator(); iter.hasNext(); )
                {
                  MxNodeDeleteException errCode;

                  devKey = (Integer) iter.next();
                  
                  // initialize the system transaction log object
                  MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_NODE);
                  logObject.setUser(sessionUser);
                  logObject.setTransaction(transaction);

                  try
                  {
                      // A key that no longer resolves was deleted in the meantime. It gets neither
                      // a response entry nor a log entry.
                      MxNode theNode = getNodeByKey(devKey);
                      logObject.setTypeName(theNode.getObjectID().logString());
                  } catch (Exception ex1) {
                      //this may happen if you try to delete a node that is already deleted
                      ourDebugLogger.error("On delete process errors, node no longer in db now too");
                      continue;
                  }
                  
                  errCode = new MxNodeDeleteException(2);
                  try {
                      // The GUID is rebuilt from the device key so the managed paths of the
                      // leftover node can be listed.
                      MxGUID tmpGuid = new MxGUID(devKey.intValue(),3);
                      List tmp1 = mpoController.getListofManagementPathsManaged(transaction,tmpGuid);
                      Iterator mroIter = tmp1.iterator();
                      StringBuffer tgtList = new StringBuffer();
                      while (mroIter.hasNext()) {
                          ManagementRouteObject mro = (ManagementRouteObject)mroIter.next();
                           // A route whose node key differs from the leftover node's key switches
                           // the error to the route form. The message then names every such
                           // managed node, comma separated, in list order. Nodes that no longer
                           // resolve are left out of the names.
                           if (mro.getNodeKey() != devKey.intValue()) {
                              errCode = new MxNodeDeleteException(5);
                              try {
                                  MxNode mgmdNode = getNodeByKey(mro.getNodeKey());
                                  if (tgtList.length() > 0) {
                                      tgtList.append(", ");
                                  }
                                  tgtList.append(mgmdNode.getNameString());
                              } catch (MxUndefinedNodeException ex) {
                                  
                              }
                          }
                      }
                      logObject.setMessage(errCode.getMessage() + " " + tgtList.toString());          
                   } catch (MxUndefinedNodeException ex2 ) {
                        // Unexpected, log it with an unknown reason
                        errCode = errCode = new MxNodeDeleteException(0);
                   }
                  
                  DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(devKey,errCode);

                  // The Integer overload returns null rather than throwing, so this check cannot
                  // end the loop.
                  if (getNodeByKey(devKey) != null)
                  {
                      ourDebugLogger.error("NON EMPTY CONTAINER error on deleting device " + devKey);
                  }
                  
                  respData.add(devDelObj);
                  
                  // The method name is passed as an empty string on purpose for this bulk entry.
                  logFailedResult(logObject, transaction, errCode, "");

                }
            }
            catch (Exception e) { ourDebugLogger.panic(e);}
          }
       }
       // The event goes out after the lock is released. Its payload is the full result list, with
       // one DeletedDeviceInfo per handled key in the order handled. A null exception in an entry
       // marks a success.
       GenericEvent deleteDeviceEvent = new GenericEvent( this, "compaq.DevicesDeleted", respData );
       InterconnectEngine.maEngine.fireEvent( deleteDeviceEvent );
       return respData;
    }
    private List deleteTheListOfDevices(MxTransaction transaction, List deleteDeviceList, List respStatus, boolean force)
    {
       ArrayList devicesNotDeletedSinceTheyHaveChildren = new ArrayList();
       int nSize = deleteDeviceList.size();
       
       ourDebugLogger.fine("In deleteTheListOfDevices with " + nSize + " items");
       int cnt = 0;
       
       // check to make sure no node relationships exist unless checks are disabled
       String skipDelChecksStr = GlobalSettings.getProperty("SkipDeleteSystemChecks", "false");
       boolean skipDelChecks = false;
       if (skipDelChecksStr.equalsIgnoreCase("true") || force)
       {
          ourDebugLogger.warning("Delete device checks are disabled ");
          skipDelChecks = true;
       }
       for (Iterator loop = deleteDeviceList.iterator(); loop.hasNext(); )
       {
          MxNode             tempNode = null;
          Integer deviceKeyInteger = (Integer) loop.next();
          
          try
          {
             // Keys that no longer resolve are skipped without a response entry. They also do not
             // count toward the pause counter.
             tempNode = getReadOnlyNodeObject(deviceKeyInteger.intValue());
          } catch (MxUndefinedNodeException ex1)
          {
            // The node is already deleted, skip it
            continue;
          }
          cnt++;
    
          ourDebugLogger.fine("The node that will attempted to be deleted is " + tempNode.toString());
          
          // A node with associations is held back for the next pass and is not reported yet. Only
          // the caller's third pass turns it into an error.
          if (!skipDelChecks && myNodeRelationshipManager.getDevicesThatHaveAssociations( tempNode.getDeviceKey(), false ).size() != 0 )
          {
              ourDebugLogger.finer("node has children so could not delete " );
  
              devicesNotDeletedSinceTheyHaveChildren.add(deviceKeyInteger);
          }
          else
          {
              ourDebugLogger.fine("The node does not have children - will try delete" );
              // A node whose client attribute sim.cantdelete is "true" (any case) is refused with
              // a response entry at once. It is not retried on later passes.
              String canDel = tempNode.getClientAttribute("sim.cantdelete");
              if (canDel != null && canDel.equalsIgnoreCase("true"))
              {
                  ourDebugLogger.fine("The node has the sim.cantdelete client attribute ");
                  DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(deviceKeyInteger,new MxNodeDeleteException(4));
                  respStatus.add(devDelObj);            
                  continue;
              }
              boolean hasMroPointingToThisNode = false;
              
              if (mpoController == null){
                  // A missing MPO controller is reported through panic, and the route checks below
                  // are then skipped instead of failing each node.
                  ourDebugLogger.panic("The MPO controller is not loaded, run mxconfigrepo -c");
                }
              if (!skipDelChecks && mpoController != null) {
                  try {
                      List tmp1 = mpoController.getListofManagementPathsManaged(transaction,tempNode.getGUID());
                      Iterator mroIter = tmp1.iterator();
                      while (mroIter.hasNext()) {
                          ManagementRouteObject mro = (ManagementRouteObject)mroIter.next();
                          Integer tmpInt = new Integer(mro.getNodeKey());
                          try {
                              // Check to see if this node even still exists
                              getReadOnlyNodeObject(mro.getNodeKey());
                              
                              //Also, there may be someone in this del list that has an MRO to this node also, check that before failing
                              if (deleteDeviceList.contains(tmpInt)) {
                                  ourDebugLogger.finest("The node has MRO, but the MAO is on a node in the del list, allow");
                              } else {
                                  if (mro.getNodeKey() != deviceKeyInteger.intValue()) {
                                      hasMroPointingToThisNode = true;
                                      ourDebugLogger.finest("The node has MAO with MROs here... cannot remove");
                                  }
                              }
                          } catch (MxUndefinedNodeException ex3) {
                              // The managed node does not exist any more
                              ourDebugLogger.finest("The node has MRO, but the MAO is on a node in the del list or deleted, allow");
                          }
                      }
                  } catch (MxUndefinedNodeException ex2 ) {
                      // If the node vanishes while its paths are listed, it is skipped with no
                      // response entry.
                      continue;
                  }
              }
              if (!hasMroPointingToThisNode)
              {
                  try {
                      // The order of the catches matters. MxUnauthorizedUserException must come
                      // before the general MxException catch to get its own error code. Any other
                      // MxException gets the generic code.
                      deleteNode(transaction, tempNode);
                      
                      // record the successful delete
                      DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(deviceKeyInteger, null);
                      respStatus.add(devDelObj);
                   } catch (MxNodeDeleteException mdnxe) {
                       ourDebugLogger.error("Error Deleting node " + mdnxe);
                       DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(deviceKeyInteger, mdnxe);
                       
                       // put in response data
                       respStatus.add(devDelObj);        
                   } catch (MxUnauthorizedUserException mxe )  {
                       ourDebugLogger.error("Error Deleting device " + mxe);
                       DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(deviceKeyInteger,new MxNodeDeleteException(6));
                       respStatus.add(devDelObj);        
                   } catch (MxException mxe )  {
                       ourDebugLogger.error("Error Deleting device " + mxe);
                       DeletedDeviceInfo devDelObj = new DeletedDeviceInfo(deviceKeyInteger,new MxNodeDeleteException(0));
                       respStatus.add(devDelObj);        
                   }
                   
              } else {
                  ourDebugLogger.finer("node has MAO in use so could not delete " );
                  devicesNotDeletedSinceTheyHaveChildren.add(deviceKeyInteger);
              }
          }
          // Every tenth existing node processed, the loop sleeps 100 ms to spread the load. For
          // example, 35 resolvable nodes give three pauses, about 0.3 s in all.
          if (cnt % 10 == 0)
          {
            try{ Thread.sleep(100);}
            catch (Exception ex) {}
          }
       }
       // The caller feeds only these keys into the next pass. Refused, failed and deleted nodes
       // have their entries in respStatus already.
       return devicesNotDeletedSinceTheyHaveChildren;
    }
    public void deleteNode(MxTransaction transaction, MxNode theNode) throws MxInvalidTransactionException,
            MxObjectPersistenceException, MxUndefinedObjectException, MxNodeIsLockedException, MxNodeDeleteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedNodeException
    {
        // verify parameters
        
        final String METHOD_NAME = "deleteNode(MxTransaction,MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(theNode, METHOD_NAME, 1, "com.hp.mx.core.nodeManager.MxNode");

        ourDebugLogger.fine("Deleting node: " + theNode.getObjectID().logString());

        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_NODE);
        
        try
        {
            // verify the user has the correct permissions for the opration
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // A pending device is removed at once, after only the privilege check. The per-node
            // authorization check, the cleanup, the log entry and the session update are all
            // skipped.
            if (theNode.isDevicePending())
            {
                myManager.delete(theNode);
                return;
            }

           // Core transactions skip the per-node authorization check. Others must be authorized
           // for the stored node.
           if (!(transaction instanceof MxCoreTransaction))
           {
               MxNode tmpNode = getReadOnlyNodeObject(theNode.getKey());
               myAuthController.isUserAuthorizedForNode(transaction, tmpNode);
           }

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(theNode.getObjectID().logString());

            // The stored instance is read without a clone. All cleanup below uses its GUID and
            // key, not fields of the caller's object.
            MxNode node = myManager.readNoClone(theNode.getObjectID());

            node.isDeviceInDB();

            // don't delete nodes that are already pending delete.
            if(node.isDeviceDeleted())
            {
                // A node already marked deleted is refused. This exception is not among the logged
                // catches below, so it reaches the caller with no failed log entry.
                throw new MxNodeDeleteException(3);
            }

            // the CMS's own device can not be deleted
            MxNode xeDevice = DiscoverTheCMSLocalHost.getTheXeDevice();
            // The CMS host's own device is matched by key and can never be deleted this way.
            if ((null!=xeDevice) && (xeDevice.getKey()== node.getKey()))
            {
                throw new MxNodeDeleteException(1);
            }

            // set the transaction object for the node object
            node.setTransaction(transaction);

            // trying to delete a node from the node group.
            MxNodeGroupController nodeGroupController = MxNodeGroupController.getDefaultController();

            // Every cleanup step from here on only logs its failures, so the node is still deleted
            // when group, collection, authorization or association removal fails.
            try
            {
                nodeGroupController.removeNodeFromNodeGroups(node);
            } catch (MxObjectPersistenceException ex3)
            {
                ourDebugLogger.exception(ex3);
            } catch (MxUndefinedNodeException ex3)
            {
                ourDebugLogger.exception(ex3);
            } catch (MxInvalidTransactionException ex3)
            {
                ourDebugLogger.exception(ex3);
            }

            MxCollectionController collectionController = MxCollectionController
                    .getDefaultCollectionController();

            try
            {
                collectionController.removeNodeFromCollection(node, sessionUser);
            } catch(Exception ex4 )
            {
                ourDebugLogger.exception(ex4);
            }
            // make sure to delete all authorization information for this
            // node
            try
            {
                myAuthController.deleteAuthorizationsForNode(transaction, node.getObjectID());
            } catch (MxUndefinedObjectException ex1)
            {
                ourDebugLogger.exception(ex1);
                // ok to continue

            } catch (MxObjectPersistenceException ex1)
            {
                ourDebugLogger.exception(ex1);
                // again, we can continue here
            }
            // make sure to remove the node from relationship table
            // upon deletion
            try
            {
                NodeAssociationsManager.getDefaultManager().deleteDeviceAssociations(node);

            } catch (NodeAssociationsPersistenceException ex2)
            {
                ourDebugLogger.exception(ex2);
                // ok to continue here
            }

            // make sure to remove all ManagementPathObjects relating
            // to the node
            
            List mposRemoved = mpoController.removeAllManagementPathsForANode(transaction, node.getGUID());
            // The removed paths are queued on the caller's node object, not the stored one,
            // because that object is what the manager delete below receives.
            for (Iterator iter = mposRemoved.iterator(); iter.hasNext();)
            {
               ManagementPathObject mpoToRemove = (ManagementPathObject) iter.next();
               theNode.addObjectToDeviceDeleteQueue(mpoToRemove);
            }

            // make sure to cleanup status changes for deleted node
            NodeStatusManager.getDefaultManager().removeStatus(node.getKey());                
            NodeUrlManager.getDefaultManager().removeAllUrls(node.getKey());

            // The manager delete takes the caller's object, which now carries the queued path
            // removals.
            myManager.delete(theNode);

            // notify views that the topology has changed
            TableModelHandler.notifyViewTopoHasChanged();

            new MxCredential(node.getDeviceNameStandard(),"","","");
            
            try
            {
               // Credential file failures are logged only. The node is already deleted at this
               // point, and success is still logged.
               if (ourNodeAccessController != null)
               {
                  ourNodeAccessController.deleteNode(node);
               }
            } catch (MxXMLFileProcessingException ex)
            {
               ourDebugLogger.exception(ex);
            } catch (MxInvalidNumericAttributeException ex)
            {
               ourDebugLogger.exception(ex);
            } catch (MxNonexistentFileException ex)
            {
               ourDebugLogger.exception(ex);
            } catch (MxFileLockTimeOutException ex)
            {
               ourDebugLogger.exception(ex);
            } catch (MxFileCreateException ex)
            {
               ourDebugLogger.exception(ex);
            }
            
            logSuccessfulResult(logObject, transaction);
            // Tell the session manager about the transaction
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedObjectException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxObjectPersistenceException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch(MxUnauthorizedUserException ex )
        {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            throw ex;
        }
        catch(MxInvalidUserException ex )
        {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            throw ex;
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Get the node from the database identified by the input node ID.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeID The MxObjectID of the node to read.
     * @param setModifyLock Not used.
     * @return The node identified by the MxObjectID.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNode(MxTransaction transaction, MxObjectID nodeID, boolean setModifyLock)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNode(MxTransaction, MxObjectID, boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.finer("Reading Node: " + nodeID.logString());

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeID.logString());

            // The node returned is the manager's read, not the no-clone read, so the transaction
            // set below is applied to that returned object.
            nodeObject = getNode(nodeID);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

    /**
     * Get the node from the database identified by the input hostname.
     * 
     * @param transaction
     *            The MxTransaction under which this operation is taking place.
     * @param hostname
     *            The hostname of the node to read.
     * @param setModifyLock
     *            Not used.
     * @return The node identified by the hostname.
     * @throws MxInvalidTransactionException
     *             Thrown if the transaction passed in is invalid.
     * @throws MxUndefinedNodeException
     *             Thrown if the requested node is not in the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNodeByHostName(MxTransaction transaction, String hostname, boolean setModifyLock)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByHostName(MxTransaction, String, boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(hostname, METHOD_NAME, 1, "java.lang.String");

        ourDebugLogger.finer("Reading Node by Hostname: " + hostname);

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(hostname);

            // The lookup is by hostname only; node names are not matched here.
            nodeObject = getNodeByHostname(hostname);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

    /**
     * Get the node from the database identified by the input world wide name.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param wwName The World Wide Name of the node to read.
     * @param setModifyLock Not used.
     * @return The node identified by the world wide name.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNodeByWorldWideName(MxTransaction transaction, String wwName, boolean setModifyLock)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByWorldWideName(MxTransaction, String, boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(wwName, METHOD_NAME, 1, "java.lang.String");

        ourDebugLogger.finer("Reading Node by world wide name: " + wwName);

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(wwName);

            nodeObject = myManager.getNodeByWorldWideName(wwName);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

    /**
     * Get the node from the database identified by the input durable name.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param durableName The durable name of the node to read.
     * @param setModifyLock Not used.
     * @return The node identified by the durable name.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNodeByDurableName(MxTransaction transaction, String durableName, boolean setModifyLock)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByDurableName(MxTransaction, String, boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(durableName, METHOD_NAME, 1, "java.lang.String");

        ourDebugLogger.finer("Reading Node by durable name: " + durableName);

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(durableName);

            nodeObject = myManager.getNodeByDurableName(durableName);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

    /**
     * Get the node from the database identified by the input node key.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeKey The runtime node key of the node to read.
     * @param setModifyLock Not used.
     * @return The node identified by the node key.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNodeByKey(MxTransaction transaction, int nodeKey, boolean setModifyLock)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByKey(MxTransaction, int, boolean)";
        ourDebugLogger.enter(METHOD_NAME);

        // Keys 0 and -1 are rejected before any transaction check. They never map to a stored node
        // and give MxUndefinedNodeException naming the key.
        if ((nodeKey != 0) && (nodeKey != -1))
        {

            verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

            ourDebugLogger.finer("Reading Node by Key: " + nodeKey);

            MxNode nodeObject;
            // initialize the system transaction log object
            MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

            try
            {
                // verify the user has the correct permissions for the operation
                MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

                // initialize the system transaction log object
                logObject.setUser(sessionUser);
                logObject.setTransaction(transaction);
                logObject.setTypeName("Node key: " + nodeKey);

                try
                {
                    // The key becomes a GUID using the internal template node, so the read goes
                    // through the same object-ID path as getNode.
                    MxGUID aGuid = MxGUID.getNewInstance(ourInternalNode, nodeKey);
                    MxObjectID objId = new MxObjectID(aGuid);
                    nodeObject = myManager.read(objId);
                } catch (MxUndefinedObjectException ex)
                {
                    MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
                    throw e;
                }
                nodeObject.setTransaction(transaction);
            } catch (MxInvalidTransactionException e)
            {
                logFailedResult(logObject, transaction, e, METHOD_NAME);
                throw e;
            } catch (MxUndefinedNodeException e)
            {
                throw e;
            }

            // Tell the session manager about the transaction
            mySessionManager.updateSession(transaction);
            ourDebugLogger.exit(METHOD_NAME);

            return nodeObject;
        }
        else
        {
            // The value key is invalid. Can not throw IllegalArgumentException,
            // throw an undefined node exception.
            MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
            throw e;
        }
    }

    /**
     * Get the node from the database identified by the input node key.
     * 
     * @param nodeKey The runtime node key of the node to read.
     * @return The node identified by the node key.
     * @throws MxUndefinedNodeException
     */
    public MxNode getNodeByKey(int nodeKey) throws MxUndefinedNodeException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByKey(int)";
        ourDebugLogger.enter(METHOD_NAME);

        ourDebugLogger.finer("Reading Node by Key: " + nodeKey);

        if ((nodeKey != 0) && (nodeKey != -1))
        {
            MxNode nodeObject;

            try
            {
                MxGUID aGuid = MxGUID.getNewInstance(ourInternalNode, nodeKey);
                MxObjectID objId = new MxObjectID(aGuid);
                nodeObject = myManager.read(objId);
            } catch (MxUndefinedObjectException ex)
            {
                MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
                throw e;
            }

            ourDebugLogger.exit(METHOD_NAME);

            return nodeObject;
        }
        else
        {
            // The value key is invalid. Can not throw IllegalArgumentException,
            // throw an undefined node exception.
            MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
            throw e;
        }
    }

    /**
     * Get the node from the database identified by the input node key.
     * The node will be returned as null if there is no node
     * 
     * @param nodeKey The runtime node key of the node to read.
     * @return The node identified by the node key, or null if it can not be
     * found or the key is out of bounds
     */
    public MxNode getNodeByKey(Integer nodeKey)
    {
        // check parameters
        final String METHOD_NAME = "getNodeByKey(Integer)";
        ourDebugLogger.enter(METHOD_NAME);

        ourDebugLogger.finer("Reading Node by Key: " + nodeKey);

        // Same key rules as the int overload, but misses and invalid keys return null instead of
        // throwing. A null Integer throws NullPointerException on the unboxing call.
        if ((nodeKey.intValue() != 0) && (nodeKey.intValue() != -1))
        {
            MxNode nodeObject;

            try
            {
                MxGUID aGuid = MxGUID.getNewInstance(ourInternalNode, nodeKey.intValue());
                MxObjectID objId = new MxObjectID(aGuid);
                nodeObject = myManager.read(objId);
            } catch (MxUndefinedObjectException ex)
            {
                // can not find the node
                ourDebugLogger.warning("Could not find the node ");
                nodeObject = null;
            }

            ourDebugLogger.exit(METHOD_NAME);

            return nodeObject;
        }
        else
        {
            // The value key is invalid. Can not throw IllegalArgumentException,
            // return null
            return null;
        }
    }
    
    public MxNode getDeviceByName(String name) 
    {
        MxNode retNode = null;
        try
        {
            // DNS lookup is off here. Invalid and unknown names both come back as null, with an
            // error log entry.
            retNode = myManager.getNodeByNodeOrHostName(name,false);
        } catch (MxInvalidNodeNameException ex)
        {
            ourDebugLogger.error("Node by name not found ");
            // bad name, return null
            retNode = null;
        } catch (MxUndefinedNodeException ex)
        {
            ourDebugLogger.error("Node by name not found ");
            // Does not exist, return null
            retNode = null;
        }
        return retNode;
    }

    /**
     * Finds the system node identified by the input node ID.
     * 
     * @param nodeID The system defined node ID.
     * @return The node identified by the node ID.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
    public MxNode getNode(MxObjectID nodeID) throws MxUndefinedNodeException
    {
        // verify parameters
        final String METHOD_NAME = "getNode(MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        assert(nodeID != null);

        ourDebugLogger.finer("Requested Node: " + nodeID.logString());

        MxNode nodeObject = null;

        try
        {
            nodeObject = myManager.read(nodeID);
        } catch(MxUndefinedNodeException e)
        {
            ourDebugLogger.exception(e);
            ourDebugLogger.exit(METHOD_NAME);
            throw e;
        }
        ourDebugLogger.exit(METHOD_NAME);
        return nodeObject;
    }

    /**
     * Finds the system node identified by the input node ID.
     * Note: This method does not perform a clone on the node
     * and should be used where the caller does not modify the node
     * 
     * @param nodeID The system defined node ID.
     * @return The not null node identified by the nodeID.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
    public MxNode getReadOnlyNodeObject(MxObjectID nodeID) throws MxUndefinedNodeException
    {
        // verify parameters
        final String METHOD_NAME = "getReadOnlyNodeObject(MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        assert(nodeID != null);

        if (ourDebugLogger.check(20))
        {
            ourDebugLogger.finer("Requested Node: " + nodeID.logString());
        }

        MxNode nodeObject = null;

        try
        {
            // The stored instance is returned without a clone. Changes made to it by a caller
            // affect the manager's copy directly.
            nodeObject = myManager.readNoClone(nodeID);
        } catch(MxUndefinedNodeException e)
        {
            ourDebugLogger.exception(e);
            ourDebugLogger.exit(METHOD_NAME);
            throw e;
        }
        ourDebugLogger.exit(METHOD_NAME);
        return nodeObject;
    }

    /**
     * Get the node from the database identified by the input node key, without
     * cloning it.
     * 
     * @param nodeKey The runtime node key of the node to read.
     * @return The node identified by the node key.
     * @throws MxUndefinedNodeException
     */
    public MxNode getReadOnlyNodeObject(int nodeKey) throws MxUndefinedNodeException
    {
        // check parameters
        final String METHOD_NAME = "getReadOnlyNodeObject(int)";
        ourDebugLogger.enter(METHOD_NAME);

        ourDebugLogger.finer("get Read only Node by Key: " + nodeKey);

        // Keys 0 and -1 are rejected the same way as in getNodeByKey.
        if ((nodeKey != 0) && (nodeKey != -1))
        {
            MxNode nodeObject;

            try
            {
                MxGUID aGuid = MxGUID.getNewInstance(ourInternalNode, nodeKey);
                MxObjectID objId = new MxObjectID(aGuid);
                nodeObject = getReadOnlyNodeObject(objId);
            } catch (MxUndefinedObjectException ex)
            {
                MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
                throw e;
            }
            ourDebugLogger.exit(METHOD_NAME);

            return nodeObject;
        }
        else
        {
            // The value key is invalid. Can not throw IllegalArgumentException,
            // throw an undefined node exception.
            MxUndefinedNodeException e = new MxUndefinedNodeException(Integer.toString(nodeKey));
            throw e;
        }
    }

    /**
     * Finds the system node using the hostname of the node.
     * 
     * @param hostname The hostname of the node to find.
     * @return The node found with the matching hostname.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
    public MxNode getNodeByHostname(String hostname) throws MxUndefinedNodeException
    {
        return myManager.getNodeByHostname(hostname);
    }

    /**
     * Finds the system node using the agentUUID of the node. 
     * 
     * @param agentUUID The agentUUID of the node to find.
     * @return The node found with the matching agentUUID.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
    public MxNode getNodeByAgentUUID(String agentUUID) throws MxUndefinedNodeException
    {
        return myManager.getNodeByAgentUUID(agentUUID);
    }

    /**
     * Finds the system node using the IP address of the node.
     * 
     * @param ipAddress The IP address of the node to find.
     * @return The node found with the matching IP address.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
    public MxNode getNodeByIPAddress(String ipAddress) throws MxUndefinedNodeException
    {
        return myManager.getNodeByIPAddress(ipAddress);
    }

    /**
     * Finds the system node using a normalized unique identifier for
     * the node.
     * @param uniqueIdent The identifier to find.
     * @return The node found with the identifier.
     * @throws MxUndefinedNodeException Thrown if the requested node is not in
     *         the database.
     */
 
    public MxNode getNodeByNormUniqueIDENT(String uniqueIdent) throws MxUndefinedNodeException
    {
        return myManager.getNodeByUniqueIdentifier(uniqueIdent);
    }
    
    /**
     * Find the node by the string representing node or hostname. This api will
     * attempt to match the name to either the name of the node or the hostname
     * of the node.
     * 
     * @param nodeorhostname
     *            The node name or hostname to find the node using.
     * @return The node determined by the input string.
     * @throws MxInvalidNodeNameException
     *             Thrown if the name of the node is invalid.
     * @throws MxUndefinedNodeException
     *             Thrown if the requested node is not in the database.
     */
    public MxNode getNodeByNodeOrHostName(String nodeorhostname) throws MxInvalidNodeNameException,
            MxUndefinedNodeException
    {
        // This overload turns on DNS lookup, unlike getDeviceByName and the lookups in this class
        // that pass false.
        return myManager.getNodeByNodeOrHostName(nodeorhostname, true);
    }
    
    public MxNode getNodeByNodeOrHostName(String nodeorhostname, boolean enableDnsLookup) throws MxInvalidNodeNameException,
    MxUndefinedNodeException
    {
        return myManager.getNodeByNodeOrHostName(nodeorhostname, enableDnsLookup);
    }
    
    /**
     * Find the node by the string representing node or hostname. This api will
     * attempt to match the name to either the name of the node or the hostname
     * of the node.
     * 
     * @param transaction
     *            The MxTransaction under which this operation is taking place.
     * @param nodeorhostname
     *            The node name or hostname to find the node using.
     * @param setModifyLock
     *            Not used.
     * @return The node determined by the input string.
     * @throws MxInvalidTransactionException
     *             Thrown if the transaction passed in is invalid.
     * @throws MxInvalidNodeNameException
     *             Thrown if the name of the node is invalid.
     * @throws MxUndefinedNodeException
     *             Thrown if the requested node is not in the database.
     * @throws MxNodeIsLockedException
     */
    public MxNode getNodeByNodeOrHostName(MxTransaction transaction, String nodeorhostname, boolean setModifyLock)
            throws MxInvalidTransactionException, MxInvalidNodeNameException, MxUndefinedNodeException,
            MxNodeIsLockedException
    {
        // check parameters
        final String METHOD_NAME = "getNodeByNodeOrHostName(MxTransaction, String, boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
        verifyParameter(nodeorhostname, METHOD_NAME, 1, "java.lang.String");

        ourDebugLogger.finer("Reading Node by Resolving Name: " + nodeorhostname);

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeorhostname);

            nodeObject = getNodeByNodeOrHostName(nodeorhostname);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidNodeNameException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

   /**
    * Finds the stored node matching the input node, trying its key, name,
    * IP addresses, durable name and world wide name in that order.
    * @param transaction The transaction for this operation.
    * @param nodeObj The node whose identifiers are used for the lookup.
    * @return The matching node.
    * @throws MxUndefinedNodeException Thrown if no matching node is found.
    */
   public MxNode getNodeByUniqueIdentifiers(MxTransaction transaction, MxNode nodeObj) throws MxUndefinedNodeException
   {
      // verify parameters
      final String METHOD_NAME = "getNodeByUniqueIdentifiers(MxObjectID)";
      ourDebugLogger.enter(METHOD_NAME);
      assert(nodeObj != null);

      MxNode nodeObject = null;
      
      // Is there a key id ?
      try
      {
         // A key of 0 means the node has no runtime key yet, so the key step is skipped. A nonzero
         // key that does not resolve falls through to the name step.
         if (nodeObj.getKey() != 0)
         {
            nodeObject = getReadOnlyNodeObject(nodeObj.getKey());
            return nodeObject;
         }
      }
      catch (MxUndefinedNodeException e)
      {
         // try the next identifier
      }
      
      // Is there an name id ?
      try
      {
         // The name step turns off DNS lookup, so only stored names and hostnames are matched.
         if (nodeObj.getNameString().length()>0)
         {
            nodeObject = getNodeByNodeOrHostName(nodeObj.getNameString(),false);
            return nodeObject;
         }
      }
      catch (MxInvalidNodeNameException ex)
      {
      }
      catch (MxUndefinedNodeException e)
      {
         // try the next identifier
      }

      // Is there an IP id ?
      try
      {
         if (nodeObj.getIPAddressCount() >0 )
         {
            Iterator iter = nodeObj.getIPAddressList().iterator();
            // The loop stops at the first IP that resolves. The first IP that throws ends the
            // whole IP step, so later addresses in the list are not tried after a miss.
            for (; ((iter.hasNext()) && (nodeObject == null));)
            {
               String curIP = (String)iter.next();
               nodeObject = getNodeByIPAddress(curIP);
            }
            return nodeObject;
         }
      }
      catch (MxUndefinedNodeException e)
      {
         // try the next identifier
      }

      // Is there an durable id ?
      try
      {
         if (nodeObj.getDurableName().length()>0)
         {
            // The durable-name and world-wide-name steps go through the transaction-checked
            // getters. An invalid transaction just moves on to the next identifier.
            nodeObject = getNodeByDurableName(transaction,nodeObj.getDurableName(),false);
            return nodeObject;
         }
      }
      catch (MxUndefinedNodeException e)
      {
         // try the next identifier
      }
      catch (MxNodeIsLockedException ex)
      {
      }
      catch (MxInvalidTransactionException ex)
      {
      }
      
      // Is there an world wide id ?
      try
      {
         if (nodeObj.getWorldWideName().length()>0)
         {
            nodeObject = getNodeByWorldWideName(transaction,nodeObj.getWorldWideName(),false);
            return nodeObject;
         }
      }
      catch (MxUndefinedNodeException e)
      {
         // no more identifiers to try
      }
      catch (MxNodeIsLockedException ex)
      {
      }
      catch (MxInvalidTransactionException ex)
      {
      }
      
      // No identifier matched a node
      if (nodeObject == null)
      {
          throw new MxUndefinedNodeException("");
      }
      
      ourDebugLogger.exit(METHOD_NAME);
      return nodeObject;
   }
    /**
     * Filter all nodes in the node database using the filters passed in as a
     * List. The parameter must not be null. Only nodes that pass the filter
     * attributes through each and every filter in the List are returned in the
     * List of MxObjectIDs; nodes do not need to be locked for filtering.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param filters The filters to pass to the node manager.
     * @return A List of MxObjectIDs of the nodes that pass the filter
     *         criteria.
     */
    public List getFilterNodes(MxTransaction transaction, List filters)
    {
        // The transaction is not checked or logged on this path.
        return myManager.getFilterNodes(filters);
    }

    /**
     * Get the node from the database identified by the input node ID.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeID The node ID of the node to find.
     * @return The node determined by the input node ID.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the node is not present in the
     *         database.
     */
    public MxNode getNodeWithWait(MxTransaction transaction, MxObjectID nodeID)
            throws MxInvalidTransactionException, MxUndefinedNodeException
    {
        // check parameters
        final String METHOD_NAME = "getNodeWithWait(MxTransaction, MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.finer("Reading Node: " + nodeID.logString());

        MxNode nodeObject;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeID.logString());

            nodeObject = getNode(nodeID);
            nodeObject.setTransaction(transaction);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);

        return nodeObject;
    }

    /**
     * Release a node from modification lock. During the execution of this
     * method a Delete transaction is logged and permission is checked.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param nodeID The MxObjectID of the node to unlock.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     * @throws MxUndefinedNodeException Thrown if the node to unlock is not in
     *         the database.
     * @throws MxNodeIsNotLockedException Thrown if the node is not locked.
     */
    public void unlockNode(MxTransaction transaction, MxObjectID nodeID)
            throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsNotLockedException
    {
        // verify parameters
        final String METHOD_NAME = "unlockNode(MxTransaction,MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.warning("Unlocking node: " + nodeID.logString());

        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(nodeID.logString());

            // The read only confirms the node exists and throws MxUndefinedNodeException
            // otherwise. No lock state is changed here, and the entry is written as MX_DELETE.
            MxNode node = myManager.readNoClone(nodeID);
            node.getObjectID();
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        logSuccessfulResult(logObject, transaction);
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Get a list of object IDs of the nodes in the database.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node IDs.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeIDs(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodeIDs(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        List nodeIDList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            nodeIDList = myManager.listObjectIDs();
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeIDList;
    }

    /**
     * Get a list of names (MxNodeName) of the nodes in the database.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node names.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeNames(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodeNames(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        List nodeNameList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            nodeNameList = myManager.listNames();
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeNameList;
    }

    /**
     * Get a list of the node objects in the database.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node objects in the database.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodes(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodes(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        List nodeList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            nodeList = myManager.listObjects();

            int nodeListSize = nodeList.size();

            // Every returned node gets the caller's transaction so later modify calls on them
            // carry it.
            for (int i = 0; i < nodeListSize; i++)
            {
                MxNode node = (MxNode) nodeList.get(i);
                node.setTransaction(transaction);
            }
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeList;
    }

    /**
     * Checks whether a node with the given name exists in the database.
     * 
     * @param transaction The transaction under which this operation is taking
     *        place.
     * @param nodeName The name of the node to search for.
     * @return True if a node with the given name exists in the database. False
     *         otherwise.
     * @throws MxInvalidTransactionException
     */
    public boolean isDefinedNodeName(MxTransaction transaction, MxNodeName nodeName)
            throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "isDefinedNodeName(MxTransaction,MxNodeName)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(nodeName, METHOD_NAME, 1, "com.hp.mx.core.nodemanager.MxNodeName");

        boolean isIt;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            isIt = myManager.isDefined(nodeName);
            ourDebugLogger.finer(nodeName.toString() + " defined: " + isIt);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return isIt;
    }

    /**
     * Checks whether the input node is unique in the database.  The node
     * is considered non-unique if a node already exists in the database
     * with any of the same identifying information.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param node The node to check for uniqueness.
     * @return True if the node is unique. False otherwise.
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedNodeException
     */
    public boolean isUniqueNode(MxTransaction transaction, MxNode node) 
        throws MxInvalidTransactionException, MxUndefinedNodeException
    {
        // check parameters
        final String METHOD_NAME = "isUniqueNode(MxTransaction,MxNode)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(node, METHOD_NAME, 1, "com.hp.mx.core.nodemanager.MxNode");

        boolean isUnique = false;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            MxNode nodeByGUID = null;
            MxNode nodeByName = null;
            MxNode nodeByHostname = null;
            boolean hasGUID = false;
            boolean hasName = false;
            boolean hasHostname = false;
            boolean nodeByOtherId = false;
            
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            //
            // Check for nodes matching each of provided name, hostname, or GUID
            //
            if (null != node.getGUID())
            {
                hasGUID = true;
                // A GUID that does not resolve is not caught here. It goes to the catch below, is
                // logged as a failure and is rethrown, so an unknown GUID gives an exception, not
                // false.
                nodeByGUID = myManager.readNoClone(new MxObjectID(node.getGUID()));
            }
            if (null != node.getName())
            {
                hasName = true;
                try {
                    nodeByName = myManager.readNoClone(new MxObjectID(node.getName()));
                } catch (MxUndefinedNodeException e) {
                    nodeByName = null;
                }
            }
            String hostname = node.getHostName();
            if (null != hostname && hostname.length() > 0)
            {
                hasHostname = true;
                try {
                    nodeByHostname = getNodeByHostname(hostname);
                } catch (MxUndefinedNodeException e) {
                    nodeByHostname = null;
                }
            }
            

            
            // The other-identifier lookup is used only when neither GUID nor name is set.
            MxNode toRealNode = myManager.findNodeByAnyID(node);

            
            if(toRealNode != null) {
                nodeByOtherId = true;
            }
            
            //
            // Determine uniqueness based on available information
            //
            if (hasGUID)
            {
                // The GUID matches a node, so the found node better match
                // GUID for the other set information.
                isUnique = true;
                if (hasName && null != nodeByName && !nodeByGUID.equals(nodeByName))
                {
                    isUnique = false;
                }
                if (hasHostname && null != nodeByHostname && !nodeByGUID.equals(nodeByHostname))
                {
                    isUnique = false;
                }
            }
            else if (hasName)
            {
                isUnique = true;
                
                if (null != nodeByName && hasHostname && null != nodeByHostname && 
                    !nodeByName.equals(nodeByHostname))
                {
                    isUnique = false;
                }
                
                // Since have no GUID, so can't check whether equal or not
                if (null == nodeByName && hasHostname  && null != nodeByHostname)
                {
                    isUnique = false;
                }
            }
            else
            {
                // No GUID or name is provided so rely on the other identifiers
                // or the hostname.
                if (nodeByOtherId)
                {
                    isUnique = false;
                }
                else if (hasHostname)
                {
                    isUnique = true;
                }
            }

            ourDebugLogger.finer(node.getObjectID().logString() + " is Unique: " + isUnique);
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedNodeException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return isUnique;
    }

    /**
     * Gets a list of the object IDs of all the nodes that the current user
     * has authorization for.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node IDs.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeIDsForSessionUser(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodeIDsForSessionUser(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        List nodeIDList;
        
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            List authNodeNameList = myAuthController.getNodeNamesForUser(sessionUser.getObjectID());

            // The true flag is passed here, unlike getNodesForSessionUser; only object IDs are
            // taken from the result.
            List nodeList = myManager.listObjectsByName(authNodeNameList, true);
            
            Iterator iter = nodeList.iterator();

            nodeIDList = new ArrayList(nodeList.size());
            while (iter.hasNext())
            {
                MxNode node = (MxNode) iter.next();
                nodeIDList.add(node.getObjectID());
            }
            ourDebugLogger.finer("Got " + nodeIDList.size() + " node names");
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeIDList;
    }

    /**
     * Gets a list of the names (MxNodeName) of all the nodes that the current
     * user has authorization for.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node names for the current user.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeNamesForSessionUser(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodeNamesForSessionUser(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

        List nodeNameList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            nodeNameList = myAuthController.getNodeNamesForUser(sessionUser.getObjectID());

            ourDebugLogger.finer("Got " + nodeNameList.size() + " node names.");
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeNameList;
    }

    /**
     * Gets a list of all the node objects that the current user has
     * authorization for.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @return A List of the node objects for the current user.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodesForSessionUser(MxTransaction transaction) throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodesForSessionUser(MxTransaction)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

        List nodeList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            List authNodeNameList = myAuthController.getNodeNamesForUser(sessionUser.getObjectID());

            nodeList = myManager.listObjectsByName(authNodeNameList, false);
            ourDebugLogger.finer("Got " + nodeList.size() + " nodes.");

        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeList;
    }

    /**
     * Gets a list of the names (MxNodeName) of all the nodes that the user
     * specified by the input userID parameter has authorization for.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param userID The user identifier to which authorizations are to
     *        determine the node names.
     * @return A collection of MxNodeName objects that encapsulates the list of
     *         node names to which the user has authorization.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeNamesForUser(MxTransaction transaction, MxObjectID userID)
            throws MxInvalidTransactionException
    {
        // check parameters
        final String METHOD_NAME = "getNodeNamesForUser(MxTransaction,MxobjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(userID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

        List nodeNameList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            nodeNameList = myAuthController.getNodeNamesForUser(userID);
            ourDebugLogger.finer("Got " + nodeNameList.size() + " node names");
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeNameList;
    }

    /**
     * Gets a list of the names (MxNodeName) of all the nodes that the user
     * specified by the input userID parameter has authorization for with the
     * tool for the input toolID.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param userID The user identifier to which authorizations are to
     *        determine the node names.
     * @param toolID The tool identifier of which applicable types of nodes are
     *        to be matched.
     * @return A List of the node names to which the user has authorization.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeNamesForUserAndTool(MxTransaction transaction, MxObjectID userID, MxObjectID toolID)
            throws MxInvalidTransactionException, MxUndefinedToolException
    {
        // check parameters
        final String METHOD_NAME = "getNodeNamesForUserAndTool(MxTransaction,MxObjectID,MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        try
        {
            return getNodeNamesForUserAndTool(transaction, userID, toolID, false);
        } finally
        {
            ourDebugLogger.exit(METHOD_NAME);
        }
    }

    /**
     * Gets a list of the names (MxNodeName) of all the nodes that the user
     * specified by the input userID parameter has authorization for with the
     * tool for the input toolID, optionally filtered by the tool's applicable
     * node types.
     * 
     * @param transaction The MxTransaction under which this operation is taking
     *        place.
     * @param userID The user identifier to which authorizations are to
     *        determine the node names.
     * @param toolID The tool identifier of which applicable types of nodes are
     *        to be matched.
     * @param performToolFiltering A flag to indicate whether tool filtering
     *        will be performed on the resulting list.
     * @return A List of the node names to which the user has authorization.
     * @throws MxInvalidTransactionException Thrown if the transaction passed in
     *         is invalid.
     */
    public List getNodeNamesForUserAndTool(MxTransaction transaction, MxObjectID userID, MxObjectID toolID,
            boolean performToolFiltering) throws MxInvalidTransactionException, MxUndefinedToolException
    {
        // check parameters
        final String METHOD_NAME = "getNodeNamesForUserAndTool(MxTransaction,MxObjectID,MxObjectID,boolean)";
        ourDebugLogger.enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter(userID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");
        verifyParameter(toolID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

        ourDebugLogger.finer("Getting node names for user: " + userID.logString() + " and tool: " + toolID.logString());

        List nodeNameList;
        // initialize the system transaction log object
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE);

        try
        {
            // verify the user has the correct permissions for the operation
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // initialize the system transaction log object
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(userID.logString());

            nodeNameList = myAuthController.getNodeNamesForUserAndTool(userID, toolID);

            // Filtering is skipped for an empty list, which also avoids looking up the tool. An
            // unknown tool then does not throw.
            if (performToolFiltering && nodeNameList.size() > 0)
            {
                nodeNameList = filterNodeNamesForTool(toolID, nodeNameList);
            }
        } catch (MxInvalidTransactionException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedToolException e)
        {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }
        // Tell the session manager about the transaction
        mySessionManager.updateSession(transaction);
        ourDebugLogger.exit(METHOD_NAME);
        return nodeNameList;
    }

    /**
     * Utility method. Returns a list of MxNodeNames based on whether these
     * nodes match the tool's applicable node types.
     * 
     * @param toolID The tool identifier to use for node applicability matching.
     * @param nodeNameList The list of MxNodeNames to be filtered.
     * @throws MxUndefinedToolException Thrown if the MxToolObject cannot be
     *         retrieved based by the input toolID.
     */
    private List filterNodeNamesForTool(MxObjectID toolID, List nodeNameList) throws MxUndefinedToolException
    {
        ArrayList toolList = new ArrayList();
        // The tool is looked up once up front. An unknown tool throws before any node is checked.
        toolList.add(myToolController.getTool(toolID));

        ArrayList filteredNodeNameList = new ArrayList();

        Iterator iter = nodeNameList.iterator();
        while (iter.hasNext())
        {
            String nodeName = ((MxNodeName) iter.next()).toString();
            ArrayList nodeList = new ArrayList();
            try
            {
                // Names that are invalid or no longer resolve, with DNS lookup off, are dropped
                // from the result without error.
                nodeList.add(myManager.getNodeByNodeOrHostName(nodeName, false));
            } catch (MxInvalidNodeNameException e)
            {
                continue;
            } catch (MxUndefinedNodeException e)
            {
                continue;
            }

            MxNodeToolFilter toolFilter = new MxNodeToolFilter(nodeList);
            List filteredToolList = toolFilter.filter(toolList);

            // The node is kept when the tool filter leaves the tool in the list, meaning the tool
            // applies to that node.
            if (filteredToolList.size() > 0)
            {
                try
                {
                    filteredNodeNameList.add(new MxNodeName(nodeName));
                } catch (MxInvalidNodeNameException e)
                {
                }
            }
        }
        return filteredNodeNameList;
    }

    /**
     * Gets a list of all the node names (MxNodeNames) in the node database.
     * 
     * @return A List of the node names in the database.
     */
    public List getNodeNames()
    {
        final String METHOD_NAME = "getNodeNames()";
        ourDebugLogger.enter(METHOD_NAME);
        List nameList = myManager.listNames();
        ourDebugLogger.exit(METHOD_NAME);

        return nameList;
    }

    /**
     * Gets a list of all the node objects in the node database.
     * 
     * @return A List of the node objects in the database.
     */
    public List getNodes()
    {

        return myManager.listObjects();
    }

    /**
     * Returns a list of node objects that were changed since the input
     * timestamp.
     * 
     * @param transaction The transaction for this operation.
     * @param timestamp The timestamp to compare against.
     */
    public List getNodesChangedSince(MxTransaction transaction, long timestamp)
    {
        return myManager.getNodesChangedSince(timestamp);
    }

    /**
     * Gets a collection of all the nodes objects in the node database that have
     * names in the input list.
     * 
     * @param nodeNameList The list of node names of the nodes to get.
     * @return A List of the node objects whose names are in the input list.
     */
    public List getNodesByName(Collection nodeNameList)
    {
        return myManager.listObjectsByName(nodeNameList, true);
    }

    /**
     * Searches all the nodes in the database for the given property name and value.
     * 
     * @param propName
     *            Name of the property to look for.
     * @param propVal
     *            Value of the property name to look for.
     * @return A collection of MxNode objects that match the input name and
     *         value.
     */
    public List getListOfNodesThatHaveThisProperty(String propName, String propVal)
    {
        return myManager.getListOfNodesThatHaveThisProperty(propName, propVal);
    }

    /**
     * Gets the topmost container for a particular device.
     * 
     * @param node The node whose topmost container is to be obtained.
     * @param deviceTypeId The device type Id of the container.
     * @return Container for the given node.
     */
    public MxNode getContainerDev(MxNode node, String deviceTypeId)
    {
        return myNodeRelationshipManager.getTopMostContainerDevice( node,deviceTypeId );
    }

    /**
     * Used to verify the integrity of the NodeDb
     */
    public void verifyNodeDbIntegrity()
    {
        myManager.verifyNodeDbIntegrity();
    }

    /**
     * Saves the layer 2 (MagPac) interface data of a node.
     * 
     * @param theNode
     *            The node the interface belongs to.
     * @param IpAddr
     *            IP address on this interface.
     * @param MacAddr
     *            MAC address on this interface.
     * @param IpSubnetMask
     *            Subnet mask on this interface.
     * @param IfType
     *            Type of this interface.
     */
    public void saveMagPacData(MxNode theNode, String IpAddr, String MacAddr, String IpSubnetMask, String IfType)
    {
        myManager.saveMagPacData(theNode, IpAddr, MacAddr, IpSubnetMask, IfType);
    }

    public void getMagPacData(MxNode theNode, Vector MPdat)
    {
        myManager.getMagPacData(theNode, MPdat);
    }

    public List getMACAddresses(MxNode theNode)
    {
        return myManager.getMACAddresses(theNode);
    }
    
    public String registerForCustomerValueId(String pluginAttibuteId) throws MxInvalidCustomAttributeException
    {
        return myManager.registerForCustomerValueId(pluginAttibuteId);
    }
    
    public void unRegisterForCustomerValueId(String pluginAttibuteId) throws MxInvalidCustomAttributeException
    {
        // The manager returns the internal field ID that was bound to the plugin attribute. That
        // ID is used to clear values and display strings below.
        String internalFieldId = myManager.unRegisterForCustomerValueId(pluginAttibuteId);
        ourDebugLogger.fine("Unregister custom field ID");
        List allNodes = getNodes();
        Iterator iter = allNodes.iterator();
        while (iter.hasNext())
        {
            MxNode curNode = (MxNode)iter.next();
            // Only nodes with a non-empty value are rewritten, with an empty string. Manager
            // failures are logged per node and the loop goes on, so some nodes may keep a value.
            if (curNode.getCustomValue(internalFieldId) != null && curNode.getCustomValue(internalFieldId).length() > 0)
            {
                curNode.setCustomValue(internalFieldId,"");
                try
                {
                    // This write goes straight to the manager, with no transaction, system log or
                    // disabled-state check.
                    myManager.modify(curNode);
                } catch (MxObjectPersistenceException ex)
                {
                    ourDebugLogger.exception(ex);
                } catch (MxUndefinedNodeException ex)
                {
                    ourDebugLogger.exception(ex);
                } catch (MxInvalidNodeOperationException ex)
                {
                    ourDebugLogger.exception(ex);
                } catch (MxDuplicateNodeException ex)
                {
                    ourDebugLogger.exception(ex);
                }
            }
        }
        // The display string is removed for every locale only after the node values are cleared.
        ApiUtility.removeString(USER_ATTRIBUTE_DISPLAY_STRING,internalFieldId,"",null,null);
    }

    public void setDisplayNameForCustomerValueId(String pluginAttibuteId, String displayString, Locale locale)
    throws MxInvalidCustomAttributeException
    {
        // Registering returns the internal field ID for the attribute. Setting a display name also
        // registers an attribute that was not registered before.
        String internalFieldId = registerForCustomerValueId(pluginAttibuteId);
        ApiUtility.addResourceString(USER_ATTRIBUTE_DISPLAY_STRING,internalFieldId,"",locale,displayString);
    }
    
    public String getDisplayNameForCustomerValueId(String pluginAttibuteId, Locale locale)
    throws MxInvalidCustomAttributeException
    {
        // Reading a display name also registers the attribute. When no string is stored for the
        // locale, the plugin attribute ID itself is returned.
        String internalFieldId = registerForCustomerValueId(pluginAttibuteId);
        return ApiUtility.getAString(USER_ATTRIBUTE_DISPLAY_STRING,internalFieldId,"",locale,pluginAttibuteId);
    }
    
    public String getDisplayNameForCustomerFieldId(String internalFieldId, Locale locale)
    {
        // When no string is stored for the locale, the internal field ID itself is returned.
        return ApiUtility.getAString(USER_ATTRIBUTE_DISPLAY_STRING,internalFieldId,"",locale,internalFieldId);
    }
    
    /**
     * Always returns an empty list.
     */
    public List getAssignedCustomValueIdList()
    {
        return new ArrayList();
    }

    public static boolean isDeviceInDB(int deviceKey)
    {
        MxNode nodeObject=null;
        try
        {
            // This static check goes through the no-exception accessor. An unknown key and a node
            // not marked as in the DB both return false.
            nodeObject = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey);
            if (nodeObject.isDeviceInDB())
            {
                return true;
            }
            ourDebugLogger.error("MxNodeController.isDeviceInDB - Node Does not exist  - " + deviceKey);
            return false;
        }
        catch (MxUndefinedNodeException ex)
        {
            //Node Does not exist  just return false 
            ourDebugLogger.exception("MxNodeController.isDeviceInDB - Node Does not exist  - " + deviceKey);
            return false;
        }
    }
    
}
