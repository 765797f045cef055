/*
 * Client-side gateway for node operations: each public method takes one new transaction from the
 * session, passes it to the node controller along with its own arguments, and hands back whatever
 * the controller returns. The session and controller are fixed in the constructor and used the
 * same way by every method: trace entry, delegate, trace exit. A RemoteException from the
 * delegation is logged and replaced by MxSessionClosedException, which no method declares, so it
 * must be unchecked. Every other exception the controller throws reaches the caller unchanged.
 * Nothing about nodes is cached here, so two calls always mean two controller calls and two
 * transactions drawn.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.controllers.MxNodeControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeDeleteException;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The base class receives the same controller in the constructor; this class keeps its own
 * reference typed as MxNodeControllerIfc so it can make the node-specific calls.
 */
public class MxNodeClientImpl extends MxClientImpl implements MxNodeClient {
  private static final String TRACER_NAME = "MxNodeClientImpl";
  /**
   * Shared by all instances; every method uses it for enter, exit and exception tracing under its
   * own METHOD_NAME string.
   */
  private static final MxTracer DEBUG = new MxTracer(MxNodeClientImpl.class);
    
  /**
   * Target of every operation in this class; assigned once in the constructor and never reassigned
   * here. It is protected, so subclasses can reach it directly.
   */
  protected MxNodeControllerIfc myController;
  /**
   * Source of transactions. Each public method calls nextTransaction on it exactly once, and does
   * so before the controller method runs, so a call that then fails has still drawn a transaction.
   */
  protected MxSessionClientImpl mySession;

