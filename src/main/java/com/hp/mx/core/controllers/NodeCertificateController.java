/*
 * Stores, reads, checks and deletes node certificates through a SIMNodeCertificateManager,
 * checking each caller's transaction with the inherited session manager first. One instance is
 * shared: getDefaultController builds it once under a class lock and also caches the
 * MxNodeController that addSIMNodeCertificate uses to put the node's name in its log entry. Adding
 * and removing require node-modification privilege and write success or failure log records; the
 * read and exists calls pass a null privilege and write only debug output. Caught exceptions are
 * logged and rethrown unchanged, so callers see the original failure types.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.SIMNodeCertificateManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_NodeCertificate;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxDuplicateObjectException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;

/**
 * NodeCertificateController adds, returns and removes the certificates
 * stored for nodes.
 * 
 */
public class NodeCertificateController extends MxController{
    private static DebugSubsystem ourDebugLogger = new DebugSubsystem(NodeCertificateController.class);
    private SIMNodeCertificateManager nodeCertificateManager;
    /**
     * Assigned only after both the constructor and initControllerReferences succeed.
     */
    private static NodeCertificateController ourController = null;
    /**
     * Static and set only by initControllerReferences; since the constructor is private,
     * getDefaultController is the only way to get an instance, and it fills this in before handing
     * one out.
     */
    private static MxNodeController nodeController;
    
    private NodeCertificateController() throws MxObjectPersistenceException, MxInvalidNodeOperationException{
        super();
        final String METHOD_NAME = "NodeCertificateController()";
        ourDebugLogger.enter(METHOD_NAME);
        // Looked up once per construction; every certificate call below goes through this
        // reference.
        nodeCertificateManager = SIMNodeCertificateManager.getDefaultManager();
        ourDebugLogger.exit(METHOD_NAME);
    }
    
    public synchronized static NodeCertificateController getDefaultController()
    throws MxObjectPersistenceException, MxInvalidNodeOperationException{
        // The new controller is cached only after initControllerReferences returns, so if the node
        // controller lookup throws, no half-initialized instance is kept and the next call starts
        // over.
        if (null == ourController){
            NodeCertificateController controller = new NodeCertificateController();
            initControllerReferences();
            ourController = controller;
        }
        return ourController;
    }
    
    private static void initControllerReferences()throws MxObjectPersistenceException{
        nodeController = MxNodeController.getDefaultController();
    }
    
    /**
     * Stores the certificate of a node and logs the result.
     *
     * @return the stored certificate
     */
    public SIM_NodeCertificate addSIMNodeCertificate(MxTransaction transaction, SIM_NodeCertificate certificateData)                                                       
                                                      throws MxInvalidTransactionException, 
                                                             MxDuplicateObjectException,
                                                             MxUndefinedNodeException{
		// Checked only when assertions are enabled; otherwise a null certificateData fails with a
		// NullPointerException at getNodeID, after the transaction check.
		assert certificateData != null;
		final String METHOD_NAME = "addSIMNodeCertificate(MxTransaction, SIM_NodeCertificate)";
        MxNode curNode = null;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
                MxLogType_t.NODE_CERT);
		
		try{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
            // The node is read before the certificate is stored, so an unknown node ID aborts with
            // MxUndefinedNodeException and nothing is added; that exception is not caught, so no
            // failed-result log is written for it. Example: a getNodeID() of 42 becomes new
            // MxObjectID(new MxGUID(42L)).
            curNode = nodeController.getReadOnlyNodeObject(new MxObjectID(new MxGUID(certificateData.getNodeID().longValue())));
			nodeCertificateManager.add(certificateData);
            // Set after the add so the success record carries the node's name; a
            // MxDuplicateObjectException from add, like the undefined-node case, skips failure
            // logging.
            logObject.setTypeName(curNode.getNameString());
			logSuccessfulResult(logObject, transaction);
        }catch (MxInvalidTransactionException ex1){
            logFailedResult(logObject, transaction, ex1, METHOD_NAME);
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        // Returns the same object that was passed in.
        return certificateData;
    }
    
    /**
     * Needs only a valid transaction; MxUndefinedNodeException passes through without a debug
     * entry, because only the other two types are caught.
     */
    public Collection getNodeCertificates(MxTransaction transaction, MxObjectID nodeID)
    throws MxInvalidTransactionException, MxObjectNotFoundException, MxUndefinedNodeException{
        ourDebugLogger.fine("getNodeCertificate()");
        try{
            mySessionManager.verifyTransaction(transaction, null);
            return nodeCertificateManager.read(nodeID);
        }catch (MxInvalidTransactionException ex1){
            ourDebugLogger.exception(ex1);
            throw ex1;
        }catch (MxObjectNotFoundException ex1){
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
    /**
     * Reads one certificate by node and port, with the same checks and exception handling as
     * getNodeCertificates.
     */
    public SIM_NodeCertificate getNodeCertificate(MxTransaction transaction, MxObjectID nodeID, Integer portID)
    throws MxInvalidTransactionException, MxObjectNotFoundException, MxUndefinedNodeException{
        ourDebugLogger.fine("getting NodeCertificate()");
        try{
            mySessionManager.verifyTransaction(transaction, null);
            return nodeCertificateManager.read(nodeID, portID);
        }catch (MxInvalidTransactionException ex1){
            ourDebugLogger.exception(ex1);
            throw ex1;
        }catch (MxObjectNotFoundException ex1){
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }

    
    /**
     * Writes no audit log entry; returns the manager's answer for this node and port pair.
     */
    public boolean exists(MxTransaction transaction, MxObjectID nodeID, Integer portID)throws MxInvalidTransactionException{
        ourDebugLogger.fine("Checking whether certificate exists in cache()");
        try{
            mySessionManager.verifyTransaction(transaction, null);
            return nodeCertificateManager.exists(nodeID, portID);
        }catch (MxInvalidTransactionException ex1){
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
    public void removeCertificate(MxTransaction transaction, MxObjectID nodeID, Integer portID)
    throws MxInvalidTransactionException, MxObjectNotFoundException{
		final String METHOD_NAME = "removeCertificate(MxTransaction,nodeID, portID)";
        MxNode nodeObj = null;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                MxLogType_t.NODE_CERT);
		try{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// The delete runs before the success log, so a missing certificate surfaces as
			// MxObjectNotFoundException, is logged as a failed result and is then rethrown.
			nodeCertificateManager.delete(nodeID, portID);
            logSuccessfulResult(logObject, transaction);
        }catch (MxInvalidTransactionException ex1){
            logFailedResult(logObject, transaction, ex1, METHOD_NAME);
            ourDebugLogger.exception(ex1);
            throw ex1;
        }catch (MxObjectNotFoundException ex1){
            logFailedResult(logObject, transaction, ex1, METHOD_NAME);
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
}
