package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.core.wmiproxymanager.MxWMIProxyManager;
import com.hp.mx.core.wmiproxymanager.MxWMIProxyName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**  A controller for high level MxDaemon operations involving WMIProxy Objects.
 This controller provides a gateway for requests related to
 WMIProxy objects defined in the MxDaemon by CRUD operation.
 This class is a singleton, to be used from external agents / components which are acting upon WMIProxy objects.
 Keeping with the singleton pattern, access to WMIProxy objects is accomplished
 by using the getDefaultController() method of the WMIProxy controller.
 */
public class MxWMIProxyController extends MxController {

  // Tracer
  private static final String TRACER_NAME = "MxWMIProxyController";
  private static final MxTracer DEBUG = new MxTracer(MxWMIProxyController.class);

  private static MxWMIProxyController ourController;

  // Object Manager for WMIProxy objects
  private MxWMIProxyManager myManager;

  // Session manager, used for access control and session updates.
  private MxSessionManager mySessionManager;


  private MxWMIProxyController() throws MxObjectPersistenceException {

    final String METHOD_NAME =  "MxWMIProxyController()";
    DEBUG.enter(METHOD_NAME);


    // setup references to utilities
    mySessionManager = MxSessionManager.getDefaultManager();
    myManager = MxWMIProxyManager.getDefaultManager();
    myManager.addListener(this);

    DEBUG.exit(METHOD_NAME);

  }

  public static synchronized MxWMIProxyController getDefaultController() throws MxObjectPersistenceException {
    if (null == ourController) {
      ourController = new MxWMIProxyController();
    }
    return ourController;
  }

