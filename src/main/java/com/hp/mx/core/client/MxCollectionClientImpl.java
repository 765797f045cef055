package com.hp.mx.core.client;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.controllers.MxCollectionControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Client side proxy for the collection controller. Every call is forwarded to the controller with the next
 * transaction of the owning <code>MxSessionClientImpl</code>; a <code>RemoteException</code> is reported as a
 * closed session.
 */
public class MxCollectionClientImpl extends MxClientImpl implements MxCollectionClient {
    
    /**
     * Name used for tracing in this class.
     */
    private static final String TRACER_NAME = "MxCollectionClientImpl";

    /**
     * One tracer is shared by every instance; each method brackets its work with enter and exit
     * calls on it.
     */
    private static final MxTracer DEBUG = new MxTracer(MxCollectionClientImpl.class);

    /**
     * The remote controller that receives every forwarded call. The constructor sets it, and this
     * class never reassigns it.
     */
    MxCollectionControllerIfc myController = null;

    /**
     * Supplies a fresh transaction for each forwarded call. It must be set before any remote
     * method runs, because every method calls nextTransaction on it.
     */
    protected MxSessionClientImpl sessionInfo;

    /**
     * Binds this proxy to one session and one controller. The controller goes to the superclass
     * and is also kept here so the methods can make typed calls.
     */
    public MxCollectionClientImpl(MxSessionClientImpl inSessionClientImpl,
            MxCollectionControllerIfc inCollectionController) {

        // The superclass takes the same controller object that is stored in myController below.
        super(inCollectionController);
        
        final String METHOD_NAME = "MxCollectionControllerImpl(MxSessionManager,MxCollectionControllerIfc)";

        DEBUG.enter(METHOD_NAME);

        // Every call made through this proxy draws its transactions from this session.
        sessionInfo = inSessionClientImpl;
        this.myController = inCollectionController;

        DEBUG.exit(METHOD_NAME);
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // /////////////// Remote operation methods for MxCollectionClient //////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Add an <code>MxCollection</code> to a parent <code>MxCollection</code> in the <code>CollectionManager</code>
     * 
     * @param parentCollectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> which will be the parent of the added collection
     * @param collection
     *            the <code>MxCollection</code> itself
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxCollectionMemberAddException
     * @throws MxDuplicateGroupException
     * @throws MxInvalidGroupNameException
     * @throws MxCollectionTreeLoopException
     */
    public void addCollection(MxObjectID parentCollectionId, MxCollection collection)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxCollectionMemberAddException, MxDuplicateGroupException,
            MxInvalidGroupNameException, MxCollectionTreeLoopException {

        final String METHOD_NAME = "addCollection(MxObjectID, MxCollection)";

        DEBUG.enter(METHOD_NAME);
        // Each forwarded call takes exactly one new transaction. nextTransaction runs before the
        // remote call, so a transaction is used up even when the call fails.
        try {
            // Controller exceptions such as a duplicate or a tree loop pass through unchanged.
            // Only RemoteException is translated here.
            myController.addCollection(sessionInfo.nextTransaction(), parentCollectionId, collection);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            // The exit trace is written before throwing so enter and exit stay paired in the trace
            // when the call fails.
            DEBUG.exit(METHOD_NAME);
            // A transport failure reaches callers as a closed session. The original
            // RemoteException is only traced and is not attached to the new exception.
            // MxSessionClosedException is not declared in the throws clause, so it must be
            // unchecked.
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }



    /**
     * Creates an empty collection under the given parent collection.
     * 
     * @param parentCollectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> which will be the parent of the added collection
     * @param collectionName
     *            the <code>MxGroupName</code> of the <code>MxCollection</code> that is to be created.
     * @param defaultView
     *            a <code>String</code> representing the default View in which the collection will be opened.
     * @param isHidden
     *            a <code>boolean</code> indicating if the collection is to be hidden.
     * @param editFlags
     *            an <code>int</code> indicating the edit flag for the collection.
     * @param type
     *            an <code>int</code> indicating the type of the collection.
     * @return the created <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxCollectionMemberAddException
     * @throws MxDuplicateGroupException
     * @throws MxInvalidGroupNameException
     * @throws MxCollectionTreeLoopException
     */

    public MxCollection addCollection(MxObjectID parentCollectionId, MxGroupName collectionName,
            String defaultView, boolean isHidden, int editFlags, int type)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxCollectionMemberAddException, MxDuplicateGroupException,
            MxInvalidGroupNameException, MxCollectionTreeLoopException {

        MxCollection retCollection = null;
        final String METHOD_NAME = "addCollection(MxObjectID, int, MxGroupName, int, String)";
        DEBUG.enter(METHOD_NAME);

        try {
            // The controller creates the collection and returns it. This method returns that value
            // as received.
            retCollection = myController.addCollection(sessionInfo.nextTransaction(), parentCollectionId,
                    collectionName, defaultView, isHidden, editFlags, type);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            // As in the other methods, a transport failure is reported as a closed session.
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollection;
    }



    /**
     * Creates an empty collection.
     * 
     * @param collectionName
     *            a <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> that is to be created.
     * @param defaultView
     *            a <code>String</code> representing the default View in which the collection will be opened.
     * @param isHidden
     *            a <code>boolean</code> indicating if the collection is to be hidden.
     * @param editFlags
     *            an <code>int</code> indicating the edit flag for the collection.
     * @param type
     *            an <code>int</code> indicating the type of the collection.
     * @return the created <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidCollectionException
     * @throws MxDuplicateGroupException
     * @throws MxCollectionPersistenceException
     */

    public MxCollection addCollection(String collectionName, String defaultView, boolean isHidden,
            int editFlags, int type) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidGroupNameException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxDuplicateGroupException, MxInvalidGroupNameException,
            MxCollectionPersistenceException {

        MxCollection retCollection = null;
        final String METHOD_NAME = "addCollection(String, String, boolean, int, String)";
        DEBUG.enter(METHOD_NAME);

        try {
            // This overload gives no parent id, so the controller decides where the collection is
            // placed.
            retCollection = myController.addCollection(sessionInfo.nextTransaction(), collectionName, defaultView,
                    isHidden, editFlags, type);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return (retCollection);
    }



    /**
     * Return a <code>boolean</code> if a member can be added to a <code>MxCollection</code> in the <code>CollectionManager</code>
     * 
     * @param parentCollId
     *            the MxObjectId of the parent <code>MxCollection</code>
     * @param memObjId
     *            the MxObjectId of the <code>MxObject</code> to be added as a member to the parent collection
     * @return <code>boolean</code> if the member can be added
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionTreeLoopException
     * @throws MxCollectionMemberAddException
     * @throws MxInvalidCollectionMemberException
     */
    public boolean canMemberBeAdded(MxObjectID parentCollId, MxObjectID memObjId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxCollectionTreeLoopException,
            MxCollectionMemberAddException, MxInvalidCollectionMemberException {

        boolean canBeAdded = false;
        final String METHOD_NAME = "canMemberBeAdded(MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);
        try {
            // This only queries whether the member can be added. The controller may still report a
            // tree loop or an add failure as an exception rather than returning false.
            canBeAdded = myController.canMemberBeAdded(sessionInfo.nextTransaction(), parentCollId, memObjId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return canBeAdded;

    }

    /**
     * Return a <code>boolean</code> if a member can be moved from one <code>MxCollection</code> to another in the <code>CollectionManager</code>
     * 
     * @param fromParentCollId
     *            the MxObjectId of the <code>MxCollection</code> to move the member from
     * @param memObjId
     *            the MxObjectId of the <code>MxObject</code> to be moved
     * @param toParentCollId
     *            The MxObjectId of the <code>MxCollection</code> to move the member to
     * @return <code>boolean</code> if the member can be moved
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxCollectionMemberDeleteException
     * @throws MxCollectionTreeLoopException
     * @throws MxCollectionMemberAddException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidCollectionMemberException
     */
    public boolean canMemberBeMoved(MxObjectID fromParentCollId, MxObjectID memObjId,
            MxObjectID toParentCollId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxCollectionMemberDeleteException, MxCollectionMemberAddException,
            MxCollectionTreeLoopException, MxInvalidCollectionMemberException,
            MxInvalidCollectionOperationException {

        boolean canBeMoved = false;
        final String METHOD_NAME = "canMemberBeMoved(MxObjectID, MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Arguments are passed as source parent, member, target parent. Keep this order if the
            // signature changes.
            canBeMoved = myController.canMemberBeMoved(sessionInfo.nextTransaction(), fromParentCollId, memObjId,
                    toParentCollId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return canBeMoved;

    }

    /**
     * Return a <code>boolean</code> if a member can be removed from a <code>MxCollection</code> in the <code>CollectionManager</code>
     * 
     * @param parentCollId
     *            the MxObjectId of the parent <code>MxCollection</code>
     * @param memObjId
     *            the MxObjectId of the <code>MxObject</code> to be removed as a member from the parent collection
     * @return <code>boolean</code> if the member can be removed
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxCollectionMemberDeleteException
     * @throws MxInvalidCollectionMemberException
     */
    public boolean canMemberBeRemoved(MxObjectID parentCollId, MxObjectID memObjId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxCollectionMemberDeleteException, MxInvalidCollectionMemberException {

        boolean canBeRemoved = false;
        final String METHOD_NAME = "canMemberBeRemoved(MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        try {
            // The answer comes from the controller. It does not reserve the removal, so a later
            // removal call can still fail.
            canBeRemoved = myController.canMemberBeRemoved(sessionInfo.nextTransaction(), parentCollId, memObjId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return canBeRemoved;

    }

    /**
     * Creates a <code>Query</code> for fetching the members of the specified collection.
     * 
     * @param collectionID
     *            An <code>MxObjectID</code> for the collection.
     * @return A <code>Query</code> for fetching the members in the collection.
     * @throws MxFailedAuthenticationException
     * @throws MxUndefinedGroupException
     * @throws MxInvalidTransactionException
     * @throws DuplicateQueryException
     * @throws MxUndefinedUserException
     * @throws InvalidQueryException
     * @throws MxUndefinedCollectionException
     * @throws MxException
     */
    public Query createDynamicQuery(MxObjectID collectionID) throws MxFailedAuthenticationException,
            MxUndefinedGroupException, MxInvalidTransactionException,
            DuplicateQueryException, MxUndefinedUserException,
            InvalidQueryException, MxUndefinedCollectionException, MxException {

        final String METHOD_NAME = "createDynamicQuery(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        Query dynamicQuery = null;

        try {
            // The returned Query is built by the controller. This proxy does not change it.
            dynamicQuery = myController.createDynamicQuery(sessionInfo.nextTransaction(), collectionID);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);

        return dynamicQuery;
    }

    /**
     * Creates a <code>Query</code> for the specified combo collection.
     * 
     * @param collectionID
     *            An <code>MxObjectID</code> for the collection.
     * @param sysOrUsrColl
     *            a boolean telling whether the result is the system list
     * @return A <code>Query</code> for the collection.
     * @throws MxFailedAuthenticationException
     * @throws MxException
     */
    public Query createDynamicQueryForCombo(MxObjectID collectionID, boolean sysOrUsrColl)
            throws MxFailedAuthenticationException, MxException {
        final String METHOD_NAME = "createDynamicQueryForCombo(MxObjectID, boolean)";
        DEBUG.enter(METHOD_NAME);
        Query dynamicQuery = null;

        try {

            // The boolean is forwarded unchanged. Its meaning is defined by the controller.
            dynamicQuery = myController.createDynamicQueryForCombo(sessionInfo.nextTransaction(), collectionID,
                    sysOrUsrColl);

        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);

        return dynamicQuery;

    }

    /**
     * Create a copy of the existing <code>MxCollection</code>
     * 
     * @param existingCollId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to copy
     * @param newCollName
     *            the name of the new <code>MxCollection</code>
     * @param destCollId
     *            the <code>MxObjectID</code> of the parent <code>MxCollection</code>
     * @return <code>MxCollection</code> that is the copied collection
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionPersistenceException
     * @throws MxInvalidCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxCollectionTreeLoopException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateGroupException
     */
    public MxCollection copyCollection(MxObjectID existingCollId, String newCollName,
            MxObjectID destCollId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxCollectionMemberAddException, MxCollectionPersistenceException,
            MxInvalidCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxCollectionTreeLoopException,
            MxDuplicateCollectionException, MxInvalidGroupNameException,
            MxDuplicateGroupException {

        final String METHOD_NAME = "copyCollection(MxObjectID, String, MxCollection)";

        DEBUG.enter(METHOD_NAME);
        MxCollection copiedColl = null;

        try {
            // The new name is a plain String here. Any name validation happens remotely and shows
            // up as MxInvalidGroupNameException.
            copiedColl = myController.copyCollection(sessionInfo.nextTransaction(), existingCollId, newCollName,
                    destCollId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return copiedColl;
    }

    /**
     * Delete an <code>MxCollection</code> from the <code>CollectionManager</code>
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to delete
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxCollectionPersistenceException
     * @throws MxDuplicateObjectException
     * @throws MxUndefinedObjectException
     * @throws MxInvalidOperationException
     * @throws MxInvalidObjectException
     * @throws MxCollectionMemberDeleteException
     */
    public void deleteCollection(MxObjectID collectionId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxCollectionPersistenceException,
            MxCollectionMemberDeleteException, MxDuplicateObjectException,
            MxInvalidOperationException, MxUndefinedObjectException, MxInvalidObjectException,
            MxCollectionPersistenceException {
        final String METHOD_NAME = "deleteCollection(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        try {
            // Deleting goes through the controller in a single transaction.
            myController.deleteCollection(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

    }

    /**
     * Find the <code>javax.swing.tree.DefaultMutableTreeNode</code> for the (ROOT of the) <code>MxCollection</code> as specified by the
     * <code>MxObjectID</code>.
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the ROOT <code>MxCollection</code>
     * @return a <code>javax.swing.tree.DefaultMutableTreeNode</code> representing the (ROOT of the) <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     */
    public DefaultMutableTreeNode findCollectionTree(MxObjectID collectionId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException {
        final String METHOD_NAME = "findCollectionTree(collectionID)";
        DEBUG.enter(METHOD_NAME);
        DefaultMutableTreeNode retTree = null;
        // Unlike most methods here, the exit trace is written in a finally block. It is therefore
        // also logged when the controller throws a declared exception, not only on transport
        // failure.
        try {
            retTree = myController.findCollectionTree(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            // The finally block writes the exit trace, so there is no separate exit call before
            // this throw.
            throw new MxSessionClosedException();
        } finally {
            DEBUG.exit(METHOD_NAME);
        }

        return retTree;
    }

    /**
     * Find the <code>javax.swing.tree.DefaultMutableTreeNode</code> for the (ROOT of the) <code>MxCollection</code> as specified by the
     * <code>MxObjectID</code> without checking authorization.
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the ROOT <code>MxCollection</code>
     * @return a <code>javax.swing.tree.DefaultMutableTreeNode</code> representing the (ROOT of the) <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     */
    public DefaultMutableTreeNode findCollectionTreeNoAuth(MxObjectID collectionId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException {
        final String METHOD_NAME = "findCollectionTreeNoAuth(collectionID)";
        DEBUG.enter(METHOD_NAME);
        DefaultMutableTreeNode retTree = null;
        try {
            // Same call shape as findCollectionTree, but forwarded to the controller variant that
            // skips authorization. The transaction still comes from this session.
            retTree = myController.findCollectionTreeNoAuth(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            throw new MxSessionClosedException();
        } finally {
            DEBUG.exit(METHOD_NAME);
        }

        return retTree;
    }

    /**
     * Get an <code>MxCollection</code> by its name from the <code>CollectionManager</code>
     * 
     * @param collectionName
     *            the name of the <code>MxCollection</code> to get
     * @return <code>MxCollection</code> whose name matches
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     */
    public MxCollection getCollection(String collectionName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException {
        final String METHOD_NAME = "getCollection(String)";
        DEBUG.enter(METHOD_NAME);

        MxCollection retCollection = null;

        try {
            // The lookup is by name. An unknown name is reported by the controller as
            // MxUndefinedCollectionException.
            retCollection = myController.getCollection(sessionInfo.nextTransaction(), collectionName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollection;

    }

    /**
     * Get an <code>MxCollection</code> by its <code>MxObjectID</code> from the <code>CollectionManager</code>
     * 
     * @param collectionId
     *            the <code>MxobjectID</code> to the <code>MxCollection</code> to get
     * @return <code>MxCollection</code> whose <code>MxobjectID</code> matches
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     */
    public MxCollection getCollection(MxObjectID collectionId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException {
        final String METHOD_NAME = "getCollection(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxCollection retCollection = null;

        try {
            retCollection = myController.getCollection(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollection;

    }

    /**
     * Get an Collection Attribute for given collection and attribute name
     * 
     * @param collName
     *            <code>String</code> representing the name of the collection
     * @param attrName
     *            <code>String</code> representing the name of the attribute
     * @return Attribute Value as <code>String</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     */
    public String getCollectionAttribute(String collName, String attrName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException {

        final String METHOD_NAME = "getCollectionAttribute(String, String)";

        DEBUG.enter(METHOD_NAME);

        String attrValue = null;

        try {

            // The attribute value is returned exactly as the controller supplies it.
            attrValue = myController.getCollectionAttribute(sessionInfo.nextTransaction(), collName, attrName);

        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return attrValue;

    }

    /**
     * Get a list of <code>MxCollection</code>s from the <code>CollectionManager</code>
     * 
     * @return the <code>List</code> of <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedObjectException
     */
    public List getCollections() throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedObjectException {

        final String METHOD_NAME = "getCollections()";

        DEBUG.enter(METHOD_NAME);

        List retCollections = null;
        try {
            // The list is the controller's result and is returned without copying.
            retCollections = myController.getCollections(sessionInfo.nextTransaction());
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);

        return retCollections;

    }

    /**
     * Get a list of <code>MxCollections</code> whose <code>attrName</code> is equal to <code>attrValue</code>
     * 
     * @param attrName
     *            the name of the attribute to search on
     * @param attrValue
     *            the value of the attribute to search on
     * @return a <code>List</code> of <code>MxCollections</code> whose <code>attrName</code> is equal to <code>attrValue</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     */
    public List getCollectionsByAttribute(String attrName, String attrValue)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {

        final String METHOD_NAME = "getCollectionsByAttribute(String, String)";

        DEBUG.enter(METHOD_NAME);

        List retCollections = null;
        try {
            // Matching is done on the controller side. This proxy only forwards the name and value
            // pair.
            retCollections = myController.getCollectionsByAttribute(sessionInfo.nextTransaction(), attrName, attrValue);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollections;

    }

    /**
     * Sets an Collection Attribute for given collection and attribute name
     * 
     * @param collName
     *            <code>String</code> representing the name of the collection
     * @param attrName
     *            <code>String</code> representing the name of the attribute
     * @param attrValue
     *            <code>String</code> containing the new value of the attribute
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidCollectionException
     * @throws MxDuplicateCollectionException
     * @throws MxCollectionPersistenceException
     */
    public void setCollectionAttribute(String collName, String attrName,
            String attrValue) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxInvalidCollectionException, MxCollectionPersistenceException,
            MxDuplicateCollectionException {

        final String METHOD_NAME = "setCollectionName(MxObjectID, String)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Both the collection and the attribute are identified by name. The controller
            // resolves the names.
            myController.setCollectionAttribute(sessionInfo.nextTransaction(), collName, attrName, attrValue);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the name of an <code>MxCollection</code>
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code>
     * @param collectionName
     *            the <code>String</code> containing the new name
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxUndefinedObjectException
     * @throws MxDuplicateObjectException
     * @throws MxInvalidObjectException
     * @throws MxInvalidOperationException
     */
    public void setCollectionName(MxObjectID collectionId, String collectionName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxCollectionPersistenceException,
            MxUndefinedObjectException, MxDuplicateObjectException,
            MxInvalidOperationException, MxInvalidObjectException {
        final String METHOD_NAME = "setCollectionName(MxObjectID, String)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Renaming by id. The controller reports a name clash through its declared exceptions.
            myController.setCollectionName(sessionInfo.nextTransaction(), collectionId, collectionName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Get the <code>MxCollectionMember</code> in collectionId with memberId
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> containing the member
     * @param memberId
     *            the <code>MxObjectID</code> of the <code>MxCollectionMember</code> to get
     * @return the <code>MxCollectionMember</code> that matches
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionMemberException
     */
    public MxCollectionMember getCollectionMember(MxObjectID collectionId, MxObjectID memberId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionMemberException {

        final String METHOD_NAME = "getCollectionMember(MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        MxCollectionMember retCollectionMember = null;

        try {
            // The member is looked up within the given collection, not globally.
            retCollectionMember = myController.getCollectionMember(sessionInfo.nextTransaction(), collectionId,
                    memberId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollectionMember;
    }

    /**
     * Get the <code>MxCollectionMember</code> in collectionName with memberName
     * 
     * @param collectionName
     *            the <code>String</code> representing the name of the <code>MxCollection</code> containing the member
     * @param memberName
     *            the <code>String</code> representing the name of the member
     * @return the <code>MxCollectionMember</code> that matches
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxInvalidCollectionMemberException
     * @throws MxUndefinedCollectionMemberException
     */
    public MxCollectionMember getCollectionMember(String collectionName, String memberName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxInvalidCollectionMemberException,
            MxUndefinedCollectionMemberException {

        final String METHOD_NAME = "getCollectionMember(String, String)";

        DEBUG.enter(METHOD_NAME);

        MxCollectionMember retCollectionMember = null;

        try {
            // Same as the id-based lookup, but the controller resolves the names.
            retCollectionMember = myController.getCollectionMember(sessionInfo.nextTransaction(), collectionName,
                    memberName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollectionMember;

    }

    /**
     * Get the list of members
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the collection
     * @return A List of MxCollectionMember that are in the collection
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     */
    public List getCollectionMembers(MxObjectID collectionId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException {

        final String METHOD_NAME = "getCollectionMembers(MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        List retCollectionMembers = null;
        try {
            // The returned list is passed through without copying or filtering.
            retCollectionMembers = myController.getCollectionMembers(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollectionMembers;
    }

    /**
     * Get the list of members without performing authorization checks.
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the collection
     * @return A List of MxCollectionMember that are in the collection
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     */
    public List getCollectionMembersNoAuth(MxObjectID collectionId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException {

        final String METHOD_NAME = "getCollectionMembersNoAuth(MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        List retCollectionMembers = null;
        try {
            // Forwarded to the controller variant without authorization checks. The session's
            // transaction is still used.
            retCollectionMembers = myController.getCollectionMembersNoAuth(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollectionMembers;
    }

    /**
     * Get the list of members, including those marked as hidden.
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the collection
     * @return A List of MxCollectionMember that are in the collection
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     */
    public List getCollectionMembersShowHidden(MxObjectID collectionId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException {

        final String METHOD_NAME = "getCollectionMembersShowHidden(MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        List retCollectionMembers = null;
        try {
            // Forwarded to the controller variant that also returns hidden members.
            retCollectionMembers = myController.getCollectionMembersShowHidden(sessionInfo.nextTransaction(),
                    collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollectionMembers;
    }

    /**
     * Creates a combo collection with system and event collections as members.
     * 
     * @param collectionName
     *            a <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> that is to be created.
     * @param systemCollObjID
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> which will act as system collection of combo collection
     * @param userCollObjID
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> which will act as event collection of combo collection
     * @param parentCollObjID
     *            the <code>MxObjectID</code> of the parent collection for combo collection
     * @return a combo collection <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateGroupException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionTreeLoopException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     */
    public MxCollection addComboCollection(String collectionName, MxObjectID systemCollObjID,
            MxObjectID userCollObjID, MxObjectID parentCollObjID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxInvalidGroupNameException, MxDuplicateGroupException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxUndefinedCollectionException,
            MxCollectionMemberAddException, MxCollectionTreeLoopException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException {

        MxCollection retCollection = null;
        final String METHOD_NAME = "addComboCollection(String, MxObjectID, MxObjectID, MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        try {
            // The system and user collections are passed in that order. Swapping them would swap
            // their roles in the combo collection.
            retCollection = myController.addComboCollection(sessionInfo.nextTransaction(), collectionName,
                    systemCollObjID, userCollObjID, parentCollObjID);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollection;

    }

    /**
     * Creates a combo collection with system and event collections as members.
     * 
     * @param comboCollectionName
     *            a <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> that is to be created.
     * @param systemCollectionName
     *            the <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> which will act as system
     *            collection of combo collection
     * @param userCollectionName
     *            the <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> which will act as event
     *            collection of combo collection
     * @param parentCollectionName
     *            the <code>String</code> representing the <code>MxGroupName</code> of the <code>MxCollection</code> which will act as parent
     *            collection of combo collection
     * @return a combo collection <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidGroupNameException
     * @throws MxInvalidCollectionMemberException
     * @throws MxDuplicateGroupException
     * @throws MxDuplicateCollectionException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionTreeLoopException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     */
    public MxCollection addComboCollection(String comboCollectionName, String systemCollectionName,
            String userCollectionName, String parentCollectionName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxInvalidGroupNameException, MxDuplicateGroupException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxUndefinedCollectionException,
            MxCollectionMemberAddException, MxCollectionTreeLoopException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxInvalidCollectionMemberException {

        MxCollection retCollection = null;
        final String METHOD_NAME = "addComboCollection(String, MxObjectID, MxObjectID, MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        try {
            // Name-based form of the combo creation. All four names are resolved by the
            // controller.
            retCollection = myController.addComboCollection(sessionInfo.nextTransaction(), comboCollectionName,
                    systemCollectionName, userCollectionName, parentCollectionName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retCollection;
    }

    /**
     * Add a member to an <code>MxCollection</code> in the <code>CollectionManager</code>
     * 
     * @param collectionID
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to add the member to
     * @param memberObjID
     *            the <code>MxObjectID</code> of the object to be added as a member
     * @param collType
     *            the type of the member object
     * @param showHidden
     *            whether the member is hidden
     * @param status
     *            the display status flag of the member
     * @param editFlag
     *            the edit flags of the member
     * @param defaultViewName
     *            the default view of the member
     * @return the added <code>MxCollectionMember</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxCollectionPersistenceException
     * @throws MxDuplicateCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidObjectException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionTreeLoopException
     * @throws MxInvalidCollectionMemberException
     */
    public MxCollectionMember addMemberToCollection(MxObjectID collectionID, MxObjectID memberObjID, String collType, boolean showHidden, int status, int editFlag, String defaultViewName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxCollectionPersistenceException,
            MxDuplicateCollectionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxInvalidObjectException, MxInvalidCollectionException,
            MxCollectionMemberAddException, MxCollectionTreeLoopException, MxInvalidCollectionMemberException {

        MxCollectionMember collectionMember = null;
        final String METHOD_NAME = "addMemberToCollection(MxObjectID, MxCollectionMember)";

        DEBUG.enter(METHOD_NAME);

        try {
            // All member settings are forwarded in a single call, so the member is created in one
            // transaction.
            collectionMember = myController.addMemberToCollection(sessionInfo.nextTransaction(), collectionID,
                    memberObjID, collType, showHidden, status, editFlag, defaultViewName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return collectionMember;

    }

    /**
     * Move an <code>MxCollectionMember</code> from fromParent to toParent <code>MxCollection</code>
     * 
     * @param fromParentId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to move the member from
     * @param memberId
     *            the <code>MxObjectID</code> of the member to move
     * @param toParentId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to move the member to
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxDuplicateCollectionException
     * @throws MxCollectionTreeLoopException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionMemberDeleteException
     * @throws MxInvalidCollectionMemberException
     */
    public void moveCollectionMember(MxObjectID fromParentId, MxObjectID memberId,
            MxObjectID toParentId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
            MxInvalidCollectionException, MxCollectionPersistenceException,
            MxDuplicateCollectionException, MxCollectionTreeLoopException,
            MxCollectionMemberAddException, MxCollectionMemberDeleteException,
            MxInvalidCollectionMemberException {

        final String METHOD_NAME = "moveCollectionMember(MxObjectID, MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        try {
            // The move is a single controller call. This proxy does not split it into a separate
            // remove and add.
            myController.moveCollectionMember(sessionInfo.nextTransaction(), fromParentId, memberId, toParentId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

    }

    /**
     * Move an <code>MxCollectionMember</code> from fromParent to toParent <code>MxCollection</code>
     * 
     * @param fromParentName
     *            the name of the collection to move the member from
     * @param memberName
     *            the name of the member to move
     * @param toParentName
     *            the name of the collection to move the member to
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidObjectException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxDuplicateCollectionException
     * @throws MxCollectionTreeLoopException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionMemberDeleteException
     * @throws MxInvalidCollectionMemberException
     */
    public void moveCollectionMember(String fromParentName, String memberName, String toParentName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxDuplicateCollectionException,
            MxCollectionTreeLoopException, MxCollectionMemberAddException,
            MxInvalidObjectException, MxCollectionMemberDeleteException,
            MxInvalidCollectionMemberException {

        final String METHOD_NAME = "moveCollectionMember(String, String, String)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Name-based form of the move. Argument order is source, member, target.
            myController.moveCollectionMember(sessionInfo.nextTransaction(), fromParentName, memberName, toParentName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Delete an <code>MxCollectionMember</code> from the <code>CollectionManager</code>
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to remove the Collection Member from
     * @param collectionMemberId
     *            the <code>MxObjectID</code> of the <code>MxCollectionMember</code> to remove
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxDuplicateObjectException
     * @throws MxUndefinedObjectException
     * @throws MxInvalidOperationException
     * @throws MxInvalidObjectException
     * @throws MxCollectionPersistenceException
     * @throws MxCollectionMemberDeleteException
     */
    public void removeMemberFromCollection(MxObjectID collectionId, MxObjectID collectionMemberId)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxDuplicateObjectException, MxUndefinedObjectException,
            MxInvalidOperationException, MxInvalidObjectException,
            MxCollectionPersistenceException, MxCollectionMemberDeleteException {

        final String METHOD_NAME = "removeMemberFromCollection(MxObjectID, MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Removal is by member id within the given collection.
            myController.removeMemberFromCollection(sessionInfo.nextTransaction(), collectionId, collectionMemberId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Resets the members of a collection to the given list.
     * 
     * @param collId
     *            the <code>MxObjectID</code> of the parent collection
     * @param collMembers
     *            the members of the collection
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidCollectionException
     * @throws MxCollectionPersistenceException
     * @throws MxDuplicateCollectionException
     * @throws MxCollectionTreeLoopException
     * @throws MxCollectionMemberAddException
     * @throws MxCollectionMemberDeleteException
     */
    public void resetAllMembers(MxObjectID collId, List collMembers)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxDuplicateCollectionException,
            MxCollectionTreeLoopException, MxCollectionMemberAddException,
            MxCollectionMemberDeleteException {

        final String METHOD_NAME = "MxCollectionClientImpl:resetForAllMembers(MxObjectID, List)";

        DEBUG.enter(METHOD_NAME);
        try {
            // The list is sent to the controller as it is. Which members it replaces is decided
            // remotely.
            myController.resetAllMembers(sessionInfo.nextTransaction(), collId, collMembers);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);

    }

    /**
     * Sets the properties of a collection member
     * 
     * @param modifiedMember
     *            the modified <code>MxCollectionMember</code>
     * @throws MxFailedAuthenticationException
     * @throws MxCollectionPersistenceException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionMemberException
     * @throws MxInvalidCollectionOperationException
     * @throws MxInvalidCollectionException
     * @throws MxDuplicateCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxCollectionMemberDeleteException
     */
    public void setProperties(MxCollectionMember modifiedMember)
            throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxDuplicateCollectionException,
            MxCollectionMemberDeleteException {

        final String METHOD_NAME = "MxCollectionClientImpl:setProperties(modifiedMember)";

        DEBUG.enter(METHOD_NAME);
        try {
            // The member object carries the changed properties. Only this object is sent, with no
            // separate id.
            myController.setProperties(sessionInfo.nextTransaction(), modifiedMember);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns all collections that object is associated with
     * 
     * @param objectId
     *            the <code>MxObjectID</code> of the object
     * @return a <code>List</code> of the collections
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     */
    public List getCollectionsForObject(MxObjectID objectId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException {
        final String METHOD_NAME = "getCollectionsForObject(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        List retCollections = null;
        try {
            // The controller returns a Set. It is copied into a new ArrayList so the caller gets
            // the List that this interface declares.
            Set collections = myController.getCollectionsForObject(sessionInfo.nextTransaction(), objectId);
            // The list order is the set's iteration order. If the controller returned null, this
            // constructor would throw NullPointerException, and that exception is not translated
            // into a closed session.
            retCollections = new ArrayList(collections);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);

        return retCollections;
    }

    /**
     * This method retrieves the event collection from the passed in combo collection
     * 
     * @param comboCollObjID
     *            <code>MxObjectID</code> representing the combo collection
     * @return event collection as <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getEventCollFromCombo(MxObjectID comboCollObjID) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionException,
            MxUndefinedCollectionException, MxInvalidCollectionMemberException {
        final String METHOD_NAME = "MxCollectionClientImpl:getEventCollFromCombo(MxObjectID)";

        DEBUG.enter(METHOD_NAME);
        MxObject memObject = null;
        try {
            // Returns the event member as a generic MxObject. Callers cast it if they need a
            // collection.
            memObject = myController.getEventCollFromCombo(sessionInfo.nextTransaction(), comboCollObjID);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return memObject;
    }

    /**
     * This method retrieves the event collection from the named combo collection
     * 
     * @param comboCollName
     *            the name of the combo collection
     * @return event collection as <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getEventCollFromCombo(String comboCollName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionException,
            MxUndefinedCollectionException, MxInvalidCollectionMemberException {
        final String METHOD_NAME = "MxCollectionClientImpl:getEventCollFromCombo(String)";

        DEBUG.enter(METHOD_NAME);
        MxObject memObject = null;
        try {
            // Name-based form. The controller resolves the combo collection by name.
            memObject = myController.getEventCollFromCombo(sessionInfo.nextTransaction(), comboCollName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
        return memObject;
    }

    /**
     * Returns the object of a collection member.
     * 
     * @param memObjID
     *            the <code>MxObjectID</code> of the member object
     * @return the member <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getMemberObject(MxObjectID memObjID) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionMemberException {
        final String METHOD_NAME = "MxCollectionClientImpl:getMemberObject(MxObjectID)";

        DEBUG.enter(METHOD_NAME);
        MxObject memObject = null;
        try {
            // Looks up the member object by its own id, with no collection given.
            memObject = myController.getMemberObject(sessionInfo.nextTransaction(), memObjID);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return memObject;
    }

    /**
     * Get the member objects of the <code>MxCollection</code>
     * 
     * @param collectionId
     *            the <code>MxObjectID</code> of the <code>MxCollection</code> to get the members from
     * @return the list of member <code>MxObject</code>s
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCollectionException
     * @throws MxUndefinedCollectionMemberException
     */
    public List getMemberObjectList(MxObjectID collectionId) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException {

        final String METHOD_NAME = "getMemberObjectList(MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        List retMemObjs = null;

        try {
            // Returns the member objects rather than the MxCollectionMember wrappers returned by
            // getCollectionMembers.
            retMemObjs = myController.getMemberObjectList(sessionInfo.nextTransaction(), collectionId);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

        return retMemObjs;

    }

    /**
     * Returns the name of the object of a collection member.
     * 
     * @param collMemObj
     *            the collection member
     * @return the name of the member object
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     */
    public String getMemberObjectName(MxCollectionMember collMemObj)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {

        final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectName(MxCollectionMember)";
        DEBUG.enter(METHOD_NAME);

        String memObjectName = null;

        try {
            // The whole member object is sent, and the controller derives the name from it.
            memObjectName = myController.getMemberObjectName(sessionInfo.nextTransaction(), collMemObj);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return memObjectName;
    }

    /**
     * Returns the display name of the object of a collection member.
     * 
     * @param collMemObj
     *            the collection member
     * @return the display name of the member object
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     */
    public String getMemberObjectDisplayName(MxCollectionMember collMemObj)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {

        final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectDisplayName(MxCollectionMember)";
        DEBUG.enter(METHOD_NAME);

        String memObjectDispName = null;

        try {
            // Returns the display name, which the controller may produce differently from
            // getMemberObjectName.
            memObjectDispName = myController.getMemberObjectDisplayName(sessionInfo.nextTransaction(), collMemObj);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return memObjectDispName;
    }

    /**
     * Looks up an object by its name.
     * 
     * @param anObjName
     *            the name of the object
     * @return the matching <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getMxObjectByName(String anObjName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionMemberException {

        final String METHOD_NAME = "MxCollectionClientImpl:getMxObjectByName(String))";
        DEBUG.enter(METHOD_NAME);

        MxObject anMxObj = null;
        try {
            // The object lookup is by name only. A failed lookup is reported as
            // MxInvalidCollectionMemberException.
            anMxObj = myController.getMxObjectByName(sessionInfo.nextTransaction(), anObjName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return anMxObj;
    }

    /**
     * This method retrieves the system collection from the passed in combo collection
     * 
     * @param comboCollObjID
     *            <code>MxObjectID</code> representing the combo collection
     * @return system collection as <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getSysCollFromCombo(MxObjectID comboCollObjID) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionException,
            MxUndefinedCollectionException, MxInvalidCollectionMemberException {
        final String METHOD_NAME = "MxCollectionClientImpl:getSysCollFromCombo(MxObjectID)";

        DEBUG.enter(METHOD_NAME);
        MxObject memObject = null;
        try {
            // Counterpart of getEventCollFromCombo for the system member.
            memObject = myController.getSysCollFromCombo(sessionInfo.nextTransaction(), comboCollObjID);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
        return memObject;
    }

    /**
     * This method retrieves the system collection from the named combo collection
     * 
     * @param comboCollName
     *            the name of the combo collection
     * @return system collection as <code>MxObject</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxInvalidCollectionException
     * @throws MxUndefinedCollectionException
     * @throws MxInvalidCollectionMemberException
     */
    public MxObject getSysCollFromCombo(String comboCollName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxInvalidCollectionException,
            MxUndefinedCollectionException, MxInvalidCollectionMemberException {

        final String METHOD_NAME = "MxCollectionClientImpl:getSysCollFromCombo(MxObjectID)";

        DEBUG.enter(METHOD_NAME);
        MxObject memObject = null;
        try {
            // Name-based form. The controller resolves the combo collection by name.
            memObject = myController.getSysCollFromCombo(sessionInfo.nextTransaction(), comboCollName);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
        return memObject;
    }

    /**
     * Returns the private collection of a user.
     * 
     * @param userObjID
     *            the <code>MxObjectID</code> of the user
     * @param collectionType
     *            the type of the collection
     * @return the user's private <code>MxCollection</code>
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     */
    public MxCollection getUserPrivateCollection(MxObjectID userObjID, String collectionType)
            throws MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectName(MxCollectionMember)";

        DEBUG.enter(METHOD_NAME);
        MxCollection userPrivColl = null;
        try {
            // The user id and the collection type together select the private collection.
            userPrivColl = myController.getUserPrivateCollection(sessionInfo.nextTransaction(), userObjID,
                    collectionType);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
        return userPrivColl;
    }

    /**
     * Persists the given collection.
     * 
     * @param coll
     *            the collection to persist
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxDuplicateObjectException
     * @throws MxUndefinedObjectException
     * @throws MxInvalidOperationException
     * @throws MxInvalidObjectException
     * @throws MxCollectionPersistenceException
     */

    public void persistCollection(MxCollection coll) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxDuplicateObjectException,
            MxUndefinedObjectException, MxInvalidOperationException,
            MxInvalidObjectException, MxCollectionPersistenceException {

        final String METHOD_NAME = "persistCollection(MxObjectID)";

        DEBUG.enter(METHOD_NAME);

        try {
            // Sends the caller's collection object to the controller to be stored. Failures arrive
            // as the declared persistence exceptions.
            myController.persistCollection(sessionInfo.nextTransaction(), coll);
        } catch (RemoteException rex) {
            DEBUG.exception(rex);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);

    }

}
