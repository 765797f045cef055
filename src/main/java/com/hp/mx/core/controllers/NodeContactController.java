/*
 * Manages contact records and their links to managed nodes for callers who hold a transaction.
 * Each public method first checks the transaction through mySessionManager. Writes need the
 * node-modification privilege and reads pass no privilege. The methods then call
 * SIMNodeContactManager for contact rows and SIMNodeAssocObjectsManager for the links between a
 * node LUID and object LUIDs. setContactForNode saves the contact through addOrUpdateContact, then
 * removes every contact-class link of the node and adds one new link, all under a lock on the
 * single instance. Write paths build an MxLog entry and record failures through logFailedResult
 * before rethrowing.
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
import com.hp.mx.core.nodemanager.SIMNodeContactManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * mySessionManager, createDefaultLogObject, logSuccessfulResult and logFailedResult used below
 * come from MxController.
 */
public class NodeContactController extends MxController {

    /**
     * Static, so every caller shares one logger for enter/exit tracing and exception output.
     */
    private static DebugSubsystem ourDebugLogger = new DebugSubsystem(NodeContactController.class);

    /**
     * Fetched once in the private constructor and never reassigned; it holds the contact rows
     * themselves.
     */
    private SIMNodeContactManager contactManager;
    /**
     * Holds only the links from a node LUID to object LUIDs, and the methods below filter those
     * links by identifiable class.
     */
    private SIMNodeAssocObjectsManager assocObjManager;

    /**
     * Null until the first getDefaultController call that completes without an exception.
     */
    private static NodeContactController ourController;
    /**
     * Static and set by initControllerReferences. setContactForNode and clearContactForNode
     * dereference it, and getDefaultController sets it before any instance is handed out.
     */
    private static MxNodeController nodeController;
    
    /**
     * Message id for the MxObjectNotFoundException that getContactForNode throws when a node has
     * no contact-class link.
     */
    protected final String NOT_FOUND_MSG_ID = "SIM_NODE_CONTACT_NOT_FOUND";

