/*
 * Declares the remote contract for managing collections: creating plain and combo collections,
 * adding, moving and removing members, reading collections, members, trees and attributes,
 * building queries from stored IDs, and persisting changes. Every method takes an MxTransaction as
 * its first parameter and declares RemoteException, so each call is tied to a transaction and
 * callers must handle remote failure on every operation. Lookups come in pairs keyed by MxObjectID
 * or by name. The boolean can-checks take the same IDs as the add, move and remove operations that
 * sit beside them. Lists and sets are raw types, so element types are fixed only by
 * implementations.
 */
package com.hp.mx.core.controllers;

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
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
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

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implementers must also satisfy the MxControllerIfc contract this interface extends, so a class
 * implementing it carries both sets of methods.
 */
public interface MxCollectionControllerIfc extends MxControllerIfc {
    /**
     * Creates a collection from a name and a group name given as a plain String, with no parent
     * ID. Neither int argument has a range stated in the signature, so the values it accepts are
     * defined by implementations. Unlike the parented overloads, it declares no tree-loop or
     * member-add exception.
     */
    MxCollection addCollection(MxTransaction transaction,
                               String collectionName,
                               String groupName,
                               boolean objectTypePermissions,
                               int collectionType,
                               int methodSignature)
            throws RemoteException,
            MxInvalidTransactionException,
            MxInvalidGroupNameException,
            MxDuplicateCollectionException,
            MxInvalidCollectionException,
            MxDuplicateGroupException,
            MxInvalidGroupNameException,
            MxCollectionPersistenceException;

    /**
     * Attaches an already built MxCollection under a parent ID and returns nothing, so callers
     * keep the object they passed in. It declares MxCollectionTreeLoopException and
     * MxCollectionMemberAddException because placing a collection under a parent is declared as a
     * membership change.
     */
    void addCollection(MxTransaction transaction,
                       MxObjectID parentCollectionID,
                       MxCollection collection)
            throws RemoteException, MxInvalidTransactionException,
            MxDuplicateCollectionException,
            MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxDuplicateGroupException,
            MxInvalidGroupNameException,
            MxCollectionMemberAddException,
            MxCollectionTreeLoopException;

    /**
     * Parented overload that builds the collection from parts and returns it. The group is passed
     * as a typed MxGroupName instead of the String used by the parentless overload. It declares
     * the same tree-loop and member-add failures as the overload above.
     */
    MxCollection addCollection(MxTransaction transaction,
                               MxObjectID parentCollectionID,
                               MxGroupName groupName,
                               String collectionName,
                               boolean objectTypePermissions,
                               int collectionType,
                               int methodSignature)
            throws RemoteException, MxInvalidTransactionException,
            MxDuplicateCollectionException,
            MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxCollectionMemberAddException,
            MxInvalidGroupNameException,
            MxDuplicateGroupException,
            MxCollectionTreeLoopException;

    /**
     * Combo creation keyed by IDs. Here the method signature argument is an MxObjectID, while the
     * name-based overload below takes a String. This form does not declare
     * MxInvalidCollectionMemberException.
     */
    public MxCollection addComboCollection(MxTransaction transaction,
                                           String parentCollectionName,
                                           MxObjectID firstCollectionID,
                                           MxObjectID secondCollectionID,
                                           MxObjectID methodSignature)
            throws RemoteException, MxInvalidTransactionException,
            MxInvalidGroupNameException, MxDuplicateGroupException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxUndefinedCollectionException,
            MxCollectionMemberAddException,
            MxCollectionTreeLoopException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException;

    /**
     * Name-based twin of the combo creation above. On top of the ID form's exceptions it declares
     * MxInvalidCollectionMemberException, so name resolution of the two source collections can
     * fail with a member error.
     */
    public MxCollection addComboCollection(MxTransaction transaction,
                                           String parentCollectionName,
                                           String firstCollectionName,
                                           String secondCollectionName,
                                           String methodSignature)
            throws RemoteException, MxInvalidTransactionException,
            MxInvalidGroupNameException, MxDuplicateGroupException,
            MxDuplicateCollectionException, MxInvalidCollectionException,
            MxCollectionPersistenceException, MxUndefinedCollectionException,
            MxCollectionMemberAddException, MxCollectionTreeLoopException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionMemberException;

