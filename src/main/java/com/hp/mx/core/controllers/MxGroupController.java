package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.DeviceKeyDataObject;
import com.hp.mx.core.querymanager.criteria.NodeGroupComparisonCriteria;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class encapsulates processing of group names.
 * If The group is a device collection then all the members of the collection are return.
 * If the group is a node group then all the nodes in the node group are returned.
 * The following requests are supported:
 * <ul>
 *  <li>Get all Nodes Objects from a group</li>
 *  <li>Get all Node keys from a group</li>
 *  <li>Get all Node Ids from a group</li>
 *  <li>Verify if a group name is valid/ not a duplicate</li>
 * </ul> 
 */

public class MxGroupController extends MxController implements MxCollectionConstants_t
{
    /**
     * The instance of this class.
     */
    private static MxGroupController ourController = null;
	
	private static MxQueryController  ourQueryController = null;
	private static MxCollectionController  ourCollectionController = null;
	private static MxNodeGroupController ourNodeGroupController = null;

	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxGroupController.class);

	private static final int GET_NODE_OBJ = 1;
	private static final int GET_NODE_NAME = 2;
	private static final int GET_NODE_ID = 3;

    /**
     * The constructor for the group controller.
     */
     public MxGroupController() throws MxObjectPersistenceException
    {
		// nothing for now
    }
	
	// used to get an instance of this controller
	public static synchronized MxGroupController getDefaultController() throws MxObjectPersistenceException
	{
		if (null == ourController)
        {
            ourController = new MxGroupController();
			// allow this fellow to get references to other controllers
			ourController.initControllerReferences();
		}

		return ourController;
	}
	
	/**
	* Verifies that a group name is an valid name and that is not 
	* a duplicate. This request does not verify that the daemon user
	* has access to the node; they are really just using the daemon 
	* as a common place to check names.
	*
	* @param 	 	aTransaction
	* The object that spawned this request from the client
	*
	* @param		aGroupName 
	* The group name to check
	* 
	* @exception 	MxInvalidTransactionException 
	* The session information is missing or invalid 
	* 
	* @exception 	MxInvalidGroupNameException 
	* The group name is not a valid name
	* 
	* @exception 	MxDuplicateGroupException 
	* A group using this name is already in the system
	*
	* @return  	returns true group is valid
	*/	
	public boolean isNewGroupValid(
		MxTransaction		transaction,
		String			groupName)
		throws MxInvalidGroupNameException,
		MxInvalidTransactionException,
		MxDuplicateGroupException
	{
		final String METHOD_NAME = "isNewGroupValid(name)";
        DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupName,   METHOD_NAME, 1, "java.lang.String");

		MxLog 					 logObject = 
			createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_COLLECTION);
		
		boolean answer = false;
		boolean ret = true;
		
		MxCollection tmpColl = null;
		Query tmpQuery = null;
		
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			// go ahead and get the user for the logging
			logObject.setUser(sessionUser);// may be log entry is not needed
			logObject.setTransaction(transaction);
			
			// first verify that is a valid query name
			try {
				MxGroupName.validate(groupName);
			} catch (MxInvalidGroupNameException e) {
				throw e;
			}
			
			
			// see if by any chance it already exists as collection's name
			try {
				// An undefined collection is the expected result for a new name. Only an invalid
				// transaction is passed on.
				tmpColl = ourCollectionController.getCollection(transaction, groupName);
			} catch (MxUndefinedCollectionException ex) {
				// this is an okay case
			} catch (MxInvalidTransactionException e) {
				throw e;
			}
			if (null != tmpColl) {// name is already used as collection
				MxDuplicateGroupException e = new MxDuplicateGroupException(groupName);
				throw e;
			}
			
			// now, see if by any chance it already exists as query name
			try {
				tmpQuery = ourQueryController.getQuery(transaction, groupName);
			} catch (UndefinedQueryException ex) {
				// this is an okay case
			} catch (MxInvalidTransactionException e) {
				throw e;
			}
			if (null != tmpQuery) {// name is already used as query
				MxDuplicateGroupException e = new MxDuplicateGroupException(groupName);
				throw e;
			}
			
			// then see if it is already used as node group name
			// use node group controller, find out if this is a defined nodegroup 
			answer = ourNodeGroupController.isDefinedNodeGroupName(transaction, 
						new MxNodeGroupName(groupName));
			if (answer) {// groupName is a defined node group
				MxDuplicateGroupException e = new MxDuplicateGroupException(groupName);
				throw e;
			}
			
			// update the transaction
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);	
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return ret;
	}
	
	/**
	* Get the members of a collection or dynamic/static query with its names.
	*
	* @param 	aTransaction ,	he object that spawned this request from the client.
	*
	* @param 	aGroupObjID,	the object id of a group whose members' names should be returned
	* 
	* @return  	a list containing the names of the members of the group as Strings.
	*/	
	public java.util.List getMembersNames(
		MxTransaction	transaction, 
		MxObjectID		groupObjID)
		throws MxInvalidTransactionException, 
		MxInvalidGroupException, 
		MxUndefinedGroupException
		{

		final String METHOD_NAME = "getNodes(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		List allMembersNames = null;
		String 	memberObjName = null; 
		List collMembers = null;
		Locale userLocale;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			// retrieves an object given a mxobjectid, if it is collection, return list of mx object
			// which is member of collection; otherwise, return a object for query
			MxObject groupObj = null;
			try
			{
				// An ID that is not a valid collection member is reported to the caller as an
				// invalid group.
				groupObj = ourCollectionController.getMemberObject(transaction, groupObjID);
			}
			catch (MxInvalidCollectionMemberException ex)
			{	
				MxInvalidGroupException e = new MxInvalidGroupException(groupObjID.logString());
				throw e;
			}
			userLocale = transaction.getLocale();			
			allMembersNames = new ArrayList();
			if (groupObj instanceof Query)
			{
				Query query = (Query)groupObj;
				// all query now treated as dynamic, get all devices which are subject to the user
				Set nodeNames = getNodeNames(transaction, groupObjID);
				allMembersNames.addAll(nodeNames);	
				DEBUG.fine("------> query=" + query.getName() +  " getMembersNames is returned");
			}
			else if (groupObj instanceof MxCollection) 
			{
				// good, we a have a valid collection here.
				// get the display names of the direct members of the collection.
				MxCollection collection = (MxCollection)groupObj;

				try
				{
					collMembers = ourCollectionController.getCollectionMembers(transaction, collection.getObjectID());
					Iterator iter = collMembers.iterator();
					while (iter.hasNext()) {
						MxCollectionMember tmpMember = (MxCollectionMember)iter.next();
						memberObjName = ourCollectionController.getMemberObjectDisplayName(transaction, tmpMember);
						allMembersNames.add(memberObjName);
						DEBUG.fine("    <-> members of collection=" + memberObjName + " is added to getMembersNames");
					}
				} catch (MxException ex)
				{
					// do nothing
				}
				DEBUG.fine("------> collection=" + collection.getDisplayName(userLocale) 
					+  " getMembersNames is returned");		
			}
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allMembersNames;
	}

    
	/**
	* Get the members of a collection or dynamic/static query with its names which 
    * should be returned in a list command. The dynamic or static query display 
    * name should be returned for report command.
	*
	* @param 	aTransaction ,	he object that spawned this request from the client.
	*
	* @param 	aGroupObjID,	the object id of a group whose members' names should be returned
	* 
	* @return  	a list containing the names of the members of the group as Strings.
	*/	
	public java.util.List getMembersNamesForReporting(
		MxTransaction	transaction, 
		MxObjectID		groupObjID)
		throws MxInvalidTransactionException, 
		MxInvalidGroupException, 
		MxUndefinedGroupException
		{

		final String METHOD_NAME = "getNodes(groupObjID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		List allMembersNames = null;
		String 	memberObjName = null; 
		List collMembers = null;
		Locale userLocale;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			// retrieves an object given a mxobjectid, if it is collection, return list of mx object
			// which is member of collection; otherwise, return a object for query
			MxObject groupObj = null;
			try
			{
				groupObj = ourCollectionController.getMemberObject(transaction, groupObjID);
			}
			catch (MxInvalidCollectionMemberException ex)
			{	
				MxInvalidGroupException e = new MxInvalidGroupException(groupObjID.logString());
				throw e;
			}
			userLocale = transaction.getLocale();			
			allMembersNames = new ArrayList();
			if (groupObj instanceof Query)
			{
				Query query = (Query)groupObj;
				
				// if it is static query, just return the query displayname
                if (query.isHidden() || query.isDynamic())
                {
                    // get all devices which are subject to the user
                    Set nodeNames = getNodeNames(transaction, groupObjID);
                    allMembersNames.addAll(nodeNames);	
                    DEBUG.fine("------> dynamic/hidden query=" + query.getName() +  " getMembersNames is returned");                  
                }
                else
                {
                    allMembersNames.add(query.getDisplayName(userLocale));
                    DEBUG.fine("------> query=" + query.getName() +  " getMembersNames is returned");                  
                }
				
			}
			else if (groupObj instanceof MxCollection) 
			{
				// good, we a have a valid collection here.
				MxCollection collection = (MxCollection)groupObj;
				// if it is a tools collection, return the names of its members
                if (collection.getType() == 3)
                {
                    try
                    {
                        collMembers = ourCollectionController.getCollectionMembers(transaction, collection.getObjectID());
                        Iterator iter = collMembers.iterator();
                        while (iter.hasNext()) {
                            MxCollectionMember tmpMember = (MxCollectionMember)iter.next();
                            memberObjName = ourCollectionController.getMemberObjectDisplayName(transaction, tmpMember);
                            allMembersNames.add(memberObjName);
                            DEBUG.fine("    <-> members of tools collection=" + memberObjName + " is added to getMembersNames");
                        }
                    } catch (MxException ex)
                    {
                        // do nothing
                    }
                    DEBUG.fine("------> tools collection=" + collection.getDisplayName(userLocale) 
                        +  " getMembersNames is returned");		
                }
                else
                {
                    allMembersNames.add(collection.getDisplayName(userLocale));                        
                    DEBUG.fine("------> collection=" + collection.getDisplayName(userLocale) 
                        +  " getMembersNames is returned");		
                }
			}
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allMembersNames;
	}

	/**
	* Get the nodes keys of a collection name or dynamic/static query name.
	*
	* @param 	aTransaction ,	he object that spawned this request from the client.
	*
	* @param 	aGroupName ,	the name of a group whose Node keys should be returned
	* 
	* @return  	a set of Integers containing the keys of the Nodes in the group.
	*/	
	public java.util.Set getNodeKeys(
		/*inout*/MxTransaction	transaction, 
		/*in*/String				aGroupName)
		throws MxInvalidTransactionException, 
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodes(name)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(aGroupName, METHOD_NAME, 1, "java.lang.String");

		Set allNodeKeys = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByName(transaction, aGroupName);

			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allNodeKeys;
	}
	

	/**
	* Get the nodes Objects of a collection name or dynamic/static query name.
	*
	* @param 	aTransaction ,	he object that spawned this request from the client.
	*
	* @param 	aGroupName ,	the name of a group whose Nodes objects should be returned
	* 
	* @return  	a set of Node Objects containing the Nodes in the group.
	*/	
	public java.util.Set getNodes(
		/*inout*/MxTransaction	transaction, 
		/*in*/String				aGroupName)
		throws MxInvalidTransactionException, 
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodes(name)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(aGroupName, METHOD_NAME, 1, "java.lang.String");

		Set allNodeKeys = null;
		Set allNodes = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByName(transaction, aGroupName);
            // convert keys to Nodes
			allNodes = convertKeysToNodes(allNodeKeys, GET_NODE_OBJ);
		
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allNodes;
	}
    
	/**
	* Get the nodes keys of a collection object id or dynamic/static query object id.
	* The Owner of the transaction is passed to FB.
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	* @param 	aGroupObjID,	the object id of a group whose Nodes keys should be returned
	* 
	* @return  	a set of Integers containing the keys of the Nodes in the group.
	*/	
	public Set getNodeKeys(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID)
		throws MxInvalidTransactionException,
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodes(groupObjID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");
			
		Set allNodeKeys = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByObjID(transaction, groupObjID, true);
			
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allNodeKeys;
	}
	
	/**
	* Get the node IDs of a device collection objectid or query objectid,
	* without authorization of the collection members.
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	* @param		aGroupObjID The group object ID to get the node IDs of
	* 
	* @return  	a set of NodeIDs  containing the Objects IDs of the Nodes in the group
	*/	
	public Set getNodeIDsNoAuth(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID)
		throws MxInvalidTransactionException,
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodeIDs(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		// get the node IDs, do not do authorization
		Set allNodeIDs = getNodeIDs(transaction, groupObjID, false);
		
        return allNodeIDs;
	}
	
	/**
	* Get the node IDs of a device collection objectid or query objectid,
	* with authorization for the session user.
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	* @param		aGroupObjID The group object ID to get the node IDs of
	* 
	* @return  	a set of NodeIDs  containing the Objects IDs of the Nodes in the group
	*/	
	public Set getNodeIDs(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID)
		throws MxInvalidTransactionException,
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodeIDs(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		// get the node IDs, do authorization
		Set allNodeIDs = getNodeIDs(transaction, groupObjID, true);
		
        return allNodeIDs;
	}


	/**
	* Get the nodes names of a collection object id or query object id.
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	* @param 	aGroupObjID,	the object id of a group whose Nodes names should be returned
	* 
	* @return  	a set containing the NodeName of each node in the group
	*/	
	public Set getNodeNames(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID)
		throws MxInvalidTransactionException, 
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodeNames(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		Set allNodeKeys = null;
		Set allNodeNames = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByObjID(transaction, groupObjID, true);
			
            // convert keys to node names
			allNodeNames = convertKeysToNodes(allNodeKeys, GET_NODE_NAME);			
			mySessionManager.updateSession(transaction);		
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allNodeNames;
	}	

	/**
	* Get a list of the actual node objects associated with the group which is 
	* defined by the group object ID
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	* @param 	aGroupObjID,	the object id of a group whose Nodes objects should be returned
	* 
	* @return  	a set containing the node objects associated with the group
	*/	
	public Set getNodes(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID)
		throws MxInvalidTransactionException, 
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodes(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		Set allNodes = null;
		Set allNodeKeys = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByObjID(transaction, groupObjID, true);
			// convert keys to Nodes
			allNodes = convertKeysToNodes(allNodeKeys, GET_NODE_OBJ);
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}
		
       	DEBUG.exit(METHOD_NAME);
        return allNodes;
	}
	/**
	* Reassign all queries & device collections the user prevoiusly owned to the user doing the deleting.
	*
	* @param 	aTransaction ,	he object that spawned this request from the client.
	*
	* @param	beingDeletedUser 	MxUser being deleted
	*
	* @param 	deletorUser	MxUser doing the deleting
	* 
	* @return  	none
	*/	
	protected void reassignQueriesAndCollectionsForUser(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxUser				beingDeletedUser,
		/*in*/MxUser				deletorUser)
		throws MxInvalidTransactionException, MxObjectPersistenceException
	{
		
		final String METHOD_NAME = "reassignQueriesAndCollectionsForUser(MxTransaction,MxUser, MxUser)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.daemon.MxTransaction");
		verifyParameter(beingDeletedUser, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxUser");
		verifyParameter(deletorUser, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxUser");
		
		DEBUG.fine("re-assign all queries/collections for user= " + beingDeletedUser.getNameString() + " to user=" + deletorUser.getNameString());

		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, 
				MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE);
			
			String curObjCreatedBy = null;
			MxObjectID objID = null;
			MxObjectID beingDeletedUserID = beingDeletedUser.getObjectID();
			MxObjectID deletorUserID = deletorUser.getObjectID();
			String beingDeletedUserName = beingDeletedUser.getNameString();
			String deletorUserName = deletorUser.getNameString();
			
			List allQueries = ourQueryController.getQueryList(transaction);
							
			Iterator iter = allQueries.iterator();								
			while (iter.hasNext()) {
				try {
					Query curQuery = (Query)iter.next();
					curObjCreatedBy = curQuery.getCreatedBy();
					if (null == curObjCreatedBy) {
						DEBUG.fine(" query has null createdBy value:" + curQuery.getName());
						continue;
					}
					// now test if the query createdby using guid or use name directly
                    if (MxGUID.isValidFormat(curObjCreatedBy))
					{
						if (new MxGUID(curObjCreatedBy).equals(beingDeletedUserID.getGUID()))
						{
							// On the GUID path only createdBy changes. On the name path below,
							// modifiedBy is set as well.
							curQuery.setCreatedBy(deletorUserName);
							ourQueryController.modifyQuery(transaction, curQuery, transaction.getLocale());
							DEBUG.fine(" createdBY has been modified of query=" + curQuery.getName()
								+ " to user=" + deletorUserName + " from guid");
						}
					}
					else
					{
						if (curObjCreatedBy.equals(beingDeletedUserName)) 
						{
							curQuery.setCreatedBy(deletorUserName);
							curQuery.setModifiedBy(deletorUserName);
							ourQueryController.modifyQuery(transaction, curQuery, transaction.getLocale());
							DEBUG.fine(" createdBY has been modified of query=" + curQuery.getName()
									+ " to user=" + deletorUserName);
						}												
					}
				} catch (MxException e) {
					DEBUG.exception(e);
					e.setLocale(transaction.getLocale());
				}						
			} // end of while loop of all queries

			// re-assign device collections owned by beingDeleted user to the deletor user
			reassignCollectionsForUser(transaction, beingDeletedUser, deletorUser);

			// reset session
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		finally {
			DEBUG.exit(METHOD_NAME);			
		}
	}
	
	/**
	 * Builds one FilterBuilder covering everything a group resolves to. A collection contributes
	 * its expanded members, a query or node group contributes itself, and an ID that resolves to
	 * none of these, or to an empty collection, throws MxUndefinedGroupException.
	 */
	private FilterBuilder getFilterBuilderForCollectionByName(
		/*inout*/MxTransaction		transaction, 
		/*in*/ MxObjectID			groupObjID)
			throws MxInvalidTransactionException, MxUndefinedGroupException, MxUndefinedCollectionMemberException {
		FilterBuilder filtBuild = null;		
		MxCollection tmpColl = null;
		Query tmpQuery = null;		
		MxNodeGroup tmpNodeGroup = null;
		Set allCollectionMembers = new HashSet();
		
		try {
			tmpColl = ourCollectionController.getCollection(transaction, groupObjID);
			// get the expanded members of the collection
			allCollectionMembers = ourCollectionController.getExpandedMemberObjects(
				transaction, tmpColl.getObjectID(), true); 
			DEBUG.fine("--->MxGroupController:getFilterBuilderForCollectionByName() returns " + allCollectionMembers.size() + " from getCollectionExpandedMembers for collection=" + tmpColl.getName());
		} catch (MxUndefinedCollectionException ex) {
			// this is an okay case
		} catch (MxInvalidTransactionException e) {
			throw e;
		}

		// Query and node group lookups run only when no collection was found. A collection that
		// exists but has no expanded members still reaches the size check below and is reported as
		// undefined.
		if (null == tmpColl) {
			// see if by any chance it is query ?
			try {
				tmpQuery = ourQueryController.getQuery(transaction, groupObjID);
				allCollectionMembers.add(tmpQuery);
			} catch (UndefinedQueryException e) {
				// this is an okay case
			}
			if (null == tmpQuery)  {
				// last chance, see if it is node group
				try {
					tmpNodeGroup = ourNodeGroupController.getNodeGroup(transaction, groupObjID);
					allCollectionMembers.add(tmpNodeGroup);
				} catch (MxUndefinedNodeGroupException ex) {
					// this is an okay case
				}
			}
		}
		if ( allCollectionMembers.size() == 0) {// no member to process
			MxUndefinedGroupException e = new MxUndefinedGroupException(groupObjID.logString());
			throw e;
		}

		filtBuild = combineCollectionQueries(transaction, allCollectionMembers);	
		if (null != filtBuild) {
			DEBUG.fine("   Have a filter builder!! ");
		}
		else {
			DEBUG.fine(" No filterbuilder created for " + groupObjID);
		}
		return filtBuild;
	}
	/**
    * This is called to get the all events for a collection by objectid. 
	* Filter and merge the combo collection queries to a dynamic query
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	*
	* @param 	aGroupObjID,	the object id of a group whose Events keys should be returned
	* 
	* @return  	a set containing the event Ids for a given static/dynamic group.
	*/	
	private Set getAllEventIdsByObjID( 
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID,
		/*in*/boolean				doAuthFlag)
		throws MxInvalidTransactionException, MxUndefinedGroupException, MxException {

		MxCollection tmpColl = null;
		Query tmpQuery = null;		
		MxNodeGroup tmpNodeGroup = null;
		Set allEventIds = null;
		
		if (null == groupObjID) {// no member to process
			MxUndefinedGroupException e = new MxUndefinedGroupException(groupObjID.logString());
			throw e;
		}
			
		// see if it a collection by any chance?
		try {
			tmpColl = ourCollectionController.getCollection(transaction, groupObjID);
			// Type 4 collections always use the combo dynamic query with authorization on. Other
			// collections honour doAuthFlag.
			if (tmpColl.getType()==4){
				//always with authorization
				Query dynamicQuery= ourCollectionController.createDynamicQueryForCombo(transaction,groupObjID,true); 
				allEventIds = getEventIdsForQuery(transaction,dynamicQuery, true);
			}else{
				Query dynamicQuery= ourCollectionController.createDynamicQuery(transaction,groupObjID); 
				allEventIds = getEventIdsForQuery(transaction,dynamicQuery, doAuthFlag);
			}
		} catch (MxUndefinedCollectionException ex) {
			// this is okay case
		} catch (MxException e) {
			throw e;
		}
		
		// it is not a collection, then, see if it is query ?
		if (null == tmpColl) {
			try {
				tmpQuery = ourQueryController.getQuery(transaction, groupObjID);
				allEventIds = getEventIdsForQuery(transaction,tmpQuery, doAuthFlag);
			} catch (UndefinedQueryException ex) {
				// this is an okay case
			}
		}

		// Node groups are not tried here, so an ID that names only a node group gets
		// MxUndefinedGroupException.
		if (null == tmpColl && null == tmpQuery) {
			// it is not query nor collection, throw error and return
			MxUndefinedGroupException e = new MxUndefinedGroupException(groupObjID.logString());
			throw e;
		}

		if (null != allEventIds) {
			DEBUG.fine("   ->>>getEventIdsByObjID() for group objectID=" + groupObjID.toString() 
				+ " has " + allEventIds.size() + " nodes");
		}
		else 
		{
			DEBUG.fine(" ->>>getEventIdsByObjID() for group objectID=" + groupObjID.toString() 
				+ " returns null");			
		}
		return allEventIds;
	}
	
	
	/**
	* This is called to get the nodekeys for a collection name or static/dynamic query name
	* or node group name.
	*
	* @param 	aTransaction ,	the object that spawned this request from the client.
	*
	*
	* @param 	aGroupName ,	the name of a group whose Node keys should be returned
	* 
	* @return  	a set containing the node keys for a given group.
	*/	
	private Set getAllNodeKeysByName( 
		/*inout*/MxTransaction		transaction, 
		/*in*/ String				aGroupName)
		throws MxInvalidTransactionException, MxUndefinedGroupException {

		MxCollection tmpColl = null;
		Query tmpQuery = null;		
		MxNodeGroup tmpNodeGroup = null;
		Set allNodeKeys = null;
		Set allCollectionMembers = null;
		
		// see if it a collection by any chance?
		try {
			// Name-based lookup always passes true for member authorization, and the query branch
			// below runs with authorization too. No name-based path skips the session user's
			// access filter.
			tmpColl = ourCollectionController.getCollection(transaction, aGroupName);
			allCollectionMembers = getAllNonCollectionMemberObjs(transaction, 
					tmpColl.getObjectID(), true);
			allNodeKeys = getNodeKeysForCollection(transaction, 
					allCollectionMembers);
		} catch (MxUndefinedCollectionException ex) {
			// this is okay case
		} catch (MxInvalidTransactionException e) {
			throw e;
		}
		
		// it is not a collection, then, see if it is query ?
		if (null == tmpColl) {
            // Stays true, so name-resolved queries are always run with the session user's
            // authorization.
            boolean isHiddenOrDynamic = true;
			try {
				tmpQuery = ourQueryController.getQuery(transaction, aGroupName);
				allNodeKeys = getNodeKeysForQuery(transaction, tmpQuery, isHiddenOrDynamic);
			} catch (UndefinedQueryException ex) {
				// this is an okay case
			}

			if (null == tmpQuery) {
				// last chance, see if it is node group
				try {
					// The name is wrapped as an MxNodeGroupName. A name that fails node group
					// validation is treated the same as no such group.
					tmpNodeGroup = ourNodeGroupController.getNodeGroup(transaction, 
							new MxObjectID(new MxNodeGroupName(aGroupName)) );
					allNodeKeys = getNodeKeysForNodeGroup(transaction, tmpNodeGroup);
				} catch (MxUndefinedNodeGroupException ex) {
					// this is an okay case
				} catch(MxInvalidGroupNameException ex2) {
					// not valid name, forget it
				}
			}
		}

		// Only after all three lookups miss is the name reported as undefined.
		if (null == tmpColl && null == tmpQuery && null == tmpNodeGroup) {
			// it is not query nor collection, throw error and return
			MxUndefinedGroupException e = new MxUndefinedGroupException(aGroupName);
			throw e;
		}

		if (null != allNodeKeys) {
			DEBUG.fine("   ->>>getNodeKeysByName() for group name=" + aGroupName + " has " + allNodeKeys.size() + " nodes");
		}
		else {
			DEBUG.fine(" ->>>getNodeKeysByName() for group name=" + aGroupName + " returns null");						
		}
		return allNodeKeys;
	}
	
	/**
	* Gets the nodekeys for collection by objectid or static/dynamic query by objectid 
	* Filter and merge the combo collection queries to a dynamic query
	*
	* @param 		aTransaction ,The object that spawned this request from the client.
	*
	*
	* @param 		aGroupObjID,the object id of a group whose Node keys should be returned
	* 
	* @return  	a set containing the node keys for a given group.
	*/	
	private Set getAllNodeKeysByObjID( 
		/*inout*/MxTransaction		transaction, 
		/*in*/ 	MxObjectID			groupObjID,
		/*in*/ 	boolean				doAuthFlag)
		throws MxInvalidTransactionException, MxUndefinedGroupException {

		MxCollection tmpColl = null;
		Query tmpQuery = null;		
		MxNodeGroup tmpNodeGroup = null;
		Set allNodeKeys = null;
		Set allCollectionMembers = null;
		if (null == groupObjID) {// no member to process
			MxUndefinedGroupException e = new MxUndefinedGroupException(groupObjID.logString());
			throw e;
		}
			
		// it is a collection by any chance?
		try {
			tmpColl = ourCollectionController.getCollection(transaction, groupObjID);
			// Type 4 collections are not read member by member. Their system and event parts are
			// merged into one dynamic system query, and the node keys come from running that query
			// with authorization always on, whatever doAuthFlag says.
			if (tmpColl.getType()==4){
			    long sysCollLUID = tmpColl.getSystemCollLuid();
			    long evCollLUID = tmpColl.getEventCollLuid();
			    MxObjectID sysCollObjID = new MxObjectID (new MxGUID(sysCollLUID));
			    MxObjectID evCollObjID = new MxObjectID (new MxGUID(evCollLUID));
			    MxObjectID dQueryObjID = ourQueryController.mergeQueriesIntoDynamicSystemQuery(transaction, sysCollObjID, evCollObjID);
			    // A null merged-query ID gives an empty key set rather than an undefined-group
			    // error, because tmpColl is already set and the final not-found check passes.
			    if (dQueryObjID == null){
			        allNodeKeys = new HashSet();
			    }
			    else{
					Query dQuery = ourQueryController.getQuery(transaction, dQueryObjID);
					allNodeKeys = getNodeKeysForQuery(transaction, dQuery, true);
				}
			}else{
				// For every other collection type, doAuthFlag decides whether the direct members
				// are filtered for the session user.
				allCollectionMembers = new HashSet();
				allCollectionMembers = getAllNonCollectionMemberObjs(transaction, groupObjID, doAuthFlag);
				allNodeKeys = getNodeKeysForCollection(transaction, allCollectionMembers);
			}
			
		} catch (UndefinedQueryException e){
		    // should never happen in this case
		} catch (MxUndefinedCollectionException ex) {
			// this is okay case
		} catch (DuplicateQueryException ex1){
		    // should never happen
		    DEBUG.panic(" ---????---duplicate when creating dynamic query for collection");
		}catch (MxInvalidTransactionException e) {
			throw e;
		}

		
		// it is not a collection, then, see if it is query ?
		if (null == tmpColl) {
			try {
				tmpQuery = ourQueryController.getQuery(transaction, groupObjID);
				allNodeKeys = getNodeKeysForQuery(transaction, tmpQuery, doAuthFlag);
			} catch (UndefinedQueryException ex) {
				// this is an okay case
			}
			if (null == tmpQuery) {
				// last chance, see if it is node group
				try {
					// This node group lookup takes no transaction, unlike the name-based lookup in
					// getAllNodeKeysByName.
					tmpNodeGroup = ourNodeGroupController.getNodeGroup(groupObjID);
					allNodeKeys = getNodeKeysForNodeGroup(transaction, tmpNodeGroup);
				} catch (MxUndefinedNodeGroupException ex) {
					// this is an okay case
				} 
			}
		} // for null == tmpColl 
		
		// Reaching here with all three still null means the ID matched nothing. A matched group
		// with no members returns an empty or null set instead.
		if (null == tmpColl && null == tmpQuery && null == tmpNodeGroup) {
			// it is not query nor collection, throw error and return
			MxUndefinedGroupException e = new MxUndefinedGroupException(groupObjID.logString());
			throw e;
		}

		if (null != allNodeKeys) {
			DEBUG.fine("   ->>>getNodeKeysByObjID() for group objectID=" + groupObjID.toString() 
				+ " has " + allNodeKeys.size() + " nodes");
		}
		else {
			DEBUG.fine(" ->>>getNodeKeysByObjID() for group objectID=" + groupObjID.toString() 
				+ " returns null");						
		}
		return allNodeKeys;
	}
	
	/**
	 * Flattens a collection into its non-collection members (nodes, queries, node groups) so
	 * callers can turn them into node keys. A type 4 collection becomes one merged query built
	 * from its system and event collection LUIDs, and so does any type 4 sub-collection. Other
	 * sub-collections are replaced by their expanded member objects. Any MxException stops the
	 * walk and returns the members gathered so far, which may be an empty set.
	 */
	private Set getAllNonCollectionMemberObjs(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			collObjID,
		/*in*/boolean				doAuth)
	{
		List collMembers = null;
		Set collNonCollectionMembers = new HashSet();
		Set tmpHashSet = null;
		String memObjName = null;
		MxObject memObj = null;
		
		try
		{
			MxCollection aColl = ourCollectionController.getCollection(collObjID);
			if (aColl.getType() == 4){
			    MxObjectID sysCollObjID = new MxObjectID(new MxGUID(aColl.getSystemCollLuid()));
			    MxObjectID evCollObjID = new MxObjectID(new MxGUID(aColl.getEventCollLuid()));
			    MxObjectID mergedQueryID = ourQueryController.mergeQueriesIntoDynamicSystemQuery(
			            transaction, sysCollObjID, evCollObjID);
			    Query mergedQuery = ourQueryController.getQuery(transaction,mergedQueryID);
			    collNonCollectionMembers.add(mergedQuery);
			    
			}else{

				// doAuth picks the member lookup for the top-level collection only. Expansion of
				// nested sub-collections always passes true.
				if (doAuth)
					collMembers = ourCollectionController.getCollectionMembers(transaction, collObjID);
				else
					collMembers = ourCollectionController.getCollectionMembersNoAuth(transaction, collObjID);
				
				Iterator iter = collMembers.iterator();
				while (iter.hasNext())
				{
					MxCollectionMember tmpMember = (MxCollectionMember)iter.next();
					// Sub-collections are expanded here rather than added as they are, because
					// getNodeKeysForCollection and combineCollectionQueries only handle nodes,
					// queries and node groups.
					if (tmpMember.getObjectType().equals("COLLECTION"))
					{	
						MxCollection tmpColl = ourCollectionController.getCollection(tmpMember.getMemberObjectID());
						if (tmpColl.getType() == 4){
						    MxObjectID sysCollObjID = new MxObjectID(new MxGUID(tmpColl.getSystemCollLuid()));
						    MxObjectID evCollObjID = new MxObjectID(new MxGUID(tmpColl.getEventCollLuid()));
						    MxObjectID mergedQueryID = ourQueryController.mergeQueriesIntoDynamicSystemQuery(
						            transaction, sysCollObjID, evCollObjID);
						    Query mergedQuery = ourQueryController.getQuery(transaction,mergedQueryID);
						    collNonCollectionMembers.add(mergedQuery);

						}else{
							// if sub collection is present, add its expanded members
							tmpHashSet = ourCollectionController.getExpandedMemberObjects(transaction, 
									tmpMember.getMemberObjectID(), true);
							// Members reached through more than one path collapse into the set, so
							// a node shared by two sub-collections is listed once.
							collNonCollectionMembers.addAll(tmpHashSet);
						}
					}
					else 
					{
						memObj = ourCollectionController.getMemberObject(transaction, 
							tmpMember.getMemberObjectID());
						collNonCollectionMembers.add(memObj);
					 }
				}// end while (iter.hasNext())
			}
		}	
		catch (MxException ex)
		{
		}

		return collNonCollectionMembers;
	}
	
	/**
	 * Shared by getNodeIDs and getNodeIDsNoAuth. doAuth only controls member authorization while
	 * the group is resolved.
	 */
	private Set getNodeIDs(
		/*inout*/MxTransaction	transaction, 
		/*in*/MxObjectID			groupObjID,
		/*in*/boolean doAuth)
		throws MxInvalidTransactionException,
		MxUndefinedGroupException
	{
		
		final String METHOD_NAME = "getNodeIDs(groupObjID)";
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");
			
		Set allNodeKeys = null;
		Set allNodeIDs = null;
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allNodeKeys = getAllNodeKeysByObjID(transaction, groupObjID, doAuth);
			// convert keys to node IDs
			allNodeIDs = convertKeysToNodes(allNodeKeys, GET_NODE_ID);
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allNodeIDs;
	}
	
	
	/**
	 * Collects node keys from nodes, queries and node groups. Each query is run with authorization
	 * on. A member of any other type is logged and contributes no keys.
	 */
	private Set getNodeKeysForCollection(MxTransaction transaction, Set allMembers) 
		throws MxUndefinedGroupException, MxInvalidTransactionException {
		HashSet allNodeKeys = new HashSet();
		HashSet allNodeKeysForQuery = null;
		MxObject collMemberObj = null;
		int nodeKey = 0; //  temp var
		Iterator iter = allMembers.iterator();
		while (iter.hasNext()) {
            boolean isHiddenOrDynamic = true;
			try {
				// see if the member is a node
				collMemberObj = (MxObject)iter.next();

				if (collMemberObj instanceof MxNode) {
					nodeKey = collMemberObj.getObjectID().getKey();
					allNodeKeys.add(new Integer(nodeKey));
				}
				else if(collMemberObj instanceof Query) {
					// The cast to HashSet holds because executeSQLToGetNodes builds a HashSet. A
					// null result, after an SQL failure, adds nothing.
					allNodeKeysForQuery = (HashSet)getNodeKeysForQuery(transaction, 
							(Query)collMemberObj, 
							isHiddenOrDynamic);
						if (null != allNodeKeysForQuery) {
						allNodeKeys.addAll(allNodeKeysForQuery);
					}
				} else if (collMemberObj instanceof MxNodeGroup) {
					allNodeKeys.addAll(getNodeKeysForNodeGroup(transaction, (MxNodeGroup)collMemberObj));
				} else  {
					// impossible case
					DEBUG.error(" getNodesFromCollection - serious error, shouldn't have collection in here.");
				}
			} catch (MxUndefinedGroupException e){
				// Rethrows using the member's name so the error shows which query inside the
				// collection failed, not the collection itself.
				MxUndefinedGroupException e1 = new MxUndefinedGroupException(collMemberObj.getNameString());
				throw e1;
			} catch (MxInvalidTransactionException e2){
				throw e2;
			}
		}// end of while
		return allNodeKeys;
	}
	
	/**
	 *Group controller calls this method for any collection to combine to one filter
	 * 
	 */
	public FilterBuilder combineCollectionQueries(
        /*in*/MxTransaction		transaction, 
	    /*in*/Set	allMembers) 
	    throws MxInvalidTransactionException
	{
		MxObject collMemberObj = null;
		int nodeKey = 0; //  temp var
		FilterBuilder allFilters = new FilterBuilder();
		boolean listTypeSet = false;
		
		CriteriaDataObjectFactory criteriaFactory = ourQueryController.getCriteriaFactory(transaction);
		DeviceKeyDataObject nodeKeyCriteria = 
			(DeviceKeyDataObject)criteriaFactory.getObject("CriteriaByNodeKey");
		NodeGroupComparisonCriteria nodeGroupCriteria =
			(NodeGroupComparisonCriteria)criteriaFactory.getObject("CriteriaByNodeGroupNameComparison");
				
		Iterator iter = allMembers.iterator();
		while (iter.hasNext()) {
			collMemberObj = (MxObject)iter.next();

			if (collMemberObj instanceof MxNode) {
				nodeKey = collMemberObj.getObjectID().getKey();
				nodeKeyCriteria.addCriteriaValue(new Integer(nodeKey));
				// Only the first member decides the view type. Later queries with a different view
				// type keep their criteria but do not change it.
				if (!listTypeSet) {
					allFilters.setViewType(FilterApi.DEVICE);
					listTypeSet = true;
				}
			}
			// This is a separate if, not an else-if, so a node reaches the else branch below and
			// also logs the error. Only node groups and queries skip that log.
			if (collMemberObj instanceof com.hp.mx.core.nodegroupmanager.MxNodeGroup) {
				String ngName = collMemberObj.getObjectID().toString();
				// The node group is matched by the string form of its object ID, passed with the
				// code 10 that the criteria object expects.
				nodeGroupCriteria.addCriteriaValue(ngName, 10);
				if (!listTypeSet) {
					allFilters.setViewType(FilterApi.DEVICE);
					listTypeSet = true;
				}
			}
			else if(collMemberObj instanceof Query) {
				// merge the user criteria of the query into the combined filter
				Query theQuery = (Query)collMemberObj;
				FilterBuilder filter = theQuery.getFilterBuilder();
				if (!listTypeSet) {
					allFilters.setViewType(filter.getViewType());
					listTypeSet = true;
				}
				// Only user criteria are copied from each query. Any other filter settings on
				// those queries do not carry into the combined filter.
				Iterator criteriaIter = filter.getUserCriteriaDataObjects().iterator();
				while (criteriaIter.hasNext()) {
					CriteriaDataObject curCriteria = (CriteriaDataObject) criteriaIter.next();
					allFilters.addUserCriteriaDataObjects(curCriteria);
				} // end of while (criteriaIter.hasNext())					
			}else{
				// impossible case
				DEBUG.error(" getNodesFromCollection - serious error, shouldn't have collection in here.");
			}
		}// end of while
		
		// now add the user criteria to this filter builder
		if (nodeKeyCriteria.getUnresolvedCriteriaValueList().size() > 0 ||
			nodeKeyCriteria.getCriteriaDataValueList().size() > 0) {
			try {
				// A failure to resolve values is logged, and the criteria is still added.
				nodeKeyCriteria.resolveCriteriaValueList(null, transaction.getLocale());
			} catch (InvalidQueryException ex) {
				DEBUG.exception(ex);
			}
			allFilters.addUserCriteriaDataObjects(nodeKeyCriteria);						
		}

		if (nodeGroupCriteria.getUnresolvedCriteriaValueList().size() > 0 ||
			nodeGroupCriteria.getCriteriaDataValueList().size() > 0) {
			try {
				nodeGroupCriteria.resolveCriteriaValueList(null, transaction.getLocale());
			} catch (InvalidQueryException ex) {
				DEBUG.exception(ex);
			}
			allFilters.addUserCriteriaDataObjects(nodeGroupCriteria);						
		}
		return allFilters;
	}
	
	/**
	 * Same as getNodeKeysForQuery but uses the event SQL. With a null user ID the SQL covers all
	 * access.
	 */
	private Set getEventIdsForQuery(
		/*inout*/MxTransaction	transaction, 
		/*in*/  Query theQuery,
		/*in*/ boolean doAuthFlag)
		throws MxUndefinedGroupException, MxInvalidTransactionException {
		
		String theSqlStr = null;
		Set allEventIdsList = null;//all events's ids from a query
	
		try {
			if (doAuthFlag) {
				theSqlStr = getSQLStrFromNotice(theQuery, transaction.getSessionUserID());
				}
			else {
				theSqlStr = getSQLStrFromNotice(theQuery, null /*null is all access*/);
			}
			allEventIdsList = executeSQLToGetEvents(theSqlStr);
		}	
		catch (SQLException e) {
			DEBUG.error(" in getNodesForQuery(), get SQL error");
		}
		return allEventIdsList;	
	}
	
	/**
	 * Runs the query's report SQL. With doAuthFlag the session user's ID is passed to limit the
	 * devices returned. Otherwise null is passed, meaning no user restriction. An SQLException is
	 * logged and null is returned.
	 */
	private Set getNodeKeysForQuery(
		/*inout*/MxTransaction	transaction, 
		/*in*/  Query theQuery,
		/*in*/ boolean doAuthFlag)
		throws MxUndefinedGroupException, MxInvalidTransactionException {
		
		String theSqlStr = null;
		Set nodeKeysFromQuery = null;//all nodekeys from a query
			
		try {
			if (doAuthFlag) {
				theSqlStr = getSQLStrFromDevice(theQuery, transaction.getSessionUserID());
				}
			else {
				theSqlStr = getSQLStrFromDevice(theQuery, null /*no user id*/);
			}
			nodeKeysFromQuery = executeSQLToGetNodes(theSqlStr);
		}	
		catch (SQLException e) {
			DEBUG.error(" in getNodesForQuery(), get SQL error");
		}
		return nodeKeysFromQuery;		
	}

	// collects the keys of the member nodes of a node group
	private Set getNodeKeysForNodeGroup(MxTransaction transaction, MxNodeGroup theNodeGroup) 
		throws MxUndefinedGroupException, MxInvalidTransactionException {
		Set allNodesForNodeGroup = new HashSet();
		int nodeKey = 0; // temp var
		MxMemberNode[] memberNodes = theNodeGroup.getMemberNodes();
	 	if (memberNodes.length > 0) {// has members
			for (int i = 0; i < memberNodes.length; i++) {
				MxMemberNode tmpMemberNode = memberNodes[i];
				nodeKey = tmpMemberNode.getNodeID().getKey();
				allNodesForNodeGroup.add(new Integer(nodeKey));
			}
		}
		return allNodesForNodeGroup;					
	}
	
	
	// whatToGet: 1 = node objects, 2 = node names, 3 = node object IDs
	private Set convertKeysToNodes(Set setOfNodeKeys, int whatToGet) {
		MxNodeController nodeController = null;
		MxNode tmpNode = null;
		int nodeKey = 0;
		Set allNodes = new HashSet();
		
		try 
		{
			// If this lookup fails, nodeController stays null and the loop below fails on the
			// first key. An empty key set still returns an empty result.
			nodeController = MxNodeController.getDefaultController();
		} 
		catch (MxObjectPersistenceException ex) 
		{
			DEBUG.error(" in convertKeysToNodes(), got a MxObjectPersistenceException error");
		}

		Iterator iter = setOfNodeKeys.iterator();
		while (iter.hasNext()) {
			try {
				// Keys must be Integer. A set holding another Number type fails this cast.
				nodeKey = ((Integer)iter.next()).intValue();
				tmpNode = nodeController.getReadOnlyNodeObject(nodeKey);
				if (whatToGet == GET_NODE_OBJ) {
					allNodes.add(tmpNode);
					DEBUG.fine("    <-> node object=" + tmpNode.getNameString() 
						+ " is added to getNodes");
				}
				else if (whatToGet == GET_NODE_NAME) {
					allNodes.add(tmpNode.getNameString());
					DEBUG.fine("    <-> node name=" + tmpNode.getNameString() 
						+ " is added to getNodes");
				}
				else if (whatToGet == GET_NODE_ID) {
					allNodes.add(tmpNode.getObjectID());
					DEBUG.fine("    <-> node ID=" + tmpNode.getNameString() 
					+ " is added to getNodes");
				}

			} catch (MxUndefinedNodeException e) {
				// this can really happen.
				DEBUG.error(" convertKeysToNodes(), getNode() throws an exception");
			}
		}// end of iter
		
		return allNodes;
	}
	
	/**
	* This is called to get the events for a collection objectid or static/dynamic query objectid. 
	*
	* @param		aTransaction 		the object that spawned this request from the client.
	*
	* @param		aGroupObjID 	the object id of a group whose event ids should be returned
	* 
	* @return  		a set containing the eventIds
	*/	
	public Set getEventIds(
		/*inout*/MxTransaction	transaction, 
		/*in*/  MxObjectID			groupObjID)
		throws MxInvalidTransactionException, MxUndefinedGroupException, MxException {
		
		final String METHOD_NAME = "getEvents(groupObjID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		Set allEventIds = null;//all events's ids from a query
		try 
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			allEventIds = getAllEventIdsByObjID(transaction, groupObjID, true);
			
			mySessionManager.updateSession(transaction);
		}
		catch (MxInvalidTransactionException e)
		{
			throw e;
		}

       	DEBUG.exit(METHOD_NAME);
        return allEventIds;	
	}

	
	
	/**
	 * Builds the event SQL from the query's filter. A null userObjID means all access.
	 */
	public String getSQLStrFromNotice(
	    Query theQuery, 
	    MxObjectID userObjID)
	{
	    FilterBuilder filter = theQuery.getFilterBuilder();
	    String str = filter.getEventQueryForGroup(userObjID);
	    DEBUG.fine("MxGroupController:getSQLStrFromNotice(), input = " + theQuery.getKey() +" name=" + theQuery.getName() + " output=" + str);
	    return str;
	}
	
	/**
	 * QM with auth for userid
	 */
	public String getSQLStrFromDevice(
	    Query theQuery, 
	    MxObjectID userObjID)
	{
	    FilterBuilder filter = theQuery.getFilterBuilder();
	    String str = filter.getQueryForReports(userObjID);
	    DEBUG.fine("MxGroupController:getSQLStrFromDevice(), input = " + theQuery.getKey() +" name=" + theQuery.getName() + " output=" + str);
	    return str;
	}

	/**
	 * Returns the first column of each row as an event ID. Errors are logged and a partial or
	 * empty set is returned. The result set, statement and connection are closed or released in
	 * finally, each on its own so one failure does not skip the rest.
	 */
	private Set executeSQLToGetEvents(
		String sqlStr) 
		throws SQLException {
			
		Statement aStatement = null;
		Connection aConnection = null;
		ResultSet dbResults = null;
		Set allEventIdsList = new HashSet();
			
		MxNode tmpDev = new MxNode();// temp var
		try  {
			// now get a connection and get it.
			int eventID, deviceKey;
			
			aConnection = DatabaseManager.getDefaultDatabase().getConnection("MxGroupController:executeSQLToGetEvents");
			aStatement = aConnection.createStatement();
			dbResults = aStatement.executeQuery(sqlStr);
			while (dbResults.next()) {
				// Column 1 must be the event ID and column 2 the device key, in the order
				// getEventQueryForGroup produces them.
				eventID = dbResults.getInt(1);
				deviceKey = dbResults.getInt(2);
				new MxObjectID(tmpDev, deviceKey);
				allEventIdsList.add(new Integer(eventID));
			}				
			dbResults.close();
		} // end of try 
		catch (SQLException myException) 
		{
			DEBUG.error("executeSQLToGetEvents failed to produce a list of eventIds  " + myException);
		} 
		finally 
		{
			if (dbResults != null) 
			{
				try
				{
					dbResults.close();
				}
				catch (SQLException myException)
				{
				}
			}
			if (aStatement != null) 
			{
				try
				{
				   aStatement.close();
				}
				catch (SQLException myException)
				{
				}
			}
			if (aConnection != null)
			{
				try
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(aConnection);
				}
				catch (SQLException myException)
				{
				}
			}
		} // end of Finally
		return allEventIdsList;
	}


	/**
	 * Returns the DeviceKey column of each row as a set, holding whatever object type the driver
	 * gives. Any exception is logged and the rows read so far are returned. The connection always
	 * goes back to the pool in the finally block.
	 */
	private Set executeSQLToGetNodes(
        String sqlStr) 
        throws SQLException {
            
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        Set devSet = null;
        
        try {
            devSet = new HashSet();
            DEBUG.fine("*****SQLBase:getNodeKeysFromDB str = " + sqlStr);
            con = DatabaseManager.getDefaultDatabase().getConnection("SQLBase:getNodeKeysFromDB 154");
            stmt = con.createStatement();
            rs = ourQueryController.runQueryWithResults(stmt, sqlStr);
            while (rs.next()) { 
                // The SQL built by getQueryForReports must include a DeviceKey column, or every
                // call ends here in the catch.
                Object o = rs.getObject("DeviceKey"); // nodekey                                 
                devSet.add(o);
                DEBUG.finer("MxGroupController:getNodeKeysFromDB(), key= ", o);
            }
            
        } catch (SQLException e) {
            DEBUG.fine("MxGroupController:getNodeKeysFromDB(), SQL error=" + e.getMessage());
        } 
        catch (Exception er) {
            DEBUG.fine(" MxGroupController:getNodeKeysFromDB(), Error=" + er.getMessage());
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                DEBUG.fine("MxGroupController:getNodeKeysFromDB(), SQL error= \n" + e.getMessage());
            }
            try {
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception es) {
            }
        }
            
        return devSet;
    }
	
	/**
	 * Must run before any other method, because they all use these shared controllers without
	 * checking for null.
	 */
	private static void initControllerReferences() throws MxObjectPersistenceException
	{
		ourQueryController = MxQueryController.getDefaultController();
		ourCollectionController = MxCollectionController.getDefaultCollectionController();
		ourNodeGroupController = MxNodeGroupController.getDefaultController();
	}
	
	/**
	 * Moves the deleted user's private system and event collection members to the deletor's
	 * private collections, then hands over every collection whose createdBy matches the user. A
	 * createdBy in GUID format is compared with the user's GUID, and any other value is compared
	 * with the user's name. Either way the new owner is recorded by name. A failure on one
	 * collection is logged and the loop continues. A failure listing collections ends the method
	 * quietly.
	 */
	private void reassignCollectionsForUser(
		/*inout*/	MxTransaction	transaction, 
		/*in*/		MxUser 			beingDeletedUser, 
		/*in*/		MxUser 			deletorUser) 
		throws MxInvalidTransactionException, MxObjectPersistenceException
    {
        final String METHOD_NAME = "reassignQueriesAndCollectionsForUser(MxTransaction,MxUser, MxUser)";
        DEBUG.enter(METHOD_NAME);
        
		MxCoreTransaction beingDeletedUserTran = new MxCoreTransaction(beingDeletedUser.getObjectID());
		try
		{
			// Private collections are handled first, so the deleted user's private collections are
			// removed before the createdBy scan below.
			reassignPrivateCollectionsForUser(transaction, beingDeletedUser, deletorUser, "system");
			reassignPrivateCollectionsForUser(transaction, beingDeletedUser, deletorUser, "event");

			String curObjCreatedBy = null;
			MxObjectID objID = null;
			MxObjectID beingDeletedUserID = beingDeletedUser.getObjectID();
			MxObjectID deletorUserID = deletorUser.getObjectID();
			String beingDeletedUserName = beingDeletedUser.getNameString();
			String deletorUserName = deletorUser.getNameString();
			
			List allColls = ourCollectionController.getCollections(transaction);
			Iterator iter = allColls.iterator();
			while (iter.hasNext())
			{
				try 
				{
					MxCollection curColl = (MxCollection)iter.next();
					curObjCreatedBy = curColl.getCreatedBy();
					if (null == curObjCreatedBy) 
					{
						DEBUG.fine(" collection has null createdBy value:" + curColl.getNameString());
						continue;
					}
					// now test if the collection createdby using guid or use name directly
                    if (MxGUID.isValidFormat(curObjCreatedBy))
					{
						if (new MxGUID(curObjCreatedBy).equals(beingDeletedUserID.getGUID()))
						{
							curColl.setCreatedBy(deletorUserName);
							curColl.setModifiedBy(deletorUserName);
							ourCollectionController.modifyCreatedBy(transaction, curColl, deletorUserName);
							DEBUG.fine(" createdBY has been modified of collection=" + curColl.getNameString()
								+ " to user=" + deletorUserName + " from guid");
						}
					}
					else
					{
						if (curObjCreatedBy.equals(beingDeletedUserName)) 
						{
							curColl.setCreatedBy(deletorUserName);
							curColl.setModifiedBy(deletorUserName);
							ourCollectionController.modifyCreatedBy(transaction, curColl, deletorUserName);
							DEBUG.fine(" createdBY has been modified of collection=" + curColl.getNameString()
									+ " to user=" + deletorUserName);
						}												
					}
				} 
				catch (MxException e) 
				{
					DEBUG.fine(" set createdBy has error=" + e.getMessage());
					e.setLocale(transaction.getLocale());
				}						
			}// end of while (iter.hasNext()) 		
		}
		catch (MxException ex)
		{
		
		}
	}
	
	/**
	 * collTypeStr is "system" or "event". Any other value is treated as "event". Each member of
	 * the deleted user's private collection is added to the deletor's collection, which is fetched
	 * lazily on the first member so an empty source never creates one. The member is then removed
	 * from the source, even if the add was rejected as a duplicate. The emptied source collection
	 * is deleted afterwards. No private collection for the user is a normal case and does nothing.
	 */
	private void reassignPrivateCollectionsForUser(
		/*inout*/	MxTransaction	transaction, 
		/*in*/		MxUser 			beingDeletedUser, 
		/*in*/		MxUser 			deletorUser,
		/*in*/		String 			collTypeStr) 
	{
        final String METHOD_NAME = "eassignPrivateCollectionsForUser(MxTransaction,MxUser, MxUser, String)";
        DEBUG.enter(METHOD_NAME);

		String fromUserPrivCollName = null;
		String toUserPrivCollName = null;
		MxCollection fromPrivColl = null;
		MxCollection toPrivColl = null;
		
		if (collTypeStr.equals("system"))
		{
			// Private collection names are the prefix constant followed by the user's key. For
			// example, a user with key 42 owns the prefix plus "42".
			fromUserPrivCollName = SYS_PRIVATE_FOR_USER+beingDeletedUser.getKey();
			toUserPrivCollName = SYS_PRIVATE_FOR_USER+deletorUser.getKey();				
		}
		else
		{
			fromUserPrivCollName = EV_PRIVATE_FOR_USER+beingDeletedUser.getKey();
			toUserPrivCollName = EV_PRIVATE_FOR_USER+deletorUser.getKey();				
		}

		MxCoreTransaction beingDeletedUserTran = new MxCoreTransaction(beingDeletedUser.getObjectID());
		try
		{
			// get the collection that belongs to the user.
			fromPrivColl = ourCollectionController.getCollection(transaction, fromUserPrivCollName);
			// we have something, try to get all the members and add them to the new private collection
			try
			{
				List collMems = ourCollectionController.getCollectionMembers(transaction, fromPrivColl.getObjectID());
				Iterator iter = collMems.iterator();
				while (iter.hasNext())
				{
					try
					{
						// get the member from the from collection after it is succesfully added, remove it 
						// from this collection
						MxCollectionMember curCollMem = (MxCollectionMember)iter.next();
						if (toPrivColl == null)
						{
							toPrivColl = ourCollectionController.getUserPrivateCollection(
								transaction, deletorUser.getObjectID(), collTypeStr);
						}
						MxObject memObj = ourCollectionController.getMemberObject(transaction, curCollMem.getMemberObjectID());
						try
						{
							ourCollectionController.addMemberToCollection(transaction, 
								toPrivColl.getObjectID(),
								curCollMem, 
								memObj);
							DEBUG.fine("   ---> member=" + curCollMem.getMemberObjectName() 
								+ " is added to coll=" + toUserPrivCollName);
						}
						catch (MxCollectionMemberAddException e)
						{
								// for the case where the object already exist in this private coll
								// just eat the error
								String msgKey = e.getMessageKey();
								// A duplicate member means the deletor already holds that object,
								// so the error is not a problem. Any add failure, duplicate or
								// not, still falls through to the removal below.
								if (msgKey.equals("COLLECTION_DUPLICATE_MEMBER_MESSAGE"))
								{
									DEBUG.fine(" member=" + curCollMem.getMemberObjectName() + " alreay exists for coll=" + toUserPrivCollName + ", it is okay");
								}
						}
						// Removal and deletion run under a transaction built for the user being
						// deleted, because the private collection belongs to that user.
						ourCollectionController.removeMemberFromCollection(beingDeletedUserTran, 
							fromPrivColl.getObjectID(), 
							curCollMem.getMemberObjectID());
						DEBUG.fine("   ---> member is removed from user=" + toUserPrivCollName);						
					}
					catch ( MxException ex)
					{
						DEBUG.fine(" ????===>exception message=" + ex.getMessage());
						DEBUG.exception(ex);
					}
				}// end of while
				// need to remove this collection from the system
				ourCollectionController.deleteCollection(beingDeletedUserTran, fromPrivColl.getObjectID());
				DEBUG.fine("   ---> collection is deleted from user=" + fromUserPrivCollName);
			}
			catch (MxUndefinedCollectionException ee)
			{
				DEBUG.fine("  No private collection defined for user="+ fromUserPrivCollName);
			}
			catch (MxException ex)
			{
				DEBUG.fine("  No private collection members defined for user="+ fromUserPrivCollName);			
			}
		}
		catch (MxUndefinedCollectionException e)
		{
			// okay to just eat the exception, there is no damage
		}
		catch (MxException ex)
		{
		
		}
	}
	
	/**
	 * Screens the object id for collection or query, but NOT system node group 
	 * @param aGroupID
	 * @throws MxInvalidGroupException if not query, not collection
	 */
	private void verifyGroupObjID(MxObjectID aGroupID) throws MxInvalidGroupException{
		long theLuid =aGroupID.getGUID().getLUID();
		if (MxGUID.isIdentifiableClass(theLuid, 21) ||
			MxGUID.isIdentifiableClass(theLuid, 541) ||
			MxGUID.isIdentifiableClass(theLuid, 2) )
		{	
		}else
		{
			MxInvalidGroupException e = new MxInvalidGroupException(aGroupID.logString());
			throw e;			
		}
		
	}
	
}// end of class
