/*
 * Exposes collection-management operations over Java RMI by exporting itself as a remote object
 * and forwarding each call, unchanged, to one local collection controller obtained at
 * construction. Every public method passes its arguments in the same order to the same-named
 * method of that delegate and returns whatever the delegate returns. The delegate's checked
 * exceptions propagate to the caller untouched, because no method catches anything. All methods
 * except the two listener methods take the caller's transaction first. Apart from the delegate
 * reference no state is kept here, so validation, persistence and event handling all happen in the
 * delegate.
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
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc
 */
public class MxCollectionControllerImpl extends UnicastRemoteObject implements MxCollectionControllerIfc {

   /** The Collection Controller. */   
   MxCollectionController collectionController = null;

   /**
    * Create the remote implementation.
	* @see java.rmi.server.UnicastRemoteObject#UnicastRemoteObject()
	*/
	public MxCollectionControllerImpl() throws MxObjectPersistenceException, RemoteException {
      // The no-argument UnicastRemoteObject constructor exports this object on an anonymous port,
      // which is one source of the declared RemoteException. The delegate is fetched only after
      // export succeeds. If the lookup throws MxObjectPersistenceException, construction fails and
      // no instance is returned. Every method below dereferences the delegate without a null
      // check, so they all rely on this assignment having happened.
      super();
      
	  // delegate to the local default Collection Controller
      collectionController = MxCollectionController.getDefaultCollectionController();
   }

