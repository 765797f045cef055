/*
 * Declares the collection operations a client can call, extending MxClient: creating, copying,
 * renaming and deleting collections, adding, moving, removing and resetting members, reading
 * collections, members and attributes, and building Query objects and Swing tree nodes.
 * Collections and members are addressed either by MxObjectID or by name string, and many
 * operations come in both forms with matching throws clauses. Every method declares
 * MxFailedAuthenticationException, so any call can fail authentication whatever else it checks.
 * The List results are raw types, so these signatures do not fix the element type and callers cast
 * what they read.
 */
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

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public interface MxCollectionClient extends MxClient {

	/**
	 * Builds a collection under the parent parentId from a group name, a collection name, the
	 * dynamic-query flag and desired state and severity ints, and returns the new MxCollection;
	 * the allowed ranges of the two ints are not fixed by this signature.
	 */
	MxCollection addCollection(MxObjectID parentId, MxGroupName groupName, String colName,
			boolean dynamicQueryFlag, int desiredState, int desiredSeverity)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateCollectionException, MxInvalidCollectionException, MxCollectionPersistenceException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxCollectionMemberAddException, MxDuplicateGroupException, MxInvalidGroupNameException,
			MxCollectionTreeLoopException;

	/**
	 * Takes a caller-built MxCollection instead of its parts and returns nothing; its throws
	 * clause is the same as the overload above, so both forms can share one set of catch blocks.
	 */
	void addCollection(MxObjectID parentId, MxCollection collection)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateCollectionException, MxInvalidCollectionException, MxCollectionPersistenceException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxCollectionMemberAddException, MxDuplicateGroupException, MxInvalidGroupNameException,
			MxCollectionTreeLoopException;

	/**
	 * Takes no parent id, and its throws clause leaves out the undefined-collection, member-add,
	 * invalid-operation and tree-loop exceptions that the parent-based overloads declare.
	 */
	MxCollection addCollection(String internalGroupName, String groupName, boolean dynamicQueryFlag,
			int desiredState, int desiredSeverity)
			throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidGroupNameException,
			MxDuplicateCollectionException, MxInvalidCollectionException, MxDuplicateGroupException,
			MxCollectionPersistenceException;

	/**
	 * Adds objId to collectionId and returns the resulting member record; type and userAttributes
	 * are free strings whose format the signature does not constrain, and the throws clause
	 * includes MxCollectionTreeLoopException alongside the add and persistence failures.
	 */
	MxCollectionMember addMemberToCollection(MxObjectID collectionId,
			MxObjectID objId, String type, boolean isDynamicQuery, int desiredState, int desiredSeverity,
			String userAttributes)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxCollectionPersistenceException, MxDuplicateCollectionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidObjectException,
			MxInvalidCollectionException, MxCollectionMemberAddException, MxCollectionTreeLoopException,
			MxInvalidCollectionMemberException;


	/**
	 * Answers with a boolean but also declares tree-loop, member-add and invalid-member
	 * exceptions, so a caller has to handle both a false result and an exception.
	 */
	boolean canMemberBeAdded(MxObjectID collectionId, MxObjectID objectId)
			throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxUndefinedCollectionException, MxCollectionTreeLoopException,
			MxCollectionMemberAddException, MxInvalidCollectionMemberException;

	/**
	 * Takes the object first and then the source and target collections, unlike canMemberBeAdded
	 * and canMemberBeRemoved, which take the collection id first; its throws clause covers those
	 * of both checks plus MxInvalidCollectionOperationException.
	 */
	boolean canMemberBeMoved(MxObjectID objectId,
			MxObjectID fromCollectionId, MxObjectID toCollectionId)
			throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
			MxCollectionMemberDeleteException, MxCollectionMemberAddException, MxCollectionTreeLoopException,
			MxInvalidCollectionMemberException, MxInvalidCollectionOperationException;

	boolean canMemberBeRemoved(MxObjectID collectionId, MxObjectID objectId)
			throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException,
			MxCollectionMemberDeleteException, MxInvalidCollectionMemberException;

	/**
	 * Copies collectionIdToCopy into a new collection named newCollectionName in the group
	 * newCollectionGroupId and returns the copy; group-name and duplicate-group exceptions are
	 * declared besides the collection ones.
	 */
	MxCollection copyCollection(MxObjectID collectionIdToCopy, String newCollectionName,
			MxObjectID newCollectionGroupId)
			throws MxFailedAuthenticationException,
			MxInvalidTransactionException, MxUndefinedCollectionException, MxCollectionMemberAddException,
			MxCollectionPersistenceException, MxInvalidCollectionException, MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException, MxCollectionTreeLoopException, MxDuplicateCollectionException,
			MxInvalidGroupNameException, MxDuplicateGroupException;

	/**
	 * The only method here that declares the query-manager exceptions DuplicateQueryException and
	 * InvalidQueryException and MxUndefinedUserException, along with the broad MxException.
	 */
	Query createDynamicQuery(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxUndefinedGroupException,
			MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException,
			InvalidQueryException, MxUndefinedCollectionException, MxException;

	/**
	 * Its throws clause is just MxFailedAuthenticationException and the broad MxException, so
	 * callers catch MxException rather than specific collection failures.
	 */
	Query createDynamicQueryForCombo(MxObjectID comboId, boolean eventCollection)
			throws MxFailedAuthenticationException, MxException;

	/**
	 * Takes a collection id but declares object-model exceptions (duplicate, undefined and invalid
	 * object, invalid operation) and group exceptions rather than MxUndefinedCollectionException.
	 */
	void deleteCollection(MxObjectID colId)
			 throws MxFailedAuthenticationException, MxInvalidTransactionException, MxCollectionPersistenceException,
			MxCollectionMemberDeleteException, MxDuplicateObjectException, MxInvalidOperationException, MxUndefinedObjectException,
			MxInvalidObjectException, MxDuplicateGroupException, MxInvalidGroupNameException;

	MxCollection getCollection(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException;

	/**
	 * Name-based counterpart of the id lookup above, with the same three declared exceptions.
	 */
	MxCollection getCollection(String name)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException;

	/**
	 * Returns a Swing DefaultMutableTreeNode, so the result can be walked with that class's child
	 * and enumeration methods; what each node's user object holds is not fixed by this signature.
	 */
	DefaultMutableTreeNode findCollectionTree(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException;

	/**
	 * Differs from findCollectionTree only in name: parameter, result type and throws clause
	 * match.
	 */
	DefaultMutableTreeNode findCollectionTreeNoAuth(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException;

	/**
	 * Reads one attribute of the collection named collectionName as a string;
	 * setCollectionAttribute further down writes such a value, also by collection name.
	 */
	String getCollectionAttribute(String collectionName, String attributeName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException;

	/**
	 * Unlike getCollection, declares MxUndefinedObjectException instead of
	 * MxUndefinedCollectionException.
	 */
	List getCollections()
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException;

	/**
	 * Declares no not-found exception, only authentication and transaction ones, so an empty
	 * search cannot be reported through a checked exception.
	 */
	List getCollectionsByAttribute(String attribute, String attValue)
			throws MxFailedAuthenticationException, MxInvalidTransactionException;

	MxCollectionMember getCollectionMember(MxObjectID collectionId,
			MxObjectID objId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionMemberException;

	/**
	 * Looks the member up by collection name and member object name instead of ids; the exceptions
	 * match the id form in a different order.
	 */
	MxCollectionMember getCollectionMember(String collectionName,
			String memberObjectName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxInvalidCollectionMemberException, MxUndefinedCollectionMemberException;

	/**
	 * This and the next two member-list readers take the same id and declare the same four
	 * exceptions, differing only in name; each returns a raw List.
	 */
	List getCollectionMembersNoAuth(MxObjectID colId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException;

	List getCollectionMembersShowHidden(MxObjectID colId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException;

	List getCollectionMembers(MxObjectID colId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException;

	/**
	 * Goes the other way from the member readers, taking an object id rather than a collection id;
	 * the throws clause matches theirs.
	 */
	List getCollectionsForObject(MxObjectID objID)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException;

	/**
	 * Returns a plain MxObject, not an MxCollection; the String overload below declares the same
	 * exceptions.
	 */
	MxObject getEventCollFromCombo(MxObjectID collIdFromMember)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidCollectionException, MxUndefinedCollectionException, MxInvalidCollectionMemberException;

	MxObject getEventCollFromCombo(String internalGroupName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidCollectionException, MxUndefinedCollectionException,MxInvalidCollectionMemberException;

	/**
	 * Takes the member record itself rather than ids, and like getMemberObjectName declares only
	 * authentication and transaction exceptions.
	 */
	String getMemberObjectDisplayName(MxCollectionMember memberObject)
			throws MxFailedAuthenticationException, MxInvalidTransactionException;

	List getMemberObjectList(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException;

	/**
	 * Takes memberObjectId alone, with no collection id, so the lookup is not tied to one
	 * collection.
	 */
	MxObject getMemberObject(MxObjectID memberObjectId)
			throws MxFailedAuthenticationException, MxInvalidCollectionMemberException, MxInvalidTransactionException;


	/**
	 * Looks up by name and declares MxInvalidObjectException together with
	 * MxInvalidCollectionMemberException.
	 */
	MxObject getMxObjectByName(String memberName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidObjectException, MxInvalidCollectionMemberException;

	String getMemberObjectName(MxCollectionMember memberObject)
			throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Same shape as getEventCollFromCombo: an id overload and a String overload, each returning
	 * MxObject with the same five declared exceptions.
	 */
	MxObject getSysCollFromCombo(MxObjectID combo)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidCollectionException, MxUndefinedCollectionException,MxInvalidCollectionMemberException;

	MxObject getSysCollFromCombo(String comboAttributeName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidCollectionException, MxUndefinedCollectionException,MxInvalidCollectionMemberException;

	/**
	 * Declares no not-found exception for an unknown user or collection name.
	 */
	MxCollection getUserPrivateCollection(MxObjectID userId, String collName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Argument order (member, from, to) matches canMemberBeMoved, so the same three ids can be
	 * checked first and then moved.
	 */
	void moveCollectionMember(MxObjectID memberObId, MxObjectID fromColId, MxObjectID toColId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionTreeLoopException, MxCollectionMemberAddException, MxCollectionMemberDeleteException,
			MxInvalidCollectionOperationException, MxInvalidCollectionMemberException;

	/**
	 * Name-based form of the move; its throws clause also lists MxInvalidObjectException.
	 */
	void moveCollectionMember(String memberName, String currColName, String newColName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionTreeLoopException, MxCollectionMemberAddException, MxInvalidObjectException, MxCollectionMemberDeleteException,
			MxInvalidCollectionOperationException, MxInvalidCollectionMemberException;

	/**
	 * Persists a caller-held MxCollection and declares object-model exceptions next to
	 * MxCollectionPersistenceException.
	 */
	void persistCollection(MxCollection collection)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException,
			MxInvalidObjectException, MxCollectionPersistenceException;

	/**
	 * Collection id comes first here, as in canMemberBeRemoved.
	 */
	void removeMemberFromCollection(MxObjectID colId, MxObjectID objId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException,
			MxInvalidObjectException, MxCollectionPersistenceException,MxCollectionMemberDeleteException;

	/**
	 * objectsToInclude is a raw List, so the compiler does not check what its elements are.
	 */
	void resetAllMembers(MxObjectID collectionId, List objectsToInclude)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionTreeLoopException, MxCollectionMemberAddException, MxCollectionMemberDeleteException;

	void setCollectionAttribute(String collectionName, String attName, String attValue)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException;

	/**
	 * Renames by id and, like persistCollection, declares the object-model exceptions.
	 */
	void setCollectionName(MxObjectID colId, String newColName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxCollectionPersistenceException, MxUndefinedObjectException,
			MxDuplicateObjectException, MxInvalidOperationException, MxInvalidObjectException;

	/**
	 * Takes only the member record, so it must carry whatever identifies its collection and
	 * object.
	 */
	void setProperties(MxCollectionMember member)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException;

    /**
     * Combo built from three existing collection ids; the ids are MxObjectIDs, not names.
     */
    MxCollection addComboCollection(String groupName,
			MxObjectID eventSetColPreTranslationId, MxObjectID eventSetColIdToBeTranslated,
			MxObjectID systemSetColIdToBeTranslated)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidGroupNameException, MxDuplicateGroupException, MxDuplicateCollectionException,
			MxInvalidCollectionException, MxCollectionPersistenceException, MxUndefinedCollectionException,
			MxCollectionMemberAddException, MxCollectionTreeLoopException, MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException, MxInvalidCollectionMemberException;


	/**
	 * Combo built from strings only, a report name and an event filter, with no collection ids;
	 * its throws clause matches the id-based overload in a different order.
	 */
	MxCollection addComboCollection(String internalGroupName, String groupName,
			String fullyQualifiedReportName, String eventFilter)
			throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidGroupNameException,
			MxDuplicateGroupException, MxDuplicateCollectionException, MxInvalidCollectionException,
			MxCollectionPersistenceException, MxUndefinedCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidCollectionMemberException;
}