  /**
   Add a WMIProxy to the MxD configuration, when this is run it will check if a WMIProxy with the specified name exists.
   If it does not exists then the WMIProxy is added.
   If it already exists, then throw DuplicateWMIProxy Exception.
   @param transaction an MxD transaction
   @param wmiproxyObject a wmiproxy object
   @exception MxInvalidTransactionException The user associated with the specified transaction does not have modification privileges.
   @exception MxDuplicateWMIProxyException This WMIProxy is a duplicate of an already existing WMIProxy.
   @exception MxInvalidWMIProxyOperationException
   @exception MxObjectPersistenceException The specified object is not valid.
   */
  public void addWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxyObject)
      throws MxInvalidTransactionException, MxDuplicateWMIProxyException,
      MxInvalidWMIProxyOperationException, MxObjectPersistenceException {

    final String METHOD_NAME = "addWMIProxy(MxTransaction, MxWMIProxy)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(wmiproxyObject, METHOD_NAME, 1, "com.hp.mx.core.wmiproxymanager.MxWMIProxy");

    DEBUG.log("Adding WMIProxy: " + wmiproxyObject.getWmiProxyIP());

    // logger variables
    MxObjectID sessionUserID = transaction.getSessionUserID();
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that we can write modifications to MxD
      mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.SECURITY_MODIFICATION_PRIVILEGE);

      // initialize logger variables
      logObject.setUserName(sessionUserID.logString());
      // The object ID is read after verifyTransaction, so an unauthorized caller never reaches any
      // getter on the proxy beyond the IP traced above.
      logObject.setTypeName(wmiproxyObject.getObjectID().logString());

      // update the WMIProxy attributes
      wmiproxyObject.setCreatedBy(sessionUserID.logString());
      wmiproxyObject.setModifiedBy(sessionUserID.logString());
      // The transaction is attached before myManager.add so the manager can see who made the
      // change.
      wmiproxyObject.setTransaction(transaction);


      // Request WMIProxy add from manager object.
      myManager.add(wmiproxyObject);


      //now we need to run discover/identify on the node from the IP of the WMI proxy config if there is a node there

      try {
        // The lookup is done only after myManager.add succeeds, so discovery never runs for a
        // proxy that was rejected as a duplicate or invalid.
        MxNode tmpNode = MxNodeController.getDefaultController().getNodeByIPAddress(wmiproxyObject.getWmiProxyIP());
        DiscoveryController.getDefaultController().identifyASystem(transaction, tmpNode, false);
        DEBUG.fine("WMI proxy added, run identification on a node ");
      } catch (MxObjectPersistenceException ex) {
       DEBUG.exception(ex);
      } catch (MxUndefinedNodeException ex) {
        // No node owns the proxy IP yet, so a new node carrying only that address is built and
        // discovered instead of identified.
        DEBUG.exception(ex);

        //need to add node and run discovery on it
        DEBUG.fine("Adding node from WMI proxy config ");
        MxNode tmpNode = new MxNode();
        tmpNode.addIPAddress(wmiproxyObject.getWmiProxyIP());
        try {
          // Failures here are only traced; the proxy is already stored, and add still logs success
          // and updates the session.
          DiscoveryController.getDefaultController().discoverASystem(transaction, tmpNode, true, "Manual",false);
        } catch (MxInvalidIPAddressException ex2) {
          DEBUG.exception(ex2);
        } catch (MxInvalidTransactionException ex2) {
          DEBUG.exception(ex2);
        } catch (MxInvalidNodeNameException ex2) {
          DEBUG.exception(ex2);
        }
      } catch (MxInvalidTransactionException ex1) {
        // These node-side failures are swallowed so they never reach the outer catch, which would
        // log the whole add as failed after the proxy was stored.
        DEBUG.exception(ex1);
      } catch (MxInvalidNodeNameException ex1) {
        DEBUG.exception(ex1);
      }

      // log successful result and update session
      logSuccessfulResult(logObject, transaction);
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      // Each rethrow here is preceded by a failure log entry; only the four declared exception
      // types reach this path.
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxDuplicateWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxInvalidWMIProxyOperationException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   @param transaction An MxD transaction.
   @param modifiedWMIProxyObject The modified WMIProxy.
   @exception MxInvalidTransactionException The MxD transaction is invalid.
   @exception MxUndefinedWMIProxyException The MxD WMIProxy object is undefined.
   @exception MxInvalidWMIProxyException The WMIProxy to be modified is invalid.
   @exception MxDuplicateWMIProxyException The set of specified WMIProxy attributes results in duplicate WMIProxy objects.
   */
  public void modifyWMIProxy(MxTransaction transaction,
      MxWMIProxy modifiedWMIProxyObject)
      throws
      MxInvalidTransactionException,
      MxUndefinedWMIProxyException,
      MxInvalidWMIProxyException,
      MxInvalidWMIProxyOperationException,
      MxDuplicateWMIProxyException, MxObjectPersistenceException {

    final String METHOD_NAME = "modifyWMIProxy(MxTransaction, MxWMIProxy)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(modifiedWMIProxyObject, METHOD_NAME, 1, "com.hp.mx.core.wmiproxymanager.MxWMIProxy");

    //Sanity test incoming data
    MxUndefinedWMIProxyException ure;
    // An object without a GUID cannot be matched to a stored proxy, so it is rejected before any
    // session check or log object is created; no failure log entry is written for this case.
    if(null == modifiedWMIProxyObject.getGUID()) {
      //not a real WMI proxy object
      ure = new MxUndefinedWMIProxyException("null");
      DEBUG.exception(ure);
      DEBUG.exit(METHOD_NAME);
      throw ure;
    }

    DEBUG.log("Modifying WMIProxy: " + modifiedWMIProxyObject.getWmiProxyIP());

    // logger variables
    MxObjectID sessionUserID = transaction.getSessionUserID();
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,
        MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that we can write modifications to MxD
      mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.SECURITY_MODIFICATION_PRIVILEGE);

      // initialize logger variables
      logObject.setUserName(sessionUserID.logString());
      logObject.setTypeName(modifiedWMIProxyObject.getObjectID().logString());

      // Get WMIProxy that is being modified.
      MxWMIProxy oldWMIProxyObject = myManager.read(new MxObjectID(modifiedWMIProxyObject.getGUID()));

      // update the WMIProxy attributes that always change.
      modifiedWMIProxyObject.setModifiedBy(sessionUserID.logString());
      modifiedWMIProxyObject.setTransaction(transaction);


      // Request WMIProxy modification from manager.
      myManager.modify(oldWMIProxyObject, modifiedWMIProxyObject);

      //now we need to run discover/identify on the node from the IP of the WMI proxy config if there is a node there

      try {
        // Same post-save discovery as in addWMIProxy: identify the node at the proxy IP, or
        // discover a new one; every failure here is traced only and does not fail the modify.
        MxNode tmpNode = MxNodeController.getDefaultController().getNodeByIPAddress(modifiedWMIProxyObject.getWmiProxyIP());
        DiscoveryController.getDefaultController().identifyASystem(transaction, tmpNode, false);
        DEBUG.fine("WMI proxy changed, run identification on a node ");
      } catch (MxObjectPersistenceException ex) {
        DEBUG.exception(ex);
      } catch (MxUndefinedNodeException ex) {
        DEBUG.exception(ex);

        //need to add node and run discovery on it
        DEBUG.fine("Adding node from WMI proxy config ");
        MxNode tmpNode = new MxNode();
        tmpNode.addIPAddress(modifiedWMIProxyObject.getWmiProxyIP());
        try {
          DiscoveryController.getDefaultController().discoverASystem(transaction, tmpNode, true, "Manual",false);
        } catch (MxInvalidIPAddressException ex2) {
          DEBUG.exception(ex2);
        } catch (MxInvalidTransactionException ex2) {
          DEBUG.exception(ex2);
        } catch (MxInvalidNodeNameException ex2) {
          DEBUG.exception(ex2);
        }
      } catch (MxInvalidTransactionException ex1) {
        DEBUG.exception(ex1);
      } catch (MxInvalidNodeNameException ex1) {
        DEBUG.exception(ex1);
      }



      // log successful result and update session
      logObject.setTypeName(modifiedWMIProxyObject.getObjectID().logString());
      logSuccessfulResult(logObject, transaction);
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxInvalidWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxInvalidWMIProxyOperationException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxDuplicateWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * Remove an wmiproxy identified by an object ID. Verify that the incoming transaction is valid and has
   * proper credentials
   * 
   * @param transaction
   * @param wmiproxyID
   * @throws MxInvalidTransactionException
   * @throws MxUndefinedWMIProxyException
   * @throws MxObjectPersistenceException
   * @throws MxInvalidWMIProxyOperationException
   */
  public void deleteWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
      throws MxInvalidTransactionException,
      MxUndefinedWMIProxyException, MxObjectPersistenceException, MxInvalidWMIProxyOperationException {

    // Parameter index 2 is passed for wmiproxyID although it is the second argument; the index
    // only feeds verifyParameter's report.
    final String METHOD_NAME = "removeWMIProxy(MxTransaction,MxObjectID,MxObjectID)";
    DEBUG.enter(METHOD_NAME);


    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(wmiproxyID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

    // logger variables
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                                             MxLogType_t.MX_WMI_PROXY);
    try {
      // verify that the user associated with the session and this transaction has appropriate privileges for all objects in the list.
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.SECURITY_MODIFICATION_PRIVILEGE);

      // initialize logger variables
      logObject.setUserName(sessionUser.getName().toString());
      logObject.setTypeName(wmiproxyID.logString());

      // retrieve the wmiproxy to delete
      MxWMIProxy wmiProxy = myManager.read(wmiproxyID);

     // update the transaction
      wmiProxy.setTransaction(transaction);

      // remove the WMIProxy
      myManager.delete(wmiProxy);

    } catch(MxInvalidWMIProxyOperationException e){
      logFailedResult(logObject,transaction,e, METHOD_NAME);
      throw e;
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }
    // Success is logged and the session updated only after the try block completes; any caught
    // exception rethrows first and skips both.
    logSuccessfulResult(logObject,transaction);

    // update the session information
    mySessionManager.updateSession(transaction);

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Verifies the transaction and reads the specified wmiproxy. The returned list is not filled in and is always null.
   * @param transaction the current MxD transaction object.
   * @param wmiproxyID the wmiproxy ID to look up.
   * @exception MxInvalidTransactionException the transaction object is not valid.
   * @exception MxUndefinedWMIProxyException the specified wmiproxyID was not found.
   * @exception MxObjectPersistenceException an error occurred when retrieving the requested information
   */
  public List getIDsForWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID) throws MxInvalidTransactionException, MxUndefinedWMIProxyException,MxObjectPersistenceException {
    final String METHOD_NAME = "getIDsForWMIProxy(MxTransaction,MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(wmiproxyID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

    // Never reassigned, so this method always returns null after the read succeeds.
    List wmiproxyIDList = null;

    // logger variables
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);
    try {
      // verify that the user associated with the session and this transaction has appropriate privileges
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

      // initialize logger variables
      logObject.setUserName(sessionUser.getName().toString());
      logObject.setTypeName( wmiproxyID.logString());

      // retrieve the specified wmiproxy object
      MxWMIProxy wmiProxy = myManager.read(wmiproxyID);

      wmiProxy.getObjectID();

      getDefaultController();
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    logSuccessfulResult(logObject, transaction);


    // update the session
    mySessionManager.updateSession(transaction);

    DEBUG.exit(METHOD_NAME);
    return wmiproxyIDList;
  }

  /**
   * Remove an wmiproxy identified by an object ID. Verify that the incoming transaction is valid and has
   * proper credentials
   * 
   * @param transaction
   * @param wmiproxyID
   * @throws MxInvalidTransactionException
   * @throws MxInvalidWMIProxyOperationException
   * @throws MxUndefinedObjectException
   * @throws MxObjectPersistenceException
   */
  public void deleteWMIProxy(MxTransaction transaction, long wmiproxyID)
      throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException,
      MxUndefinedObjectException, MxObjectPersistenceException {

    final String METHOD_NAME = "deleteWMIProxy(MxTransaction,MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

    DEBUG.log("Deleting WMIProxy: " + wmiproxyID);

    // logger variables
    MxObjectID sessionUserID = transaction.getSessionUserID();
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                                             MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that the user associated with the session and this transaction has appropriate privileges for all objects in the list.
      mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.SECURITY_MODIFICATION_PRIVILEGE);

      // initialize logger variables
      logObject.setUserName(sessionUserID.logString());

      // retrieve the wmiproxy to delete
      MxWMIProxy wmiProxy = myManager.read(wmiproxyID);

      // Get the ID of the wmiproxy
      wmiProxy.getObjectID();
      wmiProxy.setTransaction(transaction);

      // Request WMIProxy deletion from manager object.
      myManager.delete(wmiProxy);

    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch(MxInvalidWMIProxyOperationException e){
      logFailedResult(logObject,transaction,e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedObjectException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    logSuccessfulResult(logObject, transaction);

    // update the session information
    mySessionManager.updateSession(transaction);

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Remove an wmiproxy identified by an object. Verify that the incoming transaction is valid and has
   * proper credentials
   * 
   * @param transaction
   * @param wmiproxy
   * @throws MxInvalidTransactionException
   * @throws MxInvalidWMIProxyOperationException
   * @throws MxUndefinedObjectException
   * @throws MxObjectPersistenceException
   */
  public void deleteWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxy)
      throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException,
      MxUndefinedObjectException, MxObjectPersistenceException {

    final String METHOD_NAME = "deleteWMIProxy(MxTransaction,MxWMIProxy)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
    verifyParameter(wmiproxy, METHOD_NAME, 1, MxWMIProxy.class.getName());

    DEBUG.log("Deleting WMIProxy: " + wmiproxy.toString());

    // logger variables
    MxObjectID sessionUserID = transaction.getSessionUserID();
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                                             MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that the user associated with the session and this transaction has appropriate privileges for all objects in the list.
      mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.SECURITY_MODIFICATION_PRIVILEGE);

      // initialize logger variables
      logObject.setUserName(sessionUserID.logString());
      // Logged by toString because this overload has no separate ID argument.
      logObject.setTypeName(wmiproxy.toString());


      // Get the ID of the wmiproxy
      wmiproxy.getObjectID();
      wmiproxy.setTransaction(transaction);

      // Request WMIProxy deletion from manager object.
      myManager.delete(wmiproxy);


      //We have deleted the WMI Proxy Now we need to check if there was a MAO with the same IP as the proxy
      //What we need to do is look for a mapper MAO with the IP and if there is one we need to delete it
      //as well.

      try {
        // The node is found by the deleted proxy's IP; if none exists, cleanup is skipped with a
        // warning and the delete still counts as a success.
        MxNode assocNode =MxNodeController.getDefaultController().getNodeByIPAddress(wmiproxy.getWmiProxyIP());

        //get the mpos associated with the node
        List mgmtPaths = MpoController.getDefaultController().getListofManagementPathsHosted(transaction, assocNode.getGUID());

        Iterator iter = mgmtPaths.iterator();
        while (iter.hasNext()) {
          ManagementPathObject mpo = (ManagementPathObject) iter.next();
          // Only management agent objects whose type is exactly "WMI_MAPPER" are removed; other
          // path objects hosted on the node are left alone.
          if (mpo instanceof ManagementAgentObject) {
            DEBUG.fine("Delete proxy, there are maos - checking ");
            ManagementAgentObject mao = (ManagementAgentObject) mpo;
            if (mao.getMaoType().equals("WMI_MAPPER")) {
              DEBUG.fine("Hey there is a MAO with this node and it is a mapper");

              try {
                //we should remove this mpo as well - but if this fails it is not critical
                MpoController.getDefaultController().removeMpo(transaction, mpo,true);
              } catch (MxInvalidMpoOperationException ex1) {

                DEBUG.exception(ex1);

              } catch (MxInvalidTransactionException ex1) {
                DEBUG.exception(ex1);
              } catch (MxMpoPersistenceException ex1) {
                DEBUG.exception(ex1);
              } catch (MxUndefinedMpoException ex1) {
                DEBUG.exception(ex1);
              }

            }
          }
        }

      } catch (MxObjectPersistenceException ex) {

      } catch (MxUndefinedNodeException ex) {
        DEBUG.warning("No node found with this IP from the proxy");
      }



    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch(MxInvalidWMIProxyOperationException e){
      logFailedResult(logObject,transaction,e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedObjectException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxObjectPersistenceException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    logSuccessfulResult(logObject, transaction);

    // update the session information
    mySessionManager.updateSession(transaction);

    DEBUG.exit(METHOD_NAME);
  }


  /** Get a WMIProxy from MxD configuration from a transaction and WMIProxy ID.
   @param transaction The MxD transaction.
   @param wmiproxyID The WMIProxy object ID.
   @return The corresponding wmiproxy object.
   @exception MxUndefinedWMIProxyException The WMIProxy is not found.
   @exception MxInvalidTransactionException
   */
  public MxWMIProxy getWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID) throws MxInvalidTransactionException, MxUndefinedWMIProxyException{

    final String METHOD_NAME = "getWMIProxy(MxTransaction, MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(wmiproxyID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

    DEBUG.log("Getting WMIProxy: " + wmiproxyID.logString());

    MxWMIProxy wmiProxyObject;

    // Logger
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    // Read access needs only a valid session, as the null privilege shows.
    try {
      // verify that the user associated with the session and this transaction has appropriate privileges
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction,null);

      // initialize logger variables
      logObject.setUserName(sessionUser.getName().toString());
      logObject.setTypeName(wmiproxyID.logString());

      // If we get to this point then we have a valid WMIProxy.
      wmiProxyObject = myManager.read(wmiproxyID);
      wmiProxyObject.setTransaction(transaction);

      // update the session context
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
    return wmiProxyObject;

  }


  /**
   * Same as the MxObjectID overload but keyed by a long; no type name is set on the log object.
   */
  public MxWMIProxy getWMIProxy(MxTransaction transaction, long wmiproxyID) throws MxInvalidTransactionException, MxUndefinedWMIProxyException{

    final String METHOD_NAME = "getWMIProxy(MxTransaction, wmiproxyID)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

    DEBUG.log("Getting WMIProxy: " + wmiproxyID);

    MxWMIProxy wmiProxyObject;

    // Logger
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that the user associated with the session and this transaction has appropriate privileges
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction,null);

      // initialize logger variables
      logObject.setUserName(sessionUser.getName().toString());

      // If we get to this point then we have a valid WMIProxy.
      wmiProxyObject = myManager.read(wmiproxyID);
      wmiProxyObject.setTransaction(transaction);

      // update the session context
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
    return wmiProxyObject;

  }
