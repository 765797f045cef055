/*
 * Implements the node-group operations a session can call: create, change, delete, list and look
 * up node groups, and move single nodes in and out of them. Most public methods follow the same
 * steps. They check their parameters, verify the transaction and get the session user, and stamp
 * the user on an audit log object. They then delegate to the node group manager, write a success
 * or failure audit record, and refresh the session. Each node group is paired with a collection
 * identified by a long LUID, which is created on add or upgrade and later compared with the
 * group's stored members. Any membership change ends with a refresh of the authorization manager's
 * cached information, so authorization checks see the new groups.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthorizationManager;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodegroupmanager.MxDuplicateNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxInvalidNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupManager;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodegroupmanager.NodeGroupComputedChanges;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

public class MxNodeGroupController extends MxController
{
	/**
	 * Debug tracer for this class; the enter, exit and log calls on it are diagnostic output only
	 * and no result depends on them.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxNodeGroupController.class);
    /**
     * Lazily created singleton; it is only assigned inside the synchronized getDefaultController.
     */
    private static MxNodeGroupController ourController;

	/**
	 * Node group manager that every read, add, modify and delete is delegated to; it is set in the
	 * constructor, so it is ready before the peer controllers are resolved.
	 */
	private MxNodeGroupManager        myManager;
	/**
	 * Peer controllers stay null until initControllerReferences runs, right after construction in
	 * getDefaultController; no method should be reached on an instance before that step.
	 */
	private MxNodeController          myNodeController;
	private MxAuthController          myAuthController;

    private MxCollectionController   myCollectionController;
    private MxGroupController		 myGroupController;
    private MxQueryController        myQueryController;
	/**
	 * Session manager used to verify each transaction and, on success, to refresh the session.
	 */
	private MxSessionManager         mySessionManager;

	/**
	 * Running length in characters after which the audit message starts a new line of node names.
	 * Each name counts its length plus 2 for the separator, so with 8-character names the break
	 * comes after 200 names (200 × 10 = 2000).
	 */
	private static final int AVERAGE_MAX_AUDIT_LOG_LINE_LENGTH = 2000;


    /**
     * Private so instances come only from getDefaultController; it sets up only the session and
     * node-group managers and leaves the peer controllers to initControllerReferences.
     */
    private MxNodeGroupController () throws MxObjectPersistenceException
	{
	    String METHOD_NAME = "MxNodeGroupController()";
	    DEBUG.enter(METHOD_NAME);

		mySessionManager = MxSessionManager.getDefaultManager();

		myManager = MxNodeGroupManager.getDefaultManager();

		// Registers this controller as a listener of the node group manager. Since construction
		// only happens once inside getDefaultController, the manager gets a single registration.
		myManager.addListener(this);

	    DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Returns the one shared controller and builds it on first use. Synchronization on the class
	 * keeps two threads from each building an instance.
	 */
	public static synchronized MxNodeGroupController getDefaultController ()
	                                                         throws MxObjectPersistenceException
	{
        if (null == ourController)
        {
            // ourController is assigned before the peer controllers are resolved. A reentrant call
            // from the same thread during that step (the class lock is reentrant) therefore
            // returns this instance instead of constructing a second one.
            ourController = new MxNodeGroupController ();
            ourController.initControllerReferences ();
        }
        return ourController;
    }

    /**
     * Fetches the shared peer controllers; kept out of the constructor so the instance already
     * exists, and is published, when the peer controllers are obtained.
     */
    private void initControllerReferences ()
                                          throws MxObjectPersistenceException
    {
        myAuthController = MxAuthController.getDefaultController ();
        myCollectionController = MxCollectionController.getDefaultCollectionController ();
        myGroupController = MxGroupController.getDefaultController ();
        myQueryController = MxQueryController.getDefaultController ();
        myNodeController = MxNodeController.getDefaultController();
    }

    /**
     * Static entry point for upgrading stored node groups. It returns false when the controller
     * cannot be built, and otherwise returns the result of upgradeNodeGroups.
     */
    public static boolean upgradeNodeGroups_4xTo50 ()
    {
    	boolean success = false;
    	
    	try
    	{
    		success = getDefaultController ().upgradeNodeGroups ();
    	}
		catch (MxObjectPersistenceException ex)
		{
			success = false;
			DEBUG.exception(ex);
		}

    	return success;
    }


	/**
	 * Gives every node group that has no associated collection a new collection holding its
	 * members and persists the link. It returns false if any group failed, but it keeps going
	 * after a failure, so the other groups are still upgraded.
	 */
	private boolean upgradeNodeGroups ()
	{
	    final String METHOD_NAME = "upgradeNodeGroups()";
	    DEBUG.enter(METHOD_NAME);

	    boolean success = true;
	    // One new core transaction is shared by every group upgraded in this pass; it is also the
	    // transaction that the public modifyNodeGroup verifies below.
	    MxTransaction  transaction = new MxCoreTransaction ();

	    List nodeGroupList = myManager.listObjects ();
	    int nodeGroupListSize = nodeGroupList.size ();

	    for (int i = 0; i < nodeGroupListSize; i++)
	    {
			MxNodeGroup nodeGroup = (MxNodeGroup)nodeGroupList.get (i);

			// A LUID of 0 marks a group without a collection. The all-nodes group and the group
			// with the CMS group ID are always skipped, even when their LUID is 0.
			if  (
				 (nodeGroup.getAssocCollLuid() == 0)             &&
				 (!nodeGroup.getObjectID ().equals
						 (MxNodeGroupManager.getAllNodesGroupID ())) &&
				 (!nodeGroup.getObjectID ().equals
						 (MxNodeGroupManager.getCMSGroupID ()))
		        )
			{
	            DEBUG.fine ("Upgrading node group: " + nodeGroup.getNameString());
				try
				{
	                // The collection must exist before its LUID can be stored on the group, so the
	                // group is saved only after creation succeeds.
	                long collLUID = createCollectionForNodeGroup (transaction, nodeGroup);

	                nodeGroup.setAssocCollLuid (collLUID);

	                // Uses the public modifyNodeGroup, so the change is privilege-checked against
	                // the upgrade transaction and written to the audit log like any user edit.
	                modifyNodeGroup (transaction, nodeGroup);
	            }
	            catch (MxException ex)
	            {
	                // A failure only marks the overall result false; the loop moves on to the next
	                // group.
	                DEBUG.severe ("Error upgrading node group: " + nodeGroup.getNameString()
	                              + ":" + ex.getMessage());
	                DEBUG.exception(ex);
	                success = false;
	            }

		    }

		}

	    DEBUG.exit (METHOD_NAME);

	    return success;

	}


	/**
	 * Creates a node group and makes sure it has a collection. If the caller supplied a collection
	 * LUID, that collection or query is checked and used; otherwise a new collection is built from
	 * the group's members after the group is stored. Group-name problems surface as node-group
	 * exceptions, and every failure is audited before it is rethrown.
	 */
	public void addNodeGroup (MxTransaction transaction, MxNodeGroup nodeGroupObject)

		throws MxInvalidTransactionException, MxDuplicateNodeGroupException, MxUndefinedNodeException,
			   MxObjectPersistenceException, MxInvalidNodeGroupException,
               MxInvalidCollectionException, MxUndefinedGroupException, MxInvalidOperationException
	{
        final String METHOD_NAME = "addNodeGroup(MxTransaction,MxNodeGroup)";

        DEBUG.enter (METHOD_NAME);
        
		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeGroupObject, METHOD_NAME, 1, "com.hp.mx.core.nodegroupmanager.MxNodeGroup");

		DEBUG.log ("Node Group Name: " + nodeGroupObject.getName ().toString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE_GROUP);

		try
		{
			// Adding needs the node group modification privilege; the returned session user is
			// then recorded as creator and modifier.
			MxUser sessionUser = mySessionManager.verifyTransaction 
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);
            logObject.setTypeName     (nodeGroupObject.getObjectID ().logString ());

            nodeGroupObject.setCreatedBy   (sessionUser.getNameString ());
            nodeGroupObject.setModifiedBy  (sessionUser.getNameString ());

			// Binds the group to this transaction before it is passed to the manager.
			nodeGroupObject.setTransaction (transaction);
			
			// The name is checked against the shared group namespace. A clash or a bad name
			// throws, and the throw is mapped below to MxDuplicateNodeGroupException or
			// MxInvalidNodeGroupException. If the check returns false, nothing is added and no
			// audit record is written.
			if (myGroupController.isNewGroupValid (transaction, nodeGroupObject.getNameString ()))
            {
				long currentCollLUID = nodeGroupObject.getAssocCollLuid ();
				// A non-zero LUID means the caller chose an existing collection or query; it must
				// resolve to one before the group is stored, or MxUndefinedGroupException is
				// thrown and nothing is added.
				if (currentCollLUID != 0)
				{
					validateCollectionOrQuery (transaction, currentCollLUID);
				}

				myManager.add (nodeGroupObject);

	            // With no chosen collection, the group is stored first and then read back, so the
	            // collection is built from the stored record and the LUID update modifies that
	            // same record.
	            if (currentCollLUID == 0)
	            {
	            	MxNodeGroup resolvedNodeGroupObject = myManager.read(nodeGroupObject.getObjectID());
	            	resolvedNodeGroupObject.setTransaction(transaction);
	                long collLUID = createCollectionForNodeGroup (transaction, resolvedNodeGroupObject);

	                resolvedNodeGroupObject.setAssocCollLuid (collLUID);

					// Private overload: no second privilege check and no extra audit record, but
					// it does refresh the authorization information.
					modifyNodeGroup (resolvedNodeGroupObject);
	            }


				// The bundle is loaded for the transaction's locale, so the audit message is in
				// the caller's language.
				ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.DynamicAuthorizations", transaction.getLocale());

				DEBUG.log("    Getting AutoUpdate flag...");
				int iAutoUpdateFlag = nodeGroupObject.getAutoUpdate();
	            DEBUG.log("    DONE: Getting AutoUpdate flag...");

				// Only the value 1 counts as enabled; any other value logs the disabled message.
				if (iAutoUpdateFlag == 1)
	            {
					 logObject.setMessage (rb.getString("AUTO_UPDATE_ENABLED"));
	            }
	            else
	            {
					 logObject.setMessage (rb.getString("AUTO_UPDATE_DISABLED"));
	            }

                logSuccessfulResult (logObject,transaction);

                // The session is refreshed only here, at the end of a successful add; any
                // exception skips it.
                mySessionManager.updateSession (transaction);

			}
			
		}

		catch (MxUndefinedNodeGroupException e)
		{
		    // The manager's undefined-group error is reported to callers as an invalid node group.
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
		    throw new MxInvalidNodeGroupException ();
		}

		catch (MxInvalidOperationException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
		    throw e;
		}

		catch (MxInvalidGroupNameException e)
		{
		    // A name rejected by the group namespace check is reported as an invalid node group.
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
		    throw new MxInvalidNodeGroupException ();
		}

		catch (MxDuplicateGroupException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
		    // A clash in the wider group namespace is reported as a duplicate node group carrying
		    // the rejected name.
		    throw new MxDuplicateNodeGroupException (nodeGroupObject.getNameString ());
		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject,transaction,e,METHOD_NAME);
			throw e;
		}

		catch (MxDuplicateNodeGroupException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
		    throw e;
		}

		catch (MxUndefinedNodeException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
		    throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidNodeGroupException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidCollectionException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
	        throw e;
		}

		catch (MxUndefinedGroupException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
	        throw e;
		}

        DEBUG.exit (METHOD_NAME);

	}

    /**
     * Succeeds only if the LUID names an existing collection or, failing that, an existing query;
     * otherwise it throws MxUndefinedGroupException carrying the ID's log string.
     */
    private void validateCollectionOrQuery (MxTransaction transaction, long LUID)
                                            throws MxUndefinedGroupException,
                                            MxInvalidTransactionException
    {
        final String METHOD_NAME = "validateCollectionOrQuery(MxTransaction,long)";

        DEBUG.enter (METHOD_NAME);

        boolean validCollectionOrQuery = false;

        // The bare LUID is wrapped in a GUID and then an object ID, the form both the collection
        // lookup and the query lookup take.
        MxObjectID currentCollID = new MxObjectID (new MxGUID (LUID));

        try
        {
            myCollectionController.getCollection (currentCollID);
            validCollectionOrQuery = true;
        }
        catch (MxUndefinedCollectionException uce)
        {
            validCollectionOrQuery = false;
            DEBUG.finer ("not a collection:" + LUID);
        }

        // The query lookup is tried only when the collection lookup failed, so a LUID that names a
        // collection never reaches the query controller.
        if (!validCollectionOrQuery)
        {
            try
            {
            	myQueryController.getQuery (transaction, currentCollID);
                validCollectionOrQuery = true;
            }
            catch (UndefinedQueryException uqe)
            {
                validCollectionOrQuery = false;
                DEBUG.finer ("not a query either:" + LUID);
            }
        }

        DEBUG.exit (METHOD_NAME);

        // The exit trace is written before this throw, so the trace stays balanced on the failure
        // path too.
        if (!validCollectionOrQuery)
        {
            throw new MxUndefinedGroupException (currentCollID.logString ());
        }

    }


	/**
	 * Creates a node group and copies the authorizations of an existing group onto it. Unlike the
	 * two-argument overload, it does no group-name check and creates no collection. It writes two
	 * success records: one for the add, and then, with the log type switched to authorization, one
	 * for the copy.
	 */
	public void addNodeGroup (MxTransaction transaction, MxNodeGroup newNodeGroup, MxObjectID authSourceNodeGroupID)

		throws MxInvalidTransactionException, MxObjectPersistenceException,
			   MxDuplicateNodeGroupException, MxInvalidNodeGroupException,
			   MxInvalidUserException, MxUndefinedObjectException
	{

        final String METHOD_NAME = "addNodeGroup(MxTransaction,MxNodeGroup,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (newNodeGroup,       METHOD_NAME, 1, "com.hp.mx.core.nodegroupmanager.MxNodeGroup");
		verifyParameter (authSourceNodeGroupID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

		DEBUG.log ("Adding node group: " + newNodeGroup.getName ());
		DEBUG.log ("Copying auths of node group: " + authSourceNodeGroupID.logString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_ADD, MxLogType_t.MX_NODE_GROUP);

		try
		{
			// This overload checks the node modification privilege, not the node group
			// modification privilege the other mutating methods require.
			MxUser sessionUser = mySessionManager.verifyTransaction 
                    (transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);


            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);
            logObject.setTypeName     (newNodeGroup.getObjectID ().logString ());

            newNodeGroup.setCreatedBy   (sessionUser.getNameString ());
            newNodeGroup.setModifiedBy  (sessionUser.getNameString ());

			newNodeGroup.setTransaction (transaction);

			myManager.add(newNodeGroup);

			// The add is audited as soon as it succeeds. A later failure, such as an unknown
			// source group, is logged as a failure, but the new group stays added.
			logSuccessfulResult (logObject,transaction);

            // Reads back the stored group and rebinds it to the transaction, so the authorization
            // copy works on the persisted record and its ID.
            newNodeGroup = myManager.read(newNodeGroup.getObjectID());
            newNodeGroup.setTransaction(transaction);

            MxNodeGroup existingNodeGroup = myManager.read(authSourceNodeGroupID);

            // The same log object is reused for the second record; only its type changes, so user,
            // transaction and target stay the same.
            logObject.setLogType (MxLogType_t.MX_AUTH);

			myAuthController.copyAuthorizationsForNodeGroup(newNodeGroup, existingNodeGroup);

            logSuccessfulResult (logObject,transaction);

            mySessionManager.updateSession (transaction);

		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxDuplicateNodeGroupException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
		    throw e;
		}

	    catch (MxInvalidNodeGroupException e)
	    {
	        logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
	    }

	    catch (MxUndefinedObjectException e)
	    {
	        logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
	    }

	    catch (MxInvalidUserException e)
	    {
	        logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
	    }

        DEBUG.exit (METHOD_NAME);

	}

	/**
	 * Creates a collection named after the group and holding every member node, placed under the
	 * shared system lists collection, and returns its LUID. The name is the group name plus a
	 * space and a number padded to three digits. Numbers from 1 to 99 are tried in turn until the
	 * group namespace accepts one. If no name is accepted or the new collection's LUID is 0, it
	 * throws MxInvalidCollectionException.
	 */
	private long createCollectionForNodeGroup (MxTransaction transaction,
                                                                  MxNodeGroup nodeGroupObject)

	throws MxInvalidTransactionException, MxInvalidCollectionException
	{
	    long collectionLUID = 0;

	    double num = 0.0;

	    String nodegroupName = nodeGroupObject.getNameString ();
	    StringBuffer sbCollName = new StringBuffer (nodegroupName);

	    boolean    uniqueFound = false;

	    // Look for an unused collection name: the group name plus a three-digit suffix
	    while ( (!uniqueFound) && (num < 99.0) )
	    {
	        // num is incremented before use and the loop stops once it reaches 99, so the
	        // candidates run from 001 to 099.
	        num++;

	        sbCollName.setLength (0);
	        sbCollName.append   (nodegroupName);
	        sbCollName.append   (" ");

	        // The default-locale format pads to three integer digits, so for group "Web", num 1.0
	        // gives "Web 001" and num 12.0 gives "Web 012".
	        NumberFormat nf = NumberFormat.getInstance ();
	        nf.setMinimumIntegerDigits (3);

	        sbCollName.append (nf.format (num));

	        try
	        {
	            // A duplicate or invalid name throws, and the catch blocks below ignore it. A
	            // false result also leaves uniqueFound unset, so either way the next number is
	            // tried.
	            if (myGroupController.isNewGroupValid (transaction, sbCollName.toString ()))
	            {
	                uniqueFound = true;
	            }
	        }
	        catch (MxDuplicateGroupException ex)
	        {
	        }
	        catch (MxInvalidGroupNameException ex)
	        {
	        }
	    }

	    if (uniqueFound)
	    {
	        try
	        {
	            MxGroupName        collName = new MxGroupName (sbCollName.toString ());

	            // The new collection holds only its name at this point; it gets its object ID and
	            // LUID from addCollection below, and its members are added after that.
	            MxCollection nodegroupColl = new MxCollection (collName,
	            		"treeview", false,
	                    0, 1);

	            MxCollection theSharedColl;
                // Looks up the shared system lists collection, which becomes the parent of the new
                // collection.
                theSharedColl = myCollectionController.getCollection
                    (transaction, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);

                MxObjectID theSharedCollID = theSharedColl.getObjectID ();

	            myCollectionController.addCollection (transaction, theSharedCollID, nodegroupColl);

	            MxObjectID nodegroupCollID = nodegroupColl.getObjectID ();
	            // Every member ID of the group is added to the new collection as a "NODE" entry,
	            // so the collection starts with the same node set as the group.
	            Set objectList = nodeGroupObject.getMemberObjectList ();
	            java.util.Iterator objectIter = objectList.iterator ();
	            while (objectIter.hasNext ())
	            {
	                MxObjectID memberID = (MxObjectID)objectIter.next ();

	                myCollectionController.addMemberToCollection
	                    (transaction, nodegroupCollID,
	                     memberID,
	                     "NODE",
	                     false,
	                     0,
	                     0,
	                     "none"
	                     );

	            }

	            // The LUID is read only after every member has been added; a failure partway
	            // leaves collectionLUID at 0 and leads to a throw.
	            collectionLUID = nodegroupColl.getLUID ();

	        }

	        catch (MxInvalidTransactionException ex1)
	        {
	            // A transaction failure is rethrown unchanged, so callers see the session problem
	            // instead of a collection error.
	            throw ex1;
	        }

	        catch (MxException mxex)
	        {
	            DEBUG.severe ("Exception creating collection for node group " + mxex);
	            DEBUG.exception (mxex);

	            // Any other failure is reported as an invalid collection named after the attempted
	            // collection name, for example "Web 001".
	            throw new MxInvalidCollectionException (sbCollName.toString ());
	        }

	    }

	    // This one check covers both failure paths: all 99 names rejected, or the new collection
	    // returned a LUID of 0.
	    if (collectionLUID == 0)
	    {
	        throw new MxInvalidCollectionException (nodeGroupObject.getNameString ());
	    }

	    return (collectionLUID);

	}


	/**
	 * Saves changes to an existing node group and writes an audit message. The message holds the
	 * auto-update status, then the nodes the manager reports as added and as removed, or a
	 * no-changes note when both lists are empty. Each node ID is turned into a name through the
	 * node controller. Long name lists wrap onto new lines after about
	 * AVERAGE_MAX_AUDIT_LOG_LINE_LENGTH characters.
	 */
	public void modifyNodeGroup (MxTransaction transaction, MxNodeGroup nodeGroupObject)
		throws  MxInvalidTransactionException, MxObjectPersistenceException,
		        MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException,
		        MxDuplicateNodeGroupException, MxUndefinedNodeGroupException
	{

        final String METHOD_NAME = "modifyNodeGroup(MxTransaction,MxNodeGroup)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeGroupObject, METHOD_NAME, 1, "com.hp.mx.core.nodegroupmanager.MxNodeGroup");

		DEBUG.log ("    Node Group Name: " + nodeGroupObject.getName ().toString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_MODIFY, MxLogType_t.MX_NODE_GROUP);

		NodeGroupComputedChanges oNodeGroupComputedChanges = null;

		StringBuffer sbAdditionalAuditLogMsg = null;
		StringBuffer sbSystemsAdded = null;
		StringBuffer sbSystemsRemoved = null;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);
            logObject.setTypeName     (nodeGroupObject.getObjectID ().logString ());

            nodeGroupObject.setModifiedBy (sessionUser.getNameString ());

			nodeGroupObject.setTransaction (transaction);

			DEBUG.fine ("    Calling: modifyNodeGroup()...");
			// The private overload persists the group, refreshes the authorization information and
			// returns the manager's computed membership changes, which drive the audit message
			// below.
			oNodeGroupComputedChanges = modifyNodeGroup(nodeGroupObject);



			ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.DynamicAuthorizations", transaction.getLocale());

			DEBUG.log("    Getting AutoUpdate flag...");
			int iAutoUpdateFlag = nodeGroupObject.getAutoUpdate();
			DEBUG.log("    DONE: Getting AutoUpdate flag...");

			// Three buffers: the full message, the added-systems part and the removed-systems
			// part. The parts are built separately and appended to the message in that order.
			sbAdditionalAuditLogMsg = new StringBuffer ();
            sbSystemsAdded = new StringBuffer();
            sbSystemsRemoved = new StringBuffer();

			String sSystemAdded = rb.getString("AUTO_UPDATE_SYSTEM_ADDED");
			String sSystemRemoved = rb.getString("AUTO_UPDATE_SYSTEM_REMOVED");

			if (iAutoUpdateFlag == 1)
            {
				DEBUG.log("    Auto Update is Enabled for Node Group: " + nodeGroupObject.getNameString() );

				sbAdditionalAuditLogMsg.append(rb.getString("AUTO_UPDATE_ENABLED"));
            }
            else
            {
            	DEBUG.log("    Auto Update is Disabled for Node Group: " + nodeGroupObject.getNameString() );

            	sbAdditionalAuditLogMsg.append(rb.getString("AUTO_UPDATE_DISABLED"));
            }

			// When the manager returns no change object, the message holds only the auto-update
			// status.
			if (oNodeGroupComputedChanges != null)
			{
			    boolean bNodesAdded = false;
			    boolean bNodesRemoved = false;
			    boolean bPreviousLineTerminatedWithNewLine = false;

				DEBUG.log("    Getting List of any Added Nodes...");
			    // The IDs found only in the collection are reported as added, and the IDs no
			    // longer used are reported as removed.
			    List IDListOfNodesAdded = oNodeGroupComputedChanges.getNodeIdsOnlyInCollection();

				DEBUG.log("    Getting List of any Removed Nodes...");
			    List IDListOfNodesRemoved = oNodeGroupComputedChanges.getNodeIdsNoLongerUsed();

				DEBUG.log("    Checking for any Node Group changes...");

				if ( !IDListOfNodesAdded.isEmpty() )
				{
					DEBUG.log("    Some Nodes have been Added - building audit log msg now...");

					String sNodeName = null;
					int iLineLength = 0;
					boolean bFirstNodeName = true;
					boolean bNewLineStarted = false;

					Iterator iter = IDListOfNodesAdded.iterator();

					// The heading is written once, on its own new line, before the first added
					// name.
					if(iter.hasNext())
					{
					    sbSystemsAdded.append("\n");
					    sbSystemsAdded.append(sSystemAdded + ": ");
					}

					// Comma-separated node names, wrapped onto a new line once a line gets long
					while (iter.hasNext())
					{
						MxObjectID nodeID = (MxObjectID)iter.next();
						MxNode oNode = myNodeController.getNode(nodeID);
						sNodeName = oNode.getNameString();

						// A comma goes before each name except the first and except a name that
						// starts a fresh line. For names A, B, C on one line this gives "A, B, C".
						if (!bNewLineStarted && !bFirstNodeName)
						{
						    sbSystemsAdded.append(", ");
						}
						bFirstNodeName = false;
						sbSystemsAdded.append(sNodeName);

						// Records whether the last added name ended a line with a break, so the
						// removed section can skip its own leading newline.
						bPreviousLineTerminatedWithNewLine = false;

						// Two is added per name for the ", " separator. For example, names "alpha"
						// and "beta" bring the count to 7 and then 13.
						iLineLength += sNodeName.length() + 2;

						// Once the running count reaches the limit, a newline is written and the
						// count resets, and the next name is written without a leading comma.
						if (iLineLength >= AVERAGE_MAX_AUDIT_LOG_LINE_LENGTH)
						{
							sbSystemsAdded.append("\n");
							iLineLength = 0;
							bPreviousLineTerminatedWithNewLine = true;
							bNewLineStarted = true;
						}
						else
						{
						    bNewLineStarted = false;
						}

					}

				    sbAdditionalAuditLogMsg.append (sbSystemsAdded);

					bNodesAdded = true;

				}
				else
				{
					DEBUG.log("    No Nodes have been Added.");
				}

				if ( !IDListOfNodesRemoved.isEmpty() )
				{
					DEBUG.log("    Some Nodes have been Removed - building audit log msg now...");

					String sNodeName = null;
					int iLineLength = 0;
					boolean bFirstNodeName = true;
					boolean bNewLineStarted = false;

					Iterator iter = IDListOfNodesRemoved.iterator();

					if(iter.hasNext())
					{
					    // Skips the leading newline when the added list already ended with one, so
					    // no blank line appears between the sections.
					    if (!bPreviousLineTerminatedWithNewLine)
					    {
							sbSystemsRemoved.append("\n");
					    }
						sbSystemsRemoved.append(sSystemRemoved + ": ");
					}

					while (iter.hasNext())
					{
						MxObjectID nodeID = (MxObjectID)iter.next();
						MxNode oNode = myNodeController.getNode(nodeID);
						sNodeName = oNode.getNameString();

						if (!bNewLineStarted && !bFirstNodeName)
						{
						    sbSystemsRemoved.append(", ");
						}
						bFirstNodeName = false;
						sbSystemsRemoved.append(sNodeName);

						// Same wrapping rule as for added names. This loop does not update
						// bPreviousLineTerminatedWithNewLine, because nothing is appended after
						// it.
						iLineLength += sNodeName.length() + 2;

						if (iLineLength >= AVERAGE_MAX_AUDIT_LOG_LINE_LENGTH)
						{
						    sbSystemsRemoved.append("\n");
							iLineLength = 0;
							bNewLineStarted = true;
						}
						else
						{
						    bNewLineStarted = false;
						}

					}

				    sbAdditionalAuditLogMsg.append (sbSystemsRemoved);

					bNodesRemoved = true;

				}
				else
				{
					DEBUG.log("    No Nodes have been Removed.");
				}

				// With a change object but both lists empty, the message ends in the auto-update
				// status followed by " ,No Changes".
				if (bNodesAdded == false && bNodesRemoved == false)
				{
					sbAdditionalAuditLogMsg.append(" ,No Changes");
				}


			}

			// The message is set only after all parts are built; the record is written as a
			// success once the group has already been saved.
			logObject.setMessage (sbAdditionalAuditLogMsg.toString());

	        logSuccessfulResult (logObject,transaction);

	        mySessionManager.updateSession (transaction);

		}
        catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidNodeGroupException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        catch (MxUndefinedNodeException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxUndefinedNodeGroupException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxDuplicateNodeGroupException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidOperationException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

	}



	/**
	 * Adds one node to a stored group under the node group modification privilege, then refreshes
	 * the authorization information so access through the group applies at once. The audit record
	 * is a node-group modification named by the group ID.
	 */
	public void addNodeToNodeGroup (MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
		throws  MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException,
		        MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException
	{

        final String METHOD_NAME = "addNodeToNodeGroup(MxObjectID,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		verifyParameter (nodeGroupID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

		DEBUG.log ("Adding node: " + nodeID.logString () + " to node group: " + nodeGroupID.logString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_MODIFY, MxLogType_t.MX_NODE_GROUP);

		try
		{

			MxUser sessionUser = mySessionManager.verifyTransaction
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);
            logObject.setTypeName     (nodeGroupID.logString ());

			// The group is read from the manager so the modifier and transaction are set on the
			// stored record that the manager then updates.
			MxNodeGroup nodeGroup = myManager.read(nodeGroupID);

			nodeGroup.setModifiedBy (sessionUser.getNameString ());

			nodeGroup.setTransaction (transaction);

			myManager.addNodeToNodeGroup(nodeID, nodeGroup);

			MxAuthorizationManager authManager = MxAuthorizationManager.getDefaultManager();
			// Refreshed after the membership change so authorization lookups see the new member.
			authManager.updateAuthorizationInfo();

	        logSuccessfulResult (logObject,transaction);

	        mySessionManager.updateSession (transaction);

		}

        catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

        catch (MxInvalidNodeGroupException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        catch (MxUndefinedNodeException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxUndefinedNodeGroupException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidOperationException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

	}


	/**
	 * Mirror of addNodeToNodeGroup: it removes one node from a stored group, then refreshes the
	 * authorization information so access granted through the group is withdrawn.
	 */
	public void removeNodeFromNodeGroup (MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
		throws  MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException,
		        MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException
	{

        final String METHOD_NAME = "removeNodeFromNodeGroup(MxObjectID,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		verifyParameter (nodeGroupID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID");

		DEBUG.log ("Removing node: " + nodeID.logString () + " from node group: " + nodeGroupID.logString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_MODIFY, MxLogType_t.MX_NODE_GROUP);

		try
		{

			MxUser sessionUser = mySessionManager.verifyTransaction
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);
            logObject.setTypeName     (nodeGroupID.logString ());

			MxNodeGroup nodeGroup = myManager.read(nodeGroupID);

			nodeGroup.setModifiedBy(sessionUser.getNameString ());

			nodeGroup.setTransaction (transaction);

			myManager.removeNodeFromNodeGroup(nodeID, nodeGroup);

			MxAuthorizationManager authManager = MxAuthorizationManager.getDefaultManager();
			// Refreshed after the removal, so authorization lookups stop counting the node as a
			// member of the group.
			authManager.updateAuthorizationInfo();

			logSuccessfulResult (logObject,transaction);

	        mySessionManager.updateSession (transaction);

		}

        catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidNodeGroupException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        catch (MxUndefinedNodeException e)
		{
		    logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxUndefinedNodeGroupException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxInvalidOperationException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

	}

	/**
	 * Deletes a node group after the manager confirms it may be removed. The group's
	 * authorizations are deleted before the group, so no authorization is left pointing at a
	 * missing group. Both steps use the ID from the stored record.
	 */
	public void deleteNodeGroup (MxTransaction transaction, MxObjectID nodeGroupID)

		throws MxInvalidTransactionException, MxObjectPersistenceException,
			   MxInvalidOperationException, MxUndefinedObjectException
	{

        final String METHOD_NAME = "deleteNodeGroup(MxTransaction,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeGroupID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		DEBUG.log ("Node Group Name: " + nodeGroupID.logString ());

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_DELETE, MxLogType_t.MX_NODE_GROUP);

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction
				(transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

	        logObject.setUser         (sessionUser);
	        logObject.setTransaction  (transaction);
	        logObject.setTypeName     (nodeGroupID.logString ());

	        // The ID is taken from the stored record instead of the caller's argument, so later
	        // steps use the manager's own form of the ID.
	        MxNodeGroup nodeGroup = myManager.read(nodeGroupID);
	        MxObjectID resolvedNodeGroupID = nodeGroup.getObjectID();

			// Checked before anything is changed, so a refused delete leaves both the
			// authorizations and the group untouched.
			myManager.verifyRemovable(resolvedNodeGroupID);

			nodeGroup.setTransaction (transaction);

			myAuthController.deleteAuthorizationsForNodeGroup (transaction, resolvedNodeGroupID, false);

			myManager.delete (nodeGroup);

			logSuccessfulResult (logObject,transaction);

			mySessionManager.updateSession (transaction);
		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxObjectPersistenceException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        catch (MxUndefinedObjectException e)
		{
		    logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

	    catch (MxInvalidOperationException e)
	    {
	        logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
	    }

        DEBUG.exit (METHOD_NAME);

	}


	/**
	 * Returns a copy of the stored group localized to the transaction's locale and bound to the
	 * transaction. Any session may call it, since no privilege is demanded, and like the other
	 * read methods it audits only failures.
	 */
	public MxNodeGroup getNodeGroup (MxTransaction transaction, MxObjectID nodeGroupID)
			throws MxInvalidTransactionException,MxUndefinedNodeGroupException
	{

        final String METHOD_NAME = "getNodeGroup(MxTransaction,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeGroupID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		// Read methods build a log object but write it only through logFailedResult, so a
		// successful read leaves no audit record.
		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		MxNodeGroup nodeGroupObject = null;

		DEBUG.log ("Requesting Node Group: " + nodeGroupID.logString ());

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

	        logObject.setUser         (sessionUser);
	        logObject.setTransaction  (transaction);
	        logObject.setTypeName     (nodeGroupID.logString ());

			nodeGroupObject = myManager.read(nodeGroupID);

			// A localized copy is returned, not the manager's object, so locale-specific text
			// matches the caller.
			nodeGroupObject = (MxNodeGroup) nodeGroupObject.getLocalizedCopy(transaction.getLocale());

			nodeGroupObject.setTransaction(transaction);


	        mySessionManager.updateSession (transaction);
		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxUndefinedNodeGroupException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return nodeGroupObject;

    }


	/**
	 * Lists the IDs of all node groups for any verified session, without filtering by the user's
	 * authorizations.
	 */
	public List getNodeGroupIDs (MxTransaction transaction)
			throws MxInvalidTransactionException
	{

        final String METHOD_NAME = "getNodeGroupIDs(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List nodeGroupIDList = null;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			nodeGroupIDList = myManager.listObjectIDs();


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject,transaction,e, METHOD_NAME);
			throw e;
		}

	    DEBUG.exit (METHOD_NAME);

		return nodeGroupIDList;
	}

    /**
     * Returns what the manager's getIsCollectionLuidUsed reports for this LUID, letting callers
     * find the node groups tied to a collection.
     */
    public List getNodeGroupsUsingCollectionLUID (MxTransaction transaction,
                                                  long collectionLuid)
                                                  throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "getNodeGroupsUsingCollectionLUID(MxTransaction, long)";
	
		DEBUG.enter (METHOD_NAME);
	
		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
	
		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);
	
		List nodeGroupList = null;
	
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);
	
			logObject.setUser         (sessionUser);
			logObject.setTransaction  (transaction);
	
			nodeGroupList = myManager.getIsCollectionLuidUsed (collectionLuid);
	

			mySessionManager.updateSession (transaction);
	
		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject,transaction,e, METHOD_NAME);
			throw e;
		}
	
	    DEBUG.exit (METHOD_NAME);
	
		return nodeGroupList;
	
	}

	/**
	 * Compares a group's stored members with the current contents of its collection and returns
	 * three lists: members missing from the collection, collection nodes that are not members, and
	 * members present in both. Nothing is saved. The collection's node set is read through
	 * getNodeIDsNoAuth.
	 */
	public NodeGroupComputedChanges computeChangesListsForNodeGroupUpdate (MxTransaction transaction,
                                                                           MxObjectID nodeGroupID) 
	                                                                       throws MxInvalidTransactionException,
	                                                                       MxUndefinedNodeGroupException,
	                                                                       MxUndefinedGroupException
    {
        final String METHOD_NAME =
            "setChangesListsForNodeGroupUpdate(MxTransaction, MxObjectID, List, List)";
        DEBUG.enter (METHOD_NAME);

        assert (nodeGroupID != null);

        ArrayList nodesNotChanging = new ArrayList ();
        ArrayList nodeIdsNoLongerUsed = new ArrayList ();
        ArrayList nodeIdsOnlyInCollection = new ArrayList ();

        MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

        try
        {
            MxUser sessionUser = mySessionManager.verifyTransaction 
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

            // Uses the internal getNodeGroup, so the stored group is read without a second
            // transaction check or localization.
            MxNodeGroup curNodeGroup = getNodeGroup (nodeGroupID);
            Set   memberNodeIds        = curNodeGroup.getMemberObjectList ();
            // The group's LUID is wrapped as an object ID so the group controller can list the
            // collection's nodes.
            MxObjectID collectionObjID = new MxObjectID (new MxGUID (curNodeGroup.getAssocCollLuid ()));
            Set   curCollectionNodeIds = myGroupController.getNodeIDsNoAuth (transaction,
                                                                             collectionObjID);

            // These are set differences. With members {A,B,C} and collection {B,C,D}: no longer
            // used is {A}, only in collection is {D}, and not changing is {A,B,C} minus {A}, which
            // is {B,C}.
            nodeIdsNoLongerUsed.addAll (memberNodeIds);
            nodeIdsNoLongerUsed.removeAll (curCollectionNodeIds);

            nodeIdsOnlyInCollection.addAll (curCollectionNodeIds);
            nodeIdsOnlyInCollection.removeAll (memberNodeIds);

            nodesNotChanging.addAll (memberNodeIds);
            nodesNotChanging.removeAll (nodeIdsNoLongerUsed);

            mySessionManager.updateSession (transaction);
        }
        catch (MxInvalidTransactionException e)
        {
            logFailedResult (logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit (METHOD_NAME);
        return (new NodeGroupComputedChanges (nodeIdsNoLongerUsed,
                                              nodeIdsOnlyInCollection,
                                              nodesNotChanging));

    }

	/**
	 * Overwrites the stored group's members with the current nodes of its collection and persists
	 * the change through the private modify. No audit record is written on success, and the
	 * authorization information is refreshed.
	 */
	public void updateNodeGroupFromCollection (MxTransaction transaction,
	                                           MxObjectID nodeGroupID)
                              throws MxInvalidTransactionException,
                                     MxUndefinedNodeGroupException,
                                     MxUndefinedGroupException,
                                     MxInvalidOperationException,
                                     MxDuplicateNodeGroupException,
                                     MxUndefinedNodeException,
                                     MxInvalidNodeGroupException,
                                     MxObjectPersistenceException
    {
        final String METHOD_NAME = "updateNodeGroupFromCollection(MxTransaction, MxObjectID)";

        DEBUG.enter (METHOD_NAME);

        assert (nodeGroupID != null);

        MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

        try
        {
            MxUser sessionUser = mySessionManager.verifyTransaction 
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

            MxNodeGroup curNodeGroup = getNodeGroup (nodeGroupID);
            MxObjectID collectionObjID = new MxObjectID (new MxGUID (curNodeGroup.getAssocCollLuid ()));
            Set   curCollectionNodeIds = myGroupController.getNodeIDsNoAuth (transaction,
                                                                             collectionObjID);

            // The collection's node set replaces the member set completely; members not in the
            // collection are dropped.
            curNodeGroup.setMemberObjects (curCollectionNodeIds);

            modifyNodeGroup (curNodeGroup);

            mySessionManager.updateSession (transaction);
        }
        catch (MxInvalidTransactionException e)
        {
            logFailedResult (logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit (METHOD_NAME);
        return;

	}

    /**
     * Sets a caller-held group's members to its collection's current nodes and returns the same
     * object. It does not persist anything; the caller must save the group, for example through
     * modifyNodeGroup.
     */
    public MxNodeGroup updateNodeGroupFromCollection (MxTransaction transaction,
                                                      MxNodeGroup nodeGroupObj)
                                                      throws MxInvalidTransactionException,
                                                             MxUndefinedNodeGroupException,
                                                             MxUndefinedGroupException,
                                                             MxInvalidOperationException,
                                                             MxDuplicateNodeGroupException,
                                                             MxUndefinedNodeException,
                                                             MxInvalidNodeGroupException,
                                                             MxObjectPersistenceException
    {
        final String METHOD_NAME = "updateNodeGroupFromCollection(MxTransaction, MxNodeGroup)";

        DEBUG.enter (METHOD_NAME);

        assert (nodeGroupObj != null);

        MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

        try
        {
            MxUser sessionUser = mySessionManager.verifyTransaction 
                (transaction, MxSubjectPrivilege.NODE_GROUP_MODIFICATION_PRIVILEGE);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

            MxObjectID collectionObjID = new MxObjectID (new MxGUID (nodeGroupObj.getAssocCollLuid ()));
            Set   curCollectionNodeIds = myGroupController.getNodeIDsNoAuth (transaction, collectionObjID);

            nodeGroupObj.setMemberObjects (curCollectionNodeIds);



            mySessionManager.updateSession (transaction);
        }
        catch (MxInvalidTransactionException e)
        {
            logFailedResult (logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        DEBUG.exit (METHOD_NAME);
        return nodeGroupObj;

    }


	/**
	 * Returns the names of all node groups for any verified session, as listed by the manager.
	 */
	public List getNodeGroupNames (MxTransaction transaction)
			throws MxInvalidTransactionException
	{

        final String METHOD_NAME = "getNodeGroupNames(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List nodeGroupNameList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			nodeGroupNameList = myManager.listNames();


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return nodeGroupNameList;
	}

	/**
	 * Returns every node group as a localized copy bound to the transaction, for any verified
	 * session.
	 */
	public List getNodeGroups (MxTransaction transaction)
			throws MxInvalidTransactionException
	{

        final String METHOD_NAME = "getNodeGroups(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List nodeGroupList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			nodeGroupList = myManager.listObjects();

			int nodeGroupListSize = nodeGroupList.size();

			for (int i = 0; i < nodeGroupListSize; i++)
			{
				MxNodeGroup nodeGroup = (MxNodeGroup)nodeGroupList.get(i);
				// Each list entry is replaced in place by its localized copy, which is then bound
				// to the transaction.
				nodeGroup = (MxNodeGroup) nodeGroup.getLocalizedCopy(transaction.getLocale());
				nodeGroupList.set(i, nodeGroup);
				nodeGroup.setTransaction(transaction);
			}


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return nodeGroupList;
	}

	/**
	 * Returns the IDs of the groups that the manager's listByMemberNodes matches to the given node
	 * IDs.
	 */
	public List getNodeGroupIDsForNodes (MxTransaction transaction, Collection nodeIDList)
			throws MxInvalidTransactionException
	{

        final String METHOD_NAME = "getNodeGroupIDsForNode(MxTransaction,Collection)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeIDList, METHOD_NAME, 1, "java.util.Collection");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List nodeGroupIDList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			nodeGroupIDList = myManager.listByMemberNodes (nodeIDList);

			DEBUG.log ("Length of matching group name array: " + nodeGroupIDList.size ());


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return nodeGroupIDList;
	}


	/**
	 * Like getNodeGroupIDsForNodes, but returns the matching groups themselves as localized copies
	 * bound to the transaction.
	 */
	public List getNodeGroupsForNodes (MxTransaction transaction, Collection nodeIDList)
			throws MxInvalidTransactionException
	{

        final String METHOD_NAME = "getNodeGroupsForNodes(MxTransaction, Collection)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeIDList, METHOD_NAME, 1, "java.util.Collection");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List nodeGroupList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			List nodeGroupIDList = myManager.listByMemberNodes (nodeIDList);
			// The matched IDs are turned into full group objects in a second manager call before
			// localization.
			nodeGroupList = myManager.listObjectsByID (nodeGroupIDList);

			int nodeGroupListSize = nodeGroupList.size();

			for (int i = 0; i < nodeGroupListSize; i++)
			{
				MxNodeGroup nodeGroup = (MxNodeGroup)nodeGroupList.get(i);
				nodeGroup = (MxNodeGroup) nodeGroup.getLocalizedCopy(transaction.getLocale());
				nodeGroupList.set(i, nodeGroup);
				nodeGroup.setTransaction(transaction);
			}

            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject,transaction,e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return nodeGroupList;
	}

	/**
	 * Reports whether a group with this name is stored, for any verified session.
	 */
	public boolean isDefinedNodeGroupName(MxTransaction transaction,
										  MxNodeGroupName nodeGroupName)
			throws MxInvalidTransactionException
	{
        final String METHOD_NAME = "isDefinedNodeGroupName(MxNodeGroupName)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (nodeGroupName, METHOD_NAME, 1, "com.hp.mx.core.nodegroupmanager.MxNodeGroupName");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		boolean nodeGroupDefined = false;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			nodeGroupDefined = myManager.isDefined(nodeGroupName);

			DEBUG.log(nodeGroupName.toString() + " defined: " + nodeGroupDefined);


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

		return(nodeGroupDefined);
	}

	/**
	 * Returns the node group IDs visible to the session user. Holders of the tool authorization
	 * privilege get every group; anyone else gets only the groups that contain nodes the user is
	 * authorized for.
	 */
	public List getNodeGroupIDsForSessionUser(MxTransaction transaction)
			throws MxInvalidTransactionException
	{

		final String METHOD_NAME = "getNodeGroupIDsForSessionUser(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List groupIDList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			// The privilege decides between listing everything and running the per-user lookup
			// through the authorization controller.
			if(sessionUser.hasPrivilege
					(MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE))
			{
				groupIDList = myManager.listObjectIDs();
			}

			else
			{
				groupIDList = getNodeGroupIDsForUser(sessionUser.getObjectID());
			}

			DEBUG.log("Returning: " + groupIDList.size() + " node group names");


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);

		return groupIDList;
	}


	/**
	 * Name form of getNodeGroupIDsForSessionUser, with the same privilege rule: all names for the
	 * tool authorization privilege, otherwise only groups holding the user's authorized nodes.
	 */
	public List getNodeGroupNamesForSessionUser(MxTransaction transaction)
			throws MxInvalidTransactionException
	{

		final String METHOD_NAME = "getNodeGroupNamesForSessionUser(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List groupNameList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			if(sessionUser.hasPrivilege
					(MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE))
			{
				groupNameList = myManager.listNames();
			}

			else
			{
				groupNameList = getNodeGroupNamesForUser(sessionUser.getObjectID());
			}

			DEBUG.log("Returning: " + groupNameList.size() + " node group names");


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);

		return groupNameList;
	}

	/**
	 * Object form of the same rule. The chosen groups come back as localized copies bound to the
	 * transaction.
	 */
	public List getNodeGroupsForSessionUser (MxTransaction transaction)
			throws MxInvalidTransactionException
	{

		final String METHOD_NAME = "getNodeGroupsForSessionUser(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List groupList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser         (sessionUser);
            logObject.setTransaction  (transaction);

			if(sessionUser.hasPrivilege
					(MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE))
			{
				groupList = myManager.listObjects();
			}

			else
			{
				groupList = getNodeGroupsForUser(sessionUser.getObjectID());
			}

			int groupListSize = groupList.size();

			for (int i = 0; i < groupListSize; i++)
			{
				MxNodeGroup nodeGroup = (MxNodeGroup)groupList.get(i);
				nodeGroup =	(MxNodeGroup) nodeGroup.getLocalizedCopy(transaction.getLocale());
				groupList.set(i, nodeGroup);
				nodeGroup.setTransaction(transaction);
			}

			DEBUG.log("Returning: " + groupList.size() + " node groups");


            mySessionManager.updateSession (transaction);
		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);

		return groupList;
	}


	/**
	 * Returns the group names for any user, not just the caller, so the caller must hold the tool
	 * authorization privilege.
	 */
	public List getNodeGroupNamesForUser(MxTransaction transaction, MxObjectID userID)
										 throws MxInvalidTransactionException
	{

		final String METHOD_NAME = "getNodeGroupNamesForUser(MxTransaction,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (userID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List groupNameList;

		try
		{
			// Unlike the session-user variants, the privilege is required here, not just checked,
			// so a caller without it fails with the transaction exception.
			MxUser sessionUser = mySessionManager.verifyTransaction
                (transaction, MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

            logObject.setUser        (sessionUser);
            logObject.setTransaction (transaction);

			groupNameList = getNodeGroupNamesForUser(userID);

			DEBUG.log ("Returning: " + groupNameList.size () + " node group names");


            mySessionManager.updateSession (transaction);
		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit (METHOD_NAME);

		return groupNameList;
	}

	/**
	 * Returns the names of groups containing nodes on which the session user is authorized for the
	 * given tool. An unknown tool is audited and rethrown.
	 */
	public List getNodeGroupNamesForSessionUserAndTool (MxTransaction transaction, MxObjectID toolID)
							 throws MxInvalidTransactionException, MxUndefinedToolException
	{

		final String METHOD_NAME = "getNodeGroupNamesForSessionUserAndTool(MxTransaction,MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter (toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

		List groupNameList;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);
			MxObjectID sessionUserID = sessionUser.getObjectID();

            logObject.setUser        (sessionUser);
            logObject.setTransaction (transaction);
            logObject.setTypeName (toolID.logString());

			// The authorization controller supplies node names for this user and tool pair; the
			// names are then mapped to group names by getNodeGroupNamesContaining.
			Collection nodeNameList =
				myAuthController.getNodeNamesForUserAndTool(sessionUserID, toolID);

			groupNameList = getNodeGroupNamesContaining(nodeNameList);

			DEBUG.log ("Returning: " + groupNameList.size () + " node group names");


            mySessionManager.updateSession (transaction);

		}

		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		catch (MxUndefinedToolException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		DEBUG.exit (METHOD_NAME);

		return groupNameList;
	}


	/**
	 * Internal lookup used by the collection-sync methods. It does no transaction check, no
	 * localization and no audit, and it lets an unknown group's exception through after tracing
	 * exit.
	 */
	public MxNodeGroup getNodeGroup (MxObjectID nodeGroupID)
			throws MxUndefinedNodeGroupException
	{

		final String METHOD_NAME = "getNodeGroup(MxObjectID)";

		DEBUG.enter (METHOD_NAME);

		assert (nodeGroupID != null);

		MxNodeGroup nodeGroupObject = null;

		try
		{
			nodeGroupObject = myManager.read(nodeGroupID);
		}
		catch(MxUndefinedNodeGroupException udnex)
		{
			DEBUG.exit(METHOD_NAME);
			throw udnex;
		}

		DEBUG.exit (METHOD_NAME);

		return nodeGroupObject;
	}

    /**
     * Returns the fixed ID of the all-nodes group, wrapped as an object ID, to any verified
     * session.
     */
    public MxObjectID getAllNodesGroupID (MxTransaction transaction)
    throws MxInvalidTransactionException
    {

        final String METHOD_NAME = "getAllNodesGroupID(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

	    verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

	    MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

        MxObjectID objectID = null;

		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser        (sessionUser);
            logObject.setTransaction (transaction);

			objectID = new MxObjectID(MxNodeGroupManager.getAllNodesGroupID());


            mySessionManager.updateSession (transaction);

		}
		catch (MxInvalidTransactionException e)
		{
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
		}

        DEBUG.exit (METHOD_NAME);

        return objectID;
    }

    /**
     * Returns the fixed CMS group ID, wrapped as an object ID, to any verified session.
     */
    public MxObjectID getCMSNodeGroupID (MxTransaction transaction)
    throws MxInvalidTransactionException
    {

        final String METHOD_NAME = "getCMSNodeGroupID(MxTransaction)";

        DEBUG.enter (METHOD_NAME);

	    verifyParameter (transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");

	    MxLog logObject = createDefaultLogObject (MxLogAction_t.MX_LIST, MxLogType_t.MX_NODE_GROUP);

        MxObjectID objectID = null;

	    try
	    {
			MxUser sessionUser = mySessionManager.verifyTransaction (transaction, null);

            logObject.setUser        (sessionUser);
            logObject.setTransaction (transaction);

			objectID = new MxObjectID(MxNodeGroupManager.getCMSGroupID());


            mySessionManager.updateSession (transaction);

	    }
	    catch (MxInvalidTransactionException e)
	    {
			logFailedResult (logObject, transaction, e, METHOD_NAME);
			throw e;
	    }

		DEBUG.exit (METHOD_NAME);

	    return objectID;
    }

    /**
     * Package-level cleanup that removes a node from every group the manager reports as containing
     * it, using the node's own transaction. It refreshes the authorization information once at the
     * end. A group that is undefined or invalid is skipped, so the rest are still cleaned.
     */
    void removeNodeFromNodeGroups (MxNode node)
                                      throws MxInvalidTransactionException,
                                      MxUndefinedNodeException,
                                      MxObjectPersistenceException
    {
        String METHOD_NAME = "removeNodeFromNodeGroups(MxNode)";
        DEBUG.enter (METHOD_NAME);

		assert (node != null);

        // The groups are found by the node's ID, so this method needs a node that already carries
        // its object ID and transaction.
        List nodeGroupList = myManager.getGroupsContainingNode
                                ( node.getObjectID () );

        int nodeGroupListSize = nodeGroupList.size ();



        for (int i = 0; i < nodeGroupListSize; i++)
        {

			MxNodeGroup nodeGroup = (MxNodeGroup)nodeGroupList.get (i);


			try
			{
			    nodeGroup.setTransaction (node.getTransaction ());

    			// The member is removed from the in-memory group first and then through the
    			// manager, so the group object and the stored record agree.
    			nodeGroup.removeMemberObject(node.getObjectID ());
				myManager.removeNodeGroupMember (node.getObjectID (), nodeGroup);


			}

			catch (MxUndefinedNodeGroupException e)
			{
			}
			catch (MxInvalidNodeGroupException e)
			{
			}
        }

        MxAuthorizationManager securityManager = null;
        try
        {
            securityManager = MxAuthorizationManager.getDefaultManager ();
        }
        catch (MxInvalidOperationException ex)
        {
            DEBUG.panic (ex);
        }
        // Called once after the loop instead of once per group, since one refresh covers every
        // removal.
        securityManager.updateAuthorizationInfo ();

        DEBUG.exit (METHOD_NAME);

    }



    /**
     * Persists a group without a privilege check or audit record; the public callers do those
     * steps. It returns the manager's computed membership changes and refreshes the authorization
     * information, so every path that saves a group keeps authorizations current.
     */
    private NodeGroupComputedChanges modifyNodeGroup (MxNodeGroup nodeGroupObject)
        throws  MxObjectPersistenceException, MxInvalidNodeGroupException,
                MxUndefinedNodeException, MxInvalidOperationException,
                MxDuplicateNodeGroupException, MxUndefinedNodeGroupException
    {

        final String METHOD_NAME = "modifyNodeGroup(MxNodeGroup)";

        DEBUG.enter (METHOD_NAME);

        assert (nodeGroupObject != null);

        DEBUG.log ("Node Group Name:       " + nodeGroupObject.getName ().toString ());
        DEBUG.log ("Current modified time: " + nodeGroupObject.getModifiedTime());

        NodeGroupComputedChanges oNodeGroupComputedChanges;

        // The manager saves the group and works out which nodes were added and removed; that
        // result feeds the audit text in the public modifyNodeGroup.
        oNodeGroupComputedChanges = myManager.modify(nodeGroupObject);

        MxAuthorizationManager securityManager = MxAuthorizationManager.getDefaultManager ();
        securityManager.updateAuthorizationInfo ();

        DEBUG.exit (METHOD_NAME);

        return oNodeGroupComputedChanges;

    }


    /**
     * Maps the user's authorized node names to node IDs and asks the manager which groups contain
     * those nodes.
     */
    private List getNodeGroupIDsForUser(MxObjectID user)
    					throws MxInvalidTransactionException
    {

        final String METHOD_NAME = "getNodeGroupIDsForUser(MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		List nodeNameList;
		List nodeIDList;
		List groupIDList;

		nodeNameList = myAuthController.getNodeNamesForUser(user);
		nodeIDList = new ArrayList();

		Iterator iter = nodeNameList.iterator();
		while( iter.hasNext() )
		{
			// Each node name is wrapped directly as an object ID, the form
			// getGroupsContainingNodes expects.
			MxObjectID id = new MxObjectID((MxNodeName)iter.next());
			nodeIDList.add(id);
		}


		groupIDList = myManager.getGroupsContainingNodes(nodeIDList);

		DEBUG.exit (METHOD_NAME);

		return groupIDList;
	}

    /**
     * Name form of getNodeGroupIDsForUser, delegating to getNodeGroupNamesContaining with the
     * user's authorized node names.
     */
    private List getNodeGroupNamesForUser(MxObjectID user)
    							throws MxInvalidTransactionException
    {

        final String METHOD_NAME = "getNodeGroupNamesForUser(MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		List groupNameList = getNodeGroupNamesContaining(myAuthController.getNodeNamesForUser(user));

		DEBUG.exit (METHOD_NAME);

		return groupNameList;
	}

    /**
     * The names of the node groups that hold any of the nodes named.
     */
    private List getNodeGroupNamesContaining(Collection nodeNameList)
    {
		List nodeIDList;
		List groupIDList;
		List groupNameList;

		nodeIDList = new ArrayList();

		Iterator iter = nodeNameList.iterator();
		while( iter.hasNext() )
		{
			// Same name-to-ID wrapping as the per-user lookups, since the manager matches groups
			// by node ID.
			MxObjectID id = new MxObjectID((MxNodeName)iter.next());
			nodeIDList.add(id);
		}


		groupIDList = myManager.getGroupsContainingNodes(nodeIDList);


		groupNameList = new ArrayList();

		iter = groupIDList.iterator();

		while( iter.hasNext() )
		{
			MxObjectID id = (MxObjectID)iter.next();
			// Each group ID already carries the group's name, so no extra group read is needed to
			// build the name list.
			groupNameList.add(id.getObjectName());
		}

		return groupNameList;
	}

    /**
     * Object form of the per-user lookup: authorized node names become IDs, the IDs give group
     * IDs, and the group IDs are read as full group objects.
     */
    private List getNodeGroupsForUser(MxObjectID user)
    							throws MxInvalidTransactionException
    {

        final String METHOD_NAME = "getNodeGroupsForUser(MxObjectID)";

        DEBUG.enter (METHOD_NAME);

		List nodeNameList;
		List nodeIDList;
		List groupIDList;
		List groupList;

		nodeNameList = myAuthController.getNodeNamesForUser(user);
		nodeIDList = new ArrayList();

		Iterator iter = nodeNameList.iterator();
		while (iter.hasNext())
		{
			MxObjectID id = new MxObjectID((MxNodeName)iter.next());
			nodeIDList.add(id);
		}

		groupIDList = myManager.getGroupsContainingNodes(nodeIDList);

		// Returned without localization; getNodeGroupsForSessionUser localizes and binds each
		// entry afterward.
		groupList = myManager.listObjectsByID(groupIDList);
		DEBUG.exit (METHOD_NAME);

		return groupList;
    }



}