	/*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addCollection(MxTransaction, MxObjectID, MxCollection)
    */
   public void addCollection(MxTransaction transaction, MxObjectID parentCollectionId, MxCollection collection)
	   throws MxInvalidTransactionException, MxDuplicateCollectionException, MxInvalidCollectionException, 
	   MxCollectionPersistenceException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException,  
	   MxInvalidCollectionOperationException, MxCollectionMemberAddException, MxCollectionTreeLoopException, 	   
	   MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
	    // The caller passes an already-built collection and the id of the parent to attach it
	    // under. This overload returns nothing, so a caller that needs the stored result must look
	    // the collection up afterwards, for example with getCollection.
	    collectionController.addCollection(transaction, parentCollectionId, collection);
	} 
	
	/**
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addCollection(MxTransaction, MxObjectID, MxGroupName, String, boolean, int, int)
	*/
	public MxCollection addCollection(MxTransaction transaction, MxObjectID parentCollectionId, MxGroupName collectionName, String defaultView, 
			boolean isHidden, int editFlags, int type) throws MxInvalidTransactionException, MxDuplicateCollectionException, 
			MxInvalidCollectionException, MxCollectionPersistenceException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, 
			MxInvalidCollectionOperationException, MxCollectionMemberAddException, MxCollectionTreeLoopException, MxDuplicateGroupException, 
			MxInvalidGroupNameException, RemoteException {
		// This overload builds the collection from its parts and returns what the delegate
		// created. The integers editFlags and type are forwarded without any range check, so their
		// valid values are whatever the delegate accepts. A call that transposes editFlags and
		// type still compiles, because both are plain ints.
		return collectionController.addCollection(transaction, parentCollectionId, collectionName, defaultView, isHidden, editFlags, type);
	}
	
	/*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addCollection(MxTransaction, String collectionName, String defaultView, 
    * boolean isHidden, int editFlags, int type)
    */
	public MxCollection addCollection(MxTransaction transaction, String collectionName, String defaultView, boolean isHidden, int editFlags, int type)
	   throws RemoteException, MxInvalidTransactionException, MxInvalidGroupNameException, MxDuplicateCollectionException, MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateGroupException, MxInvalidGroupNameException  {
	    // This String-name variant takes no parent id. Its throws clause omits the
	    // undefined-collection, member-add and tree-loop exceptions that the parent-id overloads
	    // declare, so those cannot reach a caller of this form as checked exceptions.
	    return collectionController.addCollection(transaction, collectionName, defaultView, isHidden, editFlags, type);
	}
	
	
	/**
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addMemberToCollection(MxTransaction, MxObjectID, MxObjectID, String, boolean, int, int, String)
	*/
	public MxCollectionMember addMemberToCollection(MxTransaction transaction, MxObjectID collectionId, MxObjectID memberObjID, String objectType,
		boolean hidden, int displayStatusFlag, int editFlags, String defaultView) throws MxInvalidTransactionException, MxCollectionPersistenceException,
		MxDuplicateCollectionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
		MxInvalidCollectionException, MxCollectionMemberAddException, MxCollectionTreeLoopException, MxInvalidCollectionMemberException, RemoteException {
		// Arguments go through in declaration order: objectType sits between the member id and the
		// hidden flag, and displayStatusFlag comes before editFlags. Swapping those two ints at a
		// call site compiles silently and would store the wrong flags.
		return collectionController.addMemberToCollection(transaction, collectionId, memberObjID, objectType, hidden, displayStatusFlag, editFlags, defaultView);
	}
 
    /*
     * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#canMemberBeAdded(MxTransaction, MxObjectID, MxObjectID)
     */
    public boolean canMemberBeAdded(MxTransaction transaction, MxObjectID parentCollID, MxObjectID memObjID) throws RemoteException, MxInvalidTransactionException,
    	MxUndefinedCollectionException, MxCollectionTreeLoopException, MxCollectionMemberAddException, MxInvalidCollectionMemberException  {
    	// This only relays the delegate's boolean and changes nothing itself. Nothing here ties a
    	// true result to a later addMemberToCollection call, so that call still has to handle its
    	// own declared exceptions.
    	return collectionController.canMemberBeAdded(transaction, parentCollID, memObjID);    	
    }
    
    /*
     * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#canMemberBeMoved(MxTransaction, MxObjectID, MxObjectID, MxObjectID)
     */
    public boolean canMemberBeMoved(MxTransaction transaction, MxObjectID fromParentCollID, MxObjectID memObjID, MxObjectID toParentCollID) throws RemoteException, 
    	MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxCollectionMemberDeleteException, MxCollectionMemberAddException, 
    	MxCollectionTreeLoopException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionOperationException {
    	// The arguments are the source collection, the member, then the destination collection.
    	// This is the same order moveCollectionMember uses, so a caller can check and then move
    	// with identical arguments. MxInvalidCollectionOperationException appears twice in the
    	// throws clause, which Java accepts.
    	return collectionController.canMemberBeMoved(transaction, fromParentCollID, memObjID, toParentCollID);
    }
    
    /*
     * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#canMemberBeRemoved(MxTransaction, MxObjectID, MxObjectID)
     */
    public boolean canMemberBeRemoved(MxTransaction transaction, MxObjectID parentCollID, MxObjectID memObjID) throws RemoteException, MxInvalidTransactionException,
    	MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxCollectionMemberDeleteException, MxInvalidCollectionMemberException {
    	// This is the check that pairs with removeMemberFromCollection. It declares the
    	// member-delete exception, but its result is only the delegate's boolean.
    	return collectionController.canMemberBeRemoved(transaction, parentCollID, memObjID);
    }   
	
	
	/**
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#copyCollection(MxTransaction, MxObjectID, String, MxObjectID)
	*/	
	public MxCollection copyCollection(MxTransaction transaction, MxObjectID existingCollID, String newCollName, MxObjectID parentCollID)
		throws MxUndefinedCollectionException, MxCollectionMemberAddException, MxCollectionPersistenceException, MxInvalidCollectionException,
		MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxCollectionTreeLoopException, MxDuplicateCollectionException, 
		MxInvalidGroupNameException, MxDuplicateGroupException, RemoteException, MxInvalidTransactionException   {
		// The argument order is existing id, new name, then parent id. This differs from
		// addCollection, where the parent id comes first, so mixing up the two MxObjectID
		// arguments compiles but targets the wrong collection.
		MxCollection copiedColl = collectionController.copyCollection(transaction, existingCollID, newCollName, parentCollID);
		// The local variable adds no processing. The delegate's result, including null if it
		// produces one, goes back as is.
		return copiedColl;
	}

    /*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#createDynamicQuery(MxTransaction, MxObjectID)
    */
    public Query createDynamicQuery(MxTransaction transaction, MxObjectID collectionID) throws RemoteException,  MxInvalidTransactionException,
    	MxUndefinedGroupException, MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException, InvalidQueryException, 
    	MxUndefinedCollectionException, MxException {
    	// The delegate builds a Query for the given collection. Declaring MxException widens the
    	// throws clause to that type and its subtypes, beyond the specific exceptions listed.
    	// MxInvalidTransactionException is listed twice, which Java allows.
    	return collectionController.createDynamicQuery(transaction, collectionID);
	    } 

	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#createDynamicQueryForCombo(MxTransaction, MxObjectID, boolean)
	 */
	public Query createDynamicQueryForCombo(MxTransaction transaction, MxObjectID collectionID, boolean isResultSystemList) throws RemoteException,
		MxException {
		// The isResultSystemList flag is forwarded untouched, and how it shapes the query is
		// decided by the delegate. Only MxException and RemoteException are declared, so callers
		// catch the broad type.
		return collectionController.createDynamicQueryForCombo(transaction, collectionID, isResultSystemList);
	}
    
    /*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#findCollectionTree(MxTransaction, MxObjectID)
    */
    public DefaultMutableTreeNode findCollectionTree(MxTransaction transaction, MxObjectID collectionID) throws RemoteException, MxInvalidTransactionException,
    	MxUndefinedCollectionException {
    	// This returns a Swing tree node. When called through the RMI stub, the whole object graph
    	// reachable from that node is serialized back to the caller, including its children and
    	// any serializable user objects. A deep hierarchy therefore arrives in one large response
    	// rather than through repeated calls.
    	return collectionController.findCollectionTree(transaction, collectionID);
    }
 
    /*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#findCollectionTreeNoAuth(MxTransaction, MxObjectID)
    */
   public DefaultMutableTreeNode findCollectionTreeNoAuth(
      MxTransaction transaction,
      MxObjectID collectionID)
      throws RemoteException, MxInvalidTransactionException, MxUndefinedCollectionException {
      // This has the same arguments, exceptions and return type as findCollectionTree but forwards
      // to the delegate's NoAuth method. Any difference between the two results comes from the
      // delegate, not from this wrapper.
      return collectionController.findCollectionTreeNoAuth(transaction, collectionID);
   }
    
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#deleteCollection(MxTransaction, MxObjectID)
	 */
	public void deleteCollection(MxTransaction transaction, MxObjectID collectionId)
			throws MxInvalidTransactionException, MxCollectionPersistenceException,
					MxCollectionMemberDeleteException, MxDuplicateObjectException, 
					MxInvalidOperationException, MxUndefinedObjectException,
					MxInvalidObjectException, MxCollectionPersistenceException, RemoteException {
		// Deletion is keyed by id. This wrapper does not look at the collection's members or
		// children first, so any rule about non-empty collections lives in the delegate.
		// MxCollectionPersistenceException is listed twice in the throws clause, which Java
		// permits.
		collectionController.deleteCollection(transaction, collectionId);
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollection(MxTransaction, MxObjectID)
	 */
	public MxCollection getCollection(MxTransaction transaction, MxObjectID collectionId) throws MxInvalidTransactionException, MxUndefinedCollectionException, RemoteException {
		// There is no null check here, so whatever the delegate does for an unknown id, whether it
		// throws or returns null, reaches the caller unchanged.
		return collectionController.getCollection(transaction, collectionId);
	}
	
	/* 
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollection(MxTransaction, java.lang.String)
	*/
	public MxCollection getCollection(MxTransaction transaction, String collectionName) throws MxInvalidTransactionException, MxUndefinedCollectionException, RemoteException {
	    // Java picks this overload at compile time when the second argument is a String. A bare
	    // null literal would be ambiguous between this overload and the MxObjectID one, so it
	    // needs a cast.
	    return collectionController.getCollection(transaction, collectionName);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionAttribute(MxTransaction, String, String)
	 */
	public String getCollectionAttribute(MxTransaction transaction, String collectionName, String attrName)
		throws RemoteException, MxInvalidTransactionException, MxUndefinedCollectionException {
		// This reads one named attribute of a collection addressed by name rather than by id. The
		// String result comes straight from the delegate.
		return collectionController.getCollectionAttribute(transaction, collectionName, attrName);
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollections(MxTransaction)
	 */
	public List getCollections(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
		// The result is a raw List, as with every List-returning method here, so element types are
		// unchecked and callers cast each element themselves.
		return collectionController.getCollections(transaction);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionsByAttribute(MxTransaction, String, String)
	 */
	public List getCollectionsByAttribute(MxTransaction transaction, String attrName, String attrValue)
		throws RemoteException, MxInvalidTransactionException {
		// Both strings pass through unchanged and all matching is done by the delegate. The raw
		// List that comes back may be empty; this wrapper neither adds to it nor filters it.
		return collectionController.getCollectionsByAttribute(transaction, attrName, attrValue);
	}

	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#setCollectionAttribute(MxTransaction, String, String, String)
	 */
	public void setCollectionAttribute(MxTransaction transaction, String collName, String attrName, String attrValue)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException, RemoteException {
			// This is the write counterpart of getCollectionAttribute and is likewise addressed by
			// collection name. It declares persistence and duplicate-collection exceptions, and
			// any of them the delegate raises comes back as that same checked type.
			collectionController.setCollectionAttribute(transaction, collName, attrName, attrValue);
	}

	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#setCollectionName(MxTransaction, MxObjectID, String)
	 * @param collectionId The MxObjectID of the collection to rename.
	 * @param collectionName The new name of the collection.
	 */
	public void setCollectionName(MxTransaction transaction, MxObjectID collectionId, String collectionName) throws MxInvalidTransactionException, MxUndefinedCollectionException, MxCollectionPersistenceException, MxUndefinedObjectException, MxDuplicateObjectException, MxInvalidOperationException, MxInvalidObjectException, RemoteException {
		// Renaming is keyed by the collection's object id, not its current name. The object-model
		// exceptions it declares, such as the duplicate-object and invalid-operation types,
		// propagate without translation.
		collectionController.setCollectionName(transaction, collectionId, collectionName);
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionMember(MxTransaction, MxObjectID, MxObjectID)
	 */
	public MxCollectionMember getCollectionMember(MxTransaction transaction, MxObjectID collectionId, MxObjectID memberId) throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionMemberException, RemoteException {
		// Both the collection and the member are identified by object id. There are four possible
		// undefined or invalid exceptions, and each passes through as thrown.
		return collectionController.getCollectionMember(transaction, collectionId, memberId);
	}
	
	/*
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionMember(MxTransaction, java.lang.String, java.lang.String)
	*/
	public MxCollectionMember getCollectionMember(MxTransaction transaction, String collectionName, String memberName)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionMemberException, RemoteException {
		// This is the name-based twin of the id lookup above. Because both key arguments are
		// Strings, passing ids rendered as text selects this overload rather than the MxObjectID
		// one.
		return collectionController.getCollectionMember(transaction, collectionName, memberName);
	}
	
	/**
	 * Returns the members of a collection.
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionMembers(MxTransaction, MxObjectID)
	 */		
	public List getCollectionMembers(MxTransaction transaction, MxObjectID collectionId)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, RemoteException {
		// This forwards to the default member listing. The NoAuth and ShowHidden methods below
		// take identical arguments and exceptions and differ only in which delegate method they
		// reach, so picking the wrong one compiles without any warning.
		return collectionController.getCollectionMembers(transaction, collectionId);
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionMembersNoAuth(MxTransaction, MxObjectID)	
	 */
	public List getCollectionMembersNoAuth(MxTransaction transaction, MxObjectID collectionId)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, RemoteException {
		// This is the same call shape as getCollectionMembers but routed to the delegate's NoAuth
		// listing. This wrapper applies no filtering of its own.
		return collectionController.getCollectionMembersNoAuth(transaction, collectionId);
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionMembersShowHidden(MxTransaction, MxObjectID)	
	 */
	public List getCollectionMembersShowHidden(MxTransaction transaction, MxObjectID collectionId)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, RemoteException {
		// This routes to the delegate's ShowHidden listing. Any difference from the plain listing
		// is produced by the delegate.
		return collectionController.getCollectionMembersShowHidden(transaction, collectionId);
	}
	
	/*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#moveCollectionMember(MxTransaction, MxObjectID, MxObjectID, MxObjectID)
    */
	public void moveCollectionMember(MxTransaction transaction, MxObjectID fromParentCollID, MxObjectID memberObjID, MxObjectID toParentCollID)
	   throws RemoteException, MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionException,
	   MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionTreeLoopException, MxCollectionMemberAddException, MxCollectionMemberDeleteException, MxInvalidCollectionMemberException,
       MxInvalidCollectionOperationException {
        // This is the id form of a move, with source, member and destination in the same order as
        // canMemberBeMoved. MxInvalidCollectionOperationException is declared twice, which Java
        // allows.
        collectionController.moveCollectionMember(transaction, fromParentCollID, memberObjID, toParentCollID);
	 }
    
   /*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#moveCollectionMember(MxTransaction, String, String, String)
    */
   public void moveCollectionMember(MxTransaction transaction, String fromParentName, String memberName, String toParentName)
      throws RemoteException, MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionException,
      MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionTreeLoopException, MxCollectionMemberAddException, MxInvalidObjectException, MxCollectionMemberDeleteException, MxInvalidCollectionMemberException, 
      MxInvalidCollectionOperationException {
       // The String form also declares MxInvalidObjectException, so callers of the name form must
       // handle one more checked type than callers of the id form.
       collectionController.moveCollectionMember(transaction, fromParentName, memberName, toParentName);
    }   
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#removeMemberFromCollection(MxTransaction, MxObjectID, MxObjectID)
	 */
	public void removeMemberFromCollection(MxTransaction transaction, MxObjectID collectionID, MxObjectID collectionMemberID)
		throws MxInvalidTransactionException, MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException, MxInvalidObjectException, MxCollectionPersistenceException, MxCollectionMemberDeleteException, RemoteException {
		// Its throws clause uses object-model exceptions rather than
		// MxUndefinedCollectionException. A caller that catches only collection-specific types
		// will therefore not cover everything this can throw.
		collectionController.removeMemberFromCollection(transaction, collectionID, collectionMemberID);
	}	
		
	/*
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#resetAllMembers(MxTransaction, MxObjectID, List)
    */
   public void resetAllMembers(MxTransaction transaction, MxObjectID parentCollID, List collMembers)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionException,
		MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionMemberDeleteException, MxCollectionTreeLoopException, MxCollectionMemberAddException, RemoteException {
	    // collMembers is a raw List passed on without inspection, so its element type and how the
	    // members are applied to the parent collection are defined by the delegate. The declared
	    // exceptions cover both deleting and adding members.
	    collectionController.resetAllMembers(transaction, parentCollID, collMembers);
    }
   
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#setProperties(MxTransaction, MxCollectionMember)
	 */
	public void setProperties(MxTransaction transaction, MxCollectionMember modifiedMember) throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionMemberDeleteException, RemoteException {
		// The whole modified member object is handed over. This wrapper does not compare it with
		// any stored version, so the delegate decides which fields take effect.
		collectionController.setProperties(transaction, modifiedMember);
	}

	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getCollectionsForObject(MxTransaction, MxObjectID)
	 */
	public Set getCollectionsForObject(MxTransaction transaction, MxObjectID objectId) throws MxInvalidTransactionException, RemoteException {
		// A raw Set is returned, so it holds no duplicate elements, and its iteration order is
		// whatever the delegate's Set implementation gives.
		return collectionController.getCollectionsForObject(transaction, objectId);
	}
   
   /**
    * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getEventCollFromCombo(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID)
    */
	public MxObject getEventCollFromCombo(MxTransaction transaction, MxObjectID comboCollID)
		throws RemoteException, MxInvalidTransactionException, MxInvalidCollectionException, MxUndefinedCollectionException,
		MxInvalidCollectionMemberException {
		// The id of a combo collection goes in and an MxObject comes out. Only transaction,
		// collection and member exceptions are declared besides RemoteException.
		return collectionController.getEventCollFromCombo(transaction, comboCollID);
	}
   
	/*
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getEventCollFromCombo(com.hp.mx.core.daemon.MxTransaction, java.lang.String)
	*/
	public MxObject getEventCollFromCombo(MxTransaction transaction, String comboCollID)
		throws RemoteException, MxInvalidTransactionException, MxInvalidCollectionException, MxUndefinedCollectionException,
		MxInvalidCollectionMemberException {
	    // Despite its name, comboCollID here is a String, and this overload is chosen at compile
	    // time when a String is passed. A null literal would be ambiguous with the MxObjectID
	    // overload.
	    return collectionController.getEventCollFromCombo(transaction, comboCollID);
	}
   
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getMemberObject(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxObject getMemberObject(MxTransaction transaction, MxObjectID memObjID)
		throws MxInvalidTransactionException, MxInvalidCollectionMemberException, RemoteException {
		// This resolves a member's object id to an MxObject through the delegate. A failure
		// arrives as MxInvalidCollectionMemberException rather than an undefined-collection type.
		return collectionController.getMemberObject(transaction, memObjID);
	}
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getMxObjectByName(com.hp.mx.core.daemon.MxTransaction, java.lang.String)
	 */
	public MxObject getMxObjectByName(MxTransaction transaction, String anObjName)
		throws RemoteException, MxInvalidTransactionException, MxInvalidCollectionMemberException {
		// This is a lookup by object name instead of by id, and it declares the same exceptions as
		// getMemberObject.
		return collectionController.getMxObjectByName(transaction, anObjName);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getMemberObjectList(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public List getMemberObjectList(MxTransaction transaction, MxObjectID collectionId)
		throws MxInvalidTransactionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, RemoteException {
		// This returns a raw List produced by the delegate for the collection id. Its elements
		// must be cast by the caller.
		return collectionController.getMemberObjectList(transaction, collectionId);		
	}
	
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getMemberObjectName(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.collectionmanager.MxCollectionMember)
	 */
	public String getMemberObjectName(MxTransaction transaction, MxCollectionMember collMemObj)
		throws MxInvalidTransactionException, RemoteException {
		// This takes a member object rather than an id and returns the delegate's String. Only
		// transaction and remote exceptions are declared.
		return collectionController.getMemberObjectName(transaction, collMemObj);
	}
   
	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getMemberObjectDisplayName(MxTransaction, MxCollectionMember)
	 */
	public String getMemberObjectDisplayName(MxTransaction transaction, MxCollectionMember collMemObj) throws MxInvalidTransactionException, RemoteException {
		// This has the same arguments as getMemberObjectName but forwards to a separate delegate
		// method, so the two Strings can differ.
		return collectionController.getMemberObjectDisplayName(transaction, collMemObj);
	}

	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getSysCollFromCombo(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxObject getSysCollFromCombo(MxTransaction transaction, MxObjectID comboCollID) throws RemoteException, MxInvalidTransactionException, MxInvalidCollectionException, MxUndefinedCollectionException, MxInvalidCollectionMemberException {
		// This is the id form paired with getEventCollFromCombo, with identical exceptions. It
		// forwards to a different delegate method.
		return collectionController.getSysCollFromCombo(transaction, comboCollID);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getSysCollFromCombo(com.hp.mx.core.daemon.MxTransaction, java.lang.String)
	 */
	public MxObject getSysCollFromCombo(MxTransaction transaction, String comboCollID) throws RemoteException, MxInvalidTransactionException, MxInvalidCollectionException, MxUndefinedCollectionException, MxInvalidCollectionMemberException {
	    // This String overload mirrors the one above. A null second argument would need a cast to
	    // choose between them.
	    return collectionController.getSysCollFromCombo(transaction, comboCollID);
	}
   
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#getUserPrivateCollection(MxTransaction, MxObjectID, String)
	 */
	public MxCollection getUserPrivateCollection(MxTransaction transaction, MxObjectID userObjID, String collType)
		throws MxInvalidTransactionException, RemoteException {
		// Only transaction and remote exceptions are declared, so a missing collection cannot
		// surface here as a collection-specific checked exception. The delegate's result,
		// including null if it returns one, is passed back unchanged.
		return collectionController.getUserPrivateCollection(transaction, userObjID, collType);
	}

	/**
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#persistCollection(MxTransaction, com.hp.mx.core.collectionmanager.MxCollection)
	 */
	public void persistCollection(MxTransaction transaction, MxCollection coll) throws MxInvalidTransactionException, MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException, MxInvalidObjectException, MxCollectionPersistenceException, RemoteException {
		// This hands a caller-held collection to the delegate for storage. The declared
		// object-model and persistence exceptions pass straight through.
		collectionController.persistCollection(transaction, coll);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addComboCollection(com.hp.mx.core.daemon.MxTransaction, java.lang.String, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxCollection addComboCollection(MxTransaction transaction, String collectionName, MxObjectID sysCollObjID, MxObjectID evCollObjID, MxObjectID parentCollObjID)
		throws RemoteException, MxInvalidTransactionException, MxInvalidGroupNameException, MxDuplicateGroupException, MxDuplicateCollectionException, MxInvalidCollectionException, 
		MxCollectionPersistenceException, MxUndefinedCollectionException, MxCollectionMemberAddException, MxCollectionTreeLoopException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException {
		// This is the id form: the new collection's name, then the ids of the two source
		// collections, then the parent id, in that order. Transposing the first two ids still
		// compiles.
		return collectionController.addComboCollection(transaction, collectionName, sysCollObjID, evCollObjID, parentCollObjID);
	}
	
	/*
	 * @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addComboCollection(com.hp.mx.core.daemon.MxTransaction, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public MxCollection addComboCollection(MxTransaction transaction, String collectionName, String sysCollName, String evCollName, String parentCollName)
		throws RemoteException, MxInvalidTransactionException, MxInvalidGroupNameException, MxDuplicateGroupException, MxDuplicateCollectionException, 
		MxInvalidCollectionException, MxCollectionPersistenceException,	MxUndefinedCollectionException, MxCollectionMemberAddException, MxCollectionTreeLoopException, 
		MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionMemberException {
	    // This is the name form of addComboCollection. It additionally declares
	    // MxInvalidCollectionMemberException, which the id form does not.
	    return collectionController.addComboCollection(transaction, collectionName, sysCollName, evCollName, parentCollName);
	}
	
	/**
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#addListener(MxRemoteEventListener)
	*/
	public void addListener(MxRemoteEventListener listener) throws RemoteException {
		// Registration goes to the same delegate that every other method uses, so listeners are
		// held there and not in this object. No transaction is involved.
		collectionController.addListener(listener);
	}
			
	/**
	* @see com.hp.mx.core.controllers.MxCollectionControllerIfc#removeListener(MxRemoteEventListener)
	*/
   public void removeListener(MxRemoteEventListener listener) throws RemoteException {
		// This wrapper does no matching itself, so whether a given listener is found and removed
		// depends entirely on how the delegate compares it with those it holds.
		collectionController.removeListener(listener);	
	}
}