/**
 * Reads without any transaction, session check, audit log or DEBUG.enter, so it is meant for
 * internal callers that have already authorized the request.
 */
public MxWMIProxy getWMIProxy(long wmiproxyID) throws MxUndefinedWMIProxyException{

    final String METHOD_NAME = "getWMIProxy(MxTransaction, wmiproxyID)";

    DEBUG.log("Getting WMIProxy: "+wmiproxyID);
    MxWMIProxy wmiProxyObject;


    try {
      // If we get to this point then we have a valid WMIProxy.
      wmiProxyObject = myManager.read(wmiproxyID);
    } catch (MxUndefinedWMIProxyException e) {
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
    return wmiProxyObject;

  }
  public MxWMIProxy getIDforWMIProxy(MxTransaction transaction, MxGUID wmiproxyGUID) throws MxInvalidTransactionException, MxUndefinedWMIProxyException {
    final String METHOD_NAME = "getWMIProxy(MxTransaction,GUID)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    // The transaction is verified twice here; wmiproxyGUID itself is not checked before use.
    verifyParameter(transaction, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxGUID");

    MxWMIProxy wmiProxyObject = null;

    // Logger
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    try {
      // verify that the user associated with the session and this transaction has appropriate privileges
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

      // initialize logger variables
      logObject.setUserName(sessionUser.getName().toString());
      // The log records the object type rather than the specific proxy ID.
      logObject.setTypeName(MxLogType_t.MX_WMI_PROXY.toString());

      // If we get to this point then we have a valid WMIProxy.
      wmiProxyObject = myManager.read(new MxObjectID(wmiproxyGUID));
      wmiProxyObject.setTransaction(transaction);

      // update the session context
      mySessionManager.updateSession(transaction);
    } catch (MxUndefinedWMIProxyException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }


    DEBUG.exit(METHOD_NAME);
    return wmiProxyObject;
  }


  /**
   Get the list of WMIProxy objects for a specified transaction.
   @param transaction the MxD transaction.
   @return And ArrayList of wmiproxies.
   @exception MxInvalidTransactionException The MxD transaction is invalid.
   */
  public List getWMIProxyList(MxTransaction transaction) throws MxInvalidTransactionException {

    final String METHOD_NAME = "getWMIProxyList(MxTransaction)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");


    List wmiProxyList;

    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    try {
      // If we get to this point then we have a valid session.
      mySessionManager.verifyTransaction(transaction, null);

      wmiProxyList = myManager.listObjects();
      int wmiProxyListSize = wmiProxyList.size();

      // Every listed proxy gets the caller's transaction attached before the list is returned.
      for (int i = 0; i < wmiProxyListSize; i++) {
        MxWMIProxy wmiProxy = (MxWMIProxy) wmiProxyList.get(i);
        wmiProxy.setTransaction(transaction);
      }
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
    return wmiProxyList;
  }

  /**
   * No transaction or privilege check; the log object is created but never written, and the
   * proxies keep whatever transaction they last had.
   */
  public List getWMIProxyList() {

    final String METHOD_NAME = "getWMIProxyList()";
    DEBUG.enter(METHOD_NAME);

    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

      List wmiProxyList = myManager.listObjects();

    DEBUG.exit(METHOD_NAME);
    return wmiProxyList;
  }


  /** Check to see if a WMIPROXY name is already in use.
   @param transaction The MxD transaction.
   @param wmiproxyName The WMIProxy name.
   @return True or false.
   @exception MxInvalidTransactionException The MxD transaction is invalid.
   */
  public boolean isDefinedWMIProxyName(MxTransaction transaction, MxWMIProxyName wmiproxyName) throws MxInvalidTransactionException {

    final String METHOD_NAME = "isDefinedWMIProxyName(MxTransaction, MxWMIProxyName)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(wmiproxyName, METHOD_NAME, 1, "com.hp.mx.core.wmiproxymanager.MxWMIProxyName");

    // Logger
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    boolean answer;

    try {
      // If we get to this point then we have a valid session.
      mySessionManager.verifyTransaction(transaction, null);
      // Only valid sessions may ask; the name check itself needs no privilege.
      answer = myManager.isDefined(wmiproxyName);
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }

    DEBUG.log(wmiproxyName.toString() + " defined: " + answer);
    DEBUG.exit(METHOD_NAME);
    return answer;
  }

  /**
   Get the list of WMIProxy IDs visible to the specified session user.
   @param transaction
   @return the list of IDs, or null if the session user lacks the tool authorization privilege
   */
  public List getWMIProxyIDsList(MxTransaction transaction) throws MxInvalidTransactionException {

    final String METHOD_NAME = "getWMIProxyListForSessionUser(MxTransaction)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");


    // logger variables
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_WMI_PROXY);

    // Stays null, not an empty list, when the user lacks the tool authorization privilege; callers
    // must handle null.
    List wmiProxyIDList = null;

    try {
      // Does the caller have WMIProxy access privileges?
      MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

    // will only return IDs if showing all IDs
      if(sessionUser.hasPrivilege(MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE)){
        // Request WMIProxy list from WMIProxy Manager object.
        wmiProxyIDList = myManager.listObjectIDs();
      }


      // A null list is traced as zero entries.
      DEBUG.log("Got " + (wmiProxyIDList == null ? 0 : wmiProxyIDList.size()) + " WMIProxy names");
      mySessionManager.updateSession(transaction);
    } catch (MxInvalidTransactionException e) {
      logFailedResult(logObject, transaction, e, METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
    return wmiProxyIDList;
  }


  /**
   * Get the list of wmiproxyGUIDS for the passed in list of wmiproxyNames
   * @param wmiproxyNameList List of WMIProxy names defined in MxD
   * @return a List of WMIProxy GUIDs - using the wmiproxyNameList so the order of the GUIDs is the same on return
   */

  List getGUIDsForWMIProxyNames(Collection wmiproxyNameList) {
    final String METHOD_NAME = "getWMIProxyNames()";
    DEBUG.enter(METHOD_NAME);

    // Sized to the input, though the result can be shorter when names have no proxy.
    List wmiProxyGUIDList = new ArrayList(wmiproxyNameList.size());

    Iterator iter = wmiproxyNameList.iterator();
    MxWMIProxyName wmiProxyName;
    MxWMIProxy wmiProxy;
    while (iter.hasNext()) {
      wmiProxyName = (MxWMIProxyName)iter.next();
      try {
        // A name with no matching proxy is skipped, so the returned GUIDs keep the input order but
        // an index may not line up with the name at the same position.
        wmiProxy = myManager.read(new MxObjectID(wmiProxyName));
        wmiProxyGUIDList.add(wmiProxy.getGUID());
      } catch (MxUndefinedWMIProxyException e) {

        //hmmm - have found a name that doesn't correspond to a GUID - just ignore
      }

    }


    DEBUG.exit(METHOD_NAME);
   return wmiProxyGUIDList;
  }

}
