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
import com.hp.mx.core.controllers.MxCollectionController;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Client-side facade for collection operations that runs in the same process as the controller.
 * Every public method follows one pattern: trace entry, take a new transaction from the session,
 * make a single delegated call to the collection controller, trace exit, and return the
 * controller's result unchanged. No method catches or translates exceptions, so each controller
 * exception reaches the caller as is.
 */
public class MxCollectionClientLocalImpl extends MxClientLocalImpl
   			    implements MxCollectionClient
{

  //-------------
  // STATIC VARIABLES
  //-------------
  private static final String TRACER_NAME = "MxCollectionClientImpl";  
  private static final MxTracer DEBUG = new MxTracer(MxCollectionClientLocalImpl.class);
  
  //-------------
  // ATTRIBUTES
  //-------------
  MxCollectionController myController = null;
  /**
   * Session that supplies the transaction passed as the first argument of every controller call.
   * It is set only in the constructor.
   */
  protected MxSessionClientImpl sessionInfo;


  //-------------
  // CONSTRUCTORS
  //-------------

  /**
   * Creates a collection client that uses the given session information.
   *@param sessionManager the session client that supplies the transactions
   *@param inCollectionController the collection controller calls are delegated to
   */
  public MxCollectionClientLocalImpl(MxSessionClientImpl sessionManager, MxCollectionController inCollectionController)
  {
    // The controller is handed to the superclass as well as kept in myController here. Replacing
    // one without the other would leave the two layers talking to different controllers.
    super(inCollectionController);
    final String METHOD_NAME = "MxCollectionControllerImpl(MxSessionManager,MxCollectionControllerIfc)";
    DEBUG.enter(METHOD_NAME);
    // The session must be assigned before any operation runs, because each method dereferences
    // sessionInfo to get its transaction.
    sessionInfo = sessionManager;
    myController = inCollectionController;
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Adds a collection.
   *@param parentCollectionId the objectId of the parent collection.
   *@param collection the <code>MxCollection</code> object that is to be added
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *
   */
  public void addCollection(MxObjectID parentCollectionId,
                            MxCollection collection)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxDuplicateCollectionException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException, 
           MxInvalidCollectionOperationException,
           MxCollectionMemberAddException, 
           MxDuplicateGroupException, 
           MxInvalidGroupNameException,
           MxCollectionTreeLoopException
  {
    final String METHOD_NAME = "addCollection(MxObjectID, MxCollection)";
    DEBUG.enter(METHOD_NAME);
    
    // Exactly one transaction is taken per call. The transaction is obtained only after the entry
    // trace and is passed straight through, and this class never reuses or stores it.
    myController.addCollection(sessionInfo.nextTransaction(),
                               parentCollectionId, collection);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Add a collection.
   *@param parentCollectionId the objectId of the parent collection
   *@param collectionName the <code>MxGroupName</code> of the added collection
   *@param defaultView the default view (null for collection
   *@param isHidden true if the collection should be hidden
   *@param editFlags one of <code>MxCollection.CAN_EDIT_MEMBERS
   *										or MxCollection.CAN_EDIT_PROPERTIES
   *										or MxCollection.NONE
   *										</code>
   *@param type one of <code>COLLECTION or TYPE_SUBJECT_COLLECTION, etc.
   *@return the new collection
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *
   */
  public MxCollection addCollection(MxObjectID parentCollectionId,
                                    MxGroupName collectionName,
                                    String defaultView,
                                    boolean isHidden,
                                    int editFlags,
                                    int type)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxDuplicateCollectionException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException, 
           MxInvalidCollectionOperationException,
           MxCollectionMemberAddException, 
           MxDuplicateGroupException, 
           MxInvalidGroupNameException,
           MxCollectionTreeLoopException
  {
    MxCollection retCollection = null;
    final String METHOD_NAME = "addCollection(MxObjectID, int, MxGroupName, int, String)";
    DEBUG.enter(METHOD_NAME);

    // The return value is whatever the controller creates for this name, view, hidden flag, edit
    // flags and type. It is returned without change.
    retCollection = myController.addCollection(sessionInfo.nextTransaction(),
                                         parentCollectionId, collectionName,
                                         defaultView, isHidden, editFlags, type);

    DEBUG.exit(METHOD_NAME);

    return retCollection;
  }

  /**
   * Add a collection.
   *@param collectionName the name of the added collection
   *@param defaultView the default view (null for collection
   *@param isHidden true if the collection should be hidden
   *@param editFlags one of <code>MxCollection.CAN_EDIT_MEMBERS
   *										or MxCollection.CAN_EDIT_PROPERTIES
   *										or MxCollection.NONE
   *										</code>
   *@param type one of <code>COLLECTION or TYPE_SUBJECT_COLLECTION, etc.
   *@return the new collection
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   */
  public MxCollection addCollection(String collectionName,
                                    String defaultView,
                                    boolean isHidden,
                                    int editFlags,
                                    int type)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidGroupNameException,
           MxDuplicateCollectionException, 
           MxInvalidCollectionException,
           MxDuplicateGroupException, 
           MxInvalidGroupNameException,
           MxCollectionPersistenceException
  {
    MxCollection retCollection = null;
    final String METHOD_NAME = "addCollection(String, String, boolean, int, String)";
    DEBUG.enter(METHOD_NAME);

    // Overload that takes a plain String name and has no parent id. Placement of the new
    // collection is left entirely to the controller.
    retCollection = myController.addCollection(sessionInfo.nextTransaction(),
                                         collectionName,
                                         defaultView, isHidden, editFlags,
                                         type);
    
    DEBUG.exit(METHOD_NAME);

    return retCollection;
  }

  /**
   * Check to see if a member object can be added
   *@param parentCollID the objectId of the collection to add the member to
   *@param memObjID the objectId of the member to be added to the collection
   *@return true if the member can be added
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   *
   */
  public boolean canMemberBeAdded(MxObjectID parentCollID, MxObjectID memObjID)
    throws MxFailedAuthenticationException,
           MxInvalidTransactionException, 
           MxUndefinedCollectionException,
           MxCollectionTreeLoopException,
           MxCollectionMemberAddException,
           MxInvalidCollectionMemberException
  {
    boolean canBeAdded = false;
    final String METHOD_NAME = "canMemberBeAdded(MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    // The boolean is the controller's answer for this transaction. The check and a later add run
    // in separate transactions, so the answer describes the moment of this call only.
    canBeAdded = myController.canMemberBeAdded(sessionInfo.nextTransaction(),parentCollID, memObjID);
    
    DEBUG.exit(METHOD_NAME);
    
    return canBeAdded;
  }

  /**
   * Checks to see if an object can be moved to another collection
   *@param fromParentCollID the objectId of the parent collection to move the member from
   *@param memObjID the objectId of the member to be moved
   *@param toParentCollID the objectId of the dest collection 
   *@return true if the object can be moved to the new collection.
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxCollectionMemberDeleteException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   */
  public boolean canMemberBeMoved(MxObjectID fromParentCollID,
                                  MxObjectID memObjID,
                                  MxObjectID toParentCollID)
    throws MxFailedAuthenticationException,
           MxInvalidTransactionException, 
           MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException,
           MxCollectionMemberDeleteException,
           MxCollectionMemberAddException,
           MxCollectionTreeLoopException,
           MxInvalidCollectionMemberException,
           MxInvalidCollectionOperationException
  {
    boolean canBeMoved = false;
    final String METHOD_NAME = "canMemberBeMoved(MxObjectID, MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    // Like the other check methods, this call does not move anything. A following
    // moveCollectionMember takes its own transaction.
    canBeMoved = myController.canMemberBeMoved(sessionInfo.nextTransaction(), 
                                               fromParentCollID, memObjID,
                                               toParentCollID);
    
    DEBUG.exit(METHOD_NAME);
    
    return canBeMoved;
  }


  /**
   * Checks to see if an object can be removed from a collection
   *@param parentCollID the objectId of the collection
   *@param memObjID the objectId of the member to check
   *@return true if the member can be removed
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxCollectionMemberDeleteException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   *
   */
  public boolean canMemberBeRemoved(MxObjectID parentCollID,
                                    MxObjectID memObjID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxCollectionMemberDeleteException,
           MxInvalidCollectionMemberException
  {
    boolean canBeRemoved = false;
    final String METHOD_NAME = "canMemberBeRemoved(MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    // Query only. Any removal has to be made through removeMemberFromCollection, which takes its
    // own transaction.
    canBeRemoved = myController.canMemberBeRemoved(sessionInfo.nextTransaction(),
                                                  parentCollID, memObjID);
    
    DEBUG.exit(METHOD_NAME);
    
    return canBeRemoved;
  }

  /**
   * Create a new dynamic query based on a datasource specified by a collection
   *@param collectionID the objectID of the collection.
   *@return the new <code>Query</code> object, represents the dynamic query
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxUndefinedGroupException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>DuplicateQueryException</code>
   * @throws <code>MxUndefinedUserException</code>
   * @throws <code>InvalidQueryException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxException</code>
   */
  public Query createDynamicQuery(MxObjectID collectionID)
    throws MxFailedAuthenticationException,
           MxUndefinedGroupException,
           MxInvalidTransactionException,
           DuplicateQueryException,
           MxUndefinedUserException,
           InvalidQueryException,
           MxUndefinedCollectionException,
           MxException
  {
    final String METHOD_NAME = "createDynamicQuery(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    Query dynamicQuery = null;
    
    // The query is built by the controller from the collection with the given id. This class does
    // no validation of that id.
    dynamicQuery = myController.createDynamicQuery(sessionInfo.nextTransaction(),
                                             collectionID);
    
    DEBUG.exit(METHOD_NAME);
    
    return dynamicQuery;
  }

  /**
   * Create a new dynamic query based on a datasource specified by a collection
   *@param collectionID the objectID of the collection.
   *@param isResultSystemList flag to indicate if the resultant list is system list 
   *@return the new <code>Query</code> object, represents the dynamic query
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxException</code>
   */
  public Query createDynamicQueryForCombo(MxObjectID collectionID, boolean isResultSystemList)
    throws MxFailedAuthenticationException, MxException
  {
    final String METHOD_NAME = "createDynamicQueryForCombo(MxObjectID, boolean)";
    DEBUG.enter(METHOD_NAME);
    
    Query dynamicQuery = null;
    
    // The isResultSystemList flag is passed through unchanged to select the kind of list the combo
    // query yields.
    dynamicQuery = myController.createDynamicQueryForCombo(sessionInfo
      .nextTransaction(), collectionID, isResultSystemList);
    
    DEBUG.exit(METHOD_NAME);
    
    return dynamicQuery;
  }

  /**
   * Copy a collection to a new collection as a child of parentCollID.
   *@param existingCollID the collection to copy from
   *@param newCollName the name of the new collection
   *@param parentCollID the objectId of the collection to add the new collection to
   *@return the new collection if successfully created.
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *
   */
  public MxCollection copyCollection(MxObjectID existingCollID,
                                     String newCollName,
                                     MxObjectID parentCollID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxCollectionMemberAddException,
           MxCollectionPersistenceException, 
           MxInvalidCollectionException,
           MxUndefinedCollectionMemberException, 
           MxInvalidCollectionOperationException,
           MxCollectionTreeLoopException, 
           MxDuplicateCollectionException,
           MxInvalidGroupNameException, 
           MxDuplicateGroupException
  {
    final String METHOD_NAME = "copyCollection(MxObjectID, String, MxCollection)";
    DEBUG.enter(METHOD_NAME);
    
    MxCollection copiedColl = null;
    
    // The copy is made under a single transaction, covering both the new name and the parent it is
    // attached to.
    copiedColl = myController.copyCollection(sessionInfo.nextTransaction(), existingCollID,
                                       newCollName, parentCollID);
    
    DEBUG.exit(METHOD_NAME);
    
    return copiedColl;
  }

  /**
   * Deletes a Collection
   * @param collectionId the objectId of the collection to delete.
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxCollectionPersistenceException</code>
   * @throws <code>MxCollectionMemberDeleteException</code>
   * @throws <code>MxDuplicateObjectException</code>
   * @throws <code>MxUndefinedObjectException</code>
   * @throws <code>MxInvalidObjectException</code>
   * @throws <code>MxInvalidOperationException</code>
   */
  public void deleteCollection(MxObjectID collectionId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxCollectionPersistenceException, 
           MxCollectionMemberDeleteException,
           MxDuplicateObjectException,
           MxInvalidOperationException, 
           MxUndefinedObjectException,
           MxInvalidObjectException, 
           MxCollectionPersistenceException
  {
    final String METHOD_NAME = "deleteCollection(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    // Deletion is handed to the controller in full. Any effect on members or children is decided
    // there.
    myController.deleteCollection(sessionInfo.nextTransaction(), collectionId);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Find Collection Tree
   *@param collectionID the objectId of the master collection. A new
   *                   Tree is created and returned from this master collection
   *@return the MutableTreeNode corresponding to the collectionID
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   */
  public DefaultMutableTreeNode findCollectionTree(MxObjectID collectionID)
    throws MxFailedAuthenticationException,
           MxInvalidTransactionException,
           MxUndefinedCollectionException
  {

    final String METHOD_NAME = "findCollectionTree(collectionID)";
    DEBUG.enter(METHOD_NAME);

    DefaultMutableTreeNode retTree = null;
    // The finally block records the exit trace even when the controller throws. Without it, entry
    // and exit traces would not pair up whenever the lookup fails.
    try {
      retTree = myController.findCollectionTree(sessionInfo.nextTransaction(),
                                               collectionID);

     } finally {
     
      DEBUG.exit(METHOD_NAME);
     }
  
    return retTree;
    }
 

  /**
   * Find Collection Tree without doing authentication
   *@param collectionID the objectId of the master collection. A new
   *                   Tree is created and returned from this master collection
   *@return the MutableTreeNode corresponding to the collectionID
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   */
  public DefaultMutableTreeNode findCollectionTreeNoAuth(MxObjectID collectionID)
    throws MxFailedAuthenticationException,
           MxInvalidTransactionException,
           MxUndefinedCollectionException
  {

    final String METHOD_NAME = "findCollectionTreeNoAuth(collectionID)";
    DEBUG.enter(METHOD_NAME);
    
    DefaultMutableTreeNode retTree = null;
    // Same try/finally pattern as findCollectionTree, so the exit trace is written whether the
    // call returns or throws.
    try {
      retTree = myController.findCollectionTreeNoAuth(sessionInfo
                                                      .nextTransaction(),
                                                      collectionID);
    } finally {
      DEBUG.exit(METHOD_NAME);
    }
    
    return retTree;
  }

  /**
   * get a specific collection with a name
   *@param collectionName the name of the collection to retrieve
   *@return the collection with name=collectionName
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   */
  public MxCollection getCollection(String collectionName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException
  {
    
    final String METHOD_NAME = "getCollection(String)";
    DEBUG.enter(METHOD_NAME);
    
    MxCollection retCollection = null;
    
    // Lookup by name. The overload below looks a collection up by object id.
    retCollection = myController.getCollection(sessionInfo.nextTransaction(),
                                     collectionName);
    
    DEBUG.exit(METHOD_NAME);
    
    return retCollection;
  }

  /**
   * Get a collection
   *@param collectionId the objectId of the collection
   *@return the collection associated with the objectId
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   */
  public MxCollection getCollection(MxObjectID collectionId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException
  {
    
    final String METHOD_NAME = "getCollection(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxCollection retCollection = null;

    retCollection = myController.getCollection(sessionInfo.nextTransaction(),
                                     collectionId);

    DEBUG.exit(METHOD_NAME);

    return retCollection;
  }

  /**
   * Get a collection attribute
   *@param collectionName the Name of the collection
   *@param attrName the attribute name
   *@return the attribute value
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   */
  public String getCollectionAttribute(String collectionName,String  attrName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException
  {
    final String METHOD_NAME = "getCollectionAttribute(String, String)";   
    DEBUG.enter(METHOD_NAME);

    String attrValue = null;
    
    // The attribute value is returned exactly as the controller provides it.
    attrValue = myController.getCollectionAttribute(sessionInfo.nextTransaction(),
                                           collectionName,
                                           attrName);
    
    DEBUG.exit(METHOD_NAME);
    
    return attrValue;
  }

  /**
   * get collections
   *@return a List of MxCollection objects
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedObjectException</code>
   */
  public List getCollections()
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedObjectException
  {
    
    final String METHOD_NAME = "getCollections()";
    DEBUG.enter(METHOD_NAME);
    
    List retCollections = null;

    // Returns the controller's List directly, without copying it.
    retCollections = myController.getCollections(sessionInfo.nextTransaction()); 
    
    DEBUG.exit(METHOD_NAME);
    
    return retCollections;
  }

  /**
   * get collections List by specific name/value pair
   *@param attrName the attribute name
   *@param attrValue the value of the attribute
   *@return a List of MxCollection objects
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   */
  public List getCollectionsByAttribute(String attrName,
                                        String attrValue)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException
  {
    final String METHOD_NAME = "getCollectionsByAttribute(String, String)";
    DEBUG.enter(METHOD_NAME);
    
    List retCollections = null;

    // Returns the controller's List directly. The attribute name and value are used for matching
    // as given.
    retCollections = myController.getCollectionsByAttribute(sessionInfo.nextTransaction(),
                                             attrName,
                                             attrValue);

    DEBUG.exit(METHOD_NAME);

    return retCollections;
  }

  /**
   * Sets a collection attribute
   *@param collName the Name of the collection
   *@param attrName the attribute name
   *@param attrValue the attribute value
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   */
  public void setCollectionAttribute(String collName,
                                     String attrName,
                                     String attrValue)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException
  {
    final String METHOD_NAME = "setCollectionName(MxObjectID, String)";
    DEBUG.enter(METHOD_NAME);

    // Parameters are passed in the order collection name, attribute name, attribute value,
    // matching the controller's signature.
    myController.setCollectionAttribute(sessionInfo.nextTransaction(), collName, 
        attrName, attrValue);

    DEBUG.exit(METHOD_NAME);

  }

    
  /**
   * Sets the name of a collection
   *@param collectionId the objectId of the collection
   *@param collectionName the new name for the collection.
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxDuplicateObjectException</code>
   *@throws <code>MxUndefinedObjectException</code>
   *@throws <code>MxInvalidOperationException</code>
   *@throws <code>MxInvalidObjectException</code>
   */
  public void setCollectionName(MxObjectID collectionId,
                                String collectionName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxCollectionPersistenceException,
           MxUndefinedObjectException, 
           MxDuplicateObjectException,
           MxInvalidOperationException, 
           MxInvalidObjectException
  {
    final String METHOD_NAME = "setCollectionName(MxObjectID, String)";
    DEBUG.enter(METHOD_NAME);

    // The rename is done by the controller under this call's transaction.
    myController.setCollectionName(sessionInfo.nextTransaction(), collectionId, collectionName);

    DEBUG.exit(METHOD_NAME);

  }

  /**
   * get a specific collection member by objectId
   *@param collectionId the objectId of the collection to get the member from
   *@param memberId the MxObjectID belonging to the collectionMember.
   *@return the collectionMember object
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   */
  public MxCollectionMember getCollectionMember(MxObjectID collectionId,
                                                MxObjectID memberId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionMember(MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxCollectionMember retCollectionMember = null;
    
    // Lookup by object ids. The String overload below looks members up by names instead.
    retCollectionMember = myController.getCollectionMember(sessionInfo.nextTransaction(), collectionId, memberId);
    
    DEBUG.exit(METHOD_NAME);

    return retCollectionMember;
  }

   /**
   * get a specific collection member by name.
   *@param collectionName the name of the collection to get the member from
   *@param memberName the name of collectionMember.
   *@return the collectionMember object
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   */
  public MxCollectionMember getCollectionMember(String collectionName,
                                                String memberName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxInvalidCollectionMemberException,
           MxUndefinedCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionMember(String, String)";
    DEBUG.enter(METHOD_NAME);

    MxCollectionMember retCollectionMember = null;

    retCollectionMember = myController.getCollectionMember(sessionInfo.nextTransaction(), collectionName, memberName);

    DEBUG.exit(METHOD_NAME);

    return retCollectionMember;
  }

  /**
   * get collection members
   *@param collectionId an objectId for the collection to retrieve
   *       the members from.
   *@return a List of <code> MxCollectionMember</code> objects
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   */
  public List getCollectionMembers(MxObjectID collectionId)
    throws MxFailedAuthenticationException, MxInvalidTransactionException,
           MxUndefinedCollectionException, MxUndefinedCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionMembers(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    List retCollectionMembers = null;
    
    // Plain member listing. The NoAuth and ShowHidden variants below call separate controller
    // methods.
    retCollectionMembers = myController.getCollectionMembers(sessionInfo
      .nextTransaction(), collectionId);
    
    DEBUG.exit(METHOD_NAME);
    
    return retCollectionMembers;
  }


  /**
   * get collection members without doing authentication
   *@param collectionId an objectId for the collection to retrieve
   *       the members from.
   *@return a List of <code> MxCollectionMember</code> objects
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   */
  public List getCollectionMembersNoAuth(MxObjectID collectionId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionMembersNoAuth(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    List retCollectionMembers = null;
    
    // Calls the controller's NoAuth variant. Apart from that, it is identical to
    // getCollectionMembers.
    retCollectionMembers = myController.getCollectionMembersNoAuth(sessionInfo
      .nextTransaction(), collectionId);
    
    DEBUG.exit(METHOD_NAME);

    return retCollectionMembers;
  }

  /**
   * get collection members, including hidden ones
   *@param collectionId an objectId for the collection to retrieve
   *       the members from.
   *@return a List of <code> MxCollectionMember</code> objects
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   */
  public List getCollectionMembersShowHidden(MxObjectID collectionId)
    throws MxFailedAuthenticationException,
           MxInvalidTransactionException,
           MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionMembersShowHidden(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    List retCollectionMembers = null;
    
    // Calls the controller's variant that also returns hidden members.
    retCollectionMembers = myController.getCollectionMembersShowHidden(sessionInfo
      .nextTransaction(), collectionId);
    
    DEBUG.exit(METHOD_NAME);

    return retCollectionMembers;
  }

  /**
   * Adds a combo Collection 
   *@param collectionName the name of the collection to add
   *@param sysCollObjID the objectId of the system collection
   *@param evCollObjID the objectId of the event collection
   *@param parentCollObjID the objectId of the collection to add the new collection to
   *@return the new collection
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *
   */
  public MxCollection addComboCollection(String collectionName,
                                         MxObjectID sysCollObjID,
                                         MxObjectID evCollObjID,
                                         MxObjectID parentCollObjID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidGroupNameException, 
           MxDuplicateGroupException,
           MxDuplicateCollectionException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxUndefinedCollectionException,
           MxCollectionMemberAddException,
           MxCollectionTreeLoopException,
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException
  {
    MxCollection retCollection = null;
    final String METHOD_NAME = "addComboCollection(String, MxObjectID, MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    // Builds a combo from a system collection and an event collection, identified by object ids,
    // under the given parent.
    retCollection = myController.addComboCollection(sessionInfo
      .nextTransaction(), collectionName, sysCollObjID, evCollObjID,
                                       parentCollObjID);
    
    DEBUG.exit(METHOD_NAME);
    
    return retCollection;
  }

  /**
   * Adds a combo Collection 
   *@param collectionName the name of the collection to add
   *@param sysCollName the systemCollection Name
   *@param evCollName the EventCollection Name
   *@param parentCollName the collection Name to add the new collection to
   *@return the new collection
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxInvalidGroupNameException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxDuplicateGroupException</code>
   *
   */
  public MxCollection addComboCollection(String collectionName,
                                         String sysCollName,
                                         String evCollName,
                                         String parentCollName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidGroupNameException, 
           MxDuplicateGroupException,
           MxDuplicateCollectionException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxUndefinedCollectionException,
           MxCollectionMemberAddException,
           MxCollectionTreeLoopException,
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException,
           MxInvalidCollectionMemberException
  {
    MxCollection retCollection = null;
    final String METHOD_NAME = "addComboCollection(String, MxObjectID, MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    // Same as the id-based overload, but the system, event and parent collections are identified
    // by name.
    retCollection = myController.addComboCollection(sessionInfo.nextTransaction(), 
	    collectionName, sysCollName, evCollName, parentCollName);

    DEBUG.exit(METHOD_NAME);

    return retCollection;
  }
  /**
   * Add an object to a collection
   *@param collectionID the objectId of the collection
   *@param memberObjID the objectId of the object to add
   *@param objectType the type of the object
   *@param hidden true if the member should be hidden
   *@param displayStatusFlag the display status flag
   *@param editFlags the edit flags
   *@param defaultView the default view
   *@return the new collection member
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxUndefinedCollectionMemberException</code>
   *@throws <code>MxUndefinedCollectionException</code>
   *@throws <code>MxDuplicateCollectionException</code>
   *@throws <code>MxInvalidCollectionOperationException</code>
   *@throws <code>MxCollectionMemberAddException</code>
   *@throws <code>MxInvalidCollectionException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxInvalidObjectException</code>
   *@throws <code>MxCollectionTreeLoopException</code>
   *@throws <code>MxInvalidCollectionMemberException</code>
   *
   */
  public MxCollectionMember addMemberToCollection(MxObjectID collectionID,
                                                  MxObjectID memberObjID,
                                                  String objectType,
                                                  boolean hidden,
                                                  int displayStatusFlag,
                                                  int editFlags,
                                                  String defaultView)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidObjectException,
           MxInvalidCollectionException, 
           MxCollectionMemberAddException,
           MxCollectionTreeLoopException,
           MxInvalidCollectionMemberException
  {
    MxCollectionMember collectionMember = null;
    final String METHOD_NAME = "addMemberToCollection(MxObjectID, MxCollectionMember)";
    DEBUG.enter(METHOD_NAME);
    
    // All seven member settings are passed through unchanged in one transaction, including the
    // hidden flag, display status, edit flags and default view.
    collectionMember = myController.addMemberToCollection(sessionInfo.nextTransaction(),
                                  collectionID, memberObjID, objectType,
                                  hidden,
                                  displayStatusFlag, editFlags, defaultView);
    
    DEBUG.exit(METHOD_NAME);
    
    return collectionMember;
  }

  /**
   * Moves a member, identified by object id, from one parent collection to another in a single
   * controller call and a single transaction.
   */
  public void moveCollectionMember(MxObjectID fromParentCollID,
                                   MxObjectID memberObjID,
                                   MxObjectID toParentCollID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException,
           MxCollectionTreeLoopException, 
           MxCollectionMemberAddException,
           MxCollectionMemberDeleteException,
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "moveCollectionMember(MxObjectID, MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    // Argument order is from, member, to. Swapping the two parent ids would reverse the direction
    // of the move.
    myController.moveCollectionMember(sessionInfo.nextTransaction(), fromParentCollID, 
	                             memberObjID, toParentCollID);
    
    DEBUG.exit(METHOD_NAME);
  }


  /**
   * Name-based overload of moveCollectionMember. It resolves nothing itself and passes the three
   * names to the controller.
   */
  public void moveCollectionMember(String fromParentName,
                                   String memberName,
                                   String toParentName)
    throws MxFailedAuthenticationException, MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException,
           MxCollectionTreeLoopException, 
           MxCollectionMemberAddException,
           MxInvalidObjectException, 
           MxCollectionMemberDeleteException,
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "moveCollectionMember(String, String, String)";
    DEBUG.enter( METHOD_NAME);

    myController.moveCollectionMember(sessionInfo.nextTransaction(),
                                      fromParentName, memberName, toParentName);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Removes a collection member.
   *@param collectionId the objectId of the collection.
   *@param collectionMemberId the objectId of the member to delete
   *@throws <code>MxFailedAuthenticationException</code>
   *@throws <code>MxInvalidTransactionException</code>
   *@throws <code>MxDuplicateObjectException</code>
   *@throws <code>MxUndefinedObjectException</code>
   *@throws <code>MxInvalidOperationException</code>
   *@throws <code>MxInvalidObjectException</code>
   *@throws <code>MxCollectionPersistenceException</code>
   *@throws <code>MxCollectionMemberDeleteException</code>
   *
   */
  public void removeMemberFromCollection(MxObjectID collectionId,
                                         MxObjectID collectionMemberId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxDuplicateObjectException, 
           MxUndefinedObjectException,
           MxInvalidOperationException, 
           MxInvalidObjectException,
           MxCollectionPersistenceException, 
           MxCollectionMemberDeleteException
  {
    final String METHOD_NAME = "removeMemberFromCollection(MxObjectID, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    // Arguments are the collection id first, then the member id.
    myController.removeMemberFromCollection(sessionInfo.nextTransaction(), collectionId, collectionMemberId);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   *Removes all the members and adds the new list of members 
   */
  public void resetAllMembers(MxObjectID parentCollID, List collMembers)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException,
           MxCollectionTreeLoopException, 
           MxCollectionMemberAddException,
           MxCollectionMemberDeleteException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:resetForAllMembers(MxObjectID, List)";
    DEBUG.enter(METHOD_NAME);
    
    myController.resetAllMembers(sessionInfo.nextTransaction(), parentCollID, collMembers);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Writes the properties of the given member object through the controller in one transaction.
   */
  public void setProperties(MxCollectionMember modifiedMember)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, 
           MxInvalidCollectionException,
           MxCollectionPersistenceException, 
           MxDuplicateCollectionException,
           MxCollectionMemberDeleteException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:setProperties(modifiedMember)";
    DEBUG.enter( METHOD_NAME);
    
    myController.setProperties(sessionInfo.nextTransaction(), modifiedMember);
    
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Get a list of collections associated with an object
   *@param objectId the identification number of the object
   *@return a list of MxCollection objects
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxUndefinedCollectionMemberException</code>
   */
  public List getCollectionsForObject(MxObjectID objectId)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxUndefinedCollectionException, 
           MxUndefinedCollectionMemberException
  {
    final String METHOD_NAME = "getCollectionsForObject(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    List retCollections = null;
 
    // One transaction covers this lookup, and the Set it yields is used only to build the copy
    // below.
    Set collections = myController.getCollectionsForObject(sessionInfo
      .nextTransaction(), objectId);

    // The controller returns a Set, but this interface promises a List, so the elements are copied
    // into a new ArrayList. The copy follows the set's iteration order, and later changes to the
    // returned list do not affect the set.
    retCollections=new ArrayList(collections);
    
    DEBUG.exit(METHOD_NAME);
    
    return retCollections;
  }

  /**
   *  Get the EventColl from a Combo. 
   *@param comboCollID, the collectionId of the combo, which contains the SysColl and EventColl
   *@return the Event collection of the combo 
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxInvalidCollectionException</code>
   * @throws <code>MxInvalidCollectionMemberException</code>
   */
  public MxObject getEventCollFromCombo(MxObjectID comboCollID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidCollectionException,
           MxUndefinedCollectionException,           
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getEventCollFromCombo(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxObject memObject = null;
    
    // Returns the event collection part of a combo identified by id. The String overload does the
    // same by name.
    memObject = myController.getEventCollFromCombo(sessionInfo.nextTransaction(), comboCollID);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObject;
  }
  
  /**
   *  Get the EventColl from a Combo. 
   *@param comboCollName, the name of the combo collection, which contains the SysColl and 
   * EventColl
   *@return the Event collection of the combo 
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxInvalidCollectionException</code>
   * @throws <code>MxInvalidCollectionMemberException</code>
   */
  public MxObject getEventCollFromCombo(String comboCollName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidCollectionException,
           MxUndefinedCollectionException,           
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getEventCollFromCombo(String)";
    DEBUG.enter(METHOD_NAME);
    
    MxObject memObject = null;
    
    memObject = myController.getEventCollFromCombo(sessionInfo.nextTransaction(), comboCollName);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObject;
  }
  
  
  /**
   *  Get the memberObject from a collectionMember.
   *@param memObjID the objectId of the member object
   *@return the object from the collection
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxInvalidCollectionMemberException</code>
  */
  public MxObject getMemberObject(MxObjectID memObjID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getMemberObject(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxObject memObject = null;
    
    // Resolves a member object id to its object through the controller.
    memObject = myController.getMemberObject(sessionInfo.nextTransaction(), memObjID);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObject;
  }
  
  /**
   * this method is called to retrieve object of a member in a collection for the user specified 
   * in the session. 
   * @param collectionId the MxObjectID of the collection
   * @return returns a list of objects of collection 
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxUndefinedCollectionMemberException</code>
   */
  public List getMemberObjectList(MxObjectID collectionId)
  	throws MxFailedAuthenticationException,
  	MxInvalidTransactionException,
  	MxUndefinedCollectionException,
  	MxUndefinedCollectionMemberException {
  	
  	final String METHOD_NAME = "getMemberObjectList(MxObjectID)";
  	DEBUG.enter(METHOD_NAME);
  		
  	List retMemObjs = null;
  		
  	// Returns the controller's List of member objects directly.
  	retMemObjs = myController.getMemberObjectList(sessionInfo.nextTransaction(),
  	    collectionId);
  		
  	DEBUG.exit(METHOD_NAME);
  		
  	return retMemObjs;
  	}

  	
  /**
   *  Get the objectName of a collection member. 
   *@param collMemObj the collectionMember Object
   *@return the objectName of the collection member
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
  */

public String getMemberObjectName(MxCollectionMember collMemObj)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectName(MxCollectionMember)";
    DEBUG.enter(METHOD_NAME);
    
    String memObjectName = null;
    
    // Name lookup is done by the controller from the member object given.
    memObjectName = myController.getMemberObjectName(sessionInfo.nextTransaction(), collMemObj);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObjectName;
  }

  /**
   * Get the object Display name of a collection Member
   * @param collMemObj collectionMember Object
   * @return objectDisplayName a String representing the objectDisplayName
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   */
  public String getMemberObjectDisplayName(MxCollectionMember collMemObj)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectDisplayName"
                               + "(MxCollectionMember)";
    DEBUG.enter(METHOD_NAME);

    String memObjectDispName = null;

    // Display name lookup is done by the controller from the member object given.
    memObjectDispName = myController.getMemberObjectDisplayName(sessionInfo.nextTransaction(), collMemObj);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObjectDispName;
  }

  /**
   * Looks up an object by name through the controller in one transaction.
   */
  public MxObject getMxObjectByName(String  anObjName)
   throws MxFailedAuthenticationException, 
          MxInvalidTransactionException,
          MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getMxObjectByName(String))";
    DEBUG.enter(METHOD_NAME);
    
    MxObject anMxObj = null;
    
    anMxObj = myController.getMxObjectByName(sessionInfo.nextTransaction(), anObjName);
    
    DEBUG.exit(METHOD_NAME);
    
    return anMxObj;
  }
  /**
   *  Get the SysColl from a Combo. 
   *@param comboCollID, the collectionId of the combo, which contains the SysColl and EventColl
   *@return the System collection of the combo 
   * @throws <code>MxFailedAuthenticationException</code>
   * @throws <code>MxInvalidTransactionException</code>
   * @throws <code>MxUndefinedCollectionException</code>
   * @throws <code>MxInvalidCollectionException</code>
   * @throws <code>MxInvalidCollectionMemberException</code>
   */
  public MxObject getSysCollFromCombo(MxObjectID comboCollID)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidCollectionException,
           MxUndefinedCollectionException,           
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getSysCollFromCombo(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxObject memObject = null;
    
    // Returns the system collection part of a combo identified by id.
    memObject = myController.getSysCollFromCombo(sessionInfo.nextTransaction(), comboCollID);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObject;
  }

  /**
   * Name-based overload of getSysCollFromCombo. The name is passed unchanged to the controller.
   */
  public MxObject getSysCollFromCombo(String comboCollName)
    throws MxFailedAuthenticationException, 
           MxInvalidTransactionException,
           MxInvalidCollectionException,
           MxUndefinedCollectionException,           
           MxInvalidCollectionMemberException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getSysCollFromCombo(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    
    MxObject memObject = null;
    
    memObject = myController.getSysCollFromCombo(sessionInfo.nextTransaction(), comboCollName);
    
    DEBUG.exit(METHOD_NAME);
    
    return memObject;
  }

  /**
   * Gets the private collection of the given type for the given user, through a single controller
   * call.
   */
  public MxCollection getUserPrivateCollection(MxObjectID userObjID,
      String collectionType)
      throws MxFailedAuthenticationException, MxInvalidTransactionException
  {
    final String METHOD_NAME = "MxCollectionClientImpl:getMemberObjectName(MxCollectionMember)";
    DEBUG.enter(METHOD_NAME);

    MxCollection userPrivColl = null;
    userPrivColl = myController.getUserPrivateCollection(sessionInfo
      .nextTransaction(), userObjID, collectionType);

    DEBUG.exit(METHOD_NAME);

    return userPrivColl;
  }

  /**
   * Saves the given collection object through the controller in one transaction.
   */
  public void persistCollection(MxCollection coll)
      throws MxFailedAuthenticationException, MxInvalidTransactionException,
      MxDuplicateObjectException, MxUndefinedObjectException,
      MxInvalidOperationException, MxInvalidObjectException,
      MxCollectionPersistenceException
  {

    final String METHOD_NAME = "persistCollection(MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    myController
      .persistCollection(sessionInfo.nextTransaction(), coll);

    DEBUG.exit( METHOD_NAME);
  }
  
}