  /***************************************************************************
   * Constructor
   * 
   * @param sessionManager Session Manager through which the node manager
   * interface can be accessed for interprocess communication
   * @param nodeController Node Controller Interface for interprocess
   * communication, exposed via RMI
   **************************************************************************/
  public MxNodeClientImpl(MxSessionClientImpl sessionManager,
                          MxNodeControllerIfc nodeController) {
    // The controller goes to the base class as well, so the same object is reachable through the
    // base reference and through myController.
    super(nodeController);

    final String METHOD_NAME =
      "MxNodeControllerImpl(MxSessionManager,MxNodeControllerIfc)";
    DEBUG.enter(METHOD_NAME);
    // Neither argument is checked for null. A null session or controller only shows up on the
    // first operation, as a NullPointerException that the RemoteException handlers do not catch.
    mySession = sessionManager;
    myController = nodeController;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Single-argument add: the controller gets only the transaction and the node. Rejections such as
   * a duplicate node, a bad name or a bad IP address arrive as the declared checked exceptions,
   * straight from the controller.
   */
  public void addNode(MxNode newNode) throws MxFailedAuthenticationException, 
                                             MxInvalidTransactionException, 
                                             MxObjectPersistenceException, 
                                             MxDuplicateNodeException, 
                                             MxInvalidNodeNameException,
                                             MxInvalidIPAddressException {
    final String METHOD_NAME = "addNode(MxNode)";
    DEBUG.enter(METHOD_NAME);
    try {
      // Java evaluates arguments left to right before the call, so the transaction is obtained
      // before the controller sees the node.
      myController.addNode(mySession.nextTransaction(), newNode);
    }
    catch (RemoteException e) {
      // The exit trace is written here because the throw below leaves the method early. Checked
      // exceptions from the controller skip both this trace and the final exit trace.
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      // The replacement exception is built with no arguments, so details of the RemoteException
      // survive only in the trace output above.
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
  }

  /***************************************************************************
   * Adds the node to the system.
   * 
   * @param newNode - the node object to be added to the system
   * @param authSourceNodeID - ID of the object the node's authorization
   *            is taken from
   **************************************************************************/
  public void addNode(MxNode newNode, MxObjectID authSourceNodeID) throws 
                                    MxFailedAuthenticationException,
                                    MxInvalidTransactionException,
                                    MxObjectPersistenceException,
                                    MxDuplicateNodeException,
                                    MxInvalidNodeNameException,
                                    MxInvalidUserException,
                                    MxInvalidIPAddressException,
                                    MxUndefinedObjectException {
    final String METHOD_NAME = "addNode(MxNode,MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    try {
      // authSourceNodeID is forwarded without any check. An ID that refers to nothing comes back
      // from the controller as MxUndefinedObjectException rather than being detected here.
      myController.addNode(mySession.nextTransaction(), 
                           newNode,authSourceNodeID);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Deletes a single node by ID. This class does not unlock or inspect the node first, so a node
   * that is locked comes back as whatever the controller raises, for example
   * MxNodeIsLockedException.
   */
  public void deleteNode(MxObjectID nodeID)
                    throws MxFailedAuthenticationException,
                           MxInvalidTransactionException,
                           MxObjectPersistenceException, 
                           MxUndefinedObjectException,
                           MxNodeIsLockedException,
                           MxNodeDeleteException,
                           MxInvalidUserException,
                           MxUnauthorizedUserException {
      final String METHOD_NAME = "deleteNode(MxObjectID)";
      DEBUG.enter(METHOD_NAME);
      try {
          myController.deleteNode(mySession.nextTransaction(), nodeID);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * The key list and the force flag go to the controller as given. Only authentication and
   * transaction exceptions are declared, so any per-node outcome can reach the caller only through
   * the returned list or an unchecked exception.
   */
  public List deleteListOfNodes(List listOfNodeKeys, boolean force) 
                       throws MxFailedAuthenticationException, 
              MxInvalidTransactionException {
    final String METHOD_NAME = "deleteListOfNodes(List)";
    DEBUG.enter(METHOD_NAME);
    
    List retStatus = null;
    try {
      // The controller's result is returned as it is, including null if the controller returns
      // null. The catch block always throws, so the initial null never reaches a caller because of
      // a RemoteException.
      retStatus =  myController.deleteListOfNodes(mySession.nextTransaction(), 
              listOfNodeKeys, force);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return retStatus;
  }

  /**
   * The answer comes entirely from the controller. The false default is never returned after a
   * failure, because the only catch block rethrows.
   */
  public boolean isDefinedNodeName(MxNodeName nodeName)
                  throws MxFailedAuthenticationException,
                         MxInvalidTransactionException {
      final String METHOD_NAME = "isDefinedNodeName(MxNodeName)";
      DEBUG.enter(METHOD_NAME);
      boolean isDefined = false;
      try {
          isDefined =
              myController.isDefinedNodeName(mySession.nextTransaction(),
                                             nodeName);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return isDefined;
  }

  /**
   * Besides returning a boolean, the controller may throw MxUndefinedNodeException or
   * MxDuplicateNodeException, so a caller has to handle both the result and these exceptions.
   */
  public boolean isUniqueNode(MxNode node)
                  throws MxFailedAuthenticationException,
                         MxInvalidTransactionException, 
                         MxUndefinedNodeException,
                         MxDuplicateNodeException {
      final String METHOD_NAME = "isUniqueNode(MxNode)";
      DEBUG.enter(METHOD_NAME);
      boolean isUnique = false;
      try {
          isUnique =
              myController.isUniqueNode(mySession.nextTransaction(), node);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return isUnique;
  }

  /**
   * keepLock goes to the controller unchanged. All lock handling, including the declared
   * MxNodeIsNotLockedException, happens on the controller side; this class records no lock state.
   */
  public void modifyNode(MxNode modifiedNode, boolean keepLock)
                    throws MxFailedAuthenticationException,
                      MxInvalidTransactionException,
                      MxObjectPersistenceException, 
                      MxDuplicateNodeException,
                      MxInvalidNodeOperationException,
                      MxUndefinedNodeException, 
                      MxInvalidUserException,
                      MxNodeIsNotLockedException,
                      MxUndefinedUserException,
                      MxUnauthorizedUserException {
      final String METHOD_NAME = "modifyNode(MxNode,boolean)";
      DEBUG.enter(METHOD_NAME);
      try {
          // modifiedNode is passed by reference to the interface call. Whether the controller sees
          // this object or a copy depends on how the controller is reached, not on this class.
          myController.modifyNode(mySession.nextTransaction(), 
                                  modifiedNode, keepLock);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
  }

  /**
   * readForModify only travels to the controller. No record of a read or a lock is kept here, so
   * any later modifyNode or unlockNode call is up to the caller.
   */
  public MxNode getNode(MxObjectID nodeID, boolean readForModify)
                     throws MxFailedAuthenticationException,
                            MxInvalidTransactionException,
                            MxUndefinedNodeException, 
                            MxNodeIsLockedException {
      final String METHOD_NAME = "getNode(MxObjectID,boolean)";
      DEBUG.enter(METHOD_NAME);
      MxNode node = null;
      try {
          node = myController.getNode(mySession.nextTransaction(), 
                                         nodeID,readForModify);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return node;
  }

  /**
   * Host-name lookup. Unlike getNode, it also declares MxDuplicateNodeException, passed through
   * unchanged from the controller.
   */
  public MxNode getNodeByHostName(String hostname, boolean readForModify)
                            throws MxFailedAuthenticationException,
                                   MxInvalidTransactionException,
                                   MxUndefinedNodeException,
                                   MxDuplicateNodeException,
                                   MxNodeIsLockedException {
      final String METHOD_NAME = "getNodeByHostName(String,boolean)";
      DEBUG.enter(METHOD_NAME);
      MxNode node = null;
      try {
          node = myController.getNodeByHostName(mySession.nextTransaction(),
                                                hostname, readForModify);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return node;
  }

  /**
   * The key is not range-checked here. Any int, including zero or a negative value, goes straight
   * to the controller, which decides whether MxUndefinedNodeException applies.
   */
  public MxNode getNodeByKey(int nodeKey, boolean readForModify)
                      throws MxFailedAuthenticationException,
                             MxInvalidTransactionException,
                             MxUndefinedNodeException, MxNodeIsLockedException {
      final String METHOD_NAME = "getNodeByKey(int,boolean)";
      DEBUG.enter(METHOD_NAME);
      MxNode node = null;
      try {
          node = myController.getNodeByKey(mySession.nextTransaction(),
                                           nodeKey, readForModify);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return node;
  }

  /**
   * The parameter is named hostname, but it is forwarded to the controller's node-or-host-name
   * lookup. Compared with getNodeByHostName, this call adds MxInvalidNodeNameException to the
   * exceptions it can pass through.
   */
  public MxNode getNodeByNodeOrHostName(String hostname, boolean readForModify)
                            throws MxFailedAuthenticationException,
                                   MxInvalidTransactionException,
                                   MxInvalidNodeNameException,
                                   MxUndefinedNodeException,
                                   MxDuplicateNodeException,
                                   MxNodeIsLockedException {
      final String METHOD_NAME = "getNodeByHostName(String,boolean)";
      DEBUG.enter(METHOD_NAME);
      MxNode node = null;
      try {
          node = myController.getNodeByNodeOrHostName(mySession.nextTransaction(),
                                                hostname, readForModify);
      }
      catch (RemoteException e) {
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw new MxSessionClosedException();
      }
      DEBUG.exit(METHOD_NAME);
      return node;
  }

  /**
   * No timeout is set here. The call returns only when the controller call returns. Unlike
   * getNode, it takes no readForModify flag and declares no MxNodeIsLockedException.
   */
  public MxNode getNodeWithWait(MxObjectID nodeID)
                         throws MxFailedAuthenticationException,
                                MxInvalidTransactionException,
                                MxUndefinedNodeException {
    final String METHOD_NAME = "getNodeWithWait(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    MxNode node = null;
    try {
      node =
        myController.getNodeWithWait(mySession.nextTransaction(), nodeID);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return node;
  }

  /**
   * Only forwards the ID. If the node was not locked, the controller's MxNodeIsNotLockedException
   * reaches the caller with no exit trace written.
   */
  public void unlockNode(MxObjectID nodeID) throws MxFailedAuthenticationException,
                                                   MxInvalidTransactionException,
                                                   MxUndefinedNodeException, 
                                                   MxNodeIsNotLockedException {
    final String METHOD_NAME = "unlockNode(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    try {
      myController.unlockNode(mySession.nextTransaction(), nodeID);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Raw List with no element type. What the entries are is decided by the controller, and this
   * method returns that list as it is.
   */
  public List getNodeIDs() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodeIDs()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeIDs(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * Same pattern as getNodeIDs, asking the controller for names instead. The returned list is
   * neither copied nor sorted here.
   */
  public List getNodeNames() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodeNames()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeNames(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
 
  /**
   * Returns the controller's list of nodes directly. An empty result is passed through as the
   * controller gives it, with no conversion to null or the reverse.
   */
  public List getNodes() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodes()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodes(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
    
  /**
   * filters is passed through without checks. How the controller treats an empty or null filter
   * list is not decided in this class.
   */
  public List getFilterNodes(List filters) 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getFilterNodes()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getFilterNodes(mySession.nextTransaction(),filters);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * The timestamp is forwarded as given, with no conversion. Its unit and reference point are
   * whatever the controller expects.
   */
  public List getNodesChangedSince(long timestamp) throws MxFailedAuthenticationException, 
                                                             MxInvalidTransactionException {
     final String METHOD_NAME = "getNodesChangedSince(long)";
     DEBUG.enter(METHOD_NAME);
     List list = null;
     try {
       list = myController.getNodesChangedSince(mySession.nextTransaction(),timestamp);
     }
     catch (RemoteException e) {
       DEBUG.exception(e);
       DEBUG.exit(METHOD_NAME);
       throw new MxSessionClosedException();
     }
     DEBUG.exit(METHOD_NAME);
     return list;
  }
  
  /**
   * Takes no user argument, so the only per-call input the controller receives is the transaction.
   * Whatever picks the user must come from that transaction or from the controller's own state.
   */
  public List getNodeIDsForSessionUser() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodeIDsForSessionUser()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeIDsForSessionUser(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * Names counterpart of getNodeIDsForSessionUser. The user is chosen the same way, since nothing
   * besides the transaction is passed.
   */
  public List getNodeNamesForSessionUser() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodeNamesForSessionUser()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeNamesForSessionUser(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
   
  /**
   * Full node objects for the same implied user as the two methods above, returned without change.
   */
  public List getNodesForSessionUser() 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodesForSessionUser()";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodesForSessionUser(mySession.nextTransaction());
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
      
  /**
   * Unlike the session-user variants, the user is named explicitly by userID and forwarded
   * unchecked.
   */
  public List getNodeNamesForUser(MxObjectID userID) 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException {
    final String METHOD_NAME = "getNodeNamesForUser(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeNamesForUser(mySession.nextTransaction(),userID);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * Calls the controller's two-argument form, not this class's three-argument overload, so this
   * class supplies no default value for performToolFiltering.
   */
  public List getNodeNamesForUserAndTool(MxObjectID userID, MxObjectID toolID) 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException,
                      MxUndefinedToolException {
    final String METHOD_NAME = "getNodeNamesForUserAndTool(MxObjectID,MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeNamesForUserAndTool(mySession.nextTransaction(),
                                                     userID,
                                                      toolID);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * performToolFiltering is forwarded exactly as given. Both overloads can pass
   * MxUndefinedToolException through from the controller for an unknown toolID.
   */
  public List getNodeNamesForUserAndTool(MxObjectID userID, 
                                         MxObjectID toolID,
                                            boolean performToolFiltering) 
                 throws MxFailedAuthenticationException,
                        MxInvalidTransactionException,
                    MxUndefinedToolException {
    final String METHOD_NAME = 
      "getNodeNamesForUserAndTool(MxObjectID,MxObjectID,boolean)";
    
    DEBUG.enter(METHOD_NAME);
    List list = null;
    try {
      list = myController.getNodeNamesForUserAndTool(mySession.nextTransaction(),
                                                     userID, 
                                                     toolID,
                                                     performToolFiltering);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);
    return list;
  }
  
  /**
   * Both the original node and the changed node are forwarded. No comparison between them is done
   * here, so detecting what changed is left entirely to the controller.
   */
  public void renameNode (MxNode origNode, MxNode nodeToModify) throws 
                                          MxDuplicateNodeException, 
                                          MxInvalidNodeOperationException, 
                                          MxUndefinedNodeException, 
                                          MxObjectPersistenceException, 
                                          MxInvalidTransactionException, 
                                          MxNodeIsNotLockedException, 
                                          MxFailedAuthenticationException {
    final String METHOD_NAME = "renameNode(MxNode, MxNode)";
    DEBUG.enter(METHOD_NAME);
    try {
      // As in every other method, a RemoteException becomes MxSessionClosedException. The declared
      // checked exceptions, such as MxNodeIsNotLockedException, propagate without the exit trace
      // below.
      myController.renameNode(mySession.nextTransaction(), origNode, nodeToModify);
    }
    catch (RemoteException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxSessionClosedException();
    }
    DEBUG.exit(METHOD_NAME);      
  }
  
}