    /**
     * Returns the MxCollectionMember created for newMemberID inside destinationCollectionID. The
     * int order and memberType arguments carry no range in the signature. It declares
     * MxCollectionTreeLoopException, so adding a member is declared as able to fail on a loop in
     * the collection tree.
     */
    MxCollectionMember addMemberToCollection(MxTransaction transaction,
                                             MxObjectID destinationCollectionID,
                                             MxObjectID newMemberID,
                                             String memberObjectName,
                                             boolean memberTypePermission,
                                             int order,
                                             int memberType,
                                             String memberLabel)
            throws RemoteException,
            MxInvalidTransactionException,
            MxCollectionPersistenceException,
            MxDuplicateCollectionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionException,
            MxCollectionMemberAddException, MxCollectionTreeLoopException,
            MxInvalidCollectionMemberException;

    //mark - Delete collection
    public void deleteCollection(MxTransaction transaction,
                                 MxObjectID collectionID) throws RemoteException, MxInvalidTransactionException
            , MxCollectionPersistenceException, MxCollectionMemberDeleteException,
            MxDuplicateObjectException,
            MxInvalidOperationException,
            MxUndefinedObjectException,
            MxInvalidObjectException, MxCollectionPersistenceException;

    /**
     * Pre-check for addMemberToCollection that takes the same two IDs. It returns a boolean yet
     * still declares tree-loop, member-add and invalid-member exceptions, so a caller must handle
     * both a false result and a thrown failure.
     */
    public boolean canMemberBeAdded(MxTransaction transaction,
                                    MxObjectID destinationCollectionID,
                                    MxObjectID newMemberID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxCollectionTreeLoopException,
            MxCollectionMemberAddException,
            MxInvalidCollectionMemberException;

    /**
     * Pre-check for moveCollectionMember with the arguments in a different order: destination
     * first, then member, then origin. It declares both member-delete and member-add exceptions,
     * one for each side of a move.
     */
    public boolean canMemberBeMoved(MxTransaction transaction,
                                    MxObjectID destinationCollectionID,
                                    MxObjectID movedMemberID,
                                    MxObjectID originCollectionID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxCollectionMemberDeleteException,
            MxCollectionMemberAddException,
            MxCollectionTreeLoopException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionMemberException;

    /**
     * Pre-check for removeMemberFromCollection. Its throws clause names the collection-level
     * MxUndefinedCollectionException and MxCollectionMemberDeleteException, while the removal
     * itself declares object-model exceptions instead.
     */
    public boolean canMemberBeRemoved(MxTransaction transaction,
                                      MxObjectID originCollectionID,
                                      MxObjectID movedMemberID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxCollectionMemberDeleteException,
            MxInvalidCollectionMemberException;

    //mark - create dynamic query
    public Query createDynamicQuery
            (
                    MxTransaction transaction, MxObjectID queryID)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedGroupException, MxInvalidTransactionException,
            DuplicateQueryException, MxUndefinedUserException, InvalidQueryException,
            MxUndefinedCollectionException, MxException;


    /**
     * Differs from createDynamicQuery above by the showHiddenObjects flag. It declares only
     * RemoteException and the general MxException, so callers catch failures at that broad level.
     */
    public Query
    createDynamicQueryForCombo(
            MxTransaction transaction,
            MxObjectID queryID,
            boolean showHiddenObjects)
            throws RemoteException, MxException;

    /**
     * Copies the collection with copiedCollectionID under newCollectionParentID with a new name
     * and returns the copy. Its throws clause joins the creation exceptions (duplicate collection,
     * group name) with the membership ones (member-add, tree loop) declared by the parented
     * addCollection.
     */
    public MxCollection copyCollection(MxTransaction transaction,
                                       MxObjectID copiedCollectionID,
                                       String newCollectionName,
                                       MxObjectID newCollectionParentID)
            throws MxUndefinedCollectionException,
            MxCollectionMemberAddException,
            MxCollectionPersistenceException,
            MxInvalidCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxCollectionTreeLoopException, MxDuplicateCollectionException,
            MxInvalidGroupNameException, MxDuplicateGroupException,
            RemoteException, MxInvalidTransactionException;

    //mark-get tree
    public DefaultMutableTreeNode findCollectionTree
            (
                    MxTransaction transaction,
                    MxObjectID parentCollectionID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException;

    /**
     * Has the same parameters and exceptions as findCollectionTree above, so the two differ only
     * by name. Any difference in what they return is decided by implementations. The result is a
     * Swing DefaultMutableTreeNode rooted at the given parent.
     */
    public DefaultMutableTreeNode findCollectionTreeNoAuth
            (
                    MxTransaction transaction,
                    MxObjectID parentCollectionID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException;

    //mark-get collection by mxobjectid
    MxCollection getCollection(MxTransaction transaction, MxObjectID collectionID)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException;

    //mark-get collection by name
    MxCollection getCollection(MxTransaction transaction, String collectionName)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException;

    /**
     * Reads one attribute as a String from a collection found by name. It is the read side of
     * setCollectionAttribute, which is also keyed by collection name.
     */
    public String getCollectionAttribute
            (
                    MxTransaction transaction,
                    String collectionName,
                    String attributeName)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException;

    //mark-get collections
    public List getCollections(MxTransaction transaction)
            throws RemoteException, MxInvalidTransactionException;

    /**
     * Declares no collection-lookup exception, so an attribute value that matches nothing cannot
     * surface as a checked MxUndefinedCollectionException. The result is a raw List.
     */
    public List getCollectionsByAttribute
            (
                    MxTransaction transaction,
                    String attributeName,
                    String attributeValue)
            throws RemoteException, MxInvalidTransactionException;

    /**
     * Renames the collection with the given ID. Besides MxUndefinedCollectionException it declares
     * the object-model duplicate, undefined, invalid-operation and invalid-object exceptions,
     * which callers must handle as well as the persistence failure.
     */
    void setCollectionName(
            MxTransaction transaction,
            MxObjectID collectionID,
            String newName)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxCollectionPersistenceException, MxUndefinedObjectException,
            MxDuplicateObjectException,
            MxInvalidOperationException,
            MxInvalidObjectException;

    //mark-get collection member
    MxCollectionMember getCollectionMember(
            MxTransaction transaction,
            MxObjectID collectionID,
            MxObjectID memberObjectID)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
            MxInvalidCollectionMemberException;

    /**
     * Name-keyed counterpart of the ID-based getCollectionMember above. It declares the same three
     * collection and member exceptions, listed in a different order.
     */
    MxCollectionMember getCollectionMember(
            MxTransaction transaction,
            String collectionName,
            String memberName)
            throws RemoteException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxInvalidCollectionMemberException,
            MxUndefinedCollectionMemberException;


    //mark-get collection members
    List getCollectionMembers
            (
                    MxTransaction transaction, MxObjectID collectionID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException;

    /**
     * Same parameters and exceptions as getCollectionMembers above; only the name sets the
     * variants apart. The raw List leaves the element type to implementations.
     */
    List getCollectionMembersNoAuth(
            MxTransaction transaction,
            MxObjectID collectionID)
            throws RemoteException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException;

    /**
     * Another variant with a signature identical to getCollectionMembers. The visible contract
     * does not say how its result differs from the other variants.
     */
    List getCollectionMembersShowHidden
            (
                    MxTransaction transaction, MxObjectID collectionID)
            throws RemoteException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException;

    //mark- get event from combo
    MxObject getEventCollFromCombo(
            MxTransaction transaction,
            String comboName)
            throws RemoteException, MxInvalidTransactionException,
            MxInvalidCollectionException, MxUndefinedCollectionException,
            MxInvalidCollectionMemberException;

    /**
     * ID-keyed overload of getEventCollFromCombo, with the same exceptions as the name-keyed form
     * above. The result is returned as a general MxObject.
     */
    MxObject getEventCollFromCombo(
            MxTransaction transaction,
            MxObjectID comboID)
            throws RemoteException, MxInvalidTransactionException,
            MxInvalidCollectionException, MxUndefinedCollectionException,
            MxInvalidCollectionMemberException;

    /**
     * Resolves a member ID to an MxObject. It declares no collection exception, only
     * MxInvalidCollectionMemberException, so no collection ID is involved in the lookup.
     */
    MxObject getMemberObject(
            MxTransaction transaction, MxObjectID memberID)
            throws RemoteException, MxInvalidCollectionMemberException,
            MxInvalidTransactionException;


    /**
     * Takes a collection ID and declares the same exceptions as getCollectionMembers. The raw List
     * result does not show whether its elements are members or their objects.
     */
    List getMemberObjectList
            (
                    MxTransaction transaction, MxObjectID collectionID)
            throws RemoteException,
            MxInvalidTransactionException, MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException;

    /**
     * Takes an MxCollectionMember already in hand rather than an ID. Apart from the transaction
     * and remote errors it declares no lookup exception.
     */
    String getMemberObjectName(
            MxTransaction transaction,
            MxCollectionMember member)
            throws RemoteException, MxInvalidTransactionException;


    /**
     * Same shape as getMemberObjectName, returning a String by a separate call for the member's
     * display form.
     */
    String getMemberObjectDisplayName(
            MxTransaction transaction,
            MxCollectionMember member)
            throws RemoteException, MxInvalidTransactionException;


    /**
     * Looks up an MxObject by name alone. Its only lookup failure in the signature is
     * MxInvalidCollectionMemberException.
     */
    MxObject getMxObjectByName(
            MxTransaction transaction, String name)
            throws RemoteException, MxInvalidTransactionException,
            MxInvalidCollectionMemberException;

    //mark- get system from combo


    MxObject getSysCollFromCombo
            (
                    MxTransaction transaction, MxObjectID comboID)
            throws RemoteException,
            MxInvalidTransactionException,
            MxInvalidCollectionException, MxUndefinedCollectionException,
            MxInvalidCollectionMemberException;

    //mark- get system from combo by name
    MxObject getSysCollFromCombo(
            MxTransaction transaction, String comboName)
            throws RemoteException,
            MxInvalidTransactionException,
            MxInvalidCollectionException,
            MxUndefinedCollectionException,
            MxInvalidCollectionMemberException;

    /**
     * Declares only RemoteException and MxInvalidTransactionException, so callers get no checked
     * signal when the named collection is absent for that user ID.
     */
    public MxCollection getUserPrivateCollection
            (
                    MxTransaction transaction,
                    MxObjectID userID,
                    String collectionName)
            throws RemoteException, MxInvalidTransactionException;


    /**
     * ID-keyed move with the order origin, member, destination, which differs from the argument
     * order of canMemberBeMoved. MxInvalidCollectionOperationException appears twice in its throws
     * list; Java accepts the repeat.
     */
    void moveCollectionMember(
            MxTransaction transaction,
            MxObjectID originCollectionID,
            MxObjectID memberObjectID,
            MxObjectID destinationCollectionID)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxDuplicateCollectionException, MxCollectionTreeLoopException,
            MxCollectionMemberAddException, MxCollectionMemberDeleteException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionMemberException;

    /**
     * Name-keyed move. On top of the ID form's exceptions it declares MxInvalidObjectException, so
     * resolving the three names adds an object-level failure.
     */
    void moveCollectionMember(
            MxTransaction transaction,
            String originCollectionName,
            String memberObjectName,
            String destinationCollectionName)
            throws RemoteException, MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxDuplicateCollectionException,
            MxCollectionTreeLoopException, MxCollectionMemberAddException,
            MxInvalidObjectException,
            MxCollectionMemberDeleteException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionMemberException;


    /**
     * Removal declares object-model exceptions plus member-delete and persistence exceptions, but
     * no MxUndefinedCollectionException, so an unknown origin is not reported through that type.
     */
    void removeMemberFromCollection(
            MxTransaction transaction,
            MxObjectID originCollectionID,
            MxObjectID removedObjectID)
            throws RemoteException, MxInvalidTransactionException,
            MxDuplicateObjectException,
            MxUndefinedObjectException,
            MxInvalidOperationException,
            MxInvalidObjectException,
            MxCollectionPersistenceException, MxCollectionMemberDeleteException;


    /**
     * Replaces the members of one collection with allMembers, a raw List whose element type the
     * signature leaves open. It declares both member-add and member-delete exceptions, as well as
     * tree-loop failures.
     */
    void resetAllMembers(
            MxTransaction transaction, MxObjectID collectionID,
            List allMembers)
            throws MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException, MxInvalidCollectionException,
            MxCollectionPersistenceException,
            MxDuplicateCollectionException,
            MxCollectionTreeLoopException,
            MxCollectionMemberAddException, MxCollectionMemberDeleteException,
            RemoteException;


    /**
     * Write side of getCollectionAttribute, keyed by collection name. All three String arguments
     * have no declared constraints.
     */
    void setCollectionAttribute(
            MxTransaction transaction,
            String collectionName,
            String attributeName, String attributeValue)
            throws MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionException,
            MxCollectionPersistenceException, MxDuplicateCollectionException,
            RemoteException;

    //mark- set properties
    void setProperties(
            MxTransaction transaction,
            MxCollectionMember collectionMember)
            throws MxInvalidTransactionException,
            MxUndefinedCollectionException,
            MxUndefinedCollectionMemberException,
            MxInvalidCollectionOperationException,
            MxInvalidCollectionException,
            MxCollectionPersistenceException, MxDuplicateCollectionException,
            MxCollectionMemberDeleteException,
            RemoteException;

    //mark- get collections for one object
    public Set getCollectionsForObject
            (
                    MxTransaction transaction, MxObjectID objectID)
            throws RemoteException, MxInvalidTransactionException;


    /**
     * Writes a whole MxCollection in the given transaction. It declares the object-model
     * exceptions together with MxCollectionPersistenceException, matching the throws clauses of
     * setCollectionName and removeMemberFromCollection.
     */
    public void persistCollection(MxTransaction transaction, MxCollection collection) throws RemoteException, MxInvalidTransactionException, MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException, MxInvalidObjectException, MxCollectionPersistenceException;

}
