/*
 * Manages customer records and their links to managed nodes for callers who hold a transaction.
 * Each public method verifies the transaction through mySessionManager, using the
 * node-modification privilege for writes and no privilege for reads. Customer rows go through
 * SIMNodeCustomerManager, and node-to-object links go through SIMNodeAssocObjectsManager.
 * setCustomerForNode saves the customer through addOrUpdateCustomer, then replaces the node's
 * customer-class links with a single new one while holding the instance lock. Write paths record
 * failures through logFailedResult before rethrowing, and the only instance comes from
 * getDefaultController.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.SIMNodeAssocObjectsManager;
import com.hp.mx.core.nodemanager.SIMNodeCustomerManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * mySessionManager and the logging helpers used below come from MxController.
 */
public class NodeCustomerController extends MxController {

    /**
     * Static, so all callers share one logger for enter/exit tracing and exception output.
     */
    private static DebugSubsystem ourDebugLogger = new DebugSubsystem(NodeCustomerController.class);

    /**
     * Fetched once in the private constructor; it stores the customer rows.
     */
    private SIMNodeCustomerManager customerManager;
    /**
     * Stores links from a node LUID to object LUIDs of any class, which is why the loops below
     * test each entry's class.
     */
    private SIMNodeAssocObjectsManager assocObjManager;

    /**
     * Stays null until a getDefaultController call completes without an exception.
     */
    private static NodeCustomerController ourController;
    /**
     * Static and set during getDefaultController. setCustomerForNode and clearCustomerForNode use
     * it to confirm that the node exists.
     */
    private static MxNodeController nodeController;
    
    /**
     * Message id for the MxObjectNotFoundException that getCustomerForNode throws when no
     * customer-class link is found.
     */
    protected final String NOT_FOUND_MSG_ID = "SIM_NODE_CUSTOMER_NOT_FOUND";

    /**
     * A persistence failure from either getDefaultManager call leaves no instance stored.
     */
    private NodeCustomerController() throws MxObjectPersistenceException {
        String METHOD_NAME = "NodeCustomerController()";
        ourDebugLogger.enter(METHOD_NAME);
        customerManager        = SIMNodeCustomerManager.getDefaultManager();
        assocObjManager       = SIMNodeAssocObjectsManager.getDefaultManager();
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that two first callers
     * cannot each build one. ourController is assigned only after initControllerReferences
     * succeeds, so a failed first call is retried by the next one.
     */
    synchronized public static NodeCustomerController getDefaultController() throws MxObjectPersistenceException {

        if (null == NodeCustomerController.ourController) {
            NodeCustomerController controller = new NodeCustomerController();
            initControllerReferences();
            NodeCustomerController.ourController = controller;
        }

        return NodeCustomerController.ourController;
    }

    /**
     * Writes the shared static field. A failure here aborts getDefaultController before
     * ourController is assigned.
     */
    private static void initControllerReferences() throws MxObjectPersistenceException {
        nodeController      = MxNodeController.getDefaultController();
    }


    /**
     * Needs the node-modification privilege. The assert only checks for null when assertions are
     * enabled. It returns the caller's own object after the add, not a fresh read.
     */
    public SIM_Customer addSIMNodeCustomer(MxTransaction transaction, SIM_Customer customerToAdd)
            throws MxInvalidTransactionException {

        assert (customerToAdd != null);

        MxUser sessionUser;
        String METHOD_NAME = "addSIMNodeCustomer(MxTransaction, SIM_Customer)";

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.NODE_CUSTOMER);

        try {
            sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            // The company name becomes the log type name only after add returns, so a success
            // entry is written only for a completed add.
            customerManager.add(customerToAdd);

            logObject.setTypeName(customerToAdd.getCompanyName());
            // log that the operation was successful
            logSuccessfulResult(logObject, transaction);

        } catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, METHOD_NAME);