    /**
     * Either getDefaultManager call may throw MxObjectPersistenceException, and then no instance
     * is stored.
     */
    private NodeContactController() throws MxObjectPersistenceException {
        String METHOD_NAME = "NodeContactController()";
        ourDebugLogger.enter(METHOD_NAME);
        contactManager        = SIMNodeContactManager.getDefaultManager();
        assocObjManager       = SIMNodeAssocObjectsManager.getDefaultManager();
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that two first callers
     * cannot each build one. nodeController is set only after the instance exists. ourController
     * is assigned only after initControllerReferences succeeds, so a failed first call is retried
     * by the next one.
     */
    synchronized public static NodeContactController getDefaultController() throws MxObjectPersistenceException {

        if (null == NodeContactController.ourController) {
            NodeContactController controller = new NodeContactController();
            initControllerReferences();
            NodeContactController.ourController = controller;
        }

        return NodeContactController.ourController;
    }

    /**
     * Static, so it writes the one field that all callers share. A persistence failure here aborts
     * getDefaultController before ourController is assigned.
     */
    private static void initControllerReferences() throws MxObjectPersistenceException {
        nodeController      = MxNodeController.getDefaultController();
    }


    /**
     * Needs the node-modification privilege. The assert only runs when assertions are enabled, so
     * without them a null contact fails later, at the first use of contactToAdd. It returns the
     * same object the caller passed in, not a fresh read from the manager.
     */
    public SIM_Contact addSIMNodeContact(MxTransaction transaction, SIM_Contact contactToAdd)
            throws MxInvalidTransactionException {

        assert (contactToAdd != null);

        MxUser sessionUser;
        String METHOD_NAME = "addSIMNodeContact(MxTransaction, SIM_Contact)";

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.NODE_CONTACT);

        try {
            sessionUser = mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);

            // The type name and the success log come only after add returns, so a success entry is
            // written only for a completed add.
            contactManager.add(contactToAdd);

            logObject.setTypeName(contactToAdd.getContactLastName());
            // log that the operation was successful
            logSuccessfulResult(logObject, transaction);

        } catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, METHOD_NAME);

            ourDebugLogger.exception(ex1);
            throw ex1;
        }

        // we were successful, so return the now-added contact
        // (assuming we didn't already throw an exception)
        return contactToAdd;

    }

    /**
     * Looks for an existing contact by first and last name only. If one is found, its LUID is
     * copied onto contactToModify and that row is overwritten with contactToModify's fields. If
     * none is found, it delegates to addSIMNodeContact, which verifies the transaction again and
     * writes its own add log. Example: if names A and B already exist under LUID 42,
     * contactToModify is given LUID 42 before modify. It returns contactToModify in both cases.
     */
    public SIM_Contact addOrUpdateContact(MxTransaction transaction, 
                                            SIM_Contact contactToModify)
                              throws MxInvalidTransactionException, MxObjectNotFoundException {
    
        SIM_Contact tmpContact;

        ourDebugLogger.fine("modifyContact");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CONTACT);

        try {

            // The privilege is checked before the lookup, so a caller without it never reaches the
            // read or the add.
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // if the contact doesn't exist, add it.
            tmpContact = new SIM_Contact();
            // The probe carries only the two name fields, and the read uses them as its key.
            tmpContact.setContactFirstName(contactToModify.getContactFirstName());
            tmpContact.setContactLastName(contactToModify.getContactLastName());
            try{
                // This inner catch turns not-found into an add, so the outer
                // MxObjectNotFoundException catch only sees failures from modify.
                tmpContact = contactManager.read(tmpContact);                
            }
            catch (MxObjectNotFoundException ex){
                return addSIMNodeContact(transaction, contactToModify);
            }
            
            // The copy has to come before modify so that the update targets the stored row rather
            // than whatever LUID the caller supplied.
            contactToModify.setContactLuid(tmpContact.getContactLuid());
            contactManager.modify(contactToModify);
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        } catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        return contactToModify;
    }
    
    /**
     * The contact is saved before the node is checked, so an unknown node still leaves the added
     * or updated contact in place. The return value is the saved contact, whose LUID is the one
     * linked. MxUndefinedNodeException is declared but not caught, so it reaches the caller
     * without a failure log entry.
     */
    public SIM_Contact setContactForNode(MxTransaction transaction, 
                                         MxNode nodeObject, 
                                         SIM_Contact contactToModify)
                              throws MxInvalidTransactionException, 
                              MxObjectNotFoundException, MxUndefinedNodeException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;
        SIM_Contact updatedContact;

        ourDebugLogger.fine("setContactForNode");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CONTACT);

        try {
    
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
            
            // Add or update the Contact.
            updatedContact = addOrUpdateContact(transaction, contactToModify);
            
            // Make sure the node exists, then clear out any contacts for it.
            nodeController.getReadOnlyNodeObject(nodeObject.getKey());
            
            // Locking the singleton keeps this list-delete-add sequence from interleaving with
            // clearContactForNode on the same controller. It only excludes blocks that lock this
            // same instance.
            synchronized(this){
                // The list is read inside the lock, so the loop works on the links that exist when
                // the block starts.
                nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
                iter = nodesAssocObjects.iterator();
                
                while (iter.hasNext()) {
                    curItem = (Long)iter.next();
                    // 706 is the identifiable class of contacts
                    if(MxGUID.isIdentifiableClass(curItem, 706)){
                        // Every matching link is deleted, not just the first, so a node with two
                        // contact links has none left before the new one is added.
                        assocObjManager.delete(nodeObject.getLUID(), curItem);                        
                    }
                }

                // Link the contact to the node.
                assocObjManager.add(nodeObject.getLUID(), updatedContact.getContactLuid());                
                
            }
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
        catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    
        
        return updatedContact;
    }

    /**
     * Follows the same steps as setContactForNode without saving a contact. The contact rows stay,
     * and only the node's links to them go. A node with no contact link passes the checks and
     * nothing is deleted. Only MxInvalidTransactionException is logged as a failure.
     */
    public void clearContactForNode(MxTransaction transaction, 
                                         MxNode nodeObject)
                              throws MxInvalidTransactionException, 
                              MxObjectNotFoundException, MxUndefinedNodeException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;

        ourDebugLogger.fine("clearContactForNode");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CONTACT);

        try {
    
            mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
            
            // Make sure the node exists, then clear out any contacts for it.
            nodeController.getReadOnlyNodeObject(nodeObject.getKey());
            
            synchronized(this){
                nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
                iter = nodesAssocObjects.iterator();
                
                while (iter.hasNext()) {
                    curItem = (Long)iter.next();
                    // Uses the same class test as setContactForNode, so clearing removes exactly
                    // the links that setting would replace.
                    if(MxGUID.isIdentifiableClass(curItem, 706)){
                        assocObjManager.delete(nodeObject.getLUID(), curItem);                        
                    }
                }
            }            
        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    
        
        return;
    }

    /**
     * Reads create no MxLog entry, so a not-found LUID is only written to the debug logger before
     * it is rethrown.
     */
    public SIM_Contact getContact(MxTransaction transaction, 
                                  Long contactLuid)
                       throws MxInvalidTransactionException, 
                              MxObjectNotFoundException {
            
        ourDebugLogger.fine("getContact");
                
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
            return contactManager.read(contactLuid);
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
     * Returns the first contact-class link in list order and loads it through getContact, which
     * verifies the transaction a second time. The node's existence is not checked here.
     */
    public SIM_Contact getContactForNode(MxTransaction transaction, 
                                  MxNode nodeObject)
                       throws MxInvalidTransactionException, 
                              MxObjectNotFoundException {
            
        Long curItem;
        List nodesAssocObjects;
        Iterator iter;

        ourDebugLogger.fine("getContact");
                
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
                        
            nodesAssocObjects = assocObjManager.listAssocObjectsForNode(nodeObject.getLUID());
            iter = nodesAssocObjects.iterator();
            
            while (iter.hasNext()) {
    
                curItem = (Long)iter.next();
                if(MxGUID.isIdentifiableClass(curItem, 706)){
                    // If getContact throws, for example because a linked contact row is gone, the
                    // exception propagates instead of the loop moving on to the next entry.
                    return getContact(transaction, curItem);
                }
                
            }
            
            // This is raised inside the try, but only MxInvalidTransactionException is caught, so
            // it goes straight to the caller.
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);

        } 
        catch (MxInvalidTransactionException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }
    
    /**
     * Needs no privilege and returns whatever contactManager.exists reports for the LUID.
     */
    public boolean exists(MxTransaction transaction, 
            Long contactLuid)
 throws MxInvalidTransactionException{
        ourDebugLogger.fine("getContact");
        
        try { 
            mySessionManager.verifyTransaction(transaction, null); 
            return contactManager.exists(contactLuid);
        } 
        catch (MxInvalidTransactionException ex1) {
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
   }
    
    /**
     * Unlike addOrUpdateContact, this writes contactToModify under the LUID it already carries,
     * with no name lookup first.
     */
    public void modifyContact(MxTransaction transaction, 
                                            SIM_Contact contactToModify)
                              throws MxInvalidTransactionException, 
                                     MxObjectNotFoundException {

        MxUser sessionUser;

        ourDebugLogger.fine("modifyContact");

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.NODE_CONTACT);

        try {

            sessionUser = mySessionManager.verifyTransaction(transaction, 
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // set up the logging object with what the user performing the action was 
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // The type name is set before modify, so a failure entry also carries the last name.
            logObject.setTypeName(contactToModify.getContactLastName());

            contactManager.modify(contactToModify);

            // mark the log object as successful before returning
            logSuccessfulResult(logObject, transaction);

        } 
        catch (MxInvalidTransactionException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        } catch (MxObjectNotFoundException ex1) {

            logFailedResult(logObject, transaction, ex1, "modifyContact()");
            ourDebugLogger.exception(ex1);
            throw ex1;
        }
    }


    /**
     * Node links are deleted before the contact row. If the row delete then throws, the links are
     * already gone while the row remains.
     */
    public void removeContact(MxTransaction transaction, SIM_Contact contactToRemove)
            throws MxInvalidTransactionException, MxObjectNotFoundException {

        String METHOD_NAME = "removeContact(MxTransaction,ManagementPathObject";

        MxUser sessionUser;
        MxNode nodeObj = null;

        // create a default log object for this operation
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.NODE_CONTACT);

        try {

            sessionUser = mySessionManager.verifyTransaction(transaction, 
                    MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

            // set up the logging object with what the user performing the action was 
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(contactToRemove.getContactLastName());

            // Wipe all associations to nodes for this contact
            assocObjManager.deleteNodesForAssocObjects(contactToRemove.getContactLuid());            
            contactManager.delete(contactToRemove);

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