            ourDebugLogger.exception(ex1);
            throw ex1;
        }

        // we were successful, so return the now-added customer
        // (assuming we didn't already throw an exception)
        return customerToAdd;

    }

    /**
     * Finds an existing customer by company name alone. If one is found, its LUID is copied onto
     * customerToModify and that row is overwritten. If none is found, it calls addSIMNodeCustomer,
     * which verifies the transaction again and logs the add. Example: if company C exists under
     * LUID 7, customerToModify is given LUID 7 before modify. It returns customerToModify either
     * way.
     */
    public SIM_Customer addOrUpdateCustomer(MxTransaction transaction, 
                                            SIM_Customer customerToModify)
                              throws MxInvalidTransactionException, MxObjectNotFoundException {
    
        SIM_Customer tmpCustomer;

        ourDebugLogger.fine("modifyCustomer");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CUSTOMER);

        try {

            // The privilege is checked before the lookup, so an unauthorized caller neither reads
            // nor adds.
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // if the customer doesn't exist, add it.
            tmpCustomer = new SIM_Customer();
            // The probe carries only the company name, which the read uses as its key.
            tmpCustomer.setCompanyName(customerToModify.getCompanyName());
            try{
                // This inner catch turns not-found into an add, so the outer
                // MxObjectNotFoundException catch only handles failures from modify.
                tmpCustomer = customerManager.read(tmpCustomer);                
            }
            catch (MxObjectNotFoundException ex){
                return addSIMNodeCustomer(transaction, customerToModify);
            }
            
            // The copy must precede modify so that the update lands on the stored row rather than
            // on the caller's LUID.
            customerToModify.setCustomerLuid(tmpCustomer.getCustomerLuid());
            customerManager.modify(customerToModify);
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        } catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        return customerToModify;
    }
    
    /**
     * The customer is saved before the node is checked, so an unknown node still leaves the added
     * or updated customer stored. The returned customer carries the LUID that gets linked.
     * MxUndefinedNodeException is not caught and reaches the caller without a failure log.
     */
    public SIM_Customer setCustomerForNode(MxTransaction transaction, 
                                         MxNode nodeObject, 
                                         SIM_Customer customerToModify)
                              throws MxInvalidTransactionException, 
                              MxObjectNotFoundException, MxUndefinedNodeException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;
        SIM_Customer updatedCustomer;

        ourDebugLogger.fine("setCustomerForNode");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CUSTOMER);

        try {
    
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
            
            // Add or update the Customer.
            updatedCustomer = addOrUpdateCustomer(transaction, customerToModify);
            
            // Make sure the node exists, then clear out any customers for it.
            nodeController.getReadOnlyNodeObject(nodeObject.getKey());
            
            // Locking the singleton keeps this sequence from interleaving with
            // clearCustomerForNode on the same controller. It does not exclude code that never
            // locks this instance.
            synchronized(this){
                // The list is read under the lock, so the deletes apply to the links present when
                // the block starts.
                nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
                iter = nodesAssocObjects.iterator();
                
                while (iter.hasNext()) {
                    curItem = (Long)iter.next();
                    // 707 is the identifiable class of customers
                    if(MxGUID.isIdentifiableClass(curItem, 707)){
                        // All matching links are deleted, so a node with several customer links
                        // has none left when the single new link is added.
                        assocObjManager.delete(nodeObject.getLUID(), curItem);                        
                    }
                }

                // Link the customer to the node.
                assocObjManager.add(nodeObject.getLUID(), updatedCustomer.getCustomerLuid());                
                
            }
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    
        
        return updatedCustomer;
    }

    /**
     * Removes the node's customer-class links without touching the customer rows. A node with no
     * such link passes the checks and nothing is deleted. Only MxInvalidTransactionException is
     * logged as a failure before it is rethrown.
     */
    public void clearCustomerForNode(MxTransaction transaction, 
                                         MxNode nodeObject)
                              throws MxInvalidTransactionException, 
                              MxObjectNotFoundException, MxUndefinedNodeException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;

        ourDebugLogger.fine("clearCustomerForNode");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CUSTOMER);

        try {
    
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
            
            // Make sure the node exists, then clear out any customers for it.
            nodeController.getReadOnlyNodeObject(nodeObject.getKey());
            
            synchronized(this){
                nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
                iter = nodesAssocObjects.iterator();
                
                while (iter.hasNext()) {
                    curItem = (Long)iter.next();
                    // Uses the same class test as setCustomerForNode, so clearing removes exactly
                    // the links that setting would replace.
                    if(MxGUID.isIdentifiableClass(curItem, 707)){
                        assocObjManager.delete(nodeObject.getLUID(), curItem);                        
                    }
                }
            }            
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    
        
        return;
    }

    /**
     * Passes no privilege, so any valid transaction may read. A not-found LUID is only written to
     * the debug logger, not to an MxLog entry.
     */
    public SIM_Customer getCustomer(MxTransaction transaction, 
                                  Long customerLuid)
                       throws MxInvalidTransactionException, 
                              MxObjectNotFoundException {
            
        ourDebugLogger.fine("getCustomer");
                
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
            return customerManager.read(customerLuid);
        } 
        catch (MxInvalidTransactionException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        catch (MxObjectNotFoundException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
    /**
     * Returns the first customer-class link in list order, loaded through getCustomer, which
     * verifies the transaction again. Node existence is not checked here.
     */
    public SIM_Customer getCustomerForNode(MxTransaction transaction, 
                                  MxNode nodeObject)
                       throws MxInvalidTransactionException, 
                              MxObjectNotFoundException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;

        ourDebugLogger.fine("getCustomer");
                
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
                        
            nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
            iter = nodesAssocObjects.iterator();
            
            while (iter.hasNext()) {
    
                curItem = (Long)iter.next();
                if(MxGUID.isIdentifiableClass(curItem, 707)){
                    // If getCustomer throws, for example for a link to a customer row that is
                    // gone, the exception propagates instead of the loop trying later entries.
                    return getCustomer(transaction, curItem);
                }
                
            }
            
            // Only MxInvalidTransactionException is caught below, so this exception goes straight
            // to the caller.
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);

        } 
        catch (MxInvalidTransactionException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
    /**
     * Needs no privilege and returns the manager's answer for the LUID.
     */
    public boolean exists(MxTransaction transaction, 
            Long customerLuid)
 throws MxInvalidTransactionException{
        ourDebugLogger.fine("getCustomer exists");
        
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
            return customerManager.exists(customerLuid);
        } 
        catch (MxInvalidTransactionException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
   }
    
    /**
     * Writes customerToModify under its existing LUID with no lookup by company name, unlike
     * addOrUpdateCustomer.
     */
    public void modifyCustomer(MxTransaction transaction, 
                                            SIM_Customer customerToModify)
                              throws MxInvalidTransactionException, 
                                     MxObjectNotFoundException {

        MxUser sessionUser;

        ourDebugLogger.fine("modifyCustomer");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CUSTOMER);

        try {

            sessionUser = mySessionManager.verifyTransaction(transaction, 
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // set up the logging object with what the user performing the action was 
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The type name is set before modify, so a failure entry also names the company.
            logObject.setTypeName(customerToModify.getCompanyName());

            customerManager.modify(customerToModify);

            // mark the log object as successful before returning
            logSuccessfulResult(logObject, transaction);

        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        } catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyCustomer()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }


    /**
     * Node links are removed before the customer row. If the row delete throws, the links are
     * already gone while the row remains.
     */
    public void removeCustomer(MxTransaction transaction, SIM_Customer customerToRemove)
            throws MxInvalidTransactionException, MxObjectNotFoundException {

        String METHOD_NAME = "removeCustomer(MxTransaction,ManagementPathObject";

        MxUser sessionUser;
        MxNode nodeObj = null;

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.NODE_CUSTOMER);

        try {

            sessionUser = mySessionManager.verifyTransaction(transaction, 
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // set up the logging object with what the user performing the action was 
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(customerToRemove.getCompanyName());

            // Wipe all associations to nodes for this customer
            assocObjManager.deleteNodesForAssocObjects(customerToRemove.getCustomerLuid());            
            customerManager.delete(customerToRemove);

            // mark the log object as successful before returning
            logSuccessfulResult(logObject, transaction);

        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, METHOD_NAME);
            ourDebugLogger.exception(ex1);
            throw ex1;
        } catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, METHOD_NAME);
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }

}
